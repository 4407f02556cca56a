/*
 * Supplies a nine-row, two-column RTF summary of future care damage. Column 0 holds a localized
 * label and column 1 holds the value, which is mostly a field of the RTFData. Row 4 holds the
 * liability quota with " %" appended, and row 5 holds the text of the division rule. getValue
 * sends each row to its own helper, and hasData uses those helpers to decide whether the table has
 * anything to show.
 */
package ifactory.leonardo.model;

import ag.leonardo.leonardo.utils.LeoQuotenVorrechtUtils;

import com.calbetra.leonardo.gui.messages.LeonardoMessages;

import ifactory.leonardo.gui.panellist.PanelListColumnModel;
import ifactory.leonardo.gui.querytable.PersonsListModel;
import ifactory.rtf.RTFData;

public class CareFutureSummaryModel extends PersonsListModel {
	private RTFData rtfData;

	public CareFutureSummaryModel(PanelListColumnModel lColumnModel,
			ObjectSpaceManager manager, RTFData rtfData) {
		super(lColumnModel, manager, null, null, null, null, false);
		this.rtfData = rtfData;
	}

	public NamedObject createWorkingRow() {
		fWorkingRow = null;
		return null;
	}

	public boolean mustCreateWorkingRow() {
		return false;
	}

	public int getRTFRowCount() {
		return 9;
	}

	/**
	 * Rows 0, 4 and 5 are left-aligned; every other row uses the superclass alignment.
	 */
	public int getRTFAlignment(int row, int col) {
		switch (row) {
		case 5:
		case 4:
		case 0:
			return ALIGN_LEFT;
		default:
			return super.getRTFAlignment(row, col);
		}
	}

	public void doQuery() {
	}

	/**
	 * Each helper returns the label for column 0, the value for column 1 and null for any other
	 * column. A row above 8 returns null.
	 */
	public Object getValue(int rowIndex, int columnIndex) {
		if (rowIndex < 0)
			return null;

		switch (rowIndex) {
		case 0:
			return getValueRow0(columnIndex);
		case 1:
			return getValueRow1(columnIndex);
		case 2:
			return getValueRow2(columnIndex);
		case 3:
			return getValueRow3(columnIndex);
		case 4:
			return getValueRow4(columnIndex);
		case 5:
			return getValueRow5(columnIndex);
		case 6:
			return getValueRow6(columnIndex);
		case 7:
			return getValueRow7(columnIndex);
		case 8:
			return getValueRow8(columnIndex);
		}

		// should not happen
		return null;
	}

	private Object getValueRow8(int columnIndex) {
		if (columnIndex == 0)
			return LeonardoMessages.getString("border.regress");

		if (columnIndex == 1)
			return rtfData.getField("quotedcareregress.futurevalue");

		return null;
	}

	private Object getValueRow7(int columnIndex) {
		if (columnIndex == 0)
			return LeonardoMessages.getString("Direktschaden");

		if (columnIndex == 1)
			return rtfData.getField("quotedcaredirect.futurevalue");

		return null;
	}

	private Object getValueRow6(int columnIndex) {
		if (columnIndex == 0) { // The name or string to show
			return LeonardoMessages.getString("schaetzung.schadenersatz");
		} else if (columnIndex == 1) {
			return rtfData.getField("quotedcaredamage.futurevalue");
		}
		return null;
	}

	private Object getValueRow5(int columnIndex) {
		if (columnIndex == 0) { // The name or string to show
			return LeonardoMessages.getString("rtf.teilungsregel"); //$NON-NLS-1$
		} else if (columnIndex == 1) {
			return getQuotenTeilungsregelString(fManager);
		}
		return null;
	}

	private Object getValueRow4(int columnIndex) {
		if (columnIndex == 0) { // The name or string to show
			return LeonardoMessages.getString("haftung.haftungsquotetitle");
		} else if (columnIndex == 1) {
			// Always a non-empty String, because of the appended " %".
			return rtfData.getField("caredamage.liability") + " %";
		}
		return null;
	}

	private Object getValueRow3(int columnIndex) {
		if (columnIndex == 0) { // The name or string to show
			return LeonardoMessages.getString("rtf.ungedeckter.schaden");

		} else if (columnIndex == 1) {
			return rtfData.getField("caredirect.futurevalue");
		}
		return null;
	}

	private Object getValueRow2(int columnIndex) {
		if (columnIndex == 0) { // The name or string to show
			return LeonardoMessages
					.getString("rtf.anrechenbare.versicherungsleist.kap"); //$NON-NLS-1$
		} else if (columnIndex == 1) {
			return rtfData.getField("careregress.futurevalue");
		}
		return null;
	}

	private Object getValueRow1(int columnIndex) {
		if (columnIndex == 0) { // The name or string to show
			return LeonardoMessages
					.getString("rtf.haftpflichtrechtlicher.schaden.100.kap"); //$NON-NLS-1$
		} else if (columnIndex == 1) {
			return rtfData.getField("caredamage.futurevalue");
		}
		return null;
	}

	private Object getValueRow0(int columnIndex) {
		if (columnIndex == 0) { // The name or string to show
			return LeonardoMessages.getString("schaetzung.kapitalisierung");
		} else if (columnIndex == 1) {
			return rtfData.getField("caredamage.cap");
		}
		return null;
	}

	public String getTableTitle() {
		return LeonardoMessages
				.getString("rtf.schaden.ab.rechnungstag");
	}

	public boolean isColorAllRows() {
		return true;
	}

	public boolean hasData() {
		// Checks column 1 of rows 1 to 8 but skips rows 4 and 5, since those always hold text. Row
		// 4 could never match the empty markers because of its " %" suffix. Example: if every
		// checked field is "0", "-", "" or null, the result is false.
		for (int i = 1; i < 9; i++) {
			if (i != 4 && i != 5) {
				Object value = getValue(i, 1);
				if (value != null && !value.equals("")
						&& !value.equals("0") && !value.equals("-")) {
					return true;
				}
			}
		}
		return false;
	}

	/**
	 * Method 0 in ATSG mode for "damagebetr" uses the surplus suffix text, and every other case
	 * uses the "divide.method" field. The manager is cast to Scenario for the mode check.
	 */
	private String getQuotenTeilungsregelString(ObjectSpaceManager manager) {
		int method = LeoQuotenVorrechtUtils.getMethod(manager);
		if ((method == 0)
				&& LeoQuotenVorrechtUtils.isAtsgMode("damagebetr",
						(Scenario) manager))
			return LeoQuotenVorrechtUtils.getUeberschussSuffix("damagebetr",
					manager, false);

		return rtfData.getField("divide.method"); //$NON-NLS-1$
	}

}
