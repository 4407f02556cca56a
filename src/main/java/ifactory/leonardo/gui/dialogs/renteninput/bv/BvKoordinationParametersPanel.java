/*
 * A Swing panel for a coordination limit, offering four mutually exclusive radio-button options,
 * percentage fields for three of them, a yearly amount field and a separate Erheblichkeitsgrenze
 * percentage. Every accepted user change calls back into the owning BvInputRechnerDialog to
 * rebuild or update its coordination data and mark it modified. When the dialog's editable
 * overview table is flagged red, a change first shows a warning, and cancelling restores the
 * previous state. The field currentRadioButton holds the last accepted option, which lets
 * cancelled switches be undone and decides which fields are enabled. The dialog reads
 * getKoordinationLimit for live calculations, while saveData and updateFromPrefs store and restore
 * the inputs as one ordered nine-element list under "bvKoordinationParameters".
 */
package ifactory.leonardo.gui.dialogs.renteninput.bv;

import com.calbetra.leonardo.gui.messages.LeonardoMessages;
import com.calbetra.leonardo.swing.LeoAlert;
import com.calbetra.leonardo.swing.LeoColors;

import ifactory.leonardo.gui.FloatField;
import ifactory.leonardo.gui.IntegerField;
import ifactory.leonardo.model.NamedObject;
import ifactory.leonardo.model.NamedString;
import ifactory.leonardo.model.NamedVector;
import ifactory.leonardo.model.ObjectNotDeclaredError;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.util.ArrayList;
import java.util.List;

import javax.swing.Box;
import javax.swing.ButtonGroup;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.SwingConstants;
import javax.swing.UIManager;

/**
 * The dialog passed in must not be null, because initialize dereferences it right away through
 * isUvg2017Reduction and getWarningIcon.
 */
public class BvKoordinationParametersPanel extends JPanel {
    /**
     * Message keys passed to LeoAlert.showWarning: the plain key is used when a radio option
     * changes, the parameterised one when a field value changes.
     */
    private static final String USER_DATA_OVERRIDE_WARNING = "userDataOverrideWarning";
    private static final String USER_DATA_OVERRIDE_WARNING_WITH_PARAMETER = "userDataOverrideWarningWithParameter";
    /**
     * Default percentages, used both when the fields are created and when resetData restores them.
     */
    private static final int PROZENT_MUTMASSLICHEN_VALIDENEINKOMMENS_BG = 90;
    private static final int PROZENT_MUTMASSLICHEN_ENTGANGENEN_VERDIENST = 90;
    private static final int PROZENT_VERSICHERTEN_VERDIENST = 100;
    private static final int PROZENT_ERHEBLICHKEITSGRENZE = 10;

    private JRadioButton percentValideneinkommenBgRadioButton;
    private FloatField percentValideneinkommenBgField;
    private JRadioButton percentEntgangenenVerdienstRadioButton;
    private FloatField percentEntgangenenVerdienstField;
    private JRadioButton percentVersichertenVerdienstRadioButton;
    private FloatField percentVersichertenVerdienstField;
    private IntegerField versicherterVerdienstProJahrField;
    private JRadioButton keineKoordinationRadioButton;
    private FloatField percentErheblichkeitsgrenzeField;
    private BvInputRechnerDialog rechner;
    /**
     * The option last accepted by this panel, kept apart from the ButtonGroup's selection. The
     * group has already moved to the clicked button by the time a listener runs, so this field is
     * the only record of the previous option, both for undoing a cancelled click and for deciding
     * whether the table must be rebuilt.
     */
    private JRadioButton currentRadioButton;
    private JLabel headerLabel;
    private JLabel uvg2017Label;

    public BvKoordinationParametersPanel(BvInputRechnerDialog rechner) {
        super();
        this.rechner = rechner;
        initialize();
    }

