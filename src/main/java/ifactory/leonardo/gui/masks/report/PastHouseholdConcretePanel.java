/*
 * Shows the past concrete household damage items as a table with a read-only total field beneath
 * it, and renders the same content into a printed report. The screen side is wired in two steps:
 * updateFromPrefs binds the details table to fManager and the household concrete query and defines
 * its columns, then aboutToBeShown refreshes the table and has the controller fill the total
 * field. The two printBody methods build the same title, item table and total row. The static one
 * reads its total from the "damagehouse" timeline of the manager passed in; the instance one
 * copies the value currently shown in the total field. The component getters create each widget
 * once and cache it in its field.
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
import ifactory.leonardo.model.HouseholdTimeline;
import ifactory.leonardo.model.ObjectSpaceManager;
import ifactory.leonardo.model.Queries;
import ifactory.leonardo.printing.TotalBox;
import ifactory.leonardo.rtf.RTFPastQueryTableModel;
import ifactory.leonardo.table.PastQueryTableModel;
import ifactory.printing.ChangeFont;
import ifactory.printing.ColumnTableDescriptor;
import ifactory.printing.LineBreak;
import ifactory.printing.PrintColumnTable;
import ifactory.printing.PrintReport;
import ifactory.printing.PrintRowTable;
import ifactory.printing.PrintSimpleText;
import ifactory.printing.PrinterObjectContainer;
import ifactory.printing.PrinterObjectParent;
import ifactory.printing.ReportPrinter;
import ifactory.printing.ReportPrinterException;
import ifactory.printing.RowTableDescriptor;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;

import javax.swing.BorderFactory;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.SwingConstants;
import javax.swing.border.TitledBorder;

/**
 * Report panel listing the concrete household damage items of the past together with their total.
 */
