/*
 * Shows and prints one person's per-year capitalised direct-damage table for a single damage kind,
 * both in a Swing panel and in a printed report. Both print paths build the same nine-column
 * table, where each column pairs a per-person attribute with a timeline looked up from the object
 * space manager. A footer of totals and a descriptor of widths and formats are then attached. When
 * method B is active, a title and a billing box come before the table. The on-screen table gets
 * matching columns and footer in updateFromPrefs. setDamageKind and setPersonID store the state
 * that updateFromPrefs and the instance print path read.
 */
package ifactory.leonardo.gui.masks.report;

import com.calbetra.leonardo.gui.messages.PrintMessages;
import com.calbetra.leonardo.gui.messages.ReportMessages;
import com.calbetra.leonardo.swing.LeoColors;

import ifactory.leonardo.gui.ObjectSpacePanel;
import ifactory.leonardo.gui.PersonalTableFooter;
import ifactory.leonardo.gui.PersonalYearTablePanel;
import ifactory.leonardo.model.ObjectSpaceManager;
import ifactory.leonardo.model.PeriodalTimeline;
import ifactory.leonardo.model.Queries;
import ifactory.leonardo.model.Timeline;
import ifactory.leonardo.printing.ReportUtilities;
import ifactory.leonardo.rtf.RTFPersonalTableFooter;
import ifactory.leonardo.table.PersonalAttributeValueGetter;
import ifactory.leonardo.table.PersonalYearTableModel;
import ifactory.leonardo.table.RTFPersonalYearTableModel;
import ifactory.printing.ChangeFont;
import ifactory.printing.ColumnTableDescriptor;
import ifactory.printing.LineBreak;
import ifactory.printing.PrintColumnTable;
import ifactory.printing.PrintReport;
import ifactory.printing.PrintSimpleText;
import ifactory.printing.PrinterObjectContainer;
import ifactory.printing.PrinterObjectParent;
import ifactory.printing.ReportPrinter;
import ifactory.printing.ReportPrinterException;

import java.awt.BorderLayout;
import java.awt.Color;

/**
 * Report fuer den Direktschaden
 */
public class FutureIncomeDirectDeathPanel extends ObjectSpacePanel
{


  /**
   * Message keys for the column headers, shared by the printed and the on-screen table so both
   * show the same labels; the screen table reads the benefits header under this key with "NoDash"
   * appended.
   */
  private static final String H3_ANSPRUCH = "h3anspruch";
  private static final String DETAIL_AGE = "detail.age";
  private static final String DETAIL_YEAR = "detail.year";
  private static final String LEISTUNGEN = "leistungen";
  private static final String UNGEDECKTERDIREKTSCHADEN = "ungedeckterdirektschaden";
  private static final String DIREKTSCHADEN = "direktschaden";
  private static final String REGRESSUBSTRAT = "regressubstrat";
  private static final String DETAIL_FACTORS = "detail.factors";




  /**
   * Damage kind used as the congruence name. It is looked up as a timeline, passed to every
   * attribute getter and mapped through Queries.getQuotaName; the print title recognises
   * "damageincome", "damagehouse", "damagerente" and "damagekonkret".
   */
  private String fDamageKind = "damageincome";
  /**
   * Stays null until setPersonID runs; the instance print path passes it to every column getter,
   * the footer and the billing box.
   */
  private String fPersonID;
  /**
   * Created lazily by getDetailsTable; always read through that getter so it exists before use.
   */
  private PersonalYearTablePanel ivjDetailsTable;



  /**
   * Only builds the layout; the columns need fManager, so they are added later in updateFromPrefs.
   */
  public FutureIncomeDirectDeathPanel()
  {
    initialize();
  }


