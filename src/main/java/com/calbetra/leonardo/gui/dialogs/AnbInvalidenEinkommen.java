package com.calbetra.leonardo.gui.dialogs;

import com.calbetra.swing.IFFloatField;
import com.calbetra.swing.IFIntegerField;
import com.calbetra.swing.IFLine;
import com.calbetra.swing.event.InputValueListener;
import ifactory.leonardo.gui.rentenschaden.BeitragssatzFloatEditor;
import java.util.Calendar;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JTextField;

/**
 * Panel for the income figures of one case; it also receives input-value events as an
 * InputValueListener. It keeps a rate, a base wage and an amount field for each deduction.
 */
public class AnbInvalidenEinkommen extends JPanel implements InputValueListener {

	/**
	 * The two HTML fragments finish a label text that begins with "<html>", which makes Swing
	 * render the label as HTML. The text before SLASH_U_BR_CENTER is underlined, and
	 * SLASH_CENTER_SLASH_HTML closes the centred second line.
	 */
	private static final String SLASH_CENTER_SLASH_HTML = "</center></html>";
	private static final String SLASH_U_BR_CENTER = " </u><br><center>";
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
	private static final String ANB_INVALID_MASSGEBENDER_LOHN_AHV_IV_EO = "anb-invalidMassgebenderLohnAhvIvEo";
	private static final String ANB_INVALID_MASSGEBENDER_LOHN_NBU = "anb-invalidMassgebenderLohnNbu";
	private static final String ANB_INVALID_MASSGEBENDER_LOHN_UVGF = "anb-invalidMassgebenderLohnUvgf";
	private static final String ANB_INVALID_MASSGEBENDER_LOHN_ALV = "anb-invalidMassgebenderLohnAlv";
	private static final String ANB_INVALID_MASSGEBENDER_LOHN_KTG = "anb-invalidMassgebenderLohnKtg";
	private static final String ANB_INVALID_MASSGEBENDER_LOHN_ANDERE = "anb-invalidMassgebenderLohnAndere";
	private static final String ANB_INVALID_BV_LOHN = "anb-invalidBvLohn";
	private static final String ANB_INVALID_BV = "anb-invalidBv";
	private static final String ANB_INVALID_NACH_REGLEMENT_BEITRAGSSAETZE = "anb-invalidNachReglementBeitragssaetze";
	private static final String HANB_INVALID_INDEPENDENT = "hanb-invalidIndependent";
	private static final String ANB_INVALID_UNLIMITED_CHECK_BOX = "anb-invalidUnlimitedCheckBox";
	private static final String ANB_INVALID_MIN_VERSICHERTES_EINKOMMEN = "anb-invalidMinVersichertesEinkommen";
	private static final String ANB_INVALID_MAX_VERSICHERTES_EINKOMMEN = "anb-invalidMaxVersichertesEinkommen";
	private static final String ANB_INVALID_KOORDINATIONSABZUG = "anb-invalidKoordinationsabzug";
	private static final String ANB_INVALID_EINTRITTSSCHWELLE = "anb-invalidEintrittsschwelle";
	private static final String ANB_INVALID_BV_RADIO_BUTTON_SELECTION = "anb-invalidBvRadioButtonSelection";

	private KalkulatorANB20 kalkulatorAnb20;

	private JLabel invalidenEinkommenLabel;
	private IFIntegerField hanbInvalidBrutto;
	private JLabel invalidYearLabel;
	private JTextField invalidYearField;
	private JButton restoreInvalidDefaultsButton;

	private IFLine invalidLine1;

