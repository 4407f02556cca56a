/*
 * Shows and prints the past benefits paid under one insurance: daily allowances (Taggeld),
 * pensions (Renten), capital payments (Kapital) and costs (Kosten). On screen, setInsuranceId must
 * come first, then updateFromPrefs hands the object-space manager to the sub-panels and builds
 * their column layouts and query models, and only then can aboutToBeShown refresh the data.
 * aboutToBeShown clears the stacked tables panel, adds one captioned table for each benefit kind
 * that has rows, and binds the read-only totals fields to the matching sums as PAST values. The
 * static printBody and printSuvaBody build printable report bodies straight from an
 * ObjectSpaceManager, with no panel instance involved. Both add a section only when its model has
 * rows, so an insurance with no past benefits yields an empty container.
 */
package ifactory.leonardo.gui.masks.report;

import ag.leonardo.iffc.gui.GuiKonstanten;

import com.calbetra.leonardo.gui.messages.LeonardoMessages;
import com.calbetra.leonardo.gui.messages.PrintMessages;
import com.calbetra.leonardo.gui.messages.ReportMessages;
import com.calbetra.leonardo.swing.LeoColors;

import ifactory.leonardo.gui.GUIController;
import ifactory.leonardo.gui.IntegerField;
import ifactory.leonardo.gui.ObjectSpacePanel;
import ifactory.leonardo.gui.PeriodsReportPanel;
import ifactory.leonardo.gui.QueryTablePanel;
import ifactory.leonardo.model.NamedObject;
import ifactory.leonardo.model.NamedPerson;
import ifactory.leonardo.model.Names;
import ifactory.leonardo.model.ObjectNotDeclaredError;
import ifactory.leonardo.model.ObjectSpaceManager;
import ifactory.leonardo.model.PeriodalTimeline;
import ifactory.leonardo.model.Queries;
import ifactory.leonardo.model.QuerySum;
import ifactory.leonardo.model.TimelinePeriod;
import ifactory.leonardo.rtf.LebePastRentenModel;
import ifactory.leonardo.rtf.RTFLebePastLeistungenModel;
import ifactory.leonardo.rtf.RTFLebePastRentenModel;
import ifactory.leonardo.table.DateCellRenderer;
import ifactory.leonardo.table.FloatCellRenderer;
import ifactory.leonardo.table.IntegerCellRenderer;
import ifactory.leonardo.table.PastQueryTableModel;
import ifactory.leonardo.table.PeriodsTableModel;
import ifactory.leonardo.table.RentenPeriodicityCellRenderer;
import ifactory.leonardo.table.TaggeldPeriodicityCellRenderer;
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
import ifactory.util.LeonardoTableRenderer;
import ifactory.util.TooltipTable;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.SystemColor;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.SwingConstants;
import javax.swing.table.AbstractTableModel;
import javax.swing.table.TableCellRenderer;
import javax.swing.table.TableColumn;

/**
 * Panel for one insurance's past benefits, set up lazily. Every sub-component is created by its
 * getter the first time it is asked for and then reused. Screen data depends on mInsurance and on
 * the models built in updateFromPrefs.
 */
public class VLLUVersicherungBisher extends ObjectSpacePanel
{

    
    /**
     * Key of the main "past insurances" heading in the Suva report body. It is looked up through
     * LeonardoMessages, while the column headers use PrintMessages.
     */
    private static final String RTF_INSURANCES_PAST = "rtf.insurances.past"; //$NON-NLS-1$

    /**
     * Keys of the column headers that follow. Print layouts read them through PrintMessages and
     * screen tables through ReportMessages, so each key has to exist in both bundles.
     */
    private static final String DETAILS_TOTAL = "details.total";

    private static final String DETAILS_ANSATZ = "details.ansatz";

    private static final String DETAILS_PERIODIZITAET = "details.periodizitaet";

    private static final String DETAILS_ZINS = "details.zins";

    private static final String DETAILS_BETRAG = "details.betrag";

    private static final String DETAILS_DATUM = "details.datum";

    private static final String DETAILS_BIS = "details.bis";

    private static final String DETAILS_VON = "details.von";

    private static final String DETAILS_BEZEICHNUNG = "details.bezeichnung";

    /**
     * Key of the "Leistungsart" caption. Each section label on screen puts it in front of the
     * benefit-kind text.
     */
    private static final String VLLU_LEISTUNGSART = "vllu.leistungsart"; //$NON-NLS-1$

    /**
     * Id of the insurance this panel shows. The Queries helpers derive every timeline, sum and
     * query name from it. While it is null, aboutToBeShown does nothing.
     */
    private String mInsurance;

    /**
     * Query models for the cost and capital tables. createKostenModel and createKapitalModel
     * replace them, and aboutToBeShown re-runs them each time before it reads their row counts.
     */
    private PastQueryTableModel mKostenModel;

    private PastQueryTableModel mKapitalModel;

    /**
     * Read-only result fields for the per-kind totals, each with its caption label. aboutToBeShown
     * binds each field to a sum object through the controller.
     */
    private IntegerField kapitalTotal;

    private JLabel kapitalTotalLabel;

    private IntegerField kostenTotal;

    private JLabel kostenTotalLabel;

    private IntegerField renteTotal;

    private JLabel renteTotalLabel;

    private IntegerField taggeldTotal;

    private JLabel taggeldTotalLabel;

    /**
     * GridBag panel holding the totals fields below the scrolling tables.
     */
    private JPanel totalsPanel;

    /**
     * Field for the grand total. It is bound to the insurance object itself, not to a single
     * benefit sum.
     */
    private IntegerField vLeistungenTotal;

    private JLabel vLeistungenTotalLabel;

    /**
     * Sub-panels that hold the Taggeld timeline table and the Kosten and Kapital query tables.
     * Their columns are set once in the create*Model methods. aboutToBeShown only puts them back
     * into tablesPanel.
     */
    private PeriodsReportPanel taggeldPanel;

    private QueryTablePanel kostenPanel;

    private QueryTablePanel kapitalPanel;
    /**
     * Vertical box that aboutToBeShown clears and refills on each show.
     */
    private JPanel tablesPanel;
    /**
     * Section captions, created once and moved into a new FlowLayout wrapper on every refresh.
     */
    private JLabel leistungsartTaggeldLabel;
    private JLabel leistungsartRentenLabel;
    private JLabel leistungsartKostenLabel;
    private JLabel leistungsartKapitalLabel;

    /**
     * Builds only the static layout. The data-bound parts wait for setInsuranceId and
     * updateFromPrefs.
     */
    public VLLUVersicherungBisher()
    {
        initialize();
    }

