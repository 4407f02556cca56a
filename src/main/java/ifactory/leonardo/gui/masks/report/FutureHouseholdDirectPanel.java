/*
 * Shows and prints the year-by-year future household direct damage for the "damagehouse" timeline.
 * On screen, initialize places one lazily created year table in the panel. updateFromPrefs then
 * fills it with columns and a totals footer read from the model and sets cell renderers that use
 * fixed column positions. aboutToBeShown sets the table's row offset before it is shown. Both
 * printBody variants build the same report: headings, a column table from the bridge's
 * "futurehouseholddirect" data, and a capitalization box. The static variant takes any model; the
 * instance variant uses fManager and slightly different column widths.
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
import ifactory.leonardo.model.Queries;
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

/**
 * Window to display the future direct damage
 * 
 */
public class FutureHouseholdDirectPanel extends ObjectSpacePanel {
	/**
	 * Message keys for the column headers, shared by the screen table and both printed tables.
	 */
	private static final String DETAIL_FACTORS = "detail.factors";
	private static final String UEBERSCHUSS = "ueberschuss";
	private static final String REGRESSUBSTRAT = "regressubstrat";
	private static final String DIREKTSCHADEN = "direktschaden";
	private static final String H3_ANSPRUCH = "h3anspruch";
	private static final String UNGEDECKTER_DIREKTSCHADEN = "ungedeckterdirektschaden";
	private static final String DETAIL_YEAR = "detail.year";
	private static final String DETAIL_AGE = "detail.age";
	/**
	 * Column positions in the details table, counted in the order updateFromPrefs adds columns: 2
	 * is the "ha" column, 3 the regress column, 4 uncovered direct damage, 6 direct damage and 7
	 * regress substrate.
	 */
	private static final int DIRECTSCHADEN_INDEX = 6;
	private static final int REGRESS_INDEX = 7;
	private static final int UNGEDECKT_INDEX = 4;
	private static final int VL_INDEX = 3;
	private static final int SCHADEN_INDEX = 2;
	/**
	 * Created on first use by getDetailsTable, so initialize and updateFromPrefs work on the same
	 * table instance.
	 */
	private YearTablePanel ivjDetailsTable = null;

	/**
	 * Constructs a new panel
	 */
	public FutureHouseholdDirectPanel() {
		super();
		// Only lays out the empty table here; its columns are added later in updateFromPrefs.
		initialize();
	}
	
