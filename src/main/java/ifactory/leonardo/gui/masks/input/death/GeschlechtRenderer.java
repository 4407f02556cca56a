/*
 * Draws a sex cell of a JTable as a panel that looks like a closed combo box. A label shows the
 * text for the cell's integer value, and the arrow button taken from a JComboBox that is never
 * shown sits to its right. Each call to getTableCellRendererComponent recolours this one shared
 * panel: the text colour comes from the import checks of the BasicDataPanelInterface, and the
 * background from the selection state and the row's name column. After setOtherTableModel has
 * supplied a second model, any cell whose value differs from the same cell in that model is drawn
 * in red.
 */
package ifactory.leonardo.gui.masks.input.death;

import com.calbetra.leonardo.gui.messages.LeonardoMessages;
import com.calbetra.leonardo.swing.LeoColors;
import com.calbetra.util.IFPlatformUtils;

import ifactory.leonardo.gui.casemanager.maskscomparator.MasksComparator;
import ifactory.leonardo.gui.masks.input.invalidity.BasicDataPanelInterface;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTable;
import javax.swing.SwingConstants;
import javax.swing.border.Border;
import javax.swing.table.AbstractTableModel;
import javax.swing.table.TableCellRenderer;

public class GeschlechtRenderer extends JPanel implements TableCellRenderer
{
    public static final int TEXT_INSET_TOP = 1;
    
    public static final int TEXT_INSET_LEFT = 2;
    
    public static final int TEXT_INSET_BOTTOM = 2;
    
    public static final int TEXT_INSET_RIGHT = 3;
    
    public static final Border TEXT_BORDER = BorderFactory.createEmptyBorder(TEXT_INSET_TOP, TEXT_INSET_LEFT, TEXT_INSET_BOTTOM, TEXT_INSET_RIGHT);
    
    private transient BasicDataPanelInterface basicPanel;
    
    private JComboBox<String> box;

    private JButton arrow;

    private JLabel label;
    
    private AbstractTableModel otherTableModel;

    public GeschlechtRenderer(BasicDataPanelInterface basicPanel)
    {
        this.basicPanel = basicPanel;
        setOpaque(true);
        // The items are added in index order 0, 1 and 2, and that order maps cell values to text:
        // 0 shows the male text, 1 the female text and 2 an empty string.
        box = new JComboBox<String>();
        box.addItem(LeonardoMessages.getString("male"));
        box.addItem(LeonardoMessages.getString("female"));
        box.addItem("");

        // The cast expects the combo box's first child to be its arrow button and throws a
        // ClassCastException if it is some other component. Moving the button into this panel is
        // what gives the cell its combo box look.
        arrow = (JButton)box.getComponent(0);

        setLayout(new BorderLayout());
        add(arrow, BorderLayout.EAST);
        label = new JLabel();
        label.setOpaque(true);
        label.setBorder(BorderFactory.createEmptyBorder(0, 5, 0, 0));
        // On macOS the arrow is fixed at 25 by 16 pixels and the text is centred instead of
        // sitting left after its 5 pixel gap.
        if (IFPlatformUtils.isMacOS())
        {
            arrow.setPreferredSize(new Dimension(25, 16));
            label.setHorizontalAlignment(SwingConstants.CENTER);
        }

        add(label, BorderLayout.CENTER);

        setBorder(TEXT_BORDER);
    }

    public Component getTableCellRendererComponent(
                                                   JTable table,
                                                   Object value,
                                                   boolean isSelected,
                                                   boolean hasFocus,
                                                   int row,
                                                   int column)
    {
        // The value must be null or an Integer index into the box items; for example 1 yields the
        // female text and null an empty label.
        String geschlecht = value == null ? "" : box.getItemAt((Integer)value);
        label.setText(geschlecht);
        boolean suvaImported = basicPanel.isSuvaImported(table, row, column);
        boolean vertigoImported = basicPanel.isVertigoImported(table, row, column);
        // A Suva import takes precedence over a Vertigo import, and a cell with neither uses the
        // table's own foreground.
        Color nonSuvaColor = vertigoImported ? LeoColors.VERTIGO_IMPORT_COLOR : table.getForeground();
        label.setForeground(suvaImported ? LeoColors.SUVA_IMPORT_COLOR : nonSuvaColor);
        if (isSelected)
        {
            label.setBackground(LeoColors.SELECTION_COLOR);
        }
        else
        {
            // An unselected row gets the mandatory colour once column 0 holds non-blank text, and
            // stays white while the name is missing or only spaces.
            Object name = table.getValueAt(row, 0);
            label.setBackground(
                                (name != null && !"".equals(name.toString().trim()))
                                    ? LeoColors.MANDATORY : Color.WHITE);
        }
        
        if (otherTableModel != null) 
        {
            // Rows past the end of the other model are compared with null, so any non-null value
            // there is flagged. The red overrides the import colours set above.
            Object otherValue = row < otherTableModel.getRowCount() ? otherTableModel.getValueAt(
                                                                                                 row, column) : null;
            if (!MasksComparator.sameObjects(value, otherValue))
            {
                label.setForeground(Color.RED);
            }
        }
        // The same panel is returned for every cell, so each call has to set all of its visual
        // state again.
        return this;
    }

    public void setOtherTableModel(AbstractTableModel otherTableModel)
    {
        this.otherTableModel = otherTableModel;
    }
}
