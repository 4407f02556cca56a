/*
 * Builds a Swing table model of the past, non-future periods of pension timelines. The timeline
 * ids are chosen from the case kind and the insurance key in the same order as for the future
 * table, but with no single-pension filter and no moving of the old-age timeline. Each found
 * timeline is expanded by addTimeline into mRows and the parallel label list mColumnZero. The cell
 * methods read attributes from each period and hide the EUF% column in case kind 1. The remaining
 * methods answer RTF export queries with fixed values.
 */
package ifactory.leonardo.rtf;

import com.calbetra.leonardo.gui.messages.DialogMessages;
import com.calbetra.leonardo.gui.messages.LeonardoMessages;
import com.calbetra.leonardo.gui.messages.PrintMessages;
import com.calbetra.leonardo.swing.LeoStringUtilities;

import ifactory.leonardo.model.LeoAttrConstants;
import ifactory.leonardo.model.LeoIdConstants;
import ifactory.leonardo.model.NamedPerson;
import ifactory.leonardo.model.Names;
import ifactory.leonardo.model.ObjectNotDeclaredError;
import ifactory.leonardo.model.ObjectSpaceManager;
import ifactory.leonardo.model.PeriodalTimeline;
import ifactory.leonardo.model.TimelinePeriod;
import ifactory.rtf.RTFTableData;
import ifactory.tgm.StackedFreeChartHandler;
import ifactory.tgm.VersorgungsschadenChartHandler;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.Enumeration;
import java.util.List;

import javax.swing.table.AbstractTableModel;

public class LebePastRentenModel extends AbstractTableModel implements LeoAttrConstants, LeoIdConstants {

    public static final int BEZEICHNUNG_INDEX = 0;
    public static final int VON_INDEX = 1;
    public static final int BIS_INDEX = 2;
    public static final int PERIODIZITAET_INDEX = 3;    
    public static final int TAGE_INDEX = 4;
    public static final int ANSATZ_INDEX = 5;
    public static final int INVPROZENT_INDEX = 6;
    public static final int TOTAL_INDEX = 7;
    public static final int ZINS_INDEX = 8;
    public static final int COLUMN_COUNT = 9;
    public static final int DEATH_COLUMN_COUNT = 8;
    /**
     * One entry per past period; mColumnZero gets exactly one label cell for each entry, so both
     * lists share row indexes.
     */
    protected ArrayList<TimelinePeriod> mRows = new ArrayList<TimelinePeriod>();
    protected ArrayList<String> mColumnZero = new ArrayList<String>();
    /**
     * Row index that splits the periodicity column between weekday and month/year attributes in
     * getValueAt.
     */
    protected int mFirstRenteIndex;
    private ObjectSpaceManager model;


    public LebePastRentenModel(ObjectSpaceManager model, String insurance) {
        this.model = model;
        if (model.getCaseKind() == 1) {            
            // Only a partner with a "bezeichnung" leads to a widow pension query.
            if (model.findObject("partner").getAttribute("bezeichnung") != null) {
                addTimeline(model, insurance, "pension-witwe");
            }
            List<NamedPerson> lChildren = model.queryAllChildren();
            Enumeration<NamedPerson> i = Collections.enumeration(lChildren);
            while (i.hasMoreElements()) {
                NamedPerson lChild = i.nextElement();
                addTimeline(model, insurance, Names.getChildPensionIDPart("pension-waisen", lChild.getName()));
            }
            List<NamedPerson> lPersons = model.queryPersons();
            // The "pension-eltern" and "pension-other" queries below run only when at least one
            // other person exists.
            if (!lPersons.isEmpty()) {
                for (NamedPerson namedPerson : lPersons) {
                    addTimeline(model, insurance, "other-person-pension" + namedPerson.getName(), namedPerson);
                }
                if(insurance.equals("regressmv")){
                    addTimeline(model, insurance, "pension-eltern");
                }
                if(insurance.equals("regressuvz") || insurance.equals("regressbv") ){
                    addTimeline(model, insurance, "pension-other");
                }
            }
        }
        else {
            // For case kinds other than 1, "pension-iv" and "pension-other" are queried for every
            // insurance key; the rest depend on the key.
            addTimeline(model, insurance, "pension-iv");
            if(insurance.equals("regressiv")){
                addTimeline(model, insurance, "pension-age");
                if (model.findObject("partner").getAttribute("bezeichnung") != null) {
                    addTimeline(model, insurance, "pension-partner");
                }
            }else if(insurance.equals("regressmv")){
                addTimeline(model, insurance, "pension-age");
            }else if(insurance.equals("regressbv")){
                addTimeline(model, insurance, "pension-age");
            }
            if(insurance.equals("regressiv") || insurance.equals("regressbv")){
                List<NamedPerson> lChildren = model.queryAllChildren();
                for (int i = 0; i < lChildren.size(); i++) {
                    NamedPerson lChild = lChildren.get(i);
                    addTimeline(model, insurance, Names.getChildPensionIDPart("pension-child-", lChild.getName()));
                }
            }
            if(!insurance.equals("regressbv") && !insurance.equals("regressuvz")){
                addTimeline(model, insurance, "pension-helpless");
            }
            if(insurance.equals("regressmv")){
                addTimeline(model, insurance, "pension-integrity");
            }
            addTimeline(model, insurance, "pension-other");
         }
    }

