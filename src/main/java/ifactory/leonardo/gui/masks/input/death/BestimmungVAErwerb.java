/*
 * Computes, for one timeline period, how the combined income of the harmed person and the partner
 * splits into fixed costs, savings and a variable part, and what loss each dependent and the
 * partner suffers from it. The results are written back to the period as "hva-*" attributes. Each
 * edit reaches actionPerformed, which recalculates dependent fields in a set order and ends in
 * updateTotals. A PersonFieldsInfo per non-partner model row holds that row's fields, and every
 * per-person loop walks personFieldsInfoVec. On OK, handleOK stores all values, can copy settings
 * into later periods by running handleOK on further instances that are never made visible, and
 * stores per-unit quotas for sub-periods. With a null owner no window is built and the person rows
 * exist only in memory.
 */
package ifactory.leonardo.gui.masks.input.death;

import ag.leonardo.core.api.utils.MathUtils;
import com.calbetra.leonardo.gui.messages.InputMessages;
import com.calbetra.leonardo.gui.messages.LeonardoMessages;
import com.calbetra.leonardo.gui.messages.DialogMessages;
import com.calbetra.leonardo.swing.LeoAlert;
import com.calbetra.swing.IFHelp;
import com.calbetra.leonardo.swing.LeoColors;
import com.calbetra.swing.IFLine;
import com.calbetra.swing.IFTextArea;
import com.calbetra.util.IFStringUtils;

import ifactory.leonardo.gui.FloatField;
import ifactory.leonardo.gui.IntegerField;
import ifactory.leonardo.gui.ObjectSpaceDialog;
import ifactory.leonardo.gui.ObjectSpacePanel;
import ifactory.leonardo.gui.PeriodDatesPanel;
import ifactory.leonardo.gui.RadioPanel;
import ifactory.leonardo.gui.dialogs.WizardContextMenuCreator;
import ifactory.leonardo.gui.panellist.PanelListColumnModel;
import ifactory.leonardo.gui.querytable.VersorgungsausfallModel;
import ifactory.leonardo.model.Images;
import ifactory.leonardo.model.NamedPerson;
import ifactory.leonardo.model.NamedVector;
import ifactory.leonardo.model.ObjectNotDeclaredError;
import ifactory.leonardo.model.ObjectSpaceManager;
import ifactory.leonardo.model.PersonalPeriod;
import ifactory.leonardo.model.TimelinePeriod;
import java.awt.BorderLayout;
import ifactory.printing.ReportPrinterException;
import ifactory.printing.ReportPrinter;
import ifactory.printing.PrinterObjectContainer;
import ifactory.printing.PrintReport;
import ifactory.printing.PrintHandler;
import java.awt.Color;
import java.awt.CardLayout;
import java.awt.Component;
import java.awt.Dialog;
import java.awt.FlowLayout;
import java.awt.Dimension;
import java.awt.Frame;
import java.awt.Insets;
import java.awt.Toolkit;
import java.awt.GridBagLayout;
import java.awt.GridBagConstraints;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JFrame;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JPopupMenu;
import javax.swing.JTextField;
import javax.swing.JScrollPane;
import javax.swing.SwingConstants;
import javax.swing.SwingUtilities;

/**
 * Berechnung eines Erwerbsausfallschadens durch die Überschussmethode nach Olivotto. In einem solchen
 * Fall verfügt der Getötete über ein eigenes Erwerbseinkommen. Der Schaden, welcher durch den Tod
 * eintritt, beläuft sich somit auf den Anteil seines eigenen Einkommens, welcher vor seinem Tod zur
 * Sicherung des angemessenen Unterhaltes der von ihm abhängigen Personen diente.
 *
 * Modal dialog that edits the "hva-*" attributes of one timeline period and, on confirmation, can
 * carry them into every later period and each sub-period unit. With a null owner it builds no GUI
 * and only adds the personal quotas.
 */
public final class BestimmungVAErwerb extends ObjectSpaceDialog implements ActionListener {

    private static final String FIXKOSTEN_PARTNER = "Fixkostenpartner";
    /**
     * Object name under which the manager holds the partner; the same NamedPerson is compared
     * against model rows to keep the partner out of the per-person list.
     */
    private static final String PARTNER_STR = "partner";
    private static final String ANRECHNUNG = "Anrechnung";
    private static final String FIXKOSTEN = "Fixkosten";

    private static final int NUMBER_OF_COLUMNS = 6;
    private static final int PERCENT_NUMBER_OF_COLUMNS = 5;
    private static final int MARGIN_OFFSET = 7;

    /**
     * The period whose attributes are read and written. The end of handleOK casts it to
     * PersonalPeriod, so it must be one when OK is processed.
     */
    private TimelinePeriod fPeriod;
    /**
     * Die Ueberschreibungswerte vom Erwerb der versorgten Person, wenn vorhanden.
     */
    private transient Object mOvErwerbVersorgte;
    /**
     * Set by handleOK to the displayed total percentage, or by fetchResultQuota to realTotalPerc;
     * stays null until one of them runs.
     */
    private transient Object fResultQuota;
    /**
     * Transient: after deserialization this model is null until it is set again, and
     * getPartnerDefaultVarProz depends on it.
     *
     * Transient fields are not serialized with the dialog and are null after deserialization.
     */
    private transient VersorgungsausfallModel fQuotenmethodenModel;

    private JPanel ivjJPanelTable = null;

    private JPanel ivjObjectSpaceDialogContentPane = null;
    private JLabel erwerbseinkommenVersorgerLabel = null;
    private JLabel erwerbseinkommenPartnerLabel = null;
    private JLabel quotePartnerLabel = null;
    private JLabel gesamteinkommenLabel = null;
    private JLabel minusFixkostenLabel = null;
    private JLabel minusSparquoteLabel = null;
    private JLabel variablerEinkommensteilLabel = null;
    private JLabel versorgungsanteileLabel = null;
    private JLabel aufteilungVariableKostenLabel = null;

    private JLabel aufteilungFixkostenLabel = null;

    private JLabel unterhaltsbedarfLabel = null;
    private JLabel anrechnungErwerbLabel = null;
    private JLabel versorgungsquoteLabel = null;
    private IFTextArea ivjJTextPaneKommentarFixkosten = null;
    private IntegerField ivjHvaErwversorger = null;
    private IntegerField ivjHvaErwversorgte = null;

    private IntegerField ivjHvaFixkosten = null;
    private IntegerField ivjHvaSparquote = null;
    private IntegerField ivjHvaAnrechnungSparquote = null;

    private FloatField ivjHvaFixkostenproz = null;
    private FloatField ivjHvaSparquoteproz = null;
    private IntegerField ivjHvaGesamteinkommen = null;
    private IntegerField ivjHvaQuoterwversorger = null;
    private IntegerField ivjHvaVareinkommensteil = null;
    private IntegerField ivjHvaVersorgausfalltotal = null;
    private IntegerField ivjHvaAnrechnungTotalField = null;
    private FloatField ivjHvaVersorgausfalltotalproz = null;
    private IntegerField ivjHvaVersorgtevarteil = null;
    private IntegerField partnerFixkosten = null;
    private IntegerField partnerUnterhaltsbedarf = null;
    private IntegerField partnerAnrechnungErwerb = null;

    private FloatField ivjHvaVersorgtevarteilproz = null;
    private JButton ivjJButtonCancel = null;
    private JButton ivjJButtonOK = null;

    private JLabel ivjJRadioButtonFixkostenmethode = null;
    private RadioPanel ivjMethodenPanel = null;
    private JPanel ivjJPanelFixkostenmethode = null;

    private IntegerField partnerAusfallTotal = null;
    private FloatField partnerAusfallTotalProz = null;
    private FloatField partnerFixkostenProz = null;

    private IFLine einkommenPartnerHorizontalLine, fixkostenHorizontalLine;
    private IFLine sparquoteHorizontalLine1, sparquoteHorizontalLine2;
    private IFLine fixkostenVerticalArrow;
    private IFLine einkommenPartnerVerticalArrow;

    /**
     * Total loss as a percent of the provider's income, 100 × total / income, or 0 when that
     * income is empty or 0. Example: a total of 30000 over an income of 80000 gives 37.5. Set by
     * updateTotalPerc and loaded from the period in updateFromPrefs.
     */
    private Float realTotalPerc;
    private NamedPerson harmed;
    private NamedPerson partner;
    /**
     * One entry per non-partner row of the model, in model order; the index getters and every
     * per-person loop rely on this order. An empty list means only the partner row exists, and
     * updateFromPrefs then disables both checkboxes.
     */
    private transient ArrayList<PersonFieldsInfo> personFieldsInfoVec;
    /**
     * Sex code of the harmed person; 0 selects the male label text and any other value selects the
     * female one.
     */
    private int harmedSex;
    // 0 = maennlich, 2 = unbekannt
    private int partnerSex = 2;

    private JPanel buttonsPanel;

    private JLabel partnerEinkommenPercentLabel;
    private JLabel versorgerEinkommenPercentLabel;
    private JLabel totalEinkommenPercentLabel;

    private JCheckBox aufteilungCheckBox;
    private JButton variableKostenVorschlagButton;
    private JButton fixkostenVorschlagButton;
    private JCheckBox anteilmaessigCheckBox;
    private JCheckBox nextPeriodCheckBox;

    /**
     * True when the fixed costs were last entered as an amount, false when they were entered as a
     * percentage. The constructor derives the other form from the one that was typed, so the typed
     * value stays put when income changes. Stored per period as hva-fixkostenEdited.
     */
    private boolean fixkostenEdited;
    /**
     * Same rule as fixkostenEdited, applied to the savings amount and percentage and stored as
     * hva-sparquoteEdited.
     */
    private boolean sparquoteEdited;

    private Frame owner;
    /**
     * Provider income that updateDefaultIncome uses when the period holds none; may be null.
     */
    private Number defaultIncome;

    /**
     * Loaded from the period. When true and the proposal button is enabled, the constructor
     * reapplies the default fixed-cost split. handleOK sets it when the current split equals the
     * defaults and splitting is switched on.
     */
    private boolean forceFixkostenVorschlag;
    /**
     * Loaded from the period. When true and the button is enabled, the constructor reapplies the
     * default variable split; handleOK sets it when the current variable split equals the
     * defaults.
     */
    private boolean forceVariableKostenVorschlag;
    /**
     * Read once from the default locale when the dialog is created: 0 for French, 5 otherwise.
     *
     * Computed once when the dialog is created: 0 if the default locale's language is "fr",
     * otherwise 5. It only widens the left inset of the "+" label in row 8 (10 px normally, 5 px
     * in French). Changing the default locale later has no effect on an existing dialog.
     *
     * This is read once when the dialog is built and only widens the left inset of the "+" label:
     * 5 for French, 10 for every other language. Changing the default locale later does not move
     * the label.
     */
    private int langOffset = Locale.getDefault().getLanguage().equals("fr") ? 0 : 5;

    /**
     * Starts true and is written unchanged to the period and to every later period on OK.
     *
     * Passed to the fixed-cost default lookups.
     */
    private boolean gleichmaessigeVerteilung = true;
    /**
     * Non-null only when both manager lookups in the constructor succeed. In that case the partner
     * income field becomes read-only and handleOK does not copy partner income into later periods.
     */
    private NamedVector erwerbUebersichtNamedVec;

    private PeriodDatesPanel periodDatesPanel;
    /**
     * Created only when there is an owner frame, so every use checks it for null.
     */
    private transient WizardContextMenuCreator wizardContextMenuCreator;
    private JButton furtherOptionsButton;

    /**
     * Creates the dialog for one period and brings every computed field in line with the stored
     * attributes. The manager must hold the harmed person and the partner, because their casts and
     * getSex calls are not guarded. The model is queried before initialize because both the GUI
     * rows and the in-memory rows are built from its rows. Income, fixed costs, savings and
     * variable income are then recomputed in dependency order before any default split is applied.
     */
    public BestimmungVAErwerb(Frame owner, ObjectSpaceManager manager, TimelinePeriod period, Number defaultIncome) {
        super(owner);
        this.owner = owner;
        this.fPeriod = period;
        this.harmed = (NamedPerson) manager.findObject("harmed");
        this.harmedSex = harmed.getSex();

        this.defaultIncome = defaultIncome;

        this.partner = (NamedPerson) manager.findObject(PARTNER_STR);
        // The partner's sex is read only when a birthdate is set; otherwise it stays 2 and the
        // partner labels use the neutral text.
        if (partner.getField("birthdate").getValue() != null) {
            this.partnerSex = partner.getSex();
        }

        this.personFieldsInfoVec = new ArrayList<>();
        this.fManager = manager;

        // The first lookup acts as a guard: if either object is not declared,
        // ObjectNotDeclaredError skips the assignment and the field stays null.
        try {
            fManager.findObject("ausErwerbWizardExported");
            this.erwerbUebersichtNamedVec = (NamedVector) fManager.findObject("ausErwerbWizardErwerbUebersichtPanel");
        } catch (ObjectNotDeclaredError e) {
            // Do nothing
        }

        // The model is queried first because initialize and the person rows depend on its row
        // count and persons.
        initializeModel();

        initialize(owner);
        setManager(manager);

        updateDefaultIncome(defaultIncome);
        updateGesamteinkommen();

        // The flag tells which form was typed. Example: with a stored 40000 / 40 % and total
        // income rising from 100000 to 120000, a typed amount gives 33.33 %, while a typed
        // percentage gives an amount of 48000.
        if (this.fixkostenEdited) {
            updateFixkostenproz();
        } else {
            updateFixkosten();
        }
        if (this.sparquoteEdited) {
            updateSparquoteproz();
        } else {
            updateSparquote();
        }
        // Partner fixed costs and each person's fixed-cost amount are rederived from the
        // fixed-cost amount, which may have changed just above.
        updatePartnerFixkosten();
        updatePersonsFixkostenQuote();
        // updateSparquote or updateSparquoteproz above has already recomputed the savings
        // deduction; a value stored on the period overrides that result.
        if (fPeriod.getAttribute("hva-anrechnung-sparquote") != null) {
            getHvaAnrechnungSparquote().setValue(fPeriod.getAttribute("hva-anrechnung-sparquote"));
        }

        // Variable income is total income minus fixed costs minus savings, and each variable share
        // follows from it.
        updateVareinkommensteil();

        // Model rows minus one. The proposal buttons are offered only for 0 to 6: 4 rows give 3
        // and enable the button, 8 rows give 7 and disable it.
        int numOfChildren = fQuotenmethodenModel.getRowCount() - 1;
        getVariableKostenVorschlagButton().setEnabled(numOfChildren < 7 && numOfChildren >= 0);

        // A default split recorded as active on the period is reapplied so that it follows the
        // current row count.
        if (getVariableKostenVorschlagButton().isEnabled() && this.forceVariableKostenVorschlag) {
            setDefaultVarPercents();
        }

        // The fixed-cost proposal also needs the split checkbox, which updateFromPrefs sets from
        // hva-aufteilung.
        getFixkostenVorschlagButton()
                .setEnabled(numOfChildren < 7 && numOfChildren >= 0 && getAufteilungCheckBox().isSelected());
        if (getFixkostenVorschlagButton().isEnabled() && this.forceFixkostenVorschlag) {
            setDefaultAufteilungFixkostenPercents();
        }

        // A period with no variable percentage at all gets the default split, within the same 0 to
        // 6 range.
        if (isAllVarPercentsNull() && numOfChildren < 7 && numOfChildren >= 0) {
            setDefaultVarPercents();
        }

        // Recomputes all totals after the defaults above have been fired into the fields.
        updateTotals();

        updateVariableKostenVorschlagButtonIcon();
        updateFixkostenVorschlagButtonIcon();

        // Modality is set here as well because initialize sets it only when an owner frame exists.
        this.setModal(true);
        this.setModalityType(Dialog.ModalityType.DOCUMENT_MODAL);
    }

    /**
     * Keeps, in order, only the characters for which Character.isDigit is true. Null comes back as
     * null, and a string without digits gives an empty string. Example: "CHF 1'234.50" gives
     * "123450". Because isDigit also accepts non-ASCII Unicode digits, the result is not limited
     * to 0 to 9.
     */
    public static String extractDigits(String txt) {
        if (txt == null) {
            return txt;
        }
        StringBuilder sb = new StringBuilder();
        int len = txt.length();
        for (int i = 0; i < len; i++) {
            char ch = txt.charAt(i);
            if (Character.isDigit(ch)) {
                sb.append(ch);
            }
        }
        return sb.toString();
    }

    /**
     * Reads from the query model, so it reflects the rows loaded by the last doQuery in
     * initializeModel.
     */
    public List<NamedPerson> getPersons() {
        return this.fQuotenmethodenModel.getPersons();
    }

    /**
     * Central handler for the editable fields. It picks a recalculation chain by comparing the
     * event source with each known field, then range-checks that source. An empty percentage is
     * set to 0 and the handler is queued again with invokeLater, so the chain reruns on the 0. A
     * FloatField outside 0 to 100, or a negative IntegerField, shows an alert, is cleared and is
     * reprocessed the same way. Example: typing 120 into a person's fixed-cost share warns and
     * clears the field; the queued rerun then hits the empty branch, sets 0 and recomputes.
     */
    @Override
    public void actionPerformed(ActionEvent ev) {
        // Provider income changed: total income, fixed costs (from their percentage), variable
        // income and every variable share follow, then the totals.
        if (ev.getSource() == getHvaErwversorger()) {
            updateGesamteinkommen();
            updateFixkosten();
            updateVareinkommensteil();
            updateVarteile();
            updateTotals();
        } else if (ev.getSource() == getHvaErwversorgte()) {
            updateGesamteinkommen();
            updateFixkosten();
            updatePartnerFixkosten();
            updatePersonsFixkostenQuote();
            updateVareinkommensteil();
            handleAnteilmaessigCheckBoxAction();
            updateVarteile();
            updatePartnerAnrechnungErwerb();
            updateTotals();
        } else if (ev.getSource() == getHvaFixkosten()) {
            this.fixkostenEdited = true;
            updateFixkostenproz();
            updatePartnerFixkosten();
            updatePersonsFixkostenQuote();
            updateVareinkommensteil();
            updateVarteile();
            updateTotals();
            handleAufteilungCheckBoxAction();
        } else if (ev.getSource() == getHvaSparquote()) {
            this.sparquoteEdited = true;
            updateSparquoteproz();
            updatePartnerFixkosten();
            updatePersonsFixkostenQuote();
            updateVareinkommensteil();
            updateVarteile();
            updateTotals();
        } else if (ev.getSource() == getHvaFixkostenproz()) {
            this.fixkostenEdited = false;
            updateFixkosten();
            updatePartnerFixkosten();
            updatePersonsFixkostenQuote();
            updateVareinkommensteil();
            updateVarteile();
            updateTotals();
            handleAufteilungCheckBoxAction();
        } else if (ev.getSource() == getHvaSparquoteproz()) {
            // A typed savings percentage: the savings amount is derived from it, then everything
            // downstream is recomputed.
            this.sparquoteEdited = false;
            updateSparquote();
            updatePartnerFixkosten();
            updatePersonsFixkostenQuote();
            updateVareinkommensteil();
            updateVarteile();
            updateTotals();
        } else if (ev.getSource() == getHvaVersorgtevarteil()) {
            updateVersorgtevarteilproz();
            updateTotals();
        } else if (ev.getSource() == getHvaVersorgtevarteilproz()) {
            if (getHvaVersorgtevarteilproz().getValue() == null) {
                getHvaVersorgtevarteilproz().setValue(0);
                SwingUtilities.invokeLater(() -> actionPerformed(ev));
            }
            updateVersorgtevarteil();
            updateTotals();
        } else if (isPersonQuoteProzField(ev.getSource())) {
            updatePersonQuote(ev.getSource());

            updatePersonVarProz(ev.getSource());
            updateTotals();
        } else if (isPersonQuoteField(ev.getSource())) {
            updatePersonQuoteProz(ev.getSource());

            updatePersonVarProz(ev.getSource());
            updateTotals();
        } else if (isPersonVarProzField(ev.getSource())) {
            if (((FloatField) ev.getSource()).getValue() == null) {
                ((FloatField) ev.getSource()).setValue(0F);
                SwingUtilities.invokeLater(() -> actionPerformed(ev));
            }

            updatePersonQuote(ev.getSource());
            updateTotals();
        } else if (isPersonFixkostenProzField(ev.getSource())) {
            if (((FloatField) ev.getSource()).getValue() == null) {
                ((FloatField) ev.getSource()).setValue(0F);
                SwingUtilities.invokeLater(() -> actionPerformed(ev));
            }

            updatePersonQuote(ev.getSource());
            updatePersonFixkostenQuote(ev.getSource());
            updateTotals();
        } else if (ev.getSource() == getPartnerFixkostenProz()) {
            if (((FloatField) ev.getSource()).getValue() == null) {
                ((FloatField) ev.getSource()).setValue(0F);
                SwingUtilities.invokeLater(() -> actionPerformed(ev));
            }

            updatePartnerFixkosten();
            updateTotals();
        } else if (isPersonAnrechnungProzField(ev.getSource())) {
            if (((FloatField) ev.getSource()).getValue() == null) {
                ((FloatField) ev.getSource()).setValue(0F);
                SwingUtilities.invokeLater(() -> actionPerformed(ev));
            }

            updatePersonAnrechnungErwerb(ev.getSource());
            updateTotals();
        } else if (isPersonAnrechnungQuoteField(ev.getSource())) {
            if (((IntegerField) ev.getSource()).getValue() == null) {
                ((IntegerField) ev.getSource()).setValue(0);
                SwingUtilities.invokeLater(() -> actionPerformed(ev));
            }

            updatePersonAnrechnungErwerb(ev.getSource());
            updateTotals();
        }

        // Range check on the source field, run after the chosen chain; a rejected value is cleared
        // and the handler reruns on the cleared field.
        if (ev.getSource() instanceof FloatField floatField) {
            Float value = floatField.getValue();

            // Percentages must lie within 0 to 100: −5 and 150 are rejected, while 0 and 100 pass.
            if (value != null && value < 0) {
                LeoAlert.showValueTooSmallAlert(fOwnerFrame, "0");
                floatField.setValue((Float) null);
                SwingUtilities.invokeLater(() -> actionPerformed(ev));
            } else if (value != null && value > 100) {
                LeoAlert.showValueTooBigAlert(fOwnerFrame, "100");
                ((FloatField) ev.getSource()).setValue((Float) null);
                SwingUtilities.invokeLater(() -> actionPerformed(ev));
            }
        } else if (ev.getSource() instanceof IntegerField integerField) {
            Integer value = integerField.getValue();

            // Amounts have only a lower bound of 0.
            if (value != null && value < 0) {
                LeoAlert.showValueTooSmallAlert(fOwnerFrame, "0");
                integerField.setValue((Integer) null);
                SwingUtilities.invokeLater(() -> actionPerformed(ev));
            }
        }
    }

    /**
     * Adds the partner's variable percentage and each person's with MathUtils.addNumber;
     * isPercentsOk rejects a sum above 100. Example: a partner at 60 plus two children at 20 each
     * gives 100, which passes.
     */
    private Number getTotalVarPercents() {
        Number val = getHvaVersorgtevarteilproz().getValue();

        for (PersonFieldsInfo info : this.personFieldsInfoVec) {
            val = MathUtils.addNumber(val, info.varProzField.getValue());
        }

        return val;
    }

