/*
 * A Swing panel and a pair of report builders that lay out the same per-year table for one person.
 * Each row shows age and year of the "damagehouse" timeline, one value column per regress
 * timeline, their total and a yearly capitalisation factor. A footer holds the capitalised sums.
 * The screen table is built in updateFromPrefs and bound to a person in setPersonID. The two
 * printBody methods rebuild an equivalent RTF table model and wrap it in a ColumnTableDescriptor
 * for printing. All three places must keep the same column order, because the footer and the
 * descriptor address columns by position.
 */
package ifactory.leonardo.gui.masks.report;

import com.calbetra.leonardo.gui.messages.PrintMessages;
import com.calbetra.leonardo.gui.messages.ReportMessages;
import com.calbetra.leonardo.swing.LeoColors;

import ifactory.leonardo.gui.ObjectSpacePanel;
import ifactory.leonardo.gui.PersonalTableFooter;
import ifactory.leonardo.gui.PersonalYearTablePanel;
import ifactory.leonardo.model.ObjectSpaceManager;
import ifactory.leonardo.model.PeriodalTimeline;
import ifactory.leonardo.model.Queries;
import ifactory.leonardo.model.QuerySum;
import ifactory.leonardo.model.Timeline;
import ifactory.leonardo.printing.ReportUtilities;
import ifactory.leonardo.rtf.RTFPersonalTableFooter;
import ifactory.leonardo.table.PersonalAttributeValueGetter;
import ifactory.leonardo.table.PersonalYearTableModel;
import ifactory.leonardo.table.RTFPersonalYearTableModel;
import ifactory.printing.ChangeFont;
import ifactory.printing.ColumnTableDescriptor;
import ifactory.printing.PrintColumnTable;
import ifactory.printing.PrintReport;
import ifactory.printing.PrinterObjectContainer;
import ifactory.printing.PrinterObjectParent;
import ifactory.printing.ReportPrinter;
import ifactory.printing.ReportPrinterException;

import java.awt.BorderLayout;
import java.awt.Color;

/**
 * Panel is created empty; the table columns appear only after updateFromPrefs, and rows only after
 * setPersonID supplies a person.
 */
public class FutureHouseholdInsurancesDeathPanel extends ObjectSpacePanel {
	/**
	 * Message keys shared by the screen headers and both printed reports, so each label reads the
	 * same in every view.
	 */
	private static final String WEITERE = "weitere";

	private static final String TOTAL_STR = "total";

	private static final String DETAIL_FACTORS = "detail.factors";

	/**
	 * Person whose rows are shown; set by setPersonID and read by the instance printBody, so
	 * printing before setPersonID passes null to every getter.
	 */
	protected String fPersonID;

	/**
	 * Single table panel, created lazily by getDetailsTable and reused by every method here.
	 */
	private PersonalYearTablePanel ivjDetailsTable;

	/**
	 * initialize places the details table, so the panel is laid out before any columns exist.
	 */
	public FutureHouseholdInsurancesDeathPanel() {
		super();
		initialize();
	}

