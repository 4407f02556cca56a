package ifactory.leonardo.model;

import ag.leonardo.leonardo.bfssake.BfsSakeHilfsrechner;
import ag.leonardo.leonardo.bfssake.Sake2010ValueInfo;

import com.calbetra.leonardo.gui.messages.LeonardoMessages;

import ifactory.leonardo.gui.panellist.PanelListColumnModel;
import ifactory.leonardo.gui.querytable.PersonsListModel;
import ifactory.leonardo.gui.timelinetable.PeriodsListModel;

import java.text.DateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Date;
import java.util.Enumeration;
import java.util.List;
import java.util.Locale;

/**
 * Model fuer die Versorgungsleistungen in der SAKE-Tabelle.
 * 
 */
public class SakeVersorgungsleistungenModel extends PersonsListModel
{

  /**
   * Format.
   */
  private static DateFormat fFormat = DateFormat.getDateInstance(
                                        DateFormat.MEDIUM, Locale.GERMAN);

  /**
   * Berechner
   */
  private BfsSakeHilfsrechner rechner;

  /**
   * Bezeichnung.
   */
  private String kapha;
	private String rt;

  private String tt;

  /**
	 * Rechnungsdatum.
	 */
  private Date billingDate;

  /**
	 * Tag vor Rechnungsdatum.
	 */
  private Date billingDateMinusOne;

  /**
   * Todesdatum.
   */
  private Date theDeathDate;

  /**
   * KapHa Datum.
   */
  private Date kapHaDate;

  static
  {
    fFormat.setLenient(false);
  }

  /**
   * Konstruktor
   */
  public SakeVersorgungsleistungenModel(PanelListColumnModel columnModel,
                                        ObjectSpaceManager manager)
  {
    super(columnModel, manager, null, null, null, null, false);

    // Alles nur für 2016.

    // Sake 2016 done?
    boolean showTable = false;
    // A missing object throws ObjectNotDeclaredError, which leaves showTable false. The first
    // lookup's result is not used; only its existence is checked.
    try
    {
      //Die Selektion zur Bfs Sake ist 2016
      manager.findObject("bfssake2016Exported");

      NamedBoolean considerVersorgte = (NamedBoolean) manager
          .findObject("considerVersorgteZeitaufwand2016");
      // The table is shown only when the flag is set and the stored 2016 export still matches the
      // current data.
      showTable = considerVersorgte.getBoolValue() && sameAsBfssake(2016);
    }
    catch(ObjectNotDeclaredError e)
    {
    }
    // When hidden, rechner and all dates stay null. Row count 0, a null title and an empty
    // alternative string follow from the null rechner.
    if(showTable)
    {
      rechner = new BfsSakeHilfsrechner(null, fManager, 2016, null);
      NamedPerson harmed = (NamedPerson) fManager.findObject("harmed");
      kapha = LeonardoMessages.getString("date.endage.householddeath.short");
      rt = LeonardoMessages.getString("date.billing.short");
      tt = LeonardoMessages.getString("date.death.short");

      Calendar bd = fManager.findDate("billingdate");
      billingDate = bd.getTime();
      // If there is no billing date, billingDateMinusOne stays null and column 1 never gets the
      // billing label.
      if(billingDate != null)
      {
        Calendar bdMinusOneCal = Calendar.getInstance();
        bdMinusOneCal.setTime(billingDate);
        // DAY_OF_YEAR rolls over into month and year, so 1 Jan 2017 gives 31 Dec 2016.
        bdMinusOneCal.add(Calendar.DAY_OF_YEAR, -1);
        billingDateMinusOne = bdMinusOneCal.getTime();
      }
      Calendar ad = null;
      ad = fManager.findDate("deathdate");
      theDeathDate = ad.getTime();

      NamedCapitalization endcap = (NamedCapitalization) fManager
          .findObject("householdcap");
      Calendar cal = Calendar.getInstance();

      Calendar harmedBirthDay = (Calendar) harmed.getAttribute("birthdate");
      cal.setTime(harmedBirthDay.getTime());
      // Birthdate plus the capitalization age. For example, born 15 May 1950 with age 75 gives 15
      // May 2025, keeping the birthdate's time of day.
      cal.add(Calendar.YEAR, endcap.getAge());
      kapHaDate = cal.getTime();

    }
    // Eight columns: the widths and colours arrays must both have eight entries.
    setRTFColumnWidths(new int[] { 1150, 1150, 1150, 1150, 1150, 950, 1150,
        1150 });
    setRTFColumnColors(new int[] { 17, 17, 17, 17, 17, 17, 17, 17 });

  }

