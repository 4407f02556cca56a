/*
 * Builds in-memory dummy print data as numSets lists of numCells cells each. One generate method
 * fills the cells, and they are read back cell by cell or as totals per column or per set. The
 * constructor only creates empty set lists, so a generate method must run first: setCell inserts
 * in cell order, and both total methods look at cell 0 to choose how to sum.
 */
package ifactory.printing;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;

/**
 * a simple dummy print data generator
 * for development and debugging purposes
 */
 
public class TestTable implements PrintTableData {

    int numSets;
    int numCells;
    
    /**
     * Holds one ArrayList per set, in set order; the capacity given to each list adds no elements,
     * so every set starts empty.
     */
    ArrayList<Object> sets; 
    
    public TestTable(int nSets, int nCells) {
        numSets = nSets;
        numCells = nCells;
        sets = new ArrayList(nSets);
        for (int s = 0; s < nSets; s++) {
            ArrayList<Object> set = new ArrayList(nCells);
            sets.add(s,set);
        }
    } 
    
    public void generateDoubleData() {       
        for (int s = 0; s < numSets; s++) {
            for (int c = 0; c < numCells; c++) {
                // Encodes set and cell in one number, e.g. set 2, cell 5 gives 200.0 + 0.05 =
                // 200.05.
                setCell(s,c, Double.valueOf(100.0 * (double)s  + (double)(c)/100.0));
            }
        }
    }
    
    public void generateHeterogenousData() {
        for (int s = 0; s < numSets; s++) {
            for (int c = 0; c < numCells; c++) {
                String str;
                // The set index modulo 4 picks the type of every cell in that set, e.g. set 5
                // holds Dates and set 6 holds Integers.
                switch(s % 4) {
                    case 0:
                        str = "[set=" + Integer.valueOf(s).toString() + ", cell=" + Integer.valueOf(c).toString() + "]";
                        setCell(s,c, str);
                        break;
                    case 1:
                        setCell(s,c,Calendar.getInstance().getTime());
                        break;
                    case 2:
                        setCell(s,c, Integer.valueOf(100000 * s + c));
                        break;
                    case 3:
                        setCell(s,c, Double.valueOf(100.0 * s + c/100.0));
                        break;
                }
            }
        }
    }
    
    public void generateIntegerData() {
        for (int s = 0; s < numSets; s++) {
            for (int c = 0; c < numCells; c++) {
                // Set 3, cell 7 yields 300007; cell indices below 100000 keep set and cell apart
                // in the digits.
                setCell(s,c, Integer.valueOf(100000 * s + c));
            }
        }
    }
    
    public void generateStringData() {
        for (int s = 0; s < numSets; s++) {
            for (int c = 0; c < numCells; c++) {
                String str;
                str = "[set=" + Integer.valueOf(s).toString() + ", cell=" + Integer.valueOf(c).toString() + "]";
                setCell(s,c, str);
            }
        }
    }
    
    public Object getCell(int setIndex, int cellIndex) {
        // Indices at or beyond the counts give null; within range, the cell must already have been
        // filled.
        if (setIndex<numSets && cellIndex<numCells) {
            ArrayList set = (ArrayList) sets.get(setIndex);
            return set.get(cellIndex);
        } else {
            return null;
        }
    }
    
    public Object getCellTotal(int cellIndex) {
        if (cellIndex<numCells) {
            // The type of cell 0 in set 0 decides how every set's cell is summed, so each set must
            // hold that type in this column, as the integer and double generators produce; e.g.
            // two integer sets, cell 1: 1 + 100001 = 100002.
            if (((ArrayList)sets.get(0)).get(0) instanceof Integer) {
                int total = 0;
                for (int s=0 ; s<numSets; s++) {
                    ArrayList set = (ArrayList) sets.get(s);
                    total += (int) set.get(cellIndex);
                }
                return total;
            } else if (((ArrayList)sets.get(0)).get(0) instanceof Double) {
                double total = 0;
                for (int s=0 ; s<numSets; s++) {
                    ArrayList set = (ArrayList) sets.get(s);
                    total += (double) set.get(cellIndex);
                }
                return total;
            } else if (((ArrayList)sets.get(0)).get(0).getClass().equals(Date.class)) {
                // Dates are not summed; the current time is returned instead.
                return new Date();
            } else {
                return "";
            }
        } else {
           return null; 
        }
    }
    
     public int getSetLength(int setIndex) {
        ArrayList set = (ArrayList) sets.get(setIndex);
        return set.size();
    }
    
    public Object getSetTotal(int setIndex) {
        if (setIndex<numSets) {
            
            // Here the first cell of the requested set chooses the sum type, e.g. integer set 2
            // with 3 cells totals 200000 + 200001 + 200002 = 600003.
            if (((ArrayList)sets.get(setIndex)).get(0).getClass().equals(Integer.class)) {
                ArrayList set = (ArrayList) sets.get(setIndex);
                int total = 0;
                for (int c=0 ; c<numCells; c++) {
                    total += (int) set.get(c);
                }
                return total;
            } else if (((ArrayList)sets.get(setIndex)).get(0).getClass().equals(Double.class)) {
                ArrayList set = (ArrayList) sets.get(setIndex);
                double total = 0;
                for (int c=0 ; c<numCells; c++) {
                    total += (double) set.get(c);
                }
                return total;
            } else if (((ArrayList)sets.get(setIndex)).get(0).getClass().equals(Date.class)) {
                return new Date();
            } else {
                return "";
            }
        } else {
           return null; 
        }
    }
    
    public void setCell(int setIndex, int cellIndex, Object obj) {
        if (setIndex<numSets && cellIndex<numCells) {
            ArrayList set = (ArrayList) sets.get(setIndex);
            // ArrayList.add inserts and shifts later cells, and it throws if cellIndex exceeds the
            // set's current size, so cells must be filled from 0 upward, as every generator does.
            set.add(cellIndex, obj);
        }
    }
   
    
}
