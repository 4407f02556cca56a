/*
 * Checks MailService.sendFile with a path to a case file that was never written. The call must
 * throw MailServiceException, and its message serves as a key prefix: AlertMessages must hold both
 * a ".message" and a ".title" text for it, so that the alert the user sees has real wording.
 */
package ifactory.leonardo.services;

import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertThrows;

import ag.leonardo.licensefacade.api.ui.dialogs.MailServiceException;

import com.calbetra.leonardo.gui.messages.AlertMessages;

import java.nio.file.Path;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * E-mailing a case hands its saved file to the mail program; when there is nothing to hand on,
 * the user is told with an alert of its own.
 */
class MailServiceTest {

	@TempDir
	Path sendDir;

	@Test
	void aCaseFileThatWasNotSavedCannotBeMailed() {
		// The temporary directory is empty, so this file does not exist.
		String lMissing = sendDir.resolve("Meier 3.leon").toString();

		MailServiceException lError = assertThrows(MailServiceException.class, () -> MailService.sendFile(lMissing));

		// LeonardoApplication shows the message as an alert key
		assertFalse(AlertMessages.getString(lError.getMessage() + ".message").startsWith("!"));
		assertFalse(AlertMessages.getString(lError.getMessage() + ".title").startsWith("!"));
	}
}