    /**
     * Builds the print body for a non-Suva insurance type. The insurance-type literals "Suva UVG"
     * and "Suva IV/AHV" go to printSuvaBody instead, with aUvg set to true and false. Otherwise up
     * to two sections are printed: a pensions table from RTFLebePastRentenModel and an "other
     * benefits" table from RTFLebePastLeistungenModel. Each appears only when its model has rows,
     * and when both are empty the returned container is empty, not null.
     */
    public static PrinterObjectContainer printBody(ObjectSpaceManager aManager, PrinterObjectParent aParent, String aInsuranceType,
            int aStartMonth, String aInsurance)
    {
        if ("Suva UVG".equals(aInsuranceType)) { //$NON-NLS-1$
            return printSuvaBody(aManager, aParent, aInsuranceType, aStartMonth, aInsurance, true);
        } else if ("Suva IV/AHV".equals(aInsuranceType)) { //$NON-NLS-1$
            return printSuvaBody(aManager, aParent, aInsuranceType, aStartMonth, aInsurance, false);
        }
        PrinterObjectContainer lBody = new PrinterObjectContainer(aParent);
        RTFLebePastRentenModel lRentenModel = new RTFLebePastRentenModel(aManager, aInsuranceType);
        RTFLebePastLeistungenModel lOtherModel = new RTFLebePastLeistungenModel(aManager, aInsuranceType);
        // One leading line break separates the whole block from what comes before. It is added
        // only when at least one of the two tables will follow.
        if (lRentenModel.getRowCount() > 0 || lOtherModel.getRowCount() > 0)
        {
            lBody.addObject(new LineBreak(lBody));
            if (lRentenModel.getRowCount() > 0)
            {
                // Every section uses the same font sequence: switch to the title font, print the
                // heading, leave two breaks, then reset to the default font with the one-argument
                // ChangeFont before the table.
                lBody.addObject(new ChangeFont(lBody, ReportPrinter.FONT_TITLE2));

                // The heading key depends on the case kind. Kind 0 gets the combined
                // daily-allowance-and-pension title, and every other kind gets the plain pensions
                // title.
                if (aManager.getCaseKind() == 0) {
                    lBody.addObject(new PrintSimpleText(lBody, PrintMessages.getString("vllubisher.taggeldrenten.title")));
                }
                else {
                    lBody.addObject(new PrintSimpleText(lBody, PrintMessages.getString("vllubisher.renten.title"))); //$NON-NLS-1$
                }
                lBody.addObject(new LineBreak(lBody));
                lBody.addObject(new LineBreak(lBody));
                lBody.addObject(new ChangeFont(lBody));
                // Each addColumn call gets a width, a header, a model column index and three more
                // layout arguments. The last argument is 0 for the text and date columns and 1 for
                // the numeric ones.
                ColumnTableDescriptor lTableDesc = new ColumnTableDescriptor(lRentenModel, 1, "", 0); //$NON-NLS-1$
                lTableDesc.addColumn(30, PrintMessages.getString(DETAILS_BEZEICHNUNG), 0, 0, false, 0);
                lTableDesc.addColumn(11, PrintMessages.getString(DETAILS_VON), 1, 0, false, 0);
                lTableDesc.addColumn(11, PrintMessages.getString(DETAILS_BIS), 2, 0, false, 0);
                lTableDesc.addColumn(13, PrintMessages.getString(DETAILS_PERIODIZITAET), 3, 0, false, 0);
                lTableDesc.addColumn(8, PrintMessages.getString("details.tage"), 4, 0, false, 1); //$NON-NLS-1$

                lTableDesc.addColumn(10, PrintMessages.getString(DETAILS_ANSATZ), 5, 0, false, 1);

                // add an invalidity percent column if we're IV!
                int index = 5;
                if (aManager.getCaseKind() == 0) {
                    lTableDesc.addColumn(10, PrintMessages.getString("details.invprozent"), 6, 0, false, 1);
                    index = 6;
                }
                
                lTableDesc.addColumn(10, PrintMessages.getString(DETAILS_TOTAL), index+1, 0, false, 1);
                lTableDesc.addColumn(10, PrintMessages.getString(DETAILS_ZINS), index+2, 0, false, 1);
                PrintColumnTable lTable = new PrintColumnTable(lBody, lTableDesc);
                lBody.addObject(lTable);
                lBody.addObject(new LineBreak(lBody));
            }
            // Single-date payments printed as a four-column table of description, date, amount and
            // interest. Unlike the pensions table, no line break follows it.
            if (lOtherModel.getRowCount() > 0)
            {
                lBody.addObject(new ChangeFont(lBody, ReportPrinter.FONT_TITLE2));
                lBody.addObject(new PrintSimpleText(lBody, PrintMessages.getString("vllubisher.andere.title")));
                lBody.addObject(new LineBreak(lBody));
                lBody.addObject(new LineBreak(lBody));
                lBody.addObject(new ChangeFont(lBody));
                ColumnTableDescriptor lTableDesc = new ColumnTableDescriptor(lOtherModel, 1, "", 0); //$NON-NLS-1$
                lTableDesc.addColumn(30, PrintMessages.getString(DETAILS_BEZEICHNUNG), 0, 0, false, 0);
                lTableDesc.addColumn(11, PrintMessages.getString(DETAILS_DATUM), 1, 0, false, 0);
                lTableDesc.addColumn(10, PrintMessages.getString(DETAILS_BETRAG), 2, 0, false, 1);
                lTableDesc.addColumn(10, PrintMessages.getString(DETAILS_ZINS), 3, 0, false, 1);
                PrintColumnTable lTable = new PrintColumnTable(lBody, lTableDesc);
                lBody.addObject(lTable);
            }
        }

        return lBody;
    }

