/*
 * Cell renderer for money columns that unwraps a RentenPair to its user value and paints it in red
 * when it differs from the system value, formatted with two decimals and right aligned. Rows the
 * wizard reports as overview RT lines get a red top line, and a red outline marks a red cell whose
 * value is empty. An overinsurance icon appears only for OverviewRentenPeriodsTableModel tables
 * that report it, on a non-red, non-empty cell.
 */
package ifactory.leonardo.gui.dialogs.renteninput.uvgiv;

import ag.leonardo.iffc.gui.GuiKonstanten;

import com.calbetra.leonardo.swing.LeoColors;
import com.calbetra.leonardo.swing.LeoStringUtilities;

import ifactory.leonardo.gui.dialogs.renteninput.ivahv.OverviewPanel;
import ifactory.leonardo.gui.dialogs.renteninput.ivahv.OverviewRentenPeriodsTableModel;
import ifactory.leonardo.gui.dialogs.renteninput.ivahv.RentenPair;

import java.awt.Color;
import java.awt.Component;

import javax.swing.BorderFactory;
import javax.swing.Icon;
import javax.swing.JTable;
import javax.swing.border.Border;
import javax.swing.table.DefaultTableCellRenderer;
import javax.swing.table.TableModel;

public class UvgHeRentenFloatRenderer extends DefaultTableCellRenderer {

	/**
	 * Shared with OverviewPanel, so every instance shows the same icon.
	 */
	private static Icon overinsuranceIcon = OverviewPanel.overinsuranceIcon;
		
	/**
	 * Built once per renderer: a 2-pixel red top line over the standard text border, the same top
	 * line over a red outline, and a plain red outline.
	 */
	private transient Border rtBorder;
	private transient Border modifiedRtBorder;
	private transient Border modifiedBorder;

	private UvgHeWizard rechner;
	/**
	 * When set, unselected cells the table reports as not editable get the non-editable
	 * background.
	 */
	private boolean grayWhenNotEditable;

	public UvgHeRentenFloatRenderer(UvgHeWizard rechner, boolean grayWhenNotEditable) {
		this.grayWhenNotEditable = grayWhenNotEditable;
		setOpaque(true);
		setHorizontalAlignment(RIGHT);
		this.rechner = rechner;
		rtBorder = BorderFactory.createCompoundBorder(BorderFactory.createMatteBorder(2, 0, 0, 0, Color.RED), GuiKonstanten.TEXT_BORDER);
		modifiedRtBorder = BorderFactory.createCompoundBorder(BorderFactory.createMatteBorder(2, 0, 0, 0, Color.RED), BorderFactory.createLineBorder(Color.red) );
		modifiedBorder = BorderFactory.createLineBorder(Color.red);
	}

	@Override      
	public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected, boolean hasFocus, int row, int column) {
		Object valueVar = value;  
		setFont ( table.getFont() ) ;
		boolean isRed = false;
		
		// With no system value a cell is red only if a user value exists; otherwise any
		// difference, including an emptied user value, is red, e.g. system 100 and user 120 shows
		// 120 in red.
		if (valueVar instanceof RentenPair) {
			RentenPair rentenPair = (RentenPair)valueVar;
			Float systemValue = rentenPair.getSystemValue();
			valueVar = rentenPair.getUserValue();
			if (systemValue == null) {
				if (valueVar != null) {
					isRed = true;
				}
			} else {
				isRed = !systemValue.equals(valueVar);
			}
		} 

		boolean isOverinsurance = getIsOverinsurance(table, row, column);
		// Any value that is not a RentenPair must be a Float here, or the cast throws.
		setText ( ( valueVar==null ? "" : LeoStringUtilities.formatDouble ( ( (Float)valueVar ) , 2) ) );
		setTheIcon (valueVar, isRed, isOverinsurance);

		if ( isSelected ) {
			setForeground ( getFgColor(table, isRed) ) ;
			setBackground ( LeoColors.SELECTION_COLOR ) ;
		} else {
			// Selected cells always use the selection background; the gray background applies only
			// to unselected cells.
			boolean disable = grayWhenNotEditable && !table.isCellEditable(row, column);
			setForeground ( getFgColor(table, isRed) ) ;
			setBackground ( getBgColor(table, disable) ) ;
		}

		boolean rt = rechner != null && rechner.isOverviewRtLine(table, row);
		Border billingDateBorder = getBillingDateBorder(valueVar, isRed);
		// A red cell with no value has no text to color, so the outline is what shows the
		// override.
		Border nonRtBorder = (isRed && valueVar == null) ? modifiedBorder :  GuiKonstanten.TEXT_BORDER;
		setBorder( rt ? billingDateBorder : nonRtBorder );
		
		setToolTipText ( getText() ) ;
		return this ;
	}

	private Border getBillingDateBorder(Object valueVar, boolean isRed) {
		return ((isRed && valueVar == null) ? modifiedRtBorder : rtBorder);
	}

	private Color getBgColor(JTable table, boolean disable) {
		return (disable ? LeoColors.NON_EDITABLE_COLOR : table.getBackground()); 
	}

	private Color getFgColor(JTable table, boolean isRed) {
		return (isRed ? Color.red : table.getForeground());
	}

	private void setTheIcon(Object valueVar, boolean isRed, boolean isOverinsurance) {
		if (isOverinsurance && !isRed && valueVar != null) {
			setIcon(overinsuranceIcon);
		} else {
			setIcon(null);
		}
	}

	/**
	 * Any other model type never shows the overinsurance icon.
	 */
	private boolean getIsOverinsurance(JTable table, int row, int column) {
		boolean isOverinsurance = false;
		TableModel tableModel = table.getModel();
		if (tableModel instanceof OverviewRentenPeriodsTableModel) {
			OverviewRentenPeriodsTableModel overviewRentenPeriodsTableModel = (OverviewRentenPeriodsTableModel)tableModel;
			isOverinsurance = overviewRentenPeriodsTableModel.isOverinsurance(row, column);
		}
		return isOverinsurance;
	}

}
