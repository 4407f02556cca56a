/*
 * Holds rows of complementary pension figures, each stored as a list of nine values in the order
 * of the *_INDEX constants. It shows eight view columns in full mode or five in reduced mode.
 * getValueAt and getColumnName translate view columns through mapToRealColumn, while
 * getRealValueAt reads stored positions, which the date lookups use. The lookups scan from the end
 * and take the last row whose from date is not after the given date, so they depend on rows being
 * added in ascending from order.
 */
package ifactory.leonardo.gui.dialogs.renteninput.uvgiv;

import com.calbetra.leonardo.gui.messages.LeonardoMessages;

import java.text.DateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import javax.swing.table.AbstractTableModel;

import lombok.Getter;

public class ComplementaryRenteTableModel extends AbstractTableModel {
	public static final int PHASE_INDEX = 0;	
	public static final int IV_GRAD_INDEX = 1;	
	public static final int FROM_INDEX = 2;	
	public static final int TO_INDEX = 3;	
	public static final int IV_RENTEN_INDEX = 4;	
	public static final int UV_RENTE_INDEX = 5;	
	public static final int TOTAL_RENTEN_INDEX = 6;	
	public static final int ACTUAL_UV_RENTE_INDEX = 7;	
	public static final int RENTE_TYPE_INDEX = 8;	

	public static final int WITH_IV_RENTEN_MODE = 0;
	public static final int WITHOUT_IV_RENTEN_MODE = 1;

	private static DateFormat fFormat = DateFormat.getDateInstance(DateFormat.MEDIUM, Locale.GERMAN);

	static {
		fFormat.setLenient(false);
	}

	private transient List<List<Object>> rows = new ArrayList<>();
	/**
	 * Lombok generates getMode; setMode is written by hand so that it can fire a structure change.
	 */
	@Getter
	private int mode; /* full vs reduced table */

	public int getColumnCount() {
		// Full mode shows view columns 0 to 7; reduced mode shows 0 to 4. The rente type at stored
		// index 8 is a view column in neither mode.
		return 5 + (mode == WITH_IV_RENTEN_MODE ? 3 : 0);
	}

	public void clear() {
		rows.clear();
		fireTableDataChanged();
	}

	public void setMode(int mode) {
		this.mode = mode;
		// A structure change makes the JTable rebuild its columns, which it needs because the
		// column count and headers depend on the mode.
		fireTableStructureChanged();
	}

	public String getColumnName(int col) {
		int realColumn = col;
		realColumn = mapToRealColumn(realColumn);
		String string;
		switch (realColumn) {
		case PHASE_INDEX:
			// String phase
			string = LeonardoMessages.getString("uvgiv.complementaryRente.phase");
			break;
		case IV_GRAD_INDEX:
			// String InvGrad
			string = LeonardoMessages.getString("inputRechner.invGrad");
			break;
		case FROM_INDEX:
			// From
			string = LeonardoMessages.getString("abstract.from");
			break;
		case TO_INDEX:
			// To
			string = LeonardoMessages.getString("abstract.to");
			break;
		case IV_RENTEN_INDEX:
			// IVRenten
			string = LeonardoMessages.getString("uvgiv.complementaryRente.ivRenten");
			break;
		case UV_RENTE_INDEX:
			// real UVRente
			string = (mode == WITH_IV_RENTEN_MODE ? LeonardoMessages
					.getString("uvgiv.complementaryRente.uvRenteOrdentlich") : LeonardoMessages
					.getString("uvgiv.complementaryRente.uvRente"));
			break;
		case TOTAL_RENTEN_INDEX:
			// Total Renten
			string = LeonardoMessages.getString("uvgiv.complementaryRente.totalRenten");
			break;
		case ACTUAL_UV_RENTE_INDEX:
			// UVRente (Complementary)
			string = (mode == WITH_IV_RENTEN_MODE ? LeonardoMessages
					.getString("uvgiv.complementaryRente.uvRenteComplementary") : LeonardoMessages
					.getString("uvgiv.complementaryRente.uvRente"));
			break;
		case RENTE_TYPE_INDEX:
			// Rente type
			string = LeonardoMessages.getString("uvgiv.complementaryRente.renteType");
			break;
		default:
			string = "???";
			break;
		}
		return string;
	}

	private int mapToRealColumn(int col) {
		int realColumn = col;
		// In reduced mode, view columns past TO are shifted: view 4 reads stored 5 (UV rente), and
		// view 5 would read stored 8. For example, in reduced mode getValueAt(r, 4) returns the
		// uvRente passed to addRow.
		if (mode != WITH_IV_RENTEN_MODE && realColumn > TO_INDEX) {
			if (realColumn == IV_RENTEN_INDEX) {
				realColumn = UV_RENTE_INDEX;
			} else if (realColumn == UV_RENTE_INDEX) {
				realColumn = RENTE_TYPE_INDEX;
			}
		}
		return realColumn;
	}

	public void addRow(Integer phase, Float ivGrad, Date von, Date bis, Float ivRenten, Float uvRente,
			Float totalRenten, Float actualUvRente, Integer renteType) {
		ArrayList<Object> row = new ArrayList<>();
		row.add(phase);
		row.add(ivGrad);
		row.add(von);
		row.add(bis);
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
	 * Reads by stored index and ignores the mode, so callers can reach columns hidden in reduced
	 * mode.
	 */
	public Object getRealValueAt(int row, int col) {
		List<Object> rowData = rows.get(row);
		return rowData.get(col);
	}

	public Float getIvValueForDate(Date fromDate) {
		int count = getRowCount();
		Float ret = null;

		// Example: rows start at dates A < B and the query date lies between them. Row B is
		// skipped because the date is before B, and row A is used. A null fromDate or a null from
		// value in a scanned row makes Date.before throw.
		for (int i = count - 1; i >= 0; i--) {
			Date rowDate = (Date) getRealValueAt(i, FROM_INDEX);
			if (fromDate.before(rowDate)) {
				continue;
			}
			// The stored value is yearly and is returned per month, so 24000 gives 2000. A null in
			// the matching row yields null without trying earlier rows.
			ret = (Float) getRealValueAt(i, IV_RENTEN_INDEX);
			if (ret != null) {
				ret = ret / 12;
			}
			break;
		}

		// Null when no row starts on or before the date, which includes an empty table.
		return ret;
	}

	public Integer getRenteTypeForDate(Date fromDate) {
		int count = getRowCount();
		Integer ret = null;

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
