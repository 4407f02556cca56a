package com.calbetra.leonardo.gui.dialogs;
import com.calbetra.leonardo.gui.messages.InputMessages;
import com.calbetra.swing.IFLine;
import com.calbetra.swing.event.InputValueListener;

import ifactory.leonardo.gui.PeriodDatesPanel;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.util.Locale;

import javax.swing.BoxLayout;
import javax.swing.ButtonGroup;
import javax.swing.JLabel;
import javax.swing.JPanel;

/**
 * Panel for the valid income of one period. It shows the gross income, a rate, a relevant wage and
 * an amount for each contribution, followed by totals and deductions. It registers itself as input
 * listener on several of its fields.
 */
public class AnbValidenEinkommen extends JPanel implements InputValueListener {
    private KalkulatorANB20 kalkulatorAnb20;
    private Boolean isValidIndependent;
    private boolean bigFont;

    /**
     * Lays out the valid-income panel: the period dates, the mode and employment
     * radio buttons, the contribution rows and the total and deduction fields,
     * and sets the initial selections.
     */
    private void initialize() {
        // Big-font insets apply only when the system property bigfont is exactly "true". Any other
        // value, or no property at all, gives the normal layout.
        bigFont = System.getProperty("bigfont", "").equals("true");
        String lang = Locale.getDefault().getLanguage();
        // Only the language "fr" selects the French insets. Every other default locale uses the
        // German ones.
        boolean french = "fr".equals(lang);

        // The pension-mode buttons are grouped here unconditionally, although they are only placed
        // on the panel outside a pensioner period. The group keeps at most one of them selected
        // either way.
        ButtonGroup validMode = new ButtonGroup();

        validMode.add(getValidNachBvgRadioButton());
        validMode.add(getValidNachReglementRadioButton());
        validMode.add(getValidKeineRadioButton());
        initializeValidAhvIvEo();
        initializeValidAlv();
        initializeValidNbu();
        initializeValidUvgf();
        initializeValidKtg();
        initializeValidAndere();
        // This panel listens to value changes of these fields. The listeners are attached before
        // layout, so they are in place before any field is shown.
        getHanbValidEintrittsschwelle().addInputValueListener(this);
        getHanbValidKoordinationsabzug().addInputValueListener(this);
        initializeValidBv();

        getHanbValidRisikopraemie().addInputValueListener(this);
        getHanbValidMassgebenderLohnRisikopraemie().addInputValueListener(this);
        getHanbValidRisikopraemieBetr().addInputValueListener(this);
        getHanbValidBerufsauslagenGrad().addInputValueListener(this);
        getHanbValidBerufsauslagen().addInputValueListener(this);
        setLayout(new GridBagLayout());
        GridBagConstraints gridBagConstraints1 = new GridBagConstraints();
        // The period dates span the first three columns on row 0, aligned left.
        gridBagConstraints1.gridy = 0;
        gridBagConstraints1.gridx = 0;
        gridBagConstraints1.gridwidth = 3;
        gridBagConstraints1.anchor = GridBagConstraints.WEST;
        PeriodDatesPanel p = new PeriodDatesPanel();
        // kalkulatorAnb20 and its period must be set before this method runs. The panel copies the
        // period's from and to dates as they are at this moment.
        p.setFromDate(kalkulatorAnb20.getPeriod().getFromDate());
        p.setToDate(kalkulatorAnb20.getPeriod().getToDate());
        add(p, gridBagConstraints1);
        GridBagConstraints gridBagConstraints2 = new GridBagConstraints();
        gridBagConstraints2.gridy = 6;
        gridBagConstraints2.gridx = 3;
        gridBagConstraints2.anchor = GridBagConstraints.WEST;
        // With big font in French, a negative inset pulls the year label 14 pixels left. In every
        // other case it has no left inset.
        int bigFontInset = french ? -14 : 0;
        gridBagConstraints2.insets = new Insets(2, bigFont ? bigFontInset : 0, 2, 9);
        add(getValidYearLabel(), gridBagConstraints2);
        gridBagConstraints2 = new GridBagConstraints();
        gridBagConstraints2.gridy = 6;
        gridBagConstraints2.gridx = 3;
        gridBagConstraints2.insets = KalkulatorANB20.INSETS_LABELS_RECHTS;
        add(getValidYearField(), gridBagConstraints2);

        // Separators span all eight columns (0 to 7) and stretch across the full panel width.
        GridBagConstraints lineConstraints1 = new GridBagConstraints();
        lineConstraints1.gridx = 0;
        lineConstraints1.gridy = 1;
        lineConstraints1.gridwidth = 8;
        lineConstraints1.fill = GridBagConstraints.HORIZONTAL;
        lineConstraints1.insets = new Insets(6, 0, 6, 0);
        add(new IFLine(), lineConstraints1);
        GridBagConstraints gridBagConstraints10 = new GridBagConstraints();
        gridBagConstraints10.gridy = 2;
        gridBagConstraints10.weightx = 0.0D;
        gridBagConstraints10.gridwidth = 4;
        gridBagConstraints10.gridx = 0;
        gridBagConstraints10.weighty = 0.0D;
        gridBagConstraints10.anchor = GridBagConstraints.WEST;
        // In the death case only the two mode buttons are left out. Row 2 then stays empty and
        // collapses, and the rest of the layout is unchanged.
        if (!kalkulatorAnb20.isDeath()) {
            add(getValidEinkommenModeButton(), gridBagConstraints10);
            gridBagConstraints10.gridx = 3;
            gridBagConstraints10.gridwidth = 5;
            // Left inset of the difference-mode button: 23 in French or 27 otherwise with big
            // font, and 40 without big font.
            bigFontInset = french ? 23 : 27;
            gridBagConstraints10.insets = new Insets(0, bigFont ? bigFontInset : 40, 0, 0);
            add(getValidDifferenzbetragModeButton(), gridBagConstraints10);
        }
        // The mode buttons are grouped even in the death case, where they are never added to the
        // panel, so their selections still exclude each other.
        ButtonGroup group = new ButtonGroup();
        group.add(getValidEinkommenModeButton());
        group.add(getValidDifferenzbetragModeButton());

        GridBagConstraints lineConstraints2 = new GridBagConstraints();
        lineConstraints2.gridx = 0;
        lineConstraints2.gridy = 3;
        lineConstraints2.gridwidth = 8;
        lineConstraints2.fill = GridBagConstraints.HORIZONTAL;
        lineConstraints2.insets = new Insets(6, 0, 6, 0);
        add(new IFLine(), lineConstraints2);


        gridBagConstraints10 = new GridBagConstraints();
        gridBagConstraints10.gridy = 4;
        gridBagConstraints10.gridx = 0;
        gridBagConstraints10.gridwidth = 4;
        gridBagConstraints10.weighty = 0.0D;
        gridBagConstraints10.anchor = GridBagConstraints.WEST;
        add(getValidEmployeeRadioButton(), gridBagConstraints10);
        gridBagConstraints10.gridx = 3;
        gridBagConstraints10.gridwidth = 5;
        // Same inset rule as for the mode buttons above, so the independent button lines up under
        // the difference-mode button.
        bigFontInset = french ? 23 : 27;
        gridBagConstraints10.insets = new Insets(0, bigFont ? bigFontInset : 40, 0, 0);
        add(getValidIndependentRadioButton(), gridBagConstraints10);
        // The flag stored on the period under "hanb-validIndependent" takes precedence over the
        // calculator's own flag. It must be a Boolean, or the cast throws ClassCastException. Only
        // when it is absent does the calculator's self-employed flag decide.
        isValidIndependent = (Boolean) kalkulatorAnb20.getPeriod().getAttribute("hanb-validIndependent");
        if (isValidIndependent == null)
            isValidIndependent = kalkulatorAnb20.isSelbststaendig();
        // Both buttons are set explicitly, so exactly one of the pair starts selected, whichever
        // source the flag came from.
        getValidIndependentRadioButton().setSelected(isValidIndependent);
        getValidEmployeeRadioButton().setSelected(!isValidIndependent);
        // A new group is created for this pair, so the employment choice is independent of the
        // mode pair above.
        group = new ButtonGroup();
        group.add(getValidEmployeeRadioButton());
        group.add(getValidIndependentRadioButton());

        GridBagConstraints lineConstraints3 = new GridBagConstraints();
        lineConstraints3.gridx = 0;
        lineConstraints3.gridy = 5;
        lineConstraints3.gridwidth = 8;
        lineConstraints3.fill = GridBagConstraints.HORIZONTAL;
        lineConstraints3.insets = new Insets(6, 0, 6, 0);
        add(new IFLine(), lineConstraints3);

        GridBagConstraints gridBagConstraints5 = new GridBagConstraints();
        gridBagConstraints5.gridx = 0;
        gridBagConstraints5.gridy = 6;
        // This is the only constraint here with weightx above zero. Column 0 therefore takes all
        // extra horizontal width, and the value columns stay at their preferred size.
        gridBagConstraints5.gridwidth = 1;
        gridBagConstraints5.weightx = 1.0D;
        gridBagConstraints5.anchor = GridBagConstraints.WEST;
        gridBagConstraints5.insets = new Insets(2, 4, 2, 17);
        add(getValidenEinkommenLabel(), gridBagConstraints5);

        GridBagConstraints hanbBruttoConstraints = new GridBagConstraints();
        hanbBruttoConstraints.gridx = 1;
        hanbBruttoConstraints.gridy = 6;
        hanbBruttoConstraints.insets = KalkulatorANB20.INSETS_INTEGER_FIELDS;
        add(getHanbValidBrutto(), hanbBruttoConstraints);

        // gridy stays at its default RELATIVE, so the row of this button depends on the component
        // added just before it. Moving this add elsewhere changes where the button lands.
        gridBagConstraints5 = new GridBagConstraints();
        gridBagConstraints5.anchor = GridBagConstraints.WEST;
        // Left inset of the restore button is 20 plus 8 (French) or 14 (other) with big font, or
        // 20 plus 25 without. That gives 28, 34 or 45 pixels.
        bigFontInset = french ? 8 : 14;
        gridBagConstraints5.insets = new Insets(2, 20 + (bigFont ? bigFontInset : 25), 2, 0);
        gridBagConstraints5.gridx = 6;
        add(getRestoreValidDefaultsButton(), gridBagConstraints5);

        GridBagConstraints line1Constraints = new GridBagConstraints();
        line1Constraints.gridx = 0;
        line1Constraints.gridy = 7;
        line1Constraints.gridwidth = 8;
        line1Constraints.fill = GridBagConstraints.HORIZONTAL;
        line1Constraints.insets = new Insets(6, 0, 6, 0);
        add(getValidLine1(), line1Constraints);

        GridBagConstraints beitragssatzLabelConstraints = new GridBagConstraints();
        beitragssatzLabelConstraints.gridx = 1;
        beitragssatzLabelConstraints.gridy = 9;
        beitragssatzLabelConstraints.insets = KalkulatorANB20.INSETS_INTEGER_FIELDS;
        add(getValidBeitragssatzLabel(), beitragssatzLabelConstraints);

        // GridBagLayout keeps its own copy of the constraints when a component is added. Changing
        // this object afterwards therefore does not move the component already placed with it.
        beitragssatzLabelConstraints.gridx = 3;
        beitragssatzLabelConstraints.anchor = GridBagConstraints.CENTER;
        beitragssatzLabelConstraints.insets = new Insets(0, 0, 0, 0);
        add(getValidMassgebenderLohnLabel(), beitragssatzLabelConstraints);

        GridBagConstraints betragLabelConstraints = new GridBagConstraints();
        betragLabelConstraints.gridx = 6;
        betragLabelConstraints.gridy = 9;
        // French uses its own insets for the amount header. Other languages use the shared
        // integer-field insets.
        betragLabelConstraints.insets = french ? new Insets(2, 4, 2, 4) : KalkulatorANB20.INSETS_INTEGER_FIELDS;
        add(getValidBetragLabel(), betragLabelConstraints);

        GridBagConstraints gridBagConstraints3 = new GridBagConstraints();
        gridBagConstraints3.gridx = 0;
        gridBagConstraints3.gridy = 10;
        gridBagConstraints3.anchor = GridBagConstraints.WEST;
        gridBagConstraints3.insets = KalkulatorANB20.INSETS_LABELS_RECHTS;
        add(getValidAhvIvEoLabel(), gridBagConstraints3);

        GridBagConstraints hanbAhvConstraints = new GridBagConstraints();
        hanbAhvConstraints.gridx = 1;
        hanbAhvConstraints.gridy = 10;
        hanbAhvConstraints.insets = KalkulatorANB20.INSETS_INTEGER_FIELDS;
        add(getHanbValidAhvIvEo(), hanbAhvConstraints);

        GridBagConstraints gridBagConstraints16 = new GridBagConstraints();
        gridBagConstraints16.gridx = 2;
        gridBagConstraints16.gridy = 10;
        gridBagConstraints16.anchor = GridBagConstraints.WEST;
        gridBagConstraints16.insets = new Insets(2, 0, 2, 29);
        add(new JLabel("%"), gridBagConstraints16);
        GridBagConstraints hanbAhvBetrConstraints = new GridBagConstraints();
        hanbAhvBetrConstraints.gridx = 3;
        hanbAhvBetrConstraints.gridy = 10;
        hanbAhvBetrConstraints.insets = KalkulatorANB20.INSETS_LABELS_RECHTS;
        add(getHanbValidMassgebenderLohnAhvIvEo(), hanbAhvBetrConstraints);
        hanbAhvBetrConstraints = new GridBagConstraints();
        hanbAhvBetrConstraints.gridx = 6;
        hanbAhvBetrConstraints.gridy = 10;
        hanbAhvBetrConstraints.insets = KalkulatorANB20.INSETS_INTEGER_FIELDS1;
        add(getHanbValidAhvIvEoBetr(), hanbAhvBetrConstraints);

        hanbAhvBetrConstraints.gridx = 7;


        // Pensioner periods get no unemployment-insurance row. Rows 11 and 12 are never used and
        // row 13 then stays empty too. GridBagLayout gives empty rows no height, so no gap
        // appears.
        if (!kalkulatorAnb20.isRentnerPeriod()) {
            GridBagConstraints gridBagConstraints14 = new GridBagConstraints();
            gridBagConstraints14.gridx = 0;
            gridBagConstraints14.gridy = 13;
            gridBagConstraints14.anchor = GridBagConstraints.WEST;
            gridBagConstraints14.insets = KalkulatorANB20.INSETS_LABELS_RECHTS;
            add(getValidAlvLabel(), gridBagConstraints14);

            GridBagConstraints hanbAlvConstraints = new GridBagConstraints();
            hanbAlvConstraints.gridx = 1;
            hanbAlvConstraints.gridy = 13;
            hanbAlvConstraints.insets = KalkulatorANB20.INSETS_INTEGER_FIELDS;
            add(getHanbValidAlv(), hanbAlvConstraints);

            GridBagConstraints constraints163 = new GridBagConstraints();
            constraints163.gridx = 2;
            constraints163.gridy = 13;
            constraints163.anchor = GridBagConstraints.WEST;
            constraints163.insets = KalkulatorANB20.INSETS_PROZENT_LABEL;
            add(getValidAlvPercentLabel(), constraints163);

            GridBagConstraints hanbValidAlvLohnConstraints = new GridBagConstraints();
            hanbValidAlvLohnConstraints.gridx = 3;
            hanbValidAlvLohnConstraints.gridy = 13;
            hanbValidAlvLohnConstraints.insets = KalkulatorANB20.INSETS_LABELS_RECHTS;
            add(getHanbValidMassgebenderLohnAlv(), hanbValidAlvLohnConstraints);

            GridBagConstraints hanbAlvBetrConstraints = new GridBagConstraints();
            hanbAlvBetrConstraints.gridx = 6;
            hanbAlvBetrConstraints.gridy = 13;
            hanbAlvBetrConstraints.insets = KalkulatorANB20.INSETS_INTEGER_FIELDS1;
            add(getHanbValidAlvBetr(), hanbAlvBetrConstraints);
        }

        GridBagConstraints gridBagConstraints15 = new GridBagConstraints();
        gridBagConstraints15.gridx = 0;
        gridBagConstraints15.gridy = 14;
        gridBagConstraints15.anchor = GridBagConstraints.WEST;
        gridBagConstraints15.insets = KalkulatorANB20.INSETS_LABELS_RECHTS;
        add(getValidNbuLabel(), gridBagConstraints15);

        GridBagConstraints hanbNbuConstraints = new GridBagConstraints();
        hanbNbuConstraints.gridx = 1;
        hanbNbuConstraints.gridy = 14;
        hanbNbuConstraints.insets = KalkulatorANB20.INSETS_INTEGER_FIELDS;
        add(getHanbValidNbu(), hanbNbuConstraints);

        GridBagConstraints constraints164 = new GridBagConstraints();
        constraints164.gridx = 2;
        constraints164.gridy = 14;
        constraints164.anchor = GridBagConstraints.WEST;
        constraints164.insets = KalkulatorANB20.INSETS_PROZENT_LABEL;
        add(getValidNbuPercentLabel(), constraints164);

        GridBagConstraints hanbValidNbuLohnConstraints = new GridBagConstraints();
        hanbValidNbuLohnConstraints.gridx = 3;
        hanbValidNbuLohnConstraints.gridy = 14;
        hanbValidNbuLohnConstraints.insets = KalkulatorANB20.INSETS_LABELS_RECHTS;
        add(getHanbValidMassgebenderLohnNbu(), hanbValidNbuLohnConstraints);

        GridBagConstraints hanbNbuBetrConstraints = new GridBagConstraints();
        hanbNbuBetrConstraints.gridx = 6;
        hanbNbuBetrConstraints.gridy = 14;
        hanbNbuBetrConstraints.insets = KalkulatorANB20.INSETS_INTEGER_FIELDS1;
        add(getHanbValidNbuBetr(), hanbNbuBetrConstraints);

        GridBagConstraints gridBagConstraintsUvgf = new GridBagConstraints();
        gridBagConstraintsUvgf.gridx = 0;
        gridBagConstraintsUvgf.gridy = 15;
        gridBagConstraintsUvgf.anchor = GridBagConstraints.WEST;
        gridBagConstraintsUvgf.insets = KalkulatorANB20.INSETS_LABELS_RECHTS;
        add(getValidUvgfLabel(), gridBagConstraintsUvgf);

        GridBagConstraints hanbUvgfConstraints = new GridBagConstraints();
        hanbUvgfConstraints.gridx = 1;
        hanbUvgfConstraints.gridy = 15;
        hanbUvgfConstraints.insets = KalkulatorANB20.INSETS_INTEGER_FIELDS;
        add(getHanbValidUvgf(), hanbUvgfConstraints);

        GridBagConstraints constraintsUvgfPercent = new GridBagConstraints();
        constraintsUvgfPercent.gridx = 2;
        constraintsUvgfPercent.gridy = 15;
        constraintsUvgfPercent.anchor = GridBagConstraints.WEST;
        constraintsUvgfPercent.insets = KalkulatorANB20.INSETS_PROZENT_LABEL;
        add(getValidUvgfPercentLabel(), constraintsUvgfPercent);

        GridBagConstraints hanbValidUvgfLohnConstraints = new GridBagConstraints();
        hanbValidUvgfLohnConstraints.gridx = 3;
        hanbValidUvgfLohnConstraints.gridy = 15;
        hanbValidUvgfLohnConstraints.insets = KalkulatorANB20.INSETS_LABELS_RECHTS;
        add(getHanbValidMassgebenderLohnUvgf(), hanbValidUvgfLohnConstraints);

        GridBagConstraints hanbUvgfBetrConstraints = new GridBagConstraints();
        hanbUvgfBetrConstraints.gridx = 6;
        hanbUvgfBetrConstraints.gridy = 15;
        hanbUvgfBetrConstraints.insets = KalkulatorANB20.INSETS_INTEGER_FIELDS1;
        add(getHanbValidUvgfBetr(), hanbUvgfBetrConstraints);

        GridBagConstraints gridBagConstraintsKtg = new GridBagConstraints();
        gridBagConstraintsKtg.gridx = 0;
        gridBagConstraintsKtg.gridy = 16;
        gridBagConstraintsKtg.anchor = GridBagConstraints.WEST;
        gridBagConstraintsKtg.insets = KalkulatorANB20.INSETS_LABELS_RECHTS;
        add(getValidKtgLabel(), gridBagConstraintsKtg);

        GridBagConstraints hanbKtgConstraints = new GridBagConstraints();
        hanbKtgConstraints.gridx = 1;
        hanbKtgConstraints.gridy = 16;
        hanbKtgConstraints.insets = KalkulatorANB20.INSETS_INTEGER_FIELDS;
        add(getHanbValidKtg(), hanbKtgConstraints);

        GridBagConstraints constraintsKtgPercent = new GridBagConstraints();
        constraintsKtgPercent.gridx = 2;
        constraintsKtgPercent.gridy = 16;
        constraintsKtgPercent.anchor = GridBagConstraints.WEST;
        constraintsKtgPercent.insets = KalkulatorANB20.INSETS_PROZENT_LABEL;
        add(new JLabel("%"), constraintsKtgPercent);

        GridBagConstraints hanbValidKtgLohnConstraints = new GridBagConstraints();
        hanbValidKtgLohnConstraints.gridx = 3;
        hanbValidKtgLohnConstraints.gridy = 16;
        hanbValidKtgLohnConstraints.insets = KalkulatorANB20.INSETS_LABELS_RECHTS;
        add(getHanbValidMassgebenderLohnKtg(), hanbValidKtgLohnConstraints);

        GridBagConstraints hanbKtgBetrLayout = new GridBagConstraints();
        hanbKtgBetrLayout.gridx = 6;
        hanbKtgBetrLayout.gridy = 16;
        hanbKtgBetrLayout.insets = KalkulatorANB20.INSETS_INTEGER_FIELDS1;
        add(getHanbValidKtgBetr(), hanbKtgBetrLayout);

        GridBagConstraints andereLabelConstraints = new GridBagConstraints();
        andereLabelConstraints.gridx = 0;
        andereLabelConstraints.gridy = 17;
        andereLabelConstraints.anchor = GridBagConstraints.WEST;
        andereLabelConstraints.insets = KalkulatorANB20.INSETS_LABELS_RECHTS;
        add(new JLabel(InputMessages.getString("kalkulator.anb.andere")), andereLabelConstraints);

        // The same constraints object is reused for the next cells in this row. Only the fields
        // changed here differ from the label's cell.
        andereLabelConstraints.gridx = 1;
        andereLabelConstraints.insets = KalkulatorANB20.INSETS_INTEGER_FIELDS;
        andereLabelConstraints.anchor = GridBagConstraints.CENTER;
        add(getHanbValidAndere(), andereLabelConstraints);

        andereLabelConstraints.gridx = 2;
        andereLabelConstraints.anchor = GridBagConstraints.WEST;
        andereLabelConstraints.insets = KalkulatorANB20.INSETS_PROZENT_LABEL;
        add(new JLabel("%"), andereLabelConstraints);

        GridBagConstraints andereLohnConstraints = new GridBagConstraints();
        andereLohnConstraints.gridx = 3;
        andereLohnConstraints.gridy = 17;
        andereLohnConstraints.insets = KalkulatorANB20.INSETS_LABELS_RECHTS;
        add(getHanbValidMassgebenderLohnAndere(), andereLohnConstraints);

        andereLabelConstraints.gridx = 6;
        andereLabelConstraints.anchor = GridBagConstraints.CENTER;
        andereLabelConstraints.insets = KalkulatorANB20.INSETS_INTEGER_FIELDS1;

        add(getHanbValidAndereBetr(), andereLabelConstraints);

        GridBagConstraints jLineConstraints = new GridBagConstraints();
        jLineConstraints.gridx = 0;
        jLineConstraints.gridy = 18;
        jLineConstraints.gridwidth = 8;
        jLineConstraints.fill = GridBagConstraints.HORIZONTAL;
        jLineConstraints.insets = new Insets(6, 0, 6, 0);
        add(getValidJLine(), jLineConstraints);

        // The occupational-pension block and the risk-premium row (rows 19 and 24 to 26) are only
        // laid out outside a pensioner period. The jump from row 19 to row 24 leaves no space,
        // because the rows in between hold nothing.
        if (!kalkulatorAnb20.isRentnerPeriod()) {
            GridBagConstraints gridBagConstraints6 = new GridBagConstraints();
            gridBagConstraints6.gridx = 0;
            gridBagConstraints6.gridy = 19;
            gridBagConstraints6.anchor = GridBagConstraints.WEST;
            gridBagConstraints6.insets = KalkulatorANB20.INSETS_LABELS_RECHTS;
            add(getValidBeruflicheVorsorgeLabel(), gridBagConstraints6);
            GridBagConstraints hanbBvgRadioConstraints = new GridBagConstraints();
            hanbBvgRadioConstraints.gridx = 1;
            hanbBvgRadioConstraints.gridy = 19;
            hanbBvgRadioConstraints.anchor = GridBagConstraints.WEST;
            hanbBvgRadioConstraints.gridwidth = 2;
            // Here the big-font switch picks 23 or 27, but only French uses that value. Other
            // languages keep a fixed 20 regardless of font size.
            int leftInset = bigFont ? 23 : 27;
            hanbBvgRadioConstraints.insets = new Insets(2, french ? leftInset : 20, 2, 4);
            add(getValidNachBvgRadioButton(), hanbBvgRadioConstraints);
            GridBagConstraints hanbReglementRadioConstraints = new GridBagConstraints();
            hanbReglementRadioConstraints.gridx = 3;
            hanbReglementRadioConstraints.gridy = 19;
            hanbReglementRadioConstraints.anchor = GridBagConstraints.WEST;
            // Left inset of the Reglement button is 24 (French) or 28 (other) with big font, and
            // 40 without. The Keine button below adds 3 to each, giving 27, 31 or 43.
            int langInset = french ? 24 : 28;
            hanbReglementRadioConstraints.insets = new Insets(2, bigFont ? langInset : 40, 2, 4);
            add(getValidNachReglementRadioButton(), hanbReglementRadioConstraints);
            GridBagConstraints hanbKeineRadioConstraints = new GridBagConstraints();
            hanbKeineRadioConstraints.gridx = 6;
            hanbKeineRadioConstraints.gridy = 19;
            hanbKeineRadioConstraints.anchor = GridBagConstraints.WEST;
            langInset = french ? 27 : 31;
            hanbKeineRadioConstraints.insets = new Insets(2, bigFont ? langInset : 43, 2, 4);
            add(getValidKeineRadioButton(), hanbKeineRadioConstraints);

            GridBagConstraints gridBagConstraints7 = new GridBagConstraints();
            gridBagConstraints7.gridx = 0;
            gridBagConstraints7.gridy = 25;
            gridBagConstraints7.anchor = GridBagConstraints.WEST;
            gridBagConstraints7.insets = KalkulatorANB20.INSETS_LABELS_RECHTS;
            add(getValidAltersgutschriftenLabel(), gridBagConstraints7);

            // The table button sits on row 24, one row above the pension row it belongs to, and
            // spans the rate and percent columns.
            GridBagConstraints valBeitragssaetzeLabelConstraints = new GridBagConstraints();
            valBeitragssaetzeLabelConstraints.gridx = 1;
            valBeitragssaetzeLabelConstraints.gridy = 24;
            valBeitragssaetzeLabelConstraints.gridwidth = 2;
            // Left inset of the table button: French 12 with big font or 30 without, other
            // languages 18 or 23.
            int frenchInset = bigFont ? 12 : 30;
            int deInset = bigFont ? 18 : 23;
            valBeitragssaetzeLabelConstraints.insets = new Insets(2, french ? frenchInset : deInset, 2, 0);
            valBeitragssaetzeLabelConstraints.anchor = GridBagConstraints.CENTER;
            add(getValidTableButton(), valBeitragssaetzeLabelConstraints);

            GridBagConstraints valTablesButtonConstraints = new GridBagConstraints();
            valTablesButtonConstraints.gridx = 3;
            valTablesButtonConstraints.gridy = 24;
            // Left inset of the details button: 25 (French) or 30 (other) with big font, and 42
            // without.
            bigFontInset = french ? 25 : 30;
            valTablesButtonConstraints.insets = new Insets(0, bigFont ? bigFontInset : 42, 0, 0);
            add(getValidDetailsButton(), valTablesButtonConstraints);
            GridBagConstraints hanbBvConstraints = new GridBagConstraints();
            hanbBvConstraints.gridx = 1;
            hanbBvConstraints.gridy = 25;
            hanbBvConstraints.insets = KalkulatorANB20.INSETS_INTEGER_FIELDS;
            add(getHanbValidBv(), hanbBvConstraints);
            GridBagConstraints constraints165 = new GridBagConstraints();
            constraints165.gridx = 2;
            constraints165.gridy = 25;
            constraints165.anchor = GridBagConstraints.WEST;
            constraints165.insets = KalkulatorANB20.INSETS_PROZENT_LABEL;
            add(getValidBvPercentLabel(), constraints165);
            GridBagConstraints hanbBvLohnConstraints = new GridBagConstraints();
            hanbBvLohnConstraints.gridx = 3;
            hanbBvLohnConstraints.gridy = 25;
            hanbBvLohnConstraints.insets = KalkulatorANB20.INSETS_LABELS_RECHTS;
            add(getHanbValidMassgebenderLohnBv(), hanbBvLohnConstraints);
            GridBagConstraints hanbBvBetrConstraints = new GridBagConstraints();
            hanbBvBetrConstraints.gridx = 6;
            hanbBvBetrConstraints.gridy = 25;
            hanbBvBetrConstraints.insets = KalkulatorANB20.INSETS_INTEGER_FIELDS1;
            add(getHanbValidBvBetr(), hanbBvBetrConstraints);

            GridBagConstraints gridBagConstraintsRisiko = new GridBagConstraints();
            gridBagConstraintsRisiko.gridx = 0;
            gridBagConstraintsRisiko.gridy = 26;
            gridBagConstraintsRisiko.anchor = GridBagConstraints.WEST;
            gridBagConstraintsRisiko.insets = KalkulatorANB20.INSETS_LABELS_RECHTS;
            add(getValidRisikopraemieLabel(), gridBagConstraintsRisiko);

            GridBagConstraints hanbRisikoConstraints = new GridBagConstraints();
            hanbRisikoConstraints.gridx = 1;
            hanbRisikoConstraints.gridy = 26;
            hanbRisikoConstraints.insets = KalkulatorANB20.INSETS_INTEGER_FIELDS;
            add(getHanbValidRisikopraemie(), hanbRisikoConstraints);

            GridBagConstraints constraintsRisikoPercent = new GridBagConstraints();
            constraintsRisikoPercent.gridx = 2;
            constraintsRisikoPercent.gridy = 26;
            constraintsRisikoPercent.anchor = GridBagConstraints.WEST;
            constraintsRisikoPercent.insets = KalkulatorANB20.INSETS_PROZENT_LABEL;
            add(getValidRisikopraemiePercentLabel(), constraintsRisikoPercent);

            GridBagConstraints hanbRisikopraemieLohnConstraints = new GridBagConstraints();
            hanbRisikopraemieLohnConstraints.gridx = 3;
            hanbRisikopraemieLohnConstraints.gridy = 26;
            hanbRisikopraemieLohnConstraints.insets = KalkulatorANB20.INSETS_LABELS_RECHTS;
            add(getHanbValidMassgebenderLohnRisikopraemie(), hanbRisikopraemieLohnConstraints);

            GridBagConstraints hanbRisikopraemieBetrConstraints = new GridBagConstraints();
            hanbRisikopraemieBetrConstraints.gridx = 6;
            hanbRisikopraemieBetrConstraints.gridy = 26;
            hanbRisikopraemieBetrConstraints.insets = KalkulatorANB20.INSETS_INTEGER_FIELDS1;
            add(getHanbValidRisikopraemieBetr(), hanbRisikopraemieBetrConstraints);
        }


        GridBagConstraints line2Constraints = new GridBagConstraints();
        line2Constraints.gridx = 0;
        line2Constraints.gridy = 27;
        line2Constraints.gridwidth = 8;
        line2Constraints.fill = GridBagConstraints.HORIZONTAL;
        line2Constraints.insets = new Insets(6, 0, 6, 0);
        add(getValidLine2(), line2Constraints);

        // The total label spans columns 0 to 5, so the total amount lands in column 6 under the
        // per-row amounts.
        GridBagConstraints gridBagConstraints9 = new GridBagConstraints();
        gridBagConstraints9.gridx = 0;
        gridBagConstraints9.gridy = 28;
        gridBagConstraints9.gridwidth = 6;
        gridBagConstraints9.anchor = GridBagConstraints.WEST;
        gridBagConstraints9.insets = KalkulatorANB20.INSETS_LABELS_RECHTS;
        add(getValidTotalBetragLabel(), gridBagConstraints9);
        GridBagConstraints hanbTotalBetrConstraints = new GridBagConstraints();
        hanbTotalBetrConstraints.gridx = 6;
        hanbTotalBetrConstraints.gridy = 28;
        hanbTotalBetrConstraints.insets = KalkulatorANB20.INSETS_INTEGER_FIELDS1;
        add(getHanbValidTotalBetr(), hanbTotalBetrConstraints);

        andereLabelConstraints = new GridBagConstraints();
        andereLabelConstraints.gridx = 0;
        andereLabelConstraints.gridy = 29;
        andereLabelConstraints.gridwidth = 1;
        andereLabelConstraints.anchor = GridBagConstraints.WEST;
        andereLabelConstraints.insets = KalkulatorANB20.INSETS_LABELS_RECHTS;
        add(new JLabel(InputMessages.getString("kalkulator.anb.berufsauslagen")), andereLabelConstraints);

        // Reused again for the occupational-expenses row. gridy stays 29 for every cell set from
        // this object.
        andereLabelConstraints.gridx = 1;
        andereLabelConstraints.anchor = GridBagConstraints.CENTER;
        andereLabelConstraints.insets = KalkulatorANB20.INSETS_INTEGER_FIELDS;
        add(getHanbValidBerufsauslagenGrad(), andereLabelConstraints);

        andereLabelConstraints.gridx = 2;
        andereLabelConstraints.anchor = GridBagConstraints.WEST;
        andereLabelConstraints.insets = KalkulatorANB20.INSETS_PROZENT_LABEL;
        add(new JLabel("%"), andereLabelConstraints);

        andereLabelConstraints.gridx = 6;
        andereLabelConstraints.anchor = GridBagConstraints.CENTER;
        andereLabelConstraints.insets = KalkulatorANB20.INSETS_INTEGER_FIELDS1;
        add(getHanbValidBerufsauslagen(), andereLabelConstraints);

        andereLabelConstraints = new GridBagConstraints();
        andereLabelConstraints.gridx = 0;
        andereLabelConstraints.gridy = 30;
        andereLabelConstraints.gridwidth = 1;
        andereLabelConstraints.anchor = GridBagConstraints.WEST;
        andereLabelConstraints.insets = KalkulatorANB20.INSETS_LABELS_RECHTS;
        add(new JLabel(InputMessages.getString("kalkulator.anb.total.abzuege")), andereLabelConstraints);

        // The total deductions amount sits in column 6 like the other amounts. Its percentage is
        // added after it, in column 1 of the same row.
        andereLabelConstraints.gridx = 6;
        andereLabelConstraints.anchor = GridBagConstraints.CENTER;
        andereLabelConstraints.gridwidth = 1;
        andereLabelConstraints.insets = KalkulatorANB20.INSETS_INTEGER_FIELDS1;
        add(getHanbValidTotalAbzuege(), andereLabelConstraints);

        GridBagConstraints hanbTotalProzConstraints = new GridBagConstraints();
        hanbTotalProzConstraints.gridx = 1;
        hanbTotalProzConstraints.gridy = 30;
        hanbTotalProzConstraints.insets = KalkulatorANB20.INSETS_INTEGER_FIELDS;
        add(getHanbValidTotalProz(), hanbTotalProzConstraints);

        andereLabelConstraints = new GridBagConstraints();
        andereLabelConstraints.gridx = 2;
        andereLabelConstraints.gridy = 30;
        andereLabelConstraints.anchor = GridBagConstraints.WEST;
        andereLabelConstraints.insets = KalkulatorANB20.INSETS_PROZENT_LABEL;
        add(new JLabel("%"), andereLabelConstraints);


        andereLabelConstraints = new GridBagConstraints();
        // The two period check boxes are stacked vertically in their own panel. It spans columns 0
        // to 6, sits at the right edge of that span, and gets a top inset of 10 to separate it
        // from the totals above.
        andereLabelConstraints.gridy = 31;
        andereLabelConstraints.gridx = 0;
        andereLabelConstraints.gridwidth = 7;
        andereLabelConstraints.anchor = GridBagConstraints.EAST;
        andereLabelConstraints.insets = new Insets(10, 0, 0, 0);
        JPanel nextPanel = new JPanel();
        nextPanel.setLayout(new BoxLayout(nextPanel, BoxLayout.Y_AXIS));
        nextPanel.add(getNextPeriodsCheckBox());
        nextPanel.add(getBvPeriodsCheckBox());
        add(nextPanel, andereLabelConstraints);


        andereLabelConstraints = new GridBagConstraints();

        andereLabelConstraints.gridx = 1;
        andereLabelConstraints.gridy = 32;
        andereLabelConstraints.gridwidth = 2;
        // These insets repeat those of the table button on row 24, so the button on row 32 lines
        // up in the same columns.
        int frenchInset = bigFont ? 12 : 30;
        int deInset = bigFont ? 18 : 23;
        andereLabelConstraints.insets = new Insets(2, french ? frenchInset : deInset, 2, 0);
        andereLabelConstraints.anchor = GridBagConstraints.CENTER;
        add(getDummyValidTableButton(), andereLabelConstraints);


        GridBagConstraints gridBagConstraints17 = new GridBagConstraints();
        gridBagConstraints17.gridx = 3;
        gridBagConstraints17.gridy = 33;
        // Same insets as the details button on row 24: 25 (French) or 30 (other) with big font,
        // and 42 without.
        bigFontInset = french ? 25 : 30;
        gridBagConstraints17.insets = new Insets(0, bigFont ? bigFontInset : 42, 0, 0);
        add(getDummyValidDetailsButton(), gridBagConstraints17);
    }

}
