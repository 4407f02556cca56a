/*
 * Builds the death-case damage report for one person and one damage kind, both as an on-screen
 * period table and as printable output. The on-screen table is a single PeriodsReportPanel created
 * on first use. updateFromPrefs fills it with columns read from the timeline that the model
 * returns for fDamageKind. The static and the instance printBody build the same printed layout: a
 * title chosen by damage kind, the billing box, the text font, a seven-column period table, then
 * two line breaks. setDamageKind and setPersonID only store values; printBody and updateFromPrefs
 * read them at call time, so the setters must run first.
 */
package ifactory.leonardo.gui.masks.report;

import com.calbetra.leonardo.gui.messages.LeonardoMessages;
import com.calbetra.leonardo.gui.messages.PrintMessages;
import com.calbetra.leonardo.gui.messages.ReportMessages;

import ifactory.leonardo.gui.ObjectSpacePanel;
import ifactory.leonardo.gui.PeriodsReportPanel;
import ifactory.leonardo.model.ObjectSpaceManager;
import ifactory.leonardo.model.PeriodalTimeline;
import ifactory.leonardo.printing.ReportUtilities;
import ifactory.leonardo.rtf.RTFPeriodsTableData;
import ifactory.leonardo.table.PeriodDaysGetter;
import ifactory.leonardo.table.PeriodFromGetter;
import ifactory.leonardo.table.PeriodPersonalAttributeGetter;
import ifactory.leonardo.table.PeriodPersonalAttributeTotalGetter;
import ifactory.leonardo.table.PeriodToGetter;
import ifactory.printing.ChangeFont;
import ifactory.printing.ColumnTableDescriptor;
import ifactory.printing.LineBreak;
import ifactory.printing.PrintColumnTable;
import ifactory.printing.PrintReport;
import ifactory.printing.PrinterObjectContainer;
import ifactory.printing.PrinterObjectParent;
import ifactory.printing.ReportPrinter;
import ifactory.printing.ReportPrinterException;

import java.awt.BorderLayout;

/**
 * Ersatzansprüche Wittwer und Waisen.
 */
public class PastIncomeDetailDeathPanel extends ObjectSpacePanel {
    
    /**
     * Each key is used twice in both print paths, once for the data column and once for the
     * descriptor header, so renaming one occurrence breaks the match between them.
     */
    private static final String DAMAGE_VON = "damage.von";
    private static final String DAMAGE_BIS = "damage.bis";
    private static final String DAMAGE_TAGE = "damage.tage";
    private static final String DAMAGE_EA_UNREDUCED = "damage.ea.unreduced";
    private static final String RTF_VERSORGUNG_AUS_ERWERB = "rtf.versorgung_aus_erwerb";
    private static final String DAMAGE_EA = "damage.ea";
    private static final String DAMAGE_EA_KORREKTURABZUG_IN_PERCENT = "damage.ea.korrekturabzugInPercent";
    /**
     * Created by getDetailsTable on first call, which happens in the constructor through
     * initialize, so it is never null after construction.
     */
    private PeriodsReportPanel ivjDetailsTable;
    /**
     * Serves both as the lookup key for the timeline in the model and as the selector for the
     * report title; the default "damageincome" gives the "death.auserwerb" title.
     */
    private String  fDamageKind = "damageincome"; //$NON-NLS-1$
    /**
     * Stays null until setPersonID is called; the instance printBody passes it to the billing box,
     * the data table and every personal attribute getter.
     */
    private String fPersonID;

    /**
     * The table is added to the layout here but gets no columns until updateFromPrefs runs.
     */
    public PastIncomeDetailDeathPanel()
    {
        super();
        initialize();
    }
    
