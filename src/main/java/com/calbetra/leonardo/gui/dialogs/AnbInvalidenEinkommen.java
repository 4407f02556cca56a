/*
 * Builds and runs the panel for the income after invalidity in a loss calculation. Each deduction
 * gets a row with a rate, a relevant wage and an amount, followed by professional expenses and
 * totals. The constructor lays out the grid once. load fills the fields from the period's
 * attributes with the loading flag set, ensureDefaults derives whatever is still null from the
 * owner's data rows, and save or fillInvalidAttributes write back mainly values that differ from
 * those derived defaults. Every edit reaches inputValueChanged, which recomputes the partner value
 * and then the totals that feed the owner's result. Paint overrides show non-default values in
 * red, and the isXxxRed methods repeat that test when saving.
 */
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
import ifactory.leonardo.model.PeriodalTimeline;
import java.util.ArrayList;
import ifactory.leonardo.model.NamedVector;
import ifactory.leonardo.model.NamedPerson;
import ifactory.leonardo.model.NamedInteger;
import ifactory.leonardo.model.TimelinePeriod;
import java.awt.event.FocusListener;
import java.awt.event.FocusEvent;
import java.awt.Graphics;
import java.awt.Dimension;
import java.awt.Color;
import ifactory.leonardo.model.RentenschadenPeriod;
import java.awt.Insets;
import java.awt.GridBagLayout;
import java.awt.GridBagConstraints;
import java.util.Calendar;
import java.util.Map;
import java.util.List;
import java.util.Objects;
import javax.swing.ButtonGroup;
import javax.swing.BoxLayout;
import java.util.Locale;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JTextField;
import javax.swing.SwingConstants;

/**
 * Panel for the income figures of one case; it also receives input-value events as an
 * InputValueListener. It keeps a rate, a base wage and an amount field for each deduction.
 *
 * Unterpanel des Kalkulators für die Berechnung des Invalideneinkommens
 *
 * Panel for the invalid income part of the ANB calculation. It keeps the derived amounts, totals
 * and percentages in step as inputs change.
 */
public class AnbInvalidenEinkommen extends JPanel implements InputValueListener {

	/**
	 * HTML pieces of the two-line fraction tooltip. The ruleN methods underline the numerator,
	 * break the line and centre the wage below it.
	 */
	private static final String SLASH_CENTER_SLASH_HTML = "</center></html>";
	private static final String SLASH_U_BR_CENTER = " </u><br><center>";
	/**
	 * Period attribute keys for values this panel keeps. load reads and save writes the same key
	 * strings, for example anb-invalidAlv for the ALV rate or anb-invalidRisikopraemieLohn for the
	 * risk premium wage.
	 */
	private static final String ANB_INVALID_RISIKOPRAEMIE_LOHN = "anb-invalidRisikopraemieLohn";
	private static final String ANB_INVALID_RISIKOPRAEMIE = "anb-invalidRisikopraemie";
	private static final String ANB_INVALID_AHV_IV_EO = "anb-invalidAhviveo";
	private static final String ANB_INVALID_ALV = "anb-invalidAlv";
	private static final String ANB_INVALID_NBU = "anb-invalidNbu";
	private static final String ANB_INVALID_UVGF = "anb-invalidUvgf";
	private static final String ANB_INVALID_KTG = "anb-invalidKtg";
	private static final String ANB_INVALID_BERUFSAUSLAGEN = "anb-invalidBerufsauslagen";
	private static final String ANB_INVALID_BERUFSAUSLAGEN_GRAD = "anb-invalidBerufsauslagenGrad";
	private static final String ANB_INVALID_ANDERE = "anb-invalidAndere";
	private static final String ANB_INVALID_AHVIVEO_BETR = "anb-invalidAhviveoBetr";
	private static final String ANB_INVALID_ALV_BETR = "anb-invalidAlvBetr";
	private static final String INVALID_MIN_VERSICHERTES_EINKOMMEN_LABEL = "invalidMinVersichertesEinkommenLabel";
	private static final String ANB_INVALID_STUFENLOS = "anb-invalidStufenlos";
	/**
	 * Keys for the per-deduction relevant wages. save stores a wage only when its isXxxLohnRed
	 * test finds it differs from the default wage, and null otherwise.
	 */
	private static final String ANB_INVALID_MASSGEBENDER_LOHN_AHV_IV_EO = "anb-invalidMassgebenderLohnAhvIvEo";
	private static final String ANB_INVALID_MASSGEBENDER_LOHN_NBU = "anb-invalidMassgebenderLohnNbu";
	private static final String ANB_INVALID_MASSGEBENDER_LOHN_UVGF = "anb-invalidMassgebenderLohnUvgf";
	private static final String ANB_INVALID_MASSGEBENDER_LOHN_ALV = "anb-invalidMassgebenderLohnAlv";
	private static final String ANB_INVALID_MASSGEBENDER_LOHN_KTG = "anb-invalidMassgebenderLohnKtg";
	private static final String ANB_INVALID_MASSGEBENDER_LOHN_ANDERE = "anb-invalidMassgebenderLohnAndere";
	private static final String ANB_INVALID_BV_LOHN = "anb-invalidBvLohn";
	private static final String ANB_INVALID_BV = "anb-invalidBv";
	/**
	 * The rate table for NachReglement is stored under this key on the timeline rather than on the
	 * period.
	 */
	private static final String ANB_INVALID_NACH_REGLEMENT_BEITRAGSSAETZE = "anb-invalidNachReglementBeitragssaetze";
	/**
	 * Key of the employee or independent choice. initialize reads it and falls back to the owner's
	 * isSelbststaendig when it is absent.
	 */
	private static final String HANB_INVALID_INDEPENDENT = "hanb-invalidIndependent";
	/**
	 * Keys of the NachReglement limits and the unlimited flag. load restores them only when the
	 * stored pension choice is NachReglement.
	 */
	private static final String ANB_INVALID_UNLIMITED_CHECK_BOX = "anb-invalidUnlimitedCheckBox";
	private static final String ANB_INVALID_MIN_VERSICHERTES_EINKOMMEN = "anb-invalidMinVersichertesEinkommen";
	private static final String ANB_INVALID_MAX_VERSICHERTES_EINKOMMEN = "anb-invalidMaxVersichertesEinkommen";
	private static final String ANB_INVALID_KOORDINATIONSABZUG = "anb-invalidKoordinationsabzug";
	private static final String ANB_INVALID_EINTRITTSSCHWELLE = "anb-invalidEintrittsschwelle";
	/**
	 * Key of the pension choice. Its stored Integer is compared with NACH_BVG_SELECTION,
	 * NACH_REGLEMENT_SELECTION or KEINE_SELECTION.
	 */
	private static final String ANB_INVALID_BV_RADIO_BUTTON_SELECTION = "anb-invalidBvRadioButtonSelection";

	/**
	 * Must be non-null before initialize. It supplies the period, isDeath(), isRentnerPeriod() and
	 * isSelbststaendig().
	 *
	 * Must be set before any field paints or fires a listener, since paint and the refill listeners
	 * read the pensioner period and the data row from it.
	 *
	 * the owner
	 *
	 * data values
	 */
	private KalkulatorANB20 kalkulatorAnb20;

	/**
	 * Column 0 label of the income row; its preferred width is fixed in its getter.
	 */
	private JLabel invalidenEinkommenLabel;
	/**
	 * Read-only invalid income. load sets it from the period, and every default wage, the ALV
	 * rules, the AHV brackets, the expense default and the total percentage start from it.
	 */
	private IFIntegerField hanbInvalidBrutto;
	private JLabel invalidYearLabel;
	/**
	 * Read-only text that only updateInvalidYearField sets.
	 */
	private JTextField invalidYearField;
	/**
	 * Asks for confirmation, then calls restoreInvalidDefaults with the current employee or
	 * independent choice.
	 */
	private JButton restoreInvalidDefaultsButton;

	/**
	 * Separator under the income row. The other separators come from their own getters or are
	 * created inline in initialize.
	 */
	private IFLine invalidLine1;

	private JLabel invalidBeitragssatzLabel;
	private JLabel invalidMassgebenderLohnLabel;
	private JLabel invalidBetragLabel;
	private JLabel invalidAhvIvEoLabel;
	/**
	 * Each deduction has a rate field, a wage field and an amount field. A change to the rate or
	 * the wage recomputes the amount; a change to the amount recomputes the rate. Both paths run
	 * through inputValueChanged.
	 */
	private IFFloatField hanbInvalidAhvIvEo;
	private IFIntegerField hanbInvalidMassgebenderLohnAhvIvEo;
	private JLabel invalidAlvLabel;
	private IFIntegerField hanbInvalidNbuBetr;
	private IFIntegerField hanbInvalidAhvIvEoBetr;
	private IFFloatField hanbInvalidAlv;
	private JLabel invalidAlvPercentLabel;
	private IFIntegerField hanbInvalidMassgebenderLohnAlv;
	private IFIntegerField hanbInvalidAlvbetr;
	private JLabel invalidNbuLabel;
	private IFFloatField hanbInvalidNbu;
	private JLabel invalidNbuPercentLabel;
	private IFIntegerField hanbInvalidMassgebenderLohnNbu;
	private JLabel invalidKtgLabel;
	private IFFloatField hanbInvalidKtg;
	private IFIntegerField hanbInvalidMassgebenderLohnKtg;
	private IFIntegerField hanbInvalidKtgBetr;
	private IFFloatField hanbInvalidAndere;
	private IFIntegerField hanbInvalidMassgebenderLohnAndere;
	private IFIntegerField hanbInvalidAndereBetr;
	private JLabel invalidBeruflicheVorsorgeLabel;
	/**
	 * The three pension choices share one ButtonGroup. Their item listeners act only on selection
	 * and only while loading is false.
	 */
	private JRadioButton invalidNachBvgRadioButton;
	private JRadioButton invalidKeineRadioButton;
	private JRadioButton invalidNachReglementRadioButton;
	/**
	 * Pension parameters read by calculateInvalidBvLohn. They are locked under NachBvg and
	 * editable under NachReglement.
	 */
	private IFIntegerField hanbInvalidEintrittsschwelle;
	/**
	 * Income behind the pension details. It mirrors the invalid income under NachBvg and is taken
	 * from the details dialog otherwise.
	 */
	private IFIntegerField hanbInvalidDetailsEinkommen;
	private IFIntegerField hanbInvalidKoordinationsabzug;
	private IFIntegerField hanbInvalidMinVersichertesEinkommen;
	private IFIntegerField hanbInvalidMaxVersichertesEinkommen;
	/**
	 * Visible only under NachReglement. When ticked, the maximum insured income is emptied and
	 * locked, which leaves the insured wage uncapped.
	 */
	private JCheckBox invalidUnlimitedCheckBox;
	private JLabel invalidAltersGutschriftenLabel;
	private JLabel invalidEintrittsschwelleLabel;
	/**
	 * The only call made on it is stopCellEditing, and that call happens only when it is non-null.
	 */
	private BeitragssatzFloatEditor invalidFloatEditor;
	private IFLine invalidLine2;
	private JLabel invalidKoordinationsabzugLabel;
	private JLabel invalidMaxVersichertesEinkommenLabel;
	private JLabel invalidMinVersichertesEinkommenLabel;
	/**
	 * Rate table shared with the dialogs. It holds four fixed rows under NachBvg and the stored
	 * rows under NachReglement, and column 2 supplies the NachReglement BV percentage.
	 */
	private AnbBeitragssaetzeTableModel invalidBeitragssaetzeTableModel;
	private JLabel invalidBeitragssaetzeLabel;
	/**
	 * Opens the rate table dialog. The details button below opens the pension details dialog.
	 */
	private JButton invalidTableButton;
	private JButton invalidDetailsButton;
	// Berechnungsbox
	private IFFloatField hanbInvalidBv;
	/**
	 * Insured wage for pension contributions, derived by calculateInvalidBvLohn unless the user
	 * edits it under NachReglement.
	 */
	private IFIntegerField hanbInvalidMassgebenderLohnBv;
	private IFIntegerField hanbInvalidBvbetr;
	private IFFloatField hanbInvalidRisikopraemie;
	private IFIntegerField hanbInvalidRisikopraemieBetr;
	/**
	 * Sum of the included deduction amounts before professional expenses. It is null when no
	 * included amount has a value.
	 */
	private IFIntegerField hanbInvalidTotalbetr;
	/**
	 * Professional expense amount. It is either derived from the income and the percentage or
	 * typed in, in which case the percentage is cleared.
	 */
	private IFIntegerField hanbInvalidBerufsauslagen;
	private IFFloatField hanbInvalidBerufsauslagenGrad;
	/**
	 * Total amount plus professional expenses.
	 */
	private IFIntegerField hanbInvalidTotalAbzuege;
	/**
	 * Total deductions as a percentage of the invalid income, clamped to 0..100 by its setValue
	 * override.
	 */
	private IFFloatField hanbInvalidTotalproz;
	private JLabel invalidBvPercentLabel;

	private JLabel invalidRisikopraemieLabel;
	private IFIntegerField hanbInvalidMassgebenderLohnRisikopraemie;
	private JLabel invalidRisikopraemiePercentLabel;

	/**
	 * Last maximum insured income remembered for NachReglement. load and the field's listeners set
	 * it, and doInvalidUnlimitedCheckBoxAction puts it back when the unlimited box is cleared.
	 */
	private Number invalidMaxKoordinierterLohnNachReglementValue;

	private JLabel invalidTotalBetragLabel;

	private IFLine jInvalidLine;

	/**
	 * Employee and independent choice. Their action listeners ask before switching and restore the
	 * defaults for the new case.
	 */
	private JRadioButton invalidEmployeeRadioButton;
	private JRadioButton invalidIndependentRadioButton;
	/**
	 * These real* fields hold the amounts last set or entered, kept apart from the formatted
	 * fields.
	 *
	 * real rounded amounts
	 */
	private Number realInvalidAhvIvEoBetr;
	/**
	 * Each of these fields is updated by the setValue override of its amount field, so it always
	 * holds the last value set there. save writes them as the stored amounts.
	 */
	private Number realInvalidAlvBetr;
	private Number realInvalidNbuBetr;
	private Number realInvalidAndereBetr;
	private Number realInvalidKtgBetr;
	private Number realInvalidBvBetr;
	private Number realInvalidRisikopraemieBetr;
	private Number realInvalidBerufsauslagenBetr;
	/**
	 * Overview mode choice. The listeners ask before switching the owner's mode and put the
	 * previous selection back on cancel.
	 */
	private JRadioButton invalidEinkommenModeButton;
	private JRadioButton invalidDifferenzbetragModeButton;
	/**
	 * UVGF row fields. They are shown for independent persons in place of the ALV and NBU rows.
	 */
	private JLabel invalidUvgfLabel;
	private IFFloatField hanbInvalidUvgf;
	private JLabel invalidUvgfPercentLabel;
	private IFIntegerField hanbInvalidUvgfBetr;
	private IFIntegerField hanbInvalidMassgebenderLohnUvgf;
	private Number realInvalidUvgfBetr;
	/**
	 * Boxed, so it can also be null, which is neither true nor false. Unboxing it while null
	 * throws a NullPointerException, so test for null before using it as a boolean.
	 *
	 * Null until initialize resolves it. After that it holds the choice shown by the employee and
	 * independent radio buttons.
	 */
	private Boolean isInvalidIndependent;
	/**
	 * Read once in initialize from the bigfont system property. It widens the income label and
	 * shifts several insets.
	 */
	private boolean bigFont;
	/**
	 * Blank labels sized like the table and details buttons. They are visible exactly when those
	 * buttons are hidden.
	 */
	private JLabel dummyInvalidTableButton;
	private JLabel dummyInvalidDetailsButton;
	/**
	 * Propagation choices, saved as anb-invalidPropagate and bv-invalidPropagate. The BV box is
	 * enabled only while the next-periods box is ticked.
	 */
	private JCheckBox bvPeriodsCheckBox;
	private JCheckBox nextPeriodsCheckBox;
	/**
	 * While true, selecting the BVG radio button does not trigger its action.
	 *
	 * something, somewhere is setting values. Need to switch off some event handling
	 */
	private boolean loading;
	/**
	 * Passed to reduceByInvalidity to choose between stepped and stepless reduction.
	 *
	 * Only load() sets this, and only for periods starting on or after cal2022, where a stored
	 * "anb-invalidStufenlos" overrides the default of true. For earlier periods load() leaves the
	 * previous value in place, and ensureDefaults passes it to reduceByInvalidity.
	 */
	private boolean stufenlos;

	/**
	 * Calendar is mutable. Any code that calls set or add on this field moves the reference date
	 * for the whole panel.
	 *
	 * Cut-off compared with the period start date to decide stufenlos.
	 */
	private Calendar cal2022;

	/**
	 * The owner is stored first because initialize reads its period, its death flag and its
	 * pensioner flag while building the layout.
	 */
	public AnbInvalidenEinkommen(KalkulatorANB20 kalkulatorAnb20) {
		this.kalkulatorAnb20 = kalkulatorAnb20;
		// reference date: 1 January 2022
		cal2022 = Calendar.getInstance();
		// clear resets every calendar field, including the time of day. The cut-off therefore
		// compares as midnight at the start of that day in the default time zone.
		cal2022.clear();
		cal2022.set(Calendar.YEAR, 2022);
		cal2022.set(Calendar.MONTH, 0);
		cal2022.set(Calendar.DAY_OF_MONTH, 1);
		// initialize builds the layout and wires the listeners but fills no amounts; load and
		// ensureDefaults do that.
		initialize();
	}


