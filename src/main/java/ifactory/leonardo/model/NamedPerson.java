package ifactory.leonardo.model;

import ag.leonardo.core.api.ausscheideordnungen.Ausscheideordnung;
import ag.leonardo.core.api.iv.rente.AHValter;
import ag.leonardo.core.api.iv.rente.Person;
import ag.leonardo.core.api.mapper.GenderMapper;
import ag.leonardo.core.api.services.RechnungsgrundlageService;
import ag.leonardo.core.api.type.RechnungsgrundlagenType;
import ag.leonardo.core.api.utils.DateUtils;

import com.calbetra.leonardo.gui.messages.DialogMessages;

import java.util.Calendar;
import java.util.function.DoubleSupplier;

import javax.swing.event.ChangeEvent;

/**
 * Holds a person's data as named child fields and keeps the derived ages, end ages and display
 * label in step with the birthdate, sex and three listened date fields (billing, accident, death).
 * Supply kinds are 0 = hh, 1 = rs, 2 = ea throughout.
 */
public final class NamedPerson extends NamedStructure {

  private static final String BILLING_DATE_NAME = "billingdate";
  private static final String ACCIDENT_DATE_NAME = "accidentdate";
  private static final String DEATH_DATE_NAME = "deathdate";

  private transient NamedDate fBillingDate;
  private transient NamedDate fAccidentDate;
  private transient NamedDate fDeathDate;
  private boolean handlingAhvAge;

  public NamedPerson() {
    this(null, null);
  }

  public NamedPerson(final String name, final ObjectSpaceManager manager) {
    super(name, manager);
    // Without a manager, as from the no-arg constructor, no fields are created and later getField
    // calls find nothing.
    if (fManager != null) {
      setAttribute("kind", "erfassteperson");
      this.addField(new NamedDate("birthdate", manager));
      this.addField(new NamedInteger("deathage", manager));
      this.addField(new NamedInteger("finalendage", manager));
      this.addField(new NamedInteger("ageonbilling", manager));
      this.addField(new NamedInteger("ageondeath", manager));
      this.addField(new NamedInteger("ageonaccident", manager));
      NamedBoolean lAgeTrigger = new NamedBoolean("age", manager);
      lAgeTrigger.setValue(Boolean.TRUE);
      this.addField(lAgeTrigger);
      this.addField(new NamedString("lastname", manager));
      this.addField(new NamedString("firstname", manager));
      this.addField(new NamedString("address", manager));
      this.addField(new NamedString("phone", manager));
      this.addField(new NamedString("email", manager));
      this.addField(new NamedString("profession", manager));
      this.addField(new NamedInteger("professionkind", manager));
      this.addField(new NamedInteger("marital", manager));
      // Sex 2 matches neither case in updateAHVAge, so finalendage starts at 64, while getAHVAge
      // maps it to WEIBLICH.
      final int lSex = 2;
      NamedInteger lField = new NamedInteger("sex", manager);
      lField.setValue(lSex);
      this.addField(lField);
      // default End age of child should be 20 years.
      final int lEndAge;
      // Names starting with "child" get end age 20 for all three supplies; everyone else gets 0.
      if (fName.startsWith("child")) {
        lEndAge = 20;
      } else {
        lEndAge = 0;
      }
      lField = new NamedInteger("endagehh", manager);
      lField.setValue(lEndAge);
      this.addField(lField);

      lField = new NamedInteger("endageea", manager);
      lField.setValue(lEndAge);
      this.addField(lField);
      lField = new NamedInteger("endagers", manager);
      lField.setValue(lEndAge);
      this.addField(lField);
      // Checkboxes are selected by default, except for persons whose name starts with "person".
      Boolean selected = true;
      // The three supply checkboxes start cleared for names starting with "person".
      if (fName.startsWith("person")) {
        selected = false;
      }
      NamedBoolean lCheckboxField = new NamedBoolean("checkboxea", manager);
      lCheckboxField.setValue(selected);
      this.addField(lCheckboxField);
      lCheckboxField = new NamedBoolean("checkboxrs", manager);
      lCheckboxField.setValue(selected);
      this.addField(lCheckboxField);
      lCheckboxField = new NamedBoolean("checkboxhh", manager);
      lCheckboxField.setValue(selected);
      this.addField(lCheckboxField);

      NamedDate lStartDateField;
      // Each start date is bound to this person's name and starts with the symbolic value shown.
      lStartDateField = new NamedDate("startDateea", manager);
      lStartDateField.setValue("DE");
      lStartDateField.setPerson(fName);
      this.addField(lStartDateField);
      lStartDateField = new NamedDate("startDaters", manager);
      lStartDateField.setValue("DE");
      lStartDateField.setPerson(fName);
      this.addField(lStartDateField);
      lStartDateField = new NamedDate("startDatehh", manager);
      lStartDateField.setValue("DE");
      lStartDateField.setPerson(fName);
      this.addField(lStartDateField);
      // The date references must be bound first: updateAHVAge fires a birthdate change whose
      // handling reads the accident or death date.
      updateDates();
      updateAHVAge();
    }
  }

