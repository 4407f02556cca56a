/*
 * Provides the panel for editing a percentage deduction, and prints that value for reports. When
 * the panel is shown, the field is loaded from the model object "wvwabzugdirect". When the panel
 * is hidden, or the field fires an action, the value is copied to the objects "wvwabzugdirect",
 * "wvwabzugregress" and "wvwabzugtotal", and the registered parent is asked to recalculate.
 * Listeners are added in updateFromPrefs and removed in disconnectFromModel, so those two calls
 * should come in pairs. The table button carries the "ABZUG_TABLE" command, which processCommand
 * turns into a dialog bound to the same model.
 */
package ifactory.leonardo.gui.masks.input.death;

import com.calbetra.leonardo.gui.dialogs.AbzugWVTable;
import com.calbetra.leonardo.gui.messages.PrintMessages;
import com.calbetra.leonardo.gui.messages.ReportMessages;
import com.calbetra.leonardo.swing.LeoStringUtilities;

import ifactory.leonardo.gui.FloatField;
import ifactory.leonardo.gui.ObjectSpacePanel;
import ifactory.leonardo.gui.dialogs.DocumentWindow;
import ifactory.leonardo.model.ObjectSpaceManager;
import ifactory.printing.ChangeFont;
import ifactory.printing.LineBreak;
import ifactory.printing.PrintSimpleText;
import ifactory.printing.PrinterObjectContainer;
import ifactory.printing.PrinterObjectParent;
import ifactory.printing.ReportPrinter;

import java.awt.event.ActionEvent;

import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.SwingConstants;

