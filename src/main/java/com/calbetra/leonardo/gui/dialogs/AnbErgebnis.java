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
import ifactory.leonardo.model.TimelinePeriod;

import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.util.Locale;

import javax.swing.Box;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;

import lombok.Generated;

public class AnbErgebnis extends JPanel {

	private static final String KALKULATOR_ANB20_BEITRAEGE = "kalkulator.anb20.beitraege";
	private KalkulatorANB20 kalkulatorAnb20;

	private JLabel validenEinkommenLabel;
	private JLabel invalidenEinkommenLabel;
	private JLabel differenzBetragLabel;

	private JLabel bruttoLabel;
	private IFIntegerField hanbValidBrutto;
	private IFIntegerField hanbInvalidBrutto;
	private IFIntegerField hanbDiffEinkommen;

	private IFLine ergebnisLine1;

	private IFIntegerField hanbValidAhvIvEo;
	private IFIntegerField hanbInvalidAhvIvEo;
	private IFIntegerField hanbDiffAhvIvEo;

	private IFIntegerField hanbValidAlv;
	private IFIntegerField hanbInvalidAlv;
	private IFIntegerField hanbDiffAlv;

	private IFIntegerField hanbValidNbu;
	private IFIntegerField hanbInvalidNbu;
	private IFIntegerField hanbDiffNbu;

	private IFIntegerField hanbValidUvgf;
	private IFIntegerField hanbInvalidUvgf;
	private IFIntegerField hanbDiffUvgf;

	private IFIntegerField hanbValidKtg;
	private IFIntegerField hanbInvalidKtg;
	private IFIntegerField hanbDiffKtg;

	private IFIntegerField hanbValidAndere;
	private IFIntegerField hanbInvalidAndere;
	private IFIntegerField hanbDiffAndere;

	private IFLine ergebnisLine2;

	private JLabel beruflicheVorsorgeLabel;
	private JLabel altersgutschriftenLabel;
	private IFIntegerField hanbValidBv;
	private IFIntegerField hanbInvalidBv;
	private IFIntegerField hanbDiffBv;

	private JLabel risikopraemieLabel;
	private IFIntegerField hanbValidRisikopraemie;
	private IFIntegerField hanbInvalidRisikopraemie;
	private IFIntegerField hanbDiffRisikopraemie;

	private JLabel validenEinkommenLabel1;
	private JLabel invalidenEinkommenLabel1;
	private JLabel differenzBetragLabel1;

	private IFIntegerField hanbValidNetto;
	private IFIntegerField hanbInvalidNetto;
	private IFIntegerField hanbDiffNetto;

	private IFLine ergebnisLine3;

	private IFLine ergebnisLine4;

	private IFIntegerField hanbValidTotalAnb;
	private IFIntegerField hanbInvalidTotalAnb;
	private IFIntegerField hanbDiffTotalAnb;

	private IFIntegerField hanbValidBerufsauslagen;
	private IFIntegerField hanbInvalidBerufsauslagen;
	private IFIntegerField hanbDiffBerufsauslagen;

	private IFIntegerField hanbValidTotalAbzuege;
	private IFIntegerField hanbInvalidTotalAbzuege;
	private IFIntegerField hanbDiffTotalAbzuege;

	private IFFloatField hanbErgebnisAbzuegeInPercent;

	private JLabel dummyNachBvgRadioButtonLabel;

	private boolean isEinstieg;

	private JLabel yearLabel;
	private JTextField yearField;

	/**
	 * @param kalkulatorAnb20
	 */
	public AnbErgebnis(KalkulatorANB20 kalkulatorAnb20) {
		super();
		this.kalkulatorAnb20 = kalkulatorAnb20;
		initialize();
	}

