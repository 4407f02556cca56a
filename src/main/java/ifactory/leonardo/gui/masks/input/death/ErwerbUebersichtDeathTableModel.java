/*
 * Holds the period rows as lists of 13 objects ordered by the *_INDEX constants. It reports 13
 * columns to Swing when a partner exists and 7 when not, so without a partner the partner and
 * total cells are stored but not shown. The partner flag is read once in the constructor. addRow
 * and clear notify listeners. joinRows merges neighbouring rows whose figures match according to
 * the wizard's sameObjects.
 */
package ifactory.leonardo.gui.masks.input.death;

import com.calbetra.leonardo.gui.messages.DialogMessages;
import com.calbetra.leonardo.gui.messages.InputMessages;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import javax.swing.table.AbstractTableModel;

public class ErwerbUebersichtDeathTableModel extends AbstractTableModel  {
	public static final int FROM_INDEX = 0;
	public static final int TO_INDEX = 1;
	public static final int VERSORGER_EINKOMMEN_INDEX = 2;
	public static final int VERSORGER_ANB_IN_FR_INDEX = 3;
	public static final int VERSORGER_ANB_IN_PERCENT_INDEX = 4;
	public static final int VERSORGER_FAMZ_INDEX = 5;
	public static final int VERSORGER_EINKOMMEN_NETTO_INDEX = 6;
	public static final int VERSORGTE_EINKOMMEN_INDEX = 7;
	public static final int VERSORGTE_ANB_IN_FR_INDEX = 8;
	public static final int VERSORGTE_ANB_IN_PERCENT_INDEX = 9;
	public static final int VERSORGTE_FAMZ_INDEX = 10;
	public static final int VERSORGTE_EINKOMMEN_NETTO_INDEX = 11;
	public static final int TOTAL_EINKOMMEN_NETTO_INDEX = 12;
	
	/**
	 * Every inner list has exactly 13 entries, built by addRow. getRow returns these lists
	 * themselves, so callers that edit them change the model.
	 */
	private transient List<List<Object>> rows;
	private AusErwerbWizard ausErwerbWizard;
	/**
	 * Fixed at construction; if the wizard's partner state changes later, the column count stays
	 * the same.
	 */
	private boolean hasPartner;
	
	public ErwerbUebersichtDeathTableModel(AusErwerbWizard ausErwerbWizard) {
		super();
		this.ausErwerbWizard = ausErwerbWizard;
		this.hasPartner = ausErwerbWizard.hasPartner();
		rows = new ArrayList<List<Object>>();
	}

	public int getRowCount() {
		return rows.size();
	}

	public int getColumnCount() {
		return hasPartner ? 13 : 7;
	}
	@Override
	public String getColumnName(int col) {
		String string;
		// Matching columns for both persons share the same header text; only the header groups in
		// the panel tell them apart. An unknown index gets "???".
		switch (col) {
		case ErwerbUebersichtDeathTableModel.FROM_INDEX:
			string = InputMessages.getString("bfs.table.von");
			break;
		case ErwerbUebersichtDeathTableModel.TO_INDEX:
			string = InputMessages.getString("bfs.table.bis");
			break;
		case ErwerbUebersichtDeathTableModel.VERSORGER_EINKOMMEN_INDEX:
		case ErwerbUebersichtDeathTableModel.VERSORGTE_EINKOMMEN_INDEX:
			string = DialogMessages.getString("damage.einkommenjahr");
			break;
		case ErwerbUebersichtDeathTableModel.VERSORGER_ANB_IN_FR_INDEX:
		case ErwerbUebersichtDeathTableModel.VERSORGTE_ANB_IN_FR_INDEX:
			string = DialogMessages.getString("damage.income.anbSb");
			break;
		case ErwerbUebersichtDeathTableModel.VERSORGER_ANB_IN_PERCENT_INDEX:
		case ErwerbUebersichtDeathTableModel.VERSORGTE_ANB_IN_PERCENT_INDEX:
			string = DialogMessages.getString("damage.income.anbSbPer");
			break;
		case ErwerbUebersichtDeathTableModel.VERSORGER_FAMZ_INDEX:
		case ErwerbUebersichtDeathTableModel.VERSORGTE_FAMZ_INDEX:
			string = DialogMessages.getString("damage.income.famz.year");
			break;
		case ErwerbUebersichtDeathTableModel.VERSORGER_EINKOMMEN_NETTO_INDEX:
		case ErwerbUebersichtDeathTableModel.VERSORGTE_EINKOMMEN_NETTO_INDEX:
			string = DialogMessages.getString("damage.einkommen.netto");
			break;
		case ErwerbUebersichtDeathTableModel.TOTAL_EINKOMMEN_NETTO_INDEX:
			string = DialogMessages.getString("damage.einkommen.netto.double");
			break;
		default:
			string = "???";
		}
		
		return string;
	}