    /**
     * Builds the report body for Suva insurances. Sections come in a fixed order: cost coverage,
     * capital benefits, daily allowances, then pensions. aUvg picks the model key "regressuvg" or
     * "regressiv" for every section, and for the cost section it also picks the summary model or
     * the detailed one. The "past insurances" heading is written once, in front of whichever
     * section first has rows. If none has rows, the container stays empty.
     */
    public static PrinterObjectContainer printSuvaBody(ObjectSpaceManager aManager, PrinterObjectParent aParent, String aInsuranceType,
            int aStartMonth, String aInsurance, boolean aUvg)
    {
        // Shared by all sections so that the main heading appears exactly once, above the first
        // non-empty section. Every section below checks and sets this flag before writing its own
        // subtitle.
        boolean lMainTitleAdded = false;

        PrinterObjectContainer lBody = new PrinterObjectContainer(aParent);

        if (aUvg) {
            // UVG costs come from the summary model in three columns (description, amount,
            // interest), and every row of it is printed bold.
            RTFLebePastKostenModel lModel = new RTFLebePastKostenModel(aManager, "regressuvg"); //$NON-NLS-1$
            if (lModel.getRowCount() > 0) {
                if (!lMainTitleAdded ) {
                    lBody.addObject(new LineBreak(lBody));
                    lBody.addObject(new LineBreak(lBody));
                    lBody.addObject(new ChangeFont(lBody, ReportPrinter.FONT_TITLE2));
                    lBody.addObject(new PrintSimpleText(lBody, LeonardoMessages.getString(RTF_INSURANCES_PAST)));
                    lBody.addObject(new LineBreak(lBody));
                    lMainTitleAdded = true;
                }

                lBody.addObject(new ChangeFont(lBody, ReportPrinter.FONT_TEXT));
                lBody.addObject(new LineBreak(lBody));
                lBody.addObject(new PrintSimpleText(lBody, LeonardoMessages.getString("kostenuebernahmen"))); //$NON-NLS-1$
                lBody.addObject(new LineBreak(lBody));
                lBody.addObject(new LineBreak(lBody));

                lBody.addObject(new ChangeFont(lBody));
                ColumnTableDescriptor lTableDesc = new ColumnTableDescriptor(lModel, 1, "", 0); //$NON-NLS-1$
                lTableDesc.addColumn(30, PrintMessages.getString(DETAILS_BEZEICHNUNG), 0, 0, false, 0);
                lTableDesc.addColumn(10, PrintMessages.getString(DETAILS_BETRAG), 1, 0, false, 1);
                lTableDesc.addColumn(10, PrintMessages.getString(DETAILS_ZINS), 2, 0, false, 1);
                PrintColumnTable lTable = new PrintColumnTable(lBody, lTableDesc) {
                    @Override
                    public boolean isBoldRow(int aRow) {
                        return true; // All rows bold
                    }
                };
                lBody.addObject(lTable);
            }
        }
        else {
            // IV/AHV costs come from the detailed model, which adds a date column. Bolding follows
            // the row-count rule used in the capital section.
            RTFLebePastKostenDetailedModel lModel = new RTFLebePastKostenDetailedModel(aManager, "regressiv"); //$NON-NLS-1$
            if (lModel.getRowCount() > 0) {
                if (!lMainTitleAdded ) {
                    lBody.addObject(new LineBreak(lBody));
                    lBody.addObject(new LineBreak(lBody));
                    lBody.addObject(new ChangeFont(lBody, ReportPrinter.FONT_TITLE2));
                    lBody.addObject(new PrintSimpleText(lBody, LeonardoMessages.getString(RTF_INSURANCES_PAST)));
                    lBody.addObject(new LineBreak(lBody));
                    lMainTitleAdded = true;
                }

                lBody.addObject(new ChangeFont(lBody, ReportPrinter.FONT_TEXT));
                lBody.addObject(new LineBreak(lBody));
                lBody.addObject(new PrintSimpleText(lBody, LeonardoMessages.getString("kostenuebernahmen"))); //$NON-NLS-1$
                lBody.addObject(new LineBreak(lBody));
                lBody.addObject(new LineBreak(lBody));

                lBody.addObject(new ChangeFont(lBody));
                ColumnTableDescriptor lTableDesc = new ColumnTableDescriptor(lModel, 1, "", 0); //$NON-NLS-1$
                lTableDesc.addColumn(30, PrintMessages.getString(DETAILS_BEZEICHNUNG), 0, 0, false, 0);
                lTableDesc.addColumn(11, PrintMessages.getString(DETAILS_DATUM), 1, 0, false, 0);
                lTableDesc.addColumn(10, PrintMessages.getString(DETAILS_BETRAG), 2, 0, false, 1);
                lTableDesc.addColumn(10, PrintMessages.getString(DETAILS_ZINS), 3, 0, false, 1);

                // The row count is captured into an effectively final local so that the anonymous
                // table subclass can read it in isBoldRow.
                int lRowCount = lModel.getRowCount();
                PrintColumnTable lTable = new PrintColumnTable(lBody, lTableDesc) {
                    @Override
                    public boolean isBoldRow(int aRow) {
                        // Bolds only the row whose index equals the row count taken at
                        // construction. For a model with 5 rows, only aRow == 5 matches.
                        return aRow == lRowCount; // Last row bold
                    }
                };
                lBody.addObject(lTable);
            }
        }


        // Kapitalleistungen
        RTFLebePastKapitalModel lModel = new RTFLebePastKapitalModel(aManager, aUvg ? "regressuvg" : "regressiv"); //$NON-NLS-1$ //$NON-NLS-2$
        if (lModel.getRowCount() > 0)
        {
            if (!lMainTitleAdded ) {
                lBody.addObject(new LineBreak(lBody));
                lBody.addObject(new LineBreak(lBody));
                lBody.addObject(new ChangeFont(lBody, ReportPrinter.FONT_TITLE2));
                lBody.addObject(new PrintSimpleText(lBody, LeonardoMessages.getString(RTF_INSURANCES_PAST)));
                lBody.addObject(new LineBreak(lBody));
                lMainTitleAdded = true;
            }

            lBody.addObject(new ChangeFont(lBody, ReportPrinter.FONT_TEXT));
            lBody.addObject(new LineBreak(lBody));
            lBody.addObject(new PrintSimpleText(lBody, LeonardoMessages.getString("kapitalleistungen"))); //$NON-NLS-1$
            lBody.addObject(new LineBreak(lBody));
            lBody.addObject(new LineBreak(lBody));

            lBody.addObject(new ChangeFont(lBody));
            ColumnTableDescriptor lTableDesc = new ColumnTableDescriptor(lModel, 1, "", 0); //$NON-NLS-1$
            lTableDesc.addColumn(30, PrintMessages.getString(DETAILS_BEZEICHNUNG), 0, 0, false, 0);
            lTableDesc.addColumn(11, PrintMessages.getString(DETAILS_DATUM), 1, 0, false, 0);
            lTableDesc.addColumn(10, PrintMessages.getString(DETAILS_BETRAG), 2, 0, false, 1);
            lTableDesc.addColumn(10, PrintMessages.getString(DETAILS_ZINS), 3, 0, false, 1);

            int lRowCount = lModel.getRowCount();
            PrintColumnTable lTable = new PrintColumnTable(lBody, lTableDesc) {
                @Override
                public boolean isBoldRow(int aRow) {
                    return aRow == lRowCount; // Last row bold
                }
            };
            lBody.addObject(lTable);
        }

        // Taggelder
        RTFLebePastTaggeldModel lTaggelderModel = new RTFLebePastTaggeldModel(aManager, aUvg ? "regressuvg" : "regressiv");
        if (lTaggelderModel.getRowCount() > 0)
        {
            lBody.addObject(new LineBreak(lBody));
            if (!lMainTitleAdded ) {
                lBody.addObject(new LineBreak(lBody));
                lBody.addObject(new LineBreak(lBody));
                lBody.addObject(new ChangeFont(lBody, ReportPrinter.FONT_TITLE2));
                lBody.addObject(new PrintSimpleText(lBody, LeonardoMessages.getString(RTF_INSURANCES_PAST)));
                lMainTitleAdded = true;
                lBody.addObject(new LineBreak(lBody));
            }

            lBody.addObject(new ChangeFont(lBody, ReportPrinter.FONT_TEXT));
            lBody.addObject(new LineBreak(lBody));
            lBody.addObject(new PrintSimpleText(lBody, LeonardoMessages.getString("taggelder"))); //$NON-NLS-1$
            lBody.addObject(new LineBreak(lBody));
            lBody.addObject(new LineBreak(lBody));

            lBody.addObject(new ChangeFont(lBody));
            ColumnTableDescriptor lTableDesc = new ColumnTableDescriptor(lTaggelderModel, 1, "", 0); //$NON-NLS-1$
            lTableDesc.addColumn(30, PrintMessages.getString(DETAILS_BEZEICHNUNG), 0, 0, false, 0);
            lTableDesc.addColumn(10, PrintMessages.getString(DETAILS_BETRAG), 1, 0, false, 1);
            lTableDesc.addColumn(10, PrintMessages.getString(DETAILS_ZINS), 2, 0, false, 1);

            PrintColumnTable lTable = new PrintColumnTable(lBody, lTableDesc) {
                @Override
                public boolean isBoldRow(int aRow) {
                    return true; // All rows bold
                }
            };
            lBody.addObject(lTable);
        }

        // Renten
        List<Object> lRenten = new ArrayList<Object>();
        lRenten.add("pension-iv");
        lRenten.add("pension-age");
        lRenten.add("pension-partner");
        // Child ids are built by Names.getChildPensionIDPart from the "pension-child-" prefix and
        // the child's name. They therefore follow the order in which the manager returns the
        // children.
        List<NamedPerson> lChildren = aManager.queryAllChildren();
        for (int i = 0; i < lChildren.size(); i++) {
            NamedPerson lChild = lChildren.get(i);
            String idName = Names.getChildPensionIDPart("pension-child-", lChild.getName());
            lRenten.add(idName);
        }
        lRenten.add("pension-helpless");
        lRenten.add("pension-other");

        // only IV cases print one table per pension type
        int len = 1;
        // Keeps the "renten" subtitle to a single use. Later pension tables are separated only by
        // line breaks.
        boolean rentenTitleWasUsed = false;
        boolean isIV = (aManager.getCaseKind() == 0);
        if (isIV) {
            len = lRenten.size();
        }
        for (int i = 0; i < len; i++) {
            String rentenId = null;
            if (isIV) {
                rentenId = (String)lRenten.get(i);
            }
            RTFLebePastRentenSuvaModel lRentenModel = new RTFLebePastRentenSuvaModel(aManager, aUvg ? "regressuvg" : "regressiv", rentenId);
            if (lRentenModel.getRowCount() > 0)
            {
                if (!lMainTitleAdded ) {
                    lBody.addObject(new LineBreak(lBody));
                    lBody.addObject(new LineBreak(lBody));                    
                    lBody.addObject(new ChangeFont(lBody, ReportPrinter.FONT_TITLE2));
                    // In this section the main-heading block adds an extra line break after the
                    // title font is set and before the heading text.
                    lBody.addObject(new LineBreak(lBody));
                    lBody.addObject(new PrintSimpleText(lBody, LeonardoMessages.getString(RTF_INSURANCES_PAST)));
                    lBody.addObject(new LineBreak(lBody));
                    lMainTitleAdded = true;
                }

                lBody.addObject(new ChangeFont(lBody, ReportPrinter.FONT_TEXT));
                lBody.addObject(new LineBreak(lBody));
                if (!rentenTitleWasUsed) {
                    lBody.addObject(new PrintSimpleText(lBody, LeonardoMessages.getString("renten"))); //$NON-NLS-1$
                    lBody.addObject(new LineBreak(lBody));
                    rentenTitleWasUsed = true;
                }

                lBody.addObject(new LineBreak(lBody));

                lBody.addObject(new ChangeFont(lBody));
                ColumnTableDescriptor lTableDesc = new ColumnTableDescriptor(lRentenModel, 1, "", 0); //$NON-NLS-1$
                lTableDesc.addColumn(30, PrintMessages.getString(DETAILS_BEZEICHNUNG), 0, 0, false, 0);
                lTableDesc.addColumn(11, PrintMessages.getString(DETAILS_VON), 1, 0, false, 0);
                lTableDesc.addColumn(11, PrintMessages.getString(DETAILS_BIS), 2, 0, false, 0);
                lTableDesc.addColumn(13, PrintMessages.getString(DETAILS_PERIODIZITAET), 3, 0, false, 0);
                // Same column scheme as the non-Suva pensions table, except that the fifth column
                // is headed with the "details.monate" key instead of "details.tage". The kind-0
                // invalidity column shifts total and interest from indexes 6/7 to 7/8 in the same
                // way.
                lTableDesc.addColumn(8, PrintMessages.getString("details.monate"), 4, 0, false, 1); //$NON-NLS-1$

                lTableDesc.addColumn(10, PrintMessages.getString(DETAILS_ANSATZ), 5, 0, false, 1);

                // add an invalidity percent column if we're IV!
                int index = 5;
                if (aManager.getCaseKind() == 0) {
                    lTableDesc.addColumn(10, PrintMessages.getString("details.invprozent"), 6, 0, false, 1);
                    index = 6;
                }
                
                lTableDesc.addColumn(10, PrintMessages.getString(DETAILS_TOTAL), index+1, 0, false, 1);
                lTableDesc.addColumn(10, PrintMessages.getString(DETAILS_ZINS), index+2, 0, false, 1);

                int lRowCount = lRentenModel.getRowCount();
                PrintColumnTable lTable = new PrintColumnTable(lBody, lTableDesc) {
                    @Override
                    public boolean isBoldRow(int aRow) {
                        return aRow == lRowCount; // Last row bold
                    }
                };
                lBody.addObject(lTable);
            }
        }

        return lBody;
    }

