/*
 * Shows and prints the past Rentenschaden direct-damage figures as a year-by-year table. The
 * constructor lays out one details table, which is created lazily. updateFromPrefs then fills it
 * with a year column, seven value columns and a totals footer, all taken from timelines that
 * fManager finds by name. aboutToBeShown sizes the rows from the billing date before display. Both
 * printBody methods emit a title block and an eight-column print table; the static one works on
 * any ObjectSpaceManager, the instance one on fManager.
 */
package ifactory.leonardo.gui.masks.report;

import ag.leonardo.leonardo.utils.LeoRentenschadenTimelinesUtils;

import com.calbetra.leonardo.gui.messages.DialogMessages;
import com.calbetra.leonardo.gui.messages.LeonardoMessages;
import com.calbetra.leonardo.gui.messages.PrintMessages;
import com.calbetra.leonardo.gui.messages.ReportMessages;

import ifactory.leonardo.gui.ObjectSpacePanel;
import ifactory.leonardo.gui.TableFooter;
import ifactory.leonardo.gui.YearTablePanel;
import ifactory.leonardo.model.IVRTFBridge;
import ifactory.leonardo.model.ObjectSpaceManager;
import ifactory.leonardo.model.PeriodalTimeline;
import ifactory.leonardo.model.Queries;
import ifactory.leonardo.model.RentenschadenTimeline;
import ifactory.leonardo.model.Timeline;
import ifactory.leonardo.table.YearTableModel;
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

public class PastRentenschadenIncomeDirectPanel extends ObjectSpacePanel {

    private static final String UEBERSCHUSS = "ueberschuss";
    private static final String TOTAL_STR = "total";
    /**
     * These are positions in the details table built by updateFromPrefs, where the year is column
     * 0: 5 is direktschaden, 6 regressubstrat, 3 the uncovered damage and 2 the Leistungen column.
     * The static print table uses the same data indices 3, 5 and 6.
     */
    private static final int DIRECTSCHADEN_INDEX = 5;
    private static final int REGRESS_INDEX = 6;
    private static final int UNGEDECKT_INDEX = 3;
    private static final int VL_INDEX = 2;
    private static final int SCHADEN_INDEX = 1;
    /**
     * Read it only through getDetailsTable, which creates it on the first call.
     */
    private YearTablePanel ivjDetailsTable = null;

    public PastRentenschadenIncomeDirectPanel() {
        super();
        initialize();
    }

    /**
     * When the model has no past Rentenschaden, the container comes back empty, with no heading at
     * all. Otherwise it holds a heading in the title font, a subtitle, the column table and two
     * closing line breaks.
     */
    public static PrinterObjectContainer printBody(ObjectSpaceManager model, PrinterObjectParent parent,
            String congruence, int era, String personID) {

        PrinterObjectContainer lBody = new PrinterObjectContainer(parent);

        if (!LeoRentenschadenTimelinesUtils.hasPastRentenschaden(model)) {
            return lBody;
        }

        // The heading and the subtitle use FONT_TITLE1. The ChangeFont without a font argument,
        // added after the subtitle, switches away from it before the table starts.
        lBody.addObject(new ChangeFont(lBody, ReportPrinter.FONT_TITLE1));

        lBody.addObject(new PrintSimpleText(lBody, LeonardoMessages.getString("rentenschaden") + " " + LeonardoMessages.getString("rtf.directDamage.past.title")));
        lBody.addObject(new LineBreak(lBody));

        PrintSimpleText lText = new PrintSimpleText(lBody, PrintMessages.getString("damage.directtitle"));
        lBody.addObject(lText);
        lBody.addObject(new LineBreak(lBody));
        lBody.addObject(new LineBreak(lBody));
        lBody.addObject(new ChangeFont(lBody));

        //Tabelle

        IVRTFBridge lBridge = new IVRTFBridge(model);
        // Rows come from the bridge table pastRentenschadenIncomeDirect. The descriptor is also
        // given the total label.
        PrintTableData table =
            lBridge.getPrintTable("pastRentenschadenIncomeDirect");
        ColumnTableDescriptor lTableDesc =
            new ColumnTableDescriptor(table, 1, PrintMessages.getString(TOTAL_STR), 0, 1);

        // The year column is narrower (width 8) and set up differently from the value columns. The
        // third argument is the data index, which runs from 0 to 7 across the columns.
        lTableDesc.addColumn(8, PrintMessages.getString("damage.jahr"), 0, 6, false, 2);
        lTableDesc.addColumn(15, DialogMessages.getString("rentenschaden.hypoleistungen"), 1, 1, true, 1);
        lTableDesc.addColumn(15, ReportMessages.getString("leistungen"), 2, 1, true, 1);
        lTableDesc.addColumn(15, PrintMessages.getString("incomedamagepast.ungedeckterschaden"), UNGEDECKT_INDEX, 1, true, 1);
        lTableDesc.addColumn(15, PrintMessages.getString("incomedamagepast.haftpflichtanspruch"), 4, 1, true, 1);
        // direct damage and regress columns use a different type when the case kind is 0
        int type = 1;
        // Worked case: casekind 0 gives both columns type 0, the same as the ueberschuss column.
        // Any other value gives type 1, like columns 1 to 4.
        if (model.findInteger("casekind") == 0) {
            type = 0;
        }
        lTableDesc.addColumn(15, PrintMessages.getString("incomedamagepast.direktschaden"), DIRECTSCHADEN_INDEX, type, true, 1);
        lTableDesc.addColumn(15, PrintMessages.getString("incomedamagepast.regressanspruch"), REGRESS_INDEX, type, true, 1);
        lTableDesc.addColumn(15, ReportMessages.getString(UEBERSCHUSS), 7, 0, true, 1);

        lBody.addObject(new PrintColumnTable(lBody, lTableDesc));
        lBody.addObject(new LineBreak(lBody));
        lBody.addObject(new LineBreak(lBody));

        return lBody;
    }

