/*
 * Shows a read-only summary of a KalkulatorANB20 calculation as a single GridBagLayout form, with
 * labels in column 0 and value fields in column 6. The constructor builds every component at once
 * through lazy getters and reads the period dates from the calculator. fillFromEditableOverview
 * later copies the calculator's overview values into the fields, then computes the net amount
 * locally from the copied numbers. Two stacked checkboxes follow one rule: the second is enabled
 * only while the first is selected. A user click on either checkbox calls back into the calculator
 * through overviewPeriodsCheckBoxesChanged.
 */
package com.calbetra.leonardo.gui.dialogs;

import ag.leonardo.core.api.utils.MathUtils;

import com.calbetra.leonardo.gui.messages.InputMessages;
import com.calbetra.leonardo.gui.messages.LeonardoMessages;
import com.calbetra.leonardo.gui.messages.MaskNames;
import com.calbetra.leonardo.swing.LeoColors;
import com.calbetra.swing.IFFloatField;
import com.calbetra.swing.IFIntegerField;
import com.calbetra.swing.IFLine;

import ifactory.leonardo.gui.PeriodDatesPanel;

import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.util.Locale;

import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.SwingConstants;

/**
 * Panel that holds only display state. Every amount it shows comes from the calculator passed to
 * the constructor, or is derived from those values in fillDiffNetto.
 */
public class AnbOverviewPanel extends JPanel {
	/**
	 * Source of the period dates, the overview values, the mode flag and the checkbox defaults,
	 * and the target of checkbox-change callbacks. It is used during construction, so it must be
	 * non-null before initialize runs.
	 */
	private KalkulatorANB20 kalkulatorAnb20;

