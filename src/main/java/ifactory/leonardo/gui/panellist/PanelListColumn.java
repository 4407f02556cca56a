package ifactory.leonardo.gui.panellist;

import com.calbetra.util.IFPlatformUtils;

import ifactory.leonardo.gui.ActionPanel;
import ifactory.leonardo.gui.DateCombo;
import ifactory.leonardo.gui.DateField;
import ifactory.leonardo.gui.SelectableLabel;

import java.awt.Color;
import java.awt.Component;
import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.event.MouseEvent;
import java.awt.event.MouseMotionAdapter;

import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.UIManager;
import javax.swing.border.LineBorder;

/**
 * <b> Description: Defines an table cell's appearance in PanelJTable. </b>
 * 
 * <p>This class represents a single table column. The columns of a
 * table have following properties: maximum width, minimum width, and
 * value with a special object (usually a string) as header. The header will only be initialized and used if the outer
 * component of the panel is set to PanelJTable (or derived class of).</p>
 * 
 * @see PanelJTable
 * 
 */
public class PanelListColumn {
    /**
     * One shared instance, so the remove-then-add in setToolTipText finds the same object and
     * never stacks duplicate listeners.
     */
    private static MouseMotionAdapter headerMouseAdapter = new MouseMotionAdapter() {
        public void mouseMoved(MouseEvent e) {
            Component comp = e.getComponent();
            comp.setCursor(Cursor.getDefaultCursor());
        }
    };


    /** Column width */
    protected int fWidth;

    /** Minimum column width */
    protected int fMinWidth;

    /** Maximum column width */
    protected int fMaxWidth;

    /**
     * Header rendering object
     */
    protected Object fHeaderValue;

    /**
     * Nesting counter: resize events are posted only while it is 0, so every disableResizedPosting
     * needs a matching enableResizedPosting.
     */
    protected transient int fResizedInhibit;

    protected Color fBackgroundColor;
    /**
     * getAlignment ignores this field and always returns 2.
     */
    protected int fAlignment = 2;
    transient MultiLineLabel fHeaderRenderer;

    /**
     * Constructor, creates a new Panel list column with given header string
     * 
     * @param   headerValue Header string
     * @param   width Width of the column
     */
    public PanelListColumn(Object headerValue, int width) {
        // Order matters: fWidth starts at 0, the minimum of 10 first raises it, then the final
        // width is clamped into the limits. Example: width 60 gives max 120, min 10, width 60.
        fBackgroundColor = Color.white;
        setTheHeaderValue(headerValue);
        setTheMaxWidth(width * 2);
        setTheMinWidth(10);
        setTheWidth(width);
    }


    /**
     * Creates a new Panel list column with given background color.
     * 
     * @param   headerValue Header string
     * @param   width Width of the column
     * @param   backgroundColor Background color of the column
     */
    public PanelListColumn(Object headerValue, int width, Color backgroundColor) {
        fBackgroundColor = backgroundColor;
        setTheHeaderValue(headerValue);
        setTheMaxWidth(width * 2);
        setTheMinWidth(10);
        setTheWidth(width);
    }


    /**
     * Increases the current resizedInhibit count.
     * 
     * @see #enableResizedPosting
     */
    public void disableResizedPosting() {
        fResizedInhibit++;
    }


    /**
     * Decreases the current resizedInhibit count.
     * 
     * @see #disableResizedPosting
     */
    public void enableResizedPosting() {
        fResizedInhibit--;
    }


    /**
     * Formats a value as text
     * 
     * @param value Value to format as string
     * @return A text interpretation of the column's value
     */
    public String formatValue(Object value) {
        // Null renders as "-".
        return (value == null) ? "-" : value.toString();
    }


    /**
     * Returns the current column alignment.
     */
    public int getAlignment() {
        return (2);
    }


    /**
     * Sets the current column alignment.
     */
    public void setAlignment(int alignment) {
        fAlignment = alignment;
    }


    /**
     * Returns a component that can be used as a renderer for the cells in this
     * column. This implementation returns a label with the cell value's string,
     * unless you overload setCellValue() to handle custom cell editors. It is
     * used by the PanelJTable view to peek at a column to determine its width.
     * 
     * @param   height Height of the cell
     * @return JComponent to represent the cell
     */
    public JComponent getCellRenderer(int height) {
        // The default renderer shows the header text, not a cell value; fHeaderValue must be
        // non-null.
        final SelectableLabel lCellRenderer = new SelectableLabel(false, fHeaderValue.toString());
        lCellRenderer.setSize(getWidth(), height);
        lCellRenderer.setBackground(fBackgroundColor);
        return lCellRenderer;
    }


