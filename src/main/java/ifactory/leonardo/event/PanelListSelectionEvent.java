/*
 * Event that names the PanelListRowPanel involved in a selection change, delivered to
 * PanelListSelectionListener.selectionChanged.
 */
package ifactory.leonardo.event;

import ifactory.leonardo.gui.panellist.PanelListRowPanel;

import java.util.EventObject;

public class PanelListSelectionEvent extends EventObject {
	
	PanelListRowPanel fRow;
	
	public PanelListSelectionEvent( Object source, PanelListRowPanel panel ) {
		super( source );
		fRow = panel;
	}
	
	public PanelListRowPanel getRow() {
		return fRow;
	}
	
}
