/*
 * A query combo column of persons, keyed and displayed by their bezeichnung attribute. doQuery
 * picks the person query from the manager's casekind value, copies the result into fObjects and
 * notifies every registered QueryComboColumnModel. getComboElementAt then reads bezeichnung from
 * the person at the requested index.
 */
package ifactory.leonardo.gui.panellist;

import ifactory.leonardo.model.NamedPerson;
import ifactory.leonardo.model.ObjectSpaceManager;

import java.awt.Color;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Enumeration;
import java.util.List;

public class ZugunstenPersonsColumn extends QueryComboColumn {

	public ZugunstenPersonsColumn(Object headerValue, int width, ObjectSpaceManager manager) {
	   	super(headerValue,width,manager,null, "bezeichnung");
	}
	
	public ZugunstenPersonsColumn(Object headerValue, int width, ObjectSpaceManager manager, Color bgColor) {
	   	super(headerValue,width,manager,null, "bezeichnung", bgColor);
	}

	public void doQuery() {
		List<NamedPerson> persons;
		// casekind 0 uses queryErfasstePersonen; any other value uses queryVersorgtePersonen.
		if(fManager.findInteger("casekind")==0){
			persons = fManager.queryErfasstePersonen();
			fObjects = new ArrayList<>(persons);
		}else{
			persons = fManager.queryVersorgtePersonen();
			fObjects = new ArrayList<>(persons);
		}
		
    	for (Enumeration<QueryComboColumnModel> models = Collections.enumeration(fModelInstances); models.hasMoreElements();) {
    		models.nextElement().queryChanged();
    	}
	}
	
	/**
	 * Returns the bezeichnung attribute instead of the object itself; index must lie within
	 * fObjects.
	 */
	public Object getComboElementAt(int index) {
		return fObjects.get(index).getAttribute("bezeichnung");
	}
}
