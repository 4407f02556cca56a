/*
 * Shows a modal dialog that works out a reduced AHV pension from the injured person's previous
 * income and the years of missing contributions. After `updateFromPrefs` has wired the listeners
 * and the shared `fManager` into the child panels, `updateHypoEinkommen` runs the calculation. It
 * passes the income to the Skala 44 panel and the contribution years to the reduction panel, then
 * applies the reduction percentage to the full pension. The resulting amount or amounts go into
 * the benefits panel. The income panel notifies `actionPerformed` on every change, which repeats
 * that calculation. OK saves the income, copies the amounts into `fResult` and `resultAb2026`, and
 * closes the dialog.
 */
package ifactory.leonardo.gui.rentenschaden;

import ag.leonardo.leonardo.utils.LeoRentenschadenTimelinesUtils;

import com.calbetra.leonardo.gui.messages.InputMessages;
import com.calbetra.leonardo.gui.messages.LeonardoMessages;
import com.calbetra.swing.IFButton;

import ifactory.leonardo.gui.ObjectSpaceDialog;
import ifactory.leonardo.model.NamedPerson;
import ifactory.leonardo.model.ObjectSpaceManager;
import ifactory.leonardo.model.Timeline;

import java.awt.Dialog;
import java.awt.Frame;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.GridLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.util.Calendar;

import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.WindowConstants;

import lombok.Getter;

public class RentenschadenTeilrenteAHVVoll extends ObjectSpaceDialog {
	private JPanel ivjJDialogContentPane = null;
	private EinkommenBisher ivjEinkommenBisher = null;
	private IFButton ivjCancelButton = null;
	private IFButton ivjOKButton = null;
	private IFButton saveButton;
	private JPanel cancelButtonPanel;
	private JPanel okButtonPanel;
	private JPanel buttonsPanel;
	private RenteVonSkala44 renteVonSkala44;
	private BerechnungsformelPanel berechnungsformelPanel;
	private AhvLeistungenPanel ahvLeistungenPanel;
	private FehlendeBeitragsjahreReductionPanel missingYearsAndReduction;
	private JLabel ahv13Label;
	/**
	 * Computed once in `initialize`, before any panel exists, and only read afterwards for the
	 * label text and its top margin. The local of the same name in `updateHypoEinkommen` is
	 * calculated separately and never writes to this field.
	 */
	private boolean hasAdditional2026Fields;
	/**
	 * Holds the post-2026 amount, set only when OK is processed. It stays null before that, and
	 * after OK it can still be null when the panel holds no post-2026 value.
	 */
	@Getter
	private Integer resultAb2026;

	public RentenschadenTeilrenteAHVVoll(ObjectSpaceManager pManager) {
		super();
		// `fManager` must be assigned before `initialize`, because `initialize` and the lazy panel
		// getters it triggers pass the manager into the child panels.
		fManager = pManager;
		initialize();
	}

	public RentenschadenTeilrenteAHVVoll(Frame owner, ObjectSpaceManager pManager) {
		super(owner);
		fManager = pManager;
		initialize();
	}

	/**
	 * Only events from the income panel trigger a recalculation; `updateFromPrefs` registers this
	 * dialog as that panel's listener. Button commands reach `processCommand` through
	 * `fController` instead.
	 */
	public void actionPerformed(ActionEvent ev) {
		if (ev.getSource() == getEinkommenBisher()) {
			updateHypoEinkommen();
		}
	}

	// CHECKSTYLE:OFF
	private IFButton getCancelButton() {
		if (ivjCancelButton == null) {
			ivjCancelButton = new IFButton();
			ivjCancelButton.setName("CancelButton");
			ivjCancelButton
					.setText(InputMessages.getString("rentenschaden.exakt.hilfe.hypo.ahv.button.abbrechen"));
			ivjCancelButton.setActionCommand("CANCEL");
		}
		return ivjCancelButton;
	}

	private EinkommenBisher getEinkommenBisher() {
		if (ivjEinkommenBisher == null) {
			ivjEinkommenBisher = new EinkommenBisher(true);
			ivjEinkommenBisher.setName("EinkommenBisher");
		}
		return ivjEinkommenBisher;
	}