	/**
	 * initialize
	 */
	private void initialize() {
		setLayout(new GridBagLayout());

		GridBagConstraints constraints = new GridBagConstraints();
		constraints.gridy = 0;
		constraints.gridx = 0;
		constraints.gridwidth = 3;
		constraints.anchor = GridBagConstraints.WEST;

		PeriodDatesPanel datesPanel = new PeriodDatesPanel();
		datesPanel.setFromDate(this.kalkulatorAnb20.getPeriod().getFromDate());
		datesPanel.setToDate(this.kalkulatorAnb20.getPeriod().getToDate());
		add(datesPanel, constraints);

		GridBagConstraints constraintsYearLabel = new GridBagConstraints();
		constraintsYearLabel.gridx = 5;
		constraintsYearLabel.gridy = 0;
		constraintsYearLabel.anchor = GridBagConstraints.EAST;
		String lang = Locale.getDefault().getLanguage();
		boolean french = "fr".equals(lang);// Spezialfall für Französischsprechende
		constraintsYearLabel.insets = new java.awt.Insets(2, (french ? 30 : 42), 2, -20);
		add(getYearLabel(), constraintsYearLabel);

		constraints = new GridBagConstraints();
		constraints.gridx = 6;
		constraints.gridy = 0;
		constraints.insets = KalkulatorANB20.INSETS_INTEGER_FIELDS2;
		add(getYearField(), constraints);

		GridBagConstraints constraintsJLabel1 = new GridBagConstraints();
		constraintsJLabel1.gridx = 1;
		constraintsJLabel1.gridy = 1;
		constraintsJLabel1.anchor = GridBagConstraints.CENTER;
		constraintsJLabel1.insets = KalkulatorANB20.INSETS_INTEGER_FIELDS;
		add(getValidenEinkommenLabel(), constraintsJLabel1);

		constraintsJLabel1.gridx = 3;
		constraintsJLabel1.insets = new java.awt.Insets(0, -5, 0, 0);
		add(getInvalidenEinkommenLabel(), constraintsJLabel1);

		constraintsJLabel1.gridx = 6;
		constraintsJLabel1.insets = KalkulatorANB20.INSETS_INTEGER_FIELDS2;
		add(getDifferenzBetragLabel(), constraintsJLabel1);

		GridBagConstraints constraintsJLabelBrutto = new GridBagConstraints();
		constraintsJLabelBrutto.gridx = 0;
		constraintsJLabelBrutto.gridy = 2;
		constraintsJLabelBrutto.anchor = GridBagConstraints.WEST;
		constraintsJLabelBrutto.insets = new java.awt.Insets(2, 4, 2, 17);
		add(getBruttoLabel(), constraintsJLabelBrutto);

		GridBagConstraints constraintsHanbValideneinkommen = new GridBagConstraints();
		constraintsHanbValideneinkommen.gridx = 1;
		constraintsHanbValideneinkommen.gridy = 2;
		constraintsHanbValideneinkommen.insets = KalkulatorANB20.INSETS_INTEGER_FIELDS;
		add(gethanbValidBrutto(), constraintsHanbValideneinkommen);

		GridBagConstraints constraintsHanbInvalideneinkommen = new GridBagConstraints();
		constraintsHanbInvalideneinkommen.gridx = 3;
		constraintsHanbInvalideneinkommen.gridy = 2;
		constraintsHanbInvalideneinkommen.insets = KalkulatorANB20.INSETS_LABELS_RECHTS;
		add(gethanbinvalidBrutto(), constraintsHanbInvalideneinkommen);

		GridBagConstraints constraintsHanbDiffEinkommen = new GridBagConstraints();
		constraintsHanbDiffEinkommen.gridx = 6;
		constraintsHanbDiffEinkommen.gridy = 2;
		constraintsHanbDiffEinkommen.insets = KalkulatorANB20.INSETS_INTEGER_FIELDS2;
		add(getHanbDiffEinkommen(), constraintsHanbDiffEinkommen);

		constraintsHanbDiffEinkommen.gridx = 7;

		GridBagConstraints constraintsLine1 = new GridBagConstraints();
		constraintsLine1.gridx = 0;
		constraintsLine1.gridy = 3;
		constraintsLine1.gridwidth = 8;
		constraintsLine1.fill = GridBagConstraints.HORIZONTAL;
		constraintsLine1.insets = new Insets(6, 0, 6, 0);
		add(getErgebnisLine1(), constraintsLine1);

		GridBagConstraints constraintsLabel1 = new GridBagConstraints();
		constraintsLabel1.gridx = 1;
		constraintsLabel1.gridy = 4;
		constraintsJLabel1.anchor = GridBagConstraints.CENTER;
		constraintsLabel1.insets = KalkulatorANB20.INSETS_INTEGER_FIELDS;
		add(new JLabel(LeonardoMessages.getString(KALKULATOR_ANB20_BEITRAEGE)), constraintsLabel1);

		constraintsLabel1.gridx = 3;
		constraintsLabel1.insets = new java.awt.Insets(0, -5, 0, 0);
		add(new JLabel(LeonardoMessages.getString(KALKULATOR_ANB20_BEITRAEGE)), constraintsLabel1);

		GridBagConstraints constraintsLabel3 = new GridBagConstraints();
		constraintsLabel3.gridx = 6;
		constraintsLabel3.gridy = 4;
		constraintsLabel3.insets = KalkulatorANB20.INSETS_INTEGER_FIELDS2;
		add(new JLabel(LeonardoMessages.getString(KALKULATOR_ANB20_BEITRAEGE)), constraintsLabel3);

		// Ahv,Iv,Eo
		GridBagConstraints constraintsLabelAhvIvEo = new GridBagConstraints();
		constraintsLabelAhvIvEo.gridx = 0;
		constraintsLabelAhvIvEo.gridy = 5;
		constraintsLabelAhvIvEo.anchor = GridBagConstraints.WEST;
		constraintsLabelAhvIvEo.insets = KalkulatorANB20.INSETS_LABELS_RECHTS;
		add(new JLabel(LeonardoMessages.getString("kalkulator.anb20.ahvIvEo")), constraintsLabelAhvIvEo);

		GridBagConstraints constraintsHanbValidAhvIvEo = new GridBagConstraints();
		constraintsHanbValidAhvIvEo.gridx = 1;
		constraintsHanbValidAhvIvEo.gridy = 5;
		constraintsHanbValidAhvIvEo.insets = KalkulatorANB20.INSETS_INTEGER_FIELDS;
		add(getHanbValidAhvIvEo(), constraintsHanbValidAhvIvEo);

		// dummy im Protzentfeld
		GridBagConstraints constraintsJLabelDummy = new GridBagConstraints();
		constraintsJLabelDummy.gridx = 2;
		constraintsJLabelDummy.gridy = 5;
		constraintsJLabelDummy.anchor = GridBagConstraints.WEST;
		constraintsJLabelDummy.insets = new java.awt.Insets(2, 0, 2, 40);
		add(Box.createHorizontalStrut(
				new JLabel("%").getPreferredSize().width + (french ? 55 : 30)),
				constraintsJLabelDummy);

		GridBagConstraints constraintsHanbInvalidAhvIvEoBetr = new GridBagConstraints();
		constraintsHanbInvalidAhvIvEoBetr.gridx = 3;
		constraintsHanbInvalidAhvIvEoBetr.gridy = 5;
		constraintsHanbInvalidAhvIvEoBetr.insets = KalkulatorANB20.INSETS_LABELS_RECHTS;
		add(getHanbInvalidAhvIvEo(), constraintsHanbInvalidAhvIvEoBetr);

		GridBagConstraints constraintsHanbDiffValidInvalid = new GridBagConstraints();
		constraintsHanbDiffValidInvalid.gridx = 6;
		constraintsHanbDiffValidInvalid.gridy = 5;
		constraintsHanbDiffValidInvalid.insets = KalkulatorANB20.INSETS_INTEGER_FIELDS2;
		add(getHanbDiffAhvIvEo(), constraintsHanbDiffValidInvalid);

		// ALV
		GridBagConstraints constraintsLabelAlv = new GridBagConstraints();
		constraintsLabelAlv.gridx = 0;
		constraintsLabelAlv.gridy = 6;
		constraintsLabelAlv.anchor = GridBagConstraints.WEST;
		constraintsLabelAlv.insets = KalkulatorANB20.INSETS_LABELS_RECHTS;
		add(new JLabel(InputMessages.getString("kalkulator.anb.alv")), constraintsLabelAlv);

		GridBagConstraints constraintsHanbValidAlv = new GridBagConstraints();
		constraintsHanbValidAlv.gridx = 1;
		constraintsHanbValidAlv.gridy = 6;
		constraintsHanbValidAlv.insets = KalkulatorANB20.INSETS_INTEGER_FIELDS;
		add(getHanbValidAlv(), constraintsHanbValidAlv);

		GridBagConstraints constraintsHanbInvalidAlv = new GridBagConstraints();
		constraintsHanbInvalidAlv.gridx = 3;
		constraintsHanbInvalidAlv.gridy = 6;
		constraintsHanbInvalidAlv.insets = KalkulatorANB20.INSETS_LABELS_RECHTS;
		add(getHanbInvalidAlv(), constraintsHanbInvalidAlv);

		constraintsHanbDiffValidInvalid = new GridBagConstraints();
		constraintsHanbDiffValidInvalid.gridx = 6;
		constraintsHanbDiffValidInvalid.gridy = 6;
		constraintsHanbDiffValidInvalid.insets = KalkulatorANB20.INSETS_INTEGER_FIELDS2;
		add(getHanbDiffAlv(), constraintsHanbDiffValidInvalid);

		// NBU
		GridBagConstraints constraintsLabelNbu = new GridBagConstraints();
		constraintsLabelNbu.gridx = 0;
		constraintsLabelNbu.gridy = 7;
		constraintsLabelNbu.anchor = GridBagConstraints.WEST;
		constraintsLabelNbu.insets = KalkulatorANB20.INSETS_LABELS_RECHTS;
		add(new JLabel(InputMessages.getString("kalkulator.anb.nbu")), constraintsLabelNbu);

		GridBagConstraints constraintsHanbValidNbu = new GridBagConstraints();
		constraintsHanbValidNbu.gridx = 1;
		constraintsHanbValidNbu.gridy = 7;
		constraintsHanbValidNbu.insets = KalkulatorANB20.INSETS_INTEGER_FIELDS;
		add(getHanbValidNbu(), constraintsHanbValidNbu);

		GridBagConstraints constraintsHanbInvalidNbu = new GridBagConstraints();
		constraintsHanbInvalidNbu.gridx = 3;
		constraintsHanbInvalidNbu.gridy = 7;
		constraintsHanbInvalidNbu.insets = KalkulatorANB20.INSETS_LABELS_RECHTS;
		add(getHanbInvalidNbu(), constraintsHanbInvalidNbu);

		constraintsHanbDiffValidInvalid = new GridBagConstraints();
		constraintsHanbDiffValidInvalid.gridx = 6;
		constraintsHanbDiffValidInvalid.gridy = 7;
		constraintsHanbDiffValidInvalid.insets = KalkulatorANB20.INSETS_INTEGER_FIELDS2;
		add(getHanbDiffNbu(), constraintsHanbDiffValidInvalid);

		// UVGF
		GridBagConstraints constraintsLabelUvgf = new GridBagConstraints();
		constraintsLabelUvgf.gridx = 0;
		constraintsLabelUvgf.gridy = 8;
		constraintsLabelUvgf.anchor = GridBagConstraints.WEST;
		constraintsLabelUvgf.insets = KalkulatorANB20.INSETS_LABELS_RECHTS;
		add(new JLabel(InputMessages.getString("kalkulator.anb.uvgf")), constraintsLabelUvgf);

		GridBagConstraints constraintsHanbValidUvgf = new GridBagConstraints();
		constraintsHanbValidUvgf.gridx = 1;
		constraintsHanbValidUvgf.gridy = 8;
		constraintsHanbValidUvgf.insets = KalkulatorANB20.INSETS_INTEGER_FIELDS;
		add(getHanbValidUvgf(), constraintsHanbValidUvgf);

		GridBagConstraints constraintsHanbInvalidUvgf = new GridBagConstraints();
		constraintsHanbInvalidUvgf.gridx = 3;
		constraintsHanbInvalidUvgf.gridy = 8;
		constraintsHanbInvalidUvgf.insets = KalkulatorANB20.INSETS_LABELS_RECHTS;
		add(getHanbInvalidUvgf(), constraintsHanbInvalidUvgf);

		constraintsHanbDiffValidInvalid = new GridBagConstraints();
		constraintsHanbDiffValidInvalid.gridx = 6;
		constraintsHanbDiffValidInvalid.gridy = 8;
		constraintsHanbDiffValidInvalid.insets = KalkulatorANB20.INSETS_INTEGER_FIELDS2;
		add(getHanbDiffUvgf(), constraintsHanbDiffValidInvalid);

		// KTG
		GridBagConstraints constraintsLabelKtg = new GridBagConstraints();
		constraintsLabelKtg.gridx = 0;
		constraintsLabelKtg.gridy = 9;
		constraintsLabelKtg.anchor = GridBagConstraints.WEST;
		constraintsLabelKtg.insets = KalkulatorANB20.INSETS_LABELS_RECHTS;
		add(new JLabel(InputMessages.getString("kalkulator.anb20.ktg")), constraintsLabelKtg);

		GridBagConstraints constraintsHanbValidKtg = new GridBagConstraints();
		constraintsHanbValidKtg.gridx = 1;
		constraintsHanbValidKtg.gridy = 9;
		constraintsHanbValidKtg.insets = KalkulatorANB20.INSETS_INTEGER_FIELDS;
		add(getHanbValidKtg(), constraintsHanbValidKtg);

		GridBagConstraints constraintsHanbInvalidKtg = new GridBagConstraints();
		constraintsHanbInvalidKtg.gridx = 3;
		constraintsHanbInvalidKtg.gridy = 9;
		constraintsHanbInvalidKtg.insets = KalkulatorANB20.INSETS_LABELS_RECHTS;
		add(getHanbInvalidKtg(), constraintsHanbInvalidKtg);

		constraintsHanbDiffValidInvalid = new GridBagConstraints();
		constraintsHanbDiffValidInvalid.gridx = 6;
		constraintsHanbDiffValidInvalid.gridy = 9;
		constraintsHanbDiffValidInvalid.insets = KalkulatorANB20.INSETS_INTEGER_FIELDS2;
		add(getHanbDiffKtg(), constraintsHanbDiffValidInvalid);

		// ANDERE
		GridBagConstraints constraintsLabelAndere = new GridBagConstraints();
		constraintsLabelAndere.gridx = 0;
		constraintsLabelAndere.gridy = 10;
		constraintsLabelAndere.anchor = GridBagConstraints.WEST;
		constraintsLabelAndere.insets = KalkulatorANB20.INSETS_LABELS_RECHTS;
		add(new JLabel(InputMessages.getString("kalkulator.anb.andere")), constraintsLabelAndere);

		GridBagConstraints constraintsHanbValidAndere = new GridBagConstraints();
		constraintsHanbValidAndere.gridx = 1;
		constraintsHanbValidAndere.gridy = 10;
		constraintsHanbValidAndere.insets = KalkulatorANB20.INSETS_INTEGER_FIELDS;
		add(getHanbValidAndere(), constraintsHanbValidAndere);

		GridBagConstraints constraintsHanbInvalidAndere = new GridBagConstraints();
		constraintsHanbInvalidAndere.gridx = 3;
		constraintsHanbInvalidAndere.gridy = 10;
		constraintsHanbInvalidAndere.insets = KalkulatorANB20.INSETS_LABELS_RECHTS;
		add(getHanbInvalidAndere(), constraintsHanbInvalidAndere);

		constraintsHanbDiffValidInvalid = new GridBagConstraints();
		constraintsHanbDiffValidInvalid.gridx = 6;
		constraintsHanbDiffValidInvalid.gridy = 10;
		constraintsHanbDiffValidInvalid.insets = KalkulatorANB20.INSETS_INTEGER_FIELDS2;
		add(getHanbDiffAndere(), constraintsHanbDiffValidInvalid);

		GridBagConstraints constraintsJLine = new GridBagConstraints();
		constraintsJLine.gridx = 0;
		constraintsJLine.gridy = 11;
		constraintsJLine.gridwidth = 8;
		constraintsJLine.fill = GridBagConstraints.HORIZONTAL;
		constraintsJLine.insets = new Insets(6, 0, 6, 0);
		add(getErgebnisLine2(), constraintsJLine);

		GridBagConstraints constraintsJLabel6 = new GridBagConstraints();
		constraintsJLabel6.gridx = 0;
		constraintsJLabel6.gridy = 12;
		constraintsJLabel6.gridwidth = 3;
		constraintsJLabel6.anchor = GridBagConstraints.WEST;
		constraintsJLabel6.insets = KalkulatorANB20.INSETS_LABELS_RECHTS;
		add(getBeruflicheVorsorgeLabel(), constraintsJLabel6);

		GridBagConstraints constraintsHanbBvgRadio = new GridBagConstraints();
		constraintsHanbBvgRadio.gridx = 1;
		constraintsHanbBvgRadio.gridy = 12;
		constraintsHanbBvgRadio.anchor = GridBagConstraints.WEST;
		constraintsHanbBvgRadio.gridwidth = 2;
		constraintsHanbBvgRadio.insets = new java.awt.Insets(2, 24, 2, 36);
		add(getDummyNachBvgRadioButtonLabel(), constraintsHanbBvgRadio);

		GridBagConstraints constraintsJLabel4 = new GridBagConstraints();
		constraintsJLabel4.gridx = 0;
		constraintsJLabel4.gridy = 13;
		constraintsJLabel4.anchor = GridBagConstraints.WEST;
		constraintsJLabel4.insets = KalkulatorANB20.INSETS_LABELS_RECHTS;
		add(getAltersgutschriftenLabel(), constraintsJLabel4);

		GridBagConstraints constraintsHanbValidBv = new GridBagConstraints();
		constraintsHanbValidBv.gridx = 1;
		constraintsHanbValidBv.gridy = 13;
		constraintsHanbValidBv.insets = KalkulatorANB20.INSETS_INTEGER_FIELDS;
		add(getHanbValidBv(), constraintsHanbValidBv);

		GridBagConstraints constraintsHanbInvalidBv = new GridBagConstraints();
		constraintsHanbInvalidBv.gridx = 3;
		constraintsHanbInvalidBv.gridy = 13;
		constraintsHanbInvalidBv.insets = KalkulatorANB20.INSETS_LABELS_RECHTS;
		add(getHanbInvalidBv(), constraintsHanbInvalidBv);

		constraintsHanbDiffValidInvalid = new GridBagConstraints();
		constraintsHanbDiffValidInvalid.gridx = 6;
		constraintsHanbDiffValidInvalid.gridy = 13;
		constraintsHanbDiffValidInvalid.insets = KalkulatorANB20.INSETS_INTEGER_FIELDS2;
		add(getHanbDiffBv(), constraintsHanbDiffValidInvalid);

		// risikoprämie
		GridBagConstraints constraintsJLabelRisiko = new GridBagConstraints();
		constraintsJLabelRisiko.gridx = 0;
		constraintsJLabelRisiko.gridy = 14;
		constraintsJLabelRisiko.anchor = GridBagConstraints.WEST;
		constraintsJLabelRisiko.insets = KalkulatorANB20.INSETS_LABELS_RECHTS;
		add(getRisikopraemieLabel(), constraintsJLabelRisiko);

		GridBagConstraints constraintsHanbRisiko = new GridBagConstraints();
		constraintsHanbRisiko.gridx = 1;
		constraintsHanbRisiko.gridy = 14;
		constraintsHanbRisiko.insets = KalkulatorANB20.INSETS_INTEGER_FIELDS;
		add(getHanbValidRisikopraemie(), constraintsHanbRisiko);

		GridBagConstraints constraintsHanbInvalidRisikopraemie = new GridBagConstraints();
		constraintsHanbInvalidRisikopraemie.gridx = 3;
		constraintsHanbInvalidRisikopraemie.gridy = 14;
		constraintsHanbInvalidRisikopraemie.insets = KalkulatorANB20.INSETS_LABELS_RECHTS;
		add(getHanbInvalidRisikopraemie(), constraintsHanbInvalidRisikopraemie);

		constraintsHanbDiffValidInvalid = new GridBagConstraints();
		constraintsHanbDiffValidInvalid.gridx = 6;
		constraintsHanbDiffValidInvalid.gridy = 14;
		constraintsHanbDiffValidInvalid.insets = KalkulatorANB20.INSETS_INTEGER_FIELDS2;
		add(getHanbDiffRisikopraemie(), constraintsHanbDiffValidInvalid);

		GridBagConstraints gbc = new GridBagConstraints();
		gbc.gridy = 15;
		gbc.gridx = 0;
		gbc.gridwidth = 7;
		gbc.anchor = GridBagConstraints.EAST;
		gbc.insets = new Insets(10, 0, 0, 0);

		GridBagConstraints constraintsLine3 = new GridBagConstraints();
		constraintsLine3.gridx = 0;
		constraintsLine3.gridy = 16;
		constraintsLine3.gridwidth = 8;
		constraintsLine3.fill = GridBagConstraints.HORIZONTAL;
		constraintsLine3.insets = new Insets(6, 0, 6, 0);
		add(getErgebnisLine3(), constraintsLine3);

		GridBagConstraints constraintsJLabel = new GridBagConstraints();
		constraintsJLabel.gridx = 1;
		constraintsJLabel.gridy = 17;
		constraintsJLabel.anchor = GridBagConstraints.CENTER;
		constraintsJLabel.insets = KalkulatorANB20.INSETS_INTEGER_FIELDS;
		add(getValidenEinkommenLabel1(), constraintsJLabel);

		constraintsJLabel.gridx = 3;
		constraintsJLabel.insets = new java.awt.Insets(0, -5, 0, 0);
		add(getInvalidenEinkommenLabel1(), constraintsJLabel);

		constraintsJLabel.gridx = 6;
		constraintsJLabel.insets = KalkulatorANB20.INSETS_INTEGER_FIELDS2;
		add(getDifferenzBetragLabel1(), constraintsJLabel);

		// netto
		GridBagConstraints constraintsLabelNetto = new GridBagConstraints();
		constraintsLabelNetto.gridx = 0;
		constraintsLabelNetto.gridy = 18;
		constraintsLabelNetto.anchor = GridBagConstraints.WEST;
		constraintsLabelNetto.insets = KalkulatorANB20.INSETS_LABELS_RECHTS;
		add(new JLabel(LeonardoMessages.getString("netto")), constraintsLabelNetto);

		GridBagConstraints constraintsHanbValidNetto = new GridBagConstraints();
		constraintsHanbValidNetto.gridx = 1;
		constraintsHanbValidNetto.gridy = 18;
		constraintsHanbValidNetto.insets = KalkulatorANB20.INSETS_INTEGER_FIELDS;
		add(getHanbValidNetto(), constraintsHanbValidNetto);

		GridBagConstraints constraintsHanbInvalidNetto = new GridBagConstraints();
		constraintsHanbInvalidNetto.gridx = 3;
		constraintsHanbInvalidNetto.gridy = 18;
		constraintsHanbInvalidNetto.insets = KalkulatorANB20.INSETS_LABELS_RECHTS;
		add(getHanbInvalidNetto(), constraintsHanbInvalidNetto);

		constraintsHanbDiffValidInvalid = new GridBagConstraints();
		constraintsHanbDiffValidInvalid.gridx = 6;
		constraintsHanbDiffValidInvalid.gridy = 18;
		constraintsHanbDiffValidInvalid.insets = KalkulatorANB20.INSETS_INTEGER_FIELDS2;
		add(getHanbDiffNetto(), constraintsHanbDiffValidInvalid);

		GridBagConstraints constraintsLine4 = new GridBagConstraints();
		constraintsLine4.gridx = 0;
		constraintsLine4.gridy = 19;
		constraintsLine4.gridwidth = 8;
		constraintsLine4.fill = GridBagConstraints.HORIZONTAL;
		constraintsLine4.insets = new Insets(6, 0, 6, 0);
		add(getErgebnisLine4(), constraintsLine4);

		GridBagConstraints constraintsLabelTotalAnb = new GridBagConstraints();
		constraintsLabelTotalAnb.gridx = 0;
		constraintsLabelTotalAnb.gridy = 20;
		constraintsLabelTotalAnb.anchor = GridBagConstraints.WEST;
		constraintsLabelTotalAnb.insets = KalkulatorANB20.INSETS_LABELS_RECHTS;
		add(new JLabel(LeonardoMessages.getString("kalkulator.anb20.totalArbeitnehmerbeitraege")),
				constraintsLabelTotalAnb);

		GridBagConstraints constraintsHanbValidTotalAnb = new GridBagConstraints();
		constraintsHanbValidTotalAnb.gridx = 1;
		constraintsHanbValidTotalAnb.gridy = 20;
		constraintsHanbValidTotalAnb.insets = KalkulatorANB20.INSETS_INTEGER_FIELDS;
		add(getHanbValidTotalAnb(), constraintsHanbValidTotalAnb);

		GridBagConstraints constraintsHanbInvalidTotalAnb = new GridBagConstraints();
		constraintsHanbInvalidTotalAnb.gridx = 3;
		constraintsHanbInvalidTotalAnb.gridy = 20;
		constraintsHanbInvalidTotalAnb.insets = KalkulatorANB20.INSETS_LABELS_RECHTS;
		add(getHanbInvalidTotalAnb(), constraintsHanbInvalidTotalAnb);

		constraintsHanbDiffValidInvalid = new GridBagConstraints();
		constraintsHanbDiffValidInvalid.gridx = 6;
		constraintsHanbDiffValidInvalid.gridy = 20;
		constraintsHanbDiffValidInvalid.insets = KalkulatorANB20.INSETS_INTEGER_FIELDS2;
		add(getHanbDiffTotalAnb(), constraintsHanbDiffValidInvalid);

		GridBagConstraints constraintsLabelBerufsauslagen = new GridBagConstraints();
		constraintsLabelBerufsauslagen.gridx = 0;
		constraintsLabelBerufsauslagen.gridy = 21;
		constraintsLabelBerufsauslagen.anchor = GridBagConstraints.WEST;
		constraintsLabelBerufsauslagen.insets = KalkulatorANB20.INSETS_LABELS_RECHTS;
		add(new JLabel(InputMessages.getString("kalkulator.anb.berufsauslagen")),
				constraintsLabelBerufsauslagen);

		GridBagConstraints constraintsHanbValidBerufsauslagen = new GridBagConstraints();
		constraintsHanbValidBerufsauslagen.gridx = 1;
		constraintsHanbValidBerufsauslagen.gridy = 21;
		constraintsHanbValidBerufsauslagen.insets = KalkulatorANB20.INSETS_INTEGER_FIELDS;
		add(getHanbValidBerufsauslagen(), constraintsHanbValidBerufsauslagen);

		GridBagConstraints constraintsHanbInvalidBerufsauslagen = new GridBagConstraints();
		constraintsHanbInvalidBerufsauslagen.gridx = 3;
		constraintsHanbInvalidBerufsauslagen.gridy = 21;
		constraintsHanbInvalidBerufsauslagen.insets = KalkulatorANB20.INSETS_LABELS_RECHTS;
		add(getHanbInvalidBerufsauslagen(), constraintsHanbInvalidBerufsauslagen);

		constraintsHanbDiffValidInvalid = new GridBagConstraints();
		constraintsHanbDiffValidInvalid.gridx = 6;
		constraintsHanbDiffValidInvalid.gridy = 21;
		constraintsHanbDiffValidInvalid.insets = KalkulatorANB20.INSETS_INTEGER_FIELDS2;
		add(getHanbDiffBerufsauslagen(), constraintsHanbDiffValidInvalid);

		GridBagConstraints constraintsLabelTotalAbzuege = new GridBagConstraints();
		constraintsLabelTotalAbzuege.gridx = 0;
		constraintsLabelTotalAbzuege.gridy = 22;
		constraintsLabelTotalAbzuege.anchor = GridBagConstraints.WEST;
		constraintsLabelTotalAbzuege.insets = KalkulatorANB20.INSETS_LABELS_RECHTS;
		add(new JLabel(LeonardoMessages.getString("kalkulator.anb20.totalAbzuege")),
				constraintsLabelTotalAbzuege);

		GridBagConstraints constraintsHanbValidTotalAbzuege = new GridBagConstraints();
		constraintsHanbValidTotalAbzuege.gridx = 1;
		constraintsHanbValidTotalAbzuege.gridy = 22;
		constraintsHanbValidTotalAbzuege.insets = KalkulatorANB20.INSETS_INTEGER_FIELDS;
		add(getHanbValidTotalAbzuege(), constraintsHanbValidTotalAbzuege);

		GridBagConstraints constraintsHanbInvalidTotalAbzuege = new GridBagConstraints();
		constraintsHanbInvalidTotalAbzuege.gridx = 3;
		constraintsHanbInvalidTotalAbzuege.gridy = 22;
		constraintsHanbInvalidTotalAbzuege.insets = KalkulatorANB20.INSETS_LABELS_RECHTS;
		add(getHanbInvalidTotalAbzuege(), constraintsHanbInvalidTotalAbzuege);

		constraintsHanbDiffValidInvalid = new GridBagConstraints();
		constraintsHanbDiffValidInvalid.gridx = 6;
		constraintsHanbDiffValidInvalid.gridy = 22;
		constraintsHanbDiffValidInvalid.insets = KalkulatorANB20.INSETS_INTEGER_FIELDS2;
		add(getHanbDiffTotalAbzuege(), constraintsHanbDiffValidInvalid);

		GridBagConstraints constraintsLabelAbzuegeInPercent = new GridBagConstraints();
		constraintsLabelAbzuegeInPercent.gridx = 0;
		constraintsLabelAbzuegeInPercent.gridy = 23;
		constraintsLabelAbzuegeInPercent.anchor = GridBagConstraints.WEST;
		constraintsLabelAbzuegeInPercent.insets = KalkulatorANB20.INSETS_LABELS_RECHTS;
		add(new JLabel(LeonardoMessages.getString("kalkulator.anb20.abzuegeInPercent")),
				constraintsLabelAbzuegeInPercent);

		GridBagConstraints constraintshanbAbzuegeInPercent = new GridBagConstraints();
		constraintshanbAbzuegeInPercent.gridx = 6;
		constraintshanbAbzuegeInPercent.gridy = 23;
		constraintshanbAbzuegeInPercent.insets = KalkulatorANB20.INSETS_INTEGER_FIELDS2;
		add(getHanbErgebnisAbzuegeInPercent(), constraintshanbAbzuegeInPercent);

		gbc = new GridBagConstraints();
		gbc.gridy = 24;
		gbc.gridx = 0;
		gbc.gridwidth = 7;
		gbc.anchor = GridBagConstraints.EAST;
		gbc.insets = new Insets(10, 0, 0, 0);

	}

