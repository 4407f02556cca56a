/*
 * A panel-list column rendered as a transparent JCheckBox. getCellValue reads the selection state
 * as a Boolean. setCellValue selects the box only for a Boolean true and clears it for any other
 * value.
 */
package ifactory.leonardo.gui.panellist;

import ag.leonardo.iffc.gui.GuiKonstanten;

import java.awt.Color;

import javax.swing.JCheckBox;
import javax.swing.JComponent;

public class CheckBoxColumn extends PanelListColumn {

    //-------------------------------------------------------------------------
    // ctor

    public CheckBoxColumn(Object headerValue, int width) {
        // Without an explicit color, the column background defaults to white.
        super(headerValue, width, new Color(0xFF, 0xFF, 0xFF));
    }

    public CheckBoxColumn(Object headerValue, int width, Color backgroundColor) {
        super(headerValue, width, backgroundColor);
    }

    //-------------------------------------------------------------------------
    // Methoden der Basisklasse

    /** Erzeugt und liefert ein <code>JCheckBox</code>. */
    public JComponent getCellRenderer(int height){
        JCheckBox lCellRenderer = new JCheckBox();
        // Non-opaque, so the box paints no background of its own.
        lCellRenderer.setOpaque(false);
        lCellRenderer.setSize(getWidth(),height);
        lCellRenderer.setMargin(GuiKonstanten.TEXT_INSETS);
        return lCellRenderer;
    }

    /** Ruft {@link JCheckBox#isSelected()} ab. */
    public Object getCellValue(JComponent cellRenderer) {
        // The cast requires the component from getCellRenderer. Any other component type throws
        // ClassCastException.
        return ((JCheckBox) cellRenderer).isSelected();
    }

    /** Ruft, wenn value Boolean ist, {@link JCheckBox#setSelected(boolean)} auf.
     *  In allen anderen Faellen wird <code>setSelected(false)</code> aufgerufen.
     */
    public void setCellValue(JComponent cellRenderer, Object value) {
        // Null and non-Boolean values leave the box unselected rather than failing.
        if (value instanceof Boolean) {
            ((JCheckBox) cellRenderer).setSelected(((Boolean) value).booleanValue());
        } else {
            ((JCheckBox) cellRenderer).setSelected(false);
        }
    }

}
