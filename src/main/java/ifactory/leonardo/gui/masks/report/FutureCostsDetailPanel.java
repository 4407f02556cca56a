/*
 * Shows the future cost positions of the "damagekosten" congruence in a query table, with a
 * read-only total field in the lower right corner, and builds a printable version of the same
 * list. updateFromPrefs connects the table to the manager and sets its query and columns.
 * aboutToBeShown refreshes the table and has the controller fill the total field. The static
 * printBody builds a title and a five-column table from the "futurecostsdetail" print table, and
 * the instance printBody calls it with fixed arguments. Components are created on first use by
 * their getters and cached in fields.
 */
package ifactory.leonardo.gui.masks.report;

import ag.leonardo.iffc.gui.GuiKonstanten;

import com.calbetra.leonardo.gui.messages.LeonardoMessages;
import com.calbetra.leonardo.gui.messages.PrintMessages;
import com.calbetra.leonardo.gui.messages.ReportMessages;

import ifactory.leonardo.gui.GUIController;
import ifactory.leonardo.gui.IntegerField;
import ifactory.leonardo.gui.ObjectSpacePanel;
import ifactory.leonardo.gui.QueryTablePanel;
import ifactory.leonardo.model.IVRTFBridge;
import ifactory.leonardo.model.ObjectSpaceManager;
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

import javax.help.CSH;
import javax.swing.BorderFactory;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.SwingConstants;

/**
 * Detail panel listing the future cost positions with their capitalized total.
 */
public class 
FutureCostsDetailPanel 
	extends 
		ObjectSpacePanel
	{
	private QueryTablePanel		ivjDetailsTable;
	private JPanel				totalPanel;
	private IntegerField		totalField;

public FutureCostsDetailPanel() {
	super();
	initialize();
}

/**
 * Builds the printed body in order: title font and title, two empty lines, a font change, then the
 * text font and the column table. Only the model and parent are read here.
 */
public static PrinterObjectContainer
printBody(ObjectSpaceManager model, PrinterObjectParent parent, String congruence, int era, String personID)
{
	PrinterObjectContainer lBody = new PrinterObjectContainer(parent);
	
	// Source column counter: the first four addColumn calls post-increment it, so they read data
	// columns 0, 1, 2 and 3. The last call uses i without incrementing, so it reads column 4.
	int i = 0;
	
	lBody.addObject(new ChangeFont(lBody, ReportPrinter.FONT_TITLE1));
	lBody.addObject(new PrintSimpleText(lBody, PrintMessages.getString("costsfuture.detailstitle")));

	// skip two lines:
	lBody.addObject(new LineBreak(lBody));
	lBody.addObject(new LineBreak(lBody));
	lBody.addObject(new ChangeFont(lBody));

    IVRTFBridge lBridge = new IVRTFBridge(model);
    // The printed rows come from the "futurecostsdetail" table that the bridge builds from the
    // model, not from the on-screen query table.
    PrintTableData table = lBridge.getPrintTable("futurecostsdetail");
    
    ColumnTableDescriptor dsc = new ColumnTableDescriptor(table, 1, "", 0);
    
    dsc.addColumn(20, ReportMessages.getString("details.bezeichnung"), 		i ++, 	0, false, 0);
    dsc.addColumn(16, ReportMessages.getString("details.kostenjahr"), 		i ++,	1, false, 1);
    dsc.addColumn(20, ReportMessages.getString("details.periodizitaet"), 	i ++, 	0, false, 0);
    dsc.addColumn(12, ReportMessages.getString("details.faktor"), 			i ++,	5, false, 1);
    dsc.addColumn(16, ReportMessages.getString("details.kapkosten"),		i,		1, false, 1);
    
    lBody.addObject(new ChangeFont(lBody, ReportPrinter.FONT_TEXT));
    lBody.addObject(new PrintColumnTable(lBody, dsc));
    
	return lBody;
}

@Override
public void aboutToBeShown()
	{
	// Refreshes the table first, then asks the controller to update the total field for the
	// GUIController.FUTURE data.
	getDetailsTable().aboutToBeShown();
	// update the single elements
	fController.updateItem(getTotalField(), GUIController.FUTURE);
 	}
/**
 * Created on first call and reused afterwards, so layout and column setup act on the same
 * instance.
 */
private QueryTablePanel getDetailsTable() {
	if (ivjDetailsTable == null) {
		ivjDetailsTable = new QueryTablePanel();
		ivjDetailsTable.setName("DetailsTable");
	}
	return ivjDetailsTable;
}

/**
 * Initialize the class.
 */
private void initialize()
	{
	setName("ReportsDamageDetailPanel");
	setLayout(new java.awt.BorderLayout());
	add(getDetailsTable(), "Center");
	JPanel wrapperPanel = new JPanel(new BorderLayout());
	// Empty margins of 6 above and below and 18 on the right. Placing the total panel East inside
	// this wrapper pins it to the right edge of the south area.
	wrapperPanel.setBorder(BorderFactory.createEmptyBorder(6,0,6,18));
	wrapperPanel.add(getTotalPanel(), "East");
	add(wrapperPanel, "South");
    CSH.setHelpIDString(this,"Inv_Ergebnisse_Zukuenftig_Schadenspositionen_KO");
	}
private JPanel getTotalPanel() {
	if (totalPanel == null) {
		totalPanel = new JPanel();
		totalPanel.setLayout(new BorderLayout(6, 0));
		JLabel label = new JLabel(LeonardoMessages.getString("total"));
		totalPanel.add(label, "Center");
		totalPanel.add(getTotalField(), "East");
	}
	return totalPanel;
}
/**
 * The field is read-only and right-aligned; it only shows the value the controller puts into it.
 */
private IntegerField getTotalField() {
	if (totalField == null) {
		totalField = new IntegerField();
		totalField.setPreferredSize(GuiKonstanten.FIELD_DIM);
		totalField.setEditable(false);
		totalField.setName("damagekosten");
		totalField.setHorizontalAlignment(SwingConstants.RIGHT);
	}
	return totalField;
}


	/**
	 * @see ObjectSpacePanel#printBody()
	 */
@Override
protected PrinterObjectContainer
printBody(PrintReport report)
	throws ReportPrinterException
	{
    // Uses the same congruence "damagekosten", era 1 and no person id that
    // FutureCostsPanel.printBody passes for tab index 1.
    return printBody(fManager, report, "damagekosten", 1, null);
	}

/**
 * Passes the congruence on to the controller.
 */
public void 
setCongruence(String congruence)
	{
	fController.setCongruence(congruence);
	}

	/**
	 * @see ObjectSpacePanel#updateFromPrefs()
	 */
@Override
public void
updateFromPrefs()
	{
	super.updateFromPrefs();
	// The manager must be set before the query and congruence so the table has a model to query.
	getDetailsTable().setManager(fManager);

	// The query selects objects named damagekosten of kind kostposzukunft. The four columns below
	// show their bezeichnung, yearstartvalue, capfactor and futurevalue attributes.
	getDetailsTable().setQuery("name = damagekosten ; kind = kostposzukunft");
	getDetailsTable().setCongruence("damagekosten");
	getDetailsTable().addTextColumn(ReportMessages.getString("details.bezeichnung"), 		"bezeichnung", 	120);
	getDetailsTable().addIntegerColumn(ReportMessages.getString("details.kostenjahr"), 		"yearstartvalue", 	75, 0);
	getDetailsTable().addFloatColumn(ReportMessages.getString("details.faktor"), 			"capfactor", 		75);
	getDetailsTable().addIntegerColumn(ReportMessages.getString("details.kapkosten"), 		"futurevalue", 		75);

	}
}
