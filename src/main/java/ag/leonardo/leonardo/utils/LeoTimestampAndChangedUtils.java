/*
 * Captures a document's changed flag and change timestamp, and later writes both back. Restoring
 * sets the flag first and then the stored timestamp. Restoring does nothing when the manager or
 * its parent is null.
 */
package ag.leonardo.leonardo.utils;

import ifactory.leonardo.model.ObjectSpaceManager;

public final class LeoTimestampAndChangedUtils {

	private LeoTimestampAndChangedUtils() {
	}

	public static TimestampAndChangedInfo getTimestampAndChangedInfo(ObjectSpaceManager manager) {
		boolean isChanged = manager.getParent().isChanged();
		long timestamp = manager.getDocument().getChangedTimeStamp();
		return new TimestampAndChangedInfo(timestamp, isChanged);
	}

	public static void restoreTimestampAndChanged(ObjectSpaceManager manager,
			TimestampAndChangedInfo timestampAndChangedInfo) {
		if (manager != null && manager.getParent() != null) {
			manager.getParent().setChangedWithoutTs(timestampAndChangedInfo.isChanged());
			manager.getDocument().setChangedTimeStamp(timestampAndChangedInfo.getTimestamp());
		}
	}
}