public class PastHouseholdConcretePanel extends ObjectSpacePanel
{
	/**
	 * Message keys used for both the screen and the print column headers. Some call sites spell
	 * out "auslagen.value" or "auslagen.ref" as literals that equal these constants, so changing a
	 * constant's value leaves those sites on the old key.
	 */
	private static final String AUSLAGEN_REF = "auslagen.ref";
	private static final String AUSLAGEN_TO = "auslagen.to";
	private static final String AUSLAGEN_FROM = "auslagen.from";
	private static final String AUSLAGEN_DATE = "auslagen.date";
	private static final String AUSLAGEN_VALUE = "auslagen.value";
	private static final String AUSLAGEN_WHAT = "auslagen.what";
	/**
	 * Each component stays null until its getter first runs, and is then reused on every later
	 * call.
	 */
	private JLabel ivjJLabel1 = null;
	private JPanel ivjTotalPanel = null;
	private QueryTablePanel ivjDetailsTable = null;
	private IntegerField ivjdamagehouse = null;
	/**
	 * Builds the report body from the given manager rather than from the panel's own state, so it
	 * can run without a panel instance. The order of objects added to the container is the printed
	 * order: title, two line breaks, item table, line break, total row, two line breaks.
	 */
	public static PrinterObjectContainer printBody(ObjectSpaceManager model, PrinterObjectParent parent, String congruence, int era, String personID) throws ReportPrinterException
	{
		PrinterObjectContainer lBody = new PrinterObjectContainer(parent);
		lBody.addObject(new ChangeFont(lBody, ReportPrinter.FONT_TITLE1));
		PrintSimpleText lText = new PrintSimpleText(lBody,PrintMessages.getString("householddamagepast.concrete.title"));
		lBody.addObject(lText);

		lBody.addObject(new LineBreak(lBody));
		lBody.addObject(new LineBreak(lBody));

		lBody.addObject(new ChangeFont(lBody));

		// The print model runs the same household concrete query as the screen table, so printed
		// rows match the rows on screen.
		RTFPastQueryTableModel lModel = new RTFPastQueryTableModel(model,Queries.getHouseholdConcreteQuery());

		// The order of these addColumn calls fixes the model column positions 0 to 5. The
		// descriptor below refers to those positions, so adding or reordering a column here means
		// changing both lists together.
		lModel.addColumn(LeonardoMessages.getString(AUSLAGEN_WHAT),"bezeichnung");
		lModel.addColumn(LeonardoMessages.getString("auslagen.value"),"value");
		lModel.addColumn(LeonardoMessages.getString(AUSLAGEN_DATE),"date");
		lModel.addColumn(LeonardoMessages.getString(AUSLAGEN_FROM),"fromdate");
		lModel.addColumn(LeonardoMessages.getString(AUSLAGEN_TO),"todate");
		lModel.addColumn(LeonardoMessages.getString("auslagen.ref"),"referenz");
		// The query must run before the model is wrapped in the descriptor and table, because
		// those read rows from it.
		lModel.doQuery();

		ColumnTableDescriptor lTableDesc = new ColumnTableDescriptor(lModel,1,"",0);

		// The third argument of each descriptor column points at the model column added in the
		// same position above: 0 is "bezeichnung" and 5 is "referenz".
		lTableDesc.addColumn(24,LeonardoMessages.getString(AUSLAGEN_WHAT),0,0,false,0);
		lTableDesc.addColumn(15,LeonardoMessages.getString(AUSLAGEN_VALUE),1,1,false,1);
		lTableDesc.addColumn(15,LeonardoMessages.getString(AUSLAGEN_DATE),2,0,false,1);
		lTableDesc.addColumn(15,LeonardoMessages.getString(AUSLAGEN_FROM),3,0,false,0);
		lTableDesc.addColumn(15,LeonardoMessages.getString(AUSLAGEN_TO),4,0,false,0);
		lTableDesc.addColumn(15,LeonardoMessages.getString(AUSLAGEN_REF),5,0,false,0);

		PrintColumnTable ctable = new PrintColumnTable(lBody,lTableDesc);
		lBody.addObject(ctable);
		lBody.addObject(new LineBreak(lBody));

		// the concrete total is printed rounded to whole units
		Number lNumber = (Number)((HouseholdTimeline)model.findObject("damagehouse")).getConcreteValue();
		// The total is rounded to a whole number before printing. For example, 1234.5 becomes 1235
		// and 1234.4 becomes 1234, because Math.round on a float returns the nearest int, rounding
		// halves up. A null value skips rounding and reaches the TotalBox as null.
		if (lNumber != null)
			lNumber = Math.round(lNumber.floatValue());
		// The cast holds because after rounding the value is an autoboxed Integer, or it is still
		// null.
		TotalBox lTb = new TotalBox((Integer)lNumber);
		RowTableDescriptor lRowTableDesc = new RowTableDescriptor(
			lTb, 1, new int[] { 30, 30 }, new boolean[] { false }, "", 
			0);
		// Adds the single labelled row that shows the TotalBox value under the total caption.
		lRowTableDesc.addRow(PrintMessages.getString("householddamagepast.concrete.total"),0,0,1);
		PrintRowTable ltable = new PrintRowTable(lBody, lRowTableDesc);
		lBody.addObject(ltable);
	
		lBody.addObject(new LineBreak(lBody));
		lBody.addObject(new LineBreak(lBody));

		return lBody;
	}
/**
 * Refreshes the details table first, then asks the controller to fill the total field in CONCRETE
 * mode. This field is also what the instance printBody later prints.
 */
@Override
public void aboutToBeShown() 
{
	getDetailsTable().aboutToBeShown();
	fController.updateItem(getdamagehouse(),GUIController.CONCRETE);
}
/**
 * Return the damagehouse property value.
 * @return ifactory.leonardo.gui.IntegerField
 */
protected ifactory.leonardo.gui.IntegerField getdamagehouse()
{
	// The total field is read-only and right-aligned, so the controller alone sets its value.
	if (ivjdamagehouse == null)
	{
		ivjdamagehouse = new ifactory.leonardo.gui.IntegerField();
		ivjdamagehouse.setName("damagehouse");
		ivjdamagehouse.setPreferredSize(GuiKonstanten.FIELD_DIM);
		ivjdamagehouse.setEditable(false);
		ivjdamagehouse.setHorizontalAlignment(SwingConstants.RIGHT);
	}
	return ivjdamagehouse;
}
/**
 * Return the DetailsTable property value.
 * @return ifactory.leonardo.gui.QueryTablePanel
 */
protected ifactory.leonardo.gui.QueryTablePanel getDetailsTable() 
{
	if (ivjDetailsTable == null) 
	{
		ivjDetailsTable = new ifactory.leonardo.gui.QueryTablePanel();
		ivjDetailsTable.setName("DetailsTable");
	}
	return ivjDetailsTable;
}
/**
 * Return the JLabel1 property value.
 * @return javax.swing.JLabel
 */
protected javax.swing.JLabel getJLabel1()
{
	if (ivjJLabel1 == null)
	{
		ivjJLabel1 = new javax.swing.JLabel();
		ivjJLabel1.setName("JLabel1");
		ivjJLabel1.setText(ReportMessages.getString("auslagen.total"));
	}
	return ivjJLabel1;
}
/**
 * Return the TotalPanel property value.
 * @return javax.swing.JPanel
 */
protected javax.swing.JPanel getTotalPanel()
{
	GridBagConstraints constraintsdamagehouse;
	GridBagConstraints constraintsJLabel1;

	// The panel is built once. The label sits in column 0 with weightx 1.0 and anchor EAST, so it
	// absorbs the spare width and sits against the field. The field in column 1 keeps a 20-pixel
	// right inset from the panel edge.
	if (ivjTotalPanel == null)
	{
		ivjTotalPanel = new javax.swing.JPanel();
		ivjTotalPanel.setName("TotalPanel");
		ivjTotalPanel.setLayout(new GridBagLayout());

		constraintsJLabel1 = new GridBagConstraints();
		constraintsJLabel1.gridx = 0;
		constraintsJLabel1.gridy = 0;
		constraintsJLabel1.anchor = GridBagConstraints.EAST;
		constraintsJLabel1.weightx = 1.0;
		constraintsJLabel1.insets = new Insets(4, 0, 4, 4);
		ivjTotalPanel.add(getJLabel1(), constraintsJLabel1);

		constraintsdamagehouse = new GridBagConstraints();
		constraintsdamagehouse.gridx = 1;
		constraintsdamagehouse.gridy = 0;
		constraintsdamagehouse.anchor = GridBagConstraints.WEST;
		constraintsdamagehouse.insets = new Insets(4, 4, 4, 20);
		ivjTotalPanel.add(getdamagehouse(), constraintsdamagehouse);
	}
	return ivjTotalPanel;
}
/**
 * initialize the receiver
 */
protected void initialize()
{
	TitledBorder ivjLocalBorder = null;
	// The border title comes from the "concrete.title" message.
	ivjLocalBorder = BorderFactory.createTitledBorder(LeonardoMessages.getString("concrete.title"));
	this.setName("PastHouseholdConcretePanel");
	this.setPreferredSize(new Dimension(550, 200));
	this.setBorder(ivjLocalBorder);
	this.setLayout(new BorderLayout());
	this.setSize(550, 200);
	// The total panel goes to the South edge under the table, and the table fills the Center.
	this.add(getTotalPanel(), "South");
	this.add(getDetailsTable(), "Center");
}
/* (non-Javadoc)
 * @see ifactory.leonardo.gui.ObjectSpacePanel#printBody(ifactory.printing.PrintReport)
 */
@Override
protected PrinterObjectContainer printBody(PrintReport report) throws ReportPrinterException
{
	// Repeats the static layout, but uses fManager and takes the total from the on-screen field
	// rather than recomputing it, so the printout shows exactly the total the user saw.
	PrinterObjectContainer body = new PrinterObjectContainer(report);
	body.addObject(new ChangeFont(body, ReportPrinter.FONT_TITLE1));
	PrintSimpleText text1 = new PrintSimpleText(body,PrintMessages.getString("householddamagepast.concrete.title"));
	body.addObject(text1);

	body.addObject(new LineBreak(body));
	body.addObject(new LineBreak(body));

	body.addObject(new ChangeFont(body));

	RTFPastQueryTableModel lModel = new RTFPastQueryTableModel(fManager,Queries.getHouseholdConcreteQuery());

	lModel.addColumn(LeonardoMessages.getString(AUSLAGEN_WHAT),"bezeichnung");
	lModel.addColumn(LeonardoMessages.getString(AUSLAGEN_VALUE),"value");
	lModel.addColumn(LeonardoMessages.getString(AUSLAGEN_DATE),"date");
	lModel.addColumn(LeonardoMessages.getString(AUSLAGEN_FROM),"fromdate");
	lModel.addColumn(LeonardoMessages.getString(AUSLAGEN_TO),"todate");
	lModel.addColumn(LeonardoMessages.getString("auslagen.ref"),"referenz");
	lModel.doQuery();

	ColumnTableDescriptor dsc1 = new ColumnTableDescriptor(lModel,1,"",0);

	dsc1.addColumn(24,LeonardoMessages.getString(AUSLAGEN_WHAT),0,0,false,0);
	dsc1.addColumn(15,LeonardoMessages.getString(AUSLAGEN_VALUE),1,1,false,1);
	dsc1.addColumn(15,LeonardoMessages.getString(AUSLAGEN_DATE),2,0,false,1);
	dsc1.addColumn(15,LeonardoMessages.getString(AUSLAGEN_FROM),3,0,false,0);
	dsc1.addColumn(15,LeonardoMessages.getString(AUSLAGEN_TO),4,0,false,0);
	dsc1.addColumn(15,LeonardoMessages.getString("auslagen.ref"),5,0,false,0);

	PrintColumnTable ctable = new PrintColumnTable(body,dsc1);
	body.addObject(ctable);
	body.addObject(new LineBreak(body));

	// Reads the value the controller last put into the total field during aboutToBeShown.
	TotalBox lTb = new TotalBox(getdamagehouse().getValue());
	RowTableDescriptor lrtd = new RowTableDescriptor(
		lTb, 1, new int[] { 30, 30 }, new boolean[] { false }, "", 
		0);
	lrtd.addRow(PrintMessages.getString("householddamagepast.concrete.total"),0,0,1);
	PrintRowTable ltable = new PrintRowTable(body, lrtd);
	body.addObject(ltable);

	body.addObject(new LineBreak(body));
	body.addObject(new LineBreak(body));

	return body;
}
/* (non-Javadoc)
 * @see ifactory.leonardo.gui.ObjectSpacePanel#updateFromPrefs()
 */
@Override
public void updateFromPrefs()
{
	// Calls the superclass first. The table's model is then replaced with a new
	// PastQueryTableModel over the same query as printing, and the columns are defined with their
	// field names and widths.
	super.updateFromPrefs();
	getDetailsTable().setManager(fManager);
	getDetailsTable().setModel(new PastQueryTableModel(fManager,Queries.getHouseholdConcreteQuery()));
	getDetailsTable().addTextColumn(LeonardoMessages.getString(AUSLAGEN_WHAT),"bezeichnung",160);
	getDetailsTable().addIntegerColumn(LeonardoMessages.getString(AUSLAGEN_VALUE),"value",80);
	getDetailsTable().addDateColumn(LeonardoMessages.getString(AUSLAGEN_DATE),"date",70,0);
	getDetailsTable().addDateColumn(LeonardoMessages.getString(AUSLAGEN_FROM),"fromdate",70,0);
	getDetailsTable().addDateColumn(LeonardoMessages.getString(AUSLAGEN_TO),"todate",70,-1);
	getDetailsTable().addTextColumn(LeonardoMessages.getString("auslagen.ref"),"referenz",80);
}
}
