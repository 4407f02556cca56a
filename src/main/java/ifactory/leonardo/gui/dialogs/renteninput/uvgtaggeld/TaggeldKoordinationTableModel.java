/*
 * Table model for the Taggeld Koordination grid. Each row is a period holding input amounts (valid
 * and invalid per year, FamZ, Mehrkosten, Einbussen, IV, UV), and the other columns are computed
 * on every read from those inputs and from the TaggeldInputRechner. There are fifteen real
 * columns, but FamZ, Mehrkosten and Einbussen are hidden when not selected in the rechner. Because
 * of that, each column-indexed JTable method first turns the view index into a real index with
 * mapToRealColumn, while the getReal/setReal methods take real indices. A user edit runs
 * setValueAt, then setRealValueAt, which stores the value, marks the rechner modified, refreshes
 * dependent cells and lets the rechner rebuild its total table. With isTotalTable set, the same
 * class serves as that total table and reads its computed columns as column sums from the rechner.
 */
package ifactory.leonardo.gui.dialogs.renteninput.uvgtaggeld;

import ag.leonardo.core.api.utils.MathUtils;
import ag.leonardo.core.api.utils.TaggeldUtils;

import com.calbetra.leonardo.gui.messages.DialogMessages;
import com.calbetra.leonardo.gui.messages.LeonardoMessages;
import com.calbetra.leonardo.swing.LeoAlert;

import java.text.DateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

import javax.swing.JOptionPane;
import javax.swing.table.AbstractTableModel;

public class TaggeldKoordinationTableModel extends AbstractTableModel {

	/**
	 * Real model column indices. The view drops 5, 7 and 8 when their option is off, so these
	 * constants match view indices only when all three options are selected.
	 */
	public static final int AUF_INDEX = 0;

	public static final int FROM_INDEX = 1;

	public static final int TO_INDEX = 2;

	public static final int VALID_PRO_JAHR_INDEX = 3;

	public static final int INVALID_PRO_JAHR_INDEX = 4;

	public static final int FAMZ_PRO_JAHR_INDEX = 5;

	public static final int ENTGANGENER_VERDIENST_INDEX = 6;

	public static final int MEHRKOSTEN_INDEX = 7;

	public static final int EINBUSSEN_INDEX = 8;

	public static final int KOORDINATIONS_LIMITE_INDEX = 9;

	public static final int IV_INDEX = 10;

	public static final int UV_INDEX = 11;

	public static final int TOTAL_VERSICHERUNGSLEISTUNGEN_INDEX = 12;

	public static final int UEBERSCHUSS_INDEX = 13;

	public static final int UV_KOORDINIERT_INDEX = 14;

	private static DateFormat fFormat = DateFormat.getDateInstance(
			DateFormat.MEDIUM, Locale.GERMAN);

	static {
		fFormat.setLenient(false);
	}

	/**
	 * Rows are kept in view order; removing or inserting here must be paired with the matching
	 * fire method so the JTable stays in sync.
	 */
	private transient ArrayList<TaggeldKoordinationTableRow> rows;

	/**
	 * Supplies the option flags, the Entgangener Verdienst per row, sums over the total table, the
	 * modified flag and the parent for warnings.
	 */
	private TaggeldInputRechner rechner;

	/**
	 * Set when an editable cell is written, so callers can tell that user data differs from the
	 * computed data.
	 */
	private boolean red;

	/**
	 * When true, computed columns come from rechner sums and setRealValueAt writes even if the
	 * value is unchanged.
	 */
	private boolean isTotalTable;

	/**
	 * True only while setValueAt runs, so that only user edits and the updates they cascade into
	 * trigger rechner.updateKoordinationTotalTable.
	 */
	private boolean canUpdateTheTotalRow;

	//FamZ: Index 5
	//Mehrkosten: Index 7
	// Einbussen: Index 8
	//Entgangener Verdienst: Index 6
	//Versicherungsleistungen:	Index 12
	//Überschuss:	Index:13
	//Uv koord:	Index:14

	public TaggeldKoordinationTableModel(TaggeldInputRechner r) {
		super();
		rechner = r;
		rows = new ArrayList<>();
	}

	@Override
	public int getColumnCount() {
		// For example, with FamZ off and the other two options on, the table shows 14 columns.
		int delta = getDelta();
		return 15 - delta;
	}

