/*
 * Shows and prints the past income damage overview for the model. Period from, to and day counts
 * come from the "validincome" timeline, and the two amount columns from the "damageincome"
 * timeline. Both print paths add a heading in the title font, a blank line and a font change, then
 * a five-column table with explicit alignments and formats; the static version needs no panel
 * instance. The on-screen table is created once and gets the same five sources in updateFromPrefs.
 */
package ifactory.leonardo.gui.masks.report;

import com.calbetra.leonardo.gui.messages.PrintMessages;
import com.calbetra.leonardo.gui.messages.ReportMessages;

import ifactory.leonardo.gui.ObjectSpacePanel;
import ifactory.leonardo.gui.PeriodsReportPanel;
import ifactory.leonardo.model.ObjectSpaceManager;
import ifactory.leonardo.model.PeriodalTimeline;
import ifactory.leonardo.rtf.RTFPeriodsTableData;
import ifactory.leonardo.table.PeriodAddedTotalGetter;
import ifactory.leonardo.table.PeriodDaysGetter;
import ifactory.leonardo.table.PeriodFromGetter;
import ifactory.leonardo.table.PeriodToGetter;
import ifactory.leonardo.table.PeriodTotalGetter;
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

import javax.help.CSH;

/**
 * Sub-panel with details of the past income damage, shown
 * or printed together with a title.
 */
public class PastIncomeDetailPanel extends ObjectSpacePanel
{
    
    
    /**
     * Header keys shared by the printed data columns and the on-screen columns.
     */
    private static final String DETAILS_EA = "details.ea";
    private static final String DETAILS_TOTALEA = "details.totalea";
    /**
     * Created on first call of getDetailsTable, which the constructor reaches through initialize.
     */
    private PeriodsReportPanel ivjDetailsTable;

    public PastIncomeDetailPanel()
    {
        super();
        initialize();
    }
    
	/**
	 * Reads only the model for its timelines, so the output does not depend on any panel state.
	 */
	public static PrinterObjectContainer printBody(ObjectSpaceManager model, 
            PrinterObjectParent parent, String congruence, 
            int era, String personID)
    {
		PrinterObjectContainer lBody = new PrinterObjectContainer(parent);
        
		lBody.addObject(new ChangeFont(lBody, ReportPrinter.FONT_TITLE1));
        lBody.addObject(new PrintSimpleText(lBody, 
            PrintMessages.getString("incomedamagepast.overviewtitle")));
        lBody.addObject(new LineBreak(lBody));

        
        lBody.addObject(new LineBreak(lBody));

        
        // This font change, with no font given, comes after the heading and the blank line, so the
        // heading alone is printed with FONT_TITLE1.
        lBody.addObject(new ChangeFont(lBody));
        
        
        // The date and day columns come from "validincome" while the amounts come from
        // "damageincome", so each row combines values from two timelines.
        RTFPeriodsTableData lTable = new RTFPeriodsTableData(false);
        lTable.addColumn(
            ReportMessages.getString("details.von"),
            new PeriodFromGetter(), null,
            (PeriodalTimeline)model.findObject("validincome"));
        lTable.addColumn(
            ReportMessages.getString("details.bis"),
            new PeriodToGetter(), null,
            (PeriodalTimeline)model.findObject("validincome"));
		lTable.addColumn(
       	    ReportMessages.getString("details.tage"),
            new PeriodDaysGetter(), null,
            (PeriodalTimeline)model.findObject("validincome"));
        lTable.addColumn(
            ReportMessages.getString(DETAILS_EA),
            new PeriodTotalGetter(), null,
            (PeriodalTimeline)model.findObject("damageincome"));
        lTable.addColumn(
            ReportMessages.getString(DETAILS_TOTALEA),
            new PeriodAddedTotalGetter(), null,
            (PeriodalTimeline)model.findObject("damageincome"));
        
        // One entry per data column, in the order the columns were added; the date columns get 2
        // and the days and amounts get 4.
        int[] lAlignments = { 2, 
                               2, 
                               4, 
                               4, 
                               4 
        };
        lTable.setColAligns(lAlignments);
        
        // The date columns use format 0 here, while the instance printBody uses 4 and 5.
        int[] lFormats = { 0,
                               0,
                               1,
                               1,
                               1 
        };
        lTable.setColFormats(lFormats);

        // Indices are written out, 0 to 4, rather than counted as in the death panel.
        ColumnTableDescriptor lTableDesc = new ColumnTableDescriptor(lTable,1,"",0);

        lTableDesc.addColumn(15, PrintMessages.getString("damage.von"), 0, 3,
        false, 0);    
        // The bis column has 4 as fourth argument here, while the instance version uses 3.
        lTableDesc.addColumn(15, PrintMessages.getString("damage.bis"), 1, 4,
        false, 0);    
        lTableDesc.addColumn(15, PrintMessages.getString("damage.anztage"), 2, 1,
        false, 0);    
        // The two amount columns get 24 as first argument, against 15 for the others, and 1 as
        // last argument instead of 0.
        lTableDesc.addColumn(24, PrintMessages.getString("incomedamagepast.ea"), 3, 1,
        false, 1);    
        lTableDesc.addColumn(24, PrintMessages.getString("incomedamagepast.totalea"), 4, 1,
        false, 1);    
       
        lBody.addObject(new PrintColumnTable(lBody, lTableDesc));

        return lBody;
    }
    
