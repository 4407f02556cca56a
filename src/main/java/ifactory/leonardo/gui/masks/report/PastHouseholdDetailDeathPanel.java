/*
 * Shows, one row per period of the "damagehouse" periodal timeline, a single person's household
 * management loss: from, to, days, concrete, abstract, unreduced, correction deduction in percent
 * and total. setPersonID passes the person to the on-screen PeriodsReportPanel and also keeps it
 * for printing. The instance printBody therefore only has a person once setPersonID has run.
 * updateFromPrefs defines the screen columns against fManager. The static printBody builds the
 * same report from a manager and person ID passed in, with a title, a billing box and an
 * eight-column period table.
 */
package ifactory.leonardo.gui.masks.report;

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
import ifactory.printing.ColumnTableDescriptor;
import ifactory.printing.LineBreak;
import ifactory.printing.PrintColumnTable;
import ifactory.printing.PrintReport;
import ifactory.printing.PrinterObjectContainer;
import ifactory.printing.PrinterObjectParent;
import ifactory.printing.ReportPrinterException;

import java.awt.BorderLayout;

/**
 * Report panel showing the per-period household management loss of a deceased person.
 */
public class PastHouseholdDetailDeathPanel extends ObjectSpacePanel
{
	/**
	 * Message keys shared by the data columns and the print column headers.
	 */
	private static final String DAMAGE_TAGE = "damage.tage";
	private static final String DAMAGE_BIS = "damage.bis";
	private static final String DAMAGE_VON = "damage.von";
	private static final String DETAILS_TOTAL_HH = "details.totalhh";
	private static final String DAMAGE_EA_KORREKTURABZUG_IN_PERCENT = "damage.ea.korrekturabzugInPercent";
	private static final String DETAIL_VERSORGUNGSAUSFALL_UNREDUCED = "detail.versorgungsausfall.unreduced";
	private static final String DAMAGE_ABSTRAKT = "damage.abstrakt";
	private static final String DAMAGE_KONKRET = "damage.konkret";
	private PeriodsReportPanel ivjDetailsTable = null;