    /**
     * Returns the cell value from the component that represents the cell (such
     * as a label, checkbox, or custom cell editor). The component should be the
     * one you used to represent this column in the table.
     */
    public Object getCellValue(JComponent aRenderer) {
        // Dates are read through the combo's editor. Unknown component types yield null.
        if (aRenderer instanceof DateCombo) {
            final DateField lField = (DateField) ((DateCombo) aRenderer).getEditor();
            return lField.getDate();
        }
        if (aRenderer instanceof DateField) {
            final DateField lField = (DateField) aRenderer;
            return lField.getDate();
        }
        if (aRenderer instanceof JTextField) {
            final JTextField lField = (JTextField) aRenderer;
            return lField.getText();
        }
        if (aRenderer instanceof ActionPanel) {
            ActionPanel lField = (ActionPanel) aRenderer;
            return lField.getValue();
        }
        return null;
    }


    /**
     * Returns a header renderer. This is the object that can be used to draw
     * the header of the column.
     * 
     * @return JComponent Label representing header
     */
    public JComponent getHeaderRenderer() {
        // Built once; size limits come from the widths at first call and are not updated by later
        // width changes.
        if (fHeaderRenderer == null) {
            fHeaderRenderer = new MultiLineLabel(2, 2);
            fHeaderRenderer.setHorizontalAlignment(JLabel.CENTER);
            Dimension lSize = new Dimension();
            lSize.height = 20;
            lSize.width = fWidth;
            fHeaderRenderer.setSize(lSize);
            lSize.width = fMinWidth;
            fHeaderRenderer.setMinimumSize(lSize);
            lSize.width = fMaxWidth;
            fHeaderRenderer.setMaximumSize(lSize);
            if (IFPlatformUtils.isMacOS()) {
                fHeaderRenderer.setBorder(new LineBorder(Color.LIGHT_GRAY, 1, true));
            } else {
                fHeaderRenderer.setBorder(UIManager.getBorder("TableHeader.cellBorder"));
            }
            fHeaderRenderer.setText(fHeaderValue.toString());
            fHeaderRenderer.setOpaque(false);
        }
        return fHeaderRenderer;
    }


    /**
     * After changing the text for the header renderer it must be called to trigger the label to update itself.
     */
    public void refreshHeaderRenderer() {
        // Requires getHeaderRenderer to have been called first, otherwise fHeaderRenderer is null.
        fHeaderRenderer.setText(fHeaderValue.toString());
        fHeaderRenderer.revalidate();
    }


    /**
     * Returns header rendering object.
     */
    public Object getHeaderValue() {
        return fHeaderValue;
    }


    /**
     * Sets the header rendering object.
     */
    public void setHeaderValue(Object aValue) {
        fHeaderValue = aValue;
    }


    /**
     * Returns a component that can be used as a renderer for the cells in this
     * column. It is used by the PanelJTable view to peek at a column to
     * determine its width.
     * 
     * @param   height Height of the cell
     * @return JComponent Represents the last cell
     */
    public JComponent getLastCellRenderer(int height) {
        return getCellRenderer(height);
    }


    /**
     * Returns the maximum width of the column.
     */
    public int getMaxWidth() {
        return fMaxWidth;
    }


    /**
     * Set current column's maximum width.
     * 
     * @param newMaxWidth
     */
    public void setMaxWidth(int newMaxWidth) {
        // Clamped to at least 0 and at least the minimum; the width shrinks to fit through the
        // overridable setWidth.
        fMaxWidth = newMaxWidth;
        if (fMaxWidth < 0)
            fMaxWidth = 0;
        else if (fMaxWidth < fMinWidth)
            fMaxWidth = fMinWidth;
        if (fWidth > fMaxWidth)
            setWidth(fMaxWidth);
    }


    /**
     * Returns the minimum width of the column
     */
    public int getMinWidth() {
        return fMinWidth;
    }


