package com.calbetra.leonardo.gui.dialogs;

import com.calbetra.swing.IFFloatField;
import com.calbetra.swing.IFIntegerField;
import com.calbetra.swing.IFLine;
import com.calbetra.swing.event.InputValueListener;
import ifactory.leonardo.gui.rentenschaden.BeitragssatzFloatEditor;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JTextField;

/**
 * Editable overview panel. It implements InputValueListener so it can be registered as the
 * listener for value changes of its own input fields.
 */
public class AnbEditableOverviewPanel extends JPanel implements InputValueListener {

  /**
   * Closing fragment for HTML label text. Swing renders a label's text as HTML only when the text
   * starts with "<html>", so this belongs at the end of a string that opened with "<html>" and
   * "<center>".
   */
  private static final String SLASH_CENTER_SLASH_HTML = "</center></html>";
  /**
   * Closes an underline, breaks the line and opens a centered block. A string using it needs an
   * earlier "<u>", and SLASH_CENTER_SLASH_HTML closes the "<center>" it opens. Example:
   * "<html><u>Title" + SLASH_U_BR_CENTER + "Text" + SLASH_CENTER_SLASH_HTML.
   */
  private static final String SLASH_U_BR_CENTER = " </u><br><center>";

  private static final String ANB_OVERVIEW_UNLIMITED_CHECK_BOX =
      "anb-overviewUnlimitedCheckBox";
  private static final String ANB_OVERVIEW_MIN_VERSICHERTES_EINKOMMEN =
      "anb-overviewMinVersichertesEinkommen";
  /**
   * Unlike its neighbours, this value starts with "hanb-" rather than "anb-". Keep the exact
   * string when touching these keys.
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
  private static final String ANB_OVERVIEW_BV_RADIO_BUTTON_SELECTION =
      "anb-overviewBvRadioButtonSelection";
  private static final String ANB_OVERVIEW_BV_BETR = "anb-overviewBvBetr";
  private static final String ANB_OVERVIEW_BV_LOHN = "anb-overviewBvLohn";
  private static final String ANB_OVERVIEW_BV = "anb-overviewBv";

  private KalkulatorANB20 kalkulatorAnb20;

  private JLabel overviewEinkommenLabel;
  private IFIntegerField hanbOverviewBrutto;
  private JLabel overviewYearLabel;
  private JTextField overviewYearField;
  private JButton restoreOverviewDefaultsButton;
  private IFLine overviewLine1;
  private JLabel overviewBeitragssatzLabel;
  private JLabel overviewMassgebenderLohnLabel;
  private JLabel overviewBetragLabel;
  private JLabel overviewAhvIvEoLabel;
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
  private IFIntegerField hanbOverviewDetailsOvervieweneinkommen;
  private IFIntegerField hanbOverviewKoordinationsabzug;
  private IFIntegerField hanbOverviewMinVersichertesEinkommen;
  private IFIntegerField hanbOverviewMaxVersichertesEinkommen;
  private JCheckBox overviewUnlimitedCheckBox;
  private JLabel overviewAltersGutschriftenLabel;
  private JLabel overviewEintrittsschwelleLabel;
  private BeitragssatzFloatEditor overviewFloatEditor;
  private IFLine overviewLine2;
  private JLabel overviewKoordinationsabzugLabel;
  private JLabel overviewMaxVersichertesEinkommenLabel;
  private JLabel overviewMinVersichertesEinkommenLabel;
  private AnbBeitragssaetzeTableModel overviewBeitragssaetzeTableModel;
  private JLabel overviewBeitragsaetzeLabel;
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
   * Held as a Number, not in an input field. Like the other Number fields here, it stays null
   * until assigned.
   */
  private Number overviewRealProz;
  private IFFloatField hanbOverviewTotalproz;
  private JLabel overviewBvPercentLabel;
  private JLabel overviewRisikopraemieLabel;
  private IFIntegerField hanbOverviewMassgebenderLohnRisikopraemie;
  private JLabel overviewRisikopraemiePercentLabel;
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
   */
  private Number realOverviewAhvIvEoBetr;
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
   */
  private Boolean isOverviewIndependent;
  private boolean bigFont;
  private JLabel dummyOverviewTableButton;
  private JLabel dummyOverviewDetailsButton;
  private JCheckBox bvPeriodsCheckBox;
  private JCheckBox nextPeriodsCheckBox;
  private boolean loading;

  public AnbEditableOverviewPanel(KalkulatorANB20 kalkulatorAnb20) {
    super();
    this.kalkulatorAnb20 = kalkulatorAnb20;

    // The calculator is stored before initialize() runs, so code reached from initialize() can
    // read it. Swapping these two steps would leave the field null during initialization.
    initialize();
  }

}
