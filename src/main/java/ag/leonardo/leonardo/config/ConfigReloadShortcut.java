/*
 * A static dispatcher is hooked into the current keyboard focus manager, which passes it every key
 * event before the focused component gets it. install may be called any number of times.
 */
package ag.leonardo.leonardo.config;

import ag.leonardo.commons.config.ConfigLoader;

import java.awt.KeyEventDispatcher;
import java.awt.KeyboardFocusManager;
import java.awt.event.InputEvent;
import java.awt.event.KeyEvent;

/**
 * Ctrl+Alt+Shift+R, pressed in any window of the program, reads all settings files again, so an
 * edited setting or feature flag takes effect without a restart.
 */
public final class ConfigReloadShortcut {

	/**
	 * The masked test also accepts extra modifiers, so Ctrl+Alt+Shift+Meta+R reloads too.
	 */
	private static final int MODIFIERS = InputEvent.CTRL_DOWN_MASK | InputEvent.ALT_DOWN_MASK | InputEvent.SHIFT_DOWN_MASK;

	private static final KeyEventDispatcher DISPATCHER = pEvent -> {
		// Only KEY_PRESSED matches, so one press reloads once; the typed and released events pass
		// on.
		if (pEvent.getID() == KeyEvent.KEY_PRESSED && pEvent.getKeyCode() == KeyEvent.VK_R
				&& (pEvent.getModifiersEx() & MODIFIERS) == MODIFIERS) {
			ConfigLoader.reloadAll();
			// True consumes the press, so no focused component also acts on it.
			return true;
		}
		return false;
	};

	private ConfigReloadShortcut() {
	}

	/** Installs the shortcut once; later calls change nothing. */
	public static void install() {
		KeyboardFocusManager lManager = KeyboardFocusManager.getCurrentKeyboardFocusManager();
		// Removing this instance first means it is never registered twice, so repeated installs
		// never reload twice per press.
		lManager.removeKeyEventDispatcher(DISPATCHER);
		lManager.addKeyEventDispatcher(DISPATCHER);
	}
}
