/*
 * Swing panel where the user picks one of three coordination modes and a threshold percentage, and
 * which turns those choices into a coordination limit. Every radio button and field talks to the
 * owning rechner dialog. When its editable overview table is red, they first ask the user to
 * confirm and clear the red. They then call updateKoordinationsLimit or
 * updateBvInKoordinationTable and mark the dialog modified. currentRadioButton remembers the last
 * accepted mode, so a declined switch can be undone and field enablement can follow it. saveData
 * and updateFromPrefs exchange the settings as one seven-element list under
 * "deathBvKoordinationParameters".
 */
package ifactory.leonardo.gui.dialogs.renteninput.bv.death;

import com.calbetra.leonardo.gui.messages.LeonardoMessages;
import com.calbetra.leonardo.swing.LeoAlert;
import com.calbetra.leonardo.swing.LeoColors;

import ifactory.leonardo.gui.FloatField;
import ifactory.leonardo.gui.IntegerField;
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

public class DeathBvKoordinationParametersPanel extends JPanel {
	private static final String USER_DATA_OVERRIDE_WARNING = "userDataOverrideWarning";
	private static final String USER_DATA_OVERRIDE_WARNING_WITH_PARAMETER = "userDataOverrideWarningWithParameter";
	/**
	 * Default percentages: 90 for the lost-earnings mode, 100 for the insured-earnings mode and 10
	 * for the threshold. They are used when the fields are created and again by resetData.
	 */
	private static final int PROZENT_MUTMASSLICHEN_ENTGANGENEN_VERDIENST = 90;
	private static final int PROZENT_VERSICHERTEN_VERDIENST = 100;
	private static final int PROZENT_ERHEBLICHKEITSGRENZE = 10;

	private JRadioButton percentEntgangenenVerdienstRadioButton;
	private FloatField percentEntgangenenVerdienstField;
	private JRadioButton percentVersichertenVerdienstRadioButton;
	private FloatField percentVersichertenVerdienstField;
	private IntegerField versicherterVerdienstProJahrField;
	private JRadioButton keineKoordinationRadioButton;
	private FloatField percentErheblichkeitsgrenzeField;

	private DeathBvInputRechnerDialog rechner;
	/**
	 * Last mode the user confirmed, compared by identity in enableDisableTheTextFields. A radio
	 * listener re-selects it when the user declines the override warning, so it must never be null
	 * once initialize has run.
	 */
	private JRadioButton currentRadioButton;
	private JLabel headerLabel;

	public DeathBvKoordinationParametersPanel(DeathBvInputRechnerDialog rechner) {
		this.rechner = rechner;
		initialize();
	}

