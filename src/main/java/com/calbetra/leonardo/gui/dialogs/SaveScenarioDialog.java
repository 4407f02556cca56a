/*
 * Modal dialog that asks for a new scenario name and hands it to the model as a SAVESCEN command
 * through save. The name is checked, in order, against blank input, the application's filename
 * rule and the case's existing scenarios. Enter in the text field and the OK button both pass
 * through actionPerformed, which runs inputsValid first. On failure it shows the matching alert
 * and returns focus to the field; on success the event goes on to the superclass. The model must
 * be a LeonardoCase, because the duplicate check casts it.
 */
package com.calbetra.leonardo.gui.dialogs;

import com.calbetra.leonardo.gui.messages.DialogMessages;
import com.calbetra.leonardo.gui.messages.DocWindowMessages;
import com.calbetra.leonardo.swing.LeoAlert;
import com.calbetra.leonardo.swing.LeoDialog;
import com.calbetra.swing.IFLabel;

import ifactory.leonardo.model.LeonardoApplication;
import ifactory.leonardo.model.LeonardoCase;

import java.awt.GridBagConstraints;
import java.awt.Insets;

import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.SwingConstants;

/**
 * SaveScenarioDialog 
 * Dialog to input the name of new scenario.
 */
public class SaveScenarioDialog extends LeoDialog {
private JPanel ivjAppPanel = null;
private JButton ivjCancelButton = null;
private JPanel ivjJDialogContentPane = null;
private JButton ivjOKButton = null;
private IFLabel ivjcasenamelabel = null;
/**
 * Name entry field. inputsValid checks its text and save sends it.
 */
private JTextField ivjfilename = null;
private JPanel ivjJPanel1 = null;
private JLabel ivjJLabel = null;
private JLabel ivjJLabel1 = null;
/**
 * SaveScenarioDialog constructor.
 */
public SaveScenarioDialog() {
	super();
	initialize();
}
/**
 * SaveScenarioDialog constructor.
 * @param owner java.awt.Frame
 */
public SaveScenarioDialog(java.awt.Frame owner) {
	super(owner);
	initialize();
}
/**
 * Process GUI events.
 */
public void actionPerformed(java.awt.event.ActionEvent ev) {
	// Check validity of inputs on transfer
	if ((ev.getSource() == getfilename() || ev.getSource() == getOKButton()) && !inputsValid()) {
		// The failed check has already shown its alert. Focus returns to the field and the event
		// goes no further, so the dialog stays open.
		getfilename().requestFocus();
	} else {
		// For Enter in the field, clicking OK re-enters this method with the button as the source.
		// The name is therefore validated a second time before it reaches the superclass.
		if (ev.getSource() == getfilename()) {
			// simulate click on OK button
			getOKButton().doClick();
		} else {
			// Cancel events, and OK events after a passing check, reach the superclass unchanged.
			super.actionPerformed(ev);
		}
	}
}
/**
 * Checks scenerio value
 */
public boolean checkScenarioname(String name) {
	// Null names and all-whitespace names fail, such as "" or "   ". A name like " a " passes with
	// its spaces kept.
	return (name != null && !isTrimmedStringEmpty(name));
}
/**
 * disconnect the view from the model
 */
public void disconnect() {
	// Removes the three listeners added in initialize before the superclass disconnects.
	getOKButton().removeActionListener(this);
	getCancelButton().removeActionListener(this);
	getfilename().removeActionListener(this);
    super.disconnect();
}
/**
 * Checks whether a scenario with this name already exists in the case
 */
public boolean fileExists(String name) {
	// Requires the dialog's model to be a LeonardoCase, or the cast throws ClassCastException. The
	// name is looked up exactly as typed.
	LeonardoCase lCase = (LeonardoCase)getModel();
	return lCase.scenarioExists(name);
}
/**
 * Return the AppPanel property value.
 * @return javax.swing.JPanel
 */
private JPanel getAppPanel() {
	if (ivjAppPanel == null) {
		ivjAppPanel = new JPanel();
		ivjAppPanel.setName("AppPanel");
		// Row 0 holds the right-aligned prompt in column 0 and the field stretched over columns 1
		// and 2. Rows 1 and 2 hold two left-aligned notice texts. Row 3 holds the buttons across
		// all three columns; its weighty takes the extra height and pins them to the bottom-right
		// corner.
		ivjAppPanel.setLayout(new java.awt.GridBagLayout());

		GridBagConstraints constraintsfilename = new GridBagConstraints();
		constraintsfilename.gridx = 1; constraintsfilename.gridy = 0;
		constraintsfilename.gridwidth = 2;
		constraintsfilename.fill = GridBagConstraints.HORIZONTAL;
		constraintsfilename.weightx = 1.0;
		constraintsfilename.insets = new Insets(12, 4, 4, 12);
		getAppPanel().add(getfilename(), constraintsfilename);

		GridBagConstraints constraintscasenamelabel = new GridBagConstraints();
		constraintscasenamelabel.gridx = 0; constraintscasenamelabel.gridy = 0;
		constraintscasenamelabel.anchor = GridBagConstraints.EAST;
		constraintscasenamelabel.insets = new Insets(12, 12, 4, 4);
		getAppPanel().add(getcasenamelabel(), constraintscasenamelabel);

		java.awt.GridBagConstraints constraintsJPanel1 = new java.awt.GridBagConstraints();
		constraintsJPanel1.gridx = 0; constraintsJPanel1.gridy = 3;
		constraintsJPanel1.gridwidth = 3;
		constraintsJPanel1.anchor = java.awt.GridBagConstraints.SOUTHEAST;
		constraintsJPanel1.weightx = 1.0;
		constraintsJPanel1.weighty = 1.0;
		constraintsJPanel1.insets = new java.awt.Insets(4, 4, 12, 12);
		getAppPanel().add(getJPanel1(), constraintsJPanel1);

		java.awt.GridBagConstraints constraintsJLabel1 = new java.awt.GridBagConstraints();
		constraintsJLabel1.gridx = 0; constraintsJLabel1.gridy = 1;
		constraintsJLabel1.gridwidth = 2;
		constraintsJLabel1.anchor = java.awt.GridBagConstraints.WEST;
		constraintsJLabel1.insets = new java.awt.Insets(4, 12, 0, 12);
		getAppPanel().add(getJLabel1(), constraintsJLabel1);

		java.awt.GridBagConstraints constraintsJLabel = new java.awt.GridBagConstraints();
		constraintsJLabel.gridx = 0; constraintsJLabel.gridy = 2;
		constraintsJLabel.gridwidth = 2;
		constraintsJLabel.anchor = java.awt.GridBagConstraints.WEST;
		constraintsJLabel.insets = new java.awt.Insets(0, 12, 4, 12);
		getAppPanel().add(getJLabel(), constraintsJLabel);
	}
	return ivjAppPanel;
}
/**
 * Return the CancelButton property value.
 * @return javax.swing.JButton
 */
private JButton getCancelButton() {
	if (ivjCancelButton == null) {
		ivjCancelButton = new JButton();
		ivjCancelButton.setName("CancelButton");
		ivjCancelButton.setText(DialogMessages.getString("common.cancel"));
		ivjCancelButton.setActionCommand("CANCEL");
	}
	return ivjCancelButton;
}
/**
 * Return the casenamelabel property value.
 * @return com.calbetra.swing.IFLabel
 */
private com.calbetra.swing.IFLabel getcasenamelabel() {
	if (ivjcasenamelabel == null) {
		ivjcasenamelabel = new com.calbetra.swing.IFLabel();
		ivjcasenamelabel.setName("casenamelabel");
		ivjcasenamelabel.setText(DocWindowMessages.getString("savesecenario.message"));
		ivjcasenamelabel.setHorizontalAlignment(SwingConstants.RIGHT);
	}
	return ivjcasenamelabel;
}
/**
 * Return the filename property value.
 * @return javax.swing.JTextField
 */
private JTextField getfilename() {
	if (ivjfilename == null) {
		ivjfilename = new JTextField();
		ivjfilename.setName("filename");
		// 17 columns set the field's preferred width. Horizontal fill in the grid lets it grow
		// beyond that.
		ivjfilename.setColumns(17);
	}
	return ivjfilename;
}
/**
 * Return the JDialogContentPane property value.
 * @return javax.swing.JPanel
 */
private JPanel getJDialogContentPane() {
	if (ivjJDialogContentPane == null) {
		ivjJDialogContentPane = new JPanel();
		ivjJDialogContentPane.setName("JDialogContentPane");
		ivjJDialogContentPane.setLayout(new java.awt.BorderLayout());
		getJDialogContentPane().add(getAppPanel(), java.awt.BorderLayout.CENTER);
	}
	return ivjJDialogContentPane;
}
/**
 * Return the JLabel property value.
 * @return javax.swing.JLabel
 */
private JLabel getJLabel() {
	if (ivjJLabel == null) {
		ivjJLabel = new JLabel();
		ivjJLabel.setName("JLabel");
		ivjJLabel.setText(DocWindowMessages.getString("Vorgaengig"));
	}
	return ivjJLabel;
}
/**
 * Return the JLabel1 property value.
 * @return javax.swing.JLabel
 */
private JLabel getJLabel1() {
	if (ivjJLabel1 == null) {
		ivjJLabel1 = new JLabel();
		ivjJLabel1.setName("JLabel1");		
		ivjJLabel1.setText(DocWindowMessages.getString("Achtung_"));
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
		ivjJPanel1.setLayout(getJPanel1GridLayout());
		getJPanel1().add(getOKButton(), getOKButton().getName());
		getJPanel1().add(getCancelButton());
	}
	return ivjJPanel1;
}
/**
 * Return the JPanel1GridLayout property value.
 * @return java.awt.GridLayout
 */
private java.awt.GridLayout getJPanel1GridLayout() {
	java.awt.GridLayout ivjJPanel1GridLayout = null;
	// A default GridLayout has one row, so OK and Cancel get equal-width cells side by side with a
	// 2-pixel gap.
	ivjJPanel1GridLayout = new java.awt.GridLayout();
	ivjJPanel1GridLayout.setHgap(2);
	ivjJPanel1GridLayout.setColumns(2);
	return ivjJPanel1GridLayout;
}
/**
 * Return the OKButton property value.
 * @return javax.swing.JButton
 */
private JButton getOKButton() {
	if (ivjOKButton == null) {
		ivjOKButton = new JButton();
		ivjOKButton.setName("OKButton");
		ivjOKButton.setText(DialogMessages.getString("common.ok"));
		ivjOKButton.setActionCommand("OK");
	}
	return ivjOKButton;
}
/**
 * initialize the class.
 */
private void initialize() {
	setName("DocumentKindDialog");
	setDefaultCloseOperation(javax.swing.WindowConstants.DISPOSE_ON_CLOSE);
	setTitle(DocWindowMessages.getString("savesecenario.title"));
	setSize(416, 131);
	setModal(true);
	setModalityType(java.awt.Dialog.ModalityType.DOCUMENT_MODAL);
	setResizable(false);
	setContentPane(getJDialogContentPane());
	// Enter on the root pane triggers OK, which still goes through the validation in
	// actionPerformed.
	getRootPane().setDefaultButton(getOKButton());
	getOKButton().addActionListener(this);
	getCancelButton().addActionListener(this);
	// The field reports the same "OK" action command as the OK button.
	getfilename().setActionCommand("OK");
	getfilename().addActionListener(this);
	getfilename().requestFocus();
// setLabelFor links the prompt to the field, so the prompt's mnemonic and accessible name refer to
// it.
getcasenamelabel().setLabelFor(getfilename());
	// pack replaces the 416 by 131 size set above with the layout's preferred size before the
	// dialog is centered on the owner.
	pack();
	center(getOwnerFrame());
}
/**
 * Checks the entered scenario name; shows an alert if it is empty, illegal or already in use
 */
public boolean inputsValid() {

	String lFilename = getfilename().getText();
	// The checks run in this order and stop at the first failure, so only one alert is shown.
	// Blank names never reach the filename rule or the duplicate lookup.
	if (!checkScenarioname(lFilename)) {
		LeoAlert.showErrorAlert(getParent(), "emptyscenname", null, null);
		return false;
	}
	// LeonardoApplication.checkFilename decides which names are legal, and the alert receives the
	// rejected name.
	if (!LeonardoApplication.checkFilename(lFilename)) {
		LeoAlert.showIllegalScenarioNameAlert(getParent(), lFilename);
		return false;
	}
	if (fileExists(lFilename)) {
		LeoAlert.showErrorAlert(getParent(), "scenarioexists", null, null);
		return false;
	}
	return true;
}
/**
 * Saves the entered name as a new scenario of the case.
 */
public void save() {
	// Sends the field text as typed, without trimming. save does not validate the name itself.
	getModel().processCommand(this, "SAVESCEN", getfilename().getText());
}
private boolean isTrimmedStringEmpty(String str) {
	// Returns true for the empty string, because the loop never runs. Any non-whitespace character
	// returns false at once; for example, " x" stops at index 1.
	for (int i = 0; i < str.length(); i++) {
		if (! Character.isWhitespace(str.charAt(i))) return false;	
	}
	return true;
}
}
