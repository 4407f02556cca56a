/*
 * Shows capitalized future insurance benefits per year, with one column for each benefit source, a
 * total and capitalization factors. It does this both as an on-screen table and as printed report
 * bodies. The static printBody appends a titled column table built from the bridge's
 * "futureRentenschadenIncomeinsurances" data to a given or new container. The instance
 * printBody(PrintReport) builds a comparable table from "futureincomeinsurances", with another
 * title and wider columns. updateFromPrefs fills the lazily created YearTablePanel with the
 * capitalized values of the regress timelines and a footer of their future values. aboutToBeShown
 * aligns the rows with the "rs_damageincome" and "damageincome" timelines.
 */
package ifactory.leonardo.gui.masks.report;

import com.calbetra.leonardo.gui.messages.LeonardoMessages;
import com.calbetra.leonardo.gui.messages.PrintMessages;
import com.calbetra.leonardo.gui.messages.ReportMessages;
import com.calbetra.leonardo.swing.LeoColors;

import ifactory.leonardo.gui.ObjectSpacePanel;
import ifactory.leonardo.gui.TableFooter;
import ifactory.leonardo.gui.YearTablePanel;
import ifactory.leonardo.model.IVRTFBridge;
import ifactory.leonardo.model.ObjectSpaceManager;
import ifactory.leonardo.model.PeriodalTimeline;
import ifactory.leonardo.model.RentenschadenTimeline;
import ifactory.leonardo.model.Timeline;
import ifactory.leonardo.table.YearTableModel;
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
import javax.swing.BorderFactory;

public class FutureRentenschadenIncomeInsurancesPanel extends ObjectSpacePanel
{
  /** The table with all VL info. */
  private YearTablePanel ivjDetailsTable = null;

  /**
   * One message key shared by both print tables and the screen column for factors.
   */
  private static final String DETAIL_FACTORS = "detail.factors";

 public FutureRentenschadenIncomeInsurancesPanel() {
  super();
  initialize();
 }
 /**
  * Print the body of this bookmark
  */
 public static PrinterObjectContainer printBody(ObjectSpaceManager model,
	PrinterObjectParent parent, String congruence,
	int era,String personID) {
	 // Passes a null body, so a new container is created under parent.
	 return printBody(model,parent,congruence,era,personID,null);
 }
	
 /**
  * Print the body of this bookmark
  */
 public static PrinterObjectContainer printBody(ObjectSpaceManager model,
	PrinterObjectParent parent, String congruence,
	int era,String personID, PrinterObjectContainer body) {
	 PrinterObjectContainer lBody = null;
  
  // A container passed in is extended and returned; otherwise a new one is parented to parent.
  lBody = body==null?new PrinterObjectContainer(parent):body;
  
  lBody.addObject(new ChangeFont(lBody,ReportPrinter.FONT_TITLE1));
  lBody.addObject(new PrintSimpleText(lBody,
	LeonardoMessages.getString("rentenschaden")+" "+
	LeonardoMessages.getString("rtf.insurances.future")));
  lBody.addObject(new LineBreak(lBody));
  lBody.addObject(new PrintSimpleText(lBody,
	PrintMessages.getString("damage.insurancestitle")));
  lBody.addObject(new LineBreak(lBody));
  lBody.addObject(new LineBreak(lBody));
  lBody.addObject(new ChangeFont(lBody));
  IVRTFBridge lBridge = new IVRTFBridge(model);
  PrintTableData table = lBridge.getPrintTable(
	  "futureRentenschadenIncomeinsurances");
  // Age through total take data columns 0 to 9 as i increments. The factors column reuses i
  // without incrementing, so it reads index 10 and the table has eleven columns.
  int i = 0;
  ColumnTableDescriptor dsc = new ColumnTableDescriptor(table,1,
	   PrintMessages.getString("damage.kapitalisiert"),0,2);
  dsc.addColumn(8,PrintMessages.getString("damage.alter"),
	  i++,0,false,2);
  dsc.addColumn(8,PrintMessages.getString("damage.jahr"),
	  i++,6,false,2);
  dsc.addColumn(10,PrintMessages.getString("ahv"),
	  i++,1,true,1);
  dsc.addColumn(10,PrintMessages.getString("damage.uvg"),
	  i++,1,true,1);
  dsc.addColumn(10,PrintMessages.getString("damage.uvgz"),
	  i++,1,true,1);
  dsc.addColumn(10,PrintMessages.getString("damage.mv"),
	  i++,1,true,1);
  dsc.addColumn(10,PrintMessages.getString("damage.bv"),
	  i++,1,true,1);
  dsc.addColumn(10,PrintMessages.getString("damage.kv"),
	  i++,1,true,1);
  dsc.addColumn(12,PrintMessages.getString("damage.weitere"),
	  i++,1,true,1);
  dsc.addColumn(10,PrintMessages.getString("damage.total"),
	  i++,1,true,1);
  dsc.addColumn(10,ReportMessages.getString(DETAIL_FACTORS),
	  i,5,true,1);
  // The body ends with the table; unlike the direct panel, no capitalization box follows.
  PrintColumnTable ctable = new PrintColumnTable(lBody,dsc);
  lBody.addObject(ctable);
  return lBody;

 }

