/*
 * Shows a modal dialog where past and future contribution years and average incomes are entered,
 * and derives a reduced scale-44 AHV pension from them. Getters build each panel lazily,
 * initialize lays the panels out, and updateFromPrefs connects listeners and managers and fills in
 * default values. Any edit in the two income panels reaches actionPerformed, which calls
 * updateHypoEinkommen. That method computes the weighted average income, passes it to
 * RenteVonSkala44 and the missing-years panel, and then writes the reduced pension into
 * AhvLeistungenPanel, adding a separate from-2026 amount when the manager enables those fields. OK
 * saves both income panels, keeps the results and closes the dialog.
 */
package ifactory.leonardo.gui.rentenschaden;

import ag.leonardo.core.api.utils.MathUtils;
import ag.leonardo.leonardo.utils.LeoRentenschadenTimelinesUtils;

import com.calbetra.leonardo.gui.messages.InputMessages;
import com.calbetra.leonardo.gui.messages.LeonardoMessages;
import com.calbetra.swing.IFButton;

import ifactory.leonardo.gui.ObjectSpaceDialog;
import ifactory.leonardo.model.NamedPerson;
import ifactory.leonardo.model.ObjectSpaceManager;

import java.awt.Dialog;
import java.awt.Dimension;
import java.awt.Frame;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.GridLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;

import javax.swing.JLabel;
import javax.swing.JPanel;

/** Dialog for calculating the partial AHV pension (Teilrente), optionally with values from 2026. */
public class RentenschadenTeilrenteAHVTeilweise extends ObjectSpaceDialog
{

	private JPanel ivjJDialogContentPane = null;
	private IFButton ivjCancelButton = null;
	private EinkommenBisher ivjEinkommenBisher = null;
	private EinkommenZukunft ivjEinkommenZukunft = null;
	private IFButton ivjOKButton = null;
	private IFButton saveButton;
	private VorschlagEinkommenZukunft ivjVorschlagEinkommenZukunft = null;
	private RenteVonSkala44 renteVonSkala44;
	private BerechnungsformelPanel berechnungsformelPanel;
	private FehlendeBeitragsjahreReductionPanel missingYearsAndReduction;
	private AhvLeistungenPanel ahvLeistungenPanel;
	private JPanel cancelButtonPanel;
	private JPanel okButtonPanel;
	private JPanel saveButtonPanel;
	private JPanel buttonsPanel;
	private VorschlagBisherigesEinkommen ivjVorschlagEinkommenBisher;
	/**
	 * Holds the from-2026 amount. It is set only when OK is processed and stays null if the dialog
	 * is closed in any other way.
	 */
	private Integer resultAb2026;

	public RentenschadenTeilrenteAHVTeilweise(ObjectSpaceManager manager)
	{
		super();
		// fManager must be assigned before initialize, because building the content pane reads it
		// for the 2026 check and passes it to the RenteVonSkala44 and AhvLeistungenPanel
		// constructors.
		fManager = manager;
		initialize();
	}

	public RentenschadenTeilrenteAHVTeilweise(Frame owner, ObjectSpaceManager manager)
	{
		// Same order as the other constructor: the manager first, then initialize.
		super(owner);
		fManager = manager;
		initialize();
	}	

    @Override
	public void actionPerformed(ActionEvent ev) {
        // A "YEARS" event from the future panel means the future year count changed, so the
        // average future income is first taken again from the suggestion for the new count. The
        // second check below also matches this event, so updateHypoEinkommen runs a second time
        // for it.
        if(ev.getSource() == getEinkommenZukunft() && "YEARS".equals(ev.getActionCommand())) {
            Integer calculatedFutureIncome = getAverageFutureIncome();
            getEinkommenZukunft().updateAverageFutureIncome(calculatedFutureIncome);
            updateHypoEinkommen();
        }

        // Any other event from either income panel only needs the combined average and the pension
        // recomputed.
        if(ev.getSource() == getEinkommenBisher() || ev.getSource() == getEinkommenZukunft()) {
            updateHypoEinkommen();
        }
    }

    private RenteVonSkala44 getRenteVonSkala44() {
		if(renteVonSkala44 == null) {
			// Built with fManager, so it must not be created before the constructor has assigned
			// the manager.
			renteVonSkala44 = new RenteVonSkala44(true, fManager);
			renteVonSkala44.setName("renteVonSkala44");
        }
		return renteVonSkala44;
	}

