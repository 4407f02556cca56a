package ifactory.leonardo.printing;

import ifactory.printing.PrintTableData;

import java.util.ArrayList;

/**
 * PrintTableData implementation which constructs a box with lawyer data.
 * (Data being lawyer Name and some info attached to lawyer; two strings)
 * 
 */
public class LawyerBox implements PrintTableData {

    /**
     * Set 0 is the name and set 1 the info. numSets also serves as the list's initial capacity and
     * as the bound for getCell.
     */
    int numSets = 2;
    ArrayList<String> sets = new ArrayList<String>(numSets);
    
    /**
     * Constructor - assigns the label value objects
     */
    public LawyerBox(String name, String info)
    {
        sets.add(name);
        sets.add(info);
    }

    /**
     * There is one value per set, so cellIndex is ignored. Indexes from 2 upward give null.
     */
    public Object getCell(int setIndex, int cellIndex) 
    {
        if (setIndex < numSets)
	        return sets.get(setIndex);
        else 
            return null;
    }
    
    public Object getCellTotal(int cellIndex) 
    {
        // There are no totals. A boxed zero is reported instead of null.
        return Integer.valueOf(0);
    }
    
    public int getSetLength(int setIndex) 
    {
        return 1;
    }
    
    public Object getSetTotal(int setIndex) 
    {
        if (setIndex < numSets)
            return sets.get(setIndex);
        else 
            return null;
    }
}
