/*
 * Builds the two-row interest table of a report: one row for damage interest and one for regress
 * interest. The constructor reads each interest object's on/off flag and stores a label plus
 * either its symbolic end date or a not-considered text. getValue then turns a stored date into a
 * formatted "to" phrase on demand.
 */
package ifactory.leonardo.model;

import com.calbetra.leonardo.gui.messages.InputMessages;
import com.calbetra.leonardo.gui.messages.LeonardoMessages;
import com.calbetra.leonardo.gui.messages.TitlesMessages;
import com.calbetra.leonardo.swing.LeoStringUtilities;

import ifactory.leonardo.gui.panellist.PanelListColumnModel;
import ifactory.leonardo.gui.querytable.PersonsListModel;

import java.util.ArrayList;

/**
 * This class is the data model for the Verzinsung table in the doc documents.
 */

public class ZinsenModel extends PersonsListModel {
	private static final int ATTR_NAME_COL_INDEX = 0;
	/**
	 * Row 0 holds damage interest and row 1 regress interest; each row is a list of its label,
	 * then either the symbolic end date or the not-considered text.
	 */
	private ArrayList<Object> zinsenVec = new ArrayList<Object>();
	/**
	 * These flags tell getValue whether the second entry of a row is a date that needs formatting.
	 */
	private boolean hasSchadenZinsen, hasRegressZinsen;

	/**
	 * Constructs a zinsen table model.
	 * 
	 * @param columnModel the column model
	 * @param manager the model manager
	 */
	public ZinsenModel(PanelListColumnModel columnModel,
					   ObjectSpaceManager manager) {
		super(columnModel, manager, null, null, null, null, false);
		ArrayList<Object> schadenZinsData = new ArrayList<>();
		NamedZins lDirectZins = (NamedZins) fManager.findObject("directzins");
		schadenZinsData.add(LeonardoMessages.getString("rtf.schadenzinsen"));
		
		// When interest is switched on, the second entry is the symbolic value of the
		// "schadenszins-bis" date object; otherwise it is a message text.
		hasSchadenZinsen = lDirectZins.getVerzinsen();
		if (hasSchadenZinsen) {
			NamedDate namedDate = (NamedDate) fManager.findObject("schadenszins-bis");
			schadenZinsData.add(namedDate.getSymbolicValue());
		} else {
			schadenZinsData.add(LeonardoMessages.getString("rtf.notConsidered"));
		}
		zinsenVec.add(schadenZinsData);
		
		ArrayList<Object> regressZinsData = new ArrayList<>();
		regressZinsData.add(InputMessages.getString("zinsen.regress.border"));
		NamedZins lTestZins = (NamedZins) fManager.findObject("zins_regressiv");
		hasRegressZinsen = lTestZins.getVerzinsen();
		if (hasRegressZinsen) {
			NamedDate namedDate = (NamedDate) fManager.findObject("regresszins-bis");
			regressZinsData.add(namedDate.getSymbolicValue());
		} else {
			regressZinsData.add(LeonardoMessages.getString("rtf.notConsidered"));
		}
		zinsenVec.add(regressZinsData);
	}

	@Override
	public NamedObject createWorkingRow() {
		fWorkingRow = null;
		return null;
	}

	@Override
	public boolean mustCreateWorkingRow() {
		return false;
	}

	@Override
	public int getRTFRowCount() {
		// Must match the two rows built in the constructor, because getValue indexes zinsenVec
		// directly by rowIndex.
		return 2;
	}

	/**
	 * Does nothing.
	 */
	@Override
	public void doQuery() {
	}

	@Override
	public Object getValue(final int rowIndex, 
						   final int columnIndex) {
		if (zinsenVec.isEmpty()) {
			return null;
		}
		ArrayList<Object> data = (ArrayList<Object>)zinsenVec.get(rowIndex);
		if (columnIndex == ATTR_NAME_COL_INDEX) {
			return data.get(0);
		}
		// For example, row 0 with hasSchadenZinsen true yields the "to" text plus the formatted
		// date, while with false the stored not-considered text is returned unchanged.
		if ((rowIndex == 0 && hasSchadenZinsen) || (rowIndex == 1 && hasRegressZinsen)) {
			return LeonardoMessages.getString("auslagen.to") + " " + LeoStringUtilities.formatSymbolicDate(data.get(1), fManager, 0);
		} else {
			return data.get(1);
		}
	}

	@Override
	public String getTableTitle() {
		return TitlesMessages.getString("input.capitalisation.zinsen");
	}
	
	public String getRTFAlternativeString() {
		return null;
	}

	@Override
	public boolean isColorAllRows() {
		return true;
	}
}