    @Override
    public void aboutToBeShown() {
        if (mInsurance != null)
        {

            // Clearing first keeps repeated calls from stacking duplicate sections. The cached
            // captions and sub-panels are added again below.
            getTablesPanel().removeAll();
            PeriodalTimeline lTaggeld = null;
            int lTaggeldPeriodsCount = 0;
            // An undeclared Taggeld timeline is tolerated. lTaggeld stays null and the count stays
            // 0, so the section is skipped and the Taggeld total is left unbound.
            try
            {
                lTaggeld = (PeriodalTimeline) fManager.findObject(Queries.getTaggeldName(mInsurance));
                lTaggeldPeriodsCount = lTaggeld.getPeriodCount();
            }
            catch (ObjectNotDeclaredError e)
            {
                
            }

            if (lTaggeldPeriodsCount > 0)
            {
                // A timeline whose periods are all in the future gets no table, even when it has
                // periods.
                if (hasPastPeriods(lTaggeld))
                {
                    // A new wrapper is made on each refresh, but the caption label is the cached
                    // instance. Adding it to a container takes it out of the wrapper it was in
                    // before.
                    JPanel panel = new JPanel(new FlowLayout(FlowLayout.LEFT));
                    panel.add(getLeistungsartTaggeldLabel());
                    getTablesPanel().add(panel);
                    JTable lList = getTaggeldPanel().getTimelineList();

                    PeriodsTableModel lModel = (PeriodsTableModel) lList.getModel();
                    // The table model is told to recount its rows before the row count is read, so
                    // that the viewport height below matches the current timeline.
                    lModel.updateRowCount();

                    lList.getTableHeader().setReorderingAllowed(false);
                    int lRowHeight = lList.getRowHeight();
                    // The preferred viewport height fits every row, for example 4 rows × 16 px =
                    // 64 px. This lets the outer scroll pane do the scrolling rather than a small
                    // inner viewport.
                    lList.setPreferredScrollableViewportSize(new Dimension(500, lList.getRowCount() * lRowHeight));
                    getTablesPanel().add(getTaggeldPanel());
                    getTablesPanel().add(Box.createVerticalStrut(10));
                }
            }
            // The pensions model is created anew on each show, unlike the capital and cost models,
            // which are reused and re-queried. createTable sizes its viewport from the row count
            // in the same way.
            LebePastRentenModel lRentenModel = new LebePastRentenModel(fManager, mInsurance);
            if (lRentenModel.getRowCount() > 0)
            {
                JTable lTable = createTable(lRentenModel);
                JScrollPane sp = new JScrollPane(lTable);
                // Renderers are chosen by column class for dates, integers, floats and strings.
                // Column 3, the periodicity column, then gets its own renderer, which takes
                // precedence over the class defaults.
                lTable.setDefaultRenderer(Date.class, new DateCellRenderer(false, Color.white, 0));
                lTable.setDefaultRenderer(Integer.class, new IntegerCellRenderer());
                lTable.setDefaultRenderer(Float.class, new FloatCellRenderer());
                lTable.setDefaultRenderer(String.class, new LeonardoTableRenderer());

                TableColumn lCol = lTable.getColumnModel().getColumn(0);
                lCol.setPreferredWidth(160);

                lCol = lTable.getColumnModel().getColumn(3);
                lCol.setCellRenderer(new RentenPeriodicityCellRenderer());
                
                JPanel panel = new JPanel(new FlowLayout(FlowLayout.LEFT));
                panel.add(getLeistungsartRentenLabel());
                getTablesPanel().add(panel);
                
                getTablesPanel().add(sp);
                getTablesPanel().add(Box.createVerticalStrut(10));
            }
            // Running the query refreshes the model's rows before getRowCount decides whether the
            // capital section is shown. The Kosten section below works the same way.
            mKapitalModel.doQuery();
            if (mKapitalModel.getRowCount() > 0)
            {
                JPanel panel = new JPanel(new FlowLayout(FlowLayout.LEFT));
                panel.add(getLeistungsartKapitalLabel());
                getTablesPanel().add(panel);
                JTable lList = getKapitalPanel().getTimelineList();
                int lRowHeight = lList.getRowHeight();
                lList.setPreferredScrollableViewportSize(new Dimension(500, lList.getRowCount() * lRowHeight));
                getTablesPanel().add(getKapitalPanel());
                getTablesPanel().add(Box.createVerticalStrut(10));
            }
            mKostenModel.doQuery();
            if (mKostenModel.getRowCount() > 0)
            {
                JPanel panel = new JPanel(new FlowLayout(FlowLayout.LEFT));
                panel.add(getLeistungsartKostenLabel());
                getTablesPanel().add(panel);
                JTable lList = getKostenPanel().getTimelineList();
                int lRowHeight = lList.getRowHeight();
                lList.setPreferredScrollableViewportSize(new Dimension(500, lList.getRowCount() * lRowHeight));
                getTablesPanel().add(getKostenPanel());
                getTablesPanel().add(Box.createVerticalStrut(10));
            }
            // Unlike the Taggeld timeline, these three sums are looked up without a catch. An
            // undeclared Kapital, Kosten or Rente sum ends aboutToBeShown with
            // ObjectNotDeclaredError after the tables have already been rebuilt. Each sum is
            // cleared before it is bound to its field as a PAST value.
            QuerySum lQuery = (QuerySum) fManager.findObject(Queries.getKapitalName(mInsurance));
            // Each sum has clearQuery called before updateItem binds it to its field as a PAST
            // value.
            lQuery.clearQuery();
            fController.updateItem(getKapitalTotal(), lQuery, GUIController.PAST);

            lQuery = (QuerySum) fManager.findObject(Queries.getInsuranceKostenName(mInsurance));
            lQuery.clearQuery();
            fController.updateItem(getKostenTotal(), lQuery, GUIController.PAST);

            lQuery = (QuerySum) fManager.findObject(Queries.getRenteName(mInsurance));
            lQuery.clearQuery();
            fController.updateItem(getRenteTotal(), lQuery, GUIController.PAST);

            // The Taggeld total is bound only when the timeline was found above. Otherwise the
            // field keeps whatever it showed before.
            if (lTaggeld != null)
            {
                fController.updateItem(getTaggeldTotal(), lTaggeld, GUIController.PAST);
            }

            NamedObject lTotal = fManager.findObject(mInsurance);
            fController.updateItem(getVLeistungenTotal(), lTotal, GUIController.PAST);
        }

    }

