/*
 * Shows future insurance values for "damagebetr" as a year-by-year table in a lazily created
 * YearTablePanel, and builds the same table as a printable report. The constructor's initialize
 * places the table. updateFromPrefs binds it to fManager and adds its columns and footer from
 * timelines looked up by key. aboutToBeShown then refreshes the table and aligns its rows. Both
 * printBody variants emit the same title, subtitle, spacing and an eleven-column table from the
 * IVRTFBridge table "futurecareinsurances". The static one reads the given model, the instance one
 * reads fManager.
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

import javax.help.CSH;

public class FutureBetreuungInsurancesPanel extends ObjectSpacePanel {
	
	/**
	 * Message keys shared by the screen columns and the printed columns, so both show the same
	 * headings.
	 */
	private static final String DETAIL_FACTORS = "detail.factors";
	private static final String TOTAL_STR = "total";
	private static final String WEITERE = "weitere";
	private static final String DETAIL_YEAR = "detail.year" ;
	private static final String DETAIL_AGE = "detail.age";
	/**
	 * Created on first use by getDetailsTable. That one instance is then laid out, given columns
	 * and refreshed.
	 */
	private ifactory.leonardo.gui.YearTablePanel ivjDetailsTable = null;

public FutureBetreuungInsurancesPanel() {
	super();
	initialize();
}


public static PrinterObjectContainer printBody(ObjectSpaceManager model, PrinterObjectParent parent, String congruence, int era, String personID){
			PrinterObjectContainer lBody = new PrinterObjectContainer(parent);
			// The title font covers both heading lines until the argument-less ChangeFont before
			// the table.
			lBody.addObject(new ChangeFont(lBody, ReportPrinter.FONT_TITLE1));
			lBody.addObject(new PrintSimpleText(lBody, PrintMessages.getString("betreuungfuture.title")));
			lBody.addObject(new LineBreak(lBody));
			lBody.addObject(new PrintSimpleText(lBody, PrintMessages.getString("damage.insurancestitle")));
			lBody.addObject(new LineBreak(lBody));
			// Two breaks in a row leave an empty line between the headings and the table.
			lBody.addObject(new LineBreak(lBody));
			
			lBody.addObject(new ChangeFont(lBody));
			
			IVRTFBridge lBridge = new IVRTFBridge(model);
			
			// The data column indices assigned below must follow the column order of this print
			// table.
			PrintTableData table = lBridge.getPrintTable("futurecareinsurances");
			
			
			
			// i++ gives the columns indices in call order: age 0, year 1, iv 2, up to total 9 and
			// factors 10. Inserting a call shifts every later index.
			int i = 0;
			ColumnTableDescriptor dsc = new ColumnTableDescriptor(table, 1, PrintMessages.getString("damage.kapitalisiert") , 0 , 2);
			dsc.addColumn(8, ReportMessages.getString(DETAIL_AGE), i++, 0, false, 2);
			dsc.addColumn(8, ReportMessages.getString(DETAIL_YEAR), i++, 6, false, 2);
			dsc.addColumn(10, ReportMessages.getString("iv"), i++, 1, true, 1);
			dsc.addColumn(10, ReportMessages.getString("uvg"), i++, 1, true, 1);
			dsc.addColumn(10, ReportMessages.getString("uvgz"), i++, 1, true, 1);
			dsc.addColumn(10, ReportMessages.getString("mv"), i++, 1, true, 1);
			dsc.addColumn(10, ReportMessages.getString("bv"), i++, 1, true, 1);
			dsc.addColumn(10, ReportMessages.getString("kv"), i++, 1, true, 1);
			dsc.addColumn(12, ReportMessages.getString(WEITERE), i++, 1, true, 1);
			dsc.addColumn(10, ReportMessages.getString(TOTAL_STR), i++, 1, true, 1);
			dsc.addColumn(8, ReportMessages.getString(DETAIL_FACTORS), i++, 5, true, 1);
			lBody.addObject(new PrintColumnTable(lBody, dsc));
			
			return lBody;
		
}
			

