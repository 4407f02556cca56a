/*
 * Runs a modal dialog that edits one TimelinePeriod: its start value, its end value, the ratio
 * between the two, the average yearly growth in percent and a curve form. The four number fields
 * stay consistent. Editing start, end, factor or percent recomputes the others in the working
 * fields, using calcAveragePercent and calcEndValue for the compound-growth math. updateFromPrefs
 * loads the period into those fields and is the only place the field and button listeners are
 * attached; disconnectFromModel detaches them. The OK command writes the fields back through
 * updatePeriod and can pass the end value on as the next period's start value. A context menu can
 * print the dialog's content pane.
 */
package ifactory.leonardo.gui.masks.input;

import com.calbetra.leonardo.gui.messages.InputMessages;
import com.calbetra.leonardo.gui.messages.LeonardoMessages;
import com.calbetra.leonardo.swing.LeoAlert;
import com.calbetra.swing.IFHelp;
import com.calbetra.util.CursorHelper;

import ifactory.leonardo.gui.FloatField;
import ifactory.leonardo.gui.ObjectSpaceDialog;
import ifactory.leonardo.gui.ObjectSpacePanel;
import ifactory.leonardo.gui.PeriodDatesPanel;
import ifactory.leonardo.gui.dialogs.WizardContextMenuCreator;
import ifactory.leonardo.model.Images;
import ifactory.leonardo.model.PeriodalTimeline;
import ifactory.leonardo.model.TimelinePeriod;
import ifactory.printing.PrintHandler;
import ifactory.printing.PrintReport;
import ifactory.printing.PrinterObjectContainer;
import ifactory.printing.ReportPrinter;
import ifactory.printing.ReportPrinterException;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.FlowLayout;
import java.awt.Frame;
import java.awt.GridBagConstraints;
import java.awt.event.ActionListener;
import java.util.ArrayList;
import java.util.List;

import javax.help.CSH;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JPanel;
import javax.swing.JPopupMenu;

