/*
 * Shows a modal dialog with an explanation text, a list holding the "bezeichnung" attribute of
 * each object passed to setDamages, and OK and Cancel buttons. Each component is built lazily by
 * its own getter on first call and then cached in its field. Setting the content pane in
 * initialize therefore builds the whole tree: the content pane getter creates the button panel,
 * explanation and scroller, and these in turn create the button row and the list. Both buttons
 * report to the dialog itself with the action commands OK and CANCEL. The list starts empty until
 * a caller fills it through setDamages.
 */
package com.calbetra.leonardo.gui.dialogs;

import com.calbetra.leonardo.gui.messages.DialogMessages;
import com.calbetra.leonardo.swing.LeoDialog;

import ifactory.leonardo.model.NamedObject;

import java.awt.Color;
import java.awt.Dialog;
import java.awt.Dimension;
import java.awt.Frame;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.GridLayout;
import java.awt.Insets;
import java.util.Collections;
import java.util.Enumeration;
import java.util.List;

import javax.swing.DefaultListModel;
import javax.swing.JButton;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.ScrollPaneConstants;

public class InvalidInsurancesDialog extends LeoDialog {

	private JButton ivjCancelButton;
	private JTextArea ivjExplanation;
	private JPanel ivjObjectSpaceDialogContentPane;
	private JButton ivjOKButton;
	private JPanel ivjButtonPanel;
	/**
	 * Element type is Object because the model holds attribute values, not the NamedObject
	 * instances.
	 */
	private JList<Object> ivjPositionsList;
	private JScrollPane ivjPositionsScroller;
	private JPanel ivjJPanel1;

	/**
	 * Without an explicit owner, the only centering is the one initialize does against
	 * getOwnerFrame().
	 */
	public InvalidInsurancesDialog() {
		super();
		initialize();
	}

	public InvalidInsurancesDialog(Frame owner) {
		super(owner);
		initialize();
		// Runs after initialize, so this centering on the given frame comes last and wins.
		center(owner);
	}

	/**
	 * One cell with anchor EAST and weightx 1 keeps the OK/Cancel row at its preferred size
	 * against the right edge instead of stretching it. The nested getButtonPanel() call returns
	 * the field already assigned, so it does not recurse.
	 */
	private JPanel getButtonPanel() {
		if (ivjButtonPanel == null) {
			ivjButtonPanel = new JPanel();
			ivjButtonPanel.setName("ButtonPanel");
			ivjButtonPanel.setLayout(new GridBagLayout());
			GridBagConstraints constraintsJPanel1 = new GridBagConstraints();
			constraintsJPanel1.gridx = 0;
			constraintsJPanel1.gridy = 0;
			constraintsJPanel1.anchor = GridBagConstraints.EAST;
			constraintsJPanel1.weightx = 1.0;
			constraintsJPanel1.weighty = 1.0;
			getButtonPanel().add(getJPanel1(), constraintsJPanel1);
		}
		return ivjButtonPanel;
	}

	private JButton getCancelButton() {
		if (ivjCancelButton == null) {
			ivjCancelButton = new JButton();
			ivjCancelButton.setName("CancelButton");
			ivjCancelButton.setText(DialogMessages.getString("common.cancel"));
			ivjCancelButton.setActionCommand("CANCEL");
		}
		return ivjCancelButton;
	}

	private JTextArea getExplanation() {
		if (ivjExplanation == null) {
			ivjExplanation = new JTextArea();
			ivjExplanation.setName("Explanation");
			// The text wraps at word boundaries. It is disabled so it cannot be focused or
			// selected, with the disabled color set to black so it still reads as normal text.
			// Because it is not opaque, the panel background shows through.
			ivjExplanation.setLineWrap(true);
			ivjExplanation.setOpaque(false);
			ivjExplanation.setWrapStyleWord(true);
			ivjExplanation.setText(DialogMessages.getString("invalidinscosts.explanation"));
			ivjExplanation.setDisabledTextColor(Color.black);
			ivjExplanation.setEditable(false);
			ivjExplanation.setEnabled(false);
		}
		return ivjExplanation;
	}

	/**
	 * GridLayout gives every cell the same size, taken from the largest preferred size. Cancel is
	 * therefore at least as wide as OK's fixed 97 px. The name strings passed as constraints are
	 * ignored by this layout.
	 */
	private JPanel getJPanel1() {
		if (ivjJPanel1 == null) {
			ivjJPanel1 = new JPanel();
			ivjJPanel1.setName("JPanel1");
			ivjJPanel1.setLayout(getJPanel1GridLayout());
			ivjJPanel1.add(getOKButton(), getOKButton().getName());
			ivjJPanel1.add(getCancelButton(), getCancelButton().getName());
		}
		return ivjJPanel1;
	}

	/**
	 * Each call returns a fresh GridLayout with the default one row and one column per added
	 * component, leaving 2 px between the buttons.
	 */
	private GridLayout getJPanel1GridLayout() {
		GridLayout ivjJPanel1GridLayout = null;
		ivjJPanel1GridLayout = new GridLayout();
		ivjJPanel1GridLayout.setHgap(2);
		return ivjJPanel1GridLayout;
	}

