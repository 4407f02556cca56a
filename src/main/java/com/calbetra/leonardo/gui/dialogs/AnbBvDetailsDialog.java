/*
 * Shows a modal dialog for viewing or editing the income figures of one kalkulatorAnb20
 * calculation, and it displays the massgebendes Einkommen derived from them. The constructor
 * builds a grid of labelled IFIntegerField inputs, and load then copies the stored values for the
 * given isValid case into them. Every input change reruns calculateBvLohn and writes its result
 * into the result field. Pressing Enter in a blank field, or leaving it, first puts back that
 * field's default and then reruns calculateBvLohn. Each field's paint override colors its text
 * black when it matches the default (or, for the result field, the computed value) and
 * NON_DEFAULT_VALUE_COLOR otherwise. After OK or Cancel hides and disposes the dialog, callers
 * read isOkClicked and the public getters, and the public update methods let outside code push
 * values into the fields the constructor built.
 */
package com.calbetra.leonardo.gui.dialogs;

import com.calbetra.leonardo.gui.messages.DialogMessages;
import com.calbetra.leonardo.gui.messages.InputMessages;
import com.calbetra.leonardo.gui.messages.LeonardoMessages;
import com.calbetra.leonardo.swing.LeoColors;
import com.calbetra.swing.IFIntegerField;

import ifactory.util.FrameUtils;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dialog;
import java.awt.FlowLayout;
import java.awt.Frame;
import java.awt.Graphics;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;
import java.util.Calendar;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.SwingConstants;

/**
 * isValid selects which value set of kalkulatorAnb20 the dialog shows: null, true or false is
 * passed unchanged to every lookup. The stufenlos option appears only when isValid is false and
 * the period starts no earlier than cal2022.
 */
@SuppressWarnings("deprecation")
public class AnbBvDetailsDialog extends JDialog {

    /**
     * Left inset in pixels put in front of every value-column component, separating it from the
     * label column.
     */
    private final static int HORIZONTAL_GAP = 70;

    /**
     * Used only to center the dialog over it after pack.
     */
    private Frame owner;
    /**
     * Supplies the stored values, the defaults and the ANB data row; edited results go back to
     * callers through this class's public getters.
     */
    private KalkulatorANB20 kalkulatorAnb20;
    /**
     * Tri-state flag: null chooses the plain gross-income label and hides the stufenlos box; true
     * and false choose the valid or invalid income texts and are passed to every kalkulatorAnb20
     * lookup.
     */
    private Boolean isValid;
    /**
     * When true, every input field is non-editable with the result background and the unlimited
     * box is hidden, but a visible stufenlos box can still be toggled.
     */
    private boolean isReadOnly;
    /**
     * Set only by handleOk; stays false for Cancel or for any other way the dialog is closed.
     */
    private boolean okClicked;

    private JPanel centerPanel;
    private IFIntegerField eintrittsschwelleField;
    private IFIntegerField einkommenField;
    private IFIntegerField koordinationsabzugField;
    private IFIntegerField minVersichertesEinkommenField;
    private IFIntegerField maxVersichertesEinkommenField;
    private JCheckBox unlimitedCheckBox;
    private IFIntegerField massgebendesEinkommenField;
    private JLabel einkommenLabel;
    private JLabel eintrittsschwelleLabel;
    private JLabel koordinationsabzugLabel;
    private JLabel maxVersichertesEinkommenLabel;
    private JLabel minVersichertesEinkommenLabel;
    private JLabel massgebendesEinkommenLabel;
    /**
     * Last max value seen by the max field's input listener, narrowed to Integer with intValue, so
     * that unticking unlimited can restore it; null until that listener has run.
     */
    private Integer maxKoordinierterLohnNachReglementValue;
    /**
     * Visibility is decided once when the box is created. Every check reads isVisible() &&
     * isSelected(), so a hidden box counts as unselected even after load has selected it.
     */
    private JCheckBox stufenlosCheckBox;
    /**
     * Cutoff against which the period's start date is compared to decide whether the stufenlos box
     * is offered.
     */
    private Calendar cal2022;

    public AnbBvDetailsDialog(Frame owner, KalkulatorANB20 kalkulatorAnb20,
            Boolean isValid, boolean isReadOnly) {
        super(owner);
        this.owner = owner;
        this.kalkulatorAnb20 = kalkulatorAnb20;
        this.isValid = isValid;
        this.isReadOnly = isReadOnly;
        // clear() resets every calendar field, including the time of day, so the three set calls
        // yield midnight of the first day of that year, with nothing left over from getInstance.
        this.cal2022 = Calendar.getInstance();
        this.cal2022.clear();
        this.cal2022.set(Calendar.YEAR, 2022);
        this.cal2022.set(Calendar.MONTH, 0);
        this.cal2022.set(Calendar.DATE, 1);
        // initialize must run first: it creates and lays out every component through the lazy
        // getters, and load then fills those same cached instances. The update methods below also
        // depend on these fields already existing.
        initialize();
        load();
    }

    private void initialize() {
        // The setModalityType call below replaces the type chosen by setModal. DOCUMENT_MODAL
        // blocks input only to windows that share this dialog's top-level ancestor, and a caller's
        // setVisible(true) blocks until the dialog is hidden.
        setModal(true);
        setModalityType(Dialog.ModalityType.DOCUMENT_MODAL);
        setTitle(InputMessages.getString("kalkulator.anb20.massgebendesEinkommen.Title"));
        JPanel panel = new JPanel(new BorderLayout());
        panel.add(new JScrollPane(getCenterPanel()), BorderLayout.CENTER);
        panel.add(getButtonsPanel(), BorderLayout.SOUTH);
        setContentPane(panel);
        // pack runs before load fills any values, so the dialog's size comes from the eight-column
        // preferred widths of the fields, not from the numbers later shown.
        pack();
        FrameUtils.center(owner, this);
    }

