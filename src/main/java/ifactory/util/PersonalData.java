/*
 * Wraps a NamedPerson, found by id or given directly, and answers birthday and age questions from
 * it, mostly by handing them to the person. getAge moves a copy of the birthday into the requested
 * year and asks for the age on that day, turning a missing date into 0.
 */
package ifactory.util;

import ifactory.leonardo.model.DateNotSetError;
import ifactory.leonardo.model.NamedDate;
import ifactory.leonardo.model.NamedPerson;
import ifactory.leonardo.model.ObjectSpaceManager;

import java.util.Calendar;

/**
 * Encapsulates the logic to get personal data
 */
public final class PersonalData {
    private NamedPerson person;

    private PersonalData(NamedPerson person) {
        this.person = person;
    }

    public static PersonalData of(final String id,
            final ObjectSpaceManager manager) {
        // The found object is cast, so an object that is not a NamedPerson throws
        // ClassCastException.
        final NamedPerson person = (NamedPerson) manager.findObject(id);

        return new PersonalData(person);
    }

    public static PersonalData of(final NamedPerson person) {
        return new PersonalData(person);
    }

    public Calendar getBirthday() {
        final NamedDate birthDate =
                (NamedDate) person.getField("birthdate");
        final Calendar birthday = (Calendar) birthDate.getValue();
        // Returns a copy, so callers such as getAge can change it without touching the stored
        // date; an unset date gives null.
        return birthday == null ? null : (Calendar) birthday.clone();
    }

    public int getAgeOn(final Calendar day) throws DateNotSetError {
        return person.getAgeOn(day);
    }

    public int getAge(final int year) {
        try {
            final Calendar birthday = getBirthday();
            if (birthday == null) {
                return 0;
            }
            // Example: a birthday of 10 May 1980 with year 2020 asks for the age on 10 May 2020.
            birthday.set(Calendar.YEAR, year);
            return getAgeOn(birthday);
        } catch (final DateNotSetError e) {
            return 0;
        }
    }

    public int getAgeOnBilling() throws DateNotSetError {
        return person.getAgeOnBilling();
    }


    public final double getAgeAsDoubleOnBilling() throws
            DateNotSetError {
        return person.getAgeAsDoubleAtRT();
    }

}
