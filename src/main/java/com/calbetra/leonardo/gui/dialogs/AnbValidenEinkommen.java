/*
 * Builds and drives the valid-income part of the ANB20 calculator, a Swing GridBag form with one
 * row per contribution (percentage, relevant wage, amount), the BV and risk-premium rows, and the
 * totals and deductions below them. Most editable fields register this panel as their
 * InputValueListener. inputValueChanged routes each event by its source: a changed percentage or
 * wage recomputes the amount, and a changed amount recomputes the percentage. Every route ends in
 * updateTotals, which sums the visible amounts and tells kalkulatorAnb20 to refresh its result.
 * load copies period attributes into the fields with the loading flag set, ensureDefaults fills
 * what is still empty from AnbDataRow and SelbstaendigDataRow, and save and fillValidAttributes
 * write the values back. Wages that equal their computed default are stored as null; overridden
 * paint methods use the same test to show non-default values in NON_DEFAULT_VALUE_COLOR.
 */
package com.calbetra.leonardo.gui.dialogs;
import com.calbetra.leonardo.gui.messages.DialogMessages;
import ag.leonardo.core.api.utils.MathUtils;
import com.calbetra.leonardo.gui.messages.InputMessages;
import com.calbetra.leonardo.gui.messages.MaskNames;
import com.calbetra.swing.IFIntegerField;
import com.calbetra.swing.IFFloatField;
import com.calbetra.leonardo.swing.LeoColors;
import com.calbetra.leonardo.swing.LeoAlert;
import com.calbetra.leonardo.gui.messages.LeonardoMessages;
import com.calbetra.swing.IFLine;
import com.calbetra.swing.event.InputValueEvent;
import com.calbetra.swing.event.InputValueListener;
import com.calbetra.util.IFStringUtils;

import ifactory.leonardo.gui.PeriodDatesPanel;
import ifactory.leonardo.model.RentenschadenPeriod;
import ifactory.leonardo.model.NamedVector;
import ifactory.leonardo.model.NamedPerson;
import ifactory.leonardo.model.NamedInteger;
import ifactory.leonardo.model.TimelinePeriod;
import ifactory.leonardo.gui.rentenschaden.BeitragssatzFloatEditor;
import java.awt.Graphics;
import java.awt.Dimension;
import java.awt.Color;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.util.List;
import java.util.Iterator;
import java.util.Calendar;
import java.util.ArrayList;
import java.awt.event.FocusListener;
import java.awt.event.FocusEvent;
import java.util.Locale;
import java.util.Map;

import javax.swing.BoxLayout;
import javax.swing.ButtonGroup;
import javax.swing.JCheckBox;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.SwingConstants;
import javax.swing.JTextField;

/**
 * Panel for the valid income of one period. It shows the gross income, a rate, a relevant wage and
 * an amount for each contribution, followed by totals and deductions. It registers itself as input
 * listener on several of its fields.
 *
 * Panel for the valid income section of the ANB20 calculator. It listens to its own rate, wage and
 * amount fields through inputValueChanged, and gets the gross value and the Rentner period from
 * kalkulatorAnb20.
 *
 * Panel for the valid-income part of KalkulatorANB20. Each contribution line has a percentage
 * field, a governing wage field and an amount field, and any of the three can drive the others.
 */
public class AnbValidenEinkommen extends JPanel implements InputValueListener {
    // Kalkulator
    private KalkulatorANB20 kalkulatorAnb20;
    /**
     * Last confirmed choice between employee and independent. The two radio buttons' action
     * listeners compare a click against it and only show the reset warning when the choice really
     * changes. It is read from the period in initialize, so it stays null only while the radio
     * buttons are being created.
     */
    private Boolean isValidIndependent;
    /**
     * True only when the system property "bigfont" is exactly "true". Several insets and the width
     * of the valid-income label switch to alternate values when it is set.
     */
    private boolean bigFont;

    /**
     * The calculator reference must be stored before initialize runs, because the layout already
     * reads the period dates and the death, Rentner and independent flags from it.
     */
    public AnbValidenEinkommen(KalkulatorANB20 kalkulatorAnb20) {
        this.kalkulatorAnb20 = kalkulatorAnb20;
        initialize();
    }

    /**
     * Lays out the valid-income panel: the period dates, the mode and employment
     * radio buttons, the contribution rows and the total and deduction fields,
     * and sets the initial selections.
     */
    private void initialize() {
        // The empty default makes a missing property compare unequal to "true", so bigFont is then
        // false.
        bigFont = System.getProperty("bigfont", "").equals("true");
        // French is detected once from the default locale; many insets below choose between a
        // French and a German value with it.
        String lang = Locale.getDefault().getLanguage();
        boolean french = "fr".equals(lang);

        // Makes the three BV choices (nach BVG, nach Reglement, keine) mutually exclusive. The
        // nach-BVG button marks itself selected when its getter creates it, so it is the starting
        // choice.
        ButtonGroup validMode = new ButtonGroup();

        validMode.add(getValidNachBvgRadioButton());
        validMode.add(getValidNachReglementRadioButton());
        validMode.add(getValidKeineRadioButton());
        // Each initializeValid* call registers this panel on one row's percentage, wage and amount
        // fields, so edits there reach inputValueChanged. disconnect removes exactly the
        // registrations made here and below.
        initializeValidAhvIvEo();
        initializeValidAlv();
        initializeValidNbu();
        initializeValidUvgf();
        initializeValidKtg();
        initializeValidAndere();
        // The BV parameter fields also report to this panel; inputValueChanged answers a change in
        // any of them by recomputing both the BV wage and the risk-premium wage.
        getHanbValidEintrittsschwelle().addInputValueListener(this);
        getHanbValidKoordinationsabzug().addInputValueListener(this);
        getHanbValidMinVersichertesEinkommen().addInputValueListener(this);
        getHanbValidMaxVersichertesEinkommen().addInputValueListener(this);
        initializeValidBv();

        // Risk premium and Berufsauslagen fields are wired here directly because they have no
        // initializeValid* helper.
        getHanbValidRisikopraemie().addInputValueListener(this);
        getHanbValidMassgebenderLohnRisikopraemie().addInputValueListener(this);
        getHanbValidRisikopraemieBetr().addInputValueListener(this);
        getHanbValidBerufsauslagenGrad().addInputValueListener(this);
        getHanbValidBerufsauslagen().addInputValueListener(this);
        // The grid uses columns 0 to 7: label, percentage, "%" sign, wage, and amount at column 6.
        // Rows run from 0 to 33, with some row numbers left unused.
        setLayout(new GridBagLayout());
        GridBagConstraints gridBagConstraints1 = new GridBagConstraints();
        gridBagConstraints1.gridy = 0;
        gridBagConstraints1.gridx = 0;
        gridBagConstraints1.gridwidth = 3;
        gridBagConstraints1.anchor = GridBagConstraints.WEST;
        // Row 0 shows the period's from and to dates, spanning three columns.
        PeriodDatesPanel p = new PeriodDatesPanel();
        p.setFromDate(kalkulatorAnb20.getPeriod().getFromDate());
        p.setToDate(kalkulatorAnb20.getPeriod().getToDate());
        add(p, gridBagConstraints1);
        GridBagConstraints gridBagConstraints2 = new GridBagConstraints();
        gridBagConstraints2.gridy = 6;
        gridBagConstraints2.gridx = 3;
        gridBagConstraints2.anchor = GridBagConstraints.WEST;
        // The language picks the candidate inset and bigFont decides whether it is used: French
        // with big font gives a left inset of -14, every other case gives 0.
        int bigFontInset = french ? -14 : 0;
        gridBagConstraints2.insets = new Insets(2, bigFont ? bigFontInset : 0, 2, 9);
        add(getValidYearLabel(), gridBagConstraints2);
        gridBagConstraints2 = new GridBagConstraints();
        gridBagConstraints2.gridy = 6;
        gridBagConstraints2.gridx = 3;
        // The year field is filled only through updateValidYearField; this panel never computes
        // its text.
        gridBagConstraints2.insets = KalkulatorANB20.INSETS_LABELS_RECHTS;
        add(getValidYearField(), gridBagConstraints2);

        GridBagConstraints lineConstraints1 = new GridBagConstraints();
        lineConstraints1.gridx = 0;
        lineConstraints1.gridy = 1;
        lineConstraints1.gridwidth = 8;
        lineConstraints1.fill = GridBagConstraints.HORIZONTAL;
        lineConstraints1.insets = new Insets(6, 0, 6, 0);
        // Separators span all eight columns and stretch horizontally, with 6 pixels above and
        // below.
        add(new IFLine(), lineConstraints1);
        GridBagConstraints gridBagConstraints10 = new GridBagConstraints();
        gridBagConstraints10.gridy = 2;
        gridBagConstraints10.weightx = 0.0D;
        gridBagConstraints10.gridwidth = 4;
        gridBagConstraints10.gridx = 0;
        gridBagConstraints10.weighty = 0.0D;
        gridBagConstraints10.anchor = GridBagConstraints.WEST;
        // The overview-mode buttons are only placed for non-death cases. They are still created
        // and grouped below, so restoreValidDefaults and the mode listeners can call them either
        // way.
        if (!kalkulatorAnb20.isDeath()) {
            add(getValidEinkommenModeButton(), gridBagConstraints10);
            gridBagConstraints10.gridx = 3;
            gridBagConstraints10.gridwidth = 5;
            bigFontInset = french ? 23 : 27;
            gridBagConstraints10.insets = new Insets(0, bigFont ? bigFontInset : 40, 0, 0);
            add(getValidDifferenzbetragModeButton(), gridBagConstraints10);
        }
        // Grouping makes income mode and difference mode exclusive. Each button's action listener
        // asks for confirmation before the calculator switches modes.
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
        bigFontInset = french ? 23 : 27;
        gridBagConstraints10.insets = new Insets(0, bigFont ? bigFontInset : 40, 0, 0);
        add(getValidIndependentRadioButton(), gridBagConstraints10);
        // The stored choice wins. Without a stored value, the calculator's own independent flag
        // decides. The Boolean is unboxed right after, so the fallback must supply a value.
        isValidIndependent = (Boolean) kalkulatorAnb20.getPeriod().getAttribute("hanb-validIndependent");
        if (isValidIndependent == null)
            isValidIndependent = kalkulatorAnb20.isSelbststaendig();
        // Both buttons are set explicitly before they are grouped, so the initial state does not
        // depend on the group's ordering.
        getValidIndependentRadioButton().setSelected(isValidIndependent);
        getValidEmployeeRadioButton().setSelected(!isValidIndependent);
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
        gridBagConstraints5.gridwidth = 1;
        // weightx 1.0 on the label column makes column 0 take all extra horizontal space, keeping
        // the number columns at their preferred widths.
        gridBagConstraints5.weightx = 1.0D;
        gridBagConstraints5.anchor = GridBagConstraints.WEST;
        gridBagConstraints5.insets = new Insets(2, 4, 2, 17);
        add(getValidenEinkommenLabel(), gridBagConstraints5);

        GridBagConstraints hanbBruttoConstraints = new GridBagConstraints();
        hanbBruttoConstraints.gridx = 1;
        hanbBruttoConstraints.gridy = 6;
        hanbBruttoConstraints.insets = KalkulatorANB20.INSETS_INTEGER_FIELDS;
        // The gross valid income sits in the percentage column of row 6 and is read-only. Most
        // default wages below are derived from it.
        add(getHanbValidBrutto(), hanbBruttoConstraints);

        gridBagConstraints5 = new GridBagConstraints();
        gridBagConstraints5.anchor = GridBagConstraints.WEST;
        bigFontInset = french ? 8 : 14;
        // The left inset is 20 plus a language-dependent extra: 28 for French with big font, 34
        // for German with big font, 45 without big font.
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
        // The three header labels sit above column 1 (rate), column 3 (wage) and column 6
        // (amount). Every contribution row uses the same columns.
        add(getValidBeitragssatzLabel(), beitragssatzLabelConstraints);

        beitragssatzLabelConstraints.gridx = 3;
        beitragssatzLabelConstraints.anchor = GridBagConstraints.CENTER;
        beitragssatzLabelConstraints.insets = new Insets(0, 0, 0, 0);
        add(getValidMassgebenderLohnLabel(), beitragssatzLabelConstraints);

        GridBagConstraints betragLabelConstraints = new GridBagConstraints();
        betragLabelConstraints.gridx = 6;
        betragLabelConstraints.gridy = 9;
        // French gets explicit 4-pixel side insets for the amount header; other languages use the
        // shared integer-field insets.
        betragLabelConstraints.insets = french ? new Insets(2, 4, 2, 4) : KalkulatorANB20.INSETS_INTEGER_FIELDS;
        add(getValidBetragLabel(), betragLabelConstraints);

        GridBagConstraints gridBagConstraints3 = new GridBagConstraints();
        gridBagConstraints3.gridx = 0;
        gridBagConstraints3.gridy = 10;
        gridBagConstraints3.anchor = GridBagConstraints.WEST;
        gridBagConstraints3.insets = KalkulatorANB20.INSETS_LABELS_RECHTS;
        // The AHV/IV/EO row (row 10) is always placed, unlike the ALV and BV rows, which depend on
        // the Rentner flag.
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

        // GridBagLayout keeps a copy of the constraints passed to add, so changing this object
        // after the add does not move the amount field.
        hanbAhvBetrConstraints.gridx = 7;


        // The ALV row is only added for non-Rentner periods. In a Rentner period its components
        // still exist, and are read by the totals and the save code, but never appear in the
        // panel.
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

        // NBU (row 14) and UVGF (row 15) are always added. showHideValidIndependent then shows NBU
        // for employees and UVGF for independents.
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

        // KTG row 16 has no visibility switch, so it shows for both employees and independents.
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

        // One constraints object is reused for several cells of the Andere row. Each add keeps its
        // own copy of the constraints at that moment, so changing gridx between adds places the
        // components in separate cells.
        GridBagConstraints andereLabelConstraints = new GridBagConstraints();
        andereLabelConstraints.gridx = 0;
        andereLabelConstraints.gridy = 17;
        andereLabelConstraints.anchor = GridBagConstraints.WEST;
        andereLabelConstraints.insets = KalkulatorANB20.INSETS_LABELS_RECHTS;
        add(new JLabel(InputMessages.getString("kalkulator.anb.andere")), andereLabelConstraints);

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

        // The BV block (radio buttons in row 19, buttons in row 24, BV row 25, risk premium row
        // 26) is only added outside Rentner periods, matching the Rentner checks in the BV update
        // code.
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
            // leftInset depends on bigFont but is only used for French; German always gets 20.
            int leftInset = bigFont ? 23 : 27;
            hanbBvgRadioConstraints.insets = new Insets(2, french ? leftInset : 20, 2, 4);
            add(getValidNachBvgRadioButton(), hanbBvgRadioConstraints);
            GridBagConstraints hanbReglementRadioConstraints = new GridBagConstraints();
            hanbReglementRadioConstraints.gridx = 3;
            hanbReglementRadioConstraints.gridy = 19;
            hanbReglementRadioConstraints.anchor = GridBagConstraints.WEST;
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

            GridBagConstraints valBeitragssaetzeLabelConstraints = new GridBagConstraints();
            valBeitragssaetzeLabelConstraints.gridx = 1;
            valBeitragssaetzeLabelConstraints.gridy = 24;
            valBeitragssaetzeLabelConstraints.gridwidth = 2;
            // Table-button inset: French gives 12 with big font and 30 without, German gives 18
            // and 23. The dummy label at row 32 uses the same numbers so both stay aligned.
            int frenchInset = bigFont ? 12 : 30;
            int deInset = bigFont ? 18 : 23;
            valBeitragssaetzeLabelConstraints.insets = new Insets(2, french ? frenchInset : deInset, 2, 0);
            valBeitragssaetzeLabelConstraints.anchor = GridBagConstraints.CENTER;
            // The rates-table and details buttons sit in row 24, above the BV row they affect;
            // showHideValidBeruflicheVorsorge hides them together with that row.
            add(getValidTableButton(), valBeitragssaetzeLabelConstraints);

            GridBagConstraints valTablesButtonConstraints = new GridBagConstraints();
            valTablesButtonConstraints.gridx = 3;
            valTablesButtonConstraints.gridy = 24;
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

        // The total label spans columns 0 to 5 so its text ends next to the total amount in column
        // 6.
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

        // The Berufsauslagen row has a percentage and an amount but no wage;
        // updateValidBerufsauslagenBetr applies the percentage to the gross value directly.
        andereLabelConstraints = new GridBagConstraints();
        andereLabelConstraints.gridx = 0;
        andereLabelConstraints.gridy = 29;
        andereLabelConstraints.gridwidth = 1;
        andereLabelConstraints.anchor = GridBagConstraints.WEST;
        andereLabelConstraints.insets = KalkulatorANB20.INSETS_LABELS_RECHTS;
        add(new JLabel(InputMessages.getString("kalkulator.anb.berufsauslagen")), andereLabelConstraints);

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
        // Total deductions (column 6) and the deductions percentage (column 1) share row 30;
        // updateValidTotalPerc derives the percentage from them.
        add(new JLabel(InputMessages.getString("kalkulator.anb.total.abzuege")), andereLabelConstraints);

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
        andereLabelConstraints.gridy = 31;
        andereLabelConstraints.gridx = 0;
        andereLabelConstraints.gridwidth = 7;
        andereLabelConstraints.anchor = GridBagConstraints.EAST;
        andereLabelConstraints.insets = new Insets(10, 0, 0, 0);
        // The two propagation checkboxes are stacked vertically in a nested panel so they can be
        // right-aligned together across seven columns.
        JPanel nextPanel = new JPanel();
        nextPanel.setLayout(new BoxLayout(nextPanel, BoxLayout.Y_AXIS));
        nextPanel.add(getNextPeriodsCheckBox());
        nextPanel.add(getBvPeriodsCheckBox());
        add(nextPanel, andereLabelConstraints);


        andereLabelConstraints = new GridBagConstraints();

        andereLabelConstraints.gridx = 1;
        andereLabelConstraints.gridy = 32;
        andereLabelConstraints.gridwidth = 2;
        int frenchInset = bigFont ? 12 : 30;
        int deInset = bigFont ? 18 : 23;
        andereLabelConstraints.insets = new Insets(2, french ? frenchInset : deInset, 2, 0);
        andereLabelConstraints.anchor = GridBagConstraints.CENTER;
        // The dummy labels in rows 32 and 33 copy the preferred sizes of the table and details
        // buttons. They become visible whenever those buttons are hidden, so the column widths do
        // not jump when the BV section is switched off.
        add(getDummyValidTableButton(), andereLabelConstraints);


        GridBagConstraints gridBagConstraints17 = new GridBagConstraints();
        gridBagConstraints17.gridx = 3;
        gridBagConstraints17.gridy = 33;
        bigFontInset = french ? 25 : 30;
        gridBagConstraints17.insets = new Insets(0, bigFont ? bigFontInset : 42, 0, 0);
        add(getDummyValidDetailsButton(), gridBagConstraints17);
    }


	private JLabel validenEinkommenLabel;

	/**
	 * Read-only gross valid income, loaded from the period in load. Default wages, default
	 * Berufsauslagen and the total percentage are all computed from its value.
	 */
	private IFIntegerField hanbValidBrutto;

	private JLabel validYearLabel;

	/**
	 * Read-only year display whose text is set only from outside through updateValidYearField.
	 */
	private JTextField validYearField;

	private JButton restoreValidDefaultsButton;

	private IFLine validLine1;

	private JLabel validBeitragssatzLabel;

	private JLabel validMassgebenderLohnLabel;

	private JLabel validBetragLabel;

	private JLabel validAhvIvEoLabel;

	/**
	 * AHV/IV/EO percentage; its amount is wage × percentage / 100 (see updateValidAHVIvEoBetr).
	 */
	private IFFloatField hanbValidAhvIvEo;

	private IFIntegerField hanbValidMassgebenderLohnAhvIvEo;

	/**
	 * The initializeValid* methods each register this panel on one row's percentage, wage and
	 * amount fields. They only differ in which getters they call.
	 */
	private void initializeValidBv() {
		getHanbValidBv().addInputValueListener(this);
		getHanbValidMassgebenderLohnBv().addInputValueListener(this);
		getHanbValidBvBetr().addInputValueListener(this);
	}

	private void initializeValidAndere() {
		getHanbValidAndere().addInputValueListener(this);
		getHanbValidMassgebenderLohnAndere().addInputValueListener(this);
		getHanbValidAndereBetr().addInputValueListener(this);
	}

	private void initializeValidKtg() {
		getHanbValidKtg().addInputValueListener(this);
		getHanbValidMassgebenderLohnKtg().addInputValueListener(this);
		getHanbValidKtgBetr().addInputValueListener(this);
	}

	private void initializeValidUvgf() {
		getHanbValidUvgf().addInputValueListener(this);
		getHanbValidMassgebenderLohnUvgf().addInputValueListener(this);
		getHanbValidUvgfBetr().addInputValueListener(this);
	}

	private void initializeValidAhvIvEo() {
		getHanbValidAhvIvEo().addInputValueListener(this);
		getHanbValidMassgebenderLohnAhvIvEo().addInputValueListener(this);
		getHanbValidAhvIvEoBetr().addInputValueListener(this);
	}

	private void initializeValidAlv() {
		getHanbValidAlv().addInputValueListener(this);
		getHanbValidMassgebenderLohnAlv().addInputValueListener(this);
		getHanbValidAlvBetr().addInputValueListener(this);
	}

	private void initializeValidNbu() {
		getHanbValidNbu().addInputValueListener(this);
		getHanbValidMassgebenderLohnNbu().addInputValueListener(this);
		getHanbValidNbuBetr().addInputValueListener(this);
	}

	/**
	 * This method initializes validenEinkommenLabel
	 * 
	 * @return javax.swing.JLabel
	 */
	private JLabel getValidenEinkommenLabel() {
		// Getters like this one create their component on the first call and return the same
		// instance afterwards. inputValueChanged depends on that identity when it compares
		// ev.getSource() with getter results.
		if (validenEinkommenLabel == null) {
			validenEinkommenLabel = new JLabel() {

				// The width is fixed at 140 pixels (150 with big font) and only the height follows
				// the text, so column 0 does not grow with longer translations.
				public Dimension getPreferredSize() {
					Dimension dim = super.getPreferredSize();
					int offset = bigFont ? 10 : 0; 
					
					return new Dimension(140 + offset, dim.height);
				}
			};
			validenEinkommenLabel.setName("validenEinkommenLabel");
			validenEinkommenLabel.setText(LeonardoMessages.getString("kalkulator.anb20.validen.einkommen"));
		}
		return validenEinkommenLabel;
	}

	/**
	 * This method initializes hanbValidBrutto
	 * 
	 * @return com.calbetra.swing.IFIntegerField
	 */
	private IFIntegerField getHanbValidBrutto() {
		if (hanbValidBrutto == null) {
			hanbValidBrutto = new IFIntegerField();
			hanbValidBrutto.setName("hanb_valid_brutto");
			hanbValidBrutto.setHorizontalAlignment(IFIntegerField.RIGHT);
			hanbValidBrutto.setColumns(8);
			// Not editable; its value only comes from load.
			hanbValidBrutto.setEditable(false);
			hanbValidBrutto.setBackground(LeoColors.RESULTFIELD_COLOR);
		}
		return hanbValidBrutto;
	}

	/**
	 * This method initializes validYearLabel
	 * 
	 * @return JLabel
	 */
	private JLabel getValidYearLabel() {
		if (validYearLabel == null) {
			validYearLabel = new JLabel();
			validYearLabel.setName("validYearLabel");
			validYearLabel.setText(InputMessages.getString("kalkulator.anb.jahr"));
		}
		return validYearLabel;
	}

	/**
	 * This method initializes validYearField
	 * 
	 * @return JTextField
	 */
	private JTextField getValidYearField() {
		if (validYearField == null) {
			validYearField = new JTextField() {
				public Dimension getPreferredSize() {
					// The year field copies the AHV wage field's preferred size, so it lines up
					// with the wage column.
					return getHanbValidMassgebenderLohnAhvIvEo().getPreferredSize();
				}
			};
			validYearField.setEditable(false);
			validYearField.setBackground(LeoColors.RESULTFIELD_COLOR);
			validYearField.setHorizontalAlignment(JTextField.CENTER);
			validYearField.setColumns(8);
		}
		return validYearField;
	}

	/**
	 * This method initializes restoreValidDefaultsButton
	 * 
	 * @return javax.swing.JButton
	 */
	private JButton getRestoreValidDefaultsButton() {
		if (restoreValidDefaultsButton == null) {
			restoreValidDefaultsButton = new JButton(InputMessages.getString("kalkulator.anb.restoreDefaults")) {

				public Dimension getPreferredSize() {
					Dimension dim = super.getPreferredSize();
					String lang = Locale.getDefault().getLanguage();
					boolean french = "fr".equals(lang);
					// The preferred width is the natural width plus 40 pixels in French and 25
					// otherwise. The table and details buttons reuse this size.
					return new Dimension(dim.width + (french ? 40 : 25), dim.height);
				}
			};
			// After the user confirms, defaults are restored for the currently selected employment
			// type. The argument is never null here, so the employee-reset branch of
			// restoreValidDefaults is skipped.
			restoreValidDefaultsButton.addActionListener(e -> {
				final int result = LeoAlert.showQuestion(AnbValidenEinkommen.this, "kalkulator.anb20.voreinstellung",
						null, null);
				if (result == JOptionPane.YES_OPTION) {
					restoreValidDefaults(getValidIndependentRadioButton().isSelected());
				}
			});
		}
		return restoreValidDefaultsButton;
	}

	/**
	 * This method initializes validLine1
	 * 
	 * @return com.calbetra.swing.IFLine
	 */
	private IFLine getValidLine1() {
		if (validLine1 == null) {
			validLine1 = new IFLine();
			validLine1.setName("validLine1");
		}
		return validLine1;
	}

	/**
	 * Restores default values in the Valid E. calculator.
	 */
	public void restoreValidDefaults(Boolean independent) {
		// setSelected on a radio button fires item events but no action event, so the income-mode
		// button's confirmation dialog does not open here.
		getValidEinkommenModeButton().setSelected(true);

		AnbDataRow anbDataRow = kalkulatorAnb20.getAnbDataRow();
		
		// A null argument means "reset to employee": the radio button, the cached
		// isValidIndependent field and the visible rows are switched before anything is
		// recomputed.
		if (independent == null) {
			// Select "Unselbstständigerwerbend" button:
			getValidEmployeeRadioButton().setSelected(true);
			isValidIndependent = false;
			showHideValidIndependent(true);
		}

		// Select "keine zweistufige Beiträge" or "nach BVG", and
		// update valid E. data accordingly:
		if (getValidIndependentRadioButton().isSelected()) {
			getValidKeineRadioButton().setSelected(true);
		} else {
			getValidNachBvgRadioButton().setSelected(true);
			// For employees, the details income restarts from the gross value.
			getHanbValidDetailsValideneinkommen().setValue(getHanbValidBrutto().getValue());
		}

		// Update "Massgebender Lohn AHV/IV/EO"
		getHanbValidAhvIvEo().setValue(getDefaultAhvIvEoValue(getValidIndependentRadioButton().isSelected()));
		updateMassgebenderLohnAhvIvEoValue();
		inputValueChanged(new InputValueEvent(getHanbValidAhvIvEo()));
		ensureValidAhvIvEoBetrDefaults();

		// Update valid Alv
		if (!getValidIndependentRadioButton().isSelected() && !kalkulatorAnb20.isRentnerPeriod()) {
			Number val = getHanbValidBrutto().getValue();
			getHanbValidMassgebenderLohnAlv().setValue(val);
			getHanbValidAlv().setValue(getValidAlvValue(anbDataRow.getAlv(), true));
			inputValueChanged(new InputValueEvent(getHanbValidAlv()));

			// Clearing the NBU percentage before firing the event makes updateValidNbuBetr fail on
			// the null percentage, so the amount becomes null too. Only the capped wage remains as
			// the default.
			getHanbValidNbu().setValue(null);
			val = getMassgebenderLohnNbuValue(anbDataRow);
			getHanbValidMassgebenderLohnNbu().setValue(val);
			inputValueChanged(new InputValueEvent(getHanbValidNbu()));
		}

		// Update "Massgebender Lohn UVGF"
		if (getValidIndependentRadioButton().isSelected()) {
			getHanbValidUvgf().setValue(null);
			Number val = getMassgebenderLohnUvgfValue(anbDataRow);
			getHanbValidMassgebenderLohnUvgf().setValue(val);
			inputValueChanged(new InputValueEvent(getHanbValidUvgf()));
		}

		if (!kalkulatorAnb20.isRentnerPeriod()) {
			// Update BVG and Risikoprämie
			Float val = getValidNachReglementRadioButton().isSelected() ? getValidNachReglementBvPercent() : null;
			getHanbValidBv().setValue(getValidNachBvgRadioButton().isSelected() ? kalkulatorAnb20.getDefaultBVPercent()
					: val);
			inputValueChanged(new InputValueEvent(getHanbValidBv()));

			// The risk-premium percentage is always cleared. Its wage is only recomputed for nach
			// BVG, so under nach Reglement the previous wage stays.
			getHanbValidRisikopraemie().setValue(null);
			if (getValidNachBvgRadioButton().isSelected()) {
				Number valNumber = getHanbValidBrutto().getValue();
				valNumber = calculateValidBvLohn(valNumber);
				getHanbValidMassgebenderLohnRisikopraemie().setValue(valNumber);
			}
			inputValueChanged(new InputValueEvent(getHanbValidRisikopraemie()));
		}

		// The BV wage is recomputed after the percentage, and the BV event is fired again so the
		// amount uses the new wage as well.
		if (!getValidIndependentRadioButton().isSelected() && !kalkulatorAnb20.isRentnerPeriod()) {
			Number val = getHanbValidBrutto().getValue();
			val = calculateValidBvLohn(val);
			getHanbValidMassgebenderLohnBv().setValue(val);
			inputValueChanged(new InputValueEvent(getHanbValidBv()));
		}

		// Update "Massgebender Lohn Andere"
		getHanbValidAndere().setValue(null);
		getHanbValidMassgebenderLohnAndere().setValue(getHanbValidBrutto().getValue());
		inputValueChanged(new InputValueEvent(getHanbValidAndere()));

		// Update "Massgebender Lohn Krankentaggeld"
		getHanbValidKtg().setValue(null);
		getHanbValidMassgebenderLohnKtg().setValue(getHanbValidBrutto().getValue());
		inputValueChanged(new InputValueEvent(getHanbValidKtg()));

		// Update valid berufsauslagengrad
		getHanbValidBerufsauslagenGrad().setValue(null);
		inputValueChanged(new InputValueEvent(getHanbValidBerufsauslagenGrad()));
	}

