/*
 * Edits the selected damage period rows through two inputs, each with its own apply button: an
 * integer constant bounded below by minValue, and a float percentage. A button is enabled only
 * when its field parses and a row is selected in either damage periods panel. updateActionButtons
 * recomputes this after every edit, deferred with invokeLater, and on every selection change.
 * Callers register one ActionListener for both buttons, tell the source apart with
 * isConstValueAction or isGlobalModellierungAction, then read getConstValue or
 * getModellierungPercent.
 */
package ifactory.leonardo.gui.panellist;

import com.calbetra.leonardo.gui.messages.LeonardoMessages;
import com.calbetra.leonardo.swing.LeoAlert;
import com.calbetra.util.IFAlert;

import ifactory.leonardo.gui.FloatField;
import ifactory.leonardo.gui.IntegerField;
import ifactory.leonardo.gui.LocaleAttributes;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionListener;
import java.awt.event.FocusEvent;
import java.text.ParseException;

import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;

public class PropagativeIntegerControlPanel
		extends JPanel {
	private JPanel					controlPanel;
	private FloatField				globalModellierungPercentfield;
	private IntegerField			constField;
	/**
	 * Shared by both fields: while true they drop focus events, so the alert taking focus does not
	 * run the fields' own focus handling.
	 */
	private boolean					disableFocusEvents;
	/**
	 * Null means no lower bound is checked.
	 */
	private Integer					minValue;
	private JButton					constValueActionButton;
	private JButton					globalModellierungActionButton;
	private DamagePeriodsPanel		damagePeriodsPanel;
	private DamagePeriodsPanel		secondDamagePeriodsPanel;

	/**
	 * All fields and both buttons are created here and start disabled, so addActionListener can be
	 * called right after construction.
	 */
	public PropagativeIntegerControlPanel(Integer minValue) {
		this.minValue = minValue;
		setLayout(new BorderLayout());
		add(getRadioPanel());
	}

	/**
	 * Both panels must be non-null, since listeners are added to them directly; each call adds
	 * another listener rather than replacing one.
	 */
	public void setDamagePeriodsPanels(
			DamagePeriodsPanel damagePeriodsPanel,
			DamagePeriodsPanel secondDamagePeriodsPanel) {
		this.damagePeriodsPanel = damagePeriodsPanel;
		damagePeriodsPanel.addListSelectionListener(e -> {
			updateActionButtons();
		});
		this.secondDamagePeriodsPanel = secondDamagePeriodsPanel;
		secondDamagePeriodsPanel.addListSelectionListener(e -> {
			updateActionButtons();
		});
	}

	private JPanel getRadioPanel() {
		// Built once; later calls return the same panel.
		if (controlPanel == null) {
			controlPanel = new JPanel(new FlowLayout(FlowLayout.LEFT, 0, 0));

			JLabel constValueLabel = new JLabel(LeonardoMessages
				.getString("propagative.dialog.constantValue"));
			controlPanel.add(constValueLabel);

			controlPanel.add(getIntegerValuePanel());
			
			controlPanel.add(getConstValueActionButton());	
			
			JLabel globalModellierungLabel = new JLabel(LeonardoMessages
					.getString("propagative.dialog.globalModellierung"));
					
					// A 40-pixel gap separates the constant group from the percentage group.
					controlPanel.add(Box.createHorizontalStrut(40)) ;
			controlPanel.add(globalModellierungLabel);
			controlPanel.add(getModellierungPercentPanel());
			controlPanel.add(getGlobalModellierungActionButton());
		}
		return controlPanel;
	}

	private JButton getConstValueActionButton() {
		if (constValueActionButton == null) {
			constValueActionButton = new JButton(
					LeonardoMessages.getString("constValueActionButton"));
			constValueActionButton.setEnabled(false);
		}
		return constValueActionButton;
	}

	private JButton getGlobalModellierungActionButton() {
		if (globalModellierungActionButton == null) {
			globalModellierungActionButton = new JButton(
					LeonardoMessages.getString("globalModellierungActionButton"));
					globalModellierungActionButton.setEnabled(false);
		}
		return globalModellierungActionButton;
	}

	private JPanel getIntegerValuePanel() {
		JPanel panel = new JPanel();
		panel.setLayout(new GridBagLayout());
		panel.setBorder(BorderFactory.createEmptyBorder(0, 6, 6, 6));
		GridBagConstraints constraints = new GridBagConstraints();
		// Row 1 holds a blank label; the field sits in row 2, pulled up 6 pixels by the negative
		// inset.
		constraints.gridx = 1;
		constraints.gridy = 1;
		constraints.anchor = GridBagConstraints.WEST;
		panel.add(new JLabel(" "), constraints);
		constraints.gridy = 2;
		constraints.insets = new Insets(-6, 0, 0, 0);
		constraints.weightx = 1;

		// Swallows focus events while disableFocusEvents is set, and otherwise behaves as a normal
		// IntegerField.
		constField = new IntegerField(false) {
			@Override
			public void processFocusEvent(FocusEvent ev) {
				if (disableFocusEvents) {
					return;
				}
				super.processFocusEvent(ev);
			}
		};
		constField.setHorizontalAlignment(JTextField.RIGHT);
		constField.setMinValue(minValue);
		constField.getDocument().addDocumentListener(
			new DocumentListener() {

				@Override
				public void insertUpdate(DocumentEvent e) {
					try {
						String txt = constField.getText();
						// Example: with minValue 10 and text "7", 7 < 10, so an alert appears and
						// the field reverts to its last valid value.
						int val = LocaleAttributes.parseInteger(txt).intValue();
						if ((minValue != null) && (val < minValue.doubleValue())) {
							// The change is deferred because a Swing document cannot be modified
							// inside its own listener notification.
							SwingUtilities.invokeLater(() -> {
								disableFocusEvents = true;
								LeoAlert.showValueTooSmallAlert(
									constField,
									Integer.toString(minValue));
								disableFocusEvents = false;

								constField.setValue(constField.getLastValidValue());

								updateActionButtons();
							});
						}
						else {
							SwingUtilities.invokeLater(() -> updateActionButtons());
						}
					}
					catch (ParseException p) {
						SwingUtilities.invokeLater(() -> updateActionButtons());
					}
					catch (Exception e1) {
						// Any other failure is logged, and the buttons are not refreshed for this
						// edit.
						IFAlert.logError(e1);
					}
				}

				@Override
				public void removeUpdate(DocumentEvent e) {
					// Deletions skip the minimum check and only refresh button state.
					SwingUtilities.invokeLater(() -> updateActionButtons());
				}

				@Override
				public void changedUpdate(DocumentEvent e) {
				}
			});
		constField.setPreferredSize(new Dimension(80, 20));
		panel.add(constField, constraints);
		return panel;
	}

	private void updateActionButtons() {
		boolean enabled = false;
		// A selection in the first panel is enough; the second panel is consulted only when the
		// first has none, and a null panel counts as no selection.
		boolean hasSelectedRows = ((damagePeriodsPanel != null) && (damagePeriodsPanel
			.getSelectedRows().length > 0));
		if (!hasSelectedRows && (secondDamagePeriodsPanel != null)) {
			hasSelectedRows = (secondDamagePeriodsPanel.getSelectedRows().length > 0);
		}
		String txt = constField.getText().trim();
		try {
			// The parsed number is discarded; only whether parsing succeeds matters.
			LocaleAttributes.parseInteger(txt).intValue();
			enabled = hasSelectedRows;
		}
		catch (ParseException p) {
			// fall through
		}
		catch (Exception e1) {
			// An unexpected exception is logged and the button stays disabled.
			IFAlert.logError(e1);
		}

		constValueActionButton.setEnabled(enabled);

		// Reset so the constant field's result does not carry over to the percentage button.
		enabled = false;
		txt = globalModellierungPercentfield.getText().trim();
		try {
			LocaleAttributes.parseFloat(txt).floatValue();
			enabled = hasSelectedRows;
		}
		catch (ParseException p) {
			// fall through
		}
		catch (Exception e1) {
			IFAlert.logError(e1);
		}

		globalModellierungActionButton.setEnabled(enabled);
	}

	private JPanel getModellierungPercentPanel() {
		JPanel panel = new JPanel();
		panel.setLayout(new GridBagLayout());
		panel.setBorder(BorderFactory.createEmptyBorder(0, 6, 6, 6));
		GridBagConstraints constraints = new GridBagConstraints();
		constraints.gridx = 1;
		constraints.gridy = 1;
		constraints.anchor = GridBagConstraints.WEST;
		panel.add(new JLabel(" "), constraints);
		constraints.gridy = 2;
		constraints.weightx = 1;
		constraints.insets = new Insets(-6, 0, 0, 0);
		globalModellierungPercentfield = new FloatField(false) {
			@Override
			public void processFocusEvent(FocusEvent ev) {
				if (disableFocusEvents) {
					return;
				}
				super.processFocusEvent(ev);
			}
		};
		globalModellierungPercentfield.setHorizontalAlignment(JTextField.RIGHT);
		globalModellierungPercentfield.setPreferredSize(new Dimension(80, 20));
		globalModellierungPercentfield.getDocument()
			.addDocumentListener(new DocumentListener() {
				@Override
				public void insertUpdate(DocumentEvent e) {
					SwingUtilities.invokeLater(() -> updateActionButtons());
				}

				@Override
				public void removeUpdate(DocumentEvent e) {
					SwingUtilities.invokeLater(() -> updateActionButtons());
				}

				@Override
				public void changedUpdate(DocumentEvent e) {
				}
			});

		// The field sits in column 1, with a " %" label beside it in column 2.
		panel.add(globalModellierungPercentfield, constraints);
		constraints.gridx = 2;
		panel.add(new JLabel(" %"), constraints);
		return panel;
	}

	public Integer getConstValue() {
		return constField.getValue();
	}

	public Float getModellierungPercent() {
		return globalModellierungPercentfield.getValue();
	}

	public void addActionListener(ActionListener listener) {
		constValueActionButton.addActionListener(listener);
		globalModellierungActionButton.addActionListener(listener);
	}

	public void clearFields() {
		// The cast only picks a setValue overload for the null argument.
		constField.setValue((Float)null);
		if (globalModellierungPercentfield != null) {
			globalModellierungPercentfield.setValue((Float)null);
		}
	}

	/**
	 * Compares by identity, so only this panel's own button matches.
	 */
	public boolean isConstValueAction(JButton button) {
		return button == this.constValueActionButton;
	}

	public boolean isGlobalModellierungAction(JButton butt) {
		return (butt == this.globalModellierungActionButton);
	}

	/**
	 * Replaces only the first panel; the second panel is unchanged, and a previously set panel
	 * keeps the listener it was given.
	 */
	public void setDamagePeriodsPanel(DamagePeriodsPanel damagePeriodsPanel) {
		this.damagePeriodsPanel = damagePeriodsPanel;
		damagePeriodsPanel.addListSelectionListener(e -> {
			updateActionButtons();
		});
	}
}
