package ifactory.leonardo.gui.rentenschaden;

import ag.leonardo.core.api.utils.MathUtils;
import ag.leonardo.leonardo.utils.LeoRentenschadenTimelinesUtils;

import com.calbetra.leonardo.gui.messages.InputMessages;
import com.calbetra.leonardo.gui.messages.LeonardoMessages;
import com.calbetra.swing.IFButton;

import ifactory.leonardo.gui.ObjectSpaceDialog;
import ifactory.leonardo.model.NamedBoolean;
import ifactory.leonardo.model.NamedPerson;
import ifactory.leonardo.model.ObjectNotDeclaredError;
import ifactory.leonardo.model.ObjectSpaceManager;

import java.awt.Dialog;
import java.awt.Dimension;
import java.awt.Frame;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.GridLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JLabel;
import javax.swing.JPanel;

/**
 * Calculation dialog for the hypothetical AHV benefits (Rentenschaden).
 * From the injured person's past and future years and average incomes a
 * weighted average income is computed, which determines the pension by
 * skala 44. The pension is then reduced according to the missing
 * contribution years. The calculation formula is shown by a
 * {@link BerechnungsformelPanel}.
 */
public class RentenschadenHypoAHV extends ObjectSpaceDialog implements ActionListener {
  public static final String HYPO_AHV_SAVED = "hypoAhvSaved";

  private JPanel contentPane;
  private IFButton cancelButton;
  private IFButton okButton;
  private IFButton saveButton;
  private EinkommenBisher einkommenBisher;
  private VorschlagBisherigesEinkommen vorschlagEinkommenBisher;
  private VorschlagMaxBeitragsjahre vorschlagMaxBeitragsjahre;
  private VorschlagEinkommenZukunft vorschlagVEKZukunft;
  private EinkommenZukunft vEKZukunft;
  private JPanel cancelButtonPanel;
  private JPanel okButtonPanel;
  private JPanel saveButtonPanel;
  private JPanel buttonsPanel;
  private RenteVonSkala44 renteVonSkala44;
  private FehlendeBeitragsjahreReductionPanel missingYearsAndReduction;
  private BerechnungsformelPanel berechnungsformelPanel;
  private AhvLeistungenPanel hypoAhvLeistungenPanel;
  private boolean noGui = false;
  private boolean hasAdditional2026Fields;

  /**
   * Result from 2026 on, only set when the additional 2026 fields are present
   */
  private Integer resultAb2026;

  /**
   * Constructor
   */
  public RentenschadenHypoAHV() {
    super();
    initialize();
  }

  /**
   * Constructor
   * @param pframe
   * @param pmanager
   */
  public RentenschadenHypoAHV(final java.awt.Frame pframe, final ObjectSpaceManager pmanager) {
    super(pframe);
    // fManager must be set before initialize, because building the content pane hands it to the
    // panels and to the 2026-field check.
    fManager = pmanager;
    initialize();
  }

  @Override
  public void actionPerformed(final ActionEvent ev) {
    // Changing the future years recalculates the average future income from the proposal before
    // the totals are refreshed. Every other event only refreshes.
    if (ev.getSource() == this.getVEKZukunft() && "YEARS".equals(ev.getActionCommand())) {
      final Integer calculatedFutureIncome = getAverageFutureIncome();
      this.getVEKZukunft().updateAverageFutureIncome(calculatedFutureIncome);
      updateHypoDEinkommen();
    } else {
      updateHypoDEinkommen();
    }
  }