	/**
	 * The rows are: explanation at gridy 0, list scroller at 1, buttons at 2. Only the scroller
	 * row has weighty, so it takes all extra height when the dialog grows. All three rows share 12
	 * px side insets so their edges line up.
	 */
	private JPanel getObjectSpaceDialogContentPane() {
		if (ivjObjectSpaceDialogContentPane == null) {
			ivjObjectSpaceDialogContentPane = new JPanel();
			ivjObjectSpaceDialogContentPane.setName("ObjectSpaceDialogContentPane");
			ivjObjectSpaceDialogContentPane.setLayout(new GridBagLayout());
			GridBagConstraints constraintsButtonPanel = new GridBagConstraints();
			constraintsButtonPanel.gridx = 0;
			constraintsButtonPanel.gridy = 2;
			constraintsButtonPanel.fill = GridBagConstraints.BOTH;
			constraintsButtonPanel.weightx = 1.0;
			constraintsButtonPanel.insets = new Insets(8, 12, 12, 12);
			getObjectSpaceDialogContentPane().add(getButtonPanel(), constraintsButtonPanel);
			GridBagConstraints constraintsExplanation = new GridBagConstraints();
			constraintsExplanation.gridx = 0;
			constraintsExplanation.gridy = 0;
			constraintsExplanation.fill = GridBagConstraints.BOTH;
			constraintsExplanation.weightx = 1.0;
			constraintsExplanation.insets = new Insets(8, 12, 4, 12);
			getObjectSpaceDialogContentPane().add(getExplanation(), constraintsExplanation);
			GridBagConstraints constraintsPositionsScroller = new GridBagConstraints();
			constraintsPositionsScroller.gridx = 0;
			constraintsPositionsScroller.gridy = 1;
			constraintsPositionsScroller.fill = GridBagConstraints.BOTH;
			constraintsPositionsScroller.weightx = 1.0;
			constraintsPositionsScroller.weighty = 1.0;
			constraintsPositionsScroller.insets = new Insets(0, 12, 0, 12);
			getObjectSpaceDialogContentPane().add(getPositionsScroller(), constraintsPositionsScroller);
		}
		return ivjObjectSpaceDialogContentPane;
	}

	private JButton getOKButton() {
		if (ivjOKButton == null) {
			ivjOKButton = new JButton();
			ivjOKButton.setName("OKButton");
			// Fixes the preferred size that the GridLayout in JPanel1 uses for both buttons.
			ivjOKButton.setPreferredSize(new Dimension(97, 25));
			ivjOKButton.setText(DialogMessages.getString("common.ok"));
			ivjOKButton.setActionCommand("OK");
		}
		return ivjOKButton;
	}

	private JList<Object> getPositionsList() {
		if (ivjPositionsList == null) {
			ivjPositionsList = new JList<>();
			ivjPositionsList.setName("PositionsList");
			ivjPositionsList.setBounds(0, 0, 160, 120);
		}
		return ivjPositionsList;
	}

	private JScrollPane getPositionsScroller() {
		if (ivjPositionsScroller == null) {
			ivjPositionsScroller = new JScrollPane();
			ivjPositionsScroller.setName("PositionsScroller");
			// The vertical bar appears only when there are more entries than fit in the viewport.
			ivjPositionsScroller.setVerticalScrollBarPolicy(ScrollPaneConstants.VERTICAL_SCROLLBAR_AS_NEEDED);
			ivjPositionsScroller.setViewportView(getPositionsList());
		}
		return ivjPositionsScroller;
	}

	private void initialize() {
		setName("InvalidDamagesDialog");
		setDefaultCloseOperation(javax.swing.JDialog.DISPOSE_ON_CLOSE);
		setSize(351, 265);
		setModal(true);

		// This call comes after setModal(true) and sets the modality actually used. DOCUMENT_MODAL
		// blocks only windows belonging to the same top-level document, not every window of the
		// application.
		setModalityType(Dialog.ModalityType.DOCUMENT_MODAL);
		setTitle(DialogMessages.getString("invalidpos.title"));
		setContentPane(getObjectSpaceDialogContentPane());
		// The getters have already created the buttons via the content pane, so the listeners go
		// onto the same instances that are displayed.
		getOKButton().addActionListener(this);
		getCancelButton().addActionListener(this);
		center(getOwnerFrame());
	}

	/**
	 * Builds a new model on each call and swaps it in, so earlier entries are discarded instead of
	 * appended to. Entries follow the list's iteration order. An empty list leaves the dialog with
	 * an empty list, and a null element fails on getAttribute.
	 */
	public void setDamages(List<NamedObject> damages) {
		DefaultListModel<Object> lModel = new DefaultListModel<>();

		Enumeration<NamedObject> i = Collections.enumeration(damages);
		while (i.hasMoreElements()) {
			NamedObject lDamage = i.nextElement();
			lModel.addElement(lDamage.getAttribute("bezeichnung"));
		}

		getPositionsList().setModel(lModel);

	}
}