@Override
public void aboutToBeShown() {
	// The table is refreshed before its row offset is set. The cast to PeriodalTimeline throws
	// ClassCastException if "damagebetr" holds another type.
	getDetailsTable().aboutToBeShown();
	PeriodalTimeline val = (PeriodalTimeline)fManager.findObject("damagebetr");
	
	getDetailsTable().setRowOffset(val);
	
}

/**
 * Return the DetailsTable property value.
 * @return ifactory.leonardo.gui.YearTablePanel
 */
private ifactory.leonardo.gui.YearTablePanel getDetailsTable() {
	// Lazy creation, so every caller must use this getter rather than the field.
	if (ivjDetailsTable == null) {
		ivjDetailsTable = new ifactory.leonardo.gui.YearTablePanel();
		ivjDetailsTable.setName("DetailsTable");
	}
	return ivjDetailsTable;
}


/**
 * Initialize the class.
 */
private void initialize() {
	// BorderLayout center makes the table fill the panel. The help ID links this panel to its
	// context help topic.
	setName("ReportsDamageDetailPanel");
	setLayout(new BorderLayout());
	setSize(507, 350);
	add(getDetailsTable(), "Center");
	CSH.setHelpIDString(this, "Inv_Ergebnisse_Zukuenftig_Versicherungsleistungen_allg");
}

/**
 * Constructs the content
 */
@Override
protected PrinterObjectContainer printBody(PrintReport report) throws ReportPrinterException{
	
	// Mirrors the static printBody but reads fManager. Column changes must be made in both
	// methods, and in updateFromPrefs, to keep screen and print alike.
	PrinterObjectContainer body = new PrinterObjectContainer(report);
		
	body.addObject(new ChangeFont(body, ReportPrinter.FONT_TITLE1));
	PrintSimpleText text = new PrintSimpleText(body, PrintMessages.getString("betreuungfuture.title"));
	body.addObject(text);

	body.addObject(new LineBreak(body));

	text = new PrintSimpleText(body, PrintMessages.getString("damage.insurancestitle"));
	body.addObject(text);
	
	body.addObject(new LineBreak(body));
	body.addObject(new LineBreak(body));
	
	body.addObject(new ChangeFont(body));
	IVRTFBridge b = new IVRTFBridge(fManager); 
	PrintTableData table = b.getPrintTable("futurecareinsurances");
		
	int i = 0;
	ColumnTableDescriptor dsc1 = new ColumnTableDescriptor(table, 1, PrintMessages.getString("damage.kapitalisiert") , 0 , 2);
	dsc1.addColumn(8, ReportMessages.getString(DETAIL_AGE), i++, 0, false, 2);
	dsc1.addColumn(8, ReportMessages.getString(DETAIL_YEAR), i++, 6, false, 2);
	dsc1.addColumn(10, ReportMessages.getString("iv"), i++, 1, true, 1);
	dsc1.addColumn(10, ReportMessages.getString("uvg"), i++, 1, true, 1);
	dsc1.addColumn(10, ReportMessages.getString("uvgz"), i++, 1, true, 1);
	dsc1.addColumn(10, ReportMessages.getString("mv"), i++, 1, true, 1);
	dsc1.addColumn(10, ReportMessages.getString("bv"), i++, 1, true, 1);
	dsc1.addColumn(10, ReportMessages.getString("kv"), i++, 1, true, 1);
	dsc1.addColumn(12, ReportMessages.getString(WEITERE), i++, 1, true, 1);
	dsc1.addColumn(10, ReportMessages.getString(TOTAL_STR), i++, 1, true, 1);
	dsc1.addColumn(8, ReportMessages.getString(DETAIL_FACTORS), i++, 5, true, 1);
	
	PrintColumnTable ctable = new PrintColumnTable(body, dsc1);
	body. addObject(ctable);			

	
	return body;	
}