    /**
     * Builds the right-aligned OK and Cancel row. Both buttons close the dialog, and they differ
     * only in the okClicked flag they leave behind.
     */
    private JPanel getButtonsPanel() {
        JPanel panel = new JPanel(new FlowLayout(FlowLayout.RIGHT));
        JButton cancelButton = new JButton(DialogMessages.getString("common.cancel"));
        cancelButton.addActionListener(e -> handleCancel());
        JButton okButton = new JButton(LeonardoMessages.getString("inputRechner.okButtonText"));
        okButton.addActionListener(e -> handleOk());
        // In read-only mode OK is hidden unless the stufenlos box is shown, because that box is
        // then the only control left that can change values. The box already exists here, since
        // getCenterPanel created it.
        if (isReadOnly && !getStufenlosCheckBox().isVisible()) {
            okButton.setVisible(false);
        }
        // OK is added before Cancel, so with right alignment Cancel ends up at the far right.
        panel.add(okButton);
        panel.add(cancelButton);
        return panel;
    }

    /**
     * Leaves okClicked false, so a caller checking isOkClicked treats the field contents as
     * discarded.
     */
    private void handleCancel() {
        setVisible(false);
        dispose();
    }

    /**
     * The flag is set before hiding, so it is already true when the caller's blocked
     * setVisible(true) returns.
     */
    private void handleOk() {
        okClicked = true;
        setVisible(false);
        dispose();
    }

    public boolean isOkClicked() {
        return okClicked;
    }

    /**
     * Builds the form once, with labels in column 0, values in column 1 and one row per quantity,
     * rows 0 to 6; later calls return the cached panel.
     */
    private JPanel getCenterPanel() {
        if (centerPanel == null) {
            centerPanel = new JPanel(new GridBagLayout());
            centerPanel.setBorder(BorderFactory.createEmptyBorder(5, 30, 5, 30));

            GridBagConstraints constraintsEinkommenLabel = new GridBagConstraints();
            constraintsEinkommenLabel.gridx = 0;
            constraintsEinkommenLabel.gridy = 0;
            constraintsEinkommenLabel.anchor = GridBagConstraints.WEST;
            constraintsEinkommenLabel.insets = new Insets(5, 0, 0, 0);
            centerPanel.add(getEinkommenLabel(), constraintsEinkommenLabel);

            GridBagConstraints constraintsEinkommenField = new GridBagConstraints();
            constraintsEinkommenField.gridx = 1;
            constraintsEinkommenField.gridy = 0;
            constraintsEinkommenField.anchor = GridBagConstraints.WEST;
            constraintsEinkommenField.insets = new Insets(5, HORIZONTAL_GAP, 0, 0);
            centerPanel.add(getEinkommenField(), constraintsEinkommenField);

            GridBagConstraints constraintsStufenlos = new GridBagConstraints();
            constraintsStufenlos.gridx = 0;
            constraintsStufenlos.gridy = 1;
            constraintsStufenlos.gridwidth = 2;
            constraintsStufenlos.anchor = GridBagConstraints.WEST;
            // Spans both columns on its own row. The negative left inset shifts the box three
            // pixels left of the label column.
            constraintsStufenlos.insets = new Insets(5, -3, 0, 0);
            centerPanel.add(getStufenlosCheckBox(), constraintsStufenlos);

            GridBagConstraints constraintsEintrittsschwelleLabel = new GridBagConstraints();
            constraintsEintrittsschwelleLabel.gridx = 0;
            constraintsEintrittsschwelleLabel.gridy = 2;
            constraintsEintrittsschwelleLabel.anchor = GridBagConstraints.WEST;
            constraintsEintrittsschwelleLabel.insets = new Insets(5, 0, 0, 0);
            centerPanel.add(getEintrittsschwelleLabel(), constraintsEintrittsschwelleLabel);

            GridBagConstraints constraintsHanbEintrittsschwelle = new GridBagConstraints();
            constraintsHanbEintrittsschwelle.gridx = 1;
            constraintsHanbEintrittsschwelle.gridy = 2;
            constraintsHanbEintrittsschwelle.anchor = GridBagConstraints.WEST;
            constraintsHanbEintrittsschwelle.insets = new Insets(5, HORIZONTAL_GAP, 0, 0);
            centerPanel.add(getEintrittsschwelleField(), constraintsHanbEintrittsschwelle);

            GridBagConstraints constraintsKoordinationsabzugLabel = new GridBagConstraints();
            constraintsKoordinationsabzugLabel.gridx = 0;
            constraintsKoordinationsabzugLabel.gridy = 3;
            constraintsKoordinationsabzugLabel.anchor = GridBagConstraints.WEST;
            constraintsKoordinationsabzugLabel.insets = new Insets(5, 0, 0, 0);
            centerPanel.add(getKoordinationsabzugLabel(), constraintsKoordinationsabzugLabel);

            GridBagConstraints constraintsKoordinationsabzug = new GridBagConstraints();
            constraintsKoordinationsabzug.gridx = 1;
            constraintsKoordinationsabzug.gridy = 3;
            constraintsKoordinationsabzug.insets = new Insets(5, HORIZONTAL_GAP, 0, 0);
            constraintsKoordinationsabzug.anchor = GridBagConstraints.WEST;
            centerPanel.add(getKoordinationsabzugField(), constraintsKoordinationsabzug);

            GridBagConstraints constraintsMinVersichertesEinkommenLabel = new GridBagConstraints();
            constraintsMinVersichertesEinkommenLabel.gridx = 0;
            constraintsMinVersichertesEinkommenLabel.gridy = 4;
            constraintsMinVersichertesEinkommenLabel.anchor = GridBagConstraints.WEST;
            constraintsMinVersichertesEinkommenLabel.insets = new Insets(5, 0, 0, 0);
            centerPanel.add(getMinVersichertesEinkommenLabel(), constraintsMinVersichertesEinkommenLabel);

            GridBagConstraints constraintsMinVersichertesEinkommen = new GridBagConstraints();
            constraintsMinVersichertesEinkommen.gridx = 1;
            constraintsMinVersichertesEinkommen.gridy = 4;
            constraintsMinVersichertesEinkommen.insets = new Insets(5, HORIZONTAL_GAP, 0, 0);
            constraintsMinVersichertesEinkommen.anchor = GridBagConstraints.WEST;
            centerPanel.add(getMinVersichertesEinkommenField(), constraintsMinVersichertesEinkommen);

            GridBagConstraints constraintsMaxVersichertesEinkommenLabel = new GridBagConstraints();
            constraintsMaxVersichertesEinkommenLabel.gridx = 0;
            constraintsMaxVersichertesEinkommenLabel.gridy = 5;
            constraintsMaxVersichertesEinkommenLabel.anchor = GridBagConstraints.WEST;
            constraintsMaxVersichertesEinkommenLabel.insets = new Insets(5, 0, 0, 0);
            centerPanel.add(getMaxVersichertesEinkommenLabel(), constraintsMaxVersichertesEinkommenLabel);

            GridBagConstraints constraintsMaxVersichertesEinkommen = new GridBagConstraints();
            constraintsMaxVersichertesEinkommen.gridx = 1;
            constraintsMaxVersichertesEinkommen.gridy = 5;
            constraintsMaxVersichertesEinkommen.insets = new Insets(5, HORIZONTAL_GAP, 0, 0);
            constraintsMaxVersichertesEinkommen.anchor = GridBagConstraints.WEST;
            centerPanel.add(getMaxVersichertesEinkommenField(), constraintsMaxVersichertesEinkommen);

            GridBagConstraints constraintsValidUnlimited = new GridBagConstraints();
            // Placed at gridx 3 on the max row. Column 2 holds no component, so the box sits right
            // after the max field, separated by another HORIZONTAL_GAP.
            constraintsValidUnlimited.gridx = 3;
            constraintsValidUnlimited.gridy = 5;
            constraintsValidUnlimited.anchor = GridBagConstraints.WEST;
            constraintsValidUnlimited.insets = new Insets(5, HORIZONTAL_GAP, 0, 0);
            centerPanel.add(getUnlimitedCheckBox(), constraintsValidUnlimited);

            GridBagConstraints constraintsMassgebendesEinkommenLabel = new GridBagConstraints();
            constraintsMassgebendesEinkommenLabel.gridx = 0;
            constraintsMassgebendesEinkommenLabel.gridy = 6;
            // The 20-pixel top inset sets the computed result row apart from the input rows above
            // it.
            constraintsMassgebendesEinkommenLabel.insets = new Insets(20, 0, 5, 0);
            constraintsMassgebendesEinkommenLabel.anchor = GridBagConstraints.WEST;
            centerPanel.add(getMassgebendesEinkommenLabel(), constraintsMassgebendesEinkommenLabel);

            GridBagConstraints constraintsMassgebendesEinkommen = new GridBagConstraints();
            constraintsMassgebendesEinkommen.gridx = 1;
            constraintsMassgebendesEinkommen.gridy = 6;
            constraintsMassgebendesEinkommen.insets = new Insets(20, HORIZONTAL_GAP, 5, 0);
            constraintsMassgebendesEinkommen.anchor = GridBagConstraints.WEST;
            centerPanel.add(getMassgebendesEinkommenField(), constraintsMassgebendesEinkommen);
        }
        return centerPanel;
    }