  /**
   * Liefert die Anzahl der Zeilen für den RTF Export.
   * 
   * @return die Anzahl der Zeilen.
   */
  public int getRTFRowCount()
  {
    // Zero rows when hidden, so getValue, which dereferences rechner, is not reached.
    return rechner == null ? 0 : rechner.getVersorgungsLeistungenTableModel()
        .getRowCount();
  }

  /**
   * Liefert den Inhalt einer Zelle.
   * 
   * @param rowIndex
   *          Zeilennummer
   * @param columnIndex
   *          Spaltennummer.
   * @return der Inhalt.
   */
  public Object getValue(int rowIndex, int columnIndex)
  {
    Object val = rechner.getVersorgungsLeistungenTableModel().getValueAt(rowIndex,
        columnIndex);
    // Columns 0 and 1 hold dates. They are formatted, or replaced by a short label when they hit a
    // key date.
    if(columnIndex == 0 || columnIndex == 1)
    {
      Date date = (Date) val;
      String dateStr = "";
      if(date != null)
      {
        dateStr = fFormat.format(date);
      }
      // Date.equals compares to the millisecond, so only exact matches get a label. Column 0 is
      // matched against the billing date and column 1 against the day before. The billing label
      // wins over the death label, and the death label wins over the KapHa label.
      if(((columnIndex == 0) && (date != null) && date.equals(billingDate))
          || ((columnIndex == 1) && (date != null)
              && date.equals(billingDateMinusOne)))
      {
        dateStr = rt;
      }
      else if((date != null) && date.equals(theDeathDate))
      {
        dateStr = tt;
      }
      else if((date != null) && date.equals(kapHaDate))
      {
        dateStr = kapha;
      }
      val = dateStr;
    }
    else
    {
      // Other columns unwrap Sake2010ValueInfo to its value; any other value is returned as is.
      if(val instanceof Sake2010ValueInfo)
      {
        Sake2010ValueInfo info = (Sake2010ValueInfo) val;
        val = info.getValue();
      }
    }
    return val;
  }

  /**
   * Liefert <code>true</code>, wenn alle Zeilen gefaerbt werden sollen.
   * 
   * @return <code>true</code>, wenn alle Zeilen gefaerbt werden sollen.
   */
  public boolean isColorAllRows()
  {
    return false;
  }

  public String getRTFAlternativeString()
  {
    if(hasData())
    {
      return null;
    }
    else
    {
      return "";
    }
  }

  /**
   * Liefert <code>true</code>, wenn es Daten gibt.
   * 
   * @return <code>true</code>, wenn es Daten gibt.
   */
  private boolean hasData()
  {
    return rechner != null;
  }

  /**
   * Erzeugt nie eine Arbeitszeile.
   * 
   * @return <code>null</code>.
   */
  public NamedObject createWorkingRow()
  {
    // Nicht zulassen, dass eine Zeile eingefügt wird.
    fWorkingRow = null;
    return null;
  }

  /**
   * Liefert immer <code>false</code>.
   * 
   * @return <code>false</code>.
   */
  public boolean mustCreateWorkingRow()
  {
    return false;
  }

  /**
   * Abfrage ausfuehren
   */
  public void doQuery()
  {
    // nichts machen
  }

  /**
   * Liefert immer <code>false</code>.
   * 
   * @return <code>false</code>.
   */
  public boolean hasRTFTotalRow()
  {
    // nein, diese Tabelle hat keine Aufgabenzeile
    return false;
  }

  /**
   * Liefert den Titel der Tabelle.
   * 
   * @return der Titel oder <code>null</code>, wenn die Tabelle leer ist.
   */
  public String getTableTitle()
  {
    if(hasData())
    {
      return LeonardoMessages.getString("bfs.versorgungsleistungenTitle");
    }
    else
    {
      return null;
    }
  }

