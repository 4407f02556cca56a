/*
 * Selection table over the same persons as VersorgtePersonenModel, with a checkbox column. mChecks
 * holds one Boolean per row, and each doQuery resets all of them to false. The columns are fixed:
 * 0 is the check, 1 the "bezeichnung" attribute, 2 the name. doQuery must run before getValue or
 * hasSelectedPerson, since it creates mChecks.
 */
package com.calbetra.leonardo.gui.querytable;

import com.calbetra.swing.event.IFTableModelEvent;

import ifactory.leonardo.model.NamedObject;
import ifactory.leonardo.model.NamedPerson;
import ifactory.leonardo.model.ObjectSpaceManager;

import java.util.ArrayList;
import java.util.List;

public class VersorgtePersonenAuswahlModel extends VersorgtePersonenModel
{

	/**
	 * After doQuery, same length and order as fRows.
	 */
	private ArrayList<Boolean> mChecks;

	public VersorgtePersonenAuswahlModel( ObjectSpaceManager manager)
	{
		super( manager, null, null, null, false);
	}

	public void doQuery() 
	{
		this.mChecks = new ArrayList<Boolean>();
		if ( !this.fRows.isEmpty()) {
			this.fireRowRemoved( new IFTableModelEvent( this, 0, this.fRows.size() - 1));
		}
		List<NamedPerson> persons = this.fManager.queryVersorgtePersonen();
		this.fRows = new ArrayList<NamedObject>( persons);
		
		if ( !this.fRows.isEmpty()) {

               for ( int i = 0; i < this.fRows.size(); i++) {
				this.mChecks.add( Boolean.FALSE);
				}
                           
			this.fireRowAdded( new IFTableModelEvent( this, 0, this.fRows.size() - 1));
		}
	}

	public Object getValue( int row, int column) {
		// There is no bounds check, so row must be a stored row index; this holds since autoAdd is
		// false.
		NamedObject lObject = this.fRows.get( row);
		switch ( column) 
		{
			case 0:
			{
				return this.mChecks.get( row);
			}
			
			case 1:
			{
				return lObject.getAttribute( "bezeichnung");
			}
			
			case 2:
			{
				return lObject.getName();
			}
		}
		return null;
	}

    public void setValue( int row, int column, Object value) {
        // Only the check column is editable. The value must be a Boolean, and no change event is
        // fired.
        if ( column == 0)
			this.mChecks.set( row, (Boolean) value);
    }
	public boolean hasSelectedPerson()
	{
		// False when there are no rows or none is checked.
		for ( Boolean b : this.mChecks) 
		{
			if ( b.booleanValue()) 
			{
				return true;
			}
		}
		return false;
	}
}