  public Integer getActiveAge() {
    RechnungsgrundlagenType rgType = fManager.getRechnungsgrundlagenType();
    // Omega for kind 0, truncated toward zero by intValue. updateMortalAge uses kind 1.
    return Double.valueOf(calculateNewCoreOmega(0, getSex(), rgType).getAsDouble()).intValue() ;
  }

  private DoubleSupplier calculateNewCoreOmega(final int kind, int geschlecht, final RechnungsgrundlagenType rgType) {
    // The lookup runs only when getAsDouble is called; both callers call it at once.
    return () -> {
      final Ausscheideordnung ausscheideordnung = RechnungsgrundlageService.getAusscheideordnung(rgType, kind);
      return ausscheideordnung.getOmega(GenderMapper.mapSexToGender(geschlecht));
    };
  }

  /**
   * Calculates the age in years.
   *
   * @param year the year to calculate the age for.
   * @return the age or 0 if no birthdate has been set.
   */
  public int getAgeForYear(final int year) {
    final Calendar lBirth = getBirthdate();
    if (lBirth == null) {
      return 0;
    }
    // Uses only the year difference, so the birthday within the year does not matter. Years before
    // the birth year give 0, e.g. birth 1990, year 1985 gives 0.
    return Math.max(0, year - lBirth.get(Calendar.YEAR));
  }

  /**
   * Calculates the age this person reaches on RT. Note that the birthdate and, depending on the case, the billing
   * date or the death date must be populated BEFORE the age of the person can be calculated. Use
   * <code>getAgeAsDoubleAtRT(Calendar endAge)</code> if you are planning to set dates while running the calculation.
   *
   * @return the age as a double value
   * @throws DateNotSetError if any date needed for the calculation is missing.
   */
  public double getAgeAsDoubleAtRT() throws DateNotSetError {
    // The end date comes from the manager, not the listened references. casekind 0 uses the
    // billing date; otherwise capdate 0 uses the death date and any other capdate the billing
    // date.
    Calendar endAge;
    NamedDate lBirthDate = (NamedDate)getField("birthdate");
    Calendar birth = (Calendar)lBirthDate.getValue();
    if (birth == null) {
      throw new DateNotSetError("birthdate");
    }
    if (fManager.findInteger("casekind") == 0) {
      endAge = fManager.findDate("billingdate");
      if (endAge == null) {
        throw new DateNotSetError("billingdate");
      }
    }
    else {
      if (fManager.findInteger("capdate") == 0) {  // deathdate
        endAge = fManager.findDate("deathdate");
        if (endAge == null) {
          throw new DateNotSetError("deathdate");
        }

      }
      else {
        // use billing date
        endAge = fManager.findDate("billingdate");
        if (endAge == null) {
          throw new DateNotSetError("billingdate");
        }
      }
    }
    return DateUtils.calculateAlterAsDouble(birth, endAge);
  }

  /**
   * Calculates the age this person reaches on RT.
   * Note that the birthday must be populated BEFORE the age of the person can be calculated.
   *
   * @param  endAge as calendar date
   * @return the age as a double value
   * @throws DateNotSetError if any date needed for the calculation is missing.
   */
  public double getAgeAsDoubleAtRT(final Calendar endAge) throws DateNotSetError {
    // The passed date serves as billing date. In the death-date branch it is ignored and replaced
    // by the manager's death date.
    Calendar endAgeVar = endAge;
    NamedDate lBirthDate = (NamedDate)getField("birthdate");
    Calendar birth = (Calendar)lBirthDate.getValue();
    if (birth == null) {
      throw new DateNotSetError("birthdate");
    }
    if (fManager.findInteger("casekind") == 0) {
      if (endAgeVar == null) {
        throw new DateNotSetError("billingdate");
      }
    }
    else {
      if (fManager.findInteger("capdate") == 0) {  // deathdate
        endAgeVar = fManager.findDate("deathdate");
        if (endAgeVar == null) {
          throw new DateNotSetError("deathdate");
        }
      }
      else {
        // use billing date
        if (endAgeVar == null) {
          throw new DateNotSetError("billingdate");
        }
      }
    }
    return DateUtils.calculateAlterAsDouble(birth, endAgeVar);
  }

