/*
 * Prepares and starts the e-mail command for a case. processEmailCommand opens the case if needed
 * and lets isAbortedSaveAsDialog decide whether to show the SaveAsDialog and which sections to
 * hide. It then builds the parameter list for the application's "EMAIL" command. The has-helpers
 * check the main scenario first and then each scenario copy, stopping at the first hit.
 */
package ifactory.util;

import ag.leonardo.leonardo.utils.LeoCommentsUtils;

import com.calbetra.leonardo.swing.LeoAlert;

import ifactory.leonardo.gui.dialogs.SaveAsDialog;
import ifactory.leonardo.model.LeonardoApplication;
import ifactory.leonardo.model.LeonardoCase;
import ifactory.leonardo.model.NamedAttachment;
import ifactory.leonardo.model.NamedAufgabe;
import ifactory.leonardo.model.NamedObject;
import ifactory.leonardo.model.Queries;
import ifactory.leonardo.model.Scenario;

import java.awt.Frame;
import java.io.File;
import java.util.ArrayList;
import java.util.List;

import javax.swing.SwingUtilities;

public final class SaveAsUtils {
  private SaveAsUtils() {

  }

  /**
   * Zeigt den Dialog zum Versenden eines Falls und startet den E-Mail Befehl.
   */
  public static void processEmailCommand(final Frame frame, final LeonardoCase lcase, final LeonardoApplication lApplication) {
    boolean aborted = false;
    final SaveAsDialog lDialog = new SaveAsDialog(frame, false, false);
    lDialog.setSendCaseTitles();
    // A null case returns without sending anything; the dialog built above is never shown.
    if (lcase == null) {
      return;
    }

    boolean openedForEmail = false;
    // A closed case is opened here and flagged, so that only a case opened by this method is
    // closed again at the end. If opening fails, the error is reported and the method ends.
    if (!lcase.isOpen()) {
      try {
        lcase.open(null, false);
        openedForEmail = true;
      }
      catch (final Exception e) {
        LeoAlert.verboseInternalError(frame, e);
        return;
      }
    }
    lDialog.setManager(lcase);

    aborted = isAbortedSaveAsDialog(lDialog, lcase);
    if (!aborted) {
      // create save as filename
      String tempPath = System.getProperty("java.io.tmpdir");
      if (!tempPath.endsWith(File.separator)) {
        tempPath = tempPath + File.separator;
      }
      final File leoSendEmailDir = new File(tempPath + "leoSendEmail");
      if (!leoSendEmailDir.exists()) {
        leoSendEmailDir.mkdir();
      }
      // The target path is that folder plus the case name; the dialog turns it into its parameter
      // list.
      final String absPath = leoSendEmailDir.getAbsolutePath() + "/" + lcase.getName();
      final List<Object> lVector = lDialog.buildParamVector(absPath);

      // Add case as first parameter, because it is an existing case
      lVector.add(0, lcase);

      // The EMAIL command receives four entries in this order: the parameter list with the case
      // first, the attachments to remove, the simplificator flag and the anonymous flag.
      final ArrayList<Object> wrapVector = new ArrayList<>();
      wrapVector.add(lVector);
      wrapVector.add(lDialog.getAttachmentsToRemove());
      wrapVector.add(lDialog.isSendSimplificatorData());
      wrapVector.add(lDialog.isAnonymous());
      lApplication.processCommand(frame, "EMAIL", wrapVector);
    }

    // This runs whether or not the dialog was aborted. The case is marked unchanged and then
    // closed, both queued on the Swing event thread to run after the current event's work.
    if (openedForEmail) {
      final LeonardoCase cc = lcase;
      SwingUtilities.invokeLater(() -> {
        cc.setChanged(false);
        cc.close(null);
      });
    }
  }

