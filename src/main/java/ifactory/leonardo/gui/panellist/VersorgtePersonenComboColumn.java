/*
 * A query combo column whose choices are the persons returned by the manager's
 * queryVersorgtePersonen. doQuery replaces fObjects with a copy of the query result, then tells
 * every registered QueryComboColumnModel that the query changed, so their combos reload. The
 * constructors pass null as the superclass's fourth argument, plus an optional key attribute and
 * background colour.
 */
package ifactory.leonardo.gui.panellist;

import ifactory.leonardo.model.NamedPerson;
import ifactory.leonardo.model.ObjectSpaceManager;

import java.awt.Color;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Enumeration;
import java.util.List;

public class VersorgtePersonenComboColumn extends QueryComboColumn {

	public VersorgtePersonenComboColumn(Object headerValue, int width, ObjectSpaceManager manager) {
	   	super(headerValue,width,manager,null);
	}
	
	public VersorgtePersonenComboColumn(Object headerValue, int width, ObjectSpaceManager manager, Color bgColor) {
	   	super(headerValue,width,manager,null,bgColor);
	}

	public VersorgtePersonenComboColumn(Object headerValue, int width, ObjectSpaceManager manager, String keyAttribute) {
	   	super(headerValue,width,manager, null, keyAttribute);
	}
	
	public VersorgtePersonenComboColumn(Object headerValue, int width, ObjectSpaceManager manager, String keyAttribute, Color bgColor) {
	   	super(headerValue,width,manager, null, keyAttribute, bgColor);
	}

	public void doQuery() {
		List<NamedPerson> persons = fManager.queryVersorgtePersonen();
		// Copied into a new ArrayList, so fObjects is a separate list from the one the manager
		// returned.
		fObjects = new ArrayList<>(persons);
		
    	// Models are notified only after fObjects is replaced, so they read the new list.
    	for (Enumeration<QueryComboColumnModel> models = Collections.enumeration(fModelInstances); models.hasMoreElements();) {
    		models.nextElement().queryChanged();
    	}
	}
}
