/*
 * Feeds a read-only four-column report table (label, past, future and total regress) for one
 * insurance, with one row per object returned by the manager's damage query and a total row from
 * getSetTotal. The insurance, its regress percentage object and the case kind are fixed when the
 * model is built, while each doQuery call replaces fRows. getCell and getSetTotal shift the column
 * index for death cases whose capdate is 0, and then both pick values by case kind. Death cases
 * use the percentage object's personal values and a NamedWVWAbzug. Other cases read the pastvalue,
 * futurevalue and value attributes, with the genugtuung share handled separately.
 */
package ifactory.leonardo.gui.masks.report;

import ag.leonardo.core.api.utils.MathUtils;

import com.calbetra.leonardo.gui.messages.ReportMessages;
import com.calbetra.swing.event.IFTableModelEvent;

import ifactory.leonardo.gui.panellist.PanelListColumnModel;
import ifactory.leonardo.gui.querytable.QueryModel;
import ifactory.leonardo.model.NamedObject;
import ifactory.leonardo.model.NamedRegressPercentage;
import ifactory.leonardo.model.NamedWVWAbzug;
import ifactory.leonardo.model.Names;
import ifactory.leonardo.model.ObjectSpaceManager;
import ifactory.rtf.RTFTableData;
import ifactory.tgm.StackedFreeChartHandler;
import ifactory.tgm.VersorgungsschadenChartHandler;
import ifactory.util.GenugtuungUtils;

import java.util.ArrayList;
import java.util.List;

import javax.swing.JComponent;
import javax.swing.event.ChangeEvent;

/**
 * Model für Regress im Report-Modul.
 */