    /**
     * Adds the partner's fixed-cost percentage and each person's; isPercentsOk accepts only a sum
     * of exactly 100.
     */
    private Number getTotalFixkostenPercents() {
        Number val = getPartnerFixkostenProz().getValue();

        for (PersonFieldsInfo info : this.personFieldsInfoVec) {
            val = MathUtils.addNumber(val, info.fixkostenProzField.getValue());
        }

        return val;
    }

    /**
     * For the person whose fixed-cost percentage field is source, sets the fixed-cost amount to
     * fixed costs × percent / 100, rounded to whole units, and clears it if either value is empty.
     * That person's need and deduction are then rederived. Example: 40000 × 12.5 % = 5000, and
     * 33333 × 15 % = 4999.95 rounds to 5000. A source that matches no person changes nothing.
     */
    private void updatePersonFixkostenQuote(Object source) {
        for (PersonFieldsInfo info : this.personFieldsInfoVec) {
            if (info.fixkostenProzField.equals(source)) {
                Float fixkostenProz = ((FloatField) source).getValue();
                Integer fixkosten = getHvaFixkosten().getValue();
                Float val = null;

                if (fixkostenProz != null && fixkosten != null) {
                    val = fixkosten * fixkostenProz / 100.0f;
                    val = (float) Math.round(val);
                }

                info.fixkostenQuoteField.setValue(val);
                updatePersonAnrechnungErwerb(info);
            }
        }
    }

    /**
     * Dispatches by field type. A deduction percentage reruns the percent-to-amount path. A
     * deduction amount is turned back into a percentage of the person's need: 2400 of a need of
     * 8000 gives 30 %. Empty amounts and needs count as 0. If the persons' deductions then exceed
     * partner income, both deduction fields of this person are reset to 0.
     */
    private void updatePersonAnrechnungErwerb(Object source) {
        for (PersonFieldsInfo info : this.personFieldsInfoVec) {
            if (info.anrechnungProzField.equals(source)) {
                updatePersonAnrechnungErwerb(info);
            }
            if (info.anrechnungQuoteField.equals(source)) {
                Number anrechnungQuote = info.anrechnungQuoteField.getValue();

                if (anrechnungQuote == null) {
                    anrechnungQuote = 0;
                }

                Number unterhaltsbedarf = info.unterhaltsbedarfField.getValue();
                if (unterhaltsbedarf == null) {
                    unterhaltsbedarf = 0;
                }

                Number val = (anrechnungQuote.floatValue() / unterhaltsbedarf.floatValue()) * 100;
                info.anrechnungProzField.setValue(val);

                updatePartnerAnrechnungErwerb();

                // Checked after the partner's deduction has been updated, because the check
                // compares the sum of all persons' deductions with partner income.
                if (isPartnerAnrechnungTooBig()) {
                    info.anrechnungProzField.setValue(0);
                    info.anrechnungQuoteField.setValue(0);
                    updatePartnerAnrechnungErwerb();
                }

                // The person's quota is need minus deduction, so it is refreshed before the
                // totals.
                updatePersonTotalQuote(info);
                updateTotals();
            }
        }
    }

    /**
     * Need = a person's variable amount + fixed-cost amount; for example 6000 + 2000 = 8000.
     */
    private void updatePersonUnterhaltsbedarf(PersonFieldsInfo info) {
        Number personVarTeil = info.varQuoteField.getValue();
        Number personFixKosten = info.fixkostenQuoteField.getValue();
        Number unterhaltsbedarf = MathUtils.addNumber(personVarTeil, personFixKosten);
        info.unterhaltsbedarfField.setValue(unterhaltsbedarf);
    }

    /**
     * With no person rows, the per-person path, which also refreshes the partner's deduction,
     * never runs, so the partner's deduction is refreshed directly. Every person's need is
     * recomputed afterwards.
     */
    private void updatePersonsFixkostenQuote() {
        if (this.personFieldsInfoVec.isEmpty()) {
            updatePartnerAnrechnungErwerb();
        } else {
            for (PersonFieldsInfo info : this.personFieldsInfoVec) {
                updatePersonFixkostenQuote(info.fixkostenProzField);
            }
        }

        updatePersonsUnterhaltsbedarf();
    }

    private void updatePersonsUnterhaltsbedarf() {
        for (PersonFieldsInfo info : this.personFieldsInfoVec) {
            updatePersonUnterhaltsbedarf(info);
        }
    }

    /**
     * This check and the five after it each test whether an event source is a field of one kind in
     * any person row; actionPerformed calls them in turn to choose its branch.
     */
    private boolean isPersonQuoteProzField(Object field) {
        for (PersonFieldsInfo info : this.personFieldsInfoVec) {
            if (info.quoteProzField.equals(field)) {
                return true;
            }
        }

        return false;
    }

    private boolean isPersonQuoteField(Object field) {
        for (PersonFieldsInfo info : this.personFieldsInfoVec) {
            if (info.varQuoteField.equals(field)) {
                return true;
            }
        }

        return false;
    }

    private boolean isPersonVarProzField(Object field) {
        for (PersonFieldsInfo info : this.personFieldsInfoVec) {
            if (info.varProzField.equals(field)) {
                return true;
            }
        }

        return false;
    }

    private boolean isPersonFixkostenProzField(Object field) {
        for (PersonFieldsInfo info : this.personFieldsInfoVec) {
            if (info.fixkostenProzField.equals(field)) {
                return true;
            }
        }

        return false;
    }

    private boolean isPersonAnrechnungProzField(Object field) {
        for (PersonFieldsInfo info : this.personFieldsInfoVec) {
            if (info.anrechnungProzField.equals(field)) {
                return true;
            }
        }

        return false;
    }

    private boolean isPersonAnrechnungQuoteField(Object field) {
        for (PersonFieldsInfo info : this.personFieldsInfoVec) {
            if (info.anrechnungQuoteField.equals(field)) {
                return true;
            }
        }

        return false;
    }

    /**
     * Acts only when the argument is a person's variable-percentage field. Variable amount =
     * percent × variable income / 100, so 20 % of 50000 gives 10000; empty inputs clear the
     * amount. The person's need, deduction and quota follow. Any other field matches no row and
     * nothing changes. The loop stops at the first match.
     */
    private void updatePersonQuote(Object prozField) {
        for (PersonFieldsInfo info : this.personFieldsInfoVec) {
            if (info.varProzField.equals(prozField)) {
                Number varEinkommen = getHvaVareinkommensteil().getValue();
                Number personProz = info.varProzField.getValue();

                if (varEinkommen != null && personProz != null) {
                    info.varQuoteField.setValue((float) ((personProz.floatValue() / 100.0) * varEinkommen.floatValue()));
                } else {
                    info.varQuoteField.setValue((Number) null);
                }

                updatePersonAnrechnungErwerb(info);
                break;
            }
        }
    }

    /**
     * Refreshes the need first because the deduction is a share of it. Deduction = percent × need
     * / 100, with empty values taken as 0 and the need truncated to int: 30 % of 8000 = 2400. The
     * partner's deduction, the person's quota and the totals follow. If the persons' deductions
     * now exceed partner income, this person's deduction is reset to 0 and the same chain runs
     * again, so no field keeps the rejected amount.
     */
    private void updatePersonAnrechnungErwerb(PersonFieldsInfo info) {
        updatePersonUnterhaltsbedarf(info);

        Number anrechnungPercent = info.anrechnungProzField.getValue();

        if (anrechnungPercent == null) {
            anrechnungPercent = 0;
        }

        Number unterhaltsbedarf = info.unterhaltsbedarfField.getValue();
        if (unterhaltsbedarf == null) {
            unterhaltsbedarf = 0;
        }

        Number val = (anrechnungPercent.doubleValue() * unterhaltsbedarf.intValue()) / 100;
        info.anrechnungQuoteField.setValue(val);

        updatePartnerAnrechnungErwerb();
        updatePersonTotalQuote(info);
        updateTotals();

        if (isPartnerAnrechnungTooBig()) {
            info.anrechnungProzField.setValue(0);
            info.anrechnungQuoteField.setValue(0);
            updatePartnerAnrechnungErwerb();
            updatePersonTotalQuote(info);
            updateTotals();
        }
    }

    /**
     * Quota = variable amount + fixed-cost amount − deduction; for example 6000 + 2000 − 2400 =
     * 5600.
     */
    private void updatePersonTotalQuote(PersonFieldsInfo info) {
        Number varQuote = info.varQuoteField.getValue();
        Number fixkosten = info.fixkostenQuoteField.getValue();
        Number anrechnungErwerb = info.anrechnungQuoteField.getValue();

        Number val = MathUtils.addNumber(varQuote, fixkosten);
        val = MathUtils.subtractNumbers(val, anrechnungErwerb);

        info.quoteField.setValue(val);
    }

    /**
     * Acts for a person's variable amount or quota percentage field. Variable percent = variable
     * amount / variable income × 100, so 10000 of 50000 gives 20 %. A zero or empty variable
     * income, or an empty amount, clears the percentage instead of dividing.
     */
    private void updatePersonVarProz(Object field) {
        for (PersonFieldsInfo info : this.personFieldsInfoVec) {
            if (info.varQuoteField.equals(field) || info.quoteProzField.equals(field)) {
                Number varEinkommen = getHvaVareinkommensteil().getValue();
                Number personQuote = info.varQuoteField.getValue();

                if (varEinkommen != null && personQuote != null && varEinkommen.floatValue() != 0.0f) {
                    info.varProzField.setValue((float) ((personQuote.floatValue() / varEinkommen.floatValue()) * 100.0));
                } else {
                    info.varProzField.setValue((Number) null);
                }

                break;
            }
        }
    }


  /**
   * Recomputes the quota percentage of the person whose variable quota or variable
   * percentage field is the given field, relative to the provider's income.
   *
   * @param field
   *          the field that changed
   */
  private void updatePersonQuoteProz (final Object field) {

    for (final PersonFieldsInfo info : personFieldsInfoVec) {

      if (info.varQuoteField.equals(field) ||
          info.varProzField.equals(field)) {

        // The base here is the provider's income, not the variable income: 10000 of 80000 gives
        // 12.5 %. A zero income clears the field.
        final Number erw = getHvaErwversorger().getValue();
        final Number personQuote = info.varQuoteField.getValue();

        if (erw != null &&
            personQuote != null &&
            erw.floatValue() != 0) {

          info.quoteProzField
              .setValue((float) (personQuote.floatValue() / erw.floatValue() * 100.0));
          updatePersonQuote(info.quoteProzField);

        } else {
          info.quoteProzField.setValue((Number) null);
        }
        // Runs for the matched row whether or not the percentage could be computed, so need,
        // deduction and quota stay current.
        updatePersonAnrechnungErwerb(info);
        break;
      }
    }
  }

  /**
   * Before the superclass disconnects, unhooks the controller (an inherited field) and this
   * handler from the buttons and main fields.
   */
  @Override
  public void disconnectFromModel() {
    getJButtonCancel().removeActionListener(fController);
    getJButtonOK().removeActionListener(fController);

    getHvaErwversorger().removeActionListener(this);
    getHvaErwversorgte().removeActionListener(this);
    getHvaFixkosten().removeActionListener(this);
    getHvaFixkostenproz().removeActionListener(this);
    getHvaSparquoteproz().removeActionListener(this);
    getHvaVersorgtevarteilproz().removeActionListener(this);
    getHvaVersorgtevarteil().removeActionListener(this);
    getHvaQuoterwversorger().removeActionListener(this);
    getMethodenPanel().removeActionListener(this);

    super.disconnectFromModel();
  }

  /**
   * Return the HvaErwversorger property value.
   *
   * @return ifactory.leonardo.gui.IntegerField
   */
  private IntegerField getHvaErwversorger() {
    // Created on first use and shown as a read-only result field; its value comes from the period
    // attribute or from the default income.
    if (ivjHvaErwversorger == null) {
      ivjHvaErwversorger = new IntegerField(false);
      ivjHvaErwversorger.setName("hva_erwversorger");
      ivjHvaErwversorger.setHorizontalAlignment(SwingConstants.RIGHT);
      ivjHvaErwversorger.setColumns(6);
      ivjHvaErwversorger.setBackground(LeoColors.RESULTFIELD_COLOR);
      ivjHvaErwversorger.setEditable(false);
    }
    return ivjHvaErwversorger;
  }

  /**
   * Editable partner income. updateFromPrefs makes it read-only when the income overview is
   * present, and updateDefaultIncome reads its editability.
   */
  private IntegerField getHvaErwversorgte() {
    if (ivjHvaErwversorgte == null) {
      ivjHvaErwversorgte = new IntegerField(false);
      ivjHvaErwversorgte.setName("hva_erwversorgte");
      ivjHvaErwversorgte.setHorizontalAlignment(SwingConstants.RIGHT);
      ivjHvaErwversorgte.setColumns(6);
    }
    return ivjHvaErwversorgte;
  }

  /**
   * Return the HvaFixkosten property value.
   *
   * @return ifactory.leonardo.gui.IntegerField
   */
  private IntegerField getHvaFixkosten() {
    // Fixed-cost amount. A typed value sets fixkostenEdited, so the percentage is derived from the
    // amount afterwards.
    if (ivjHvaFixkosten == null) {
      ivjHvaFixkosten = new IntegerField(false);
      ivjHvaFixkosten.setName("hva_fixkosten");
      ivjHvaFixkosten.setHorizontalAlignment(SwingConstants.RIGHT);
      ivjHvaFixkosten.setColumns(6);
    }
    return ivjHvaFixkosten;
  }

  /**
   * Return the HvaSparquote property value.
   *
   * @return ifactory.leonardo.gui.IntegerField
   */
  private IntegerField getHvaSparquote() {
    // Savings amount. A typed value sets sparquoteEdited, so the percentage is derived from it
    // afterwards.
    if (ivjHvaSparquote == null) {
      ivjHvaSparquote = new IntegerField(false);
      ivjHvaSparquote.setName("hva_sparquote");
      ivjHvaSparquote.setHorizontalAlignment(SwingConstants.RIGHT);
      ivjHvaSparquote.setColumns(6);
    }
    return ivjHvaSparquote;
  }

  /**
   * @return ifactory.leonardo.gui.IntegerField
   */
  private IntegerField getHvaAnrechnungSparquote() {
    // Savings deduction on the partner income, filled by updateAnrechnungSparquote or from the
    // period; read-only and not focusable.
    if (ivjHvaAnrechnungSparquote == null) {
      ivjHvaAnrechnungSparquote = new IntegerField(false);
      ivjHvaAnrechnungSparquote.setName("hva_anrechnungSparquote");
      ivjHvaAnrechnungSparquote.setHorizontalAlignment(SwingConstants.RIGHT);
      ivjHvaAnrechnungSparquote.setColumns(6);
      ivjHvaAnrechnungSparquote.setEditable(false);
      ivjHvaAnrechnungSparquote.setFocusable(false);
      ivjHvaAnrechnungSparquote.setBackground(LeoColors.RESULTFIELD_COLOR);
    }
    return ivjHvaAnrechnungSparquote;
  }

  /**
   * Overrides setValue so that any value above 100 is stored as null, while exactly 100 is kept.
   * The alert and a new action event are deferred with invokeLater so they run after the current
   * edit. The alert is skipped when there is no owner frame. The resulting event lets listeners
   * recompute with the cleared value.
   */
  private FloatField getHvaFixkostenproz() {
    if (ivjHvaFixkostenproz == null) {
      ivjHvaFixkostenproz = new FloatField(false) {
        @Override
        public void setValue (final Float value) {
          Float valueVar = value;
          // values above 100 percent are rejected and reported
          if ((valueVar != null) && (valueVar > 100)) {
            valueVar = null;
            SwingUtilities.invokeLater(() -> {
              if (owner != null) {
                LeoAlert.showErrorAlert(BestimmungVAErwerb.this,
                    "totalFixkostenGroesserGesamteinkommen", null, null, null);
              }
              ivjHvaFixkostenproz.fireExternalActionPerformed();
            });
          }
          super.setValue(valueVar);
        }
      };
      ivjHvaFixkostenproz.setName("hva_fixkostenproz");
      ivjHvaFixkostenproz.setHorizontalAlignment(SwingConstants.RIGHT);
      ivjHvaFixkostenproz.setColumns(5);
    }
    return ivjHvaFixkostenproz;
  }

  /**
   * Same rule as the fixed-cost percentage: values above 100 are stored as null and reported
   * later, with a savings-specific message.
   */
  private FloatField getHvaSparquoteproz() {
    if (ivjHvaSparquoteproz == null) {
      ivjHvaSparquoteproz = new FloatField(false) {
        @Override
        public void setValue (final Float value) {
          Float valueVar = value;
          // values above 100 percent are rejected and reported
          if ((valueVar != null) && (valueVar > 100)) {
            valueVar = null;
            SwingUtilities.invokeLater(() -> {
              if (owner != null) {
                LeoAlert.showErrorAlert(BestimmungVAErwerb.this,
                    "totalSparquoteGroesserGesamteinkommen", null, null, null);
              }
              ivjHvaSparquoteproz.fireExternalActionPerformed();
            });
          }
          super.setValue(valueVar);
        }
      };
      ivjHvaSparquoteproz.setName("hva_sparquoteproz");
      ivjHvaSparquoteproz.setHorizontalAlignment(SwingConstants.RIGHT);
      ivjHvaSparquoteproz.setColumns(5);
    }
    return ivjHvaSparquoteproz;
  }

  /**
   * Total income, provider income plus partner income; read-only.
   */
  private IntegerField getHvaGesamteinkommen() {
    if (ivjHvaGesamteinkommen == null) {
      ivjHvaGesamteinkommen = new IntegerField(false);
      ivjHvaGesamteinkommen.setName("hva_gesamteinkommen");
      ivjHvaGesamteinkommen.setBackground(LeoColors.RESULTFIELD_COLOR);
      ivjHvaGesamteinkommen.setEditable(false);
      ivjHvaGesamteinkommen.setFocusable(false);
      ivjHvaGesamteinkommen.setHorizontalAlignment(SwingConstants.RIGHT);
      ivjHvaGesamteinkommen.setColumns(6);
    }
    return ivjHvaGesamteinkommen;
  }

  /**
   * Editable field that updateDefaultIncome fills with the default income when it is empty and
   * partner income is editable.
   */
  private IntegerField getHvaQuoterwversorger() {
    if (ivjHvaQuoterwversorger == null) {
      ivjHvaQuoterwversorger = new IntegerField(false);
      ivjHvaQuoterwversorger.setName("hva_quoterwversorger");
      ivjHvaQuoterwversorger.setHorizontalAlignment(SwingConstants.RIGHT);
      ivjHvaQuoterwversorger.setColumns(6);
    }
    return ivjHvaQuoterwversorger;
  }

  /**
   * Variable income, total income − fixed costs − savings; read-only and the base for all variable
   * shares.
   */
  private IntegerField getHvaVareinkommensteil() {
    if (ivjHvaVareinkommensteil == null) {
      ivjHvaVareinkommensteil = new IntegerField(false);
      ivjHvaVareinkommensteil.setName("hva_vareinkommensteil");
      ivjHvaVareinkommensteil.setBackground(LeoColors.RESULTFIELD_COLOR);
      ivjHvaVareinkommensteil.setEditable(false);
      ivjHvaVareinkommensteil.setFocusable(false);
      ivjHvaVareinkommensteil.setHorizontalAlignment(SwingConstants.RIGHT);
      ivjHvaVareinkommensteil.setColumns(6);
    }
    return ivjHvaVareinkommensteil;
  }

  /**
   * Overall loss, partner loss plus all person quotas, floored at 0 and possibly capped by
   * ensureVersorgerEinkommenNotExceeded.
   */
  private IntegerField getHvaVersorgausfalltotal() {
    if (ivjHvaVersorgausfalltotal == null) {
      ivjHvaVersorgausfalltotal = new IntegerField(false);
      ivjHvaVersorgausfalltotal.setName("hva_versorgausfalltotal");
      ivjHvaVersorgausfalltotal.setBackground(LeoColors.RESULTFIELD_COLOR);
      ivjHvaVersorgausfalltotal.setEditable(false);
      ivjHvaVersorgausfalltotal.setFocusable(false);
      ivjHvaVersorgausfalltotal.setHorizontalAlignment(SwingConstants.RIGHT);
      ivjHvaVersorgausfalltotal.setColumns(6);
    }
    return ivjHvaVersorgausfalltotal;
  }

  /**
   * Deduction total: partner income minus the savings deduction, set by
   * updateAnrechnungTotalField.
   */
  private IntegerField getHvaAnrechnungTotalField() {
    if (ivjHvaAnrechnungTotalField == null) {
      ivjHvaAnrechnungTotalField = new IntegerField(false);
      ivjHvaAnrechnungTotalField.setName("hva_anrechnungtotal");
      ivjHvaAnrechnungTotalField.setBackground(LeoColors.RESULTFIELD_COLOR);
      ivjHvaAnrechnungTotalField.setEditable(false);
      ivjHvaAnrechnungTotalField.setFocusable(false);
      ivjHvaAnrechnungTotalField.setHorizontalAlignment(SwingConstants.RIGHT);
      ivjHvaAnrechnungTotalField.setColumns(6);
    }
    return ivjHvaAnrechnungTotalField;
  }

  /**
   * @return ifactory.leonardo.gui.IntegerField
   */
  private IntegerField getPartnerAusfallTotal() {
    // Partner loss, variable share + fixed costs − deduction, floored at 0.
    if (partnerAusfallTotal == null) {
      partnerAusfallTotal = new IntegerField(false);
      partnerAusfallTotal.setName("partnerAusfallTotal");
      partnerAusfallTotal.setBackground(LeoColors.RESULTFIELD_COLOR);
      partnerAusfallTotal.setEditable(false);
      partnerAusfallTotal.setFocusable(false);
      partnerAusfallTotal.setHorizontalAlignment(SwingConstants.RIGHT);
      partnerAusfallTotal.setColumns(6);
    }
    return partnerAusfallTotal;
  }

  /**
   * Partner loss as a percent of provider income, set by updatePartnerTotalPerc.
   */
  private FloatField getPartnerAusfallTotalProz() {
    if (partnerAusfallTotalProz == null) {
      partnerAusfallTotalProz = new FloatField(false);
      partnerAusfallTotalProz.setName("partnerAusfallTotalProz");
      partnerAusfallTotalProz.setBackground(LeoColors.RESULTFIELD_COLOR);
      partnerAusfallTotalProz.setEditable(false);
      partnerAusfallTotalProz.setFocusable(false);
      partnerAusfallTotalProz.setHorizontalAlignment(SwingConstants.RIGHT);
      partnerAusfallTotalProz.setColumns(5);
    }
    return partnerAusfallTotalProz;
  }

  /**
   * Partner's share of fixed costs. Besides reaching the central handler, every action on it
   * refreshes the fixed-cost proposal icon. Its editability follows the split checkbox through
   * enableDisableFixkostenPercentFields.
   */
  private FloatField getPartnerFixkostenProz() {
    if (partnerFixkostenProz == null) {
      partnerFixkostenProz = new FloatField(false);
      partnerFixkostenProz.setName("partnerFixkostenProz");
      partnerFixkostenProz.setHorizontalAlignment(SwingConstants.RIGHT);
      partnerFixkostenProz.setColumns(5);
      partnerFixkostenProz.addActionListener(this);
      partnerFixkostenProz.addActionListener(e -> updateFixkostenVorschlagButtonIcon());
    }
    return partnerFixkostenProz;
  }

