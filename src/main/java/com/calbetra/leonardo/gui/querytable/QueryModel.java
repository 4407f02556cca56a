/*
 * Abstract base for attribute tables whose rows are object-space objects. Each row is a
 * NamedObject in fRows, and each column maps to an attribute name through getAttributeName. With
 * autoAdd, an extra last row shows fWorkingRow, an object not yet in the manager; setValue fills
 * it and, once the subclass's mustCreateWorkingRow agrees, adds it to the manager and replaces it
 * with a fresh one. Subclasses supply doQuery, which fills fRows and fires row events, and
 * createWorkingRow, which builds the working row and applies the initial attributes through
 * updateObjectAttributes.
 */
package com.calbetra.leonardo.gui.querytable;

import com.calbetra.swing.event.IFTableModelEvent;
import com.calbetra.swing.table.IFAbstractAttributeTableModel;

import ifactory.leonardo.model.NamedObject;
import ifactory.leonardo.model.ObjectSpaceManager;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Enumeration;
import java.util.List;

import javax.swing.SwingUtilities;
import javax.swing.event.ChangeListener;

public
abstract class QueryModel 				extends				IFAbstractAttributeTableModel
										implements 			ChangeListener
{
	protected String fQuery;
	/**
	 * Parallel to fInitialAttributeValues: entry i of one list pairs with entry i of the other.
	 */
	protected	List<String> fInitialAttributeNames;
	protected List<Object> fInitialAttributeValues;
	protected String 	fPersonalCongruence;
	protected String 	fDefaultCongruence;
	protected String	fNameRoot;
	/**
	 * Stored rows in table order; the working row is not in this list.
	 */
	protected List<NamedObject> fRows;
	protected ObjectSpaceManager fManager;
	/**
	 * When true, adds one to the row count and lets writes past the stored rows reach the working
	 * row.
	 */
	protected boolean 			fAutoAdd;
	/**
	 * Shown as row fRows.size() when fAutoAdd is true; stays null until a subclass creates it.
	 */
	protected NamedObject 		fWorkingRow;
	protected ArrayList<Object> fDependants;
		

	/**
		Creates a model whose new objects get the given kind as initial "kind" attribute.
	*/
	protected QueryModel( ObjectSpaceManager manager,  String query,  String nameRoot,  String kind,  String defaultCongruence,  boolean autoAdd)
	{
		// The delegated constructor stores null lists. They are replaced below by one-entry lists
		// that pair "kind" with the given kind.
		this( manager, query, nameRoot,  (List<String>)null, (List<Object>)null, defaultCongruence, autoAdd);
		this.fInitialAttributeNames = new ArrayList<>();
		this.fInitialAttributeNames.add( "kind");
		this.fInitialAttributeValues = new ArrayList<>();
		this.fInitialAttributeValues.add( kind);
		if( this.fWorkingRow != null)
		this.updateTheObjectAttributes( this.fWorkingRow);
	}

	protected QueryModel( ObjectSpaceManager manager,  String query,  String nameRoot, String kind,  boolean autoAdd)
	{
		// Same as the kind constructor, with no default congruence.
		this( manager, query, nameRoot, kind, null, autoAdd);
	}	
	

	/**
	 * Stores all settings and starts with an empty row list and no working row.
	 */
	protected QueryModel( ObjectSpaceManager manager,  String query,  String nameRoot,  List<String> initialAttributeNames,  List<Object> initialAttributeValues,  String fDefaultCongruenceID,  boolean autoAdd)
	{
		this.fQuery = query;
		this.fInitialAttributeNames = initialAttributeNames;
		this.fInitialAttributeValues = initialAttributeValues;
		this.fRows = new ArrayList<NamedObject>();
		this.fManager = manager;
		this.fNameRoot = nameRoot;
		this.fDefaultCongruence = fDefaultCongruenceID;
		this.fAutoAdd = autoAdd;
		this.fDependants = new ArrayList<Object>();
	}


	protected QueryModel( ObjectSpaceManager manager, String query, String nameRoot, List<String> initialAttributeNames, List<Object> initialAttributeValues, boolean autoAdd)
	{
		this(manager, query, nameRoot, initialAttributeNames,initialAttributeValues,(String)null, autoAdd);
		
		
	}

	/*================================================REGION==============================================================*/
	private void updateTheObjectAttributes( NamedObject object)
	{
		// With no names, nothing is applied. Otherwise the values list needs at least as many
		// entries as the names list. Example: names ["kind"] with values [null] sets kind to null.
		if ( this.fInitialAttributeNames == null)
		return;
		for ( int i = 0; i < this.fInitialAttributeNames.size(); i++) 
		{
			object.setAttribute( this.fInitialAttributeNames.get( i), this.fInitialAttributeValues.get( i));
		}
	}


    /**
        This method creates a Working Row for the model .
    */
    public abstract NamedObject createWorkingRow();

	public void disconnect()
	{
		// Removes this model as change listener from every stored row, and from the working row,
		// before the superclass disconnects.
		for ( Enumeration<NamedObject> e = Collections.enumeration( this.fRows); e.hasMoreElements();) {
			NamedObject anObject = e.nextElement();
			anObject.removeChangeListener( this);
		}
		if ( this.fWorkingRow != null) 
		{
			this.fWorkingRow.removeChangeListener( this);
		}
		super.disconnect( );
		// The rows are dropped without a row-removed event.
		this.fRows = new ArrayList<NamedObject>();

	}
	
/*====================================================================================================================*/

	/*===============================================<REGION>=============================================================*/

	public abstract void doQuery();
	
	
	/*==============================================<REGION>==============================================================*/

	public int getRTFRowCount() {  return  fRows.size(); }
	
	public ObjectSpaceManager getManager() 
	{
		
		return  fManager; 
		
	}
	public String getNameRoot( ) 
	{
		return this.fNameRoot; 
		
	}
	public void setNameRoot( String root) 
	{
		this.fNameRoot = root;
		// A working row is renamed to a fresh unique name from the new root; stored rows keep
		// their names.
		if ( this.fWorkingRow != null) 
		{
			this.fWorkingRow.setName( this.fManager.createUniqueName( this.fNameRoot));
		}
	}
	public int getRowCount( ) 
	{
		// Example: 3 stored rows with fAutoAdd give 4, index 3 being the working row; without
		// fAutoAdd the count is 3.
		return ( this.fAutoAdd? this.fRows.size()+1: this.fRows.size()); 
		
	}
	/**
	 * Reaches only stored rows, since the working row's index lies past the end of fRows.
	 */
	public Object getRowModel( int row) { return  fRows.get( row); }

	public Object getValue( int rowIndex, int columnIndex)
	{
		if ( rowIndex < 0) return null;		
		String  lAttrName = this.getAttributeName(columnIndex);
		if ( lAttrName == null)
			return null;
		
		// Any index at or past fRows.size() reads the working row, which must then exist.
		if ( rowIndex < this.fRows.size()) 
		{
			NamedObject lObject = this.fRows.get( rowIndex);
			return lObject.getAttribute( lAttrName);
		} 
		else 
		{
			return this.fWorkingRow.getAttribute( lAttrName);
		}
	}
	public int getWorkingRowCount( ) 
	{
		// The working row counts once when the model extends itself.
		return (isSelfExtending()==true) ? 1 : 0;
	}
	public boolean isSelfExtending( ) { return fAutoAdd; }
/*==================================================<REGION>==========================================================*/
	public abstract boolean mustCreateWorkingRow();


/*================================================REGION==============================================================*/
	public void removeRow( int row)
	{
		// Out-of-range indices, including the working row's, are ignored.
		if ( (row >= 0) && (row < this.fRows.size())) {
			NamedObject lObject = this.fRows.get( row);
			// The object leaves the manager first and then the list; the event fires last, so
			// listeners see the new count.
			this.fManager.removeObject( lObject);
			this.fRows.remove( row);
			this.fireRowRemoved( new IFTableModelEvent( this, row, row));
		}
	}
/*====================================================REGION===========================================================*/
	public void rowsRemoveChangeListener( ) {
		// Unlike disconnect, the rows stay and the working row is left untouched.
		for ( Enumeration<NamedObject> e = Collections.enumeration( this.fRows); e.hasMoreElements();) {
			NamedObject lRow = e.nextElement();
			lRow.removeChangeListener( this);
		}
	}

/*=================================================REGION=============================================================*/
	public void setDefaultCongruence( String defaultCongruence) 
	{
		this.fDefaultCongruence = defaultCongruence;
		if ( this.fWorkingRow != null) 
		{
			// Existing congruences are cleared, so the working row holds only the default one,
			// with the value 100.
			this.fWorkingRow.removeAllCongruences();
			this.fWorkingRow.setCongruence( defaultCongruence, Integer.valueOf( 100));
		}	
	}

	public void setObjectAttributes( List<String> names,  List<Object> values)
	{
		this.fInitialAttributeNames = names;
		this.fInitialAttributeValues = values;
		if ( this.fWorkingRow != null) 
		{
			// The values are applied over the working row's existing attributes, so attributes
			// missing from the new lists keep their values. The event targets index fRows.size(),
			// which is the working row.
			this.updateObjectAttributes( this.fWorkingRow);
			this.fireRowChanged( new IFTableModelEvent( this, this.fRows.size()));
		}
	}
	/*==================================================<REGION>====================================================*/
	public void setPersonalCongruence( String personID) 
	{
		this.fPersonalCongruence = personID;
		if ( this.fWorkingRow != null) 
		{
			this.fWorkingRow.setPersonalCongruence( personID);
		}
	}
	public void setQuery(String query)
	{
		// Only stores the query; it takes effect when a subclass's doQuery reads fQuery, as
		// PersonsListModel's does.
		this.fQuery=query;
	}
	/*==================================================<REGION>============================================*/
	public void setValue( int rowIndex, int columnIndex, Object value) {
		if ( rowIndex < 0) return;		
		String  lAttrName = this.getAttributeName(columnIndex);

		if ( lAttrName == null)
			return;
		
		if ( rowIndex < this.fRows.size()) 
		{
			NamedObject lObject = this.fRows.get( rowIndex);

			lObject.setAttribute( lAttrName, value);
		} 
		else if ( this.fAutoAdd) 
		{
			// Writes past the stored rows reach the working row only when fAutoAdd is set;
			// otherwise they are ignored.
			this.fWorkingRow.setAttribute( lAttrName, value);
			// The subclass decides from the just-updated working row whether it is complete.
			if ( this.mustCreateWorkingRow()) 
			{
				// commit the working row and start a fresh one
				SwingUtilities.invokeLater( new Runnable() {
                    // Runs after the current event has been handled and reads fWorkingRow at that
                    // time. It adds the row to the manager and to the list, creates a new working
                    // row, then fires with the new stored row count, which is the new working
                    // row's index.
                    public void run() {
                        QueryModel.this.fManager.addObject( QueryModel.this.fWorkingRow);
                        QueryModel.this.fRows.add( QueryModel.this.fWorkingRow);
                        QueryModel.this.fWorkingRow = QueryModel.this.createWorkingRow();
                        QueryModel.this.fireRowAdded( new IFTableModelEvent( QueryModel.this, QueryModel.this.fRows.size()));
                    }
                });
			}
		}
	}

	public void updateObjectAttributes( NamedObject object)    {
        // Public entry to the attribute step, used by subclasses such as
        // PersonsListModel.createWorkingRow.
        updateTheObjectAttributes( object);
    }

	/*======================================================REGION============================================*/
}