  /**
   * Calculates the age offset for the given date which is -1 if the
   * age on the given date is one less that the full age.
   *
   * @param day a date to calculate the age for.
   * @return the age offset.
   */
  public int getAgeOffsetOn(final Calendar day) {
    if (day == null) {
      return 0;
    }

    NamedDate lBirthDate = (NamedDate)getField("birthdate");

    final Calendar lBirth = (Calendar)lBirthDate.getValue();
    if (lBirth == null) {
      return 0;
    }
    // Only month and day are compared; the year of the date is ignored. A birthday on the date
    // itself counts as reached. Example: birth 15 March, date 14 March gives -1, date 15 March
    // gives 0.
    if (day.get(Calendar.MONTH) < lBirth.get(Calendar.MONTH)) {
      return -1;
    }
    else if (day.get(Calendar.MONTH) == lBirth.get(Calendar.MONTH)) {
      if (day.get(Calendar.DAY_OF_MONTH) < lBirth.get(Calendar.DAY_OF_MONTH)) {
        return -1;
      }
      else {
        return 0;
      }
    }
    else {
      return 0;
    }
  }

  /**
   * For a given date, returns -1 if the birthday of that year has not yet been reached, otherwise 0.
   * A to date is evaluated on the day before.
   *
   * @param date the date to evaluate the offset for.
   * @param isToDate whether the date is a to date.
   * @return the age offset, which will be either 0 or -1.
   */
  public int getLifeYearOffset(final Calendar date, final boolean isToDate) {
    Calendar dateVar = date;
    if (dateVar == null) {
      return 0;
    }
    NamedDate lBirthDate = (NamedDate)getField("birthdate");
    final Calendar lBirth = (Calendar)lBirthDate.getValue();
    if (lBirth == null) {
      return 0;
    }
    // Cloned so the caller's calendar is not shifted. Example: birth 15 March, to date 15 March is
    // read as 14 March and gives -1.
    if (isToDate) {  // a to date is evaluated on the day before
      dateVar = (Calendar)dateVar.clone();
      dateVar.add(Calendar.DAY_OF_YEAR, -1);
    }
    if (dateVar.get(Calendar.MONTH) < lBirth.get(Calendar.MONTH)) {
      return -1;
    }
    else if (dateVar.get(Calendar.MONTH) == lBirth.get(Calendar.MONTH)) {
      if (dateVar.get(Calendar.DAY_OF_MONTH) < lBirth.get(Calendar.DAY_OF_MONTH)) {
        return -1;
      }
      else {
        return 0;
      }
    }
    else {
      return 0;
    }
  }

  private int getAgeOn(final String date) {
    final Integer lAge = (Integer)getField(date).getValue();
    if (lAge == null) {
      return 0;
    }
    return lAge.intValue();
  }

  /**
   * Calculates the age in complete years on the given date.
   *
   * @param day a date to calculate the age for.
   * @return the age or 0 if the given date is NULL
   * @throws DateNotSetError if no birth date was set.
   */
  public int getAgeOn(final Calendar day) throws DateNotSetError {
    if (day == null) {
      return 0;
    }
    final Calendar lBirth;
    NamedDate lBirthDate = (NamedDate)getField("birthdate");
    lBirth = (Calendar)lBirthDate.getValue();
    if (lBirth == null) {
      throw new DateNotSetError ("birthdate");
    }
    // Example: birth 10 June 1980, day 9 June 2020 gives 40 - 1 = 39. A null day gives 0, while a
    // missing birthdate throws.
    int lAge = day.get(Calendar.YEAR) - lBirth.get(Calendar.YEAR);
    lAge += getAgeOffsetOn(day);
    return lAge;
  }

  /**
   * Calculates the exact (fractional) age on the given date.
   *
   * @param day a date to calculate the age for.
   * @return the age or 0 if the given date is NULL.
   * @throws DateNotSetError if no birth date was set.
   */
  public double getAgeOnAsDouble(final Calendar day) throws DateNotSetError {
    if (day == null) {
      return 0.0D;
    }
    final Calendar lBirth;
    NamedDate lBirthDate = (NamedDate)getField("birthdate");
    lBirth = (Calendar)lBirthDate.getValue();
    if (lBirth == null) {
      throw new DateNotSetError ("birthdate");
    }
    return DateUtils.calculateAlterAsDouble(lBirth, day);
  }

  public int getAgeOnAccident() {
    return getAgeOn("ageonaccident");
  }

  public int getAgeOnBilling() {
    return getAgeOn("ageonbilling");
  }

  public int getAgeOnDeath() throws ObjectNotDeclaredError {
    return getAgeOn("ageondeath");
  }

  public int getAgeOnIncident () {
    // The case kind comes from the document here, while the other methods read "casekind" through
    // the manager.
    if (fManager.getDocument().getCaseKind() == 0 ) {
      return  getAgeOnAccident();
    }
    else {
      return getAgeOnDeath();
    }
  }

  /**
   * Calculates the pension age (AHV Age) based on sex and birthdate.
   *
   * @return the pension age.
   */
  public Integer getAHVAge() {
    // Any sex other than 0 counts as WEIBLICH here.
    final Person.Geschlecht g = getSex() == 0? Person.Geschlecht.MAENNLICH : Person.Geschlecht.WEIBLICH;
    return AHValter.get(g, getBirthdate());
  }