	/**
	 * Static variant that builds the printed body from an explicit model and person instead of
	 * this panel's fManager and fPersonID. Its first regress header uses the "ahv" key, where the
	 * instance variant uses "iv".
	 */
	public static PrinterObjectContainer printBody(ObjectSpaceManager model,
			PrinterObjectParent parent, String congruence, int era,
			String personID) {

		// Needed only for the billing box; printTitle is called statically.
		ReportUtilities lUtil = new ReportUtilities(model);

		PrinterObjectContainer lBody = new PrinterObjectContainer(parent);
		// title
		if (model.isActiveMethodB()) {
			// Title and billing box are printed only when the model reports method B as active;
			// otherwise the body starts directly with the table.
			ReportUtilities
					.printTitle(
							lBody,
							PrintMessages.getString("death.haushaltsfuhrung")
									+ " - "
									+ PrintMessages
											.getString("insurances.overviewtitle"));

			lUtil.printBillingBox(lBody, personID);
		}

		// data table
		RTFPersonalYearTableModel lDataTable = new RTFPersonalYearTableModel();
		// Columns 0 and 1 (age, elapsed future duration) are read against the "damagehouse"
		// timeline, which also drives the row offset below.
		lDataTable.addColumn(null, new PersonalAttributeValueGetter(personID,
				"age", null), null, (Timeline) model
				.findObject("damagehouse"));
		lDataTable.addColumn(null, new PersonalAttributeValueGetter(personID,
				"futureduration", null), null, (Timeline) model
				.findObject("damagehouse"));

		// Columns 2 to 9 all ask for the same "futureyearvalue" attribute under the "damagehouse"
		// congruence; only the timeline passed as the last argument differs, and that choice
		// decides which regress source each column shows.
		lDataTable.addColumn(null,
				new PersonalAttributeValueGetter(personID, "futureyearvalue",
						"damagehouse"), null, (Timeline) model
						.findObject("regressiv"));
		lDataTable.addColumn(null,
				new PersonalAttributeValueGetter(personID, "futureyearvalue",
						"damagehouse"), null, (Timeline) model
						.findObject("regressuvg"));
		lDataTable.addColumn(null,
				new PersonalAttributeValueGetter(personID, "futureyearvalue",
						"damagehouse"), null, (Timeline) model
						.findObject("regressuvz"));
		lDataTable.addColumn(null,
				new PersonalAttributeValueGetter(personID, "futureyearvalue",
						"damagehouse"), null, (Timeline) model
						.findObject("regressmv"));
		lDataTable.addColumn(null,
				new PersonalAttributeValueGetter(personID, "futureyearvalue",
						"damagehouse"), null, (Timeline) model
						.findObject("regressbv"));
		lDataTable.addColumn(null,
				new PersonalAttributeValueGetter(personID, "futureyearvalue",
						"damagehouse"), null, (Timeline) model
						.findObject("regresskv"));
		lDataTable.addColumn(null,
				new PersonalAttributeValueGetter(personID, "futureyearvalue",
						"damagehouse"), null, (Timeline) model
						.findObject("regressother"));
		lDataTable.addColumn(null,
				new PersonalAttributeValueGetter(personID, "futureyearvalue",
						"damagehouse"), null, (Timeline) model
						.findObject("regress"));
		// Column 10 is the only one given a caption here; the printed header still comes from the
		// descriptor below.
		lDataTable.addColumn(ReportMessages.getString(DETAIL_FACTORS),
				new PersonalAttributeValueGetter(personID, "yearcapfactor",
						null), null, (Timeline) model.findObject("damagehouse"));

		// offset
		PeriodalTimeline val;

		// Rows are offset by the "damagehouse" timeline so that the first printed row lines up
		// with that timeline's start.
		val = (PeriodalTimeline) model.findObject("damagehouse");

		lDataTable.setPerson(personID);
		lDataTable.setRowOffset(val);

		// total
		RTFPersonalTableFooter lFooter = new RTFPersonalTableFooter(1);
		lFooter.setPerson(personID);
		lFooter.setAera(1);
		// Footer fields begin under column 2, so the nine fields added below (eight integer sums
		// plus the factor) fill columns 2 through 10 exactly.
		lFooter.setStartColumn(2);
		lFooter.setCongruence("damagehouse");

		// Sums are looked up under the names Queries.getRenteName derives, in the same order as
		// columns 2 to 9, so every total lands under its own column.
		lFooter.addIntegerField((Timeline) model.findObject(Queries
				.getRenteName("regressiv")));
		lFooter.addIntegerField((Timeline) model.findObject(Queries
				.getRenteName("regressuvg")));
		lFooter.addIntegerField((Timeline) model.findObject(Queries
				.getRenteName("regressuvz")));
		lFooter.addIntegerField((Timeline) model.findObject(Queries
				.getRenteName("regressmv")));
		lFooter.addIntegerField((Timeline) model.findObject(Queries
				.getRenteName("regressbv")));
		lFooter.addIntegerField((Timeline) model.findObject(Queries
				.getRenteName("regresskv")));
		lFooter.addIntegerField((Timeline) model.findObject(Queries
				.getRenteName("regressother")));

		lFooter.addIntegerField((Timeline) model.findObject(Queries.getRenteName("regress")));
		
		// Last footer field sits under column 10, the capitalisation factor column.
		lFooter.addCapFactorField((PeriodalTimeline) model
				.findObject("damagehouse"));
		lDataTable.setFooter(lFooter);
		// table
		int i = 0;
		// Descriptor columns refer to data-table columns by index; i runs from 0 up, so the order
		// of the addColumn calls below must match the model's column order.
		ColumnTableDescriptor dsc = new ColumnTableDescriptor(lDataTable,
				1, PrintMessages
						.getString("damage.kapitalisiert"),
				0, 2);
		// Age and year columns are narrower (8) than the money columns (10).
		dsc.addColumn(8, PrintMessages.getString("damage.alter"), i++,
				0, false,
						2);
		dsc.addColumn(8, PrintMessages.getString("damage.jahr"), i++,
				6, false,
						2);
		dsc.addColumn(10, PrintMessages.getString("ahv"), i++,
				1, true,
						1);
		dsc.addColumn(10, PrintMessages.getString("uvg"), i++,
				1, true,
						1);
		dsc.addColumn(10, PrintMessages.getString("uvgz"), i++,
				1, true,
				1);
		dsc.addColumn(10, PrintMessages.getString("mv"), i++,
				1, true,
				1);
		dsc.addColumn(10, PrintMessages.getString("bv"), i++,
				1, true,
				1);
		dsc.addColumn(10, PrintMessages.getString("kv"), i++,
				1, true,
				1);
		dsc.addColumn(10, PrintMessages.getString(WEITERE), i++,
				1, true,
				1);
		dsc.addColumn(10, PrintMessages.getString(TOTAL_STR), i++,
				1, true,
				1);
		// Uses i without incrementing: after ten i++ calls it is 10, the factor column.
		dsc.addColumn(8, ReportMessages.getString(DETAIL_FACTORS), i,
				5, true,
						2);
		// Font change is added before the table, so the whole table prints in the text font.
		lBody.addObject(new ChangeFont(lBody, ReportPrinter.FONT_TEXT));
		lBody.addObject(new PrintColumnTable(lBody, dsc));
		return lBody;
	}

