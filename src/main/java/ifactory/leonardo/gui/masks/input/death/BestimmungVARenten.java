package ifactory.leonardo.gui.masks.input.death;

import ag.leonardo.core.api.utils.MathUtils;

import com.calbetra.leonardo.gui.messages.DialogMessages;
import com.calbetra.leonardo.gui.messages.InputMessages;
import com.calbetra.leonardo.gui.messages.LeonardoMessages;
import com.calbetra.leonardo.swing.LeoAlert;
import com.calbetra.leonardo.swing.LeoColors;
import com.calbetra.swing.IFHelp;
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
import ifactory.leonardo.model.ObjectSpaceManager;
import ifactory.leonardo.model.PersonalPeriod;
import ifactory.leonardo.model.TimelinePeriod;
import ifactory.printing.PrintHandler;
import ifactory.printing.PrintReport;
import ifactory.printing.PrinterObjectContainer;
import ifactory.printing.ReportPrinter;
import ifactory.printing.ReportPrinterException;

import java.awt.BorderLayout;
import java.awt.CardLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Dialog;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Frame;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JPopupMenu;
import javax.swing.JScrollPane;
import javax.swing.SwingConstants;
import javax.swing.SwingUtilities;
import javax.swing.border.TitledBorder;

/**
 * dialog for determining the quotas
 */
public final class BestimmungVARenten extends ObjectSpaceDialog implements ActionListener {
    private static final String FIX_KOSTEN_PARTNER = "Fixkostenpartner";
    /**
     * Key passed to the manager's findObject to fetch the partner. The partner's row in the model
     * is skipped when person rows are built, so the partner has its own fixed row in the grid
     * instead.
     */
    private static final String PARTNER_STR = "partner";
    /**
     * FIXKOSTEN and ANRECHNUNG are inserted between a key prefix and the person name. For example,
     * a person's fixkosten percent is read from "hva-renten-versorgausfalltotalproz" + "Fixkosten"
     * + name, and handleOK writes that same key as a literal string.
     */
    private static final String FIXKOSTEN = "Fixkosten";
    private static final String ANRECHNUNG = "Anrechnung";
    /**
     * Column widths: amount fields use NUMBER_OF_COLUMNS and percent fields use
     * PERCENT_NUMBER_OF_COLUMNS.
     */
    private static final int NUMBER_OF_COLUMNS = 6;
    private static final int PERCENT_NUMBER_OF_COLUMNS = 5;
    /**
     * Added to the left inset of the horizontal fixkosten line in the grid.
     */
    private static final int MARGIN_OFFSET = 7;
    /**
     * Period whose attributes fill the fields and, in handleOK, receive the results. Nested
     * instances built for later periods or sub-periods get either another period or this same one.
     */
    private TimelinePeriod fPeriod;
    /**
     * Read from the attribute "hva-renten-erwversorgte2ov" in updateFromPrefs and written back
     * unchanged under that key in handleOK. None of the calculations here use it.
     */
    private transient Object mOvErwerbVersorgte;
    /**
     * Set in handleOK to the displayed total percent, or to realTotalPerc by fetchResultQuota, and
     * returned by getResultQuota.
     */
    private transient Object fResultQuota;
    /** Dataquery */
    private transient VersorgungsausfallModel fQuotenmethodenModel;
    /** GUI components */
    // main Panel in card layout
    private JPanel ivjJPanelTable;
    private JPanel ivjObjectSpaceDialogContentPane;
    // erwerbseinkommen versorger / versorgte
    private JLabel erwerbseinkommenVersorgerLabel;
    private JLabel erwerbseinkommenPartnerLabel;
    // quote / total labels
    private JLabel quotePartnerLabel;
    private JLabel gesamteinkommenLabel;
    private JLabel minusFixkostenLabel;
    private JLabel variablerEinkommensteilLabel;
    // gewichteteLabels
    private JLabel versorgungsanteileLabel;
    private JLabel aufteilungVariableKostenLabel;
    private JLabel aufteilungFixkostenLabel;
    private JLabel unterhaltsbedarfLabel;
    private JLabel anrechnungEinkommenLabel;
    private JLabel versorgungsquoteLabel;

    private IFTextArea ivjJTextPaneKommentarFixkosten;
    /**
     * Fields given the result background color and made non-editable hold values derived by the
     * update methods. The others accept typed input and fire actionPerformed once listeners are
     * attached.
     */
    private IntegerField ivjHvaErwVersorger;
    private IntegerField ivjHvaErwVersorgte;
    private IntegerField ivjHvaFixKosten;
    private FloatField ivjHvaFixkostenProz;
    private IntegerField ivjHvaGesamteinkommen;
    private IntegerField ivjHvaQuoterwversorger;
    private IntegerField ivjHvaVareinkommensteil;
    private IntegerField ivjHvaVersorgausfallTotal;
    private FloatField ivjHvaVersorgAusfallTotalProz;
    private IntegerField ivjHvaVersorgteVarTeil;

    /**
     * The partner's fixkosten amount, Unterhaltsbedarf and deduction. All three are computed and
     * not editable.
     */
    private IntegerField partnerFixkosten;
    private IntegerField partnerUnterhaltsbedarf;
    private IntegerField partnerAnrechnungEinkommen;

    private FloatField ivjHvaVersorgteVarTeilProz;
    private JButton ivjJButtonCancel;
    private JButton ivjJButtonOK;

    private JLabel ivjJRadioButtonFixkostenmethode;

    private RadioPanel ivjMethodenPanel;
    private JPanel ivjJPanelFixkostenmethode;
    /**
     * Partner's total quota and its percent of the harmed income, shown in the partner row at grid
     * columns 15 and 16.
     */
    private IntegerField partnerAusfallTotal;
    private FloatField partnerAusfallTotalProz;
    private FloatField partnerFixkostenProz;
    private IFLine einkommenPartnerHorizontalLine;
    private IFLine fixkostenHorizontalLine;
    private IFLine fixkostenVerticalArrow;
    private IFLine einkommenPartnerVerticalArrow;
    /**
     * Unrounded total percent, 100 * total / harmed income, set in updateTotalPerc. It is kept
     * apart from the displayed total percent, which updateTotalPerc builds as the sum of the
     * partner and person row percents.
     */
    private Float realTotalPerc;

    /**
     * Both are looked up once in the constructor. partner is compared with each model row so that
     * its row is left out of the person rows.
     */
    private NamedPerson harmed;
    private NamedPerson partner;
    /**
     * One entry per person other than the partner, in model row order. The index-based
     * getPersonXxx accessors read from this list, so an index counts model rows with the partner
     * left out.
     */
    private transient ArrayList<PersonFieldsInfo> personFieldsInfoVec;
    /**
     * Sex code read from NamedPerson: 0 selects the male label text and any other value selects
     * the female text.
     */
    private int harmedSex;
    /**
     * Keeps 2 when the partner has no birthdate value. The value 2 selects the unknown-sex label
     * texts.
     */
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
     * True when the user last typed the fixkosten amount, false when the user last typed the
     * percent. The constructor uses it to choose which of the two to derive from the other, and
     * handleOK stores it.
     */
    private boolean fixkostenEdited;
    private Frame owner;
    /**
     * Both flags come from period attributes. When a flag is set and its suggestion button is
     * enabled, the constructor reapplies the suggested percents to that column.
     */
    private boolean forceFixkostenVorschlag;
    private boolean forceVariableKostenVorschlag;
    /**
     * Added to the left inset of the "+" labels: 0 when the default locale's language is French,
     * otherwise 5.
     */
    private int langOffset = (Locale.getDefault().getLanguage().equals(
            "fr") ? 0 : 5);
    /**
     * Passed to and read back from AufteilungFixkostenDialog. It selects which default fixkosten
     * percents are used and which help id is set, and updateFromPrefs makes it true when no
     * attribute is stored.
     */
    private boolean gleichmaessigeVerteilung;
    private PeriodDatesPanel periodDatesPanel;
    /**
     * Only created in initialize when an owner frame exists, so the code that uses it checks for
     * null first.
     */
    private transient WizardContextMenuCreator wizardContextMenuCreator;
    private JButton furtherOptionsButton;

    /**
     * Constructor
     *
     * @param owner
     *            Owner frame
     */
    public BestimmungVARenten(Frame owner, ObjectSpaceManager manager, TimelinePeriod period,
            Number defaultIncome) {
        super(owner);
        this.owner = owner;
        fPeriod = period;
        // harmed and partner must both be found by the manager. Their sex codes are read before
        // initialize because the label getters choose their text from them, and partner must be
        // set before addPersonalQuotas, which skips the partner's model row.
        harmed = ((NamedPerson) manager.findObject("harmed"));
        harmedSex = harmed.getSex();
        partner = ((NamedPerson) manager.findObject(PARTNER_STR));
        // Without a birthdate the partner's sex is not read, and partnerSex keeps 2.
        if (partner.getField("birthdate").getValue() != null)
            partnerSex = partner.getSex();
        personFieldsInfoVec = new ArrayList<BestimmungVARenten.PersonFieldsInfo>();
        fManager = manager;
        // The model's query has to run before initialize, because building the person rows walks
        // the model's rows.
        initializeModel();
        // Builds the window, or with a null owner only the person fields (see initialize).
        initialize(owner);
        setManager(manager);
        // Fills empty income fields with defaultIncome. The calls that follow recompute in the
        // order the values depend on each other: income sum, deduction percents, fixkosten amount
        // or percent, partner and person fixkosten amounts, and then the variable part.
        updateDefaultIncome(defaultIncome);
        updateGesamteinkommen();
        handleAnteilmaessigCheckBoxAction();
        // Decides which value is the source. Example: with an income sum of 8000, an edited amount
        // of 2000 gives 25 %, and a percent of 25 gives an amount of 2000.
        if (fixkostenEdited) {
            updateFixkostenproz();
        } else {
            updateFixkosten();
        }
        updatePartnerFixkosten();
        updatePersonsFixkostenQuote();
        updateVareinkommensteil();
        // Model rows include the partner, so subtracting one gives the number of other persons.
        // Both suggestion buttons work only for 0 to 6 of them.
        int numOfChildren = fQuotenmethodenModel.getRowCount() - 1;
        getVariableKostenVorschlagButton().setEnabled(
                numOfChildren < 7 && numOfChildren >= 0);
        // Reapplies the stored suggestion, so the defaults fit the current number of persons.
        if (getVariableKostenVorschlagButton().isEnabled()
                && forceVariableKostenVorschlag) {
            setDefaultVarPercents();
        }
        // The fixkosten suggestion also requires the Aufteilung check box to be selected, because
        // otherwise the partner carries 100 % of fixkosten.
        getFixkostenVorschlagButton().setEnabled(
                numOfChildren < 7 && numOfChildren >= 0
                        && getAufteilungCheckBox().isSelected());
        if (getFixkostenVorschlagButton().isEnabled()
                && forceFixkostenVorschlag) {
            setDefaultAufteilungFixkostenPercents();
        }
        // A period where no variable percent has been entered, neither for the partner nor for any
        // person, gets the suggested split.
        if (isAllVarPercentsNull() && numOfChildren < 7 && numOfChildren >= 0)
            setDefaultVarPercents();
        // Totals and button icons come last, once all input values are in place.
        updateTotals();
        updateVariableKostenVorschlagButtonIcon();
        updateFixkostenVorschlagButtonIcon();
        setModal(true);
        setModalityType(Dialog.ModalityType.DOCUMENT_MODAL);
    }

    public List<NamedPerson> getPersons() {
        return fQuotenmethodenModel.getPersons();
    }