	/**
	 * Counts how many of the three optional columns are currently hidden, from 0 to 3.
	 */
	public int getDelta() {
		int delta = 0;
		if (!rechner.isFamzSelected())
			delta++;
		if (!rechner.isMehrkostenSelected())
			delta++;
		if (!rechner.isEinbussenSelected())
			delta++;
		return delta;
	}

	public int getRealColumnCount() {
		return 15;
	}

	@Override
	public String getColumnName(int col) {
		col = mapToRealColumn(col);
		switch (col) {
		case AUF_INDEX:
			return LeonardoMessages
					.getString("taggeldInputRechner.aufInProz");
		case FROM_INDEX:
			return LeonardoMessages.getString("abstract.from");
		case TO_INDEX:
			return LeonardoMessages.getString("abstract.to");
		case VALID_PRO_JAHR_INDEX:
		case INVALID_PRO_JAHR_INDEX:
		case MEHRKOSTEN_INDEX:
		case EINBUSSEN_INDEX:
			// These four columns get a header made only of spaces.
			return "           ";
		case FAMZ_PRO_JAHR_INDEX:
			return DialogMessages.getString("damage.income.famz.year");
		case ENTGANGENER_VERDIENST_INDEX:
			return LeonardoMessages
					.getString("BvKoordinationTableModel.entgangenerVerdienstProJahr");
		case KOORDINATIONS_LIMITE_INDEX:
			return LeonardoMessages
					.getString("taggeldKoordinationTableModel.koordinationslimite");
		case IV_INDEX:
			return LeonardoMessages.getString("regressiv");
		case UV_INDEX:
			return LeonardoMessages.getString("TaggeldKoordinationTableModel.uv");
		case TOTAL_VERSICHERUNGSLEISTUNGEN_INDEX:
			return LeonardoMessages
					.getString("taggeldKoordinationTableModel.totalVersicherungsleistungen");
		case UEBERSCHUSS_INDEX:
			return LeonardoMessages
					.getString("TaggeldKoordinationTableModel.ueberentschaedigung");
		case UV_KOORDINIERT_INDEX:
			return LeonardoMessages
					.getString("taggeldKoordinationTableModel.uvKoordiniert");
		}
		// Reached only for a real index outside 0 to 14.
		return "???";
	}

	/**
	 * Appends a row built from the given inputs and notifies listeners of the one new last row.
	 */
	public void addRow(Float auf, Date von, Date bis, Integer validProJahr,
			Integer invalidProJahr, Integer famzProJahr, Float iv, Float uv,
			Integer mehrkosten, Integer einbussen) {
		TaggeldKoordinationTableRow row = new TaggeldKoordinationTableRow();
		row.setAuf(auf);
		row.setFrom(von);
		row.setTo(bis);
		row.setValidProJahr(validProJahr);
		row.setInvalidProJahr(invalidProJahr);
		row.setFamzProJahr(famzProJahr);
		row.setIv(iv);
		row.setUv(uv);
		row.setMehrkosten(mehrkosten);
		row.setEinbussen(einbussen);
		rows.add(row);
		fireTableRowsInserted(rows.size() - 1, rows.size() - 1);
	}

	/**
	 * Unlike addRow it takes no Auf value, so that field keeps whatever a new row object starts
	 * with.
	 */
	public void insertRow(int index, Date von, Date bis, Integer validProJahr,
			Integer invalidProJahr, Integer famzProJahr, Float iv, Float uv,
			Integer mehrkosten, Integer einbussen) {
		TaggeldKoordinationTableRow row = new TaggeldKoordinationTableRow();
		row.setFrom(von);
		row.setTo(bis);
		row.setValidProJahr(validProJahr);
		row.setInvalidProJahr(invalidProJahr);
		row.setFamzProJahr(famzProJahr);
		row.setIv(iv);
		row.setUv(uv);
		row.setMehrkosten(mehrkosten);
		row.setEinbussen(einbussen);
		rows.add(index, row);
		fireTableRowsInserted(index, index);
	}

	@Override
	public void setValueAt(Object aValue, int rowIndex, int columnIndex) {
		columnIndex = mapToRealColumn(columnIndex);
		// Overwriting one of the four input columns while the rechner reports a red
		// Zusammenstellung table needs confirmation; any answer other than OK drops the edit.
		if ((columnIndex == TaggeldKoordinationTableModel.VALID_PRO_JAHR_INDEX
				|| columnIndex == TaggeldKoordinationTableModel.INVALID_PRO_JAHR_INDEX
				|| columnIndex == TaggeldKoordinationTableModel.MEHRKOSTEN_INDEX || columnIndex == TaggeldKoordinationTableModel.EINBUSSEN_INDEX)
				&& rechner.isRedZusammenstellungTable()) {
			int result = LeoAlert.showWarning(rechner, "userDataOverrideWarning",
					null, null);
			if (result != JOptionPane.OK_OPTION)
				return;
		}
		// The flag is reset right after the call. Nested setRealValueAt calls made by the cascade
		// also see it as true, so they update the total table too.
		canUpdateTheTotalRow = true;
		setRealValueAt(aValue, rowIndex, columnIndex);
		canUpdateTheTotalRow = false;
	}