	private IFButton getCancelButton()
	{
		if (ivjCancelButton == null) {
			ivjCancelButton = new IFButton();
			ivjCancelButton.setName("CancelButton");
			ivjCancelButton.setText(InputMessages.getString("rentenschaden.exakt.hilfe.hypo.ahv.button.abbrechen"));
			ivjCancelButton.setActionCommand("CANCEL");
		}
		return ivjCancelButton;
	}

	private EinkommenBisher getEinkommenBisher()
	{
		if (ivjEinkommenBisher == null)
		{
			ivjEinkommenBisher = new EinkommenBisher(true);
			ivjEinkommenBisher.setName("EinkommenBisher");
			// Gives the panel a reference back to this dialog.
			ivjEinkommenBisher.setRentenschadenTeilrenteAHVTeilweise(this);
		}
		return ivjEinkommenBisher;
	}

	private EinkommenZukunft getEinkommenZukunft()
	{
		if (ivjEinkommenZukunft == null)
		{
			ivjEinkommenZukunft = new EinkommenZukunft();
			ivjEinkommenZukunft.setName("EinkommenZukunft");
			ivjEinkommenZukunft.setRentenschadenTeilrenteAHVTeilweise(this);
		}
		return ivjEinkommenZukunft;
	}

	/**
	 * Column 0, rows 1 to 7, stacks the two income panels (each two rows high), the scale-44
	 * pension, missing years and the AHV result. Column 2 holds the formula image (row 5) and the
	 * reduction explanation (row 6). Row 8 carries the buttons, spanning five columns and anchored
	 * to the right.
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
			GridBagConstraints constraintsEinkommenZukunft = new GridBagConstraints();
			constraintsEinkommenZukunft.gridx = 0;
			constraintsEinkommenZukunft.gridy = 3;
			constraintsEinkommenZukunft.gridheight = 2;
			constraintsEinkommenZukunft.fill = GridBagConstraints.BOTH;
			constraintsEinkommenZukunft.insets = new Insets(0, 12, 4, 7);
			ivjJDialogContentPane.add(getEinkommenZukunft(), constraintsEinkommenZukunft);
			GridBagConstraints constraintsRenteVonSkala44 = new GridBagConstraints();
			constraintsRenteVonSkala44.gridx = 0;
			constraintsRenteVonSkala44.gridy = 5;
			constraintsRenteVonSkala44.fill = GridBagConstraints.BOTH;
			constraintsRenteVonSkala44.insets = new Insets(0, 12, 4, 7);
			ivjJDialogContentPane.add(getRenteVonSkala44(), constraintsRenteVonSkala44);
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
			boolean hasAdditional2026Fields = LeoRentenschadenTimelinesUtils.isRentenschadenExaktWithAdditional2026Fields(fManager);
			if(hasAdditional2026Fields) {
				// The AHV constraints object is reused here to place the 2026 label in column 1 of
				// row 7. This works because GridBagLayout copies the constraints when a component
				// is added, so the panel added above keeps its own values.
				constraintsAhvLeistungen.gridx = 1;
				constraintsAhvLeistungen.gridwidth = 2;
				constraintsAhvLeistungen.insets = new Insets(23, 12, 0, 7);
				ivjJDialogContentPane.add(new JLabel(InputMessages.getString("ahv13Ab2026Label")), constraintsAhvLeistungen);
			}
			GridBagConstraints constraintsJPanel3 = new GridBagConstraints();
			constraintsJPanel3.gridx = 0;
			constraintsJPanel3.gridy = 8;
			constraintsJPanel3.gridwidth = 5;
			constraintsJPanel3.anchor = GridBagConstraints.EAST;
			constraintsJPanel3.insets = new Insets(16, 12, 12, 12);
			ivjJDialogContentPane.add(getButtonsPanel(), constraintsJPanel3);
			GridBagConstraints constraintsFormel = new GridBagConstraints();
			constraintsFormel.gridx = 2;
			constraintsFormel.gridy = 5;
			constraintsFormel.fill = GridBagConstraints.BOTH;
			constraintsFormel.insets = new Insets(15, 7, 0, 0);
			ivjJDialogContentPane.add(getBerechnungsformelPanel(), constraintsFormel);	
			GridBagConstraints constraintsReductionExplanation = new GridBagConstraints();
			constraintsReductionExplanation.gridx = 2;
			constraintsReductionExplanation.gridy = 6;
			constraintsReductionExplanation.fill = GridBagConstraints.BOTH;
			constraintsReductionExplanation.insets = new Insets(20, 8, 0, 10);
			ivjJDialogContentPane.add(new JLabel(InputMessages.getString("leo18.reductionExplanation")), constraintsReductionExplanation);
		}
		return ivjJDialogContentPane;
	}

	private FehlendeBeitragsjahreReductionPanel getMissingYearsAndReduction() {
		if(missingYearsAndReduction == null) {
			missingYearsAndReduction = new FehlendeBeitragsjahreReductionPanel();
			missingYearsAndReduction.setName("missingYearsAndReduction");
		}
		return missingYearsAndReduction;
	}

	private AhvLeistungenPanel getAhvLeistungenPanel() {
		if(ahvLeistungenPanel == null) {
			ahvLeistungenPanel = new AhvLeistungenPanel(true, fManager);
		}
		return ahvLeistungenPanel;
	}

	private BerechnungsformelPanel getBerechnungsformelPanel() {
		if(berechnungsformelPanel == null) {
			// The anonymous subclass reports a preferred height 10 pixels lower than its parent,
			// for example 200 becomes 190. The width stays the same.
			berechnungsformelPanel = new BerechnungsformelPanel(true, true, fManager) {
				@Override
				public Dimension getPreferredSize() {
					Dimension dim = super.getPreferredSize();
					return new Dimension(dim.width, dim.height - 10); }
			};
		}
		return berechnungsformelPanel; 
	}

	private JPanel getCancelButtonPanel(){
		if(cancelButtonPanel == null) {
        	cancelButtonPanel = new JPanel();
			cancelButtonPanel.setName("cancelButtonPanel");
			cancelButtonPanel.setLayout(new GridBagLayout());
			GridBagConstraints constraintsCancelButton = new GridBagConstraints();
			constraintsCancelButton.gridx = 0; constraintsCancelButton.gridy = 0;
			// Horizontal fill with weight 1.0 stretches the button to the whole cell, so each
			// button takes the width the grid gives its panel.
			constraintsCancelButton.fill = GridBagConstraints.HORIZONTAL;
			constraintsCancelButton.weightx = 1.0;
			cancelButtonPanel.add(getCancelButton(), constraintsCancelButton);
        }
		return cancelButtonPanel;
    }

	private JPanel getOkButtonPanel(){
		if(okButtonPanel == null) {
        	okButtonPanel = new JPanel();
			okButtonPanel.setName("okButtonPanel");
			okButtonPanel.setLayout(new GridBagLayout());
			GridBagConstraints constraintsOKButton = new GridBagConstraints();
			constraintsOKButton.gridx = 0; constraintsOKButton.gridy = 0;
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
			 buttonsPanel.setLayout(getJPanel3GridLayout());
			 
			 // GridLayout ignores the name passed as a constraint, so the order of these calls
			 // alone sets the order Save, OK, Cancel from left to right.
			 buttonsPanel.add(getSaveButtonPanel(), getSaveButtonPanel().getName());
			 buttonsPanel.add(getOkButtonPanel(), getOkButtonPanel().getName());
			 buttonsPanel.add(getCancelButtonPanel(), getCancelButtonPanel().getName());
		}
		return buttonsPanel;
	}

	private JPanel getSaveButtonPanel() {
		if(saveButtonPanel == null) {
			saveButtonPanel = new JPanel();
			saveButtonPanel.setName("saveButtonPanel");
			saveButtonPanel.setLayout(new GridBagLayout());
			GridBagConstraints constraintsButton = new GridBagConstraints();
			constraintsButton.gridx = 0; constraintsButton.gridy = 0;
			constraintsButton.fill = GridBagConstraints.HORIZONTAL;
			constraintsButton.weightx = 1.0;
			saveButtonPanel.add(getSaveButton(), constraintsButton);
        }
		return saveButtonPanel;
    }

	private IFButton getSaveButton() {
		if(saveButton == null) {
			saveButton = new IFButton();
			saveButton.setName("saveButton");
			saveButton.setText(LeonardoMessages.getString("saveButtonText"));
			saveButton.setActionCommand("Save");
		}
		return saveButton;
	}

	private GridLayout getJPanel3GridLayout(){
		// A new GridLayout starts with one row. While the row count is not zero, GridLayout
		// ignores the column setting, so the three button panels end up in one row of equal cells.
		GridLayout ivjJPanel3GridLayout = new GridLayout();
        ivjJPanel3GridLayout.setHgap(2);
        ivjJPanel3GridLayout.setColumns(2);
        return ivjJPanel3GridLayout;
	}

	/**
	 * The "OK" action command is the value processCommand tests for.
	 */
	private IFButton getOKButton() {
		if (ivjOKButton == null)
		{
			ivjOKButton = new IFButton();
			ivjOKButton.setName("OKButton");
			ivjOKButton.setText(InputMessages.getString("rentenschaden.exakt.hilfe.hypo.ahv.button.ok"));
			ivjOKButton.setActionCommand("OK");
		}
		return ivjOKButton;
	}