  /**
   * Calculates the average annual income from two incomes
   * @param pastYears     years of income in the past
   * @param pastValue     average income in the past
   * @param futureYears   years of income in the future
   * @param futureValue   average income in the future
   * @param totalYears    total years of income
   * @return the average annual income
   */
  public Integer calculateDEinkommen(Integer pastYears, Integer pastValue, Integer futureYears,
      Integer futureValue, final Integer totalYears) {
    // aggregate past and future income
    if (totalYears == null) {
      return null;
    }
    // A zero total returns 0 rather than dividing by zero. A null total above returns null, which
    // leaves the skala 44 income empty.
    if (totalYears.intValue() == 0) {
      return 0;
    }
    // Missing years or incomes count as 0, so one filled side still yields an average over
    // totalYears. totalYears is not checked against pastYears + futureYears.
    if (pastYears == null) {
      pastYears = Integer.valueOf(0);
    }
    if (pastValue == null) {
      pastValue = Integer.valueOf(0);
    }
    if (futureYears == null) {
      futureYears = Integer.valueOf(0);
    }
    if (futureValue == null) {
      futureValue = Integer.valueOf(0);
    }
    // Products are formed in float so large year-income products cannot overflow int, but float
    // keeps only about seven significant digits, so very large sums may round slightly. Example:
    // 10 years at 50000 and 20 at 80000 over 30 total years gives 2100000 / 30 = 70000.
    final float lNumerator = pastYears.floatValue() * pastValue.floatValue() + futureYears
        .floatValue() * futureValue.floatValue();
    return Math.round(lNumerator / totalYears.floatValue());
  }

  /**
   * GUI for button "Cancel" creates the button
   * @return cancelButton
   */
  private IFButton getCancelButton() {
    if (cancelButton == null) {
      cancelButton = new IFButton();
      cancelButton.setName("CancelButton");
      cancelButton.setText(InputMessages
          .getString("rentenschaden.exakt.hilfe.hypo.ahv.button.abbrechen"));
      cancelButton.setActionCommand("CANCEL");
    }
    return cancelButton;
  }

  /**
   * GUI for input of past incomes (panel)
   * @return einkommenBisher
   */
  private EinkommenBisher getEinkommenBisher() {
    if (einkommenBisher == null) {
      einkommenBisher = new EinkommenBisher();
      einkommenBisher.setName("EinkommenBisher");
      einkommenBisher.setRentenschadenHypoAHV(this);

    }
    return einkommenBisher;
  }

  /**
   * GUI panel for displaying the AHV Rente by skala 44 with its components.
   * @return renteVonSkala44
   */
  private RenteVonSkala44 getRenteVonSkala44() {
    if (renteVonSkala44 == null) {
      renteVonSkala44 = new RenteVonSkala44(fManager);
      renteVonSkala44.setName("renteVonSkala44");
    }
    return renteVonSkala44;
  }

  /**
   * GUI panel for displaying the missing contribution years and the resulting reduction in
   * percent.
   * @return missingYearsAndReduction
   */
  private FehlendeBeitragsjahreReductionPanel getMissingYearsAndReduction() {
    if (missingYearsAndReduction == null) {
      missingYearsAndReduction = new FehlendeBeitragsjahreReductionPanel();
      missingYearsAndReduction.setName("missingYearsAndReduction");
    }
    return missingYearsAndReduction;

  }