	/**
	 * Takes a real column index. Values are cast to the column's type (Date, Integer or Float), so
	 * a value of the wrong type throws ClassCastException. Rows outside the list are ignored.
	 */
	public void setRealValueAt(Object aValue, int rowIndex, int columnIndex) {
		if (rowIndex >= 0 && rowIndex < rows.size()) {
			// Skipping unchanged values, null-to-null included, stops the cascade below from
			// re-firing forever, since it calls back into this method.
			if (!isTotalTable) {
				Object currentValue = getRealValueAt(rowIndex, columnIndex);
				if (currentValue == null) {
					if (aValue == null)
						return;
				} else if (currentValue.equals(aValue))
					return;
			}
			TaggeldKoordinationTableRow rowData = rows
					.get(rowIndex);
			// Computed columns have no case here and nothing is stored for them. Writing one only
			// marks the rechner modified and fires an update, so views re-read the computed value.
			switch (columnIndex) {
			case TaggeldKoordinationTableModel.FROM_INDEX:
				rowData.setFrom((Date) aValue);
				break;
			case TaggeldKoordinationTableModel.TO_INDEX:
				rowData.setTo((Date) aValue);
				break;
			case TaggeldKoordinationTableModel.VALID_PRO_JAHR_INDEX:
				rowData.setValidProJahr((Integer) aValue);
				break;
			case TaggeldKoordinationTableModel.INVALID_PRO_JAHR_INDEX:
				rowData.setInvalidProJahr((Integer) aValue);
				break;
			case TaggeldKoordinationTableModel.FAMZ_PRO_JAHR_INDEX:
				rowData.setFamzProJahr((Integer) aValue);
				break;
			case TaggeldKoordinationTableModel.MEHRKOSTEN_INDEX:
				rowData.setMehrkosten((Integer) aValue);
				break;
			case TaggeldKoordinationTableModel.EINBUSSEN_INDEX:
				rowData.setEinbussen((Integer) aValue);
				break;
			case TaggeldKoordinationTableModel.IV_INDEX:
				rowData.setIv((Float) aValue);
				break;
			case TaggeldKoordinationTableModel.UV_INDEX:
				rowData.setUv((Float) aValue);
				break;
			}
			rechner.setModified(true);

			// isCellEditable expects a view index, so the real index is mapped back first.
			if (isCellEditable(rowIndex, mapRealColumnToView(columnIndex))) {
				red = true;
			}
			fireTableCellUpdated(rowIndex, columnIndex);
			// Valid, invalid and FamZ feed the Entgangener Verdienst, which feeds the
			// Überentschädigung. IV and UV feed only the latter.
			if (columnIndex == TaggeldKoordinationTableModel.VALID_PRO_JAHR_INDEX
					|| columnIndex == TaggeldKoordinationTableModel.INVALID_PRO_JAHR_INDEX
					|| columnIndex == TaggeldKoordinationTableModel.FAMZ_PRO_JAHR_INDEX) {
				updateEntgangenerVerdienst(rowIndex);
				updateUeberentschaedigung(rowIndex);
			}
			if (columnIndex == TaggeldKoordinationTableModel.IV_INDEX
					|| columnIndex == TaggeldKoordinationTableModel.UV_INDEX) {
				updateUeberentschaedigung(rowIndex);
			}
			if (!isTotalTable && canUpdateTheTotalRow)
				rechner.updateKoordinationTotalTable();
		}

	}

