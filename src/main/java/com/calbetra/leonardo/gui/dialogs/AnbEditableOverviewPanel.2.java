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
 * Overview panel of the ANB calculator. It arranges the contribution rows in a GridBagLayout and
 * listens for value changes on its own input fields.
 */
public class AnbEditableOverviewPanel extends JPanel implements
        InputValueListener {
    /**
     * This must be set before initialize(). The death, Rentner-period and independence decisions
     * in the layout are all read from it.
     */
    private KalkulatorANB20 kalkulatorAnb20;
    /**
     * This is null until initialize(). Afterwards it holds the period attribute or, if that
     * attribute is absent, the calculator's own value.
     */
    private Boolean isOverviewIndependent;
    private boolean bigFont;

    // Builds the layout of the overview panel: the date panel, the employee and
    // independent radio buttons, the contribution rows with their percentage and
    // wage fields and the total rows; registers this panel as listener on the
    // input fields.
    private void initialize() {
        // Only the exact value "true" enables the big-font insets. A missing property defaults to
        // "" and leaves them off.
        bigFont = System.getProperty("bigfont", "").equals("true");
        String lang = Locale.getDefault().getLanguage();
        // Every language other than "fr" gets the German offsets used below.
        boolean french = "fr".equals(lang);
        // These three radio buttons are grouped even in a Rentner period, when they are never
        // added to the panel. They stay mutually exclusive either way.
        ButtonGroup group = new ButtonGroup();
        group.add(getOverviewNachBvgRadioButton());
        group.add(getOverviewNachReglementRadioButton());
        group.add(getOverviewKeineRadioButton());
        // Listeners are registered before the layout is built and for every input field. This
        // includes the ALV, BV and Risikopraemie fields, which are not shown in a Rentner period.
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
        setLayout(new GridBagLayout());
        GridBagConstraints gridBagConstraints = new GridBagConstraints();
        // The date panel spans columns 0 to 2 of row 0 and is left-aligned.
        gridBagConstraints.gridy = 0;
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridwidth = 3;
        gridBagConstraints.anchor = GridBagConstraints.WEST;
        PeriodDatesPanel overviewDatesPanel = new PeriodDatesPanel();
        // kalkulatorAnb20 and its period must be set before initialize runs. The dates are read
        // into the date panel once, here.
        overviewDatesPanel.setFromDate(kalkulatorAnb20.getPeriod()
                .getFromDate());
        overviewDatesPanel.setToDate(kalkulatorAnb20.getPeriod().getToDate());
        add(overviewDatesPanel, gridBagConstraints);
        GridBagConstraints gridBagConstraintsYear = new GridBagConstraints();
        // The year label and the year field are both placed in cell (3, 6). Only the label's left
        // inset varies: with big font it is -14 for French, pulling it 14 pixels left, and 0 for
        // other languages.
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
        // Separator lines span all 8 columns, stretch horizontally and have 6 pixels above and
        // below. The same pattern repeats at rows 3, 5, 7, 18 and 27.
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
        // In the death case the mode buttons and their separator at row 3 are not added.
        // GridBagLayout gives an empty row no height, so the rows below move up without
        // renumbering.
        if (!kalkulatorAnb20.isDeath()) {
            add(getOverviewEinkommenModeButton(), gridBagConstraints);
            // GridBagLayout keeps its own copy of the constraints on each add. Changing gridx,
            // gridwidth and insets afterwards therefore only affects the next component, not the
            // one already added.
            gridBagConstraints.gridx = 3;
            gridBagConstraints.gridwidth = 5;
            // With big font the inset is 23 for French and 27 otherwise. With normal font it is 40
            // for every language. The independent radio button at row 4 uses the same values so
            // the two rows line up.
            int frenchOffset = french ? 23 : 27;
            insets = new Insets(0, bigFont ? frenchOffset : 40, 0, 0);
            gridBagConstraints.insets = insets;
            add(getOverviewDifferenzbetragModeButton(), gridBagConstraints);
            // Reassigning the local variable does not dissolve the earlier group, because each
            // button keeps its own reference to the group it was added to.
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
        // The stored period attribute takes priority. It must hold a Boolean, because any other
        // type fails the cast here. Only when the attribute is absent (null) does the choice fall
        // back to isSelbststaendig().
        this.isOverviewIndependent = (Boolean) kalkulatorAnb20.getPeriod()
                .getAttribute("hanb-overviewIndependent");
        if (this.isOverviewIndependent == null) {
            this.isOverviewIndependent = kalkulatorAnb20
                    .isSelbststaendig();
        }
        // Both buttons are set before they join the group below. Because the two values are
        // complementary, exactly one is selected when the group is formed.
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
        // Only this column-0 component has weightx 1.0, so surplus horizontal space goes to the
        // label column and the field columns keep their preferred width.
        gridBagConstraintsJLabel2.weightx = 1.0D;
        gridBagConstraintsJLabel2.anchor = GridBagConstraints.WEST;
        insets = new Insets(2, 4, 2, 17);
        gridBagConstraintsJLabel2.insets = insets;
        add(getOverviewEinkommenLabel(), gridBagConstraintsJLabel2);
        GridBagConstraints gridBagConstraintsHanbBrutto = new GridBagConstraints();
        gridBagConstraintsHanbBrutto.gridx = 1;
        gridBagConstraintsHanbBrutto.gridy = 6;
        gridBagConstraintsHanbBrutto.insets = KalkulatorANB20.INSETS_INTEGER_FIELDS;
        add(getHanbOverviewBrutto(), gridBagConstraintsHanbBrutto);
        // gridy is left at RELATIVE, so this button's row comes from what was added earlier in
        // column 6. It lands in row 6 because the full-width line at row 5 is the last earlier
        // component covering column 6. Adding something to column 6 before this point would move
        // the button down.
        GridBagConstraints restoreDefaultsGridBag = new GridBagConstraints();
        restoreDefaultsGridBag.anchor = GridBagConstraints.WEST;
        langOffset = french ? 8 : 14;
        // The left inset is 20 plus a language offset. Normal font gives 20 + 25 = 45, big font
        // French 20 + 8 = 28, big font German 20 + 14 = 34.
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
        // For French the amount header uses a fixed 2/4/2/4 inset instead of the shared
        // integer-field insets.
        insets = french ? new Insets(2, 4, 2, 4)
                : KalkulatorANB20.INSETS_INTEGER_FIELDS;
        gridBagConstraintsJLabel5a.insets = insets;
        add(getOverviewBetragLabel(), gridBagConstraintsJLabel5a);
        // All contribution rows share one column scheme: 0 label, 1 percentage field, 2 "%" label,
        // 3 determining wage, 6 amount. Columns 4 and 5 hold no component of their own and are
        // only spanned. New rows must use the same columns to line up with the headers at row 9.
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
        // The AHV "%" label uses its own 29-pixel right inset, while the other rows use
        // INSETS_PROZENT_LABEL.
        insets = new Insets(2, 0, 2, 29);
        gridBagConstraintsJLabel16.insets = insets;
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
        // For a Rentner period the ALV row 13 is left out. Rows 8, 11 and 12 are never used at all
        // and also take no space.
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
        // The "other" row reuses one constraints object for its label, percentage field, "%" label
        // and amount. Each add keeps its own copy, so gridy 17 carries through while gridx, anchor
        // and insets are changed before each add.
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
        // The same Rentner condition hides the pension section: the radio buttons at row 19, the
        // table and details buttons at row 24, the BV row at 25 and the Risikopraemie row at 26.
        // The separator and totals from row 27 on are added in every case.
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
            // For French this inset is 23 with big font and 27 with normal font. All other
            // languages use 20 regardless of font.
            int frenchFontOffset = bigFont ? 23 : 27;
            insets = new Insets(2, french ? frenchFontOffset : 20, 2, 4);
            gridBagConstraintsHanbBvgRadio.insets = insets;
            add(getOverviewNachBvgRadioButton(),
                    gridBagConstraintsHanbBvgRadio);
            GridBagConstraints gridBagConstraintsHanbReglementRadio = new GridBagConstraints();
            gridBagConstraintsHanbReglementRadio.gridx = 3;
            gridBagConstraintsHanbReglementRadio.gridy = 19;
            gridBagConstraintsHanbReglementRadio.anchor = GridBagConstraints.WEST;
            // With normal font the inset is 40. With big font it is 24 for French and 28
            // otherwise.
            langOffset = french ? 24 : 28;
            gridBagConstraintsHanbReglementRadio.insets = new Insets(2,
                    bigFont ? langOffset : 40, 2, 4);
            add(getOverviewNachReglementRadioButton(),
                    gridBagConstraintsHanbReglementRadio);
            GridBagConstraints gridBagConstraintsHanbKeineRadio = new GridBagConstraints();
            gridBagConstraintsHanbKeineRadio.gridx = 6;
            gridBagConstraintsHanbKeineRadio.gridy = 19;
            gridBagConstraintsHanbKeineRadio.anchor = GridBagConstraints.WEST;
            // With normal font the inset is 43. With big font it is 27 for French and 31
            // otherwise.
            langOffset = french ? 27 : 31;
            gridBagConstraintsHanbKeineRadio.insets = new Insets(2,
                    bigFont ? langOffset : 43, 2, 4);
            add(getOverviewKeineRadioButton(),
                    gridBagConstraintsHanbKeineRadio);
            GridBagConstraints gridBagConstraintsOverviewenGutschriftenLabel = new GridBagConstraints();
            gridBagConstraintsOverviewenGutschriftenLabel.gridx = 0;
            gridBagConstraintsOverviewenGutschriftenLabel.gridy = 25;
            gridBagConstraintsOverviewenGutschriftenLabel.anchor = GridBagConstraints.WEST;
            gridBagConstraintsOverviewenGutschriftenLabel.insets = KalkulatorANB20.INSETS_LABELS_RECHTS;
            add(getOverviewAltersgutschriftenLabel(),
                    gridBagConstraintsOverviewenGutschriftenLabel);
            GridBagConstraints gridBagConstraintsBeitragssaetzeLabel = new GridBagConstraints();
            gridBagConstraintsBeitragssaetzeLabel.gridx = 1;
            gridBagConstraintsBeitragssaetzeLabel.gridy = 24;
            gridBagConstraintsBeitragssaetzeLabel.gridwidth = 2;
            // The left inset for French is 12 with big font and 30 with normal font. For other
            // languages it is 18 and 23.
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
            // With normal font the inset is 42. With big font it is 25 for French and 30
            // otherwise.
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
        // The professional-expenses row at 29 uses the same reuse pattern, in columns 0, 1, 2 and
        // 6. It has no wage field in column 3.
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
        // This reuses the total-deductions label constraints for the amount in column 6 of row 30.
        // gridwidth is set back to 1 explicitly.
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
        // The checkbox panel spans columns 0 to 6 and is right-aligned, with 10 pixels of space
        // above it. Its two checkboxes are stacked vertically.
        gridAndere = new GridBagConstraints();
        gridAndere.gridy = 31;
        gridAndere.gridx = 0;
        gridAndere.gridwidth = 7;
        gridAndere.anchor = GridBagConstraints.EAST;
        insets = new Insets(10, 0, 0, 0);
        gridAndere.insets = insets;
        JPanel checkBoxesPanel = new JPanel();
        checkBoxesPanel.setLayout(new BoxLayout(checkBoxesPanel,
                BoxLayout.Y_AXIS));
        checkBoxesPanel.add(getNextPeriodsCheckBox());
        checkBoxesPanel.add(getBvPeriodsCheckBox());
        add(checkBoxesPanel, gridAndere);
        // The dummy table button repeats the insets of the table button at row 24: French 12 (big
        // font) or 30, otherwise 18 or 23.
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
        // The dummy details button repeats the insets of the details button at row 24, but it sits
        // in row 33, one row below the dummy table button.
        GridBagConstraints constraintsDetailsButton = new GridBagConstraints();
        constraintsDetailsButton.gridx = 3;
        constraintsDetailsButton.gridy = 33;
        langOffset = french ? 25 : 30;
        constraintsDetailsButton.insets = new Insets(0,
                bigFont ? langOffset : 42, 0, 0);
        add(getDummyOverviewDetailsButton(), constraintsDetailsButton);
    }
}
