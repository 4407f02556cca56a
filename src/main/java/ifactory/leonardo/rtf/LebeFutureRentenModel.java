/*
 * Builds a Swing table model of the future periods of pension timelines, which the constructor
 * looks up in an ObjectSpaceManager. The case kind and the insurance key decide which timeline ids
 * are queried. Each timeline that is found is expanded by addTimeline into rows: mRows holds the
 * periods and mColumnZero holds the matching label cells. An old-age timeline is held back and
 * appended after all the others. The cell methods read attributes straight from each row's period,
 * and in case kind 1 they remap view columns so the EUF% column is skipped; getAhvTotal reads the
 * capitalized value of the final row.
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

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Date;
import java.util.Enumeration;
import java.util.List;

import javax.swing.table.AbstractTableModel;

public class LebeFutureRentenModel extends AbstractTableModel implements LeoAttrConstants, LeoIdConstants {

    public static final int BEZEICHNUNG_INDEX = 0;
    public static final int VON_INDEX = 1;
    public static final int BIS_INDEX = 2;
    public static final int JAHRESWERT_INDEX = 3;
    public static final int FAKTOR_INDEX = 4;
    public static final int INV_PERCENT_INDEX = 5;
    public static final int KAPITALISIERT_INDEX = 6;

    private static final int COLUMN_COUNT = 7;
    private static final int DEATH_COLUMN_COUNT = 6;

    /**
     * Parallel to mColumnZero: addTimeline appends one entry to each list for every future period,
     * so index i in both lists refers to the same table row.
     */
    private ArrayList<TimelinePeriod> mRows = new ArrayList<TimelinePeriod>();
    private ArrayList<String> mColumnZero = new ArrayList<String>();
    private String mFaktorTitle;
    private PeriodalTimeline mAltersRente;
    private ObjectSpaceManager model;
    private String currentPension;
    /**
     * Set only while the widow timeline is expanded in case kind 1, so in that case kind only its
     * rows can start the activity-row count in addTimeline.
     */
    private boolean activityPension;
    /**
     * Counts rows that follow an AHV-ending period; it is a field and is not reset between
     * timelines.
     */
    private int numOfActivityRows;
    /**
     * The AHV calendar of the "harmed" person, compared with each period's user end date to detect
     * the AHV boundary.
     */
    private Calendar ahvCal;


    public LebeFutureRentenModel(ObjectSpaceManager model, String insurance) {
        // A null current pension disables the filter in addTimeline, so every found timeline is
        // added.
        this(model, insurance, (String) null);
    }

    public LebeFutureRentenModel(ObjectSpaceManager model, String insurance, String currentPension) {
        this.model = model;
        this.currentPension = currentPension;
        this.mFaktorTitle = PrintMessages.getString("details.faktorpercent");
        Number lZinssatz = (Number) model.getValue("zinsfuss");
        // Inserts the formatted "zinsfuss" rate into the factor column's header text.
        this.mFaktorTitle = IFStringUtils.paramText(mFaktorTitle, new String[]{IFStringUtils.formatDouble(lZinssatz)});
        NamedPerson harmed = (NamedPerson)model.findObject("harmed");
        this.ahvCal = harmed.getAHVCalendar();
        if (model.getCaseKind() == 1) {
        	if (model.findObject("partner").getAttribute("bezeichnung") != null) {
        		activityPension = true;
                addTimeline(model, insurance, "pension-witwe");
                activityPension = false;
            }
            List<NamedPerson> lChildren = model.queryAllChildren();
            Enumeration<?> i = Collections.enumeration(lChildren);
            while (i.hasMoreElements()) {
                NamedPerson lChild = (NamedPerson) i.nextElement();
                addTimeline(model, insurance, Names.getChildPensionIDPart("pension-waisen", lChild.getName()));
            }
            List<NamedPerson> lPersons = model.queryPersons();
            if (!lPersons.isEmpty()) {
                for (NamedPerson namedPerson : lPersons) {
                    addTimeline(model, insurance, "other-person-pension" + namedPerson.getName(), namedPerson);
                }
                // Both this and the following check sit inside the non-empty persons branch, so
                // without other persons neither "pension-eltern" nor "pension-other" is queried in
                // case kind 1.
                if(insurance.equals("regressmv")){
                    addTimeline(model, insurance, "pension-eltern");
                }
                if(insurance.equals("regressuvz") || insurance.equals("regressbv") ){
                    addTimeline(model, insurance, "pension-other");
                }
            }
        }
        else {
            // "pension-iv" and "pension-other" are queried for every insurance key; the others
            // depend on the key.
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

        // Altersrente immer als letzte anzeigen.
        if (mAltersRente != null) {
            // The current-pension filter was already applied when this timeline was stored, so it
            // is added directly with no person.
            addTimeline(mAltersRente, null);
        }
    }
    private void addTimeline(ObjectSpaceManager model, String insurance, String pension) {
        addTimeline(model, insurance, pension, null);
    }

    /**
     * Adds the timeline only when no current pension is set or its id matches. A missing timeline
     * raises ObjectNotDeclaredError, which is ignored so the caller goes on with the next id. An
     * old-age timeline is only stored, and a later one replaces an earlier one.
     */
    private void addTimeline(ObjectSpaceManager model, String insurance, String pension, NamedPerson person) {
        try {
        	if(currentPension==null || currentPension.equals(pension)){
                PeriodalTimeline lTimeline = model.findInsurancePension(insurance, pension);
                if (lTimeline.isAltersrente()) {
                    mAltersRente = lTimeline;
                }
                else {
                    addTimeline(lTimeline, person);
                }
        	}
        }
        catch (ObjectNotDeclaredError e) {
            //nop, try next timeline
        }
    }

    /**
     * Appends every future period as a row. The first row of the timeline gets the label. In case
     * kind 1, the first row after a period ending at the AHV date gets the label again. Trace:
     * rows A (ends at ahvCal), B, C with activityPension true. A gets the label and sets
     * countActivitySize. For B the count rises to 1, so B is labelled again. For C the count is 2,
     * so C gets "".
     */
    private void addTimeline(PeriodalTimeline timeline, NamedPerson person) {
        boolean lFirst = true;
        boolean countActivitySize = false;
        Enumeration<TimelinePeriod> i = Collections.enumeration(timeline.getPeriods());
        while (i.hasMoreElements()) {
            TimelinePeriod lPeriod = i.nextElement();
            if (lPeriod.isFuturePeriod()) {
            	mRows.add(lPeriod);
            	// The increment comes before the check below, so the row that ends at the AHV date
            	// is not counted; counting starts with the next row.
            	if(countActivitySize)
            		numOfActivityRows++;
                // In case kind 0 the boundary is a symbolic end of "AHV" or a user end equal to
                // ahvCal. In case kind 1 only the user end date counts, and only for the activity
                // (widow) pension.
                if(((model.getCaseKind() == 0 && ( lPeriod.getSymbolicToDate().equals("AHV") || ahvCal.equals(lPeriod.getUserToDate()))) || (model.getCaseKind() == 1 && ahvCal.equals(lPeriod.getUserToDate()))) && (model.getCaseKind() == 0 || (model.getCaseKind() == 1 &&  activityPension)))
                	countActivitySize = true;
            	if( lFirst || (model.getCaseKind() == 1 && countActivitySize && numOfActivityRows == 1)) {
                    String bezeichnung = timeline.getBezeichnung();
                    if (bezeichnung == null && person != null) {
                        // A timeline without its own label, belonging to another person, falls
                        // back to a message text followed by that person's "bezeichnung".
                        bezeichnung = (new StringBuffer(DialogMessages.getString("insurances.payment.denomination.otherperson.pension"))).append(' ').append(person.getAttribute("bezeichnung")).toString();
                    }
                    if (timeline.isAHVAltersrente()) {
                        // Appends a separator and the localized "not financed share" text for AHV
                        // old-age timelines.
                        bezeichnung = (new StringBuffer(bezeichnung)).append(" - ").append(LeonardoMessages.getString("LebeFutureRentenModel.nichtFinanzierterAnteil")).toString();
                    }
                    mColumnZero.add(bezeichnung);
                    lFirst = false;
                }
                else {
                    mColumnZero.add("");
                }
                
            }
        }
    }

    @Override
    public Class<?> getColumnClass(int col) {
    	// Case kind 1 shows 6 columns; view columns 5 and up shift by one to skip
    	// INV_PERCENT_INDEX. For example, view column 5 becomes 6, which is the capitalized
    	// column.
    	if(model.getCaseKind() == 1 && col >=5)
    		col +=1; 
        switch (col) {
            case BEZEICHNUNG_INDEX:
                return String.class;
            case VON_INDEX:
            case BIS_INDEX:
                return Date.class;
            case JAHRESWERT_INDEX:
            case KAPITALISIERT_INDEX:
                return Integer.class;
            case FAKTOR_INDEX:
                return String.class;
	        case INV_PERCENT_INDEX:
	            return Float.class;
           default:
                return String.class;
        }    	
    }

    @Override
    public String getColumnName(int col) {
    	if(model.getCaseKind() == 1 && col >= 5)
    			col +=1;
        switch (col) {
            case BEZEICHNUNG_INDEX:
                return PrintMessages.getString("details.bezeichnung");
            case VON_INDEX:
                return PrintMessages.getString("details.von");
            case BIS_INDEX:
                return PrintMessages.getString("details.bis");
            case JAHRESWERT_INDEX:
                return PrintMessages.getString("details.yearvalue");
            case FAKTOR_INDEX:
                return mFaktorTitle;
            case INV_PERCENT_INDEX:
                return PrintMessages.getString("details.invprozent");
            case KAPITALISIERT_INDEX:
                return PrintMessages.getString("details.kapbetrag");
            default:
                return "";
        }
    }

    @Override
    public Object getValueAt(int row, int column) {
    	if(model.getCaseKind() == 1 && column >=5)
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
            case JAHRESWERT_INDEX:
                // Attribute values are returned as stored on the period, with no conversion.
                return lPeriod.getAttribute("lebe_year_value");
            case FAKTOR_INDEX:
                return lPeriod.getAttribute("lebe_factor");
            case INV_PERCENT_INDEX:
                return lPeriod.getAttribute("EUF%");
            case KAPITALISIERT_INDEX:
                return lPeriod.getAttribute("lebe_future");
            default:
                return "";
        }
    }

    @Override
    public int getColumnCount() {
       /* Hide the EUF% column for death cases */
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
     * Nonzero only if rows exist and the last row's timeline is an AHV old-age pension, which the
     * constructor places last. Its "lebe_future" value is rounded half up, so 1234.5 gives 1235; a
     * null or NaN value leaves 0.
     */
    public Integer getAhvTotal(){
        Integer ahvTotal = 0;
        if(getRowCount() > 0 ){
            TimelinePeriod lastPeriod = mRows.get(getRowCount() - 1);
            if (lastPeriod.getTimeline().isAHVAltersrente()){
                Float val = (Float)lastPeriod.getAttribute("lebe_future");
                if(val != null && !Float.isNaN(val)){
                    ahvTotal = (int) Math.round(val.doubleValue());
                }
            }
        }
        return ahvTotal;
    }

}
