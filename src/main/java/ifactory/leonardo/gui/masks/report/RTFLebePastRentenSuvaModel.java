/*
 * Builds a Swing table model and RTF/print table source that lists only the past (non-future)
 * periods of the pension timelines of one insurance for the SUVA report. The constructor reads the
 * case kind from the ObjectSpaceManager and looks up a fixed sequence of pension timeline ids, one
 * sequence for death cases (kind 1) and another for invalidity. Each past period is appended to
 * mRows, and its label goes to mColumnZero, which stays index-aligned with mRows. getValueAt reads
 * raw period attributes, and getRTFValue formats them and builds a computed total row after the
 * last period. The header, width and value methods all remap column indices the same way when the
 * death layout drops the invalidity percentage column.
 */
package ifactory.leonardo.gui.masks.report;

import com.calbetra.leonardo.gui.messages.DialogMessages;
import com.calbetra.leonardo.gui.messages.LeonardoMessages;
import com.calbetra.leonardo.gui.messages.MenuMessages;
import com.calbetra.leonardo.gui.messages.PrintMessages;
import com.calbetra.leonardo.swing.LeoStringUtilities;
import com.calbetra.math.IFMath;
import com.calbetra.util.IFStringUtils;

import ifactory.leonardo.model.LeoAttrConstants;
import ifactory.leonardo.model.LeoIdConstants;
import ifactory.leonardo.model.NamedPerson;
import ifactory.leonardo.model.Names;
import ifactory.leonardo.model.ObjectNotDeclaredError;
import ifactory.leonardo.model.ObjectSpaceManager;
import ifactory.leonardo.model.PeriodalTimeline;
import ifactory.leonardo.model.TimelinePeriod;
import ifactory.leonardo.rtf.RTFTableFooter;
import ifactory.printing.PrintTableData;
import ifactory.rtf.RTFTableData;
import ifactory.tgm.StackedFreeChartHandler;
import ifactory.tgm.VersorgungsschadenChartHandler;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Enumeration;
import java.util.List;

import javax.swing.table.AbstractTableModel;

/**
 * Liefert TableModel für die RTF-Renten-Table der SUVA im Rechenmodul Lebe.
 * Inkorporiert nur die Vergangenheits-Rentenverläufe.
 */
