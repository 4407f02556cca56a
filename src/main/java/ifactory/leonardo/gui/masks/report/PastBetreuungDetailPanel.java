/*
 * Combines the concrete and abstract past Betreuung panels with a read-only total field, both on
 * screen and in print. On screen, a two-row grid holds the concrete panel on top and, below it,
 * the abstract panel with the total row at its bottom. Child components are created lazily by
 * their getters and reused afterwards, so layout, show events and manager updates all reach the
 * same instances. Both print paths emit a title, then the concrete section, then the abstract
 * section, then the total. The static path reads the total from the model's "damagebetr" past
 * value, while the instance path prints the field's current contents.
 */
package ifactory.leonardo.gui.masks.report;

import ag.leonardo.iffc.gui.GuiKonstanten;

import com.calbetra.leonardo.gui.messages.PrintMessages;
import com.calbetra.leonardo.gui.messages.ReportMessages;

import ifactory.leonardo.gui.GUIController;
import ifactory.leonardo.gui.IntegerField;
import ifactory.leonardo.gui.ObjectSpacePanel;
import ifactory.leonardo.model.ObjectSpaceManager;
import ifactory.leonardo.printing.TotalBox;
import ifactory.printing.ChangeFont;
import ifactory.printing.LineBreak;
import ifactory.printing.PrintReport;
import ifactory.printing.PrintRowTable;
import ifactory.printing.PrintSimpleText;
import ifactory.printing.PrinterObjectContainer;
import ifactory.printing.PrinterObjectParent;
import ifactory.printing.ReportPrinter;
import ifactory.printing.ReportPrinterException;
import ifactory.printing.RowTableDescriptor;

import java.awt.BorderLayout;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.GridLayout;
import java.awt.Insets;

import javax.help.CSH;
import javax.swing.JLabel;
import javax.swing.JPanel;

/** 
* Aggregates the concrete and abstract Betreuung panels together with the total
*/

public class PastBetreuungDetailPanel extends ObjectSpacePanel {
	/**
	 * Each field stays null until its getter is first called; from then on the getter returns the
	 * same instance.
	 */
	private PastBetreuungAbstractPanel ivjAbstractPanel;
	private PastBetreuungConcretePanel ivjConcretePanel;
	private JLabel ivjJLabel1;
	private JPanel ivjTotalPanel;
	private IntegerField ivjdamagebetr;
	private javax.swing.JPanel ivjJPanel1;

	public PastBetreuungDetailPanel() {
		// initialize calls every getter through the layout code, so all child components exist
		// once construction finishes.
		initialize();
	}

/** 
 * Builds the printable details: concrete part, abstract part and the total row.
 * @return ifactory.printing.PrinterObjectContainer
 * @param model ifactory.leonardo.model.ObjectSpaceManager
 * @param parent ifactory.printing.PrinterObjectParent
 * @param congruence java.lang.String
 * @param era int
 * @param personID java.lang.String
 */
public static PrinterObjectContainer printBody(ObjectSpaceManager model,
PrinterObjectParent parent,
String congruence,
int era,
String personID)
throws ReportPrinterException			
	
	
	{	
		// Builds the full printable details from the model alone by delegating each section to the
		// static printBody of the concrete and abstract panels.
		PrinterObjectContainer lBody = new PrinterObjectContainer(parent);
		lBody.addObject(new ChangeFont(lBody, ReportPrinter.FONT_TITLE1));
		PrintSimpleText lText = new PrintSimpleText(lBody, PrintMessages.getString("betreuungpast.detailstitle")); //$NON-NLS-1$
		lBody.addObject(lText);
		lBody.addObject(new LineBreak(lBody));
		lBody.addObject(new LineBreak(lBody));
		lBody.addObject(new ChangeFont(lBody));
		//Concrete-Panel
		lBody.addObject(PastBetreuungConcretePanel.printBody(model, parent, congruence, era, personID));
		// Abstract-Panel
		lBody.addObject(PastBetreuungAbstractPanel.printBody(model, parent, congruence, era, personID));
//Damage-Zeile
		lBody.addObject(new LineBreak(lBody));
		// Reads the past value of "damagebetr" without a cast to HouseholdTimeline, using whatever
		// type findObject returns.
		Number lNumber = (Number) model.findObject("damagebetr").getPastValue();
		if (lNumber != null) {
			// Same rounding as the concrete panel, for example 987.6 becomes 988. Null is left as
			// is, so the (Integer) cast below always succeeds.
			lNumber = Math.round(lNumber.floatValue());
		}
		TotalBox lTableBox = new TotalBox((Integer) lNumber);
		RowTableDescriptor lRowTableDesc = new RowTableDescriptor(lTableBox, 1, new int[] { 30, 30 }, new boolean[] { false }, "", 0);
		// Uses the overall "betreuungpast.total" label, not the concrete panel's
		// "betreuungpast.concrete.total".
		lRowTableDesc.addRow(PrintMessages.getString("betreuungpast.total"), 0, 0, 1);
		PrintRowTable lPrintRowTable = new PrintRowTable(lBody, lRowTableDesc);
		lBody.addObject(lPrintRowTable);

//Damage Zeile ende
		return lBody;
	}

