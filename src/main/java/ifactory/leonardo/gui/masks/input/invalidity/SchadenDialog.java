/*
 * Modal dialog that creates or renames one further-damage position, in either the simple or the
 * complex list depending on isSimple. updateFromPrefs loads the trimmed names of all existing
 * positions of that kind into currentNames. Every insert into or removal from the name field
 * re-checks the entered text against those names, so OK is enabled only for a non-blank name not
 * already in use. handleOk either renames the object passed to setNamedObject or adds a new
 * position through the inherited manager, then tells the owning document window to show further
 * damages and disposes the dialog.
 */
package ifactory.leonardo.gui.masks.input.invalidity;

import com.calbetra.leonardo.gui.messages.DialogMessages;
import com.calbetra.leonardo.gui.messages.LeonardoMessages;

import ifactory.leonardo.gui.ObjectSpaceDialog;
import ifactory.leonardo.gui.dialogs.DocumentWindow;
import ifactory.leonardo.model.NamedObject;
import ifactory.leonardo.model.Queries;

import java.awt.BorderLayout;
import java.awt.Dialog;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Frame;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;

//  Bearbeiten von Simplen und komplexen Schadenspositionen 

public class SchadenDialog extends ObjectSpaceDialog {
    /**
     * Created by getButtonsPanel during initialize; the name field's listeners only reach it once
     * the text changes, which happens after the content pane is built.
     */
    private JButton okButton;

    /**
     * Object being renamed; while it is null, OK creates a new position instead.
     */
    private NamedObject namedObject;

    /**
     * Trimmed names of all positions of the current kind, filled by updateFromPrefs; it must be
     * set before the name field changes, because updateButton reads it on every edit.
     */
    private ArrayList<String> currentNames;

    private JTextField positionName;

    private JLabel ivjPositionNameLabel;

    /**
     * Selects simple or complex positions for the title, the name query and the add call; defaults
     * to simple.
     */
    private boolean isSimple = true;

    public SchadenDialog() {
        super();
        initialize();
    }

    public SchadenDialog(Frame owner) {
        super(owner);
        initialize();
    }

    /**
     * isSimple is assigned before initialize() so the title matches the requested kind.
     */
    public SchadenDialog(Frame owner, boolean isSimple) {
        super(owner);
        this.isSimple = isSimple;
        initialize();
    }

    /**
     * setText fires the document listener, so OK is re-evaluated at once; if the object is one of
     * the queried positions, its unchanged name is itself in currentNames and OK stays disabled
     * until the name differs from every existing one.
     */
    public void setNamedObject(NamedObject obj) {
        namedObject = obj;
        positionName.setText((String) obj.getAttribute("bezeichnung"));

    }

    @Override
    public void updateFromPrefs() {
        // Queries only positions of the kind this dialog handles, so duplicates are checked within
        // that list.
        List<NamedObject> vec = isSimple ? fManager.queryFurtherDamagesSimple() : fManager
                .queryFurtherDamagesComplex();

        currentNames = new ArrayList<String>();
        for (int i = 0; i < vec.size(); i++) {
            String name = (String) vec.get(i).getAttribute("bezeichnung");
            // Trimmed so that surrounding spaces in stored names do not defeat the duplicate
            // check.
            name = name.trim();
            currentNames.add(name);
        }
    }

    private JPanel getNamePanel() {

        JPanel namePanel = new JPanel();
        namePanel.setLayout(new GridBagLayout());
        GridBagConstraints constraintsPositionNameLabel = new GridBagConstraints();
        // The label sits in row 1 and the field below it in row 2; the field's weightx of 1.0 with
        // horizontal fill lets it take all extra width.
        constraintsPositionNameLabel.gridx = 1;
        constraintsPositionNameLabel.gridy = 1;
        constraintsPositionNameLabel.anchor = GridBagConstraints.WEST;
        constraintsPositionNameLabel.insets = new Insets(3, 6, 3, 0);
        namePanel.add(getPositionNameLabel(), constraintsPositionNameLabel);

        GridBagConstraints constraintsPositionName = new GridBagConstraints();
        constraintsPositionName.gridx = 1;
        constraintsPositionName.gridy = 2;
        constraintsPositionName.fill = GridBagConstraints.HORIZONTAL;
        constraintsPositionName.weightx = 1.0;
        constraintsPositionName.insets = new Insets(3, 6, 3, 6);
        namePanel.add(getPositionName(), constraintsPositionName);

        return namePanel;
    }

    private JPanel getButtonsPanel() {
        JPanel panel = new JPanel(new FlowLayout(FlowLayout.RIGHT));
        JButton cancelButton = new JButton(
                DialogMessages.getString("filechooser.cancelButtonText"));
        cancelButton.addActionListener(e -> {
            setVisible(false);
            dispose();
        });
        okButton = new JButton(DialogMessages.getString("common.ok"));
        okButton.addActionListener(e -> handleOk());
        // Starts disabled, so an empty field cannot be confirmed until updateButton approves the
        // text.
        okButton.setEnabled(false);
        panel.add(okButton);
        panel.add(cancelButton);
        return panel;
    }

