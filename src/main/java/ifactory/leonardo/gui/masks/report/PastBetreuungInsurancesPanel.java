/*
 * Shows and prints the yearly table of past insurance benefits for care damage, with one column
 * per insurer timeline plus a total. One lazily created YearTablePanel fills the panel.
 * updateFromPrefs connects it to fManager and adds a year column, eight value columns and a totals
 * footer. aboutToBeShown caps the row count from the billing date before display. A static
 * printBody taking an ObjectSpaceManager and the instance override reading fManager add the same
 * sequence of print objects: title, subtitle and a nine-column table fetched through IVRTFBridge
 * under pastcareinsurances.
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
 * Detailbildschirm für bisheriger Schadenfall/Versicherungsleistungen allg. der Arten "Betreuung"
 */
public class PastBetreuungInsurancesPanel extends ObjectSpacePanel {

    /**
     * Used through PrintMessages for the printed total label, and through ReportMessages for the
     * footer title and the header of the last screen column.
     */
    private static final String TOTAL_STR = "total";

    /**
     * Every shown use goes through getDetailsTable, so the constructor, updateFromPrefs and
     * aboutToBeShown share this one instance.
     */
    private YearTablePanel ivjDetailsTable = null;

    public PastBetreuungInsurancesPanel() {
        super();
        initialize();
    }

    /**
     * Druckt Tableau der bisherigen Versicherungsleistungen (Betreuung).
     */
    public static PrinterObjectContainer printBody(ObjectSpaceManager model,
            PrinterObjectParent parent,
            String congruence,
            int era,
            String personID) {
        // Adds the same sequence as the instance printBody, so print column changes must be made
        // in both methods.
        PrinterObjectContainer lBody = new PrinterObjectContainer(parent);
        lBody.addObject(new ChangeFont(lBody, ReportPrinter.FONT_TITLE1));
        PrintSimpleText lText =
                new PrintSimpleText(lBody, PrintMessages.getString("betreuungpast.title"));
        lBody.addObject(lText);
        lBody.addObject(new LineBreak(lBody));
        lText =
                new PrintSimpleText(lBody, PrintMessages.getString("damage.insurancestitle"));
        lBody.addObject(lText);
        lBody.addObject(new LineBreak(lBody));
        lBody.addObject(new LineBreak(lBody));
        lBody.addObject(new ChangeFont(lBody));


        // The printed rows come from the model through the pastcareinsurances key, not from the
        // on-screen table.
        IVRTFBridge lBridge = new IVRTFBridge(model);
        PrintTableData lPrintTableData = lBridge.getPrintTable("pastcareinsurances");

        ColumnTableDescriptor lTableDesc = new ColumnTableDescriptor(lPrintTableData, 1,
                PrintMessages.getString(TOTAL_STR), 0, 1);
        // Nine print columns, indices 0 to 8, follow the screen order: year, iv, uvg, uvgz, mv,
        // bv, kv, weitere, total. Widths add up to 8 + 8 × 10 = 88.
        lTableDesc.addColumn(8, PrintMessages.getString("damage.jahr"), 0, 6, false, 2);
        lTableDesc.addColumn(10, PrintMessages.getString("damage.iv"), 1, 1, true, 1);
        lTableDesc.addColumn(10, PrintMessages.getString("damage.uvg"), 2, 1, true, 1);
        lTableDesc.addColumn(10, PrintMessages.getString("damage.uvgz"), 3, 1, true, 1);
        lTableDesc.addColumn(10, PrintMessages.getString("damage.mv"), 4, 1, true, 1);
        lTableDesc.addColumn(10, PrintMessages.getString("damage.bv"), 5, 1, true, 1);
        lTableDesc.addColumn(10, PrintMessages.getString("damage.kv"), 6, 1, true, 1);
        lTableDesc.addColumn(10, PrintMessages.getString("damage.weitere"), 7, 1, true, 1);
        lTableDesc.addColumn(10, PrintMessages.getString("damage.total"), 8, 1, true, 1);


        lBody.addObject(new PrintColumnTable(lBody, lTableDesc));
        return lBody;
    }

    /**
     * Callback für Visualisation
     */
    @Override
    public void aboutToBeShown() {
        // The object space must be loaded because fManager is read here. A damagebetr object that
        // is not a PeriodalTimeline makes the cast throw ClassCastException.
        Calendar bd = fManager.findDate("billingdate");
        PeriodalTimeline val = (PeriodalTimeline) fManager.
                findObject("damagebetr");
        // Rows are limited by the same billing date and damagebetr timeline as the direct damage
        // panel, before the table refreshes itself.
        getDetailsTable().setMaxRowCount(bd, val);
        getDetailsTable().aboutToBeShown();
    }

    /**
     * Rückgabe des Zeitleisten Tableaus für bisherige Versicherungsleistungen.
     */
    private YearTablePanel getDetailsTable() {
        // Lazy creation lets initialize, called from the constructor, add the table before any
        // manager is set.
        if (ivjDetailsTable == null) {
            ivjDetailsTable = new YearTablePanel();
            ivjDetailsTable.setName("DetailsTable");
        }
        return ivjDetailsTable;
    }

    /**
     * Initialize
     */
    private void initialize() {
        // The component name is the same string the direct damage panel uses; only the help ID
        // differs between them.
        setName("ReportsDamageDetailPanel");
        setLayout(new BorderLayout());
        setSize(507, 350);
        // Center equals BorderLayout.CENTER, so the table fills the panel.
        add(getDetailsTable(), "Center");
        
        CSH.setHelpIDString(this, "Inv_Ergebnisse_Bisherig_Versicherungsleistungen_allg"); //HELP
    }

