/*
 * Renders Date cells as German medium-format text and marks key dates with short labels. The
 * constructor computes these dates once from the rechner's ObjectSpaceManager: the billing date,
 * the accident or death date depending on isDeath, the kapha date, and the AHV dates of the harmed
 * person and the partner. It also loads all the label strings. In the persons table the accident
 * or death date is replaced by its label, and a date on the person's birthday anniversary is
 * replaced by the age. Everywhere else a matching label is appended in parentheses. Colours,
 * border and tooltip are set again on every call, because one renderer instance draws many cells.
 */
package ag.leonardo.leonardo.bfssake;

import ag.leonardo.iffc.gui.GuiKonstanten;

import com.calbetra.leonardo.gui.messages.LeonardoMessages;
import com.calbetra.leonardo.swing.LeoColors;

import ifactory.leonardo.model.NamedCapitalization;
import ifactory.leonardo.model.NamedPerson;
import ifactory.leonardo.model.ObjectNotDeclaredError;
import ifactory.leonardo.model.ObjectSpaceManager;

import java.awt.Color;
import java.awt.Component;
import java.text.DateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

import javax.swing.BorderFactory;
import javax.swing.JTable;
import javax.swing.table.DefaultTableCellRenderer;

public class DateRenderer extends DefaultTableCellRenderer {

  private static final String DATE_AHV_AGE_SHORT = "date.ahvage.short";
  private static DateFormat fFormat = DateFormat.getDateInstance(DateFormat.MEDIUM, Locale.GERMAN);
  static {
    fFormat.setLenient(false);
  }

  private Date kapHaDate;
  private Date ahvDate;
  private Date ahvPartnerDate;
  private Date billingDate;
  private Date theAccidentDate;
  private Date theDeathDate;
  private String kapha;
  private String rt;
  private String ut;
  private String tt;
  private String ahvStr;
  private String ahvVersorgte;
  private String ahvVersorger;
  private boolean forPersonsTable;
  private BfsSakeHilfsrechner rechner;
  private boolean disableRowSelection;
  private boolean isDeath;
  private boolean grayWhenNotEditable;
  private boolean compoundBorder;

  public DateRenderer(boolean forPersonsTable, BfsSakeHilfsrechner bfsRechner, boolean disableRowSelection) {
    this(forPersonsTable, bfsRechner, disableRowSelection, false);
  }

  public DateRenderer(boolean forPersonsTable, BfsSakeHilfsrechner bfsRechner, boolean disableRowSelection, boolean grayWhenNotEditable) {
    this.forPersonsTable = forPersonsTable;
    rechner = bfsRechner;
    this.grayWhenNotEditable = grayWhenNotEditable;
    this.disableRowSelection = disableRowSelection;
    // Exactly one of theAccidentDate and theDeathDate is set, chosen by isDeath; the persons-table
    // branch relies on this through its theDeathDate null checks.
    isDeath = rechner.isDeath();
    ObjectSpaceManager fManager = rechner.getManager();
    Calendar billingCal = fManager.findDate("billingdate");
    billingDate = (billingCal.getTime());
    Calendar accidentCal = null;
    if (!isDeath) {
      accidentCal = fManager.findDate("accidentdate");
      theAccidentDate = (accidentCal.getTime());
    } else {
      accidentCal = fManager.findDate("deathdate");
      theDeathDate = (accidentCal.getTime());
    }      
    // Row 0 of the persons table is taken as the harmed person.
    NamedPerson harmed = rechner.getPersonsTableModel().getNamedPerson(0);
    NamedCapitalization endcap = (NamedCapitalization)fManager.findObject("householdcap");
    Calendar cal = Calendar.getInstance();
    Calendar harmedBirthDay = ((Calendar)harmed.getAttribute("birthdate"));
    cal.setTime(harmedBirthDay.getTime());
    // The kapha date is the harmed person's birthdate plus the household capitalisation's end age;
    // for a birthday on a given day and month and an end age of 65, it falls on that same day and
    // month 65 years later.
    cal.add(Calendar.YEAR,endcap.getAge());
    kapHaDate = cal.getTime();
    Calendar ahv = harmed.getAHVCalendar();
    ahvDate = ahv.getTime();
    Calendar ahvPartner = Calendar.getInstance();
    String partnerSuffixStr = null;
    // When no partner object is declared, the lookup error is swallowed. A partner without a
    // birthdate likewise leaves ahvPartnerDate null and partnerSuffixStr unset.
    try {
      NamedPerson partner = (NamedPerson)rechner.getManager().findObject("partner");
      if (partner.getBirthdate() != null) {
        ahvPartner = partner.getAHVCalendar();
        ahvPartnerDate = ahvPartner.getTime();
        // A sex value of 1 selects the "bfs.Versorgte" text; any other value selects
        // "bfs.Versorgter".
        partnerSuffixStr = (partner.getSex()==1)
        ? LeonardoMessages.getString("bfs.Versorgte")
        : LeonardoMessages.getString("bfs.Versorgter");
      }
    } catch (ObjectNotDeclaredError e) {}
    // The harmed person's sex picks between the two group-name texts in the same way, with 1
    // choosing "versorgerin.groupname".
    String harmedSuffixStr = (harmed.getSex()==1)
    ? LeonardoMessages.getString("versorgerin.groupname")
    : LeonardoMessages.getString("versorger.groupname");
    // Load the display strings once
    kapha = LeonardoMessages.getString("date.endage.household.short");
    rt = LeonardoMessages.getString("date.billing.short");
    ut = LeonardoMessages.getString("date.accident.short");
    tt = LeonardoMessages.getString("date.death.short");
    ahvStr = LeonardoMessages.getString(DATE_AHV_AGE_SHORT);
    ahvVersorgte = LeonardoMessages.getString(DATE_AHV_AGE_SHORT)+" "+partnerSuffixStr;
    ahvVersorger = LeonardoMessages.getString(DATE_AHV_AGE_SHORT)+" "+harmedSuffixStr;
  }