  /**
   * @return ifactory.leonardo.gui.FloatField
   */
  private FloatField getHvaVersorgausfalltotalproz() {
    if (ivjHvaVersorgausfalltotalproz == null) {
      ivjHvaVersorgausfalltotalproz = new FloatField(false);
      ivjHvaVersorgausfalltotalproz.setName("hva_versorgausfalltotalproz");
      ivjHvaVersorgausfalltotalproz.setBackground(LeoColors.RESULTFIELD_COLOR);
      ivjHvaVersorgausfalltotalproz.setEditable(false);
      ivjHvaVersorgausfalltotalproz.setFocusable(false);
      ivjHvaVersorgausfalltotalproz.setHorizontalAlignment(SwingConstants.RIGHT);
      ivjHvaVersorgausfalltotalproz.setColumns(5);
    }
    return ivjHvaVersorgausfalltotalproz;
  }

  /**
   * Partner's variable amount; editable, and every action on it also refreshes the variable
   * proposal icon.
   */
  private IntegerField getHvaVersorgtevarteil() {
    if (ivjHvaVersorgtevarteil == null) {
      ivjHvaVersorgtevarteil = new IntegerField(false);
      ivjHvaVersorgtevarteil.setName("hva_versorgtevarteil");
      ivjHvaVersorgtevarteil.setHorizontalAlignment(SwingConstants.RIGHT);
      ivjHvaVersorgtevarteil.setColumns(6);
      ivjHvaVersorgtevarteil.addActionListener(e -> updateVariableKostenVorschlagButtonIcon());
    }
    return ivjHvaVersorgtevarteil;
  }

  /**
   * @return ifactory.leonardo.gui.IntegerField
   */
  private IntegerField getPartnerFixkosten() {
    // Partner's fixed-cost amount, computed in updatePartnerFixkosten.
    if (partnerFixkosten == null) {
      partnerFixkosten = new IntegerField(false);
      partnerFixkosten.setName("partnerFixkosten");
      partnerFixkosten.setHorizontalAlignment(SwingConstants.RIGHT);
      partnerFixkosten.setColumns(6);
      partnerFixkosten.setEditable(false);
      partnerFixkosten.setFocusable(false);
      partnerFixkosten.setBackground(LeoColors.RESULTFIELD_COLOR);
    }
    return partnerFixkosten;
  }

  /**
   * @return ifactory.leonardo.gui.IntegerField
   */
  private IntegerField getPartnerUnterhaltsbedarf() {
    // Partner's need, partner fixed costs plus partner variable share.
    if (partnerUnterhaltsbedarf == null) {
      partnerUnterhaltsbedarf = new IntegerField(false);
      partnerUnterhaltsbedarf.setName("partnerUnterhaltsbedarf");
      partnerUnterhaltsbedarf.setHorizontalAlignment(SwingConstants.RIGHT);
      partnerUnterhaltsbedarf.setColumns(6);
      partnerUnterhaltsbedarf.setEditable(false);
      partnerUnterhaltsbedarf.setFocusable(false);
      partnerUnterhaltsbedarf.setBackground(LeoColors.RESULTFIELD_COLOR);
    }
    return partnerUnterhaltsbedarf;
  }

  /**
   * @return ifactory.leonardo.gui.IntegerField
   */
  private IntegerField getPartnerAnrechnungErwerb() {
    // Partner's deduction, computed in updatePartnerAnrechnungErwerb.
    if (partnerAnrechnungErwerb == null) {
      partnerAnrechnungErwerb = new IntegerField(false);
      partnerAnrechnungErwerb.setName("partnerAnrechnungErwerb");
      partnerAnrechnungErwerb.setHorizontalAlignment(SwingConstants.RIGHT);
      partnerAnrechnungErwerb.setColumns(6);
      partnerAnrechnungErwerb.setEditable(false);
      partnerAnrechnungErwerb.setFocusable(false);
      partnerAnrechnungErwerb.setBackground(LeoColors.RESULTFIELD_COLOR);
    }
    return partnerAnrechnungErwerb;
  }

  /**
   * True when partner income minus the sum of all persons' deductions is negative: 30000 − (20000
   * + 15000) = −5000 counts as too big. Unlike updatePartnerAnrechnungErwerb, this does not
   * subtract the savings deduction. Only a non-null negative result counts.
   */
  private boolean isPartnerAnrechnungTooBig() {
    final Integer einkommenPartner = getHvaErwversorgte().getValue();
    Number personsAnrechnungTotal = null;
    for (final PersonFieldsInfo info : personFieldsInfoVec) {
      personsAnrechnungTotal = MathUtils.addNumber(personsAnrechnungTotal, info.anrechnungQuoteField.getValue());
    }
    if (personsAnrechnungTotal == null) {
      personsAnrechnungTotal = 0;
    }

    final Number partnerAnrechnung = MathUtils.subtractNumbers(einkommenPartner, personsAnrechnungTotal);
    return (partnerAnrechnung != null) && (partnerAnrechnung.intValue() < 0);
  }

  /**
   * Sets the partner's deduction to the partner's income minus the persons' deductions
   * and the savings deduction, not below zero.
   */
  private void updatePartnerAnrechnungErwerb() {
    final Integer einkommenPartner = getHvaErwversorgte().getValue();
    Number personsAnrechnungTotal = null;
    for (final PersonFieldsInfo info : personFieldsInfoVec) {
      personsAnrechnungTotal = MathUtils.addNumber(personsAnrechnungTotal, info.anrechnungQuoteField.getValue());
    }
    if (personsAnrechnungTotal == null) {
      personsAnrechnungTotal = 0;
    }

    // Example: partner income 50000, persons' deductions 2400 and 1600, savings deduction 5000 →
    // 41000.
    Number partnerAnrechnung =
        MathUtils.subtractNumbers(einkommenPartner, personsAnrechnungTotal);
    final Number anrechnungSparquote = getHvaAnrechnungSparquote().getValue();
    partnerAnrechnung = MathUtils.subtractNumbers(partnerAnrechnung, anrechnungSparquote);
    // Clamped at zero: 30000 − 28000 − 3000 = −1000 is shown as 0.
    if ((partnerAnrechnung != null) && (partnerAnrechnung.intValue() < 0)) {
      partnerAnrechnung = 0;
    }
    getPartnerAnrechnungErwerb().setValue(partnerAnrechnung);
  }

  /**
   * Partner's variable percentage; every action on it also refreshes the variable proposal icon.
   */
  private FloatField getHvaVersorgtevarteilproz() {
    if (ivjHvaVersorgtevarteilproz == null) {
      ivjHvaVersorgtevarteilproz = new FloatField(false);
      ivjHvaVersorgtevarteilproz.setName("hva_versorgtevarteilproz");
      ivjHvaVersorgtevarteilproz.setHorizontalAlignment(SwingConstants.RIGHT);
      ivjHvaVersorgtevarteilproz.setColumns(5);
      ivjHvaVersorgtevarteilproz.addActionListener(e -> updateVariableKostenVorschlagButtonIcon());
    }
    return ivjHvaVersorgtevarteilproz;
  }

  /**
   * Gets the partner's default "Proz" (percentage ratio) of variable expenses.
   *
   * @return a percentage value
   *
   * @see AufteilungVariableKostenDialog#getPartnerDefaultVariableKostenProz(int)
   */
  public Float getPartnerDefaultVarProz() {
    // Passes model rows minus one as the count, so the model must already be set.
    final int numOfChildren = fQuotenmethodenModel.getRowCount() - 1;
    return AufteilungVariableKostenDialog.getPartnerDefaultVariableKostenProz(numOfChildren);
  }

  /**
   * Return the JButtonCancel property value.
   *
   * @return javax.swing.JButton
   */
  private JButton getJButtonCancel() {
    // The "CANCEL" command is passed on by processCommand to the superclass.
    if (ivjJButtonCancel == null) {
      ivjJButtonCancel = new JButton();
      ivjJButtonCancel.setName("JButtonCancel");
      ivjJButtonCancel.setText(DialogMessages.getString("common.cancel"));
      ivjJButtonCancel.setActionCommand("CANCEL");
    }
    return ivjJButtonCancel;
  }

  /**
   * Return the JButtonOK property value.
   *
   * @return javax.swing.JButton
   */

  private JButton getJButtonOK() {
    // The "OK" command reaches processCommand through the controller, which validates the
    // percentages before storing.
    if (ivjJButtonOK == null) {
      ivjJButtonOK = new JButton();
      ivjJButtonOK.setName("JButtonOK");
      ivjJButtonOK.setText(DialogMessages.getString("uebernehmen"));
      ivjJButtonOK.setActionCommand("OK");
    }
    return ivjJButtonOK;
  }

  private IFLine getEinkommenPartnerHorizontalLine() {
    if (einkommenPartnerHorizontalLine == null) {
      einkommenPartnerHorizontalLine = new IFLine();
      einkommenPartnerHorizontalLine.setName("line1");
    }
    return einkommenPartnerHorizontalLine;
  }

  private IFLine getFixkostenHorizontalLine() {
    if (fixkostenHorizontalLine == null) {
      fixkostenHorizontalLine = new IFLine();
      fixkostenHorizontalLine.setName("fixkostenHorizontalLine");
    }
    return fixkostenHorizontalLine;
  }

  private IFLine getSparquoteHorizontalLine1() {
    if (sparquoteHorizontalLine1 == null) {
      sparquoteHorizontalLine1 = new IFLine();
      sparquoteHorizontalLine1.setName("sparquoteHorizontalLine1");
    }
    return sparquoteHorizontalLine1;
  }

  private IFLine getSparquoteHorizontalLine2() {
    if (sparquoteHorizontalLine2 == null) {
      sparquoteHorizontalLine2 = new IFLine();
      sparquoteHorizontalLine2.setName("sparquoteHorizontalLine2");
    }
    return sparquoteHorizontalLine2;
  }

  /**
   * Vertical line with arrows at both ends, placed in column 6 and spanning rows 3 to 6 of the
   * fixed-cost panel.
   */
  private IFLine getFixkostenVerticalArrow() {
    if (fixkostenVerticalArrow == null) {
      fixkostenVerticalArrow = new IFLine();
      fixkostenVerticalArrow.setName("fixkostenVerticalArrow");
      fixkostenVerticalArrow.setOrientation(SwingConstants.VERTICAL);
      fixkostenVerticalArrow.setArrows(2);
    }
    return fixkostenVerticalArrow;
  }

  /**
   * Vertical line with arrows, placed in column 12 and spanning rows 1 to 6, beside the partner
   * income line.
   */
  private IFLine getEinkommenPartnerVerticalArrow() {
    if (einkommenPartnerVerticalArrow == null) {
      einkommenPartnerVerticalArrow = new IFLine();
      einkommenPartnerVerticalArrow.setName("verticalLine2");
      einkommenPartnerVerticalArrow.setOrientation(SwingConstants.VERTICAL);
      einkommenPartnerVerticalArrow.setArrows(2);
    }
    return einkommenPartnerVerticalArrow;
  }