    /**
     * Caps the row count using billingdate and rs_damageincome. It then sets an extra-row offset
     * from that timeline's start date against damageincome. The casts require fManager to hold a
     * PeriodalTimeline and a RentenschadenTimeline under those names, and rs_damageincome must not
     * be null.
     */
    @Override
    public void aboutToBeShown() {
        Calendar bd = fManager.findDate("billingdate");
        PeriodalTimeline rsTimeline = (PeriodalTimeline) fManager.findObject("rs_damageincome");
        getDetailsTable().setMaxRowCount(bd, rsTimeline);
        RentenschadenTimeline eaTimeline = (RentenschadenTimeline) fManager.findObject("damageincome");
        Calendar ahvCal = rsTimeline.getFromDate();
        getDetailsTable().setAdditionalRowOffset(ahvCal, eaTimeline);
        getDetailsTable().aboutToBeShown();
    }

    /**
     * Returns the details table, creating it on first use.
     * @return the details table panel
     */
    private YearTablePanel getDetailsTable() {
        // The constructor makes the first call through initialize, so every later caller gets the
        // panel that is already in the layout.
        if (ivjDetailsTable == null) {

            ivjDetailsTable = new YearTablePanel();
            ivjDetailsTable.setName("DetailsTable");
            ivjDetailsTable.setBorder(BorderFactory.createTitledBorder(LeonardoMessages.getString("rtf.directDamage.past.title")));
        }

        return ivjDetailsTable;
    }

    /**
     * The details table fills the centre of a BorderLayout inside a 5-pixel empty margin. The help
     * ID ties the panel to context-sensitive help.
     */
    private void initialize() {

        this.setName("ReportsDamageDetailPanel");
        this.setLayout(new java.awt.BorderLayout());
        this.setBorder(javax.swing.BorderFactory.createEmptyBorder(5, 5, 5, 5));
        this.add(getDetailsTable(), BorderLayout.CENTER);

        CSH.setHelpIDString(this, "Inv_Ergebnisse_Bisherig_Direktschaden");
    }

    /**
     * The report variant uses fManager, the incomedamagepast.title heading and the bridge table
     * pastincomedirect. It skips the past-Rentenschaden check and adds no trailing line breaks.
     * Only the titles of columns 1 and 2 differ from the static version.
     */
    @Override
    protected PrinterObjectContainer printBody(PrintReport report) throws ReportPrinterException {
        PrinterObjectContainer body = new PrinterObjectContainer(report);

        body.addObject(new ChangeFont(body, ReportPrinter.FONT_TITLE1));

        PrintSimpleText text =
            new PrintSimpleText(body, PrintMessages.getString("incomedamagepast.title"));
        body.addObject(text);
        body.addObject(new LineBreak(body));

        text =
            new PrintSimpleText(body, PrintMessages.getString("damage.directtitle"));
        body.addObject(text);
        body.addObject(new LineBreak(body));
        body.addObject(new LineBreak(body));
        body.addObject(new ChangeFont(body));

        // Tabelle

        IVRTFBridge b = new IVRTFBridge(fManager);
        PrintTableData table = b.getPrintTable("pastincomedirect");
        ColumnTableDescriptor dsc1 =
            new ColumnTableDescriptor(table, 1, PrintMessages.getString(TOTAL_STR), 0, 1);
        dsc1.addColumn(8, PrintMessages.getString("damage.jahr"), 0, 6, false, 2);
        dsc1.addColumn(15, PrintMessages.getString("incomedamagepast.ea"), 1, 1, true, 1);
        dsc1.addColumn(15, PrintMessages.getString("incomedamagepast.versicherungsleistungen"), VL_INDEX, 1, true, 1);
        dsc1.addColumn(15, PrintMessages.getString("incomedamagepast.ungedeckterschaden"), UNGEDECKT_INDEX, 1, true, 1);
        dsc1.addColumn(15, PrintMessages.getString("incomedamagepast.haftpflichtanspruch"), 4, 1, true, 1);
        int type = 1;
        if (fManager.findInteger("casekind") == 0) {
            type = 0;
        }
        dsc1.addColumn(15, PrintMessages.getString("incomedamagepast.direktschaden"), DIRECTSCHADEN_INDEX, type, true, 1);
        dsc1.addColumn(15, PrintMessages.getString("incomedamagepast.regressanspruch"), REGRESS_INDEX, type, true, 1);
        dsc1.addColumn(15, ReportMessages.getString("ueberschuss"), 7, 0, true, 1);
        PrintColumnTable ctable = new PrintColumnTable(body, dsc1);
        body.addObject(ctable);

        return body;
    }

