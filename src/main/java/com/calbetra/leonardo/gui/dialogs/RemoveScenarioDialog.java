/*
 * Modal dialog that lists the scenario names of a case and sends the chosen one back to the model
 * for removal. The constructors call initialize, which builds the widgets lazily through their
 * getters and wires both buttons to this dialog. load must then be called with a LeonardoCase
 * model to fill the list and start tracking selection. Selection changes switch the OK button on
 * and off. OK sends a REMOVESCEN command carrying the selected name and then closes the dialog;
 * all other commands go to the superclass.
 */
package com.calbetra.leonardo.gui.dialogs;

import com.calbetra.leonardo.gui.messages.DialogMessages;
import com.calbetra.leonardo.swing.LeoDialog;

import ifactory.leonardo.model.LeonardoCase;

import java.awt.Component;

import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JScrollPane;

/**
 * Auswahl des zu loeschenden Scenarios erstellen 
 */
public class RemoveScenarioDialog extends LeoDialog implements javax.swing.event.ListSelectionListener {	
	
	
	/**
	 * Holds the scenario names that load copied in. The OK handler reads the selected name from
	 * here, so this must remain the model of the list.
	 */
	private javax.swing.DefaultListModel<String> fModel;
	/**
	 * Selection model of the list, captured in load. Both valueChanged and the OK handler read it,
	 * so neither works until load has run with a case model. Because it is transient, Java
	 * serialization skips it.
	 */
	private transient javax.swing.ListSelectionModel fSelectionModel;
	private JPanel ivjAppPanel = null;
	private JButton ivjCancelButton = null;
	private JPanel ivjJDialogContentPane = null;

