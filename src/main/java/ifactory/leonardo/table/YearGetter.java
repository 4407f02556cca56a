package ifactory.leonardo.table;

import ifactory.leonardo.model.Timeline;

import java.util.Calendar;

/**
 * Extracts a year number from every row
 *
 */
public class YearGetter extends AnnualGetter {

    /**
     * Gets the value of Timeline for one row.
     * @param timeline Source Timeline.
     * @param row Row index, corresponding to a Calendar year.
     * @return Year number.
     */
    public Object getValue(Timeline timeline, int row) {
        Calendar lDate = timeline.getFromDate();
        // Without a start date the row index itself is shown. Otherwise it is start year plus row,
        // e.g. 2010 + 3 = 2013.
        if (lDate == null)
            return Integer.valueOf(row);
        return Integer.valueOf(lDate.get(Calendar.YEAR) + row);
    }

}
