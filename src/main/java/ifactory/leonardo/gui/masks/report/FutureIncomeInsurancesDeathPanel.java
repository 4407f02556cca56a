/*
 * Builds one table of a person's future years in two forms: a Swing panel for the screen and a
 * printable report body. Each row shows age, duration, a value from each of eight regress
 * timelines and a capitalisation factor, with a footer of summed fields. The same column layout is
 * built three times: in the static printBody from explicit arguments, in the instance printBody
 * from fDamageKind and fPersonID, and in updateFromPrefs for the on-screen PersonalYearTablePanel.
 * The instance printBody, setPersonID, aboutToBeShown and updateFromPrefs all look up objects
 * through the inherited fManager, using the current damage-kind key. Call setDamageKind before
 * setPersonID or updateFromPrefs, because both read that key when they run.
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

/**
 * A Panel showing the future damages part of a report
 */
public class FutureIncomeInsurancesDeathPanel extends ObjectSpacePanel {
    private static final String DETAIL_AGE = "detail.age"; //$NON-NLS-1$

    private static final String DETAIL_YEAR = "detail.year"; //$NON-NLS-1$

    private static final String DETAIL_FACTORS = "detail.factors"; //$NON-NLS-1$

    private static final String TOTAL_STR = "total"; //$NON-NLS-1$

    private static final String WEITERE = "weitere"; //$NON-NLS-1$

    /**
     * Key of the congruence timeline that supplies age, duration and factor rows. It is also
     * passed as the congruence argument to every value getter and to the footer. The default
     * "damageincome" selects the first branch of the method-B title.
     */
    private String fDamageKind = "damageincome"; //$NON-NLS-1$

    /**
     * Set only through setPersonID, so it is null until that call. The instance printBody then
     * passes null to the value getters, footer and billing box.
     */
    private String fPersonID;

    /**
     * Created lazily by getDetailsTable; always reach it through that method so only one instance
     * exists.
     */
    private PersonalYearTablePanel ivjDetailsTable;

    /**
     * Only the layout is built here; no columns exist until updateFromPrefs adds them.
     */
    public FutureIncomeInsurancesDeathPanel() {
        super();
        initialize();
    }

