/*
 * Shows and prints future household-damage insurance benefits as a year-by-year table with a
 * capitalised totals row. The panel holds one lazily created YearTablePanel. updateFromPrefs fills
 * that table's columns and footer from timelines looked up by name in fManager, and aboutToBeShown
 * aligns its rows to the "damagehouse" timeline. The two printBody methods build a nearly
 * identical printed report from the bridge's "futurehouseholdinsurances" table: the static one
 * takes the model as an argument, while the instance one uses fManager.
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

/**
 * Swing report panel whose screen columns and printed columns follow the same order: age, year,
 * seven insurer columns, total, factors.
 */
public class FutureHouseholdInsurancesPanel extends ObjectSpacePanel {
	
	/**
	 * Message keys that label both the on-screen columns and the printed headers.
	 */
	private static final String DETAIL_AGE = "detail.age";
	private static final String DETAIL_YEAR = "detail.year";
	private static final String WEITERE = "weitere";
	private static final String TOTAL_STR = "total";
	/**
	 * Stays null until getDetailsTable first runs; only that getter should read it.
	 */
	private YearTablePanel ivjDetailsTable = null;

	/**
	 * initialize places the table in the layout, so the panel is usable right after construction.
	 */
	public FutureHouseholdInsurancesPanel() {
		super();
		initialize();
	}
	
	public static PrinterObjectContainer printBody(ObjectSpaceManager model, PrinterObjectParent parent, String congruence, int era, String personID){
		PrinterObjectContainer lBody = new PrinterObjectContainer(parent);
		
		// Both heading lines are written under the title font; the ChangeFont without a font comes
		// before the table.
		lBody.addObject(new ChangeFont(lBody, ReportPrinter.FONT_TITLE1));
		PrintSimpleText text = new PrintSimpleText(lBody, PrintMessages.getString("householddamagefuture.title")); //$NON-NLS-1$
		lBody.addObject(text);
		lBody.addObject(new LineBreak(lBody));		
		lBody.addObject(new PrintSimpleText(lBody, PrintMessages.getString("damage.insurancestitle"))); //$NON-NLS-1$
		lBody.addObject(new LineBreak(lBody));		
		lBody.addObject(new LineBreak(lBody));		
		lBody.addObject(new ChangeFont(lBody));
		
		// Print tables
		IVRTFBridge lBridge = new IVRTFBridge(model);
		// Columns are bound to this data by position, not by name.
		PrintTableData table = lBridge.getPrintTable("futurehouseholdinsurances"); //$NON-NLS-1$
		// The data column index runs from 0 to 10: age 0, year 1, iv 2 up to weitere 8, total 9,
		// factors 10. The last column uses i without incrementing because nothing follows it.
		int i = 0;
		
		// Inserting or reordering a column here shifts every later data index, so the data table
		// must change with it.
		ColumnTableDescriptor dsc = new ColumnTableDescriptor(table, 1, PrintMessages.getString("damage.kapitalisiert"), 0, 2);
		dsc.addColumn(8, ReportMessages.getString(DETAIL_AGE), i++, 0, false, 2);
		dsc.addColumn(8, ReportMessages.getString(DETAIL_YEAR), i++, 6, false, 2);
		dsc.addColumn(10, ReportMessages.getString("iv"), i++, 1, true, 1);
		dsc.addColumn(10, ReportMessages.getString("uvg"), i++, 1, true, 1);
		dsc.addColumn(10, ReportMessages.getString("uvgz"), i++, 1, true, 1);
		dsc.addColumn(10, ReportMessages.getString("mv"), i++, 1, true, 1);
		dsc.addColumn(10, ReportMessages.getString("bv"), i++, 1, true, 1);
		dsc.addColumn(10, ReportMessages.getString("kv"), i++, 1, true, 1);
		dsc.addColumn(12, ReportMessages.getString(WEITERE), i++, 1, true, 1);
		dsc.addColumn(10, ReportMessages.getString(TOTAL_STR), i++, 1, true, 1);
		// This factor column is 10 wide and uses the damage.faktoren label, while the instance
		// printBody uses width 8 and detail.factors.
		dsc.addColumn(10, PrintMessages.getString("damage.faktoren"), i, 5, true, 1); //$NON-NLS-1$
		lBody.addObject(new PrintColumnTable(lBody, dsc));

		return lBody;
	}
	
