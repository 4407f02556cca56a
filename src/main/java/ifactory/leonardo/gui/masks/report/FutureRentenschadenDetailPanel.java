/*
 * Shows and prints a per-year table built from the "rs_damageincome", "hypothetischeRenten",
 * "finanzierteRenten" and "rsPerYear" timelines, with a capitalization box under the printed
 * table. The constructor lays out a titled YearTablePanel that is created on first use.
 * updateFromPrefs adds its six columns and a footer from the inherited fManager, and
 * aboutToBeShown shifts its rows only when the billing date lies after the timeline's start. The
 * static printBody overloads build the printout from any model, and the instance printBody repeats
 * the same steps with fManager.
 */
package ifactory.leonardo.gui.masks.report;

import com.calbetra.leonardo.gui.messages.DialogMessages;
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
import java.util.Calendar;

import javax.help.CSH;
import javax.swing.BorderFactory;

public class FutureRentenschadenDetailPanel extends ObjectSpacePanel
{
	private YearTablePanel ivjDetailsTable = null;

	public FutureRentenschadenDetailPanel()
	{
		super();
		initialize();
	}

	public static PrinterObjectContainer printBody(
		ObjectSpaceManager model,
		PrinterObjectParent parent,
		String congruence,
		int era,
		String personID)
		throws ReportPrinterException
	{									
		// Delegates with a null body, so the six-argument overload creates a new container under
		// parent.
		return printBody(model, parent, congruence, era, personID, null);
	}
	public static PrinterObjectContainer printBody(
		ObjectSpaceManager model,
		PrinterObjectParent parent,
		String congruence,
		int era,
		String personID,
		PrinterObjectContainer body)
		throws ReportPrinterException
	{									
		// A given body is appended to and parent is then not used; with null, a new container
		// under parent is made, so callers can place this printout after their own content.
		PrinterObjectContainer lBody = body==null? new PrinterObjectContainer(parent) : body;
		lBody.addObject(new ChangeFont(lBody,ReportPrinter.FONT_TITLE1));

		PrintSimpleText text1 = new PrintSimpleText(
			lBody,LeonardoMessages.getString("FutureRentenschadenDetailPanel.futureRentenschaden"));	
		lBody.addObject(text1);
		lBody.addObject(new LineBreak(lBody));
		// Two line breaks follow the title, then the font change ends the title font before the
		// table.
		lBody.addObject(new LineBreak(lBody));
		lBody.addObject(new ChangeFont(lBody));

		IVRTFBridge lBridge = new IVRTFBridge(model);
		PrintTableData table = lBridge.getPrintTable("futureRentenschadenDetail");
		int i = 0;
		ColumnTableDescriptor dsc1 = new ColumnTableDescriptor(
			table, 1, PrintMessages.getString("damage.kapitalisiert"), 0, 4);
		dsc1.addColumn(8, PrintMessages.getString("damage.alter"),i++,0,false, 2);
		dsc1.addColumn(8,PrintMessages.getString("damage.jahr"),i++,6,false, 2);
		dsc1.addColumn(20,DialogMessages.getString("rentenschaden.hypoleistungen"),i++,1,false, 1);
		dsc1.addColumn(20,DialogMessages.getString("rentenschaden.teilrente"),i++,1,false, 1);
		dsc1.addColumn(20,LeonardoMessages.getString("rentenschaden"),i++,1,true, 1);
		dsc1.addColumn(10,PrintMessages.getString("damage.faktoren"),i,5,true, 1);

		PrintColumnTable ctable = new PrintColumnTable(lBody, dsc1);
		lBody.addObject(ctable);

		// Three line breaks separate the table from the capitalization box for the
		// "rs_damageincome" timeline.
		lBody.addObject(new LineBreak(lBody));
		lBody.addObject(new LineBreak(lBody));
		lBody.addObject(new LineBreak(lBody));
		ReportUtilities lUtils = new ReportUtilities(model);
		lUtils.printCapitalizationBox(lBody,(Timeline)model.findObject("rs_damageincome"));
		// Ends with a font change after the box; when a body was passed in, anything the caller
		// appends later comes after this change.
		lBody.addObject(new ChangeFont(lBody));
		return lBody;
	}

	public void aboutToBeShown()
	{
		// The billing date may be missing; the null checks below cover that case and a timeline
		// without a start date.
		Calendar billingDate = fManager.findDate("billingdate");
		PeriodalTimeline timeline = (PeriodalTimeline)fManager.findObject("rs_damageincome");
		Calendar fromDate = timeline.getFromDate();

		// The offset is set only when the billing date is strictly after the start: a billing date
		// one year after the start sets it, but equal dates do not. Nothing is reset otherwise, so
		// an offset set earlier on the table stays.
		if ( billingDate != null && fromDate != null && billingDate.after(fromDate))
			getDetailsTable().setRowOffset(timeline);

		getDetailsTable().aboutToBeShown();
	}

	private YearTablePanel getDetailsTable()
	{
		if (ivjDetailsTable==null)
		{
			ivjDetailsTable = new YearTablePanel();
			ivjDetailsTable.setName("DetailsTable");
			// The titled border is set only once, when the table is first created, using the same
			// message as the printed title.
			ivjDetailsTable.setBorder(
				BorderFactory.createTitledBorder(
					LeonardoMessages.getString("FutureRentenschadenDetailPanel.futureRentenschaden")));
		}

		return ivjDetailsTable;
	}

