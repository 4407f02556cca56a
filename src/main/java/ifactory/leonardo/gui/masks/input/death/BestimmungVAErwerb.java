package ifactory.leonardo.gui.masks.input.death;

import ag.leonardo.core.api.utils.MathUtils;
import com.calbetra.leonardo.swing.LeoAlert;
import com.calbetra.swing.IFLine;
import com.calbetra.swing.IFTextArea;

import ifactory.leonardo.gui.FloatField;
import ifactory.leonardo.gui.IntegerField;
import ifactory.leonardo.gui.ObjectSpaceDialog;
import ifactory.leonardo.gui.PeriodDatesPanel;
import ifactory.leonardo.gui.RadioPanel;
import ifactory.leonardo.gui.dialogs.WizardContextMenuCreator;
import ifactory.leonardo.gui.querytable.VersorgungsausfallModel;
import ifactory.leonardo.model.NamedPerson;
import ifactory.leonardo.model.NamedVector;
import ifactory.leonardo.model.ObjectNotDeclaredError;
import ifactory.leonardo.model.ObjectSpaceManager;
import ifactory.leonardo.model.TimelinePeriod;
import java.awt.Dialog;
import java.awt.Frame;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.SwingUtilities;

public final class BestimmungVAErwerb extends ObjectSpaceDialog implements ActionListener {

    private static final String FIXKOSTEN_PARTNER = "Fixkostenpartner";
    private static final String PARTNER_STR = "partner";
    private static final String ANRECHNUNG = "Anrechnung";
    private static final String FIXKOSTEN = "Fixkosten";

    private static final int NUMBER_OF_COLUMNS = 6;
    private static final int PERCENT_NUMBER_OF_COLUMNS = 5;
    private static final int MARGIN_OFFSET = 7;

    private TimelinePeriod fPeriod;
    private transient Object mOvErwerbVersorgte;
    private transient Object fResultQuota;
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

    private IFLine einkommnePartnerHorizontalLine, fixkostenHorizontalLine;
    private IFLine sparquoteHorizontalLine1, sparquoteHorizontalLine2;
    private IFLine fixkostenVerticalArrow;
    private IFLine einkommenPartnerVerticalArrow;

    private Float realTotalPerc;
    private NamedPerson harmed;
    private NamedPerson partner;
    private transient ArrayList<PersonFieldsInfo> personFieldsInfoVec;
    private int harmedSex;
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

    private boolean fixkostenEdited;
    private boolean sparquoteEdited;

    private Frame owner;
    private Number defaultIncome;

    private boolean forceFixkostenVorschlag;
    private boolean forceVariableKostenVorschlag;
    /**
     * Read once from the default locale when the dialog is created: 0 for French, 5 otherwise.
     */
    private int langOffset = Locale.getDefault().getLanguage().equals("fr") ? 0 : 5;

    private boolean gleichmaessigeVerteilung = true;
    private NamedVector erwerbUebersichtNamedVec;

    private PeriodDatesPanel periodDatesPanel;
    private transient WizardContextMenuCreator wizardContextMenuCreator;
    private JButton furtherOptionsButton;