	/**
	 * This method initializes JPanelFixkostenmethode
	 * 
	 * @return javax.swing.JPanel
	 */
	private JPanel getJPanelFixkostenmethode()
	{
		// Built once. Rows 0 to 5 hold the incomes, fixed costs, savings and variable income; row
		// 6 holds the column headers, row 7 the proposal buttons and row 8 the partner's row.
		// addPersonalQuotas appends one row per person from row 12. Columns 1 and 3 hold the
		// variable percentage and amount, 5 and 7 the fixed-cost percentage and amount, 9 the
		// need, 11 to 13 the deduction and 15 to 17 the quota with its percentage.
		if (ivjJPanelFixkostenmethode == null)
		{
			final javax.swing.border.TitledBorder ivjLocalBorder = javax.swing.BorderFactory
					.createTitledBorder(LeonardoMessages
							.getString("border.fixkostenmethod")); //$NON-NLS-1$
			ivjJPanelFixkostenmethode = new javax.swing.JPanel();
			ivjJPanelFixkostenmethode.setName("JPanelFixkostenmethode"); //$NON-NLS-1$
			ivjJPanelFixkostenmethode.setBorder(ivjLocalBorder);
			ivjJPanelFixkostenmethode.setLayout(new GridBagLayout());
			final GridBagConstraints constraintsJTextPaneKommentar111 = new GridBagConstraints();
			constraintsJTextPaneKommentar111.gridx = 0;
			constraintsJTextPaneKommentar111.gridy = 0;
			constraintsJTextPaneKommentar111.gridwidth = 2;
			constraintsJTextPaneKommentar111.anchor = GridBagConstraints.WEST;
			constraintsJTextPaneKommentar111.insets = new java.awt.Insets(0, 8, 2,
					4);
			ivjJPanelFixkostenmethode.add(getErwerbseinkommenVersorgerLabel(),
					constraintsJTextPaneKommentar111);
			final GridBagConstraints constraintsHvaErwversorger = new GridBagConstraints();
			constraintsHvaErwversorger.gridx = 3;
			constraintsHvaErwversorger.gridy = 0;
			constraintsHvaErwversorger.anchor = GridBagConstraints.NORTH;
			// A right inset of 5 − 5 = 0.
			constraintsHvaErwversorger.insets = new java.awt.Insets(0, 0, 2, 5 - 5);
			ivjJPanelFixkostenmethode.add(getHvaErwversorger(),
					constraintsHvaErwversorger);
			final GridBagConstraints constraintsJTextPaneKommentar112 = new GridBagConstraints();
			constraintsJTextPaneKommentar112.gridx = 0;
			constraintsJTextPaneKommentar112.gridy = 1;
			constraintsJTextPaneKommentar112.gridwidth = 2;
			constraintsJTextPaneKommentar112.anchor = GridBagConstraints.WEST;
			constraintsJTextPaneKommentar112.insets = new java.awt.Insets(0, 8, 2,
					4);
			ivjJPanelFixkostenmethode.add(getErwerbseinkommenPartnerLabel(),
					constraintsJTextPaneKommentar112);
			final GridBagConstraints constraintsHvaErwversorgte = new GridBagConstraints();
			constraintsHvaErwversorgte.gridx = 3;
			constraintsHvaErwversorgte.gridy = 1;
			constraintsHvaErwversorgte.anchor = GridBagConstraints.NORTH;
			constraintsHvaErwversorgte.insets = new java.awt.Insets(0, 0, 2, 5 - 5);
			ivjJPanelFixkostenmethode.add(getHvaErwversorgte(),
					constraintsHvaErwversorgte);
			final GridBagConstraints constraintsJTextPaneKommentar113 = new GridBagConstraints();
			constraintsJTextPaneKommentar113.gridx = 0;
			constraintsJTextPaneKommentar113.gridy = 2;
			constraintsJTextPaneKommentar113.anchor = GridBagConstraints.WEST;
			constraintsJTextPaneKommentar113.insets = new java.awt.Insets(0, 8, 2,
					4);
			ivjJPanelFixkostenmethode.add(getGesamteinkommenLabel(),
					constraintsJTextPaneKommentar113);
			final GridBagConstraints constraintsHvaGesamteinkommen = new GridBagConstraints();
			constraintsHvaGesamteinkommen.gridx = 3;
			constraintsHvaGesamteinkommen.gridy = 2;
			constraintsHvaGesamteinkommen.insets = new java.awt.Insets(0, 0, 2, 5 - 5);
			ivjJPanelFixkostenmethode.add(getHvaGesamteinkommen(),
					constraintsHvaGesamteinkommen);
			final GridBagConstraints constraintsJTextPaneKommentar1131 = new GridBagConstraints();
			constraintsJTextPaneKommentar1131.gridx = 0;
			constraintsJTextPaneKommentar1131.gridy = 3;
			constraintsJTextPaneKommentar1131.anchor = GridBagConstraints.WEST;
			constraintsJTextPaneKommentar1131.insets = new java.awt.Insets(0, 8, 2,
					4);
			ivjJPanelFixkostenmethode.add(getMinusFixkostenLabel(),
					constraintsJTextPaneKommentar1131);
			final GridBagConstraints constraintsHvaFixkosten = new GridBagConstraints();
			constraintsHvaFixkosten.gridx = 3;
			constraintsHvaFixkosten.gridy = 3;
			constraintsHvaFixkosten.insets = new java.awt.Insets(0, 0, 2, 5 - 5);
			ivjJPanelFixkostenmethode.add(getHvaFixkosten(),
					constraintsHvaFixkosten);
			final GridBagConstraints constraintsHvaFixkostenproz = new GridBagConstraints();
			constraintsHvaFixkostenproz.gridx = 1;
			constraintsHvaFixkostenproz.gridy = 3;
			constraintsHvaFixkostenproz.anchor = GridBagConstraints.WEST;
			constraintsHvaFixkostenproz.insets = new java.awt.Insets(0, 4, 2, 4);
			ivjJPanelFixkostenmethode.add(getHvaFixkostenproz(),
					constraintsHvaFixkostenproz);
			// The constraints object is reused; only the column and insets change for the "%"
			// label next to the field.
			constraintsHvaFixkostenproz.gridx = 2;
			constraintsHvaFixkostenproz.insets = new java.awt.Insets(0, 0, 2, 14);
			ivjJPanelFixkostenmethode.add(new JLabel("%"), constraintsHvaFixkostenproz);//$NON-NLS-1$
			final GridBagConstraints constraintsMinusSparquoteLabel = new GridBagConstraints();
			constraintsMinusSparquoteLabel.gridx = 0;
			constraintsMinusSparquoteLabel.gridy = 4;
			constraintsMinusSparquoteLabel.anchor = GridBagConstraints.WEST;
			constraintsMinusSparquoteLabel.insets = new java.awt.Insets(0, 8, 2,
					4);
			ivjJPanelFixkostenmethode.add(getMinusSparquoteLabel(),
					constraintsMinusSparquoteLabel);
			final GridBagConstraints constraintsHvaSparquote = new GridBagConstraints();
			constraintsHvaSparquote.gridx = 3;
			constraintsHvaSparquote.gridy = 4;
			constraintsHvaSparquote.insets = new java.awt.Insets(0, 0, 2, 5 - 5);
			ivjJPanelFixkostenmethode.add(getHvaSparquote(),
					constraintsHvaSparquote);
			final GridBagConstraints constraintsHvaAnrechnungSparquote = new GridBagConstraints();
			// The savings deduction sits in the deduction column (11, three cells wide) so it
			// lines up with the partner's deduction below.
			constraintsHvaAnrechnungSparquote.gridx = 11;
			constraintsHvaAnrechnungSparquote.gridwidth = 3;
			constraintsHvaAnrechnungSparquote.gridy = 4;
			constraintsHvaAnrechnungSparquote.insets = new java.awt.Insets(0, 0, 2, 20);
			ivjJPanelFixkostenmethode.add(getHvaAnrechnungSparquote(),
					constraintsHvaAnrechnungSparquote);
			final GridBagConstraints constraintsHvaSparquoteproz = new GridBagConstraints();
			constraintsHvaSparquoteproz.gridx = 1;
			constraintsHvaSparquoteproz.gridy = 4;
			constraintsHvaSparquoteproz.anchor = GridBagConstraints.WEST;
			constraintsHvaSparquoteproz.insets = new java.awt.Insets(0, 4, 2, 4);
			ivjJPanelFixkostenmethode.add(getHvaSparquoteproz(),
					constraintsHvaSparquoteproz);
			constraintsHvaSparquoteproz.gridx = 2;
			constraintsHvaSparquoteproz.insets = new java.awt.Insets(0, 0, 2, 14);
			ivjJPanelFixkostenmethode.add(new JLabel("%"), constraintsHvaSparquoteproz);//$NON-NLS-1$
			final GridBagConstraints constraintsJTextPaneKommentar11312 = new GridBagConstraints();
			constraintsJTextPaneKommentar11312.gridx = 0;
			constraintsJTextPaneKommentar11312.gridy = 5;
			constraintsJTextPaneKommentar11312.gridwidth = 2;
			constraintsJTextPaneKommentar11312.anchor = GridBagConstraints.WEST;
			constraintsJTextPaneKommentar11312.insets = new java.awt.Insets(0, 8, 2,
					0);
			ivjJPanelFixkostenmethode.add(getVariablerEinkommensteilLabel(),
					constraintsJTextPaneKommentar11312);
			// Row 7: the proposal buttons sit under the variable columns (from 1) and the
			// fixed-cost columns (from 5).
			final GridBagConstraints constraintsVorschlagVariableKosten = new GridBagConstraints();
			constraintsVorschlagVariableKosten.gridx = 1;
			constraintsVorschlagVariableKosten.gridy = 7;
			constraintsVorschlagVariableKosten.gridwidth = 3;
			constraintsVorschlagVariableKosten.anchor = GridBagConstraints.WEST;
			constraintsVorschlagVariableKosten.insets = new java.awt.Insets(0, 3, 5, 0);
			ivjJPanelFixkostenmethode.add(getVariableKostenVorschlagButton(),
					constraintsVorschlagVariableKosten);
			final GridBagConstraints constraintsVorschlagFixkosten = new GridBagConstraints();
			constraintsVorschlagFixkosten.gridx = 5;
			constraintsVorschlagFixkosten.gridy = 7;
			constraintsVorschlagFixkosten.gridwidth = 3;
			constraintsVorschlagFixkosten.anchor = GridBagConstraints.WEST;
			constraintsVorschlagFixkosten.insets = new java.awt.Insets(0, 3, 5, 0);
			ivjJPanelFixkostenmethode.add(getFixkostenVorschlagButton(),
					constraintsVorschlagFixkosten);
			final GridBagConstraints constraints = new GridBagConstraints();
			constraints.gridx = 0;
			constraints.gridy = 6;
			constraints.gridwidth = 1;
			constraints.anchor = GridBagConstraints.WEST;
			constraints.insets = new java.awt.Insets(15, 4, 2, 0);
			ivjJPanelFixkostenmethode.add(getVersorgungsanteileLabel(), constraints);
			constraints.gridx = 1;
			constraints.gridwidth = 3;
			constraints.insets = new java.awt.Insets(15, 4, 2, 0);
			ivjJPanelFixkostenmethode.add(getAufteilungVariableKostenLabel(),
					constraints);
			constraints.gridx = 5;
			constraints.gridwidth = 3;
			constraints.insets = new java.awt.Insets(15, 4, 2, 0);
			ivjJPanelFixkostenmethode.add(getAufteilungFixkostenLabel(), constraints);
			constraints.gridx = 9;
			constraints.gridwidth = 1;
			constraints.insets = new java.awt.Insets(15, 0, 2, 0);
			ivjJPanelFixkostenmethode.add(getUnterhaltsbedarfLabel(), constraints);
			constraints.gridx = 11;
			constraints.gridwidth = 3;
			// Negative insets pull a header into the neighbouring cell so it lines up with the
			// fields below it.
			constraints.insets = new java.awt.Insets(15, -2, 2, 0);
			ivjJPanelFixkostenmethode.add(getAnrechnungErwerbLabel(), constraints);
			constraints.gridx = 15;
			constraints.gridwidth = 3;
			constraints.insets = new java.awt.Insets(15, 0, 2, 0);
			ivjJPanelFixkostenmethode.add(getVersorgungsquoteLabel(), constraints);
			final GridBagConstraints constraintsHvaVareinkommensteil = new GridBagConstraints();
			constraintsHvaVareinkommensteil.gridx = 3;
			constraintsHvaVareinkommensteil.gridy = 5;
			constraintsHvaVareinkommensteil.insets = new java.awt.Insets(0, 0, 2, 5 - 5);
			ivjJPanelFixkostenmethode.add(getHvaVareinkommensteil(),
					constraintsHvaVareinkommensteil);
			final GridBagConstraints constraintsProzteil = new GridBagConstraints();
			constraintsProzteil.gridx = 1;
			constraintsProzteil.gridy = 8;
			constraintsProzteil.anchor = GridBagConstraints.WEST;
			constraintsProzteil.insets = new java.awt.Insets(0, 4, 2, 4);
			ivjJPanelFixkostenmethode.add(getHvaVersorgtevarteilproz(),
					constraintsProzteil);
			constraintsProzteil.insets = new java.awt.Insets(0, 0, 2, 14);
			constraintsProzteil.gridx = 2;
			ivjJPanelFixkostenmethode.add(new JLabel("%"), constraintsProzteil);//$NON-NLS-1$
			final GridBagConstraints constraintsPartnerVarteil = new GridBagConstraints();
			constraintsPartnerVarteil.gridx = 3;
			constraintsPartnerVarteil.gridy = 8;
			constraintsPartnerVarteil.insets = new java.awt.Insets(0, 0, 2, 5 - 5);
			ivjJPanelFixkostenmethode
					.add(getHvaVersorgtevarteil(), constraintsPartnerVarteil);
			constraintsPartnerVarteil.gridx = 4;
			// langOffset gives a 5 px left inset in French and 10 px otherwise.
			constraintsPartnerVarteil.insets = new java.awt.Insets(0,
					5 + langOffset, 2, 7);
			constraintsPartnerVarteil.anchor = GridBagConstraints.WEST;
			ivjJPanelFixkostenmethode.add(new JLabel("+"), constraintsPartnerVarteil);//$NON-NLS-1$
			final GridBagConstraints constraintsPartnerAufteilungFixkosten = new GridBagConstraints();
			constraintsPartnerAufteilungFixkosten.gridx = 5;
			constraintsPartnerAufteilungFixkosten.gridy = 8;
			constraintsPartnerAufteilungFixkosten.insets = new java.awt.Insets(0, 0, 2, 5 - 5);
			ivjJPanelFixkostenmethode
					.add(getPartnerFixkostenProz(), constraintsPartnerAufteilungFixkosten);
			constraintsPartnerAufteilungFixkosten.gridx = 6;
			constraintsPartnerAufteilungFixkosten.insets = new java.awt.Insets(0, 0, 2, 28);
			ivjJPanelFixkostenmethode.add(new JLabel("%"), constraintsPartnerAufteilungFixkosten);//$NON-NLS-1$
			constraintsPartnerAufteilungFixkosten.gridx = 7;
			constraintsPartnerAufteilungFixkosten.insets = new java.awt.Insets(0, -14, 2, 0);
			ivjJPanelFixkostenmethode
					.add(getPartnerFixkosten(), constraintsPartnerAufteilungFixkosten);

			// The split checkbox sits in row 3, to the right of the fixed-cost amount.
			final GridBagConstraints constraintsAufteilungButton = new GridBagConstraints();
			constraintsAufteilungButton.gridx = 7;
			constraintsAufteilungButton.gridy = 3;
			constraintsAufteilungButton.anchor = GridBagConstraints.WEST;
			constraintsAufteilungButton.gridwidth = 3;
			constraintsAufteilungButton.insets = new java.awt.Insets(0, -18, 2, 0);
			ivjJPanelFixkostenmethode
				.add(getAufteilungCheckBox(), constraintsAufteilungButton);
			
			constraintsPartnerAufteilungFixkosten.gridx = 8;
			constraintsPartnerAufteilungFixkosten.insets = new java.awt.Insets(0, 11, 2, 6);
			ivjJPanelFixkostenmethode.add(new JLabel("="), constraintsPartnerAufteilungFixkosten); //$NON-NLS-1$
			constraintsPartnerAufteilungFixkosten.gridx = 9;
			constraintsPartnerAufteilungFixkosten.insets = new java.awt.Insets(0, -14, 2, 0);
			ivjJPanelFixkostenmethode
					.add(getPartnerUnterhaltsbedarf(), constraintsPartnerAufteilungFixkosten);
			constraintsPartnerAufteilungFixkosten.gridx = 10;
			constraintsPartnerAufteilungFixkosten.insets = new java.awt.Insets(0, -5, 2, 17);
			ivjJPanelFixkostenmethode.add(new JLabel("-"), constraintsPartnerAufteilungFixkosten); //$NON-NLS-1$

			// Spacer in der Breite eines Prozentfelds und eines %-Labels
			final FloatField dummyProzField = new FloatField(false);
			dummyProzField.setColumns(5);
			// The partner row has no deduction percentage, so these struts keep columns 11 and 12
			// as wide as in the person rows.
			Component strut = Box.createHorizontalStrut(dummyProzField.getPreferredSize().width); 
			final GridBagConstraints constraintsStrut = new GridBagConstraints();
			constraintsStrut.gridx = 11;
			constraintsStrut.gridy = 8;
			constraintsStrut.insets = new java.awt.Insets(0, -2, 2, 4);
			ivjJPanelFixkostenmethode.add(strut, constraintsStrut);
			constraintsStrut.insets = new java.awt.Insets(0, 0, 2, 14);
			constraintsStrut.gridx = 12;
			final JLabel dummyProzLabel = new JLabel("%"); 
			strut = Box.createHorizontalStrut(dummyProzLabel.getPreferredSize().width); 
			ivjJPanelFixkostenmethode.add(strut, constraintsStrut);

			final GridBagConstraints constraintsPartnerAnrechnungErwerb = new GridBagConstraints();
			constraintsPartnerAnrechnungErwerb.gridx = 13;
			constraintsPartnerAnrechnungErwerb.gridy = 8;
			constraintsPartnerAnrechnungErwerb.insets = new java.awt.Insets(0, 0, 2, 5 - 5);
			ivjJPanelFixkostenmethode.add(getPartnerAnrechnungErwerb(),
					constraintsPartnerAnrechnungErwerb);

			// The proportional-deduction checkbox sits in row 1, next to the partner income it
			// refers to.
			final GridBagConstraints constraintsAnteilCheckBox = new GridBagConstraints();
			constraintsAnteilCheckBox.gridx = 13;
			constraintsAnteilCheckBox.gridy = 1;
			constraintsAnteilCheckBox.gridwidth = 3;
			constraintsAnteilCheckBox.anchor = GridBagConstraints.WEST;
			constraintsAnteilCheckBox.insets = new java.awt.Insets(-5, -14, 0, 0);
			ivjJPanelFixkostenmethode
				.add(getAnteilmaessigCheckBox(), constraintsAnteilCheckBox);
			
			constraintsPartnerAnrechnungErwerb.gridx = 14;
			constraintsPartnerAnrechnungErwerb.insets = new java.awt.Insets(0, 10, 2, 11);
			ivjJPanelFixkostenmethode.add(new JLabel("="), constraintsPartnerAnrechnungErwerb); //$NON-NLS-1$
			final GridBagConstraints constraintsPartnerAusfallTotal = new GridBagConstraints();
			constraintsPartnerAusfallTotal.gridx = 15;
			constraintsPartnerAusfallTotal.gridy = 8;
			constraintsPartnerAusfallTotal.insets = new java.awt.Insets(0, 0, 2, 5 - 5);
			ivjJPanelFixkostenmethode.add(getPartnerAusfallTotal(),
					constraintsPartnerAusfallTotal);

			final GridBagConstraints constraintsPartnerAusfallTotalproz = new GridBagConstraints();
			constraintsPartnerAusfallTotalproz.gridx = 16;
			constraintsPartnerAusfallTotalproz.gridy = 8;
			constraintsPartnerAusfallTotalproz.insets = new java.awt.Insets(0, 24, 2, 5 - 5);
			ivjJPanelFixkostenmethode.add(getPartnerAusfallTotalProz(),
					constraintsPartnerAusfallTotalproz);
			constraintsPartnerAusfallTotalproz.gridx = 17;
			constraintsPartnerAusfallTotalproz.insets = new java.awt.Insets(0, 4, 2, 4);
			ivjJPanelFixkostenmethode.add(new JLabel("%"), constraintsPartnerAusfallTotalproz);//$NON-NLS-1$
			final GridBagConstraints constraintsJTextPaneKommentar11321 = new GridBagConstraints();
			constraintsJTextPaneKommentar11321.gridx = 0;
			constraintsJTextPaneKommentar11321.gridy = 8;
			constraintsJTextPaneKommentar11321.anchor = GridBagConstraints.WEST;
			constraintsJTextPaneKommentar11321.insets = new java.awt.Insets(0, 8, 2,
					4);
			ivjJPanelFixkostenmethode.add(getQuotePartnerLabel(),
					constraintsJTextPaneKommentar11321);
			
			// Rows 0 to 2, column 4: each income's percentage of total income, filled in
			// updateTotals.
			final GridBagConstraints versorgerEinkommenPercentLabelConstraints = new GridBagConstraints();
			versorgerEinkommenPercentLabelConstraints.gridx = 4;
			versorgerEinkommenPercentLabelConstraints.gridy = 0;
			versorgerEinkommenPercentLabelConstraints.gridwidth = 2;
			versorgerEinkommenPercentLabelConstraints.anchor = GridBagConstraints.EAST;
			versorgerEinkommenPercentLabelConstraints.insets = new java.awt.Insets(2, 0, 0, 20);
			ivjJPanelFixkostenmethode.add(getVersorgerEinkommenPercentLabel(),versorgerEinkommenPercentLabelConstraints);
			
			final GridBagConstraints partnerEinkommenPercentLabelConstraints = new GridBagConstraints();
			partnerEinkommenPercentLabelConstraints.gridx = 4;
			partnerEinkommenPercentLabelConstraints.gridy = 1;
			partnerEinkommenPercentLabelConstraints.gridwidth = 2;
			partnerEinkommenPercentLabelConstraints.anchor = GridBagConstraints.EAST;
			partnerEinkommenPercentLabelConstraints.insets = new java.awt.Insets(2, 0, 0, 20);
			ivjJPanelFixkostenmethode.add(getPartnerEinkommenPercentLabel(),partnerEinkommenPercentLabelConstraints);
			
			final GridBagConstraints totalEinkommenPercentLabelConstraints = new GridBagConstraints();
			totalEinkommenPercentLabelConstraints.gridx = 4;
			totalEinkommenPercentLabelConstraints.gridy = 2;
			totalEinkommenPercentLabelConstraints.gridwidth = 2;
			totalEinkommenPercentLabelConstraints.anchor = GridBagConstraints.EAST;
			totalEinkommenPercentLabelConstraints.insets = new java.awt.Insets(2, 0, 0, 20);
			ivjJPanelFixkostenmethode.add(getTotalEinkommenPercentLabel(),totalEinkommenPercentLabelConstraints);

			// The lines connect the incomes and the fixed-cost and savings rows with the deduction
			// column; they only draw.
			final GridBagConstraints constraintsJLabel1 = new GridBagConstraints();
			constraintsJLabel1.gridx = 6;
			constraintsJLabel1.gridy = 1;
			constraintsJLabel1.gridwidth = 7;
			constraintsJLabel1.fill = GridBagConstraints.HORIZONTAL;
			constraintsJLabel1.anchor = GridBagConstraints.NORTH;
			constraintsJLabel1.insets = new java.awt.Insets(9, -15, 0, 18);
			ivjJPanelFixkostenmethode.add(getEinkommenPartnerHorizontalLine(),constraintsJLabel1);
			
			final GridBagConstraints constraintsJLabel4 = new GridBagConstraints();
			constraintsJLabel4.gridx = 4;
			constraintsJLabel4.gridy = 3;
			constraintsJLabel4.gridwidth = 2;
			constraintsJLabel4.fill = GridBagConstraints.HORIZONTAL;
			constraintsJLabel4.insets = new java.awt.Insets(0, 10, 0, -16);
			ivjJPanelFixkostenmethode.add(getFixkostenHorizontalLine(),constraintsJLabel4);
			
			final GridBagConstraints constraintsJLabel5 = new GridBagConstraints();
			constraintsJLabel5.gridx = 4;
			constraintsJLabel5.gridy = 4;
			constraintsJLabel5.gridwidth = 2;
			constraintsJLabel5.fill = GridBagConstraints.HORIZONTAL;
			constraintsJLabel5.insets = new java.awt.Insets(0, 10, 0, -13);
			ivjJPanelFixkostenmethode.add(getSparquoteHorizontalLine1(),constraintsJLabel5);
			
			final GridBagConstraints constraintsJLabel6 = new GridBagConstraints();
			constraintsJLabel6.gridx = 6;
			constraintsJLabel6.gridy = 4;
			constraintsJLabel6.gridwidth = 6;
			constraintsJLabel6.fill = GridBagConstraints.HORIZONTAL;
			constraintsJLabel6.insets = new java.awt.Insets(0, 17, 0, -13);
			ivjJPanelFixkostenmethode.add(getSparquoteHorizontalLine2(),constraintsJLabel6);
			
			final GridBagConstraints constraintsJLine = new GridBagConstraints();
			constraintsJLine.gridx = 6;
			constraintsJLine.gridy = 3;
			constraintsJLine.gridheight = 4;
			constraintsJLine.fill = GridBagConstraints.VERTICAL;
			constraintsJLine.anchor = GridBagConstraints.EAST;
			constraintsJLine.insets = new java.awt.Insets(13, 0, 18, 19);
			ivjJPanelFixkostenmethode.add(getFixkostenVerticalArrow(),constraintsJLine);

			final GridBagConstraints constraintsJLine1 = new GridBagConstraints();
			constraintsJLine1.gridx = 12;
			constraintsJLine1.gridy = 1;
			constraintsJLine1.gridheight = 6;
			constraintsJLine1.fill = GridBagConstraints.VERTICAL;
			constraintsJLine1.anchor = GridBagConstraints.EAST;
			constraintsJLine1.insets = new java.awt.Insets(9, 0, 18, 15);
			ivjJPanelFixkostenmethode.add(getEinkommenPartnerVerticalArrow(),constraintsJLine1);

		}
		return ivjJPanelFixkostenmethode;
	}

   /**
    * Toggling applies or removes the split and refreshes the fixed-cost proposal icon.
    */
   private JCheckBox getAufteilungCheckBox()
   {
      if (aufteilungCheckBox == null)
      {
         aufteilungCheckBox = new JCheckBox(InputMessages.getString("BestimmungVAErwerb.aufteilung"));
         aufteilungCheckBox.addActionListener(e -> {
         	handleAufteilungCheckBoxAction();
         	updateFixkostenVorschlagButtonIcon();
         });
      }
      return aufteilungCheckBox;
   }

   /**
    * True only when the row count is in range and the partner's and every person's variable
    * percentage equal the defaults exactly. Float.equals is used, so an empty field never matches.
    * The result drives the proposal icon and the force flag stored by handleOK.
    */
   private boolean isVorschlagAufteilungVariableKosten()
   {
      int numOfChildren = fQuotenmethodenModel.getRowCount() - 1;

      if (numOfChildren >= 7 || numOfChildren < 0)
         return false;

      Float partnerDefaultVal = getPartnerDefaultVarProz();
      Float partnerValue = getHvaVersorgtevarteilproz().getValue();
      if (!partnerDefaultVal.equals(partnerValue))
         return false;

      int count = fQuotenmethodenModel.getRowCount();
      // count − 1 is the same value as numOfChildren above.
      Float childDefaultVal = AufteilungVariableKostenDialog.getChildDefaultVariableKostenProz(count - 1);
      for (PersonFieldsInfo info: personFieldsInfoVec)
      {
         Float childValue = info.varProzField.getValue();
         if (!childDefaultVal.equals(childValue))
            return false;
      }
      return true;
   }

   /**
    * Like the variable check, but the defaults also depend on gleichmaessigeVerteilung, so
    * changing the distribution mode can turn the icon off.
    */
   private boolean isVorschlagAufteilungFixkosten()
   {
      int numOfChildren = fQuotenmethodenModel.getRowCount() - 1;

      if (numOfChildren >= 7 || numOfChildren < 0)
         return false;

      Float partnerDefaultVal = AufteilungFixkostenDialog.getPartnerDefaultFixkostenProz(numOfChildren, gleichmaessigeVerteilung);
      Float partnerValue = getPartnerFixkostenProz().getValue();
      if (!partnerDefaultVal.equals(partnerValue))
         return false;

      Float childDefaultVal = AufteilungFixkostenDialog.getChildDefaultFixkostenProz(numOfChildren, gleichmaessigeVerteilung);
      for (PersonFieldsInfo info: personFieldsInfoVec)
      {
         Float childValue = info.fixkostenProzField.getValue();
         if (!childDefaultVal.equals(childValue))
            return false;
      }
      return true;
   }

   /**
    * Opens AufteilungVariableKostenDialog modally. On OK, the help id of the tables menu item is
    * refreshed and the default variable split is applied. The preferred width is widened up front
    * by the icon width plus 7 px, so showing or hiding the icon later does not resize the button.
    */
   private JButton getVariableKostenVorschlagButton()
   {
      if (variableKostenVorschlagButton == null)
      {
         variableKostenVorschlagButton = new JButton(LeonardoMessages.getString("BestimmungVAErwerb.vorschlag"));
         variableKostenVorschlagButton.addActionListener(e -> {
            AufteilungVariableKostenDialog aufteilungVariableKostenDialog = new AufteilungVariableKostenDialog(
               BestimmungVAErwerb.this);
            aufteilungVariableKostenDialog.setVisible(true);
            if (aufteilungVariableKostenDialog.isOkClicked())
            {
               if(wizardContextMenuCreator != null)
                  IFHelp.setHelpIDString(wizardContextMenuCreator.getTablesMenuItem(), getHelpId());
               setDefaultVarPercents();
               updateVariableKostenVorschlagButtonIcon();
            }
         });
         Dimension dim = variableKostenVorschlagButton.getPreferredSize();
         variableKostenVorschlagButton.setPreferredSize(new Dimension(dim.width + Images.VI_ICON.getIconWidth() + 7, dim.height));
      }
      return variableKostenVorschlagButton;
   }

   /**
    * Like the variable proposal, but it also takes over the distribution mode chosen in the
    * dialog, which determines the defaults and the help id.
    */
   private JButton getFixkostenVorschlagButton()
   {
      if (fixkostenVorschlagButton == null)
      {
         fixkostenVorschlagButton = new JButton(LeonardoMessages.getString("BestimmungVAErwerb.vorschlag"));
         fixkostenVorschlagButton.addActionListener(e -> {
	         AufteilungFixkostenDialog
	            aufteilungFixkostenDialog = new AufteilungFixkostenDialog(BestimmungVAErwerb.this,
	               gleichmaessigeVerteilung);
	         aufteilungFixkostenDialog.setVisible(true);
	         if (aufteilungFixkostenDialog.isOkClicked())
	         {
	            gleichmaessigeVerteilung = aufteilungFixkostenDialog.isGleichmaessigeVerteilung();
		         if (wizardContextMenuCreator != null)
		         	IFHelp.setHelpIDString(wizardContextMenuCreator.getTablesMenuItem(), getHelpId());
	            setDefaultAufteilungFixkostenPercents();
               updateFixkostenVorschlagButtonIcon();
	         }
         });
         Dimension dim = fixkostenVorschlagButton.getPreferredSize();
         fixkostenVorschlagButton.setPreferredSize(new Dimension(dim.width + Images.VI_ICON.getIconWidth() + 7, dim.height));
      }
      return fixkostenVorschlagButton;
   }

   private JCheckBox getAnteilmaessigCheckBox()
   {
      if (anteilmaessigCheckBox == null)
      {
         anteilmaessigCheckBox = new JCheckBox(InputMessages.getString("BestimmungVAErwerb.anteilmaessing"));
         anteilmaessigCheckBox.addActionListener(e -> handleAnteilmaessigCheckBoxAction());
      }
      return anteilmaessigCheckBox;
   }

   /**
    * When selected, every person's deduction percentage is set to partner income / total income
    * and locked. When cleared, the fields become editable but are still reset to that share, so
    * manual values are replaced.
    */
   private void handleAnteilmaessigCheckBoxAction()
   {
      if (getAnteilmaessigCheckBox().isSelected())
         updateAnteilmaessigPersonsAnrechnungProzField();
      else
         updatePersonsAnrechnungProzField();
   }

   /**
    * Same as handleAnteilmaessigCheckBoxAction, except that when cleared the stored percentages
    * are kept and only the amounts are recomputed, so loading a period does not overwrite manual
    * values.
    */
   private void handleAnteilmaessigCheckBoxActionFromPrefs()
   {
      if (getAnteilmaessigCheckBox().isSelected())
         updateAnteilmaessigPersonsAnrechnungProzField();
      else
         updatePersonsAnrechnungProzFieldFromPrefs();
   }

   /**
    * With the split on, the fixed-cost percentage fields become editable and the default split for
    * the current distribution mode is applied. With the split off, the fields are locked and the
    * partner carries 100 % of fixed costs while each person carries 0 %.
    */
   private void handleAufteilungCheckBoxAction()
   {
      if (getAufteilungCheckBox().isSelected())
      {
			// The proposal button is offered only for 0 to 6, matching the constructor's rule.
			int numOfChildren = fQuotenmethodenModel.getRowCount() - 1;
			getFixkostenVorschlagButton().setEnabled(numOfChildren < 7 && numOfChildren >= 0);
         enableDisableFixkostenPercentFields(true);
         forceGleichmaessigAufteilung();
      }
      else
      {
         getFixkostenVorschlagButton().setEnabled(false);
         enableDisableFixkostenPercentFields(false);
         setDefaultFixkostenPercents();
      }
   }

   /**
    * Builds an AufteilungFixkostenDialog without showing it and takes its distribution mode. It
    * then applies the default fixed-cost split and disposes the dialog.
    */
   private void forceGleichmaessigAufteilung()
   {
      AufteilungFixkostenDialog
         aufteilungFixkostenDialog = new AufteilungFixkostenDialog(BestimmungVAErwerb.this,
            gleichmaessigeVerteilung);
      gleichmaessigeVerteilung = aufteilungFixkostenDialog.isGleichmaessigeVerteilung();
      if (wizardContextMenuCreator != null)
         IFHelp.setHelpIDString(wizardContextMenuCreator.getTablesMenuItem(), getHelpId());
      setDefaultAufteilungFixkostenPercents();
      updateFixkostenVorschlagButtonIcon();
      aufteilungFixkostenDialog.dispose();
   }

   /**
    * Locks or unlocks the partner's and every person's fixed-cost percentage together.
    */
   private void enableDisableFixkostenPercentFields(boolean enable)
   {
      getPartnerFixkostenProz().setEnabled(enable);
      for (PersonFieldsInfo info: personFieldsInfoVec)
         info.fixkostenProzField.setEnabled(enable);
   }

   /**
    * The initial text sets the preferred width used when the dialog is packed; updateTotals
    * replaces it.
    */
   private JLabel getPartnerEinkommenPercentLabel()
   {
      if (partnerEinkommenPercentLabel == null)
         partnerEinkommenPercentLabel = new JLabel("99.99 %", SwingConstants.RIGHT);
      return partnerEinkommenPercentLabel;
   }