    /**
     * Handle all events of this dialog
     *
     * @param ev
     *            the event
     */
    @Override
    public void actionPerformed(ActionEvent ev) {
        // Harmed income changed: recompute the sum, then the fixkosten percent (the amount stays
        // as it is), the variable part and the variable amounts.
        if (ev.getSource() == getHvaErwVersorger()) {
            updateGesamteinkommen();
            updateFixkostenproz();
            updateVareinkommensteil();
            updateVarteile();
            updateTotals();
        } else if (ev.getSource() == getHvaErwVersorgte()) {
            updateGesamteinkommen();
            updateFixkostenproz();
            updateVareinkommensteil();
            handleAnteilmaessigCheckBoxAction();
            updateVarteile();
            updatePartnerAnrechnungEinkommen();
            updateTotals();
        } else if (ev.getSource() == getHvaFixKosten()) {
            fixkostenEdited = true;
            updateFixkostenproz();
            updatePartnerFixkosten();
            updatePersonsFixkostenQuote();
            updateVareinkommensteil();
            updateVarteile();
            updateTotals();
        } else if (ev.getSource() == getHvaFixkostenProz()) {
            fixkostenEdited = false;
            updateFixkosten();
            updatePartnerFixkosten();
            updatePersonsFixkostenQuote();
            updateVareinkommensteil();
            updateVarteile();
            updateTotals();
        } else if (ev.getSource() == getHvaVersorgteVarTeil()) {
            updateVersorgtevarteilproz();
            updateTotals();
        } else if (ev.getSource() == getHvaVersorgteVarTeilProz()) {
            if (getHvaVersorgteVarTeilProz().getValue() == null) {
                getHvaVersorgteVarTeilProz().setValue(Integer.valueOf(0));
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
            // Same null handling as for the partner's variable percent: set to 0 and replay the
            // event.
            if (((FloatField) ev.getSource()).getValue() == null) {
                ((FloatField) ev.getSource()).setValue(Float.valueOf(0f));
                SwingUtilities.invokeLater(() -> actionPerformed(ev));
            }
            updatePersonQuote(ev.getSource());
            updateTotals();
        } else if (isPersonFixkostenProzField(ev.getSource())) {
            // A changed fixkosten percent updates the row's fixkosten amount, which in turn
            // updates its Unterhaltsbedarf, deduction and quota.
            if (((FloatField) ev.getSource()).getValue() == null) {
                ((FloatField) ev.getSource()).setValue(Float.valueOf(0f));
                SwingUtilities.invokeLater(() -> actionPerformed(ev));
            }
            updatePersonQuote(ev.getSource());
            updatePersonFixkostenQuote(ev.getSource());
            updateTotals();
        } else if (ev.getSource() == getPartnerFixkostenProz()) {
            // The partner's fixkosten percent only affects the partner's fixkosten amount and the
            // totals.
            if (((FloatField) ev.getSource()).getValue() == null) {
                ((FloatField) ev.getSource()).setValue(Float.valueOf(0f));
                SwingUtilities.invokeLater(() -> actionPerformed(ev));
            }
            updatePartnerFixkosten();
            updateTotals();
        }
        // Range check after the update: a percent below 0 or above 100, or a negative amount,
        // raises an alert, clears the field and replays the event. For the fields with a null
        // check above, the replay then turns the cleared value into 0.
        if (ev.getSource() instanceof FloatField) {
            FloatField floatField = (FloatField) ev.getSource();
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
        } else if (ev.getSource() instanceof IntegerField) {
            IntegerField integerField = (IntegerField) ev.getSource();
            Integer value = integerField.getValue();
            if (value != null && value < 0) {
                LeoAlert.showValueTooSmallAlert(fOwnerFrame, "0");
                integerField.setValue((Integer) null);
                SwingUtilities.invokeLater(() -> actionPerformed(ev));
            }
        }
    }

    /**
     * Sum of the partner's and all persons' variable percents, which isPercentsOk checks against
     * 100. Example: 50 + 25 + 25 = 100 passes, while 60 + 25 + 25 = 110 is rejected.
     */
    private Number getTotalVarPercents() {
        Number val = getHvaVersorgteVarTeilProz().getValue();
        for (PersonFieldsInfo info : personFieldsInfoVec) {
            val = MathUtils.addNumber(val, info.varProzField.getValue());
        }
        return val;
    }

    /**
     * Same kind of sum for the fixkosten percents, which must come to exactly 100, for example 80
     * for the partner and 20 for one person.
     */
    private Number getTotalFixkostenPercents() {
        Number val = getPartnerFixkostenProz().getValue();
        for (PersonFieldsInfo info : personFieldsInfoVec) {
            val = MathUtils.addNumber(val, info.fixkostenProzField.getValue());
        }
        return val;
    }

    /**
     * Finds the row that owns the given percent field and sets its fixkosten amount. Example: 20 %
     * of 2000 gives 400, rounded to whole units; a null percent or null amount clears it. The
     * row's deduction, quota and the totals then follow.
     */
    private void updatePersonFixkostenQuote(Object source) {
        for (PersonFieldsInfo info : personFieldsInfoVec) {
            if (info.fixkostenProzField.equals(source)) {
                Float fixkostenProz = ((FloatField) source).getValue();
                Integer fixkosten = getHvaFixKosten().getValue();
                Float val = null;
                if (fixkostenProz != null && fixkosten != null) {
                    val = ((float) fixkosten * fixkostenProz / 100);
                    val = (float) Math.round(val);
                }
                info.fixkostenQuoteField.setValue(val);
                updatePersonAnrechnungEinkommen(info);
            }
        }
    }

    /**
     * Refreshes every row's fixkosten amount from the current fixkosten total, then every row's
     * Unterhaltsbedarf.
     */
    private void updatePersonsFixkostenQuote() {
        for (PersonFieldsInfo info : personFieldsInfoVec) {
            updatePersonFixkostenQuote(info.fixkostenProzField);
        }
        updatePersonsUnterhaltsbedarf();
    }

    /**
     * Tells whether the object is some row's percent-of-income field; the three lookups below do
     * the same for the var amount, var percent and fixkosten percent columns.
     */
    private boolean isPersonQuoteProzField(Object field) {
        for (PersonFieldsInfo info : personFieldsInfoVec) {
            if (info.quoteProzField.equals(field))
                return true;
        }
        return false;
    }

    private boolean isPersonQuoteField(Object field) {
        for (PersonFieldsInfo info : personFieldsInfoVec) {
            if (info.varQuoteField.equals(field))
                return true;
        }
        return false;
    }

    private boolean isPersonVarProzField(Object field) {
        for (PersonFieldsInfo info : personFieldsInfoVec) {
            if (info.varProzField.equals(field))
                return true;
        }
        return false;
    }

    private boolean isPersonFixkostenProzField(Object field) {
        for (PersonFieldsInfo info : personFieldsInfoVec) {
            if (info.fixkostenProzField.equals(field))
                return true;
        }
        return false;
    }

    /**
     * Only the row whose variable percent field is the argument is updated. Its variable amount is
     * the percent of the variable part: 25 % of 6000 gives 1500, and a null on either side clears
     * it. The row's deduction, quota and the totals follow.
     */
    private void updatePersonQuote(Object prozField) {
        for (PersonFieldsInfo info : personFieldsInfoVec) {
            if (!info.varProzField.equals(prozField))
                continue;
            Number varEinkommen = getHvaVareinkommensteil().getValue();
            Number personProz = info.varProzField.getValue();
            if (varEinkommen != null && personProz != null) {
                info.varQuoteField
                        .setValue(Float.valueOf((float) (personProz.floatValue() / 100.0
                                * varEinkommen.floatValue())));
            } else {
                info.varQuoteField.setValue((Number) null);
            }
            updatePersonAnrechnungEinkommen(info);
            break;
        }
    }

    /**
     * Unterhaltsbedarf is refreshed first because the deduction is a percent of it. A null percent
     * or null Unterhaltsbedarf counts as 0.
     */
    private void updatePersonAnrechnungEinkommen(PersonFieldsInfo info) {
        updatePersonUnterhaltsbedarf(info);
        Number anrechnungPercent = info.anrechnungProzField.getValue();
        if (anrechnungPercent == null)
            anrechnungPercent = 0;
        Number unterhaltsbedarf = info.unterhaltsbedarfField.getValue();
        if (unterhaltsbedarf == null)
            unterhaltsbedarf = 0;
        // Example: 25 % of an Unterhaltsbedarf of 1900 gives 475. The Unterhaltsbedarf is
        // truncated to an int before multiplying.
        Number val = anrechnungPercent.doubleValue() * unterhaltsbedarf.intValue() / 100;
        info.anrechnungQuoteField.setValue(val);
        // The partner's deduction depends on the sum of all person deductions, so it is recomputed
        // after each row change, before the row quota and the totals.
        updatePartnerAnrechnungEinkommen();
        updatePersonTotalQuote(info);
        updateTotals();
    }

    /**
     * Row quota = variable amount + fixkosten amount − deduction. Example: 1500 + 400 − 475 =
     * 1425. Unlike the partner total, this is not floored at 0 here.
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
     * Inverse of updatePersonQuote for the row that owns the given var amount or percent-of-income
     * field: 1500 out of a variable part of 6000 gives 25 %. A variable part of 0 or null clears
     * the percent instead of dividing.
     */
    private void updatePersonVarProz(Object field) {
        for (PersonFieldsInfo info : personFieldsInfoVec) {
            if (!info.varQuoteField.equals(field)
                    && !info.quoteProzField.equals(field))
                continue;
            Number varEinkommen = getHvaVareinkommensteil().getValue();
            Number personQuote = info.varQuoteField.getValue();
            if (varEinkommen != null && personQuote != null
                    && varEinkommen.floatValue() != 0f) {
                info.varProzField.setValue(Float
                        .valueOf((float) (personQuote.floatValue() / varEinkommen.floatValue() * 100.0)));
            } else
                info.varProzField.setValue((Number) null);
            break;
        }
    }

    /**
     * Sets the row's percent of the harmed income from its variable amount: 1500 out of 6000 gives
     * 25. Zero or null income clears it. updateTotals later replaces this field with the row's
     * share of the total percent.
     */
    private void updatePersonQuoteProz(Object field) {
        for (PersonFieldsInfo info : personFieldsInfoVec) {
            if (!info.varQuoteField.equals(field)
                    && !info.varProzField.equals(field))
                continue;
            Number erw = getHvaErwVersorger().getValue();
            Number personQuote = info.varQuoteField.getValue();
            if (erw != null && personQuote != null && erw.floatValue() != 0f) {
                info.quoteProzField.setValue(Float.valueOf((float) (personQuote.floatValue() / erw.floatValue() * 100.0)));
                updatePersonQuote(info.quoteProzField);
            } else
                info.quoteProzField.setValue((Number) null);
            updatePersonAnrechnungEinkommen(info);
            break;
        }
    }

    /**
     * Do the basic cleanup in case of a dispose.
     */
    @Override
    public void disconnectFromModel() {
        // Removes the listeners that updateFromPrefs adds. The person fields and the fields whose
        // getters add their own listeners keep theirs.
        getJButtonCancel().removeActionListener(fController);
        getJButtonOK().removeActionListener(fController);
        getHvaErwVersorger().removeActionListener(this);
        getHvaErwVersorgte().removeActionListener(this);
        getHvaFixKosten().removeActionListener(this);
        getHvaFixkostenProz().removeActionListener(this);
        getHvaVersorgteVarTeilProz().removeActionListener(this);
        getHvaVersorgteVarTeil().removeActionListener(this);
        getHvaQuoterwversorger().removeActionListener(this);
        getMethodenPanel().removeActionListener(this);
        super.disconnectFromModel();
    }

    /**
     * Harmed person's income. It is read-only here and filled from defaultIncome or the stored
     * attribute, and it is the base of every percent of income in this dialog.
     */
    private IntegerField getHvaErwVersorger() {
        if (ivjHvaErwVersorger == null) {
            ivjHvaErwVersorger = new IntegerField(false);
            ivjHvaErwVersorger.setName("hva_erwversorger");
            ivjHvaErwVersorger.setHorizontalAlignment(SwingConstants.RIGHT);
            ivjHvaErwVersorger.setColumns(NUMBER_OF_COLUMNS);
            ivjHvaErwVersorger.setBackground(LeoColors.RESULTFIELD_COLOR);
            ivjHvaErwVersorger.setEditable(false);
        }
        return ivjHvaErwVersorger;
    }

    /**
     * Partner income. It is editable and feeds the income sum, the deduction percents and the
     * partner's deduction.
     */
    private IntegerField getHvaErwVersorgte() {
        if (ivjHvaErwVersorgte == null) {
            ivjHvaErwVersorgte = new IntegerField(false);
            ivjHvaErwVersorgte.setName("hva_erwversorgte");
            ivjHvaErwVersorgte.setHorizontalAlignment(SwingConstants.RIGHT);
            ivjHvaErwVersorgte.setColumns(NUMBER_OF_COLUMNS);
        }
        return ivjHvaErwVersorgte;
    }

    /**
     * Fixkosten amount. It is editable; typing in it makes it the source and its percent follows.
     */
    private IntegerField getHvaFixKosten() {
        if (ivjHvaFixKosten == null) {
            ivjHvaFixKosten = new IntegerField(false);
            ivjHvaFixKosten.setName("hva_fixkosten");
            ivjHvaFixKosten.setHorizontalAlignment(SwingConstants.RIGHT);
            ivjHvaFixKosten.setColumns(NUMBER_OF_COLUMNS);
        }
        return ivjHvaFixKosten;
    }

    /**
     * Percent field that refuses values above 100. Such a value becomes null at once; later on the
     * event thread an alert is shown (only when an owner frame exists) and the field's action is
     * fired again, so listeners see the cleared value.
     */
    private FloatField getHvaFixkostenProz() {
        if (ivjHvaFixkostenProz == null) {
            ivjHvaFixkostenProz = new FloatField(false) {
                @Override
                public void setValue(Float value) {
                    Float valueVar = value;
                    if (valueVar != null && valueVar > 100) {
                        valueVar = null;
                        SwingUtilities.invokeLater(() -> {
                            if (BestimmungVARenten.this.owner != null) {
                                LeoAlert.showErrorAlert(BestimmungVARenten.this,
                                        "totalFixkostenGroesserGesamteinkommen", null, null,
                                        null);
                            }
                            ivjHvaFixkostenProz.fireExternalActionPerformed();
                        });
                    }
                    super.setValue(valueVar);
                }
            };
            ivjHvaFixkostenProz.setName("hva_fixkostenproz");
            ivjHvaFixkostenProz.setHorizontalAlignment(SwingConstants.RIGHT);
            ivjHvaFixkostenProz.setColumns(PERCENT_NUMBER_OF_COLUMNS);
        }
        return ivjHvaFixkostenProz;
    }

    /**
     * Sum of both incomes, only ever computed by updateGesamteinkommen.
     */
    private IntegerField getHvaGesamteinkommen() {
        if (ivjHvaGesamteinkommen == null) {
            ivjHvaGesamteinkommen = new IntegerField(false);
            ivjHvaGesamteinkommen.setName("hva_gesamteinkommen");
            ivjHvaGesamteinkommen.setBackground(LeoColors.RESULTFIELD_COLOR);
            ivjHvaGesamteinkommen.setEditable(false);
            ivjHvaGesamteinkommen.setFocusable(false);
            ivjHvaGesamteinkommen.setHorizontalAlignment(SwingConstants.RIGHT);
            ivjHvaGesamteinkommen.setColumns(NUMBER_OF_COLUMNS);
        }
        return ivjHvaGesamteinkommen;
    }

    /**
     * Filled with the default income when empty and given this dialog as listener. None of the
     * calculations here read its value.
     */
    private IntegerField getHvaQuoterwversorger() {
        if (ivjHvaQuoterwversorger == null) {
            ivjHvaQuoterwversorger = new IntegerField(false);
            ivjHvaQuoterwversorger.setName("hva_quoterwversorger");
            ivjHvaQuoterwversorger.setHorizontalAlignment(SwingConstants.RIGHT);
            ivjHvaQuoterwversorger.setColumns(NUMBER_OF_COLUMNS);
        }
        return ivjHvaQuoterwversorger;
    }

    /**
     * Variable part = income sum − fixkosten, computed in updateVareinkommensteil.
     */
    private IntegerField getHvaVareinkommensteil() {
        if (ivjHvaVareinkommensteil == null) {
            ivjHvaVareinkommensteil = new IntegerField(false);
            ivjHvaVareinkommensteil.setName("hva_vareinkommensteil");
            ivjHvaVareinkommensteil.setBackground(LeoColors.RESULTFIELD_COLOR);
            ivjHvaVareinkommensteil.setEditable(false);
            ivjHvaVareinkommensteil.setFocusable(false);
            ivjHvaVareinkommensteil.setHorizontalAlignment(SwingConstants.RIGHT);
            ivjHvaVareinkommensteil.setColumns(NUMBER_OF_COLUMNS);
        }
        return ivjHvaVareinkommensteil;
    }

    /**
     * Sum of the partner and person quotas, floored at 0 and capped at the harmed income by
     * ensureVersorgerEinkommenNotExceeded.
     */
    private IntegerField getHvaVersorgausfallTotal() {
        if (ivjHvaVersorgausfallTotal == null) {
            ivjHvaVersorgausfallTotal = new IntegerField(false);
            ivjHvaVersorgausfallTotal.setName("hva_versorgausfalltotal");
            ivjHvaVersorgausfallTotal.setBackground(LeoColors.RESULTFIELD_COLOR);
            ivjHvaVersorgausfallTotal.setEditable(false);
            ivjHvaVersorgausfallTotal.setFocusable(false);
            ivjHvaVersorgausfallTotal.setHorizontalAlignment(SwingConstants.RIGHT);
            ivjHvaVersorgausfallTotal.setColumns(NUMBER_OF_COLUMNS);
        }
        return ivjHvaVersorgausfallTotal;
    }

    /*
     * This is the total sum of the partner in the row "Total"
     */
    private IntegerField getPartnerAusfallTotal() {
        // Written by updatePartnerTotal, which never stores a value below 0.
        if (partnerAusfallTotal == null) {
            partnerAusfallTotal = new IntegerField(false);
            partnerAusfallTotal.setName("partnerAusfallTotal");
            partnerAusfallTotal.setBackground(LeoColors.RESULTFIELD_COLOR);
            partnerAusfallTotal.setEditable(false);
            partnerAusfallTotal.setFocusable(false);
            partnerAusfallTotal.setHorizontalAlignment(SwingConstants.RIGHT);
            partnerAusfallTotal.setColumns(NUMBER_OF_COLUMNS);
        }
        return partnerAusfallTotal;
    }

    /**
     * Partner quota as a percent of the harmed income, from updatePartnerTotalPerc.
     */
    private FloatField getPartnerAusfallTotalProz() {
        if (partnerAusfallTotalProz == null) {
            partnerAusfallTotalProz = new FloatField(false);
            partnerAusfallTotalProz.setName("partnerAusfallTotalProz");
            partnerAusfallTotalProz.setBackground(LeoColors.RESULTFIELD_COLOR);
            partnerAusfallTotalProz.setEditable(false);
            partnerAusfallTotalProz.setFocusable(false);
            partnerAusfallTotalProz.setHorizontalAlignment(SwingConstants.RIGHT);
            partnerAusfallTotalProz.setColumns(PERCENT_NUMBER_OF_COLUMNS);
        }
        return partnerAusfallTotalProz;
    }

    /**
     * Two listeners: this dialog recomputes the partner's fixkosten amount, and the lambda
     * refreshes the suggestion icon, which shows whether the column still matches the defaults.
     */
    private FloatField getPartnerFixkostenProz() {
        if (partnerFixkostenProz == null) {
            partnerFixkostenProz = new FloatField(false);
            partnerFixkostenProz.setName("partnerFixkostenProz");
            partnerFixkostenProz.setHorizontalAlignment(SwingConstants.RIGHT);
            partnerFixkostenProz.setColumns(PERCENT_NUMBER_OF_COLUMNS);
            partnerFixkostenProz.addActionListener(this);
            partnerFixkostenProz
                    .addActionListener(e -> updateFixkostenVorschlagButtonIcon());
        }
        return partnerFixkostenProz;
    }

    /**
     * Displayed total percent: the sum of the partner and person row percents, set in
     * updateTotalPerc.
     */
    private FloatField getHvaVersorgAusfallTotalProz() {
        if (ivjHvaVersorgAusfallTotalProz == null) {
            ivjHvaVersorgAusfallTotalProz = new FloatField(false);
            ivjHvaVersorgAusfallTotalProz.setName("hva_versorgausfalltotalproz");
            ivjHvaVersorgAusfallTotalProz.setBackground(LeoColors.RESULTFIELD_COLOR);
            ivjHvaVersorgAusfallTotalProz.setEditable(false);
            ivjHvaVersorgAusfallTotalProz.setFocusable(false);
            ivjHvaVersorgAusfallTotalProz.setHorizontalAlignment(SwingConstants.RIGHT);
            ivjHvaVersorgAusfallTotalProz.setColumns(PERCENT_NUMBER_OF_COLUMNS);
        }
        return ivjHvaVersorgAusfallTotalProz;
    }

    /**
     * The partner's variable amount is editable. Its listener keeps the suggestion icon up to
     * date, and the percent follows through actionPerformed.
     */
    private IntegerField getHvaVersorgteVarTeil() {
        if (ivjHvaVersorgteVarTeil == null) {
            ivjHvaVersorgteVarTeil = new IntegerField(false);
            ivjHvaVersorgteVarTeil.setName("hva_versorgtevarteil");
            ivjHvaVersorgteVarTeil.setHorizontalAlignment(SwingConstants.RIGHT);
            ivjHvaVersorgteVarTeil.setColumns(NUMBER_OF_COLUMNS);
            ivjHvaVersorgteVarTeil
                    .addActionListener(e -> updateVariableKostenVorschlagButtonIcon());
        }
        return ivjHvaVersorgteVarTeil;
    }

    private IntegerField getPartnerFixkosten() {
        if (partnerFixkosten == null) {
            partnerFixkosten = new IntegerField(false);
            partnerFixkosten.setName("partnerFixkosten");
            partnerFixkosten.setHorizontalAlignment(SwingConstants.RIGHT);
            partnerFixkosten.setColumns(NUMBER_OF_COLUMNS);
            partnerFixkosten.setEditable(false);
            partnerFixkosten.setFocusable(false);
            partnerFixkosten.setBackground(LeoColors.RESULTFIELD_COLOR);
        }
        return partnerFixkosten;
    }

    private IntegerField getPartnerAnrechnungErwerb() {
        if (partnerAnrechnungEinkommen == null) {
            partnerAnrechnungEinkommen = new IntegerField(false);
            partnerAnrechnungEinkommen.setName("partnerAnrechnungErwerb");
            partnerAnrechnungEinkommen.setHorizontalAlignment(SwingConstants.RIGHT);
            partnerAnrechnungEinkommen.setColumns(NUMBER_OF_COLUMNS);
            partnerAnrechnungEinkommen.setEditable(false);
            partnerAnrechnungEinkommen.setFocusable(false);
            partnerAnrechnungEinkommen.setBackground(LeoColors.RESULTFIELD_COLOR);
        }
        return partnerAnrechnungEinkommen;
    }

    /**
     * Partner deduction = partner income − sum of all person deductions, never below 0, with no
     * deductions counting as 0. Example: 2000 − 475 = 1525; if the person deductions came to 2500,
     * the result would be 0.
     */
    private void updatePartnerAnrechnungEinkommen() {
        Integer einkommenPartner = getHvaErwVersorgte().getValue();
        Number personsAnrechnungTotal = null;
        for (PersonFieldsInfo info : personFieldsInfoVec) {
            personsAnrechnungTotal = MathUtils.addNumber(personsAnrechnungTotal,
                    info.anrechnungQuoteField.getValue());
        }
        if (personsAnrechnungTotal == null)
            personsAnrechnungTotal = 0;
        Number partnerAnrechnung = MathUtils.subtractNumbers(einkommenPartner,
                personsAnrechnungTotal);
        if (partnerAnrechnung != null && partnerAnrechnung.intValue() < 0)
            partnerAnrechnung = 0;
        getPartnerAnrechnungErwerb().setValue(partnerAnrechnung);
    }

    /**
     * The partner's variable percent. An edit updates its amount through actionPerformed and the
     * icon through the lambda.
     */
    private FloatField getHvaVersorgteVarTeilProz() {
        if (ivjHvaVersorgteVarTeilProz == null) {
            ivjHvaVersorgteVarTeilProz = new FloatField(false);
            ivjHvaVersorgteVarTeilProz.setName("hva_versorgtevarteilproz");
            ivjHvaVersorgteVarTeilProz.setHorizontalAlignment(SwingConstants.RIGHT);
            ivjHvaVersorgteVarTeilProz.setColumns(PERCENT_NUMBER_OF_COLUMNS);
            ivjHvaVersorgteVarTeilProz
                    .addActionListener(e -> updateVariableKostenVorschlagButtonIcon());
        }
        return ivjHvaVersorgteVarTeilProz;
    }

    /**
     * Default partner percent for the current number of persons (model rows minus the partner),
     * taken from AufteilungVariableKostenDialog.
     */
    private Float getPartnerDefaultVarProz() {
        int numOfChildren = fQuotenmethodenModel.getRowCount() - 1;
        return AufteilungVariableKostenDialog.getPartnerDefaultVariableKostenProz(numOfChildren);
    }

    private JButton getJButtonCancel() {
        if (ivjJButtonCancel == null) {
            ivjJButtonCancel = new JButton();
            ivjJButtonCancel.setName("JButtonCancel");
            ivjJButtonCancel.setText(DialogMessages.getString("common.cancel"));
            ivjJButtonCancel.setActionCommand("CANCEL");
        }
        return ivjJButtonCancel;
    }

    /**
     * Its action command "OK" is the string processCommand handles; every other command goes to
     * the superclass.
     */
    private JButton getJButtonOK() {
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

    /**
     * Vertical line with arrows at both ends, placed over grid rows 3 to 5 next to the fixkosten
     * column. The other line getters build the horizontal and vertical lines around the partner
     * income.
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
     * Lays out rows 0 to 7 of one GridBagLayout: 0–2 harmed income, partner income and sum with
     * their shares of the sum; 3 fixkosten percent and amount plus the Aufteilung check box; 4 the
     * variable part; 5 column headers; 6 the two suggestion buttons; 7 the partner row. Person
     * rows and the totals row are added later from row 12 down. Negative insets pull some
     * components into the column to their left.
     */
    private JPanel getJPanelFixkostenmethode() {
        if (ivjJPanelFixkostenmethode == null) {
            TitledBorder ivjLocalBorder = BorderFactory
                    .createTitledBorder(LeonardoMessages.getString("border.fixkostenmethod"));
            ivjJPanelFixkostenmethode = new JPanel();
            ivjJPanelFixkostenmethode.setName("JPanelFixkostenmethode");
            ivjJPanelFixkostenmethode.setBorder(ivjLocalBorder);
            ivjJPanelFixkostenmethode.setLayout(new GridBagLayout());
            GridBagConstraints constraintsJTextPaneKommentar111 = new GridBagConstraints();
            GridBagConstraints constraintsHvaErwVersorger = null;
            GridBagConstraints constraintsJTextPaneKommentar112 = null;
            GridBagConstraints constraintsHvaErwversorgte = null;
            GridBagConstraints constraintsJTextPaneKommentar113 = null;
            GridBagConstraints constraintsHvaGesamtEinkommen = null;
            GridBagConstraints constraintsJTextPaneKommentar1131 = null;
            GridBagConstraints constraintsHvaFixkosten = null;
            GridBagConstraints constraintsHvaFixkostenproz = null;
            GridBagConstraints constraintsJTextPaneKommentar11312 = null;
            GridBagConstraints constraintsHvaVareinkommensteil = null;

            constraintsJTextPaneKommentar111.gridx = 0;
            constraintsJTextPaneKommentar111.gridy = 0;
            constraintsJTextPaneKommentar111.gridwidth = 2;
            constraintsJTextPaneKommentar111.anchor = GridBagConstraints.WEST;
            constraintsJTextPaneKommentar111
                    .insets = new Insets(0 + 0, 8, 0 + 2, 0 + 4);
            ivjJPanelFixkostenmethode.add(getErwerbseinkommenVersorgerLabel(),
                    constraintsJTextPaneKommentar111);
            constraintsHvaErwVersorger = new GridBagConstraints();
            constraintsHvaErwVersorger.gridx = 3;
            constraintsHvaErwVersorger.gridy = 0;
            constraintsHvaErwVersorger.anchor = GridBagConstraints.NORTH;
            constraintsHvaErwVersorger.insets = new Insets(0 + 0, 0 + 0, 0 + 2, 0);
            ivjJPanelFixkostenmethode.add(getHvaErwVersorger(), constraintsHvaErwVersorger);
            constraintsJTextPaneKommentar112 = new GridBagConstraints();
            constraintsJTextPaneKommentar112.gridx = 0;
            constraintsJTextPaneKommentar112.gridy = 1;
            constraintsJTextPaneKommentar112.gridwidth = 2;
            constraintsJTextPaneKommentar112.anchor = GridBagConstraints.WEST;
            constraintsJTextPaneKommentar112
                    .insets = new Insets(0 + 0, 8, 0 + 2, 0 + 4);
            ivjJPanelFixkostenmethode.add(getErwerbseinkommenPartnerLabel(),
                    constraintsJTextPaneKommentar112);
            constraintsHvaErwversorgte = new GridBagConstraints();
            constraintsHvaErwversorgte.gridx = 3;
            constraintsHvaErwversorgte.gridy = 1;
            constraintsHvaErwversorgte.anchor = GridBagConstraints.NORTH;
            constraintsHvaErwversorgte.insets = new Insets(0 + 0, 0 + 0, 0 + 2, 0);
            ivjJPanelFixkostenmethode.add(getHvaErwVersorgte(), constraintsHvaErwversorgte);
            constraintsJTextPaneKommentar113 = new GridBagConstraints();
            constraintsJTextPaneKommentar113.gridx = 0;
            constraintsJTextPaneKommentar113.gridy = 2;
            constraintsJTextPaneKommentar113.anchor = GridBagConstraints.WEST;
            constraintsJTextPaneKommentar113
                    .insets = new Insets(0 + 0, 8, 0 + 2, 0 + 4);
            ivjJPanelFixkostenmethode.add(getGesamteinkommenLabel(),
                    constraintsJTextPaneKommentar113);
            constraintsHvaGesamtEinkommen = new GridBagConstraints();
            constraintsHvaGesamtEinkommen.gridx = 3;
            constraintsHvaGesamtEinkommen.gridy = 2;
            constraintsHvaGesamtEinkommen.insets = new Insets(0 + 0, 0 + 0, 0 + 2, 0);
            ivjJPanelFixkostenmethode.add(getHvaGesamteinkommen(), constraintsHvaGesamtEinkommen);
            constraintsJTextPaneKommentar1131 = new GridBagConstraints();
            constraintsJTextPaneKommentar1131.gridx = 0;
            constraintsJTextPaneKommentar1131.gridy = 3;
            constraintsJTextPaneKommentar1131.anchor = GridBagConstraints.WEST;
            constraintsJTextPaneKommentar1131
                    .insets = new Insets(0 + 0, 8, 0 + 2, 0 + 4);
            ivjJPanelFixkostenmethode.add(getMinusFixkostenLabel(),
                    constraintsJTextPaneKommentar1131);
            constraintsHvaFixkosten = new GridBagConstraints();
            constraintsHvaFixkosten.gridx = 3;
            constraintsHvaFixkosten.gridy = 3;
            constraintsHvaFixkosten.insets = new Insets(0 + 0, 0 + 0, 0 + 2, 0);
            ivjJPanelFixkostenmethode.add(getHvaFixKosten(), constraintsHvaFixkosten);
            constraintsHvaFixkostenproz = new GridBagConstraints();
            constraintsHvaFixkostenproz.gridx = 1;
            constraintsHvaFixkostenproz.gridy = 3;
            constraintsHvaFixkostenproz.anchor = GridBagConstraints.WEST;
            constraintsHvaFixkostenproz.insets = new Insets(0 + 0, 0 + 4, 0 + 2, 0 + 4);
            ivjJPanelFixkostenmethode.add(getHvaFixkostenProz(), constraintsHvaFixkostenproz);
            // The same constraints object is reused for the "%" label one column to the right.
            // GridBagLayout copies the constraints when a component is added, so changing them
            // afterwards does not move the field.
            constraintsHvaFixkostenproz.gridx = 2;
            constraintsHvaFixkostenproz.insets = new Insets(0 + 0, 0 + 0, 0 + 2, 0 + 14);
            ivjJPanelFixkostenmethode.add(new JLabel("%"), constraintsHvaFixkostenproz);
            constraintsJTextPaneKommentar11312 = new GridBagConstraints();
            constraintsJTextPaneKommentar11312.gridx = 0;
            constraintsJTextPaneKommentar11312.gridy = 4;
            constraintsJTextPaneKommentar11312.gridwidth = 2;
            constraintsJTextPaneKommentar11312.anchor = GridBagConstraints.WEST;
            constraintsJTextPaneKommentar11312
                    .insets = new Insets(0 + 0, 8, 0 + 2, 0 + 0);
            ivjJPanelFixkostenmethode.add(getVariablerEinkommensteilLabel(),
                    constraintsJTextPaneKommentar11312);

            // Row 6: the variable-cost suggestion button sits under the variable columns (grid
            // column 1) and the fixkosten button under the fixkosten columns (grid column 5).
            GridBagConstraints constraintsVorschlagVariableKosten = new GridBagConstraints();
            constraintsVorschlagVariableKosten.gridx = 1;
            constraintsVorschlagVariableKosten.gridy = 6;
            constraintsVorschlagVariableKosten.gridwidth = 3;
            constraintsVorschlagVariableKosten.anchor = GridBagConstraints.WEST;
            constraintsVorschlagVariableKosten.insets = new Insets(0, 3, 5, 0);
            ivjJPanelFixkostenmethode.add(getVariableKostenVorschlagButton(),
                    constraintsVorschlagVariableKosten);

            GridBagConstraints constraintsVorschlagFixkosten = new GridBagConstraints();
            constraintsVorschlagFixkosten.gridx = 5;
            constraintsVorschlagFixkosten.gridy = 6;
            constraintsVorschlagFixkosten.gridwidth = 3;
            constraintsVorschlagFixkosten.anchor = GridBagConstraints.WEST;
            constraintsVorschlagFixkosten.insets = new Insets(0, 3, 5, 0);
            ivjJPanelFixkostenmethode.add(getFixkostenVorschlagButton(),
                    constraintsVorschlagFixkosten);

            // Header row 5. Its columns 1, 5, 9, 11 and 15 line up with the partner and person
            // fields below.
            GridBagConstraints constraints = new GridBagConstraints();
            constraints.gridx = 0;
            constraints.gridy = 5;
            constraints.gridwidth = 1;
            constraints.anchor = GridBagConstraints.WEST;
            constraints.insets = new Insets(15, 4, 2, 0);
            ivjJPanelFixkostenmethode.add(getVersorgungsanteileLabel(), constraints);

            constraints.gridx = 1;
            constraints.gridwidth = 3;
            constraints.insets = new Insets(15, 4, 2, 0);
            ivjJPanelFixkostenmethode.add(getAufteilungVariableKostenLabel(), constraints);

            constraints.gridx = 5;
            constraints.gridwidth = 3;
            constraints.insets = new Insets(15, 4, 2, 0);
            ivjJPanelFixkostenmethode.add(getAufteilungFixkostenLabel(), constraints);

            constraints.gridx = 9;
            constraints.gridwidth = 1;
            constraints.insets = new Insets(15, 0, 2, 0);
            ivjJPanelFixkostenmethode.add(getUnterhaltsbedarfLabel(), constraints);

            constraints.gridx = 11;
            constraints.gridwidth = 3;
            constraints.insets = new Insets(15, -2, 2, 0);
            ivjJPanelFixkostenmethode.add(getAnrechnungEinkommenLabel(), constraints);

            constraints.gridx = 15;
            constraints.gridwidth = 3;
            constraints.insets = new Insets(15, 0, 2, 0);
            ivjJPanelFixkostenmethode.add(getVersorgungsquoteLabel(), constraints);

            constraintsHvaVareinkommensteil = new GridBagConstraints();
            constraintsHvaVareinkommensteil.gridx = 3;
            constraintsHvaVareinkommensteil.gridy = 4;
            constraintsHvaVareinkommensteil.insets = new Insets(0 + 0, 0 + 0, 0 + 2, 0);
            ivjJPanelFixkostenmethode.add(getHvaVareinkommensteil(),
                    constraintsHvaVareinkommensteil);
            // Partner row 7: var percent (1), %, var amount (3), "+" (4), fixkosten percent (5),
            // %, fixkosten amount (7), "=" (8), Unterhaltsbedarf (9), "−" (10), deduction (13),
            // spacer (14), total (15), percent (16), %. Person rows use the same columns and also
            // fill column 11.
            GridBagConstraints constraintsProzteil = new GridBagConstraints();
            constraintsProzteil.gridx = 1;
            constraintsProzteil.gridy = 7;
            constraintsProzteil.anchor = GridBagConstraints.WEST;
            constraintsProzteil.insets = new Insets(0 + 0, 0 + 4, 0 + 2, 0 + 4);
            ivjJPanelFixkostenmethode.add(getHvaVersorgteVarTeilProz(), constraintsProzteil);
            constraintsProzteil.insets = new Insets(0 + 0, 0 + 0, 0 + 2, 0 + 14);
            constraintsProzteil.gridx = 2;
            ivjJPanelFixkostenmethode.add(new JLabel("%"), constraintsProzteil);
            GridBagConstraints constraintsPartnerVarteil = new GridBagConstraints();
            constraintsPartnerVarteil.gridx = 3;
            constraintsPartnerVarteil.gridy = 7;
            constraintsPartnerVarteil.insets = new Insets(0 + 0, 0 + 0, 0 + 2, 0);
            ivjJPanelFixkostenmethode.add(getHvaVersorgteVarTeil(), constraintsPartnerVarteil);
            constraintsPartnerVarteil.gridx = 4;
            constraintsPartnerVarteil.insets = new Insets(0 + 0, 5 + langOffset, 0 + 2, 0 + 7);
            constraintsPartnerVarteil.anchor = GridBagConstraints.WEST;
            ivjJPanelFixkostenmethode.add(new JLabel("+"), constraintsPartnerVarteil);

            GridBagConstraints constraintsPartnerAufteilungFixkosten = new GridBagConstraints();
            constraintsPartnerAufteilungFixkosten.gridx = 5;
            constraintsPartnerAufteilungFixkosten.gridy = 7;
            constraintsPartnerAufteilungFixkosten.insets = new Insets(0 + 0, 0 + 0, 0 + 2, 0);
            ivjJPanelFixkostenmethode.add(getPartnerFixkostenProz(),
                    constraintsPartnerAufteilungFixkosten);

            constraintsPartnerAufteilungFixkosten.gridx = 6;
            constraintsPartnerAufteilungFixkosten.insets = new Insets(0 + 0, 0 + 0, 0 + 2, 0 + 28);
            ivjJPanelFixkostenmethode.add(new JLabel("%"), constraintsPartnerAufteilungFixkosten);

            constraintsPartnerAufteilungFixkosten.gridx = 7;
            constraintsPartnerAufteilungFixkosten.insets = new Insets(0 + 0, -14, 0 + 2, 0 + 0);
            ivjJPanelFixkostenmethode.add(getPartnerFixkosten(),
                    constraintsPartnerAufteilungFixkosten);

            // The Aufteilung check box sits in row 3 next to the fixkosten amount, reaching into
            // the columns it governs.
            GridBagConstraints constraintsAufteilungButton = new GridBagConstraints();
            constraintsAufteilungButton.gridx = 7;
            constraintsAufteilungButton.gridy = 3;
            constraintsAufteilungButton.anchor = GridBagConstraints.WEST;
            constraintsAufteilungButton.gridwidth = 3;
            constraintsAufteilungButton.insets = new Insets(0, -18, 2, 0);
            ivjJPanelFixkostenmethode.add(getAufteilungCheckBox(), constraintsAufteilungButton);

            constraintsPartnerAufteilungFixkosten.gridx = 8;
            constraintsPartnerAufteilungFixkosten.insets = new Insets(0 + 0, 7 + 4,
                    0 + 2, 6);
            ivjJPanelFixkostenmethode.add(new JLabel("="),
                    constraintsPartnerAufteilungFixkosten);
            constraintsPartnerAufteilungFixkosten.gridx = 9;
            constraintsPartnerAufteilungFixkosten.insets = new Insets(0 + 0,
                    -14, 0 + 2, 0 + 0);
            ivjJPanelFixkostenmethode.add(getPartnerUnterhaltsbedarf(),
                    constraintsPartnerAufteilungFixkosten);
            constraintsPartnerAufteilungFixkosten.gridx = 10;
            constraintsPartnerAufteilungFixkosten.insets = new Insets(0 + 0, -5,
                    0 + 2, 17);
            ivjJPanelFixkostenmethode.add(new JLabel("-"),
                    constraintsPartnerAufteilungFixkosten);

            GridBagConstraints constraintsPartnerAnrechnungErwerb = new GridBagConstraints();
            constraintsPartnerAnrechnungErwerb.gridx = 13;
            constraintsPartnerAnrechnungErwerb.gridy = 7;
            constraintsPartnerAnrechnungErwerb.insets = new Insets(0 + 0, 0 + 0, 0 + 2, 0);
            ivjJPanelFixkostenmethode.add(getPartnerAnrechnungErwerb(),
                    constraintsPartnerAnrechnungErwerb);

            // The anteilmaessig check box sits in row 1 above the deduction column, next to the
            // partner income line.
            GridBagConstraints constraintsAnteilCheckBox = new GridBagConstraints();
            constraintsAnteilCheckBox.gridx = 13;
            constraintsAnteilCheckBox.gridy = 1;
            constraintsAnteilCheckBox.gridwidth = 3;
            constraintsAnteilCheckBox.anchor = GridBagConstraints.WEST;
            constraintsAnteilCheckBox.insets = new Insets(-5, -14, 0, 0);
            ivjJPanelFixkostenmethode.add(getAnteilmaessigCheckBox(), constraintsAnteilCheckBox);

            constraintsPartnerAnrechnungErwerb.gridx = 14;
            constraintsPartnerAnrechnungErwerb.insets = new Insets(0 + 0, 0 + 10,
                    0 + 2, 0 + 11);
            ivjJPanelFixkostenmethode.add(new JLabel(" "),
                    constraintsPartnerAnrechnungErwerb);
            GridBagConstraints constraintsPartnerAusfallTotal = new GridBagConstraints();
            constraintsPartnerAusfallTotal.gridx = 15;
            constraintsPartnerAusfallTotal.gridy = 7;
            constraintsPartnerAusfallTotal.insets = new Insets(0 + 0, 0 + 0, 0 + 2, 0);
            ivjJPanelFixkostenmethode.add(getPartnerAusfallTotal(), constraintsPartnerAusfallTotal);
            GridBagConstraints constraintsPartnerAusfallTotalproz = new GridBagConstraints();
            constraintsPartnerAusfallTotalproz.gridx = 16;
            constraintsPartnerAusfallTotalproz.gridy = 7;
            constraintsPartnerAusfallTotalproz.insets = new Insets(0 + 0, 0 + 24, 0 + 2, 0);
            ivjJPanelFixkostenmethode.add(getPartnerAusfallTotalProz(),
                    constraintsPartnerAusfallTotalproz);
            constraintsPartnerAusfallTotalproz.gridx = 17;
            constraintsPartnerAusfallTotalproz.insets = new Insets(0 + 0, 0 + 4, 0 + 2, 0 + 4);
            ivjJPanelFixkostenmethode.add(new JLabel("%"), constraintsPartnerAusfallTotalproz);
            GridBagConstraints constraintsJTextPaneKommentar11321 = new GridBagConstraints();
            constraintsJTextPaneKommentar11321.gridx = 0;
            constraintsJTextPaneKommentar11321.gridy = 7;
            constraintsJTextPaneKommentar11321.anchor = GridBagConstraints.WEST;
            constraintsJTextPaneKommentar11321
                    .insets = new Insets(0 + 0, 8, 0 + 2, 0 + 4);
            ivjJPanelFixkostenmethode.add(getQuotePartnerLabel(),
                    constraintsJTextPaneKommentar11321);

            // The share labels in column 4 of rows 0–2 show each income's percent of the sum,
            // updated in updateTotals.
            GridBagConstraints versorgerEinkommenPercentLabelConstraints = new GridBagConstraints();
            versorgerEinkommenPercentLabelConstraints.gridx = 4;
            versorgerEinkommenPercentLabelConstraints.gridy = 0;
            versorgerEinkommenPercentLabelConstraints.gridwidth = 2;
            versorgerEinkommenPercentLabelConstraints.anchor = GridBagConstraints.EAST;
            versorgerEinkommenPercentLabelConstraints.insets = new Insets(0 + 2, 0 + 0, 0 + 0, 0 + 20);
            ivjJPanelFixkostenmethode.add(getVersorgerEinkommenPercentLabel(),
                    versorgerEinkommenPercentLabelConstraints);

            GridBagConstraints partnerEinkommenPercentLabelConstraints = new GridBagConstraints();
            partnerEinkommenPercentLabelConstraints.gridx = 4;
            partnerEinkommenPercentLabelConstraints.gridy = 1;
            partnerEinkommenPercentLabelConstraints.gridwidth = 2;
            partnerEinkommenPercentLabelConstraints.anchor = GridBagConstraints.EAST;
            partnerEinkommenPercentLabelConstraints.insets = new Insets(0 + 2, 0 + 0, 0 + 0, 0 + 20);
            ivjJPanelFixkostenmethode.add(getPartnerEinkommenPercentLabel(),
                    partnerEinkommenPercentLabelConstraints);

            GridBagConstraints totalEinkommenPercentLabelConstraints = new GridBagConstraints();
            totalEinkommenPercentLabelConstraints.gridx = 4;
            totalEinkommenPercentLabelConstraints.gridy = 2;
            totalEinkommenPercentLabelConstraints.gridwidth = 2;
            totalEinkommenPercentLabelConstraints.anchor = GridBagConstraints.EAST;
            totalEinkommenPercentLabelConstraints.insets = new Insets(0 + 2, 0 + 0, 0 + 0, 0 + 20);
            ivjJPanelFixkostenmethode.add(getTotalEinkommenPercentLabel(),
                    totalEinkommenPercentLabelConstraints);

            // Horizontal line from the partner income row across to the deduction column, with a
            // vertical arrow in column 12 going down over rows 1 to 5.
            GridBagConstraints constraintsJLabel1 = new GridBagConstraints();
            constraintsJLabel1.gridx = 6;
            constraintsJLabel1.gridy = 1;
            constraintsJLabel1.gridwidth = 7;
            constraintsJLabel1.fill = GridBagConstraints.HORIZONTAL;
            constraintsJLabel1.anchor = GridBagConstraints.NORTH;
            constraintsJLabel1.insets = new Insets(8 + 1, -15, 0, 18);
            ivjJPanelFixkostenmethode.add(getEinkommenPartnerHorizontalLine(), constraintsJLabel1);

            GridBagConstraints constraintsJLabel4 = new GridBagConstraints();
            constraintsJLabel4.gridx = 4;
            constraintsJLabel4.gridy = 3;
            constraintsJLabel4.gridwidth = 2;
            constraintsJLabel4.fill = GridBagConstraints.HORIZONTAL;
            constraintsJLabel4.insets = new Insets(0, 3 + MARGIN_OFFSET, 0, -16);
            ivjJPanelFixkostenmethode.add(getFixkostenHorizontalLine(), constraintsJLabel4);

            GridBagConstraints constraintsJLine = new GridBagConstraints();
            constraintsJLine.gridx = 6;
            constraintsJLine.gridy = 3;
            constraintsJLine.gridheight = 3;
            constraintsJLine.fill = GridBagConstraints.VERTICAL;
            constraintsJLine.anchor = GridBagConstraints.EAST;
            constraintsJLine.insets = new Insets(10 + 3, 0, 15 + 3, 17 + 2);
            ivjJPanelFixkostenmethode.add(getFixkostenVerticalArrow(), constraintsJLine);

            GridBagConstraints constraintsJLine1 = new GridBagConstraints();
            constraintsJLine1.gridx = 12;
            constraintsJLine1.gridy = 1;
            constraintsJLine1.gridheight = 5;
            constraintsJLine1.fill = GridBagConstraints.VERTICAL;
            constraintsJLine1.anchor = GridBagConstraints.EAST;
            constraintsJLine1.insets = new Insets(8 + 1, 0, 15 + 3, 13 + 2);
            ivjJPanelFixkostenmethode.add(getEinkommenPartnerVerticalArrow(), constraintsJLine1);
        }
        return ivjJPanelFixkostenmethode;
    }

    /**
     * Toggling applies the check box's effect to the fixkosten percents first and then refreshes
     * the suggestion icon, so the icon compares against the new values.
     */
    private JCheckBox getAufteilungCheckBox() {
        if (aufteilungCheckBox == null) {
            aufteilungCheckBox = new JCheckBox(
                    InputMessages.getString("BestimmungVAErwerb.aufteilung"));
            aufteilungCheckBox.addActionListener(e -> {
                handleAufteilungCheckBoxAction();
                updateFixkostenVorschlagButtonIcon();
            });
        }
        return aufteilungCheckBox;
    }

    /**
     * Opens AufteilungVariableKostenDialog. Only when it returns with OK are the default variable
     * percents applied, the help id refreshed and the icon updated.
     */
    private JButton getVariableKostenVorschlagButton() {
        if (variableKostenVorschlagButton == null) {
            variableKostenVorschlagButton = new JButton(
                    LeonardoMessages.getString("BestimmungVAErwerb.vorschlag"));
            variableKostenVorschlagButton.addActionListener(e -> {
                AufteilungVariableKostenDialog aufteilungVariableKostenDialog = new AufteilungVariableKostenDialog(
                        BestimmungVARenten.this);
                aufteilungVariableKostenDialog.setVisible(true);
                if (aufteilungVariableKostenDialog.isOkClicked()) {
                    if (wizardContextMenuCreator != null) {
                        IFHelp.setHelpIDString(wizardContextMenuCreator.getTablesMenuItem(),
                                getHelpId());
                    }
                    setDefaultVarPercents();
                    updateVariableKostenVorschlagButtonIcon();
                }
            });

            // The preferred width gets the icon width plus 7 px on top, so the button keeps room
            // for the icon that updateIcon adds or removes.
            Dimension dim = variableKostenVorschlagButton.getPreferredSize();
            variableKostenVorschlagButton
                    .setPreferredSize(new Dimension(dim.width + Images.VI_ICON.getIconWidth() + 7,
                            dim.height));
        }
        return variableKostenVorschlagButton;
    }

    /**
     * Same flow for fixkosten. The dialog gets the current gleichmaessigeVerteilung, and on OK the
     * user's choice is kept before the defaults for that choice are applied.
     */
    private JButton getFixkostenVorschlagButton() {
        if (fixkostenVorschlagButton == null) {
            fixkostenVorschlagButton = new JButton(
                    LeonardoMessages.getString("BestimmungVAErwerb.vorschlag"));
            fixkostenVorschlagButton.addActionListener(e -> {
                AufteilungFixkostenDialog aufteilungFixkostenDialog = new AufteilungFixkostenDialog(
                        BestimmungVARenten.this, gleichmaessigeVerteilung);
                aufteilungFixkostenDialog.setVisible(true);
                if (aufteilungFixkostenDialog.isOkClicked()) {
                    gleichmaessigeVerteilung = aufteilungFixkostenDialog
                            .isGleichmaessigeVerteilung();
                    if (wizardContextMenuCreator != null) {
                        IFHelp.setHelpIDString(wizardContextMenuCreator.getTablesMenuItem(),
                                getHelpId());
                    }
                    setDefaultAufteilungFixkostenPercents();
                    updateFixkostenVorschlagButtonIcon();
                }
            });
            Dimension dim = fixkostenVorschlagButton.getPreferredSize();
            fixkostenVorschlagButton
                    .setPreferredSize(new Dimension(dim.width + Images.VI_ICON.getIconWidth() + 7,
                            dim.height));
        }
        return fixkostenVorschlagButton;
    }

    /**
     * Toggling reapplies the deduction percents of all person rows.
     */
    private JCheckBox getAnteilmaessigCheckBox() {
        if (anteilmaessigCheckBox == null) {
            anteilmaessigCheckBox = new JCheckBox(
                    InputMessages.getString("BestimmungVAErwerb.anteilmaessing"));
            anteilmaessigCheckBox.addActionListener(e -> handleAnteilmaessigCheckBoxAction());
        }
        return anteilmaessigCheckBox;
    }

    /**
     * Selected: each person's deduction percent is the partner's share of the income sum. Not
     * selected: 0 for every person, so no person has a deduction.
     */
    private void handleAnteilmaessigCheckBoxAction() {
        if (getAnteilmaessigCheckBox().isSelected())
            updateAnteilmaessigPersonsAnrechnungProzField();
        else
            updatePersonsAnrechnungProzField();
    }

    /**
     * Selected: the fixkosten percent fields become editable, the suggestion button follows the
     * 0-to-6-persons rule, and the default split is applied at once, replacing entered person
     * percents. Not selected: the fields are locked and the partner gets 100 % and each person 0
     * %, which still passes the exactly-100 check.
     */
    private void handleAufteilungCheckBoxAction() {
        if (getAufteilungCheckBox().isSelected()) {
            int numOfChildren = fQuotenmethodenModel.getRowCount() - 1;
            getFixkostenVorschlagButton().setEnabled(numOfChildren < 7 && numOfChildren >= 0);
            enableDisableFixkostenPercentFields(true);
            forceGleichmaessigAufteilung();
        } else {
            getFixkostenVorschlagButton().setEnabled(false);
            enableDisableFixkostenPercentFields(false);
            setDefaultFixkostenPercents();
        }
    }

    /**
     * Builds AufteilungFixkostenDialog without showing it, only to read its
     * gleichmaessigeVerteilung value, then applies the matching defaults and disposes it.
     */
    private void forceGleichmaessigAufteilung() {
        AufteilungFixkostenDialog aufteilungFixkostenDialog = new AufteilungFixkostenDialog(this,
                gleichmaessigeVerteilung);
        gleichmaessigeVerteilung = aufteilungFixkostenDialog.isGleichmaessigeVerteilung();
        if (wizardContextMenuCreator != null) {
            IFHelp.setHelpIDString(wizardContextMenuCreator.getTablesMenuItem(), getHelpId());
        }
        setDefaultAufteilungFixkostenPercents();
        updateFixkostenVorschlagButtonIcon();
        aufteilungFixkostenDialog.dispose();
    }

    /**
     * Covers the partner's fixkosten percent and each person row's fixkosten percent.
     */
    private void enableDisableFixkostenPercentFields(boolean enable) {
        getPartnerFixkostenProz().setEnabled(enable);
        for (PersonFieldsInfo info : personFieldsInfoVec) {
            info.fixkostenProzField.setEnabled(enable);
        }
    }

    private JLabel getPartnerEinkommenPercentLabel() {
        if (partnerEinkommenPercentLabel == null) {
            // Initial texts. updateTotals replaces them with the computed shares, or with empty
            // text when the sum is missing or 0.
            partnerEinkommenPercentLabel = new JLabel("99.99 %", SwingConstants.RIGHT);
        }
        return partnerEinkommenPercentLabel;
    }

    private JLabel getVersorgerEinkommenPercentLabel() {
        if (versorgerEinkommenPercentLabel == null) {
            versorgerEinkommenPercentLabel = new JLabel("99.99 %", SwingConstants.RIGHT);
        }
        return versorgerEinkommenPercentLabel;
    }

    private JLabel getTotalEinkommenPercentLabel() {
        if (totalEinkommenPercentLabel == null) {
            totalEinkommenPercentLabel = new JLabel("100.00 %", SwingConstants.RIGHT);
        }
        return totalEinkommenPercentLabel;
    }

    /**
     * Returns the JPanelTable
     *
     * @return Panel containing the table
     */
    private JPanel getJPanelTable() {
        // A card layout holding one card: the scrolled fixkosten panel. The scroll pane is kept at
        // most the screen height minus 50 px tall.
        if (ivjJPanelTable == null) {
            ivjJPanelTable = new JPanel();
            Dimension screenSize = Toolkit.getDefaultToolkit().getScreenSize();
            ivjJPanelTable.setName("JPanelTable");
            ivjJPanelTable.setLayout(new CardLayout());
            JScrollPane sp = new JScrollPane(getJPanelFixkostenmethode());
            sp.setBorder(null);
            ivjJPanelTable.add(sp, getJPanelFixkostenmethode().getName());
            // Person rows are added straight into ivjJPanelFixkostenmethode, which exists by now
            // because the line above built it.
            addPersonalQuotas();
            Dimension dim = sp.getPreferredSize();
            if (dim.height > screenSize.height - 50) {
                sp.setPreferredSize(new Dimension(dim.width, screenSize.height - 50));
            }
        }
        return ivjJPanelTable;
    }

    /**
     * GUI-less version of addPersonalQuotas, used when initialize runs without an owner. It
     * creates the same nine fields per person, registers them and fills them from the same
     * attribute keys, but lays nothing out.
     */
    private void addPersonalQuotasNoGui() {
        int count = fQuotenmethodenModel.getRowCount();
        for (int i = 0; i < count; i++) {
            NamedPerson namedPerson = ((NamedPerson) fQuotenmethodenModel.getPerson(i));
            // The partner is compared with each model row and skipped, exactly as in
            // addPersonalQuotas, so both versions produce the same list order.
            if (!namedPerson.equals(partner)) {
                FloatField varProzField = new FloatField(false);
                IntegerField varQuoteField = new IntegerField(false);
                FloatField fixkostenProzField = new FloatField(false);
                IntegerField fixkostenQuoteField = new IntegerField(false);
                IntegerField unterhaltsbedarfField = new IntegerField(false);
                FloatField anrechnungProzField = new FloatField(false);
                IntegerField anrechnungQuoteField = new IntegerField(false);
                IntegerField quoteField = new IntegerField(false);
                FloatField quoteProzField = new FloatField(false);
                PersonFieldsInfo info = new PersonFieldsInfo(namedPerson, varProzField,
                        varQuoteField, fixkostenProzField, fixkostenQuoteField, unterhaltsbedarfField,
                        anrechnungProzField, anrechnungQuoteField, quoteField, quoteProzField);
                personFieldsInfoVec.add(info);
                // Key prefixes end in "Var" for the variable part, or carry FIXKOSTEN or
                // ANRECHNUNG, followed by the person name; handleOK writes these keys back.
                varProzField.setValue(fPeriod.getAttribute(
                        "hva-renten-versorgausfalltotalprozVar" + namedPerson.getName()));
                varQuoteField.setValue(fPeriod.getAttribute(
                        "hva-renten-versorgausfalltotalVar" + namedPerson.getName()));
                fixkostenProzField.setValue(fPeriod.getAttribute(
                        "hva-renten-versorgausfalltotalproz" + FIXKOSTEN + namedPerson.getName()));
                fixkostenQuoteField.setValue(fPeriod
                        .getAttribute("hva-renten-versorgausfalltotal" + FIXKOSTEN + namedPerson.getName()));
                anrechnungProzField.setValue(fPeriod.getAttribute(
                        "hva-renten-versorgausfalltotalproz" + ANRECHNUNG + namedPerson.getName()));
                anrechnungQuoteField.setValue(fPeriod.getAttribute(
                        "hva-renten-versorgausfalltotal" + ANRECHNUNG + namedPerson.getName()));
                quoteField.setValue(fPeriod
                        .getAttribute("hva-renten-versorgausfalltotal" + namedPerson.getName()));
                quoteProzField.setValue(fPeriod.getAttribute(
                        "hva-renten-versorgausfalltotalproz" + namedPerson.getName()));
            }
        }
    }

    /**
     * Adds one grid row per person other than the partner, starting at grid row 12; empty grid
     * rows 8–11 take no height. Each row repeats the partner row's columns and adds a deduction
     * percent in column 11. The rows are registered in personFieldsInfoVec and filled from the
     * period, then come the totals row and the next-period check box.
     */
    private void addPersonalQuotas() {
        int count = fQuotenmethodenModel.getRowCount();
        int gridx;
        String quoteStr = LeonardoMessages.getString("quote");
        int gridy = 12;
        for (int i = 0; i < count; i++) {
            NamedPerson namedPerson = ((NamedPerson) fQuotenmethodenModel.getPerson(i));
            if (namedPerson.equals(partner))
                continue;
            // gridx counts up column by column, so every row lands in the same columns as the
            // headers: label 0, var percent 1, % 2, var amount 3, "+" 4, fixkosten percent 5, % 6,
            // fixkosten amount 7, "=" 8, Unterhaltsbedarf 9, "−" 10, deduction percent 11, % 12,
            // deduction 13, spacer 14, total 15, percent 16, % 17.
            gridx = 0;
            String quoteLabelStr = quoteStr + " " + namedPerson.getAttribute("bezeichnung");
            JLabel quoteLabel = new JLabel(quoteLabelStr);
            GridBagConstraints constraintsLabel = new GridBagConstraints();
            constraintsLabel.gridx = gridx++;
            constraintsLabel.gridy = gridy;
            constraintsLabel.anchor = GridBagConstraints.WEST;
            constraintsLabel.insets = new Insets(0, 8, 2, 0 + 0);
            ivjJPanelFixkostenmethode.add(quoteLabel, constraintsLabel);
            FloatField varProzField = new FloatField(false);
            varProzField.setName("varProz" + namedPerson.getName());
            varProzField.setHorizontalAlignment(SwingConstants.RIGHT);
            varProzField.setColumns(PERCENT_NUMBER_OF_COLUMNS);
            varProzField.addActionListener(this);
            GridBagConstraints constraintsVar = new GridBagConstraints();
            constraintsVar.gridx = gridx++;
            constraintsVar.gridy = gridy;
            constraintsVar.insets = new Insets(0 + 0, 0 + 4, 0 + 2, 0 + 4);
            ivjJPanelFixkostenmethode.add(varProzField, constraintsVar);
            constraintsVar.insets = new Insets(0, 0, 2, 14);
            constraintsVar.gridx = gridx++;
            ivjJPanelFixkostenmethode.add(new JLabel("%"), constraintsVar);
            IntegerField varQuoteField = new IntegerField(false);
            varQuoteField.setName("varQuote" + namedPerson.getName());
            varQuoteField.setHorizontalAlignment(SwingConstants.RIGHT);
            varQuoteField.setColumns(NUMBER_OF_COLUMNS);
            varQuoteField.addActionListener(this);
            constraintsVar.gridx = gridx++;
            constraintsVar.insets = new Insets(0 + 0, 0 + 0, 0 + 2, 0);
            ivjJPanelFixkostenmethode.add(varQuoteField, constraintsVar);
            constraintsVar.gridx = gridx++;
            constraintsVar.insets = new Insets(0 + 0, 5 + langOffset, 0 + 2, 0 + 7);
            constraintsVar.anchor = GridBagConstraints.WEST;
            ivjJPanelFixkostenmethode.add(new JLabel("+"), constraintsVar);
            FloatField fixkostenProzField = new FloatField(false);
            fixkostenProzField.setName("fixkostenProz" + namedPerson.getName());
            fixkostenProzField.setHorizontalAlignment(SwingConstants.RIGHT);
            fixkostenProzField.setColumns(PERCENT_NUMBER_OF_COLUMNS);
            fixkostenProzField.addActionListener(this);
            GridBagConstraints constraintsFixkosten = new GridBagConstraints();
            constraintsFixkosten.gridx = gridx++;
            constraintsFixkosten.gridy = gridy;
            constraintsFixkosten.insets = new Insets(0 + 0, 0 + 4, 0 + 2, 0 + 4);
            ivjJPanelFixkostenmethode.add(fixkostenProzField, constraintsFixkosten);
            constraintsFixkosten.insets = new Insets(0 + 0, 0 + 0, 0 + 2, 0 + 28);
            constraintsFixkosten.gridx = gridx++;
            ivjJPanelFixkostenmethode.add(new JLabel("%"), constraintsFixkosten);
            IntegerField fixkostenQuoteField = new IntegerField(false);
            fixkostenQuoteField.setName("fixkostenQuote" + namedPerson.getName());
            fixkostenQuoteField.setHorizontalAlignment(SwingConstants.RIGHT);
            fixkostenQuoteField.setColumns(NUMBER_OF_COLUMNS);
            fixkostenQuoteField.addActionListener(this);
            fixkostenQuoteField.setEditable(false);
            fixkostenQuoteField.setBackground(LeoColors.RESULTFIELD_COLOR);
            constraintsFixkosten.gridx = gridx++;
            constraintsFixkosten.insets = new Insets(0 + 0, -14, 0 + 2, 0 + 0);
            ivjJPanelFixkostenmethode.add(fixkostenQuoteField, constraintsFixkosten);
            constraintsFixkosten.gridx = gridx++;
            constraintsFixkosten.insets = new Insets(0 + 0, 7 + 4, 0 + 2, 6);
            ivjJPanelFixkostenmethode.add(new JLabel("="), constraintsFixkosten);

            IntegerField unterhaltsbedarfField = new IntegerField(false);
            unterhaltsbedarfField.setName("unterhaltsbedarf" + namedPerson.getName());
            unterhaltsbedarfField.setHorizontalAlignment(SwingConstants.RIGHT);
            unterhaltsbedarfField.setColumns(NUMBER_OF_COLUMNS);
            unterhaltsbedarfField.addActionListener(this);
            unterhaltsbedarfField.setEditable(false);
            unterhaltsbedarfField.setBackground(LeoColors.RESULTFIELD_COLOR);
            constraintsFixkosten.gridx = gridx++;
            constraintsFixkosten.insets = new Insets(0 + 0, -14, 0 + 2, 0 + 0);
            ivjJPanelFixkostenmethode.add(unterhaltsbedarfField, constraintsFixkosten);

            constraintsFixkosten.gridx = gridx++;
            constraintsFixkosten.insets = new Insets(0 + 0, -5, 0 + 2, 17);
            ivjJPanelFixkostenmethode.add(new JLabel("-"), constraintsFixkosten);

            FloatField anrechnungProzField = new FloatField(false);
            anrechnungProzField.setName("anrechnungProz" + namedPerson.getName());
            anrechnungProzField.setHorizontalAlignment(SwingConstants.RIGHT);
            anrechnungProzField.setColumns(PERCENT_NUMBER_OF_COLUMNS);
            anrechnungProzField.addActionListener(this);
            anrechnungProzField.setEditable(false);
            anrechnungProzField.setBackground(LeoColors.RESULTFIELD_COLOR);
            GridBagConstraints constraintsAnrechnung = new GridBagConstraints();
            constraintsAnrechnung.gridx = gridx++;
            constraintsAnrechnung.gridy = gridy;
            constraintsAnrechnung.insets = new Insets(0 + 0, -2, 0 + 2, 0 + 4);
            ivjJPanelFixkostenmethode.add(anrechnungProzField, constraintsAnrechnung);
            constraintsAnrechnung.insets = new Insets(0, 0, 2, 14);
            constraintsAnrechnung.gridx = gridx++;
            ivjJPanelFixkostenmethode.add(new JLabel("%"), constraintsAnrechnung);
            IntegerField anrechnungQuoteField = new IntegerField(false);
            anrechnungQuoteField.setName("anrechnungQuote" + namedPerson.getName());
            anrechnungQuoteField.setHorizontalAlignment(SwingConstants.RIGHT);
            anrechnungQuoteField.setColumns(NUMBER_OF_COLUMNS);
            anrechnungQuoteField.addActionListener(this);
            anrechnungQuoteField.setEditable(false);
            anrechnungQuoteField.setBackground(LeoColors.RESULTFIELD_COLOR);
            constraintsAnrechnung.gridx = gridx++;
            constraintsAnrechnung.insets = new Insets(0 + 0, 0 + 0, 0 + 2, 0);
            ivjJPanelFixkostenmethode.add(anrechnungQuoteField, constraintsAnrechnung);
            constraintsAnrechnung.gridx = gridx++;
            constraintsAnrechnung.insets = new Insets(0 + 0, 0 + 10, 0 + 2, 0 + 11);
            ivjJPanelFixkostenmethode.add(new JLabel(" "), constraintsAnrechnung);

            IntegerField quoteField = new IntegerField(false);
            quoteField.setName("quote" + namedPerson.getName());
            quoteField.setHorizontalAlignment(SwingConstants.RIGHT);
            quoteField.setColumns(NUMBER_OF_COLUMNS);
            quoteField.setEditable(false);
            quoteField.setBackground(LeoColors.RESULTFIELD_COLOR);
            quoteField.addActionListener(this);
            GridBagConstraints quoteConstraints = new GridBagConstraints();
            quoteConstraints.gridx = gridx++;
            quoteConstraints.gridy = gridy;
            quoteConstraints.insets = new Insets(0 + 0, 0 + 0, 0 + 2, 0);
            ivjJPanelFixkostenmethode.add(quoteField, quoteConstraints);
            FloatField quoteProzField = new FloatField(false);
            quoteProzField.setName("quoteProz" + namedPerson.getName());
            quoteProzField.setHorizontalAlignment(SwingConstants.RIGHT);
            quoteProzField.setColumns(PERCENT_NUMBER_OF_COLUMNS);
            quoteProzField.addActionListener(this);
            quoteProzField.setEditable(false);
            quoteProzField.setBackground(LeoColors.RESULTFIELD_COLOR);
            GridBagConstraints constraintsProz = new GridBagConstraints();
            constraintsProz.gridx = gridx++;
            constraintsProz.gridy = gridy;
            constraintsProz.insets = new Insets(0 + 0, 0 + 24, 0 + 2, 0);
            ivjJPanelFixkostenmethode.add(quoteProzField, constraintsProz);
            constraintsProz.gridx = gridx++;
            constraintsProz.insets = new Insets(0 + 0, 0 + 4, 0 + 2, 0 + 4);
            ivjJPanelFixkostenmethode.add(new JLabel("%"), constraintsProz);
            gridy++;

            // Setting the old data
            quoteField.setValue(
                    fPeriod.getAttribute("hva-renten-versorgausfalltotal" + namedPerson.getName()));
            quoteProzField.setValue(fPeriod
                    .getAttribute("hva-renten-versorgausfalltotalproz" + namedPerson.getName()));
            // The row is registered before its breakdown fields are filled. PersonFieldsInfo
            // attaches the icon listeners to its var and fixkosten fields.
            PersonFieldsInfo info = new PersonFieldsInfo(namedPerson, varProzField, varQuoteField,
                    fixkostenProzField, fixkostenQuoteField, unterhaltsbedarfField,
                    anrechnungProzField, anrechnungQuoteField, quoteField, quoteProzField);
            personFieldsInfoVec.add(info);
            // Setting the new breakdown data
            varQuoteField.setValue(
                    fPeriod.getAttribute("hva-renten-versorgausfalltotalVar" + namedPerson.getName()));
            varProzField.setValue(fPeriod.getAttribute(
                    "hva-renten-versorgausfalltotalprozVar" + namedPerson.getName()));
            fixkostenQuoteField.setValue(fPeriod
                    .getAttribute("hva-renten-versorgausfalltotal" + FIXKOSTEN + namedPerson.getName()));
            fixkostenProzField.setValue(fPeriod.getAttribute(
                    "hva-renten-versorgausfalltotalproz" + FIXKOSTEN + namedPerson.getName()));
            anrechnungQuoteField.setValue(fPeriod.getAttribute(
                    "hva-renten-versorgausfalltotal" + ANRECHNUNG + namedPerson.getName()));
            anrechnungProzField.setValue(fPeriod.getAttribute(
                    "hva-renten-versorgausfalltotalproz" + ANRECHNUNG + namedPerson.getName()));
        }
        // The totals row takes the grid row after the last person, and the check box the row after
        // that. With no persons these are rows 12 and 13.
        addTotalFields(gridy);
        addNextPeriodCheckBox(gridy + 1);
    }

    /**
     * Spans columns 6 to 17 and is anchored right, under the quota columns.
     */
    private void addNextPeriodCheckBox(int gridy) {
        GridBagConstraints checkBoxConstraints = new GridBagConstraints();
        checkBoxConstraints.gridx = 6;
        checkBoxConstraints.gridy = gridy;
        checkBoxConstraints.insets = new Insets(0 + 0,
                -14, 0 + 2, 0 + 0);
        checkBoxConstraints.gridwidth = 12;
        checkBoxConstraints.anchor = GridBagConstraints.EAST;
        ivjJPanelFixkostenmethode.add(getNextPeriodCheckBox(), checkBoxConstraints);
    }

    private JCheckBox getNextPeriodCheckBox() {
        if (nextPeriodCheckBox == null) {
            nextPeriodCheckBox = new JCheckBox(
                    LeonardoMessages.getString("BestimmungVAErwerb.followingPeriodsCheckBox"));
        }
        return nextPeriodCheckBox;
    }

    /**
     * The label is in column 0; the total and its percent use columns 15 to 17, like the quota
     * columns of the rows above.
     */
    private void addTotalFields(int gridy) {
        JLabel totalLabel = new JLabel(LeonardoMessages.getString("versorgungsquoteTotalLabel"));
        GridBagConstraints constraintsLabel = new GridBagConstraints();
        constraintsLabel.gridx = 0;
        constraintsLabel.gridy = gridy;
        constraintsLabel.anchor = GridBagConstraints.WEST;
        constraintsLabel.insets = new Insets(0 + 0, 8, 0 + 2, 0 + 0);
        ivjJPanelFixkostenmethode.add(totalLabel, constraintsLabel);
        GridBagConstraints constraintsTotalField = new GridBagConstraints();
        constraintsTotalField.gridx = 15;
        constraintsTotalField.gridy = gridy;
        constraintsTotalField.insets = new Insets(0 + 0, 0 + 0, 0 + 2, 0);
        ivjJPanelFixkostenmethode.add(getHvaVersorgausfallTotal(), constraintsTotalField);
        GridBagConstraints constraintsProz = new GridBagConstraints();
        constraintsProz.gridx = 16;
        constraintsProz.gridy = gridy;
        constraintsProz.insets = new Insets(0 + 0, 0 + 24, 0 + 2, 0);
        ivjJPanelFixkostenmethode.add(getHvaVersorgAusfallTotalProz(), constraintsProz);
        constraintsProz.gridx = 17;
        constraintsProz.insets = new Insets(0 + 0, 0 + 4, 0 + 2, 0 + 4);
        ivjJPanelFixkostenmethode.add(new JLabel("%"), constraintsProz);
    }

    private JLabel getJRadioButtonFixkostenmethode() {
        if (ivjJRadioButtonFixkostenmethode == null) {
            ivjJRadioButtonFixkostenmethode = new JLabel();
            ivjJRadioButtonFixkostenmethode.setName("JRadioButtonFixkostenmethode");
            ivjJRadioButtonFixkostenmethode
                    .setText("<html><b>" + LeonardoMessages.getString("Fixkostenmethode") + "</b></html>");
        }
        return ivjJRadioButtonFixkostenmethode;
    }

    /**
     * harmedSex 0 picks the male text; any other code picks the female text.
     */
    private JLabel getErwerbseinkommenVersorgerLabel() {
        if (erwerbseinkommenVersorgerLabel == null) {
            erwerbseinkommenVersorgerLabel = new JLabel();
            erwerbseinkommenVersorgerLabel.setName("JTextPaneKommentar111");
            erwerbseinkommenVersorgerLabel.setText(LeonardoMessages
                    .getString(harmedSex == 0 ? "renten.title1.male" : "renten.title1.female"));
        }
        return erwerbseinkommenVersorgerLabel;
    }

    /**
     * partnerSex 2 (no birthdate) gets the unknown-sex text, 0 the male text and any other value
     * the female text; getQuotePartnerLabel chooses the same way.
     */
    private JLabel getErwerbseinkommenPartnerLabel() {
        if (erwerbseinkommenPartnerLabel == null) {
            erwerbseinkommenPartnerLabel = new JLabel();
            erwerbseinkommenPartnerLabel.setName("JTextPaneKommentar112");

            if (partnerSex == 2)
                erwerbseinkommenPartnerLabel
                        .setText(LeonardoMessages.getString("renten.title2.unknownSex"));
            else
                erwerbseinkommenPartnerLabel.setText(LeonardoMessages
                        .getString(partnerSex == 0 ? "renten.title2.male" : "renten.title2.female"));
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
            aufteilungVariableKostenLabel
                    .setText(LeonardoMessages.getString("labelAufteilungVariableKosten"));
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

    private JLabel getAnrechnungEinkommenLabel() {
        if (anrechnungEinkommenLabel == null) {
            anrechnungEinkommenLabel = new JLabel();
            anrechnungEinkommenLabel.setName("labelAnrechnungEinkommen");
            anrechnungEinkommenLabel
                    .setText(LeonardoMessages.getString("labelAnrechnungEinkommen"));
        }
        return anrechnungEinkommenLabel;
    }

    private JLabel getVersorgungsquoteLabel() {
        if (versorgungsquoteLabel == null) {
            versorgungsquoteLabel = new JLabel();
            versorgungsquoteLabel.setName("versorgungsquoteLabel");
            versorgungsquoteLabel.setText(DialogMessages.getString("VersorgungsausfallQuote"));
        }
        return versorgungsquoteLabel;
    }

    private JLabel getQuotePartnerLabel() {
        if (quotePartnerLabel == null) {
            quotePartnerLabel = new JLabel();
            quotePartnerLabel.setName("quotePartner");
            if (partnerSex == 2)
                quotePartnerLabel
                        .setText(LeonardoMessages.getString("quotePartner.unknownSex"));
            else
                quotePartnerLabel.setText(LeonardoMessages
                        .getString(partnerSex == 0 ? "quotePartner.male" : "quotePartner.female"));
        }
        return quotePartnerLabel;
    }

    /**
     * Read-only info text next to the bold method label in the methods panel.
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
     * Holds the bold method label and its info text. disconnectFromModel removes this dialog as
     * its listener.
     */
    private RadioPanel getMethodenPanel() {
        if (ivjMethodenPanel == null) {
            ivjMethodenPanel = new RadioPanel();
            ivjMethodenPanel.setName("MethodenPanel");
            ivjMethodenPanel.setLayout(new GridBagLayout());
            GridBagConstraints constraintsJRadioButtonFixkostenmethode = new GridBagConstraints();
            GridBagConstraints constraintsJTextPaneKommentarFixkosten = null;
            constraintsJRadioButtonFixkostenmethode.gridx = 0;
            constraintsJRadioButtonFixkostenmethode.gridy = 0;
            constraintsJRadioButtonFixkostenmethode.anchor = GridBagConstraints.NORTHWEST;
            ivjMethodenPanel.add(getJRadioButtonFixkostenmethode(),
                    constraintsJRadioButtonFixkostenmethode);
            constraintsJTextPaneKommentarFixkosten = new GridBagConstraints();
            constraintsJTextPaneKommentarFixkosten.gridx = 1;
            constraintsJTextPaneKommentarFixkosten.gridy = 0;
            constraintsJTextPaneKommentarFixkosten.anchor = GridBagConstraints.WEST;
            constraintsJTextPaneKommentarFixkosten.weightx = 1.0;
            constraintsJTextPaneKommentarFixkosten.insets = new Insets(0, 4, 0, 0);
            ivjMethodenPanel.add(getJTextPaneKommentarFixkosten(),
                    constraintsJTextPaneKommentarFixkosten);
        }
        return ivjMethodenPanel;
    }

    /**
     * Returns null when the panel's selected index is 0, otherwise the query model.
     */
    public VersorgungsausfallModel getModel() {
        return getMethodenPanel().getSelectedIndex() == 0
                ? null
                : fQuotenmethodenModel;
    }

    private JPanel getObjectSpaceDialogContentPane() {
        if (ivjObjectSpaceDialogContentPane == null) {
            ivjObjectSpaceDialogContentPane = new JPanel();
            ivjObjectSpaceDialogContentPane.setName("ObjectSpaceDialogContentPane");
            ivjObjectSpaceDialogContentPane.setLayout(new GridBagLayout());

            GridBagConstraints constraintsJPanelTable = new GridBagConstraints();
            constraintsJPanelTable.gridx = 1;
            constraintsJPanelTable.gridy = 2;
            constraintsJPanelTable.fill = GridBagConstraints.HORIZONTAL;
            constraintsJPanelTable.weightx = 1.0;
            constraintsJPanelTable.weighty = 1.0;
            constraintsJPanelTable.insets = new Insets(0 + 0, 0 + 12, 0 + 8, 0 + 12);
            ivjObjectSpaceDialogContentPane.add(getJPanelTable(), constraintsJPanelTable);
        }

        return ivjObjectSpaceDialogContentPane;
    }

    /**
     * Null until handleOK or fetchResultQuota set it.
     */
    public Object getResultQuota() {
        return fResultQuota;
    }

    /**
     * Assembles the GUI.
     * Initializes the connections
     *
     * @param owner
     *            the owner frame
     */
    private void initialize(Frame owner) {
        // With an owner: builds the context menu with its print action, the period dates and
        // options row, the table and the buttons, then packs and centers. Without an owner only
        // the person fields are built, and wizardContextMenuCreator stays null.
        if (owner != null) {
            setDefaultCloseOperation(DISPOSE_ON_CLOSE);
            setResizable(false);
            setModal(true);
            setModalityType(Dialog.ModalityType.DOCUMENT_MODAL);
            setTitle(LeonardoMessages.getString("titleHilfskalkulatorVA"));
            JPanel mainPanel = new JPanel(new BorderLayout());
            mainPanel.setBorder(BorderFactory.createEmptyBorder(6, 0, 0, 0));
            this.wizardContextMenuCreator = new WizardContextMenuCreator(fManager, getRootPane());
            wizardContextMenuCreator.getPopupMenu();
            wizardContextMenuCreator.getPrintMenuItem()
                    .addActionListener(e -> printActivePage());
            IFHelp.setHelpIDString(wizardContextMenuCreator.getTablesMenuItem(), getHelpId());
            JPanel northPanel = new JPanel(new BorderLayout());
            northPanel.add(getPeriodDatesPanel(), BorderLayout.WEST);
            northPanel.add(getFurtherOptionsButton(), BorderLayout.EAST);
            northPanel.setBorder(BorderFactory.createEmptyBorder(0, 0, 0, 5));
            mainPanel.add(northPanel, BorderLayout.NORTH);
            mainPanel.add(getObjectSpaceDialogContentPane(), BorderLayout.CENTER);
            mainPanel.add(getButtonsPanel(), BorderLayout.SOUTH);
            getPeriodDatesPanel().setBorder(BorderFactory.createEmptyBorder(0, 10, 4, 0));
            getPeriodDatesPanel().setFromDate(fPeriod.getFromDate());
            getPeriodDatesPanel().setToDate(fPeriod.getToDate());
            setContentPane(mainPanel);
            // The width is set 10 px above the packed preferred width.
            pack();
            Dimension dim = getPreferredSize();
            setSize(new Dimension(dim.width + 10, dim.height));
            center(getOwnerFrame());
        } else
            addPersonalQuotasNoGui();
    }

    /**
     * The help id follows the gleichmaessigeVerteilung choice. Every place that changes the choice
     * sets the help id again.
     */
    private String getHelpId() {
        return gleichmaessigeVerteilung ? "T22-2019-Gleichmaessig" : "T22-2019-Gewichtet";
    }

    /* print the period dates and the content pane */
    private void printActivePage() {
        // Prints the period dates and the content pane, 900 px wide, with a header and footer
        // taken from a fresh ObjectSpacePanel bound to this manager.
        ArrayList<Component> compsVec = new ArrayList<>();
        compsVec.add(getPeriodDatesPanel());
        compsVec.add(getObjectSpaceDialogContentPane());
        ReportPrinter printer = null;
        String title = getTitle();
        ObjectSpacePanel osp = new ObjectSpacePanel();
        osp.setManager(fManager);
        printer = ObjectSpacePanel.createReportPrinterJob(null);
        printer.setCurrentPage(1);
        PrintReport report = new PrintReport(printer);
        try {
            PrinterObjectContainer header = osp.printHeader(report);
            PrinterObjectContainer footer = osp.printFooter(report);
            Component[] compsToPrint = new Component[compsVec.size()];
            for (int i = 0; i < compsVec.size(); i++)
                compsToPrint[i] = compsVec.get(i);
            PrintHandler ph = new PrintHandler(compsToPrint, title, header, footer,
                    (JFrame) fOwnerFrame);
            ph.setWindowWidth(900);
            ph.setVerticalGap(0);
            ph.print();
        } catch (ReportPrinterException e) {
            LeoAlert.showErrorAlert(getRootPane(), "printfailed", e.getMessage(),
                    null);
            return;
        } finally {
            // The print job is ended in every case, including after a failed print and its alert.
            printer.endJob();
        }
    }

    /**
     * OK and Cancel sit at the right.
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
     * Create the model which will do the query
     */
    private void initializeModel() {
        // The model is created once. The query runs on every call.
        if (fQuotenmethodenModel == null) {
            PanelListColumnModel lColumnModel = new PanelListColumnModel();
            lColumnModel.setColumnMargin(0);

            fQuotenmethodenModel = new VersorgungsausfallModel(lColumnModel, fManager, fPeriod);
        }

        fQuotenmethodenModel.doQuery();
    }

    @Override
    public void processCommand(String command, Object param) {
        // OK closes the dialog only when both percent checks pass. Otherwise isPercentsOk has
        // shown an alert and the dialog stays open.
        if (command.equals("OK")) {
            if (isPercentsOk()) {
                handleOK();
                dispose();
            }
        } else {
            super.processCommand(command, param);
        }
    }

    /**
     * the OK Button was pressed. Do some stuff (set the results, dispose this
     * window etc.) to finish the process of data input.
     */
    private void handleOK() {
        // Writes the inputs and results into fPeriod, pushes chosen settings into later periods,
        // sets the result fields, then recomputes later periods and sub-periods through nested
        // instances.
        if (fPeriod != null) {
            fPeriod.setAttribute("hva-renten-erwversorger", getHvaErwVersorger().getValue());
            fPeriod.setAttribute("hva-renten-erwversorgte", getHvaErwVersorgte().getValue());
            fPeriod.setAttribute("hva-renten-erwversorgte2ov", mOvErwerbVersorgte);
            fPeriod.setAttribute("hva-renten-gesamteinkommen", getHvaGesamteinkommen().getValue());
            fPeriod.setAttribute("hva-renten-fixkosten", getHvaFixKosten().getValue());
            fPeriod.setAttribute("hva-renten-fixkostenproz", getHvaFixkostenProz().getValue());
            fPeriod.setAttribute("hva-renten-vareinkommensteil", getHvaVareinkommensteil().getValue());
            fPeriod.setAttribute("hva-renten-versorgtevarteilproz",
                    getHvaVersorgteVarTeilProz().getValue());
            fPeriod.setAttribute("hva-renten-versorgtevarteil", getHvaVersorgteVarTeil().getValue());
            fPeriod.setAttribute("hva-renten-versorgausfalltotal", getHvaVersorgausfallTotal().getValue());
            Float sum = getHvaVersorgAusfallTotalProz().getValue();
            fPeriod.setAttribute("hva-renten-versorgausfalltotalproz", sum);
            fPeriod.setAttribute("hva-renten-versorgausfalltotalpartner", getPartnerAusfallTotal().getValue());
            // Partner quota as a percent of the harmed income, rounded to two decimals. Example:
            // 3075 / 6000 * 100 = 51.25. A zero quota or zero income gives 0.
            Integer income = getHvaErwVersorger().getValue();
            if (income == null)
                income = 0;
            Integer absValue = getPartnerAusfallTotal().getValue();
            if (absValue == null)
                absValue = 0;

            Float val = (absValue.intValue() != 0 && income.intValue() != 0)
                    ? Float.valueOf((float) ((double) absValue / income * 100)).floatValue()
                    : 0f;
            if (val != null)
                val = Math.round(val * 100f) / 100f;
            fPeriod.setAttribute("rawpersanrechpartner", val);

            fPeriod.setAttribute("hva-renten-versorgausfalltotalprozpartner", getpartnerTotalPerc());
            fPeriod.setAttribute("hva-renten-versorgausfalltotalprozFixkostenpartner",
                    getPartnerFixkostenProz().getValue());
            fPeriod.setAttribute("hva-renten-versorgausfalltotalFixkostenpartner", getPartnerFixkosten().getValue());
            // Keys are a prefix followed by the person's name. addPersonalQuotas and
            // addPersonalQuotasNoGui read the same keys back, so a key change must be made in all
            // three places.
            for (PersonFieldsInfo info : personFieldsInfoVec) {
                // Each row stores its total, its rounded percent of income (same formula as the
                // partner's), and its breakdown fields under keys ending in the person name.
                fPeriod.setAttribute("hva-renten-versorgausfalltotal" + info.person.getName(),
                        info.quoteField.getValue());
                income = getHvaErwVersorger().getValue();
                if (income == null)
                    income = 0;
                absValue = info.quoteField.getValue();
                if (absValue == null)
                    absValue = 0;

                val = (absValue.intValue() != 0 && income.intValue() != 0)
                        ? Float.valueOf((float) ((double) absValue / income * 100)).floatValue()
                        : 0f;
                if (val != null)
                    val = Math.round(val * 100f) / 100f;
                fPeriod.setAttribute("rawpersanrech" + info.person.getName(), val);

                fPeriod.setAttribute("hva-renten-versorgausfalltotalproz" + info.person.getName(),
                        info.quoteProzField.getValue());
                fPeriod.setAttribute("hva-renten-versorgausfalltotalprozVar" + info.person.getName(),
                        info.varProzField.getValue());
                fPeriod.setAttribute("hva-renten-versorgausfalltotalVar" + info.person.getName(),
                        info.varQuoteField.getValue());
                fPeriod.setAttribute(
                        "hva-renten-versorgausfalltotalprozFixkosten" + info.person.getName(),
                        info.fixkostenProzField.getValue());
                fPeriod.setAttribute("hva-renten-versorgausfalltotalFixkosten" + info.person.getName(),
                        info.fixkostenQuoteField.getValue());
                fPeriod.setAttribute(
                        "hva-renten-versorgausfalltotalprozAnrechnung" + info.person.getName(),
                        info.anrechnungProzField.getValue());
                fPeriod.setAttribute("hva-renten-versorgausfalltotalAnrechnung" + info.person.getName(),
                        info.anrechnungQuoteField.getValue());
                // These flags are written inside the loop, so they are stored only when at least
                // one person row exists.
                fPeriod.setAttribute("hva-renten-anteilmaessing",
                        getAnteilmaessigCheckBox().isSelected());
                fPeriod.setAttribute("hva-renten-aufteilung", getAufteilungCheckBox().isSelected());
                fPeriod.setAttribute("hva-renten-fixkostenEdited", fixkostenEdited);
            }
            fPeriod.setAttribute("hva-renten-gleichmaessige-verteilung", gleichmaessigeVerteilung);
            fPeriod.setAttribute("hva-renten-selectedmethod", Integer.valueOf(0));
            // The suggestion flags are true only when the current percents equal the defaults
            // exactly. The fixkosten flag also requires Aufteilung.
            forceVariableKostenVorschlag = isVorschlagAufteilungVariableKosten();
            forceFixkostenVorschlag = isVorschlagAufteilungFixkosten()
                    && getAufteilungCheckBox().isSelected();
            fPeriod.setAttribute("hva-renten-force-vorschlag_aufteilung_variable_kosten",
                    forceVariableKostenVorschlag);
            fPeriod.setAttribute("hva-renten-force_vorschlag-aufteilung-fixkosten",
                    forceFixkostenVorschlag);
            fPeriod.setAttribute("hva-renten-nextPeriodSelected", getNextPeriodCheckBox().isSelected());
            if (getNextPeriodCheckBox().isSelected()) {
                // Walks from this period to the last one, copying settings into each following
                // period and firing its change with "percentstartvalue".
                for (int periodIndex = fPeriod.getTimeline().getPeriodIndex(fPeriod); periodIndex < fPeriod
                        .getTimeline().getPeriodCount() - 1; periodIndex++) {
                    TimelinePeriod nextPeriod = fPeriod.getTimeline().getPeriod(periodIndex + 1);
                    nextPeriod.setAttribute("hva-renten-force-vorschlag_aufteilung_variable_kosten",
                            forceVariableKostenVorschlag);
                    nextPeriod.setAttribute("hva-renten-force_vorschlag-aufteilung-fixkosten",
                            forceFixkostenVorschlag);
                    nextPeriod.setAttribute("hva-renten-erwversorgte",
                            getHvaErwVersorgte().getValue());
                    nextPeriod.setAttribute("hva-renten-fixkostenEdited", fixkostenEdited);
                    nextPeriod.setAttribute("hva-renten-fixkosten",
                            fPeriod.getAttribute("hva-renten-fixkosten"));
                    nextPeriod.setAttribute("hva-renten-fixkostenproz",
                            fPeriod.getAttribute("hva-renten-fixkostenproz"));
                    nextPeriod.setAttribute("hva-renten-anteilmaessing",
                            getAnteilmaessigCheckBox().isSelected());
                    nextPeriod.setAttribute("hva-renten-gleichmaessige-verteilung",
                            gleichmaessigeVerteilung);
                    nextPeriod.setAttribute("hva-renten-aufteilung", getAufteilungCheckBox().isSelected());
                    nextPeriod.firePeriodChanged("percentstartvalue");
                }
            }
        }
        // fResult gets the total amount and fResultQuota the displayed total percent.
        fOK = true;
        fResult = getHvaVersorgausfallTotal().getValue();
        fResultQuota = getHvaVersorgAusfallTotalProz().getValue();
        // Every later period is recomputed by launchDialogForAllNextPeriods with the settings
        // copied above.
        if (getNextPeriodCheckBox().isSelected()) {
            launchDialogForAllNextPeriods();
        }
        // fPeriod must be a PersonalPeriod. Sub-periods are recomputed only when its raw period
        // has a non-null, non-zero average percent.
        TimelinePeriod rawPeriod = ((PersonalPeriod) fPeriod).getRawPeriod();
        if (rawPeriod != null && rawPeriod.getAveragePercent() != null
                && rawPeriod.getAveragePercent().floatValue() != 0f)
            launchDialogForAllSubPeriods();
    }

    /**
     * Returns null when the person has no row, for example the partner.
     */
    public Float getPersonVersorgausfallTotalProz(NamedPerson namedPerson) {
        for (PersonFieldsInfo info : personFieldsInfoVec) {
            if (info.person.equals(namedPerson)) {
                return info.quoteProzField.getValue();
            }
        }
        return null;
    }

    public Integer getVersorgteVarteil() {
        return getHvaVersorgteVarTeil().getValue();
    }

    public Integer getFixkosten() {
        return getHvaFixKosten().getValue();
    }

    public Integer getErwversorger() {
        return getHvaErwVersorger().getValue();
    }

    /**
     * Replaces fResultQuota with realTotalPerc, the unrounded total / income percent, and returns
     * it.
     */
    public Float fetchResultQuota() {
        fResultQuota = realTotalPerc;
        return (Float) fResultQuota;
    }

    public Float getPartnerPerc() {
        return getPartnerAusfallTotalProz().getValue();
    }

    /**
     * Set default values
     */
    public void updateDefaultIncome(Number income) {
        if (getHvaErwVersorger().getValue() == null)
            getHvaErwVersorger().setValue(income);

        if (getHvaQuoterwversorger().getValue() == null)
            getHvaQuoterwversorger().setValue(income);

        updateGesamteinkommen();

        if (getHvaVareinkommensteil().getValue() == null) {
            Number gesamtEinkommen = getHvaGesamteinkommen().getValue();

            Number fixkosten = getHvaFixKosten().getValue();

            // varteil = gesamteinkommen - fixkosten
            getHvaVareinkommensteil().setValue((Object) MathUtils.subtractNumbers(gesamtEinkommen, fixkosten));
        }
    }

    /**
     * Update the fixkosten field from the fixkosten percentage and the
     * "Gesamteinkommen" field
     */
    public void updateFixkosten() {
        // Amount = percent of the income sum: 25 % of 8000 gives 2000. Null on either side clears
        // it.
        Number lFixkostenproz = getHvaFixkostenProz().getValue();

        Number lGesamteinkommen = getHvaGesamteinkommen().getValue();

        if (lFixkostenproz != null && lGesamteinkommen != null) {
            getHvaFixKosten().setValue(
                    Float.valueOf((float) (lFixkostenproz.floatValue() * lGesamteinkommen.floatValue() / 100.0)));
        } else {
            getHvaFixKosten().setValue((Number) null);
        }
    }

    /**
     * update the fixkosten field of harmed's partner
     */
    private void updatePartnerFixkosten() {
        // Partner fixkosten amount = partner percent of the fixkosten total: 80 % of 2000 gives
        // 1600. Null on either side clears it.
        Float partnerFixkostenPercent = getPartnerFixkostenProz().getValue();
        Integer fixkosten = getFixkosten();
        Number value = null;
        if (partnerFixkostenPercent != null && fixkosten != null) {
            value = (double) fixkosten * partnerFixkostenPercent / 100;
        }
        getPartnerFixkosten().setValue(value);
    }

    /**
     * Percent = 100 * fixkosten / sum: 2000 of 8000 gives 25. A zero or null sum clears it instead
     * of dividing.
     */
    public void updateFixkostenproz() {
        Number lFixkosten = getHvaFixKosten().getValue();

        Number lGesamteinkommen = getHvaGesamteinkommen().getValue();

        if (lFixkosten != null && lGesamteinkommen != null && lGesamteinkommen.floatValue() != 0f) {
            getHvaFixkostenProz().setValue(
                    Float.valueOf((float) (100.0 * lFixkosten.floatValue() / lGesamteinkommen.floatValue())));
        } else {
            getHvaFixkostenProz().setValue((Number) null);
        }
    }

    /**
     * Set up the connections and load the stored values
     */
    @Override
    public void updateFromPrefs() {
        // Attaches this dialog as listener to the main input fields, loads the stored values,
        // restores the check boxes and flags with their defaults, then recomputes the sum, the
        // deductions, the fixkosten split and the totals.
        super.updateFromPrefs();
        getJButtonCancel().addActionListener(fController);
        getJButtonOK().addActionListener(fController);
        getHvaErwVersorger().addActionListener(this);
        getHvaErwVersorgte().addActionListener(this);
        getHvaFixKosten().addActionListener(this);
        getHvaFixkostenProz().addActionListener(this);
        getHvaVersorgteVarTeilProz().addActionListener(this);
        getHvaVersorgteVarTeil().addActionListener(this);
        getHvaQuoterwversorger().addActionListener(this);
        if (fPeriod != null) {
            getHvaErwVersorger().setValue(fPeriod.getAttribute("hva-renten-erwversorger"));
            getHvaGesamteinkommen().setValue(fPeriod.getAttribute("hva-renten-gesamteinkommen"));
            getHvaFixKosten().setValue(fPeriod.getAttribute("hva-renten-fixkosten"));
            getHvaFixkostenProz().setValue(fPeriod.getAttribute("hva-renten-fixkostenproz"));
            getHvaVareinkommensteil().setValue(fPeriod.getAttribute("hva-renten-vareinkommensteil"));
            getHvaVersorgteVarTeilProz().setValue(fPeriod.getAttribute("hva-renten-versorgtevarteilproz"));
            getHvaVersorgteVarTeil().setValue(fPeriod.getAttribute("hva-renten-versorgtevarteil"));
            getPartnerAusfallTotal().setValue(fPeriod.getAttribute("hva-renten-versorgausfalltotalpartner"));
            getPartnerAusfallTotalProz().setValue(fPeriod.getAttribute("hva-renten-versorgausfalltotalprozpartner"));
            getPartnerFixkostenProz()
                    .setValue(fPeriod.getAttribute("hva-renten-versorgausfalltotalprozFixkostenpartner"));
            getPartnerFixkosten().setValue(fPeriod.getAttribute("hva-renten-versorgausfalltotalFixkostenpartner"));
            getHvaErwVersorgte().setValue(fPeriod.getAttribute("hva-renten-erwversorgte"));
            getHvaVersorgausfallTotal().setValue(fPeriod.getAttribute("hva-renten-versorgausfalltotal"));
            getHvaVersorgAusfallTotalProz().setValue(fPeriod.getAttribute("hva-renten-versorgausfalltotalproz"));
            // anteilmaessig and Aufteilung default to selected when no attribute is stored. Both
            // are forced off and disabled when there are no person rows.
            Boolean anteilmaessigAttr = (Boolean) fPeriod.getAttribute("hva-renten-anteilmaessing");
            if (anteilmaessigAttr == null) {
                anteilmaessigAttr = true;
            }
            if (personFieldsInfoVec.isEmpty()) {
                anteilmaessigAttr = false;
                getAnteilmaessigCheckBox().setEnabled(false);
            }
            Boolean aufteilungAttr = (Boolean) fPeriod.getAttribute("hva-renten-aufteilung");
            if (aufteilungAttr == null)
                aufteilungAttr = true;
            if (personFieldsInfoVec.isEmpty()) {
                aufteilungAttr = false;
            }
            // No stored value counts as true.
            Boolean gleichmaessigeVerteilungAttr = (Boolean) fPeriod
                    .getAttribute("hva-renten-gleichmaessige-verteilung");
            gleichmaessigeVerteilung = gleichmaessigeVerteilungAttr == null
                    || gleichmaessigeVerteilungAttr;
            if (wizardContextMenuCreator != null) {
                IFHelp.setHelpIDString(wizardContextMenuCreator.getTablesMenuItem(), getHelpId());
            }
            getAufteilungCheckBox().setSelected(aufteilungAttr);
            if (personFieldsInfoVec.isEmpty())
                getAufteilungCheckBox().setEnabled(false);
            Boolean fixkostenEditedAttr = (Boolean) fPeriod.getAttribute("hva-renten-fixkostenEdited");
            fixkostenEdited = fixkostenEditedAttr != null && fixkostenEditedAttr;
            getAnteilmaessigCheckBox().setSelected(anteilmaessigAttr);
            Boolean nextPeriodSelected = (Boolean) fPeriod.getAttribute("hva-renten-nextPeriodSelected");
            // On the last period of the timeline the next-period option is unchecked and disabled,
            // since no period follows.
            if (fPeriod.getTimeline() != null) {
                int periodIndex = fPeriod.getTimeline().getPeriodIndex(fPeriod);
                if (periodIndex == fPeriod.getTimeline().getPeriodCount() - 1) {
                    nextPeriodSelected = false;
                    getNextPeriodCheckBox().setEnabled(false);
                }
            }
            getNextPeriodCheckBox().setSelected(nextPeriodSelected != null && nextPeriodSelected);
            // Restores the unrounded total percent, so getVersorgAusfallTotalProz has a value
            // before any recomputation.
            realTotalPerc = (Float) fPeriod.getAttribute("hva-renten-versorgausfalltotalproz");
            mOvErwerbVersorgte = fPeriod.getAttribute("hva-renten-erwversorgte2ov");
            // for proper initialization of percentages, we are forcing reacting on values
            Boolean obj = (Boolean) fPeriod
                    .getAttribute("hva-renten-force-vorschlag_aufteilung_variable_kosten");
            forceVariableKostenVorschlag = obj != null && obj;
            obj = (Boolean) fPeriod.getAttribute("hva-renten-force_vorschlag-aufteilung-fixkosten");
            forceFixkostenVorschlag = obj != null && obj;
            updateGesamteinkommen();
            handleAnteilmaessigCheckBoxAction();
            // With no fixkosten percent entered at all, the partner gets 100 % and each person 0 %
            // before handleAufteilungCheckBoxAction runs.
            if (isAllFixkostenPercentsNull())
                setDefaultFixkostenPercents();
            handleAufteilungCheckBoxAction();
            updatePartnerAnrechnungEinkommen();
            updateTotals();
        }
    }

    /**
     * True only when the partner's and every person's variable percent are null. A single entry,
     * even 0, makes it false.
     */
    private boolean isAllVarPercentsNull() {
        Float partnerVarPercent = getHvaVersorgteVarTeilProz().getValue();
        if (partnerVarPercent != null)
            return false;
        for (PersonFieldsInfo info : personFieldsInfoVec) {
            Float personVarPercent = info.varProzField.getValue();
            if (personVarPercent != null)
                return false;
        }
        return true;
    }

    /**
     * The same test for the fixkosten percents.
     */
    private boolean isAllFixkostenPercentsNull() {
        Float partnerFixkostenPercent = getPartnerFixkostenProz().getValue();
        if (partnerFixkostenPercent != null)
            return false;
        for (PersonFieldsInfo info : personFieldsInfoVec) {
            Float personFixkostenProz = info.fixkostenProzField.getValue();
            if (personFixkostenProz != null)
                return false;
        }
        return true;
    }

    /**
     * Income sum = harmed income + partner income: 6000 + 2000 = 8000.
     */
    public void updateGesamteinkommen() {
        Number lErwversorger = getHvaErwVersorger().getValue();
        Number lErwversorgte = getHvaErwVersorgte().getValue();
        getHvaGesamteinkommen().setValue((Object) MathUtils.addNumber(lErwversorger, lErwversorgte));
    }

    /**
     * Total = partner total + each row's quota, with null and negative results becoming 0.
     * Example: 3075 + 1425 = 4500. The percents are then refreshed from the new total.
     */
    public void updateTotal() {
        Number total = getPartnerTotal();
        for (PersonFieldsInfo info : personFieldsInfoVec) {
            total = MathUtils.addNumber(total, info.quoteField.getValue());
        }
        if (total == null)
            total = 0;
        if (total.intValue() < 0)
            total = 0;
        getHvaVersorgausfallTotal().setValue(total);
        updateTotalPerc();
        updateTotalPercents();
    }

    /**
     * Partner percent first, then each person row's share.
     */
    private void updateTotalPercents() {
        updatePartnerTotalPerc();
        for (PersonFieldsInfo info : personFieldsInfoVec) {
            updatePersonTotalPercent(info);
        }
    }

    /**
     * Row percent = row quota / total * unrounded total percent: 1425 / 4500 * 75 = 23.75. A zero
     * or null total gives 0.
     */
    private void updatePersonTotalPercent(PersonFieldsInfo info) {
        Number total = getVersorgAusfallTotal();
        Number personTotal = info.quoteField.getValue();
        if (personTotal == null)
            personTotal = 0;
        Number totalPercent = getVersorgAusfallTotalProz();
        if (totalPercent == null)
            totalPercent = 0;
        Number val = 0;
        if (total != null && total.doubleValue() != 0)
            val = (personTotal.doubleValue() / total.doubleValue()) * totalPercent.doubleValue();
        info.quoteProzField.setValue(val);
    }

    private void updatePartnerTotal() {
        Number lVersorgtevarteil = getHvaVersorgteVarTeil().getValue();
        Number partnerFixkostenVal = getPartnerFixkosten().getValue();
        Number partnerAnrechnung = getPartnerAnrechnungErwerb().getValue();
        // Partner total = variable amount + fixkosten amount − deduction: 3000 + 1600 − 1525 =
        // 3075.
        Number val = MathUtils.addNumber(lVersorgtevarteil, partnerFixkostenVal);
        val = MathUtils.subtractNumbers(val, partnerAnrechnung);
        // the sum of partner total and persons total must be the total.
        // Thus, if the partner total is less than zero, we must set it 0,
        // as we don't divide between a positive and negative value.
        if (val != null && val.intValue() < 0)
            val = 0;
        getPartnerAusfallTotal().setValue(val);
    }

    /**
     * realTotalPerc = 100 * total / harmed income: 4500 of 6000 gives 75. The displayed percent is
     * the sum of the partner and row percents (51.25 + 23.75 = 75). Zero or null income clears the
     * display and sets realTotalPerc to 0.
     */
    public void updateTotalPerc() {
        Number total = getHvaVersorgausfallTotal().getValue();
        if (total == null)
            total = 0;
        Number lErwversorger = getHvaErwVersorger().getValue();
        if (lErwversorger != null && lErwversorger.doubleValue() != 0) {
            realTotalPerc = (float) ((100 * total.doubleValue()) / lErwversorger.doubleValue());

            Float sum = getpartnerTotalPerc();
            if (sum == null)
                sum = 0f;
            for (PersonFieldsInfo info : personFieldsInfoVec) {
                Float val = info.quoteProzField.getValue();
                sum += (val != null ? val.floatValue() : 0f);
            }
            getHvaVersorgAusfallTotalProz().setValue(sum);
        } else {
            getHvaVersorgAusfallTotalProz().setValue((Number) null);
            realTotalPerc = 0f;
        }
    }

    /**
     * 3075 / 6000 * 100 = 51.25. A zero quota or zero income gives 0.
     */
    private void updatePartnerTotalPerc() {
        Integer income = getHvaErwVersorger().getValue();
        if (income == null)
            income = 0;
        Integer absValue = getPartnerAusfallTotal().getValue();
        if (absValue == null)
            absValue = 0;

        Float val = (absValue.intValue() != 0 && income.intValue() != 0)
                ? Float.valueOf((float) ((double) absValue / income * 100)).floatValue()
                : 0f;
        getPartnerAusfallTotalProz().setValue(val);
    }

    /**
     * The order matters: the partner and person quotas must be current before the total, and
     * updateTotalPerc runs again after updatePartnerTotalPerc so the displayed sum uses the
     * refreshed row percents. The cap comes last, on the finished total.
     */
    public void updateTotals() {
        updatePartnerUnterhaltsbedarf();
        updatePartnerEinkommenPercentLabel();
        updateVersorgerEinkommenPercentLabel();
        updateTotalEinkommenPercentLabel();
        updatePartnerTotal();
        updatePersonsTotal();
        updateTotal();
        updatePartnerTotalPerc();
        updateTotalPerc();
        ensureVersorgerEinkommenNotExceeded();
    }

    // scales the person quotas down when the total exceeds the versorgerEinkommen
    private void ensureVersorgerEinkommenNotExceeded() {
        Integer total = getHvaVersorgausfallTotal().getValue();
        Integer versorger = getHvaErwVersorger().getValue();
        // Example: harmed income 6000 and a total of 7500 with one person at 3000 give that person
        // 6000 * 3000 / 7500 = 2400, or 40 %. The total becomes 6000, and the partner's values are
        // left as they are.
        if (total != null && versorger != null && total > versorger) {
            ArrayList<Integer> origPersonsQuotas = getPersonsQuotas();
            getHvaVersorgausfallTotal().setValue(versorger);
            int i = 0;
            for (PersonFieldsInfo info : personFieldsInfoVec) {
                info.quoteField.setValue(Integer.valueOf((int) ((long) versorger * origPersonsQuotas.get(i) / total)));
                info.quoteProzField.setValue(Float.valueOf((float) ((float) ((long) versorger * origPersonsQuotas.get(i))
                        / total / versorger.floatValue() * 100.0)));
                i++;
            }
            updateTotalPerc();
        }
    }

    /**
     * Snapshot of the row quotas, taken before any of them is rescaled, with null read as 0.
     */
    private ArrayList<Integer> getPersonsQuotas() {
        ArrayList<Integer> quotas = new ArrayList<Integer>();
        for (PersonFieldsInfo info : personFieldsInfoVec) {
            Integer val = info.quoteField.getValue();
            if (val == null)
                val = 0;
            quotas.add(val);
        }
        return quotas;
    }

    /**
     * Recomputes each row's quota from its current parts.
     */
    private void updatePersonsTotal() {
        for (PersonFieldsInfo info : personFieldsInfoVec) {
            updatePersonTotalQuote(info);
        }
    }

    /**
     * Example: 2000 of 8000 gives 25 % for every row. A missing or zero sum gives null, which the
     * deduction step then reads as 0.
     */
    private void updateAnteilmaessigPersonsAnrechnungProzField() {
        Double partnerEinkommenProz = null;
        Number lGesamteinkommen = getHvaGesamteinkommen().getValue();
        Number lErwversorgte = getHvaErwVersorgte().getValue();
        if (lGesamteinkommen != null && lErwversorgte != null && lGesamteinkommen.doubleValue() != 0)
            partnerEinkommenProz = lErwversorgte.doubleValue() / lGesamteinkommen.doubleValue() * 100;
        for (PersonFieldsInfo info : personFieldsInfoVec) {
            info.anrechnungProzField.setValue(partnerEinkommenProz);
            updatePersonAnrechnungEinkommen(info);
        }
    }

    /**
     * Setting 0 removes every person deduction, so the whole partner income counts against the
     * partner.
     */
    private void updatePersonsAnrechnungProzField() {
        for (PersonFieldsInfo info : personFieldsInfoVec) {
            info.anrechnungProzField.setValue(0);
            updatePersonAnrechnungEinkommen(info);
        }
    }

    /**
     * Partner income as a percent of the sum, formatted with IFStringUtils.formatDouble; empty
     * text when either value is missing or the sum is 0.
     */
    private void updatePartnerEinkommenPercentLabel() {
        Number lGesamteinkommen = getHvaGesamteinkommen().getValue();
        Number lErwversorgte = getHvaErwVersorgte().getValue();
        String str = "";
        if (lGesamteinkommen != null && lErwversorgte != null && lGesamteinkommen.doubleValue() != 0) {
            str = IFStringUtils.formatDouble(
                    lErwversorgte.doubleValue() / lGesamteinkommen.doubleValue() * 100) + " %";
        }
        getPartnerEinkommenPercentLabel().setText(str);
    }

    private void updateVersorgerEinkommenPercentLabel() {
        Number lGesamteinkommen = getHvaGesamteinkommen().getValue();
        Number versorgerEinkommen = getHvaErwVersorger().getValue();
        String str = "";
        if (lGesamteinkommen != null && versorgerEinkommen != null
                && lGesamteinkommen.doubleValue() != 0) {
            str = IFStringUtils.formatDouble(
                    versorgerEinkommen.doubleValue() / lGesamteinkommen.doubleValue() * 100)
                    + " %";
        }
        getVersorgerEinkommenPercentLabel().setText(str);
    }

    /**
     * Shows 100.00 % whenever a sum exists, else empty text.
     */
    private void updateTotalEinkommenPercentLabel() {
        Number lGesamteinkommen = getHvaGesamteinkommen().getValue();
        String str = "";
        if (lGesamteinkommen != null) {
            str = "100.00 %";
        }
        getTotalEinkommenPercentLabel().setText(str);
    }

    public Integer getVersorgAusfallTotal() {
        return getHvaVersorgausfallTotal().getValue();
    }

    /**
     * Returns the unrounded realTotalPerc, not the displayed sum of row percents.
     */
    public Float getVersorgAusfallTotalProz() {
        return realTotalPerc;
    }

    /**
     * 8000 − 2000 = 6000. The partner and person variable amounts are then recomputed from it.
     */
    private void updateVareinkommensteil() {
        Number lGesamteinkommen = getHvaGesamteinkommen().getValue();
        Number lFixkosten = getHvaFixKosten().getValue();
        getHvaVareinkommensteil().setValue((Object) MathUtils.subtractNumbers(lGesamteinkommen, lFixkosten));
        updateVarteile();
    }

    /**
     * Recomputes the partner's amount (50 % of 6000 = 3000) and each row that has a variable
     * percent. Rows without one keep their amount.
     */
    private void updateVarteile() {
        Number lVareinkommensteil = getHvaVareinkommensteil().getValue();
        Number lVersorgtevarteilproz = getHvaVersorgteVarTeilProz().getValue();
        if (lVareinkommensteil != null && lVersorgtevarteilproz != null) {
            getHvaVersorgteVarTeil().setValue(Float.valueOf(
                    (float) (lVersorgtevarteilproz.floatValue() * lVareinkommensteil.floatValue() / 100.0)));
        } else {
            getHvaVersorgteVarTeil().setValue((Number) null);
        }
        for (PersonFieldsInfo info : personFieldsInfoVec) {
            Float prozVal = info.varProzField.getValue();
            if (prozVal != null) {
                updatePersonQuote(info.varProzField);
                updatePersonQuoteProz(info.varProzField);
            }
        }
    }

    /*
     * Update the "Anteil Versorgung" field after the user entered a different
     * value in the "percent" field
     */
    public void updateVersorgtevarteil() {
        Number lVersorgtevarteilproz = getHvaVersorgteVarTeilProz().getValue();
        Number lVareinkommensteil = getHvaVareinkommensteil().getValue();

        // Example: 50 % of 6000 gives 3000. A null percent or variable part clears the amount.
        if (lVersorgtevarteilproz != null && lVareinkommensteil != null) {
            getHvaVersorgteVarTeil().setValue(Float.valueOf(
                    (float) (lVersorgtevarteilproz.floatValue() * lVareinkommensteil.floatValue() / 100.0)));
        } else {
            getHvaVersorgteVarTeil().setValue((Number) null);
        }
    }

    /*
     * Update the "percent" field after the user entered a different value in the
     * "Anteil Versorgung" field
     */
    public void updateVersorgtevarteilproz() {
        Number lVersorgtevarteil = getHvaVersorgteVarTeil().getValue();
        Number lVareinkommensteil = getHvaVareinkommensteil().getValue();
        // 3000 of 6000 gives 50. A variable part of 0 or null clears the percent instead of
        // dividing.
        if (lVersorgtevarteil != null && lVareinkommensteil != null
                && lVareinkommensteil.floatValue() != 0) {
            getHvaVersorgteVarTeilProz().setValue(Float
                    .valueOf((float) (100.0 * lVersorgtevarteil.floatValue() / lVareinkommensteil.floatValue())));
        } else {
            getHvaVersorgteVarTeilProz().setValue((Number) null);
        }
    }

    public Integer getPartnerTotal() {
        return getPartnerAusfallTotal().getValue();
    }

    public Float getpartnerTotalPerc() {
        return getPartnerAusfallTotalProz().getValue();
    }

    /**
     * Returns the person's variable amount, or null when the person has no row.
     */
    public Number getVersorgAusfallTotalValue(NamedPerson person) {
        for (PersonFieldsInfo info : personFieldsInfoVec) {
            if (info.person.equals(person)) {
                return info.varQuoteField.getValue();
            }
        }
        return null;
    }

    /**
     * True when a total percent is stored in the period and the total field currently holds a
     * value.
     */
    public boolean hasData() {
        Float val1 = (Float) fPeriod.getAttribute("hva-renten-versorgausfalltotalproz");

        Integer val2 = getVersorgAusfallTotal();

        return (val1 != null) && (val2 != null);
    }

    /**
     * Sets the partner's default variable percent, then gives each of the first nine person rows
     * the child default and fires each field so the amounts follow. Rows after the ninth keep
     * their value.
     */
    private void setDefaultVarPercents() {
        Float partnerDefaultVal = getPartnerDefaultVarProz();
        int count = fQuotenmethodenModel.getRowCount();
        int i = 0;
        Float childDefaultVal = AufteilungVariableKostenDialog
                .getChildDefaultVariableKostenProz(count - 1);
        getHvaVersorgteVarTeilProz().setValue(partnerDefaultVal);
        getHvaVersorgteVarTeilProz().fireExternalActionPerformed();
        // var prozentual bis jetzt 9 kinder.
        for (PersonFieldsInfo info : personFieldsInfoVec) {
            if (i < 9) {
                info.varProzField.setValue(childDefaultVal);
                info.varProzField.fireExternalActionPerformed();
            }
            i++;
        }
    }

    /**
     * Like setDefaultVarPercents, but for fixkosten, based on the gleichmaessigeVerteilung choice.
     * Rows after the ninth get 0 instead of keeping their value.
     */
    private void setDefaultAufteilungFixkostenPercents() {
        int count = fQuotenmethodenModel.getRowCount();
        int i = 0;
        Float partnerDefaultVal = AufteilungFixkostenDialog
                .getPartnerDefaultFixkostenProz(count - 1, gleichmaessigeVerteilung);
        Float childDefaultVal = AufteilungFixkostenDialog.getChildDefaultFixkostenProz(count - 1,
                gleichmaessigeVerteilung);
        getPartnerFixkostenProz().setValue(partnerDefaultVal);
        getPartnerFixkostenProz().fireExternalActionPerformed();
        // var prozentual bis jetzt 9 kinder.
        for (PersonFieldsInfo info : personFieldsInfoVec) {
            info.fixkostenProzField.setValue(Float.valueOf(i < 9 ? childDefaultVal : 0f));
            info.fixkostenProzField.fireExternalActionPerformed();
            i++;
        }
    }

    /**
     * The partner carries all fixkosten (100 %) and each person 0 %. Each field is fired so the
     * amounts follow.
     */
    private void setDefaultFixkostenPercents() {
        Float partnerDefaultVal = 100f;
        getPartnerFixkostenProz().setValue(partnerDefaultVal);
        getPartnerFixkostenProz().fireExternalActionPerformed();
        for (PersonFieldsInfo info : personFieldsInfoVec) {
            info.fixkostenProzField.setValue(0);
            info.fixkostenProzField.fireExternalActionPerformed();
        }
    }

    /**
     * The variable percents may add up to 100 or less. The fixkosten percents must add up to
     * exactly 100, compared as a double. If all are null, the sum is null and the check passes.
     */
    private boolean isPercentsOk() {
        Number totalVarProz = getTotalVarPercents();
        if (totalVarProz != null && totalVarProz.doubleValue() > 100) {
            LeoAlert.showErrorAlert(BestimmungVARenten.this, "totalanteilVarGroesser100",
                    null, null, null);
            return false;
        }
        Number totalFixkostenProz = getTotalFixkostenPercents();
        if (totalFixkostenProz != null && totalFixkostenProz.doubleValue() != 100) {
            LeoAlert.showErrorAlert(BestimmungVARenten.this, "totalanteilFixkosten100",
                    null, null, null);
            return false;
        }
        return true;
    }

    /**
     * Column sums of the partner and person rows: variable amounts here, then fixkosten amounts
     * and deductions below.
     */
    public Number getVarteilTotal() {
        Number varteilTotal = getVersorgteVarteil();
        for (PersonFieldsInfo info : personFieldsInfoVec) {
            varteilTotal = MathUtils.addNumber(varteilTotal, info.varQuoteField.getValue());
        }
        return varteilTotal;
    }

    public Number getFixkostenTotal() {
        Number fixkostenTotal = getPartnerFixkosten().getValue();
        for (PersonFieldsInfo info : personFieldsInfoVec) {
            fixkostenTotal = MathUtils.addNumber(fixkostenTotal, info.fixkostenQuoteField.getValue());
        }
        return fixkostenTotal;
    }

    public Number getAnrechnungTotal() {
        Number anrechnungTotal = getPartnerAnrechnungErwerb().getValue();
        for (PersonFieldsInfo info : personFieldsInfoVec) {
            anrechnungTotal = MathUtils.addNumber(anrechnungTotal,
                    info.anrechnungQuoteField.getValue());
        }
        return anrechnungTotal;
    }

    public Float getVersorgteVarProzent() {
        return getHvaVersorgteVarTeilProz().getValue();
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
     * personIndex counts the rows of personFieldsInfoVec. An index outside the list throws
     * IndexOutOfBoundsException.
     */
    public Number getPersonVarProzent(int personIndex) {
        return personFieldsInfoVec.get(personIndex).varProzField.getValue();
    }

    public Number getPersonVarQuote(int personIndex) {
        return personFieldsInfoVec.get(personIndex).varQuoteField.getValue();
    }

    public Number getPersonFixkostenProzent(int personIndex) {
        return personFieldsInfoVec.get(personIndex).fixkostenProzField.getValue();
    }

    public Number getPersonFixkostenQuote(int personIndex) {
        return personFieldsInfoVec.get(personIndex).fixkostenQuoteField.getValue();
    }

    public Number getPersonAnrechnungProzent(int personIndex) {
        return personFieldsInfoVec.get(personIndex).anrechnungProzField.getValue();
    }

    public Number getPersonAnrechnungQuote(int personIndex) {
        return personFieldsInfoVec.get(personIndex).anrechnungQuoteField.getValue();
    }

    public Number getPersonTotalProzent(int personIndex) {
        return personFieldsInfoVec.get(personIndex).quoteProzField.getValue();
    }

    public Number getPersonTotalQuote(int personIndex) {
        return personFieldsInfoVec.get(personIndex).quoteField.getValue();
    }

    /**
     * True only for 0 to 6 persons when the partner's and every person's variable percent equal
     * the defaults exactly (Float.equals). A changed or null field makes it false.
     */
    private boolean isVorschlagAufteilungVariableKosten() {
        int numOfChildren = fQuotenmethodenModel.getRowCount() - 1;
        if (!(numOfChildren < 7 && numOfChildren >= 0)) {
            return false;
        }
        Float partnerDefaultVal = getPartnerDefaultVarProz();
        Float partnerValue = getHvaVersorgteVarTeilProz().getValue();
        if (!partnerDefaultVal.equals(partnerValue)) {
            return false;
        }
        int count = fQuotenmethodenModel.getRowCount();
        Float childDefaultVal = AufteilungVariableKostenDialog
                .getChildDefaultVariableKostenProz(count - 1);
        for (PersonFieldsInfo info : personFieldsInfoVec) {
            Float childValue = info.varProzField.getValue();
            if (!childDefaultVal.equals(childValue)) {
                return false;
            }
        }
        return true;
    }

    /**
     * Same test for the fixkosten percents against the defaults for the current
     * gleichmaessigeVerteilung choice.
     */
    private boolean isVorschlagAufteilungFixkosten() {
        int numOfChildren = fQuotenmethodenModel.getRowCount() - 1;
        if (!(numOfChildren >= 0 && numOfChildren < 7)) {
            return false;
        }
        Float partnerDefaultVal = AufteilungFixkostenDialog
                .getPartnerDefaultFixkostenProz(numOfChildren, gleichmaessigeVerteilung);
        Float partnerValue = getPartnerFixkostenProz().getValue();
        if (!partnerDefaultVal.equals(partnerValue)) {
            return false;
        }
        Float childDefaultVal = AufteilungFixkostenDialog.getChildDefaultFixkostenProz(numOfChildren,
                gleichmaessigeVerteilung);
        for (PersonFieldsInfo info : personFieldsInfoVec) {
            Float childValue = info.fixkostenProzField.getValue();
            if (!childDefaultVal.equals(childValue)) {
                return false;
            }
        }

        return true;
    }

    /**
     * The icon is shown while the column still matches the suggestion and removed otherwise.
     */
    private void updateIcon(boolean showIcon, JButton button) {
        button.setIcon(showIcon ? Images.VI_ICON : null);
    }

    private void updateVariableKostenVorschlagButtonIcon() {
        boolean showIcon = isVorschlagAufteilungVariableKosten();
        updateIcon(showIcon, getVariableKostenVorschlagButton());
    }

    private void updateFixkostenVorschlagButtonIcon() {
        boolean showIcon = isVorschlagAufteilungFixkosten();
        updateIcon(showIcon, getFixkostenVorschlagButton());
    }

    private void updatePersonsUnterhaltsbedarf() {
        for (PersonFieldsInfo info : personFieldsInfoVec) {
            updatePersonUnterhaltsbedarf(info);
        }
    }

    /**
     * Unterhaltsbedarf = variable amount + fixkosten amount: 1500 + 400 = 1900.
     */
    private void updatePersonUnterhaltsbedarf(PersonFieldsInfo info) {
        Number personVarTeil = info.varQuoteField.getValue();
        Number personFixKosten = info.fixkostenQuoteField.getValue();
        Number unterhaltsbedarf = MathUtils.addNumber(personVarTeil, personFixKosten);
        info.unterhaltsbedarfField.setValue(unterhaltsbedarf);
    }

    private JLabel getUnterhaltsbedarfLabel() {
        if (unterhaltsbedarfLabel == null) {
            unterhaltsbedarfLabel = new JLabel();
            unterhaltsbedarfLabel.setName("unterhaltsbedarfLabel");
            unterhaltsbedarfLabel.setText(DialogMessages.getString("Unterhaltsbedarf"));
        }
        return unterhaltsbedarfLabel;
    }

    private IntegerField getPartnerUnterhaltsbedarf() {
        if (partnerUnterhaltsbedarf == null) {
            partnerUnterhaltsbedarf = new IntegerField(false);
            partnerUnterhaltsbedarf.setName("partnerUnterhaltsbedarf");
            partnerUnterhaltsbedarf.setHorizontalAlignment(SwingConstants.RIGHT);
            partnerUnterhaltsbedarf.setColumns(NUMBER_OF_COLUMNS);
            partnerUnterhaltsbedarf.setEditable(false);
            partnerUnterhaltsbedarf.setFocusable(false);
            partnerUnterhaltsbedarf.setBackground(LeoColors.RESULTFIELD_COLOR);
        }
        return partnerUnterhaltsbedarf;
    }

    /**
     * Partner Unterhaltsbedarf = fixkosten amount + variable amount: 1600 + 3000 = 4600.
     */
    private void updatePartnerUnterhaltsbedarf() {
        Number partnerFixkostenVal = getPartnerFixkosten().getValue();
        Number partnerVarteil = getVersorgteVarteil();
        getPartnerUnterhaltsbedarf().setValue((Object) MathUtils.addNumber(partnerFixkostenVal, partnerVarteil));
    }

    /**
     * For each unit of the period, temporarily sets the harmed income to that unit's raw start
     * value and clears the next-period flag. It builds a new instance with that income, stores its
     * quotas under indexed keys, then restores both attributes.
     */
    private void launchDialogForAllSubPeriods() {
        int numOfUnits = (int) fPeriod.getNumberOfUnits();
        for (int i = 0; i < numOfUnits; i++) {
            float startValue = ((PersonalPeriod) fPeriod).getRawStartValue(i);
            Object nextPeriodAttr = fPeriod.getAttribute("hva-renten-nextPeriodSelected");
            Object versorgerIncome = fPeriod.getAttribute("hva-renten-erwversorger");

            fPeriod.setAttribute("hva-renten-nextPeriodSelected", false);
            fPeriod.setAttribute("hva-renten-erwversorger", startValue);
            BestimmungVARenten subPeriodDialog = new BestimmungVARenten(owner, fManager, fPeriod,
                    (Number) fPeriod.getAttribute("hva-renten-erwversorger"));
            subPeriodDialog.storeSubPeriodsQuota(i);

            fPeriod.setAttribute("hva-renten-nextPeriodSelected", nextPeriodAttr);
            fPeriod.setAttribute("hva-renten-erwversorger", versorgerIncome);
            subPeriodDialog.dispose();
        }
    }

    /**
     * Keys end in "-" plus the unit index. Percents are not rounded here, unlike handleOK: 3075 of
     * 6000 gives 51.25. A zero quota or zero income stores null. The total percent stored is
     * realTotalPerc.
     */
    private void storeSubPeriodsQuota(int subPeriodIndex) {
        Integer income = getHvaErwVersorger().getValue();
        if (income == null)
            income = 0;
        Integer absValue = getPartnerAusfallTotal().getValue();
        if (absValue == null)
            absValue = 0;

        Float val = (absValue.intValue() != 0 && income.intValue() != 0)
                ? Float.valueOf((float) ((double) absValue / income * 100))
                : null;

        fPeriod.setAttribute("subrawpersanrechpartner-" + subPeriodIndex,
                income == 0 ? null : val);
        for (PersonFieldsInfo info : personFieldsInfoVec) {
            absValue = info.quoteField.getValue();
            if (absValue == null)
                absValue = 0;

            val = (absValue.intValue() != 0 && income.intValue() != 0)
                    ? Float.valueOf((float) ((double) absValue / income * 100))
                    : null;
            fPeriod.setAttribute("subrawpersanrech" + info.person.getName() + "-" + subPeriodIndex,
                    income == 0 ? null : val);
        }

        fPeriod.setAttribute("subtotalcongruence-" + subPeriodIndex, fetchResultQuota());
    }

    /**
     * For each later period the next-period attribute, which updateFromPrefs reads into the check
     * box, is switched off while a new instance is built with the raw period's start value and run
     * through handleOK. Afterwards the attribute is restored and the result percent is stored as
     * "percentstartvalue".
     */
    private void launchDialogForAllNextPeriods() {
        int periodIndex = fPeriod.getTimeline().getPeriodIndex(fPeriod) + 1;
        for (int i = periodIndex; i < fPeriod.getTimeline().getPeriodCount(); i++) {
            TimelinePeriod nextPeriod = fPeriod.getTimeline().getPeriod(i);
            Object attr = nextPeriod.getAttribute("hva-renten-nextPeriodSelected");
            nextPeriod.setAttribute("hva-renten-nextPeriodSelected", false);
            TimelinePeriod nextRawPeriod = ((PersonalPeriod) nextPeriod).getRawPeriod();
            BestimmungVARenten nextPeriodDialog = new BestimmungVARenten(owner, fManager, nextPeriod,
                    nextRawPeriod.getStartValue());
            nextPeriodDialog.handleOK();
            nextPeriod.setAttribute("hva-renten-nextPeriodSelected", attr);
            nextPeriod.setAttribute("percentstartvalue", nextPeriodDialog.getResultQuota());
            nextPeriodDialog.dispose();
        }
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
            furtherOptionsButton.setToolTipText(LeonardoMessages.getString("tooltip.furtherOptions"));
            furtherOptionsButton.setText("");
            furtherOptionsButton.setHorizontalTextPosition(SwingConstants.CENTER);
            furtherOptionsButton.setVerticalTextPosition(SwingConstants.BOTTOM);
            furtherOptionsButton.setIcon(Images.FURTHER_OPTIONS_ICON);
            furtherOptionsButton.setContentAreaFilled(false);
            furtherOptionsButton.setMargin(new Insets(0, 0, 0, 0));
            furtherOptionsButton.addActionListener(e -> showWeitereOptionenContextMenu());
        }
        return furtherOptionsButton;
    }

    /**
     * Opens the context menu just below the options button. It is reached only through that
     * button, which exists only when initialize built the window.
     */
    private void showWeitereOptionenContextMenu() {
        JPopupMenu popupContextMenu = wizardContextMenuCreator.getPopupMenu();
        popupContextMenu.show(getFurtherOptionsButton(), 0,
                getFurtherOptionsButton().getPreferredSize().height + 5);
    }

    @Override
    public void dispose() {
        // Also disposes the context menu creator when the window built one.
        super.dispose();
        if (wizardContextMenuCreator != null) {
            wizardContextMenuCreator.dispose();
        }
    }

    /**
     * Binds one person to the nine fields of that person's grid row; the update methods find a row
     * by comparing an event source with these fields.
     */
    private class PersonFieldsInfo {
        private NamedPerson person;
        private FloatField varProzField;
        private IntegerField varQuoteField;
        private FloatField fixkostenProzField;
        private IntegerField fixkostenQuoteField;
        private IntegerField unterhaltsbedarfField;
        private FloatField anrechnungProzField;
        private IntegerField anrechnungQuoteField;
        private FloatField quoteProzField;
        private IntegerField quoteField;

        public PersonFieldsInfo(NamedPerson person, FloatField varProzField,
                IntegerField varQuoteField, FloatField fixkostenProzField, IntegerField fixkostenQuoteField,
                IntegerField unterhaltsbedarfField, FloatField anrechnungProzField,
                IntegerField anrechnungQuoteField, IntegerField quoteField,
                FloatField quoteProzField) {
            super();
            this.person = person;
            this.varProzField = varProzField;
            // The var and fixkosten fields get listeners that refresh the suggestion icons, so the
            // icons follow every edit in these columns.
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
