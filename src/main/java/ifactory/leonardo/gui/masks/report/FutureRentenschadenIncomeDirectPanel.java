/*
 * Presents capitalized future damage as a year-by-year table, both on screen and in printed
 * reports. The static printBody appends a title, a column table built from the bridge's
 * "futureRentenschadenIncomeDirect" print data and a capitalization box to a printer container. On
 * screen, initialize puts the lazily created YearTablePanel in the panel. updateFromPrefs adds its
 * ten columns, two difference renderers and a footer of capitalized totals. aboutToBeShown aligns
 * the table rows with the "rs_damageincome" and "damageincome" timelines, then passes the show
 * event on. All of these look up their timelines by name in the ObjectSpaceManager.
 */
package ifactory.leonardo.gui.masks.report;

import com.calbetra.leonardo.gui.messages.DialogMessages;
import com.calbetra.leonardo.gui.messages.LeonardoMessages;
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
import ifactory.leonardo.model.RentenschadenTimeline;
import ifactory.leonardo.model.Timeline;
import ifactory.leonardo.printing.ReportUtilities;
import ifactory.leonardo.table.YearTableModel;
import ifactory.printing.ChangeFont;
import ifactory.printing.ColumnTableDescriptor;
import ifactory.printing.LineBreak;
import ifactory.printing.PrintColumnTable;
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

public class FutureRentenschadenIncomeDirectPanel extends ObjectSpacePanel {
	/**
	 * Screen column positions follow the order in which updateFromPrefs adds columns: age 0, year
	 * 1, hypothetical benefits 2, benefits 3, uncovered 4, liability claim 5, direct 6, regress 7,
	 * surplus 8, factors 9. Reordering or inserting a column there means these indexes must change
	 * too.
	 */
	private static final int DIRECTSCHADEN_INDEX = 6;
	private static final int REGRESS_INDEX = 7;
	private static final int UNGEDECKT_INDEX = 4;
	private static final int VL_INDEX = 3;
	private static final int SCHADEN_INDEX = 2;
	/**
	 * Only read through getDetailsTable, which creates it on first use.
	 */
	private YearTablePanel ivjDetailsTable = null;

	public FutureRentenschadenIncomeDirectPanel() {
		initialize();
	}

	/**
	 * Passes a null body, so the full overload creates a fresh container under parent.
	 */
	public static PrinterObjectContainer printBody(ObjectSpaceManager model,
				PrinterObjectParent parent,
				String congruence, int era, String personID) throws ReportPrinterException {
		return printBody(model,parent,congruence,era,personID,null);			
	}	

	public static PrinterObjectContainer printBody(ObjectSpaceManager model,
				PrinterObjectParent parent,
				String congruence, int era, String personID,
				PrinterObjectContainer body) throws ReportPrinterException {

		// A caller can pass its own container to append this section to it; the same container is
		// then returned.
		PrinterObjectContainer lBody = body==null?
			new PrinterObjectContainer(parent):body;	
		// The two heading lines are printed in the title font; the ChangeFont after them ends that
		// font change before the table.
		lBody.addObject(new ChangeFont(lBody,ReportPrinter.FONT_TITLE1));
		lBody.addObject(new PrintSimpleText(lBody,
			LeonardoMessages.getString("rentenschaden")+" "+
			LeonardoMessages.getString("rtf.directDamage.future.title")));
		lBody.addObject(new LineBreak(lBody));	
		lBody.addObject(new PrintSimpleText(lBody,
			PrintMessages.getString("damage.directtitle")));
		lBody.addObject(new LineBreak(lBody));	
		lBody.addObject(new LineBreak(lBody));	
		lBody.addObject(new ChangeFont(lBody));


		IVRTFBridge lBridge = new IVRTFBridge(model);
		PrintTableData table = lBridge.getPrintTable(
			"futureRentenschadenIncomeDirect");
		// Each column reads the next data column of the print table, so i runs 0 for age up to 8
		// for surplus. The factors column takes i without incrementing, which gives index 9 and
		// ten columns in all.
		int i = 0;
		ColumnTableDescriptor dsc = new ColumnTableDescriptor(table,1,
					PrintMessages.getString("damage.kapitalisiert"),
					0,2);
		dsc.addColumn(7,PrintMessages.getString("damage.alter"),
			i++,0,false,2);
		dsc.addColumn(6,PrintMessages.getString("damage.jahr"),
			i++,6,false,2);
		dsc.addColumn(14,
			DialogMessages.getString("rentenschaden.hypoleistungen"),
			i++,1,true,1);
		dsc.addColumn(14,
			ReportMessages.getString("leistungen"),
			i++,1,true,1);
		dsc.addColumn(12,
			PrintMessages.getString("incomedamagefuture.ungedeckterschaden"),
			i++,1,true,1);
		dsc.addColumn(14,
			PrintMessages.getString("incomedamagefuture.haftpflichtanspruch"),
			i++,1,true,1);
		// the case kind decides the column type of the direct and regress columns
		int type = 1;
		// Only casekind 0 switches the direct and regress columns to type 0. Any other value keeps
		// type 1, the same type the other money columns use.
		if (model.findInteger("casekind")
			== 0) {
			type = 0;
		}
		dsc.addColumn(13,
			PrintMessages.getString("incomedamagefuture.direktschaden"),
			i++,type,true,1);
		dsc.addColumn(14,
			PrintMessages.getString("incomedamagefuture.regressanspruch"),
			i++,type,true,1);

		// The surplus column keeps type 0 whatever the case kind is.
		dsc.addColumn(10,
			ReportMessages.getString("ueberschuss"),
			i++,0,true,1);
		dsc.addColumn(9,
			ReportMessages.getString("detail.factors"),
			i,5,true,1);
		lBody.addObject(new PrintColumnTable(lBody,dsc));
		lBody.addObject(new LineBreak(lBody));
		lBody.addObject(new LineBreak(lBody));
		lBody.addObject(new LineBreak(lBody));
        // The capitalization box reads the "rs_damageincome" timeline and follows the table after
        // three line breaks.
        ReportUtilities lUtils = new ReportUtilities(model);
        lUtils.printCapitalizationBox(lBody,
        	(Timeline)model.findObject("rs_damageincome"));
		lBody.addObject(new ChangeFont(lBody));
		// When a body was passed in, this is that same object, already extended.
		return lBody;

	}