   private JLabel getVersorgerEinkommenPercentLabel()
   {
      if (versorgerEinkommenPercentLabel == null)
         versorgerEinkommenPercentLabel = new JLabel("99.99 %", SwingConstants.RIGHT);
      return versorgerEinkommenPercentLabel;
   }

   private JLabel getTotalEinkommenPercentLabel()
   {
      if (totalEinkommenPercentLabel == null)
         totalEinkommenPercentLabel = new JLabel("100.00 %", SwingConstants.RIGHT);
      return totalEinkommenPercentLabel;
   }

   /**
    * Wraps the fixed-cost panel in a scroll pane as the only card of a CardLayout.
    * addPersonalQuotas must run after getJPanelFixkostenmethode because it adds rows straight to
    * that panel field. The preferred height is capped at screen height − 50, so 1030 on a
    * 1080-pixel screen; the width is left as is.
    */
   private JPanel getJPanelTable()
   {
      if (ivjJPanelTable == null)
      {
         ivjJPanelTable = new JPanel();
         Dimension screenSize = Toolkit.getDefaultToolkit().getScreenSize();
         ivjJPanelTable.setName("JPanelTable");
         ivjJPanelTable.setLayout(new CardLayout());
         JScrollPane sp = new JScrollPane(getJPanelFixkostenmethode());
         sp.setBorder(null);
         ivjJPanelTable.add(sp, getJPanelFixkostenmethode().getName());
         addPersonalQuotas();

         // keep the scroll pane a bit smaller than the screen
         Dimension dim = sp.getPreferredSize();
         if (dim.height > (screenSize.height - 50))
            sp.setPreferredSize(new Dimension(dim.width, screenSize.height - 50));
      }

      return ivjJPanelTable;
   }

   /**
    * Without a window, creates the same nine value fields per non-partner row as
    * addPersonalQuotas. They get no names and no layout, and their only listeners are the
    * proposal-icon ones from PersonFieldsInfo. Values come from the period's per-person
    * attributes, each keyed by a prefix plus the person's name.
    */
   private void addPersonalQuotasNoGui()
   {
      int i;
      int count;
      NamedPerson namedPerson;
      FloatField varProzField, fixkostenProzField, anrechnungProzField, quoteProzField;
      IntegerField varQuoteField, fixkostenQuoteField, anrechnungQuoteField, quoteField, unterhaltsbedarfField;
      PersonFieldsInfo info;

      count = fQuotenmethodenModel.getRowCount();

      for (i=0; i < count; i++)
      {
         namedPerson = (NamedPerson) fQuotenmethodenModel.getPerson(i);
         // The partner has its own row of fields, so only the other persons get an entry.
         if (!namedPerson.equals(partner))
         {
				varProzField = new FloatField(false);
				varQuoteField = new IntegerField(false);
				fixkostenProzField = new FloatField(false);
				fixkostenQuoteField = new IntegerField(false);
				unterhaltsbedarfField = new IntegerField(false);
				anrechnungProzField = new FloatField(false);
				anrechnungQuoteField = new IntegerField(false);
				quoteField = new IntegerField(false);
				quoteProzField = new FloatField(false);
				info = new PersonFieldsInfo(namedPerson, varProzField, varQuoteField, fixkostenProzField,
					fixkostenQuoteField, unterhaltsbedarfField, anrechnungProzField, anrechnungQuoteField,
					quoteField, quoteProzField);
				personFieldsInfoVec.add(info);
				varProzField.setValue(fPeriod.getAttribute("hva-versorgausfalltotalprozVar" + namedPerson.getName()));
				varQuoteField.setValue(fPeriod.getAttribute("hva-versorgausfalltotalVar" + namedPerson.getName()));
				fixkostenProzField.setValue(fPeriod.getAttribute("hva-versorgausfalltotalprozFixkosten" +
						namedPerson.getName()));
				fixkostenQuoteField.setValue(fPeriod.getAttribute("hva-versorgausfalltotalFixkosten" +
					namedPerson.getName()));
				anrechnungProzField.setValue(fPeriod.getAttribute("hva-versorgausfalltotalprozAnrechnung" +
						namedPerson.getName()));
				anrechnungQuoteField.setValue(fPeriod.getAttribute("hva-versorgausfalltotalAnrechnung" +
					namedPerson.getName()));
				quoteField.setValue(fPeriod.getAttribute("hva-versorgausfalltotal" + namedPerson.getName()));
				quoteProzField.setValue(fPeriod.getAttribute("hva-versorgausfalltotalproz" + namedPerson.getName()));
         }
      }
   }


    /**
     * Appends one row per non-partner person from grid row 12, then the totals row and the
     * next-period checkbox. Example: two persons take rows 12 and 13, the totals take row 14 and
     * the checkbox row 15. Each field is named by a prefix plus the person's name and loaded from
     * the attribute with the same suffix.
     */
    private void addPersonalQuotas() {
        // Geht Einblendungen je betroffener Person durch und frischt die entsprechenden Attribute auf
        int count = fQuotenmethodenModel.getRowCount();
        String quoteStr = LeonardoMessages.getString("quote");
        // Offset oberhalb
        int gridy = 12;
        for (int i = 0; i < count; i++) {
            NamedPerson namedPerson = (NamedPerson) fQuotenmethodenModel.getPerson(i);
            // only non-partners
            if (namedPerson.equals(partner)) {
                continue;
            }

            // The row label is the localized "quote" text plus the person's designation attribute.
            String quoteLabelStr = quoteStr + " " + namedPerson.getAttribute("bezeichnung");

            JLabel quoteLabel = new JLabel(quoteLabelStr);
            GridBagConstraints constraintsLabel = new GridBagConstraints();
            constraintsLabel.gridx = 0;
            constraintsLabel.gridy = gridy;
            constraintsLabel.anchor = GridBagConstraints.WEST;
            constraintsLabel.insets = new Insets(0, 8, 2, 0);
            ivjJPanelFixkostenmethode.add(quoteLabel, constraintsLabel);
            FloatField varProzField = new FloatField(false);
            varProzField.setName("varProz" + namedPerson.getName());
            varProzField.setHorizontalAlignment(JTextField.RIGHT);
            varProzField.setColumns(5);
            varProzField.addActionListener(this);
            GridBagConstraints constraintsVar = new GridBagConstraints();
            constraintsVar.gridx = 1;
            constraintsVar.gridy = gridy;
            constraintsVar.insets = new Insets(0, 4, 2, 4);
            ivjJPanelFixkostenmethode.add(varProzField, constraintsVar);
            constraintsVar.insets = new Insets(0, 0, 2, 14);
            constraintsVar.gridx = 2;
            ivjJPanelFixkostenmethode.add(new JLabel("%"), constraintsVar);
            IntegerField varQuoteField = new IntegerField(false);
            varQuoteField.setName("varQuote" + namedPerson.getName());
            varQuoteField.setHorizontalAlignment(JTextField.RIGHT);
            varQuoteField.setColumns(6);
            varQuoteField.addActionListener(this);
            constraintsVar.gridx = 3;
            constraintsVar.insets = new Insets(0, 0, 2, 0);
            ivjJPanelFixkostenmethode.add(varQuoteField, constraintsVar);

            constraintsVar.gridx = 4;
            constraintsVar.insets = new Insets(0, 5 + langOffset, 2, 7);
            constraintsVar.anchor = GridBagConstraints.WEST;
            ivjJPanelFixkostenmethode.add(new JLabel("+"), constraintsVar);

            FloatField fixkostenProzField = new FloatField(false);
            fixkostenProzField.setName("fixkostenProz" + namedPerson.getName());
            fixkostenProzField.setHorizontalAlignment(JTextField.RIGHT);
            fixkostenProzField.setColumns(5);
            fixkostenProzField.addActionListener(this);
            GridBagConstraints constraintsFixkosten = new GridBagConstraints();
            constraintsFixkosten.gridx = 5;
            constraintsFixkosten.gridy = gridy;
            constraintsFixkosten.insets = new Insets(0, 4, 2, 4);
            ivjJPanelFixkostenmethode.add(fixkostenProzField, constraintsFixkosten);
            constraintsFixkosten.insets = new Insets(0, 0, 2, 28);
            constraintsFixkosten.gridx = 6;
            ivjJPanelFixkostenmethode.add(new JLabel("%"), constraintsFixkosten);
            IntegerField fixkostenQuoteField = new IntegerField(false);
            fixkostenQuoteField.setName("fixkostenQuote" + namedPerson.getName());
            fixkostenQuoteField.setHorizontalAlignment(JTextField.RIGHT);
            fixkostenQuoteField.setColumns(6);
            fixkostenQuoteField.addActionListener(this);
            // The fixed-cost amount is always derived from the percentage, so it is read-only.
            fixkostenQuoteField.setEditable(false);
            fixkostenQuoteField.setBackground(LeoColors.RESULTFIELD_COLOR);
            constraintsFixkosten.gridx = 7;
            constraintsFixkosten.insets = new Insets(0, -14, 2, 0);
            ivjJPanelFixkostenmethode.add(fixkostenQuoteField, constraintsFixkosten);

            constraintsFixkosten.gridx = 8;
            constraintsFixkosten.insets = new Insets(0, 11, 2, 6);
            ivjJPanelFixkostenmethode.add(new JLabel("="), constraintsFixkosten);
            IntegerField unterhaltsbedarfField = new IntegerField(false);
            unterhaltsbedarfField.setName("unterhaltsbedarf" + namedPerson.getName());
            unterhaltsbedarfField.setHorizontalAlignment(JTextField.RIGHT);
            unterhaltsbedarfField.setColumns(6);
            unterhaltsbedarfField.addActionListener(this);
            unterhaltsbedarfField.setEditable(false);
            unterhaltsbedarfField.setBackground(LeoColors.RESULTFIELD_COLOR);
            constraintsFixkosten.gridx = 9;
            constraintsFixkosten.insets = new Insets(0, -14, 2, 0);
            ivjJPanelFixkostenmethode.add(unterhaltsbedarfField, constraintsFixkosten);

            constraintsFixkosten.gridx = 10;
            constraintsFixkosten.insets = new Insets(0, -5, 2, 17);
            ivjJPanelFixkostenmethode.add(new JLabel("-"), constraintsFixkosten);
            FloatField anrechnungProzField = new FloatField(false);
            anrechnungProzField.setName("anrechnungProz" + namedPerson.getName());
            anrechnungProzField.setHorizontalAlignment(JTextField.RIGHT);
            anrechnungProzField.setColumns(5);
            anrechnungProzField.addActionListener(this);
            anrechnungProzField.setEditable(false);
            anrechnungProzField.setBackground(LeoColors.RESULTFIELD_COLOR);
            // The deduction percentage is loaded here and again once the info entry exists.
            anrechnungProzField.setValue(fPeriod.getAttribute("hva-versorgausfalltotalprozAnrechnung" + namedPerson.getName()));
            anrechnungProzField.addActionListener(this);
            GridBagConstraints constraintsAnrechnung = new GridBagConstraints();
            constraintsAnrechnung.gridx = 11;
            constraintsAnrechnung.gridy = gridy;
            constraintsAnrechnung.insets = new Insets(0, -2, 2, 4);
            ivjJPanelFixkostenmethode.add(anrechnungProzField, constraintsAnrechnung);
            constraintsAnrechnung.insets = new Insets(0, 0, 2, 14);
            constraintsAnrechnung.gridx = 12;
            ivjJPanelFixkostenmethode.add(new JLabel("%"), constraintsAnrechnung);
            IntegerField anrechnungQuoteField = new IntegerField(false);
            anrechnungQuoteField.setName("anrechnungQuote" + namedPerson.getName());
            anrechnungQuoteField.setHorizontalAlignment(JTextField.RIGHT);
            anrechnungQuoteField.setColumns(6);
            anrechnungQuoteField.addActionListener(this);
            anrechnungQuoteField.setEditable(false);
            anrechnungQuoteField.setBackground(LeoColors.RESULTFIELD_COLOR);
            constraintsAnrechnung.gridx = 13;
            constraintsAnrechnung.insets = new Insets(0, 0, 2, 0);
            ivjJPanelFixkostenmethode.add(anrechnungQuoteField, constraintsAnrechnung);

            constraintsAnrechnung.gridx = 14;
            constraintsAnrechnung.insets = new Insets(0, 10, 2, 11);
            ivjJPanelFixkostenmethode.add(new JLabel("="), constraintsAnrechnung);
            IntegerField quoteField = new IntegerField(false);
            quoteField.setName("quote" + namedPerson.getName());
            quoteField.setHorizontalAlignment(JTextField.RIGHT);
            quoteField.setColumns(6);
            quoteField.setEditable(false);
            quoteField.setBackground(LeoColors.RESULTFIELD_COLOR);
            quoteField.addActionListener(this);
            GridBagConstraints constraintsQuote = new GridBagConstraints();
            constraintsQuote.gridx = 15;
            constraintsQuote.gridy = gridy;
            constraintsQuote.insets = new Insets(0, 0, 2, 0);
            ivjJPanelFixkostenmethode.add(quoteField, constraintsQuote);
            FloatField quoteProzField = new FloatField(false);
            quoteProzField.setName("quoteProz" + namedPerson.getName());
            quoteProzField.setHorizontalAlignment(JTextField.RIGHT);
            quoteProzField.setColumns(5);
            quoteProzField.addActionListener(this);
            quoteProzField.setEditable(false);
            quoteProzField.setBackground(LeoColors.RESULTFIELD_COLOR);
            GridBagConstraints constraintsProz = new GridBagConstraints();
            constraintsProz.gridx = 16;
            constraintsProz.gridy = gridy;
            constraintsProz.insets = new Insets(0, 24, 2, 0);
            ivjJPanelFixkostenmethode.add(quoteProzField, constraintsProz);
            constraintsProz.gridx = 17;
            constraintsProz.insets = new Insets(0, 4, 2, 4);
            ivjJPanelFixkostenmethode.add(new JLabel("%"), constraintsProz);
            gridy++;

            // The stored quota and its percentage are loaded before the info is added; the other
            // values follow after it.
            quoteField.setValue(fPeriod.getAttribute("hva-versorgausfalltotal" + namedPerson.getName()));
            quoteProzField.setValue(fPeriod.getAttribute("hva-versorgausfalltotalproz" + namedPerson.getName()));
            PersonFieldsInfo info = new PersonFieldsInfo(namedPerson, varProzField, varQuoteField, fixkostenProzField,
                    fixkostenQuoteField, unterhaltsbedarfField, anrechnungProzField, anrechnungQuoteField,
                    quoteField, quoteProzField);
            personFieldsInfoVec.add(info);
            varQuoteField.setValue(fPeriod.getAttribute("hva-versorgausfalltotalVar" + namedPerson.getName()));
            varProzField.setValue(fPeriod.getAttribute("hva-versorgausfalltotalprozVar" + namedPerson.getName()));
            fixkostenQuoteField.setValue(fPeriod.getAttribute("hva-versorgausfalltotalFixkosten" + namedPerson.getName()));
            fixkostenProzField.setValue(fPeriod.getAttribute("hva-versorgausfalltotalprozFixkosten" + namedPerson.getName()));
            anrechnungQuoteField.setValue(fPeriod.getAttribute("hva-versorgausfalltotalAnrechnung" + namedPerson.getName()));
            anrechnungProzField.setValue(fPeriod.getAttribute("hva-versorgausfalltotalprozAnrechnung" + namedPerson.getName()));
        }
        // gridy now points just below the last person row.
        addTotalFields(gridy);
        addNextPeriodCheckBox(gridy + 1);
    }

    /**
     * Right-aligned across columns 6 to 17, below the totals.
     */
    private void addNextPeriodCheckBox(int gridy) {
        GridBagConstraints checkBoxConstraints = new GridBagConstraints();
        checkBoxConstraints.gridx = 6;
        checkBoxConstraints.gridy = gridy;
        checkBoxConstraints.insets = new Insets(0, -14, 2, 0);
        checkBoxConstraints.gridwidth = 12;
        checkBoxConstraints.anchor = GridBagConstraints.EAST;
        ivjJPanelFixkostenmethode.add(getNextPeriodCheckBox(), checkBoxConstraints);
    }

    /**
     * Its state is stored as hva-nextPeriodSelected and decides whether handleOK copies settings
     * into later periods and recomputes them.
     */
    private JCheckBox getNextPeriodCheckBox() {
        if (nextPeriodCheckBox == null) {
            nextPeriodCheckBox = new JCheckBox(LeonardoMessages.getString("BestimmungVAErwerb.followingPeriodsCheckBox"));
        }
        return nextPeriodCheckBox;
    }

    /**
     * Totals row: the deduction total in column 13, the overall loss in column 15 and its
     * percentage in column 16, matching the per-person columns.
     */
    private void addTotalFields(int gridy) {
        JLabel totalLabel = new JLabel(LeonardoMessages.getString("erwerbVersorgungsquoteTotalLabel"));
        GridBagConstraints constraintsLabel = new GridBagConstraints();
        constraintsLabel.gridx = 0;
        constraintsLabel.gridy = gridy;
        constraintsLabel.anchor = GridBagConstraints.WEST;
        constraintsLabel.insets = new Insets(0, 8, 2, 0);
        constraintsLabel.gridwidth = 6;
        ivjJPanelFixkostenmethode.add(totalLabel, constraintsLabel);
        GridBagConstraints constraintsTotalField = new GridBagConstraints();
        // Feld mit dem Gesamtbetrag aller Versorgungsausfälle
        constraintsTotalField.gridx = 15;
        constraintsTotalField.gridy = gridy;
        constraintsTotalField.insets = new Insets(0, 0, 2, 0);
        ivjJPanelFixkostenmethode.add(getHvaVersorgausfalltotal(), constraintsTotalField);
        GridBagConstraints constraintsAnrechnung = new GridBagConstraints();
        // Anrechnung
        constraintsAnrechnung.gridx = 13;
        constraintsAnrechnung.gridy = gridy;
        constraintsAnrechnung.insets = new Insets(0, 0, 2, 0);
        ivjJPanelFixkostenmethode.add(getHvaAnrechnungTotalField(), constraintsAnrechnung);
        GridBagConstraints constraintsProz = new GridBagConstraints();
        // Prozentfeld
        constraintsProz.gridx = 16;
        constraintsProz.gridy = gridy;
        constraintsProz.insets = new Insets(0, 24, 2, 0);
        ivjJPanelFixkostenmethode.add(getHvaVersorgausfalltotalproz(), constraintsProz);
        constraintsProz.gridx = 17;
        constraintsProz.insets = new Insets(0, 4, 2, 4);
        ivjJPanelFixkostenmethode.add(new JLabel("%"), constraintsProz);
    }

    /**
     * Shows the method title in bold through HTML.
     */
    private JLabel getJRadioButtonFixkostenmethode() {
        if (ivjJRadioButtonFixkostenmethode == null) {
            ivjJRadioButtonFixkostenmethode = new javax.swing.JLabel();
            ivjJRadioButtonFixkostenmethode.setName("JRadioButtonFixkostenmethode");
            ivjJRadioButtonFixkostenmethode.setText("<html><b>" + LeonardoMessages.getString("Fixkostenmethode") +
                    "</b></html>");
        }
        return ivjJRadioButtonFixkostenmethode;
    }

    private JLabel getErwerbseinkommenVersorgerLabel() {
        if (erwerbseinkommenVersorgerLabel == null) {
            erwerbseinkommenVersorgerLabel = new JLabel();
            erwerbseinkommenVersorgerLabel.setName("JTextPaneKommentar111");
            erwerbseinkommenVersorgerLabel.setText(LeonardoMessages.getString(harmedSex == 0 ?
                    "Fixkostenm.title1.male" : "Fixkostenm.title1.female"));
        }
        return erwerbseinkommenVersorgerLabel;
    }

    /**
     * Sex code 2 selects the neutral text, 0 the male text and anything else the female text.
     */
    private JLabel getErwerbseinkommenPartnerLabel() {
        if (erwerbseinkommenPartnerLabel == null) {
            erwerbseinkommenPartnerLabel = new JLabel();
            erwerbseinkommenPartnerLabel.setName("JTextPaneKommentar112");
            if (partnerSex == 2) {
                erwerbseinkommenPartnerLabel.setText(LeonardoMessages.getString("fixkostenm.title2.unknownSex"));
            } else {
                erwerbseinkommenPartnerLabel.setText(LeonardoMessages.getString(partnerSex ==
                        0 ? "fixkostenm.title2.male" : "fixkostenm.title2.female"));
            }
        }
        return erwerbseinkommenPartnerLabel;
    }

    private JLabel getGesamteinkommenLabel() {
        if (gesamteinkommenLabel == null) {
            gesamteinkommenLabel = new JLabel();
            gesamteinkommenLabel.setName("JTextPaneKommentar113");
            gesamteinkommenLabel.setText(LeonardoMessages.getString("labelGesamteinkommen"));
        }
        return gesamteinkommenLabel;
    }

    private JLabel getMinusFixkostenLabel() {
        if (minusFixkostenLabel == null) {
            minusFixkostenLabel = new JLabel();
            minusFixkostenLabel.setName("JTextPaneKommentar1131");
            minusFixkostenLabel.setText(LeonardoMessages.getString("fixkostenm.title3"));
        }
        return minusFixkostenLabel;
    }

    private JLabel getMinusSparquoteLabel() {
        if (minusSparquoteLabel == null) {
            minusSparquoteLabel = new JLabel();
            minusSparquoteLabel.setName("minusSparquoteLabel");
            minusSparquoteLabel.setText(LeonardoMessages.getString("minusSparquoteLabel"));
        }
        return minusSparquoteLabel;
    }

    private JLabel getVariablerEinkommensteilLabel() {
        if (variablerEinkommensteilLabel == null) {
            variablerEinkommensteilLabel = new JLabel();
            variablerEinkommensteilLabel.setName("JTextPaneKommentar11312");
            variablerEinkommensteilLabel.setText(LeonardoMessages.getString("labelVarEinkommen"));
        }
        return variablerEinkommensteilLabel;
    }

    private JLabel getVersorgungsanteileLabel() {
        if (versorgungsanteileLabel == null) {
            versorgungsanteileLabel = new JLabel();
            versorgungsanteileLabel.setName("VersorgungsanteileLabel");
            versorgungsanteileLabel.setText(LeonardoMessages.getString("labelVersorgungsanteile"));
        }
        return versorgungsanteileLabel;
    }

    private JLabel getAufteilungVariableKostenLabel() {
        if (aufteilungVariableKostenLabel == null) {
            aufteilungVariableKostenLabel = new JLabel();
            aufteilungVariableKostenLabel.setName("aufteilungVariableKostenLabel");
            aufteilungVariableKostenLabel.setText(LeonardoMessages.getString("labelAufteilungVariableKosten"));
        }
        return aufteilungVariableKostenLabel;
    }

    private JLabel getAufteilungFixkostenLabel() {
        if (aufteilungFixkostenLabel == null) {
            aufteilungFixkostenLabel = new JLabel();
            aufteilungFixkostenLabel.setName("aufteilungFixkostenLabel");
            aufteilungFixkostenLabel.setText(LeonardoMessages.getString("labelAufteilungFixkosten"));
        }
        return aufteilungFixkostenLabel;
    }

    private JLabel getUnterhaltsbedarfLabel() {
        if (unterhaltsbedarfLabel == null) {
            unterhaltsbedarfLabel = new JLabel();
            unterhaltsbedarfLabel.setName("unterhaltsbedarfLabel");
            unterhaltsbedarfLabel.setText(DialogMessages.getString("Unterhaltsbedarf"));
        }
        return unterhaltsbedarfLabel;
    }

