package ifactory.leonardo.model;

/**
 * This object was not declared.
 */
public class ObjectNotDeclaredError extends Error {

	/**
	 * Extends Error, so callers are not forced to declare or catch it.
	 */
	public ObjectNotDeclaredError() {
		super();
	}


	public ObjectNotDeclaredError(String message) {
		super(message);
	}

}
