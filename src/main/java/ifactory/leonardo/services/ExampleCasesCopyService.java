package ifactory.leonardo.services;

import com.calbetra.io.ZIPUnpacker;
import com.calbetra.leonardo.gui.messages.DocWindowMessages;
import com.calbetra.leonardo.gui.messages.LeonardoMessages;
import com.calbetra.leonardo.swing.LeoAlert;
import com.calbetra.leonardo.swing.LeoStringUtilities;
import com.calbetra.model.IFPreferencesModel;
import com.calbetra.util.IFAlert;

import java.awt.Frame;
import java.io.File;
import java.io.IOException;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.Objects;

import javax.swing.JLabel;
import javax.swing.JOptionPane;

import lombok.Setter;

/**
 * Copies the bundled example cases archive into the user's documents folder. The
 * "exampleFilesCopied" preference records the outcome, so the automatic copy runs until one
 * attempt succeeds.
 */
public class ExampleCasesCopyService {

    private static final String GERMAN_DOCUMENTS_ZIP = "Dokumente.zip";
    private static final String FRENCH_DOCUMENTS_ZIP = "Documents.zip";
    private static final String FRENCH_LANGUAGE_CODE = "fr";

    private final IFPreferencesModel preferences;
    @Setter
    private Frame activeView;
    private final Path programDirectory;

    public ExampleCasesCopyService(IFPreferencesModel globalPreferences, Frame activeView) {
        // An empty path makes the archive resolve relative to the process working directory.
        this(globalPreferences, activeView, Path.of(""));
    }

    /**
     * Package-private so the directory holding the archive can be chosen explicitly.
     */
    ExampleCasesCopyService(IFPreferencesModel globalPreferences, Frame activeView, Path programDirectory) {
        this.preferences = Objects.requireNonNull(globalPreferences);
        this.activeView = activeView;
        this.programDirectory = Objects.requireNonNull(programDirectory);
    }

    /**
     * Copy example cases only if they should be copied (i.e., not already copied and prerequisites are met).
     */
    public void performExampleCasesCopyingIfNeeded() {
        if (shouldCopyExampleCases()) {
            performExampleCasesCopying();
        }
    }

    /**
     * Check if example cases can be copied, i.e. if resources and documents folder exist.
     */
    public boolean canExampleCasesBeCopied() {
        return doesExamplesZipFileExist() && isDocumentsPathValid();
    }

    public boolean doesExamplesZipFileExist() {
        return examplesZip().toFile().exists();
    }

    /**
     * Perform example cases copying and show result messages.
     */
    public void performExampleCasesCopying() {
        // Unlike performExampleCasesCopyingIfNeeded, this method checks no prerequisites itself.
        // resolvedPath is null when no "documentpath" preference is set.
        String resolvedPath = resolveDocumentsPath();
        String zipFilePath = examplesZip().toString();

        try {
            List<String> copyFiles = unpackExampleFiles(zipFilePath, resolvedPath);
            // An empty result list counts as a failure even though no exception was thrown.
            if (copyFiles.isEmpty()) {
                showCopyFailureAlert();
                // The flag stays false, so the next performExampleCasesCopyingIfNeeded call tries
                // again.
                markAsCopied(false);
            } else {
                showSuccessMessage(copyFiles, resolvedPath);
                markAsCopied(true);
            }
        } catch (IOException e) {
            handleCopyError(e);
            markAsCopied(false);
        }
    }

    /**
     * Determine if example cases should be copied based on current preferences and paths.
     */
    private boolean shouldCopyExampleCases() {
        // The preference check comes first, so the file system is not probed once copying has
        // succeeded.
        return !hasAlreadyBeenCopied() && canExampleCasesBeCopied();
    }

    /**
     * Check if example files have already been copied according to preferences.
     */
    private boolean hasAlreadyBeenCopied() {
        return preferences.getBoolean("exampleFilesCopied", false);
    }