    private JLabel getAnrechnungErwerbLabel() {
        if (anrechnungErwerbLabel == null) {
            anrechnungErwerbLabel = new JLabel();
            anrechnungErwerbLabel.setName("labelAnrechnungErwerb");
            anrechnungErwerbLabel.setText(LeonardoMessages.getString("labelAnrechnungErwerb"));
        }
        return anrechnungErwerbLabel;
    }

    private JLabel getVersorgungsquoteLabel() {
        if (versorgungsquoteLabel == null) {
            versorgungsquoteLabel = new JLabel();
            versorgungsquoteLabel.setName("versorgungsquoteLabel");
            versorgungsquoteLabel.setText(DialogMessages.getString("VersorgungsausfallQuote"));
        }
        return versorgungsquoteLabel;
    }

    /**
     * Same sex-based choice of text as the partner income label.
     */
    private JLabel getQuotePartnerLabel() {
        if (quotePartnerLabel == null) {
            quotePartnerLabel = new JLabel();
            quotePartnerLabel.setName("quotePartner");
            if (partnerSex == 2) {
                quotePartnerLabel.setText(LeonardoMessages.getString("quotePartner.unknownSex"));
            } else {
                quotePartnerLabel.setText(LeonardoMessages.getString(partnerSex ==
                        0 ? "quotePartner.male" : "quotePartner.female"));
            }
        }
        return quotePartnerLabel;
    }

    /**
     * Read-only, disabled text area; the disabled text colour is set to black so the explanation
     * stays readable.
     */
    private IFTextArea getJTextPaneKommentarFixkosten() {
        if (ivjJTextPaneKommentarFixkosten == null) {
            ivjJTextPaneKommentarFixkosten = new IFTextArea();
            ivjJTextPaneKommentarFixkosten.setName("JTextPaneKommentarFixkosten");
            ivjJTextPaneKommentarFixkosten.setText(LeonardoMessages.getString("InfoFixkostenMethode"));
            ivjJTextPaneKommentarFixkosten.setDisabledTextColor(Color.black);
            ivjJTextPaneKommentarFixkosten.setEditable(false);
            ivjJTextPaneKommentarFixkosten.setEnabled(false);
        }

        return ivjJTextPaneKommentarFixkosten;
    }

	/**
	 * Holds the method title and its explanation side by side; the explanation takes the extra
	 * width.
	 */
	private RadioPanel getMethodenPanel() {
		if (ivjMethodenPanel == null) {
			ivjMethodenPanel = new RadioPanel();
			ivjMethodenPanel.setName("MethodenPanel");
			ivjMethodenPanel.setLayout(new java.awt.GridBagLayout());
			java.awt.GridBagConstraints constraintsJRadioButtonFixkostenmethode = new java.awt.GridBagConstraints();
			constraintsJRadioButtonFixkostenmethode.gridx = 0;
			constraintsJRadioButtonFixkostenmethode.gridy = 0;
			constraintsJRadioButtonFixkostenmethode.anchor = java.awt.GridBagConstraints.NORTHWEST;
			ivjMethodenPanel.add(getJRadioButtonFixkostenmethode(), constraintsJRadioButtonFixkostenmethode);
			java.awt.GridBagConstraints constraintsJTextPaneKommentarFixkosten = new java.awt.GridBagConstraints();
			constraintsJTextPaneKommentarFixkosten.gridx = 1;
			constraintsJTextPaneKommentarFixkosten.gridy = 0;
			constraintsJTextPaneKommentarFixkosten.anchor = java.awt.GridBagConstraints.WEST;
			constraintsJTextPaneKommentarFixkosten.weightx = 1.0d;
			constraintsJTextPaneKommentarFixkosten.insets = new java.awt.Insets(0, 4, 0, 0);
			ivjMethodenPanel.add(getJTextPaneKommentarFixkosten(), constraintsJTextPaneKommentarFixkosten);
		}
		return ivjMethodenPanel;
	}

	/**
	 * Returns null when the panel's selected index is 0 and the query model otherwise.
	 */
	public VersorgungsausfallModel getModel() {
		return getMethodenPanel().getSelectedIndex() == 0 ? null : fQuotenmethodenModel;
	}

	private javax.swing.JPanel getObjectSpaceDialogContentPane() {
		if (ivjObjectSpaceDialogContentPane == null) {
			ivjObjectSpaceDialogContentPane = new javax.swing.JPanel();
			ivjObjectSpaceDialogContentPane.setName("ObjectSpaceDialogContentPane");
			ivjObjectSpaceDialogContentPane.setLayout(new java.awt.GridBagLayout());

			java.awt.GridBagConstraints constraintsJPanelTable = new java.awt.GridBagConstraints();
			constraintsJPanelTable.gridx = 1;
			constraintsJPanelTable.gridy = 2;
			constraintsJPanelTable.fill = java.awt.GridBagConstraints.HORIZONTAL;
			constraintsJPanelTable.weightx = 1.0d;
			constraintsJPanelTable.weighty = 1.0d;
			constraintsJPanelTable.insets = new java.awt.Insets(0, 12, 8, 12);
			ivjObjectSpaceDialogContentPane.add(getJPanelTable(), constraintsJPanelTable);
		}
		return ivjObjectSpaceDialogContentPane;
	}

	/**
	 * Null until handleOK or fetchResultQuota has run.
	 */
	public Object getResultQuota() {
		return fResultQuota;
	}

	/**
	 * With an owner frame, builds the window: the dates and further-options button on top, the
	 * calculation panel in the centre and OK/Cancel below, then packs and centres it. The context
	 * menu helper is created only here, so it stays null without an owner. Without an owner, only
	 * the in-memory person rows are created.
	 */
	private void initialize(Frame owner) {
		if (owner != null) {
			this.setDefaultCloseOperation(JDialog.DISPOSE_ON_CLOSE);
			this.setResizable(false);
			setModal(true);
			setModalityType(Dialog.ModalityType.DOCUMENT_MODAL);
			setTitle(LeonardoMessages.getString("titleHilfskalkulatorVA"));
			JPanel mainPanel = new JPanel(new BorderLayout());
			mainPanel.setBorder(BorderFactory.createEmptyBorder(6, 0, 0, 0));
			wizardContextMenuCreator = new WizardContextMenuCreator(fManager, getRootPane());
			wizardContextMenuCreator.getPopupMenu();
			wizardContextMenuCreator.getPrintMenuItem().addActionListener(e -> printActivePage());
			IFHelp.setHelpIDString(wizardContextMenuCreator.getTablesMenuItem(), getHelpId());

			final JPanel northPanel = new JPanel(new BorderLayout());
			northPanel.add(getPeriodDatesPanel(), BorderLayout.WEST);
			northPanel.add(getFurtherOptionsButton(), BorderLayout.EAST);
			northPanel.setBorder(BorderFactory.createEmptyBorder(0, 0, 0, 5));
			mainPanel.add(northPanel, BorderLayout.NORTH);
			mainPanel.add(getObjectSpaceDialogContentPane(), BorderLayout.CENTER);
			mainPanel.add(getButtonsPanel(), BorderLayout.SOUTH);

			getPeriodDatesPanel().setBorder(BorderFactory.createEmptyBorder(0, 10, 4, 0));
			// The period's from and to dates are shown above the calculation.
			getPeriodDatesPanel().setFromDate(fPeriod.getFromDate());
			getPeriodDatesPanel().setToDate(fPeriod.getToDate());
			setContentPane(mainPanel);
			pack();
			center(getOwnerFrame());
		} else {
			// Non Gui usage
			addPersonalQuotasNoGui();
		}
	}

	/**
	 * Prints the dates panel and the calculation panel as one page, with the object space header
	 * and footer and the dialog title, at a layout width of 900. endJob runs in finally, so the
	 * print job is closed whether printing succeeds or throws. A ReportPrinterException is shown
	 * as an alert.
	 */
	private void printActivePage() {
		final ArrayList<Component> compsVec = new ArrayList<Component>();
		compsVec.add(getPeriodDatesPanel());
		compsVec.add(getObjectSpaceDialogContentPane());
		ReportPrinter printer = null;
		final String title = getTitle();
		final ObjectSpacePanel osp = new ObjectSpacePanel();
		osp.setManager(fManager);
		printer = ObjectSpacePanel.createReportPrinterJob(null);
		printer.setCurrentPage(1);
		PrintReport report = new PrintReport(printer);
		try {
			PrinterObjectContainer header = osp.printHeader(report);
			PrinterObjectContainer footer = osp.printFooter(report);
			final Component[] compsToPrint = new Component[compsVec.size()];
			for (int i = 0; i < compsVec.size(); i++) {
				compsToPrint[i] = compsVec.get(i);
			}
			final PrintHandler ph = new PrintHandler(compsToPrint, title, header, footer, (JFrame) fOwnerFrame);
			ph.setWindowWidth(900);
			ph.setVerticalGap(0);
			ph.print();
		} catch (ReportPrinterException e) {
			LeoAlert.showErrorAlert(getRootPane(), "printfailed", e.getMessage(), null);
		} finally {
			printer.endJob();
		}
	}

	/**
	 * OK and Cancel, right-aligned, in that order.
	 */
	private JPanel getButtonsPanel() {
		if (buttonsPanel == null) {
			buttonsPanel = new JPanel(new BorderLayout());
			buttonsPanel.setBorder(BorderFactory.createEmptyBorder(0, 5, 0, 0));
			JPanel eastPanel = new JPanel(new FlowLayout());
			eastPanel.add(getJButtonOK());
			eastPanel.add(getJButtonCancel());
			buttonsPanel.add(eastPanel, BorderLayout.EAST);
		}
		return buttonsPanel;
	}

	/**
	 * An icon-only button that opens the wizard context menu.
	 */
	private JButton getFurtherOptionsButton() {
		if (furtherOptionsButton == null) {
			furtherOptionsButton = new JButton();
			furtherOptionsButton.setToolTipText(LeonardoMessages.getString("tooltip.furtherOptions"));
			furtherOptionsButton.setText(""); //$NON-NLS-1$
			furtherOptionsButton.setHorizontalTextPosition(SwingConstants.CENTER);
			furtherOptionsButton.setVerticalTextPosition(SwingConstants.BOTTOM);
			furtherOptionsButton.setIcon(Images.FURTHER_OPTIONS_ICON);
			furtherOptionsButton.setContentAreaFilled(false);
			furtherOptionsButton.setMargin(new Insets(0, 0, 0, 0));
			furtherOptionsButton.addActionListener(e -> showWeitereOptionenContextMenu());
		}
		return furtherOptionsButton;
	}

	private void showWeitereOptionenContextMenu() {
		// Shows the popup just below the button, at its preferred height plus 5 px.
		JPopupMenu popupContextMenu = wizardContextMenuCreator.getPopupMenu();
		popupContextMenu.show(getFurtherOptionsButton(), 0,
				getFurtherOptionsButton().getPreferredSize().height + 5);
	}

	/**
	 * Creates the model only once but re-queries it on every call, so a second call refreshes the
	 * rows for fPeriod.
	 */
	private void initializeModel() {
		if (fQuotenmethodenModel == null) {
			PanelListColumnModel lColumnModel = new PanelListColumnModel();
			lColumnModel.setColumnMargin(0);
			fQuotenmethodenModel = new VersorgungsausfallModel(lColumnModel, fManager, fPeriod);
		}
		fQuotenmethodenModel.doQuery();
	}

	/**
	 * A separate, freshly queried model for another period. handleOK uses it to list that period's
	 * persons without touching this dialog's model.
	 */
	private VersorgungsausfallModel getModel(TimelinePeriod period) {
		PanelListColumnModel lColumnModel = new PanelListColumnModel();
		lColumnModel.setColumnMargin(0);
		VersorgungsausfallModel quotenmethodenModel = new VersorgungsausfallModel(lColumnModel, fManager, period);
		quotenmethodenModel.doQuery();
		return quotenmethodenModel;
	}

	/**
	 * OK stores and closes only if isPercentsOk passes; otherwise the dialog stays open after the
	 * alert. Every other command goes to the superclass.
	 */
	@Override
	public void processCommand(String command, Object commandArgs) {
		if (command.equals("OK")) {
			if (isPercentsOk()) {
				handleOK();
				this.dispose();
			}
		} else {
			super.processCommand(command, commandArgs);
		}
	}

	/**
	 * Writes every field back to the period and copies settings into later periods if requested.
	 * It then publishes the result and recomputes later periods and sub-period units. It reads
	 * field values only, so it also works on an instance that was never shown, which is how
	 * launchDialogForAllNextPeriods uses it. fPeriod must be a PersonalPeriod.
	 */
	public void handleOK() {
		if (fPeriod != null) {
			fPeriod.setAttribute("hva-erwversorger", getHvaErwversorger().getValue());

			fPeriod.setAttribute("hva-erwversorgte", getHvaErwversorgte().getValue());
			// The stored partner income override is written back unchanged.
			fPeriod.setAttribute("hva-erwversorgte2ov", mOvErwerbVersorgte);

			fPeriod.setAttribute("hva-gesamteinkommen", getHvaGesamteinkommen().getValue());

			fPeriod.setAttribute("hva-fixkosten", getHvaFixkosten().getValue());
			fPeriod.setAttribute("hva-fixkostenproz", getHvaFixkostenproz().getValue());

			fPeriod.setAttribute("hva-sparquoteproz", getHvaSparquoteproz().getValue());
			fPeriod.setAttribute("hva-sparquote", getHvaSparquote().getValue());
			fPeriod.setAttribute("hva-anrechnung-sparquote", getHvaAnrechnungSparquote().getValue());

			fPeriod.setAttribute("hva-vareinkommensteil", getHvaVareinkommensteil().getValue());

			fPeriod.setAttribute("hva-versorgtevarteilproz", getHvaVersorgtevarteilproz().getValue());
			fPeriod.setAttribute("hva-versorgtevarteil", getHvaVersorgtevarteil().getValue());

			fPeriod.setAttribute("hva-versorgausfalltotal", getHvaVersorgausfalltotal().getValue());

			Integer income;
			Float val;
			Float sum = getHvaVersorgausfalltotalproz().getValue();
			fPeriod.setAttribute("hva-versorgausfalltotalproz", sum);
			fPeriod.setAttribute("hva-versorgausfalltotalpartner", getPartnerAusfallTotal().getValue());

			// The partner's raw percentage of provider income, rounded to two decimals: 12345 /
			// 80000 × 100 = 15.43125 is stored as 15.43. A partner loss of 0 stores 0.
			income = getHvaErwversorger().getValue();
			if (income == null) {
				income = 0;
			}
			Integer absValue = getPartnerAusfallTotal().getValue();
			if (absValue == null) {
				absValue = 0;
			}
			val = (absValue == 0) ? 0f
					: (float) (Float.valueOf((float) (((double)absValue / (double)income) * 100)));
			// raw Werte runden
			if (val != null) {
				val = Math.round(val * 100d) / 100f;
			}
			fPeriod.setAttribute("rawpersanrechpartner", val);

			// The displayed partner percentage is stored separately from the rounded raw value.
			fPeriod.setAttribute("hva-versorgausfalltotalprozpartner", getpartnerTotalPerc());
			fPeriod.setAttribute("hva-versorgausfalltotalprozFixkostenpartner", getPartnerFixkostenProz().getValue());
			fPeriod.setAttribute("hva-versorgausfalltotalFixkostenpartner", getPartnerFixkosten().getValue());

			// Each person's values are written under keys made of a prefix and the person's name,
			// matching the keys read in addPersonalQuotas.
			for (PersonFieldsInfo info : personFieldsInfoVec) {
				fPeriod.setAttribute("hva-versorgausfalltotal" + info.person.getName(), info.quoteField.getValue());

				income = getHvaErwversorger().getValue();
				if (income == null) {
					income = 0;
				}
				absValue = info.quoteField.getValue();
				if (absValue == null) {
					absValue = 0;
				}
				val = (absValue == 0) ? 0f
						: Float.valueOf((float) (((double)absValue / (double)income) * 100))	.floatValue();
				// raw Werte runden
				if (val != null) {
					val = Math.round(val * 100d) / 100f;
				}
				fPeriod.setAttribute("rawpersanrech" + info.person.getName(), val);

				fPeriod.setAttribute("hva-versorgausfalltotalproz" + info.person.getName(),
						info.quoteProzField.getValue());

				fPeriod.setAttribute("hva-versorgausfalltotalprozVar" + info.person.getName(),
						info.varProzField.getValue());
				fPeriod.setAttribute("hva-versorgausfalltotalVar" + info.person.getName(),
						info.varQuoteField.getValue());

				fPeriod.setAttribute("hva-versorgausfalltotalprozFixkosten" + info.person.getName(),
						info.fixkostenProzField.getValue());
				fPeriod.setAttribute("hva-versorgausfalltotalFixkosten" + info.person.getName(),
						info.fixkostenQuoteField.getValue());

				fPeriod.setAttribute("hva-versorgausfalltotalprozAnrechnung" + info.person.getName(),
						info.anrechnungProzField.getValue());
				fPeriod.setAttribute("hva-versorgausfalltotalAnrechnung" + info.person.getName(),
						info.anrechnungQuoteField.getValue());
				// These four values do not depend on the person but are written inside the loop,
				// so with no person rows they are not written.
				fPeriod.setAttribute("hva-anteilmaessing", getAnteilmaessigCheckBox().isSelected());
				fPeriod.setAttribute("hva-aufteilung", getAufteilungCheckBox().isSelected());
				fPeriod.setAttribute("hva-fixkostenEdited", fixkostenEdited);
				fPeriod.setAttribute("hva-sparquoteEdited", sparquoteEdited);
			}

			fPeriod.setAttribute("hva-gleichmaessige-verteilung", gleichmaessigeVerteilung);
			fPeriod.setAttribute("hva-selectedmethod", 0);
			// The force flags record whether the current split equals the defaults; a later load
			// of this or a following period then reapplies the defaults for its own row count.
			forceVariableKostenVorschlag = isVorschlagAufteilungVariableKosten();
			forceFixkostenVorschlag = isVorschlagAufteilungFixkosten() && getAufteilungCheckBox().isSelected();
			fPeriod.setAttribute("hva-force-vorschlag_aufteilung_variable_kosten", forceVariableKostenVorschlag);
			fPeriod.setAttribute("hva-force_vorschlag-aufteilung-fixkosten", forceFixkostenVorschlag);
			fPeriod.setAttribute("hva-nextPeriodSelected", getNextPeriodCheckBox().isSelected());
			if (getNextPeriodCheckBox().isSelected()) {
				// periodIndex runs from this period's index to count − 2, so periodIndex + 1
				// covers every later period; for the last period the loop does not run.
				for (int periodIndex = fPeriod.getTimeline().getPeriodIndex(
						fPeriod); periodIndex < fPeriod.getTimeline().getPeriodCount() - 1; ++periodIndex) {
					TimelinePeriod nextPeriod = fPeriod.getTimeline().getPeriod(periodIndex + 1);
					nextPeriod.setAttribute("hva-force-vorschlag_aufteilung_variable_kosten",
							forceVariableKostenVorschlag);
					nextPeriod.setAttribute("hva-force_vorschlag-aufteilung-fixkosten", forceFixkostenVorschlag);
					// Partner income is copied only when the income overview does not supply it.
					if (erwerbUebersichtNamedVec == null) {
						nextPeriod.setAttribute("hva-erwversorgte", getHvaErwversorgte().getValue());
					}

					nextPeriod.setAttribute("hva-fixkostenEdited", fixkostenEdited);
					nextPeriod.setAttribute("hva-sparquoteEdited", sparquoteEdited);

					nextPeriod.setAttribute("hva-fixkosten", fPeriod.getAttribute("hva-fixkosten"));
					nextPeriod.setAttribute("hva-fixkostenproz", fPeriod.getAttribute("hva-fixkostenproz"));
					nextPeriod.setAttribute("hva-sparquoteproz", fPeriod.getAttribute("hva-sparquoteproz"));
					nextPeriod.setAttribute("hva-sparquote", fPeriod.getAttribute("hva-sparquote"));
					// Cleared so the next period computes its own savings deduction from its own
					// income.
					nextPeriod.setAttribute("hva-anrechnung-sparquote", null);
					nextPeriod.setAttribute("hva-anteilmaessing", getAnteilmaessigCheckBox().isSelected());

					// Without proportional deductions, each person's deduction percentage in the
					// next period is reset to 0, using that period's own person list.
					if (!getAnteilmaessigCheckBox().isSelected()) {
						VersorgungsausfallModel nextPeriodModel = getModel(nextPeriod);

						int count = nextPeriodModel.getRowCount();
						for (int i = 0; i < count; ++i) {
							NamedPerson namedPerson = (NamedPerson) nextPeriodModel.getPerson(i);
							if (!namedPerson.equals(partner)) {
								nextPeriod.setAttribute("hva-versorgausfalltotalprozAnrechnung" + namedPerson.getName(),
										0);

							}
						}

					}
					nextPeriod.setAttribute("hva-gleichmaessige-verteilung", gleichmaessigeVerteilung);
					nextPeriod.setAttribute("hva-aufteilung", getAufteilungCheckBox().isSelected());

					// Notifies the period with the change name "percentstartvalue".
					nextPeriod.firePeriodChanged("percentstartvalue");
				}
			}
		}

		// fOK and fResult are inherited. The result is the overall loss amount, and the quota is
		// the displayed total percentage.
		fOK = true;
		fResult = getHvaVersorgausfalltotal().getValue();
		fResultQuota = getHvaVersorgausfalltotalproz().getValue();
		// Runs after this period has been stored and the settings copied, so each later period's
		// dialog reads the copied values.
		if (getNextPeriodCheckBox().isSelected()) {
			launchDialogForAllNextPeriods();
		}

		// Sub-period units are processed only when the raw period has a non-zero average percent.
		TimelinePeriod rawPeriod = ((PersonalPeriod) fPeriod).getRawPeriod();
		if (rawPeriod == null || rawPeriod.getAveragePercent() == null
				|| rawPeriod.getAveragePercent().floatValue() == 0) {
			return;
		}

		launchDialogForAllSubPeriods();
	}

	/**
	 * For every later period, builds a dialog that is never made visible, runs its handleOK and
	 * stores its total percentage as that period's percentstartvalue. hva-nextPeriodSelected is
	 * set to false during the nested handleOK so it does not start its own propagation, and
	 * restored afterwards. The raw period's start value, when present, serves as the default
	 * income.
	 */
	private void launchDialogForAllNextPeriods() {
		int periodIndex = fPeriod.getTimeline().getPeriodIndex(fPeriod);
		int i = periodIndex + 1;
		for (; i < fPeriod.getTimeline().getPeriodCount(); ++i) {
			TimelinePeriod nextPeriod = fPeriod.getTimeline().getPeriod(i);
			Object attr = nextPeriod.getAttribute("hva-nextPeriodSelected");
			nextPeriod.setAttribute("hva-nextPeriodSelected", false);
			TimelinePeriod nextRawPeriod = ((PersonalPeriod) nextPeriod).getRawPeriod();
			BestimmungVAErwerb nextPeriodDialog = new BestimmungVAErwerb(owner, fManager, nextPeriod,
					nextRawPeriod == null ? null : nextRawPeriod.getStartValue());
			nextPeriodDialog.handleOK();
			nextPeriod.setAttribute("hva-nextPeriodSelected", attr);
			nextPeriod.setAttribute("percentstartvalue", nextPeriodDialog.getResultQuota());
			nextPeriodDialog.dispose();
		}
	}

