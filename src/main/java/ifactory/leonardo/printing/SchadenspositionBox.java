/*
 * Models five sets of up to three cells each: the constructor creates an empty list per set, and
 * setCell fills them afterwards. getSetLength reports how many cells a set holds so far, and there
 * are no totals.
 */
package ifactory.leonardo.printing;

import ifactory.printing.PrintTableData;

import java.util.ArrayList;

/**
 * Box for "Schadenspositionen".
 */
public class SchadenspositionBox implements PrintTableData {

    int numSets  = 5;
    int numCells = 3;
    ArrayList<Object> sets = new ArrayList<Object>(numSets);
    
    /**
     * Constructor - creates the empty sets
     */
    public SchadenspositionBox()
    {
        // Each set list must exist before setCell or getCell runs, because both fetch the list by
        // index with no null check.
        for (int s = 0; s < numSets; s++) {
            ArrayList<Object> set = new ArrayList<Object>(numCells);
            sets.add(s, set);
        }
    }
        
    public Object getCell(int setIndex, int cellIndex) {
        if (setIndex < numSets && cellIndex < numCells) {
            ArrayList<Object> set = (ArrayList<Object>) sets.get(setIndex);
            return set.get(cellIndex);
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
        ArrayList<Object> set = (ArrayList<Object>) sets.get(setIndex);
        return set.size();
    }
    
    /**
     * This table has no totals
     */
    public Object getSetTotal(int setIndex) {
        return null;
    }
    
    public void setCell(int setIndex, int cellIndex, Object obj) {
        if (setIndex < numSets && cellIndex < numCells) {
            ArrayList<Object> set = (ArrayList<Object>) sets.get(setIndex);
            // add inserts rather than replaces, so the cells of a set must be written in order 0,
            // 1, 2; writing cell 1 of an empty set throws IndexOutOfBoundsException.
            set.add(cellIndex, obj);
        }
    }
    
}