    public BestimmungVAErwerb(Frame owner, ObjectSpaceManager manager, TimelinePeriod period, Number defaultIncome) {
        super(owner);
        this.owner = owner;
        this.fPeriod = period;
        this.harmed = (NamedPerson) manager.findObject("harmed");
        this.harmedSex = harmed.getSex();

        this.defaultIncome = defaultIncome;

        this.partner = (NamedPerson) manager.findObject(PARTNER_STR);
        // partnerSex keeps its default of 2 unless the partner has a birthdate.
        if (partner.getField("birthdate").getValue() != null) {
            this.partnerSex = partner.getSex();
        }

        this.personFieldsInfoVec = new ArrayList<>();
        this.fManager = manager;

        try {
            // This lookup acts only as a presence check. If the marker object is not declared,
            // ObjectNotDeclaredError skips the next line and erwerbUebersichtNamedVec stays null.
            fManager.findObject("ausErwerbWizardExported");
            this.erwerbUebersichtNamedVec = (NamedVector) fManager.findObject("ausErwerbWizardErwerbUebersichtPanel");
        } catch (ObjectNotDeclaredError e) {
            // Do nothing
        }

        // The model must exist before initialize builds the UI, because numOfChildren and the
        // person rows are read from it further down.
        initializeModel();

        initialize(owner);
        setManager(manager);

        updateDefaultIncome(defaultIncome);
        updateGesamteinkommen();

        // The edited flags pick which value is the source. If the absolute amount was edited, the
        // percent is derived from it; otherwise the amount is derived from the percent.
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
        updatePartnerFixkosten();
        updatePersonsFixkostenQuote();
        // A stored value for hva-anrechnung-sparquote overrides whatever the preceding updates
        // produced.
        if (fPeriod.getAttribute("hva-anrechnung-sparquote") != null) {
            getHvaAnrechnungSparquote().setValue(fPeriod.getAttribute("hva-anrechnung-sparquote"));
        }

        updateVareinkommensteil();

        // The model has one row more than there are children. Proposals are offered only for 0 to
        // 6 children.
        int numOfChildren = fQuotenmethodenModel.getRowCount() - 1;
        getVariableKostenVorschlagButton().setEnabled(numOfChildren < 7 && numOfChildren >= 0);

        if (getVariableKostenVorschlagButton().isEnabled() && this.forceVariableKostenVorschlag) {
            setDefaultVarPercents();
        }

        // The fixed-cost proposal additionally requires the Aufteilung checkbox to be selected.
        getFixkostenVorschlagButton()
                .setEnabled(numOfChildren < 7 && numOfChildren >= 0 && getAufteilungCheckBox().isSelected());
        if (getFixkostenVorschlagButton().isEnabled() && this.forceFixkostenVorschlag) {
            setDefaultAufteilungFixkostenPercents();
        }

        // The variable-percent proposal is also applied, regardless of the force flag, when no
        // variable percents have been entered.
        if (isAllVarPercentsNull() && numOfChildren < 7 && numOfChildren >= 0) {
            setDefaultVarPercents();
        }

        updateTotals();

        updateVariableKostenVorschlagButtonIcon();
        updateFixkostenVorschlagButtonIcon();

        this.setModal(true);
        // The modality type set here overrides the plain modal flag set just before it.
        this.setModalityType(Dialog.ModalityType.DOCUMENT_MODAL);
    }

    /**
     * Keeps only characters that Character.isDigit accepts, so non-ASCII digits pass as well. For
     * example, "CHF 1'234.50" becomes "123450". Null returns null, and a string without digits
     * returns "".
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

    public List<NamedPerson> getPersons() {
        return this.fQuotenmethodenModel.getPersons();
    }

    @Override
    public void actionPerformed(ActionEvent ev) {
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
            // Editing the amount marks it as the source, so later recalculations derive the
            // percent from it.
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
            // Editing the percent makes it the source again, and the amount is recomputed from it.
            this.fixkostenEdited = false;
            updateFixkosten();
            updatePartnerFixkosten();
            updatePersonsFixkostenQuote();
            updateVareinkommensteil();
            updateVarteile();
            updateTotals();
            handleAufteilungCheckBoxAction();
        } else if (ev.getSource() == getHvaSparquoteproz()) {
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
                // Writing 0 and re-dispatching later lets the event run again with a defined
                // value. This pass still goes on with the 0 already set, so the derived fields get
                // filled at once as well.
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

        // The range check runs after the branch above, so derived fields were already computed
        // from the out-of-range value. Clearing the field and re-dispatching later recomputes them
        // from the empty field. Every FloatField here must be within 0..100 and every IntegerField
        // must be at least 0.
        if (ev.getSource() instanceof FloatField floatField) {
            Float value = floatField.getValue();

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

            if (value != null && value < 0) {
                LeoAlert.showValueTooSmallAlert(fOwnerFrame, "0");
                integerField.setValue((Integer) null);
                SwingUtilities.invokeLater(() -> actionPerformed(ev));
            }
        }
    }

    /**
     * Sum of the Versorgte variable percent and every person's variable percent.
     */
    private Number getTotalVarPercents() {
        Number val = getHvaVersorgtevarteilproz().getValue();

        for (PersonFieldsInfo info : this.personFieldsInfoVec) {
            val = MathUtils.addNumber(val, info.varProzField.getValue());
        }

        return val;
    }

