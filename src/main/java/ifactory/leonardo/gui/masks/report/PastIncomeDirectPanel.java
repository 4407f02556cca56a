/*
 * Shows and prints a per-year table of past direct income damage for an accident incapacity case.
 * On screen, updateFromPrefs binds the columns of a YearTablePanel to the damageincome, regress
 * and directdamage timelines and to the damageincome quota timeline. It also adds footer fields
 * and two diff renderers. aboutToBeShown limits the rows to the earlier of the billing date and
 * the end of the income damage. For print, both printBody methods take the prepared table
 * "pastincomedirect" from an IVRTFBridge and lay out eight columns under two title lines; the
 * static one ignores its congruence, era and personID arguments.
 */
package ifactory.leonardo.gui.masks.report;

import com.calbetra.leonardo.gui.messages.PrintMessages;
import com.calbetra.leonardo.gui.messages.ReportMessages;

import ifactory.leonardo.gui.ObjectSpacePanel;
import ifactory.leonardo.gui.TableFooter;
import ifactory.leonardo.gui.YearTablePanel;
import ifactory.leonardo.model.IVRTFBridge;
import ifactory.leonardo.model.ObjectSpaceManager;
import ifactory.leonardo.model.PeriodalTimeline;
import ifactory.leonardo.model.Queries;
import ifactory.leonardo.model.RentenschadenTimeline;
import ifactory.leonardo.model.Timeline;
import ifactory.printing.ChangeFont;
import ifactory.printing.ColumnTableDescriptor;
import ifactory.printing.LineBreak;
import ifactory.printing.PrintColumnTable;
import ifactory.printing.PrintReport;
import ifactory.printing.PrintSimpleText;
import ifactory.printing.PrintTableData;
import ifactory.printing.PrinterObjectContainer;
import ifactory.printing.PrinterObjectParent;
import ifactory.printing.ReportPrinter;
import ifactory.printing.ReportPrinterException;

import java.awt.BorderLayout;
import java.awt.Color;
import java.util.Calendar;

import javax.help.CSH;

/**
 * Report of the past damage in
 * a accident incapacity case direct damage.
 *
 */
public class PastIncomeDirectPanel extends ObjectSpacePanel
{
  private static final String UEBERSCHUSS = "ueberschuss";
  private static final String TOTAL_STR = "total";
  private static final int DIRECTSCHADEN_INDEX = 5;
  private static final int REGRESS_INDEX = 6;
  private static final int UNGEDECKT_INDEX = 3;
  private static final int VL_INDEX = 2;
  private static final int SCHADEN_INDEX = 1;
  /**
   * Created on first use by getDetailsTable and shared by every method.
   */
  private YearTablePanel ivjDetailsTable;

  /**
   * Panel constructor.
   */
  public PastIncomeDirectPanel()
  {
    // Builds the layout, creates the details table and sets the context help ID.
    initialize();
  }

  /**
   *  Static method to print the report. Used by the report
   * classes.
   * @param model ObjectSpaceManager holding the current model.
   * @param parent Chapter in which to put the table.
   * @param congruence Unused.
   * @param era Unused.
   * @param personID Unused.
   */
  public static PrinterObjectContainer printBody(ObjectSpaceManager model, PrinterObjectParent parent, String congruence, int era, String personID)
  {
    PrinterObjectContainer lBody = new PrinterObjectContainer(parent);
    // The title font applies to the two heading lines; the ChangeFont with no font further down
    // ends it before the table.
    lBody.addObject(new ChangeFont(lBody, ReportPrinter.FONT_TITLE1));

    // print title/description lines
    PrintSimpleText lText = new PrintSimpleText(lBody,PrintMessages.getString("incomedamagepast.title"));
    lBody.addObject(lText);
    lBody.addObject(new LineBreak(lBody));
    lText = new PrintSimpleText(lBody,PrintMessages.getString("damage.directtitle"));
    lBody.addObject(lText);
    lBody.addObject(new LineBreak(lBody));
    lBody.addObject(new LineBreak(lBody));

    lBody.addObject(new ChangeFont(lBody));

    IVRTFBridge lBridge = new IVRTFBridge(model);
    // The row data is not computed here: the bridge supplies a ready table under the key
    // "pastincomedirect", and the descriptor only picks its columns by index.
    PrintTableData table = lBridge.getPrintTable("pastincomedirect");
    // Same descriptor settings as the death report's printed table.
    ColumnTableDescriptor lTableDesc = new ColumnTableDescriptor(table, 1, PrintMessages.getString(TOTAL_STR), 0, 1);
    // Column indexes 0 to 7 are given explicitly; the year column is 8 wide and every other column
    // 15.
    lTableDesc.addColumn(8, PrintMessages.getString("damage.jahr"), 0, 6, false, 2);
    lTableDesc.addColumn(15, PrintMessages.getString("incomedamagepast.ea"), 1, 1, true, 1);
    lTableDesc.addColumn(15, PrintMessages.getString("incomedamagepast.versicherungsleistungen"), 2, 1, true, 1);
    lTableDesc.addColumn(15, PrintMessages.getString("incomedamagepast.ungedeckterschaden"), 3, 1, true, 1);
    lTableDesc.addColumn(15, PrintMessages.getString("incomedamagepast.haftpflichtanspruch"), 4, 1, true, 1);

    // When casekind is 0, the direct damage and regress columns take type 0, like the surplus
    // column; otherwise they take 1, like the other value columns.
    int type = 1;
    if (model.findInteger("casekind") == 0)
    {
      type = 0;
    }
    lTableDesc.addColumn(15, PrintMessages.getString("incomedamagepast.direktschaden"), 5, type, true, 1);
    lTableDesc.addColumn(15, PrintMessages.getString("incomedamagepast.regressanspruch"), 6, type, true, 1);
    // This header comes from ReportMessages, unlike the PrintMessages headers before it.
    lTableDesc.addColumn(15, ReportMessages.getString(UEBERSCHUSS), 7, 0, true, 1);
    
    lBody.addObject(new PrintColumnTable(lBody, lTableDesc));

    return lBody;
  }