	private VorschlagEinkommenZukunft getVorschlagEinkommenZukunft()
	{
		if (ivjVorschlagEinkommenZukunft == null)
		{
			// The income panel reads the suggestions through setVorschlagEinkommenZukunft, which
			// updateFromPrefs calls. getAverageFutureIncome also queries the suggestion directly.
			ivjVorschlagEinkommenZukunft = new VorschlagEinkommenZukunft(true);
			ivjVorschlagEinkommenZukunft.setName("VorschlagEinkommenZukunft");
		}
		return ivjVorschlagEinkommenZukunft;
	}

	private void initialize()
	{
		setName("Rentenschaden_exakt_hypo_Ahv");
		setDefaultCloseOperation(DISPOSE_ON_CLOSE);
		setResizable(false);
		setSize(816, 476);
		// The later setModalityType call decides the modality: the dialog blocks only the windows
		// of its own document.
		setModal(true);
		setModalityType(Dialog.ModalityType.DOCUMENT_MODAL);
		setTitle(InputMessages.getString("rentenschaden.exakt.hilfe.ahv.teilr.title"));
		setContentPane(getJDialogContentPane());
		// Both future income views are marked invalid before any data is loaded.
		getEinkommenZukunft().setInvalidEK();
		getVorschlagEinkommenZukunft().setInvalidEK();
		// pack() replaces the 816x476 size with the preferred size of the content pane, so the
		// size set above lasts only until this call.
		pack();
		center(getOwnerFrame());
    }