	/**
	 * @return JLabel
	 */
	private JLabel getValidenEinkommenLabel() {
		if (this.validenEinkommenLabel == null) {
			this.validenEinkommenLabel = new JLabel();
			this.validenEinkommenLabel.setName("validenEinkommenLabel");
			this.validenEinkommenLabel
					.setText(LeonardoMessages.getString("uvgivEinkommensvergleich.valideneinkommen"));
		}
		return this.validenEinkommenLabel;
	}

	/**
	 * @return JLabel
	 */
	private JLabel getValidenEinkommenLabel1() {
		if (this.validenEinkommenLabel1 == null) {
			this.validenEinkommenLabel1 = new JLabel();
			this.validenEinkommenLabel1.setName("validenEinkommenLabel1");
			this.validenEinkommenLabel1
					.setText(LeonardoMessages.getString("uvgivEinkommensvergleich.valideneinkommen"));
		}
		return this.validenEinkommenLabel1;
	}

	/**
	 * @return JLabel
	 */
	private JLabel getInvalidenEinkommenLabel() {
		if (this.invalidenEinkommenLabel == null) {
			this.invalidenEinkommenLabel = new JLabel();
			this.invalidenEinkommenLabel.setName("invalidenEinkommenLabel");
			this.invalidenEinkommenLabel.setText(
					LeonardoMessages.getString("uvgivEinkommensvergleich.invalideneinkommen"));
		}
		return this.invalidenEinkommenLabel;
	}

