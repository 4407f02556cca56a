package ifactory.leonardo.gui.dialogs;

import ag.leonardo.leonardo.bfssake.BfsSakeHilfsrechner;
import ag.leonardo.leonardo.utils.LeoDateUtils;

import com.calbetra.leonardo.gui.messages.DialogMessages;
import com.calbetra.leonardo.gui.messages.LeonardoMessages;
import ifactory.leonardo.gui.ObjectSpacePanel;
import ifactory.leonardo.gui.masks.input.HouseholdAbstractPanel;
import ifactory.leonardo.gui.masks.input.death.BasicDataPanelD;
import ifactory.leonardo.gui.masks.input.death.DeathPaymentKindPanel;
import ifactory.leonardo.gui.masks.input.death.GeldleistungDeathPanel;
import ifactory.leonardo.gui.masks.input.death.HouseholdDeathPanel;
import ifactory.leonardo.gui.masks.input.death.InsuranceDeathPanel;
import ifactory.leonardo.gui.masks.input.invalidity.BasicDataPanel;
import ifactory.leonardo.gui.masks.input.invalidity.DamagePositionsIncomePanel;
import ifactory.leonardo.gui.masks.input.invalidity.InsurancePanel;
import ifactory.leonardo.gui.masks.input.invalidity.PaymentKindPanel;
import ifactory.leonardo.model.LeonardoCase;
import ifactory.leonardo.model.NamedObject;
import ifactory.leonardo.model.NamedString;
import ifactory.leonardo.model.ObjectNotDeclaredError;
import ifactory.leonardo.model.ObjectSpaceManager;

import java.awt.Component;
import java.util.HashMap;

import javax.swing.JFrame;
import javax.swing.JPanel;
import javax.swing.JToggleButton;

/**
 * Helpers for task ids: each id maps to a completion check in isCompleted, and the open methods
 * switch the document window to a mask and start a wizard there.
 */
public class AufgabenUtils {

  /**
   * Static and shared by every caller. Keys are tree paths that mix localized message texts with
   * literal French segments, and values are mask ids. Putting a key again replaces its earlier
   * value.
   */
  private static HashMap<String, String> masksMap = new HashMap<>();

  /**
   * All six Futur paths map to the same value, so the choice of page below Futur does not change
   * the result.
   */
  private static void fillFutureErwerbsausfallFrench() {
    
    // ergebnisse zukuenftiger erwerbsausfall
    masksMap.put(LeonardoMessages.getString("ERGEBNISSE_FRENCH") 
        + "/Perte de gain/Futur/" + LeonardoMessages.getString("UEBERSICHT_FRENCH"), "reports.incomedamage.future");    
    masksMap.put(LeonardoMessages.getString("ERGEBNISSE_FRENCH") 
        + "/Perte de gain/Futur/Perte de gain", "reports.incomedamage.future");
    masksMap.put(LeonardoMessages.getString("ERGEBNISSE_FRENCH") 
        + "/Perte de gain/Futur/Prestations d'assurance", "reports.incomedamage.future");
    masksMap.put(LeonardoMessages.getString("ERGEBNISSE_FRENCH") 
        + "/Perte de gain/Futur/Dommage direct", "reports.incomedamage.future");
    masksMap.put(LeonardoMessages.getString("ERGEBNISSE_FRENCH") 
        + "/Perte de gain/Futur/Recours", "reports.incomedamage.future");
    masksMap.put(LeonardoMessages.getString("ERGEBNISSE_FRENCH") 
        + "/Perte de gain/Futur/Graphique", "reports.incomedamage.future");
  }

