/*
 * A modal dialog that shows an explanation above a scrollable list of damage designations, with OK
 * and Cancel buttons below. Each component is built on the first call to its getter and cached in
 * a field. Both constructors call initialize, and initialize pulls in every other getter through
 * the content-pane getter. Callers fill the list afterwards through setDamages. Both buttons
 * report to the dialog itself, and their action commands tell them apart.
 */
package com.calbetra.leonardo.gui.dialogs;

import com.calbetra.leonardo.gui.messages.DialogMessages;
import com.calbetra.leonardo.swing.LeoDialog;

import ifactory.leonardo.model.NamedObject;

import java.awt.Color;
import java.awt.Frame;
import java.util.Collections;
import java.util.Enumeration;
import java.util.List;

import javax.swing.BorderFactory;
import javax.swing.DefaultListModel;
import javax.swing.JButton;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;

public class InvalidDamagesDialog extends LeoDialog {
	/**
	 * These component fields stay null until their getter first runs. After that the getter
	 * returns the same instance.
	 */
	private javax.swing.JButton ivjCancelButton = null;
	private javax.swing.JPanel ivjButtonPanel = null;
	private JTextArea ivjExplanation = null;
	private JPanel ivjObjectSpaceDialogContentPane = null;
	private JButton ivjOKButton = null;
	private JList<Object> ivjPositionsList = null;
	private JScrollPane ivjPositionsScroller = null;
	private JPanel ivjJPanel1 = null;

	public InvalidDamagesDialog() {
		super();
		initialize();
	}

	public InvalidDamagesDialog(Frame owner) {
		super(owner);
		initialize();
	}

	/**
	 * Wraps the button row in a GridBagLayout anchored EAST, so the buttons keep their preferred
	 * size and sit at the right edge instead of stretching across the dialog.
	 */
	private JPanel getButtonPanel() {
		if (ivjButtonPanel == null) {
			ivjButtonPanel = new JPanel();
			ivjButtonPanel.setName("ButtonPanel"); //$NON-NLS-1$
			ivjButtonPanel.setLayout(new java.awt.GridBagLayout());
			java.awt.GridBagConstraints constraintsJPanel1 = new java.awt.GridBagConstraints();
			constraintsJPanel1.gridx = 0;
			constraintsJPanel1.gridy = 0;
			constraintsJPanel1.anchor = java.awt.GridBagConstraints.EAST;
			constraintsJPanel1.weightx = 1.0;
			constraintsJPanel1.weighty = 1.0;
			// This recursive getter call is harmless, because the field was already assigned above
			// and the call returns the cached panel.
			getButtonPanel().add(getJPanel1(), constraintsJPanel1);
		}
		return ivjButtonPanel;
	}