    /**
     * Check if the documents path is set and points to an existing directory.
     */
    private boolean isDocumentsPathValid() {

        String documentsPath = resolveDocumentsPath();
        // A path that is blank after variable substitution counts as not set.
        if (documentsPath == null || documentsPath.trim().isEmpty()) {
            return false;
        }

        File documentsDir = new File(documentsPath);
        return documentsDir.exists() && documentsDir.isDirectory();
    }

    private String resolveDocumentsPath() {
        String documentsPath = preferences.getString("documentpath", null);
        // System variables are substituted on every call, so a changed preference takes effect
        // without a restart.
        return documentsPath == null ? null : LeoStringUtilities.replaceSystemVariables(documentsPath);
    }

    /**
     * Unpacks example files from the source ZIP archive to the specified destination path.
     *
     * @param sourceZipFile               the path to the ZIP file containing the example cases
     * @param resolvedDocumentsPathString the path where the example files will be extracted
     * @return a list of the extracted files
     * @throws IOException if an I/O error occurs during the extraction process
     */
    private List<String> unpackExampleFiles(String sourceZipFile, String resolvedDocumentsPathString) throws IOException {
        ZIPUnpacker unpacker = new ZIPUnpacker(sourceZipFile, "old", resolvedDocumentsPathString);
        List<String> copyFiles = new ArrayList<>();
        unpacker.unpackAllFilesWithConversion(copyFiles);
        return copyFiles;
    }

    /**
     * Show success message with list of copied files.
     */
    private void showSuccessMessage(List<String> copyFiles, String resolvedDocumentsPathString) {
        String message = buildSuccessMessage(copyFiles, resolvedDocumentsPathString);
        // A null parent centres the dialog on the screen rather than on activeView.
        JOptionPane.showMessageDialog(null, new JLabel(message),
                DocWindowMessages.getString("extrasmenu.copyExamplesFilesItem"),
                JOptionPane.INFORMATION_MESSAGE);
    }

    /**
     * Build the success message text including file list.
     */
    private String buildSuccessMessage(List<String> copyFiles, String resolvedDocumentsPathString) {
        String path = LeoAlert.parseParamText(
                LeonardoMessages.getString("musterfiles.message2"),
                resolvedDocumentsPathString, null, null, null);

        // The HTML wrapper makes JLabel honour the <br> line breaks.
        StringBuilder message = new StringBuilder("<html>");
        message.append(LeonardoMessages.getString("musterfiles.message1"));
        message.append("<br>");
        message.append(path);

        copyFiles.forEach(file -> message.append("<br>- ").append(file));

        return message.append("</html>").toString();
    }

    /**
     * Show alert when no files were copied.
     */
    private void showCopyFailureAlert() {
        LeoAlert.showErrorAlert(activeView, "failedToCopyMusterFiles", null);
    }

    /**
     * Handle I/O exception during copy operation.
     */
    private void handleCopyError(IOException ioException) {
        IFAlert.logError(ioException);
        LeoAlert.showErrorAlert(activeView, "failedToCopyMusterFilesError", ioException.toString());
    }

    /**
     * Update the preference to reflect if example files were copied.
     */
    private void markAsCopied(boolean isCopied) {
        preferences.setBoolean("exampleFilesCopied", isCopied);
    }

    /**
     * Determines the appropriate zip file path based on the current system language. If the language is French, returns
     * the French documents zip file path; otherwise, returns the German documents zip file path.
     *
     * @return the Path to the appropriate documents zip file
     */
    private Path examplesZip() {
        // Only the language part of the default locale is checked. For example, fr_CA gives "fr"
        // and selects Documents.zip, while en_US or de_DE falls back to Dokumente.zip.
        return programDirectory.resolve(
                FRENCH_LANGUAGE_CODE.equals(Locale.getDefault().getLanguage())
                        ? FRENCH_DOCUMENTS_ZIP
                        : GERMAN_DOCUMENTS_ZIP
        );
    }
}