  /**
   * The Passé segment comes from the PASSE message, while Futur and Total are literals. A lookup
   * only hits if its path is built from the same message texts.
   */
  private static void fillPastErwerbsausfallFrench() {
    // ergebnisse vergangener erwerbsausfall
    masksMap.put(LeonardoMessages.getString("ERGEBNISSE_FRENCH") 
        + "/Perte de gain/" + LeonardoMessages.getString("PASSE") + "/" 
        + LeonardoMessages.getString("UEBERSICHT_FRENCH"), "reports.incomedamage.past");
    masksMap.put(LeonardoMessages.getString("ERGEBNISSE_FRENCH") 
        + "/Perte de gain/" + LeonardoMessages.getString("PASSE") + "/Perte de gain", "reports.incomedamage.past");
    masksMap.put(LeonardoMessages.getString("ERGEBNISSE_FRENCH") 
        + "/Perte de gain/" + LeonardoMessages.getString("PASSE") + "/Prestations d'assurance", 
        "reports.incomedamage.past");
    masksMap.put(LeonardoMessages.getString("ERGEBNISSE_FRENCH") 
        + "/Perte de gain/" + LeonardoMessages.getString("PASSE") + "/Dommage direct", "reports.incomedamage.past");
    masksMap.put(LeonardoMessages.getString("ERGEBNISSE_FRENCH") 
        + "/Perte de gain/" + LeonardoMessages.getString("PASSE") + "/Recours", "reports.incomedamage.past");
    masksMap.put(LeonardoMessages.getString("ERGEBNISSE_FRENCH") 
        + "/Perte de gain/" + LeonardoMessages.getString("PASSE") + "/Graphique", "reports.incomedamage.past");
  }

  /**
   * Total has only the overview and the graph, so only two keys.
   */
  private static void fillGesamtErwerbsausfallFrench() {
    // ergebnisse gesamter erwerbsausfall
    masksMap.put(LeonardoMessages.getString("ERGEBNISSE_FRENCH") 
        + "/Perte de gain/Total/" + LeonardoMessages.getString("UEBERSICHT_FRENCH"), "reports.incomedamage.entire");    
    masksMap.put(LeonardoMessages.getString("ERGEBNISSE_FRENCH") 
        + "/Perte de gain/Total/Graphique", "reports.incomedamage.entire");
  }

  /**
   * setCurrentMask must run before getCurrentPanel, because the panel is read after the switch.
   * The casts throw ClassCastException if owner is not a DocumentWindow or the mask's panel is not
   * a HouseholdDeathPanel.
   */
  private static void openSake(JFrame owner) {
    ((DocumentWindow) owner).setCurrentMask("input.damages.householdsupply");
    ObjectSpacePanel currentPanel = ((DocumentWindow) owner).getCurrentPanel();
    HouseholdDeathPanel householdDeathPanel = (HouseholdDeathPanel) currentPanel;
    householdDeathPanel.showSakeButtonPanel();
  }

  private static void openRentenschadenExakt(JFrame owner) {
    ((DocumentWindow)owner).setCurrentMask("input.damages.income");
    ObjectSpacePanel currentPanel = ((DocumentWindow)owner).getCurrentPanel();
    DamagePositionsIncomePanel erwerbsausfallPanel = (DamagePositionsIncomePanel) currentPanel;
    erwerbsausfallPanel.showRentenschadenPanel();
  }

  /**
   * The toggle button is clicked before launchWizard so that the wizard starts with that payment
   * kind selected. If no button text matches, the wizard starts with the current selection.
   */
  private static void openIvWizard(JFrame owner) {
    ((DocumentWindow)owner).setCurrentMask("input.insurances.ivahv");
    ObjectSpacePanel currentPanel = ((DocumentWindow)owner).getCurrentPanel();
    InsurancePanel insurancePanel = (InsurancePanel) currentPanel;
    PaymentKindPanel paymentKindPanel = insurancePanel.getPaymentKindPanel();
    String invalidenRenteStr = DialogMessages.getString("insurances.payment.denomination.invalid");
    // Only the direct children of the first child are searched. That child must be a JPanel, and
    // an empty payment kind panel throws ArrayIndexOutOfBoundsException.
    Component[] comps = ((JPanel) paymentKindPanel.getComponent(0)).getComponents();
    for (Component comp : comps) {
      if (comp instanceof JToggleButton) {
        JToggleButton btn = (JToggleButton) comp;
        if (btn.getText().equals(invalidenRenteStr)) {
          // doClick fires the button's listeners just as a user click would, so the panel updates
          // its state before the wizard reads it.
          btn.doClick();
          // Stops at the first button whose text matches.
          break;
        }
      }
    }
    insurancePanel.launchWizard();
  }

