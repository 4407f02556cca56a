/*
 * Listener interface whose single callback receives a PeriodChangeEvent.
 */
package ifactory.leonardo.event;

import java.util.EventListener;

public interface PeriodChangeListener extends EventListener {
	public void periodChanged(PeriodChangeEvent evt);
}