    /**
     * Builds the same printable content as the instance printBody, but takes the model, congruence
     * key and person from its arguments instead of fields. Any column change must be made here, in
     * the instance printBody and in updateFromPrefs to keep screen and print aligned.
     */
    public static PrinterObjectContainer printBody(ObjectSpaceManager model,
            PrinterObjectParent parent, String congruence, int era,
            String personID) {
        ReportUtilities lUtil = new ReportUtilities(model);
        PrinterObjectContainer lBody = new PrinterObjectContainer(parent);
        // When the model reports method B as active, a title-font heading, a line break and the
        // person's billing box come before the table. Otherwise the body holds only the table.
        if (model.isActiveMethodB()) { // print method B
            lBody.addObject(new ChangeFont(lBody,
                    ReportPrinter.FONT_TITLE1));
            // If congruence matches none of the four keys, category stays null, and Java string
            // concatenation renders it as the text null in the heading.
            String category = null;
            if ("damageincome".equals(congruence)) {
                category = PrintMessages.getString("death.auserwerb");
            } else if ("damagehouse".equals(congruence)) {
                category = PrintMessages.getString("death.haushaltsfuhrung");
            } else if ("damagerente".equals(congruence)) {
                category = PrintMessages.getString("death.ausrenten");
            } else if ("damagekonkret".equals(congruence)) {
                category = PrintMessages.getString("details.konkreterbetrag");
            }
            lBody.addObject(new PrintSimpleText(lBody, category + " - "
                    + PrintMessages.getString("insurances.overviewtitle"))); //$NON-NLS-1$ //$NON-NLS-2$
            LineBreak lBreak = new LineBreak(lBody);
            lBody.addObject(lBreak);
            lUtil.printBillingBox(lBody, personID);
        }
        // Columns are added in a fixed order that the ColumnTableDescriptor below addresses by
        // index: age 0, year 1, the eight value columns 2 to 9, factor 10.
        RTFPersonalYearTableModel lTable = new RTFPersonalYearTableModel();
        // Age and future duration have no congruence argument (null) on their getter and take
        // their rows from the congruence timeline itself.
        lTable.addColumn(PrintMessages.getString("detail.age"), //$NON-NLS-1$
                new PersonalAttributeValueGetter(personID, "age", null), null, //$NON-NLS-1$
                (Timeline) model.findObject(congruence));
        lTable
                .addColumn(
                        PrintMessages.getString("detail.year"), //$NON-NLS-1$
                        new PersonalAttributeValueGetter(personID,
                                "futureduration", null), null, //$NON-NLS-1$
                        (Timeline) model.findObject(congruence));
        // This and the next seven columns all read "futureyearvalue" for the same congruence. Only
        // the timeline passed last differs, so that timeline alone decides what each column shows.
        lTable
                .addColumn(
                        PrintMessages.getString("ahv"), //$NON-NLS-1$
                        new PersonalAttributeValueGetter(personID,
                                "futureyearvalue", congruence), null, //$NON-NLS-1$
                        (Timeline) model.findObject("regressiv"));
        lTable
                .addColumn(
                        PrintMessages.getString("uvg"), //$NON-NLS-1$
                        new PersonalAttributeValueGetter(personID,
                                "futureyearvalue", congruence), null, //$NON-NLS-1$
                        (Timeline) model.findObject("regressuvg"));
        lTable.addColumn(PrintMessages.getString("uvgz"), //$NON-NLS-1$
                new PersonalAttributeValueGetter(personID, "futureyearvalue", //$NON-NLS-1$
                        congruence), null, (Timeline) model
                        .findObject("regressuvz"));
        lTable
                .addColumn(
                        PrintMessages.getString("mv"), //$NON-NLS-1$
                        new PersonalAttributeValueGetter(personID,
                                "futureyearvalue", congruence), null, //$NON-NLS-1$
                        (Timeline) model.findObject("regressmv"));
        lTable
                .addColumn(
                        PrintMessages.getString("bv"), //$NON-NLS-1$
                        new PersonalAttributeValueGetter(personID,
                                "futureyearvalue", congruence), null, //$NON-NLS-1$
                        (Timeline) model.findObject("regressbv"));
        lTable
                .addColumn(
                        PrintMessages.getString("kv"), //$NON-NLS-1$
                        new PersonalAttributeValueGetter(personID,
                                "futureyearvalue", congruence), null, //$NON-NLS-1$
                        (Timeline) model.findObject("regresskv"));
        lTable.addColumn(PrintMessages.getString("weitere"), //$NON-NLS-1$
                new PersonalAttributeValueGetter(personID, "futureyearvalue", //$NON-NLS-1$
                        congruence), null, (Timeline) model
                        .findObject("regressother"));
        // The total column reads the "regress" timeline, not a sum of the columns above.
        lTable.addColumn(PrintMessages.getString("total"), //$NON-NLS-1$
                new PersonalAttributeValueGetter(personID, "futureyearvalue", //$NON-NLS-1$
                        congruence), null, (Timeline) model
                        .findObject("regress"));
        // Its header comes from ReportMessages, while every other header here comes from
        // PrintMessages.
        lTable
                .addColumn(
                        ReportMessages.getString("detail.factors"), //$NON-NLS-1$
                        new PersonalAttributeValueGetter(personID,
                                "yearcapfactor", congruence), null,
                        (Timeline) model.findObject(congruence));
        lTable.setPerson(personID);
        // The cast requires the congruence timeline to be a PeriodalTimeline; any other type
        // throws ClassCastException here.
        lTable.setRowOffset((PeriodalTimeline) model.findObject(congruence));
        // Start column 2 is the model index of the first value column, after age and year.
        RTFPersonalTableFooter lFooter = new RTFPersonalTableFooter(1);
        lFooter.setPerson(personID);
        lFooter.setStartColumn(2);
        lFooter.setCongruence(congruence);
        // Seven footer fields are QuerySum objects looked up by the rente name of each value
        // column's timeline, in the same order as the columns.
        lFooter.addIntegerField((QuerySum) model.findObject(Queries
                .getRenteName("regressiv"))); //$NON-NLS-1$
        lFooter.addIntegerField((QuerySum) model.findObject(Queries
                .getRenteName("regressuvg"))); //$NON-NLS-1$
        lFooter.addIntegerField((QuerySum) model.findObject(Queries
                .getRenteName("regressuvz"))); //$NON-NLS-1$
        lFooter.addIntegerField((QuerySum) model.findObject(Queries
                .getRenteName("regressmv"))); //$NON-NLS-1$
        lFooter.addIntegerField((QuerySum) model.findObject(Queries
                .getRenteName("regressbv"))); //$NON-NLS-1$
        lFooter.addIntegerField((QuerySum) model.findObject(Queries
                .getRenteName("regresskv"))); //$NON-NLS-1$
        lFooter.addIntegerField((QuerySum) model.findObject(Queries
                .getRenteName("regressother"))); //$NON-NLS-1$
        // This eighth field, for "regress", is cast to Timeline rather than QuerySum. With the
        // cap-factor field after it, the footer holds nine fields, matching columns 2 to 10.
        lFooter.addIntegerField((Timeline) model.findObject(Queries
                .getRenteName("regress"))); //$NON-NLS-1$
        lFooter.addCapFactorField((Timeline) model.findObject(congruence));
        lTable.setFooter(lFooter);
        // i is the model column index for each printed column. It counts 0 to 9 through the ten
        // i++ calls, and the factor column uses it unincremented as 10.
        int i = 0;
        ColumnTableDescriptor dsc = new ColumnTableDescriptor(lTable, 1,
                PrintMessages.getString("damage.kapitalisiert"), //$NON-NLS-1$
                0, 2);
        // Printed headers come from the damage.* keys, unlike the detail.* keys used for the model
        // columns. Widths are 8 for age, year and factor and 10 for each value column.
        dsc.addColumn(8, PrintMessages.getString("damage.alter"), i++, 0, //$NON-NLS-1$
                false, 2);
        dsc.addColumn(8, PrintMessages.getString("damage.jahr"), i++, 6, false, //$NON-NLS-1$
                2);
        dsc.addColumn(10, PrintMessages.getString("ahv"), i++, 1, true, 2); //$NON-NLS-1$
        dsc.addColumn(10, PrintMessages.getString("uvg"), i++, 1, true, 2); //$NON-NLS-1$
        dsc.addColumn(10, PrintMessages.getString("uvgz"), i++, 1, true, 2); //$NON-NLS-1$
        dsc.addColumn(10, PrintMessages.getString("mv"), i++, 1, true, 2); //$NON-NLS-1$
        dsc.addColumn(10, PrintMessages.getString("bv"), i++, 1, true, 2); //$NON-NLS-1$
        dsc.addColumn(10, PrintMessages.getString("kv"), i++, 1, true, 2); //$NON-NLS-1$
        dsc.addColumn(10, PrintMessages.getString("weitere"), i++, 1, true, 2); //$NON-NLS-1$
        dsc.addColumn(10, PrintMessages.getString("total"), i++, 1, true, 2); //$NON-NLS-1$
        dsc.addColumn(8, ReportMessages.getString("detail.factors"), i, 5, //$NON-NLS-1$
                true, 2);
        // The font switches back from the title font before the table is added. Without this, a
        // method-B table would print in the title font.
        lBody
                .addObject(new ChangeFont(lBody, ReportPrinter.FONT_TEXT));
        lBody.addObject(new PrintColumnTable(lBody, dsc));
        return lBody;
    }