	/**
	 * Lays out five grid rows: header, lost-earnings percent, insured percent with the yearly
	 * amount, no coordination, and threshold. Calling the getters here is what creates every
	 * component.
	 */
	private void initialize() {
		this.setLayout(new GridBagLayout());
		GridBagConstraints constraints = new GridBagConstraints();
		constraints.fill = GridBagConstraints.HORIZONTAL;
		constraints.anchor = GridBagConstraints.WEST;
		constraints.gridy = 0;
		constraints.insets = new Insets(0, 10, 5, 0);
		add(getKoordinationParametersHeaderLabel(), constraints);

		constraints.gridx = 0;
		constraints.gridy++;
		constraints.insets = new Insets(0, 10, 5, 0);
		add(getPercentEntgangenenVerdienstRadioButton(), constraints);
		constraints.gridx = 1;
		constraints.insets = new Insets(0, 5, 5, 0);
		add(getPercentEntgangenenVerdienstField(), constraints);
		constraints.gridx = 2;
		constraints.insets = new Insets(0, 2, 5, 0);
		add(new JLabel("%"), constraints); //$NON-NLS-1$

		constraints.gridx = 0;
		constraints.gridy++;
		constraints.insets = new Insets(0, 10, 5, 0);
		add(getPercentVersichertenVerdienstRadioButton(), constraints);
		constraints.gridx = 1;
		constraints.insets = new Insets(0, 5, 5, 0);
		add(getPercentVersichertenVerdienstField(), constraints);
		constraints.gridx = 2;
		constraints.insets = new Insets(0, 2, 5, 0);
		add(new JLabel("%"), constraints); //$NON-NLS-1$

		constraints.gridx = 3;
		constraints.insets = new Insets(0, 30, 5, 0);
		add(new JLabel(LeonardoMessages.getString("BvKoordinationParametersPanel.versicherterVerdienstLabel")), //$NON-NLS-1$
				constraints);
		constraints.gridx = 4;
		constraints.insets = new Insets(0, 5, 5, 0);
		add(getVersicherterVerdienstProJahrField(), constraints);
		constraints.gridx = 5;
		constraints.insets = new Insets(0, 2, 5, 0);
		add(new JLabel(LeonardoMessages.getString("BvKoordinationParametersPanel.versicherterVerdienstProJahrLabel")), //$NON-NLS-1$
				constraints);
		// Column 6 alone gets weightx 1, so its strut soaks up spare width and the other columns
		// stay packed to the left. Weightx is reset to 0 so later cells don't stretch.
		constraints.gridx = 6;
		constraints.weightx = 1.0;
		add(Box.createHorizontalStrut(5), constraints);
		constraints.weightx = 0.;

		constraints.gridx = 0;
		constraints.gridy++;
		constraints.insets = new Insets(0, 10, 5, 0);
		add(getKeineKoordinationRadioButton(), constraints);

		constraints.gridx = 0;
		constraints.gridy++;
		// The top inset of 10 sets the threshold row apart from the three mode rows above it.
		constraints.insets = new Insets(10, 10, 5, 0);
		add(new JLabel(LeonardoMessages.getString("BvKoordinationParametersPanel.erheblichkeitsgrenzeLabel")), //$NON-NLS-1$
				constraints);
		constraints.gridx = 1;
		constraints.insets = new Insets(0, 5, 5, 0);
		add(getPercentErheblichkeitsgrenzeField(), constraints);
		constraints.gridx = 2;
		constraints.insets = new Insets(0, 2, 5, 0);
		add(new JLabel("%"), constraints); //$NON-NLS-1$

		// The group lets only one of the three modes be selected at a time.
		ButtonGroup koordinationGroup = new ButtonGroup();
		koordinationGroup.add(getPercentEntgangenenVerdienstRadioButton());
		koordinationGroup.add(getPercentVersichertenVerdienstRadioButton());
		koordinationGroup.add(getKeineKoordinationRadioButton());

		// setSelected fires no ActionEvent, so no override warning runs here. That is also why
		// currentRadioButton has to be set by hand.
		getPercentEntgangenenVerdienstRadioButton().setSelected(true);
		currentRadioButton = getPercentEntgangenenVerdienstRadioButton();
		// Must come after all getters above, because enableDisableTheTextFields reads the fields
		// directly and would throw a NullPointerException on any that were not yet created.
		enableDisableTheTextFields();
	}

	private JLabel getKoordinationParametersHeaderLabel() {
		if(headerLabel == null) {
			headerLabel = new JLabel(LeonardoMessages.getString("bvKoordinationParametersPanel.headerLabel")); //$NON-NLS-1$
		}
		return headerLabel;
	}

