/*
 * Wraps a caller-supplied JFileChooser in a document-modal dialog and takes over its Save and
 * Cancel buttons. After construction, handleButtons walks the chooser's component tree, finds both
 * buttons by their localized text, strips their listeners and installs this dialog's own. The new
 * save handler first replays the stripped listeners so the chooser commits the typed name. It then
 * forces a .leon extension, validates the name and vets an existing target (write protection,
 * replace confirmation, open, locked) before approving. Callers read getRetValue once the modal
 * dialog has closed.
 */
package ifactory.leonardo.gui.dialogs;

import com.calbetra.leonardo.gui.messages.DialogMessages;
import com.calbetra.leonardo.swing.LeoAlert;

import ifactory.leonardo.model.LeonardoApplication;
import ifactory.leonardo.model.LeonardoCase;
import ifactory.util.LeoFileUtils;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Container;
import java.awt.Dialog;
import java.awt.Frame;
import java.awt.Toolkit;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InvalidClassException;
import java.util.Enumeration;

import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JFileChooser;
import javax.swing.JPanel;
import javax.swing.JRootPane;
import javax.swing.KeyStroke;
import javax.swing.plaf.FileChooserUI;
import javax.swing.plaf.basic.BasicFileChooserUI;

/**
 * A dialog that presents a file chooser for the saveAs command. This dialog holds a JFileChooser.
 */
public class SaveAsFileChooserDialog extends JDialog {
    transient ActionListener saveActionListener;

    transient ActionListener cancelActionListener;
    private JFileChooser fileChooser;

    /**
     * Starts at CANCEL_OPTION, so Escape, Cancel or closing the window all report cancel; only the
     * save handler switches it to APPROVE_OPTION.
     */
    private int retValue = JFileChooser.CANCEL_OPTION;

    /**
     * Counts rewired buttons; searchButtons stops descending once it reaches 2, and only
     * initialize resets it.
     */
    private int numButtonsFound;

    /**
     * This and saveStr identify the chooser's buttons purely by text, so a button whose label
     * differs from these strings is left untouched.
     */
    private String cancelStr;

    private String saveStr;

    private transient LeonardoApplication leonardoApplication;

    /**
     * The save button's original listeners, kept by searchButtons and run in order before this
     * dialog's checks; null until the save button has been found.
     */
    private transient ActionListener[] basicFileChooserActionListeners;

