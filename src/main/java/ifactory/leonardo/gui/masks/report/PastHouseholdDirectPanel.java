/*
 * Shows past household damage broken down into direct damage, both as an on-screen year table and
 * as a printable report table. The screen columns are built from model timelines in
 * updateFromPrefs, and aboutToBeShown limits their row count before display. The two printBody
 * methods build the same title block and column layout from the "pasthouseholddirect" print table;
 * they differ only in where the model and parent come from and in column widths. The index
 * constants name column positions that are shared by the print descriptors and the screen table,
 * so both must keep the same column order.
 */
package ifactory.leonardo.gui.masks.report;

import com.calbetra.leonardo.gui.messages.PrintMessages;
import com.calbetra.leonardo.gui.messages.ReportMessages;

import ifactory.leonardo.gui.ObjectSpacePanel;
import ifactory.leonardo.gui.TableFooter;
import ifactory.leonardo.gui.YearTablePanel;
import ifactory.leonardo.model.IVRTFBridge;
import ifactory.leonardo.model.ObjectSpaceManager;
import ifactory.leonardo.model.PeriodalTimeline;
import ifactory.leonardo.model.Queries;
import ifactory.leonardo.model.Timeline;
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
import java.util.Calendar;

import javax.help.CSH;

public class PastHouseholdDirectPanel extends ObjectSpacePanel {

	/**
	 * Created lazily by getDetailsTable; the constructor's initialize call adds it to the layout,
	 * so every later call returns that same instance.
	 */
	private YearTablePanel ivjDetailsTable = null;
	private final static String UEBERSCHUSS = "ueberschuss";
	private final static String TOTAL_STR = "total";

	/**
	 * Positions count from the year column at 0. Screen columns are added in updateFromPrefs in
	 * the order 0 to 7, and the print descriptors use the same order, so adding or moving a column
	 * shifts these indices.
	 */
	private final static int DIRECTSCHADEN_INDEX = 5;
	private final static int REGRESS_INDEX = 6;
	private final static int UNGEDECKT_INDEX = 3;
	private final static int VL_INDEX = 2;
	private final static int SCHADEN_INDEX = 1;
/**
 * Constructor
 */
public PastHouseholdDirectPanel() {
	super();
	initialize();
}
	
	/**
	 * Builds the report body from an explicit model and parent, so no panel instance is needed.
	 * Column layout and data indices match the instance printBody below; only the widths differ.
	 */
	public static PrinterObjectContainer printBody(ObjectSpaceManager model, PrinterObjectParent parent, String congruence,
		int era, String personID) {

			PrinterObjectContainer lBody = new PrinterObjectContainer(parent);
			lBody.addObject(new ChangeFont(lBody, ReportPrinter.FONT_TITLE1));
			PrintSimpleText lText = new PrintSimpleText(lBody, PrintMessages.getString("householddamagepast.title"));
			lBody.addObject(lText);
			lBody.addObject(new LineBreak(lBody));
			lText = new PrintSimpleText(lBody, PrintMessages.getString("damage.directtitle"));
			lBody.addObject(lText);
			lBody.addObject(new LineBreak(lBody));
			lBody.addObject(new LineBreak(lBody));
			lBody.addObject(new ChangeFont(lBody));

			IVRTFBridge lBridge = new IVRTFBridge(model);

		PrintTableData table = lBridge.getPrintTable("pasthouseholddirect");

		ColumnTableDescriptor lTableDesc = new ColumnTableDescriptor(table, 1, PrintMessages.getString(TOTAL_STR), 0, 1);
		lTableDesc.addColumn(8, PrintMessages.getString("damage.jahr"), 0, 6, false, 2);
		lTableDesc.addColumn(15, PrintMessages.getString("householddamagepast.schaden"), SCHADEN_INDEX, 1, true, 1);
		lTableDesc.addColumn(15, PrintMessages.getString("householddamagepast.leistungen"), VL_INDEX, 1, true, 1);
		lTableDesc.addColumn(15, PrintMessages.getString("householddamagepast.ungedecktdirektschaden"), UNGEDECKT_INDEX, 1, true, 1);
		lTableDesc.addColumn(15, PrintMessages.getString("incomedamagepast.haftpflichtanspruch"), 4, 1, true, 1);
		// When casekind is 0, the direct damage and regress columns get type 0, like the surplus
		// column; otherwise they use type 1, like the damage and benefit columns.
		int type = 1;
		if(model.findInteger("casekind") == 0){
			type = 0;
		}
		lTableDesc.addColumn(15, PrintMessages.getString("incomedamagepast.direktschaden"), DIRECTSCHADEN_INDEX, type, true, 1);
		lTableDesc.addColumn(15, PrintMessages.getString("householddamagepast.regressubstrat"), REGRESS_INDEX, type, true, 1);
		lTableDesc.addColumn(15, ReportMessages.getString(UEBERSCHUSS), 7, 0, true, 1);
				
		lBody.addObject(new PrintColumnTable(lBody, lTableDesc));
		
		return lBody;
	}
	