  /**
   * Calculates the old pension age (AHV Age) based on sex and birthdate.
   *
   * @return the old pension age.
   */
  public Integer getOldAHVAge() {
    final Person.Geschlecht g = getSex() == 0 ? Person.Geschlecht.MAENNLICH : Person.Geschlecht.WEIBLICH;
    return AHValter.getOldAHVage(g, getBirthdate() );
  }

  /**
   * Returns the calendar designated as the 'AHV' date, based on sex and birthdate.
   */
  public Calendar getAHVCalendar() {
    final Person.Geschlecht geschlecht = getSex() == 0? Person.Geschlecht.MAENNLICH : Person.Geschlecht.WEIBLICH;
    return AHValter.getCalendar(geschlecht, getBirthdate());
  }

  /**
   * Accesses the birthdate of this person.
   *
   * @return the birthdate if it has been set.
   */
  public Calendar getBirthdate() {
    return (Calendar)getField("birthdate").getValue();
  }

  /**
   * Returns the date of this person when it has the given age.
   *
   * @param age the age.
   * @return a date in the year where the person has the declared age or
   * <code>null</code> if the birthdate was not set.
   */
  public Calendar getDateForAge(final int age) {
    try {
      Calendar lDate = (Calendar)getField("birthdate").getValue();
      if (lDate == null) {
        return null;
      }
      // make a copy so we don't disturb the other objects.
      lDate = (Calendar)lDate.clone();
      // Day and month stay from the birthdate; only the year is replaced.
      lDate.set(Calendar.YEAR, getYearForAge(age));
      return lDate;
    } catch (DateNotSetError e) {
      return null;
    }
  }

  /**
   * Returns the date of this person when it has the given age.
   *
   * @param age the age.
   * @return a date in the year where the person has the declared age or
   * <code>null</code> if the age or the birthdate was not set.
   */
  public Calendar getDateForAge(final Integer age) {
    try {
      if (age == null) {
        return null;
      }
      Calendar lDate = (Calendar)getField("birthdate").getValue();
      if (lDate == null) {
        return null;
      }
      // make a copy so we don't disturb the other objects.
      lDate = (Calendar)lDate.clone();
      lDate.set(Calendar.YEAR, getYearForAge(age.intValue()));
      return lDate;
    } catch (DateNotSetError e) {
      return null;
    }
  }

  /**
   * Returns a date in the year in which this person reaches the given age relative to the death date;
   * day and month are taken from the birthdate of the harmed person.
   *
   * @param age the age.
   * @return a date in the year where the person has the declared age or
   * <code>null</code> if the birthdate was not set.
   */
  public Calendar getDateForAgeOnDeath(final int age) {
    try {
      Calendar lDate;
      // Day and month always come from the harmed person's birthdate; the year comes from this
      // person's getYearForAgeOnDeath, which uses its own birthdate.
      if (getName().equals("harmed")) {
        lDate = (Calendar)getField("birthdate").getValue();
      }
      else {
        lDate = (Calendar)fManager.findObject("harmed" + "." + "birthdate").getValue();
      }
      if (lDate == null) {
        return null;
      }
      // make a copy so we don't disturb the other objects.
      lDate = (Calendar)lDate.clone();
      lDate.set(Calendar.YEAR, getYearForAgeOnDeath(age));
      return lDate;
    } catch (DateNotSetError e) {
      return null;
    }
  }

  public int getEndAge(final int supplyKind) {
     switch (supplyKind) {
      // -1 and unknown kinds both give 0.
      case -1:
          return 0;
      case 0:
          return intValue(getField("endagehh").getValue());
      case 1:
        return intValue(getField("endagers").getValue());
      case 2:
        return intValue(getField("endageea").getValue());
    }
    return 0;
  }

  /**
   * Calculates the end date for the given supply kind.
   *
   * @param supplyKind the supply to access.
   * @return a calendar date which can be {@code null}.
   */
  public Calendar getEndDate(final int supplyKind) {
    switch (supplyKind) {
      case -1:
        // For -1 this is the birthdate itself, since age 0 keeps the birth year. Unknown kinds
        // give null.
        return this.getDateForAge(0);
      case 0:
        return this.getDateForAge((Integer)getField("endagehh").getValue());
      case 1:
        return this.getDateForAge((Integer)getField("endagers").getValue());
      case 2:
        return this.getDateForAge((Integer)getField("endageea").getValue());
    }
    return null;
  }