    /**
     * Lays the panel out on a GridBag grid: the header, one row per percentage option with a "%"
     * label, the no-coordination option, the Erheblichkeitsgrenze row and, when present, the UVG
     * 2017 notice. The getters create all four radio buttons and all four option fields here,
     * before enableDisableTheTextFields runs at the end, because that method reads the fields
     * directly and would fail on any that are still null.
     */
    private void initialize() {
        setLayout(new GridBagLayout());
        GridBagConstraints c = new GridBagConstraints();
        c.fill = GridBagConstraints.HORIZONTAL;
        c.anchor = GridBagConstraints.WEST;
        c.gridy = 0;
        c.insets = new Insets(0, 10, 5, 0);
        add(getKoordinationParametersHeaderLabel(), c);

        c.insets = new Insets(0, 10, 5, 0);
        c.gridy++;
        c.gridx = 0;
        add(getPercentValideneinkommenBgRadioButton(), c);
        c.gridx = 1;
        c.insets = new Insets(0, 5, 5, 0);
        add(getPercentValideneinkommenBgField(), c);
        c.gridx = 2;
        c.insets = new Insets(0, 2, 5, 0);
        add(new JLabel("%"), c);

        c.gridx = 0;
        c.gridy++;
        c.insets = new Insets(0, 10, 5, 0);
        add(getPercentEntgangenenVerdienstRadioButton(), c);
        c.gridx = 1;
        c.insets = new Insets(0, 5, 5, 0);
        add(getPercentEntgangenenVerdienstField(), c);
        c.gridx = 2;
        c.insets = new Insets(0, 2, 5, 0);
        add(new JLabel("%"), c);

        c.gridx = 0;
        c.gridy++;
        c.insets = new Insets(0, 10, 5, 0);
        add(getPercentVersichertenVerdienstRadioButton(), c);
        c.gridx = 1;
        c.insets = new Insets(0, 5, 5, 0);
        add(getPercentVersichertenVerdienstField(), c);
        c.gridx = 2;
        c.insets = new Insets(0, 2, 5, 0);
        add(new JLabel("%"), c);

        // The yearly amount field shares the third option's row in columns 3 to 5. A strut in
        // column 6 with weightx 1 takes up any extra width, so the columns keep their left-packed
        // widths.
        c.gridx = 3;
        c.insets = new Insets(0, 30, 5, 0);
        add(new JLabel(LeonardoMessages.getString("BvKoordinationParametersPanel.versicherterVerdienstLabel")), c);
        c.gridx = 4;
        c.insets = new Insets(0, 5, 5, 0);
        add(getVersicherterVerdienstProJahrField(), c);
        c.gridx = 5;
        c.insets = new Insets(0, 2, 5, 0);
        add(new JLabel(LeonardoMessages.getString("BvKoordinationParametersPanel.versicherterVerdienstProJahrLabel")),
                c);
        c.gridx = 6;
        c.weightx = 1;
        add(Box.createHorizontalStrut(5), c);

        // Reset the weight here so that later rows don't also stretch.
        c.weightx = 0;
        c.gridx = 0;
        c.gridy++;
        c.insets = new Insets(0, 10, 5, 0);
        add(getKeineKoordinationRadioButton(), c);

        c.gridx = 0;
        c.gridy++;
        c.insets = new Insets(10, 10, 5, 0);
        add(new JLabel(LeonardoMessages.getString("BvKoordinationParametersPanel.erheblichkeitsgrenzeLabel")), c);
        c.gridx = 1;
        c.insets = new Insets(0, 5, 5, 0);
        add(getPercentErheblichkeitsgrenzeField(), c);
        c.gridx = 2;
        c.insets = new Insets(0, 2, 5, 0);
        add(new JLabel("%"), c);

        // Nur anzeigen bei der 2017er Reduktion
        if (rechner.isUvg2017Reduction()) {
            c.gridx = 0;
            c.gridy++;
            c.insets = new Insets(10, 10, 5, 0);
            // Span all seven columns (0 to 6) so the notice text isn't squeezed into the first
            // column. The label is created only in this case, so uvg2017Label stays null
            // otherwise, and both showHide methods check for that.
            c.gridwidth = 7;
            add(getUvg2017Label(), c);
        }

        ButtonGroup koordinationGroup = new ButtonGroup();
        koordinationGroup.add(getPercentValideneinkommenBgRadioButton());
        koordinationGroup.add(getPercentEntgangenenVerdienstRadioButton());
        koordinationGroup.add(getPercentVersichertenVerdienstRadioButton());
        koordinationGroup.add(getKeineKoordinationRadioButton());
        // setSelected fires no ActionEvent, so the initial selection skips the listeners and none
        // of the dialog callbacks run while the panel is being built.
        getPercentValideneinkommenBgRadioButton().setSelected(true);
        currentRadioButton = getPercentValideneinkommenBgRadioButton();
        enableDisableTheTextFields();
    }

