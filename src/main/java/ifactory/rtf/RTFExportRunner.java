/*
 * Runs an RTFExport to a file on its own thread and reports failures on the Swing event thread.
 * Tag errors and I/O errors each show an alert over the parent frame, then delete the output file
 * if it exists, so no partial document stays behind. Only the four-argument constructor sets the
 * template, output file, export object and frame that run() reads.
 */
package ifactory.rtf;

import com.calbetra.leonardo.swing.LeoAlert;
import com.calbetra.util.IFAlert;

import ifactory.leonardo.model.InvalidRtfTagError;
import ifactory.leonardo.model.ObjectNotDeclaredError;
import ifactory.leonardo.model.RTFTagNotFoundError;

import java.awt.Frame;
import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Paths;

import javax.swing.SwingUtilities;

public class RTFExportRunner extends Thread {
    
    /**
     * Key passed to the tag error alert along with the message and the template.
     */
    private static final String RTF_TAG_NOT_FOUND = "rtftagnotfound";
    String fTemplate;
    File fOutputFile;
    RTFExport fExportObject;
    Frame fParentFrame;
    String fErrorMessage;
    IOException fError;
    
    public RTFExportRunner() {}
    
    public RTFExportRunner(Frame parentFrame, String rtfTemplate, File outputFile, RTFExport exportObject) {
        fParentFrame = parentFrame;
        fTemplate = rtfTemplate;
        fOutputFile = outputFile;
        fExportObject = exportObject;
    }
    
    public RTFExportRunner(Runnable target) {
        super(target);
    }
    public RTFExportRunner(Runnable target, String name) {
        super(target, name);
    }
    public RTFExportRunner(String name) {
        super(name);
    }
    
    public RTFExportRunner(ThreadGroup group, Runnable target) {
        super(group, target);
    }
    
    public RTFExportRunner(ThreadGroup group, Runnable target, String name) {
        super(group, target, name);
    }
    
    public RTFExportRunner(ThreadGroup group, String name) {
        super(group, name);
    }
    public void run() {
        try {
            //******************* Create the report *******************
            fExportObject.export(fTemplate, fOutputFile.toString());
            
        }  catch (ObjectNotDeclaredError | InvalidRtfTagError | RTFTagNotFoundError e) {
                // Kept in a field that the later event-thread task reads.
                fErrorMessage = e.getMessage();
                // Alert and deletion are queued with invokeLater, so they happen on the event
                // thread after this catch block returns.
                SwingUtilities.invokeLater(() -> {
                    LeoAlert.showErrorAlert(fParentFrame, RTF_TAG_NOT_FOUND, fErrorMessage, fTemplate);

                    if (fOutputFile.exists())
                        deleteFile(fOutputFile.getAbsolutePath());
                    });
        
        } catch (IOException e) {
            fError = e;
            SwingUtilities.invokeLater(() -> {
                LeoAlert.ioAlert(fParentFrame, fError);
                if (fOutputFile.exists())
                    deleteFile(fOutputFile.getAbsolutePath());
                });
        } 
        
    }
    
    private void deleteFile(String path) {
        try {
            // A failed delete is logged instead of passed on.
            Files.delete(Paths.get(path));
        } catch (IOException e) {
            IFAlert.logError(e);
        }
    }
}
