/*
 * Orders Person objects by end date, earliest first; persons with a null end date come before
 * every dated one and compare equal to each other.
 */
package ifactory.personschart;

import java.util.Comparator;

class PersonsComparator implements Comparator<Object> 
{
    public PersonsComparator() {}

    public int compare(Object lhs, Object rhs) 
    {
		Person p1 = (Person)lhs;
		Person p2 = (Person)rhs;
		
		if (p1.mEndDate == null)
			return (p2 == null || p2.mEndDate == null) ? 0 : -1;
		
		if (p2.mEndDate == null)
			return 1;
		
		if (p1.mEndDate.before(p2.mEndDate))
			return -1;

		if (p1.mEndDate.after(p2.mEndDate))
			return 1;

		return 0;
    }
}
