/*
 * Listener interface whose only callback, aufgabeChanged, receives a CaseEvent.
 */
package ifactory.leonardo.event;

import java.util.EventListener;

public interface AufgabenListener extends EventListener {
	void aufgabeChanged( CaseEvent evt );
}