 @Override
 public void aboutToBeShown() {

	 PeriodalTimeline rsTimeline = 
		 (PeriodalTimeline) 
	 fManager.findObject("rs_damageincome");
	 // The cast to PeriodalTimeline throws if "rs_damageincome" has another type, and getFromDate
	 // fails if it is missing.
	 getDetailsTable().setRowOffset(rsTimeline);
	 Calendar ahvCal = rsTimeline.getFromDate();
	 RentenschadenTimeline eaTimeline = 
		 (RentenschadenTimeline)
	 fManager.findObject("damageincome");
	 // This sets the same extra offset that updateFromPrefs also sets at its end.
	 getDetailsTable().setAdditionalRowOffset(ahvCal,eaTimeline);
	 getDetailsTable().aboutToBeShown();
 }

 /**
  * Access method for the DetailsTable property.
  * 
  * @return  YearTablePanel
  */
 private YearTablePanel getDetailsTable() {
  // Every call returns the same instance, so initialize and updateFromPrefs work on one table.
  if (ivjDetailsTable == null) {
   ivjDetailsTable = new YearTablePanel();
   ivjDetailsTable.setName("DetailsTable");
   ivjDetailsTable.setBorder(BorderFactory.createTitledBorder(
		 LeonardoMessages.getString("rtf.insurances.future")));
  }
  return ivjDetailsTable;
 }

 /**
  * Initialize the class.
  */
 private void initialize() {
  setName("ReportsDamageDetailPanel");
  setLayout(new BorderLayout());
  // setSize only gives an initial size; the parent's layout manager can still change it.
  setSize(507, 350);
  add(getDetailsTable(), "Center");
  setBorder(BorderFactory.createEmptyBorder(5,5,5,5));
  CSH.setHelpIDString(this, "Inv_Ergebnisse_Zukuenftig_Versicherungsleistungen_allg");

 }

 /**
  * Each call builds a new container with the report as parent and returns it. Unlike the static
  * overloads, this one uses the panel's own fManager.
  */
 @Override
 protected PrinterObjectContainer printBody(PrintReport report) 
	 throws ReportPrinterException {
  PrinterObjectContainer body = 
	  new PrinterObjectContainer(report);
  body.addObject(new ChangeFont(body,ReportPrinter.FONT_TITLE1));
  PrintSimpleText text = new PrintSimpleText(body,
	  PrintMessages.getString("incomedamagefuture.title"));
  body.addObject(text);
  body.addObject(new LineBreak(body));

  text = new PrintSimpleText(body,
	  PrintMessages.getString("damage.insurancestitle"));
  body.addObject(text);
  body.addObject(new LineBreak(body));
  body.addObject(new LineBreak(body));
  body.addObject(new ChangeFont(body));
  IVRTFBridge b = new IVRTFBridge(fManager);
  PrintTableData table = b.getPrintTable(
	  "futureincomeinsurances") ;
  // The same index scheme applies as in the static version: columns 0 to 9 are read in order, and
  // factors reuse i as 10.
  int i = 0;
  ColumnTableDescriptor dsc1 = new ColumnTableDescriptor(table,
	   1,PrintMessages.getString("damage.kapitalisiert"),0,2);
  dsc1.addColumn(12,PrintMessages.getString("damage.alter"),
	  i++,0,false,2);
  dsc1.addColumn(8,PrintMessages.getString("damage.jahr"),
	  i++,6,false,2);
  dsc1.addColumn(12,PrintMessages.getString("ahv"),
	  i++,1,true,1);
  dsc1.addColumn(12,PrintMessages.getString("damage.uvg"),
	  i++,1,true,1);
  dsc1.addColumn(12,PrintMessages.getString("damage.uvgz"),
	  i++,1,true,1);
  dsc1.addColumn(12,PrintMessages.getString("damage.mv"),
	  i++,1,true,1);
  dsc1.addColumn(12,PrintMessages.getString("damage.bv"),
	  i++,1,true,1);
  dsc1.addColumn(12,PrintMessages.getString("damage.kv"),
	  i++,1,true,1);
  dsc1.addColumn(12,PrintMessages.getString("damage.weitere"),
	  i++,1,true,1);
  dsc1.addColumn(12,PrintMessages.getString("damage.total"),
	  i++,1,true,1);
  dsc1.addColumn(9,
	  ReportMessages.getString(DETAIL_FACTORS),
	  i,5,true,1);
  PrintColumnTable ctable = new PrintColumnTable(body,dsc1);
  body.addObject(ctable);
  return body;
 }