  private static void openUvgWizard(JFrame owner) {
    ((DocumentWindow)owner).setCurrentMask("input.insurances.uvg");
    ObjectSpacePanel currentPanel = ((DocumentWindow)owner).getCurrentPanel();
    InsurancePanel insurancePanel = (InsurancePanel) currentPanel;
    PaymentKindPanel paymentKindPanel = insurancePanel.getPaymentKindPanel();
    String invalidenRenteStr = DialogMessages.getString("insurances.payment.denomination.invalid");
    Component[] comps = ((JPanel) paymentKindPanel.getComponent(0)).getComponents();
    for (Component comp : comps) {
      if (comp instanceof JToggleButton) {
        JToggleButton btn = (JToggleButton) comp;
        if (btn.getText().equals(invalidenRenteStr)) {
          // No break here, so every button whose text matches is clicked.
          btn.doClick();
        }
      }
    }
    insurancePanel.launchWizard();
  }

  /**
   * Same flow as the UVG rente wizard, but this one matches the daily payment kind label instead
   * of the invalidity denomination.
   */
  private static void openUvgTaggeldWizard(JFrame owner) {
    ((DocumentWindow)owner).setCurrentMask("input.insurances.uvg");
    ObjectSpacePanel currentPanel = ((DocumentWindow)owner).getCurrentPanel();
    InsurancePanel insurancePanel = (InsurancePanel) currentPanel;
    PaymentKindPanel paymentKindPanel = insurancePanel.getPaymentKindPanel();
    String taggeldStr = DialogMessages.getString("insurances.payment.kind.daily");
    Component[] comps = ((JPanel) paymentKindPanel.getComponent(0)).getComponents();
    for (Component comp : comps) {
      if (comp instanceof JToggleButton) {
        JToggleButton btn = (JToggleButton) comp;
        if (btn.getText().equals(taggeldStr)) {
          btn.doClick();
        }
      }
    }
    insurancePanel.launchWizard();
  }

  private static void openBvWizard(JFrame owner) {
    ((DocumentWindow)owner).setCurrentMask("input.insurances.pension");
    ObjectSpacePanel currentPanel = ((DocumentWindow)owner).getCurrentPanel();
    InsurancePanel insurancePanel = (InsurancePanel) currentPanel;
    PaymentKindPanel paymentKindPanel = insurancePanel.getPaymentKindPanel();
    String invalidenRenteStr = DialogMessages.getString("insurances.payment.denomination.invalid");
    Component[] comps = ((JPanel) paymentKindPanel.getComponent(0)).getComponents();
    for (Component comp : comps) {
      if (comp instanceof JToggleButton) {
        JToggleButton btn = (JToggleButton) comp;
        if (btn.getText().equals(invalidenRenteStr)) {
          btn.doClick();
        }
      }
    }
    insurancePanel.launchWizard();
  }

  /**
   * The death case uses InsuranceDeathPanel and its DeathPaymentKindPanel, so this cast fails on
   * an invalidity panel.
   */
  private static void openDeathBvWizard(JFrame owner) {
    ((DocumentWindow)owner).setCurrentMask("input.insurances.pension");
    ObjectSpacePanel currentPanel = ((DocumentWindow)owner).getCurrentPanel();
    InsuranceDeathPanel insurancePanel = (InsuranceDeathPanel) currentPanel;
    DeathPaymentKindPanel paymentKindPanel = insurancePanel.getDeathPaymentKindPanel();
    String invalidenRenteStr = DialogMessages.getString("insurances.payment.denomination.invalid");
    Component[] comps = ((JPanel) paymentKindPanel.getComponent(0)).getComponents();
    for (Component comp : comps) {
      if (comp instanceof JToggleButton) {
        JToggleButton btn = (JToggleButton) comp;
        if (btn.getText().equals(invalidenRenteStr)) {
          btn.doClick();
        }
      }
    }
    insurancePanel.launchWizard();
  }

