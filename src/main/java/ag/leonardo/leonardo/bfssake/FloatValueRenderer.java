/*
 * Renders ValueInfo cells as right-aligned numbers with numDigits decimals. A Sake2010ValueInfo
 * flagged isX shows "X", a null shows nothing, and an uncertain value is wrapped in parentheses.
 * Selection takes priority over the non-editable gray.
 */
package ag.leonardo.leonardo.bfssake;

import ag.leonardo.iffc.gui.GuiKonstanten;

import com.calbetra.leonardo.swing.LeoColors;
import com.calbetra.leonardo.swing.LeoStringUtilities;

import java.awt.Color;
import java.awt.Component;

import javax.swing.BorderFactory;
import javax.swing.JTable;
import javax.swing.SwingConstants;
import javax.swing.table.DefaultTableCellRenderer;

import lombok.Setter;

public class FloatValueRenderer extends DefaultTableCellRenderer {

  private boolean grayWhenNotEditable;

  @Setter
  private int numDigits = 2;
  
  public FloatValueRenderer() {
    this(false);
  }

  public FloatValueRenderer(boolean grayWhenNotEditable) {
    this.setOpaque(true);
    setHorizontalAlignment(SwingConstants.RIGHT);
    setBorder(GuiKonstanten.TEXT_BORDER);
    this.grayWhenNotEditable = grayWhenNotEditable;
  }

  /**
   * Can be called after construction to switch between the compound border, which adds a gray
   * 1-pixel right line, and the plain text border.
   */
  public void setCompoundBorder(boolean compoundBorder) {
    if (compoundBorder) {
      setBorder(BorderFactory.createCompoundBorder(BorderFactory.createMatteBorder(0,0,0,1,Color.gray),GuiKonstanten.TEXT_BORDER));
    } else {
      setBorder(GuiKonstanten.TEXT_BORDER);
    }
  }  

  public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected, boolean hasFocus, int row, int column) {

    setFont(table.getFont());
    // The cell value must be a ValueInfo or null, because the cast assumes it.
    ValueInfo vi = (ValueInfo)value;
    setText(vi);

    if (isSelected) {
      setForeground(table.getForeground());
      setBackground(LeoColors.SELECTION_COLOR);
    } else {
      boolean disable = grayWhenNotEditable && !table.isCellEditable(row,column);
      setForeground(table.getForeground());
      setBackground((disable)?LeoColors.NON_EDITABLE_COLOR:table.getBackground());
    }

    setToolTipText(getText());

    return this;
  }


  /**
   * The X check comes first, and instanceof is false for null, so a null value reaches the second
   * branch. An uncertain value whose Float is null renders as "()".
   */
  private void setText(ValueInfo vi) {
    if ((vi instanceof Sake2010ValueInfo) && ((Sake2010ValueInfo)vi).isX()) {
      setText("X"); //$NON-NLS-1$
    } else if (vi == null) {
      setText(""); //$NON-NLS-1$
    } else { 
      Float floatVal = vi.getValue();
      if (!vi.isSure()) {
      StringBuilder sb = new StringBuilder("(") //$NON-NLS-1$
        .append((floatVal==null)?"":LeoStringUtilities.formatDouble(floatVal,numDigits)) //$NON-NLS-1$
        .append(")"); //$NON-NLS-1$
        setText(sb.toString());
      } else {
        setText((floatVal==null) ? "" : LeoStringUtilities.formatDouble(floatVal,numDigits)); //$NON-NLS-1$
      }
    } 
  }

}
