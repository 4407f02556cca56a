/*
 * Shows the future care damage positions of the "damagebetr" timeline in a year table on screen,
 * and builds the same content as printable report objects. The constructor's initialize places a
 * lazily created YearTablePanel in the centre of the panel. updateFromPrefs then fills it with
 * age, year, capitalized damage and factor columns plus a capitalized footer, and aboutToBeShown
 * aligns its rows to the same timeline. The static and instance printBody methods build one
 * layout: a title, the four-column "futurecaredetail" print table and a capitalization box. The
 * static one reads a given model, the instance one the panel's fManager.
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

import java.awt.Color;

import javax.help.CSH;

/**
 * Future care damage positions - the care damage values multiplied with the
 * capitalization factor, shown in a year table and printable as a report.
 */
public class FutureBetreuungDetailPanel extends ObjectSpacePanel
{
	/**
	 * Message keys shared by the screen column headers in updateFromPrefs and the print column
	 * titles in the static printBody, so both show the same labels.
	 */
	private static final String	DETAIL_FACTORS = "detail.factors";
	private static final String DETAILS_BETRSCHADEN = "details.betrschaden";
	private static final String	DETAIL_YEAR = "detail.year";
	private static final String	DETAIL_AGE = "detail.age";
	/**
	 * Created by getDetailsTable on first use; initialize already calls it from the constructor,
	 * so later callers get this instance.
	 */
	private YearTablePanel	ivjDetailsTable;

	public FutureBetreuungDetailPanel()
	{
		super();
		initialize();
	}

	/**
	 * Builds the report body under the given parent from the model alone: title font, title, two
	 * breaks, reset font, table in text font, two breaks, capitalization box, reset font.
	 */
	public static PrinterObjectContainer printBody(ObjectSpaceManager model,PrinterObjectParent parent,String congruence,int era,String personID) throws ReportPrinterException {
		PrinterObjectContainer lBody = new PrinterObjectContainer(parent);
		lBody.addObject(new ChangeFont(lBody,ReportPrinter.FONT_TITLE1));
		lBody.addObject(new PrintSimpleText(lBody,PrintMessages.getString("betreuungfuture.detailstitle")));
		lBody.addObject(new LineBreak(lBody));
		lBody.addObject(new LineBreak(lBody));

		lBody.addObject(new ChangeFont(lBody));

		IVRTFBridge lBridge = new IVRTFBridge(model);
		PrintTableData lTable = lBridge.getPrintTable("futurecaredetail");
		// Source column index for each print column; the last addColumn uses i without
		// incrementing, so age, year, damage and factors take indices 0, 1, 2 and 3.
		int i = 0;

		ColumnTableDescriptor dsc = new ColumnTableDescriptor(lTable,1,PrintMessages.getString("damage.kapitalisiert"),0,2);

		// Column widths add up to 8 + 8 + 18 + 16 = 50.
		dsc.addColumn(8,ReportMessages.getString(DETAIL_AGE),i++,0,false, 2); // Alter
		dsc.addColumn(8,ReportMessages.getString(DETAIL_YEAR),i++,6,false, 2); // Jahr
		dsc.addColumn(18,ReportMessages.getString(DETAILS_BETRSCHADEN),i++,1,true, 1); // Betreuungsschaden
		dsc.addColumn(16,ReportMessages.getString(DETAIL_FACTORS),i,5,true, 1); // Faktoren

	    // The text font is switched on only now, after the title font was reset, so the table rows
	    // print in the text font.
	    lBody.addObject(new ChangeFont(lBody,ReportPrinter.FONT_TEXT));
		lBody.addObject(new PrintColumnTable(lBody,dsc));

		lBody.addObject(new LineBreak(lBody));
		lBody.addObject(new LineBreak(lBody));

		ReportUtilities lUtils = new ReportUtilities(model);
		// The capitalization box is built from the same "damagebetr" timeline that drives the
		// screen table.
		lUtils.printCapitalizationBox(lBody,(Timeline) model.findObject("damagebetr"));

		lBody.addObject(new ChangeFont(lBody));

		return lBody;
	}

