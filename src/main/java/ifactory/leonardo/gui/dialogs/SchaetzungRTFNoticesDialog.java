/*
 * Document-modal dialog that asks whether an RTF export should include notices and a table of
 * contents. Every component is created lazily by its getter, and initialize builds the whole tree
 * through getJDialogContentPane, packs it and centers it on the owner. updateFromPrefs wires OK
 * and Cancel to the inherited fController, and disconnectFromModel unwires them. processCommand
 * handles the "OK" command and treats any other command as an abort. After the dialog closes,
 * callers read isAborted and the two checkbox getters.
 */
package ifactory.leonardo.gui.dialogs;

import com.calbetra.leonardo.gui.messages.DialogMessages;
import com.calbetra.leonardo.gui.messages.DocWindowMessages;
import com.calbetra.leonardo.gui.messages.LeonardoMessages;

import ifactory.leonardo.gui.ObjectSpaceDialog;

import java.awt.BorderLayout;
import java.awt.Dialog;
import java.awt.Frame;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.GridLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JPanel;
import javax.swing.WindowConstants;
import javax.swing.border.TitledBorder;

/**
 * Modal dialog for notices prompt.
 */
public class SchaetzungRTFNoticesDialog extends ObjectSpaceDialog implements ActionListener {
    /**
     * Like the other ivj fields, null until its getter first runs; always reach components through
     * the getters.
     */
    private JPanel ivjAppPanel;

    private JButton ivjCancelButton;

    private JPanel ivjJDialogContentPane;

    private JButton ivjOKButton;

    private JPanel ivjJPanel1;

    private JCheckBox ivjnotescheckbox;

    private JPanel ivjNotesPanel;

    /**
     * Set only in processCommand; false until a command arrives.
     */
    private boolean aborted;

    private JCheckBox tocCheckbox;

    private JPanel tocPanel;

    public SchaetzungRTFNoticesDialog() {
        super();
        initialize();
    }

    /**
     * initialize runs after super so getOwnerFrame can center the dialog on this owner.
     */
    public SchaetzungRTFNoticesDialog(Frame owner) {
        super(owner);
        initialize();
    }

    /**
     * Turns any action event this dialog receives as a listener into a programmatic OK click, so
     * it takes the same path as a real click.
     */
    @Override
    public void actionPerformed(ActionEvent ev) {
        getOKButton().doClick();
    }

    @Override
    public void disconnectFromModel() {

        // Removes the listeners added in updateFromPrefs before the superclass teardown; skipped
        // when there is no controller.
        if (fController != null) {
            getOKButton().removeActionListener(fController);
            getCancelButton().removeActionListener(fController);
        }

        super.disconnectFromModel();
    }

    /**
     * Return the AppPanel property value.
     *
     * @return javax.swing.JPanel
     */
    private JPanel getAppPanel() {
        if (ivjAppPanel == null) {

            ivjAppPanel = new JPanel();
            ivjAppPanel.setName("AppPanel");
            ivjAppPanel.setLayout(new GridBagLayout());

            // Rows: notes at 1, table of contents at 2 and buttons at 3, each spanning three
            // columns; row 0 holds nothing.
            GridBagConstraints constraintsNotesPanel = new GridBagConstraints();
            constraintsNotesPanel.gridx = 0;
            constraintsNotesPanel.gridy = 1;
            constraintsNotesPanel.gridwidth = 3;
            constraintsNotesPanel.fill = GridBagConstraints.BOTH;
            constraintsNotesPanel.insets = new Insets(0, 12, 4, 12);
            ivjAppPanel.add(getNotesPanel(), constraintsNotesPanel);

            GridBagConstraints constraintsTocPanel = new GridBagConstraints();
            constraintsTocPanel.gridx = 0;
            constraintsTocPanel.gridy = 2;
            constraintsTocPanel.gridwidth = 3;
            constraintsTocPanel.fill = GridBagConstraints.BOTH;
            constraintsTocPanel.insets = new Insets(0, 12, 4, 12);
            ivjAppPanel.add(getTocPanel(), constraintsTocPanel);

            GridBagConstraints constraintsJPanel1 = new GridBagConstraints();
            constraintsJPanel1.gridx = 0;
            constraintsJPanel1.gridy = 3;
            constraintsJPanel1.gridwidth = 3;
            // No fill, so the button row keeps its preferred size and sits in the bottom-right
            // corner.
            constraintsJPanel1.anchor = GridBagConstraints.SOUTHEAST;
            constraintsJPanel1.insets = new Insets(8, 4, 12, 12);
            ivjAppPanel.add(getJPanel1(), constraintsJPanel1);
        }

        return ivjAppPanel;
    }

