package ifactory.leonardo.printing;

import com.calbetra.util.IFStringUtils;

import ifactory.printing.PrintTableData;

import java.util.ArrayList;

/**
 * Box for Totalbox
 */
public class TotalBox implements PrintTableData {

    /**
     * There is a single set, holding the formatted number or null.
     */
    int numSets = 1;
    ArrayList<Object> sets = new ArrayList<Object>(numSets);
    
    /**
     * Constructor - gets the int value
     */
    public TotalBox(Integer value)
    {
        // Zahlwerte werden semantisch ohne Kommastellen dargestellt (daher formatLong)
    	String s = (value == null) ? null : IFStringUtils.formatLong(value);
        // A null value is stored as null, so getCell(0, ...) returns null instead of formatted
        // text.
        sets.add(0, s);
    }
        
    public Object getCell(int setIndex, int cellIndex) {
        if (setIndex < numSets) {
            return sets.get(setIndex); // das Objekt am Punkt setIndex
        }
        return null;
    }
    
    /**
     * This table has no totals
     */
    public Object getCellTotal(int cellIndex) {
        // There are no totals. A boxed zero is returned rather than null.
        return Integer.valueOf(0);
    }
    
    public int getSetLength(int setIndex) {
        return 1;
    }
    
    public Object getSetTotal(int setIndex) {
        if (setIndex < numSets) {
            return sets.get(setIndex); // das Objekt am Punkt setIndex
        }
        return null;
    }
}
