/*
 * Modal dialog that asks for a scenario name for copying, or for renaming when the three-argument
 * constructor passes true; the flag changes only the title. The getters build the components
 * lazily, and initialize() creates all of them in one pass by asking for the content pane: the
 * label, the name field and the OK/Cancel panel. The dialog itself listens to both buttons, and
 * Enter triggers OK because OK is the default button. Callers prefill the field with setFilename()
 * and read the typed name with getFilename().
 */
package com.calbetra.leonardo.gui.dialogs;

import com.calbetra.leonardo.gui.messages.CaseMgrMessages;
import com.calbetra.leonardo.swing.LeoDialog;

import java.awt.BorderLayout;
import java.awt.GridBagConstraints;
import java.awt.GridLayout;
import java.awt.Insets;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

import javax.swing.JPanel;
import javax.swing.SwingUtilities;

/**
 * Dialog to duplicate or rename a scenario
 *
 */
public class CopyScenarioDialog extends LeoDialog {
    /**
     * False unless the three-argument constructor sets it, and read only by initialize() to choose
     * the title.
     */
    private boolean rename;
    /**
     * Each component field below is created the first time its getter runs, and that same instance
     * is returned on every later call.
     */
    private javax.swing.JButton ivjCancelButton = null;
    private javax.swing.JPanel ivjJDialogContentPane = null;
    private javax.swing.JLabel ivjlabelInstruktion = null;
    private javax.swing.JButton ivjOKButton = null;
    private javax.swing.JPanel ivjContentsPane = null;
    private javax.swing.JTextField ivjfieldName = null;
    private javax.swing.JPanel ivjJPanel1 = null;

    private void initialize() {
        this.setName("CopyCaseDialog");
        // pack() below resizes the window to its components' preferred sizes, so this size holds
        // only until then.
        this.setSize(343, 109);
        this.setModal(true);
        this.setTitle(rename ? CaseMgrMessages.getString("RenameScenario")
                : CaseMgrMessages.getString("CopyScenario"));
        // Building the content pane creates every component, including ivjfieldName, which the
        // focus listener below reads directly.
        this.setContentPane(getContentsPane());
        getOKButton().addActionListener(this);
        getCancelButton().addActionListener(this);
        pack();
        center(getOwnerFrame());

        this.addWindowListener(new WindowAdapter() {
            @Override
            public void windowActivated(WindowEvent e) {
                // invokeLater defers the focus request until the activation event has been
                // handled; the field already exists because the content pane was built above.
                SwingUtilities.invokeLater(() -> ivjfieldName.requestFocus());
            }
        });
    }

    public CopyScenarioDialog() {
        super();
        initialize();
    }


    public CopyScenarioDialog(java.awt.Frame owner) {
        super(owner);
        initialize();
    }

    /**
     * rename must be assigned before initialize(), because the title is chosen there and is not
     * updated later.
     */
    public CopyScenarioDialog(java.awt.Frame owner, boolean rename) {
        super(owner);
        this.rename = rename;
        initialize();
    }

    private javax.swing.JButton getCancelButton() {
        if (ivjCancelButton == null) {
            ivjCancelButton = new javax.swing.JButton();
            ivjCancelButton.setName("CancelButton");
            ivjCancelButton.setText(CaseMgrMessages.getString("Abbrechen"));
            ivjCancelButton.setActionCommand("CANCEL");
        }
        return ivjCancelButton;
    }

    private javax.swing.JPanel getContentsPane() {
        if (ivjContentsPane == null) {
            ivjContentsPane = new javax.swing.JPanel();
            ivjContentsPane.setName("ContentsPane");
            ivjContentsPane.setLayout(new BorderLayout());
            ivjContentsPane.add(getJDialogContentPane(), "Center");
        }
        return ivjContentsPane;
    }

    private javax.swing.JTextField getfieldName() {
        if (ivjfieldName == null) {
            ivjfieldName = new javax.swing.JTextField();
            // Fifty columns set the field's preferred width, and that width drives how wide pack()
            // makes the dialog.
            ivjfieldName.setColumns(50);
            ivjfieldName.setName("fieldName");
        }
        return ivjfieldName;
    }

    /**
     * Returns the text exactly as typed, with no trimming or checking, so an empty field gives an
     * empty string.
     */
    public String getFilename() {
        return getfieldName().getText();
    }

    public void setFilename(String filename) {
        getfieldName().setText(filename);
    }


