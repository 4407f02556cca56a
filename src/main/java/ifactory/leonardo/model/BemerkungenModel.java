/*
 * Supplies a one-row remarks table for RTF output: row 0 holds a date label in the first column
 * and a visa label in every other column, and no query or working row is used. The title adds a
 * run of RTF paragraph breaks after the remarks heading, leaving blank lines before the table.
 */
package ifactory.leonardo.model;

import com.calbetra.leonardo.gui.messages.LeonardoMessages;

import ifactory.leonardo.gui.panellist.PanelListColumnModel;
import ifactory.leonardo.gui.querytable.PersonsListModel;

/**
 * Remarks table model with date and visa fields
 */

public class BemerkungenModel extends PersonsListModel {

	private static final int ATTR_NAME_COL_INDEX = 0;

	public BemerkungenModel(PanelListColumnModel columnModel,
			ObjectSpaceManager manager) {
		super(columnModel, manager, null, null, null, null, false);
	}

	public NamedObject createWorkingRow() {
		fWorkingRow = null;
		return null;
	}

	public boolean mustCreateWorkingRow() {
		return false;
	}

	public int getRTFRowCount() {
		return 1;
	}

	public void doQuery() {
	}

	public Object getValue(int rowIndex, int columnIndex) {
		if (rowIndex < 0) {
			return null; // check working row
		}

		if (rowIndex == 0) {
			// Only column 0 gets the date label; any other column index falls through to the visa
			// label.
			if (columnIndex == ATTR_NAME_COL_INDEX) {
				return LeonardoMessages.getString("rtf.datum");
			} else {
				return LeonardoMessages.getString("rtf.visum");
			}

		} else {
			return null;
		}
	}

	public String getTableTitle() {
		// "\pard\b0\fs18" resets paragraph formatting, turns bold off and sets a 9-point font
		// before the seven empty paragraphs.
		return LeonardoMessages.getString("rtf.bemerkungen")
				+ "\\par\\pard\\b0\\fs18\\par\\par\\par\\par\\par\\par\\par ";
	}

	public boolean isColorAllRows() {
		return true;
	}

	public boolean hasRTFTotalRow() {
		return false;
	}
}