  /**
   * waisenStr is matched as a prefix, so any button text starting with it qualifies. witwenStr and
   * witwerStr must match exactly.
   */
  private static void openAhvWizard(JFrame owner) {
    ((DocumentWindow)owner).setCurrentMask("input.insurances.ahv");
    ObjectSpacePanel currentPanel = ((DocumentWindow)owner).getCurrentPanel();
    InsuranceDeathPanel insuranceDeathPanel = (InsuranceDeathPanel) currentPanel;
    DeathPaymentKindPanel paymentKindPanel = insuranceDeathPanel.getDeathPaymentKindPanel();
    Component[] comps = ((JPanel) paymentKindPanel.getComponent(0)).getComponents();
    String witwenStr = LeonardoMessages.getString("DeathBvInputRechnerDialog.witwenRentenBetragMode");
    String witwerStr = LeonardoMessages.getString("DeathBvInputRechnerDialog.witwerRentenBetragMode");
    String waisenStr = LeonardoMessages.getString("DeathBvInputRechnerDialog.waisenRentenBetragMode");
    for (Component comp : comps) {
      if (comp instanceof JToggleButton) {
        JToggleButton btn = (JToggleButton) comp;
        if (btn.getText().equals(witwenStr) ||
              btn.getText().equals(witwerStr) ||
              btn.getText().startsWith(waisenStr)) {
          btn.doClick();
          // Only the first qualifying button in component order is clicked.
          break;
        }
      }
    }
    insuranceDeathPanel.launchWizard();
  }

  private static void openDeathUvgWizard(JFrame owner) {
    ((DocumentWindow)owner).setCurrentMask("input.insurances.uvg");
    ObjectSpacePanel currentPanel = ((DocumentWindow)owner).getCurrentPanel();
    InsuranceDeathPanel insuranceDeathPanel = (InsuranceDeathPanel) currentPanel;
    DeathPaymentKindPanel paymentKindPanel = insuranceDeathPanel.getDeathPaymentKindPanel();
    Component[] comps = ((JPanel) paymentKindPanel.getComponent(0)).getComponents();
    String witwenStr = LeonardoMessages.getString("DeathBvInputRechnerDialog.witwenRentenBetragMode");
    String witwerStr = LeonardoMessages.getString("DeathBvInputRechnerDialog.witwerRentenBetragMode");
    String waisenStr = LeonardoMessages.getString("DeathBvInputRechnerDialog.waisenRentenBetragMode");
    for (Component comp : comps) {
      if (comp instanceof JToggleButton) {
        JToggleButton btn = (JToggleButton) comp;
        if (btn.getText().equals(witwenStr) ||
            btn.getText().equals(witwerStr) ||
            btn.getText().startsWith(waisenStr)) {
          // Without a break, every qualifying button is clicked.
          btn.doClick();
        }
      }
    }
    insuranceDeathPanel.launchWizard();
  }

  private static void openErwerbsausfallWizardForFamilienzulagen(JFrame owner) {
    ((DocumentWindow)owner).setCurrentMask("input.damages.income");
    ObjectSpacePanel currentPanel = ((DocumentWindow)owner).getCurrentPanel();
    DamagePositionsIncomePanel damagePositionsIncomePanel = (DamagePositionsIncomePanel) currentPanel;
    // The panel navigates to Einkommen first, so the wizard opens on the Familienzulagen page from
    // that position.
    damagePositionsIncomePanel.navigateToEinkommen();
    damagePositionsIncomePanel.launchWizardToFamilienzulagenPage();
  }

  private static void openAusErwerbWizardForFamilienzulagen(JFrame owner) {
    ((DocumentWindow)owner).setCurrentMask("input.damages.moneysupply");
    GeldleistungDeathPanel geldleistungDeathPanel = (GeldleistungDeathPanel) ((DocumentWindow)owner).getCurrentPanel();
    // Einkommen aus Erwerb must be selected before the wizard jumps to its Familienzulagen page.
    geldleistungDeathPanel.selectEinkommenAusErwerb();
    geldleistungDeathPanel.launchWizardToFamilienzulagenPage();
  }