  /**
   * Contains all GUI elements to be displayed for this dialog
   * @return JDialogContentPane
   */
  private JPanel getJDialogContentPane() {
    if (contentPane == null) {
      contentPane = new JPanel();
      contentPane.setName("JDialogContentPane");
      contentPane.setLayout(new GridBagLayout());

      GridBagConstraints constraintsEinkommenBisher = new GridBagConstraints();
      constraintsEinkommenBisher.gridx = 0;
      constraintsEinkommenBisher.gridy = 1;
      constraintsEinkommenBisher.fill = GridBagConstraints.BOTH;
      constraintsEinkommenBisher.insets = new Insets(4, 12, 4, 7);
      contentPane.add(getEinkommenBisher(), constraintsEinkommenBisher);

      GridBagConstraints constraintsVEKZukunft = new GridBagConstraints();
      constraintsVEKZukunft.gridx = 0;
      constraintsVEKZukunft.gridy = 2;
      constraintsVEKZukunft.fill = GridBagConstraints.BOTH;
      constraintsVEKZukunft.insets = new Insets(0, 12, 4, 7);
      contentPane.add(getVEKZukunft(), constraintsVEKZukunft);

      GridBagConstraints constraintsRenteVonSkala44 = new GridBagConstraints();
      constraintsRenteVonSkala44.gridx = 0;
      constraintsRenteVonSkala44.gridy = 3;
      constraintsRenteVonSkala44.fill = GridBagConstraints.BOTH;
      constraintsRenteVonSkala44.insets = new Insets(0, 12, 4, 7);
      contentPane.add(getRenteVonSkala44(), constraintsRenteVonSkala44);

      GridBagConstraints constraintsMissingYearsAndReduction = new GridBagConstraints();
      constraintsMissingYearsAndReduction.gridx = 0;
      constraintsMissingYearsAndReduction.gridy = 4;
      constraintsMissingYearsAndReduction.fill = GridBagConstraints.BOTH;
      constraintsMissingYearsAndReduction.insets = new Insets(0, 12, 4, 7);
      contentPane.add(getMissingYearsAndReduction(), constraintsMissingYearsAndReduction);

      GridBagConstraints constraintsHypoAhvLeistungen = new GridBagConstraints();
      constraintsHypoAhvLeistungen.gridx = 0;
      constraintsHypoAhvLeistungen.gridy = 5;
      constraintsHypoAhvLeistungen.fill = GridBagConstraints.BOTH;
      constraintsHypoAhvLeistungen.insets = new Insets(0, 12, 4, 7);
      contentPane.add(getHypoAhvLeistungenPanel(), constraintsHypoAhvLeistungen);

      // Set only while the content pane is first built. updateHypoDEinkommen relies on this flag
      // afterwards.
      hasAdditional2026Fields = LeoRentenschadenTimelinesUtils
          .isRentenschadenExaktWithAdditional2026Fields(fManager);

      if (hasAdditional2026Fields) {
        // The constraints object is reused after the panel was added. GridBagLayout copies
        // constraints on add, so the panel keeps its own settings.
        constraintsHypoAhvLeistungen.gridx = 1;
        constraintsHypoAhvLeistungen.gridwidth = 2;
        constraintsHypoAhvLeistungen.insets = new Insets(22, 8, 0, 7);
        contentPane.add(new JLabel(InputMessages.getString("ahv13Ab2026Label")),
            constraintsHypoAhvLeistungen);
      }

      GridBagConstraints constraintsVorschlagHypoAHV = new GridBagConstraints();
      constraintsVorschlagHypoAHV.gridx = 2;
      constraintsVorschlagHypoAHV.gridy = 3;
      constraintsVorschlagHypoAHV.fill = GridBagConstraints.BOTH;
      constraintsVorschlagHypoAHV.insets = new Insets(15, 7, 0, 0);
      contentPane.add(getBerechnungsformelPanel(), constraintsVorschlagHypoAHV);

      // add reduction explanation
      GridBagConstraints constraintsReductionExplanation = new GridBagConstraints();
      constraintsReductionExplanation.gridx = 2;
      constraintsReductionExplanation.gridy = 4;
      constraintsReductionExplanation.fill = GridBagConstraints.BOTH;
      constraintsReductionExplanation.insets = new Insets(20, 8, 0, 10);
      contentPane.add(new JLabel(InputMessages.getString("leo18.reductionExplanation")),
          constraintsReductionExplanation);

      GridBagConstraints constraintsButtonsPanel = new GridBagConstraints();
      constraintsButtonsPanel.gridx = 0;
      constraintsButtonsPanel.gridy = 6;
      constraintsButtonsPanel.gridwidth = 5;
      constraintsButtonsPanel.anchor = GridBagConstraints.EAST;
      constraintsButtonsPanel.insets = new Insets(16, 12, 12, 12);
      contentPane.add(getButtonsPanel(), constraintsButtonsPanel);
    }
    return contentPane;
  }

  /**
   * GUI panel showing the calculation formula.
   * @return berechnungsformelPanel
   */
  private BerechnungsformelPanel getBerechnungsformelPanel() {
    if (berechnungsformelPanel == null) {
      // The preferred height is reduced by 10 pixels to tighten the layout next to the input
      // panels.
      berechnungsformelPanel = new BerechnungsformelPanel(true, fManager, this) {

        @Override
        public Dimension getPreferredSize() {
          Dimension dim = super.getPreferredSize();
          return new Dimension(dim.width, dim.height - 10);
        }
      };
    }
    return berechnungsformelPanel;
  }

  /**
   * @return cancelButtonPanel
   */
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

  /**
   * @return okButtonPanel
   */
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