public class TSRegressModel
		extends QueryModel {

	/**
	 * Insurance key used to find the regress percentage object and passed to every GenugtuungUtils
	 * call.
	 */
	private String fInsurance;
	private NamedRegressPercentage fPercentage;
	private int fCaseKind;

	public TSRegressModel(PanelListColumnModel aColumnModel, ObjectSpaceManager aManager, String aInsurance) {
		super(aColumnModel, aManager, null, null, null, false);
		fInsurance = aInsurance;
		// Every value method reads its past, future and total amounts from this one percentage
		// object.
		fPercentage = (NamedRegressPercentage) aManager.findObject(Names.getRegressPercentageID(fInsurance));
		// Read only once, so a later change of "casekind" in the manager only shows in a newly
		// built model; 1 selects the death-case branches.
		fCaseKind = fManager.findInteger("casekind");

	}

	/**
	 * This read-only table has no working row, so the inherited one is cleared and none is
	 * offered.
	 */
	public NamedObject createWorkingRow() {
		fWorkingRow = null;
		return null;
	}

	public void doQuery() {
		// The removal event fires while fRows still holds the old rows, so its index range matches
		// what listeners show; an empty list fires no event.
		if (!fRows.isEmpty()) {
			fireRowRemoved(new IFTableModelEvent(this, 0, fRows.size() - 1));
		}
		fRows = fManager.queryAllDamagesPlusGenugAndRS();
		if (!fRows.isEmpty()) {
			fireRowAdded(new IFTableModelEvent(this, 0, fRows.size() - 1));
		}

	}

	public Object getCell(int aCol, int aRow) {
		// bei Todesfällen, wenn der Kapitalwertstichtag 0 ist
		// werden nur gesamt schaden und total schaden gezeigt (Spalten 1 und 4)
		int column = aCol;
		// The remap is checked on every call because capdate is read fresh. For example, aCol 1
		// becomes 3 (total), and aCol 2 or 3 become 4 or 5, for which getValue returns null,
		// leaving only the label and total filled.
		if (fCaseKind == 1 && fManager.findInteger("capdate") == 0 && column > 0) {
			column = column + 2;
		}
		return getValue(aRow, column);
	}

	public int getColumnCount() {
		// Fixed at four to match cases 0 to 3 in getValue and getSetTotal.
		return 4;
	}

	public Object getSetTotal(int aCol) {
		int column = aCol;
		// Death cases apply the same column shift as getCell, so the total row lines up with the
		// body; shifted columns 4 and 5 fall through to null.
		if (fCaseKind == 1) {
			if (fManager.findInteger("capdate") == 0 && column > 0) {
				column = column + 2;
			}
			switch (column) {
				case 0:
					return ReportMessages.getString("total.regress");
				case 1:
					return MathUtils.newFloat(fPercentage.getPersonalPastTotalValue());
				case 2:
					// A new NamedWVWAbzug is built on each call from the current "wvwabzugdirect"
					// abzug, so the total follows changes to that percentage.
					Number wvwAbzugPercentage = (Number) fManager.findObject("wvwabzugdirect").getAttribute("abzug");
					NamedWVWAbzug wvwAbzug = new NamedWVWAbzug(fPercentage, fManager, wvwAbzugPercentage.floatValue());
					return MathUtils.newFloat(wvwAbzug.getPersonalFutureTotalValue());
				case 3:
					wvwAbzugPercentage = (Number) fManager.findObject("wvwabzugdirect").getAttribute("abzug");
					wvwAbzug = new NamedWVWAbzug(fPercentage, fManager, wvwAbzugPercentage.floatValue());
					return MathUtils.newFloat(wvwAbzug.getPersonalTotalValue());
			}
			return null;
		}
		switch (column) {
			case 0:
				return ReportMessages.getString("total.regress");
			case 1: {
				Number val = (Number) fPercentage.getAttribute("pastvalue");
				// subtract genugtuung if present
				Number genugtuungVal = (Number) fPercentage.getAttribute("pastvalue", "genugtuung");
				val = MathUtils.subtractNumbers(val, genugtuungVal);
				return val;
			}
			case 2: {
				Number val = (Number) fPercentage.getAttribute("futurevalue");
				// subtract genugtuung if present
				Number genugtuungVal = (Number) fPercentage.getAttribute("futurevalue", "genugtuung");
				val = MathUtils.subtractNumbers(val, genugtuungVal);
				return val;
			}
			case 3: {
				Number val = (Number) fPercentage.getAttribute("value");
				// subtract genugtuung if present
				Number genugtuungVal = (Number) fPercentage.getAttribute("value", "genugtuung");
				val = MathUtils.subtractNumbers(val, genugtuungVal);
				// now add the genugtuung regress part again
				List<Double> vec = GenugtuungUtils.getGenugtuungDirektanspruchAndRegress(fManager, fInsurance);
				Number genugtuungRegress = vec.get(1);
				// Example: a value of 1000 less a genugtuung value of 200 gives 800. A regress
				// part of 50 is added back only when hasAnrechenbareVl holds, giving 850;
				// otherwise 0 is added and 800 stays.
				if (!GenugtuungUtils.hasAnrechenbareVl(fManager, fInsurance)) {
					genugtuungRegress = 0.0;
				}
				val = MathUtils.addNumber(val, genugtuungRegress);
				return val;
			}
		}
		return null;
	}

	public Object getValue(int aRow, int aCol) {

		// Rows outside fRows give null, which includes every row when the query found nothing.
		if (aRow >= 0 && aRow < fRows.size()) {
			NamedObject lObject = fRows.get(aRow);
			// The row object's name serves as the congruence key for the per-congruence lookups
			// below.
			String lCongruence = lObject.getName();

			// Death cases get no special genugtuung handling: every row shows its personal past,
			// future and total values.
			if (fCaseKind == 1) {
				switch (aCol) {
					case 0: // schadenersatzanspruch
						return lObject.getAttribute("bezeichnung");
					case 1: // bisheriger
						return fPercentage.getPersonalPastTotalValue(lCongruence);
					case 2: // zukünftiger
						Number wvwAbzugPercentage = (Number) fManager.findObject("wvwabzugdirect").getAttribute("abzug");
						NamedWVWAbzug wvwAbzug = new NamedWVWAbzug(fPercentage, fManager, wvwAbzugPercentage.floatValue());
						return wvwAbzug.getPersonalFutureTotalValue(lCongruence);
					case 3: // total
						wvwAbzugPercentage = (Number) fManager.findObject("wvwabzugdirect").getAttribute("abzug");
						wvwAbzug = new NamedWVWAbzug(fPercentage, fManager, wvwAbzugPercentage.floatValue());
						return wvwAbzug.getPersonalTotalValue(lCongruence);

				}
				return null;
			}

			switch (aCol) {
				case 0: // schadenersatzanspruch
					return lObject.getAttribute("bezeichnung");

				case 1: // bisheriger
					// Bei Genugtuung null returnen
					if ("genugtuung".equals(lCongruence)) {
						return null;
					}

					return fPercentage.getAttribute("pastvalue", lCongruence);

				case 2: // zukünftiger
					// Bei Genugtuung null returnen
					if ("genugtuung".equals(lCongruence)) {
						return null;
					}
					return fPercentage.getAttribute("futurevalue", lCongruence);

				case 3: // total
					// Genugtuung rows leave past and future empty and show in total only a
					// positive regress part, and only when hasAnrechenbareVl holds, matching what
					// getSetTotal adds back.
					if ("genugtuung".equals(lCongruence)) {
						// only show in total the distributed part to the
						// distributable regress
						List<Double> vec = GenugtuungUtils.getGenugtuungDirektanspruchAndRegress(fManager, fInsurance);
						Number genugtuungRegress = vec.get(1);
						if ((genugtuungRegress.doubleValue() > 0.0) && GenugtuungUtils.hasAnrechenbareVl(fManager, fInsurance)) {
							return genugtuungRegress;
						} else {
							return null;
						}
					}
					return fPercentage.getAttribute("value", lCongruence);
			}
		}
		return null;
	}

	/**
	 * Methode wird nicht gebraucht.
	 */
	public boolean mustCreateWorkingRow() {
		return false;
	}

	/**
	 * Methode wird nicht gebraucht.
	 */
	public void removeRow(int arg0) {
	}

	/**
	 * Methode wird nicht gebraucht.
	 */
	public void setValue(int row, int col, Object value) {
	}

	public boolean isColorAllRows() {
		return false;
	}

	public boolean rowHasSubTable(int aRow) {
		return false;
	}

	public int getRTFSubTableColumnCount(int aRow) {
		return 0;
	}

	public int getRTFSubTableRowCount(int aRow) {
		return 0;
	}

	public String getRTFSubTableValue(int aRow, int row, int col) {
		return "";
	}

	public String getRTFAlternativeString() {
		return null;
	}

	public boolean hasRTFTotalRow() {
		return false;
	}

	public List<RTFTableData> getTablesList() {
		return null;
	}

	public List<Integer> getSpecialRows() {
		return new ArrayList<Integer>();
	}

	public StackedFreeChartHandler getStackedFreeChartHandler() {
		return null;
	}

	public VersorgungsschadenChartHandler getVersorgungsschadenChartHandler() {
		return null;
	}

	public String getTableFootnote() {
		return null;
	}

	public boolean isNormalTextRTFAlternativeString() {
		return false;
	}

	public void setVectorsSize(int aColumnCount) {
	}

	public void restoreWorkingRowAttributes() {
	}

	@Override
	public Object getCellTotal(int aRow) {
		return null;
	}

	public String getRTFFooterValue(int aCol) {
		return null;
	}

	public String getRTFRowHeader(int aRow) {
		return null;
	}

	public JComponent getRowRenderer() {
		return null;
	}

	public String getTableTitle() {
		return "";
	}

	public void stateChanged(ChangeEvent ev) {

	}

	public List<Integer> getWideColumns() {
		return new ArrayList<Integer>();
	}

	public void setWideColumns(List<Integer> v) {
	}

	public List<List<Object>> getCommentsVector() {
		return new ArrayList<List<Object>>();
	}
}
