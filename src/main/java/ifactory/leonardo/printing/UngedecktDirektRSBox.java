/*
 * Supplies a print table of twelve rows and three columns whose cells are computed on demand from
 * an ObjectSpaceManager rather than stored. On each call, getCell reads the casekind integer to
 * choose between death-case partner values and ordinary values. It then dispatches by row to a
 * helper that picks one column and either reads a named object or sums the results of a query.
 * Rows 2 to 9 go through formatInsurance, which adds one value over every object a filter returns,
 * and row 0 returns the three titles given to the constructor. The summing helpers are also
 * public, so callers can get raw Float or formatted totals, while the table interface itself
 * reports no totals.
 */
package ifactory.leonardo.printing;

import ag.leonardo.core.api.utils.MathUtils;

import com.calbetra.util.IFStringUtils;

import ifactory.leonardo.model.NamedObject;
import ifactory.leonardo.model.ObjectNotDeclaredError;
import ifactory.leonardo.model.ObjectSpaceManager;
import ifactory.leonardo.model.RSValue;
import ifactory.printing.PrintTableData;

import java.util.Collections;
import java.util.Enumeration;
import java.util.List;

/**
 * Box for the "UngedecktDirektRSBox" table. Looks up values for 
 * certain labels in the object space. 
 *
 */
public class UngedecktDirektRSBox implements PrintTableData {
    /**
     * Filter passed to queryObjects for row 9 and for getRSDirectYearValue; the filters of rows 2
     * to 8 extend it with a specific name suffix.
     */
    private static final String NAME_EQUALS_RS_DASH = "name = RS-";
    
    /**
     * Source of every computed cell; nothing is cached, so each getCell call queries it again.
     */
    ObjectSpaceManager fManager;
    String fTitle1;
    String fTitle2;
    String fTitle3;
    
    /**
     * Constructor for UngedecktDirektRSBox.
     * @param manager object space manager to look up values
     */
    public UngedecktDirektRSBox(ObjectSpaceManager manager, String title1, String title2, String title3) {
    	fManager = manager;
        fTitle1 = title1;
        fTitle2 = title2;
        fTitle3 = title3;
    }

    /**
     * Sums up the future "damageincome" values of the matching objects.
     * @param filter Filter to query objects
     * @return formatted sum
     */
    public String formatCapInsurance(String filter) {
        List<NamedObject> lObjects = fManager.queryObjects(filter);
        // Starting from NaN rather than zero keeps the result NaN when the query returns no
        // objects or only null values, and that NaN is passed to formatLong as is; otherwise the
        // first value replaces NaN and later ones are added, so values 100, null and 50 give 150.
        float lValue = Float.NaN;
        Enumeration<NamedObject> i = Collections.enumeration(lObjects);
        while(i.hasMoreElements()) {
            // Reads the future value of the damageincome attribute; null entries are skipped and
            // do not affect the sum.
            Object lNewValue = (i.nextElement()).getFutureValue("damageincome");
            if (lNewValue != null) {
                if (Float.isNaN(lValue)) {
                    lValue = ((Number) lNewValue).floatValue();
                } else {
                    lValue = lValue + ((Number) lNewValue).floatValue();
                }
            }
                
        }
        // Zahlwerte werden semantisch ohne Kommastellen dargestellt (daher formatLong)
        return IFStringUtils.formatLong(lValue);
    }
    
    /**
     * @param filter Filter to query objects
     * @param death whether the partner values of a death case are used
     */
    public String formatInsurance(String filter, boolean death) {
        List<NamedObject> lObjects = fManager.queryObjects(filter);
        float lValue = Float.NaN; // private float value only for this method.
        
        Enumeration<NamedObject> i = Collections.enumeration(lObjects);
        
        while(i.hasMoreElements()) {            
            Object lNewValue;
            // In a death case the partner's personal year value of damageincrente is summed,
            // otherwise its last year value; accumulation then follows formatCapInsurance,
            // including the NaN result when nothing is found.
            if (death) {
                lNewValue = MathUtils.newFloat((i.nextElement()).getPersonalYearValue("partner", "damageincrente"));                
            } else {
                lNewValue = (i.nextElement()).getLastYearValue("damageincrente");
            }
            if (lNewValue != null) {
                if (Float.isNaN(lValue)) {
                    lValue = ((Number) lNewValue).floatValue();
                } else {
                    lValue = lValue + ((Number) lNewValue).floatValue();
                }
            }
                
        }
        // Zahlwerte werden semantisch ohne Kommastellen dargestellt (daher formatLong)
        return IFStringUtils.formatLong(lValue);
    }
    
