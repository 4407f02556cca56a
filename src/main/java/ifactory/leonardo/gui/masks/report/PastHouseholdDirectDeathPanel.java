/*
 * Shows and prints one person's direct household-death damage as a year-by-year table with a
 * totals footer. The columns are year units, unit values, benefits, uncovered direct damage, and
 * three quota-based year values. updateFromPrefs defines the on-screen columns and footer.
 * setPersonID and aboutToBeShown bound the row count by the billing date and the "damagehouse"
 * timeline before the table shows data. The static printBody rebuilds the same table from the
 * model for printing, and the instance printBody calls it with the stored person ID.
 */
package ifactory.leonardo.gui.masks.report;

import com.calbetra.leonardo.gui.messages.PrintMessages;
import com.calbetra.leonardo.gui.messages.ReportMessages;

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
import ifactory.printing.ColumnTableDescriptor;
import ifactory.printing.LineBreak;
import ifactory.printing.PrintColumnTable;
import ifactory.printing.PrintReport;
import ifactory.printing.PrinterObjectContainer;
import ifactory.printing.PrinterObjectParent;
import ifactory.printing.ReportPrinterException;

import java.awt.BorderLayout;
import java.awt.Color;
import java.util.Calendar;

public class PastHouseholdDirectDeathPanel extends ObjectSpacePanel
{

  private PersonalYearTablePanel ivjDetailsTable = null;
  protected String fPersonID;