	private FloatField getPercentErheblichkeitsgrenzeField() {
		if(percentErheblichkeitsgrenzeField == null) {
			// Accepts a changed value only after confirmation when the overview table is red. Any
			// answer other than 0 puts fLastModelValue back into both the text and fLastValidValue
			// and returns false, so the rejected entry does not become the new baseline. Unlike
			// the other fields, this one warns whatever mode is selected, since the threshold
			// applies in every mode.
			percentErheblichkeitsgrenzeField = new FloatField(false) {
				@Override
				public boolean valueReallyChanged() {
					boolean result = super.valueReallyChanged();
					if(result) {
						if(rechner.isEditableOverviewTableRed()) {
							int userResult = LeoAlert.showWarning(rechner, USER_DATA_OVERRIDE_WARNING_WITH_PARAMETER,
									"", null); //$NON-NLS-1$
							if(userResult != 0) {
								setFieldText(fLastModelValue);
								fLastValidValue = fLastModelValue;
								result = false;
							}
							else {
								rechner.clearRedInEditableOverviewTable();
							}
						}
					}
					return result;
				}
			};

			percentErheblichkeitsgrenzeField.setColumns(5);
			percentErheblichkeitsgrenzeField.setValue(PROZENT_ERHEBLICHKEITSGRENZE);
			percentErheblichkeitsgrenzeField.setMinValue(0f);
			percentErheblichkeitsgrenzeField.setMaxValue(100f);
			// ignore user, if out of range
			percentErheblichkeitsgrenzeField.setDisableValueCorrection(true);
			// A threshold change refreshes the BV values in the coordination table, not the
			// coordination limit.
			percentErheblichkeitsgrenzeField.addActionListener(e -> {
				rechner.updateBvInKoordinationTable();
				rechner.setModified(true);
			});
		}
		return percentErheblichkeitsgrenzeField;
	}

