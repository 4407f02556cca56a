/*
 * Person table where two quota columns are stored on the given TimelinePeriod instead of on the
 * person. The period attribute's name is the column's attribute name followed by the person's
 * name; all other columns behave as in VersorgtePersonenModel. Example: column
 * "hva-quoteversorgausfalltotal" for the person named "P" uses the period attribute
 * "hva-quoteversorgausfalltotalP". With a null period, those columns read null and ignore writes.
 */
package com.calbetra.leonardo.gui.querytable;

import com.calbetra.swing.event.IFTableModelEvent;

import ifactory.leonardo.model.NamedPerson;
import ifactory.leonardo.model.ObjectSpaceManager;
import ifactory.leonardo.model.TimelinePeriod;

public class VersorgungsausfallModel extends VersorgtePersonenModel
{

	private TimelinePeriod fPeriod;

	public VersorgungsausfallModel( ObjectSpaceManager manager, TimelinePeriod period)
	{
		super( manager, null, null, null, false);
		this.fPeriod = period;
	}
	public Object getValue( int rowIndex, int columnIndex)
	{
		// Indices outside the stored rows read null.
		if ( rowIndex<0|| (rowIndex>=fRows.size())) 
		{		
			return null;
		}
			
		String  lAttrName = this.getAttributeName(columnIndex);

		if ( lAttrName == null)
		{
			return null;
		}
			
		if (lAttrName.equals ("hva-quoteversorgausfalltotalproz")|| lAttrName.equals("hva-quoteversorgausfalltotal"))
		{

			// The cast holds because the rows come from queryVersorgtePersonen.
			NamedPerson lPerson=(NamedPerson)fRows.get(rowIndex);
			if (fPeriod== null)
				return null;
			return this.fPeriod.getAttribute(lAttrName+lPerson.getName());
		} 
		else 
		{
			return super.getValue(rowIndex, columnIndex);
		}
			
		
	}

	public void setValue( int rowIndex, int columnIndex, Object value) 
	{
		if ( rowIndex<0|| (rowIndex>=fRows.size())) 
		{		
			return;
		}
			
		String  lAttrName = this.getAttributeName(columnIndex);

		if ( lAttrName == null)
		{
			return;
		}
		if (lAttrName.equals ("hva-quoteversorgausfalltotalproz")|| lAttrName.equals("hva-quoteversorgausfalltotal"))
		
		{
			NamedPerson lPerson=(NamedPerson)fRows.get(rowIndex);
			if (fPeriod== null)
				return;
			this.fPeriod.setAttribute(lAttrName+lPerson.getName(), value);
			// Fired here because this write bypasses PersonsListModel.setValue, which fires the
			// event for the other columns.
			this.fireRowChanged( new IFTableModelEvent( this, rowIndex, rowIndex, columnIndex));
		} 
		else 
		{
			super.setValue(rowIndex, columnIndex, value);
		}
			
	}
}
