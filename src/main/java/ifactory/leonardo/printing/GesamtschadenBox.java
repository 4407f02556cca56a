/*
 * Holds seven label values as a one-column table, one value per set, in the constructor's argument
 * order; cell lookups ignore the cell index, and each set reports exactly one cell.
 */
package ifactory.leonardo.printing;

import ifactory.printing.PrintTableData;

import java.util.ArrayList;

/**
 * Box for "Gesamtschaden".
 */
public class GesamtschadenBox implements PrintTableData {

    /**
     * Must equal the seven values the constructor adds, because getCell, getSetTotal and the loop
     * in getCellTotal are bounded by it rather than by sets.size().
     */
    int numSets  = 7;
    ArrayList<Object> sets = new ArrayList<Object>();
    
    /**
     * Constructor - assigns the label value objects
     */
    public GesamtschadenBox(String direktschaden,
            String genugtuung,
            String anwaltskosten,
            String schadenszinsen,
            String zinsabrt,
            String minusakontozahlungen,
            String direktschadenTotal)
    {
        sets.add(direktschaden);
        sets.add(genugtuung);
        sets.add(anwaltskosten);
        sets.add(schadenszinsen);
        sets.add(zinsabrt);
        sets.add(minusakontozahlungen);
        sets.add(direktschadenTotal);
    }
        
    /**
     * Every set has a single cell, so cellIndex is never read; getCell(6, 0) returns
     * direktschadenTotal and any set index from 7 up gives null.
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
