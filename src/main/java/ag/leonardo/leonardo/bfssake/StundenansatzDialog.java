/*
 * A document-modal dialog that edits two hourly rates, a yearly increase percentage and a
 * checkbox, all held by the BfsSakeHilfsrechner passed in. The constructor builds the form, lets
 * load() fill it from the rechner, and only then may disable the checkbox, so a disabled box stays
 * unchecked whatever was stored. Pressing OK clears the rechner's hours-payment maps, writes the
 * fields back through save(), and recomputes column 8 of the qualifying invalid-table rows, each
 * through its own Hr2Dialog. Both buttons then fall through to the IFDialog handler.
 */
package ag.leonardo.leonardo.bfssake;

import com.calbetra.leonardo.gui.messages.InputMessages;
import com.calbetra.leonardo.gui.messages.LeonardoMessages;
import com.calbetra.swing.IFDialog;
import com.calbetra.swing.IFFloatField;

import java.awt.BorderLayout;
import java.awt.FlowLayout;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;

import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTable;
import javax.swing.SwingConstants;

/**
 * Dialog for entering the Stundenansatz values and their yearly Steigerung for the BFS SAKE Hilfsrechner.
 */
public class StundenansatzDialog extends IFDialog {

    /**
     * Source of the stored values, of the table handler that picks the label texts, and of the
     * invalid table that OK rewrites.
     */
    private BfsSakeHilfsrechner rechner;
    private JButton buttonCancel;
    private JButton buttonOK;
    private IFFloatField householdStundenansatz;
    private IFFloatField childrenStundenansatz;
    private IFFloatField yearlyAveragePercent;
    private JCheckBox steigerungBisAhv;

    /**
     * Creates the dialog for the calling BfsSakeHilfsrechner.
     */
    public StundenansatzDialog(BfsSakeHilfsrechner bfsRechner) {
        // The dialog is owned by the rechner's frame and, being document modal, blocks that window
        // while it is open.
        super(bfsRechner.getOwnerFrame());
        rechner = bfsRechner;
        this.setModalityType(ModalityType.DOCUMENT_MODAL);
        initialize();
        // load() must run before the checkbox check below; otherwise the stored or default
        // selection would re-check a box that has just been disabled.
        load();
        conditionallyDisableSteigerungBisAhvCheckBox();

        /*
         * Listener in order to copy the household Stundenansatz to the children
         * Stundenansatz.
         */
        householdStundenansatz.addInputValueListener(ev -> {
            // Every input on the household field overwrites the children field with the same text,
            // so the children rate follows the household rate until it is edited on its own.
            childrenStundenansatz.setText(householdStundenansatz.getText());
            // If the children field already has focus, its copied text is selected so the next
            // keystroke replaces it instead of appending to it.
            if (childrenStundenansatz.hasFocus()) {
                childrenStundenansatz.select(0, childrenStundenansatz.getText().length());
            }
        });
    }

