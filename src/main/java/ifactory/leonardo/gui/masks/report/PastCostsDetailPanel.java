/*
 * Shows and prints the list of past cost positions. On screen a query table fills the centre, and
 * a read-only integer field with the total sits at the bottom right. updateFromPrefs binds the
 * table to the manager, a query and four columns; aboutToBeShown then reloads the table and has
 * the controller fill in the total. The two printBody variants build the same printable block: a
 * title, two line breaks and a four-column table from the "pastcostsdetail" print table. One reads
 * from a given model, the other from the panel's own manager.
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

public class PastCostsDetailPanel extends ObjectSpacePanel {
	/**
	 * Created lazily by getDetailsTable. initialize places it in the layout, and updateFromPrefs
	 * later gives it its manager, query and columns.
	 */
	private QueryTablePanel ivjDetailsTable = null;
	private JPanel totalPanel = null;
	/**
	 * Built lazily. aboutToBeShown hands it to the controller, which writes the total into it.
	 */
	private IntegerField totalField = null;

/**
 * PastCostsDetailPanel constructor.
 */
public PastCostsDetailPanel() {
	super();
	initialize();
}
/**
 * Static counterpart of the instance printBody, which PastCostsPanel calls to print this tab by
 * index. It reads the table from the model passed in. The heading is printed in the title font,
 * and a ChangeFont built without a font comes before the table.
 */
public static PrinterObjectContainer printBody(ObjectSpaceManager model, PrinterObjectParent parent, String congruence, int era, String personID) {
	
	PrinterObjectContainer lBody = new PrinterObjectContainer(parent);
	lBody.addObject( new ChangeFont(lBody, ReportPrinter.FONT_TITLE1) ); 
	PrintSimpleText lText = new PrintSimpleText(lBody, PrintMessages.getString("costspast.detailstitle"));
	lBody.addObject(lText);
	lBody.addObject(new LineBreak(lBody));
	lBody.addObject(new LineBreak(lBody));
	lBody.addObject(new ChangeFont(lBody)); 
	IVRTFBridge lBridge = new IVRTFBridge(model);

	PrintTableData table = lBridge.getPrintTable("pastcostsdetail");
	// The column widths 40, 15, 15 and 24 add up to 94. The third arguments run 0 to 3, one per
	// column, and only the total column differs in the later arguments.
	ColumnTableDescriptor lTableDesc = new ColumnTableDescriptor(table, 1,"",0);
	lTableDesc.addColumn(40, PrintMessages.getString("costspast.bezeichnung"), 0, 0, false, 0);
	lTableDesc.addColumn(15, PrintMessages.getString("damage.von"), 1, 0, false, 0);
	lTableDesc.addColumn(15, PrintMessages.getString("damage.bis"), 2, 0, false, 0);
	lTableDesc.addColumn(24, PrintMessages.getString("costspast.total"), 3, 1, false, 1);		
	lBody.addObject(new PrintColumnTable(lBody, lTableDesc));
	return lBody;
}
/**
 * The table reloads before the total is updated, and both rely on the manager and query that
 * updateFromPrefs has set. The controller fills the total field under the PAST key.
 */
public void aboutToBeShown() {
	getDetailsTable().aboutToBeShown();

	fController.updateItem(getTotalField(), GUIController.PAST);
}
private QueryTablePanel getDetailsTable() {
	if (ivjDetailsTable == null) {
		ivjDetailsTable = new QueryTablePanel();
		ivjDetailsTable.setName("DetailsTable");
	}
	return ivjDetailsTable;
}
/**
 * Panel holding the label and the read-only total field.
 */
