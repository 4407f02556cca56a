/*
 * Modal dialog that lists a case's scenario names so one can be picked and opened. Getters create
 * each widget on first call and cache it in its field. initialize assembles them, makes Cancel the
 * default button and registers the dialog as action listener on both buttons. load must run once
 * the model is set: it fills the list from LeonardoCase.createScenarioNamesCopy and wires up
 * selection tracking, which keeps OK disabled while nothing is selected. processCommand turns
 * "OK", which a double click also sends, into an OPENSCEN command carrying the selected name, then
 * disposes the dialog.
 */
package com.calbetra.leonardo.gui.dialogs;

import com.calbetra.leonardo.gui.messages.DialogMessages;
import com.calbetra.leonardo.swing.LeoDialog;

import ifactory.leonardo.model.LeonardoCase;

import java.awt.Component;
import java.awt.Dialog;
import java.awt.Frame;
import java.util.Collections;
import java.util.Enumeration;
import java.util.List;

import javax.swing.DefaultListModel;
import javax.swing.JList;
import javax.swing.ListSelectionModel;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

public class OpenScenarioDialog extends LeoDialog implements ListSelectionListener {
    /**
     * Each ivj field holds one lazily built component and stays null until its getter first runs.
     */
    private javax.swing.JPanel ivjAppPanel;

    private javax.swing.JButton ivjCancelButton;

    private javax.swing.JPanel ivjJDialogContentPane;

    private javax.swing.JButton ivjOKButton;

    private javax.swing.JPanel ivjButtonPanel;

    private javax.swing.JLabel ivjJLabel1;

    private javax.swing.JList<String> ivjScenariosList;

    private javax.swing.JScrollPane ivjScenariosScroller;

    /**
     * Set by load. processCommand reads the selected name from it, so "OK" works only after load
     * has run with a LeonardoCase model.
     */
    private DefaultListModel<String> fModel;

    private transient ListSelectionModel fSelectionModel;

    public OpenScenarioDialog() {
        super();
        initialize();
    }

    public OpenScenarioDialog(Frame owner) {
        super(owner);
        initialize();
    }

    /**
     * All parts sit in column 0. The label is in row 0, the scrolling list in row 1, and the
     * buttons in row 2 at the bottom right. The list takes all extra space through weight 1 in
     * both directions and fill BOTH. The getAppPanel calls inside the null check return the field
     * already assigned, so they do not recurse further.
     */
    private javax.swing.JPanel getAppPanel() {
        if (ivjAppPanel == null) {
            ivjAppPanel = new javax.swing.JPanel();
            ivjAppPanel.setName("AppPanel");
            ivjAppPanel.setLayout(new java.awt.GridBagLayout());

            java.awt.GridBagConstraints constraintsButtonPanel = new java.awt.GridBagConstraints();
            constraintsButtonPanel.gridx = 0;
            constraintsButtonPanel.gridy = 2;
            constraintsButtonPanel.anchor = java.awt.GridBagConstraints.SOUTHEAST;
            constraintsButtonPanel.weightx = 1.0;
            constraintsButtonPanel.insets = new java.awt.Insets(4, 12, 12, 12);
            getAppPanel().add(getButtonPanel(), constraintsButtonPanel);

            java.awt.GridBagConstraints constraintsScenariosScroller = new java.awt.GridBagConstraints();
            constraintsScenariosScroller.gridx = 0;
            constraintsScenariosScroller.gridy = 1;
            constraintsScenariosScroller.fill = java.awt.GridBagConstraints.BOTH;
            constraintsScenariosScroller.weightx = 1.0;
            constraintsScenariosScroller.weighty = 1.0;
            constraintsScenariosScroller.insets = new java.awt.Insets(4, 12, 4, 12);
            getAppPanel().add(getScenariosScroller(), constraintsScenariosScroller);

            java.awt.GridBagConstraints constraintsJLabel1 = new java.awt.GridBagConstraints();
            constraintsJLabel1.gridx = 0;
            constraintsJLabel1.gridy = 0;
            constraintsJLabel1.insets = new java.awt.Insets(8, 12, 4, 12);
            getAppPanel().add(getJLabel1(), constraintsJLabel1);

        }
        return ivjAppPanel;
    }

    private javax.swing.JPanel getButtonPanel() {
        if (ivjButtonPanel == null) {
            ivjButtonPanel = new javax.swing.JPanel();
            ivjButtonPanel.setName("ButtonPanel");
            ivjButtonPanel.setLayout(getButtonPanelGridLayout());
            // GridLayout ignores the name passed as constraint. The order of adding puts OK on the
            // left and Cancel on the right.
            getButtonPanel().add(getOKButton(), getOKButton().getName());
            getButtonPanel().add(getCancelButton());

        }
        return ivjButtonPanel;
    }

    /**
     * Builds a new layout on each call, with a 2-pixel horizontal gap between equally wide cells.
     */
    private java.awt.GridLayout getButtonPanelGridLayout() {
        java.awt.GridLayout ivjButtonPanelGridLayout = null;

        ivjButtonPanelGridLayout = new java.awt.GridLayout();
        ivjButtonPanelGridLayout.setHgap(2);
        ivjButtonPanelGridLayout.setColumns(2);

        return ivjButtonPanelGridLayout;
    }

