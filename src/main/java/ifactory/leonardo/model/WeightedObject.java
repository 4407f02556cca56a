package ifactory.leonardo.model;

import java.io.Serializable;

/**
 * An object with a weight.
 */

public class WeightedObject implements Serializable, Cloneable {
	/**
	 * Transient, so after deserialization only fObjectName is left and fObject is null.
	 */
	public transient NamedObject fObject;
	public String fObjectName;
	public float fWeight;

	public WeightedObject() {
		this(null, 0);
	}

	/**
	 * @param object object
	 * @param weight weight of an object
	 */
	public WeightedObject(NamedObject object,
						  float weight) {
		fObject = object;
		fWeight = weight;
		fObjectName = (object != null) ? object.getName() : null;
	}

	/**
	 * Shallow copy: the clone shares the same NamedObject.
	 */
	public Object clone() throws CloneNotSupportedException {
		return super.clone();
	}

	public String toString() {
	    return fWeight + " * " + ((fObject != null) ? fObject.getName() : "null");
	}
}
