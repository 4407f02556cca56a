/*
 * Builds the screen and print views of the future income damage report, split into direct damage,
 * regress and surplus. The panel owns one lazily created YearTablePanel that initialize places in
 * the centre of a BorderLayout. updateFromPrefs binds that table to fManager and adds its ten
 * columns, footer and computed renderers. aboutToBeShown sets the row offset from the
 * "damageincome" timeline before forwarding. The static and instance printBody methods build the
 * same printed layout from the "futureincomedirect" print table: a title block, a ten-column table
 * and a capitalization box.
 */
package ifactory.leonardo.gui.masks.report;

import com.calbetra.leonardo.gui.messages.PrintMessages;
import com.calbetra.leonardo.gui.messages.ReportMessages;
import com.calbetra.leonardo.swing.LeoColors;

import ifactory.leonardo.gui.ObjectSpacePanel;
import ifactory.leonardo.gui.TableFooter;
import ifactory.leonardo.gui.YearTablePanel;
import ifactory.leonardo.model.IVRTFBridge;
import ifactory.leonardo.model.ObjectSpaceManager;
import ifactory.leonardo.model.PeriodalTimeline;
import ifactory.leonardo.model.Queries;
import ifactory.leonardo.model.Timeline;
import ifactory.leonardo.printing.ReportUtilities;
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

import javax.help.CSH;

public class FutureIncomeDirectPanel extends ObjectSpacePanel
{
  private static final String DETAIL_FACTORS = "detail.factors";

  private static final String UEBERSCHUSS = "ueberschuss";

  /**
   * These indices count columns in the order updateFromPrefs adds them, one per add call: age 0,
   * duration 1, damage 2 (SCHADEN), benefits 3 (VL), uncovered direct damage 4 (UNGEDECKT),
   * liability 5, direct damage 6, regress 7, surplus 8, factors 9. Inserting or reordering a
   * column there shifts these values and the diff renderers that use them.
   */
  private static final int DIRECTSCHADEN_INDEX = 6;
  private static final int REGRESS_INDEX = 7;
  
  private static final int UNGEDECKT_INDEX 	= 4;
  private static final int VL_INDEX			= 3;
  private static final int SCHADEN_INDEX	= 2;


