/*
 * Sorts PersonDto by birthdate, earliest first, with entries lacking a birthdate at the end. Equal
 * birthdates fall back to comparing sex codes.
 */
package ifactory.leonardo.vertigo;

import java.util.Calendar;
import java.util.Comparator;

public class PersonDataComparator implements Comparator<PersonDto> {

    @Override
    public int compare(PersonDto o1, PersonDto o2) {
        final Calendar bd1 = o1.getBirthdate();
        final Calendar bd2 = o2.getBirthdate();

        if (bd1 == null && bd2 == null) {
            return 0;
        }
        if (bd1 == null) {
            return 1;
        }
        if (bd2 == null) {
            return -1;
        }

        final int compare = bd1.compareTo(bd2);
        if (compare == 0) {
            // A missing sex counts as -1, so it sorts before any sex whose code is above -1.
            final int code1 = o1.getSex() != null ? o1.getSex().getCode() : -1;
            final int code2 = o2.getSex() != null ? o2.getSex().getCode() : -1;
            return Integer.compare(code1, code2);
        } else {
            return compare;
        }
    }
}