  /**
   * Builds the same report body as the instance printBody, but from explicit arguments, so no
   * panel is needed. The age and year columns are printed 10 wide here instead of 12.
   */
  public static PrinterObjectContainer printBody(ObjectSpaceManager model,
      PrinterObjectParent parent, String congruence, int era, String personID)
  {
    ReportUtilities lUtil = new ReportUtilities(model);
    PrinterObjectContainer lBody = new PrinterObjectContainer(parent);

    // The title and billing box appear only with method B; the table below is printed in every
    // case.
    if (model.isActiveMethodB())
    {
      lBody.addObject(new ChangeFont(lBody, ReportPrinter.FONT_TITLE1));
      String category = null;

      // Maps the congruence to the category text of the title; for any other congruence no
      // category text is chosen.
      if ("damageincome".equals(congruence))
      {
        category = PrintMessages.getString("death.auserwerb");
      }
      else if ("damagehouse".equals(congruence))
      {
        category = PrintMessages.getString("death.haushaltsfuhrung");
      }
      else if ("damagerente".equals(congruence))
      {
        category = PrintMessages.getString("death.ausrenten");
      }
      else if ("damagekonkret".equals(congruence))
      {
        category = PrintMessages.getString("details.konkreterbetrag");
      }

      // Title reads as the category, a dash, then the direct-damage text, printed in the title
      // font set just above.
      lBody.addObject(new PrintSimpleText(lBody, category + " - "
          + PrintMessages.getString("death.direktschaden")));
      LineBreak lBreak = new LineBreak(lBody);
      lBody.addObject(lBreak);

      // The billing box follows the title and line break, so it sits between the heading and the
      // table.
      lUtil.printBillingBox(lBody, personID);
    }

    // Falls nicht mit Schadenanmeldung Methode B gerechnet / angemeldet
    // wird, sind trotzdem alle B-Spalten zu fuellen
    {
      // Each addColumn takes a header, a getter for one person attribute (optionally for one
      // congruence) and the timeline the column is read against.
      RTFPersonalYearTableModel lModel = new RTFPersonalYearTableModel();

      lModel.addColumn(ReportMessages.getString(DETAIL_AGE),
          new PersonalAttributeValueGetter(personID, "age", null), null,
          (Timeline) model.findObject(congruence));
      lModel.addColumn(ReportMessages.getString(DETAIL_YEAR),
          new PersonalAttributeValueGetter(personID, "futureduration", null), null,
          (Timeline) model.findObject(congruence));
      // The next three columns all read "futureyearvalue" for the congruence. They differ only in
      // their timeline: the congruence itself, "regress" and "directdamage".
      lModel.addColumn(ReportMessages.getString("va"),
          new PersonalAttributeValueGetter(personID, "futureyearvalue", congruence),
          null, (Timeline) model.findObject(congruence));
      lModel.addColumn(ReportMessages.getString(LEISTUNGEN),
          new PersonalAttributeValueGetter(personID, "futureyearvalue", congruence),
          null, (Timeline) model.findObject("regress"));
      lModel.addColumn(ReportMessages.getString(UNGEDECKTERDIREKTSCHADEN),
          new PersonalAttributeValueGetter(personID, "futureyearvalue", congruence),
          null, (Timeline) model.findObject("directdamage"));
      // The three capitalised columns all use the quota timeline named by Queries.getQuotaName for
      // the congruence.
      lModel.addColumn(ReportMessages.getString(H3_ANSPRUCH),
          new PersonalAttributeValueGetter(personID, "capyearvaluedamage",
              congruence), null, (Timeline) model.findObject(Queries.getQuotaName(congruence)));
      lModel.addColumn(ReportMessages.getString(DIREKTSCHADEN),
          new PersonalAttributeValueGetter(personID, "capyearvaluedirect",
              congruence), null, (Timeline) model.findObject(Queries.getQuotaName(congruence)));
      lModel.addColumn(ReportMessages.getString(REGRESSUBSTRAT),
          new PersonalAttributeValueGetter(personID, "capyearvalueregress",
              congruence), null, (Timeline) model.findObject(Queries.getQuotaName(congruence)));
      lModel.addColumn(ReportMessages.getString(DETAIL_FACTORS),

      new PersonalAttributeValueGetter(personID, "yearcapfactor", congruence),
          null, (Timeline) model.findObject(congruence));
      // The row offset comes from the congruence timeline; the cast throws ClassCastException
      // unless that object is a PeriodalTimeline.
      lModel.setPerson(personID);
      lModel.setRowOffset((PeriodalTimeline) model.findObject(congruence));

      // The footer starts at column 2, so totals skip age (0) and year (1). Its seven fields (two
      // integer, four attribute, one cap factor) fill columns 2 through 8, matching the nine model
      // columns.
      RTFPersonalTableFooter lFooter = new RTFPersonalTableFooter(1);
      lFooter.setPerson(personID);
      lFooter.setStartColumn(2);
      lFooter.setCongruence(congruence);
      lFooter.addIntegerField((Timeline) model.findObject(congruence));
      lFooter.addIntegerField((Timeline) model.findObject(Queries.getRenteName("regress")));
      lFooter.addAttributeField((Timeline) model.findObject(Queries.getQuotaName(congruence)),
          "futurepensiondirect");
      lFooter.addAttributeField((Timeline) model.findObject(Queries.getQuotaName(congruence)),
          "redfuturepensiondamage");
      lFooter.addAttributeField((Timeline) model.findObject(Queries.getQuotaName(congruence)),
          "redfuturepensiondirect");
      lFooter.addAttributeField((Timeline) model.findObject(Queries.getQuotaName(congruence)),
          "redfuturepensionregress");
      lFooter.addCapFactorField((Timeline) model.findObject(congruence));
      lModel.setFooter(lFooter);
      // i is the model column index handed to each descriptor column, running 0 to 8. The last
      // call passes i without incrementing, because index 8 is final.
      int i = 0;
      ColumnTableDescriptor dsc = new ColumnTableDescriptor(lModel, 1,
          PrintMessages.getString("damage.kapitalisiert"), 0, 2);
      // Descriptor columns take width, header, model index, a format code (0 age, 6 year, 1
      // amounts, 5 factors), a flag and 2. The widths here sum to 10+10+12+13+11+13+13+12+11 =
      // 105.
      dsc.addColumn(10, ReportMessages.getString(DETAIL_AGE), i++, 0, false, 2);
      dsc.addColumn(10, ReportMessages.getString(DETAIL_YEAR), i++, 6, false,
          2);
      dsc.addColumn(12, ReportMessages.getString("va"), i++, 1, true, 2);
      dsc.addColumn(13, ReportMessages.getString(LEISTUNGEN), i++, 1, true, 2);
      dsc.addColumn(11, ReportMessages.getString(UNGEDECKTERDIREKTSCHADEN), i++,
          1, true, 2);
      dsc.addColumn(13, ReportMessages.getString(H3_ANSPRUCH), i++, 1, true,
          2);
      dsc.addColumn(13, ReportMessages.getString(DIREKTSCHADEN), i++, 1, true,
          2);
      dsc.addColumn(12, ReportMessages.getString(REGRESSUBSTRAT), i++, 1,
          true, 2);
      dsc.addColumn(11, ReportMessages.getString(DETAIL_FACTORS), i, 5, true, 2);
      PrintColumnTable ctable = new PrintColumnTable(lBody, dsc);
      // The font switches back to text after the title font, so the table is not printed in title
      // style.
      lBody.addObject(new ChangeFont(lBody, ReportPrinter.FONT_TEXT));
      lBody.addObject(ctable);
    }
    return lBody;
  }