	/**
	 * @return JLabel
	 */
	private JLabel getInvalidenEinkommenLabel1() {
		if (this.invalidenEinkommenLabel1 == null) {
			this.invalidenEinkommenLabel1 = new JLabel();
			this.invalidenEinkommenLabel1.setName("invalidenEinkommenLabel1");
			this.invalidenEinkommenLabel1.setText(
					LeonardoMessages.getString("uvgivEinkommensvergleich.invalideneinkommen"));
		}
		return this.invalidenEinkommenLabel1;
	}

	/**
	 * @return JLabel
	 */
	private JLabel getDifferenzBetragLabel() {
		if (this.differenzBetragLabel == null) {
			this.differenzBetragLabel = new JLabel();
			this.differenzBetragLabel.setName("differenzBetragLabel");
			this.differenzBetragLabel
					.setText(LeonardoMessages.getString("kalkulator.anb20.differenzBetragLabel"));
		}
		return this.differenzBetragLabel;
	}

	/**
	 * @return JLabel
	 */
	private JLabel getDifferenzBetragLabel1() {
		if (this.differenzBetragLabel1 == null) {
			this.differenzBetragLabel1 = new JLabel();
			this.differenzBetragLabel1.setName("differenzBetragLabel1");
			this.differenzBetragLabel1
					.setText(LeonardoMessages.getString("kalkulator.anb20.differenzBetragLabel"));
		}
		return this.differenzBetragLabel1;
	}

	/**
	 * @return JLabel
	 */
	private JLabel getBruttoLabel() {
		if (this.bruttoLabel == null) {
			this.bruttoLabel = new JLabel() {
				@Override
				public Dimension getPreferredSize() {
					Dimension dim = super.getPreferredSize();
					return new Dimension(130, dim.height);
				}
			};
			this.bruttoLabel.setName("bruttoLabel");
			this.bruttoLabel.setText(LeonardoMessages.getString("brutto"));
		}
		return this.bruttoLabel;
	}

	/**
	 * @return IFIntegerField
	 */
	private IFIntegerField gethanbValidBrutto() {
		if (this.hanbValidBrutto == null) {
			this.hanbValidBrutto = new IFIntegerField();
			this.hanbValidBrutto.setName("hanb_valid_brutto");
			this.hanbValidBrutto.setHorizontalAlignment(JTextField.RIGHT);
			this.hanbValidBrutto.setColumns(8);
			this.hanbValidBrutto.setEditable(false);
			this.hanbValidBrutto.setBackground(LeoColors.RESULTFIELD_COLOR);
		}
		return this.hanbValidBrutto;
	}

	/**
	 * @return IFIntegerField
	 */
	private IFIntegerField gethanbinvalidBrutto() {
		if (this.hanbInvalidBrutto == null) {
			this.hanbInvalidBrutto = new IFIntegerField();
			this.hanbInvalidBrutto.setName("hanb_invalid_brutto");
			this.hanbInvalidBrutto.setHorizontalAlignment(JTextField.RIGHT);
			this.hanbInvalidBrutto.setColumns(8);
			this.hanbInvalidBrutto.setEditable(false);
			this.hanbInvalidBrutto.setBackground(LeoColors.RESULTFIELD_COLOR);
		}
		return this.hanbInvalidBrutto;
	}

	/**
	 * @return IFIntegerField
	 */
	private IFIntegerField getHanbDiffEinkommen() {
		if (this.hanbDiffEinkommen == null) {
			this.hanbDiffEinkommen = new IFIntegerField();
			this.hanbDiffEinkommen.setName("hanb_diffEinkommen ");
			this.hanbDiffEinkommen.setHorizontalAlignment(JTextField.RIGHT);
			this.hanbDiffEinkommen.setColumns(8);
			this.hanbDiffEinkommen.setEditable(false);
			this.hanbDiffEinkommen.setBackground(LeoColors.RESULTFIELD_COLOR);

		}
		return this.hanbDiffEinkommen;
	}