public class AbzugWVPanel extends ObjectSpacePanel {
   /**
    * Panel set through setParent that receives the "CALCULATE" command after each write; while it
    * is null, values are stored but nothing is recalculated.
    */
   private ObjectSpacePanel fParent;
   private FloatField ivjAbzugField = null;
   private JLabel ivjJLabel1 = null;
   private JLabel ivjJLabel2 = null;
   private JButton ivjTableButton = null;

public AbzugWVPanel() {
	super();
	initialize();
}
/**
 * Builds a print block of a line break, a switch to the text font, the label text, and the percent
 * read from "wvwabzugdirect"; it reads that object only, not the regress or total copies.
 */
public static PrinterObjectContainer printBody(ObjectSpaceManager model,PrinterObjectParent parent,String congruence,int era,String personID){
    PrinterObjectContainer lBody;
    lBody=new PrinterObjectContainer(parent);
    lBody.addObject(new LineBreak(lBody));
    lBody.addObject(new ChangeFont(lBody,ReportPrinter.FONT_TEXT));
    lBody.addObject(new PrintSimpleText(lBody,PrintMessages.getString("abzug.wiederverheiratung")));
    lBody.addObject(new PrintSimpleText(lBody,LeoStringUtilities.formatPercent(model.findObject("wvwabzugdirect").getAttribute("abzug"))));
    return lBody;
}
/**
 * @see ObjectSpacePanel#aboutToBeShown()
 */
public void aboutToBeShown() {
    super.aboutToBeShown();
    // Only the direct object is read back, which works because every write in this class sets all
    // three objects to the same value.
    getAbzugField().setValue(fManager.findObject("wvwabzugdirect").getAttribute("abzug"));
}
/**
 * Writes the field value into the model and triggers a recalculation.
 */
public void aboutToBeHidden() {
    // All three objects receive the same field value, and this happens before CALCULATE is sent,
    // so the recalculation sees the new deduction.
    fManager.findObject("wvwabzugdirect").setAttribute("abzug",getAbzugField().getValue());
    fManager.findObject("wvwabzugregress").setAttribute("abzug",getAbzugField().getValue());
    fManager.findObject("wvwabzugtotal").setAttribute("abzug",getAbzugField().getValue());
    if (fParent!=null)fParent.processCommand("CALCULATE",null);
}
/**
 * @see ActionListener#actionPerformed(ActionEvent)
 */
public void actionPerformed(ActionEvent ev) {
    // Only the deduction field is handled here; any other source goes to the superclass. The
    // DocumentWindow total below is refreshed in both cases.
    if (ev.getSource()==getAbzugField()){
        fManager.findObject("wvwabzugdirect").setAttribute("abzug",getAbzugField().getValue());
        fManager.findObject("wvwabzugregress").setAttribute("abzug",getAbzugField().getValue());
        fManager.findObject("wvwabzugtotal").setAttribute("abzug",getAbzugField().getValue());
        if (fParent!=null)fParent.processCommand("CALCULATE",null);
    }else{
        super.actionPerformed(ev);
    }
    // The total is updated only when the root frame is a DocumentWindow; in any other frame this
    // step is skipped.
    if (getRootFrame() instanceof DocumentWindow){
        ((DocumentWindow)getRootFrame()).updateTotalSchaden();
    }
}
/**
 * @see ObjectSpacePanel#disconnectFromModel()
 */
public void disconnectFromModel() {
    // Removes the same two listeners that updateFromPrefs adds, so the panel stops reacting to the
    // model it is being detached from.
    getTableButton().removeActionListener(fController);
    getAbzugField().removeActionListener(this);
    super.disconnectFromModel();
}
/**
 * Return the AbzugField property value.
 * @return ifactory.leonardo.gui.FloatField
 */
private FloatField getAbzugField() {
	if (ivjAbzugField == null) {
		ivjAbzugField = new FloatField();
		ivjAbzugField.setName("AbzugField");
		ivjAbzugField.setPreferredSize(new java.awt.Dimension(50, 19));
		ivjAbzugField.setHorizontalAlignment(SwingConstants.RIGHT);
		ivjAbzugField.setColumns(6);
		// Bounds the input to 0 through 100, the range of a percentage.
		ivjAbzugField.setMaxValue(100.0f);
		ivjAbzugField.setMinValue(0F);
	}
	return ivjAbzugField;
}
/**
 * Return the JLabel1 property value.
 * @return javax.swing.JLabel
 */
private JLabel getJLabel1() {
	if (ivjJLabel1 == null) {
		ivjJLabel1 = new JLabel();
		ivjJLabel1.setName("JLabel1");
		ivjJLabel1.setText(ReportMessages.getString("wvw.abzugprozent"));
		ivjJLabel1.setHorizontalAlignment(SwingConstants.RIGHT);
	}
	return ivjJLabel1;
}
/**
 * Return the JLabel2 property value.
 * @return javax.swing.JLabel
 */
private JLabel getJLabel2() {
	if (ivjJLabel2 == null) {
		ivjJLabel2 = new JLabel();
		ivjJLabel2.setName("JLabel2");
		ivjJLabel2.setText(ReportMessages.getString("wvw.abzugpersonen"));
	}
	return ivjJLabel2;
}
/**
 * Return the TableButton property value.
 * @return javax.swing.JButton
 */
private JButton getTableButton() {
	if (ivjTableButton == null) {
		ivjTableButton = new JButton();
		ivjTableButton.setName("TableButton");
		ivjTableButton.setText(ReportMessages.getString("wvw.tabelle"));
		// This command string must match the one processCommand checks, or the table dialog never
		// opens.
		ivjTableButton.setActionCommand("ABZUG_TABLE");
	}
	return ivjTableButton;
}
/**
 * Lays out the components.
 */
private void initialize() {
    java.awt.GridBagConstraints consGridBagConstraints5 = new java.awt.GridBagConstraints();
    java.awt.GridBagConstraints consGridBagConstraints4 = new java.awt.GridBagConstraints();
    java.awt.GridBagConstraints consGridBagConstraints6 = new java.awt.GridBagConstraints();
    java.awt.GridBagConstraints constraintsTableButton = new java.awt.GridBagConstraints();

    setName("AbzugWVPanel");
    consGridBagConstraints6.gridx = 2; consGridBagConstraints6.gridy = 0;
    consGridBagConstraints6.insets = new java.awt.Insets(0, 0, 4, 12);
    consGridBagConstraints6.anchor = java.awt.GridBagConstraints.WEST;
    consGridBagConstraints5.gridx = 1; consGridBagConstraints5.gridy = 0;
    consGridBagConstraints5.insets = new java.awt.Insets(0, 0, 4, 4);
    consGridBagConstraints4.gridx = 0; consGridBagConstraints4.gridy = 0;

    // The button gets weightx 1, so extra width goes to the last column and the label, field and
    // second label stay packed on the left.
    constraintsTableButton.gridx = 3; constraintsTableButton.gridy = 0;
    constraintsTableButton.insets = new java.awt.Insets(0, 0, 4, 16);
    constraintsTableButton.anchor = java.awt.GridBagConstraints.WEST;
    constraintsTableButton.weightx = 1.0;
    // A 16-pixel left inset indents the first label from the titled border.
    consGridBagConstraints4.insets = new java.awt.Insets(0, 16, 4, 4);
    setLayout(new java.awt.GridBagLayout());
    add(getJLabel1(), consGridBagConstraints4);
    add(getAbzugField(), consGridBagConstraints5);
    add(getJLabel2(), consGridBagConstraints6);
    add(getTableButton(), constraintsTableButton);
    setBorder(javax.swing.BorderFactory.createTitledBorder(null, ReportMessages.getString("wvw.title"), javax.swing.border.TitledBorder.DEFAULT_JUSTIFICATION, javax.swing.border.TitledBorder.DEFAULT_POSITION, null, null));
}
/**
 * called if command is received.  override in inherited classes if
 * needed. (more commands then).
 * @param	command		name of the action taken
 * @param	source		source of this command
 */
public void processCommand(String command, Object source) {
    if (command.equals("ABZUG_TABLE")){
        // Opens a new table dialog each time, bound to the shared model manager.
        AbzugWVTable lTable = new AbzugWVTable(getRootFrame());
        lTable.setModel(fManager);
        lTable.setVisible(true);
    }else{
        super.processCommand(command,source);
    }
}
/**
 * Register the parent.
 */
public void setParent(ObjectSpacePanel pParent) {
    fParent=pParent;
}
/**
 * Process the preferences and register the listeners.
 */
public void updateFromPrefs() {
    super.updateFromPrefs();
    // Registration lives here rather than in the constructor, so events are handled only once
    // preferences have been processed.
    getTableButton().addActionListener(fController);
    getAbzugField().addActionListener(this);
}
public void resetAbzugField(){
   // Zero is set first so the action fired next carries the cleared value; if that action reaches
   // actionPerformed, the zero is copied to all three objects and a recalculation runs.
   getAbzugField().setValue(Integer.valueOf(0));
   getAbzugField().fireExternalActionPerformed();
}

/**
 * Returns the field's current value, which can differ from the model until the panel is hidden or
 * the field fires an action.
 */
public Float getAbzugValue(){
    return getAbzugField().getValue();
}
}