    /**
     * This method initializes this
     * 
     */
    private void initialize() {
        // Schriftgrösse über die Systemproperty "bigfont"
        bigFont = System.getProperty("bigfont", "").equals("true");
        // Only French changes the insets below; every other language uses the non-French offsets.
        String lang = Locale.getDefault().getLanguage();
        boolean french = "fr".equals(lang);
        // Grouping the pension buttons means that selecting one through setSelected deselects the
        // others. Each change fires their item listeners, which act only on the newly selected
        // button.
        ButtonGroup groupBv = new ButtonGroup();
        groupBv.add(getInvalidNachBvgRadioButton());
        groupBv.add(getInvalidNachReglementRadioButton());
        groupBv.add(getInvalidKeineRadioButton());
        

        
        // Every rate, wage and amount field reports edits to inputValueChanged. disconnect removes
        // exactly these registrations.
        getHanbInvalidAhvIvEo().addInputValueListener(this);
        getHanbInvalidMassgebenderLohnAhvIvEo().addInputValueListener(this);
        getHanbInvalidAhvIvEoBetr().addInputValueListener(this);
        
        getHanbInvalidAlv().addInputValueListener(this);
        getHanbInvalidMassgebenderLohnAlv().addInputValueListener(this);
        getHanbInvalidAlvBetr().addInputValueListener(this);
        
        getHanbInvalidNbu().addInputValueListener(this);
        getHanbInvalidMassgebenderLohnNbu().addInputValueListener(this);
        getHanbInvalidNbuBetr().addInputValueListener(this);
        
        getHanbInvalidUvgf().addInputValueListener(this);
        getHanbInvalidMassgebenderLohnUvgf().addInputValueListener(this);
        getHanbInvalidUvgfBetr().addInputValueListener(this);
        
        getHanbInvalidKtg().addInputValueListener(this);
        getHanbInvalidMassgebenderLohnKtg().addInputValueListener(this);
        getHanbInvalidKtgBetr().addInputValueListener(this);
        
        getHanbInvalidAndere().addInputValueListener(this);
        getHanbInvalidMassgebenderLohnAndere().addInputValueListener(this);
        getHanbInvalidAndereBetr().addInputValueListener(this);
        
        // The four pension parameter fields route to the branch that recomputes both the BV wage
        // and the risk premium wage.
        getHanbInvalidEintrittsschwelle().addInputValueListener(this);
        getHanbInvalidKoordinationsabzug().addInputValueListener(this);
        getHanbInvalidMinVersichertesEinkommen().addInputValueListener(this);
        getHanbInvalidMaxVersichertesEinkommen().addInputValueListener(this);
        getHanbInvalidBv().addInputValueListener(this);
        getHanbInvalidMassgebenderLohnBv().addInputValueListener(this);
        getHanbInvalidBvbetr().addInputValueListener(this);
        
        getHanbInvalidRisikopraemie().addInputValueListener(this);
        getHanbInvalidMassgebenderLohnRisikopraemie().addInputValueListener(this);
        getHanbInvalidRisikopraemieBetr().addInputValueListener(this);
        
        getHanbInvalidBerufsauslagenGrad().addInputValueListener(this);
        getHanbInvalidBerufsauslagen().addInputValueListener(this);
        
        // Grid rows: 0 period dates, 2 mode choice, 4 employee choice, 6 income, 9 headings, 10 to
        // 17 deductions, 19 pension choice, 24 to 26 pension rows, 28 to 30 totals and expenses,
        // 31 propagation boxes, 32 and 33 placeholders. Odd rows 1 to 7, plus rows 18 and 27, are
        // separators.
        setLayout(new GridBagLayout());
        

        GridBagConstraints constraints = new GridBagConstraints();
        constraints.gridy = 0;
        constraints.gridx = 0;
        constraints.gridwidth = 3;
        constraints.anchor = GridBagConstraints.WEST;
            
        // The dates panel is local and set only here, so it shows the dates the period had when
        // the panel was built.
        PeriodDatesPanel invalidDatesPanel = new PeriodDatesPanel();
        invalidDatesPanel.setFromDate(kalkulatorAnb20.getPeriod().getFromDate());
        invalidDatesPanel.setToDate(kalkulatorAnb20.getPeriod().getToDate());
        add(invalidDatesPanel, constraints);
        
        
        GridBagConstraints constraintsYearLabel = new GridBagConstraints();
        constraintsYearLabel.gridy = 6;
        constraintsYearLabel.gridx = 3;
        constraintsYearLabel.anchor = GridBagConstraints.WEST;
        // With bigFont the year label's left inset is -14 in French and 0 otherwise. Without
        // bigFont it is 0.
        int bigFontOffset = french ? -14 : 0;
        constraintsYearLabel.insets = new Insets(2, bigFont ? bigFontOffset : 0, 2, 9);
            add(getInvalidYearLabel(), constraintsYearLabel);
            
        constraints = new GridBagConstraints();
        constraints.gridy = 6;
        constraints.gridx = 3;
        constraints.insets = KalkulatorANB20.INSETS_LABELS_RECHTS;
            add(getInvalidYearField(), constraints);
        

            
//      ------ Separator Line--------------------//        
        GridBagConstraints constraintsLine1 = new GridBagConstraints();
        // Full-width separators span eight columns with 6 pixels above and below.
        constraintsLine1.gridx = 0;
        constraintsLine1.gridy = 1;
        constraintsLine1.gridwidth = 8;
        constraintsLine1.fill = GridBagConstraints.HORIZONTAL;
        constraintsLine1.insets = new Insets(6, 0, 6, 0);
            add(new IFLine(), constraintsLine1);
            
        constraints = new GridBagConstraints();
        constraints.gridy = 2;
        constraints.weightx = 0;
        constraints.gridwidth = 4;
        constraints.gridx = 0;
        constraints.weighty = 0;
        constraints.anchor = GridBagConstraints.WEST;
        // A death case gets no mode choice row. The mode buttons are still created and grouped
        // below.
        if (!kalkulatorAnb20.isDeath()) {
            add(getInvalidEinkommenModeButton(), constraints);
            
            constraints.gridx = 3;
            constraints.gridwidth = 5;
            // Left inset of the difference-amount button: 40 normally, or with bigFont 23 in
            // French and 27 otherwise.
            int bigFontOffsetDiff = french ? 23 : 27;
            constraints.insets = new Insets(0, bigFont ? bigFontOffsetDiff : 40, 0, 0);
            add(getInvalidDifferenzbetragModeButton(), constraints);
        }
            
        // Grouping keeps exactly one mode button selected when either is chosen.
        ButtonGroup group = new ButtonGroup();
        group.add(getInvalidEinkommenModeButton());
        group.add(getInvalidDifferenzbetragModeButton());
            
            // ------ Separator Line--------------------//        
        GridBagConstraints constraintsLine2 = new GridBagConstraints();
        constraintsLine2.gridx = 0;
        constraintsLine2.gridy = 3;
        constraintsLine2.gridwidth = 8;
        constraintsLine2.fill = GridBagConstraints.HORIZONTAL;
        constraintsLine2.insets = new Insets(6, 0, 6, 0);
        add(new IFLine(), constraintsLine2);
        

        
        constraints = new GridBagConstraints();
        constraints.gridy = 4;
        constraints.gridx = 0;
        constraints.gridwidth = 4;
        constraints.weighty = 0;
        constraints.anchor = GridBagConstraints.WEST;
        add(getInvalidEmployeeRadioButton(), constraints);
        
        constraints.gridx = 3;
        constraints.gridwidth = 5;
        int bigFontOffsetDiff = french ? 23 : 27;
        constraints.insets = new Insets(0, bigFont ? bigFontOffsetDiff : 40, 0, 0);
        add(getInvalidIndependentRadioButton(), constraints);
            
        // The stored choice wins, and only a missing attribute falls back to the owner's
        // isSelbststaendig. After this the field holds true or false and no later code sets it
        // back to null.
        isInvalidIndependent = (Boolean)kalkulatorAnb20.getPeriod().getAttribute("hanb-invalidIndependent");
        if (isInvalidIndependent == null ) {
            isInvalidIndependent = kalkulatorAnb20.isSelbststaendig();
        }        
        // setSelected raises no action events, so the warning listeners on these buttons do not
        // run during construction.
        getInvalidIndependentRadioButton().setSelected(isInvalidIndependent);
        getInvalidEmployeeRadioButton().setSelected(!isInvalidIndependent);
            
           
        // The group variable is reused, creating a second ButtonGroup for the employee and
        // independent buttons.
        group = new ButtonGroup();
        group.add(getInvalidEmployeeRadioButton());
        group.add(getInvalidIndependentRadioButton());
            
            
            // ------ Separator Line--------------------//        
        GridBagConstraints constraintsLine3 = new GridBagConstraints();
        constraintsLine3.gridx = 0;
            constraintsLine3.gridy = 5;
            constraintsLine3.gridwidth = 8;
            constraintsLine3.fill = GridBagConstraints.HORIZONTAL;
            constraintsLine3.insets = new Insets(6, 0, 6, 0);
        add(new IFLine(), constraintsLine3);
            
            
            
        GridBagConstraints constraintsJLabel2 = new GridBagConstraints();
        constraintsJLabel2.gridx = 0;
        constraintsJLabel2.gridy = 6;
        constraintsJLabel2.gridwidth = 1;
            
            constraintsJLabel2.weightx = 1.0;
            constraintsJLabel2.anchor = GridBagConstraints.WEST;
        constraintsJLabel2.insets = new Insets(2, 4, 2, 17);
        
            // This label has weightx 1.0, so column 0 takes all extra horizontal space while the
            // value columns keep their preferred widths.
            add(getInvalidenEinkommenLabel(), constraintsJLabel2);
            
        GridBagConstraints constraintsHanbBrutto = new GridBagConstraints();
        constraintsHanbBrutto.gridx = 1;
        constraintsHanbBrutto.gridy = 6;
        constraintsHanbBrutto.insets = KalkulatorANB20.INSETS_INTEGER_FIELDS;
            add(getHanbInvalidBrutto(), constraintsHanbBrutto);
            
        constraints = new GridBagConstraints();
            constraints.anchor = GridBagConstraints.WEST;
        // Left inset of the restore button: 20 plus 25 normally, or with bigFont 20 plus 8 in
        // French and 20 plus 14 otherwise.
        bigFontOffset = french ? 8 : 14;
        constraints.insets = new Insets(2, 20 + (bigFont ? bigFontOffset : 25), 2, 0);
        constraints.gridx = 6;  
        add(getRestoreInvalidDefaultsButton(), constraints);
            
         
        // ------ Separator Line--------------------//        
        GridBagConstraints constraintsJLine1 = new GridBagConstraints();
        constraintsJLine1.gridx = 0;
        constraintsJLine1.gridy = 7;
        constraintsJLine1.gridwidth = 8;
        constraintsJLine1.fill = GridBagConstraints.HORIZONTAL;
        constraintsJLine1.insets = new Insets(6, 0, 6, 0);
            add(getInvalidLine1(), constraintsJLine1);
            
            
            
        // Row 9 holds the headings for rate, relevant wage and amount, above columns 1, 3 and 6.
        GridBagConstraints constraintsJLabel1 = new GridBagConstraints();
        constraintsJLabel1.gridx = 1;
        constraintsJLabel1.gridy = 9;
        constraintsJLabel1.insets = KalkulatorANB20.INSETS_INTEGER_FIELDS;
        add(getInvalidBeitragssatzLabel(), constraintsJLabel1);
        
        constraintsJLabel1.gridx = 3;
            constraintsJLabel1.anchor = GridBagConstraints.CENTER;
            constraintsJLabel1.insets = new Insets(0, 0, 0, 0);
        add(getInvalidMassgebenderLohnLabel(), constraintsJLabel1);
        
        GridBagConstraints constraintsJLabel5 = new GridBagConstraints();
        constraintsJLabel5.gridx = 6;
        constraintsJLabel5.gridy = 9;
            // In French the amount heading gets fixed insets of 2, 4, 2, 4 in place of the shared
            // integer-field insets.
            constraintsJLabel5.insets = french ? new Insets(2, 4, 2, 4) : KalkulatorANB20.INSETS_INTEGER_FIELDS;
        add(getInvalidBetragLabel(), constraintsJLabel5);
        
        GridBagConstraints constraintsJLabel3 = new GridBagConstraints();
        constraintsJLabel3.gridx = 0;
        constraintsJLabel3.gridy = 10;
        constraintsJLabel3.anchor = GridBagConstraints.WEST;
        constraintsJLabel3.insets = KalkulatorANB20.INSETS_LABELS_RECHTS;
        add(getInvalidAhvIvEoLabel(), constraintsJLabel3);
        
        GridBagConstraints constraintsHanbAhv = new GridBagConstraints();
        constraintsHanbAhv.gridx = 1;
        constraintsHanbAhv.gridy = 10;
        constraintsHanbAhv.insets = KalkulatorANB20.INSETS_INTEGER_FIELDS;
        add(getHanbInvalidAhvIvEo(), constraintsHanbAhv);

            
        GridBagConstraints constraintsJLabel16 = new GridBagConstraints();
        constraintsJLabel16.gridx = 2;
        constraintsJLabel16.gridy = 10;
        constraintsJLabel16.anchor = GridBagConstraints.WEST;
        // A literal percent sign that is always shown. Unlike the ALV or NBU rows, the AHV/IV/EO
        // row is never hidden.
        constraintsJLabel16.insets = constraintsJLabel16.insets = new Insets(2, 0, 2, 29);
        add(new JLabel("%"), constraintsJLabel16);
        
        
        GridBagConstraints constraintsHanbAhvbetr = new GridBagConstraints();
        constraintsHanbAhvbetr.gridx = 3;
        constraintsHanbAhvbetr.gridy = 10;
        constraintsHanbAhvbetr.insets = KalkulatorANB20.INSETS_LABELS_RECHTS;
        add(getHanbInvalidMassgebenderLohnAhvIvEo(), constraintsHanbAhvbetr);
        
        constraintsHanbAhvbetr = new GridBagConstraints();
        constraintsHanbAhvbetr.gridx = 6;
        constraintsHanbAhvbetr.gridy = 10;
        constraintsHanbAhvbetr.insets = KalkulatorANB20.INSETS_INTEGER_FIELDS1;
        add(getHanbInvalidAhvIvEoBetr(), constraintsHanbAhvbetr);
        constraintsHanbAhvbetr.gridx = 7;
        
        // The ALV row is added only outside the pensioner period. showHideInvalidIndependent later
        // toggles its visibility between employee and independent.
        if (!kalkulatorAnb20.isRentnerPeriod()) {
            GridBagConstraints constraintsJLabel14 = new GridBagConstraints();
            constraintsJLabel14.gridx = 0;
            constraintsJLabel14.gridy = 13;
            constraintsJLabel14.anchor = GridBagConstraints.WEST;
            constraintsJLabel14.insets = KalkulatorANB20.INSETS_LABELS_RECHTS;
            add(getInvalidAlvLabel(), constraintsJLabel14);
            
            GridBagConstraints constraintsHanbAlv = new GridBagConstraints();
            constraintsHanbAlv.gridx = 1;
            constraintsHanbAlv.gridy = 13;
            constraintsHanbAlv.insets = KalkulatorANB20.INSETS_INTEGER_FIELDS;
            add(getHanbInvalidAlv(), constraintsHanbAlv);
            
            
            GridBagConstraints constraintsJLabel163 = new GridBagConstraints();
            constraintsJLabel163.gridx = 2;
            constraintsJLabel163.gridy = 13;
            constraintsJLabel163.anchor = GridBagConstraints.WEST;
            constraintsJLabel163.insets = KalkulatorANB20.INSETS_PROZENT_LABEL;
            add(getInvalidAlvPercentLabel(), constraintsJLabel163);
            
            GridBagConstraints constraintsHanbInvalidAlvLohn = new GridBagConstraints();
            constraintsHanbInvalidAlvLohn.gridx = 3;
            constraintsHanbInvalidAlvLohn.gridy = 13;
            constraintsHanbInvalidAlvLohn.insets = KalkulatorANB20.INSETS_LABELS_RECHTS;
            add(getHanbInvalidMassgebenderLohnAlv(), constraintsHanbInvalidAlvLohn);
            
            GridBagConstraints constraintsHanbAlvbetr = new GridBagConstraints();
            constraintsHanbAlvbetr.gridx = 6;
            constraintsHanbAlvbetr.gridy = 13;
            constraintsHanbAlvbetr.insets = KalkulatorANB20.INSETS_INTEGER_FIELDS1;
            add(getHanbInvalidAlvBetr(), constraintsHanbAlvbetr);
        }
            
            
        // The NBU row is always added. Its visibility depends on the employee choice and the
        // pensioner period through showHideInvalidIndependent.
        GridBagConstraints constraintsJLabel15 = new GridBagConstraints();
        constraintsJLabel15.gridx = 0;
        constraintsJLabel15.gridy = 14;
        constraintsJLabel15.anchor = GridBagConstraints.WEST;
        constraintsJLabel15.insets = KalkulatorANB20.INSETS_LABELS_RECHTS;
            add(getInvalidNbuLabel(), constraintsJLabel15);
            

            GridBagConstraints constraintsHanbNbu = new GridBagConstraints();
        constraintsHanbNbu.gridx = 1;
        constraintsHanbNbu.gridy = 14;
        constraintsHanbNbu.insets = KalkulatorANB20.INSETS_INTEGER_FIELDS;
        add(getHanbInvalidNbu(), constraintsHanbNbu);
        
        GridBagConstraints constraintsJLabel164 = new GridBagConstraints();
            constraintsJLabel164.gridx = 2;
            constraintsJLabel164.gridy = 14;
            constraintsJLabel164.anchor = GridBagConstraints.WEST;
            constraintsJLabel164.insets = KalkulatorANB20.INSETS_PROZENT_LABEL;
            add(getInvalidNbuPercentLabel(), constraintsJLabel164);
            
            GridBagConstraints constraintsHanbInvalidNbuLohn = new GridBagConstraints();
            constraintsHanbInvalidNbuLohn.gridx = 3;
            constraintsHanbInvalidNbuLohn.gridy = 14;
            constraintsHanbInvalidNbuLohn.insets = KalkulatorANB20.INSETS_LABELS_RECHTS;
            add(getHanbInvalidMassgebenderLohnNbu(), constraintsHanbInvalidNbuLohn);
            
            GridBagConstraints constraintsHanbNbubetr = new GridBagConstraints();
            constraintsHanbNbubetr.gridx = 6;
            constraintsHanbNbubetr.gridy = 14;
            constraintsHanbNbubetr.insets = KalkulatorANB20.INSETS_INTEGER_FIELDS1;
            add(getHanbInvalidNbuBetr(), constraintsHanbNbubetr);
       
            
            

// ------------------- UVG invalide  ---------------------------------------------------------------------      
                 
            GridBagConstraints constraintsJLabelUvgf = new GridBagConstraints();
            // The UVGF row shares the layout pattern of the NBU row. It is visible only for
            // independent persons.
            constraintsJLabelUvgf.gridx = 0;
            constraintsJLabelUvgf.gridy = 15;
            constraintsJLabelUvgf.anchor = GridBagConstraints.WEST;
            constraintsJLabelUvgf.insets = KalkulatorANB20.INSETS_LABELS_RECHTS;
                add(getInvalidUvgfLabel(), constraintsJLabelUvgf);
                
                
                 GridBagConstraints constraintsHanbUvgf = new GridBagConstraints();
            constraintsHanbUvgf.gridx = 1;
            constraintsHanbUvgf.gridy = 15;
            constraintsHanbUvgf.insets = KalkulatorANB20.INSETS_INTEGER_FIELDS;
            add(getHanbInvalidUvgf(), constraintsHanbUvgf);
            
            
            
            GridBagConstraints constraintsJLabelUvgfPercent = new GridBagConstraints();
             constraintsJLabelUvgfPercent.gridx = 2;
                constraintsJLabelUvgfPercent.gridy = 15;
                constraintsJLabelUvgfPercent.anchor = GridBagConstraints.WEST;
                constraintsJLabelUvgfPercent.insets = KalkulatorANB20.INSETS_PROZENT_LABEL;
                add(getInvalidUvgfPercentLabel(), constraintsJLabelUvgfPercent);
                    
                GridBagConstraints constraintsHanbInvalidUvgfLohn = new GridBagConstraints();
                constraintsHanbInvalidUvgfLohn.gridx = 3;
                constraintsHanbInvalidUvgfLohn.gridy = 15;
                constraintsHanbInvalidUvgfLohn.insets = KalkulatorANB20.INSETS_LABELS_RECHTS;
                add(getHanbInvalidMassgebenderLohnUvgf(), constraintsHanbInvalidUvgfLohn);
                    
                GridBagConstraints constraintsHanbUvgfbetr = new GridBagConstraints();
                constraintsHanbUvgfbetr.gridx = 6;
                constraintsHanbUvgfbetr.gridy = 15;
                constraintsHanbUvgfbetr.insets = KalkulatorANB20.INSETS_INTEGER_FIELDS1;
                add(getHanbInvalidUvgfBetr(), constraintsHanbUvgfbetr);

                  
// ------------------- Krankentaggeld  ---------------------------------------------------------------------        
            GridBagConstraints constraintsJLabelKtg = new GridBagConstraints();
            // KTG row. Its wage defaults to the full income with no cap.
            constraintsJLabelKtg.gridx = 0;
            constraintsJLabelKtg.gridy = 16;
            constraintsJLabelKtg.anchor = GridBagConstraints.WEST;
            constraintsJLabelKtg.insets = KalkulatorANB20.INSETS_LABELS_RECHTS;
                add(getInvalidKtgLabel(), constraintsJLabelKtg);
                
                
            GridBagConstraints constraintsHanbKtg = new GridBagConstraints();
            constraintsHanbKtg.gridx = 1;
            constraintsHanbKtg.gridy = 16;
            constraintsHanbKtg.insets = KalkulatorANB20.INSETS_INTEGER_FIELDS;
            add(getHanbInvalidKtg(), constraintsHanbKtg);
            
                        
            GridBagConstraints constraintsJLabelKtgPercent = new GridBagConstraints();
             constraintsJLabelKtgPercent.gridx = 2;
                constraintsJLabelKtgPercent.gridy = 16;
                constraintsJLabelKtgPercent.anchor = GridBagConstraints.WEST;
                constraintsJLabelKtgPercent.insets = KalkulatorANB20.INSETS_PROZENT_LABEL;
                add(new JLabel("%"), constraintsJLabelKtgPercent);
                    
                GridBagConstraints constraintsHanbInvalidKtgLohn = new GridBagConstraints();
                constraintsHanbInvalidKtgLohn.gridx = 3;
                constraintsHanbInvalidKtgLohn.gridy = 16;
                constraintsHanbInvalidKtgLohn.insets = KalkulatorANB20.INSETS_LABELS_RECHTS;
                add(getHanbInvalidMassgebenderLohnKtg(), constraintsHanbInvalidKtgLohn);
                    
                GridBagConstraints constraintsHanbKtgbetr = new GridBagConstraints();
                constraintsHanbKtgbetr.gridx = 6;
                constraintsHanbKtgbetr.gridy = 16;
                constraintsHanbKtgbetr.insets = KalkulatorANB20.INSETS_INTEGER_FIELDS1;
                add(getHanbInvalidKtgBetr(), constraintsHanbKtgbetr);
                               

//          ------------------------ Andere -------------------------     
            GridBagConstraints gbc = new GridBagConstraints();
            // Other deductions row. The label and percent sign are created inline, stay visible in
            // every state, and have no getters.
            gbc.gridx = 0;
            gbc.gridy = 17;
            gbc.anchor = GridBagConstraints.WEST;
            gbc.insets = KalkulatorANB20.INSETS_LABELS_RECHTS;
            add(new JLabel(InputMessages.getString("kalkulator.anb.andere")), gbc);
            
            gbc.gridx = 1;
            gbc.insets = KalkulatorANB20.INSETS_INTEGER_FIELDS;
            gbc.anchor = GridBagConstraints.CENTER;
            add(getHanbInvalidAndere(), gbc);

            gbc.gridx = 2;
            gbc.anchor = GridBagConstraints.WEST;
            gbc.insets = KalkulatorANB20.INSETS_PROZENT_LABEL;
            add(new JLabel("%"), gbc);
            
            GridBagConstraints constraintsHanbInvalidAndereLohn = new GridBagConstraints();
            constraintsHanbInvalidAndereLohn.gridx = 3;
            constraintsHanbInvalidAndereLohn.gridy = 17;
            constraintsHanbInvalidAndereLohn.insets = KalkulatorANB20.INSETS_LABELS_RECHTS;
            add(getHanbInvalidMassgebenderLohnAndere(), constraintsHanbInvalidAndereLohn);
            
            gbc.gridx = 6;
            gbc.anchor = GridBagConstraints.CENTER;
            gbc.insets = KalkulatorANB20.INSETS_INTEGER_FIELDS1;
            add(getHanbInvalidAndereBetr(), gbc);
            
             
// ----------------------   Berufliche Vorsorge -------------------------------------------------------------------
            GridBagConstraints constraintsJLine = new GridBagConstraints();
            constraintsJLine.gridx = 0;
            constraintsJLine.gridy = 18;
            constraintsJLine.gridwidth = 8;
            constraintsJLine.fill = GridBagConstraints.HORIZONTAL;
            constraintsJLine.insets = new Insets(6, 0, 6, 0);
            add(getInvalidJLine(), constraintsJLine);
            

            // Pension rows are placed only outside the pensioner period. In a pensioner period the
            // fields still exist and are still read, but they are never added to the grid.
            if (!kalkulatorAnb20.isRentnerPeriod()) {
                GridBagConstraints constraintsJLabel6 = new GridBagConstraints();
                constraintsJLabel6.gridx = 0;
                constraintsJLabel6.gridy = 19;
                constraintsJLabel6.anchor = GridBagConstraints.WEST;
                constraintsJLabel6.insets = KalkulatorANB20.INSETS_LABELS_RECHTS;
                add(getInvalidBeruflicheVorsorgeLabel(), constraintsJLabel6);
                
                GridBagConstraints constraintsHanbBvgRadio = new GridBagConstraints();
                constraintsHanbBvgRadio.gridx = 1;
                constraintsHanbBvgRadio.gridy = 19;
                constraintsHanbBvgRadio.anchor = GridBagConstraints.WEST;
                constraintsHanbBvgRadio.gridwidth = 2;
                // Here bigFont chooses the value and French decides whether it is used. French
                // gets 23 with bigFont or 27 without, and other languages get 20.
                bigFontOffset = bigFont ? 23 : 27;
                constraintsHanbBvgRadio.insets = new Insets(2, french ? bigFontOffset : 20, 2, 4);
                add(getInvalidNachBvgRadioButton(), constraintsHanbBvgRadio);
                
                GridBagConstraints constraintsHanbReglementRadio = new GridBagConstraints();
                constraintsHanbReglementRadio.gridx = 3;
                constraintsHanbReglementRadio.gridy = 19;
                constraintsHanbReglementRadio.anchor = GridBagConstraints.WEST;
                // With bigFont the NachReglement button's left inset is 24 in French and 28
                // otherwise; without bigFont it is 40.
                bigFontOffset = french ? 24 : 28;
                constraintsHanbReglementRadio.insets = new Insets(2, bigFont ? bigFontOffset : 40, 2, 4);
                add(getInvalidNachReglementRadioButton(), constraintsHanbReglementRadio);
                
                GridBagConstraints constraintsHanbKeineRadio = new GridBagConstraints();
                constraintsHanbKeineRadio.gridx = 6;
                constraintsHanbKeineRadio.gridy = 19;
                constraintsHanbKeineRadio.anchor = GridBagConstraints.WEST;
                bigFontOffset = french ? 27 : 31;
                constraintsHanbKeineRadio.insets = new Insets(2, bigFont ? bigFontOffset : 43, 2, 4);
                add(getInvalidKeineRadioButton(), constraintsHanbKeineRadio);
                
//              ---- BV Altersguthaben  -------------
                GridBagConstraints constraintsAltersgutschriftenLabel = new GridBagConstraints();
                // The label shares row 25 with the BV rate, wage and amount; the table and details
                // buttons sit above it in row 24.
                constraintsAltersgutschriftenLabel.gridx = 0;
                constraintsAltersgutschriftenLabel.gridy = 25;
                constraintsAltersgutschriftenLabel.anchor = GridBagConstraints.WEST;
                constraintsAltersgutschriftenLabel.insets = KalkulatorANB20.INSETS_LABELS_RECHTS;
                add(getInvalidAltersgutschriftenLabel(), constraintsAltersgutschriftenLabel);

                
                GridBagConstraints constraintsBeitragssaetzeLabel = new GridBagConstraints();
                constraintsBeitragssaetzeLabel.gridx = 1;
                constraintsBeitragssaetzeLabel.gridy = 24;
                constraintsBeitragssaetzeLabel.gridwidth = 2;
                // Left inset of the table button: French 12 with bigFont or 30 without, other
                // languages 18 or 23.
                int frenchLeftOffset = bigFont ? 12 : 30;
                int deLeftOffset = bigFont ? 18 : 23;
                constraintsBeitragssaetzeLabel.insets = new Insets(2, french ? frenchLeftOffset : deLeftOffset, 2, 0);
                constraintsBeitragssaetzeLabel.anchor = GridBagConstraints.CENTER;
                add(getInvalidTableButton(), constraintsBeitragssaetzeLabel);
                
                
                // The details button sits in column 3 of row 24, above the BV wage field.
                GridBagConstraints constraintsTablesButton = new GridBagConstraints();
                constraintsTablesButton.gridx = 3;
                constraintsTablesButton.gridy = 24;
                bigFontOffset = french ? 25 : 30;
                constraintsTablesButton.insets = new Insets(0, bigFont ? bigFontOffset : 42, 0, 0);
                add(getInvalidDetailsButton(), constraintsTablesButton);
                
                
                GridBagConstraints constraintshanbBv = new GridBagConstraints();
                constraintshanbBv.gridx = 1;
                constraintshanbBv.gridy = 25;
                constraintshanbBv.insets = KalkulatorANB20.INSETS_INTEGER_FIELDS;
                add(getHanbInvalidBv(), constraintshanbBv);

                
                GridBagConstraints constraintsJLabel165 = new GridBagConstraints();
                constraintsJLabel165.gridx = 2;
                constraintsJLabel165.gridy = 25;
                constraintsJLabel165.anchor = GridBagConstraints.WEST;
                constraintsJLabel165.insets = KalkulatorANB20.INSETS_PROZENT_LABEL;
                add(getInvalidBvPercentLabel(), constraintsJLabel165);
                
                GridBagConstraints constraintsHanbBvLohn = new GridBagConstraints();
                constraintsHanbBvLohn.gridx = 3;
                constraintsHanbBvLohn.gridy = 25;
                constraintsHanbBvLohn.insets = KalkulatorANB20.INSETS_LABELS_RECHTS;
                add(getHanbInvalidMassgebenderLohnBv(), constraintsHanbBvLohn);

                GridBagConstraints constraintsHanbBvbetr = new GridBagConstraints();
                constraintsHanbBvbetr.gridx = 6;
                constraintsHanbBvbetr.gridy = 25;
                constraintsHanbBvbetr.insets = KalkulatorANB20.INSETS_INTEGER_FIELDS1;
                add(getHanbInvalidBvbetr(), constraintsHanbBvbetr);
                
                //------------------------ Risikoprämie -------------------------
                GridBagConstraints constraintsJLabelRisiko = new GridBagConstraints();
                // The risk premium row uses the same insured wage as BV, derived by
                // calculateInvalidBvLohn.
                constraintsJLabelRisiko.gridx = 0;
                constraintsJLabelRisiko.gridy = 26;
                constraintsJLabelRisiko.anchor = GridBagConstraints.WEST;
                constraintsJLabelRisiko.insets = KalkulatorANB20.INSETS_LABELS_RECHTS;
                add(getInvalidRisikopraemieLabel(), constraintsJLabelRisiko);
                
                    
                GridBagConstraints constraintsHanbRisiko = new GridBagConstraints();
                constraintsHanbRisiko.gridx = 1;
                constraintsHanbRisiko.gridy = 26;
                constraintsHanbRisiko.insets = KalkulatorANB20.INSETS_INTEGER_FIELDS;
                add(getHanbInvalidRisikopraemie(), constraintsHanbRisiko);
                
                        
                GridBagConstraints constraintsJLabelRisikoPercent = new GridBagConstraints();
                constraintsJLabelRisikoPercent.gridx = 2;
                constraintsJLabelRisikoPercent.gridy = 26;
                constraintsJLabelRisikoPercent.anchor = GridBagConstraints.WEST;
                constraintsJLabelRisikoPercent.insets = KalkulatorANB20.INSETS_PROZENT_LABEL;
                add(getInvalidRisikopraemiePercentLabel(), constraintsJLabelRisikoPercent);
                    
                GridBagConstraints constraintsHanbRisikopraemieLohn = new GridBagConstraints();
                constraintsHanbRisikopraemieLohn.gridx = 3;
                constraintsHanbRisikopraemieLohn.gridy = 26;
                constraintsHanbRisikopraemieLohn.insets = KalkulatorANB20.INSETS_LABELS_RECHTS;
                add(getHanbInvalidMassgebenderLohnRisikopraemie(), constraintsHanbRisikopraemieLohn);
                    
                GridBagConstraints constraintsHanbRisikopraemieBetr = new GridBagConstraints();
                constraintsHanbRisikopraemieBetr.gridx = 6;
                constraintsHanbRisikopraemieBetr.gridy = 26;
                constraintsHanbRisikopraemieBetr.insets = KalkulatorANB20.INSETS_INTEGER_FIELDS1;
                add(getHanbInvalidRisikopraemieBetr(), constraintsHanbRisikopraemieBetr);
            }
            
            
            
            // ------ Separator Line--------------------//        
            GridBagConstraints constraintsJLine2 = new GridBagConstraints();
            // showHideInvalidIndependent hides this separator in the pensioner period.
            constraintsJLine2.gridx = 0;
            constraintsJLine2.gridy = 27;
            constraintsJLine2.gridwidth = 8;
            constraintsJLine2.fill = GridBagConstraints.HORIZONTAL;
            constraintsJLine2.insets = new Insets(6, 0, 6, 0);
            add(getInvalidLine2(), constraintsJLine2);
        
//          Übertrag Totale Abzüge 
        GridBagConstraints constraintsJLabel9 = new GridBagConstraints();
        constraintsJLabel9.gridx = 0;
        constraintsJLabel9.gridy = 28;
        constraintsJLabel9.gridwidth = 6;
        constraintsJLabel9.anchor = GridBagConstraints.WEST;
        constraintsJLabel9.insets = KalkulatorANB20.INSETS_LABELS_RECHTS;
        // The label reads the independent choice once, when it is first created here after the
        // radio buttons have been selected. It keeps that text afterwards.
        add(getInvalidTotalBetragLabel(), constraintsJLabel9);
        
                        
        GridBagConstraints constraintsHanbTotalbetr = new GridBagConstraints();
        constraintsHanbTotalbetr.gridx = 6;
        constraintsHanbTotalbetr.gridy = 28;
        constraintsHanbTotalbetr.insets = KalkulatorANB20.INSETS_INTEGER_FIELDS1;
        add(getHanbInvalidTotalbetr(), constraintsHanbTotalbetr);
                   


//          Berufsauslagen  
        gbc = new GridBagConstraints();
        // Professional expenses have a percentage in column 1 and an amount in column 6, with no
        // wage field. The percentage applies to the income.
        gbc.gridx = 0;
        gbc.gridy = 29;
        gbc.gridwidth = 1;
        gbc.anchor = GridBagConstraints.WEST;
        gbc.insets = KalkulatorANB20.INSETS_LABELS_RECHTS;
        add(new JLabel(InputMessages.getString("kalkulator.anb.berufsauslagen")), gbc);
        
        gbc.gridx = 1;
        gbc.anchor = GridBagConstraints.CENTER;
        gbc.insets = KalkulatorANB20.INSETS_INTEGER_FIELDS;
        add(getHanbInvalidBerufsauslagenGrad(), gbc);
        
        gbc.gridx = 2;
        gbc.anchor = GridBagConstraints.WEST;
        gbc.insets = KalkulatorANB20.INSETS_PROZENT_LABEL;
        add(new JLabel("%"), gbc);

                
        gbc.gridx = 6;
        gbc.anchor = GridBagConstraints.CENTER;
        gbc.insets = KalkulatorANB20.INSETS_INTEGER_FIELDS1;
        add(getHanbInvalidBerufsauslagen(), gbc);

//          Total Abzüge inkl. Berufsauslagen
        gbc = new GridBagConstraints();
        gbc.gridx = 0;
        gbc.gridy = 30;
        gbc.gridwidth = 1;
        gbc.anchor = GridBagConstraints.WEST;
        gbc.insets = KalkulatorANB20.INSETS_LABELS_RECHTS;
        add(new JLabel(InputMessages.getString("kalkulator.anb.total.abzuege")), gbc);
                    
        gbc.gridx = 6;
        gbc.anchor = GridBagConstraints.CENTER;
        gbc.gridwidth = 1;
        gbc.insets = KalkulatorANB20.INSETS_INTEGER_FIELDS1;
        add(getHanbInvalidTotalAbzuege(), gbc);

        // The total percentage sits in column 1 of row 30, next to the total deductions amount in
        // column 6.
        GridBagConstraints constraintsHanbTotalproz = new GridBagConstraints();
        constraintsHanbTotalproz.gridx = 1;
        constraintsHanbTotalproz.gridy = 30;
        constraintsHanbTotalproz.insets = KalkulatorANB20.INSETS_INTEGER_FIELDS;
        add(getHanbInvalidTotalproz(), constraintsHanbTotalproz);

               
        gbc = new GridBagConstraints();
        gbc.gridx = 2;
        gbc.gridy = 30;
        gbc.anchor = GridBagConstraints.WEST;
        gbc.insets = KalkulatorANB20.INSETS_PROZENT_LABEL;
        add(new JLabel("%"), gbc);
            
        
//        - Checkboxes -
        gbc = new GridBagConstraints();
        gbc.gridy = 31;
        gbc.gridx = 0;
        gbc.gridwidth = 7;
        gbc.anchor = GridBagConstraints.EAST;
        gbc.insets = new Insets(10, 0, 0, 0);
            
        // Both propagation check boxes are stacked vertically and right-aligned across seven
        // columns.
        JPanel checkBoxesPanel = new JPanel();
        checkBoxesPanel.setLayout(new BoxLayout(checkBoxesPanel, BoxLayout.Y_AXIS));
        checkBoxesPanel.add(getNextPeriodsCheckBox());
        checkBoxesPanel.add(getBvPeriodsCheckBox());
        add(checkBoxesPanel, gbc);


        // Dummy -Table Button and Details Button
        GridBagConstraints dummyConstraintsBeitragssaetzeLabel = new GridBagConstraints();
        // The placeholders in rows 32 and 33 take the buttons' preferred sizes. GridBagLayout
        // skips invisible components, so the placeholders keep columns 1 to 3 as wide when the
        // pension buttons are hidden.
        dummyConstraintsBeitragssaetzeLabel.gridx = 1;
        dummyConstraintsBeitragssaetzeLabel.gridy = 32;
        dummyConstraintsBeitragssaetzeLabel.gridwidth = 2;
        // Same inset choice as the real table button, so the placeholder lines up with it.
        int frenchLeftOffset = bigFont ? 12 : 30;
        int deLeftOffset = bigFont ? 18 : 23;
        dummyConstraintsBeitragssaetzeLabel.insets = new Insets(2, french ? frenchLeftOffset : deLeftOffset, 2, 0);
        dummyConstraintsBeitragssaetzeLabel.anchor = GridBagConstraints.CENTER;
        add(getDummyInvalidTableButton(), dummyConstraintsBeitragssaetzeLabel);
            

            
        GridBagConstraints constraintsDetailsButton = new GridBagConstraints();
        constraintsDetailsButton.gridx = 3;
        int bigFontLeftOffset = french ? 25 : 30;
        constraintsDetailsButton.gridy = 33;
        constraintsDetailsButton.insets = new Insets(0, bigFont ? bigFontLeftOffset : 42, 0, 0);
        add(getDummyInvalidDetailsButton(), constraintsDetailsButton);

    
}

	/*
	 * Panel for the invalid income input: its labels and fields, the restore-defaults
	 * action, and the logic that fills in and recalculates the AHV/IV/EO, ALV, NBU, BV
	 * and other insurance values.
	 */

	private JLabel getInvalidenEinkommenLabel() {
		// The width is fixed at 140 pixels, or 160 with bigFont, so column 0 does not resize with
		// the label text. Only the height follows the font.
		if (invalidenEinkommenLabel == null) {
			invalidenEinkommenLabel = new JLabel() {

				public Dimension getPreferredSize() {
			        Dimension dim = super.getPreferredSize();
			        int offset = (bigFont) ? 20 : 0;
					return new Dimension(140+offset, dim.height);
			    }
			};
			invalidenEinkommenLabel.setName("invalidenEinkommenLabel");
			invalidenEinkommenLabel.setText(LeonardoMessages
					.getString("kalkulator.anb20.invaliden.einkommen"));
		}
		return invalidenEinkommenLabel;
	}

	private IFIntegerField getHanbInvalidBrutto() {
		if (hanbInvalidBrutto == null) {
			// Display only: it is not editable here, and load sets it from the period's invalid
			// income.
			hanbInvalidBrutto = new IFIntegerField();
			hanbInvalidBrutto.setName("hanb_valid_brutto");
			hanbInvalidBrutto.setHorizontalAlignment(SwingConstants.RIGHT);
			hanbInvalidBrutto.setColumns(8);
			hanbInvalidBrutto.setEditable(false);
			hanbInvalidBrutto.setBackground(LeoColors.RESULTFIELD_COLOR);
		}
		return hanbInvalidBrutto;
	}

	private JLabel getInvalidYearLabel() {
		if (invalidYearLabel == null) {
			invalidYearLabel = new JLabel();
			invalidYearLabel.setName("invalidYearLabel");
			invalidYearLabel.setText(InputMessages
					.getString("kalkulator.anb.jahr"));
		}
		return invalidYearLabel;
	}

	private JTextField getInvalidYearField() {
		if (invalidYearField == null) {
			invalidYearField = new JTextField() {

				// Sized like the AHV wage field so that the year field and the wage column line
				// up.
				public Dimension getPreferredSize() {
			        return getHanbInvalidMassgebenderLohnAhvIvEo().getPreferredSize();
			    }
			};
			invalidYearField.setEditable(false);
			invalidYearField.setBackground(LeoColors.RESULTFIELD_COLOR);
			invalidYearField.setHorizontalAlignment(SwingConstants.CENTER);
			invalidYearField.setColumns(8);
		}
		return invalidYearField;
	}

	private JButton getRestoreInvalidDefaultsButton() {
		if (restoreInvalidDefaultsButton == null) {
			restoreInvalidDefaultsButton = new JButton(
					InputMessages.getString("kalkulator.anb.restoreDefaults")) {
				public Dimension getPreferredSize() {
					Dimension dim = super.getPreferredSize();

					// The width grows by 40 pixels in French and by 25 otherwise. The table and
					// details buttons copy this size through their own getPreferredSize.
					String lang = Locale.getDefault().getLanguage();
					boolean french = "fr".equals(lang);
					return new Dimension(dim.width + (french ? 40 : 25),
							dim.height);
				}
			};
			// The restore runs only after the question is answered with yes.
			// restoreInvalidDefaults receives true or false here, never null, so its employee
			// fallback branch does not run from this button.
			restoreInvalidDefaultsButton.addActionListener(e -> {
                int result = LeoAlert.showQuestion(
                        this, "kalkulator.anb20.voreinstellung",
                        null,
                        null);
                if (result == JOptionPane.YES_OPTION) {
                    restoreInvalidDefaults(getInvalidIndependentRadioButton().isSelected());
                }
            });
		}
		return restoreInvalidDefaultsButton;
	}

	private IFLine getInvalidLine1() {
		if (invalidLine1 == null) {
			invalidLine1 = new IFLine();
			invalidLine1.setName("invalidLine1");
		}
		return invalidLine1;
	}

	/**
	 * Resets every rate and wage to the defaults for the employee or independent case and
	 * recomputes. Only a null argument forces the employee choice; otherwise the selected radio
	 * button decides and the argument's value is not read. The steps are ordered: the mode and the
	 * pension choice come first because the BV default and the wage limits depend on them. Each
	 * field is then set before inputValueChanged recomputes its amount and the totals.
	 */
	public void restoreInvalidDefaults(Boolean independent) {
		// setSelected raises no action event, so switching back to the income mode here shows no
		// mode-change warning.
		getInvalidEinkommenModeButton().setSelected(true);
		AnbDataRow anbDataRow = kalkulatorAnb20.getAnbDataRow();
		// Null means no choice yet. The panel falls back to employee and shows the ALV and NBU
		// rows.
		if (independent == null) {
			getInvalidEmployeeRadioButton().setSelected(true);
			isInvalidIndependent = false;
			showHideInvalidIndependent(true);
		}

		// The period is cast to RentenschadenPeriod. An independent person, or an invalidity grade
		// of 70 percent or more, gets no pension (Keine).
		Number invalidityGrad = (Number) ((RentenschadenPeriod) kalkulatorAnb20.getPeriod()).getInvalidInProzent();
		if (getInvalidIndependentRadioButton().isSelected()
				|| (invalidityGrad != null && invalidityGrad.floatValue() >= 70.0F)) {
			getInvalidKeineRadioButton().setSelected(true);
		} else {
			// Selecting NachBvg fires its item listener when the state changes and loading is
			// false. The listener recomputes stufenlos and runs doNachBvgAction, which refills the
			// limits.
			getInvalidNachBvgRadioButton().setSelected(true);
			// Under NachBvg the details income mirrors the invalid income.
			getHanbInvalidDetailsEinkommen().setValue(getHanbInvalidBrutto().getValue());
		}
				
		// The default rate depends on the employee or independent case. The wage is set before
		// inputValueChanged computes the amount, which needs both values.
		getHanbInvalidAhvIvEo().setValue(getDefaultAhvIvEoValue(getInvalidIndependentRadioButton().isSelected()));
		setInvalidMassgebenderLohnAhvIvEoValue();
		inputValueChanged(new InputValueEvent(getHanbInvalidAhvIvEo()));
		// For an independent person in a Mindestbeitrag bracket the default rate is null when the
		// wage is missing. This call then enters the fixed amount and derives the rate from it.
		ensureDefaultsOnIndependentAndNullAhvIvEo();

		// Employees outside the pensioner period get the full income as ALV wage and the default
		// ALV rate, and the ALV tooltip is set. The NBU rate is cleared and its wage is capped at
		// the maximum NBU wage.
		if (!getInvalidIndependentRadioButton().isSelected() && !kalkulatorAnb20.isRentnerPeriod()) {
			Number val = getHanbInvalidBrutto().getValue();
			getHanbInvalidMassgebenderLohnAlv().setValue(val);
			getHanbInvalidAlv().setValue(getInvalidAlvValue(anbDataRow.getAlv(), true));
			inputValueChanged(new InputValueEvent(getHanbInvalidAlv()));
			getHanbInvalidNbu().setValue(null);
			setInvalidMassgebenderLohnNbuValue(anbDataRow);
			inputValueChanged(new InputValueEvent(getHanbInvalidNbu()));
		}

		// Independent persons get a cleared UVGF rate and the capped UVGF wage instead.
		if (getInvalidIndependentRadioButton().isSelected()) {
			getHanbInvalidUvgf().setValue(null);
			setInvalidMassgebenderLohnUvgfValue(anbDataRow);
			inputValueChanged(new InputValueEvent(getHanbInvalidUvgf()));
		}

		// The BV rate follows the pension choice: the owner's default under NachBvg, the table
		// rate under NachReglement, and null under Keine.
		if (!kalkulatorAnb20.isRentnerPeriod()) {
			setInvalidBvPercentValue();
			inputValueChanged(new InputValueEvent(getHanbInvalidBv()));
			// The risk premium rate is cleared, so its amount becomes null. Its wage is recomputed
			// only under NachBvg.
			getHanbInvalidRisikopraemie().setValue(null);
			if (getInvalidNachBvgRadioButton().isSelected()) {
				Number val = getHanbInvalidBrutto().getValue();
				val = calculateInvalidBvLohn(val);
				getHanbInvalidMassgebenderLohnRisikopraemie().setValue(val);
			}
			inputValueChanged(new InputValueEvent(getHanbInvalidRisikopraemie()));
		}
		
		// For employees the BV wage is recomputed from the income and the pension limits, and then
		// the BV amount again.
		if (!getInvalidIndependentRadioButton().isSelected() && !kalkulatorAnb20.isRentnerPeriod()) {
			Number val = getHanbInvalidBrutto().getValue();
			val = calculateInvalidBvLohn(val);
			getHanbInvalidMassgebenderLohnBv().setValue(val);
			inputValueChanged(new InputValueEvent(getHanbInvalidBv()));
		}
		
		// The other, KTG and expense rates are cleared, so their amounts become null and drop out
		// of the totals. The other and KTG wages reset to the full income.
		getHanbInvalidAndere().setValue(null);
		getHanbInvalidMassgebenderLohnAndere().setValue(getHanbInvalidBrutto().getValue());
		inputValueChanged(new InputValueEvent(getHanbInvalidAndere()));

		getHanbInvalidKtg().setValue(null);
		getHanbInvalidMassgebenderLohnKtg().setValue(getHanbInvalidBrutto().getValue());
		inputValueChanged(new InputValueEvent(getHanbInvalidKtg()));
		
		getHanbInvalidBerufsauslagenGrad().setValue(null);
		inputValueChanged(new InputValueEvent(getHanbInvalidBerufsauslagenGrad()));
	}

	/**
	 * Under Keine both conditions are false, so the BV rate becomes null.
	 */
	private void setInvalidBvPercentValue() {
		Float nachReglementPercentOrNull = getInvalidNachReglementRadioButton().isSelected() ? getInvalidNachReglementBvPercent() : null;
		getHanbInvalidBv().setValue(getInvalidNachBvgRadioButton().isSelected() 
				? kalkulatorAnb20.getDefaultBVPercent() : nachReglementPercentOrNull);
	}

	/**
	 * Caps the UVGF wage at the data row's maximum NBU wage. Example: with an income of 200000 and
	 * a maximum of 150000 the wage is 150000. A null income stays null.
	 */
	private void setInvalidMassgebenderLohnUvgfValue(AnbDataRow anbDataRow) {
		Number val = getHanbInvalidBrutto().getValue();
		Number uvgMaximum = Long.valueOf(anbDataRow.getMaximalNbuLohn());
		if (val != null && val.floatValue() > uvgMaximum.floatValue()) {
			val = uvgMaximum;
		}
		getHanbInvalidMassgebenderLohnUvgf().setValue(val);
	}

	/**
	 * Same cap as for the UVGF wage, written to the NBU wage field.
	 */
	private void setInvalidMassgebenderLohnNbuValue(AnbDataRow anbDataRow) {
		Number val = getHanbInvalidBrutto().getValue();
		Number uvgMaximum = Long.valueOf(anbDataRow.getMaximalNbuLohn());
		if (val != null && val.floatValue() > uvgMaximum.floatValue()) {
			val = uvgMaximum;
		}
		getHanbInvalidMassgebenderLohnNbu().setValue(val);
	}

	/**
	 * In the pensioner period the AHV wage is the income minus 16800, floored at 0. Example: 30000
	 * gives 13200 and 10000 gives 0. Outside that period the wage is the full income.
	 */
	private void setInvalidMassgebenderLohnAhvIvEoValue() {
		if (kalkulatorAnb20.isRentnerPeriod()) {
			Number val = getHanbInvalidBrutto().getValue();
			val = MathUtils.subtractNumbers(val, 16800);
			if (val==null || val.floatValue()<0) {
				val = 0;
			}
			getHanbInvalidMassgebenderLohnAhvIvEo().setValue(val);
		} else {
			getHanbInvalidMassgebenderLohnAhvIvEo().setValue(
					getHanbInvalidBrutto().getValue());
		}
	}