	private JRadioButton getKeineKoordinationRadioButton() {
		if(keineKoordinationRadioButton == null) {
			keineKoordinationRadioButton = new JRadioButton(
					LeonardoMessages.getString("BvKoordinationParametersPanel.keineKoordinationRadioButton")); //$NON-NLS-1$

			// The button group has already switched the selection when this listener runs. On a
			// declined warning, re-selecting currentRadioButton restores the previous mode, and
			// the early return skips the update. Because JOptionPane.OK_OPTION is 0, this test
			// matches the `!= 0` checks in the fields.
			keineKoordinationRadioButton.addActionListener(e -> {
				if(rechner.isEditableOverviewTableRed()) {
					int result = LeoAlert.showWarning(rechner, USER_DATA_OVERRIDE_WARNING, null, null);
					// not ok, reselect old
					if(result != JOptionPane.OK_OPTION) {
						currentRadioButton.setSelected(true);
						return;
					}
					rechner.clearRedInEditableOverviewTable();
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
		if(versicherterVerdienstProJahrField == null) {
			// Same confirm-or-revert logic as the threshold field. It warns only while the
			// insured-earnings mode is selected, because only then does this amount feed the
			// limit.
			versicherterVerdienstProJahrField = new IntegerField(false) {
				@Override
				public boolean valueReallyChanged() {
					boolean result = super.valueReallyChanged();
					if(result) {
						if(getPercentVersichertenVerdienstRadioButton().isSelected()
								&& rechner.isEditableOverviewTableRed()) {
							int userResult = LeoAlert.showWarning(rechner, USER_DATA_OVERRIDE_WARNING_WITH_PARAMETER,
									"", null); //$NON-NLS-1$
							if(userResult != 0) {
								setFieldText(fLastModelValue);
								fLastValidValue = fLastModelValue;
								result = false;
							}
							else {
								rechner.clearRedInEditableOverviewTable();
							}
						}
					}
					return result;
				}
			};
			versicherterVerdienstProJahrField.setColumns(8);
			versicherterVerdienstProJahrField.setHorizontalAlignment(SwingConstants.RIGHT);
			versicherterVerdienstProJahrField.setMinValue(0);
			// Starts with the mandatory colour, and enableDisableTheTextFields swaps it for the
			// inactive colour whenever the field is disabled.
			versicherterVerdienstProJahrField.setBackground(LeoColors.MANDATORY);
			// ignore user, if out of range
			versicherterVerdienstProJahrField.setDisableValueCorrection(true);
			// In any other mode the entered amount is kept but has no effect until the
			// insured-earnings mode is chosen.
			versicherterVerdienstProJahrField.addActionListener(e -> {
				if(getPercentVersichertenVerdienstRadioButton().isSelected()) {
					rechner.updateKoordinationsLimit();
					rechner.setModified(true);
				}
			});
		}
		return versicherterVerdienstProJahrField;
	}

	private FloatField getPercentVersichertenVerdienstField() {
		if(percentVersichertenVerdienstField == null) {
			// Confirm-or-revert on change, active only while the insured-earnings mode is
			// selected.
			percentVersichertenVerdienstField = new FloatField(false) {
				@Override
				public boolean valueReallyChanged() {
					boolean result = super.valueReallyChanged();
					if(result) {
						if(getPercentVersichertenVerdienstRadioButton().isSelected()
								&& rechner.isEditableOverviewTableRed()) {
							int userResult = LeoAlert.showWarning(rechner, USER_DATA_OVERRIDE_WARNING_WITH_PARAMETER,
									"", null); //$NON-NLS-1$
							if(userResult != 0) {
								setFieldText(fLastModelValue);
								fLastValidValue = fLastModelValue;
								result = false;
							}
							else {
								rechner.clearRedInEditableOverviewTable();
							}
						}
					}
					return result;
				}
			};

			percentVersichertenVerdienstField.setColumns(5);
			percentVersichertenVerdienstField.setMinValue(0f);
			percentVersichertenVerdienstField.setMaxValue(100f);
			percentVersichertenVerdienstField.setValue(PROZENT_VERSICHERTEN_VERDIENST);
			// ignore user, if out of range
			percentVersichertenVerdienstField.setDisableValueCorrection(true);
			percentVersichertenVerdienstField.addActionListener(e -> {
				if(getPercentVersichertenVerdienstRadioButton().isSelected()) {
					rechner.updateKoordinationsLimit();
					rechner.setModified(true);
				}
			});
		}
		return percentVersichertenVerdienstField;
	}

	private JRadioButton getPercentVersichertenVerdienstRadioButton() {
		if(percentVersichertenVerdienstRadioButton == null) {
			percentVersichertenVerdienstRadioButton = new JRadioButton(
					LeonardoMessages.getString("BvKoordinationParametersPanel.prozentVersichertenVerdienstRadioButton")); //$NON-NLS-1$
			// Same accept-or-revert flow as the no-coordination button, with this button becoming
			// the current mode.
			percentVersichertenVerdienstRadioButton.addActionListener(e -> {
				if(rechner.isEditableOverviewTableRed()) {
					int result = LeoAlert.showWarning(rechner, USER_DATA_OVERRIDE_WARNING, null, null);
					// not ok, reselect old
					if(result != JOptionPane.OK_OPTION) {
						currentRadioButton.setSelected(true);
						return;
					}
					rechner.clearRedInEditableOverviewTable();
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
		if(percentEntgangenenVerdienstField == null) {
			// Confirm-or-revert on change, active only while the lost-earnings mode is selected.
			percentEntgangenenVerdienstField = new FloatField(false) {
				@Override
				public boolean valueReallyChanged() {
					boolean result = super.valueReallyChanged();
					if(result) {
						if(getPercentEntgangenenVerdienstRadioButton().isSelected()
								&& rechner.isEditableOverviewTableRed()) {
							int userResult = LeoAlert.showWarning(rechner, USER_DATA_OVERRIDE_WARNING_WITH_PARAMETER,
									"", null); //$NON-NLS-1$
							if(userResult != 0) {
								setFieldText(fLastModelValue);
								fLastValidValue = fLastModelValue;
								result = false;
							}
							else {
								rechner.clearRedInEditableOverviewTable();
							}
						}
					}
					return result;
				}
			};

			percentEntgangenenVerdienstField.setColumns(5);
			percentEntgangenenVerdienstField.setMinValue(0f);
			percentEntgangenenVerdienstField.setMaxValue(100f);
			percentEntgangenenVerdienstField.setValue(PROZENT_MUTMASSLICHEN_ENTGANGENEN_VERDIENST);
			// ignore user, if out of range
			percentEntgangenenVerdienstField.setDisableValueCorrection(true);
			percentEntgangenenVerdienstField.addActionListener(e -> {
				if(getPercentEntgangenenVerdienstRadioButton().isSelected()) {
					rechner.updateKoordinationsLimit();
					rechner.setModified(true);
				}
			});
		}
		return percentEntgangenenVerdienstField;
	}

	private JRadioButton getPercentEntgangenenVerdienstRadioButton() {
		if(percentEntgangenenVerdienstRadioButton == null) {
			percentEntgangenenVerdienstRadioButton = new JRadioButton(
					LeonardoMessages.getString("BvKoordinationParametersPanel.prozentEntgangenenVerdienstesRadioButton")); //$NON-NLS-1$
			// Same accept-or-revert flow as the no-coordination button. This mode is the initial
			// selection set in initialize.
			percentEntgangenenVerdienstRadioButton.addActionListener(e -> {
				if(rechner.isEditableOverviewTableRed()) {
					int result = LeoAlert.showWarning(rechner, USER_DATA_OVERRIDE_WARNING, null, null);
					// not ok, reselect old
					if(result != JOptionPane.OK_OPTION) {
						currentRadioButton.setSelected(true);
						return;
					}
					rechner.clearRedInEditableOverviewTable();
				}
				currentRadioButton = percentEntgangenenVerdienstRadioButton;
				enableDisableTheTextFields();
				rechner.updateKoordinationsLimit();
				rechner.setModified(true);
			});

		}
		return percentEntgangenenVerdienstRadioButton;
	}

	/**
	 * Works out the enabled state from currentRadioButton alone. Each percent field is live only
	 * in its own mode, and the yearly amount follows the insured percent. No coordination disables
	 * all three, while the threshold field is never touched and stays enabled.
	 */
	private void enableDisableTheTextFields() {
		percentEntgangenenVerdienstField.setEnabled(currentRadioButton == percentEntgangenenVerdienstRadioButton);
		percentVersichertenVerdienstField.setEnabled(currentRadioButton == percentVersichertenVerdienstRadioButton);
		versicherterVerdienstProJahrField.setEnabled(currentRadioButton == percentVersichertenVerdienstRadioButton);
		versicherterVerdienstProJahrField.setBackground(versicherterVerdienstProJahrField.isEnabled() ? LeoColors.MANDATORY
				: UIManager.getColor("TextField.inactiveBackground")); //$NON-NLS-1$
	}

	/**
	 * Turns the selected mode into an integer limit, rounded by Math.round on a float. No
	 * coordination returns Integer.MAX_VALUE so that no amount is ever capped. A missing percent
	 * or base amount gives 0, as does having no mode selected.
	 */
	public Integer getKoordinationLimit(Integer mutmasslichVerdienst) {
		if(getKeineKoordinationRadioButton().isSelected()) {
			return Integer.MAX_VALUE;
		}

		if(getPercentEntgangenenVerdienstRadioButton().isSelected()) {
			Float percent = getPercentEntgangenenVerdienstField().getValue();
			if(percent != null && mutmasslichVerdienst != null) {
				// Example: mutmasslichVerdienst 80000 at 90 percent gives round(80000 * 90 / 100)
				// = 72000.
				return Math.round(mutmasslichVerdienst * percent / 100f);
			}
			else {
				return 0;
			}
		}
		if(getPercentVersichertenVerdienstRadioButton().isSelected()) {
			Float percent = getPercentVersichertenVerdienstField().getValue();
			Integer versicherterVerdienst = getVersicherterVerdienstProJahrField().getValue();

			if(percent != null && versicherterVerdienst != null) {
				// Example: a yearly amount of 60000 at the default 100 percent gives 60000, and at
				// 75 percent gives 45000.
				return Math.round(versicherterVerdienst * percent / 100f);
			}
			else {
				return 0;
			}
		}
		else {
			return 0;
		}

	}

	/**
	 * Returns the threshold percentage as held in its field, in the same form saveData stores it.
	 */
	public Float getErheblichkeitsgrenzeValue() {
		return getPercentErheblichkeitsgrenzeField().getValue();
	}

	/**
	 * Element order is fixed: the three mode flags, lost-earnings percent, insured percent, yearly
	 * amount, then threshold. updateFromPrefs reads back by the same positions, so reordering
	 * either method breaks the other.
	 */
	public void saveData() {
		NamedVector koordinationParametersVec = rechner.getNamedVector("deathBvKoordinationParameters"); //$NON-NLS-1$
		List<Object> value = new ArrayList<>();
		value.add(getPercentEntgangenenVerdienstRadioButton().isSelected());
		value.add(getPercentVersichertenVerdienstRadioButton().isSelected());
		value.add(getKeineKoordinationRadioButton().isSelected());
		value.add(getPercentEntgangenenVerdienstField().getValue());
		value.add(getPercentVersichertenVerdienstField().getValue());
		value.add(getVersicherterVerdienstProJahrField().getValue());
		value.add(getErheblichkeitsgrenzeValue());
		koordinationParametersVec.setValue(value);
	}

	public void updateFromPrefs() {
		NamedVector koordinationParametersVec = null;
		try {
			// The lookup goes through the manager, and a missing entry raises
			// ObjectNotDeclaredError rather than returning null.
			koordinationParametersVec = (NamedVector)rechner.getManager().findObject("deathBvKoordinationParameters"); //$NON-NLS-1$
		}
		catch(ObjectNotDeclaredError e) {
			// not in prefs: keep the current values
		}

		if(koordinationParametersVec != null) {
			List<?> value = (List<?>)koordinationParametersVec
					.getValue();
			int index = 0;
			// setSelected fires no action listeners, so restoring the settings shows no warning
			// and does not recompute the limit. currentRadioButton is updated by hand after each
			// flag, and if no flag is true it keeps its earlier value.
			getPercentEntgangenenVerdienstRadioButton().setSelected(((Boolean)value.get(index++)).booleanValue());
			if(getPercentEntgangenenVerdienstRadioButton().isSelected()) {
				currentRadioButton = getPercentEntgangenenVerdienstRadioButton();
			}
			getPercentVersichertenVerdienstRadioButton().setSelected(((Boolean)value.get(index++)).booleanValue());
			if(getPercentVersichertenVerdienstRadioButton().isSelected()) {
				currentRadioButton = getPercentVersichertenVerdienstRadioButton();
			}
			getKeineKoordinationRadioButton().setSelected(((Boolean)value.get(index++)).booleanValue());
			if(getKeineKoordinationRadioButton().isSelected()) {
				currentRadioButton = getKeineKoordinationRadioButton();
			}
			getPercentEntgangenenVerdienstField().setValue(value.get(index++));
			getPercentVersichertenVerdienstField().setValue(value.get(index++));
			getVersicherterVerdienstProJahrField().setValue(value.get(index++));
			// This is the last of the seven positions, so the index is not advanced.
			getPercentErheblichkeitsgrenzeField().setValue(value.get(index));
			// Syncs field enablement with the restored mode.
			enableDisableTheTextFields();
		}
	}

	/**
	 * Puts the numeric defaults back and empties the yearly amount. It does not change
	 * currentRadioButton or field enablement, and it does not notify rechner.
	 */
	public void resetData() {
		getPercentEntgangenenVerdienstRadioButton().setSelected(false);
		getPercentVersichertenVerdienstRadioButton().setSelected(false);
		getKeineKoordinationRadioButton().setSelected(false);
		getPercentEntgangenenVerdienstField().setValue(PROZENT_MUTMASSLICHEN_ENTGANGENEN_VERDIENST);
		getPercentVersichertenVerdienstField().setValue(PROZENT_VERSICHERTEN_VERDIENST);
		// The cast picks the Float overload of setValue for the null, which empties the field.
		getVersicherterVerdienstProJahrField().setValue((Float)null);
		getPercentErheblichkeitsgrenzeField().setValue(PROZENT_ERHEBLICHKEITSGRENZE);
	}
}
