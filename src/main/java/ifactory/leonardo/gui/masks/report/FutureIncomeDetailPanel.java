/*
 * Shows and prints the future income damage as a per-year table: age, duration, capitalized valid
 * income, invalid income, the damage between them, and capitalization factors. updateFromPrefs
 * builds the on-screen YearTablePanel from the "validincome", "invalidincome" and "damageincome"
 * timelines, and aboutToBeShown sets its row offset from "damageincome". Both printBody methods
 * build the same printed body: a title, the rows of the "futureincomedetail" table from
 * IVRTFBridge laid out by a six-column descriptor, and a capitalization box for "damageincome".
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

public class FutureIncomeDetailPanel extends ObjectSpacePanel {
	private YearTablePanel ivjDetailsTable = null;

	public FutureIncomeDetailPanel() {
		super();
		initialize();
	}
	/**
	 * Builds the same body as the instance printBody, using the given manager and parent.
	 */
	public static PrinterObjectContainer printBody(ObjectSpaceManager model, PrinterObjectParent parent,
		String congruence, int era, String personID) throws ReportPrinterException {
		PrinterObjectContainer lBody = new PrinterObjectContainer(parent);
		lBody.addObject(new ChangeFont(lBody, ReportPrinter.FONT_TITLE1));
		PrintSimpleText text1 = new PrintSimpleText(lBody, PrintMessages.getString("incomedamagefuture.overviewtitle"));
		lBody.addObject(text1);
		lBody.addObject(new LineBreak(lBody));
		lBody.addObject(new LineBreak(lBody));
		lBody.addObject(new ChangeFont(lBody));
		IVRTFBridge lBridge = new IVRTFBridge(model);
		PrintTableData table = lBridge.getPrintTable("futureincomedetail");
		// i gives data indices 0 to 5; column widths 8, 8, 20, 20, 20 and 10 add up to 86.
		int i = 0;
		// The last argument, 4, equals the start column of this panel's screen footer, just as the
		// death panel uses 2 in both places.
		ColumnTableDescriptor dsc1 = new ColumnTableDescriptor(table, 1,
				PrintMessages.getString("damage.kapitalisiert"), 0, 4);
		dsc1.addColumn(8, PrintMessages.getString("damage.alter"), i++, 0, false, 2);
		dsc1.addColumn(8, PrintMessages.getString("damage.jahr"), i++, 6, false, 2);
		dsc1.addColumn(20, PrintMessages.getString("incomedamagefuture.validenek"), i++, 1, false, 1);
		dsc1.addColumn(20, PrintMessages.getString("incomedamagefuture.invalidenek"), i++, 1, false, 1);
		dsc1.addColumn(20, PrintMessages.getString("incomedamagefuture.ea"), i++, 1, true, 1);
		dsc1.addColumn(10, PrintMessages.getString("damage.faktoren"), i, 5, true, 1);
		PrintColumnTable ctable = new PrintColumnTable(lBody, dsc1);
		lBody.addObject(ctable);
		lBody.addObject(new LineBreak(lBody));
		lBody.addObject(new LineBreak(lBody));
		lBody.addObject(new LineBreak(lBody));
		ReportUtilities lUtils = new ReportUtilities(model);
		// The capitalization box is always drawn for the "damageincome" timeline, whatever the
		// person.
		lUtils.printCapitalizationBox(lBody, (Timeline) model.findObject("damageincome"));
		lBody.addObject(new ChangeFont(lBody));
		return lBody;
	}
	/**
	 * Sets the row offset of the details table before the panel is shown.
	 */
	@Override
	public void aboutToBeShown() {
		// The row offset comes from "damageincome", while the age and duration columns are built
		// from "validincome".
		PeriodalTimeline val = (PeriodalTimeline) fManager.findObject("damageincome");
		getDetailsTable().setRowOffset(val);
		getDetailsTable().aboutToBeShown();
	}
	/**
	 * Return the DetailsTable property value.
	 * @return ifactory.leonardo.gui.YearTablePanel
	 */
	private YearTablePanel getDetailsTable() {
		if (ivjDetailsTable == null) {
			ivjDetailsTable = new YearTablePanel();
			ivjDetailsTable.setName("DetailsTable");
		}
		return ivjDetailsTable;
	}
	/**
	 * Initializes class.
	 */
	private void initialize() {
		setName("ReportsDamageDetailPanel");
		setLayout(new BorderLayout());
		setSize(507, 350);
		add(getDetailsTable(), "Center");
		// Links the panel to its context-sensitive help entry.
		CSH.setHelpIDString(this, "Inv_Ergebnisse_Zukuenftig_Schadenspositionen_EA");
	}
	@Override
	protected PrinterObjectContainer printBody(
		PrintReport report) throws ReportPrinterException {
		PrinterObjectContainer body = new PrinterObjectContainer(report);
		body.addObject(new ChangeFont(body, ReportPrinter.FONT_TITLE1));
		PrintSimpleText text1 = new PrintSimpleText(body,
		PrintMessages.getString("incomedamagefuture.overviewtitle"));
		body.addObject(text1);
		body.addObject(new LineBreak(body));
		body.addObject(new LineBreak(body));
		body.addObject(new ChangeFont(body));
		IVRTFBridge b = new IVRTFBridge(fManager);
		PrintTableData table = b.getPrintTable("futureincomedetail");
		int i = 0;
		ColumnTableDescriptor dsc1 = new ColumnTableDescriptor(table, 1,
				PrintMessages.getString("damage.kapitalisiert"), 0, 4);
		dsc1.addColumn(8, PrintMessages.getString("damage.alter"), i++, 0, false, 2);
		dsc1.addColumn(8, PrintMessages.getString("damage.jahr"), i++, 6, false, 2);
		dsc1.addColumn(20, PrintMessages.getString("incomedamagefuture.validenek"), i++, 1, false, 1);
		dsc1.addColumn(20, PrintMessages.getString("incomedamagefuture.invalidenek"), i++, 1, false, 1);
		dsc1.addColumn(20, PrintMessages.getString("incomedamagefuture.ea"), i++, 1, true, 1);
		dsc1.addColumn(10, PrintMessages.getString("damage.faktoren"), i, 5, true, 1);
		PrintColumnTable ctable = new PrintColumnTable(body, dsc1);
		body.addObject(ctable);
		body.addObject(new LineBreak(body));
		body.addObject(new LineBreak(body));
		body.addObject(new LineBreak(body));
		ReportUtilities lUtils = new ReportUtilities(fManager);
		lUtils.printCapitalizationBox(body, (Timeline) fManager.findObject("damageincome"));
		body.addObject(new ChangeFont(body));
		return body;
	}
	@Override
	public void updateFromPrefs() {
		super.updateFromPrefs();
		getDetailsTable().setManager(fManager);
		// Age, duration, valid income and factors use "validincome"; only the invalid and damage
		// columns read their own timelines.
		getDetailsTable().addAgeColumn((PeriodalTimeline) fManager.findObject("validincome"),
		ReportMessages.getString("detail.age"));
		getDetailsTable().addDurationColumn((PeriodalTimeline) fManager.findObject("validincome"),
		ReportMessages.getString("detail.year"));
		getDetailsTable().addCapValueColumn((PeriodalTimeline) fManager.findObject("validincome"),
		ReportMessages.getString("detail.valid"), Color.white);
		getDetailsTable().addCapValueColumn( (PeriodalTimeline) fManager.findObject("invalidincome"),
		ReportMessages.getString("detail.invalid"), Color.white);
		getDetailsTable().addCapValueColumn((PeriodalTimeline) fManager.findObject("damageincome"),
		ReportMessages.getString("details.ea"), Color.white);
		getDetailsTable().addCapitalizationValueColumn( (PeriodalTimeline) fManager.findObject("validincome"),
		ReportMessages.getString("detail.factors"), LeoColors.FACTORS_COLOR);
		getDetailsTable().addFooter();
		TableFooter lFooter = getDetailsTable().getFooter();
		// Start column 4 is the damage column (age 0, duration 1, valid 2, invalid 3, damage 4,
		// factors 5).
		lFooter.setStartColumn(4);
		lFooter.setAera(1);
		lFooter.setTitle(ReportMessages.getString("reports.kapitalisiert"));
		lFooter.setCongruence("damageincome");
		// The integer sum comes from the damage timeline, while the capitalization factor comes
		// from "validincome".
		lFooter.addIntegerField((PeriodalTimeline) fManager.findObject("damageincome"));
		lFooter.addCapFactorField((PeriodalTimeline) fManager.findObject("validincome"));
	}
}