    /**
     * Sum of the partner fixed-cost percent and every person's fixed-cost percent.
     */
    private Number getTotalFixkostenPercents() {
        Number val = getPartnerFixkostenProz().getValue();

        for (PersonFieldsInfo info : this.personFieldsInfoVec) {
            val = MathUtils.addNumber(val, info.fixkostenProzField.getValue());
        }

        return val;
    }

    private void updatePersonFixkostenQuote(Object source) {
        for (PersonFieldsInfo info : this.personFieldsInfoVec) {
            if (info.fixkostenProzField.equals(source)) {
                Float fixkostenProz = ((FloatField) source).getValue();
                Integer fixkosten = getHvaFixkosten().getValue();
                Float val = null;

                if (fixkostenProz != null && fixkosten != null) {
                    // The fixed-cost share is rounded to whole units. For example, 15% of 1234 is
                    // 185.1, which becomes 185. It stays null if the percent or the fixed costs
                    // are missing.
                    val = fixkosten * fixkostenProz / 100.0f;
                    val = (float) Math.round(val);
                }

                info.fixkostenQuoteField.setValue(val);
                updatePersonAnrechnungErwerb(info);
            }
        }
    }

    /**
     * Handles both directions. A changed percent recomputes the amount, and a changed amount
     * recomputes the percent.
     */
    private void updatePersonAnrechnungErwerb(Object source) {
        for (PersonFieldsInfo info : this.personFieldsInfoVec) {
            if (info.anrechnungProzField.equals(source)) {
                updatePersonAnrechnungErwerb(info);
            }
            if (info.anrechnungQuoteField.equals(source)) {
                Number anrechnungQuote = info.anrechnungQuoteField.getValue();

                // Missing amounts and Unterhaltsbedarf count as 0 in this conversion.
                if (anrechnungQuote == null) {
                    anrechnungQuote = 0;
                }

                Number unterhaltsbedarf = info.unterhaltsbedarfField.getValue();
                if (unterhaltsbedarf == null) {
                    unterhaltsbedarf = 0;
                }

                // Converts the entered amount back to a percent of the person's Unterhaltsbedarf.
                // For example, 300 / 1200 * 100 = 25.
                Number val = (anrechnungQuote.floatValue() / unterhaltsbedarf.floatValue()) * 100;
                info.anrechnungProzField.setValue(val);

                updatePartnerAnrechnungErwerb();

                // If the new amount makes the partner's total Anrechnung too large, the person's
                // amount and percent are both reset to 0 and the dependent totals are recomputed.
                if (isPartnerAnrechnungTooBig()) {
                    info.anrechnungProzField.setValue(0);
                    info.anrechnungQuoteField.setValue(0);
                    updatePartnerAnrechnungErwerb();
                }

                updatePersonTotalQuote(info);
                updateTotals();
            }
        }
    }

    private void updatePersonUnterhaltsbedarf(PersonFieldsInfo info) {
        Number personVarTeil = info.varQuoteField.getValue();
        Number personFixKosten = info.fixkostenQuoteField.getValue();
        Number unterhaltsbedarf = MathUtils.addNumber(personVarTeil, personFixKosten);
        info.unterhaltsbedarfField.setValue(unterhaltsbedarf);
    }

