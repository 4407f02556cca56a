/*
 * Shows and prints a year-by-year table for one person over the "damagehouse" timeline, with
 * columns for age, future duration, future year value and capitalization factor, plus a footer
 * with an integer field and a capitalization factor field. On screen, initialize places a lazily
 * created PersonalYearTablePanel in the center, updateFromPrefs adds its columns and footer,
 * setPersonID selects the person and row offset, and aboutToBeShown refreshes the offset before
 * display. Printing builds a separate RTF table model. The static printBody takes the manager and
 * the person as arguments, while the instance printBody reads fManager and the fPersonID stored by
 * setPersonID. Both print variants add a title and billing box only when method B is active.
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

public class FutureHouseholdDetailDeathPanel 
    extends ObjectSpacePanel
{
    /**
     * Message keys shared by the print headers and by the on-screen age, year and factors headers.
     * The screen reads them from ReportMessages and printing reads them from PrintMessages, so
     * each key must exist in whichever bundle reads it.
     */
    private static final String DETAIL_FACTORS = "detail.factors";
    private static final String DETAIL_HHSCHADEN = "detail.hhschaden";
    private static final String DETAIL_YEAR = "detail.year";
    private static final String DETAIL_AGE = "detail.age";
    /**
     * Person whose rows the instance printBody prints. It is set only in setPersonID, so it stays
     * null until that method has been called.
     */
    protected String fPersonID;
    /**
     * Created on first access through getDetailsTable, which the constructor reaches via
     * initialize, so every later access returns this same panel.
     */
    private PersonalYearTablePanel ivjDetailsTable;
    
    public FutureHouseholdDetailDeathPanel()
    {
        super();
        initialize();
    }
    
    /**
     * Builds the print body without a panel instance, taking the manager and the person directly.
     * The result matches the instance printBody, except that the text font is selected before the
     * table.
     */
    public static PrinterObjectContainer printBody(ObjectSpaceManager model, 
                                                   PrinterObjectParent parent, 
                                                   String congruence, int era, 
                                                   String personID)
    {
        ReportUtilities lUtil = new ReportUtilities(model);
        PrinterObjectContainer lBody = new PrinterObjectContainer(parent);
        
        RTFPersonalYearTableModel lTableModel = new RTFPersonalYearTableModel();
        
        // Title and billing box are printed only under method B; otherwise the body starts
        // directly with the table.
        if(model.isActiveMethodB())
        {
            ReportUtilities.printTitle(lBody, 
            PrintMessages.getString("death.haushaltsfuhrung")+" - "+
            PrintMessages.getString("death.ausfall"));
            
            lUtil.printBillingBox(lBody, personID);
        }
        
        // Every column reads a personal attribute of personID over the damagehouse timeline, and
        // only the future-year-value column also passes the congruence name as the getter's third
        // argument. Columns are indexed 0 to 3 in the order they are added, and the descriptor
        // below relies on that order.
        lTableModel.addColumn(PrintMessages.getString(DETAIL_AGE), 
                              new PersonalAttributeValueGetter(personID, "age", 
                                                               null), 
                              null, 
                              (Timeline)model.findObject("damagehouse"));
                                             
        lTableModel.addColumn(PrintMessages.getString(DETAIL_YEAR), 
                              new PersonalAttributeValueGetter(personID, 
                                                               "futureduration", 
                                                               null), 
                              null, 
                              (Timeline)model.findObject("damagehouse"));
                                             
         lTableModel.addColumn(PrintMessages.getString(DETAIL_HHSCHADEN), 
                          new PersonalAttributeValueGetter(personID, 
                                                           "futureyearvalue", 
                                                           "damagehouse"), 
                          null, 
                          (Timeline)model.findObject("damagehouse"));
                           
         lTableModel.addColumn(PrintMessages.getString(DETAIL_FACTORS), 
                          new PersonalAttributeValueGetter(personID, 
                                                           "yearcapfactor", 
                                                           null), 
                          null, 
                          (Timeline)model.findObject("damagehouse"));
                           
         // Person and row offset are set after all columns exist. The offset comes from the same
         // damagehouse timeline, which findObject must return as a PeriodalTimeline or the cast
         // throws ClassCastException.
         lTableModel.setPerson(personID);
         lTableModel.setRowOffset( (PeriodalTimeline) model.findObject(
            "damagehouse")); 
            
        // Footer is bound to the same person and congruence as the table and starts at column 2,
        // the same start column the on-screen footer uses in updateFromPrefs.
        RTFPersonalTableFooter lFooter = new RTFPersonalTableFooter(2);
        lFooter.setPerson(personID);
        lFooter.setStartColumn(2);
        lFooter.setCongruence("damagehouse");
        lFooter.addIntegerField((PeriodalTimeline) model.findObject(
                "damagehouse"));
        lFooter.addCapFactorField((PeriodalTimeline) model.findObject(
                "damagehouse"));
        lTableModel.setFooter(lFooter);
        
        // i is the model column index for each descriptor column. The three post-increments give
        // 0, 1 and 2, and the last call uses i unchanged, so it gets 3, which matches the factors
        // column added fourth. Adding or reordering model columns needs the same change here.
        int i=0;        
        ColumnTableDescriptor dsc = new ColumnTableDescriptor(lTableModel, 1, 
                                        PrintMessages.getString(
                                        "damage.kapitalisiert"), 0, 2);

        dsc.addColumn( 16, PrintMessages.getString("detail.age"), 
                       i++, 0, false, 2);
        dsc.addColumn( 16, PrintMessages.getString("detail.year"), 
                       i++, 6, false, 2);
        dsc.addColumn( 16, PrintMessages.getString("detail.hhschaden"), 
                       i++, 1, true, 1);
        dsc.addColumn( 16, PrintMessages.getString("detail.factors"), 
                       i, 5, true, 2);
        
        // FONT_TEXT is selected before the table, so the table does not inherit whatever font the
        // title left active.
        lBody.addObject(new ChangeFont(lBody, ReportPrinter.FONT_TEXT));
        lBody.addObject(new PrintColumnTable(lBody, dsc));         
        return lBody;
    }
    
    /**
     * Re-reads the damagehouse timeline on every display, so the row offset follows the object the
     * manager currently holds. The cast assumes the panel's model is a PersonalYearTableModel.
     */
    @Override
    public void aboutToBeShown()
    {
        PeriodalTimeline val = (PeriodalTimeline) fManager.findObject(
            "damagehouse");
        ((PersonalYearTableModel)getDetailsTable().getModel()).
            setRowOffset(val);
        getDetailsTable().aboutToBeShown();
        
    }
    
    /**
     * Return the DetailsTable property value
     * @return the lazily created details table panel
     */
    private PersonalYearTablePanel getDetailsTable() 
    {
        // Lazy creation gives any caller a panel, including initialize during construction, and
        // repeated calls never replace it.
        if (ivjDetailsTable == null) 
        {
            ivjDetailsTable = new PersonalYearTablePanel();
            ivjDetailsTable.setName("DetailsTable");
        }
        return ivjDetailsTable;
    }
    
    /**
     * initialize this panel.
     */
    private void initialize() 
    {
        // The table is the only child, placed in the BorderLayout center; its columns are added
        // later in updateFromPrefs, not here.
        setName("ReportsDamageDetailPanel");
        setLayout(new BorderLayout());
        setSize(507, 350);        
        add(getDetailsTable(), "Center");
    }
    
    /**
     * Builds the same title, table and footer as the static printBody from fManager and fPersonID,
     * but with no font change before the table.
     */
    @Override
    protected PrinterObjectContainer printBody(PrintReport report)
        throws ReportPrinterException
    {        
        ReportUtilities lUtil = new ReportUtilities(fManager);
        
        PrinterObjectContainer body = new PrinterObjectContainer(report);
        
        if(fManager.isActiveMethodB())
        {
            ReportUtilities.printTitle(body, 
            PrintMessages.getString("death.haushaltsfuhrung")+" - "+
            PrintMessages.getString("death.ausfall"));
            
            lUtil.printBillingBox(body, fPersonID);
        }        
        
        RTFPersonalYearTableModel dataTable = new RTFPersonalYearTableModel();            
        
        dataTable.addColumn(PrintMessages.getString(DETAIL_AGE), 
                            new PersonalAttributeValueGetter(fPersonID, "age", 
                                                             null), 
                            null, 
                            (Timeline)fManager.findObject("damagehouse"));
                                             
        dataTable.addColumn(PrintMessages.getString(DETAIL_YEAR), 
                            new PersonalAttributeValueGetter(fPersonID, 
                                                             "futureduration", 
                                                             null), 
                            null, 
                            (Timeline)fManager.findObject("damagehouse"));
                                             
         dataTable.addColumn(PrintMessages.getString(DETAIL_HHSCHADEN), 
                          new PersonalAttributeValueGetter(fPersonID, 
                                                           "futureyearvalue", 
                                                           "damagehouse"), 
                          null, 
                          (Timeline)fManager.findObject("damagehouse"));
                           
         dataTable.addColumn(PrintMessages.getString(DETAIL_FACTORS), 
                          new PersonalAttributeValueGetter(fPersonID, 
                                                           "yearcapfactor", 
                                                           null), 
                          null, 
                          (Timeline)fManager.findObject("damagehouse"));
                           
         // This lookup serves only the row offset; the footer calls below look the timeline up
         // again.
         PeriodalTimeline val = (PeriodalTimeline) fManager.findObject(
            "damagehouse");  
         
         dataTable.setPerson(fPersonID);
         dataTable.setRowOffset(val);
        RTFPersonalTableFooter lFooter = new RTFPersonalTableFooter(2);
        lFooter.setPerson(fPersonID);        
        lFooter.setStartColumn(2);
        lFooter.setCongruence("damagehouse");
        lFooter.addIntegerField((PeriodalTimeline) fManager.findObject(
            "damagehouse"));
        lFooter.addCapFactorField((PeriodalTimeline) fManager.findObject(
            "damagehouse"));
        dataTable.setFooter(lFooter);
        
        int i=0;
        
        ColumnTableDescriptor dsc = new ColumnTableDescriptor(dataTable, 1, 
                                        PrintMessages.getString(
                                        "damage.kapitalisiert"), 0, 2);

        dsc.addColumn( 16, PrintMessages.getString("detail.age"), 
                       i++, 0, false, 2);
        dsc.addColumn( 16, PrintMessages.getString("detail.year"), 
                       i++, 6, false, 2);
        dsc.addColumn( 16, PrintMessages.getString("detail.hhschaden"), 
                       i++, 1, true, 1);
        dsc.addColumn( 16, PrintMessages.getString("detail.factors"), 
                       i, 5, true, 2);
        PrintColumnTable ctable = new PrintColumnTable(body, dsc);         
        body.addObject(ctable);            
        return body;
    }
    
    /**
     * Needs fManager to be set, because the damagehouse lookup goes through it. The table receives
     * the person before its row offset, and fPersonID is stored last for later printing.
     */
    public void setPersonID(String personID)
    {
        getDetailsTable().setPerson(personID);
        PeriodalTimeline val = (PeriodalTimeline) fManager.findObject(
            "damagehouse");
        ((PersonalYearTableModel)getDetailsTable().getModel()).
            setRowOffset(val);
        fPersonID = personID;
    }
    
    /**
     * Overriding method from ObjectSpacePanel.
     * @see ifactory.leonardo.gui.ObjectSpacePanel#updateFromPrefs()
     */
    @Override
    public void updateFromPrefs() 
    {
        // Runs the superclass update first, then gives fManager to the table before its columns
        // and footer are configured.
        super.updateFromPrefs();
        getDetailsTable().setManager(fManager);
        getDetailsTable().addPersonalAttributeValueColumn(null, 
                (Timeline)fManager.findObject("damagehouse"), 
                ReportMessages.getString(DETAIL_AGE), "age", null, Color.white);
        getDetailsTable().addPersonalAttributeValueColumn(null, 
                (Timeline)fManager.findObject("damagehouse"), 
                ReportMessages.getString(DETAIL_YEAR), "futureduration", null, 
                Color.white);
        // On screen the third column is headed by detail.versorgungsausfall, while the printed
        // table heads it with detail.hhschaden.
        getDetailsTable().addPersonalAttributeValueColumn(null, 
                (Timeline)fManager.findObject("damagehouse"), 
                ReportMessages.getString("detail.versorgungsausfall"), 
                "futureyearvalue", null, Color.white);
        // Only the factor column uses the float variant and the FACTORS_COLOR background; the
        // other three use white.
        getDetailsTable().addPersonalFloatAttributeValueColumn(null, 
                (Timeline)fManager.findObject("damagehouse"), 
                ReportMessages.getString(DETAIL_FACTORS), "yearcapfactor", 
                null, LeoColors.FACTORS_COLOR);
        // Congruence is set on the table before addFooter, and the footer fetched afterwards is
        // given the same damagehouse congruence.
        getDetailsTable().setCongruence("damagehouse");
        getDetailsTable().addFooter();
        PersonalTableFooter lFooter = getDetailsTable().getFooter();
        // Footer fields start at column 2 with area 2, and the printed footers use the same start
        // column.
        lFooter.setStartColumn(2);
        lFooter.setAera(2);
        lFooter.setTitle(ReportMessages.getString("kapitalisiert"));
        lFooter.setCongruence("damagehouse");
        lFooter.addIntegerField((PeriodalTimeline) fManager.findObject(
            "damagehouse"));
        lFooter.addCapFactorField((PeriodalTimeline) fManager.findObject(
            "damagehouse"));
    }
}