	/**
	 * Builds the same printed layout as the instance printBody, but from the given model,
	 * congruence key and person ID, so a caller can print without a panel instance.
	 */
	public static PrinterObjectContainer printBody(ObjectSpaceManager model, 
            PrinterObjectParent parent, String congruence, 
            int era, String personID)
    {
        ReportUtilities lUtil = new ReportUtilities(model);
        PrinterObjectContainer lBody = new PrinterObjectContainer(parent);
        
        // If congruence matches none of the four keys, lCategory stays null and the concatenation
        // below puts the literal text "null" in front of the separator.
        String lCategory = null;
        if ("damageincome".equals(congruence)) {
            lCategory = PrintMessages.getString("death.auserwerb");
        } else if ("damagehouse".equals(congruence)) {
            lCategory = PrintMessages.getString("death.haushaltsfuhrung");
        } else if ("damagerente".equals(congruence)) {
            lCategory = PrintMessages.getString("death.ausrenten");
        } else if ("damagekonkret".equals(congruence)) {
        		lCategory = PrintMessages.getString("details.konkreterbetrag");
        }
        ReportUtilities.printTitle(lBody, 
                lCategory + " - " + PrintMessages.getString("death.ausfall"));
        
        
        lUtil.printBillingBox(lBody, personID);
        
        // The font switch is added after the billing box, so it governs the table that follows.
        lBody.addObject(new ChangeFont(lBody, ReportPrinter.FONT_TEXT));
        
        
       // Each addColumn pairs a header, a getter that reads one value per period, and the timeline
       // stored under the congruence key; the model lookup and cast are repeated for each column
       // and throw ClassCastException if that object is not a PeriodalTimeline.
       RTFPeriodsTableData lDataTable = new RTFPeriodsTableData(false);
        lDataTable.setPersonID(personID);
        lDataTable.addColumn(
                PrintMessages.getString(DAMAGE_VON),
                    new PeriodFromGetter(), null,
                    (PeriodalTimeline)model.findObject(congruence));
        lDataTable.addColumn(
                PrintMessages.getString(DAMAGE_BIS),
                    new PeriodToGetter(), null,
                    (PeriodalTimeline)model.findObject(congruence));
        lDataTable.addColumn(
                PrintMessages.getString(DAMAGE_TAGE),
                    new PeriodDaysGetter(), null,
                    (PeriodalTimeline)model.findObject(congruence));
        
        // Order matters: unreduced value, correction percentage, then resulting value, matching
        // data indices 3, 4 and 5 in the descriptor below.
        lDataTable.addColumn(PrintMessages.getString(DAMAGE_EA_UNREDUCED),
                new PeriodPersonalAttributeGetter(personID,"unreducedTotalvalue",congruence), null,
                (PeriodalTimeline)model.findObject(congruence));        
        // Flagged to show as a float, in line with the float column that updateFromPrefs uses for
        // the same attribute on screen.
        PeriodPersonalAttributeGetter periodPersonalAttributeGetter =  new PeriodPersonalAttributeGetter(personID,"korrekturabzugInPercent",congruence);
         periodPersonalAttributeGetter.setShowAsFloat(true);
         
         lDataTable.addColumn(PrintMessages.getString(DAMAGE_EA_KORREKTURABZUG_IN_PERCENT),
                 periodPersonalAttributeGetter, null,
                 (PeriodalTimeline)model.findObject(congruence));        

        lDataTable.addColumn(
                PrintMessages.getString(DAMAGE_EA),
                    new PeriodPersonalAttributeGetter(personID,"totalvalue",congruence), null,
                    (PeriodalTimeline)model.findObject(congruence));
        
        // Its header comes from LeonardoMessages rather than PrintMessages, and it uses the total
        // getter over "totalvalue" instead of the per-period attribute getter.
        lDataTable.addColumn(
                LeonardoMessages.getString(RTF_VERSORGUNG_AUS_ERWERB),
                new PeriodPersonalAttributeTotalGetter(personID,"totalvalue",congruence), null,
                (PeriodalTimeline)model.findObject(congruence));
        
        // Post-increment gives the descriptor indices in the order the data columns were added:
        // von 0, bis 1, tage 2, unreduced 3, percent 4, ea 5; the last call uses i without
        // incrementing, so it gets 6.
        int i = 0;
        // Descriptor columns refer to data columns by the index passed as the third argument, so
        // inserting a data column means shifting every later index here.
        ColumnTableDescriptor lTableDesc = new ColumnTableDescriptor(lDataTable,1,null,0);
        
        lTableDesc.addColumn(16, PrintMessages.getString(DAMAGE_VON), i++, 3, 
                false, 2);
        lTableDesc.addColumn(16, PrintMessages.getString(DAMAGE_BIS), i++, 4, 
                false, 2);
        
        lTableDesc.addColumn(16, PrintMessages.getString(DAMAGE_TAGE), i++, 1, 
                false, 2);
        
        lTableDesc.addColumn(16, PrintMessages.getString(DAMAGE_EA_UNREDUCED), i++, 1, 
                false, 2);
        
        // The percentage and final columns get 18 and 20 as first argument where the others get
        // 16, and the percentage column has 5 as fourth argument where the amount columns have 1.
        lTableDesc.addColumn(18, PrintMessages.getString(DAMAGE_EA_KORREKTURABZUG_IN_PERCENT), i++, 5, 
                false, 2);

        lTableDesc.addColumn(16, PrintMessages.getString(DAMAGE_EA), i++, 1, 
                false, 2);
        
        lTableDesc.addColumn(20, LeonardoMessages.getString(RTF_VERSORGUNG_AUS_ERWERB), i, 1, 
                false, 2);
        
        lBody.addObject(new PrintColumnTable(lBody, lTableDesc));
        
        // The two line breaks leave space below the table before whatever the parent adds next.
        lBody.addObject(new LineBreak(lBody));
        lBody.addObject(new LineBreak(lBody));

        return lBody;
    }
    
