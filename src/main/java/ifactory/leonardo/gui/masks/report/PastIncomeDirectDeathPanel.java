/*
 * Builds a per-year table of one person's past direct damage in a death case, both as an on-screen
 * panel and as a printed body. The static printBody writes a title, a billing box and a
 * seven-column data model, and binds each column to a timeline fetched from the
 * ObjectSpaceManager. It also adds a footer of totals. The instance printBody hands the panel's
 * damage kind and person to that static method. On screen, updateFromPrefs adds the same columns
 * and footer fields to the lazily created details table, setPersonID selects the person, and
 * aboutToBeShown caps the rows at the billing date.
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

/**
 * Report of the past damage in
 * a death case direct claims.
 *
 */
public class PastIncomeDirectDeathPanel extends ObjectSpacePanel
{
  /**
   * Message keys for column headers, shared by the printed table descriptor and the on-screen
   * columns so both show the same texts.
   */
  private static final String DETAIL_YEAR = "detail.year";
  private static final String UNGEDECKTERDIREKTSCHADEN = "ungedeckterdirektschaden";
  private static final String REGRESSUBSTRAT = "regressubstrat";
  private static final String H3_ANSPRUCH = "h3anspruch";
  private static final String DIREKTSCHADEN = "direktschaden";
  /**
   * Congruence used for timeline lookups and the footer; it stays "damageincome" until
   * setDamageKind replaces it.
   */
  private String fDamageKind = "damageincome";
  /**
   * Person whose attributes the columns read; null until setPersonID is called, and printBody
   * passes it on as is.
   */
  private String fPersonID;
  /**
   * Created on first use by getDetailsTable, so every method works on the same table instance.
   */
  private PersonalYearTablePanel ivjDetailsTable;

  /**
   * Panel Constructor
   *
   */
  public PastIncomeDirectDeathPanel()
  {
    // Builds the layout, which also creates the details table through getDetailsTable.
    initialize();
  }


