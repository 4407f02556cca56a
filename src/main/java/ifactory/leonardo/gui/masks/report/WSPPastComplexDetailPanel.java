/*
 * Shows and prints the past damage periods of one congruence object, which must be a
 * PeriodalTimeline. The screen shows a periods table with five columns and a read-only field with
 * the object's past value. setCongruence builds the columns against the timeline on its first
 * call, only swaps the timeline on later calls, and then fills the total. aboutToBeShown refreshes
 * the table and the total when the panel is displayed. Every setCongruence call dereferences
 * fManager, so the manager must be set first. The static printBody produces the printable version
 * from the model's "pastwspdetailcomplex" print table without touching the widgets.
 */
package ifactory.leonardo.gui.masks.report;

import ag.leonardo.iffc.gui.GuiKonstanten;

import com.calbetra.leonardo.gui.messages.LeonardoMessages;
import com.calbetra.leonardo.gui.messages.PrintMessages;
import com.calbetra.leonardo.gui.messages.ReportMessages;

import ifactory.leonardo.gui.IntegerField;
import ifactory.leonardo.gui.ObjectSpacePanel;
import ifactory.leonardo.gui.PeriodsReportPanel;
import ifactory.leonardo.model.IVRTFBridge;
import ifactory.leonardo.model.NamedObject;
import ifactory.leonardo.model.ObjectNotDeclaredError;
import ifactory.leonardo.model.ObjectSpaceManager;
import ifactory.leonardo.model.PeriodalTimeline;
import ifactory.leonardo.printing.ReportUtilities;
import ifactory.printing.ChangeFont;
import ifactory.printing.ColumnTableDescriptor;
import ifactory.printing.LineBreak;
import ifactory.printing.PrintColumnTable;
import ifactory.printing.PrintReport;
import ifactory.printing.PrintTableData;
import ifactory.printing.PrinterObjectContainer;
import ifactory.printing.PrinterObjectParent;
import ifactory.printing.ReportPrinterException;

import java.awt.BorderLayout;

import javax.help.CSH;
import javax.swing.BorderFactory;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;

public class WSPPastComplexDetailPanel extends ObjectSpacePanel {
	/**
	 * Name of the congruence timeline on display; when it is null or empty, the total is not
	 * updated.
	 */
	protected String fCongruence;
	
	//The table columns are added only on the first call of setCongruence
	private boolean fFirstTime = true;