  /**
   * Called on the object before being shown to the
   * user. Limits the rows shown to the billing date or the
   * end of the income damage, whichever is earlier.
   */
  @Override
  public void aboutToBeShown()
  {
    Calendar bd = fManager.findDate("billingdate");
    PeriodalTimeline val = (PeriodalTimeline) fManager.findObject("damageincome");
    // The same "damageincome" object is fetched a second time and cast to RentenschadenTimeline to
    // read its end date, so it must be of that type.
    RentenschadenTimeline rsTimeline = (RentenschadenTimeline) fManager.findObject("damageincome");
    Calendar kapeaCal = rsTimeline.getToDate();
    Calendar cal = bd;
    // The earlier of the two dates wins: if the income damage ends before the billing date, rows
    // stop at that end date. If either date is null, the billing date is used as is.
    if (bd!=null && kapeaCal!=null && kapeaCal.before(bd))
    {
      cal = kapeaCal;
    }
    getDetailsTable().setMaxRowCount(cal, val);
    // Forwards the show event to the table after the row cap is set.
    getDetailsTable().aboutToBeShown();
  }

  /**
   * Returns the ivjDetailsTable property value.
   * @return YearTablePanel
   */
  private YearTablePanel getDetailsTable()
  {
    // Lazy creation: the first call comes from initialize, and later calls return that instance.
    if (ivjDetailsTable == null)
    {
      ivjDetailsTable = new YearTablePanel();
      ivjDetailsTable.setName("DetailsTable");
    }
    return ivjDetailsTable;
  }

  /**
   * Initialize the View.
   */
  private void initialize()
  {
    setName("ReportsDamageDetailPanel");
    setLayout(new BorderLayout());
    add(getDetailsTable(), "Center");
    // Registers a JavaHelp context ID for this panel.
    CSH.setHelpIDString(this,"Inv_Ergebnisse_Bisherig_Direktschaden");
  }

  /**
   * Called to insert the report into the provider PrintReport.
   * @param report PrintReport - report to be printed into
   * @exception ReportPrinterException if an error occurs while building document
   */
  @Override
  protected PrinterObjectContainer printBody(PrintReport report) throws ReportPrinterException
  {
    // Builds the same title lines and eight-column table as the static printBody, from fManager
    // and with the report as parent.
    PrinterObjectContainer body = new PrinterObjectContainer(report);
    body.addObject(new ChangeFont(body, ReportPrinter.FONT_TITLE1));
    // print title/description lines
    PrintSimpleText text = new PrintSimpleText(body,PrintMessages.getString("incomedamagepast.title"));
    body.addObject(text);
    body.addObject(new LineBreak(body));
    text = new PrintSimpleText(body,PrintMessages.getString("damage.directtitle"));
    body.addObject(text);
    body.addObject(new LineBreak(body));
    body.addObject(new LineBreak(body));
    body.addObject(new ChangeFont(body));
    IVRTFBridge b = new IVRTFBridge(fManager);
    PrintTableData table = b.getPrintTable("pastincomedirect");
    ColumnTableDescriptor dsc1 = new ColumnTableDescriptor(table, 1, PrintMessages.getString(TOTAL_STR), 0, 1);

    dsc1.addColumn(8, PrintMessages.getString("damage.jahr"), 0, 6, false, 2);
    dsc1.addColumn(15, PrintMessages.getString("incomedamagepast.ea"), 1, 1, true, 1);
    dsc1.addColumn(15, PrintMessages.getString("incomedamagepast.versicherungsleistungen"), 2, 1, true, 1);
    dsc1.addColumn(15, PrintMessages.getString("incomedamagepast.ungedeckterschaden"), 3, 1, true, 1);
    dsc1.addColumn(15, PrintMessages.getString("incomedamagepast.haftpflichtanspruch"), 4, 1, true, 1);

    int type = 1;
    // Same casekind rule as in the static method: 0 gives type 0 for the direct damage and regress
    // columns.
    if (fManager.findInteger("casekind") == 0)
    {
      type = 0;
    }
    dsc1.addColumn(15, PrintMessages.getString("incomedamagepast.direktschaden"), 5, type, true, 1);
    dsc1.addColumn(15, PrintMessages.getString("incomedamagepast.regressanspruch"), 6, type, true, 1);
    dsc1.addColumn(15, ReportMessages.getString(UEBERSCHUSS), 7, 0, true, 1);

    PrintColumnTable ctable = new PrintColumnTable(body, dsc1);
    body.addObject(ctable);
    return body;
  }

