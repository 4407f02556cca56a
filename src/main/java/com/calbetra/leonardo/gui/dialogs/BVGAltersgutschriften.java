/*
 * Shows a fixed-size modal dialog with a read-only table backed by BVGAltersgutschriftenTableModel
 * and one close button. The get methods build each component lazily on their first call.
 * initialize assembles them, sizes the viewport to the whole table so no scrolling is needed,
 * packs and centres the dialog, and registers the dialog itself as the button's ActionListener.
 * disconnect removes that listener again.
 */
package com.calbetra.leonardo.gui.dialogs;

import com.calbetra.leonardo.gui.messages.DialogMessages;
import com.calbetra.swing.IFDialog;

import ifactory.leonardo.table.BVGAltersgutschriftenTableModel;
import ifactory.util.TooltipTable;

import java.awt.Dialog;
import java.awt.Frame;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;

import javax.swing.JButton;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.table.TableColumnModel;

public class BVGAltersgutschriften extends IFDialog {

    /**
     * Each component field stays null until its getter first runs, so code should go through the
     * getter.
     */
    private JButton ivjJButton1 = null;
    private JScrollPane ivjJScrollPane1 = null;
    private JPanel ivjObjectSpaceDialogContentPane = null;
    private JTable ivjScrollPaneTable = null;

    public BVGAltersgutschriften() {
        super();
        initialize();
    }

    public BVGAltersgutschriften(Frame owner) {
        super(owner);
        initialize();
    }

    @Override
    public void disconnect() {
        getJButton1().removeActionListener(this);
        // Removes the listener added in initialize before the inherited cleanup runs.
        super.disconnect();
    }

    private JButton getJButton1() {
        if (ivjJButton1 == null) {
            ivjJButton1 = new JButton();
            ivjJButton1.setName("JButton1");
            ivjJButton1.setText(DialogMessages.getString("common.close"));
            // The dialog, as the button's listener, receives this command string when the button
            // is pressed.
            ivjJButton1.setActionCommand("CANCEL");
        }
        return ivjJButton1;
    }

    private JScrollPane getJScrollPane1() {
        if (ivjJScrollPane1 == null) {
            ivjJScrollPane1 = new JScrollPane();
            ivjJScrollPane1.setName("JScrollPane1");
            // Both scroll bars are off; instead, initialize sizes the viewport to the whole table.
            ivjJScrollPane1.setVerticalScrollBarPolicy(JScrollPane.VERTICAL_SCROLLBAR_NEVER);
            ivjJScrollPane1.setHorizontalScrollBarPolicy(JScrollPane.HORIZONTAL_SCROLLBAR_NEVER);
            ivjJScrollPane1.setViewportView(getScrollPaneTable());
        }
        return ivjJScrollPane1;
    }

    private JPanel getObjectSpaceDialogContentPane() {
        if (ivjObjectSpaceDialogContentPane == null) {
            ivjObjectSpaceDialogContentPane = new JPanel();
            ivjObjectSpaceDialogContentPane.setName("ObjectSpaceDialogContentPane");
            ivjObjectSpaceDialogContentPane.setLayout(new GridBagLayout());

            GridBagConstraints constraintsJScrollPane1 = new GridBagConstraints();
            constraintsJScrollPane1.gridx = 0;
            constraintsJScrollPane1.gridy = 0;
            // The table sits in grid row 0 and the button below it in row 1, separated by 12-pixel
            // gaps.
            constraintsJScrollPane1.insets = new Insets(12,12,0,12);
            ivjObjectSpaceDialogContentPane.add(getJScrollPane1(), constraintsJScrollPane1);

            GridBagConstraints constraintsJButton1 = new GridBagConstraints();
            constraintsJButton1.gridx = 0;
            constraintsJButton1.gridy = 1;
            constraintsJButton1.insets = new Insets(12,12,12,12);
            ivjObjectSpaceDialogContentPane.add(getJButton1(), constraintsJButton1);
        }
        return ivjObjectSpaceDialogContentPane;
    }

    private JTable getScrollPaneTable() {
        if (ivjScrollPaneTable == null) {
            ivjScrollPaneTable = new TooltipTable();
            ivjScrollPaneTable.setName("ScrollPaneTable");
            ivjScrollPaneTable.setModel(new BVGAltersgutschriftenTableModel());
            // Selection and focus requests are turned off so the table only displays values.
            ivjScrollPaneTable.setCellSelectionEnabled(false);
            ivjScrollPaneTable.setColumnSelectionAllowed(false);
            ivjScrollPaneTable.setRowSelectionAllowed(false);
            ivjScrollPaneTable.setRequestFocusEnabled(false);

            TableColumnModel cm = ivjScrollPaneTable.getColumnModel();
            // Widths of 100, 100 and 180 require the model to have at least three columns, since
            // getColumn throws otherwise.
            cm.getColumn(0).setPreferredWidth(100);
            cm.getColumn(1).setPreferredWidth(100);
            cm.getColumn(2).setPreferredWidth(180);
        }
        return ivjScrollPaneTable;
    }

    private void initialize() {
        setName("BVGAltersgutschriften");
        // Closing the window from its frame disposes the dialog.
        setDefaultCloseOperation(DISPOSE_ON_CLOSE);
        setTitle(DialogMessages.getString("BVGAltersgutschriften_title"));
        this.setModal(true);
        this.setModalityType(Dialog.ModalityType.DOCUMENT_MODAL);
        setContentPane(getObjectSpaceDialogContentPane());

        // Must run after the table has its model and widths and before pack, so that pack makes
        // the dialog large enough for every row and column.
        getScrollPaneTable().setPreferredScrollableViewportSize(getScrollPaneTable().getPreferredSize());

        pack();
        // Blocks resizing after pack, keeping the computed size.
        setResizable(false);
        center(getOwnerFrame());

        // Added last, once the dialog is built; disconnect removes this same listener.
        getJButton1().addActionListener(this);
    }
}