    public SaveAsFileChooserDialog(DocumentWindow dw, JFileChooser fc, File origFile) {
        super(dw);

        fileChooser = fc;
        cancelStr = DialogMessages.getString("file.chooser.cancelButtonText");
        saveStr = DialogMessages.getString("file.chooser.saveButtonText");

        // With no owner window the application stays null until setLeonardoApplication supplies
        // it, and the replace branch of the save handler calls into it.
        if (dw != null) {
            leonardoApplication = dw.getLeonardoApplication();
        }

        initialize();

        saveActionListener = e -> {
            FileChooserUI ui = fileChooser.getUI();
            // With a Basic UI, a blank typed name clears the selection and beeps instead of
            // saving, leaving the dialog open.
            if (ui instanceof BasicFileChooserUI basicFileChooserUI) {
                String fileName = basicFileChooserUI.getFileName();

                if ((fileName == null) || fileName.trim().equals("")) {
                    fileChooser.setSelectedFile(null);
                    Toolkit.getDefaultToolkit().beep();
                    return;
                }
            }

            if (basicFileChooserActionListeners != null) {

                for (int i = 0; i < basicFileChooserActionListeners.length; i++) {
                    ActionListener actionListener = basicFileChooserActionListeners[i];
                    actionListener.actionPerformed(e);
                }
            }

            /*
             * Grab the selected file, give it the .leon extension (replacing a .leo
             * one), then check to see if a file with that name already exists.
             */
            File file = fileChooser.getSelectedFile();

            if (file == null) {
                return;
            }

            String fileName = file.getAbsolutePath();

            // Example: /docs/plan.leo becomes /docs/plan.leon, plan becomes plan.leon, and
            // plan.LEON is kept because this check ignores case.
            if (fileName.endsWith(".leo")) {
                fileName = fileName.substring(0, fileName.lastIndexOf(".leo")) + ".leon";
            }

            if (!fileName.toLowerCase().endsWith(".leon")) {
                fileName = fileName + ".leon";
            }

            file = new File(fileName);

            // Only the file's name part is checked, not the directory path.
            if (!LeonardoApplication.checkFilename(file.getName())) {
                LeoAlert.showIllegalCasenameAlert(getParent(), fileName);
                return;
            }

            /*
             * If the file already exists, then we tell the user, and let him cancel or
             * overwrite the existing file. However, we also check to make sure that the
             * file is not open or locked by another application, and if so, display a
             * notice to the user.
             */
            if (file.exists() && !file.equals(origFile)) {

                // Reached only for an existing file other than origFile; saving over the original
                // file skips these checks and is approved at once.
                if (!LeoFileUtils.canWrite(file)) {
                    LeoAlert.showFileIsWriteProtected(SaveAsFileChooserDialog.this, file.getAbsolutePath());
                } else {
                    int replaceChoice = LeoAlert.showFileReplaceAlert(SaveAsFileChooserDialog.this, file);

                    // Only a result of 0 continues; any other value leaves the dialog open with
                    // retValue unchanged so another name can be chosen.
                    if (replaceChoice == 0) {

                        // The open check runs before the lock check; each builds a LeonardoCase
                        // for the path just to obtain the name shown in the alert.
                        if (isCaseOpen(leonardoApplication, file)) {
                            LeonardoCase lDocument = new LeonardoCase(leonardoApplication, file.getAbsolutePath());
                            String name = lDocument.getName();
                            LeoAlert.showErrorAlert(leonardoApplication.getActiveView(), "saveAsCaseOpen", name, null);

                        } else if (isCaseLocked(leonardoApplication, file)) {
                            LeonardoCase lDocument = new LeonardoCase(leonardoApplication, file.getAbsolutePath());
                            String name = lDocument.getNameAndSuffix();
                            LeoAlert.showErrorAlert(leonardoApplication.getActiveView(), "saveAsCaseLocked", name, null);

                        } else {
                            // Approval happens only here and in the else below; dispose ends the
                            // modal wait so the caller can read getRetValue.
                            retValue = JFileChooser.APPROVE_OPTION;
                            dispose();
                        }

                    }
                }

            } else {
                retValue = JFileChooser.APPROVE_OPTION;
                dispose();
            }
        };

        // Cancel disposes without touching retValue, so it stays CANCEL_OPTION.
        cancelActionListener = e -> dispose();
    }

    /**
     * Returns true only when loadHeader throws an IOException other than FileNotFoundException or
     * InvalidClassException; success, those two exceptions and any other Throwable all yield
     * false.
     */
    private boolean isCaseLocked(LeonardoApplication leonardoApplication, File leoFile) {
        LeonardoCase lDocument = new LeonardoCase(leonardoApplication, leoFile.getAbsolutePath());
        boolean isLocked = false;

        try {
            /*
             * Try to load in the header of the case. Only an I/O error other than a
             * missing file or an incompatible class is taken to mean that the file
             * has a lock on it.
             */
            lDocument.loadHeader();

        } catch (FileNotFoundException | InvalidClassException e) {

        } catch (IOException e) {
            isLocked = true;
        } catch (Throwable e) {

        }

        return isLocked;
    }