 @Override
 public void updateFromPrefs() {
  super.updateFromPrefs();
  getDetailsTable().setManager(fManager);
  
  
  // Age and year are columns 0 and 1, both derived from "rs_damageincome".
  getDetailsTable().addAgeColumn(
	  (Timeline) fManager.findObject("rs_damageincome"),
	  ReportMessages.getString("detail.age"));
  getDetailsTable().addDurationColumn(
	  (Timeline) fManager.findObject("rs_damageincome"),
	  ReportMessages.getString("detail.year"));
	
  //DETAILS  FUTURE
  getDetailsTable().addCapValueColumn(
	  (Timeline)
	  fManager.findObject("regressiv"),
	  ReportMessages.getString("ahv"),
	  "rs_damageincome",Color.white);
  // Each capitalized-value column shows one named regress timeline matched against
  // "rs_damageincome". The order places "regressiv" at 2 through "regressother" at 8, the total
  // "regress" at 9 and factors at 10.
  getDetailsTable().addCapValueColumn(
	  (Timeline)
	  fManager.findObject("regressuvg"),
	  ReportMessages.getString("uvg"),
	  "rs_damageincome",Color.white);
  getDetailsTable().addCapValueColumn(
	  (Timeline)
	  fManager.findObject("regressuvz"),
	  ReportMessages.getString("uvgz"),
	  "rs_damageincome",Color.white);
  getDetailsTable().addCapValueColumn(
	  (Timeline)
	  fManager.findObject("regressmv"),
	  ReportMessages.getString("mv"),
	  "rs_damageincome",Color.white);
  getDetailsTable().addCapValueColumn(
	  (Timeline)
	  fManager.findObject("regressbv"),
	  ReportMessages.getString("bv"),
	  "rs_damageincome",Color.white);
  getDetailsTable().addCapValueColumn(
	  (Timeline)
	  fManager.findObject("regresskv"),
	  ReportMessages.getString("kv"),
	  "rs_damageincome",Color.white);
  getDetailsTable().addCapValueColumn(
	  (Timeline)
	  fManager.findObject("regressother"),
	  ReportMessages.getString("weitere"),
	  "rs_damageincome",Color.white);
  getDetailsTable().addCapValueColumn(
	  (Timeline)
	  fManager.findObject("regress"),
	  ReportMessages.getString("total"),
	  "rs_damageincome",Color.white);
//Faktoren
  getDetailsTable().addCapitalizationValueColumn(
	  (PeriodalTimeline) fManager.findObject("rs_damageincome"),
	  ReportMessages.getString(DETAIL_FACTORS),
	  LeoColors.FACTORS_COLOR);
  
  // The footer starts under column 2. Its eight "futurevalue" fields follow the column order from
  // "regressiv" to "regress", and the factor field falls under column 10, so fields and columns
  // must be kept in the same order.
  getDetailsTable().addFooter();
  TableFooter lFooter =
	getDetailsTable().getFooter();
  lFooter.setStartColumn(2);
  lFooter.setAera(1);
  lFooter.setTitle(
	  ReportMessages.getString("reports.kapitalisiert"));
  lFooter.setCongruence("rs_damageincome");
  lFooter.addAttributeField(
	  (Timeline)fManager.findObject("regressiv"),
	  "futurevalue");
  lFooter.addAttributeField(
	  (Timeline)fManager.findObject("regressuvg"),
	  "futurevalue");
  lFooter.addAttributeField(
	  (Timeline)fManager.findObject("regressuvz"),
	  "futurevalue");
  lFooter.addAttributeField(
	  (Timeline)fManager.findObject("regressmv"),
	  "futurevalue");
  lFooter.addAttributeField(
	  (Timeline)fManager.findObject("regressbv"),
	  "futurevalue");
  lFooter.addAttributeField(
	  (Timeline)fManager.findObject("regresskv"),
	  "futurevalue");
  lFooter.addAttributeField(
	  (Timeline)fManager.findObject("regressother"),
	  "futurevalue");
  lFooter.addAttributeField(
	  (Timeline)fManager.findObject("regress"),
	  "futurevalue");
		    //Faktoren
  lFooter.addCapFactorField(
	  (PeriodalTimeline)
	  fManager.findObject("rs_damageincome"));
  // Here "rs_damageincome" is cast to RentenschadenTimeline, whereas aboutToBeShown casts it to
  // PeriodalTimeline. The object must satisfy both casts.
  RentenschadenTimeline eaTimeline = 
	  (RentenschadenTimeline)
  fManager.findObject("damageincome");
  RentenschadenTimeline rsTimeline =
	  (RentenschadenTimeline)
  fManager.findObject("rs_damageincome");
  Calendar ahvCal = rsTimeline.getFromDate();
  getDetailsTable().setAdditionalRowOffset(ahvCal,eaTimeline);
  // The footer gets the table model only after all its fields have been added.
  lFooter.setModel(((YearTableModel)getDetailsTable().getModel()));
 }
}