    private JLabel getEintrittsschwelleLabel() {
        if (eintrittsschwelleLabel == null) {
            eintrittsschwelleLabel = new JLabel();
            eintrittsschwelleLabel.setText(LeonardoMessages.getString("kalkulator.anb20.eintrittsschwelle"));
        }
        return eintrittsschwelleLabel;
    }

    private JLabel getEinkommenLabel() {
        if (einkommenLabel == null) {
            einkommenLabel = new JLabel();
            // The valid/invalid text is computed in every case but used only when isValid is not
            // null; null falls back to the gross-income text.
            String validOrInvalidEinkommenStr = ((isValid != null && isValid.booleanValue()) ?
                    LeonardoMessages.getString("uvgivEinkommensvergleich.valideneinkommen") :
                    LeonardoMessages.getString("uvgivEinkommensvergleich.invalideneinkommen"));
            einkommenLabel.setText((isValid == null) ? LeonardoMessages.getString("kalkulator.anb20.bruttoeink") : validOrInvalidEinkommenStr);
        }
        return einkommenLabel;
    }

    /**
     * Creates the threshold field once and wires it. Any input change recomputes the result.
     * Enter, or focus loss with blank text, restores kalkulatorAnb20's default for the current
     * isValid and effective stufenlos state, then recomputes.
     */
    private IFIntegerField getEintrittsschwelleField() {
        if (eintrittsschwelleField == null) {
            eintrittsschwelleField = getEintrittsschwelleIFIntegerField();
            eintrittsschwelleField.setHorizontalAlignment(SwingConstants.RIGHT);
            if (isReadOnly) {
                eintrittsschwelleField.setEditable(false);
                eintrittsschwelleField.setBackground(LeoColors.RESULTFIELD_COLOR);
            }
            eintrittsschwelleField.setColumns(8);

            eintrittsschwelleField.addInputValueListener(ev -> updateMassgebendesEinkommen());

            eintrittsschwelleField.addActionListener(e -> {
                // Only blank text triggers the restore; non-blank text is left alone even when it
                // cannot be parsed.
                if (eintrittsschwelleField.getText().trim().isEmpty()) {
                    Number eintrittsschwelle = kalkulatorAnb20.getDefaultEintrittsschwelleValue(isValid,  
                            getStufenlosCheckBox().isVisible() && getStufenlosCheckBox().isSelected());
                    eintrittsschwelleField.setValue(eintrittsschwelle);
                    updateMassgebendesEinkommen();
                }
            });

            // Focus loss repeats the Enter handling, so tabbing out of a cleared field also brings
            // back the default.
            eintrittsschwelleField.addFocusListener(new FocusListener() {

                @Override
                public void focusGained(FocusEvent e) {
                }

                @Override
                public void focusLost(FocusEvent e) {
                    if (eintrittsschwelleField.getText().trim().isEmpty()) {
                        Number eintrittsschwelle = kalkulatorAnb20.getDefaultEintrittsschwelleValue(isValid,
                                getStufenlosCheckBox().isVisible() && getStufenlosCheckBox().isSelected());
                        eintrittsschwelleField.setValue(eintrittsschwelle);
                        updateMassgebendesEinkommen();
                    }
                }
            });
        }
        return eintrittsschwelleField;
    }