    /**
     * Reports whether at least one period is not marked as future. It stops at the first match and
     * returns false for a timeline with no periods.
     */
    private boolean hasPastPeriods(PeriodalTimeline aTimeline)
    {
        int lCount = aTimeline.getPeriodCount();
        for (int i = 0; i < lCount; i++)
        {
            TimelinePeriod lPeriod = aTimeline.getPeriod(i);
            if (!lPeriod.isFuturePeriod())
                return true;
        }
        return false;
    }

    /**
     * The four caption getters build their label once, as the "Leistungsart" text, then " : ",
     * then the benefit kind from ReportMessages, and return the same instance afterwards.
     */
    private JLabel getLeistungsartTaggeldLabel()
    {
        if (leistungsartTaggeldLabel == null)
        {
            leistungsartTaggeldLabel = new JLabel(LeonardoMessages.getString(VLLU_LEISTUNGSART) + " : " +
                    ReportMessages.getString("leistungsart.taggeld"));
        }
        return leistungsartTaggeldLabel;
    }

    private JLabel getLeistungsartRentenLabel()
    {
        if (leistungsartRentenLabel == null)
        {
            leistungsartRentenLabel = new JLabel(LeonardoMessages.getString(VLLU_LEISTUNGSART) + " : " + 
            		ReportMessages.getString("leistungsart.rente"));
        }
        return leistungsartRentenLabel;
    }

    private JLabel getLeistungsartKostenLabel()
    {
        if (leistungsartKostenLabel == null)
        {
            leistungsartKostenLabel = new JLabel(LeonardoMessages.getString(VLLU_LEISTUNGSART) + " : " + 
            		ReportMessages.getString("leistungsart.kosten"));
        }
        return leistungsartKostenLabel;
    }

    private JLabel getLeistungsartKapitalLabel()
    {
        if (leistungsartKapitalLabel == null)
        {
            leistungsartKapitalLabel = new JLabel(LeonardoMessages.getString(VLLU_LEISTUNGSART) + " : " + 
            		ReportMessages.getString("leistungsart.kapital"));
        }
        return leistungsartKapitalLabel;
    }

