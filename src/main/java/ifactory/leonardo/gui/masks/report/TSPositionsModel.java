/*
 * Read-only table model that lists the damage positions of a case for screen and report output.
 * doQuery fetches all damages plus the Genugtuung row from the ObjectSpaceManager, inserts the
 * Rentenschaden position at index 1 when "rentenmethode" is 1, and always appends lawyer costs
 * last. getValue picks the cell logic by row name: Genugtuung and lawyer-cost rows have their own
 * column rules, and every other row gets quota, label and flags here and its amounts from
 * getRowValue. fDeath, fixed from "casekind" in the constructor, switches each path between
 * per-person totals as floats and per-congruence values. doQuery must run before cells are read,
 * because it caches the Genugtuung amounts.
 */
package ifactory.leonardo.gui.masks.report;

import ag.leonardo.core.api.utils.MathUtils;
import ag.leonardo.leonardo.utils.LeoRentenschadenTimelinesUtils;

import com.calbetra.swing.event.IFTableModelEvent;

import ifactory.leonardo.gui.panellist.PanelListColumnModel;
import ifactory.leonardo.gui.querytable.QueryModel;
import ifactory.leonardo.model.NamedObject;
import ifactory.leonardo.model.NamedQuota;
import ifactory.leonardo.model.ObjectSpaceManager;
import ifactory.leonardo.model.Queries;
import ifactory.leonardo.model.RSValue;
import ifactory.rtf.RTFTableData;
import ifactory.tgm.StackedFreeChartHandler;
import ifactory.tgm.VersorgungsschadenChartHandler;
import ifactory.util.GenugtuungUtils;

import java.util.ArrayList;
import java.util.List;

import javax.swing.JComponent;
import javax.swing.event.ChangeEvent;

public class TSPositionsModel extends QueryModel {

	/**
	 * True when "casekind" is 1. It is read only once, in the constructor, so a later change of
	 * the case kind does not reach an existing model.
	 */
	private boolean fDeath;

	/**
	 * Cached by doQuery from element 0 of the Genugtuung split, with regress taken from element 1.
	 * Both are refreshed only when fDeath is false and are read only by the invalidity branch of
	 * getGenugtuungValue. Until then they keep Java's default of 0.0.
	 */
	private double genugtuungDirectSchaden;
	private double genugtuungRegress;

	public TSPositionsModel(PanelListColumnModel columnModel, ObjectSpaceManager manager) {
		super(columnModel, manager, null, null, null, false);

		fDeath = (manager.findInteger("casekind") == 1);
	}

	/**
	 * The model has no working row: the field is cleared and null is returned, which matches
	 * mustCreateWorkingRow returning false.
	 */
	public NamedObject createWorkingRow() {
		fWorkingRow = null;
		return null;
	}

	/**
	 * Listeners first get a removal event for the old rows, and the list is swapped only after
	 * that, so the event still covers the old index range.
	 */
	public void doQuery() {
		if(!fRows.isEmpty())
			fireRowRemoved(new IFTableModelEvent(this, 0, fRows.size() - 1));

		// The list returned here is changed in place by the add calls below, so it must be
		// mutable.
		fRows = fManager.queryAllDamagesPlusGenug();

		// bei Rentenmethode 1 wird die Position Rentenschaden zusätzlich eingefügt
		if(fManager.findInteger("rentenmethode") == 1)
			fRows.add(1, fManager.findObject("damageincrente"));

		// die Anwaltskosten werden immer als letzte Position angehängt
		fRows.add(fManager.findObject("lawyercosts"));

		if (!fRows.isEmpty()) {
			// The Genugtuung split is only computed for invalidity cases. Death cases read
			// per-person totals directly in getGenugtuungValue.
			if(fDeath == false) {
				// Element order matters: index 0 is taken as the direct share and index 1 as the
				// regress share.
				List<Double> vec = GenugtuungUtils.getGenugtuungDirektanspruchAndRegress(fManager);
				genugtuungDirectSchaden = vec.get(0);
				genugtuungRegress = vec.get(1);
			}
			// The event covers the whole new list. For example, 8 damages plus Rentenschaden plus
			// lawyer costs give rows 0 to 9.
			fireRowAdded(new IFTableModelEvent(this, 0, fRows.size() - 1));
		}
	}

