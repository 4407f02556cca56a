/*
 * Shows and prints a year-by-year table of future values for a set of regress timelines,
 * capitalized under the "damageincome" key. On screen, the constructor lays out a YearTablePanel
 * that is created on first use. updateFromPrefs then fills it with columns and a footer from the
 * timelines held by the inherited fManager, and aboutToBeShown sets its row offset before
 * refreshing it. For printing, the static and the instance printBody build the same title,
 * subtitle and eleven-column table from the "futureincomeinsurances" print table: one reads a
 * passed model, the other reads fManager.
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

import javax.help.CSH;

public class FutureIncomeInsurancesPanel extends ObjectSpacePanel
{
	/**
	 * Created on first use by getDetailsTable; read it only through that method, since it stays
	 * null until then.
	 */
	private YearTablePanel ivjDetailsTable = null;

	public FutureIncomeInsurancesPanel()
	{
		super();
		// Builds the layout at once; the table has no columns until updateFromPrefs runs, because
		// every column is looked up through fManager.
		initialize();
	}

	/**
	 * Builds the printout from the given model without a panel instance: two title lines, a blank
	 * line, then the column table, all appended to a fresh container under parent.
	 */
	public static PrinterObjectContainer printBody( 
		ObjectSpaceManager model, 
		PrinterObjectParent parent, 
		String congruence, int era, String personID)
	{
		PrinterObjectContainer lBody = new PrinterObjectContainer(parent);
		// The title font covers the objects added up to the second ChangeFont below, so the table
		// is printed after that font change.
		lBody.addObject(new ChangeFont(lBody,ReportPrinter.FONT_TITLE1));
		lBody.addObject(
			new PrintSimpleText(lBody, PrintMessages.getString("incomedamagefuture.title")));
		lBody.addObject(new LineBreak(lBody));
		lBody.addObject(new PrintSimpleText(lBody,PrintMessages.getString("damage.insurancestitle")));
		lBody.addObject(new LineBreak(lBody));
		lBody.addObject(new LineBreak(lBody));
		lBody.addObject(new ChangeFont(lBody));

		IVRTFBridge lBridge = new IVRTFBridge(model);
		// Uses the same print table key as the instance printBody, so both printouts read the same
		// data.
		PrintTableData table = lBridge.getPrintTable("futureincomeinsurances");

		// Each i++ passes the current index and then advances it, so the columns get third
		// arguments 0 to 9 and the factors column gets 10; inserting a column shifts every index
		// after it.
		int i = 0;
		ColumnTableDescriptor dsc = new ColumnTableDescriptor(
			table, 1, 
			PrintMessages.getString("damage.kapitalisiert"), 0, 2);
		dsc.addColumn(8,PrintMessages.getString("damage.alter"),i++,0,false, 2);
		dsc.addColumn(8,PrintMessages.getString("damage.jahr"),i++,6,false, 2);
		dsc.addColumn(10,PrintMessages.getString("damage.iv"),i++,1,true, 1);
		dsc.addColumn(10,PrintMessages.getString("damage.uvg"),i++,1,true, 1);
		dsc.addColumn(10,PrintMessages.getString("damage.uvgz"),i++,1,true, 1);
		dsc.addColumn(10,PrintMessages.getString("damage.mv"),i++,1,true, 1);
		dsc.addColumn(10,PrintMessages.getString("damage.bv"),i++,1,true, 1);
		dsc.addColumn(10,PrintMessages.getString("damage.kv"),i++,1,true, 1);
		dsc.addColumn(12,PrintMessages.getString("damage.weitere"),i++,1,true, 1);
		dsc.addColumn(10,PrintMessages.getString("damage.total"),i++,1,true, 1);
		// Takes i without incrementing because this is the last column; a column added after it
		// would need i++ here.
		dsc.addColumn(10,PrintMessages.getString("damage.faktoren"),i,5,true, 1);
		lBody.addObject(new PrintColumnTable(lBody,dsc));
		return lBody;
	}

	public void aboutToBeShown()
	{
		// The object found under "damageincome" must be a PeriodalTimeline, or the cast throws
		// ClassCastException before the table is refreshed.
		PeriodalTimeline timeline = (PeriodalTimeline)fManager.findObject("damageincome");
		getDetailsTable().setRowOffset(timeline);
		getDetailsTable().aboutToBeShown();
	}

	private YearTablePanel getDetailsTable()
	{
		// Creates the table once, so initialize and every later caller share this one instance.
		if (ivjDetailsTable==null)
		{
			ivjDetailsTable = new YearTablePanel();
			ivjDetailsTable.setName("DetailsTable");
		}

		return ivjDetailsTable;
	}

	private void initialize()
	{	
		setName("ReportsDamageDetailPanel");
		setLayout(new BorderLayout());
		setSize(507, 350);
		// With BorderLayout, "Center" gives the table all the space the panel has.
		add(getDetailsTable(), "Center");
		CSH.setHelpIDString(this,"Inv_Ergebnisse_Zukuenftig_Versicherungsleistungen_allg");
	}

	/**
	 * Mirrors the static printBody step for step, but reads fManager and puts the body under the
	 * report; a layout change in one belongs in the other too.
	 */
	protected PrinterObjectContainer printBody( PrintReport report)
		throws ReportPrinterException
	{								
		PrinterObjectContainer body = new PrinterObjectContainer(report);
		body.addObject(new ChangeFont(body,ReportPrinter.FONT_TITLE1));
		PrintSimpleText text = new PrintSimpleText(body,PrintMessages.getString("incomedamagefuture.title"));
		body.addObject(text);
		body.addObject(new LineBreak(body));
		text = new PrintSimpleText(body,PrintMessages.getString("damage.insurancestitle"));
		body.addObject(text);
		body.addObject(new LineBreak(body));
		body.addObject(new LineBreak(body));
		body.addObject(new ChangeFont(body));
		

		IVRTFBridge b = new IVRTFBridge(fManager);
		PrintTableData table = b.getPrintTable("futureincomeinsurances");
		
		int i = 0;
		ColumnTableDescriptor dsc1 = new ColumnTableDescriptor(
			table, 1, 
			PrintMessages.getString("damage.kapitalisiert"), 0, 2);
		dsc1.addColumn(8,PrintMessages.getString("damage.alter"),i++,0,false, 2);
		dsc1.addColumn(8,PrintMessages.getString("damage.jahr"),i++,6,false, 2);
		dsc1.addColumn(10,PrintMessages.getString("damage.iv"),i++,1,true, 1);
		dsc1.addColumn(10,PrintMessages.getString("damage.uvg"),i++,1,true, 1);
		dsc1.addColumn(10,PrintMessages.getString("damage.uvgz"),i++,1,true, 1);
		dsc1.addColumn(10,PrintMessages.getString("damage.mv"),i++,1,true, 1);
		dsc1.addColumn(10,PrintMessages.getString("damage.bv"),i++,1,true, 1);
		dsc1.addColumn(10,PrintMessages.getString("damage.kv"),i++,1,true, 1);
		dsc1.addColumn(12,PrintMessages.getString("damage.weitere"),i++,1,true, 1);
		dsc1.addColumn(10,PrintMessages.getString("damage.total"),i++,1,true, 1);
		dsc1.addColumn(10,PrintMessages.getString("damage.faktoren"),i,5,true, 1);

		PrintColumnTable ctable = new PrintColumnTable(body, dsc1);
		body.addObject(ctable);
	
		return body;
	}

	public void updateFromPrefs()
	{
		// Calls super first, then setManager binds the table to fManager before any column is
		// added.
		super.updateFromPrefs();
		getDetailsTable().setManager(fManager);
		getDetailsTable().addAgeColumn(
			(Timeline)fManager.findObject("validincome"),ReportMessages.getString("detail.age"));
		
		getDetailsTable().addDurationColumn(
			(Timeline)fManager.findObject("validincome"),ReportMessages.getString("detail.year"));
		// Each regress column passes "damageincome" as the congruence and white as the color, and
		// their order here matches the print columns from iv to total.
		getDetailsTable().addCapValueColumn(
			(Timeline)fManager.findObject("regressiv"),ReportMessages.getString("iv"),"damageincome",Color.white);
		getDetailsTable().addCapValueColumn(
			(Timeline)fManager.findObject("regressuvg"),ReportMessages.getString("uvg"),"damageincome",Color.white);
		getDetailsTable().addCapValueColumn(
			(Timeline)fManager.findObject("regressuvz"),ReportMessages.getString("uvgz"),"damageincome",Color.white);
		getDetailsTable().addCapValueColumn(
			(Timeline)fManager.findObject("regressmv"),ReportMessages.getString("mv"),"damageincome",Color.white);
		getDetailsTable().addCapValueColumn(
			(Timeline)fManager.findObject("regressbv"),ReportMessages.getString("bv"),"damageincome",Color.white);
		getDetailsTable().addCapValueColumn(
			(Timeline)fManager.findObject("regresskv"),ReportMessages.getString("kv"),"damageincome",Color.white);
		getDetailsTable().addCapValueColumn(
			(Timeline)fManager.findObject("regressother"),ReportMessages.getString("weitere"),"damageincome",Color.white);
		getDetailsTable().addCapValueColumn(
			(Timeline)fManager.findObject("regress"),ReportMessages.getString("total"),"damageincome",Color.white);
		// The "validincome" object used for the age and year columns is cast here to
		// PeriodalTimeline, so it must be that subtype.
		getDetailsTable().addCapitalizationValueColumn(
			(PeriodalTimeline)fManager.findObject("validincome"),
			ReportMessages.getString("detail.factors"),LeoColors.FACTORS_COLOR);
	
		getDetailsTable().addFooter();
		TableFooter lFooter = getDetailsTable().getFooter();
		// Start column 2 skips the age and year columns, so the nine fields added below match the
		// nine value columns from iv to factors.
		lFooter.setStartColumn(2);
		lFooter.setAera(1);
		lFooter.setTitle(ReportMessages.getString("reports.kapitalisiert"));
		lFooter.setCongruence("damageincome");
		lFooter.addAttributeField((Timeline)fManager.findObject("regressiv"),"futurevalue");
		lFooter.addAttributeField((Timeline)fManager.findObject("regressuvg"),"futurevalue");
		lFooter.addAttributeField((Timeline)fManager.findObject("regressuvz"),"futurevalue");
		lFooter.addAttributeField((Timeline)fManager.findObject("regressmv"),"futurevalue");
		lFooter.addAttributeField((Timeline)fManager.findObject("regressbv"),"futurevalue");
		lFooter.addAttributeField((Timeline)fManager.findObject("regresskv"),"futurevalue");
		lFooter.addAttributeField((Timeline)fManager.findObject("regressother"),"futurevalue");
		lFooter.addAttributeField((Timeline)fManager.findObject("regress"),"futurevalue");
		// The eight "futurevalue" attribute fields come first and the factor field last, in the
		// same order as the table columns.
		lFooter.addCapFactorField((PeriodalTimeline)fManager.findObject("validincome"));
	}
	
}