    /**
     * The field recolors itself on every paint by comparing the digits of its text with the
     * current default. Because the default depends on stufenlos, the repaint issued when that box
     * toggles recolors the field even though its text is unchanged.
     */
    private IFIntegerField getEintrittsschwelleIFIntegerField() {
        return new IFIntegerField() {

            @Override
            public void paint(Graphics g) {
                Number val = null;
                Number defVal = null;
                try {
                    // Any failure in parsing or in the default lookup leaves val or defVal null,
                    // which falls through to the non-default color. For example, digits beyond
                    // Integer range make Integer.valueOf throw.
                    val = Integer.valueOf(KalkulatorANB20.extractDigits(getEintrittsschwelleField().getText()));
                    defVal = kalkulatorAnb20.getDefaultEintrittsschwelleValue(isValid,
                            getStufenlosCheckBox().isVisible() && getStufenlosCheckBox().isSelected());
                } catch (Exception ex) {
                    ; // ignored
                }
                // Compared as longs, so an Integer parsed from the text matches a Long default of
                // equal value.
                if (val != null && defVal != null && val.longValue() == defVal.longValue()) {
                    // Setting the color only when it differs keeps paint from calling
                    // setForeground every time. JComponent schedules a repaint whenever the
                    // foreground actually changes.
                    if (!getForeground().equals(Color.BLACK)) {
                        setForeground(Color.black);
                    }
                } else {
                    if (!getForeground().equals(KalkulatorANB20.NON_DEFAULT_VALUE_COLOR)) {
                        setForeground(KalkulatorANB20.NON_DEFAULT_VALUE_COLOR);
                    }
                }
                super.paint(g);
            }
        };
    }

    /**
     * Wired like the threshold field, except that its default depends on isValid alone and ignores
     * stufenlos.
     */
    private IFIntegerField getEinkommenField() {
        if (einkommenField == null) {
            einkommenField = getEinkommenIFIntegerField();
            einkommenField.setHorizontalAlignment(SwingConstants.RIGHT);
            if (isReadOnly) {
                einkommenField.setEditable(false);
                einkommenField.setBackground(LeoColors.RESULTFIELD_COLOR);
            }
            einkommenField.setColumns(8);

            einkommenField.addInputValueListener(ev -> updateMassgebendesEinkommen());

            einkommenField.addActionListener(e -> {
                if (einkommenField.getText().trim().isEmpty()) {
                    Number einkommen = kalkulatorAnb20.getDefaultDetailsEinkommenValue(isValid);
                    einkommenField.setValue(einkommen);
                    updateMassgebendesEinkommen();
                }
            });

            einkommenField.addFocusListener(new FocusListener() {

                @Override
                public void focusGained(FocusEvent e) {
                }

                @Override
                public void focusLost(FocusEvent e) {
                    if (einkommenField.getText().trim().isEmpty()) {
                        Number einkommen = kalkulatorAnb20.getDefaultDetailsEinkommenValue(isValid);
                        einkommenField.setValue(einkommen);
                        updateMassgebendesEinkommen();
                    }
                }
            });
        }
        return einkommenField;
    }

    /**
     * Unlike the other fields, coloring is skipped entirely in read-only mode, leaving the field's
     * current foreground as it is.
     */
    private IFIntegerField getEinkommenIFIntegerField() {
        return new IFIntegerField() {

            @Override
            public void paint(Graphics g) {
                if (!isReadOnly) {
                    Number defaultEinkommen = kalkulatorAnb20.getDefaultDetailsEinkommenValue(isValid);
                    Number val = null;
                    try {
                        val = Integer.valueOf(KalkulatorANB20.extractDigits(getEinkommenField().getText()));
                    } catch (Exception ex) {
                        ; // ignored
                    }
                    setTheForeground(defaultEinkommen, val);
                }
                super.paint(g);
            }

            // A null on either side counts as non-default. For example, a default of 80000 with a
            // parsed value of 80000 gives black, while 79000 gives NON_DEFAULT_VALUE_COLOR.
            private void setTheForeground(Number defaultEinkommen, Number val) {
                if (defaultEinkommen == null || val == null || defaultEinkommen.longValue() != val.longValue()) {
                    if (!getForeground().equals(KalkulatorANB20.NON_DEFAULT_VALUE_COLOR)) {
                        setForeground(KalkulatorANB20.NON_DEFAULT_VALUE_COLOR);
                    }
                } else {
                    if (!getForeground().equals(Color.BLACK)) {
                        setForeground(Color.black);
                    }
                }
            }
        };
    }

    /**
     * Outside entry point that sets the income and recomputes the result itself. It uses the field
     * directly, relying on the constructor having built it.
     */
    public void updateEinkommenField(Number einkommen) {
        einkommenField.setValue(einkommen);
        updateMassgebendesEinkommen();
    }

    private JLabel getKoordinationsabzugLabel() {
        if (koordinationsabzugLabel == null) {
            koordinationsabzugLabel = new JLabel();
            koordinationsabzugLabel.setText(InputMessages.getString("AltersgutschriftenDialog.koordinationsabzug"));
        }
        return koordinationsabzugLabel;
    }