	public void load() {

	}

	/**
	 * nur wenn ein OwnerFrame vorhanden ist, <br>
	 * werden die Ergebnisfelder gefuellt
	 */
	public void updateFields() {
		if (this.kalkulatorAnb20.getOwnerFrame() == null) {
			return;
		} else {
			updateFieldsUnconditionally();
		}
	}

	/**
	 * Ueblicherweise wird das via <b>updateFields()</b> durchgereicht. Befuellt die Felder unbedingt.
	 */
	public void updateFieldsUnconditionally() {
		// Werte aus den Anb Feldern
		Number bruttoValidValue = this.kalkulatorAnb20.getValidBruttoValue();
		Number bruttoInvalidValue = this.kalkulatorAnb20.getInvalidBruttoValue();
		fillFields(gethanbValidBrutto(), gethanbinvalidBrutto(), getHanbDiffEinkommen(),
				bruttoValidValue, bruttoInvalidValue);

		Number ahvIvEoValidValue = this.kalkulatorAnb20.getValidAhvIvEoValue();
		Number ahvIvEoInvalidValue = this.kalkulatorAnb20.getInvalidAhvIvEoValue();
		fillFields(getHanbValidAhvIvEo(), getHanbInvalidAhvIvEo(), getHanbDiffAhvIvEo(),
				ahvIvEoValidValue, ahvIvEoInvalidValue);

		Number alvValidValue = this.kalkulatorAnb20.getValidAlvValue();
		Number alvInvalidValue = this.kalkulatorAnb20.getInvalidAlvValue();
		fillFields(getHanbValidAlv(), getHanbInvalidAlv(), getHanbDiffAlv(), alvValidValue,
				alvInvalidValue);

		Number nbuValidValue = this.kalkulatorAnb20.getValidNbuValue();
		Number nbuInvalidValue = this.kalkulatorAnb20.getInvalidNbuValue();
		fillFields(getHanbValidNbu(), getHanbInvalidNbu(), getHanbDiffNbu(), nbuValidValue,
				nbuInvalidValue);

		Number uvgfValidValue = this.kalkulatorAnb20.getValidUvgfValue();
		Number uvgfInvalidValue = this.kalkulatorAnb20.getInvalidUvgfValue();
		fillFields(getHanbValidUvgf(), getHanbInvalidUvgf(), getHanbDiffUvgf(), uvgfValidValue,
				uvgfInvalidValue);

		Number ktgValidValue = this.kalkulatorAnb20.getValidKtgValue();
		Number ktgInvalidValue = this.kalkulatorAnb20.getInvalidKtgValue();
		fillFields(getHanbValidKtg(), getHanbInvalidKtg(), getHanbDiffKtg(), ktgValidValue,
				ktgInvalidValue);

		Number andereValidValue = this.kalkulatorAnb20.getValidAndereValue();
		Number andereInvalidValue = this.kalkulatorAnb20.getInvalidAndereValue();
		fillFields(getHanbValidAndere(), getHanbInvalidAndere(), getHanbDiffAndere(),
				andereValidValue, andereInvalidValue);

		Number bvValidValue = this.kalkulatorAnb20.getValidBvValue();
		Number bvInvalidValue = this.kalkulatorAnb20.getInvalidBvValue();
		fillFields(getHanbValidBv(), getHanbInvalidBv(), getHanbDiffBv(), bvValidValue,
				bvInvalidValue);

		Number risikopraemieValidValue = this.kalkulatorAnb20.getValidRisikopraemieValue();
		Number risikopraemieInvalidValue = this.kalkulatorAnb20.getInvalidRisikopraemieValue();
		fillFields(getHanbValidRisikopraemie(), getHanbInvalidRisikopraemie(),
				getHanbDiffRisikopraemie(), risikopraemieValidValue, risikopraemieInvalidValue);

		Number berufsauslagenValidValue = this.kalkulatorAnb20.getValidBerufsauslagenValue();
		Number berufsauslagenInvalidValue = this.kalkulatorAnb20.getInvalidBerufsauslagenValue();
		fillFields(getHanbValidBerufsauslagen(), getHanbInvalidBerufsauslagen(),
				getHanbDiffBerufsauslagen(), berufsauslagenValidValue, berufsauslagenInvalidValue);

		// und es kommen die abgeleiteten
		updateNetto();
	}

	/**
	 * Updates the netto-results
	 */
	private void updateNetto() {

		// VALID ---- Netto = Brutto - Ahv... - Alv... - UVG... - KTG ...- andere- BV - Risikopr
		Number bruttoValidValue = this.kalkulatorAnb20.getValidBruttoValue();
		Number ahvIvEoValidValue = this.kalkulatorAnb20.getValidAhvIvEoValue();
		Number alvValidValue = this.kalkulatorAnb20.getValidAlvValue();
		Number nbuValidValue = this.kalkulatorAnb20.getValidNbuValue();
		Number uvgfValidValue = this.kalkulatorAnb20.getValidUvgfValue();
		Number ktgValidValue = this.kalkulatorAnb20.getValidKtgValue();
		Number andereValidValue = this.kalkulatorAnb20.getValidAndereValue();
		Number bvValidValue = this.kalkulatorAnb20.getValidBvValue();
		Number risikopraemieValidValue = this.kalkulatorAnb20.getValidRisikopraemieValue();

		// netto
		Number validNetto = MathUtils.subtractNumbers(bruttoValidValue, ahvIvEoValidValue);
		validNetto = MathUtils.subtractNumbers(validNetto, alvValidValue);
		validNetto = MathUtils.subtractNumbers(validNetto, nbuValidValue);
		validNetto = MathUtils.subtractNumbers(validNetto, uvgfValidValue);
		validNetto = MathUtils.subtractNumbers(validNetto, ktgValidValue);
		validNetto = MathUtils.subtractNumbers(validNetto, andereValidValue);
		validNetto = MathUtils.subtractNumbers(validNetto, bvValidValue);
		validNetto = MathUtils.subtractNumbers(validNetto, risikopraemieValidValue);

		// INVALID ---- Netto = Brutto - Ahv... - Alv... - UVG... - KTG ...- andere- BV-Risikopraemie
		Number bruttoInvalidValue = this.kalkulatorAnb20.getInvalidBruttoValue();
		Number ahvIvEoInvalidValue = this.kalkulatorAnb20.getInvalidAhvIvEoValue();
		Number alvInvalidValue = this.kalkulatorAnb20.getInvalidAlvValue();
		Number nbuInvalidValue = this.kalkulatorAnb20.getInvalidNbuValue();
		Number uvgfInvalidValue = this.kalkulatorAnb20.getInvalidUvgfValue();
		Number ktgInvalidValue = this.kalkulatorAnb20.getInvalidKtgValue();
		Number andereInvalidValue = this.kalkulatorAnb20.getInvalidAndereValue();
		Number bvInvalidValue = this.kalkulatorAnb20.getInvalidBvValue();
		Number risikopraemieInvalidValue = this.kalkulatorAnb20.getInvalidRisikopraemieValue();

		Number invalidNetto = MathUtils.subtractNumbers(bruttoInvalidValue, ahvIvEoInvalidValue);
		invalidNetto = MathUtils.subtractNumbers(invalidNetto, alvInvalidValue);
		invalidNetto = MathUtils.subtractNumbers(invalidNetto, nbuInvalidValue);
		invalidNetto = MathUtils.subtractNumbers(invalidNetto, uvgfInvalidValue);
		invalidNetto = MathUtils.subtractNumbers(invalidNetto, ktgInvalidValue);
		invalidNetto = MathUtils.subtractNumbers(invalidNetto, andereInvalidValue);
		invalidNetto = MathUtils.subtractNumbers(invalidNetto, bvInvalidValue);
		invalidNetto = MathUtils.subtractNumbers(invalidNetto, risikopraemieInvalidValue);

		// DIFF Netto = die Differenz von validValue - invalidValue
		Number diffNetto = MathUtils.subtractNumbers(validNetto, invalidNetto);

		// und es werden gefuellt
		getHanbValidNetto().setValue(validNetto);
		getHanbInvalidNetto().setValue(invalidNetto);
		getHanbDiffNetto().setValue(diffNetto);

		updateTotalAnb();
	}

	/**
	 * Updates the totalAnb-results
	 */
	private void updateTotalAnb() {
		// Brutto Valid
		Number bruttoValidValue = gethanbValidBrutto().getValue();
		Number bruttoInvalidValue = gethanbinvalidBrutto().getValue();
		Number bruttoDiffValue = getHanbDiffEinkommen().getValue();

		// Netto
		Number validNetto = getHanbValidNetto().getValue();
		Number invalidNetto = getHanbInvalidNetto().getValue();
		Number diffNetto = getHanbDiffNetto().getValue();

		// totalAnb
		Number validTotalAnb = MathUtils.subtractNumbers(bruttoValidValue, validNetto);
		getHanbValidTotalAnb().setValue(validTotalAnb);

		Number invalidTotalAnb = MathUtils.subtractNumbers(bruttoInvalidValue, invalidNetto);
		getHanbInvalidTotalAnb().setValue(invalidTotalAnb);

		Number diffTotalAnb = MathUtils.subtractNumbers(bruttoDiffValue, diffNetto);
		getHanbDiffTotalAnb().setValue(diffTotalAnb);

		updateTotalAbzuege();
	}

