package ifactory.leonardo.model;
import ag.leonardo.leonardo.utils.LeoTimestampAndChangedUtils;
import ag.leonardo.leonardo.utils.TimestampAndChangedInfo;
import com.calbetra.leonardo.gui.messages.DialogMessages;
import com.calbetra.leonardo.gui.messages.LeonardoMessages;
import ifactory.leonardo.gui.CitationPanel;
import ifactory.leonardo.gui.dialogs.AufgabenUtils;
import ifactory.leonardo.gui.dialogs.DocumentWindow;
import ifactory.leonardo.gui.masks.input.death.InsuranceDeathPanel;
import ifactory.leonardo.gui.masks.input.invalidity.InsurancePanel;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Enumeration;
import java.util.Iterator;
import java.util.List;
import javax.swing.event.ChangeListener;

/**
 * Holds a case's main scenario and further scenarios, patches their stored data, and adds
 * NamedAufgabe entries to a scenario when checks on its data match.
 */
public class LeonardoCase extends ObjectSpaceManager
  implements Comparable<Object>, ChangeListener,
  LeoIdConstants, LeoAttrConstants
{

  /**
   * Not serialized. It must be set again before any notify method runs, because they all read
   * expiration dates from it.
   */
  transient private LeonardoApplication fApplication;

  private List<Scenario> fScenarios;

  private Scenario fMainScenario;

  private void patchEndeAnrechenbarkeit() {
    List masks = fMainScenario.extendEndeAnrechenbarkeit();
    // With no extended masks, the vector is neither created nor changed.
    if (!masks.isEmpty()) {
      NamedVector namedVector = getNamedVector(fMainScenario,
                                               "extendedEndeAnrechenbarkeitMasks");
      // The vector gets its own list rather than the one returned by the scenario. A non-String
      // entry causes a ClassCastException.
      List value = new ArrayList();
      for (Iterator i=masks.iterator(); i.hasNext();) {
        String mask = (String) i.next();
        value.add(mask);
      }
      namedVector.setValue(value);
    }
    // Each scenario in fScenarios is handled the same way as the main scenario.
    for (Enumeration i = Collections.enumeration(fScenarios); i.hasMoreElements();) {
      Scenario scenario = (Scenario) i.nextElement();
      List scenarioMasks = scenario.extendEndeAnrechenbarkeit();
      if (!scenarioMasks.isEmpty()) {
        NamedVector namedVector = getNamedVector(scenario,
                                                 "extendedEndeAnrechenbarkeitMasks");
        List value = new ArrayList();
        for (Iterator j=scenarioMasks.iterator(); j.hasNext();) {
          String mask = (String) j.next();
          value.add(mask);
        }
        namedVector.setValue(value);
      }
    }
  }

  private void patchAhv() {
    fMainScenario.patchAhv();
    for (Enumeration i = Collections.enumeration(fScenarios); i.hasMoreElements();) {
      Scenario scenario = (Scenario) i.nextElement();
      scenario.patchAhv();
    }
  }

  /**
   * The vector is returned from the manager, or created and registered if it is not declared or
   * the lookup gives null. The caller always gets a non-null vector registered in the manager.
   */
  private NamedVector getNamedVector(ObjectSpaceManager manager, String name) {
    NamedVector namedVector = null;
    try {
      namedVector = (NamedVector) manager.findObject(name);
    }
    catch (ObjectNotDeclaredError e) {
       ;
    }
    if (namedVector == null) {
      namedVector = new NamedVector(name, manager);
      manager.addObject(namedVector);
    }
    return namedVector;
  }

  /**
   * An aufgabe is added only when the wizard was saved before version 25 and the IV wizard is
   * really exported.
   */
  private void conditionallyNotify13AhvIvWizard(ObjectSpaceManager scenario) {
    int ivWizardVersion = InsurancePanel.getSavedIvWizardVersion(scenario);
    boolean ivWizardExported = isIvWizardReallyExported(scenario);
    if ((ivWizardVersion < 25) && ivWizardExported) {
      // Wizard was saved by a version before 25: notify about that.
      try {
        String prefix = CitationPanel.format(DocumentWindow.translateCurrentMask("input.insurances.ivahv"));
        String mask =  prefix + "/" + LeonardoMessages.getString("inputRechner.ivRente");
        NamedAufgabe ivRenteChangedAufgabe = new NamedAufgabe("aufgabeIv13AhvInWizard", null, null, mask, null, 2, 0, false, scenario);
        scenario.addObject(ivRenteChangedAufgabe);
      }
      catch (ObjectDeclaredTwiceError e) {
      }
      NamedAufgabe aufgabe =
        (NamedAufgabe) scenario.findObject("aufgabeIv13AhvInWizard");
      aufgabe.setExpirationDate(fApplication.getLeonardo23Cal());
    }
  }

  /**
   * This is exported and also has the same basic data as the wizard.
   */
  public static boolean isIvWizardReallyExported(ObjectSpaceManager scenario) {
    return isIvWizardExported(scenario)
      && AufgabenUtils.isSameBasicDataIvWizard(scenario);
  }

  public static boolean isAhvWizardReallyExported(ObjectSpaceManager scenario) {
    return isAhvWizardExported(scenario)
      && AufgabenUtils.isSameBasicDataAhvWizard(scenario);
  }

  private void conditionallyNotify13AhvIvWizardDeath(ObjectSpaceManager scenario) {
    int ahvWizardVersion = InsuranceDeathPanel.getSavedAhvWizardVersion(scenario);
    // Only the export check is applied here. Unlike the IV variant, the basic data is not
    // compared.
    boolean ahvWizardExported = isAhvWizardExported(scenario);
    if ((ahvWizardVersion < 25) && ahvWizardExported) {
      // Wizard was saved by a version before 25: notify about that.
      try {
        String prefix = CitationPanel.format(DocumentWindow.translateCurrentMask("input.insurances.ahv"));
        String mask =  prefix + "/" + LeonardoMessages.getString("inputRechnerAhv.title");
        NamedAufgabe ivRenteChangedAufgabe =
          new NamedAufgabe("aufgabeAhv13AhvInWizard", null, null, mask, null, 2, 0, false, scenario);
        scenario.addObject(ivRenteChangedAufgabe);
      }
      catch (ObjectDeclaredTwiceError e) {
      }
      NamedAufgabe aufgabe =
        (NamedAufgabe) scenario.findObject("aufgabeAhv13AhvInWizard");
      aufgabe.setExpirationDate(fApplication.getLeonardo23Cal());
    }
  }

  /**
   * Export is decided only by whether an object with this name is declared. Its value is never
   * read.
   */
  public static boolean isIvWizardExported(ObjectSpaceManager manager) {
    String name = "ivInputRechnerharmedpension-age";

    try {
      manager.findObject(name);
      return true;
    }
    catch (ObjectNotDeclaredError e) {
      return false;
    }
  }

  public static boolean isAhvWizardExported(ObjectSpaceManager manager) {
    String name = "deathAhvInputRechnerpartnerpension-witwe";

    try {
      manager.findObject(name);

      // If "partner" or the witwe pension object is missing, ObjectNotDeclaredError gives false.
      // Otherwise the result is true only with a partner birthdate and a marital status of 1 or 4.
      NamedPerson partner = (NamedPerson) manager.findObject("partner");
      Integer civilStatus = manager.findInteger("harmed.marital");
      // ebenso pruefen, ob evtl. Ehefrau/Ehemann-Angaben vorhanden:
      return ((partner.getField("birthdate").getValue() != null)
              && (civilStatus != null)
              && ((civilStatus.intValue() == 1) || (civilStatus.intValue() == 4)));
    }
    catch (ObjectNotDeclaredError e) {
      return false;
    }
  }

  /**
   * An aufgabe is added only when the case was saved before major version 25 and an age pension
   * period matches hasMonatlich13AhvRente.
   */
  private void conditionallyNotify13AhvRente(Scenario scenario) {
    // Only the major part of the saved version is compared.
    int versionNum = scenario.getSavedVersion().major();
    if ((versionNum < 25) &&  hasMonatlich13AhvRente(scenario)) {
      // Case was saved by a version before 25 and has a monthly AHV pension:
      // notify about that.
      try {
        String prefix = CitationPanel.format(DocumentWindow.translateCurrentMask("input.insurances.ivahv"));
        String mask =  prefix + "/" + DialogMessages.getString("insurances.payment.denomination.ahvpension");
        NamedAufgabe iv13AhvAufgabe =
          new NamedAufgabe("aufgabeIv13AhvChanged", null, null, mask, null, 2, 0, false, scenario);
        scenario.addObject(iv13AhvAufgabe);
      }
      catch (ObjectDeclaredTwiceError e) {
      }
      NamedAufgabe aufgabe =
        (NamedAufgabe) scenario.findObject("aufgabeIv13AhvChanged");
      aufgabe.setExpirationDate(fApplication.getLeonardo23Cal());
    }
  }

  /**
   * Without a "regressivpension-age" timeline, the result is false.
   */
  public static boolean hasMonatlich13AhvRente(ObjectSpaceManager scenario) {
  Calendar cal2026 = createCal2026();
  try {
    PeriodalTimeline altersRenteTimeline = (PeriodalTimeline)scenario.findObject("regressivpension-age");
    for (int i=0; i < altersRenteTimeline.getPeriodCount(); i++) {
      TimelinePeriod period = altersRenteTimeline.getPeriod(i);
      Calendar from = period.getFromDate(), to = period.getToDate();
      if (period.getValueGranularity() == 2 && from != null && to != null) {
        // True when the period starts on or after cal2026, or ends after it. A period that ends
        // exactly on cal2026 only counts if it also starts on that day. Only periods with value
        // granularity 2 and both dates set are checked.
        if (!from.before(cal2026) || to.after(cal2026)) {
          return true;
        }
      }
    }
    return false;
  } catch(ObjectNotDeclaredError e) {
      return false;
    }
  }

  private void conditionallyNotifyRentenschadenExaktChanged(Scenario scenario) {
  boolean rentenschadenExported = isRentenschadenExaktExported(scenario);
  NamedString rentenschadenExaktVersion = null;
  NamedObject aufgabeRentenschadenExaktChanged = null;
  try {
    rentenschadenExaktVersion =
      (NamedString) scenario.findObject("rentenschadenExaktVersion");
    } catch(ObjectNotDeclaredError e) {
    }
  try {
    aufgabeRentenschadenExaktChanged =
      scenario.findObject("aufgabeRentenschadenExaktChanged");
    } catch(ObjectNotDeclaredError e) {
    }
  // An aufgabe is added only when the exact export is present, no version object exists and no
  // aufgabe of this name exists yet. Once it is there, later runs neither add it again nor reset
  // its date.
  if ((rentenschadenExported)
      && rentenschadenExaktVersion == null
      && aufgabeRentenschadenExaktChanged == null) {
    try {
      String prefix = CitationPanel.format(DocumentWindow.translateCurrentMask("input.damages.income")+ "/"
                                           + LeonardoMessages.getString("rentenschaden"));
      String mask =  prefix + "/" + LeonardoMessages.getString("cap.rs.exakt");
      NamedAufgabe ivRenteChangedAufgabe =
        new NamedAufgabe("aufgabeRentenschadenExaktChanged", null, null, mask, null, 2, 0, false, scenario);
      scenario.addObject(ivRenteChangedAufgabe);
      NamedAufgabe aufgabe =
        (NamedAufgabe) scenario.findObject("aufgabeRentenschadenExaktChanged");
      aufgabe.setExpirationDate(fApplication.getLeonardo23Cal());
      }
    catch(ObjectNotDeclaredError e) {
    }
  }
 }

 /**
  * Export is decided only by whether "rentenschadenExaktExported" is declared.
  */
 private boolean isRentenschadenExaktExported(Scenario scenario) {
 boolean rentenschadenExaktExported = false;
 try {
   scenario.findObject("rentenschadenExaktExported");
   rentenschadenExaktExported = true;
    }
 catch(ObjectNotDeclaredError e) {
 }
 return rentenschadenExaktExported;
 }


  /**
   * isDeath selects the set of checks: invalidity checks with BV handling, or death checks with
   * death BV handling.
   */
  public void conditionallyNotifyRenteChanged(Scenario scenario, boolean isDeath) {
    if (!isDeath) {
      if (isIvRenteChanged(scenario)) {
        try {
          String prefix = CitationPanel.format(DocumentWindow.translateCurrentMask("input.insurances.ivahv"));
          String mask =  prefix + "/" + LeonardoMessages.getString("inputRechner.ivRente");
          NamedAufgabe ivRenteChangedAufgabe =
            new NamedAufgabe("aufgabeIvRenteChanged", null, null, mask, null, 2, 0, false, scenario);
          scenario.addObject(ivRenteChangedAufgabe);
        }
        catch (ObjectDeclaredTwiceError e) {
        }
        NamedAufgabe aufgabe =
          (NamedAufgabe) scenario.findObject("aufgabeIvRenteChanged");
        aufgabe.setExpirationDate(fApplication.getLeonardo23Cal());
      }

      if (isIvRenteInUvgWizardChanged(scenario)) {
        try {
          String prefix =
            CitationPanel.format(DocumentWindow.translateCurrentMask("input.insurances.uvg"));
          String mask =
            prefix + "/" + LeonardoMessages.getString("inputRechner.uvgRente");
          NamedAufgabe overlappingIvTaggeldAufgabe =
            new NamedAufgabe("aufgabeIvNotAktualisiert", null, null, mask, null,
                             2, 0, false, scenario);
          scenario.addObject(overlappingIvTaggeldAufgabe);
        }
        catch (ObjectDeclaredTwiceError e) {
        }
        NamedAufgabe aufgabe = (NamedAufgabe) scenario.findObject("aufgabeIvNotAktualisiert");
        aufgabe.setExpirationDate(fApplication.getLeonardo23Cal());
      }

      if (AufgabenUtils.isErwerbsausfallFamilienzulagenProblem(scenario)) {
        // The timestamp and changed state are taken before the aufgabe is added. They are handed
        // back to restoreTimestampAndChanged once the aufgabe is updated, so both steps stay
        // inside the pair.
        TimestampAndChangedInfo timestampAndChangedInfo = LeoTimestampAndChangedUtils.getTimestampAndChangedInfo(scenario);
        try {
          String prefix =
            CitationPanel.format(DocumentWindow.translateCurrentMask("input.damages.income"));
          String mask =
            prefix + "/" + LeonardoMessages.getString("erwerbsausfallWizard.familienzulagen");
          NamedAufgabe erwerbsFamilienzulagenChangedAufgabe =
            new NamedAufgabe("aufgabeErwerbsausfallFamilienzulagenChanged", null, null, mask, null,
                             2, 0, false, scenario);
          scenario.addObject(erwerbsFamilienzulagenChangedAufgabe);
        }
        catch (ObjectDeclaredTwiceError e) {
        }
        NamedAufgabe aufgabe = (NamedAufgabe) scenario.findObject("aufgabeErwerbsausfallFamilienzulagenChanged");
        // This aufgabe expires with getLeonardo25Cal; the others here use getLeonardo23Cal.
        aufgabe.setExpirationDate(fApplication.getLeonardo25Cal());
        LeoTimestampAndChangedUtils.restoreTimestampAndChanged(scenario, timestampAndChangedInfo);
      }

      // BV aufgaben are handled after the other invalidity checks have run.
      handleInvalidityBvAufgaben(scenario);
    }
    else { // death:
      if (isAhvRenteChanged(scenario)) {
        TimestampAndChangedInfo timestampAndChangedInfo = LeoTimestampAndChangedUtils.getTimestampAndChangedInfo(scenario);
        try {
          String prefix = CitationPanel.format(DocumentWindow.translateCurrentMask("input.insurances.ahv"));
          String mask =  prefix + "/" + LeonardoMessages.getString("inputRechnerAhv.title");
          NamedAufgabe ivRenteChangedAufgabe =
            new NamedAufgabe("aufgabeAhvRenteChanged", null, null, mask, null, 2, 0, false, scenario);
          scenario.addObject(ivRenteChangedAufgabe);
        }
        catch (ObjectDeclaredTwiceError e) {
        }
        NamedAufgabe aufgabe =
          (NamedAufgabe) scenario.findObject("aufgabeAhvRenteChanged");
        aufgabe.setExpirationDate(fApplication.getLeonardo23Cal());
        LeoTimestampAndChangedUtils.restoreTimestampAndChanged(scenario, timestampAndChangedInfo);
      }

      if (isAhvRenteInUvgWizardChanged(scenario)) {
        TimestampAndChangedInfo timestampAndChangedInfo = LeoTimestampAndChangedUtils.getTimestampAndChangedInfo(scenario);
        try {
          String prefix =
            CitationPanel.format(DocumentWindow.translateCurrentMask("input.insurances.uvg"));
          String mask =
            prefix + "/" + LeonardoMessages.getString("inputRechner.uvgRente");
          NamedAufgabe aufgabe =
            new NamedAufgabe("aufgabeAhvNotAktualisiert", null, null, mask, null,
                             2, 0, false, scenario);
          scenario.addObject(aufgabe);
        }
        catch (ObjectDeclaredTwiceError e) {
        }
        NamedAufgabe aufgabe = (NamedAufgabe) scenario.findObject("aufgabeAhvNotAktualisiert");
        aufgabe.setExpirationDate(fApplication.getLeonardo23Cal());
        LeoTimestampAndChangedUtils.restoreTimestampAndChanged(scenario, timestampAndChangedInfo);
      }

      if (AufgabenUtils.isAusErwerbFamilienzulagenProblem(scenario)) {
        TimestampAndChangedInfo timestampAndChangedInfo = LeoTimestampAndChangedUtils.getTimestampAndChangedInfo(scenario);
        try {
          String prefix =
            CitationPanel.format(DocumentWindow.translateCurrentMask("input.damages.moneysupply"));
          String mask =
            prefix + "/" + LeonardoMessages.getString("ausErwerbWizard.familienzulagen");
          NamedAufgabe erwerbsFamilienzulagenChangedAufgabe =
            new NamedAufgabe("aufgabeErwerbsausfallFamilienzulagenChanged", null, null, mask, null,
                             2, 0, false, scenario);
          scenario.addObject(erwerbsFamilienzulagenChangedAufgabe);
        }
        catch (ObjectDeclaredTwiceError e) {
        }
        NamedAufgabe aufgabe = (NamedAufgabe) scenario.findObject("aufgabeErwerbsausfallFamilienzulagenChanged");
        aufgabe.setExpirationDate(fApplication.getLeonardo25Cal());
        LeoTimestampAndChangedUtils.restoreTimestampAndChanged(scenario, timestampAndChangedInfo);
      }

      handleDeathBvAufgaben(scenario);
    }
  }


  public void handleDeathBvAufgaben(Scenario scenario) {
    // Without a billing day, no BV aufgabe is added or changed.
    Calendar billingCal = scenario.getBillingday(false);
    if (billingCal == null) // no billing day: nothing to check
      return;

    List dataChangedVec = getBvDataChangedVector(scenario);
    // Only the first matching check adds an aufgabe, in this order: IV, then UVG/MV, then IV with
    // UVG/MV.
    if (isIvRenteInBvWizardChanged(dataChangedVec)) {
      try {
        String prefix =
          CitationPanel.format(DocumentWindow.translateCurrentMask("input.insurances.pension"));
        String mask =
          prefix + "/" + LeonardoMessages.getString("inputRechner.bvRente");
        NamedAufgabe aufgabe =
          new NamedAufgabe("aufgabeIvInBvNotAktualisiert", null, null, mask, null,
                           2, 0, false, scenario);
        scenario.addObject(aufgabe);
      }
      catch (ObjectDeclaredTwiceError e) {
      }
      NamedAufgabe aufgabe =
        (NamedAufgabe) scenario.findObject("aufgabeIvInBvNotAktualisiert");
      aufgabe.setExpirationDate(fApplication.getLeonardo23Cal());
      // This reopens an existing aufgabe that was marked done. The notify methods above keep its
      // done state.
      aufgabe.setDone(false);
    }
    else if (isUvgMvRenteInBvWizardChanged(dataChangedVec)) {
      try {
        String prefix =
          CitationPanel.format(DocumentWindow.translateCurrentMask("input.insurances.pension"));
        String mask =
          prefix + "/" + LeonardoMessages.getString("inputRechner.bvRente");
        NamedAufgabe overlappingIvTaggeldAufgabe =
          new NamedAufgabe("aufgabeUvgMvInBvNotAktualisiert", null, null, mask, null,
                           2, 0, false, scenario);
        scenario.addObject(overlappingIvTaggeldAufgabe);
      }
      catch (ObjectDeclaredTwiceError e) {
      }
      NamedAufgabe aufgabe = (NamedAufgabe) scenario.findObject("aufgabeUvgMvInBvNotAktualisiert");
      aufgabe.setExpirationDate(fApplication.getLeonardo23Cal());
      aufgabe.setDone(false);
    }
    else if (isIvUvgMvRenteInBvWizardChanged(dataChangedVec)) {
      try {
        String prefix =
          CitationPanel.format(DocumentWindow.translateCurrentMask("input.insurances.pension"));
        String mask =
          prefix + "/" + LeonardoMessages.getString("inputRechner.bvRente");
        NamedAufgabe aufgabe =
          new NamedAufgabe("aufgabeIvUvgMvInBvNotAktualisiert", null, null, mask, null,
                           2, 0, false, scenario);
        scenario.addObject(aufgabe);
      }
      catch (ObjectDeclaredTwiceError e) {
      }
      NamedAufgabe aufgabe = (NamedAufgabe) scenario.findObject("aufgabeIvUvgMvInBvNotAktualisiert");
      aufgabe.setExpirationDate(fApplication.getLeonardo23Cal());
      aufgabe.setDone(false);
    }
  }

}