  /**
   * Calculates a named including first an last name.
   *
   * @return a formatted name or {@code null} if both are empty.
   */
  public String getFullName() {
    String lFirstName = (String)getField("firstname").getValue();
    String lLastName = (String)getField("lastname").getValue();
    if (lFirstName == null) {
      lFirstName = "";
    }
    if (lLastName == null) {
      lLastName = "";
    }
    // trim drops the separating blank when one part is missing; both missing gives null.
    final String lName = (lFirstName + " " + lLastName).trim();
    return lName.isEmpty()? null : lName;
  }

  /**
   * Calculates a name composed of last name and first name.
   *
   * @return a formatted name.
   */
  public String getLastNameFirstName() {
    String lFirstName = (String)getField("firstname").getValue();
    String lLastName = (String)getField("lastname").getValue();
    if (lFirstName == null) {
      lFirstName = "";
    }
    if (lLastName == null) {
      lLastName = "";
    }
    // Unlike getFullName, both parts missing gives an empty string, not null.
    return (lLastName + " " + lFirstName).trim();
  }

  /**
   * Accesses the mortal age of this person.
   *
   * @return the mortal age.
   */
  public Integer getMortalAge() {
    return (Integer)getField("deathage").getValue();
  }

  /**
   * Returns the sex of the person.
   *
   * @return the sex.
   */
  public int getSex() {
    final Integer lSex = (Integer)getField("sex").getValue();
    // An unset sex reads as 0 and so counts as MAENNLICH elsewhere.
    return (lSex!= null)? lSex.intValue(): 0;
  }

  /**
   * @param supplyKind die Versorgungsart
   * @return das Endalter, {@code -1} falls das Endalter nicht gesetzt ist, {@code 0} bei unbekannter Versorgungsart.
   */
  public int getSupplyEndage(final int supplyKind) {
      NamedInteger lAgeField;
      switch (supplyKind) {
        case 0:
          lAgeField = (NamedInteger)getField("endagehh");
          break;
        case 1:
          lAgeField = (NamedInteger)getField("endagers");
          break;
        case 2:
          lAgeField = (NamedInteger)getField("endageea");
          break;
      // Kind -1 also lands here and gives 0, while an unset end age gives -1.
      default:
        return 0;
    }
    // Checking the EndAge can be null
    if (lAgeField.getValue() == null) {
      return -1;
    } else {
    return ((Integer)lAgeField.getValue()).intValue();
    }
  }

  public boolean isPersonVersorgt(final int supplyKind) {
      NamedBoolean checkboxField;
      switch (supplyKind) {
        case 0:
          checkboxField = (NamedBoolean)getField("checkboxhh");
          break;
        case 1:
          checkboxField = (NamedBoolean)getField("checkboxrs");
          break;
        case 2:
          checkboxField = (NamedBoolean)getField("checkboxea");
          break;
      // Unknown kinds, including -1, count as supplied.
      default:
        return true;
      }
      return checkboxField.getBoolValue();
  }

  /**
   * Gibt die Jahreszahl an, in welcher eine Person das gegebene Alter erreicht.
   *
   * @param age Das Alter.
   * @return Ein Jahr.
   */

  public int getYearForAge(final int age) throws DateNotSetError {
    Calendar lBirth;
    NamedDate lBirthDate = (NamedDate)getField("birthdate");
    lBirth = (Calendar)lBirthDate.getValue();
    if (lBirth == null) {
      throw new DateNotSetError (getName() + "." + "birthdate");
    }
    return lBirth.get(Calendar.YEAR) + age;
  }

  /**
   * Gibt die Jahreszahl an, in welcher eine Person das gegebene Alter erreicht, bezogen auf das Rechnungsdatum.
   *
   * @param age Das Alter.
   * @return Ein Jahr bezogen auf das Rechnungsdatum
   */
  public int getYearForAgeOnBilling(final int age) throws DateNotSetError {
    Calendar lDate = (Calendar)fBillingDate.getValue();
    // Without a billing date the birthdate is the reference, whose offset is always 0.
    if (lDate == null) {
      lDate = (Calendar)getField("birthdate").getValue();
    }
    if (lDate == null) {
      throw new DateNotSetError ("birthdate");
    }
    return getYearForAgeOnDate(age, lDate);
  }

  public int getYearForAgeOnDate(final int age, final Calendar date) throws DateNotSetError {
    Calendar lBirth;
    NamedDate lBirthDate = (NamedDate)getField("birthdate");
    lBirth = (Calendar)lBirthDate.getValue();
    if (lBirth == null) {
      throw new DateNotSetError (getName() + "." + "birthdate");
    }
    int lYear = lBirth.get(Calendar.YEAR) + age;
    // The offset is 0 or -1, so the year rises by one when the date lies before the birthday in
    // its year. Example: birth 10 June 1980, age 40, date 1 March gives 2021.
    lYear -= getAgeOffsetOn(date);
    return lYear;
  }