	@Override
	public void aboutToBeShown() {
		
		// The damagehouse lookup is cast directly, so a stored value of another type throws
		// ClassCastException here.
		Calendar bd = fManager.findDate("billingdate");
		PeriodalTimeline val = (PeriodalTimeline)fManager.findObject("damagehouse");
		
		// The row limit must be set from the billing date and damage timeline before the table is
		// shown, so the visible years reflect the current model values.
		getDetailsTable().setMaxRowCount(bd, val);
		getDetailsTable().aboutToBeShown();
		
	}
	
	
	/**
	 * Accessor for the IvjDetailsTable property.
	 * 
	 */
	private YearTablePanel getDetailsTable() {

		// The null check makes the accessor safe to call from initialize, which runs before any
		// field access in other methods.
		if (ivjDetailsTable == null) {

			ivjDetailsTable = new YearTablePanel();
			ivjDetailsTable.setName("DetailsTable");
			
		}

		return ivjDetailsTable;
	}	
	
	/**
	 * Initializes the panel layout and help id.
	 * 
	 */
	private void initialize() {

		// Called once from the constructor, so the table is in the centre of the layout before
		// updateFromPrefs fills its columns.
		setName("ReportsDamageDetailPanel");
		setLayout(new BorderLayout());
		setSize(507, 350);
		add(getDetailsTable(), "Center");
		
		CSH.setHelpIDString(this, "Inv_Ergebnisse_Bisherig_Direktschaden");

	}	
	
	@Override
	protected PrinterObjectContainer printBody(PrintReport report)
		throws ReportPrinterException {
		
		
		PrinterObjectContainer body = new PrinterObjectContainer(report);
		body.addObject(new ChangeFont(body, ReportPrinter.FONT_TITLE1));
		
		PrintSimpleText text = new PrintSimpleText(body,PrintMessages.getString("householddamagepast.title"));
		body.addObject(text);
		
		body.addObject(new LineBreak(body));
		
		text = new PrintSimpleText(body,PrintMessages.getString("damage.directtitle"));
		body.addObject(text);

		body.addObject(new LineBreak(body));
		body.addObject(new LineBreak(body));
		
		body.addObject(new ChangeFont(body));
		
		// Reads from the panel's own manager; otherwise the same steps as the static printBody,
		// with narrower widths for year, damage, uncovered and regress columns.
		IVRTFBridge b = new IVRTFBridge(fManager);
		
		PrintTableData table = b.getPrintTable("pasthouseholddirect");

		ColumnTableDescriptor dsc1 = new ColumnTableDescriptor(table, 
						1,
						PrintMessages.getString(TOTAL_STR),
						0, 1);
												
		dsc1.addColumn(7, PrintMessages.getString("damage.jahr"), 
					0,6, false, 2);
					
		dsc1.addColumn(14, PrintMessages.getString("householddamagepast.schaden"),
					SCHADEN_INDEX, 1, true, 1);
					
		dsc1.addColumn(21, PrintMessages.getString("householddamagepast.leistungen"),
					VL_INDEX, 1, true, 1);
		
		dsc1.addColumn(12, PrintMessages.getString("householddamagepast.ungedecktdirektschaden"),
					UNGEDECKT_INDEX, 1, true, 1);
		
		dsc1.addColumn(14, PrintMessages.getString("incomedamagepast.haftpflichtanspruch"),
				4, 1, true, 1);
		
		// The same casekind switch as in the static printBody, so screen-independent printouts and
		// panel printouts format these two columns alike.
		int type = 1;
		if(fManager.findInteger("casekind") == 0){
			type = 0;
		}
		
		dsc1.addColumn(13, PrintMessages.getString("incomedamagepast.direktschaden"),
					DIRECTSCHADEN_INDEX, type, true, 1);
		
		dsc1.addColumn(10, PrintMessages.getString("householddamagepast.regressubstrat"),
					REGRESS_INDEX, type, true, 1);
		
		dsc1.addColumn(14, ReportMessages.getString(UEBERSCHUSS),
					7, 0, true, 1);
		
		PrintColumnTable ctable = new PrintColumnTable(body, dsc1);
		body.addObject(ctable);
								
		return body;
		
	}
	
