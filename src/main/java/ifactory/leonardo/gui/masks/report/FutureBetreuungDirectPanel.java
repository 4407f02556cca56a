/*
 * Shows the future care direct damage breakdown for the "damagebetr" timeline in a year table and
 * builds matching printable report objects. updateFromPrefs fills the lazily created table with
 * columns from three sources: the care damage timeline itself, the "regress" and "directdamage"
 * timelines, and attributes of the quota object named by Queries.getQuotaName("damagebetr"). It
 * then adds a footer and two diff renderers keyed by the index constants. aboutToBeShown aligns
 * the rows to the "damagebetr" timeline. The static printBody prints ten columns of the
 * "futurecaredirect" table; the instance printBody prints nine of them.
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

import java.awt.Color;

import javax.help.CSH;

/**
 * Future care direct damage panel.
 */
public class FutureBetreuungDirectPanel extends ObjectSpacePanel
{
	/**
	 * Message keys shared by the screen headers in updateFromPrefs and the print column titles in
	 * both printBody methods.
	 */
	private static final String	DETAIL_FACTORS = "detail.factors";
	private static final String REGRESSUBSTRAT = "regressubstrat";
	private static final String DIREKTSCHADEN = "direktschaden";
	private static final String H3_ANSPRUCH = "h3anspruch";
	private static final String UNGEDECKTER_DIREKTSCHADEN = "ungedeckterdirektschaden";
	private static final String	DETAIL_YEAR = "detail.year";
	private static final String	DETAIL_AGE = "detail.age";
	/**
	 * Column positions in the screen table as built by updateFromPrefs: 0 age, 1 year, 2
	 * Betreuungsschaden, 3 Leistungen, 4 Ungedeckter Direktschaden, 5 h3-Anspruch, 6
	 * Direktschaden, 7 Regressubstrat, 8 Ueberschuss, 9 factors. They must change together with
	 * that column order.
	 */
	private static final int	DIRECTSCHADEN_INDEX = 6;
	private static final int	REGRESS_INDEX = 7;
	private static final int	UNGEDECKT_INDEX = 4;
	private static final int	VL_INDEX = 3;
	private static final int	SCHADEN_INDEX = 2;
	/**
	 * Created by getDetailsTable on first use; initialize forces creation in the constructor.
	 */
	private YearTablePanel	ivjDetailsTable;

	public FutureBetreuungDirectPanel() {
		super();
		initialize();
	}

	/**
	 * Builds a two-line title, then the ten-column table, then the capitalization box of
	 * "damagebetr", under the given parent using only the model.
	 */
	public static PrinterObjectContainer printBody(ObjectSpaceManager model,PrinterObjectParent parent,String congruence,int era,String personID) throws ReportPrinterException {
		PrinterObjectContainer lBody = new PrinterObjectContainer(parent);

		lBody.addObject(new ChangeFont(lBody,ReportPrinter.FONT_TITLE1));

		lBody.addObject(new PrintSimpleText(lBody,PrintMessages.getString("betreuungfuture.title")));
		lBody.addObject(new LineBreak(lBody));
		lBody.addObject(new PrintSimpleText(lBody,PrintMessages.getString("damage.directtitle")));
		lBody.addObject(new LineBreak(lBody));
		lBody.addObject(new LineBreak(lBody));

		lBody.addObject(new ChangeFont(lBody));

        IVRTFBridge lBridge = new IVRTFBridge(model);
        PrintTableData table = lBridge.getPrintTable("futurecaredirect");
		// Each column except the last increments i, so the nine columns before the factors take
		// source indices 0 to 8, and the factors column gets 9.
		int i = 0;

		ColumnTableDescriptor dsc = new ColumnTableDescriptor(table,1,PrintMessages.getString("damage.kapitalisiert"),0,2);
		// Widths add up to 7 + 6 + 6 × 14 + 10 + 8 = 115.
		dsc.addColumn(7,ReportMessages.getString(DETAIL_AGE),i++,0,false, 2); // Alter
		dsc.addColumn(6,ReportMessages.getString(DETAIL_YEAR),i++,6,false, 2); // Jahr
		dsc.addColumn(14,ReportMessages.getString("bs"),i++,1,true, 1); //Betreuungsschaden
		dsc.addColumn(14,ReportMessages.getString("leistungen"),i++,1,true, 1); //Leistungen
		dsc.addColumn(14,ReportMessages.getString(UNGEDECKTER_DIREKTSCHADEN),i++,1,true, 1); //Ungedeckter Direktschaden
		dsc.addColumn(14,ReportMessages.getString(H3_ANSPRUCH),i++,1,true, 1); //h3-Anspruch
		dsc.addColumn(14,ReportMessages.getString(DIREKTSCHADEN),i++,0,true, 1); //Direktschaden
		dsc.addColumn(14,ReportMessages.getString(REGRESSUBSTRAT),i++,0,true, 1); //Regressubstrat
		dsc.addColumn(10,ReportMessages.getString("ueberschuss"),i++,0,true, 1); //Ueberschuss
		dsc.addColumn(8,ReportMessages.getString(DETAIL_FACTORS),i,5,true, 1); // Faktoren

	    // The text font is set after the title font was reset, so only the table and box print in
	    // it.
	    lBody.addObject(new ChangeFont(lBody,ReportPrinter.FONT_TEXT));
		lBody.addObject(new PrintColumnTable(lBody,dsc));

		lBody.addObject(new LineBreak(lBody));
		lBody.addObject(new LineBreak(lBody));

		ReportUtilities lUtils = new ReportUtilities(model);
		lUtils.printCapitalizationBox(lBody,(Timeline) model.findObject("damagebetr"));

		lBody.addObject(new ChangeFont(lBody));

		return lBody;
	}

