/*
 * Shows and prints the yearly table of past care damage as direct damage, built from timelines in
 * the object space. One lazily created YearTablePanel fills the panel. updateFromPrefs connects it
 * to fManager and adds a year column, seven value columns and a totals footer. aboutToBeShown caps
 * the row count before each display. Two printBody methods, a static one taking an
 * ObjectSpaceManager and the instance override reading fManager, add the same sequence of print
 * objects: title, subtitle and an eight-column table fetched through IVRTFBridge under the key
 * pastcaredirect.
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

/**
  *   Detailbildschirm für bisheriger Schadenfall/Direktschaden der Arten "Betreuung"
  */
public class PastBetreuungDirectPanel extends ObjectSpacePanel
{

    /**
     * Message keys used in more than one place; TOTAL_STR is looked up in PrintMessages for the
     * printed total and in ReportMessages for the screen footer title.
     */
    private static final String UEBERSCHUSS = "ueberschuss";
    private static final String TOTAL_STR = "total";

    /**
     * Screen column positions, counted in the order updateFromPrefs adds columns: year 0, gross
     * damage 1, benefits 2, uncovered direct damage 3, h3anspruch 4, direct damage 5, regress
     * substrate 6, surplus 7. They are only passed to setDiffRenderer, so reordering the columns
     * there requires updating these values.
     */
    private static final int DIRECTSCHADEN_INDEX = 5;
    private static final int REGRESS_INDEX = 6;
    private static final int UNGEDECKT_INDEX = 3;
    private static final int VL_INDEX = 2;
    private static final int SCHADEN_INDEX = 1;