    /**
     * Looks up the timeline under the current damage kind again and reapplies it as row offset
     * before delegating. This way a kind set after setPersonID still takes effect when the panel
     * is shown.
     */
    @Override
    public void aboutToBeShown() {
        PeriodalTimeline val = (PeriodalTimeline) fManager.findObject(fDamageKind);
        ((PersonalYearTableModel) getDetailsTable().getModel())
                .setRowOffset(val);
        getDetailsTable().aboutToBeShown();
    }

    /**
     * Return the DetailsTable property value.
     * 
     * @return PersonalYearTablePanel
     */
    private PersonalYearTablePanel getDetailsTable() {
        // Every caller, including initialize, goes through this check, so the panel is created
        // once and then reused.
        if (ivjDetailsTable == null) {
            ivjDetailsTable = new PersonalYearTablePanel();
            ivjDetailsTable.setName("DetailsTable"); //$NON-NLS-1$
        }
        return ivjDetailsTable;
    }

    /**
     * Initialize the class.
     */
    private void initialize() {
        // The details table fills the center of the border layout; the fixed size is only the
        // starting size of the panel.
        setName("ReportsDamageDetailPanel"); //$NON-NLS-1$
        setLayout(new java.awt.BorderLayout());
        setSize(507, 350);
        add(getDetailsTable(), "Center"); //$NON-NLS-1$

    }

