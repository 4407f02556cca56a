/*
 * Stand-in for the software update client library (ag.leonardo.update.client), outside code that can't be had.
 * The update server can't be reached from here: the client finds no update, so it never
 * downloads, never runs the pre-exit handler and never ends the program.
 */
package ag.leonardo.update.client;

import ag.leonardo.update.client.handler.PreExitHandler;
import ag.leonardo.update.client.ui.UpdatesMessages;

import java.awt.Frame;
import java.net.URI;

import javax.swing.JOptionPane;

/** Looks for and installs updates of a product from an update server. */
public final class UpdateClient {

	private UpdateClient() {
	}

	/** A client for the update server at the address, which must be an absolute http(s) URL. */
	public static UpdateClient getInstance(String pUrl) throws UpdateClientException {
		try {
			new URI(pUrl).toURL();
			return new UpdateClient();
		} catch (Exception e) {
			throw new UpdateClientException("Invalid update server address: " + pUrl, e); //$NON-NLS-1$
		}
	}

	/**
	 * Looks for a newer version than the given one. None is available; this is said in a message
	 * unless the check is silent.
	 */
	public void updateSoftware(Frame pOwner, String pProduct, String pVersion, String pApplicationName,
			PreExitHandler pPreExitHandler, boolean pSilentOnNoUpdates) {
		if (!pSilentOnNoUpdates) {
			JOptionPane.showMessageDialog(pOwner, UpdatesMessages.noUpdateMessage(pApplicationName, pVersion),
					UpdatesMessages.noUpdateTitle(), JOptionPane.INFORMATION_MESSAGE);
		}
	}
}