    /**
     * Each value column is followed by an addAttributeField call, so the footer fields are
     * registered in column order. The footer's start column is 1, the first column after the year.
     */
    @Override
    public void updateFromPrefs() {
        super.updateFromPrefs();

        getDetailsTable().setManager(fManager);
        getDetailsTable().addFooter();
        TableFooter lFooter = getDetailsTable().getFooter();
        lFooter.setAera(0);
        lFooter.setTitle(ReportMessages.getString(TOTAL_STR));
        lFooter.setCongruence("rs_damageincome");

        // rsPerYear drives the year column and is also passed to the second diff renderer.
        PeriodalTimeline rsPerYearTimeline = (PeriodalTimeline) fManager.findObject("rsPerYear");

        PeriodalTimeline hypothetischeRenteTimeline = (PeriodalTimeline) fManager.findObject("hypothetischeRenten");

        getDetailsTable().addYearColumn(rsPerYearTimeline, ReportMessages.getString("detail.year"));

        lFooter.setStartColumn(1);

        // Column 1 is the only value column added without the rs_damageincome congruence name.
        getDetailsTable().addValueColumn(hypothetischeRenteTimeline, DialogMessages.getString("rentenschaden.hypoleistungen"), Color.white);
        lFooter.addAttributeField(hypothetischeRenteTimeline, "pastvalue");

        Timeline lTimeline = (Timeline) fManager.findObject("regress");
        getDetailsTable().addValueColumn(
            lTimeline,
            ReportMessages.getString("leistungenNoDash"),
            "rs_damageincome",
            Color.white);
        lFooter.addAttributeField(lTimeline, "pastvalue");

        // Columns 3 and 4 read the RS_PAST_UNCOVERED_DAMAGE and yearvaluedamage attributes of
        // rs_damageincome itself. Their footer totals are pastpensiondirect and
        // reducedpastpensiondamage.
        lTimeline = (Timeline) fManager.findObject("rs_damageincome");
        getDetailsTable().addAttributeValueColumn(
            lTimeline,
            ReportMessages.getString("ungedeckterdirektschaden"),
            "RS_PAST_UNCOVERED_DAMAGE",
            "rs_damageincome",
            Color.white);
        lFooter.addAttributeField(lTimeline, "pastpensiondirect");

        getDetailsTable().addAttributeValueColumn(
            lTimeline,
            ReportMessages.getString("h3anspruch"),
            "yearvaluedamage",
            "rs_damageincome",
            Color.white);
        lFooter.addAttributeField(lTimeline, "reducedpastpensiondamage");

        // Columns 5 to 7 come from the quota timeline whose name Queries derives from
        // rs_damageincome. Their positions must stay in step with DIRECTSCHADEN_INDEX and
        // REGRESS_INDEX, which the renderers below use.
        lTimeline = (Timeline) fManager.findObject(Queries.getQuotaName("rs_damageincome"));
        getDetailsTable().addAttributeValueColumn(
            lTimeline,
            ReportMessages.getString("direktschaden"),
            "yearvaluedirect",
            "rs_damageincome",
            Color.white);
        lFooter.addAttributeField(lTimeline, "reducedpastpensiondirect");

        getDetailsTable().addAttributeValueColumn(
            lTimeline,
            ReportMessages.getString("regressubstrat"),
            "yearvalueregress",
            "rs_damageincome",
            Color.white);
        lFooter.addAttributeField(lTimeline, "reducedpastpensionregress");

        getDetailsTable().addAttributeValueColumn(
            lTimeline,
            ReportMessages.getString(UEBERSCHUSS),
            "yearvalueueberschuss",
            "rs_damageincome",
            Color.white);
        lFooter.addAttributeField(lTimeline, "pastueberschuss");

        // highlight differences between the derived columns and their source columns
        getDetailsTable().setDiffRenderer(
            DIRECTSCHADEN_INDEX,
            UNGEDECKT_INDEX,
            null,
            UNGEDECKT_INDEX - 2,
            VL_INDEX);
        // UNGEDECKT_INDEX - 2 evaluates to 1, the hypothetical-Leistungen column. So this renderer
        // for column 6 and the one above for column 5 both also refer to columns 1 and 2. This
        // overload additionally takes rsPerYearTimeline.
        getDetailsTable().setDiffRenderer(
            REGRESS_INDEX,
            VL_INDEX,
            UNGEDECKT_INDEX - 2,
            rsPerYearTimeline,
            UNGEDECKT_INDEX - 2,
            VL_INDEX);
        // This runs last, after every column and footer field exists. The cast requires getModel
        // to return a YearTableModel.
        lFooter.setModel((YearTableModel) getDetailsTable().getModel());
    }
}