	private void initialize()
	{
		setName("ReportsDamageDetailPanel");
		// Leaves a five-pixel empty margin on each side around the titled table.
		setBorder(BorderFactory.createEmptyBorder(5,5,5,5));
		setLayout(new BorderLayout());
		setSize(507, 350);
		add(getDetailsTable(), "Center");
		CSH.setHelpIDString(this,"Inv_Ergebnisse_Zukuenftig_Schadenspositionen_EA");
	}

	protected PrinterObjectContainer printBody(PrintReport report)
		throws ReportPrinterException
	{
		// Always starts a fresh container under the report, unlike the static overload, which can
		// append to a given body.
		PrinterObjectContainer body = new PrinterObjectContainer(report);
		body.addObject(new ChangeFont(body,ReportPrinter.FONT_TITLE1));
		PrintSimpleText text1 = new PrintSimpleText(
			body,LeonardoMessages.getString("FutureRentenschadenDetailPanel.futureRentenschaden"));
		body.addObject(text1);
		body.addObject(new LineBreak(body));
		body.addObject(new LineBreak(body));
		body.addObject(new ChangeFont(body));

		IVRTFBridge b = new IVRTFBridge(fManager);
		PrintTableData table = b.getPrintTable("futureRentenschadenDetail");
		// Same index sequence as the static printout, 0 to 5, here matched to the columns of
		// "futureRentenschadenDetail".
		int i = 0;
		ColumnTableDescriptor dsc1 = new ColumnTableDescriptor(
			table, 1, 
			PrintMessages.getString("damage.kapitalisiert"), 0, 4);
		dsc1.addColumn(8,PrintMessages.getString("damage.alter"),i++,0,false, 2);
		dsc1.addColumn(8,PrintMessages.getString("damage.jahr"),i++,6,false, 2);
		dsc1.addColumn(20,DialogMessages.getString("rentenschaden.hypoleistungen"),i++,1,false, 1);
		dsc1.addColumn(20,DialogMessages.getString("rentenschaden.teilrente"),i++,1,false, 1);
		dsc1.addColumn(20,LeonardoMessages.getString("rentenschaden"),i++,1,true, 1);
		dsc1.addColumn(10,PrintMessages.getString("damage.faktoren"),i,5,true, 1);

		PrintColumnTable ctable = new PrintColumnTable(body, dsc1);
		body.addObject(ctable);

		body.addObject(new LineBreak(body));
		body.addObject(new LineBreak(body));
		body.addObject(new LineBreak(body));
		ReportUtilities lUtils = new ReportUtilities(fManager);
		// The box reads "rs_damageincome" from fManager, the same timeline aboutToBeShown uses for
		// the row offset.
		lUtils.printCapitalizationBox(body,(Timeline)fManager.findObject("rs_damageincome"));
		body.addObject(new ChangeFont(body));
		return body;
	}

	public void updateFromPrefs()
	{
		super.updateFromPrefs();
		// setManager comes first so the columns below are bound to fManager.
		getDetailsTable().setManager(fManager);
		// Age and year are counted on "rs_damageincome", the timeline whose start date decides the
		// row offset.
		getDetailsTable().addAgeColumn(
			(PeriodalTimeline)fManager.findObject("rs_damageincome"),
			ReportMessages.getString("detail.age"));
		
		getDetailsTable().addDurationColumn(
			(PeriodalTimeline)fManager.findObject("rs_damageincome"),
			ReportMessages.getString("detail.year"));
		
		// Unlike the insurances panel, these capitalized value columns take no congruence
		// argument, only a timeline, a title and the color white.
		getDetailsTable().addCapValueColumn(
			(PeriodalTimeline)fManager.findObject("hypothetischeRenten"),
			DialogMessages.getString("rentenschaden.hypoleistungen"),
			Color.white);

		getDetailsTable().addCapValueColumn(
			(PeriodalTimeline)fManager.findObject("finanzierteRenten"),
			DialogMessages.getString("rentenschaden.teilrente"),
			Color.white);

		getDetailsTable().addCapValueColumn(
			(PeriodalTimeline)fManager.findObject("rsPerYear"),
			LeonardoMessages.getString("rentenschaden"),Color.white);

		// The factors column uses "rsPerYear", the same timeline as the column before it and the
		// footer fields.
		getDetailsTable().addCapitalizationValueColumn(
			(PeriodalTimeline)fManager.findObject("rsPerYear"),
			ReportMessages.getString("detail.factors"),LeoColors.FACTORS_COLOR);
	
		getDetailsTable().addFooter();
		TableFooter lFooter = getDetailsTable().getFooter();
		// Start column 4 skips the age, year and two benefit columns, so the two fields below line
		// up with the "rsPerYear" column and the factors column.
		lFooter.setStartColumn(4);
		lFooter.setAera(1);
		lFooter.setTitle(ReportMessages.getString("reports.kapitalisiert"));
		lFooter.setCongruence("rs_damageincome");
		// An integer field is used here instead of an attribute field; it and the factor field
		// both read "rsPerYear".
		lFooter.addIntegerField((PeriodalTimeline)fManager.findObject("rsPerYear"));
		lFooter.addCapFactorField((PeriodalTimeline)fManager.findObject("rsPerYear"));
	}	
}