    /**
     * After saving, the owner frame is cast to DocumentWindow, so the dialog must be owned by one
     * or the cast throws before the dialog closes.
     */
    private void handleOk() {
        // With an object set, only its attribute is changed and nothing is added to the manager.
        if (namedObject != null) {
            // aendern
            namedObject.setAttribute("bezeichnung", getPositionName().getText());
        } else {
            if (isSimple)
                fManager.addFurtherDamageSimple(getPositionName().getText());
            else {
                List<NamedObject> lResult = fManager
                        .queryObjects(Queries.getFurtherDamagesComplexQuery());
                lResult.add(fManager.addFurtherDamageComplex(getPositionName()
                        .getText()));
                // Only the complex branch calls startCapitalization after adding the new position.
                fManager.startCapitalization();
            }
        }
        ((DocumentWindow) fOwnerFrame).updateInvFurtherDamagesVisibility(true);
        setVisible(false);
        dispose();
    }

    /**
     * Return the content pane of this dialog.
     * 
     * @return javax.swing.JPanel
     */
    private JPanel getObjectSpaceDialogContentPane() {
        JPanel panel = new JPanel(new BorderLayout());

        panel.add(getNamePanel(), BorderLayout.NORTH);

        panel.add(getButtonsPanel(), BorderLayout.SOUTH);

        return panel;
    }

    /**
     * Return the PositionName property value.
     * 
     * @return javax.swing.JTextField
     */
    private JTextField getPositionName() {
        if (positionName == null) {
            positionName = new JTextField();
            // The fixed preferred size of 350 by 21 pixels sets the width that pack() gives the
            // dialog.
            positionName.setPreferredSize(new Dimension(350, 21));
            /* Register this Dialog object to listen to this field. */
            positionName.getDocument().addDocumentListener(
                    new DocumentListener() {

                        // Attribute changes leave the text unchanged, so only inserts and removals
                        // re-check the name.
                        public void changedUpdate(DocumentEvent e) {

                        }

                        public void insertUpdate(DocumentEvent e) {
                            updateButton();
                        }

                        public void removeUpdate(DocumentEvent e) {
                            updateButton();
                        }

                    });

            // Pressing Enter in the field confirms only when OK is enabled, so the keyboard path
            // applies the same check as the button.
            positionName.addActionListener(e -> {
                if (okButton.isEnabled())
                    handleOk();
            });
        }

        return positionName;
    }

    /**
     * Aktiviert OK nur bei einem nicht leeren, noch nicht vergebenen Namen.
     */
    private void updateButton() {
        // Trimming makes a blank-only entry count as empty; e.g. " Haus " with "haus" already in
        // currentNames becomes "Haus", which nameInUse matches ignoring case, so OK is disabled.
        String txt = positionName.getText().trim();
        okButton.setEnabled(!txt.isEmpty() && !nameInUse(txt));
    }

    /**
     * Prueft, ob der Name bereits vergeben ist (ohne Gross-/Kleinschreibung).
     * 
     * @param txt
     *            String
     */
    private boolean nameInUse(String txt) {
        // Linear scan that returns on the first case-insensitive match; an empty list yields
        // false.
        for (int i = 0; i < currentNames.size(); i++) {
            if (txt.equalsIgnoreCase(currentNames.get(i)))
                return true;
        }
        return false;
    }

    /**
     * Return the PositionNameLabel property value.
     * 
     * @return javax.swing.JLabel
     */
    private JLabel getPositionNameLabel() {
        if (ivjPositionNameLabel == null) {
            ivjPositionNameLabel = new JLabel();
            ivjPositionNameLabel.setName("PositionNameLabel");
            ivjPositionNameLabel.setText(LeonardoMessages
                    .getString("name.label"));
        }
        return ivjPositionNameLabel;
    }

    private void initialize() {
        this.setDefaultCloseOperation(JDialog.DISPOSE_ON_CLOSE);
        // setModal(true) is superseded by the document-modal type set next, which blocks only
        // windows that share this dialog's document root.
        this.setModal(true);
        this.setModalityType(Dialog.ModalityType.DOCUMENT_MODAL);
        if (isSimple)
            this.setTitle(LeonardoMessages.getString("bearbeiten.simple.title"));
        else
            this.setTitle(LeonardoMessages
                    .getString("bearbeiten.complex.title"));
        // The content pane is set before pack() so the size is computed from the real components.
        this.setContentPane(getObjectSpaceDialogContentPane());
        pack();
    }
}