  /**
   * @return saveButtonPanel
   */
  private JPanel getSaveButtonPanel() {
    if (saveButtonPanel == null) {
      saveButtonPanel = new JPanel();
      saveButtonPanel.setName("saveButtonPanel");
      saveButtonPanel.setLayout(new GridBagLayout());

      GridBagConstraints constraintsSaveButton = new GridBagConstraints();
      constraintsSaveButton.gridx = 0;
      constraintsSaveButton.gridy = 0;
      constraintsSaveButton.fill = GridBagConstraints.HORIZONTAL;
      constraintsSaveButton.weightx = 1.0;
      saveButtonPanel.add(getSaveButton(), constraintsSaveButton);
    }
    return saveButtonPanel;
  }

  /**
   * @return buttonsPanel
   */
  private JPanel getButtonsPanel() {
    if (buttonsPanel == null) {
      buttonsPanel = new JPanel();
      buttonsPanel.setName("buttonsPanel");
      buttonsPanel.setLayout(getButtonsGridLayout());

      buttonsPanel.add(getSaveButtonPanel(), getSaveButtonPanel().getName());
      buttonsPanel.add(getOkButtonPanel(), getOkButtonPanel().getName());
      buttonsPanel.add(getCancelButtonPanel(), getCancelButtonPanel().getName());
    }
    return buttonsPanel;
  }

  /**
   * @return buttonsGridLayout
   */
  private GridLayout getButtonsGridLayout() {
    final GridLayout gridLayout = new GridLayout();
    gridLayout.setHgap(2);
    gridLayout.setColumns(2);
    return gridLayout;
  }

  /**
   * @return okButton
   */
  private IFButton getOKButton() {
    if (okButton == null) {
      okButton = new IFButton();
      okButton.setName("OKButton");
      okButton.setText(InputMessages.getString("rentenschaden.exakt.hilfe.hypo.ahv.button.ok"));
      okButton.setActionCommand("OK");
    }
    return okButton;
  }

  /**
   * @return the save button
   */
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
   * GUI for input of future incomes (panel)
   * @return vEKZukunft
   */
  private EinkommenZukunft getVEKZukunft() {
    if (vEKZukunft == null) {
      vEKZukunft = new EinkommenZukunft();
      vEKZukunft.setName("VEKZukunft");
      vEKZukunft.setRentenschadenHypoAHV(this);
    }
    return vEKZukunft;
  }

  /**
   * GUI panel for averaging past incomes
   * @return vorschlagEinkommenBisher
   */
  private VorschlagBisherigesEinkommen getVorschlagEinkommenBisher() {
    if (vorschlagEinkommenBisher == null) {
      vorschlagEinkommenBisher = new VorschlagBisherigesEinkommen();
      vorschlagEinkommenBisher.setName("VorschlagEinkommenBisher");
    }
    return vorschlagEinkommenBisher;
  }

  /**
   * GUI panel for the maximum contribution years
   * @return vorschlagMaxBeitragsjahre
   */
  private VorschlagMaxBeitragsjahre getVorschlagMaxBeitragsjahre() {
    if (vorschlagMaxBeitragsjahre == null) {
      vorschlagMaxBeitragsjahre = new VorschlagMaxBeitragsjahre();
      vorschlagMaxBeitragsjahre.setName("VorschlagMaxBeitragsjahre");
    }
    return vorschlagMaxBeitragsjahre;
  }

  /**
   * GUI panel for averaging future incomes
   * @return vorschlagVEKZukunft
   */
  private VorschlagEinkommenZukunft getVorschlagVEKZukunft() {
    if (vorschlagVEKZukunft == null) {
      vorschlagVEKZukunft = new VorschlagEinkommenZukunft();
      vorschlagVEKZukunft.setName("VorschlagVEKZukunft");
    }
    return vorschlagVEKZukunft;
  }

  /**
   * Initializes the dialog
   */
  private void initialize() {
    setName("Rentenschaden_exakt_hypo_Ahv");
    setDefaultCloseOperation(DISPOSE_ON_CLOSE);
    setResizable(false);
    setSize(783, 471);
    // setModal(true) sets the default modal type, which the following DOCUMENT_MODAL then
    // replaces.
    setModal(true);
    setModalityType(java.awt.Dialog.ModalityType.DOCUMENT_MODAL);
    setTitle(InputMessages.getString("leo18.rentenschaden.exakt.hilfe.ahv.hypo"));
    setContentPane(getJDialogContentPane());
    // pack replaces the size set above with the preferred size. Centering comes after pack so it
    // uses the final size.
    pack();
    center(getOwnerFrame());
  }