	@Override
	public void aboutToBeShown() {
		// Row offset is reapplied from the current "damagehouse" timeline each time the panel is
		// about to be shown, then the table refreshes itself.
		PeriodalTimeline val = (PeriodalTimeline) fManager
				.findObject("damagehouse");

		((PersonalYearTableModel) getDetailsTable().getModel())
				.setRowOffset(val);

		getDetailsTable().aboutToBeShown();
	}

	/**
	 * Return the DetailsTable property value.
	 * 
	 * @return ifactory.leonardo.gui.PersonalYearTablePanel
	 */
	private PersonalYearTablePanel getDetailsTable() {
		// Created on first use only, so the constructor, updateFromPrefs and setPersonID all act
		// on one table instance.
		if (ivjDetailsTable == null) {
			ivjDetailsTable = new PersonalYearTablePanel();
			ivjDetailsTable.setName("DetailsTable");
		}
		return ivjDetailsTable;
	}

	private void initialize() {
		// Table fills the centre of the border layout; the size is only an initial value that the
		// layout may change.
		setName("ReportsDamageDetailPanel");
		setLayout(new BorderLayout());
		setSize(507, 350);

		add(getDetailsTable(), "Center");
	}

	/**
	 * Instance print path; mirrors the static printBody but takes the model from fManager and the
	 * person from fPersonID, so setPersonID must run before printing.
	 */
	@Override
	protected PrinterObjectContainer printBody(PrintReport report)
			throws ReportPrinterException {
		// Built from fManager, which must be set before printing.
		ReportUtilities lUtil = new ReportUtilities(fManager);

		// body
		PrinterObjectContainer body = new PrinterObjectContainer(report);
		// title
		if (fManager.isActiveMethodB()) {
			// Same condition as the static variant: title and billing box appear only in method B.
			ReportUtilities
					.printTitle(
							body,
							PrintMessages.getString("death.haushaltsfuhrung")
									+ " - "
									+ PrintMessages
											.getString("insurances.overviewtitle"));

			lUtil.printBillingBox(body, fPersonID);
		}

		// data table
		RTFPersonalYearTableModel dataTable = new RTFPersonalYearTableModel();
		dataTable.addColumn(null,
				new PersonalAttributeValueGetter(fPersonID, "age", null), null,
				(Timeline) fManager.findObject("damagehouse"));

		dataTable.addColumn(null, new PersonalAttributeValueGetter(fPersonID,
				"futureduration", null), null, (Timeline) fManager
				.findObject("damagehouse"));

		dataTable.addColumn(null, new PersonalAttributeValueGetter(fPersonID,
				"futureyearvalue", "damagehouse"), null, (Timeline) fManager
				.findObject("regressiv"));
		dataTable.addColumn(null, new PersonalAttributeValueGetter(fPersonID,
				"futureyearvalue", "damagehouse"), null, (Timeline) fManager
				.findObject("regressuvg"));
		dataTable.addColumn(null, new PersonalAttributeValueGetter(fPersonID,
				"futureyearvalue", "damagehouse"), null, (Timeline) fManager
				.findObject("regressuvz"));
		dataTable.addColumn(null, new PersonalAttributeValueGetter(fPersonID,
				"futureyearvalue", "damagehouse"), null, (Timeline) fManager
				.findObject("regressmv"));
		dataTable.addColumn(null, new PersonalAttributeValueGetter(fPersonID,
				"futureyearvalue", "damagehouse"), null, (Timeline) fManager
				.findObject("regressbv"));
		dataTable.addColumn(null, new PersonalAttributeValueGetter(fPersonID,
				"futureyearvalue", "damagehouse"), null, (Timeline) fManager
				.findObject("regresskv"));
		dataTable.addColumn(null, new PersonalAttributeValueGetter(fPersonID,
				"futureyearvalue", "damagehouse"), null, (Timeline) fManager
				.findObject("regressother"));
		dataTable.addColumn(null, new PersonalAttributeValueGetter(fPersonID,
				"futureyearvalue", "damagehouse"), null, (Timeline) fManager
				.findObject("regress"));
		dataTable.addColumn(ReportMessages.getString(DETAIL_FACTORS),
				new PersonalAttributeValueGetter(fPersonID, "yearcapfactor",
						null), null, (Timeline) fManager.findObject("damagehouse"));

		// offset
		PeriodalTimeline val;

		// Offset is taken again from the model here rather than from the screen table, so the
		// printed rows follow the current "damagehouse" timeline.
		val = (PeriodalTimeline) fManager.findObject("damagehouse");

		dataTable.setPerson(fPersonID);
		dataTable.setRowOffset(val);

		// total
		RTFPersonalTableFooter lFooter = new RTFPersonalTableFooter(1);
		lFooter.setPerson(fPersonID);
		lFooter.setAera(1);
		// Start column 2 aligns the nine footer fields with data columns 2 to 10, just as on
		// screen.
		lFooter.setStartColumn(2);
		lFooter.setCongruence("damagehouse");

		lFooter.addIntegerField((Timeline) fManager.findObject(Queries
				.getRenteName("regressiv")));
		lFooter.addIntegerField((Timeline) fManager.findObject(Queries
				.getRenteName("regressuvg")));
		lFooter.addIntegerField((Timeline) fManager.findObject(Queries
				.getRenteName("regressuvz")));
		lFooter.addIntegerField((Timeline) fManager.findObject(Queries
				.getRenteName("regressmv")));
		lFooter.addIntegerField((Timeline) fManager.findObject(Queries
				.getRenteName("regressbv")));
		lFooter.addIntegerField((Timeline) fManager.findObject(Queries
				.getRenteName("regresskv")));
		lFooter.addIntegerField((Timeline) fManager.findObject(Queries
				.getRenteName("regressother")));

		lFooter.addIntegerField((Timeline) fManager.findObject(Queries
				.getRenteName("regress")));
		
		lFooter.addCapFactorField((PeriodalTimeline) fManager
				.findObject("damagehouse"));

		dataTable.setFooter(lFooter);

		// table
		int i = 0;
		// Indices 0 to 10 must follow the dataTable column order above; headers are looked up per
		// column, starting with "iv" for column 2.
		ColumnTableDescriptor dsc = new ColumnTableDescriptor(dataTable,
				1, PrintMessages
						.getString("damage.kapitalisiert"),
				0, 2);
		dsc.addColumn(8, PrintMessages.getString("damage.alter"), i++,
				0, false,
				2);
		dsc.addColumn(8, PrintMessages.getString("damage.jahr"), i++,
				6, false,
				2);
		dsc.addColumn(10, PrintMessages.getString("iv"), i++,
				1, true,
				1);
		dsc.addColumn(10, PrintMessages.getString("uvg"), i++,
				1, true,
				1);
		dsc.addColumn(10, PrintMessages.getString("uvgz"), i++,
				1, true,
				1);
		dsc.addColumn(10, PrintMessages.getString("mv"), i++,
				1, true,
				1);
		dsc.addColumn(10, PrintMessages.getString("bv"), i++,
				1, true,
				1);
		dsc.addColumn(10, PrintMessages.getString("kv"), i++,
				1, true,
				1);
		dsc.addColumn(10, PrintMessages.getString(WEITERE), i++,
				1, true,
				1);
		dsc.addColumn(10, PrintMessages.getString(TOTAL_STR), i++,
				1, true,
				1);
		dsc.addColumn(8, ReportMessages.getString(DETAIL_FACTORS), i,
				5, true,
				2);
		// Created first but added after the font change, so the body order is still font then
		// table.
		PrintColumnTable ctable = new PrintColumnTable(body, dsc);
		body.addObject(new ChangeFont(body, ReportPrinter.FONT_TEXT));
		body.addObject(ctable);
		return body;
	}

