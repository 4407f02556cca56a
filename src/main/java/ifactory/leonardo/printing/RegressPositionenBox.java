/*
 * Holds five regress values as single-cell sets in constructor order (regress, regresszins,
 * zinsabrt, minusakontozahlungen, regressTotal); getCell and getSetTotal both return the stored
 * value and ignore the cell index.
 */
package ifactory.leonardo.printing;

import ifactory.printing.PrintTableData;

import java.util.ArrayList;

/**
 * Box for "Regresspositionen".
 */
public class RegressPositionenBox implements PrintTableData {

    /**
     * Bounds every lookup and the loop in getCellTotal, so it has to equal the five values the
     * constructor adds.
     */
    int numSets  = 5;
    ArrayList<Object> sets = new ArrayList<Object>();
    
    /**
     * Constructor - assigns the label value objects
     */
    public RegressPositionenBox(String regress,
            String regresszins,
            String zinsabrt,
            String minusakontozahlungen,
            String regressTotal)
    {
        sets.add(regress);
        sets.add(regresszins);
        sets.add(zinsabrt);
        sets.add(minusakontozahlungen);
        sets.add(regressTotal);
    }
        
    /**
     * Indexes 5 and above return null; for example getCell(4, 0) yields regressTotal.
     */
    public Object getCell(int setIndex, int cellIndex) {
        if (setIndex < numSets) {
            return sets.get(setIndex);
        }
        return null;
    }
    
    /**
     * Sum of all sets.
     */
    public Object getCellTotal(int cellIndex) {
        float total = (float) 0.0;
        for (int s = 0; s < numSets; s++) {
            total += ((Float) sets.get(s)).floatValue();  
        }
        return Float.valueOf(total);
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