	/** 
	 * Forwards aboutToBeShown to the child panels and refreshes the total field.
	 */
	@Override
	public void aboutToBeShown() {
		// The child panels are refreshed first; after that the controller updates the total field
		// in PAST mode.
		getAbstractPanel().aboutToBeShown();
		getConcretePanel().aboutToBeShown();
		fController.updateItem(this.getdamagebetr(), GUIController.PAST);
	}
/** 
 * Return the AbstractPanel property value.
 * @return ifactory.leonardo.gui.masks.report.PastBetreuungAbstractPanel
 */
private PastBetreuungAbstractPanel getAbstractPanel() {
	// Created and initialized only on the first call, so the panel placed in the layout is the one
	// that later receives its manager and show events.
	if (ivjAbstractPanel == null) {
		ivjAbstractPanel = new PastBetreuungAbstractPanel();
		ivjAbstractPanel.initialize();
		ivjAbstractPanel.setName("AbstractPanel");
	}
	return ivjAbstractPanel;
}
/** 
 * Return the ConcretePanel property value.
 * @return ifactory.leonardo.gui.masks.report.PastBetreuungConcretePanel
 */
private PastBetreuungConcretePanel getConcretePanel() {
	// Same lazy, single-instance creation as the abstract panel.
	if (ivjConcretePanel == null) {
		ivjConcretePanel = new PastBetreuungConcretePanel();
		ivjConcretePanel.initialize();
		ivjConcretePanel.setName("ConcretePanel");
	}
	return ivjConcretePanel;
}
/** 
 * Gibt an der Bilanzsumme..
 * Return the damagebetr property value.
 * @return ifactory.leonardo.gui.IntegerField
 */
private IntegerField getdamagebetr() {
	if (ivjdamagebetr == null) {
		ivjdamagebetr = new IntegerField();
		// Named "damagebetr", the key the static print path reads from the model. The field is
		// read-only and right-aligned because it only displays the computed total.
		ivjdamagebetr.setName("damagebetr");
		ivjdamagebetr.setPreferredSize(ag.leonardo.iffc.gui.GuiKonstanten.FIELD_DIM);
		ivjdamagebetr.setEditable(false);
		ivjdamagebetr.setHorizontalAlignment(javax.swing.JTextField.RIGHT);
	}
	return ivjdamagebetr;
}
/** 
 * Return the JLabel1 property value.
 * @return javax.swing.JLabel
 */
private javax.swing.JLabel getJLabel1() {
	if (ivjJLabel1 == null) {
		ivjJLabel1 = new javax.swing.JLabel();
		ivjJLabel1.setName("JLabel1");
		ivjJLabel1.setText(ReportMessages.getString("total"));
	}
	return ivjJLabel1;
}
/** 
 * Return the JPanel1 property value.
 * @return javax.swing.JPanel
 */
private javax.swing.JPanel getJPanel1() {
	if (ivjJPanel1 == null) {
		ivjJPanel1 = new javax.swing.JPanel();
		ivjJPanel1.setName("JPanel1");
		ivjJPanel1.setLayout(new java.awt.BorderLayout());
		// Places the total row under the abstract panel inside the lower grid cell.
		ivjJPanel1.add(getTotalPanel(), "South");
		ivjJPanel1.add(getAbstractPanel(), "Center");
	}
	return ivjJPanel1;
}
/** 
 * Return the ReportsDamageDetailPanelGridLayout property value.
 * @return java.awt.GridLayout
 */
private GridLayout getReportsDamageDetailPanelGridLayout() {
	// Two rows, one column: the concrete panel fills the first cell and JPanel1 the second, in the
	// order initialize adds them.
	return new java.awt.GridLayout(2, 1);
}
/** 
 * Return the TotalPanel property value.
 * @return javax.swing.JPanel
 */
private javax.swing.JPanel getTotalPanel() {
	if (ivjTotalPanel == null) {
		ivjTotalPanel = new javax.swing.JPanel();
		ivjTotalPanel.setName("TotalPanel");
		// The getTotalPanel() calls below return the instance just assigned, because the field is
		// already non-null by then, so they do not recurse further.
		ivjTotalPanel.setLayout(new java.awt.GridBagLayout());

		java.awt.GridBagConstraints constraintsJLabel1 = new java.awt.GridBagConstraints();
		constraintsJLabel1.gridx = 1; constraintsJLabel1.gridy = 1;
		constraintsJLabel1.anchor = java.awt.GridBagConstraints.EAST;
		// weightx 1.0 with an EAST anchor lets the label take the spare width and sit
		// right-aligned against the field.
		constraintsJLabel1.weightx = 1.0;
		constraintsJLabel1.insets = new java.awt.Insets(4, 0, 4, 4);
		getTotalPanel().add(getJLabel1(), constraintsJLabel1);

		java.awt.GridBagConstraints constraintsdamagebetr = new java.awt.GridBagConstraints();
		constraintsdamagebetr.gridx = 2; constraintsdamagebetr.gridy = 1;
		// The 20-pixel right inset keeps the total field away from the panel edge.
		constraintsdamagebetr.insets = new java.awt.Insets(4, 0, 4, 20);
		getTotalPanel().add(getdamagebetr(), constraintsdamagebetr);
	}
	return ivjTotalPanel;
}
/** 
 * Initialize the class.
 */
private void initialize() {
	setName("ReportsDamageDetailPanel");
	setLayout(getReportsDamageDetailPanelGridLayout());
	setSize(507, 350);
	// GridLayout places components in the order they are added, so this add order decides which
	// panel is on top.
	add(getConcretePanel(), getConcretePanel().getName());
	add(getJPanel1(), getJPanel1().getName());
	// Registers the JavaHelp ID used for context-sensitive help on this panel.
	CSH.setHelpIDString(this, "Inv_Ergebnisse_Bisherig_Schadenspositionen_HHBS");
}

@Override
protected PrinterObjectContainer printBody(PrintReport report) throws ReportPrinterException {	
	
	// Builds the same printout as the static version, but from the live child panels and the
	// displayed total. The child sections are built with report as their parent before being added
	// to body.
	PrinterObjectContainer body = new PrinterObjectContainer(report);
	body.addObject(new ChangeFont(body, ReportPrinter.FONT_TITLE1));
	PrintSimpleText text = new PrintSimpleText(body, PrintMessages.getString("betreuungpast.detailstitle")); //$NON-NLS-1$
	body.addObject(text);
	body.addObject(new LineBreak(body));
	body.addObject(new LineBreak(body));
	body.addObject(new ChangeFont(body));
	
	//Concrete-Panel
	body.addObject(getConcretePanel().printBody(report));
	// Abstract-Panel
	body.addObject(getAbstractPanel().printBody(report));

	body.addObject(new LineBreak(body));
	// Prints the field's current value unrounded. The value is only as current as the last
	// aboutToBeShown refresh.
	TotalBox lTb = new TotalBox(getdamagebetr().getValue());
	RowTableDescriptor lrtd = new RowTableDescriptor(lTb, 1, new int[] {30,30}, new boolean[] {false}, "", 0);
	lrtd.addRow(PrintMessages.getString("betreuungpast.total"), 0, 0, 1);
	PrintRowTable ltable = new PrintRowTable(body, lrtd);
	body.addObject(ltable);

	return body;
}

@Override
public void updateFromPrefs() {
	// Runs the parent's preference update first and then passes fManager down to both child
	// panels.
	super.updateFromPrefs();
	getAbstractPanel().setManager(fManager);
	getConcretePanel().setManager(fManager);
}
}
