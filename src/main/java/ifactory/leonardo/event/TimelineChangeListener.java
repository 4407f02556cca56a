/*
 * Listener interface whose single callback receives a TimelineChangeEvent.
 */
package ifactory.leonardo.event;

import java.util.EventListener;

public interface TimelineChangeListener extends EventListener {
	public void timelineChanged(TimelineChangeEvent evt);
}
