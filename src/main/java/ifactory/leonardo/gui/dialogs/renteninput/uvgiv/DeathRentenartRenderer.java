/*
 * Renders a table cell showing the kind of annuity: Integer codes 0, 1 and 2 become localized
 * labels, any other value is shown through toString, and null is shown as empty text. The
 * background follows editability and selection, and rows the rechner reports as RT lines get a red
 * top bar.
 */
package ifactory.leonardo.gui.dialogs.renteninput.uvgiv;

import ag.leonardo.iffc.gui.GuiKonstanten;

import com.calbetra.leonardo.gui.messages.LeonardoMessages;
import com.calbetra.leonardo.swing.LeoColors;

import java.awt.Color;
import java.awt.Component;

import javax.swing.BorderFactory;
import javax.swing.JTable;
import javax.swing.SwingConstants;
import javax.swing.border.Border;
import javax.swing.table.DefaultTableCellRenderer;

public class DeathRentenartRenderer extends DefaultTableCellRenderer {

	private DeathUvgInputRechner rechner;
	private transient Border rtBorder;
	private boolean grayWhenNotEditable;
	private String noUvRenteStr;
	private String complementaryRenteStr;
	private String regularUvRenteStr;

	public DeathRentenartRenderer(DeathUvgInputRechner rechner, boolean grayWhenNotEditable) {
		this.rechner = rechner;
		this.grayWhenNotEditable = grayWhenNotEditable;

		this.noUvRenteStr = LeonardoMessages.getString("uvgiv.noUvRente");
		this.complementaryRenteStr = LeonardoMessages.getString("uvgiv.complementaryRente");
		this.regularUvRenteStr = LeonardoMessages.getString("uvgiv.regularUvRente");
		setOpaque(true);
		setHorizontalAlignment(javax.swing.SwingConstants.CENTER);
		if (rechner != null) {
			rtBorder = BorderFactory.createCompoundBorder(BorderFactory
					.createMatteBorder(2, 0, 0, 0, Color.RED),
					GuiKonstanten.TEXT_BORDER);
		}
	}

	@Override
	public Component getTableCellRendererComponent(JTable table, Object value,
			boolean isSelected, boolean hasFocus, int row, int column) {
		Object cellValue = value;

		// Integers other than 0, 1 and 2 fall through and are shown as their number.
		if (cellValue instanceof Integer val) {
			if (val.intValue() == 0)
				cellValue = noUvRenteStr;
			else if (val.intValue() == 2)
				cellValue = regularUvRenteStr;
			else if (val.intValue() == 1)
				cellValue = complementaryRenteStr;
		}
		setText((cellValue == null) ? "" : cellValue.toString());
		// Graying takes precedence over selection, so a selected cell that cannot be edited still
		// shows the non-editable color; the foreground is the table's in every branch.
		boolean disable = grayWhenNotEditable && !table.isCellEditable(row, column);
		if (disable) {
			setForeground(table.getForeground());
			setBackground(LeoColors.NON_EDITABLE_COLOR);
		} else if (isSelected) {
			setForeground(table.getForeground());
			setBackground(LeoColors.SELECTION_COLOR);
		} else {
			setForeground(table.getForeground());
			setBackground(table.getBackground());
		}
		boolean rt = rechner != null && rechner.isRtLine(row, table.getModel());
		setBorder(rt ? rtBorder : GuiKonstanten.TEXT_BORDER);
		// The tooltip repeats the text, so a label cut off by the column width can still be read.
		setToolTipText(getText());
		return this;
	}
}