	private RenteVonSkala44 getRenteVonSkala44() {
		if (renteVonSkala44 == null) {
			renteVonSkala44 = new RenteVonSkala44(true, fManager);
			renteVonSkala44.setName("renteVonSkala44");
			renteVonSkala44.hideAverageIncomeFields();
		}
		return renteVonSkala44;
	}

	/**
	 * Column 0 stacks the input panels in rows 1 and 5 to 7. Column 2 holds explanatory items
	 * beside them in rows 5 to 7, and row 8 carries the buttons across five columns.
	 */
	private JPanel getJDialogContentPane() {
		if (ivjJDialogContentPane == null) {
			ivjJDialogContentPane = new JPanel();
			ivjJDialogContentPane.setName("JDialogContentPane");
			ivjJDialogContentPane.setLayout(new GridBagLayout());

			GridBagConstraints constraintsEinkommenBisher = new GridBagConstraints();
			constraintsEinkommenBisher.gridx = 0;
			constraintsEinkommenBisher.gridy = 1;
			constraintsEinkommenBisher.gridheight = 2;
			constraintsEinkommenBisher.fill = GridBagConstraints.BOTH;
			constraintsEinkommenBisher.insets = new Insets(4, 12, 4, 7);
			ivjJDialogContentPane.add(getEinkommenBisher(), constraintsEinkommenBisher);

			GridBagConstraints constraintsRenteVonSkala44 = new GridBagConstraints();
			constraintsRenteVonSkala44.gridx = 0;
			constraintsRenteVonSkala44.gridy = 5;
			constraintsRenteVonSkala44.fill = GridBagConstraints.BOTH;
			constraintsRenteVonSkala44.insets = new Insets(0, 12, 4, 7);
			ivjJDialogContentPane.add(getRenteVonSkala44(), constraintsRenteVonSkala44);

			// We have to align this AHV label with the result of the "Jährliche Rente".
			// When the additional fields for before/after 2026 are shown, the panel is
			// larger so we need to increase the margin-top accordingly.
			GridBagConstraints constraints13AhvLabel = new GridBagConstraints();
			constraints13AhvLabel.gridx = 2;
			constraints13AhvLabel.gridy = 5;
			constraints13AhvLabel.anchor = GridBagConstraints.NORTHWEST;
			constraints13AhvLabel.insets = new Insets(this.hasAdditional2026Fields == true ? 37 : 10, 10, 0, 0);
			ivjJDialogContentPane.add(getAhv13Label(), constraints13AhvLabel);

			GridBagConstraints constraintsMissingYearsAndReduction = new GridBagConstraints();
			constraintsMissingYearsAndReduction.gridx = 0;
			constraintsMissingYearsAndReduction.gridy = 6;
			constraintsMissingYearsAndReduction.fill = GridBagConstraints.BOTH;
			constraintsMissingYearsAndReduction.insets = new Insets(0, 12, 4, 7);
			ivjJDialogContentPane.add(getMissingYearsAndReduction(), constraintsMissingYearsAndReduction);

			GridBagConstraints constraintsAhvLeistungen = new GridBagConstraints();
			constraintsAhvLeistungen.gridx = 0;
			constraintsAhvLeistungen.gridy = 7;
			constraintsAhvLeistungen.fill = GridBagConstraints.BOTH;
			constraintsAhvLeistungen.insets = new Insets(0, 12, 4, 7);
			ivjJDialogContentPane.add(getAhvLeistungenPanel(), constraintsAhvLeistungen);

			GridBagConstraints constraintsButtonsPanel = new GridBagConstraints();
			constraintsButtonsPanel.gridx = 0;
			constraintsButtonsPanel.gridy = 8;
			constraintsButtonsPanel.gridwidth = 5;
			constraintsButtonsPanel.anchor = GridBagConstraints.EAST;
			constraintsButtonsPanel.insets = new Insets(16, 12, 12, 12);
			ivjJDialogContentPane.add(getButtonsPanel(), constraintsButtonsPanel);

			GridBagConstraints constraintsFormel = new GridBagConstraints();
			constraintsFormel.gridx = 2;
			constraintsFormel.gridy = 7;
			constraintsFormel.fill = GridBagConstraints.BOTH;
			constraintsFormel.insets = new Insets(8, 7, 0, 0);
			ivjJDialogContentPane.add(getBerechnungsformelPanel(), constraintsFormel);

			// The static reduction explanation sits in row 6, beside the missing-years panel it
			// describes.
			GridBagConstraints constraintsReductionExplanation = new GridBagConstraints();
			constraintsReductionExplanation.gridx = 2;
			constraintsReductionExplanation.gridy = 6;
			constraintsReductionExplanation.fill = GridBagConstraints.BOTH;
			constraintsReductionExplanation.insets = new Insets(20, 10, 0, 10);
			ivjJDialogContentPane.add(new JLabel(InputMessages.getString("leo18.reductionExplanation")),
					constraintsReductionExplanation);
		}
		return ivjJDialogContentPane;
	}

