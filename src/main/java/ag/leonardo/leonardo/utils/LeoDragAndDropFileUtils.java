/*
 * Moves or copies files dropped onto a directory of the case file tree and refreshes the
 * LeonardoApplication document list afterwards. Both drop methods target targetDir plus the source
 * file name, refuse while a case at that path is open, and ask before replacing an existing file.
 * dropLeonardoCase moves by renaming: it first parks any existing target under a name prefixed
 * with System.nanoTime(), then deletes the parked file on success or renames it back on failure.
 * dropLeonardoFile copies with REPLACE_EXISTING and marks the resulting case;
 * getCurrentDirInFilesTree returns the File behind the tree selection.
 */
package ag.leonardo.leonardo.utils;

import com.calbetra.leonardo.swing.LeoAlert;
import com.calbetra.util.IFAlert;

import ifactory.leonardo.gui.casemanager.FilesTree;
import ifactory.leonardo.model.LeonardoApplication;
import ifactory.leonardo.model.LeonardoCase;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.nio.file.StandardCopyOption;

import javax.swing.tree.DefaultMutableTreeNode;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;
import org.apache.logging.log4j.util.Supplier;

public final class LeoDragAndDropFileUtils {

    private static final Logger LOGGER = LogManager.getLogger(LeoDragAndDropFileUtils.class);

    private LeoDragAndDropFileUtils() {
        // hides constructor
    }

    /**
     * Returns true only when the source rename succeeds. It returns false after the open-case
     * alert, a declined replace prompt, or a failed move.
     */
    public static boolean dropLeonardoCase(File sourceFile, File targetDir, LeonardoApplication leonardoApplication) {
        File targetFile = new File(targetDir.getAbsolutePath() + File.separator + sourceFile.getName());
        LeonardoCase targetCase = leonardoApplication.getOpenCase(targetFile.getAbsolutePath());

        if (targetCase != null) {
            LeoAlert.showErrorAlert(null, "closeBeforeDrop", targetFile.getAbsolutePath(), null, null);
            return false;
        }

        String timestampedRenamedTargetFile = null;
        if (targetFile.exists()) {

            // A dialog result of 1 is taken as declining the replace, and the existing target is
            // left untouched.
            if (LeoAlert.showFileReplaceAlert(leonardoApplication.getActiveFrame(), targetFile) == 1) {
                return false;
            }

            // The existing target is renamed aside rather than deleted, so it can be restored if
            // the move fails. If parking fails it is only logged and the move is still attempted.
            timestampedRenamedTargetFile = targetDir.getAbsolutePath() + File.separator + System.nanoTime() + targetFile.getName();
            File renameTarget = new File(timestampedRenamedTargetFile);
            boolean renamed = targetFile.renameTo(renameTarget);
            if (!renamed) {
                LOGGER.error("failed to rename {} to {}", new Supplier[]{targetFile::getAbsolutePath, renameTarget::getAbsoluteFile});
            }
        }

        // File.renameTo reports failure by returning false rather than throwing, and that result
        // chooses between cleanup and restore.
        boolean renamed = new File(sourceFile.getAbsolutePath()).renameTo(targetFile);
        if (renamed) {
            leonardoApplication.refreshDocumentList(true);

            if (timestampedRenamedTargetFile != null) {
                if (new File(timestampedRenamedTargetFile).exists()) {
                    deleteFile(new File(timestampedRenamedTargetFile).getAbsolutePath());
                }
            }

            return true;
        }
        LeoAlert.showErrorAlert(null, "dropFileFailed", sourceFile.getAbsolutePath(), targetFile.getAbsolutePath(), null);

        // On failure the parked file is renamed back to the target path, undoing the earlier step.
        if (timestampedRenamedTargetFile != null) {
            File target = new File(timestampedRenamedTargetFile);
            if (target.exists()) {
                boolean renameSucceeded = target.renameTo(targetFile);
                if (!renameSucceeded) {
                    LOGGER.error("failed to rename {} to {}", new Supplier[]{target::getAbsolutePath,
                        () -> targetDir.getAbsolutePath() + File.separator + sourceFile.getName()});
                }
            }
        }

        return false;
    }

    /**
     * Any IOException from Files.delete, including a missing file, is logged through IFAlert
     * instead of propagated.
     */
    private static void deleteFile(String path) {
        try {
            Files.delete(Paths.get(path));
        } catch (IOException e) {
            IFAlert.logError(e);
        }
    }

    /**
     * The selection may be a DefaultMutableTreeNode wrapping a File, or the File itself. A null
     * selection falls to the else branch and comes back as null.
     */
    public static File getCurrentDirInFilesTree(FilesTree filesTree) {
        Object obj = filesTree.getLastSelectedPathComponent();
        File file = null;
        if (obj instanceof DefaultMutableTreeNode) {
            file = (File) ((DefaultMutableTreeNode) obj).getUserObject();
        } else {
            file = (File) filesTree.getLastSelectedPathComponent();
        }
        return file;
    }

    /**
     * Copies rather than moves, so the source stays in place. Once a replace is confirmed,
     * REPLACE_EXISTING overwrites the target.
     */
    public static boolean dropLeonardoFile(File sourceFile, File targetDir, LeonardoApplication leonardoApplication) {

        File targetFile = new File(targetDir.getAbsolutePath() + File.separator + sourceFile.getName());

        LeonardoCase targetCase = leonardoApplication.getOpenCase(targetFile.getAbsolutePath());

        if (targetCase != null) {
            LeoAlert.showErrorAlert(null, "closeBeforeDrop", targetFile.getAbsolutePath(), null, null);
            return false;
        }

        if (targetFile.exists()) {
            if (LeoAlert.showFileReplaceAlert(leonardoApplication.getActiveFrame(), targetFile) == 1) {
                return false;
            }
        }

        try {
            Files.copy(sourceFile.toPath(), targetFile.toPath(), StandardCopyOption.REPLACE_EXISTING);
            leonardoApplication.refreshDocumentList(true);
            // After the refresh the new case is looked up by its path and marked only if it is
            // found.
            LeonardoCase lc = leonardoApplication.findCase(targetFile.getAbsolutePath());
            if (lc != null) {
                leonardoApplication.markCase(lc);
            }

            return true;
        } catch (IOException e) {
            LOGGER.error("An exception occurred", e);
            LeoAlert.showErrorAlert(null, "dropFileFailed", sourceFile.getAbsolutePath(), targetFile.getAbsolutePath(), null);
            return false;
        }
    }
}
