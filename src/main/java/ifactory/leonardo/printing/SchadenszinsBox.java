/*
 * Holds up to three single-cell values supplied through setCell after construction; getCell and
 * getSetTotal return the value stored for a set.
 */
package ifactory.leonardo.printing;

import ifactory.printing.PrintTableData;

import java.util.ArrayList;

/**
 * Box for "Schadenszins".
 */
public class SchadenszinsBox implements PrintTableData {

    int numSets  = 3;
    ArrayList<Object> sets = new ArrayList<Object>(numSets);
    
    /**
     * Default constructor - objects have to be added using setCell(...) method.
     */
    public SchadenszinsBox() {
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
        return null;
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
    
    public void setCell(int setIndex, Object obj) {
        // Inserts rather than replaces, so sets must be added in order 0, 1, 2; a higher index on
        // a shorter list throws IndexOutOfBoundsException.
        sets.add(setIndex, obj);
    }
    
}