public class FloatModellierung extends ObjectSpaceDialog implements
		ActionListener {
	private javax.swing.JPanel ivjEckpukteEinkommenModPanel = null;
	private javax.swing.JPanel ivjJDialogContentPane = null;
	private javax.swing.JPanel ivjVerlaufEinkommenModPanel = null;
	private javax.swing.JLabel ivjJLabel4 = null;
	private javax.swing.JLabel ivjJLabel5 = null;
	private javax.swing.JPanel ivjEckpukteEinkommenVerhaeltnisModPanel = null;
	private javax.swing.JLabel ivjJLabel6 = null;
	private javax.swing.JLabel ivjJLabel7 = null;
	private javax.swing.JRadioButton ivjJRadioButton1 = null;
	private javax.swing.JRadioButton ivjJRadioButton2 = null;
	private javax.swing.JLabel ivjJLabel8 = null;
	private javax.swing.JLabel ivjJLabel9 = null;
	private javax.swing.JLabel ivjJLabelExponential = null;
	private com.calbetra.swing.IFTextArea ivjJTextArea1 = null;
	private com.calbetra.swing.IFTextArea ivjJTextArea2 = null;
	private com.calbetra.swing.IFTextArea ivjJTextAreaExponential = null;
	private ifactory.leonardo.gui.FloatField ivjAveragePercent = null;
	private com.calbetra.swing.IFButton ivjCancelButton = null;
	private ifactory.leonardo.gui.RadioPanel ivjCurveForm = null;
	private ifactory.leonardo.gui.FloatField ivjEndValue = null;
	private ifactory.leonardo.gui.FloatField ivjFactor = null;
	private com.calbetra.swing.IFButton ivjOKButton = null;
	private ifactory.leonardo.gui.FloatField ivjStartValue = null;

	/**
	 * The period being edited; every calculation reads its dates and year count, and OK writes the
	 * results back into it.
	 */
	private TimelinePeriod fPeriod;

	/**
	 * Working copies of the period's values; the field handlers change only these and the widgets,
	 * and the period changes only in updatePeriod.
	 */
	private Float fStartValue;
	private Float fEndValue;
	private Float fFactor;
	private Float fAveragePercent;
	/**
	 * Index of the selected curve-form radio button, taken from and stored back to the period
	 * unchanged.
	 */
	private int fCurveForm;
	private javax.swing.JPanel ivjJPanel1 = null;
	private javax.swing.JPanel ivjJPanel4 = null;
	private JPanel modellierungPolicyPanel;
	private JCheckBox modellierungPolicyButton;
	private JCheckBox propagateEndValuePolicyButton;
	private JPanel buttonPanel;


	private javax.swing.JRadioButton ivjJRadioButtonExponential = null;
	private PeriodDatesPanel periodDatesPanel;
	private transient WizardContextMenuCreator wizardContextMenuCreator;
	private JButton furtherOptionsButton;

	public FloatModellierung() {
		super();
		initialize();
	}

	/**
	 * The period is assigned before initialize because initialize reads fPeriod.getManager() to
	 * build the context menu.
	 */
	public FloatModellierung(Frame owner, TimelinePeriod period) {
		super(owner);
		fPeriod = period;
		initialize();
		center(owner);
	}

	@Override
	public void actionPerformed(java.awt.event.ActionEvent ev) {
		// Dispatch is by the identity of the event source, so each getter must return the same
		// cached widget it registered in updateFromPrefs.
		Object lSource = ev.getSource();
		if (lSource == getStartValue()) {
			startValueChanged();
		} else if (lSource == getEndValue()) {
			// True makes endValueChanged read the typed value from the field instead of using
			// fEndValue as it stands.
			endValueChanged(true);
		} else if (lSource == getFactor()) {
			factorChanged();
		} else if (lSource == getAveragePercent()) {
			percentageChanged();
		} else if (lSource == getCurveForm()) {
			curveFormChanged();
		}
	}

	// Average yearly growth in percent that leads from the start to the end value
	public Float calcAveragePercent(float startValue, float endValue) {
		if (!fPeriod.datesValid())
			return null;
		if (startValue == 0.0f)
			return null;
		int lYearCount = fPeriod.getYearCount() - 1;
		if (lYearCount <= 0)
			return Float.valueOf(0.0f);
		// The ratio endValue / startValue is computed in float before it widens to double for log
		// and exp.
		return Float.valueOf((float) ((Math.exp(Math.log(endValue / startValue)
				/ lYearCount) - 1.0) * 100.0));
	}

	// End value reached from the start value with the given yearly growth in percent
	public Float calcEndValue(float startValue, float averagePercent) {
		if (!fPeriod.datesValid())
			return null;
		int lYearCount = fPeriod.getYearCount() - 1;
		if (lYearCount <= 0) {
			return Float.valueOf(startValue);
		} else {
			return Float.valueOf((float) (startValue * Math.exp(lYearCount
					* Math.log(1.0f + averagePercent / 100.0f))));
		}
	}

	/**
	 * Only the index is recorded; the period receives it when updatePeriod runs.
	 */
	public void curveFormChanged() {
		fCurveForm = getCurveForm().getSelectedIndex();

	}

	@Override
	public void disconnectFromModel() {
		// Removes exactly the listeners updateFromPrefs added, so a reconnect does not register
		// them twice.
		getStartValue().removeActionListener(this);
		getEndValue().removeActionListener(this);
		getFactor().removeActionListener(this);
		getAveragePercent().removeActionListener(this);
		getCurveForm().removeActionListener(this);

		// OK and Cancel were wired to the inherited controller, which routes their action commands
		// into processCommand.
		getCancelButton().removeActionListener(fController);
		getOKButton().removeActionListener(fController);

		super.disconnectFromModel();
	}

	/**
	 * Recomputes the factor and percent from the current start and end values. Example: start 100,
	 * end 150 gives factor 1.5. If either value is null, the other fields keep their previous
	 * contents.
	 */
	public void endValueChanged(boolean readFromField) {
		if (readFromField) {
			Float lEndValue = getEndValue().getValue();
			if (lEndValue == null) {
				fEndValue = null;
			} else {
				fEndValue = lEndValue;
			}
			// Writing the value back makes the field show the parsed value, or an empty field when
			// the input gave null.
			getEndValue().setValue(fEndValue);
		}
		if (fStartValue == null || fEndValue == null) {
			return;
		}
		// A zero start cannot form a ratio, so the factor is cleared instead of being divided by
		// zero; calcAveragePercent also returns null in that case.
		if (fStartValue.floatValue() == 0.0f) {
			fFactor = null;
		} else {
			fFactor = Float.valueOf(fEndValue / fStartValue);
		}
		getFactor().setValue(fFactor);

		// The percent depends on the period's dates as well as on the values, so it can be null
		// here even when both values are set.
		fAveragePercent = calcAveragePercent(fStartValue, fEndValue);
		getAveragePercent().setValue(fAveragePercent);
	}

	/**
	 * Derives the end value as start times factor, then recomputes the percent from that end
	 * value. Example: start 200, factor 1.25 gives end 250.
	 */
	public void factorChanged() {
		fFactor = getFactor().getValue();
		getFactor().setValue(fFactor);

		// With no factor or no start, the end value and percent stay as they were.
		if (fFactor == null || fStartValue == null) {
			return;
		}
		fEndValue = Float.valueOf(fStartValue.floatValue()
				* fFactor.floatValue());

		getEndValue().setValue(fEndValue);

		fAveragePercent = calcAveragePercent(fStartValue, fEndValue);
		getAveragePercent().setValue(fAveragePercent);
	}

	/**
	 * The average-percent field is created lazily, like every widget getter here, and cached so
	 * that later calls and listener identity checks all see one instance.
	 */
	private ifactory.leonardo.gui.FloatField getAveragePercent() {
		if (ivjAveragePercent == null) {
			ivjAveragePercent = new FloatField(false);
			ivjAveragePercent.setName("AveragePercent");
			ivjAveragePercent.setHorizontalAlignment(javax.swing.JTextField.RIGHT);
			ivjAveragePercent.setColumns(8);
		}
		return ivjAveragePercent;
	}

	private com.calbetra.swing.IFButton getCancelButton() {
		if (ivjCancelButton == null) {
			ivjCancelButton = new com.calbetra.swing.IFButton();
			ivjCancelButton.setName("CancelButton");
			ivjCancelButton.setText(InputMessages
					.getString("Einkommen.Modelierung.Dialog.Button.Abbrechen"));
			// The "CANCEL" command is not handled locally; processCommand passes it on to the
			// superclass.
			ivjCancelButton.setActionCommand("CANCEL");
		}
		return ivjCancelButton;
	}

	/**
	 * Builds the curve-form radio group. Each row pairs a radio button with an icon label in the
	 * same grid cell. The 17-pixel left inset moves the icon past the button's blank text, so the
	 * button and its picture appear side by side.
	 */
	private ifactory.leonardo.gui.RadioPanel getCurveForm() {
		if (ivjCurveForm == null) {
			ivjCurveForm = new ifactory.leonardo.gui.RadioPanel();
			ivjCurveForm.setName("CurveForm");
			ivjCurveForm.setLayout(new java.awt.GridBagLayout());

			java.awt.GridBagConstraints constraintsJRadioButton1 = new GridBagConstraints();
			constraintsJRadioButton1.gridx = 1;
			constraintsJRadioButton1.gridy = 1;
			constraintsJRadioButton1.fill = java.awt.GridBagConstraints.HORIZONTAL;
			constraintsJRadioButton1.weighty = 1.0;
			ivjCurveForm.add(getJRadioButton1(), constraintsJRadioButton1);

			java.awt.GridBagConstraints constraintsJRadioButton2 = new GridBagConstraints();
			constraintsJRadioButton2.gridx = 1;
			constraintsJRadioButton2.gridy = 2;
			constraintsJRadioButton2.fill = java.awt.GridBagConstraints.HORIZONTAL;
			constraintsJRadioButton2.weighty = 1.0;
			ivjCurveForm.add(getJRadioButton2(), constraintsJRadioButton2);

			java.awt.GridBagConstraints constraintsJRadioButton3 = new GridBagConstraints();
			constraintsJRadioButton3.gridx = 1;
			constraintsJRadioButton3.gridy = 3;
			constraintsJRadioButton3.fill = java.awt.GridBagConstraints.HORIZONTAL;
			constraintsJRadioButton3.weighty = 1.0;
			ivjCurveForm.add(getJRadioButtonExponential(),
					constraintsJRadioButton3);

			java.awt.GridBagConstraints constraintsJLabel8 = new GridBagConstraints();
			constraintsJLabel8.gridx = 1;
			constraintsJLabel8.gridy = 1;
			constraintsJLabel8.anchor = java.awt.GridBagConstraints.WEST;
			constraintsJLabel8.insets = new java.awt.Insets(0, 17, 0, 0);
			ivjCurveForm.add(getJLabel8(), constraintsJLabel8);

			java.awt.GridBagConstraints constraintsJLabel9 = new GridBagConstraints();
			constraintsJLabel9.gridx = 1;
			constraintsJLabel9.gridy = 2;
			constraintsJLabel9.anchor = java.awt.GridBagConstraints.WEST;
			constraintsJLabel9.insets = new java.awt.Insets(0, 17, 0, 0);
			ivjCurveForm.add(getJLabel9(), constraintsJLabel9);

			java.awt.GridBagConstraints constraintsJLabel10 = new GridBagConstraints();
			constraintsJLabel10.gridx = 1;
			constraintsJLabel10.gridy = 3;
			constraintsJLabel10.anchor = java.awt.GridBagConstraints.WEST;
			constraintsJLabel10.insets = new java.awt.Insets(0, 17, 0, 0);
			ivjCurveForm.add(getJLabelExponential(), constraintsJLabel10);
		}
		return ivjCurveForm;
	}

	private javax.swing.JRadioButton getJRadioButtonExponential() {
		if (ivjJRadioButtonExponential == null) {
			ivjJRadioButtonExponential = new javax.swing.JRadioButton();
			ivjJRadioButtonExponential.setName("JRadioButtonExponential");
			ivjJRadioButtonExponential.setOpaque(false);
			// The single-space text keeps the button's size; the visible meaning comes from the
			// icon label drawn in the same cell.
			ivjJRadioButtonExponential.setText(" ");
		}
		return ivjJRadioButtonExponential;
	}

	private javax.swing.JLabel getJLabelExponential() {
		if (ivjJLabelExponential == null) {
			ivjJLabelExponential = new javax.swing.JLabel();
			ivjJLabelExponential.setName("JLabelExponential");
			ivjJLabelExponential.setIcon(Images.EXPONENTIAL_ICON);
			ivjJLabelExponential.setText("");
		}
		return ivjJLabelExponential;
	}

	/**
	 * Groups the start/end column (JPanel1, column 0) with the ratio panel (column 1, spanning
	 * five rows) under the key-data border.
	 */
	private javax.swing.JPanel getEckpukteEinkommenModPanel() {
		if (ivjEckpukteEinkommenModPanel == null) {
			javax.swing.border.TitledBorder ivjLocalBorder1;
			ivjLocalBorder1 = javax.swing.BorderFactory
					.createTitledBorder(LeonardoMessages
							.getString("border.eckdaten"));
			ivjEckpukteEinkommenModPanel = new javax.swing.JPanel();
			ivjEckpukteEinkommenModPanel.setName("EckpukteEinkommenModPanel");
			ivjEckpukteEinkommenModPanel.setBorder(ivjLocalBorder1);
			ivjEckpukteEinkommenModPanel.setLayout(new java.awt.GridBagLayout());

			java.awt.GridBagConstraints constraintsEckpukteEinkommenVerhaeltnisModPanel = new GridBagConstraints();
			constraintsEckpukteEinkommenVerhaeltnisModPanel.gridx = 1;
			constraintsEckpukteEinkommenVerhaeltnisModPanel.gridy = 0;
			constraintsEckpukteEinkommenVerhaeltnisModPanel.gridheight = 5;
			constraintsEckpukteEinkommenVerhaeltnisModPanel.fill = java.awt.GridBagConstraints.VERTICAL;
			constraintsEckpukteEinkommenVerhaeltnisModPanel.anchor = java.awt.GridBagConstraints.EAST;
			constraintsEckpukteEinkommenVerhaeltnisModPanel.weightx = 1.0;
			constraintsEckpukteEinkommenVerhaeltnisModPanel.weighty = 1.0;
			constraintsEckpukteEinkommenVerhaeltnisModPanel.insets = new java.awt.Insets(
					0, 0, 4, 4);
			ivjEckpukteEinkommenModPanel
					.add(getEckpukteEinkommenVerhaeltnisModPanel(),
							constraintsEckpukteEinkommenVerhaeltnisModPanel);

			java.awt.GridBagConstraints constraintsJPanel1 = new GridBagConstraints();
			constraintsJPanel1.gridx = 0;
			constraintsJPanel1.gridy = 4;
			constraintsJPanel1.fill = java.awt.GridBagConstraints.BOTH;
			constraintsJPanel1.weightx = 1.0;
			constraintsJPanel1.weighty = 1.0;
			constraintsJPanel1.insets = new java.awt.Insets(0, 4, 4, 10);
			ivjEckpukteEinkommenModPanel.add(getJPanel1(),
					constraintsJPanel1);
		}
		return ivjEckpukteEinkommenModPanel;
	}

	/**
	 * Lays out the factor and percent fields beneath their labels in alternating rows 1 to 4. The
	 * fields' 23-pixel left inset indents them under the labels.
	 */
	private javax.swing.JPanel getEckpukteEinkommenVerhaeltnisModPanel() {
		if (ivjEckpukteEinkommenVerhaeltnisModPanel == null) {
			javax.swing.border.TitledBorder ivjLocalBorder2;
			ivjLocalBorder2 = javax.swing.BorderFactory
					.createTitledBorder(InputMessages
							.getString("modellierung.dialog.beziehung"));
			ivjEckpukteEinkommenVerhaeltnisModPanel = new javax.swing.JPanel();
			ivjEckpukteEinkommenVerhaeltnisModPanel
					.setName("EckpukteEinkommenVerhaeltnisModPanel");
			ivjEckpukteEinkommenVerhaeltnisModPanel
					.setBorder(ivjLocalBorder2);
			ivjEckpukteEinkommenVerhaeltnisModPanel.setLayout(new java.awt.GridBagLayout());

			java.awt.GridBagConstraints constraintsJLabel6 = new GridBagConstraints();
			constraintsJLabel6.gridx = 1;
			constraintsJLabel6.gridy = 1;
			constraintsJLabel6.anchor = java.awt.GridBagConstraints.WEST;
			constraintsJLabel6.insets = new java.awt.Insets(4, 8, 4, 8);
			ivjEckpukteEinkommenVerhaeltnisModPanel.add(getJLabel6(),
					constraintsJLabel6);

			java.awt.GridBagConstraints constraintsJLabel7 = new GridBagConstraints();
			constraintsJLabel7.gridx = 1;
			constraintsJLabel7.gridy = 3;
			constraintsJLabel7.anchor = java.awt.GridBagConstraints.WEST;
			constraintsJLabel7.insets = new java.awt.Insets(4, 8, 4, 8);
			ivjEckpukteEinkommenVerhaeltnisModPanel.add(getJLabel7(),
					constraintsJLabel7);

			java.awt.GridBagConstraints constraintsFactor = new GridBagConstraints();
			constraintsFactor.gridx = 1;
			constraintsFactor.gridy = 2;
			constraintsFactor.anchor = java.awt.GridBagConstraints.WEST;
			constraintsFactor.weightx = 1.0;
			constraintsFactor.insets = new java.awt.Insets(2, 23, 4, 8);
			ivjEckpukteEinkommenVerhaeltnisModPanel.add(getFactor(),
					constraintsFactor);

			java.awt.GridBagConstraints constraintsAveragePercent = new GridBagConstraints();
			constraintsAveragePercent.gridx = 1;
			constraintsAveragePercent.gridy = 4;
			constraintsAveragePercent.anchor = java.awt.GridBagConstraints.WEST;
			constraintsAveragePercent.weightx = 1.0;
			constraintsAveragePercent.insets = new java.awt.Insets(2, 23, 4, 8);
			ivjEckpukteEinkommenVerhaeltnisModPanel.add(
					getAveragePercent(), constraintsAveragePercent);
		}
		return ivjEckpukteEinkommenVerhaeltnisModPanel;
	}

	private ifactory.leonardo.gui.FloatField getEndValue() {
		if (ivjEndValue == null) {
			ivjEndValue = new ifactory.leonardo.gui.FloatField(false);
			ivjEndValue.setName("EndValue");
			ivjEndValue.setHorizontalAlignment(javax.swing.JTextField.RIGHT);
			ivjEndValue.setColumns(8);
		}
		return ivjEndValue;
	}

	private ifactory.leonardo.gui.FloatField getFactor() {
		if (ivjFactor == null) {
			ivjFactor = new ifactory.leonardo.gui.FloatField(false);
			// Three fraction digits give the factor more precision than the other fields show.
			ivjFactor.setFractionDigits(3);
			ivjFactor.setName("Factor");
			ivjFactor.setToolTipText(InputMessages
					.getString("Einkommen.Modelierung.Dialog.Eckdaten.Verhaeltnis.Faktor.Tooltip"));
			ivjFactor.setColumns(8);
			ivjFactor.setHorizontalAlignment(javax.swing.JTextField.RIGHT);
		}
		return ivjFactor;
	}

	/**
	 * Stacks the dialog in rows: the date panel with the further-options button beside it, the
	 * key-data panel, the curve panel, the policy panel and the buttons.
	 */
	private javax.swing.JPanel getJDialogContentPane() {
		if (ivjJDialogContentPane == null) {
			ivjJDialogContentPane = new javax.swing.JPanel();
			ivjJDialogContentPane.setName("JDialogContentPane");
			ivjJDialogContentPane.setLayout(new java.awt.GridBagLayout());

			java.awt.GridBagConstraints constraintsFromToChooser = new GridBagConstraints();
			constraintsFromToChooser.gridx = 0;
			constraintsFromToChooser.gridy = 0;
			constraintsFromToChooser.fill = java.awt.GridBagConstraints.HORIZONTAL;
			// The negative top inset pulls the date row up toward the dialog's top edge.
			constraintsFromToChooser.insets = new java.awt.Insets(-11, 12, 0, 12);
			ivjJDialogContentPane.add(getPeriodDatesPanel(), constraintsFromToChooser);

			// The same constraints object is reused, so the button at column 1 inherits the
			// negative top inset and horizontal fill of the date panel.
			constraintsFromToChooser.gridx = 1;
			constraintsFromToChooser.anchor = java.awt.GridBagConstraints.EAST;
			ivjJDialogContentPane.add(getFurtherOptionsButton(), constraintsFromToChooser);

			java.awt.GridBagConstraints constraintsEckpukteEinkommenModPanel = new GridBagConstraints();
			constraintsEckpukteEinkommenModPanel.gridx = 0;
			constraintsEckpukteEinkommenModPanel.gridy = 1;
			constraintsEckpukteEinkommenModPanel.fill = java.awt.GridBagConstraints.HORIZONTAL;
			constraintsEckpukteEinkommenModPanel.insets = new java.awt.Insets(4, 12,
					4, 12);
			ivjJDialogContentPane.add(getEckpukteEinkommenModPanel(),
					constraintsEckpukteEinkommenModPanel);

			java.awt.GridBagConstraints constraintsJPanel1 = new GridBagConstraints();
			constraintsJPanel1.gridx = 0;
			constraintsJPanel1.gridy = 2;
			constraintsJPanel1.fill = java.awt.GridBagConstraints.HORIZONTAL;
			constraintsJPanel1.anchor = java.awt.GridBagConstraints.WEST;
			constraintsJPanel1.insets = new java.awt.Insets(4, 12, 4, 12);
			ivjJDialogContentPane.add(getVerlaufEinkommenModPanel(),
					constraintsJPanel1);

			java.awt.GridBagConstraints constraintsModellierungPolicy = new GridBagConstraints();
			constraintsModellierungPolicy.gridx = 0;
			constraintsModellierungPolicy.gridy = 3;
			constraintsModellierungPolicy.fill = java.awt.GridBagConstraints.HORIZONTAL;
			constraintsModellierungPolicy.anchor = java.awt.GridBagConstraints.WEST;
			constraintsModellierungPolicy.insets = new java.awt.Insets(4, 12, 4,
					12);
			ivjJDialogContentPane.add(getModellierungPolicyPanel(),
					constraintsModellierungPolicy);

			java.awt.GridBagConstraints constraintsButtonPanel = new GridBagConstraints();
			constraintsButtonPanel.gridx = 0;
			constraintsButtonPanel.gridy = 4;
			constraintsButtonPanel.anchor = java.awt.GridBagConstraints.EAST;
			constraintsButtonPanel.fill = java.awt.GridBagConstraints.HORIZONTAL;
			constraintsButtonPanel.insets = new java.awt.Insets(4, 12, 8, 12);
			ivjJDialogContentPane
					.add(getButtonPanel(), constraintsButtonPanel);
		}
		return ivjJDialogContentPane;
	}

	/**
	 * Also creates modellierungPolicyButton. updateFromPrefs and updatePeriod read that checkbox
	 * directly, so this getter must have run first; initialize does this through the content pane.
	 */
	private JPanel getModellierungPolicyPanel() {
		if (modellierungPolicyPanel == null) {
			javax.swing.border.TitledBorder ivjLocalBorder;
			ivjLocalBorder = javax.swing.BorderFactory
					.createTitledBorder(InputMessages
							.getString("Einkommen.Modellierung.border.modellierungpolicy"));

			modellierungPolicyPanel = new JPanel();
			modellierungPolicyPanel.setBorder(ivjLocalBorder);
			modellierungPolicyPanel.setLayout(new FlowLayout(
					FlowLayout.LEFT));
			modellierungPolicyButton = new JCheckBox(
					InputMessages
							.getString("Einkommen.Modellierung.modellierungpolicyButtonText"));
			modellierungPolicyPanel.add(modellierungPolicyButton);
		}
		return modellierungPolicyPanel;
	}

	private javax.swing.JLabel getJLabel4() {
		if (ivjJLabel4 == null) {
			ivjJLabel4 = new javax.swing.JLabel();
			ivjJLabel4.setName("JLabel4");
			ivjJLabel4.setText(InputMessages
					.getString("modelierung.dialog.eckdaten.start"));
		}
		return ivjJLabel4;
	}

	private javax.swing.JLabel getJLabel5() {
		if (ivjJLabel5 == null) {
			ivjJLabel5 = new javax.swing.JLabel();
			ivjJLabel5.setName("JLabel5");
			ivjJLabel5.setText(InputMessages
					.getString("modelierung.mialog.eckdaten.ende"));
		}
		return ivjJLabel5;
	}

	private javax.swing.JLabel getJLabel6() {
		if (ivjJLabel6 == null) {
			ivjJLabel6 = new javax.swing.JLabel();
			ivjJLabel6.setName("JLabel6");
			ivjJLabel6
					.setToolTipText(InputMessages
							.getString("Einkommen.Modelierung.Dialog.Eckdaten.Verhaeltnis.Faktor.Tooltip"));
			ivjJLabel6
					.setText(InputMessages
							.getString("Einkommen.Modelierung.Dialog.Eckdaten.Verhaeltnis.Faktor"));
		}
		return ivjJLabel6;
	}

	private javax.swing.JLabel getJLabel7() {
		if (ivjJLabel7 == null) {
			ivjJLabel7 = new javax.swing.JLabel();
			ivjJLabel7.setName("JLabel7");
			ivjJLabel7
					.setText(InputMessages
							.getString("Einkommen.Modelierung.Dialog.Eckdaten.Verhaeltnis.Prozent"));
		}
		return ivjJLabel7;
	}

	private javax.swing.JLabel getJLabel8() {
		if (ivjJLabel8 == null) {
			ivjJLabel8 = new javax.swing.JLabel();
			ivjJLabel8.setName("JLabel8");
			ivjJLabel8.setIcon(Images.LINEAR_ICON);
			ivjJLabel8.setText("");
		}
		return ivjJLabel8;
	}

	private javax.swing.JLabel getJLabel9() {
		if (ivjJLabel9 == null) {
			ivjJLabel9 = new javax.swing.JLabel();
			ivjJLabel9.setName("JLabel9");
			ivjJLabel9.setIcon(Images.LOGARITH_ICON);
			ivjJLabel9.setText("");
		}
		return ivjJLabel9;
	}

	/**
	 * Also creates propagateEndValuePolicyButton, which updateFromPrefs, updatePeriod and
	 * doProcessOkCommand read directly without a getter.
	 */
	private javax.swing.JPanel getJPanel1() {
		if (ivjJPanel1 == null) {
			ivjJPanel1 = new javax.swing.JPanel();
			ivjJPanel1.setName("JPanel1");
			ivjJPanel1.setBorder(javax.swing.BorderFactory.createEmptyBorder(4,
					4, 4, 4));
			ivjJPanel1.setLayout(new java.awt.GridBagLayout());

			java.awt.GridBagConstraints constraintsJLabel4 = new GridBagConstraints();
			constraintsJLabel4.gridx = 0;
			constraintsJLabel4.gridy = 1;
			constraintsJLabel4.anchor = java.awt.GridBagConstraints.WEST;
			constraintsJLabel4.insets = new java.awt.Insets(4, 0, 4, 0);
			ivjJPanel1.add(getJLabel4(), constraintsJLabel4);

			java.awt.GridBagConstraints constraintsStartValue = new GridBagConstraints();
			constraintsStartValue.gridx = 0;
			constraintsStartValue.gridy = 2;
			constraintsStartValue.anchor = java.awt.GridBagConstraints.WEST;
			constraintsStartValue.weightx = 1.0;
			constraintsStartValue.insets = new java.awt.Insets(2, 0, 4, 0);
			ivjJPanel1.add(getStartValue(), constraintsStartValue);

			java.awt.GridBagConstraints constraintsJLabel5 = new GridBagConstraints();
			constraintsJLabel5.gridx = 0;
			constraintsJLabel5.gridy = 3;
			constraintsJLabel5.anchor = java.awt.GridBagConstraints.WEST;
			constraintsJLabel5.insets = new java.awt.Insets(4, 0, 4, 0);
			ivjJPanel1.add(getJLabel5(), constraintsJLabel5);

			java.awt.GridBagConstraints constraintsEndValue = new GridBagConstraints();
			constraintsEndValue.gridx = 0;
			constraintsEndValue.gridy = 4;
			constraintsEndValue.anchor = java.awt.GridBagConstraints.WEST;
			constraintsEndValue.weightx = 1.0;
			constraintsEndValue.insets = new java.awt.Insets(2, 0, 4, 0);
			ivjJPanel1.add(getEndValue(), constraintsEndValue);

			// The end-value constraints are reused with only the row changed, so the checkbox gets
			// the same anchor, weight and insets as the field above it.
			constraintsEndValue.gridy = 5;
			propagateEndValuePolicyButton = new JCheckBox(
					InputMessages
							.getString("Einkommen.Modellierung.propagateEndValueButtonText"));
			ivjJPanel1.add(propagateEndValuePolicyButton, constraintsEndValue);

			// The empty panel with a null layout sits in row 0 and takes the vertical weight,
			// pushing the labeled fields toward the bottom of the column.
			java.awt.GridBagConstraints constraintsJPanel4 = new GridBagConstraints();
			constraintsJPanel4.gridx = 0;
			constraintsJPanel4.gridy = 0;
			constraintsJPanel4.fill = java.awt.GridBagConstraints.BOTH;
			constraintsJPanel4.weightx = 1.0;
			constraintsJPanel4.weighty = 1.0;
			ivjJPanel1.add(getJPanel4(), constraintsJPanel4);
		}
		return ivjJPanel1;
	}

	private javax.swing.JPanel getButtonPanel() {
		if (buttonPanel == null) {
			// OK and Cancel sit in a flow panel on the east side of a border layout, which keeps
			// them right-aligned at any width.
			buttonPanel = new JPanel(new BorderLayout());
			JPanel eastPanel = new JPanel(new FlowLayout());
			eastPanel.add(getOKButton());
			eastPanel.add(getCancelButton());
			buttonPanel.add(eastPanel, BorderLayout.EAST);
		}
		return buttonPanel;
	}

	private javax.swing.JPanel getJPanel4() {
		if (ivjJPanel4 == null) {
			ivjJPanel4 = new javax.swing.JPanel();
			ivjJPanel4.setName("JPanel4");
			ivjJPanel4.setLayout(null);
		}
		return ivjJPanel4;
	}

	private javax.swing.JRadioButton getJRadioButton1() {
		if (ivjJRadioButton1 == null) {
			ivjJRadioButton1 = new javax.swing.JRadioButton();
			ivjJRadioButton1.setName("JRadioButton1");
			ivjJRadioButton1.setOpaque(false);
			ivjJRadioButton1.setText(" ");
		}
		return ivjJRadioButton1;
	}

	private javax.swing.JRadioButton getJRadioButton2() {
		if (ivjJRadioButton2 == null) {
			ivjJRadioButton2 = new javax.swing.JRadioButton();
			ivjJRadioButton2.setName("JRadioButton2");
			ivjJRadioButton2.setOpaque(false);
			ivjJRadioButton2.setText(" ");
		}
		return ivjJRadioButton2;
	}

	private com.calbetra.swing.IFTextArea getJTextArea1() {
		if (ivjJTextArea1 == null) {
			ivjJTextArea1 = new com.calbetra.swing.IFTextArea();
			ivjJTextArea1.setName("JTextArea1");
			ivjJTextArea1
					.setText(InputMessages
							.getString("modelierung.dialog.verlauf.radio.linear"));
			// The area is editable but disabled. The black disabled text color on white lets it
			// read as a plain multi-line description instead of greyed-out text.
			ivjJTextArea1.setBackground(java.awt.Color.white);
			ivjJTextArea1.setDisabledTextColor(java.awt.Color.black);
			ivjJTextArea1.setMinimumSize(new java.awt.Dimension(100, 34));
			ivjJTextArea1.setEditable(true);
			ivjJTextArea1.setEnabled(false);
		}
		return ivjJTextArea1;
	}

	private com.calbetra.swing.IFTextArea getJTextArea2() {
		if (ivjJTextArea2 == null) {
			ivjJTextArea2 = new com.calbetra.swing.IFTextArea();
			ivjJTextArea2.setName("JTextArea2");
			ivjJTextArea2
					.setText(InputMessages
							.getString("modelierung.dialog.verlauf.radio.logar"));
			ivjJTextArea2.setBackground(java.awt.Color.white);
			ivjJTextArea2.setDisabledTextColor(java.awt.Color.black);
			ivjJTextArea2.setMinimumSize(new java.awt.Dimension(100, 34));

			ivjJTextArea2.setEditable(true);
			ivjJTextArea2.setEnabled(false);
		}
		return ivjJTextArea2;
	}

	private com.calbetra.swing.IFButton getOKButton() {
		if (ivjOKButton == null) {
			ivjOKButton = new com.calbetra.swing.IFButton();
			ivjOKButton.setName("OKButton");
			ivjOKButton.setText(InputMessages
					.getString("Einkommen.Modelierung.Dialog.Button.ok"));
			ivjOKButton.setActionCommand("OK");
		}
		return ivjOKButton;
	}

	private ifactory.leonardo.gui.FloatField getStartValue() {
		if (ivjStartValue == null) {
			ivjStartValue = new ifactory.leonardo.gui.FloatField(false);
			ivjStartValue.setName("StartValue");
			ivjStartValue.setHorizontalAlignment(javax.swing.JTextField.RIGHT);
			ivjStartValue.setColumns(8);
		}
		return ivjStartValue;
	}

	private javax.swing.JPanel getVerlaufEinkommenModPanel() {
		if (ivjVerlaufEinkommenModPanel == null) {
			javax.swing.border.TitledBorder ivjLocalBorder;
			ivjLocalBorder = javax.swing.BorderFactory
					.createTitledBorder(LeonardoMessages
							.getString("border.verlaufauswahl"));
			ivjVerlaufEinkommenModPanel = new javax.swing.JPanel();
			ivjVerlaufEinkommenModPanel.setName("VerlaufEinkommenModPanel");
			ivjVerlaufEinkommenModPanel.setBorder(ivjLocalBorder);
			ivjVerlaufEinkommenModPanel.setLayout(new java.awt.GridBagLayout());

			java.awt.GridBagConstraints constraintsCurveForm = new GridBagConstraints();
			constraintsCurveForm.gridx = 0;
			constraintsCurveForm.gridy = 0;
			constraintsCurveForm.gridheight = 3;
			constraintsCurveForm.fill = java.awt.GridBagConstraints.VERTICAL;
			constraintsCurveForm.anchor = java.awt.GridBagConstraints.WEST;
			constraintsCurveForm.weighty = 1.0;
			constraintsCurveForm.insets = new java.awt.Insets(0, 8, 4, 8);
			ivjVerlaufEinkommenModPanel.add(getCurveForm(),
					constraintsCurveForm);

			java.awt.GridBagConstraints constraintsJTextArea1 = new GridBagConstraints();
			constraintsJTextArea1.gridx = 1;
			constraintsJTextArea1.gridy = 0;
			constraintsJTextArea1.fill = java.awt.GridBagConstraints.BOTH;
			constraintsJTextArea1.anchor = java.awt.GridBagConstraints.WEST;
			constraintsJTextArea1.weightx = 1.0;
			constraintsJTextArea1.weighty = 1.0;
			constraintsJTextArea1.insets = new java.awt.Insets(0, 0, 4, 4);
			ivjVerlaufEinkommenModPanel.add(getJTextArea1(),
					constraintsJTextArea1);

			java.awt.GridBagConstraints constraintsJTextArea2 = new GridBagConstraints();
			constraintsJTextArea2.gridx = 1;
			constraintsJTextArea2.gridy = 1;
			constraintsJTextArea2.fill = java.awt.GridBagConstraints.BOTH;
			constraintsJTextArea2.anchor = java.awt.GridBagConstraints.WEST;
			constraintsJTextArea2.weightx = 1.0;
			constraintsJTextArea2.weighty = 1.0;
			constraintsJTextArea2.insets = new java.awt.Insets(0, 0, 4, 4);
			ivjVerlaufEinkommenModPanel.add(getJTextArea2(),
					constraintsJTextArea2);

			java.awt.GridBagConstraints constraintsJTextArea3 = new GridBagConstraints();
			constraintsJTextArea3.gridx = 1;
			constraintsJTextArea3.gridy = 2;
			constraintsJTextArea3.fill = java.awt.GridBagConstraints.BOTH;
			constraintsJTextArea3.anchor = java.awt.GridBagConstraints.WEST;
			constraintsJTextArea3.weightx = 1.0;
			constraintsJTextArea3.weighty = 1.0;
			constraintsJTextArea3.insets = new java.awt.Insets(0, 0, 4, 4);
			ivjVerlaufEinkommenModPanel.add(getJTextAreaExponential(),
					constraintsJTextArea3);
		}
		return ivjVerlaufEinkommenModPanel;
	}

	private com.calbetra.swing.IFTextArea getJTextAreaExponential() {
		if (ivjJTextAreaExponential == null) {
			ivjJTextAreaExponential = new com.calbetra.swing.IFTextArea();
			ivjJTextAreaExponential.setName("JTextAreaExponential");
			ivjJTextAreaExponential
					.setText(InputMessages
							.getString("modelierung.dialog.verlauf.radio.exp"));
			ivjJTextAreaExponential.setBackground(java.awt.Color.white);
			ivjJTextAreaExponential.setDisabledTextColor(java.awt.Color.black);
			ivjJTextAreaExponential.setMinimumSize(new java.awt.Dimension(100,
					34));
			ivjJTextAreaExponential.setEditable(true);
			ivjJTextAreaExponential.setEnabled(false);
		}
		return ivjJTextAreaExponential;
	}

	/**
	 * Sets fixed dialog properties, builds the context menu and then the content. The order
	 * matters: the content pane builds the further-options button, which calls
	 * configureFurtherOptionButton on wizardContextMenuCreator, so the creator must exist first.
	 */
	private void initialize() {
		setName("EinkommenModellierung");
		setDefaultCloseOperation(javax.swing.WindowConstants.DISPOSE_ON_CLOSE);
		setTitle(InputMessages.getString("Einkommen.Modelierung.Dialog.Title"));
		setSize(534, 395);
		setModal(true);
		// Document modality blocks input only to windows of the owner's document while the dialog
		// is open.
		setModalityType(java.awt.Dialog.ModalityType.DOCUMENT_MODAL);
		setResizable(false);

		wizardContextMenuCreator = new WizardContextMenuCreator(fPeriod.getManager(),getRootPane());
		wizardContextMenuCreator.getPopupMenu();
		// The print item reuses printActivePage, which prints this dialog's content pane.
		wizardContextMenuCreator.getPrintMenuItem().addActionListener(e -> printActivePage());

		IFHelp.setHelpIDString(wizardContextMenuCreator.getTablesMenuItem(),"T21a");

		this.setContentPane(getJDialogContentPane());


		// These help IDs attach context-sensitive help to the panels by component.
		CSH.setHelpIDString(getEckpukteEinkommenModPanel(),
				"Inv_Eingaben_Schaden_EA_Modul_Eck");
		CSH.setHelpIDString(getEckpukteEinkommenVerhaeltnisModPanel(),
				"Inv_Eingaben_Schaden_EA_Modul_Eck");
		CSH.setHelpIDString(getVerlaufEinkommenModPanel(),
				"Inv_Eingaben_Schaden_EA_Modul_Eink");

		// pack sizes the dialog to its layout and replaces the fixed setSize above; centering
		// afterward uses the packed size.
		pack();
		center(getOwnerFrame());
	}


	/**
	 * An empty percent field counts as 0 percent and is shown as 0. The end value then comes from
	 * compounding the start value, and the factor from end / start. Example: start 100 at 5
	 * percent over 2 steps gives end 110.25 and factor 1.1025.
	 */
	public void percentageChanged() {
		fAveragePercent = getAveragePercent().getValue();
		if (fAveragePercent == null) {
			fAveragePercent = Float.valueOf(0.0f);
		}
		getAveragePercent().setValue(fAveragePercent);

		// After the defaulting above, fAveragePercent is never null at this point, so only a
		// missing start value stops the update.
		if (fAveragePercent == null || fStartValue == null) {
			return;
		}
		fEndValue = calcEndValue(fStartValue, fAveragePercent);
		getEndValue().setValue(fEndValue);
		// A zero start gives a zero end value but no ratio, so the factor field is cleared.
		if (fStartValue.floatValue() != 0.0f)
			fFactor = Float.valueOf(fEndValue / fStartValue);
		else
			fFactor = null;
		getFactor().setValue(fFactor);
	}

	/**
	 * The wait cursor is reset in finally, so it returns to normal even if a command throws.
	 */
	@Override
	public void processCommand(String command, Object param) {
		try {
			CursorHelper.setWaitCursor(this);
			if (command.equals("OK")) {
				doProcessOkCommand();
			} else {
				super.processCommand(command, param);
			}
		} finally {
			CursorHelper.setDefaultCursor(this);
		}
	}

	/**
	 * updatePeriod writes this period and disposes the dialog before anything else happens. When
	 * the propagate checkbox is ticked, the next period's start is then set to this period's
	 * stored end value. That end value equals the start when no end was set.
	 */
	private void doProcessOkCommand() {
		updatePeriod();

		if (propagateEndValuePolicyButton.isSelected()) {
			TimelinePeriod nextPeriod = getNextPeriod();
			if (nextPeriod != null) {
				nextPeriod.setStartValue(fPeriod.getEndValue());
				// A next period with no growth percent (null or 0) has its end value cleared, so
				// it is derived again from the new start.
				if (nextPeriod.getAveragePercent() == null
						|| nextPeriod.getAveragePercent().floatValue() == 0.0f) {
					nextPeriod.setEndValue(null);
				}
				// A next period whose policy flag is off loses both its percent and its end value;
				// only the new start remains.
				if (!nextPeriod.getModellierungPolicy()) {
					nextPeriod.setAveragePercent(null);
					nextPeriod.setEndValue(null);
				}
			}
		}
	}

	/**
	 * Looks up the period after fPeriod in the timeline's list by position. indexOf matches by
	 * equals. The result is null when fPeriod is missing or last.
	 */
	private TimelinePeriod getNextPeriod() {
		PeriodalTimeline timeline = fPeriod.getTimeline();
		List<TimelinePeriod> periods = timeline.getPeriods();
		int index = periods.indexOf(fPeriod);
		if (index != -1 && index != periods.size() - 1) {
			return periods.get(index + 1);
		}
		return null;
	}

	/**
	 * Reads the start field and re-derives the factor and percent against the current end value.
	 * Example: with end 150, a new start of 120 gives factor 1.25.
	 */
	public void startValueChanged() {
		// Uses the fields directly instead of their getters; initialize has already created both,
		// because they sit in the content pane. Both are re-enabled first so that a valid start
		// undoes an earlier disable.
		ivjFactor.setEnabled(true);
		ivjAveragePercent.setEnabled(true);
		Float lStartValue = getStartValue().getValue();
		// An empty or zero start is stored as 0, not null, and disables the factor and percent
		// fields. Both are cleared, since no ratio or growth rate can be formed; the end value is
		// left untouched.
		if (lStartValue == null || lStartValue.floatValue() == 0.0f) {
			ivjFactor.setEnabled(false);
			ivjAveragePercent.setEnabled(false);
			fStartValue = 0.0f;
			fFactor = null;
			getFactor().setValue(fFactor);
			fAveragePercent = null;
			getAveragePercent().setValue(fAveragePercent);
			return;
		}
		fStartValue = lStartValue;
		getStartValue().setValue(fStartValue);
		// fStartValue is non-null after the assignment above, so only a missing end value returns
		// early here.
		if (fStartValue == null || fEndValue == null) {
			return;
		}
		fFactor = Float.valueOf(fEndValue / fStartValue);
		getFactor().setValue(fFactor);

		fAveragePercent = calcAveragePercent(fStartValue, fEndValue);
		getAveragePercent().setValue(fAveragePercent);
	}

	/**
	 * Attaches all listeners and fills the dialog from the period; it must run before user edits
	 * reach the handlers.
	 */
	@Override
	public void updateFromPrefs() {

		getStartValue().addActionListener(this);
		getEndValue().addActionListener(this);
		getFactor().addActionListener(this);
		getAveragePercent().addActionListener(this);
		getCurveForm().addActionListener(this);

		getCancelButton().addActionListener(fController);
		getOKButton().addActionListener(fController);

		fStartValue = fPeriod.getStartValue();
		fEndValue = fPeriod.getEndValue();

		fCurveForm = fPeriod.getCurveForm();
		// A stored percent of 0 counts as unset, and the stored end value is kept. A non-zero
		// percent takes precedence: the end value is recomputed from start and percent, and any
		// stored end value is ignored.
		if (fPeriod.getAveragePercent() == null
				|| fPeriod.getAveragePercent().floatValue() == 0.0f) {
			fAveragePercent = null;
		} else {
			Float avPerc = fPeriod.getAveragePercent();
			if (avPerc != null) {
				fAveragePercent = avPerc;
				// Without a start value there is nothing to compound, so the end value is cleared.
				if (fStartValue != null)
					fEndValue = calcEndValue(fStartValue, avPerc);
				else
					fEndValue = null;
			} else
				fEndValue = fPeriod.getEndValue();

		}

		modellierungPolicyButton.setSelected(fPeriod.getModellierungPolicy());
		propagateEndValuePolicyButton.setSelected(fPeriod
				.getPropagateEndValuePolicy());

		getStartValue().setValue(fStartValue);
		getEndValue().setValue(fEndValue);
		// False tells endValueChanged to skip reading the end field and derive factor and percent
		// from the values just loaded. The percent is therefore recomputed from the end value it
		// produced, not copied.
		endValueChanged(false);
		getCurveForm().setSelectedIndex(fCurveForm);
		getPeriodDatesPanel().setFromDate(fPeriod.getFromDate());
		getPeriodDatesPanel().setToDate(fPeriod.getToDate());

		validate();
		// The dialog is shrunk to its minimum size once the loaded values have been laid out.
		setSize(getMinimumSize());

		// Uses the same rule as startValueChanged: factor and percent can only be edited while the
		// start is non-zero.
		boolean enabled = fStartValue != null && fStartValue.floatValue() != 0.0f;
		if (ivjFactor != null)
			ivjFactor.setEnabled(enabled);
		if (ivjAveragePercent != null)
			ivjAveragePercent.setEnabled(enabled);
	}

	/**
	 * Copies the working values into the period, then disposes the dialog, so calling it also
	 * closes the dialog. A null percent is stored as 0, which updateFromPrefs reads back as unset.
	 */
	public void updatePeriod() {
		fPeriod.setAveragePercent(fAveragePercent == null ? Float.valueOf(0f)
				: fAveragePercent);
		fPeriod.setCurveForm(fCurveForm);
		fPeriod.setModellierungPolicy(modellierungPolicyButton.isSelected());
		fPeriod.setPropagateEndValuePolicy(propagateEndValuePolicyButton
				.isSelected());

		fPeriod.setStartValue(fStartValue);
		// With no end value the period becomes flat, ending at its start value. A null start
		// therefore also gives a null end.
		if (fEndValue == null) {
			fPeriod.setEndValue(fStartValue);
		} else {
			fPeriod.setEndValue(fEndValue);
		}
		fPeriod.setAveragePercent(fAveragePercent == null ? Float.valueOf(0f)
				: fAveragePercent);

		dispose();
	}

	private PeriodDatesPanel getPeriodDatesPanel() {
		if (periodDatesPanel == null) {
			periodDatesPanel = new PeriodDatesPanel();
		}
		return periodDatesPanel;
	}

	private JButton getFurtherOptionsButton() {
		if (furtherOptionsButton == null) {
			furtherOptionsButton = new JButton();
			// Opens the context menu just below the button.
			furtherOptionsButton.addActionListener(e -> {
				showWeitereOptionenContextMenu();
			});
			wizardContextMenuCreator.configureFurtherOptionButton(furtherOptionsButton);
		}
		return furtherOptionsButton;
	}

	private void showWeitereOptionenContextMenu() {
		JPopupMenu popupContextMenu = wizardContextMenuCreator.getPopupMenu();
		// The menu is placed at the button's left edge, 5 pixels below its preferred height.
		popupContextMenu.show(getFurtherOptionsButton(), 0, getFurtherOptionsButton().getPreferredSize().height
				+ 5);
	}

	/**
	 * The dialog is disposed before the menu creator. The null check covers a creator that was
	 * never built.
	 */
	@Override
	public void dispose() {
		super.dispose();
		if(wizardContextMenuCreator != null)
			wizardContextMenuCreator.dispose();
	}

	/**
	 * Prints the content pane with a header and footer produced by a temporary ObjectSpacePanel
	 * bound to the period's manager.
	 */
	private void printActivePage() {
		ArrayList<Component> compsVec = new ArrayList<Component>();
		compsVec.add(getJDialogContentPane());
		ReportPrinter printer = null;
		String title = getTitle();
		ObjectSpacePanel osp = new ObjectSpacePanel();
		osp.setManager(fPeriod.getManager());
		// Buttons are hidden so they do not appear on the printout
		getButtonPanel().setVisible(false);
		this.getFurtherOptionsButton().setVisible(false);

		printer = ObjectSpacePanel.createReportPrinterJob(null);

		printer.setCurrentPage(1);
		PrintReport report = new PrintReport(printer);
		try {
			PrinterObjectContainer header = osp.printHeader(report);
			PrinterObjectContainer footer = osp.printFooter(report);
			Component[] compsToPrint = new Component[compsVec.size()];
			for (int i = 0; i < compsVec.size(); i++) {
				compsToPrint[i] = compsVec.get(i);
			}
			// The owner frame is cast to JFrame, so printing needs a JFrame owner; any other owner
			// type throws ClassCastException here.
			PrintHandler ph = new PrintHandler(compsToPrint, title, header,
					footer, (javax.swing.JFrame) fOwnerFrame);
			// The content is laid out at a fixed 900-pixel width with no gap between components.
			ph.setWindowWidth(900);
			ph.setVerticalGap(0);
			ph.print();

		} catch (ReportPrinterException e) {
			// A printer failure is reported with the "printfailed" alert and the exception's
			// message instead of being rethrown.
			LeoAlert.showErrorAlert(getRootPane(), "printfailed",
					e.getMessage(), null);
		} finally {
			// The print job is ended in every case, including after a reported failure.
			printer.endJob();
			getButtonPanel().setVisible(true);
			this.getFurtherOptionsButton().setVisible(true);
		}

	}

}