	/**
	 * The class returned here decides which default renderer the panel's table uses for each
	 * column.
	 */
	public Class<?> getColumnClass(int column) {
		Class<?> columnClass;
		switch (column) {
		case FROM_INDEX:
		case TO_INDEX:
			columnClass = Date.class;
			break;
		case VERSORGER_ANB_IN_PERCENT_INDEX:
		case VERSORGTE_ANB_IN_PERCENT_INDEX:
			columnClass = Float.class;
			break;
		default:
			columnClass = Integer.class;
			break;
		}

		return columnClass;
	}

	public Object getValueAt(int rowIndex, int columnIndex) {
	    // A row past the end yields null instead of throwing; the column index is not checked
	    // here.
	    if (rowIndex >= rows.size()) {
	    	return null;
	    }

	    List<Object> rowData = rows.get(rowIndex);
	    return rowData.get(columnIndex);
	}

	public void addRow(Date von,
			Date bis,
			Integer versorgerEinkommen,
			Integer versorgerAnbInFr,
			Float versorgerAnbInPercent,
			Integer versorgerFamz,
			Integer versorgerEinkommenNetto,
			Integer versorgteEinkommen,
			Integer versorgteAnbInFr,
			Float versorgteAnbInPercent,
			Integer versorgteFamz,
			Integer versorgteEinkommenNetto,
			Integer totalEinkommenNetto) {
		ArrayList<Object> row = new ArrayList<Object>();
		row.add(von);
		row.add(bis);
		row.add(versorgerEinkommen);
		row.add(versorgerAnbInFr);
		row.add(versorgerAnbInPercent);
		row.add(versorgerFamz);
		row.add(versorgerEinkommenNetto);
		row.add(versorgteEinkommen);
		row.add(versorgteAnbInFr);
		row.add(versorgteAnbInPercent);
		row.add(versorgteFamz);
		row.add(versorgteEinkommenNetto);
		row.add(totalEinkommenNetto);
		rows.add(row);
		
		// Only the single appended row is announced to listeners.
		fireTableRowsInserted(rows.size()-1, rows.size()-1);
	}

	public void clear() {
		rows.clear();
		fireTableDataChanged();
	}

	private boolean isSameDataInRows(List<Object> row1, List<Object> row2) {
		boolean result = true;
		
		// The comparison starts at column 2, so the dates are ignored. It runs to the end of the
		// list, which includes the hidden partner and total cells.
		for (int i = ErwerbUebersichtDeathTableModel.VERSORGER_EINKOMMEN_INDEX; i < row1.size(); i++) {
		    Object obj1 = row1.get(i);
		    Object obj2 = row2.get(i);
		    if (!ausErwerbWizard.sameObjects(obj1, obj2)) {
			    result = false;
			    break;
		    }
		}

		return result;
	}

	public void joinRows() {
		// Walking backwards means removing row i never shifts rows not yet visited, and a merged
		// row's new end date is compared again one step earlier. For example, equal rows Jan–Mar,
		// Apr–Jun and Jul–Dec collapse into a single row Jan–Dec.
		for (int i = getRowCount()-1; i > 0; i--) {
			List<Object> row = rows.get(i);
			List<Object> formerRow = rows.get(i-1);
			
			if (isSameDataInRows(row, formerRow)) {
				formerRow.set(ErwerbUebersichtDeathTableModel.TO_INDEX, row.get(ErwerbUebersichtDeathTableModel.TO_INDEX));
				rows.remove(i);
			}
		}
		// One data-changed event is fired after all merges, covering every removed row.
		fireTableDataChanged();
	}

	public Object getRealValueAt(int row, int col) {
		List<Object> rowData = rows.get(row);

		// A column past the row's size gives null; the row index is not checked, so a bad row
		// throws.
		return col < rowData.size() ? rowData.get(col) : null;
	}
	
	public List<Object> getRow(int row) {
		return rows.get(row);
	}
}
