/*
 * Supplies an eight-row, two-column summary table for RTF output. Column 0 of each row holds a
 * localized label and column 1 holds a value read from named fields of the RTFData passed in. The
 * divide rule row is the exception: it may take its text from the LeoQuotenVorrechtUtils settings
 * on the manager instead. The table is read-only, with no working row and an empty doQuery, so
 * getValue looks up every cell afresh on each call. hasData lets callers skip the table when the
 * value column holds only empty, zero or dash entries.
 */
package ifactory.leonardo.model;

import ag.leonardo.leonardo.utils.LeoQuotenVorrechtUtils;

import com.calbetra.leonardo.gui.messages.LeonardoMessages;

import ifactory.leonardo.gui.panellist.PanelListColumnModel;
import ifactory.leonardo.gui.querytable.PersonsListModel;
import ifactory.rtf.RTFData;

public class CostsPastSummaryModel extends PersonsListModel {
	/**
	 * Source of every value-column field, and of the divide rule unless ATSG mode applies; set
	 * once in the constructor.
	 */
	private RTFData rtfData;
	
	public CostsPastSummaryModel(PanelListColumnModel columnModel,
			ObjectSpaceManager manager, RTFData rtfData) {
		super(columnModel, manager, null, null, null, null, false);
		this.rtfData = rtfData;
	}

	public NamedObject createWorkingRow() {
		// Clearing fWorkingRow and returning null, together with mustCreateWorkingRow returning
		// false, keeps the table without an editable extra row.
		fWorkingRow = null;
		return null;
	}

	public boolean mustCreateWorkingRow() {
		return false;
	}

	public int getRTFRowCount() {
		// Must match the cases 0 to 7 in getValue and the loop bound in hasData; any row past 7
		// would have only null cells.
		return 8;
	}
	
	/**
	 * For example, row 3 or row 4 in any column gives ALIGN_LEFT, while row 5 takes the superclass
	 * alignment.
	 */
	public int getRTFAlignment(int rowIndex, int columnIndex) {
		// liability and divide rule rows use ALIGN_LEFT
		return (rowIndex == 4 || rowIndex == 3)? ALIGN_LEFT : super.getRTFAlignment(rowIndex, columnIndex);
	}

	public void doQuery() {
	}

	public Object getValue(int rowIndex, int columnIndex) {
		// Negative indices and indices above 7 both give null; in every row, columns other than 0
		// and 1 also give null.
		if (rowIndex < 0) {
			return null;
		}
		switch (rowIndex) {
			case 0: return getRow0Value(columnIndex);
			case 1: return getRow1Value(columnIndex);
			case 2: return getRow2Value(columnIndex);
			case 3: return getRow3Value(columnIndex);
			case 4: return getRow4Value(columnIndex);
			case 5: return getRow5Value(columnIndex);
			case 6: return getRow6Value(columnIndex);
			case 7: return getRow7Value(columnIndex);
		}
		return null;
	}

	private Object getRow7Value(int columnIndex) {
		if (columnIndex == 0) {
			return LeonardoMessages.getString("border.regress");
		}
		if (columnIndex == 1) {
			return rtfData.getField("quotedcostregress.pastvalue");
		}
		return null;
	}

	private Object getRow6Value(int columnIndex) {
		if (columnIndex == 0) {
			return LeonardoMessages.getString("Direktschaden");
		}
		if (columnIndex == 1) {
			return rtfData.getField("quotedcostdirect.pastvalue");
		}
		return null;
	}

	private Object getRow5Value(int columnIndex) {
		if (columnIndex == 0) {
			return LeonardoMessages.getString("schaetzung.schadenersatz");
		}
		if (columnIndex == 1) {
			return rtfData.getField("quotedcostdamage.pastvalue");
		}
		return null;
	}

	private Object getRow4Value(int columnIndex) {
		if (columnIndex == 0) {
			return LeonardoMessages.getString("rtf.teilungsregel");
		}
		if (columnIndex == 1) {
			return getQuotenTeilungsregelString(fManager);
		}
		return null;
	}

	private Object getRow3Value(int columnIndex) {
		if (columnIndex == 0) {
			return LeonardoMessages.getString("haftung.haftungsquotetitle");
		}
		if (columnIndex == 1) {
			// The percent sign is appended to whatever the field gives, so this cell is never
			// null.
			return rtfData.getField("costdamage.liability") + " %";
		}
		return null;
	}

	private Object getRow2Value(int columnIndex) {
		if (columnIndex == 0) {
			return LeonardoMessages.getString("rtf.ungedeckter.schaden");
		}
		if (columnIndex == 1) {
			return rtfData.getField("costdirect.pastvalue");
		}
		return null;
	}

	private Object getRow1Value(int columnIndex) {
		if (columnIndex == 0) {
			return LeonardoMessages.getString("rtf.total.anrechenbare.versicherungsleistungen");
		}
		if (columnIndex == 1) {
			return rtfData.getField("costregress.pastvalue");
		}
		return null;
	}

	private Object getRow0Value(int columnIndex) {
		if (columnIndex == 0) {
			return LeonardoMessages.getString("rtf.haftpflichtrechtlicher.schaden.100");
		}
		if (columnIndex == 1) {
			return rtfData.getField("costdamage.pastvalue");
		}
		return null;
	}

	public String getTableTitle() {
		return LeonardoMessages.getString("rtf.schaden.bis.rechnungstag");
	}
	
	public boolean isColorAllRows() {
		return true;
	}
	
	public boolean hasData() {
		// we need to exclude the liability percent row and the divide rule row
		for (int i = 0; i < 8; i++) {
			if (i == 3 || i == 4) {
				continue;
			}
			// Only column 1 is tested, and a value counts only if it is not null, "", "0" or "-".
			// For example, row 0 holding "0" and row 1 holding "250" give true at row 1.
			Object obj = getValue(i, 1);
			if (obj != null && !obj.equals("") && !obj.equals("0") && !obj.equals("-")) {
				return true;
			}
		}
		return false;
	}
	
	private String getQuotenTeilungsregelString(ObjectSpaceManager manager) {
		// Mode 0 together with ATSG mode for "damagekosten" selects the surplus suffix text; any
		// other case uses the "divide.method" field. The Scenario cast runs only when mode is 0,
		// because && short-circuits, so only that path needs the manager to be a Scenario.
		int mode = LeoQuotenVorrechtUtils.getMethod(manager);
		if (mode == 0 && LeoQuotenVorrechtUtils.isAtsgMode("damagekosten", (Scenario)manager)) {
			return LeoQuotenVorrechtUtils.getUeberschussSuffix("damagekosten", manager, true);
		} else {
			return rtfData.getField("divide.method");
		}
	}
}