    private javax.swing.JButton getCancelButton() {
        if (ivjCancelButton == null) {
            ivjCancelButton = new javax.swing.JButton();
            ivjCancelButton.setName("CancelButton");
            ivjCancelButton.setText(DialogMessages.getString("common.cancel"));
            ivjCancelButton.setActionCommand("CANCEL");

        }
        return ivjCancelButton;
    }

    private javax.swing.JPanel getJDialogContentPane() {
        if (ivjJDialogContentPane == null) {

            ivjJDialogContentPane = new javax.swing.JPanel();
            ivjJDialogContentPane.setName("JDialogContentPane");
            ivjJDialogContentPane.setLayout(new java.awt.BorderLayout());
            getJDialogContentPane().add(getAppPanel(), java.awt.BorderLayout.CENTER);

        }
        return ivjJDialogContentPane;
    }

    private javax.swing.JLabel getJLabel1() {
        if (ivjJLabel1 == null) {
            ivjJLabel1 = new javax.swing.JLabel();
            ivjJLabel1.setName("JLabel1");
            ivjJLabel1.setText(DialogMessages.getString("scenarioOeffnenWaehlen"));

        }
        return ivjJLabel1;
    }

    private javax.swing.JButton getOKButton() {
        if (ivjOKButton == null) {
            ivjOKButton = new javax.swing.JButton();
            ivjOKButton.setName("OKButton");
            ivjOKButton.setText(DialogMessages.getString("common.ok"));
            ivjOKButton.setActionCommand("OK");

        }
        return ivjOKButton;
    }

    private JList<String> getScenariosList() {

        if (ivjScenariosList == null) {
            ivjScenariosList = new JList<>();
            ivjScenariosList.setName("ScenariosList");
            ivjScenariosList.setBounds(0, 0, 160, 120);
            ivjScenariosList.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
            // A double click on an entry opens that scenario
            ivjScenariosList.addMouseListener(new java.awt.event.MouseAdapter() {
                public void mouseClicked(java.awt.event.MouseEvent e) {
                    // A result of -1 means no cell was found. What gets opened is the current
                    // selection, not this index.
                    if (e.getClickCount() == 2) {
                        int index = ivjScenariosList.locationToIndex(e.getPoint());
                        if (index != -1)
                            processCommand(OpenScenarioDialog.this, "OK", null);
                    }
                }
            });

        }
        return ivjScenariosList;
    }

    private javax.swing.JScrollPane getScenariosScroller() {
        if (ivjScenariosScroller == null) {
            ivjScenariosScroller = new javax.swing.JScrollPane();
            ivjScenariosScroller.setName("ScenariosScroller");

            getScenariosScroller().setViewportView(getScenariosList());

        }
        return ivjScenariosScroller;
    }

    private void initialize() {
        setName("RemoveScenarioDialog");
        setDefaultCloseOperation(javax.swing.JDialog.DISPOSE_ON_CLOSE);
        setTitle(DialogMessages.getString("scenarioOeffnen.title"));
        setModal(true);
        // Replaces the application modality set by setModal just before. DOCUMENT_MODAL blocks
        // only windows that share this dialog's top-level ancestor.
        setModalityType(Dialog.ModalityType.DOCUMENT_MODAL);
        setResizable(false);
        setContentPane(getJDialogContentPane());

        // Enter triggers Cancel rather than OK, so pressing it never opens a scenario.
        getRootPane().setDefaultButton(getCancelButton());

        // processCommand handles "OK" itself and passes every other command on to LeoDialog.
        getOKButton().addActionListener(this);
        getCancelButton().addActionListener(this);

        // pack runs first so the dialog has its final size when it is centered.
        pack();
        center(getOwnerFrame());
    }

    public void load() {
        // For any other model the list keeps its initial empty model and fModel stays null.
        if (getModel() instanceof LeonardoCase) {
            LeonardoCase lCase = (LeonardoCase) getModel();

            // The names are copied in order into a fresh DefaultListModel, which replaces the
            // list's previous model.
            List<String> lNames = lCase.createScenarioNamesCopy();
            fModel = new DefaultListModel<>();
            Enumeration<String> namesEnumeration = Collections.enumeration(lNames);
            while (namesEnumeration.hasMoreElements()) {
                fModel.addElement(namesEnumeration.nextElement());
            }
            getScenariosList().setModel(fModel);
            fSelectionModel = getScenariosList().getSelectionModel();
            // setModel clears the selection, so OK starts disabled. The listener added next
            // re-checks it on every selection change.
            getOKButton().setEnabled(!fSelectionModel.isSelectionEmpty());
            fSelectionModel.addListSelectionListener(this);
        }
    }

    public void processCommand(Component source, String command, Object param) {
        if (command.equals("OK")) {
            try {
                // Under single selection, getMinSelectionIndex is the one selected row. dispose
                // runs only if the model call returns normally, so an exception leaves the dialog
                // open.
                getModel().processCommand(this, "OPENSCEN",
                        fModel.getElementAt(fSelectionModel.getMinSelectionIndex()));
                dispose();
            } catch (Exception e) {
            }
        } else {
            super.processCommand(source, command, param);
        }
    }

    public void valueChanged(ListSelectionEvent ev) {
        getOKButton().setEnabled(!fSelectionModel.isSelectionEmpty());
    }
}