    @Override
    public Class<?> getColumnClass(int col) {
    	// Case kind 1 shows 8 columns; view columns 6 and 7 shift to TOTAL_INDEX and ZINS_INDEX,
    	// which skips the EUF% column.
    	if(model.getCaseKind() == 1 && col >= 6)
    		col +=1;
        switch (col) {
            case BEZEICHNUNG_INDEX:
                return String.class;
            case VON_INDEX:
            case BIS_INDEX:
                return Date.class;
            case PERIODIZITAET_INDEX:
                return String.class;
            case TAGE_INDEX:
            case ANSATZ_INDEX:
                return Integer.class;
            case INVPROZENT_INDEX:
                return Float.class;
            case TOTAL_INDEX:
                return Integer.class;
            case ZINS_INDEX:
                return Integer.class;
            default:
                return String.class;
        }
    }

    private void addTimeline(ObjectSpaceManager model, String insurance, String pension) {
        addTimeline(model, insurance, pension, null);
    }

    /**
     * A timeline that is not declared raises ObjectNotDeclaredError; it is ignored so the
     * constructor goes on with the next id.
     */
    private void addTimeline(ObjectSpaceManager model, String insurance, String pension, NamedPerson person) {

        try {
            PeriodalTimeline lTimeline = model.findInsurancePension(insurance, pension);
            addTimeline(lTimeline, person);
        }
        catch (ObjectNotDeclaredError e) {
            //nop, try next timeline
        }
    }

    /**
     * Adds every non-future period in timeline order. Only the first such period of a timeline
     * gets the label; later ones get "", so each timeline appears as one labelled block. Timelines
     * with no past periods add nothing.
     */
    private void addTimeline(PeriodalTimeline timeline, NamedPerson person) {
        boolean lFirst = true;
        Enumeration<TimelinePeriod> i = Collections.enumeration(timeline.getPeriods());
        while (i.hasMoreElements()) {
            TimelinePeriod lPeriod = i.nextElement();
            if (!lPeriod.isFuturePeriod()) {
                if (lFirst) {                    
                    String bezeichnung = timeline.getBezeichnung();
                    if (bezeichnung == null && person != null) {
                        // A timeline without its own label, belonging to another person, is
                        // labelled with a message text plus that person's "bezeichnung".
                        bezeichnung = (new StringBuffer(DialogMessages.getString("insurances.payment.denomination.otherperson.pension"))).append(' ').append(person.getAttribute("bezeichnung")).toString();
                    }
                    if (timeline.isAHVAltersrente()) {
                        // AHV old-age timelines get the same "not financed share" suffix text as
                        // the future table.
                        bezeichnung = (new StringBuffer(bezeichnung)).append(" - ").append(LeonardoMessages.getString("LebeFutureRentenModel.nichtFinanzierterAnteil")).toString();
                    }
                    mColumnZero.add(bezeichnung);
                    lFirst = false;
                }
                else {
                    mColumnZero.add("");
                }
                mRows.add(lPeriod);
            }
        }
    }