  /**
   * Prueft ob mit den gespeicherten Daten der BfsSake-Export direkt wiederholt
   * werden kann.
   * 
   * @param bfsSakeYear
   *          Jahreszahl der BfsSake-Version.
   * @return <code>true</code>, wenn sich die gespeicherten Daten von den
   *         aktuellen nicht unterscheiden.
   */
  private boolean sameAsBfssake(int bfsSakeYear)
  {
    // Hole die Zeitachsen
    PeriodalTimeline lDamageTimeline = (PeriodalTimeline) fManager
        .findObject("rawdamagehousehold");
    PeriodalTimeline lAnsatzTimeline = (PeriodalTimeline) fManager
        .findObject("houseansatz");
    PeriodalTimeline lValidTimeline = (PeriodalTimeline) fManager
        .findObject("housevalid");

    // Columns follow the order of addAttributeName: 0 is fromdate, and 2 is the startvalue from
    // houseansatz, which is compared with the stored hours per week.
    PeriodsListModel periodsModel = new PeriodsListModel(null);
    periodsModel.setMainTimeline(lDamageTimeline);
    periodsModel.addAttributeName("fromdate",
        lDamageTimeline);
    periodsModel.addAttributeName("todate",
        lDamageTimeline);
    periodsModel.addAttributeName("startvalue",
        lAnsatzTimeline);
    periodsModel.addAttributeName("startvalue", lValidTimeline);
    periodsModel.addAttributeName("startvalue",
        lDamageTimeline);
    periodsModel.addAttributeName("realabstracttotal",
        lDamageTimeline);

    // Personen.
    boolean samePersons = isSamePersons(bfsSakeYear);
    // Persons are compared first; a mismatch ends the check before any hours are compared.
    if(!samePersons)
    {
      return false;
    }

    NamedVector sakeHoursPerWeekInfo = null;
    try
    {
      // Names carry the year as a suffix, except 2004, which uses the bare name. For example, 2016
      // gives "bfsHoursPerWeekInfo2016".
      sakeHoursPerWeekInfo = (NamedVector) fManager.findObject("bfsHoursPerWeekInfo"
          + (bfsSakeYear == 2004
              ? ""
              : bfsSakeYear));
    }
    catch(ObjectNotDeclaredError e)
    {
      sakeHoursPerWeekInfo = null;
    }
    if(sakeHoursPerWeekInfo != null)
    {
      // Versorgungsleistungen.
      List<Object> sakeRows = (List) sakeHoursPerWeekInfo.getValue();
      int count = periodsModel.getRowCount();
      // Rows are compared pairwise in order. Each stored row holds a Date at index 0 and a Float
      // at index 1.
      if(sakeRows.size() != count)
      {
        return false;
      }
      for(int i = 0; i < count; i++)
      {
        Object from = periodsModel.getValue(i, 0);
        Date date;
        Date sakeDate = (Date) ((List<Object>) sakeRows.get(i)).get(0);
        // The from value is either a Calendar or a date code resolved by getDateFromString; any
        // other type counts as a difference.
        if(from instanceof Calendar)
        {
          date = ((Calendar) from).getTime();
          if(!sameObjects(date, sakeDate))
          {
            return false;
          }
        }
        else if(from instanceof String)
        {
          date = getDateFromString((String) from);
          if(!sameObjects(date, sakeDate))
          {
            return false;
          }
        }
        else
        {
          return false;
        }
        Float hoursPerWeek = (Float) periodsModel.getValue(i, 2);
        Float sakeHoursPerWeek = (Float) ((List<Object>) sakeRows.get(i)).get(1);
        if(!sameObjects(hoursPerWeek, sakeHoursPerWeek))
        {
          return false;
        }
      }
      return true;
    }
    else
    {
      // Without a stored export, the data counts as changed.
      return false;
    }
  }