  public void setCompoundBorder(boolean compoundBorder) {
    this.compoundBorder = compoundBorder;
  }
  
  public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected, boolean hasFocus, int row, int column) {
    
    boolean isSelectedVar = isSelected;
    // The value must be a Date or null; null renders as an empty string before any label is
    // applied.
    Date date = (Date)value;
    String dateStr = (value==null) ? "" : fFormat.format((Date)value); //$NON-NLS-1$

    // add extra information to the date strings in some cases.
    dateStr = adjustDateStr(table, row, date, dateStr);

    // Setting isSelectedVar to false also sends row 0 into the unselected branch below, where it
    // gets the normal or non-editable background.
    if (forPersonsTable && (row == 0)) {
      // the first row of the persons table is never rendered as selected
      isSelectedVar = false;
    }
    
    // The adjusted string, not the Date, is passed to the superclass, so it becomes the label
    // text.
    super.getTableCellRendererComponent(table, dateStr, isSelectedVar, hasFocus, row, column);

    // Selection takes priority over the non-editable gray unless row selection is disabled.
    if (!disableRowSelection && isSelectedVar) {
      setForeground(table.getForeground());
      setBackground(LeoColors.SELECTION_COLOR);
    } else {
      boolean disable = grayWhenNotEditable && !table.isCellEditable(row,column);
      setForeground(table.getForeground());
      setBackground((disable)?LeoColors.NON_EDITABLE_COLOR:table.getBackground());
    }

    if (compoundBorder) {
      setBorder(BorderFactory.createCompoundBorder(BorderFactory.createMatteBorder(0,0,0,1,Color.gray),GuiKonstanten.TEXT_BORDER));
    } else {
      setBorder(GuiKonstanten.TEXT_BORDER);
    }
    // The tooltip repeats the full text, labels included.
    setToolTipText(getText());
    return this;
  }
  
  private String adjustDateStr(JTable table, int row, Date date, String dateStr) {
    if (forPersonsTable) {
      dateStr = adjustDateStrForPersonsTable(table, row, date, dateStr);
    } else {
      dateStr = adjustDateStrWhenNotForPersonsTable(date, dateStr);
    }
    return dateStr;
  }

  /**
   * The first matching date wins, in this order: billing, accident, death, AHV, kapha, partner
   * AHV. If the billing and accident dates coincide, only the billing label is appended. A match
   * produces text such as the formatted date followed by " (" and the label and ")". In the death
   * case the harmed person's AHV label carries the provider suffix.
   */
  private String adjustDateStrWhenNotForPersonsTable(Date date, String dateStr) {
    if (date != null && date.equals(billingDate)) {
      dateStr = new StringBuffer(dateStr).append(" (").append(rt).append(')').toString(); //$NON-NLS-1$
    } else if (!isDeath && (date != null) && date.equals(theAccidentDate)) {
      dateStr = new StringBuffer(dateStr).append(" (").append(ut).append(')').toString(); //$NON-NLS-1$
    } else if (isDeath && (date != null) && date.equals(theDeathDate)) {
      dateStr = new StringBuffer(dateStr).append(" (").append(tt).append(')').toString(); //$NON-NLS-1$
    } else if ((date != null) && date.equals(ahvDate) ) {
      if (!isDeath) {
        dateStr = new StringBuffer(dateStr).append(" (").append(ahvStr).append(')').toString(); //$NON-NLS-1$
      } else {
        dateStr = new StringBuffer(dateStr).append(" (").append(ahvVersorger).append(')').toString(); //$NON-NLS-1$
      }
    } else if ((date != null) && date.equals(kapHaDate) ) {
      dateStr = new StringBuffer(dateStr).append(" (").append(kapha).append(')').toString(); //$NON-NLS-1$
    } else if (isDeath && (date != null) && date.equals(ahvPartnerDate) ) {
      dateStr = new StringBuffer(dateStr).append(" (").append(ahvVersorgte).append(')').toString(); //$NON-NLS-1$
    }
    return dateStr;
  }

  /**
   * Unlike the other table, the label or age replaces the formatted date entirely rather than
   * being appended.
   */
  private String adjustDateStrForPersonsTable(JTable table, int row, Date date, String dateStr) {
    if ((theDeathDate != null) && (date != null) && date.equals(theDeathDate)) {
      dateStr = tt;
    } else if ((theDeathDate == null) && (date != null) && date.equals(theAccidentDate)) {
      dateStr = ut;
    } else if (isAge(table, row, date)) {
      Integer ageForDate = getAgeForDate(table, row, date);
      // A null age can only occur if the model is not a PersonsTableModel; it renders as an empty
      // cell.
      dateStr = (ageForDate == null) ? "" : Integer.toString(ageForDate.intValue()); //$NON-NLS-1$
    } 
    return dateStr;
  }
  
  /**
   * A date counts as an age when it shares day and month with the row person's birthdate. A
   * Calendar equal to the birthdate itself is excluded, so the birth entry keeps showing a date
   * instead of 0.
   */
  private boolean isAge(JTable table, int row, Date date) {
    // Only relevant when we have a row from the person table
    if ((date != null) && (table.getModel() instanceof PersonsTableModel)) {
      PersonsTableModel personsTableModel = (PersonsTableModel)table.getModel();
      NamedPerson namedPerson = personsTableModel.getNamedPerson(row);
      Calendar birthCal = namedPerson.getBirthdate();
      Calendar cal = Calendar.getInstance();
      cal.setTime(date);
      // Don't declare it to be an age when we have the entry date
      if (birthCal.equals(cal)) 
        return false;
      // Check whether days and months are equal
      if ((birthCal.get(Calendar.DAY_OF_MONTH) == cal.get(Calendar.DAY_OF_MONTH)) && 
          (birthCal.get(Calendar.MONTH) == cal.get(Calendar.MONTH)))
        return true;
    }
    return false;
  }

  /**
   * Computes the age as the plain difference of years once day and month match the birthdate; a
   * birthdate in year Y and a cell date in year Y+40 give 40. It returns null when the model is
   * not a PersonsTableModel or when day and month differ.
   */
  private Integer getAgeForDate(JTable table, int row, Date date) {
    // Only relevant when we have a row from the person table
    if (table.getModel() instanceof PersonsTableModel) {
      PersonsTableModel personsTableModel = (PersonsTableModel)table.getModel();
      NamedPerson namedPerson = personsTableModel.getNamedPerson(row);
      Calendar birthCal = namedPerson.getBirthdate();
      Calendar cal = Calendar.getInstance();
      cal.setTime(date);
      // Check whether days and months are equal
      if ((birthCal.get(Calendar.DAY_OF_MONTH) == cal.get(Calendar.DAY_OF_MONTH)) && 
          (birthCal.get(Calendar.MONTH) == cal.get(Calendar.MONTH))) {
        int years = cal.get(Calendar.YEAR) - birthCal.get(Calendar.YEAR);
        return Integer.valueOf(years);
      }
    }
    return null;
  }
  

}