    private JLabel getUvg2017Label() {
        if (uvg2017Label == null) {
            uvg2017Label = new JLabel();
            uvg2017Label.setText(LeonardoMessages.getString("BvKoordinationParametersPanel.uvg2017Warning"));
            uvg2017Label.setIcon(rechner.getWarningIcon());
        }
        return uvg2017Label;
    }

    private JLabel getKoordinationParametersHeaderLabel() {
        if (headerLabel == null) {
            headerLabel = new JLabel(LeonardoMessages.getString("bvKoordinationParametersPanel.headerLabel"));

        }
        return headerLabel;
    }

    /**
     * Unlike the three option percentage fields, this field shows the override warning whenever
     * the table is red, whichever radio option is selected. Its action listener also refreshes the
     * BV values in the coordination table rather than only the limit.
     */
    private FloatField getPercentErheblichkeitsgrenzeField() {
        if (percentErheblichkeitsgrenzeField == null) {
            percentErheblichkeitsgrenzeField = new FloatField(false) {
                public boolean valueReallyChanged() {
                    // The base class reports whether the edit differs from the last model value.
                    // The warning is shown only for a real change.
                    boolean flag = super.valueReallyChanged();

                    if (flag && rechner.isEditableOverviewTableRed()) {
                        final int result =
                                LeoAlert.showWarning(rechner, USER_DATA_OVERRIDE_WARNING_WITH_PARAMETER, "", null);
                        if (result != JOptionPane.OK_OPTION) {
                            // On cancel, put the last model value back into the text and also into
                            // fLastValidValue, so the rejected input isn't kept as the last valid
                            // value. Returning false reports the edit as unchanged. On OK, the red
                            // marking is cleared so that later edits don't warn again.
                            setFieldText(fLastModelValue);
                            fLastValidValue = fLastModelValue;
                            flag = false;
                        } else {
                            rechner.clearRedInEditableOverviewTable();
                        }
                    }
                    return flag;
                }
            };
            percentErheblichkeitsgrenzeField.setColumns(5);
            // Valid range is 0 to 100. With value correction disabled, the field does not adjust
            // out-of-range input on its own.
            percentErheblichkeitsgrenzeField.setValue(PROZENT_ERHEBLICHKEITSGRENZE);
            percentErheblichkeitsgrenzeField.setMinValue(0f);
            percentErheblichkeitsgrenzeField.setMaxValue(100f);
            percentErheblichkeitsgrenzeField.setDisableValueCorrection(true);
            percentErheblichkeitsgrenzeField.addActionListener(e -> {
                rechner.updateBvInKoordinationTable();
                rechner.setModified(true);
            });
        }
        return percentErheblichkeitsgrenzeField;
    }

    private JRadioButton getKeineKoordinationRadioButton() {
        if (keineKoordinationRadioButton == null) {
            keineKoordinationRadioButton =
                    new JRadioButton(LeonardoMessages.getString("BvKoordinationParametersPanel.keineKoordinationRadioButton"));
            // Same protocol as the other three option buttons: a warning if the table is red, and
            // on cancel the group selection returns to currentRadioButton and the method returns
            // with no callbacks. The coordination table is rebuilt only when the panel is leaving
            // the Valideneinkommen option. currentRadioButton is updated before
            // enableDisableTheTextFields because that method reads it.
            keineKoordinationRadioButton.addActionListener(e -> {
                if (rechner.isEditableOverviewTableRed()) {
                    final int result = LeoAlert.showWarning(rechner, USER_DATA_OVERRIDE_WARNING, null, null);
                    if (result != JOptionPane.OK_OPTION) {
                        currentRadioButton.setSelected(true);
                        return;
                    }
                    rechner.clearRedInEditableOverviewTable();
                }

                if (currentRadioButton == percentValideneinkommenBgRadioButton) {
                    rechner.rebuildKoordinationTable();
                }

                currentRadioButton = keineKoordinationRadioButton;
                enableDisableTheTextFields();
                rechner.updateKoordinationsLimit();
                rechner.setModified(true);
            });
        }
        return keineKoordinationRadioButton;
    }