  /**
   * Gibt die Jahreszahl an, in welcher eine Person das gegebene Alter erreicht, bezogen auf das Todesdatum.
   *
   * @param age Das Alter.
   * @return Ein Jahr bezogen auf das Todesdatum
   */
  public int getYearForAgeOnDeath(final int age) throws DateNotSetError {
    Calendar lDate = (Calendar)fDeathDate.getValue();
    // Without a death date the birthdate is the reference, whose offset is always 0.
    if (lDate == null) {
      lDate = (Calendar)getField("birthdate").getValue();
    }
    if (lDate == null) {
      throw new DateNotSetError ("birthdate");
    }
    return getYearForAgeOnDate(age, lDate);
  }

  @Override
  public void objectSpaceChanged() {
    super.objectSpaceChanged();
    // References are re-resolved first because the object space may now hold other date fields.
    updateDates();
    updateBezeichnung();
    updateMortalAge();
  }

  /**
   * Setzt das referenzierte Unfalldatum und horcht auf dessen Aenderungen.
   *
   * @param date Das Unfalldatum.
   */
  public void setAccidentDate(final NamedDate date) {
    // Returning on the same reference avoids registering this person twice as listener.
    if (fAccidentDate == date) {
      return;
    }
    // Detached so the old date no longer drives this person's ages.
    if (fAccidentDate != null) {
      fAccidentDate.removeChangeListener(this);
    }
    fAccidentDate = date;
    if (fAccidentDate != null) {
      fAccidentDate.addChangeListener(this);
    }
    updateAccidentAge();
  }

  /**
   * Setzt das referenzierte Rechnungsdatum und horcht auf dessen Aenderungen.
   *
   * @param date Das Rechnungsdatum.
   */
  public void setBillingDate(final NamedDate date) {
    if (fBillingDate == date) {
      return;
    }
    if (fBillingDate != null) {
      fBillingDate.removeChangeListener(this);
    }
    fBillingDate = date;
    if (fBillingDate != null) {
      fBillingDate.addChangeListener(this);
    }
    // A new billing date recomputes all ages; accident and death dates only update their own age
    // field.
    updateAllAges();
  }

  /**
   * Setzt das referenzierte Todesdatum und horcht auf dessen Aenderungen.
   *
   * @param date Das Todesdatum.
   */
  public void setDeathDate(final NamedDate date) {
    if (fDeathDate == date) {
      return;
    }
    if (fDeathDate != null) {
      fDeathDate.removeChangeListener(this);
    }
    fDeathDate = date;
    if (fDeathDate != null) {
      fDeathDate.addChangeListener(this);
    }
    updateDeathAge();
  }

  /**
   * Reagiert auf Aenderungen der referenzierten Datumsfelder und der eigenen Felder.
   *
   * @param ev Das Aenderungsereignis.
   */
  @Override
  public void stateChanged(final ChangeEvent ev) {
    // Date events return early, so they never reach super.stateChanged or the manager notification
    // below.
    final NamedObject lSource = (NamedObject)ev.getSource();
    if (lSource.getRelativeName().equals(BILLING_DATE_NAME)) {
      updateBillingAge();
      updateMortalAge();
      return;
    }
    else if (lSource.getRelativeName().equals(ACCIDENT_DATE_NAME)) {
      updateAccidentAge();
      updateMortalAge();
      return;
    }
    else if (lSource.getRelativeName().equals(DEATH_DATE_NAME)) {
      updateDeathAge();
      updateMortalAge();
      return;
    }
    super.stateChanged(ev);

    if (lSource.getRelativeName().equals("sex")) {
      handleSexChange(lSource);
    }
    else if (lSource.getRelativeName().equals("birthdate")) {
      handleBirthdayChange();
    } else if (lSource.getRelativeName().equals("firstname") || lSource.getRelativeName().equals("lastname")) {
      if (getName().equals("partner")) {
        updatePartnerBezeichnung();
      }
      else if (getName().equals("harmed")) {
        updateHarmedBezeichnung();
      }
      else if (getName().startsWith("child")) {
        updateKindBezeichnung();
      }
      else {
        updatePersonenBezeichnung();
      }
    }

    // ein eigenes Feld wurde geaendert; den Manager ueber die Aenderung informieren
    if (lSource.getParent() == this  && fManager != null) {
      fManager.personDataChanged(this, lSource.getRelativeName());
    }
  }

  private void handleBirthdayChange() {
    if (getName().equals("partner")) {
      updatePartnerBezeichnung();
    }
    else if (getName().equals("harmed")) {
      updateHarmedBezeichnung();
    }
    else if (getName().startsWith("child")) {
      updateKindBezeichnung();
    }
    else {
      updatePersonenBezeichnung();
    }
    // For other sexes the AHV age is not recalculated on a birthdate change; updateAHVAge fires a
    // birthdate change itself, guarded by its flag.
    if (getSex() == 1) {
      updateAHVAge();
    }
    updateIncidentAge();
    updateMortalAge();
    updateAllAges();
  }

