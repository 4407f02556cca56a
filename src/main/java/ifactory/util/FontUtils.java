/*
 * Reapplies the current UIManager fonts to a Swing component tree: a recursive walk sets each
 * recognized component type's font from its look-and-feel key, then the root alone is revalidated
 * and repainted so the new font sizes reach layout.
 */
package ifactory.util;

import java.awt.Component;
import java.awt.Container;

import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JMenu;
import javax.swing.JMenuItem;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JTabbedPane;
import javax.swing.JTable;
import javax.swing.JTextArea;
import javax.swing.JTextField;
import javax.swing.UIManager;
import javax.swing.table.JTableHeader;

/**
 * Font utilities.
 */
public final class FontUtils {

    private FontUtils() {
    }

    public static void updateComponentTreeUI(Component c) {
        updateComponentTreeUI0(c);
        // Invalidating and validating after the walk makes layout recompute sizes from the new
        // fonts; repainting the root redraws its lightweight children too.
        c.invalidate();
        c.validate();
        c.repaint();
    }

    private static void updateComponentTreeUI0(Component c) {
        if (c instanceof JComponent) {
            // Cases are tried top to bottom and the first match wins; JMenu must stay above
            // JMenuItem, which it extends, or the compiler rejects the JMenu case as dominated.
            // Unlisted types keep their font.
            switch (c) {
                case JLabel label -> label.setFont(UIManager.getFont("Label.font"));
                case JTextField textField -> textField.setFont(UIManager.getFont("TextField.font"));
                case JTextArea textArea -> textArea.setFont(UIManager.getFont("TextArea.font"));
                case JComboBox<?> comboBox -> comboBox.setFont(UIManager.getFont("ComboBox.font"));
                case JButton button -> button.setFont(UIManager.getFont("Button.font"));
                case JPanel panel -> panel.setFont(UIManager.getFont("Panel.font"));
                case JMenu menu -> menu.setFont(UIManager.getFont("Menu.font"));
                case JMenuItem menuItem -> menuItem.setFont(UIManager.getFont("MenuItem.font"));
                case JCheckBox checkBox -> checkBox.setFont(UIManager.getFont("CheckBox.font"));
                case JRadioButton radioButton -> radioButton.setFont(UIManager.getFont("RadioButton.font"));
                case JTabbedPane tabbedPane -> tabbedPane.setFont(UIManager.getFont("TabbedPane.font"));
                case JTable table -> table.setFont(UIManager.getFont("Table.font"));
                case JTableHeader tableHeader -> tableHeader.setFont(UIManager.getFont("TableHeader.font"));
                default -> {
                }
            }
        }
        Component[] children = null;
        // A menu's items sit in its popup rather than among its own children, so menus use
        // getMenuComponents; this test precedes the Container test because JMenu is itself a
        // Container.
        if (c instanceof JMenu menu) {
            children = menu.getMenuComponents();
        } else if (c instanceof Container container) {
            children = container.getComponents();
        }
        if (children != null) {
            for (Component child : children) {
                updateComponentTreeUI0(child);
            }
        }
    }

}
