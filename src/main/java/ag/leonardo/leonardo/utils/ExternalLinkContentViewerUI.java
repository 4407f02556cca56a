/*
 * Takes over the help viewer's link handling: JavaHelp creates it through createUI, and every
 * hyperlink event passes through hyperlinkUpdate. An activated http, https or mailto link goes to
 * the desktop when the platform supports the action it needs. Everything else, including hover
 * events and links the desktop can't handle, gets the standard help navigation.
 */
package ag.leonardo.leonardo.utils;

import java.awt.Desktop;
import java.io.IOException;
import java.net.URISyntaxException;
import java.net.URL;

import javax.help.JHelpContentViewer;
import javax.help.plaf.basic.BasicContentViewerUI;
import javax.swing.JComponent;
import javax.swing.event.HyperlinkEvent;
import javax.swing.plaf.ComponentUI;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

/**
 * Content viewer of the help windows. Links to pages outside the help sets (web pages, e-mail
 * addresses) are handed to the desktop's browser or mail program; all other links are followed
 * in the help window as usual.
 */
public class ExternalLinkContentViewerUI extends BasicContentViewerUI {

	private static final Logger LOGGER = LogManager.getLogger(ExternalLinkContentViewerUI.class);

	public ExternalLinkContentViewerUI(JHelpContentViewer pViewer) {
		super(pViewer);
	}

	/**
	 * Called by the UIManager, which JavaHelp is told to use this class by.
	 */
	public static ComponentUI createUI(JComponent pComponent) {
		// The cast assumes this UI is only ever installed on a JHelpContentViewer.
		return new ExternalLinkContentViewerUI((JHelpContentViewer) pComponent);
	}

	@Override
	public void hyperlinkUpdate(HyperlinkEvent pEvent) {
		URL lUrl = pEvent.getURL();
		// isExternal comes first and rules out a null URL before action reads its protocol. When
		// the desktop can't browse or mail, the link falls through to the help window.
		if (pEvent.getEventType() == HyperlinkEvent.EventType.ACTIVATED && isExternal(lUrl)
				&& Desktop.isDesktopSupported() && Desktop.getDesktop().isSupported(action(lUrl))) {
			try {
				if (action(lUrl) == Desktop.Action.MAIL) {
					Desktop.getDesktop().mail(lUrl.toURI());
				} else {
					Desktop.getDesktop().browse(lUrl.toURI());
				}
			} catch (IOException | URISyntaxException e) {
				// A failure is only logged, and the help window stays on its page because the
				// return below still skips super.
				LOGGER.warn("could not open external link " + lUrl, e);
			}
			// Returning here keeps the help window from also loading the page.
			return;
		}
		super.hyperlinkUpdate(pEvent);
	}

	private static Desktop.Action action(URL pUrl) {
		// Any other URL that reaches here is http or https, since isExternal has already filtered.
		return "mailto".equalsIgnoreCase(pUrl.getProtocol()) ? Desktop.Action.MAIL : Desktop.Action.BROWSE;
	}

	private static boolean isExternal(URL pUrl) {
		// A null URL counts as internal and gets the standard handling.
		if (pUrl == null) {
			return false;
		}
		String lProtocol = pUrl.getProtocol();
		return "http".equalsIgnoreCase(lProtocol) || "https".equalsIgnoreCase(lProtocol)
				|| "mailto".equalsIgnoreCase(lProtocol);
	}
}
