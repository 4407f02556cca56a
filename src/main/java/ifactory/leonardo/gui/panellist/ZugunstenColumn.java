/*
 * A query combo column whose choices come from the manager's queryZugunsten; doQuery stores that
 * result in fObjects, then has every registered QueryComboColumnModel reload through queryChanged.
 */
package ifactory.leonardo.gui.panellist;

import ifactory.leonardo.model.ObjectSpaceManager;

import java.awt.Color;
import java.util.Collections;
import java.util.Enumeration;

public class ZugunstenColumn extends QueryComboColumn {

	public ZugunstenColumn(Object headerValue, int width, ObjectSpaceManager manager) {
	   	super(headerValue,width,manager,null);
	}
	
	public ZugunstenColumn(Object headerValue, int width, ObjectSpaceManager manager, Color bgColor) {
	   	super(headerValue,width,manager,null,bgColor);
	}

	public void doQuery() {
		// fObjects becomes the returned list itself, unlike the person columns, which copy it into
		// a new ArrayList.
		fObjects = fManager.queryZugunsten();
		
    	for (Enumeration<QueryComboColumnModel> models = Collections.enumeration(fModelInstances); models.hasMoreElements();) {
    		models.nextElement().queryChanged();
    	}
	}
}