	/**
	 * Builds the printable body from the given model rather than the panel's own manager, so a
	 * report can be printed without a shown panel.
	 */
	public static PrinterObjectContainer printBody(ObjectSpaceManager model, 
			PrinterObjectParent parent,
			String congruence,
			int era,
			String personID) 
		throws ReportPrinterException 
	{
		PrinterObjectContainer lBody = new PrinterObjectContainer(parent);	
		lBody.addObject(new ChangeFont(lBody, ReportPrinter.FONT_TITLE1));
		PrintSimpleText lText = new PrintSimpleText(lBody, 
				PrintMessages.getString("householddamagefuture.title"));
		lBody.addObject(lText);
		lBody.addObject(new LineBreak(lBody));
		lText = new PrintSimpleText(lBody, 
				PrintMessages.getString("damage.directtitle"));
		lBody.addObject(lText);
		lBody.addObject(new LineBreak(lBody));
		lBody.addObject(new LineBreak(lBody));
		lBody.addObject(new ChangeFont(lBody));
		IVRTFBridge lBridge = new IVRTFBridge(model);
		PrintTableData lTable = lBridge.getPrintTable("futurehouseholddirect");
		// Running data-column index for the printed table: the ten columns get indexes 0 to 9 in
		// the order they are added. The last column uses i without incrementing it because nothing
		// follows.
		int i=0;
		ColumnTableDescriptor dsc = 
			new ColumnTableDescriptor(
					lTable,
					1,
					PrintMessages.getString("damage.kapitalisiert"),
					0,
					2	
			);
		dsc.addColumn(7,
					ReportMessages.getString(DETAIL_AGE),
					i++,
					0,
					false,
					2
		);
		dsc.addColumn(6,
				ReportMessages.getString(DETAIL_YEAR),
				i++,
				6,
				false,
				2
		);
		dsc.addColumn(14,
				ReportMessages.getString("ha"),
				i++,
				1,
				true,
				1
		);
		dsc.addColumn(14, 
				ReportMessages.getString("leistungen"),
				i++,
				1,
				true,
				1
		);
		dsc.addColumn(14, 
				ReportMessages.getString(UNGEDECKTER_DIREKTSCHADEN),
				i++,
				1,
				true,
				1
		);
		dsc.addColumn(14, 
				ReportMessages.getString(H3_ANSPRUCH),
				i++,
				1,
				true,
				1
		);
		// The direct damage and regress substrate columns use type 1 by default and switch to type
		// 0 when the model's "casekind" integer is 0; the other amount columns keep type 1.
		int type = 1;
		if(model.findInteger("casekind") == 0) {
			type = 0;
		}
		dsc.addColumn(14, 
				ReportMessages.getString(DIREKTSCHADEN),
				i++,
				type,
				true,
				1
		);
		dsc.addColumn(14, 
				ReportMessages.getString(REGRESSUBSTRAT),
				i++,
				type,
				true,
				1
		);
		dsc.addColumn(10, 
				ReportMessages.getString(UEBERSCHUSS),
				i++,
				0,
				true,
				1
		);
		dsc.addColumn(8, 
				ReportMessages.getString(DETAIL_FACTORS),
				i,
				5,
				true,
				1
		);
		// The table is added only after all ten columns are defined, followed by two line breaks
		// that separate it from the box below.
		lBody.addObject(new PrintColumnTable(lBody, dsc));
		lBody.addObject(new LineBreak(lBody));
		lBody.addObject(new LineBreak(lBody));
		ReportUtilities lUtils = new ReportUtilities(model);
		// The capitalization box always reads the "damagehouse" timeline, the same congruence the
		// table footer uses on screen.
		lUtils.printCapitalizationBox(lBody, 
				(Timeline)model.findObject("damagehouse"));	
		// Ends the body with the same argument-less ChangeFont used after the headings.
		lBody.addObject(new ChangeFont(lBody));
		return lBody;
	}
	

	/* (non-Javadoc)
	 * @see ifactory.leonardo.gui.ObjectSpacePanel#aboutToBeShown()
	 */
	@Override
	public void aboutToBeShown() {
		// The row offset must be set before the table's own aboutToBeShown, so its rows line up
		// with the current "damagehouse" periods.
		PeriodalTimeline val = (PeriodalTimeline)fManager.findObject("damagehouse");
		getDetailsTable().setRowOffset(val);
		getDetailsTable().aboutToBeShown();
		
	}
	
	/**
	 * Accessor
	 * 
	 * @return the table component
	 */
	private YearTablePanel getDetailsTable() {
		// Lazy creation: the first caller creates the table and every later call returns that same
		// instance.
		if(ivjDetailsTable == null) {
			ivjDetailsTable = new YearTablePanel();
			ivjDetailsTable.setName("DetailsTable");
		}
		return ivjDetailsTable;
	}

	/**
	 * Initializes the component
	 */
	private void initialize() {
		setName("ReportsDamageDetailPanel");
		setLayout(new java.awt.BorderLayout());
		setSize(507, 350);
		add(getDetailsTable(), "Center");
		// Links the panel to its context-sensitive help topic.
		CSH.setHelpIDString(this, "Inv_Ergebnisse_Zukuenftig_Direktschaden");
	}
	