    /**
     * Forwards the show event so the embedded table can refresh before it becomes visible.
     */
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
        // One instance is reused by initialize, setPersonID, aboutToBeShown and updateFromPrefs.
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
        // Same component name as PastIncomeDetailPanel uses.
        setName("ReportsDamageDetailPanel");
        setLayout(new BorderLayout());
        setSize(507, 350);
        // As the BorderLayout center, the table takes all the space of the panel.
        add(getDetailsTable(), "Center");
    }
    
    /**
     * Reads fManager, fDamageKind and fPersonID, so the setters must be called before printing;
     * the layout is kept identical to the static printBody.
     */
    @Override
    protected PrinterObjectContainer printBody(PrintReport report)
        throws ReportPrinterException
    {
        ReportUtilities lUtil = new ReportUtilities(fManager);
        PrinterObjectContainer body = new PrinterObjectContainer(report);
        
        // Same title choice as in the static version; an unmatched fDamageKind leaves category
        // null.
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
        ReportUtilities.printTitle(body, category + " - " + PrintMessages.getString("death.ausfall"));
        
        lUtil.printBillingBox(body, fPersonID);
        
        body.addObject(new ChangeFont(body, ReportPrinter.FONT_TEXT));
        
        // Column order and getters mirror the static version, with fDamageKind as timeline key and
        // attribute context.
        RTFPeriodsTableData dataTable = new RTFPeriodsTableData(false);
        dataTable.setPersonID(fPersonID);
        dataTable.addColumn(
                PrintMessages.getString(DAMAGE_VON),
                new PeriodFromGetter(), null,
                (PeriodalTimeline)fManager.findObject(fDamageKind));
        dataTable.addColumn(
                PrintMessages.getString(DAMAGE_BIS),
                new PeriodToGetter(), null,
                (PeriodalTimeline)fManager.findObject(fDamageKind));
        dataTable.addColumn(
                PrintMessages.getString(DAMAGE_TAGE),
                new PeriodDaysGetter(), null,
                (PeriodalTimeline)fManager.findObject(fDamageKind));
        
        dataTable.addColumn(PrintMessages.getString(DAMAGE_EA_UNREDUCED),
                new PeriodPersonalAttributeGetter(fPersonID,"unreducedTotalvalue",fDamageKind), null,
                (PeriodalTimeline)fManager.findObject(fDamageKind));
        
		  // Percentage getter is flagged to show as a float, like its static counterpart.
		  PeriodPersonalAttributeGetter periodPersonalAttributeGetter =  new PeriodPersonalAttributeGetter(fPersonID,"korrekturabzugInPercent",fDamageKind);
		  periodPersonalAttributeGetter.setShowAsFloat(true);
		  
		  dataTable.addColumn(PrintMessages.getString(DAMAGE_EA_KORREKTURABZUG_IN_PERCENT),
		          periodPersonalAttributeGetter, null,
		          (PeriodalTimeline)fManager.findObject(fDamageKind));        

		  dataTable.addColumn(
                PrintMessages.getString(DAMAGE_EA),
                new PeriodPersonalAttributeGetter(fPersonID,"totalvalue",fDamageKind), null,
                (PeriodalTimeline)fManager.findObject(fDamageKind));
        
        dataTable.addColumn(
                LeonardoMessages.getString(RTF_VERSORGUNG_AUS_ERWERB),
                new PeriodPersonalAttributeTotalGetter(fPersonID,"totalvalue",fDamageKind), null,
                (PeriodalTimeline)fManager.findObject(fDamageKind));
        
        // Same index trace as in the static version: 0 to 5 by post-increment, then 6 for the last
        // column.
        int i = 0;
        ColumnTableDescriptor dsc = new ColumnTableDescriptor(dataTable,1,null,0);
            
        dsc.addColumn(16, PrintMessages.getString(DAMAGE_VON), i++, 3, 
                false, 2);
            
        dsc.addColumn(16, PrintMessages.getString(DAMAGE_BIS), i++, 4, 
                false, 2);
            
        dsc.addColumn(16, PrintMessages.getString(DAMAGE_TAGE), i++, 1, 
                false, 2);
        
        dsc.addColumn(16, PrintMessages.getString(DAMAGE_EA_UNREDUCED), i++, 1, 
                false, 2);
        
        dsc.addColumn(18, PrintMessages.getString(DAMAGE_EA_KORREKTURABZUG_IN_PERCENT), i++, 5, 
                false, 2);


        dsc.addColumn(16, PrintMessages.getString(DAMAGE_EA), i++, 1, 
                false, 2);
        
        dsc.addColumn(20, LeonardoMessages.getString(RTF_VERSORGUNG_AUS_ERWERB), i, 1, 
                false, 2);
        
        PrintColumnTable ctable = new PrintColumnTable(body, dsc);
        body.addObject(ctable);
        
        body.addObject(new LineBreak(body));
        body.addObject(new LineBreak(body));
        
        
        return body;
    }
    
    /**
     * Only stores the key; columns already added to the on-screen table keep the old timeline
     * until updateFromPrefs runs again.
     */
    public void setDamageKind(String kind)
    {
        fDamageKind = kind;
    }
    
    /**
     * The ID goes to the on-screen table and is also kept for the print path.
     */
    public void setPersonID(String personID)
    {
        getDetailsTable().setPersonID(personID);
        fPersonID = personID;
    }
    
    @Override
    public void updateFromPrefs()
    {
        // The superclass runs first, then fManager is handed to the table before any column is
        // added.
        super.updateFromPrefs();
        
        getDetailsTable().setManager(fManager);

        // On-screen headers use ReportMessages keys, which differ from the PrintMessages keys used
        // in print.
        getDetailsTable().addFromColumn((PeriodalTimeline)fManager.findObject(fDamageKind), 
                ReportMessages.getString("details.von"));
        getDetailsTable().addToColumn((PeriodalTimeline)fManager.findObject(fDamageKind), 
                ReportMessages.getString("details.bis"));
        getDetailsTable().addDaysColumn((PeriodalTimeline)fManager.findObject(fDamageKind), 
                ReportMessages.getString("details.tage"));
   
        getDetailsTable().addPersonalIntegerAttributeColumn(
                (PeriodalTimeline)fManager.findObject(fDamageKind), 
                ReportMessages.getString("detail.versorgungsausfall.unreduced"), "unreducedTotalvalue"); //$NON-NLS-2$
        // Only the percentage column is added as a float column; the three amount columns use the
        // integer variants.
        getDetailsTable().addPersonalFloatAttributeColumn(
                (PeriodalTimeline)fManager.findObject(fDamageKind), 
                ReportMessages.getString("detail.korrekturabzugInPercent"), "korrekturabzugInPercent", 100); //$NON-NLS-2$
        getDetailsTable().addPersonalIntegerAttributeColumn(
                (PeriodalTimeline)fManager.findObject(fDamageKind), 
                ReportMessages.getString("detail.versorgungsausfall"), "totalvalue"); //$NON-NLS-2$
        // Uses the "nl" variant of the message key where print uses the plain key.
        getDetailsTable().addPersonalIntegerAttributeTotalColumn(
                (PeriodalTimeline)fManager.findObject(fDamageKind), 
                LeonardoMessages.getString("rtf.versorgung_aus_erwerb.nl"), "totalvalue"); //$NON-NLS-2$
        
    }
}