	/**
	 * Computes IV + UV − Entgangener Verdienst, counting a null as 0. For example, IV 100, UV 50
	 * and no Verdienst give 150. It then pushes the result through setRealValueAt, which compares
	 * it with the column's computed value.
	 */
	private void updateUeberentschaedigung(int rowIndex) {
		Float iv = (Float) getRealValueAt(rowIndex,
				TaggeldKoordinationTableModel.IV_INDEX);
		if (iv == null)
			iv = Float.valueOf(0);
		Float uv = (Float) getRealValueAt(rowIndex,
				TaggeldKoordinationTableModel.UV_INDEX);
		if (uv == null)
			uv = Float.valueOf(0);
		Float entgangenerVerdienst = (Float) getRealValueAt(rowIndex,
				TaggeldKoordinationTableModel.ENTGANGENER_VERDIENST_INDEX);
		if (entgangenerVerdienst == null)
			entgangenerVerdienst = Float.valueOf(0);
		Float sum = MathUtils.addFloat(iv, uv);
		Float ueberentschaedigung = MathUtils.subtractFloat(sum,
				entgangenerVerdienst);
		setRealValueAt(ueberentschaedigung, rowIndex,
				TaggeldKoordinationTableModel.UEBERSCHUSS_INDEX);
	}

	/**
	 * Gets the value from the rechner and writes it to the computed column, which causes a refresh
	 * event when the value differs.
	 */
	public void updateEntgangenerVerdienst(int rowIndex) {
		Float entgangenerVerdienst = rechner
				.calculateEntgangenerVerdienst(rowIndex);
		setRealValueAt(entgangenerVerdienst, rowIndex,
				TaggeldKoordinationTableModel.ENTGANGENER_VERDIENST_INDEX);
	}

	@Override
	public int getRowCount() {
		return rows.size();
	}

	@Override
	public boolean isCellEditable(int rowIndex, int columnIndex) {
		columnIndex = mapToRealColumn(columnIndex);
		switch (columnIndex) {
		case AUF_INDEX:
		case FROM_INDEX:
		case TO_INDEX:
		case FAMZ_PRO_JAHR_INDEX:
		case ENTGANGENER_VERDIENST_INDEX:
		case KOORDINATIONS_LIMITE_INDEX:
		case IV_INDEX:
		case UV_INDEX:
		case TOTAL_VERSICHERUNGSLEISTUNGEN_INDEX:
		case UEBERSCHUSS_INDEX:
		case UV_KOORDINIERT_INDEX:
			return false;
		case VALID_PRO_JAHR_INDEX:
		case INVALID_PRO_JAHR_INDEX:
		case MEHRKOSTEN_INDEX:
		case EINBUSSEN_INDEX:
			return true;
		default:
			return true;
		}
	}

	@Override
	public Class<?> getColumnClass(int c) {
		c = mapToRealColumn(c);
		switch (c) {
		case AUF_INDEX:
		case KOORDINATIONS_LIMITE_INDEX:
		case IV_INDEX:
		case UV_INDEX:
		case TOTAL_VERSICHERUNGSLEISTUNGEN_INDEX:
		case UEBERSCHUSS_INDEX:
		case UV_KOORDINIERT_INDEX:
		case ENTGANGENER_VERDIENST_INDEX:
			return Float.class;
		case FROM_INDEX:
		case TO_INDEX:
			return Date.class;
		case VALID_PRO_JAHR_INDEX:
		case INVALID_PRO_JAHR_INDEX:
		case FAMZ_PRO_JAHR_INDEX:
		case MEHRKOSTEN_INDEX:
		case EINBUSSEN_INDEX:
			return Integer.class;
		}
		// An unmatched real index falls back to Integer.
		return Integer.class;
	}

	@Override
	public Object getValueAt(int row, int col) {
		col = mapToRealColumn(col);
		return getRealValueAt(row, col);
	}