    /**
     * Creates a new capital query model for mInsurance and sets up the capital panel's columns.
     * The columns read the fields bezeichnung, fromdate, todate, date, pastvalue and zins, with
     * amount and interest shown as integers. It must run after the panel has its manager and after
     * setInsuranceId, because the query name comes from mInsurance.
     */
    public void createKapitalModel()
    {
        mKapitalModel = new PastQueryTableModel(fManager, Queries.getKapitalQuery(mInsurance));
        getKapitalPanel().setModel(mKapitalModel);
        getKapitalPanel().addTextColumn(ReportMessages.getString(DETAILS_BEZEICHNUNG), "bezeichnung", 120); //$NON-NLS-1$
        getKapitalPanel().addDateColumn(ReportMessages.getString(DETAILS_VON), "fromdate", 75, 0); //$NON-NLS-1$
        getKapitalPanel().addDateColumn(ReportMessages.getString(DETAILS_BIS), "todate", 75,	 //$NON-NLS-1$
                -1); 
        getKapitalPanel().addDateColumn(ReportMessages.getString(DETAILS_DATUM), "date", 75,	 //$NON-NLS-1$
                    0);
        getKapitalPanel().addIntegerColumn(ReportMessages.getString(DETAILS_BETRAG), "pastvalue", 75); //$NON-NLS-1$
        getKapitalPanel().addIntegerColumn(ReportMessages.getString(DETAILS_ZINS), "zins", 75); //$NON-NLS-1$
    }

    public void createKostenModel()
    {
        // Sets up the cost table the same way with four columns. Unlike the capital table, the
        // amount ("pastvalue") is a float column, and the date comes from "datereal".
        mKostenModel = new PastQueryTableModel(fManager, Queries.getInsuranceKostenQuery(mInsurance));
        getKostenPanel().setModel(mKostenModel);
        getKostenPanel().addTextColumn(ReportMessages.getString(DETAILS_BEZEICHNUNG), "bezeichnung", 120); //$NON-NLS-1$
        getKostenPanel().addDateColumn(ReportMessages.getString(DETAILS_DATUM), "datereal", 75, 0); //$NON-NLS-1$
        getKostenPanel().addFloatColumn(ReportMessages.getString(DETAILS_BETRAG), "pastvalue", 75); //$NON-NLS-1$
        getKostenPanel().addIntegerColumn(ReportMessages.getString(DETAILS_ZINS), "zins", 75); //$NON-NLS-1$
    }

    /**
     * Adds the Taggeld panel's columns for the insurance's timeline: from and to dates,
     * periodicity from the "invalweekdays" attribute, days, rate, the "EUF%" attribute as a float,
     * total, and the "zins" attribute as an integer. If the timeline is not declared, the catch
     * leaves the panel without these columns. aboutToBeShown then skips the section because its
     * own lookup fails too.
     */
    public void createTaggeldModel()
    {
        try
        {
            PeriodalTimeline lTaggeld =
                (PeriodalTimeline) fManager.findObject(Queries.getTaggeldName(mInsurance));
            getTaggeldPanel().addFromColumn(lTaggeld, ReportMessages.getString(DETAILS_VON));
            getTaggeldPanel().addToColumn(lTaggeld, ReportMessages.getString(DETAILS_BIS));
            TableCellRenderer lRenderer = new TaggeldPeriodicityCellRenderer();
            getTaggeldPanel().addAttributeColumn(lTaggeld, ReportMessages
                    .getString(DETAILS_PERIODIZITAET), "invalweekdays", lRenderer); //$NON-NLS-1$
            getTaggeldPanel().addDaysColumn(lTaggeld, ReportMessages.getString("details.tage")); //$NON-NLS-1$
            getTaggeldPanel().addStartValueColumn(lTaggeld, ReportMessages.getString(DETAILS_ANSATZ), false);
            lRenderer = new FloatCellRenderer();
            getTaggeldPanel().addAttributeColumn(lTaggeld, ReportMessages.getString("details.invproz"),
                    "EUF%", lRenderer);
            getTaggeldPanel().addTotalColumn(lTaggeld, ReportMessages.getString(DETAILS_TOTAL));
            lRenderer = new IntegerCellRenderer();
            getTaggeldPanel().addAttributeColumn(lTaggeld, ReportMessages.getString(DETAILS_ZINS),
                    "zins", lRenderer);
        }
        catch (ObjectNotDeclaredError e)
        {
            ;
        }
    }

    /**
     * This method initializes kapitalTotal
     * 
     * @return ifactory.leonardo.gui.IntegerField
     */
    private IntegerField getKapitalTotal()
    {
        if (kapitalTotal == null)
        {
            kapitalTotal = new IntegerField();
            kapitalTotal.setName("KapitalTotal"); //$NON-NLS-1$
            kapitalTotal.setPreferredSize(GuiKonstanten.FIELD_DIM);
            kapitalTotal.setBackground(LeoColors.RESULTFIELD_COLOR);
            kapitalTotal.setEditable(false);
            kapitalTotal.setHorizontalAlignment(SwingConstants.RIGHT);
        }
        return kapitalTotal;
    }

    /**
     * This method initializes kapitalTotalLabel
     * 
     * @return javax.swing.JLabel
     */
    private JLabel getKapitalTotalLabel()
    {
        if (kapitalTotalLabel == null)
        {
            kapitalTotalLabel = new JLabel();
            kapitalTotalLabel.setName("KapitalTotalLabel"); //$NON-NLS-1$
            kapitalTotalLabel.setText(ReportMessages.getString("total.kapital")); //$NON-NLS-1$
        }
        return kapitalTotalLabel;
    }

    /**
     * This method initializes kostenTotal
     * 
     * @return ifactory.leonardo.gui.IntegerField
     */
    private IntegerField getKostenTotal()
    {
        if (kostenTotal == null)
        {
            kostenTotal = new IntegerField();
            kostenTotal.setName("KostenTotal"); //$NON-NLS-1$
            kostenTotal.setPreferredSize(GuiKonstanten.FIELD_DIM);
            kostenTotal.setBackground(LeoColors.RESULTFIELD_COLOR);
            kostenTotal.setEditable(false);
            kostenTotal.setHorizontalAlignment(SwingConstants.RIGHT);
        }
        return kostenTotal;
    }

    /**
     * This method initializes kostenTotalLabel
     * 
     * @return javax.swing.JLabel
     */
    private JLabel getKostenTotalLabel()
    {
        if (kostenTotalLabel == null)
        {
            kostenTotalLabel = new JLabel();
            kostenTotalLabel.setName("KostenTotalLabel"); //$NON-NLS-1$
            kostenTotalLabel.setText(ReportMessages.getString("total.kosten")); //$NON-NLS-1$
        }
        return kostenTotalLabel;
    }