	private JLabel getInvalidBeitragssatzLabel() {
		if (invalidBeitragssatzLabel == null) {
			invalidBeitragssatzLabel = new JLabel();
			invalidBeitragssatzLabel.setName("invalidBeitragssatzLabel");
			invalidBeitragssatzLabel.setText(InputMessages
					.getString("kalkulator.agb.beitragssatz"));
		}
		return invalidBeitragssatzLabel;
	}

	private JLabel getInvalidMassgebenderLohnLabel() {
		if (invalidMassgebenderLohnLabel == null) {
			invalidMassgebenderLohnLabel = new JLabel();
			invalidMassgebenderLohnLabel.setName("invalidMassgebenderLohnLabel");
			invalidMassgebenderLohnLabel
					.setText(InputMessages
							.getString("kalkulator.anb20.massgebendesEinkommen"));
		}
		return invalidMassgebenderLohnLabel;
	}

	private JLabel getInvalidBetragLabel() {
		if (invalidBetragLabel == null) {
			invalidBetragLabel = new JLabel();
			invalidBetragLabel.setName("invalidBetragLabel");
			invalidBetragLabel.setToolTipText("");
			invalidBetragLabel.setText(InputMessages
					.getString("kalkulator.agb.beitrag"));
		}
		return invalidBetragLabel;
	}

	private JLabel getInvalidAhvIvEoLabel() {
		if (invalidAhvIvEoLabel == null) {
			invalidAhvIvEoLabel = new JLabel();
			invalidAhvIvEoLabel.setName("invalidAhvIvEo");
			invalidAhvIvEoLabel.setText(LeonardoMessages.getString("kalkulator.anb20.ahvIvEo"));
		}
		return invalidAhvIvEoLabel;
	}

	/**
	 * An action event, or losing focus, with the field empty restores the default rate through
	 * conditionallyRestoreAhvIvEo.
	 */
	private IFFloatField getHanbInvalidAhvIvEo() {
		if (hanbInvalidAhvIvEo == null) {
			hanbInvalidAhvIvEo = getInvalidAhvIvEoIFFloatField();
			hanbInvalidAhvIvEo.addActionListener(e -> conditionallyRestoreAhvIvEo());
			hanbInvalidAhvIvEo.addFocusListener(new FocusListener() {

                @Override
				public void focusLost(FocusEvent e) {
                	conditionallyRestoreAhvIvEo();
                }

                @Override
				public void focusGained(FocusEvent e) {
                }
            });
			hanbInvalidAhvIvEo.setName("hanb_invalidAhvIvEo");
			// Rates accept 0 to 100 and are shown with exactly three decimals, like every other
			// rate field here.
			hanbInvalidAhvIvEo.setMaximumValue(100.0);
			hanbInvalidAhvIvEo.setMinimumValue(0.0);
			hanbInvalidAhvIvEo.setHorizontalAlignment(SwingConstants.RIGHT);
			hanbInvalidAhvIvEo.setColumns(8);
			hanbInvalidAhvIvEo.setMinimumFractionDigits(3);
			hanbInvalidAhvIvEo.setMaximumFractionDigits(3);
		}
		return hanbInvalidAhvIvEo;
	}

	/**
	 * For comparison the default is normally the data row rate. For an independent person in a
	 * Mindestbeitrag bracket it becomes the fixed amount as a percentage of the current AHV wage.
	 */
	private IFFloatField getInvalidAhvIvEoIFFloatField() {
		return new IFFloatField() {
			// Shows the value in red while it differs from the default AHV/IV/EO percentage
			@Override
			public void paint(Graphics g) {
				Number ahvIvEoDefaultValue = getDefaultAhvIvEoValue(getInvalidIndependentRadioButton().isSelected());
				// The text is parsed with Float.valueOf. Text it rejects gives null and paints
				// red.
				Float value = getFloatValueFromText();
				ahvIvEoDefaultValue = getAhvIvEoDefaultValueOnSelectedIndependent(ahvIvEoDefaultValue);
				ensureForegroundColor(ahvIvEoDefaultValue, value);
				super.paint(g);
			}
			private void ensureForegroundColor(Number ahvIvEoDefaultValue, Float value) {
				// Exact float equality: a typed 7.25 against a default of 7.25 paints black, while
				// 7.251 paints red.
				if (ahvIvEoDefaultValue != null && value != null
						&& ahvIvEoDefaultValue.floatValue() == value.floatValue()) {
					AnbInvalidenEinkommen.this.ensureBlackForeground(this);
				} else {
					AnbInvalidenEinkommen.this.ensureRedForeground(this);
				}
			}
			private Number getAhvIvEoDefaultValueOnSelectedIndependent(Number ahvIvEoDefaultValue) {
				if (getInvalidIndependentRadioButton().isSelected()) {
					SelbstaendigDataRow selbstaendigDataRow = kalkulatorAnb20.getSelbststaendigDataRow();
					String percentStr = getAhvPercent(selbstaendigDataRow);
					// The bracket text starts with Mindestbeitrag followed by a number, which is
					// used as a fixed amount.
					if (percentStr.startsWith("Mindestbeitrag")) {
						ahvIvEoDefaultValue = getAhvIvEoDefaultValueOnMindestbeitrag(percentStr);
					}
				}
				return ahvIvEoDefaultValue;
			}
			private Number getAhvIvEoDefaultValueOnMindestbeitrag(String percentStr) {
				Number ahvIvEoDefaultValue;
				// Parses the number after the prefix. Example: an amount of 500 on a wage of 50000
				// gives 500 * 100 / 50000 = 1.0 percent, rounded to three decimals.
				Number ahvIvEoBetr = Float.valueOf(percentStr
						.substring("Mindestbeitrag"
								.length()));
				try {
					Number lohn = getHanbInvalidMassgebenderLohnAhvIvEo().getValue();
					ahvIvEoDefaultValue = (Float.valueOf(
							ahvIvEoBetr.floatValue() * 100)
									/ lohn.floatValue());
					ahvIvEoDefaultValue = round(ahvIvEoDefaultValue.doubleValue());
				} catch (NullPointerException npe) {
					// A null wage causes the NullPointerException caught here, which gives a null
					// default so the field paints red.
					ahvIvEoDefaultValue = null;
				}
				return ahvIvEoDefaultValue;
			}
			private Float getFloatValueFromText() {
				Float value = null;
				try {
					value = Float.valueOf(getText());
				} catch (Exception e) {
				}
				return value;
			}
		};
	}

	/**
	 * setForeground is called only on a colour change, so each repaint does not set the same
	 * colour again.
	 */
	private void ensureRedForeground(IFFloatField field) {
		if (!field.getForeground().equals(KalkulatorANB20.NON_DEFAULT_VALUE_COLOR)) {
			field.setForeground(KalkulatorANB20.NON_DEFAULT_VALUE_COLOR);
		}
	}

	private void ensureBlackForeground(IFFloatField field) {
		if (!field.getForeground().equals(Color.BLACK)) {
			field.setForeground(Color.black);
		}
	}

	/**
	 * Only an empty field is restored. A typed value goes through the normal input event instead.
	 */
	private void conditionallyRestoreAhvIvEo() {
		if (hanbInvalidAhvIvEo.getText().trim().isEmpty()) {
			Float ahvIvEoDefaultValue = getDefaultAhvIvEoValue(getInvalidIndependentRadioButton().isSelected());
			if (getInvalidIndependentRadioButton().isSelected()) {
				SelbstaendigDataRow selbstaendigDataRow = kalkulatorAnb20.getSelbststaendigDataRow();
				String percentStr = getAhvPercent(selbstaendigDataRow);
				if (percentStr.startsWith("Mindestbeitrag")) {
					// For a Mindestbeitrag bracket the default rate is the fixed amount over the
					// current AHV wage.
					Number ahvIvEoBetr = Float.valueOf(percentStr.substring("Mindestbeitrag".length()));
					ahvIvEoDefaultValue = getAhvIvEoDefaultValueFromLohn(ahvIvEoBetr);
				}
			}
			hanbInvalidAhvIvEo.setValue(ahvIvEoDefaultValue);
			// Firing the event recomputes the AHV amount and the totals from the restored rate.
			inputValueChanged(new InputValueEvent(hanbInvalidAhvIvEo));
		}
	}

	/**
	 * Returns amount times 100 over the wage. A null or zero wage gives null instead of a division
	 * by zero. Example: 400 on 40000 gives 1.0.
	 */
	private Float getAhvIvEoDefaultValueFromLohn(Number ahvIvEoBetr) {
		Float ahvIvEoDefaultValue;
		try {
			Number lohn = getHanbInvalidMassgebenderLohnAhvIvEo().getValue();
			if (lohn==null || lohn.floatValue()==0) {
				ahvIvEoDefaultValue = null;
			} else {
				ahvIvEoDefaultValue = Float.valueOf(ahvIvEoBetr.floatValue() * 100) / lohn.floatValue();
			}
		} catch (NullPointerException npe) {
			ahvIvEoDefaultValue = null;
		}
		return ahvIvEoDefaultValue;
	}

	private IFIntegerField getHanbInvalidMassgebenderLohnAhvIvEo() {
		if (hanbInvalidMassgebenderLohnAhvIvEo == null) {
			hanbInvalidMassgebenderLohnAhvIvEo = getInvalidMassgebenderLohnAhvIvEoIFIntegerField();
			hanbInvalidMassgebenderLohnAhvIvEo
					.setName("hanb_validMassgebenderLohnAhvIvEo");
			hanbInvalidMassgebenderLohnAhvIvEo
					.setHorizontalAlignment(SwingConstants.RIGHT);
			hanbInvalidMassgebenderLohnAhvIvEo.setColumns(8);
			// An empty wage field on an action event or on focus loss is refilled with the full
			// income, and the amount is recomputed.
			hanbInvalidMassgebenderLohnAhvIvEo
					.addActionListener(e -> {
                        if (hanbInvalidMassgebenderLohnAhvIvEo.getText()
                                .trim().isEmpty()) {
                            Number ahvIvEoDefaultValue = getHanbInvalidBrutto()
                                    .getValue();
                            hanbInvalidMassgebenderLohnAhvIvEo
                                    .setValue(ahvIvEoDefaultValue);
                            inputValueChanged(new InputValueEvent(
                                    hanbInvalidMassgebenderLohnAhvIvEo));
                        }
                    });
			hanbInvalidMassgebenderLohnAhvIvEo
					.addFocusListener(new FocusListener() {

                        @Override
						public void focusLost(FocusEvent e) {
							if (hanbInvalidMassgebenderLohnAhvIvEo.getText()
									.trim().isEmpty()) {
								Number ahvIvEoDefaultValue = getHanbInvalidBrutto()
										.getValue();
								hanbInvalidMassgebenderLohnAhvIvEo
										.setValue(ahvIvEoDefaultValue);
								inputValueChanged(new InputValueEvent(
										hanbInvalidMassgebenderLohnAhvIvEo));
							}
                        }

                        @Override
						public void focusGained(FocusEvent e) {
                        }
                    });
		}
		return hanbInvalidMassgebenderLohnAhvIvEo;
	}


  /**
   * Paints black only when the digits equal the default wage, which is the income, reduced in the
   * pensioner period.
   */
  private IFIntegerField getInvalidMassgebenderLohnAhvIvEoIFIntegerField() {
    return new IFIntegerField() {

      /** 
       * @see com.calbetra.swing.IFIntegerField#paint(java.awt.Graphics)
       **/  

      @Override
      public void paint(Graphics g) {
        Number val = null;
        val = extractVal(val);
        Number lohnValue = null;
        lohnValue = extractLohnValue(lohnValue);
        
        val = conditionallyReduceVal(val);
        
        // Both sides are compared as long values. A null on either side paints red.
        if(lohnValue != null && val != null && lohnValue.longValue() == val.longValue()) {
          ensureBlackForeground(this);
        } else {
          ensureRedForeground(this);
        }
        super.paint(g);
      }

      private Number extractLohnValue(Number lohnValue) {
        try {
          // KalkulatorANB20.extractDigits prepares the text for Integer.valueOf. Any failure
          // leaves null.
          lohnValue = Integer.valueOf(KalkulatorANB20.extractDigits(getText()));
        } catch(Exception e) {
        }
        return lohnValue;
      }

      private Number extractVal(Number val) {
        try {
          val = Integer.valueOf(KalkulatorANB20.extractDigits(getHanbInvalidBrutto().getText()));
        } catch(Exception e) {
        }
        return val;
      }

      // In the pensioner period 16800 is subtracted, never going below zero
      private Number conditionallyReduceVal(Number val) {
        // Example: an income of 30000 expects 13200, and an income of 10000 expects 0.
        if(kalkulatorAnb20.isRentnerPeriod()) {
          val = MathUtils.subtractNumbers(val, 16800);
          if(val == null || val.floatValue() < 0f)
            val = Integer.valueOf(0);
        }
        return val;
      }

    };
  }

  /**
   * Overloads for integer fields, used by the AHV wage paint. The IFFloatField versions above
   * serve the AHV rate paint.
   */
  private void ensureRedForeground(IFIntegerField the) {
    if(!the.getForeground().equals(KalkulatorANB20.NON_DEFAULT_VALUE_COLOR)) {
      the.setForeground(KalkulatorANB20.NON_DEFAULT_VALUE_COLOR);
    }
  }

  private void ensureBlackForeground(IFIntegerField the) {
    if(!the.getForeground().equals(Color.BLACK)) {
      the.setForeground(Color.black);
    }
  }

  /**
   * Passing true shows the ALV and NBU rows (outside the pensioner period) and hides UVGF; false
   * does the reverse. load and the employee handlers pass true for an employee, and the
   * independent handlers pass false.
   */
  private void showHideInvalidIndependent(boolean isIndependent) {
    boolean showVar = isIndependent;

    boolean rentnerPeriod = kalkulatorAnb20.isRentnerPeriod();

    getInvalidAlvLabel().setVisible(showVar && !rentnerPeriod);
    getHanbInvalidAlv().setVisible(showVar && !rentnerPeriod);
    getInvalidAlvPercentLabel().setVisible(showVar && !rentnerPeriod);
    getHanbInvalidMassgebenderLohnAlv().setVisible(showVar && !rentnerPeriod);
    getHanbInvalidAlvBetr().setVisible(showVar && !rentnerPeriod);
    getInvalidNbuLabel().setVisible(showVar && !rentnerPeriod);
    getHanbInvalidNbu().setVisible(showVar && !rentnerPeriod);
    getInvalidNbuPercentLabel().setVisible(showVar && !rentnerPeriod);
    getHanbInvalidMassgebenderLohnNbu().setVisible(showVar && !rentnerPeriod);
    getHanbInvalidNbuBetr().setVisible(showVar && !rentnerPeriod);

    getInvalidUvgfLabel().setVisible(!showVar);
    getHanbInvalidUvgf().setVisible(!showVar);
    getInvalidUvgfPercentLabel().setVisible(!showVar);
    getHanbInvalidMassgebenderLohnUvgf().setVisible(!showVar);
    getHanbInvalidUvgfBetr().setVisible(!showVar);
    
    // With an independent person selected the separator and pension block stay eligible too. They
    // are then hidden only by the pensioner period or by a Keine choice.
    if(!showVar && isInvalidIndependent()) {
      showVar = true;
    }

    getInvalidLine2().setVisible(showVar && !rentnerPeriod);

    // Keine hides the pension block in every case.
    showHideInvalidBeruflicheVorsorge(showVar && !rentnerPeriod && !getInvalidKeineRadioButton().isSelected());
  }

  private JLabel getInvalidAlvLabel() {
    if(invalidAlvLabel == null) {
      invalidAlvLabel = new JLabel();
      invalidAlvLabel.setName("invalidAlvLabel");
      invalidAlvLabel.setText(InputMessages.getString("kalkulator.anb.alv"));
    }
    return invalidAlvLabel;
  }

  /**
   * The setValue override keeps realInvalidNbuBetr equal to the last value set, whether it was
   * computed or loaded. save writes it as anb-invalidNbuBetr.
   */
  private IFIntegerField getHanbInvalidNbuBetr() {
    if(hanbInvalidNbuBetr == null) {
      hanbInvalidNbuBetr = new IFIntegerField() {
        /** 
         * @see com.calbetra.swing.IFIntegerField#setValue(java.lang.Object)
         **/
        @Override
        public void setValue(Object value) {
          realInvalidNbuBetr = (Number)value;
          super.setValue(value);
        }
      };
      hanbInvalidNbuBetr.setName("hanb_invalidNbuBetr");
      hanbInvalidNbuBetr.setHorizontalAlignment(IFIntegerField.RIGHT);
      hanbInvalidNbuBetr.setColumns(8);
    }
    return hanbInvalidNbuBetr;
  }

  /**
   * Same pattern for the AHV/IV/EO amount: realInvalidAhvIvEoBetr follows every setValue.
   */
  private IFIntegerField getHanbInvalidAhvIvEoBetr() {
    if(hanbInvalidAhvIvEoBetr == null) {
      hanbInvalidAhvIvEoBetr = new IFIntegerField() {
        /** 
         * @see com.calbetra.swing.IFIntegerField#setValue(java.lang.Object)
         **/
        @Override
        public void setValue(Object value) {
          realInvalidAhvIvEoBetr = (Number)value;
          super.setValue(value);
        }
      };
      hanbInvalidAhvIvEoBetr.setName("hanb_invalidAhvIvEoBetr");
      hanbInvalidAhvIvEoBetr.setHorizontalAlignment(IFIntegerField.RIGHT);
      hanbInvalidAhvIvEoBetr.setColumns(8);
    }
    return hanbInvalidAhvIvEoBetr;
  }

  /**
   * An action event or focus loss with the field empty restores the default ALV rate for the
   * current wage, rounded to three decimals, and recomputes the amount.
   */
  private IFFloatField getHanbInvalidAlv() {
    if(hanbInvalidAlv == null) {
      hanbInvalidAlv = getInvalidAlvIFFloatField();
      hanbInvalidAlv.setName("hanb_validAlv");
      hanbInvalidAlv.setMaximumValue(100d);
      hanbInvalidAlv.setMinimumValue(0d);
      hanbInvalidAlv.setMinimumFractionDigits(3);
      hanbInvalidAlv.setMaximumFractionDigits(3);
      hanbInvalidAlv.setHorizontalAlignment(IFFloatField.RIGHT);
      hanbInvalidAlv.setColumns(8);
      hanbInvalidAlv.addActionListener(e -> {
        if(hanbInvalidAlv.getText().trim().isEmpty()) {
          Float alvDefaultValue = getInvalidDefaultAlvValue();
          if(alvDefaultValue != null) {
            // Scales by 1000, rounds and divides back. Example: 1.31093 becomes 1310.93, rounds to
            // 1311 and ends as 1.311.
            alvDefaultValue = (float)((double)Math.round(alvDefaultValue.doubleValue() * 1000d) / 1000d);
          }
          hanbInvalidAlv.setValue(alvDefaultValue);
          inputValueChanged(new InputValueEvent(hanbInvalidAlv));
        }
      });
      hanbInvalidAlv.addFocusListener(new FocusListener() {

        @Override
        public void focusLost(FocusEvent e) {
          if(hanbInvalidAlv.getText().trim().isEmpty()) {
            Float alvDefaultValue = getInvalidDefaultAlvValue();
            if(alvDefaultValue != null) {
              alvDefaultValue = (float)((double)Math.round(alvDefaultValue.doubleValue() * 1000d) / 1000d);
            }
            hanbInvalidAlv.setValue(alvDefaultValue);
            inputValueChanged(new InputValueEvent(hanbInvalidAlv));
          }
        }

        @Override
        public void focusGained(FocusEvent e) {
        }
      });
    }
    return hanbInvalidAlv;
  }

  /**
   * Compares the text with the default ALV rate for the current ALV wage. A rule-based default
   * moves with that wage, so editing the wage can turn an unchanged rate red or black.
   */
  private IFFloatField getInvalidAlvIFFloatField() {
    return new IFFloatField() {
      /** 
       * @see com.calbetra.swing.IFFloatField#paint(java.awt.Graphics)
       **/
      @Override
      public void paint(Graphics g) {
        Float alvDefaultValue = getInvalidDefaultAlvValue();
        if(alvDefaultValue != null) {
          alvDefaultValue = (float)round(alvDefaultValue.doubleValue());
        }
        Float value = null;
        try {
          value = Float.valueOf(getText());
        } catch(Exception e) {
        }

        // Float.equals compares exact values, and a null default always paints red.
        if(alvDefaultValue != null && alvDefaultValue.equals(value)) {
          if(!getForeground().equals(Color.BLACK))
            setForeground(Color.black);
        } else {
          if(!getForeground().equals(KalkulatorANB20.NON_DEFAULT_VALUE_COLOR))
            setForeground(KalkulatorANB20.NON_DEFAULT_VALUE_COLOR);
        }
        super.paint(g);
      }

    };
  }

  private JLabel getInvalidAlvPercentLabel() {
    if(invalidAlvPercentLabel == null) {
      invalidAlvPercentLabel = new JLabel("%");
    }
    return invalidAlvPercentLabel;
  }

  /**
   * An empty ALV wage on an action event or focus loss is refilled with the full income.
   */
  private IFIntegerField getHanbInvalidMassgebenderLohnAlv() {
    if(hanbInvalidMassgebenderLohnAlv == null) {
      hanbInvalidMassgebenderLohnAlv = getInvalidMassgebenderLohnAlvIFIntegerField();

      hanbInvalidMassgebenderLohnAlv.setName("hanb_invalidMassgebenderLohnAlv");
      hanbInvalidMassgebenderLohnAlv.setHorizontalAlignment(IFIntegerField.RIGHT);
      hanbInvalidMassgebenderLohnAlv.setColumns(8);
      hanbInvalidMassgebenderLohnAlv.addActionListener(e -> {
        if(hanbInvalidMassgebenderLohnAlv.getText().trim().isEmpty()) {
          Number alvDefaultValue = getHanbInvalidBrutto().getValue();
          hanbInvalidMassgebenderLohnAlv.setValue(alvDefaultValue);
          inputValueChanged(new InputValueEvent(hanbInvalidMassgebenderLohnAlv));
        }
      });
      hanbInvalidMassgebenderLohnAlv.addFocusListener(new FocusListener() {

        @Override
        public void focusLost(FocusEvent e) {
          if(hanbInvalidMassgebenderLohnAlv.getText().trim().isEmpty()) {
            Number alvDefaultValue = getHanbInvalidBrutto().getValue();
            hanbInvalidMassgebenderLohnAlv.setValue(alvDefaultValue);
            inputValueChanged(new InputValueEvent(hanbInvalidMassgebenderLohnAlv));
          }
        }

        @Override
        public void focusGained(FocusEvent e) {
        }
      });
    }
    return hanbInvalidMassgebenderLohnAlv;
  }

  private IFIntegerField getInvalidMassgebenderLohnAlvIFIntegerField() {
    return new IFIntegerField() {
      /** 
       * @see com.calbetra.swing.IFIntegerField#paint(java.awt.Graphics)
       **/

      @Override
      public void paint(Graphics g) {
        Number val = null;
        try {
          val = Integer.valueOf(KalkulatorANB20.extractDigits(getHanbInvalidBrutto().getText()));
        } catch(Exception e) {
        }
        Number lohnValue = null;
        try {
          lohnValue = Integer.valueOf(KalkulatorANB20.extractDigits(getText()));
        } catch(Exception e) {
        }
        // In the pensioner period the expected ALV wage is 0, so any other value paints red.
        if(kalkulatorAnb20.isRentnerPeriod()) {
          val = Integer.valueOf(0);
        }

        // Both sides are Integer here, so equal digits paint black and a missing default paints
        // red.
        if(lohnValue != null && lohnValue.equals(val)) {
          ensureBlackForeground();
        } else {
          ensureRedForeground();
        }
        super.paint(g);
      }

      private void ensureRedForeground() {
        if(!getForeground().equals(KalkulatorANB20.NON_DEFAULT_VALUE_COLOR)) {
          setForeground(KalkulatorANB20.NON_DEFAULT_VALUE_COLOR);
        }
      }

      private void ensureBlackForeground() {
        if(!getForeground().equals(Color.BLACK)) {
          setForeground(Color.black);
        }
      }

    };
  }

  /**
   * realInvalidAlvBetr follows every setValue on this field.
   */
  private IFIntegerField getHanbInvalidAlvBetr() {
    if(hanbInvalidAlvbetr == null) {
      hanbInvalidAlvbetr = new IFIntegerField() {
        /** 
         * @see com.calbetra.swing.IFIntegerField#setValue(java.lang.Object)
         **/
        @Override
        public void setValue(Object value) {
          realInvalidAlvBetr = (Number)value;
          super.setValue(value);
        }
      };
      hanbInvalidAlvbetr.setName("hanb_invalidAlvbetr");
      hanbInvalidAlvbetr.setHorizontalAlignment(IFIntegerField.RIGHT);
      hanbInvalidAlvbetr.setColumns(8);
    }
    return hanbInvalidAlvbetr;
  }

  private JLabel getInvalidNbuLabel() {
    if(invalidNbuLabel == null) {
      invalidNbuLabel = new JLabel();
      invalidNbuLabel.setName("invalidNbuLabel");
      invalidNbuLabel.setText(InputMessages.getString("kalkulator.anb.nbu"));
    }
    return invalidNbuLabel;
  }

  /**
   * Plain float field with no paint override, so the NBU rate is never marked as non-default.
   */
  private IFFloatField getHanbInvalidNbu() {
    if(hanbInvalidNbu == null) {
      hanbInvalidNbu = new IFFloatField();
      hanbInvalidNbu.setName("hanb_invalidNbu");
      hanbInvalidNbu.setMaximumValue(100d);
      hanbInvalidNbu.setMinimumValue(0d);
      hanbInvalidNbu.setHorizontalAlignment(IFFloatField.RIGHT);
      hanbInvalidNbu.setMinimumFractionDigits(3);
      hanbInvalidNbu.setMaximumFractionDigits(3);
      hanbInvalidNbu.setColumns(8);
    }
    return hanbInvalidNbu;
  }

  private JLabel getInvalidNbuPercentLabel() {
    if(invalidNbuPercentLabel == null) {
      invalidNbuPercentLabel = new JLabel("%");
    }
    return invalidNbuPercentLabel;
  }

  /**
   * An empty NBU wage on focus loss is refilled with the income capped at the maximum NBU wage.
   * The action path applies the same rule through addActionListenerToInvalidMassgebenderLohnNbu.
   */
  private IFIntegerField getHanbInvalidMassgebenderLohnNbu() {
    if(hanbInvalidMassgebenderLohnNbu == null) {
      hanbInvalidMassgebenderLohnNbu = getInvalidMassgebenderLohnNbuIFIntegerField();

      hanbInvalidMassgebenderLohnNbu.setName("hanb_invalidMassgebenderLohnNbu");
      hanbInvalidMassgebenderLohnNbu.setHorizontalAlignment(IFIntegerField.RIGHT);
      hanbInvalidMassgebenderLohnNbu.setColumns(8);
      addActionListenerToInvalidMassgebenderLohnNbu();
      hanbInvalidMassgebenderLohnNbu.addFocusListener(new FocusListener() {

        @Override
        public void focusLost(FocusEvent e) {
          if(hanbInvalidMassgebenderLohnNbu.getText().trim().isEmpty()) {
            Number val = getHanbInvalidBrutto().getValue();
            AnbDataRow anbDataRow = kalkulatorAnb20.getAnbDataRow();
            Number uvgMaximum = Long.valueOf(anbDataRow.getMaximalNbuLohn());
            if(val != null && val.floatValue() > uvgMaximum.floatValue()) {
              val = uvgMaximum;
            }
            hanbInvalidMassgebenderLohnNbu.setValue(val);
            inputValueChanged(new InputValueEvent(hanbInvalidMassgebenderLohnNbu));
          }
        }

        @Override
        public void focusGained(FocusEvent e) {
        }
      });
    }
    return hanbInvalidMassgebenderLohnNbu;
  }

  /**
   * Refills an empty field on its action event with the income capped at the maximum NBU wage.
   * Example: 200000 with a maximum of 150000 gives 150000.
   */
  private void addActionListenerToInvalidMassgebenderLohnNbu() {
    hanbInvalidMassgebenderLohnNbu.addActionListener(l -> {
      if(hanbInvalidMassgebenderLohnNbu.getText().trim().isEmpty()) {
        Number val = getHanbInvalidBrutto().getValue();
        AnbDataRow anbDataRow = kalkulatorAnb20.getAnbDataRow();
        Number uvgMaximum = Long.valueOf(anbDataRow.getMaximalNbuLohn());
        if(val != null && val.floatValue() > uvgMaximum.floatValue()) {
          val = uvgMaximum;
        }
        hanbInvalidMassgebenderLohnNbu.setValue(val);
        inputValueChanged(new InputValueEvent(hanbInvalidMassgebenderLohnNbu));
      }
    });
  }

  /**
   * The expected wage is the income capped at the NBU maximum. Example: an income of 200000 with a
   * maximum of 150000 expects 150000.
   */
  private IFIntegerField getInvalidMassgebenderLohnNbuIFIntegerField() {
    return new IFIntegerField() {
      /** 
       * @see com.calbetra.swing.IFIntegerField#paint(java.awt.Graphics)
       **/
      @Override
      public void paint(Graphics g) {
        Number val = null;
        try {
          val = Integer.valueOf(KalkulatorANB20.extractDigits(getHanbInvalidBrutto().getText()));
          AnbDataRow anbDataRow = kalkulatorAnb20.getAnbDataRow();
          Number uvgMaximum = Long.valueOf(anbDataRow.getMaximalNbuLohn());
          if(val != null && val.floatValue() > uvgMaximum.floatValue()) {
            val = uvgMaximum;
          }
        } catch(Exception e) {
        }
        Number lohnValue = null;
        try {
          lohnValue = Integer.valueOf(KalkulatorANB20.extractDigits(getText()));
        } catch(Exception e) {
        }
        // Compared as floats, which are exact for whole numbers up to 16777216.
        if(lohnValue != null && val != null && lohnValue.floatValue() == val.floatValue()) {
          ensureBlackForeground();
        } else {
          ensureRedForeground();
        }
        super.paint(g);
      }

      private void ensureRedForeground() {
        if(!getForeground().equals(KalkulatorANB20.NON_DEFAULT_VALUE_COLOR)) {
          setForeground(KalkulatorANB20.NON_DEFAULT_VALUE_COLOR);
        }
      }

      private void ensureBlackForeground() {
        if(!getForeground().equals(Color.BLACK)) {
          setForeground(Color.black);
        }
      }

    };
  }

  private JLabel getInvalidKtgLabel() {
    if(invalidKtgLabel == null) {
      invalidKtgLabel = new JLabel();
      invalidKtgLabel.setName("invalidKtgLabel");
      invalidKtgLabel.setText(InputMessages.getString("kalkulator.anb20.ktg"));
    }
    return invalidKtgLabel;
  }

  /**
   * Plain float field for the KTG rate, with no paint override.
   */
  private IFFloatField getHanbInvalidKtg() {
    if(hanbInvalidKtg == null) {
      hanbInvalidKtg = new IFFloatField();
      hanbInvalidKtg.setName("hanb_invalidKtg");
      hanbInvalidKtg.setMaximumValue(100d);
      hanbInvalidKtg.setMinimumValue(0d);
      hanbInvalidKtg.setHorizontalAlignment(IFFloatField.RIGHT);
      hanbInvalidKtg.setMinimumFractionDigits(3);
      hanbInvalidKtg.setMaximumFractionDigits(3);
      hanbInvalidKtg.setColumns(8);
    }
    return hanbInvalidKtg;
  }


    /**
     * An empty KTG wage on an action event or focus loss is refilled with the full income.
     */
    private IFIntegerField getHanbInvalidMassgebenderLohnKtg() {
        if (hanbInvalidMassgebenderLohnKtg == null) {
            hanbInvalidMassgebenderLohnKtg = getInvalidMassgebenderLohnKtgIFIntegerField();
            hanbInvalidMassgebenderLohnKtg.setName("hanb_invalidMassgebenderLohnKtg");
            hanbInvalidMassgebenderLohnKtg.setHorizontalAlignment(SwingConstants.RIGHT);
            hanbInvalidMassgebenderLohnKtg.setColumns(8);
            hanbInvalidMassgebenderLohnKtg.addActionListener(e -> {
                if (hanbInvalidMassgebenderLohnKtg.getText().trim().isEmpty()) {
                    Number ktgDefaultValue = getHanbInvalidBrutto().getValue();
                    hanbInvalidMassgebenderLohnKtg.setValue(ktgDefaultValue);
                    inputValueChanged(new InputValueEvent(hanbInvalidMassgebenderLohnKtg));
                }
            });
            hanbInvalidMassgebenderLohnKtg.addFocusListener(new FocusListener() {
                public void focusGained(FocusEvent e) {
                }

                public void focusLost(FocusEvent e) {
                    if (hanbInvalidMassgebenderLohnKtg.getText().trim().isEmpty()) {
                        Number ktgDefaultValue = getHanbInvalidBrutto().getValue();
                        hanbInvalidMassgebenderLohnKtg.setValue(ktgDefaultValue);
                        inputValueChanged(new InputValueEvent(hanbInvalidMassgebenderLohnKtg));
                    }
                }
            });
        }
        return hanbInvalidMassgebenderLohnKtg;
    }

    /**
     * The expected KTG wage is the full income with no cap. Equal digits paint black.
     */
    private IFIntegerField getInvalidMassgebenderLohnKtgIFIntegerField() {
        return new IFIntegerField() {
            public void paint(Graphics g) {
                Number val = null;
                try {
                    val = Integer.valueOf(KalkulatorANB20.extractDigits(getHanbInvalidBrutto().getText()));
                } catch (Exception e) {
                    // ignore
                }
                Number lohnValue = null;
                try {
                    lohnValue = Integer.valueOf(KalkulatorANB20.extractDigits(getText()));
                } catch (Exception e) {
                    // ignore
                }

                // values differing from the gross income are highlighted
                if (lohnValue != null && lohnValue.equals(val)) {
                    if (!getForeground().equals(Color.BLACK))
                        setForeground(Color.black);
                } else {
                    if (!getForeground().equals(KalkulatorANB20.NON_DEFAULT_VALUE_COLOR))
                        setForeground(KalkulatorANB20.NON_DEFAULT_VALUE_COLOR);
                }
                super.paint(g);
            }
        };
    }

