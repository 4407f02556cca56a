/*
 * Person list whose rows are all persons from the manager's queryVersorgtePersonen, without
 * PersonsListModel's "bezeichnung" filter. Each doQuery fires a removal event for the old rows and
 * an addition event for the new ones.
 */
package com.calbetra.leonardo.gui.querytable;

import com.calbetra.swing.event.IFTableModelEvent;

import ifactory.leonardo.model.NamedObject;
import ifactory.leonardo.model.NamedPerson;
import ifactory.leonardo.model.ObjectSpaceManager;

import java.util.ArrayList;
import java.util.List;

public class VersorgtePersonenModel extends PersonsListModel
{

	public VersorgtePersonenModel( ObjectSpaceManager manager, String nameRoot, List<String> attrNames, List<Object> attrValues,  boolean autoAdd)    
{
		// The query is null, so the inherited doQuery would return early; this class replaces it.
		super( manager, null, nameRoot, attrNames,attrValues, autoAdd);
	}
    

public void doQuery() 
	{
		// remove old rows
		if ( !this.fRows.isEmpty()) {
			this.fireRowRemoved( new IFTableModelEvent( this, 0, this.fRows.size() - 1));
		}

		List<NamedPerson> persons = this.fManager.queryVersorgtePersonen();
		// The copy is needed because a List<NamedPerson> is not a List<NamedObject> in Java
		// generics.
		this.fRows = new ArrayList<NamedObject>( persons);

		// add new rows
		if ( !this.fRows.isEmpty()) {
			this.fireRowAdded( new IFTableModelEvent( this, 0, this.fRows.size() - 1));
		}

		// end doQuery
	}
}
