package com.calbetra.leonardo.gui.dialogs;

import com.calbetra.leonardo.gui.messages.DialogMessages;
import com.calbetra.leonardo.gui.messages.MaskNames;
import com.calbetra.leonardo.swing.LeoColors;
import com.calbetra.leonardo.swing.LeoAlert;
import com.calbetra.leonardo.gui.messages.LeonardoMessages;
import ag.leonardo.core.api.utils.MathUtils;
import com.calbetra.leonardo.gui.messages.InputMessages;
import com.calbetra.swing.IFFloatField;
import com.calbetra.swing.IFIntegerField;
import com.calbetra.swing.IFLine;
import com.calbetra.swing.event.InputValueEvent;
import com.calbetra.swing.event.InputValueListener;
import com.calbetra.util.IFStringUtils;
import ifactory.leonardo.gui.PeriodDatesPanel;
import ifactory.leonardo.gui.rentenschaden.BeitragssatzFloatEditor;
import java.util.Map;
import java.util.List;
import java.util.ArrayList;
import ifactory.leonardo.model.NamedVector;
import java.util.Calendar;
import java.awt.event.ActionListener;
import java.awt.event.ActionEvent;
import ifactory.leonardo.model.NamedPerson;
import ifactory.leonardo.model.NamedInteger;
import ifactory.leonardo.model.TimelinePeriod;
import java.awt.event.FocusListener;
import java.awt.event.FocusEvent;
import java.awt.Graphics;
import java.awt.Dimension;
import java.awt.Color;
import javax.swing.ButtonGroup;
import javax.swing.BoxLayout;
import java.util.Locale;
import java.awt.Insets;
import java.awt.GridBagLayout;
import java.awt.GridBagConstraints;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JTextField;
import javax.swing.SwingConstants;

/**
 * Editable overview panel. It implements InputValueListener so it can be registered as the
 * listener for value changes of its own input fields.
 *
 * Overview panel of the ANB calculator. It arranges the contribution rows in a GridBagLayout and
 * listens for value changes on its own input fields.
 *
 * Editable overview of the ANB calculation. It holds the rate, Lohn and amount fields, the BV
 * choice (NACH_BVG / NACH_REGLEMENT / KEINE), the income mode buttons and the follow-up period
 * checkboxes, and hands most calculation and data access to kalkulatorAnb20.
 *
 * hanb_overview panel for the edited version.
 *
 * Fields whose value differs from the calculated default value are
 * painted in a different foreground color.
 */
public class AnbEditableOverviewPanel extends JPanel implements InputValueListener {

  /**
   * HTML fragments of the same shape as the tooltip text the ALV rule methods build inline: the
   * underlined numerator ends with SLASH_U_BR_CENTER and the centered denominator with
   * SLASH_CENTER_SLASH_HTML.
   */
  private static final String SLASH_CENTER_SLASH_HTML = "</center></html>";
  private static final String SLASH_U_BR_CENTER = " </u><br><center>";

  /**
   * Keys of the period attributes that hold overview values. load(), save() and
   * fillOverviewAttributes spell the same key texts out as literals, so a key changed here has to
   * be changed at those places too, or stored values stop being found.
   */
  private static final String ANB_OVERVIEW_UNLIMITED_CHECK_BOX =
      "anb-overviewUnlimitedCheckBox";
  private static final String ANB_OVERVIEW_MIN_VERSICHERTES_EINKOMMEN =
      "anb-overviewMinVersichertesEinkommen";
  /**
   * Unlike the other keys this one starts with hanb-; initialize() reads and save() writes exactly
   * this text, so the prefix has to stay as it is for the employee/independent choice to survive a
   * save and reload.
   */
  private static final String HANB_OVERVIEW_INDEPENDENT = "hanb-overviewIndependent";
  private static final String ANB_OVERVIEW_RISIKOPRAEMIE_LOHN =
      "anb-overviewRisikopraemieLohn";
  private static final String ANB_OVERVIEW_RISIKOPRAEMIE = "anb-overviewRisikopraemie";
  private static final String ANB_OVERVIEW_BERUFSAUSLAGEN = "anb-overviewBerufsauslagen";
  private static final String ANB_OVERVIEW_BERUFSAUSLAGEN_GRAD =
      "anb-overviewBerufsauslagenGrad";
  private static final String ANB_OVERVIEW_UVGF_BETR = "anb-overviewUvgfBetr";
  private static final String ANB_OVERVIEW_NBU_BETR = "anb-overviewNbuBetr";
  private static final String ANB_OVERVIEW_ALV_BETR = "anb-overviewAlvBetr";
  private static final String ANB_OVERVIEW_AHVIVEO_BETR = "anb-overviewAhviveoBetr";
  private static final String ANB_OVERVIEW_ANDERE = "anb-overviewAndere";
  private static final String ANB_OVERVIEW_KTG = "anb-overviewKtg";
  private static final String ANB_OVERVIEW_UVGF = "anb-overviewUvgf";
  private static final String ANB_OVERVIEW_NBU = "anb-overviewNbu";
  private static final String ANB_OVERVIEW_ALV = "anb-overviewAlv";
  private static final String ANB_OVERVIEW_AHV_IV_EO = "anb-overviewAhviveo";
  /**
   * Read from and written to the period's timeline rather than the period itself, by load(),
   * save() and the Reglement radio handler alike, so one rates table serves the whole timeline.
   */
  private static final String ANB_OVERVIEW_NACH_REGLEMENT_BEITRAGSSAETZE =
      "anb-overviewNachReglementBeitragssaetze";
  private static final String ANB_OVERVIEW_MAX_VERSICHERTES_EINKOMMEN =
      "anb-overviewMaxVersichertesEinkommen";
  private static final String ANB_OVERVIEW_KOORDINATIONSABZUG =
      "anb-overviewKoordinationsabzug";
  private static final String ANB_OVERVIEW_EINTRITTSSCHWELLE =
      "anb-overviewEintrittsschwelle";
  private static final String ANB_OVERVIEW_DETAILS_EINKOMMEN =
      "anb-overviewDetailsEinkommen";
  private static final String ANB_OVERVIEW_MASSGEBENDER_LOHN_ANDERE =
      "anb-overviewMassgebenderLohnAndere";
  private static final String ANB_OVERVIEW_MASSGEBENDER_LOHN_KTG =
      "anb-overviewMassgebenderLohnKtg";
  private static final String ANB_OVERVIEW_MASSGEBENDER_LOHN_ALV =
      "anb-overviewMassgebenderLohnAlv";
  private static final String ANB_OVERVIEW_MASSGEBENDER_LOHN_UVGF =
      "anb-overviewMassgebenderLohnUvgf";
  private static final String ANB_OVERVIEW_MASSGEBENDER_LOHN_NBU =
      "anb-overviewMassgebenderLohnNbu";
  private static final String ANB_OVERVIEW_MASSGEBENDER_LOHN_AHV_IV_EO =
      "anb-overviewMassgebenderLohnAhvIvEo";
  /**
   * Holds an Integer equal to KalkulatorANB20.NACH_BVG_SELECTION, NACH_REGLEMENT_SELECTION or
   * KEINE_SELECTION; load() treats a missing value like NACH_BVG_SELECTION and any unknown value
   * like Keine.
   */
  private static final String ANB_OVERVIEW_BV_RADIO_BUTTON_SELECTION =
      "anb-overviewBvRadioButtonSelection";
  private static final String ANB_OVERVIEW_BV_BETR = "anb-overviewBvBetr";
  private static final String ANB_OVERVIEW_BV_LOHN = "anb-overviewBvLohn";
  private static final String ANB_OVERVIEW_BV = "anb-overviewBv";

  /**
   * Owning calculator and only source of the period, the AnbDataRow and SelbstaendigDataRow
   * defaults, the pensioner and death flags, the owner frame and the result update; assigned once
   * in the constructor.
   */
  private KalkulatorANB20 kalkulatorAnb20;

  private JLabel overviewEinkommenLabel;
  /**
   * Read-only base income; load() fills it from the period attribute calcstartvalue. It is not
   * registered with inputValueChanged, and every Lohn default, the Berufsauslagen default and the
   * total percentage are derived from it.
   */
  private IFIntegerField hanbOverviewBrutto;
  private JLabel overviewYearLabel;
  /**
   * Read-only text field written only through updateOverviewYearField; its preferred size follows
   * the AHV Lohn field so both fill column 3 alike.
   */
  private JTextField overviewYearField;
  private JButton restoreOverviewDefaultsButton;
  private IFLine overviewLine1;
  private JLabel overviewBeitragssatzLabel;
  private JLabel overviewMassgebenderLohnLabel;
  private JLabel overviewBetragLabel;
  private JLabel overviewAhvIvEoLabel;
  /**
   * AHV/IV/EO rate in percent; created by getAhvIvEoIFFloatField so it paints in the non-default
   * color whenever it differs from the default rate for the selected employee/independent state.
   */
  private IFFloatField hanbOverviewAhvIvEo;
  private IFIntegerField hanbOverviewMassgebenderLohnAhvIvEo;
  private JLabel overviewAlvLabel;
  private IFIntegerField hanbOverviewNbuBetr;
  private IFIntegerField hanbOverviewAhvIvEoBetr;
  private IFFloatField hanbOverviewAlv;
  private JLabel overviewAlvPercentLabel;
  private IFIntegerField hanbOverviewMassgebenderLohnAlv;
  private IFIntegerField hanbOverviewAlvbetr;
  private JLabel overviewNbuLabel;
  private IFFloatField hanbOverviewNbu;
  private JLabel overviewNbuPercentLabel;
  private IFIntegerField hanbOverviewMassgebenderLohnNbu;
  private JLabel overviewKtgLabel;
  private IFFloatField hanbOverviewKtg;
  private IFIntegerField hanbOverviewMassgebenderLohnKtg;
  private IFIntegerField hanbOverviewKtgBetr;
  private IFFloatField hanbOverviewAndere;
  private IFIntegerField hanbOverviewMassgebenderLohnAndere;
  private IFIntegerField hanbOverviewAndereBetr;
  private JLabel overviewBeruflicheVorsorgeLabel;
  private JRadioButton overviewNachBvgRadioButton;
  private JRadioButton overviewKeineRadioButton;
  private JRadioButton overviewNachReglementRadioButton;
  private IFIntegerField hanbOverviewEintrittsschwelle;
  private IFIntegerField hanbOverviewDetailsEinkommen;
  private IFIntegerField hanbOverviewKoordinationsabzug;
  private IFIntegerField hanbOverviewMinVersichertesEinkommen;
  private IFIntegerField hanbOverviewMaxVersichertesEinkommen;
  private JCheckBox overviewUnlimitedCheckBox;
  private JLabel overviewAltersGutschriftenLabel;
  private JLabel overviewEintrittsschwelleLabel;
  /**
   * Editor of the rates table; both BV mode switches call stopCellEditing on it, when set, before
   * they refill the table model, so an edit in progress is ended before the rows are replaced.
   */
  private BeitragssatzFloatEditor overviewFloatEditor;
  private IFLine overviewLine2;
  private JLabel overviewKoordinationsabzugLabel;
  private JLabel overviewMaxVersichertesEinkommenLabel;
  private JLabel overviewMinVersichertesEinkommenLabel;
  /**
   * Age-band rows with two rate columns; column 2 of rows 0 to 3 feeds
   * getOverviewNachReglementBvPercent. Created by the fill methods or by load(); while it is null
   * the Reglement rate is null too.
   */
  private AnbBeitragssaetzeTableModel overviewBeitragssaetzeTableModel;
  private JLabel overviewBeitragssaetzeLabel;
  private JButton overviewTableButton;
  private JButton overviewDetailsButton;
  private IFFloatField hanbOverviewBv;
  private IFIntegerField hanbOverviewMassgebenderLohnBv;
  private IFIntegerField hanbOverviewBvbetr;
  private IFFloatField hanbOverviewRisikopraemie;
  private IFIntegerField hanbOverviewRisikopraemieBetr;
  private IFIntegerField hanbOverviewTotalbetr;
  private IFIntegerField hanbOverviewBerufsauslagen;
  private IFFloatField hanbOverviewBerufsauslagenGrad;
  private IFIntegerField hanbOverviewTotalAbzuege;
  /**
   * Unrounded total percentage from updateOverviewTotalPerc, limited to 0..100, or null when the
   * Brutto or the total deductions are empty; save() stores it as anb-totalproz and hands it to
   * setResult.
   */
  private Number overviewRealProz;
  private IFFloatField hanbOverviewTotalproz;
  private JLabel overviewBvPercentLabel;
  private JLabel overviewRisikopraemieLabel;
  private IFIntegerField hanbOverviewMassgebenderLohnRisikopraemie;
  private JLabel overviewRisikopraemiePercentLabel;
  /**
   * Last maximum insured value seen in Reglement mode, remembered by the max field's Enter and
   * focus listeners and by load(); doOverviewUnlimitedCheckBoxAction puts it back when the
   * unlimited box is cleared and falls back to the AnbDataRow maximum while it is null.
   */
  private Number overviewMaxKoordinierterLohnNachReglementValue;
  private JLabel overviewTotalBetragLabel;
  private IFLine jOverviewLine;
  private JRadioButton overviewEmployeeRadioButton;
  private JRadioButton overviewIndependentRadioButton;
  private JRadioButton overviewEinkommenModeButton;
  private JRadioButton overviewDifferenzbetragModeButton;
  /**
   * These real Betr values are kept as Number beside the displayed integer Betr fields. Each one
   * is null until set, so read them with a null check.
   *
   * Last amounts typed by the user, per line, recorded in inputValueChanged before the matching
   * percent is recomputed.
   */
  private Number realOverviewAhvIvEoBetr;
  /**
   * Every Betr field's overriding setValue also writes its real field, so besides typed amounts
   * these hold each computed float as set, for example 3180.6 where the integer field shows the
   * amount; save() stores these instead of the displayed values.
   */
  private Number realOverviewAlvBetr;
  private Number realOverviewNbuBetr;
  private Number realOverviewKtgBetr;
  private Number realOverviewAndereBetr;
  private Number realOverviewBvBetr;
  private Number realOverviewRisikopraemieBetr;
  private Number realOverviewBerufsauslagenBetr;
  private JLabel overviewUvgfLabel;
  private IFFloatField hanbOverviewUvgf;
  private JLabel overviewUvgfPercentLabel;
  private IFIntegerField hanbOverviewUvgfBetr;
  private IFIntegerField hanbOverviewMassgebenderLohnUvgf;
  private Number realOverviewUvgfBetr;
  /**
   * Boxed Boolean, so it has a third state, null, until assigned. Unboxing it while null throws a
   * NullPointerException.
   *
   * This is null until initialize(). Afterwards it holds the period attribute or, if that
   * attribute is absent, the calculator's own value.
   *
   * Null until assigned. Both radio listeners ignore clicks while it is null.
   */
  private Boolean isOverviewIndependent;
  /**
   * True only when the system property bigfont is exactly "true"; it selects alternative left
   * insets in initialize() and widens the income label by 10 pixels.
   */
  private boolean bigFont;
  /**
   * Placeholders that borrow the preferred sizes of the table and details buttons and are shown
   * exactly while those buttons are hidden.
   */
  private JLabel dummyOverviewTableButton;
  private JLabel dummyOverviewDetailsButton;
  /**
   * Enabled only while nextPeriodsCheckBox is selected; clearing that box also disables and clears
   * this one.
   */
  private JCheckBox bvPeriodsCheckBox;
  private JCheckBox nextPeriodsCheckBox;
  /**
   * True for the whole of load(); the item listeners of the NachBvg, NachReglement and Keine
   * buttons do nothing while it is set, so load() can select buttons without running the mode
   * setups, and runs doNachBvgAction itself afterwards.
   */
  private boolean loading;

  /**
   * The calculator is stored before initialize() runs because the layout reads the period dates,
   * the death and pensioner flags and the independent flag from it.
   */
  public AnbEditableOverviewPanel(KalkulatorANB20 kalkulatorAnb20) {
    super();
    this.kalkulatorAnb20 = kalkulatorAnb20;

    initialize();
  }