    /**
     * Built like the threshold field; its blank-field default also follows the effective stufenlos
     * state.
     */
    private IFIntegerField getKoordinationsabzugField() {
        if (koordinationsabzugField == null) {
            koordinationsabzugField = getKoordinationsabzugIFIntegerField();
            koordinationsabzugField.setHorizontalAlignment(SwingConstants.RIGHT);
            if (isReadOnly) {
                koordinationsabzugField.setEditable(false);
                koordinationsabzugField.setBackground(LeoColors.RESULTFIELD_COLOR);
            }
            koordinationsabzugField.setColumns(8);

            koordinationsabzugField.addInputValueListener(ev -> updateMassgebendesEinkommen());

            koordinationsabzugField.addActionListener(e -> {
                if (koordinationsabzugField.getText().trim().isEmpty()) {
                    Number val = kalkulatorAnb20.getDefaultKoordinationsabzugValue(isValid,
                            getStufenlosCheckBox().isVisible() && getStufenlosCheckBox().isSelected());
                    koordinationsabzugField.setValue(val);
                    updateMassgebendesEinkommen();
                }
            });

            koordinationsabzugField.addFocusListener(new FocusListener() {

                @Override
                public void focusGained(FocusEvent e) {
                }

                @Override
                public void focusLost(FocusEvent e) {
                    if (koordinationsabzugField.getText().trim().isEmpty()) {
                        Number val = kalkulatorAnb20.getDefaultKoordinationsabzugValue(isValid,
                                getStufenlosCheckBox().isVisible() && getStufenlosCheckBox().isSelected());
                        koordinationsabzugField.setValue(val);
                        updateMassgebendesEinkommen();
                    }
                }
            });
        }
        return koordinationsabzugField;
    }

    /**
     * Same default-comparison coloring as the threshold field, against the stufenlos-dependent
     * Koordinationsabzug default.
     */
    private IFIntegerField getKoordinationsabzugIFIntegerField() {
        return new IFIntegerField() {

            @Override
            public void paint(Graphics g) {
                Number val = null;
                Number defVal = null;
                try {
                    val = Integer.valueOf(KalkulatorANB20.extractDigits(getKoordinationsabzugField().getText()));
                    defVal = kalkulatorAnb20.getDefaultKoordinationsabzugValue(isValid,
                            getStufenlosCheckBox().isVisible() && getStufenlosCheckBox().isSelected());
                } catch (Exception ex) {
                    ; // ignored
                }
                if (val != null && defVal != null && val.longValue() == defVal.longValue()) {
                    if (!getForeground().equals(Color.BLACK)) {
                        setForeground(Color.black);
                    }
                } else {
                    if (!getForeground().equals(KalkulatorANB20.NON_DEFAULT_VALUE_COLOR)) {
                        setForeground(KalkulatorANB20.NON_DEFAULT_VALUE_COLOR);
                    }
                }
                super.paint(g);
            }
        };
    }

    private JLabel getMinVersichertesEinkommenLabel() {
        if (minVersichertesEinkommenLabel == null) {
            minVersichertesEinkommenLabel = new JLabel();
            minVersichertesEinkommenLabel.setText(InputMessages.getString("AltersgutschriftenDialog.minVersichertesEinkommen"));
        }
        return minVersichertesEinkommenLabel;
    }

    /**
     * The min default ignores stufenlos, so updateStufenlosFields never touches this field.
     */
    private IFIntegerField getMinVersichertesEinkommenField() {
        if (minVersichertesEinkommenField == null) {
            minVersichertesEinkommenField = getMinVersichertesEinkommenIFIntegerField();
            minVersichertesEinkommenField.setHorizontalAlignment(SwingConstants.RIGHT);
            if (isReadOnly) {
                minVersichertesEinkommenField.setEditable(false);
                minVersichertesEinkommenField.setBackground(LeoColors.RESULTFIELD_COLOR);
            }
            minVersichertesEinkommenField.setColumns(8);

            minVersichertesEinkommenField.addInputValueListener(ev -> updateMassgebendesEinkommen());

            minVersichertesEinkommenField.addActionListener(e -> {
                if (minVersichertesEinkommenField.getText().trim().isEmpty()) {
                    Number val = kalkulatorAnb20.getDefaultMinVersichertesEinkommenValue(isValid);
                    minVersichertesEinkommenField.setValue(val);
                    updateMassgebendesEinkommen();
                }
            });

            minVersichertesEinkommenField.addFocusListener(new FocusListener() {

                @Override
                public void focusGained(FocusEvent e) {
                }

                @Override
                public void focusLost(FocusEvent e) {
                    if (minVersichertesEinkommenField.getText().trim().isEmpty()) {
                        Number val = kalkulatorAnb20.getDefaultMinVersichertesEinkommenValue(isValid);
                        minVersichertesEinkommenField.setValue(val);
                        updateMassgebendesEinkommen();
                    }
                }
            });
        }
        return minVersichertesEinkommenField;
    }

    /**
     * Colors against the min default, which depends only on isValid.
     */
    private IFIntegerField getMinVersichertesEinkommenIFIntegerField() {
        return new IFIntegerField() {

            @Override
            public void paint(Graphics g) {
                Number val = null;
                Number defVal = null;
                try {
                    val = Integer.valueOf(KalkulatorANB20.extractDigits(getMinVersichertesEinkommenField().getText()));
                    defVal = kalkulatorAnb20.getDefaultMinVersichertesEinkommenValue(isValid);
                } catch (Exception ex) {
                    ; // ignored
                }
                if (val != null && defVal != null && val.longValue() == defVal.longValue()) {
                    if (!getForeground().equals(Color.BLACK)) {
                        setForeground(Color.black);
                    }
                } else {
                    if (!getForeground().equals(KalkulatorANB20.NON_DEFAULT_VALUE_COLOR)) {
                        setForeground(KalkulatorANB20.NON_DEFAULT_VALUE_COLOR);
                    }
                }
                super.paint(g);
            }
        };
    }

    private JLabel getMaxVersichertesEinkommenLabel() {
        if (maxVersichertesEinkommenLabel == null) {
            maxVersichertesEinkommenLabel = new JLabel();
            maxVersichertesEinkommenLabel.setText(InputMessages.getString("AltersgutschriftenDialog.maxVersichertesEinkommen"));
        }
        return maxVersichertesEinkommenLabel;
    }

