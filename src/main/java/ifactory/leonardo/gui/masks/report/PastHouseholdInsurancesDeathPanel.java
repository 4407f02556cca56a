/*
 * Shows and prints a per-year table for one person based on the "damagehouse" timeline. The table
 * has a year column followed by eight regress value columns, the last one headed total, plus a
 * footer row titled total with one integer field per value column. On screen, updateFromPrefs
 * builds the columns and footer of a lazily created PersonalYearTablePanel, setPersonID points it
 * at a person, and aboutToBeShown refreshes its row limit from the "billingdate" date. For
 * printing, both printBody variants build the same layout into an RTFPersonalYearTableModel and
 * wrap it in a PrintColumnTable. Column order must stay identical across the table model, the
 * footer and the print descriptor.
 */
package ifactory.leonardo.gui.masks.report;

import com.calbetra.leonardo.gui.messages.PrintMessages;
import com.calbetra.leonardo.gui.messages.ReportMessages;

import ifactory.leonardo.gui.ObjectSpacePanel;
import ifactory.leonardo.gui.PersonalTableFooter;
import ifactory.leonardo.gui.PersonalYearTablePanel;
import ifactory.leonardo.model.ObjectSpaceManager;
import ifactory.leonardo.model.PeriodalTimeline;
import ifactory.leonardo.model.Queries;
import ifactory.leonardo.model.Timeline;
import ifactory.leonardo.printing.ReportUtilities;
import ifactory.leonardo.rtf.RTFPersonalTableFooter;
import ifactory.leonardo.table.PersonalAttributeValueGetter;
import ifactory.leonardo.table.PersonalYearTableModel;
import ifactory.leonardo.table.RTFPersonalYearTableModel;
import ifactory.printing.ColumnTableDescriptor;
import ifactory.printing.LineBreak;
import ifactory.printing.PrintColumnTable;
import ifactory.printing.PrintReport;
import ifactory.printing.PrinterObjectContainer;
import ifactory.printing.PrinterObjectParent;
import ifactory.printing.ReportPrinterException;

import java.awt.BorderLayout;
import java.awt.Color;
import java.util.Calendar;

public class PastHouseholdInsurancesDeathPanel extends ObjectSpacePanel
{
	/**
	 * Message key looked up through PrintMessages when printing and through ReportMessages on
	 * screen.
	 */
	private static final String WEITERE = "weitere";
	/**
	 * Used as the footer caption, the footer title and the heading of the last value column.
	 */
	private static final String TOTAL_STR = "total";
	
	/**
	 * Stays null until setPersonID runs; the instance printBody passes it to every value getter
	 * and to the footer.
	 */
	protected String fPersonID;
	/**
	 * Created on first use by getDetailsTable and reused after that.
	 */
	private PersonalYearTablePanel ivjDetailsTable = null;