    // Builds the layout of the overview panel: the date panel, the employee and
    // independent radio buttons, the contribution rows with their percentage and
    // wage fields and the total rows; registers this panel as listener on the
    // input fields.
    private void initialize() {
        // A missing bigfont property reads as the empty string and so counts as false; together
        // with french it picks the alternative insets used below.
        bigFont = System.getProperty("bigfont", "").equals("true");
        // Only the language of the default locale is checked; every language other than fr takes
        // the second value of each french ? a : b choice.
        String lang = Locale.getDefault().getLanguage();
        boolean french = "fr".equals(lang);
        // One group for the three BV buttons, so setSelected on one deselects the others and fires
        // ItemEvents on both; their item listeners act only on the button that became selected and
        // only while loading is false.
        ButtonGroup group = new ButtonGroup();
        group.add(getOverviewNachBvgRadioButton());
        group.add(getOverviewNachReglementRadioButton());
        group.add(getOverviewKeineRadioButton());
        // Each registration routes value events of that field to inputValueChanged; disconnect()
        // removes them again. The read-only Brutto field is not among them.
        getHanbOverviewAhvIvEo().addInputValueListener(this);
        getHanbOverviewMassgebenderLohnAhvIvEo().addInputValueListener(
                this);
        getHanbOverviewAhvIvEoBetr().addInputValueListener(this);
        getHanbOverviewAlv().addInputValueListener(this);
        getHanbOverviewMassgebenderLohnAlv().addInputValueListener(this);
        getHanbOverviewAlvBetr().addInputValueListener(this);
        getHanbOverviewNbu().addInputValueListener(this);
        getHanbOverviewMassgebenderLohnNbu().addInputValueListener(this);
        getHanbOverviewNbuBetr().addInputValueListener(this);
        getHanbOverviewUvgf().addInputValueListener(this);
        getHanbOverviewMassgebenderLohnUvgf().addInputValueListener(
                this);
        getHanbOverviewUvgfBetr().addInputValueListener(this);
        getHanbOverviewKtg().addInputValueListener(this);
        getHanbOverviewMassgebenderLohnKtg().addInputValueListener(this);
        getHanbOverviewKtgBetr().addInputValueListener(this);
        getHanbOverviewAndere().addInputValueListener(this);
        getHanbOverviewMassgebenderLohnAndere().addInputValueListener(
                this);
        getHanbOverviewAndereBetr().addInputValueListener(this);
        getHanbOverviewEintrittsschwelle().addInputValueListener(this);
        getHanbOverviewKoordinationsabzug().addInputValueListener(this);
        getHanbOverviewBv().addInputValueListener(this);
        getHanbOverviewMassgebenderLohnBv().addInputValueListener(this);
        getHanbOverviewBvbetr().addInputValueListener(this);
        getHanbOverviewRisikopraemie().addInputValueListener(this);
        getHanbOverviewMassgebenderLohnRisikopraemie()
                .addInputValueListener(this);
        getHanbOverviewRisikopraemieBetr().addInputValueListener(this);
        getHanbOverviewBerufsauslagenGrad().addInputValueListener(this);
        getHanbOverviewBerufsauslagen().addInputValueListener(this);
        Insets insets;
        // Columns: 0 label, 1 rate, 2 percent sign, 3 Lohn, 6 Betr; rows run from 0 for the dates
        // to 33, and rows belonging to left-out sections simply stay empty.
        setLayout(new GridBagLayout());
        GridBagConstraints gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridy = 0;
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridwidth = 3;
        gridBagConstraints.anchor = GridBagConstraints.WEST;
        // The dates panel is filled once from the period's from and to dates and is not kept in a
        // field, so it shows the dates of construction time.
        PeriodDatesPanel overviewDatesPanel = new PeriodDatesPanel();
        overviewDatesPanel.setFromDate(kalkulatorAnb20.getPeriod()
                .getFromDate());
        overviewDatesPanel.setToDate(kalkulatorAnb20.getPeriod().getToDate());
        add(overviewDatesPanel, gridBagConstraints);
        // Year label and year field share column 3, row 6; the label's left inset is -14 only for
        // French with bigFont, otherwise 0.
        GridBagConstraints gridBagConstraintsYear = new GridBagConstraints();
        gridBagConstraintsYear.gridy = 6;
        gridBagConstraintsYear.gridx = 3;
        gridBagConstraintsYear.anchor = GridBagConstraints.WEST;
        int langOffset = french ? -14 : 0;
        gridBagConstraintsYear.insets = new Insets(2, bigFont ? langOffset
                : 0, 2, 9);
        add(getOverviewYearLabel(), gridBagConstraintsYear);
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridy = 6;
        gridBagConstraints.gridx = 3;
        gridBagConstraints.insets = KalkulatorANB20.INSETS_LABELS_RECHTS;
        add(getOverviewYearField(), gridBagConstraints);
        // Separators span all eight columns; rows 1, 5 and 7 always get one, row 3 only together
        // with the mode buttons.
        GridBagConstraints gridLine1 = new GridBagConstraints();
        gridLine1.gridx = 0;
        gridLine1.gridy = 1;
        gridLine1.gridwidth = 8;
        gridLine1.fill = GridBagConstraints.HORIZONTAL;
        gridLine1.insets = new Insets(6, 0, 6, 0);
        add(new IFLine(), gridLine1);
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridy = 2;
        gridBagConstraints.weightx = 0.0D;
        gridBagConstraints.gridwidth = 4;
        gridBagConstraints.gridx = 0;
        gridBagConstraints.weighty = 0.0D;
        gridBagConstraints.anchor = GridBagConstraints.WEST;
        // The Einkommen/Differenzbetrag mode buttons and their separator are added only when
        // isDeath() is false; for a death case rows 2 and 3 stay empty.
        if (!kalkulatorAnb20.isDeath()) {
            add(getOverviewEinkommenModeButton(), gridBagConstraints);
            gridBagConstraints.gridx = 3;
            gridBagConstraints.gridwidth = 5;
            int frenchOffset = french ? 23 : 27;
            insets = new Insets(0, bigFont ? frenchOffset : 40, 0, 0);
            gridBagConstraints.insets = insets;
            add(getOverviewDifferenzbetragModeButton(), gridBagConstraints);
            // Reassigning the local variable does not undo the earlier grouping: each ButtonGroup
            // is kept by the models of its buttons, so the BV buttons stay grouped.
            group = new ButtonGroup();
            group.add(getOverviewEinkommenModeButton());
            group.add(getOverviewDifferenzbetragModeButton());
            GridBagConstraints gridLine2 = new GridBagConstraints();
            gridLine2.gridx = 0;
            gridLine2.gridy = 3;
            gridLine2.gridwidth = 8;
            gridLine2.fill = GridBagConstraints.HORIZONTAL;
            gridLine2.insets = new Insets(6, 0, 6, 0);
            add(new IFLine(), gridLine2);
        }
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridy = 4;
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridwidth = 4;
        gridBagConstraints.weighty = 0.0D;
        gridBagConstraints.anchor = GridBagConstraints.WEST;
        add(getOverviewEmployeeRadioButton(), gridBagConstraints);
        gridBagConstraints.gridx = 3;
        gridBagConstraints.gridwidth = 5;
        langOffset = french ? 23 : 27;
        insets = new Insets(0, bigFont ? langOffset : 40, 0, 0);
        gridBagConstraints.insets = insets;
        add(getOverviewIndependentRadioButton(), gridBagConstraints);
        // The stored attribute takes precedence over the calculator's own flag; it is cast to
        // Boolean, so another type stored under this key throws ClassCastException. From here on
        // isOverviewIndependent is non-null, which enables both radio listeners.
        this.isOverviewIndependent = (Boolean) kalkulatorAnb20.getPeriod()
                .getAttribute("hanb-overviewIndependent");
        if (this.isOverviewIndependent == null) {
            this.isOverviewIndependent = kalkulatorAnb20
                    .isSelbststaendig();
        }
        // Both buttons are set explicitly, overriding the employee default of its getter, so
        // exactly one of them is selected when they are grouped just below.
        getOverviewIndependentRadioButton().setSelected(
                this.isOverviewIndependent.booleanValue());
        getOverviewEmployeeRadioButton().setSelected(
                !this.isOverviewIndependent.booleanValue());
        group = new ButtonGroup();
        group.add(getOverviewEmployeeRadioButton());
        group.add(getOverviewIndependentRadioButton());
        gridLine1 = new GridBagConstraints();
        gridLine1.gridx = 0;
        gridLine1.gridy = 5;
        gridLine1.gridwidth = 8;
        gridLine1.fill = GridBagConstraints.HORIZONTAL;
        gridLine1.insets = new Insets(6, 0, 6, 0);
        add(new IFLine(), gridLine1);
        GridBagConstraints gridBagConstraintsJLabel2 = new GridBagConstraints();
        gridBagConstraintsJLabel2.gridx = 0;
        gridBagConstraintsJLabel2.gridy = 6;
        gridBagConstraintsJLabel2.gridwidth = 1;
        gridBagConstraintsJLabel2.weightx = 1.0D;
        gridBagConstraintsJLabel2.anchor = GridBagConstraints.WEST;
        insets = new Insets(2, 4, 2, 17);
        gridBagConstraintsJLabel2.insets = insets;
        // Row 6 holds the income label and the read-only Brutto in columns 0 and 1 and the restore
        // button in column 6; the label's weightx of 1 gives column 0 the extra width.
        add(getOverviewEinkommenLabel(), gridBagConstraintsJLabel2);
        GridBagConstraints gridBagConstraintsHanbBrutto = new GridBagConstraints();
        gridBagConstraintsHanbBrutto.gridx = 1;
        gridBagConstraintsHanbBrutto.gridy = 6;
        gridBagConstraintsHanbBrutto.insets = KalkulatorANB20.INSETS_INTEGER_FIELDS;
        add(getHanbOverviewBrutto(), gridBagConstraintsHanbBrutto);
        GridBagConstraints restoreDefaultsGridBag = new GridBagConstraints();
        restoreDefaultsGridBag.anchor = GridBagConstraints.WEST;
        langOffset = french ? 8 : 14;
        insets = new Insets(2, 20 + (bigFont ? langOffset : 25), 2, 0);
        restoreDefaultsGridBag.insets = insets;
        restoreDefaultsGridBag.gridx = 6;
        add(getRestoreOverviewDefaultsButton(), restoreDefaultsGridBag);
        GridBagConstraints gridLine1a = new GridBagConstraints();
        gridLine1a.gridx = 0;
        gridLine1a.gridy = 7;
        gridLine1a.gridwidth = 8;
        gridLine1a.fill = GridBagConstraints.HORIZONTAL;
        gridLine1a.insets = new Insets(6, 0, 6, 0);
        add(getOverviewLine1(), gridLine1a);
        // Header row 9: rate over column 1, Lohn over column 3, Betr over column 6. Reusing one
        // constraints object after changing gridx works because GridBagLayout keeps its own copy
        // per added component.
        GridBagConstraints gridBagConstraintsJLabel3a = new GridBagConstraints();
        gridBagConstraintsJLabel3a.gridx = 1;
        gridBagConstraintsJLabel3a.gridy = 9;
        gridBagConstraintsJLabel3a.insets = KalkulatorANB20.INSETS_INTEGER_FIELDS;
        add(getOverviewBeitragssatzLabel(), gridBagConstraintsJLabel3a);
        gridBagConstraintsJLabel3a.gridx = 3;
        gridBagConstraintsJLabel3a.anchor = GridBagConstraints.CENTER;
        gridBagConstraintsJLabel3a.insets = new Insets(0, 0, 0, 0);
        add(getOverviewMassgebenderLohnLabel(), gridBagConstraintsJLabel3a);
        GridBagConstraints gridBagConstraintsJLabel5a = new GridBagConstraints();
        gridBagConstraintsJLabel5a.gridx = 6;
        gridBagConstraintsJLabel5a.gridy = 9;
        insets = french ? new Insets(2, 4, 2, 4)
                : KalkulatorANB20.INSETS_INTEGER_FIELDS;
        gridBagConstraintsJLabel5a.insets = insets;
        add(getOverviewBetragLabel(), gridBagConstraintsJLabel5a);
        GridBagConstraints gridBagConstraintsJLabel3b = new GridBagConstraints();
        gridBagConstraintsJLabel3b.gridx = 0;
        gridBagConstraintsJLabel3b.gridy = 10;
        gridBagConstraintsJLabel3b.anchor = GridBagConstraints.WEST;
        gridBagConstraintsJLabel3b.insets = KalkulatorANB20.INSETS_LABELS_RECHTS;
        add(getOverviewAhvIvEoLabel(), gridBagConstraintsJLabel3b);
        GridBagConstraints gridBagConstraintsHanbAhv = new GridBagConstraints();
        gridBagConstraintsHanbAhv.gridx = 1;
        gridBagConstraintsHanbAhv.gridy = 10;
        gridBagConstraintsHanbAhv.insets = KalkulatorANB20.INSETS_INTEGER_FIELDS;
        add(getHanbOverviewAhvIvEo(), gridBagConstraintsHanbAhv);
        GridBagConstraints gridBagConstraintsJLabel16 = new GridBagConstraints();
        gridBagConstraintsJLabel16.gridx = 2;
        gridBagConstraintsJLabel16.gridy = 10;
        gridBagConstraintsJLabel16.anchor = GridBagConstraints.WEST;
        insets = new Insets(2, 0, 2, 29);
        gridBagConstraintsJLabel16.insets = insets;
        // AHV, KTG, Andere, Berufsauslagen and the total use plain percent labels that are never
        // hidden, while ALV, NBU, UVGF, BV and the risk premium have percent-label fields the
        // showHide methods can hide.
        add(new JLabel("%"), gridBagConstraintsJLabel16);
        GridBagConstraints gridBagConstraintsHanbAhvbetr = new GridBagConstraints();
        gridBagConstraintsHanbAhvbetr.gridx = 3;
        gridBagConstraintsHanbAhvbetr.gridy = 10;
        gridBagConstraintsHanbAhvbetr.insets = KalkulatorANB20.INSETS_LABELS_RECHTS;
        add(getHanbOverviewMassgebenderLohnAhvIvEo(),
                gridBagConstraintsHanbAhvbetr);
        gridBagConstraintsHanbAhvbetr = new GridBagConstraints();
        gridBagConstraintsHanbAhvbetr.gridx = 6;
        gridBagConstraintsHanbAhvbetr.gridy = 10;
        gridBagConstraintsHanbAhvbetr.insets = KalkulatorANB20.INSETS_INTEGER_FIELDS1;
        add(getHanbOverviewAhvIvEoBetr(), gridBagConstraintsHanbAhvbetr);
        gridBagConstraintsHanbAhvbetr.gridx = 7;
        // In a pensioner period the ALV row is not added to the layout; its fields still exist and
        // listen, and showHideOverviewIndependent keeps them invisible.
        if (!kalkulatorAnb20.isRentnerPeriod()) {
            GridBagConstraints gridBagConstraintsJLabel14 = new GridBagConstraints();
            gridBagConstraintsJLabel14.gridx = 0;
            gridBagConstraintsJLabel14.gridy = 13;
            gridBagConstraintsJLabel14.anchor = GridBagConstraints.WEST;
            gridBagConstraintsJLabel14.insets = KalkulatorANB20.INSETS_LABELS_RECHTS;
            add(getOverviewAlvLabel(), gridBagConstraintsJLabel14);
            GridBagConstraints gridBagConstraintsHanbAlv = new GridBagConstraints();
            gridBagConstraintsHanbAlv.gridx = 1;
            gridBagConstraintsHanbAlv.gridy = 13;
            gridBagConstraintsHanbAlv.insets = KalkulatorANB20.INSETS_INTEGER_FIELDS;
            add(getHanbOverviewAlv(), gridBagConstraintsHanbAlv);
            GridBagConstraints gridBagConstraintsJLabel163 = new GridBagConstraints();
            gridBagConstraintsJLabel163.gridx = 2;
            gridBagConstraintsJLabel163.gridy = 13;
            gridBagConstraintsJLabel163.anchor = GridBagConstraints.WEST;
            gridBagConstraintsJLabel163.insets = KalkulatorANB20.INSETS_PROZENT_LABEL;
            add(getOverviewAlvPercentLabel(), gridBagConstraintsJLabel163);
            GridBagConstraints gridBagConstraintsHanbOverviewAlvLohn = new GridBagConstraints();
            gridBagConstraintsHanbOverviewAlvLohn.gridx = 3;
            gridBagConstraintsHanbOverviewAlvLohn.gridy = 13;
            gridBagConstraintsHanbOverviewAlvLohn.insets = KalkulatorANB20.INSETS_LABELS_RECHTS;
            add(getHanbOverviewMassgebenderLohnAlv(),
                    gridBagConstraintsHanbOverviewAlvLohn);
            GridBagConstraints gridBagConstraintsHanbAlvbetr = new GridBagConstraints();
            gridBagConstraintsHanbAlvbetr.gridx = 6;
            gridBagConstraintsHanbAlvbetr.gridy = 13;
            gridBagConstraintsHanbAlvbetr.insets = KalkulatorANB20.INSETS_INTEGER_FIELDS1;
            add(getHanbOverviewAlvBetr(), gridBagConstraintsHanbAlvbetr);
        }
        GridBagConstraints gridBagConstraintsJLabel15 = new GridBagConstraints();
        gridBagConstraintsJLabel15.gridx = 0;
        gridBagConstraintsJLabel15.gridy = 14;
        gridBagConstraintsJLabel15.anchor = GridBagConstraints.WEST;
        gridBagConstraintsJLabel15.insets = KalkulatorANB20.INSETS_LABELS_RECHTS;
        add(getOverviewNbuLabel(), gridBagConstraintsJLabel15);
        GridBagConstraints gridBagConstraintsHanbNbu = new GridBagConstraints();
        gridBagConstraintsHanbNbu.gridx = 1;
        gridBagConstraintsHanbNbu.gridy = 14;
        gridBagConstraintsHanbNbu.insets = KalkulatorANB20.INSETS_INTEGER_FIELDS;
        add(getHanbOverviewNbu(), gridBagConstraintsHanbNbu);
        GridBagConstraints gridBagConstraintsJLabel164 = new GridBagConstraints();
        gridBagConstraintsJLabel164.gridx = 2;
        gridBagConstraintsJLabel164.gridy = 14;
        gridBagConstraintsJLabel164.anchor = GridBagConstraints.WEST;
        gridBagConstraintsJLabel164.insets = KalkulatorANB20.INSETS_PROZENT_LABEL;
        add(getOverviewNbuPercentLabel(), gridBagConstraintsJLabel164);
        GridBagConstraints gridBagConstraintsHanbNbuLohn = new GridBagConstraints();
        gridBagConstraintsHanbNbuLohn.gridx = 3;
        gridBagConstraintsHanbNbuLohn.gridy = 14;
        gridBagConstraintsHanbNbuLohn.insets = KalkulatorANB20.INSETS_LABELS_RECHTS;
        add(getHanbOverviewMassgebenderLohnNbu(),
                gridBagConstraintsHanbNbuLohn);
        GridBagConstraints gridBagConstraintsHanbNbubetr = new GridBagConstraints();
        gridBagConstraintsHanbNbubetr.gridx = 6;
        gridBagConstraintsHanbNbubetr.gridy = 14;
        gridBagConstraintsHanbNbubetr.insets = KalkulatorANB20.INSETS_INTEGER_FIELDS1;
        add(getHanbOverviewNbuBetr(), gridBagConstraintsHanbNbubetr);
        // The UVGF row is always added; showHideOverviewIndependent shows it only in independent
        // mode, the opposite of the ALV and NBU rows.
        GridBagConstraints gridBagConstraintsJLabelUvgf = new GridBagConstraints();
        gridBagConstraintsJLabelUvgf.gridx = 0;
        gridBagConstraintsJLabelUvgf.gridy = 15;
        gridBagConstraintsJLabelUvgf.anchor = GridBagConstraints.WEST;
        gridBagConstraintsJLabelUvgf.insets = KalkulatorANB20.INSETS_LABELS_RECHTS;
        add(getOverviewUvgfLabel(), gridBagConstraintsJLabelUvgf);
        GridBagConstraints gridBagConstraintsHanbUvgf = new GridBagConstraints();
        gridBagConstraintsHanbUvgf.gridx = 1;
        gridBagConstraintsHanbUvgf.gridy = 15;
        gridBagConstraintsHanbUvgf.insets = KalkulatorANB20.INSETS_INTEGER_FIELDS;
        add(getHanbOverviewUvgf(), gridBagConstraintsHanbUvgf);
        GridBagConstraints gridBagConstraintsJLabelUvgfPercent = new GridBagConstraints();
        gridBagConstraintsJLabelUvgfPercent.gridx = 2;
        gridBagConstraintsJLabelUvgfPercent.gridy = 15;
        gridBagConstraintsJLabelUvgfPercent.anchor = GridBagConstraints.WEST;
        gridBagConstraintsJLabelUvgfPercent.insets = KalkulatorANB20.INSETS_PROZENT_LABEL;
        add(getOverviewUvgfPercentLabel(), gridBagConstraintsJLabelUvgfPercent);
        GridBagConstraints gridBagConstraintsHanbOverviewUvgfLohn = new GridBagConstraints();
        gridBagConstraintsHanbOverviewUvgfLohn.gridx = 3;
        gridBagConstraintsHanbOverviewUvgfLohn.gridy = 15;
        gridBagConstraintsHanbOverviewUvgfLohn.insets = KalkulatorANB20.INSETS_LABELS_RECHTS;
        add(getHanbOverviewMassgebenderLohnUvgf(),
                gridBagConstraintsHanbOverviewUvgfLohn);
        GridBagConstraints gridBagConstraintsHanbUvgfbetr = new GridBagConstraints();
        gridBagConstraintsHanbUvgfbetr.gridx = 6;
        gridBagConstraintsHanbUvgfbetr.gridy = 15;
        gridBagConstraintsHanbUvgfbetr.insets = KalkulatorANB20.INSETS_INTEGER_FIELDS1;
        add(getHanbOverviewUvgfBetr(), gridBagConstraintsHanbUvgfbetr);
        GridBagConstraints gridBagConstraintsJLabelKtg = new GridBagConstraints();
        gridBagConstraintsJLabelKtg.gridx = 0;
        gridBagConstraintsJLabelKtg.gridy = 16;
        gridBagConstraintsJLabelKtg.anchor = GridBagConstraints.WEST;
        gridBagConstraintsJLabelKtg.insets = KalkulatorANB20.INSETS_LABELS_RECHTS;
        add(getOverviewKtgLabel(), gridBagConstraintsJLabelKtg);
        GridBagConstraints gridBagConstraintsHanbKtg = new GridBagConstraints();
        gridBagConstraintsHanbKtg.gridx = 1;
        gridBagConstraintsHanbKtg.gridy = 16;
        gridBagConstraintsHanbKtg.insets = KalkulatorANB20.INSETS_INTEGER_FIELDS;
        add(getHanbOverviewKtg(), gridBagConstraintsHanbKtg);
        GridBagConstraints gridBagConstraintsJLabelKtgPercent = new GridBagConstraints();
        gridBagConstraintsJLabelKtgPercent.gridx = 2;
        gridBagConstraintsJLabelKtgPercent.gridy = 16;
        gridBagConstraintsJLabelKtgPercent.anchor = GridBagConstraints.WEST;
        gridBagConstraintsJLabelKtgPercent.insets = KalkulatorANB20.INSETS_PROZENT_LABEL;
        add(new JLabel("%"), gridBagConstraintsJLabelKtgPercent);
        GridBagConstraints gridBagConstraintsHanbOverviewKtgLohn = new GridBagConstraints();
        gridBagConstraintsHanbOverviewKtgLohn.gridx = 3;
        gridBagConstraintsHanbOverviewKtgLohn.gridy = 16;
        gridBagConstraintsHanbOverviewKtgLohn.insets = KalkulatorANB20.INSETS_LABELS_RECHTS;
        add(getHanbOverviewMassgebenderLohnKtg(),
                gridBagConstraintsHanbOverviewKtgLohn);
        GridBagConstraints gridBagConstraintsHanbKtgbetr = new GridBagConstraints();
        gridBagConstraintsHanbKtgbetr.gridx = 6;
        gridBagConstraintsHanbKtgbetr.gridy = 16;
        gridBagConstraintsHanbKtgbetr.insets = KalkulatorANB20.INSETS_INTEGER_FIELDS1;
        add(getHanbOverviewKtgBetr(), gridBagConstraintsHanbKtgbetr);
        // One constraints object serves label, rate, percent sign and Betr of the Andere row by
        // changing gridx, anchor and insets between the add calls.
        GridBagConstraints gridAndere = new GridBagConstraints();
        gridAndere.gridx = 0;
        gridAndere.gridy = 17;
        gridAndere.anchor = GridBagConstraints.WEST;
        gridAndere.insets = KalkulatorANB20.INSETS_LABELS_RECHTS;
        add(new JLabel(InputMessages.getString("kalkulator.anb.andere")),
                gridAndere);
        gridAndere.gridx = 1;
        gridAndere.insets = KalkulatorANB20.INSETS_INTEGER_FIELDS;
        gridAndere.anchor = GridBagConstraints.CENTER;
        add(getHanbOverviewAndere(), gridAndere);
        gridAndere.gridx = 2;
        gridAndere.anchor = GridBagConstraints.WEST;
        gridAndere.insets = KalkulatorANB20.INSETS_PROZENT_LABEL;
        add(new JLabel("%"), gridAndere);
        GridBagConstraints gridBagConstraintsHanbOverviewAndereLohn = new GridBagConstraints();
        gridBagConstraintsHanbOverviewAndereLohn.gridx = 3;
        gridBagConstraintsHanbOverviewAndereLohn.gridy = 17;
        gridBagConstraintsHanbOverviewAndereLohn.insets = KalkulatorANB20.INSETS_LABELS_RECHTS;
        add(getHanbOverviewMassgebenderLohnAndere(),
                gridBagConstraintsHanbOverviewAndereLohn);
        gridAndere.gridx = 6;
        gridAndere.anchor = GridBagConstraints.CENTER;
        gridAndere.insets = KalkulatorANB20.INSETS_INTEGER_FIELDS1;
        add(getHanbOverviewAndereBetr(), gridAndere);
        GridBagConstraints gridLine3 = new GridBagConstraints();
        gridLine3.gridx = 0;
        gridLine3.gridy = 18;
        gridLine3.gridwidth = 8;
        gridLine3.fill = GridBagConstraints.HORIZONTAL;
        gridLine3.insets = new Insets(6, 0, 6, 0);
        add(getOverviewJLine(), gridLine3);
        // The BV section (radio buttons in row 19, table and details buttons in row 24, BV row 25,
        // risk premium row 26) is built only outside pensioner periods;
        // showHideOverviewBeruflicheVorsorge decides its visibility later.
        if (!kalkulatorAnb20.isRentnerPeriod()) {
            GridBagConstraints gridBagConstraintsJLabel6 = new GridBagConstraints();
            gridBagConstraintsJLabel6.gridx = 0;
            gridBagConstraintsJLabel6.gridy = 19;
            gridBagConstraintsJLabel6.anchor = GridBagConstraints.WEST;
            gridBagConstraintsJLabel6.insets = KalkulatorANB20.INSETS_LABELS_RECHTS;
            add(getOverviewBeruflicheVorsorgeLabel(),
                    gridBagConstraintsJLabel6);
            GridBagConstraints gridBagConstraintsHanbBvgRadio = new GridBagConstraints();
            gridBagConstraintsHanbBvgRadio.gridx = 1;
            gridBagConstraintsHanbBvgRadio.gridy = 19;
            gridBagConstraintsHanbBvgRadio.anchor = GridBagConstraints.WEST;
            gridBagConstraintsHanbBvgRadio.gridwidth = 2;
            int frenchFontOffset = bigFont ? 23 : 27;
            insets = new Insets(2, french ? frenchFontOffset : 20, 2, 4);
            gridBagConstraintsHanbBvgRadio.insets = insets;
            add(getOverviewNachBvgRadioButton(),
                    gridBagConstraintsHanbBvgRadio);
            GridBagConstraints gridBagConstraintsHanbReglementRadio = new GridBagConstraints();
            gridBagConstraintsHanbReglementRadio.gridx = 3;
            gridBagConstraintsHanbReglementRadio.gridy = 19;
            gridBagConstraintsHanbReglementRadio.anchor = GridBagConstraints.WEST;
            langOffset = french ? 24 : 28;
            gridBagConstraintsHanbReglementRadio.insets = new Insets(2,
                    bigFont ? langOffset : 40, 2, 4);
            add(getOverviewNachReglementRadioButton(),
                    gridBagConstraintsHanbReglementRadio);
            GridBagConstraints gridBagConstraintsHanbKeineRadio = new GridBagConstraints();
            gridBagConstraintsHanbKeineRadio.gridx = 6;
            gridBagConstraintsHanbKeineRadio.gridy = 19;
            gridBagConstraintsHanbKeineRadio.anchor = GridBagConstraints.WEST;
            langOffset = french ? 27 : 31;
            gridBagConstraintsHanbKeineRadio.insets = new Insets(2,
                    bigFont ? langOffset : 43, 2, 4);
            add(getOverviewKeineRadioButton(),
                    gridBagConstraintsHanbKeineRadio);
            // The Altersgutschriften label sits in column 0 of row 25 and so labels the BV rate,
            // Lohn and Betr fields of that row.
            GridBagConstraints gridBagConstraintsAltersgutschriftenLabel = new GridBagConstraints();
            gridBagConstraintsAltersgutschriftenLabel.gridx = 0;
            gridBagConstraintsAltersgutschriftenLabel.gridy = 25;
            gridBagConstraintsAltersgutschriftenLabel.anchor = GridBagConstraints.WEST;
            gridBagConstraintsAltersgutschriftenLabel.insets = KalkulatorANB20.INSETS_LABELS_RECHTS;
            add(getOverviewAltersgutschriftenLabel(),
                    gridBagConstraintsAltersgutschriftenLabel);
            GridBagConstraints gridBagConstraintsBeitragssaetzeLabel = new GridBagConstraints();
            gridBagConstraintsBeitragssaetzeLabel.gridx = 1;
            gridBagConstraintsBeitragssaetzeLabel.gridy = 24;
            gridBagConstraintsBeitragssaetzeLabel.gridwidth = 2;
            int fontFrenchOffset = bigFont ? 12 : 30;
            int fontDeOffset = bigFont ? 18 : 23;
            gridBagConstraintsBeitragssaetzeLabel.insets = new Insets(2,
                    french ? fontFrenchOffset : fontDeOffset, 2, 0);
            gridBagConstraintsBeitragssaetzeLabel.anchor = GridBagConstraints.CENTER;
            add(getOverviewTableButton(),
                    gridBagConstraintsBeitragssaetzeLabel);
            GridBagConstraints gridBagConstraintsTablesButton = new GridBagConstraints();
            gridBagConstraintsTablesButton.gridx = 3;
            gridBagConstraintsTablesButton.gridy = 24;
            langOffset = french ? 25 : 30;
            gridBagConstraintsTablesButton.insets = new Insets(0, bigFont ? langOffset
                    : 42, 0, 0);
            add(getOverviewDetailsButton(), gridBagConstraintsTablesButton);
            GridBagConstraints gridBagConstraintsHanbBv = new GridBagConstraints();
            gridBagConstraintsHanbBv.gridx = 1;
            gridBagConstraintsHanbBv.gridy = 25;
            gridBagConstraintsHanbBv.insets = KalkulatorANB20.INSETS_INTEGER_FIELDS;
            add(getHanbOverviewBv(), gridBagConstraintsHanbBv);
            GridBagConstraints gridBagConstraintsJLabel165 = new GridBagConstraints();
            gridBagConstraintsJLabel165.gridx = 2;
            gridBagConstraintsJLabel165.gridy = 25;
            gridBagConstraintsJLabel165.anchor = GridBagConstraints.WEST;
            gridBagConstraintsJLabel165.insets = KalkulatorANB20.INSETS_PROZENT_LABEL;
            add(getOverviewBvPercentLabel(), gridBagConstraintsJLabel165);
            GridBagConstraints gridBagConstraintsHanbBvLohn = new GridBagConstraints();
            gridBagConstraintsHanbBvLohn.gridx = 3;
            gridBagConstraintsHanbBvLohn.gridy = 25;
            gridBagConstraintsHanbBvLohn.insets = KalkulatorANB20.INSETS_LABELS_RECHTS;
            add(getHanbOverviewMassgebenderLohnBv(),
                    gridBagConstraintsHanbBvLohn);
            GridBagConstraints gridBagConstraintsHanbBvbetr = new GridBagConstraints();
            gridBagConstraintsHanbBvbetr.gridx = 6;
            gridBagConstraintsHanbBvbetr.gridy = 25;
            gridBagConstraintsHanbBvbetr.insets = KalkulatorANB20.INSETS_INTEGER_FIELDS1;
            add(getHanbOverviewBvbetr(), gridBagConstraintsHanbBvbetr);
            GridBagConstraints gridBagConstraintsJLabelRisiko = new GridBagConstraints();
            gridBagConstraintsJLabelRisiko.gridx = 0;
            gridBagConstraintsJLabelRisiko.gridy = 26;
            gridBagConstraintsJLabelRisiko.anchor = GridBagConstraints.WEST;
            gridBagConstraintsJLabelRisiko.insets = KalkulatorANB20.INSETS_LABELS_RECHTS;
            add(getOverviewRisikopraemieLabel(),
                    gridBagConstraintsJLabelRisiko);
            GridBagConstraints gridBagConstraintsHanbRisiko = new GridBagConstraints();
            gridBagConstraintsHanbRisiko.gridx = 1;
            gridBagConstraintsHanbRisiko.gridy = 26;
            gridBagConstraintsHanbRisiko.insets = KalkulatorANB20.INSETS_INTEGER_FIELDS;
            add(getHanbOverviewRisikopraemie(), gridBagConstraintsHanbRisiko);
            GridBagConstraints gridBagConstraintsJLabelRisikoPercent = new GridBagConstraints();
            gridBagConstraintsJLabelRisikoPercent.gridx = 2;
            gridBagConstraintsJLabelRisikoPercent.gridy = 26;
            gridBagConstraintsJLabelRisikoPercent.anchor = GridBagConstraints.WEST;
            gridBagConstraintsJLabelRisikoPercent.insets = KalkulatorANB20.INSETS_PROZENT_LABEL;
            add(getOverviewRisikopraemiePercentLabel(),
                    gridBagConstraintsJLabelRisikoPercent);
            GridBagConstraints gridBagConstraintsHanbRisikopraemieLohn = new GridBagConstraints();
            gridBagConstraintsHanbRisikopraemieLohn.gridx = 3;
            gridBagConstraintsHanbRisikopraemieLohn.gridy = 26;
            gridBagConstraintsHanbRisikopraemieLohn.insets = KalkulatorANB20.INSETS_LABELS_RECHTS;
            add(getHanbOverviewMassgebenderLohnRisikopraemie(),
                    gridBagConstraintsHanbRisikopraemieLohn);
            GridBagConstraints gridBagConstraintsHanbRisikopraemieBetr = new GridBagConstraints();
            gridBagConstraintsHanbRisikopraemieBetr.gridx = 6;
            gridBagConstraintsHanbRisikopraemieBetr.gridy = 26;
            gridBagConstraintsHanbRisikopraemieBetr.insets = KalkulatorANB20.INSETS_INTEGER_FIELDS1;
            add(getHanbOverviewRisikopraemieBetr(),
                    gridBagConstraintsHanbRisikopraemieBetr);
        }
        // Everything from here on is added for every period: separator, total row, Berufsauslagen
        // row, total deductions with percentage, propagation checkboxes and placeholders.
        GridBagConstraints gridLine4 = new GridBagConstraints();
        gridLine4.gridx = 0;
        gridLine4.gridy = 27;
        gridLine4.gridwidth = 8;
        gridLine4.fill = GridBagConstraints.HORIZONTAL;
        gridLine4.insets = new Insets(6, 0, 6, 0);
        add(getOverviewLine2(), gridLine4);
        GridBagConstraints gridBagConstraintsJLabel9 = new GridBagConstraints();
        gridBagConstraintsJLabel9.gridx = 0;
        gridBagConstraintsJLabel9.gridy = 28;
        gridBagConstraintsJLabel9.gridwidth = 6;
        gridBagConstraintsJLabel9.anchor = GridBagConstraints.WEST;
        gridBagConstraintsJLabel9.insets = KalkulatorANB20.INSETS_LABELS_RECHTS;
        add(getOverviewTotalBetragLabel(), gridBagConstraintsJLabel9);
        GridBagConstraints gridBagConstraintsHanbTotalbetr = new GridBagConstraints();
        gridBagConstraintsHanbTotalbetr.gridx = 6;
        gridBagConstraintsHanbTotalbetr.gridy = 28;
        gridBagConstraintsHanbTotalbetr.insets = KalkulatorANB20.INSETS_INTEGER_FIELDS1;
        add(getHanbOverviewTotalbetr(), gridBagConstraintsHanbTotalbetr);
        gridAndere = new GridBagConstraints();
        gridAndere.gridx = 0;
        gridAndere.gridy = 29;
        gridAndere.gridwidth = 1;
        gridAndere.anchor = GridBagConstraints.WEST;
        gridAndere.insets = KalkulatorANB20.INSETS_LABELS_RECHTS;
        add(new JLabel(
                        InputMessages.getString("kalkulator.anb.berufsauslagen")),
                gridAndere);
        gridAndere.gridx = 1;
        gridAndere.anchor = GridBagConstraints.CENTER;
        gridAndere.insets = KalkulatorANB20.INSETS_INTEGER_FIELDS;
        add(getHanbOverviewBerufsauslagenGrad(), gridAndere);
        gridAndere.gridx = 2;
        gridAndere.anchor = GridBagConstraints.WEST;
        gridAndere.insets = KalkulatorANB20.INSETS_PROZENT_LABEL;
        add(new JLabel("%"), gridAndere);
        gridAndere.gridx = 6;
        gridAndere.anchor = GridBagConstraints.CENTER;
        gridAndere.insets = KalkulatorANB20.INSETS_INTEGER_FIELDS1;
        add(getHanbOverviewBerufsauslagen(), gridAndere);
        GridBagConstraints gridBagConstraintsJLabel17 = new GridBagConstraints();
        gridBagConstraintsJLabel17.gridx = 0;
        gridBagConstraintsJLabel17.gridy = 30;
        gridBagConstraintsJLabel17.gridwidth = 1;
        gridBagConstraintsJLabel17.anchor = GridBagConstraints.WEST;
        gridBagConstraintsJLabel17.insets = KalkulatorANB20.INSETS_LABELS_RECHTS;
        add(new JLabel(
                        InputMessages.getString("kalkulator.anb.total.abzuege")),
                gridBagConstraintsJLabel17);
        gridBagConstraintsJLabel17.gridx = 6;
        gridBagConstraintsJLabel17.anchor = GridBagConstraints.CENTER;
        gridBagConstraintsJLabel17.gridwidth = 1;
        gridBagConstraintsJLabel17.insets = KalkulatorANB20.INSETS_INTEGER_FIELDS1;
        add(getHanbOverviewTotalAbzuege(), gridBagConstraintsJLabel17);
        GridBagConstraints gridBagConstraintsHanbTotalproz = new GridBagConstraints();
        gridBagConstraintsHanbTotalproz.gridx = 1;
        gridBagConstraintsHanbTotalproz.gridy = 30;
        gridBagConstraintsHanbTotalproz.insets = KalkulatorANB20.INSETS_INTEGER_FIELDS;
        add(getHanbOverviewTotalproz(), gridBagConstraintsHanbTotalproz);
        gridAndere = new GridBagConstraints();
        gridAndere.gridx = 2;
        gridAndere.gridy = 30;
        gridAndere.anchor = GridBagConstraints.WEST;
        gridAndere.insets = KalkulatorANB20.INSETS_PROZENT_LABEL;
        add(new JLabel("%"), gridAndere);
        gridAndere = new GridBagConstraints();
        gridAndere.gridy = 31;
        gridAndere.gridx = 0;
        gridAndere.gridwidth = 7;
        gridAndere.anchor = GridBagConstraints.EAST;
        insets = new Insets(10, 0, 0, 0);
        gridAndere.insets = insets;
        // The two propagation checkboxes stack vertically in their own panel, anchored east across
        // the first seven columns.
        JPanel checkBoxesPanel = new JPanel();
        checkBoxesPanel.setLayout(new BoxLayout(checkBoxesPanel,
                BoxLayout.Y_AXIS));
        checkBoxesPanel.add(getNextPeriodsCheckBox());
        checkBoxesPanel.add(getBvPeriodsCheckBox());
        add(checkBoxesPanel, gridAndere);
        // The placeholders sit in rows 32 and 33 of columns 1 and 3 with the preferred size of the
        // table and details buttons; shown exactly while those buttons are hidden, they keep both
        // columns at least as wide as with the buttons present.
        GridBagConstraints gridBagConstraintsBeitragssaetzeLabel = new GridBagConstraints();
        gridBagConstraintsBeitragssaetzeLabel.gridx = 1;
        gridBagConstraintsBeitragssaetzeLabel.gridy = 32;
        gridBagConstraintsBeitragssaetzeLabel.gridwidth = 2;
        int frenchFontOffset = bigFont ? 12 : 30;
        int deFontOffset = bigFont ? 18 : 23;
        insets = new Insets(2, french ? frenchFontOffset : deFontOffset, 2, 0);
        gridBagConstraintsBeitragssaetzeLabel.insets = insets;
        gridBagConstraintsBeitragssaetzeLabel.anchor = GridBagConstraints.CENTER;
        add(getDummyOverviewTableButton(),
                gridBagConstraintsBeitragssaetzeLabel);
        GridBagConstraints constraintsDetailsButton = new GridBagConstraints();
        constraintsDetailsButton.gridx = 3;
        constraintsDetailsButton.gridy = 33;
        langOffset = french ? 25 : 30;
        constraintsDetailsButton.insets = new Insets(0,
                bigFont ? langOffset : 42, 0, 0);
        add(getDummyOverviewDetailsButton(), constraintsDetailsButton);
    }

	/**
	 * The preferred width is fixed at 140 pixels, 150 with bigFont, whatever the text; only the
	 * height follows the text.
	 */
	private JLabel getOverviewEinkommenLabel() {
		if (overviewEinkommenLabel == null) {
			overviewEinkommenLabel = new JLabel() {
				public Dimension getPreferredSize() {
					Dimension dim = super.getPreferredSize();
					int offset = bigFont ? 10 : 0;
					return new Dimension(140+offset, dim.height); 
				};
			};

			overviewEinkommenLabel.setName("overviewEinkommenLabel");
			overviewEinkommenLabel.setText(LeonardoMessages.getString("kalkulator.anb20.bruttoeink"));
		}
		return overviewEinkommenLabel;
	}

	/**
	 * Read-only result field; load() is the method that fills it, and every derived default reads
	 * its value.
	 */
	private IFIntegerField getHanbOverviewBrutto() {
		if (hanbOverviewBrutto == null) {
			hanbOverviewBrutto = new IFIntegerField();
			hanbOverviewBrutto.setName("hanb_overview_brutto");
			hanbOverviewBrutto.setHorizontalAlignment(SwingConstants.RIGHT);
			hanbOverviewBrutto.setColumns(8);
			hanbOverviewBrutto.setEditable(false);
			hanbOverviewBrutto.setBackground(LeoColors.RESULTFIELD_COLOR);
		}
		return hanbOverviewBrutto;
	}

	private JLabel getOverviewYearLabel() {
		if (overviewYearLabel == null) {
			overviewYearLabel = new JLabel();
			overviewYearLabel.setName("overviewYearLabel");
			overviewYearLabel.setText(InputMessages.getString("kalkulator.anb.jahr"));
		}
		return overviewYearLabel;
	}

	/**
	 * Read-only; its preferred size is taken from the AHV Lohn field so the year and the Lohn
	 * column line up.
	 */
	private JTextField getOverviewYearField() {
		if (overviewYearField == null) {
			overviewYearField = new JTextField() {
				public Dimension getPreferredSize() { return getHanbOverviewMassgebenderLohnAhvIvEo().getPreferredSize(); };
			};


			overviewYearField.setEditable(false);
			overviewYearField.setBackground(LeoColors.RESULTFIELD_COLOR);
			overviewYearField.setHorizontalAlignment(JTextField.CENTER);
			overviewYearField.setColumns(8);
		}
		return overviewYearField;
	}

	private JButton getRestoreOverviewDefaultsButton() {
		if (restoreOverviewDefaultsButton == null) {
			// The button is 40 pixels wider than its text needs in French and 25 otherwise; the
			// table and details buttons copy this preferred size.
			restoreOverviewDefaultsButton = new JButton(InputMessages.getString("kalkulator.anb.restoreDefaults")){
				public Dimension getPreferredSize() {
					Dimension dim = super.getPreferredSize();
					final String lang = Locale.getDefault().getLanguage();
					final boolean isFrench = "fr".equals(lang);
					return new Dimension(dim.width + (isFrench?40:25), dim.height); 
				}
			};
			// Resets only after a YES answer; the argument is the boxed selection of the
			// independent button and therefore never null, so restoreOverviewDefaults keeps the
			// current mode.
			restoreOverviewDefaultsButton.addActionListener(e -> {
				 int result = LeoAlert.showQuestion(AnbEditableOverviewPanel.this, "kalkulator.anb20.voreinstellung", null, null);
				if (result == JOptionPane.YES_OPTION){	
					restoreOverviewDefaults(getOverviewIndependentRadioButton().isSelected());
				}
			});
		}
		return restoreOverviewDefaultsButton;
	}

	private IFLine getOverviewLine1() {
		if (overviewLine1 == null) {
			overviewLine1 = new IFLine();
			overviewLine1.setName("overviewLine1");
		}
		return overviewLine1;
	}

	/**
	 * Resets every row to its default and passes each change through inputValueChanged so Betr
	 * fields and totals follow. The argument is only tested for null: null forces employee mode
	 * first, otherwise the selected employee/independent button decides each branch. Selecting
	 * Keine or NachBvg fires their item listeners when the selection changes, so in employee mode
	 * doNachBvgAction has refilled the BV parameters before the BV rows are reset below.
	 */
	public void restoreOverviewDefaults(Boolean independent) {
		AnbDataRow anbDataRow = kalkulatorAnb20.getAnbDataRow();
		// Employee mode is forced without asking, and the employee rows are made visible before
		// they are reset.
		if(independent == null){
			getOverviewEmployeeRadioButton().setSelected(true);
			isOverviewIndependent = Boolean.FALSE;
			showHideOverviewIndependent(true);
		}
		
		// Independent mode starts without BV; employee mode uses the BVG defaults and copies the
		// Brutto into the read-only details income that the risk premium Lohn restore reads.
		if (getOverviewIndependentRadioButton().isSelected()){
			getOverviewKeineRadioButton().setSelected(true);
		}else{
			getOverviewNachBvgRadioButton().setSelected(true);
			getHanbOverviewDetailsEinkommen().setValue(getHanbOverviewBrutto().getValue());
		}

		// Rate and Lohn are set directly and the synthetic event recomputes the AHV Betr from
		// them; for instance Lohn 60000 at 5.3 gives 3180.
		getHanbOverviewAhvIvEo().setValue(getDefaultAhvIvEoValue(getOverviewIndependentRadioButton().isSelected()));
		setMassgebenderLohnAhvIvEoValue();
		inputValueChanged(new InputValueEvent(getHanbOverviewAhvIvEo()));
		
		// When an independent person's band holds a minimum contribution the default rate is null,
		// so this step writes the amount into the AHV Betr and derives the rate back from it; it
		// needs the AHV Lohn set just above.
		ensureDefaultsOnIndependentAndNullAhvIvEo();
		
		// ALV: Lohn is the Brutto and the rate comes from the AnbDataRow value or rule, with the
		// rule's tooltip. NBU has no default rate: it is cleared and the Lohn set to the capped
		// Brutto, so the event leaves the NBU Betr empty.
		if(!getOverviewIndependentRadioButton().isSelected() && !kalkulatorAnb20.isRentnerPeriod() ) {
			Number val = getHanbOverviewBrutto().getValue();
			getHanbOverviewMassgebenderLohnAlv().setValue(val);
			getHanbOverviewAlv().setValue(getOverviewAlvValue(anbDataRow.getAlv(),true));
			inputValueChanged(new InputValueEvent(getHanbOverviewAlv()));
			
			getHanbOverviewNbu().setValue(null);
			
			val = getLohnValue(anbDataRow);
     		getHanbOverviewMassgebenderLohnNbu().setValue(val);
			inputValueChanged(new InputValueEvent(getHanbOverviewNbu()));
		}
		
		// For an independent person UVGF gets the same treatment as NBU: empty rate, capped Lohn,
		// empty Betr.
		if(getOverviewIndependentRadioButton().isSelected()) {
			
			getHanbOverviewUvgf().setValue(null);
			
			Number val = getLohnValue(anbDataRow);
			getHanbOverviewMassgebenderLohnUvgf().setValue(val);
			inputValueChanged(new InputValueEvent(getHanbOverviewUvgf()));
		}
		
		// BV rate: the BVG default, the Reglement rate for the person's age band, or null for
		// Keine. The risk premium rate is always cleared, while its Lohn is recomputed only in
		// NachBvg mode and otherwise keeps its value.
		if(!kalkulatorAnb20.isRentnerPeriod()) {
			Float nachReglementOrNull = getOverviewNachReglementRadioButton().isSelected() ? getOverviewNachReglementBvPercent() : null;
			getHanbOverviewBv().setValue(getOverviewNachBvgRadioButton().isSelected() ? kalkulatorAnb20.getDefaultBVPercent() : nachReglementOrNull);
			inputValueChanged(new InputValueEvent(getHanbOverviewBv()));

			getHanbOverviewRisikopraemie().setValue(null);
			if(getOverviewNachBvgRadioButton().isSelected()) {
				Number val = getHanbOverviewBrutto().getValue();
				val = calculateOverviewBvLohn(val);
				
				getHanbOverviewMassgebenderLohnRisikopraemie().setValue(val);
			}
			inputValueChanged(new InputValueEvent(getHanbOverviewRisikopraemie()));
		}
		
		// The BV Lohn is derived from the Brutto with the BV parameters now in the fields, and the
		// BV Betr is recomputed a second time with it.
		if(!getOverviewIndependentRadioButton().isSelected() && !kalkulatorAnb20.isRentnerPeriod()) {
			Number val = getHanbOverviewBrutto().getValue();
			val = calculateOverviewBvLohn(val);
			getHanbOverviewMassgebenderLohnBv().setValue(val);
			inputValueChanged(new InputValueEvent(getHanbOverviewBv()));
		}
		
		// Andere and KTG rates are cleared and their Lohn reset to the Brutto, which leaves both
		// Betr fields empty.
		getHanbOverviewAndere().setValue(null);
		getHanbOverviewMassgebenderLohnAndere().setValue(getHanbOverviewBrutto().getValue());
		inputValueChanged(new InputValueEvent(getHanbOverviewAndere()));
		
		getHanbOverviewKtg().setValue(null);
		getHanbOverviewMassgebenderLohnKtg().setValue(getHanbOverviewBrutto().getValue());
		inputValueChanged(new InputValueEvent(getHanbOverviewKtg()));
		
		// With the grade cleared, updateOverviewBerufsauslagenBetr fails on the null percent and
		// sets the Berufsauslagen amount to null as well.
		getHanbOverviewBerufsauslagenGrad().setValue(null);
		inputValueChanged(new InputValueEvent(getHanbOverviewBerufsauslagenGrad()));
	}

	/** Gross income, capped at the maximum NBU wage. */
	private Number getLohnValue(AnbDataRow anbDataRow) {
		// With a maximum of 150000, a Brutto of 180000 returns 150000, a Brutto of 90000 returns
		// 90000, and a null Brutto stays null; the comparison uses float values.
		Number val = getHanbOverviewBrutto().getValue();
		Number uvgMaximum = Long.valueOf(anbDataRow.getMaximalNbuLohn());
		if(val!=null && val.floatValue() >  uvgMaximum.floatValue()) {
			val = uvgMaximum;
		}
		return val;
	}