    /**
     * Mirrors the static printBody line for line, using fManager, fDamageKind and fPersonID in
     * place of the arguments.
     */
    @Override
    protected PrinterObjectContainer printBody(PrintReport report)
            throws ReportPrinterException {
        ReportUtilities lUtil = new ReportUtilities(fManager);
        PrinterObjectContainer body = new PrinterObjectContainer(report);
        // The heading and billing box depend on the method-B flag of the manager at print time,
        // not when the panel was built.
        if (fManager.isActiveMethodB()) { // print method B
            body.addObject(new ChangeFont(body,
                    ReportPrinter.FONT_TITLE1));
            // An unrecognised fDamageKind leaves category null and prints the text null before the
            // separator.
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
            PrintSimpleText text = new PrintSimpleText(body, category + " - "
                    + PrintMessages.getString("insurances.overviewtitle")); //$NON-NLS-1$ //$NON-NLS-2$
            body.addObject(text);
            LineBreak lbrk = new LineBreak(body);
            body.addObject(lbrk);
            lUtil.printBillingBox(body, fPersonID);
        }
        // Column order again has to match the indices 0 to 10 used by the descriptor further down.
        RTFPersonalYearTableModel dataTable = new RTFPersonalYearTableModel();
        dataTable.addColumn(PrintMessages.getString("detail.age"), //$NON-NLS-1$
                new PersonalAttributeValueGetter(fPersonID, "age", null), //$NON-NLS-1$
                null, (Timeline) fManager.findObject(fDamageKind));
        dataTable.addColumn(PrintMessages.getString("detail.year"), //$NON-NLS-1$
                new PersonalAttributeValueGetter(fPersonID, "futureduration", //$NON-NLS-1$
                        null), null, (Timeline) fManager.findObject(fDamageKind));
        // The eight value columns differ only in the timeline they read; the attribute and
        // congruence are the same for all of them.
        dataTable.addColumn(PrintMessages.getString("ahv"), //$NON-NLS-1$
                new PersonalAttributeValueGetter(fPersonID, "futureyearvalue", //$NON-NLS-1$
                        fDamageKind), null, (Timeline) fManager
                        .findObject("regressiv")); //$NON-NLS-1$
        dataTable.addColumn(PrintMessages.getString("uvg"), //$NON-NLS-1$
                new PersonalAttributeValueGetter(fPersonID, "futureyearvalue", //$NON-NLS-1$
                        fDamageKind), null, (Timeline) fManager
                        .findObject("regressuvg")); //$NON-NLS-1$
        dataTable.addColumn(PrintMessages.getString("uvgz"), //$NON-NLS-1$
                new PersonalAttributeValueGetter(fPersonID, "futureyearvalue", //$NON-NLS-1$
                        fDamageKind), null, (Timeline) fManager
                        .findObject("regressuvz")); //$NON-NLS-1$
        dataTable
                .addColumn(
                        PrintMessages.getString("mv"), //$NON-NLS-1$
                        new PersonalAttributeValueGetter(fPersonID,
                                "futureyearvalue", fDamageKind), null, //$NON-NLS-1$
                        (Timeline) fManager.findObject("regressmv")); //$NON-NLS-1$
        dataTable
                .addColumn(
                        PrintMessages.getString("bv"), //$NON-NLS-1$
                        new PersonalAttributeValueGetter(fPersonID,
                                "futureyearvalue", fDamageKind), null, //$NON-NLS-1$
                        (Timeline) fManager.findObject("regressbv")); //$NON-NLS-1$
        dataTable
                .addColumn(
                        PrintMessages.getString("kv"), //$NON-NLS-1$
                        new PersonalAttributeValueGetter(fPersonID,
                                "futureyearvalue", fDamageKind), null, //$NON-NLS-1$
                        (Timeline) fManager.findObject("regresskv")); //$NON-NLS-1$
        dataTable.addColumn(PrintMessages.getString("weitere"), //$NON-NLS-1$
                new PersonalAttributeValueGetter(fPersonID, "futureyearvalue", //$NON-NLS-1$
                        fDamageKind), null, (Timeline) fManager
                        .findObject("regressother")); //$NON-NLS-1$
        dataTable
                .addColumn(
                        PrintMessages.getString("total"), //$NON-NLS-1$
                        new PersonalAttributeValueGetter(fPersonID,
                                "futureyearvalue", fDamageKind), null, //$NON-NLS-1$
                        (Timeline) fManager.findObject("regress")); //$NON-NLS-1$
        dataTable.addColumn(ReportMessages.getString("detail.factors"), //$NON-NLS-1$
                new PersonalAttributeValueGetter(fPersonID, "yearcapfactor", //$NON-NLS-1$
                        fDamageKind), null, (Timeline) fManager
                        .findObject(fDamageKind));
        // The row offset comes from the congruence timeline, so the cast needs a PeriodalTimeline
        // under fDamageKind.
        PeriodalTimeline val = (PeriodalTimeline) fManager.findObject(fDamageKind);
        dataTable.setPerson(fPersonID);
        dataTable.setRowOffset(val);
        // The footer fields are added in the same order as the value columns, starting at model
        // column 2.
        RTFPersonalTableFooter lFooter = new RTFPersonalTableFooter(1);
        lFooter.setPerson(fPersonID);
        lFooter.setStartColumn(2);
        lFooter.setCongruence(fDamageKind);
        lFooter.addIntegerField((QuerySum) fManager.findObject(Queries
                .getRenteName("regressiv"))); //$NON-NLS-1$
        lFooter.addIntegerField((QuerySum) fManager.findObject(Queries
                .getRenteName("regressuvg"))); //$NON-NLS-1$
        lFooter.addIntegerField((QuerySum) fManager.findObject(Queries
                .getRenteName("regressuvz"))); //$NON-NLS-1$
        lFooter.addIntegerField((QuerySum) fManager.findObject(Queries
                .getRenteName("regressmv"))); //$NON-NLS-1$
        lFooter.addIntegerField((QuerySum) fManager.findObject(Queries
                .getRenteName("regressbv"))); //$NON-NLS-1$
        lFooter.addIntegerField((QuerySum) fManager.findObject(Queries
                .getRenteName("regresskv"))); //$NON-NLS-1$
        lFooter.addIntegerField((QuerySum) fManager.findObject(Queries
                .getRenteName("regressother"))); //$NON-NLS-1$
        // The "regress" total field is a Timeline here as well, not a QuerySum.
        lFooter.addIntegerField((Timeline) fManager.findObject(Queries
                .getRenteName("regress"))); //$NON-NLS-1$
        lFooter.addCapFactorField((Timeline) fManager.findObject(fDamageKind));
        dataTable.setFooter(lFooter);
        // Same index trace as the static version: 0 and 1 for age and year, 2 to 9 for values, 10
        // for factors.
        int i = 0;
        ColumnTableDescriptor dsc = new ColumnTableDescriptor(dataTable, 1,
                PrintMessages.getString("damage.kapitalisiert"), //$NON-NLS-1$
                0, 2);
        dsc.addColumn(8, PrintMessages.getString("damage.alter"), i++, 0, //$NON-NLS-1$
                false, 2);
        dsc.addColumn(8, PrintMessages.getString("damage.jahr"), i++, 6, false, //$NON-NLS-1$
                2);
        dsc.addColumn(10, PrintMessages.getString("ahv"), i++, 1, true, 2); //$NON-NLS-1$
        dsc.addColumn(10, PrintMessages.getString("uvg"), i++, 1, true, 2); //$NON-NLS-1$
        dsc.addColumn(10, PrintMessages.getString("uvgz"), i++, 1, true, 2); //$NON-NLS-1$
        dsc.addColumn(10, PrintMessages.getString("mv"), i++, 1, true, 2); //$NON-NLS-1$
        dsc.addColumn(10, PrintMessages.getString("bv"), i++, 1, true, 2); //$NON-NLS-1$
        dsc.addColumn(10, PrintMessages.getString("kv"), i++, 1, true, 2); //$NON-NLS-1$
        dsc.addColumn(10, PrintMessages.getString("weitere"), i++, 1, true, 2); //$NON-NLS-1$
        dsc.addColumn(10, PrintMessages.getString("total"), i++, 1, true, 2); //$NON-NLS-1$
        dsc.addColumn(8, ReportMessages.getString("detail.factors"), i, 5, //$NON-NLS-1$
                true, 2);
        // Restores the text font after a possible title so the table does not inherit it.
        body.addObject(new ChangeFont(body, ReportPrinter.FONT_TEXT));
        PrintColumnTable ctable = new PrintColumnTable(body, dsc);
        body.addObject(ctable);
        return body;
    }

