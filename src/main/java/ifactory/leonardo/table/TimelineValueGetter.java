package ifactory.leonardo.table;

import ifactory.leonardo.model.Timeline;

/**
 * This interface gets the values of a Timeline
 *
 */
public interface TimelineValueGetter {

    /**
     * Gets the number of rows that the TableModel needs
     * @param timeline Timeline given
     * @return Number of rows
     */
    public int getRowCount(Timeline timeline);

    /**
     * Gets the value for one cell of a Timeline object
     * @param pTimeline Timeline that stores the values
     * @param pRowIndex row index
     * @return cell value
     */
    public Object getValue(Timeline pTimeline, int pRowIndex);

    /**
     * The cell class reported to the table for every column that uses this getter.
     */
    public Class<?> getValueClass();
}