    /**
     * Builds the GUI.
     */
    private void initialize() {
        // Holds the four labels: household, children, increase and the trailing percent sign.
        JLabel[] labels = new JLabel[4];

        setTitle(InputMessages.getString("bfs.sake.dialog.hoursPayment"));
        getContentPane().setLayout(new BorderLayout(0, 0));

        JPanel centerPanel = new JPanel(new GridBagLayout());
        GridBagConstraints constraints = new GridBagConstraints();
        constraints.anchor = GridBagConstraints.WEST;
        constraints.insets = new Insets(5, 10, 5, 10);
        constraints.gridy = 0;
        constraints.gridx = 0;
        // Handlers of type BfsTableHandler2024 get the Sake2024 label key; any other handler gets
        // the plain key. The children label below follows the same rule.
        labels[0] = new JLabel(InputMessages.getString(rechner.getBfsTableHandler() instanceof BfsTableHandler2024
                ? "bfs.sake.dialog.householdLabelSake2024" : "bfs.sake.dialog.householdLabel"));
        centerPanel.add(labels[0], constraints);
        constraints.gridx = 1;
        constraints.insets = new Insets(5, 10, 5, 5);

        householdStundenansatz = new IFFloatField();
        // Negative rates are refused, and values show with exactly two decimals in a six-column
        // field; the other two number fields use the same settings.
        householdStundenansatz.setMinimumValue(0.0);
        householdStundenansatz.setHorizontalAlignment(SwingConstants.RIGHT);
        householdStundenansatz.setColumns(6);
        householdStundenansatz.setMinimumFractionDigits(2);
        householdStundenansatz.setMaximumFractionDigits(2);
        householdStundenansatz.addFocusListener(new FocusListener() {

            @Override
            public void focusLost(FocusEvent e) {
            }

            @Override
            public void focusGained(FocusEvent e) {
                // Selecting all text on focus lets a typed value replace the old one instead of
                // being inserted into it.
                householdStundenansatz.select(0, householdStundenansatz.getText().length());
            }
        });
        centerPanel.add(householdStundenansatz, constraints);

        constraints.gridy = 1;
        constraints.gridx = 0;
        constraints.insets = new Insets(5, 10, 5, 10);
        labels[1] = new JLabel(InputMessages.getString(rechner.getBfsTableHandler() instanceof BfsTableHandler2024
                ? "bfs.sake.dialog.childrenLabelSake2024" : "bfs.sake.dialog.childrenLabel"));
        centerPanel.add(labels[1], constraints);
        constraints.gridx = 1;
        constraints.insets = new Insets(5, 10, 5, 5);

        childrenStundenansatz = new IFFloatField();
        childrenStundenansatz.setMinimumValue(0.0);
        childrenStundenansatz.setHorizontalAlignment(SwingConstants.RIGHT);
        childrenStundenansatz.setColumns(6);
        childrenStundenansatz.setMinimumFractionDigits(2);
        childrenStundenansatz.setMaximumFractionDigits(2);
        childrenStundenansatz.addFocusListener(new FocusListener() {

            @Override
            public void focusLost(FocusEvent e) {
            }

            @Override
            public void focusGained(FocusEvent e) {
                childrenStundenansatz.select(0, childrenStundenansatz.getText().length());
            }
        });
        centerPanel.add(childrenStundenansatz, constraints);

        constraints.gridy = 2;
        constraints.gridx = 0;
        constraints.insets = new Insets(5, 10, 5, 10);
        labels[2] = new JLabel(InputMessages.getString("bfs.sake.dialog.stundenansatz.steigerung"));
        centerPanel.add(labels[2], constraints);
        constraints.gridx = 1;
        constraints.insets = new Insets(5, 10, 5, 5);

        yearlyAveragePercent = new IFFloatField();
        yearlyAveragePercent.setMinimumValue(0.0);
        yearlyAveragePercent.setHorizontalAlignment(SwingConstants.RIGHT);
        yearlyAveragePercent.setColumns(6);
        yearlyAveragePercent.setMinimumFractionDigits(2);
        yearlyAveragePercent.setMaximumFractionDigits(2);
        yearlyAveragePercent.addFocusListener(new FocusListener() {

            @Override
            public void focusLost(FocusEvent e) {
            }

            @Override
            public void focusGained(FocusEvent e) {
                yearlyAveragePercent.select(0, yearlyAveragePercent.getText().length());
            }
        });
        centerPanel.add(yearlyAveragePercent, constraints);

        // The percent sign sits in column 2, right after the increase field, with no left inset so
        // it hugs the number.
        constraints.gridx = 2;
        constraints.insets = new Insets(5, 0, 5, 15);
        labels[3] = new JLabel("%");
        centerPanel.add(labels[3], constraints);

        constraints.gridy = 2;
        // Same row as the increase field, so the checkbox appears to the right of the percent
        // sign.
        constraints.gridx = 3;
        constraints.insets = new Insets(5, 6, 5, 10);
        steigerungBisAhv = new JCheckBox(InputMessages.getString("steigerungBisAhv"));
        centerPanel.add(steigerungBisAhv, constraints);

        // Spacer.
        constraints.gridy = 4;
        constraints.gridwidth = 1;
        // Row 4 gets all extra vertical space, which keeps rows 0 to 2 at the top when the dialog
        // grows; gridx is still 3 from the checkbox.
        constraints.weighty = 1.0;
        centerPanel.add(Box.createHorizontalStrut(10), constraints);

        getContentPane().add(centerPanel, BorderLayout.CENTER);

        JPanel buttonsPanel = new JPanel(new BorderLayout());
        JPanel eastPanel = new JPanel(new FlowLayout());
        eastPanel.add(getButtonOK());
        eastPanel.add(getButtonCancel());
        buttonsPanel.add(eastPanel, BorderLayout.EAST);
        getContentPane().add(buttonsPanel, BorderLayout.SOUTH);

        centerPanel.setBorder(BorderFactory.createEmptyBorder(5, 5, 5, 5));
        // pack() must come first, because centering on the parent uses the dialog's packed size.
        pack();
        setLocationRelativeTo(getParent());
    }

    /**
     * Disables and clears the Steigerung "bis AHV" checkbox if the Rechner is harmed nach AHV am UT.
     */
    private void conditionallyDisableSteigerungBisAhvCheckBox() {
        // When the rechner is harmed nach AHV am UT, the box is both disabled and unchecked, so a
        // later save() stores false.
        if (rechner.isHarmedNachAhvAmUt()) {
            steigerungBisAhv.setEnabled(false);
            steigerungBisAhv.setSelected(false);
        }
    }

    /**
     * Returns this dialog's OK button.
     */
    private JButton getButtonOK() {
        // Created on first call and reused afterwards; the action command "OK" is the string
        // actionPerformed compares against.
        if (buttonOK == null) {
            buttonOK = new JButton();
            buttonOK.setText(LeonardoMessages.getString("common.ok"));
            buttonOK.setActionCommand("OK");
            buttonOK.addActionListener(this);
        }
        return buttonOK;
    }