	/**
	 * Binds the table to a person and refreshes its row offset; fManager must already be set,
	 * because the offset comes from its "damagehouse" object.
	 */
	public void setPersonID(String personID) {
		getDetailsTable().setPerson(personID);

		PeriodalTimeline val = (PeriodalTimeline) fManager
				.findObject("damagehouse");

		((PersonalYearTableModel) getDetailsTable().getModel())
				.setRowOffset(val);

		// Stored last, after the table has been updated; the instance printBody reads it later.
		this.fPersonID = personID;
	}

	/**
	 * Builds the screen table: eleven columns in the same order as the printed model, then a
	 * footer with the capitalised totals.
	 */
	@Override
	public void updateFromPrefs() {
		super.updateFromPrefs();

		// Manager is handed to the table before any column is added, since the columns are tied to
		// timelines from this manager.
		getDetailsTable().setManager(fManager);

		// columns
		getDetailsTable()
				.addPersonalAttributeValueColumn(
						null,
						(Timeline) fManager.findObject("damagehouse"),
						ReportMessages.getString("detail.age"),
						"age",
						null,
						Color.white);
		getDetailsTable().addPersonalAttributeValueColumn(
				null,
				(Timeline) fManager.findObject("damagehouse"),
				ReportMessages.getString("detail.year"), "futureduration",
				null, Color.white);

		// Regress columns 2 to 9 read "futureyearvalue" under the "damagehouse" congruence against
		// their own timelines, matching the printed columns in both order and source.
		getDetailsTable().addPersonalAttributeValueColumn(
				null,
				(Timeline) fManager.findObject("regressiv"),
				ReportMessages.getString("ahv"),
				"futureyearvalue",
				"damagehouse",
				Color.white);
		getDetailsTable().addPersonalAttributeValueColumn(
				null,
				(Timeline) fManager.findObject("regressuvg"),
				ReportMessages.getString("uvg"),
				"futureyearvalue",
				"damagehouse",
				Color.white);
		getDetailsTable().addPersonalAttributeValueColumn(
				null,
				(Timeline) fManager.findObject("regressuvz"),
				ReportMessages.getString("uvgz"),
				"futureyearvalue",
				"damagehouse",
				Color.white);
		getDetailsTable().addPersonalAttributeValueColumn(
				null,
				(Timeline) fManager.findObject("regressmv"),
				ReportMessages.getString("mv"),
				"futureyearvalue",
				"damagehouse",
				Color.white);
		getDetailsTable().addPersonalAttributeValueColumn(
				null,
				(Timeline) fManager.findObject("regressbv"),
				ReportMessages.getString("bv"),
				"futureyearvalue",
				"damagehouse",
				Color.white);
		getDetailsTable().addPersonalAttributeValueColumn(
				null,
				(Timeline) fManager.findObject("regresskv"),
				ReportMessages.getString("kv"),
				"futureyearvalue",
				"damagehouse",
				Color.white);
		getDetailsTable().addPersonalAttributeValueColumn(
				null,
				(Timeline) fManager.findObject("regressother"),
				ReportMessages.getString(WEITERE),
				"futureyearvalue",
				"damagehouse",
				Color.white);
		getDetailsTable().addPersonalAttributeValueColumn(
				null,
				(Timeline) fManager.findObject("regress"),
				ReportMessages.getString(TOTAL_STR),
				"futureyearvalue",
				"damagehouse",
				Color.white);

		// Factor column uses the float variant so fractional factors are not shown as integers,
		// and is set apart by its colour.
		getDetailsTable().addPersonalFloatAttributeValueColumn(
				null,
				(Timeline) fManager.findObject("damagehouse"),
				ReportMessages.getString(DETAIL_FACTORS),
				"yearcapfactor",
				null,
				LeoColors.FACTORS_COLOR);

		// addFooter runs before getFooter, so the footer configured below is the one this table
		// displays.
		getDetailsTable().addFooter();

		// get kapitalisiert footer
		PersonalTableFooter lFooter = getDetailsTable()
				.getFooter();
		// Footer begins under column 2, so the fields line up with the regress columns and the
		// factor column; the title labels it as the capitalised row.
		lFooter.setStartColumn(2);
		lFooter.setAera(1);
		lFooter.setTitle(ReportMessages.getString("reports.kapitalisiert"));
		lFooter.setCongruence("damagehouse");

		// Objects under these derived names are cast to QuerySum, so each must be one, or a
		// ClassCastException ends updateFromPrefs before the footer is complete.
		lFooter.addIntegerField((QuerySum) fManager.findObject(Queries
				.getRenteName("regressiv")));
		lFooter.addIntegerField((QuerySum) fManager.findObject(Queries
				.getRenteName("regressuvg")));
		lFooter.addIntegerField((QuerySum) fManager.findObject(Queries
				.getRenteName("regressuvz")));
		lFooter.addIntegerField((QuerySum) fManager.findObject(Queries
				.getRenteName("regressmv")));
		lFooter.addIntegerField((QuerySum) fManager.findObject(Queries
				.getRenteName("regressbv")));
		lFooter.addIntegerField((QuerySum) fManager.findObject(Queries
				.getRenteName("regresskv")));
		lFooter.addIntegerField((QuerySum) fManager.findObject(Queries
				.getRenteName("regressother")));

		// Total field is cast to Timeline only, unlike the seven sums above it.
		lFooter.addIntegerField((Timeline) fManager.findObject(Queries
				.getRenteName("regress")));
		// Factor field closes the footer under column 10, giving nine fields for columns 2 to 10.
		lFooter.addCapFactorField((PeriodalTimeline) fManager
				.findObject("damagehouse"));
	}
}