	private FehlendeBeitragsjahreReductionPanel getMissingYearsAndReduction() {
		if (missingYearsAndReduction == null) {
			missingYearsAndReduction = new FehlendeBeitragsjahreReductionPanel();
			missingYearsAndReduction.setName("missingYearsAndReduction");
		}
		return missingYearsAndReduction;
	}

	private BerechnungsformelPanel getBerechnungsformelPanel() {
		if (berechnungsformelPanel == null) {
			berechnungsformelPanel = new BerechnungsformelPanel(true, true, fManager);
		}
		return berechnungsformelPanel;
	}

	private AhvLeistungenPanel getAhvLeistungenPanel() {
		if (ahvLeistungenPanel == null) {
			ahvLeistungenPanel = new AhvLeistungenPanel(true, fManager);
		}
		return ahvLeistungenPanel;
	}

	private JPanel getCancelButtonPanel() {
		if (cancelButtonPanel == null) {
			cancelButtonPanel = new JPanel();
			cancelButtonPanel.setName("cancelButtonPanel");
			cancelButtonPanel.setLayout(new GridBagLayout());

			GridBagConstraints constraintsCancelButton = new GridBagConstraints();
			constraintsCancelButton.gridx = 0;
			constraintsCancelButton.gridy = 0;
			constraintsCancelButton.fill = GridBagConstraints.HORIZONTAL;
			constraintsCancelButton.weightx = 1.0;
			cancelButtonPanel.add(getCancelButton(), constraintsCancelButton);
		}
		return cancelButtonPanel;
	}

	private JPanel getOkButtonPanel() {
		if (okButtonPanel == null) {
			okButtonPanel = new JPanel();
			okButtonPanel.setName("okButtonPanel");
			okButtonPanel.setLayout(new GridBagLayout());

			GridBagConstraints constraintsOKButton = new GridBagConstraints();
			constraintsOKButton.gridx = 0;
			constraintsOKButton.gridy = 0;
			constraintsOKButton.fill = GridBagConstraints.HORIZONTAL;
			constraintsOKButton.weightx = 1.0;
			okButtonPanel.add(getOKButton(), constraintsOKButton);
		}
		return okButtonPanel;
	}

	private JPanel getButtonsPanel() {
		if (buttonsPanel == null) {
			buttonsPanel = new JPanel();
			buttonsPanel.setName("buttonsPanel");
			buttonsPanel.setLayout(getButtonsPanelGridLayout());
			// `GridLayout` ignores the name passed as a constraint, so the order of these two adds
			// alone puts OK in the first cell and Cancel in the second.
			buttonsPanel.add(getOkButtonPanel(), getOkButtonPanel().getName());
			buttonsPanel.add(getCancelButtonPanel(), getCancelButtonPanel().getName());
		}
		return buttonsPanel;
	}