    @Override
	public void processCommand(String command, Object param) {
        // Saving happens before the results are read, and fOK is set before dispose, so a caller
        // that checks fOK after the modal dialog returns sees the stored values.
        if (command.equals("OK")) {
            saveAll();
            fResult = getAhvLeistungenPanel().getLeistungen();
            resultAb2026 = getAhvLeistungenPanel().getAhvLeistungenAb2026();
            fOK = true;
            dispose();
        } else if (command.equals("Save")) {
            // Save writes the inputs and leaves the dialog open.
            saveAll();
        } else {
            // Every other command, such as CANCEL, goes to the superclass.
            super.processCommand(command, param);
        }
    }

    /**
     * Reads the panel's current value, not the copy kept in fResult when OK was pressed.
     */
    public Object getCalculatedResult() {
        return getAhvLeistungenPanel().getLeistungen();
    }

    public Object getCalculatedResultAb2026() {
        return getAhvLeistungenPanel().getLeistungenAb2026();
    }

    private void saveAll() {
		// Both income panels save independently; neither result panel is stored here.
		getEinkommenBisher().save();
		getEinkommenZukunft().save();
	}

    @Override
	public void updateFromPrefs()
	{
		// The superclass runs first. After that, the buttons send their commands to fController,
		// and the income panels report edits back to actionPerformed.
		super.updateFromPrefs();
	    getOKButton().addActionListener(fController);
	    getCancelButton().addActionListener(fController);
	    getSaveButton().addActionListener(fController);
	    
	    getEinkommenBisher().setListener(this);
	    getEinkommenZukunft().setListener(this);
	    // Both income panels use the same attribute prefix "teilrahviv".
	    getEinkommenBisher().setAttrPrefix("teilrahviv");
	    getEinkommenBisher().setManager(fManager);
	    getVorschlagEinkommenBisher().setManager(fManager);
	    getVorschlagEinkommenZukunft().setManager(fManager);
	    getEinkommenZukunft().setAttrPrefix("teilrahviv");
	    getEinkommenZukunft().setManager(fManager);
	    getEinkommenZukunft().setVorschlagEinkommenZukunft(getVorschlagEinkommenZukunft());
		getBerechnungsformelPanel().setManager(fManager);
        getBerechnungsformelPanel().setImagePath("/images/02_Teilr_Ahv50.png");
        getMissingYearsAndReduction().setManager(fManager);

        // If no future year count has been entered, it falls back to the suggested count. This
        // must happen before the average below is computed, because that average depends on the
        // year count.
        if(getEinkommenZukunft().getZukunftJahre().getValue() == null)
            getEinkommenZukunft().getZukunftJahre().setValue(getVorschlagEinkommenZukunft().getJahre());

        // If no future income exists yet, it is filled in from the suggestion's average.
        if(getEinkommenZukunft().getDEinkommen() == null) {
            Integer calculatedFutureIncome = getAverageFutureIncome();
            getEinkommenZukunft().updateAverageFutureIncome(calculatedFutureIncome);
            updateHypoEinkommen();
        }
        // Runs in every case, so the computed fields are refreshed even when the inputs were
        // already filled.
        updateHypoEinkommen();
	}

