/*
 * Shows and prints the further future damage positions of one congruence object: a query-backed
 * table with one row per position, and a read-only total of the object's future value.
 * setCongruence points the table's query at the congruence and fills the total. aboutToBeShown
 * refreshes the table and the total when the panel is displayed again. updateFromPrefs hands the
 * panel's manager to the table, and fManager must be set before setCongruence looks up a non-empty
 * congruence. The static printBody builds the printable version from the model's print table for
 * the same congruence, without using the Swing widgets.
 */
package ifactory.leonardo.gui.masks.report;

import ag.leonardo.iffc.gui.GuiKonstanten;

import com.calbetra.leonardo.gui.messages.LeonardoMessages;
import com.calbetra.leonardo.gui.messages.PrintMessages;
import com.calbetra.leonardo.gui.messages.ReportMessages;

import ifactory.leonardo.gui.IntegerField;
import ifactory.leonardo.gui.ObjectSpacePanel;
import ifactory.leonardo.gui.QueryTablePanel;
import ifactory.leonardo.model.IVRTFBridge;
import ifactory.leonardo.model.NamedObject;
import ifactory.leonardo.model.ObjectNotDeclaredError;
import ifactory.leonardo.model.ObjectSpaceManager;
import ifactory.leonardo.model.Queries;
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

public class WSPFutureSimpleDetailPanel extends ObjectSpacePanel {
	/**
	 * Name of the congruence object on display; when it is null or empty, no lookup happens and
	 * the total keeps its previous value.
	 */
	protected String fCongruence;
	
	//The table columns are added only on the first call of setCongruence
	private boolean fFirstTime = true;

	/**
	 * Created lazily by getDetailsTable, so initialize, setCongruence and updateFromPrefs all work
	 * on the same instance.
	 */
	private QueryTablePanel ivjDetailsTable = null;
	private JPanel totalPanel = null;
	private IntegerField totalField = null;

	public WSPFutureSimpleDetailPanel() {
		super();
		initialize();
	}
	
	/**
	 * Builds the print body in order: two title lines, a line break, a font change and a
	 * five-column table filled from the bridge's "futurewspdetailsimple" data. findObject is
	 * called without a catch, so an undeclared congruence stops the print.
	 */
	public static PrinterObjectContainer printBody(ObjectSpaceManager model,
		PrinterObjectParent parent, String congruence,
		int era, String personID) {
		
		NamedObject congruenceObject = model.findObject(congruence);
		// The "bezeichnung" attribute is the printed label, and the object's name is used when it
		// is absent.
		String description = (String) congruenceObject.getAttribute("bezeichnung");
		if (description == null)
			description = congruenceObject.getName();
  
		PrinterObjectContainer body = new PrinterObjectContainer(parent);
		String titleText = PrintMessages.getString("wspfuture.title") + " " 
			+ description + " " + PrintMessages.getString("wspfuture.weiterersimple");
		ReportUtilities.printTitle(body, titleText);
		ReportUtilities.printTitle(body, PrintMessages.getString("wspfuture.detailtitle"));

		body.addObject(new LineBreak(body));
		body.addObject(new ChangeFont(body));

		IVRTFBridge rtfBridge = new IVRTFBridge(model);
		PrintTableData table = rtfBridge.getPrintTable("futurewspdetailsimple", congruence);

		// i numbers the data columns 0 to 4, and the last call uses i without incrementing because
		// it is the final column. The widths add up to 24+16+16+12+16 = 84.
		int i = 0;
		ColumnTableDescriptor dsc1 = new ColumnTableDescriptor( table, 1, "", 0 );
		dsc1.addColumn( 24, ReportMessages.getString( "details.bezeichnung" ), i++, 0, false, 0);
		dsc1.addColumn( 16, ReportMessages.getString( "details.betragjahr" ), i++, 1, false, 1);
		dsc1.addColumn( 16, ReportMessages.getString( "details.periodizitaet" ), i++, 0, false, 0);
		dsc1.addColumn( 12, ReportMessages.getString( "details.faktor" ), i++, 5, false, 1);
		dsc1.addColumn( 16, ReportMessages.getString( "details.kapbetrag" ), i, 1, false, 1);
		PrintColumnTable ctable = new PrintColumnTable( body, dsc1 );
		body.addObject( ctable );
		return body;
	}
 	
