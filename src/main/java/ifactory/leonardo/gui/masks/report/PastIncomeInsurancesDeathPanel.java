/*
 * Builds and prints a per-person yearly table for one damage kind: a year column followed by eight
 * value columns (ahv, uvg, uvgz, mv, bv, kv, other, total), each bound to a model timeline, plus a
 * footer of integer sums. On screen, updateFromPrefs builds the columns and footer of one lazily
 * created table panel, while setPersonID and aboutToBeShown recompute its row count from the
 * "billingdate" date and the "damageincome" timeline. The two printBody variants build the same
 * layout for a print report: the static one takes model, kind and person as arguments, and the
 * instance one reads fManager, fDamageKind and fPersonID. fManager must be set before setPersonID,
 * aboutToBeShown, updateFromPrefs or the instance printBody run, since each dereferences it, and
 * setDamageKind must precede updateFromPrefs for the screen columns to use the chosen kind.
 */
package ifactory.leonardo.gui.masks.report;

import com.calbetra.leonardo.gui.messages.PrintMessages;
import com.calbetra.leonardo.gui.messages.ReportMessages;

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
import ifactory.printing.ColumnTableDescriptor;
import ifactory.printing.LineBreak;
import ifactory.printing.PrintColumnTable;
import ifactory.printing.PrintReport;
import ifactory.printing.PrinterObjectContainer;
import ifactory.printing.PrinterObjectParent;
import ifactory.printing.ReportPrinterException;

import java.awt.BorderLayout;
import java.awt.Color;
import java.util.Calendar;

public class PastIncomeInsurancesDeathPanel extends ObjectSpacePanel {
	private static final String TOTAL_STR = "total";
	private static final String WEITERE = "weitere";
	private static final String DETAIL_YEAR = "detail.year";

	/**
	 * Damage kind, defaulting to "damageincome". It picks the report title and the footer
	 * congruence, names the timeline behind the year column, and is the third argument of every
	 * value getter; only "damageincome", "damagehouse", "damagerente" and "damagekonkret" map to a
	 * title text.
	 */
	String fDamageKind = "damageincome";

	/**
	 * Person whose values are shown and printed; stays null until setPersonID is called.
	 */
	String fPersonID;

	public PastIncomeInsurancesDeathPanel() {
		initialize();
	}