  /**
   * @see ifactory.leonardo.gui.ObjectSpaceDialog#processCommand(java.lang.String, java.lang.Object)
   */
  @Override
  public void processCommand(final String pcommand, final Object pevent) {
    switch (pcommand) {
      case "OK": {
        // Inputs are saved before the results are read and the dialog is disposed. fOK is set
        // before dispose so the caller sees the confirmation.
        saveAll();
        fResult = getHypoAhvLeistungenPanel().getLeistungen();
        // The utility is queried again here instead of using hasAdditional2026Fields. resultAb2026
        // stays null when there are no 2026 fields.
        if (LeoRentenschadenTimelinesUtils
            .isRentenschadenExaktWithAdditional2026Fields(fManager)) {
          resultAb2026 = getHypoAhvLeistungenPanel().getLeistungenAb2026();
        }
        fOK = true;
        dispose();
        break;
      }
      // Save stores the inputs but keeps the dialog open and sets no result.
      case "Save": {
        saveAll();
        break;
      }
      default: {
        super.processCommand(pcommand, pevent);
        break;
      }
    }
  }

  /**
   * Reads the panel directly, so it returns the currently displayed value whether or not OK was
   * pressed.
   */
  public Object getCalculatedResult() {
    return getHypoAhvLeistungenPanel().getLeistungen();
  }

  /**
   * @return the calculated benefits from 2026 on
   */
  public Object getCalculatedResultAb2026() {
    return getHypoAhvLeistungenPanel().getLeistungenAb2026();
  }

  /**
   * Saves input panels and marks them as saved with a named boolean
   */
  private void saveAll() {
    getEinkommenBisher().save();
    getVEKZukunft().save();
    // The returned object is not used. The call only makes sure an object named HYPO_AHV_SAVED
    // exists in the manager.
    getNamedBoolean(HYPO_AHV_SAVED);
  }

  /**
   * Updates fields with saved text from store
   */
  @Override
  public void updateFromPrefs() {
    super.updateFromPrefs();
    // Buttons are routed to fController, which passes their action commands to processCommand.
    getCancelButton().addActionListener(fController);
    getOKButton().addActionListener(fController);
    getSaveButton().addActionListener(fController);
    // Panel changes come back to actionPerformed, which recalculates everything.
    getEinkommenBisher().setListener(this);
    getVEKZukunft().setListener(this);

    getVorschlagEinkommenBisher().setManager(fManager);
    getVorschlagVEKZukunft().setManager(fManager);
    getVorschlagMaxBeitragsjahre().setManager(fManager);

    // Past and future panels share the attribute prefix "hypoahviv" in the object space.
    getEinkommenBisher().setAttrPrefix("hypoahviv");
    getEinkommenBisher().setManager(fManager);
    getVEKZukunft().setAttrPrefix("hypoahviv");
    getVEKZukunft().setManager(fManager);
    getMissingYearsAndReduction().setManager(fManager);
    getBerechnungsformelPanel().setManager(fManager);
    getBerechnungsformelPanel().setImagePath("/images/01_Hypo_Ahv.png");
    // The future panel needs its proposal panel before ensureDefaults, which fills defaults from
    // that proposal.
    getVEKZukunft().setVorschlagEinkommenZukunft(getVorschlagVEKZukunft());

    // Managers and prefixes must be set before defaults are ensured, and defaults must exist
    // before the first calculation below.
    ensureDefaults();

    updateHypoDEinkommen();
  }

  private void ensureDefaults() {
    getEinkommenBisher().ensureDefaults(getVorschlagEinkommenBisher());
    getVEKZukunft().ensureDefaults(getVorschlagVEKZukunft());
  }