	/**
	 * Updates the totalAbzuege-results
	 */
	private void updateTotalAbzuege() {
		// totalAnb
		Number validTotalAnb = getHanbValidTotalAnb().getValue();
		Number invalidTotalAnb = getHanbInvalidTotalAnb().getValue();
		Number diffTotalAnb = getHanbDiffTotalAnb().getValue();

		// Berufsauslagen
		Number validBerufsauslagen = getHanbValidBerufsauslagen().getValue();
		Number invalidBerufsauslagen = getHanbInvalidBerufsauslagen().getValue();
		Number diffBerufsauslagen = getHanbDiffBerufsauslagen().getValue();

		// totalAbzuege=totalAnb + berufsauslagen
		Number validTotalAbzuege = MathUtils.addNumber(validTotalAnb, validBerufsauslagen);
		Number invalidTotalAbzuege = MathUtils.addNumber(invalidTotalAnb, invalidBerufsauslagen);
		Number diffTotalAbzuege = MathUtils.addNumber(diffTotalAnb, diffBerufsauslagen);

		// und jetzt : die Ergebnisfelder werden gefuellt
		getHanbValidTotalAbzuege().setValue(validTotalAbzuege);
		getHanbInvalidTotalAbzuege().setValue(invalidTotalAbzuege);
		getHanbDiffTotalAbzuege().setValue(diffTotalAbzuege);

		updateErgebnisAbzuegeInPercent();

	}

	/**
	 * Ergebniszeile mit den Abzuegen in Prozent wird gefuellt und dann wird noch das
	 * Ergebnis an den Kalkulator uebergeben.
	 */
	private void updateErgebnisAbzuegeInPercent() {
		Number totalAbzuegeInPercent = getTotalAbzuegePercentValue();
		this.getHanbErgebnisAbzuegeInPercent().setValue(totalAbzuegeInPercent);

		this.kalkulatorAnb20.setResult(getHanbErgebnisAbzuegeInPercent().getValue());

	}

	/**
	 * @return IFLine
	 */
	private IFLine getErgebnisLine1() {
		if (this.ergebnisLine1 == null) {
			this.ergebnisLine1 = new IFLine();
			this.ergebnisLine1.setName("ergebnisLine1");
		}
		return this.ergebnisLine1;
	}

	/**
	 * @return IFIntegerField
	 */
	private IFIntegerField getHanbValidAhvIvEo() {
		if (this.hanbValidAhvIvEo == null) {
			this.hanbValidAhvIvEo = new IFIntegerField();
			this.hanbValidAhvIvEo.setHorizontalAlignment(JTextField.RIGHT);
			this.hanbValidAhvIvEo.setColumns(8);
			this.hanbValidAhvIvEo.setEditable(false);
			this.hanbValidAhvIvEo.setBackground(LeoColors.RESULTFIELD_COLOR);
		}
		return this.hanbValidAhvIvEo;
	}

	/**
	 * @return IFIntegerField
	 */
	private IFIntegerField getHanbInvalidAhvIvEo() {
		if (this.hanbInvalidAhvIvEo == null) {
			this.hanbInvalidAhvIvEo = new IFIntegerField();
			this.hanbInvalidAhvIvEo.setHorizontalAlignment(JTextField.RIGHT);
			this.hanbInvalidAhvIvEo.setColumns(8);
			this.hanbInvalidAhvIvEo.setEditable(false);
			this.hanbInvalidAhvIvEo.setBackground(LeoColors.RESULTFIELD_COLOR);
		}
		return this.hanbInvalidAhvIvEo;
	}

	/**
	 * @return IFIntegerField
	 */
	private IFIntegerField getHanbDiffAhvIvEo() {
		if (this.hanbDiffAhvIvEo == null) {
			this.hanbDiffAhvIvEo = new IFIntegerField();
			this.hanbDiffAhvIvEo.setHorizontalAlignment(JTextField.RIGHT);
			this.hanbDiffAhvIvEo.setColumns(8);
			this.hanbDiffAhvIvEo.setEditable(false);
			this.hanbDiffAhvIvEo.setBackground(LeoColors.RESULTFIELD_COLOR);
		}
		return this.hanbDiffAhvIvEo;
	}

	/**
	 * @return IFIntegerField
	 */
	private IFIntegerField getHanbValidAlv() {
		if (this.hanbValidAlv == null) {
			this.hanbValidAlv = new IFIntegerField();
			this.hanbValidAlv.setHorizontalAlignment(JTextField.RIGHT);
			this.hanbValidAlv.setColumns(8);
			this.hanbValidAlv.setEditable(false);
			this.hanbValidAlv.setBackground(LeoColors.RESULTFIELD_COLOR);
		}
		return this.hanbValidAlv;
	}

	/**
	 * @return IFIntegerField
	 */
	private IFIntegerField getHanbInvalidAlv() {
		if (this.hanbInvalidAlv == null) {
			this.hanbInvalidAlv = new IFIntegerField();
			this.hanbInvalidAlv.setHorizontalAlignment(JTextField.RIGHT);
			this.hanbInvalidAlv.setColumns(8);
			this.hanbInvalidAlv.setEditable(false);
			this.hanbInvalidAlv.setBackground(LeoColors.RESULTFIELD_COLOR);
		}
		return this.hanbInvalidAlv;
	}

	/**
	 * @return IFIntegerField
	 */
	private IFIntegerField getHanbDiffAlv() {
		if (this.hanbDiffAlv == null) {
			this.hanbDiffAlv = new IFIntegerField();
			this.hanbDiffAlv.setHorizontalAlignment(JTextField.RIGHT);
			this.hanbDiffAlv.setColumns(8);
			this.hanbDiffAlv.setEditable(false);
			this.hanbDiffAlv.setBackground(LeoColors.RESULTFIELD_COLOR);
		}
		return this.hanbDiffAlv;
	}

	/**
	 * @return IFIntegerField
	 */
	private IFIntegerField getHanbValidNbu() {
		if (this.hanbValidNbu == null) {
			this.hanbValidNbu = new IFIntegerField();
			this.hanbValidNbu.setHorizontalAlignment(JTextField.RIGHT);
			this.hanbValidNbu.setColumns(8);
			this.hanbValidNbu.setEditable(false);
			this.hanbValidNbu.setBackground(LeoColors.RESULTFIELD_COLOR);
		}
		return this.hanbValidNbu;
	}

	/**
	 * @return IFIntegerField
	 */
	private IFIntegerField getHanbValidUvgf() {
		if (this.hanbValidUvgf == null) {
			this.hanbValidUvgf = new IFIntegerField();
			this.hanbValidUvgf.setHorizontalAlignment(JTextField.RIGHT);
			this.hanbValidUvgf.setColumns(8);
			this.hanbValidUvgf.setEditable(false);
			this.hanbValidUvgf.setBackground(LeoColors.RESULTFIELD_COLOR);
		}
		return this.hanbValidUvgf;
	}

	/**
	 * @return IFIntegerField
	 */
	private IFIntegerField getHanbInvalidNbu() {
		if (this.hanbInvalidNbu == null) {
			this.hanbInvalidNbu = new IFIntegerField();
			this.hanbInvalidNbu.setHorizontalAlignment(JTextField.RIGHT);
			this.hanbInvalidNbu.setColumns(8);
			this.hanbInvalidNbu.setEditable(false);
			this.hanbInvalidNbu.setBackground(LeoColors.RESULTFIELD_COLOR);
		}
		return this.hanbInvalidNbu;
	}

	/**
	 * @return IFIntegerField
	 */
	private IFIntegerField getHanbInvalidUvgf() {
		if (this.hanbInvalidUvgf == null) {
			this.hanbInvalidUvgf = new IFIntegerField();
			this.hanbInvalidUvgf.setHorizontalAlignment(JTextField.RIGHT);
			this.hanbInvalidUvgf.setColumns(8);
			this.hanbInvalidUvgf.setEditable(false);
			this.hanbInvalidUvgf.setBackground(LeoColors.RESULTFIELD_COLOR);
		}
		return this.hanbInvalidUvgf;
	}

	/**
	 * @return IFIntegerField
	 */
	private IFIntegerField getHanbDiffNbu() {
		if (this.hanbDiffNbu == null) {
			this.hanbDiffNbu = new IFIntegerField();
			this.hanbDiffNbu.setHorizontalAlignment(JTextField.RIGHT);
			this.hanbDiffNbu.setColumns(8);
			this.hanbDiffNbu.setEditable(false);
			this.hanbDiffNbu.setBackground(LeoColors.RESULTFIELD_COLOR);
		}
		return this.hanbDiffNbu;
	}

	/**
	 * @return IFIntegerField
	 */
	private IFIntegerField getHanbDiffUvgf() {
		if (this.hanbDiffUvgf == null) {
			this.hanbDiffUvgf = new IFIntegerField();
			this.hanbDiffUvgf.setHorizontalAlignment(JTextField.RIGHT);
			this.hanbDiffUvgf.setColumns(8);
			this.hanbDiffUvgf.setEditable(false);
			this.hanbDiffUvgf.setBackground(LeoColors.RESULTFIELD_COLOR);
		}
		return this.hanbDiffUvgf;
	}

	/**
	 * @return IFIntegerField
	 */
	private IFIntegerField getHanbValidKtg() {
		if (this.hanbValidKtg == null) {
			this.hanbValidKtg = new IFIntegerField();
			this.hanbValidKtg.setHorizontalAlignment(JTextField.RIGHT);
			this.hanbValidKtg.setColumns(8);
			this.hanbValidKtg.setEditable(false);
			this.hanbValidKtg.setBackground(LeoColors.RESULTFIELD_COLOR);
		}
		return this.hanbValidKtg;
	}

	/**
	 * @return IFIntegerField
	 */
	private IFIntegerField getHanbInvalidKtg() {
		if (this.hanbInvalidKtg == null) {
			this.hanbInvalidKtg = new IFIntegerField();
			this.hanbInvalidKtg.setHorizontalAlignment(JTextField.RIGHT);
			this.hanbInvalidKtg.setColumns(8);
			this.hanbInvalidKtg.setEditable(false);
			this.hanbInvalidKtg.setBackground(LeoColors.RESULTFIELD_COLOR);
		}
		return this.hanbInvalidKtg;
	}

