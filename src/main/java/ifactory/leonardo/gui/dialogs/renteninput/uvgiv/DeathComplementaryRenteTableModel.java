/*
 * Holds rows for the death-case complementary pension table, each a list of eight values in the
 * order of the *_INDEX constants. It shows seven view columns in full mode or four in reduced
 * mode, and every cell is read-only. View columns go through mapToRealColumn in getValueAt and
 * getColumnName, while getRealValueAt and getRenteTypeForDate use stored positions.
 */
package ifactory.leonardo.gui.dialogs.renteninput.uvgiv;

import com.calbetra.leonardo.gui.messages.LeonardoMessages;

import java.text.DateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import javax.swing.table.AbstractTableModel;

public class DeathComplementaryRenteTableModel extends AbstractTableModel {
	public static final int PHASE_INDEX = 0;	
	public static final int FROM_INDEX = 1;	
	public static final int TO_INDEX = 2;	
	public static final int IV_RENTEN_INDEX = 3;	
	public static final int UV_RENTE_INDEX = 4;	
	public static final int TOTAL_RENTEN_INDEX = 5;	
	public static final int ACTUAL_UV_RENTE_INDEX = 6;	
	public static final int RENTE_TYPE_INDEX = 7;	

	public static final int WITH_IV_RENTEN_MODE = 0;
	public static final int WITHOUT_IV_RENTEN_MODE = 1;

	public static final int NO_UV_RENTE_TYPE = 0;
	public static final int COMPLEMENTARY_UV_RENTE_TYPE = 1;
	public static final int REGULAR_UV_RENTE_TYPE = 2;


	private static DateFormat fFormat = DateFormat.getDateInstance(DateFormat.MEDIUM, Locale.GERMAN);

	static {
		fFormat.setLenient(false);
	}

	private transient List<List<Object>> rows = new ArrayList<>();
	private int mode; /* full vs reduced table */

	public int getColumnCount() {
		// Full mode shows view columns 0 to 6; reduced mode shows 0 to 3. The rente type at stored
		// index 7 is a view column in neither mode.
		return 4 + (mode == WITH_IV_RENTEN_MODE ? 3 : 0);
	}

	public void clear() {
		rows.clear();
		fireTableDataChanged();
	}
	
	public int getMode(){
		return mode;
	}

	public void setMode(int mode) {
		this.mode = mode;
		fireTableStructureChanged();
	}

	public String getColumnName(int col) {
		int realColumn = col;
		realColumn = mapToRealColumn(realColumn);
		switch (realColumn) {
		case PHASE_INDEX:
			// String phase
			return LeonardoMessages.getString("uvgiv.complementaryRente.phase");
		case FROM_INDEX:
			// From
			return LeonardoMessages.getString("abstract.from");
		case TO_INDEX:
			// To
			return LeonardoMessages.getString("abstract.to");
		case IV_RENTEN_INDEX:
			// IVRenten
			return LeonardoMessages.getString("uvg.complementaryRente.ahvRenten");
		case UV_RENTE_INDEX:
			// real UVRente
			return (mode == WITH_IV_RENTEN_MODE ? LeonardoMessages
					.getString("uvgiv.complementaryRente.uvRenteOrdentlich") : LeonardoMessages
					.getString("uvgiv.complementaryRente.uvRente"));
		case TOTAL_RENTEN_INDEX:
			// Total Renten
			return LeonardoMessages.getString("uvg.complementaryRente.totalRenten");
		case ACTUAL_UV_RENTE_INDEX:
			// UVRente (Complementary)
			return (mode == WITH_IV_RENTEN_MODE ? LeonardoMessages
					.getString("uvgiv.complementaryRente.uvRenteComplementary") : LeonardoMessages
					.getString("uvgiv.complementaryRente.uvRente"));
		case RENTE_TYPE_INDEX:
			// Rente type
			return LeonardoMessages.getString("uvgiv.complementaryRente.renteType");
		default:
			return "???";
		}
	}

	private int mapToRealColumn(int col) {
		int realColumn = col;
		// In reduced mode, view 3 reads stored 4 (UV rente), so the four columns are phase, from,
		// to and UV rente; view 4 would read stored 7.
		if (mode != WITH_IV_RENTEN_MODE && realColumn > TO_INDEX) {
			if (realColumn == IV_RENTEN_INDEX) {
				realColumn = UV_RENTE_INDEX;
			} else if (realColumn == UV_RENTE_INDEX) {
				realColumn = RENTE_TYPE_INDEX;
			}
		}
		return realColumn;
	}

	/**
	 * vonBisList must hold at least two dates: index 0 is the from date and index 1 the to date.
	 * Fewer throws IndexOutOfBoundsException.
	 */
	public void addRow(Integer phase, List<Date> vonBisList, Float ivRenten, Float uvRente, Float totalRenten, Float actualUvRente, Integer renteType) {
		ArrayList<Object> row = new ArrayList<Object>();
		row.add(phase);
		row.add(vonBisList.get(0));
		row.add(vonBisList.get(1));
		row.add(ivRenten);
		row.add(uvRente);
		row.add(totalRenten);
		row.add(actualUvRente);
		row.add(renteType);

		rows.add(row);
		// Notifies listeners of the single new last row.
		fireTableRowsInserted(rows.size() - 1, rows.size() - 1);
	}

	public int getRowCount() {
		return rows.size();
	}
	
	@Override
	public boolean isCellEditable(int rowIndex, int columnIndex) {
		// The table is display-only, so the JTable never starts an editor for it.
		return false;
	}

	public Class<?> getColumnClass(int c) {
		switch (c) {
		case PHASE_INDEX:
		case RENTE_TYPE_INDEX:
			return Integer.class;
		case FROM_INDEX:
		case TO_INDEX:
			return Date.class;
		default:
			return Float.class;
		}
	}

	public Object getValueAt(int row, int col) {
		int realColumn = col;
		realColumn = mapToRealColumn(realColumn);
		List<Object> rowData = rows.get(row);
		return rowData.get(realColumn);
	}

	/**
	 * Reads by stored index regardless of mode, which reaches the rente type even though no view
	 * column shows it.
	 */
	public Object getRealValueAt(int row, int col) {
		List<Object> rowData = rows.get(row);
		return rowData.get(col);
	}
	
	public Integer getRenteTypeForDate(Date fromDate) {
		int count = getRowCount();
		Integer ret = null;

		// Scans from the last row back and returns the rente type of the first row whose from date
		// is not after fromDate. With rows added in ascending from order, this is the phase in
		// force on that date. Returns null when no row qualifies, including for an empty table.
		for (int i = count - 1; i >= 0; i--) {
			Date rowDate = (Date) getRealValueAt(i, FROM_INDEX);
			if (fromDate.before(rowDate)) {
				continue;
			}
			ret = (Integer) getRealValueAt(i, RENTE_TYPE_INDEX);
			break;
		}

		return ret;
	}
}

// vim:ts=3:sw=3:
