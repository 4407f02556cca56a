/*
 * Renders numbers right-aligned, formatted with numDigits decimals by
 * LeoStringUtilities.formatDouble. The background is chosen from editability, selection and the
 * mandatory flag. Two optional hooks, set after construction, adjust single cells. A
 * TaggeldInputRechner can turn a value red, and a BvInputRechnerDialog gives rt overview lines a
 * red top border.
 */
package ag.leonardo.leonardo.bfssake;

import ag.leonardo.iffc.gui.GuiKonstanten;

import com.calbetra.leonardo.swing.LeoColors;
import com.calbetra.leonardo.swing.LeoStringUtilities;

import ifactory.leonardo.gui.dialogs.renteninput.bv.BvInputRechnerDialog;
import ifactory.leonardo.gui.dialogs.renteninput.uvgtaggeld.TaggeldInputRechner;

import java.awt.Color;
import java.awt.Component;

import javax.swing.BorderFactory;
import javax.swing.JTable;
import javax.swing.SwingConstants;
import javax.swing.border.Border;
import javax.swing.table.DefaultTableCellRenderer;

import lombok.Setter;

public class FloatRenderer extends DefaultTableCellRenderer {

  private boolean grayWhenNotEditable;
  private boolean isMandatory;
  private boolean showTooltips;

  /**
   * Lombok generates setNumDigits, which changes the decimals for every cell this instance
   * renders.
   */
  @Setter
  private int numDigits = 2;
  
  private TaggeldInputRechner taggeldInputRechner;
  private transient Border rtBorder;
  private BvInputRechnerDialog bvInputRechner;


  public FloatRenderer() {
    this(false,false,false,Color.gray,0);
    // No tooltips as default.
  }

  public FloatRenderer(boolean grayWhenNotEditable) {
    this(grayWhenNotEditable,false,false,Color.gray,0);
    // No tooltips as default.
  }

  public FloatRenderer(boolean grayWhenNotEditable, boolean compoundBorder, boolean isMandatory) {
    this(grayWhenNotEditable,compoundBorder,isMandatory,Color.gray,0);
    // No tooltips as default.
  }

  /**
   * With compoundBorder, a matte line of leftEdge pixels in edgeColor is drawn on the left and a
   * 1-pixel line on the right, around the text border. Once a BvInputRechnerDialog is set, each
   * render overwrites this border with either rtBorder or the plain text border.
   */
  public FloatRenderer(boolean grayWhenNotEditable, boolean compoundBorder, boolean isMandatory, Color edgeColor, int leftEdge) {
    setOpaque(true);
    this.isMandatory = isMandatory;
    setHorizontalAlignment(SwingConstants.RIGHT);
    if (!compoundBorder) {
      setBorder(GuiKonstanten.TEXT_BORDER);
    } else {
      setBorder(BorderFactory.createCompoundBorder(BorderFactory.createMatteBorder(0,leftEdge,0,1,edgeColor),GuiKonstanten.TEXT_BORDER));
    }
    this.grayWhenNotEditable = grayWhenNotEditable;
  }

  public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected, boolean hasFocus, int row, int column) {
    setFont(table.getFont());
    // A non-null value must be a Number, because the cast assumes it.
    setText((value == null) ? "" : LeoStringUtilities.formatDouble((Number)value,numDigits)); //$NON-NLS-1$

    boolean disable = grayWhenNotEditable && !table.isCellEditable(row,column);
    setForegroundAndBackgroundColor(table, isSelected, disable); 

    // This check runs after the base colours are set, so it can override the foreground even on
    // selected or grayed cells.
    if ((taggeldInputRechner != null) && taggeldInputRechner.isRedZusammenstellungValue(table, row, column)) {      
      setForeground(Color.red);
    }

    if (bvInputRechner != null) {
      boolean rt = bvInputRechner.isOverviewRtLine(table, row);
      setBorder((rt) ? rtBorder : GuiKonstanten.TEXT_BORDER);
    }

    if (showTooltips) setToolTipText(getText());
    if (showTooltips) setToolTipText(getText());

    return this;
  }

  /**
   * A non-editable cell stays gray even when selected, because disable is checked before
   * selection; the mandatory colour applies only to cells that are unselected and editable.
   */
  private void setForegroundAndBackgroundColor(JTable table, boolean isSelected, boolean disable) {
    if (disable) {
      setForeground(table.getForeground());
      setBackground(LeoColors.NON_EDITABLE_COLOR);
    } else if (isSelected){
      setForeground(table.getForeground());
      setBackground(LeoColors.SELECTION_COLOR);
    } else {
      setForeground(table.getForeground());
      setBackground((isMandatory)?LeoColors.MANDATORY:table.getBackground());
    }
  }

  public void setTaggeldRechner(TaggeldInputRechner rechner) {
    taggeldInputRechner = rechner;
  }

  /**
   * rtBorder is built only for a non-null dialog, which is also the only case in which the render
   * method reads it.
   */
  public void setBvRechner(BvInputRechnerDialog bvInputRechnerDialog) {
    bvInputRechner = bvInputRechnerDialog;
    if (bvInputRechner != null) {
      rtBorder = BorderFactory.createCompoundBorder(BorderFactory.createMatteBorder(2,0,0,0,Color.RED),GuiKonstanten.TEXT_BORDER);
    }
  }
}
