package ifactory.leonardo.table;

import ifactory.leonardo.model.NamedObject;

import java.util.Comparator;

/**
 * Allows for sorting in alphabetical order (case sensitive) without actually
 * having to store the sort strings.
 */
public class AlphabeticComparator implements Comparator<Object>
{
	protected String fAttribute;

	public AlphabeticComparator(String attribute)
	{
		fAttribute = attribute;
	}
	

	/* (non-Javadoc)
	 * @see java.util.Comparator#compare(java.lang.Object, java.lang.Object)
	 */
	public int compare(Object o1, Object o2)
	{
		Object attr1Val = ((NamedObject) o1).getAttribute(fAttribute);
		Object attr2Val = ((NamedObject) o2).getAttribute(fAttribute);
		// A null attribute compares as an empty string, so it sorts before any non-empty value.
		String first = attr1Val == null ? "" : attr1Val.toString();
		String second = attr2Val == null ? "" : attr2Val.toString();
		// Case sensitive: "Z" sorts before "a".
		int result = first.compareTo(second);
		// Reduces the result to -1, 0 or 1.
		int resultMinusOneOrOne = result < 0 ? -1 : 1;

		return result == 0 ? 0 : resultMinusOneOrOne;
	}
}