    /**
     * realInvalidKtgBetr follows every setValue on this field.
     */
    private IFIntegerField getHanbInvalidKtgBetr() {
        if (hanbInvalidKtgBetr == null) {
            hanbInvalidKtgBetr = new IFIntegerField() {
                public void setValue(Object value) {
                    realInvalidKtgBetr = (Number) value;
                    super.setValue(value);
                }
            };
            hanbInvalidKtgBetr.setName("hanb_invalidKtgBetr");
            hanbInvalidKtgBetr.setHorizontalAlignment(SwingConstants.RIGHT);
            hanbInvalidKtgBetr.setColumns(8);
        }
        return hanbInvalidKtgBetr;
    }

    /**
     * Plain float field for the other-deductions rate, with no paint override, so its colour never
     * marks a non-default value.
     */
    private IFFloatField getHanbInvalidAndere() {
        if (hanbInvalidAndere == null) {
            hanbInvalidAndere = new IFFloatField();
            hanbInvalidAndere.setMaximumValue(100.000d);
            hanbInvalidAndere.setMinimumValue(0.000d);
            hanbInvalidAndere.setHorizontalAlignment(SwingConstants.RIGHT);
            hanbInvalidAndere.setMinimumFractionDigits(3);
            hanbInvalidAndere.setMaximumFractionDigits(3);
            hanbInvalidAndere.setColumns(8);
        }
        return hanbInvalidAndere;
    }

    /**
     * An empty wage on an action event or focus loss is refilled with the full income.
     */
    private IFIntegerField getHanbInvalidMassgebenderLohnAndere() {
        if (hanbInvalidMassgebenderLohnAndere == null) {
            hanbInvalidMassgebenderLohnAndere = getInvalidMassgebenderLohnAndereIFIntegerField();
            hanbInvalidMassgebenderLohnAndere.setName("hanb_invalidMassgebenderLohnAndere");
            hanbInvalidMassgebenderLohnAndere.setHorizontalAlignment(SwingConstants.RIGHT);
            hanbInvalidMassgebenderLohnAndere.setColumns(8);
            hanbInvalidMassgebenderLohnAndere.addActionListener(e -> {
                if (hanbInvalidMassgebenderLohnAndere.getText().trim().isEmpty()) {
                    Number andereDefaultValue = getHanbInvalidBrutto().getValue();
                    hanbInvalidMassgebenderLohnAndere.setValue(andereDefaultValue);
                    inputValueChanged(new InputValueEvent(hanbInvalidMassgebenderLohnAndere));
                }
            });
            hanbInvalidMassgebenderLohnAndere.addFocusListener(new FocusListener() {
                public void focusGained(FocusEvent e) {
                }

                public void focusLost(FocusEvent e) {
                    if (hanbInvalidMassgebenderLohnAndere.getText().trim().isEmpty()) {
                        Number andereDefaultValue = getHanbInvalidBrutto().getValue();
                        hanbInvalidMassgebenderLohnAndere.setValue(andereDefaultValue);
                        inputValueChanged(new InputValueEvent(hanbInvalidMassgebenderLohnAndere));
                    }
                }
            });
        }
        return hanbInvalidMassgebenderLohnAndere;
    }

    private IFIntegerField getInvalidMassgebenderLohnAndereIFIntegerField() {
        return new IFIntegerField() {
            public void paint(Graphics g) {
                Number val = null;
                try {
                    val = Integer.valueOf(KalkulatorANB20.extractDigits(getHanbInvalidBrutto().getText()));
                } catch (Exception e) {
                    // ignore
                }
                Number lohnValue = null;
                try {
                    lohnValue = Integer.valueOf(KalkulatorANB20.extractDigits(getText()));
                } catch (Exception e) {
                    // ignore
                }

                // values differing from the gross income are highlighted
                if (lohnValue != null && lohnValue.equals(val)) {
                    if (!getForeground().equals(Color.BLACK))
                        setForeground(Color.black);
                } else {
                    if (!getForeground().equals(KalkulatorANB20.NON_DEFAULT_VALUE_COLOR))
                        setForeground(KalkulatorANB20.NON_DEFAULT_VALUE_COLOR);
                }
                super.paint(g);
            }
        };
    }

    /**
     * realInvalidAndereBetr follows every setValue on this field.
     */
    private IFIntegerField getHanbInvalidAndereBetr() {
        if (hanbInvalidAndereBetr == null) {
            hanbInvalidAndereBetr = new IFIntegerField() {
                public void setValue(Object value) {
                    realInvalidAndereBetr = (Number) value;
                    super.setValue(value);
                }
            };
            hanbInvalidAndereBetr.setName("hanb_invalidAnderebetr");
            hanbInvalidAndereBetr.setHorizontalAlignment(SwingConstants.RIGHT);
            hanbInvalidAndereBetr.setColumns(8);
        }
        return hanbInvalidAndereBetr;
    }

    private JLabel getInvalidBeruflicheVorsorgeLabel() {
        if (invalidBeruflicheVorsorgeLabel == null) {
            invalidBeruflicheVorsorgeLabel = new JLabel();
            invalidBeruflicheVorsorgeLabel.setName("invalidBeruflicheVorsorgeLabel");
            invalidBeruflicheVorsorgeLabel.setText(MaskNames.getString("input.insurances.pension"));
        }
        return invalidBeruflicheVorsorgeLabel;
    }

    /**
     * Selected at creation, before the listener is attached, so the initial selection runs no
     * action.
     */
    private JRadioButton getInvalidNachBvgRadioButton() {
        if (invalidNachBvgRadioButton == null) {
            invalidNachBvgRadioButton = new JRadioButton(LeonardoMessages.getString("BvParametersPanel.nachBvg"));
            invalidNachBvgRadioButton.setSelected(true);
            // Item events also fire for setSelected calls. The loading flag stops load from
            // triggering this listener, and load runs doNachBvgAction itself at its end when
            // NachBvg is selected.
            invalidNachBvgRadioButton.addItemListener(e -> {
                AnbDataRow anbDataRow = kalkulatorAnb20.getAnbDataRow();
                if (invalidNachBvgRadioButton.isSelected() && !loading) {
                    // Stepless reduction applies when the period starts on or after the cut-off. A
                    // null start date gives stepped reduction.
                    stufenlos = kalkulatorAnb20.getPeriod().getFromDate() != null && !kalkulatorAnb20.getPeriod().getFromDate().before(cal2022);
                    doNachBvgAction(anbDataRow);
                }
            });
        }
        return invalidNachBvgRadioButton;
    }

    /**
     * Shown in the result colour and locked until NachReglement makes it editable.
     */
    private IFIntegerField getHanbInvalidEintrittsschwelle() {
        if (hanbInvalidEintrittsschwelle == null) {
            hanbInvalidEintrittsschwelle = new IFIntegerField();
            hanbInvalidEintrittsschwelle.setName("hanb_invalidEintrittsschwelle");
            hanbInvalidEintrittsschwelle.setHorizontalAlignment(SwingConstants.RIGHT);
            hanbInvalidEintrittsschwelle.setEditable(false);
            hanbInvalidEintrittsschwelle.setBackground(LeoColors.RESULTFIELD_COLOR);
            hanbInvalidEintrittsschwelle.setColumns(8);
        }
        return hanbInvalidEintrittsschwelle;
    }

    private IFIntegerField getHanbInvalidKoordinationsabzug() {
        if (hanbInvalidKoordinationsabzug == null) {
            hanbInvalidKoordinationsabzug = new IFIntegerField();
            hanbInvalidKoordinationsabzug.setName("hanb_invalidKoordinationsabzug");
            hanbInvalidKoordinationsabzug.setHorizontalAlignment(SwingConstants.RIGHT);
            hanbInvalidKoordinationsabzug.setEditable(false);
            hanbInvalidKoordinationsabzug.setBackground(LeoColors.RESULTFIELD_COLOR);
            hanbInvalidKoordinationsabzug.setColumns(8);
        }
        return hanbInvalidKoordinationsabzug;
    }

    private IFIntegerField getHanbInvalidMinVersichertesEinkommen() {
        if (hanbInvalidMinVersichertesEinkommen == null) {
            hanbInvalidMinVersichertesEinkommen = new IFIntegerField();
            hanbInvalidMinVersichertesEinkommen.setName("hanb_invalidMinVersichertesEinkommen");
            hanbInvalidMinVersichertesEinkommen.setHorizontalAlignment(SwingConstants.RIGHT);
            hanbInvalidMinVersichertesEinkommen.setEditable(false);
            hanbInvalidMinVersichertesEinkommen.setBackground(LeoColors.RESULTFIELD_COLOR);
            hanbInvalidMinVersichertesEinkommen.setColumns(8);
        }
        return hanbInvalidMinVersichertesEinkommen;
    }

    private IFIntegerField getHanbInvalidMaxVersichertesEinkommen() {
        if (hanbInvalidMaxVersichertesEinkommen == null) {
            hanbInvalidMaxVersichertesEinkommen = new IFIntegerField();
            hanbInvalidMaxVersichertesEinkommen.setName("hanb_invalidMaxVersichertesEinkommen");
            hanbInvalidMaxVersichertesEinkommen.setHorizontalAlignment(SwingConstants.RIGHT);
            hanbInvalidMaxVersichertesEinkommen.setEditable(false);
            hanbInvalidMaxVersichertesEinkommen.setBackground(LeoColors.RESULTFIELD_COLOR);
            hanbInvalidMaxVersichertesEinkommen.setColumns(8);
            // An action event or focus loss with no value refills the unreduced maximum from the
            // data row. The current value is then remembered as the NachReglement maximum.
            hanbInvalidMaxVersichertesEinkommen.addActionListener(e -> {
                Number value = hanbInvalidMaxVersichertesEinkommen.getValue();
                if (value == null) {
                    AnbDataRow anbDataRow = kalkulatorAnb20.getAnbDataRow();
                    value = Long.valueOf(anbDataRow.getMaximalKoordinierterLohn());
                    hanbInvalidMaxVersichertesEinkommen.setValue(value);
                }
                // value is never null at this point, because the refill above replaces a null, so
                // an Integer is always remembered.
                invalidMaxKoordinierterLohnNachReglementValue = value == null ? null : value.intValue();
            });
            hanbInvalidMaxVersichertesEinkommen.addFocusListener(new FocusListener() {
                public void focusGained(FocusEvent e) {
                }

                public void focusLost(FocusEvent e) {
                    Number value = hanbInvalidMaxVersichertesEinkommen.getValue();
                    if (value == null) {
                        AnbDataRow anbDataRow = kalkulatorAnb20.getAnbDataRow();
                        value = Long.valueOf(anbDataRow.getMaximalKoordinierterLohn());
                        hanbInvalidMaxVersichertesEinkommen.setValue(value);
                    }
                    invalidMaxKoordinierterLohnNachReglementValue = value == null ? null : value.intValue();
                }
            });
        }
        return hanbInvalidMaxVersichertesEinkommen;
    }

    /**
     * Dispatches on the event source by identity. A rate or wage change recomputes the amount, an
     * amount change records the real amount and recomputes the rate, and a pension parameter
     * change recomputes the BV and risk wages. Every branch, including an unknown source, ends in
     * updateTotals.
     */
    public void inputValueChanged(InputValueEvent ev) {
        if (ev.getSource() == getHanbInvalidAhvIvEo() || ev.getSource() == getHanbInvalidMassgebenderLohnAhvIvEo()) {
            updateInvalidAHVIvEoBetr();
        } else if (ev.getSource() == getHanbInvalidAhvIvEoBetr()) {
            // Records the typed amount before the rate is derived from it, so save keeps the exact
            // amount.
            realInvalidAhvIvEoBetr = getHanbInvalidAhvIvEoBetr().getValue();
            updateInvalidAhvIvEo();
        } else if (ev.getSource() == getHanbInvalidAlvBetr()) {
            realInvalidAlvBetr = getHanbInvalidAlvBetr().getValue();
            updateInvalidALV();
        } else if (ev.getSource() == getHanbInvalidAlv()) {
            updateInvalidALVBetr();
        } else if (ev.getSource() == getHanbInvalidMassgebenderLohnAlv()) {
            updateInvalidALVBetr();
        } else if (ev.getSource() == getHanbInvalidNbuBetr()) {
            realInvalidNbuBetr = getHanbInvalidNbuBetr().getValue();
            updateInvalidNbu();
        } else if (ev.getSource() == getHanbInvalidUvgfBetr()) {
            realInvalidUvgfBetr = getHanbInvalidUvgfBetr().getValue();
            updateInvalidUvgf();
        } else if (ev.getSource() == getHanbInvalidNbu()) {
            updateInvalidNbuBetr();
        } else if (ev.getSource() == getHanbInvalidUvgf()) {
            updateInvalidUvgfBetr();
        } else if (ev.getSource() == getHanbInvalidMassgebenderLohnNbu()) {
            // NBU and UVGF wage edits pass through a cap check that may show an error and clamp
            // the value.
            handleMassgebenderLohnNbuSource();
        } else if (ev.getSource() == getHanbInvalidMassgebenderLohnUvgf()) {
            handleMassgebenderLohnUvgfSource();
        } else if (ev.getSource() == getHanbInvalidKtgBetr()) {
            realInvalidKtgBetr = getHanbInvalidKtgBetr().getValue();
            updateInvalidKtg();
        } else if (ev.getSource() == getHanbInvalidKtg()) {
            updateInvalidKtgBetr();
        } else if (ev.getSource() == getHanbInvalidMassgebenderLohnKtg()) {
            updateInvalidKtgBetr();
        } else if (ev.getSource() == getHanbInvalidAndereBetr()) {
            realInvalidAndereBetr = getHanbInvalidAndereBetr().getValue();
            updateInvalidAndere();
        } else if (ev.getSource() == getHanbInvalidAndere()) {
            updateInvalidAndereBetr();
        } else if (ev.getSource() == getHanbInvalidMassgebenderLohnAndere()) {
            updateInvalidAndereBetr();
        } else if (ev.getSource() == getHanbInvalidRisikopraemie()) {
            updateInvalidRisikopraemieBetr();
        } else if (ev.getSource() == getHanbInvalidRisikopraemieBetr()) {
            realInvalidRisikopraemieBetr = getHanbInvalidRisikopraemieBetr().getValue();
            updateInvalidRisikopraemie();
        } else if (ev.getSource() == getHanbInvalidBv()) {
            updateInvalidBVBetr();
        } else if (ev.getSource() == getHanbInvalidBvbetr()) {
            realInvalidBvBetr = getHanbInvalidBvbetr().getValue();
            updateInvalidBV();
        } else if (ev.getSource() == getHanbInvalidMassgebenderLohnBv()) {
            updateInvalidBVBetr();
        } else if (ev.getSource() == getHanbInvalidMassgebenderLohnRisikopraemie()) {
            updateInvalidRisikopraemieBetr();
        } else if (ev.getSource() == getHanbInvalidKoordinationsabzug() ||
                ev.getSource() == getHanbInvalidMaxVersichertesEinkommen() ||
                ev.getSource() == getHanbInvalidMinVersichertesEinkommen() ||
                ev.getSource() == getHanbInvalidEintrittsschwelle()) {
            // Both pension wages come from the same income and limits, so a change to any
            // parameter refreshes both.
            updateInvalidMassgebenderBvLohn();
            updateInvalidMassgebenderRisikopraemieLohn();
        } else if (ev.getSource() == getHanbInvalidBerufsauslagenGrad()) {
            updateInvalidBerufsauslagenBetr();
        } else if (ev.getSource() == getHanbInvalidBerufsauslagen()) {
            realInvalidBerufsauslagenBetr = getHanbInvalidBerufsauslagen().getValue();
            // A typed expense amount clears the percentage. The amount stays as typed and paints
            // red, because no calculated amount is left to match.
            getHanbInvalidBerufsauslagenGrad().setValue(null);
        }
        updateTotals();
    }

    /**
     * Rejects a UVGF wage above the maximum NBU wage with an error alert, clamps it and
     * recomputes. Example: 200000 against 150000 shows the alert and sets 150000.
     */
    private void handleMassgebenderLohnUvgfSource() {
        AnbDataRow anbDataRow = kalkulatorAnb20.getAnbDataRow();
        Number uvgMaximum = Long.valueOf(anbDataRow.getMaximalNbuLohn());
        Number value = getHanbInvalidMassgebenderLohnUvgf().getValue();
        // instanceof is false for null, so an empty wage skips the check and gives a null amount.
        if (value instanceof Number && value.longValue() > uvgMaximum.longValue()) {
            LeoAlert.showErrorAlert(this, "rentenverdiensttoobigalert", IFStringUtils.formatLong(uvgMaximum));
            getHanbInvalidMassgebenderLohnUvgf().setValue(uvgMaximum);
        }
        updateInvalidUvgfBetr();
    }

    /**
     * Same check and clamp for the NBU wage.
     */
    private void handleMassgebenderLohnNbuSource() {
        AnbDataRow anbDataRow = kalkulatorAnb20.getAnbDataRow();
        Number uvgMaximum = Long.valueOf(anbDataRow.getMaximalNbuLohn());
        Number value = getHanbInvalidMassgebenderLohnNbu().getValue();
        if (value instanceof Number && value.longValue() > uvgMaximum.longValue()) {
            LeoAlert.showErrorAlert(this, "rentenverdiensttoobigalert", IFStringUtils.formatLong(uvgMaximum));
            getHanbInvalidMassgebenderLohnNbu().setValue(uvgMaximum);
        }
        updateInvalidNbuBetr();
    }


    /**
     * Hidden until NachReglement is chosen or loaded; its action locks or unlocks the maximum
     * insured income.
     */
    private JCheckBox getInvalidUnlimitedCheckBox() {
        if (invalidUnlimitedCheckBox == null) {
            invalidUnlimitedCheckBox = new JCheckBox(LeonardoMessages.getString("unlimitiert"));
            invalidUnlimitedCheckBox.setVisible(false);
            invalidUnlimitedCheckBox.addActionListener(e -> doInvalidUnlimitedCheckBoxAction());
        }
        return invalidUnlimitedCheckBox;
    }

    private JRadioButton getInvalidNachReglementRadioButton() {
        if (invalidNachReglementRadioButton == null) {
            invalidNachReglementRadioButton = new JRadioButton(
                    InputMessages.getString("AltersgutschriftenDialog.nachReglement"));
            invalidNachReglementRadioButton.addItemListener(e -> invalidNachReglementRadioButtonItemStateChanged());
        }
        return invalidNachReglementRadioButton;
    }

    /**
     * Switches the pension parameters to editable NachReglement values. Each limit is reduced by
     * the invalidity grade, the table switches to the stored rates, and the BV rate comes from
     * that table.
     */
    private void invalidNachReglementRadioButtonItemStateChanged() {
        if (invalidNachReglementRadioButton.isSelected() && !loading) {
            // Choosing NachReglement here always selects stepped reduction. Only load or the
            // details dialog set stepless under NachReglement.
            stufenlos = false;
            final AnbDataRow anbDataRow = kalkulatorAnb20.getAnbDataRow();
            // Eintrittsschwelle
            Number eintrittsschwelleBv = Long.valueOf(anbDataRow.getEintrittsschwelleBv());
            Number invalidityGrad = (Number) ((RentenschadenPeriod) kalkulatorAnb20.getPeriod()).getInvalidInProzent();
            // reduceByInvalidity belongs to the owner. The getDefault methods below call it with
            // the same data and the current stufenlos, and fillNachReglementAttributes compares
            // against them.
            Number val = kalkulatorAnb20.reduceByInvalidity(invalidityGrad, eintrittsschwelleBv, stufenlos);
            getHanbInvalidEintrittsschwelle().setValue(val);
            getHanbInvalidEintrittsschwelle().setBackground(Color.WHITE);
            getHanbInvalidEintrittsschwelle().setEditable(true);
            // Koordinationsabzug
            Number koordinationsabzug = Long.valueOf(anbDataRow.getKoordinationsabzug());
            val = kalkulatorAnb20.reduceByInvalidity(invalidityGrad, koordinationsabzug, stufenlos);
            getHanbInvalidKoordinationsabzug().setValue(val);
            getHanbInvalidKoordinationsabzug().setBackground(Color.WHITE);
            getHanbInvalidKoordinationsabzug().setEditable(true);
            // Mindest versichertes Einkommen
            getHanbInvalidMinVersichertesEinkommen()
                    .setValue(invalidityGrad != null && invalidityGrad.floatValue() >= 70 ? null
                            : anbDataRow.getMinimalKoordinierterLohn());
            // The minimum set just above is null at a grade of 70 percent or more;
            // calculateInvalidBvLohn then returns 0.
            getHanbInvalidMinVersichertesEinkommen().setBackground(Color.WHITE);
            getHanbInvalidMinVersichertesEinkommen().setEditable(true);

            // The maximum is reduced like the other limits, then unlocked.
            val = kalkulatorAnb20.reduceByInvalidity(invalidityGrad, Long.valueOf(anbDataRow.getMaximalKoordinierterLohn()), stufenlos);
            getHanbInvalidMaxVersichertesEinkommen().setValue(val);
            getHanbInvalidMaxVersichertesEinkommen().setBackground(Color.WHITE);
            getHanbInvalidMaxVersichertesEinkommen().setEditable(true);
            // The unlimited box starts cleared, so doInvalidUnlimitedCheckBoxAction unlocks the
            // maximum and fills it.
            getInvalidUnlimitedCheckBox().setVisible(true);
            getInvalidUnlimitedCheckBox().setEnabled(true);
            getInvalidUnlimitedCheckBox().setSelected(false);
            doInvalidUnlimitedCheckBoxAction();

            // Any cell still being edited in the rate table is stopped before the table is
            // refilled.
            if (invalidFloatEditor != null) {
                invalidFloatEditor.stopCellEditing();
            }

            final TimelinePeriod mPeriod = kalkulatorAnb20.getPeriod();
            // The rates come from the timeline attribute, so the periods of one timeline share a
            // single NachReglement table.
            Object nv = mPeriod.getTimeline().getAttribute("anb-invalidNachReglementBeitragssaetze");
            fillInvalidTableModelNachReglement(nv);

            // Beitrag Berufliche Vorsorge
            if (!kalkulatorAnb20.isRentnerPeriod()) {
                // The BV wage is refreshed first. The table rate is then set and the amount
                // recomputed with both current values.
                updateInvalidMassgebenderBvLohn();
                getHanbInvalidBv().setValue(getInvalidNachReglementBvPercent());
                updateInvalidBVBetr();
            }
            // Risikoprämie
            if (!kalkulatorAnb20.isRentnerPeriod()) {
                updateInvalidMassgebenderRisikopraemieLohn();
            }
            showHideInvalidBeruflicheVorsorge(!kalkulatorAnb20.isRentnerPeriod());
            getHanbInvalidMassgebenderLohnBv().setEditable(true);
            getHanbInvalidMassgebenderLohnBv().setBackground(Color.WHITE);
            getHanbInvalidBv().setEditable(true);
            getHanbInvalidBv().setBackground(Color.WHITE);
            // pack resizes the owner's window for the rows that have just become visible.
            kalkulatorAnb20.pack();
        }
    }

    /**
     * Locks the maximum insured income when the unlimited box is ticked and visible, or when
     * NachBvg is selected. A ticked box empties the field. Otherwise NachBvg shows the reduced
     * data row maximum, and NachReglement shows the remembered user value, or the reduced maximum
     * when there is none.
     */
    private void doInvalidUnlimitedCheckBoxAction() {
        final AnbDataRow anbDataRow = kalkulatorAnb20.getAnbDataRow();
        boolean grey = (invalidUnlimitedCheckBox.isVisible() && invalidUnlimitedCheckBox.isSelected())
                || isInvalidReadOnly();
        getHanbInvalidMaxVersichertesEinkommen().setEditable(!grey);
        getHanbInvalidMaxVersichertesEinkommen().setBackground(grey ? LeoColors.RESULTFIELD_COLOR : Color.WHITE);

        // Emptying the text leaves the maximum null, so calculateInvalidBvLohn does not cap the
        // insured wage.
        if (invalidUnlimitedCheckBox.isVisible() && invalidUnlimitedCheckBox.isSelected()) {
            getHanbInvalidMaxVersichertesEinkommen().setText("");
        } else {
            final Number invalidityGrad = (Number) ((RentenschadenPeriod) kalkulatorAnb20.getPeriod()).getInvalidInProzent();
            Number val = kalkulatorAnb20.reduceByInvalidity(invalidityGrad, Long.valueOf(anbDataRow.getMaximalKoordinierterLohn()), stufenlos);
            if (isInvalidReadOnly()) {
                getHanbInvalidMaxVersichertesEinkommen().setValue(val);
            } else {
                getHanbInvalidMaxVersichertesEinkommen().setValue(
                        invalidMaxKoordinierterLohnNachReglementValue == null ? val : invalidMaxKoordinierterLohnNachReglementValue);
            }
        }

        // The box ends enabled in every case.
        invalidUnlimitedCheckBox.setEnabled(true);
    }

    private JRadioButton getInvalidKeineRadioButton() {
        if (invalidKeineRadioButton == null) {
            invalidKeineRadioButton = new JRadioButton(DialogMessages.getString("internalerror.message.none"));
            // Keine only hides the pension block. The BV and risk values stay in their fields but
            // leave the totals, because updateInvalidTotal counts them only while they are
            // visible.
            invalidKeineRadioButton.addItemListener(e -> {
                if (invalidKeineRadioButton.isSelected() && !loading) {
                    showHideInvalidBeruflicheVorsorge(false);
                }
            });
        }
        return invalidKeineRadioButton;
    }

    /**
     * Shows or hides the whole pension block, never showing it in the pensioner period, and then
     * recomputes the totals.
     */
    private void showHideInvalidBeruflicheVorsorge(boolean show) {
        final boolean rentnerPeriod = kalkulatorAnb20.isRentnerPeriod();
        boolean doShow = show && !rentnerPeriod;
        getInvalidAltersgutschriftenLabel().setVisible(doShow);
        getInvalidEintrittsschwelleLabel().setVisible(doShow);
        getHanbInvalidEintrittsschwelle().setVisible(doShow);
        getInvalidKoordinationsabzugLabel().setVisible(doShow);
        getHanbInvalidKoordinationsabzug().setVisible(doShow);
        getInvalidMaxVersichertesEinkommenLabel().setVisible(doShow);
        getHanbInvalidMaxVersichertesEinkommen().setVisible(doShow);
        getInvalidMinVersichertesEinkommenLabel().setVisible(doShow);
        getHanbInvalidMinVersichertesEinkommen().setVisible(doShow);
        getInvalidBeitragssaetzeLabel().setVisible(doShow);
        getInvalidTableButton().setVisible(doShow);
        getInvalidDetailsButton().setVisible(doShow);
        // The placeholders take the place of the buttons whenever the buttons are hidden.
        getDummyInvalidTableButton().setVisible(!getInvalidTableButton().isVisible());
        getDummyInvalidDetailsButton().setVisible(!getInvalidDetailsButton().isVisible());
        getHanbInvalidBv().setVisible(doShow);
        getInvalidBvPercentLabel().setVisible(doShow);
        getHanbInvalidBvbetr().setVisible(doShow);
        getHanbInvalidMassgebenderLohnBv().setVisible(doShow);
        getInvalidRisikopraemieLabel().setVisible(doShow);
        getHanbInvalidRisikopraemie().setVisible(doShow);
        getHanbInvalidMassgebenderLohnRisikopraemie().setVisible(doShow);
        getHanbInvalidRisikopraemieBetr().setVisible(doShow);
        getInvalidRisikopraemiePercentLabel().setVisible(doShow);
        // The unlimited box also needs NachReglement to be selected.
        getInvalidUnlimitedCheckBox().setVisible(show && getInvalidNachReglementRadioButton().isSelected() && !rentnerPeriod);
        updateTotals();
    }

    private JLabel getInvalidAltersgutschriftenLabel() {
        if (invalidAltersGutschriftenLabel == null) {
            invalidAltersGutschriftenLabel = new JLabel();
            invalidAltersGutschriftenLabel.setName("invalidAltersgutschriftenLabel");
            invalidAltersGutschriftenLabel
                    .setText(InputMessages.getString("rentenschaden.exakt.hilfe.bv.beitrag.ind.zinsgutschr2"));
        }
        return invalidAltersGutschriftenLabel;
    }

    private JLabel getInvalidEintrittsschwelleLabel() {
        if (invalidEintrittsschwelleLabel == null) {
            invalidEintrittsschwelleLabel = new JLabel();
            invalidEintrittsschwelleLabel.setName("invalidEintrittsschwelleLabel");
            invalidEintrittsschwelleLabel.setText(LeonardoMessages.getString("kalkulator.anb20.eintrittsschwelle"));
        }
        return invalidEintrittsschwelleLabel;
    }

    private IFLine getInvalidLine2() {
        if (invalidLine2 == null) {
            invalidLine2 = new IFLine();
            invalidLine2.setName("invalidLine2");
        }
        return invalidLine2;
    }

    private JLabel getInvalidKoordinationsabzugLabel() {
        if (invalidKoordinationsabzugLabel == null) {
            invalidKoordinationsabzugLabel = new JLabel();
            invalidKoordinationsabzugLabel.setName("invalidKoordinationsabzugLabel");
            invalidKoordinationsabzugLabel
                    .setText(InputMessages.getString("AltersgutschriftenDialog.koordinationsabzug"));
        }
        return invalidKoordinationsabzugLabel;
    }

    private JLabel getInvalidMaxVersichertesEinkommenLabel() {
        if (invalidMaxVersichertesEinkommenLabel == null) {
            invalidMaxVersichertesEinkommenLabel = new JLabel();
            invalidMaxVersichertesEinkommenLabel.setName("invalidMinVersichertesEinkommenLabel");
            invalidMaxVersichertesEinkommenLabel
                    .setText(InputMessages.getString("AltersgutschriftenDialog.maxVersichertesEinkommen"));
        }
        return invalidMaxVersichertesEinkommenLabel;
    }

    private JLabel getInvalidMinVersichertesEinkommenLabel() {
        if (invalidMinVersichertesEinkommenLabel == null) {
            invalidMinVersichertesEinkommenLabel = new JLabel();
            invalidMinVersichertesEinkommenLabel.setName("invalidMinVersichertesEinkommenLabel");
            invalidMinVersichertesEinkommenLabel
                    .setText(InputMessages.getString("AltersgutschriftenDialog.minVersichertesEinkommen"));
        }
        return invalidMinVersichertesEinkommenLabel;
    }

    /**
     * Resets the shared table to four fixed read-only rows. getInvalidNachReglementBvPercent reads
     * column 2 of rows 0 to 3 of whatever rows the table holds.
     */
    private void fillInvalidTableModelNachBvg() {
        if (invalidBeitragssaetzeTableModel == null) {
            invalidBeitragssaetzeTableModel = new AnbBeitragssaetzeTableModel(true);
        }
        invalidBeitragssaetzeTableModel.clear();
        invalidBeitragssaetzeTableModel.setReadOnly(true);
        invalidBeitragssaetzeTableModel.addRow("25", "34", 3.5f, 3.5f);
        invalidBeitragssaetzeTableModel.addRow("35", "44", 5f, 5f);
        invalidBeitragssaetzeTableModel.addRow("45", "54", 7.5f, 7.5f);
        invalidBeitragssaetzeTableModel.addRow("55", "64/65", 9f, 9f);
    }

    private JLabel getInvalidBeitragssaetzeLabel() {
        if (invalidBeitragssaetzeLabel == null) {
            invalidBeitragssaetzeLabel = new JLabel();
            invalidBeitragssaetzeLabel.setName("invalidMinVersichertesEinkommenLabel");
            invalidBeitragssaetzeLabel.setText(InputMessages.getString("AltersgutschriftenDialog.beitragssaetze"));
        }
        return invalidBeitragssaetzeLabel;
    }

    private JLabel getDummyInvalidTableButton() {
        if (dummyInvalidTableButton == null) {
            // Same preferred size as the real button, so the grid column keeps its width.
            dummyInvalidTableButton = new JLabel(" ") {
                @Override
                public Dimension getPreferredSize() {
                    return getInvalidTableButton().getPreferredSize();
                }
            };
        }
        return dummyInvalidTableButton;
    }

    private JLabel getDummyInvalidDetailsButton() {
        if (dummyInvalidDetailsButton == null) {
            dummyInvalidDetailsButton = new JLabel(" ") {
                @Override
                public Dimension getPreferredSize() {
                    return getInvalidDetailsButton().getPreferredSize();
                }
            };
        }
        return dummyInvalidDetailsButton;
    }

    /**
     * Sized like the restore button.
     */
    private JButton getInvalidTableButton() {
        if (invalidTableButton == null) {
            invalidTableButton = new JButton(InputMessages.getString("AltersgutschriftenDialog.beitragssaetze")) {
                @Override
                public Dimension getPreferredSize() {
                    return getRestoreInvalidDefaultsButton().getPreferredSize();
                }
            };
            // Opens the rate table dialog on the shared model. After setVisible returns, a visible
            // BV rate is reset to the table rate or the default rate, replacing a typed rate.
            invalidTableButton.addActionListener(e -> {
                AnbBeitragssaetzeDialog dialog = new AnbBeitragssaetzeDialog(kalkulatorAnb20.getOwnerFrame(),
                        invalidBeitragssaetzeTableModel);
                dialog.setVisible(true);

                if (getHanbInvalidBv().isVisible()) {
                    // Beitrag Berufliche Vorsorge: reset value to default
                    getHanbInvalidBv().setValue(
                            getInvalidNachReglementRadioButton().isSelected() ? getInvalidNachReglementBvPercent()
                                    : kalkulatorAnb20.getDefaultBVPercent());
                    updateInvalidBVBetr();
                    updateTotals();
                }
            });
        }
        return invalidTableButton;
    }

    /** Gets/creates/configures the BV Beitrag Satz (personal) */
    private IFFloatField getHanbInvalidBv() {
        // Locked until NachReglement. An empty field on an action event gets the owner's default
        // BV percent and is recomputed through inputValueChanged.
        if (hanbInvalidBv == null) {
            hanbInvalidBv = getInvalidBvIFFloatField();
            hanbInvalidBv.setName("hanb_invalidBv");
            hanbInvalidBv.setMaximumValue(100.0);
            hanbInvalidBv.setMinimumValue(0.0);
            hanbInvalidBv.setHorizontalAlignment(SwingConstants.RIGHT);
            hanbInvalidBv.setMinimumFractionDigits(3);
            hanbInvalidBv.setMaximumFractionDigits(3);
            hanbInvalidBv.setColumns(8);
            hanbInvalidBv.setEditable(false);
            hanbInvalidBv.setBackground(LeoColors.RESULTFIELD_COLOR);
            /*
             * By pressing return with an empty field the default percentage value is restored.
             */
            hanbInvalidBv.addActionListener(e -> {
                if (hanbInvalidBv.getText().trim().isEmpty()) {
                    // recalculate wird danach durch inputValueChanged ausgeloest.
                    final Float bvDefaultValue = kalkulatorAnb20.getDefaultBVPercent();
                    hanbInvalidBv.setValue(bvDefaultValue);
                    // Mit inputValueChanged rechnen lassen.
                    inputValueChanged(new InputValueEvent(hanbInvalidBv));
                }
            });

        }
        return hanbInvalidBv;
    }