    /**
     * This method initializes renteTotal
     * 
     * @return ifactory.leonardo.gui.IntegerField
     */
    private IntegerField getRenteTotal()
    {
        if (renteTotal == null)
        {
            renteTotal = new IntegerField();
            renteTotal.setName("RenteTotal"); //$NON-NLS-1$
            renteTotal.setPreferredSize(GuiKonstanten.FIELD_DIM);
            renteTotal.setBackground(LeoColors.RESULTFIELD_COLOR);
            renteTotal.setEditable(false);
            renteTotal.setHorizontalAlignment(SwingConstants.RIGHT);
        }
        return renteTotal;
    }

    /**
     * This method initializes renteTotalLabel
     * 
     * @return javax.swing.JLabel
     */
    private JLabel getRenteTotalLabel()
    {
        if (renteTotalLabel == null)
        {
            renteTotalLabel = new JLabel();
            renteTotalLabel.setName("RenteTotalLabel"); //$NON-NLS-1$
            renteTotalLabel.setText(ReportMessages.getString("total.rente")); //$NON-NLS-1$
        }
        return renteTotalLabel;
    }

    /**
     * This method initializes taggeldTotal
     * 
     * @return ifactory.leonardo.gui.IntegerField
     */
    private IntegerField getTaggeldTotal()
    {
        if (taggeldTotal == null)
        {
            taggeldTotal = new IntegerField();
            taggeldTotal.setName("TaggeldTotal"); //$NON-NLS-1$
            taggeldTotal.setPreferredSize(GuiKonstanten.FIELD_DIM);
            taggeldTotal.setBackground(LeoColors.RESULTFIELD_COLOR);
            taggeldTotal.setEditable(false);
            taggeldTotal.setHorizontalAlignment(SwingConstants.RIGHT);
        }
        return taggeldTotal;
    }

    /**
     * This method initializes taggeldTotalLabel
     * 
     * @return javax.swing.JLabel
     */
    private JLabel getTaggeldTotalLabel()
    {
        if (taggeldTotalLabel == null)
        {
            taggeldTotalLabel = new JLabel();
            taggeldTotalLabel.setName("TaggeldTotalLabel"); //$NON-NLS-1$
            taggeldTotalLabel.setText(ReportMessages.getString("total.taggeld")); //$NON-NLS-1$
        }
        return taggeldTotalLabel;
    }

    /**
     * This method initializes totalsPanel
     * 
     * @return javax.swing.JPanel
     */
    private JPanel getTotalsPanel()
    {
        if (totalsPanel == null)
        {
            totalsPanel = new JPanel();
            totalsPanel.setName("TotalsPanel"); //$NON-NLS-1$
            totalsPanel.setLayout(new GridBagLayout());
            GridBagConstraints constraintsTaggeldTotal = new GridBagConstraints();
            constraintsTaggeldTotal.gridx = 2;
            constraintsTaggeldTotal.gridy = 1;
            constraintsTaggeldTotal.anchor = GridBagConstraints.WEST;
            constraintsTaggeldTotal.weightx = 1.0D;
            // Rows 1 to 3 get a 2-pixel bottom gap. Row 4 has none because it is the last row.
            constraintsTaggeldTotal.insets = new Insets(0, 0, 2, 0);
            GridBagConstraints constraintsRenteTotal = new GridBagConstraints();
            constraintsRenteTotal.gridx = 2;
            constraintsRenteTotal.gridy = 2;
            constraintsRenteTotal.anchor = GridBagConstraints.WEST;
            constraintsRenteTotal.weightx = 1.0D;
            constraintsRenteTotal.insets = new Insets(0, 0, 2, 0);
            totalsPanel.add(getRenteTotal(), constraintsRenteTotal);
            GridBagConstraints constraintsKostenTotal = new GridBagConstraints();
            constraintsKostenTotal.gridx = 2;
            constraintsKostenTotal.gridy = 3;
            constraintsKostenTotal.anchor = GridBagConstraints.WEST;
            constraintsKostenTotal.weightx = 1.0D;
            constraintsKostenTotal.insets = new Insets(0, 0, 2, 0);
            totalsPanel.add(getKostenTotal(), constraintsKostenTotal);
            GridBagConstraints constraintsKapitalTotal = new GridBagConstraints();
            constraintsKapitalTotal.gridx = 2;
            constraintsKapitalTotal.gridy = 4;
            constraintsKapitalTotal.anchor = GridBagConstraints.WEST;
            constraintsKapitalTotal.weightx = 1.0D;
            constraintsKapitalTotal.insets = new Insets(0, 0, 0, 0);
            GridBagConstraints constraintsTaggeldTotalLabel = new GridBagConstraints();
            constraintsTaggeldTotalLabel.gridx = 1;
            constraintsTaggeldTotalLabel.gridy = 1;
            constraintsTaggeldTotalLabel.anchor = GridBagConstraints.WEST;
            constraintsTaggeldTotalLabel.insets = new Insets(0, 0, 2, 20);
            GridBagConstraints constraintsRenteTotalLabel = new GridBagConstraints();
            constraintsRenteTotalLabel.gridx = 1;
            constraintsRenteTotalLabel.gridy = 2;
            constraintsRenteTotalLabel.anchor = GridBagConstraints.WEST;
            constraintsRenteTotalLabel.insets = new Insets(0, 0, 2, 20);
            GridBagConstraints constraintsKostenTotalLabel = new GridBagConstraints();
            constraintsKostenTotalLabel.gridx = 1;
            constraintsKostenTotalLabel.gridy = 3;
            constraintsKostenTotalLabel.anchor = GridBagConstraints.WEST;
            constraintsKostenTotalLabel.insets = new Insets(0, 0, 2, 20);
            GridBagConstraints constraintsKapitalTotalLabel = new GridBagConstraints();
            constraintsKapitalTotalLabel.gridx = 1;
            constraintsKapitalTotalLabel.gridy = 4;
            constraintsKapitalTotalLabel.anchor = GridBagConstraints.WEST;
            constraintsKapitalTotalLabel.insets = new Insets(0, 0, 0, 20);
            GridBagConstraints constraintsVLeistungenTotalLabel = new GridBagConstraints();
            constraintsVLeistungenTotalLabel.gridx = 3;
            constraintsVLeistungenTotalLabel.gridy = 4;
            // With weightx 1.0 and an east anchor, this label takes up the spare width and pushes
            // itself and the grand-total field against the right edge.
            constraintsVLeistungenTotalLabel.anchor = GridBagConstraints.EAST;
            constraintsVLeistungenTotalLabel.weightx = 1.0D;
            constraintsVLeistungenTotalLabel.insets = new Insets(0, 30, 0, 10);
            GridBagConstraints constraintsVLeistungenTotal = new GridBagConstraints();
            constraintsVLeistungenTotal.gridx = 4;
            constraintsVLeistungenTotal.gridy = 4;
            constraintsVLeistungenTotal.anchor = GridBagConstraints.WEST;
            constraintsVLeistungenTotal.insets = new Insets(0, 0, 0, 18);
            totalsPanel.add(getTaggeldTotal(), constraintsTaggeldTotal);
            totalsPanel.add(getKapitalTotal(), constraintsKapitalTotal);
            totalsPanel.add(getTaggeldTotalLabel(), constraintsTaggeldTotalLabel);
            totalsPanel.add(getRenteTotalLabel(), constraintsRenteTotalLabel);
            totalsPanel.add(getKostenTotalLabel(), constraintsKostenTotalLabel);
            totalsPanel.add(getKapitalTotalLabel(), constraintsKapitalTotalLabel);
            totalsPanel.add(getVLeistungenTotalLabel(), constraintsVLeistungenTotalLabel);
            totalsPanel.add(getVLeistungenTotal(), constraintsVLeistungenTotal);
        }
        return totalsPanel;
    }