	/**
	 * Sets the AHV/IV/EO wage to its default. In Rentner periods that is the gross value minus
	 * 16800, floored at 0; for example 50000 gives 33200 and 10000 gives 0. Otherwise it is the
	 * gross value unchanged.
	 */
	private void updateMassgebenderLohnAhvIvEoValue() {
		if (kalkulatorAnb20.isRentnerPeriod()) {
			Number val = getMassgebenderLohnAhvIvEoValue();
			getHanbValidMassgebenderLohnAhvIvEo().setValue(val);
		} else {
			getHanbValidMassgebenderLohnAhvIvEo().setValue(getHanbValidBrutto().getValue());
		}
	}

	/**
	 * Gross value, capped at the maximum NBU wage.
	 */
	private Number getMassgebenderLohnUvgfValue(AnbDataRow anbDataRow) {
		// A null gross value is returned as null. Values are compared as floats; for example a
		// maximum of 100000 turns a gross value of 120000 into 100000.
		Number val = getHanbValidBrutto().getValue();
		Number uvgMaximum = Long.valueOf(anbDataRow.getMaximalNbuLohn());
		if (val == null || val.floatValue() <= uvgMaximum.floatValue()) {
			// Use value from gross field:
			;
		} else {
			// Set gross value to maximum:
			val = uvgMaximum;
		}
		return val;
	}

	/**
	 * Gross value, capped at the maximum NBU wage.
	 */
	private Number getMassgebenderLohnNbuValue(AnbDataRow anbDataRow) {
		// Same rule as getMassgebenderLohnUvgfValue: a null gross value passes through, and
		// anything above the data row's maximum NBU wage is replaced by that maximum.
		Number val = getHanbValidBrutto().getValue();

		Number uvgMaximum = Long.valueOf(anbDataRow.getMaximalNbuLohn());
		if (val == null || val.floatValue() <= uvgMaximum.floatValue()) {
			// Use value from gross field:
			;
		} else {
			// Set gross value to maximum:
			val = uvgMaximum;
		}
		return val;
	}

	/**
	 * Gross value reduced by 16800, never below 0.
	 */
	private Number getMassgebenderLohnAhvIvEoValue() {
		Number val = getHanbValidBrutto().getValue();

		// If the subtraction yields null or a negative number, the result is 0; a gross value of
		// 20000 gives 3200.
		val = MathUtils.subtractNumbers(val, 16800);

		if (val == null || val.floatValue() < 0) {
			val = 0;
		}

		return val;
	}

	/**
	 * This method initializes validBeitragssatzLabel
	 * 
	 * @return javax.swing.JLabel
	 */
	private JLabel getValidBeitragssatzLabel() {
		if (validBeitragssatzLabel == null) {
			validBeitragssatzLabel = new JLabel();
			validBeitragssatzLabel.setName("validBeitragssatzLabel");
			validBeitragssatzLabel.setText(InputMessages.getString("kalkulator.agb.beitragssatz"));
		}
		return validBeitragssatzLabel;
	}

	/**
	 * This method initializes validMassgebenderLohnLabel
	 * 
	 * @return javax.swing.JLabel
	 */
	private JLabel getValidMassgebenderLohnLabel() {
		if (validMassgebenderLohnLabel == null) {
			validMassgebenderLohnLabel = new JLabel();
			validMassgebenderLohnLabel.setName("validMassgebenderLohnLabel");
			validMassgebenderLohnLabel.setText(InputMessages.getString("kalkulator.anb20.massgebendesEinkommen"));
		}
		return validMassgebenderLohnLabel;
	}

	/**
	 * This method initializes validBetragLabel
	 * 
	 * @return javax.swing.JLabel
	 */
	private JLabel getValidBetragLabel() {
		if (validBetragLabel == null) {
			validBetragLabel = new JLabel();
			validBetragLabel.setName("validBetragLabel");
			validBetragLabel.setToolTipText("");
			validBetragLabel.setText(InputMessages.getString("kalkulator.agb.beitrag"));
		}
		return validBetragLabel;
	}

	/**
	 * This method initializes validAhvIvEoLabel
	 * 
	 * @return JLabel
	 */
	private JLabel getValidAhvIvEoLabel() {
		if (validAhvIvEoLabel == null) {
			validAhvIvEoLabel = new JLabel();
			validAhvIvEoLabel.setName("validAhvIvEo");
			validAhvIvEoLabel.setText(LeonardoMessages.getString("kalkulator.anb20.ahvIvEo"));
		}
		return validAhvIvEoLabel;
	}

	/**
	 * This method initializes hanbValidAhvIvEo
	 * 
	 * @return IFFloatField
	 */
	private IFFloatField getHanbValidAhvIvEo() {
		if (hanbValidAhvIvEo == null) {
			// A subclass whose paint colours the text by comparing it with the default. Enter and
			// focus loss both call conditionallyRestoreAhvIvEo, so clearing the field brings the
			// default back.
			hanbValidAhvIvEo = getHanbValidAhvIvEoIFFloatField();
			hanbValidAhvIvEo.addActionListener(e -> conditionallyRestoreAhvIvEo());
			addFocusListenerToHanbValidAhvIvEo();
			hanbValidAhvIvEo.setName("hanb_validAhvIvEo");
			// Percentages are limited to 0..100 and shown with exactly three decimals, for example
			// "5.300".
			hanbValidAhvIvEo.setMaximumValue(100.0);
			hanbValidAhvIvEo.setMinimumValue(0.0);
			hanbValidAhvIvEo.setHorizontalAlignment(IFFloatField.RIGHT);
			hanbValidAhvIvEo.setColumns(8);
			hanbValidAhvIvEo.setMinimumFractionDigits(3);
			hanbValidAhvIvEo.setMaximumFractionDigits(3);
		}
		return hanbValidAhvIvEo;
	}

	/**
	 * Float field that paints its text red when it differs from the default value.
	 */
	private IFFloatField getHanbValidAhvIvEoIFFloatField() {
		return new IFFloatField() {
			@Override
			public void paint(Graphics g) {
				// The default is recomputed on every repaint from the current employment type,
				// data rows and wage, so the colour follows changes anywhere in the panel.
				Number ahvIvEoDefaultValue = getDefaultAhvIvEoValue(getValidIndependentRadioButton().isSelected());

				Float value = getFloatValueFromText();

				if (getValidIndependentRadioButton().isSelected()) {
					SelbstaendigDataRow selbstaendigDataRow = kalkulatorAnb20.getSelbststaendigDataRow();
					String percentStr = getAhvPercent(selbstaendigDataRow);
					// Independent rows whose AHV entry starts with "Mindestbeitrag" hold a fixed
					// amount instead of a rate, so the default percentage is derived from that
					// amount and the current wage.
					if (percentStr.startsWith("Mindestbeitrag")) {
						ahvIvEoDefaultValue = getAhvIvEoDefaultValueOnMindestbeitrag(percentStr);
					}
				}

				// Red unless both the default and the parsed text exist and are exactly equal as
				// floats; an empty or unparsable text is always red.
				if (ahvIvEoDefaultValue == null || value == null
						|| ahvIvEoDefaultValue.floatValue() != value.floatValue()) {
					AnbValidenEinkommen.this.ensureRedForeground(this);
				} else {
					AnbValidenEinkommen.this.ensureBlackForeground(this);
				}
				super.paint(g);
			}

			/**
			 * Percentage that the minimum contribution makes of the relevant wage.
			 */
			private Number getAhvIvEoDefaultValueOnMindestbeitrag(String percentStr) {
				Number ahvIvEoDefaultValue;
				// The text after the prefix is parsed as an amount and turned into the percentage
				// it makes of the wage, then rounded. For example, an amount of 500 on a wage of
				// 20000 gives 2.5. A null wage throws inside the try and yields null.
				Number ahvIvEoBetr = Float.valueOf(percentStr.substring("Mindestbeitrag".length()));
				try {
					Number lohn = getHanbValidMassgebenderLohnAhvIvEo().getValue();
					ahvIvEoDefaultValue = ahvIvEoBetr.floatValue() * 100 / lohn.floatValue();
					ahvIvEoDefaultValue = round(ahvIvEoDefaultValue.doubleValue());
				} catch (NullPointerException npe) {
					ahvIvEoDefaultValue = null;
				}
				return ahvIvEoDefaultValue;
			}

			// Parses the raw text as a Float; any parse failure leaves null, which paint shows as
			// a non-default value.
			private Float getFloatValueFromText() {
				Float value = null;
				try {
					value = Float.valueOf(getText());
				} catch (Exception exe) {
					// Value stays null; nothing to do
				}
				return value;
			}
		};
	}

	/**
	 * Losing focus runs the same blank-field restore as pressing Enter.
	 */
	private void addFocusListenerToHanbValidAhvIvEo() {
		hanbValidAhvIvEo.addFocusListener(new FocusListener() {

			@Override
			public void focusLost(FocusEvent e) {
				conditionallyRestoreAhvIvEo();
			}

			@Override
			public void focusGained(FocusEvent e) {
				// Nothing to do
			}
		});
	}

	/**
	 * Restores the default AHV/IV/EO percentage when the field is empty.
	 */
	private void conditionallyRestoreAhvIvEo() {
		// Only a blank field is refilled: the default percentage for the current employment type,
		// or for a "Mindestbeitrag" entry that amount as a share of the wage (not rounded here).
		// Firing the event then recomputes the amount and the totals.
		if (hanbValidAhvIvEo.getText().trim().isEmpty()) {
			Float ahvIvEoDefaultValue = getDefaultAhvIvEoValue(getValidIndependentRadioButton().isSelected());
			if (getValidIndependentRadioButton().isSelected()) {
				SelbstaendigDataRow selbstaendigDataRow = kalkulatorAnb20.getSelbststaendigDataRow();
				String percentStr = getAhvPercent(selbstaendigDataRow);
				if (percentStr.startsWith("Mindestbeitrag")) {
					Number ahvIvEoBetr = Float.valueOf(percentStr.substring("Mindestbeitrag".length()));
					ahvIvEoDefaultValue = updateAhvIvEoDefaultValue(ahvIvEoBetr);
				}
			}
			hanbValidAhvIvEo.setValue(ahvIvEoDefaultValue);
			inputValueChanged(new InputValueEvent(hanbValidAhvIvEo));
		}
	}

	/**
	 * Percentage that the given contribution makes of the relevant wage.
	 */
	private Float updateAhvIvEoDefaultValue(Number ahvIvEoBetr) {
		// Returns the share in percent, or null when the wage is null or zero; for example, a
		// contribution of 478 on a wage of 10000 gives 4.78.
		Float ahvIvEoDefaultValue;
		try {
			Number lohn = getHanbValidMassgebenderLohnAhvIvEo().getValue();
			if (lohn == null || lohn.floatValue() == 0) {
				ahvIvEoDefaultValue = null;
			} else {
				ahvIvEoDefaultValue = ahvIvEoBetr.floatValue() * 100 / lohn.floatValue();
			}
		} catch (NullPointerException npe) {
			ahvIvEoDefaultValue = null;
		}
		return ahvIvEoDefaultValue;
	}

	/**
	 * This method initializes hanbValidMassgebenderLohnAhvIvEo
	 * 
	 * @return IFIntegerField
	 */
	private IFIntegerField getHanbValidMassgebenderLohnAhvIvEo() {
		if (hanbValidMassgebenderLohnAhvIvEo == null) {
			// The wage field colours itself against the gross value, reduced in Rentner periods. A
			// blank field is refilled with the gross value on Enter or focus loss.
			hanbValidMassgebenderLohnAhvIvEo = getValidMassgebenderLohnAhvIvEoIFIntegerField();

			hanbValidMassgebenderLohnAhvIvEo.setName("hanb_validMassgebenderLohnAhvIvEo");
			hanbValidMassgebenderLohnAhvIvEo.setHorizontalAlignment(IFIntegerField.RIGHT);
			hanbValidMassgebenderLohnAhvIvEo.setColumns(8);

			hanbValidMassgebenderLohnAhvIvEo.addActionListener(e -> {
				if (hanbValidMassgebenderLohnAhvIvEo.getText().trim().isEmpty()) {
					// The refill uses the gross value as it is, without the Rentner reduction that
					// updateMassgebenderLohnAhvIvEoValue applies. The event then recomputes the
					// AHV/IV/EO amount.
					Number ahvIvEoDefaultValue = getHanbValidBrutto().getValue();
					hanbValidMassgebenderLohnAhvIvEo.setValue(ahvIvEoDefaultValue);
					inputValueChanged(new InputValueEvent(hanbValidMassgebenderLohnAhvIvEo));
				}
			});

			hanbValidMassgebenderLohnAhvIvEo.addFocusListener(new FocusListener() {

				@Override
				public void focusLost(FocusEvent e) {
					if (hanbValidMassgebenderLohnAhvIvEo.getText().trim().isEmpty()) {
						Number ahvIvEoDefaultValue = getHanbValidBrutto().getValue();
						hanbValidMassgebenderLohnAhvIvEo.setValue(ahvIvEoDefaultValue);
						inputValueChanged(new InputValueEvent(hanbValidMassgebenderLohnAhvIvEo));
					}
				}

				@Override
				public void focusGained(FocusEvent e) {
					// Not needed
				}
			});
		}
		return hanbValidMassgebenderLohnAhvIvEo;
	}

	/**
	 * Integer field that paints its text red when it differs from the default wage.
	 */
	private IFIntegerField getValidMassgebenderLohnAhvIvEoIFIntegerField() {
		return new IFIntegerField() {
			@Override
			public void paint(Graphics g) {
				// Both sides are parsed from display text through KalkulatorANB20.extractDigits,
				// so the comparison is made on what the fields show, not on their stored values.
				Number val = getValFromBruttoText();

				Number lohnValue = getLohnValueFromText();

				// In Rentner periods the expected wage is the gross value minus 16800, floored at
				// 0, the same rule as updateMassgebenderLohnAhvIvEoValue.
				if (kalkulatorAnb20.isRentnerPeriod()) {
					val = getValInRentenPeriod(val);
				}

				// Compared as longs; if either side fails to parse, the text is painted in the
				// non-default colour.
				if (lohnValue == null || val == null || lohnValue.longValue() != val.longValue()) {
					AnbValidenEinkommen.this.ensureRedForeground(this);
				} else {
					AnbValidenEinkommen.this.ensureBlackForeground(this);
				}
				super.paint(g);
			}

			// Any failure while parsing the digits of the gross text, for example an empty field,
			// leaves null.
			private Number getValFromBruttoText() {
				Number val = null;
				try {
					val = Integer.valueOf(KalkulatorANB20.extractDigits(getHanbValidBrutto().getText()));
				} catch (Exception e) {
					// Value stays null; nothing to do
				}
				return val;
			}

			private Number getLohnValueFromText() {
				Number lohnValue = null;
				try {
					lohnValue = Integer.valueOf(KalkulatorANB20.extractDigits(getText()));
				} catch (Exception e) {
					// lohnValue stays null; nothing to do here
				}
				return lohnValue;
			}

			private Number getValInRentenPeriod(Number val) {
				val = MathUtils.subtractNumbers(val, 16800);

				if (val == null || val.floatValue() < 0) {
					val = 0;
				}

				return val;
			}
		};
	}

	/**
	 * These four helpers change the foreground only when it differs from the target colour. They
	 * run inside paint on every repaint.
	 */
	private void ensureRedForeground(IFIntegerField field) {
		if (!field.getForeground().equals(KalkulatorANB20.NON_DEFAULT_VALUE_COLOR)) {
			field.setForeground(KalkulatorANB20.NON_DEFAULT_VALUE_COLOR);
		}
	}

	private void ensureRedForeground(IFFloatField field) {
		if (!field.getForeground().equals(KalkulatorANB20.NON_DEFAULT_VALUE_COLOR)) {
			field.setForeground(KalkulatorANB20.NON_DEFAULT_VALUE_COLOR);
		}
	}

	private void ensureBlackForeground(IFIntegerField field) {
		if (!field.getForeground().equals(Color.BLACK)) {
			field.setForeground(Color.BLACK);
		}
	}

	private void ensureBlackForeground(IFFloatField field) {
		if (!field.getForeground().equals(Color.BLACK)) {
			field.setForeground(Color.BLACK);
		}
	}

	/**
	 * Whether the AHV/IV/EO wage differs from its default value.
	 */
	private boolean isAhvIvEoLohnRed() {
		// Same test as the AHV/IV/EO wage field's paint, but without drawing. save and
		// fillValidAttributes use it to store the wage only when it differs from its default. For
		// example, in a Rentner period a gross value of 40000 with a wage of 23200 is not red, so
		// the stored wage is null.
		Number val = null;
		try {
			val = Integer.valueOf(KalkulatorANB20.extractDigits(getHanbValidBrutto().getText()));
		} catch (Exception e) {
			// Value stays null; nothing to do
		}

		Number lohnValue;
		try {
			lohnValue = Integer
					.valueOf(KalkulatorANB20.extractDigits(getHanbValidMassgebenderLohnAhvIvEo().getText()));
		} catch (Exception e) {
			lohnValue = null;
		}

		// In the Rentner period, 16800 is deducted from the gross value:
		if (kalkulatorAnb20.isRentnerPeriod()) {
			val = MathUtils.subtractNumbers(val, 16800);

			if (val == null || val.floatValue() < 0) {
				val = 0;
			}
		}

		// An unparsable text on either side counts as non-default.
		if (lohnValue == null || val == null || lohnValue.longValue() != val.longValue()) {
			return true;
		} else {
			return false;
		}
	}


    /**
     * The fields below are created lazily by their getters, like those above; several amount
     * fields override setValue to record their last value in a realValid* field.
     */
    private JLabel validAlvLabel;

    private IFIntegerField hanbValidNbuBetr;

    private IFIntegerField hanbValidAhvIvEoBetr;

    /**
     * The realValid... fields hold the last value passed to the matching amount field's setValue,
     * not the displayed text.
     *
     * Amounts as last entered or set for each contribution line. Each is written from its amount
     * field before the matching percentage is recomputed from it.
     *
     * alle realValid*: zur Überprüfung, ob sich Benutzer Sozialversicherungsbeitrag manuell ändert
     */
    private Number realValidAhvIvEoBetr;

    private Number realValidAlvBetr;

    private Number realValidNbuBetr;

    private IFIntegerField hanbValidUvgfBetr;

    private Number realValidUvgfBetr;

    /**
     * show is true for employees. ALV and NBU rows are then shown outside Rentner periods, and the
     * UVGF row is shown only when show is false.
     */
    private void showHideValidIndependent( boolean show ) {
        boolean showVar = show;
        boolean rentnerPeriod = kalkulatorAnb20.isRentnerPeriod();
        
        // Arbeitslosenversicherung
        getValidAlvLabel().setVisible( showVar && !rentnerPeriod );
        getHanbValidAlv().setVisible( showVar && !rentnerPeriod );
        getValidAlvPercentLabel().setVisible( showVar && !rentnerPeriod );
        getHanbValidMassgebenderLohnAlv().setVisible( showVar && !rentnerPeriod );
        getHanbValidAlvBetr().setVisible( showVar && !rentnerPeriod );

        // NBU
        getValidNbuLabel().setVisible( showVar && !rentnerPeriod );
        getHanbValidNbu().setVisible( showVar && !rentnerPeriod );
        getValidNbuPercentLabel().setVisible( showVar && !rentnerPeriod );
        getHanbValidMassgebenderLohnNbu().setVisible( showVar && !rentnerPeriod );
        getHanbValidNbuBetr().setVisible( showVar && !rentnerPeriod );

        // UVGF
        getValidUvgfLabel().setVisible( !showVar );
        getHanbValidUvgf().setVisible( !showVar );
        getValidUvgfPercentLabel().setVisible( !showVar );
        getHanbValidMassgebenderLohnUvgf().setVisible( !showVar );
        getHanbValidUvgfBetr().setVisible( !showVar );

        // isValidIndependent() here is the method that reads the independent radio button, not the
        // field of the same name. When hiding for an independent whose radio button is selected,
        // showVar turns true again, so the second separator and the BV section can still appear.
        if( !showVar && isValidIndependent() ) {
            showVar = true;
        }
        getValidLine2().setVisible( showVar && !rentnerPeriod );
        
        // The BV section is shown only when showVar is true, the period is not a Rentner period
        // and keine is not selected.
        showHideValidBeruflicheVorsorge( showVar && !rentnerPeriod && !getValidKeineRadioButton().isSelected() );
    }

    private JLabel getValidAlvLabel() {
        if( validAlvLabel == null ) {
            validAlvLabel = new JLabel();
            validAlvLabel.setName( "validAlvLabel" );
            validAlvLabel.setText( InputMessages.getString( "kalkulator.anb.alv" ) );
        }
        return validAlvLabel;
    }

    private IFIntegerField getHanbValidNbuBetr() {
        if( hanbValidNbuBetr == null ) {
            // Every setValue, whether from code or from load, first records the number in
            // realValidNbuBetr. save writes that number rather than the displayed text.
            hanbValidNbuBetr = new IFIntegerField() {
                @Override
                public void setValue( Object value ) {
                    realValidNbuBetr = (Number) value;
                    super.setValue( value );
                }
            };
            hanbValidNbuBetr.setName( "hanb_validNbuBetr" );
            hanbValidNbuBetr.setHorizontalAlignment( SwingConstants.RIGHT );
            hanbValidNbuBetr.setColumns( 8 );
        }
        return hanbValidNbuBetr;
    }

    private IFIntegerField getHanbValidUvgfBetr() {
        if( hanbValidUvgfBetr == null ) {
            hanbValidUvgfBetr = new IFIntegerField() {
                @Override
                public void setValue( Object value ) {
                    realValidUvgfBetr = (Number) value;
                    super.setValue( value );
                }
            };
            hanbValidUvgfBetr.setName( "hanb_validUvgfBetr" );
            hanbValidUvgfBetr.setHorizontalAlignment( SwingConstants.RIGHT );
            hanbValidUvgfBetr.setColumns( 8 );
        }
        return hanbValidUvgfBetr;
    }

    private IFIntegerField getHanbValidAhvIvEoBetr() {
        if( hanbValidAhvIvEoBetr == null ) {
            hanbValidAhvIvEoBetr = new IFIntegerField() {
                @Override
                public void setValue( Object value ) {
                    realValidAhvIvEoBetr = (Number) value;
                    super.setValue( value );
                }
            };
            hanbValidAhvIvEoBetr.setName( "hanb_validAhvIvEoBetr" );
            hanbValidAhvIvEoBetr.setHorizontalAlignment( SwingConstants.RIGHT );
            hanbValidAhvIvEoBetr.setColumns( 8 );
        }
        return hanbValidAhvIvEoBetr;
    }

    private IFFloatField hanbValidAlv;

    private IFFloatField getHanbValidAlv() {
        if( hanbValidAlv == null ) {
            // The ALV percentage field paints against the rule-based default and refills itself
            // with that default when left blank.
            hanbValidAlv = getHanbValidAlvIFFloatField();
            hanbValidAlv.setName( "hanb_validAlv" );
            hanbValidAlv.setMaximumValue( 100.0 );
            hanbValidAlv.setMinimumValue( 0.0 );
            hanbValidAlv.setMinimumFractionDigits( 3 );
            hanbValidAlv.setMaximumFractionDigits( 3 );
            hanbValidAlv.setHorizontalAlignment( SwingConstants.RIGHT );
            // Listeners
            hanbValidAlv.addActionListener( e -> doHanbValidAlvAction() );
            hanbValidAlv.addFocusListener( new FocusListener() {
                @Override
                public void focusLost( FocusEvent e ) {
                    doHanbValidAlvAction();
                }

                @Override
                public void focusGained( FocusEvent e ) {
                }
            } );
            hanbValidAlv.setColumns( 8 );
        }
        return hanbValidAlv;
    }

    private IFFloatField getHanbValidAlvIFFloatField() {
        return new IFFloatField() {
            @Override
            public void paint( Graphics g ) {
                // Float.equals compares exact values, so the default is rounded before it is
                // compared with the three-decimal text.
                Float alvDefaultValue = getValidDefaultAlvValue();
                if( alvDefaultValue != null ) {
                    alvDefaultValue = (float) round( alvDefaultValue.doubleValue() );
                }
                Float value = null;
                try {
                    value = Float.valueOf( getText() );
                } catch( Exception ex ) {
                    // Nothing to do
                }
                // Black only when a default exists and matches the text; a missing data row
                // therefore always shows red.
                if( alvDefaultValue != null && alvDefaultValue.equals( value ) ) {
                    if( !getForeground().equals( Color.BLACK ) ) {
                        setForeground( Color.black );
                    }
                } else if( !getForeground().equals( KalkulatorANB20.NON_DEFAULT_VALUE_COLOR ) ) {
                    setForeground( KalkulatorANB20.NON_DEFAULT_VALUE_COLOR );
                }
                super.paint( g );
            };
        };
    }

    /**
     * Only a blank field is refilled, with the default rounded to three decimals; for example
     * 1.23456 becomes 1.235. The event then recomputes the ALV amount.
     */
    private void doHanbValidAlvAction() {
        if( hanbValidAlv.getText().trim().isEmpty() ) {
            Float alvDefaultValue = getValidDefaultAlvValue();
            if( alvDefaultValue != null ) {
                alvDefaultValue = (float) ( Math.round( alvDefaultValue * 1000d ) / 1000d );
            }
            hanbValidAlv.setValue( alvDefaultValue );
            inputValueChanged( new InputValueEvent( hanbValidAlv ) );
        }
    }

    private IFFloatField hanbValidNbu;

    private IFFloatField hanbValidUvgf;

    private JLabel validAlvPercentLabel;

    private JLabel getValidAlvPercentLabel() {
        if( validAlvPercentLabel == null ) {
            validAlvPercentLabel = new JLabel( "%" );
        }
        return validAlvPercentLabel;
    }

    private IFIntegerField hanbValidMassgebenderLohnAlv;

    private IFIntegerField getHanbValidMassgebenderLohnAlv() {
        if( hanbValidMassgebenderLohnAlv == null ) {
            // The ALV wage field colours itself against the gross value and refills itself with
            // the gross value when left blank.
            hanbValidMassgebenderLohnAlv = getHanbValidMassgebenderLohnAlvIFIntegerField();
            hanbValidMassgebenderLohnAlv.setName( "hanb_validMassgebenderLohnAlv" );
            hanbValidMassgebenderLohnAlv.setHorizontalAlignment( SwingConstants.RIGHT );
            hanbValidMassgebenderLohnAlv.setColumns( 8 );
            // Listeners
            hanbValidMassgebenderLohnAlv.addActionListener( e -> doHanbValidMassgebenderLohnAlv() );
            hanbValidMassgebenderLohnAlv.addFocusListener( new FocusListener() {
                @Override
                public void focusLost( FocusEvent e ) {
                    doHanbValidMassgebenderLohnAlv();
                }

                @Override
                public void focusGained( FocusEvent e ) {
                }
            } );
        }
        return hanbValidMassgebenderLohnAlv;
    }

