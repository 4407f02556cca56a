/*
 * Immutable pairing of a long timestamp with a changed flag, both fixed by the constructor and
 * exposed only through getters.
 */
package ag.leonardo.leonardo.utils;

public class TimestampAndChangedInfo {
    private long timestamp;
    private boolean isChanged;

    public TimestampAndChangedInfo(long timestamp, boolean isChanged) {
        this.timestamp = timestamp;
        this.isChanged = isChanged;
    }

    public long getTimestamp() {
        return timestamp;
    }

    public boolean isChanged() {
        return isChanged;
    }
}