    /**
     * Return the JDialogContentPane property value.
     *
     * @return javax.swing.JPanel
     */
    private javax.swing.JPanel getJDialogContentPane() {
        if (ivjJDialogContentPane == null) {
            ivjJDialogContentPane = new javax.swing.JPanel();
            ivjJDialogContentPane.setName("JDialogContentPane");
            ivjJDialogContentPane.setLayout(new java.awt.GridBagLayout());

            {
                // Row 0: the instruction label spans three columns and is left-aligned.
                java.awt.GridBagConstraints constraintslabelInstruktion =
                        new java.awt.GridBagConstraints();
                constraintslabelInstruktion.gridx = 0;
                constraintslabelInstruktion.gridy = 0;
                constraintslabelInstruktion.gridwidth = 3;
                constraintslabelInstruktion.anchor = GridBagConstraints.WEST;
                constraintslabelInstruktion.ipadx = 1;
                constraintslabelInstruktion.insets = new Insets(10, 12, 10, 12);
                ivjJDialogContentPane.add(getlabelInstruktion(), constraintslabelInstruktion);
            }
            {
                java.awt.GridBagConstraints constraintsfieldName = new java.awt.GridBagConstraints();
                // Row 1: the field starts at column 1, spans two columns and stretches across the
                // width of those cells, and no component is placed in column 0 of this row.
                constraintsfieldName.gridx = 1;
                constraintsfieldName.gridy = 1;
                constraintsfieldName.gridwidth = 2;
                constraintsfieldName.fill = GridBagConstraints.HORIZONTAL;
                constraintsfieldName.insets = new Insets(0, 12, 10, 12);
                ivjJDialogContentPane.add(getfieldName(), constraintsfieldName);
            }
            {
                java.awt.GridBagConstraints constraintsJPanel1 = new java.awt.GridBagConstraints();
                // Row 2: the button panel sits in column 2, weightx 1.0 gives that column the
                // extra horizontal space, and SOUTHEAST pins the panel to its lower-right corner.
                constraintsJPanel1.gridx = 2;
                constraintsJPanel1.gridy = 2;
                constraintsJPanel1.anchor = GridBagConstraints.SOUTHEAST;
                constraintsJPanel1.weightx = 1.0;

                constraintsJPanel1.insets = new Insets(4, 12, 12, 12);
                ivjJDialogContentPane.add(getJPanel1(), constraintsJPanel1);
            }
        }
        return ivjJDialogContentPane;
    }

    /**
     * This method initializes ivjJPanel1
     *
     * @return javax.swing.JPanel
     */
    private javax.swing.JPanel getJPanel1() {
        if (ivjJPanel1 == null) {
            ivjJPanel1 = new JPanel();
            ivjJPanel1.setName("JPanel1");
            ivjJPanel1.setLayout(getJPanel1GridLayout());
            // GridLayout ignores the name passed as a constraint, so only the add order matters,
            // and it puts OK left of Cancel.
            ivjJPanel1.add(getOKButton(), getOKButton().getName());
            ivjJPanel1.add(getCancelButton());
        }
        return ivjJPanel1;
    }

    /**
     * This method initializes ivjJPanel1GridLayout
     *
     * @return java.awt.GridLayout
     */
    private java.awt.GridLayout getJPanel1GridLayout() {
        // Rows keep their default of one, so the two buttons share a single row in cells of equal
        // width, 2 pixels apart.
        java.awt.GridLayout ivjJPanel1GridLayout = new GridLayout();
        ivjJPanel1GridLayout.setHgap(2);
        ivjJPanel1GridLayout.setColumns(2);
        return ivjJPanel1GridLayout;
    }

    /**
     * Return the labelInstruktion property value.
     *
     * @return javax.swing.JLabel
     */
    private javax.swing.JLabel getlabelInstruktion() {
        if (ivjlabelInstruktion == null) {
            ivjlabelInstruktion = new javax.swing.JLabel();
            ivjlabelInstruktion.setName("labelInstruktion");
            ivjlabelInstruktion.setText(CaseMgrMessages.getString("ScenarionameEingeben"));
        }
        return ivjlabelInstruktion;
    }

    /**
     * Return the OKButton property value.
     *
     * @return javax.swing.JButton
     */
    private javax.swing.JButton getOKButton() {
        if (ivjOKButton == null) {
            ivjOKButton = new javax.swing.JButton();
            ivjOKButton.setName("OKButton");
            ivjOKButton.setText(CaseMgrMessages.getString("OK"));
            ivjOKButton.setActionCommand("OK");
            // Making OK the root pane's default button lets Enter in the name field trigger it.
            getRootPane().setDefaultButton(ivjOKButton);
        }
        return ivjOKButton;
    }
}
