/*
 * Table model over the objects returned by queryAllDamagesPlusGenugAndLawyer. Its "quota" column
 * is read and written on a separate object looked up for each row, while every other column goes
 * to the row object through QueryModel. doQuery ignores fQuery and replaces all rows in one step:
 * it fires a removal event for the old index range, runs the manager query, then fires an addition
 * event for the new range. The model never builds or commits a working row, and moving rows,
 * inserting rows and change notifications do nothing.
 */
package com.calbetra.leonardo.gui.querytable;

import com.calbetra.swing.event.IFTableModelEvent;

import ifactory.leonardo.model.NamedObject;
import ifactory.leonardo.model.ObjectSpaceManager;

import java.util.ArrayList;

import javax.swing.event.ChangeEvent;

public final class HaftungsQuoteModel extends QueryModel
{
	public HaftungsQuoteModel( ObjectSpaceManager manager,  String query,  String nameRoot,  boolean autoAdd)

	{
		// Five arguments with a null fourth select the QueryModel constructor that takes a kind.
		// The initial attributes therefore become a single "kind" entry whose value is null.
		super( manager, query, nameRoot, null, autoAdd);
		// These lines store again the values the super constructor already set; fRows and
		// fDependants are replaced by fresh empty lists.
		fQuery=query;
		fRows=new ArrayList<>();
		fManager=manager;
		fNameRoot=nameRoot;
		fAutoAdd=autoAdd;
		fDependants=new ArrayList<>();
		if( autoAdd)fWorkingRow=null;
		// end constructor HaftungsQuoteModel
	}
	//=============================================================================
	public NamedObject createWorkingRow()
	{
		// Always yields null, so this model has no working row to edit or commit.
		fWorkingRow=null;
		return fWorkingRow;
		// end createWorkingRow
	}
	//=============================================================================
	public void cleanUp()
	{
		// no structures are allocated which require cleanup
		
		// end cleanUp
	}
	//=============================================================================
	public void doQuery()
	{
		// remove old rows
		if(!fRows.isEmpty())fireRowRemoved(new IFTableModelEvent(this, 0, fRows.size()-1));
		
		// query
		fRows=fManager.queryAllDamagesPlusGenugAndLawyer();
		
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
	public Object getValue( int rowIndex, int columnIndex)
	{
		// Only the "quota" column is redirected; every other column falls through to
		// QueryModel.getValue.
		String lAttrName=this.getAttributeName( columnIndex);
		if(lAttrName==null)return null;
		if(lAttrName.equals("quota"))
		{
			// Indices past the stored rows yield null here; for other columns they would reach the
			// working row in QueryModel.getValue.
			if(rowIndex < fRows.size())
			{
				NamedObject lObject=fRows.get( rowIndex);
				// The quota is held on a separate object whose name Queries.getQuotaName derives
				// from the row object's name. The attribute is read there under the same name,
				// "quota".
				lObject= fManager.findObject(ifactory.leonardo.model.Queries.getQuotaName(lObject.getName()));
				return lObject.getAttribute( lAttrName);
			}else return null;
		}
		return super.getValue( rowIndex, columnIndex);
		// end getValue
 }
//=============================================================================
	public boolean mustCreateWorkingRow()
	{
		// Returning false keeps QueryModel.setValue from ever committing a working row.
		return false;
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
	public void setValue( int rowIndex,  int columnIndex, Object value)
	{
		String lAttrName=this.getAttributeName( columnIndex);
		if(lAttrName==null)return;
		if(lAttrName.equals("quota"))
		{
			// Writes past the stored rows are ignored for the quota column.
			if(rowIndex < fRows.size())
			{
			   NamedObject lObject=fRows.get( rowIndex);
				lObject= fManager.findObject(ifactory.leonardo.model.Queries.getQuotaName(lObject.getName()));
				// No row-changed event is fired after this write.
				lObject.setAttribute( lAttrName, value);
			}
		}else super.setValue( rowIndex, columnIndex, value);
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
