/*
 * Orders Timeline objects by their from date and DatedFloat objects by their date, treating any
 * other object as having no date. Dated objects sort before dateless ones, which makes this
 * suitable for sorting query rows chronologically.
 */
package ifactory.leonardo.gui.querytable;

import ifactory.leonardo.model.DatedFloat;
import ifactory.leonardo.model.Timeline;

import java.util.Calendar;
import java.util.Comparator;

public class TimelineAndDatedFloatComparator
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

        // Returns -1 whenever o2 has no date and o1 has one; two dateless
        // objects compare equal.
        if (tl2Date == null) {
            return tl1Date == null ? 0 : -1;
        } else if (tl1Date == null) {
            return 1;
        } else {
            // With both dates present, Calendar order applies, so the earlier instant comes first.
            return tl1Date.compareTo(tl2Date);
        }
    }
}