    /**
     * Scans every open frame, skips anything that is not a DocumentWindow, and matches a document
     * that reports isOpen and equals a fresh LeonardoCase built on the same absolute path.
     */
    private boolean isCaseOpen(LeonardoApplication leonardoApplication, File leoFile) {

        LeonardoCase lDocument = new LeonardoCase(leonardoApplication, leoFile.getAbsolutePath());

        Enumeration<Frame> enumeration = leonardoApplication.getOpenFrames();

        while (enumeration.hasMoreElements()) {
            Object frame = enumeration.nextElement();

            if (frame instanceof DocumentWindow dw) {
                LeonardoCase doc = dw.getDocument();

                if ((doc != null) && doc.isOpen() && doc.equals(lDocument)) {
                    return true;
                }
            }
        }

        return false;
    }

    /**
     * Create a root pane
     *
     * @return javax.swing.JRootPane
     */
    @Override
    protected JRootPane createRootPane() {
        // Escape anywhere in the focused window disposes the dialog, leaving retValue at cancel
        // just like the Cancel button.
        ActionListener actionListener = e -> handleEscapeKey();

        JRootPane rootPane = super.createRootPane();
        KeyStroke stroke = KeyStroke.getKeyStroke(KeyEvent.VK_ESCAPE, 0);

        rootPane.registerKeyboardAction(actionListener, stroke, JComponent.WHEN_IN_FOCUSED_WINDOW);
        return rootPane;
    }

    private void handleEscapeKey() {
        dispose();
    }

    /**
     * Replaces the listeners of the chooser's save and cancel buttons with this dialog's own.
     */
    public void handleButtons() {
        searchButtons(fileChooser);
    }

    /**
     * Depth-first search over the container tree; each component is tested as a button and then
     * searched recursively as a container, and the guard on entry stops further descent once both
     * buttons are rewired.
     */
    private void searchButtons(Container fileChooser) {

        if (numButtonsFound == 2) {
            return;
        }

        Component[] comps = fileChooser.getComponents();

        for (int i = 0; i < comps.length; i++) {
            Component component = comps[i];

            if (component instanceof JButton button) {

                if ((button.getText() != null) && (button.getText().equals(cancelStr))) {
                    // All listeners are removed, including the chooser's own cancel handling, so
                    // only this dialog's dispose runs.
                    ActionListener[] listeners = button.getActionListeners();

                    for (int j = 0; j < listeners.length; j++) {
                        button.removeActionListener(listeners[j]);
                    }

                    button.addActionListener(cancelActionListener);
                    numButtonsFound++;

                    if (numButtonsFound == 2) {
                        return;
                    }

                } else if ((button.getText() != null) && (button.getText().equals(saveStr))) {
                    ActionListener[] listeners = button.getActionListeners();

                    for (int j = 0; j < listeners.length; j++) {
                        button.removeActionListener(listeners[j]);
                    }

                    // Stored so the save handler can replay the chooser's default approve handling
                    // before its own checks.
                    basicFileChooserActionListeners = listeners;
                    button.addActionListener(saveActionListener);
                    numButtonsFound++;

                    if (numButtonsFound == 2) {
                        return;
                    }
                }
            }

            Component candidate = comps[i];
            if (candidate instanceof Container container) {
                searchButtons(container);
            }
        }
    }

    /**
     * Initialize the dialog.
     **/
    private void initialize() {
        setModal(true);
        // Overrides the modality type set by setModal so only windows of the same document are
        // blocked.
        setModalityType(Dialog.ModalityType.DOCUMENT_MODAL);
        numButtonsFound = 0;
        JPanel contentPane = new JPanel(new BorderLayout());
        setContentPane(contentPane);
        getContentPane().setLayout(new BorderLayout());
        JPanel centerPanel = new JPanel(new BorderLayout());
        // "Center" is the BorderLayout.CENTER constant, so the chooser fills the dialog.
        centerPanel.add(fileChooser, "Center");
        contentPane.add(centerPanel, "Center");
    }

    public int getRetValue() {
        return retValue;
    }

    /**
     * Supplies or replaces the application used for the open and locked checks, for instance when
     * no owner window was passed.
     */
    public void setLeonardoApplication(LeonardoApplication la) {
        leonardoApplication = la;
    }
}