  /**
   *  Static method to print the report .
   * @param model ObjectSpaceManager holding the current model.
   * @param parent Chapter in which to put the report.
   * @param congruence The kind of damage to report.
   * @param era Unused.
   * @param personID The person on whom to report.
   */
  public static PrinterObjectContainer printBody(ObjectSpaceManager model, PrinterObjectParent parent, String congruence, int era, String personID)
  {
    // Everything below is added to this container in order: title, billing box, column table, line
    // break.
    PrinterObjectContainer body = new PrinterObjectContainer(parent);
    ReportUtilities lUtil = new ReportUtilities(model);

    // the damage category is prepended to the title
    String category = null;

    // The congruence picks the title prefix; for any other value category stays null, and string
    // concatenation then writes the word null in front of the title.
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

    // The resulting title reads "<category> - <direct damage text>".
    ReportUtilities.printTitle(body, category + " - " + PrintMessages.getString("death.direktschaden"));

    // print the client & billing box
    lUtil.printBillingBox(body,personID);

    // Each column pairs a header with a getter that reads a named attribute of the person,
    // filtered by congruence when one is given, and with the timeline whose periods give the rows;
    // the add order fixes the column indexes 0 to 6 used by lTableDesc below.
    RTFPersonalYearTableModel lDataTable = new RTFPersonalYearTableModel();
    lDataTable.addColumn(ReportMessages.getString(DETAIL_YEAR),
                         new PersonalAttributeValueGetter(personID, "unit", null), null, (Timeline)model.findObject(congruence));
    // Reads unitvalue from the congruence timeline itself, with no congruence filter, unlike the
    // columns after it.
    lDataTable.addColumn(ReportMessages.getString("va"),
                         new PersonalAttributeValueGetter(personID, "unitvalue", null), null, (Timeline)model.findObject(congruence));
    // This print column reads the Queries.getRenteName("regress") timeline, as the on-screen column
    // and the footer do.
    lDataTable.addColumn(ReportMessages.getString("leistungen"),
                         new PersonalAttributeValueGetter(personID, "unitvalue", congruence), null, (Timeline)model.findObject(Queries.getRenteName("regress")));
    // Uncovered direct damage comes from the fixed "directdamage" timeline but is filtered by the
    // congruence.
    lDataTable.addColumn(ReportMessages.getString(UNGEDECKTERDIREKTSCHADEN),
                         new PersonalAttributeValueGetter(personID, "unitvalue", congruence), null, (Timeline)model.findObject("directdamage"));
    // This column and the next two read three different year-value attributes from the quota
    // timeline that Queries.getQuotaName derives from the congruence.
    lDataTable.addColumn(ReportMessages.getString(H3_ANSPRUCH),
                         new PersonalAttributeValueGetter(personID, "yearvaluedamage", congruence), null, (Timeline)model.findObject(Queries.getQuotaName(congruence)));
    lDataTable.addColumn(ReportMessages.getString(DIREKTSCHADEN),
                         new PersonalAttributeValueGetter(personID, "yearvaluedirect", congruence), null, (Timeline)model.findObject(Queries.getQuotaName(congruence)));
    lDataTable.addColumn(ReportMessages.getString(REGRESSUBSTRAT),
                         new PersonalAttributeValueGetter(personID, "yearvalueregress", congruence), null, (Timeline)model.findObject(Queries.getQuotaName(congruence)));

    // Footer fields are placed from column 1 on, matching setStartColumn in updateFromPrefs.
    RTFPersonalTableFooter lFooter = new RTFPersonalTableFooter(0);
	lFooter.setStartColumn(1);
	lFooter.setCongruence(congruence);
    lFooter.setPerson(personID);
    // Six fields, added in the same order as the on-screen footer: two integer sums, from the
    // congruence and regress timelines, then four attributes of the quota timeline.
    lFooter.addIntegerField((Timeline) model.findObject(congruence));
    lFooter.addIntegerField((Timeline) model.findObject(Queries.getRenteName("regress")));
    lFooter.addAttributeField((Timeline) model.findObject(Queries.getQuotaName(congruence)), "pastpensiondirect");
    lFooter.addAttributeField((Timeline) model.findObject(Queries.getQuotaName(congruence)), "reducedpastpensiondamage");
    lFooter.addAttributeField((Timeline) model.findObject(Queries.getQuotaName(congruence)), "reducedpastpensiondirect");
    lFooter.addAttributeField((Timeline) model.findObject(Queries.getQuotaName(congruence)), "reducedpastpensionregress");

    // Attaching the footer to the model lets the total line print with the table rows.
    lDataTable.setFooter(lFooter);

    // The row limit always uses the "damageincome" timeline, whatever the congruence is.
    Calendar bd = model.findDate("billingdate");
    PeriodalTimeline val = (PeriodalTimeline) model.findObject("damageincome");
    lDataTable.setMaxRowCount(bd, val);

    int i = 0;
    // The data index given to each addColumn below counts up from 0 with i, so these calls must
    // stay in the same order as the lDataTable columns.
    ColumnTableDescriptor lTableDesc = new ColumnTableDescriptor(lDataTable, 1, PrintMessages.getString("total"), 0, 1);
    lTableDesc.addColumn(12, ReportMessages.getString(DETAIL_YEAR), i++, 6, false, 2);
    lTableDesc.addColumn(12, ReportMessages.getString("va"), i++, 1, true, 2);
    lTableDesc.addColumn(13, ReportMessages.getString("leistungen"), i++, 1, true, 2);
    lTableDesc.addColumn(12, ReportMessages.getString(UNGEDECKTERDIREKTSCHADEN), i++, 1, true, 2);
    lTableDesc.addColumn(12, ReportMessages.getString(H3_ANSPRUCH), i++, 1, true, 2);
    lTableDesc.addColumn(12, ReportMessages.getString(DIREKTSCHADEN), i++, 1, true, 2);
    // i is not incremented here, so the last column gets index 6, the seventh column of
    // lDataTable.
    lTableDesc.addColumn(12, ReportMessages.getString(REGRESSUBSTRAT), i, 1, true, 2);

    // The table goes into the body, followed by a line break that separates it from whatever the
    // parent adds next.
    body.addObject(new PrintColumnTable(body, lTableDesc));
    body.addObject(new LineBreak(body));

    return body;
  }

  /**
   * Called on the object before being shown to the
   * user. Sets the maximum number of rows shown
   * up to the billing date.
   */
  @Override
  public void aboutToBeShown()
  {
    // Re-reads the billing date each time the panel is shown, so the row cap follows the model's
    // current value.
    Calendar bd = fManager.findDate("billingdate");
    PeriodalTimeline val = (PeriodalTimeline) fManager.findObject("damageincome");
    ((PersonalYearTableModel)getDetailsTable().getModel()).setMaxRowCount(bd, val);
    getDetailsTable().aboutToBeShown();
  }

  /**
   * Returns the ivjDetailsTable property value.
   * @return PersonalYearTablePanel
   */
  private PersonalYearTablePanel getDetailsTable()
  {
    // Lazy creation: the constructor's initialize is the first caller, and every later call
    // returns that instance.
    if (ivjDetailsTable == null)
    {
      ivjDetailsTable = new PersonalYearTablePanel();
      ivjDetailsTable.setName("DetailsTable");
    }
    return ivjDetailsTable;
  }

