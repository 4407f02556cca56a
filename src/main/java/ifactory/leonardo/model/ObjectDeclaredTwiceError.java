package ifactory.leonardo.model;

/**
 * An object was declared twice.
 */
public class ObjectDeclaredTwiceError extends Error {

	/**
	 * Extends Error, so callers are not forced to declare or catch it.
	 */
	public ObjectDeclaredTwiceError() {
		super();
	}

	public ObjectDeclaredTwiceError(String message) {
		super(message);
	}

}
