/*
 * Combo box whose background setter, on macOS, tells the Quaqua cell renderer whether the
 * mandatory color was requested instead of painting that color, and paints any other color
 * normally; on other platforms every color is painted directly.
 */
package ifactory.leonardo.gui.panellist;

import com.calbetra.util.IFPlatformUtils;
import com.calbetra.util.MandatoryColorManager;
import com.calbetra.util.QuaquaComboBoxCellRenderer;

import java.awt.Color;

import javax.swing.ComboBoxModel;
import javax.swing.JComboBox;

public class QueryCombo extends JComboBox<Object>
{
    public QueryCombo(ComboBoxModel<Object> aModel) {
        super(aModel);
    }

    public void setBackground(Color color)
    {
        if (! IFPlatformUtils.isMacOS())
            super.setBackground(color);
        else {
            // If the renderer is of another type, the cast fails before anything is changed and
            // the exception is swallowed.
            try {
                ((QuaquaComboBoxCellRenderer) getRenderer()).setMandatory(MandatoryColorManager.MANDATORY.equals(color));
                if (! MandatoryColorManager.MANDATORY.equals(color))
                    super.setBackground(color);
                invalidate();
                repaint();
            } catch (Exception e) {
                // ignore it, the mandatory coloring won't work
            }
        }
    }

    /**
     * Sets the background without the macOS handling.
     */
    public void setSuperBackground(Color clr)
    {
        super.setBackground(clr);
    }
}
