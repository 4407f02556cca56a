/*
 * Shows and prints, for one person and one damage kind, a per-year table of age, duration, yearly
 * loss value and capitalization factor, with a footer. updateFromPrefs builds the on-screen table
 * and its footer, and setPersonID and aboutToBeShown set the table's row offset. The two printBody
 * methods build the same printed body: a title and billing box when method B is active, then an
 * RTF table model with the same four attributes and a column descriptor. Every path looks up its
 * timeline in the manager under fDamageKind. So setDamageKind must be called before
 * updateFromPrefs, setPersonID or printing, or the default "damageincome" is used.
 */
package ifactory.leonardo.gui.masks.report;

import com.calbetra.leonardo.gui.messages.PrintMessages;
import com.calbetra.leonardo.gui.messages.ReportMessages;

import ifactory.leonardo.gui.ObjectSpacePanel;
import ifactory.leonardo.gui.PersonalTableFooter;
import ifactory.leonardo.gui.PersonalYearTablePanel;
import ifactory.leonardo.model.ObjectSpaceManager;
import ifactory.leonardo.model.PeriodalTimeline;
import ifactory.leonardo.model.Timeline;
import ifactory.leonardo.printing.ReportUtilities;
import ifactory.leonardo.rtf.RTFPersonalTableFooter;
import ifactory.leonardo.table.PersonalAttributeValueGetter;
import ifactory.leonardo.table.PersonalYearTableModel;
import ifactory.leonardo.table.RTFPersonalYearTableModel;
import ifactory.printing.ChangeFont;
import ifactory.printing.ColumnTableDescriptor;
import ifactory.printing.LineBreak;
import ifactory.printing.PrintColumnTable;
import ifactory.printing.PrintReport;
import ifactory.printing.PrintSimpleText;
import ifactory.printing.PrinterObjectContainer;
import ifactory.printing.PrinterObjectParent;
import ifactory.printing.ReportPrinter;
import ifactory.printing.ReportPrinterException;

import java.awt.BorderLayout;
import java.awt.Color;

import javax.swing.JOptionPane;

public class FutureIncomeDetailDeathPanel extends ObjectSpacePanel {
	/**
	 * Heading keys for the four columns; printing resolves them through PrintMessages and the
	 * screen table through ReportMessages.
	 */
	private static final String DETAIL_FACTORS = "detail.factors";
	private static final String DETAIL_VERSORGUNGSAUSFALL = "detail.versorgungsausfall";
	private static final String DETAIL_YEAR = "detail.year";
	private static final String DETAIL_AGE = "detail.age";
	private PersonalYearTablePanel ivjDetailsTable = null;
	/**
	 * Serves both as the key of the timeline in the manager and as the congruence given to the
	 * footer and to the futureyearvalue getter.
	 */
	private java.lang.String fDamageKind = "damageincome";
	/**
	 * Stays null until setPersonID is called, so printBody run before that builds its table and
	 * footer with a null person.
	 */
	private java.lang.String fPersonID;

