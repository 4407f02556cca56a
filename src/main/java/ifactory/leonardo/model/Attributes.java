/*
 * Builds and parses dynamic per-person attribute names made of the prefix "persanrech" and a
 * person name; passing a null person yields just the prefix.
 */
package ifactory.leonardo.model;

/**
 * Leonardo attributes built on the fly
 */

public class Attributes implements LeoAttrConstants {

	private Attributes() {
	}
	
	
	/**
	 * Built dynamic person congruence attribute 
	 */
	public static String getPersonalCongruenceAttribute(NamedObject person) {
		return "persanrech" + (person != null ? person.getName() : "");
	}

	
	public static String getPersonalCongruenceAttribute(String person) {
		return "persanrech" + person;
	}
	
	public static String getPersonFromCongruenceAttribute(String attribute) {
		// Strips the prefix by length, e.g. "persanrechX" gives "X"; a string shorter than the
		// prefix throws StringIndexOutOfBoundsException.
		return attribute.substring("persanrech".length());
	}
	
	
	
}