	@Override
	public void aboutToBeShown() {

		// The casts throw ClassCastException if the named objects have other types, and
		// getFromDate fails on a null timeline.
		PeriodalTimeline rsTimeline = 
			(PeriodalTimeline) 
			fManager.findObject("rs_damageincome");

		getDetailsTable().setRowOffset(rsTimeline);
		Calendar ahvCal = rsTimeline.getFromDate();
		RentenschadenTimeline eaTimeline = 
			(RentenschadenTimeline)
			fManager.findObject("damageincome");
		// The extra offset uses the start date of "rs_damageincome" together with the
		// "damageincome" timeline.
		getDetailsTable().setAdditionalRowOffset(ahvCal,eaTimeline);
		getDetailsTable().aboutToBeShown();
	}
	/**
	 * Access method for the DetailsTable property.
	 * 
	 * @return  YearTablePanel
	 */
	private YearTablePanel getDetailsTable() {
		// Every call returns the same instance, so initialize and updateFromPrefs configure one
		// shared table.
		if (ivjDetailsTable == null) {
			ivjDetailsTable = new YearTablePanel();
			ivjDetailsTable.setName("DetailsTable");
			ivjDetailsTable.setBorder(BorderFactory.createTitledBorder(LeonardoMessages.getString("rtf.directDamage.future.title")));
		}
		return ivjDetailsTable;
	}

	/**
	 * Initialize the class.
	 */
	private void initialize() {
		setName("ReportsDamageDetailPanel");
		setLayout(new BorderLayout());
		add(getDetailsTable(), "Center");
		setBorder(BorderFactory.createEmptyBorder(5,5,5,5));
		// Links the panel to its context-sensitive help entry.
		CSH.setHelpIDString(this, "Inv_Ergebnisse_Zukuenftig_Direktschaden");
	}