	public void aboutToBeShown() {
		getDetailsTable().aboutToBeShown();

		// The table is refreshed first, so it updates even when no congruence has been set yet.
		if (fCongruence == null)
			return;
		if (fCongruence.equals(""))
			return;

		NamedObject namedObject = null;
		// An undeclared congruence is swallowed here and clears the total to null instead of
		// failing the display.
		try {
			namedObject = fManager.findObject(fCongruence);
			} catch (ObjectNotDeclaredError e) {}

		getTotalField().setValue(namedObject == null ? null : fManager.findObject(fCongruence).getFutureValue());
	}
	
	private QueryTablePanel getDetailsTable() {
		if (ivjDetailsTable == null) {
			ivjDetailsTable = new QueryTablePanel();
			ivjDetailsTable.setName("DetailsTable");
		}
		return ivjDetailsTable;
	}

	private void initialize() {

		setName("ReportsDamageDetailPanel");
		setLayout(new java.awt.BorderLayout());
		setSize(507, 350);
		
		add(getDetailsTable(), "Center");
		
		// The empty border leaves 6 pixels above and below the total and 18 on its right, and the
		// total sits at the east edge of the south strip.
		JPanel  wrapperPanel = new JPanel(new BorderLayout());
		wrapperPanel.setBorder(BorderFactory.createEmptyBorder(6,0,6,18));

		wrapperPanel.add(getTotalPanel(), BorderLayout.EAST);
		add(wrapperPanel, "South");
		
		CSH.setHelpIDString(this, "Inv_Ergebnisse_Zukuenftig_Schadenspositionen_WSP");       		
	}
	
	private JPanel getTotalPanel() {
		if (totalPanel == null) {
			totalPanel = new JPanel();
			// Leaves a 6-pixel horizontal gap between the label and the field.
			totalPanel.setLayout(new BorderLayout(6, 0));
			totalPanel.add(new JLabel(LeonardoMessages.getString("total")), BorderLayout.CENTER);
			totalPanel.add(getTotalField(), BorderLayout.EAST);
		}
		return totalPanel;
	}

	/**
	 * Read-only, right-aligned integer display of the total; getTotalPanel creates it through this
	 * getter, so the panel and the setters refer to one field.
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
	 * Instance print hook: the report itself becomes the parent container, era is fixed to 1 and
	 * no person is given.
	 */
	protected PrinterObjectContainer printBody(PrintReport report) throws ReportPrinterException {
		return printBody(fManager, report, fCongruence, 1 /* era */, null /* personID */);
		}
	
	public void setCongruence(String congruence) {
		fCongruence = congruence;
		if (fFirstTime)
		{
			fFirstTime = false;
			
			// On this first call the query is installed before the columns are added; those
			// columns read the "bezeichnung", "startvalue", "capfactor" and "futurevalue" values
			// from its results.
			getDetailsTable().setQuery(Queries.getFurtherDamageFutureQuery(congruence));
			getDetailsTable().addTextColumn(ReportMessages.getString("details.bezeichnung"), "bezeichnung", 120);
			getDetailsTable().addIntegerColumn(ReportMessages.getString("details.betragjahr"), "startvalue", 75, 0);
			getDetailsTable().addFloatColumn(ReportMessages.getString("details.faktor"), "capfactor", 75);
			getDetailsTable().addIntegerColumn(ReportMessages.getString("details.kapbetrag"), "futurevalue", 75);
		}
		else
		{
			// Later calls only replace the query, and the existing columns stay as they are.
			getDetailsTable().setQuery(Queries.getFurtherDamageFutureQuery(congruence));
		}		
 
		// The query is already set above, so a null or empty congruence still changes the table
		// but leaves the total untouched.
		if (fCongruence == null)
			return;
		if (fCongruence.equals(""))
			return;
		// Unlike in aboutToBeShown, an ObjectNotDeclaredError is not caught here and reaches the
		// caller.
		getTotalField().setValue(fManager.findObject(fCongruence).getFutureValue());
	}

	/**
	 * Runs the superclass update first, then passes the panel's fManager on to the table so that
	 * both use the same manager.
	 */
	public void updateFromPrefs() {
		super.updateFromPrefs();
		getDetailsTable().setManager(fManager);
	}
}