    /**
     * Besides the usual blank-field default on Enter or focus loss, this field's input listener
     * refills a null value from the data row and records the value for doUnlimitedCheckBoxAction.
     */
    private IFIntegerField getMaxVersichertesEinkommenField() {
        if (maxVersichertesEinkommenField == null) {
            maxVersichertesEinkommenField = getMaxVersichertesEinkommenIFIntegerField();
            maxVersichertesEinkommenField.setHorizontalAlignment(SwingConstants.RIGHT);
            if (isReadOnly) {
                maxVersichertesEinkommenField.setEditable(false);
                maxVersichertesEinkommenField.setBackground(LeoColors.RESULTFIELD_COLOR);
            }
            maxVersichertesEinkommenField.setColumns(8);

            // Replaces the plain recompute listener the other fields use, so every value change
            // also updates maxKoordinierterLohnNachReglementValue.
            addInputValueListenerToMaxVersichertesEinkommenField();

            maxVersichertesEinkommenField.addActionListener(e -> {
                if (maxVersichertesEinkommenField.getText().trim().isEmpty()) {
                    Number val = kalkulatorAnb20.getDefaultMaxVersichertesEinkommenValue(isValid,
                            getStufenlosCheckBox().isVisible() && getStufenlosCheckBox().isSelected());
                    maxVersichertesEinkommenField.setValue(val);
                    updateMassgebendesEinkommen();
                }
            });

            maxVersichertesEinkommenField.addFocusListener(new FocusListener() {

                @Override
                public void focusGained(FocusEvent e) {
                }

                @Override
                public void focusLost(FocusEvent e) {
                    if (maxVersichertesEinkommenField.getText().trim().isEmpty()) {
                        Number val = kalkulatorAnb20.getDefaultMaxVersichertesEinkommenValue(isValid,
                                getStufenlosCheckBox().isVisible() && getStufenlosCheckBox().isSelected());
                        maxVersichertesEinkommenField.setValue(val);
                        updateMassgebendesEinkommen();
                    }
                }
            });
        }
        return maxVersichertesEinkommenField;
    }

    private void addInputValueListenerToMaxVersichertesEinkommenField() {
        // When the value reads null, the data row's maximum coordinated wage is written back into
        // the field. Whether typed or refilled, the resulting value is stored as an Integer before
        // the result is recomputed.
        maxVersichertesEinkommenField.addInputValueListener(ev -> {
            Number value = maxVersichertesEinkommenField.getValue();
            if (value == null) {
                AnbDataRow anbDataRow = kalkulatorAnb20.getAnbDataRow();
                value = Long.valueOf(anbDataRow.getMaximalKoordinierterLohn());
                maxVersichertesEinkommenField.setValue(value);
            }
            maxKoordinierterLohnNachReglementValue = (value == null) ? null : Integer.valueOf(value.intValue());
            updateMassgebendesEinkommen();
        });
    }

    /**
     * Colors against the stufenlos-dependent max default, using the same long comparison as the
     * threshold field.
     */
    private IFIntegerField getMaxVersichertesEinkommenIFIntegerField() {
        return new IFIntegerField() {

            @Override
            public void paint(Graphics g) {
                Number val = null;
                Number defVal = null;
                try {
                    val = Integer.valueOf(KalkulatorANB20.extractDigits(getMaxVersichertesEinkommenField().getText()));
                    defVal = kalkulatorAnb20.getDefaultMaxVersichertesEinkommenValue(isValid,
                            getStufenlosCheckBox().isVisible() && getStufenlosCheckBox().isSelected());
                } catch (Exception ex) {
                    ; // ignored
                }
                if (val != null && defVal != null && val.longValue() == defVal.longValue()) {
                    if (!getForeground().equals(Color.BLACK)) {
                        setForeground(Color.black);
                    }
                } else {
                    if (!getForeground().equals(KalkulatorANB20.NON_DEFAULT_VALUE_COLOR)) {
                        setForeground(KalkulatorANB20.NON_DEFAULT_VALUE_COLOR);
                    }
                }
                super.paint(g);
            }
        };
    }

    /**
     * Hidden in read-only mode, which makes getUnlimitedCheckBoxSelected and
     * doUnlimitedCheckBoxAction treat it as unselected. Its ActionListener fires on user clicks
     * but not on setSelected, which is why load and updateUnlimitedCheckBox call
     * doUnlimitedCheckBoxAction themselves.
     */
    private JCheckBox getUnlimitedCheckBox() {
        if (unlimitedCheckBox == null) {
            unlimitedCheckBox = new JCheckBox(LeonardoMessages.getString("unlimitiert"));
            if (isReadOnly) {
                unlimitedCheckBox.setVisible(false);
            }
            unlimitedCheckBox.addActionListener(e -> doUnlimitedCheckBoxAction());
        }
        return unlimitedCheckBox;
    }

    /**
     * The box is shown only when the period has a start date that is not before cal2022 and
     * isValid is false. A hidden box gets no listener.
     */
    private JCheckBox getStufenlosCheckBox() {
        if (stufenlosCheckBox == null) {
            stufenlosCheckBox = new JCheckBox(LeonardoMessages.getString("kalkulator.anb20.stufenlos"));
            // Short-circuit order matters here: the null date check comes before before(), and
            // isValid == null comes before isValid is unboxed.
            if (kalkulatorAnb20.getPeriod().getFromDate() == null || kalkulatorAnb20.getPeriod().getFromDate().before(cal2022)
                    || isValid == null || isValid) {
                stufenlosCheckBox.setVisible(false);
            } else {
                stufenlosCheckBox.addItemListener(e -> {
                    // Only in read-only mode does toggling rewrite the threshold, deduction and
                    // max fields with defaults, since the user cannot type them there. In edit
                    // mode typed values stay, and only their colors follow the new defaults.
                    if (isReadOnly && stufenlosCheckBox.isVisible()) {
                        updateStufenlosFields();
                    }
                    // Repainting the dialog reruns every field's paint override, whose default
                    // comparison reads the new stufenlos state.
                    repaint();
                });
            }
        }
        return stufenlosCheckBox;
    }