  /**
   * Stellt fest ob der Sake-Export dieselben Personen liefern würde.
   * 
   * @return <code>true</code>, wenn dieselben Personen.
   */
  private boolean isSamePersons(int bfsSakeYear)
  {
    NamedVector sakePersonsVec = null;
    try
    {
      sakePersonsVec = (NamedVector) fManager
          .findObject("bfsPersonsTableModel"
              + (bfsSakeYear == 2004
                  ? ""
                  : bfsSakeYear));
    }
    catch(ObjectNotDeclaredError e1)
    {
      sakePersonsVec = null;
    }
    if(sakePersonsVec != null)
    {
      List<Object> sakeVec = (List) sakePersonsVec.getValue();
      List<NamedPerson> personsVec = queryPersons();
      // Both lists must have the same size and the same order, because names are compared by
      // position.
      if(personsVec.size() == sakeVec.size())
      {
        int i = 0;
        for(NamedPerson person : personsVec)
        {
          List<Object> rowVec = (List) sakeVec.get(i);
          String sakeName = (String) rowVec.get(0);
          // The stored name drops everything up to the first space, e.g. "X Lastname Firstname"
          // becomes "Lastname Firstname".
          int spaceIndex = sakeName.indexOf(' ');
          // Alles bis zum ersten Leerzeichen entfernen.
          if(spaceIndex != -1)
          {
            sakeName = sakeName.substring(spaceIndex + 1);
          }
          String personName;
          // Index 0 is taken as the harmed person; queryPersons puts the harmed first only when a
          // birthdate is set.
          if(i == 0)
          {
            // harmed
            // immer die CH-Darstellung angeben.
            personName = extractPersonName(person);
          }
          else
          {
            // namenszusatz entfernen.
            personName = (String) person.getAttribute("bezeichnung");
            spaceIndex = personName.indexOf(' ');
            if(spaceIndex != -1)
            {
              personName = personName.substring(spaceIndex + 1);
            }
          }
          if(!personName.equals(sakeName))
          {
            return false;
          }
          i++;
        }
        return true;
      }
    }
    return false;
  }

  /**
   * Extrahiert den Namen der Person nach den Vorgaben fuer DE-CH.
   * 
   * @param person
   *          die Person
   * @return der Name
   */
  private String extractPersonName(NamedPerson person)
  {
    String lastName = (String) person.getAttribute("lastname");
    if(lastName == null)
    {
      lastName = "";
    }
    String firstName = (String) person.getAttribute("firstname");
    if(firstName == null)
    {
      firstName = "";
    }
    // Missing parts become empty, so a person with only a last name gives "Lastname " with a
    // trailing space.
    return lastName + " " + firstName;
  }

  /**
   * Null-sichere Objekt-Gleichheit.
   * 
   * @param first
   *          Objekt 1
   * @param second
   *          Objekt 2
   * @return <code>true</code>, wenn die Objekte gleich sind.
   */
  private boolean sameObjects(Object first, Object second)
  {
    if(first == null)
    {
      return second == null;
    }
    return first.equals(second);
  }

  /**
   * Ermittelt das Datum aus einem String-Code.
   * 
   * @param code
   *          "AC", "DE" oder "BI".
   * @return das Datum.
   */
  private Date getDateFromString(String code)
  {
    Calendar cal = null;
    if("AC".equals(code))
    {
      cal = fManager.findDate("accidentdate");
    }
    else if("DE".equals(code))
    {
      cal = fManager.findDate("deathdate");
    }
    else if("BI".equals(code))
    {
      cal = fManager.getBillingday(false);
    }
    // An unknown code or a missing date gives null, which sameObjects matches only against a null
    // stored date.
    return cal == null
        ? null
        : cal.getTime();
  }

  /**
   * Ermittelt die Personen, die fuer Betreuungsleistungen relevant sind.
   */
  private List<NamedPerson> queryPersons()
  {
    List<NamedPerson> lPersons = new ArrayList<NamedPerson>();
    NamedPerson lHarmed = (NamedPerson) fManager.findObject("harmed");
    // The harmed and the partner are included only with a birthdate. The order is harmed, partner,
    // then other recorded persons, which is the order isSamePersons relies on.
    if(lHarmed.getField("birthdate").getValue() != null)
    {
      lPersons.add(lHarmed);
    }
    try
    {
      NamedPerson lPartner = (NamedPerson) fManager.findObject("partner");
      if(lPartner.getField("birthdate").getValue() != null)
      {
        lPersons.add(lPartner);
      }
    }
    catch(ObjectNotDeclaredError e)
    {
      // ignore
    }
    List<NamedObject> lQuery = fManager.queryObjects(Queries.getErfasstePersonenQuery());
    for(Enumeration<NamedObject> i = Collections.enumeration(lQuery); i
        .hasMoreElements();)
    {
      NamedObject lObject = i.nextElement();
      // The harmed and the partner are skipped here because they were already handled above.
      if(!lObject.getName().equals("harmed")
          && !lObject.getName().equals("partner"))
      {
        // Persons with a null or empty bezeichnung are left out.
        if((lObject.getAttribute("bezeichnung") != null)
            && !lObject.getAttribute("bezeichnung").equals(""))
        {
          lPersons.add((NamedPerson) lObject);
        }
      }
    }
    return lPersons;
  }
}