	/**
	 * Writes the default AHV Lohn: the Brutto, or in a pensioner period the Brutto minus 16800
	 * floored at 0, so 50000 becomes 33200 and 10000 becomes 0. The field's paint and
	 * isAhvIvEoLohnRed apply the same rule, so a value set here paints black and save() stores it
	 * as null.
	 */
	private void setMassgebenderLohnAhvIvEoValue() {
		if(kalkulatorAnb20.isRentnerPeriod()) {
			// in a pensioner period a fixed amount of 16800 is deducted, never below zero
			Number val = getHanbOverviewBrutto().getValue();
			val = MathUtils.subtractNumbers(val, 16800);
			if(val==null || val.floatValue()<0) {
				val = 0;
			}
			getHanbOverviewMassgebenderLohnAhvIvEo().setValue(val);
		}
		else {
			getHanbOverviewMassgebenderLohnAhvIvEo().setValue(getHanbOverviewBrutto().getValue());
		}
	}

	private JLabel getOverviewBeitragssatzLabel() {
		if (overviewBeitragssatzLabel == null) {
			overviewBeitragssatzLabel = new JLabel();
			overviewBeitragssatzLabel.setName("overviewBeitragssatzLabel");
			overviewBeitragssatzLabel.setText(InputMessages.getString("kalkulator.agb.beitragssatz"));
		}
		return overviewBeitragssatzLabel;
	}

	private JLabel getOverviewMassgebenderLohnLabel() {
		if (overviewMassgebenderLohnLabel == null) {
			overviewMassgebenderLohnLabel = new JLabel();
			overviewMassgebenderLohnLabel.setName("overviewMassgebenderLohnLabel");
			overviewMassgebenderLohnLabel.setText(InputMessages.getString("kalkulator.anb20.massgebendesEinkommen"));
		}
		return overviewMassgebenderLohnLabel;
	}

	private JLabel getOverviewBetragLabel() {
		if (overviewBetragLabel == null) {
			overviewBetragLabel = new JLabel();
			overviewBetragLabel.setName("overviewBetragLabel");
			overviewBetragLabel.setToolTipText("");
			overviewBetragLabel.setText(InputMessages.getString("kalkulator.agb.beitrag"));
		}
		return overviewBetragLabel;
	}

	private JLabel getOverviewAhvIvEoLabel() {
		if (overviewAhvIvEoLabel == null) {
			overviewAhvIvEoLabel = new JLabel();
			overviewAhvIvEoLabel.setName("overviewAhvIvEo");
			overviewAhvIvEoLabel.setText(LeonardoMessages.getString("kalkulator.anb20.ahvIvEo"));
		}
		return overviewAhvIvEoLabel;
	}

	private IFFloatField getHanbOverviewAhvIvEo() {
		if (hanbOverviewAhvIvEo == null) {
			hanbOverviewAhvIvEo = getAhvIvEoIFFloatField();
			// Pressing Enter and leaving the field both go through conditionallyRestoreAhvIvEo, so
			// an emptied rate returns to its default instead of staying blank.
			hanbOverviewAhvIvEo.addActionListener(e -> conditionallyRestoreAhvIvEo());
			hanbOverviewAhvIvEo.addFocusListener(new FocusListener() {

			    public void focusGained(FocusEvent e) {}

			    public void focusLost(FocusEvent e) {
			        conditionallyRestoreAhvIvEo();
			    }
			});
			hanbOverviewAhvIvEo.setName("hanb_overviewAhvIvEo");
			// Range 0 to 100 percent with exactly three decimals, the same format as the other
			// rate fields here.
			hanbOverviewAhvIvEo.setMaximumValue(100.0);
			hanbOverviewAhvIvEo.setMinimumValue(0.0);
			hanbOverviewAhvIvEo.setHorizontalAlignment(SwingConstants.RIGHT);
			hanbOverviewAhvIvEo.setColumns(8);
			hanbOverviewAhvIvEo.setMinimumFractionDigits(3);
			hanbOverviewAhvIvEo.setMaximumFractionDigits(3);
		}
		return hanbOverviewAhvIvEo;
	}

	/** Field that shows its value in red when it differs from the default rate. */
	private IFFloatField getAhvIvEoIFFloatField() {
		return new IFFloatField() {
			// The default is recomputed on every paint from the selected employee/independent
			// state, so the color follows changes of the Brutto, the AHV Lohn or the mode without
			// a listener. Text that Float.valueOf cannot parse counts as null and paints red.
			public void paint(Graphics g) {
				Number ahvIvEoDefaultValue = getDefaultAhvIvEoValue(getOverviewIndependentRadioButton().isSelected());
				Float value = null;
				try{
					value = Float.valueOf(getText());
				} catch(Exception e) {} 
				ahvIvEoDefaultValue = getAhvIvEoDefaultValueWhenIndependent(ahvIvEoDefaultValue);
				setTheForeground(ahvIvEoDefaultValue, value);
				super.paint(g);
			}

			// Red when either side is null or the floats differ at all; text 5.300 parses to the
			// same float as a default of 5.3 and stays black.
			private void setTheForeground(Number ahvIvEoDefaultValue, Float value) {
				if (ahvIvEoDefaultValue == null || value == null 
						|| ahvIvEoDefaultValue.floatValue() != value.floatValue()) {
					ensureRedForeground(this);
				} else {
					ensureBlackForeground(this);
				}
			}

			// In independent mode, an AHV entry starting with Mindestbeitrag carries an amount
			// after that prefix, and the default rate becomes that amount times 100 over the AHV
			// Lohn: 500 on a Lohn of 20000 gives 2.5. A null Lohn makes the arithmetic throw,
			// which is caught and leaves the default null.
			private Number getAhvIvEoDefaultValueWhenIndependent(Number ahvIvEoDefaultValue) {
				if (getOverviewIndependentRadioButton().isSelected()){
					SelbstaendigDataRow selbstaendigDataRow= kalkulatorAnb20.getSelbststaendigDataRow();
					String percentStr = getAhvPercent(selbstaendigDataRow);
					// a minimum contribution is given as an amount and converted into a percentage of the wage
					if(percentStr.startsWith("Mindestbeitrag")){
						Number ahvIvEoBetr = Float.valueOf(percentStr.substring("Mindestbeitrag".length()));
						try{
							Number lohn = getHanbOverviewMassgebenderLohnAhvIvEo().getValue();
							ahvIvEoDefaultValue = (ahvIvEoBetr.floatValue()*100) / lohn.floatValue();
							ahvIvEoDefaultValue = round(ahvIvEoDefaultValue.doubleValue());
						}catch(NullPointerException npe){
							ahvIvEoDefaultValue = null;
						}		
					}
				}
				return ahvIvEoDefaultValue;
			}
		};
	}

	/**
	 * Called from paint on every repaint; it touches the foreground only when the color differs,
	 * and a real change makes the component repaint once more, after which this check finds the
	 * color already set.
	 */
	private void ensureRedForeground(final IFFloatField field) {
		if (! field.getForeground().equals(KalkulatorANB20.NON_DEFAULT_VALUE_COLOR)) {
			field.setForeground(KalkulatorANB20.NON_DEFAULT_VALUE_COLOR);
		}
	}

	/**
	 * Color.BLACK and Color.black are equal colors, so comparing with one and setting the other
	 * gives a stable result.
	 */
	private void ensureBlackForeground(final IFFloatField field) {
		if (! field.getForeground().equals(Color.BLACK)) {
			field.setForeground(Color.black);
		}
	}

	/** Puts the default rate back when the field has been emptied. */
	private void conditionallyRestoreAhvIvEo() {
		// Only blank text triggers the restore; any typed value, including 0, is kept. For an
		// independent minimum contribution the default is recomputed from the amount and the
		// current AHV Lohn without rounding, and the synthetic event then recomputes the AHV Betr
		// and the totals.
		if (hanbOverviewAhvIvEo.getText().trim().isEmpty()){
			Float ahvIvEoDefaultValue = getDefaultAhvIvEoValue(getOverviewIndependentRadioButton().isSelected());
			if (getOverviewIndependentRadioButton().isSelected()){
				SelbstaendigDataRow selbstaendigDataRow= kalkulatorAnb20.getSelbststaendigDataRow();
				String percentStr = getAhvPercent(selbstaendigDataRow);
				if(percentStr.startsWith("Mindestbeitrag")){
					ahvIvEoDefaultValue = getAhvIvEoDefaultValueOnMindestbeitrag(percentStr);
				}
			}
			hanbOverviewAhvIvEo.setValue(ahvIvEoDefaultValue);
			inputValueChanged(new InputValueEvent(hanbOverviewAhvIvEo));
		}
	}

	private Float getAhvIvEoDefaultValueOnMindestbeitrag(String percentStr) {
		Float ahvIvEoDefaultValue;
		// The text after the Mindestbeitrag prefix has to parse as a float, otherwise
		// Float.valueOf throws before the try block. A null or zero Lohn gives null instead of
		// dividing; otherwise 500 on a Lohn of 25000 gives 2.0.
		Number ahvIvEoBetr = Float.valueOf(percentStr.substring("Mindestbeitrag".length()));
		try{
			Number lohn = getHanbOverviewMassgebenderLohnAhvIvEo().getValue();
			if(lohn==null || lohn.floatValue()==0) {
				ahvIvEoDefaultValue = null;
			}
			else {
				ahvIvEoDefaultValue = (ahvIvEoBetr.floatValue()*100) / lohn.floatValue();
			}
		}catch(NullPointerException npe){
			ahvIvEoDefaultValue = null;
		}
		return ahvIvEoDefaultValue;
	}

	/** This method initializes hanbOverviewMassgebenderLohnAhvIvEo. */    
	private IFIntegerField getHanbOverviewMassgebenderLohnAhvIvEo() {
		if (hanbOverviewMassgebenderLohnAhvIvEo == null) {
			hanbOverviewMassgebenderLohnAhvIvEo = getMassgebenderLohnAhvIvEoIFIntegerField();
			hanbOverviewMassgebenderLohnAhvIvEo.setName("hanb_overviewMassgebenderLohnAhvIvEo");
			hanbOverviewMassgebenderLohnAhvIvEo.setHorizontalAlignment(SwingConstants.RIGHT);
			hanbOverviewMassgebenderLohnAhvIvEo.setColumns(8);
			// On Enter with blank text the Lohn falls back to the plain Brutto value and the event
			// recomputes the AHV Betr; the focus listener below does the same on focus loss.
			hanbOverviewMassgebenderLohnAhvIvEo.addActionListener(e -> {
				 if (hanbOverviewMassgebenderLohnAhvIvEo.getText().trim().isEmpty()){
					Number ahvIvEoDefaultValue = getHanbOverviewBrutto().getValue();
					hanbOverviewMassgebenderLohnAhvIvEo.setValue(ahvIvEoDefaultValue);
					inputValueChanged(new InputValueEvent(hanbOverviewMassgebenderLohnAhvIvEo));
				}
			});
			hanbOverviewMassgebenderLohnAhvIvEo.addFocusListener(new FocusListener() {

			    public void focusGained(FocusEvent e) {}

			    public void focusLost(FocusEvent e) {
			    	if (hanbOverviewMassgebenderLohnAhvIvEo.getText().trim().isEmpty()){
						Number ahvIvEoDefaultValue = getHanbOverviewBrutto().getValue();
						hanbOverviewMassgebenderLohnAhvIvEo.setValue(ahvIvEoDefaultValue);
						inputValueChanged(new InputValueEvent(hanbOverviewMassgebenderLohnAhvIvEo));
					}
			    }
			});
		}
		return hanbOverviewMassgebenderLohnAhvIvEo;
	}

	/** Field that shows its value in red when it differs from the gross income. */
	private IFIntegerField getMassgebenderLohnAhvIvEoIFIntegerField() {
		return new IFIntegerField() {
			// getVal parses the digits of the Brutto text and getLohnValue those of this field. In
			// a pensioner period the expectation is the Brutto minus 16800, floored at 0, so a
			// Brutto of 50000 expects 33200; a parse failure on either side counts as null and
			// paints red.
			public void paint(final Graphics g) {
				Number val = getVal();
				Number lohnValue = getLohnValue();
				if(kalkulatorAnb20.isRentnerPeriod()) {
					val = MathUtils.subtractNumbers(val, 16800);
					if(val==null || val.floatValue()<0) {
						val = 0;
					}
				}
				if (lohnValue == null || val == null || lohnValue.longValue() != val.longValue()) {
					ensureRedForeground(this);
				} else {
					ensureBlackForeground(this);
				}
				super.paint(g);
			}

			private Number getVal() {
				Number val = null;
				try{
					val = Integer.valueOf(KalkulatorANB20.extractDigits(getHanbOverviewBrutto().getText()));
				} catch(Exception e) {}
				return val;
			}
			private Number getLohnValue() {
				Number lohnValue = null;
				try{
					lohnValue = Integer.valueOf(KalkulatorANB20.extractDigits(getText()));
				} catch(Exception e) {}
				return lohnValue;
			}
		};
	}

	/**
	 * Same guarded color changes as the IFFloatField versions above, for the integer Lohn fields.
	 */
	private void ensureRedForeground(final IFIntegerField field) {
		if (! field.getForeground().equals(KalkulatorANB20.NON_DEFAULT_VALUE_COLOR)) {
			field.setForeground(KalkulatorANB20.NON_DEFAULT_VALUE_COLOR);
		}
	}

	private void ensureBlackForeground(final IFIntegerField field) {
		if (! field.getForeground().equals(Color.BLACK)) {
			field.setForeground(Color.black);
		}
	}

	/**
	 * Runs the paint test of the AHV Lohn field without painting: true when the field's digits
	 * differ from the Brutto (minus 16800, not below 0, in a pensioner period) or either cannot be
	 * parsed. save() and fillOverviewAttributes store the AHV Lohn only when this is true and null
	 * otherwise.
	 */
	private boolean isAhvIvEoLohnRed() {
		Number val = null;
		try{
			val = Integer.valueOf(KalkulatorANB20.extractDigits(getHanbOverviewBrutto().getText()));
		} catch(Exception e) {}
		Number lohnValue = null;
		try{
			lohnValue = Integer.valueOf(KalkulatorANB20.extractDigits(getHanbOverviewMassgebenderLohnAhvIvEo().getText()));
		} catch(Exception e) {}
		if(kalkulatorAnb20.isRentnerPeriod()) {
			val = MathUtils.subtractNumbers(val, 16800);
			if(val==null || val.floatValue()<0) {
				val = 0;
			}
		}
		return lohnValue == null || val == null || lohnValue.longValue() != val.longValue();
	}


	/**
	 * show true means the employee layout: ALV and NBU rows visible outside pensioner periods,
	 * UVGF hidden; show false is the reverse. load(), both radio listeners and
	 * restoreOverviewDefaults call it after a mode change.
	 */
	private void showHideOverviewIndependent(boolean show) {
		boolean visible = show;
		boolean rentnerPeriod = kalkulatorAnb20.isRentnerPeriod();
		getOverviewAlvLabel().setVisible(visible && !rentnerPeriod);
		getHanbOverviewAlv().setVisible(visible && !rentnerPeriod);
		getOverviewAlvPercentLabel().setVisible(visible && !rentnerPeriod);
		getHanbOverviewMassgebenderLohnAlv().setVisible(visible && !rentnerPeriod);
		getHanbOverviewAlvBetr().setVisible(visible && !rentnerPeriod);
		getOverviewNbuLabel().setVisible(visible && !rentnerPeriod);
		getHanbOverviewNbu().setVisible(visible && !rentnerPeriod);
		getOverviewNbuPercentLabel().setVisible(visible && !rentnerPeriod);
		getHanbOverviewMassgebenderLohnNbu().setVisible(visible && !rentnerPeriod);
		getHanbOverviewNbuBetr().setVisible(visible && !rentnerPeriod);

		getOverviewUvgfLabel().setVisible(!visible);
		getHanbOverviewUvgf().setVisible(!visible);
		getOverviewUvgfPercentLabel().setVisible(!visible);
		getHanbOverviewMassgebenderLohnUvgf().setVisible(!visible);
		getHanbOverviewUvgfBetr().setVisible(!visible);

		// In independent mode the separator and BV section still depend only on the pensioner flag
		// and Keine, as long as the independent button is selected; the independent listener
		// selects Keine just before calling this, which hides them.
		if (!visible && isOverviewIndependent()) {
			visible = true;
		}
		getOverviewLine2().setVisible(visible && !rentnerPeriod);
		showHideOverviewBeruflicheVorsorge(visible && !rentnerPeriod && !getOverviewKeineRadioButton().isSelected());
	}

	private JLabel getOverviewAlvLabel() {
		if (overviewAlvLabel == null) {
			overviewAlvLabel = new JLabel();
			overviewAlvLabel.setName("overviewAlvLabel");
			overviewAlvLabel.setText(InputMessages.getString("kalkulator.anb.alv"));
		}
		return overviewAlvLabel;
	}

	private IFIntegerField getHanbOverviewNbuBetr() {
		if (hanbOverviewNbuBetr == null) {
			// The override records every value set, computed or loaded, in realOverviewNbuBetr
			// before display; the cast means only Number values or null can be set.
			hanbOverviewNbuBetr = new IFIntegerField() {
				@Override
				public void setValue(final Object value) {
					realOverviewNbuBetr = (Number) value;
					super.setValue(value);
				}
			};
			hanbOverviewNbuBetr.setName("hanb_overviewNbuBetr");
			hanbOverviewNbuBetr.setHorizontalAlignment(SwingConstants.RIGHT);
			hanbOverviewNbuBetr.setColumns(8);
		}
		return hanbOverviewNbuBetr;
	}

	private IFIntegerField getHanbOverviewUvgfBetr() {
		if (hanbOverviewUvgfBetr == null) {
			hanbOverviewUvgfBetr = new IFIntegerField() {
				@Override
				public void setValue(final Object value) {
					realOverviewUvgfBetr = (Number) value;
					super.setValue(value);
				}
			};
			hanbOverviewUvgfBetr.setName("hanb_overviewUvgfBetr");
			hanbOverviewUvgfBetr.setHorizontalAlignment(SwingConstants.RIGHT);
			hanbOverviewUvgfBetr.setColumns(8);
		}
		return hanbOverviewUvgfBetr;
	}

	private IFIntegerField getHanbOverviewAhvIvEoBetr() {
		if (hanbOverviewAhvIvEoBetr == null) {
			hanbOverviewAhvIvEoBetr = new IFIntegerField() {
				@Override
				public void setValue(final Object value) {
					realOverviewAhvIvEoBetr = (Number) value;
					super.setValue(value);
				}
			};
			hanbOverviewAhvIvEoBetr.setName("hanb_overviewAhvIvEoBetr");
			hanbOverviewAhvIvEoBetr.setHorizontalAlignment(SwingConstants.RIGHT);
			hanbOverviewAhvIvEoBetr.setColumns(8);
		}
		return hanbOverviewAhvIvEoBetr;
	}

	private IFFloatField getHanbOverviewAlv() {
		if (hanbOverviewAlv == null) {
			hanbOverviewAlv = getOverviewAlvIFFloatField();
			hanbOverviewAlv.setName("hanb_overviewAlv");
			hanbOverviewAlv.setMaximumValue(100D);
			hanbOverviewAlv.setMinimumValue(0D);
			hanbOverviewAlv.setMinimumFractionDigits(3);
			hanbOverviewAlv.setMaximumFractionDigits(3);
			hanbOverviewAlv.setHorizontalAlignment(SwingConstants.RIGHT);
			hanbOverviewAlv.setColumns(8);
			// Blank text on Enter, and likewise on focus loss below, restores the default ALV rate
			// from the data row or rule and recomputes the ALV Betr through the synthetic event.
			hanbOverviewAlv.addActionListener(e -> {
				if (hanbOverviewAlv.getText().trim().isEmpty()) {
					Float alvDefaultValue = getOverviewDefaultAlvValue();
					if (alvDefaultValue != null) {
						// Rounded to three decimals before setting, so 1.23456 becomes 1.235, the
						// same three-decimal rounding isAlvRed applies before it compares.
						alvDefaultValue = (float) (Math.round(alvDefaultValue.doubleValue() * 1000) / 1000D);
					}
					hanbOverviewAlv.setValue(alvDefaultValue);
					inputValueChanged(new InputValueEvent(hanbOverviewAlv));
				}
			});

			hanbOverviewAlv.addFocusListener(new FocusListener() {
				@Override
				public void focusLost(FocusEvent e) {
					if (hanbOverviewAlv.getText().trim().isEmpty()) {
						Float alvDefaultValue = getOverviewDefaultAlvValue();
						if (alvDefaultValue != null) {
							alvDefaultValue = (float) (Math.round(alvDefaultValue.doubleValue() * 1000) / 1000D);
						}
						hanbOverviewAlv.setValue(alvDefaultValue);
						inputValueChanged(new InputValueEvent(hanbOverviewAlv));
					}
				}

				@Override
				public void focusGained(FocusEvent e) {
					// do nothing
				}
			});
		}
		return hanbOverviewAlv;
	}

	private IFFloatField getOverviewAlvIFFloatField() {
		return new IFFloatField() {
			@Override
			public void paint(final Graphics g) {
				Float alvDefaultValue = getOverviewDefaultAlvValue();
				if (alvDefaultValue != null) {
					alvDefaultValue = (float) round(alvDefaultValue.doubleValue());
				}
				Float value = null;
				try {
					value = Float.valueOf(getText());
				} catch (final Exception e) {
					// noop
				}
				// Black only when the rounded default equals the parsed text as a Float; a null
				// default, as without an AnbDataRow, always paints red.
				if (alvDefaultValue != null && alvDefaultValue.equals(value)) {
					if (!getForeground().equals(Color.BLACK)) {
						setForeground(Color.black);
					}
				} else {
					if (!getForeground().equals(KalkulatorANB20.NON_DEFAULT_VALUE_COLOR)) {
						setForeground(KalkulatorANB20.NON_DEFAULT_VALUE_COLOR);
					}
				}
				super.paint(g);
			}
		};
	}

	private JLabel getOverviewAlvPercentLabel() {
		if (overviewAlvPercentLabel == null) {
			overviewAlvPercentLabel = new JLabel("%");
		}
		return overviewAlvPercentLabel;
	}

	/**
	 * <code>private IFIntegerField hanbOverviewMassgebenderLohnAlv</code>
	 * 
	 * @return {@link IFIntegerField} Massgebender Lohn im Formular Übersicht
	 */
	private IFIntegerField getHanbOverviewMassgebenderLohnAlv() {
		if (hanbOverviewMassgebenderLohnAlv == null) {
			hanbOverviewMassgebenderLohnAlv = getMassgebenderLohnAlvIFIntegerField();
			hanbOverviewMassgebenderLohnAlv.setName("hanb_overviewMassgebenderLohnAlv");
			hanbOverviewMassgebenderLohnAlv.setHorizontalAlignment(SwingConstants.RIGHT);
			hanbOverviewMassgebenderLohnAlv.setColumns(8);
			// Blank text on Enter restores the plain Brutto as ALV Lohn and recomputes the ALV
			// Betr; focus loss below does the same.
			hanbOverviewMassgebenderLohnAlv.addActionListener(e -> {
				if (hanbOverviewMassgebenderLohnAlv.getText().trim().isEmpty()) {
					Number alvDefaultValue = getHanbOverviewBrutto().getValue();
					hanbOverviewMassgebenderLohnAlv.setValue(alvDefaultValue);
					inputValueChanged(new InputValueEvent(hanbOverviewMassgebenderLohnAlv));
				}
			});

			hanbOverviewMassgebenderLohnAlv.addFocusListener(new FocusListener() {
				@Override
				public void focusLost(final FocusEvent e) {
					if (hanbOverviewMassgebenderLohnAlv.getText().trim().isEmpty()) {
						Number alvDefaultValue = getHanbOverviewBrutto().getValue();
						hanbOverviewMassgebenderLohnAlv.setValue(alvDefaultValue);
						inputValueChanged(new InputValueEvent(hanbOverviewMassgebenderLohnAlv));
					}
				}

				@Override
				public void focusGained(final FocusEvent e) {
				}
			});
		}
		return hanbOverviewMassgebenderLohnAlv;
	}

	/**
	 * Feld für die Anzeige des massgebenden Lohns
	 * 
	 * @return {@link IFIntegerField} das Lohn in Franken Anzeigefeld
	 */
	private IFIntegerField getMassgebenderLohnAlvIFIntegerField() {
		return new IFIntegerField() {
			@Override
			public void paint(final Graphics g) {
				Number val = null;
				try {
					val = Integer.valueOf(KalkulatorANB20.extractDigits(getHanbOverviewBrutto().getText()));
				} catch (final Exception e) {
					// noop
				}
				Number lohnValue = null;
				try {
					lohnValue = Integer.valueOf(KalkulatorANB20.extractDigits(getText()));
				} catch (final Exception e) {
					// noop
				}
				if (kalkulatorAnb20.isRentnerPeriod()) {
					val = 0;
				}
				if (lohnValue != null && lohnValue.equals(val)) {
					ensureBlackForeground();
				} else {
					ensureRedForeground();
				}
				super.paint(g);
			}

			private void ensureRedForeground() {
				if (!getForeground().equals(KalkulatorANB20.NON_DEFAULT_VALUE_COLOR)) {
					setForeground(KalkulatorANB20.NON_DEFAULT_VALUE_COLOR);
				}
			}

			private void ensureBlackForeground() {
				if (!getForeground().equals(Color.BLACK)) {
					setForeground(Color.black);
				}
			}
		};
	}

	/**
	 * The paint test of the ALV Lohn without painting; save() and fillOverviewAttributes store the
	 * ALV Lohn only when this returns true.
	 */
	private boolean isAlvLohnRed() {
		Number val = null;
		try {
			val = Integer.valueOf(KalkulatorANB20.extractDigits(getHanbOverviewBrutto().getText()));
		} catch (final Exception e) {
			// noop
		}
		Number lohnValue = null;
		try {
			lohnValue = Integer.valueOf(KalkulatorANB20.extractDigits(getHanbOverviewMassgebenderLohnAlv().getText()));
		} catch (final Exception e) {
			// noop
		}
		if (kalkulatorAnb20.isRentnerPeriod()) {
			val = 0;
		}
		return lohnValue == null || !lohnValue.equals(val);
	}

	/**
	 * Anzeige für den ALV Beitrag
	 * 
	 * @return {@link IFIntegerField} alv-Beitrag im Formular Übersicht
	 */
	private IFIntegerField getHanbOverviewAlvBetr() {
		if (hanbOverviewAlvbetr == null) {
			// Records every value set in realOverviewAlvBetr before display, the same pattern as
			// the other Betr fields.
			hanbOverviewAlvbetr = new IFIntegerField() {
				@Override
				public void setValue(final Object value) {
					realOverviewAlvBetr = (Number) value;
					super.setValue(value);
				}
			};
			hanbOverviewAlvbetr.setName("hanb_overviewAlvbetr");
			hanbOverviewAlvbetr.setHorizontalAlignment(SwingConstants.RIGHT);
			hanbOverviewAlvbetr.setColumns(8);
		}
		return hanbOverviewAlvbetr;
	}

	private JLabel getOverviewNbuLabel() {
		if (overviewNbuLabel == null) {
			overviewNbuLabel = new JLabel();
			overviewNbuLabel.setName("overviewNbuLabel");
			overviewNbuLabel.setText(InputMessages.getString("kalkulator.anb.nbu"));
		}
		return overviewNbuLabel;
	}

	private JLabel getOverviewUvgfLabel() {
		if (overviewUvgfLabel == null) {
			overviewUvgfLabel = new JLabel();
			overviewUvgfLabel.setName("overviewUvgfLabel");
			overviewUvgfLabel.setText(InputMessages.getString("kalkulator.anb.uvgf"));
		}
		return overviewUvgfLabel;
	}

	/**
	 * @return {@link IFFloatField} nbu Prozentsatz im Formular Übersicht
	 */
	private IFFloatField getHanbOverviewNbu() {
		if (hanbOverviewNbu == null) {
			// Plain rate field with neither default coloring nor blank restore;
			// restoreOverviewDefaults clears it, so NBU has no default rate here.
			hanbOverviewNbu = new IFFloatField();
			hanbOverviewNbu.setName("hanb_overviewNbu");
			hanbOverviewNbu.setMaximumValue(100D);
			hanbOverviewNbu.setMinimumValue(0D);
			hanbOverviewNbu.setHorizontalAlignment(SwingConstants.RIGHT);
			hanbOverviewNbu.setMinimumFractionDigits(3);
			hanbOverviewNbu.setMaximumFractionDigits(3);
			hanbOverviewNbu.setColumns(8);
		}
		return hanbOverviewNbu;
	}

	private IFFloatField getHanbOverviewUvgf() {
		if (hanbOverviewUvgf == null) {
			hanbOverviewUvgf = new IFFloatField();
			hanbOverviewUvgf.setName("hanb_overviewUvgf");
			hanbOverviewUvgf.setMaximumValue(100D);
			hanbOverviewUvgf.setMinimumValue(0D);
			hanbOverviewUvgf.setHorizontalAlignment(SwingConstants.RIGHT);
			hanbOverviewUvgf.setMinimumFractionDigits(3);
			hanbOverviewUvgf.setMaximumFractionDigits(3);
			hanbOverviewUvgf.setColumns(8);
		}
		return hanbOverviewUvgf;
	}

	private JLabel getOverviewNbuPercentLabel() {
		if (overviewNbuPercentLabel == null) {
			overviewNbuPercentLabel = new JLabel("%");
		}
		return overviewNbuPercentLabel;
	}

	private JLabel getOverviewUvgfPercentLabel() {
		if (overviewUvgfPercentLabel == null) {
			overviewUvgfPercentLabel = new JLabel("%");
		}
		return overviewUvgfPercentLabel;
	}

	/**
	 * Feld für die Anzeige des im Formular Übersicht massgebenden Lohns
	 * 
	 * @return {@link IFIntegerField} Lohn in Franken Anzeigefeld
	 */
	private IFIntegerField getHanbOverviewMassgebenderLohnNbu() {
		if (hanbOverviewMassgebenderLohnNbu == null) {
			hanbOverviewMassgebenderLohnNbu = getMassgebenderLohnNbuIFIntegerField();
			hanbOverviewMassgebenderLohnNbu.setName("hanb_overviewMassgebenderLohnNbu");
			hanbOverviewMassgebenderLohnNbu.setHorizontalAlignment(SwingConstants.RIGHT);
			hanbOverviewMassgebenderLohnNbu.setColumns(8);
			// The Enter handler is attached by a separate method that reads the field, so that
			// call has to follow the assignment above.
			addActionListenerToMassgebenderLohnNbu();
			hanbOverviewMassgebenderLohnNbu.addFocusListener(new FocusListener() {
				@Override
				public void focusLost(final FocusEvent e) {
					// Blank text on focus loss restores the Brutto capped at the AnbDataRow's
					// maximum NBU Lohn and recomputes the NBU Betr.
					if (hanbOverviewMassgebenderLohnNbu.getText().trim().isEmpty()) {
						Number val = getHanbOverviewBrutto().getValue();
						final AnbDataRow anbDataRow = kalkulatorAnb20.getAnbDataRow();
						Number uvgMaximum = Long.valueOf(anbDataRow.getMaximalNbuLohn());
						if (val != null && val.floatValue() > uvgMaximum.floatValue()) {
							val = uvgMaximum;
						}
						hanbOverviewMassgebenderLohnNbu.setValue(val);
						inputValueChanged(new InputValueEvent(hanbOverviewMassgebenderLohnNbu));
					}
				}

				@Override
				public void focusGained(final FocusEvent e) {
				}
			});
		}
		return hanbOverviewMassgebenderLohnNbu;
	}

	private void addActionListenerToMassgebenderLohnNbu() {
		// Same restore as on focus loss: Brutto, capped at the maximum NBU Lohn, then the
		// synthetic event.
		hanbOverviewMassgebenderLohnNbu.addActionListener(e -> {
			if (hanbOverviewMassgebenderLohnNbu.getText().trim().isEmpty()) {
				Number val = getHanbOverviewBrutto().getValue();
				final AnbDataRow anbDataRow = kalkulatorAnb20.getAnbDataRow();
				Number uvgMaximum = Long.valueOf(anbDataRow.getMaximalNbuLohn());
				if (val != null && val.floatValue() > uvgMaximum.floatValue()) {
					val = uvgMaximum;
				}
				hanbOverviewMassgebenderLohnNbu.setValue(val);
				inputValueChanged(new InputValueEvent(hanbOverviewMassgebenderLohnNbu));
			}
		});
	}

	private IFIntegerField getMassgebenderLohnNbuIFIntegerField() {
		return new IFIntegerField() {
			@Override
			public void paint(final Graphics g) {
				Number val = null;
				try {
					val = Integer.valueOf(KalkulatorANB20.extractDigits(getHanbOverviewBrutto().getText()));
					final AnbDataRow anbDataRow = kalkulatorAnb20.getAnbDataRow();
					Number uvgMaximum = Long.valueOf(anbDataRow.getMaximalNbuLohn());
					if (val != null && val.floatValue() > uvgMaximum.floatValue()) {
						val = uvgMaximum;
					}
				} catch (final Exception e) {
					// noop
				}
				Number lohnValue = null;
				try {
					lohnValue = Integer.valueOf(KalkulatorANB20.extractDigits(getText()));
				} catch (final Exception e) {
					// noop
				}
				if (lohnValue != null && val != null && lohnValue.floatValue() == val.floatValue()) {
					ensureBlackForeground();
				} else {
					ensureRedForeground();
				}
				super.paint(g);
			}

			private void ensureRedForeground() {
				if (!getForeground().equals(KalkulatorANB20.NON_DEFAULT_VALUE_COLOR)) {
					setForeground(KalkulatorANB20.NON_DEFAULT_VALUE_COLOR);
				}
			}

			private void ensureBlackForeground() {
				if (!getForeground().equals(Color.BLACK)) {
					setForeground(Color.black);
				}
			}
		};
	}

	/**
	 * The paint test of the NBU Lohn without painting; it decides whether save() and
	 * fillOverviewAttributes store the NBU Lohn or null.
	 */
	private boolean isNbuLohnRed() {
		Number val = null;
		try {
			val = Integer.valueOf(KalkulatorANB20.extractDigits(getHanbOverviewBrutto().getText()));
			final AnbDataRow anbDataRow = kalkulatorAnb20.getAnbDataRow();
			Number uvgMaximum = Long.valueOf(anbDataRow.getMaximalNbuLohn());
			if (val != null && val.floatValue() > uvgMaximum.floatValue()) {
				val = uvgMaximum;
			}
		} catch (final Exception e) {
			// noop
		}
		Number lohnValue = null;
		try {
			lohnValue = Integer.valueOf(KalkulatorANB20.extractDigits(getHanbOverviewMassgebenderLohnNbu().getText()));
		} catch (final Exception e) {
			// noop
		}
		return lohnValue == null || val == null || lohnValue.floatValue() != val.floatValue();
	}

