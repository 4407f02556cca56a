/*
 * Shows and prints one person's household damage rows, read from the model object named
 * "damagehouse". The screen table is a PersonalYearTablePanel, created on first use and placed in
 * the center by the constructor. setPersonID points that table and fPersonID at a person, and
 * updateFromPrefs binds the table to fManager and adds five columns and a footer. Both printBody
 * variants build the same container: a five-column table over an RTFPersonalYearTableModel, a line
 * break, a title-font "total" label and the formatted "damagehouse" value. The static variant
 * takes the model and person as arguments, while the instance variant uses fManager and fPersonID,
 * so setPersonID must run before printing.
 */
package ifactory.leonardo.gui.masks.report;

import com.calbetra.leonardo.gui.messages.PrintMessages;
import com.calbetra.leonardo.gui.messages.ReportMessages;
import com.calbetra.util.IFStringUtils;

import ifactory.leonardo.gui.ObjectSpacePanel;
import ifactory.leonardo.gui.PersonalYearTablePanel;
import ifactory.leonardo.model.NamedFloat;
import ifactory.leonardo.model.ObjectSpaceManager;
import ifactory.leonardo.model.Timeline;
import ifactory.leonardo.table.PersonalAttributeValueGetter;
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

public class PastHouseholdAbstractDeathPanel extends ObjectSpacePanel
{
	/**
	 * Message keys used by both print paths to look up the column headers in PrintMessages;
	 * updateFromPrefs passes the same key strings as literals to ReportMessages instead.
	 */
	private static final String DETAILS_TOTAL_HH = "details.totalhh"; //$NON-NLS-1$
	private static final String DETAILS_HH_SCHADEN = "details.hhschaden"; //$NON-NLS-1$
	private static final String DETAILS_TAGE = "details.tage"; //$NON-NLS-1$
	private static final String DETAILS_BIS = "details.bis"; //$NON-NLS-1$
	private static final String DETAILS_VON = "details.von"; //$NON-NLS-1$
	/**
	 * Person whose attributes the instance printBody reads; it is assigned only in setPersonID and
	 * stays null until that is called.
	 */
	protected String fPersonID;

	/**
	 * Created lazily by getDetailsTable, so every caller gets the same instance that initialize
	 * added to the layout.
	 */
	private PersonalYearTablePanel detailsTable;

	/**
	 * Constructor.
	 */
	public PastHouseholdAbstractDeathPanel(){
		super();
		// Must run in the constructor so the details table is part of the panel before
		// updateFromPrefs configures it.
		initialize();
	}
    
