/*
 * Renders whole-number cells right-aligned for several tables of the dialog, with per-table rules.
 * Some cells are blanked, and a Koordination-table column can show a sum with a model value or an
 * unlimited text. Values that differ from system values are drawn red, judged from a RentenPair
 * or, in columns the dialog calls calculated, from the dialog's system amount. Borders and colours
 * follow the Float renderer, with an optional gray right divider and tooltips that repeat the
 * text.
 */
package ifactory.leonardo.gui.dialogs.renteninput.bv;

import ag.leonardo.iffc.gui.GuiKonstanten;

import com.calbetra.leonardo.gui.messages.LeonardoMessages;
import com.calbetra.leonardo.swing.LeoColors;
import com.calbetra.util.IFStringUtils;

import ifactory.leonardo.gui.dialogs.renteninput.ivahv.RentenPair;

import java.awt.Color;
import java.awt.Component;

import javax.swing.BorderFactory;
import javax.swing.JTable;
import javax.swing.SwingConstants;
import javax.swing.border.Border;
import javax.swing.border.CompoundBorder;
import javax.swing.table.DefaultTableCellRenderer;

public class BvRentenIntegerRenderer
    extends DefaultTableCellRenderer
{

    private BvInputRechnerDialog rechner;
    private transient Border rtBorder, modifiedRtBorder, modifiedBorder;
    private boolean grayWhenNotEditable;
    private CompoundBorder compoundBorder;
    private boolean isMandatory;
    private boolean showTooltips;


    /**
     * Plain variant: no divider border and no mandatory background.
     */
    public BvRentenIntegerRenderer(BvInputRechnerDialog rechner, boolean grayWhenNotEditable)
    {
    	this(rechner, grayWhenNotEditable, false, false);
    }

    public BvRentenIntegerRenderer(BvInputRechnerDialog rechner, boolean grayWhenNotEditable, boolean compound, boolean isMandatory) {
        this.rechner = rechner;
        this.grayWhenNotEditable = grayWhenNotEditable;
        this.isMandatory = isMandatory;
        setOpaque(true);
        setHorizontalAlignment(SwingConstants.RIGHT);
        // The rt borders are built only when a dialog is given, which is also the only case in
        // which a row can be an rt line.
        if (rechner != null) {
            rtBorder = BorderFactory.createCompoundBorder(BorderFactory.createMatteBorder(2, 0, 0, 0,
            		Color.RED), GuiKonstanten.TEXT_BORDER);
            modifiedRtBorder = BorderFactory.createCompoundBorder(BorderFactory.createMatteBorder(2, 0, 0, 0, Color.RED),
            		BorderFactory.createLineBorder(Color.red));
        }
        modifiedBorder = BorderFactory.createLineBorder(Color.red);

        // A 1-pixel gray line on the right side of the cell, used in place of the plain text
        // border.
        if (compound) {
            compoundBorder = BorderFactory.createCompoundBorder(BorderFactory.createMatteBorder(
            		0, 0, 0, 1, Color.gray), GuiKonstanten.TEXT_BORDER);
        }
    }

    public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected, boolean hasFocus, int row,
        int column)
    {
        // Starts as the raw cell value and is replaced step by step by the rules below.
        Object valueVar = value;
        // The death row at the end of the overview shows no value in column 3
        if (rechner != null && row == table.getRowCount() - 1 && ((table.getModel() instanceof BvOverviewTableModel && column == 3)
            || (table.getModel() instanceof BvLeistungenNachBvgTableModel && column == 3))
            && rechner.isOverviewDeathRow(row, table)) {
            valueVar = null;
        }
        // In the Koordination model, AHV-period rows show nothing in column 3.
        if (table.getModel() instanceof BvKoordinationTableModel && column == 3 && rechner.isAhvPeriod(table, row)) {
            valueVar = null;
        }
        boolean isRed = false;
        boolean disable = grayWhenNotEditable && !table.isCellEditable(row, column);

		if (valueVar instanceof RentenPair) {
			RentenPair rentenPair = (RentenPair) valueVar;
			Float systemValue = rentenPair.getSystemValue();
			valueVar = rentenPair.getUserValue();
			isRed = getIsRedForRentenPair(valueVar, isRed, systemValue);
		}
		else if (rechner.isCalculatedBetrag(table, column)) {
			isRed = getIsRedForCalculatedBetrag(table, row, column, valueVar,
					isRed, disable);
        }

        // When the dialog's percent-limit option is on, column 4 shows the cell value plus the
        // model's real value at column 4 of that row. E.g. a value of 30000 with a real value of
        // 20000 shows 50000. Null or non-numeric values are left unchanged.
        if (rechner.isKoordinationTable(table) && column == 4) {
            if(rechner.isKoordinationLimitPercentValideneinkommen()){
                Integer erzielbaresEinkommen = (Integer)rechner.getBvKoordinationTableModel().getRealValueAt(row, 4);
                if(erzielbaresEinkommen != null && valueVar instanceof Number) {
                    valueVar = (((Number)valueVar).intValue() + erzielbaresEinkommen.intValue());
                }
            }
        }

        setTheText(table, valueVar);

        setFgAndBgColors(table, isSelected, isRed, disable);

        setTheBorder(table, row, valueVar, isRed);
        
        if(showTooltips) {
            setToolTipText(getText());
        }
        
        return this;
    }

    private void setTheBorder(JTable table, int row, Object valueVar, boolean isRed) {
        boolean rt = rechner != null && rechner.isOverviewRtLine(table, row);
        // compoundBorder replaces the plain text border when the renderer was built with compound
        // set.
        Border border = compoundBorder == null ? GuiKonstanten.TEXT_BORDER: compoundBorder;
        Border rtBorderObj = isRed && valueVar == null ? modifiedRtBorder : rtBorder;
        Border nonRtBorderObj = isRed && valueVar == null ? modifiedBorder : border;
        setBorder(rt ? rtBorderObj : nonRtBorderObj);
    }

    /**
     * Unlike the Float renderer, a gray non-editable cell stays gray even when selected; red text
     * applies in every case.
     */
    private void setFgAndBgColors(JTable table, boolean isSelected, boolean isRed, boolean disable) {
        Color fgColor = isRed ? Color.red : table.getForeground();
        if (disable) {
            setForeground(fgColor);
            setBackground(LeoColors.NON_EDITABLE_COLOR);
        }
        else if (isSelected) {
            setForeground(fgColor);
            setBackground(LeoColors.SELECTION_COLOR);
        }
        else {
            setForeground(fgColor);
            setBackground(isMandatory ? LeoColors.MANDATORY : table.getBackground());
        }
    }

    private void setTheText(JTable table, Object valueVar) {
        // Integer.MAX_VALUE in the Koordination table is shown as the BvWizard.unlimited message
        // instead of a number.
        if (rechner.isKoordinationTable(table) && valueVar instanceof Number && ((Number) valueVar).intValue() == Integer.MAX_VALUE) {
            setText(LeonardoMessages.getString("BvWizard.unlimited"));
        }
        else {
            // Any other non-null value must be a Number; it is widened to double and formatted
            // with formatLong.
            setText(valueVar == null ? "" : IFStringUtils.formatLong(((Number) valueVar).doubleValue()));
        }
    }

	/**
	 * Red only when the dialog reports a full yearly amount for the cell and sameObjects finds the
	 * shown value differs from the system amount. Disabled cells of the Koordination table are
	 * never red.
	 */
	private boolean getIsRedForCalculatedBetrag(JTable table, int row,
			int column, Object valueVar, boolean isRed, boolean disable) {
		Integer systemValue = rechner.getSystemBetrag(table, row, column);
		boolean fullBetragExists = rechner.hasFullYearlyBetrag(table, row, column);
		if (fullBetragExists && !rechner.sameObjects(valueVar, systemValue)) {
			isRed = true;
		}
		if (rechner.isKoordinationTable(table) && disable) {
		    isRed = false;
		}
		return isRed;
	}

	/**
	 * Same rule as the Float renderer: a null system value flags any non-null user value;
	 * otherwise any inequality, including a null user value, is red.
	 */
	private boolean getIsRedForRentenPair(Object valueVar, boolean isRed,
			Float systemValue) {
		if (systemValue == null) {
			if (valueVar != null) {
				isRed = true;
			}
		} else {
			isRed = !systemValue.equals(valueVar);
		}
		return isRed;
	}
}