    /*
     * @see ifactory.printing.PrintTableData#getCell(int, int)
     */
    public Object getCell(int setIndex, int cellIndex) {
        // Recomputed on every call, so if casekind changes in the object space between calls, the
        // same cell shows different values; casekind 1 selects the partner values used for death
        // cases.
        boolean lDeath = (fManager.findInteger("casekind") == 1)?true:false;
        switch (setIndex) {
        // Set 0: Variable titles
        case 0:
            return getCellForSetIndex0(cellIndex);
            
        case 1:
            NamedObject namedObj;
            try {
            	// Only this row catches a missing object and returns null; the findObject calls
            	// for rows 10 and 11 let ObjectNotDeclaredError propagate to the caller.
            	namedObj = fManager.findObject("RS.Altersleistungen");
            } catch (ObjectNotDeclaredError e) {
            	return null;
            }
            switch (cellIndex) {
                // Only column 1 carries a value in this row; columns 0 and 2 stay empty.
                case 1: 
                    if (lDeath) {
                        return IFStringUtils.formatLong(namedObj.getPersonalYearValue("partner", "damageincrente"));
                    } 
                    return IFStringUtils.formatLong(namedObj.getLastYearValue("damageincrente"));
                default:
                    return null;
            }
            
        case 2:
            return getCellForSetIndex2(cellIndex, lDeath);
        case 3:
            return getCellForSetIndex3(cellIndex, lDeath);
        case 4:
            return getCellForSetIndex4(cellIndex, lDeath);
        case 5:
            return getCellForSetIndex5(cellIndex, lDeath);
        case 6:
            return getCellForSetIndex6(cellIndex, lDeath);
        case 7:
            return getCellForSetIndex7(cellIndex, lDeath);
        case 8:
            return getCellForSetIndex8(cellIndex, lDeath);
        case 9:
            return getCellForSetIndex9(cellIndex, lDeath);
        case 10:
            return getCellForSetIndex10(cellIndex, lDeath);
        case 11:
            return getCellForSetIndex11(cellIndex, lDeath);
        // Set indexes outside 0 to 11 give null rather than an error.
        default:
            return null;
        }
    }

    /**
     * Uncovered amount: damage rent minus the (non-negative) direct damage.
     */
    private Object getCellForSetIndex11(int cellIndex, boolean lDeath) {
        // Only column 2 is filled: the future damageincrente value minus the direct damage, where
        // a negative direct damage counts as zero, so 1000 and -200 give 1000 while 1000 and 300
        // give 700.
        if (cellIndex == 2) {
            Number lDirect;
            if (lDeath == true) {
                //Death
                lDirect = MathUtils.newFloat(fManager.findObject("rsdirectdamage").getPersonalFutureValue("partner"));
                // Clamping applies only when a value is present; a null direct damage is passed on
                // to subtractNumbers unchanged.
                if (lDirect != null && lDirect.floatValue() < 0)
                    lDirect = 0;
                return IFStringUtils.formatLong(MathUtils.subtractNumbers( 
                        MathUtils.newFloat(fManager.findObject("damageincrente").getPersonalFutureValue("partner")),
                        lDirect));
            }
            //Life
            lDirect = (Number) fManager.findObject("rsdirectdamage").getFutureValue("damageincrente");
            // Same clamp as the death branch, but the life case reads the damageincrente attribute
            // of rsdirectdamage and subtracts it from the plain future value of damageincrente.
            if (lDirect != null && lDirect.floatValue() < 0)
                lDirect = Integer.valueOf(0);
            return IFStringUtils.formatLong(MathUtils.subtractNumbers((Number) fManager.findObject("damageincrente").getFutureValue(),
                    lDirect));
            
        }
        return null;
    }

    private Object getCellForSetIndex10(int cellIndex, boolean lDeath) {
        // Column 1 shows the yearly direct damage and column 2 its future value, both taken from
        // the rsdirectdamage object and using the partner's values in a death case; column 0 is
        // empty.
        switch (cellIndex) {
            case 1: {
                        NamedObject namedObj = fManager.findObject("rsdirectdamage");
                        if (lDeath == true) {
                            // Death
                            return IFStringUtils
                            .formatLong(namedObj.getPersonalYearValue("partner", "damageincrente"));
                        }
                        return IFStringUtils
                        .formatLong(namedObj.getLastYearValue("damageincrente"));
                    }
            case 2:  {
                        NamedObject namedObj = fManager.findObject("rsdirectdamage");
                        if (lDeath == true) {
                            // Death
                            return IFStringUtils.formatLong(namedObj
                                    .getPersonalFutureValue("partner", "damageincrente"));
                        }
                        return IFStringUtils.formatLong(namedObj.getFutureValue("damageincrente"));
                    }
            default: return null;
        }
    }

    private Object getCellForSetIndex9(int cellIndex, boolean lDeath) {
        switch (cellIndex) {
            // Unlike rows 2 to 8, this combined sum sits in column 1, the column rows 1 and 10
            // also use for yearly values.
            case 1:  return formatInsurance(NAME_EQUALS_RS_DASH, lDeath);
            default: return null;
        }
    }

    private Object getCellForSetIndex8(int cellIndex, boolean lDeath) {
        switch (cellIndex) {
            // Other insurances
            case 0: return formatInsurance("name = RS-regressother", lDeath);
            default: return null;
        }
    }

