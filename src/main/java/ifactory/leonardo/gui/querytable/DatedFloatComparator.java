/*
 * Sorts table values that may be DatedFloat objects by their date, putting dateless ones and other
 * objects after every dated value, so a column sorts by date with its gaps at the end.
 */
package ifactory.leonardo.gui.querytable;

import ifactory.leonardo.model.DatedFloat;

import java.util.Calendar;
import java.util.Comparator;

/**
 * Orders DatedFloats by date, earliest first. Objects without a date, and objects that are not
 * DatedFloats, come last.
 */
public class DatedFloatComparator
implements Comparator<Object> {

    @Override
    public int compare(Object o1, Object o2) {
        Calendar lDate1 = o1 instanceof DatedFloat ? ((DatedFloat) o1).getDate() : null;
        Calendar lDate2 = o2 instanceof DatedFloat ? ((DatedFloat) o2).getDate() : null;

        // Two dateless values compare as equal, so together they sit at the end.
        if (lDate1 == null) {
            return lDate2 == null ? 0 : 1;
        } else if (lDate2 == null) {
            return -1;
        } else {
            return lDate1.compareTo(lDate2);
        }
    }
}