  /**
   * @param lSource: Das Geschlecht hat sich veraendert, hier werden AHV-Alter und Sterbealter angepasst.
   *                 Beim Harmed wird bei casekind 0 das Geschlecht des Partners auf das andere Geschlecht gesetzt.
   */
  private void handleSexChange(NamedObject lSource) {
    updateAHVAge();
    updateMortalAge();

    // Only the harmed person pushes its sex to the partner, so the partner's own sex change does
    // not push back.
    if (getName().equals("harmed")) {
      updateHarmedBezeichnung();
      final Integer lNewSex = (Integer)lSource.getValue();
      if (lNewSex != null) {
        if (fManager != null && fManager.findInteger("casekind") == 0) {
          final int lPartnerSex;
          // Sex 0 gives the partner 1; any other value, including 2, gives the partner 0.
          if (lNewSex.intValue() == 0) {
            lPartnerSex = 1;
          }
          else {
            lPartnerSex = 0;
          }
          final NamedPerson partner = (NamedPerson)fManager.findObject("partner");
          partner.getField("sex").setValue(lPartnerSex);
        }
      }
    }
    else if (getName().equals("partner")) {
      updatePartnerBezeichnung();
    }
  }

  /**
   * Re-calculates the age based on the given accident date.
   */
  private void updateAccidentAge() {
    final NamedInteger lAge = (NamedInteger)getField("ageonaccident");
    try {
      // A null accident date stores 0. A missing birthdate leaves the previous value.
      lAge.setValue(getAgeOn((Calendar)fAccidentDate.getValue()));
    } catch (DateNotSetError e) {
      return;
    }
  }

  /**
   * Toggles the age trigger field so listeners are notified about age changes.
   */
  private void updateAge() {
    final NamedBoolean lAge = (NamedBoolean)getField("age");
    // Toggling changes the value on every call, so listeners of "age" are always notified. The
    // constructor sets TRUE, so the value starts non-null.
    lAge.setValue(!(Boolean)lAge.getValue());
  }

  /**
   * Re-calculates the AHV age from sex and birthdate and stores it as final end age.
   */
  private void updateAHVAge() {
    // Re-entry guard. The birthdate change fired below comes back through stateChanged to
    // handleBirthdayChange, which calls this method again for sex 1; without the flag that would
    // loop.
    if (handlingAhvAge) {
      return;
    }
    handlingAhvAge = true;
    // Kept when the sex is neither 0 nor 1, e.g. the constructor default 2.
    int ahvAge = 64;
    Calendar lDate = null;
    NamedObject field = getField("birthdate");
    if (field != null) {
      lDate = (Calendar)field.getValue();
    }
    switch (getSex()) {
      case 0:
        ahvAge = AHValter.get(Person.Geschlecht.MAENNLICH, lDate);
        break;
      case 1:
        ahvAge = AHValter.get(Person.Geschlecht.WEIBLICH, lDate);
        break;
    }
    getField("finalendage").setValue(ahvAge);
    // Fired so listeners of the birthdate recompute with the new final end age.
    getField("birthdate").fireChanged();
    handlingAhvAge = false;
  }

  /**
   * Re-calculates all ages based on the given dates.
   */
  private void updateAllAges() {
    updateBillingAge();
    updateAge();
    // Re-announces the end-age fields so that dependents recompute against the new billing age.
    getField("endagehh").refireChanged();
    getField("endageea").refireChanged();
    getField("endagers").refireChanged();
    getField("deathage").refireChanged();
    getField("finalendage").refireChanged();
  }

  private void updateBezeichnung() {
    if (getName().equals("partner")) {
      updatePartnerBezeichnung();
    }
    else if (getName().equals("harmed")) {
      updateHarmedBezeichnung();
    }
    else if (getName().startsWith("child")) {
      updateKindBezeichnung();
    }
    else {
      updatePersonenBezeichnung();
    }
  }

  /**
   * Re-calculates the age based on the given billing date.
   */
  private void updateBillingAge() {
    final NamedInteger lAge = (NamedInteger)getField("ageonbilling");
    try {
      // A null billing date stores 0. A missing birthdate leaves the previous value.
      lAge.setValue(getAgeOn((Calendar)fBillingDate.getValue()));
    } catch (DateNotSetError e) {
      return;
    }
  }

  /**
   * Drei Referenzen auf Datumsfelder nachhalten, die an unterschiedlichen Kindknoten liegen koennen.
   */
  private void updateDates() {
    fAccidentDate = (NamedDate)updateListenedReference(ACCIDENT_DATE_NAME, fAccidentDate);
    fDeathDate = (NamedDate)updateListenedReference(DEATH_DATE_NAME, fDeathDate);
    fBillingDate = (NamedDate)updateListenedReference(BILLING_DATE_NAME, fBillingDate);
  }