    /**
     * This method initializes vLeistungenTotal
     * 
     * @return ifactory.leonardo.gui.IntegerField
     */
    private IntegerField getVLeistungenTotal()
    {
        if (vLeistungenTotal == null)
        {
            vLeistungenTotal = new IntegerField();
            vLeistungenTotal.setName("VLeistungenTotal"); //$NON-NLS-1$
            vLeistungenTotal.setPreferredSize(GuiKonstanten.FIELD_DIM);
            vLeistungenTotal.setBackground(LeoColors.RESULTFIELD_COLOR);
            vLeistungenTotal.setEditable(false);
            vLeistungenTotal.setHorizontalAlignment(SwingConstants.RIGHT);
        }
        return vLeistungenTotal;
    }

    /**
     * This method initializes vLeistungenTotalLabel
     * 
     * @return javax.swing.JLabel
     */
    private JLabel getVLeistungenTotalLabel()
    {
        if (vLeistungenTotalLabel == null)
        {
            vLeistungenTotalLabel = new JLabel();
            vLeistungenTotalLabel.setName("VLeistungenTotalLabel"); //$NON-NLS-1$
            vLeistungenTotalLabel.setText(ReportMessages.getString("total.vleistung")); //$NON-NLS-1$
        }
        return vLeistungenTotalLabel;
    }



    /**
     * This method initializes this
     * 
     */
    private void initialize()
    {
        this.setName("PastInsurancesPanel"); //$NON-NLS-1$
        GridBagConstraints consGridBagConstraints4 = new GridBagConstraints();
        GridBagConstraints consGridBagConstraints2 = new GridBagConstraints();
        consGridBagConstraints4.gridx = 0;
        consGridBagConstraints4.gridy = 1;
        consGridBagConstraints4.fill = GridBagConstraints.BOTH;
        consGridBagConstraints4.weightx = 1.0D;
        consGridBagConstraints4.weighty = 1.0D;
        consGridBagConstraints4.insets = new Insets(0, 8, 0, 8);
        consGridBagConstraints2.gridx = 0;
        consGridBagConstraints2.gridy = 2;
        consGridBagConstraints2.insets = new Insets(8, 8, 8, 8);
        consGridBagConstraints2.fill = GridBagConstraints.HORIZONTAL;
        this.setLayout(new GridBagLayout());

        JPanel panel = new JPanel(new BorderLayout());
        // The tables box sits at NORTH of a BorderLayout wrapper, so it keeps its preferred height
        // at the top of the scroll pane instead of being stretched to fill it.
        panel.add(getTablesPanel(), BorderLayout.NORTH);
        panel.setBorder(BorderFactory.createEmptyBorder(0, 1, 0, 1));
        
        add(new JScrollPane(panel), consGridBagConstraints4);
        this.add(getTotalsPanel(), consGridBagConstraints2);
        this.setSize(541, 421);
    }

    /**
     * This panel builds no print body from a PrintReport and returns null. Report output comes
     * from the static printBody and printSuvaBody methods.
     */
    @Override
    protected PrinterObjectContainer printBody(PrintReport aReport) throws ReportPrinterException
    {
        return null;
    }

    /**
     * @param aInsurance
     *            The mInsurance to set.
     */
    public void setInsuranceId(String aInsurance)
    {
        mInsurance = aInsurance;
    }

    @Override
    public void updateFromPrefs()
    {
        super.updateFromPrefs();
        getTaggeldPanel().setManager(fManager);
        getKostenPanel().setManager(fManager);
        getKapitalPanel().setManager(fManager);

        createTaggeldModel();
        createKostenModel();
        createKapitalModel();

        // For case kind 1, as reported by the manager's document, the Taggeld total field and its
        // label are hidden. Nothing here makes them visible again for another kind.
        if (fManager.getDocument().getCaseKind() == 1) {
            getTaggeldTotal().setVisible(false);
            getTaggeldTotalLabel().setVisible(false);
        }

    }    
    
	/**
	 * Lazily creates the vertical box that aboutToBeShown fills. It is shared with initialize,
	 * which places it once in the scroll pane.
	 */
	private JPanel getTablesPanel() {
		if (tablesPanel == null) {
			tablesPanel = new JPanel();
			tablesPanel.setLayout(new BoxLayout(tablesPanel, BoxLayout.Y_AXIS));
		}
		return tablesPanel;
	}	
	
    private PeriodsReportPanel getTaggeldPanel()
    {
        if (taggeldPanel == null)
        {
            taggeldPanel = new PeriodsReportPanel();
            taggeldPanel.setName("taggeldPanel"); //$NON-NLS-1$
        }
        return taggeldPanel;
    }
    
	/**
	 * Builds a display-only pensions table: no grid lines, no row or cell selection, fixed column
	 * order, and a viewport tall enough for every row. Auto-creation is switched off after
	 * construction, so the columns that already exist stay in place. The custom width and
	 * renderers set on them in aboutToBeShown are then kept if the model later reports a structure
	 * change.
	 */
	private JTable createTable(AbstractTableModel tableModel) {
		JTable table = new TooltipTable(tableModel);

		table.setSelectionForeground(SystemColor.activeCaptionText);
		table.setCellSelectionEnabled(false);
		table.setShowVerticalLines(false);
		table.setShowHorizontalLines(false);
		table.setAutoCreateColumnsFromModel(false);
		table.setSelectionBackground(SystemColor.activeCaption);
		table.setRowSelectionAllowed(false);
		table.setCursor(Cursor.getDefaultCursor());
		table.getTableHeader().setReorderingAllowed(false);

		int lRowHeight = table.getRowHeight();
		table.setPreferredScrollableViewportSize(new Dimension(500, tableModel
				.getRowCount()
				* lRowHeight));
		return table;
	}
    
    /**
     * Lazily creates the named query-table panels for costs and capital. updateFromPrefs
     * configures them, and aboutToBeShown adds them back.
     */
    private QueryTablePanel getKostenPanel()
    {
        if (kostenPanel == null)
        {
            kostenPanel = new QueryTablePanel();
            kostenPanel.setName("kostenPanel"); //$NON-NLS-1$
        }
        return kostenPanel;
    }

    private QueryTablePanel getKapitalPanel()
    {
        if (kapitalPanel == null)
        {
            kapitalPanel = new QueryTablePanel();
            kapitalPanel.setName("kapitalPanel"); //$NON-NLS-1$
        }
        return kapitalPanel;
    }    	
	
}