  /**
   * @param lDialog
   * @param lcase
   * @return true if the user requested to abort the dialog
   */
  public static boolean isAbortedSaveAsDialog(final SaveAsDialog lDialog, final LeonardoCase lcase) {
    final List<String> scenarioNames = lcase.createScenarioNamesCopy();
    final String notesQuery = Queries.getNoticeQuery();
    final Scenario mainScenario = lcase.getMainScenario();
    final List<NamedObject> mainScenariosNotes = mainScenario.queryObjects(notesQuery);
    final List<NamedAufgabe> mainScenarioAufgaben = mainScenario.queryAllAufgaben();
    final String mainEstNotice = mainScenario.getNote("est_notes");

    final List<Scenario> scenarios = lcase.createScenariosCopy();

    // Notes count when some note has a non-empty value or the est_notes text is not blank after
    // trimming. Whitespace-only note values still count, because hasNonEmptyNote does not trim.
    boolean hasNotes = (mainScenariosNotes != null && !mainScenariosNotes.isEmpty() && hasNonEmptyNote(mainScenariosNotes)
      || mainEstNotice != null && !mainEstNotice.trim().isEmpty());
    if (!hasNotes) {
      for (final Scenario scenario : scenarios) {
        final List<NamedObject> notes = scenario.queryObjects(notesQuery);
        final String estNotice = scenario.getNote("est_notes");
        if (notes != null && !notes.isEmpty() && hasNonEmptyNote(notes) || estNotice != null && !estNotice.trim().equals("")) {
          hasNotes = true;
          break;
        }
      }
    }

    boolean hasAufgaben = !mainScenarioAufgaben.isEmpty();
    if (!hasAufgaben) {
      for (final Scenario scenario : scenarios) {
        final List<NamedAufgabe> aufgaben = scenario.queryAllAufgaben();
        hasAufgaben = !aufgaben.isEmpty();
        if (hasAufgaben) {
          break;
        }
      }
    }

    boolean hasBemerkungen = LeoCommentsUtils.hasBemerkungen(mainScenario);
    if (!hasBemerkungen) {
      for (final Scenario scenario : scenarios) {
        hasBemerkungen = LeoCommentsUtils.hasBemerkungen(scenario);
        if (hasBemerkungen) {
          break;
        }
      }
    }

    final boolean hasScenarios = !scenarioNames.isEmpty();
    final boolean hasMobiliarData = hasMobiliarData(mainScenario, scenarios);

    final boolean hasAttachments = hasAttachments(lcase);

    final boolean hasSimplificatorData = hasSimplificatorData(mainScenario, scenarios);

    boolean aborted;

    // With nothing to choose and no anonymous checkbox, the dialog is skipped and the call counts
    // as not aborted.
    if (!hasScenarios && !hasAufgaben && !hasNotes && !hasBemerkungen && !hasMobiliarData && !hasAttachments
        && !hasSimplificatorData && !lDialog.isAnonymousCheckBoxVisible()) {
      aborted = false;
    }
    else {

      // Each section with no content in any scenario is hidden before pack, so the dialog is sized
      // to the remaining sections.
      if (!hasScenarios) {
        lDialog.hideScenarios();
      }

      if (!hasNotes) {
        lDialog.hideNotes();
      }

      if (!hasAufgaben) {
        lDialog.hideAufgaben();
      }

      if (!hasBemerkungen) {
        lDialog.hideBemerkungen();
      }

      if (!hasMobiliarData) {
        lDialog.hideMobiliarData();
      }

      if (!hasAttachments) {
        lDialog.hideAttachments();
      }

      if (!hasSimplificatorData) {
        lDialog.hideSimplificator();
      }

      lDialog.pack();
      lDialog.setVisible(true);
      aborted = lDialog.isAborted();
    }
    return aborted;
  }

  /**
   * @param notesVec
   * @return true if at least one note has a non-empty value
   */
  private static boolean hasNonEmptyNote(final List<NamedObject> notesVec) {
    for (final NamedObject note : notesVec) {
      final Object value = note.getValue();
      if (value != null && !"".equals(value.toString())) {
        return true;
      }
    }
    return false;
  }

  private static boolean hasMobiliarData(final Scenario mainScenario, final List<Scenario> scenarios) {
    boolean hasMobiliarData = mainScenario.hasMobiliarData();
    if (!hasMobiliarData) {
      for (final Scenario scenario : scenarios) {
        hasMobiliarData = scenario.hasMobiliarData();
        if (hasMobiliarData) {
          break;
        }
      }
    }
    return hasMobiliarData;
  }

  private static boolean hasSimplificatorData(final Scenario mainScenario, final List<Scenario> scenarios) {
    // Case kind 1 never offers simplificator data, whatever the scenarios hold.
    if (mainScenario.getCaseKind() == 1) {
      return false;
    }
    boolean hasSimplificatorData = mainScenario.hasSimplificatorData();
    if (!hasSimplificatorData) {
      for (final Scenario scenario : scenarios) {
        hasSimplificatorData = scenario.hasSimplificatorData();
        if (hasSimplificatorData) {
          break;
        }
      }
    }
    return hasSimplificatorData;
  }

  private static boolean hasAttachments(final LeonardoCase lcase) {
    final List<NamedAttachment> attachments = lcase.queryAllAttachments();
    return !attachments.isEmpty();
  }
}