private JPanel getTotalPanel() {
	if (totalPanel == null) {
		totalPanel = new JPanel();
		// The 6-pixel horizontal gap separates the label from the field. The label sits in Center
		// and stretches, so the field at East keeps its preferred width at the right edge.
		totalPanel.setLayout(new BorderLayout(6, 0));

		JLabel label = new JLabel();
		label.setText(LeonardoMessages.getString("total"));
		totalPanel.add(label, "Center");
		totalPanel.add(getTotalField(), "East");
	}
	return totalPanel;
}
private IntegerField getTotalField() {
	if (totalField == null) {
		totalField = new IntegerField();
		// A fixed preferred size from GuiKonstanten keeps the width stable, and right alignment
		// lines up the digits.
		totalField.setPreferredSize(GuiKonstanten.FIELD_DIM);
		totalField.setEditable(false);
		// The name matches the "damagekosten" name used in the table query.
		totalField.setName("damagekosten");
		totalField.setHorizontalAlignment(SwingConstants.RIGHT);
	}
	return totalField;
}

/**
 * Runs once from the constructor. The table goes in the centre, and the total panel goes at the
 * bottom right inside a wrapper whose empty border adds 6 pixels above and below and 18 on the
 * right.
 */
private void initialize() {
	setName("ReportsDamageDetailPanel");
	setLayout(new java.awt.BorderLayout());
	add(getDetailsTable(), "Center");
	
	JPanel wrapperPanel = new JPanel (new BorderLayout( ));
	wrapperPanel.setBorder(BorderFactory.createEmptyBorder(6, 0, 6, 18));
	wrapperPanel.add(getTotalPanel(), "East");
	
	add(wrapperPanel, "South");
	
	// This is the same help id that PastCostsPanel.getHelpId returns for its second tab.
	CSH.setHelpIDString(this, "Inv_Ergebnisse_Bisherig_Schadenspositionen_KO");
	
}
	/**
	 * Used by PastCostsPanel when printing the active tab. It has the same layout as the static
	 * printBody, but it hangs off the report and reads from the panel's fManager.
	 */
	protected PrinterObjectContainer printBody(PrintReport report) throws ReportPrinterException {
		PrinterObjectContainer body = new PrinterObjectContainer(report);
		body.addObject(new ChangeFont(body, ReportPrinter.FONT_TITLE1) );
		PrintSimpleText text1 = new PrintSimpleText(body, PrintMessages.getString("costspast.detailstitle"));
		body.addObject(text1);
		body.addObject(new LineBreak(body));
		body.addObject(new LineBreak(body));
		body.addObject( new ChangeFont(body));
		IVRTFBridge b = new IVRTFBridge(fManager);

		PrintTableData table = b.getPrintTable("pastcostsdetail");
		ColumnTableDescriptor dsc1 = new ColumnTableDescriptor(table, 1,"",0);
		dsc1.addColumn(40, PrintMessages.getString("costspast.bezeichnung"), 0, 0, false, 0);
		dsc1.addColumn(15, PrintMessages.getString("damage.von"), 1, 0, false, 0);
		dsc1.addColumn(15, PrintMessages.getString("damage.bis"), 2, 0, false, 0);
		dsc1.addColumn(24, PrintMessages.getString("costspast.total"), 3, 1, false, 1);		
		PrintColumnTable ctable = new PrintColumnTable(body,dsc1);
		body.addObject(ctable);
		return body;
	}
	/** (non-Javadoc)
	 * @see ifactory.leonardo.gui.ObjectSpacePanel#updateFromPrefs()
	 */
	public void updateFromPrefs() {
		// Restricts the table to entries named damagekosten of kind kostposbisher before the
		// columns are added.
		super.updateFromPrefs();
		getDetailsTable().setManager(fManager);
		getDetailsTable().setQuery("name = damagekosten ; kind = kostposbisher");
				
	
			// Widths are 120 for the description and 75 each for the two dates and the cost value.
			// The date columns take an extra argument: 0 for the from date and -1 for the to date.
			getDetailsTable().addTextColumn(ReportMessages.getString("details.bezeichnung"), "bezeichnung", 120);
			getDetailsTable().addDateColumn(ReportMessages.getString("details.von"), "fromdate", 75, 0);
			getDetailsTable().addDateColumn(ReportMessages.getString("details.bis"), "todate", 75, -1);
			getDetailsTable().addIntegerColumn(ReportMessages.getString("details.kosten"), "value", 75);
		}

}