	/**
	 * Prepares the details table and sets its row offset from the care damage timeline.
	 */
    public void aboutToBeShown() {
      // Prepares the table, then takes the row offset from the "damagebetr" timeline, which must
      // be a PeriodalTimeline.
      getDetailsTable().aboutToBeShown();
      PeriodalTimeline val = (PeriodalTimeline) fManager.findObject("damagebetr");
      getDetailsTable().setRowOffset(val);
    }

	/**
	 * Return the DetailsTable property value.
	 * @return ifactory.leonardo.gui.YearTablePanel
	 */
	private YearTablePanel getDetailsTable() {
		// Creates the table once so that layout and column setup act on the same instance.
		if (ivjDetailsTable == null) {
			ivjDetailsTable = new YearTablePanel();
			ivjDetailsTable.setName("DetailsTable");
		}
		return ivjDetailsTable;
	}

	/**
	 * Initializes the panel layout and help id.
	 */
	private void initialize() {
		setName("ReportsDamageDetailPanel");
		setLayout(new java.awt.BorderLayout());
		add(getDetailsTable(), java.awt.BorderLayout.CENTER);
		// Registers the help id for context-sensitive help on this panel.
		CSH.setHelpIDString(this, "Inv_Ergebnisse_Zukuenftig_Direktschaden");
	}

	/**
	 * Prints the future care direct damage table.
	 * @param report report
	 * @return PrinterObjectContainer
	 */
	protected PrinterObjectContainer printBody(PrintReport report) throws ReportPrinterException
	{
		// Same layout as the static printBody but with fManager as the model and different widths
		// and column selection.
		PrinterObjectContainer body = new PrinterObjectContainer(report);

		body.addObject(new ChangeFont(body,ReportPrinter.FONT_TITLE1));

		PrintSimpleText text = new PrintSimpleText(body,PrintMessages.getString("betreuungfuture.title"));
		body.addObject(text);
		body.addObject(new LineBreak(body));
		text = new PrintSimpleText(body,PrintMessages.getString("damage.directtitle"));
		body.addObject(text);
		body.addObject(new LineBreak(body));
		body.addObject(new LineBreak(body));

		body.addObject(new ChangeFont(body));


		IVRTFBridge b = new IVRTFBridge(fManager);
		PrintTableData table = b.getPrintTable("futurecaredirect");

		int i = 0;
		// Nine of the ten columns; Ueberschuss at index 8 is skipped.
		ColumnTableDescriptor dsc1 = new ColumnTableDescriptor(table,1,PrintMessages.getString("damage.kapitalisiert"),0,2);

		// Widths add up to 15 + 8 + 6 × 15 + 8 = 121.
		dsc1.addColumn(15,ReportMessages.getString(DETAIL_AGE),i++,0,false, 2); // Alter
		dsc1.addColumn(8,ReportMessages.getString(DETAIL_YEAR),i++,6,false, 2); // Jahr
		dsc1.addColumn(15,ReportMessages.getString("bs"),i++,1,true, 1); //Betreuungsschaden
		dsc1.addColumn(15,ReportMessages.getString("leistungen"),i++,1,true, 1); //Leistungen
		dsc1.addColumn(15,ReportMessages.getString(UNGEDECKTER_DIREKTSCHADEN),i++,1,true, 1); //Ungedeckter Direktschaden
		dsc1.addColumn(15,ReportMessages.getString(H3_ANSPRUCH),i++,1,true, 1); //h3-Anspruch
		dsc1.addColumn(15,ReportMessages.getString(DIREKTSCHADEN),i++,1,true, 1); //Direktschaden
		dsc1.addColumn(15,ReportMessages.getString(REGRESSUBSTRAT),i++,1,true, 1); //Regressubstrat
		// After the Regressubstrat column i is 8, so i + 1 passes 9, the same factors source index
		// the static version uses.
		dsc1.addColumn(8,ReportMessages.getString(DETAIL_FACTORS),i + 1,5,true, 1); // Faktoren

		PrintColumnTable ctable = new PrintColumnTable(body,dsc1);
		body.addObject(ctable);

		body.addObject(new LineBreak(body));
		body.addObject(new LineBreak(body));

		ReportUtilities lUtils = new ReportUtilities(fManager);
		lUtils.printCapitalizationBox(body,(Timeline) fManager.findObject("damagebetr"));

		body.addObject(new ChangeFont(body));

		return body;
	}

