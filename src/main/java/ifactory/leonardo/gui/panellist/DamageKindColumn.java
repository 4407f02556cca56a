/*
 * Text column whose cell values are message keys, shown as the localized LeonardoMessages string,
 * or null when the value is null.
 */
package ifactory.leonardo.gui.panellist;

import com.calbetra.leonardo.gui.messages.LeonardoMessages;

import java.awt.Color;

import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JTextField;

public class DamageKindColumn extends TextColumn {
  public DamageKindColumn(Object headerValue, int width) {
    super(headerValue, width, true);
  }

  public DamageKindColumn(Object headerValue, int width, Color c) {
    super(headerValue, width, true, c);
  }

  @Override
  public void setCellValue(JComponent cellRenderer, Object value) {
    // Any renderer that is not a JTextField is assumed to be a JLabel.
    if (cellRenderer instanceof JTextField textField) {
      textField.setText(value != null ? LeonardoMessages.getString(value.toString()) : null);
    } else {
      ((JLabel) cellRenderer).setText(value != null ? LeonardoMessages.getString(value.toString()) : null);
    }
  }
}