    private IFIntegerField getHanbValidMassgebenderLohnAlvIFIntegerField() {
        return new IFIntegerField() {

            @Override
            public void paint( Graphics g ) {
                Number val = null;
                try {
                    val = Integer.valueOf( KalkulatorANB20.extractDigits( getHanbValidBrutto().getText() ) );
                } catch( Exception ex ) {
                }
                Number lohnValue = null;
                try {
                    lohnValue = Integer.valueOf( KalkulatorANB20.extractDigits( getHanbValidMassgebenderLohnAlv().getText() ) );
                } catch( Exception ex ) {
                }

                // In Rentner periods the expected ALV wage is 0, so any non-zero wage shows red.
                if( kalkulatorAnb20.isRentnerPeriod() ) {
                    val = 0;
                }

                // Integer.equals is used, so a null expected value makes every parsed wage red.
                if( lohnValue == null || !lohnValue.equals( val ) ) {
                    ensureRedForeground();
                } else {
                    ensureBlackForeground();
                }

                super.paint( g );
            }

            private void ensureRedForeground() {
                if( !getForeground().equals( KalkulatorANB20.NON_DEFAULT_VALUE_COLOR ) ) {
                    setForeground( KalkulatorANB20.NON_DEFAULT_VALUE_COLOR );
                }
            }

            private void ensureBlackForeground() {
                if( !getForeground().equals( Color.BLACK ) ) {
                    setForeground( Color.black );
                }
            }

        };
    }

    /**
     * Used by both Enter and focus loss; only a blank field is refilled, with the unreduced gross
     * value.
     */
    private void doHanbValidMassgebenderLohnAlv() {
        if( hanbValidMassgebenderLohnAlv.getText().trim().isEmpty() ) {
            Number alvDefaultValue = getHanbValidBrutto().getValue();
            hanbValidMassgebenderLohnAlv.setValue( alvDefaultValue );
            inputValueChanged( new InputValueEvent( hanbValidMassgebenderLohnAlv ) );
        }
    }

    /**
     * Same test as the ALV wage field's paint, used by save and fillValidAttributes to decide
     * whether the wage is stored.
     */
    private boolean isAlvLohnRed() {
        Number val = null;
        try {
            val = Integer.valueOf( KalkulatorANB20.extractDigits( getHanbValidBrutto().getText() ) );
        } catch( Exception ex ) {
        }
        Number lohnValue = null;
        try {
            lohnValue = Integer.valueOf( KalkulatorANB20.extractDigits( getHanbValidMassgebenderLohnAlv().getText() ) );
        } catch( Exception ex ) {
        }

        if( kalkulatorAnb20.isRentnerPeriod() ) {
            val = 0;
        }

        return lohnValue == null || !lohnValue.equals( val );
    }

    private IFIntegerField hanbValidAlvBetr;

    private IFIntegerField getHanbValidAlvBetr() {
        if( hanbValidAlvBetr == null ) {
            // Records each value set in realValidAlvBetr before it is displayed, like the other
            // amount fields.
            hanbValidAlvBetr = new IFIntegerField() {
                @Override
                public void setValue( Object value ) {
                    realValidAlvBetr = (Number) value;
                    super.setValue( value );
                }
            };
            hanbValidAlvBetr.setName( "hanb_validAlvbetr" );
            hanbValidAlvBetr.setHorizontalAlignment( SwingConstants.RIGHT );
            hanbValidAlvBetr.setColumns( 8 );
        }
        return hanbValidAlvBetr;
    }

    private JLabel validNbuLabel;

    private JLabel getValidNbuLabel() {
        if( validNbuLabel == null ) {
            validNbuLabel = new JLabel();
            validNbuLabel.setName( "validNbuLabel" );
            validNbuLabel.setText( InputMessages.getString( "kalkulator.anb.nbu" ) );
        }
        return validNbuLabel;
    }

    private JLabel validUvgfLabel;

    private JLabel getValidUvgfLabel() {
        if( validUvgfLabel == null ) {
            validUvgfLabel = new JLabel();
            validUvgfLabel.setName( "validUvgfLabel" );
            validUvgfLabel.setText( InputMessages.getString( "kalkulator.anb.uvgf" ) );
        }
        return validUvgfLabel;
    }

    /**
     * NBU and UVGF percentages have no default colouring and no blank-field restore;
     * restoreValidDefaults leaves them empty.
     */
    private IFFloatField getHanbValidNbu() {
        if( hanbValidNbu == null ) {
            hanbValidNbu = new IFFloatField();
            hanbValidNbu.setName( "hanb_validNbu" );
            hanbValidNbu.setMaximumValue( 100.0 );
            hanbValidNbu.setMinimumValue( 0.0 );
            hanbValidNbu.setHorizontalAlignment( SwingConstants.RIGHT );
            hanbValidNbu.setMinimumFractionDigits( 3 );
            hanbValidNbu.setMaximumFractionDigits( 3 );
            hanbValidNbu.setColumns( 8 );
        }
        return hanbValidNbu;
    }

    private IFFloatField getHanbValidUvgf() {
        if( hanbValidUvgf == null ) {
            hanbValidUvgf = new IFFloatField();
            hanbValidUvgf.setName( "hanb_validUvgf" );
            hanbValidUvgf.setMaximumValue( 100.0 );
            hanbValidUvgf.setMinimumValue( 0.0 );
            hanbValidUvgf.setHorizontalAlignment( SwingConstants.RIGHT );
            hanbValidUvgf.setMinimumFractionDigits( 3 );
            hanbValidUvgf.setMaximumFractionDigits( 3 );
            hanbValidUvgf.setColumns( 8 );
        }
        return hanbValidUvgf;
    }

    private JLabel validNbuPercentLabel;

    private IFIntegerField hanbValidMassgebenderLohnNbu;

    private JLabel getValidNbuPercentLabel() {
        if( validNbuPercentLabel == null ) {
            validNbuPercentLabel = new JLabel( "%" );
        }
        return validNbuPercentLabel;
    }

    private JLabel validUvgfPercentLabel;

    private JLabel getValidUvgfPercentLabel() {
        if( validUvgfPercentLabel == null ) {
            validUvgfPercentLabel = new JLabel( "%" );
        }
        return validUvgfPercentLabel;
    }

    /**
     * The NBU wage defaults to the gross value capped at the maximum NBU wage, both when emptied
     * and in ensureValidNbuDefaults.
     */
    private IFIntegerField getHanbValidMassgebenderLohnNbu() {
        if( hanbValidMassgebenderLohnNbu == null ) {
            hanbValidMassgebenderLohnNbu = getValidMassgebenderLohnNbuIFIntegerField();
            hanbValidMassgebenderLohnNbu.setName( "hanb_validMassgebenderLohnNbu" );
            hanbValidMassgebenderLohnNbu.setHorizontalAlignment( SwingConstants.RIGHT );
            hanbValidMassgebenderLohnNbu.setColumns( 8 );
            addActionListenerToValidMassgebenderLohnNbu();
            hanbValidMassgebenderLohnNbu.addFocusListener( new FocusListener() {

                @Override
                public void focusLost( FocusEvent e ) {
                    if( hanbValidMassgebenderLohnNbu.getText().trim().isEmpty() ) {
                        Number val = getHanbValidBrutto().getValue();

                        AnbDataRow anbDataRow = kalkulatorAnb20.getAnbDataRow();
                        Number uvgMaximum = Long.valueOf( anbDataRow.getMaximalNbuLohn() );
                        // The cap applies only when the gross value exists; a null gross value is
                        // written back as null.
                        if( val != null && val.floatValue() > uvgMaximum.floatValue() ) {
                            val = uvgMaximum;
                        }

                        hanbValidMassgebenderLohnNbu.setValue( val );
                        inputValueChanged( new InputValueEvent( hanbValidMassgebenderLohnNbu ) );
                    }
                }

                @Override
                public void focusGained( FocusEvent e ) {
                }
            } );
        }
        return hanbValidMassgebenderLohnNbu;
    }

    private void addActionListenerToValidMassgebenderLohnNbu() {
        hanbValidMassgebenderLohnNbu.addActionListener( e -> {
            if( hanbValidMassgebenderLohnNbu.getText().trim().isEmpty() ) {
                Number val = getHanbValidBrutto().getValue();
                
                AnbDataRow anbDataRow = kalkulatorAnb20.getAnbDataRow();
                Number uvgMaximum = Long.valueOf( anbDataRow.getMaximalNbuLohn() );
                if( val != null && val.floatValue() > uvgMaximum.floatValue() ) {
                    val = uvgMaximum;
                }
                
                hanbValidMassgebenderLohnNbu.setValue( val );
                inputValueChanged( new InputValueEvent( hanbValidMassgebenderLohnNbu ) );
            }
        } );
    }

    /**
     * The expected value is the gross value capped at the data row's maximum NBU wage, compared as
     * floats.
     */
    private IFIntegerField getValidMassgebenderLohnNbuIFIntegerField() {
        return new IFIntegerField() {

            @Override
            public void paint( Graphics g ) {
                Number val = null;
                try {
                    val = Integer.valueOf( KalkulatorANB20.extractDigits( getHanbValidBrutto().getText() ) );

                    AnbDataRow anbDataRow = kalkulatorAnb20.getAnbDataRow();
                    Number uvgMaximum = Long.valueOf( anbDataRow.getMaximalNbuLohn() );
                    // If reading the data row throws, the catch leaves val holding the uncapped
                    // gross value parsed just before.
                    if( val != null && val.floatValue() > uvgMaximum.floatValue() ) {
                        val = uvgMaximum;
                    }
                } catch( Exception ex ) {
                }
                Number lohnValue = null;
                try {
                    lohnValue = Integer.valueOf( KalkulatorANB20.extractDigits( getText() ) );
                } catch( Exception ex ) {
                }

                if( lohnValue == null || val == null || lohnValue.floatValue() != val.floatValue() ) {
                    ensureRedForeground( this );
                } else {
                    ensureBlackForeground( this );
                }

                super.paint( g );
            }
        };
    }

    /**
     * Same test as the NBU wage paint; it decides whether save and fillValidAttributes keep the
     * NBU wage.
     */
    private boolean isNbuLohnRed() {
        Number val = null;
        try {
            val = Integer.valueOf( KalkulatorANB20.extractDigits( getHanbValidBrutto().getText() ) );

            AnbDataRow anbDataRow = kalkulatorAnb20.getAnbDataRow();
            Number uvgMaximum = Long.valueOf( anbDataRow.getMaximalNbuLohn() );
            if( val != null && val.floatValue() > uvgMaximum.floatValue() ) {
                val = uvgMaximum;
            }
        } catch( Exception ex ) {
        }
        Number lohnValue = null;
        try {
            lohnValue = Integer.valueOf( KalkulatorANB20.extractDigits( getHanbValidMassgebenderLohnNbu().getText() ) );
        } catch( Exception ex ) {
        }

        return lohnValue == null || val == null || lohnValue.floatValue() != val.floatValue();
    }

    private IFIntegerField hanbValidMassgebenderLohnUvgf;

    /**
     * UVGF uses the same expected value as NBU: the gross value capped at the maximum NBU wage.
     */
    private IFIntegerField getValidMassgebenderLohnUvgfIFIntegerField() {
        return new IFIntegerField() {

            @Override
            public void paint( Graphics g ) {
                Number val = null;
                try {
                    val = Integer.valueOf( KalkulatorANB20.extractDigits( getHanbValidBrutto().getText() ) );

                    AnbDataRow anbDataRow = kalkulatorAnb20.getAnbDataRow();
                    Number uvgMaximum = Long.valueOf( anbDataRow.getMaximalNbuLohn() );
                    if( val != null && val.floatValue() > uvgMaximum.floatValue() ) {
                        val = uvgMaximum;
                    }
                } catch( Exception ex ) {
                }
                Number lohnValue = null;
                try {
                    lohnValue = Integer.valueOf( KalkulatorANB20.extractDigits( getHanbValidMassgebenderLohnUvgf().getText() ) );
                } catch( Exception ex ) {
                }

                if( lohnValue == null || val == null || lohnValue.floatValue() != val.floatValue() ) {
                    ensureRedForeground();
                } else {
                    ensureBlackForeground();
                }

                super.paint( g );
            }

            private void ensureRedForeground() {
                if( !getForeground().equals( KalkulatorANB20.NON_DEFAULT_VALUE_COLOR ) ) {
                    setForeground( KalkulatorANB20.NON_DEFAULT_VALUE_COLOR );
                }
            }

            private void ensureBlackForeground() {
                if( !getForeground().equals( Color.BLACK ) ) {
                    setForeground( Color.black );
                }
            }
        };
    }

    /**
     * Refills a blank UVGF wage with the capped gross value and fires the event, so the amount
     * follows.
     */
    private void doHanbValidMassgebenderLohnUvgfAction() {
        if( hanbValidMassgebenderLohnUvgf.getText().trim().isEmpty() ) {
            Number val = getHanbValidBrutto().getValue();
            AnbDataRow anbDataRow = kalkulatorAnb20.getAnbDataRow();
            Number uvgMaximum = Long.valueOf( anbDataRow.getMaximalNbuLohn() );
            if( val != null && val.floatValue() > uvgMaximum.floatValue() ) {
                val = uvgMaximum;
            }
            hanbValidMassgebenderLohnUvgf.setValue( val );
            inputValueChanged( new InputValueEvent( hanbValidMassgebenderLohnUvgf ) );
        }
    }

    private IFIntegerField getHanbValidMassgebenderLohnUvgf() {
        if( hanbValidMassgebenderLohnUvgf == null ) {
            hanbValidMassgebenderLohnUvgf = getValidMassgebenderLohnUvgfIFIntegerField();
            hanbValidMassgebenderLohnUvgf.setName( "hanb_validMassgebenderLohnUvgf" );
            hanbValidMassgebenderLohnUvgf.setHorizontalAlignment( SwingConstants.RIGHT );
            hanbValidMassgebenderLohnUvgf.setColumns( 8 );
            // Listeners
            hanbValidMassgebenderLohnUvgf.addActionListener( e -> doHanbValidMassgebenderLohnUvgfAction() );
            hanbValidMassgebenderLohnUvgf.addFocusListener( new FocusListener() {
                @Override
                public void focusLost( FocusEvent e ) {
                    doHanbValidMassgebenderLohnUvgfAction();
                }

                @Override
                public void focusGained( FocusEvent e ) {
                }

            } );
        }
        return hanbValidMassgebenderLohnUvgf;
    }

    /**
     * Same test as the UVGF wage paint, used when storing the UVGF wage.
     */
    private boolean isUvgfLohnRed() {
        Number val = null;
        try {
            val = Integer.valueOf( KalkulatorANB20.extractDigits( getHanbValidBrutto().getText() ) );

            AnbDataRow anbDataRow = kalkulatorAnb20.getAnbDataRow();
            Number uvgMaximum = Long.valueOf( anbDataRow.getMaximalNbuLohn() );
            if( val != null && val.floatValue() > uvgMaximum.floatValue() ) {
                val = uvgMaximum;
            }
        } catch( Exception ex ) {
        }
        Number lohnValue = null;
        try {
            lohnValue = Integer.valueOf( KalkulatorANB20.extractDigits( getHanbValidMassgebenderLohnUvgf().getText() ) );
        } catch( Exception ex ) {
        }

        return lohnValue == null || val == null || lohnValue.floatValue() != val.floatValue();
    }

    private JLabel validKtgLabel;

    private IFFloatField hanbValidKtg;

    private IFIntegerField hanbValidMassgebenderLohnKtg;

    private IFIntegerField hanbValidKtgBetr;

    private IFFloatField hanbValidAndere;

    private IFIntegerField hanbValidMassgebenderLohnAndere;

    private IFIntegerField hanbValidAndereBetr;

    private JLabel validBeruflicheVorsorgeLabel;

    private JRadioButton validNachBvgRadioButton;

    private IFIntegerField hanbValidEintrittsschwelle;

    private IFIntegerField hanbValidDetailsValideneinkommen;

    private IFIntegerField hanbValidKoordinationsabzug;

    private IFIntegerField hanbValidMinVersichertesEinkommen;

    private IFIntegerField hanbValidMaxVersichertesEinkommen;

    private JCheckBox validUnlimitedCheckBox;

    /**
     * Holds the maximum insured income last entered under nach Reglement. The max field's Enter
     * and focus-loss handlers and load set it; doValidUnlimitedCheckBoxAction puts it back when
     * the unlimited box is cleared.
     */
    private Number validMaxKoordinierterLohnNachReglementValue;

    /**
     * Like the realValid fields above, these hold the last value set on the matching amount field,
     * and save writes them directly.
     */
    private Number realValidKtgBetr;

    private Number realValidAndereBetr;

    private Number realValidBvBetr;

    private Number realValidRisikopraemieBetr;

    private Number realValidBerufsauslagenBetr;

    /**
     * Set while data is being loaded into the panel, to suppress recalculation triggered by
     * listeners.
     *
     * While true, the radio button listeners do nothing, so selecting a mode during loading does
     * not overwrite stored values with defaults.
     *
     * True only while load() copies stored period values into the fields.
     */
    private boolean loading;

    private JLabel getValidKtgLabel() {
        if (validKtgLabel == null) {
            validKtgLabel = new JLabel();
            validKtgLabel.setName("validKtgLabel");
            validKtgLabel.setText(InputMessages.getString("kalkulator.anb20.ktg"));
        }
        return validKtgLabel;
    }

    /**
     * KTG percentage: no colouring and no restore; its amount follows from the wage in
     * updateValidKtgBetr.
     */
    private IFFloatField getHanbValidKtg() {
        if (hanbValidKtg == null) {
            hanbValidKtg = new IFFloatField();
            hanbValidKtg.setName("hanb_validKtg");
            hanbValidKtg.setMaximumValue(Double.valueOf(100));
            hanbValidKtg.setMinimumValue(Double.valueOf(0));
            hanbValidKtg.setHorizontalAlignment(SwingConstants.RIGHT);
            hanbValidKtg.setMinimumFractionDigits(3);
            hanbValidKtg.setMaximumFractionDigits(3);
            hanbValidKtg.setColumns(8);
        }
        return hanbValidKtg;
    }

    private IFIntegerField getHanbValidMassgebenderLohnKtg() {
        if (hanbValidMassgebenderLohnKtg == null) {
            // The KTG wage field colours itself against the gross value and refills itself with it
            // when left blank.
            hanbValidMassgebenderLohnKtg = getValidMassgebenderLohnKtgIFIntegerField();
            hanbValidMassgebenderLohnKtg.setName("hanb_validMassgebenderLohnKtg");
            hanbValidMassgebenderLohnKtg.setHorizontalAlignment(SwingConstants.RIGHT);
            hanbValidMassgebenderLohnKtg.setColumns(8);
            hanbValidMassgebenderLohnKtg.addActionListener(e -> {
                if (hanbValidMassgebenderLohnKtg.getText().trim().isEmpty()) {
                    Number ktgDefaultValue = getHanbValidBrutto().getValue();
                    hanbValidMassgebenderLohnKtg.setValue(ktgDefaultValue);
                    inputValueChanged(new InputValueEvent(hanbValidMassgebenderLohnKtg));
                }
            });
            hanbValidMassgebenderLohnKtg.addFocusListener(new FocusListener() {
                @Override
                public void focusGained(FocusEvent e) {
                }

                @Override
                public void focusLost(FocusEvent e) {
                    if (hanbValidMassgebenderLohnKtg.getText().trim().isEmpty()) {
                        Number ktgDefaultValue = getHanbValidBrutto().getValue();
                        hanbValidMassgebenderLohnKtg.setValue(ktgDefaultValue);
                        inputValueChanged(new InputValueEvent(hanbValidMassgebenderLohnKtg));
                    }
                }
            });
        }
        return hanbValidMassgebenderLohnKtg;
    }