  /**
   * Needs fManager to be set, and the damage kind must resolve to a PeriodalTimeline, or the cast
   * throws.
   */
  @Override
  public void aboutToBeShown()
  {
    // As in setPersonID, the offset uses the timeline of the current damage kind before the table
    // refreshes itself.
    PeriodalTimeline val = (PeriodalTimeline) fManager.findObject(fDamageKind);
    ((PersonalYearTableModel) getDetailsTable().getModel()).setRowOffset(val);
    getDetailsTable().aboutToBeShown();
  }



  /**
   * The first call comes from initialize during construction, so every later call returns that
   * same instance.
   */
  private PersonalYearTablePanel getDetailsTable()
  {
    if (ivjDetailsTable == null)
    {
      ivjDetailsTable = new PersonalYearTablePanel();
      ivjDetailsTable.setName("DetailsTable");
    }
    return ivjDetailsTable;
  }



  /**
   * Initialise und anordnen.
   */
  private void initialize()
  {
    // The panel name differs from the class name; lookups by component name must use this string.
    setName("ReportsDamageDetailPanel");
    setLayout(new BorderLayout());
    add(getDetailsTable(), BorderLayout.CENTER);
  }



  /**
   * Beim Drucken drucken.
   * 
   * @param report
   *          der Report, in den gedruckt wird.
   * @return Der Drukerabschnitt
   * @throws ReportPrinterException
   */
  @Override
  protected PrinterObjectContainer printBody(PrintReport report) throws ReportPrinterException
  {
    // Same layout as the static printBody but reads fManager, fDamageKind and fPersonID. Set the
    // person and kind before printing.
    ReportUtilities lUtil = new ReportUtilities(fManager);
    PrinterObjectContainer body = new PrinterObjectContainer(report);

    if (fManager.isActiveMethodB())
    {
      body.addObject(new ChangeFont(body, ReportPrinter.FONT_TITLE1));
      String category = null;

      // Same category mapping as the static version; with an unrecognised kind, no category text
      // is chosen.
      if ("damageincome".equals(fDamageKind))
      {
        category = PrintMessages.getString("death.auserwerb");
      }
      else if ("damagehouse".equals(fDamageKind))
      {
        category = PrintMessages.getString("death.haushaltsfuhrung");

      }
      else if ("damagerente".equals(fDamageKind))
      {
        category = PrintMessages.getString("death.ausrenten");

      }
      else if ("damagekonkret".equals(fDamageKind))
      {
        category = PrintMessages.getString("details.konkreterbetrag");
      }
      PrintSimpleText text = new PrintSimpleText(body, category + " - "
          + PrintMessages.getString("death.direktschaden"));
      body.addObject(text);
      LineBreak lbrk = new LineBreak(body);
      body.addObject(lbrk);
      lUtil.printBillingBox(body, fPersonID);
    }

    // The columns mirror the static version one for one. A change here needs the matching change
    // there and in updateFromPrefs, or screen and print disagree.
    RTFPersonalYearTableModel dataTable = new RTFPersonalYearTableModel();

    dataTable.addColumn(ReportMessages.getString(DETAIL_AGE),
        new PersonalAttributeValueGetter(fPersonID, "age", null), null,
        (Timeline) fManager.findObject(fDamageKind));

    dataTable.addColumn(ReportMessages.getString(DETAIL_YEAR),
        new PersonalAttributeValueGetter(fPersonID, "futureduration", null), null,
        (Timeline) fManager.findObject(fDamageKind));

    dataTable.addColumn(ReportMessages.getString("va"),
        new PersonalAttributeValueGetter(fPersonID, "futureyearvalue", fDamageKind),
        null, (Timeline) fManager.findObject(fDamageKind));
    
    dataTable.addColumn(ReportMessages.getString(LEISTUNGEN),
        new PersonalAttributeValueGetter(fPersonID, "futureyearvalue", fDamageKind),
        null, (Timeline) fManager.findObject("regress"));
    
    dataTable.addColumn(ReportMessages.getString(UNGEDECKTERDIREKTSCHADEN),
        new PersonalAttributeValueGetter(fPersonID, "futureyearvalue", fDamageKind),
        null, (Timeline) fManager.findObject("directdamage"));
    
    dataTable.addColumn(ReportMessages.getString(H3_ANSPRUCH),
        new PersonalAttributeValueGetter(fPersonID, "capyearvaluedamage",
            fDamageKind), null,
        (Timeline) fManager.findObject(Queries.getQuotaName(fDamageKind)));
    
    dataTable.addColumn(ReportMessages.getString(DIREKTSCHADEN),
        new PersonalAttributeValueGetter(fPersonID, "capyearvaluedirect", fDamageKind), null,
            (Timeline) fManager.findObject(Queries.getQuotaName(fDamageKind)));
    
    dataTable.addColumn(ReportMessages.getString(REGRESSUBSTRAT),
        new PersonalAttributeValueGetter(fPersonID, "capyearvalueregress",
            fDamageKind), null,
        (Timeline) fManager.findObject(Queries.getQuotaName(fDamageKind)));
    
    dataTable.addColumn(ReportMessages.getString(DETAIL_FACTORS),

    new PersonalAttributeValueGetter(fPersonID, "yearcapfactor", fDamageKind), null,
        (Timeline) fManager.findObject(fDamageKind));

    // Fetched once and used only for the row offset. The cast requires the damage kind's object to
    // be a PeriodalTimeline.
    PeriodalTimeline val = (PeriodalTimeline) fManager.findObject(fDamageKind);

    dataTable.setPerson(fPersonID);
    dataTable.setRowOffset(val);
    // Footer uses the same seven fields from column 2 as the static version, totalling columns 2
    // to 8.
    RTFPersonalTableFooter lFooter = new RTFPersonalTableFooter(1);
    lFooter.setPerson(fPersonID);
    lFooter.setStartColumn(2);
    lFooter.setCongruence(fDamageKind);
    lFooter.addIntegerField((Timeline) fManager.findObject(fDamageKind));
    lFooter.addIntegerField((Timeline) fManager.findObject(Queries.getRenteName("regress")));
    lFooter.addAttributeField((Timeline) fManager.findObject(Queries.getQuotaName(fDamageKind)),
        "futurepensiondirect");
    lFooter.addAttributeField((Timeline) fManager.findObject(Queries.getQuotaName(fDamageKind)),
        "redfuturepensiondamage");
    lFooter.addAttributeField((Timeline) fManager.findObject(Queries.getQuotaName(fDamageKind)),
        "redfuturepensiondirect");
    lFooter.addAttributeField((Timeline) fManager.findObject(Queries.getQuotaName(fDamageKind)),
        "redfuturepensionregress");
    lFooter.addCapFactorField((Timeline) fManager.findObject(fDamageKind));
    dataTable.setFooter(lFooter);
    // Model indices 0 to 8 again; the last column reuses i un-incremented as index 8.
    int i = 0;
    ColumnTableDescriptor dsc = new ColumnTableDescriptor(dataTable, 1,
        PrintMessages.getString("damage.kapitalisiert"), 0, 2);

    // Age and year are 12 wide here, so the widths sum to 12+12+12+13+11+13+13+12+11 = 109.
    dsc.addColumn(12, ReportMessages.getString(DETAIL_AGE), i++, 0, false, 2);
    dsc.addColumn(12, ReportMessages.getString(DETAIL_YEAR), i++, 6, false, 2);
    dsc.addColumn(12, ReportMessages.getString("va"), i++, 1, true, 2);
    dsc.addColumn(13, ReportMessages.getString(LEISTUNGEN), i++, 1, true, 2);
    dsc.addColumn(11, ReportMessages.getString(UNGEDECKTERDIREKTSCHADEN), i++,
        1, true, 2);
    dsc.addColumn(13, ReportMessages.getString(H3_ANSPRUCH), i++, 1, true, 2);
    dsc.addColumn(13, ReportMessages.getString(DIREKTSCHADEN), i++, 1, true,
        2);
    dsc.addColumn(12, ReportMessages.getString(REGRESSUBSTRAT), i++, 1, true,
        2);
    dsc.addColumn(11, ReportMessages.getString(DETAIL_FACTORS), i, 5, true, 2);
    PrintColumnTable ctable = new PrintColumnTable(body, dsc);
    // Resets to the text font before the table, since the method-B title leaves the title font
    // active.
    body.addObject(new ChangeFont(body, ReportPrinter.FONT_TEXT));
    body.addObject(ctable);
    return body;
  }
  