	//***************************
	// TableModel implementation
	//***************************

	public int getColumnCount() {
		// Columns 0 to 13. Column 12 is always TRUE for every row kind, and column 13 is only
		// filled for ordinary damage rows.
		return 14;
	}

	//*********
	// Methods
	//*********

	private Object getGenugtuungValue(NamedObject lObject, int columnIndex) {
		// The row name serves as the congruence key for quota and akonto lookups. In death cases
		// every amount is a per-person total wrapped as a float. In invalidity cases columns 3 and
		// 6 use the values cached by doQuery.
		String lCongruence = lObject.getName();
		if (fDeath) {
			switch (columnIndex) {
			case 0:
				return MathUtils.newFloat(lObject.getPersonalTotalValue());
			case 1:
				// The object found under the quota name is cast to NamedQuota, so any other type
				// there fails with a ClassCastException.
				NamedQuota lQuota = (NamedQuota) fManager.findObject(Queries.getQuotaName(lCongruence));
				return lQuota.getPercent();
			case 2:
				return lObject.getAttribute("bezeichnung");
			case 3:
				return MathUtils.newFloat(fManager.findObject(Queries.getQuotedDirectName("genugtuung")).getPersonalTotalValue(lCongruence));
			case 4:
				return MathUtils.newFloat(fManager.findObject("akontoharmed").getPersonalTotalValue(lCongruence));
			case 5:
				// The remainder subtracts this congruence's akonto from the total without a
				// congruence argument. For example, a direct total of 5000 and akontoharmed of
				// 1200 give 3800.
				return MathUtils.newFloat(MathUtils.subtractFloat(fManager.findObject(Queries.getQuotedDirectName("genugtuung")).getPersonalTotalValue(), fManager.findObject("akontoharmed").getPersonalTotalValue(lCongruence)));
			case 6:
				return MathUtils.newFloat(fManager.findObject(Queries.getQuotedRegressName("genugtuung")).getPersonalTotalValue(lCongruence));
			case 7:
				return MathUtils.newFloat(fManager.findObject("akontoregress").getPersonalTotalValue(lCongruence));
			case 8:
				return MathUtils.newFloat(MathUtils.subtractFloat(fManager.findObject(Queries.getQuotedRegressName("genugtuung")).getPersonalTotalValue(), fManager.findObject("akontoregress").getPersonalTotalValue(lCongruence)));
			case 9:
				return MathUtils.newFloat(fManager.findObject(Queries.getQuotedTotalName("genugtuung")).getPersonalTotalValue(lCongruence));
			case 10:
				return MathUtils.newFloat(fManager.findObject("akonto").getPersonalTotalValue(lCongruence));
			case 11:
				return MathUtils.newFloat(MathUtils.subtractFloat(fManager.findObject(Queries.getQuotedTotalName("genugtuung")).getPersonalTotalValue(), fManager.findObject("akonto").getPersonalTotalValue(lCongruence)));
			case 12:
				return Boolean.TRUE; // Ja, diese Kongruenz soll berechnet werden
			default:
				return null;
			}
		} else {
			switch (columnIndex) {
			case 0:
				// Invalidity values are returned as stored, not wrapped with MathUtils.newFloat as
				// in the death branch.
				return lObject.getValue();
			case 1:
				NamedQuota lQuota = (NamedQuota) fManager.findObject(Queries.getQuotaName(lCongruence));
				return lQuota.getPercent();
			case 2:
				return lObject.getAttribute("bezeichnung");
			case 3:
				return genugtuungDirectSchaden;
			case 4:
				return fManager.findObject("akontoharmed").getValue(lCongruence);
			case 5:
				// Remaining direct claim = cached direct share minus akontoharmed. For example,
				// 8000 - 3000 = 5000.
				return MathUtils.subtractNumbers(genugtuungDirectSchaden, (Number)fManager.findObject("akontoharmed").getValue(lCongruence));
			case 6:
				return genugtuungRegress;
			case 7:
				return fManager.findObject("akontoregress").getValue(lCongruence);
			case 8:
				// Same pattern for regress. For example, a cached regress of 2000 and
				// akontoregress of 500 give 1500.
				return MathUtils.subtractNumbers(genugtuungRegress, (Number)fManager.findObject("akontoregress").getValue(lCongruence));
			case 9:
				return fManager.findObject(Queries.getQuotedTotalName("genugtuung")).getValue(lCongruence);
			case 10:
				return fManager.findObject("akonto").getValue(lCongruence);
			case 11:
				return MathUtils.subtractNumbers((Number)fManager.findObject(Queries.getQuotedTotalName("genugtuung")).getValue(lCongruence), (Number)fManager.findObject("akonto").getValue(lCongruence));
			case 12:
				return Boolean.TRUE; // Ja, diese Kongruenz soll berechnet werden
			default:
				return null;
			}
		}
	}