    /**
     * Resets the three stufenlos-dependent fields to kalkulatorAnb20 defaults and recomputes the
     * result. It reads isSelected directly, and its only caller runs it while the box is visible.
     */
    private void updateStufenlosFields() {
        boolean stufenlos = getStufenlosCheckBox().isSelected();
        Number eintrittsschwelle = kalkulatorAnb20.getDefaultEintrittsschwelleValue(isValid, stufenlos);
        getEintrittsschwelleField().setValue(eintrittsschwelle);
        Number koordinationsabzug = kalkulatorAnb20.getDefaultKoordinationsabzugValue(isValid, stufenlos);
        getKoordinationsabzugField().setValue(koordinationsabzug);
        Number maxVersichertesEinkommen = kalkulatorAnb20.getDefaultMaxVersichertesEinkommenValue(isValid, stufenlos);
        getMaxVersichertesEinkommenField().setValue(maxVersichertesEinkommen);
        updateMassgebendesEinkommen();
    }

    /**
     * Applies the unlimited state to the max field. The field is greyed and uneditable when
     * unlimited is in effect or the dialog is read-only, and editable on white otherwise.
     */
    private void doUnlimitedCheckBoxAction() {
        AnbDataRow anbDataRow = kalkulatorAnb20.getAnbDataRow();
        boolean grey = (unlimitedCheckBox.isVisible() && unlimitedCheckBox.isSelected()) || isReadOnly;
        getMaxVersichertesEinkommenField().setEditable(!grey);
        getMaxVersichertesEinkommenField().setBackground((grey ? LeoColors.RESULTFIELD_COLOR : Color.WHITE));
        if (unlimitedCheckBox.isVisible() && unlimitedCheckBox.isSelected()) {
            // calculateBvLohn applies the cap only when the max field yields a non-null value.
            getMaxVersichertesEinkommenField().setText("");
        } else {
            // Restores the remembered value, or else the data row's maximum. The conditional
            // promotes both branches to long, so setValue receives a Long; for example, no
            // remembered value and a data-row maximum of 88200 passes 88200L.
            getMaxVersichertesEinkommenField().setValue(
                    maxKoordinierterLohnNachReglementValue == null
                            ? Long.valueOf(anbDataRow.getMaximalKoordinierterLohn()).longValue()
                            : maxKoordinierterLohnNachReglementValue.intValue());
        }
        unlimitedCheckBox.setEnabled(true);
        // Recomputing comes last, so the result reflects the max field as just changed.
        updateMassgebendesEinkommen();
    }

    private JLabel getMassgebendesEinkommenLabel() {
        if (massgebendesEinkommenLabel == null) {
            massgebendesEinkommenLabel = new JLabel();
            massgebendesEinkommenLabel.setText(LeonardoMessages.getString("kalkulator.anb20.massgebendesEinkommenLabel"));
        }
        return massgebendesEinkommenLabel;
    }

    /**
     * The result field has no input listener, so a value typed here overrides the result without
     * triggering anything else. Only blank text is refilled on Enter or focus loss.
     */
    private IFIntegerField getMassgebendesEinkommenField() {
        if (massgebendesEinkommenField == null) {
            massgebendesEinkommenField = getMassgebendesEinkommenIFIntegerField();
            massgebendesEinkommenField.setHorizontalAlignment(SwingConstants.RIGHT);
            if (isReadOnly) {
                massgebendesEinkommenField.setEditable(false);
                massgebendesEinkommenField.setBackground(LeoColors.RESULTFIELD_COLOR);
            }
            massgebendesEinkommenField.setColumns(8);

            massgebendesEinkommenField.addActionListener(e -> conditionallyRestoreMassgebendesEinkommen());

            massgebendesEinkommenField.addFocusListener(new FocusListener() {

                @Override
                public void focusGained(FocusEvent e) {
                }

                @Override
                public void focusLost(FocusEvent e) {
                    conditionallyRestoreMassgebendesEinkommen();
                }
            });
        }
        return massgebendesEinkommenField;
    }

    /**
     * Colors black only while the text equals calculateBvLohn of the current income, so a
     * hand-edited result shows NON_DEFAULT_VALUE_COLOR.
     */
    private IFIntegerField getMassgebendesEinkommenIFIntegerField() {
        return new IFIntegerField() {

            @Override
            public void paint(Graphics g) {
                Number val = getEinkommenField().getValue();
                val = calculateBvLohn(val);
                Number fieldValue = null;
                try {
                    fieldValue = Integer.valueOf(KalkulatorANB20.extractDigits(getText()));
                } catch (Exception ex) {
                    ; // ignored
                }
                // Compared through floatValue. With income 60000, threshold 20000, deduction 25000
                // and min 3000, the computed value is 35000: text 35000 shows black and 36000 does
                // not.
                if (fieldValue != null && val != null && fieldValue.floatValue() == val.floatValue()) {
                    if (!getForeground().equals(Color.BLACK)) {
                        setForeground(Color.black);
                    }
                } else {
                    if (!getForeground().equals(KalkulatorANB20.NON_DEFAULT_VALUE_COLOR)) {
                        setForeground(KalkulatorANB20.NON_DEFAULT_VALUE_COLOR);
                    }
                }
                super.paint(g);
            }
        };
    }

    /**
     * Refills a blank result field with the computed value; any non-blank text, including a manual
     * override, is kept.
     */
    private void conditionallyRestoreMassgebendesEinkommen() {
        if (massgebendesEinkommenField.getText().trim().isEmpty()) {
            Number val = getEinkommenField().getValue();
            val = calculateBvLohn(val);
            massgebendesEinkommenField.setValue(val);
        }
    }