  /**
   * Updates panel with values for years of past and future, average incomes,
   * pension (skala 44) and benefits incl. required reductions
   */
  public void updateHypoDEinkommen() {
    // calculate average income from past and future incomes
    Number totalYears = MathUtils
        .addNumber(getEinkommenBisher().getJahre(), getVEKZukunft().getJahre());
    // A null year sum from MathUtils.addNumber is passed on as null, so the average income becomes
    // null instead of 0.
    Integer lIncome = calculateDEinkommen(getEinkommenBisher().getJahre(), getEinkommenBisher()
        .getDEinkommen(), getVEKZukunft().getJahre(), getVEKZukunft().getDEinkommen(),
        totalYears == null ? null : Integer.valueOf(totalYears.intValue()));

    // set income in skala 44
    getRenteVonSkala44().updateEinkommen(lIncome);

    // Missing years must be updated before getReductionInPercent is read in the benefit
    // calculation, or the previous reduction would be applied.
    getMissingYearsAndReduction().updateMissingYears(getEinkommenBisher().getJahre(),
        getVEKZukunft().getJahre());

    // With the 2026 fields, the main benefit field shows the pre-2026 pension and the separate
    // field shows the current skala 44 pension. Without them, the main field shows the current
    // pension.
    if (hasAdditional2026Fields) {
      Integer hypoAhvLeistungen = calculateHypoAhvLeistungenVor2026();
      getHypoAhvLeistungenPanel().updateAhvLeistungen(hypoAhvLeistungen);
      hypoAhvLeistungen = calculateHypoAhvLeistungen();
      getHypoAhvLeistungenPanel().updateAhvLeistungenAb2026(hypoAhvLeistungen);
    } else {
      Integer hypoAhvLeistungen = calculateHypoAhvLeistungen();
      getHypoAhvLeistungenPanel().updateAhvLeistungen(hypoAhvLeistungen);
    }
  }

  /**
   * @return hypoAhvLeistungenPanel the panel displaying final benefits
   */
  private AhvLeistungenPanel getHypoAhvLeistungenPanel() {
    if (hypoAhvLeistungenPanel == null) {
      hypoAhvLeistungenPanel = new AhvLeistungenPanel(fManager);
    }
    return hypoAhvLeistungenPanel;
  }

  /**
   * Calculates the annual payments based on the full (skala 44) pension and
   * the reduction in percent.
   * 
   * @return the resulting benefits in CHF or <code>null</code>, if pension or
   *         reduction is <code>null</code>
   */
  private Integer calculateHypoAhvLeistungen() {
    Integer leistungen = null;

    // final calculation of pension "Rente" for regular retirement age
    final Integer fullRente = getRenteVonSkala44().getFullSkala44Rente();

    final Float reduction = getMissingYearsAndReduction().getReductionInPercent();

    if (fullRente != null && reduction != null) {
      // reduction is a Float, so this runs in floating point and Math.round(double) yields a long
      // that is cast back. Example: 2000 with 12.5 % reduction gives 2000 * 87.5 / 100 = 1750.
      leistungen = (int) Math.round(fullRente.intValue() * (100 - reduction) / 100.0);
    }
    return leistungen;
  }

  /**
   * Calculates the annual payments based on the full (skala 44) pension
   * before 2026 and the reduction in percent.
   *
   * @return the resulting benefits in CHF or <code>null</code>, if pension or
   *         reduction is <code>null</code>
   */
  private Integer calculateHypoAhvLeistungenVor2026() {
    Integer leistungen = null;

    // final calculation of pension "Rente" for regular retirement age
    final Integer fullRente = getRenteVonSkala44().getFullSkala44RenteVor2026();

    final Float reduction = getMissingYearsAndReduction().getReductionInPercent();

    if (fullRente != null && reduction != null) {
      // Same reduction as the current pension, applied to the pre-2026 skala 44 value. A null
      // pension or reduction leaves the result null.
      leistungen = (int) Math.round(fullRente.intValue() * (100 - reduction) / 100.0);
    }

    return leistungen;
  }

  /**
   * @return Vorschlag Bisher Jahre
   */
  public Integer getVorschlagBisherJahre() {
    return getVorschlagEinkommenBisher().getJahre();
  }