    private IFFloatField getInvalidBvIFFloatField() {
        return new IFFloatField() {
            @Override
            public void paint(Graphics g) {
                // The expected rate follows the pension choice: the owner's default under NachBvg,
                // otherwise the table rate. The table rate is also used under Keine.
                final Float bvDefaultValue = getInvalidNachBvgRadioButton().isSelected()
                        ? kalkulatorAnb20.getDefaultBVPercent()
                        : getInvalidNachReglementBvPercent();
                Float value = null;
                try {
                    value = Float.valueOf(getText());
                } catch (Exception e) {
                }
                if (bvDefaultValue != null && bvDefaultValue.equals(value)) {
                    if (!getForeground().equals(Color.BLACK))
                        setForeground(Color.black);
                } else {
                    if (!getForeground().equals(KalkulatorANB20.NON_DEFAULT_VALUE_COLOR))
                        setForeground(KalkulatorANB20.NON_DEFAULT_VALUE_COLOR);
                }
                super.paint(g);
            }
        };
    }

    /**
     * Recomputes the BV wage from the income, then the BV amount and the totals.
     */
    private void updateInvalidMassgebenderBvLohn() {
        Number val = getHanbInvalidBrutto().getValue();
        val = calculateInvalidBvLohn(val);
        getHanbInvalidMassgebenderLohnBv().setValue(val);
        updateInvalidBVBetr();
    }

    /**
     * Computes the insured pension wage. It is 0 when the income, the entry threshold or the
     * minimum is missing, or when the income is below the threshold. It is the minimum when the
     * income is below the deduction plus the minimum. Otherwise it is the income minus the
     * deduction, capped at a non-empty maximum. Example with threshold 20000, deduction 25000,
     * minimum 3500 and maximum 60000: 15000 gives 0, 27000 gives 3500, 60000 gives 35000, and
     * 100000 gives 60000.
     */
    private Number calculateInvalidBvLohn(Number invalidEinkommen) {
        Number invalidEintrittsschwelle = getHanbInvalidEintrittsschwelle().getValue();
        // At a grade of 70 percent or more the minimum is null, so every income gives 0 here.
        if (invalidEinkommen == null || invalidEintrittsschwelle == null
                || getHanbInvalidMinVersichertesEinkommen().getValue() == null) {
            return 0;
        }
        if (invalidEinkommen.longValue() < invalidEintrittsschwelle.longValue()) {
            return 0;
        }
        Number invalidKoordinationsabzug = getHanbInvalidKoordinationsabzug().getValue();
        if (invalidKoordinationsabzug == null) {
            return 0;
        }
        // Example: 27000 is below 25000 + 3500 = 28500, so the minimum of 3500 is returned.
        if (invalidEinkommen.longValue() < invalidKoordinationsabzug.longValue()
                + getHanbInvalidMinVersichertesEinkommen().getValue().longValue()) {
            return getHanbInvalidMinVersichertesEinkommen().getValue();
        }

        Number val = invalidEinkommen.longValue() - invalidKoordinationsabzug.longValue();
        Number invalidMaxVersichertesEinkommen = getHanbInvalidMaxVersichertesEinkommen().getValue();
        // An empty maximum, as when the unlimited box is ticked, leaves the wage uncapped.
        if (invalidMaxVersichertesEinkommen != null && val.longValue() > invalidMaxVersichertesEinkommen.longValue()) {
            val = invalidMaxVersichertesEinkommen;
        }
        return val;
    }

    /**
     * Locked in the result colour except under NachReglement, where load and the radio handler
     * make it editable.
     */
    private IFIntegerField getHanbInvalidMassgebenderLohnBv() {
        if (hanbInvalidMassgebenderLohnBv == null) {
            hanbInvalidMassgebenderLohnBv = getInvalidMassgebenderLohnBvIFIntegerField();
            hanbInvalidMassgebenderLohnBv.setName("hanb_invalidMassgebenderLohnBv");
            hanbInvalidMassgebenderLohnBv.setHorizontalAlignment(SwingConstants.RIGHT);
            hanbInvalidMassgebenderLohnBv.setColumns(8);
            hanbInvalidMassgebenderLohnBv.setEditable(false);
            hanbInvalidMassgebenderLohnBv.setBackground(LeoColors.RESULTFIELD_COLOR);
        }
        return hanbInvalidMassgebenderLohnBv;
    }