	/**
	 * @return IFIntegerField
	 */
	private IFIntegerField getHanbDiffKtg() {
		if (this.hanbDiffKtg == null) {
			this.hanbDiffKtg = new IFIntegerField();
			this.hanbDiffKtg.setHorizontalAlignment(JTextField.RIGHT);
			this.hanbDiffKtg.setColumns(8);
			this.hanbDiffKtg.setEditable(false);
			this.hanbDiffKtg.setBackground(LeoColors.RESULTFIELD_COLOR);
		}
		return this.hanbDiffKtg;
	}

	/**
	 * @return IFIntegerField
	 */
	private IFIntegerField getHanbValidAndere() {
		if (this.hanbValidAndere == null) {
			this.hanbValidAndere = new IFIntegerField();
			this.hanbValidAndere.setHorizontalAlignment(JTextField.RIGHT);
			this.hanbValidAndere.setColumns(8);
			this.hanbValidAndere.setEditable(false);
			this.hanbValidAndere.setBackground(LeoColors.RESULTFIELD_COLOR);
		}
		return this.hanbValidAndere;
	}

	/**
	 * @return IFIntegerField
	 */
	private IFIntegerField getHanbInvalidAndere() {
		if (this.hanbInvalidAndere == null) {
			this.hanbInvalidAndere = new IFIntegerField();
			this.hanbInvalidAndere.setHorizontalAlignment(JTextField.RIGHT);
			this.hanbInvalidAndere.setColumns(8);
			this.hanbInvalidAndere.setEditable(false);
			this.hanbInvalidAndere.setBackground(LeoColors.RESULTFIELD_COLOR);
		}
		return this.hanbInvalidAndere;
	}

	/**
	 * @return IFIntegerField
	 */
	private IFIntegerField getHanbDiffAndere() {
		if (this.hanbDiffAndere == null) {
			this.hanbDiffAndere = new IFIntegerField();
			this.hanbDiffAndere.setHorizontalAlignment(JTextField.RIGHT);
			this.hanbDiffAndere.setColumns(8);
			this.hanbDiffAndere.setEditable(false);
			this.hanbDiffAndere.setBackground(LeoColors.RESULTFIELD_COLOR);
		}
		return this.hanbDiffAndere;
	}

	/**
	 * @return IFLine
	 */
	private IFLine getErgebnisLine2() {
		if (this.ergebnisLine2 == null) {
			this.ergebnisLine2 = new IFLine();
			this.ergebnisLine2.setName("ergebnisLine2");
		}
		return this.ergebnisLine2;
	}

	/**
	 * @return IFLine
	 */
	private IFLine getErgebnisLine3() {
		if (this.ergebnisLine3 == null) {
			this.ergebnisLine3 = new IFLine();
			this.ergebnisLine3.setName("ergebnisLine3");
		}
		return this.ergebnisLine3;
	}

	/**
	 * @return JLabel
	 */
	private JLabel getBeruflicheVorsorgeLabel() {
		if (this.beruflicheVorsorgeLabel == null) {
			this.beruflicheVorsorgeLabel = new JLabel();
			this.beruflicheVorsorgeLabel.setName("beruflicheVorsorgeLabel");
			this.beruflicheVorsorgeLabel.setText(MaskNames.getString("input.insurances.pension"));
		}
		return this.beruflicheVorsorgeLabel;
	}

	/**
	 * @return JLabel
	 */
	private JLabel getAltersgutschriftenLabel() {
		if (this.altersgutschriftenLabel == null) {
			this.altersgutschriftenLabel = new JLabel();
			this.altersgutschriftenLabel.setName("altersgutschriftenLabel");
			this.altersgutschriftenLabel.setText(InputMessages
					.getString("rentenschaden.exakt.hilfe.bv.beitrag.ind.zinsgutschr2"));
		}
		return this.altersgutschriftenLabel;
	}

	/**
	 * @return IFIntegerField
	 */
	private IFIntegerField getHanbValidBv() {
		if (this.hanbValidBv == null) {
			this.hanbValidBv = new IFIntegerField();
			this.hanbValidBv.setHorizontalAlignment(JTextField.RIGHT);
			this.hanbValidBv.setColumns(8);
			this.hanbValidBv.setEditable(false);
			this.hanbValidBv.setBackground(LeoColors.RESULTFIELD_COLOR);
		}
		return this.hanbValidBv;
	}

	/**
	 * @return IFIntegerField
	 */
	private IFIntegerField getHanbInvalidBv() {
		if (this.hanbInvalidBv == null) {
			this.hanbInvalidBv = new IFIntegerField();
			this.hanbInvalidBv.setHorizontalAlignment(JTextField.RIGHT);
			this.hanbInvalidBv.setColumns(8);
			this.hanbInvalidBv.setEditable(false);
			this.hanbInvalidBv.setBackground(LeoColors.RESULTFIELD_COLOR);
		}
		return this.hanbInvalidBv;
	}

	/**
	 * @return IFIntegerField
	 */
	private IFIntegerField getHanbDiffBv() {
		if (this.hanbDiffBv == null) {
			this.hanbDiffBv = new IFIntegerField();
			this.hanbDiffBv.setHorizontalAlignment(JTextField.RIGHT);
			this.hanbDiffBv.setColumns(8);
			this.hanbDiffBv.setEditable(false);
			this.hanbDiffBv.setBackground(LeoColors.RESULTFIELD_COLOR);
		}
		return this.hanbDiffBv;
	}

	/**
	 * @return JLabel
	 */
	private JLabel getRisikopraemieLabel() {
		if (this.risikopraemieLabel == null) {
			this.risikopraemieLabel = new JLabel();
			this.risikopraemieLabel.setName("risikoPraemieLabel");
			this.risikopraemieLabel.setText(LeonardoMessages.getString("kalkulator.anb20.risikopraemie"));
		}
		return this.risikopraemieLabel;
	}

	/**
	 * @return IFIntegerField
	 */
	private IFIntegerField getHanbValidRisikopraemie() {
		if (this.hanbValidRisikopraemie == null) {
			this.hanbValidRisikopraemie = new IFIntegerField();
			this.hanbValidRisikopraemie.setHorizontalAlignment(JTextField.RIGHT);
			this.hanbValidRisikopraemie.setColumns(8);
			this.hanbValidRisikopraemie.setEditable(false);
			this.hanbValidRisikopraemie.setBackground(LeoColors.RESULTFIELD_COLOR);
		}
		return this.hanbValidRisikopraemie;
	}

	/**
	 * @return IFIntegerField
	 */
	private IFIntegerField getHanbInvalidRisikopraemie() {
		if (this.hanbInvalidRisikopraemie == null) {
			this.hanbInvalidRisikopraemie = new IFIntegerField();
			this.hanbInvalidRisikopraemie.setHorizontalAlignment(JTextField.RIGHT);
			this.hanbInvalidRisikopraemie.setColumns(8);
			this.hanbInvalidRisikopraemie.setEditable(false);
			this.hanbInvalidRisikopraemie.setBackground(LeoColors.RESULTFIELD_COLOR);
		}
		return this.hanbInvalidRisikopraemie;
	}

	/**
	 * @return IFIntegerField
	 */
	private IFIntegerField getHanbDiffRisikopraemie() {
		if (this.hanbDiffRisikopraemie == null) {
			this.hanbDiffRisikopraemie = new IFIntegerField();
			this.hanbDiffRisikopraemie.setHorizontalAlignment(JTextField.RIGHT);
			this.hanbDiffRisikopraemie.setColumns(8);
			this.hanbDiffRisikopraemie.setEditable(false);
			this.hanbDiffRisikopraemie.setBackground(LeoColors.RESULTFIELD_COLOR);
		}
		return this.hanbDiffRisikopraemie;
	}

	/**
	 * @return IFIntegerField
	 */
	private IFIntegerField getHanbValidNetto() {
		if (this.hanbValidNetto == null) {
			this.hanbValidNetto = new IFIntegerField();
			this.hanbValidNetto.setHorizontalAlignment(JTextField.RIGHT);
			this.hanbValidNetto.setColumns(8);
			this.hanbValidNetto.setEditable(false);
			this.hanbValidNetto.setBackground(LeoColors.RESULTFIELD_COLOR);
		}
		return this.hanbValidNetto;
	}

	/**
	 * @return IFIntegerField
	 */
	private IFIntegerField getHanbInvalidNetto() {
		if (this.hanbInvalidNetto == null) {
			this.hanbInvalidNetto = new IFIntegerField();
			this.hanbInvalidNetto.setHorizontalAlignment(JTextField.RIGHT);
			this.hanbInvalidNetto.setColumns(8);
			this.hanbInvalidNetto.setEditable(false);
			this.hanbInvalidNetto.setBackground(LeoColors.RESULTFIELD_COLOR);
		}
		return this.hanbInvalidNetto;
	}

	/**
	 * @return IFIntegerField
	 */
	private IFIntegerField getHanbDiffNetto() {
		if (this.hanbDiffNetto == null) {
			this.hanbDiffNetto = new IFIntegerField();
			this.hanbDiffNetto.setHorizontalAlignment(JTextField.RIGHT);
			this.hanbDiffNetto.setColumns(8);
			this.hanbDiffNetto.setEditable(false);
			this.hanbDiffNetto.setBackground(LeoColors.RESULTFIELD_COLOR);
		}
		return this.hanbDiffNetto;
	}

	/**
	 * @return IFLine
	 */
	private IFLine getErgebnisLine4() {
		if (this.ergebnisLine4 == null) {
			this.ergebnisLine4 = new IFLine();
			this.ergebnisLine4.setName("ergebnisLine4");
		}
		return this.ergebnisLine4;
	}

	/**
	 * @return IFIntegerField
	 */
	private IFIntegerField getHanbValidTotalAnb() {
		if (this.hanbValidTotalAnb == null) {
			this.hanbValidTotalAnb = new IFIntegerField();
			this.hanbValidTotalAnb.setHorizontalAlignment(JTextField.RIGHT);
			this.hanbValidTotalAnb.setColumns(8);
			this.hanbValidTotalAnb.setEditable(false);
			this.hanbValidTotalAnb.setBackground(LeoColors.RESULTFIELD_COLOR);
		}
		return this.hanbValidTotalAnb;
	}