    /**
     * Copies the stored values for isValid from kalkulatorAnb20 into the fields, in an order that
     * lets stored values win over the dialog's own reactions.
     */
    private void load() {
        Number einkommen = kalkulatorAnb20.getDetailsEinkommenValue(isValid);
        getEinkommenField().setValue(einkommen);

        // Stufenlos is selected before the three fields it affects, because in read-only mode its
        // item listener resets them to defaults. Setting the stored values afterwards overwrites
        // those defaults.
        getStufenlosCheckBox().setSelected(kalkulatorAnb20.getStufenlosValue(isValid));
        
        Number eintrittsschwelle = kalkulatorAnb20.getEintrittsschwelleValue(isValid);
        getEintrittsschwelleField().setValue(eintrittsschwelle);

        Number koordinationsabzug = kalkulatorAnb20.getKoordinationsabzugValue(isValid);
        getKoordinationsabzugField().setValue(koordinationsabzug);

        Number maxVersichertesEinkommen = kalkulatorAnb20.getMaxVersichertesEinkommenValue(isValid);
        getMaxVersichertesEinkommenField().setValue(maxVersichertesEinkommen);

        Number minVersichertesEinkommen = kalkulatorAnb20.getMinVersichertesEinkommenValue(isValid);
        getMinVersichertesEinkommenField().setValue(minVersichertesEinkommen);

        // setSelected fires no ActionListener, so the greying and clearing of the max field is
        // applied explicitly. When unlimited is not selected nothing is done, and the stored max
        // stays in place.
        boolean unlimitedSelected = kalkulatorAnb20.isUnlimitedCheckBoxSelected(isValid);
        getUnlimitedCheckBox().setSelected(unlimitedSelected);
        if (unlimitedSelected) {
            doUnlimitedCheckBoxAction();
        }

        // Set last, so the stored result overrides the recompute done by doUnlimitedCheckBoxAction
        // or by any listener fired above.
        Number massgebendesEinkommen = kalkulatorAnb20.getMassgebendesEinkommenValue(isValid);
        getMassgebendesEinkommenField().setValue(massgebendesEinkommen);
    }

    /**
     * Shared by every input listener and default-restore path. It always overwrites the result
     * field, including any manual override.
     */
    private void updateMassgebendesEinkommen() {
        Number val = getEinkommenField().getValue();
        val = calculateBvLohn(val);
        getMassgebendesEinkommenField().setValue(val);
    }

    /**
     * Derives the insured wage from the income and the current field values. It returns 0 when
     * income, threshold, deduction or min is null, or when income is below the threshold. It
     * returns the min when income is below deduction plus min. Otherwise it returns income minus
     * deduction, capped at max when max is non-null.
     */
    private Number calculateBvLohn(Number einkommen) {
        if (einkommen == null) {
            return 0;
        }
        Number eintrittsschwelle = getEintrittsschwelleField().getValue();
        if (eintrittsschwelle == null) {
            return 0;
        }
        if (einkommen.longValue() < eintrittsschwelle.longValue()) {
            return 0;
        }

        Number koordinationsabzug = getKoordinationsabzugField().getValue();
        if (koordinationsabzug == null) {
            return 0;
        }
        Number minValue = getMinVersichertesEinkommenField().getValue();
        if (minValue == null) {
            return 0;
        }
        // With threshold 20000, deduction 25000, min 3000 and max 60000: income 15000 gives 0;
        // income 26000 is below 28000 and gives 3000; income 60000 gives 35000; income 100000
        // gives 75000, capped to 60000.
        if (einkommen.longValue() < (koordinationsabzug.longValue() + minValue.longValue())) {
            // Returns the field's own Number, read again from the field, rather than a value built
            // from minValue.
            return getMinVersichertesEinkommenField().getValue();
        }
        // The long difference autoboxes to Long, while the zero returns above autobox to Integer.
        Number val = (einkommen.longValue() - koordinationsabzug.longValue());
        Number maxVersichertesEinkommen = getMaxVersichertesEinkommenField().getValue();
        if (maxVersichertesEinkommen != null && val.longValue() > maxVersichertesEinkommen.longValue()) {
            val = maxVersichertesEinkommen;
        }
        return val;
    }

    /**
     * Reads the live field value. dispose leaves the Swing component state intact, so these
     * getters still work after OK or Cancel has closed the dialog.
     */
    public Number getEintrittsschwelleValue() {
        return getEintrittsschwelleField().getValue();
    }

    public Number getEinkommenValue() {
        return getEinkommenField().getValue();
    }

    public Number getKoordinationsabzugValue() {
        return getKoordinationsabzugField().getValue();
    }

    public Number getMinVersichertesEinkommen() {
        return getMinVersichertesEinkommenField().getValue();
    }

    public Number getMaxVersichertesEinkommen() {
        return getMaxVersichertesEinkommenField().getValue();
    }

    /**
     * A hidden box counts as unselected, so a read-only dialog always reports false.
     */
    public boolean getUnlimitedCheckBoxSelected() {
        return (unlimitedCheckBox.isVisible() && unlimitedCheckBox.isSelected());
    }

    public Number getMassgebendesEinkommenValue() {
        return getMassgebendesEinkommenField().getValue();
    }

    /**
     * Unlike updateEinkommenField, this and the next three update methods do not call
     * updateMassgebendesEinkommen themselves.
     */
    public void updateEintrittsschwelleField(Number value) {
        eintrittsschwelleField.setValue(value);
    }

    public void updateKoordinationsabzugField(Number value) {
        koordinationsabzugField.setValue(value);
    }

    public void updateMaxVersichertesEinkommenField(Number value) {
        maxVersichertesEinkommenField.setValue(value);
    }

    public void updateMinVersichertesEinkommenField(Number value) {
        minVersichertesEinkommenField.setValue(value);
    }

    /**
     * Deselecting only unticks the box, because doUnlimitedCheckBoxAction runs only for true. The
     * max field keeps whatever state it had.
     */
    public void updateUnlimitedCheckBox(boolean selected) {
        unlimitedCheckBox.setSelected(selected);
        if (selected) {
            doUnlimitedCheckBoxAction();
        }
    }

    /**
     * False whenever the box is hidden, matching the flag passed to every default lookup in this
     * class.
     */
    public boolean getStufenlos() {
        return getStufenlosCheckBox().isVisible() && getStufenlosCheckBox().isSelected();
    }

}
