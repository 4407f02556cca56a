package ifactory.leonardo.printing;

import ifactory.printing.PrintTableData;

import java.util.ArrayList;

/**
 * Box for Partner data.
 */
public class PartnerBox implements PrintTableData {

    /**
     * numSets must equal the number of values the chosen constructor adds (3 or 2), because
     * getCell and getSetTotal bound on it.
     */
    int numSets;
    ArrayList<String> sets;
    
    /**
     * Constructor - assigns the label value objects
     * including the sex field.
     */
    public PartnerBox(String name, String birthdate, String sex)
    {
        numSets  = 3;
        sets = new ArrayList<String>();
        sets.add(name);
        sets.add(birthdate);
        sets.add(sex);
    }
    
    /**
     * Constructor - assigns the label value objects
     * without the sex field.
     */
    public PartnerBox(String name, String birthdate)
    {
        // Without sex, set index 2 is out of range, and getCell and getSetTotal return null for
        // it.
        numSets  = 2;
        sets = new ArrayList<String>();
        sets.add(name);
        sets.add(birthdate);
    }

    public Object getCell(int setIndex, int cellIndex) {
        if (setIndex < numSets) {
            return sets.get(setIndex);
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
            return sets.get(setIndex);
        }
        return null;
    }
}
