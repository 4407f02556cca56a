/*
 * Event for PeriodChangeListener carrying an ID, a payload and a from/to index range. Its three
 * constructors differ only in how the range is filled.
 */
package ifactory.leonardo.event;

import ifactory.leonardo.model.NamedObject;

import java.util.EventObject;

public final class PeriodChangeEvent extends EventObject {
	public final static int VALUE = 1;
	
	private int fId;
	private transient Object fWhat;
	private int fFromIndex, fToIndex;
	
	
	public PeriodChangeEvent( Object source, int id, Object what) {
		super( source);
		fId = id;
		fWhat = what;
		// -1 in both indices marks an event without an index range.
		fFromIndex = -1;
		fToIndex = -1;
	}

	public PeriodChangeEvent( Object source, int id, Object what, int fromIndex) {
		super( source);
		fId = id;
		fWhat = what;
		fFromIndex = fromIndex;
		// A single index becomes a one-element range, e.g. fromIndex 3 yields from 3 to 3.
		fToIndex = fromIndex;
		
	}

	public PeriodChangeEvent( Object source, int id, Object what, int fromIndex, int toIndex) {
		super( source);
		fId = id;
		fWhat = what;
		fFromIndex = fromIndex;
		fToIndex = toIndex;
	}

	public int getFromIndex() {
		return fFromIndex;
	}
	
	public int getID() {
		return fId;
	}

	public int getToIndex() {
		return fToIndex;
	}
	
	public Object getWhat() {
		return fWhat;
	}
	
	/**
	 * Casts the source to NamedObject, so toString throws ClassCastException for any other source
	 * type.
	 */
	public String toString() {
		return "PeriodChangeEvent, Sender: " + ((NamedObject)source).getName() + 
			"; ID: " + fId + 
			"; What: " + fWhat +	
			"; fromIndex: " + fFromIndex + 
			"; toIndex: " + fToIndex;
	}

}