	/**
	 * Lawyer costs have only a direct side: columns 6 to 8 stay empty. The total adds the quoted
	 * regress of this congruence to the quoted lawyer-cost total.
	 */
	private Object getAnwaltskostenValue(NamedObject lObject, int columnIndex) {
		String lCongruence = lObject.getName();
		switch (columnIndex) {
		case 0: 
			return lObject.getValue();
		case 1:
			NamedQuota lQuota = (NamedQuota) fManager.findObject(Queries.getQuotaName(lCongruence));
			return lQuota.getPercent();
		case 2:
			return lObject.getAttribute("bezeichnung");
		case 3:
			return fManager.findObject(Queries.getQuotedTotalName("lawyercosts")).getValue();
		case 4:
			return fManager.findObject("akontoharmed").getValue(lCongruence);
		case 5:
			// Lawyer-cost total minus akontoharmed for this congruence. For example, 2000 - 800 =
			// 1200.
			return MathUtils.subtractNumbers((Number)fManager.findObject(Queries.getQuotedTotalName("lawyercosts")).getValue(), (Number)fManager.findObject("akontoharmed").getValue(lCongruence));
		case 6:
			return null;
		case 7:
			return null;
		case 8:
			return null;
		case 9:
			return MathUtils.addNumber(fManager.findObject(Queries.getQuotedTotalName("lawyercosts")).getValue(), fManager.findObject("quotedregress").getValue(lCongruence));
		case 10:
			return fManager.findObject("akonto").getValue(lCongruence);
		case 11:
			// Column 9 minus akonto. For example, lawyer costs 2000 plus regress 500 = 2500, and
			// with akonto 1000 the result is 1500.
			return MathUtils.subtractNumbers(MathUtils.addNumber(fManager.findObject(Queries.getQuotedTotalName("lawyercosts")).getValue(), fManager.findObject("quotedregress").getValue(lCongruence)), (Number)fManager.findObject("akonto").getValue(lCongruence) );
		case 12:
			return Boolean.TRUE; // Ja, diese Kongruenz soll berechnet werden
		default:
			return null;
		}
	}

	/**
	 * Only columns 0 and 3 to 11 produce numbers. Columns 1, 2, 12 and 13 fall to default and
	 * yield null, because getValue handles them itself.
	 */
	public Number getRowValue(NamedObject object, String congruence, int columnIndex) {
		if (fDeath) return getDeathRowValue(object, congruence, columnIndex);
		else return getInvalidityRowValue(object, congruence, columnIndex);
	}

