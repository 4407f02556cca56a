/*
 * Listener notified with a PanelListSelectionEvent when a panel list selection changes.
 */
package ifactory.leonardo.event;

import java.util.EventListener;

public interface PanelListSelectionListener extends EventListener {
		
	void selectionChanged( PanelListSelectionEvent evt );
}
