/*
 * Variant of the document-kind dialog that offers only two choices, invalidity and death, as radio
 * buttons. On save it stores the chosen kind in the preferences. It briefly points the application
 * at the folder selected in the files tree and creates the new case there. Afterwards it restores
 * the previous browsing mode and folder. The created case is then available through
 * getLeonardoCase, and selectInvalidity or selectDeath can preselect a choice beforehand.
 */
package ifactory.leonardo.vertigo;

import ag.leonardo.leonardo.utils.LeoDragAndDropFileUtils;

import com.calbetra.leonardo.gui.dialogs.DocumentKindDialog;
import com.calbetra.leonardo.gui.messages.LeonardoMessages;
import com.calbetra.model.IFPreferencesModel;
import com.calbetra.swing.IFRadioButton;
import com.calbetra.util.IFAlert;

import ifactory.leonardo.gui.RadioPanel;
import ifactory.leonardo.model.LeonardoApplication;
import ifactory.leonardo.model.LeonardoCase;
import ifactory.leonardo.model.ObjectNotDeclaredError;

import java.awt.Frame;
import java.awt.GridLayout;
import java.io.File;

import javax.swing.JPanel;
import javax.swing.SwingUtilities;
import javax.swing.tree.TreePath;

public class VertigoDocumentKindDialog extends DocumentKindDialog {

  private IFRadioButton ivjNewVertigoInvalRadio;

  private IFRadioButton ivjNewVertigoDeathRadio;

  private LeonardoCase leonardoCase;

  public VertigoDocumentKindDialog(
      Frame owner, LeonardoApplication leonardoApplication, TreePath selectedPath) {
    super(owner, leonardoApplication, selectedPath);
  }

  /** {inheritDoc} */
  @Override
  protected void addVertigoButton(JPanel buttonsPanel) {
    // nothing to do
  }

  /** {inheritDoc} */
  @Override
  protected RadioPanel getlastcasekind() {
    // Built on first call and reused afterwards. The order of the two add calls fixes the indexes
    // that save relies on: 0 means invalidity and 1 means death.
    if (ivjlastcasekind == null) {
      ivjlastcasekind = new RadioPanel();
      ivjlastcasekind.setName("lastcasekind");
      ivjlastcasekind.setLayout(new GridLayout(2, 1));
      ivjlastcasekind.add(getNewVertigoInvalRadio(), getNewVertigoInvalRadio().getName());
      ivjlastcasekind.add(getNewVertigoDeathRadio(), getNewVertigoDeathRadio().getName());
    }
    return ivjlastcasekind;
  }

  private IFRadioButton getNewVertigoInvalRadio() {
    if (ivjNewVertigoInvalRadio == null) {
      ivjNewVertigoInvalRadio = new IFRadioButton();
      ivjNewVertigoInvalRadio.setName("NewVertigoInvalRadio");
      ivjNewVertigoInvalRadio.setText(LeonardoMessages.getString("casekind.invalidity"));
      ivjNewVertigoInvalRadio.setActionCommand("NEWVERTIGOINVAL");
    }
    return ivjNewVertigoInvalRadio;
  }

  private IFRadioButton getNewVertigoDeathRadio() {
    if (ivjNewVertigoDeathRadio == null) {
      ivjNewVertigoDeathRadio = new IFRadioButton();
      ivjNewVertigoDeathRadio.setName("NewVertigoDeathRadio");
      ivjNewVertigoDeathRadio.setText(LeonardoMessages.getString("casekind.death"));
      ivjNewVertigoDeathRadio.setActionCommand("NEWVERTIGODEATH");
    }
    return ivjNewVertigoDeathRadio;
  }

  /** {inheritDoc} */
  @Override
  public void save() {
    IFPreferencesModel lPrefs = (IFPreferencesModel) getModel();
    // The selected index is saved as the last case kind before anything else. It is kept even if
    // creating the document fails below.
    int lKind = getlastcasekind().getSelectedIndex();

    // Set last used casekind
    lPrefs.setInt("lastcasekind", lKind);
    // Select directory
    File dir = LeoDragAndDropFileUtils.getCurrentDirInFilesTree(filesTree);
    boolean savedRecursiveMode = leonardoApplication.isRecursiveFileMode();
    // With no folder selected in the tree, the document path is left as it is and the case is
    // created wherever the application currently points.
    if (dir != null) {
      leonardoApplication.setCurrentDocumentPath(dir.getAbsolutePath());
      leonardoApplication.refreshDocumentList(false);
    }
    // For an index other than 0 or 1, nothing is created and leonardoCase keeps its previous
    // value. On a logged creation error it also keeps its previous value, which is null if nothing
    // was created before.
    try {
      switch (lKind) {
        case 0: // Invalidity
          leonardoCase = leonardoApplication.newInvalidityDocument(getfilename().getText());
          leonardoCase.getMainScenario().getView().setVisible(false);
          break;

        case 1: // Death
          leonardoCase = leonardoApplication.newDeathDocument(getfilename().getText());
          leonardoCase.getMainScenario().getView().setVisible(false);
          break;
        default:
          break;
      }
    } catch (CloneNotSupportedException | ObjectNotDeclaredError e) {
      IFAlert.logError(e);
    }
    // Puts back the recursive mode read before the case was created, whatever the creation did to
    // it.
    leonardoApplication.setRecursiveFileMode(savedRecursiveMode);
    // Deferred until the current event handling has finished. The lambda reads savedRoot when it
    // runs, not when it is queued.
    SwingUtilities.invokeLater(
        () -> {
          if (savedRecursiveMode) {
            leonardoApplication.setCurrentDocumentPath(null);
            leonardoApplication.refreshDocumentListInRecursiveMode();
          } else {
            leonardoApplication.setCurrentDocumentPath(savedRoot);
            leonardoApplication.refreshDocumentList(false);
          }
        });
  }

  public LeonardoCase getLeonardoCase() {
    return leonardoCase;
  }

  public void selectInvalidity() {
    this.getlastcasekind().setSelectedIndex(0);
  }

  public void selectDeath() {
    this.getlastcasekind().setSelectedIndex(1);
  }
}