    private IntegerField getVersicherterVerdienstProJahrField() {
        if (versicherterVerdienstProJahrField == null) {
            // Uses the same revert-on-cancel logic as the percentage fields, but warns only while
            // the versicherter Verdienst option is selected, because this amount feeds the limit
            // only for that option.
            versicherterVerdienstProJahrField = new IntegerField(false) {
                public boolean valueReallyChanged() {
                    boolean flag = super.valueReallyChanged();

                    if (flag && getPercentVersichertenVerdienstRadioButton().isSelected() &&
                            rechner.isEditableOverviewTableRed()) {
                        final int result =
                                LeoAlert.showWarning(rechner, USER_DATA_OVERRIDE_WARNING_WITH_PARAMETER, "", null);
                        if (result != JOptionPane.OK_OPTION) {
                            setFieldText(fLastModelValue);
                            fLastValidValue = fLastModelValue;
                            flag = false;
                        } else {
                            rechner.clearRedInEditableOverviewTable();
                        }
                    }
                    return flag;
                }
            };
            versicherterVerdienstProJahrField.setColumns(8);
            versicherterVerdienstProJahrField.setHorizontalAlignment(SwingConstants.RIGHT);
            // Only a lower bound of 0 is set, with no upper bound. The MANDATORY background marks
            // the field as required while it is enabled, and enableDisableTheTextFields swaps it
            // for the inactive colour when the field is disabled.
            versicherterVerdienstProJahrField.setMinValue(0);
            versicherterVerdienstProJahrField.setBackground(LeoColors.MANDATORY);
            versicherterVerdienstProJahrField.setDisableValueCorrection(true);
            // Edits made while another option is selected are kept in the field but don't update
            // the limit or mark the dialog modified.
            versicherterVerdienstProJahrField.addActionListener(e -> {
                if (getPercentVersichertenVerdienstRadioButton().isSelected()) {
                    rechner.updateKoordinationsLimit();
                    rechner.setModified(true);
                }
            });
        }
        return versicherterVerdienstProJahrField;
    }

    private FloatField getPercentVersichertenVerdienstField() {
        if (percentVersichertenVerdienstField == null) {
            // Edits warn and can be reverted only while this field's own option is selected. When
            // the field is disabled through another option, the check is skipped.
            percentVersichertenVerdienstField = new FloatField(false) {
                public boolean valueReallyChanged() {
                    boolean flag = super.valueReallyChanged();

                    if (flag && getPercentVersichertenVerdienstRadioButton().isSelected() &&
                            rechner.isEditableOverviewTableRed()) {
                        final int result =
                                LeoAlert.showWarning(rechner, USER_DATA_OVERRIDE_WARNING_WITH_PARAMETER, "", null);
                        if (result != JOptionPane.OK_OPTION) {
                            setFieldText(fLastModelValue);
                            fLastValidValue = fLastModelValue;
                            flag = false;
                        } else {
                            rechner.clearRedInEditableOverviewTable();
                        }
                    }
                    return flag;
                }
            };
            percentVersichertenVerdienstField.setColumns(5);
            percentVersichertenVerdienstField.setMinValue(0f);
            percentVersichertenVerdienstField.setMaxValue(100f);
            percentVersichertenVerdienstField.setValue(PROZENT_VERSICHERTEN_VERDIENST);
            percentVersichertenVerdienstField.setDisableValueCorrection(true);
            // Recomputes the limit only while this option is active. The value still goes into
            // saveData either way.
            percentVersichertenVerdienstField.addActionListener(e -> {
                if (getPercentVersichertenVerdienstRadioButton().isSelected()) {
                    rechner.updateKoordinationsLimit();
                    rechner.setModified(true);
                }
            });
        }
        return percentVersichertenVerdienstField;
    }

    private JRadioButton getPercentVersichertenVerdienstRadioButton() {
        if (percentVersichertenVerdienstRadioButton == null) {
            percentVersichertenVerdienstRadioButton =
                    new JRadioButton(LeonardoMessages.getString("BvKoordinationParametersPanel.prozentVersichertenVerdienstRadioButton"));
            // If the table is red and the warning is cancelled, the button the ButtonGroup just
            // selected is replaced by the previous one. Returning early leaves currentRadioButton,
            // the enabled fields and the dialog unchanged.
            percentVersichertenVerdienstRadioButton.addActionListener(e -> {
                if (rechner.isEditableOverviewTableRed()) {
                    final int result = LeoAlert.showWarning(rechner, USER_DATA_OVERRIDE_WARNING, null, null);
                    if (result != JOptionPane.OK_OPTION) {
                        currentRadioButton.setSelected(true);
                        return;
                    }
                    rechner.clearRedInEditableOverviewTable();
                }

                // The table is rebuilt only on a switch away from the Valideneinkommen option.
                // Switching among the other three options only updates the limit.
                if (currentRadioButton == percentValideneinkommenBgRadioButton) {
                    rechner.rebuildKoordinationTable();
                }

                currentRadioButton = percentVersichertenVerdienstRadioButton;
                enableDisableTheTextFields();
                rechner.updateKoordinationsLimit();
                rechner.setModified(true);
            });
        }
        return percentVersichertenVerdienstRadioButton;
    }