    /**
     * Drucken des bisherigen Schadefalls
     */
    @Override
    protected PrinterObjectContainer printBody(PrintReport report) throws ReportPrinterException {
        // Adds the same objects as the static printBody, but under the report and with data from
        // fManager.
        PrinterObjectContainer body = new PrinterObjectContainer(report);
        body.addObject(new ChangeFont(body, ReportPrinter.FONT_TITLE1));
        PrintSimpleText text = new PrintSimpleText(body, PrintMessages.getString("betreuungpast.title"));
        body.addObject(text);
        body.addObject(new LineBreak(body));
        text = new PrintSimpleText(body, PrintMessages.getString("damage.insurancestitle"));
        body.addObject(text);
        body.addObject(new LineBreak(body));
        body.addObject(new LineBreak(body));
        body.addObject(new ChangeFont(body));
        IVRTFBridge b = new IVRTFBridge(fManager);
        PrintTableData table = b.getPrintTable("pastcareinsurances");
        ColumnTableDescriptor dsc1 = new ColumnTableDescriptor(table, 1, PrintMessages.getString(TOTAL_STR), 0, 1);
        dsc1.addColumn(8, PrintMessages.getString("damage.jahr"), 0, 6, false, 2);
        dsc1.addColumn(10, PrintMessages.getString("damage.iv"), 1, 1, true, 1);
        dsc1.addColumn(10, PrintMessages.getString("damage.uvg"), 2, 1, true, 1);
        dsc1.addColumn(10, PrintMessages.getString("damage.uvgz"), 3, 1, true, 1);
        dsc1.addColumn(10, PrintMessages.getString("damage.mv"), 4, 1, true, 1);
        dsc1.addColumn(10, PrintMessages.getString("damage.bv"), 5, 1, true, 1);
        dsc1.addColumn(10, PrintMessages.getString("damage.kv"), 6, 1, true, 1);
        dsc1.addColumn(10, PrintMessages.getString("damage.weitere"), 7, 1, true, 1);
        dsc1.addColumn(10, PrintMessages.getString("damage.total"), 8, 1, true, 1);
        PrintColumnTable ctable = new PrintColumnTable(body, dsc1);
        body.addObject(ctable);
        return body;
    }

    /**
     * Methode die nach dem Laden des ObjectSpaces (und nur einmal danach)
     * aufgerufen wird. hier findet die initialisierung statt.
     */
    @Override
    public void updateFromPrefs() {
        super.updateFromPrefs();
        getDetailsTable().setManager(fManager);
        // The footer must exist before getFooter is called. Each value column added below is
        // followed by one footer field, keeping fields in column order.
        getDetailsTable().addFooter();
        TableFooter lFooter = getDetailsTable().getFooter();
        lFooter.setAera(0);
        lFooter.setTitle(ReportMessages.getString(TOTAL_STR));
        lFooter.setCongruence("damagebetr");


        // Jahre Spalte
        Timeline lTimeline = (Timeline) fManager.findObject("damagebetr");
        getDetailsTable().addYearColumn(lTimeline, ReportMessages.getString("detail.year"));
        // Footer fields start after the year column at position 0.
        lFooter.setStartColumn(1);


        // Invaliden-Versicherung
        lTimeline = (Timeline) fManager.findObject("regressiv");
        // Each insurer column shows its own regress timeline, passed damagebetr like every value
        // column here. Its footer field is the timeline's taggeldrente attribute.
        getDetailsTable().addValueColumn(lTimeline,
                ReportMessages.getString("iv"), "damagebetr", Color.white);
        lFooter.addAttributeField(lTimeline, "taggeldrente");
        // Unfallversicherung
        lTimeline = (Timeline) fManager.findObject("regressuvg");
        getDetailsTable().addValueColumn(lTimeline,
                ReportMessages.getString("uvg"), "damagebetr", Color.white);
        lFooter.addAttributeField(lTimeline, "taggeldrente");

        lTimeline = (Timeline) fManager.findObject("regressuvz");
        getDetailsTable().addValueColumn(lTimeline,
                ReportMessages.getString("uvgz"), "damagebetr", Color.white);
        lFooter.addAttributeField(lTimeline, "taggeldrente");

        lTimeline = (Timeline) fManager.findObject("regressmv");
        getDetailsTable().addValueColumn(lTimeline,
                ReportMessages.getString("mv"), "damagebetr", Color.white);
        lFooter.addAttributeField(lTimeline, "taggeldrente");

        lTimeline = (Timeline) fManager.findObject("regressbv");
        getDetailsTable().addValueColumn(lTimeline,
                ReportMessages.getString("bv"), "damagebetr", Color.white);
        lFooter.addAttributeField(lTimeline, "taggeldrente");

        lTimeline = (Timeline) fManager.findObject("regresskv");
        getDetailsTable().addValueColumn(lTimeline,
                ReportMessages.getString("kv"), "damagebetr", Color.white);
        lFooter.addAttributeField(lTimeline, "taggeldrente");

        lTimeline = (Timeline) fManager.findObject("regressother");
        // The regressother timeline feeds the column labelled weitere.
        getDetailsTable().addValueColumn(lTimeline,
                ReportMessages.getString("weitere"), "damagebetr", Color.white);
        lFooter.addAttributeField(lTimeline, "taggeldrente");


        // total
        lTimeline = (Timeline) fManager.findObject("regress");
        // The total column reads the combined regress timeline, the same one the direct damage
        // panel shows as its benefits column. Nothing in this code sums the seven columns above.
        getDetailsTable().addValueColumn(lTimeline,
                ReportMessages.getString(TOTAL_STR), "damagebetr", Color.white);
        // Every footer field in this panel uses taggeldrente, while the direct damage panel's
        // footer reads a different attribute for each column.
        lFooter.addAttributeField(lTimeline, "taggeldrente");


    }
}