public class RTFLebePastRentenSuvaModel extends AbstractTableModel 
	implements RTFTableData, PrintTableData, LeoAttrConstants, LeoIdConstants {
	/**
	 * Logical column positions in the full invalidity layout; in death cases every RTF column
	 * index from INVPROZENT_INDEX onward is shifted up by one, so column 6 is never shown.
	 */
	private static final int BEZEICHNUNG_INDEX = 0;
	private static final int VON_INDEX = 1;
	private static final int BIS_INDEX = 2;
	private static final int PERIODIZITAET_INDEX = 3;
	private static final int MONTHS_INDEX = 4;
	private static final int ANSATZ_INDEX = 5;
	private static final int INVPROZENT_INDEX = 6;
	private static final int TOTAL_INDEX = 7;
	private static final int ZINS_INDEX = 8;
	
	/**
	 * The invalidity layout has nine columns; the death layout drops the invalidity percentage
	 * column and keeps eight.
	 */
	private static final int COLUMN_COUNT = 9;
	private static final int DEATH_COLUMN_COUNT = 8;
	
	/**
	 * One past period per table row, in display order; mColumnZero holds the label for the same
	 * index, so both lists must always be appended together.
	 */
	protected ArrayList<TimelinePeriod> mRows = new ArrayList<>();
	protected ArrayList<String> mColumnZero = new ArrayList<>();
	/**
	 * Rows with an index below this value take their periodicity from the invalweekdays attribute
	 * and the daily-allowance repeat keys; rows at or above it use the pension attributes and
	 * keys.
	 */
	private int mFirstRenteIndex;
	private transient RTFTableFooter fFooter;
	private int[] mColumnColors;
	private ObjectSpaceManager model;

    /**
     * When non-null, only the timeline whose pension id equals this value is added; null keeps
     * every timeline of the chosen case.
     */
    private String currentPension;
	
	public RTFLebePastRentenSuvaModel(ObjectSpaceManager model, String insurance) {
		this(model, insurance, null);
	}
	
	/**
	 * currentPension must be assigned before the dispatch below because addTimeline filters on it;
	 * case kind 1 selects the death timelines, any other value the invalidity ones.
	 */
	public RTFLebePastRentenSuvaModel(ObjectSpaceManager model, String insurance, String currentPension) {
		this.model = model;
		this.currentPension = currentPension;
		if(model.getCaseKind() == 1)
			addDeathTimelines(model, insurance);
		else
			addInvalidityTimelines(model, insurance);
	}

	/**
	 * The order of addTimeline calls becomes the row order. For example, regressmv yields
	 * pension-iv, pension-age, pension-helpless, pension-integrity and pension-other, while
	 * regressbv yields pension-iv, pension-age, one pension per child and pension-other.
	 */
	private void addInvalidityTimelines(ObjectSpaceManager model, String insurance) {
		addTimeline(model, insurance, "pension-iv");
		if(insurance.equals("regressiv")) {
			addTimeline(model, insurance, "pension-age");
            // The partner pension is looked up only when the partner object carries a bezeichnung
            // attribute.
            if(model.findObject("partner").getAttribute("bezeichnung") != null)
				addTimeline(model, insurance, "pension-partner");
		} else if (insurance.equals("regressmv")) {
			addTimeline(model, insurance, "pension-age");
		} else if (insurance.equals("regressbv")) {
			addTimeline(model, insurance, "pension-age");
		}
		
		if (insurance.equals("regressiv") || insurance.equals("regressbv")) {
			List<NamedPerson> lChildren = model.queryAllChildren();
			for (int i = 0; i < lChildren.size(); i++) {
				NamedPerson lChild = lChildren.get(i);
				addTimeline(model, insurance, Names.getChildPensionIDPart("pension-child-", lChild.getName()));
			}
		}
		if (!insurance.equals("regressbv") && !insurance.equals("regressuvz"))
            addTimeline(model, insurance, "pension-helpless");
		if (insurance.equals("regressmv"))
			addTimeline(model, insurance, "pension-integrity");
		addTimeline(model, insurance, "pension-other");
	}

	/**
	 * Death order: the widow pension if the partner has a label, then one orphan pension per
	 * child, then one pension per further person. Parent and other pensions are added only when at
	 * least one further person exists.
	 */
	private void addDeathTimelines(ObjectSpaceManager model, String insurance) {
        if(model.findObject("partner").getAttribute("bezeichnung") != null)
			addTimeline(model, insurance, "pension-witwe");
		List<NamedPerson> lChildren = model.queryAllChildren();
		for (Enumeration<NamedPerson> i = Collections.enumeration(lChildren); i.hasMoreElements();) {
			NamedPerson lChild = i.nextElement();
			addTimeline(model, insurance, Names.getChildPensionIDPart("pension-waisen", lChild.getName()));
		}
		List<NamedPerson> lPersons = model.queryPersons();
		if (!lPersons.isEmpty()) {
			for (NamedPerson namedPerson : lPersons) {
				// The person is passed along so getBezeichnung can build a label when the timeline
				// has none; the id is the prefix joined directly to the person's name.
				addTimeline(model, insurance, "other-person-pension" + namedPerson.getName(), namedPerson);
			}
			if (insurance.equals("regressmv")) {
				addTimeline(model, insurance, "pension-eltern");
			}
			if (insurance.equals("regressuvz") || insurance.equals("regressbv")) {
				addTimeline(model, insurance, "pension-other");
			}
		}
	}
	
	private void addTimeline(ObjectSpaceManager model, String insurance, String pension) {
		addTimeline(model, insurance, pension, null);
	}
	
	/**
	 * A pension missing from the object space raises ObjectNotDeclaredError, which is swallowed,
	 * so that pension simply contributes no rows.
	 */
	private void addTimeline(ObjectSpaceManager model, String insurance, String pension, NamedPerson person) {
		try {
		    if(currentPension == null || currentPension.equals(pension)) {
		    	PeriodalTimeline lTimeline = model.findInsurancePension(insurance, pension);	
		    	addTimeline(lTimeline, person);
		    }
		} catch (ObjectNotDeclaredError e) {
		}
	}
	
	public void setRTFColumnColors(int[] columnColors) {
		mColumnColors = columnColors;
	}
	
	@Override
	public int getRTFColumnColor(int column) {
		// Without colors set, every column gets color 8; with colors set, the array must cover
		// every column index requested.
		return mColumnColors == null ? 8 : mColumnColors[column];
	}

	/**
	 * Future periods are skipped, and the timeline label goes only on the first past period. For
	 * example, periods past, future, past give two rows labelled with the label and "". A timeline
	 * with no past periods adds neither a label nor rows.
	 */
	private void addTimeline(PeriodalTimeline timeline, NamedPerson person) {
		boolean lFirst = true;
		StringBuilder sb = new StringBuilder();
		for (Enumeration<TimelinePeriod> i = Collections.enumeration(timeline.getPeriods()); i.hasMoreElements();) {
			TimelinePeriod lPeriod = i.nextElement();
			if (!lPeriod.isFuturePeriod()) {
				if (lFirst) {
					String bezeichnung = getBezeichnung(timeline, person, sb);
					mColumnZero.add(bezeichnung);
					lFirst = false;
				} else {
					mColumnZero.add("");
				}
				mRows.add(lPeriod);
			}
		}
	}
	
	/**
	 * Starts from the timeline's own label; when that is null and a person is given, it falls back
	 * to the localized other-person text plus the person's bezeichnung. For an AHV old-age pension
	 * it appends " - " and the localized non-financed-share text, clearing the shared builder
	 * first so it can be reused.
	 */
	private String getBezeichnung(PeriodalTimeline timeline, NamedPerson person, StringBuilder sb) {
		String bezeichnung = timeline.getBezeichnung();
		if (bezeichnung == null && person != null)
			bezeichnung = DialogMessages.getString("insurances.payment.denomination.otherperson.pension")+" "+person.getAttribute("bezeichnung");
		if (timeline.isAHVAltersrente()) {
			
			sb.setLength(0);
			sb.append(bezeichnung).append(" - ").append(LeonardoMessages.getString("LebeFutureRentenModel.nichtFinanzierterAnteil"));
			bezeichnung = sb.toString();
		}
		return bezeichnung;
	}
	
	@Override
	public Object getCell(int col, int row) {
		// The argument order is swapped here: getCell takes the column first, getRTFValue the row
		// first.
		return getRTFValue(row, col);
	}
	
	@Override
	public String getRTFValue(int row, int col) {
		int colVar = col;
		// death cases have no invalidity percentage column
		if(model.getCaseKind() == 1 && colVar >= INVPROZENT_INDEX) colVar++;
		// The index just past the last period is the total row; getRTFRowCount reports
		// getRowCount() + 2.
		int rowCount = getRowCount();
		if (row == rowCount) {
			return getRTFValueInTotalRow(colVar, rowCount);
		}
		// The raw value is read with the remapped column, so the switch below always works in the
		// invalidity layout.
		Object lValue = getValueAt(row, colVar);
		TimelinePeriod lPeriod = mRows.get(row);
		// Periods whose name contains "taggeld" show their rate with decimals; all others show it
		// as a whole number.
		boolean isTaggeld = lPeriod.getName().indexOf("taggeld") != -1;
			switch (colVar) {
				case BEZEICHNUNG_INDEX:
					return (String)lValue;
				case VON_INDEX:
					return String.valueOf(lValue);
				case BIS_INDEX:
					return String.valueOf(lValue);
				case PERIODIZITAET_INDEX:
					// The numeric periodicity indexes a repeat-value key table chosen for daily
					// allowances, other pensions or pensions. Any exception (non-number, null,
					// index out of range) falls back to the raw value as text.
					try {
						if (row < mFirstRenteIndex) {
							return MenuMessages.getString(REPEAT_VALUES_TAGGELD[IFMath.intValue((Number)lValue)]);
						} else {
							return MenuMessages.getString(lPeriod.getName().indexOf("pension-other") != -1 ? OTHER_PENSION_REPEAT_VALUES_RENTE[IFMath.intValue((Number)lValue)] : REPEAT_VALUES_RENTE[IFMath.intValue((Number)lValue)]);
						}
					} catch (Exception e) {
						return String.valueOf(lValue);
					}
				case MONTHS_INDEX:
					return IFStringUtils.formatLong(lValue);
				case ANSATZ_INDEX:
					return isTaggeld ? IFStringUtils.formatDouble(lValue) : IFStringUtils.formatLong(lValue);
				case INVPROZENT_INDEX:
					return IFStringUtils.formatDouble(lValue);
				case TOTAL_INDEX:
					return IFStringUtils.formatLong(lValue);
				case ZINS_INDEX:
					return IFStringUtils.formatLong(lValue);
				default:
					return String.valueOf(lValue);
			}
	}

	/**
	 * In the total row only the label, total and interest columns carry content; every other
	 * column is a single blank.
	 */
	private String getRTFValueInTotalRow(int colVar, int rowCount) {
		if (colVar == BEZEICHNUNG_INDEX) {
			return LeonardoMessages.getString("total");
		}
		if (colVar == TOTAL_INDEX) {
			return getRTFValueInTotalRowTotalColumn(rowCount);
		} else if (colVar == ZINS_INDEX) {
			return getRTFValueInTotalRowZinsColumn(rowCount);
		}
		return " ";
	}

	/**
	 * Each interest value is rounded before summing so the total matches the visible rows: 10.4
	 * and 10.4 show as 10 and 10 and total 20 rather than 20.8. Nulls are skipped, and a zero sum
	 * prints "-".
	 */
	private String getRTFValueInTotalRowZinsColumn(int rowCount) {
		double totalZinsValue = 0.0;
		for(int i=0; i<rowCount; i++) {
			Object lValue = getValueAt(i, ZINS_INDEX);
			if (null != lValue) {
				//NOTE: rounding to 0 Decimal places (as displayed without rounding)
				totalZinsValue += (double) Math.round(((Number) lValue).doubleValue());
			}
		}
		if (totalZinsValue == 0.0) {
			return "-";
		}
		return IFStringUtils.formatLong(totalZinsValue);
	}

	/**
	 * Uses the same rounding, null and dash rules as the interest total, applied to the pastvalue
	 * column.
	 */
	private String getRTFValueInTotalRowTotalColumn(int rowCount) {
		double totalValue = 0.0;
		for(int i=0; i<rowCount; i++) {
			Object lValue = getValueAt(i, TOTAL_INDEX);
			if (null != lValue) {
				//NOTE: rounding to 0 Decimal places (as displayed without rounding)
				totalValue += (double) Math.round(((Number) lValue).doubleValue());
			}
		}
		if (totalValue == 0.0) {
			return "-";
		}
		return IFStringUtils.formatLong(totalValue);
	}

	@Override
	public Object getCellTotal(int row) {
		return null;
	}

	@Override
	public int getRTFAlignment(int row, int col) {
		// Text columns return 2 and numeric columns 4. No remapping is needed, because in death
		// cases the shifted indices 6 and 7 are numeric in both layouts.
		switch (col) {
			case BEZEICHNUNG_INDEX:
			case VON_INDEX:
			case BIS_INDEX:
			case PERIODIZITAET_INDEX:
				return 2;
			case MONTHS_INDEX:
			case ANSATZ_INDEX:
			case INVPROZENT_INDEX:
			case TOTAL_INDEX:
			case ZINS_INDEX:
				return 4;
			default:
				return 2; 
		}
	}

	@Override
	public String getRTFColumnHeader(int col) {
		int colVar = col;
		// Applies the same death-case shift as getRTFValue so headers line up with the values.
		if(model.getCaseKind() == 1 && colVar >= INVPROZENT_INDEX) colVar++;
		switch (colVar) {
			case BEZEICHNUNG_INDEX:
				return PrintMessages.getString("details.bezeichnung");
			case VON_INDEX:
				return PrintMessages.getString("details.von");
			case BIS_INDEX:
				return PrintMessages.getString("details.bis");
			case PERIODIZITAET_INDEX:
				return PrintMessages.getString("details.periodizitaet");
			case MONTHS_INDEX:
				return PrintMessages.getString("details.monate");
			case ANSATZ_INDEX:
				return PrintMessages.getString("details.ansatz");
			case INVPROZENT_INDEX:
				return PrintMessages.getString("details.invprozent");
			case TOTAL_INDEX:
				return PrintMessages.getString("details.total");
			case ZINS_INDEX:
				return PrintMessages.getString("details.zins");
			default:
				return "";
		}
	}

	@Override
	public String getRTFFooterValue(int col) {
		if (fFooter == null) return null;
		return fFooter.getValueString(col);
	}

	@Override
	public int getRTFRowCount() {
		return getRowCount() + 2;
	}

	@Override
	public String getRTFRowHeader(int row) {
		return null;
	}

	@Override
	public int getSetLength(int col) {
		// Set length counts the period rows plus the total row.
		return getRowCount() + 1;
	}

	@Override
	public Object getSetTotal(int col) {
		if (fFooter == null) return null;
		return fFooter.getValue(col);
	}
	
	@Override
	public Object getValueAt(int row, int column) {
		// Out-of-range requests yield an empty string instead of throwing.
		if (column < 0 || column > getColumnCount()) return "";
		if (row < 0 || row >= getRowCount()) return "";
			
		TimelinePeriod lPeriod = mRows.get(row);
		switch (column) {
			case BEZEICHNUNG_INDEX:
				return (String)mColumnZero.get(row);
			case VON_INDEX:
				return LeoStringUtilities.formatSymbolicDate(lPeriod.getSymbolicFromDate(), 0);
			case BIS_INDEX:
				return LeoStringUtilities.formatSymbolicDate(lPeriod.getSymbolicToDate(), -1);
			case PERIODIZITAET_INDEX:
				if (row < mFirstRenteIndex) {
					return lPeriod.getAttribute("invalweekdays");
				} else {
					// Other pensions read a periodicity attribute that also allows days and weeks;
					// getRTFValue resolves it against OTHER_PENSION_REPEAT_VALUES_RENTE, so both
					// name checks must stay in sync.
					return lPeriod.getAttribute(lPeriod.getName().indexOf("pension-other") != -1 ? "valgrandayweekmonthyear" : "valgranmonthyear");
				}
			case MONTHS_INDEX:
				return lPeriod.getAttribute("monthcount");
			case ANSATZ_INDEX:
				// The start value must be a Float; for past AHV old-age periods it is reduced by
				// reduceByMissingAhvYears before display.
				Float val = (Float)lPeriod.getAttribute("startvalue");
				if(lPeriod.isPastAltersrentenPeriod() && lPeriod.isAHVPeriod())
					val = lPeriod.reduceByMissingAhvYears(val);
				return val;
			case INVPROZENT_INDEX:
				return lPeriod.getAttribute("EUF%");
			case TOTAL_INDEX:
				return lPeriod.getAttribute("pastvalue");
			case ZINS_INDEX:
				return lPeriod.getAttribute("zins");
			default:
				return "";
		}
	}

	@Override
	public int getRTFColumnCount() {
		return getColumnCount();
	}

	@Override
	public int getRTFColumnWidth(int column) {
		int columnVar = column;
		int delta = 0;
		// In death cases, 120 is added to each of five columns (600 in all), which absorbs the
		// dropped 600-wide invalidity column. Both layouts total 9000:
		// 1400+1200+1200+1200+600+1000+600+900+900 and 1520+1200+1200+1200+720+1120+1020+1020.
		if(model.getCaseKind() == 1) {
			if(columnVar >= INVPROZENT_INDEX) columnVar++;
			delta = 120;
		}
		switch(columnVar) {
			case BEZEICHNUNG_INDEX: return 1400 + delta;
			case VON_INDEX:	return 1200;
			case BIS_INDEX:	return 1200;
			case PERIODIZITAET_INDEX: return 1200;
			case MONTHS_INDEX: return 600 + delta;
			case ANSATZ_INDEX: return 1000 + delta;
			case INVPROZENT_INDEX: return 600;
			case TOTAL_INDEX: return 900 + delta;
			case ZINS_INDEX: return 900 + delta;
			default: return -1;
		}
	}

	@Override
	public boolean hasRTFColumnHeader() {
		return true;
	}

	@Override
	public boolean hasRTFFooter() {
		return fFooter != null;
	}

	@Override
	public boolean hasRTFRowHeader() {
		return false;
	}

	@Override
	public boolean hasRTFBorder() {
		return true;
	}

	public void setFooter(RTFTableFooter footer) {
		fFooter = footer;
	}

	@Override
	public int getColumnCount() {
		if(model.getCaseKind() == 1) return DEATH_COLUMN_COUNT;
		else return COLUMN_COUNT;
	}

	@Override
	public int getRowCount() {
		return mRows.size();
	}

	@Override
	public String getTableTitle() {
		return LeonardoMessages.getString("renten");
	}

	@Override
	public boolean isColorAllRows() {
		return false;
	}

	@Override
	public int getRTFColumnStyle(int column) {
		return 0;
	}

	@Override
	public boolean rowHasSubTable(int row) {
		return false;
	}

	@Override
	public int getRTFSubTableColumnCount(int row) {
		return 0;
	}

	@Override
	public int getRTFSubTableRowCount(int row) {
		return 0;
	}

	@Override
	public String getRTFSubTableValue(int row, int subRow, int subCol) {
		return "";
	}

	@Override
	public String getRTFAlternativeString() {
		return null;
	}

	@Override
	public boolean hasRTFTotalRow() {
		// This matches the extra total row that getRTFValue builds at index getRowCount().
		return true;
	}

	@Override
	public List<RTFTableData> getTablesList() {
		ArrayList<RTFTableData> tablesList = new ArrayList<>();
		tablesList.add(null);
		return tablesList;
	}

	@Override
	public List<Integer> getSpecialRows() {
		return new ArrayList<>();
	}
	
	@Override
	public StackedFreeChartHandler getStackedFreeChartHandler() {
		return null;
	}

	@Override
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
	public boolean isWideColumn(int col) { return false; }
	
	@Override
	public List<Integer> getWideColumns() { return new ArrayList<>(); }

	@Override
	public List<List<Object>> getCommentsVector() { return new ArrayList<> (); }	
}