	/**
	 * The row offset is set from "damagehouse" before the table refreshes, so its rows line up
	 * with that timeline's periods.
	 */
	public void aboutToBeShown() {
		PeriodalTimeline val = (PeriodalTimeline) fManager.findObject("damagehouse");
		getDetailsTable().setRowOffset(val);
		getDetailsTable().aboutToBeShown();
	}
	
	/**
	 * Returns the same instance on every call, so initialize, aboutToBeShown and updateFromPrefs
	 * all configure one table.
	 */
	private YearTablePanel getDetailsTable() {
		if (ivjDetailsTable == null) {
			ivjDetailsTable = new YearTablePanel();
			ivjDetailsTable.setName("DetailsTable");
		}
		return ivjDetailsTable;
	}
	
	/**
	 * The table fills the centre of the BorderLayout, and the help ID connects the panel to
	 * JavaHelp context-sensitive help.
	 */
	private void initialize() {
		setName("ReportsDamageDetailPanel");
		setLayout(new BorderLayout());
		setSize(507, 350);
		add(getDetailsTable(), "Center");	
		CSH.setHelpIDString(this,"Inv_Ergebnisse_Zukuenftig_Versicherungsleistungen_allg");	
	}
	
	/**
	 * Builds the same layout as the static printBody but reads the bridge from fManager instead of
	 * a passed model.
	 */
	protected PrinterObjectContainer printBody(PrintReport report) throws ReportPrinterException{
		PrinterObjectContainer body = new PrinterObjectContainer(report);
		
		body.addObject(new ChangeFont(body, ReportPrinter.FONT_TITLE1));
		PrintSimpleText text = new PrintSimpleText(body, PrintMessages.getString("householddamagefuture.title")); //$NON-NLS-1$
		body.addObject(text);
		body.addObject(new LineBreak(body));		
		text = new PrintSimpleText(body, PrintMessages.getString("damage.insurancestitle")); //$NON-NLS-1$
		body.addObject(text);
		body.addObject(new LineBreak(body));		
		body.addObject(new LineBreak(body));		
		body.addObject(new ChangeFont(body));
		IVRTFBridge b = new IVRTFBridge(fManager);
		PrintTableData table = b.getPrintTable("futurehouseholdinsurances"); //$NON-NLS-1$
		int i = 0;
		ColumnTableDescriptor dsc1 = new ColumnTableDescriptor(table, 1, PrintMessages.getString("damage.kapitalisiert"), 0, 2);
		dsc1.addColumn(8, ReportMessages.getString(DETAIL_AGE), i++, 0, false, 2);
		dsc1.addColumn(8, ReportMessages.getString(DETAIL_YEAR), i++, 6, false, 2);
		dsc1.addColumn(10, ReportMessages.getString("iv"), i++, 1, true, 1);
		dsc1.addColumn(10, ReportMessages.getString("uvg"), i++, 1, true, 1);
		dsc1.addColumn(10, ReportMessages.getString("uvgz"), i++, 1, true, 1);
		dsc1.addColumn(10, ReportMessages.getString("mv"), i++, 1, true, 1);
		dsc1.addColumn(10, ReportMessages.getString("bv"), i++, 1, true, 1);
		dsc1.addColumn(10, ReportMessages.getString("kv"), i++, 1, true, 1);
		dsc1.addColumn(12, ReportMessages.getString(WEITERE), i++, 1, true, 1);
		dsc1.addColumn(10, ReportMessages.getString(TOTAL_STR), i++, 1, true, 1);
		dsc1.addColumn(8, ReportMessages.getString("detail.factors"), i, 5, true, 1); //$NON-NLS-1$
		PrintColumnTable ctable = new PrintColumnTable(body, dsc1);
		body.addObject(ctable);
		return body;
	}

	
	/**
	 * Runs super first, then gives the table the manager before adding any column that depends on
	 * it.
	 */
	public void updateFromPrefs() {
		super.updateFromPrefs();
		getDetailsTable().setManager(fManager);
		getDetailsTable().addAgeColumn((Timeline)fManager.findObject("damagehouse"), 
			ReportMessages.getString(DETAIL_AGE));
		
		getDetailsTable().addDurationColumn((Timeline)fManager.findObject("damagehouse"), 
			ReportMessages.getString(DETAIL_YEAR));

		// Each insurer column shows capitalised values against the "damagehouse" congruence on a
		// white background.
		getDetailsTable().addCapValueColumn((Timeline)fManager.findObject("regressiv"), 
			ReportMessages.getString("iv"), "damagehouse", Color.white);
		getDetailsTable().addCapValueColumn((Timeline)fManager.findObject("regressuvg"), 
			ReportMessages.getString("uvg"), "damagehouse", Color.white);
		getDetailsTable().addCapValueColumn((Timeline)fManager.findObject("regressuvz"), 
			ReportMessages.getString("uvgz"), "damagehouse", Color.white);
		getDetailsTable().addCapValueColumn((Timeline)fManager.findObject("regressmv"), 
			ReportMessages.getString("mv"), "damagehouse", Color.white);
		getDetailsTable().addCapValueColumn((Timeline)fManager.findObject("regressbv"), 
			ReportMessages.getString("bv"), "damagehouse", Color.white);
		getDetailsTable().addCapValueColumn((Timeline)fManager.findObject("regresskv"), 
			ReportMessages.getString("kv"), "damagehouse", Color.white);
		getDetailsTable().addCapValueColumn((Timeline)fManager.findObject("regressother"), 
			ReportMessages.getString(WEITERE), "damagehouse", Color.white);
		getDetailsTable().addCapValueColumn((Timeline)fManager.findObject("regress"),
			ReportMessages.getString(TOTAL_STR), "damagehouse", Color.white);
		// The factor column reads from the damagehouse timeline itself and uses the factor colour
		// to set it apart from the value columns.
		getDetailsTable().addCapitalizationValueColumn((PeriodalTimeline)fManager.findObject("damagehouse"), 
			ReportMessages.getString("detail.factors"), LeoColors.FACTORS_COLOR);
		// The footer has to exist before getFooter can return it for configuration below.
		getDetailsTable().addFooter();
		
		TableFooter lFooter = getDetailsTable().getFooter();
		// Starting at column 2 skips age and year. The nine fields added below then fill columns 2
		// to 10: seven futurevalue fields, the total and the factor.
		lFooter.setStartColumn(2);
		lFooter.setAera(1);
		lFooter.setTitle(ReportMessages.getString("reports.kapitalisiert"));
		lFooter.setCongruence("damagehouse");
		// Field order must match the column order above, because each field lands in the next
		// footer column.
		lFooter.addAttributeField((Timeline)fManager.findObject("regressiv"), "futurevalue");
		lFooter.addAttributeField((Timeline)fManager.findObject("regressuvg"), "futurevalue");
		lFooter.addAttributeField((Timeline)fManager.findObject("regressuvz"), "futurevalue");
		lFooter.addAttributeField((Timeline)fManager.findObject("regressmv"), "futurevalue");
		lFooter.addAttributeField((Timeline)fManager.findObject("regressbv"), "futurevalue");
		lFooter.addAttributeField((Timeline)fManager.findObject("regresskv"), "futurevalue");
		lFooter.addAttributeField((Timeline)fManager.findObject("regressother"), "futurevalue");
		// The total cell reads the timeline named by Queries.getRenteName("regress") rather than
		// "regress" itself, and shows it as an integer field.
		lFooter.addIntegerField((Timeline)fManager.findObject(Queries.getRenteName("regress")));
		lFooter.addCapFactorField((PeriodalTimeline)fManager.findObject("damagehouse"));
		
	}
}