    /**
     * Set current colum's minimum width
     * 
     * @param newMinWidth
     */
    public void setMinWidth(int newMinWidth) {
        setTheMinWidth(newMinWidth);
    }


    /**
     * Flag indicating whether the column can be resized.
     * This implementation always returns TRUE.
     */
    public boolean getResizable() {
        return true;
    }


    /**
     * Returns the current width of the column.
     */
    public int getWidth() {
        return fWidth;
    }


    /**
     * Set current colum's with
     * 
     * @param newWidth
     */
    public void setWidth(int newWidth) {
        setTheWidth(newWidth);
    }


    /**
     * Returns TRUE if the cell renderers generated by this column should be
     * read-only. By default, true is returned; override this method if your
     * columns should be editable.
     * 
     * @return TRUE    Cell not editable
     */
    public boolean readOnly() {
        return true;
    }


    /**
     * Returns true if resize-postings are on.
     */
    public boolean resizedPostingEnabled() {
        return fResizedInhibit == 0;
    }


    /**
     * Sets the cell's foreground color of a given component
     * 
     * @param   aRenderer Component Field to modify appearance
     * @param   aColor Color Color text of cell should take
     */
    public void setCellForeground(JComponent aRenderer, Color aColor) {
        // Identity comparison only skips the call when the very same Color instance is already
        // set.
        if (aRenderer.getForeground() != aColor)
            aRenderer.setForeground(aColor);
    }


    /**
     * Sets the cell value for the given component (e.g. label or checkbox).
     * 
     * @param aRenderer Label or other field to modify
     * @param aValue New value for cell editor 
     */
    public void setCellValue(JComponent aRenderer, Object aValue) {
        if (aRenderer instanceof JLabel) {
            ((JLabel) aRenderer).setText((aValue != null ? aValue.toString() : null));
        } else if (aRenderer instanceof ActionPanel) {
            ActionPanel lField = (ActionPanel) aRenderer;
            lField.setValue(aValue);
        }
    }


    /**
     * Sets the column's background color
     * 
     * @param   color Background color for the cells
     */
    public void setColor(Color color) {
        fBackgroundColor = color;
    }


    /**
     * Sets the header rendering object.
     */
    private void setTheHeaderValue(Object aValue) {
        fHeaderValue = aValue;
    }


    /**
     * Set current column's maximum width.
     * private.
     * 
     * @param newMaxWidth
     */
    private void setTheMaxWidth(int newMaxWidth) {
        fMaxWidth = newMaxWidth;
        if (fMaxWidth < 0)
            fMaxWidth = 0;
        else if (fMaxWidth < fMinWidth)
            fMaxWidth = fMinWidth;
        if (fWidth > fMaxWidth)
            setTheWidth(fMaxWidth);
    }


    /**
     * Set current colum's minimum width
     * private.
     * 
     * @param newMinWidth
     */
    private void setTheMinWidth(int newMinWidth) {
        // Negative minimums become 0. The minimum is not checked against the maximum, and the
        // current width grows to it.
        fMinWidth = newMinWidth;
        if (fMinWidth < 0)
            fMinWidth = 0;
        if (fWidth < fMinWidth)
            setWidth(fMinWidth);
    }


    /**
     * Set current colum's with
     * private.
     * 
     * @param newWidth
     */
    private void setTheWidth(int newWidth) {
        // Unchanged width returns early. Otherwise the width is clamped with the minimum checked
        // first, so the minimum wins if it exceeds the maximum.
        if (fWidth == newWidth)
            return;
        fWidth = newWidth;
        if (fWidth < fMinWidth)
            fWidth = fMinWidth;
        else if (fWidth > fMaxWidth)
            fWidth = fMaxWidth;
    }


    public void setToolTipText(String tt) {
        // Creates the header renderer if needed; only its JPanel children receive the tooltip.
        Component comp[] = this.getHeaderRenderer().getComponents();
        for (int j = 0; j < comp.length; j++) {
            if (comp[j] instanceof JPanel) {
                //disable the standard mouselistener for lightweight components (the multi-label header is made up of lightweight components)! 
                comp[j].removeMouseMotionListener(
                    headerMouseAdapter);
                comp[j].addMouseMotionListener(
                    headerMouseAdapter);

                ((JComponent) comp[j]).setToolTipText(tt);
            }
        }
    }
}