	/**
	 * Static print variant; congruence plays the role of fDamageKind and personID that of
	 * fPersonID. Unlike the instance variant, each footer sum is added right after its column, but
	 * both end with the same field order, ahv through total.
	 */
	public static PrinterObjectContainer printBody(ObjectSpaceManager model,
			PrinterObjectParent parent, String congruence, int era,
			String personID) {
		PrinterObjectContainer lBody = new PrinterObjectContainer(parent);
		ReportUtilities lUtil = new ReportUtilities(model);
		String lCategory = null;
		// Any other congruence, including null, leaves lCategory null, and the string
		// concatenation below then starts the title with "null - ".
		if ("damageincome".equals(congruence)) {
			lCategory = PrintMessages.getString("death.auserwerb");
		} else if ("damagehouse".equals(congruence)) {
			lCategory = PrintMessages.getString("death.haushaltsfuhrung");
		} else if ("damagerente".equals(congruence)) {
			lCategory = PrintMessages.getString("death.ausrenten");
		} else if ("damagekonkret".equals(congruence)) {
			lCategory = PrintMessages.getString("details.konkreterbetrag");
		}
		ReportUtilities.printTitle(lBody, lCategory + " - "
				+ PrintMessages.getString("insurances.overviewtitle"));

		// Fakturierungsbox
		lUtil.printBillingBox(lBody, personID);

		// Getting the dataTable model
		RTFPersonalYearTableModel lDataTable = new RTFPersonalYearTableModel();
		// Setting the footer
		RTFPersonalTableFooter lFooter = new RTFPersonalTableFooter(0);
		// The year column sits at model index 0, so sums start at index 1, the first value column.
		lFooter.setStartColumn(1);
		lFooter.setCongruence(congruence);
		lFooter.setPerson(personID);
		lDataTable.setFooter(lFooter);
		// Creating and adding the columns
		// The year column
		lDataTable.addColumn(PrintMessages.getString(DETAIL_YEAR),
				new PersonalAttributeValueGetter(personID, "unit", null), null,
				(Timeline) model.findObject(congruence));
		// AHV
		lDataTable.addColumn(PrintMessages.getString("ahv"),
				new PersonalAttributeValueGetter(personID, "unitvalue", congruence),
				null, (Timeline) model.findObject("regressiv"));
		// Adding the sum fields of the footer
		Timeline lTimeline = (Timeline) model.findObject(Queries.getRenteName("regressiv"));
		// Columns read the plain timeline names, while the footer sums read the objects returned
		// by Queries.getRenteName for the same names.
		lFooter.addIntegerField(lTimeline);
		// UVG
		lDataTable.addColumn(PrintMessages.getString("uvg"), new PersonalAttributeValueGetter(
				personID, "unitvalue", congruence), null,
				(Timeline) model.findObject("regressuvg"));
		// Adding the sum column to the footer
		lTimeline = (Timeline) model.findObject(Queries.getRenteName("regressuvg"));
		lFooter.addIntegerField(lTimeline);
		// UVGZ
		lDataTable.addColumn(PrintMessages.getString("uvgz"), new PersonalAttributeValueGetter(
				personID, "unitvalue", congruence), null,
				(Timeline) model.findObject("regressuvz"));
		// Adding the sum column to the footer
		lTimeline = (Timeline) model.findObject(Queries.getRenteName("regressuvz"));
		lFooter.addIntegerField(lTimeline);
		// MV
		lDataTable.addColumn(PrintMessages.getString("mv"),
				new PersonalAttributeValueGetter(personID, "unitvalue", congruence),
				null, (Timeline) model.findObject("regressmv"));
		// Adding the sum column to the footer
		lTimeline = (Timeline) model.findObject(Queries.getRenteName("regressmv"));
		lFooter.addIntegerField(lTimeline);
		// BV
		lDataTable.addColumn(PrintMessages.getString("bv"),
				new PersonalAttributeValueGetter(personID, "unitvalue", congruence),
				null, (Timeline) model.findObject("regressbv"));
		// Adding the sum column to the footer
		lTimeline = (Timeline) model.findObject(Queries.getRenteName("regressbv"));
		lFooter.addIntegerField(lTimeline);
		// KV
		lDataTable.addColumn(PrintMessages.getString("kv"),
				new PersonalAttributeValueGetter(personID, "unitvalue", congruence),
				null, (Timeline) model.findObject("regresskv"));
		// Adding the sum column to the footer
		lTimeline = (Timeline) model.findObject(Queries.getRenteName("regresskv"));
		lFooter.addIntegerField(lTimeline);
		// Other
		lDataTable.addColumn(PrintMessages.getString(WEITERE),
				new PersonalAttributeValueGetter(personID, "unitvalue", congruence),
				null, (Timeline) model.findObject("regressother"));
		// Adding the sum column to the footer
		lTimeline = (Timeline) model.findObject(Queries.getRenteName("regressother"));
		lFooter.addIntegerField(lTimeline);
		//total
		lDataTable.addColumn(PrintMessages.getString(TOTAL_STR),
				new PersonalAttributeValueGetter(personID, "unitvalue", congruence),
				null, (Timeline) model.findObject("regress"));
		// Adding the sum column to the footer
		lTimeline = (Timeline) model.findObject(Queries.getRenteName("regress"));
		lFooter.addIntegerField(lTimeline);

		// The row count always comes from the billing date and the "damageincome" timeline,
		// whatever congruence is being printed.
		Calendar lBillingDate = model
				.findDate("billingdate");
		PeriodalTimeline lValue = (PeriodalTimeline) model
				.findObject("damageincome");
		lDataTable.setMaxRowCount(lBillingDate, lValue);
		// Descriptor column index into the data model: the year gets 0, ahv 1, and so on through
		// other at 7; total takes 8 because the last call uses i without incrementing it.
		int i = 0;
		// Creating the column table descriptor
		ColumnTableDescriptor lTableDesc = new ColumnTableDescriptor(
				lDataTable, 1, PrintMessages.getString(TOTAL_STR), 0,
				1);
		// Setting the columns
		// Year
		lTableDesc
				.addColumn(
						12,
						PrintMessages.getString("damage.jahr"), i++, 6, false, 2);
		// AHV &Co
		lTableDesc
				.addColumn(
						12,
						PrintMessages.getString("ahv"), i++, 1, true, 2);
		lTableDesc
				.addColumn(
						12,
						PrintMessages.getString("uvg"), i++, 1, true, 2);
		lTableDesc
				.addColumn(
						12,
						PrintMessages.getString("uvgz"), i++, 1, true, 2);
		lTableDesc
				.addColumn(
						12,
						PrintMessages.getString("mv"), i++, 1, true, 2);
		lTableDesc
				.addColumn(
						12,
						PrintMessages.getString("bv"), i++, 1, true, 2);
		lTableDesc
				.addColumn(
						12,
						PrintMessages.getString("kv"), i++, 1, true, 2);
		lTableDesc
				.addColumn(
						12,
						PrintMessages.getString(WEITERE), i++, 1, true, 2);
		lTableDesc
				.addColumn(
						12,
						PrintMessages.getString(TOTAL_STR), i, 1, true, 2);
		// Creating the table itself
		lBody.addObject(new PrintColumnTable(lBody, lTableDesc));
		// Line break after the table, so whatever the report adds next starts on a new line.
		lBody.addObject(new LineBreak(lBody));

		return lBody;
	}