    @Override
    public void aboutToBeShown()
    {
        getDetailsTable().aboutToBeShown();
    }
    
    /**
     * Return the DetailsTable property value.
     */
    private PeriodsReportPanel getDetailsTable()
    {
        if (ivjDetailsTable == null)
        {
            ivjDetailsTable = new PeriodsReportPanel();
            ivjDetailsTable.setName("DetailsTable");
        }
        return ivjDetailsTable;
    }
    
    /**
     * Initialize the class.
     */
    private void initialize()
    {
        setName("ReportsDamageDetailPanel");
        setLayout(new BorderLayout());
        setSize(507, 350);
        add(getDetailsTable(), "Center");
        // Registers a JavaHelp context-sensitive help ID for this panel.
        CSH.setHelpIDString(this, "Inv_Ergebnisse_Bisherig_Schadenspositionen_EA");
    }
    
    /**
     * Same structure as the static version but reads timelines from fManager; the date formats and
     * the bis setting differ from it.
     */
    @Override
    protected PrinterObjectContainer printBody(PrintReport report)
        throws ReportPrinterException
    {
        PrinterObjectContainer body = new PrinterObjectContainer(report);
        
        body.addObject(new ChangeFont(body, ReportPrinter.FONT_TITLE1));
        
        
        PrintSimpleText text = new PrintSimpleText(body, 
            PrintMessages.getString("incomedamagepast.overviewtitle"));
        body.addObject(text);
        body.addObject(new LineBreak(body));
        
        
        
        body.addObject(new LineBreak(body));
        
        
        body.addObject(new ChangeFont(body));
       
        
        RTFPeriodsTableData table = new RTFPeriodsTableData(false);
        table.addColumn(
            ReportMessages.getString("details.von"),
            new PeriodFromGetter(), null,
            (PeriodalTimeline) fManager.findObject("validincome"));
        table.addColumn(
            ReportMessages.getString("details.bis"),
            new PeriodToGetter(), null,
            (PeriodalTimeline)fManager.findObject("validincome"));
        table.addColumn(
            ReportMessages.getString("details.tage"),
            new PeriodDaysGetter(), null,
            (PeriodalTimeline)fManager.findObject("validincome"));
        table.addColumn(
            ReportMessages.getString(DETAILS_EA),
            new PeriodTotalGetter(), null,
            (PeriodalTimeline)	fManager.findObject("damageincome"));

        table.addColumn(
            ReportMessages.getString(DETAILS_TOTALEA),
            new PeriodAddedTotalGetter(), null,
            (PeriodalTimeline) fManager.findObject("damageincome"));
        
        int[] lAlignments = { 2, 
                               2, 
                               4, 
                               4, 
                               4 };
        table.setColAligns(lAlignments);
        // The from and to columns use formats 4 and 5, against 0 in the static version.
        int[] lFormats = { 4,
                               5,
                               1,
                               1,
                               1 };
        table.setColFormats(lFormats);

        ColumnTableDescriptor dsc1 = new ColumnTableDescriptor(table,1,"",0);
        
        dsc1.addColumn(15, PrintMessages.getString("damage.von"), 0, 3,
        false, 0);    
        // Here the bis column has 3 as fourth argument, the same as von.
        dsc1.addColumn(15, PrintMessages.getString("damage.bis"), 1, 3,
        false, 0);    
        dsc1.addColumn(15, PrintMessages.getString("damage.anztage"), 2, 1,
        false, 0);    
        dsc1.addColumn(24, PrintMessages.getString("incomedamagepast.ea"), 3, 1,
        false, 1);   
        dsc1.addColumn(24, PrintMessages.getString("incomedamagepast.totalea"), 4, 1,
        false, 1);    
        
        
        PrintColumnTable ctable = new PrintColumnTable(body, dsc1);
        body.addObject(ctable);

        return body;
    }
    
    @Override
    public void updateFromPrefs()
    {
        // The superclass runs first, then fManager is handed to the table before any column is
        // added.
        super.updateFromPrefs();
        
        getDetailsTable().setManager(fManager);

        // Uses the same two timelines as print: dates and days from "validincome", amounts from
        // "damageincome".
        getDetailsTable().addFromColumn(
                (PeriodalTimeline)fManager.findObject("validincome"),
                ReportMessages.getString("details.von"));
        getDetailsTable().addToColumn(
                (PeriodalTimeline)fManager.findObject("validincome"),
                ReportMessages.getString("details.bis"));
        getDetailsTable().addDaysColumn(
                (PeriodalTimeline)fManager.findObject("validincome"),
                ReportMessages.getString("details.tage"));
        getDetailsTable().addTotalColumn(
                (PeriodalTimeline)fManager.findObject("damageincome"),
                ReportMessages.getString("details.ea"));
        getDetailsTable().addAddedTotalColumn(
                (PeriodalTimeline)fManager.findObject("damageincome"),
                ReportMessages.getString("details.totalea"));
 
    }
}