  /**
   * Called to set the values in the panel objects from the new values determined
   * in the arguments.
   */
  @Override
  public void updateFromPrefs()
  {
    // Runs the superclass update before the table is bound to fManager.
    super.updateFromPrefs();

    getDetailsTable().setManager(fManager);
    // addFooter must come before getFooter, which returns the footer that is then filled.
    getDetailsTable().addFooter();

    TableFooter lFooter = getDetailsTable().getFooter();
    lFooter.setAera(0);
    lFooter.setTitle(ReportMessages.getString("total"));
    // The congruence is fixed to "damageincome" here, not taken from a field.
    lFooter.setCongruence("damageincome");

    Timeline lTimeline = (Timeline)fManager.findObject("damageincome");
    // Year column first; the start column is set after it, so totals begin under the EA column.
    getDetailsTable().addYearColumn(lTimeline, ReportMessages.getString("detail.year"));
    lFooter.setStartColumn(1);

    getDetailsTable().addValueColumn(lTimeline, ReportMessages.getString("eaNoDash"), Color.white);
    lFooter.addIntegerField(lTimeline);

    // The regress timeline is looked up by the plain name "regress", and its footer field is the
    // "pastvalue" attribute, not an integer sum.
    lTimeline = (Timeline)fManager.findObject("regress");
    getDetailsTable().addValueColumn(lTimeline, ReportMessages.getString("leistungenNoDash"), "damageincome", Color.white, 100);
    lFooter.addAttributeField(lTimeline, "pastvalue");

    // The uncovered direct damage column gets no footer field of its own.
    lTimeline = (Timeline)fManager.findObject("directdamage");
    getDetailsTable().addValueColumn(lTimeline, ReportMessages.getString("ungedeckterdirektschaden"), "damageincome", Color.white);

    // The quota timeline's footer fields are interleaved with its four columns, and that add order
    // fixes the footer's field order.
    lTimeline = (Timeline)fManager.findObject(Queries.getQuotaName("damageincome"));
    lFooter.addAttributeField(lTimeline, "pastpensiondirect");
    getDetailsTable().addAttributeValueColumn(lTimeline,ReportMessages.getString("h3anspruch"), "yearvaluedamage", "damageincome", Color.white);
    lFooter.addAttributeField(lTimeline, "reducedpastpensiondamage");
    getDetailsTable().addAttributeValueColumn(lTimeline,ReportMessages.getString("direktschaden"), "yearvaluedirect", "damageincome", Color.white);
    lFooter.addAttributeField(lTimeline, "reducedpastpensiondirect");
    getDetailsTable().addAttributeValueColumn(lTimeline,ReportMessages.getString("regressubstrat"), "yearvalueregress", "damageincome", Color.white);
    lFooter.addAttributeField(lTimeline, "reducedpastpensionregress");
    getDetailsTable().addAttributeValueColumn(lTimeline,ReportMessages.getString(UEBERSCHUSS), "yearvalueueberschuss", "damageincome", Color.white);
    lFooter.addAttributeField(lTimeline, "pastueberschuss");

    // Given the add order (year 0, EA 1, benefits 2, uncovered 3, liability claim 4, direct damage
    // 5, regress 6, surplus 7), the first arguments here point at the direct damage and regress
    // columns; the other arguments go to the table as given.
    getDetailsTable().setDiffRenderer(5, 3, null, 1, 2);
    getDetailsTable().setDiffRenderer(6, 2, Integer.valueOf(1), Integer.valueOf(1), 2);
  }

}