	@Override
	public void updateFromPrefs() {
		super.updateFromPrefs();
		// The manager is set on the table before any column is added.
		getDetailsTable().setManager(fManager);

		getDetailsTable().addAgeColumn(
			(PeriodalTimeline)fManager.findObject("rs_damageincome"),
			ReportMessages.getString("detail.age"));
		getDetailsTable().addDurationColumn(
			(PeriodalTimeline)fManager.findObject("rs_damageincome"),
			ReportMessages.getString("detail.year"));

		/** Schaden */
		PeriodalTimeline hypothetischeRenteTimeline =
			(PeriodalTimeline)fManager.findObject("hypothetischeRenten");
		// Column 2; this timeline is kept for the first footer field.
		getDetailsTable().addCapValueColumn(hypothetischeRenteTimeline,
			DialogMessages.getString("rentenschaden.hypoleistungen"),
			Color.white);

		/** VL */
		Timeline lTimeline = (Timeline) fManager.findObject("regress");
		// Column 3 shows the capitalized values of the "regress" timeline, matched against
		// "rs_damageincome".
		getDetailsTable().addCapValueColumn(lTimeline,
			ReportMessages.getString("leistungenNoDash"),
			"rs_damageincome",Color.white);
		/** Ungedeckt */
		lTimeline = (Timeline) fManager.findObject("rs_damageincome");
		// Columns 4 and 5 read attributes of the "rs_damageincome" timeline itself.
		getDetailsTable().addAttributeValueColumn(
			lTimeline,
			ReportMessages.getString("ungedeckterdirektschaden"),
			"RS_FUTURE_UNCOVERED_DAMAGE",
			"rs_damageincome",Color.white);
		getDetailsTable().addAttributeValueColumn(
			lTimeline,
			ReportMessages.getString("h3anspruch"),
			"fullcapyearvaluedamage",
			"rs_damageincome",Color.white);
		/** DIrect */
		lTimeline = (Timeline) fManager.findObject(
			Queries.getQuotaName("rs_damageincome"));
		// lTimeline now holds the timeline named by Queries.getQuotaName("rs_damageincome").
		// Columns 6, 7 and 8 read from it, and it keeps that value to the end of the method, so
		// every footer field after the first reads from it too.
		getDetailsTable().addAttributeValueColumn(
			lTimeline,
			ReportMessages.getString("direktschaden"),
			"fullcapyearvaluedirect",
			"rs_damageincome",Color.white);
		/** Regress */
		getDetailsTable().addAttributeValueColumn(
			lTimeline,
			ReportMessages.getString("regressubstrat"),
			"fullcapyearvalueregress",
			"rs_damageincome",Color.white);
		/** Überschuss */
		getDetailsTable().addAttributeValueColumn(
			lTimeline,
			ReportMessages.getString("ueberschuss"),
			"capyearvalueueberschuss",
			"rs_damageincome",Color.white);
        /** Kapitalisierung Faktoren */
		getDetailsTable().addCapitalizationValueColumn(
			(PeriodalTimeline)fManager.findObject("rs_damageincome"),
			ReportMessages.getString("detail.factors"),
			LeoColors.FACTORS_COLOR);

		// Columns are passed by index as Integer values. The direct column 6 is rendered against
		// the uncovered column 4 and against hypothetical benefits 2 and benefits 3, with no
		// middle argument.
		getDetailsTable().setDiffRenderer(
			Integer.valueOf(DIRECTSCHADEN_INDEX),
			Integer.valueOf(UNGEDECKT_INDEX),
			null,
			Integer.valueOf(SCHADEN_INDEX),Integer.valueOf(VL_INDEX));
		PeriodalTimeline rsPerYearTimeline =
			(PeriodalTimeline) fManager.findObject("rsPerYear");
		// The regress column 7 is rendered against columns 3 and 2, and also against the
		// "rsPerYear" timeline.
		getDetailsTable().setDiffRenderer(
			Integer.valueOf(REGRESS_INDEX),
			Integer.valueOf(VL_INDEX),
			Integer.valueOf(SCHADEN_INDEX),
			rsPerYearTimeline,
			Integer.valueOf(SCHADEN_INDEX),Integer.valueOf(VL_INDEX));

		// addFooter must run before getFooter, which returns the footer it created.
		getDetailsTable().addFooter();
		TableFooter fFooter = getDetailsTable().getFooter();
		// The footer starts under column 2. Its seven attribute fields and the factor field fill
		// columns 2 to 9 in order, so fields must be added in column order.
		fFooter.setStartColumn(2);
		fFooter.setAera(1);
		fFooter.setTitle(ReportMessages.getString("kapitalisiert"));
		fFooter.setCongruence("rs_damageincome");
		fFooter.addAttributeField(hypothetischeRenteTimeline,"futurevalue");
		fFooter.addAttributeField(lTimeline,"futurevalue");
		fFooter.addAttributeField(lTimeline,"futurevalue");
		fFooter.addAttributeField(lTimeline,"futurevalue");
		fFooter.addAttributeField(lTimeline,"redfuturepensiondirect");
		fFooter.addAttributeField(lTimeline,"redfuturepensionregress");
		fFooter.addAttributeField(lTimeline,"futureueberschuss");
		// Faktoren
		fFooter.addCapFactorField((PeriodalTimeline)
		fManager.findObject("rs_damageincome"));
		// The model is handed over last, after all footer fields exist.
		fFooter.setModel((YearTableModel)getDetailsTable().getModel());
	}
}
