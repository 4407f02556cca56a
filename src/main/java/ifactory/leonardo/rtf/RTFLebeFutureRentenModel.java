/*
 * Builds a table of the future periods of one insurance's pension timelines and serves them as RTF
 * and print table data. The constructor asks the object space for timelines, chosen by case kind
 * and insurance key. Each future period of a timeline becomes a row in mRows, with a matching
 * label entry in mColumnZero. An age-pension timeline is held back and appended last only when
 * "rentenmethode" is 1. Raw cell values come from getValueAt. getRTFValue, the alignment, header
 * and width methods shift the display column by one at INV_PERCENT_INDEX in case kind 1, so that
 * column never shows there. Comment markers are appended to an external list set through
 * setCommentsVector, and their numbers follow the order in which cells are rendered.
 */
package ifactory.leonardo.rtf;

import com.calbetra.leonardo.gui.messages.DialogMessages;
import com.calbetra.leonardo.gui.messages.LeonardoMessages;
import com.calbetra.leonardo.gui.messages.PrintMessages;
import com.calbetra.leonardo.swing.LeoStringUtilities;
import com.calbetra.util.IFStringUtils;

import ifactory.leonardo.model.LeoAttrConstants;
import ifactory.leonardo.model.LeoIdConstants;
import ifactory.leonardo.model.NamedPerson;
import ifactory.leonardo.model.Names;
import ifactory.leonardo.model.ObjectNotDeclaredError;
import ifactory.leonardo.model.ObjectSpaceManager;
import ifactory.leonardo.model.PeriodalTimeline;
import ifactory.leonardo.model.TimelinePeriod;
import ifactory.printing.PrintTableData;
import ifactory.rtf.RTFTableData;
import ifactory.tgm.StackedFreeChartHandler;
import ifactory.tgm.VersorgungsschadenChartHandler;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Enumeration;
import java.util.List;

import javax.swing.table.AbstractTableModel;

