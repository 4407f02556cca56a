/*
 * Read-only modal dialog that arranges three message texts and a line component into a fixed
 * formula display, with a single close button. The constructors call initialize, which builds the
 * widgets lazily through their getters and places them once in a grid. The only interaction is the
 * close button, which sends the "CANCEL" command to this dialog. disconnect detaches the button's
 * listener before the superclass does its own disconnect.
 */
package com.calbetra.leonardo.gui.dialogs;

import com.calbetra.leonardo.gui.messages.DialogMessages;
import com.calbetra.leonardo.gui.messages.LeonardoMessages;

import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;

/**
 * Anzeige der Formel fuer die Berechnung des Schadens aus dem Ausfall von Renten und/oder Versorgern bei Tod
 */
public class RentenVersorgerSchadenDeathFormel extends com.calbetra.swing.IFDialog {	
	
	/**
	 * Close button. Its "CANCEL" action command is not handled anywhere in this class.
	 */
	private JButton ivjJButton1 = null;
	private JPanel ivjJDialogContentPane = null;
	private JLabel ivjJLabel1 = null;
	private JLabel ivjJLabel2 = null;
	private JLabel ivjJLabel3 = null;
	/**
	 * Line component placed in row 1, between the two left-hand texts, and stretched across their
	 * column.
	 */
	private com.calbetra.swing.IFLine ivjJLabel4 = null;
	
	/**
	 * RentenVersorgerSchadenDeathFormel constructor.
	 */
	public RentenVersorgerSchadenDeathFormel() {
		super();
		initialize();
	}
	/**
	 * RentenVersorgerSchadenDeathFormel constructor.
	 * @param owner java.awt.Frame
	 */
	public RentenVersorgerSchadenDeathFormel(java.awt.Frame owner) {
		super(owner);
		initialize();
	}
		
