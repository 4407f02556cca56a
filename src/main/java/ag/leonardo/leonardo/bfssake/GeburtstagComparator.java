/*
 * Orders persons by birthdate, earliest first. A null person is treated like one without a
 * birthdate, and such entries sort after all dated ones. Two undated entries compare as equal.
 */
package ag.leonardo.leonardo.bfssake;

import ifactory.leonardo.model.NamedPerson;

import java.util.Calendar;
import java.util.Comparator;
import java.util.Date;

public class GeburtstagComparator implements Comparator<Object> {

  public int compare(Object obj1, Object obj2) {

    NamedPerson person1 = (NamedPerson)obj1;
    NamedPerson person2 = (NamedPerson)obj2;
    
    Calendar birth1 = null;
    Calendar birth2 = null;

    if (person1 != null) {
      birth1 = person1.getBirthdate();
    }
    if (person2 != null) {
      birth2 = person2.getBirthdate();
    }

    if ((birth1 != null) && (birth2 != null)) {
      Date date1 = birth1.getTime();
      Date date2 = person2.getBirthdate().getTime();
      return date1.compareTo(date2);
    } else if ((birth1 == null) && (birth2 == null)) {
      return 0;
    } else if (birth2 == null) {
      // Only person2 lacks a date here, so person1 sorts first.
      return -1;
    } else {
      // birth1 is missing and birth2 is set
      return 1;
    }

  }

}