	/**
	 * Behaves like the NBU Lohn field, capped by the same getMaximalNbuLohn value; of the two rows
	 * only one is visible at a time.
	 */
	private IFIntegerField getHanbOverviewMassgebenderLohnUvgf() {
		if (hanbOverviewMassgebenderLohnUvgf == null) {
			hanbOverviewMassgebenderLohnUvgf = getMassgebenderLohnUvgfIFIntegerField();
			hanbOverviewMassgebenderLohnUvgf.setName("hanb_overviewMassgebenderLohnUvgf");
			hanbOverviewMassgebenderLohnUvgf.setHorizontalAlignment(SwingConstants.RIGHT);
			hanbOverviewMassgebenderLohnUvgf.setColumns(8);
			addActionListenerToMassgebenderLohnUvgf();
			hanbOverviewMassgebenderLohnUvgf.addFocusListener(new FocusListener() {
				@Override
				public void focusLost(final FocusEvent e) {
					if (hanbOverviewMassgebenderLohnUvgf.getText().trim().isEmpty()) {
						Number val = getHanbOverviewBrutto().getValue();
						final AnbDataRow anbDataRow = kalkulatorAnb20.getAnbDataRow();
						Number uvgMaximum = Long.valueOf(anbDataRow.getMaximalNbuLohn());
						if (val != null && val.floatValue() > uvgMaximum.floatValue()) {
							val = uvgMaximum;
						}
						hanbOverviewMassgebenderLohnUvgf.setValue(val);
						inputValueChanged(new InputValueEvent(hanbOverviewMassgebenderLohnUvgf));
					}
				}

				@Override
				public void focusGained(final FocusEvent e) {
				}
			});
		}
		return hanbOverviewMassgebenderLohnUvgf;
	}


	private void addActionListenerToMassgebenderLohnUvgf() {
		// Blank text on Enter restores the capped Brutto as UVGF Lohn and recomputes the UVGF
		// Betr.
		hanbOverviewMassgebenderLohnUvgf.addActionListener(e -> {
			if (hanbOverviewMassgebenderLohnUvgf.getText().trim().isEmpty()) {
				Number val = getHanbOverviewBrutto().getValue();
				AnbDataRow anbDataRow = kalkulatorAnb20.getAnbDataRow();
				Number uvgMaximum = Long.valueOf(anbDataRow.getMaximalNbuLohn());
				if (val != null && val.floatValue() > uvgMaximum.floatValue()) {
					val = uvgMaximum;
				}

				hanbOverviewMassgebenderLohnUvgf.setValue(val);
				inputValueChanged(new InputValueEvent(hanbOverviewMassgebenderLohnUvgf));
			}
		});
	}

	private IFIntegerField getMassgebenderLohnUvgfIFIntegerField() {
		return new IFIntegerField() {
			// Same expectation as the NBU Lohn paint: the Brutto capped at the maximum NBU Lohn,
			// compared as floats.
			public void paint(Graphics g) {
				Number val = null;


				try {
					val = Integer.valueOf(KalkulatorANB20.extractDigits(getHanbOverviewBrutto().getText()));

					AnbDataRow anbDataRow = kalkulatorAnb20.getAnbDataRow();
					Number uvgMaximum = Long.valueOf(anbDataRow.getMaximalNbuLohn());
					if (val != null && val.floatValue() > uvgMaximum.floatValue()) {
						val = uvgMaximum;
					}
				} catch (Exception e) {
				}


				Number lohnValue = null;
				try {
					lohnValue = Integer.valueOf(KalkulatorANB20.extractDigits(getText()));
				} catch (Exception e) {
				}

				if (lohnValue != null && val != null
						&& lohnValue.floatValue() == val.floatValue()) {
					ensureBlackForeground();
				}
				else {
					ensureRedForeground();
				}

				super.paint(g);
			}

			private void ensureRedForeground() {
				if (!getForeground().equals(KalkulatorANB20.NON_DEFAULT_VALUE_COLOR)) {
					setForeground(KalkulatorANB20.NON_DEFAULT_VALUE_COLOR);
				}
			}

			private void ensureBlackForeground() {
				if (!getForeground().equals(Color.BLACK)) {
					setForeground(Color.black);
				}
			}
		};
	}

	/**
	 * The paint test of the UVGF Lohn without painting, used by save() and fillOverviewAttributes.
	 */
	private boolean isUvgfLohnRed() {
		Number val = null;

		try {
			val = Integer.valueOf(KalkulatorANB20.extractDigits(getHanbOverviewBrutto().getText()));

			AnbDataRow anbDataRow = kalkulatorAnb20.getAnbDataRow();
			Number uvgMaximum = Long.valueOf(anbDataRow.getMaximalNbuLohn());
			if (val != null && val.floatValue() > uvgMaximum.floatValue()) {
				val = uvgMaximum;
			}
		} catch (Exception e) {
		}

		Number lohnValue = null;
		try {
			lohnValue = Integer.valueOf(
					KalkulatorANB20.extractDigits(getHanbOverviewMassgebenderLohnUvgf().getText()));
		} catch (Exception e) {
		}
		return lohnValue == null || val == null || lohnValue.floatValue() != val.floatValue();
	}

	private JLabel getOverviewKtgLabel() {
		if (overviewKtgLabel == null) {
			overviewKtgLabel = new JLabel();
			overviewKtgLabel.setName("overviewKtgLabel");
			overviewKtgLabel.setText(InputMessages.getString("kalkulator.anb20.ktg"));
		}

		return overviewKtgLabel;
	}

	private IFFloatField getHanbOverviewKtg() {
		if (hanbOverviewKtg == null) {
			// Plain KTG rate field without default coloring or blank restore;
			// restoreOverviewDefaults clears it.
			hanbOverviewKtg = new IFFloatField();
			hanbOverviewKtg.setName("hanb_overviewKtg");
			hanbOverviewKtg.setMaximumValue(100.0);
			hanbOverviewKtg.setMinimumValue(0.0);
			hanbOverviewKtg.setHorizontalAlignment(SwingConstants.RIGHT);
			hanbOverviewKtg.setMinimumFractionDigits(3);
			hanbOverviewKtg.setMaximumFractionDigits(3);
			hanbOverviewKtg.setColumns(8);
		}

		return hanbOverviewKtg;
	}

	private IFIntegerField getHanbOverviewMassgebenderLohnKtg() {
		if (hanbOverviewMassgebenderLohnKtg == null) {
			hanbOverviewMassgebenderLohnKtg = getMassgebenderLohnKtgIFIntegerField();
			hanbOverviewMassgebenderLohnKtg.setName("hanb_overviewMassgebenderLohnKtg");
			hanbOverviewMassgebenderLohnKtg.setHorizontalAlignment(SwingConstants.RIGHT);
			hanbOverviewMassgebenderLohnKtg.setColumns(8);
			// Blank text on Enter restores the plain Brutto as KTG Lohn and recomputes the KTG
			// Betr.
			hanbOverviewMassgebenderLohnKtg.addActionListener(e -> {
				if (hanbOverviewMassgebenderLohnKtg.getText().trim().isEmpty()) {
					Number ktgDefaultValue = getHanbOverviewBrutto().getValue();
					hanbOverviewMassgebenderLohnKtg.setValue(ktgDefaultValue);

					inputValueChanged(new InputValueEvent(hanbOverviewMassgebenderLohnKtg));
				}
			});

			// A field left empty falls back to the brutto value.
			hanbOverviewMassgebenderLohnKtg.addFocusListener(new FocusListener() {
				@Override
				public void focusGained(FocusEvent e) {
					// nothing to do
				}

				@Override
				public void focusLost(FocusEvent e) {
					if (hanbOverviewMassgebenderLohnKtg.getText().trim().isEmpty()) {
						Number ktgDefaultValue = getHanbOverviewBrutto().getValue();
						hanbOverviewMassgebenderLohnKtg.setValue(ktgDefaultValue);

						inputValueChanged(new InputValueEvent(hanbOverviewMassgebenderLohnKtg));
					}
				}
			});
		}

		return hanbOverviewMassgebenderLohnKtg;
	}

	private IFIntegerField getMassgebenderLohnKtgIFIntegerField() {
		return new IFIntegerField() {
			// Expects exactly the Brutto's digits; KTG has neither a cap nor a pensioner rule.
			public void paint(Graphics g) {
				Number val = null;
				try {
					val = Integer.valueOf(
						KalkulatorANB20.extractDigits(getHanbOverviewBrutto().getText()));
				} catch (Exception e) {
				}
				Number lohnValue = null;
				try {
					lohnValue = Integer.valueOf(KalkulatorANB20.extractDigits(getText()));
				} catch (Exception e) {
				}
				if (lohnValue != null && lohnValue.equals(val)) {

					// Only set the foreground when it actually changes.
					if (!getForeground().equals(Color.BLACK)) {
						setForeground(Color.black);
					}

				} else {

					if (!getForeground().equals(KalkulatorANB20.NON_DEFAULT_VALUE_COLOR)) {
						setForeground(KalkulatorANB20.NON_DEFAULT_VALUE_COLOR);
					}
				}
				super.paint(g);
			}
		};
	}

	/**
	 * The paint test of the KTG Lohn without painting, used by save() and fillOverviewAttributes.
	 */
	private boolean isKtgLohnRed() {
		Number val = null;

		try {
			val = Integer.valueOf(KalkulatorANB20.extractDigits(getHanbOverviewBrutto().getText()));
		} catch (Exception e) {
		}

		Number lohnValue = null;
		try {
			lohnValue = Integer.valueOf(
					KalkulatorANB20.extractDigits(getHanbOverviewMassgebenderLohnKtg().getText()));
		} catch (Exception e) {
		}

		return lohnValue == null || !lohnValue.equals(val);
	}

	private IFIntegerField getHanbOverviewKtgBetr() {
		if (hanbOverviewKtgBetr == null) {
			// Records every value set in realOverviewKtgBetr before display.
			hanbOverviewKtgBetr = new IFIntegerField() {
				@Override
				public void setValue(Object value) {
					realOverviewKtgBetr = (Number) value;
					super.setValue(value);
				}

			};
			hanbOverviewKtgBetr.setName("hanb_overviewKtgBetr");
			hanbOverviewKtgBetr.setHorizontalAlignment(SwingConstants.RIGHT);
			hanbOverviewKtgBetr.setColumns(8);
		}

		return hanbOverviewKtgBetr;
	}

	private IFFloatField getHanbOverviewAndere() {
		if (hanbOverviewAndere == null) {
			// Plain Andere rate field; restoreOverviewDefaults clears it, so Andere has no default
			// rate.
			hanbOverviewAndere = new IFFloatField();
			hanbOverviewAndere.setMaximumValue(100.0);
			hanbOverviewAndere.setMinimumValue(0.0);
			hanbOverviewAndere.setHorizontalAlignment(SwingConstants.RIGHT);
			hanbOverviewAndere.setMinimumFractionDigits(3);
			hanbOverviewAndere.setMaximumFractionDigits(3);
			hanbOverviewAndere.setColumns(8);
		}

		return hanbOverviewAndere;
	}

	private IFIntegerField getHanbOverviewMassgebenderLohnAndere() {
		if (hanbOverviewMassgebenderLohnAndere == null) {
			hanbOverviewMassgebenderLohnAndere = getOverviewMassgebenderLohnAndereIFIntegerField();
			hanbOverviewMassgebenderLohnAndere.setName("hanb_overviewMassgebenderLohnAndere");
			hanbOverviewMassgebenderLohnAndere.setHorizontalAlignment(SwingConstants.RIGHT);
			hanbOverviewMassgebenderLohnAndere.setColumns(8);
			// Blank text on Enter restores the plain Brutto as Andere Lohn and recomputes the
			// Andere Betr.
			hanbOverviewMassgebenderLohnAndere.addActionListener(e -> {
				if (hanbOverviewMassgebenderLohnAndere.getText().trim().isEmpty()) {
					Number andereDefaultValue = getHanbOverviewBrutto().getValue();
					hanbOverviewMassgebenderLohnAndere.setValue(andereDefaultValue);

					inputValueChanged(new InputValueEvent(hanbOverviewMassgebenderLohnAndere));
				}
			});
			// A field left empty falls back to the brutto value.
			hanbOverviewMassgebenderLohnAndere.addFocusListener(new FocusListener() {

				@Override
				public void focusGained(FocusEvent e) {
					// nothing to do
				}

				@Override
				public void focusLost(FocusEvent e) {
					if (hanbOverviewMassgebenderLohnAndere.getText().trim().isEmpty()) {
						Number andereDefaultValue = getHanbOverviewBrutto().getValue();
						hanbOverviewMassgebenderLohnAndere.setValue(andereDefaultValue);

						inputValueChanged(new InputValueEvent(hanbOverviewMassgebenderLohnAndere));
					}
				}
			});
		}

		return hanbOverviewMassgebenderLohnAndere;
	}

	private IFIntegerField getOverviewMassgebenderLohnAndereIFIntegerField() {
		return new IFIntegerField() {
			// Expects exactly the Brutto's digits, as for KTG.
			public void paint(Graphics g) {
				Number val = null;
				try {
					val = Integer.valueOf(
							KalkulatorANB20.extractDigits(getHanbOverviewBrutto().getText()));
				} catch (Exception e) {
				}
				Number lohnValue = null;
				try {
					lohnValue = Integer.valueOf(KalkulatorANB20.extractDigits(getText()));
				} catch (Exception e) {
				}
				if (lohnValue != null && lohnValue.equals(val)) {
					if (!getForeground().equals(Color.BLACK)) {
						setForeground(Color.black);
					}
				} else {

					if (!getForeground().equals(KalkulatorANB20.NON_DEFAULT_VALUE_COLOR)) {
						setForeground(KalkulatorANB20.NON_DEFAULT_VALUE_COLOR);
					}
				}
				super.paint(g);
			}
		};
	}

	/**
	 * The paint test of the Andere Lohn without painting, used by save() and
	 * fillOverviewAttributes.
	 */
	private boolean isAndereLohnRed() {
		Number val = null;

		try {
			val = Integer.valueOf(KalkulatorANB20.extractDigits(getHanbOverviewBrutto().getText()));
		} catch (Exception e) {
		}

		Number lohnValue = null;
		try {
			lohnValue = Integer.valueOf(KalkulatorANB20.extractDigits(
					getHanbOverviewMassgebenderLohnAndere().getText()));
		} catch (Exception e) {
		}
		return lohnValue == null || !lohnValue.equals(val);
	}

	private IFIntegerField getHanbOverviewAndereBetr() {
		if (hanbOverviewAndereBetr == null) {
			// Records every value set in realOverviewAndereBetr before display.
			hanbOverviewAndereBetr = new IFIntegerField() {
				@Override
				public void setValue(Object value) {
					realOverviewAndereBetr = (Number) value;
					super.setValue(value);
				}
			};
			hanbOverviewAndereBetr.setName("hanb_overviewAnderebetr");
			hanbOverviewAndereBetr.setHorizontalAlignment(SwingConstants.RIGHT);
			hanbOverviewAndereBetr.setColumns(8);
		}

		return hanbOverviewAndereBetr;
	}

	private JLabel getOverviewBeruflicheVorsorgeLabel() {
		if (overviewBeruflicheVorsorgeLabel == null) {
			overviewBeruflicheVorsorgeLabel = new JLabel();
			overviewBeruflicheVorsorgeLabel.setName("overviewBeruflicheVorsorgeLabel");
			overviewBeruflicheVorsorgeLabel.setText(MaskNames.getString("input.insurances.pension"));
		}

		return overviewBeruflicheVorsorgeLabel;
	}

	private JRadioButton getOverviewNachBvgRadioButton() {
		if (overviewNachBvgRadioButton == null) {
			overviewNachBvgRadioButton = new JRadioButton(
					LeonardoMessages.getString("BvParametersPanel.nachBvg")); // $NON-NLS-1$
			// Starts selected, so NachBvg is the BV mode until load() or a user choice says
			// otherwise.
			overviewNachBvgRadioButton.setSelected(true);
			// Item listeners fire on selection and on deselection; the data row is fetched either
			// way, but doNachBvgAction runs only when this button has just become selected and
			// load() is not running.
			overviewNachBvgRadioButton.addItemListener(e -> {
				AnbDataRow anbDataRow = kalkulatorAnb20.getAnbDataRow();
				if (overviewNachBvgRadioButton.isSelected() && !loading) {
					doNachBvgAction(anbDataRow);
				}
			});
		}

		return overviewNachBvgRadioButton;
	}

	private IFIntegerField getHanbOverviewEintrittsschwelle() {
		if (hanbOverviewEintrittsschwelle == null) {
			// Read-only until the Reglement handler makes it editable with a white background;
			// doNachBvgAction makes it read-only again. calculateOverviewBvLohn reads it as the
			// income below which the BV Lohn is 0.
			hanbOverviewEintrittsschwelle = new IFIntegerField();
			hanbOverviewEintrittsschwelle.setName("hanb_overviewEintrittsschwelle");
			hanbOverviewEintrittsschwelle.setHorizontalAlignment(SwingConstants.RIGHT);
			hanbOverviewEintrittsschwelle.setEditable(false);
			hanbOverviewEintrittsschwelle.setBackground(LeoColors.RESULTFIELD_COLOR);
			hanbOverviewEintrittsschwelle.setColumns(8);
		}
		return hanbOverviewEintrittsschwelle;
	}

	private IFIntegerField getHanbOverviewDetailsEinkommen() {
		if (hanbOverviewDetailsEinkommen == null) {
			// Read-only income that an emptied risk premium Lohn is recalculated from; set from
			// the Brutto by doNachBvgAction, restoreOverviewDefaults and ensureDefaults, from the
			// details dialog, or from the period in Reglement mode.
			hanbOverviewDetailsEinkommen = new IFIntegerField();
			hanbOverviewDetailsEinkommen.setName(
					"hanb_overviewDetailsOvervieweneinkommen");
			hanbOverviewDetailsEinkommen.setHorizontalAlignment(SwingConstants.RIGHT);
			hanbOverviewDetailsEinkommen.setEditable(false);
			hanbOverviewDetailsEinkommen.setBackground(LeoColors.RESULTFIELD_COLOR);
			hanbOverviewDetailsEinkommen.setColumns(8);
		}
		return hanbOverviewDetailsEinkommen;
	}

	private IFIntegerField getHanbOverviewKoordinationsabzug() {
		if (hanbOverviewKoordinationsabzug == null) {
			// Deducted from the income in calculateOverviewBvLohn; read-only except in Reglement
			// mode.
			hanbOverviewKoordinationsabzug = new IFIntegerField();
			hanbOverviewKoordinationsabzug.setName("hanb_overviewKoordinationsabzug");
			hanbOverviewKoordinationsabzug.setHorizontalAlignment(SwingConstants.RIGHT);
			hanbOverviewKoordinationsabzug.setEditable(false);
			hanbOverviewKoordinationsabzug.setBackground(LeoColors.RESULTFIELD_COLOR);
			hanbOverviewKoordinationsabzug.setColumns(8);
		}
		return hanbOverviewKoordinationsabzug;
	}

	private IFIntegerField getHanbOverviewMinVersichertesEinkommen() {
		if (hanbOverviewMinVersichertesEinkommen == null) {
			// Lower bound of the BV Lohn in calculateOverviewBvLohn; read-only except in Reglement
			// mode.
			hanbOverviewMinVersichertesEinkommen = new IFIntegerField();
			hanbOverviewMinVersichertesEinkommen.setName("hanb_overviewMinVersichertesEinkommen");
			hanbOverviewMinVersichertesEinkommen.setHorizontalAlignment(SwingConstants.RIGHT);
			hanbOverviewMinVersichertesEinkommen.setEditable(false);
			hanbOverviewMinVersichertesEinkommen.setBackground(LeoColors.RESULTFIELD_COLOR);
			hanbOverviewMinVersichertesEinkommen.setColumns(8);
		}

		return hanbOverviewMinVersichertesEinkommen;
	}

	private IFIntegerField getHanbOverviewMaxVersichertesEinkommen() {
		if (hanbOverviewMaxVersichertesEinkommen == null) {
			hanbOverviewMaxVersichertesEinkommen = new IFIntegerField();
			hanbOverviewMaxVersichertesEinkommen.setName("hanb_overviewMaxVersichertesEinkommen");
			hanbOverviewMaxVersichertesEinkommen.setHorizontalAlignment(SwingConstants.RIGHT);
			hanbOverviewMaxVersichertesEinkommen.setEditable(false);
			hanbOverviewMaxVersichertesEinkommen.setBackground(LeoColors.RESULTFIELD_COLOR);
			hanbOverviewMaxVersichertesEinkommen.setColumns(8);
			
			// An empty field falls back to the maximal coordinated wage.
			hanbOverviewMaxVersichertesEinkommen.addActionListener(e -> {
				Number value = hanbOverviewMaxVersichertesEinkommen.getValue();
				if (value == null) {
					AnbDataRow anbDataRow = kalkulatorAnb20.getAnbDataRow();
					value = Long.valueOf(anbDataRow.getMaximalKoordinierterLohn());
					hanbOverviewMaxVersichertesEinkommen.setValue(value);
				}

				overviewMaxKoordinierterLohnNachReglementValue = value == null ? null : value.intValue();
			});

			hanbOverviewMaxVersichertesEinkommen.addFocusListener(new FocusListener() {
				@Override
				public void focusGained(FocusEvent e) {
					// NOOP
				}

				@Override
				public void focusLost(FocusEvent e) {
					Number value = hanbOverviewMaxVersichertesEinkommen.getValue();
					if (value == null) {
						AnbDataRow anbDataRow = kalkulatorAnb20.getAnbDataRow();
						value = Long.valueOf(anbDataRow.getMaximalKoordinierterLohn());
						hanbOverviewMaxVersichertesEinkommen.setValue(value);
					}

					overviewMaxKoordinierterLohnNachReglementValue = value == null ? null : value.intValue();
				}
			});
		}

		return hanbOverviewMaxVersichertesEinkommen;
	}


    /**
     * Editing a rate or a Lohn recomputes that row's Betr; editing a Betr records it as the real
     * Betr and recomputes the rate from it, so either the rate or the amount can be fixed.
     * Example: Lohn 80000 at 5.3 gives a Betr of 4240, and typing 4000 instead sets the rate to
     * 5.0. Each branch, and an unmatched source, ends in updateTotals; paths through
     * updateOverviewBVBetr or updateOverviewRisikopraemieBetr already call it once.
     */
    @Override
    public void inputValueChanged(InputValueEvent ev) {
        if (ev.getSource() == getHanbOverviewAhvIvEo() || ev.getSource() == getHanbOverviewMassgebenderLohnAhvIvEo()) {
            updateOverviewAHVIvEoBetr();
        } else if (ev.getSource() == getHanbOverviewAhvIvEoBetr()) {
            // The typed amount is read before the rate is recomputed; updateOverviewAhvIvEo writes
            // only the rate, so the Betr stays as typed.
            realOverviewAhvIvEoBetr = getHanbOverviewAhvIvEoBetr().getValue();
            updateOverviewAhvIvEo();
        } else if (ev.getSource() == getHanbOverviewAlvBetr()) {
            realOverviewAlvBetr = getHanbOverviewAlvBetr().getValue();
            updateOverviewALV();
        } else if (ev.getSource() == getHanbOverviewAlv()) {
            updateOverviewALVBetr();
        } else if (ev.getSource() == getHanbOverviewMassgebenderLohnAlv()) {
            updateOverviewALVBetr();
        } else if (ev.getSource() == getHanbOverviewNbuBetr()) {
            realOverviewNbuBetr = getHanbOverviewNbuBetr().getValue();
            updateOverviewNbu();
        } else if (ev.getSource() == getHanbOverviewUvgfBetr()) {
            realOverviewUvgfBetr = getHanbOverviewUvgfBetr().getValue();
            updateOverviewUvgf();
        } else if (ev.getSource() == getHanbOverviewNbu()) {
            updateOverviewNbuBetr();
        } else if (ev.getSource() == getHanbOverviewUvgf()) {
            updateOverviewUvgfBetr();
        } else if (ev.getSource() == getHanbOverviewMassgebenderLohnNbu()) {
            // NBU and UVGF Lohn edits are first checked against the maximum NBU Lohn before their
            // Betr is recomputed.
            handleMassgebenderLohnNbuSource();
        } else if (ev.getSource() == getHanbOverviewMassgebenderLohnUvgf()) {
            handleMassgebenderLohnUvgfSource();
        } else if (ev.getSource() == getHanbOverviewKtgBetr()) {
            realOverviewKtgBetr = getHanbOverviewKtgBetr().getValue();
            updateOverviewKtg();
        } else if (ev.getSource() == getHanbOverviewKtg()) {
            updateOverviewKtgBetr();
        } else if (ev.getSource() == getHanbOverviewMassgebenderLohnKtg()) {
            updateOverviewKtgBetr();
        } else if (ev.getSource() == getHanbOverviewAndereBetr()) {
            realOverviewAndereBetr = getHanbOverviewAndereBetr().getValue();
            updateOverviewAndere();
        } else if (ev.getSource() == getHanbOverviewAndere()) {
            updateOverviewAndereBetr();
        } else if (ev.getSource() == getHanbOverviewMassgebenderLohnAndere()) {
            updateOverviewAndereBetr();
        } else if (ev.getSource() == getHanbOverviewRisikopraemie()) {
            updateOverviewRisikopraemieBetr();
        } else if (ev.getSource() == getHanbOverviewRisikopraemieBetr()) {
            realOverviewRisikopraemieBetr = getHanbOverviewRisikopraemieBetr().getValue();
            updateOverviewRisikopraemie();
        } else if (ev.getSource() == getHanbOverviewBv()) {
            updateOverviewBVBetr();
        } else if (ev.getSource() == getHanbOverviewBvbetr()) {
            realOverviewBvBetr = getHanbOverviewBvbetr().getValue();
            updateOverviewBV();
        } else if (ev.getSource() == getHanbOverviewMassgebenderLohnBv()) {
            updateOverviewBVBetr();
        } else if (ev.getSource() == getHanbOverviewMassgebenderLohnRisikopraemie()) {
            updateOverviewRisikopraemieBetr();
        } else if (ev.getSource() == getHanbOverviewKoordinationsabzug() ||
                ev.getSource() == getHanbOverviewMaxVersichertesEinkommen() ||
                ev.getSource() == getHanbOverviewMinVersichertesEinkommen() ||
                ev.getSource() == getHanbOverviewEintrittsschwelle()) {
            // A change of any BV parameter recalculates both the BV Lohn and the risk premium Lohn
            // from the Brutto, replacing values typed into those two Lohn fields.
            updateOverviewMassgebenderBvLohn();
            updateOverviewMassgebenderRisikopraemieLohn();
        } else if (ev.getSource() == getHanbOverviewBerufsauslagenGrad()) {
            updateOverviewBerufsauslagenBetr();
        } else if (ev.getSource() == getHanbOverviewBerufsauslagen()) {
            // A typed Berufsauslagen amount takes precedence over the grade: the grade is cleared,
            // so the amount no longer stands for a percentage of the Brutto.
            realOverviewBerufsauslagenBetr = getHanbOverviewBerufsauslagen().getValue();
            getHanbOverviewBerufsauslagenGrad().setValue(null);
        }
        updateTotals();
    }

    private void handleMassgebenderLohnUvgfSource() {
        AnbDataRow anbDataRow = kalkulatorAnb20.getAnbDataRow();
        // The same cap as handleMassgebenderLohnNbuSource, for the UVGF Lohn.
        Number uvgMaximum = Long.valueOf(anbDataRow.getMaximalNbuLohn());
        Number value = getHanbOverviewMassgebenderLohnUvgf().getValue();
        if (value instanceof Number && value.longValue() > uvgMaximum.longValue()) {
            LeoAlert.showErrorAlert(this, "rentenverdiensttoobigalert",
                    IFStringUtils.formatLong(uvgMaximum));
            getHanbOverviewMassgebenderLohnUvgf().setValue(uvgMaximum);
        }
        updateOverviewUvgfBetr();
    }

    private void handleMassgebenderLohnNbuSource() {
        AnbDataRow anbDataRow = kalkulatorAnb20.getAnbDataRow();
        Number uvgMaximum = Long.valueOf(anbDataRow.getMaximalNbuLohn());
        Number value = getHanbOverviewMassgebenderLohnNbu().getValue();
        // instanceof is false for null, so an emptied field passes without an alert. A value above
        // the maximum, say 200000 against 150000, shows an error alert with the formatted maximum
        // and is replaced by 150000 before the Betr is recomputed.
        if (value instanceof Number && value.longValue() > uvgMaximum.longValue()) {
            LeoAlert.showErrorAlert(this, "rentenverdiensttoobigalert",
                    IFStringUtils.formatLong(uvgMaximum));
            getHanbOverviewMassgebenderLohnNbu().setValue(uvgMaximum);
        }
        updateOverviewNbuBetr();
    }

    private javax.swing.JCheckBox getOverviewUnlimitedCheckBox() {
        if (overviewUnlimitedCheckBox == null) {
            // Hidden by default; only Reglement mode shows it, and its action reapplies the state
            // of the max field.
            overviewUnlimitedCheckBox = new javax.swing.JCheckBox(LeonardoMessages.getString("unlimitiert"));
            overviewUnlimitedCheckBox.setVisible(false);
            overviewUnlimitedCheckBox.addActionListener(ev -> doOverviewUnlimitedCheckBoxAction());
        }
        return overviewUnlimitedCheckBox;
    }

    private void doNachReglementRadioButtonItemStateChanged() {
        // Runs only when the button has become selected outside load(). Each BV parameter restarts
        // from the AnbDataRow and becomes editable, so values typed in an earlier Reglement phase
        // are replaced whenever this button is selected again.
        if (overviewNachReglementRadioButton.isSelected() && !loading) {
            AnbDataRow anbDataRow = kalkulatorAnb20.getAnbDataRow();
            // Eintrittsschwelle
            getHanbOverviewEintrittsschwelle().setValue(Long.valueOf(anbDataRow.getEintrittsschwelleBv()));
            getHanbOverviewEintrittsschwelle().setBackground(Color.WHITE);
            getHanbOverviewEintrittsschwelle().setEditable(true);
            // Koordinationsabzug
            getHanbOverviewKoordinationsabzug().setValue(Long.valueOf(anbDataRow.getKoordinationsabzug()));
            getHanbOverviewKoordinationsabzug().setBackground(Color.WHITE);
            getHanbOverviewKoordinationsabzug().setEditable(true);
            // Minimal Koordinierter Lohn
            getHanbOverviewMinVersichertesEinkommen().setValue(Long.valueOf(anbDataRow.getMinimalKoordinierterLohn()));
            getHanbOverviewMinVersichertesEinkommen().setBackground(Color.WHITE);
            getHanbOverviewMinVersichertesEinkommen().setEditable(true);
            // Maximal Koordinierter Lohn
            getHanbOverviewMaxVersichertesEinkommen().setValue(Long.valueOf(anbDataRow.getMaximalKoordinierterLohn()));
            getHanbOverviewMaxVersichertesEinkommen().setBackground(Color.WHITE);
            getHanbOverviewMaxVersichertesEinkommen().setEditable(true);
            // The unlimited box is shown unchecked and applied at once, which makes the max field
            // editable and restores the remembered Reglement maximum or the AnbDataRow maximum.
            getOverviewUnlimitedCheckBox().setVisible(true);
            getOverviewUnlimitedCheckBox().setEnabled(true);
            getOverviewUnlimitedCheckBox().setSelected(false);
            doOverviewUnlimitedCheckBoxAction();
            if (overviewFloatEditor != null) {
                overviewFloatEditor.stopCellEditing();
            }
            // The rates table is rebuilt from the timeline attribute before the BV rate is read,
            // because getOverviewNachReglementBvPercent takes its value from column 2 of that
            // table.
            TimelinePeriod period = kalkulatorAnb20.getPeriod();
            Object v = period.getTimeline().getAttribute("anb-overviewNachReglementBeitragssaetze");
            fillOverviewTableModelNachReglement(v);

            // Outside pensioner periods the BV Lohn is derived from the Brutto with the new
            // parameters, the rate comes from the table and the BV Betr follows; the risk premium
            // Lohn and Betr are recomputed as well.
            if (!kalkulatorAnb20.isRentnerPeriod()) {
                updateOverviewMassgebenderBvLohn();
                getHanbOverviewBv().setValue(getOverviewNachReglementBvPercent());
                updateOverviewBVBetr();
            }
            if (!kalkulatorAnb20.isRentnerPeriod()) {
                updateOverviewMassgebenderRisikopraemieLohn();
            }
            showHideOverviewBeruflicheVorsorge(!kalkulatorAnb20.isRentnerPeriod());
            kalkulatorAnb20.pack();
        }
    }

    private javax.swing.JRadioButton getOverviewNachReglementRadioButton() {
        if (overviewNachReglementRadioButton == null) {
            overviewNachReglementRadioButton = new javax.swing.JRadioButton(InputMessages.getString("AltersgutschriftenDialog.nachReglement"));
            overviewNachReglementRadioButton.addItemListener(ev -> doNachReglementRadioButtonItemStateChanged());
        }
        return overviewNachReglementRadioButton;
    }