public class RTFLebeFutureRentenModel
		extends
			AbstractTableModel
		implements
			RTFTableData,
			PrintTableData,
			LeoAttrConstants,
			LeoIdConstants {

	/**
	 * Logical column indexes as used by getValueAt; in case kind 1 every display column at or
	 * above INV_PERCENT_INDEX is mapped one index higher before these are matched.
	 */
	private static final int	BEZEICHNUNG_INDEX	= 0;

	private static final int	VON_INDEX			= 1;

	private static final int	BIS_INDEX			= 2;

	private static final int	JAHRESWERT_INDEX	= 3;

	private static final int	FAKTOR_INDEX		= 4;

	private static final int	INV_PERCENT_INDEX	= 5;

	private static final int	KAPITALISIERT_INDEX	= 6;

	/**
	 * getValueAt has no case for this index and returns "" for it; the text shown in this column
	 * comes from the period's "comment" attribute in getRTFValue.
	 */
	private static final int	COMMENT_INDEX		  = 7;

	/**
	 * COLUMN_COUNT gives display columns 0..6; case kind 1 uses DEATH_COLUMN_COUNT, one fewer,
	 * matching the skipped invalidity column.
	 */
	private static final int	COLUMN_COUNT	= 7;
	private static final int	DEATH_COLUMN_COUNT	= 6;

	/**
	 * Parallel to mColumnZero: each added period gets exactly one label entry (text or "") at the
	 * same index.
	 */
	private ArrayList<TimelinePeriod>		mRows					= new ArrayList<TimelinePeriod>();

	private ArrayList<String>							mColumnZero				= new ArrayList<String>();

	/**
	 * Null means no footer; the footer getters then return null and hasRTFFooter is false.
	 */
	private transient RTFTableFooter			mFooter;

	/**
	 * Header des Kapitalbetragfaktors
	 */
	private String								mFaktorTitle;

	/**
	 * Rentenstufe mit der Alters-Pension
	 */
	private PeriodalTimeline					mAltersRente;

	private ObjectSpaceManager model;

	private int[] mColumnColors;
	
	private String currentPension;
	/**
	 * Stays -1 until a period ending at the AHV date is marked; it is then set to mRows.size()
	 * after the add, so it points at the row after that period (matching row at index 2 gives 3).
	 */
	private int activityRowIndex = -1;
	/**
	 * True only while the "pension-witwe" timeline is added in case kind 1, so in that case kind
	 * only that timeline can set the activity marker.
	 */
	private boolean activityPension;
	/**
	 * Counts future rows added after the marker within the same timeline call; the count is kept
	 * across all timelines.
	 */
	private int numOfActivityRows;
	private Calendar ahvCal;
	/**
	 * Supplied from outside; getRTFValue appends [number, text] pairs, numbered by commentsCounter
	 * from 1 upward over the model's life.
	 */
	private transient List<List<Object>> commentsVector;
	private int commentsCounter = 1;
	
	/**
	 * A null currentPension makes addTimeline accept every pension type.
	 */
	public RTFLebeFutureRentenModel(ObjectSpaceManager model, String insurance) {
		this(model, insurance, null);
	}
	
	/**
	 * Zukünftige Rentenbeträge im LEBE berechnen.
	 * 
	 * @param model
	 * @param insurance
	 * @param currentPension 
	 * 			  falls nicht <code>null</code> wird nur der Bereich des Rententyps angezeigt
	 */
	public RTFLebeFutureRentenModel(ObjectSpaceManager model,
					                String insurance,
					                String currentPension) {

		List<NamedPerson> lChildren;
		NamedPerson lChild;
		int i;

		this.model = model;

		this.currentPension = currentPension;
		
		// Kapitalbetragfakotr
		this.mFaktorTitle = PrintMessages.getString("details.faktorpercent");

		// The interest rate "zinsfuss" is formatted into the factor column header as its single
		// parameter.
		Number lZinssatz = (Number) model.getValue("zinsfuss");
		mFaktorTitle = IFStringUtils.paramText(this.mFaktorTitle,
				new String[]{IFStringUtils.formatDouble(lZinssatz)});

		// The harmed person must exist; its AHV calendar is what addTimeline compares period end
		// dates against.
		NamedPerson harmed = (NamedPerson) model.findObject("harmed");
		ahvCal = harmed.getAHVCalendar();
		// Rows appear in call order: widow pension, one orphan pension per child, then other
		// persons' pensions and the insurance-specific ones.
		if (model.getCaseKind() == 1) {
			if (model.findObject("partner").getAttribute(
					"bezeichnung") != null) {
				activityPension = true;
				addTimeline(model, insurance, "pension-witwe");
				activityPension = false;
			}
			lChildren = model.queryAllChildren();
			Enumeration<?> i2 = Collections.enumeration(lChildren);
			while (i2.hasMoreElements()) {
				lChild = (NamedPerson) i2.nextElement();
				addTimeline(model, insurance, Names.getChildPensionIDPart("pension-waisen", lChild.getName()));
			}
			List<NamedPerson> lPersons = model.queryPersons();
			// "pension-eltern" and "pension-other" are only added when at least one other person
			// exists, because they sit inside this check.
			if (!lPersons.isEmpty()) {
				for (NamedPerson namedPerson : lPersons) {
					addTimeline(model, insurance, "other-person-pension" + namedPerson.getName(), namedPerson);
				}
				if (insurance.equals("regressmv")) {
					addTimeline(model, insurance, "pension-eltern");
				}
				if (insurance.equals("regressuvz") || insurance.equals("regressbv")) {
					addTimeline(model, insurance, "pension-other");
				}
			}
		} else {
			// IV-Verlauf
			addTimeline(model, insurance, "pension-iv");
			// Order here is IV, age, partner, children, helpless, integrity, other; the age
			// timeline is normally diverted into mAltersRente rather than added here.
			if (insurance.equals("regressiv")) {
				// Alters-Pension bestimmen
				addTimeline(model, insurance, "pension-age");
				if (model.findObject("partner").getAttribute(
						"bezeichnung") != null) {
					addTimeline(model, insurance, "pension-partner");
				}
			} else if (insurance.equals("regressmv")) {
				// Alters-Pension bestimmen
				addTimeline(model, insurance, "pension-age");
			} else if (insurance.equals("regressbv")) {
				// Alters-Pension bestimmen
				addTimeline(model, insurance, "pension-age");
			}
			if (insurance.equals("regressiv")
					|| insurance.equals("regressbv")) {
				// Renten pro Kind
				lChildren = model.queryAllChildren();
				i = 0;
				while (i < lChildren.size()) {
					lChild = lChildren.get(i);
					addTimeline(model, insurance, Names.getChildPensionIDPart("pension-child-", lChild.getName()));
					i++;
				}
			}
			// Helplessness compensation is added for every insurance except "regressbv" and
			// "regressuvz".
			if (!(insurance.equals("regressbv") || insurance.equals("regressuvz"))) {
				// Hilflosenentschädigung
				addTimeline(model, insurance, "pension-helpless");
			}
			if (insurance.equals("regressmv")) {
				// Integritätsentschädigung
				addTimeline(model, insurance, "pension-integrity");
			}

			// Weitere Pensionen
			addTimeline(model, insurance, "pension-other");
		}

		// Alterspension einhängen
		if (mAltersRente != null) {
			// The held-back age pension is appended after all other rows, and only for method 1;
			// otherwise it produces no rows. If several age timelines were found, the last one is
			// used.
			if (model.findInteger("rentenmethode") == 1) {
				addTimeline(this.mAltersRente, null);
			}
		}
	}



	private void addTimeline(ObjectSpaceManager model,
	                         String insurance,
	                         String pension) {
		addTimeline(model, insurance, pension, null);
	}

	/**
	 * Skips types other than currentPension; a pension type not declared in the model raises
	 * ObjectNotDeclaredError, which is swallowed so it just adds no rows.
	 */
	private void addTimeline(ObjectSpaceManager 	model,
	                         String 				insurance,
	                         String 				pension,
	                         NamedPerson 			person) {
		try {
			if (currentPension == null || currentPension.equals(pension)) {
				PeriodalTimeline lTimeline = model.findInsurancePension(insurance, pension);
				if (lTimeline.isAltersrente()) {
					this.mAltersRente = lTimeline;
				} else {
					addTimeline(lTimeline, person);
				}
			}
		} catch (ObjectNotDeclaredError e) {
			// ignore
		}
	}



	public int getRTFColumnColor(int column) {
		// Without a color array every column gets 8; with one, the array must cover every display
		// column index asked for.
		return this.mColumnColors == null ? 8 : this.mColumnColors[column];
	}

	public void setRTFColumnColors(final int[] columnColors) {
		this.mColumnColors = columnColors;
	}

	public boolean hasActivityRow() {
		// True only when a marker was set, at least one row follows it, and the case kind is 0, or
		// 1 with at least one counted activity row; any other case kind gives false.
		return activityRowIndex != -1 && activityRowIndex != mRows.size() 
		&& (model.getCaseKind() == 0 || 
			(model.getCaseKind() == 1 && numOfActivityRows >= 1));
	}
	
	public int getActivityRowIndex() {
		return activityRowIndex;
	}
	
	// ---------------
	// Daten je Zeile
	// ---------------

	/**
	 * Methode kann n-mal aufgerufen werden. Pro Aufruf werden die Zeitscheiben einer Rentenstufe zur
	 * Liste hinzugefuegt.
	 */
	private void addTimeline(PeriodalTimeline 	pTimeline,
	                         NamedPerson 		person) {

		// Perioden durchgehen
		boolean lFirst = true;
		// Local to this call, so counting starts only after a marker set within the same timeline.
		boolean countActivitySize = false;
		Enumeration<TimelinePeriod> i = Collections.enumeration(pTimeline.getPeriods());
		while (i.hasMoreElements()) {
			final TimelinePeriod lPeriod = i.nextElement();

			// Perioden in der Zukunft?
			if (lPeriod.isFuturePeriod()) {
				mRows.add(lPeriod);
				if (countActivitySize){
					numOfActivityRows++;
				}
				// Case kind 0 matches a symbolic end "AHV" or a user end date equal to the AHV
				// calendar; case kind 1 matches only the user date. A later match overwrites an
				// earlier marker.
				if (((model.getCaseKind() == 0 && (lPeriod.getSymbolicToDate().equals("AHV") || ahvCal.equals(lPeriod.getUserToDate())))
					|| model.getCaseKind() == 1 && ahvCal.equals(lPeriod.getUserToDate())))  {
					if (model.getCaseKind() == 0 || 
						(model.getCaseKind() == 1 && activityPension)) {
						activityRowIndex = mRows.size();
						countActivitySize = true;
					}
				}

				// Bezeichnung
				if (lFirst || (model.getCaseKind() == 1 && countActivitySize && numOfActivityRows == 1)) {
					String bezeichnung = pTimeline.getBezeichnung();
					// Timelines without their own label, added for another person, get the
					// other-person message plus that person's "bezeichnung".
					if (bezeichnung == null && person != null){
						bezeichnung = new StringBuffer(DialogMessages.getString("insurances.payment.denomination.otherperson.pension")).append(' ').append(person.getAttribute("bezeichnung")).toString();
					}
					// AHV age pensions get a suffix for the unfunded share appended to the label.
					if (pTimeline.isAHVAltersrente()) {
						bezeichnung = new StringBuffer(bezeichnung).append(" - ").append(LeonardoMessages.getString("LebeFutureRentenModel.nichtFinanzierterAnteil")).toString();
					}
					this.mColumnZero.add(bezeichnung);
					lFirst = false;
				} else {
					this.mColumnZero.add("");
				}

				
			}
		}
	}
	
	public int getNumOfActivityRows() {
		return numOfActivityRows;
	}
	
	/**
	 * Argument order is swapped here: callers pass (col, row), getRTFValue takes (row, col).
	 */
	public Object getCell(final int col, final int row) {
		return getRTFValue(row, col);
	}

	public String getRTFValue(final int row, final int col) {

		// -----------------------------
		// Bestimmman der Spaltenindexes
		// -----------------------------

		int colVar = col;
		// Case kind 1 skips the invalidity column, so display 5 reads KAPITALISIERT_INDEX and
		// display 6 reads COMMENT_INDEX.
		if (this.model.getCaseKind() == 1 && colVar >= INV_PERCENT_INDEX)
			++colVar;

		// Wert ermitteln
		Object lValue = this.getValueAt(row, colVar);

		// Format gemaess Spalte wählen
		switch (colVar) {
			case BEZEICHNUNG_INDEX : // Bezeichnung
				return String.valueOf(lValue);
			case VON_INDEX : // von
				return LeoStringUtilities.formatSymbolicDate(lValue, 0);
			case BIS_INDEX : // bis
				return LeoStringUtilities.formatSymbolicDate(lValue, -1);
			case JAHRESWERT_INDEX : // Jahreswert
				return IFStringUtils.formatLong(lValue);
			case FAKTOR_INDEX : // Kapitalbetrag-Faktor
				return String.valueOf(lValue);
			case INV_PERCENT_INDEX : //Invalidität %
				return IFStringUtils.formatLong(lValue);
			case KAPITALISIERT_INDEX : // Kapitalisiert
				return IFStringUtils.formatLong(lValue);
			case COMMENT_INDEX :
				// Each call for a row with a non-blank comment adds a new entry and advances the
				// counter, so rendering the same cell twice yields two numbers.
				if (commentsVector != null) {
					TimelinePeriod lPeriod = this.mRows.get(row);
					String comment = (String) lPeriod.getAttribute("comment");
					if (comment != null && !comment.isBlank()) {
						List<Object> al = new ArrayList<Object>();
						al.add(commentsCounter);
						al.add(comment);
						// An RTF group at \fs12 (6 pt), e.g. "{\fs12 1)}" for the first comment.
						String retVal = "{\\fs12 " + commentsCounter + ")}";
						this.commentsCounter++;
						this.commentsVector.add(al);
						return retVal;
					}
				}
				// With no comment or no list, the result falls through to String.valueOf of
				// getValueAt, which is "" for this column.
				break;
		}

		return String.valueOf(lValue);
	}

	public Object getCellTotal(final int row) {
		return null;
	}

	public int getRTFAlignment(int row, int col) {

		// -----------------------------
		// Bestimmman der Spaltenindexes
		// -----------------------------
		int colVar = col;
		// Same shift as in getRTFValue; indexes without a case, including the comment column, are
		// left-aligned.
		if (this.model.getCaseKind() == 1 && colVar >= INV_PERCENT_INDEX)
			++colVar;

		switch (colVar) {
			case BEZEICHNUNG_INDEX : // Bezeichnung
				return ALIGN_LEFT;
			case VON_INDEX : // von
				return ALIGN_LEFT;
			case BIS_INDEX : // bis
				return ALIGN_LEFT;
			case JAHRESWERT_INDEX : // Jahreswert
				return ALIGN_RIGHT;
			case FAKTOR_INDEX : // Kapitalbetrag-Faktor
				return ALIGN_RIGHT;
			case INV_PERCENT_INDEX : //Invalidität %
				return ALIGN_RIGHT;
			case KAPITALISIERT_INDEX : // Kapitalisiert
				return ALIGN_RIGHT;
		}
		return ALIGN_LEFT;
	}

	public String getRTFColumnHeader(int col) {

		// -----------------------------
		// Bestimmman der Spaltenindexes
		// -----------------------------
		int colVar = col;
		if (this.model.getCaseKind() == 1 && colVar >= INV_PERCENT_INDEX)
			++colVar;


		// The comment column has no case and gets an empty header.
		switch (colVar) {
			case BEZEICHNUNG_INDEX : // Bezeichnung
				return PrintMessages.getString("details.bezeichnung");
			case VON_INDEX : // von
				return PrintMessages.getString("details.von");
			case BIS_INDEX : // bis
				return PrintMessages.getString("details.bis");
			case JAHRESWERT_INDEX : // Jahreswert
				return PrintMessages.getString("details.yearvalue");
			case FAKTOR_INDEX : // Kapitalbetrag-Faktor
				return this.mFaktorTitle;
			case INV_PERCENT_INDEX : //Invalidität %
				return PrintMessages.getString("details.invprozent");
			case KAPITALISIERT_INDEX : // Kapitalisiert
				return PrintMessages.getString("details.kapbetrag");
		}
		return "";
	}

	public String getRTFFooterValue(int col) {
		if (this.mFooter == null)
			return null;
		return this.mFooter.getValueString(col);
	}

	public int getRTFRowCount() {
		return getRowCount();
	}

	public String getRTFRowHeader(int row) {
		return null;
	}

	/**
	 * Every column reports the full row count as its set length.
	 */
	public int getSetLength(int col) {
		return getRowCount();
	}

	public Object getSetTotal(final int col) {
		if (this.mFooter == null)
			return null;
		return this.mFooter.getValue(col);
	}

	public Object getValueAt(final int row, final int column) {

		// The check uses ">", so column == getColumnCount() passes; the switch then returns "" for
		// it.
		if (column < 0 || column > this.getColumnCount())
			return "";

		// Out-of-range rows return "" instead of raising an index error.
		if (row < 0 || row >= this.getRowCount())
			return "";

		// Perioden-Daten ermitteln 
		TimelinePeriod lPeriod = this.mRows.get(row);
		
		// Werte für Spalte ermitteln
		switch (column) {
			case BEZEICHNUNG_INDEX : // Bezeichnung 
				return (Object) this.mColumnZero.get(row);
			case VON_INDEX : // von = Ab Datum
				return lPeriod.getSymbolicFromDate();
			case BIS_INDEX : // bis = bis Datum
				return lPeriod.getSymbolicToDate();
			case JAHRESWERT_INDEX : // Jahreswert
				return lPeriod.getAttribute("lebe_year_value");
			case FAKTOR_INDEX : // Kapitalbetrag-Faktor
				return lPeriod.getAttribute("lebe_factor");
			case INV_PERCENT_INDEX : //Invalidität %
				return lPeriod.getAttribute("EUF%");
			case KAPITALISIERT_INDEX : // Kapitalisiert
				return lPeriod.getAttribute("lebe_future");
		}
		return "";

	}
	
	public int getRTFColumnCount() {
		return getColumnCount();
	}

	public int getRTFColumnWidth(final int column) {

		int columnVar = column;
		
		// ------------------------------
		// Bestimmung der Spaltenindexes
		// ------------------------------

		int delta = 0;
		// Case kind 1 widens the label, year value, factor and capitalised columns by 175 each.
		if(model.getCaseKind() == 1){
			if(columnVar >= INV_PERCENT_INDEX)
				++columnVar;
			delta = 175;
		}
		
		// Breite ermitteln gemaess Spalte:
		switch (columnVar) {
			// With comments present the label column gives up 300, the comment column's width;
			// case kind 1 with comments gives 2455 + 175 - 300 = 2330.
			case BEZEICHNUNG_INDEX : return 2455 + delta - (this.hasComments() ? 300 : 0);
			case VON_INDEX 			 : return 1050;
			case BIS_INDEX 			 : return 1050;
			case JAHRESWERT_INDEX : return 1000 + delta;
			case FAKTOR_INDEX 		 : return 1545 + delta;
			case INV_PERCENT_INDEX 		 : return 700;
			case KAPITALISIERT_INDEX : return 1200 + delta;
			case COMMENT_INDEX 		 : return 300;
		}

		// -1 for any index without a width.
		return -1;
	}

	public boolean hasRTFColumnHeader() {
		return true;
	}

	public boolean hasRTFFooter() {
		return this.mFooter != null;
	}

	public boolean hasRTFRowHeader() {
		return false;
	}

	public boolean hasRTFBorder() {
		return true;
	}

	public void setFooter(final RTFTableFooter footer) {
		this.mFooter = footer;
	}

	public int getColumnCount() {
		// Case kind 1 has one column fewer; all other case kinds use COLUMN_COUNT.
		if (model.getCaseKind() == 1){
			return DEATH_COLUMN_COUNT;
		} else {
			return COLUMN_COUNT;
		}
	}

	public int getRowCount() {
		return this.mRows.size();
	}
	
	
  	
 	public String getTableTitle() { return "";}

 	public boolean isColorAllRows() { return false; }

 	public int getRTFColumnStyle(final int column) { return 0; }

 	public boolean rowHasSubTable(final int row) { return false; }

 	public int getRTFSubTableColumnCount(final int row) { return 0; }

 	public int getRTFSubTableRowCount(final int row) { return 0; }

 	public String getRTFSubTableValue(final int row, final int subRow, final int subCol) { return "";}

 	public String getRTFAlternativeString() { return null; }

 	public boolean hasRTFTotalRow() { return false; }

 	public List<RTFTableData> getTablesList() { return null; }

 	/**
 	 * A new empty list on each call, so no row is special.
 	 */
 	public List<Integer> getSpecialRows() { return new ArrayList<Integer>(); }

 	public StackedFreeChartHandler getStackedFreeChartHandler() { return null; }
 	
 	public VersorgungsschadenChartHandler getVersorgungsschadenChartHandler() { return null; }
 	
 	public String getTableFootnote() { return null; }
 	
 	public boolean isNormalTextRTFAlternativeString() { return false; }

	public boolean isWideColumn(int row) {
		return false;
	}

	public List<Integer> getWideColumns() {
		return new ArrayList<Integer>();
	}

	public boolean hasComments() {
		// Scans every row for a non-blank "comment"; the attribute is cast to String, so another
		// type there throws ClassCastException.
		for (int row = 0; row < getRowCount(); row++) {
			TimelinePeriod lPeriod = this.mRows.get(row);
			Object comment = lPeriod.getAttribute("comment");
			if (comment != null && !((String) comment).isBlank()) {
				return true;
			}
		}
		return false;
	}

	@Override
	public List<List<Object>> getCommentsVector() {
		// Null until setCommentsVector is called.
		return this.commentsVector;
	}

	/**
	 * Must be set before cells are rendered, or no comment markers are produced.
	 */
	public void setCommentsVector(List<List<Object>> commentsVector) {
		this.commentsVector = commentsVector;
	}

}