	/**
	 * For RSValue rows the amounts come from the Rentenschaden timeline utilities. For other rows
	 * they come from manager objects keyed by congruence. The RSValue remainders in columns 5, 8
	 * and 11 are computed here as total minus akonto, while other rows read stored
	 * "...minusakonto" objects.
	 */
	private Number getInvalidityRowValue(NamedObject object, String congruence, int columnIndex) {
		switch (columnIndex) {
		case 0 :
			if(object instanceof RSValue) 
				return LeoRentenschadenTimelinesUtils.getTotalRentenschaden(fManager);
			else
				return (Number)object.getValue();
		case 3 : 
			if(object instanceof RSValue) 
				return LeoRentenschadenTimelinesUtils.getTotalRentenschadenDirectDamage(fManager);
			else
				return (Number)fManager.findObject("quoteddirectdamage").getValue(congruence);
		// Akonto columns 4, 7 and 10 have no RSValue case: both kinds of row read them by
		// congruence.
		case 4:
			return (Number)fManager.findObject("akontoharmed").getValue(congruence);
		case 5:
			if(object instanceof RSValue)
				return MathUtils.subtractNumbers(LeoRentenschadenTimelinesUtils.getTotalRentenschadenDirectDamage(fManager), (Number)fManager.findObject("akontoharmed").getValue(congruence));
			else
				return (Number)fManager.findObject("directminusakonto").getValue(congruence);
		case 6 :
			if(object instanceof RSValue)
				return LeoRentenschadenTimelinesUtils.getTotalRentenschadenRegress(fManager);
			else
				return (Number)fManager.findObject("quotedregress").getValue(congruence);
		case 7 :
			return (Number)fManager.findObject("akontoregress").getValue(congruence);
		case 8 :
			if(object instanceof RSValue)
				return MathUtils.subtractNumbers(LeoRentenschadenTimelinesUtils.getTotalRentenschadenRegress(fManager), (Number)fManager.findObject("akontoregress").getValue(congruence));
			else
				return (Number)fManager.findObject("regressminusakonto").getValue(congruence);
		case 9 :
			if(object instanceof RSValue)
				return LeoRentenschadenTimelinesUtils.getReducedTotalRentenschaden(fManager);
			else
				return (Number)fManager.findObject("quoteddamage").getValue(congruence);
			 
		case 10 : 
			return (Number)fManager.findObject("akonto").getValue(congruence);
		case 11 :
			if(object instanceof RSValue)
				return MathUtils.subtractNumbers(LeoRentenschadenTimelinesUtils.getReducedTotalRentenschaden(fManager), (Number)fManager.findObject("akonto").getValue(congruence));
			else
				return (Number)fManager.findObject("totalminusakonto").getValue(congruence);

		default: 
			return null;
		}
	}

	/**
	 * Death cases have no RSValue case. Every amount is a per-person total for the congruence,
	 * taken from the "wvwabzug..." objects or the akonto and remainder objects and wrapped as a
	 * float.
	 */
	private Number getDeathRowValue(NamedObject object, String congruence, int columnIndex) {	
		switch (columnIndex) {
		 case 0 : return MathUtils.newFloat(object.getPersonalTotalValue());
		case 3 : return MathUtils.newFloat(fManager.findObject("wvwabzugdirect").getPersonalTotalValue(congruence));
		case 4 : return MathUtils.newFloat(fManager.findObject("akontoharmed").getPersonalTotalValue(congruence));
		case 5 : return MathUtils.newFloat(fManager.findObject("directminusakonto").getPersonalTotalValue(congruence));
		case 6 : return MathUtils.newFloat(fManager.findObject("wvwabzugregress").getPersonalTotalValue(congruence));
		case 7 : return MathUtils.newFloat(fManager.findObject("akontoregress").getPersonalTotalValue(congruence));
		case 8 : return MathUtils.newFloat(fManager.findObject("regressminusakonto").getPersonalTotalValue(congruence));
		case 9 : return MathUtils.newFloat(fManager.findObject("wvwabzugtotal").getPersonalTotalValue(congruence));
		case 10 : return MathUtils.newFloat(fManager.findObject("akonto").getPersonalTotalValue(congruence));
		case 11 : return MathUtils.newFloat(fManager.findObject("totalminusakonto").getPersonalTotalValue(congruence));
		default: return null;
		}
	}

	//*************************
	// AbstractModel overrides
	//*************************