    /**
     * Builds the printable household damage table and total for the given person.
     *
     * @param model
     * @param parent
     */
    public static PrinterObjectContainer printBody(ObjectSpaceManager model, PrinterObjectParent parent, String congruence, int era, String personID) {
         // Each print object is created with körper as its parent and then added, and the order of
         // the addObject calls is the order in which they print.
         PrinterObjectContainer körper = new PrinterObjectContainer(parent);

       
        // Each column pairs a header with a getter that reads one named attribute of personID
        // against the "damagehouse" object, which findObject looks up again for each column and
        // which is cast to Timeline each time.
        RTFPersonalYearTableModel tableModel = new RTFPersonalYearTableModel();
         tableModel.setPerson(personID);
         tableModel.addColumn(PrintMessages.getString(DETAILS_VON), new PersonalAttributeValueGetter(personID,"fromdate",null), null,(Timeline) model.findObject("damagehouse")); //$NON-NLS-1$ //$NON-NLS-2$
         tableModel.addColumn(PrintMessages.getString(DETAILS_BIS), new PersonalAttributeValueGetter(personID,"todate",null), null,(Timeline) model.findObject("damagehouse")); //$NON-NLS-1$ //$NON-NLS-2$
         tableModel.addColumn(PrintMessages.getString(DETAILS_TAGE), new PersonalAttributeValueGetter(personID,"dayscount",null), null,(Timeline) model.findObject("damagehouse")); //$NON-NLS-1$ //$NON-NLS-2$
         tableModel.addColumn(PrintMessages.getString(DETAILS_HH_SCHADEN), new PersonalAttributeValueGetter(personID,"yearvaluedamage",null), null,(Timeline) model.findObject("damagehouse")); //$NON-NLS-1$ //$NON-NLS-2$
         tableModel.addColumn(PrintMessages.getString(DETAILS_TOTAL_HH), new PersonalAttributeValueGetter(personID,"totalvalue",null), null,(Timeline) model.findObject("damagehouse")); //$NON-NLS-1$ //$NON-NLS-2$
         tableModel.setCongruence("damagehouse"); //$NON-NLS-1$
         // The post-increments give descriptor indexes 0 to 4, in the same order as the model
         // columns above; the last call uses column without incrementing it, so it maps to index
         // 4.
         int column=0;
         ColumnTableDescriptor tableDesc = new ColumnTableDescriptor(tableModel, 1, null, 0);
         // The widths are 12, 12, 12, 25 and 12. The fourth argument is 0 for the two date columns
         // and 1 for the days, damage and total columns.
         tableDesc.addColumn(12,PrintMessages.getString(DETAILS_VON),column++,0,false,2);
         tableDesc.addColumn(12,PrintMessages.getString(DETAILS_BIS),column++,0,false,2);
         tableDesc.addColumn(12,PrintMessages.getString(DETAILS_TAGE),column++,1,false,2);
         tableDesc.addColumn(25,PrintMessages.getString(DETAILS_HH_SCHADEN),column++,1,false,2);
         tableDesc.addColumn(12,PrintMessages.getString(DETAILS_TOTAL_HH),column,1,false,2);	      
         
         körper.addObject(new PrintColumnTable(körper, tableDesc));
         LineBreak linebreak = new LineBreak(körper);
         körper.addObject(linebreak);
         // The font changes only after the table and line break, so the table keeps its own font
         // and just the total line below uses the title font.
         körper.addObject(new ChangeFont(körper, ReportPrinter.FONT_TITLE1));
         PrintSimpleText echterText = new PrintSimpleText(körper, PrintMessages.getString("general.total")); //$NON-NLS-1$
         körper.addObject(echterText);
         // The same "damagehouse" object that the columns cast to Timeline is cast here to
         // NamedFloat, so it must be an instance of both types or this cast throws a
         // ClassCastException.
         NamedFloat value=(NamedFloat)model.findObject("damagehouse");
         echterText = new PrintSimpleText(körper, IFStringUtils.formatLong(value.getValue()), 1);
         körper.addObject(echterText);
         return körper;
    }
	/**
	 * This method initializes detailsTable	
	 * 	
	 * @return ifactory.leonardo.gui.PersonalYearTablePanel	
	 */
	private PersonalYearTablePanel getDetailsTable() {
		// Lazy creation: the first call builds and names the panel, and later calls return that
		// same object.
		if (detailsTable == null) {
			detailsTable = new PersonalYearTablePanel();
			detailsTable.setName("DetailsTable"); //$NON-NLS-1$
		}
		return detailsTable;
	}

