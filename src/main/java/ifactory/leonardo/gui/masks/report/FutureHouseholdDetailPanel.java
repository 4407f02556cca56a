/*
 * Shows and prints the future household damage details as a year table over the "damagehouse"
 * timeline, with age, duration, capitalized value and capitalization factor columns and a
 * capitalization footer. On screen, initialize puts a lazily created YearTablePanel in the center
 * and registers a help ID, updateFromPrefs adds the columns and footer, and aboutToBeShown sets
 * the row offset before refreshing. Both printBody variants print a title, the table data that
 * IVRTFBridge supplies under "futurehouseholddetail", and a capitalization box. The static variant
 * takes the manager as an argument, and the instance variant uses fManager.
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

import java.awt.BorderLayout;
import java.awt.Color;

import javax.help.CSH;

public class FutureHouseholdDetailPanel extends ObjectSpacePanel
{
    /**
     * Both the screen and print column headers read these keys from ReportMessages; only the print
     * title and the footer caption come from PrintMessages.
     */
    private static final String DETAIL_FACTORS = "detail.factors";
    private static final String DETAILS_HH_SCHADEN = "details.hhschaden";
    private static final String DETAIL_YEAR = "detail.year";
    private static final String DETAIL_AGE = "detail.age";
    /**
     * Created on first access through getDetailsTable, which the constructor reaches via
     * initialize.
     */
    private YearTablePanel ivjDetailsTable;

    /**
     * FutureHouseholdDetailPanel constructor.
     */
    public FutureHouseholdDetailPanel()
    {
        super();
        initialize();
    }

    /**
     * The row data is not assembled here: IVRTFBridge returns ready-made table data, and only the
     * column layout is described locally.
     */
    public static PrinterObjectContainer printBody(ObjectSpaceManager model,
        PrinterObjectParent parent, String congruence, int era, String personID)
        throws ReportPrinterException
    {
        PrinterObjectContainer lBody = new PrinterObjectContainer(parent);

        int i = 0;
        lBody.addObject(new ChangeFont(lBody, ReportPrinter.FONT_TITLE1));
        lBody.addObject(
            new PrintSimpleText(
                lBody,
                PrintMessages.getString("householddamagefuture.detailstitle")));

        lBody.addObject(new LineBreak(lBody));
        lBody.addObject(new LineBreak(lBody));
        lBody.addObject(new ChangeFont(lBody));

        IVRTFBridge lBridge = new IVRTFBridge (model);
        PrintTableData lTable = lBridge.getPrintTable("futurehouseholddetail");

        // i gives the table-data indices 0, 1 and 2 to the first three columns and 3 to the last,
        // so each descriptor column reads the bridge's column at that index.
        ColumnTableDescriptor dsc =
            new ColumnTableDescriptor(
                lTable, 1,
                PrintMessages.getString("damage.kapitalisiert"), 0, 2);
        // Widths are 15, 8, 16 and 16, so age and year are narrower than the 16 each used by the
        // death panel's printed layout.
        dsc.addColumn(
            15, ReportMessages.getString(DETAIL_AGE), i++, 0, false, 2);
        dsc.addColumn(
            8, ReportMessages.getString(DETAIL_YEAR), i++, 6, false, 2);
        dsc.addColumn(
            16, ReportMessages.getString(DETAILS_HH_SCHADEN), i++, 1, true, 1);
        dsc.addColumn(
            16, ReportMessages.getString(DETAIL_FACTORS), i, 5, true, 1);

        lBody.addObject(new PrintColumnTable(lBody, dsc));

        lBody.addObject(new LineBreak(lBody));
        lBody.addObject(new LineBreak(lBody));
        
        ReportUtilities lUtils = new ReportUtilities(model);
        // The capitalization box follows the table and two line breaks and is built from the same
        // damagehouse timeline, cast to Timeline.
        lUtils.printCapitalizationBox(
            lBody, (Timeline) model.findObject("damagehouse"));
        
        lBody.addObject(new ChangeFont(lBody));
        return lBody;
    }

    @Override
    public void aboutToBeShown()
    {
        PeriodalTimeline val =
            (PeriodalTimeline) fManager.findObject("damagehouse");
        // The row offset comes from the damagehouse timeline, which the cast requires to be a
        // PeriodalTimeline, and it is set before aboutToBeShown refreshes the table.
        getDetailsTable().setRowOffset(val);
        getDetailsTable().aboutToBeShown();
    }

    /**
     * Return the DetailsTable property value
     * @return the lazily created details table panel
     */
    private YearTablePanel getDetailsTable()
    {
        if (ivjDetailsTable == null)
        {
            ivjDetailsTable = new YearTablePanel();
            ivjDetailsTable.setName("DetailsTable");
        }
        return ivjDetailsTable;
    }
    /**
     * initialize this panel.
     */
    private void initialize()
    {
        setName("ReportsDamageDetailPanel");
        setLayout(new BorderLayout());
        setSize(507, 350);
        add(getDetailsTable(), "Center");
     
        // Registers this panel's context-sensitive help ID with JavaHelp's CSH.
        CSH.setHelpIDString(this,"Inv_Ergebnisse_Zukuenftig_Schadenspositionen_EA");
    }
    
    /**
     * Builds the same body as the static printBody, with fManager in place of a passed-in model.
     */
    @Override
    protected PrinterObjectContainer printBody(PrintReport report)
        throws ReportPrinterException
    {
        PrinterObjectContainer body = new PrinterObjectContainer(report);
        body.addObject(new ChangeFont(body, ReportPrinter.FONT_TITLE1));
        PrintSimpleText text1 =
            new PrintSimpleText(
                body,
                PrintMessages.getString(
                    "householddamagefuture.detailstitle"));
        body.addObject(text1);

        body.addObject(new LineBreak(body));
        body.addObject(new LineBreak(body));
        body.addObject(new ChangeFont(body));

        IVRTFBridge b = new IVRTFBridge(fManager);
        PrintTableData table = b.getPrintTable("futurehouseholddetail");

        int i = 0;
        ColumnTableDescriptor dsc1 =
            new ColumnTableDescriptor(
                table, 1,
                PrintMessages.getString("damage.kapitalisiert"), 0, 2);
        dsc1.addColumn(
                15,
                (ReportMessages.getString(DETAIL_AGE)),
                i++, 0, false, 2);
        dsc1.addColumn(
                8,
                (ReportMessages.getString(DETAIL_YEAR)),
                i++, 6, false, 2);
        dsc1.addColumn(
                16,
                (ReportMessages.getString(DETAILS_HH_SCHADEN)),
                i++, 1, true, 1);
        dsc1.addColumn(
                16,
                (ReportMessages.getString(DETAIL_FACTORS)),
                i, 5, true, 1);

        PrintColumnTable ctable = new PrintColumnTable(body, dsc1);
        body.addObject(ctable);

        body.addObject(new LineBreak(body));
        body.addObject(new LineBreak(body));

        ReportUtilities lUtils = new ReportUtilities(fManager);
        lUtils.printCapitalizationBox(
            body, (Timeline) fManager.findObject("damagehouse"));
        body.addObject(new ChangeFont(body));
        return body;
    }

    /**
     * Overriding method from ObjectSpacePanel.
     * @see ifactory.leonardo.gui.ObjectSpacePanel#updateFromPrefs()
     */
    @Override
    public void updateFromPrefs()
    {
        super.updateFromPrefs();
        // The table gets the manager before any column is added, and each column takes the
        // damagehouse timeline as a PeriodalTimeline.
        getDetailsTable().setManager(fManager);
        getDetailsTable().addAgeColumn(
            (PeriodalTimeline) fManager.findObject("damagehouse"),
            ReportMessages.getString(DETAIL_AGE));
        getDetailsTable().addDurationColumn(
            (PeriodalTimeline) fManager.findObject("damagehouse"),
            ReportMessages.getString(DETAIL_YEAR));
        getDetailsTable().addCapValueColumn(
            (PeriodalTimeline) fManager.findObject("damagehouse"),
            ReportMessages.getString(DETAILS_HH_SCHADEN),
            Color.white);
        getDetailsTable().addCapitalizationValueColumn(
            (PeriodalTimeline) fManager.findObject("damagehouse"),
            ReportMessages.getString(DETAIL_FACTORS),
            LeoColors.FACTORS_COLOR);
        getDetailsTable().addFooter();
        TableFooter lFooter = getDetailsTable().getFooter();
        lFooter.setStartColumn(2);
        // The footer starts at column 2 with area 1, whereas the death panel's on-screen footer
        // uses area 2.
        lFooter.setAera(1);
        lFooter.setTitle(ReportMessages.getString("kapitalisiert"));
        lFooter.setCongruence("damagehouse");
        lFooter.addIntegerField(
            (PeriodalTimeline) fManager.findObject("damagehouse"));
        lFooter.addCapFactorField(
            (PeriodalTimeline) fManager.findObject("damagehouse"));
    }

}
