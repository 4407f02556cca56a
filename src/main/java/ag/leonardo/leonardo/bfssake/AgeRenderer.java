package ag.leonardo.leonardo.bfssake;

import com.calbetra.leonardo.gui.messages.LeonardoMessages;

import ifactory.leonardo.gui.DateField;

import java.awt.Component;
import java.awt.Insets;

import javax.swing.BorderFactory;
import javax.swing.JComboBox;
import javax.swing.JTable;
import javax.swing.border.Border;
import javax.swing.table.TableCellRenderer;

/**
 * Renderer for age values; 0 is shown as the household end age
 */
public class AgeRenderer extends JComboBox<String> implements TableCellRenderer {

  /** Der Einzug mit dem der Text versetzt dargestellt wird */
  public static final Insets TEXT_INSETS = new Insets(1, 10, 2, 3);

  /** Der Rand mit dem der Text versetzt dargestellt wird */
  public static final Border TEXT_BORDER =
      BorderFactory.createEmptyBorder(TEXT_INSETS.top, TEXT_INSETS.left, TEXT_INSETS.bottom,
          TEXT_INSETS.right);
  private String endageHouseholdStr;

  /**
   * One instance renders every cell, so the end-age label is loaded only once.
   */
  public AgeRenderer() {
    super();
    setOpaque(true);
    endageHouseholdStr = LeonardoMessages.getString("date.endage.household.short");
    DateField df = new DateField();
    setEditor(df);
  }

  /* (non-Javadoc)
   * @see javax.swing.table.TableCellRenderer#getTableCellRendererComponent(javax.swing.JTable, java.lang.Object, boolean, boolean, int, int)
   */
  @Override
  public Component getTableCellRendererComponent(JTable table,
      Object value, boolean isSelected, boolean hasFocus, int row, int column) {
    // Items are cleared on each call. A value that is not an Integer leaves the combo empty.
    removeAllItems();
    if (value instanceof Integer integer) {
      if (integer == 0) {
        addItem(endageHouseholdStr);
        setToolTipText(endageHouseholdStr);
      } else {
        addItem(value.toString());
        setToolTipText(value.toString());
      }
    }
    setForeground(table.getForeground());
    // Row 0 never shows the selection background, even when it is selected.
    if (row != 0 && isSelected) {
      setBackground(table.getSelectionBackground());
    } else {
      setBackground(table.getBackground());
    }
    return this;
  }
}