	/**
	 * Takes a real column index. Out-of-range rows and unmatched columns give null. Input columns
	 * read the stored row fields; the others are derived on each call.
	 */
	public Object getRealValueAt(int row, int col) {
		Object obj = null;

		if (row >= 0 && row < rows.size()) {
			TaggeldKoordinationTableRow rowData = rows.get(row);
			switch (col) {
			case AUF_INDEX:
				obj = rowData.getAuf();
				break;
			case FROM_INDEX:
				obj = rowData.getFrom();
				break;
			case TO_INDEX:
				obj = rowData.getTo();
				break;
			case VALID_PRO_JAHR_INDEX:
				obj = rowData.getValidProJahr();
				break;
			case INVALID_PRO_JAHR_INDEX:
				obj = rowData.getInvalidProJahr();
				break;
			case FAMZ_PRO_JAHR_INDEX:
				obj = rowData.getFamzProJahr();
				break;
			case ENTGANGENER_VERDIENST_INDEX:
				// In the total table this is the sum of the rechner's column; otherwise it is the
				// rechner's value for this row.
				obj = isTotalTable ? rechner
						.getKoordinationColumnSum(ENTGANGENER_VERDIENST_INDEX)
						: rechner.calculateEntgangenerVerdienst(row);
				break;
			case IV_INDEX:
				obj = rowData.getIv();
				break;
			case UV_INDEX:
				obj = rowData.getUv();
				break;
			case TOTAL_VERSICHERUNGSLEISTUNGEN_INDEX:
				// IV plus UV, combined through MathUtils.addNumber.
				obj = MathUtils.addNumber(rowData.getIv(), rowData.getUv());
				break;
			case UEBERSCHUSS_INDEX:
				if (isTotalTable)
					return rechner
							.getKoordinationColumnSum(UEBERSCHUSS_INDEX);
				Float ueberschuss = calculateUeberschuss(row);
				obj = ueberschuss;
				break;
			case MEHRKOSTEN_INDEX:
				if (isTotalTable)
					return rechner
							.getKoordinationIntegerColumnSum(MEHRKOSTEN_INDEX);
				obj = rowData.getMehrkosten();
				break;
			case EINBUSSEN_INDEX:
				if (isTotalTable)
					return rechner
							.getKoordinationIntegerColumnSum(EINBUSSEN_INDEX);
				obj = rowData.getEinbussen();
				break;
			case KOORDINATIONS_LIMITE_INDEX:
				if (isTotalTable)
					return rechner
							.getKoordinationColumnSum(KOORDINATIONS_LIMITE_INDEX);
				// The limit is Mehrkosten + Einbussen + Entgangener Verdienst, where a deselected
				// option counts as 0. For example, Mehrkosten 200 with the option off, Einbussen
				// 50 and a Verdienst of 1000 give 1050.
				Float entgangenerVerdienst = rechner.calculateEntgangenerVerdienst(row);
				Integer mehrkosten = 0;
				if (rechner.isMehrkostenSelected())
					mehrkosten = rowData.getMehrkosten();
				Integer einbussen = 0;
				if (rechner.isEinbussenSelected())
					einbussen = rowData.getEinbussen();

				// If no row in the table has a Verdienst, every row's limit is null, not just the
				// sum of the extra costs.
				if (!hasAnyEntgVerdienst())
					return null;

				obj = MathUtils.addNumber(
						MathUtils.addNumber(mehrkosten, einbussen),
						entgangenerVerdienst);
				break;
			case UV_KOORDINIERT_INDEX:
				if (isTotalTable)
					return rechner.getKoordinationColumnSum(UV_KOORDINIERT_INDEX);
				obj = calculateUvKoord(row);
				break;
			}
		}

		return obj;
	}

	/**
	 * Asks the rechner for every row, so each limit cell costs one pass over all rows.
	 */
	private boolean hasAnyEntgVerdienst() {
		for (int row = 0; row < rows.size(); row++) {
			Float entgVerdienst = rechner.calculateEntgangenerVerdienst(row);
			if (entgVerdienst != null)
				return true;
		}
		return false;
	}

	/**
	 * Spreads the total surplus of this table over the UV. If the surplus exceeds all UV, every
	 * row gets 0; for example, a surplus of 700 against UV of 400 and 200 gives 0. Otherwise rows
	 * with a positive surplus are cut by TaggeldUtils.reduce when their combined UV exceeds the
	 * total. Failing that, every row is cut against the full UV sum. A row that meets none of
	 * these keeps its UV.
	 */
	private Float calculateUvKoord(int row) {
		Float ueberschussTotal = getColumnSum(UEBERSCHUSS_INDEX);
		// A null total means no row produced a surplus, which happens when the rechner's limit sum
		// is null.
		if (ueberschussTotal == null)
			return null;

		Float sumUv = sumUv();
		if (ueberschussTotal > sumUv)
			return 0f;

		Float sumUvWithUeberschuss = sumUvWithUeberschuss();
		TaggeldKoordinationTableRow rowData = rows.get(row);
		Float uv = rowData.getUv();
		if (sumUvWithUeberschuss > ueberschussTotal) {
			Float ueberschuss = calculateUeberschuss(row);
			return ueberschuss != null && ueberschuss > 0 ? TaggeldUtils
					.reduce(uv, ueberschussTotal, sumUvWithUeberschuss) : uv;
		} else if (sumUv > ueberschussTotal)
			return TaggeldUtils.reduce(rowData.getUv(), ueberschussTotal, sumUv);
		return uv;
	}