	private IFButton getSaveButton() {
		if (saveButton == null) {
			saveButton = new IFButton();
			saveButton.setName("saveButton");
			saveButton.setText(LeonardoMessages.getString("saveButtonText"));
			saveButton.setActionCommand("Save");
		}
		return saveButton;
	}

	/**
	 * A fresh layout is built on each call. `new GridLayout()` has one row, so the two panels
	 * share that row in equal cells two pixels apart.
	 */
	private GridLayout getButtonsPanelGridLayout() {
		GridLayout buttonsPanelGridLayout = new GridLayout();
		buttonsPanelGridLayout.setHgap(2);
		buttonsPanelGridLayout.setColumns(2);
		return buttonsPanelGridLayout;
	}

	private IFButton getOKButton() {
		if (ivjOKButton == null) {
			ivjOKButton = new IFButton();
			ivjOKButton.setName("OKButton");
			ivjOKButton.setText(InputMessages.getString("rentenschaden.exakt.hilfe.hypo.ahv.button.ok"));
			ivjOKButton.setActionCommand("OK");
		}
		return ivjOKButton;
	}

	// CHECKSTYLE:ON
	private void initialize() {
		// Must run before `getJDialogContentPane`, because both the label inset and the label key
		// read this flag while the content is being built.
		hasAdditional2026Fields = LeoRentenschadenTimelinesUtils.isRentenschadenExaktWithAdditional2026Fields(fManager);
		setName("Rentenschaden_exakt_hypo_Ahv");
		setDefaultCloseOperation(
				WindowConstants.DISPOSE_ON_CLOSE);
		setResizable(false);
		setSize(798, 439);
		setModal(true);
		setModalityType(Dialog.ModalityType.DOCUMENT_MODAL);
		setTitle(InputMessages.getString("rentenschaden.exakt.hilfe.ahv.teilr.100.title"));
		setContentPane(getJDialogContentPane());
		// `pack` resizes the dialog to the content's preferred size, which replaces the explicit
		// size set above.
		pack();
		center(getOwnerFrame());
	}

	/**
	 * `command` must not be null, since `equals` is called on it. Any command other than "OK" or
	 * "Save", such as the Cancel button's "CANCEL", is passed to the superclass.
	 */
	public void processCommand(String command, Object pValue) {
		if (command.equals("OK")) {
			saveAll();
			// The pre-2026 amount when two amounts are shown, otherwise the single amount; the
			// income is saved first and the dialog is only disposed after both results are
			// captured.
			fResult = getAhvLeistungenPanel().getAhvLeistungen();
			resultAb2026 = getAhvLeistungenPanel().getAhvLeistungenAb2026();
			fOK = true;
			dispose();
		} else if (command.equals("Save")) {
			saveAll();
		} else {
			super.processCommand(command, pValue);
		}
	}

	/**
	 * Persists only the income panel; the pension and benefit values are recalculated from it and
	 * not stored here.
	 */
	private void saveAll() {
		getEinkommenBisher().save();
	}

	/**
	 * Reads the panel's current value on every call, unlike `fResult`, which is only set when OK
	 * is processed.
	 */
	public Object getCalculatedResult() {
		return getAhvLeistungenPanel().getAhvLeistungen();
	}

	public Object getCalculatedResultAb2026() {
		return getAhvLeistungenPanel().getAhvLeistungenAb2026();
	}

	/**
	 * All listeners, the attribute prefix and the manager are set before the first recalculation,
	 * so the initial figures are computed from the manager's data.
	 */
	public void updateFromPrefs() {
		super.updateFromPrefs();
		getOKButton().addActionListener(fController);
		getCancelButton().addActionListener(fController);
		getSaveButton().addActionListener(fController);
		getEinkommenBisher().setListener(this);
		getEinkommenBisher().setAttrPrefix("teilrahviv");
		getEinkommenBisher().setManager(fManager);
		getBerechnungsformelPanel().setManager(fManager);
		getBerechnungsformelPanel().setImagePath("/images/02_Teilr_Ahv100.png");
		getMissingYearsAndReduction().setManager(fManager);
		updateHypoEinkommen();
	}