    private Object getCellForSetIndex7(int cellIndex, boolean lDeath) {
        switch (cellIndex) {                            
            case 0: return formatInsurance("name = RS-regresskv", lDeath);
            default: return null;
        }
    }

    private Object getCellForSetIndex6(int cellIndex, boolean lDeath) {
        switch (cellIndex) {
            case 0: return formatInsurance("name = RS-regressbv", lDeath);
            default: return null;
        }
    }

    private Object getCellForSetIndex5(int cellIndex, boolean lDeath) {
        switch (cellIndex) {
            case 0: return formatInsurance("name = RS-regressmv", lDeath);
            default: return null;
        }
    }

    private Object getCellForSetIndex4(int cellIndex, boolean lDeath) {
        switch (cellIndex) {
            case 0: return formatInsurance("name = RS-regressuvz", lDeath);
            default: return null;
        }
    }

    private Object getCellForSetIndex3(int cellIndex, boolean lDeath) {
        switch (cellIndex) {
            case 0: return formatInsurance("name = RS-regressuvg", lDeath);
            default: return null;
        }
    }

    private Object getCellForSetIndex2(int cellIndex, boolean lDeath) {
        // Rows 2 to 8 each place one summed yearly insurance value in column 0 and leave the other
        // columns empty; only the filter suffix differs between them.
        switch (cellIndex) {
            case 0: return formatInsurance("name = RS-regressiv", lDeath);
            default: return null;
        }
    }


    /** 
     * get value for row 0
     * @param cellIndex
     * @return Variable title
     */
    private Object getCellForSetIndex0(int cellIndex) {
            switch (cellIndex) {
            // Returns the constructor's titles in order, one per column.
            case 0: return fTitle1;
            case 1: return fTitle2;
            case 2: return fTitle3;
            default: return null;
        }
    }
    
    /**
     * This table has no totals.
     * @see ifactory.printing.PrintTableData#getCellTotal(int)
     */
    public Object getCellTotal(int cellIndex) {
        return null;
    }
    
    /**
     * Sum of the future "damageincome" values of the matching objects.
     * @param filter
     * @return Float
     */
    public Float getInsurancesCapValue(String filter) {
        // Same accumulation as formatCapInsurance, but returns the raw sum through
        // MathUtils.newFloat instead of a formatted string, so an empty query reaches newFloat as
        // NaN.
        List<NamedObject> lObjects = fManager.queryObjects(filter);
        float lValue = Float.NaN; // Private float value only for this method.
        
        Enumeration<NamedObject> i = Collections.enumeration(lObjects);
        
        while(i.hasMoreElements()) {
            Object lNewValue = (i.nextElement()).getFutureValue("damageincome");
            if (lNewValue != null) {
                if (Float.isNaN(lValue)) {
                    lValue = ((Number) lNewValue).floatValue();
                } else {
                    lValue = lValue + ((Number) lNewValue).floatValue();
                }
            }
                
        }
        return MathUtils.newFloat(lValue);
    }
    
    /**
     * Sum of the last year values of the matching objects.
     * @param filter
     * @return Float
     */
    public Float getInsurancesYearValue(String filter) {
        List<NamedObject> lObjects = fManager.queryObjects(filter);
        float lValue = Float.NaN; // Private float value only for this method.
        
        Enumeration<NamedObject> i = Collections.enumeration(lObjects);
        
        while(i.hasMoreElements()) {
            // Every object the filter returns must be an RSValue, since the cast is unchecked;
            // RSValue's no-argument getLastYearValue supplies each summand.
            Number lNewValue = ((RSValue)i.nextElement()).getLastYearValue(); 
            if (lNewValue != null) {
                if (Float.isNaN(lValue)) {
                    lValue = lNewValue.floatValue();
                } else {
                    lValue = lValue + lNewValue.floatValue();
                }
            } 
        }
        return MathUtils.newFloat(lValue);
    }
    
    /**
     * Last year damage rent plus the last year values of all insurances.
     */
    public Number getRSDirectYearValue() {
        // RsLast
        Number lSValue = (fManager.findObject("damageincrente")).getLastYearValue();
        // Sums the last year values of all objects matched by the shared RS- filter; this starts
        // from NaN when none of them carries a value.
        Number lIValue = getInsurancesYearValue(NAME_EQUALS_RS_DASH);
        // Adds the last year value of the damageincrente object to that insurance sum through
        // MathUtils.addNumber.
        return MathUtils.addNumber(lSValue, lIValue);
    }
    
    /**
     * @see ifactory.printing.PrintTableData#getSetLength(int)
     */
    public int getSetLength(int setIndex) {
        // Fixed at three columns for every row, matching the cellIndex range the row helpers
        // answer; cells a row does not fill come back as null.
        return 3;       
    }
    
    /**
     * This table has no totals.
     */
    public Object getSetTotal(int setIndex) {
        return null;
    }


}