	/**
	 * Prepares the details table and sets its row offset from the care damage timeline.
	 */
    public void aboutToBeShown() {
      // The table is prepared first, then its row offset is taken from the "damagebetr" timeline,
      // which must be a PeriodalTimeline for the cast to succeed.
      getDetailsTable().aboutToBeShown();
      PeriodalTimeline val = (PeriodalTimeline) fManager.findObject("damagebetr");
      getDetailsTable().setRowOffset(val);
    }

	/**
	 * Return the DetailsTable property value.
	 * @return ifactory.leonardo.gui.YearTablePanel
	 */
	private YearTablePanel getDetailsTable() {
		// Creates the table once; initialize and updateFromPrefs then work on the same instance.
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
		setLayout(new java.awt.BorderLayout());
		setSize(507, 350);
		add(getDetailsTable(), java.awt.BorderLayout.CENTER);
		CSH.setHelpIDString(this, "Inv_Ergebnisse_Zukuenftig_Schadenspositionen_EA");
	}

	/**
	 * Prints the future care damage details.
	 * @param report report
	 * @return PrinterObjectContainer
	 */
	protected PrinterObjectContainer printBody(PrintReport report) throws ReportPrinterException
	{
		// Produces the same layout as the static printBody, with literal keys equal to the
		// constants and fManager as the model; a change to one layout should be made in both.
		PrinterObjectContainer body = new PrinterObjectContainer(report);

		body.addObject(new ChangeFont(body,ReportPrinter.FONT_TITLE1));

		PrintSimpleText text = new PrintSimpleText(body,PrintMessages.getString("betreuungfuture.detailstitle"));
		body.addObject(text);
		body.addObject(new LineBreak(body));
		body.addObject(new LineBreak(body));

		body.addObject(new ChangeFont(body));

		IVRTFBridge b = new IVRTFBridge(fManager);
		PrintTableData table = b.getPrintTable("futurecaredetail");

		int i = 0;
		ColumnTableDescriptor dsc1 = new ColumnTableDescriptor(table,1,PrintMessages.getString("damage.kapitalisiert"),0,2);

		dsc1.addColumn(8,ReportMessages.getString("detail.age"),i++,0,false, 2); // Alter
		dsc1.addColumn(8,ReportMessages.getString("detail.year"),i++,6,false, 2); // Jahr
		dsc1.addColumn(18,ReportMessages.getString("details.betrschaden"),i++,1,true, 1); // Betreuungsschaden
		dsc1.addColumn(16,ReportMessages.getString("detail.factors"),i,5,true, 1); // Faktoren

		PrintColumnTable ctable = new PrintColumnTable(body,dsc1);
		body.addObject(ctable);

		body.addObject(new LineBreak(body));
		body.addObject(new LineBreak(body));

		ReportUtilities lUtils = new ReportUtilities(fManager);
		lUtils.printCapitalizationBox(body,(Timeline) fManager.findObject("damagebetr"));

		body.addObject(new ChangeFont(body));

		return body;
	}

	/**
	 * Columns are added in the same order as the print columns: age, year, capitalized care damage
	 * on white, then factors in the factor colour.
	 */
	public void updateFromPrefs()
	{
		super.updateFromPrefs();

		getDetailsTable().setManager(fManager);

		PeriodalTimeline lDamage = (PeriodalTimeline) fManager.findObject("damagebetr"); // betreuungschaden

		getDetailsTable().addAgeColumn(lDamage,ReportMessages.getString(DETAIL_AGE));
		getDetailsTable().addDurationColumn(lDamage,ReportMessages.getString(DETAIL_YEAR));

		getDetailsTable().addCapValueColumn(lDamage,ReportMessages.getString(DETAILS_BETRSCHADEN),Color.white);

		getDetailsTable().addCapitalizationValueColumn(lDamage,ReportMessages.getString(DETAIL_FACTORS),LeoColors.FACTORS_COLOR);

		getDetailsTable().addFooter();

		TableFooter lFooter = getDetailsTable().getFooter();
		// Start column 2 is the third column added above, the capitalized damage, after age (0)
		// and year (1).
		lFooter.setStartColumn(2);
		lFooter.setAera(1);
		lFooter.setTitle(ReportMessages.getString("kapitalisiert"));
		lFooter.setCongruence("damagebetr");
		// Two footer fields, an integer field and a capitalization factor field, both read the
		// same timeline as the columns.
		lFooter.addIntegerField(lDamage);
		lFooter.addCapFactorField(lDamage);
	}

}