	private JLabel yearLabel;
	private JTextField yearField;
	private JLabel beruflicheVorsorgeLabel;
	private JLabel altersgutschriftenLabel;
	private JLabel risikopraemieLabel;
	private JCheckBox nextPeriodsCheckBox;
	private JCheckBox bvPeriodsCheckBox;
	/**
	 * Percentage as the calculator returned it in the last fillFromEditableOverview call. It stays
	 * null until that method has run in Differenzbetrag mode.
	 */
	private Number realProz;
	/**
	 * Text-less spacer labels. Their overridden preferred sizes reserve column width in the
	 * pension heading row, so the grid columns keep a fixed width whatever the value fields hold.
	 */
	private JLabel dummyNachBvgRadioButtonLabel;
	private JLabel dummyNachReglementRadioButtonLabel;
	private JLabel differenzBetragLabel;
	private JLabel bruttoLabel;
	/**
	 * Value fields for column 6. All of them are made non-editable in their getters, so they only
	 * show what fillFromEditableOverview or fillDiffNetto writes into them.
	 */
	private IFIntegerField hanbDiffEinkommen;
	private IFIntegerField hanbDiffAhvIvEo;
	private IFIntegerField hanbDiffAlv;
	private IFIntegerField hanbDiffNbu;
	private IFIntegerField hanbDiffUvgf;
	private IFIntegerField hanbDiffKtg;
	private IFIntegerField hanbDiffAndere;
	private IFIntegerField hanbDiffBv;
	private IFIntegerField hanbDiffRisikopraemie;
	private IFIntegerField hanbDiffNetto;
	private IFIntegerField hanbDiffTotalAnb;
	private IFIntegerField hanbDiffBerufsauslagen;
	private IFIntegerField hanbDiffTotalAbzuege;
	/**
	 * Float rather than integer field, because it holds a percentage bounded to 0..100 in its
	 * getter.
	 */
	private IFFloatField hanbDiffAbzuegeInPercent;
	/**
	 * Invisible spacer in row 2, column 0, sized to fix the minimum width of the label column.
	 */
	private JLabel dummyLabel1;
	/**
	 * True when the default locale's language is French. It is read once in initialize and used to
	 * widen one spacer.
	 */
	private boolean french;
	/**
	 * initialize is called right away, so the calculator's period must already be available when
	 * the panel is constructed.
	 */
	public AnbOverviewPanel(KalkulatorANB20 kalkulatorANB20) {
		this.kalkulatorAnb20 = kalkulatorANB20;
		initialize();
	}
	/**
	 * Builds the grid row by row: dates and year in row 0, separator lines in rows 1, 4, 12, 16
	 * and 18, the header in row 2, gross income in row 3, deductions in rows 6–11, the pension
	 * section in rows 13–15, net in row 17, totals in rows 19–22 and the checkboxes in row 23.
	 */
	private void initialize() {
		// Only the language part is compared, so any French locale variant counts, whatever its
		// country. The value is captured once; a later change of the default locale does not
		// update the spacer width.
		String lang = Locale.getDefault().getLanguage();
		french = Locale.FRENCH.getLanguage().equals(lang);
		
		setLayout(new GridBagLayout());
		GridBagConstraints constraints = new GridBagConstraints();
		constraints.gridy = 0;
		constraints.gridx = 0;
		// The dates panel spans columns 0–2, so it does not push the label column wider.
		constraints.gridwidth = 3;
		constraints.anchor = GridBagConstraints.WEST;

		PeriodDatesPanel datesPanel = new PeriodDatesPanel();
		// The dates are copied once at construction. Nothing in this class refreshes them later if
		// the calculator's period changes.
		datesPanel.setFromDate(kalkulatorAnb20.getPeriod().getFromDate());
		datesPanel.setToDate(kalkulatorAnb20.getPeriod().getToDate());
		add(datesPanel, constraints);

		GridBagConstraints constraintsYearLabel = new GridBagConstraints();
		constraintsYearLabel.gridx = 5;
    constraintsYearLabel.gridy = 0;
    constraintsYearLabel.anchor = GridBagConstraints.EAST;
    // The year label sits in column 5, anchored east, so it lines up right beside the year field
    // in column 6.
    add(getYearLabel(), constraintsYearLabel);
    constraints = new GridBagConstraints();
		constraints.gridx = 6;
    constraints.gridy = 0;
		// Uses the same insets as the value fields below, so the year field lines up vertically
		// with them.
		constraints.insets = KalkulatorANB20.INSETS_INTEGER_FIELDS;
		add(getYearField(), constraints);
		constraints.gridx = 7;
		constraints.weightx = 1;
		
		// Line (top)
		GridBagConstraints constraintsLine = new GridBagConstraints();
		constraintsLine.gridx = 0;
		constraintsLine.gridy = 1;
		// Every separator spans all 8 columns (0–7) and fills horizontally, so it runs across the
		// whole form.
		constraintsLine.gridwidth = 8;
		constraintsLine.fill = GridBagConstraints.HORIZONTAL;
		constraintsLine.insets = new Insets(6, 0, 6, 0);
		add(new IFLine(), constraintsLine);

		GridBagConstraints constraintsJLabel1 = new GridBagConstraints();
		constraintsJLabel1.gridx = 0;
		constraintsJLabel1.gridy = 2;
		constraintsJLabel1.anchor = GridBagConstraints.WEST;
		// Adding the spacer here fixes the minimum width of column 0 before any real label is
		// placed.
		add(getDummyLabel1(), constraintsJLabel1);
		// Reusing the constraints object after add is harmless, because GridBagLayout stores its
		// own copy of the constraints when a component is added.
		constraintsJLabel1.insets = new Insets(0, 0, 0, 0);
		constraintsJLabel1.gridx = 6;
		constraintsJLabel1.insets = KalkulatorANB20.INSETS_INTEGER_FIELDS;
		add(getDifferenzBetragLabel(), constraintsJLabel1);
		
		GridBagConstraints constraintsJLabelBrutto = new GridBagConstraints();
		constraintsJLabelBrutto.gridx = 0;
    constraintsJLabelBrutto.gridy = 3;
    constraintsJLabelBrutto.anchor = GridBagConstraints.WEST;
    // The larger right inset adds space between the gross-income label and the columns to its
    // right.
    constraintsJLabelBrutto.insets = new Insets(2, 4, 2, 17);
    add(getBruttoLabel(), constraintsJLabelBrutto);
		
		GridBagConstraints constraintsHanbDiffEinkommen = new GridBagConstraints();
		// Column 6 is the value column. Each amount field below uses gridx 6 and the same insets
		// so that they stack in one aligned column.
		constraintsHanbDiffEinkommen.gridx = 6;
    constraintsHanbDiffEinkommen.gridy = 3;
		constraintsHanbDiffEinkommen.insets = KalkulatorANB20.INSETS_INTEGER_FIELDS;
		add(getHanbDiffEinkommen(), constraintsHanbDiffEinkommen);
				
		GridBagConstraints constraintsLine1 = new GridBagConstraints();
		constraintsLine1.gridx = 0;
		constraintsLine1.gridy = 4;
		constraintsLine1.gridwidth = 8;
		constraintsLine1.fill = GridBagConstraints.HORIZONTAL;
		constraintsLine1.insets = new Insets(6, 0, 6, 0);
		add(new IFLine(), constraintsLine1);

		GridBagConstraints constraintsLabelAhvIvEo = new GridBagConstraints();
		constraintsLabelAhvIvEo.gridx = 0;
    // Row 5 is never used. GridBagLayout gives an empty row no height, so the jump from row 4 to
    // row 6 leaves no visible gap.
    constraintsLabelAhvIvEo.gridy = 6;
    constraintsLabelAhvIvEo.anchor = GridBagConstraints.WEST;
    constraintsLabelAhvIvEo.insets = KalkulatorANB20.INSETS_LABELS_RECHTS;
    // Label texts come from several resource bundles (LeonardoMessages, InputMessages, MaskNames),
    // so a missing key must be looked up in the bundle that the call names.
    add(new JLabel(LeonardoMessages.getString("kalkulator.anb20.ahvIvEo")), constraintsLabelAhvIvEo);
		
		GridBagConstraints constraintsHanbDiffValidInvalid = new GridBagConstraints();
		constraintsHanbDiffValidInvalid.gridx = 6;
		constraintsHanbDiffValidInvalid.gridy = 6;
		constraintsHanbDiffValidInvalid.insets = KalkulatorANB20.INSETS_INTEGER_FIELDS;
		add(getHanbDiffAhvIvEo(), constraintsHanbDiffValidInvalid);
		
		GridBagConstraints constraintsLabelAlv = new GridBagConstraints();
		constraintsLabelAlv.gridx = 0;
		constraintsLabelAlv.gridy = 7;
		constraintsLabelAlv.anchor = GridBagConstraints.WEST;
		constraintsLabelAlv.insets = KalkulatorANB20.INSETS_LABELS_RECHTS;
		add(new JLabel(InputMessages.getString("kalkulator.anb.alv")), constraintsLabelAlv);
		
		// A fresh constraints object is made for each field, even though reusing one would also
		// work because of the copy made on add.
		constraintsHanbDiffValidInvalid = new GridBagConstraints();
		constraintsHanbDiffValidInvalid.gridx = 6;
		constraintsHanbDiffValidInvalid.gridy = 7;
		constraintsHanbDiffValidInvalid.insets = KalkulatorANB20.INSETS_INTEGER_FIELDS;
		add(getHanbDiffAlv(), constraintsHanbDiffValidInvalid);
		
		GridBagConstraints constraintsLabelNbu = new GridBagConstraints();
		constraintsLabelNbu.gridx = 0;
		constraintsLabelNbu.gridy = 8;
		constraintsLabelNbu.anchor = GridBagConstraints.WEST;
		constraintsLabelNbu.insets = KalkulatorANB20.INSETS_LABELS_RECHTS;
		add(new JLabel(InputMessages.getString("kalkulator.anb.nbu")), constraintsLabelNbu);
		
		constraintsHanbDiffValidInvalid = new GridBagConstraints();
		constraintsHanbDiffValidInvalid.gridx = 6;
		constraintsHanbDiffValidInvalid.gridy = 8;
		constraintsHanbDiffValidInvalid.insets = KalkulatorANB20.INSETS_INTEGER_FIELDS;
		add(getHanbDiffNbu(), constraintsHanbDiffValidInvalid);
		
		GridBagConstraints constraintsLabelUvgf = new GridBagConstraints();
		constraintsLabelUvgf.gridx = 0;
		constraintsLabelUvgf.gridy = 9;
		constraintsLabelUvgf.anchor = GridBagConstraints.WEST;
		constraintsLabelUvgf.insets = KalkulatorANB20.INSETS_LABELS_RECHTS;
		add(new JLabel(InputMessages.getString("kalkulator.anb.uvgf")), constraintsLabelUvgf);
		
		constraintsHanbDiffValidInvalid = new GridBagConstraints();
		constraintsHanbDiffValidInvalid.gridx = 6;
		constraintsHanbDiffValidInvalid.gridy = 9;
		constraintsHanbDiffValidInvalid.insets = KalkulatorANB20.INSETS_INTEGER_FIELDS;
		add(getHanbDiffUvgf(), constraintsHanbDiffValidInvalid);
		
		GridBagConstraints constraintsLabelKtg = new GridBagConstraints();
		constraintsLabelKtg.gridx = 0;
		constraintsLabelKtg.gridy = 10;
		constraintsLabelKtg.anchor = GridBagConstraints.WEST;
		constraintsLabelKtg.insets = KalkulatorANB20.INSETS_LABELS_RECHTS;
		add(new JLabel(InputMessages.getString("kalkulator.anb20.ktg")), constraintsLabelKtg);
		
		constraintsHanbDiffValidInvalid = new GridBagConstraints();
		constraintsHanbDiffValidInvalid.gridx = 6;
		constraintsHanbDiffValidInvalid.gridy = 10;
		constraintsHanbDiffValidInvalid.insets = KalkulatorANB20.INSETS_INTEGER_FIELDS;
		add(getHanbDiffKtg(), constraintsHanbDiffValidInvalid);
		
		GridBagConstraints constraintsLabelAndere = new GridBagConstraints();
		constraintsLabelAndere.gridx = 0;
		constraintsLabelAndere.gridy = 11;
		constraintsLabelAndere.anchor = GridBagConstraints.WEST;
		constraintsLabelAndere.insets = KalkulatorANB20.INSETS_LABELS_RECHTS;
		add(new JLabel(InputMessages.getString("kalkulator.anb.andere")), constraintsLabelAndere);
		
		constraintsHanbDiffValidInvalid = new GridBagConstraints();
		constraintsHanbDiffValidInvalid.gridx = 6;
		constraintsHanbDiffValidInvalid.gridy = 11;
		constraintsHanbDiffValidInvalid.insets = KalkulatorANB20.INSETS_INTEGER_FIELDS;
		add(getHanbDiffAndere(), constraintsHanbDiffValidInvalid);
		
		
		GridBagConstraints constraintsJLine = new GridBagConstraints();
		constraintsJLine.gridx = 0;
		constraintsJLine.gridy = 12;
		constraintsJLine.gridwidth = 8;
		constraintsJLine.fill = GridBagConstraints.HORIZONTAL;
		constraintsJLine.insets = new Insets(6, 0, 6, 0);
		add(new IFLine(), constraintsJLine);

		GridBagConstraints constraintsJLabel6 = new GridBagConstraints();
		constraintsJLabel6.gridx = 0;
		constraintsJLabel6.gridy = 13;
		constraintsJLabel6.gridwidth = 3;
		constraintsJLabel6.anchor = GridBagConstraints.WEST;
		constraintsJLabel6.insets = KalkulatorANB20.INSETS_LABELS_RECHTS;
		add(getBeruflicheVorsorgeLabel(), constraintsJLabel6);

		GridBagConstraints constraintsHanbBvgRadio = new GridBagConstraints();
		// Both spacers in row 13 show nothing. They only reserve horizontal space, using the
		// widths set in their getters.
		constraintsHanbBvgRadio.gridx = 1;
		constraintsHanbBvgRadio.gridy = 13;
		constraintsHanbBvgRadio.anchor = GridBagConstraints.WEST;
		constraintsHanbBvgRadio.gridwidth = 2;
		constraintsHanbBvgRadio.insets = new Insets(2, 24, 2, 36);
		add(getDummyNachBvgRadioButtonLabel(), constraintsHanbBvgRadio);

		GridBagConstraints constraintsHanbReglementRadio = new GridBagConstraints();
		constraintsHanbReglementRadio.gridx = 3;
		constraintsHanbReglementRadio.gridy = 13;
		constraintsHanbReglementRadio.anchor = GridBagConstraints.WEST;
		constraintsHanbReglementRadio.insets = new Insets(2, 20, 2, 24);
		add(getDummyNachReglementRadioButtonLabel(), constraintsHanbReglementRadio);
		
		GridBagConstraints constraintsJLabel4 = new GridBagConstraints();
		constraintsJLabel4.gridx = 0;
		constraintsJLabel4.gridy = 14;
		constraintsJLabel4.anchor = GridBagConstraints.WEST;
		constraintsJLabel4.insets = KalkulatorANB20.INSETS_LABELS_RECHTS;
		add(getAltersgutschriftenLabel(), constraintsJLabel4);

		constraintsHanbDiffValidInvalid = new GridBagConstraints();
		constraintsHanbDiffValidInvalid.gridx = 6;
		constraintsHanbDiffValidInvalid.gridy = 14;
		constraintsHanbDiffValidInvalid.insets = KalkulatorANB20.INSETS_INTEGER_FIELDS;
		// Row 14 and row 15 belong to the pension block. Their values are subtracted together with
		// the row 6–11 deductions in fillDiffNetto.
		add(getHanbDiffBv(), constraintsHanbDiffValidInvalid);
		
		GridBagConstraints constraintsJLabelRisiko = new GridBagConstraints();
		constraintsJLabelRisiko.gridx = 0;
		constraintsJLabelRisiko.gridy = 15;
		constraintsJLabelRisiko.anchor = GridBagConstraints.WEST;
		constraintsJLabelRisiko.insets = KalkulatorANB20.INSETS_LABELS_RECHTS;
		add(getRisikopraemieLabel(), constraintsJLabelRisiko);

		constraintsHanbDiffValidInvalid = new GridBagConstraints();
		constraintsHanbDiffValidInvalid.gridx = 6;
		constraintsHanbDiffValidInvalid.gridy = 15;
		constraintsHanbDiffValidInvalid.insets = KalkulatorANB20.INSETS_INTEGER_FIELDS;
		add(getHanbDiffRisikopraemie(), constraintsHanbDiffValidInvalid);
		
		GridBagConstraints constraintsLine3 = new GridBagConstraints();
		constraintsLine3.gridx = 0;
		constraintsLine3.gridy = 16;
		constraintsLine3.gridwidth = 8;
		constraintsLine3.fill = GridBagConstraints.HORIZONTAL;
		constraintsLine3.insets = new Insets(6, 0, 6, 0);
		add(new IFLine(), constraintsLine3);

		GridBagConstraints constraintsLabelNetto = new GridBagConstraints();
		constraintsLabelNetto.gridx = 0;
		constraintsLabelNetto.gridy = 17;
		constraintsLabelNetto.anchor = GridBagConstraints.WEST;
		constraintsLabelNetto.insets = KalkulatorANB20.INSETS_LABELS_RECHTS;
		// The net value beside this label is never copied from the calculator. fillDiffNetto
		// computes it from the fields above.
		add(new JLabel(LeonardoMessages.getString("netto")), constraintsLabelNetto);

		constraintsHanbDiffValidInvalid = new GridBagConstraints();
		constraintsHanbDiffValidInvalid.gridx = 6;
		constraintsHanbDiffValidInvalid.gridy = 17;
		constraintsHanbDiffValidInvalid.insets = KalkulatorANB20.INSETS_INTEGER_FIELDS;
		add(getHanbDiffNetto(), constraintsHanbDiffValidInvalid);
		
		GridBagConstraints constraintsLine4 = new GridBagConstraints();
		constraintsLine4.gridx = 0;
		constraintsLine4.gridy = 18;
		constraintsLine4.gridwidth = 8;
		constraintsLine4.fill = GridBagConstraints.HORIZONTAL;
		constraintsLine4.insets = new Insets(6, 0, 6, 0);
		add(new IFLine(), constraintsLine4);

		GridBagConstraints constraintsLabelTotalAnb = new GridBagConstraints();
		constraintsLabelTotalAnb.gridx = 0;
		constraintsLabelTotalAnb.gridy = 19;
		constraintsLabelTotalAnb.anchor = GridBagConstraints.WEST;
		constraintsLabelTotalAnb.insets = KalkulatorANB20.INSETS_LABELS_RECHTS;
		add(new JLabel(LeonardoMessages.getString("kalkulator.anb20.totalArbeitnehmerbeitraege")), constraintsLabelTotalAnb);

		constraintsHanbDiffValidInvalid = new GridBagConstraints();
		constraintsHanbDiffValidInvalid.gridx = 6;
		constraintsHanbDiffValidInvalid.gridy = 19;
		constraintsHanbDiffValidInvalid.insets = KalkulatorANB20.INSETS_INTEGER_FIELDS;
		// The totals in rows 19–22 are copied from the calculator as they are. They are not
		// recomputed here and are not part of the net calculation.
		add(getHanbDiffTotalAnb(), constraintsHanbDiffValidInvalid);
		
		GridBagConstraints constraintsLabelBerufsauslagen = new GridBagConstraints();
		constraintsLabelBerufsauslagen.gridx = 0;
		constraintsLabelBerufsauslagen.gridy = 20;
		constraintsLabelBerufsauslagen.anchor = GridBagConstraints.WEST;
		constraintsLabelBerufsauslagen.insets = KalkulatorANB20.INSETS_LABELS_RECHTS;
		add(new JLabel(InputMessages.getString("kalkulator.anb.berufsauslagen")), constraintsLabelBerufsauslagen);
		
		constraintsHanbDiffValidInvalid = new GridBagConstraints();
		constraintsHanbDiffValidInvalid.gridx = 6;
		constraintsHanbDiffValidInvalid.gridy = 20;
		constraintsHanbDiffValidInvalid.insets = KalkulatorANB20.INSETS_INTEGER_FIELDS;
		add(getHanbDiffBerufsauslagen(), constraintsHanbDiffValidInvalid);
		
		GridBagConstraints constraintsLabelTotalAbzuege = new GridBagConstraints();
		constraintsLabelTotalAbzuege.gridx = 0;
		constraintsLabelTotalAbzuege.gridy = 21;
		constraintsLabelTotalAbzuege.anchor = GridBagConstraints.WEST;
		constraintsLabelTotalAbzuege.insets = KalkulatorANB20.INSETS_LABELS_RECHTS;
		add(new JLabel(LeonardoMessages.getString("kalkulator.anb20.totalAbzuege")), constraintsLabelTotalAbzuege);
		
		constraintsHanbDiffValidInvalid = new GridBagConstraints();
		constraintsHanbDiffValidInvalid.gridx = 6;
		constraintsHanbDiffValidInvalid.gridy = 21;
		constraintsHanbDiffValidInvalid.insets = KalkulatorANB20.INSETS_INTEGER_FIELDS;
		add(getHanbDiffTotalAbzuege(), constraintsHanbDiffValidInvalid);
		
		GridBagConstraints constraintsLabelAbzuegeInPercent = new GridBagConstraints();
		constraintsLabelAbzuegeInPercent.gridx = 0;
		constraintsLabelAbzuegeInPercent.gridy = 22;
		constraintsLabelAbzuegeInPercent.anchor = GridBagConstraints.WEST;
		constraintsLabelAbzuegeInPercent.insets = KalkulatorANB20.INSETS_LABELS_RECHTS;
		add(new JLabel(LeonardoMessages.getString("kalkulator.anb20.abzuegeInPercent")), constraintsLabelAbzuegeInPercent);
		
		GridBagConstraints constraintshanbAbzuegeInPercent = new GridBagConstraints();
		constraintshanbAbzuegeInPercent.gridx = 6;
		constraintshanbAbzuegeInPercent.gridy = 22;
		constraintshanbAbzuegeInPercent.insets = KalkulatorANB20.INSETS_INTEGER_FIELDS;
		// The percentage field sits in the same column 6 as the integer amounts.
		add(getHanbDiffAbzuegeInPercent(), constraintshanbAbzuegeInPercent);    
		
	 // "Following periods" checkboxes.
    GridBagConstraints gbc = new GridBagConstraints();
    gbc.gridy = 23;
    gbc.gridx = 0;
    // Spans columns 0–6 and is anchored east, so the checkbox stack lines up on the right, under
    // the value column. The top inset of 10 separates it from the totals.
    gbc.gridwidth = 7;
    gbc.anchor = GridBagConstraints.EAST;
    gbc.insets = new Insets( 10, 0, 0, 0 );
		JPanel checkBoxesPanel = new JPanel( );
		// A vertical BoxLayout stacks the two checkboxes, next-periods first, then the
		// pension-periods one that depends on it.
		checkBoxesPanel.setLayout(new BoxLayout(checkBoxesPanel, BoxLayout.Y_AXIS));
		checkBoxesPanel.add(getNextPeriodsCheckBox());
		checkBoxesPanel.add(getBvPeriodsCheckBox());
    add( checkBoxesPanel, gbc );

		
	}
	/**
	 * Same lazy pattern as every getter here: the first call creates and configures the component,
	 * and later calls return that same instance.
	 */
	private JLabel getYearLabel() {
		if (yearLabel == null) {
			yearLabel = new JLabel();
			yearLabel.setName("yearLabel");
			yearLabel.setText(InputMessages.getString("kalkulator.anb.jahr"));
		}
		return yearLabel;
	}
	/**
	 * Result field for the year. Its text is set only through updateYearField.
	 */
	private JTextField getYearField() {
		if (yearField == null) {
			yearField = new JTextField() {
				// Takes its preferred size from one of the amount fields, so the year field is
				// exactly as wide as the value column. Calling the getter also creates that field
				// if it does not exist yet.
				public Dimension getPreferredSize() {
					return getHanbDiffAhvIvEo().getPreferredSize();
				}
			};
			// Read-only and coloured like the other result fields.
			yearField.setEditable(false);
			yearField.setBackground(LeoColors.RESULTFIELD_COLOR);
			yearField.setHorizontalAlignment(SwingConstants.CENTER);
		}
		return yearField;
	}
	private JLabel getBeruflicheVorsorgeLabel() {
		if (beruflicheVorsorgeLabel == null) {
			beruflicheVorsorgeLabel = new JLabel();
			beruflicheVorsorgeLabel.setName("beruflicheVorsorgeLabel");
			beruflicheVorsorgeLabel.setText(MaskNames.getString("input.insurances.pension"));
		}
		return beruflicheVorsorgeLabel;
	}
	private JLabel getAltersgutschriftenLabel() {
		if (altersgutschriftenLabel == null) {
			altersgutschriftenLabel = new JLabel();
			altersgutschriftenLabel.setName("altersgutschriftenLabel");
			altersgutschriftenLabel.setText(InputMessages.getString("rentenschaden.exakt.hilfe.bv.beitrag.ind.zinsgutschr2"));
		}
		return altersgutschriftenLabel;
	}
	private JLabel getRisikopraemieLabel() {
		if (risikopraemieLabel == null) {
			risikopraemieLabel = new JLabel();
			risikopraemieLabel.setName("risikoPraemieLabel");
			risikopraemieLabel.setText(LeonardoMessages.getString("kalkulator.anb20.risikopraemie"));
		}
		return risikopraemieLabel;
	}
	/**
	 * Controlling checkbox of the pair. Its listener keeps the rule that the second checkbox is
	 * usable only while this one is selected.
	 */
	private JCheckBox getNextPeriodsCheckBox() {
		 if ( nextPeriodsCheckBox == null ){
			 nextPeriodsCheckBox = new JCheckBox(LeonardoMessages.getString("kalkulator.anb20.followingPeriodsCheckBox"));
			 // Action listeners run on user clicks, not on setSelected, so the programmatic
			 // updates in this class never reach this code or notify the calculator.
			 nextPeriodsCheckBox.addActionListener(e-> {
				 // When selected, the second checkbox is only enabled. Its checked state is left
				 // for the user to set.
				 if(nextPeriodsCheckBox.isSelected())
		    	getBvPeriodsCheckBox().setEnabled( true );
		     else 
		    	 {
		    	 getBvPeriodsCheckBox().setEnabled( false );
		    	 // Clearing as well as disabling means the second checkbox can never stay checked
		    	 // while disabled. This holds after a user deselects the first one.
		    	 getBvPeriodsCheckBox().setSelected(false);
		    	 }
				 // The calculator is notified after both checkboxes are updated, so it sees a
				 // consistent pair.
				 kalkulatorAnb20.overviewPeriodsCheckBoxesChanged();

			 });
	
		 }
		 return nextPeriodsCheckBox;
	}
	/**
	 * Dependent checkbox. It starts disabled and becomes usable only through the first checkbox's
	 * listener or the state-setting methods below.
	 */
	private JCheckBox getBvPeriodsCheckBox() {
		if ( bvPeriodsCheckBox == null ){
			bvPeriodsCheckBox = new JCheckBox(LeonardoMessages.getString("kalkulator.anb20.bvPeriodsCheckBox"));
			// Disabled at creation to match the initial unselected state of the first checkbox.
			bvPeriodsCheckBox.setEnabled( false );
			// Notifies the calculator on each user click. Nothing else happens, since this
			// checkbox has no dependents.
			bvPeriodsCheckBox.addActionListener(e-> kalkulatorAnb20.overviewPeriodsCheckBoxesChanged());
		}
		return bvPeriodsCheckBox;
	}
	public void load() {
	}
	public void save() {
	}