	public FutureIncomeDetailDeathPanel() {
		super();
		initialize();
	}
	/**
	 * Static counterpart of the instance printBody: congruence plays the role of fDamageKind and
	 * personID of fPersonID, and model replaces the inherited manager.
	 */
	public static PrinterObjectContainer printBody(ObjectSpaceManager model, PrinterObjectParent parent, String congruence, int era, String personID) {
		ReportUtilities lUtil = new ReportUtilities(model);
		PrinterObjectContainer lBody = new PrinterObjectContainer(parent);
		// Title and billing box appear only under method B; otherwise the body begins directly
		// with the table.
		if (model.isActiveMethodB()) {
			lBody.addObject(new ChangeFont(lBody, ReportPrinter.FONT_TITLE1));
			String category = null;
			// Maps the four known kinds to a category heading; any other value leaves category
			// null, which string concatenation prints as the text null.
			if ("damageincome".equals(congruence)) {
				category = PrintMessages.getString("death.auserwerb");
			} else if ("damagehouse".equals(congruence)) {
				category = PrintMessages.getString("death.haushaltsfuhrung");
			} else if ("damagerente".equals(congruence)) {
				category = PrintMessages.getString("death.ausrenten");
			} else if ("damagekonkret".equals(congruence)) {
				category = PrintMessages.getString("details.konkreterbetrag");
			}
			PrintSimpleText text = new PrintSimpleText(lBody, category + " - " + PrintMessages.getString("death.ausfall"));
			lBody.addObject(text);
			LineBreak lbrk = new LineBreak(lBody);
			lBody.addObject(lbrk);
			lUtil.printBillingBox(lBody, personID);
		}
		// Each column reads one personal attribute over the timeline stored under congruence; only
		// the yearly-value getter gets the congruence, and the others pass null.
		RTFPersonalYearTableModel lDataTable = new RTFPersonalYearTableModel();
		lDataTable.addColumn(PrintMessages.getString(FutureIncomeDetailDeathPanel.DETAIL_AGE),
				new PersonalAttributeValueGetter(personID, "age", null),
				null, (Timeline) model.findObject(congruence));
		lDataTable.addColumn(PrintMessages.getString(FutureIncomeDetailDeathPanel.DETAIL_YEAR),
				new PersonalAttributeValueGetter(personID, "futureduration", null),
				null, (Timeline) model.findObject(congruence));
		lDataTable.addColumn(PrintMessages.getString(FutureIncomeDetailDeathPanel.DETAIL_VERSORGUNGSAUSFALL),
				new PersonalAttributeValueGetter(personID, "futureyearvalue", congruence),
				null, (Timeline) model.findObject(congruence));
		lDataTable.addColumn(PrintMessages.getString(FutureIncomeDetailDeathPanel.DETAIL_FACTORS),
				new PersonalAttributeValueGetter(personID, "yearcapfactor", null),
				null, (Timeline) model.findObject(congruence));
		lDataTable.setPerson(personID);
		// The object found under congruence is cast to PeriodalTimeline here, so a plain Timeline
		// stored under that key fails with ClassCastException.
		lDataTable.setRowOffset((PeriodalTimeline) model.findObject(congruence));
		RTFPersonalTableFooter lFooter = new RTFPersonalTableFooter(1);
		lFooter.setPerson(personID);
		// Start column 2 is the index of the yearly-value column in this four-column table (age 0,
		// year 1, value 2, factors 3).
		lFooter.setStartColumn(2);
		lFooter.setCongruence(congruence);
		lFooter.addIntegerField((PeriodalTimeline) model.findObject(congruence));
		lFooter.addCapFactorField((PeriodalTimeline) model.findObject(congruence));
		lDataTable.setFooter(lFooter);
		// i supplies data indices 0, 1, 2 and 3; the last call passes i without incrementing, so
		// the factors column reads index 3.
		int i = 0;
		ColumnTableDescriptor dsc = new ColumnTableDescriptor(lDataTable, 1,
				PrintMessages.getString("damage.kapitalisiert"), 0, 2);
		dsc.addColumn(16, PrintMessages.getString("damage.alter"), i++, 0, false, 2);
		dsc.addColumn(16, PrintMessages.getString("damage.jahr"), i++, 6, false, 2);
		dsc.addColumn(16, PrintMessages.getString("damage.versorgungsausfall"), i++, 1, true, 2);
		dsc.addColumn(16, PrintMessages.getString("damage.faktoren"), i, 5, true, 2);
		// The font switches from title to text right before the table, so the heading above stays
		// in the title font.
		PrintColumnTable ctable = new PrintColumnTable(lBody, dsc);
		lBody.addObject(new ChangeFont(lBody, ReportPrinter.FONT_TEXT));
		lBody.addObject(ctable);
		return lBody;
	}
	/**
	 * Sets the row offset of the details table before the panel is shown.
	 */
	@Override
	public void aboutToBeShown() {
		// Refreshes the row offset each time the panel is shown, from the timeline stored under
		// the current damage kind.
		PeriodalTimeline val = (PeriodalTimeline) fManager.findObject(fDamageKind);
		((PersonalYearTableModel) getDetailsTable().getModel()).setRowOffset(val);
		// Forwarded after the offset is set, so the embedded table is shown with the offset of the
		// current damage kind.
		getDetailsTable().aboutToBeShown();
	}
	/**
	 * Return the DetailsTable property value.
	 * @return ifactory.leonardo.gui.PersonalYearTablePanel
	 */
	private PersonalYearTablePanel getDetailsTable() {
		// Created lazily; initialize calls this first, so the instance placed in the layout is the
		// same one every other method configures.
		if (ivjDetailsTable == null) {
			ivjDetailsTable = new PersonalYearTablePanel();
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
		add(getDetailsTable(), "Center");
	}
	/**
	 * Not yet implemented; only shows an information dialog.
	 */
	@Override
	public void printAllPages() {
		// Only informs the user; nothing is printed.
		JOptionPane.showMessageDialog(
			this,
			"Printing all pages is not yet implemented for this Panel",
			"Not Yet Implemented",
			JOptionPane.INFORMATION_MESSAGE);
	}
	/**
	 * Same layout as the static printBody, but built from the panel's fields and attached to the
	 * given report.
	 */
	@Override
	protected PrinterObjectContainer printBody(
		PrintReport report) throws ReportPrinterException {
		ReportUtilities lUtil = new ReportUtilities(fManager);
		PrinterObjectContainer body = new PrinterObjectContainer(report);
		if (fManager.isActiveMethodB()) {
			body.addObject(new ChangeFont(body, ReportPrinter.FONT_TITLE1));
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
			PrintSimpleText text = new PrintSimpleText(body, category + " - " + PrintMessages.getString("death.ausfall"));
			body.addObject(text);
			LineBreak lbrk = new LineBreak(body);
			body.addObject(lbrk);
			lUtil.printBillingBox(body, fPersonID);
		}
		RTFPersonalYearTableModel dataTable = new RTFPersonalYearTableModel();
		dataTable.addColumn(PrintMessages.getString("detail.age"),
		new PersonalAttributeValueGetter(fPersonID, "age", null),
		null, (Timeline) fManager.findObject(fDamageKind));
		dataTable.addColumn(PrintMessages.getString("detail.year"),
		new PersonalAttributeValueGetter(fPersonID, "futureduration", null),
		null, (Timeline) fManager.findObject(fDamageKind));
		dataTable.addColumn(PrintMessages.getString("detail.versorgungsausfall"),
		new PersonalAttributeValueGetter(fPersonID, "futureyearvalue", fDamageKind),
		null, (Timeline) fManager.findObject(fDamageKind));
		dataTable.addColumn(PrintMessages.getString("detail.factors"),
		new PersonalAttributeValueGetter(fPersonID, "yearcapfactor", null),
		null, (Timeline) fManager.findObject(fDamageKind));
		// Looked up once for the row offset; the column and footer calls repeat the same lookup.
		PeriodalTimeline val = (PeriodalTimeline) fManager.findObject(fDamageKind);
		dataTable.setPerson(fPersonID);
		dataTable.setRowOffset(val);
		RTFPersonalTableFooter lFooter = new RTFPersonalTableFooter(1);
		lFooter.setPerson(fPersonID);
		lFooter.setStartColumn(2);
		lFooter.setCongruence(fDamageKind);
		lFooter.addIntegerField((PeriodalTimeline) fManager.findObject(fDamageKind));
		lFooter.addCapFactorField((PeriodalTimeline) fManager.findObject(fDamageKind));
		dataTable.setFooter(lFooter);
		int i = 0;
		ColumnTableDescriptor dsc = new ColumnTableDescriptor(dataTable, 1,
				PrintMessages.getString("damage.kapitalisiert"), 0, 2);
		dsc.addColumn(16, PrintMessages.getString("damage.alter"), i++, 0, false, 2);
		dsc.addColumn(16, PrintMessages.getString("damage.jahr"), i++, 6, false, 2);
		dsc.addColumn(16, PrintMessages.getString("damage.versorgungsausfall"), i++, 1, true, 2);
		dsc.addColumn(16, PrintMessages.getString("damage.faktoren"), i, 5, true, 2);
		PrintColumnTable ctable = new PrintColumnTable(body, dsc);
		body.addObject(new ChangeFont(body, ReportPrinter.FONT_TEXT));
		body.addObject(ctable);
		return body;
	}
	/**
	 * Only stores the kind; columns and footer already built by updateFromPrefs keep the kind that
	 * was current when it ran.
	 */
	public void setDamageKind(java.lang.String kind) {
		fDamageKind = kind;
	}
	/**
	 * Needs the inherited manager to be set, because the row offset is reloaded from the timeline
	 * of the current kind.
	 */
	public void setPersonID(java.lang.String personID) {
		fPersonID = personID;
		getDetailsTable().setPerson(personID);
		PeriodalTimeline val = (PeriodalTimeline) fManager.findObject(fDamageKind);
		((PersonalYearTableModel) getDetailsTable().getModel()).setRowOffset(val);
	}
	@Override
	public void updateFromPrefs() {
		// The superclass runs first; afterwards the manager is handed to the table before any
		// column is added.
		super.updateFromPrefs();
		getDetailsTable().setManager(fManager);
		getDetailsTable().addPersonalAttributeValueColumn(null,
			(Timeline) fManager.findObject(fDamageKind),
			ReportMessages.getString(FutureIncomeDetailDeathPanel.DETAIL_AGE),
			"age",
			null,
			Color.white);
		getDetailsTable().addPersonalAttributeValueColumn(null,
			(Timeline) fManager.findObject(fDamageKind),
			ReportMessages.getString(FutureIncomeDetailDeathPanel.DETAIL_YEAR),
			"futureduration",
			null,
			Color.white);
		getDetailsTable().addPersonalAttributeValueColumn(
			null,
			(Timeline) fManager.findObject(fDamageKind),
			ReportMessages.getString(FutureIncomeDetailDeathPanel.DETAIL_VERSORGUNGSAUSFALL),
			"futureyearvalue",
			null,
			Color.white);
		// The factors column alone uses the float variant; the other three use the plain attribute
		// column.
		getDetailsTable().addPersonalFloatAttributeValueColumn(
			null,
			(Timeline) fManager.findObject(fDamageKind),
			ReportMessages.getString(FutureIncomeDetailDeathPanel.DETAIL_FACTORS),
			"yearcapfactor",
			null,
			Color.white);
		// The congruence is set before addFooter, so the footer is created for the current damage
		// kind.
		getDetailsTable().setCongruence(fDamageKind);
		getDetailsTable().addFooter();
		PersonalTableFooter lFooter = getDetailsTable().getFooter();
		// Same start column as the printed footer, so the sums line up under the yearly-value
		// column.
		lFooter.setStartColumn(2);
		lFooter.setAera(1);
		lFooter.setTitle(ReportMessages.getString("kapitalisiert"));
		lFooter.setCongruence(fDamageKind);
		lFooter.addIntegerField((PeriodalTimeline) fManager.findObject(fDamageKind));
		lFooter.addCapFactorField((PeriodalTimeline) fManager.findObject(fDamageKind));
	}
}