  /**
   this is the direktschaden details panel, 
   *
   */
  private YearTablePanel ivjDetailsTable = null;

public FutureIncomeDirectPanel() {
  super();

  initialize();
}
/**
 * Builds the same printed layout as the instance printBody, but for any model and parent
 * container. The running index i numbers the ten print columns 0 to 9. The last column passes i
 * without incrementing, because no column follows it.
 */
public static PrinterObjectContainer printBody(ObjectSpaceManager model, PrinterObjectParent parent, String congruence, int era, String personID) throws ReportPrinterException {
  PrinterObjectContainer lBody = new PrinterObjectContainer(parent);
  lBody.addObject(new ChangeFont(lBody, ReportPrinter.FONT_TITLE1));
  lBody.addObject(new PrintSimpleText(lBody, com.calbetra.leonardo.gui.messages.PrintMessages.getString("incomedamagefuture.title")));
  lBody.addObject(new LineBreak(lBody));
  lBody.addObject(new PrintSimpleText(lBody, com.calbetra.leonardo.gui.messages.PrintMessages.getString("damage.directtitle")));
  lBody.addObject(new LineBreak(lBody));
  lBody.addObject(new LineBreak(lBody));
  lBody.addObject(new ChangeFont(lBody));

  IVRTFBridge lBridge = new IVRTFBridge(model);
  PrintTableData table = lBridge.getPrintTable("futureincomedirect");
  int i = 0;
  ColumnTableDescriptor dsc =
    new ColumnTableDescriptor( table, 1, com.calbetra.leonardo.gui.messages.PrintMessages.getString("damage.kapitalisiert"), 0, 2);


  //0 age
  dsc.addColumn( 7, com.calbetra.leonardo.gui.messages.PrintMessages.getString( "damage.alter" ),
                 i++, 0,
                 false, 2 );

  //1-duration
  dsc.addColumn( 6, com.calbetra.leonardo.gui.messages.PrintMessages.getString( "damage.jahr" ),
                 i++, DIRECTSCHADEN_INDEX,  false,
                 2 );

  //2-evaluation damage
  dsc.addColumn( 14, com.calbetra.leonardo.gui.messages.PrintMessages.getString( "incomedamagefuture.ea" ),
                 i++, 1, true, 1 );

  //3-valid VL
  dsc.addColumn( 14, com.calbetra.leonardo.gui.messages.PrintMessages.getString( "incomedamagefuture.versicherungsleistungen" ),
                 i++, 1, true, 1 );

  //4-ungedeckter direktschaden
  dsc.addColumn( 12, com.calbetra.leonardo.gui.messages.PrintMessages.getString( "incomedamagefuture.ungedeckterschaden" ),
                          i++, 1, true, 1 );                

  //5-haftpflicht
  dsc.addColumn( 14, com.calbetra.leonardo.gui.messages.PrintMessages.getString( "incomedamagefuture.haftpflichtanspruch" ),
                 i++, 1, true, 1 );

  //6-direktschadens
  int type = 1;
  // Case kind 0 passes type 0 instead of 1 as the fourth argument for both the direct damage and
  // the regress columns, so the two columns always switch together. For example, casekind 0 gives
  // 0 for columns 6 and 7, and any other value gives 1.
  if  (model.findInteger("casekind")==0)
    type = 0;
  dsc.addColumn( 13, com.calbetra.leonardo.gui.messages.PrintMessages.getString( "incomedamagefuture.direktschaden" ),
                 i++, type, true, 1 );

  //7-regress
  dsc.addColumn( 14, com.calbetra.leonardo.gui.messages.PrintMessages.getString( "incomedamagefuture.regressanspruch" ),
                 i++, type, true, 1 );

  //8-ueberschuss
  dsc.addColumn( 10, com.calbetra.leonardo.gui.messages.ReportMessages.getString( UEBERSCHUSS ),
                 i++, 0, true, 1 );

  //9-factors
  dsc.addColumn( 9, com.calbetra.leonardo.gui.messages.ReportMessages.getString( DETAIL_FACTORS ),
                 i, 5, true, 1 );

     
    // The table is added only after all ten columns are described. The three line breaks separate
    // it from the capitalization box, which reads the "damageincome" object as a Timeline.
    lBody.addObject(new PrintColumnTable(lBody, dsc));
    lBody.addObject(new LineBreak(lBody));
    lBody.addObject(new LineBreak(lBody));
    lBody.addObject(new LineBreak(lBody));
    ReportUtilities lUtils = new ReportUtilities(model);
    // print the capitalization table
    lUtils.printCapitalizationBox(lBody, (Timeline) model.findObject("damageincome"));
    // The closing ChangeFont takes no font argument, like the one that ends the title block.
    lBody.addObject(new ChangeFont(lBody));
  return lBody;
}
@Override
public void aboutToBeShown() {
  // The cast throws ClassCastException if "damageincome" is not a PeriodalTimeline. The offset is
  // set before the table's own aboutToBeShown runs, so the table is shown with it already applied.
  PeriodalTimeline val=(PeriodalTimeline)fManager.findObject("damageincome");
  getDetailsTable().setRowOffset(val);

  getDetailsTable().aboutToBeShown();
}
/**
 * Return the DetailsTable property value.
 * @return YearTablePanel
 */
private YearTablePanel getDetailsTable() {
  // Every caller goes through this getter, so initialize and updateFromPrefs work on one shared
  // table instance.
  if (ivjDetailsTable == null) {
    ivjDetailsTable = new YearTablePanel();
    ivjDetailsTable.setName("DetailsTable");
  }
  return ivjDetailsTable;
}
/**
 * Initializes the panel layout and help id.
 */
private void initialize() {
  setName("ReportsDamageDetailPanel");
  setLayout(new BorderLayout());
  // "Center" is the string value of BorderLayout.CENTER.
  add(getDetailsTable(), "Center");
  CSH.setHelpIDString(this, "Inv_Ergebnisse_Zukuenftig_Direktschaden");
}
/**
 * @param report PrintReport
 */
@Override
protected PrinterObjectContainer printBody(PrintReport report) throws ReportPrinterException {
  // Mirrors the static printBody, using fManager and the report as parent. The column widths
  // differ from the static version: here they sum to 123 (7+7+15+15+13+15+15+15+7+14), while the
  // static version's sum to 113.
  PrinterObjectContainer body = new PrinterObjectContainer(report);
  body.addObject(new ChangeFont(body, ReportPrinter.FONT_TITLE1));
  PrintSimpleText text = new PrintSimpleText(body, PrintMessages.getString("incomedamagefuture.title") );
  body.addObject(text);
  body.addObject(new LineBreak(body));
  text = new PrintSimpleText(body, PrintMessages.getString("damage.directtitle") );
  body.addObject(text);
  body.addObject(new LineBreak(body));
  body.addObject(new LineBreak(body));
  body.addObject( new ChangeFont( body));

  IVRTFBridge b = new IVRTFBridge( fManager );
  String lTableName = "futureincomedirect";
  PrintTableData table = b.getPrintTable( lTableName );
  int i = 0;
    
  ColumnTableDescriptor dsc1 = 
    new ColumnTableDescriptor( table, 1, 
                                                     PrintMessages.getString("damage.kapitalisiert"), 
                                                     0, 2);

  //0-age
  dsc1.addColumn( 7, PrintMessages.getString( "damage.alter" ), i++,   0, false, 2 );

  //1-duration
  dsc1.addColumn(7, PrintMessages.getString( "damage.jahr" ), i++, DIRECTSCHADEN_INDEX, false, 2 );

  //2-evaluation damage
  dsc1.addColumn( 15, PrintMessages.getString("incomedamagefuture.ea"), i++, 1, true, 1 );

  //3-valid VL
  dsc1.addColumn( 15, PrintMessages.getString("incomedamagefuture.versicherungsleistungen"), i++, 1, true, 1 );

  //4-ungedeckter direktschaden
  dsc1.addColumn( 13, PrintMessages.getString("incomedamagefuture.ungedeckterschaden"), i++, 1, true, 1 );

  //5-haftpflicht
  dsc1.addColumn( 15, PrintMessages.getString("incomedamagefuture.haftpflichtanspruch"), i++, 1, true, 1 );

  //6-direktschadens
  int type = 1;
  // Same case-kind rule as in the static printBody: casekind 0 gives type 0 for the direct damage
  // and regress columns.
  if (fManager.findInteger("casekind")==0)
    type = 0;
  dsc1.addColumn( 15, PrintMessages.getString("incomedamagefuture.direktschaden"), i++, type, true, 1 );

  //7-regress
  dsc1.addColumn( 15, PrintMessages.getString("incomedamagefuture.regressanspruch"), i++, type, true, 1 );

  //8-ueberschuss
  dsc1.addColumn( 7, com.calbetra.leonardo.gui.messages.ReportMessages.getString(UEBERSCHUSS), i++, 0, true, 1 );

  //9-factors
  dsc1.addColumn( 14, com.calbetra.leonardo.gui.messages.ReportMessages.getString(DETAIL_FACTORS), i, 5, true, 1 );

  // As in the static method, the table is built from the finished descriptor and added before the
  // capitalization box.
  PrintColumnTable ctable = new PrintColumnTable(body, dsc1);
  body.addObject(ctable);
	
  body.addObject(new LineBreak(body));
  body.addObject(new LineBreak(body));
  body.addObject(new LineBreak(body));
  ReportUtilities lUtils = new ReportUtilities(fManager);
  // print the capitalization table
  lUtils.printCapitalizationBox(body, (Timeline) fManager.findObject("damageincome"));
  body.addObject(new ChangeFont(body));
	
  
  return body;
}
@Override
public void updateFromPrefs() {
  super.updateFromPrefs();

  // The manager is handed to the table before any column is added. Each column call below looks
  // its timeline up through fManager, so a missing object arrives as null and a wrongly typed one
  // fails the cast.
  getDetailsTable().setManager(fManager);

  // set valid income for age and duration ..
  getDetailsTable().addAgeColumn((PeriodalTimeline) fManager.findObject("validincome"),ReportMessages.getString("detail.age"));
  getDetailsTable().addDurationColumn((PeriodalTimeline) fManager.findObject("validincome"),ReportMessages.getString("detail.year"));

  // The three cap value columns fill indices 2 to 4. The two after the first also pass
  // "damageincome" as an extra string argument. The benefits column alone adds the numeric
  // argument 130.
  getDetailsTable().addCapValueColumn((PeriodalTimeline) fManager.findObject("damageincome"), ReportMessages.getString("eaNoDash"), Color.white);
  getDetailsTable().addCapValueColumn((PeriodalTimeline) fManager.findObject("regressdamagenors"), ReportMessages.getString("leistungenNoDash"), "damageincome", Color.white,130);
  getDetailsTable().addCapValueColumn((PeriodalTimeline) fManager.findObject("directdamagenors"), ReportMessages.getString("ungedeckterdirektschaden"), "damageincome", Color.white);
  
  // Indices 5 to 8 all read from the quota timeline named after "damageincome". Each takes a
  // different attribute: full capitalized yearly damage, direct, regress, and the surplus value.
  getDetailsTable().addAttributeValueColumn((Timeline) fManager.findObject(Queries.getQuotaName("damageincome")), ReportMessages.getString("h3anspruch"), "fullcapyearvaluedamage", "damageincome", Color.white);
  getDetailsTable().addAttributeValueColumn((Timeline) fManager.findObject(Queries.getQuotaName("damageincome")), ReportMessages.getString("direktschaden"), "fullcapyearvaluedirect", "damageincome", Color.white);
  getDetailsTable().addAttributeValueColumn((Timeline) fManager.findObject(Queries.getQuotaName("damageincome")), ReportMessages.getString("regressubstrat"), "fullcapyearvalueregress", "damageincome", Color.white);
  getDetailsTable().addAttributeValueColumn((Timeline) fManager.findObject(Queries.getQuotaName("damageincome")), ReportMessages.getString(UEBERSCHUSS), "capyearvalueueberschuss", "damageincome", Color.white);
  // The factors column, index 9, is drawn from "validincome", the same timeline the age and
  // duration columns use, and is the only column not coloured white.
  getDetailsTable().addCapitalizationValueColumn((PeriodalTimeline) fManager.findObject("validincome"), ReportMessages.getString(DETAIL_FACTORS), LeoColors.FACTORS_COLOR);


  // add a footer for the basis table ...
  getDetailsTable().addFooter();
  // The footer exists only after addFooter, so it must be fetched afterwards. Start column 2 is
  // the first value column after age and duration. The eight fields added next match the eight
  // columns 2 to 9 in order.
  TableFooter fFooter = getDetailsTable().getFooter();
  fFooter.setStartColumn(2);
  fFooter.setAera(1);
  fFooter.setTitle( ReportMessages.getString("kapitalisiert") );
  fFooter.setCongruence("damageincome");
  fFooter.addIntegerField((Timeline)fManager.findObject("damageincome"));
  // The regress field reads "futurevalue" from the "regress" timeline. The next five fields read
  // their attributes from the damageincome quota timeline.
  fFooter.addAttributeField((Timeline)fManager.findObject("regress"), "futurevalue");
  fFooter.addAttributeField((Timeline)fManager.findObject(Queries.getQuotaName("damageincome")), "futurepensiondirect");
  fFooter.addAttributeField((Timeline)fManager.findObject(Queries.getQuotaName("damageincome")), "redfuturepensiondamage");
  fFooter.addAttributeField((Timeline)fManager.findObject(Queries.getQuotaName("damageincome")), "redfuturepensiondirect");
  fFooter.addAttributeField((Timeline)fManager.findObject(Queries.getQuotaName("damageincome")), "redfuturepensionregress");
  
  fFooter.addAttributeField((Timeline)fManager.findObject(Queries.getQuotaName("damageincome")), "futureueberschuss");
  fFooter.addCapFactorField((PeriodalTimeline)fManager.findObject("validincome"));

  // computed renderers for the direct damage and regress columns
  getDetailsTable().setDiffRenderer(new Integer(DIRECTSCHADEN_INDEX), new Integer(UNGEDECKT_INDEX), null, new Integer(SCHADEN_INDEX), new Integer(VL_INDEX)       );
  getDetailsTable().setDiffRenderer(new Integer(REGRESS_INDEX), new Integer(VL_INDEX), new Integer(SCHADEN_INDEX), new Integer(SCHADEN_INDEX), new Integer(VL_INDEX)  );

}
}