	/**
	 * Returns false for any id not listed below. Most cases negate a problem check, so completed
	 * means that check found nothing.
	 */
	public static boolean isCompleted(String id, ObjectSpaceManager om) {
    boolean completed = false;
    switch (id) {

    // rentenschaden geaendert
    case "aufgabeRentenschadenExaktChanged":
      completed = isRentenschadenExaktChangedCompleted(om);
      break;

    // iv wizard 13. AHV-rente
    case "aufgabeIv13AhvInWizard":
      completed = isAufgabeIv13AhvInWizardCompleted(om);
      break;

    // ahv wizard 13. AHV-rente
    case "aufgabeAhv13AhvInWizard":
      completed = isAufgabeAhv13AhvInWizardCompleted(om);
      break;

    // iv 13. AHV-Rente geaendert
    case "aufgabeIv13AhvChanged":
      completed = isAufgabeIv23AhvChangedCompleted(om);
      break;
    case "aufgabeNotifySake2016ViRemoval":
      completed = isNotifySake2016ViRemovalCompleted(om);
      break;

    case "aufgabeNotifySake2020ViRemoval":
      completed = isNotifySake2020ViRemovalCompleted(om);
      break;

    // Durchschnittliche Auslagen wurden nicht erfasst
    case "aufgabeDeathEmptyAuslagen":
      completed = !BasicDataPanelD.hasUnfilledAuslagenMandatoryFields(om);
      break;
    case "aufgabeDeathEmptyPaymentDate":
      completed = !BasicDataPanelD.hasUnfilledZahlungdatumInWeitereSchaden(om);
      break;

    // Durchschnittliche Auslagen wurden nicht erfasst
    case "aufgabeInvalidityEmptyHhAuslagen":
      completed = ! BasicDataPanel.hasUnfilledHouseholdMandatoryFields(om);
      break;

    // Betreuungsauslagen wurden nicht erfasst
    case "aufgabeEmptyBetreuungAuslagen":
      completed = ! BasicDataPanel.hasUnfilledBetreuungMandatoryFields(om);
      break;

    // Auswertung weitere Schaeden beginnt in Zukunft
    case "aufgabeDeathFutureWeitererSchaden":
      completed = ! LeoDateUtils.hasFutureWeitereSchadenZahlungDatum(om);
      break;

    // IV Taggeld ueberschneidet sich
    case "aufgabeOverlappingIvTaggeld":
      completed = !isOverlappingIvTaggeld(om);
      break;

    case "aufgabeIvRenteChanged":
      completed = !isIvRenteChanged(om);
      break;
    case "aufgabeAhvRenteChanged":
      completed = !isAhvRenteChanged(om);
      break;
    case "aufgabeUvgRenteChanged":
      completed = !isUvgRenteChanged(om);
      break;
    case "aufgabeDeathUvgRenteChanged":
      completed = !isDeathUvgRenteChanged(om);
      break;

    // IV UVG erfasst, iv-Rente scheint nicht akualisiert zu sein
    case "aufgabeIvNotAktualisiert":
      completed = !isIvRenteInUvgWizardChanged(om);
      break;
    // AHV UVG erfasst, ahv-Rente scheint nicht aktualisiert zu sein
    case "aufgabeAhvNotAktualisiert":
      completed = !isAhvRenteInUvgWizardChanged(om);
      break; 

    // IV in bv-Rechner nicht aktualisiert
    case "aufgabeIvInBvNotAktualisiert":
      // A casekind of 0 selects the invalidity checks; any other value selects the death-case
      // checks. The later cases repeat this reuse of the same local.
      boolean invalidity = (om.findInteger("casekind") == 0);
      completed = (invalidity) ?  !isIvRenteInBvWizardChanged(om) : !isIvRenteInDeathBvWizardChanged(om);
      break;

    // UVG MV in bv-Rechner nicht aktualisiert
    case "aufgabeUvgMvInBvNotAktualisiert":
      invalidity = (om.findInteger("casekind") == 0);
      completed = (invalidity) ?  !isUvgMvRenteInBvWizardChanged(om) : !isUvgMvRenteInDeathBvWizardChanged(om);
      break;

    // iv und uvg mv in bv-Wizard nicht aktualisiert
    case "aufgabeIvUvgMvInBvNotAktualisiert":
      invalidity = (om.findInteger("casekind") == 0);
      completed = (invalidity) ? !isIvUvgMvRenteInBvWizardChanged(om) : !isIvUvgMvRenteInDeathBvWizardChanged(om);
      break;

    case "aufgabeErwerbsausfallFamilienzulagenChanged":
      invalidity = (om.findInteger("casekind") == 0);
      completed = (invalidity) ? !isErwerbsausfallFamilienzulagenProblem(om) : !isAusErwerbFamilienzulagenProblem(om);
      break;

    }
    return completed;
  }