    /**
     * Return the CancelButton property value.
     *
     * @return javax.swing.JButton
     */
    private JButton getCancelButton() {
        if (ivjCancelButton == null) {

            ivjCancelButton = new JButton();
            ivjCancelButton.setName("CancelButton");
            ivjCancelButton.setText(DialogMessages.getString("common.cancel"));
            // "CANCEL" does not match "OK", so processCommand marks the dialog aborted and passes
            // the command to the superclass.
            ivjCancelButton.setActionCommand("CANCEL");
        }

        return ivjCancelButton;
    }

    /**
     * Return the JDialogContentPane property value.
     *
     * @return javax.swing.JPanel
     */
    private JPanel getJDialogContentPane() {
        if (ivjJDialogContentPane == null) {
            ivjJDialogContentPane = new JPanel();
            ivjJDialogContentPane.setName("JDialogContentPane");
            ivjJDialogContentPane.setLayout(new BorderLayout());
            ivjJDialogContentPane.add(getAppPanel(), "Center");
        }

        return ivjJDialogContentPane;
    }

    /**
     * Return the JPanel1 property value.
     *
     * @return javax.swing.JPanel
     */
    private JPanel getJPanel1() {
        if (ivjJPanel1 == null) {

            ivjJPanel1 = new JPanel();
            ivjJPanel1.setName("JPanel1");
            ivjJPanel1.setLayout(getJPanel1GridLayout());
            // GridLayout ignores the name constraint; adding OK first places it in the left cell.
            ivjJPanel1.add(getOKButton(), getOKButton().getName());
            ivjJPanel1.add(getCancelButton());
        }

        return ivjJPanel1;
    }

    /**
     * Return the GridLayout property value.
     *
     * @return java.awt.GridLayout
     */
    private GridLayout getJPanel1GridLayout() {

        // The default single row plus two columns gives OK and Cancel equal widths with a 2-pixel
        // gap between them.
        GridLayout ivjJPanel1GridLayout = new GridLayout();
        ivjJPanel1GridLayout.setHgap(2);
        ivjJPanel1GridLayout.setColumns(2);

        return ivjJPanel1GridLayout;
    }

    /**
     * Return the notescheckbox property value.
     *
     * @return javax.swing.JCheckBox
     */
    private JCheckBox getNotesCheckbox() {
        if (ivjnotescheckbox == null) {

            ivjnotescheckbox = new JCheckBox();
            ivjnotescheckbox.setName("notescheckbox");
            ivjnotescheckbox.setText(DialogMessages.getString("rtfexport.includeNoticesInRTF"));
            // Notices are included by default; the table-of-contents checkbox starts unchecked.
            ivjnotescheckbox.setSelected(true);
        }

        return ivjnotescheckbox;
    }

    private JCheckBox getTocCheckbox() {
        if (tocCheckbox == null) {
            tocCheckbox = new JCheckBox();
            tocCheckbox.setName("tocCheckbox");
            tocCheckbox.setText(DialogMessages.getString("rtfexport.includeTocInRTF"));
        }

        return tocCheckbox;
    }

    /**
     * Is the boolean property indicating includes of notices
     *
     * @return true if the notices should be included, else false.
     */
    public boolean isNoticesIncluded() {
        // Reads the checkbox's current state, so the value reflects the user's last choice even
        // after the dialog is disposed.
        return getNotesCheckbox().isSelected();
    }