    private FloatField getPercentEntgangenenVerdienstField() {
        if (percentEntgangenenVerdienstField == null) {
            percentEntgangenenVerdienstField = new FloatField(false) {
                public boolean valueReallyChanged() {
                    boolean flag = super.valueReallyChanged();

                    if (flag && getPercentEntgangenenVerdienstRadioButton().isSelected() &&
                            rechner.isEditableOverviewTableRed()) {
                        final int result =
                                LeoAlert.showWarning(rechner, USER_DATA_OVERRIDE_WARNING_WITH_PARAMETER, "", null);
                        if (result != JOptionPane.OK_OPTION) {
                            setFieldText(fLastModelValue);
                            fLastValidValue = fLastModelValue;
                            flag = false;
                        } else {
                            rechner.clearRedInEditableOverviewTable();
                        }
                    }
                    return flag;
                }
            };
            percentEntgangenenVerdienstField.setColumns(5);
            percentEntgangenenVerdienstField.setMinValue(0f);
            percentEntgangenenVerdienstField.setMaxValue(100f);
            percentEntgangenenVerdienstField.setValue(PROZENT_MUTMASSLICHEN_ENTGANGENEN_VERDIENST);
            percentEntgangenenVerdienstField.setDisableValueCorrection(true);
            percentEntgangenenVerdienstField.addActionListener(e -> {
                if (getPercentEntgangenenVerdienstRadioButton().isSelected()) {
                    rechner.updateKoordinationsLimit();
                    rechner.setModified(true);
                }
            });
        }
        return percentEntgangenenVerdienstField;
    }

    private JRadioButton getPercentEntgangenenVerdienstRadioButton() {
        if (percentEntgangenenVerdienstRadioButton == null) {
            percentEntgangenenVerdienstRadioButton =
                    new JRadioButton(LeonardoMessages.getString("BvKoordinationParametersPanel.prozentEntgangenenVerdienstesRadioButton"));
            // Same flow as the versicherter Verdienst button. Each of the three handlers has its
            // own copy of this logic, so a change to the protocol must be made in all of them.
            percentEntgangenenVerdienstRadioButton.addActionListener(e -> {
                if (rechner.isEditableOverviewTableRed()) {
                    final int result = LeoAlert.showWarning(rechner, USER_DATA_OVERRIDE_WARNING, null, null);
                    if (result != JOptionPane.OK_OPTION) {
                        currentRadioButton.setSelected(true);
                        return;
                    }
                    rechner.clearRedInEditableOverviewTable();
                }

                if (currentRadioButton == percentValideneinkommenBgRadioButton) {
                    rechner.rebuildKoordinationTable();
                }

                currentRadioButton = percentEntgangenenVerdienstRadioButton;
                enableDisableTheTextFields();
                rechner.updateKoordinationsLimit();
                rechner.setModified(true);
            });
        }
        return percentEntgangenenVerdienstRadioButton;
    }