  /**
   * Initialize the View.
   */
  private void initialize()
  {
    // Fixed initial size; the details table fills the center of the BorderLayout.
    setName("ReportsDamageDetailPanel");
    setLayout(new BorderLayout());
    setSize(507, 350);
    add(getDetailsTable(), "Center");
  }

  /**
   * Called to insert the report into the provider PrintReport.
   * @param report PrintReport - report to be printed into
   * @exception ReportPrinterException if an error occurs while building document
   */
  @Override
  protected PrinterObjectContainer printBody(PrintReport report) throws ReportPrinterException
  {
    // Era 2 is passed, but the static printBody never reads era; personID is null if setPersonID
    // was never called.
    return printBody(fManager, report, fDamageKind, 2, fPersonID);
  }

  /**
   * This sets the kind of damage to report, e.g. damageincome, damagehouse,
   * damagerente or damagekonkret.
   */
  public void setDamageKind(String kind)
  {
    // Only stored: the on-screen columns read it in updateFromPrefs, so it must be set before that
    // call to affect them, while printing reads it each time.
    fDamageKind = kind;
  }

  /**
   * This is called to set the person on whom to report.
   */
  public void setPersonID(String personID)
  {
    // Needs fManager already set; the row cap is applied before the new person is stored and
    // passed to the table.
    Calendar bd = fManager.findDate("billingdate");
    PeriodalTimeline val = (PeriodalTimeline) fManager.findObject("damageincome");
    ((PersonalYearTableModel)getDetailsTable().getModel()).setMaxRowCount(bd, val);
    fPersonID = personID;
    getDetailsTable().setPerson(personID);
  }

  /**
   * Called to set the values in the panel objects from the new values determined
   * in the arguments.
   *
   *
   */
  @Override
  public void updateFromPrefs()
  {
    // Runs the superclass update before the table is bound to fManager.
    super.updateFromPrefs();

    getDetailsTable().setManager(fManager);
    // addFooter must come before getFooter, which returns the footer that is then filled.
    getDetailsTable().addFooter();

    PersonalTableFooter lFooter = getDetailsTable().getFooter();
	// Area 0 and a "total" title; the congruence follows the current damage kind.
	lFooter.setAera(0);
	lFooter.setTitle(ReportMessages.getString("total"));
	lFooter.setCongruence(fDamageKind);

    // The year and VA columns both use the congruence timeline; the start column is set after the
    // year column, so totals begin under VA.
    Timeline lTimeline = (Timeline)fManager.findObject(fDamageKind);
    getDetailsTable().addPersonalAttributeValueColumn(null, lTimeline, ReportMessages.getString(DETAIL_YEAR), "unit", null, Color.white);
    lFooter.setStartColumn(1);
    getDetailsTable().addPersonalAttributeValueColumn(null, lTimeline, ReportMessages.getString("va"), "unitvalue", null, Color.white);
    lFooter.addIntegerField(lTimeline);

    // The benefits column reads the regress timeline through Queries.getRenteName, like the
    // printed column and footer, with its own integer sum.
    lTimeline = (Timeline)fManager.findObject(Queries.getRenteName("regress"));
    getDetailsTable().addPersonalAttributeValueColumn(null, lTimeline, ReportMessages.getString("leistungenNoDash"), "unitvalue", fDamageKind, Color.white, 100);
    lFooter.addIntegerField(lTimeline);

    // The uncovered direct damage column gets no footer field of its own.
    lTimeline = (Timeline)fManager.findObject("directdamage");
    getDetailsTable().addPersonalAttributeValueColumn(null, lTimeline, ReportMessages.getString(UNGEDECKTERDIREKTSCHADEN), "unitvalue", fDamageKind, Color.white);

    // Footer fields and quota columns are interleaved, so the footer's field order matches the
    // printed footer in printBody.
    lTimeline = (Timeline)fManager.findObject(Queries.getQuotaName(fDamageKind));
    lFooter.addAttributeField(lTimeline, "pastpensiondirect");
    getDetailsTable().addPersonalAttributeValueColumn(null, lTimeline,ReportMessages.getString(H3_ANSPRUCH), "yearvaluedamage", fDamageKind, Color.white);
    lFooter.addAttributeField(lTimeline, "reducedpastpensiondamage");
    getDetailsTable().addPersonalAttributeValueColumn(null, lTimeline,ReportMessages.getString(DIREKTSCHADEN), "yearvaluedirect", fDamageKind, Color.white);
    lFooter.addAttributeField(lTimeline, "reducedpastpensiondirect");
    getDetailsTable().addPersonalAttributeValueColumn(null, lTimeline,ReportMessages.getString(REGRESSUBSTRAT), "yearvalueregress", fDamageKind, Color.white);
    lFooter.addAttributeField(lTimeline, "reducedpastpensionregress");
  }

}