	/**
	 * Sums UV only over rows whose own surplus is positive; rows with a null UV are skipped.
	 */
	private Float sumUvWithUeberschuss() {
		Float sumUv = 0f;
		for (int i = 0; i < rows.size(); i++) {
			TaggeldKoordinationTableRow r = rows.get(i);
			Float u = calculateUeberschuss(i);
			if (u != null && u > 0 && r.getUv() != null)
				sumUv = sumUv + r.getUv();
		}
		return sumUv;
	}

	/**
	 * Sums UV over all rows, treating null as nothing added. An empty table gives 0.
	 */
	private Float sumUv() {
		Float sumUv = 0f;
		for (int i = 0; i < rows.size(); i++) {
			TaggeldKoordinationTableRow r = rows.get(i);
			if (r.getUv() != null)
				sumUv = sumUv + r.getUv();
		}
		return sumUv;
	}

	/**
	 * Returns null whenever the rechner's summed Koordinationslimite is null. Otherwise
	 * TaggeldUtils computes the surplus from the row's stored IV, UV, Mehrkosten and Einbussen and
	 * the rechner's Verdienst for the row.
	 */
	private Float calculateUeberschuss(int row) {
		Float lim = rechner.getKoordinationColumnSum(KOORDINATIONS_LIMITE_INDEX);
		if (lim == null)
			return null;
		TaggeldKoordinationTableRow rowData = rows.get(row);
		return TaggeldUtils.calculateUeberschuss(rowData.getIv(),
				rowData.getUv(), rowData.getMehrkosten(), rowData.getEinbussen(),
				rechner.calculateEntgangenerVerdienst(row));
	}

	/**
	 * Indices outside the list are ignored, with no event fired.
	 */
	public void deleteRow(int selectedRow) {
		if (selectedRow >= 0 && selectedRow < rows.size()) {
			rows.remove(selectedRow);
			fireTableRowsDeleted(selectedRow, selectedRow);
		}
	}

	/**
	 * An index outside the list counts as an empty row.
	 */
	public boolean isRowEmpty(int rowIndex) {
		if (rowIndex >= 0 && rowIndex < rows.size()) {
			TaggeldKoordinationTableRow row = rows.get(rowIndex);
			return row.isEmpty();
		}
		return true;
	}

	/**
	 * Also resets the red flag, since no user data is left.
	 */
	public void clear() {
		rows.clear();
		red = false;
		fireTableDataChanged();
	}

	public boolean isRed() {
		return red;
	}

	/**
	 * Setzt die rote Kennzeichnung der Tabellendaten.
	 */
	public void setRed(boolean b) {
		red = b;
	}

	public void clearRed() {
		red = false;
	}

	/**
	 * Only looks for a date strictly inside a period, so a date equal to a boundary gives -1. The
	 * last row is never checked. FROM and TO are below 5, so getValueAt needs no column mapping
	 * here.
	 */
	public int getPeriodIndexToSplit(Date date) {
		for (int i = 0; i < rows.size() - 1; i++) {
			Date from = (Date) getValueAt(i, FROM_INDEX);
			Date to = (Date) getValueAt(i, TO_INDEX);
			if (date.after(from) && date.before(to)) {
				return i;
			}
		}
		return -1;
	}

	/**
	 * Cuts a row in two at von. The first part ends the day before, and a copy starts at von with
	 * all other fields the same. For example, 1.1.–31.12. split at 1.7. gives 1.1.–30.6. and
	 * 1.7.–31.12. The clone is made before anything changes, so if it fails the row is left as it
	 * was.
	 */
	public void splitRow(int rowIndex, Date von) {
		TaggeldKoordinationTableRow row1 = rows.get(rowIndex);
		try {
			TaggeldKoordinationTableRow row2 = (TaggeldKoordinationTableRow) row1
					.clone();

			Calendar cal = Calendar.getInstance();
			cal.clear();
			cal.setTime(von);
			cal.add(Calendar.DAY_OF_YEAR, -1);

			row1.setTo(cal.getTime());
			row2.setFrom(von);

			// Both branches insert directly after rowIndex. For the last row, index size equals
			// appending.
			if (rowIndex + 1 <= rows.size() - 1) {
				rows.add(rowIndex + 1, row2);
			} else {
				rows.add(row2);
			}
			fireTableRowsInserted(rowIndex, rowIndex + 1);

		} catch (CloneNotSupportedException e) {
			// Das Clone() wird immer implementiert sein.
		}
	}

	/**
	 * The column count depends on the rechner's option flags, so this must be called after those
	 * change to make the JTable rebuild its columns.
	 */
	public void setInitialized() {
		fireTableStructureChanged();
	}

