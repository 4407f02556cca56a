/*
 * Shows and prints the past benefits of seven insurances and their total, year by year. On screen,
 * updateFromPrefs builds the YearTablePanel's year column, value columns and footer from timelines
 * looked up by name in the manager, and aboutToBeShown limits the rows by the billing date before
 * showing the table. For print, both printBody variants call addBody, so the static one (given a
 * model and parent) and the instance one (using this panel's manager) produce the same body.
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

/**
 * Report panel listing the past insurance benefits per year of the "damageincome" timeline, one
 * column per insurance and the total, with a footer of totals; both printBody methods build the
 * matching printed table.
 */
public class PastIncomeInsurancesPanel
	extends ObjectSpacePanel
{

	/**
	 * Used both as the message key of the footer title and as the message key of the total column.
	 */
	private static final String TOTAL_STR = "total";
	/**
	 * Timeline name used for the row limit and as the congruence of every value column and of the
	 * footer.
	 */
	private static final String CONGRUENCE = "damageincome";
	private YearTablePanel ivjDetailsTable = null;

	public PastIncomeInsurancesPanel() {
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
		// The body is a fresh container under the given parent, and its content comes only from
		// model.
		PrinterObjectContainer lBody = new PrinterObjectContainer(parent);
		addBody(lBody, model);
		return lBody;
	}

	/**
	 * Title, subtitle and the table of the "pastincomeinsurances" print table: year, the seven
	 * insurances and the total.
	 */
	private static void addBody(PrinterObjectContainer body, ObjectSpaceManager model) {
		// The title font is active for the two headings, and the argument-less ChangeFont restores
		// the normal font before the table.
		body.addObject(new ChangeFont(body, ReportPrinter.FONT_TITLE1));
		body.addObject(new PrintSimpleText(body, PrintMessages.getString("incomedamagepast.title")));
		body.addObject(new LineBreak(body));
		body.addObject(new PrintSimpleText(body, PrintMessages.getString("damage.insurancestitle")));
		body.addObject(new LineBreak(body));
		body.addObject(new LineBreak(body));
		body.addObject(new ChangeFont(body));

		IVRTFBridge lBridge = new IVRTFBridge(model);
		// The rows come from the bridge's print table of that name, built from model; the
		// descriptor below only lays them out.
		PrintTableData lTableData = lBridge.getPrintTable("pastincomeinsurances");
		ColumnTableDescriptor lTableDesc = new ColumnTableDescriptor(lTableData, 1, PrintMessages.getString("total"), 0, 1);
		// The third argument runs 0 to 8 in the order of the print table's columns.
		lTableDesc.addColumn(8, PrintMessages.getString("damage.jahr"), 0, 6, false, 2);
		lTableDesc.addColumn(10, PrintMessages.getString("damage.iv"), 1, 1, true, 1);
		lTableDesc.addColumn(10, PrintMessages.getString("damage.uvg"), 2, 1, true, 1);
		lTableDesc.addColumn(10, PrintMessages.getString("damage.uvgz"), 3, 1, true, 1);
		lTableDesc.addColumn(10, PrintMessages.getString("damage.mv"), 4, 1, true, 1);
		lTableDesc.addColumn(10, PrintMessages.getString("damage.bv"), 5, 1, true, 1);
		lTableDesc.addColumn(10, PrintMessages.getString("damage.kv"), 6, 1, true, 1);
		lTableDesc.addColumn(10, PrintMessages.getString("damage.weitere"), 7, 1, true, 1);
		lTableDesc.addColumn(10, PrintMessages.getString("damage.total"), 8, 1, true, 1);
		body.addObject(new PrintColumnTable(body, lTableDesc));
	}

	@Override
	public void aboutToBeShown() {
		// Both lookups go through the manager inherited from ObjectSpacePanel.
		Calendar billingDate = fManager.findDate("billingdate");
		PeriodalTimeline damageIncome = (PeriodalTimeline) fManager.findObject(CONGRUENCE);
		// The rows end with the billing year, as in the printed table.
		getDetailsTable().setMaxRowCount(billingDate, damageIncome);
		getDetailsTable().aboutToBeShown();
	}

	private YearTablePanel getDetailsTable() {
		// The table is created lazily on first use, so initialize, updateFromPrefs and
		// aboutToBeShown all share one instance.
		if (ivjDetailsTable == null) {
			ivjDetailsTable = new YearTablePanel();
			ivjDetailsTable.setName("DetailsTable");
		}
		return ivjDetailsTable;
	}

	private void initialize() {
		setName("ReportsDamageDetailPanel");
		setLayout(new BorderLayout());
		setSize(507, 350);
		add(getDetailsTable(), "Center");

		// Registers the JavaHelp context-sensitive help ID for this panel.
		CSH.setHelpIDString(this, "Inv_Ergebnisse_Bisherig_Versicherungsleistungen_allg");
	}

	@Override
	protected PrinterObjectContainer printBody(
		PrintReport report)
		throws ReportPrinterException {

		// Builds the same body as the static printBody, but placed under the report and filled
		// from this panel's manager.
		PrinterObjectContainer body = new PrinterObjectContainer(report);
		addBody(body, fManager);
		return body;
	}

	@Override
	public void updateFromPrefs() {
		super.updateFromPrefs();

		// The table gets the same manager in which the timelines below are looked up.
		getDetailsTable().setManager(fManager);
		getDetailsTable().addFooter();
		TableFooter lFooter = getDetailsTable().getFooter();
		lFooter.setAera(0);
		lFooter.setTitle(ReportMessages.getString(TOTAL_STR));
		lFooter.setCongruence(CONGRUENCE);
		// The years are those of the valid income, as in the printed table.
		Timeline lTimeline = (Timeline) fManager.findObject("validincome");
		getDetailsTable().addYearColumn(lTimeline, ReportMessages.getString("detail.year"));
		// Footer fields start at column 1, after the year column at index 0.
		lFooter.setStartColumn(1);

		// Each value column is followed by its "pastvalue" footer field, so the footer fields stay
		// in column order.
		String[][] lInsurances = {
			{ "regressiv", "iv" }, { "regressuvg", "uvg" }, { "regressuvz", "uvgz" }, { "regressmv", "mv" },
			{ "regressbv", "bv" }, { "regresskv", "kv" }, { "regressother", "weitere" }, { "regress", TOTAL_STR } };
		// Each pair holds a timeline name and the message key of its column title. The last pair
		// adds the total column, so the screen order (year, seven insurances, total) matches the
		// printed table.
		for (String[] lInsurance : lInsurances) {
			lTimeline = (Timeline) fManager.findObject(lInsurance[0]);
			getDetailsTable().addValueColumn(lTimeline, ReportMessages.getString(lInsurance[1]), CONGRUENCE, Color.white);
			lFooter.addAttributeField(lTimeline, "pastvalue");
		}
	}
}