    // field that shows its value in the non-default colour when it differs from the gross income
    private IFIntegerField getValidMassgebenderLohnKtgIFIntegerField() {
        return new IFIntegerField() {
            @Override
            public void paint(Graphics g) {
                Number val = null;
                try {
                    val = Integer.valueOf(KalkulatorANB20.extractDigits(getHanbValidBrutto().getText()));
                } catch (Exception e) {
                }
                Number lohnValue = null;
                try {
                    lohnValue = Integer.valueOf(KalkulatorANB20.extractDigits(getText()));
                } catch (Exception e) {
                }
                // Black only when the wage text parses and equals the gross value as an Integer.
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

    private boolean isKtgLohnRed() {
        Number val = null;
        try {
            val = Integer.valueOf(KalkulatorANB20.extractDigits(getHanbValidBrutto().getText()));
        } catch (Exception e) {
        }
        Number lohnValue = null;
        try {
            lohnValue = Integer.valueOf(KalkulatorANB20.extractDigits(getHanbValidMassgebenderLohnKtg().getText()));
        } catch (Exception e) {
        }
        // Equivalent to lohnValue == null || !lohnValue.equals(val): red unless the wage parses
        // and equals the gross value.
        return lohnValue == null || lohnValue != null && !lohnValue.equals(val);
    }

    private IFIntegerField getHanbValidKtgBetr() {
        if (hanbValidKtgBetr == null) {
            hanbValidKtgBetr = new IFIntegerField() {
                @Override
                public void setValue(Object value) {
                    // Records the value in realValidKtgBetr before showing it.
                    realValidKtgBetr = (Number) value;
                    super.setValue(value);
                }
            };
            hanbValidKtgBetr.setName("hanb_validKtgBetr");
            hanbValidKtgBetr.setHorizontalAlignment(SwingConstants.RIGHT);
            hanbValidKtgBetr.setColumns(8);
        }
        return hanbValidKtgBetr;
    }

    /**
     * Andere percentage: same limits and three-decimal format as the other rates, no default
     * colouring.
     */
    private IFFloatField getHanbValidAndere() {
        if (hanbValidAndere == null) {
            hanbValidAndere = new IFFloatField();
            hanbValidAndere.setMaximumValue(Double.valueOf(100));
            hanbValidAndere.setMinimumValue(Double.valueOf(0));
            hanbValidAndere.setHorizontalAlignment(SwingConstants.RIGHT);
            hanbValidAndere.setMinimumFractionDigits(3);
            hanbValidAndere.setMaximumFractionDigits(3);
            hanbValidAndere.setColumns(8);
        }
        return hanbValidAndere;
    }

    private IFIntegerField getHanbValidMassgebenderLohnAndere() {
        if (hanbValidMassgebenderLohnAndere == null) {
            hanbValidMassgebenderLohnAndere = getHanbValidMassgebenderLohnAndereIFIntegerField();
            hanbValidMassgebenderLohnAndere.setName("hanb_validMassgebenderLohnAndere");
            hanbValidMassgebenderLohnAndere.setHorizontalAlignment(SwingConstants.RIGHT);
            hanbValidMassgebenderLohnAndere.setColumns(8);
            // Enter and focus loss both call doHanbValidMassgebenderLohnAndere, which refills a
            // blank wage with the gross value.
            hanbValidMassgebenderLohnAndere.addActionListener(e -> doHanbValidMassgebenderLohnAndere());
            hanbValidMassgebenderLohnAndere.addFocusListener(new FocusListener() {
                @Override
                public void focusGained(FocusEvent e) {
                }

                @Override
                public void focusLost(FocusEvent e) {
                    doHanbValidMassgebenderLohnAndere();
                }
            });
        }
        return hanbValidMassgebenderLohnAndere;
    }

    // field that shows its value in the non-default colour when it differs from the gross income
    private IFIntegerField getHanbValidMassgebenderLohnAndereIFIntegerField() {
        return new IFIntegerField() {
            @Override
            public void paint(Graphics g) {
                Number val = null;
                try {
                    val = Integer.valueOf(KalkulatorANB20.extractDigits(getHanbValidBrutto().getText()));
                } catch (Exception e) {
                }
                Number lohnValue = null;
                try {
                    lohnValue = Integer.valueOf(KalkulatorANB20.extractDigits(getHanbValidMassgebenderLohnAndere().getText()));
                } catch (Exception e) {
                }
                // Black only for a wage equal to the gross value; any other value or a parse
                // failure shows the non-default colour.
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
     * The refill fires the event so the Andere amount is recomputed from the restored wage.
     */
    private void doHanbValidMassgebenderLohnAndere() {
        if (hanbValidMassgebenderLohnAndere.getText().trim().isEmpty()) {
            Number andereDefaultValue = getHanbValidBrutto().getValue();
            hanbValidMassgebenderLohnAndere.setValue(andereDefaultValue);
            inputValueChanged(new InputValueEvent(hanbValidMassgebenderLohnAndere));
        }
    }

    /**
     * Same test as the Andere wage paint, used by save and fillValidAttributes.
     */
    private boolean isAndereLohnRed() {
        Number val = null;
        try {
            val = Integer.valueOf(KalkulatorANB20.extractDigits(getHanbValidBrutto().getText()));
        } catch (Exception e) {
        }
        Number lohnValue = null;
        try {
            lohnValue = Integer.valueOf(KalkulatorANB20.extractDigits(getHanbValidMassgebenderLohnAndere().getText()));
        } catch (Exception e) {
        }
        return lohnValue == null || lohnValue != null && !lohnValue.equals(val);
    }

    private IFIntegerField getHanbValidAndereBetr() {
        if (hanbValidAndereBetr == null) {
            hanbValidAndereBetr = new IFIntegerField() {
                @Override
                public void setValue(Object value) {
                    // Records the value in realValidAndereBetr before showing it.
                    realValidAndereBetr = (Number) value;
                    super.setValue(value);
                }
            };
            hanbValidAndereBetr.setName("hanb_validAnderebetr");
            hanbValidAndereBetr.setHorizontalAlignment(SwingConstants.RIGHT);
            hanbValidAndereBetr.setColumns(8);
        }
        return hanbValidAndereBetr;
    }

    private JLabel getValidBeruflicheVorsorgeLabel() {
        if (validBeruflicheVorsorgeLabel == null) {
            validBeruflicheVorsorgeLabel = new JLabel();
            validBeruflicheVorsorgeLabel.setName("validBeruflicheVorsorgeLabel");
            validBeruflicheVorsorgeLabel.setText(MaskNames.getString("input.insurances.pension"));
        }
        return validBeruflicheVorsorgeLabel;
    }

    private JRadioButton getValidNachBvgRadioButton() {
        if (validNachBvgRadioButton == null) {
            validNachBvgRadioButton = new JRadioButton(LeonardoMessages.getString("BvParametersPanel.nachBvg"));
            // Starts selected, which makes nach BVG the initial BV choice before load applies the
            // stored one.
            validNachBvgRadioButton.setSelected(true);
            validNachBvgRadioButton.addItemListener(e -> {
                AnbDataRow anbDataRow = kalkulatorAnb20.getAnbDataRow();
                // Item events also fire on deselection, so the selected check is needed. The
                // loading check stops load's own setSelected calls from overwriting values with
                // defaults; load calls doNachBvgAction itself afterwards.
                if (validNachBvgRadioButton.isSelected() && !loading) {
                    doNachBvgAction(anbDataRow);
                }
            });
        }
        return validNachBvgRadioButton;
    }

    /**
     * Read-only by default; only the nach-Reglement handler makes it editable.
     * calculateValidBvLohn reads its value as the entry threshold.
     */
    private IFIntegerField getHanbValidEintrittsschwelle() {
        if (hanbValidEintrittsschwelle == null) {
            hanbValidEintrittsschwelle = new IFIntegerField();
            hanbValidEintrittsschwelle.setName("hanb_validEintrittsschwelle");
            hanbValidEintrittsschwelle.setHorizontalAlignment(SwingConstants.RIGHT);
            hanbValidEintrittsschwelle.setEditable(false);
            hanbValidEintrittsschwelle.setBackground(LeoColors.RESULTFIELD_COLOR);
            hanbValidEintrittsschwelle.setColumns(8);
        }
        return hanbValidEintrittsschwelle;
    }

    /**
     * Holds the income used for the BV details. It is set from the gross value under nach BVG and
     * in restoreValidDefaults, and from the details dialog on OK; a blank risk-premium wage is
     * recomputed from it.
     */
    private IFIntegerField getHanbValidDetailsValideneinkommen() {
        if (hanbValidDetailsValideneinkommen == null) {
            hanbValidDetailsValideneinkommen = new IFIntegerField();
            hanbValidDetailsValideneinkommen.setName("hanb_validDetailsValideneinkommen");
            hanbValidDetailsValideneinkommen.setHorizontalAlignment(SwingConstants.RIGHT);
            hanbValidDetailsValideneinkommen.setEditable(false);
            hanbValidDetailsValideneinkommen.setBackground(LeoColors.RESULTFIELD_COLOR);
            hanbValidDetailsValideneinkommen.setColumns(8);
        }
        return hanbValidDetailsValideneinkommen;
    }

    private IFIntegerField getHanbValidKoordinationsabzug() {
        if (hanbValidKoordinationsabzug == null) {
            hanbValidKoordinationsabzug = new IFIntegerField();
            hanbValidKoordinationsabzug.setName("hanb_validKoordinationsabzug");
            hanbValidKoordinationsabzug.setHorizontalAlignment(SwingConstants.RIGHT);
            hanbValidKoordinationsabzug.setEditable(false);
            hanbValidKoordinationsabzug.setBackground(LeoColors.RESULTFIELD_COLOR);
            hanbValidKoordinationsabzug.setColumns(8);
        }
        return hanbValidKoordinationsabzug;
    }

    private IFIntegerField getHanbValidMinVersichertesEinkommen() {
        if (hanbValidMinVersichertesEinkommen == null) {
            hanbValidMinVersichertesEinkommen = new IFIntegerField();
            hanbValidMinVersichertesEinkommen.setName("hanb_validMinVersichertesEinkommen");
            hanbValidMinVersichertesEinkommen.setHorizontalAlignment(SwingConstants.RIGHT);
            hanbValidMinVersichertesEinkommen.setEditable(false);
            hanbValidMinVersichertesEinkommen.setBackground(LeoColors.RESULTFIELD_COLOR);
            hanbValidMinVersichertesEinkommen.setColumns(8);
        }
        return hanbValidMinVersichertesEinkommen;
    }

    /**
     * The max insured income field is read-only unless nach Reglement is chosen and the unlimited
     * box is clear.
     */
    private IFIntegerField getHanbValidMaxVersichertesEinkommen() {
        if (hanbValidMaxVersichertesEinkommen == null) {
            hanbValidMaxVersichertesEinkommen = new IFIntegerField();
            hanbValidMaxVersichertesEinkommen.setName("hanb_validMaxVersichertesEinkommen");
            hanbValidMaxVersichertesEinkommen.setHorizontalAlignment(SwingConstants.RIGHT);
            hanbValidMaxVersichertesEinkommen.setEditable(false);
            hanbValidMaxVersichertesEinkommen.setBackground(LeoColors.RESULTFIELD_COLOR);
            hanbValidMaxVersichertesEinkommen.setColumns(8);
            hanbValidMaxVersichertesEinkommen.addActionListener(e -> {
                // On Enter or focus loss an empty field is refilled with the data row's maximum
                // coordinated wage, and the shown value is remembered for later restores by
                // doValidUnlimitedCheckBoxAction.
                Number value = hanbValidMaxVersichertesEinkommen.getValue();
                if (null == value) {
                    AnbDataRow anbDataRow = kalkulatorAnb20.getAnbDataRow();
                    value = Long.valueOf(anbDataRow.getMaximalKoordinierterLohn());
                    hanbValidMaxVersichertesEinkommen.setValue(value);
                }
                validMaxKoordinierterLohnNachReglementValue = null == value ? null : Integer.valueOf(value.intValue());
            });
            hanbValidMaxVersichertesEinkommen.addFocusListener(new FocusListener() {
                @Override
                public void focusGained(FocusEvent e) {
                }

                @Override
                public void focusLost(FocusEvent e) {
                    Number value = hanbValidMaxVersichertesEinkommen.getValue();
                    if (null == value) {
                        AnbDataRow anbDataRow = kalkulatorAnb20.getAnbDataRow();
                        value = Long.valueOf(anbDataRow.getMaximalKoordinierterLohn());
                        hanbValidMaxVersichertesEinkommen.setValue(value);
                    }
                    validMaxKoordinierterLohnNachReglementValue = null == value ? null : Integer.valueOf(value.intValue());
                }
            });
        }
        return hanbValidMaxVersichertesEinkommen;
    }

    @Override
    public void inputValueChanged(InputValueEvent ev) {
        if (ev.getSource() == getHanbValidAhvIvEo() || ev.getSource() == getHanbValidMassgebenderLohnAhvIvEo()) {
            updateValidAHVIvEoBetr();
        } else if (ev.getSource() == getHanbValidAhvIvEoBetr()) {
            // The edited amount is recorded first, then the percentage is derived as amount × 100
            // / wage; for example 530 on a wage of 10000 gives 5.3.
            realValidAhvIvEoBetr = getHanbValidAhvIvEoBetr().getValue();
            updateValidAhvIvEo();
        } else if (ev.getSource() == getHanbValidAlvBetr()) {
            realValidAlvBetr = getHanbValidAlvBetr().getValue();
            updateValidALV();
        } else if (ev.getSource() == getHanbValidAlv()) {
            updateValidALVBetr();
        } else if (ev.getSource() == getHanbValidMassgebenderLohnAlv()) {
            updateValidALVBetr();
        } else if (ev.getSource() == getHanbValidNbuBetr()) {
            realValidNbuBetr = getHanbValidNbuBetr().getValue();
            updateValidNbu();
        } else if (ev.getSource() == getHanbValidUvgfBetr()) {
            realValidUvgfBetr = getHanbValidUvgfBetr().getValue();
            updateValidUvgf();
        } else if (ev.getSource() == getHanbValidNbu()) {
            updateValidNbuBetr();
        } else if (ev.getSource() == getHanbValidUvgf()) {
            updateValidUvgfBetr();
        } else if (ev.getSource() == getHanbValidMassgebenderLohnNbu()) {
            // NBU and UVGF wage edits go through handlers that cap the wage at the maximum NBU
            // wage and warn before the amount is recomputed.
            handleValidMassgebenderLohnNbuChange();
        } else if (ev.getSource() == getHanbValidMassgebenderLohnUvgf()) {
            handleValidMassgebenderLohnUvgfChange();
        } else if (ev.getSource() == getHanbValidKtgBetr()) {
            realValidKtgBetr = getHanbValidKtgBetr().getValue();
            updateValidKtg();
        } else if (ev.getSource() == getHanbValidKtg()) {
            updateValidKtgBetr();
        } else if (ev.getSource() == getHanbValidMassgebenderLohnKtg()) {
            updateValidKtgBetr();
        } else if (ev.getSource() == getHanbValidAndereBetr()) {
            realValidAndereBetr = getHanbValidAndereBetr().getValue();
            updateValidAndere();
        } else if (ev.getSource() == getHanbValidAndere()) {
            updateValidAndereBetr();
        } else if (ev.getSource() == getHanbValidMassgebenderLohnAndere()) {
            updateValidAndereBetr();
        } else if (ev.getSource() == getHanbValidRisikopraemie()) { // default risikobeitrag changed do update betrag
            updateValidRisikopraemieBetr();
        } else if (ev.getSource() == getHanbValidRisikopraemieBetr()) {
            realValidRisikopraemieBetr = getHanbValidRisikopraemieBetr().getValue();
            updateValidRisikopraemie();
        } else if (ev.getSource() == getHanbValidBv()) {
            updateValidBVBetr();
        } else if (ev.getSource() == getHanbValidBvBetr()) {
            realValidBvBetr = getHanbValidBvBetr().getValue();
            updateValidBV();
        } else if (ev.getSource() == getHanbValidMassgebenderLohnBv()) {
            updateValidBVBetr();
        } else if (ev.getSource() == getHanbValidMassgebenderLohnRisikopraemie()) {
            updateValidRisikopraemieBetr();
        } else if (ev.getSource() == getHanbValidKoordinationsabzug()
                || ev.getSource() == getHanbValidMaxVersichertesEinkommen()
                || ev.getSource() == getHanbValidMinVersichertesEinkommen()
                || ev.getSource() == getHanbValidEintrittsschwelle()) {
            updateValidMassgebenderBvLohn();
            updateValidMassgebenderRisikopraemieLohn();
        } else if (ev.getSource() == getHanbValidBerufsauslagenGrad()) {
            updateValidBerufsauslagenBetr();
        } else if (ev.getSource() == getHanbValidBerufsauslagen()) {
            realValidBerufsauslagenBetr = getHanbValidBerufsauslagen().getValue();
            // A typed Berufsauslagen amount clears the percentage, so the amount stands on its
            // own. The field then shows red, and fillValidAttributes stores the amount because the
            // percentage is null.
            getHanbValidBerufsauslagenGrad().setValue(null);
        }
        updateTotals();
    }

    /**
     * A null wage fails the instanceof test and is left alone. A wage above the maximum NBU wage
     * triggers an error alert showing the formatted maximum and is replaced by it before the
     * amount is recomputed.
     */
    private void handleValidMassgebenderLohnUvgfChange() {
        AnbDataRow anbDataRow = kalkulatorAnb20.getAnbDataRow();
        Number uvgMaximum = Long.valueOf(anbDataRow.getMaximalNbuLohn());
        Number value = getHanbValidMassgebenderLohnUvgf().getValue();
        if (value instanceof Number && value.longValue() > uvgMaximum.longValue()) {
            LeoAlert.showErrorAlert(this, "rentenverdiensttoobigalert", IFStringUtils.formatLong(uvgMaximum));
            getHanbValidMassgebenderLohnUvgf().setValue(uvgMaximum);
        }
        updateValidUvgfBetr();
    }

    /**
     * Same cap and alert as the UVGF handler, applied to the NBU wage.
     */
    private void handleValidMassgebenderLohnNbuChange() {
        AnbDataRow anbDataRow = kalkulatorAnb20.getAnbDataRow();
        Number uvgMaximum = Long.valueOf(anbDataRow.getMaximalNbuLohn());
        Number value = getHanbValidMassgebenderLohnNbu().getValue();
        if (value instanceof Number && value.longValue() > uvgMaximum.longValue()) {
            LeoAlert.showErrorAlert(this, "rentenverdiensttoobigalert", IFStringUtils.formatLong(uvgMaximum));
            getHanbValidMassgebenderLohnNbu().setValue(uvgMaximum);
        }
        updateValidNbuBetr();
    }

    private JCheckBox getValidUnlimitedCheckBox() {
        if (validUnlimitedCheckBox == null) {
            validUnlimitedCheckBox = new JCheckBox(LeonardoMessages.getString("unlimitiert"));
            // Hidden at first; only the nach-Reglement handler and load show it.
            validUnlimitedCheckBox.setVisible(false);
            validUnlimitedCheckBox.addActionListener(e -> doValidUnlimitedCheckBoxAction());
        }
        return validUnlimitedCheckBox;
    }

    private JRadioButton validKeineRadioButton;

    private JRadioButton validNachReglementRadioButton;

    private JLabel validAltersGutschriftenLabel;

    private JLabel validEintrittsschwelleLabel;

    private BeitragssatzFloatEditor validFloatEditor;

    private IFLine validLine2;

    private JLabel validKoordinationsabzugLabel;

    private JLabel validMaxVersichertesEinkommenLabel;

    private JLabel validMinVersichertesEinkommenLabel;

    private AnbBeitragssaetzeTableModel validBeitragssaetzeTableModel;

    private JLabel validBeitragssaetzeLabel;

    private JButton validTableButton;

    private JButton validDetailsButton;

    private IFFloatField hanbValidBv;

    private IFIntegerField hanbValidMassgebenderLohnBv;

    private JLabel dummyValidTableButton;

    private JLabel dummyValidDetailsButton;

    private javax.swing.JRadioButton getValidNachReglementRadioButton() {
        if (validNachReglementRadioButton == null) {
            validNachReglementRadioButton = new javax.swing.JRadioButton(InputMessages.getString("AltersgutschriftenDialog.nachReglement"));
            validNachReglementRadioButton.addItemListener(e->doValidNachReglementRadioButtonItemStateChanged());
        }
        return validNachReglementRadioButton;
    }

    /**
     * Runs only when nach Reglement becomes selected outside load. It resets threshold, deduction,
     * minimum and maximum from the data row but leaves them editable, shows a cleared unlimited
     * box, and then recomputes the BV and risk-premium values.
     */
    private void doValidNachReglementRadioButtonItemStateChanged() {
        if (validNachReglementRadioButton.isSelected() && !loading) {
            // Wenn der User "Nach Reglement" ausgewählt hat, dann muss er noch Werte eingeben
            final AnbDataRow anbDataRow = kalkulatorAnb20.getAnbDataRow();
            getHanbValidEintrittsschwelle().setValue(Long.valueOf(anbDataRow.getEintrittsschwelleBv()));
            getHanbValidEintrittsschwelle().setBackground(Color.WHITE);
            getHanbValidEintrittsschwelle().setEditable(true);

            getHanbValidKoordinationsabzug().setValue(Long.valueOf(anbDataRow.getKoordinationsabzug()));
            getHanbValidKoordinationsabzug().setBackground(Color.WHITE);
            getHanbValidKoordinationsabzug().setEditable(true);

            getHanbValidMinVersichertesEinkommen().setValue(Long.valueOf(anbDataRow.getMinimalKoordinierterLohn()));
            getHanbValidMinVersichertesEinkommen().setBackground(Color.WHITE);
            getHanbValidMinVersichertesEinkommen().setEditable(true);

            getHanbValidMaxVersichertesEinkommen().setValue(Long.valueOf(anbDataRow.getMaximalKoordinierterLohn()));
            getHanbValidMaxVersichertesEinkommen().setBackground(Color.WHITE);
            getHanbValidMaxVersichertesEinkommen().setEditable(true);

            getValidUnlimitedCheckBox().setVisible(true);
            getValidUnlimitedCheckBox().setEnabled(true);
            getValidUnlimitedCheckBox().setSelected(false);
            // With the box cleared, doValidUnlimitedCheckBoxAction puts back the remembered
            // Reglement maximum, or the data-row maximum when none is remembered.
            doValidUnlimitedCheckBoxAction();

            if (validFloatEditor != null) {
                // Stopping a running cell edit commits or drops it before the rates table is
                // refilled.
                validFloatEditor.stopCellEditing();
            }

            // Beitragssätze nach Reglement aus dem Zeitbahn-Attribut übernehmen
            final TimelinePeriod mPeriod = kalkulatorAnb20.getPeriod();
            // The Reglement rates are stored on the timeline, not on the period. A null attribute
            // leaves the table rows as they are, after making the table editable.
            final Object nv = mPeriod.getTimeline().getAttribute("anb-validNachReglementBeitragssaetze");
            fillValidTableModelNachReglement(nv);

            if (!kalkulatorAnb20.isRentnerPeriod()) {
                updateValidMassgebenderBvLohn();
                // The percentage comes from the rates table by the person's age, so the table must
                // be filled first, as it is just above.
                getHanbValidBv().setValue(getValidNachReglementBvPercent());
                updateValidBVBetr();
            }
            if (!kalkulatorAnb20.isRentnerPeriod()) {
                updateValidMassgebenderRisikopraemieLohn();
            }
            // Shows the BV section outside Rentner periods. It also makes the BV wage and
            // percentage editable, which the next four lines repeat.
            showHideValidBeruflicheVorsorge(!kalkulatorAnb20.isRentnerPeriod());
            getHanbValidMassgebenderLohnBv().setEditable(true);
            getHanbValidMassgebenderLohnBv().setBackground(Color.WHITE);
            getHanbValidBv().setEditable(true);
            getHanbValidBv().setBackground(Color.WHITE);
            // Visibility of several rows changed, so the calculator window is asked to pack to the
            // new size.
            kalkulatorAnb20.pack();
        }
    }

    private void doValidUnlimitedCheckBoxAction() {
        final AnbDataRow anbDataRow = kalkulatorAnb20.getAnbDataRow();
        // The max field is greyed either when the unlimited box is visible and ticked, or under
        // nach BVG, where isValidReadOnly is true.
        boolean grey = (validUnlimitedCheckBox.isVisible() && validUnlimitedCheckBox.isSelected()) || isValidReadOnly();
        getHanbValidMaxVersichertesEinkommen().setEditable(!grey);
        getHanbValidMaxVersichertesEinkommen().setBackground(grey ? LeoColors.RESULTFIELD_COLOR : Color.WHITE);

        // Unlimited clears the text, so the field holds no maximum and calculateValidBvLohn
        // applies no cap when the value is null. Nach BVG always uses the data-row maximum.
        // Otherwise the remembered Reglement maximum is used, or the data-row maximum if none is
        // remembered.
        if (validUnlimitedCheckBox.isVisible() && validUnlimitedCheckBox.isSelected()) {
            getHanbValidMaxVersichertesEinkommen().setText("");
        } else if (isValidReadOnly()) {
            getHanbValidMaxVersichertesEinkommen().setValue(Long.valueOf(anbDataRow.getMaximalKoordinierterLohn()));
        } else {
            getHanbValidMaxVersichertesEinkommen().setValue(validMaxKoordinierterLohnNachReglementValue == null ? Long.valueOf(anbDataRow.getMaximalKoordinierterLohn()) : validMaxKoordinierterLohnNachReglementValue);
        }

        validUnlimitedCheckBox.setEnabled(true); //  Immer auf enabled setzen
    }

    private javax.swing.JRadioButton getValidKeineRadioButton() {
        if (validKeineRadioButton == null) {
            validKeineRadioButton = new javax.swing.JRadioButton(DialogMessages.getString("internalerror.message.none"));
            // Wenn der User "Keine" ausgewählt hat, dann werden alle Felder der beruflichen Vorsorge ausgeblendet

            validKeineRadioButton.addItemListener(e->{
                // Choosing keine only hides the BV section; the BV values stay in their fields,
                // but updateValidTotal and getBvValue ignore hidden amounts.
                if (validKeineRadioButton.isSelected() && !loading) {
                    showHideValidBeruflicheVorsorge(false);
                }
            });
        }

        return validKeineRadioButton;
    }

    private void showHideValidBeruflicheVorsorge(boolean show) {
        // doShow hides the whole BV section in Rentner periods, whatever the caller asks for.
        final boolean rentnerPeriod = kalkulatorAnb20.isRentnerPeriod();
        final boolean doShow = show && !rentnerPeriod;
        getValidAltersgutschriftenLabel().setVisible(doShow);
        getValidEintrittsschwelleLabel().setVisible(doShow);
        getHanbValidEintrittsschwelle().setVisible(doShow);
        getValidKoordinationsabzugLabel().setVisible(doShow);
        getHanbValidKoordinationsabzug().setVisible(doShow);
        getValidMaxVersichertesEinkommenLabel().setVisible(doShow);
        getHanbValidMaxVersichertesEinkommen().setVisible(doShow);
        getValidMinVersichertesEinkommenLabel().setVisible(doShow);
        getHanbValidMinVersichertesEinkommen().setVisible(doShow);
        getValidBeitragssaetzeLabel().setVisible(doShow);
        getValidTableButton().setVisible(doShow);
        getValidDetailsButton().setVisible(doShow);
        // Each dummy label takes the opposite visibility of its button, keeping the grid cell
        // occupied at the button's size.
        getDummyValidTableButton().setVisible(!getValidTableButton().isVisible());
        getDummyValidDetailsButton().setVisible(!getValidDetailsButton().isVisible());
        getHanbValidBv().setVisible(doShow);
        getValidBvPercentLabel().setVisible(doShow);
        getHanbValidBvBetr().setVisible(doShow);
        getHanbValidMassgebenderLohnBv().setVisible(doShow);
        getValidRisikopraemieLabel().setVisible(doShow);
        getHanbValidRisikopraemie().setVisible(doShow);
        getHanbValidMassgebenderLohnRisikopraemie().setVisible(doShow);
        getHanbValidRisikopraemieBetr().setVisible(doShow);
        getValidRisikopraemiePercentLabel().setVisible(doShow);
        // The unlimited box appears only for nach Reglement, outside Rentner periods, when the
        // section is shown.
        getValidUnlimitedCheckBox().setVisible(show && getValidNachReglementRadioButton().isSelected() && !rentnerPeriod);
        boolean isNachReglement = getValidNachReglementRadioButton().isSelected();
        // Independent of show, the BV wage and percentage are editable exactly when nach Reglement
        // is selected.
        getHanbValidMassgebenderLohnBv().setEditable(isNachReglement);
        getHanbValidMassgebenderLohnBv().setBackground(isNachReglement ? Color.white : LeoColors.RESULTFIELD_COLOR);
        getHanbValidBv().setEditable(isNachReglement);
        getHanbValidBv().setBackground(isNachReglement ? Color.white : LeoColors.RESULTFIELD_COLOR);
        // Totals are refreshed because updateValidTotal counts the BV and risk-premium amounts
        // only while they are visible.
        updateTotals();
    }

    private JLabel getValidAltersgutschriftenLabel() {
        if (validAltersGutschriftenLabel == null) {
            validAltersGutschriftenLabel = new JLabel();
            validAltersGutschriftenLabel.setName("validAltersgutschriftenLabel");
            validAltersGutschriftenLabel.setText(InputMessages.getString("rentenschaden.exakt.hilfe.bv.beitrag.ind.zinsgutschr2"));
        }
        return validAltersGutschriftenLabel;
    }

    private JLabel getValidEintrittsschwelleLabel() {
        if (validEintrittsschwelleLabel == null) {
            validEintrittsschwelleLabel = new JLabel();
            validEintrittsschwelleLabel.setName("validEintrittsschwelleLabel");
            validEintrittsschwelleLabel.setText(LeonardoMessages.getString("kalkulator.anb20.eintrittsschwelle"));
        }
        return validEintrittsschwelleLabel;
    }

    private IFLine getValidLine2() {
        if (validLine2 == null) {
            validLine2 = new IFLine();
            // The second separator copies the first separator's foreground colour.
            validLine2.setForeground(getValidLine1().getForeground());
            validLine2.setName("validLine2");
        }
        return validLine2;
    }

    private JLabel getValidKoordinationsabzugLabel() {
        if (validKoordinationsabzugLabel == null) {
            validKoordinationsabzugLabel = new JLabel();
            validKoordinationsabzugLabel.setName("validKoordinationsabzugLabel");
            validKoordinationsabzugLabel.setText(InputMessages.getString("AltersgutschriftenDialog.koordinationsabzug"));
        }
        return validKoordinationsabzugLabel;
    }

    private JLabel getValidMaxVersichertesEinkommenLabel() {
        if (validMaxVersichertesEinkommenLabel == null) {
            validMaxVersichertesEinkommenLabel = new JLabel();
            validMaxVersichertesEinkommenLabel.setName("validMaxVersichertesEinkommenLabel");
            validMaxVersichertesEinkommenLabel.setText(InputMessages.getString("AltersgutschriftenDialog.maxVersichertesEinkommen"));
        }
        return validMaxVersichertesEinkommenLabel;
    }

    private JLabel getValidMinVersichertesEinkommenLabel() {
        if (validMinVersichertesEinkommenLabel == null) {
            validMinVersichertesEinkommenLabel = new JLabel();
            validMinVersichertesEinkommenLabel.setName("validMinVersichertesEinkommenLabel");
            validMinVersichertesEinkommenLabel.setText(InputMessages.getString("AltersgutschriftenDialog.minVersichertesEinkommen"));
        }
        return validMinVersichertesEinkommenLabel;
    }

    // Feste, nicht editierbare Beitragssätze nach BVG
    private void fillValidTableModelNachBvg() {
        // Clears the table and fills it read-only with four fixed age bands. Each row holds
        // from-age, to-age and two rates; getValidNachReglementBvPercent reads column 2 by row
        // index, so the row order must follow the age bands.
        if (validBeitragssaetzeTableModel == null) {
            validBeitragssaetzeTableModel = new AnbBeitragssaetzeTableModel(true);
        }
        validBeitragssaetzeTableModel.clear();
        validBeitragssaetzeTableModel.setReadOnly(true);
        validBeitragssaetzeTableModel.addRow("25", "34", 3.5f, 3.5f);
        validBeitragssaetzeTableModel.addRow("35", "44", 5f, 5f);
        validBeitragssaetzeTableModel.addRow("45", "54", 7.5f, 7.5f);
        validBeitragssaetzeTableModel.addRow("55", "64/65", 9f, 9f);
    }

    private JLabel getValidBeitragssaetzeLabel() {
        if (validBeitragssaetzeLabel == null) {
            validBeitragssaetzeLabel = new JLabel();
            validBeitragssaetzeLabel.setName("validMinVersichertesEinkommenLabel");
            validBeitragssaetzeLabel.setText(InputMessages.getString("AltersgutschriftenDialog.beitragssaetze"));
        }
        return validBeitragssaetzeLabel;
    }

    private JLabel getDummyValidTableButton() {
        if (dummyValidTableButton == null) {
            // The single space gives the label text; the preferred size copies the table button so
            // the placeholder takes the same space.
            dummyValidTableButton = new JLabel(" ") {

                @Override
                public Dimension getPreferredSize() {
                    return getValidTableButton().getPreferredSize();
                }
            };
        }
        return dummyValidTableButton;
    }

    private JLabel getDummyValidDetailsButton() {
        if (dummyValidDetailsButton == null) {
            dummyValidDetailsButton = new JLabel(" ") {

                @Override
                public Dimension getPreferredSize() {
                    return getValidDetailsButton().getPreferredSize();
                }
            };
        }
        return dummyValidDetailsButton;
    }

    private JButton getValidTableButton() {
        if (validTableButton == null) {
            // Shares the restore-defaults button's preferred size, so the three buttons have equal
            // widths.
            validTableButton = new JButton(InputMessages.getString("AltersgutschriftenDialog.beitragssaetze")) {

                @Override
                public Dimension getPreferredSize() {
                    return getRestoreValidDefaultsButton().getPreferredSize();
                }
            };
            validTableButton.addActionListener(e->{

                // Once the rates dialog's setVisible returns, the BV percentage is reset from the
                // table or the BVG default if the BV row is visible. This overwrites any manually
                // entered percentage.
                AnbBeitragssaetzeDialog dialog = new AnbBeitragssaetzeDialog(kalkulatorAnb20.getOwnerFrame(), validBeitragssaetzeTableModel);
                dialog.setVisible(true);
                if (getHanbValidBv().isVisible()) {
                    getHanbValidBv().setValue(getValidNachReglementRadioButton().isSelected() ? getValidNachReglementBvPercent() : kalkulatorAnb20.getDefaultBVPercent());
                    updateValidBVBetr();
                    updateTotals();
                }
            });
        }
        return validTableButton;
    }

    private JButton getValidDetailsButton() {
        if (validDetailsButton == null) {
            validDetailsButton = new JButton(LeonardoMessages.getString("kalkulator.anb20.massgebenderLohnShort")) {

                @Override
                public Dimension getPreferredSize() {
                    return getRestoreValidDefaultsButton().getPreferredSize();
                }
            };
            validDetailsButton.addActionListener(e->{
                // The dialog gets the calculator and the nach-BVG flag. Fields are only copied
                // back when the dialog reports OK.
                AnbBvDetailsDialog dialog = new AnbBvDetailsDialog(kalkulatorAnb20.getOwnerFrame(), kalkulatorAnb20, true, getValidNachBvgRadioButton().isSelected());
                dialog.setVisible(true);
                if (dialog.isOkClicked()) {
                    updateBvFieldsFromDetailsDialog(dialog);
                }
            });
        }
        return validDetailsButton;
    }

    /**
     * Copies every BV parameter from the dialog. The dialog's relevant income becomes both the BV
     * wage and the risk-premium wage, and both amounts and the totals are recomputed explicitly.
     */
    private void updateBvFieldsFromDetailsDialog(AnbBvDetailsDialog dialog) {
        Number einkommen = dialog.getEinkommenValue();
        getHanbValidDetailsValideneinkommen().setValue(einkommen);
        Number eintrittsschwelle = dialog.getEintrittsschwelleValue();
        getHanbValidEintrittsschwelle().setValue(eintrittsschwelle);
        Number koordinationsabzug = dialog.getKoordinationsabzugValue();
        getHanbValidKoordinationsabzug().setValue(koordinationsabzug);
        Number minVersichertesEinkommen = dialog.getMinVersichertesEinkommen();
        getHanbValidMinVersichertesEinkommen().setValue(minVersichertesEinkommen);
        Number maxVersichertesEinkommen = dialog.getMaxVersichertesEinkommen();
        getHanbValidMaxVersichertesEinkommen().setValue(maxVersichertesEinkommen);
        boolean unlimitedSelected = dialog.getUnlimitedCheckBoxSelected();
        getValidUnlimitedCheckBox().setSelected(unlimitedSelected);
        Number massgebendesEinkommen = dialog.getMassgebendesEinkommenValue();
        getHanbValidMassgebenderLohnBv().setValue(massgebendesEinkommen);
        getHanbValidMassgebenderLohnRisikopraemie().setValue(massgebendesEinkommen);
        updateValidBVBetr();
        updateValidRisikopraemieBetr();
        updateTotals();
    }

    private IFFloatField getHanbValidBv() {
        if (hanbValidBv == null) {
            // The BV percentage is read-only until nach Reglement or load makes it editable.
            hanbValidBv = getHanbValidBvIFFloatField();
            hanbValidBv.setName("hanb_validBv");
            hanbValidBv.setMaximumValue(100.0);
            hanbValidBv.setMinimumValue(0.0);
            hanbValidBv.setHorizontalAlignment(SwingConstants.RIGHT);
            hanbValidBv.setMinimumFractionDigits(3);
            hanbValidBv.setMaximumFractionDigits(3);
            hanbValidBv.setColumns(8);
            hanbValidBv.setEditable(false);
            hanbValidBv.setBackground(LeoColors.RESULTFIELD_COLOR);
            // Enter on a blank field restores the calculator's BVG default percentage, whichever
            // BV choice is selected, and fires the event so the amount follows.
            hanbValidBv.addActionListener(e->{
                doHanbValidBvAction();
            });
        }
        return hanbValidBv;
    }

    private IFFloatField getHanbValidBvIFFloatField() {
        return new IFFloatField() {

            @Override
            public void paint(Graphics g) {
                // The expected value is the BVG default under nach BVG and the table-derived rate
                // otherwise; a null expected value always paints red.
                Float bvDefaultValue = getValidNachBvgRadioButton().isSelected() ? kalkulatorAnb20.getDefaultBVPercent() : getValidNachReglementBvPercent();
                Float value = null;
                try {
                    value = Float.valueOf(this.getText());
                } catch (Exception e) {
                    // ignore
                }
                if (bvDefaultValue != null && bvDefaultValue.equals(value)) {
                    if (!this.getForeground().equals(Color.BLACK)) {
                        this.setForeground(Color.black);
                    }
                } else {
                    if (!this.getForeground().equals(KalkulatorANB20.NON_DEFAULT_VALUE_COLOR)) {
                        this.setForeground(KalkulatorANB20.NON_DEFAULT_VALUE_COLOR);
                    }
                }
                super.paint(g);
            }
        };
    }

    private void doHanbValidBvAction() {
        if (hanbValidBv.getText().trim().isEmpty()) {
            Float bvDefaultValue = kalkulatorAnb20.getDefaultBVPercent();
            hanbValidBv.setValue(bvDefaultValue);
            inputValueChanged(new InputValueEvent(hanbValidBv));
        }
    }

    private void updateValidMassgebenderBvLohn() {
        // Recomputes the BV wage from the current gross value and the BV parameters, then the BV
        // amount and, through it, the totals.
        Number val = getHanbValidBrutto().getValue();
        val = calculateValidBvLohn(val);
        getHanbValidMassgebenderLohnBv().setValue(val);
        updateValidBVBetr();
    }

    /**
     * Berechnung BV Lohn, in dem gemäss Reglement
     * Koordinationsabzug abzuziehen ist.
     */
    private Number calculateValidBvLohn(Number validEinkommen) {
        // Rules: a null income, Eintrittsschwelle, Koordinationsabzug or minimum gives 0, and an income below the
        // Eintrittsschwelle gives 0. An income below Koordinationsabzug plus minimum gives the
        // minimum. Otherwise the result is income minus Koordinationsabzug, capped at the maximum
        // when one is set. Example: threshold 21000, Abzug 25000, minimum 3500. Income 27000 gives
        // 3500, and income 60000 gives 35000.
        Number validMassgebenderLohnBv;
        // Threshold, deduction, minimum and maximum are read from their fields at call time, so
        // callers set those fields first; doNachBvgAction and the nach-Reglement handler both do
        // so before calling updateValidMassgebenderBvLohn.
        Number validEintrittsschwelle = getHanbValidEintrittsschwelle().getValue();
        if (validEinkommen == null || validEintrittsschwelle == null || getHanbValidMinVersichertesEinkommen().getValue() == null
                || getHanbValidKoordinationsabzug().getValue() == null) {
            validMassgebenderLohnBv = 0;
        } else if (validEinkommen.longValue() < validEintrittsschwelle.longValue()) {
            validMassgebenderLohnBv = 0;
        } else {
            Number validKoordinationsabzug = getHanbValidKoordinationsabzug().getValue();
            // Wenn validEinkommen weniger als Koordinationsabzug + minimal koordinierter Lohn läge, gilt minimal koordinierter Lohn
            if (validEinkommen.longValue() < validKoordinationsabzug.longValue() + getHanbValidMinVersichertesEinkommen().getValue().longValue()) {
                validMassgebenderLohnBv = getHanbValidMinVersichertesEinkommen().getValue();
            } else {
                validMassgebenderLohnBv = validEinkommen.longValue() - validKoordinationsabzug.longValue(); // Massgebender Lohn wird minus Koordinationsabzug
                Number validMaxVersichertesEinkommen = getHanbValidMaxVersichertesEinkommen().getValue();
                if (validMaxVersichertesEinkommen != null && validMassgebenderLohnBv.longValue() > validMaxVersichertesEinkommen.longValue()) {
                    validMassgebenderLohnBv = validMaxVersichertesEinkommen;
                }
            }
        }
        return validMassgebenderLohnBv;
    }

    private IFIntegerField getHanbValidMassgebenderLohnBv() {
        if (hanbValidMassgebenderLohnBv == null) {
            hanbValidMassgebenderLohnBv = getValidMassgebenderLohnBvIFIntegerField();
            hanbValidMassgebenderLohnBv.setName("hanb_validMassgebenderLohnBv");
            hanbValidMassgebenderLohnBv.setHorizontalAlignment(SwingConstants.RIGHT);
            hanbValidMassgebenderLohnBv.setColumns(8);
            hanbValidMassgebenderLohnBv.setEditable(false);
            hanbValidMassgebenderLohnBv.setBackground(LeoColors.RESULTFIELD_COLOR);
        }
        return hanbValidMassgebenderLohnBv;
    }

    /**
     * The expected BV wage is calculateValidBvLohn applied to the gross text; in Rentner periods
     * it is 0.
     */
    private IFIntegerField getValidMassgebenderLohnBvIFIntegerField() {
        return new IFIntegerField() {

            @Override
            public void paint(Graphics g) {
                Number val = null;
                try {
                    val = Integer.valueOf(KalkulatorANB20.extractDigits(getHanbValidBrutto().getText()));
                    // calculateValidBvLohn reads the current parameter fields, so the colour
                    // changes when the threshold or deduction is edited.
                    val = calculateValidBvLohn(val);
                } catch (Exception e) {
                    // ignore
                }
                Number lohnValue = null;
                try {
                    lohnValue = Integer.valueOf(KalkulatorANB20.extractDigits(this.getText()));
                } catch (Exception e) {
                    // ignore
                }

                if (kalkulatorAnb20.isRentnerPeriod()) {
                    val = 0;
                }
                if (lohnValue != null && val != null && lohnValue.longValue() == val.longValue()) {
                    ensureBlackForeground();
                } else {
                    ensureRedForeground();
                }
                super.paint(g);
            }

            private void ensureRedForeground() {
                if (!this.getForeground().equals(KalkulatorANB20.NON_DEFAULT_VALUE_COLOR)) {
                    this.setForeground(KalkulatorANB20.NON_DEFAULT_VALUE_COLOR);
                }
            }

            private void ensureBlackForeground() {
                if (!this.getForeground().equals(Color.BLACK)) {
                    this.setForeground(Color.black);
                }
            }
        };
    }

    /**
     * Same test as the BV wage paint; save and fillValidAttributes store the BV wage only when it
     * is red.
     */
    private boolean isBvLohnRed() {
        Number val = null;
        try {
            val = Integer.valueOf(KalkulatorANB20.extractDigits(getHanbValidBrutto().getText()));
            val = calculateValidBvLohn(val);
        } catch (Exception e) {
            // ignore
        }
        Number lohnValue = null;
        try {
            lohnValue = Integer.valueOf(KalkulatorANB20.extractDigits(getHanbValidMassgebenderLohnBv().getText()));
        } catch (Exception e) {
            // ignore
        }
        if (kalkulatorAnb20.isRentnerPeriod()) {
            val = 0;
        }
        return lohnValue == null || val == null || lohnValue.longValue() != val.longValue();
    }

    /*
     * Valid-income section of the ANB dialog: the BVG and risk-premium fields, the deduction totals,
     * and the percentage and wage helpers.
     */

	private IFFloatField hanbValidRisikopraemie;

	private IFIntegerField hanbValidTotalBetr;

	private IFIntegerField hanbValidBerufsauslagen;

	private IFFloatField hanbValidBerufsauslagenGrad;

	private IFIntegerField hanbValidTotalAbzuege;

	private IFFloatField hanbValidTotalProz;

	private JLabel validRisikopraemieLabel;

	private IFIntegerField hanbValidMassgebenderLohnRisikopraemie;

	/**
	 * Amount = wage × percentage / 100; for example 35000 at 7 % gives 2450. A null wage or
	 * percentage throws inside the try, and the amount becomes null.
	 */
	private void updateValidBVBetr() {
		try {
			Number lohn = getHanbValidMassgebenderLohnBv().getValue();
			Number lBV = getHanbValidBv().getValue();
			// The float result is handed to the integer field's setValue, which also records it in
			// realValidBvBetr.
			getHanbValidBvBetr().setValue((lohn.floatValue() * lBV.floatValue()) / 100);
		} catch (NullPointerException npe) {
			getHanbValidBvBetr().setValue(null);
		}

		// Update alle totale betreffen dieses eingekommens
		updateTotals();

	}

	private IFIntegerField hanbValidBvBetr;

	private JLabel validBvPercentLabel;

	private IFIntegerField getHanbValidBvBetr() {
		if (hanbValidBvBetr == null) {
			hanbValidBvBetr = new IFIntegerField() {
				@Override
				public void setValue(Object value) {
					// The BV amount is read-only, and every computed value is recorded in
					// realValidBvBetr for save.
					realValidBvBetr = (Number) value;
					super.setValue(value);
				}
			};
			hanbValidBvBetr.setName("hanb_validBvbetr");
			hanbValidBvBetr.setHorizontalAlignment(IFIntegerField.RIGHT);
			hanbValidBvBetr.setColumns(8);
			hanbValidBvBetr.setEditable(false);
			hanbValidBvBetr.setBackground(LeoColors.RESULTFIELD_COLOR);

		}
		return hanbValidBvBetr;
	}

	/**
	 * Updates all the totals (carries through to results); does nothing while there is no owner frame.
	 */
	public void updateTotals() {
		// Runs the three updates in dependency order: the total amount first, then total
		// deductions (which need the total), then the deductions percentage (which needs the
		// deductions). After that the calculator refreshes its result.
		if (kalkulatorAnb20.getOwnerFrame() == null)
			return;
		updateValidTotal();
		updateValidTotalAbzuege();
		updateValidTotalPerc();
		kalkulatorAnb20.updateErgebnis();

	}

	/**
	 * 'Forces' the updates that {@link #updateTotals()} skips while the owner frame is null.
	 */
	public void updateTotalsUnconditionally() {
		// Same sequence without the owner-frame check; updateBetraege uses it so totals are also
		// computed while no owner frame is set.
		updateValidTotal();
		updateValidTotalAbzuege();
		updateValidTotalPerc();
		kalkulatorAnb20.updateErgebnisUnconditionally();
	}

	private void updateValidTotal() {
		// isAllesNull separates "no amount at all", shown as an empty total, from a real sum of 0.
		boolean isAllesNull = true;
		Number lAhvIvEoBetr = getHanbValidAhvIvEoBetr().getValue();
		Number lALVBetr = getHanbValidAlvBetr().getValue();
		// Hidden BV and risk-premium amounts count as absent, so switching the BV section off
		// removes them from the total without clearing them.
		Number lBVBetr =
				getHanbValidBvBetr()
						.isVisible() ? getHanbValidBvBetr().getValue()
								: null;
		Number lRisikopraemieBetr = getRisikopraemieBetrValue();
		Number lNBUBetr = getHanbValidNbuBetr().getValue();
		Number lUvgfBetr = getHanbValidUvgfBetr().getValue();
		Number lKtgBetr = getHanbValidKtgBetr().getValue();
		Number andereBetr = getHanbValidAndereBetr().getValue();
		Number lTotal = 0;
		if (lAhvIvEoBetr != null) {
			// Each amount is truncated to int before it is added. AHV/IV/EO, KTG and Andere always
			// count; for example 530 + 120 (NBU) + 80 (KTG) gives 730.
			lTotal = lTotal.intValue() + lAhvIvEoBetr.intValue();
			isAllesNull = false;
		}
		boolean rentnerPeriod = kalkulatorAnb20.isRentnerPeriod();
		// ALV counts only for employees outside Rentner periods, matching where the ALV row is
		// visible.
		if (!getValidIndependentRadioButton().isSelected() && !rentnerPeriod) {
			if (lALVBetr != null) {
				lTotal = lTotal.intValue() + lALVBetr.intValue();
				isAllesNull = false;
			}
		}
		if (!rentnerPeriod) {
			if (lBVBetr != null) {
				lTotal = lTotal.intValue() + lBVBetr.intValue();
				isAllesNull = false;
			}
		}
		if (!rentnerPeriod) {
			if (lRisikopraemieBetr != null) {
				lTotal = lTotal.intValue() + lRisikopraemieBetr.intValue();
				isAllesNull = false;
			}
		}
		if (lKtgBetr != null) {
			lTotal = lTotal.intValue() + lKtgBetr.intValue();
			isAllesNull = false;
		}

		// wenn heikman Arbeitnehmer; NBUBetr mitrechnen
		if (!getValidIndependentRadioButton().isSelected()) {
			if (lNBUBetr != null) {
				lTotal = lTotal.intValue() + lNBUBetr.intValue();
				isAllesNull = false;
			}
		}

		// wenn heikman selbstaendig; UvgfBetr mitrechnen
		if (getValidIndependentRadioButton().isSelected()) {
			if (lUvgfBetr != null) {
				lTotal = lTotal.intValue() + lUvgfBetr.intValue();
				isAllesNull = false;
			}
		}

		if (andereBetr != null) {
			lTotal = lTotal.intValue() + andereBetr.intValue();
			isAllesNull = false;
		}

		setValueInHanbValidTotalBetrField(isAllesNull, lTotal);
	}

	private void setValueInHanbValidTotalBetrField(boolean isAllesNull, Number lTotal) {
		getHanbValidTotalBetr().setValue(isAllesNull ? null : lTotal);
	}

	/**
	 * Returns null while the risk-premium amount is hidden, so neither the total nor
	 * getRisikopraemieValue counts it.
	 */
	private Number getRisikopraemieBetrValue() {
		return getHanbValidRisikopraemieBetr().isVisible() ? getHanbValidRisikopraemieBetr().getValue() : null;

	}

	private IFFloatField getHanbValidRisikopraemie() {
		if (hanbValidRisikopraemie == null) {
			// Risk-premium percentage: no colouring and no blank-field restore;
			// restoreValidDefaults clears it.
			hanbValidRisikopraemie = new IFFloatField();
			hanbValidRisikopraemie.setName("hanb_validRisikopraemie");
			hanbValidRisikopraemie.setMaximumValue(100.0);
			hanbValidRisikopraemie.setMinimumValue(0.0);
			hanbValidRisikopraemie.setHorizontalAlignment(IFFloatField.RIGHT);
			hanbValidRisikopraemie.setMinimumFractionDigits(3);
			hanbValidRisikopraemie.setMaximumFractionDigits(3);
			hanbValidRisikopraemie.setColumns(8);
		}
		return hanbValidRisikopraemie;
	}

	private IFIntegerField hanbValidRisikopraemieBetr;

	private IFIntegerField getHanbValidRisikopraemieBetr() {
		if (hanbValidRisikopraemieBetr == null) {
			hanbValidRisikopraemieBetr = new IFIntegerField() {
				@Override
				public void setValue(Object value) {
					// Records each value in realValidRisikopraemieBetr before showing it.
					realValidRisikopraemieBetr = (Number) value;
					super.setValue(value);
				}
			};
			hanbValidRisikopraemieBetr.setName("hanb_validRisikopraemieBetrr");
			hanbValidRisikopraemieBetr.setHorizontalAlignment(IFIntegerField.RIGHT);
			hanbValidRisikopraemieBetr.setColumns(8);
		}
		return hanbValidRisikopraemieBetr;
	}

	private IFIntegerField getHanbValidTotalBetr() {
		if (hanbValidTotalBetr == null) {
			hanbValidTotalBetr = new IFIntegerField();
			hanbValidTotalBetr.setName("hanb_validTotalbetr");
			hanbValidTotalBetr.setBackground(LeoColors.RESULTFIELD_COLOR);
			hanbValidTotalBetr.setEditable(false);
			hanbValidTotalBetr.setHorizontalAlignment(IFIntegerField.RIGHT);
			hanbValidTotalBetr.setColumns(8);
		}
		return hanbValidTotalBetr;
	}

	private void updateValidTotalAbzuege() {
		// Adds Berufsauslagen to the contribution total. If one of them is null the other is used
		// alone, and if both are null the result is null; for example 730 + 2000 gives 2730.
		Number total = getHanbValidTotalBetr().getValue();
		Number berufsauslagen = getHanbValidBerufsauslagen().getValue();
		if (berufsauslagen == null) {
			getHanbValidTotalAbzuege().setValue(total);
		} else if (total == null) {
			getHanbValidTotalAbzuege().setValue(berufsauslagen);
		} else {
			int totalAbzuege = total.intValue() + berufsauslagen.intValue();
			getHanbValidTotalAbzuege().setValue(totalAbzuege);
		}
	}

	// Berufsauslagen

	private IFIntegerField getHanbValidBerufsauslagen() {
		if (hanbValidBerufsauslagen == null) {
			hanbValidBerufsauslagen = getValidBerufsauslagenIFIntegerField();
			hanbValidBerufsauslagen.setHorizontalAlignment(IFIntegerField.RIGHT);
			hanbValidBerufsauslagen.setColumns(8);
		}
		return hanbValidBerufsauslagen;
	}

	private IFIntegerField getValidBerufsauslagenIFIntegerField() {
		// Colours the Berufsauslagen amount black only when it equals gross × percentage / 100
		// rounded, so an amount typed without a percentage always shows red.
		return new IFIntegerField() {
			@Override
			public void paint(Graphics g) {
				Long defaultValue = getValidCalculatedBerufsauslagenBetrag();
				Long value = null;
				try {
					value =
							Long.valueOf(KalkulatorANB20.extractDigits(getHanbValidBerufsauslagen().getText()));
				} catch (Exception e) {
				}
				if (defaultValue != null && defaultValue.equals(value)) {
					if (!this.getForeground().equals(Color.BLACK)) {
						this.setForeground(Color.black);
					}
				} else {
					if (!this.getForeground().equals(KalkulatorANB20.NON_DEFAULT_VALUE_COLOR)) {
						this.setForeground(KalkulatorANB20.NON_DEFAULT_VALUE_COLOR);
					}
				}
				super.paint(g);

			}

			@Override
			public void setValue(Object value) {
				// Records the value in realValidBerufsauslagenBetr, which save writes as the
				// Berufsauslagen amount.
				realValidBerufsauslagenBetr = (Number) value;
				super.setValue(value);
			}
		};

	}

	/**
	 * Returns the rounded amount, or null when the gross value or the percentage is missing; for
	 * example 80000 at 3 % gives 2400.
	 */
	private Long getValidCalculatedBerufsauslagenBetrag() {
		try {
			Number lBrutto = getHanbValidBrutto().getValue();
			Number lPercent = getHanbValidBerufsauslagenGrad().getValue();
			return Math.round((lBrutto.floatValue() * lPercent.floatValue()) / 100.0);
		} catch (NullPointerException e) {
			return null;
		}
	}

	// Erwerbsausfall Berufsauslagen Grad % BEGIN
	private IFFloatField getHanbValidBerufsauslagenGrad() {
		if (hanbValidBerufsauslagenGrad == null) {
			hanbValidBerufsauslagenGrad = new IFFloatField();
			hanbValidBerufsauslagenGrad.setHorizontalAlignment(IFFloatField.RIGHT);
			hanbValidBerufsauslagenGrad.setColumns(8);
			hanbValidBerufsauslagenGrad.setMaximumValue(100.0);
			hanbValidBerufsauslagenGrad.setMinimumValue(0.0);

			hanbValidBerufsauslagenGrad.setMinimumFractionDigits(3);
			hanbValidBerufsauslagenGrad.setMaximumFractionDigits(3);
		}
		return hanbValidBerufsauslagenGrad;

	}

	// Erwerbsausfall Berufsauslagen Grad % END

	private IFIntegerField getHanbValidTotalAbzuege() {
		if (hanbValidTotalAbzuege == null) {
			hanbValidTotalAbzuege = new IFIntegerField();
			hanbValidTotalAbzuege.setName("hanb_validTotalproz");
			hanbValidTotalAbzuege.setBackground(LeoColors.RESULTFIELD_COLOR);
			hanbValidTotalAbzuege.setEditable(false);
			hanbValidTotalAbzuege.setHorizontalAlignment(IFIntegerField.RIGHT);
			hanbValidTotalAbzuege.setColumns(8);
		}
		return hanbValidTotalAbzuege;
	}

	/**
	 * Percentage of deductions in the gross value, kept between 0 and 100; for example 2730 of
	 * 80000 gives 3.4125. A gross value of 0 or less gives 0, and a missing value throws inside
	 * the try, which clears the field.
	 */
	private void updateValidTotalPerc() {
		try {
			double brutto = getHanbValidBrutto().getValue().doubleValue();
			double totalAbzuege = getHanbValidTotalAbzuege().getValue().doubleValue();
			if (brutto <= 0) {
				Number validRealProz = 0f;
				getHanbValidTotalProz().setValue(validRealProz);
			} else {
				Number validRealProz = (float) Math.min(100, ((totalAbzuege * 100) / brutto));
				validRealProz = Math.max(0, validRealProz.floatValue());
				getHanbValidTotalProz().setValue(validRealProz);
			}
		} catch (NullPointerException npe) {
			getHanbValidTotalProz().setValue(null);
		}
	}

	private IFFloatField getHanbValidTotalProz() {
		if (hanbValidTotalProz == null) {
			hanbValidTotalProz = new IFFloatField() {
				// Any number set here is clamped to 0..100 before display, in addition to the
				// clamping in updateValidTotalPerc.
				public void setValue(Object value) {
					if (value instanceof Number) {
						double val = ((Number) value).doubleValue();
						if (val < 0) {
							value = Double.valueOf(0);
						} else if (val > 100) {
							value = Double.valueOf(100);
						}

					}
					super.setValue(value);
				}

			};
			hanbValidTotalProz.setName("hanb_validTotalproz");
			hanbValidTotalProz.setBackground(LeoColors.RESULTFIELD_COLOR);
			hanbValidTotalProz.setEditable(false);
			hanbValidTotalProz.setHorizontalAlignment(IFFloatField.RIGHT);
			hanbValidTotalProz.setColumns(8);
		}
		return hanbValidTotalProz;
	}

	/*
	 * Returns null if the period start date or the contribution table is missing.
	 * 
	 * Otherwise returns the rate from the contribution table by age group:
	 * 0 below 25, rows 0..2 for below 35, 45 and 55,
	 * row 3 for men up to 65 and women up to 64, otherwise 0.
	 */
	private Float getValidNachReglementBvPercent() {
		// The harmed person's sex and birth date come from the calculator model; the age is the
		// difference of calendar years only, ignoring month and day.
		NamedPerson lPerson = (NamedPerson) kalkulatorAnb20.getModel().getValueContainer("harmed");
		int lSex = ((Integer) ((NamedInteger) lPerson.getField("sex")).getValue()).intValue();
		Calendar birthCal = lPerson.getBirthdate();
		Calendar lDate = kalkulatorAnb20.getPeriod().getFromDate();
		if (lDate == null) {
			return null;
		}
		if (validBeitragssaetzeTableModel == null) {
			return null;
		}
		// For example, a birth year 30 years before the period's start year gives 30 and reads row
		// 0; 50 reads row 2.
		int years = lDate.get(Calendar.YEAR) - birthCal.get(Calendar.YEAR);
		if (years < 25) {
			return 0f;
		} else if (years < 35) {
			return (Float) validBeitragssaetzeTableModel.getValueAt(0, 2);
		} else if (years < 45) {
			return (Float) validBeitragssaetzeTableModel.getValueAt(1, 2);
		} else if (years < 55) {
			return (Float) validBeitragssaetzeTableModel.getValueAt(2, 2);
		} else if (lSex == 0 && years <= 65) {
			return (Float) validBeitragssaetzeTableModel.getValueAt(3, 2);
		} else if (lSex == 1 && years <= 64) {
			return (Float) validBeitragssaetzeTableModel.getValueAt(3, 2);
		}

		return 0f;

	}

	private JLabel validRisikopraemiePercentLabel;

	private JLabel getValidBvPercentLabel() {
		if (validBvPercentLabel == null) {
			validBvPercentLabel = new JLabel("%");
		}
		return validBvPercentLabel;
	}

	private JLabel getValidRisikopraemieLabel() {
		if (validRisikopraemieLabel == null) {
			validRisikopraemieLabel = new JLabel();
			validRisikopraemieLabel.setName("validRisikoPraemieLabel");
			validRisikopraemieLabel.setText(LeonardoMessages.getString("kalkulator.anb20.risikopraemie"));
		}
		return validRisikopraemieLabel;
	}

	private IFIntegerField getHanbValidMassgebenderLohnRisikopraemie() {
		if (hanbValidMassgebenderLohnRisikopraemie == null) {
			hanbValidMassgebenderLohnRisikopraemie = getValidMassgebenderLohnRisikopraemieIFIntegerField();
			hanbValidMassgebenderLohnRisikopraemie.setName("hanb_validMassgebenderLohnRisikopraemie");
			hanbValidMassgebenderLohnRisikopraemie.setHorizontalAlignment(IFIntegerField.RIGHT);
			hanbValidMassgebenderLohnRisikopraemie.setColumns(8);
			// Enter and focus loss both call doValidMassgebenderLohnRisikopraemieAction, which
			// refills a blank risk-premium wage.
			hanbValidMassgebenderLohnRisikopraemie.addActionListener(e -> doValidMassgebenderLohnRisikopraemieAction());
			addFocusListenerToValidMassgebenderLohnRisikopraemie();
		}
		return hanbValidMassgebenderLohnRisikopraemie;
	}

	private IFIntegerField getValidMassgebenderLohnRisikopraemieIFIntegerField() {
		return new IFIntegerField() {
			@Override
			public void paint(Graphics g) {
				Number val = null;
				try {
					val =
							Integer.valueOf(KalkulatorANB20.extractDigits(getHanbValidBrutto().getText()));
					// The expected risk-premium wage uses the same BV formula as the BV wage,
					// applied to the gross text, and is 0 in Rentner periods.
					val = calculateValidBvLohn(val);
				} catch (Exception e) {
				}

				Number lohnValue = null;
				try {
					lohnValue =
							Integer.valueOf(KalkulatorANB20.extractDigits(getHanbValidMassgebenderLohnRisikopraemie().getText()));
				} catch (Exception e) {
				}

				if (kalkulatorAnb20.isRentnerPeriod()) {
					val = 0;
				}
				if (lohnValue != null && val != null && lohnValue.longValue() == val.longValue()) {
					ensureBlackForeground();
				} else {
					ensureRedForeground();
				}
				super.paint(g);
			}

			private void ensureRedForeground() {
				if (!this.getForeground().equals(KalkulatorANB20.NON_DEFAULT_VALUE_COLOR)) {
					this.setForeground(KalkulatorANB20.NON_DEFAULT_VALUE_COLOR);
				}
			}

			private void ensureBlackForeground() {
				if (!this.getForeground().equals(Color.BLACK)) {
					this.setForeground(Color.black);
				}
			}
		};
	}

	private void addFocusListenerToValidMassgebenderLohnRisikopraemie() {
		hanbValidMassgebenderLohnRisikopraemie.addFocusListener(new FocusListener() {
			@Override
			public void focusGained(FocusEvent e) {
			}

			@Override
			public void focusLost(FocusEvent e) {
				doValidMassgebenderLohnRisikopraemieAction();

			}

		});
	}

	/**
	 * A blank wage is refilled from calculateValidBvLohn applied to the details income. The paint
	 * test compares with the same formula applied to the gross value, so the two agree only while
	 * the details income equals the gross value.
	 */
	private void doValidMassgebenderLohnRisikopraemieAction() {
		if (hanbValidMassgebenderLohnRisikopraemie.getText().trim().isEmpty()) {
			Number val = null;
			try {
				val = getHanbValidDetailsValideneinkommen().getValue();
				val = calculateValidBvLohn(val);
			} catch (Exception e) {
			}
			hanbValidMassgebenderLohnRisikopraemie.setValue(val);
			inputValueChanged(new InputValueEvent(hanbValidMassgebenderLohnRisikopraemie));
		}
	}

	/**
	 * Same test as the risk-premium wage paint, used when storing the risk-premium wage.
	 */
	private boolean isRisikopraemieLohnRed() {
		Number val = null;
		try {
			val =
					Integer.valueOf(KalkulatorANB20.extractDigits(getHanbValidBrutto().getText()));
			val = calculateValidBvLohn(val);
		} catch (Exception e) {
		}

		Number lohnValue = null;
		try {
			lohnValue =
					Integer.valueOf(KalkulatorANB20.extractDigits(getHanbValidMassgebenderLohnRisikopraemie().getText()));
		} catch (Exception e) {
		}

		if (kalkulatorAnb20.isRentnerPeriod()) {
			val = 0;
		}
		return lohnValue == null || val == null || lohnValue.longValue() != val.longValue();
	}

	private JLabel getValidRisikopraemiePercentLabel() {
		if (validRisikopraemiePercentLabel == null) {
			validRisikopraemiePercentLabel = new JLabel("%");
		}
		return validRisikopraemiePercentLabel;
	}

	/**
	 * Under nach BVG the BV parameters come from the data row and cannot be edited; this reads the
	 * radio-button field directly, which initialize has already created.
	 */
	private boolean isValidReadOnly() {
		return validNachBvgRadioButton.isSelected();
	}

	/**
	 * Sets the risk-premium wage from the gross valid income and recalculates the risk-premium amount.
	 */
	private void updateValidMassgebenderRisikopraemieLohn() {
		Number val = getHanbValidBrutto().getValue();
		val = calculateValidBvLohn(val);
		getHanbValidMassgebenderLohnRisikopraemie().setValue(val);
		updateValidRisikopraemieBetr();
	}

	/**
	 * Amount = risk wage × risk percentage / 100; a missing value clears the amount. The totals
	 * are refreshed afterwards.
	 */
	private void updateValidRisikopraemieBetr() {
		try {
			Number lohn = getHanbValidMassgebenderLohnRisikopraemie().getValue();
			Number lRisikopraemie = getHanbValidRisikopraemie().getValue();
			getHanbValidRisikopraemieBetr().setValue((lohn.floatValue() * lRisikopraemie.floatValue()) / 100);
		} catch (NullPointerException npe) {
			getHanbValidRisikopraemieBetr().setValue(null);
		}

		// Update alle totale betreffen dieses eingekommens
		updateTotals();
	}

	private void fillValidTableModelNachReglement(Object nv) {
		// A missing table is first filled with the fixed BVG bands. Either way the table becomes
		// editable, because Reglement rates can be changed.
		if (validBeitragssaetzeTableModel == null) {
			fillValidTableModelNachBvg();
			validBeitragssaetzeTableModel.setReadOnly(false);
		} else {
			validBeitragssaetzeTableModel.setReadOnly(false);
		}
		if (nv != null) {
			validBeitragssaetzeTableModel.clear();
			List<Object> vec = new ArrayList<>();
			// The stored attribute may be a NamedVector wrapping the list or a plain List. Any
			// other type leaves an empty list, so the table is cleared and left without rows.
			if (nv instanceof NamedVector) {
				vec = (List<Object>) ((NamedVector) nv).getValue();
			} else if (nv instanceof java.util.List) {
				vec = (java.util.List<Object>) nv;
			}
			for (Iterator<Object> it = vec.iterator(); it.hasNext();) {
				List<Object> row = (List<Object>) it.next();
				// Each stored row must hold two Strings followed by two Floats, the layout
				// saveTableModelNachReglement writes.
				validBeitragssaetzeTableModel.addRow((String) row.get(0), (String) row.get(1), (Float) row.get(2), (Float) row.get(3));
			}
		}
	}

	/**
	 * Updates the professional expenses amount from the gross valid income and its percentage.
	 */
	private void updateValidBerufsauslagenBetr() {
		try {
			Number lBrutto = getHanbValidBrutto().getValue();
			Number lPercent = getHanbValidBerufsauslagenGrad().getValue();
			// For example a gross value of 80000 at 2.5 % gives 2000. A null percentage or gross
			// value clears the amount.
			getHanbValidBerufsauslagen().setValue((lBrutto.floatValue() * lPercent.floatValue()) / 100);
		} catch (NullPointerException npe) {
			getHanbValidBerufsauslagen().setValue(null);
		}
	}

	/**
	 * Derives the BV percentage back from an amount as amount × 100 / wage; a zero or null wage
	 * clears the percentage.
	 */
	private void updateValidBV() {
		try {
			Number lohn = getHanbValidMassgebenderLohnBv().getValue();
			Number lBVBetr = getHanbValidBvBetr().getValue();
			if (lohn == null || lohn.floatValue() == 0) {
				getHanbValidBv().setValue(null);
			} else
				getHanbValidBv().setValue((lBVBetr.floatValue() * 100) / lohn.floatValue());
		} catch (NullPointerException npe) {
			getHanbValidBv().setValue(null);
		}
	}

	/**
	 * Same reverse calculation for the risk premium: amount × 100 / wage, or null for a zero or
	 * missing wage.
	 */
	private void updateValidRisikopraemie() {
		try {
			Number lohn = getHanbValidMassgebenderLohnRisikopraemie().getValue();
			Number lRisikopraemieBetr = getHanbValidRisikopraemieBetr().getValue();
			if (lohn == null || lohn.floatValue() == 0) {
				getHanbValidRisikopraemie().setValue(null);
			} else
				getHanbValidRisikopraemie().setValue((lRisikopraemieBetr.floatValue() * 100) / lohn.floatValue());
		} catch (NullPointerException npe) {
			getHanbValidRisikopraemie().setValue(null);
		}
	}

	/**
	 * Amount = Andere wage × percentage / 100; the local is named lBrutto but holds the Andere
	 * wage.
	 */
	private void updateValidAndereBetr() {
		try {
			Number lBrutto = getHanbValidMassgebenderLohnAndere().getValue();
			Number lAndere = getHanbValidAndere().getValue();
			getHanbValidAndereBetr().setValue((lBrutto.floatValue() * lAndere.floatValue()) / 100);
		} catch (NullPointerException npe) {
			getHanbValidAndereBetr().setValue(null);
		}
	}


   private JLabel validTotalBetragLabel;

   private IFLine jValidLine;

   /**
    * Berechnet den Prozentsatz "Andere" aus Betrag und massgebendem Lohn neu
    */
   private void updateValidAndere()
   {
      try
      {
         Number lBrutto = (Number) getHanbValidMassgebenderLohnAndere()
               .getValue();
         Number lAndereBetr = (Number) getHanbValidAndereBetr().getValue();
         // A zero or missing wage leaves no percentage to derive, so the field is cleared instead
         // of dividing.
         if( (lBrutto != null) && (lBrutto.floatValue() != 0.0f) )
         {
            getHanbValidAndere().setValue(
                  (lAndereBetr.floatValue() * 100f) / lBrutto.floatValue());
         }
         else
         {
            getHanbValidAndere().setValue(null);
         }
      }
      catch (NullPointerException npe)
      {
         getHanbValidAndere().setValue(null);
      }
   }

   /**
    * Berechnet den KTG-Betrag aus massgebendem Lohn und Prozentsatz neu
    */
   private void updateValidKtgBetr()
   {
      try
      {
         Number lBrutto = (Number) getHanbValidMassgebenderLohnKtg()
               .getValue();
         Number lKtg = (Number) getHanbValidKtg().getValue();
         // For example a wage of 80000 at 0.5 % gives 400; a null percentage throws inside the try
         // and clears the amount.
         getHanbValidKtgBetr().setValue(
               lBrutto.floatValue() * lKtg.floatValue() / 100f);
      }
      catch (NullPointerException npe)
      {
         getHanbValidKtgBetr().setValue(null);
      }
   }

   /**
    * Berechnet den NBU-Betrag aus massgebendem Lohn und Prozentsatz neu
    */
   private void updateValidNbuBetr()
   {
      try
      {
         Number lBrutto = (Number) getHanbValidMassgebenderLohnNbu().getValue();
         Number lNBU = (Number) getHanbValidNbu().getValue();
         // Uses the NBU wage as capped by the handlers and ensureValidNbuDefaults, not the raw
         // gross value.
         getHanbValidNbuBetr().setValue(
               lBrutto.floatValue() * lNBU.floatValue() / 100f);
      }
      catch (NullPointerException npe)
      {
         getHanbValidNbuBetr().setValue(null);
      }
   }

   /**
    * Berechnet den UVGF-Betrag aus massgebendem Lohn und Prozentsatz neu
    */
   private void updateValidUvgfBetr()
   {
      try
      {
         Number lBrutto = (Number) getHanbValidMassgebenderLohnUvgf()
               .getValue();
         Number lUvgf = (Number) getHanbValidUvgf().getValue();
         getHanbValidUvgfBetr().setValue(
               lBrutto.floatValue() * lUvgf.floatValue() / 100f);
      }
      catch (NullPointerException npe)
      {
         getHanbValidUvgfBetr().setValue(null);
      }
   }

   /**
    * Berechnet den KTG-Prozentsatz aus Betrag und massgebendem Lohn neu
    */
   private void updateValidKtg()
   {
      try
      {
         Number lBrutto = (Number) getHanbValidMassgebenderLohnKtg().getValue();
         Number lKtgBetr = (Number) getHanbValidKtgBetr().getValue();
         if( (lBrutto != null) && (lBrutto.floatValue() != 0.0f) )
         {
            getHanbValidKtg().setValue(
                  (lKtgBetr.floatValue() * 100f) / lBrutto.floatValue());
         }
         else
         {
            getHanbValidKtg().setValue(null);
         }
      }
      catch (NullPointerException npe)
      {
         getHanbValidKtg().setValue(null);
      }
   }

   /**
    * Berechnet den ALV-Betrag aus massgebendem Lohn und Prozentsatz neu
    */
   private void updateValidALVBetr()
   {
      try
      {
         Number lBrutto = (Number) getHanbValidMassgebenderLohnAlv().getValue();
         Number lALV = (Number) getHanbValidAlv().getValue();
         getHanbValidAlvBetr().setValue(
               lBrutto.floatValue() * lALV.floatValue() / 100f);
      }
      catch (NullPointerException npe)
      {
         getHanbValidAlvBetr().setValue(null);
      }
   }

   /**
    * Berechnet den NBU-Prozentsatz aus Betrag und massgebendem Lohn neu
    */
   private void updateValidNbu()
   {
      try
      {
         Number lBrutto = (Number) getHanbValidMassgebenderLohnNbu().getValue();
         Number lNBUBetr = (Number) getHanbValidNbuBetr().getValue();
         if( (lBrutto != null) && (lBrutto.floatValue() != 0.0f) )
         {
            getHanbValidNbu().setValue(
                  (lNBUBetr.floatValue() * 100f) / lBrutto.floatValue());
         }
         else
         {
            getHanbValidNbu().setValue(null);
         }
      }
      catch (NullPointerException npe)
      {
         getHanbValidNbu().setValue(null);
      }
   }

   /**
    * Berechnet den UVGF-Prozentsatz aus Betrag und massgebendem Lohn neu
    */
   private void updateValidUvgf()
   {
      try
      {
         Number lBrutto = (Number) getHanbValidMassgebenderLohnUvgf().getValue();
         Number lUvgfBetr = (Number) getHanbValidUvgfBetr().getValue();
         if( (lBrutto != null) && (lBrutto.floatValue() != 0.0f) )
         {
            getHanbValidUvgf().setValue(
                  (lUvgfBetr.floatValue() * 100f) / lBrutto.floatValue());
         }
         else
         {
            getHanbValidUvgf().setValue(null);
         }
      }
      catch (NullPointerException npe)
      {
         getHanbValidUvgf().setValue(null);
      }
   }

   /**
    * Derives the AHV/IV/EO percentage from the amount; for example 5300 on a wage of 100000 gives
    * 5.3, and a zero or null wage clears it.
    */
   private void updateValidAhvIvEo()
   {
      try
      {
         Number lohn = (Number) getHanbValidMassgebenderLohnAhvIvEo().getValue();
         Number lAhvIvEoBetr = (Number) getHanbValidAhvIvEoBetr().getValue();
         if( (lohn != null) && (lohn.floatValue() != 0.0f) )
         {
            getHanbValidAhvIvEo().setValue(
                  (lAhvIvEoBetr.floatValue() * 100f) / lohn.floatValue());
         }
         else
         {
            getHanbValidAhvIvEo().setValue(null);
         }
      }
      catch (NullPointerException npe)
      {
         getHanbValidAhvIvEo().setValue(null);
      }
   }

   /**
    * Berechnet den ALV-Prozentsatz aus Betrag und massgebendem Lohn neu
    */
   private void updateValidALV()
   {
      try
      {
         Number lBrutto = (Number) getHanbValidMassgebenderLohnAlv().getValue();
         Number lALVBetr = (Number) getHanbValidAlvBetr().getValue();
         if( (lBrutto != null) && (lBrutto.floatValue() != 0.0f) )
         {
            // For example an ALV amount of 1100 on a wage of 100000 gives 1.1 %.
            getHanbValidAlv().setValue(
                  (lALVBetr.floatValue() * 100f) / lBrutto.floatValue());
         }
         else
         {
            getHanbValidAlv().setValue(null);
         }
      }
      catch (NullPointerException npe)
      {
         getHanbValidAlv().setValue(null);
      }
   }

   /**
    * Title des Valideneinkommens ändern für Selbständige
    */
   private JLabel getValidTotalBetragLabel()
   {
      if( validTotalBetragLabel == null )
      {
         validTotalBetragLabel = new JLabel();
         validTotalBetragLabel.setName("validTotalBetragLabel");
         // The label text is chosen once, when the label is created, from the independent radio
         // button's state at that moment.
         validTotalBetragLabel.setText(getValidIndependentRadioButton().isSelected() ? InputMessages
               .getString("kalkulator.anb.selbstaendig.total.betrag")
               : InputMessages
                     .getString("kalkulator.anb20.total.betrag"));
         validTotalBetragLabel.setHorizontalAlignment(SwingConstants.RIGHT);
      }
      return validTotalBetragLabel;
   }

   private IFLine getValidJLine()
   {
      if( jValidLine == null )
      {
         jValidLine = new IFLine();
         jValidLine.setName("jValidLine");
      }
      return jValidLine;
   }

   public void load()
   {
      // While loading is true the BV radio listeners do nothing, so the setSelected calls below
      // only set the state, and the explicit calls later do the recalculation.
      loading = true;
      final TimelinePeriod mPeriod = this.kalkulatorAnb20.getPeriod();
      
      // The gross value is set first, because the default tests and the later doNachBvgAction read
      // it.
      Float validBrutto = ((RentenschadenPeriod) mPeriod).getValidIncome();
      getHanbValidBrutto().setValue(validBrutto);
      
      // Wages were stored as null when they equalled their default, so some fields may be empty
      // here; ensureDefaults refills them from the gross value.
      getHanbValidMassgebenderLohnAhvIvEo().setValue(
            mPeriod.getAttribute("anb-validMassgebenderLohnAhvIvEo"));
      getHanbValidMassgebenderLohnNbu().setValue(
            mPeriod.getAttribute("anb-validMassgebenderLohnNbu"));
      getHanbValidMassgebenderLohnUvgf().setValue(
            mPeriod.getAttribute("anb-validMassgebenderLohnUvgf"));
      getHanbValidMassgebenderLohnAlv().setValue(
            mPeriod.getAttribute("anb-validMassgebenderLohnAlv"));
      getHanbValidMassgebenderLohnKtg().setValue(
            mPeriod.getAttribute("anb-validMassgebenderLohnKtg"));
      getHanbValidMassgebenderLohnAndere().setValue(
            mPeriod.getAttribute("anb-validMassgebenderLohnAndere"));
      
      getHanbValidBv().setValue(mPeriod.getAttribute("anb-validBv"));
      getHanbValidMassgebenderLohnBv().setValue(
            mPeriod.getAttribute("anb-validBvLohn"));
      getHanbValidBvBetr().setValue(
            mPeriod.getAttribute("anb-validBvBetr"));
      
      // A missing selection or NACH_BVG_SELECTION means nach BVG, NACH_REGLEMENT_SELECTION means
      // nach Reglement, and anything else means keine.
      Integer validBvRadioButtonSelection = (Integer) mPeriod
            .getAttribute("anb-validBvRadioButtonSelection");
      if( validBvRadioButtonSelection == null || KalkulatorANB20.NACH_BVG_SELECTION
            .equals(validBvRadioButtonSelection) )
      {
         getValidNachBvgRadioButton().setSelected(true);
         getValidNachReglementRadioButton().setSelected(false);
         getValidKeineRadioButton().setSelected(false);
         
         // Under nach BVG the rates are always the fixed bands and the BV wage and percentage are
         // read-only.
         validBeitragssaetzeTableModel = new AnbBeitragssaetzeTableModel(
               true);
         fillValidTableModelNachBvg();
         
         getHanbValidMassgebenderLohnBv().setEditable(false);
         getHanbValidMassgebenderLohnBv().setBackground(
               LeoColors.RESULTFIELD_COLOR);
         getHanbValidBv().setEditable(false);
         getHanbValidBv().setBackground(LeoColors.RESULTFIELD_COLOR);
      }
      else if( KalkulatorANB20.NACH_REGLEMENT_SELECTION
            .equals(validBvRadioButtonSelection) )
      {
         getHanbValidDetailsValideneinkommen().setValue(mPeriod.getAttribute("anb-validDetailsEinkommen"));
         getHanbValidEintrittsschwelle().setValue(mPeriod.getAttribute(
               "anb-validEintrittsschwelle"));
         getHanbValidKoordinationsabzug().setValue(mPeriod.getAttribute(
               "anb-validKoordinationsabzug"));
         getHanbValidMaxVersichertesEinkommen().setValue(mPeriod.getAttribute(
               "anb-validMaxVersichertesEinkommen"));
         
         getValidNachBvgRadioButton().setSelected(false);
         getValidNachReglementRadioButton().setSelected(true);
         getValidKeineRadioButton().setSelected(false);
         
         Object nv = mPeriod.getTimeline().getAttribute("anb-validNachReglementBeitragssaetze");
         fillValidTableModelNachReglement(nv);
         // The loaded maximum is remembered before the unlimited box is applied, so clearing the
         // box later restores it.
         validMaxKoordinierterLohnNachReglementValue = (Number)getHanbValidMaxVersichertesEinkommen().getValue();
         getHanbValidMinVersichertesEinkommen().setValue(mPeriod.getAttribute("anb-validMinVersichertesEinkommen"));      
         
         getValidUnlimitedCheckBox().setVisible(true);
         
         Boolean check = (Boolean)mPeriod.getAttribute("anb-validUnlimitedCheckBox");
         getValidUnlimitedCheckBox().setSelected(check);
         // Applies the stored unlimited state to the max field: ticked clears it, otherwise the
         // remembered maximum is shown.
         doValidUnlimitedCheckBoxAction();
         
         getHanbValidMassgebenderLohnBv().setEditable(true);
         getHanbValidMassgebenderLohnBv().setBackground(Color.WHITE);
         getHanbValidBv().setEditable(true);
         getHanbValidBv().setBackground(Color.WHITE);
         
      }
      else
      {
         getValidNachBvgRadioButton().setSelected(false);
         getValidNachReglementRadioButton().setSelected(false);
         getValidKeineRadioButton().setSelected(true);
      }
      
      getHanbValidAhvIvEo().setValue(mPeriod.getAttribute("anb-validAhviveo"));
      getHanbValidAlv().setValue(mPeriod.getAttribute("anb-validAlv"));
      getHanbValidNbu().setValue(mPeriod.getAttribute("anb-validNbu"));
      getHanbValidUvgf().setValue(mPeriod.getAttribute("anb-validUvgf"));
      getHanbValidKtg().setValue(mPeriod.getAttribute("anb-validKtg"));
      getHanbValidAndere().setValue(mPeriod.getAttribute("anb-validAndere"));
      
      // Amounts are set after the percentages, and their setValue overrides record them in the
      // realValid* fields, so a save straight after load writes back what was loaded.
      getHanbValidAhvIvEoBetr().setValue(mPeriod.getAttribute("anb-validAhviveoBetr"));
      getHanbValidAlvBetr().setValue(mPeriod.getAttribute("anb-validAlvBetr"));
      getHanbValidNbuBetr().setValue(mPeriod.getAttribute("anb-validNbuBetr"));
      getHanbValidUvgfBetr().setValue(mPeriod.getAttribute("anb-validUvgfBetr"));
      getHanbValidKtgBetr().setValue(mPeriod.getAttribute("anb-validKtgBetr"));
      getHanbValidAndereBetr().setValue(mPeriod.getAttribute("anb-validAndereBetr"));
      
      getHanbValidBerufsauslagenGrad().setValue(mPeriod.getAttribute("anb-validBerufsauslagenGrad"));
      getHanbValidBerufsauslagen().setValue(mPeriod.getAttribute("anb-validBerufsauslagen"));
      
      // The argument is true for employees, which shows ALV and NBU, or UVGF for independents.
      showHideValidIndependent(getValidEmployeeRadioButton().isSelected());
      
      if (getValidNachBvgRadioButton().isSelected())
      {
         AnbDataRow anbDataRow = this.kalkulatorAnb20.getAnbDataRow();
         // Since the radio listener was suppressed, nach BVG is applied here explicitly. It resets
         // the BV parameters, the BV wage, percentage and amount, and the risk-premium wage and
         // amount from the data row.
         doNachBvgAction(anbDataRow);
      }
      
      // The stored risk-premium values are set after doNachBvgAction, so they replace the values
      // it just computed.
      getHanbValidRisikopraemie().setValue(
            mPeriod.getAttribute("anb-validRisikopraemie"));
      getHanbValidMassgebenderLohnRisikopraemie().setValue(
            mPeriod.getAttribute("anb-validRisikopraemieLohn"));
      getHanbValidRisikopraemieBetr().setValue(
            mPeriod.getAttribute("anb-validRisikopraemieBetr"));
      
      updateTotals();

      // Both propagation flags default to true when not stored. The BV box is only enabled, and
      // its stored value only applied, while the following-periods box is ticked.
      Boolean anbValidPropagate = (Boolean)mPeriod.getAttribute("anb-validPropagate");
      if (anbValidPropagate == null)
         anbValidPropagate = true;
      Boolean bvValidPropagate = (Boolean)mPeriod.getAttribute("bv-validPropagate");
      if (bvValidPropagate == null)
         bvValidPropagate = true;
      
      getNextPeriodsCheckBox().setSelected(anbValidPropagate);
      getBvPeriodsCheckBox().setEnabled(getNextPeriodsCheckBox().isSelected());
      if (getNextPeriodsCheckBox().isSelected()) {
          getBvPeriodsCheckBox().setSelected(bvValidPropagate);
      }
      
      loading = false;
   }

   public void updateValidYearField(String txt)
   {
      getValidYearField().setText(txt);
   }

   /**
    * Fills only what is still empty, so values loaded from the period survive. The AHV/IV/EO wage
    * is filled before its amount default, and the BV parameters before the BV and risk-premium
    * wages, because those wages are computed from them.
    */
   public void ensureDefaults() {
       AnbDataRow anbDataRow = this.kalkulatorAnb20.getAnbDataRow();
       boolean rentnerPeriod = this.kalkulatorAnb20.isRentnerPeriod();
       ensureValidAhvIvEoDefaults(rentnerPeriod);
       ensureValidAhvIvEoBetrDefaults();
           ensureValidAlvDefaults(rentnerPeriod);
           ensureValidAndereDefaults();
           ensureValidKtgDefaults();
           ensureValidNbuDefaults(anbDataRow);
           ensureValidUvgfDefaults(anbDataRow);
       ensureValidDetailsEinkommenDefaults();
       ensureValidEintrittsschwelleDefaults(anbDataRow);
           ensureValidKoordinationsabzugDefaults(anbDataRow);
           ensureValidMinVersichertesEinkommenDefaults(anbDataRow);
           ensureValidMaxVersichertesEinkommenDefaults(anbDataRow);
           ensureValidBvDefaults();
       ensureValidRisikopraemieDefaults();
       
       handleEmptyValidAhvIvEo();
       
       // The ALV percentage is only filled for employees outside Rentner periods when it is empty,
       // from the rule or rate in the data row.
       if (!getValidIndependentRadioButton().isSelected() && !rentnerPeriod && getHanbValidAlv().getValue() == null) {
         getHanbValidAlv().setValue(getValidAlvValue(anbDataRow.getAlv(), true));
                 updateValidALVBetr();
         }
       // The BV percentage is filled only when both the percentage and the amount are empty, so a
       // loaded amount keeps its own percentage; under keine it stays null.
       if (!rentnerPeriod && getHanbValidBv().getValue() == null && getHanbValidBvBetr().getValue() == null) {
           Float nachBvgOrReglementVal = getValidNachBvgRadioButton().isSelected() ? this.kalkulatorAnb20.getDefaultBVPercent() : getValidNachReglementBvPercent();
           getHanbValidBv().setValue(getValidKeineRadioButton().isSelected() ? null : nachBvgOrReglementVal);
           updateValidBVBetr();
           updateTotals();
       }
       
       updateTotals();
   }

    private void handleEmptyValidAhvIvEo() {
        //empty means both are empty
        boolean emptyValidAhvIvEo = getHanbValidAhvIvEo().getValue() == null && getHanbValidAhvIvEoBetr().getValue() == null;
        if (emptyValidAhvIvEo) {
            // Takes the default for the current employment type and recomputes the amount, which
            // stays null when the default is null.
            Float validAhvIvEoVal = getDefaultAhvIvEoValue(getValidIndependentRadioButton().isSelected());
            getHanbValidAhvIvEo().setValue(validAhvIvEoVal);
            updateValidAHVIvEoBetr();
        }
    }

    /**
     * Independents whose AHV entry is a "Mindestbeitrag" amount get that amount directly, or 0
     * when the wage is exactly 0. The event then derives the percentage; for example 500 on a wage
     * of 25000 gives 2 %.
     */
    private void ensureValidAhvIvEoBetrDefaults() {
    	if (getValidIndependentRadioButton().isSelected() && getHanbValidAhvIvEo().getValue() == null) {
    		SelbstaendigDataRow selbstaendigDataRow = this.kalkulatorAnb20.getSelbststaendigDataRow();
    		String percentStr = getAhvPercent(selbstaendigDataRow);
            if (percentStr.startsWith("Mindestbeitrag")) {
                Number val = Float.valueOf(percentStr.substring("Mindestbeitrag".length()));
                Number lohn = (Number) getHanbValidMassgebenderLohnAhvIvEo().getValue();
                getHanbValidAhvIvEoBetr().setValue(lohn != null && lohn.floatValue() == 0F ? Integer.valueOf(0) : val); 
                inputValueChanged(new InputValueEvent(getHanbValidAhvIvEoBetr()));
            }
    	}
    }

    /**
     * Computes the risk-premium wage with the BV formula from the gross value, only when it is
     * empty, and recomputes its amount.
     */
    private void ensureValidRisikopraemieDefaults() {
        if (getHanbValidMassgebenderLohnRisikopraemie().getValue() == null) {
            Number val = (Number)getHanbValidBrutto().getValue();
            val = calculateValidBvLohn(val);
            getHanbValidMassgebenderLohnRisikopraemie().setValue(val);
            updateValidRisikopraemieBetr();
        }
    }

    /**
     * Computes the BV wage with the BV formula, only when it is empty; this runs after the BV
     * parameter defaults above.
     */
    private void ensureValidBvDefaults() {
        if (getHanbValidMassgebenderLohnBv().getValue() == null) {
            Number val = (Number)getHanbValidBrutto().getValue();
            val = calculateValidBvLohn(val);
            getHanbValidMassgebenderLohnBv().setValue(val);
            updateValidBVBetr();
        }
    }

    /**
     * An empty maximum is left empty while the unlimited box is visible and ticked, since that
     * state means no cap.
     */
    private void ensureValidMaxVersichertesEinkommenDefaults(AnbDataRow anbDataRow) {
        if (getHanbValidMaxVersichertesEinkommen().getValue() == null && !(getValidUnlimitedCheckBox().isVisible() && getValidUnlimitedCheckBox().isSelected())) {
            Number maxVersichertesEinkommen = Long.valueOf(anbDataRow.getMaximalKoordinierterLohn());
            getHanbValidMaxVersichertesEinkommen().setValue(maxVersichertesEinkommen);
        }
    }

    private void ensureValidMinVersichertesEinkommenDefaults(AnbDataRow anbDataRow) {
        if (getHanbValidMinVersichertesEinkommen().getValue() == null) {
            Number minVersichertesEinkommen = Long.valueOf(anbDataRow.getMinimalKoordinierterLohn());
            getHanbValidMinVersichertesEinkommen().setValue(minVersichertesEinkommen);
        }
    }

    private void ensureValidKoordinationsabzugDefaults(AnbDataRow anbDataRow) {
        if (getHanbValidKoordinationsabzug().getValue() == null) {
            Number koordinationsabzug = Long.valueOf(anbDataRow.getKoordinationsabzug());
            getHanbValidKoordinationsabzug().setValue(koordinationsabzug);
        }
    }

    /**
     * The details income defaults to the gross value.
     */
    private void ensureValidDetailsEinkommenDefaults() {
        if (getHanbValidDetailsValideneinkommen().getValue() == null) {
            Number detailsEinkommen = (Number) getHanbValidBrutto().getValue();
            getHanbValidDetailsValideneinkommen().setValue(detailsEinkommen);
        }
    }

    private void ensureValidEintrittsschwelleDefaults(AnbDataRow anbDataRow) {
        if (getHanbValidEintrittsschwelle().getValue() == null) {
            Number eintrittsschwelleBv =  Long.valueOf(anbDataRow.getEintrittsschwelleBv());
            getHanbValidEintrittsschwelle().setValue(eintrittsschwelleBv);
        }
    }

    private void ensureValidUvgfDefaults(AnbDataRow anbDataRow) {
        if (getHanbValidMassgebenderLohnUvgf().getValue() == null) {
            Number val = (Number) getHanbValidBrutto().getValue();
            Number uvgMaximum = Long.valueOf(anbDataRow.getMaximalNbuLohn());
            if (val != null && val.floatValue() > uvgMaximum.floatValue())
               val = uvgMaximum;
            getHanbValidMassgebenderLohnUvgf().setValue(val);
            updateValidUvgfBetr();
        }
    }

    private void ensureValidNbuDefaults(AnbDataRow anbDataRow) {
        if (getHanbValidMassgebenderLohnNbu().getValue() == null) {
            // The NBU wage default is the gross value capped at the maximum NBU wage, and null for
            // independents, who have no NBU row.
            Number val = (Number) getHanbValidBrutto().getValue();
            Number uvgMaximum =  Long.valueOf(anbDataRow.getMaximalNbuLohn());
            if (val != null && val.floatValue() > uvgMaximum.floatValue())
               val = uvgMaximum;
            if (getValidIndependentRadioButton().isSelected()) {
               val = null;
            }            
            getHanbValidMassgebenderLohnNbu().setValue(val);
            updateValidNbuBetr();
        }
    }

    private void ensureValidKtgDefaults() {
        if (getHanbValidMassgebenderLohnKtg().getValue() == null) {
            Number val = (Number) getHanbValidBrutto().getValue();
            getHanbValidMassgebenderLohnKtg().setValue(val);
            updateValidKtgBetr();
        }
    }

    private void ensureValidAndereDefaults() {
        if (getHanbValidMassgebenderLohnAndere().getValue() == null) {
            Number val = (Number) getHanbValidBrutto().getValue();
            getHanbValidMassgebenderLohnAndere().setValue(val);
            updateValidAndereBetr();
        }
    }

    /**
     * In Rentner periods the ALV wage defaults to 0, matching the expected value in the ALV paint
     * test.
     */
    private void ensureValidAlvDefaults(boolean rentnerPeriod) {
        if (getHanbValidMassgebenderLohnAlv().getValue() == null) {
            Number val = (Number) getHanbValidBrutto().getValue();
            if (rentnerPeriod) {
                val = 0;
            }
            getHanbValidMassgebenderLohnAlv().setValue(val);
            updateValidALVBetr();
        }
    }

    /**
     * The AHV/IV/EO wage defaults to the gross value, reduced by 16800 and floored at 0 in Rentner
     * periods, and the amount is recomputed.
     */
    private void ensureValidAhvIvEoDefaults(boolean rentnerPeriod) {
        if (getHanbValidMassgebenderLohnAhvIvEo().getValue() == null) {
            if (rentnerPeriod) {
                Number val = (Number) getHanbValidBrutto().getValue();
                // Freibetrag fuer Rentner abziehen
                val = MathUtils.subtractNumbers(val, 16800);
                if (val == null || val.floatValue() < 0f)
                    val = 0;
                getHanbValidMassgebenderLohnAhvIvEo().setValue(val);
            } else {
                getHanbValidMassgebenderLohnAhvIvEo().setValue((Number) getHanbValidBrutto().getValue());
            }
            updateValidAHVIvEoBetr();
        }
    }

    private void updateValidAHVIvEoBetr()
    {
       try
       {
          // For example a wage of 80000 at 5.3 % gives 4240; a missing percentage clears the
          // amount.
          Number lBrutto = (Number) getHanbValidMassgebenderLohnAhvIvEo()
                .getValue();
          Number lAHVIvEo = (Number) getHanbValidAhvIvEo().getValue();
          getHanbValidAhvIvEoBetr().setValue(
                lBrutto.floatValue() * lAHVIvEo.floatValue() / 100f);
       }
       catch (NullPointerException npe)
       {
          getHanbValidAhvIvEoBetr().setValue(null);
       }
    }

    private JRadioButton validEmployeeRadioButton;

    private JRadioButton validIndependentRadioButton;

    /**
     * Removes this panel from every field it was registered on in initialize.
     */
    public void disconnect() {
        getHanbValidAhvIvEo().removeInputValueListener(this);
        getHanbValidMassgebenderLohnAhvIvEo().removeInputValueListener(this);
        getHanbValidAhvIvEoBetr().removeInputValueListener(this);
        getHanbValidAlv().removeInputValueListener(this);
        getHanbValidMassgebenderLohnAlv().removeInputValueListener(this);
        getHanbValidAlvBetr().removeInputValueListener(this);
        getHanbValidNbu().removeInputValueListener(this);
        getHanbValidMassgebenderLohnNbu().removeInputValueListener(this);
        getHanbValidNbuBetr().removeInputValueListener(this);
        getHanbValidUvgf().removeInputValueListener(this);
        getHanbValidMassgebenderLohnUvgf().removeInputValueListener(this);
        getHanbValidUvgfBetr().removeInputValueListener(this);
        getHanbValidKtg().removeInputValueListener(this);
        getHanbValidMassgebenderLohnKtg().removeInputValueListener(this);
        getHanbValidKtgBetr().removeInputValueListener(this);
        getHanbValidAndere().removeInputValueListener(this);
        getHanbValidMassgebenderLohnAndere().removeInputValueListener(this);
        getHanbValidAndereBetr().removeInputValueListener(this);
        getHanbValidEintrittsschwelle().removeInputValueListener(this);
        getHanbValidKoordinationsabzug().removeInputValueListener(this);
        getHanbValidMinVersichertesEinkommen().removeInputValueListener(this);
        getHanbValidMaxVersichertesEinkommen().removeInputValueListener(this);
        getHanbValidBv().removeInputValueListener(this);
        getHanbValidMassgebenderLohnBv().removeInputValueListener(this);
        getHanbValidBvBetr().removeInputValueListener(this);
        getHanbValidRisikopraemie().removeInputValueListener(this);
        getHanbValidMassgebenderLohnRisikopraemie().removeInputValueListener(this);
        getHanbValidRisikopraemieBetr().removeInputValueListener(this);
        getHanbValidBerufsauslagen().removeInputValueListener(this);
        getHanbValidBerufsauslagenGrad().removeInputValueListener(this);
    }

    /**
     * The field value, a Long or null.
     */
    public Long getValidAlvLohn() {
        return getHanbValidMassgebenderLohnAlv().getValue();
    }

    /**
     * Returns null without a data row; it never changes the tooltip, because it passes setTooltip
     * false.
     */
    private Float getValidDefaultAlvValue() {
        AnbDataRow anbDataRow = kalkulatorAnb20.getAnbDataRow();
        if (anbDataRow == null) {
            return null;
        }
        return getValidAlvValue(anbDataRow.getAlv(), false);
    }

    /**
     * An ALV entry starting with "rule" is followed by a rule number from 1 to 9, and each rule
     * computes the percentage from the ALV wage; any other rule number gives 0. Any other entry is
     * parsed as the percentage itself. With setTooltip true the tooltip is cleared first, so only
     * the chosen rule can set it again.
     */
    private Float getValidAlvValue(String alvStr, boolean setTooltip) {
        if (setTooltip) {
            getHanbValidAlv().setToolTipText(null);
        }
        if (alvStr.startsWith("rule")) { //$NON-NLS-1$
            int ruleNum = Integer.parseInt(alvStr.substring("rule".length())); //$NON-NLS-1$
            switch (ruleNum) {
            case 1: {
                return getValidRule1Value(setTooltip);
            }
            case 2: {
                return getValidRule2Value(setTooltip);
            }
            case 3: {
                return getValidRule3Value(setTooltip);
            }
            case 4: {
                return getValidRule4Value(setTooltip);
            }
            case 5: {
                return getValidRule5Value(setTooltip);
            }
            case 6: {
                return getValidRule6Value(setTooltip);
            }
            case 7: {
                return getValidRule7Value(setTooltip);
            }
            case 8: {
                return getValidRule8Value(setTooltip);
            }
            case 9: {
                return getValidRule9Value(setTooltip);
            }
            }
            return Float.valueOf(0.0f);
        }
        return Float.valueOf(alvStr);
    }

    /**
     * Up to 97200 the rate is 1.5. Above it, 145800 (1.5 × 97200) plus 0.5 × the excess, capped at
     * 145800, divided by the wage gives the blended percentage; for example 120000 gives (145800 +
     * 11400) / 120000 = 1.31. Below the threshold the tooltip is cleared even when setTooltip is
     * false.
     */
    private Float getValidRule1Value(boolean setTooltip) {
        Long lohn = getValidAlvLohn();
        if (lohn != null && lohn.intValue() > 97200) {
            int secondSum = lohn.intValue() - 97200;
            if (secondSum > 145800)
                secondSum = 145800;
            double value = (145800 + 0.5 * secondSum) / lohn.longValue();
            if (setTooltip) {
                getHanbValidAlv().setToolTipText("<html><u>1.5 x 97200 + 0.5 x " + secondSum + " </u><br><center>" + lohn + "</center></html>"); //$NON-NLS-1$ //$NON-NLS-2$
            }
            return Float.valueOf((float) value);
        }
        getHanbValidAlv().setToolTipText(null);
        return Float.valueOf(1.5f);
    }

    /**
     * Up to 106800 the rate is 1.5; above, (160200 + 1.0 × excess capped at 160200) / wage. For
     * example 150000 gives (160200 + 43200) / 150000 = 1.356.
     */
    private Float getValidRule2Value(boolean setTooltip) {
        Long lohn = getValidAlvLohn();
        if (lohn != null && lohn.intValue() > 106800) {
            int secondSum = lohn.intValue() - 106800;
            if (secondSum > 160200)
                secondSum = 160200;
            double value = (160200 + 1.0 * secondSum) / lohn.longValue();
            if (setTooltip) {
                getHanbValidAlv().setToolTipText("<html><u>1.5 x 106800 + 1.0 x " + secondSum + " </u><br><center>" + lohn + "</center></html>"); //$NON-NLS-1$ //$NON-NLS-2$
            }
            return Float.valueOf((float) value);
        }
        getHanbValidAlv().setToolTipText(null);
        return Float.valueOf(1.5f);
    }

    /**
     * Up to 106800 the rate is 1.25; above, (133500 + 0.5 × excess capped at 160200) / wage. For
     * example 150000 gives (133500 + 21600) / 150000 = 1.034.
     */
    private Float getValidRule3Value(boolean setTooltip) {
        Long lohn = getValidAlvLohn();
        if (lohn != null && lohn.intValue() > 106800) {
            int secondSum = lohn.intValue() - 106800;
            if (secondSum > 160200)
                secondSum = 160200;
            double value = (133500 + 0.5 * secondSum) / lohn.longValue();
            if (setTooltip) {
                getHanbValidAlv().setToolTipText("<html><u>1.25 x 106800 + 0.5 x " + secondSum + " </u><br><center>" + lohn + "</center></html>"); //$NON-NLS-1$ //$NON-NLS-2$
            }
            return Float.valueOf((float) value);
        }
        getHanbValidAlv().setToolTipText(null);
        return Float.valueOf(1.25f);
    }

    /**
     * Up to 106800 the rate is 1.0; above, only the first 106800 count, so 200000 gives 106800 /
     * 200000 = 0.534.
     */
    private Float getValidRule4Value(boolean setTooltip) {
        Long lohn = getValidAlvLohn();
        if (lohn != null && lohn.intValue() > 106800) {
            double value = 106800.0 / lohn.longValue();
            if (setTooltip) {
                getHanbValidAlv().setToolTipText("<html><u>1.0 x 106800</u><br><center>" + lohn + "</center></html>"); //$NON-NLS-1$ //$NON-NLS-2$
            }
            return Float.valueOf((float) value);
        }
        getHanbValidAlv().setToolTipText(null);
        return Float.valueOf(1.0f);
    }

    /**
     * Up to 126000 the rate is 1.0; above, 126000 / wage, so 252000 gives 0.5.
     */
    private Float getValidRule5Value(boolean setTooltip) {
        Long lohn = getValidAlvLohn();
        if (lohn != null && lohn.intValue() > 126000) {
            double value = 126000.0 / lohn.longValue();
            if (setTooltip) {
                getHanbValidAlv().setToolTipText("<html><u>1.0 x 126000</u><br><center>" + lohn + "</center></html>"); //$NON-NLS-1$ //$NON-NLS-2$
            }
            return Float.valueOf((float) value);
        }
        getHanbValidAlv().setToolTipText(null);
        return Float.valueOf(1.0f);
    }

    /**
     * Up to 126000 the rate is 1.1; above, (138600 + 0.5 × excess capped at 189000) / wage. For
     * example 200000 gives (138600 + 37000) / 200000 = 0.878.
     */
    private Float getValidRule6Value(boolean setTooltip) {
        Long lohn = getValidAlvLohn();
        if (lohn != null && lohn.intValue() > 126000) {
            int secondSum = lohn.intValue() - 126000;
            if (secondSum > 189000)
                secondSum = 189000;
            double value = (138600 + 0.5 * secondSum) / lohn.longValue();
            if (setTooltip) {
                getHanbValidAlv().setToolTipText("<html><u>1.1 x 126000 + 0.5 x " + secondSum + " </u><br><center>" + lohn + "</center></html>"); //$NON-NLS-1$ //$NON-NLS-2$
            }
            return Float.valueOf((float) value);
        }
        getHanbValidAlv().setToolTipText(null);
        return Float.valueOf(1.1f);
    }

    /**
     * Same as rule 6 but the excess is not capped, so for example 400000 gives (138600 + 137000) /
     * 400000 = 0.689.
     */
    private Float getValidRule7Value(boolean setTooltip) {
        Long lohn = getValidAlvLohn();
        if (lohn != null && lohn.intValue() > 126000) {
            int secondSum = lohn.intValue() - 126000;
            double value = (138600 + 0.5 * secondSum) / lohn.longValue();
            if (setTooltip) {
                getHanbValidAlv().setToolTipText("<html><u>1.1 x 126000 + 0.5 x " + secondSum + " </u><br><center>" + lohn + "</center></html>"); //$NON-NLS-1$ //$NON-NLS-2$
            }
            return Float.valueOf((float) value);
        }
        getHanbValidAlv().setToolTipText(null);
        return Float.valueOf(1.1f);
    }

    /**
     * Up to 148200 the rate is 1.1; above, 163020 (1.1 × 148200) / wage, so 200000 gives 0.8151.
     */
    private Float getValidRule9Value(boolean setTooltip) {
        Long lohn = getValidAlvLohn();
        if (lohn != null && lohn.intValue() > 148200) {
            double value = 163020.0 / lohn.longValue();
            if (setTooltip) {
                getHanbValidAlv().setToolTipText("<html><u>1.1 x 148200</u><br><center>" + lohn + "</center></html>"); //$NON-NLS-1$ //$NON-NLS-2$
            }
            return Float.valueOf((float) value);
        }
        getHanbValidAlv().setToolTipText(null);
        return Float.valueOf(1.1f);
    }

    /**
     * Up to 148200 the rate is 1.1; above, (163020 + 0.5 × uncapped excess) / wage. For example
     * 200000 gives (163020 + 25900) / 200000 = 0.9446.
     */
    private Float getValidRule8Value(boolean setTooltip) {
        Long lohn = getValidAlvLohn();
        if (lohn != null && lohn.intValue() > 148200) {
            int secondSum = lohn.intValue() - 148200;
            double value = (163020 + 0.5 * secondSum) / lohn.longValue();
            if (setTooltip) {
                getHanbValidAlv().setToolTipText("<html><u>1.1 x 148200 + 0.5 x " + secondSum + " </u><br><center>" + lohn + "</center></html>"); //$NON-NLS-1$ //$NON-NLS-2$
            }
            return Float.valueOf((float) value);
        }
        getHanbValidAlv().setToolTipText(null);
        return Float.valueOf(1.1f);
    }

    private JRadioButton getValidEmployeeRadioButton() {
        if (validEmployeeRadioButton == null) {
            validEmployeeRadioButton = new JRadioButton();
            validEmployeeRadioButton.setText(LeonardoMessages.getString("ErwerbPanel.employee")); //$NON-NLS-1$
            validEmployeeRadioButton.setSelected(true);
            // Action events come from user clicks, not from setSelected, so this only reacts to
            // the user. It acts only when switching away from independent: OK commits the switch,
            // selects nach BVG, shows the employee rows and restores employee defaults; cancel
            // selects independent again.
            validEmployeeRadioButton.addActionListener(e -> {
                if (isValidIndependent != null && isValidIndependent.booleanValue()) {
                    int result = LeoAlert.showWarning(this, "resetAnbWarning", "", null); //$NON-NLS-1$ //$NON-NLS-2$
                    if (result == JOptionPane.OK_OPTION) {
                        isValidIndependent = Boolean.valueOf(false);
                        getValidNachBvgRadioButton().setSelected(true);
                        showHideValidIndependent(true);
                        restoreValidDefaults(false);
                    } else {
                        validEmployeeRadioButton.setSelected(false);
                        getValidIndependentRadioButton().setSelected(true);
                    }
                }
            });
        }
        return validEmployeeRadioButton;
    }

    private JRadioButton getValidIndependentRadioButton() {
        if (validIndependentRadioButton == null) {
            validIndependentRadioButton = new JRadioButton();
            validIndependentRadioButton.setText(LeonardoMessages.getString("ErwerbPanel.independent")); //$NON-NLS-1$
            // The mirror of the employee listener: after confirmation it switches to independent,
            // selects keine, shows the UVGF row and restores independent defaults; cancel selects
            // employee again.
            validIndependentRadioButton.addActionListener(e -> {
                if (isValidIndependent != null && !isValidIndependent.booleanValue()) {
                    int result = LeoAlert.showWarning(this, "resetAnbWarning", "", null); //$NON-NLS-1$ //$NON-NLS-2$
                    if (result == JOptionPane.OK_OPTION) {
                        isValidIndependent = Boolean.valueOf(true);
                        getValidKeineRadioButton().setSelected(true);
                        showHideValidIndependent(false);
                        restoreValidDefaults(true);
                    } else {
                        getValidEmployeeRadioButton().setSelected(true);
                        validIndependentRadioButton.setSelected(false);
                    }
                }
            });
        }
        return validIndependentRadioButton;
    }

    /**
     * Compares the ALV percentage text with the default rounded to three decimals; a missing
     * default counts as red. save uses it to decide whether the ALV percentage is stored.
     */
    private boolean isAlvRed() {
        Float alvDefaultValue = getValidDefaultAlvValue();
        if (alvDefaultValue != null) {
            alvDefaultValue = Float.valueOf((float) round(alvDefaultValue.doubleValue(), 1000));
        }
        Float value = null;
        try {
            value = Float.valueOf(getHanbValidAlv().getText());
        } catch (Exception e) {
        }
        return alvDefaultValue == null || !alvDefaultValue.equals(value);
    }

    /**
     * Wages, the ALV percentage and the BV and risk-premium wages are stored only when they differ
     * from their defaults; otherwise null is stored and ensureDefaults recomputes them after load.
     * Amounts come from the realValid* fields. Keys such as anb-ahv, anb-alv and anb-bv are set to
     * null.
     */
    public void save() {
        kalkulatorAnb20.getPeriod().setAttribute("hanb-validIndependent", Boolean.valueOf(getValidIndependentRadioButton().isSelected())); //$NON-NLS-1$
        TimelinePeriod period = kalkulatorAnb20.getPeriod();
        period.setAttribute("hanb-validIndependent", Boolean.valueOf(getValidIndependentRadioButton().isSelected())); //$NON-NLS-1$

        // The overview-mode attribute is always written as OVERVIEW_DIFFERENZBETRAG_MODE,
        // whichever mode button is selected.
        period.setAttribute("anb-overviewMode", KalkulatorANB20.OVERVIEW_DIFFERENZBETRAG_MODE); //$NON-NLS-1$

        boolean isAhvIvEoRed = isAhvIvEoLohnRed();
        boolean isNbuRed = isNbuLohnRed();
        boolean isUvgfRed = isUvgfLohnRed();
        // isAlvRed first holds the ALV wage test; at 4397 it is reused for the ALV percentage
        // test.
        boolean isAlvRed = isAlvLohnRed();
        boolean isKtgRed = isKtgLohnRed();
        boolean isAndereRed = isAndereLohnRed();
        period.setAttribute("anb-validMassgebenderLohnAhvIvEo", isAhvIvEoRed ? getHanbValidMassgebenderLohnAhvIvEo().getValue() : null); //$NON-NLS-1$
        period.setAttribute("anb-validMassgebenderLohnNbu", isNbuRed ? getHanbValidMassgebenderLohnNbu().getValue() : null); //$NON-NLS-1$
        period.setAttribute("anb-validMassgebenderLohnUvgf", isUvgfRed ? getHanbValidMassgebenderLohnUvgf().getValue() : null); //$NON-NLS-1$
        period.setAttribute("anb-validMassgebenderLohnAlv", isAlvRed ? getHanbValidMassgebenderLohnAlv().getValue() : null); //$NON-NLS-1$
        period.setAttribute("anb-validMassgebenderLohnKtg", isKtgRed ? getHanbValidMassgebenderLohnKtg().getValue() : null); //$NON-NLS-1$
        period.setAttribute("anb-validMassgebenderLohnAndere", isAndereRed ? getHanbValidMassgebenderLohnAndere().getValue() : null); //$NON-NLS-1$

        Integer bvRadioSelection = KalkulatorANB20.NACH_BVG_SELECTION;
        if (getValidNachReglementRadioButton().isSelected()) {
            bvRadioSelection = KalkulatorANB20.NACH_REGLEMENT_SELECTION;
        } else if (getValidKeineRadioButton().isSelected()) {
            bvRadioSelection = KalkulatorANB20.KEINE_SELECTION;
        }
        period.setAttribute("anb-validBvRadioButtonSelection", bvRadioSelection); //$NON-NLS-1$
        // Only under nach Reglement are the rates written back to the timeline, as lists of row
        // values.
        if (KalkulatorANB20.NACH_REGLEMENT_SELECTION.equals(bvRadioSelection)) {
            List<Object> objectVector = new ArrayList<>(saveTableModelNachReglement());
            period.getTimeline().setAttribute("anb-validNachReglementBeitragssaetze", objectVector); //$NON-NLS-1$
        }

        period.setAttribute("anb-validDetailsEinkommen", getHanbValidDetailsValideneinkommen().getValue()); //$NON-NLS-1$
        period.setAttribute("anb-validEintrittsschwelle", getHanbValidEintrittsschwelle().getValue()); //$NON-NLS-1$
        period.setAttribute("anb-validKoordinationsabzug", getHanbValidKoordinationsabzug().getValue()); //$NON-NLS-1$
        period.setAttribute("anb-validMaxVersichertesEinkommen", getHanbValidMaxVersichertesEinkommen().getValue()); //$NON-NLS-1$
        period.setAttribute("anb-validMinVersichertesEinkommen", getHanbValidMinVersichertesEinkommen().getValue()); //$NON-NLS-1$
        period.setAttribute("anb-validUnlimitedCheckBox", Boolean.valueOf(getValidUnlimitedCheckBox().isSelected())); //$NON-NLS-1$

        period.setAttribute("anb-validAhviveo", getHanbValidAhvIvEo().getValue()); //$NON-NLS-1$
        period.setAttribute("anb-ahv", null); //$NON-NLS-1$
        period.setAttribute("anb-iv", null); //$NON-NLS-1$
        period.setAttribute("anb-eo", null); //$NON-NLS-1$

        isAlvRed = isAlvRed();
        period.setAttribute("anb-validAlv", isAlvRed ? getHanbValidAlv().getValue() : null); //$NON-NLS-1$
        period.setAttribute("anb-alv", null); //$NON-NLS-1$
        period.setAttribute("anb-validNbu", getHanbValidNbu().getValue()); //$NON-NLS-1$
        period.setAttribute("anb-validUvgf", getHanbValidUvgf().getValue()); //$NON-NLS-1$
        period.setAttribute("anb-nbu", null); //$NON-NLS-1$
        period.setAttribute("anb-validKtg", getHanbValidKtg().getValue()); //$NON-NLS-1$
        period.setAttribute("anb-validAndere", getHanbValidAndere().getValue()); //$NON-NLS-1$
        period.setAttribute("anb-andere", null); //$NON-NLS-1$

        period.setAttribute("anb-validAhviveoBetr", realValidAhvIvEoBetr); //$NON-NLS-1$
        period.setAttribute("anb-ahvbetr", null); //$NON-NLS-1$
        period.setAttribute("anb-ivbetr", null); //$NON-NLS-1$
        period.setAttribute("anb-eobetr", null); //$NON-NLS-1$
        period.setAttribute("anb-validAlvBetr", realValidAlvBetr); //$NON-NLS-1$
        period.setAttribute("anb-alvbetr", null); //$NON-NLS-1$
        period.setAttribute("anb-validNbuBetr", realValidNbuBetr); //$NON-NLS-1$
        period.setAttribute("anb-validUvgfBetr", realValidUvgfBetr); //$NON-NLS-1$
        period.setAttribute("anb-nbubetr", null); //$NON-NLS-1$
        period.setAttribute("anb-validKtgBetr", realValidKtgBetr); //$NON-NLS-1$
        period.setAttribute("anb-validAndereBetr", realValidAndereBetr); //$NON-NLS-1$

        period.setAttribute("anb-validBv", getHanbValidBv().getValue()); //$NON-NLS-1$
        period.setAttribute("anb-bv", null); //$NON-NLS-1$
        boolean isBvRed = isBvLohnRed();
        period.setAttribute("anb-validBvLohn", isBvRed ? getHanbValidMassgebenderLohnBv().getValue() : null); //$NON-NLS-1$
        period.setAttribute("anb-validBvBetr", realValidBvBetr); //$NON-NLS-1$
        period.setAttribute("anb-bvbetr", null); //$NON-NLS-1$

        period.setAttribute("anb-validRisikopraemie", getHanbValidRisikopraemie().getValue()); //$NON-NLS-1$
        boolean isRisikopraemieRed = isRisikopraemieLohnRed();
        period.setAttribute("anb-validRisikopraemieLohn", isRisikopraemieRed ? getHanbValidMassgebenderLohnRisikopraemie().getValue() : null); //$NON-NLS-1$
        period.setAttribute("anb-validRisikopraemieBetr", realValidRisikopraemieBetr); //$NON-NLS-1$

        period.setAttribute("anb-validBerufsauslagenGrad", getHanbValidBerufsauslagenGrad().getValue()); //$NON-NLS-1$
        period.setAttribute("anb-validBerufsauslagen", realValidBerufsauslagenBetr); //$NON-NLS-1$
        period.setAttribute("anb-berufsauslagen", null); //$NON-NLS-1$

        period.setAttribute("anb-validPropagate", Boolean.valueOf(getNextPeriodsCheckBox().isSelected())); //$NON-NLS-1$
        period.setAttribute("bv-validPropagate", Boolean.valueOf(getBvPeriodsCheckBox().isSelected())); //$NON-NLS-1$
    }

    public Number getAhvIvEoValue() {
        return getHanbValidAhvIvEoBetr().getValue();
    }

    public Number getBruttoValue() {
        return getHanbValidBrutto().getValue();
    }

    /**
     * Hidden amounts return null, so callers do not count the ALV, NBU, UVGF or BV rows that are
     * switched off.
     */
    public Number getAlvValue() {
        return getHanbValidAlvBetr().isVisible() ? getHanbValidAlvBetr().getValue() : null;
    }

    public Number getNbuValue() {
        return getHanbValidNbuBetr().isVisible() ? getHanbValidNbuBetr().getValue() : null;
    }

    public Number getUvgfValue() {
        return getHanbValidUvgfBetr().isVisible() ? getHanbValidUvgfBetr().getValue() : null;
    }

    public Number getKtgValue() {
        return getHanbValidKtgBetr().getValue();
    }

    public Number getAndereValue() {
        return getHanbValidAndereBetr().getValue();
    }

    public Number getBvValue() {
        return getHanbValidBvBetr().isVisible() ? getHanbValidBvBetr().getValue() : null;
    }

    public Number getRisikopraemieValue() {
        return getRisikopraemieBetrValue();
    }

    public Number getBerufsauslagenValue() {
        return getHanbValidBerufsauslagen().getValue();
    }

    /**
     * Adds the AHV, IV and EO default parts and rounds the sum to three decimals; for example 4.35
     * + 0.7 + 0.25 gives 5.3.
     */
    private Float getDefaultAhvIvEoValue(boolean selbstaendig) {
        Float ahvVal = getDefaultAhvValue(selbstaendig);
        Float ivVal = getDefaultIvValue(selbstaendig);
        Float eoVal = getDefaultEoValue(selbstaendig);
        Float retVal = ahvVal;
        retVal = MathUtils.addFloat(retVal, ivVal);
        retVal = MathUtils.addFloat(retVal, eoVal);
        if (retVal != null) {
            retVal = Float.valueOf(Math.round(retVal.floatValue() * 1000f) / 1000f);
        }
        return retVal;
    }

    private Float getDefaultAhvValue(boolean selbstaendig) {
        if (selbstaendig) {
            return getDefaultSelbstaendigAhvValue();
        } else {
            AnbDataRow anbDataRow = kalkulatorAnb20.getAnbDataRow();
            if (anbDataRow == null) {
                return null;
            }
            return Float.valueOf(anbDataRow.getAhv());
        }
    }

    /**
     * Reads the AHV entry for the independent's income band. An empty entry gives null, a number
     * is parsed as the percentage, and a "Mindestbeitrag" amount becomes its share of the current
     * wage, rounded to three decimals, or null for a zero or missing wage.
     */
    private Float getDefaultSelbstaendigAhvValue() {
        Number val = null;
        SelbstaendigDataRow selbstaendigDataRow = kalkulatorAnb20.getSelbststaendigDataRow();
        String percentStr = getAhvPercent(selbstaendigDataRow);
        if (!percentStr.isEmpty() && !percentStr.startsWith("Mindestbeitrag")) { //$NON-NLS-1$
            val = Float.valueOf(percentStr);
        }
        if (percentStr.startsWith("Mindestbeitrag")) { //$NON-NLS-1$
            Number ahvIvEoBetr = Float.valueOf(percentStr.substring("Mindestbeitrag".length())); //$NON-NLS-1$
            try {
                Number lohn = getHanbValidMassgebenderLohnAhvIvEo().getValue();
                if (lohn.floatValue() == 0f) {
                    val = null;
                } else {
                    val = Float.valueOf(ahvIvEoBetr.floatValue() * 100.f / lohn.floatValue());
                    val = Float.valueOf((float) round(val.doubleValue(), 1000));
                }
            } catch (NullPointerException npe) {
                val = null;
            }
        }
        return val == null ? null : Float.valueOf(val.floatValue());
    }

    /**
     * The income is the gross value passed through getReducedIncome, with null treated as 0.
     * Scanning from the last sub-row down, the first row whose atLeast threshold is at or below
     * the income wins; if none matches, the first row is used. For example, thresholds 0, 10000
     * and 50000 with income 30000 select the middle row.
     */
    private String getAhvPercent(SelbstaendigDataRow selbstaendigDataRow) {
        if (selbstaendigDataRow == null) {
            return ""; //$NON-NLS-1$
        }
        Long income = getHanbValidBrutto().getValue();
        income = kalkulatorAnb20.getReducedIncome(income);
        if (income == null) {
            income = Long.valueOf(0l);
        }
        List<SelbstaendigSubDataRow> subRows = selbstaendigDataRow.getSubRows();
        int size = subRows.size();
        for (int i = size - 1; i >= 0; i--) {
            if (income.longValue() >= Integer.parseInt(subRows.get(i).getAtLeast())) {
                return subRows.get(i).getAhv();
            }
        }
        return subRows.get(0).getAhv();
    }

    private Float getDefaultIvValue(boolean selbstaendig) {
        if (selbstaendig) {
            return getDefaultSelbstaendigIvValue();
        } else {
            AnbDataRow anbDataRow = kalkulatorAnb20.getAnbDataRow();
            if (anbDataRow == null) {
                return null;
            }
            return Float.valueOf(anbDataRow.getIv());
        }
    }


    private JRadioButton validEinkommenModeButton;

    private JRadioButton validDifferenzbetragModeButton;

    private JCheckBox bvPeriodsCheckBox;

    private JCheckBox nextPeriodsCheckBox;

    /**
     * IV has no minimum-amount handling: a "Mindestbeitrag" entry or an empty one yields null.
     */
    private Float getDefaultSelbstaendigIvValue() {
        Float val = null;
        SelbstaendigDataRow selbstaendigDataRow = kalkulatorAnb20.getSelbststaendigDataRow();
        if (selbstaendigDataRow != null) {
            String percentStr = getIvPercent(selbstaendigDataRow);
            if (!percentStr.startsWith("Mindestbeitrag") && !percentStr.isEmpty()) {
                val = Float.valueOf(percentStr);
            }
        }

        return val;
    }

    /**
     * Selects the income band the same way as getAhvPercent, returning the IV column.
     */
    private String getIvPercent(SelbstaendigDataRow selbstaendigDataRow) {
        if (selbstaendigDataRow == null) {
            return "";
        }
        Long income = getHanbValidBrutto().getValue();
        income = kalkulatorAnb20.getReducedIncome(income);
        if (income == null) {
            income = 0L;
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

    private Float getDefaultEoValue(boolean selbstaendig) {
        if (selbstaendig) {
            return getDefaultSelbstaendigEoValue();
        }
        AnbDataRow anbDataRow = kalkulatorAnb20.getAnbDataRow();
        if ( anbDataRow == null) {
            return null;
        }
        return Float.valueOf(anbDataRow.getEo());
    }

    /**
     * EO has no minimum-amount handling either; "Mindestbeitrag" or empty entries give null.
     */
    private Float getDefaultSelbstaendigEoValue() {
        Float val = null;
        SelbstaendigDataRow selbstaendigDataRow = kalkulatorAnb20.getSelbststaendigDataRow();
        if (selbstaendigDataRow != null) {
            String percentStr = getEoPercent(selbstaendigDataRow);
            if (!percentStr.startsWith("Mindestbeitrag") && !percentStr.isEmpty()) {
                val = Float.valueOf(percentStr);
            }
        }

        return val;
    }

    /**
     * Selects the income band the same way as getAhvPercent; getFirst is the first sub-row, as
     * with get(0) in the other two methods.
     */
    private String getEoPercent(SelbstaendigDataRow selbstaendigDataRow) {
        if (selbstaendigDataRow == null) {
            return "";
        }
        Long income = getHanbValidBrutto().getValue();
        income = kalkulatorAnb20.getReducedIncome(income);
        if (income == null) {
            income = 0L;
        }
        List<SelbstaendigSubDataRow> subRows = selbstaendigDataRow.getSubRows();
        int size = subRows.size();
        for (int i = size - 1; i >= 0; i--) {
            if (income >= Integer.parseInt(subRows.get(i).getAtLeast())) {
                return subRows.get(i).getEo();
            }
        }
        return subRows.getFirst().getEo();
    }

    /**
     * Each row is saved as a list of all its column values, in the order
     * fillValidTableModelNachReglement reads the first four of them.
     */
    private List<Object> saveTableModelNachReglement() {
        List<Object> values = new ArrayList<>();
        int rowCount = validBeitragssaetzeTableModel.getRowCount();
        for (int i = 0; i < rowCount; i++) {
            List<Object> objectList = new ArrayList<>();
            for (int j = 0; j < validBeitragssaetzeTableModel.getColumnCount(); j++) {
                Object obj = validBeitragssaetzeTableModel.getValueAt(i, j);
                objectList.add(obj);
            }
            values.add(objectList);
        }

        return values;
    }

    /**
     * Writes into the map only values that differ from their defaults, using null for default
     * values. Per-row helpers decide which rows apply to employees, independents or Rentner
     * periods.
     */
    public void fillValidAttributes(Map<String, Object> map) {
        Integer bvRadioSelection = KalkulatorANB20.NACH_BVG_SELECTION;
        if (getValidNachReglementRadioButton().isSelected()) {
            bvRadioSelection = KalkulatorANB20.NACH_REGLEMENT_SELECTION;
        } else if (getValidKeineRadioButton().isSelected()) {
            bvRadioSelection = KalkulatorANB20.KEINE_SELECTION;
        }
        map.put("anb-validBvRadioButtonSelection", bvRadioSelection);
        if (KalkulatorANB20.NACH_REGLEMENT_SELECTION.equals(bvRadioSelection)) {
            fillValidNachReglementAttributes(map);
        }
        fillValidAhvIvEoAttributes(map);
        fillValidNbuAndAlvAttributes(map);
        fillValidUvgfAttributes(map);
        fillValidKtgAttributes(map);
        fillValidAndereAttributes(map);
        fillValidBvAttributes(map);

        Number risikopraemie = getHanbValidRisikopraemie().getValue();
        map.put("anb-validRisikopraemie", risikopraemie);
        Number berufsauslagenGrad = getHanbValidBerufsauslagenGrad().getValue(); 
        map.put("anb-validBerufsauslagenGrad", berufsauslagenGrad);
        Number berufsauslagen = getHanbValidBerufsauslagen().getValue();
        // The Berufsauslagen amount is put only when it stands on its own, that is, when there is
        // no percentage it could be recomputed from.
        if (berufsauslagenGrad == null && berufsauslagen != null) { // Grad isn't always available
            map.put("anb-validBerufsauslagen", berufsauslagen);
        }
        map.put("anb-validMassgebenderLohnAhvIvEo", isAhvIvEoLohnRed() ? getHanbValidMassgebenderLohnAhvIvEo().getValue() : null);
        map.put("anb-validMassgebenderLohnNbu", isNbuLohnRed() ? getHanbValidMassgebenderLohnNbu().getValue() : null);
        map.put("anb-validMassgebenderLohnUvgf", isUvgfLohnRed() ? getHanbValidMassgebenderLohnUvgf().getValue() : null);
        map.put("anb-validMassgebenderLohnAlv", isAlvLohnRed() ? getHanbValidMassgebenderLohnAlv().getValue() : null);
        map.put("anb-validMassgebenderLohnKtg", isKtgLohnRed() ? getHanbValidMassgebenderLohnKtg().getValue() : null);
        map.put("anb-validMassgebenderLohnAndere", isAndereLohnRed() ? getHanbValidMassgebenderLohnAndere().getValue() : null);
        map.put("anb-validBvLohn", isBvLohnRed() ? getHanbValidMassgebenderLohnBv().getValue() : null);
        map.put("anb-validRisikopraemieLohn", isRisikopraemieLohnRed() ? getHanbValidMassgebenderLohnRisikopraemie().getValue(): null);        
    }

    /**
     * Only for employees outside Rentner periods. A percentage equal to its default (BVG default,
     * table rate, or null under keine) is stored as null together with its amount, so both get
     * recomputed.
     */
    private void fillValidBvAttributes(Map<String, Object> map) {
        if (!getValidIndependentRadioButton().isSelected() && !kalkulatorAnb20.isRentnerPeriod()) {
            Number bv = getHanbValidBv().getValue();
            Float nachBvgOrReglement = getValidNachBvgRadioButton().isSelected()
                    ? kalkulatorAnb20.getDefaultBVPercent() : getValidNachReglementBvPercent();
            Number defaultBv = getValidKeineRadioButton().isSelected() ? null : nachBvgOrReglement;
            if (!kalkulatorAnb20.sameNumbers(bv, defaultBv)) {
                map.put("anb-validBv", bv);
            } else {
                map.put("anb-validBv", null);
                map.put("anb-validBvBetr", null);
            }
        }
    }

    private void fillValidAndereAttributes(Map<String, Object> map) {
        Number andere = getHanbValidAndere().getValue();
        map.put("anb-validAndere", andere);
    }

    private void fillValidKtgAttributes(Map<String, Object> map) {
        Number ktg = getHanbValidKtg().getValue();
        map.put("anb-validKtg", ktg);
    }

    /**
     * The UVGF percentage is only written for independents; for employees the key is not put at
     * all.
     */
    private void fillValidUvgfAttributes(Map<String, Object> map) {
        if (getValidIndependentRadioButton().isSelected()) {
            Number uvgf = getHanbValidUvgf().getValue();
            map.put("anb-validUvgf", uvgf);
        }
    }

    /**
     * The ALV percentage is put as null, together with its amount, when it equals the rule-based
     * default. The NBU percentage is always put for employees outside Rentner periods.
     */
    private void fillValidNbuAndAlvAttributes(Map<String, Object> map) {
        if (!getValidIndependentRadioButton().isSelected() && !kalkulatorAnb20.isRentnerPeriod()) {
            Number alv = getHanbValidAlv().getValue();
            Number defaultAlv = getValidDefaultAlvValue();
            if (!kalkulatorAnb20.sameNumbers(alv, defaultAlv)) {
                map.put("anb-validAlv", alv);
            } else {
                map.put("anb-validAlv", null);
                map.put("anb-validAlvBetr", null);
            }
            Number nbu = getHanbValidNbu().getValue();
            map.put("anb-validNbu", nbu);
        }    
    }

    /**
     * A default AHV/IV/EO percentage clears both the percentage and the amount keys, so both are
     * recomputed from defaults.
     */
    private void fillValidAhvIvEoAttributes(Map<String, Object> map) {
        Number ahvIvEo = getHanbValidAhvIvEo().getValue();
        Number defaultAhvIvEo = getDefaultAhvIvEoValue(getValidIndependentRadioButton().isSelected());
        if (!kalkulatorAnb20.sameNumbers(ahvIvEo, defaultAhvIvEo)) {
            map.put("anb-validAhviveo", ahvIvEo);
        } else {
            map.put("anb-validAhviveo", null);
            map.put("anb-validAhviveoBetr", null);
        }
    }

    /**
     * Each Reglement parameter is put only when it differs from its data-row default; the
     * unlimited flag is always put.
     */
    private void fillValidNachReglementAttributes(Map<String, Object> map) {
        Number defaultEintrittsschwelle = getDefaultEintrittsschwelleValue();
        boolean isRedEintrittsschwelle = !kalkulatorAnb20.sameNumbers(getHanbValidEintrittsschwelle().getValue(),
                defaultEintrittsschwelle);
        Number defaultKoordinationsabzug = getDefaultKoordinationsabzugValue();
        boolean isRedKoordinationsabzug = !kalkulatorAnb20.sameNumbers(getHanbValidKoordinationsabzug().getValue(),
                defaultKoordinationsabzug);
        Number defaultMaxVersichertesEinkommen = getDefaultMaxVersichertesEinkommenValue();
        boolean isRedMaxVersichertesEinkommen = !kalkulatorAnb20.sameNumbers(getHanbValidMaxVersichertesEinkommen().getValue(),
                defaultMaxVersichertesEinkommen);
        Number defaultMinVersichertesEinkommen = getDefaultMinVersichertesEinkommenValue();
        boolean isRedMinVersichertesEinkommen = !kalkulatorAnb20.sameNumbers(getHanbValidMinVersichertesEinkommen().getValue(),
                defaultMinVersichertesEinkommen);
        map.put("anb-validEintrittsschwelle", isRedEintrittsschwelle ? getHanbValidEintrittsschwelle().getValue() : null);
        map.put("anb-validKoordinationsabzug", isRedKoordinationsabzug ? getHanbValidKoordinationsabzug().getValue() : null);
        map.put("anb-validMaxVersichertesEinkommen", isRedMaxVersichertesEinkommen ? getHanbValidMaxVersichertesEinkommen().getValue() : null);
        map.put("anb-validMinVersichertesEinkommen", isRedMinVersichertesEinkommen ? getHanbValidMinVersichertesEinkommen().getValue() : null);
        map.put("anb-validUnlimitedCheckBox", getValidUnlimitedCheckBox().isSelected());
    }

    /**
     * @return true if valid part is independent
     */
    public boolean isValidIndependent() {
        return getValidIndependentRadioButton().isSelected();
    }

    /*
     * recalculates all _Betr values and then the totals
     */
    public void updateBetraege() {
        updateValidAHVIvEoBetr();
        updateValidALVBetr();
        updateValidNbuBetr();
        updateValidUvgfBetr();
        updateValidKtgBetr();
        updateValidAndereBetr();
        updateValidRisikopraemieBetr();
        updateValidBVBetr();
        // The Berufsauslagen amount is only recomputed when a percentage exists, so an amount
        // entered on its own is kept.
        Number lPercent = getHanbValidBerufsauslagenGrad().getValue();
        if (lPercent != null) {
            updateValidBerufsauslagenBetr();
        }
        updateTotalsUnconditionally();
    }

    /**
     * Unlike getAlvValue and the other getters above, the hidden-row variants here return 0
     * instead of null.
     */
    public Number getRealValidAhvIvEoBetr() {
        return getHanbValidAhvIvEoBetr().getValue();
    }

    public Number getRealValidAlvBetr() {
        return getHanbValidAlvBetr().isVisible() ? getHanbValidAlvBetr().getValue() : 0;
    }

    public Number getRealValidNbuBetr() {
        return getHanbValidNbuBetr().isVisible() ? getHanbValidNbuBetr().getValue() : 0;
    }

    public Number getRealValidUvgfBetr() {
        return getHanbValidUvgfBetr().isVisible() ? getHanbValidUvgfBetr().getValue() : 0;
    }

    public Number getRealValidAndereBetr() {
        return getHanbValidAndereBetr().getValue();
    }

    public Number getRealValidKtgBetr() {
        return getHanbValidKtgBetr().getValue();
    }

    public Number getRealValidBvBetr() {
        return getHanbValidBvBetr().isVisible() ? getHanbValidBvBetr().getValue() : 0;
    }

    public Number getRealValidRisikopraemieBetr() {
        return getHanbValidRisikopraemieBetr().isVisible() ? getHanbValidRisikopraemieBetr().getValue() : 0;
    }

    public Number getRealValidBerufsauslagenBetr() {
        return getHanbValidBerufsauslagen().getValue();
    }

    private JRadioButton getValidEinkommenModeButton() {
        if (validEinkommenModeButton == null) {
            validEinkommenModeButton = new JRadioButton(
                    LeonardoMessages.getString("kalkulator.anb20.overviewEinkommenMode"));
            validEinkommenModeButton.setSelected(true);
            // Does nothing when the calculator is already in income mode. Otherwise it warns that
            // data will be deleted; anything but Yes selects the difference-mode button again and
            // gives it focus.
            validEinkommenModeButton.addActionListener(e -> {
                if (KalkulatorANB20.OVERVIEW_EINKOMMEN_MODE.equals(kalkulatorAnb20.getOverviewMode())) {
                    return;
                }
                int result = LeoAlert.showWarning(this, "dataDeleteWarningWithParameter",
                        InputMessages.getString("kalkulator.anb.titel") + " : ", null);
                if (result != JOptionPane.YES_OPTION) {
                    validDifferenzbetragModeButton.setSelected(true);
                    validDifferenzbetragModeButton.requestFocus();
                    return;
                }
                kalkulatorAnb20.changeToEinkommenMode();
            });
        }
        return validEinkommenModeButton;
    }

    private JRadioButton getValidDifferenzbetragModeButton() {
        if (validDifferenzbetragModeButton == null) {
            validDifferenzbetragModeButton = new JRadioButton(
                    LeonardoMessages.getString("kalkulator.anb20.overviewDifferenzbetragMode"));
            validDifferenzbetragModeButton.setSelected(false);
            // The mirror of the income-mode listener: after confirmation the calculator switches
            // to difference mode, otherwise income mode is selected again.
            validDifferenzbetragModeButton.addActionListener(e -> {
                if (KalkulatorANB20.OVERVIEW_DIFFERENZBETRAG_MODE.equals(kalkulatorAnb20.getOverviewMode())) {
                    return;
                }
                int result = LeoAlert.showWarning(this, "dataDeleteWarningWithParameter",
                        InputMessages.getString("kalkulator.anb.titel") + " : ", null);
                if (result != JOptionPane.YES_OPTION) {
                    validEinkommenModeButton.setSelected(true);
                    validEinkommenModeButton.requestFocus();
                    return;
                }
                kalkulatorAnb20.changeToDifferenzbetragMode();
            });
        }
        return validDifferenzbetragModeButton;
    }

    public Number getEintrittsschwelleValue() {
        return getHanbValidEintrittsschwelle().getValue();
    }

    /**
     * The default getters read the current data row each time, so they follow a row change without
     * any cached state.
     */
    public Number getDefaultEintrittsschwelleValue() {
        AnbDataRow anbDataRow = kalkulatorAnb20.getAnbDataRow();
        return Long.valueOf(anbDataRow.getEintrittsschwelleBv());
    }

    public Number getKoordinationsabzugValue() {
        return getHanbValidKoordinationsabzug().getValue();
    }

    public Number getDefaultKoordinationsabzugValue() {
        AnbDataRow anbDataRow = kalkulatorAnb20.getAnbDataRow();
        return Long.valueOf(anbDataRow.getKoordinationsabzug());
    }

    public Number getDetailsEinkommenValue() {
        return getHanbValidDetailsValideneinkommen().getValue();
    }

    public Number getDefaultDetailsEinkommenValue() {
        return getHanbValidBrutto().getValue();
    }

    public Number getMaxVersichertesEinkommenValue() {
        return getHanbValidMaxVersichertesEinkommen().getValue();
    }

    public Number getDefaultMaxVersichertesEinkommenValue() {
        AnbDataRow anbDataRow = kalkulatorAnb20.getAnbDataRow();
        return Long.valueOf(anbDataRow.getMaximalKoordinierterLohn());
    }

    public Number getMinVersichertesEinkommenValue() {
        return getHanbValidMinVersichertesEinkommen().getValue();
    }

    public Number getDefaultMinVersichertesEinkommenValue() {
        AnbDataRow anbDataRow = kalkulatorAnb20.getAnbDataRow();
        return Long.valueOf(anbDataRow.getMinimalKoordinierterLohn());
    }

    public Number getMassgebendesEinkommenValue() {
        return getHanbValidMassgebenderLohnBv().getValue();
    }

    /**
     * A hidden unlimited box counts as not selected, matching the check in
     * doValidUnlimitedCheckBoxAction.
     */
    public boolean isUnlimitedCheckBoxSelected() {
        return getValidUnlimitedCheckBox().isVisible() && getValidUnlimitedCheckBox().isSelected();
    }

    public Dimension getNachBvgRadioSize() {
        return getValidNachBvgRadioButton().getPreferredSize();
    }

    public boolean isNachReglement() {
        return getValidNachReglementRadioButton().isVisible() && getValidNachReglementRadioButton().isSelected();
    }

    /**
     * Resets the BV parameters to the data row's values and makes them read-only, hides the
     * unlimited box and refills the fixed rates. Outside Rentner periods it then recomputes the BV
     * wage, percentage and amount and the risk-premium wage and amount from the gross value.
     */
    private void doNachBvgAction(AnbDataRow anbDataRow) {
        getHanbValidDetailsValideneinkommen().setValue(getHanbValidBrutto().getValue());
        getHanbValidEintrittsschwelle().setValue(Long.valueOf(anbDataRow.getEintrittsschwelleBv()));
        getHanbValidEintrittsschwelle().setBackground(LeoColors.RESULTFIELD_COLOR);
        getHanbValidEintrittsschwelle().setEditable(false);
        getHanbValidKoordinationsabzug().setValue(Long.valueOf(anbDataRow.getKoordinationsabzug()));
        getHanbValidKoordinationsabzug().setBackground(LeoColors.RESULTFIELD_COLOR);
        getHanbValidKoordinationsabzug().setEditable(false);
        getHanbValidMinVersichertesEinkommen().setValue(Long.valueOf(anbDataRow.getMinimalKoordinierterLohn()));
        getHanbValidMinVersichertesEinkommen().setBackground(LeoColors.RESULTFIELD_COLOR);
        getHanbValidMinVersichertesEinkommen().setEditable(false);
        getHanbValidMaxVersichertesEinkommen().setValue(Long.valueOf(anbDataRow.getMaximalKoordinierterLohn()));
        getHanbValidMaxVersichertesEinkommen().setBackground(LeoColors.RESULTFIELD_COLOR);
        getHanbValidMaxVersichertesEinkommen().setEditable(false);
        getValidUnlimitedCheckBox().setVisible(false);
        if (validFloatEditor != null) {
            validFloatEditor.stopCellEditing();
        }
        fillValidTableModelNachBvg();
        if (!kalkulatorAnb20.isRentnerPeriod()) {
            updateValidMassgebenderBvLohn();
            getHanbValidBv().setValue(kalkulatorAnb20.getDefaultBVPercent());
            updateValidBVBetr();
        }
        if (!kalkulatorAnb20.isRentnerPeriod()) {
            updateValidMassgebenderRisikopraemieLohn();
            updateValidRisikopraemieBetr();
        }
        showHideValidBeruflicheVorsorge(!kalkulatorAnb20.isRentnerPeriod());
    }

    /**
     * Uses the same mapping as save: nach Reglement wins, then keine, and anything else means nach
     * BVG.
     */
    public Integer getBvRadioSelection() {
        if (getValidNachReglementRadioButton().isSelected()) {
            return KalkulatorANB20.NACH_REGLEMENT_SELECTION;
        } else if (getValidKeineRadioButton().isSelected()) {
            return KalkulatorANB20.KEINE_SELECTION;
        }
        return KalkulatorANB20.NACH_BVG_SELECTION;
    }

    /**
     * Rounds to 1/roundingShift; for example round(1.23456, 1000) gives 1.235.
     */
    private double round(double value, int roundingShift) {
        return (double) Math.round(value * roundingShift) / roundingShift;
    }

    public AnbBeitragssaetzeTableModel getValidBeitragssaetze() {
        return validBeitragssaetzeTableModel;
    }

    private JCheckBox getNextPeriodsCheckBox() {
        if (nextPeriodsCheckBox == null) {
            nextPeriodsCheckBox = new JCheckBox(LeonardoMessages.getString("kalkulator.anb20.followingPeriodsCheckBox"));
            // Unticking the following-periods box disables and clears the BV box, so BV
            // propagation can only be on together with ANB propagation.
            nextPeriodsCheckBox.addActionListener(e -> {
                if (nextPeriodsCheckBox.isSelected()) {
                    getBvPeriodsCheckBox().setEnabled(true);
                } else {
                    getBvPeriodsCheckBox().setEnabled(false);
                    getBvPeriodsCheckBox().setSelected(false);
                }
            });
        }
        return nextPeriodsCheckBox;
    }

    private JCheckBox getBvPeriodsCheckBox() {
        if (bvPeriodsCheckBox == null) {
            bvPeriodsCheckBox = new JCheckBox(LeonardoMessages.getString("kalkulator.anb20.bvPeriodsCheckBox"));
            // Disabled until the following-periods box is ticked, by the user or by load.
            bvPeriodsCheckBox.setEnabled(false);
        }
        return bvPeriodsCheckBox;
    }

    public boolean isValidBvPropagate() {
        return getBvPeriodsCheckBox().isSelected();
    }

    public boolean isValidAnbPropagate() {
        return getNextPeriodsCheckBox().isSelected();
    }
}