	/**
	 * The From date of the first row, or null for an empty table or an unset date.
	 */
	public Date getFirstDate() {
		Date date = null;
		if (!rows.isEmpty())
			date = (Date) getValueAt(0, FROM_INDEX);
		return date;
	}

	/**
	 * Scans from the end and returns the first non-null To date, so trailing rows without an end
	 * date are skipped.
	 */
	public Date getLastDate() {
		Date date = null;
		for (int i = rows.size() - 1; i >= 0; i--) {
			date = (Date) getValueAt(i, TO_INDEX);
			if (date != null)
				break;
		}
		return date;
	}

	/**
	 * Takes a real column index. Null cells are skipped, and the result stays null when every cell
	 * is null or there are no rows.
	 */
	public Float getColumnSum(int columnIndex) {
		Float sum = null;
		int size = rows.size();
		// Summe bilden
		for (int rowIndex = 0; rowIndex < size; rowIndex++) {
			Object realValue = getRealValueAt(rowIndex, columnIndex);
			if (realValue != null)
				sum = MathUtils.addNumber(sum, realValue);
		}
		return sum;
	}

	/**
	 * Each partial sum is cut to an int, so fractional parts are dropped.
	 */
	public Integer getIntegerColumnSum(int columnIndex) {
		Integer sum = null;
		int size = rows.size();
		for (int rowIndex = 0; rowIndex < size; rowIndex++) {
			Number res = MathUtils.addNumber(sum,
					(Number) getRealValueAt(rowIndex, columnIndex));
			if (res != null)
				sum = Integer.valueOf(res.intValue());
		}
		return sum;
	}

	/** Mehrkosten Tag Set auf die letzte Zeile der Tabelle */
	public void setMehrkosten(Integer mehrkostenValue) {
		// On an empty table the row index is -1, and setRealValueAt's bounds check turns this into
		// a no-op. The literal 7 is the real Mehrkosten index.
		setRealValueAt(mehrkostenValue, getRowCount() - 1, 7);
	}

	/** Einbussen Tag Set auf die letzte Zeile der Tabelle */
	public void setEinbussen(Integer einbussenValue) {
		// The literal 8 is the real Einbussen index; it too does nothing on an empty table.
		setRealValueAt(einbussenValue, getRowCount() - 1, 8);
	}

	/**
	 * Reverse-mapping offset for a real column: how many hidden columns lie before it. Real 5 and
	 * 6 move by one only when FamZ is hidden.
	 */
	private int getDelta(int col) {
		if (col == 5) {
			return rechner.isFamzSelected() ? 0 : 1;
		}
		if (col == 6) {
			return rechner.isFamzSelected() ? 0 : 1;
		}
		int delta = getDelta();
		if (col == 7)
			return getDeltaForMehrkostenColumn();
		else if (col >= 8) {
			if (delta == 1)
				return 1;
			else if (delta == 2)
				return 2;
			else if (delta == 3)
				return 3;
			return 0;
		} else
			return 0;
	}

	/**
	 * Counts the hidden columns that decide where the real Mehrkosten column lands in the view,
	 * from 0 to 3 depending on the three flags.
	 */
	private int getDeltaForMehrkostenColumn() {
		if (rechner.isFamzSelected()) {
			if (rechner.isMehrkostenSelected())
				return 0;
			else if (rechner.isEinbussenSelected())
				return 1;
			else
				return 2;
		} else {
			if (rechner.isMehrkostenSelected())
				return 1;
			else if (rechner.isEinbussenSelected())
				return 2;
			else
				return 3;
		}
	}

	/**
	 * Offset added to view column 6 to reach its real column. With every option off it is 3, so
	 * view 6 maps to real 9.
	 */
	private int getDeltaForEntgangenerVerdienstColumn() {
		if (rechner.isFamzSelected())
			return 0;
		else if (rechner.isMehrkostenSelected())
			return 1;
		else
			return (rechner.isEinbussenSelected()) ? 2 : 3;
	}

	// Ab Spalte 5 verschieben ausgeblendete optionale Spalten den Index
	private int mapToRealColumn(int col) {
		// Only view columns after the To and invalid columns move, and only when at least one
		// option is hidden.
		if (col > 4 && !(rechner.isFamzSelected() && rechner.isMehrkostenSelected() && rechner.isEinbussenSelected())) {
			int delta = getMissingColumns(col);
			col += delta;
		}

		return col;
	}

