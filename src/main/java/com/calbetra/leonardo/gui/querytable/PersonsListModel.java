/*
 * Table model of person objects with an editable last row, the working row, for entering new
 * persons. The factory methods take the query, name root and initial attributes from Queries and
 * create the first working row. doQuery keeps only query results that carry a "bezeichnung"
 * attribute. Once the working row gets one, mustCreateWorkingRow lets QueryModel.setValue add it
 * to the stored rows and start a new working row. Every cell write fires a row-changed event for
 * that cell.
 */
package com.calbetra.leonardo.gui.querytable;

import com.calbetra.swing.event.IFTableModelEvent;

import ifactory.leonardo.model.NamedObject;
import ifactory.leonardo.model.NamedPerson;
import ifactory.leonardo.model.ObjectSpaceManager;
import ifactory.leonardo.model.Queries;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Enumeration;
import java.util.List;

import javax.swing.event.ChangeEvent;

public class PersonsListModel extends QueryModel
{
	public PersonsListModel( ObjectSpaceManager manager,  String query,  String nameRoot,
									 List<String> initialAttributeNames,  List<Object> initialAttributeValues,  boolean autoAdd)

	{
		super( manager, query, nameRoot, initialAttributeNames, initialAttributeValues, autoAdd);

		
		// end constructor PersonsListModel
	}
	/**
	 * The working row is created right away because, with autoAdd true, QueryModel counts it as
	 * the last row and reads it in getValue and setValue.
	 */
	static public PersonsListModel createFurtherChildrenModel( ObjectSpaceManager manager)
	{
		String lQuery= Queries.getFurtherChildrenQuery();
		String lRoot= Queries.getFurtherChildrenNameRoot();
		List<String> lAttrNames= Queries.getFurtherChildrenAttributeNames();
		List<Object> lAttrValues= Queries.getFurtherChildrenAttributeValues();

		PersonsListModel personsListModel=new PersonsListModel( manager, lQuery, lRoot, lAttrNames, lAttrValues, true);
		personsListModel.createWorkingRow();
		return personsListModel;
		// end createFurtherChildrenModel
	}
//=============================================================================
	static public PersonsListModel createFurtherPersonsModel( ObjectSpaceManager manager)
	{
		// Same steps as createFurtherChildrenModel, using the query, root and attributes for
		// further persons.
		String lQuery= Queries.getFurtherPersonsQuery();
		String lRoot= Queries.getFurtherPersonsNameRoot();
		List<String> lAttrNames= Queries.getFurtherPersonsAttributeNames();
		List<Object> lAttrValues= Queries.getFurtherPersonsAttributeValues();

		PersonsListModel personsListModel=new PersonsListModel( manager, lQuery, lRoot, lAttrNames, lAttrValues, true);
		personsListModel.createWorkingRow();
		return personsListModel;
		// end createFurtherPersonsModel
	}
	//=============================================================================
	static public PersonsListModel createVersorgtePersonenModel( ObjectSpaceManager manager)
	{
		// The name root and attribute lists stay null. With autoAdd false no working row is
		// needed, and the subclass's doQuery does not read a query.
		String lRoot=null;
		ArrayList<String> lAttrNames=null;
		ArrayList<Object> lAttrValues=null;
		
		return new VersorgtePersonenModel( manager, lRoot, lAttrNames, lAttrValues, false);
		// end createVersorgtePersonenModel
	}
	public void cleanUp()
	{
		// no structures are allocated which require cleanup
		
		// end cleanUp
	}
	//=============================================================================

	public NamedObject createWorkingRow()
	{
		// The name comes from the manager's createUniqueName on the current name root. The person
		// is not added to the manager here; that happens when QueryModel.setValue commits it.
		NamedPerson help=new NamedPerson( fManager.createUniqueName( fNameRoot), fManager);
		// Applies the initial attribute lists, so each new person starts with the values given to
		// the factory.
		updateObjectAttributes( help);

		fWorkingRow=help;
		return help;
		// end createWorkingRow
	}
	//=============================================================================
	public void doQuery()
	{
		// With no query set, the existing rows stay and no events fire.
		if(fQuery==null)return;
		
		// remove old rows
		if(!fRows.isEmpty())fireRowRemoved(new IFTableModelEvent(this, 0, fRows.size()-1));
		
		// query for all persons
		List<NamedObject> lResult=fManager.queryObjects(fQuery);
		
		// build list of named persons
		fRows=new ArrayList< NamedObject>();
		// Objects without a "bezeichnung" are dropped. A committed working row likewise needs one
		// (see mustCreateWorkingRow), so committed persons pass this filter on the next query.
		for(Enumeration<NamedObject> i= Collections.enumeration(lResult); i.hasMoreElements();)
		{
			NamedObject lObject=i.nextElement();
			Object lKindName=lObject.getAttribute("bezeichnung");
			if(lKindName != null)
			{
				fRows.add( lObject);
			}
		}
		
		// add new rows
		if(!fRows.isEmpty())fireRowAdded(new IFTableModelEvent(this, 0, fRows.size()-1));

		// end doQuery
	}
	//=============================================================================
	public int getMinimumRowCount()
	{
		return 0;
		// end getMinimumRowCount
	}
	//=============================================================================
	public boolean mustCreateWorkingRow()
	{
		// Needs a working row, which the factories create. Example: typing a value into the
		// bezeichnung column of the last row makes this true, and QueryModel.setValue then commits
		// that person.
		return(fWorkingRow.getAttribute("bezeichnung") != null);
		// end mustCreateWorkingRow

	}
	//=============================================================================
	public void moveRow( int fromIndex,  int toIndex)
	{
		// end moveRow
	}
	//=============================================================================
	public void addRowBefore( int row)
	{

		// end addRowBefore
	}
	//=============================================================================
	public void setValue( int rowIndex,  int colIndex, Object value)
	{
		super.setValue( rowIndex, colIndex, value);
		// Fires after the write, for that single cell; for the working row, rowIndex equals the
		// stored row count.
		fireRowChanged( new IFTableModelEvent( this, rowIndex, rowIndex, colIndex));
		return;
		// end setValue method
	}
	//=============================================================================
	public void stateChanged( ChangeEvent ev)
	{
		// end stateChanged
	}
	//=============================================================================
}