	/**
	 * @return javax.swing.JButton
	 */
	private javax.swing.JButton getCancelButton() {
		if (ivjCancelButton == null) {
			ivjCancelButton = new javax.swing.JButton();
			ivjCancelButton.setName("CancelButton"); //$NON-NLS-1$
			ivjCancelButton.setText(DialogMessages.getString("common.cancel")); //$NON-NLS-1$
			// "CANCEL" and "OK" are the commands the shared listener sees, since both buttons
			// register the dialog as their listener.
			ivjCancelButton.setActionCommand("CANCEL"); //$NON-NLS-1$
		}
		return ivjCancelButton;
	}
	/**
	 * Return the Explanation property value.
	 * @return javax.swing.JTextArea
	 */
	private JTextArea getExplanation() {
		if (ivjExplanation == null) {
			ivjExplanation = new JTextArea();
			ivjExplanation.setBorder(BorderFactory.createEmptyBorder(5, 5, 5, 5));
			ivjExplanation.setName("Explanation"); //$NON-NLS-1$
			ivjExplanation.setLineWrap(true);
			ivjExplanation.setOpaque(false);
			ivjExplanation.setWrapStyleWord(true);
			ivjExplanation.setText(DialogMessages.getString("invalidpos.explanation")); //$NON-NLS-1$
			// A disabled text area normally paints grey text, so the disabled colour is set to
			// black. This keeps the text readable while the area cannot be edited or focused, and
			// with opaque off it reads like a wrapping label.
			ivjExplanation.setDisabledTextColor(Color.black);
			ivjExplanation.setEnabled(false);
			ivjExplanation.setEditable(false);
		}
		return ivjExplanation;
	}
	/**
	 * Return the JPanel1 property value.
	 * @return javax.swing.JPanel
	 */
	private JPanel getJPanel1() {
		if (ivjJPanel1 == null) {
			ivjJPanel1 = new JPanel();
			ivjJPanel1.setName("JPanel1"); //$NON-NLS-1$
			ivjJPanel1.setLayout(getJPanel1GridLayout());
			// GridLayout ignores the name passed as constraint, so the order of the add calls
			// alone places OK on the left and Cancel on the right.
			getJPanel1().add(getOKButton(), getOKButton().getName());
			getJPanel1().add(getCancelButton(), getCancelButton().getName());
		}
		return ivjJPanel1;
	}
	/**
	 * Return the JPanel1GridLayout property value.
	 * @return java.awt.GridLayout
	 */
	private java.awt.GridLayout getJPanel1GridLayout() {
		// The no-argument GridLayout gives one row with as many equal-sized columns as there are
		// children. Here that means two cells separated by a 2-pixel gap.
		java.awt.GridLayout ivjJPanel1GridLayout = new java.awt.GridLayout();
		ivjJPanel1GridLayout.setHgap(2);
		return ivjJPanel1GridLayout;
	}
	/**
	 * Return the ObjectSpaceDialogContentPane property value.
	 * @return javax.swing.JPanel
	 */
	private JPanel getObjectSpaceDialogContentPane() {
		// Three stacked rows share one column: the explanation at row 0 fills horizontally, the
		// list scroller at row 1 takes all spare space (weighty 1.0), and the button row at row 2
		// stays at its preferred height.
		if (ivjObjectSpaceDialogContentPane == null) {
			ivjObjectSpaceDialogContentPane = new JPanel();
			ivjObjectSpaceDialogContentPane.setName("ObjectSpaceDialogContentPane"); //$NON-NLS-1$
			ivjObjectSpaceDialogContentPane.setLayout(new java.awt.GridBagLayout());
			java.awt.GridBagConstraints constraintsExplanation = new java.awt.GridBagConstraints();
			constraintsExplanation.gridx = 0;
			constraintsExplanation.gridy = 0;
			constraintsExplanation.fill = java.awt.GridBagConstraints.HORIZONTAL;
			constraintsExplanation.insets = new java.awt.Insets(8, 12, 4, 12);
			getObjectSpaceDialogContentPane().add(getExplanation(), constraintsExplanation);
			java.awt.GridBagConstraints constraintsPositionsScroller = new java.awt.GridBagConstraints();
			constraintsPositionsScroller.gridx = 0;
			constraintsPositionsScroller.gridy = 1;
			constraintsPositionsScroller.fill = java.awt.GridBagConstraints.BOTH;
			constraintsPositionsScroller.weightx = 1.0;
			constraintsPositionsScroller.weighty = 1.0;
			constraintsPositionsScroller.insets = new java.awt.Insets(0, 12, 0, 12);
			getObjectSpaceDialogContentPane().add(getPositionsScroller(), constraintsPositionsScroller);
			java.awt.GridBagConstraints constraintsButtonPanel = new java.awt.GridBagConstraints();
			constraintsButtonPanel.gridx = 0;
			constraintsButtonPanel.gridy = 2;
			constraintsButtonPanel.fill = java.awt.GridBagConstraints.BOTH;
			constraintsButtonPanel.weightx = 1.0;
			constraintsButtonPanel.insets = new java.awt.Insets(8, 12, 12, 12);
			getObjectSpaceDialogContentPane().add(getButtonPanel(), constraintsButtonPanel);
		}
		return ivjObjectSpaceDialogContentPane;
	}
	/**
	 * Return the OKButton property value.
	 * @return javax.swing.JButton
	 */
	private JButton getOKButton() {
		if (ivjOKButton == null) {
			ivjOKButton = new JButton();
			ivjOKButton.setName("OKButton"); //$NON-NLS-1$
			// GridLayout sizes every cell to its largest child, so this 97x25 preference also sets
			// the Cancel button's size.
			ivjOKButton.setPreferredSize(new java.awt.Dimension(97, 25));
			ivjOKButton.setText(DialogMessages.getString("common.ok")); //$NON-NLS-1$
			ivjOKButton.setActionCommand("OK"); //$NON-NLS-1$
		}
		return ivjOKButton;
	}
	/**
	 * Return the PositionsList property value.
	 * @return javax.swing.JList
	 */
	private JList<Object> getPositionsList() {
		if (ivjPositionsList == null) {
			ivjPositionsList = new JList<>();
			ivjPositionsList.setName("PositionsList"); //$NON-NLS-1$
			ivjPositionsList.setBounds(0, 0, 160, 120);
		}
		return ivjPositionsList;
	}
	/**
	 * Return the PositionsScroller property value.
	 * @return javax.swing.JScrollPane
	 */
	private JScrollPane getPositionsScroller() {
		if (ivjPositionsScroller == null) {
			ivjPositionsScroller = new JScrollPane();
			ivjPositionsScroller.setName("PositionsScroller"); //$NON-NLS-1$
			ivjPositionsScroller.setVerticalScrollBarPolicy(javax.swing.JScrollPane.VERTICAL_SCROLLBAR_AS_NEEDED);
			// This returns the cached scroller because the field was assigned above, so the list
			// becomes the viewport of this same instance.
			getPositionsScroller().setViewportView(getPositionsList());
		}
		return ivjPositionsScroller;
	}
	private void initialize() {
		setName("InvalidDamagesDialog"); //$NON-NLS-1$
		setDefaultCloseOperation(javax.swing.WindowConstants.DISPOSE_ON_CLOSE);
		setSize(455, 274);
		setModal(true);
		// This replaces the modality type set by setModal(true). DOCUMENT_MODAL blocks only
		// windows that share this dialog's top-level owner, not the whole application.
		setModalityType(java.awt.Dialog.ModalityType.DOCUMENT_MODAL);
		setTitle(DialogMessages.getString("invalidpos.title")); //$NON-NLS-1$
		setContentPane(getObjectSpaceDialogContentPane());
		// The same listener serves both buttons, which is why each button carries its own action
		// command.
		getOKButton().addActionListener(this);
		getCancelButton().addActionListener(this);
		center(getOwnerFrame());
	}
	/**
	 * Shows the designations of the given damages in the list.
	 */
	public void setDamages(List<NamedObject> damages) {
		// A fresh model replaces any earlier list content on each call. An empty list shows
		// nothing, and a null list fails when Collections.enumeration asks it for an iterator.
		DefaultListModel<Object> lModel = new DefaultListModel<>();
		Enumeration<NamedObject> i = Collections.enumeration(damages);
		while (i.hasMoreElements()) {
			NamedObject lDamage = i.nextElement();
			// The list holds each damage's "bezeichnung" attribute value rather than the
			// NamedObject, so a selection yields only that value.
			lModel.addElement(lDamage.getAttribute("bezeichnung")); //$NON-NLS-1$
		}
		getPositionsList().setModel(lModel);
	}
}