	public void updateHypoEinkommen() {
		// Adds past and future years. A null total makes the average null through
		// calculateDEinkommen.
		Number totalYears = MathUtils.addNumber(getEinkommenBisher().getJahre(), getEinkommenZukunft().getJahre());
		
		Integer yearsInt = totalYears == null ? null : Integer.valueOf(totalYears.intValue());
		Integer lIncome = calculateDEinkommen(
			getEinkommenBisher().getJahre(),
			getEinkommenBisher().getDEinkommen(),
			getEinkommenZukunft().getJahre(),
			getEinkommenZukunft().getDEinkommen(),
			yearsInt);
		// The scale-44 pension and the missing years must be updated before the AHV amounts below,
		// because calculateAhvLeistungen reads the full pension and the reduction back from those
		// panels.
		getRenteVonSkala44().updateEinkommen(lIncome);
		getMissingYearsAndReduction().updateMissingYears(getEinkommenBisher().getJahre(), getEinkommenZukunft().getJahre());

		if(LeoRentenschadenTimelinesUtils.isRentenschadenExaktWithAdditional2026Fields(fManager)) {
			// With the 2026 fields, the main amount uses the pre-2026 full pension and the
			// from-2026 field gets the current one. Without them, only the main amount is filled,
			// using the current full pension.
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
	 * Applies the reduction percentage to the full scale-44 pension and rounds to the nearest
	 * whole number. Example: 2000 with 12.5 % gives 2000 * 87.5 / 100 = 1750. The result is null
	 * if either input is missing.
	 */
	private Integer calculateAhvLeistungen() {
		Integer leistungen = null;
		Integer fullRente = getRenteVonSkala44().getFullSkala44Rente();
		Float reduction = getMissingYearsAndReduction().getReductionInPercent();
		if(fullRente != null && reduction != null) {
			leistungen = (int) Math.round(fullRente * (100 - reduction) / 100.0);
		}
		return leistungen;
	}

	/**
	 * Same formula as calculateAhvLeistungen, applied to the full pension before 2026.
	 */
	private Integer calculateAhvLeistungenVor2026() {
		Integer leistungen = null;
		Integer fullRente = getRenteVonSkala44().getFullSkala44RenteVor2026();
		Float reduction = getMissingYearsAndReduction().getReductionInPercent();
		if(fullRente != null && reduction != null)
			leistungen = (int) Math.round(fullRente * (100 - reduction) / 100.0);
		return leistungen;
	}
	
	/**
	 * Weighted average of past and future income, each weighted by its number of years and divided
	 * by totalYears. Example: 20 years at 60000 and 10 years at 90000 with a total of 30 give
	 * (1200000 + 900000) / 30 = 70000. A null total returns null, a zero total returns 0, and any
	 * other missing input counts as 0.
	 */
	public Integer calculateDEinkommen(Integer pastYears, Integer pastValue, Integer futureYears, Integer futureValue, Integer totalYears) {
		if(totalYears == null) { return null; }
		if(totalYears == 0) return 0;
		
		if (pastYears == null) pastYears = 0;
		if (pastValue == null) pastValue = 0;
		if (futureYears == null) futureYears = 0;
		if (futureValue == null) futureValue = 0;

    	// The sum is computed in float and Math.round(float) returns an int, which is boxed to the
    	// Integer result.
    	return Math.round(((float) (pastYears) * pastValue + (float)(futureYears)*futureValue) / totalYears);
	}

	public Integer getVorschlagZukunftDEinkommen(){
		return getVorschlagEinkommenZukunft().getDEinkommen();
	}

	public Integer getAverageFutureIncome() {
        // Asks the suggestion for the average over the current future year count and rounds it to
        // the nearest int. A null average stays null.
        Integer futureYears = getEinkommenZukunft().getJahre();
        Float averageIncome = getVorschlagEinkommenZukunft().calculateAverageIncome(futureYears);
        return averageIncome == null?null: (int)Math.round(averageIncome.doubleValue());
	}

	public boolean is44LimitExceeded(Integer firstYears, boolean past) {		
		// firstYears is the new value of one panel. The flag picks the last valid year count of
		// the other panel: true means firstYears is the past count, so the future count is read.
		// Example: 30 + 15 = 45 exceeds 44, while exactly 44 is allowed.
		Integer secondYears = past?getEinkommenZukunft().getZukunftJahre().getLastValidValue():getEinkommenBisher().getBisherJahre().getLastValidValue();
		return secondYears != null && firstYears != null && (firstYears.intValue() + secondYears.intValue() > 44);
	}

	// Future years may not exceed the years left between the age on the accident and the AHV age.
	public boolean isFutureYearsLimitExceeded(Integer lNewValidValue) {
		// Looks up the injured person under "harmed" on every call. Example: age 40 at the
		// accident and AHV age 65 allow up to 25 future years. A negative gap is limited to 0.
		ObjectSpaceManager leoObjectSpaceManager = fManager;
		NamedPerson harmed = (NamedPerson)leoObjectSpaceManager.findObject("harmed");
		int lInjuredAge = harmed.getAgeOnAccident();

		int lAvailableYears = harmed.getAHVAge() - lInjuredAge;
		
		int lMaxFutureYears = Math.max(lAvailableYears, 0);
		
		if(lNewValidValue.intValue() > lMaxFutureYears) {
			return true;
		}
		else {
			return false;
		}
	}

	public Integer getVorschlagZukunftJahre(){
		return getVorschlagEinkommenZukunft().getJahre();
	}

	public boolean isPastYearsLimitExceeded(Integer lNewValidValue) {
		ObjectSpaceManager leoObjectSpaceManager = fManager;
		NamedPerson harmed = (NamedPerson)leoObjectSpaceManager.findObject("harmed");
		int lAgeOnUt = harmed.getAgeOnAccident();
		
		// Past years are limited to the years since age 18, never below 0. Example: age 30 at the
		// accident allows 12, so 13 exceeds the limit.
		int lMaxPastYears = Math.max(lAgeOnUt - 18, 0);
		
		if(lNewValidValue.intValue() > lMaxPastYears) {
			return true;
		}
		else {
			return false;
		}
	}

	private VorschlagBisherigesEinkommen getVorschlagEinkommenBisher()
	{
		if (ivjVorschlagEinkommenBisher == null)
		{
			ivjVorschlagEinkommenBisher = new VorschlagBisherigesEinkommen();
			// The manager is set here if it already exists, and set again in updateFromPrefs.
			if(fManager != null) ivjVorschlagEinkommenBisher.setManager(fManager);
			ivjVorschlagEinkommenBisher.setName("VorschlagEinkommenBisher");
		}
		return ivjVorschlagEinkommenBisher;
	}

	public Integer getVorschlagBisherJahre(){
		// Suggested past year count, taken from the lazily created suggestion panel.
		return getVorschlagEinkommenBisher().getJahre();
	}

	public Integer getResultAb2026() {
		// The from-2026 amount kept when OK was pressed, or null if OK was never processed.
		return resultAb2026;
	}
}
