/*
 * Holds a list as its value and hands out shallow copies, so a caller changing the returned list
 * leaves the stored list unchanged.
 */
package ifactory.leonardo.model;

import java.util.ArrayList;
import java.util.List;

public class NamedVector extends NamedObject {

	/**
	 * Constructor
	 */
	public NamedVector() {
		this(null, null);
	}
	
	public NamedVector(final String aName, final ObjectSpaceManager aControlSpace) {
		super(aName, aControlSpace);
	}

	@Override
	public Object clone(){
		final NamedVector lClone = (NamedVector)super.clone();
		fValue = cloneList((List<?>)fValue);
		return lClone;
	}

	/**
	 * Return the value of this object
	 */
	@Override
	public Object getValue() {
		// Null stays null; otherwise a new ArrayList shares the same elements.
		return cloneList((List<?>)fValue);
	}
	
	// Flache Kopie einer Liste
	private List<?> cloneList(final List<?> list){
		return (list == null) ? null:new ArrayList<Object>(list);
	}
}
