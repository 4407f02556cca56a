/*
 * Renders field-name cells. A fixed set of field keys is replaced by localized labels; any other
 * value is shown as given, with black text and a white or selection background.
 */
package ifactory.leonardo.vertigo;

import ag.leonardo.iffc.gui.GuiKonstanten;

import com.calbetra.leonardo.gui.messages.DialogMessages;
import com.calbetra.leonardo.gui.messages.LeonardoMessages;
import com.calbetra.leonardo.swing.LeoColors;

import java.awt.Color;
import java.awt.Component;

import javax.swing.JTable;
import javax.swing.table.DefaultTableCellRenderer;

public class VertigoFieldNameRenderer extends DefaultTableCellRenderer {

  /** {inheritDoc} */
  @Override
  public Component getTableCellRendererComponent(
      JTable table, Object value, boolean isSelected, boolean hasFocus, int row, int column) {
    value = translateValue(value);

    // Selection and focus are passed as false so the default renderer adds no colours or focus
    // border; the colours are set explicitly below.
    super.getTableCellRendererComponent(table, value, false, false, row, column);
    setForeground(Color.black);
    setBackground(isSelected ? LeoColors.SELECTION_COLOR : Color.WHITE);
    setBorder(GuiKonstanten.TEXT_BORDER);
    return this;
  }

  /**
   * The prefixed keys and the bare key map to one label, so "harmed.sex", "partner.sex" and "sex"
   * all show the same text. Only the last name has no partner or bare form.
   */
  private Object translateValue(Object value) {
    if ("harmed.firstname".equals(value)
        || "partner.firstname".equals(value)
        || "firstname".equals(value)) {
      value = DialogMessages.getString("basic.partner.firstname"); // $NON-NLS-1$
    } else if ("harmed.lastname".equals(value)) {
      value = DialogMessages.getString("basic.partner.name"); // $NON-NLS-1$
    } else if ("harmed.sex".equals(value)
        || "partner.sex".equals(value)
        || "sex".equals(value)) {
      value = LeonardoMessages.getString("sex"); // $NON-NLS-1$
    } else if ("harmed.birthdate".equals(value)
        || "partner.birthdate".equals(value)
        || "birthdate".equals(value)) {
      value = LeonardoMessages.getString("birthdate"); // $NON-NLS-1$
    }
    return value;
  }
}