    @Override
    public String getColumnName(int col) {
    	if(model.getCaseKind() == 1 && col >= 6)
    		col +=1;
        switch (col) {
            case BEZEICHNUNG_INDEX:
            	return PrintMessages.getString("details.bezeichnung");
            case VON_INDEX:
            	return PrintMessages.getString("details.von");
            case BIS_INDEX:
            	return PrintMessages.getString("details.bis");
            case PERIODIZITAET_INDEX:
            	return PrintMessages.getString("details.periodizitaet");
            case TAGE_INDEX:
            	return PrintMessages.getString("details.tage");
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
    public Object getValueAt(int row, int column) {    	    	
    	if(model.getCaseKind() == 1 && column >= 6)
			column +=1;
        // Indexes outside the table give an empty string instead of throwing.
        if (column < 0 || column > getColumnCount()) {
            return "";
        }
        if (row < 0 || row >= getRowCount()) {
            return "";
        }
        TimelinePeriod lPeriod = mRows.get(row);
        switch (column) {
            case BEZEICHNUNG_INDEX:
                return mColumnZero.get(row);
            case VON_INDEX:
                return LeoStringUtilities.formatSymbolicDate(lPeriod.getSymbolicFromDate(), 0);
            case BIS_INDEX:
                return LeoStringUtilities.formatSymbolicDate(lPeriod.getSymbolicToDate(), -1);
            case PERIODIZITAET_INDEX:
                // Rows before mFirstRenteIndex show "invalweekdays"; rows at or after it show
                // "valgranmonthyear".
                if (row < mFirstRenteIndex) {
                    return lPeriod.getAttribute("invalweekdays");
                }
                else {
                    return lPeriod.getAttribute("valgranmonthyear");
                }
            case TAGE_INDEX:
                return lPeriod.getAttribute("dayscount");
            case ANSATZ_INDEX:
                {
                    // For past AHV old-age periods, the start value is adjusted by
                    // reduceByMissingAhvYears before display; other periods show "startvalue" as
                    // stored.
                    Float val = (Float) lPeriod.getAttribute("startvalue");
                    if (lPeriod.isPastAltersrentenPeriod() && lPeriod.isAHVPeriod()) {
                        val = lPeriod.reduceByMissingAhvYears(val);
                    }
                    return val;
                }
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

    /**
     * RTF-Exportfunktion: Anzahl der Spalten
     */
    public int getRTFColumnCount() {
        // The RTF export uses the same column count as the table, so case kind 1 also omits the
        // EUF% column there.
        return getColumnCount();
    }

    /**
     * RTF-Exportfunktion: Keine Row-Header bei Vergangenheitsrenten
     */
    public boolean hasRTFRowHeader() {
        return false;
    }

    /**
     * RTF-Exportfunktion: Keine Total-Zeile vorhanden
     */
    public boolean hasRTFTotalRow() {
        return false;
    }

    /**
     * RTF-Exportfunktion: Subtabellen nicht vorhanden
     */
    public boolean rowHasSubTable() {
        return false;
    }

    /**
     * No subtables, so the subtable column count, row count and value are zero or empty.
     */
    public int getRTFSubTableColumnCount() {
        return 0;
    }

    public int getRTFSubTableRowCount() {
        return 0;
    }

    public String getRTFSubTableValue() {
        return "";
    }

    @Override
    public int getColumnCount() {
       if (model.getCaseKind() == 1)
           return DEATH_COLUMN_COUNT;
       else
           return COLUMN_COUNT;
    }

    @Override
    public int getRowCount() {
        return mRows.size();
    }

	/**
	 * Returns no alternative text, so the table itself is exported.
	 */
	public String getRTFAlternativeString() {
		return null;
	}

	/**
	 * No nested tables are provided.
	 */
	public List<RTFTableData> getTablesList() {
		return null;
	}

	/**
	 * Returns a new empty list on each call, so callers get no special rows and may change the
	 * list freely.
	 */
	public List<Integer> getSpecialRows() {		
		return new ArrayList<Integer>();
	}

	/**
	 * This table provides no chart handlers.
	 */
	public StackedFreeChartHandler getStackedFreeChartHandler() {
		return null;
	}

	public VersorgungsschadenChartHandler getVersorgungsschadenChartHandler() {
		return null;
	}

	/**
	 * No footnote is exported.
	 */
	public String getTableFootnote() {
		return null;
	}

	/**
	 * Goes with the null alternative string: there is no normal-text replacement.
	 */
	public boolean isNormalTextRTFAlternativeString() {
		return false;
	}

}
