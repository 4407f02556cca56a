/*
 * Copies localized labels and tooltips from the DialogMessages bundle into the global Swing
 * UIManager defaults under the FileChooser keys, so file choosers show the application's
 * translated texts instead of the look and feel's built-in ones.
 */
package ifactory.util;

import com.calbetra.leonardo.gui.messages.DialogMessages;

import javax.swing.UIManager;

/**
 * File chooser helpers.
 */
public final class FileChooserUtil {

    private FileChooserUtil() {
    }

    /**
     * Look-and-feel delegates read these keys when they install a chooser's UI, so this needs to
     * run before the choosers that should show the texts are built.
     */
    public static void setFileChooserTexts() {
        String cancelStr = DialogMessages.getString("file.chooser.cancelButtonText");
        // Each entry pairs a FileChooser key with the bundle key of the same suffix under the
        // file.chooser prefix; the accept-all filter text is the single exception.
        UIManager.put("FileChooser.cancelButtonText", cancelStr);
        String openStr = DialogMessages.getString("file.chooser.openButtonText");
        UIManager.put("FileChooser.openButtonText", openStr);
        String saveStr = DialogMessages.getString("file.chooser.saveButtonText");
        UIManager.put("FileChooser.saveButtonText", saveStr);

        UIManager.put("FileChooser.lookInLabelText", DialogMessages.getString("file.chooser.lookInLabelText"));
        UIManager.put("FileChooser.cancelButtonToolTipText", DialogMessages.getString("file.chooser.cancelButtonToolTipText"));
        UIManager.put("FileChooser.openButtonToolTipText", DialogMessages.getString("file.chooser.openButtonToolTipText"));
        UIManager.put("FileChooser.saveButtonToolTipText", DialogMessages.getString("file.chooser.saveButtonToolTipText"));
        UIManager.put("FileChooser.newFolderToolTipText", DialogMessages.getString("file.chooser.newFolderToolTipText"));
        UIManager.put("FileChooser.upFolderToolTipText", DialogMessages.getString("file.chooser.upFolderToolTipText"));
        UIManager.put("FileChooser.detailsViewButtonToolTipText", DialogMessages
                .getString("file.chooser.detailsViewButtonToolTipText"));
        UIManager.put("FileChooser.newFolderToolTipText", DialogMessages.getString("file.chooser.newFolderToolTipText"));
        UIManager.put("FileChooser.filesOfTypeLabelText", DialogMessages.getString("file.chooser.filesOfTypeLabelText"));
        UIManager.put("FileChooser.fileNameLabelText", DialogMessages.getString("file.chooser.fileNameLabelText"));
        // The accept-all filter label comes from the bundle key allFiles, outside the file.chooser
        // prefix used by every other entry here.
        UIManager.put("FileChooser.acceptAllFileFilterText", DialogMessages.getString("allFiles"));
        UIManager.put("FileChooser.folderNameLabelText", DialogMessages.getString("file.chooser.folderNameLabelText"));
        UIManager.put("FileChooser.viewMenuButtonToolTipText", DialogMessages
                .getString("file.chooser.viewMenuButtonToolTipText"));
        UIManager.put("FileChooser.newFolderButtonText", DialogMessages.getString("file.chooser.newFolderButtonText"));
        UIManager.put("FileChooser.newFolderPromptText", DialogMessages.getString("file.chooser.newFolderPromptText"));
        UIManager.put("FileChooser.newFolderTitleText", DialogMessages.getString("file.chooser.newFolderTitleText"));
        UIManager.put("FileChooser.createButtonText", DialogMessages.getString("file.chooser.createButtonText"));
        // These two keys cover the save-mode variants of the look-in and file-name labels in look
        // and feels that use them.
        UIManager.put("FileChooser.saveInLabelText", DialogMessages.getString("file.chooser.saveInLabelText"));
        UIManager.put("FileChooser.saveDialogFileNameLabelText", DialogMessages
                .getString("file.chooser.saveDialogFileNameLabelText"));
    }

}