	/**
	 * Builds the year field on first use, so this can be called at any time after construction.
	 */
	public void updateYearField(String text) {
		getYearField().setText(text);
	}
	public void ensureDefaults() {
	}
	/**
	 * Copies 13 values from the calculator into the fields, restores the checkbox pair and then
	 * derives the net amount. Because netto is derived from the copied fields, fillDiffNetto has
	 * to stay last.
	 */
	public void fillFromEditableOverview() {
		// Outside Differenzbetrag mode the method does nothing: the fields, realProz and the
		// checkboxes keep their previous contents.
		if (kalkulatorAnb20.isDifferenzbetragMode()) {
			Number brutto = kalkulatorAnb20.getEditableOverviewBruttoValue();
			getHanbDiffEinkommen().setValue(brutto);

			Number ahvIvEoValidBetrValue = kalkulatorAnb20.getEditableOverviewAhvIvEoBetrValue();
			getHanbDiffAhvIvEo().setValue(ahvIvEoValidBetrValue);

			Number alvBetrValue = kalkulatorAnb20.getEditableOverviewAlvBetrValue();
			getHanbDiffAlv().setValue(alvBetrValue);

			Number nbuBetrValue = kalkulatorAnb20.getEditableOverviewNbuBetrValue();
			getHanbDiffNbu().setValue(nbuBetrValue);

			Number uvgfBetrValue = kalkulatorAnb20.getEditableOverviewUvgfBetrValue();
			getHanbDiffUvgf().setValue(uvgfBetrValue);

			Number ktgBetrValue = kalkulatorAnb20.getEditableOverviewKtgBetrValue();
			getHanbDiffKtg().setValue(ktgBetrValue);

			Number andereBetrValue = kalkulatorAnb20.getEditableOverviewAndereBetrValue();
			getHanbDiffAndere().setValue(andereBetrValue);

			Number bvBetrValue = kalkulatorAnb20.getEditableOverviewBvBetrValue();
			getHanbDiffBv().setValue(bvBetrValue);

			Number risikopraemieBetrValue = kalkulatorAnb20.getEditableOverviewRisikopraemieBetrValue();
			getHanbDiffRisikopraemie().setValue(risikopraemieBetrValue);

			Number anbTotal = kalkulatorAnb20.getEditableOverviewTotalAnbBetrValue();
			getHanbDiffTotalAnb().setValue(anbTotal);

			Number berufsauslagenBetrValue = kalkulatorAnb20.getEditableOverviewBerufsauslagenBetrValue();
			getHanbDiffBerufsauslagen().setValue(berufsauslagenBetrValue);

			Number totalAbzuegeValue = kalkulatorAnb20.getEditableOverviewTotalAbzuegeBetrValue();
			getHanbDiffTotalAbzuege().setValue(totalAbzuegeValue);

			Number totalAbzuegePercValue = kalkulatorAnb20.getEditableOverviewTotalAbzuegePercentValue();
			getHanbDiffAbzuegeInPercent().setValue(totalAbzuegePercValue);
			
			// Stores the calculator's value directly, not a value read back from the field after
			// setValue.
			realProz = totalAbzuegePercValue;
			// setSelected here does not trigger the action listener, so the enable/clear rule is
			// applied by the next two lines instead.
			getNextPeriodsCheckBox().setSelected(kalkulatorAnb20.isEditableOverviewNextPeriodsCheckBoxSelected());
			// The enabled state follows the first checkbox, matching the listener's rule.
			getBvPeriodsCheckBox().setEnabled(getNextPeriodsCheckBox().isSelected());
			// Checked only if enabled and the calculator says so. For example, first unchecked and
			// calculator true gives false, which keeps the rule that a disabled box is never
			// checked.
			getBvPeriodsCheckBox().setSelected(getBvPeriodsCheckBox().isEnabled() && kalkulatorAnb20.isEditableOverviewBvPeriodsCheckBoxSelected());
			// Must run after every amount field is filled, because it reads them back.
			fillDiffNetto();
		}
	}
	/**
	 * Computes net as gross minus eight deductions: the six in rows 6–11, then the pension and
	 * risk amounts. Total, job expenses and percentage play no part.
	 */
	private void fillDiffNetto() {
		Number bruttoValue = getHanbDiffEinkommen().getValue();
		Number ahvIvEoValue = getHanbDiffAhvIvEo().getValue();
		Number alvValue = getHanbDiffAlv().getValue();
		Number nbuValue = getHanbDiffNbu().getValue();
		Number uvgfValue = getHanbDiffUvgf().getValue();
		Number ktgValue = getHanbDiffKtg().getValue();
		Number andereValue = getHanbDiffAndere().getValue();
		Number bvValue = getHanbDiffBv().getValue();
		Number risikopraemieValue = getHanbDiffRisikopraemie().getValue();

		// Subtractions are chained in display order. For example, 80000 − 5000 − 1000 − 800 − 0 −
		// 400 − 0 − 4000 − 600 = 68200.
		Number netto = MathUtils.subtractNumbers(bruttoValue, ahvIvEoValue);
		netto = MathUtils.subtractNumbers(netto, alvValue);
		netto = MathUtils.subtractNumbers(netto, nbuValue);
		netto = MathUtils.subtractNumbers(netto, uvgfValue);
		netto = MathUtils.subtractNumbers(netto, ktgValue);
		netto = MathUtils.subtractNumbers(netto, andereValue);
		netto = MathUtils.subtractNumbers(netto, bvValue);
		netto = MathUtils.subtractNumbers(netto, risikopraemieValue);
		// A negative result is shown as 0. For example, gross 1000 with a pension amount of 1500
		// gives −500, displayed as 0. A null result is left as null.
		if(netto != null && netto.floatValue() < 0){
			netto = 0;
		}
		// The compared value is converted to float, but the stored value keeps the type that
		// subtractNumbers returned, unless it was replaced by 0.
		getHanbDiffNetto().setValue(netto);
	}
	/**
	 * Returns the percentage captured in fillFromEditableOverview, or null if that method has not
	 * yet filled it.
	 */
	public Object getRealProz() {
		return realProz ;
	}
	/**
	 * Resets the pair to its starting state: both unchecked and the second disabled. This matches
	 * the rule the listener keeps, and the calculator is not notified.
	 */
	public void restoreOverviewDefaults(){
		getNextPeriodsCheckBox().setSelected( false );
    getBvPeriodsCheckBox().setSelected( false );
    getBvPeriodsCheckBox().setEnabled( false );
	}
	/**
	 * Applies the three states exactly as given, without the listener's rule, so a checked but
	 * disabled second box is possible if those values are passed. No calculator callback follows.
	 */
	public void updatePeriodsCheckBoxes(boolean nextPeriodsCheckBoxSelected, boolean bvPeriodsCheckBoxSelected,  boolean bvPeriodsCheckBoxEnabled  ){
		getNextPeriodsCheckBox().setSelected(nextPeriodsCheckBoxSelected);
		getBvPeriodsCheckBox().setSelected(bvPeriodsCheckBoxSelected);
		getBvPeriodsCheckBox().setEnabled(bvPeriodsCheckBoxEnabled);
	}
	/**
	 * Reports the user-visible state, so the calculator can read the pair after
	 * overviewPeriodsCheckBoxesChanged.
	 */
	public boolean isNextPeriodsCheckboxSelected(){
		return getNextPeriodsCheckBox().isSelected();
	}
	public boolean isBvPeriodsCheckBoxSelected(){
		return getBvPeriodsCheckBox().isSelected();
	}
	/**
	 * Reports the enabled flag separately, since updatePeriodsCheckBoxes may set it independently
	 * of the selection.
	 */
	public boolean isBvPeriodsCheckBoxEnabled(){
		return getBvPeriodsCheckBox().isEnabled();
	}
	 /**
	  * Spacer whose width comes from a horizontal strut: 108 + 15 = 123 pixels for French,
	  * otherwise 108 + 10 = 118.
	  */
	 private JLabel getDummyNachBvgRadioButtonLabel(){
	    	if (dummyNachBvgRadioButtonLabel == null) {
		    	dummyNachBvgRadioButtonLabel = new JLabel(){
					public Dimension getPreferredSize() {
				    	// A new strut is created on each measurement, but only its size is used.
				    	return (Box.createHorizontalStrut( 108 + (french ? 15 : 10))).getPreferredSize();
			    	}
				};
	    	}
	    	return dummyNachBvgRadioButtonLabel;
	    }
	    /**
	     * Spacer as wide as the text of the named message in the current bundle, so the column
	     * follows the translated text length.
	     */
	    private JLabel getDummyNachReglementRadioButtonLabel(){
	    	if (dummyNachReglementRadioButtonLabel == null) {
	    		dummyNachReglementRadioButtonLabel = new JLabel(){
					 public Dimension getPreferredSize() {
				    	// A temporary label is built on every size request, so the width always
				    	// follows the current message text.
				    	return (new JLabel(InputMessages.getString("AltersgutschriftenDialog.nachReglement"))).getPreferredSize();
			    	}
				};
	    	}
	    	return dummyNachReglementRadioButtonLabel;
	    }  
	    /**
	     * Header above the value column in row 2.
	     */
	    private JLabel getDifferenzBetragLabel() {
	    	if (differenzBetragLabel == null) {
	    		differenzBetragLabel = new JLabel();
	    		differenzBetragLabel.setName("differenzBetragLabel");
	    		differenzBetragLabel.setText(LeonardoMessages.getString("kalkulator.anb20.differenzBetragLabel"));
	    	}
	    	return differenzBetragLabel;
	    }
	    /**
	     * Gross-income label with a fixed width of 130 pixels. The height still comes from the
	     * text and font.
	     */
	    private JLabel getBruttoLabel(){
	    	if(bruttoLabel == null) {
	    		bruttoLabel = new JLabel(){
	    			@Override
    	    		public Dimension getPreferredSize(){
	    				Dimension dim = super.getPreferredSize();
	    				// Fixing the width stops label text length from changing the width of
	    				// column 0 through this row.
	    				return new Dimension(130, dim.height);
		
	    			}
	    		};
	    		bruttoLabel.setName("bruttoLabel");
	    		bruttoLabel.setText(LeonardoMessages.getString("kalkulator.anb20.bruttoeink"));
	    	}
	    	return bruttoLabel;
	    }
	    /**
	     * Every amount field below shares this setup: right-aligned, 8 columns, read-only and in
	     * the result colour.
	     */
	    private IFIntegerField getHanbDiffEinkommen() {
	    	if (hanbDiffEinkommen == null) {
	    		hanbDiffEinkommen = new IFIntegerField();
	    		hanbDiffEinkommen.setName("hanb_diffEinkommen ");
	    		hanbDiffEinkommen.setHorizontalAlignment(SwingConstants.RIGHT);
	    		hanbDiffEinkommen.setColumns(8);
	    		hanbDiffEinkommen.setEditable(false);
	    		hanbDiffEinkommen.setBackground(LeoColors.RESULTFIELD_COLOR);
	    	}
	    	return hanbDiffEinkommen;
	    }
	    /**
	     * Besides its own row, this field sets the preferred size of the year field.
	     */
	    private IFIntegerField getHanbDiffAhvIvEo() {
		  	if (hanbDiffAhvIvEo == null) {
		  		hanbDiffAhvIvEo = new IFIntegerField();
		  		hanbDiffAhvIvEo .setHorizontalAlignment(SwingConstants.RIGHT);
		  		hanbDiffAhvIvEo .setColumns(8);
		  		hanbDiffAhvIvEo .setEditable(false);
		  		hanbDiffAhvIvEo .setBackground(LeoColors.RESULTFIELD_COLOR);
		  	}
		  	return hanbDiffAhvIvEo;
		  }
	    private IFIntegerField getHanbDiffAlv() {
		  	if (hanbDiffAlv == null) {
		  		hanbDiffAlv = new IFIntegerField();
		  		hanbDiffAlv .setHorizontalAlignment(SwingConstants.RIGHT);
		  		hanbDiffAlv .setColumns(8);
		  		hanbDiffAlv .setEditable(false);
		  		hanbDiffAlv .setBackground(LeoColors.RESULTFIELD_COLOR);
		  	}
		  	return hanbDiffAlv;
		  }
	    private IFIntegerField getHanbDiffNbu() {
		  	if (hanbDiffNbu == null) {
		  		hanbDiffNbu = new IFIntegerField();
		  		hanbDiffNbu .setHorizontalAlignment(SwingConstants.RIGHT);
		  		hanbDiffNbu .setColumns(8);
		  		hanbDiffNbu .setEditable(false);
		  		hanbDiffNbu .setBackground(LeoColors.RESULTFIELD_COLOR);
		  	}
		  	return hanbDiffNbu;
		  }
	    private IFIntegerField getHanbDiffUvgf() {
		  	if (hanbDiffUvgf == null) {
		  		hanbDiffUvgf = new IFIntegerField();
		  		hanbDiffUvgf.setHorizontalAlignment(SwingConstants.RIGHT);
		  		hanbDiffUvgf.setColumns(8);
		  		hanbDiffUvgf.setEditable(false);
		  		hanbDiffUvgf.setBackground(LeoColors.RESULTFIELD_COLOR);
		  	}
		  	return hanbDiffUvgf;
		  }
	    private IFIntegerField getHanbDiffKtg() {
		  	if (hanbDiffKtg == null) {
		  		hanbDiffKtg = new IFIntegerField();
		  		hanbDiffKtg.setHorizontalAlignment(SwingConstants.RIGHT);
		  		hanbDiffKtg.setColumns(8);
		  		hanbDiffKtg.setEditable(false);
		  		hanbDiffKtg.setBackground(LeoColors.RESULTFIELD_COLOR);
		  	}
		  	return hanbDiffKtg;
		  }
	    private IFIntegerField getHanbDiffAndere() {
		  	if (hanbDiffAndere == null) {
		  		hanbDiffAndere = new IFIntegerField();
		  		hanbDiffAndere  .setHorizontalAlignment(SwingConstants.RIGHT);
		  		hanbDiffAndere .setColumns(8);
		  		hanbDiffAndere .setEditable(false);
		  		hanbDiffAndere .setBackground(LeoColors.RESULTFIELD_COLOR);
		  	}
		  	return hanbDiffAndere ;
		  }
	    private IFIntegerField getHanbDiffBv() {
		  	if (hanbDiffBv == null) {
		  		hanbDiffBv = new IFIntegerField();
		  		hanbDiffBv.setHorizontalAlignment(SwingConstants.RIGHT);
		  		hanbDiffBv.setColumns(8);
		  		hanbDiffBv.setEditable(false);
		  		hanbDiffBv.setBackground(LeoColors.RESULTFIELD_COLOR);
		  	}
		  	return hanbDiffBv;
		  }
	    private IFIntegerField getHanbDiffRisikopraemie() {
		  	if (hanbDiffRisikopraemie == null) {
		  		hanbDiffRisikopraemie = new IFIntegerField();
		  		hanbDiffRisikopraemie.setHorizontalAlignment(SwingConstants.RIGHT);
		  		hanbDiffRisikopraemie.setColumns(8);
		  		hanbDiffRisikopraemie.setEditable(false);
		  		hanbDiffRisikopraemie.setBackground(LeoColors.RESULTFIELD_COLOR);
		  	}
		  	return hanbDiffRisikopraemie;
		  }
	    /**
	     * Written only by fillDiffNetto, never directly from the calculator.
	     */
	    private IFIntegerField getHanbDiffNetto() {
		  	if (hanbDiffNetto == null) {
		  		hanbDiffNetto = new IFIntegerField();
		  		hanbDiffNetto  .setHorizontalAlignment(SwingConstants.RIGHT);
		  		hanbDiffNetto.setColumns(8);
		  		hanbDiffNetto .setEditable(false);
		  		hanbDiffNetto .setBackground(LeoColors.RESULTFIELD_COLOR);
		  	}
		  	return hanbDiffNetto;
		  }
	    /**
	     * Shows the calculator's total as it is. It is not checked against the amounts above it.
	     */
	    private IFIntegerField getHanbDiffTotalAnb() {
		  	if (hanbDiffTotalAnb == null) {
		  		hanbDiffTotalAnb = new IFIntegerField();
		  		hanbDiffTotalAnb  .setHorizontalAlignment(SwingConstants.RIGHT);
		  		hanbDiffTotalAnb.setColumns(8);
		  		hanbDiffTotalAnb .setEditable(false);
		  		hanbDiffTotalAnb .setBackground(LeoColors.RESULTFIELD_COLOR);
		  	}
		  	return hanbDiffTotalAnb;
		  }
	    private IFIntegerField getHanbDiffBerufsauslagen() {
		  	if (hanbDiffBerufsauslagen == null) {
		  		hanbDiffBerufsauslagen = new IFIntegerField();
		  		hanbDiffBerufsauslagen.setHorizontalAlignment(SwingConstants.RIGHT);
		  		hanbDiffBerufsauslagen.setColumns(8);
		  		hanbDiffBerufsauslagen.setEditable(false);
		  		hanbDiffBerufsauslagen.setBackground(LeoColors.RESULTFIELD_COLOR);
		  	}
		  	return hanbDiffBerufsauslagen;
		  }
	    private IFIntegerField getHanbDiffTotalAbzuege() {
		  	if (hanbDiffTotalAbzuege == null) {
		  		hanbDiffTotalAbzuege = new IFIntegerField();
		  		hanbDiffTotalAbzuege  .setHorizontalAlignment(SwingConstants.RIGHT);
		  		hanbDiffTotalAbzuege.setColumns(8);
		  		hanbDiffTotalAbzuege .setEditable(false);
		  		hanbDiffTotalAbzuege .setBackground(LeoColors.RESULTFIELD_COLOR);
		  	}
		  	return hanbDiffTotalAbzuege;
		  }
	    /**
	     * The only field with bounds. It is limited to 0..100 through setMaximumValue and
	     * setMinimumValue.
	     */
	    private IFFloatField getHanbDiffAbzuegeInPercent() {
		  	if (hanbDiffAbzuegeInPercent == null) {
		  		hanbDiffAbzuegeInPercent = new IFFloatField();
		  		hanbDiffAbzuegeInPercent.setMaximumValue(100.0);
		  		hanbDiffAbzuegeInPercent.setMinimumValue(0.0);
		  		hanbDiffAbzuegeInPercent.setHorizontalAlignment(SwingConstants.RIGHT);
		  		hanbDiffAbzuegeInPercent.setColumns(8);
		  		hanbDiffAbzuegeInPercent.setEditable(false);
		  		hanbDiffAbzuegeInPercent.setBackground(LeoColors.RESULTFIELD_COLOR);
		  	}
		  	return hanbDiffAbzuegeInPercent;
		  }
	    /**
	     * Empty spacer in the label column. Its preferred size is borrowed from a label holding
	     * the named message, so column 0 is at least that wide.
	     */
	    private JLabel getDummyLabel1() {
	    	if (dummyLabel1 == null) {
	    		dummyLabel1 = new JLabel(){
				public Dimension getPreferredSize() {
			    	// Measured anew on each call, so a change of message text changes the reserved
			    	// width.
			    	return (new JLabel(LeonardoMessages.getString("uvgivEinkommensvergleich.valideneinkommen"))).getPreferredSize();
		    	}
			};
	    	}
	    	return dummyLabel1;
	    }
	}