    private void updatePersonsFixkostenQuote() {
        // With no persons, the per-person path never reaches the partner's Anrechnung update, so
        // it is called directly here.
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

    private void updatePersonQuote(Object prozField) {
        for (PersonFieldsInfo info : this.personFieldsInfoVec) {
            if (info.varProzField.equals(prozField)) {
                Number varEinkommen = getHvaVareinkommensteil().getValue();
                Number personProz = info.varProzField.getValue();

                if (varEinkommen != null && personProz != null) {
                    // The variable share is the person's percent of the variable income, without
                    // rounding. For example, 20% of 5000 = 1000.
                    info.varQuoteField.setValue((float) ((personProz.floatValue() / 100.0) * varEinkommen.floatValue()));
                } else {
                    info.varQuoteField.setValue((Number) null);
                }

                updatePersonAnrechnungErwerb(info);
                // Only the first row whose field matches is updated.
                break;
            }
        }
    }

    private void updatePersonAnrechnungErwerb(PersonFieldsInfo info) {
        // Recomputes Unterhaltsbedarf first, so the amount below uses the current variable and
        // fixed shares rather than stale ones.
        updatePersonUnterhaltsbedarf(info);

        Number anrechnungPercent = info.anrechnungProzField.getValue();

        // A missing percent or Unterhaltsbedarf counts as 0, so the amount becomes 0.0 instead of
        // staying empty.
        if (anrechnungPercent == null) {
            anrechnungPercent = 0;
        }

        Number unterhaltsbedarf = info.unterhaltsbedarfField.getValue();
        if (unterhaltsbedarf == null) {
            unterhaltsbedarf = 0;
        }

        // Unterhaltsbedarf is cut to a whole number before multiplying, while the percent keeps
        // its fraction. For example, 25% of 1200.6 becomes 25 * 1200 / 100 = 300.0.
        Number val = (anrechnungPercent.doubleValue() * unterhaltsbedarf.intValue()) / 100;
        info.anrechnungQuoteField.setValue(val);

        updatePartnerAnrechnungErwerb();
        updatePersonTotalQuote(info);
        updateTotals();

        // Same rollback as in the amount-to-percent path: any entry that pushes the partner's
        // Anrechnung too high is cancelled back to 0.
        if (isPartnerAnrechnungTooBig()) {
            info.anrechnungProzField.setValue(0);
            info.anrechnungQuoteField.setValue(0);
            updatePartnerAnrechnungErwerb();
            updatePersonTotalQuote(info);
            updateTotals();
        }
    }

    private void updatePersonTotalQuote(PersonFieldsInfo info) {
        Number varQuote = info.varQuoteField.getValue();
        Number fixkosten = info.fixkostenQuoteField.getValue();
        Number anrechnungErwerb = info.anrechnungQuoteField.getValue();

        // Total for a person = variable share + fixed-cost share − credited Erwerb.
        Number val = MathUtils.addNumber(varQuote, fixkosten);
        val = MathUtils.subtractNumbers(val, anrechnungErwerb);

        info.quoteField.setValue(val);
    }

    private void updatePersonVarProz(Object field) {
        for (PersonFieldsInfo info : this.personFieldsInfoVec) {
            if (info.varQuoteField.equals(field) || info.quoteProzField.equals(field)) {
                Number varEinkommen = getHvaVareinkommensteil().getValue();
                Number personQuote = info.varQuoteField.getValue();

                // A zero variable income would divide by zero, so the percent is cleared instead.
                // Otherwise 1000 / 5000 * 100 = 20.
                if (varEinkommen != null && personQuote != null && varEinkommen.floatValue() != 0.0f) {
                    info.varProzField.setValue((float) ((personQuote.floatValue() / varEinkommen.floatValue()) * 100.0));
                } else {
                    info.varProzField.setValue((Number) null);
                }

                break;
            }
        }
    }
}
