/*
 * A Swing panel shows a yearly detail table for one timeline, picked by its congruence ID, and can
 * also build a printable version of the same data. The first call to setCongruence adds the four
 * columns (age, year, damage, factors) and a capitalized-total footer. Later calls only point the
 * existing table and footer at the new timeline. The static printBody builds the printed layout: a
 * title, a four-column table from the IVRTFBridge print table "futurewspdetailcomplex", and a
 * capitalization box. The instance printBody passes in the stored congruence, which is set only by
 * setCongruence.
 */
package ifactory.leonardo.gui.masks.report;

import com.calbetra.leonardo.gui.messages.PrintMessages;
import com.calbetra.leonardo.gui.messages.ReportMessages;
import com.calbetra.leonardo.swing.LeoColors;

import ifactory.leonardo.gui.ObjectSpacePanel;
import ifactory.leonardo.gui.TableFooter;
import ifactory.leonardo.gui.YearTablePanel;
import ifactory.leonardo.model.IVRTFBridge;
import ifactory.leonardo.model.NamedObject;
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

public class WSPFutureComplexDetailPanel extends ObjectSpacePanel {
	/**
	 * ID of the timeline looked up in fManager; set by setCongruence and read by the instance
	 * printBody.
	 */
	protected String fCongruence;
	/**
	 * Guards the one-time column and footer setup in setCongruence, so repeated calls never add
	 * the columns twice.
	 */
	private boolean fFirstTime = true;
	private YearTablePanel ivjDetailsTable = null;

	public WSPFutureComplexDetailPanel() {
		initialize();
	}

	/**
	 * Builds the printer objects in a fixed order: title font and two title lines, then the column
	 * table, then the capitalization box, with a font change before the table and another at the
	 * end.
	 */
	public static PrinterObjectContainer printBody(
			ObjectSpaceManager model,
			PrinterObjectParent parent,
			String congruence,
			int era, String personID) throws ReportPrinterException {


		NamedObject object = model.findObject(congruence);
		String lBezeichnung = (String)object.getAttribute("bezeichnung");
		// The title prefers the object's "bezeichnung" attribute and falls back to its name when
		// that attribute is null.
		if (lBezeichnung == null) {
			lBezeichnung = object.getName();
		}
		PrinterObjectContainer body = new PrinterObjectContainer(parent);
		body.addObject(new ChangeFont(body, ReportPrinter.FONT_TITLE1));
		String lText = PrintMessages.getString("wspfuture.title") + " "
			+ lBezeichnung;
		
		lText += " " + PrintMessages.getString("wspfuture.weiterercomplex");
		
		body.addObject(new PrintSimpleText(body, lText));
		body.addObject(new LineBreak(body));
		body.addObject(new PrintSimpleText(body, PrintMessages.getString("wspfuture.detailtitle")));
		body.addObject(new LineBreak(body));
		body.addObject(new LineBreak(body));



		body.addObject(new ChangeFont(body));

		IVRTFBridge bridge = new IVRTFBridge(model);
		

		PrintTableData table = 
			bridge.getPrintTable("futurewspdetailcomplex", congruence);

		// Column index counter: the four columns get indexes 0, 1, 2 and 3. The last call uses i
		// without incrementing because no further column follows.
		int i = 0;
		ColumnTableDescriptor dsc =
		new ColumnTableDescriptor(table,
				1,
				PrintMessages.getString("damage.kapitalisiert"), 0, 2);

		
		dsc.addColumn(15, ReportMessages.getString("detail.age"), i++, 0, false, 2);

		dsc.addColumn(
				15,
				ReportMessages.getString("detail.year"),
				i++, 6, false, 2);

		dsc.addColumn(
				15, ReportMessages.getString("detail.damage"), i++,
				1, true,
				1);
				
		dsc.addColumn(
			15, ReportMessages.getString("detail.factors"), i,
			5, true,
			2);
				


		PrintColumnTable ctable = new PrintColumnTable(body, dsc);
		body.addObject(ctable);
		body.addObject(new LineBreak(body));
		body.addObject(new LineBreak(body));

		// The capitalization box is printed for the same congruence object, this time cast to
		// Timeline.
		ReportUtilities lUtils =
			new ReportUtilities(model);
		// add capitalization part...
		lUtils.printCapitalizationBox(
			body,
			(Timeline) model.findObject(congruence));
		


		
	
		
		body.addObject(new ChangeFont(body));


		return body;
	}

	
	public void aboutToBeShown() {
		getDetailsTable().aboutToBeShown();
		}
	
	/**
	 * Lazily creates the table once; initialize calls this, so the panel always holds the same
	 * instance that setCongruence and aboutToBeShown use.
	 */
	private YearTablePanel getDetailsTable() {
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

		CSH.setHelpIDString(this, "Inv_Ergebnisse_Zukuenftig_Schadenspositionen_WSP");
	}

	/**
	 * Delegates with era 1 and a null person ID for the timeline chosen by setCongruence.
	 */
	protected PrinterObjectContainer printBody(PrintReport report)
		throws ReportPrinterException {
		return printBody(
			fManager,
			report,
			fCongruence, 1, null);
	}

	public void setCongruence(String congruence) {
		fCongruence = congruence;

		// First call only: adds the columns in the same order and with the same headers as the
		// printed table, then sets up the footer starting at column 2.
		if (fFirstTime) {
			fFirstTime = false;
			
			getDetailsTable().addAgeColumn(
				(PeriodalTimeline) fManager.findObject(congruence),
				ReportMessages.getString("detail.age"));
			
			getDetailsTable().addDurationColumn(
				(PeriodalTimeline) fManager.findObject(congruence),
				ReportMessages.getString("detail.year"));

			getDetailsTable().addCapValueColumn(
					(PeriodalTimeline) fManager.findObject(congruence),
					ReportMessages.getString("detail.damage"), Color.white);

			getDetailsTable().addCapitalizationValueColumn(
					(PeriodalTimeline) fManager.findObject(congruence),
					ReportMessages.getString("detail.factors"), LeoColors.FACTORS_COLOR);


			getDetailsTable().addFooter();

			TableFooter lFooter = getDetailsTable().getFooter();
			lFooter.setStartColumn(2);
			lFooter.setAera(1);
			lFooter.setTitle(ReportMessages.getString("reports.kapitalisiert"));
			lFooter.setCongruence(congruence);
			lFooter.addIntegerField(
				(PeriodalTimeline) fManager.findObject(congruence));
						
			lFooter.addCapFactorField(
				(PeriodalTimeline) fManager.findObject(congruence));
		
		} else {
			// Later calls keep the existing columns and footer and only rebind them to the newly
			// selected timeline.
			TableFooter lFooter = getDetailsTable().getFooter();
			lFooter.setCongruence(congruence);
			lFooter.setTimeline((PeriodalTimeline) fManager.findObject(congruence));
			getDetailsTable().setTimeline(
				(PeriodalTimeline) fManager.findObject(congruence));

		}
		// The row offset is updated on every call, for both the first and later selections.
		Timeline timeline = (Timeline) fManager.findObject(congruence);
		getDetailsTable().setRowOffset(timeline);
	}

	/**
	 * @see ifactory.leonardo.gui.ObjectSpacePanel#updateFromPrefs()
	 */
	public void updateFromPrefs() {
		// Runs the superclass update first, then hands the current fManager to the table.
		super.updateFromPrefs();
		getDetailsTable().setManager(fManager);
	}
}