	/**
	 * Created lazily by getDetailsTable, so initialize, setCongruence and updateFromPrefs share
	 * one table.
	 */
	private PeriodsReportPanel ivjDetailsTable = null;
	private JPanel totalPanel = null;
	private IntegerField totalField = null;
	
public WSPPastComplexDetailPanel() {
	super();
	initialize();
}

/**
 * Builds two title lines, a line break, a font change and a five-column table whose indices 0 to 4
 * are given literally. The widths add up to 15+15+15+24+24 = 93. The print headers come from
 * PrintMessages "damage" keys, not the screen's ReportMessages keys.
 */
public static PrinterObjectContainer printBody(ObjectSpaceManager model,
	PrinterObjectParent parent, String congruence,
	int era, String personID) {
	
	NamedObject congruenceObject = 
		model.findObject(congruence);
	String description =
		(String) congruenceObject.getAttribute("bezeichnung");
	// Falls back to the object's name when it has no "bezeichnung" attribute.
	if (description == null)
			description = congruenceObject.getName();

	PrinterObjectContainer body = new PrinterObjectContainer(parent);
	String titleText = PrintMessages.getString("wsppast.title") + " " 
		+ description + " " + PrintMessages.getString("wsppast.weiterercomplex");
	ReportUtilities.printTitle(body, titleText);
	ReportUtilities.printTitle(body, PrintMessages.getString("wsppast.detailtitle"));
	
	body.addObject(new LineBreak(body));
	body.addObject(new ChangeFont(body));

	// findObject above and this bridge run without a catch, so an undeclared congruence stops the
	// print.
	IVRTFBridge rtfBridge = new IVRTFBridge(model);
	PrintTableData table = rtfBridge.getPrintTable("pastwspdetailcomplex", congruence);

	ColumnTableDescriptor dsc = new ColumnTableDescriptor( table, 1, "", 0 );
	dsc.addColumn( 15, PrintMessages.getString( "damage.von" ), 0, 3, false, 0 );
	dsc.addColumn( 15, PrintMessages.getString( "damage.bis" ), 1, 4, false, 0 );
	dsc.addColumn( 15, PrintMessages.getString( "damage.anztage" ), 2, 1, false, 0 );
	dsc.addColumn( 24, PrintMessages.getString( "damage.schaden" ), 3, 1, false, 1);
	dsc.addColumn( 24, PrintMessages.getString( "damage.total" ), 4, 1, false, 1);
	PrintColumnTable ctable = new PrintColumnTable(body, dsc );
	body.addObject( ctable );
	return body;
}

private PeriodsReportPanel getDetailsTable() {
	if (ivjDetailsTable == null) {
	
		ivjDetailsTable = new PeriodsReportPanel();
		ivjDetailsTable.setName("DetailsTable");
	}
	return ivjDetailsTable;
}

private void initialize() {

	setLayout(new java.awt.BorderLayout());
	
	add(getDetailsTable(), "Center");

	JPanel  wrapperPanel = new JPanel(new BorderLayout());
	// Leaves 6 pixels above and below the total and 18 to its right inside the south strip.
	wrapperPanel.setBorder(BorderFactory.createEmptyBorder(6,0,6,18));

	wrapperPanel.add(getTotalPanel(), BorderLayout.EAST);
	add(wrapperPanel, BorderLayout.SOUTH);						
	
	CSH.setHelpIDString(this, "Inv_Ergebnisse_Bisherig_Schadenspositionen_WSP");       		
}

private JPanel getTotalPanel() {
	if (totalPanel == null) {
		totalPanel = new JPanel();
		// Leaves a 6-pixel gap between the "total" label and the field.
		totalPanel.setLayout(new java.awt.BorderLayout(6, 0));
		totalPanel.add(new JLabel(LeonardoMessages.getString("total")), BorderLayout.CENTER);
		totalPanel.add(getTotalField(), BorderLayout.EAST);
	}
	return totalPanel;
}

/**
 * Right-aligned and not editable, because the value is only set from the model's past value.
 */
private IntegerField getTotalField() {
	if (totalField == null) {
		totalField = new IntegerField();
		totalField.setPreferredSize(GuiKonstanten.FIELD_DIM);
		totalField.setEditable(false);
		totalField.setName("damagewsp");
		totalField.setHorizontalAlignment(JTextField.RIGHT);
	}
	return totalField;
}

/**
 * Instance print hook: the report is the parent container, era is fixed to 2 and no person is
 * passed.
 */
protected PrinterObjectContainer printBody(PrintReport report) throws ReportPrinterException {
	return printBody(fManager, report, fCongruence, 2 /* era */, null /* personID */);
	}

/**
 * The congruence must name a PeriodalTimeline, otherwise the casts below throw a
 * ClassCastException.
 */
public void setCongruence(String congruence) {
	fCongruence = congruence;
	if (fFirstTime)
	{
		fFirstTime = false;
			
		// On the first call each column is handed the timeline directly; later calls only swap it
		// through setTimeline.
		getDetailsTable().addFromColumn((PeriodalTimeline) fManager.findObject(congruence), ReportMessages.getString("details.von"));
		getDetailsTable().addToColumn((PeriodalTimeline) fManager.findObject(congruence), ReportMessages.getString("details.bis"));
		getDetailsTable().addDaysColumn((PeriodalTimeline) fManager.findObject(congruence), ReportMessages.getString("details.tage"));
		getDetailsTable().addTotalColumn((PeriodalTimeline) fManager.findObject(congruence), ReportMessages.getString("details.schaden"));
		getDetailsTable().addAddedTotalColumn((PeriodalTimeline) fManager.findObject(congruence), ReportMessages.getString("details.totalschaden"));
	}
	else
	{
		getDetailsTable().setTimeline((PeriodalTimeline) fManager.findObject(congruence));
	}		
	// A null or empty name skips only the total update; the table work above has already run.
	if (fCongruence == null)
		return;
	if (fCongruence.equals(""))
		return;
	// Unlike in aboutToBeShown, an ObjectNotDeclaredError here is not caught and reaches the
	// caller.
	getTotalField().setValue(fManager.findObject(fCongruence).getPastValue());
}

	public void aboutToBeShown() {
		// The table refresh comes first, so it happens even when no congruence has been set.
		getDetailsTable().aboutToBeShown();

		if (fCongruence == null)
			return;
		if (fCongruence.equals(""))
			return;
		
		NamedObject namedObject = null;
		// An undeclared congruence is swallowed and clears the total to null, so showing the panel
		// does not fail.
		try {
			namedObject = fManager.findObject(fCongruence);
		}catch (ObjectNotDeclaredError e) {
		}
		
		getTotalField().setValue(namedObject == null ?
									 null : fManager.findObject(fCongruence).getPastValue());
	}

/**
 * Runs the superclass update first, then hands the panel's fManager to the table so both use the
 * same manager.
 */
public void updateFromPrefs() {
	super.updateFromPrefs();
	getDetailsTable().setManager(fManager);
	return;
	}
}