  /**
   * Auf welchen Schaden beziehen wir uns?
   * 
   * @param kind
   *          "damageincome" oder "damagehouse"
   */
  public void setDamageKind(String kind)
  {
    // Only stores the kind; columns, footer and row offset pick it up on the next updateFromPrefs,
    // setPersonID, aboutToBeShown or print.
    fDamageKind = kind;
  }



  /**
   * Die zu zeigende Person setzen.
   * 
   * @param personID
   *          die ID der darzustellenden Person.
   */
  public void setPersonID(String personID)
  {
    // The table's person is set before the offset; fPersonID is stored last and is used only by
    // printing.
    getDetailsTable().setPerson(personID);
    // fManager must already be set, since it is dereferenced here. The row offset comes from the
    // timeline of the current damage kind, like the columns.
    PeriodalTimeline val = (PeriodalTimeline) fManager.findObject(fDamageKind);
    ((PersonalYearTableModel) getDetailsTable().getModel()).setRowOffset(val);
    fPersonID = personID;
  }



  /**
   * Laedt die Gui-Komponenten aus ihrem Model neu.
   */
  @Override
  public void updateFromPrefs()
  {
    // The manager is handed to the table before any column is added, because every column below
    // resolves its timeline through fManager.
    super.updateFromPrefs();
    getDetailsTable().setManager(fManager);



    // Columns are added in the same order as the printed model (age, year, value, benefits,
    // uncovered, claim, direct, recourse, factors) so the footer's start column 2 lines up.
    getDetailsTable().addPersonalAttributeValueColumn(null,
            (Timeline) fManager.findObject(fDamageKind),
        ReportMessages.getString(DETAIL_AGE), "age", null, Color.white);
    getDetailsTable().addPersonalAttributeValueColumn(null,
            (Timeline) fManager.findObject(fDamageKind),
        ReportMessages.getString(DETAIL_YEAR),
        "futureduration", null, Color.white);
    getDetailsTable().addPersonalAttributeValueColumn(null,
            (Timeline) fManager.findObject(fDamageKind),
        ReportMessages.getString("va"),
        "futureyearvalue", fDamageKind, Color.white);
    // This column uses the "leistungenNoDash" header key and passes an explicit width of 120,
    // unlike the others.
    getDetailsTable().addPersonalAttributeValueColumn(null, (Timeline) fManager.findObject("regress"),
        ReportMessages.getString(LEISTUNGEN + "NoDash"),
        "futureyearvalue", fDamageKind, Color.white, 120);
    getDetailsTable().addPersonalAttributeValueColumn(null, (Timeline) fManager.findObject("directdamage"),
        ReportMessages.getString(UNGEDECKTERDIREKTSCHADEN),
        "futureyearvalue", fDamageKind, Color.white);
    
    getDetailsTable().addPersonalAttributeValueColumn(null,
            (Timeline) fManager.findObject(Queries.getQuotaName(fDamageKind)),
        ReportMessages.getString(H3_ANSPRUCH),
        "capyearvaluedamage", fDamageKind, Color.white);
    
    getDetailsTable().addPersonalAttributeValueColumn(null,
            (Timeline) fManager.findObject(Queries.getQuotaName(fDamageKind)),
        ReportMessages.getString(DIREKTSCHADEN),
        "capyearvaluedirect", fDamageKind, Color.white);
    
    getDetailsTable().addPersonalAttributeValueColumn(null,
        (Timeline) fManager.findObject(Queries.getQuotaName(fDamageKind)),
        ReportMessages.getString(REGRESSUBSTRAT),
        "capyearvalueregress", fDamageKind, Color.white);
    // Factors are a float column drawn in the factor colour, unlike the white amount columns
    // above.
    getDetailsTable().addPersonalFloatAttributeValueColumn(null, (Timeline) fManager.findObject(fDamageKind),
        ReportMessages.getString(DETAIL_FACTORS),
        "yearcapfactor", fDamageKind, LeoColors.FACTORS_COLOR);
    // addFooter must run before getFooter so there is a footer to configure.
    getDetailsTable().addFooter();

    // Configured like the printed footer: area 1, start column 2 and the same seven fields.
    PersonalTableFooter fFooter = getDetailsTable().getFooter();
    fFooter.setStartColumn(2);
    fFooter.setAera(1);
    fFooter.setTitle(ReportMessages.getString("kapitalisiert"));
    fFooter.setCongruence(fDamageKind);
    fFooter.addIntegerField((Timeline) fManager.findObject(fDamageKind));
    fFooter.addIntegerField((Timeline) fManager.findObject(Queries.getRenteName("regress")));
    fFooter.addAttributeField((Timeline) fManager.findObject(Queries.getQuotaName(fDamageKind)),
        "futurepensiondirect");
    fFooter.addAttributeField((Timeline) fManager.findObject(Queries.getQuotaName(fDamageKind)),
        "redfuturepensiondamage");
    fFooter.addAttributeField((Timeline) fManager.findObject(Queries.getQuotaName(fDamageKind)),
        "redfuturepensiondirect");
    fFooter.addAttributeField((Timeline) fManager.findObject(Queries.getQuotaName(fDamageKind)),
        "redfuturepensionregress");
    // The cap factor field receives the damage kind's timeline cast to PeriodalTimeline here,
    // where the printed footer passes it as a plain Timeline.
    fFooter.addCapFactorField((PeriodalTimeline) fManager.findObject(fDamageKind));
  }
}