    /**
     * Only stores the key; nothing is rebuilt. Columns already added by updateFromPrefs keep the
     * key they were built with until it runs again, while aboutToBeShown and printing read the new
     * key.
     */
    public void setDamageKind(String kind) {
        fDamageKind = kind;
    }

    /**
     * Updates the on-screen table's person and row offset first, then stores the ID for printing.
     * The row offset uses the damage kind current at this call.
     */
    public void setPersonID(String personID) {
        getDetailsTable().setPerson(personID);
        PeriodalTimeline val = (PeriodalTimeline) fManager.findObject(fDamageKind);
        ((PersonalYearTableModel) getDetailsTable().getModel())
                .setRowOffset(val);
        fPersonID = personID;
    }

    /**
     * The superclass runs first, and the manager is handed to the table before any column is
     * added. Column timelines and the footer queries are all looked up through fManager.
     */
    @Override
    public void updateFromPrefs() {
        super.updateFromPrefs();
        getDetailsTable().setManager(fManager);
        // Age and duration use the congruence timeline and no congruence argument, matching the
        // printed layout. Like the value columns, they get a white background.
        getDetailsTable().addPersonalAttributeValueColumn(null,
                (Timeline) fManager.findObject(fDamageKind),
                ReportMessages.getString("detail.age"), "age", null, Color.white); //$NON-NLS-1$
        getDetailsTable().addPersonalAttributeValueColumn(null,
                (Timeline) fManager.findObject(fDamageKind),
                ReportMessages.getString("detail.year"), "futureduration", //$NON-NLS-1$
                null, Color.white);
        // The eight value columns repeat the print pattern: same attribute and congruence, with a
        // different timeline each, in the same order.
        getDetailsTable().addPersonalAttributeValueColumn(null,
                (Timeline) fManager.findObject("regressiv"), ReportMessages //$NON-NLS-1$
                        .getString("ahv"), "futureyearvalue", fDamageKind, //$NON-NLS-1$
                Color.white);
        getDetailsTable().addPersonalAttributeValueColumn(null,
                (Timeline) fManager.findObject("regressuvg"), ReportMessages //$NON-NLS-1$
                        .getString("uvg"), "futureyearvalue", fDamageKind, //$NON-NLS-1$
                Color.white);
        getDetailsTable().addPersonalAttributeValueColumn(null,
                (Timeline) fManager.findObject("regressuvz"), ReportMessages //$NON-NLS-1$
                        .getString("uvgz"), "futureyearvalue", fDamageKind, //$NON-NLS-1$
                Color.white);
        getDetailsTable().addPersonalAttributeValueColumn(null,
                (Timeline) fManager.findObject("regressmv"), ReportMessages //$NON-NLS-1$
                        .getString("mv"), "futureyearvalue", fDamageKind, //$NON-NLS-1$
                Color.white);
        getDetailsTable().addPersonalAttributeValueColumn(null,
                (Timeline) fManager.findObject("regressbv"), ReportMessages //$NON-NLS-1$
                        .getString("bv"), "futureyearvalue", fDamageKind, //$NON-NLS-1$
                Color.white);
        getDetailsTable().addPersonalAttributeValueColumn(null,
                (Timeline) fManager.findObject("regresskv"), ReportMessages //$NON-NLS-1$
                        .getString("kv"), "futureyearvalue", fDamageKind, //$NON-NLS-1$
                Color.white);
        getDetailsTable().addPersonalAttributeValueColumn(null,
                (Timeline) fManager.findObject("regressother"), //$NON-NLS-1$
                ReportMessages.getString("weitere"), "futureyearvalue", //$NON-NLS-1$ //$NON-NLS-2$
                fDamageKind, Color.white);
        getDetailsTable().addPersonalAttributeValueColumn(null,
                (Timeline) fManager.findObject("regress"), //$NON-NLS-1$
                ReportMessages.getString("total"), "futureyearvalue", //$NON-NLS-1$ //$NON-NLS-2$
                fDamageKind, Color.white);
        // Only the factor column is a float column and gets the factor colour instead of white.
        getDetailsTable().addPersonalFloatAttributeValueColumn(null,
                (Timeline) fManager.findObject(fDamageKind),
                ReportMessages.getString("detail.factors"), "yearcapfactor", //$NON-NLS-1$ //$NON-NLS-2$
                fDamageKind, LeoColors.FACTORS_COLOR);
        // The footer must be created before getFooter; getFooter returns the footer that addFooter
        // just set up.
        getDetailsTable().addFooter();
        PersonalTableFooter lFooter = getDetailsTable().getFooter();
        // Start column 2 skips age and year, as in the printed footer.
        lFooter.setStartColumn(2);
        lFooter.setAera(1);
        // The on-screen title uses the reports.kapitalisiert key, while print uses
        // damage.kapitalisiert as the descriptor title.
        lFooter.setTitle(ReportMessages.getString("reports.kapitalisiert")); //$NON-NLS-1$
        lFooter.setCongruence(fDamageKind);
        lFooter.addIntegerField((QuerySum) fManager.findObject(Queries
                .getRenteName("regressiv"))); //$NON-NLS-1$
        lFooter.addIntegerField((QuerySum) fManager.findObject(Queries
                .getRenteName("regressuvg"))); //$NON-NLS-1$
        lFooter.addIntegerField((QuerySum) fManager.findObject(Queries
                .getRenteName("regressuvz"))); //$NON-NLS-1$
        lFooter.addIntegerField((QuerySum) fManager.findObject(Queries
                .getRenteName("regressmv"))); //$NON-NLS-1$
        lFooter.addIntegerField((QuerySum) fManager.findObject(Queries
                .getRenteName("regressbv"))); //$NON-NLS-1$
        lFooter.addIntegerField((QuerySum) fManager.findObject(Queries
                .getRenteName("regresskv"))); //$NON-NLS-1$
        lFooter.addIntegerField((QuerySum) fManager.findObject(Queries
                .getRenteName("regressother"))); //$NON-NLS-1$
        lFooter.addIntegerField((Timeline) fManager.findObject(Queries
                .getRenteName("regress"))); //$NON-NLS-1$
        // The cap-factor field is cast to PeriodalTimeline here, while the print versions cast the
        // same lookup to Timeline.
        lFooter.addCapFactorField((PeriodalTimeline) fManager
                .findObject(fDamageKind));
    }
}