  public PastHouseholdDirectDeathPanel()
  {
    super();
    initialize();
  }
  /**
   * Builds the print body in this order: a title, the person's billing box, a seven-column data
   * model with footer, a row limit, a matching column descriptor, and finally the table and a line
   * break.
   */
  public static PrinterObjectContainer printBody(
    ObjectSpaceManager  model,
    PrinterObjectParent parent,
    String              congruence,
    int                 era,
    String              personID)
  {
    ReportUtilities lUtil = new ReportUtilities(model);
    PrinterObjectContainer  lBody =
      new PrinterObjectContainer(parent);
    ReportUtilities.printTitle (lBody,
      PrintMessages.getString ("death.haushaltsfuhrung")+" - "+ //$NON-NLS-1$ //$NON-NLS-2$
      PrintMessages.getString ("death.direktschaden"));      //$NON-NLS-1$

    lUtil.printBillingBox (lBody, personID);

    // Each column pairs a value getter for the person, attribute and optional congruence with a
    // timeline. The columns are: unit and unitvalue from "damagehouse"; benefits from the regress
    // pension timeline; "directdamage"; then three year values from the damagehouse quota
    // timeline. This order defines data indices 0 to 6 used by the descriptor below.
    RTFPersonalYearTableModel       lDataTable =
      new RTFPersonalYearTableModel ();
    lDataTable.addColumn    (null,
      new PersonalAttributeValueGetter (
        personID,
        "unit",
        null),
        null,
        (Timeline)model.findObject ("damagehouse"));
      lDataTable.addColumn    (null,
        new PersonalAttributeValueGetter (
        personID,
        "unitvalue",
        null),
        null,
        (Timeline)model.findObject ("damagehouse"));
      lDataTable.addColumn    (null,
        new PersonalAttributeValueGetter (
        personID,
        "unitvalue",
        "damagehouse"),
        null,
        (Timeline)model.findObject (
        Queries.getRenteName ("regress")));
      lDataTable.addColumn    (null,
        new PersonalAttributeValueGetter (
        personID,
        "unitvalue",
        "damagehouse"),
        null,
        (Timeline)model.findObject ("directdamage"));
      lDataTable.addColumn    (null,
        new PersonalAttributeValueGetter (
        personID,
        "yearvaluedamage",
        "damagehouse"),
        null,
        (Timeline)model.findObject (
        Queries.getQuotaName ("damagehouse")));
      lDataTable.addColumn    (null,
        new PersonalAttributeValueGetter (
        personID,
        "yearvaluedirect",
        "damagehouse"),
        null,
        (Timeline)model.findObject (
        Queries.getQuotaName ("damagehouse")));
      lDataTable.addColumn    (null,
        new PersonalAttributeValueGetter (
        personID,
        "yearvalueregress",
        "damagehouse"),
        null,
        (Timeline)model.findObject (
        Queries.getQuotaName ("damagehouse"))
        );


      // Six footer fields follow from start column 1, matching the value columns after the year.
      // Two integer totals come first, from the damagehouse and regress timelines. Four attribute
      // values from the quota timeline follow, in the same order as the on-screen footer in
      // updateFromPrefs.
      RTFPersonalTableFooter lFooter = new RTFPersonalTableFooter (
        0);
      lFooter.setStartColumn  (1);
      lFooter.setCongruence ("damagehouse"); //$NON-NLS-1$
      lFooter.setPerson (personID);
      lFooter.addIntegerField (
        (Timeline)model.findObject ("damagehouse"));  //$NON-NLS-1$
      lFooter.addIntegerField (
        (Timeline)model.findObject (
        Queries.getRenteName ("regress")));    //$NON-NLS-1$
      lFooter.addAttributeField (
        (Timeline)model.findObject (
        Queries.getQuotaName ("damagehouse")),
        "pastpensiondirect"); //$NON-NLS-1$
      lFooter.addAttributeField (
        (Timeline)model.findObject (
        Queries.getQuotaName ("damagehouse")),
        "reducedpastpensiondamage");    // also known as h3 anspruch //$NON-NLS-1$
      lFooter.addAttributeField (
        (Timeline)model.findObject (
        Queries.getQuotaName ("damagehouse")),
        "reducedpastpensiondirect");    // also known as direkt schaden //$NON-NLS-1$
      lFooter.addAttributeField (
        (Timeline)model.findObject (
        Queries.getQuotaName ("damagehouse")),
        "reducedpastpensionregress"); //$NON-NLS-1$

      lDataTable.setFooter (lFooter);
      // Limits the rows with the billing date and the damagehouse periodal timeline, the same call
      // the screen table makes in aboutToBeShown and setPersonID.
      Calendar  lBillingDate = model.findDate ("billingdate"); //$NON-NLS-1$
      PeriodalTimeline          lValue      =
        (PeriodalTimeline)model.findObject ("damagehouse"); //$NON-NLS-1$

      lDataTable.setMaxRowCount (lBillingDate, lValue);
      // Data column index: post-increment gives the first six printed columns indices 0 to 5, and
      // the last uses i unchanged, so 6.
      int i = 0;

      ColumnTableDescriptor lTableDesc   = new ColumnTableDescriptor(
        lDataTable,
        1,
        PrintMessages.getString ("total"), //$NON-NLS-1$
        0,
        1);
      // The year column uses different arguments (6, false, 2) from the six value columns (1,
      // true, 1).
      lTableDesc.addColumn    (12, ReportMessages.getString ("detail.year" ), //$NON-NLS-1$
                                  i++,
                                  6,
                                  false,
                                  2);
      lTableDesc.addColumn    (12, ReportMessages.getString ("va" ), //$NON-NLS-1$
                                  i++,
                                  1,
                                  true,
                                  1);
      lTableDesc.addColumn    (12, ReportMessages.getString ("leistungen" ), //$NON-NLS-1$
        i++,
        1,
        true,
        1);
      lTableDesc.addColumn    (12, ReportMessages.getString ("ungedeckterdirektschaden" ), //$NON-NLS-1$
        i++,
        1,
        true,
        1);
      lTableDesc.addColumn    (12, ReportMessages.getString ("h3anspruch" ), //$NON-NLS-1$
        i++,
        1,
        true,
        1);
      lTableDesc.addColumn    (12, ReportMessages.getString ("direktschaden" ), //$NON-NLS-1$
        i++,
        1,
        true,
        1);
      lTableDesc.addColumn    (12, ReportMessages.getString ("regressubstrat" ), //$NON-NLS-1$
        i,
        1,
        true,
        1);
      lBody.addObject (new PrintColumnTable (lBody,
        lTableDesc));
      lBody.addObject (new LineBreak (lBody));
      return lBody;  }

  /**
   * Recomputes the row limit from the manager's current billing date and damagehouse timeline
   * before the table refreshes, so the rows follow the model as it is at display time.
   */
  public void aboutToBeShown()
  {
    Calendar bd = fManager.findDate ("billingdate"); //$NON-NLS-1$
    PeriodalTimeline          val =
      (PeriodalTimeline)fManager.findObject ("damagehouse");  //$NON-NLS-1$
    ((PersonalYearTableModel)getDetailsTable ().getModel ()).
      setMaxRowCount (bd, val);
    getDetailsTable ().aboutToBeShown ();
  }

  private PersonalYearTablePanel getDetailsTable()
  {
    if (ivjDetailsTable == null)
    {
      ivjDetailsTable = new PersonalYearTablePanel();
      ivjDetailsTable.setName("DetailsTable"); //$NON-NLS-1$
    }
    return ivjDetailsTable;
  }

  private void initialize()
  {
    setName("ReportsDamageDetailPanel"); //$NON-NLS-1$
    setLayout(new BorderLayout());
    setSize(507, 350);
    add(getDetailsTable(), "Center"); //$NON-NLS-1$
  }