	public void updateHypoEinkommen() {
		Integer lIncome = getEinkommenBisher().getDEinkommen();
		// A missing income is treated as zero, so the Skala 44 panel always receives a number.
		if (lIncome == null) {
			lIncome = 0;
		}
		getRenteVonSkala44().updateEinkommen(lIncome);

		getMissingYearsAndReduction().updateMissingYears(getEinkommenBisher().getJahre(), 0);

		// Determine if we have three fields instead of the usual two
		Timeline rsTimeline = (Timeline) fManager.findObject("damageincome");
		Calendar kapeaCal = rsTimeline.getToDate();
		NamedPerson harmed = (NamedPerson) fManager.findObject("harmed");
		Calendar ahvCal = harmed.getAHVCalendar();
		Calendar cal2026 = Calendar.getInstance();
		// `clear` removes the current time fields, so the cutoff is exactly midnight on 1 January
		// 2026 in the default time zone.
		cal2026.clear();
		cal2026.set(Calendar.YEAR, 2026);
		cal2026.set(Calendar.MONTH, Calendar.JANUARY);
		cal2026.set(Calendar.DAY_OF_MONTH, 1);
		// Two amounts apply only when both dates exist and the AHV date is on or after the
		// timeline end but before 2026. For example, a timeline end of 31.12.2024 with an AHV date
		// of 01.06.2025 gives true. An AHV date of 01.03.2026, or any missing date, gives false.
		boolean hasAdditional2026Fields = kapeaCal != null && ahvCal != null && !ahvCal.before(kapeaCal)
				&& ahvCal.before(cal2026);
		if (hasAdditional2026Fields) {
			// In the two-amount case, the pre-2026 pension fills the main field and the regular
			// pension fills the post-2026 field. Otherwise only the main field is updated.
			Integer ahvLeistungen = calculateAhvLeistungenVor2026();
			getAhvLeistungenPanel().updateAhvLeistungen(ahvLeistungen);
			ahvLeistungen = calculateAhvLeistungen();
			getAhvLeistungenPanel().updateAhvLeistungenAb2026(ahvLeistungen);
		} else {
			Integer ahvLeistungen = calculateAhvLeistungen();
			getAhvLeistungenPanel().updateAhvLeistungen(ahvLeistungen);
		}
	}

	/**
	 * Returns null when either the full pension or the reduction is missing, and that null is
	 * passed on to the benefits panel.
	 */
	private Integer calculateAhvLeistungen() {
		Integer leistungen = null;
		Integer fullRente = getRenteVonSkala44().getFullSkala44Rente();
		Float reduction = getMissingYearsAndReduction().getReductionInPercent();
		if (fullRente != null && reduction != null) {
			// The int times a float gives a float, dividing by 100.0 gives a double, and
			// `Math.round` rounds half up to a long before the cast. For example, 2045 with a 10%
			// reduction gives 2045 × 90 / 100 = 1840.5, which rounds to 1841.
			leistungen = (int) Math.round(fullRente * (100.0F - reduction) / 100.0);
		}
		return leistungen;
	}

	private Integer calculateAhvLeistungenVor2026() {
		Integer leistungen = null;
		// Same formula as `calculateAhvLeistungen`, with the same reduction percentage; only the
		// full pension taken from the Skala 44 panel is its pre-2026 value.
		Integer fullRente = getRenteVonSkala44().getFullSkala44RenteVor2026();
		Float reduction = getMissingYearsAndReduction().getReductionInPercent();
		if (fullRente != null && reduction != null) {
			leistungen = (int) Math.round(fullRente * (100.0F - reduction) / 100.0);
		}
		return leistungen;
	}

	private JLabel getAhv13Label() {
		if (ahv13Label == null) {
			// The message key is chosen once when the label is created. Since the flag is fixed in
			// `initialize`, the text never changes for the life of the dialog.
			ahv13Label = new JLabel(
					InputMessages.getString(this.hasAdditional2026Fields == true ? "ahv13Ab2026Label" : "ahv13Label"));
		}
		return ahv13Label;
	}
}