@Override
public void updateFromPrefs() {
	super.updateFromPrefs();
	// The manager is handed to the table before any column is added.
	getDetailsTable().setManager(fManager);
	// Age and year columns are both derived from the "damagebetr" timeline.
	getDetailsTable().addAgeColumn((Timeline) fManager.findObject("damagebetr"),ReportMessages.getString(DETAIL_AGE));
	getDetailsTable().addDurationColumn((Timeline) fManager.findObject("damagebetr"),ReportMessages.getString(DETAIL_YEAR));
	// Each value column reads its own regress timeline but passes "damagebetr" as the congruence
	// key. The call order sets the screen column order and matches the printed order iv, uvg,
	// uvgz, mv, bv, kv, weitere, total.
	getDetailsTable().addCapValueColumn((Timeline)fManager.findObject("regressiv"), ReportMessages.getString("iv"), 
			"damagebetr", Color.white);
	getDetailsTable().addCapValueColumn((Timeline)fManager.findObject("regressuvg"), ReportMessages.getString("uvg"), 
			"damagebetr", Color.white);
	getDetailsTable().addCapValueColumn((Timeline)fManager.findObject("regressuvz"), ReportMessages.getString("uvgz"), 
			"damagebetr", Color.white);
	getDetailsTable().addCapValueColumn((Timeline)fManager.findObject("regressmv"), ReportMessages.getString("mv"), 
			"damagebetr", Color.white);
	getDetailsTable().addCapValueColumn((Timeline)fManager.findObject("regressbv"), ReportMessages.getString("bv"), 
			"damagebetr", Color.white);
	getDetailsTable().addCapValueColumn((Timeline)fManager.findObject("regresskv"), ReportMessages.getString("kv"), 
			"damagebetr", Color.white);
	getDetailsTable().addCapValueColumn((Timeline)fManager.findObject("regressother"), ReportMessages.getString(WEITERE), 
			"damagebetr", Color.white);
	getDetailsTable().addCapValueColumn((Timeline)fManager.findObject("regress"), ReportMessages.getString(TOTAL_STR), 
			"damagebetr", Color.white);	
	// The factors column comes last and is the only one drawn in LeoColors.FACTORS_COLOR instead
	// of white.
	getDetailsTable().addCapitalizationValueColumn((PeriodalTimeline) fManager.findObject("damagebetr"), ReportMessages.getString(DETAIL_FACTORS)
			, LeoColors.FACTORS_COLOR);
	
	getDetailsTable().addFooter();
	// getFooter is only read after addFooter has been called on the same table.
	TableFooter lFooter = getDetailsTable().getFooter();
	// Start column 2 skips age (0) and year (1). The eight attribute fields then sit under columns
	// 2 to 9 and the cap factor field under column 10.
	lFooter.setStartColumn(2);
	lFooter.setAera(1);
	lFooter.setTitle(ReportMessages.getString("reports.kapitalisiert"));
	// Uses the same congruence key as the value columns above.
	lFooter.setCongruence("damagebetr");
	// Each field reads the "futurevalue" attribute of its timeline. These are added in the same
	// order as the value columns so each total lands under its column.
	lFooter.addAttributeField((Timeline) fManager.findObject("regressiv"), "futurevalue");
	lFooter.addAttributeField((Timeline) fManager.findObject("regressuvg"), "futurevalue");
	lFooter.addAttributeField((Timeline) fManager.findObject("regressuvz"), "futurevalue");
	lFooter.addAttributeField((Timeline) fManager.findObject("regressmv"), "futurevalue");
	lFooter.addAttributeField((Timeline) fManager.findObject("regressbv"), "futurevalue");
	lFooter.addAttributeField((Timeline) fManager.findObject("regresskv"), "futurevalue");
	lFooter.addAttributeField((Timeline) fManager.findObject("regressother"), "futurevalue");
	lFooter.addAttributeField((Timeline) fManager.findObject("regress"), "futurevalue");

	// Added last so it falls under the factors column.
	lFooter.addCapFactorField((PeriodalTimeline) fManager.findObject("damagebetr"));
}
}
