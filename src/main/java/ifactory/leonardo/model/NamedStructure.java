/*
 * Groups named child objects into one structure whose attributes are the children's values. The
 * structure makes itself parent and change listener of each child when a field is added, after
 * creation, after deserialization and in a clone. Manager changes, object-space changes and
 * post-create work pass down to every child. A change in any child is passed on as a change of the
 * structure itself.
 */
package ifactory.leonardo.model;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.util.Map;
import java.util.TreeMap;

import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;
import javax.swing.event.EventListenerList;

public class NamedStructure extends NamedObject implements ChangeListener
{
	/**
	 * Keyed by each child's name; the TreeMap keeps iteration in name order, and a second child
	 * with the same name replaces the first in the map.
	 */
	protected Map<String, NamedObject> fFields = new TreeMap<String, NamedObject>();
	
	
	//---------------------------------------------------------------------------------------------
	public NamedStructure()
	{
		this(null, null);
	}

	
	//---------------------------------------------------------------------------------------------
	public NamedStructure(String pName, ObjectSpaceManager pManager)
	{
		super(pName, pManager);
	}
	
	
	//---------------------------------------------------------------------------------------------
	public void addField(NamedObject pField)
	{
		// The name is read when the field is added, so it is the map key from then on.
		fFields.put(pField.getName(), pField);
		pField.setParent(this);
		pField.addChangeListener(this);
	}

	
	//---------------------------------------------------------------------------------------------
	@Override
	public Object clone()
	{
		NamedStructure lClone = (NamedStructure)super.clone();
		
		// The clone must not share the original's map, so each child is cloned, detached from its
		// old parent and added through addField. That makes the clone its parent and listener.
		lClone.fFields = new TreeMap<String, NamedObject>();
		for (Map.Entry<String, NamedObject> lEntry : fFields.entrySet())
		{
			NamedObject lObject = lEntry.getValue();
			lObject = (NamedObject)lObject.clone();
			lObject.setParent(null);
			lClone.addField(lObject);
		}
		return lClone;
	}

	
	//---------------------------------------------------------------------------------------------
	@Override
	public void doPostCreate()
	{
		super.doPostCreate();
		
		// Children are processed in key order, each one linked back to this structure before its
		// own post-create runs.
		for (NamedObject lObject : fFields.values())
		{
			lObject.setParent(this);
			lObject.doPostCreate();
			lObject.addChangeListener(this);
		}
	}

	
	//---------------------------------------------------------------------------------------------
	@Override
	public Object getAttribute(String pKey)
	{
		NamedObject lAttrField = getField(pKey);
		
		// A field with the key shadows the inherited attribute lookup; setAttribute below follows
		// the same rule.
		if (lAttrField != null)
			return lAttrField.getValue();
		else
			return super.getAttribute(pKey);
	}
	
	
	//---------------------------------------------------------------------------------------------
	public NamedObject getField(String pKey)
	{
		return fFields.get(pKey);
	}


	//---------------------------------------------------------------------------------------------
	@Override
	public Object getValue()
	{
		// A structure has no value of its own; its data lives in its fields.
		return null;
	}

	
	//---------------------------------------------------------------------------------------------
	@Override
	public void setValue(Object pValue)
	{
	}
	
	
	//---------------------------------------------------------------------------------------------
	@Override
	public void objectSpaceChanged()
	{
		super.objectSpaceChanged();
		
		for (NamedObject lChild : fFields.values())
			lChild.objectSpaceChanged();
	}

	
	//---------------------------------------------------------------------------------------------
	private void readObject(ObjectInputStream pIn) throws ClassNotFoundException, IOException
	{
		// A fresh listener list is made before the fields are read. Deserialization does not go
		// through addField, so the parent and listener links to each field are restored by the
		// loop below.
		fListeners = new EventListenerList();
		pIn.defaultReadObject();
		for (NamedObject lField : fFields.values())
		{
			lField.addChangeListener(this);
			lField.setParent(this);
		}
	}

	
	//---------------------------------------------------------------------------------------------
	public void removeField(NamedObject pField)
	{
		fFields.remove(pField.getName());
		pField.setParent(null);
		pField.removeChangeListener(this);
	}
	
	
	//---------------------------------------------------------------------------------------------
	@Override
	public void setAttribute(String pKey, Object pValue)
	{
		NamedObject lAttrField = getField(pKey);

		if (lAttrField != null)
			lAttrField.setValue(pValue);
		else
			super.setAttribute(pKey, pValue);
	}


	//---------------------------------------------------------------------------------------------
	@Override
	public void setManager(ObjectSpaceManager pManager)
	{
		super.setManager(pManager);
		for (NamedObject lObject : fFields.values())
			lObject.setManager(pManager);
	}

	
	//---------------------------------------------------------------------------------------------
	@Override
	public void stateChanged(ChangeEvent pEvent)
	{
		try
		{
			// The counter is raised while a child's change is relayed, and the finally block
			// restores it even if fireChanged throws.
			fFireProtection += 1;
			fireChanged();
		}
		finally
		{
			fFireProtection -= 1;
		}
	}
}
