/*
 * Orders two NamedPerson objects by the Calendar that getDateForAge returns for an age. The age is
 * read from an Integer field chosen by the supply kind given at construction.
 */
package ifactory.leonardo.model;

import java.util.Calendar;
import java.util.Comparator;

/*********************************************************
 *
 * Orders persons by the date at which the given supply kind ends.
 */
public class SupplyEndComparator implements Comparator<Object>
{
	//Instance Variables
	private int fSupplyKind;

	public SupplyEndComparator (int supplyKind)
	{
		fSupplyKind = supplyKind;
	}

	/**
	 * Both arguments must be NamedPerson objects and the chosen field must hold an Integer;
	 * otherwise a cast fails.
	 */
	public int compare (Object o1, Object o2)
	{
		NamedPerson p1 = (NamedPerson)o1;
		NamedPerson p2 = (NamedPerson)o2;
		Calendar d1, d2;
		switch (fSupplyKind)
		{
			case 0:
				d1 = p1.getDateForAge(((Integer)p1.getField(
				                                       "endagehh").getValue()).intValue());
				d2 = p2.getDateForAge(((Integer)p2.getField(
				                                       "endagehh").getValue()).intValue());
				break;
			case 1:
				d1 = p1.getDateForAge(((Integer)p1.getField(
				                                       "endagers").getValue()).intValue());
				d2 = p2.getDateForAge(((Integer)p2.getField(
				                                       "endagers").getValue()).intValue());
				break;
			case 2:
				d1 = p1.getDateForAge(((Integer)p1.getField(
				                                       "endageea").getValue()).intValue());
				d2 = p2.getDateForAge(((Integer)p2.getField(
				                                       "endageea").getValue()).intValue());
				break;
			// For any kind other than 0, 1 or 2 both dates stay null, so every pair compares as
			// equal.
			default:
				d1 = null;
				d2 = null;
				break;
		}
		// A null date sorts before any non-null date.
		if (d1 == null)
			return
			d2 == null ? 0 : -1;
		else if (d2 == null)
			return 1;
		// A date that is neither before the other nor equal to it under Calendar.equals counts as
		// later.
		if (d1.before(d2))
			return -1;
		else if (d1.equals(d2))
			return 0;
		else
			return 1;

	}
}
