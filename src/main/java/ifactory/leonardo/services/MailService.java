/*
 * Opens a new mail message for a saved case file through java.awt.Desktop, then opens the folder
 * that holds the file. sendFile checks in order that the file exists, that Desktop is supported,
 * and that at least one of the MAIL and OPEN actions is available. Each failed check becomes a
 * MailServiceException carrying MAIL_FAILED, and so does any IOException or RuntimeException from
 * the desktop calls. One supported action is enough; the step for the other is skipped.
 */
package ifactory.leonardo.services;

import ag.leonardo.licensefacade.api.ui.dialogs.MailServiceException;

import java.awt.Desktop;
import java.io.File;
import java.io.IOException;
import java.net.URI;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

/**
 * Hands a saved case file to the user's mail program; the mail program sends it. A new message
 * is opened with the file's name as subject and the file named as attachment, and the folder
 * holding the file is shown, so the file can be attached by hand where the mail program does not
 * take the attachment from the message link.
 */
public final class MailService {

    private static final Logger LOGGER = LogManager.getLogger(MailService.class);

    /** Alert key of every failure; the caller shows it as an error alert. */
    static final String MAIL_FAILED = "caseMailFailed";

    private MailService() {
        // class with static methods only
    }

    /**
     * @param fileName the path of the saved case file
     * @throws MailServiceException if the file is missing, or there is no mail program or file
     *         manager to hand it to; its message is the alert key
     */
    public static void sendFile(String fileName) throws MailServiceException {
        // Made absolute so that the attachment parameter is a full path and getParentFile has a
        // folder to return; for a bare relative name such as "case.leon" it would return null.
        File file = new File(fileName).getAbsoluteFile();
        if (!file.isFile()) {
            throw new MailServiceException(MAIL_FAILED);
        }
        if (!Desktop.isDesktopSupported()) {
            throw new MailServiceException(MAIL_FAILED);
        }
        Desktop desktop = Desktop.getDesktop();
        boolean canMail = desktop.isSupported(Desktop.Action.MAIL);
        boolean canOpen = desktop.isSupported(Desktop.Action.OPEN);
        if (!canMail && !canOpen) {
            throw new MailServiceException(MAIL_FAILED);
        }
        try {
            if (canMail) {
                desktop.mail(mailUri(file));
            }
            if (canOpen) {
                desktop.open(file.getParentFile());
            }
            LOGGER.info("Handed {} to the mail program", file);
        } catch (IOException | RuntimeException e) {
            throw new MailServiceException(MAIL_FAILED, e);
        }
    }

    private static URI mailUri(File file) {
        return URI.create("mailto:?subject=" + encode(file.getName())
                + "&attachment=" + encode(file.getPath()));
    }

    /** mailto wants spaces as %20, not as the form encoding's '+'. */
    private static String encode(String text) {
        // Example: "my case.leon" is form-encoded as "my+case.leon" and then becomes
        // "my%20case.leon".
        return URLEncoder.encode(text, StandardCharsets.UTF_8).replace("+", "%20");
    }
}
