/*
 * A Swing panel shows past household-damage insurance payments as a yearly table with a totals
 * footer, and also builds printable report bodies for the same data. The constructor places one
 * lazily created YearTablePanel in the center. updateFromPrefs binds that table to the inherited
 * fManager and adds a year column plus, per regress timeline, a value column and a matching footer
 * field. aboutToBeShown limits rows from the billing date and the damagehouse timeline before
 * showing the table. Both printBody methods build one title block and a nine-column table from the
 * "pasthouseholdinsurances" print table via IVRTFBridge, one from an explicit model and one from
 * fManager.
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

public class PastHouseholdInsurancesPanel
	extends ObjectSpacePanel
{


	/**
	 * Resource key looked up in ReportMessages for both the footer title and the header of the
	 * last value column.
	 */
	private static final String TOTAL_STR = "total";
	/**
	 * Created on first use by getDetailsTable, so initialize and updateFromPrefs both work on this
	 * one instance.
	 */
	private YearTablePanel ivjDetailsTable = null;

	public PastHouseholdInsurancesPanel() {
		super();
		initialize();
	}



	//-------------------------------------------------------------
	// print
	//-------------------------------------------------------------
	public static PrinterObjectContainer printBody(
		ObjectSpaceManager model,
		PrinterObjectParent parent,
		String congruence,
		int era,
		String personID)
	{

		// Static variant that takes the model as an argument, so a report can be built without an
		// instance of this panel.
		PrinterObjectContainer lBody = new PrinterObjectContainer(parent);

		lBody.addObject(new ChangeFont(lBody, ReportPrinter.FONT_TITLE1));
		PrintSimpleText lText = new PrintSimpleText(lBody, PrintMessages.getString("householddamagepast.title"));
		lBody.addObject(lText);
		lBody.addObject(new LineBreak(lBody));
		lText = new PrintSimpleText(lBody, PrintMessages.getString("damage.insurancestitle"));
		lBody.addObject(lText);
		lBody.addObject(new LineBreak(lBody));
		lBody.addObject(new LineBreak(lBody));
		// A ChangeFont without a font follows the two title lines and their blank line, so the
		// title font covers only the heading.
		lBody.addObject(new ChangeFont(lBody));

		IVRTFBridge lBridge = new IVRTFBridge(model);
		PrintTableData lTableData = lBridge.getPrintTable("pasthouseholdinsurances");
		// Print-table columns 0 to 8 map in order to year, the seven insurer columns and total.
		// The year column differs from the value columns in width and in its remaining arguments.
		ColumnTableDescriptor lTableDesc = new ColumnTableDescriptor(lTableData, 1, PrintMessages.getString("total"), 0, 1);
		lTableDesc.addColumn(8, PrintMessages.getString("damage.jahr"), 0, 6, false, 2);
		lTableDesc.addColumn(10, PrintMessages.getString("damage.iv"), 1, 1, true, 1);
		lTableDesc.addColumn(10, PrintMessages.getString("damage.uvg"), 2, 1, true, 1);
		lTableDesc.addColumn(10, PrintMessages.getString("damage.uvgz"), 3, 1, true, 1);
		lTableDesc.addColumn(10, PrintMessages.getString("damage.mv"), 4, 1, true, 1);
		lTableDesc.addColumn(10, PrintMessages.getString("damage.bv"), 5, 1, true, 1);
		lTableDesc.addColumn(10, PrintMessages.getString("damage.kv"), 6, 1, true, 1);
		lTableDesc.addColumn(10, PrintMessages.getString("damage.weitere"), 7, 1, true, 1);
		lTableDesc.addColumn(10, PrintMessages.getString("damage.total"), 8, 1, true, 1);
		lBody.addObject(new PrintColumnTable(lBody, lTableDesc));
		return lBody;

	}
	/**
	 * The cast throws ClassCastException if the "damagehouse" object is not a PeriodalTimeline.
	 * The row limit is set before the table's own aboutToBeShown runs.
	 */
	public void aboutToBeShown() {
		Calendar billingDate = fManager.findDate("billingdate");
		PeriodalTimeline damageHouse = (PeriodalTimeline) fManager.findObject("damagehouse");
		getDetailsTable().setMaxRowCount(billingDate, damageHouse);
		getDetailsTable().aboutToBeShown();
	}
	/**
	 * Return the DetailsTable property value.
	 *
	 * @return YearTablePanel
	 */
	private YearTablePanel getDetailsTable() {
		// Lazy creation returns the same table on every call after the first.
		if (ivjDetailsTable == null) {
			ivjDetailsTable = new YearTablePanel();
			ivjDetailsTable.setName("DetailsTable");
		}
		return ivjDetailsTable;
	}
	/**
	 * Initialize the class.
	 */
	private void initialize() {
		setName("ReportsDamageDetailPanel");
		setLayout(new BorderLayout());
		setSize(507, 350);
		// "Center" is the BorderLayout center constraint, so the table fills the panel.
		add(getDetailsTable(), "Center");

		// Registers the JavaHelp context-sensitive help ID for this panel.
		CSH.setHelpIDString(this, "Inv_Ergebnisse_Bisherig_Versicherungsleistungen_allg");
	}
	/**
	 * Builds the same body as the static printBody, but reads data from this panel's fManager
	 * instead of a passed model.
	 */
	protected PrinterObjectContainer printBody(
		PrintReport report)
		throws ReportPrinterException {

		PrinterObjectContainer body = new PrinterObjectContainer(report);

		body.addObject(new ChangeFont(body, ReportPrinter.FONT_TITLE1));
		PrintSimpleText text = new PrintSimpleText(body, PrintMessages.getString("householddamagepast.title"));
		body.addObject(text);
		body.addObject(new LineBreak(body));
		text = new PrintSimpleText(body, PrintMessages.getString("damage.insurancestitle"));
		body.addObject(text);
		body.addObject(new LineBreak(body));
		body.addObject(new LineBreak(body));
		body.addObject(new ChangeFont(body));

		IVRTFBridge bridge = new IVRTFBridge(fManager);
		PrintTableData tableData = bridge.getPrintTable("pasthouseholdinsurances");
		ColumnTableDescriptor tableDesc = new ColumnTableDescriptor(tableData, 1, PrintMessages.getString("total"), 0, 1);
		tableDesc.addColumn(8, PrintMessages.getString("damage.jahr"), 0, 6, false, 2);
		tableDesc.addColumn(10, PrintMessages.getString("damage.iv"), 1, 1, true, 1);
		tableDesc.addColumn(10, PrintMessages.getString("damage.uvg"), 2, 1, true, 1);
		tableDesc.addColumn(10, PrintMessages.getString("damage.uvgz"), 3, 1, true, 1);
		tableDesc.addColumn(10, PrintMessages.getString("damage.mv"), 4, 1, true, 1);
		tableDesc.addColumn(10, PrintMessages.getString("damage.bv"), 5, 1, true, 1);
		tableDesc.addColumn(10, PrintMessages.getString("damage.kv"), 6, 1, true, 1);
		tableDesc.addColumn(10, PrintMessages.getString("damage.weitere"), 7, 1, true, 1);
		tableDesc.addColumn(10, PrintMessages.getString("damage.total"), 8, 1, true, 1);

		PrintColumnTable columnTable = new PrintColumnTable(body, tableDesc);

		body.addObject(columnTable);
		return body;
	}
	public void updateFromPrefs() {
		super.updateFromPrefs();

		// The table gets the manager before the footer and columns that use its timelines are
		// added.
		getDetailsTable().setManager(fManager);
		getDetailsTable().addFooter();
		TableFooter lFooter = getDetailsTable().getFooter();
		// The footer is fixed to aera 0 and to the damagehouse congruence, the same congruence
		// that is passed to each value column below.
		lFooter.setAera(0);
		lFooter.setTitle(ReportMessages.getString(TOTAL_STR));
		lFooter.setCongruence("damagehouse");
		Timeline lTimeline = (Timeline) fManager.findObject("damagehouse");
		getDetailsTable().addYearColumn(lTimeline, ReportMessages.getString("detail.year"));
		// With start column 1, the footer's attribute fields line up with the value columns that
		// follow the year column at index 0.
		lFooter.setStartColumn(1);

		lTimeline = (Timeline) fManager.findObject("regressiv");
		// Each value column is followed by a "pastvalue" footer field for the same timeline. This
		// keeps footer fields in column order, so a column added here needs its footer field at
		// the same position.
		getDetailsTable().addValueColumn(lTimeline, ReportMessages.getString("iv"), "damagehouse", Color.white);
		lFooter.addAttributeField(lTimeline, "pastvalue");

		lTimeline = (Timeline) fManager.findObject("regressuvg");
		getDetailsTable().addValueColumn(lTimeline, ReportMessages.getString("uvg"), "damagehouse", Color.white);
		lFooter.addAttributeField(lTimeline, "pastvalue");

		lTimeline = (Timeline) fManager.findObject("regressuvz");
		getDetailsTable().addValueColumn(lTimeline, ReportMessages.getString("uvgz"), "damagehouse", Color.white);
		lFooter.addAttributeField(lTimeline, "pastvalue");

		lTimeline = (Timeline) fManager.findObject("regressmv");
		getDetailsTable().addValueColumn(lTimeline, ReportMessages.getString("mv"), "damagehouse", Color.white);
		lFooter.addAttributeField(lTimeline, "pastvalue");

		lTimeline = (Timeline) fManager.findObject("regressbv");
		getDetailsTable().addValueColumn(lTimeline, ReportMessages.getString("bv"), "damagehouse", Color.white);
		lFooter.addAttributeField(lTimeline, "pastvalue");

		lTimeline = (Timeline) fManager.findObject("regresskv");
		getDetailsTable().addValueColumn(lTimeline, ReportMessages.getString("kv"), "damagehouse", Color.white);
		lFooter.addAttributeField(lTimeline, "pastvalue");

		lTimeline = (Timeline) fManager.findObject("regressother");
		getDetailsTable().addValueColumn(lTimeline, ReportMessages.getString("weitere"), "damagehouse", Color.white);
		lFooter.addAttributeField(lTimeline, "pastvalue");

		// The "regress" timeline fills the total column, and its header reuses TOTAL_STR like the
		// footer title.
		lTimeline = (Timeline) fManager.findObject("regress");
		getDetailsTable().addValueColumn(lTimeline, ReportMessages.getString(TOTAL_STR), "damagehouse", Color.white);
		lFooter.addAttributeField(lTimeline, "pastvalue");

	}
}