	public PastHouseholdInsurancesDeathPanel()
	{
		initialize();
	}
	/**
	 * Static variant that builds the report body from an explicit model and person instead of
	 * fManager and fPersonID. The body is attached to the given parent container and returned.
	 */
	public static PrinterObjectContainer printBody(ObjectSpaceManager model, PrinterObjectParent parent , String congruence , int era , String personID)
	{
		ReportUtilities lUtil = new ReportUtilities(model);
		PrinterObjectContainer lBody=new PrinterObjectContainer(parent);
		ReportUtilities.printTitle (
	    lBody,
	    PrintMessages.getString ("death.haushaltsfuhrung") + " - " + PrintMessages.getString ("insurances.overviewtitle"));
		// The billing box for the person is placed directly under the title and before the table.
		lUtil.printBillingBox(lBody, personID);
		//Hauptcongruenc
		RTFPersonalYearTableModel lDataTable = new RTFPersonalYearTableModel();
		
		// Mit Damagehouse als Congruence
		lDataTable.addColumn (
		    null,
		    new PersonalAttributeValueGetter (personID, "unit", null),
		    null,
		    (Timeline) model.findObject ("damagehouse"));
		
		// Every value column reads the person's "unitvalue" attribute with "damagehouse" as
		// congruence, each on its own regress timeline. The first column reads "unit" with no
		// congruence on damagehouse itself. Here the column timelines are fetched by plain name,
		// while the footer fields fetch theirs through Queries.getRenteName.
		lDataTable.addColumn (
		    null,
		    new PersonalAttributeValueGetter (personID, "unitvalue", "damagehouse"),
		    null,
		    (Timeline) model.findObject ("regressiv"));
		lDataTable.addColumn (
				    null,
				    new PersonalAttributeValueGetter (personID, "unitvalue", "damagehouse"),
				    null,
				    (Timeline) model.findObject ("regressuvg"));
		
		lDataTable.addColumn (
				    null,
				    new PersonalAttributeValueGetter (personID, "unitvalue", "damagehouse"),
				    null,
				    (Timeline) model.findObject ("regressuvz"));
		lDataTable.addColumn (
				    null,
				    new PersonalAttributeValueGetter (personID, "unitvalue", "damagehouse"),
				    null,
				    (Timeline) model.findObject ("regressmv"));
		
		lDataTable.addColumn (
				    null,
				    new PersonalAttributeValueGetter (personID, "unitvalue", "damagehouse"),
				    null,
				    (Timeline) model.findObject ("regressbv"));
		lDataTable.addColumn (
		    null,
		    new PersonalAttributeValueGetter (personID, "unitvalue", "damagehouse"),
		    null,
		    (Timeline) model.findObject ("regresskv"));
		
		
		lDataTable.addColumn (
		    null,
		    new PersonalAttributeValueGetter (personID, "unitvalue", "damagehouse"),
		    null,
		    (Timeline) model.findObject ("regressother"));
		
		lDataTable.addColumn (
		    null,
		    new PersonalAttributeValueGetter (personID, "unitvalue", "damagehouse"),
		    null,
		    (Timeline) model.findObject ("regress"));
		
		
				
		
		// The row count is limited by the billing date against the damagehouse periodal timeline,
		// the same limit the on-screen table gets in aboutToBeShown and setPersonID.
		Calendar lBillingDate = model.findDate ("billingdate");
		PeriodalTimeline lValue = (PeriodalTimeline)model.findObject ("damagehouse");
		lDataTable.setMaxRowCount (lBillingDate, lValue);
		
		RTFPersonalTableFooter lFooter = new RTFPersonalTableFooter(0);
		lFooter.setPerson (personID);
		// Start column 1 places the first footer field under the first regress column and leaves
		// column 0 (the year) without a field.
		lFooter.setStartColumn (1);
		lFooter.setCongruence ("damagehouse");
		// Footer fields are added in the same order as the data columns, so field n lines up with
		// value column n; reordering one list without the other misaligns the totals.
		lFooter.addIntegerField ((Timeline)model.findObject (Queries.getRenteName ("regressiv")));
		lFooter.addIntegerField ((Timeline)model.findObject (Queries.getRenteName ("regressuvg")));
		lFooter.addIntegerField ((Timeline)model.findObject (Queries.getRenteName ("regressuvz")));
		lFooter.addIntegerField ((Timeline)model.findObject (Queries.getRenteName ("regressmv")));
		lFooter.addIntegerField ((Timeline)model.findObject (Queries.getRenteName ("regressbv")));
		lFooter.addIntegerField ((Timeline)model.findObject (Queries.getRenteName ("regresskv")));
		lFooter.addIntegerField ((Timeline)model.findObject (Queries.getRenteName ("regressother")));
		lFooter.addIntegerField ((Timeline)model.findObject (Queries.getRenteName ("regress")));
		lDataTable.setFooter (lFooter);
		// i tracks model column indexes: the eight i++ calls hand out 0 to 7 and the last call
		// passes 8 without incrementing, so the nine descriptor columns map one to one onto the
		// nine model columns.
		int i = 0;
		// The descriptor wraps the data table and receives the total label for its footer caption.
		ColumnTableDescriptor lTableDesc = new ColumnTableDescriptor(
	    lDataTable,
	    1,
	    PrintMessages.getString (TOTAL_STR),
	    0,
	    1);
		// The year column uses different layout arguments (6, false, 2) from every value column
		// (1, true, 1).
		lTableDesc.addColumn (11, PrintMessages.getString ("damage.jahr"), i++, 6, false, 2);		
		lTableDesc.addColumn (11, PrintMessages.getString ("ahv"), i++, 1, true, 1);
		lTableDesc.addColumn (11, PrintMessages.getString ("uvg"), i++, 1, true, 1);
		lTableDesc.addColumn (11, PrintMessages.getString ("uvgz"), i++, 1, true, 1);
		lTableDesc.addColumn (11, PrintMessages.getString ("mv"), i++, 1, true, 1);
		lTableDesc.addColumn (11, PrintMessages.getString ("bv"), i++, 1, true, 1);
		lTableDesc.addColumn (11, PrintMessages.getString ("kv"), i++, 1, true, 1);				
		lTableDesc.addColumn (11, PrintMessages.getString (WEITERE), i++, 1, true, 1);
		lTableDesc.addColumn (11, PrintMessages.getString (TOTAL_STR), i, 1, true, 1);
		// The table is followed by a line break, so any content appended later to the body starts
		// on a new line.
		lBody.addObject(new PrintColumnTable(lBody,lTableDesc));
		lBody.addObject (new LineBreak (lBody));		
		return lBody;
	}
	/**
	 * Reads the billing date again each time the panel is shown, so the row limit reflects the
	 * current value before the table itself is asked to refresh.
	 */
	@Override
	public void aboutToBeShown() {
		Calendar bd = fManager.findDate ("billingdate");
		PeriodalTimeline val = (PeriodalTimeline)fManager.findObject ("damagehouse");
		((PersonalYearTableModel)getDetailsTable().getModel()).setMaxRowCount (bd, val);
		getDetailsTable().aboutToBeShown();
	}
	/**
	 * Gibt die Detailtabelle zurück.
	 * @return Table
	 */
	private PersonalYearTablePanel getDetailsTable() {
		// Every method, including initialize, goes through this getter, so all of them work on a
		// single table instance.
		if (ivjDetailsTable == null) {
			
			ivjDetailsTable = new PersonalYearTablePanel();
			ivjDetailsTable.setName("DetailsTable");
		}
		return ivjDetailsTable;
	}