	/**
	 * Offset from a view column to its real column for the current flags. With only FamZ selected,
	 * view 7 gets 2 and lands on real 9; with no option selected, view 5 gets 1 and lands on real
	 * 6.
	 */
	private int getMissingColumns(int viewColumn) {
		if (viewColumn == 5) {
			return rechner.isFamzSelected() ? 0 : 1;
		}
		if (viewColumn == 6) {
			return getDeltaForEntgangenerVerdienstColumn();
		}
		if (viewColumn == 7) {
			if (rechner.isFamzSelected()) {
				if (rechner.isMehrkostenSelected())
					return 0;
				else if (rechner.isEinbussenSelected())
					return 1;
				else
					return 2;
			} else {
				if (rechner.isMehrkostenSelected()) {
					return (rechner.isEinbussenSelected()) ? 1 : 2;
				} else if (rechner.isEinbussenSelected())
					return 2;
				else
					return 3;
			}
		} else if (viewColumn >= 8) {
			if (rechner.isFamzSelected()) {
				if (rechner.isMehrkostenSelected())
					return 1;
				if (rechner.isEinbussenSelected())
					return 1;
				else
					return 2;
			}

			if (rechner.isMehrkostenSelected()) {
				return (rechner.isEinbussenSelected()) ? 1 : 2;
			} else if (rechner.isEinbussenSelected())
				return 2;
			return 3;
		} else
			return 0;
	}

	/**
	 * The reverse of mapToRealColumn, used so that isCellEditable can be asked with a view index.
	 */
	public int mapRealColumnToView(int realColumn) {
		if (getDelta() == 0)
			return realColumn;

		if (realColumn > 4) {
			int delta = getDelta(realColumn);
			return realColumn - delta;
		} else
			return realColumn;
	}

	/**
	 * Goes through setRealValueAt for each row, so each change also refreshes that row's Verdienst
	 * and surplus and marks the rechner modified.
	 */
	public void nullifyFamZ() {
		for (int i = 0; i < rows.size(); i++) {
			setRealValueAt(null, i, FAMZ_PRO_JAHR_INDEX);
		}
	}

	/**
	 * True as soon as one row's IV is non-null and not 0; an empty table gives false.
	 */
	public boolean hasIvValues() {
		for (int i = 0; i < getRowCount(); i++) {
			Object ivValue = getRealValueAt(i, IV_INDEX);
			if (ivValue instanceof Float floatVal) {
				if (floatVal.floatValue() != 0.0f) {
					return true;
				}
			}
		}
		return false;
	}

	/**
	 * Must be set before the table is read, since it changes how computed columns are obtained.
	 */
	public void setIsTotalTable(boolean b) {
		isTotalTable = b;
	}

	/**
	 * Both ends count as inside the period. Rows with a missing date are skipped, and the first
	 * match wins.
	 */
	public int getRowForDate(Date date) {
		for (int i = 0; i < getRowCount(); i++) {
			Date from = (Date) getValueAt(i, FROM_INDEX);
			Date to = (Date) getValueAt(i, TO_INDEX);
			if (date != null && from != null && to != null)
				if (!(date.before(from) || date.after(to))) {
					return i;
				}
		}
		return -1;
	}

	/**
	 * Adds the amount to the row's current Mehrkosten. A non-null sum is narrowed to an Integer
	 * because setRealValueAt casts this column to Integer.
	 */
	public void addMehrkosten(Integer betrag, int row) {
		if (row >= 0 && row < rows.size()) {
			Integer currentMehrkosten = (Integer) getRealValueAt(row, MEHRKOSTEN_INDEX);
			Number mehrkosten = MathUtils.addNumber(currentMehrkosten, betrag);
			if (mehrkosten != null)
				mehrkosten = mehrkosten.intValue();
			setRealValueAt(mehrkosten, row, MEHRKOSTEN_INDEX);
		}
	}

	/**
	 * Clears Einbussen on each row through setRealValueAt, so each row that changes fires its own
	 * event.
	 */
	public void nullifyEinbussen() {
		for (int i = 0; i < rows.size(); i++) {
			setRealValueAt(null, i, EINBUSSEN_INDEX);
		}
	}

	public void nullifyMehrkosten() {
		for (int i = 0; i < rows.size(); i++) {
			setRealValueAt(null, i, MEHRKOSTEN_INDEX);
		}
	}

	/**
	 * No bounds check; an invalid row makes the list throw IndexOutOfBoundsException.
	 */
	public Float getIvValue(int row) {
		return rows.get(row).getIv();
	}

}