	public Object getValue(int rowIndex, int columnIndex) {
		// An out-of-range row returns null instead of throwing, so a view that is briefly out of
		// step with fRows after doQuery still renders.
		if (rowIndex < 0 || rowIndex >= fRows.size())
			return null;
		NamedObject lObject = fRows.get(rowIndex);
		String lCongruence = lObject.getName();
		// Names are compared exactly. Only rows named "genugtuung" and "lawyercosts" leave the
		// shared column handling below.
		if(lCongruence.equals("genugtuung"))
			return getGenugtuungValue(lObject, columnIndex);
		else if(lCongruence.equals("lawyercosts"))
			return getAnwaltskostenValue(lObject, columnIndex);
		else {
			if (columnIndex == 1) {
				NamedQuota lQuota = (NamedQuota) fManager.findObject(Queries.getQuotaName(lCongruence));
				return lQuota.getPercent();
			} else if (columnIndex == 2) {
				return lObject.getAttribute("bezeichnung");
			} else if (columnIndex == 12) {
				return Boolean.TRUE; // Ja, diese Kongruenz soll berechnet werden
			} else if (columnIndex == 13) {
				// Only the "damageincome" row under rentenmethode 2 shows true here. Every other
				// row returns false.
				return (lCongruence.equals("damageincome") && fManager.findInteger("rentenmethode") == 2); // altes Vorgehen, IV separat !
			} else {
				// Handles columns 0 and 3 to 11, and also any index beyond 13, which ends as null
				// in getRowValue.
				return getRowValue(lObject, lCongruence, columnIndex);
			}
		}
	}

	public boolean mustCreateWorkingRow() {
		return false; // wir haben keine Arbeitszeile
	}

	public void removeRow(int row) {
		// can't remove since doesn't have a working row
	}

	/**
	 * Edits are ignored, so the table stays read-only whatever the view sends.
	 */
	public void setValue(int rowIndex, int columnIndex, Object value) {
	}

	//*********************************
	// RTFTableDataSource Implementation
	//*********************************

	public boolean isColorAllRows() {
		return false;
	}

	public boolean rowHasSubTable(int row) {
		// FIXME: implement
		return false;
	}

	public int getRTFSubTableColumnCount(int row) {
		// FIXME: implement
		return 0;
	}

	public int getRTFSubTableRowCount(int row) {
		// FIXME: implement
		return 0;
	}

	public String getRTFSubTableValue(int row, int subRow, int subCol) {
		// FIXME: implement
		return "";
	}

	// Tabellenzeile mit dieser Konstantzeichenfolge ersetzen
	public String getRTFAlternativeString() {
		return null;
	}

	public boolean hasRTFTotalRow() {
		return false;
	}

	public List<RTFTableData> getTablesList() {
		List<RTFTableData> tablesList = new ArrayList<RTFTableData>();
		// Returns a list of size one whose single entry is null, rather than an empty list.
		tablesList.add(null); // 'speciel row number' bei den TS-Positionen nicht benutzt
		return tablesList;
	}

	public List<Integer> getSpecialRows() {
		return new ArrayList<Integer>();
	}

	/**
	 * This model provides no charts: both chart handlers return null.
	 */
	public StackedFreeChartHandler getStackedFreeChartHandler() {
		return null;
	}

	public VersorgungsschadenChartHandler getVersorgungsschadenChartHandler() {
		return null;
	}

	@Override
	public String getTableFootnote() {
		return null;
	}

	@Override
	public boolean isNormalTextRTFAlternativeString() {
		return false;
	}

	@Override
	public void setVectorsSize(int size) {}

	@Override
	public void restoreWorkingRowAttributes() {}
	
	@Override
	public Object getCellTotal(int row) {
		return null;
	}

	@Override
	public String getRTFFooterValue(int col) {
		return null;
	}

	@Override
	public String getRTFRowHeader(int row) {
		return null;
	}

	@Override
	public JComponent getRowRenderer() {
		return null;
	}

	@Override
	public Object getSetTotal(int col) {
		return null;
	}

	@Override
	public String getTableTitle() {
		// The title is an empty string rather than null, unlike the footnote and footer values.
		return "";
	}
	
	@Override
	public void stateChanged(ChangeEvent ev) {}

	@Override
	public List<Integer> getWideColumns() {
		return new ArrayList<Integer>();
	}

	@Override
	public void setWideColumns(List<Integer> v) {}
	
	@Override
	public List<List<Object>> getCommentsVector() {
		// Empty new lists are returned rather than null, so callers can iterate over them without
		// a null check.
		return new ArrayList<List<Object>>();
	}
}