	/**
	 * Recomputes the row count from the current billing date each time the panel is shown, then
	 * lets the table panel refresh itself.
	 */
	@Override
	public void aboutToBeShown() {
		Calendar bd = fManager.findDate("billingdate");
		PeriodalTimeline val = (PeriodalTimeline) fManager.findObject("damageincome");
		((PersonalYearTableModel) getDetailsTable().getModel()).setMaxRowCount(bd, val);
		getDetailsTable().aboutToBeShown();
	}

	private PersonalYearTablePanel ivjDetailsTable;

	/**
	 * Created once and reused, so initialize, aboutToBeShown, setPersonID and updateFromPrefs all
	 * work on the same table panel.
	 */
	private PersonalYearTablePanel getDetailsTable() {
		if (ivjDetailsTable == null) {
			ivjDetailsTable = new PersonalYearTablePanel();
			ivjDetailsTable.setName("DetailsTable");
		}
		return ivjDetailsTable;
	}

	/**
	 * Places the detail table in the center of a BorderLayout, so it fills the 507 by 350 panel.
	 */
	private void initialize() {
		setName("ReportsDamageDetailPanel");
		setLayout(new BorderLayout());
		setSize(507, 350);
		add(getDetailsTable(), "Center");
	}

	/**
	 * Instance print variant, built from fManager, fDamageKind and fPersonID; unlike the screen
	 * table it builds a fresh model and footer for each call.
	 */
	@Override
	protected PrinterObjectContainer printBody(PrintReport report)
			throws ReportPrinterException {
		PrinterObjectContainer body = new PrinterObjectContainer(report);
		ReportUtilities lUtil = new ReportUtilities(fManager);
		String category = null;
		if ("damageincome".equals(fDamageKind)) {
			category = PrintMessages.getString("death.auserwerb");
		} else if ("damagehouse".equals(fDamageKind)) {
			category = PrintMessages.getString("death.haushaltsfuhrung");
		} else if ("damagerente".equals(fDamageKind)) {
			category = PrintMessages.getString("death.ausrenten");
		} else if ("damagekonkret".equals(fDamageKind)) {
			category = PrintMessages.getString("details.konkreterbetrag");
		}
		ReportUtilities.printTitle(body, category + " - "
				+ PrintMessages.getString("insurances.overviewtitle"));

		// Fakturierungsbox
		lUtil.printBillingBox(body, fPersonID);

		// Getting the dataTable model
		RTFPersonalYearTableModel dataTable = new RTFPersonalYearTableModel();
		// Setting the footer
		RTFPersonalTableFooter lFooter = new RTFPersonalTableFooter(0);
		lFooter.setPerson(fPersonID);
		lFooter.setStartColumn(1);
		lFooter.setCongruence(fDamageKind);
		// Adding the sum fields of the footer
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
		lFooter.addIntegerField((Timeline) fManager.findObject(Queries
				.getRenteName("regress")));
		// The footer is attached only after all eight sum fields are in place.
		dataTable.setFooter(lFooter);
		// Creating and adding the columns
		// The year column
		dataTable.addColumn(PrintMessages.getString(DETAIL_YEAR),
				new PersonalAttributeValueGetter(fPersonID, "unit",
						null), null, (Timeline) fManager
						.findObject(fDamageKind));
		// AHV
		dataTable.addColumn(PrintMessages.getString("ahv"),
				new PersonalAttributeValueGetter(fPersonID,
						"unitvalue", fDamageKind), null,
				(Timeline) fManager.findObject("regressiv"));
		// UVG
		dataTable.addColumn(PrintMessages.getString("uvg"),
				new PersonalAttributeValueGetter(fPersonID,
						"unitvalue", fDamageKind), null,
				(Timeline) fManager.findObject("regressuvg"));
		// UVGZ
		dataTable.addColumn(PrintMessages.getString("uvgz"),
				new PersonalAttributeValueGetter(fPersonID,
						"unitvalue", fDamageKind), null,
				(Timeline) fManager.findObject("regressuvz"));
		// MV
		dataTable.addColumn(PrintMessages.getString("mv"),
				new PersonalAttributeValueGetter(fPersonID,
						"unitvalue", fDamageKind), null,
				(Timeline) fManager.findObject("regressmv"));
		// BV
		dataTable.addColumn(PrintMessages.getString("bv"),
				new PersonalAttributeValueGetter(fPersonID,
						"unitvalue", fDamageKind), null,
				(Timeline) fManager.findObject("regressbv"));
		// KV
		dataTable.addColumn(PrintMessages.getString("kv"),
				new PersonalAttributeValueGetter(fPersonID,
						"unitvalue", fDamageKind), null,
				(Timeline) fManager.findObject("regresskv"));
		// Other
		dataTable.addColumn(PrintMessages.getString(WEITERE),
				new PersonalAttributeValueGetter(fPersonID,
						"unitvalue", fDamageKind), null,
				(Timeline) fManager.findObject("regressother"));
		// total
		dataTable.addColumn(PrintMessages.getString(TOTAL_STR),
				new PersonalAttributeValueGetter(fPersonID,
						"unitvalue", fDamageKind), null,
				(Timeline) fManager.findObject("regress"));
		// Same row count rule as the static variant: billing date against the "damageincome"
		// timeline.
		Calendar bd = fManager.findDate("billingdate");
		PeriodalTimeline val = (PeriodalTimeline) fManager
				.findObject("damageincome");
		dataTable.setMaxRowCount(bd, val);
		// Same index trace as the static variant: year at 0, the value columns at 1 to 7, total at
		// 8.
		int i = 0;
		// Creating the column table descriptor
		ColumnTableDescriptor dsc = new ColumnTableDescriptor(dataTable, 1,
				PrintMessages.getString(TOTAL_STR), 0,
				1);
		// Setting the columns
		// Year
		dsc.addColumn(12, PrintMessages.getString("damage.jahr"), i++, 6,
				false, 2);
		// AHV &Co
		dsc.addColumn(12, PrintMessages.getString("ahv"), i++, 1, true,
				2);
		dsc.addColumn(12, PrintMessages.getString("uvg"), i++, 1, true,
				2);
		dsc.addColumn(12, PrintMessages.getString("uvgz"), i++, 1, true,
				2);
		dsc.addColumn(12, PrintMessages.getString("mv"), i++, 1, true,
				2);
		dsc.addColumn(12, PrintMessages.getString("bv"), i++, 1, true,
				2);
		dsc.addColumn(12, PrintMessages.getString("kv"), i++, 1, true,
				2);
		dsc.addColumn(12, PrintMessages.getString(WEITERE), i++, 1, true,
				2);
		dsc.addColumn(12, PrintMessages.getString(TOTAL_STR), i, 1, true,
				2);
		// Creating the table itself
		PrintColumnTable ctable = new PrintColumnTable(body, dsc);
		body.addObject(ctable);
		body.addObject(new LineBreak(body));

		return body;
	}