  /**
   * Re-calculates the death age based on the given death date.
   */
  private void updateDeathAge() {
    final NamedInteger lAge = (NamedInteger)getField("ageondeath");
    try {
      // A null death date stores 0. A missing birthdate leaves the previous value.
      lAge.setValue(getAgeOn((Calendar)fDeathDate.getValue()));
    } catch (DateNotSetError e) {
      return;
    }
  }

  public void updateHarmedBezeichnung() {
    final String lName = getFullName();
    // Without a birthdate the label is cleared, whatever the name.
    if (getField("birthdate").getValue() != null) {
      if (lName != null) {
        // Sex 1 selects the feminine label; all other values select the masculine one.
        if (getSex() == 1) {
          setAttribute("bezeichnung", DialogMessages.getString("Geschaedigte_") + " " + getFullName());
        } else {
          setAttribute("bezeichnung", DialogMessages.getString("Geschaedigter_") + " " + getFullName());
        }
      }
      else {
        setAttribute("bezeichnung", DialogMessages.getString("basic.harmed.title"));
      }
    }
    else {
      setAttribute("bezeichnung", null);
    }
  }

  /**
   * Based on the case kind this will call the appropriate methods for the calculation.
   */
  private void updateIncidentAge() {
    // Only the age for the current case kind is refreshed: accident for 0, death otherwise.
    if (fManager.findInteger("casekind") == 0) {
      updateAccidentAge();
    }
    else {
      updateDeathAge();
    }
  }

  private void updateKindBezeichnung() {
    final String lName = getFullName();
    if (getField("birthdate").getValue() != null) {
      // Without a name the label is the bare "Kind" text.
      setAttribute("bezeichnung", DialogMessages.getString("Kind") + (lName!= null? " " + lName : ""));
    }
    else {
      setAttribute("bezeichnung", null);
    }
  }

  public void updateMortalAge() {
    RechnungsgrundlagenType rgType = fManager.getRechnungsgrundlagenType();
    // Omega for kind 1, truncated toward zero, becomes the death age.
    int mortalAge = Double.valueOf(calculateNewCoreOmega(1, getSex(), rgType).getAsDouble()).intValue();
    getField("deathage").setValue(mortalAge);
  }

  private void updatePartnerBezeichnung() {
    final String lName = getFullName();
    if (getField("birthdate").getValue() != null) {
      if (getSex() == 1) {
        setAttribute("bezeichnung", DialogMessages.getString("Partnerin") + (lName!= null? " "+lName : ""));
      } else {
        setAttribute("bezeichnung", DialogMessages.getString("Partner") + (lName!= null? " "+lName : ""));
      }
    }
    else {
      setAttribute("bezeichnung", null);
    }
  }

  private void updatePersonenBezeichnung() {
    final String lName = getFullName();
    if (getField("birthdate").getValue() != null) {
      // Without a name a generic label is used, but only once a birthdate is set.
      setAttribute("bezeichnung", lName!= null? lName : DialogMessages.getString("Weitere_Person"));
    }
    else {
      setAttribute("bezeichnung", null);
    }
  }

  /**
   * Setzt ein Attribut im Objekt.
   *
   * @param name Der Name des Attributs.
   * @param value Ein Value.
   */
  @Override
  public void setAttribute (final String name, final Object value) {
    // Symbolische Startdaten der Deckungen werden im jeweiligen Datumsfeld gesetzt.
    if ("startDateea".equals(name) || "startDatehh".equals(name) || "startDaters".equals(name)) {
      // Only String or Integer values become symbolic dates; any other value is kept as an
      // ordinary attribute.
      if (value instanceof String || value instanceof Integer) {
        final NamedDate lAttrField = (NamedDate)getField(name);
        lAttrField.setSymbolicValue(value);
      }
      else {
        super.setAttribute(name, value);
      }
    }
    else {
      super.setAttribute(name, value);
    }
  }

  /**
   * Da die symbolischen Startdates anders als die anderen Attribute
   * behandelt werden, muss hier der SymbolicValue des Datumsfeldes ausgelesen und zurueckgeliefert
   * werden.
   *
   * @param name Der Name des Attributs.
   * @return der Wert des Attributs.
   */
  @Override
  public Object getAttribute(final String name) {
    if ("startDateea".equals(name) || "startDatehh".equals(name) || "startDaters".equals(name)) {
      final NamedDate lAttrField = (NamedDate)getField(name);
      // Mirrors setAttribute: a String or Integer symbolic value wins over the stored attribute.
      if (lAttrField.getSymbolicValue() instanceof String || lAttrField.getSymbolicValue() instanceof Integer) {
        return lAttrField.getSymbolicValue();
      }
      else {
        return super.getAttribute(name);
      }
    }
    else {
      return super.getAttribute(name);
    }
  }
}
