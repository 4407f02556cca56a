/*
 * Holds static reflection checks only; the private constructor prevents instances.
 */
package ifactory.util;

/**
 * Reflection helpers for the case storage.
 */
public class ClassUtils {

	private ClassUtils() {
	}

	/**
	 * True if the class declares a constructor without parameters, whatever its visibility.
	 * Interfaces, arrays and primitive types have none.
	 */
	public static boolean hasNoArgConstructor(Class<?> pClass) {
		try {
			// Only whether the lookup succeeds matters; the constructor found is never invoked,
			// and a missing one ends in the catch.
			pClass.getDeclaredConstructor();
			return true;
		} catch (NoSuchMethodException e) {
			return false;
		}
	}
}