	/**
	 * @return IFIntegerField
	 */
	private IFIntegerField getHanbInvalidTotalAnb() {
		if (this.hanbInvalidTotalAnb == null) {
			this.hanbInvalidTotalAnb = new IFIntegerField();
			this.hanbInvalidTotalAnb.setHorizontalAlignment(JTextField.RIGHT);
			this.hanbInvalidTotalAnb.setColumns(8);
			this.hanbInvalidTotalAnb.setEditable(false);
			this.hanbInvalidTotalAnb.setBackground(LeoColors.RESULTFIELD_COLOR);
		}
		return this.hanbInvalidTotalAnb;
	}

	/**
	 * @return IFIntegerField
	 */
	private IFIntegerField getHanbDiffTotalAnb() {
		if (this.hanbDiffTotalAnb == null) {
			this.hanbDiffTotalAnb = new IFIntegerField();
			this.hanbDiffTotalAnb.setHorizontalAlignment(JTextField.RIGHT);
			this.hanbDiffTotalAnb.setColumns(8);
			this.hanbDiffTotalAnb.setEditable(false);
			this.hanbDiffTotalAnb.setBackground(LeoColors.RESULTFIELD_COLOR);
		}
		return this.hanbDiffTotalAnb;
	}

	/**
	 * @return IFIntegerField
	 */
	private IFIntegerField getHanbValidBerufsauslagen() {
		if (this.hanbValidBerufsauslagen == null) {
			this.hanbValidBerufsauslagen = new IFIntegerField();
			this.hanbValidBerufsauslagen.setHorizontalAlignment(JTextField.RIGHT);
			this.hanbValidBerufsauslagen.setColumns(8);
			this.hanbValidBerufsauslagen.setEditable(false);
			this.hanbValidBerufsauslagen.setBackground(LeoColors.RESULTFIELD_COLOR);
		}
		return this.hanbValidBerufsauslagen;
	}

	/**
	 * @return IFIntegerField
	 */
	private IFIntegerField getHanbInvalidBerufsauslagen() {
		if (this.hanbInvalidBerufsauslagen == null) {
			this.hanbInvalidBerufsauslagen = new IFIntegerField();
			this.hanbInvalidBerufsauslagen.setHorizontalAlignment(JTextField.RIGHT);
			this.hanbInvalidBerufsauslagen.setColumns(8);
			this.hanbInvalidBerufsauslagen.setEditable(false);
			this.hanbInvalidBerufsauslagen.setBackground(LeoColors.RESULTFIELD_COLOR);
		}
		return this.hanbInvalidBerufsauslagen;
	}

	/**
	 * @return IFIntegerField
	 */
	private IFIntegerField getHanbDiffBerufsauslagen() {
		if (this.hanbDiffBerufsauslagen == null) {
			this.hanbDiffBerufsauslagen = new IFIntegerField();
			this.hanbDiffBerufsauslagen.setHorizontalAlignment(JTextField.RIGHT);
			this.hanbDiffBerufsauslagen.setColumns(8);
			this.hanbDiffBerufsauslagen.setEditable(false);
			this.hanbDiffBerufsauslagen.setBackground(LeoColors.RESULTFIELD_COLOR);
		}
		return this.hanbDiffBerufsauslagen;
	}

	/**
	 * @return IFIntegerField
	 */
	private IFIntegerField getHanbValidTotalAbzuege() {
		if (this.hanbValidTotalAbzuege == null) {
			this.hanbValidTotalAbzuege = new IFIntegerField();
			this.hanbValidTotalAbzuege.setHorizontalAlignment(JTextField.RIGHT);
			this.hanbValidTotalAbzuege.setColumns(8);
			this.hanbValidTotalAbzuege.setEditable(false);
			this.hanbValidTotalAbzuege.setBackground(LeoColors.RESULTFIELD_COLOR);
		}
		return this.hanbValidTotalAbzuege;
	}

	/**
	 * @return IFIntegerField
	 */
	private IFIntegerField getHanbInvalidTotalAbzuege() {
		if (this.hanbInvalidTotalAbzuege == null) {
			this.hanbInvalidTotalAbzuege = new IFIntegerField();
			this.hanbInvalidTotalAbzuege.setHorizontalAlignment(JTextField.RIGHT);
			this.hanbInvalidTotalAbzuege.setColumns(8);
			this.hanbInvalidTotalAbzuege.setEditable(false);
			this.hanbInvalidTotalAbzuege.setBackground(LeoColors.RESULTFIELD_COLOR);
		}
		return this.hanbInvalidTotalAbzuege;
	}

	/**
	 * @return IFIntegerField
	 */
	private IFIntegerField getHanbDiffTotalAbzuege() {
		if (this.hanbDiffTotalAbzuege == null) {
			this.hanbDiffTotalAbzuege = new IFIntegerField();
			this.hanbDiffTotalAbzuege.setHorizontalAlignment(JTextField.RIGHT);
			this.hanbDiffTotalAbzuege.setColumns(8);
			this.hanbDiffTotalAbzuege.setEditable(false);
			this.hanbDiffTotalAbzuege.setBackground(LeoColors.RESULTFIELD_COLOR);
		}
		return this.hanbDiffTotalAbzuege;
	}

	/**
	 * @return IFFloatField
	 */
	private IFFloatField getHanbErgebnisAbzuegeInPercent() {
		if (this.hanbErgebnisAbzuegeInPercent == null) {
			this.hanbErgebnisAbzuegeInPercent = new IFFloatField();
			this.hanbErgebnisAbzuegeInPercent.setMaximumValue(100.0);
			this.hanbErgebnisAbzuegeInPercent.setMinimumValue(0.0);
			this.hanbErgebnisAbzuegeInPercent.setHorizontalAlignment(JTextField.RIGHT);
			this.hanbErgebnisAbzuegeInPercent.setColumns(8);
			this.hanbErgebnisAbzuegeInPercent.setEditable(false);
			this.hanbErgebnisAbzuegeInPercent.setBackground(LeoColors.RESULTFIELD_COLOR);
		}
		return this.hanbErgebnisAbzuegeInPercent;
	}

	/**
	 * Fills 3 fields for the valid and invalid-values and the difference valid - invalid.
	 * 
	 * @param validField
	 *            die Valid-zeile
	 * @param invalidField
	 *            die Invalid-zeile
	 * @param diffField
	 *            die dritte zeile (diff)
	 * @param validValue
	 *            der object Value-Wert der Valid-zeile
	 * @param invalidValue
	 *            der object Value-Wert der Invalid-zeile
	 */
	private void fillFields(IFIntegerField validField, IFIntegerField invalidField,
			IFIntegerField diffField, Number validValue, Number invalidValue) {
		// fill the value-fields
		validField.setValue(validValue);
		invalidField.setValue(invalidValue);

		Number diff = MathUtils.subtractNumbers(validValue, invalidValue);
		diffField.setValue(diff);
	}

	/**
	 * @return
	 */
	private Number getBruttoValue() {
		return this.hanbDiffEinkommen.getValue();
	}

	/**
	 * Get the betrag value of the 'total abzuege'
	 * 
	 * @return
	 */
	private Number getTotalAbzuegeBetrValue() {
		return hanbDiffTotalAbzuege.getValue();
	}

	/**
	 * Berechnet "Betr / diffEinkommen * 100"
	 * 
	 * @return Prozentwert = Number
	 */
	public Number getTotalAbzuegePercentValue() {
		// extract via fields
		Number totalAbzuege = getTotalAbzuegeBetrValue();
		Number diffEinkommen = getBruttoValue();

		// sicherheit
		if (diffEinkommen == null) {
			return null;
		}

		// sollte nicht vorkommen, aber sicher ist sicher
		if (diffEinkommen.floatValue() == 0.0f) {
			return 0.0f;
		}

		Number res = null;
		try {
			res = totalAbzuege.floatValue() / diffEinkommen.floatValue() * 100.0f;
		} catch (Exception e) {
			// ignore, it is set to NULL
		}
		return res;
	}

	/**
	 * restoreDefaults
	 */
	public void restoreDefaults() {
	}

	/**
	 * This is a dummy-filler for the same width of the radiobutton to make it beautiful!!!
	 * 
	 * @return the label
	 */
	private JLabel getDummyNachBvgRadioButtonLabel() {
		if (this.dummyNachBvgRadioButtonLabel == null) {
			this.dummyNachBvgRadioButtonLabel = new JLabel() {
				@Override
				public Dimension getPreferredSize() {
					return kalkulatorAnb20.getNachBvgRadioSize();
				}
			};
		}
		return this.dummyNachBvgRadioButtonLabel;
	}

	/**
	 * Setzt die Abzuege in Prozent auf die Period.
	 */
	public void save() {
		TimelinePeriod mPeriod = this.kalkulatorAnb20.getPeriod();
		mPeriod.setAttribute("anb-totalproz", getHanbErgebnisAbzuegeInPercent().getValue());

		// ausserdem wird das Resultat noch gesetzt
		this.kalkulatorAnb20.setResult(getHanbErgebnisAbzuegeInPercent().getValue());
	}

	/**
	 * ist die erste ANB-Periode im Rentenfall.
	 * 
	 * @param b
	 */
	public void setIsEinstieg(boolean b) {
		this.isEinstieg = b;
	}

	private JLabel getYearLabel() {
		if (yearLabel == null) {
			yearLabel = new JLabel();
			yearLabel.setName("yearLabel");
			yearLabel.setText(InputMessages.getString("kalkulator.anb.jahr"));
		}
		return yearLabel;
	}

	private JTextField getYearField() {
		if (yearField == null) {
			yearField = new JTextField() {
				@Override
				public Dimension getPreferredSize() {
					return getHanbDiffAhvIvEo().getPreferredSize();
				}
			};
			yearField.setEditable(false);
			yearField.setBackground(LeoColors.RESULTFIELD_COLOR);
			yearField.setHorizontalAlignment(JTextField.CENTER);
		}
		return yearField;
	}

	public void updateYearField(String text) {
		getYearField().setText(text);
	}

	public @Generated boolean isEinstieg() {
		return isEinstieg;
	}

}