    private FloatField getPercentValideneinkommenBgField() {
        if (percentValideneinkommenBgField == null) {
            // Compares against the field directly rather than through its getter, which works
            // because initialize creates the radio button before this field is ever edited.
            percentValideneinkommenBgField = new FloatField(false) {
                public boolean valueReallyChanged() {
                    boolean flag = super.valueReallyChanged();

                    if (flag && percentValideneinkommenBgRadioButton.isSelected() && rechner.isEditableOverviewTableRed()) {
                        final int result =
                                LeoAlert.showWarning(rechner, USER_DATA_OVERRIDE_WARNING_WITH_PARAMETER, "", null);
                        if (result != JOptionPane.OK_OPTION) {
                            setFieldText(fLastModelValue);
                            fLastValidValue = fLastModelValue;
                            flag = false;
                        } else {
                            rechner.clearRedInEditableOverviewTable();
                        }
                    }
                    return flag;
                }
            };
            percentValideneinkommenBgField.setColumns(5);
            percentValideneinkommenBgField.setValue(PROZENT_MUTMASSLICHEN_VALIDENEINKOMMENS_BG);
            percentValideneinkommenBgField.setMinValue(0f);
            percentValideneinkommenBgField.setMaxValue(100f);
            percentValideneinkommenBgField.setDisableValueCorrection(true);
            percentValideneinkommenBgField.addActionListener(e -> {
                if (getPercentValideneinkommenBgRadioButton().isSelected()) {
                    rechner.updateKoordinationsLimit();
                    rechner.setModified(true);
                }
            });
        }
        return percentValideneinkommenBgField;
    }

    /**
     * Enables only the fields that belong to currentRadioButton. The yearly amount field goes with
     * the percentage of the versicherter Verdienst, and the no-coordination option leaves all four
     * disabled. The background has to be set by hand because the MANDATORY colour set on creation
     * would otherwise stay on a disabled field.
     */
    private void enableDisableTheTextFields() {
        percentValideneinkommenBgField.setEnabled(currentRadioButton == percentValideneinkommenBgRadioButton);
        percentEntgangenenVerdienstField.setEnabled(currentRadioButton == percentEntgangenenVerdienstRadioButton);
        percentVersichertenVerdienstField.setEnabled(currentRadioButton == percentVersichertenVerdienstRadioButton);
        versicherterVerdienstProJahrField.setEnabled(currentRadioButton == percentVersichertenVerdienstRadioButton);
        versicherterVerdienstProJahrField
                .setBackground(versicherterVerdienstProJahrField.isEnabled() ? LeoColors.MANDATORY
                        : UIManager.getColor("TextField.inactiveBackground"));
    }

    private JRadioButton getPercentValideneinkommenBgRadioButton() {
        if (percentValideneinkommenBgRadioButton == null) {
            percentValideneinkommenBgRadioButton =
                    new JRadioButton(LeonardoMessages.getString("BvKoordinationParametersPanel.prozentMutmasslichenValideneinkommen"));
            // This option shows no override warning. The table is rebuilt only when the panel
            // arrives from another option, so clicking the already selected button skips the
            // rebuild but still recomputes the limit and marks the dialog modified.
            percentValideneinkommenBgRadioButton.addActionListener(e -> {
                if (currentRadioButton != percentValideneinkommenBgRadioButton)
                    rechner.rebuildKoordinationTable();

                currentRadioButton = percentValideneinkommenBgRadioButton;
                enableDisableTheTextFields();
                rechner.updateKoordinationsLimit();
                rechner.setModified(true);
            });
        }
        return percentValideneinkommenBgRadioButton;
    }

