/*
 * Listener with three callbacks, each handed a CaseEvent.
 */
package ifactory.leonardo.event;

import java.util.EventListener;

public interface CaseListener extends EventListener {
	
	void caseChanged( CaseEvent evt);
	
	void estimationChanged( CaseEvent evt);
	
	void scenarioChanged( CaseEvent evt );
	
}
