/*
 * Event for TimelineChangeListener carrying an ID constant, a payload, a from/to index range and a
 * flag marking the change as transient. The two shorter constructors delegate to the full one.
 * They fill the range with -1 at both ends for none, or repeat a single index at both ends.
 */
package ifactory.leonardo.event;

import ifactory.leonardo.model.NamedObject;

import java.util.EventObject;

public final class TimelineChangeEvent extends EventObject {
	public final static int VALUE = 1;
	public final static int PERIOD_ADDED = 2;
	public final static int PERIOD_REMOVED = 3;
	public final static int PERIOD_CHANGED = 4;
	
	private int mId;
	private transient Object mWhat;
	private int mFromIndex, mToIndex;
	/**
	 * Event-level flag reported by isTransient and in toString. It is unrelated to the Java
	 * transient modifier on mWhat, which only keeps the payload out of serialization.
	 */
	private boolean mTransient;
	
	
	public TimelineChangeEvent(Object source, int id, Object what, boolean isTransient) {
		this( source, id, what, isTransient, -1, -1);
	}

	public TimelineChangeEvent(Object source, int id, Object what, boolean  isTransient, int fromIndex) {
		this(source, id, what, isTransient, fromIndex, fromIndex);
	}

	public TimelineChangeEvent(Object source, int id, Object what, boolean  isTransient, int fromIndex, int toIndex) {
		super(source);
		mId = id;
		mWhat = what;
		mFromIndex = fromIndex;
		mToIndex = toIndex;
		mTransient = isTransient;
	}

	public int getFromIndex() {
		return mFromIndex;
	}
	
	public int getID() {
		return mId;
	}

	public int getToIndex() {
		return mToIndex;
	}
	
	public Object getWhat() {
		return mWhat;
	}
	
	public boolean isTransient() {
		return mTransient;
	}
	
	/**
	 * Like PeriodChangeEvent, this requires the source to be a NamedObject or the cast fails.
	 */
	public String toString() {
		return "TimelineChangeEvent, " + (mTransient ? "transient, " : "") + "Sender: " + ((NamedObject) source).getName() + "; ID: " + mId + "; What: " + mWhat + "; fromIndex: "
			+ mFromIndex + "; toIndex: " + mToIndex;
	}

}