    private void doOverviewUnlimitedCheckBoxAction() {
        // Reads overviewUnlimitedCheckBox directly, so the getter must have created it first;
        // every caller here calls getOverviewUnlimitedCheckBox() before this.
        AnbDataRow anbDataRow = kalkulatorAnb20.getAnbDataRow();
        // The max field is greyed and locked when the unlimited box is visible and checked, or in
        // NachBvg mode, where isOverviewReadOnly is true.
        boolean grey =
                (overviewUnlimitedCheckBox.isVisible() && overviewUnlimitedCheckBox.isSelected()) ||
                        isOverviewReadOnly();
        getHanbOverviewMaxVersichertesEinkommen().setEditable(!grey);
        getHanbOverviewMaxVersichertesEinkommen().setBackground(grey ? LeoColors.RESULTFIELD_COLOR : Color.WHITE);
        // Unlimited checked: the max field is emptied, and once it reads as null
        // calculateOverviewBvLohn applies no cap. NachBvg: the AnbDataRow maximum is shown
        // read-only. Otherwise the remembered Reglement maximum returns, or the AnbDataRow maximum
        // when none was remembered.
        if (overviewUnlimitedCheckBox.isVisible() && overviewUnlimitedCheckBox.isSelected()) {
            // unlimitiert -> Max Koordinierter Lohn leeren
            getHanbOverviewMaxVersichertesEinkommen().setText("");
        } else if (isOverviewReadOnly()) {
            getHanbOverviewMaxVersichertesEinkommen().setValue(Long.valueOf(anbDataRow.getMaximalKoordinierterLohn()));
        } else {
            // nach reglement -> enable und alte Einträge wiederherstellen
            getHanbOverviewMaxVersichertesEinkommen().setValue(
                    overviewMaxKoordinierterLohnNachReglementValue == null ?
                            Long.valueOf(anbDataRow.getMaximalKoordinierterLohn()) :
                            overviewMaxKoordinierterLohnNachReglementValue
            );
        }
        overviewUnlimitedCheckBox.setEnabled(true);
    }

    private javax.swing.JRadioButton getOverviewKeineRadioButton() {
        if (overviewKeineRadioButton == null) {
            overviewKeineRadioButton = new javax.swing.JRadioButton(DialogMessages.getString("internalerror.message.none"));
            // Selecting Keine outside load() only hides the BV section; BV and risk premium keep
            // their values, but updateOverviewTotal skips their hidden Betr fields.
            overviewKeineRadioButton.addItemListener(ev -> {
                if (overviewKeineRadioButton.isSelected() && !loading) {
                    showHideOverviewBeruflicheVorsorge(false);
                }
            });
        }
        return overviewKeineRadioButton;
    }

    private void showHideOverviewBeruflicheVorsorge(boolean show) {
        // doShow is false in pensioner periods whatever show says. The placeholders are shown
        // exactly while the table and details buttons are hidden.
        boolean rentnerPeriod = kalkulatorAnb20.isRentnerPeriod();
        boolean doShow = (show && !rentnerPeriod);
        getOverviewAltersgutschriftenLabel().setVisible(doShow);
        getOverviewEintrittsschwelleLabel().setVisible(doShow);
        getHanbOverviewEintrittsschwelle().setVisible(doShow);
        getOverviewKoordinationsabzugLabel().setVisible(doShow);
        getHanbOverviewKoordinationsabzug().setVisible(doShow);
        getOverviewMaxVersichertesEinkommenLabel().setVisible(doShow);
        getHanbOverviewMaxVersichertesEinkommen().setVisible(doShow);
        getOverviewMinVersichertesEinkommenLabel().setVisible(doShow);
        getHanbOverviewMinVersichertesEinkommen().setVisible(doShow);
        getOverviewBeitragssaetzeLabel().setVisible(doShow);
        getOverviewTableButton().setVisible(doShow);
        getOverviewDetailsButton().setVisible(doShow);
        getDummyOverviewTableButton().setVisible(!getOverviewTableButton().isVisible());
        getDummyOverviewDetailsButton().setVisible(!getOverviewDetailsButton().isVisible());
        getHanbOverviewBv().setVisible(show && !rentnerPeriod);
        getOverviewBvPercentLabel().setVisible(doShow);
        getHanbOverviewBvbetr().setVisible(doShow);
        getHanbOverviewMassgebenderLohnBv().setVisible(doShow);
        getOverviewRisikopraemieLabel().setVisible(doShow);
        getHanbOverviewRisikopraemie().setVisible(doShow);
        getHanbOverviewMassgebenderLohnRisikopraemie().setVisible(doShow);
        getHanbOverviewRisikopraemieBetr().setVisible(doShow);
        getOverviewRisikopraemiePercentLabel().setVisible(doShow);

        // The unlimited box appears only in Reglement mode with a visible BV section outside
        // pensioner periods.
        getOverviewUnlimitedCheckBox().setVisible(show && getOverviewNachReglementRadioButton().isSelected() && !rentnerPeriod);

        // massgebender Lohn and bv fields are only editable nach Reglement
        boolean isNachReglement = getOverviewNachReglementRadioButton().isSelected();
        getHanbOverviewMassgebenderLohnBv().setEditable(isNachReglement);
        getHanbOverviewMassgebenderLohnBv().setBackground(isNachReglement ? Color.white : LeoColors.RESULTFIELD_COLOR);
        getHanbOverviewBv().setEditable(isNachReglement);
        getHanbOverviewBv().setBackground(isNachReglement ? Color.white : LeoColors.RESULTFIELD_COLOR);
        // Recomputes the totals so Betr fields that just became hidden drop out and newly shown
        // ones count.
        updateTotals();
    }

    private javax.swing.JLabel getOverviewAltersgutschriftenLabel() {
        if (overviewAltersGutschriftenLabel == null) {
            overviewAltersGutschriftenLabel = new javax.swing.JLabel();
            overviewAltersGutschriftenLabel.setName("overviewAltersgutschriftenLabel");
            overviewAltersGutschriftenLabel.setText(InputMessages.getString("rentenschaden.exakt.hilfe.bv.beitrag.ind.zinsgutschr2"));
        }
        return overviewAltersGutschriftenLabel;
    }

    private javax.swing.JLabel getOverviewEintrittsschwelleLabel() {
        if (overviewEintrittsschwelleLabel == null) {
            overviewEintrittsschwelleLabel = new javax.swing.JLabel();
            overviewEintrittsschwelleLabel.setName("overviewEintrittsschwelleLabel");
            overviewEintrittsschwelleLabel.setText(LeonardoMessages.getString("kalkulator.anb20.eintrittsschwelle"));
        }
        return overviewEintrittsschwelleLabel;
    }

    private IFLine getOverviewLine2() {
        if (overviewLine2 == null) {
            overviewLine2 = new IFLine();
            overviewLine2.setName("overviewLine2");
        }
        return overviewLine2;
    }

    private javax.swing.JLabel getOverviewKoordinationsabzugLabel() {
        if (overviewKoordinationsabzugLabel == null) {
            overviewKoordinationsabzugLabel = new javax.swing.JLabel();
            overviewKoordinationsabzugLabel.setName("overviewKoordinationsabzugLabel");
            overviewKoordinationsabzugLabel.setText(InputMessages.getString("AltersgutschriftenDialog.koordinationsabzug"));
        }
        return overviewKoordinationsabzugLabel;
    }

    private javax.swing.JLabel getOverviewMaxVersichertesEinkommenLabel() {
        if (overviewMaxVersichertesEinkommenLabel == null) {
            overviewMaxVersichertesEinkommenLabel = new javax.swing.JLabel();
            overviewMaxVersichertesEinkommenLabel.setName("overviewMaxVersichertesEinkommenLabel");
            overviewMaxVersichertesEinkommenLabel.setText(InputMessages.getString("AltersgutschriftenDialog.maxVersichertesEinkommen"));
        }
        return overviewMaxVersichertesEinkommenLabel;
    }

    private javax.swing.JLabel getOverviewMinVersichertesEinkommenLabel() {
        if (overviewMinVersichertesEinkommenLabel == null) {
            overviewMinVersichertesEinkommenLabel = new javax.swing.JLabel();
            overviewMinVersichertesEinkommenLabel.setName("overviewMinVersichertesEinkommenLabel");
            overviewMinVersichertesEinkommenLabel.setText(InputMessages.getString("AltersgutschriftenDialog.minVersichertesEinkommen"));
        }
        return overviewMinVersichertesEinkommenLabel;
    }

    private void fillOverviewTableModelNachBvg() {
        // Creates the model on first use; the clear and read-only flag make the BVG rows fixed.
        if (overviewBeitragssaetzeTableModel == null) {
            overviewBeitragssaetzeTableModel = new AnbBeitragssaetzeTableModel(true);
        }
        overviewBeitragssaetzeTableModel.clear();
        overviewBeitragssaetzeTableModel.setReadOnly(true);
        // Four fixed age bands with equal values in both rate columns;
        // getOverviewNachReglementBvPercent picks row 0 to 3 by age, so a year difference of 40
        // reads 5.0 from row 1.
        overviewBeitragssaetzeTableModel.addRow("25", "34", 3.5f, 3.5f);
        overviewBeitragssaetzeTableModel.addRow("35", "44", 5f, 5f);
        overviewBeitragssaetzeTableModel.addRow("45", "54", 7.5f, 7.5f);
        overviewBeitragssaetzeTableModel.addRow("55", "64/65", 9f, 9f);
    }

    private javax.swing.JLabel getOverviewBeitragssaetzeLabel() {
        if (overviewBeitragssaetzeLabel == null) {
            overviewBeitragssaetzeLabel = new javax.swing.JLabel();
            overviewBeitragssaetzeLabel.setName("overviewMinVersichertesEinkommenLabel");
            overviewBeitragssaetzeLabel.setText(InputMessages.getString("AltersgutschriftenDialog.beitragssaetze"));
        }
        return overviewBeitragssaetzeLabel;
    }

    /**
     * Placeholder taking the table button's size while that button is hidden.
     *
     * @return javax.swing.JLabel
     */
    private javax.swing.JLabel getDummyOverviewTableButton() {
        if (dummyOverviewTableButton == null) {
            dummyOverviewTableButton = new javax.swing.JLabel(" ") {
                @Override
                public Dimension getPreferredSize() {
                    return getOverviewTableButton().getPreferredSize();
                }
            };
        }
        return dummyOverviewTableButton;
    }

    private javax.swing.JLabel getDummyOverviewDetailsButton() {
        if (dummyOverviewDetailsButton == null) {
            dummyOverviewDetailsButton = new javax.swing.JLabel(" ") {
                @Override
                public Dimension getPreferredSize() {
                    return getOverviewDetailsButton().getPreferredSize();
                }
            };
        }
        return dummyOverviewDetailsButton;
    }

    private javax.swing.JButton getOverviewTableButton() {
        if (overviewTableButton == null) {
            // Takes the restore button's preferred size, so the table, details and restore buttons
            // all have one width.
            overviewTableButton = new javax.swing.JButton(InputMessages.getString("AltersgutschriftenDialog.beitragssaetze")) {
                @Override
                public Dimension getPreferredSize() {
                    return getRestoreOverviewDefaultsButton().getPreferredSize();
                }
            };
            // After the dialog's setVisible returns, a visible BV rate is refreshed from the
            // possibly edited table in Reglement mode, or set to the BVG default otherwise,
            // replacing a typed rate; the BV Betr and totals follow.
            overviewTableButton.addActionListener(ev -> {
                AnbBeitragssaetzeDialog dlg = new AnbBeitragssaetzeDialog(kalkulatorAnb20.getOwnerFrame(), overviewBeitragssaetzeTableModel);
                dlg.setVisible(true);
                if (getHanbOverviewBv().isVisible()) {
                    getHanbOverviewBv().setValue(
                            getOverviewNachReglementRadioButton().isSelected() ?
                                    getOverviewNachReglementBvPercent() :
                                    kalkulatorAnb20.getDefaultBVPercent());
                    updateOverviewBVBetr();
                    updateTotals();
                }
            });
        }
        return overviewTableButton;
    }

    private javax.swing.JButton getOverviewDetailsButton() {
        if (overviewDetailsButton == null) {
            overviewDetailsButton = new javax.swing.JButton(LeonardoMessages.getString("kalkulator.anb20.massgebenderLohnShort")) {
                @Override
                public Dimension getPreferredSize() {
                    return getRestoreOverviewDefaultsButton().getPreferredSize();
                }
            };
            // The dialog receives the calculator and whether NachBvg is selected; only an OK
            // answer copies its values back.
            overviewDetailsButton.addActionListener(ev -> {
                AnbBvDetailsDialog dlg = new AnbBvDetailsDialog(kalkulatorAnb20.getOwnerFrame(), kalkulatorAnb20, null, getOverviewNachBvgRadioButton().isSelected());
                dlg.setVisible(true);
                if (dlg.isOkClicked()) {
                    updateBvFieldsFromDetailsDialog(dlg);
                }
            });
        }
        return overviewDetailsButton;
    }


   private void updateBvFieldsFromDetailsDialog(AnbBvDetailsDialog bvDetailsDialog) {
      // Copies the dialog's values into the read-only BV parameter fields and the unlimited
      // selection, without reapplying the editability of the max field.
      Number einkommen = bvDetailsDialog.getEinkommenValue();
      getHanbOverviewDetailsEinkommen().setValue(einkommen);
      
      Number eintrittsschwelle = bvDetailsDialog.getEintrittsschwelleValue();
      getHanbOverviewEintrittsschwelle().setValue(eintrittsschwelle);
      
      Number koordinationsabzug = bvDetailsDialog.getKoordinationsabzugValue();
      getHanbOverviewKoordinationsabzug().setValue(koordinationsabzug);
      
      Number minVersichertesEinkommen = bvDetailsDialog.getMinVersichertesEinkommen();
      getHanbOverviewMinVersichertesEinkommen().setValue(minVersichertesEinkommen);
      
      Number maxVersichertesEinkommen = bvDetailsDialog.getMaxVersichertesEinkommen();
      getHanbOverviewMaxVersichertesEinkommen().setValue(maxVersichertesEinkommen);
      
      boolean unlimitedSelected = bvDetailsDialog.getUnlimitedCheckBoxSelected();
      getOverviewUnlimitedCheckBox().setSelected(unlimitedSelected);
      
      Number massgebendesEinkommen = bvDetailsDialog.getMassgebendesEinkommenValue();
      // The dialog's single massgebendes Einkommen becomes both the BV Lohn and the risk premium
      // Lohn; their Betr fields are then recomputed with the current rates.
      getHanbOverviewMassgebenderLohnBv().setValue(massgebendesEinkommen);
      getHanbOverviewMassgebenderLohnRisikopraemie().setValue(massgebendesEinkommen);
      
      // massgebendes einkommen changed --> bvbetr changed
      updateOverviewBVBetr();
      // and the risk premium amount changed as well
      updateOverviewRisikopraemieBetr();
      
      updateTotals();
   }

