/*
 * Stand-in for the licence client library (ag.leonardo licence facade), outside code that can't be had.
 */
package ag.leonardo.licensefacade.api.ui.util;

import java.awt.Desktop;
import java.net.URI;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

/** Opens the user's mail program. */
public final class MailUtil {

	private static final Logger LOGGER = LogManager.getLogger(MailUtil.class);

	private MailUtil() {
	}

	/** Opens a new mail to the address with the subject; a failure is logged. */
	public static void mailProblem(String pAddress, String pSubject) {
		try {
			String lSubject = URLEncoder.encode(pSubject, StandardCharsets.UTF_8).replace("+", "%20"); //$NON-NLS-1$ //$NON-NLS-2$
			Desktop.getDesktop().mail(new URI("mailto:" + pAddress + "?subject=" + lSubject)); //$NON-NLS-1$ //$NON-NLS-2$
		} catch (Exception e) {
			LOGGER.warn("Could not open the mail program for {}", pAddress, e); //$NON-NLS-1$
		}
	}
}