    /**
     * Returns this dialog's Cancel button.
     */
    private JButton getButtonCancel() {
        if (buttonCancel == null) {
            buttonCancel = new JButton();
            // The component name is only set on the Cancel button, not on OK.
            buttonCancel.setName("JButtonCancel");
            buttonCancel.setText(LeonardoMessages.getString("common.cancel"));
            buttonCancel.setActionCommand("CANCEL");
            buttonCancel.addActionListener(this);
        }
        return buttonCancel;
    }

    /**
     * Button listener for OK and Cancel buttons.
     */
    @Override
    public void actionPerformed(ActionEvent ev) {
        if (ev.getActionCommand().equals("OK")) {
            // The maps are cleared before save(), since save() refills them from the new rates;
            // updateHoursPayment then reads values that are already saved.
            rechner.clearHoursPaymentMaps();
            save();
            updateHoursPayment();
        }
        // Reached for both OK and Cancel, after OK has finished its updates.
        super.actionPerformed(ev);
    }

    /**
     * Recalculates the hours payment of every row in the invalid table whose type is not "less than fifteen".
     */
    private void updateHoursPayment() {
        // Commit pending edits before reading the table.
        rechner.stopEditors();
        InvalidTableModel model = rechner.getInvalidTableModel();
        JTable invalidTable = rechner.getTheInvalidTable();
        Float val;
        // Rows whose column 2 text equals this localized lessThanFifteen string keep their column
        // 8 value unchanged.
        String msg = InputMessages.getString("bfs.lessThanFifteen");
        for (int i = 0; i < model.getRowCount(); i++) {
            // Column 2 is read as a String; if it does not match the message, the row is
            // recomputed.
            String typeStr = (String) model.getValueAt(i, 2);
            if (!msg.equals(typeStr)) {
                // A new Hr2Dialog is built for row i of the invalid table and only its
                // hours-payment result is taken. For example, with three rows where only row 1 is
                // lessThanFifteen, rows 0 and 2 get new values in column 8.
                Hr2Dialog dialog = new Hr2Dialog(rechner, i, invalidTable, null);
                val = dialog.getHoursPaymentResult();
                model.setRealValueAt(val, i, 8);
            }
        }
    }

    /**
     * Saves the input values to the data model.
     */
    @Override
    protected void save() {
        // getValue() may return null for an empty field; the two rates then pass on as null, and
        // the percent is passed on as a Number without conversion.
        Number householdAnsatzValue = householdStundenansatz.getValue();
        Number childrenAnsatzValue = childrenStundenansatz.getValue();
        Number yearlyAverageValue = yearlyAveragePercent.getValue();
        boolean isBisAhv = steigerungBisAhv.isSelected();

        rechner.setHouseholdHoursPayment(householdAnsatzValue == null ? null : householdAnsatzValue.floatValue());
        rechner.setChildrenHoursPayment(childrenAnsatzValue == null ? null : childrenAnsatzValue.floatValue());
        rechner.setYearlyStundenansatzPercent(yearlyAverageValue);
        rechner.setIsSteigerungBisAhv(isBisAhv);
        // Flags the rechner as changed even when the values are the same as before.
        rechner.setModified(true);

        // Fill the household and children Stundenansatz maps.
        rechner.fillHhStundenansatzMap(householdAnsatzValue, null, true);
        // Both maps receive the raw Number values, so an empty field reaches the fill methods as
        // null.
        rechner.fillChildrenStundenansatzMap(childrenAnsatzValue, null, true);
    }

    /**
     * Loads the dialog's fields from stored values.
     */
    @Override
    protected void load() {
        Float householdAnsatzValue = rechner.getHouseholdHoursPayment();
        // A missing stored rate shows as 0, but a later OK saves that 0 as a real value, not as
        // null.
        if (householdAnsatzValue == null) {
            householdAnsatzValue = 0f;
        }

        Float childrenAnsatzValue = rechner.getChildrenHoursPayment();
        if (childrenAnsatzValue == null) {
            childrenAnsatzValue = 0f;
        }

        Number yearlySteigerung = rechner.getYearlyStundenansatzSteigerung();
        if (yearlySteigerung == null) {
            // With no stored increase, the default is 0 if the rechner is harmed nach AHV am UT
            // and 1 otherwise. A fresh, unharmed rechner therefore opens with rates of 0, an
            // increase of 1 % and a checked box.
            yearlySteigerung = rechner.isHarmedNachAhvAmUt() ? 0 : 1;
        }

        Boolean isBisAhv = rechner.isStundenansatzSteigerungBisAhv();
        if (isBisAhv == null) {
            // A missing checkbox value defaults to checked; the constructor clears it again
            // afterwards when the rechner is harmed nach AHV am UT.
            isBisAhv = true;
        }

        householdStundenansatz.setValue(householdAnsatzValue);
        childrenStundenansatz.setValue(childrenAnsatzValue);
        yearlyAveragePercent.setValue(yearlySteigerung);
        steigerungBisAhv.setSelected(isBisAhv);
    }
}