	private JButton ivjOKButton = null;
	private JPanel ivjButtonPanel = null;
	private JLabel ivjJLabel1 = null;
	private JList<String> ivjScenariosList = null;
	private JScrollPane ivjScenariosScroller = null;
/**
 * RemoveScenarioDialog constructor.
 */
public RemoveScenarioDialog() {
	super();
	initialize();
}
/**
 * RemoveScenarioDialog constructor.
 * @param owner java.awt.Frame
 */
public RemoveScenarioDialog(java.awt.Frame owner) {
	super(owner);
	initialize();
}
/**
 * Return the AppPanel property value.
 * @return javax.swing.JPanel
 */
private javax.swing.JPanel getAppPanel() {
	// Built once. Row 0 holds the prompt label, row 1 holds the scrolling list, which takes all
	// extra width and height, and row 2 holds the buttons pinned to the bottom-right corner.
	if (ivjAppPanel == null) {
		ivjAppPanel = new javax.swing.JPanel();
		ivjAppPanel.setName("AppPanel");
		ivjAppPanel.setLayout(new java.awt.GridBagLayout());

		java.awt.GridBagConstraints constraintsButtonPanel = new java.awt.GridBagConstraints();
		constraintsButtonPanel.gridx = 0; constraintsButtonPanel.gridy = 2;
		constraintsButtonPanel.anchor = java.awt.GridBagConstraints.SOUTHEAST;
		constraintsButtonPanel.weightx = 1.0;
		constraintsButtonPanel.insets = new java.awt.Insets(4, 12, 12, 12);
		// The field was already assigned above, so this recursive getAppPanel call returns the
		// panel under construction instead of building a second one.
		getAppPanel().add(getButtonPanel(), constraintsButtonPanel);

		java.awt.GridBagConstraints constraintsScenariosScroller = new java.awt.GridBagConstraints();
		constraintsScenariosScroller.gridx = 0; constraintsScenariosScroller.gridy = 1;
		constraintsScenariosScroller.fill = java.awt.GridBagConstraints.BOTH;
		constraintsScenariosScroller.weightx = 1.0;
		constraintsScenariosScroller.weighty = 1.0;
		constraintsScenariosScroller.insets = new java.awt.Insets(4, 12, 4, 12);
		getAppPanel().add(getScenariosScroller(), constraintsScenariosScroller);

		java.awt.GridBagConstraints constraintsJLabel1 = new java.awt.GridBagConstraints();
		constraintsJLabel1.gridx = 0; constraintsJLabel1.gridy = 0;
		constraintsJLabel1.insets = new java.awt.Insets(8, 12, 4, 12);
		getAppPanel().add(getJLabel1(), constraintsJLabel1);		
	}
	return ivjAppPanel;
}
/**
 * Return the ButtonPanel property value.
 * @return javax.swing.JPanel
 */
private javax.swing.JPanel getButtonPanel() {
	if (ivjButtonPanel == null) {
		ivjButtonPanel = new javax.swing.JPanel();
		ivjButtonPanel.setName("ButtonPanel");
		ivjButtonPanel.setLayout(getButtonPanelGridLayout());
		// OK is added first, so it sits to the left of Cancel.
		getButtonPanel().add(getOKButton(), getOKButton().getName());
		getButtonPanel().add(getCancelButton());
	}
	return ivjButtonPanel;
}
/**
 * Return the ButtonPanelGridLayout property value.
 * @return java.awt.GridLayout
 */
private java.awt.GridLayout getButtonPanelGridLayout() {
	java.awt.GridLayout ivjButtonPanelGridLayout = null;
	// A default GridLayout has one row, so the two buttons get equal-width cells side by side with
	// a 2-pixel gap.
	ivjButtonPanelGridLayout = new java.awt.GridLayout();
	ivjButtonPanelGridLayout.setHgap(2);
	ivjButtonPanelGridLayout.setColumns(2);
	return ivjButtonPanelGridLayout;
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
		// processCommand compares against this action command. Only "OK" is handled in this class,
		// so "CANCEL" falls through to the superclass.
		ivjCancelButton.setActionCommand("CANCEL");
	}
	return ivjCancelButton;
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
 * Return the JLabel1 property value.
 * @return javax.swing.JLabel
 */
private javax.swing.JLabel getJLabel1() {
	if (ivjJLabel1 == null) {
		ivjJLabel1 = new javax.swing.JLabel();
		ivjJLabel1.setName("JLabel1");		
		ivjJLabel1.setText(DialogMessages.getString("scenarioloeschenwaehlen"));
	}
	return ivjJLabel1;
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
 * Return the ScenariosList property value.
 * @return javax.swing.JList
 */
private javax.swing.JList<String> getScenariosList() {
	if (ivjScenariosList == null) {
		ivjScenariosList = new javax.swing.JList<String>();
		ivjScenariosList.setName("ScenariosList");
		ivjScenariosList.setBounds(0, 0, 160, 120);
		// Single selection guarantees that the minimum selected index read on OK is the one chosen
		// name.
		ivjScenariosList.setSelectionMode(javax.swing.ListSelectionModel.SINGLE_SELECTION);
	}
	return ivjScenariosList;
}
/**
 * Return the ScenariosScroller property value.
 * @return javax.swing.JScrollPane
 */
private javax.swing.JScrollPane getScenariosScroller() {
	if (ivjScenariosScroller == null) {
		ivjScenariosScroller = new javax.swing.JScrollPane();
		ivjScenariosScroller.setName("ScenariosScroller");
		ivjScenariosScroller.setViewportView(getScenariosList());
	}
	return ivjScenariosScroller;
}

/**
 * initialize the class.
 */
private void initialize() {
	setName("RemoveScenarioDialog");
	setDefaultCloseOperation(javax.swing.WindowConstants.DISPOSE_ON_CLOSE);
	setTitle(DialogMessages.getString("scenarioloeschen.title"));
	setModal(true);
	// Document modality blocks the other windows of the same document only while the dialog is
	// open.
	setModalityType(java.awt.Dialog.ModalityType.DOCUMENT_MODAL);
	setResizable(false);
	setContentPane(getJDialogContentPane());
	// Cancel, not OK, is the default button, so pressing Enter cancels instead of removing a
	// scenario.
	getRootPane().setDefaultButton(getCancelButton());
	// Both buttons report to this dialog, which acts as their action listener through its
	// superclass.
	getOKButton().addActionListener(this);
	getCancelButton().addActionListener(this);
	pack();
	// pack runs first, so the window already has its final size when it is centered on the owner
	// frame.
	center(getOwnerFrame());
}

/**
 * connect the model to the view
 */
public void load() {
	// Models that are not a LeonardoCase are ignored. In that case fModel and fSelectionModel keep
	// their previous values, which are null on a first call.
	if (getModel() instanceof LeonardoCase) {
		LeonardoCase lCase = (LeonardoCase)getModel();
		java.util.List<String> lNames = lCase.createScenarioNamesCopy();
		fModel = new javax.swing.DefaultListModel<String>();
		// Names are copied one by one into a fresh list model in their original order; for
		// example, [A, B] becomes rows A and B.
		java.util.Enumeration<String> i = java.util.Collections.enumeration(lNames);
		while(i.hasMoreElements()) {
            fModel.addElement(i.nextElement());
		}
		getScenariosList().setModel(fModel);
		fSelectionModel = getScenariosList().getSelectionModel();
		// OK starts enabled only if the fresh list already has a selection. The listener
		// registered next keeps it in step afterwards.
		getOKButton().setEnabled(!fSelectionModel.isSelectionEmpty());
		fSelectionModel.addListSelectionListener(this);
	}
}			
/**
 * Process GUI events.
 */
public void processCommand(Component source, String command, Object param) {

	if (command.equals("OK")) {
		// OK can only be clicked while a row is selected, so the minimum selection index points at
		// the chosen name. dispose runs only if the model call returns without an exception;
		// otherwise the dialog stays open.
		try {
			// OK clicked -> remove scenario with selected name from the document model
			getModel().processCommand(this, "REMOVESCEN", fModel.getElementAt(fSelectionModel.getMinSelectionIndex()));
			dispose();
		} catch (Exception e) {}
	} else {
		// Every command other than "OK", including "CANCEL", is left to the superclass.
		super.processCommand(source, command, param);
	}
}
/**
 * Controls the OK button, when the scerario selection changes.
 * @param ev javax.swing.event.ListSelectionEvent
 */
public void valueChanged(javax.swing.event.ListSelectionEvent ev) {
	// Runs on each selection change. An empty selection disables OK, so the button cannot be
	// clicked with nothing selected.
	getOKButton().setEnabled(!fSelectionModel.isSelectionEmpty());
}
}