   private IFFloatField getHanbOverviewBv() {
      if (hanbOverviewBv == null) {
         hanbOverviewBv = getOverviewBvIFFloatField();
         hanbOverviewBv.setName("hanb_overviewBv");
         hanbOverviewBv.setMaximumValue(100.0);
         hanbOverviewBv.setMinimumValue(0.0);
         hanbOverviewBv.setHorizontalAlignment(JTextField.RIGHT);
         hanbOverviewBv.setMinimumFractionDigits(3);
         hanbOverviewBv.setMaximumFractionDigits(3);
         hanbOverviewBv.setColumns(8);
         // Read-only by default; showHideOverviewBeruflicheVorsorge and load() make it editable
         // only in Reglement mode.
         hanbOverviewBv.setEditable(false);
         hanbOverviewBv.setBackground(LeoColors.RESULTFIELD_COLOR);
         // an empty entry is reset to the default BV percentage
         hanbOverviewBv.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
               // Blank text on Enter restores the calculator's BVG default, whichever BV button is
               // selected, and the event recomputes the BV Betr.
               if (hanbOverviewBv.getText().trim().isEmpty()) {
                  Float bvDefaultValue = kalkulatorAnb20.getDefaultBVPercent();
                  hanbOverviewBv.setValue(bvDefaultValue);
                  
                  inputValueChanged(new InputValueEvent(hanbOverviewBv));
               }
            }
         });
         
     
      }
      return hanbOverviewBv;
   }

   private IFFloatField getOverviewBvIFFloatField() {
      IFFloatField result = new IFFloatField() {
      
         
         public void paint(Graphics g) {
             // The default is the BVG percent in NachBvg mode and the Reglement table rate
             // otherwise, Keine included; a null default, as before any table exists, paints red.
             Float bvDefaultValue = getOverviewNachBvgRadioButton().isSelected() ? kalkulatorAnb20.getDefaultBVPercent() : getOverviewNachReglementBvPercent();
             Float value = null;
             try {
                value = Float.valueOf(getText());
             } catch (Exception e) { }
            
             if (bvDefaultValue != null && bvDefaultValue.equals(value)) {
                if (!getForeground().equals(Color.BLACK)) {
                   setForeground(Color.black);
                }
             } else {
                if (!getForeground().equals(KalkulatorANB20.NON_DEFAULT_VALUE_COLOR)) {
                   setForeground(KalkulatorANB20.NON_DEFAULT_VALUE_COLOR);
                }
             }
             super.paint(g);
         }
      }; 
      return result;
   }

   private void updateOverviewMassgebenderBvLohn() {
      // Starts from the Brutto rather than the details income and replaces whatever the BV Lohn
      // held, then recomputes the BV Betr.
      Number val = getHanbOverviewBrutto().getValue();
      val = calculateOverviewBvLohn(val);
      getHanbOverviewMassgebenderLohnBv().setValue(val);
      updateOverviewBVBetr();
   }

   /**
    * Calculates the insured BV income from the given income, using the entry threshold,
    * the coordination deduction and the min/max insured income.
    */
   private Number calculateOverviewBvLohn(Number overviewEinkommen) {
      // Example with threshold 22000, Koordinationsabzug 25000, minimum 3500, maximum 60000:
      // income 20000 is below the threshold and gives 0; 27000 is below 25000 + 3500 and gives the
      // minimum 3500; 50000 gives 25000; 100000 gives 75000, capped to 60000. A null income,
      // threshold or minimum gives 0.
      Number overviewEintrittsschwelle = getHanbOverviewEintrittsschwelle().getValue();
      if (overviewEinkommen != null && overviewEintrittsschwelle != null
            && getHanbOverviewMinVersichertesEinkommen().getValue() != null) {
         if (overviewEinkommen.longValue() < overviewEintrittsschwelle.longValue()) {
            return 0;
         }
         Number overviewKoordinationsabzug = getHanbOverviewKoordinationsabzug().getValue();
         // A null Koordinationsabzug is not checked and throws NullPointerException on this line;
         // the paint and is...Red callers catch it and fall back to the parsed Brutto.
         if (overviewEinkommen.longValue() < overviewKoordinationsabzug.longValue()
               + getHanbOverviewMinVersichertesEinkommen().getValue().longValue()) {
            return getHanbOverviewMinVersichertesEinkommen().getValue();
         }
         Number val = overviewEinkommen.longValue() - overviewKoordinationsabzug.longValue();
         Number overviewMaxVersichertesEinkommen = getHanbOverviewMaxVersichertesEinkommen().getValue();
         // A null maximum, as when the unlimited box has emptied the field, leaves the value
         // uncapped.
         if (overviewMaxVersichertesEinkommen != null
               && val.longValue() > overviewMaxVersichertesEinkommen.longValue()) {
            val = overviewMaxVersichertesEinkommen;
         }
         return val;
      }
      return 0;
   }

   private IFIntegerField getHanbOverviewMassgebenderLohnBv() {
      if (hanbOverviewMassgebenderLohnBv == null) {
         // Read-only result field in NachBvg and Keine modes; showHideOverviewBeruflicheVorsorge
         // and load() open it in Reglement mode.
         hanbOverviewMassgebenderLohnBv = getMassgebenderLohnBvIFIntegerField();
         hanbOverviewMassgebenderLohnBv.setName("hanb_overviewMassgebenderLohnBv");
         hanbOverviewMassgebenderLohnBv.setHorizontalAlignment(JTextField.RIGHT);
         hanbOverviewMassgebenderLohnBv.setColumns(8);
         hanbOverviewMassgebenderLohnBv.setEditable(false);
         hanbOverviewMassgebenderLohnBv.setBackground(LeoColors.RESULTFIELD_COLOR);
      }
      return hanbOverviewMassgebenderLohnBv;
   }

   private IFIntegerField getMassgebenderLohnBvIFIntegerField() {
      IFIntegerField result = new IFIntegerField() {
 
         // Expects the Brutto run through calculateOverviewBvLohn with the parameters now in the
         // fields, or 0 in a pensioner period; an exception during the calculation leaves the
         // parsed Brutto as the expectation.
         public void paint(Graphics g) {
            Number val = null;
            try {
               val = Integer.valueOf(KalkulatorANB20.extractDigits(getHanbOverviewBrutto().getText()));
               val = calculateOverviewBvLohn(val);
            } catch (Exception e) { }
            Number lohnValue = null;
            try {
               lohnValue = Integer.valueOf(KalkulatorANB20.extractDigits(getText()));
            } catch (Exception e) { }
        
   
            if (kalkulatorAnb20.isRentnerPeriod()) {
               val=0;
            }
   
            if (lohnValue == null || val==null || lohnValue.longValue() != val.longValue()) {
               if (!getForeground().equals(KalkulatorANB20.NON_DEFAULT_VALUE_COLOR)) {
                  setForeground(KalkulatorANB20.NON_DEFAULT_VALUE_COLOR);
               }
            } else {
               ensureBlackForeground();
            }
            super.paint(g);
         }
         
         private void ensureBlackForeground() {
            if (!getForeground().equals(Color.BLACK)) {
               setForeground(Color.black);
            }
         }
      };
      return result;
   }

   /**
    * The paint test of the BV Lohn without painting; save() and fillOverviewAttributes store the
    * BV Lohn only when this returns true.
    */
   private boolean isBvLohnRed() {
      Number val = null;
      try {
         val = Integer.valueOf(KalkulatorANB20.extractDigits(getHanbOverviewBrutto().getText()));
         val = calculateOverviewBvLohn(val);
      } catch (Exception e) { }
      Number lohnValue = null;
      try {
         lohnValue = Integer.valueOf(KalkulatorANB20.extractDigits(getHanbOverviewMassgebenderLohnBv().getText()));
      } catch (Exception e) { }
  
      if (kalkulatorAnb20.isRentnerPeriod()) {
         val=0;
      }
  
      return lohnValue == null || val==null || lohnValue.longValue() != val.longValue();
   }

   /**
    * This sets the calculated value of bvbetr to hanbOverviewBVbetr.
    * If the lohn or percentage input fields were not correctly set
    * the value of hanbOverviewBVbetr is set to null.
    */
   private void updateOverviewBVBetr() {
      try {
         // Example: BV Lohn 50000 at 7.5 gives 3750.0; a null Lohn or rate throws on unboxing and
         // is caught, emptying the Betr.
         Number lohn = getHanbOverviewMassgebenderLohnBv().getValue();
         Number lBV = getHanbOverviewBv().getValue();
         getHanbOverviewBvbetr().setValue(lohn.floatValue() * lBV.floatValue() / 100f);
      } catch (NullPointerException npe) {
         getHanbOverviewBvbetr().setValue(null);
      }
      updateTotals();
   }

   private IFIntegerField getHanbOverviewBvbetr() {
      if (hanbOverviewBvbetr == null) {
         // Read-only: the BV Betr always follows rate and Lohn, yet its listener branch in
         // inputValueChanged still recomputes the rate if a value event arrives.
         hanbOverviewBvbetr = new IFIntegerField() {
            /** Records the real value of the BV amount. */
            public void setValue(Object value) {
               realOverviewBvBetr = (Number) value;
               super.setValue(value);
            }
         };
         hanbOverviewBvbetr.setName("hanb_overviewBvbetr");
         hanbOverviewBvbetr.setHorizontalAlignment(JTextField.RIGHT);
         hanbOverviewBvbetr.setColumns(8);
         hanbOverviewBvbetr.setEditable(false);
         hanbOverviewBvbetr.setBackground(LeoColors.RESULTFIELD_COLOR);
      }
      return hanbOverviewBvbetr;
   }

   /**
    * Updates the total amount, the total deductions and the total percentage,
    * then the result. Does nothing while no owner frame is set.
    */
   public void updateTotals() {
      // Without an owner frame, totals and result stay as they are; updateTotalsUnconditionally
      // runs the same steps without this check.
      if (kalkulatorAnb20.getOwnerFrame() == null) {
         return;
      }
      updateOverviewTotal();
      updateOverviewTotalAbzuege();
      updateOverviewTotalPerc();
      kalkulatorAnb20.updateErgebnis();
   }

   /**
    * Does the same as {@link #updateTotals()} but always forces an update of the result.
    */
   public void updateTotalsUnconditionally() {
      updateOverviewTotal();
      updateOverviewTotalAbzuege();
      updateOverviewTotalPerc();
      kalkulatorAnb20.updateErgebnisUnconditionally();
   }

   /**
    * This is used by updateTotals(). It sums up the different overview amounts
    * into the total amount.
    */
   private void updateOverviewTotal() {
      // Counting rules: AHV always; ALV only for an employee outside a pensioner period; BV and
      // risk premium only when their Betr field is visible and outside a pensioner period; KTG and
      // Andere always; NBU only for an employee and UVGF only for an independent person.
      boolean isAllesNull = true;
      Number lAhvIvEoBetr = getHanbOverviewAhvIvEoBetr().getValue();
      Number lALVBetr = getHanbOverviewAlvBetr().getValue();
      Number lBVBetr = getHanbOverviewBvbetr().isVisible() ? getHanbOverviewBvbetr().getValue() : null;
      Number lRisikopraemieBetr = getHanbOverviewRisikopraemieBetr().isVisible() ? getHanbOverviewRisikopraemieBetr().getValue() : null;
      Number lNBUBetr = getHanbOverviewNbuBetr().getValue();
      Number lUvgfBetr = getHanbOverviewUvgfBetr().getValue();
      Number lKtgBetr = getHanbOverviewKtgBetr().getValue();
      Number andereBetr = getHanbOverviewAndereBetr().getValue();
      Number lTotal = 0;

      if (lAhvIvEoBetr != null) {
         // Each Betr is cut to int before adding, so 3180.6 counts as 3180 and the fractions of
         // the rows are dropped rather than summed.
         lTotal = lTotal.intValue() + lAhvIvEoBetr.intValue();
         isAllesNull = false;
      }
      boolean rentnerPeriod = kalkulatorAnb20.isRentnerPeriod();
      // alv not added if "independent" rb selected
      if (!getOverviewIndependentRadioButton().isSelected() && !rentnerPeriod && lALVBetr != null) {
         lTotal = lTotal.intValue() + lALVBetr.intValue();
         isAllesNull = false;
      }
      if (!rentnerPeriod && lBVBetr != null) {
         lTotal = lTotal.intValue() + lBVBetr.intValue();
         isAllesNull = false;
      }
      if (!rentnerPeriod && lRisikopraemieBetr != null) {   
         lTotal = lTotal.intValue() + lRisikopraemieBetr.intValue();
         isAllesNull = false;
      }      
      if ( lKtgBetr != null) {
         lTotal = lTotal.intValue() + lKtgBetr.intValue();
         isAllesNull = false;
      }
      if (!getOverviewIndependentRadioButton().isSelected() && lNBUBetr != null) {
         lTotal = lTotal.intValue() + lNBUBetr.intValue();
         isAllesNull = false;
      }
      if (getOverviewIndependentRadioButton().isSelected() && lUvgfBetr != null) {
         lTotal = lTotal.intValue() + lUvgfBetr.intValue();
         isAllesNull = false;
      }
      if (andereBetr != null) {
         lTotal = lTotal.intValue() + andereBetr.intValue();
         isAllesNull = false;

      }
      // isAllesNull stays true only when no counted row has a Betr, and the total is then shown
      // empty instead of 0.
      setValueInHanbOverviewTotalbetr(isAllesNull, lTotal);
   }

   /**
    * Sets the total amount, or null if all inputs were null.
    * 
    * @param isAllesNull      Indicates if all inputs are set to null or not.
    * @param lTotal           The summed total.
    */
   private void setValueInHanbOverviewTotalbetr(boolean isAllesNull, Number lTotal) {
      getHanbOverviewTotalbetr().setValue(isAllesNull ? null :  lTotal);
   }

   private IFFloatField getHanbOverviewRisikopraemie() {
      if (hanbOverviewRisikopraemie == null) {
         // Plain rate field without default coloring; restoreOverviewDefaults clears it, so the
         // risk premium has no default rate here.
         hanbOverviewRisikopraemie = new IFFloatField();
         hanbOverviewRisikopraemie.setName("hanb_overviewRisikopraemie");
         hanbOverviewRisikopraemie.setMaximumValue(100.0);
         hanbOverviewRisikopraemie.setMinimumValue(0.0);
         hanbOverviewRisikopraemie.setHorizontalAlignment(JTextField.RIGHT);
         hanbOverviewRisikopraemie.setMinimumFractionDigits(3);
         hanbOverviewRisikopraemie.setMaximumFractionDigits(3);
         hanbOverviewRisikopraemie.setColumns(8);
     
      }
      return hanbOverviewRisikopraemie;
   }

   private IFIntegerField getHanbOverviewRisikopraemieBetr() {
      if (hanbOverviewRisikopraemieBetr == null) {
         // Editable, unlike the BV Betr: a typed amount is recorded and turns the risk premium
         // rate into Betr times 100 over Lohn.
         hanbOverviewRisikopraemieBetr = new IFIntegerField() {
            /** Records the real value of the Risikopraemie amount. */
            public void setValue(Object value) {
               realOverviewRisikopraemieBetr = (Number) value;
               super.setValue(value);
            }
         };
         hanbOverviewRisikopraemieBetr.setName("hanb_overviewRisikopraemieBetrr");
         hanbOverviewRisikopraemieBetr.setHorizontalAlignment(JTextField.RIGHT);
         hanbOverviewRisikopraemieBetr.setColumns(8);
      }
      return hanbOverviewRisikopraemieBetr;
   }

   private IFIntegerField getHanbOverviewTotalbetr() {
      if (hanbOverviewTotalbetr == null) {
         hanbOverviewTotalbetr = new IFIntegerField();
         hanbOverviewTotalbetr.setName("hanb_overviewTotalbetr");
         hanbOverviewTotalbetr.setBackground(LeoColors.RESULTFIELD_COLOR);
         hanbOverviewTotalbetr.setEditable(false);
         hanbOverviewTotalbetr.setHorizontalAlignment(JTextField.RIGHT);
         hanbOverviewTotalbetr.setColumns(8);
      }
      return hanbOverviewTotalbetr;
   }

   /**
    * Sums the total amount and the Berufsauslagen.
    * Sets the result in TotalAbzuege.
    */
   private void updateOverviewTotalAbzuege() {
      // Example: total 5000 and Berufsauslagen 1200 give 6200. With Berufsauslagen null the total
      // is copied, null included; with only the total null the Berufsauslagen alone are used. Both
      // values are cut to int.
      Number total = getHanbOverviewTotalbetr().getValue();
      Number berufsauslagen = getHanbOverviewBerufsauslagen().getValue();
      
      if (berufsauslagen == null) {
         getHanbOverviewTotalAbzuege().setValue(total);
      }
      else if (total == null) {
         getHanbOverviewTotalAbzuege().setValue(berufsauslagen);
      }
      else {
         int totalAbzuege = total.intValue() + berufsauslagen.intValue();
         getHanbOverviewTotalAbzuege().setValue(totalAbzuege);
      }
   }

   private IFIntegerField getHanbOverviewBerufsauslagen() {
      if (hanbOverviewBerufsauslagen == null) {
         hanbOverviewBerufsauslagen = getOverviewBerufsauslagenIFIntegerField();
         hanbOverviewBerufsauslagen.setHorizontalAlignment(JTextField.RIGHT);
         hanbOverviewBerufsauslagen.setColumns(8);
      }
      return hanbOverviewBerufsauslagen;
   }

   private IFIntegerField getOverviewBerufsauslagenIFIntegerField() {
      IFIntegerField result = new IFIntegerField() {
         public void paint(Graphics g) {
      
            // Black only when the field's digits equal the amount recomputed from Brutto and
            // grade; with no grade the default is null, so a typed amount paints red.
            Long defaultValue = getOverviewCalculatedBerufsauslagenBetrag();
            Long value = null;
            try {
               value = Long.valueOf(KalkulatorANB20.extractDigits(getText()));
            } catch (Exception e) { }
           
            if (defaultValue != null && defaultValue.equals(value)) {
               if (!getForeground().equals(Color.BLACK)) {
                  setForeground(Color.black);
               }
            } else {
               if (!getForeground().equals(KalkulatorANB20.NON_DEFAULT_VALUE_COLOR)) {
                  setForeground(KalkulatorANB20.NON_DEFAULT_VALUE_COLOR);
               }
            }
            super.paint(g);
         }

         /** Records the real value of Berufsauslagen. */
         public void setValue(Object value) {
            // Records every value set, computed or typed, in realOverviewBerufsauslagenBetr before
            // display.
            realOverviewBerufsauslagenBetr = (Number) value;
            super.setValue(value);
         }
      };
      return result;
   }

   private Long getOverviewCalculatedBerufsauslagenBetrag() {
      try {
         Number lBrutto = getHanbOverviewBrutto().getValue();
         Number lPercent = getHanbOverviewBerufsauslagenGrad().getValue();
         // Math.round of the double product yields a long: Brutto 81234 at 2.5 % is 2030.85,
         // rounded to 2031. A null Brutto or grade throws on unboxing and returns null.
         return Math.round(lBrutto.floatValue() * lPercent.floatValue() / 100d);
      }
      catch (NullPointerException e) {
         return null;
      }
   }

   private IFFloatField getHanbOverviewBerufsauslagenGrad() {
      if (hanbOverviewBerufsauslagenGrad == null) {
         // Berufsauslagen grade in percent; inputValueChanged recomputes the amount from it and
         // the Brutto.
         hanbOverviewBerufsauslagenGrad = new IFFloatField();
         hanbOverviewBerufsauslagenGrad.setHorizontalAlignment(JTextField.RIGHT);
         hanbOverviewBerufsauslagenGrad.setColumns(8);
         hanbOverviewBerufsauslagenGrad.setMaximumValue(100.0);
         hanbOverviewBerufsauslagenGrad.setMinimumValue(0.0);
         hanbOverviewBerufsauslagenGrad.setMinimumFractionDigits(3);
         hanbOverviewBerufsauslagenGrad.setMaximumFractionDigits(3);           
      }
      return hanbOverviewBerufsauslagenGrad;
   }

   private IFIntegerField getHanbOverviewTotalAbzuege() {
      if (hanbOverviewTotalAbzuege == null) {
         hanbOverviewTotalAbzuege = new IFIntegerField();
         hanbOverviewTotalAbzuege.setName("hanb_overviewTotalproz");
         hanbOverviewTotalAbzuege.setBackground(LeoColors.RESULTFIELD_COLOR);
         hanbOverviewTotalAbzuege.setEditable(false);
         hanbOverviewTotalAbzuege.setHorizontalAlignment(JTextField.RIGHT);
         hanbOverviewTotalAbzuege.setColumns(8);
      }
      return hanbOverviewTotalAbzuege;
   }

   private void updateOverviewTotalPerc() {

      try {
         // Example: Brutto 80000 and deductions 6200 give 7.75 %. A Brutto of 0 or less gives 0
         // instead of dividing, the result is limited to 0..100, and a null Brutto or deductions
         // total empties both the field and overviewRealProz.
         double brutto = getHanbOverviewBrutto().getValue().doubleValue();
         double totalAbzuege = getHanbOverviewTotalAbzuege().getValue().doubleValue();

         if (brutto <= 0) {
            overviewRealProz = 0f;
            getHanbOverviewTotalproz().setValue(overviewRealProz);
         } else {
            overviewRealProz = (float)Math.min(100.0, totalAbzuege * 100 / brutto);
            overviewRealProz = Math.max(0f, overviewRealProz.floatValue());
            getHanbOverviewTotalproz().setValue(overviewRealProz);
         }
      }
      catch (NullPointerException npe) {
         overviewRealProz = null;
         getHanbOverviewTotalproz().setValue(null);
      }
   }

   private IFFloatField getHanbOverviewTotalproz() {
      if (hanbOverviewTotalproz == null) {
         hanbOverviewTotalproz = new IFFloatField() {
            public void setValue(Object value) {
               // clamp percentage values to 0..100
               if (value instanceof Number) {
                  double val = ((Number) value).doubleValue();
                  if (val < 0.0)
                     value = Double.valueOf(0.0);
                  else if (val > 100.0) value = Double.valueOf(100.0);
               }
               super.setValue(value);
            }
         };
         hanbOverviewTotalproz.setName("hanb_overviewTotalproz");
         hanbOverviewTotalproz.setBackground(LeoColors.RESULTFIELD_COLOR);
         hanbOverviewTotalproz.setEditable(false);
         hanbOverviewTotalproz.setHorizontalAlignment(JTextField.RIGHT);
         hanbOverviewTotalproz.setColumns(8);

      }
      return hanbOverviewTotalproz;
   }

   /**
    * Get the reglements value of this object
    *
    * @return  The reglements value
    */
   private Float getOverviewNachReglementBvPercent() {
      // The person is looked up as the value container harmed and needs a sex field and a
      // birthdate, otherwise the casts and calls here throw.
      NamedPerson lPerson = (NamedPerson)kalkulatorAnb20.getModel().getValueContainer("harmed");
      int lSex = (Integer) ((NamedInteger)lPerson.getField("sex")).getValue();
      
      Calendar birthCal = lPerson.getBirthdate();
      
      Calendar lDate = kalkulatorAnb20.getPeriod().getFromDate();
      // Without a period start date or without a rates table there is no Reglement rate, and null
      // is returned.
      if (lDate == null) {
         return null;
      }
      if (overviewBeitragssaetzeTableModel == null) {
         return null;
      }
      
      // roughly approximate
      int years = lDate.get(Calendar.YEAR) - birthCal.get(Calendar.YEAR);
      if (years<25) {
         return Float.valueOf(0);
      } else if (years<35) {
         // Column 2 is cast to Float, so table rows built with another number type would throw
         // here.
         return (Float) overviewBeitragssaetzeTableModel.getValueAt(0, 2);
      } else if (years<45) {
         return (Float) overviewBeitragssaetzeTableModel.getValueAt(1, 2);
      } else if (years<55) {
         return (Float) overviewBeitragssaetzeTableModel.getValueAt(2, 2);
      } else if (lSex == 0 && years<=65) {
         return (Float) overviewBeitragssaetzeTableModel.getValueAt(3, 2);
      } else if (lSex == 1 && years<=64) {
         return (Float) overviewBeitragssaetzeTableModel.getValueAt(3, 2);
      } else {
         return Float.valueOf(0);
      }
   }

   private JLabel getOverviewBvPercentLabel() {
      if (overviewBvPercentLabel == null) {
         overviewBvPercentLabel = new JLabel("%");

      }
      return overviewBvPercentLabel;
   }


    private JLabel getOverviewRisikopraemieLabel() {
        if (overviewRisikopraemieLabel == null) {
            overviewRisikopraemieLabel = new JLabel();
            overviewRisikopraemieLabel.setName("overviewRisikoPraemieLabel");
            overviewRisikopraemieLabel.setText(LeonardoMessages.getString("kalkulator.anb20.risikopraemie"));
        }
        return overviewRisikopraemieLabel;
    }

    /**
     * Lohn der für die Risikoprämienberechnung herangezogen wird
     */
    private IFIntegerField getHanbOverviewMassgebenderLohnRisikopraemie() {
        if (hanbOverviewMassgebenderLohnRisikopraemie == null) {
            hanbOverviewMassgebenderLohnRisikopraemie = getOverviewMassgebenderLohnRisikopraemieIFIntegerField();
            hanbOverviewMassgebenderLohnRisikopraemie.setName("hanb_overviewMassgebenderLohnRisikopraemie");
            hanbOverviewMassgebenderLohnRisikopraemie.setHorizontalAlignment(SwingConstants.RIGHT);
            hanbOverviewMassgebenderLohnRisikopraemie.setColumns(8);
            // Unlike the other Lohn fields, an emptied risk premium Lohn is recalculated from the
            // details income through calculateOverviewBvLohn rather than from the Brutto; any
            // exception leaves it null.
            hanbOverviewMassgebenderLohnRisikopraemie.addActionListener(e ->{
                if(hanbOverviewMassgebenderLohnRisikopraemie.getText().trim().isEmpty()) {
                    Number val = null;
                    try {
                        val = getHanbOverviewDetailsEinkommen().getValue();
                        val = calculateOverviewBvLohn(val);
                    }catch(Exception e1) {/*do nothing*/}
                    hanbOverviewMassgebenderLohnRisikopraemie.setValue(val);
                    inputValueChanged(new InputValueEvent(hanbOverviewMassgebenderLohnRisikopraemie));
                }
            });
            hanbOverviewMassgebenderLohnRisikopraemie.addFocusListener(new FocusListener(){
                @Override
                public void focusGained(FocusEvent e) {
                    //do nothing
                }

                @Override
                public void focusLost(FocusEvent e) {
                    if(hanbOverviewMassgebenderLohnRisikopraemie.getText().trim().isEmpty()) {
                        Number val = null;
                        try {
                            val = getHanbOverviewDetailsEinkommen().getValue();
                            val = calculateOverviewBvLohn(val);
                        }catch(Exception e1) {/*do nothing*/}
                        hanbOverviewMassgebenderLohnRisikopraemie.setValue(val);
                        inputValueChanged(new InputValueEvent(hanbOverviewMassgebenderLohnRisikopraemie));
                    }
                }
            });
        }

        return hanbOverviewMassgebenderLohnRisikopraemie;
    }

    private IFIntegerField getOverviewMassgebenderLohnRisikopraemieIFIntegerField(){
        return new IFIntegerField(){
            @Override
            public void paint(Graphics g) {
                Number  val = null;
                try {
                    val = Integer.valueOf(KalkulatorANB20.extractDigits(getHanbOverviewBrutto().getText()));
                    val = calculateOverviewBvLohn(val);
                }catch(Exception e) {/* do nothing*/}
                Number  lohnValue = null;
                try {
                    lohnValue = Integer.valueOf(KalkulatorANB20.extractDigits(getText()));
                }catch(Exception e) {/* do nothing*/}

                if(kalkulatorAnb20.isRentnerPeriod()) {
                    val = 0;
                }
                setTheForeground(val, lohnValue);
                super.paint(g);
            }

            private void setTheForeground(Number  val, Number  lohnValue) {
                if(lohnValue==null || val==null || lohnValue.longValue()!=val.longValue()) {
                    if(!getForeground().equals(KalkulatorANB20.NON_DEFAULT_VALUE_COLOR)) {
                        setForeground(KalkulatorANB20.NON_DEFAULT_VALUE_COLOR);
                    }
                }else {
                    ensureBlackForeground();
                }
            }

            private void ensureBlackForeground() {
                if(!getForeground().equals(Color.BLACK)) {
                    setForeground(Color.BLACK);
                }
            }
        };
    }

    /**
     * The paint test of the risk premium Lohn without painting, used by save() and
     * fillOverviewAttributes.
     */
    private boolean isRisikopraemieLohnRed() {
        Number  val = null;
        try {
            val = Integer.valueOf(KalkulatorANB20.extractDigits(getHanbOverviewBrutto().getText()));
            val = calculateOverviewBvLohn(val);
        }catch(Exception e) {/* do nothing*/}
        Number  lohnValue = null;
        try {
            lohnValue = Integer.valueOf(KalkulatorANB20.extractDigits(getHanbOverviewMassgebenderLohnRisikopraemie().getText()));
        }catch(Exception e) {/* do nothing*/}
        if(kalkulatorAnb20.isRentnerPeriod()) {
            val = 0;
        }
        return lohnValue==null || val==null || lohnValue.longValue()!=val.longValue();
    }

    private JLabel getOverviewRisikopraemiePercentLabel() {
        if (overviewRisikopraemiePercentLabel == null) {
            overviewRisikopraemiePercentLabel = new JLabel("%");
        }
        return overviewRisikopraemiePercentLabel;
    }

    private boolean isOverviewReadOnly() {
        // NachBvg mode takes the BV parameters fixed from the AnbDataRow, which makes
        // doOverviewUnlimitedCheckBoxAction lock the max field; the button field exists from
        // initialize() on.
        return overviewNachBvgRadioButton.isSelected();
    }

    /**
     * Errechnet aus dem Bruttolohn den Lohn für die Risikoprämie und setzt das Feld entsprechend
     * Triggert updateTotals
     *
     */
    private void updateOverviewMassgebenderRisikopraemieLohn() {
        Number val = getHanbOverviewBrutto().getValue();
        val = calculateOverviewBvLohn(val);
        getHanbOverviewMassgebenderLohnRisikopraemie().setValue(val);
        updateOverviewRisikopraemieBetr();
    }

    /**
     * Errechnet den Betrag der Risikoprämie aus dem Lohn und dem Prozentsatz
     * Triggert updateTotals
     *
     */
    private void updateOverviewRisikopraemieBetr() {
        try {
            // Example: Lohn 40000 at 1.2 gives 480.0; with the rate empty, the state
            // restoreOverviewDefaults leaves, the Betr is emptied.
            Number lohn = getHanbOverviewMassgebenderLohnRisikopraemie().getValue();
            Number lRisikopraemie = getHanbOverviewRisikopraemie().getValue();
            getHanbOverviewRisikopraemieBetr().setValue(lohn.floatValue() * lRisikopraemie.floatValue() / 100);
        } catch (NullPointerException npe) {
            getHanbOverviewRisikopraemieBetr().setValue(null);
        }
        updateTotals();
    }

    /**
     * Tabelle mit den Prämien nach Reglement füllen
     *
     * @param nv NamedVector oder List mit den Zeilen der Tabelle
     */
    private void fillOverviewTableModelNachReglement(Object nv) {
        // A missing model is first created with the BVG rows and then made editable, so without a
        // stored table Reglement mode starts from the BVG rates.
        if (overviewBeitragssaetzeTableModel == null) {
            fillOverviewTableModelNachBvg();
            overviewBeitragssaetzeTableModel.setReadOnly(false);
        } else {
            overviewBeitragssaetzeTableModel.setReadOnly(false);
        }

        // A null argument keeps the current rows; otherwise they are replaced. A NamedVector
        // contributes its value list, a List is used directly, and any other object yields an
        // empty table. Each row has to be a List of String, String, Float, Float, as
        // saveTableModelNachReglement writes it.
        if (nv != null) {
            overviewBeitragssaetzeTableModel.clear();
            List vec = new ArrayList();
            if(nv instanceof NamedVector){
                vec = (List) ((NamedVector)nv).getValue();
            } else if(nv instanceof List) {
                vec = (List)nv;
            }
            for (Object o : vec) {
                List row = (List) o;
                overviewBeitragssaetzeTableModel.addRow((String) row.get(0), (String) row.get(1), (Float) row.get(2), (Float) row.get(3));
            }
        }
    }

    /**
     * Errechnet den Betrag für die Berufsauslagen und setzt das Feld entsprechend
     *
     */
    private void updateOverviewBerufsauslagenBetr() {
        try {
            Number lBrutto = getHanbOverviewBrutto().getValue();
            Number lPercent = getHanbOverviewBerufsauslagenGrad().getValue();
            // The unrounded float product is set, for example 2030.85 for 81234 at 2.5 %, and also
            // lands in realOverviewBerufsauslagenBetr through the setValue override.
            getHanbOverviewBerufsauslagen().setValue(lBrutto.floatValue() * lPercent.floatValue() / 100);
        } catch (NullPointerException npe) {
            getHanbOverviewBerufsauslagen().setValue(null);
        }
    }

    private void updateOverviewBV() {
        try {
            // Inverse of updateOverviewBVBetr: Betr 3000 on Lohn 60000 gives 5.0 %. A null or zero
            // Lohn empties the rate instead of dividing, and a null Betr throws on unboxing and
            // empties it too.
            Number lohn = getHanbOverviewMassgebenderLohnBv().getValue();
            Number lBVBetr = getHanbOverviewBvbetr().getValue();
            if (lohn == null || lohn.floatValue() == 0 ){
                getHanbOverviewBv().setValue(null);
            }else {
                getHanbOverviewBv().setValue(lBVBetr.floatValue() * 100 / lohn.floatValue());
            }
        } catch (NullPointerException npe) {
            getHanbOverviewBv().setValue(null);
        }
    }

    private void updateOverviewRisikopraemie() {
        try {
            // Inverse of updateOverviewRisikopraemieBetr: Betr 480 on Lohn 40000 gives 1.2 %, with
            // the same handling of null and zero.
            Number lohn = getHanbOverviewMassgebenderLohnRisikopraemie().getValue();
            Number lRisikopraemieBetr = getHanbOverviewRisikopraemieBetr().getValue();
            if (lohn == null || lohn.floatValue() == 0 ){
                getHanbOverviewRisikopraemie().setValue(null);
            }else {
                getHanbOverviewRisikopraemie().setValue(lRisikopraemieBetr.floatValue() * 100 / lohn.floatValue());
            }
        } catch (NullPointerException npe) {
            getHanbOverviewRisikopraemie().setValue(null);
        }
    }

    private void updateOverviewAndereBetr() {
        try {
            // Uses the Andere Lohn, not the Brutto, despite the local name: 70000 at 0.5 gives
            // 350.0; a missing input empties the Betr.
            Number lBrutto = getHanbOverviewMassgebenderLohnAndere().getValue();
            Number lAndere = getHanbOverviewAndere().getValue();
            getHanbOverviewAndereBetr().setValue(lBrutto.floatValue() * lAndere.floatValue() / 100);
        } catch (NullPointerException npe) {
            getHanbOverviewAndereBetr().setValue(null);
        }
    }

    private void updateOverviewAndere() {
        try {
            // Inverse for the Andere row: Betr 350 on Lohn 70000 gives 0.5 %; a zero or null Lohn
            // empties the rate.
            Number lBrutto = getHanbOverviewMassgebenderLohnAndere().getValue();
            Number lAndereBetr = getHanbOverviewAndereBetr().getValue();
            if (lBrutto == null || lBrutto.floatValue() == 0 ){
                getHanbOverviewAndere().setValue(null);
            }else {
                getHanbOverviewAndere().setValue(lAndereBetr.floatValue() * 100 / lBrutto.floatValue());
            }
        } catch (NullPointerException npe) {
            getHanbOverviewAndere().setValue(null);
        }
    }

    private void updateOverviewKtgBetr() {
        try {
            // KTG Betr from its own Lohn: 70000 at 0.8 gives 560.0; a missing input empties the
            // Betr.
            Number lBrutto = getHanbOverviewMassgebenderLohnKtg().getValue();
            Number lKtg = getHanbOverviewKtg().getValue();
            getHanbOverviewKtgBetr().setValue(lBrutto.floatValue() * lKtg.floatValue() / 100);
        } catch (NullPointerException npe) {
            getHanbOverviewKtgBetr().setValue(null);
        }
    }

    private void updateOverviewNbuBetr() {
        try {
            // NBU Betr from the capped NBU Lohn: 150000 at 1.6 gives 2400.0; a missing rate, as
            // after restoreOverviewDefaults, empties the Betr.
            Number lBrutto = getHanbOverviewMassgebenderLohnNbu().getValue();
            Number lNBU = getHanbOverviewNbu().getValue();
            getHanbOverviewNbuBetr().setValue(lBrutto.floatValue() * lNBU.floatValue() / 100);
        } catch (NullPointerException npe) {
            getHanbOverviewNbuBetr().setValue(null);
        }
    }

    private void updateOverviewUvgfBetr() {
        try {
            // UVGF Betr from the UVGF Lohn, the same way as NBU.
            Number lBrutto = getHanbOverviewMassgebenderLohnUvgf().getValue();
            Number lUvgf = getHanbOverviewUvgf().getValue();
            getHanbOverviewUvgfBetr().setValue(lBrutto.floatValue() * lUvgf.floatValue() / 100);
        } catch (NullPointerException npe) {
            getHanbOverviewUvgfBetr().setValue(null);
        }
    }

    private void updateOverviewKtg() {
        try {
            // Inverse for KTG: Betr 560 on Lohn 70000 gives 0.8 %; a zero or null Lohn empties the
            // rate.
            Number lBrutto = getHanbOverviewMassgebenderLohnKtg().getValue();
            Number lKtgBetr = getHanbOverviewKtgBetr().getValue();
            if (lBrutto == null || lBrutto.floatValue() == 0 ){
                getHanbOverviewKtg().setValue(null);
            }else {
                getHanbOverviewKtg().setValue(lKtgBetr.floatValue() * 100 / lBrutto.floatValue());
            }
        } catch (NullPointerException npe) {
            getHanbOverviewKtg().setValue(null);
        }
    }

    private void updateOverviewALVBetr() {
        try {
            // ALV Betr from the ALV Lohn: 80000 at 1.1 gives 880.0; in a pensioner period the
            // default Lohn is 0 and the Betr becomes 0.
            Number lBrutto = getHanbOverviewMassgebenderLohnAlv().getValue();
            Number lALV = getHanbOverviewAlv().getValue();
            getHanbOverviewAlvBetr().setValue(lBrutto.floatValue() * lALV.floatValue() / 100);
        } catch (NullPointerException npe) {
            getHanbOverviewAlvBetr().setValue(null);
        }
    }

    private void updateOverviewNbu() {
        try {
            // Inverse for NBU: Betr 2400 on Lohn 150000 gives 1.6 %; a zero or null Lohn empties
            // the rate.
            Number lBrutto = getHanbOverviewMassgebenderLohnNbu().getValue();
            Number lNBUBetr = getHanbOverviewNbuBetr().getValue();
            if (lBrutto == null || lBrutto.floatValue() == 0 ){
                getHanbOverviewNbu().setValue(null);
            }else {
                getHanbOverviewNbu().setValue(lNBUBetr.floatValue() * 100 / lBrutto.floatValue());
            }
        } catch (NullPointerException npe) {
            getHanbOverviewNbu().setValue(null);
        }
    }

    private void updateOverviewUvgf() {
        try {
            // Inverse for UVGF, computed like NBU.
            Number lBrutto = getHanbOverviewMassgebenderLohnUvgf().getValue();
            Number lUvgfBetr = getHanbOverviewUvgfBetr().getValue();
            if (lBrutto == null || lBrutto.floatValue() == 0 ){
                getHanbOverviewUvgf().setValue(null);
            }else {
                getHanbOverviewUvgf().setValue(lUvgfBetr.floatValue() * 100 / lBrutto.floatValue());
            }
        } catch (NullPointerException npe) {
            getHanbOverviewUvgf().setValue(null);
        }
    }

    private void updateOverviewAhvIvEo() {
        try {
            // Inverse for AHV: Betr 3180 on Lohn 60000 gives 5.3 %; a zero or null Lohn empties
            // the rate.
            Number lohn = getHanbOverviewMassgebenderLohnAhvIvEo().getValue();
            Number lAhvIvEoBetr = getHanbOverviewAhvIvEoBetr().getValue();
            if(lohn == null || lohn.floatValue() == 0) {
                getHanbOverviewAhvIvEo().setValue(null);
            }else {
                getHanbOverviewAhvIvEo().setValue(lAhvIvEoBetr.floatValue() * 100 / lohn.floatValue());
            }
        } catch (NullPointerException npe) {
            getHanbOverviewAhvIvEo().setValue(null);
        }
    }

    private void updateOverviewALV() {
        try {
            // Inverse for ALV: Betr 880 on Lohn 80000 gives 1.1 %; a zero or null Lohn empties the
            // rate.
            Number lBrutto = getHanbOverviewMassgebenderLohnAlv().getValue();
            Number lALVBetr = getHanbOverviewAlvBetr().getValue();
            if (lBrutto == null || lBrutto.floatValue() == 0 ){
                getHanbOverviewAlv().setValue(null);
            }else {
                getHanbOverviewAlv().setValue(lALVBetr.floatValue() * 100 / lBrutto.floatValue());
            }
        } catch (NullPointerException npe) {
            getHanbOverviewAlv().setValue(null);
        }
    }

    private JLabel getOverviewTotalBetragLabel() {
        if (overviewTotalBetragLabel == null) {
            overviewTotalBetragLabel = new JLabel();
            overviewTotalBetragLabel.setName("overviewTotalBetragLabel");

            // The text is chosen once, when initialize() first calls this getter after the
            // employee/independent buttons have been set from the period.
            overviewTotalBetragLabel.setText(getOverviewIndependentRadioButton().isSelected() ?
                    InputMessages.getString("kalkulator.anb.selbstaendig.total.betrag") : InputMessages.getString("kalkulator.anb20.total.betrag"));
            overviewTotalBetragLabel.setHorizontalAlignment(SwingConstants.RIGHT);
        }
        return overviewTotalBetragLabel;
    }

    private IFLine getOverviewJLine() {
        if (jOverviewLine == null) {
            jOverviewLine = new IFLine();
            jOverviewLine.setName("jOverviewLine");
        }
        return jOverviewLine;
    }


	public void load() {
		// Set first so the BV radio item listeners ignore the setSelected calls below; it is
		// cleared only at the very end.
		loading = true;
		TimelinePeriod mPeriod = kalkulatorAnb20.getPeriod();
		// Hanb: Überblick
		Object lStartVal = mPeriod.getAttribute("calcstartvalue");
		getHanbOverviewBrutto().setValue(lStartVal);
		// These attributes hold a value only where save() found the Lohn different from its
		// default; null leaves the field empty for ensureDefaults to refill from the Brutto.
		getHanbOverviewMassgebenderLohnAhvIvEo().setValue(mPeriod.getAttribute("anb-overviewMassgebenderLohnAhvIvEo"));
		getHanbOverviewMassgebenderLohnNbu().setValue(mPeriod.getAttribute("anb-overviewMassgebenderLohnNbu"));
		getHanbOverviewMassgebenderLohnUvgf().setValue(mPeriod.getAttribute("anb-overviewMassgebenderLohnUvgf"));
		getHanbOverviewMassgebenderLohnAlv().setValue(mPeriod.getAttribute("anb-overviewMassgebenderLohnAlv"));
		getHanbOverviewMassgebenderLohnKtg().setValue(mPeriod.getAttribute("anb-overviewMassgebenderLohnKtg"));
		getHanbOverviewMassgebenderLohnAndere().setValue(mPeriod.getAttribute("anb-overviewMassgebenderLohnAndere"));
		getHanbOverviewBv().setValue(mPeriod.getAttribute("anb-overviewBv"));
		getHanbOverviewMassgebenderLohnBv().setValue(mPeriod.getAttribute("anb-overviewBvLohn"));
		getHanbOverviewBvbetr().setValue(mPeriod.getAttribute("anb-overviewBvBetr"));

		Integer overviewBvRadioButtonSelection = (Integer) mPeriod.getAttribute("anb-overviewBvRadioButtonSelection");
		// A missing selection counts as NachBvg, which gets a fresh read-only BVG table and
		// read-only BV Lohn and rate fields.
		if (overviewBvRadioButtonSelection == null || KalkulatorANB20.NACH_BVG_SELECTION.equals(overviewBvRadioButtonSelection)) {							
			getOverviewNachBvgRadioButton().setSelected(true);				
			getOverviewNachReglementRadioButton().setSelected(false);
			getOverviewKeineRadioButton().setSelected(false);

			overviewBeitragssaetzeTableModel = new AnbBeitragssaetzeTableModel(true);
			fillOverviewTableModelNachBvg();

			// freeze lohn (BV-LOHN=BAR-LOHN)
			getHanbOverviewMassgebenderLohnBv().setEditable(false);
			getHanbOverviewMassgebenderLohnBv().setBackground(LeoColors.RESULTFIELD_COLOR);
			// freeze bv-satz
			getHanbOverviewBv().setEditable(false);
			getHanbOverviewBv().setBackground(LeoColors.RESULTFIELD_COLOR);
		} else if (KalkulatorANB20.NACH_REGLEMENT_SELECTION.equals(overviewBvRadioButtonSelection)) {
			// Reglement mode restores the stored parameters, the timeline's rates table, the
			// minimum and the unlimited flag, and opens BV Lohn and rate for editing.
			getHanbOverviewDetailsEinkommen().setValue(mPeriod.getAttribute("anb-overviewDetailsEinkommen"));
			getHanbOverviewEintrittsschwelle().setValue(mPeriod.getAttribute("anb-overviewEintrittsschwelle"));
			getHanbOverviewKoordinationsabzug().setValue(mPeriod.getAttribute("anb-overviewKoordinationsabzug"));
			getHanbOverviewMaxVersichertesEinkommen().setValue(mPeriod.getAttribute("anb-overviewMaxVersichertesEinkommen"));
				
			getOverviewNachBvgRadioButton().setSelected(false);
			getOverviewNachReglementRadioButton().setSelected(true);
			getOverviewKeineRadioButton().setSelected(false);

			// Beitragssätze nach Reglement hängen an der Timeline, nicht an der Periode
			Object nv = mPeriod.getTimeline().getAttribute("anb-overviewNachReglementBeitragssaetze");
			fillOverviewTableModelNachReglement(nv);

			// The loaded maximum is remembered before the unlimited box is applied, so clearing
			// the box later restores exactly this value.
			overviewMaxKoordinierterLohnNachReglementValue = getHanbOverviewMaxVersichertesEinkommen().getValue();
				
			getHanbOverviewMinVersichertesEinkommen().setValue(mPeriod.getAttribute("anb-overviewMinVersichertesEinkommen"));
			// Unlimited checkbox for PF
			getOverviewUnlimitedCheckBox().setVisible(true);
			// Unlimited box currently checked?
			getOverviewUnlimitedCheckBox().setSelected(
				(Boolean) mPeriod.getAttribute("anb-overviewUnlimitedCheckBox"));
			// setSelected takes a primitive, so this branch relies on the unlimited flag save()
			// always writes; applying it then empties or restores the max field.
			doOverviewUnlimitedCheckBoxAction();

			getHanbOverviewMassgebenderLohnBv().setEditable(true);
			getHanbOverviewMassgebenderLohnBv().setBackground(Color.WHITE);
			getHanbOverviewBv().setEditable(true);
			getHanbOverviewBv().setBackground(Color.WHITE);
		} else {
			// any other selection: keine BV
			getOverviewNachBvgRadioButton().setSelected(false);
			getOverviewNachReglementRadioButton().setSelected(false);
			getOverviewKeineRadioButton().setSelected(true);
		}

		// Rates are loaded first and the Betr values after them; each Betr setValue also fills its
		// real Betr field through the override.
		getHanbOverviewAhvIvEo().setValue(mPeriod.getAttribute("anb-overviewAhviveo"));
		getHanbOverviewAlv().setValue(mPeriod.getAttribute("anb-overviewAlv"));
		getHanbOverviewNbu().setValue(mPeriod.getAttribute("anb-overviewNbu"));
		getHanbOverviewUvgf().setValue(mPeriod.getAttribute("anb-overviewUvgf"));
		getHanbOverviewKtg().setValue(mPeriod.getAttribute("anb-overviewKtg"));
		getHanbOverviewAndere().setValue(mPeriod.getAttribute("anb-overviewAndere"));

		getHanbOverviewAhvIvEoBetr().setValue(mPeriod.getAttribute("anb-overviewAhviveoBetr"));
		getHanbOverviewAlvBetr().setValue(mPeriod.getAttribute("anb-overviewAlvBetr"));
		getHanbOverviewNbuBetr().setValue(mPeriod.getAttribute("anb-overviewNbuBetr"));
		getHanbOverviewUvgfBetr().setValue(mPeriod.getAttribute("anb-overviewUvgfBetr"));
		getHanbOverviewKtgBetr().setValue(mPeriod.getAttribute("anb-overviewKtgBetr"));
		getHanbOverviewAndereBetr().setValue(mPeriod.getAttribute("anb-overviewAndereBetr"));
		getHanbOverviewBerufsauslagenGrad().setValue(mPeriod.getAttribute("anb-overviewBerufsauslagenGrad"));
		getHanbOverviewBerufsauslagen().setValue(mPeriod.getAttribute("anb-overviewBerufsauslagen"));

		// Visibility is applied before the BV mode step because the Reglement branch below checks
		// whether the BV field is visible.
		showHideOverviewIndependent(getOverviewEmployeeRadioButton().isSelected());

		// NachBvg recomputes the BV parameters, rate, Lohn and Betr, and the risk premium Lohn and
		// Betr, from the AnbDataRow, replacing the loaded values. Reglement only refreshes the BV
		// rate from the table for the person's age, and the Betr and totals only while the BV
		// field is visible.
		if (getOverviewNachBvgRadioButton().isSelected()) {
			AnbDataRow anbDataRow = kalkulatorAnb20.getAnbDataRow();
			doNachBvgAction(anbDataRow);
		} else if (getOverviewNachReglementRadioButton().isSelected()) {
			getHanbOverviewBv().setValue(getOverviewNachReglementBvPercent());
			if (getHanbOverviewBv().isVisible()) {
				updateOverviewBVBetr();
				updateTotals();
			}
		}

		// Loaded after the BV mode step, so the stored risk premium values replace those
		// doNachBvgAction just calculated; a null attribute leaves the field empty.
		getHanbOverviewRisikopraemie().setValue(mPeriod.getAttribute("anb-overviewRisikopraemie"));
		getHanbOverviewMassgebenderLohnRisikopraemie().setValue(mPeriod.getAttribute("anb-overviewRisikopraemieLohn"));
		getHanbOverviewRisikopraemieBetr().setValue(mPeriod.getAttribute("anb-overviewRisikopraemieBetr"));

		updateTotals();

		// Both propagation flags default to true when never saved. The BV checkbox is enabled only
		// while the following-periods box is selected and only then takes its stored value.
		Boolean anbOverviewPropagate = (Boolean) mPeriod.getAttribute("anb-overviewPropagate");
		if (anbOverviewPropagate == null) {
			anbOverviewPropagate = true;
		}
		Boolean bvOverviewPropagate = (Boolean) mPeriod.getAttribute("bv-overviewPropagate");
		if (bvOverviewPropagate == null) {
			bvOverviewPropagate = true;
		}
		getNextPeriodsCheckBox().setSelected(anbOverviewPropagate);
		getBvPeriodsCheckBox().setEnabled(getNextPeriodsCheckBox().isSelected());
		if (getNextPeriodsCheckBox().isSelected()) {
			getBvPeriodsCheckBox().setSelected(bvOverviewPropagate);
		}

		loading = false;
	}

	public void updateOverviewYearField(String txt) {
		getOverviewYearField().setText(txt);
	}

	public void ensureDefaults() {
		AnbDataRow anbDataRow = kalkulatorAnb20.getAnbDataRow();		
		boolean rentnerPeriod = kalkulatorAnb20.isRentnerPeriod();

		// The AHV Lohn goes first because the independent minimum-contribution step needs it, and
		// the four BV parameters are filled before the BV and risk premium Lohn because
		// calculateOverviewBvLohn reads them. Each step acts only on an empty field, so loaded or
		// typed values survive.
		ensureDefaultsOnNullMassgebenderLohnAhvIvEo(rentnerPeriod);		
		ensureDefaultsOnIndependentAndNullAhvIvEo();
		ensureDefaultsOnNullMassgebenderLohnAlv(rentnerPeriod);
		ensureDefaultsOnNullMassgebenderLohnAndere();
		ensureDefaultsOnNullMassgebenderLohnKtg();
		ensureDefaultsOnNullMassgebenderLohnNbu(anbDataRow);
		ensureDefaultsOnNullMassgebenderLohnUvgf(anbDataRow);
		ensureDefaultsOnNullDetailsEinkommen();
		ensureDefaultsOnNullEintrittsschwelle(anbDataRow);
		ensureDefaultsOnNullKoordinationsabzug(anbDataRow);
		ensureDefaultsOnNullMinVersichertesEinkommen(anbDataRow);
		ensureDefaultsOnNullMaxVersichertesEinkommen(anbDataRow);
		ensureDefaultsOnNullMassgebenderLohnBv();		
		ensureDefaultsOnNullMassgebenderLohnRisikopraemie();
		
		// on empty: auto-befüllen Beiträge
		boolean emptyOverviewAhvIvEo = getHanbOverviewAhvIvEo().getValue() == null && getHanbOverviewAhvIvEoBetr().getValue() == null; 
		// The default AHV rate is applied only when rate and Betr are both empty, so a stored or
		// minimum-contribution Betr keeps the rate derived from it.
		ensureDefaultsOnEmptyAhvIvEo(emptyOverviewAhvIvEo);

		// Prämie ALV nicht füllen, wenn selbständig oder Rente
		if (!getOverviewIndependentRadioButton().isSelected() && !rentnerPeriod) {
			// No ALV default for independent persons or pensioner periods; otherwise an empty rate
			// gets the data row value or rule, with tooltip, and its Betr.
			if (getHanbOverviewAlv().getValue() == null) {
				getHanbOverviewAlv().setValue(getOverviewAlvValue(anbDataRow.getAlv(), true));
				updateOverviewALVBetr();
			}
		}
		
		// bv-satz mit default füllen, wenn satz und betrag leer
		if(!rentnerPeriod && getHanbOverviewBv().getValue() == null && getHanbOverviewBvbetr().getValue() == null){
			// default nach bvg bzw. nach reglement
			Float bvPercent = getOverviewNachBvgRadioButton().isSelected()
					? kalkulatorAnb20.getDefaultBVPercent() : getOverviewNachReglementBvPercent();
			// bei "keine" bleibt das feld leer
			getHanbOverviewBv().setValue(getOverviewKeineRadioButton().isSelected() ? null : bvPercent);
		
			// betrag synchronisieren und gesamttotal aktualisieren
			updateOverviewBVBetr();
			updateTotals();
		}
		updateTotals();
	}

	private void ensureDefaultsOnEmptyAhvIvEo(boolean emptyOverviewAhvIvEo) {
		// Sets the default rate for the selected mode, possibly null, and recomputes the AHV Betr
		// from it.
		if (emptyOverviewAhvIvEo) {
			Float overviewAhvIvEoVal = getDefaultAhvIvEoValue(getOverviewIndependentRadioButton().isSelected());
			getHanbOverviewAhvIvEo().setValue(overviewAhvIvEoVal);					
			updateOverviewAHVIvEoBetr();
		}
	}

	private void ensureDefaultsOnNullMassgebenderLohnRisikopraemie() {
		// An empty risk premium Lohn is derived from the Brutto with the current BV parameters and
		// its Betr recomputed.
		if (getHanbOverviewMassgebenderLohnRisikopraemie().getValue() == null) {
			Number val = getHanbOverviewBrutto().getValue();
			val = calculateOverviewBvLohn(val);
			getHanbOverviewMassgebenderLohnRisikopraemie().setValue(val);
			updateOverviewRisikopraemieBetr();
		}				
	}

	private void ensureDefaultsOnNullMassgebenderLohnBv() {
		// An empty BV Lohn is derived from the Brutto with the current BV parameters and the BV
		// Betr recomputed.
		if(getHanbOverviewMassgebenderLohnBv().getValue() == null) {
			Number val = getHanbOverviewBrutto().getValue();
			val = calculateOverviewBvLohn(val);
			getHanbOverviewMassgebenderLohnBv().setValue(val);
			updateOverviewBVBetr();
		}					
	}

	private void ensureDefaultsOnNullMaxVersichertesEinkommen(AnbDataRow anbDataRow) {
		// Skipped while the unlimited box is visible and checked, so an empty maximum that stands
		// for no cap is not refilled.
		if(getHanbOverviewMaxVersichertesEinkommen().getValue() == null &&
			!(getOverviewUnlimitedCheckBox().isVisible() && getOverviewUnlimitedCheckBox().isSelected())) {
			// auto-befüllen Max Versicherungsfähiger Lohn
			Number maxVersichertesEinkommen = Long.valueOf(anbDataRow.getMaximalKoordinierterLohn());
			getHanbOverviewMaxVersichertesEinkommen().setValue(maxVersichertesEinkommen);
		}
	}

	private void ensureDefaultsOnNullMinVersichertesEinkommen(AnbDataRow anbDataRow) {
		// Each BV parameter is filled from the AnbDataRow only when empty, so loaded Reglement
		// values stay.
		if(getHanbOverviewMinVersichertesEinkommen().getValue() == null) {
			// auto-befüllen Min Versicherungsfähiger Lohn
			Number minVersichertesEinkommen = Long.valueOf(anbDataRow.getMinimalKoordinierterLohn());
			getHanbOverviewMinVersichertesEinkommen().setValue(minVersichertesEinkommen);
		}		
	}

	private void ensureDefaultsOnNullKoordinationsabzug(AnbDataRow anbDataRow) {
		if(getHanbOverviewKoordinationsabzug().getValue() == null) {
			// auto-befüllen Koordinationsabzug
			Number koordinationsabzug = Long.valueOf(anbDataRow.getKoordinationsabzug());
			getHanbOverviewKoordinationsabzug().setValue(koordinationsabzug);
		}		
	}

	private void ensureDefaultsOnNullEintrittsschwelle(AnbDataRow anbDataRow) {
		if(getHanbOverviewEintrittsschwelle().getValue() == null) {
			// auto-befüllen Eintrittsschwelle
			Number eintrittsschwelleBv = Long.valueOf(anbDataRow.getEintrittsschwelleBv());
			getHanbOverviewEintrittsschwelle().setValue(eintrittsschwelleBv);
		}		
	}

	private void ensureDefaultsOnNullDetailsEinkommen() {
		// An empty details income starts as the Brutto.
		if (getHanbOverviewDetailsEinkommen().getValue() == null) {
			Number detailsEinkommen = getHanbOverviewBrutto().getValue();
			getHanbOverviewDetailsEinkommen().setValue(detailsEinkommen);
		}		
	}

	private void ensureDefaultsOnNullMassgebenderLohnUvgf(AnbDataRow anbDataRow) {
		// An empty UVGF Lohn gets the capped Brutto in either mode and its Betr is recomputed.
		if(getHanbOverviewMassgebenderLohnUvgf().getValue() == null) {
			// auto-befüllen Uvg-pflichtiges einkommen
			Number val = getHanbOverviewBrutto().getValue();
			Number uvgMaximum = Long.valueOf(anbDataRow.getMaximalNbuLohn());
			if (val != null && val.floatValue()>uvgMaximum.floatValue()) { 
				val = uvgMaximum;
			}
			getHanbOverviewMassgebenderLohnUvgf().setValue(val);
			updateOverviewUvgfBetr();
		}		
	}

	private void ensureDefaultsOnNullMassgebenderLohnNbu(AnbDataRow anbDataRow) {
		// An empty NBU Lohn gets the capped Brutto, but for an independent person it stays null,
		// leaving the NBU Betr empty as well.
		if(getHanbOverviewMassgebenderLohnNbu().getValue() == null) {				
			// auto-befüllen Nbu-pflichtiges einkommen
			Number val = getHanbOverviewBrutto().getValue();
			Number uvgMaximum = Long.valueOf(anbDataRow.getMaximalNbuLohn());
			if (val != null && val.floatValue()>uvgMaximum.floatValue()) { 
				val = uvgMaximum;
			}
			// falls selbständig, Lohnfeld NB löschen
			if (getOverviewIndependentRadioButton().isSelected()) {
				val = null;
			}			
			getHanbOverviewMassgebenderLohnNbu().setValue(val);
			updateOverviewNbuBetr();
		}		
	}

	private void ensureDefaultsOnNullMassgebenderLohnKtg() {
		// An empty KTG Lohn gets the plain Brutto and its Betr is recomputed.
		if(getHanbOverviewMassgebenderLohnKtg().getValue() == null) {				
			// auto-befüllen Lohnfeld KTG
			Number val = getHanbOverviewBrutto().getValue();
			getHanbOverviewMassgebenderLohnKtg().setValue(val);
			updateOverviewKtgBetr();
		}		
	}

	private void ensureDefaultsOnNullMassgebenderLohnAndere() {
		// An empty Andere Lohn gets the plain Brutto and its Betr is recomputed.
		if(getHanbOverviewMassgebenderLohnAndere().getValue() == null) {				
			// auto-befüllen Lohnfeld And
			Number val = getHanbOverviewBrutto().getValue();
			getHanbOverviewMassgebenderLohnAndere().setValue(val);
			updateOverviewAndereBetr();
		}		
	}

	private void ensureDefaultsOnNullMassgebenderLohnAlv(boolean rentnerPeriod) {
		// An empty ALV Lohn gets the Brutto, or 0 in a pensioner period, so an ALV rate there
		// yields a Betr of 0.
		if (getHanbOverviewMassgebenderLohnAlv().getValue() == null) {
			// Solange es noch keine Angabe gibt, Lohn = Brutto
			Number val = getHanbOverviewBrutto().getValue();
			// Für "Rente": Lohnfeld ALV auf Null setzen
			if (rentnerPeriod) {
				val = 0;
			}
			getHanbOverviewMassgebenderLohnAlv().setValue(val);
			updateOverviewALVBetr();
		}		
	}

	private void ensureDefaultsOnIndependentAndNullAhvIvEo() {
		// selbständig ohne ahv/iv/eo-satz: bei Mindestbeitrag den betrag auto-befüllen
		if (getOverviewIndependentRadioButton().isSelected()) {
			if(getHanbOverviewAhvIvEo().getValue() == null) {
				SelbstaendigDataRow selbstaendigDataRow = kalkulatorAnb20.getSelbststaendigDataRow();
				
				String percentStr = getAhvPercent(selbstaendigDataRow);
				if (percentStr.startsWith("Mindestbeitrag")) {						
					// The amount after the prefix becomes the AHV Betr, or 0 when the AHV Lohn is
					// 0; the event then derives the rate as amount times 100 over Lohn, so 500 on
					// 20000 gives 2.5, and a zero Lohn leaves the rate empty.
					Number val = Float.valueOf(percentStr.substring("Mindestbeitrag".length()));

					Number lohn = getHanbOverviewMassgebenderLohnAhvIvEo().getValue();

					// spezialfall: lohn = 0, betrag = 0
					getHanbOverviewAhvIvEoBetr().setValue((lohn!=null && lohn.floatValue()==0) ? 0 : val);
					// abhängige felder nachführen
					inputValueChanged(new InputValueEvent(getHanbOverviewAhvIvEoBetr()));
				}
			} 
		}
	}

	private void ensureDefaultsOnNullMassgebenderLohnAhvIvEo(boolean rentnerPeriod) {
		// auto-befüllen brutto-lohn, wenn fehlend, oder brutto - 16800, wenn in Rente
		if(getHanbOverviewMassgebenderLohnAhvIvEo().getValue() == null) {
			// In a pensioner period 50000 becomes 33200 and 12000 becomes 0; afterwards the Betr
			// is recomputed from the new Lohn and the current rate.
			if(rentnerPeriod) {
				Number val = getHanbOverviewBrutto().getValue();
				val = MathUtils.subtractNumbers(val, 16800);
				if (val == null || val.floatValue() < 0) {
					val = 0;
				}
				getHanbOverviewMassgebenderLohnAhvIvEo().setValue(val);
			} else {
				getHanbOverviewMassgebenderLohnAhvIvEo().setValue(getHanbOverviewBrutto().getValue());
			}
			updateOverviewAHVIvEoBetr();
		}
	}

	private void updateOverviewAHVIvEoBetr() {
		try {
			// Example: Lohn 60000 at 5.3 gives 3180.0, which the Betr override also records as
			// realOverviewAhvIvEoBetr.
			Number lBrutto = getHanbOverviewMassgebenderLohnAhvIvEo().getValue();
			Number lAHVIvEo = getHanbOverviewAhvIvEo().getValue();
			getHanbOverviewAhvIvEoBetr().setValue(lBrutto.floatValue()*lAHVIvEo.floatValue()/100);
		} catch (NullPointerException npe) {
			// lohn oder satz fehlt: betrag leeren
			getHanbOverviewAhvIvEoBetr().setValue(null);
		}
	}

	/**
	 * Removes this panel as input listener from every field inputValueChanged handles; the fields'
	 * own Enter and focus listeners stay attached.
	 */
	public void disconnect() {
		getHanbOverviewAhvIvEo().removeInputValueListener(this);
		getHanbOverviewMassgebenderLohnAhvIvEo().removeInputValueListener(this);
		getHanbOverviewAhvIvEoBetr().removeInputValueListener(this);
		getHanbOverviewAlv().removeInputValueListener(this);
		getHanbOverviewMassgebenderLohnAlv().removeInputValueListener(this);
		getHanbOverviewAlvBetr().removeInputValueListener(this);
		getHanbOverviewNbu().removeInputValueListener(this);
		getHanbOverviewMassgebenderLohnNbu().removeInputValueListener(this);
		getHanbOverviewNbuBetr().removeInputValueListener(this);
		getHanbOverviewUvgf().removeInputValueListener(this);
		getHanbOverviewMassgebenderLohnUvgf().removeInputValueListener(this);
		getHanbOverviewUvgfBetr().removeInputValueListener(this);
		getHanbOverviewKtg().removeInputValueListener(this);
		getHanbOverviewMassgebenderLohnKtg().removeInputValueListener(this);
		getHanbOverviewKtgBetr().removeInputValueListener(this);
		getHanbOverviewAndere().removeInputValueListener(this);
		getHanbOverviewMassgebenderLohnAndere().removeInputValueListener(this);
		getHanbOverviewAndereBetr().removeInputValueListener(this);
		getHanbOverviewEintrittsschwelle().removeInputValueListener(this);
		getHanbOverviewKoordinationsabzug().removeInputValueListener(this);
		getHanbOverviewMinVersichertesEinkommen().removeInputValueListener(this);
		getHanbOverviewMaxVersichertesEinkommen().removeInputValueListener(this);
		getHanbOverviewBv().removeInputValueListener(this);
		getHanbOverviewMassgebenderLohnBv().removeInputValueListener(this);
		getHanbOverviewBvbetr().removeInputValueListener(this);
		getHanbOverviewRisikopraemie().removeInputValueListener(this);
		getHanbOverviewMassgebenderLohnRisikopraemie().removeInputValueListener(this);
		getHanbOverviewRisikopraemieBetr().removeInputValueListener(this);
		getHanbOverviewBerufsauslagen().removeInputValueListener(this);
		getHanbOverviewBerufsauslagenGrad().removeInputValueListener(this);				
	}

	/** aktueller ALV-Lohn, keine autofill (evtl. null) */
	 public Long getOverviewAlvLohn() {
		// The field gives a Long or null; null is returned as is.
		return getHanbOverviewMassgebenderLohnAlv().getValue();
	}

	/**
	 * AnbDataRow Feld "Alv" nutzen, rules beachten, ohne Tooltip zu setzen
	 */
	private Float getOverviewDefaultAlvValue() {
		// Without an AnbDataRow there is no ALV default, and the paint and isAlvRed then treat the
		// rate as differing.
		AnbDataRow anbDataRow = kalkulatorAnb20.getAnbDataRow();

		if (anbDataRow == null) {
			return null;
		}
		
		return getOverviewAlvValue(anbDataRow.getAlv(), false);
	}

	/** ALV-Satz aus Regel ("ruleN") oder numerischem Wert ermitteln */
	private Float getOverviewAlvValue(String alvStr, boolean setTooltip) {
		// With setTooltip true the tooltip is cleared first so no stale formula remains;
		// restoreOverviewDefaults and ensureDefaults pass true, the default lookup for painting
		// and saving passes false.
		if (setTooltip) {
			getHanbOverviewAlv().setToolTipText(null);
		}
		
       	// A rule number outside 1 to 9 matches no case and leaves this at 0.
       	Float val = 0.0F;

		// Regel aufgrund ALV Lohn
		if(alvStr.startsWith("rule")) {
			// The text after the rule prefix must be an integer or parseInt throws
			// NumberFormatException, so rule3 selects getOverviewRule3Value; any text without the
			// prefix must parse as a float.
			int ruleNum = Integer.parseInt(alvStr.substring("rule".length()));

			switch (ruleNum) {
			case 1: val = getOverviewRule1Value(setTooltip);
				break;
			case 2: val = getOverviewRule2Value(setTooltip);
				break;
			case 3: val = getOverviewRule3Value(setTooltip);
				break;
			case 4: val = getOverviewRule4Value(setTooltip);
				break;
			case 5: val = getOverviewRule5Value(setTooltip);
				break;
			case 6: val = getOverviewRule6Value(setTooltip);
				break;
			case 7: val = getOverviewRule7Value(setTooltip);
				break;
			case 8: val = getOverviewRule8Value(setTooltip);
				break;
			case 9: val = getOverviewRule9Value(setTooltip);
				break;
			}

		} else {
			// numerischer wert, direkt übernehmen
			val = Float.valueOf(alvStr);
		}	
		
		return val;
	}

    // ALV factor rules: above the threshold salary the factor is the weighted sum divided by the
    // ALV salary, and the formula is optionally shown as tooltip; otherwise the flat factor is used.
    private Float getOverviewRule1Value(boolean setTooltip) {
        Long lohn = getOverviewAlvLohn();
        // ALV Lohn 150000: secondSum is 52800 and the factor (145800 + 0.5 × 52800) / 150000 =
        // 1.148, where 145800 is the 1.5 × 97200 of the tooltip. secondSum stops at 145800,
        // reached at a Lohn of 243000; up to 97200, or with no Lohn, 1.5 applies.
        if (lohn != null && lohn.intValue() > 97200) {
            int secondSum = lohn.intValue() - 97200;
            if (secondSum > 145800) {
                secondSum = 145800;
            }
            double value = (145800.0 + 0.5 * secondSum) / lohn.longValue();
            if (setTooltip) {
                getHanbOverviewAlv()
                        .setToolTipText("<html><u>1.5 x 97200 + 0.5 x " + secondSum + " </u><br><center>" + lohn
                        + "</center></html>");
            }
            return (float) value;
        }
        getHanbOverviewAlv().setToolTipText(null);
        return 1.5F;
    }

    private Float getOverviewRule2Value(boolean setTooltip) {
        Long lohn = getOverviewAlvLohn();
        // ALV Lohn 200000: secondSum 93200 and factor (160200 + 93200) / 200000 = 1.267, where
        // 160200 is the 1.5 × 106800 of the tooltip; secondSum stops at 160200.
        if (lohn != null && lohn.intValue() > 106800) {
            int secondSum = lohn.intValue() - 106800;
            if (secondSum > 160200) {
                secondSum = 160200;
            }
            double value = (160200.0 + 1.0 * secondSum) / lohn.longValue();
            if (setTooltip) {
                getHanbOverviewAlv()
                        .setToolTipText("<html><u>1.5 x 106800 + 1.0 x " + secondSum + " </u><br><center>" + lohn
                        + "</center></html>");
            }
            return (float) value;
        }
        getHanbOverviewAlv().setToolTipText(null);
        return 1.5F;
    }

    private Float getOverviewRule3Value(boolean setTooltip) {
        Long lohn = getOverviewAlvLohn();
        // ALV Lohn 150000: secondSum 43200 and factor (133500 + 21600) / 150000 = 1.034, where
        // 133500 is the 1.25 × 106800 of the tooltip; secondSum stops at 160200.
        if (lohn != null && lohn.intValue() > 106800) {
            int secondSum = lohn.intValue() - 106800;
            if (secondSum > 160200) {
                secondSum = 160200;
            }
            double value = (133500.0 + 0.5 * secondSum) / lohn.longValue();
            if (setTooltip) {
                getHanbOverviewAlv()
                        .setToolTipText("<html><u>1.25 x 106800 + 0.5 x " + secondSum + " </u><br><center>" + lohn
                        + "</center></html>");
            }
            return (float) value;
        }
        getHanbOverviewAlv().setToolTipText(null);
        return 1.25F;
    }

    private Float getOverviewRule4Value(boolean setTooltip) {
        Long lohn = getOverviewAlvLohn();
        // Only the first 106800 counts: a Lohn of 213600 gives 0.5, and up to 106800 the flat 1.0
        // applies.
        if (lohn != null && lohn.intValue() > 106800) {
            double value = 106800.0 / lohn.longValue();
            if (setTooltip) {
                getHanbOverviewAlv().setToolTipText("<html><u>1.0 x 106800</u><br><center>" + lohn + "</center></html>");
            }
            return (float) value;
        }
        getHanbOverviewAlv().setToolTipText(null);
        return 1.0F;
    }

    private Float getOverviewRule5Value(boolean setTooltip) {
        Long lohn = getOverviewAlvLohn();
        // Only the first 126000 counts: a Lohn of 252000 gives 0.5, and up to 126000 the flat 1.0
        // applies.
        if (lohn != null && lohn.intValue() > 126000) {
            double value = 126000.0 / lohn.longValue();
            if (setTooltip) {
                getHanbOverviewAlv().setToolTipText("<html><u>1.0 x 126000</u><br><center>" + lohn + "</center></html>");
            }
            return (float) value;
        }
        getHanbOverviewAlv().setToolTipText(null);
        return 1.0F;
    }

    private Float getOverviewRule6Value(boolean setTooltip) {
        Long lohn = getOverviewAlvLohn();
        // ALV Lohn 200000: secondSum 74000 and factor (138600 + 37000) / 200000 = 0.878, where
        // 138600 is the 1.1 × 126000 of the tooltip; secondSum stops at 189000.
        if (lohn != null && lohn.intValue() > 126000) {
            int secondSum = lohn.intValue() - 126000;
            if (secondSum > 189000) {
                secondSum = 189000;
            }
            double value = (138600.0 + 0.5 * secondSum) / lohn.longValue();
            if (setTooltip) {
                getHanbOverviewAlv()
                        .setToolTipText("<html><u>1.1 x 126000 + 0.5 x " + secondSum + " </u><br><center>" + lohn
                        + "</center></html>");
            }
            return (float) value;
        }
        getHanbOverviewAlv().setToolTipText(null);
        return 1.1F;
    }

    private Float getOverviewRule7Value(boolean setTooltip) {
        Long lohn = getOverviewAlvLohn();
        // Same formula as rule 6 but secondSum has no upper limit: a Lohn of 400000 gives (138600
        // + 137000) / 400000 = 0.689.
        if (lohn != null && lohn.intValue() > 126000) {
            int secondSum = lohn.intValue() - 126000;
            double value = (138600.0 + 0.5 * secondSum) / lohn.longValue();
            if (setTooltip) {
                getHanbOverviewAlv()
                        .setToolTipText("<html><u>1.1 x 126000 + 0.5 x " + secondSum + " </u><br><center>" + lohn
                        + "</center></html>");
            }
            return (float) value;
        }
        getHanbOverviewAlv().setToolTipText(null);
        return 1.1F;
    }

    private Float getOverviewRule9Value(boolean setTooltip) {
        Long lohn = getOverviewAlvLohn();
        // 163020 is the 1.1 × 148200 of the tooltip and only that first part counts: a Lohn of
        // 326040 gives 0.5.
        if (lohn != null && lohn.intValue() > 148200) {
            double value = 163020.0 / lohn.longValue();
            if (setTooltip) {
                getHanbOverviewAlv().setToolTipText("<html><u>1.1 x 148200</u><br><center>" + lohn + "</center></html>");
            }
            return (float) value;
        }
        getHanbOverviewAlv().setToolTipText(null);
        return 1.1F;
    }

    private Float getOverviewRule8Value(boolean setTooltip) {
        Long lohn = getOverviewAlvLohn();
        // ALV Lohn 200000: secondSum 51800 and factor (163020 + 25900) / 200000 = 0.9446; as in
        // rule 7, secondSum has no upper limit.
        if (lohn != null && lohn.intValue() > 148200) {
            int secondSum = lohn.intValue() - 148200;
            double value = (163020.0 + 0.5 * secondSum) / lohn.longValue();
            if (setTooltip) {
                getHanbOverviewAlv()
                        .setToolTipText("<html><u>1.1 x 148200 + 0.5 x " + secondSum + " </u><br><center>" + lohn
                        + "</center></html>");
            }
            return (float) value;
        }
        getHanbOverviewAlv().setToolTipText(null);
        return 1.1F;
    }

    private JRadioButton getOverviewEmployeeRadioButton() {
        if (overviewEmployeeRadioButton == null) {
            overviewEmployeeRadioButton = new JRadioButton();
            overviewEmployeeRadioButton.setText(LeonardoMessages.getString("ErwerbPanel.employee"));
            overviewEmployeeRadioButton.setSelected(true);
            // The button group has already moved the selection when this runs, and the listener
            // acts only when the remembered state is independent. OK switches the state, selects
            // NachBvg (whose item listener applies the BVG defaults), shows the employee rows and
            // resets all rows; any other answer puts the selection back on independent.
            overviewEmployeeRadioButton.addActionListener(e -> {
                if (isOverviewIndependent != null && isOverviewIndependent) {
                    // Switching to employee resets the values; the user has to confirm.
                    int result = LeoAlert.showWarning(this, "resetAnbWarning", "", null);
                    if (result == JOptionPane.OK_OPTION) {
                        isOverviewIndependent = false;
                        getOverviewNachBvgRadioButton().setSelected(true);
                        showHideOverviewIndependent(true);
                        restoreOverviewDefaults(false);
                    } else {
                        overviewEmployeeRadioButton.setSelected(false);
                        getOverviewIndependentRadioButton().setSelected(true);
                    }
                }
            });
        }
        return overviewEmployeeRadioButton;
    }

    private JRadioButton getOverviewIndependentRadioButton() {
        if (overviewIndependentRadioButton == null) {
            overviewIndependentRadioButton = new JRadioButton();
            overviewIndependentRadioButton.setText(LeonardoMessages.getString("ErwerbPanel.independent"));
            // Mirror of the employee listener: OK switches to independent, selects Keine so the BV
            // section hides, shows the UVGF row instead of ALV and NBU and resets all rows; any
            // other answer restores the employee selection.
            overviewIndependentRadioButton.addActionListener(e -> {
                if (isOverviewIndependent != null && !isOverviewIndependent) {
                    // Switching to independent resets the values; the user has to confirm.
                    int result = LeoAlert.showWarning(this, "resetAnbWarning", "", null);
                    if (result == JOptionPane.OK_OPTION) {
                        isOverviewIndependent = true;
                        getOverviewKeineRadioButton().setSelected(true);
                        showHideOverviewIndependent(false);
                        restoreOverviewDefaults(true);
                    } else {
                        getOverviewEmployeeRadioButton().setSelected(true);
                        overviewIndependentRadioButton.setSelected(false);
                    }
                }
            });
        }
        return overviewIndependentRadioButton;
    }

    // True if the ALV field differs from the rounded default value.
    private boolean isAlvRed() {
        // round with 1000 keeps three decimals, so a default of 1.2345 becomes 1.235; save()
        // stores the ALV rate only when the field differs from this rounded default.
        Float alvDefaultValue = getOverviewDefaultAlvValue();
        if (alvDefaultValue != null) {
            alvDefaultValue = (float) round(alvDefaultValue.doubleValue(), 1000);
        }
        Float value = null;
        try {
            value = Float.valueOf(getHanbOverviewAlv().getText());
        } catch (Exception e) {}
        return alvDefaultValue == null || !alvDefaultValue.equals(value);
    }

	/**
	 * Saves the overview values to the period.
	 */
	public void save(){

	    // Persist the independent/employee state to the period.
		kalkulatorAnb20.getPeriod().setAttribute("hanb-overviewIndependent", getOverviewIndependentRadioButton().isSelected());

		// Now, save info.
		TimelinePeriod mPeriod = kalkulatorAnb20.getPeriod();
		// The employee/independent choice is written under the hanb- key that initialize() reads
		// back.
		mPeriod.setAttribute("hanb-overviewIndependent", getOverviewIndependentRadioButton().isSelected());
		// The mode attribute is always written as the Differenzbetrag constant.
		mPeriod.setAttribute("anb-overviewMode", KalkulatorANB20.OVERVIEW_DIFFERENZBETRAG_MODE);

        // All red checks run before any Lohn is written, against the current Brutto and field
        // texts.
        boolean isAhvIvEoRed = isAhvIvEoLohnRed();
        boolean isNbuRed = isNbuLohnRed();
        boolean isUvgfRed = isUvgfLohnRed();
        boolean isAlvRed = isAlvLohnRed();
        boolean isKtgRed = isKtgLohnRed();
        boolean isAndereRed = isAndereLohnRed();

		// A Lohn that still equals its default is stored as null, which load() leaves empty and
		// ensureDefaults refills from the Brutto, so a changed Brutto carries through to those
		// rows.
		mPeriod.setAttribute("anb-overviewMassgebenderLohnAhvIvEo", isAhvIvEoRed ? getHanbOverviewMassgebenderLohnAhvIvEo().getValue() : null);
		mPeriod.setAttribute("anb-overviewMassgebenderLohnNbu", isNbuRed ? getHanbOverviewMassgebenderLohnNbu().getValue() : null);
		mPeriod.setAttribute("anb-overviewMassgebenderLohnUvgf", isUvgfRed ? getHanbOverviewMassgebenderLohnUvgf().getValue() : null);
		mPeriod.setAttribute("anb-overviewMassgebenderLohnAlv", isAlvRed ? getHanbOverviewMassgebenderLohnAlv().getValue() : null);
		mPeriod.setAttribute("anb-overviewMassgebenderLohnKtg", isKtgRed ? getHanbOverviewMassgebenderLohnKtg().getValue() : null);
		mPeriod.setAttribute("anb-overviewMassgebenderLohnAndere", isAndereRed ? getHanbOverviewMassgebenderLohnAndere().getValue() : null);

	    // BV radio button selection.
		Integer bvRadioSelection;
	    // Anything not Reglement or Keine is stored as NachBvg, the same mapping as
	    // getBvRadioSelection.
	    if (getOverviewNachReglementRadioButton().isSelected()){
            bvRadioSelection = KalkulatorANB20.NACH_REGLEMENT_SELECTION;
        } else if (getOverviewKeineRadioButton().isSelected()){
            bvRadioSelection = KalkulatorANB20.KEINE_SELECTION;
        } else {
            bvRadioSelection = KalkulatorANB20.NACH_BVG_SELECTION;
        }
	    mPeriod.setAttribute("anb-overviewBvRadioButtonSelection", bvRadioSelection);

	    // Only Reglement mode writes the rates table, as a list of row lists on the timeline; the
	    // other modes leave an earlier stored table in place.
	    if (KalkulatorANB20.NACH_REGLEMENT_SELECTION.equals(bvRadioSelection)) {
	    	List<Object> objectVector = new ArrayList<>(saveTableModelNachReglement());

	    	mPeriod.getTimeline().setAttribute("anb-overviewNachReglementBeitragssaetze", objectVector);
	    }

	    mPeriod.setAttribute("anb-overviewDetailsEinkommen", getHanbOverviewDetailsEinkommen().getValue());

	    // Save all overview relevant values to the anb period.
		mPeriod.setAttribute("anb-overviewEintrittsschwelle", getHanbOverviewEintrittsschwelle().getValue());
		mPeriod.setAttribute("anb-overviewDetailsEinkommen", getHanbOverviewDetailsEinkommen().getValue());
		mPeriod.setAttribute("anb-overviewKoordinationsabzug", getHanbOverviewKoordinationsabzug().getValue());
		mPeriod.setAttribute("anb-overviewMaxVersichertesEinkommen", getHanbOverviewMaxVersichertesEinkommen().getValue());
		mPeriod.setAttribute("anb-overviewMinVersichertesEinkommen",getHanbOverviewMinVersichertesEinkommen().getValue());
		// The unlimited flag is always written as a boolean, which load's Reglement branch relies
		// on.
		mPeriod.setAttribute("anb-overviewUnlimitedCheckBox", getOverviewUnlimitedCheckBox().isSelected());
		// AHV / IV / EO
		mPeriod.setAttribute("anb-overviewAhviveo", getHanbOverviewAhvIvEo().getValue());
		// Keys of the older per-insurance layout are overwritten with null so only the combined
		// overview values remain.
		mPeriod.setAttribute("anb-ahv", null); // Old model conversion: Remove individual AHV.
		mPeriod.setAttribute("anb-iv", null); // Old model conversion: Remove individual IV.
		mPeriod.setAttribute("anb-eo", null); // Old model conversion: Remove individual EO.
		// ALV
		isAlvRed = isAlvRed();
		// The ALV rate is stored only when it differs from the rounded default; otherwise null
		// lets the rule or data row value be recomputed for the ALV Lohn in force at the next
		// ensureDefaults.
		mPeriod.setAttribute("anb-overviewAlv", isAlvRed ? getHanbOverviewAlv().getValue() : null);
		mPeriod.setAttribute("anb-alv", null); // Old model conversion: Remove individual ALV.
		// NBU
		mPeriod.setAttribute("anb-overviewNbu", getHanbOverviewNbu().getValue());
		mPeriod.setAttribute("anb-overviewUvgf", getHanbOverviewUvgf().getValue());
		mPeriod.setAttribute("anb-nbu", null); // Old model conversion: Remove individual NBU.
		// KTG
		mPeriod.setAttribute("anb-overviewKtg", getHanbOverviewKtg().getValue());
		// Andere
		mPeriod.setAttribute("anb-overviewAndere", getHanbOverviewAndere().getValue());
		mPeriod.setAttribute("anb-andere", null); // Old model conversion: Remove individual Andere.
		// Individual premiums to payroll.
		// AHV / IV / EO
		mPeriod.setAttribute("anb-overviewAhviveoBetr", realOverviewAhvIvEoBetr);
		mPeriod.setAttribute("anb-ahvbetr", null); // Old model conversion: Remove individual AHV premium.
		mPeriod.setAttribute("anb-ivbetr", null); // Old model conversion: Remove individual IV premium.
		mPeriod.setAttribute("anb-eobetr", null); // Old model conversion: Remove individual EO premium.
		// ALV
		mPeriod.setAttribute("anb-overviewAlvBetr", realOverviewAlvBetr);
		mPeriod.setAttribute("anb-alvbetr", null); // Old model conversion: Remove individual ALV premium.
		// NBU
		mPeriod.setAttribute("anb-overviewNbuBetr", realOverviewNbuBetr);
		mPeriod.setAttribute("anb-overviewUvgfBetr", realOverviewUvgfBetr);
		mPeriod.setAttribute("anb-nbubetr", null); // Old model conversion: Remove individual NBU premium.
		// KTG
		mPeriod.setAttribute("anb-overviewKtgBetr", realOverviewKtgBetr);
		// Andere
		mPeriod.setAttribute("anb-overviewAndereBetr", realOverviewAndereBetr);
        // BV
		mPeriod.setAttribute("anb-overviewBv", getHanbOverviewBv().getValue());
		mPeriod.setAttribute("anb-bv", null); // Old model conversion: Remove individual BV.

        // BV and risk premium Lohn follow the same rule: stored only when they differ from the
        // value derived from the Brutto.
        boolean isBvRed = isBvLohnRed();
        mPeriod.setAttribute("anb-overviewBvLohn", isBvRed ? getHanbOverviewMassgebenderLohnBv().getValue() : null);

		// Betr attributes take the real Betr fields, which keep the float last set or typed rather
		// than the value the integer field shows.
		mPeriod.setAttribute("anb-overviewBvBetr", realOverviewBvBetr);
		mPeriod.setAttribute("anb-bvbetr", null); // Old model conversion: Remove individual BV premium.
		// Risikoprämie
		mPeriod.setAttribute("anb-overviewRisikopraemie", getHanbOverviewRisikopraemie().getValue());
        boolean isRisikopraemieRed = isRisikopraemieLohnRed();
        mPeriod.setAttribute("anb-overviewRisikopraemieLohn", isRisikopraemieRed ? getHanbOverviewMassgebenderLohnRisikopraemie().getValue() : null);

		mPeriod.setAttribute("anb-overviewRisikopraemieBetr", realOverviewRisikopraemieBetr);
		// Berufsauslagen
		mPeriod.setAttribute("anb-overviewBerufsauslagenGrad", getHanbOverviewBerufsauslagenGrad().getValue());
		// Berufsauslagen store the real amount, while the grade is stored as shown.
		mPeriod.setAttribute("anb-overviewBerufsauslagen", realOverviewBerufsauslagenBetr);
		mPeriod.setAttribute("anb-berufsauslagen", null); // Old model conversion: Remove individual berufsauslagen premium.

		mPeriod.setAttribute("anb-overviewPropagate", getNextPeriodsCheckBox().isSelected());
		mPeriod.setAttribute("bv-overviewPropagate", getBvPeriodsCheckBox().isSelected());
		// overviewRealProz may be null when the Brutto or the total deductions are empty; the same
		// value goes to the period and to the calculator's result.
		mPeriod.setAttribute("anb-totalproz", overviewRealProz);
		kalkulatorAnb20.setResult(overviewRealProz);
	}

	/**
	 * Returns the gross income value.
	 */
	public Number getBruttoValue() {
	   return getHanbOverviewBrutto().getValue();
	}

	/**
     * Returns the NBU premium, or null if its field is hidden.
     */
    public Number getNbuValue() {
       // A hidden NBU row, as in independent mode, reports null here, whereas
       // getRealOverviewNbuBetr reports 0.
       return getHanbOverviewNbuBetr().isVisible()
               ? getHanbOverviewNbuBetr().getValue()
               : null;
    }

    /**
     * Returns the premium of the other insurances.
     */
    public Number getAndereValue() {
       return getHanbOverviewAndereBetr().getValue();
    }

	/**
     * Returns the BV premium, or null if its field is hidden.
     */
    public Number getBvValue() {
       // A hidden BV Betr, as for Keine or a pensioner period, reports null here, whereas
       // getRealOverviewBvBetr reports 0.
       return getHanbOverviewBvbetr().isVisible()
               ? getHanbOverviewBvbetr().getValue()
               : null;
    }

    private Float getDefaultAhvIvEoValue(boolean selbstaendig) {

        // The three parts are combined with MathUtils.addFloat and rounded to three decimals, so
        // 4.2, 0.7 and 0.25 give 5.15 even if the float sum carries a tiny error. For an
        // independent minimum contribution the AHV part is a rate derived from the amount and the
        // IV and EO parts are null.
        Float ahvVal = getDefaultAhvValue(selbstaendig);
        Float ivVal = getDefaultIvValue(selbstaendig);
        Float eoVal = getDefaultEoValue(selbstaendig);
        Float retVal = ahvVal;
        retVal = MathUtils.addFloat(retVal, ivVal);
        retVal = MathUtils.addFloat(retVal, eoVal);
        if (retVal!=null) {
            retVal = (float)(Math.round(retVal*1000f))/1000f;
        }
        return retVal;
    }

    private Float getDefaultAhvValue(boolean selbstaendig) {
        // Employees take the AnbDataRow entry converted with Float.valueOf; without a data row the
        // default is null.
        if (selbstaendig) {
            return getDefaultSelbstaendigAhvValue();
        } else {
            AnbDataRow anbDataRow = kalkulatorAnb20.getAnbDataRow();
            if (anbDataRow==null) {
                return null;
            } else {
                return Float.valueOf(anbDataRow.getAhv());
            }
        }
    }

    private Float getDefaultSelbstaendigAhvValue() {
        Number val = null;
        final SelbstaendigDataRow selbstaendigDataRow = kalkulatorAnb20.getSelbststaendigDataRow();
        String percentStr = getAhvPercent(selbstaendigDataRow);
        // Empty text, as without a SelbstaendigDataRow, gives null and a plain number is parsed as
        // the percentage. A Mindestbeitrag entry converts its amount into a rate on the AHV Lohn,
        // rounded to three decimals, so 530 on 10000 gives 5.3; a zero or null Lohn gives null.
        if (!percentStr.isEmpty() && !percentStr.startsWith("Mindestbeitrag")) {
            val = Float.valueOf(percentStr);
        }
        if (percentStr.startsWith("Mindestbeitrag")) {
            Number ahvIvEoBetr = Float.valueOf(percentStr.substring("Mindestbeitrag".length()));
            try {
                Number lohn = getHanbOverviewMassgebenderLohnAhvIvEo().getValue();
                if (lohn.floatValue()==0f) {
                    val = null; // not possible to calculate!
                } else {
                    val = (ahvIvEoBetr.floatValue()*100f)/lohn.floatValue();
                    val = round(val.doubleValue(), 1000);
                }
            } catch (NullPointerException npe) {
                val = null;
            }
        }
        return val==null ? null : val.floatValue();
    }

    private String getAhvPercent(final SelbstaendigDataRow selbstaendigDataRow) {
        if (selbstaendigDataRow==null) {
            return "";
        }
        // Get the income.
        Long income = getHanbOverviewBrutto().getValue();
        // Get the reduced income.
        income = kalkulatorAnb20.getReducedIncome(income);
        // A null reduced income counts as income 0, which selects the lowest band.
        if (income == null) {
            income = 0L;
        }
        List<SelbstaendigSubDataRow> subRows = selbstaendigDataRow.getSubRows();
        int size = subRows.size();
        // Scans from the last sub-row backwards and returns the first whose atLeast does not
        // exceed the income, the highest band reached when atLeast rises along the list. With
        // bands at 0, 10000 and 50000 an income of 30000 selects the middle one. If none fits the
        // first sub-row is used, and an empty list makes getFirst throw NoSuchElementException.
        for (int i=size-1; i >= 0 ; i--) {
            int value = Integer.parseInt(subRows.get(i).getAtLeast());
            if (income >= value) {
                return subRows.get(i).getAhv();
            }
        }
        return subRows.getFirst().getAhv();
    }

    private Float getDefaultIvValue(boolean selbstaendig) {
        // Employees take the AnbDataRow IV entry; independent persons take their band's IV entry.
        if (selbstaendig) {
            return getDefaultSelbstaendigIvValue();
        } else {
            AnbDataRow anbDataRow = kalkulatorAnb20.getAnbDataRow();
            if (anbDataRow==null) {
                return null;
            } else {
                return Float.valueOf(anbDataRow.getIv());
            }
        }
    }

    private Float getDefaultSelbstaendigIvValue() {
        Float val = null;
        final SelbstaendigDataRow selbstaendigDataRow = kalkulatorAnb20.getSelbststaendigDataRow();
        if (selbstaendigDataRow != null) {
            String percentStr = getIvPercent(selbstaendigDataRow);
            // A Mindestbeitrag or empty IV entry gives null, since only the AHV part turns the
            // amount into a rate.
            if (!percentStr.startsWith("Mindestbeitrag") && !percentStr.isEmpty()) {
                val = Float.valueOf(percentStr);
            }
        }
        return val;
    }

    private String getIvPercent(final SelbstaendigDataRow selbstaendigDataRow) {
        if (selbstaendigDataRow==null) {
            return "";
        }
        // Get the income.
        Long income = getHanbOverviewBrutto().getValue();
         // Get the reduced income.
        income = kalkulatorAnb20.getReducedIncome(income);
        if (income == null) {
            income = 0L;
        }
        List<SelbstaendigSubDataRow> subRows = selbstaendigDataRow.getSubRows();
        int size = subRows.size();
        // Same band lookup as getAhvPercent, returning the IV entry of the band reached.
        for (int i=size-1; i >= 0 ; i--) {
            int value = Integer.parseInt(subRows.get(i).getAtLeast());
            if (income >= value) {
                return subRows.get(i).getIv();
            }
        }
        return subRows.getFirst().getIv();
    }

    private Float getDefaultEoValue(boolean selbstaendig) {
        // Employees take the AnbDataRow EO entry; independent persons take their band's EO entry.
        if (selbstaendig) {
            return getDefaultSelbstaendigEoValue();
        } else {
            AnbDataRow anbDataRow = kalkulatorAnb20.getAnbDataRow();
            if (anbDataRow==null) {
                return null;
            } else {
                return Float.valueOf(anbDataRow.getEo());
            }
        }
    }

    private Float getDefaultSelbstaendigEoValue() {
        Float val = null;
        final SelbstaendigDataRow selbstaendigDataRow = kalkulatorAnb20.getSelbststaendigDataRow();
        if (selbstaendigDataRow != null) {
            String percentStr = getEoPercent(selbstaendigDataRow);
            // A Mindestbeitrag or empty EO entry gives null, like the IV part.
            if (!percentStr.startsWith("Mindestbeitrag") && !percentStr.isEmpty()) {
                val = Float.valueOf(percentStr);
            }
        }
        return val;
    }

    private String getEoPercent(final SelbstaendigDataRow selbstaendigDataRow) {
        if (selbstaendigDataRow==null) {
            return "";
        }
        // Get the income.
        Long income = getHanbOverviewBrutto().getValue();
         // Get the reduced income.
        income = kalkulatorAnb20.getReducedIncome(income);
         if (income == null) {
             income = 0L;
         }
        List<SelbstaendigSubDataRow> subRows = selbstaendigDataRow.getSubRows();
        int size = subRows.size();
        // Same band lookup as getAhvPercent, returning the EO entry of the band reached.
        for (int i=size-1; i >= 0 ; i--) {
            int value = Integer.parseInt(subRows.get(i).getAtLeast());
            if (income >= value) {
                return subRows.get(i).getEo();
            }
        }
        return subRows.getFirst().getEo();
    }

  /**
   * Copies the data shown in the table, returning it row by row in list form.
   *
   * @return one list of cell values per table row
   */
  private List<Object> saveTableModelNachReglement() {

    // Copies every cell of every row in column order; save() calls this only in Reglement mode,
    // where the handler or load() has already created the model, and
    // fillOverviewTableModelNachReglement reads the lists back, casting the first four cells to
    // String, String, Float, Float.
    List<Object> values = new ArrayList<Object>();
    int rowCount = overviewBeitragssaetzeTableModel.getRowCount();
    for (int i = 0; i < rowCount; i++) {
      List<Object> objectList = new ArrayList<Object>();
      for (int j = 0; j < overviewBeitragssaetzeTableModel.getColumnCount(); j++) {
        Object obj = overviewBeitragssaetzeTableModel.getValueAt(i, j);
        objectList.add(obj);
      }
      values.add(objectList);
    }
    return values;
  }

  /**
   * Puts into the map only what differs from the defaults, compared with
   * kalkulatorAnb20.sameNumbers, with null meaning default. The BV selection is always written;
   * the BV parameters and unlimited flag only in Reglement mode; ALV and NBU only for an employee
   * outside a pensioner period, UVGF only for an independent person. A rate equal to its default
   * also nulls its Betr key, while a differing rate leaves the Betr key out.
   */
  public void fillOverviewAttributes(Map<String, Object> map) {
    // radio button choice is always saved
    Integer bvRadioSelection = KalkulatorANB20.NACH_BVG_SELECTION;
    if (getOverviewNachReglementRadioButton().isSelected()) {
      bvRadioSelection = KalkulatorANB20.NACH_REGLEMENT_SELECTION;
    } else if (getOverviewKeineRadioButton().isSelected()) {
      bvRadioSelection = KalkulatorANB20.KEINE_SELECTION;
    }
    map.put("anb-overviewBvRadioButtonSelection", bvRadioSelection);

    if (KalkulatorANB20.NACH_REGLEMENT_SELECTION.equals(bvRadioSelection)) {
      // EINTRITSSCHWELLE
      Number defaultEintrittsschwelle = getDefaultEintrittsschwelleValue();
      boolean isRedEintrittsschwelle = !kalkulatorAnb20.sameNumbers(
          getHanbOverviewEintrittsschwelle().getValue(), defaultEintrittsschwelle);
      // KOORDINATIONSABZUG
      Number defaultKoordinationsabzug = getDefaultKoordinationsabzugValue();
      boolean isRedKoordinationsabzug = !kalkulatorAnb20.sameNumbers(
          getHanbOverviewKoordinationsabzug().getValue(), defaultKoordinationsabzug);

      // MAX VERSICHERTES EINKOMMEN
      Number defaultMaxVersichertesEinkommen = getDefaultMaxVersichertesEinkommenValue();
      boolean isRedMaxVersichertesEinkommen = !kalkulatorAnb20.sameNumbers(
          getHanbOverviewMaxVersichertesEinkommen().getValue(), defaultMaxVersichertesEinkommen);

      // MIN VERSICHERTES EINKOMMEN
      Number defaultMinVersichertesEinkommen = getDefaultMinVersichertesEinkommenValue();
      boolean isRedMinVersichertesEinkommen = !kalkulatorAnb20.sameNumbers(
          getHanbOverviewMinVersichertesEinkommen().getValue(), defaultMinVersichertesEinkommen);

      map.put("anb-overviewEintrittsschwelle",
          isRedEintrittsschwelle ? getHanbOverviewEintrittsschwelle().getValue() : null);
      map.put("anb-overviewKoordinationsabzug",
          isRedKoordinationsabzug ? getHanbOverviewKoordinationsabzug().getValue() : null);
      map.put("anb-overviewMaxVersichertesEinkommen",
          isRedMaxVersichertesEinkommen ? getHanbOverviewMaxVersichertesEinkommen().getValue()
              : null);
      map.put("anb-overviewMinVersichertesEinkommen",
          isRedMinVersichertesEinkommen ? getHanbOverviewMinVersichertesEinkommen().getValue()
              : null);
      map.put("anb-overviewUnlimitedCheckBox",
          getOverviewUnlimitedCheckBox().isSelected());
    }
    // AHV/IV/EO
    Number ahvIvEo = getHanbOverviewAhvIvEo().getValue();
    Number defaultAhvIvEo = getDefaultAhvIvEoValue(
        getOverviewIndependentRadioButton().isSelected());
    if (!kalkulatorAnb20.sameNumbers(ahvIvEo, defaultAhvIvEo)) {
      map.put("anb-overviewAhviveo", ahvIvEo);
    } else {
      map.put("anb-overviewAhviveo", null);
      map.put("anb-overviewAhviveoBetr", null);
    }

    if (!getOverviewIndependentRadioButton().isSelected() &&
        !kalkulatorAnb20.isRentnerPeriod()) {
      // ALV
      Number alv = getHanbOverviewAlv().getValue();
      Number defaultAlv = getOverviewDefaultAlvValue();
      if (!kalkulatorAnb20.sameNumbers(alv, defaultAlv)) {
        map.put("anb-overviewAlv", alv);
      } else {
        map.put("anb-overviewAlv", null);
        map.put("anb-overviewAlvBetr", null);
      }
      // NBU
      Number nbu = getHanbOverviewNbu().getValue();
      map.put("anb-overviewNbu", nbu);
    }
    if (getOverviewIndependentRadioButton().isSelected()) {
      // UVGF
      Number uvgf = getHanbOverviewUvgf().getValue();
      map.put("anb-overviewUvgf", uvgf);
    }
    // KTG
    Number ktg = getHanbOverviewKtg().getValue();
    map.put("anb-overviewKtg", ktg);
    // ANDERE
    Number andere = getHanbOverviewAndere().getValue();
    map.put("anb-overviewAndere", andere);
    // BV
    if (!getOverviewIndependentRadioButton().isSelected() &&
        !kalkulatorAnb20.isRentnerPeriod()) {
      Number bv = getHanbOverviewBv().getValue();
      Float nachBvgOrReglementBvPercent =
          getOverviewNachBvgRadioButton().isSelected() ? kalkulatorAnb20.getDefaultBVPercent()
              : getOverviewNachReglementBvPercent();
      Number defaultBv = getOverviewKeineRadioButton().isSelected() ? null : nachBvgOrReglementBvPercent;

      if (!kalkulatorAnb20.sameNumbers(bv, defaultBv)) {
        map.put("anb-overviewBv", bv);
      } else {
        map.put("anb-overviewBv", null);
        map.put("anb-overviewBvBetr", null);
      }
    }
    // RISIKOPRÄMIE
    Number risikopraemie = getHanbOverviewRisikopraemie().getValue();
    map.put("anb-overviewRisikopraemie", risikopraemie);
    // BERUFSAUSLAGEN
    Number berufsauslagenGrad = getHanbOverviewBerufsauslagenGrad().getValue();
    map.put("anb-overviewBerufsauslagenGrad", berufsauslagenGrad);
    Number berufsauslagen = getHanbOverviewBerufsauslagen().getValue();
    // The Berufsauslagen amount goes in only when it stands without a grade; with a grade it
    // follows from the Brutto and is left out.
    if (berufsauslagenGrad == null && berufsauslagen != null) {
      map.put("anb-overviewBerufsauslagen", berufsauslagen);
    }

    // MASSGEBENDER LOHN: saved only if the value is marked as changed
    map.put("anb-overviewMassgebenderLohnAhvIvEo",
        isAhvIvEoLohnRed() ? getHanbOverviewMassgebenderLohnAhvIvEo().getValue() : null);
    map.put("anb-overviewMassgebenderLohnNbu",
        isNbuLohnRed() ? getHanbOverviewMassgebenderLohnNbu().getValue() : null);
    map.put("anb-overviewMassgebenderLohnUvgf",
        isUvgfLohnRed() ? getHanbOverviewMassgebenderLohnUvgf().getValue() : null);
    map.put("anb-overviewMassgebenderLohnAlv",
        isAlvLohnRed() ? getHanbOverviewMassgebenderLohnAlv().getValue() : null);
    map.put("anb-overviewMassgebenderLohnKtg",
        isKtgLohnRed() ? getHanbOverviewMassgebenderLohnKtg().getValue() : null);
    map.put("anb-overviewMassgebenderLohnAndere",
        isAndereLohnRed() ? getHanbOverviewMassgebenderLohnAndere().getValue() : null);
    map.put("anb-overviewBvLohn",
        isBvLohnRed() ? getHanbOverviewMassgebenderLohnBv().getValue() : null);
    map.put("anb-overviewRisikopraemieLohn",
        isRisikopraemieLohnRed() ? getHanbOverviewMassgebenderLohnRisikopraemie().getValue() : null);

  }

  public boolean isOverviewIndependent() {
    // Reads the radio button rather than the isOverviewIndependent field, so during a confirmation
    // dialog it already reflects the user's click.
    return getOverviewIndependentRadioButton().isSelected();
  }

  public void updateBetraege() {
    // Recomputes every Betr from Lohn and rate, replacing typed amounts, except the Berufsauslagen
    // amount, which is recomputed only when a grade is set. The final call forces totals and
    // result even without an owner frame.
    updateOverviewAHVIvEoBetr();
    updateOverviewALVBetr();
    updateOverviewNbuBetr();
    updateOverviewUvgfBetr();
    updateOverviewKtgBetr();
    updateOverviewAndereBetr();
    updateOverviewRisikopraemieBetr();
    updateOverviewBVBetr();
    Number lPercent = getHanbOverviewBerufsauslagenGrad().getValue();
    if (lPercent != null) {
      updateOverviewBerufsauslagenBetr();
    }
    updateTotalsUnconditionally();
  }

  public Number getRealOverviewAhvIvEoBetr() {
    // These getters read the displayed Betr fields. ALV, NBU, UVGF, BV and risk premium report 0
    // while their field is hidden; AHV, Andere, KTG and Berufsauslagen report the value as it is,
    // null included.
    return getHanbOverviewAhvIvEoBetr().getValue();
  }

  public Number getRealOverviewAlvBetr() {
    return getHanbOverviewAlvBetr().isVisible() ? getHanbOverviewAlvBetr().getValue() : Integer.valueOf(0);
  }

  public Number getRealOverviewNbuBetr() {
    return getHanbOverviewNbuBetr().isVisible() ? getHanbOverviewNbuBetr().getValue() : Integer.valueOf(0);
  }

  public Number getRealOverviewUvgfBetr() {
    return getHanbOverviewUvgfBetr().isVisible() ? getHanbOverviewUvgfBetr().getValue() : Integer.valueOf(0);
  }

  public Number getRealOverviewAndereBetr() {
    return getHanbOverviewAndereBetr().getValue();
  }

  public Number getRealOverviewKtgBetr() {
    return getHanbOverviewKtgBetr().getValue();
  }

  public Number getRealOverviewBvBetr() {
    return getHanbOverviewBvbetr().isVisible() ? getHanbOverviewBvbetr().getValue() : Integer.valueOf(0);
  }

  public Number getRealOverviewRisikopraemieBetr() {
    return getHanbOverviewRisikopraemieBetr().isVisible() ? getHanbOverviewRisikopraemieBetr().getValue() : Integer.valueOf(0);
  }

  public Number getRealOverviewBerufsauslagenBetr() {
    return getHanbOverviewBerufsauslagen().getValue();
  }

  public Number getEintrittsschwelleValue() {
    return getHanbOverviewEintrittsschwelle().getValue();
  }

  public Number getDefaultEintrittsschwelleValue() {
    // The BV parameter defaults come straight from the current AnbDataRow; fillOverviewAttributes
    // compares the fields against them, and a missing data row throws here.
    AnbDataRow anbDataRow = kalkulatorAnb20.getAnbDataRow();
    return Long.valueOf(anbDataRow.getEintrittsschwelleBv());
  }

  public Number getKoordinationsabzugValue() {
    return getHanbOverviewKoordinationsabzug().getValue();
  }

  public Number getDefaultKoordinationsabzugValue() {
    AnbDataRow anbDataRow = kalkulatorAnb20.getAnbDataRow();
    return Long.valueOf(anbDataRow.getKoordinationsabzug());
  }

  public Number getDetailsEinkommenValue() {
    return getHanbOverviewDetailsEinkommen().getValue();
  }

  public Number getDefaultDetailsEinkommenValue() {
    // The default details income is the Brutto, as ensureDefaults and doNachBvgAction set it.
    return getHanbOverviewBrutto().getValue();
  }

  public Number getMaxVersichertesEinkommenValue() {
    return getHanbOverviewMaxVersichertesEinkommen().getValue();
  }

  public Number getDefaultMaxVersichertesEinkommenValue() {
    AnbDataRow anbDataRow = kalkulatorAnb20.getAnbDataRow();
    return Long.valueOf(anbDataRow.getMaximalKoordinierterLohn());
  }

  public Number getMinVersichertesEinkommenValue() {
    return getHanbOverviewMinVersichertesEinkommen().getValue();
  }

  public Number getDefaultMinVersichertesEinkommenValue() {
    AnbDataRow anbDataRow = kalkulatorAnb20.getAnbDataRow();
    return Long.valueOf(anbDataRow.getMinimalKoordinierterLohn());
  }

  public Number getMassgebendesEinkommenValue() {
    return getHanbOverviewMassgebenderLohnBv().getValue();
  }

  public boolean isUnlimitedCheckBoxSelected() {
    // A checkbox that is checked but hidden, as outside Reglement mode, counts as not selected.
    return getOverviewUnlimitedCheckBox().isVisible() && getOverviewUnlimitedCheckBox().isSelected();
  }

  public Dimension getNachBvgRadioSize() {
    return getOverviewNachBvgRadioButton().getPreferredSize();
  }

  public boolean isNachReglement() {
    // True only while the Reglement button is both visible and selected.
    return getOverviewNachReglementRadioButton().isVisible() && getOverviewNachReglementRadioButton().isSelected();
  }

  private void doNachBvgAction(AnbDataRow anbDataRow) {
    // EINKOMMEN: taken over from the brutto field
    getHanbOverviewDetailsEinkommen().setValue(getHanbOverviewBrutto().getValue());

    // EINTRITTSSCHWELLE
    getHanbOverviewEintrittsschwelle().setValue(Long.valueOf(anbDataRow.getEintrittsschwelleBv()));
    getHanbOverviewEintrittsschwelle().setBackground(LeoColors.RESULTFIELD_COLOR);
    getHanbOverviewEintrittsschwelle().setEditable(false);
    // KOORDINATIONSABZUG
    getHanbOverviewKoordinationsabzug().setValue(Long.valueOf(anbDataRow.getKoordinationsabzug()));
    getHanbOverviewKoordinationsabzug().setBackground(LeoColors.RESULTFIELD_COLOR);
    getHanbOverviewKoordinationsabzug().setEditable(false);
    // 'minimales versichertes Einkommen'
    getHanbOverviewMinVersichertesEinkommen().setValue(Long.valueOf(anbDataRow.getMinimalKoordinierterLohn()));
    getHanbOverviewMinVersichertesEinkommen().setBackground(LeoColors.RESULTFIELD_COLOR);
    getHanbOverviewMinVersichertesEinkommen().setEditable(false);
    // 'maximales versichertes Einkommen'
    getHanbOverviewMaxVersichertesEinkommen().setValue(Long.valueOf(anbDataRow.getMaximalKoordinierterLohn()));
    getHanbOverviewMaxVersichertesEinkommen().setBackground(LeoColors.RESULTFIELD_COLOR);
    getHanbOverviewMaxVersichertesEinkommen().setEditable(false);
    getOverviewUnlimitedCheckBox().setVisible(false);

    if (overviewFloatEditor != null) {
      overviewFloatEditor.stopCellEditing();
    }

    fillOverviewTableModelNachBvg();

    // BVG
    if (!kalkulatorAnb20.isRentnerPeriod()) {
      updateOverviewMassgebenderBvLohn();
      getHanbOverviewBv().setValue(kalkulatorAnb20.getDefaultBVPercent());
      updateOverviewBVBetr();
    }
    // RISIKOPRÄMIE
    if (!kalkulatorAnb20.isRentnerPeriod()) {
      updateOverviewMassgebenderRisikopraemieLohn();
      updateOverviewRisikopraemieBetr();
    }
    showHideOverviewBeruflicheVorsorge(!kalkulatorAnb20.isRentnerPeriod());

  }

  public Integer getBvRadioSelection() {
    // Same mapping as save(): anything not Reglement or Keine counts as NachBvg.
    if (getOverviewNachReglementRadioButton().isSelected()) {
      return KalkulatorANB20.NACH_REGLEMENT_SELECTION;
    } else if (getOverviewKeineRadioButton().isSelected()) {
      return KalkulatorANB20.KEINE_SELECTION;
    } else {
      // default selection
      return KalkulatorANB20.NACH_BVG_SELECTION;
    }
  }

  private double round(double value, int roundingShift) {
    // Rounds half up at 1 / roundingShift: round(1.2345, 1000) multiplies to 1234.5, Math.round
    // gives 1235, and the result is 1.235.
    return (double) Math.round(value * roundingShift) / roundingShift;
  }

  public AnbBeitragssaetzeTableModel getOverviewBeitragssaetze() {
    // Returns the live model, null until a fill method or load() has created it.
    return overviewBeitragssaetzeTableModel;
  }

  private JCheckBox getNextPeriodsCheckBox() {
    if (nextPeriodsCheckBox == null) {
      nextPeriodsCheckBox =
          new JCheckBox(LeonardoMessages.getString("kalkulator.anb20.followingPeriodsCheckBox"));
      nextPeriodsCheckBox.addActionListener(
          new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent e) {
              // Checking the following-periods box only enables the BV box; clearing it disables
              // and clears the BV box, so BV propagation is never selected without it.
              if (nextPeriodsCheckBox.isSelected()) {
                getBvPeriodsCheckBox().setEnabled(true);
              } else {
                // deselect and disable BvPeriods
                getBvPeriodsCheckBox().setEnabled(false);
                getBvPeriodsCheckBox().setSelected(false);
              }
            }
          });
    }

    return nextPeriodsCheckBox;
  }

  private JCheckBox getBvPeriodsCheckBox() {
    if (bvPeriodsCheckBox == null) {
      bvPeriodsCheckBox =
          new JCheckBox(LeonardoMessages.getString("kalkulator.anb20.bvPeriodsCheckBox"));
      // Starts disabled; load() and the following-periods listener decide when it becomes usable.
      bvPeriodsCheckBox.setEnabled(false);
    }

    return bvPeriodsCheckBox;
  }

  public boolean isOverviewBvPropagate() {
    // isOverviewBvPropagate and isBvPropagate read the same checkbox, as do isOverviewAnbPropagate
    // and isAnbPropagate for the following-periods checkbox.
    return getBvPeriodsCheckBox().isSelected();
  }

  public boolean isOverviewAnbPropagate() {
    return getNextPeriodsCheckBox().isSelected();
  }

  public boolean isBvPropagate() {
    return getBvPeriodsCheckBox().isSelected();
  }

  public boolean isAnbPropagate() {
    return getNextPeriodsCheckBox().isSelected();
  }

  public Number getAhvIvEoBetrValue() {
    // These return the displayed Betr values as they are, null when empty and regardless of
    // visibility.
    return getHanbOverviewAhvIvEoBetr().getValue();
  }

  public Number getAlvBetrValue() {
    return getHanbOverviewAlvBetr().getValue();
  }

  public Number getNbuBetrValue() {
    return getHanbOverviewNbuBetr().getValue();
  }

  public Number getUvgfBetrValue() {
    return getHanbOverviewUvgfBetr().getValue();
  }

  public Number getKtgBetrValue() {
    return getHanbOverviewKtgBetr().getValue();
  }

  public Number getAndereBetrValue() {
    return getHanbOverviewAndereBetr().getValue();
  }

  public Number getBvBetrValue() {
    return getHanbOverviewBvbetr().getValue();
  }

  public Number getRisikopraemieBetrValue() {
    return getHanbOverviewRisikopraemieBetr().getValue();
  }

  public Number getBerufsauslagenBetrValue() {
    return getHanbOverviewBerufsauslagen().getValue();
  }

  public Number getTotalAbzuegeBetrValue() {
    return getHanbOverviewTotalAbzuege().getValue();
  }

  public Number getTotalAbzuegePercentValue() {
    // The unrounded percentage from updateOverviewTotalPerc, null when the Brutto or deductions
    // are empty.
    return overviewRealProz;
  }

  public Number getTotalAnbBetrValue() {
    return getHanbOverviewTotalbetr().getValue();
  }

  public void updatePeriodsCheckBoxes(
      boolean nextPeriodsCheckBoxSelected,
      boolean bvPeriodsCheckBoxSelected,
      boolean bvPeriodsCheckBoxEnabled) {
    // Sets both boxes and the enabled state exactly as passed, without the coupling the
    // following-periods listener enforces.
    getNextPeriodsCheckBox().setSelected(nextPeriodsCheckBoxSelected);
    getBvPeriodsCheckBox().setSelected(bvPeriodsCheckBoxSelected);
    getBvPeriodsCheckBox().setEnabled(bvPeriodsCheckBoxEnabled);
  }

  public boolean isNextPeriodsCheckBoxSelected() {
    return getNextPeriodsCheckBox().isSelected();
  }

  public boolean isBvPeriodsCheckBoxSelected() {
    return getBvPeriodsCheckBox().isSelected();
  }

  private JRadioButton getOverviewEinkommenModeButton() {
    if (overviewEinkommenModeButton == null) {
      overviewEinkommenModeButton = new JRadioButton(
          LeonardoMessages.getString("kalkulator.anb20.overviewEinkommenMode"));

      // Does nothing when the calculator already reports Einkommen mode. Otherwise a warning asks
      // before data is deleted; any answer but OK puts the selection back on Differenzbetrag, and
      // OK lets the calculator switch.
      overviewEinkommenModeButton.addActionListener(e -> {
        // verify this mode is not already active
        if (KalkulatorANB20.OVERVIEW_EINKOMMEN_MODE.equals(kalkulatorAnb20.getOverviewMode())) {
          // already selected: just return
          return;
        }
        // notify user that data will be deleted
        int result = LeoAlert.showWarning(AnbEditableOverviewPanel.this, "dataDeleteWarningWithParameter",
            InputMessages.getString("kalkulator.anb.titel") + " : ", null);
        if (result != JOptionPane.OK_OPTION) {
          overviewDifferenzbetragModeButton.setSelected(true);
          overviewDifferenzbetragModeButton.requestFocus();
        } else {
          kalkulatorAnb20.changeToEinkommenMode();
        }
      });
    }
    return overviewEinkommenModeButton;
  }

  private JRadioButton getOverviewDifferenzbetragModeButton() {
    if (overviewDifferenzbetragModeButton == null) {
      overviewDifferenzbetragModeButton = new JRadioButton(
          LeonardoMessages.getString("kalkulator.anb20.overviewDifferenzbetragMode"));
      // Starts selected, matching the Differenzbetrag mode that save() always records.
      overviewDifferenzbetragModeButton.setSelected(true);
      // Mirror of the Einkommen button: no action when already in Differenzbetrag mode, a warning
      // before the change, a reset to Einkommen on any answer but OK, and the calculator's mode
      // change handler on OK.
      overviewDifferenzbetragModeButton.addActionListener(e -> {
        // verify this mode is not already active
        if (KalkulatorANB20.OVERVIEW_DIFFERENZBETRAG_MODE.equals(kalkulatorAnb20.getOverviewMode())) {
          // already selected: just return
          return;
        }

        // notify user that data will be deleted
        int result = LeoAlert.showWarning(AnbEditableOverviewPanel.this, "dataDeleteWarningWithParameter",
            InputMessages.getString("kalkulator.anb.titel") + " : ", null);
        if (result != JOptionPane.OK_OPTION) {
          overviewEinkommenModeButton.setSelected(true);
          overviewEinkommenModeButton.requestFocus();
        } else {
          kalkulatorAnb20.handleOverviewModeChanged(KalkulatorANB20.OVERVIEW_DIFFERENZBETRAG_MODE, true);
        }
      });
    }
    return overviewDifferenzbetragModeButton;
  }

  public void selectDifferenzModeRadioButton() {
    // setSelected fires no ActionEvent, so this selects Differenzbetrag without the warning or a
    // mode change in the calculator.
    getOverviewDifferenzbetragModeButton().setSelected(true);
  }
}