	/**
	 * For each unit of the period, temporarily sets the provider income to that unit's raw start
	 * value, builds a dialog on the same period with that income and stores its per-unit quotas.
	 * Both changed attributes are restored after each unit so the period keeps its own values.
	 * numOfUnits is the unit count truncated to int.
	 */
	private void launchDialogForAllSubPeriods() {
		int numOfUnits = (int) fPeriod.getNumberOfUnits();
		for (int i = 0; i < numOfUnits; ++i) {
			float startValue = ((PersonalPeriod) fPeriod).getRawStartValue(i);
			Object nextPeriodAttr = fPeriod.getAttribute("hva-nextPeriodSelected");
			Object versorgerIncome = fPeriod.getAttribute("hva-erwversorger");
			fPeriod.setAttribute("hva-nextPeriodSelected", false);
			fPeriod.setAttribute("hva-erwversorger", startValue);
			BestimmungVAErwerb subPeriodDialog = new BestimmungVAErwerb(owner, fManager, fPeriod,
					(Number) fPeriod.getAttribute("hva-erwversorger"));
			subPeriodDialog.storeSubPeriodsQuota(i);
			fPeriod.setAttribute("hva-nextPeriodSelected", nextPeriodAttr);
			fPeriod.setAttribute("hva-erwversorger", versorgerIncome);
			subPeriodDialog.dispose();
		}
	}


    /**
     * Stores, with the unit index as key suffix, the partner's and each person's loss as an
     * unrounded percent of the unit's provider income: 6000 / 40000 × 100 = 15.0. A zero loss or
     * zero income stores null. The unit's total percentage comes from fetchResultQuota.
     */
    private void storeSubPeriodsQuota( int subPeriodIndex ) {
        Integer income = getHvaErwversorger().getValue();
        if ( income == null ) {
            income = 0;
        }
        Integer absValue = getPartnerAusfallTotal().getValue();
        if ( absValue == null ) {
            absValue = 0;
        }
        Float val = ( absValue != 0 ) && ( income != 0 ) ? ( float ) ( ( double ) absValue / ( double ) income * 100 ) : null;

        fPeriod.setAttribute( "subrawpersanrechpartner-" + subPeriodIndex, ( income == 0 ) ? null : val );
        for ( PersonFieldsInfo info : personFieldsInfoVec ) {
            absValue = info.quoteField.getValue();
            if ( absValue == null ) {
                absValue = 0;
            }
            val = ( absValue != 0 ) && ( income != 0 ) ? ( float ) ( ( double ) absValue / ( double ) income * 100 ) : null;
            fPeriod.setAttribute( "subrawpersanrech" + info.person.getName() + "-" + subPeriodIndex,
                                  ( income == 0 ) ? null : val );

        }
        fPeriod.setAttribute( "subtotalcongruence-" + subPeriodIndex, fetchResultQuota() );
    }

    /**
     * Returns the first row for that person; null when the person has no row, as for the partner.
     */
    public Float getPersonVersorgausfallTotalProz( NamedPerson namedPerson ) {
        for ( PersonFieldsInfo info : personFieldsInfoVec ) {
            if ( info.person.equals( namedPerson ) ) {
                return info.quoteProzField.getValue();
            }
        }
        return null;
    }

    public Integer getVersorgteVarteil() {
        return getHvaVersorgtevarteil().getValue();
    }

    public Integer getFixkosten() {
        return getHvaFixkosten().getValue();
    }

    public Integer getErwversorger() {
        return getHvaErwversorger().getValue();
    }

    /**
     * Copies realTotalPerc into the result, so getResultQuota then returns the value computed
     * directly from the total and the provider income.
     */
    public Float fetchResultQuota() {
        fResultQuota = realTotalPerc;
        return ( Float ) fResultQuota;
    }

    public Float getPartnerPerc() {
        return getPartnerAusfallTotalProz().getValue();
    }

    /**
     * Fills provider income and the provider quota field only when they are empty and partner
     * income is editable, then recomputes total income. If variable income is still empty, it
     * becomes total income − fixed costs − savings. Values already present are never overwritten.
     */
    public void updateDefaultIncome( Number income ) {
        if ( getHvaErwversorger().getValue() == null ) {
            if ( getHvaErwversorgte().isEditable() ) {
                getHvaErwversorger().setValue( income );
            }
        }
        if ( getHvaQuoterwversorger().getValue() == null ) {
            if ( getHvaErwversorgte().isEditable() ) {
                getHvaQuoterwversorger().setValue( income );
            }
        }
        updateGesamteinkommen();
        if ( getHvaVareinkommensteil().getValue() == null ) {
            Number gesamtEinkommen = getHvaGesamteinkommen().getValue();
            Number fixkosten = getHvaFixkosten().getValue();
            Number sparquote = getHvaSparquote().getValue();
            getHvaVareinkommensteil().setValue( ( Object ) MathUtils.subtractNumbers( gesamtEinkommen, fixkosten ) );
            getHvaVareinkommensteil().setValue( ( Object ) MathUtils.subtractNumbers( getHvaVareinkommensteil().getValue(), sparquote ) );
        }
    }

    /**
     * Fixed costs = percent × total income / 100, so 40 % of 100000 gives 40000; empty inputs
     * clear the amount. Savings and the savings deduction follow because they share the same total
     * income.
     */
    public void updateFixkosten() {
        Number lFixkostenproz = getHvaFixkostenproz().getValue();
        Number lGesamteinkommen = getHvaGesamteinkommen().getValue();
        if ( ( lFixkostenproz != null ) && ( lGesamteinkommen != null ) ) {
            getHvaFixkosten().setValue(
                                        Float.valueOf( ( float ) ( lFixkostenproz.floatValue() * lGesamteinkommen.floatValue() / 100.0 ) ) );
        } else {
            getHvaFixkosten().setValue( ( Number ) null );
        }
        updateSparquote();
    }

    /**
     * Savings = percent × total income / 100, so 10 % of 100000 gives 10000; the savings deduction
     * follows.
     */
    private void updateSparquote() {
        Number lSparquoteproz = getHvaSparquoteproz().getValue();
        Number lGesamteinkommen = getHvaGesamteinkommen().getValue();
        if ( ( lSparquoteproz != null ) && ( lGesamteinkommen != null ) ) {
            getHvaSparquote().setValue(
                                        Float.valueOf( ( float ) ( lSparquoteproz.floatValue() * lGesamteinkommen.floatValue() / 100.0 ) ) );
        } else {
            getHvaSparquote().setValue( ( Number ) null );
        }
        updateAnrechnungSparquote();
    }

    /**
     * Partner's fixed costs = fixed costs × partner share / 100, so 40000 × 70 % gives 28000;
     * empty values clear the field.
     */
    private void updatePartnerFixkosten() {
        Float partnerFixkostenPercent = getPartnerFixkostenProz().getValue();
        Integer fixkosten = getFixkosten();
        Number value = null;
        if ( partnerFixkostenPercent != null && fixkosten != null ) {
            value = fixkosten.intValue() * partnerFixkostenPercent.doubleValue() / 100;
        }
        getPartnerFixkosten().setValue( value );
    }

    /**
     * Updates the savings deduction and then the deduction total derived from it.
     */
    private void updateAnrechnungSparquote() {
        Number value = getCalculatedAnrechnungSparquote();
        getHvaAnrechnungSparquote().setValue( value );
        updateAnrechnungTotalField();
    }

    /**
     * Applies the savings rate to the partner income alone: 30000 × 10 % = 3000. Returns null when
     * either value is empty.
     */
    private Number getCalculatedAnrechnungSparquote() {
        Number lErwversorgte = getHvaErwversorgte().getValue();
        Float sparquotePercent = getHvaSparquoteproz().getValue();
        Number value = null;
        if ( ( lErwversorgte != null ) && ( sparquotePercent != null ) ) {
            value = lErwversorgte.doubleValue() * sparquotePercent.doubleValue() / 100;
        }
        return value;
    }

    /**
     * Partner's need = partner fixed costs + partner variable share, e.g. 28000 + 15000 = 43000.
     */
    private void updatePartnerUnterhaltsbedarf() {
        Number partnerFixkostenVal = getPartnerFixkosten().getValue();
        Number partnerVarteil = getVersorgteVarteil();
        getPartnerUnterhaltsbedarf().setValue( ( Object ) MathUtils.addNumber( partnerFixkostenVal, partnerVarteil ) );
    }

    /**
     * Percent = 100 × fixed costs / total income, so 40000 / 120000 gives 33.33. An empty or zero
     * total income clears the percentage. A result above 100 becomes null through the field's
     * setValue override.
     */
    private void updateFixkostenproz() {
        Number lFixkosten = getHvaFixkosten().getValue();
        Number lGesamteinkommen = getHvaGesamteinkommen().getValue();
        if ( ( lFixkosten != null ) && ( lGesamteinkommen != null ) &&
             ( lGesamteinkommen.floatValue() != 0 ) ) {
            getHvaFixkostenproz().setValue(
                                            Float.valueOf( ( float ) ( ( 100.0 * lFixkosten.floatValue() ) / lGesamteinkommen.floatValue() ) ) );
        } else {
            getHvaFixkostenproz().setValue( ( Number ) null );
        }
    }

    /**
     * Percent = 100 × savings / total income, with the same empty and zero rules; the savings
     * deduction is then recomputed.
     */
    private void updateSparquoteproz() {
        Number lSparquote = getHvaSparquote().getValue();
        Number lGesamteinkommen = getHvaGesamteinkommen().getValue();
        if ( ( lSparquote != null ) && ( lGesamteinkommen != null ) &&
             ( lGesamteinkommen.floatValue() != 0 ) ) {
            getHvaSparquoteproz().setValue(
                                            Float.valueOf( ( float ) ( ( 100.0 * lSparquote.floatValue() ) / lGesamteinkommen.floatValue() ) ) );
        } else {
            getHvaSparquoteproz().setValue( ( Number ) null );
        }
        updateAnrechnungSparquote();
    }

    /**
     * Registers the listeners and loads all stored values. It then restores the checkbox states
     * and flags with their defaults: proportional deduction and split both on when unset, both off
     * and disabled when there are no person rows, and next-period disabled for the last period.
     * Income, deductions, the fixed-cost split and the totals are then recomputed. With a null
     * fPeriod only the superclass work and the listeners run.
     */
    @Override
    public void updateFromPrefs() {
        super.updateFromPrefs();
        addActionListeners();
        if ( fPeriod != null ) {
            setValuesFromPeriodAttributes();

            if ( erwerbUebersichtNamedVec != null ) {
                getHvaErwversorgte().setEditable( false );
                getHvaErwversorgte().setBackground( LeoColors.RESULTFIELD_COLOR );
            }
            Boolean anteilmaessigAttr = ( Boolean ) fPeriod.getAttribute( "hva-anteilmaessing" );
            if ( anteilmaessigAttr == null ) {
                anteilmaessigAttr = true;
            }
            if ( personFieldsInfoVec.isEmpty() ) {
                anteilmaessigAttr = false;
                getAnteilmaessigCheckBox().setEnabled( false );
            }
            Boolean aufteilungAttr = ( Boolean ) fPeriod.getAttribute( "hva-aufteilung" );
            if ( aufteilungAttr == null ) {
                aufteilungAttr = true;
            }
            if ( personFieldsInfoVec.isEmpty() ) {
                aufteilungAttr = false;
            }
            final Boolean gleichmaessigeVerteilungAttr = ( Boolean ) fPeriod.getAttribute( "hva-gleichmaessige-verteilung" );
            gleichmaessigeVerteilung = gleichmaessigeVerteilungAttr == null || gleichmaessigeVerteilungAttr.booleanValue();
            if ( wizardContextMenuCreator != null ) {
                IFHelp.setHelpIDString( wizardContextMenuCreator.getTablesMenuItem(), getHelpId() );
            }

            getAufteilungCheckBox().setSelected( aufteilungAttr );
            if ( personFieldsInfoVec.isEmpty() ) {
                getAufteilungCheckBox().setEnabled( false );
            }
            // Both edit flags default to false, meaning the percentage is authoritative.
            final Boolean fixkostenEditedAttr = ( Boolean ) fPeriod.getAttribute( "hva-fixkostenEdited" );
            fixkostenEdited = ( fixkostenEditedAttr != null && fixkostenEditedAttr.booleanValue() );
            final Boolean sparquoteEditedAttr = ( Boolean ) fPeriod.getAttribute( "hva-sparquoteEdited" );
            sparquoteEdited = ( sparquoteEditedAttr != null && sparquoteEditedAttr.booleanValue() );

            getAnteilmaessigCheckBox().setSelected( anteilmaessigAttr );
            Boolean nextPeriodSelected = ( Boolean ) fPeriod.getAttribute( "hva-nextPeriodSelected" );
            if ( fPeriod.getTimeline() != null ) {
                int periodIndex = fPeriod.getTimeline().getPeriodIndex( fPeriod );
                if ( periodIndex == fPeriod.getTimeline().getPeriodCount() - 1 ) { //wenn Periode die letzte ist, dann kann es keine naechste geben
                    nextPeriodSelected = false;
                    getNextPeriodCheckBox().setEnabled( false );
                }
            }
            getNextPeriodCheckBox().setSelected( nextPeriodSelected != null && nextPeriodSelected.booleanValue() );
            // Loads the stored total percentage so fetchResultQuota can return it before any
            // recalculation.
            realTotalPerc = ( Float ) fPeriod.getAttribute( "hva-versorgausfalltotalproz" );
            mOvErwerbVersorgte = fPeriod.getAttribute( "hva-erwversorgte2ov" );
            Boolean obj = ( Boolean ) fPeriod.getAttribute( "hva-force-vorschlag_aufteilung_variable_kosten" );
            forceVariableKostenVorschlag = obj != null && obj.booleanValue();

            obj = ( Boolean ) fPeriod.getAttribute( "hva-force_vorschlag-aufteilung-fixkosten" );
            forceFixkostenVorschlag = obj != null && obj.booleanValue();
            updateDefaultIncome( defaultIncome );
            updateGesamteinkommen();
            handleAnteilmaessigCheckBoxActionFromPrefs();
            // A period without any fixed-cost percentage starts with the partner at 100 % and
            // every person at 0 %.
            if ( isAllFixkostenPercentsNull() ) {
                setDefaultFixkostenPercents();
            }

            handleAufteilungCheckBoxAction();
            updatePartnerAnrechnungErwerb();
            updateTotals();
        }
    }

    /**
     * Copies the stored attributes into the partner and total fields; the per-person fields are
     * filled when their rows are created. The fixed-cost and savings percentage fields turn stored
     * values above 100 into null through their setValue overrides.
     */
    private void setValuesFromPeriodAttributes() {
        getHvaErwversorger().setValue( fPeriod.getAttribute( "hva-erwversorger" ) );
        getHvaGesamteinkommen().setValue( fPeriod.getAttribute( "hva-gesamteinkommen" ) );
        getHvaFixkosten().setValue( fPeriod.getAttribute( "hva-fixkosten" ) );
        getHvaFixkostenproz().setValue( fPeriod.getAttribute( "hva-fixkostenproz" ) );
        getHvaSparquoteproz().setValue( fPeriod.getAttribute( "hva-sparquoteproz" ) );
        getHvaSparquote().setValue( fPeriod.getAttribute( "hva-sparquote" ) );
        getHvaAnrechnungSparquote().setValue( fPeriod.getAttribute( "hva-anrechnung-sparquote" ) );
        getHvaVareinkommensteil().setValue( fPeriod.getAttribute( "hva-vareinkommensteil" ) );
        getHvaVersorgtevarteilproz().setValue( fPeriod.getAttribute( "hva-versorgtevarteilproz" ) );
        getHvaVersorgtevarteil().setValue( fPeriod.getAttribute( "hva-versorgtevarteil" ) );

        getPartnerAusfallTotal().setValue( fPeriod.getAttribute( "hva-versorgausfalltotalpartner" ) );
        getPartnerAusfallTotalProz().setValue( fPeriod.getAttribute( "hva-versorgausfalltotalprozpartner" ) );

        getPartnerFixkostenProz().setValue( fPeriod.getAttribute( "hva-versorgausfalltotalprozFixkostenpartner" ) );
        getPartnerFixkosten().setValue( fPeriod.getAttribute( "hva-versorgausfalltotalFixkostenpartner" ) );
        getHvaErwversorgte().setValue( fPeriod.getAttribute( "hva-erwversorgte" ) );

        getHvaVersorgausfalltotal().setValue( fPeriod.getAttribute( "hva-versorgausfalltotal" ) );
        getHvaVersorgausfalltotalproz().setValue( fPeriod.getAttribute( "hva-versorgausfalltotalproz" ) );
    }

    /**
     * Connects the buttons to the inherited controller and the main fields to actionPerformed;
     * updateFromPrefs calls it.
     */
    private void addActionListeners() {
        getJButtonCancel().addActionListener( fController );
        getJButtonOK().addActionListener( fController );

        getHvaErwversorger().addActionListener( this );
        getHvaErwversorgte().addActionListener( this );
        getHvaFixkosten().addActionListener( this );
        getHvaFixkostenproz().addActionListener( this );
        getHvaSparquote().addActionListener( this );
        getHvaSparquoteproz().addActionListener( this );
        getHvaVersorgtevarteilproz().addActionListener( this );
        getHvaVersorgtevarteil().addActionListener( this );
        getHvaQuoterwversorger().addActionListener( this );
    }

    /**
     * Chooses one of two help ids by the fixed-cost distribution mode; the tables menu item is
     * updated whenever the mode can change.
     */
    private String getHelpId() {
        return gleichmaessigeVerteilung ? "T22-2019-Gleichmaessig" : "T22-2019-Gewichtet";
    }

    /**
     * True when the partner and every person have no variable percentage; the constructor then
     * applies the default split to the fresh period.
     */
    private boolean isAllVarPercentsNull() {
        Float partnerVarPercent = getHvaVersorgtevarteilproz().getValue();
        if ( partnerVarPercent != null ) {
            return false;
        }
        for ( PersonFieldsInfo info : personFieldsInfoVec ) {
            Float personVarPercent = info.varProzField.getValue();
            if ( personVarPercent != null ) {
                return false;
            }
        }
        return true;
    }

    /**
     * True when the partner and every person have no fixed-cost percentage; updateFromPrefs then
     * applies partner 100 % and persons 0 %.
     */
    private boolean isAllFixkostenPercentsNull() {
        Float partnerFixkostenPercent = getPartnerFixkostenProz().getValue();
        if ( partnerFixkostenPercent != null ) {
            return false;
        }
        for ( PersonFieldsInfo info : personFieldsInfoVec ) {
            Float personFixkostenProz = info.fixkostenProzField.getValue();
            if ( personFixkostenProz != null ) {
                return false;
            }
        }
        return true;
    }

    /**
     * Berechnung des gesamten Einkommens als Addition vom Erwerbseinkommen
     * des Empfaengers und des Erwerbseinkommens des Partners.
     */

    public void updateGesamteinkommen() {
        Number lErwversorger = getHvaErwversorger().getValue();

        Number lErwversorgte = getHvaErwversorgte().getValue();
        // Example: provider income 80000 + partner income 20000 = 100000.
        getHvaGesamteinkommen().setValue( ( Object ) MathUtils.addNumber( lErwversorger, lErwversorgte ) );
    }

    /**
     * Overall loss = partner loss + each person's quota, floored at 0, with an empty total shown
     * as 0. The total percentage and every single percentage are then recomputed from it.
     * updatePartnerTotal must run first because the partner loss is read from its field.
     */
    public void updateTotal() {
        Number total = getPartnerTotal();

        for ( PersonFieldsInfo info : personFieldsInfoVec ) {
            total = MathUtils.addNumber( total, info.quoteField.getValue() );
        }
        if ( total == null ) {
            total = 0;
        }
        if ( total.intValue() < 0 ) {
            total = 0;
        }
        getHvaVersorgausfalltotal().setValue( total );
        updateTotalPerc();
        updateTotalPercents();
    }

    private void updateTotalPercents() {
        updatePartnerTotalPerc();
        for ( PersonFieldsInfo info : personFieldsInfoVec ) {
            updatePersonTotalPercent( info );
        }
    }

    /**
     * Person percent = person quota / total × total percent, which equals quota / provider income
     * × 100: 10000 / 30000 × 37.5 = 12.5 for an income of 80000. A zero or empty total gives 0.
     */
    private void updatePersonTotalPercent( PersonFieldsInfo info ) {
        Number total = getVersorgAusfallTotal();
        Number personTotal = info.quoteField.getValue();
        if ( personTotal == null ) {
            personTotal = 0;
        }
        Number totalPercent = getVersorgAusfallTotalProz();
        if ( totalPercent == null ) {
            totalPercent = 0;
        }
        Number val = 0;
        if ( total != null && total.doubleValue() != 0 ) {
            val =  ( ( personTotal.doubleValue() / total.doubleValue() ) * totalPercent.doubleValue() );
        }
        info.quoteProzField.setValue( val );
    }

    /**
     * Partner loss = variable share + fixed costs − deduction, floored at 0: 12000 + 28000 − 41000
     * gives 0.
     */
    private void updatePartnerTotal() {
        Number lVersorgtevarteil = getHvaVersorgtevarteil().getValue();
        Number partnerFixkostenVal = getPartnerFixkosten().getValue();
        Number partnerAnrechnung = getPartnerAnrechnungErwerb().getValue();
        Number val = MathUtils.addNumber( lVersorgtevarteil, partnerFixkostenVal );
        val = MathUtils.subtractNumbers( val, partnerAnrechnung );
        if ( val != null && val.intValue() < 0 ) {
            val = 0;
        }
        getPartnerAusfallTotal().setValue( val );
    }

    /**
     * Sets realTotalPerc from the total and provider income, and displays the sum of the partner's
     * and the persons' percentages. The sum uses whatever percentages are currently shown, which
     * is why updateTotals calls this again after they are refreshed. Without a provider income,
     * the display is cleared and realTotalPerc becomes 0.
     */
    public void updateTotalPerc() {
        Number total = getHvaVersorgausfalltotal().getValue();
        if ( total == null ) {
            total = 0;
        }
        Number lErwversorger = getHvaErwversorger().getValue();
        if ( ( lErwversorger != null ) && ( lErwversorger.doubleValue() != 0 ) ) {
            realTotalPerc = ( float ) ( 100.0 * total.doubleValue() / lErwversorger.doubleValue() );
            Float sum = getpartnerTotalPerc();
            if ( sum == null ) {
                sum = 0f;
            }
            for ( PersonFieldsInfo info : personFieldsInfoVec ) {
                Float val = info.quoteProzField.getValue();
                sum = sum + ( val != null ? val.floatValue() : 0f );
            }
            getHvaVersorgausfalltotalproz().setValue( sum );
        } else {
            getHvaVersorgausfalltotalproz().setValue( ( Number ) null );
            realTotalPerc = 0f;
        }
    }

