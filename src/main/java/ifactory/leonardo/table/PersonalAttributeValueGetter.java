/*
 * Supplies one personal attribute of one person row by row from a timeline, together with the
 * number of rows to show. The row count is the timeline's highest personal index for the person,
 * plus one when the person's end date lies after the timeline's to-date on a different month and
 * day, so a final partial year is shown. Values come from timeline.getPersonalAttribute, and the
 * inherited congruence is passed along when it is set. setPerson retargets the getter; with no
 * person it reports zero rows and null values.
 */
package ifactory.leonardo.table;

import ag.leonardo.core.api.utils.DateUtils;

import ifactory.leonardo.model.NamedPerson;
import ifactory.leonardo.model.Timeline;

import java.util.Calendar;

public class PersonalAttributeValueGetter extends AnnualGetter {

  String fPersonID;
  String fAttribute;

  public PersonalAttributeValueGetter(String pPersonID, String pAttribute, String pCongruence) {
    fPersonID = pPersonID;
    fAttribute = pAttribute;
    fCongruence = pCongruence;
  }

  @Override
  public int getRowCount(Timeline timeline) {
    if (this.fPersonID == null )
      return 0;
    if (timeline.datesValid()) {
      NamedPerson person = (NamedPerson) timeline.getManager().findObject(this.fPersonID);
      Calendar cal = person.getEndDate(timeline.getSupplyKind());
      // An end date equal to the birthdate is replaced by the date at which the person reaches the
      // mortal age.
      if(cal != null && cal.equals(person.getBirthdate()))
      {
        cal = person.getDateForAge(person.getMortalAge());
      }
      Calendar td = timeline.getToDate();
      int offset = 0;
      // The extra row needs both dates; an end date that shares month and day with the to-date
      // adds nothing.
      if (td != null && cal != null) {
        // include the death year if "death in year"
        if (cal.after(td) && !DateUtils.isSameMonthAndDay(cal, td))
          offset = 1;
      }
      return timeline.getPersonalMaxIndex(fPersonID) + offset;
    }
    else {
      return 0;
    }
  }

  @Override
  public Object getValue(Timeline timeline, int rowIndex) {
    if (fPersonID == null)
      return null;
    if (fCongruence != null)
      return timeline.getPersonalAttribute(fPersonID, fAttribute, fCongruence, rowIndex);
    else
      return timeline.getPersonalAttribute(fPersonID, fAttribute, rowIndex);
  }
  
  public void setPerson(String personID) {
    fPersonID = personID;
  }
}
