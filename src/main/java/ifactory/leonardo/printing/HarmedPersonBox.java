/*
 * Keeps the harmed person's details as one single-cell set each, in the order name, prename, sex,
 * birthdate, accidentdate, address, phone; getCell and getSetTotal return the same value for a
 * set.
 */
package ifactory.leonardo.printing;

import ifactory.printing.PrintTableData;

import java.util.ArrayList;

/**
 * HarmedPersonBox - data model to print Box-contents for harmed person.
 */
public class HarmedPersonBox implements PrintTableData {

    /**
     * Package-visible so HarmedPersonDeathBox can insert the death date at index 5, which shifts
     * address and phone to sets 6 and 7.
     */
    ArrayList<String> sets = new ArrayList<String>();
    
    /**
     * Constructor - assigns the label value objects
     */
    public HarmedPersonBox(String name,
                           String prename,
                           String sex,
                           String birthdate,
                           String accidentdate,
                           String address,
                           String phone)
    {
        sets.add(name);
        sets.add(prename);
        sets.add(sex);
        sets.add(birthdate);
        sets.add(accidentdate);
        sets.add(address);
        sets.add(phone);
    }
        
    public Object getCell(int setIndex, int cellIndex) {
        // Bounded by sets.size() rather than a constant, so all eight sets of the death variant
        // stay reachable; any index past the end yields null.
        if (setIndex < sets.size()) {
            return sets.get(setIndex);
        }
        return null;
    }
    
    /**
     * This table has no totals
     */
    public Object getCellTotal(int cellIndex) {
        return 0;
    }
    
    public int getSetLength(int setIndex) {
        return 1; // sets with only one LabelValue-Object
    }
    
    public Object getSetTotal(int setIndex) {
        if (setIndex < sets.size()) {
            return sets.get(setIndex);
        }
        return null;
    }
}