	private JLabel invalidBeitragssatzLabel;
	private JLabel invalidMassgebenderLohnLabel;
	private JLabel invalidBetragLabel;
	private JLabel invalidAhvIvEoLabel;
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
	private JRadioButton invalidNachBvgRadioButton;
	private JRadioButton invalidKeineRadioButton;
	private JRadioButton invalidNachReglementRadioButton;
	private IFIntegerField hanbInvalidEintrittsschwelle;
	private IFIntegerField hanbInvalidDetailsValideneinkommen;
	private IFIntegerField hanbInvalidKoordinationsabzug;
	private IFIntegerField hanbInvalidMinVersichertesEinkommen;
	private IFIntegerField hanbInvalidMaxVersichertesEinkommen;
	private JCheckBox invalidUnlimitedCheckBox;
	private JLabel invalidAltersGutschriftenLabel;
	private JLabel invalidEintrittsschwelleLabel;
	private BeitragssatzFloatEditor invalidFloatEditor;
	private IFLine invalidLine2;
	private JLabel invalidKoordinationsabzugLabel;
	private JLabel invalidMaxVersichertesEinkommenLabel;
	private JLabel invalidMinVersichertesEinkommenLabel;
	private AnbBeitragssaetzeTableModel invalidBeitragssaetzeTableModel;
	private JLabel invalidBeitragsaetzeLabel;
	private JButton invalidTableButton;
	private JButton invalidDetailsButton;
	private IFFloatField hanbInvalidBv;
	private IFIntegerField hanbInvalidMassgebenderLohnBv;
	private IFIntegerField hanbInvalidBvbetr;
	private IFFloatField hanbInvalidRisikopraemie;
	private IFIntegerField hanbInvalidRisikopraemieBetr;
	private IFIntegerField hanbInvalidTotalbetr;
	private IFIntegerField hanbInvalidBerufsauslagen;
	private IFFloatField hanbInvalidBerufsauslagenGrad;
	private IFIntegerField hanbInvalidTotalAbzuege;
	private IFFloatField hanbInvalidTotalproz;
	private JLabel invalidBvPercentLabel;

	private JLabel invalidRisikopraemieLabel;
	private IFIntegerField hanbInvalidMassgebenderLohnRisikopraemie;
	private JLabel invalidRisikopraemiePercentLabel;

	private Number invalidMaxKoordinierterLohnNachReglementValue;

	private JLabel invalidTotalBetragLabel;

	private IFLine jInvalidLine;

	private JRadioButton invalidEmployeeRadioButton;
	private JRadioButton invalidIndependentRadioButton;
	private Number realInvalidAhvIvEoBetr;
	private Number realInvalidAlvBetr;
	private Number realInvalidNbuBetr;
	private Number realInvalidAndereBetr;
	private Number realInvalidKtgBetr;
	private Number realInvalidBvBetr;
	private Number realInvalidRisikopraemieBetr;
	private Number realInvalidBerufsauslagenBetr;
	private JRadioButton invalidEinkommenModeButton;
	private JRadioButton invalidDifferenzbetragModeButton;
	private JLabel invalidUvgfLabel;
	private IFFloatField hanbInvalidUvgf;
	private JLabel invalidUvgfPercentLabel;
	private IFIntegerField hanbInvalidUvgfBetr;
	private IFIntegerField hanbInvalidMassgebenderLohnUvgf;
	private Number realInvalidUvgfBetr;
	/**
	 * Boxed, so it can also be null, which is neither true nor false. Unboxing it while null
	 * throws a NullPointerException, so test for null before using it as a boolean.
	 */
	private Boolean isInvalidIndependent;
	private boolean bigFont;
	private JLabel dummyInvalidTableButton;
	private JLabel dummyInvalidDetailsButton;
	private JCheckBox bvPeriodsCheckBox;
	private JCheckBox nextPeriodsCheckBox;
	private boolean loading;
	private boolean stufenlos;

	/**
	 * Calendar is mutable. Any code that calls set or add on this field moves the reference date
	 * for the whole panel.
	 */
	private Calendar cal2022;

	/**
	 * Stores the calculator and fixes the reference date before building the panel.
	 */
	public AnbInvalidenEinkommen(KalkulatorANB20 kalkulatorAnb20) {
		this.kalkulatorAnb20 = kalkulatorAnb20;
		// reference date: 1 January 2022
		cal2022 = Calendar.getInstance();
		// getInstance starts at the current moment. Without clear, the hour, minute, second and
		// millisecond of construction time would remain, and the reference date would differ from
		// one panel to the next.
		cal2022.clear();
		cal2022.set(Calendar.YEAR, 2022);
		// Calendar months are zero-based, so 0 is January. Writing 1 here would give 1 February.
		cal2022.set(Calendar.MONTH, 0);
		cal2022.set(Calendar.DAY_OF_MONTH, 1);
		// Runs last, so the calculator reference and the reference date are already set if
		// initialize reads them.
		initialize();
	}

}