	/**
	 * This method initializes this
	 * 	
	 */
	private void initialize() {
		// Sets a fixed 550 by 151 size with a BorderLayout, and the details table fills the center
		// region.
		this.setName("PastHouseholdAbstractDeathPanel"); //$NON-NLS-1$
		this.setLayout(new BorderLayout());
		this.setSize(550, 151);
		this.add(getDetailsTable(), BorderLayout.CENTER);
	}


/**
 * Prints the household damage table of the current person followed by the total.
 */
@Override
protected PrinterObjectContainer printBody(PrintReport report)
		throws ReportPrinterException {
	// Mirrors the static printBody step for step, but takes its parent from the report, the model
	// from fManager and the person from fPersonID.
	PrinterObjectContainer körper = new PrinterObjectContainer(report);
	
	RTFPersonalYearTableModel dataTable=new RTFPersonalYearTableModel();
	 dataTable.setPerson(fPersonID);
	 dataTable.addColumn(PrintMessages.getString(DETAILS_VON), new PersonalAttributeValueGetter(fPersonID,"fromdate",null), null,(Timeline) fManager.findObject("damagehouse")); //$NON-NLS-1$ //$NON-NLS-2$
     dataTable.addColumn(PrintMessages.getString(DETAILS_BIS), new PersonalAttributeValueGetter(fPersonID,"todate",null), null,(Timeline) fManager.findObject("damagehouse")); //$NON-NLS-1$ //$NON-NLS-2$
     dataTable.addColumn(PrintMessages.getString(DETAILS_TAGE), new PersonalAttributeValueGetter(fPersonID,"dayscount",null), null,(Timeline) fManager.findObject("damagehouse")); //$NON-NLS-1$ //$NON-NLS-2$
     dataTable.addColumn(PrintMessages.getString(DETAILS_HH_SCHADEN), new PersonalAttributeValueGetter(fPersonID,"yearvaluedamage",null), null,(Timeline) fManager.findObject("damagehouse")); //$NON-NLS-1$ //$NON-NLS-2$
     dataTable.addColumn(PrintMessages.getString(DETAILS_TOTAL_HH), new PersonalAttributeValueGetter(fPersonID,"totalvalue",null), null,(Timeline) fManager.findObject("damagehouse")); //$NON-NLS-1$ //$NON-NLS-2$
     dataTable.setCongruence("damagehouse"); //$NON-NLS-1$
     // Counts 0 to 4 the same way as in the static variant, mapping each descriptor column to the
     // model column added in the same position.
     int i=0;
     ColumnTableDescriptor dsc = new ColumnTableDescriptor(dataTable, 1, null,0);
     dsc.addColumn(12,PrintMessages.getString(DETAILS_VON),i++,0,false,2);
     dsc.addColumn(12,PrintMessages.getString(DETAILS_BIS),i++,0,false,2);
     dsc.addColumn(12,PrintMessages.getString(DETAILS_TAGE),i++,1,false,2);
     dsc.addColumn(25,PrintMessages.getString(DETAILS_HH_SCHADEN),i++,1,false,2);
     dsc.addColumn(12,PrintMessages.getString(DETAILS_TOTAL_HH),i,1,false,2);	      
     PrintColumnTable ctable = new PrintColumnTable(körper, dsc);             
     körper.addObject(ctable);     
	 LineBreak lbrk=new LineBreak(körper);
	 körper.addObject(lbrk);
	 körper.addObject(new ChangeFont(körper,ReportPrinter.FONT_TITLE1));
	 PrintSimpleText text=new PrintSimpleText(körper,PrintMessages.getString("general.total")); //$NON-NLS-1$
	 körper.addObject(text);
	 // The total is read from fManager, so it reflects the current model rather than a model
	 // passed in by a caller.
	 NamedFloat value=(NamedFloat)fManager.findObject("damagehouse");
	 text=new PrintSimpleText(körper,IFStringUtils.formatLong(value.getValue()),1);
	 körper.addObject(text);
	return körper;
}

	/**
	 * Updates the screen table first and then stores the id for later printing, so both views show
	 * the same person.
	 */
	public void setPersonID(String personID) {
		getDetailsTable().setPerson(personID);
		fPersonID = personID;
	}

	@Override
	public void updateFromPrefs() {
		// The superclass runs first, and the table is then bound to fManager before any columns
		// are added to it.
		super.updateFromPrefs();
		getDetailsTable().setManager(fManager);
		// The date and day columns use the plain attribute getter, while the two money columns
		// below use the float variant; all five have a white background and take their headers
		// from ReportMessages.
		getDetailsTable().addPersonalAttributeValueColumn(null, (Timeline)fManager.findObject("damagehouse"), ReportMessages.getString("details.von"), "fromdate", null, Color.white); //$NON-NLS-1$ //$NON-NLS-2$
		getDetailsTable().addPersonalAttributeValueColumn(null, (Timeline)fManager.findObject("damagehouse"), ReportMessages.getString("details.bis"), "todate", null, Color.white); //$NON-NLS-1$ //$NON-NLS-2$
		getDetailsTable().addPersonalAttributeValueColumn(null, (Timeline)fManager.findObject("damagehouse"), ReportMessages.getString("details.tage"), "dayscount", null, Color.white); //$NON-NLS-1$ //$NON-NLS-2$
		getDetailsTable().addPersonalFloatAttributeValueColumn(null, (Timeline)fManager.findObject("damagehouse"), ReportMessages.getString("details.hhschaden"), "yearvaluedamage", null, Color.white); //$NON-NLS-1$ //$NON-NLS-2$
		getDetailsTable().addPersonalFloatAttributeValueColumn(null, (Timeline)fManager.findObject("damagehouse"), ReportMessages.getString("details.totalhh"), "totalvalue", null, Color.white); //$NON-NLS-1$ //$NON-NLS-2$
		getDetailsTable().setCongruence("damagehouse"); //$NON-NLS-1$
		// The footer is added only after all five columns and the congruence are set.
		getDetailsTable().addFooter();
	}
}
