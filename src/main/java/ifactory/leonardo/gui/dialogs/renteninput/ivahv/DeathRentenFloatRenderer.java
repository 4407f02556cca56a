/*
 * Renders decimal cells right-aligned with two decimals and marks cells where a user value departs
 * from a system value. A RentenPair cell shows its user value and turns red when it differs from
 * the system value. Overview models may flag overinsurance, which is shown as an icon, and rows
 * the dialog reports through isOverviewRtLine get a red top edge. The same component is
 * reconfigured for every cell, so each call resets the text, icon, colours and border.
 */
package ifactory.leonardo.gui.dialogs.renteninput.ivahv;

import ag.leonardo.iffc.gui.GuiKonstanten;

import com.calbetra.leonardo.swing.LeoColors;
import com.calbetra.leonardo.swing.LeoStringUtilities;

import java.awt.Color;
import java.awt.Component;

import javax.swing.BorderFactory;
import javax.swing.Icon;
import javax.swing.JTable;
import javax.swing.border.Border;
import javax.swing.table.DefaultTableCellRenderer;

public class DeathRentenFloatRenderer extends DefaultTableCellRenderer {

	/**
	 * Icon shared with OverviewPanel.
	 */
	private static Icon overinsuranceIcon = OverviewPanel.overinsuranceIcon;
	private transient Border rtBorder;
	/**
	 * Borders for red-marked empty cells, so a cleared value still shows a red frame, with or
	 * without the red top edge.
	 */
	private transient Border modifiedRtBorder;
	private transient Border modifiedBorder;
	private DeathAhvInputRechnerDialog rechner;
	private boolean grayWhenNotEditable;

	public DeathRentenFloatRenderer(DeathAhvInputRechnerDialog rechner, boolean grayWhenNotEditable) {
		this.grayWhenNotEditable = grayWhenNotEditable;
		setOpaque(true);
		setHorizontalAlignment(RIGHT);
		this.rechner = rechner;
		rtBorder = BorderFactory.createCompoundBorder(
				BorderFactory.createMatteBorder(2, 0, 0, 0, Color.RED),
				GuiKonstanten.TEXT_BORDER);
		modifiedRtBorder = BorderFactory.createCompoundBorder(
				BorderFactory.createMatteBorder(2, 0, 0, 0, Color.RED),
				BorderFactory.createLineBorder(Color.red));
		modifiedBorder = BorderFactory.createLineBorder(Color.red);
	}

	public Component getTableCellRendererComponent(JTable table,
	                                               Object value,
	                                               boolean isSelected,
	                                               boolean hasFocus,
	                                               int row,
	                                               int column)
	{
		Object cellValue = value;
		setFont(table.getFont());
		boolean isRed = false;
		boolean isOverinsurance = false;

		// Example: a system value of 1200.0 with a user value of 1000.0 shows 1000.00 in red; a
		// user value equal to the system value is not red.
		if (cellValue instanceof RentenPair) {
			RentenPair rentenPair = (RentenPair) cellValue;
			Float systemValue = rentenPair.getSystemValue();
			cellValue = rentenPair.getUserValue();
			isRed = getIsRed(cellValue, isRed, systemValue);
		}


		if (table.getModel() instanceof  DeathOverviewRentenPeriodsTableModel) {
			DeathOverviewRentenPeriodsTableModel deathOverviewRentenPeriodsTableModel = (DeathOverviewRentenPeriodsTableModel) table.getModel();
			isOverinsurance = deathOverviewRentenPeriodsTableModel.isOverinsurance(row, column);
		}

		// Non-pair values must be Float or null; null shows as an empty cell.
		setText(cellValue == null ? "" : LeoStringUtilities.formatDouble((Float) cellValue, 2));

		setTheIcon(cellValue, isRed, isOverinsurance);

		if (isSelected) {
			setForeground(getTheForegroundColor(table, isRed));
			setBackground(LeoColors.SELECTION_COLOR);
		}
		else {
			// The background turns grey only when that was requested and the cell is not editable.
			boolean disable = grayWhenNotEditable && !table.isCellEditable(row, column);
			setForeground(getTheForegroundColor(table, isRed));
			setBackground(disable ? LeoColors.NON_EDITABLE_COLOR : table.getBackground());
		}
        boolean rt = (rechner != null) && rechner.isOverviewRtLine(table, row);
		Border theRtBorder = isRed && cellValue == null ? modifiedRtBorder : rtBorder;
		Border nonRtBorder = isRed && cellValue == null ? modifiedBorder : GuiKonstanten.TEXT_BORDER;
  		setBorder(rt ? theRtBorder : nonRtBorder);
	    setToolTipText(getText());
		return this;
	}

	private Color getTheForegroundColor(JTable table, boolean isRed) {
		return isRed ? Color.red : table.getForeground();
	}

	/**
	 * The icon is suppressed on red cells and on empty ones, so the red marking takes precedence
	 * over overinsurance.
	 */
	private void setTheIcon(Object cellValue, boolean isRed, boolean isOverinsurance) {
		if (isOverinsurance && !isRed && cellValue != null) {
			setIcon(overinsuranceIcon);
		} else {
			setIcon(null);
		}
	}

	/**
	 * With no system value, any user value is red; otherwise the cell is red unless the values are
	 * equal by Float.equals, so a null user value against a system value is red. When both are
	 * null, the passed flag is returned.
	 */
	private boolean getIsRed(Object cellValue, boolean isRed, Float systemValue) {
		if (systemValue == null) {
			if (cellValue != null) {
				isRed = true;
			}
		} else {
			isRed = !(systemValue.equals(cellValue));
		}
		return isRed;
	}
}