	/**
	 * Person whose attributes the instance printBody reads; it is null until setPersonID is
	 * called.
	 */
	private String fPersonID;
/**
 * The constructor places the details table straight away, so the panel has content before
 * updateFromPrefs adds columns.
 */
public PastHouseholdDetailDeathPanel() {
	super();
	initialize();
}
	/**
	 * Builds the report body for the given person from the passed manager, without any panel
	 * state. The title joins two messages with " - ", and the billing box for that person is
	 * printed before the table.
	 */
	public static PrinterObjectContainer printBody(ObjectSpaceManager model, PrinterObjectParent parent, String congruence, int era, String personID)
	{
		PrinterObjectContainer lBody = new PrinterObjectContainer(parent);
		ReportUtilities lUtils = new ReportUtilities(model);
		lUtils.printTitle(lBody,PrintMessages.getString("death.haushaltsfuhrung")+" - "+PrintMessages.getString("death.ausfall"));

		lUtils.printBillingBox(lBody, personID);

		RTFPeriodsTableData lDataTable = new RTFPeriodsTableData(false);
		lDataTable.setPersonID(personID);

		// Each column looks up the same "damagehouse" timeline and pairs it with a getter. The
		// from, to and days getters read the period itself, while the personal attribute getters
		// read the named attribute for personID.
		lDataTable.addColumn(PrintMessages.getString(DAMAGE_VON), new PeriodFromGetter(), null, (PeriodalTimeline)model.findObject("damagehouse"));
		lDataTable.addColumn(PrintMessages.getString(DAMAGE_BIS), new PeriodToGetter(), null, (PeriodalTimeline)model.findObject("damagehouse"));
		lDataTable.addColumn(PrintMessages.getString(DAMAGE_TAGE), new PeriodDaysGetter(), null, (PeriodalTimeline)model.findObject("damagehouse"));
		lDataTable.addColumn(PrintMessages.getString(DAMAGE_KONKRET), new PeriodPersonalAttributeGetter(personID, "concretetotal","damagehouse"), null, (PeriodalTimeline)model.findObject("damagehouse"));
		lDataTable.addColumn(PrintMessages.getString(DAMAGE_ABSTRAKT), new PeriodPersonalAttributeGetter(personID, "abstracttotal", "damagehouse"), null, (PeriodalTimeline)model.findObject("damagehouse"));
		lDataTable.addColumn(ReportMessages.getString(DETAIL_VERSORGUNGSAUSFALL_UNREDUCED),new PeriodPersonalAttributeGetter(personID, "unreducedTotalvalue", "damagehouse"), null, (PeriodalTimeline)model.findObject("damagehouse"));
		// The correction percentage is switched to float display, while the other attribute
		// columns use the getter's default display.
		PeriodPersonalAttributeGetter lPeriodPersonalAttributeGetter = new PeriodPersonalAttributeGetter(personID, "korrekturabzugInPercent", "damagehouse");
		lPeriodPersonalAttributeGetter.setShowAsFloat(true);
		lDataTable.addColumn(PrintMessages.getString(DAMAGE_EA_KORREKTURABZUG_IN_PERCENT),lPeriodPersonalAttributeGetter, null, (PeriodalTimeline)model.findObject("damagehouse"));
		lDataTable.addColumn(PrintMessages.getString(DETAILS_TOTAL_HH), new PeriodPersonalAttributeTotalGetter(personID, "totalvalue", "damagehouse"), null, (PeriodalTimeline)model.findObject("damagehouse"));

		// Incrementing i on each column keeps descriptor positions equal to the addColumn order
		// above, 0 to 7. The last column uses i without incrementing, so it gets 7.
		int i = 0;

		ColumnTableDescriptor lTableDesc = new ColumnTableDescriptor(lDataTable,1,null,0);
		lTableDesc.addColumn(12,PrintMessages.getString(DAMAGE_VON),i++,3,false,0);
		lTableDesc.addColumn(12,PrintMessages.getString(DAMAGE_BIS),i++,4,false,0);
		lTableDesc.addColumn(13,PrintMessages.getString(DAMAGE_TAGE),i++,1,false,1);
		lTableDesc.addColumn(13,PrintMessages.getString(DAMAGE_KONKRET),i++,1,false,1);
		lTableDesc.addColumn(13,PrintMessages.getString(DAMAGE_ABSTRAKT),i++,1,false,1);
		lTableDesc.addColumn(16,ReportMessages.getString(DETAIL_VERSORGUNGSAUSFALL_UNREDUCED),i++,1,false,1);
		lTableDesc.addColumn(13,PrintMessages.getString(DAMAGE_EA_KORREKTURABZUG_IN_PERCENT),i++,5,false,2);
		lTableDesc.addColumn(13,PrintMessages.getString(DETAILS_TOTAL_HH),i,1,false,1);

		PrintColumnTable ctable = new PrintColumnTable(lBody,lTableDesc);
		lBody.addObject(ctable);
		lBody.addObject(new LineBreak(lBody));
		return lBody;
	}
/**
 * Only the details table needs refreshing here, because this panel has no separate total field.
 */
@Override
public void aboutToBeShown()
{
	getDetailsTable().aboutToBeShown();
}
/**
 * Return the DetailsTable property value.
 * @return ifactory.leonardo.gui.PeriodsReportPanel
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
 * initialize the receiver
 */
private void initialize()
{
	this.setName( "ReportsDamageDetailPanel");
	this.setLayout( new BorderLayout() );
	this.setSize(507, 350);
	this.add(getDetailsTable(), "Center");
}

/* (non-Javadoc)
 * @see ifactory.leonardo.gui.ObjectSpacePanel#printBody(ifactory.printing.PrintReport)
 */
@Override
protected PrinterObjectContainer printBody(PrintReport report) throws ReportPrinterException {
	// Follows the static variant but uses fManager and fPersonID. It differs in three ways: the
	// percentage getter is not switched to float display, every column is 16 wide, and two
	// captions use "details.hhschaden" keys.
	PrinterObjectContainer body = new PrinterObjectContainer(report);
	ReportUtilities lUtils = new ReportUtilities(fManager);
	lUtils.printTitle(body,PrintMessages.getString("death.haushaltsfuhrung")+" - "+PrintMessages.getString("death.ausfall"));

	lUtils.printBillingBox(body, fPersonID);
	
	RTFPeriodsTableData dataTable = new RTFPeriodsTableData(false);
	dataTable.setPersonID(fPersonID);

	dataTable.addColumn(PrintMessages.getString(DAMAGE_VON), new PeriodFromGetter(), null, (PeriodalTimeline)fManager.findObject("damagehouse"));
	dataTable.addColumn(PrintMessages.getString(DAMAGE_BIS), new PeriodToGetter(), null, (PeriodalTimeline)fManager.findObject("damagehouse"));
	dataTable.addColumn(PrintMessages.getString(DAMAGE_TAGE), new PeriodDaysGetter(), null, (PeriodalTimeline)fManager.findObject("damagehouse"));
	dataTable.addColumn(PrintMessages.getString(DAMAGE_KONKRET), new PeriodPersonalAttributeGetter(fPersonID, "concretetotal","damagehouse"), null, (PeriodalTimeline)fManager.findObject("damagehouse"));
	dataTable.addColumn(PrintMessages.getString(DAMAGE_ABSTRAKT), new PeriodPersonalAttributeGetter(fPersonID, "abstracttotal", "damagehouse"), null, (PeriodalTimeline)fManager.findObject("damagehouse"));
	dataTable.addColumn(ReportMessages.getString(DETAIL_VERSORGUNGSAUSFALL_UNREDUCED),new PeriodPersonalAttributeGetter(fPersonID, "unreducedTotalvalue", "damagehouse"), null, (PeriodalTimeline)fManager.findObject("damagehouse"));
	dataTable.addColumn(PrintMessages.getString(DAMAGE_EA_KORREKTURABZUG_IN_PERCENT),new PeriodPersonalAttributeGetter(fPersonID, "korrekturabzugInPercent", "damagehouse"), null, (PeriodalTimeline)fManager.findObject("damagehouse"));
	dataTable.addColumn(PrintMessages.getString("details.hhschaden"), new PeriodPersonalAttributeTotalGetter(fPersonID, "totalvalue", "damagehouse"), null, (PeriodalTimeline)fManager.findObject("damagehouse"));

	// As in the static variant, i advances once per column so positions 0 to 7 match the data
	// columns. The final column takes 7 without an increment.
	int i = 0;
	
	ColumnTableDescriptor dsc = new ColumnTableDescriptor(dataTable,1,null,0);
	dsc.addColumn(16,PrintMessages.getString(DAMAGE_VON),i++,3,false,0);
	dsc.addColumn(16,PrintMessages.getString(DAMAGE_BIS),i++,4,false,0);
	dsc.addColumn(16,PrintMessages.getString(DAMAGE_TAGE),i++,1,false,1);
	dsc.addColumn(16,PrintMessages.getString(DAMAGE_KONKRET),i++,1,false,1);
	dsc.addColumn(16,PrintMessages.getString(DAMAGE_ABSTRAKT),i++,1,false,1);
	dsc.addColumn(16,PrintMessages.getString("details.hhschaden.unreduced"),i++,1,false,1);
	dsc.addColumn(16,PrintMessages.getString(DAMAGE_EA_KORREKTURABZUG_IN_PERCENT),i++,5,false,1);
	dsc.addColumn(16,PrintMessages.getString(DETAILS_TOTAL_HH),i,1,false,1);
	
	PrintColumnTable ctable = new PrintColumnTable(body,dsc);
	body.addObject(ctable);
	body.addObject(new LineBreak(body));
	return body;
}
	/**
	 * Both the screen table and the stored ID used for printing get the same person, so the screen
	 * and the printout refer to the same individual.
	 */
	public void setPersonID(String personID)
	{
		getDetailsTable().setPersonID(personID);
		fPersonID = personID;
	}
	@Override
	public void updateFromPrefs()
	{
		// Calls the superclass first. The manager must then be set on the table before any columns
		// are added, since every column reads the "damagehouse" timeline from fManager.
		super.updateFromPrefs();
	
		getDetailsTable().setManager(fManager);
	
		getDetailsTable().addFromColumn((PeriodalTimeline)fManager.findObject("damagehouse"),ReportMessages.getString("details.von"));
		getDetailsTable().addToColumn((PeriodalTimeline)fManager.findObject("damagehouse"),ReportMessages.getString("details.bis"));
		getDetailsTable().addDaysColumn((PeriodalTimeline)fManager.findObject("damagehouse"),ReportMessages.getString("details.tage"));
		getDetailsTable().addPersonalIntegerAttributeColumn((PeriodalTimeline)fManager.findObject("damagehouse"),ReportMessages.getString("details.konkret"),"concretetotal");
		getDetailsTable().addPersonalIntegerAttributeColumn((PeriodalTimeline)fManager.findObject("damagehouse"),ReportMessages.getString("details.abstrakt"),"abstracttotal");
		getDetailsTable().addPersonalIntegerAttributeColumn((PeriodalTimeline)fManager.findObject("damagehouse"),ReportMessages.getString(DETAIL_VERSORGUNGSAUSFALL_UNREDUCED),"unreducedTotalvalue");
		// The correction percentage is the only float column, and it gets an explicit width of
		// 110. The other columns use the table's default width.
		getDetailsTable().addPersonalFloatAttributeColumn((PeriodalTimeline)fManager.findObject("damagehouse"),ReportMessages.getString("detail.korrekturabzugInPercent"),"korrekturabzugInPercent",110);
	
		// The last column reads "totalvalue" through the total-column variant, unlike the plain
		// integer attribute columns above it.
		getDetailsTable().addPersonalIntegerAttributeTotalColumn((PeriodalTimeline)fManager.findObject("damagehouse"),ReportMessages.getString("details.totalhh.nl"),"totalvalue");
	}
	
}