	/**
	 * The column calls below, in order, produce the indices held in the constants: age 0 through
	 * factors 9.
	 */
	public void updateFromPrefs()
	{
		super.updateFromPrefs();

		getDetailsTable().setManager(fManager);

		getDetailsTable().addAgeColumn((PeriodalTimeline) fManager.findObject("damagebetr"),ReportMessages.getString(DETAIL_AGE));
		getDetailsTable().addDurationColumn((PeriodalTimeline) fManager.findObject("damagebetr"),ReportMessages.getString(DETAIL_YEAR));
		getDetailsTable().addCapValueColumn((PeriodalTimeline) fManager.findObject("damagebetr"),ReportMessages.getString("bs"),Color.white);

		// The screen header uses the "leistungenNoDash" key, while both print layouts use
		// "leistungen". This column and all later value columns pass "damagebetr" as an extra
		// argument.
		getDetailsTable().addCapValueColumn((PeriodalTimeline) fManager.findObject("regress"),ReportMessages.getString("leistungenNoDash"),"damagebetr",Color.white);

		getDetailsTable().addCapValueColumn((PeriodalTimeline) fManager.findObject("directdamage"),ReportMessages.getString(UNGEDECKTER_DIREKTSCHADEN),"damagebetr",Color.white);
		// Four lookups of the same quota object; each column reads a different attribute of it and
		// becomes column 5, 6, 7 or 8.
		getDetailsTable().addAttributeValueColumn((Timeline) fManager.findObject(Queries.getQuotaName("damagebetr")),ReportMessages.getString(H3_ANSPRUCH),"fullcapyearvaluedamage","damagebetr",Color.white);
		getDetailsTable().addAttributeValueColumn((Timeline) fManager.findObject(Queries.getQuotaName("damagebetr")),ReportMessages.getString(DIREKTSCHADEN),"fullcapyearvaluedirect","damagebetr",Color.white);
		getDetailsTable().addAttributeValueColumn((Timeline) fManager.findObject(Queries.getQuotaName("damagebetr")),ReportMessages.getString(REGRESSUBSTRAT),"fullcapyearvalueregress","damagebetr",Color.white);
		getDetailsTable().addAttributeValueColumn((Timeline) fManager.findObject(Queries.getQuotaName("damagebetr")),ReportMessages.getString("ueberschuss"),"capyearvalueueberschuss","damagebetr",Color.white);

		getDetailsTable().addCapitalizationValueColumn((PeriodalTimeline) fManager.findObject("damagebetr")
		,ReportMessages.getString(DETAIL_FACTORS)
		,LeoColors.FACTORS_COLOR);

		// The footer starts at column 2 and adds one integer field, six attribute fields and one
		// capitalization factor field. That makes eight fields, the same count as columns 2
		// through 9.
		getDetailsTable().addFooter();
		TableFooter fFooter = getDetailsTable().getFooter();
		fFooter.setStartColumn(2);
		fFooter.setAera(1);
		fFooter.setTitle(ReportMessages.getString("kapitalisiert"));
		fFooter.setCongruence("damagebetr");
		fFooter.addIntegerField((Timeline) fManager.findObject("damagebetr"));
		// The benefit total comes from the "futurevalue" attribute of the "regress" timeline; the
		// remaining totals are attributes of the quota object.
		fFooter.addAttributeField((Timeline) fManager.findObject("regress"),"futurevalue");
		fFooter.addAttributeField((Timeline) fManager.findObject(Queries.getQuotaName("damagebetr")),"futurepensiondirect");
		fFooter.addAttributeField((Timeline) fManager.findObject(Queries.getQuotaName("damagebetr")),"redfuturepensiondamage");
		fFooter.addAttributeField((Timeline) fManager.findObject(Queries.getQuotaName("damagebetr")),"redfuturepensiondirect");
		fFooter.addAttributeField((Timeline) fManager.findObject(Queries.getQuotaName("damagebetr")),"redfuturepensionregress");
		fFooter.addAttributeField((Timeline) fManager.findObject(Queries.getQuotaName("damagebetr")),"futureueberschuss");

		fFooter.addCapFactorField((PeriodalTimeline) fManager.findObject("damagebetr"));

		// Renderer for Direktschaden (6), given Ungedeckter Direktschaden (4), no third column,
		// then Betreuungsschaden (2) and Leistungen (3). The indices must match the column order
		// above, or the renderer is given the wrong columns.
		getDetailsTable().setDiffRenderer(
			DIRECTSCHADEN_INDEX, // Direktschaden
			UNGEDECKT_INDEX, // Ungedeckter Direktschaden
			null,
			SCHADEN_INDEX, // Betreuungsschaden
			VL_INDEX); // Leistungen


		// Renderer for Regressubstrat (7), given Leistungen (3), Betreuungsschaden (2) twice, then
		// Leistungen (3).
		getDetailsTable().setDiffRenderer(
			REGRESS_INDEX, // Regressubstrat
			VL_INDEX, // Leistungen
			SCHADEN_INDEX, // Betreuungsschaden
			SCHADEN_INDEX, // Betreuungsschaden
			VL_INDEX); // Leistungen
	}
}