	/**
	 * @param kind
	 */
	public void setDamageKind(String kind) {
		// Only stores the kind; the screen columns use it at the next updateFromPrefs and printing
		// at the next printBody.
		fDamageKind = kind;
	}

	/**
	 * @param personID
	 */
	public void setPersonID(String personID) {
		// The row count is refreshed before the person is stored and handed to the table, so the
		// table is set up with the current billing date by the time it receives the person.
		Calendar bd = fManager.findDate("billingdate");
		PeriodalTimeline val = (PeriodalTimeline) fManager.findObject("damageincome");
		((PersonalYearTableModel) getDetailsTable().getModel()).setMaxRowCount(bd, val);
		fPersonID = personID;
		getDetailsTable().setPerson(personID);
	}

	/*
	 * @see ifactory.leonardo.gui.ObjectSpacePanel#updateFromPrefs()
	 */
	@Override
	public void updateFromPrefs() {
		// The superclass runs first, and the table gets the manager before its footer and columns
		// are added, since the lookups below go through fManager.
		super.updateFromPrefs();
		getDetailsTable().setManager(fManager);
		getDetailsTable().addFooter();
		PersonalTableFooter lFooter = getDetailsTable().getFooter();
		lFooter.setAera(0);
		lFooter.setTitle(ReportMessages.getString(TOTAL_STR));
		lFooter.setCongruence(fDamageKind);
		// Year column timeline, looked up directly by the damage kind and given no footer field.
		Timeline lTimeline = (Timeline) fManager.findObject(fDamageKind);
		getDetailsTable().addPersonalAttributeValueColumn(
				null,
				lTimeline,
				ReportMessages.getString(DETAIL_YEAR),
				"unit",
				null,
				Color.white);
		// Set after the year column is added; sums start at column 1, the first value column.
		lFooter.setStartColumn(1);
		// On screen, each value column and its footer field share one Timeline object from
		// Queries.getRenteName, unlike printing, where the columns use the plain names.
		lTimeline = (Timeline) fManager.findObject(Queries.getRenteName("regressiv"));
		getDetailsTable().addPersonalAttributeValueColumn(
				null,
				lTimeline,
				ReportMessages.getString("ahv"),
				"unitvalue",
				fDamageKind,
				Color.white);
		lFooter.addIntegerField(lTimeline);
		lTimeline = (Timeline) fManager.findObject(Queries.getRenteName("regressuvg"));
		getDetailsTable().addPersonalAttributeValueColumn(
				null,
				lTimeline,
				ReportMessages.getString("uvg"),
				"unitvalue",
				fDamageKind,
				Color.white);
		lFooter.addIntegerField(lTimeline);
		lTimeline = (Timeline) fManager.findObject(Queries.getRenteName("regressuvz"));
		getDetailsTable().addPersonalAttributeValueColumn(
				null,
				lTimeline,
				ReportMessages.getString("uvgz"),
				"unitvalue",
				fDamageKind,
				Color.white);
		lFooter.addIntegerField(lTimeline);
		lTimeline = (Timeline) fManager.findObject(Queries.getRenteName("regressmv"));
		getDetailsTable().addPersonalAttributeValueColumn(
				null,
				lTimeline,
				ReportMessages.getString("mv"),
				"unitvalue",
				fDamageKind,
				Color.white);
		lFooter.addIntegerField(lTimeline);
		lTimeline = (Timeline) fManager.findObject(Queries.getRenteName("regressbv"));
		getDetailsTable().addPersonalAttributeValueColumn(
				null,
				lTimeline,
				ReportMessages.getString("bv"),
				"unitvalue",
				fDamageKind,
				Color.white);
		lFooter.addIntegerField(lTimeline);
		lTimeline = (Timeline) fManager.findObject(Queries.getRenteName("regresskv"));
		getDetailsTable().addPersonalAttributeValueColumn(
				null,
				lTimeline,
				ReportMessages.getString("kv"),
				"unitvalue",
				fDamageKind,
				Color.white);
		lFooter.addIntegerField(lTimeline);
		lTimeline = (Timeline) fManager.findObject(Queries.getRenteName("regressother"));
		getDetailsTable().addPersonalAttributeValueColumn(
				null,
				lTimeline,
				ReportMessages.getString(WEITERE),
				"unitvalue",
				fDamageKind,
				Color.white);
		lFooter.addIntegerField(lTimeline);
		// Total comes last, matching the eighth column in the print layouts.
		lTimeline = (Timeline) fManager.findObject(Queries
				.getRenteName("regress"));
		getDetailsTable().addPersonalAttributeValueColumn(
				null,
				lTimeline,
				ReportMessages.getString(TOTAL_STR),
				"unitvalue",
				fDamageKind,
				Color.white);
		lFooter.addIntegerField(lTimeline);
	}
}