    /**
     * Is the boolean for including the Table of Contents selected?
     *
     * @return true if the TOC should be included, else false.
     */
    public boolean isTocIncluded() {
        return getTocCheckbox().isSelected();
    }

    /**
     * Return the NotesPanel property value.
     *
     * @return javax.swing.JPanel
     */
    private JPanel getNotesPanel() {
        if (ivjNotesPanel == null) {
            // The border title comes from a different message bundle than the checkbox label.
            TitledBorder border = BorderFactory.createTitledBorder(DocWindowMessages.getString("saveas.notes"));

            ivjNotesPanel = new JPanel();
            ivjNotesPanel.setName("NotesPanel");
            ivjNotesPanel.setBorder(border);
            ivjNotesPanel.setLayout(new GridBagLayout());

            GridBagConstraints constraintsnotescheckbox = new GridBagConstraints();
            constraintsnotescheckbox.gridx = 0;
            constraintsnotescheckbox.gridy = 0;
            constraintsnotescheckbox.anchor = GridBagConstraints.WEST;
            // A weight of 1 with WEST anchoring keeps the checkbox left-aligned as the panel
            // widens.
            constraintsnotescheckbox.weightx = 1.0;
            constraintsnotescheckbox.insets = new Insets(0, 4, 4, 0);
            ivjNotesPanel.add(getNotesCheckbox(), constraintsnotescheckbox);
        }

        return ivjNotesPanel;
    }

    /**
     * Return the TocPanel property value.
     *
     * @return javax.swing.JPanel
     */
    private JPanel getTocPanel() {
        if (tocPanel == null) {
            TitledBorder border = BorderFactory.createTitledBorder(LeonardoMessages.getString("rtf.tableOfContents"));

            tocPanel = new JPanel();
            tocPanel.setName("TocPanel");
            tocPanel.setBorder(border);
            tocPanel.setLayout(new GridBagLayout());

            GridBagConstraints constraintstoccheckbox = new GridBagConstraints();
            constraintstoccheckbox.gridx = 0;
            constraintstoccheckbox.gridy = 0;
            constraintstoccheckbox.anchor = GridBagConstraints.WEST;
            constraintstoccheckbox.weightx = 1.0;
            constraintstoccheckbox.insets = new Insets(0, 4, 4, 0);
            tocPanel.add(getTocCheckbox(), constraintstoccheckbox);
        }

        return tocPanel;
    }

    /**
     * Return the OKButton property value.
     *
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
     * Initialize the dialog.
     */
    private void initialize() {
        // Closing the window disposes the dialog without calling processCommand.
        setDefaultCloseOperation(WindowConstants.DISPOSE_ON_CLOSE);
        setTitle(LeonardoMessages.getString("tooltip.schaetzung") + " RTF");
        setModal(true);
        // Narrows the modality set by setModal so only windows of the same document are blocked.
        setModalityType(Dialog.ModalityType.DOCUMENT_MODAL);
        setResizable(true);
        setContentPane(getJDialogContentPane());
        // Packing first gives the dialog its size, so the centering call can compute its position
        // from it.
        pack();
        center(getOwnerFrame());
    }

    /**
     * Did the user abort this dialog?
     */
    public boolean isAborted() {
        return aborted;
    }

    /**
     * Process commands sent from buttons.
     *
     * @param command The command.
     */
    @Override
    public void processCommand(String command, Object param) {

        if (command.equals("OK")) {

            dispose();
            aborted = false;

        } else {
            // Any command other than "OK", such as "CANCEL", marks the dialog aborted and leaves
            // the rest of the handling to the superclass.
            aborted = true;
            super.processCommand(command, param);
        }
    }

    /**
     * Update from the new preferences.
     */
    @Override
    public void updateFromPrefs() {
        super.updateFromPrefs();
        // Makes Enter trigger OK.
        getRootPane().setDefaultButton(getOKButton());

        // Connects the buttons to the controller; disconnectFromModel undoes this.
        getOKButton().addActionListener(fController);
        getCancelButton().addActionListener(fController);
    }
}
