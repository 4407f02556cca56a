/*
 * Orders NamedPerson by birthdate, earliest first, and puts persons without a birthdate last.
 * Equal birthdates are ordered by the numeric sex value, ascending.
 */
package ifactory.leonardo.vertigo;

import ifactory.leonardo.model.NamedPerson;

import java.util.Calendar;
import java.util.Comparator;

public class NamedPersonGtComparator implements Comparator<NamedPerson> {

    @Override
    public int compare(NamedPerson o1, NamedPerson o2) {
        final Calendar gt1 = o1.getBirthdate();
        final Calendar gt2 = o2.getBirthdate();
        final int sex1 = o1.getSex();
        final int sex2 = o2.getSex();

        if (gt1 == null && gt2 == null) {
            return 0;
        }

        // A missing birthdate sorts after any present one.
        if (gt1 == null) {
            return 1;
        }
        if (gt2 == null) {
            return -1;
        }

        // Calendar.compareTo compares instants, so the same day with different times is not a tie.
        final int compare = o1.getBirthdate().compareTo(o2.getBirthdate());
        if (compare == 0) {
            return Integer.compare(sex1, sex2);
        } else {
            return compare;
        }
    }
}