	public void disconnect() {
		// Removes the listener added in initialize before the superclass disconnects, so a later
		// click no longer reaches this dialog.
		getJButton1().removeActionListener(this);
	    super.disconnect();
	}
	/**
	 * Return the JButton1 property value.
	 * @return javax.swing.JButton
	 */
	private JButton getJButton1() {
		if (ivjJButton1 == null) {
			ivjJButton1 = new JButton();
			ivjJButton1.setName("JButton1");
			ivjJButton1.setText(DialogMessages.getString("common.close"));
			ivjJButton1.setActionCommand("CANCEL");
		}
		return ivjJButton1;
	}
	/**
	 * Return the JDialogContentPane property value.
	 * @return javax.swing.JPanel
	 */
	private JPanel getJDialogContentPane() {
		if (ivjJDialogContentPane == null) {
			ivjJDialogContentPane = new JPanel();
			ivjJDialogContentPane.setName("JDialogContentPane");
			// Column 0 stacks the first text (row 0), the line (row 1) and the second text (row
			// 2). Column 1 holds the third text, which spans rows 0 to 2 and is therefore centered
			// beside the whole stack. Row 3 holds the close button across both columns, aligned
			// right.
			ivjJDialogContentPane.setLayout(new java.awt.GridBagLayout());

			java.awt.GridBagConstraints constraintsJButton1 = new java.awt.GridBagConstraints();
			constraintsJButton1.gridx = 0; constraintsJButton1.gridy = 3;
			constraintsJButton1.gridwidth = 2;
			constraintsJButton1.anchor = java.awt.GridBagConstraints.EAST;
			// Widens the button by 7 pixels beyond its preferred width.
			constraintsJButton1.ipadx = 7;
			constraintsJButton1.insets = new java.awt.Insets(0, 12, 12, 12);
			getJDialogContentPane().add(getJButton1(), constraintsJButton1);

			java.awt.GridBagConstraints constraintsJLabel1 = new java.awt.GridBagConstraints();
			constraintsJLabel1.gridx = 0; constraintsJLabel1.gridy = 0;
			constraintsJLabel1.insets = new java.awt.Insets(12, 12, 2, 3);
			getJDialogContentPane().add(getJLabel1(), constraintsJLabel1);

			java.awt.GridBagConstraints constraintsJLabel2 = new java.awt.GridBagConstraints();
			constraintsJLabel2.gridx = 0; constraintsJLabel2.gridy = 2;
			constraintsJLabel2.insets = new java.awt.Insets(2, 12, 8, 4);
			getJDialogContentPane().add(getJLabel2(), constraintsJLabel2);

			java.awt.GridBagConstraints constraintsJLabel3 = new java.awt.GridBagConstraints();
			constraintsJLabel3.gridx = 1; constraintsJLabel3.gridy = 0;
			// The text spans all three rows of column 0, so it lines up with the middle of the
			// stack, where the line sits.
			constraintsJLabel3.gridheight = 3;
			constraintsJLabel3.ipadx = 1;constraintsJLabel3.ipady = 1;
			constraintsJLabel3.insets = new java.awt.Insets(12, 4, 8, 12);
			getJDialogContentPane().add(getJLabel3(), constraintsJLabel3);

			java.awt.GridBagConstraints constraintsJLabel4 = new java.awt.GridBagConstraints();
			constraintsJLabel4.gridx = 0; constraintsJLabel4.gridy = 1;
			// Horizontal fill makes the line as wide as column 0, whose width is set by the wider
			// of the two texts.
			constraintsJLabel4.fill = java.awt.GridBagConstraints.HORIZONTAL;
			constraintsJLabel4.insets = new java.awt.Insets(0, 12, 0, 4);
			getJDialogContentPane().add(getJLabel4(), constraintsJLabel4);
		}
		return ivjJDialogContentPane;
	}
	/**
	 * Return the JLabel1 property value.
	 * @return javax.swing.JLabel
	 */
	private JLabel getJLabel1() {
		if (ivjJLabel1 == null) {
			ivjJLabel1 = new JLabel();
			ivjJLabel1.setName("JLabel1");
			ivjJLabel1.setText(DialogMessages.getString("damages.income.pension"));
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
			ivjJLabel2.setText(DialogMessages.getString("rentenschaden.hypoleistungen"));
		}
		return ivjJLabel2;
	}
	/**
	 * Return the JLabel3 property value.
	 * @return javax.swing.JLabel
	 */
	private JLabel getJLabel3() {
		if (ivjJLabel3 == null) {
			ivjJLabel3 = new JLabel();
			ivjJLabel3.setName("JLabel3");
			ivjJLabel3.setText(DialogMessages.getString("malUnterhaltsbedarf"));
		}
		return ivjJLabel3;
	}
	/**
	 * Return the JLabel4 property value.
	 * @return com.calbetra.swing.IFLine
	 */
	private com.calbetra.swing.IFLine getJLabel4() {
		if (ivjJLabel4 == null) {
			// Created with its defaults; nothing else is configured on it.
			ivjJLabel4 = new com.calbetra.swing.IFLine();
		}
		return ivjJLabel4;
	}
	/**
	 * initialize the class.
	 */
	private void initialize() {
		setName("RentenVersorgerSchadenDeathFormelDialog");
		setDefaultCloseOperation(javax.swing.WindowConstants.DISPOSE_ON_CLOSE);
		setResizable(false);
		// Fixed at 340 by 120 pixels. pack is not called, so center works with this size.
		setSize(340, 120);
		setModal(true);
		setModalityType(java.awt.Dialog.ModalityType.DOCUMENT_MODAL);
		setTitle(LeonardoMessages.getString("rvsformel.title"));			
		setContentPane(getJDialogContentPane());
		// The button reports to this dialog as an action listener through the superclass;
		// disconnect removes it again.
		getJButton1().addActionListener(this);
		center(getOwnerFrame());
	}
}