    /**
     * Every shown use goes through getDetailsTable, so initialize, updateFromPrefs and
     * aboutToBeShown all work on this one instance.
     */
    private YearTablePanel ivjDetailsTable = null;

public PastBetreuungDirectPanel() {
	super();
	initialize();
}

/**
 *Druckt Tableau des bisherigen Direktschadens (Betreuung).
 */
public static PrinterObjectContainer printBody(ObjectSpaceManager model,
                                                PrinterObjectParent parent,
                                                String congruence,
                                                int era,
                                                String personID) {
    // Adds the same sequence of print objects as the instance printBody, so a column change made
    // in one should be repeated in the other.
    PrinterObjectContainer lBody = new PrinterObjectContainer(parent);
	lBody.addObject(new ChangeFont(lBody, ReportPrinter.FONT_TITLE1));
	PrintSimpleText lText =
		new PrintSimpleText(lBody, PrintMessages.getString("betreuungpast.title"));
	lBody.addObject(lText);
	lBody.addObject(new LineBreak(lBody));
	lText =
		new PrintSimpleText(lBody, PrintMessages.getString("damage.directtitle"));
	lBody.addObject(lText);
	lBody.addObject(new LineBreak(lBody));
	lBody.addObject(new LineBreak(lBody));
	lBody.addObject(new ChangeFont(lBody));
	ColumnTableDescriptor lTableDesc;

    // The printed values come from the model through the pastcaredirect key, not from the
    // YearTablePanel shown on screen.
    IVRTFBridge b = new IVRTFBridge(model);
    PrintTableData table = b.getPrintTable("pastcaredirect");

	lTableDesc = new ColumnTableDescriptor(table, 1,
								PrintMessages.getString(TOTAL_STR), 0,1);
	// Print column indices 0 to 7 follow the screen column order; widths add up to 8 + 7 × 15 =
	// 113.
	lTableDesc.addColumn( 8, PrintMessages.getString("damage.jahr"), 0, 6, false, 2);
	lTableDesc.addColumn( 15, PrintMessages.getString("betreuungpast.ha"), 1, 1, true,1);
	lTableDesc.addColumn( 15, PrintMessages.getString("betreuungpast.leistungen"), 2, 1, true,1);
	lTableDesc.addColumn( 15, PrintMessages.getString("betreuungpast.ungedecktdirektschaden"), 3, 1, true,1);
	lTableDesc.addColumn( 15, PrintMessages.getString("betreuungpast.h3anspruch"), 4, 1, true,1);
	lTableDesc.addColumn( 15, PrintMessages.getString("betreuungpast.direktschaden"), 5, 0, true,1);
	lTableDesc.addColumn( 15, PrintMessages.getString("betreuungpast.regressubstrat"), 6, 0, true,1);
    lTableDesc.addColumn( 15, ReportMessages.getString(UEBERSCHUSS), 7, 0, true,1);

	lBody.addObject(new PrintColumnTable(lBody, lTableDesc));
	return lBody;
}

/**
 * callback for visualisation
 */
@Override
public void aboutToBeShown(){
  // This method reads fManager, so the object space must already be loaded. A damagebetr object
  // that is not a PeriodalTimeline makes the cast throw ClassCastException.
  Calendar bd = fManager.findDate("billingdate");
  PeriodalTimeline val = (PeriodalTimeline) fManager.
                                        findObject("damagebetr");
  // The row limit is set from the billing date and the damagebetr timeline before the table's own
  // aboutToBeShown runs.
  getDetailsTable().setMaxRowCount(bd, val);
  getDetailsTable().aboutToBeShown();
}

/**
 * Rückgabe des Zeitleisten Tableaus für bisherige Leistungen.
 */
private YearTablePanel getDetailsTable() {
	// Lazy creation lets initialize, run from the constructor, place the table before any model
	// exists.
	if (ivjDetailsTable == null) {
		ivjDetailsTable = new YearTablePanel();
		ivjDetailsTable.setName("DetailsTable");
	}
	return ivjDetailsTable;
}

/**
 * Initialize
 */
private void initialize() {
	setName("ReportsDamageDetailPanel");
	setLayout(new BorderLayout());
	setSize(507, 350);
	// The string Center equals BorderLayout.CENTER, so the table takes all the space of the panel.
	add(getDetailsTable(), "Center");
	
	CSH.setHelpIDString(this, "Inv_Ergebnisse_Bisherig_Direktschaden"); //HELP
}

/**
 * Drucken des bisherigen Schadefalls
 */
@Override
protected PrinterObjectContainer printBody(PrintReport report) throws ReportPrinterException {
    // Adds the same objects as the static variant, but the container hangs off the report and the
    // data comes from fManager.
    PrinterObjectContainer body = new PrinterObjectContainer(report);
	body.addObject(new ChangeFont(body, ReportPrinter.FONT_TITLE1));
	PrintSimpleText text = new PrintSimpleText(body, PrintMessages.getString("betreuungpast.title"));
	body.addObject(text);
	body.addObject(new LineBreak(body));
	text = new PrintSimpleText(body, PrintMessages.getString("damage.directtitle"));
	body.addObject(text);
	body.addObject(new LineBreak(body));
	body.addObject(new LineBreak(body));
	body.addObject(new ChangeFont(body));
	IVRTFBridge b = new IVRTFBridge(fManager);
	PrintTableData table = b.getPrintTable("pastcaredirect");
    ColumnTableDescriptor dsc1 = new ColumnTableDescriptor(table, 1, PrintMessages.getString(TOTAL_STR),0,1);
    dsc1.addColumn(8, PrintMessages.getString("damage.jahr"),0,6, false, 2);
	dsc1.addColumn(15, PrintMessages.getString("betreuungpast.ha"),1,1,true,1);
	dsc1.addColumn(15, PrintMessages.getString("betreuungpast.leistungen"),2,1,true,1);
	dsc1.addColumn(15, PrintMessages.getString("betreuungpast.ungedecktdirektschaden"),3,1,true,1);
	dsc1.addColumn(15, PrintMessages.getString("betreuungpast.h3anspruch"),4,1,true,1);
	dsc1.addColumn(15, PrintMessages.getString("betreuungpast.direktschaden"),5,0,true,1);
    dsc1.addColumn(15, PrintMessages.getString("betreuungpast.regressubstrat"),6,0,true,1);
    dsc1.addColumn(15, ReportMessages.getString(UEBERSCHUSS),7,0,true,1);
	PrintColumnTable ctable = new PrintColumnTable(body, dsc1);
	body.addObject(ctable);
    return body;
}

/**
 * Methode die nach dem Laden des ObjectSpaces (und nur einmal danach)
 * aufgerufen wird. hier findet die initialisierung statt.
 */
@Override
public void updateFromPrefs() {
	super.updateFromPrefs();
	getDetailsTable().setManager(fManager);
	// addFooter must run before getFooter. The footer then receives one field for each value
	// column added below.
	getDetailsTable().addFooter();
	TableFooter lFooter = getDetailsTable().getFooter();
	lFooter.setAera(0);
	lFooter.setTitle(ReportMessages.getString(TOTAL_STR));
	lFooter.setCongruence("damagebetr");


    // Jahre Spalte
    Timeline lTimeline = (Timeline) fManager.findObject("damagebetr");
    getDetailsTable().addYearColumn(lTimeline, ReportMessages.getString("detail.year"));
    // Footer fields begin at column 1, after the year column at position 0.
    lFooter.setStartColumn(1);
	

    // Bruttoschaden
	getDetailsTable().addValueColumn( lTimeline,
                            ReportMessages.getString("bs"), Color.white);
    // This is the only value column added without the damagebetr argument. Its footer field comes
    // from addIntegerField on the timeline rather than from a named attribute.
    lFooter.addIntegerField(lTimeline);
    // Vorteilsanrechnung (regress)
    lTimeline = (Timeline) fManager.findObject("regress");
	getDetailsTable().addValueColumn( lTimeline,
                          ReportMessages.getString("leistungenNoDash"), "damagebetr", Color.white);
    lFooter.addAttributeField( lTimeline, "pastvalue");
     

    // Ungedeckter Direktschaden
    lTimeline = (Timeline) fManager.findObject("directdamage");
	// No footer field follows this column. The next field added, pastpensiondirect, is the third
	// of seven footer fields for seven value columns, so in add order it pairs with this third
	// column.
	getDetailsTable().addValueColumn( lTimeline,
                            ReportMessages.getString("ungedeckterdirektschaden"), "damagebetr", Color.white);
    // Quotierter Rentenanteil
    lTimeline = (Timeline) fManager.findObject(Queries.getQuotaName("damagebetr"));
    lFooter.addAttributeField( lTimeline, "pastpensiondirect");
	// The last four columns all read per-year attributes from the single quota timeline named by
	// Queries.getQuotaName for damagebetr. Each is followed by its own footer attribute.
	getDetailsTable().addAttributeValueColumn(lTimeline,
							ReportMessages.getString("h3anspruch"), "yearvaluedamage", "damagebetr", Color.white);    
    lFooter.addAttributeField( lTimeline, "reducedpastpensiondamage");
    // Direktschaden
	getDetailsTable().addAttributeValueColumn(lTimeline,
							ReportMessages.getString("direktschaden"), "yearvaluedirect", "damagebetr", Color.white);    
    lFooter.addAttributeField( lTimeline, "reducedpastpensiondirect");
    // Regressubstrat (von Personenschaden)
	getDetailsTable().addAttributeValueColumn(lTimeline,
							ReportMessages.getString("regressubstrat"), "yearvalueregress", "damagebetr", Color.white);    
    lFooter.addAttributeField( lTimeline, "reducedpastpensionregress");
    // Ueberschuss
	getDetailsTable().addAttributeValueColumn(lTimeline,
							ReportMessages.getString(UEBERSCHUSS), "yearvalueueberschuss", "damagebetr", Color.white);    
    lFooter.addAttributeField( lTimeline, "pastueberschuss");

    // Farb-Renderer
    getDetailsTable().setDiffRenderer(Integer.valueOf(DIRECTSCHADEN_INDEX), Integer.valueOf(UNGEDECKT_INDEX),
                                      null,
                                      Integer.valueOf(SCHADEN_INDEX), Integer.valueOf(VL_INDEX));
    // The call above sets a renderer on column 5 using columns 3, 1 and 2. This one does the same
    // for column 6 using columns 2 and 1; its literals 1 and 2 have the same values as
    // SCHADEN_INDEX and VL_INDEX.
    getDetailsTable().setDiffRenderer(Integer.valueOf(REGRESS_INDEX), Integer.valueOf(VL_INDEX), Integer.valueOf(SCHADEN_INDEX),
                                      Integer.valueOf(1), Integer.valueOf(2));
    
}
}