  /**
   * Uses congruence "damagehouse", era 2 and the stored person. fPersonID stays null until
   * setPersonID has run.
   */
  protected PrinterObjectContainer printBody(PrintReport report)
    throws ReportPrinterException
  {
    return printBody (fManager, report, "damagehouse", 2, fPersonID); //$NON-NLS-1$
  }

  /**
   * Sets the row limit first, then stores the ID for printing and passes it to the table.
   */
  public void setPersonID(String personID)
  {
    Calendar bd = fManager.findDate ("billingdate"); //$NON-NLS-1$
    PeriodalTimeline          val =
      (PeriodalTimeline)fManager.findObject ("damagehouse");    //$NON-NLS-1$
    ((PersonalYearTableModel)getDetailsTable ().getModel ()).
      setMaxRowCount (bd, val);
    fPersonID = personID;
    getDetailsTable().setPerson(personID);
  }

  /**
   * Defines the screen table. The year column is added before the footer start column is set to 1.
   * Each footer field is added next to the column it totals: the two integer totals after the
   * unitvalue and benefits columns, then the quota attributes around the remaining columns.
   */
  public void updateFromPrefs()
  {
    super.updateFromPrefs();
    getDetailsTable ().setManager(fManager);
    getDetailsTable ().addFooter();
    PersonalTableFooter lFooter =
      getDetailsTable ().getFooter ();
    lFooter.setAera (0);
    lFooter.setTitle (ReportMessages.getString ("total")); //$NON-NLS-1$
    lFooter.setCongruence ("damagehouse"); //$NON-NLS-1$
    Timeline        lTimeline =
      (Timeline)fManager.findObject ("damagehouse");    //$NON-NLS-1$
    getDetailsTable ().addPersonalAttributeValueColumn (
      null,
      lTimeline,
      ReportMessages.getString ("detail.year"), //$NON-NLS-1$
      "unit",                  //$NON-NLS-1$
      null,
      Color.white);
    lFooter.setStartColumn (1);
    getDetailsTable ().addPersonalAttributeValueColumn (
      null,
      lTimeline,
      ReportMessages.getString ("hadeath"), //$NON-NLS-1$
      "unitvalue", //$NON-NLS-1$
      null,
      Color.white);
    lFooter.addIntegerField (lTimeline);

    lTimeline =
      (Timeline)fManager.findObject (
      Queries.getRenteName ("regress"));  //$NON-NLS-1$
    getDetailsTable ().addPersonalAttributeValueColumn (
      null,
      lTimeline,
      ReportMessages.getString ("leistungenNoDash"), //$NON-NLS-1$
      "unitvalue", //$NON-NLS-1$
      "damagehouse",  //$NON-NLS-1$
      Color.white,
      100);
    lFooter.addIntegerField (lTimeline);

    lTimeline =
      (Timeline)fManager.findObject (
      "directdamage");  //$NON-NLS-1$
    getDetailsTable ().addPersonalAttributeValueColumn (
      null,
      lTimeline,
      ReportMessages.getString ("ungedeckterdirektschaden"), //$NON-NLS-1$
      "unitvalue", //$NON-NLS-1$
      "damagehouse",  //$NON-NLS-1$
      Color.white);

    // The quota timeline serves the last four footer fields and three columns. pastpensiondirect
    // is added before the h3 column, so it is the footer field in the fourth position, which lines
    // up with the uncovered direct damage column.
    lTimeline =
      (Timeline)fManager.findObject (
      Queries.getQuotaName ("damagehouse"));  //$NON-NLS-1$
    lFooter.addAttributeField (lTimeline, "pastpensiondirect"); //$NON-NLS-1$
    getDetailsTable ().addPersonalAttributeValueColumn (
      null,
      lTimeline,
      ReportMessages.getString ("h3anspruch"), //$NON-NLS-1$
      "yearvaluedamage", //$NON-NLS-1$
      "damagehouse",  //$NON-NLS-1$
      Color.white);
    lFooter.addAttributeField (lTimeline, "reducedpastpensiondamage"); //$NON-NLS-1$
    getDetailsTable ().addPersonalAttributeValueColumn (
      null,
      lTimeline,
      ReportMessages.getString ("direktschaden"), //$NON-NLS-1$
      "yearvaluedirect", //$NON-NLS-1$
      "damagehouse",  //$NON-NLS-1$
      Color.white);
    lFooter.addAttributeField (lTimeline, "reducedpastpensiondirect"); //$NON-NLS-1$
    getDetailsTable ().addPersonalAttributeValueColumn (
      null,
      lTimeline,
      ReportMessages.getString ("regressubstrat"), //$NON-NLS-1$
      "yearvalueregress", //$NON-NLS-1$
      "damagehouse",  //$NON-NLS-1$
      Color.white);
    lFooter.addAttributeField (lTimeline, "reducedpastpensionregress"); //$NON-NLS-1$

  }
}
