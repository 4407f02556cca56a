/*
 * Event carrying a source, one of the integer ID constants below and an arbitrary payload object,
 * delivered to CaseListener and AufgabenListener callbacks.
 */
package ifactory.leonardo.event;

import java.util.EventObject;

public final class CaseEvent extends EventObject {
	public final static int VALUE = 0;
	public final static int CLOSED = 1;
	public final static int ADDED = 2;
	public final static int REMOVED = 3;
	public final static int REBUILD = 4;
	public final static int REPLACE = 5;
	public final static int REDRAW = 6;	
	public final static int REBUILD_FOR_SEARCH = 7;
	
	/**
	 * Marked transient, so the payload is dropped on serialization and getWhat returns null for a
	 * deserialized event.
	 */
	transient Object fWhat;
	int fID;
	public CaseEvent( Object source, int id, Object what ) {
		super( source );
		fWhat = what;
		fID = id;
	}
	public int getID() {
		return fID;
	}
	public Object getWhat() {
		return fWhat;
	}
}