	@Override
	public void updateFromPrefs() {
		
		super.updateFromPrefs();
		
		// The manager must be set before the footer and columns are added, because the columns and
		// footer fields below are built from timelines looked up through fManager.
		getDetailsTable().setManager(fManager);
		
		getDetailsTable().addFooter();
		TableFooter lFooter = getDetailsTable().getFooter();
		lFooter.setAera(0);
		lFooter.setTitle(ReportMessages.getString(TOTAL_STR));
		lFooter.setCongruence("damagehouse");
			

		Timeline lTimeline = (Timeline) fManager.findObject("damagehouse");
		
		getDetailsTable().addYearColumn(lTimeline, ReportMessages.getString("detail.year"));
		
		// The year column takes position 0, so footer fields start at column 1. Each footer field
		// added after this is placed under the next value column in the order it is added.
		lFooter.setStartColumn(1);
		getDetailsTable().addValueColumn(lTimeline, ReportMessages.getString("ha"),
							Color.white);
		// The damage column's footer total comes directly from the damagehouse timeline, while the
		// other footer fields read named attributes.
		lFooter.addIntegerField(lTimeline);
		
		lTimeline = (Timeline) fManager.findObject("regress");
		getDetailsTable().addValueColumn(lTimeline,
										ReportMessages.getString("leistungenNoDash"),
										"damagehouse",
										Color.white, 100);
		lFooter.addAttributeField(lTimeline, "pastvalue");
		
		
		
		lTimeline = (Timeline) fManager.findObject("directdamage");
		getDetailsTable().addValueColumn(lTimeline,
										ReportMessages.getString("ungedeckterdirektschaden"),
										"damagehouse",
										Color.white);
		// The quota timeline feeds the remaining columns. Its "pastpensiondirect" attribute
		// supplies the footer for the uncovered direct damage column at position 3, which was
		// added just above from the directdamage timeline.
		lTimeline = (Timeline) fManager.findObject(Queries.getQuotaName("damagehouse"));
		lFooter.addAttributeField(lTimeline, "pastpensiondirect");
		
		// Each attribute column reads a per-year attribute of the quota timeline, such as
		// yearvaluedamage. Each is paired with a footer attribute of the same timeline, such as
		// reducedpastpensiondamage.
		getDetailsTable().addAttributeValueColumn(lTimeline,
										ReportMessages.getString("h3anspruch"),
										"yearvaluedamage",
										"damagehouse",
										Color.white);
		lFooter.addAttributeField(lTimeline, "reducedpastpensiondamage");		
		
		
		getDetailsTable().addAttributeValueColumn(lTimeline,
										ReportMessages.getString("direktschaden"),
										"yearvaluedirect",
										"damagehouse",
										Color.white);	
		lFooter.addAttributeField(lTimeline, "reducedpastpensiondirect");
		
		getDetailsTable().addAttributeValueColumn(lTimeline,
										ReportMessages.getString("regressubstrat"),
										"yearvalueregress",
										"damagehouse",
										Color.white);	
		lFooter.addAttributeField(lTimeline, "reducedpastpensionregress");
		
		getDetailsTable().addAttributeValueColumn(lTimeline,
										ReportMessages.getString(UEBERSCHUSS),
										"yearvalueueberschuss",
										"damagehouse",
										Color.white);	
		lFooter.addAttributeField(lTimeline, "pastueberschuss");
		
		
		// The direct damage column at 5 is rendered against the uncovered column at 3 only; null
		// means no second reference column. The regress substrate column at 6 is rendered against
		// the benefits column at 2 and the damage column at 1.
		getDetailsTable().setDiffRenderer(DIRECTSCHADEN_INDEX, UNGEDECKT_INDEX, null,
										1, 2);
		// REGRESS
		getDetailsTable().setDiffRenderer(REGRESS_INDEX, VL_INDEX, SCHADEN_INDEX, 1, 2);
									
								
	}
}