    /**
     * Returns an integer value representing the Koordinationslimit based on the values in the GUI field. Depending on
     * the state of the radio button the limit is computed either as percentage of the valideneinkommenBg or
     * entgangenenVerdienst or as percentage of the versicherter Verdienst pro Jahr or the limit is Integer.MAX_VALUE.
     * This value should NOT be used to save the value which is computed based on the user input but rather this value
     * should be used in real time computations.
     * 
     * @return Integer
     */
    public Integer getKoordinationLimit(Integer validProJahr, Integer entgangenerVerdienst,
            Integer erzielbaresEinkommen) {
        // Copied into a local variable so that a null can be replaced by 0 without reassigning the
        // parameter.
        Integer erzielbaresEinkommenVar = erzielbaresEinkommen;
        // The options are checked in this order, and the first selected one decides the result.
        // Integer.MAX_VALUE stands for no limit at all.
        if (getKeineKoordinationRadioButton().isSelected()) {
            return Integer.MAX_VALUE;
        } else if (getPercentValideneinkommenBgRadioButton().isSelected()) {
            Float percent = getPercentValideneinkommenBgField().getValue();
            if (percent != null && validProJahr != null) {
                // Prozent vom gesamten Valideneinkommen
                // davon den (voraussichtlichen) Verdienst abziehen (= der Integer-Parameter)

                // check whether not null
                if (erzielbaresEinkommenVar == null) {
                    erzielbaresEinkommenVar = 0;
                }

                // Example: validProJahr 80000 at 90 % gives 72000, and minus an
                // erzielbaresEinkommen of 30000 gives 42000. The result can be negative: an
                // erzielbaresEinkommen of 80000 gives -8000. The arithmetic is done in float and
                // Math.round(float) returns an int.
                return Math.round(validProJahr * percent / 100 - erzielbaresEinkommenVar);
            } else {
                // A null percentage or a null validProJahr gives 0, whereas a null
                // erzielbaresEinkommen only counts as 0.
                return 0;
            }
        } else if (getPercentEntgangenenVerdienstRadioButton().isSelected()) {
            Float percent = getPercentEntgangenenVerdienstField().getValue();
            // Example: an entgangenerVerdienst of 60000 at 90 % gives 54000. The other two
            // parameters are ignored for this option.
            if (percent != null && entgangenerVerdienst != null) {
                // Prozent vom entgangenen Verdienst
                return Math.round(entgangenerVerdienst * percent / 100);
            } else {
                return 0;
            }
        } else if (getPercentVersichertenVerdienstRadioButton().isSelected()) {
            // Prozent vom versicherte Verdienst pro Jahr
            Float percent = getPercentVersichertenVerdienstField().getValue();
            // This option ignores all three parameters and reads the yearly amount from this
            // panel's own field. For example, 50000 at 100 % gives 50000, and an empty field gives
            // 0.
            Integer versicherterVerdienst = getVersicherterVerdienstProJahrField().getValue();
            if (percent != null && versicherterVerdienst != null) {
                return Math.round(versicherterVerdienst * percent / 100);
            } else {
                return 0;
            }
        } else
            return 0;
    }

    /**
     * Reads the current field content on every call, so the value reflects the latest edit.
     */
    public Float getErheblichkeitsgrenzeValue() {
        return getPercentErheblichkeitsgrenzeField().getValue();
    }

    /**
     * Writes the whole state into the dialog's "bvKoordinationParameters" vector as nine entries:
     * the four radio flags in display order, then the three option percentages, the yearly amount
     * and the Erheblichkeitsgrenze. updateFromPrefs reads the entries back by position, so the two
     * methods must keep the same order.
     */
    public void saveData() {
        NamedVector koordinationParametersVec = rechner.getNamedVector("bvKoordinationParameters");
        final List<Object> value = new ArrayList<>();

        value.add(getPercentValideneinkommenBgRadioButton().isSelected());
        value.add(getPercentEntgangenenVerdienstRadioButton().isSelected());
        value.add(getPercentVersichertenVerdienstRadioButton().isSelected());
        value.add(getKeineKoordinationRadioButton().isSelected());
        value.add(getPercentValideneinkommenBgField().getValue());
        value.add(getPercentEntgangenenVerdienstField().getValue());
        value.add(getPercentVersichertenVerdienstField().getValue());
        value.add(getVersicherterVerdienstProJahrField().getValue());
        value.add(getErheblichkeitsgrenzeValue());
        koordinationParametersVec.setValue(value);
    }

    /**
     * Restores the state written by saveData. If the object isn't declared, the exception is
     * swallowed and the panel keeps its current values. The casts and positions assume exactly the
     * list layout produced by saveData.
     */
    public void updateFromPrefs() {
        NamedVector koordinationParametersVec = null;
        try {
            koordinationParametersVec = (NamedVector) rechner.getManager().findObject("bvKoordinationParameters");
        } catch (ObjectNotDeclaredError e) {
        }
        if (koordinationParametersVec != null) {
            int index = 0;
            List<?> value = (List<?>) koordinationParametersVec.getValue();
            // Each flag that is true moves both the ButtonGroup selection and currentRadioButton,
            // so with several true flags the last of them wins. currentRadioButton is set directly
            // here, without the listeners, so no rebuild or modified flag results from a restore.
            getPercentValideneinkommenBgRadioButton().setSelected(((Boolean)value.get(index++)).booleanValue());
            if (getPercentValideneinkommenBgRadioButton().isSelected()) {
                currentRadioButton = getPercentValideneinkommenBgRadioButton();
            }
            
            getPercentEntgangenenVerdienstRadioButton().setSelected(((Boolean)value.get(index++)).booleanValue());
            if (getPercentEntgangenenVerdienstRadioButton().isSelected()) {
                currentRadioButton = getPercentEntgangenenVerdienstRadioButton();
            }
            
            getPercentVersichertenVerdienstRadioButton().setSelected(((Boolean)value.get(index++)).booleanValue());
            if (getPercentVersichertenVerdienstRadioButton().isSelected()) {
                currentRadioButton = getPercentVersichertenVerdienstRadioButton();
            }
            
            getKeineKoordinationRadioButton().setSelected(((Boolean)value.get(index++)).booleanValue());
            if (getKeineKoordinationRadioButton().isSelected()) {
                currentRadioButton = getKeineKoordinationRadioButton();
            }
            
            getPercentValideneinkommenBgField().setValue(value.get(index++));
            getPercentEntgangenenVerdienstField().setValue(value.get(index++));
            getPercentVersichertenVerdienstField().setValue(value.get(index++));
            getVersicherterVerdienstProJahrField().setValue(value.get(index++));
            getPercentErheblichkeitsgrenzeField().setValue(value.get(index));
            
            // Run after both the selection and the values are restored, so that the enabled state
            // matches the restored option.
            enableDisableTheTextFields();
            
            showHideUvg2017LabelFromPrefs();
        }
    }
    
