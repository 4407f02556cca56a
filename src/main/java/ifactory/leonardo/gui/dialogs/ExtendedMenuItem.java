/*
 * Links a menu entry to its DocumentWindow; the static check walks the menu's components for an
 * entry that holds the given window.
 */
package ifactory.leonardo.gui.dialogs;

import java.awt.Component;

import javax.swing.JMenu;
import javax.swing.JMenuItem;

/**
 * Entry of the window menu that brings an open document window to the front. It keeps its window,
 * so the entry is found again by the window and not by its title, which may change or repeat.
 */
public class ExtendedMenuItem extends JMenuItem {

	/**
	 * transient, so the window is left out when the item is serialized.
	 */
	private final transient DocumentWindow dw;

	public ExtendedMenuItem(String text, DocumentWindow dw) {
		super(text);
		this.dw = dw;
	}

	public DocumentWindow getDw() {
		return dw;
	}

	/**
	 * @return true if the menu holds an entry for this very window
	 */
	public static boolean isDocumentWindowInWindowMenu(JMenu menu, DocumentWindow dw) {
		for (Component item : menu.getMenuComponents()) {
			// Compared by identity, so another window with the same title does not match.
			if (item instanceof ExtendedMenuItem extendedItem && extendedItem.getDw() == dw) {
				return true;
			}
		}
		return false;
	}
}
