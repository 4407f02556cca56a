/*
 * Renders a cell as a button whose text depends on ivGrad, or as an empty label with the
 * non-editable colour when the table reports the cell as not editable. The optional compound
 * border draws a one-pixel gray line on the right of both.
 */
package ifactory.leonardo.gui.dialogs.renteninput.ivahv;

import ag.leonardo.iffc.gui.GuiKonstanten;

import com.calbetra.leonardo.gui.messages.LeonardoMessages;
import com.calbetra.leonardo.swing.LeoColors;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JTable;
import javax.swing.border.MatteBorder;
import javax.swing.table.TableCellRenderer;

public class RentenBestimmenRenderer extends JButton implements TableCellRenderer {
  
  private JLabel emptyLabel;
  private boolean compoundBorder;
  private MatteBorder border;
  
  public RentenBestimmenRenderer(boolean ivGrad) {
      this(false, ivGrad);
  }

  public RentenBestimmenRenderer() {
      this(false, false);
  }

  /**
   * The other two constructors pass false for compoundBorder, so the right-hand line appears only
   * when this one is called with true.
   */
  public RentenBestimmenRenderer(boolean compoundBorder, boolean ivGrad) {
      this.compoundBorder = compoundBorder;
      emptyLabel = new JLabel("");
      setOpaque(true);
      setLayout(new BorderLayout(10, 0));
      setText(LeonardoMessages.getString(ivGrad ? "inputRechner.ivGradBestimmen" : "inputRechner.bestimmen"));
      setBorder(GuiKonstanten.TEXT_BORDER);
      if (ivGrad) {
          setToolTipText(LeonardoMessages.getString("inputRechnerBestimmen.title"));
      }
      emptyLabel.setBackground(LeoColors.NON_EDITABLE_COLOR);
      emptyLabel.setOpaque(true);
      
      if (this.compoundBorder) {
          border = BorderFactory.createMatteBorder(0, 0, 0, 1, Color.gray);
          emptyLabel.setBorder(BorderFactory.createMatteBorder(0, 0, 0, 1, Color.gray));
      }
  }

  public Component getTableCellRendererComponent(JTable table, Object value,
                                                 boolean isSelected, boolean hasFocus,
                                                 int row, int column) {

      // non-editable cells show an empty placeholder instead of the button
      if (! table.isCellEditable(row, column)) {
        return emptyLabel;
      }
      
      // The renderer instance is shared by every cell it draws; without the compound option the
      // text border set in the constructor stays in place.
      if (this.compoundBorder) {
          setBorder(border);
      }
      
      // Resetting the tooltip to the button text on each render replaces the ivGrad tooltip set in
      // the constructor.
      setToolTipText(getText());
      return this;
  }

}