    /**
     * Wird aufgerufen, wenn keine gespeicherten Daten vom BV-Rechner existieren. Die UVG2017 Meldung wird nur
     * gezeigt, wenn kein Objekt "uvgivExported" existiert.
     */
    public void showHideUvg2017LabelOnNoPrefs() {
        // Does nothing when the notice was never created. A missing "uvgivExported" object leaves
        // the variable null, so the notice stays visible unless that object exists.
        if (uvg2017Label != null) {
            NamedObject uvgivExported = null;
            try {
                uvgivExported = rechner.getManager().findObject("uvgivExported");
            } catch (ObjectNotDeclaredError e) {
            }
            
            uvg2017Label.setVisible(uvgivExported == null);
        }
    }
    
    /** 
     * Die Warnung von uvg2017 wird nur vor der Version 16 im Rechner gezeigt.
     */
    private void showHideUvg2017LabelFromPrefs() {
        if (uvg2017Label != null) {
            NamedString wizardVersion = null;
            try {
                // The first two characters of the stored version string are parsed as the major
                // version. For example "16.1" gives 16 and hides the notice, while "15.3" gives 15
                // and shows it. A null version also shows it.
                wizardVersion = (NamedString) rechner.getManager().findObject("bvInputRechnerWizardVersion");
                String version = (String) wizardVersion.getValue();
                boolean isWizardVersionSixteenOrMore = version != null && Integer.parseInt(version.substring(0, 2)) >= 16;
                uvg2017Label.setVisible(!isWizardVersionSixteenOrMore);
            } catch (ObjectNotDeclaredError e) {
                // If no wizard version was stored, the notice is shown.
                uvg2017Label.setVisible(true);
            }
        }
    }

    public void resetData() {
        // Restores the initial state from initialize and sets currentRadioButton before
        // enableDisableTheTextFields, which depends on it. No dialog callback runs and the
        // modified flag is not set.
        getPercentValideneinkommenBgRadioButton().setSelected(true);
        currentRadioButton = getPercentValideneinkommenBgRadioButton();
        enableDisableTheTextFields();
        getPercentEntgangenenVerdienstRadioButton().setSelected(false);
        getPercentVersichertenVerdienstRadioButton().setSelected(false);
        getKeineKoordinationRadioButton().setSelected(false);
        getPercentValideneinkommenBgField().setValue(PROZENT_MUTMASSLICHEN_VALIDENEINKOMMENS_BG);
        getPercentEntgangenenVerdienstField().setValue(PROZENT_MUTMASSLICHEN_ENTGANGENEN_VERDIENST);
        getPercentVersichertenVerdienstField().setValue(PROZENT_VERSICHERTEN_VERDIENST);
        // The cast selects the Float overload of setValue so that the yearly amount field is
        // emptied and has no default value.
        getVersicherterVerdienstProJahrField().setValue((Float)null);
        getPercentErheblichkeitsgrenzeField().setValue(PROZENT_ERHEBLICHKEITSGRENZE);
    }

    /**
     * Reads the radio button field directly. It is never null after construction, because
     * initialize has already created it.
     */
    public boolean isKoordinationLimitPercentValideneinkommen() {
        return percentValideneinkommenBgRadioButton.isSelected();
    }
}