	/**
	 * Prints the report
	 */
	@Override
	protected PrinterObjectContainer printBody(PrintReport report) throws ReportPrinterException {
		// Produces the same structure as the static printBody but reads fManager. Column widths
		// differ: 15 for age and amounts, 8 for year and 7 for the surplus column.
		PrinterObjectContainer body = new PrinterObjectContainer(report);
		body.addObject(new ChangeFont(body, ReportPrinter.FONT_TITLE1));
		PrintSimpleText text = new PrintSimpleText(body, PrintMessages.getString("householddamagefuture.title"));
		body.addObject(text);
		body.addObject(new LineBreak(body));
		text = new PrintSimpleText(body, 
				PrintMessages.getString("damage.directtitle"));
		body.addObject(text);
		body.addObject(new LineBreak(body));
		body.addObject(new LineBreak(body));
		body.addObject(new ChangeFont(body));
		IVRTFBridge b = new IVRTFBridge(fManager);
		PrintTableData table = b.getPrintTable("futurehouseholddirect");
		int i =0;
		ColumnTableDescriptor dsc1 = new ColumnTableDescriptor(table, 1,
				PrintMessages.getString("damage.kapitalisiert"), 
				0, 2);
		dsc1.addColumn(15, ReportMessages.getString(DETAIL_AGE),
				i++, 0, false, 2);
		dsc1.addColumn(8, ReportMessages.getString(DETAIL_YEAR),
				i++, 6, false, 2);
		dsc1.addColumn(15, ReportMessages.getString("ha"),
				i++, 1, true, 1);
		dsc1.addColumn(15, ReportMessages.getString("leistungen"),
				i++, 1, true, 1);
		dsc1.addColumn(15, ReportMessages.getString(UNGEDECKTER_DIREKTSCHADEN),
				i++, 1, true, 1);
		dsc1.addColumn(15, ReportMessages.getString(H3_ANSPRUCH),
				i++, 1, true, 1);
		// Same casekind rule as the static variant: casekind 0 gives type 0 for the direct damage
		// and regress substrate columns, otherwise type 1.
		int type = 1;
		if(fManager.findInteger("casekind") == 0) {
			type = 0;
		}
		dsc1.addColumn(15, ReportMessages.getString(DIREKTSCHADEN),
				i++, type, true, 1);
		dsc1.addColumn(15, ReportMessages.getString(REGRESSUBSTRAT),
				i++, type, true, 1);
		dsc1.addColumn(7, ReportMessages.getString(UEBERSCHUSS),
				i++, 0, true, 1);
		dsc1.addColumn(8, ReportMessages.getString(DETAIL_FACTORS),
				i, 5, true, 1);
		PrintColumnTable ctable = new PrintColumnTable(body, dsc1);
		body.addObject(ctable);
		body.addObject(new LineBreak(body));
		body.addObject(new LineBreak(body));
		ReportUtilities lUtils = new ReportUtilities(fManager);
		lUtils.printCapitalizationBox(body, (Timeline)fManager.findObject("damagehouse"));
		body.addObject(new ChangeFont(body));
		return body;
	}