    /**
     * Partner percent = partner loss / provider income × 100, so 20000 / 80000 gives 25; 0 when
     * either value is 0 or empty.
     */
    private void updatePartnerTotalPerc() {
        Integer income = getHvaErwversorger().getValue();
        if ( income == null ) {
            income = 0;
        }
        Integer absValue = getPartnerAusfallTotal().getValue();
        if ( absValue == null ) {
            absValue = 0;
        }

        Float val = ( absValue != 0 ) && ( income != 0 ) ? ( float ) ( ( double ) absValue / ( double ) income * 100 ) : 0;
        getPartnerAusfallTotalProz().setValue( val );
    }

    /**
     * Runs in a set order: partner need, income labels, deduction total, partner loss, person
     * quotas and the overall total (which also sets all percentages). Partner and overall
     * percentages then run once more so the displayed sum uses the fresh per-person values, and
     * the income cap comes last. Example: income 80000, partner loss 20000 and one person at 10000
     * give a total of 30000 and 25 % + 12.5 % = 37.5 %.
     */
    public void updateTotals() {
        updatePartnerUnterhaltsbedarf();

        updatePartnerEinkommenPercentLabel();
        updateVersorgerEinkommenPercentLabel();
        updateTotalEinkommenPercentLabel();
        updateAnrechnungTotalField();
        updatePartnerTotal();
        updatePersonsTotal();
        updateTotal();
        updatePartnerTotalPerc();
        updateTotalPerc();
        ensureVersorgerEinkommenNotExceeded();
    }

    /**
     * Caps the overall loss at provider income less its savings share. Example: income 80000 with
     * 10 % savings gives a cap of 72000. A total of 90000 is set to 72000 and each person's quota
     * is scaled by 72000 / 90000, so 45000 becomes 36000, with a percentage of 45000 / 90000 × 100
     * = 50. The partner's own loss field is not scaled. The total percentage is then recomputed.
     */
    private void ensureVersorgerEinkommenNotExceeded() {
        Integer total = getHvaVersorgausfalltotal().getValue();
        Float limit = getHvaErwversorger().getValue() == null ? null : getHvaErwversorger().getValue().floatValue();
        Float sparquote = getHvaSparquoteproz().getValue();
        if ( ( limit != null ) && ( sparquote != null ) ) {
            limit = limit.floatValue() * ( 1 - sparquote.floatValue() / 100 );
        }
        if ( ( total != null ) && ( limit != null ) && total.intValue() > limit.floatValue() ) {
            ArrayList<Integer> origPersonsQuotas = getPersonsQuotas();

            getHvaVersorgausfalltotal().setValue( limit );
            int i = 0;
            for ( PersonFieldsInfo info : personFieldsInfoVec ) {
                info.quoteField.setValue( ( Float ) ( limit.floatValue() * origPersonsQuotas.get( i ) / total.intValue() ) );
                info.quoteProzField.setValue( ( Float ) ( limit.floatValue() * origPersonsQuotas.get( i ) / total.intValue() /
                                                          limit.floatValue() * 100 ) );
                i++;
            }
            updateTotalPerc();
        }
    }

    /**
     * The current quotas in row order, with empty values as 0; taken before the cap so the scaling
     * uses the uncapped values.
     */
    private ArrayList<Integer> getPersonsQuotas() {
        ArrayList<Integer> quotas = new ArrayList<Integer>();
        for ( PersonFieldsInfo info : personFieldsInfoVec ) {
            Integer val = info.quoteField.getValue();
            if ( val == null ) {
                val = 0;
            }
            quotas.add( val );
        }
        return quotas;
    }

    private void updatePersonsTotal() {
        for ( PersonFieldsInfo info : personFieldsInfoVec ) {
            updatePersonTotalQuote( info );
        }
    }

    /**
     * Partner income as a percent of total income, e.g. 30000 / 100000 = 30 %, is given to every
     * person and then drives each deduction amount. While the checkbox is selected the fields are
     * locked and shaded. An empty or zero total income leaves the percentage null.
     */
    private void updateAnteilmaessigPersonsAnrechnungProzField() {
        Double partnerEinkommenProz = null;
        Number lGesamteinkommen = getHvaGesamteinkommen().getValue();
        Number lErwversorgte = getHvaErwversorgte().getValue();
        if ( ( lGesamteinkommen != null ) && ( lErwversorgte != null ) && ( lGesamteinkommen.doubleValue() != 0 ) ) {
            partnerEinkommenProz = lErwversorgte.doubleValue() / lGesamteinkommen.doubleValue() * 100;
        }
        for ( PersonFieldsInfo info : personFieldsInfoVec ) {
            info.anrechnungProzField.setValue( partnerEinkommenProz );
            info.anrechnungProzField.setEditable( !getAnteilmaessigCheckBox().isSelected() );
            info.anrechnungProzField.setBackground( getAnteilmaessigCheckBox().isSelected() ? LeoColors.RESULTFIELD_COLOR : Color.white );
            info.anrechnungQuoteField.setEditable( !getAnteilmaessigCheckBox().isSelected() );
            info.anrechnungQuoteField.setBackground( getAnteilmaessigCheckBox().isSelected() ? LeoColors.RESULTFIELD_COLOR : Color.white );
            updatePersonAnrechnungErwerb( info );
        }
    }

    /**
     * Unlocks the deduction fields but still resets every percentage to the partner's income share
     * before recomputing the amounts.
     */
    private void updatePersonsAnrechnungProzField() {
        Number lGesamteinkommen = getHvaGesamteinkommen().getValue();
        Number lErwversorgte = getHvaErwversorgte().getValue();
        Double partnerEinkommenProz = null;
        if (lGesamteinkommen != null && lErwversorgte != null && lGesamteinkommen.doubleValue() != 0)
        {
            partnerEinkommenProz = (lErwversorgte.doubleValue()
                    / lGesamteinkommen.doubleValue()) * 100;
        }
        for (PersonFieldsInfo info : personFieldsInfoVec) {
            info.anrechnungProzField.setEditable(true);
            info.anrechnungProzField.setBackground(Color.white);
            info.anrechnungQuoteField.setEditable(true);
            info.anrechnungQuoteField.setBackground(Color.white);
            info.anrechnungProzField.setValue(partnerEinkommenProz);
            this.updatePersonAnrechnungErwerb(info);
        }
    }

    /**
     * Unlocks the deduction fields and recomputes the amounts from the percentages already loaded.
     */
    private void updatePersonsAnrechnungProzFieldFromPrefs() {
        for (PersonFieldsInfo info : personFieldsInfoVec) {
            info.anrechnungProzField.setEditable(true);
            info.anrechnungProzField.setBackground(Color.white);
            info.anrechnungQuoteField.setEditable(true);
            info.anrechnungQuoteField.setBackground(Color.white);
            updatePersonAnrechnungErwerb(info);
        }
    }

    /**
     * The text is empty when total income is empty or 0.
     */
    private void updatePartnerEinkommenPercentLabel() {
        Number lGesamteinkommen = getHvaGesamteinkommen().getValue();
        Number lErwversorgte = getHvaErwversorgte().getValue();
        String str = "";
        if (lGesamteinkommen != null && lErwversorgte != null && lGesamteinkommen.doubleValue() != 0) {
            str = IFStringUtils.formatDouble((lErwversorgte.doubleValue() / lGesamteinkommen
                    .doubleValue()) * 100)
                    + " %";
        }
        getPartnerEinkommenPercentLabel().setText(str);
    }

    /**
     * Partner income minus savings deduction: 30000 − 3000 = 27000.
     */
    private void updateAnrechnungTotalField() {
        Number lErwversorgte = getHvaErwversorgte().getValue();
        Number lAnrechnungSparquote = getHvaAnrechnungSparquote().getValue();
        this.getHvaAnrechnungTotalField().setValue((Object) MathUtils.subtractNumbers(lErwversorgte, lAnrechnungSparquote));
    }

    private void updateVersorgerEinkommenPercentLabel() {
        Number lGesamteinkommen = getHvaGesamteinkommen().getValue();
        Number versorgerEinkommen = getHvaErwversorger().getValue();
        String str = "";
        if (lGesamteinkommen != null && versorgerEinkommen != null && lGesamteinkommen.doubleValue() != 0) {
            str = IFStringUtils.formatDouble((versorgerEinkommen.doubleValue() / lGesamteinkommen
                    .doubleValue()) * 100)
                    + " %";
        }
        getVersorgerEinkommenPercentLabel().setText(str);
    }

    /**
     * Shows 100.00 % whenever total income has a value, including 0.
     */
    private void updateTotalEinkommenPercentLabel() {
        Number lGesamteinkommen = getHvaGesamteinkommen().getValue();
        String str = "";
        if (lGesamteinkommen != null) {
            str = "100.00 %";
        }
        getTotalEinkommenPercentLabel().setText(str);
    }

    public Integer getVersorgAusfallTotal(){
        return getHvaVersorgausfalltotal().getValue();
    }

    /**
     * Returns realTotalPerc, not the displayed percentage field.
     */
    public Float getVersorgAusfallTotalProz() {
      	return realTotalPerc;
    }

    private void updateVareinkommensteil() {
        // Example: 100000 − 40000 − 10000 = 50000; the variable shares are then recomputed from
        // the new value.
        Number lGesamteinkommen = getHvaGesamteinkommen().getValue();
        Number lFixkosten = getHvaFixkosten().getValue();
        Number lSparquote = getHvaSparquote().getValue();

        // Variables Einkommen wird aus Gesamteinkommen abzueglich den Fixkosten errechnet
        getHvaVareinkommensteil().setValue((Object) MathUtils.subtractNumbers(lGesamteinkommen, lFixkosten));

        //Variable Einkommen wird um die Sparquote erniedrigt
        getHvaVareinkommensteil().setValue((Object) MathUtils.subtractNumbers(getHvaVareinkommensteil()
                .getValue(), lSparquote));

        updateVarteile();
    }

    /**
     * Partner's variable amount = percent × variable income / 100. Every person with a variable
     * percentage gets a new amount and quota percentage; persons without one keep their amount.
     */
    private void updateVarteile() {
        Number lVareinkommensteil = getHvaVareinkommensteil().getValue();
        Number lVersorgtevarteilproz = getHvaVersorgtevarteilproz().getValue();
        if (lVareinkommensteil != null && lVersorgtevarteilproz != null) {
            getHvaVersorgtevarteil().setValue(
                    Float.valueOf(lVersorgtevarteilproz.floatValue()
                            * lVareinkommensteil.floatValue() / 100));
        } else {
            getHvaVersorgtevarteil().setValue((Number) null);
        }

        //alle VarTeile werden in Prozent und als Betrag aktualisiert.
        for (PersonFieldsInfo info : this.personFieldsInfoVec) {
            Float prozVal = info.varProzField.getValue();
            if (prozVal != null) {
                updatePersonQuote(info.varProzField);
                updatePersonQuoteProz(info.varProzField);
            }
        }
    }

    /**
     * Aktualisiert das Feld hvaVersorgtevarteil.
     */
    public void updateVersorgtevarteil() {
        // Same formula as the partner part of updateVarteile: 30 % of 50000 = 15000.
        Number lVersorgtevarteilproz = getHvaVersorgtevarteilproz().getValue();
        Number lVareinkommensteil = getHvaVareinkommensteil().getValue();
        if (lVersorgtevarteilproz != null && lVareinkommensteil != null) {
            getHvaVersorgtevarteil().setValue(
                    Float.valueOf((float) (lVersorgtevarteilproz.floatValue() * lVareinkommensteil.floatValue()
                            / 100.0)));
        } else {
            getHvaVersorgtevarteil().setValue((Number) null);
        }
    }

    /**
     * Aktualisiert das Feld hvaVersorgtevarteilproz.
     */
    public void updateVersorgtevarteilproz() {
        // The inverse: 15000 / 50000 gives 30 %; a zero or empty variable income clears the
        // percentage.
        Number lVersorgtevarteil = getHvaVersorgtevarteil().getValue();
        Number lVareinkommensteil = getHvaVareinkommensteil().getValue();
        if (lVersorgtevarteil != null && lVareinkommensteil != null
                && lVareinkommensteil.floatValue() != 0) {
            getHvaVersorgtevarteilproz().setValue(
                    Float.valueOf((float) (100.0 * lVersorgtevarteil.floatValue() / lVareinkommensteil.floatValue())));
        } else {
            getHvaVersorgtevarteilproz().setValue((Number) null);
        }
    }

    public Integer getPartnerTotal(){
        return getPartnerAusfallTotal().getValue();
    }

    public Float getpartnerTotalPerc() {
        return getPartnerAusfallTotalProz().getValue();
    }

    /**
     * Returns the person's variable amount, not the quota; null when the person has no row.
     */
    public Number getVersorgAusfallTotalValue(NamedPerson person)
    {
        for (PersonFieldsInfo info : this.personFieldsInfoVec) {
        	if(info.person.equals(person))
        		return info.varQuoteField.getValue();
        }
        return null;
    }

    /**
     * True when the period has a stored total percentage and the total field has a value.
     */
    public boolean hasData() {
        Float val1 = (Float) fPeriod.getAttribute("hva-versorgausfalltotalproz");
        Integer val2 = getVersorgAusfallTotal();
        return val1 != null && val2 != null;
    }

    /**
     * Sets the partner's and the persons' variable percentages to the defaults for the current row
     * count, and fires each field so actionPerformed recomputes amounts and totals. Only the first
     * nine persons get the default; later rows keep their values.
     */
    private void setDefaultVarPercents() {
        Float partnerDefaultVal = this.getPartnerDefaultVarProz();
        int count = this.fQuotenmethodenModel.getRowCount();
        Float childDefaultVal = AufteilungVariableKostenDialog.getChildDefaultVariableKostenProz(count - 1);

        this.getHvaVersorgtevarteilproz().setValue(partnerDefaultVal);
        this.getHvaVersorgtevarteilproz().fireExternalActionPerformed();

        int i = 0;
        for (PersonFieldsInfo info : personFieldsInfoVec) {
            if (i < 9) {
                info.varProzField.setValue(childDefaultVal);
                info.varProzField.fireExternalActionPerformed();
            }
            i++;
        }
    }

    /**
     * Like setDefaultVarPercents but for fixed costs; persons after the ninth are set to 0 instead
     * of being left unchanged.
     */
    private void setDefaultAufteilungFixkostenPercents() {
        int count = this.fQuotenmethodenModel.getRowCount();
        Float partnerDefaultVal = AufteilungFixkostenDialog.getPartnerDefaultFixkostenProz(count - 1,
                this.gleichmaessigeVerteilung);
        Float childDefaultVal = AufteilungFixkostenDialog.getChildDefaultFixkostenProz(count - 1,
                this.gleichmaessigeVerteilung);

        this.getPartnerFixkostenProz().setValue(partnerDefaultVal);
        this.getPartnerFixkostenProz().fireExternalActionPerformed();

        int i = 0;
        for (PersonFieldsInfo info : personFieldsInfoVec) {
            info.fixkostenProzField.setValue(Float.valueOf((i < 9) ? childDefaultVal.floatValue() : 0.0F));
            info.fixkostenProzField.fireExternalActionPerformed();
            i++;
        }
    }

    /**
     * Partner 100 % and every person 0 %, which makes the total exactly 100 as isPercentsOk
     * requires.
     */
    private void setDefaultFixkostenPercents() {
        //TODO evtl. neue Berechnung bei Erwerbausfall
    	Float partnerDefaultVal = 100.0F;

        this.getPartnerFixkostenProz().setValue(partnerDefaultVal);
        this.getPartnerFixkostenProz().fireExternalActionPerformed();

        for (PersonFieldsInfo info : personFieldsInfoVec) {
            info.fixkostenProzField.setValue(Integer.valueOf(0));
            info.fixkostenProzField.fireExternalActionPerformed();
        }
    }

    /**
     * Runs three checks in order, each with its own alert: fixed-cost plus savings percentage
     * above 100 (60 + 45 fails), total variable percentage above 100, and total fixed-cost
     * percentage other than exactly 100 (70 + 20 fails). An empty total skips its check.
     */
    private boolean isPercentsOk() {
        Float sparquote = this.getHvaSparquoteproz().getValue();
        Float fixkosten = this.getHvaFixkostenproz().getValue();
        if (sparquote != null && fixkosten != null && sparquote + fixkosten > 100) {
            LeoAlert.showErrorAlert(this, "summeFixkostenSparquote100", null, null, null);
            return false;
        }

        Number totalVarProz = getTotalVarPercents();
        if (totalVarProz != null && totalVarProz.doubleValue() > 100) {
            LeoAlert.showErrorAlert(this, "totalanteilVarGroesser100", null, null, null);
            return false;
        }

        Number totalFixkostenProz = this.getTotalFixkostenPercents();
        if (totalFixkostenProz != null && totalFixkostenProz.doubleValue() != 100) {
            LeoAlert.showErrorAlert(this, "totalanteilFixkosten100", null, null, null);
            return false;
        }

        return true;
    }

    /**
     * Berechnet die Summe aller VarTeile inkl. des Varteils des Partners.
     *
     * @return Summe der VarTeile
     */
    public Number getVarteilTotal() {
        // Starts from the partner's variable amount and adds each person's.
        Number varteilTotal = getVersorgteVarteil();
        for (PersonFieldsInfo info : this.personFieldsInfoVec) {
            varteilTotal = MathUtils.addNumber(varteilTotal, info.varQuoteField.getValue());
        }

        return varteilTotal;
    }

    /**
     * Berechnet die Summe aller Fixkosten inkl. der Fixkosten des Partners.
     *
     */
    public Number getFixkostenTotal() {
        Number fixkostenTotal = getPartnerFixkosten().getValue();
        for (PersonFieldsInfo info : this.personFieldsInfoVec) {
            fixkostenTotal = MathUtils.addNumber(fixkostenTotal, info.fixkostenQuoteField.getValue());
        }
        return fixkostenTotal;
    }

    /**
     * Berechnet die Summe aller Anrechnungen inkl. der Anrechnungen des Partners.
     *
     */
    public Number getAnrechnungTotal() {
        Number anrechnungTotal = getPartnerAnrechnungErwerb().getValue();
        for (PersonFieldsInfo info : this.personFieldsInfoVec) {
            anrechnungTotal = MathUtils.addNumber(anrechnungTotal, info.anrechnungQuoteField.getValue());
        }

        return anrechnungTotal;
    }

    /**
     * Liefert den prozentualen Varteil des Versorgten.
     *
     */
    public Float getVersorgteVarProzent() {
        return getHvaVersorgtevarteilproz().getValue();
    }

    public Number getVersorgteFixkostenProzent() {
        return getPartnerFixkostenProz().getValue();
    }

    public Number getVersorgteFixkosten() {
        return getPartnerFixkosten().getValue();
    }

    public Number getVersorgteAnrechnung() {
        return getPartnerAnrechnungErwerb().getValue();
    }

    /**
     * The index follows personFieldsInfoVec order; an index outside it throws
     * IndexOutOfBoundsException, as it does in the getters below.
     */
    public Number getPersonVarProzent(int personIndex) {
        return (this.personFieldsInfoVec.get(personIndex)).varProzField.getValue();
    }

    public Number getPersonVarQuote(int personIndex) {
        return (this.personFieldsInfoVec.get(personIndex)).varQuoteField.getValue();
    }

    public Number getPersonFixkostenProzent(int personIndex) {
        return (this.personFieldsInfoVec.get(personIndex)).fixkostenProzField.getValue();
    }

    public Number getPersonFixkostenQuote(int personIndex) {
        return (this.personFieldsInfoVec.get(personIndex)).fixkostenQuoteField.getValue();
    }

    public Number getPersonAnrechnungProzent(int personIndex) {
        return (this.personFieldsInfoVec.get(personIndex)).anrechnungProzField.getValue();
    }

    public Number getPersonAnrechnungQuote(int personIndex) {
        return (this.personFieldsInfoVec.get(personIndex)).anrechnungQuoteField.getValue();
    }

    public Number getPersonTotalProzent(int personIndex) {
        return (this.personFieldsInfoVec.get(personIndex)).quoteProzField.getValue();
    }

    public Number getPersonTotalQuote(int personIndex) {
        return (this.personFieldsInfoVec.get(personIndex)).quoteField.getValue();
    }

    /**
     * Shows the shared proposal icon or removes it; the buttons were widened for it in advance.
     */
    private void updateIcon(boolean showIcon, JButton button) {

        if (showIcon) {
            button.setIcon(Images.VI_ICON);
        } else {
            button.setIcon(null);
        }
    }

    /**
     * The icon shows that the current variable split equals the proposal.
     */
    private void updateVariableKostenVorschlagButtonIcon() {

        boolean showIcon = isVorschlagAufteilungVariableKosten();
        updateIcon(showIcon, getVariableKostenVorschlagButton());
    }

    /**
     * The icon shows that the current fixed-cost split equals the proposal for the current
     * distribution mode.
     */
    private void updateFixkostenVorschlagButtonIcon() {

        boolean showIcon = isVorschlagAufteilungFixkosten();
        updateIcon(showIcon, getFixkostenVorschlagButton());
    }

    private PeriodDatesPanel getPeriodDatesPanel() {
        if (periodDatesPanel == null) {
            periodDatesPanel = new PeriodDatesPanel();
        }

        return periodDatesPanel;
    }

    /**
     * Also disposes the context menu helper, which exists only with an owner frame.
     */
    @Override
    public void dispose() {
        super.dispose();

        if (wizardContextMenuCreator != null) {
            wizardContextMenuCreator.dispose();
        }
    }

    /**
     * Hauptsaechlich Referenzen auf alle GUI-Felder in den Zeilen des Dialogs, welche einer unter-
     * haltsberechtigten Person entsprechen.
     *
     */
    private class PersonFieldsInfo {
        private NamedPerson person;
        private FloatField varProzField;
        private IntegerField varQuoteField;
        private FloatField fixkostenProzField;
        private IntegerField fixkostenQuoteField;
        /**
         * The person's need: variable amount + fixed-cost amount.
         */
        private IntegerField unterhaltsbedarfField;
        private FloatField anrechnungProzField;
        private IntegerField anrechnungQuoteField;
        private FloatField quoteProzField;
        /**
         * The person's loss: need − deduction.
         */
        private IntegerField quoteField;

        /**
         * Stores one row's fields and hooks the variable and fixed-cost fields to the proposal
         * icons, so GUI rows and in-memory rows both refresh the icons when those fields fire.
         */
        public PersonFieldsInfo(NamedPerson person, FloatField varProzField,
                IntegerField varQuoteField, FloatField fixkostenProzField,
                IntegerField fixkostenQuoteField, IntegerField unterhaltsbedarfField,
                FloatField anrechnungProzField, IntegerField anrechnungQuoteField,
                IntegerField quoteField, FloatField quoteProzField) {
            this.person = person;
            this.varProzField = varProzField;
            this.varProzField.addActionListener(e -> updateVariableKostenVorschlagButtonIcon());
            this.varQuoteField = varQuoteField;
            this.varQuoteField.addActionListener(e -> updateVariableKostenVorschlagButtonIcon());
            this.fixkostenProzField = fixkostenProzField;
            this.fixkostenProzField.addActionListener(e -> updateFixkostenVorschlagButtonIcon());
            this.fixkostenQuoteField = fixkostenQuoteField;
            this.fixkostenQuoteField.addActionListener(e -> updateFixkostenVorschlagButtonIcon());
            this.unterhaltsbedarfField = unterhaltsbedarfField;
            this.anrechnungProzField = anrechnungProzField;
            this.anrechnungQuoteField = anrechnungQuoteField;
            this.quoteField = quoteField;
            this.quoteProzField = quoteProzField;
        }
    }
}