  /**
   * A problem exists only when the export marker is declared but no rentenschadenExaktVersion is.
   * An undeclared version is treated as null. The cast requires a declared version to be a
   * NamedString.
   */
  private static boolean isRentenschadenExaktChangedCompleted(ObjectSpaceManager om) {
    boolean isProblem;
    boolean rentenschadenExported = isRentenschadenExaktExported(om);
    NamedString rentenschadenExaktVersion = null;
    try {
      rentenschadenExaktVersion = (NamedString) om.findObject("rentenschadenExaktVersion");
    } catch (ObjectNotDeclaredError e) {
      // do nothing
    }

    isProblem = rentenschadenExported && rentenschadenExaktVersion == null;
    return !isProblem;
  }

  /**
   * Only whether the object is declared counts. Its value is never read.
   */
  private static boolean isRentenschadenExaktExported(ObjectSpaceManager om) {
    boolean isExported;
    try {
      om.findObject("rentenschadenExaktExported");
      isExported = true;
    } catch (ObjectNotDeclaredError ex) {
      isExported = false;
    }
    return isExported;
  }

  /**
   * Returns true only when bfssake2016Exported is declared and the household values still match
   * the 2016 Bfssake data. Every other path, including a missing declaration, returns false.
   */
  private static boolean isNotifySake2016ViRemovalCompleted(ObjectSpaceManager om) {
    NamedObject sake2016Exported = null;
    try {
      sake2016Exported = om.findObject("bfssake2016Exported");
    } catch (ObjectNotDeclaredError e) {
      // nothing to do
    }
    if (sake2016Exported != null) {
      // there are values from the sake2016 exported
      HouseholdAbstractPanel householdAbstractPanel = new HouseholdAbstractPanel(false);
      householdAbstractPanel.setManager(om);
      boolean hasSake2016Vi = householdAbstractPanel.sameAsBfssake(2016);
      if (hasSake2016Vi) {
        return true;
      } else {
        // check whether the periods still have an Erwerbspensum
        BfsSakeHilfsrechner rechner = new BfsSakeHilfsrechner(null, om, 2016, null);
        boolean hasErwerbpensum = rechner.hasErwerbspensum(rechner.getPeriodsTableModel());
        if (! hasErwerbpensum) {
          return false;
        }
      }
    }


    return false;
  }

  /**
   * A saved major version of 25 or higher always counts as completed. For example, major 24 with a
   * monthly 13th AHV rente gives false, and major 25 gives true.
   */
  private static boolean isAufgabeIv23AhvChangedCompleted(ObjectSpaceManager om) {
    int versionNum = om.getSavedVersion().major();
    return (versionNum >= 25) || ! LeonardoCase.hasMonatlich13AhvRente(om);
  }

  /**
   * Completed when the saved wizard version is at least 25, or when the IV wizard was never really
   * exported. Either condition alone is enough.
   */
  private static boolean isAufgabeIv13AhvInWizardCompleted(ObjectSpaceManager om) {
    int ivWizardVersion = InsurancePanel.getSavedIvWizardVersion(om);
    boolean ivWizardExported = LeonardoCase.isIvWizardReallyExported(om);
    return (ivWizardVersion >= 25) || !ivWizardExported;
  }

  private static boolean isAufgabeAhv13AhvInWizardCompleted(ObjectSpaceManager om) {
    int ahvWizardVersion = InsuranceDeathPanel.getSavedAhvWizardVersion(om);
    boolean ahvWizardExported = LeonardoCase.isAhvWizardReallyExported(om);
    return (ahvWizardVersion >= 25) || !ahvWizardExported;
  }

}