  /**
   * Checks the total number of past and future income years against the limit
   * of 44 years.
   * @param firstYears years of income the input field was just filled with
   * @param past <code>true</code> means this value comes from past years,
   *          <code>false</code> from future years
   * @return <code>true</code> if the total limit of 44 years is exceeded in GUI
   *         mode and <code>false</code> otherwise
   */
  public boolean is44LimitExceeded(final Integer firstYears, final boolean past) {
    // In no-GUI mode all limit checks report no violation, so values are accepted unchecked.
    if (noGui) {
      return false;
    }
    // retrieve value from the other income type
    Integer secondYears = past
        ? getVEKZukunft().getZukunftJahre().getLastValidValue() :
        getEinkommenBisher().getBisherJahre().getLastValidValue();
    // Only the last valid value of the other field is compared. If either side is null the limit
    // counts as not exceeded. Example: 30 past plus 15 future years is 45, which exceeds 44.
    return secondYears != null && firstYears != null
        && firstYears.intValue() + secondYears.intValue() > 44;
  }

  /**
   * Checks whether a new number of past years is valid or not:
   * less than or equal to <c>age of injured person at accident</c> minus 18
   * @param lNewValidValue the new value of bisherige Jahre
   * @return <code>true</code> if limit is exceeded, <code>false</code> otherwise
   */
  public boolean isPastYearsLimitExceeded(final Integer lNewValidValue) {
    if (noGui) {
      return false;
    }
    final NamedPerson harmed = (NamedPerson) fManager.findObject("harmed");
    final int ageOnUt = harmed.getAgeOnAccident();
    // Clamped at 0, so a person younger than 18 at the accident allows no past years. Example: age
    // 40 gives at most 22 past years.
    final int maxPastYears = Math.max(ageOnUt - 18, 0);
    // lNewValidValue must not be null, since it is unboxed here.
    return lNewValidValue.intValue() > maxPastYears;
  }

  /**
   * Checks whether a new number of future years is valid or not:
   * less than or equal to <c>AHV age - age of injured person at accident</c>
   * @param lNewValidValue the new value of future years
   * @return <code>true</code> if limit is exceeded, <code>false</code> otherwise
   */
  public boolean isFutureYearsLimitExceeded(final Integer lNewValidValue) {
    if (noGui) {
      return false;
    }

    final NamedPerson harmed = (NamedPerson) fManager.findObject("harmed");
    final int ageOnUt = harmed.getAgeOnAccident();
    final int ahvAge = harmed.getAHVAge();
    // Clamped at 0 for an accident at or after AHV age. Example: AHV age 65 and accident age 40
    // give at most 25 future years.
    final int maxFutureYears = Math.max(ahvAge - ageOnUt, 0);
    return lNewValidValue.intValue() > maxFutureYears;
  }

  /**
   * Retrieves a named boolean, creating and adding it if it does not exist
   * @param pname the name
   * @return NamedBoolean
   */
  private NamedBoolean getNamedBoolean(final String pname) {
    NamedBoolean nb = null;
    try {
      // A missing object may show up either as ObjectNotDeclaredError or as null. Both lead to
      // creating and registering a new NamedBoolean below.
      nb = (NamedBoolean) fManager.findObject(pname);
    } catch (final ObjectNotDeclaredError e) {
      // ignore
    }
    if (nb == null) {
      nb = new NamedBoolean(pname, fManager);
      fManager.addObject(nb);
    }
    return nb;
  }

  /**
   * @return VorschalgBisherEinkommen
   */
  public Integer getVorschlagBisherEinkommen() {
    return getVorschlagEinkommenBisher().getDEinkommen();
  }

  /**
   * @return VorschalgZukunftJahre
   */
  public Integer getVorschlagZukunftJahre() {
    return getVorschlagVEKZukunft().getJahre();
  }

  /**
   * @return the rounded average future income for the entered future years
   */
  public Integer getAverageFutureIncome() {
    final Integer futureYears = getVEKZukunft().getJahre();
    final Float averageIncome = getVorschlagVEKZukunft().calculateAverageIncome(futureYears);
    // Math.round(double) returns a long, which is cast to int. Example: 71234.6 becomes 71235.
    return averageIncome == null ? null : Integer.valueOf((int) Math.round(averageIncome.doubleValue()));
  }

  /**
   * @param pnoGUi whether there is no gui
   */
  public void setNoGui(final boolean pnoGUi) {
    noGui = pnoGUi;
  }

  /**
   * Null unless OK was pressed while the 2026 fields were present.
   */
  public Integer getResultAb2026() {
    return this.resultAb2026;
  }

}