	/**
	 * Creates the field for the relevant BV wage. Its text is painted red as
	 * soon as the value differs from the wage calculated from the gross income
	 * (or from 0 in a pensioner period).
	 */
	private IFIntegerField getInvalidMassgebenderLohnBvIFIntegerField() {
		return new IFIntegerField() {

			public void paint(Graphics g) {
				Number val = null;
				try {
					val = Integer.valueOf(KalkulatorANB20.extractDigits(getHanbInvalidBrutto().getText()));
					val = calculateInvalidBvLohn(val);
				} catch (Exception e) {
				}
				Number lohnValue = null;
				try {
					lohnValue = Integer.valueOf(KalkulatorANB20.extractDigits(this.getText()));
				} catch (Exception e) {

				}

				// calculateInvalidBvLohn reads the current limits on every paint, so changing a
				// limit recolours the wage without a new value being set.
				if (kalkulatorAnb20.isRentnerPeriod()) {
					val = 0;
				}

				if (lohnValue != null && val != null
						&& lohnValue.longValue() == val.longValue()) {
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
	 * Amount = wage * rate / 100. A null wage or rate throws the NullPointerException caught here,
	 * which leaves a null amount. Example: 35000 at 7.5 gives 2625.
	 */
	private void updateInvalidBVBetr() {
		try {
			Number lohn = this.getHanbInvalidMassgebenderLohnBv().getValue();
			Number lBV = this.getHanbInvalidBv().getValue();
			this.getHanbInvalidBvbetr().setValue(lohn.floatValue() * lBV.floatValue() / 100.0F);
		} catch (NullPointerException npe) {
			this.getHanbInvalidBvbetr().setValue(null);
		}
		updateTotals();
	}

	private IFIntegerField getHanbInvalidBvbetr() {
		if (hanbInvalidBvbetr == null) {
			hanbInvalidBvbetr = new IFIntegerField() {
				public void setValue(Object value) {
					realInvalidBvBetr = (Number) value;
					super.setValue(value);
				}
			};
			hanbInvalidBvbetr.setName("hanb_invalidBvbetr");
			hanbInvalidBvbetr.setHorizontalAlignment(SwingConstants.RIGHT);
			hanbInvalidBvbetr.setColumns(8);
			hanbInvalidBvbetr.setEditable(false);
			hanbInvalidBvbetr.setBackground(LeoColors.RESULTFIELD_COLOR);
		}
		return hanbInvalidBvbetr;
	}

	/**
	 * Skipped while the owner has no frame. The unconditional version runs the same three steps
	 * without that check.
	 */
	public void updateTotals() {
		if (kalkulatorAnb20.getOwnerFrame() == null)
			return;
		// The order matters: the total feeds the total deductions, and the deductions feed the
		// percentage.
		updateInvalidTotal();
		updateInvalidTotalAbzuege();
		updateInvalidTotalPerc();
		kalkulatorAnb20.updateErgebnis();
	}

	/**
	 * The same steps without the frame check, ending in the owner's unconditional result update.
	 * updateBetraege uses it.
	 */
	public void updateTotalsUnconditionally() {
		updateInvalidTotal();
		updateInvalidTotalAbzuege();
		updateInvalidTotalPerc();
		kalkulatorAnb20.updateErgebnisUnconditionally();
	}

	/**
	 * Adds up the intValue of each included amount. ALV counts only for an employee outside the
	 * pensioner period, NBU only for an employee, and UVGF only for an independent person. BV and
	 * risk count only outside the pensioner period and while visible. Example: AHV 4240, ALV 880,
	 * KTG 300 and no others give 5420.
	 */
	private void updateInvalidTotal() {
		boolean isAllesNull = true;
		Number lAhvIvEoBetr = this.getHanbInvalidAhvIvEoBetr().getValue();
		Number lALVBetr = this.getHanbInvalidAlvBetr().getValue();
		Number lBVBetr = this.getHanbInvalidBvbetr().isVisible() ? this.getHanbInvalidBvbetr().getValue() : null;
		Number lRisikopraemieBetr = this.getHanbInvalidRisikopraemieBetr().isVisible() ? this.getHanbInvalidRisikopraemieBetr().getValue() : null;
		Number lNBUBetr = this.getHanbInvalidNbuBetr().getValue();
		Number lUvgfBetr = this.getHanbInvalidUvgfBetr().getValue();
		Number lKtgBetr = this.getHanbInvalidKtgBetr().getValue();
		Number andereBetr = this.getHanbInvalidAndereBetr().getValue();
		// intValue truncates any fraction of an amount before it is added.
		Number lTotal = 0;
		if (lAhvIvEoBetr != null) {
			lTotal = lTotal.intValue() + lAhvIvEoBetr.intValue();
			isAllesNull = false;
		}
		boolean rentnerPeriod = kalkulatorAnb20.isRentnerPeriod();
		// The ALV amount keeps its value after a switch to independent, so this check, not the
		// field state, excludes it.
		if (!this.getInvalidIndependentRadioButton().isSelected() && !rentnerPeriod && lALVBetr != null) {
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
		if (lKtgBetr != null) {
			lTotal = lTotal.intValue() + lKtgBetr.intValue();
			isAllesNull = false;
		}
		// Only one of NBU and UVGF is counted, chosen by the employee or independent choice.
		if (!this.getInvalidIndependentRadioButton().isSelected() && lNBUBetr != null) {
			lTotal = lTotal.intValue() + lNBUBetr.intValue();
			isAllesNull = false;
		}
		if (this.getInvalidIndependentRadioButton().isSelected() && lUvgfBetr != null) {
			lTotal = lTotal.intValue() + lUvgfBetr.intValue();
			isAllesNull = false;
		}
		if (andereBetr != null) {
			lTotal = lTotal.intValue() + andereBetr.intValue();
			isAllesNull = false;
		}
		// isAllesNull keeps the total empty rather than 0 when no included amount has a value.
		setValueInHanbInvalidTotalbetr(isAllesNull, lTotal);
	}

	private void setValueInHanbInvalidTotalbetr(boolean isAllesNull, Number lTotal) {
		this.getHanbInvalidTotalbetr().setValue(isAllesNull ? null : lTotal);
	}

	private IFFloatField getHanbInvalidRisikopraemie() {
		if (hanbInvalidRisikopraemie == null) {
			hanbInvalidRisikopraemie = new IFFloatField();
			hanbInvalidRisikopraemie.setName("hanb_invalidRisikopraemie");
			hanbInvalidRisikopraemie.setMaximumValue(100.0);
			hanbInvalidRisikopraemie.setMinimumValue(0.0);
			hanbInvalidRisikopraemie.setHorizontalAlignment(SwingConstants.RIGHT);
			hanbInvalidRisikopraemie.setMinimumFractionDigits(3);
			hanbInvalidRisikopraemie.setMaximumFractionDigits(3);
			hanbInvalidRisikopraemie.setColumns(8);
		}
		return hanbInvalidRisikopraemie;
	}

	private IFIntegerField getHanbInvalidRisikopraemieBetr() {
		if (hanbInvalidRisikopraemieBetr == null) {
			hanbInvalidRisikopraemieBetr = new IFIntegerField() {
				public void setValue(Object value) {
					realInvalidRisikopraemieBetr = (Number) value;
					super.setValue(value);
				}
			};
			hanbInvalidRisikopraemieBetr.setName("hanb_invalidRisikopraemieBetrr");
			hanbInvalidRisikopraemieBetr.setHorizontalAlignment(SwingConstants.RIGHT);
			hanbInvalidRisikopraemieBetr.setColumns(8);
		}
		return hanbInvalidRisikopraemieBetr;
	}

	private IFIntegerField getHanbInvalidTotalbetr() {
		if (hanbInvalidTotalbetr == null) {
			hanbInvalidTotalbetr = new IFIntegerField();
			hanbInvalidTotalbetr.setName("hanb_invalidTotalbetr");
			hanbInvalidTotalbetr.setBackground(LeoColors.RESULTFIELD_COLOR);
			hanbInvalidTotalbetr.setEditable(false);
			hanbInvalidTotalbetr.setHorizontalAlignment(SwingConstants.RIGHT);
			hanbInvalidTotalbetr.setColumns(8);
		}
		return hanbInvalidTotalbetr;
	}

	/**
	 * Adds professional expenses to the total. When one part is null the other is used alone, and
	 * when both are null the result is null. Example: 5420 and 2000 give 7420.
	 */
	private void updateInvalidTotalAbzuege() {
		Number total = getHanbInvalidTotalbetr().getValue();
		Number berufsauslagen = getHanbInvalidBerufsauslagen().getValue();

		if (berufsauslagen == null)
			getHanbInvalidTotalAbzuege().setValue(total);
		else {
			if (total == null)
				getHanbInvalidTotalAbzuege().setValue(berufsauslagen);
			else {
				int totalAbzuege = total.intValue() + berufsauslagen.intValue();
				getHanbInvalidTotalAbzuege().setValue(totalAbzuege);
			}
		}
	}

	private IFIntegerField getHanbInvalidBerufsauslagen() {
		if (hanbInvalidBerufsauslagen == null) {
			hanbInvalidBerufsauslagen = getInvalidBerufslagenIFIntegerField();
			hanbInvalidBerufsauslagen.setHorizontalAlignment(SwingConstants.RIGHT);
			hanbInvalidBerufsauslagen.setColumns(8);
		}
		return hanbInvalidBerufsauslagen;
	}

	/**
	 * Paints black when the amount equals the income times the percentage, rounded. A null
	 * percentage, as after a typed amount, paints red.
	 */
	private IFIntegerField getInvalidBerufslagenIFIntegerField() {
		return new IFIntegerField() {

			public void paint(Graphics g) {
				Long defaultValue = getInvalidCalculatedBerufsauslagenBetrag();

				Long value = null;
				try {
					value = Long.valueOf(KalkulatorANB20.extractDigits(this.getText()));
				} catch (Exception e) {

				}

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

			// realInvalidBerufsauslagenBetr follows every setValue, so a typed or computed amount
			// is what save stores.
			public void setValue(Object value) {
				realInvalidBerufsauslagenBetr = (Number) value;
				super.setValue(value);
			}

		};
	}

	/**
	 * Math.round of income * percentage / 100. Example: 80000 at 2.5 gives 2000. A null input
	 * returns null through the caught exception.
	 */
	private Long getInvalidCalculatedBerufsauslagenBetrag() {
		try {
			Number lBrutto = this.getHanbInvalidBrutto().getValue();
			Number lPercent = this.getHanbInvalidBerufsauslagenGrad().getValue();
			return Math.round(lBrutto.floatValue() * lPercent.floatValue() / 100.0);
		} catch (NullPointerException e) {
			return null;
		}
	}

	private IFFloatField getHanbInvalidBerufsauslagenGrad() {
		if (hanbInvalidBerufsauslagenGrad == null) {
			hanbInvalidBerufsauslagenGrad = new IFFloatField();
			hanbInvalidBerufsauslagenGrad.setHorizontalAlignment(SwingConstants.RIGHT);
			hanbInvalidBerufsauslagenGrad.setColumns(8);
			hanbInvalidBerufsauslagenGrad.setMaximumValue(100.0);
			hanbInvalidBerufsauslagenGrad.setMinimumValue(0.0);
			hanbInvalidBerufsauslagenGrad.setMinimumFractionDigits(3);
			hanbInvalidBerufsauslagenGrad.setMaximumFractionDigits(3);
		}
		return hanbInvalidBerufsauslagenGrad;
	}

	private IFIntegerField getHanbInvalidTotalAbzuege() {
		if (hanbInvalidTotalAbzuege == null) {
			hanbInvalidTotalAbzuege = new IFIntegerField();
			hanbInvalidTotalAbzuege.setName("hanb_invalidTotalproz");
			hanbInvalidTotalAbzuege.setBackground(LeoColors.RESULTFIELD_COLOR);
			hanbInvalidTotalAbzuege.setEditable(false);
			hanbInvalidTotalAbzuege.setHorizontalAlignment(SwingConstants.RIGHT);
			hanbInvalidTotalAbzuege.setColumns(8);
		}
		return hanbInvalidTotalAbzuege;
	}

	/**
	 * Expresses the deductions as a share of the income. It is 0 when the income is zero or
	 * negative, and is otherwise clamped to 0..100. Example: 7420 of 80000 gives 9.275. A null
	 * income or total gives null.
	 */
	private void updateInvalidTotalPerc() {
		try {
			double brutto = getHanbInvalidBrutto().getValue().doubleValue();
			double totalAbzuege = getHanbInvalidTotalAbzuege().getValue().doubleValue();
			Number invalidRealProz = null;
			if (brutto <= 0) {
				invalidRealProz = 0.0F;
				this.getHanbInvalidTotalproz().setValue(invalidRealProz);
			}
			else {
				// min and max keep the value within 0..100 even for negative or oversized
				// deductions.
				invalidRealProz = (float) Math.min(100.0, (totalAbzuege * 100.0 / brutto));
				invalidRealProz = Math.max(0.0F, invalidRealProz.floatValue());
				this.getHanbInvalidTotalproz().setValue(invalidRealProz);
			}
		} catch (NullPointerException npe) {
			this.getHanbInvalidTotalproz().setValue(null);
		}
	}

	private IFFloatField getHanbInvalidTotalproz() {
		if (hanbInvalidTotalproz == null) {
			hanbInvalidTotalproz = new IFFloatField() {
				public void setValue(Object value) {
					// Clamps any numeric value set here to 0..100, whoever sets it; a value that
					// is not a Number passes through unchanged.
					if (value instanceof Number) {
						double val = ((Number) value).doubleValue();
						if (val < 0) {
							value = 0.0;
						}
						else {
							if (val > 100.0) {
								value = 100.0;
							}
						}
					}
					super.setValue(value);
				}
			};
			hanbInvalidTotalproz.setName("hanb_invalidTotalproz");
			hanbInvalidTotalproz.setBackground(LeoColors.RESULTFIELD_COLOR);
			hanbInvalidTotalproz.setEditable(false);
			hanbInvalidTotalproz.setHorizontalAlignment(SwingConstants.RIGHT);
			hanbInvalidTotalproz.setColumns(8);
		}
		return hanbInvalidTotalproz;
	}

	/**
	 * Looks up the BV percentage for the harmed person's age (and sex) at the
	 * start of the period in the contribution rates table.
	 */
	private Float getInvalidNachReglementBvPercent() {
		// The harmed person comes from the owner's model. Its sex field is read as an Integer, so
		// that field must be present.
		NamedPerson lPerson = (NamedPerson) kalkulatorAnb20.getModel().getValueContainer("harmed");
		int lSex = ((Integer) ((NamedInteger) lPerson.getField("sex")).getValue()).intValue();
		java.util.Calendar birthCal = lPerson.getBirthdate();

		java.util.Calendar lDate = kalkulatorAnb20.getPeriod().getFromDate();

		// Without a start date or a table there is no percentage, and the BV paint then treats
		// every value as non-default.
		if (lDate == null)
			return null;
		if (invalidBeitragssaetzeTableModel == null)
			return null;

		// A plain difference of calendar years that ignores month and day. Example: a period from
		// 2030 and a birth year of 1980 give 50 and row 2; a birth year of 2010 gives 20 and 0.0.
		int years = lDate.get(java.util.Calendar.YEAR) - birthCal.get(java.util.Calendar.YEAR);
		// The final row applies up to 65 when sex is 0 and up to 64 when sex is 1. Every other
		// case returns 0.0.
		if (years < 25)
			return 0.0F;
		else if (years < 35)
			return (Float) invalidBeitragssaetzeTableModel.getValueAt(0, 2);
		else if (years < 45)
			return (Float) invalidBeitragssaetzeTableModel.getValueAt(1, 2);
		else if (years < 55)
			return (Float) invalidBeitragssaetzeTableModel.getValueAt(2, 2);
		else if (lSex == 0 && years <= 65)
			return (Float) invalidBeitragssaetzeTableModel.getValueAt(3, 2);
		else if (lSex == 1 && years <= 64)
			return (Float) invalidBeitragssaetzeTableModel.getValueAt(3, 2);
		else
			return 0.0F;
	}

	private javax.swing.JLabel getInvalidBvPercentLabel() {
		if (invalidBvPercentLabel == null) {
			invalidBvPercentLabel = new javax.swing.JLabel("%");
		}
		return invalidBvPercentLabel;
	}

	private javax.swing.JLabel getInvalidRisikopraemieLabel() {
		if (invalidRisikopraemieLabel == null) {
			invalidRisikopraemieLabel = new javax.swing.JLabel();
			invalidRisikopraemieLabel.setName("invalidRisikoPraemieLabel");
			invalidRisikopraemieLabel.setText(LeonardoMessages.getString("kalkulator.anb20.risikopraemie"));
		}
		return invalidRisikopraemieLabel;
	}

	/**
	 * The risk premium wage follows the same rules as the BV wage, but the user may edit it.
	 */
	private IFIntegerField getHanbInvalidMassgebenderLohnRisikopraemie() {
		if (hanbInvalidMassgebenderLohnRisikopraemie == null) {
			hanbInvalidMassgebenderLohnRisikopraemie = getInvalidMassgebenderLohnRisikopraemieIFIntegerField();
			hanbInvalidMassgebenderLohnRisikopraemie.setName("hanb_invalidMassgebenderLohnRisikopraemie");
			hanbInvalidMassgebenderLohnRisikopraemie.setHorizontalAlignment(SwingConstants.RIGHT);
			hanbInvalidMassgebenderLohnRisikopraemie.setColumns(8);

			// An emptied field falls back to the wage calculated from the valid income
			hanbInvalidMassgebenderLohnRisikopraemie.addActionListener(e -> {
				// An empty field on an action event or focus loss is refilled from the details
				// income, not from the invalid income. Any exception leaves it null.
				if (hanbInvalidMassgebenderLohnRisikopraemie.getText().trim().isEmpty()) {
					Number val = null;
					try {
						val = getHanbInvalidDetailsEinkommen().getValue();
						val = calculateInvalidBvLohn(val);
					} catch (Exception e1) {
					}
					hanbInvalidMassgebenderLohnRisikopraemie.setValue(val);
					inputValueChanged(new InputValueEvent(hanbInvalidMassgebenderLohnRisikopraemie));
				}
			});

			hanbInvalidMassgebenderLohnRisikopraemie.addFocusListener(new FocusListener() {

				@Override
				public void focusLost(FocusEvent e) {
					if (hanbInvalidMassgebenderLohnRisikopraemie.getText().trim().isEmpty()) {
						Number val = null;
						try {
							val = getHanbInvalidDetailsEinkommen().getValue();
							val = calculateInvalidBvLohn(val);
						} catch (Exception e1) {
						}
						hanbInvalidMassgebenderLohnRisikopraemie.setValue(val);
						inputValueChanged(new InputValueEvent(hanbInvalidMassgebenderLohnRisikopraemie));
					}
				}
				
				@Override
				public void focusGained(FocusEvent e) {
				}
			});
		}
		return hanbInvalidMassgebenderLohnRisikopraemie;
	}

	private IFIntegerField getInvalidMassgebenderLohnRisikopraemieIFIntegerField() {
		return new IFIntegerField() {

			// Expects calculateInvalidBvLohn of the invalid income, or 0 in the pensioner period.
			public void paint(Graphics g) {
				Number val = null;
				try {
					val = Integer.valueOf(KalkulatorANB20.extractDigits(getHanbInvalidBrutto().getText()));
					val = calculateInvalidBvLohn(val);
				} catch (Exception e) {
				}
				Number lohnValue = null;
				try {
					lohnValue = Integer.valueOf(KalkulatorANB20.extractDigits(this.getText()));
				} catch (Exception e) {

				}

				if (kalkulatorAnb20.isRentnerPeriod()) {
					val = 0;
				}

				if (lohnValue != null && val != null
						&& lohnValue.longValue() == val.longValue()) {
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

	private JLabel getInvalidRisikopraemiePercentLabel() {
		if (invalidRisikopraemiePercentLabel == null) {
			invalidRisikopraemiePercentLabel = new JLabel("%");
		}
		return invalidRisikopraemiePercentLabel;
	}

	/**
	 * Read-only means NachBvg is selected. The field is read directly, so the button must already
	 * exist, which initialize guarantees.
	 */
	private boolean isInvalidReadOnly() {
		return invalidNachBvgRadioButton.isSelected();
	}

	/**
	 * The risk wage uses the same insured wage as BV, then recomputes the amount and the totals.
	 */
	private void updateInvalidMassgebenderRisikopraemieLohn() {
		Number val = getHanbInvalidBrutto().getValue();
		val = calculateInvalidBvLohn(val);
		getHanbInvalidMassgebenderLohnRisikopraemie().setValue(val);
		updateInvalidRisikopraemieBetr();
	}

    /**
     * Amount = wage * rate / 100, and a missing input gives a null amount. Example: 35000 at 0.8
     * gives 280.
     */
    private void updateInvalidRisikopraemieBetr() {
        try {
            Number lohn = getHanbInvalidMassgebenderLohnRisikopraemie().getValue();
            Number lRisikopraemie = getHanbInvalidRisikopraemie().getValue();

            getHanbInvalidRisikopraemieBetr().setValue(lohn.floatValue() * lRisikopraemie.floatValue() / 100f);
        } catch (NullPointerException npe) {
            getHanbInvalidRisikopraemieBetr().setValue(null);
        }
        updateTotals();
    }

    /**
     * Makes the table editable and, when a stored table exists, replaces its rows. The stored
     * value may be a NamedVector or a List of four-element rows (String, String, Float, Float);
     * any other type clears the table and adds nothing. A null value keeps the current rows, or
     * the NachBvg rows for a new table.
     */
    private void fillInvalidTableModelNachReglement(Object nv) {
        if (invalidBeitragssaetzeTableModel == null) {
            fillInvalidTableModelNachBvg();
            invalidBeitragssaetzeTableModel.setReadOnly(false);
        } else {
            invalidBeitragssaetzeTableModel.setReadOnly(false);
        }
        if (nv != null) {
            invalidBeitragssaetzeTableModel.clear();
            List<Object> vec = new ArrayList<>();
            if (nv instanceof NamedVector) {
                vec = (List<Object>) ((NamedVector) nv).getValue();
            } else if (nv instanceof List) {
                vec = (List<Object>) nv;
            }
            for (Object o : vec) {
                List<Object> row = (List<Object>) o;
                // Each row is cast element by element, so a stored row with other types throws
                // ClassCastException.
                invalidBeitragssaetzeTableModel.addRow((String) row.get(0), (String) row.get(1), (Float) row.get(2), (Float) row.get(3));
            }
        }
    }

    /**
     * The expense amount is computed from the income, because expenses have no separate wage
     * field.
     */
    private void updateInvalidBerufsauslagenBetr() {
        try {
            Number lBrutto = getHanbInvalidBrutto().getValue();
            Number lPercent = getHanbInvalidBerufsauslagenGrad().getValue();
            getHanbInvalidBerufsauslagen().setValue(lBrutto.floatValue() * lPercent.floatValue() / 100f);
        } catch (NullPointerException npe) {
            getHanbInvalidBerufsauslagen().setValue(null);
        }
    }

    /**
     * Inverse of updateInvalidBVBetr: rate = amount * 100 / wage. It is null when the wage is zero
     * or missing. Example: 2625 of 35000 gives 7.5.
     */
    private void updateInvalidBV() {
        try {
            Number lohn = getHanbInvalidMassgebenderLohnBv().getValue();
            Number lBVBetr = getHanbInvalidBvbetr().getValue();
            if (lohn != null && lohn.floatValue() != 0) {
                getHanbInvalidBv().setValue(lBVBetr.floatValue() * 100f / lohn.floatValue());
            } else {
                getHanbInvalidBv().setValue(null);
            }
        } catch (NullPointerException npe) {
            getHanbInvalidBv().setValue(null);
        }
    }

    /**
     * Inverse for the risk premium. Example: 280 of 35000 gives 0.8.
     */
    private void updateInvalidRisikopraemie() {
        try {
            Number lohn = getHanbInvalidMassgebenderLohnRisikopraemie().getValue();
            Number lRisikopraemieBetr = getHanbInvalidRisikopraemieBetr().getValue();
            if (lohn != null && lohn.floatValue() != 0) {
                getHanbInvalidRisikopraemie().setValue(lRisikopraemieBetr.floatValue() * 100f / lohn.floatValue());
            } else {
                getHanbInvalidRisikopraemie().setValue(null);
            }
        } catch (NullPointerException npe) {
            getHanbInvalidRisikopraemie().setValue(null);
        }
    }

    /**
     * Amount = wage * rate / 100 for other deductions. A missing input gives null.
     */
    private void updateInvalidAndereBetr() {
        try {
            Number lBrutto = getHanbInvalidMassgebenderLohnAndere().getValue();
            Number lAndere = getHanbInvalidAndere().getValue();
            getHanbInvalidAndereBetr().setValue(lBrutto.floatValue() * lAndere.floatValue() / 100f);
        } catch (NullPointerException npe) {
            getHanbInvalidAndereBetr().setValue(null);
        }
    }

    /**
     * Rate derived from the typed amount. A zero wage gives null rather than a division by zero.
     */
    private void updateInvalidAndere() {
        try {
            Number lBrutto = getHanbInvalidMassgebenderLohnAndere().getValue();
            Number lAndereBetr = getHanbInvalidAndereBetr().getValue();
            if (lBrutto != null && lBrutto.floatValue() != 0) {
                getHanbInvalidAndere().setValue(lAndereBetr.floatValue() * 100f / lBrutto.floatValue());
            } else {
                getHanbInvalidAndere().setValue(null);
            }
        } catch (NullPointerException npe) {
            getHanbInvalidAndere().setValue(null);
        }
    }

    /**
     * KTG amount from its wage and rate. Example: 80000 at 0.5 gives 400.
     */
    private void updateInvalidKtgBetr() {
        try {
            Number lBrutto = getHanbInvalidMassgebenderLohnKtg().getValue();
            Number lKtg = getHanbInvalidKtg().getValue();
            getHanbInvalidKtgBetr().setValue(lBrutto.floatValue() * lKtg.floatValue() / 100f);
        } catch (NullPointerException npe) {
            getHanbInvalidKtgBetr().setValue(null);
        }
    }

    /**
     * NBU amount from the capped wage and the rate. A null wage, as for an independent person,
     * gives null.
     */
    private void updateInvalidNbuBetr() {
        try {
            Number lBrutto = getHanbInvalidMassgebenderLohnNbu().getValue();
            Number lNBU = getHanbInvalidNbu().getValue();
            getHanbInvalidNbuBetr().setValue(lBrutto.floatValue() * lNBU.floatValue() / 100f);
        } catch (NullPointerException npe) {
            getHanbInvalidNbuBetr().setValue(null);
        }
    }

    /**
     * KTG rate derived from the typed amount and the wage.
     */
    private void updateInvalidKtg() {
        try {
            Number lBrutto = getHanbInvalidMassgebenderLohnKtg().getValue();
            Number lKtgBetr = getHanbInvalidKtgBetr().getValue();
            if (lBrutto != null && lBrutto.floatValue() != 0) {
                getHanbInvalidKtg().setValue(lKtgBetr.floatValue() * 100f / lBrutto.floatValue());
            } else {
                getHanbInvalidKtg().setValue(null);
            }
        } catch (NullPointerException npe) {
            getHanbInvalidKtg().setValue(null);
        }
    }

    /**
     * ALV amount from its wage and rate. Example: 80000 at 1.1 gives 880.
     */
    private void updateInvalidALVBetr() {
        try {
            Number lBrutto = getHanbInvalidMassgebenderLohnAlv().getValue();
            Number lALV = getHanbInvalidAlv().getValue();
            getHanbInvalidAlvBetr().setValue(lBrutto.floatValue() * lALV.floatValue() / 100f);
        } catch (NullPointerException npe) {
            getHanbInvalidAlvBetr().setValue(null);
        }
    }

    /**
     * NBU rate derived from the typed amount and the wage.
     */
    private void updateInvalidNbu() {
        try {
            Number lBrutto = getHanbInvalidMassgebenderLohnNbu().getValue();
            Number lNBUBetr = getHanbInvalidNbuBetr().getValue();
            if (lBrutto != null && lBrutto.floatValue() != 0) {
                getHanbInvalidNbu().setValue(lNBUBetr.floatValue() * 100f / lBrutto.floatValue());
            } else {
                getHanbInvalidNbu().setValue(null);
            }
        } catch (NullPointerException npe) {
            getHanbInvalidNbu().setValue(null);
        }
    }

    /**
     * AHV rate derived from the typed amount. ensureDefaultsOnIndependentAndNullAhvIvEo relies on
     * this to turn a fixed amount into a rate.
     */
    private void updateInvalidAhvIvEo() {
        try {
            Number lohn = getHanbInvalidMassgebenderLohnAhvIvEo().getValue();
            Number lAhvIvEoBetr = getHanbInvalidAhvIvEoBetr().getValue();
            if (lohn != null && lohn.floatValue() != 0) {
                getHanbInvalidAhvIvEo().setValue(lAhvIvEoBetr.floatValue() * 100f / lohn.floatValue());
            } else {
                getHanbInvalidAhvIvEo().setValue(null);
            }
        } catch (NullPointerException npe) {
            getHanbInvalidAhvIvEo().setValue(null);
        }
    }

    /**
     * ALV rate derived from the typed amount and the wage.
     */
    private void updateInvalidALV() {
        try {
            Number lBrutto = getHanbInvalidMassgebenderLohnAlv().getValue();
            Number lALVBetr = getHanbInvalidAlvBetr().getValue();
            if (lBrutto != null && lBrutto.floatValue() != 0) {
                getHanbInvalidAlv().setValue(lALVBetr.floatValue() * 100f / lBrutto.floatValue());
            } else {
                getHanbInvalidAlv().setValue(null);
            }
        } catch (NullPointerException npe) {
            getHanbInvalidAlv().setValue(null);
        }
    }

    private JLabel getInvalidTotalBetragLabel() {
        if (invalidTotalBetragLabel == null) {
            invalidTotalBetragLabel = new JLabel();
            invalidTotalBetragLabel.setName("invalidTotalBetragLabel");
            invalidTotalBetragLabel.setText(getInvalidIndependentRadioButton().isSelected() ? InputMessages.getString("kalkulator.anb.selbstaendig.total.betrag") : InputMessages.getString("kalkulator.anb20.total.betrag"));
            invalidTotalBetragLabel.setHorizontalAlignment(SwingConstants.RIGHT);
        }
        return invalidTotalBetragLabel;
    }

    private IFLine getInvalidJLine() {
        if (jInvalidLine == null) {
            jInvalidLine = new IFLine();
            jInvalidLine.setName("jInvalidLine");
        }
        return jInvalidLine;
    }

    /**
     * Fills the panel from the period's attributes while loading is set, so the pension radio
     * listeners stay inactive as their buttons are set. The order is: income, wages, pension
     * choice and limits, rates, amounts, row visibility, a NachBvg refresh, risk values and
     * totals. Null attributes leave null fields for ensureDefaults.
     */
    public void load() {
        loading = true;
        TimelinePeriod mPeriod = kalkulatorAnb20.getPeriod();

        // The period must be a RentenschadenPeriod. Its invalid income drives every default below.
        Float invalidBrutto = ((RentenschadenPeriod) mPeriod).getInvalidIncome();
        getHanbInvalidBrutto().setValue(invalidBrutto);
        if ((mPeriod.getFromDate()!=null) && (!mPeriod.getFromDate().before(cal2022)))
        {
            stufenlos = true;
            // A stored Boolean overrides the stepless default for periods starting on or after the
            // cut-off.
            Boolean stufenlosVal = (Boolean) mPeriod.getAttribute("anb-invalidStufenlos");
            if (stufenlosVal != null) stufenlos = stufenlosVal; 
        }
        // Wages are stored only when they differed from their defaults, so most come back null
        // here and are derived later.
        getHanbInvalidMassgebenderLohnAhvIvEo().setValue(mPeriod.getAttribute("anb-invalidMassgebenderLohnAhvIvEo"));
        getHanbInvalidMassgebenderLohnNbu().setValue(mPeriod.getAttribute("anb-invalidMassgebenderLohnNbu"));
        getHanbInvalidMassgebenderLohnUvgf().setValue(mPeriod.getAttribute("anb-invalidMassgebenderLohnUvgf"));
        getHanbInvalidMassgebenderLohnAlv().setValue(mPeriod.getAttribute("anb-invalidMassgebenderLohnAlv"));
        getHanbInvalidMassgebenderLohnKtg().setValue(mPeriod.getAttribute("anb-invalidMassgebenderLohnKtg"));
        getHanbInvalidMassgebenderLohnAndere().setValue(mPeriod.getAttribute("anb-invalidMassgebenderLohnAndere"));
        getHanbInvalidBv().setValue(mPeriod.getAttribute("anb-invalidBv"));
        Object invalidBvLohn = mPeriod.getAttribute("anb-invalidBvLohn");
        getHanbInvalidMassgebenderLohnBv().setValue(invalidBvLohn);
        getHanbInvalidBvbetr().setValue(mPeriod.getAttribute("anb-invalidBvBetr"));
        Integer invalidBvRadioButtonSelection = (Integer) mPeriod.getAttribute("anb-invalidBvRadioButtonSelection");
        Number invalidityGrad = (Number) ((RentenschadenPeriod) kalkulatorAnb20.getPeriod()).getInvalidInProzent();
        // NachBvg is chosen when it is stored, or when nothing is stored and the grade is below
        // 70. When nothing is stored and the grade is null or at least 70, the last branch selects
        // Keine.
        if ((invalidBvRadioButtonSelection==null && invalidityGrad!=null && invalidityGrad.floatValue()<70f) || KalkulatorANB20.NACH_BVG_SELECTION.equals(invalidBvRadioButtonSelection))
        {
            getInvalidNachBvgRadioButton().setSelected(true);
            getInvalidNachReglementRadioButton().setSelected(false);
            getInvalidKeineRadioButton().setSelected(false);
            // A fresh table model replaces any earlier one and then receives the fixed rows.
            invalidBeitragssaetzeTableModel = new AnbBeitragssaetzeTableModel(true);
            fillInvalidTableModelNachBvg();
            getHanbInvalidMassgebenderLohnBv().setEditable(false);
            getHanbInvalidMassgebenderLohnBv().setBackground(LeoColors.RESULTFIELD_COLOR);
            getHanbInvalidBv().setEditable(false);
            getHanbInvalidBv().setBackground(LeoColors.RESULTFIELD_COLOR);
        } else if (KalkulatorANB20.NACH_REGLEMENT_SELECTION.equals(invalidBvRadioButtonSelection)) {
            // NachReglement restores the stored limits, table and unlimited flag. The unlimited
            // attribute is unboxed, so this branch expects it to be present.
            getHanbInvalidDetailsEinkommen().setValue(mPeriod.getAttribute("anb-invalidDetailsEinkommen"));
            getHanbInvalidEintrittsschwelle().setValue(mPeriod.getAttribute("anb-invalidEintrittsschwelle"));
            getHanbInvalidKoordinationsabzug().setValue(mPeriod.getAttribute("anb-invalidKoordinationsabzug"));
            getHanbInvalidMaxVersichertesEinkommen().setValue(mPeriod.getAttribute("anb-invalidMaxVersichertesEinkommen"));
            getInvalidNachBvgRadioButton().setSelected(false);
            getInvalidNachReglementRadioButton().setSelected(true);
            getInvalidKeineRadioButton().setSelected(false);
            Object nv = mPeriod.getTimeline().getAttribute("anb-invalidNachReglementBeitragssaetze");
            fillInvalidTableModelNachReglement(nv);
            // The loaded maximum becomes the remembered NachReglement value before the unlimited
            // action may empty the field.
            invalidMaxKoordinierterLohnNachReglementValue = getHanbInvalidMaxVersichertesEinkommen().getValue();
            getHanbInvalidMinVersichertesEinkommen().setValue(mPeriod.getAttribute("anb-invalidMinVersichertesEinkommen"));
            getInvalidUnlimitedCheckBox().setVisible(true);
            getInvalidUnlimitedCheckBox().setSelected((Boolean) mPeriod.getAttribute("anb-invalidUnlimitedCheckBox"));
            // Applies the stored unlimited flag; a ticked box empties and locks the maximum.
            doInvalidUnlimitedCheckBoxAction();
            getHanbInvalidMassgebenderLohnBv().setEditable(true);
            getHanbInvalidMassgebenderLohnBv().setBackground(Color.WHITE);
            getHanbInvalidBv().setEditable(true);
            getHanbInvalidBv().setBackground(Color.WHITE);
        } else {
            getInvalidNachBvgRadioButton().setSelected(false);
            getInvalidNachReglementRadioButton().setSelected(false);
            getInvalidKeineRadioButton().setSelected(true);
        }

        // The rates are set before the amounts, and nothing here fires inputValueChanged, so
        // stored pairs stay as saved.
        getHanbInvalidAhvIvEo().setValue(mPeriod.getAttribute("anb-invalidAhviveo"));
        getHanbInvalidAlv().setValue(mPeriod.getAttribute("anb-invalidAlv"));
        getHanbInvalidNbu().setValue(mPeriod.getAttribute("anb-invalidNbu"));
        getHanbInvalidUvgf().setValue(mPeriod.getAttribute("anb-invalidUvgf"));
        getHanbInvalidKtg().setValue(mPeriod.getAttribute("anb-invalidKtg"));
        getHanbInvalidAndere().setValue(mPeriod.getAttribute("anb-invalidAndere"));

        // The amount fields' setValue overrides refresh the real amounts from the stored values.
        getHanbInvalidAhvIvEoBetr().setValue(mPeriod.getAttribute("anb-invalidAhviveoBetr"));
        getHanbInvalidAlvBetr().setValue(mPeriod.getAttribute("anb-invalidAlvBetr"));
        getHanbInvalidNbuBetr().setValue(mPeriod.getAttribute("anb-invalidNbuBetr"));
        getHanbInvalidUvgfBetr().setValue(mPeriod.getAttribute("anb-invalidUvgfBetr"));
        getHanbInvalidKtgBetr().setValue(mPeriod.getAttribute("anb-invalidKtgBetr"));
        getHanbInvalidAndereBetr().setValue(mPeriod.getAttribute("anb-invalidAndereBetr"));
        getHanbInvalidBerufsauslagenGrad().setValue(mPeriod.getAttribute("anb-invalidBerufsauslagenGrad"));
        getHanbInvalidBerufsauslagen().setValue(mPeriod.getAttribute("anb-invalidBerufsauslagen"));

        // Passes true for an employee, which shows the ALV and NBU rows.
        showHideInvalidIndependent(getInvalidEmployeeRadioButton().isSelected());

        // A NachBvg period always gets its limits, BV wage, BV rate and risk wage recomputed from
        // the current data row, which replaces the loaded BV values.
        if (getInvalidNachBvgRadioButton().isSelected()) {
            AnbDataRow anbDataRow = kalkulatorAnb20.getAnbDataRow();
            doNachBvgAction(anbDataRow);
        }
        // The risk values are loaded after the NachBvg refresh, so stored risk values replace the
        // ones it computed.
        getHanbInvalidRisikopraemie().setValue(mPeriod.getAttribute("anb-invalidRisikopraemie"));
        getHanbInvalidMassgebenderLohnRisikopraemie().setValue(mPeriod.getAttribute("anb-invalidRisikopraemieLohn"));
        getHanbInvalidRisikopraemieBetr().setValue(mPeriod.getAttribute("anb-invalidRisikopraemieBetr"));

        updateTotals();

        // Missing propagation flags default to true. When the next-periods box ends cleared, the
        // BV box is disabled and keeps its previous selection.
        Boolean anbInvalidPropagate = (Boolean) mPeriod.getAttribute("anb-invalidPropagate");
        if (anbInvalidPropagate == null) {
            anbInvalidPropagate = true;
        }
        Boolean bvInvalidPropagate = (Boolean) mPeriod.getAttribute("bv-invalidPropagate");
        if (bvInvalidPropagate == null) {
            bvInvalidPropagate = true;
        }
        getNextPeriodsCheckBox().setSelected(anbInvalidPropagate);
        getBvPeriodsCheckBox().setEnabled(getNextPeriodsCheckBox().isSelected());
        if (getNextPeriodsCheckBox().isSelected()) {
            getBvPeriodsCheckBox().setSelected(bvInvalidPropagate);
        }

        loading = false;
    }

    public void updateInvalidYearField(String txt) {
        getInvalidYearField().setText(txt);
    }

    /**
     * Fills every field that is still null with its derived default and recomputes the matching
     * amount. It then refreshes the totals and aligns the pension choice with the valid-income
     * side. Fields that already hold values, such as overrides restored by load, are left alone.
     */
    public void ensureDefaults() {
        AnbDataRow anbDataRow = kalkulatorAnb20.getAnbDataRow();
        boolean rentnerPeriod = kalkulatorAnb20.isRentnerPeriod();
        TimelinePeriod mPeriod = kalkulatorAnb20.getPeriod();
        Number invalidityGrad = (Number) ((RentenschadenPeriod) mPeriod).getInvalidInProzent();

        // The AHV wage comes first because the AHV rate and the Mindestbeitrag amount below depend
        // on it.
        ensureDefaultsOnNullMassgebenderLohnAhvIvEo(rentnerPeriod);

        ensureDefaultsOnIndependentAndNullAhvIvEo();

        ensureDefaultsOnNullMassgebenderLohnAlv(rentnerPeriod);

        // An ALV rate without an amount has its amount computed.
        if (getHanbInvalidAlvBetr().getValue() == null && getHanbInvalidAlv().getValue() != null) {
            updateInvalidALVBetr();
        }

        // Wage defaults come before the pension limits, and the limits come before the BV and risk
        // wages that calculateInvalidBvLohn derives from them.
        ensureDefaultsOnNullMassgebenderLohnAndere();
        ensureDefaultsOnNullMassgebenderLohnKtg();
        ensureDefaultsOnNullMassgebenderLohnNbu(anbDataRow);
        ensureDefaultsOnNullMassgebenderLohnUvgf(anbDataRow);
        ensureDefaultsOnNullDetailsEinkommen();
        ensureDefaultsOnNullEintrittsschwelle(anbDataRow, invalidityGrad);
        ensureDefaultsOnNullKoordinationsabzug(anbDataRow, invalidityGrad);
        ensureDefaultsOnNullMinVersichertesEinkommen(anbDataRow, invalidityGrad);

        // The maximum is filled only while the unlimited box is not in force. A ticked and visible
        // box keeps it empty.
        if (getHanbInvalidMaxVersichertesEinkommen().getValue() == null) {
            if (!getInvalidUnlimitedCheckBox().isVisible() || !getInvalidUnlimitedCheckBox().isSelected()) {
                Number maxVersichertesEinkommen = Long.valueOf(anbDataRow.getMaximalKoordinierterLohn());
                Number val = kalkulatorAnb20.reduceByInvalidity(invalidityGrad, maxVersichertesEinkommen, stufenlos);
                getHanbInvalidMaxVersichertesEinkommen().setValue(val);
            }
        }

        // The BV and risk wages are derived after the limits, because calculateInvalidBvLohn reads
        // those limits.
        ensureDefaultsOnNullMassgebenderLohnBv();
        ensureDefaultsOnNullMassgebenderLohnRisikopraemie();

        Float invalidAhvIvEoVal = null;
        // The rate is filled only when both the rate and the amount are empty; a stored amount
        // alone keeps the rate empty.
        boolean emptyInvalidAhvIvEo = getHanbInvalidAhvIvEo().getValue() == null && getHanbInvalidAhvIvEoBetr().getValue() == null;
        if (emptyInvalidAhvIvEo) {
            invalidAhvIvEoVal = getDefaultAhvIvEoValue(getInvalidIndependentRadioButton().isSelected());
            getHanbInvalidAhvIvEo().setValue(invalidAhvIvEoVal);
            updateInvalidAHVIvEoBetr();
        }
        // An employee outside the pensioner period with no ALV rate gets the default rate, with
        // its tooltip set.
        if (!getInvalidIndependentRadioButton().isSelected() && !rentnerPeriod && getHanbInvalidAlv().getValue() == null) {
            getHanbInvalidAlv().setValue(getInvalidAlvValue(anbDataRow.getAlv(), true));
            updateInvalidALVBetr();
        }
        // A missing BV rate and amount get the default for the pension choice; under Keine the
        // rate stays null.
        if (!rentnerPeriod && getHanbInvalidBv().getValue() == null && getHanbInvalidBvbetr().getValue() == null) {
            Float invalidBvPercent = getInvalidNachBvgRadioButton().isSelected() ? kalkulatorAnb20.getDefaultBVPercent() : getInvalidNachReglementBvPercent();
            getHanbInvalidBv().setValue(getInvalidKeineRadioButton().isSelected() ? null : invalidBvPercent);
            updateInvalidBVBetr();
        }
        
        updateTotals();
        
        // The stored valid-side choice decides the invalid pension choice, but only when no
        // invalid choice is stored.
        Integer validBvRadioButtonSelection = (Integer) mPeriod.getAttribute("anb-validBvRadioButtonSelection");
        updateInvalidBvRadioSelection(validBvRadioButtonSelection);
    }


	/**
	 * A missing risk wage is derived like the BV wage, and its amount is recomputed.
	 */
	private void ensureDefaultsOnNullMassgebenderLohnRisikopraemie() {
		if (getHanbInvalidMassgebenderLohnRisikopraemie().getValue() == null) {
			Number val = getHanbInvalidBrutto().getValue();
			val = calculateInvalidBvLohn(val);
			getHanbInvalidMassgebenderLohnRisikopraemie().setValue(val);
			updateInvalidRisikopraemieBetr();
		}
	}

	/**
	 * A missing BV wage is derived from the income and the current limits, and its amount is
	 * recomputed.
	 */
	private void ensureDefaultsOnNullMassgebenderLohnBv() {
		if (getHanbInvalidMassgebenderLohnBv().getValue() == null) {
			Number val = getHanbInvalidBrutto().getValue();
			val = calculateInvalidBvLohn(val);
			getHanbInvalidMassgebenderLohnBv().setValue(val);
			updateInvalidBVBetr();
		}
	}

	/**
	 * The minimum is left null at a grade of 70 percent or more.
	 */
	private void ensureDefaultsOnNullMinVersichertesEinkommen(AnbDataRow anbDataRow, Number invalidityGrad) {
		if (getHanbInvalidMinVersichertesEinkommen().getValue() == null) {
			Number minVersichertesEinkommen = Long.valueOf(anbDataRow.getMinimalKoordinierterLohn());
			if (invalidityGrad!=null && invalidityGrad.floatValue()>=70 ) {
				minVersichertesEinkommen = null;
			}
			getHanbInvalidMinVersichertesEinkommen().setValue(minVersichertesEinkommen);
		}
	}

	/**
	 * The deduction is reduced by the invalidity grade with the current stufenlos.
	 */
	private void ensureDefaultsOnNullKoordinationsabzug(AnbDataRow anbDataRow, Number invalidityGrad) {
		if (getHanbInvalidKoordinationsabzug().getValue() == null) {
			Number koordinationsabzug = Long.valueOf(anbDataRow.getKoordinationsabzug());
			Number val = kalkulatorAnb20.reduceByInvalidity(invalidityGrad, koordinationsabzug, stufenlos);
			getHanbInvalidKoordinationsabzug().setValue(val);
		}
	}

	/**
	 * The entry threshold is reduced by the invalidity grade with the current stufenlos.
	 */
	private void ensureDefaultsOnNullEintrittsschwelle(AnbDataRow anbDataRow, Number invalidityGrad) {
		if (getHanbInvalidEintrittsschwelle().getValue() == null) {
			Number eintrittsschwelleBv = Long.valueOf(anbDataRow.getEintrittsschwelleBv());
			Number val = kalkulatorAnb20.reduceByInvalidity(invalidityGrad, eintrittsschwelleBv, stufenlos);
			getHanbInvalidEintrittsschwelle().setValue(val);
		}
	}

	/**
	 * The details income defaults to the invalid income.
	 */
	private void ensureDefaultsOnNullDetailsEinkommen() {
		if (getHanbInvalidDetailsEinkommen().getValue() == null) {
			Number detailsEinkommen = getHanbInvalidBrutto().getValue();
			getHanbInvalidDetailsEinkommen().setValue(detailsEinkommen);
		}
	}

	/**
	 * A missing UVGF wage gets the capped income, and the UVGF amount is recomputed.
	 */
	private void ensureDefaultsOnNullMassgebenderLohnUvgf(AnbDataRow anbDataRow) {
		if (getHanbInvalidMassgebenderLohnUvgf().getValue() == null) {
			setInvalidMassgebenderLohnUvgfValue(anbDataRow);
			updateInvalidUvgfBetr();
		}
	}

	/**
	 * Independent persons get no NBU wage, so their NBU amount stays null.
	 */
	private void ensureDefaultsOnNullMassgebenderLohnNbu(AnbDataRow anbDataRow) {
		if (getHanbInvalidMassgebenderLohnNbu().getValue() == null) {
			Number val = getHanbInvalidBrutto().getValue();
			Number uvgMaximum = Long.valueOf(anbDataRow.getMaximalNbuLohn());
			if (val!=null && val.floatValue()>uvgMaximum.floatValue()) {
				val = uvgMaximum;
			}
			if (getInvalidIndependentRadioButton().isSelected()) {
				val = null;
			}
			getHanbInvalidMassgebenderLohnNbu().setValue(val);
			updateInvalidNbuBetr();
		}
	}

	/**
	 * A missing KTG wage gets the full income, and the KTG amount is recomputed.
	 */
	private void ensureDefaultsOnNullMassgebenderLohnKtg() {
		if (getHanbInvalidMassgebenderLohnKtg().getValue() == null) {
			Number val = getHanbInvalidBrutto().getValue();
			getHanbInvalidMassgebenderLohnKtg().setValue(val);
			updateInvalidKtgBetr();
		}
		
	}

	/**
	 * A missing other-deductions wage gets the full income, and the amount is recomputed.
	 */
	private void ensureDefaultsOnNullMassgebenderLohnAndere() {
		if (getHanbInvalidMassgebenderLohnAndere().getValue() == null) {
			Number val = getHanbInvalidBrutto().getValue();
			getHanbInvalidMassgebenderLohnAndere().setValue(val);
			updateInvalidAndereBetr();
		}
	}

	/**
	 * In the pensioner period the ALV wage defaults to 0.
	 */
	private void ensureDefaultsOnNullMassgebenderLohnAlv(boolean rentnerPeriod) {
		if (getHanbInvalidMassgebenderLohnAlv().getValue() == null) {
			Number val = getHanbInvalidBrutto().getValue();
			if (rentnerPeriod) {
				val = 0;
			}
			getHanbInvalidMassgebenderLohnAlv().setValue(val);
			updateInvalidALVBetr();
		}
	}

	/**
	 * For an independent person in a Mindestbeitrag bracket with no rate, the fixed amount becomes
	 * the AHV amount, or 0 when the wage is 0. The event then derives the rate from it.
	 */
	private void ensureDefaultsOnIndependentAndNullAhvIvEo() {
		if (getInvalidIndependentRadioButton().isSelected()) {
			if (getHanbInvalidAhvIvEo().getValue() == null) {
				SelbstaendigDataRow selbstaendigDataRow = kalkulatorAnb20.getSelbststaendigDataRow();
				String percentStr = getAhvPercent(selbstaendigDataRow);
				if (percentStr.startsWith("Mindestbeitrag")) {
					Number val = Float.valueOf(percentStr.substring("Mindestbeitrag".length()));
					Number lohn = getHanbInvalidMassgebenderLohnAhvIvEo().getValue();
					// Example: an amount of 500 on a wage of 50000 gives a rate of 1.0 through
					// updateInvalidAhvIvEo.
					getHanbInvalidAhvIvEoBetr().setValue(lohn!=null && lohn.floatValue()==0?Integer.valueOf(0):val);
					inputValueChanged(new InputValueEvent(getHanbInvalidAhvIvEoBetr()));
				}
			}
		}
	}

	/**
	 * In the pensioner period the wage is the income minus 16800, at least 0; otherwise it is the
	 * full income. Example: 20000 gives 3200.
	 */
	private void ensureDefaultsOnNullMassgebenderLohnAhvIvEo(boolean rentnerPeriod) {
		if (getHanbInvalidMassgebenderLohnAhvIvEo().getValue() == null) {
			if ((rentnerPeriod)) {
				Number val = getHanbInvalidBrutto().getValue();
				val = MathUtils.subtractNumbers(val, 16800);
				if (val==null || val.floatValue()<0) {
					val = 0;
				}
				getHanbInvalidMassgebenderLohnAhvIvEo().setValue(val);
			}
			else {
				getHanbInvalidMassgebenderLohnAhvIvEo().setValue(getHanbInvalidBrutto().getValue());
			}
			updateInvalidAHVIvEoBetr();
		}
	}

/**
 * Amount = wage * rate / 100. Example: 80000 at 5.3 gives 4240. A missing wage or rate gives null.
 */
private void updateInvalidAHVIvEoBetr() {
    try {
    	Number lBrutto = getHanbInvalidMassgebenderLohnAhvIvEo().getValue();
    	Number lAHVIvEo = getHanbInvalidAhvIvEo().getValue();
	    getHanbInvalidAhvIvEoBetr().setValue(lBrutto.floatValue()
				*lAHVIvEo.floatValue()
				/100);
    } catch (NullPointerException npe) {
    	getHanbInvalidAhvIvEoBetr().setValue(null);
    }
}

/**
 * Removes the listeners that initialize registered. Afterwards, edits no longer recompute amounts
 * or totals.
 */
public void disconnect() {
    getHanbInvalidAhvIvEo().removeInputValueListener(this);
    getHanbInvalidMassgebenderLohnAhvIvEo().removeInputValueListener(this);
    getHanbInvalidAhvIvEoBetr().removeInputValueListener(this);

    getHanbInvalidAlv().removeInputValueListener(this);
    getHanbInvalidMassgebenderLohnAlv().removeInputValueListener(this);
    getHanbInvalidAlvBetr().removeInputValueListener(this);

    getHanbInvalidNbu().removeInputValueListener(this);
    getHanbInvalidMassgebenderLohnNbu().removeInputValueListener(this);
    getHanbInvalidNbuBetr().removeInputValueListener(this);
    
    getHanbInvalidUvgf().removeInputValueListener(this);
    getHanbInvalidMassgebenderLohnUvgf().removeInputValueListener(this);
    getHanbInvalidUvgfBetr().removeInputValueListener(this);
    
    getHanbInvalidKtg().removeInputValueListener(this);
    getHanbInvalidMassgebenderLohnKtg().removeInputValueListener(this);
    getHanbInvalidKtgBetr().removeInputValueListener(this);
    
    getHanbInvalidAndere().removeInputValueListener(this);
    getHanbInvalidMassgebenderLohnAndere().removeInputValueListener(this);
    getHanbInvalidAndereBetr().removeInputValueListener(this);
    
    getHanbInvalidEintrittsschwelle().removeInputValueListener(this);
    getHanbInvalidKoordinationsabzug().removeInputValueListener(this);
    getHanbInvalidMinVersichertesEinkommen().removeInputValueListener(this);
    getHanbInvalidMaxVersichertesEinkommen().removeInputValueListener(this);

    getHanbInvalidBv().removeInputValueListener(this);
    getHanbInvalidMassgebenderLohnBv().removeInputValueListener(this);
    getHanbInvalidBvbetr().removeInputValueListener(this);
    
    getHanbInvalidRisikopraemie().removeInputValueListener(this);
    getHanbInvalidMassgebenderLohnRisikopraemie().removeInputValueListener(this);
    getHanbInvalidRisikopraemieBetr().removeInputValueListener(this);
    
    getHanbInvalidBerufsauslagen().removeInputValueListener(this);
    getHanbInvalidBerufsauslagenGrad().removeInputValueListener(this);
}

/**
 * The field's value, a Long or null. Every ruleN method reads the ALV wage here.
 */
private Long getInvalidAlvLohn() {
	return getHanbInvalidMassgebenderLohnAlv().getValue();
}

/**
 * Rule 1 returns a rate of 1.5 up to a wage of 97200. Above that, 1.5 applies to the first 97200
 * and 0.5 to the excess, which is capped at 145800, and the result is divided by the wage.
 * Example: a wage of 120000 gives (145800 + 0.5 * 22800) / 120000 = 1.31.
 */
private Float getInvalidRule1Value(boolean setTooltip) {
    Long lohn = getInvalidAlvLohn();
    // A null wage, or one at or below the limit, clears the tooltip and returns the flat rate.
    if (lohn==null || lohn.intValue() <= 97200) {
    	getHanbInvalidAlv().setToolTipText(null);
    	return Float.valueOf(1.5f);
    }
	int secondSum = lohn.intValue() - 97200;
	if (secondSum>145800) {
		secondSum = 145800;
	}
	// 145800 equals 1.5 times 97200, as the tooltip text spells out.
	double value = (145800.0 + 0.5*secondSum) / lohn;
	if (setTooltip) {
		// The tooltip shows the fraction: the underlined numerator on the first line and the
		// centred wage below it.
		getHanbInvalidAlv().setToolTipText("<html><u>1.5 x 97200 + 0.5 x "+secondSum+" </u><br><center>"+lohn+"</center></html>");
	}
	return Float.valueOf((float) value);
}

/**
 * Rule 2: 1.5 up to 106800. Above that, 1.5 on 106800 plus 1.0 on the excess, capped at 160200.
 * Example: 150000 gives (160200 + 43200) / 150000 = 1.356.
 */
private Float getInvalidRule2Value(boolean setTooltip) {
    Long lohn = getInvalidAlvLohn();
    if (lohn==null || lohn.intValue() <= 106800) {
    	getHanbInvalidAlv().setToolTipText(null);
    	return Float.valueOf(1.5f);
    }
	int secondSum = lohn.intValue() - 106800;
	if (secondSum>160200) {
		secondSum = 160200;
	}
	double value = (160200.0 + 1.0*secondSum) / lohn;
	if (setTooltip) {
		getHanbInvalidAlv().setToolTipText("<html><u>1.5 x 106800 + 1.0 x "+secondSum+" </u><br><center>"+lohn+"</center></html>");
	}
	return Float.valueOf((float) value);
}

/**
 * Rule 3: 1.25 up to 106800. Above that, 133500 plus half the excess, capped at 160200. Example:
 * 150000 gives (133500 + 21600) / 150000 = 1.034.
 */
private Float getInvalidRule3Value(boolean setTooltip) {
	Long lohn = getInvalidAlvLohn();
	if (lohn==null || lohn.intValue() <= 106800) {
    	getHanbInvalidAlv().setToolTipText(null);
		return Float.valueOf(1.25f);
    }
	int secondSum = lohn.intValue() - 106800;
	if (secondSum>160200) {
		secondSum = 160200;
	}
	double value = (133500.0 + 0.5*secondSum) / lohn;
	if (setTooltip) {
		getHanbInvalidAlv().setToolTipText("<html><u>1.25 x 106800 + 0.5 x "+secondSum+" </u><br><center>"+lohn+"</center></html>");
	}
	return Float.valueOf((float) value);
}

/**
 * Rule 4: 1.0 up to 106800. Above that, 106800 over the wage. Example: 213600 gives 0.5.
 */
private Float getInvalidRule4Value(boolean setTooltip) {
	Long lohn = getInvalidAlvLohn();
	if (lohn==null || lohn.intValue() <= 106800) {
    	getHanbInvalidAlv().setToolTipText(null);
		return Float.valueOf(1.0f);
    }
	double value = (106800.0) / lohn;
	if (setTooltip) {
		getHanbInvalidAlv().setToolTipText("<html><u>1.0 x 106800</u><br><center>"+lohn+"</center></html>");
	}
	return Float.valueOf((float) value);
}

/**
 * Rule 5: 1.0 up to 126000. Above that, 126000 over the wage. Example: 252000 gives 0.5.
 */
private Float getInvalidRule5Value(boolean setTooltip) {
	Long lohn = getInvalidAlvLohn();
	if (lohn==null || lohn.intValue() <= 126000 ) {
    	getHanbInvalidAlv().setToolTipText(null);
		return Float.valueOf(1.f);
    }
	double value = (126000.0) / lohn;
	if (setTooltip) {
		getHanbInvalidAlv().setToolTipText("<html><u>1.0 x 126000</u><br><center>"+lohn+"</center></html>");
	}
	return Float.valueOf((float) value);
}

/**
 * Rule 6: 1.1 up to 126000. Above that, 138600 plus half the excess, capped at 189000. Example:
 * 200000 gives (138600 + 37000) / 200000 = 0.878.
 */
private Float getInvalidRule6Value(boolean setTooltip) {
	Long lohn = getInvalidAlvLohn();
	if (lohn==null || lohn.intValue() <= 126000 ) {
    	getHanbInvalidAlv().setToolTipText(null);
		return Float.valueOf(1.1f);
    }
	int secondSum = lohn.intValue() - 126000;
	if (secondSum>189000) {
		secondSum = 189000;
	}
	double value = (138600.0 + 0.5*secondSum) / lohn;
	if (setTooltip) {
		getHanbInvalidAlv().setToolTipText("<html><u>1.1 x 126000 + 0.5 x "+secondSum+" </u><br><center>"+lohn+"</center></html>");
	}
	return Float.valueOf((float) value);
}

/**
 * Rule 7: like rule 6, but the excess has no cap. Example: 400000 gives (138600 + 137000) / 400000
 * = 0.689.
 */
private Float getInvalidRule7Value(boolean setTooltip) {
	Long lohn = getInvalidAlvLohn();
	if (lohn==null || lohn.intValue() <= 126000 ) {
    	getHanbInvalidAlv().setToolTipText(null);
		return Float.valueOf(1.1f);
    }
	int secondSum = lohn.intValue() - 126000;
	double value = (138600.0 + 0.5*secondSum) / lohn;
	if (setTooltip) {
		getHanbInvalidAlv().setToolTipText("<html><u>1.1 x 126000 + 0.5 x "+secondSum+" </u><br><center>"+lohn+"</center></html>");
	}
	return Float.valueOf((float) value);
}

/**
 * Rule 9: 1.1 up to 148200. Above that, 163020 over the wage, as the tooltip 1.1 x 148200 shows.
 * Example: 326040 gives 0.5.
 */
private Float getInvalidRule9Value(boolean setTooltip) {
	Long lohn = getInvalidAlvLohn();
	if (lohn==null || lohn.intValue() <= 148200 ) {
    	getHanbInvalidAlv().setToolTipText(null);
		return Float.valueOf(1.1f);
    }
	double value = (163020.) / lohn;
	if (setTooltip) {
		getHanbInvalidAlv().setToolTipText("<html><u>1.1 x 148200</u><br><center>"+lohn+"</center></html>");
	}
	return Float.valueOf((float) value);
}

/**
 * Rule 8: 1.1 up to 148200. Above that, 163020 plus half the uncapped excess. Example: 200000
 * gives (163020 + 25900) / 200000 = 0.9446.
 */
private Float getInvalidRule8Value(boolean setTooltip) {
	Long lohn = getInvalidAlvLohn();
	if (lohn==null || lohn.intValue() <= 148200 ) {
    	getHanbInvalidAlv().setToolTipText(null);
		return Float.valueOf(1.1f);
    }
	int secondSum = lohn.intValue() - 148200;
	double value = (163020.0 + 0.5*secondSum) / lohn;
	if (setTooltip) {
		getHanbInvalidAlv().setToolTipText("<html><u>1.1 x 148200 + 0.5 x "+secondSum+" </u><br><center>"+lohn+"</center></html>");
	}
	return Float.valueOf((float) value);
}

/**
 * Default used when painting and saving: it never touches the tooltip, and it is null without a
 * data row.
 */
private Float getInvalidDefaultAlvValue() {
	AnbDataRow anbDataRow = kalkulatorAnb20.getAnbDataRow();
	if (anbDataRow == null) {
		return null;
	}
	return getInvalidAlvValue(anbDataRow.getAlv(), false);
}

// alvStr is either a fixed rate or "ruleN", a rate computed from the ALV Lohn
private Float getInvalidAlvValue(String alvStr, boolean setTooltip) {
	// With setTooltip the tooltip is cleared first, so a fixed rate leaves none.
	if (setTooltip) {
		getHanbInvalidAlv().setToolTipText(null);
	}
	// Example: rule3 parses 3 and calls getInvalidRule3Value. A rule number with no case returns
	// 0.
	if (alvStr.startsWith("rule")) {
		int ruleNum =Integer.parseInt(alvStr.substring("rule".length()));
		switch (ruleNum) {
		case 1:
			return getInvalidRule1Value(setTooltip);
		case 2:
			return getInvalidRule2Value(setTooltip);
		case 3:
			return getInvalidRule3Value(setTooltip);
		case 4:
			return getInvalidRule4Value(setTooltip);
		case 5:
			return getInvalidRule5Value(setTooltip);
		case 6:
			return getInvalidRule6Value(setTooltip);
		case 7:
			return getInvalidRule7Value(setTooltip);
		case 8:
			return getInvalidRule8Value(setTooltip);
		case 9:
			return getInvalidRule9Value(setTooltip);
		}
		return 0f;
	}
	// Any other text must parse as a float and is used as a fixed rate.
	return Float.valueOf(alvStr);
}

	private JRadioButton getInvalidIndependentRadioButton() {
		if (invalidIndependentRadioButton == null) {
			invalidIndependentRadioButton = new JRadioButton();
			invalidIndependentRadioButton.setText(LeonardoMessages.getString("ErwerbPanel.independent"));
			// Action events come only from user clicks. A switch from employee asks first: on
			// cancel the employee button is reselected, and on OK the panel picks Keine, shows the
			// UVGF rows and restores the independent defaults.
			invalidIndependentRadioButton.addActionListener(e -> {
				// Null means initialize has not resolved the choice yet, and true means the person
				// is already independent; either way nothing happens.
				if (isInvalidIndependent == null || isInvalidIndependent) {//Anfang or selbststandig already
					return;
				}

				int result = LeoAlert.showWarning(this, "resetAnbWarning", "", null);
				if (result != JOptionPane.OK_OPTION) {
					getInvalidEmployeeRadioButton().setSelected(true);
					invalidIndependentRadioButton.setSelected(false);
					return;
				}

				isInvalidIndependent = true;
				getInvalidKeineRadioButton().setSelected(true);
				showHideInvalidIndependent(false);
				restoreInvalidDefaults(true);
			});
		}
		return invalidIndependentRadioButton;
	}

	/**
	 * Same switch without the warning, used by updateInvalidIndependentSelection when it follows
	 * the valid side.
	 */
	private void doInvalidIndependentNoWarningAction() {
		if (isInvalidIndependent == null || isInvalidIndependent) {//Anfang or selbststandig already
			return;
		}
		isInvalidIndependent = true;
		getInvalidKeineRadioButton().setSelected(true);
		showHideInvalidIndependent(false);
		restoreInvalidDefaults(true);
	}

	/**
	 * Employee switch without the warning: NachBvg, employee rows and employee defaults.
	 */
	private void doInvalidEmployeeNoWarningAction() {
		if (isInvalidIndependent == null || !isInvalidIndependent) {//Anfang or angestellt already
			return;
		}
		isInvalidIndependent = false;
		getInvalidNachBvgRadioButton().setSelected(true);
		showHideInvalidIndependent(true);
		restoreInvalidDefaults(false);
	}

	private JRadioButton getInvalidEmployeeRadioButton() {
		if (invalidEmployeeRadioButton == null) {
			invalidEmployeeRadioButton = new JRadioButton();
			invalidEmployeeRadioButton.setText(LeonardoMessages.getString("ErwerbPanel.employee"));
			invalidEmployeeRadioButton.setSelected(true);
			// Mirror of the independent listener. Confirming selects NachBvg, shows the ALV and
			// NBU rows and restores the employee defaults.
			invalidEmployeeRadioButton.addActionListener(e -> {
				if (isInvalidIndependent == null || !isInvalidIndependent) {//Anfang or angestellt already
					return;
				}

				int result = LeoAlert.showWarning(this, "resetAnbWarning", "", null);
				if (result != JOptionPane.OK_OPTION) {
					invalidEmployeeRadioButton.setSelected(false);
					getInvalidIndependentRadioButton().setSelected(true);
					return;
				}
				isInvalidIndependent = false;
				getInvalidNachBvgRadioButton().setSelected(true);
				showHideInvalidIndependent(true);
				restoreInvalidDefaults(false);
			});
		}
		return invalidEmployeeRadioButton;
	}

    /**
     * Red when no default exists or when the text is not exactly the default rounded to three
     * decimals; save then stores the typed rate.
     */
    private boolean isAlvRed() {
		Float alvDefaultValue = getInvalidDefaultAlvValue();
		if (alvDefaultValue != null) {
			// round(x, 1000) keeps three decimals, so 1.31093 becomes 1.311.
			alvDefaultValue = (float)round(alvDefaultValue, 1000);
		}
		Float value = null;
		try {
			value = Float.valueOf(getHanbInvalidAlv().getText());
		}
		catch (Exception e) {
			// unparsable text counts as differing from the default
		}
    	return alvDefaultValue == null || !alvDefaultValue.equals(value);
    }


	/**
	 * Writes the panel to the period. The wages and the ALV rate are stored only when they differ
	 * from their defaults, and as null otherwise, so the next load derives them afresh. Other
	 * rates, the limits and the real amounts are stored as they are. Several other keys, such as
	 * anb-ahv and anb-bv, are set to null.
	 */
	public void save() {
		// remember whether invalid is independent or employed
		this.kalkulatorAnb20.getPeriod().setAttribute("hanb-invalidIndependent", Boolean.valueOf(getInvalidIndependentRadioButton().isSelected()));
		
		TimelinePeriod mPeriod = this.kalkulatorAnb20.getPeriod();
		// The red tests run before anything is written; they read the field texts.
		boolean isAhvIvEoRed = isAhvIvEoLohnRed();
		boolean isNbuRed = isNbuLohnRed();
		boolean isUvgfRed = isUvgfLohnRed();
		boolean isAlvRed = isAlvLohnRed();
		boolean isKtgRed = isKtgLohnRed();
		boolean isAndereRed = isAndereLohnRed();		
		
		
		// stufenlos is stored so load restores it for periods starting on or after the cut-off.
		mPeriod.setAttribute("anb-invalidStufenlos", Boolean.valueOf(stufenlos));
		mPeriod.setAttribute("anb-invalidMassgebenderLohnAhvIvEo" , isAhvIvEoRed ? getHanbInvalidMassgebenderLohnAhvIvEo().getValue() : null );
		mPeriod.setAttribute("anb-invalidMassgebenderLohnNbu"     , isNbuRed    ? getHanbInvalidMassgebenderLohnNbu    ().getValue() : null );
		mPeriod.setAttribute("anb-invalidMassgebenderLohnUvgf"    , isUvgfRed   ? getHanbInvalidMassgebenderLohnUvgf   ().getValue() : null );
		mPeriod.setAttribute("anb-invalidMassgebenderLohnAlv"     , isAlvRed    ? getHanbInvalidMassgebenderLohnAlv    ().getValue() : null );
		mPeriod.setAttribute("anb-invalidMassgebenderLohnKtg"     , isKtgRed    ? getHanbInvalidMassgebenderLohnKtg    ().getValue() : null );
		mPeriod.setAttribute("anb-invalidMassgebenderLohnAndere"  , isAndereRed ? getHanbInvalidMassgebenderLohnAndere ().getValue() : null );
		
		

		// NachBvg is the fallback when neither other button is selected.
		Integer bvRadioSelection = KalkulatorANB20.NACH_BVG_SELECTION;
		if (getInvalidNachReglementRadioButton().isSelected()) {
			bvRadioSelection = KalkulatorANB20.NACH_REGLEMENT_SELECTION;
		} else if (getInvalidKeineRadioButton().isSelected()) {
			bvRadioSelection = KalkulatorANB20.KEINE_SELECTION;
		}
		mPeriod.setAttribute("anb-invalidBvRadioButtonSelection", bvRadioSelection);
		// Only NachReglement writes the rate table, and it goes on the timeline shared by its
		// periods.
		if (KalkulatorANB20.NACH_REGLEMENT_SELECTION.equals(bvRadioSelection)) {
			List<Object> objectVector = new ArrayList<Object>(saveTableModelNachReglement());
			mPeriod.getTimeline().setAttribute("anb-invalidNachReglementBeitragssaetze",
					objectVector);
		}
		// The limits are stored whatever the choice; load reads them back only for NachReglement.
		mPeriod.setAttribute("anb-invalidDetailsEinkommen", getHanbInvalidDetailsEinkommen().getValue());
		mPeriod.setAttribute("anb-invalidEintrittsschwelle", getHanbInvalidEintrittsschwelle().getValue());
		mPeriod.setAttribute("anb-invalidKoordinationsabzug", getHanbInvalidKoordinationsabzug().getValue());
		mPeriod.setAttribute("anb-invalidMaxVersichertesEinkommen", getHanbInvalidMaxVersichertesEinkommen().getValue());
		mPeriod.setAttribute("anb-invalidMinVersichertesEinkommen", getHanbInvalidMinVersichertesEinkommen().getValue());
		mPeriod.setAttribute("anb-invalidUnlimitedCheckBox", Boolean.valueOf(getInvalidUnlimitedCheckBox().isSelected()));

		// Rates
		mPeriod.setAttribute("anb-invalidAhviveo", getHanbInvalidAhvIvEo ().getValue());
		mPeriod.setAttribute("anb-ahv", null);
		mPeriod.setAttribute("anb-iv", null);
		mPeriod.setAttribute("anb-eo", null);
		
		// Here isAlvRed switches from the ALV wage test to the ALV rate test.
		isAlvRed = isAlvRed();
		mPeriod.setAttribute("anb-invalidAlv", isAlvRed ? getHanbInvalidAlv        ().getValue() : null );
		mPeriod.setAttribute("anb-invalidNbu", getHanbInvalidNbu        ().getValue());
		mPeriod.setAttribute("anb-invalidUvgf", getHanbInvalidUvgf        ().getValue());
		
		mPeriod.setAttribute("anb-invalidKtg", getHanbInvalidKtg           ().getValue());
		mPeriod.setAttribute("anb-invalidAndere", getHanbInvalidAndere        ().getValue());
		mPeriod.setAttribute("anb-andere", null);

		// The real amounts are the values last set on the amount fields, typed or computed.
		mPeriod.setAttribute("anb-invalidAhviveoBetr", realInvalidAhvIvEoBetr);
		mPeriod.setAttribute("anb-ahvbetr", null);
		mPeriod.setAttribute("anb-ivbetr", null);
		mPeriod.setAttribute("anb-eobetr", null);
		mPeriod.setAttribute("anb-invalidAlvBetr", realInvalidAlvBetr);
		mPeriod.setAttribute("anb-alvbetr", null);
		mPeriod.setAttribute("anb-invalidNbuBetr", realInvalidNbuBetr);
		mPeriod.setAttribute("anb-invalidUvgfBetr", realInvalidUvgfBetr);
		
		mPeriod.setAttribute("anb-invalidKtgBetr", realInvalidKtgBetr);
		mPeriod.setAttribute("anb-invalidAndereBetr", realInvalidAndereBetr);
		
		// BV
		
		mPeriod.setAttribute("anb-invalidBv", getHanbInvalidBv().getValue());
		mPeriod.setAttribute("anb-bv", null);
		
		// The BV and risk wages are stored only when they differ from calculateInvalidBvLohn of
		// the income.
		boolean isBvRed = isBvLohnRed();
		mPeriod.setAttribute("anb-invalidBvLohn", isBvRed ? getHanbInvalidMassgebenderLohnBv().getValue() : null);
		mPeriod.setAttribute("anb-invalidBvBetr", realInvalidBvBetr);
		mPeriod.setAttribute("anb-bvbetr", null);
		
		mPeriod.setAttribute("anb-invalidRisikopraemie", getHanbInvalidRisikopraemie().getValue());
		boolean isRisikopraemieRed = isRisikopraemieLohnRed();
		mPeriod.setAttribute("anb-invalidRisikopraemieLohn", isRisikopraemieRed ? getHanbInvalidMassgebenderLohnRisikopraemie().getValue() : null);
		mPeriod.setAttribute("anb-invalidRisikopraemieBetr", realInvalidRisikopraemieBetr);
		
		mPeriod.setAttribute("anb-invalidBerufsauslagenGrad", getHanbInvalidBerufsauslagenGrad().getValue());
		mPeriod.setAttribute("anb-invalidBerufsauslagen", realInvalidBerufsauslagenBetr);
		mPeriod.setAttribute("anb-berufsauslagen", null);
		
		// The propagation flags are written last as Booleans, and load defaults both to true when
		// they are missing.
		mPeriod.setAttribute("anb-invalidPropagate", Boolean.valueOf(getNextPeriodsCheckBox().isSelected() ));
		mPeriod.setAttribute("bv-invalidPropagate", Boolean.valueOf(getBvPeriodsCheckBox().isSelected() ));
		
    }

	/**
	 * The owner reads the amounts through these getters. Some return null for hidden rows.
	 */
	public Number getAhvIvEoValue() {
		return  this.getHanbInvalidAhvIvEoBetr().getValue();
	}

	public Number getBruttoValue() {
		return  this.getHanbInvalidBrutto().getValue();
	}

	/**
	 * A hidden amount counts as null here; the getReal getters below return 0 instead.
	 */
	public Number getAlvValue() {
		return this.getHanbInvalidAlvBetr().isVisible() ? this.getHanbInvalidAlvBetr().getValue() : null;
	}

	public Number getNbuValue() {
		return this.getHanbInvalidNbuBetr().isVisible() ? this.getHanbInvalidNbuBetr().getValue() : null;
	}

	public Number getUvgfValue() {
		return this.getHanbInvalidUvgfBetr().isVisible() ? this.getHanbInvalidUvgfBetr().getValue() : null;
	}

	public Number getKtgValue() {
		return this.getHanbInvalidKtgBetr().getValue();
	}

	public Number getAndereValue() {
		return this.getHanbInvalidAndereBetr().getValue();
	}

	public Number getBvValue() {
		return this.getHanbInvalidBvbetr().isVisible() ? this.getHanbInvalidBvbetr().getValue() : null;
	}

	public Number getRisikopraemieValue() {
		return this.getHanbInvalidRisikopraemieBetr().isVisible() ? this.getHanbInvalidRisikopraemieBetr().getValue() : null;
	}

	public Number getBerufsauslagenValue() {
		return this.getHanbInvalidBerufsauslagen().getValue();
	}

	/**
	 * Sum of the AHV, IV and EO defaults, rounded to three decimals. Example: 4.35 + 1.4 + 0.5 =
	 * 6.25.
	 */
	private Float getDefaultAhvIvEoValue(boolean selbstaendig) {
		Float ahvVal = getDefaultAhvValue(selbstaendig);
		Float ivVal = getDefaultIvValue(selbstaendig);
		Float eoVal = getDefaultEoValue(selbstaendig);
		
		Float retVal = ahvVal;
		retVal = MathUtils.addFloat(retVal, ivVal);
		retVal = MathUtils.addFloat(retVal, eoVal);
		
		if (retVal != null) {
			// Math.round on the float times 1000, then division by 1000f.
			retVal = Float.valueOf(Math.round(retVal.floatValue() * 1000) / 1000f);
		}
		return retVal;
	}

	/**
	 * Employees read the rate from the data row, which gives null when there is no data row.
	 */
	private Float getDefaultAhvValue(boolean selbstaendig) {
		if (selbstaendig) {
			return getDefaultSelbstaendigAhvValue();
		}
		AnbDataRow anbDataRow = this.kalkulatorAnb20.getAnbDataRow();
		if (anbDataRow == null) {
			return null;
		}
		return Float.valueOf(anbDataRow.getAhv());		
	}

	/**
	 * A plain bracket text is parsed as the rate. A Mindestbeitrag bracket converts the fixed
	 * amount to a rate on the current AHV wage, which is null when the wage is 0 or missing. An
	 * empty text, as when there is no data row, gives null.
	 */
	private Float getDefaultSelbstaendigAhvValue() {
		Number val = null;
		SelbstaendigDataRow selbstaendigDataRow = this.kalkulatorAnb20.getSelbststaendigDataRow();
		String percentStr = getAhvPercent(selbstaendigDataRow);
		if (!percentStr.isEmpty() && !percentStr.startsWith("Mindestbeitrag")) {
			val = Float.valueOf(percentStr);
		}
		if (percentStr.startsWith("Mindestbeitrag")) {
			Number ahvIvEoBetr = Float.valueOf(percentStr.substring("Mindestbeitrag".length()));
			try {
				Number lohn = getHanbInvalidMassgebenderLohnAhvIvEo().getValue();			
				if (lohn.floatValue() == 0) {
					val = null;
				} else {
					val = Float.valueOf(ahvIvEoBetr.floatValue() * 100 / lohn.floatValue());
					val = round(val.doubleValue(),1000);
				}
			} catch (NullPointerException npe) {
				// no wage entered
				val = null;
			}			
		}
		return val == null ? null : Float.valueOf(val.floatValue());		
	}

	/**
	 * Picks the bracket by reduced income. Scanning from the last sub-row down, the first row
	 * whose lower bound is at most the income wins, and an income below every bound uses the first
	 * row. Example with bounds 0, 10000 and 50000: an income of 30000 selects the middle row. At
	 * least one sub-row is required.
	 */
	private String getAhvPercent(SelbstaendigDataRow selbstaendigDataRow) {
		if (selbstaendigDataRow == null) {
			return "";
		}
		// The gross field gives a Long or null. A null reduced income is treated as
		// 0, which selects the lowest bracket.
		Long income = getHanbInvalidBrutto().getValue();
		// The owner's getReducedIncome adjusts the income before the bracket lookup; a null result
		// counts as 0.
		income = this.kalkulatorAnb20.getReducedIncome(income);
		if (income == null) {
			income = Long.valueOf(0L);
		}
		List<SelbstaendigSubDataRow> subRows = selbstaendigDataRow.getSubRows();
		int size = subRows.size();
		for (int i = size - 1; i >= 0; i--) {
			if (income >= Integer.parseInt(subRows.get(i).getAtLeast())) {
				return subRows.get(i).getAhv();
			}
		}
		
		return subRows.get(0).getAhv();
	}

	/**
	 * Employees read the IV rate from the data row.
	 */
	private Float getDefaultIvValue(boolean selbstaendig) {
		if (selbstaendig) {
			return getDefaultSelbstaendigIvValue();
		}
		AnbDataRow anbDataRow = this.kalkulatorAnb20.getAnbDataRow();
		if (anbDataRow == null) {
			return null;
		}
		return Float.valueOf(anbDataRow.getIv());		
	}

	/**
	 * A Mindestbeitrag bracket gives no IV rate; only the AHV part converts the fixed amount.
	 */
	private Float getDefaultSelbstaendigIvValue() {
		Float val = null;
		SelbstaendigDataRow selbstaendigDataRow = this.kalkulatorAnb20.getSelbststaendigDataRow();
		if (selbstaendigDataRow != null) {
			String percentStr = getIvPercent(selbstaendigDataRow);
			if (!percentStr.startsWith("Mindestbeitrag") && !percentStr.isEmpty()) {
				val = Float.valueOf(percentStr);
			}
		}
		return val;
	}

	/**
	 * Same bracket lookup as getAhvPercent, returning the IV text.
	 */
	private String getIvPercent(SelbstaendigDataRow selbstaendigDataRow) {
		if (selbstaendigDataRow == null) {
			return "";
		}
		Long income = getHanbInvalidBrutto().getValue();
		income = this.kalkulatorAnb20.getReducedIncome(income);
		if (income == null) {
			income = Long.valueOf(0L);
		}
		List<SelbstaendigSubDataRow> subRows = selbstaendigDataRow.getSubRows();
		int size = subRows.size();
		for (int i = size - 1; i >= 0; i--) {
			if (income >= Integer.parseInt(subRows.get(i).getAtLeast())) {
				return subRows.get(i).getIv();
			}
		}
		
		return subRows.get(0).getIv();
	}

	/**
	 * Employees read the EO rate from the data row.
	 */
	private Float getDefaultEoValue(boolean selbstaendig) {
		if (selbstaendig) {
			return getDefaultSelbstaendigEoValue();
		}
		AnbDataRow anbDataRow = this.kalkulatorAnb20.getAnbDataRow();
		if (anbDataRow == null) {
			return null;
		}
		return Float.valueOf(anbDataRow.getEo());		
	}

	/**
	 * As for IV, a Mindestbeitrag bracket gives no EO rate.
	 */
	private Float getDefaultSelbstaendigEoValue() {
		Float val = null;
		SelbstaendigDataRow selbstaendigDataRow = this.kalkulatorAnb20.getSelbststaendigDataRow();
		if (selbstaendigDataRow != null) {
			String percentStr = getEoPercent(selbstaendigDataRow);
			if (!percentStr.startsWith("Mindestbeitrag") && !percentStr.isEmpty()) {
				val = Float.valueOf(percentStr);
			}
		}
		return val;
	}

	private String getEoPercent(SelbstaendigDataRow selbstaendigDataRow) {
		if (selbstaendigDataRow == null) {
			return "";
		}
		Long income = getHanbInvalidBrutto().getValue();
		income = this.kalkulatorAnb20.getReducedIncome(income);
		if (income == null) {
			income = Long.valueOf(0L);
		}
		List<SelbstaendigSubDataRow> subRows = selbstaendigDataRow.getSubRows();
		int size = subRows.size();
		for (int i = size - 1; i >= 0; i--) {
			if (income >= Integer.parseInt(subRows.get(i).getAtLeast())) {
				return subRows.get(i).getEo();
			}
		}
		
		// getFirst returns the same element as get(0).
		return subRows.getFirst().getEo();
	}

	/**
	 * Copies every cell row by row into the list-of-lists form that
	 * fillInvalidTableModelNachReglement reads back. The table must exist.
	 */
	private List<Object> saveTableModelNachReglement() {
		List<Object> values = new ArrayList<Object>();
		int rowCount = this.invalidBeitragssaetzeTableModel.getRowCount();
		for (int i = 0; i < rowCount; i++) {
			List<Object> objectList = new ArrayList<Object>();
			for (int j = 0; j < this.invalidBeitragssaetzeTableModel.getColumnCount(); j++) {
				Object obj = this.invalidBeitragssaetzeTableModel.getValueAt(i, j);
				objectList.add(obj);
			}
			values.add(objectList);
		}
		return values;
    }

	/**
	 * Reads the radio button, not the isInvalidIndependent field.
	 */
	public boolean isInvalidIndependent() {
		return getInvalidIndependentRadioButton().isSelected();
	}

	/**
	 * Puts the overrides into the map. Values equal to their defaults, as judged by the owner's
	 * sameNumbers, become null or are left out, and wages go in only when their red tests say they
	 * differ. ALV, NBU and BV go in only for employees outside the pensioner period, and UVGF only
	 * for independent persons.
	 */
	public void fillInvalidAttributes(Map<String, Object> map) {
		Integer bvRadioSelection = KalkulatorANB20.NACH_BVG_SELECTION;
        if (getInvalidNachReglementRadioButton().isSelected()) {
            bvRadioSelection = KalkulatorANB20.NACH_REGLEMENT_SELECTION;
        } else if (getInvalidKeineRadioButton().isSelected()) {
            bvRadioSelection = KalkulatorANB20.KEINE_SELECTION;
        }
        map.put("anb-invalidBvRadioButtonSelection", bvRadioSelection);
        if (KalkulatorANB20.NACH_REGLEMENT_SELECTION.equals(bvRadioSelection)) {
        	fillNachReglementAttributes(map);
        }

        fillAhvIvEoAttributes(map);
       
        // only employed have alv and nbu
        if (!getInvalidIndependentRadioButton().isSelected() && !kalkulatorAnb20.isRentnerPeriod() ) {
        	fillEmployeeAlvAndNbuAttributes(map);
        }
        
        fillUvgfAttributes(map);        
        fillKtgAttribute(map);
    	fillAndereAttribute(map);
    	
    	if (!getInvalidIndependentRadioButton().isSelected() && !kalkulatorAnb20.isRentnerPeriod() ) {
    		fillEmployeeBvAttributes(map);
    	}
        
        Number risikopraemie = getHanbInvalidRisikopraemie().getValue();
        map.put("anb-invalidRisikopraemie", risikopraemie);
        Number berufsauslagenGrad = getHanbInvalidBerufsauslagenGrad().getValue();
        map.put("anb-invalidBerufsauslagenGrad", berufsauslagenGrad);
        // The expense amount goes in only when there is no percentage, that is when the amount was
        // typed.
        fillBerufsauslagenAttribute(map, berufsauslagenGrad);
        
		// Same red tests as save, so the map and the period agree on which wages count as
		// overrides.
		map.put("anb-invalidMassgebenderLohnAhvIvEo" , isAhvIvEoLohnRed() ? getHanbInvalidMassgebenderLohnAhvIvEo().getValue() : null );
		map.put("anb-invalidMassgebenderLohnNbu"     , isNbuLohnRed()    ? getHanbInvalidMassgebenderLohnNbu().getValue()     : null );
		map.put("anb-invalidMassgebenderLohnUvgf"    , isUvgfLohnRed()   ? getHanbInvalidMassgebenderLohnUvgf().getValue()    : null );
		map.put("anb-invalidMassgebenderLohnAlv"     , isAlvLohnRed()    ? getHanbInvalidMassgebenderLohnAlv().getValue()     : null );
		map.put("anb-invalidMassgebenderLohnKtg"     , isKtgLohnRed()    ? getHanbInvalidMassgebenderLohnKtg().getValue()     : null );
		map.put("anb-invalidMassgebenderLohnAndere"  , isAndereLohnRed() ? getHanbInvalidMassgebenderLohnAndere().getValue()  : null );
		map.put("anb-invalidBvLohn"                  , isBvLohnRed()     ? getHanbInvalidMassgebenderLohnBv().getValue()      : null );
		map.put("anb-invalidRisikopraemieLohn"       , isRisikopraemieLohnRed() ? getHanbInvalidMassgebenderLohnRisikopraemie().getValue()      : null );

	}

	/**
	 * With a percentage set, the amount is left out and can be derived again.
	 */
	private void fillBerufsauslagenAttribute(Map<String, Object> map, Number berufsauslagenGrad) {
		Number berufsauslagen = getHanbInvalidBerufsauslagen().getValue();
		if (berufsauslagenGrad == null) {
			if (berufsauslagen != null) {
	        	map.put("anb-invalidBerufsauslagen", berufsauslagen);
	        }
		}
		
	}

	private void fillAndereAttribute(Map<String, Object> map) {
		Number andere = getHanbInvalidAndere().getValue();
    	map.put("anb-invalidAndere", andere);
    }

	private void fillKtgAttribute(Map<String, Object> map) {
		Number ktg = getHanbInvalidKtg().getValue();
    	map.put("anb-invalidKtg", ktg);
    }

	private void fillUvgfAttributes(Map<String, Object> map) {
		if (getInvalidIndependentRadioButton().isSelected()) {
        	Number uvgf = getHanbInvalidUvgf().getValue();
        	map.put("anb-invalidUvgf", uvgf);
        }
		
	}

	/**
	 * A rate equal to its default clears both the rate and the amount in the map, so both are
	 * derived again.
	 */
	private void fillAhvIvEoAttributes(Map<String, Object> map) {
		Number ahvIvEo = getHanbInvalidAhvIvEo().getValue();
        Number defaultAhvIvEo = getDefaultAhvIvEoValue(getInvalidIndependentRadioButton().isSelected());
        if (!this.kalkulatorAnb20.sameNumbers(ahvIvEo,defaultAhvIvEo)) {
        	map.put("anb-invalidAhviveo", ahvIvEo);
		}  else {
			map.put("anb-invalidAhviveo", null);
			map.put("anb-invalidAhviveoBetr", null);
		}		
		
	}

	/**
	 * The ALV rate follows the same default test as the AHV rate; the NBU rate goes in as it is.
	 */
	private void fillEmployeeAlvAndNbuAttributes(Map<String, Object> map) {
		Number alv = getHanbInvalidAlv().getValue();
    	Number defaultAlv = getInvalidDefaultAlvValue();
    	
    	if (!this.kalkulatorAnb20.sameNumbers(alv,defaultAlv)) {
    		map.put("anb-invalidAlv", alv);
    	} else {
    		map.put("anb-invalidAlv", null);
			map.put("anb-invalidAlvBetr", null);
    	}
    	
    	Number nbu = getHanbInvalidNbu().getValue();
    	map.put("anb-invalidNbu", nbu);
		
	}

	/**
	 * The BV default follows the pension choice and is null under Keine, so under Keine a null
	 * rate counts as default.
	 */
	private void fillEmployeeBvAttributes(Map<String, Object> map) {
		Number bv = getHanbInvalidBv().getValue();
		Number invalidBvPercent = getInvalidNachBvgRadioButton().isSelected() ? this.kalkulatorAnb20.getDefaultBVPercent() : getInvalidNachReglementBvPercent();
		Number defaultBv = getInvalidKeineRadioButton().isSelected() ? null : invalidBvPercent; 
		if (!this.kalkulatorAnb20.sameNumbers(bv,defaultBv)) {
			map.put("anb-invalidBv", bv);
		} else {
			map.put("anb-invalidBv", null);
			map.put("anb-invalidBvBetr", null);
		}
    }

	/**
	 * Each limit is compared with the owner's reduction of the data row value using the current
	 * stufenlos. Only limits that differ go in.
	 */
	private void fillNachReglementAttributes(Map<String, Object> map) {
		Number defaultEintrittsschwelle = getDefaultEintrittsschwelleValue(stufenlos);
		boolean isRedEintrittsschwelle = !kalkulatorAnb20.sameNumbers(getHanbInvalidEintrittsschwelle().getValue(), defaultEintrittsschwelle);
		Number defaultKoordinationsabzug = getDefaultKoordinationsabzugValue(stufenlos);
		boolean isRedKoordinationsabzug = !kalkulatorAnb20.sameNumbers(getHanbInvalidKoordinationsabzug().getValue(), defaultKoordinationsabzug);
		Number defaultMaxVersichertesEinkommen = getDefaultMaxVersichertesEinkommenValue(stufenlos);
		boolean isRedMaxVersichertesEinkommen = !kalkulatorAnb20.sameNumbers(getHanbInvalidMaxVersichertesEinkommen().getValue(), defaultMaxVersichertesEinkommen);
		Number defaultMinVersichertesEinkommen = getDefaultMinVersichertesEinkommenValue();
		boolean isRedMinVersichertesEinkommen = !kalkulatorAnb20.sameNumbers(getHanbInvalidMinVersichertesEinkommen().getValue(), defaultMinVersichertesEinkommen);
		map.put("anb-invalidEintrittsschwelle", isRedEintrittsschwelle ? getHanbInvalidEintrittsschwelle().getValue() : null);
		map.put("anb-invalidKoordinationsabzug", isRedKoordinationsabzug ? getHanbInvalidKoordinationsabzug().getValue() : null);
		map.put("anb-invalidMaxVersichertesEinkommen", isRedMaxVersichertesEinkommen ? getHanbInvalidMaxVersichertesEinkommen().getValue() : null);
		map.put("anb-invalidMinVersichertesEinkommen", isRedMinVersichertesEinkommen ? getHanbInvalidMinVersichertesEinkommen().getValue() : null);
		map.put("anb-invalidUnlimitedCheckBox", getInvalidUnlimitedCheckBox().isSelected());
	}

	/**
	 * Recomputes every amount from its rate and wage. Expenses are recomputed only when a
	 * percentage exists, so a typed amount survives. The totals are then updated without the frame
	 * check.
	 */
	public void updateBetraege() {		
		updateInvalidAHVIvEoBetr();
		updateInvalidALVBetr();
		updateInvalidNbuBetr();
		updateInvalidUvgfBetr();
		updateInvalidKtgBetr();
		updateInvalidAndereBetr();
		updateInvalidRisikopraemieBetr();
		updateInvalidBVBetr();
		Number lPercent = (Number) getHanbInvalidBerufsauslagenGrad().getValue();
		if (lPercent!=null) {
			updateInvalidBerufsauslagenBetr();		
		}
		updateTotalsUnconditionally();
	}

	public Number getRealInvalidAhvIvEoBetr() {
		return getHanbInvalidAhvIvEoBetr().getValue();
	}

	/**
	 * A hidden amount counts as 0 here, unlike getAlvValue, which returns null.
	 */
	public Number getRealInvalidAlvBetr() {
		return getHanbInvalidAlvBetr().isVisible() ? getHanbInvalidAlvBetr().getValue() : 0;
	}

	public Number getRealInvalidNbuBetr() {
		return getHanbInvalidNbuBetr().isVisible() ? getHanbInvalidNbuBetr().getValue() : 0;
	}

	public Number getRealInvalidUvgfBetr() {
		return getHanbInvalidUvgfBetr().isVisible() ? getHanbInvalidUvgfBetr().getValue() : 0;
	}

	public Number getRealInvalidAndereBetr() {
		return getHanbInvalidAndereBetr().getValue();
	}

	public Number getRealInvalidKtgBetr() {
		return getHanbInvalidKtgBetr().getValue();
	}

	public Number getRealInvalidBvBetr() {
		return getHanbInvalidBvbetr().isVisible() ? getHanbInvalidBvbetr().getValue() : 0;
	}

	public Number getRealInvalidRisikopraemieBetr() {
		return getHanbInvalidRisikopraemieBetr().isVisible() ? getHanbInvalidRisikopraemieBetr().getValue() : 0;
	}

	public Number getRealInvalidBerufsauslagenBetr() {
		return getHanbInvalidBerufsauslagen().getValue();
	}

	public Number getEintrittsschwelleValue() {
		return getHanbInvalidEintrittsschwelle().getValue();
	}

	/**
	 * Recomputed from the data row with the given flag and is not read from the field.
	 */
	public Number getDefaultEintrittsschwelleValue(boolean stufenlos) {
		AnbDataRow anbDataRow = kalkulatorAnb20.getAnbDataRow();
		Number eintrittsschwelleBv = Long.valueOf(anbDataRow.getEintrittsschwelleBv());
		Number invalidityGrad = (Number) ((RentenschadenPeriod)kalkulatorAnb20.getPeriod()).getInvalidInProzent();
		return kalkulatorAnb20.reduceByInvalidity(invalidityGrad, eintrittsschwelleBv, stufenlos);
	}

	public Number getKoordinationsabzugValue() {
		return getHanbInvalidKoordinationsabzug().getValue();
	}

	public Number getDefaultKoordinationsabzugValue(boolean stufenlos) {
		AnbDataRow anbDataRow = kalkulatorAnb20.getAnbDataRow();
		Number invalidityGrad = (Number) ((RentenschadenPeriod)kalkulatorAnb20.getPeriod()).getInvalidInProzent();
		Number koordinationsabzug = Long.valueOf(anbDataRow.getKoordinationsabzug());
		return kalkulatorAnb20.reduceByInvalidity(invalidityGrad, koordinationsabzug, stufenlos);
	}

	public Number getDetailsEinkommenValue() {
		return getHanbInvalidDetailsEinkommen().getValue();
	}

	/**
	 * The default details income is the invalid income.
	 */
	public Number getDefaultDetailsEinkommenValue() {
		return getHanbInvalidBrutto().getValue();
	}

	public Number getMaxVersichertesEinkommenValue() {
		return getHanbInvalidMaxVersichertesEinkommen().getValue();
	}

	/**
	 * The data row maximum reduced by the invalidity grade with the given flag.
	 */
	public Number getDefaultMaxVersichertesEinkommenValue(boolean stufenlos) {
		AnbDataRow anbDataRow = kalkulatorAnb20.getAnbDataRow();
		Number invalidityGrad = (Number) ((RentenschadenPeriod)kalkulatorAnb20.getPeriod()).getInvalidInProzent();
		Number maxVersichertesEinkommen = Long.valueOf(anbDataRow.getMaximalKoordinierterLohn());
		return kalkulatorAnb20.reduceByInvalidity(invalidityGrad, maxVersichertesEinkommen, stufenlos);
	}

	public Number getMinVersichertesEinkommenValue() {
		return getHanbInvalidMinVersichertesEinkommen().getValue();
	}

	/**
	 * The data row minimum, or null at a grade of 70 percent or more.
	 */
	public Number getDefaultMinVersichertesEinkommenValue() {
		AnbDataRow anbDataRow = kalkulatorAnb20.getAnbDataRow();
		Number invalidityGrad = (Number) ((RentenschadenPeriod)kalkulatorAnb20.getPeriod()).getInvalidInProzent();
		Number minVersichertesEinkommen = Long.valueOf(anbDataRow.getMinimalKoordinierterLohn());
		if (invalidityGrad!= null && invalidityGrad.floatValue() >= 70.0 ) {
			minVersichertesEinkommen = null;
		}
		return minVersichertesEinkommen;
	}

	public Number getMassgebendesEinkommenValue() {
		return getHanbInvalidMassgebenderLohnBv().getValue();
	}

	/**
	 * True only while the box is visible, that is under NachReglement, and ticked.
	 */
	public boolean isUnlimitedCheckBoxSelected() {
		return getInvalidUnlimitedCheckBox().isVisible() && getInvalidUnlimitedCheckBox().isSelected();
	}

	private JRadioButton getInvalidEinkommenModeButton() {
		if (invalidEinkommenModeButton == null) {
			invalidEinkommenModeButton = new JRadioButton(LeonardoMessages.getString("kalkulator.anb20.overviewEinkommenMode")); 
			invalidEinkommenModeButton.setSelected(true);
			invalidEinkommenModeButton.addActionListener(e -> { 
				// Acts only when the owner is in the other mode. A confirmed warning switches the
				// owner, and a cancel reselects the difference button.
				if (KalkulatorANB20.OVERVIEW_EINKOMMEN_MODE.equals(kalkulatorAnb20.getOverviewMode())) return;
				int result = LeoAlert.showWarning(AnbInvalidenEinkommen.this, "dataDeleteWarningWithParameter", InputMessages.getString("kalkulator.anb.titel")+" : ", null);
				if (result != JOptionPane.OK_OPTION) {
					// user cancels changeMode
					invalidDifferenzbetragModeButton.setSelected(true); // back to DIFFERENZBETRAG_MODE
					invalidDifferenzbetragModeButton.requestFocus();
					return;
				}
				kalkulatorAnb20.changeToEinkommenMode();
			});
		}
		return invalidEinkommenModeButton;
	}

	private JRadioButton getInvalidDifferenzbetragModeButton() {
		if (invalidDifferenzbetragModeButton == null) {
			invalidDifferenzbetragModeButton = new JRadioButton(LeonardoMessages.getString("kalkulator.anb20.overviewDifferenzbetragMode")); 
			invalidDifferenzbetragModeButton.setSelected(false);
			invalidDifferenzbetragModeButton.addActionListener(e -> { 
				// Mirror of the income mode listener; a cancel reselects the income mode button.
				if (KalkulatorANB20.OVERVIEW_DIFFERENZBETRAG_MODE.equals(kalkulatorAnb20.getOverviewMode())) return;
				int result = LeoAlert.showWarning(AnbInvalidenEinkommen.this, "dataDeleteWarningWithParameter", InputMessages.getString("kalkulator.anb.titel")+" : ", null);
				if (result != JOptionPane.OK_OPTION) {
					// user cancels changeMode
					invalidEinkommenModeButton.setSelected(true); // back to EINKOMMEN_MODE
					invalidEinkommenModeButton.requestFocus();
					return;
				}
				kalkulatorAnb20.changeToDifferenzbetragMode();
			});
		}
		return invalidDifferenzbetragModeButton;
	}

	private JButton getInvalidDetailsButton() {
		if (invalidDetailsButton == null) {
			invalidDetailsButton = new JButton(LeonardoMessages.getString("kalkulator.anb20.massgebenderLohnShort")) {
				@Override
				public Dimension getPreferredSize() {
					return getRestoreInvalidDefaultsButton().getPreferredSize();
				}
			};
			invalidDetailsButton.addActionListener(e -> {
				// Opens the pension details dialog with the NachBvg flag; on OK the fields take
				// the dialog's values.
				AnbBvDetailsDialog dialog = new AnbBvDetailsDialog(kalkulatorAnb20.getOwnerFrame(), kalkulatorAnb20, false, getInvalidNachBvgRadioButton().isSelected());
				dialog.setVisible(true);
				if (dialog.isOkClicked()) {
					updateBvFieldsFromDetailsDialog(dialog);
				}
			});
		}
		return invalidDetailsButton;
	}

	/**
	 * Copies the income, limits, unlimited flag and insured wage from the dialog, and gives both
	 * the BV and the risk wage that insured wage. It then recomputes the amounts and totals and
	 * marks later periods as stepless when stepless was chosen.
	 */
	private void updateBvFieldsFromDetailsDialog(AnbBvDetailsDialog dialog) {
		Number einkommen = dialog.getEinkommenValue();
		getHanbInvalidDetailsEinkommen().setValue(einkommen);
		stufenlos = dialog.getStufenlos();
		Number eintrittsschwelle = dialog.getEintrittsschwelleValue();
		getHanbInvalidEintrittsschwelle().setValue(eintrittsschwelle);
		Number koordinationsabzug = dialog.getKoordinationsabzugValue();
		getHanbInvalidKoordinationsabzug().setValue(koordinationsabzug);
		Number minVersichertesEinkommen = dialog.getMinVersichertesEinkommen();
		getHanbInvalidMinVersichertesEinkommen().setValue(minVersichertesEinkommen);
		Number maxVersichertesEinkommen = dialog.getMaxVersichertesEinkommen();
		getHanbInvalidMaxVersichertesEinkommen().setValue(maxVersichertesEinkommen);
		boolean unlimitedSelected = dialog.getUnlimitedCheckBoxSelected();
		// setSelected on the box raises no action event, so doInvalidUnlimitedCheckBoxAction does
		// not run here.
		getInvalidUnlimitedCheckBox().setSelected(unlimitedSelected);
		Number massgebendesEinkommen = dialog.getMassgebendesEinkommenValue();
		getHanbInvalidMassgebenderLohnBv().setValue(massgebendesEinkommen);
		getHanbInvalidMassgebenderLohnRisikopraemie().setValue(massgebendesEinkommen);
		updateInvalidBVBetr();
		updateInvalidRisikopraemieBetr();
		updateTotals();
		if (stufenlos) {
			propagateStufenlosToNextPeriods();
		}
	}

	/**
	 * Locked display of the income behind the pension details.
	 */
	private IFIntegerField getHanbInvalidDetailsEinkommen() {
		if (hanbInvalidDetailsEinkommen == null) {
			hanbInvalidDetailsEinkommen = new IFIntegerField();
			hanbInvalidDetailsEinkommen.setName("hanb_invalidDetailsValideneinkommen"); //$NON-NLS-1$
			hanbInvalidDetailsEinkommen.setHorizontalAlignment(SwingConstants.RIGHT);
			hanbInvalidDetailsEinkommen.setEditable(false);
			hanbInvalidDetailsEinkommen.setBackground(LeoColors.RESULTFIELD_COLOR); 
			hanbInvalidDetailsEinkommen.setColumns(8);
		}
		return hanbInvalidDetailsEinkommen;
	}

	/**
	 * Plain float field for the UVGF rate, with no paint override.
	 */
	private IFFloatField getHanbInvalidUvgf() {
		if (hanbInvalidUvgf == null) {
			hanbInvalidUvgf = new IFFloatField();
			hanbInvalidUvgf.setName("hanb_invalidUvgf"); //$NON-NLS-1$
			hanbInvalidUvgf.setMaximumValue(100.0d);
			hanbInvalidUvgf.setMinimumValue(0.0d);
			hanbInvalidUvgf.setHorizontalAlignment(SwingConstants.RIGHT);
			hanbInvalidUvgf.setMinimumFractionDigits(3);
			hanbInvalidUvgf.setMaximumFractionDigits(3);
			hanbInvalidUvgf.setColumns(8);
		}
		return hanbInvalidUvgf;
	}

	/**
	 * The action event and focus loss both go through doHanbInvalidMassgebenderLohnUvgfAction.
	 */
	private IFIntegerField getHanbInvalidMassgebenderLohnUvgf() {
		if (hanbInvalidMassgebenderLohnUvgf == null) {
			hanbInvalidMassgebenderLohnUvgf = getInvalidMassgebenderLohnUvgfIFIntegerField();
			hanbInvalidMassgebenderLohnUvgf.setName("hanb_invalidMassgebenderLohnUvgf"); //$NON-NLS-1$
			hanbInvalidMassgebenderLohnUvgf.setHorizontalAlignment(SwingConstants.RIGHT);
			hanbInvalidMassgebenderLohnUvgf.setColumns(8);
			hanbInvalidMassgebenderLohnUvgf.addActionListener(e -> doHanbInvalidMassgebenderLohnUvgfAction());
			hanbInvalidMassgebenderLohnUvgf.addFocusListener(new FocusListener() {
				@Override
				public void focusLost(FocusEvent e) {
					doHanbInvalidMassgebenderLohnUvgfAction();
				}
				@Override
				public void focusGained(FocusEvent e) {
				}
			});			
		}
		return hanbInvalidMassgebenderLohnUvgf;
	}

	private IFIntegerField getInvalidMassgebenderLohnUvgfIFIntegerField() {
		return new IFIntegerField() {
			@Override
			public void paint(Graphics g) {
				// the field is shown in black if its digits equal those of the gross income,
				// capped at the maximum NBU wage; otherwise it is shown in red
				Number val = null;
				try {
					val = Integer.valueOf(KalkulatorANB20.extractDigits(getHanbInvalidBrutto().getText()));
					
					AnbDataRow anbDataRow = kalkulatorAnb20.getAnbDataRow();
					Number uvgMaximum = Long.valueOf(anbDataRow.getMaximalNbuLohn());
					
					if (val != null
							&& val.floatValue() > uvgMaximum.floatValue()) {
						val = uvgMaximum;
					}
				} catch (Exception e) { }
				Number lohnValue = null;
				try {
					lohnValue = Integer.valueOf(KalkulatorANB20.extractDigits(getHanbInvalidMassgebenderLohnUvgf().getText()));
				} catch (Exception e) { }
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
	 * Only an empty field is refilled, with the income capped at the NBU maximum, and then
	 * recomputed.
	 */
	private void doHanbInvalidMassgebenderLohnUvgfAction() {
		if (hanbInvalidMassgebenderLohnUvgf.getText().trim().isEmpty()) {
			// an empty field is filled with the gross income, capped at the maximum NBU wage
			Number val = getHanbInvalidBrutto().getValue();
			AnbDataRow anbDataRow = kalkulatorAnb20.getAnbDataRow();
			Number uvgMaximum = Long.valueOf(anbDataRow.getMaximalNbuLohn());
			if (val != null
					&& val.floatValue() > uvgMaximum.floatValue()) {
				val = uvgMaximum;
			}
			hanbInvalidMassgebenderLohnUvgf.setValue(val);
			inputValueChanged(new InputValueEvent(hanbInvalidMassgebenderLohnUvgf));			
		}
	}

	/**
	 * realInvalidUvgfBetr follows every setValue on this field.
	 */
	private IFIntegerField getHanbInvalidUvgfBetr() {
		if (hanbInvalidUvgfBetr == null) {
			hanbInvalidUvgfBetr = new IFIntegerField() {
				@Override
				public void setValue(Object value) {
					realInvalidUvgfBetr = (Number)value;
					super.setValue(value);
				}
			};
			hanbInvalidUvgfBetr.setName("hanb_invalidUvgfBetr"); //$NON-NLS-1$
			hanbInvalidUvgfBetr.setHorizontalAlignment(SwingConstants.RIGHT);
			hanbInvalidUvgfBetr.setColumns(8);
		}
		return hanbInvalidUvgfBetr;
	}

	private JLabel getInvalidUvgfLabel() {
		if (invalidUvgfLabel == null) {
			invalidUvgfLabel = new JLabel();
			invalidUvgfLabel.setName("invalidUvgfLabel"); //$NON-NLS-1$
			invalidUvgfLabel.setText(InputMessages.getString("kalkulator.anb.uvgf")); //$NON-NLS-1$
		}
		return invalidUvgfLabel;
	}

	private JLabel getInvalidUvgfPercentLabel() {
		if (invalidUvgfPercentLabel == null) {
			invalidUvgfPercentLabel = new JLabel("%"); //$NON-NLS-1$
		}
		return invalidUvgfPercentLabel;
	}

	/**
	 * UVGF rate derived from the typed amount. A zero or missing wage gives null.
	 */
	private void updateInvalidUvgf() {
		try {
			Number lBrutto = (Number) getHanbInvalidMassgebenderLohnUvgf().getValue();
			Number lUvgfBetr = (Number) getHanbInvalidUvgfBetr().getValue();
			
			if (lBrutto == null || lBrutto.floatValue() == 0.0f) {
				getHanbInvalidUvgf().setValue(null);
			} else {
				getHanbInvalidUvgf().setValue(lUvgfBetr.floatValue() * 100.0f / lBrutto.floatValue());
			}
		} 
		catch (NullPointerException npe) {
			getHanbInvalidUvgf().setValue(null);
		}
	}

	/**
	 * UVGF amount from the capped wage and the rate. Example: 150000 at 1.2 gives 1800.
	 */
	private void updateInvalidUvgfBetr() {
		try {
			Number lBrutto = (Number) getHanbInvalidMassgebenderLohnUvgf().getValue();
			Number lUvgf = (Number) getHanbInvalidUvgf().getValue();
			getHanbInvalidUvgfBetr().setValue(lBrutto.floatValue() * lUvgf.floatValue() / 100.0f);
		}
		catch (NullPointerException npe) {
			getHanbInvalidUvgfBetr().setValue(null);
		}
	}

	/**
	 * Requires the button to be visible as well as selected.
	 */
	public boolean isNachReglement() {
		return getInvalidNachReglementRadioButton().isVisible() && getInvalidNachReglementRadioButton().isSelected();
	}

	/**
	 * Applies the NachBvg limits: each limit is reduced by the grade with the current stufenlos
	 * and locked, the unlimited box is hidden and the fixed table is restored. Outside the
	 * pensioner period it also recomputes the BV wage, the default BV rate, the risk wage and
	 * their amounts.
	 */
	private void doNachBvgAction(AnbDataRow anbDataRow) {
		// The details income mirrors brutto before the thresholds below are derived.
		getHanbInvalidDetailsEinkommen().setValue(getHanbInvalidBrutto().getValue());

		// The same reduction the getDefault methods use, so these values count as defaults when
		// saving.
		Number eintrittsschwelleBv = Long.valueOf(anbDataRow.getEintrittsschwelleBv());
		Number invalidityGrad = (Number) ((RentenschadenPeriod) kalkulatorAnb20.getPeriod()).getInvalidInProzent();
		Number val = kalkulatorAnb20.reduceByInvalidity(invalidityGrad, eintrittsschwelleBv, stufenlos);
		getHanbInvalidEintrittsschwelle().setValue(val);
		getHanbInvalidEintrittsschwelle().setBackground(LeoColors.RESULTFIELD_COLOR);
		getHanbInvalidEintrittsschwelle().setEditable(false);

		Number koordinationsabzug = Long.valueOf(anbDataRow.getKoordinationsabzug());
		val = kalkulatorAnb20.reduceByInvalidity(invalidityGrad, koordinationsabzug, stufenlos);
		getHanbInvalidKoordinationsabzug().setValue(val);
		getHanbInvalidKoordinationsabzug().setBackground(LeoColors.RESULTFIELD_COLOR);
		getHanbInvalidKoordinationsabzug().setEditable(false);

		getHanbInvalidMinVersichertesEinkommen()
				.setValue(invalidityGrad != null && invalidityGrad.floatValue() >= 70 ? null
						: Long.valueOf(anbDataRow.getMinimalKoordinierterLohn()));
		getHanbInvalidMinVersichertesEinkommen().setBackground(LeoColors.RESULTFIELD_COLOR);
		getHanbInvalidMinVersichertesEinkommen().setEditable(false);

		Number maxVersichertesEinkommen = Long.valueOf(anbDataRow.getMaximalKoordinierterLohn());
		val = kalkulatorAnb20.reduceByInvalidity(invalidityGrad, maxVersichertesEinkommen, stufenlos);
		getHanbInvalidMaxVersichertesEinkommen().setValue(val);
		getHanbInvalidMaxVersichertesEinkommen().setBackground(LeoColors.RESULTFIELD_COLOR);
		getHanbInvalidMaxVersichertesEinkommen().setEditable(false);

		// Under NachBvg the unlimited box is hidden, and isUnlimitedCheckBoxSelected then reports
		// false.
		getInvalidUnlimitedCheckBox().setVisible(false);
		if (invalidFloatEditor != null) {
			invalidFloatEditor.stopCellEditing();
		}
		fillInvalidTableModelNachBvg();

		if (!kalkulatorAnb20.isRentnerPeriod()) {
			updateInvalidMassgebenderBvLohn();
			getHanbInvalidBv().setValue(kalkulatorAnb20.getDefaultBVPercent());
			updateInvalidBVBetr();
		}

		if (!kalkulatorAnb20.isRentnerPeriod()) {
			updateInvalidMassgebenderRisikopraemieLohn();
			updateInvalidRisikopraemieBetr();
		}

		showHideInvalidBeruflicheVorsorge(!kalkulatorAnb20.isRentnerPeriod());

	}

	/**
	 * Only later periods on the timeline get the attribute; earlier ones and the current period
	 * are untouched. Example: at index 2 of 5, periods 3 and 4 are set.
	 */
	private void propagateStufenlosToNextPeriods() {
		TimelinePeriod mPeriod = kalkulatorAnb20.getPeriod();
		PeriodalTimeline timeline = mPeriod.getTimeline();
		int periodIndex = timeline.getPeriodIndex(mPeriod);
		for (int i = periodIndex + 1; i < timeline.getPeriodCount(); i++) {
			timeline.getPeriod(i).setAttribute("anb-invalidStufenlos", Boolean.valueOf(true));
		}
	}

	/**
	 * Same test as the AHV wage paint, applied to the field texts. It is true when the text
	 * differs from the derived default or when either side cannot be parsed.
	 */
	private boolean isAhvIvEoLohnRed() {
		Number val = null;
		try {
			val = Integer.valueOf(KalkulatorANB20.extractDigits(
					getHanbInvalidBrutto().getText()));
		} catch (Exception e) {
		}
		Number lohnValue = null;
		try {
			lohnValue = Integer.valueOf(KalkulatorANB20.extractDigits(
					getHanbInvalidMassgebenderLohnAhvIvEo().getText()));
		} catch (Exception e) {
		}
		if (kalkulatorAnb20.isRentnerPeriod()) {
			val = MathUtils.subtractNumbers(val, Integer.valueOf(16800));
			if (val == null || val.floatValue() < 0.0f) {
				val = Integer.valueOf(0);
			}
		}
		return lohnValue == null || val == null || lohnValue.longValue() != val.longValue();
	}

	/**
	 * Red test for the NBU wage against the capped income, as in its paint.
	 */
	private boolean isNbuLohnRed() {
		Number val = null;
		try {
			val = Integer.valueOf(KalkulatorANB20.extractDigits(
					getHanbInvalidBrutto().getText()));
			AnbDataRow anbDataRow = kalkulatorAnb20.getAnbDataRow();
			Number uvgMaximum = Long.valueOf(anbDataRow.getMaximalNbuLohn());
			if (val != null && val.floatValue() > uvgMaximum.floatValue()) {
				val = uvgMaximum;
			}
		} catch (Exception e) {
		}
		Number lohnValue = null;
		try {
			lohnValue = Integer.valueOf(KalkulatorANB20.extractDigits(
					getHanbInvalidMassgebenderLohnNbu().getText()));
		} catch (Exception e) {
		}

		return lohnValue == null || val == null || lohnValue.floatValue() != val.floatValue();
	}

	/**
	 * Red test for the UVGF wage against the capped income.
	 */
	private boolean isUvgfLohnRed() {
		Number val = null;
		try {
			val = Integer.valueOf(KalkulatorANB20.extractDigits(
					getHanbInvalidBrutto().getText()));
			AnbDataRow anbDataRow = kalkulatorAnb20.getAnbDataRow();
			Number uvgMaximum = Long.valueOf(anbDataRow.getMaximalNbuLohn());
			if (val != null && val.floatValue() > uvgMaximum.floatValue()) {
				val = uvgMaximum;
			}
		} catch (Exception e) {
		}
		Number lohnValue = null;
		try {
			lohnValue = Integer.valueOf(KalkulatorANB20.extractDigits(
					getHanbInvalidMassgebenderLohnUvgf().getText()));
		} catch (Exception e) {
		}

		return lohnValue == null || val == null || lohnValue.floatValue() != val.floatValue();
	}

	/**
	 * In the pensioner period the expected wage is 0. A null expected value counts as red because
	 * Integer.equals(null) is false.
	 */
	private boolean isAlvLohnRed() {
		Number val = null;
		try {
			val = Integer.valueOf(KalkulatorANB20.extractDigits(
					getHanbInvalidBrutto().getText()));
		} catch (Exception e) {
		}
		Number lohnValue = null;
		try {
			lohnValue = Integer.valueOf(KalkulatorANB20.extractDigits(
					getHanbInvalidMassgebenderLohnAlv().getText()));
		} catch (Exception e) {
		}
		if (kalkulatorAnb20.isRentnerPeriod()) val = Integer.valueOf(0);
		return lohnValue == null || !lohnValue.equals(val);
	}

	/**
	 * Red test for the KTG wage against the full income.
	 */
	private boolean isKtgLohnRed() {
		Number val = null;
		try {
			val = Integer.valueOf(KalkulatorANB20.extractDigits(
					getHanbInvalidBrutto().getText()));
		} catch (Exception e) {
		}
		Number lohnValue = null;
		try {
			lohnValue = Integer.valueOf(KalkulatorANB20.extractDigits(
					getHanbInvalidMassgebenderLohnKtg().getText()));
		} catch (Exception e) {
		}
		return lohnValue == null || !lohnValue.equals(val);
	}

	/**
	 * Red test for the other-deductions wage against the full income.
	 */
	private boolean isAndereLohnRed() {
		Number val = null;
		try {
			val = Integer.valueOf(KalkulatorANB20.extractDigits(
					getHanbInvalidBrutto().getText()));
		} catch (Exception e) {
		}
		Number lohnValue = null;
		try {
			lohnValue = Integer.valueOf(KalkulatorANB20.extractDigits(
					getHanbInvalidMassgebenderLohnAndere().getText()));
		} catch (Exception e) {
		}
		return lohnValue == null || !lohnValue.equals(val);
	}

	/**
	 * Red test for the BV wage against calculateInvalidBvLohn of the income, or 0 in the pensioner
	 * period.
	 */
	private boolean isBvLohnRed() {
		Number val = null;
		try {
			val = Integer.valueOf(KalkulatorANB20.extractDigits(
					getHanbInvalidBrutto().getText()));
			val = calculateInvalidBvLohn(val);
		} catch (Exception e) {
		}
		Number lohnValue = null;
		try {
			lohnValue = Integer.valueOf(KalkulatorANB20.extractDigits(
					getHanbInvalidMassgebenderLohnBv().getText()));
		} catch (Exception e) {
		}
		if (kalkulatorAnb20.isRentnerPeriod()) val = Integer.valueOf(0);
		return lohnValue == null || val == null || lohnValue.longValue() != val.longValue();
	}

	/**
	 * Red test for the risk wage, using the same expected value as the BV wage.
	 */
	private boolean isRisikopraemieLohnRed() {
		Number val = null;
		try {
			val = Integer.valueOf(KalkulatorANB20.extractDigits(
					getHanbInvalidBrutto().getText()));
			val = calculateInvalidBvLohn(val);
		} catch (Exception e) {
		}
		Number lohnValue = null;
		try {
			lohnValue = Integer.valueOf(KalkulatorANB20.extractDigits(
					getHanbInvalidMassgebenderLohnRisikopraemie().getText()));
		} catch (Exception e) {
		}
		if (kalkulatorAnb20.isRentnerPeriod()) val = Integer.valueOf(0);
		return lohnValue == null || val == null || lohnValue.longValue() != val.longValue();
	}

	/**
	 * Follows the valid side's employee or independent choice only while no invalid choice is
	 * stored. It switches without a warning and restores the defaults for the new case.
	 */
	public void updateInvalidIndependentSelection(boolean validIndependentSelected) {
		TimelinePeriod mPeriod = kalkulatorAnb20.getPeriod();
		Boolean invalidIndependentSelection = (Boolean) mPeriod.getAttribute("hanb-invalidIndependent");
		if (invalidIndependentSelection == null) {
			if (validIndependentSelected && !getInvalidIndependentRadioButton().isSelected()) {
				getInvalidIndependentRadioButton().setSelected(true);
				getInvalidEmployeeRadioButton().setSelected(false);
				doInvalidIndependentNoWarningAction();
			}

			if (!validIndependentSelected && !getInvalidEmployeeRadioButton().isSelected()) {
				getInvalidIndependentRadioButton().setSelected(false);
				getInvalidEmployeeRadioButton().setSelected(true);
				doInvalidEmployeeNoWarningAction();
			}
		}
	}

	/**
	 * With no stored invalid choice, this mirrors the valid-side choice, which counts as NachBvg
	 * when it is also missing. NachReglement copies the valid rate table and uses a details dialog
	 * to take over the valid side's non-default limits.
	 */
	public void updateInvalidBvRadioSelection(Integer validBvRadioSelection) {
		Integer validBvRadioSelectionVar = validBvRadioSelection;
		TimelinePeriod mPeriod = kalkulatorAnb20.getPeriod();
		Integer invalidBvRadioButtonSelection = (Integer) mPeriod.getAttribute("anb-invalidBvRadioButtonSelection");
		if (invalidBvRadioButtonSelection == null) {
			if (validBvRadioSelectionVar == null) validBvRadioSelectionVar = KalkulatorANB20.NACH_BVG_SELECTION;

			boolean isValidenNachReglementSelected = KalkulatorANB20.NACH_REGLEMENT_SELECTION
					.equals(validBvRadioSelectionVar);
			boolean isValidenNachBvgSelected = KalkulatorANB20.NACH_BVG_SELECTION.equals(validBvRadioSelectionVar);
			boolean isValidenKeineSelected = KalkulatorANB20.KEINE_SELECTION.equals(validBvRadioSelectionVar);

			if (isValidenNachReglementSelected && !getInvalidNachReglementRadioButton().isSelected()) {
				getInvalidNachBvgRadioButton().setSelected(false);
				getInvalidNachReglementRadioButton().setSelected(true);
				getInvalidKeineRadioButton().setSelected(false);

				kalkulatorAnb20.copyValidBeitragssaetze();

				// The dialog is created but not made visible here; its fields are filled and read
				// directly.
				AnbBvDetailsDialog dialog = new AnbBvDetailsDialog(kalkulatorAnb20.getOwnerFrame(), kalkulatorAnb20,
						false, false);
				copyRedValidDetailsFields(dialog);
				dialog.updateEinkommenField(getHanbInvalidDetailsEinkommen().getValue());

				updateBvFieldsFromDetailsDialog(dialog);
			} else if (isValidenNachBvgSelected && !getInvalidNachBvgRadioButton().isSelected()) {
				// setSelected fires the NachBvg item listener, which runs doNachBvgAction unless
				// loading is set.
				getInvalidNachBvgRadioButton().setSelected(true);
				getInvalidNachReglementRadioButton().setSelected(false);
				getInvalidKeineRadioButton().setSelected(false);
			} else if (isValidenKeineSelected && !getInvalidKeineRadioButton().isSelected()) {
				getInvalidNachBvgRadioButton().setSelected(false);
				getInvalidNachReglementRadioButton().setSelected(false);
				getInvalidKeineRadioButton().setSelected(true);
			}
		}
	}

	/**
	 * Copies only the valid-side limits that differ from their defaults, so unchanged limits keep
	 * the invalid side's own values in the dialog.
	 */
	private void copyRedValidDetailsFields(AnbBvDetailsDialog dialog) {
		Number validEintrittsschwelle = kalkulatorAnb20.getEintrittsschwelleValue(true);
		Number defValidEintrittsschwelle = kalkulatorAnb20.getDefaultEintrittsschwelleValue(true, false);
		if (!kalkulatorAnb20.sameNumbers(validEintrittsschwelle, defValidEintrittsschwelle))
			dialog.updateEintrittsschwelleField(validEintrittsschwelle);
		Number validKoordinationsabzug = kalkulatorAnb20.getKoordinationsabzugValue(true);
		Number defKoordinationsabzug = kalkulatorAnb20.getDefaultKoordinationsabzugValue(true, false);
		if (!kalkulatorAnb20.sameNumbers(validKoordinationsabzug, defKoordinationsabzug))
			dialog.updateKoordinationsabzugField(validKoordinationsabzug);
		Number validMaxVersichertesEinkommen = kalkulatorAnb20.getMaxVersichertesEinkommenValue(true);
		Number defMaxVersichertesEinkommen = kalkulatorAnb20.getDefaultMaxVersichertesEinkommenValue(true, false);
		if (!kalkulatorAnb20.sameNumbers(validMaxVersichertesEinkommen, defMaxVersichertesEinkommen))
			dialog.updateMaxVersichertesEinkommenField(validMaxVersichertesEinkommen);
		Number validMinVersichertesEinkommen = kalkulatorAnb20.getMinVersichertesEinkommenValue(true);
		Number defMinVersichertesEinkommen = kalkulatorAnb20.getDefaultMinVersichertesEinkommenValue(true);
		if (!kalkulatorAnb20.sameNumbers(validMinVersichertesEinkommen, defMinVersichertesEinkommen))
			dialog.updateMinVersichertesEinkommenField(validMinVersichertesEinkommen);
		boolean unlimitedSelected = kalkulatorAnb20.isUnlimitedCheckBoxSelected(true);
		if (unlimitedSelected) dialog.updateUnlimitedCheckBox(true);
	}

	/**
	 * Rounds to steps of 1/roundingShift: round(1.31093, 1000) gives 1.311.
	 */
	private double round(double value, int roundingShift) {
		return ((double) Math.round(value * roundingShift)) / roundingShift;
	}

	/**
	 * Replaces the table with a copy of the valid side's rows and read-only flag, then resets a
	 * visible BV rate from it and recomputes.
	 */
	public void copyBeitragssaetze(AnbBeitragssaetzeTableModel validBeitragssaetzeTableModel) {
		if (invalidBeitragssaetzeTableModel == null)
			invalidBeitragssaetzeTableModel = new AnbBeitragssaetzeTableModel(true);
		invalidBeitragssaetzeTableModel.clear();
		invalidBeitragssaetzeTableModel.setReadOnly(validBeitragssaetzeTableModel.isReadOnly());

		for (int row = 0; row < validBeitragssaetzeTableModel.getRowCount(); row++) {
			invalidBeitragssaetzeTableModel.addRow(
					(String) validBeitragssaetzeTableModel.getValueAt(row, 0),
					(String) validBeitragssaetzeTableModel.getValueAt(row, 1),
					(Float) validBeitragssaetzeTableModel.getValueAt(row, 2),
					(Float) validBeitragssaetzeTableModel.getValueAt(row, 3));
		}

		if (getHanbInvalidBv().isVisible()) {
			getHanbInvalidBv().setValue(
					getInvalidNachReglementRadioButton().isSelected() ? getInvalidNachReglementBvPercent()
							: kalkulatorAnb20.getDefaultBVPercent());
			updateInvalidBVBetr();
			updateTotals();
		}
	}

	/**
	 * Exposes the current stepless flag that save stores and the reductions use.
	 */
	public boolean getStufenlosValue() {
		return this.stufenlos;
	}

	private JCheckBox getNextPeriodsCheckBox() {
		if (nextPeriodsCheckBox == null) {
			nextPeriodsCheckBox = new JCheckBox(LeonardoMessages.getString("kalkulator.anb20.followingPeriodsCheckBox"));
			// Clearing this box also clears and disables the BV box, and ticking it enables the BV
			// box again.
			nextPeriodsCheckBox.addActionListener(e -> {
				if (nextPeriodsCheckBox.isSelected())
					getBvPeriodsCheckBox().setEnabled(true);
				else {
					getBvPeriodsCheckBox().setEnabled(false);
					getBvPeriodsCheckBox().setSelected(false);
				}
			});
		}
		return nextPeriodsCheckBox;
	}

	/**
	 * Disabled at creation; load and the next-periods box decide when it is enabled.
	 */
	private JCheckBox getBvPeriodsCheckBox() {
		if (bvPeriodsCheckBox == null) {
			bvPeriodsCheckBox = new JCheckBox(LeonardoMessages.getString("kalkulator.anb20.bvPeriodsCheckBox"));
			bvPeriodsCheckBox.setEnabled(false);
		}
		return bvPeriodsCheckBox;
	}

	/**
	 * Both propagation getters report the boxes' current selection.
	 */
	public boolean isInvalidBvPropagate() {
		return getBvPeriodsCheckBox().isSelected();
	}

	public boolean isInvalidAnbPropagate() {
		return getNextPeriodsCheckBox().isSelected();
	}
}