	/* (non-Javadoc)
	 * @see ifactory.leonardo.gui.ObjectSpacePanel#updateFromPrefs()
	 */
	@Override
	public void updateFromPrefs() {
		// The superclass update runs first, and the manager is handed to the table before any
		// column reads timelines through it.
		super.updateFromPrefs();
		getDetailsTable().setManager(fManager);
		getDetailsTable().addAgeColumn((PeriodalTimeline)fManager.findObject("damagehouse"), ReportMessages.getString(DETAIL_AGE));
		getDetailsTable().addDurationColumn((PeriodalTimeline)fManager.findObject("damagehouse"), ReportMessages.getString(DETAIL_YEAR));
		getDetailsTable().addCapValueColumn((PeriodalTimeline)fManager.findObject("damagehouse"), 
				ReportMessages.getString("ha"), Color.white);
		// The regress amounts are read from the "regress" timeline but tied to the "damagehouse"
		// congruence, so they sit on the same rows as the damage values.
		getDetailsTable().addCapValueColumn((PeriodalTimeline)fManager.findObject("regress"), 
				ReportMessages.getString("leistungenNoDash"), "damagehouse", Color.white, 130);
		getDetailsTable().addCapValueColumn((PeriodalTimeline)fManager.findObject("directdamage"), 
				ReportMessages.getString(UNGEDECKTER_DIREKTSCHADEN), "damagehouse", Color.white);		
		// These four columns read different attributes from the quota timeline of "damagehouse".
		// Their order fixes positions 5 to 8, which the index constants depend on.
		getDetailsTable().addAttributeValueColumn((Timeline)fManager.findObject(Queries.getQuotaName("damagehouse")), 
				ReportMessages.getString(H3_ANSPRUCH), "fullcapyearvaluedamage", "damagehouse", Color.white);		
		getDetailsTable().addAttributeValueColumn((Timeline)fManager.findObject(Queries.getQuotaName("damagehouse")), 
				ReportMessages.getString(DIREKTSCHADEN), "fullcapyearvaluedirect", "damagehouse", Color.white);		
		getDetailsTable().addAttributeValueColumn((Timeline)fManager.findObject(Queries.getQuotaName("damagehouse")), 
				ReportMessages.getString(REGRESSUBSTRAT), "fullcapyearvalueregress", "damagehouse", Color.white);		
		getDetailsTable().addAttributeValueColumn((Timeline)fManager.findObject(Queries.getQuotaName("damagehouse")), 
				ReportMessages.getString(UEBERSCHUSS), "capyearvalueueberschuss", "damagehouse", Color.white);		
		// The capitalization factor column comes last, at position 9, and uses the factors color
		// instead of white.
		getDetailsTable().addCapitalizationValueColumn((PeriodalTimeline)fManager.findObject("damagehouse"), 
				ReportMessages.getString(DETAIL_FACTORS), LeoColors.FACTORS_COLOR);		
		// The footer is filled only after every column exists; its fields are placed from column 2
		// onward.
		getDetailsTable().addFooter();
		TableFooter fFooter = getDetailsTable().getFooter();
		// Starting at column 2 skips the age and year columns. The eight fields below then land
		// under columns 2 to 9 in order: the integer field under "ha", and the regress future
		// value under the regress column.
		fFooter.setStartColumn(2);
		fFooter.setAera(1);
		fFooter.setTitle(ReportMessages.getString("kapitalisiert"));
		fFooter.setCongruence("damagehouse");
		fFooter.addIntegerField((Timeline)fManager.findObject("damagehouse"));
		fFooter.addAttributeField((Timeline)fManager.findObject("regress"), "futurevalue");		
		// The five quota attributes that follow fill the footer under the uncovered direct damage,
		// H3 claim, direct damage, regress substrate and surplus columns.
		fFooter.addAttributeField((Timeline)fManager.findObject(Queries.getQuotaName("damagehouse")), "futurepensiondirect");		
		fFooter.addAttributeField((Timeline)fManager.findObject(Queries.getQuotaName("damagehouse")), "redfuturepensiondamage");		
		fFooter.addAttributeField((Timeline)fManager.findObject(Queries.getQuotaName("damagehouse")), "redfuturepensiondirect");		
		fFooter.addAttributeField((Timeline)fManager.findObject(Queries.getQuotaName("damagehouse")), "redfuturepensionregress");		
		fFooter.addAttributeField((Timeline)fManager.findObject(Queries.getQuotaName("damagehouse")), "futureueberschuss");		
		fFooter.addCapFactorField((PeriodalTimeline)fManager.findObject("damagehouse"));		
		// Direct damage (column 6) gets a difference renderer that refers to uncovered damage (4),
		// "ha" (2) and regress (3), with null in the third argument.
		getDetailsTable().setDiffRenderer(DIRECTSCHADEN_INDEX, UNGEDECKT_INDEX, null, SCHADEN_INDEX, VL_INDEX);
		// Regress substrate (column 7) gets the same kind of renderer, referring to columns 3 and
		// 2, with column 2 also filling the third argument.
		getDetailsTable().setDiffRenderer(REGRESS_INDEX, VL_INDEX, SCHADEN_INDEX, SCHADEN_INDEX, VL_INDEX);
	}
}
