package ifactory.leonardo.table;

import ifactory.leonardo.model.Timeline;

/**
 * This interface sets the values of a Timeline
 *
 */
public interface TimelineValueSetter {

    /**
     * Sets the value for one cell of a Timeline object
     * @param data Timeline where values should be stored
     * @param row Index for where the value should be stored (index has to be contained in the 
     * Timeline's range)
     * @param value Value
     */
    public void setValue(Timeline data, int row, Object value);
}