	/**
	 * Called once from the constructor. It puts the table in the center of a BorderLayout at an
	 * initial size of 507 by 350.
	 */
	private void initialize() {
		setName("ReportsDamageDetailPanel");
		setLayout (new BorderLayout());
		setSize (507, 350);
		
        
	    
		add (getDetailsTable(), BorderLayout.CENTER);
	}
	
	/**
	 * Instance variant that builds the same layout as the static printBody from fManager and
	 * fPersonID. If setPersonID has not been called, the value getters and footer receive a null
	 * person.
	 */
	@Override
	protected PrinterObjectContainer printBody (PrintReport report) throws ReportPrinterException {
		ReportUtilities lUtil = new ReportUtilities (fManager);
		PrinterObjectContainer body = new PrinterObjectContainer (report);
		ReportUtilities.printTitle (
	    body,
	    PrintMessages.getString ("death.haushaltsfuhrung") + " - " + PrintMessages.getString ("insurances.overviewtitle"));
		lUtil.printBillingBox (body, fPersonID);
        
	    
	    
	    //Hauptcongruenc
	    RTFPersonalYearTableModel dataTable = new RTFPersonalYearTableModel();
        
	    // Mit Damagehouse als Congruence
	    dataTable.addColumn (
	    null,
	    new PersonalAttributeValueGetter (fPersonID, "unit", null),
	    null,
	    (Timeline) fManager.findObject ("damagehouse"));
		        
		// Value columns in the same order as the footer fields and the descriptor headings below:
		// ahv, uvg, uvgz, mv, bv, kv, weitere, total.
		dataTable.addColumn (
		    null,
		    new PersonalAttributeValueGetter (fPersonID, "unitvalue", "damagehouse"),
		    null,
		    (Timeline) fManager.findObject ("regressiv"));
		dataTable.addColumn (
				    null,
				    new PersonalAttributeValueGetter (fPersonID, "unitvalue", "damagehouse"),
				    null,
				    (Timeline) fManager.findObject ("regressuvg"));
		
		dataTable.addColumn (
				    null,
				    new PersonalAttributeValueGetter (fPersonID, "unitvalue", "damagehouse"),
				    null,
				    (Timeline) fManager.findObject ("regressuvz"));
		dataTable.addColumn (
				    null,
				    new PersonalAttributeValueGetter (fPersonID, "unitvalue", "damagehouse"),
				    null,
				    (Timeline) fManager.findObject ("regressmv"));
		
		dataTable.addColumn (
				    null,
				    new PersonalAttributeValueGetter (fPersonID, "unitvalue", "damagehouse"),
				    null,
				    (Timeline) fManager.findObject ("regressbv"));
		dataTable.addColumn (
		    null,
		    new PersonalAttributeValueGetter (fPersonID, "unitvalue", "damagehouse"),
		    null,
		    (Timeline) fManager.findObject ("regresskv"));
		
		
		dataTable.addColumn (
		    null,
		    new PersonalAttributeValueGetter (fPersonID, "unitvalue", "damagehouse"),
		    null,
		    (Timeline) fManager.findObject ("regressother"));
		
		dataTable.addColumn (
		    null,
		    new PersonalAttributeValueGetter (fPersonID, "unitvalue", "damagehouse"),
		    null,
		    (Timeline) fManager.findObject ("regress"));
		
		
				
		
		// The same row limit as on screen, so the printed rows match the displayed ones.
		Calendar bd = fManager.findDate ("billingdate");
		PeriodalTimeline val = (PeriodalTimeline)fManager.findObject ("damagehouse");
		dataTable.setMaxRowCount (bd, val);
		
		// The footer is configured identically to the static variant: person, start column 1,
		// damagehouse congruence and eight integer fields.
		RTFPersonalTableFooter lFooter = new RTFPersonalTableFooter(0);
		lFooter.setPerson (fPersonID);
		lFooter.setStartColumn (1);
		lFooter.setCongruence ("damagehouse");
		lFooter.addIntegerField ((Timeline)fManager.findObject (Queries.getRenteName ("regressiv")));
		lFooter.addIntegerField ((Timeline)fManager.findObject (Queries.getRenteName ("regressuvg")));
		lFooter.addIntegerField ((Timeline)fManager.findObject (Queries.getRenteName ("regressuvz")));
		lFooter.addIntegerField ((Timeline)fManager.findObject (Queries.getRenteName ("regressmv")));
		lFooter.addIntegerField ((Timeline)fManager.findObject (Queries.getRenteName ("regressbv")));
		lFooter.addIntegerField ((Timeline)fManager.findObject (Queries.getRenteName ("regresskv")));
		lFooter.addIntegerField ((Timeline)fManager.findObject (Queries.getRenteName ("regressother")));
		lFooter.addIntegerField ((Timeline)fManager.findObject (Queries.getRenteName ("regress")));
		dataTable.setFooter (lFooter);
		// Same index scheme as the static variant: 0 to 7 through i++, then 8 for the total
		// column.
		int i = 0;
		ColumnTableDescriptor dsc = new ColumnTableDescriptor (dataTable, 1, PrintMessages.getString (TOTAL_STR), 0, 1);
		dsc.addColumn (11, PrintMessages.getString ("damage.jahr"), i++, 6, false, 2);		
		dsc.addColumn (11, PrintMessages.getString ("ahv"), i++, 1, true, 1);
		dsc.addColumn (11, PrintMessages.getString ("uvg"), i++, 1, true, 1);
		dsc.addColumn (11, PrintMessages.getString ("uvgz"), i++, 1, true, 1);
		dsc.addColumn (11, PrintMessages.getString ("mv"), i++, 1, true, 1);
		dsc.addColumn (11, PrintMessages.getString ("bv"), i++, 1, true, 1);
		dsc.addColumn (11, PrintMessages.getString ("kv"), i++, 1, true, 1);
		
		
		dsc.addColumn (11, PrintMessages.getString (WEITERE), i++, 1, true, 1);
		dsc.addColumn (11, PrintMessages.getString (TOTAL_STR), i, 1, true, 1);
        
		// The column table is added to the body before the line break, so the break follows the
		// table.
		PrintColumnTable ctable = new PrintColumnTable (body, dsc);
		body.addObject (ctable);
		body.addObject (new LineBreak (body));
		return body;
	}
	/**
	 * Refreshes the row limit first, then stores the id for printing and hands it to the table.
	 * fManager is read here, so it must already be set when this runs.
	 */
	public void setPersonID(String personID) {
		
		Calendar bd = fManager.findDate ("billingdate");
		PeriodalTimeline val = (PeriodalTimeline)fManager.findObject ("damagehouse");
		((PersonalYearTableModel)getDetailsTable().getModel()).setMaxRowCount (bd, val);
        
		fPersonID = personID;
		getDetailsTable().setPerson (personID);
		
	}
	/**
	 * The superclass hook runs before anything else, and the table receives fManager before any
	 * column is added. addFooter must come before getFooter so that lFooter refers to the footer
	 * just created.
	 */
	@Override
	public void updateFromPrefs() 
	{
		super.updateFromPrefs();
		getDetailsTable().setManager (fManager);
		getDetailsTable().addFooter();
        
		PersonalTableFooter lFooter = getDetailsTable().getFooter();
		lFooter.setAera (0);
		// On screen, the footer title comes from ReportMessages, while printing takes its captions
		// from PrintMessages.
		lFooter.setTitle (ReportMessages.getString (TOTAL_STR));
		lFooter.setCongruence ("damagehouse");
		// The year column uses the "detail.year" heading and reads "unit" with no congruence from
		// the damagehouse timeline.
		Timeline lTimeline = (Timeline)fManager.findObject ("damagehouse");
		getDetailsTable().addPersonalAttributeValueColumn (
	    null,
	    lTimeline,
	    ReportMessages.getString ("detail.year"),
	    "unit",
	    null,
	    Color.white);
        
		// Set after the year column is added and before any footer field, so the fields start
		// under the first regress column.
		lFooter.setStartColumn (1);
		// Each block adds a column and registers the same timeline as a footer field, which keeps
		// column and footer positions aligned. On screen, the column timelines also go through
		// Queries.getRenteName.
		lTimeline = (Timeline)fManager.findObject (Queries.getRenteName ("regressiv"));
		getDetailsTable().addPersonalAttributeValueColumn (
	    null,
	    lTimeline,
	    ReportMessages.getString ("ahv"),
	    "unitvalue",
	    "damagehouse",
	    Color.white);
		lFooter.addIntegerField (lTimeline);
		
		lTimeline = (Timeline)fManager.findObject (Queries.getRenteName ("regressuvg"));
		getDetailsTable().addPersonalAttributeValueColumn (
	    null,
	    lTimeline,
	    ReportMessages.getString ("uvg"),
	    "unitvalue",
	    "damagehouse",
	    Color.white);
		lFooter.addIntegerField (lTimeline);
		
		lTimeline = (Timeline)fManager.findObject (Queries.getRenteName ("regressuvz"));
		getDetailsTable().addPersonalAttributeValueColumn (
	    null,
	    lTimeline,
	    ReportMessages.getString ("uvgz"),
	    "unitvalue",
	    "damagehouse",
	    Color.white);
		lFooter.addIntegerField (lTimeline);
		
		lTimeline = (Timeline)fManager.findObject (Queries.getRenteName ("regressmv"));
		getDetailsTable().addPersonalAttributeValueColumn (
	    null,
	    lTimeline,
	    ReportMessages.getString ("mv"),
	    "unitvalue",
	    "damagehouse",
	    Color.white);
		lFooter.addIntegerField (lTimeline);
		
		lTimeline = (Timeline)fManager.findObject (Queries.getRenteName ("regressbv"));
		getDetailsTable().addPersonalAttributeValueColumn (
	    null,
	    lTimeline,
	    ReportMessages.getString ("bv"),
	    "unitvalue",
	    "damagehouse",
	    Color.white);
		lFooter.addIntegerField (lTimeline);
		
		lTimeline = (Timeline)fManager.findObject (Queries.getRenteName ("regresskv"));
		getDetailsTable().addPersonalAttributeValueColumn (
	    null,
	    lTimeline,
	    ReportMessages.getString ("kv"),
	    "unitvalue",
	    "damagehouse",
	    Color.white);
		lFooter.addIntegerField (lTimeline);
		
		lTimeline = (Timeline)fManager.findObject (Queries.getRenteName ("regressother"));
		getDetailsTable().addPersonalAttributeValueColumn (
	    null,
	    lTimeline,
	    ReportMessages.getString (WEITERE),
	    "unitvalue",
	    "damagehouse",
	    Color.white);
		lFooter.addIntegerField (lTimeline);
		
		// The last column is headed total and, like the others, gets its own footer field, so the
		// footer ends with eight fields after the empty year position.
		lTimeline = (Timeline)fManager.findObject (Queries.getRenteName ("regress"));
		getDetailsTable().addPersonalAttributeValueColumn (
	    null,
	    lTimeline,
	    ReportMessages.getString (TOTAL_STR),
	    "unitvalue",
	    "damagehouse",
	    Color.white);
		lFooter.addIntegerField (lTimeline);
	}
}
