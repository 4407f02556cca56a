/*
 * Column whose cells are plain labels that show a value as text.
 */
package ifactory.leonardo.gui.panellist;

import java.awt.Color;

import javax.swing.JComponent;
import javax.swing.JLabel;

public class ReadOnlyColumn extends PanelListColumn {

    public ReadOnlyColumn (Object headerValue, int width) {
        super (headerValue, width);
    }

    public ReadOnlyColumn (Object headerValue, int width, Color c) {
        super (headerValue, width, c);
    }

    public JComponent getCellRenderer(int height) {
        // The label starts with the header text and keeps it until setCellValue runs, where a null
        // value clears the text.
        JLabel lCellRenderer = new JLabel (fHeaderValue.toString());
        lCellRenderer.setSize (getWidth(), height);
        lCellRenderer.setBackground (fBackgroundColor);
        return lCellRenderer;
    }

    public void setCellValue(JComponent cellRenderer, Object value) {
        ((JLabel)cellRenderer).setText(value != null ? value.toString() : null);
    }

}
