package ifactory.leonardo.gui.querytable;

import ifactory.leonardo.model.DatedFloat;
import ifactory.leonardo.model.NamedObject;
import ifactory.leonardo.model.Timeline;

import java.util.Calendar;
import java.util.Comparator;

/*
 * Compares two rows by date value, in ascending order. In case two rows have
 * the same date value, the order between them is determined by the
 * alphabetical (ascending) comparison of their "bezeichnung" (ident)
 * attribute.
 */
public class TimelineAndDatedFloatComparator2
implements Comparator<Object> {

    @Override
    public int compare(Object o1, Object o2) {
        Calendar tl1Date = null, tl2Date = null;

        if (o1 instanceof Timeline) {
            tl1Date = ((Timeline) o1).getFromDate();
        } else if (o1 instanceof DatedFloat) {
            tl1Date = ((DatedFloat) o1).getDate();
        }

        if (o2 instanceof Timeline) {
            tl2Date = ((Timeline) o2).getFromDate();
        } else if (o2 instanceof DatedFloat) {
            tl2Date = ((DatedFloat) o2).getDate();
        }

        // Rows without a date sort after dated rows; two dateless rows are equal.
        if (tl1Date == null && tl2Date == null) {
            return 0;
        } else if (tl2Date == null) {
            return -1;
        } else if (tl1Date == null) {
            return 1;
        } else {
            // Calendar.equals also compares calendar settings, not only the instant. Ties require
            // both objects to be NamedObjects with String "bezeichnung" values; a missing value
            // sorts as "" and so comes first.
            if (tl1Date.equals(tl2Date)) {
                String bezeichnung0 = (String)
                        ((NamedObject) o1).getAttribute("bezeichnung");
                String bezeichnung1 = (String)
                        ((NamedObject) o2).getAttribute("bezeichnung");
                if (bezeichnung0 == null) bezeichnung0 = "";
                if (bezeichnung1 == null) bezeichnung1 = "";
                return bezeichnung0.compareTo(bezeichnung1);
            } else {
                return tl1Date.compareTo(tl2Date);
            }
        }
    }
}
