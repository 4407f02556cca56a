/*
 * Immutable pairing of a title with a list of strings. The list reference is kept exactly as
 * passed, so later changes the caller makes to that list show through getStrings.
 */
package ifactory.leonardo.gui.dialogs.rtfeditor;

import java.util.List;

/**
 * A titled group of RTF template tags, as listed by the editor's tag panel.
 */
public class StringsGroup {

	private final String title;
	private final List<String> strings;

	public StringsGroup(String title, List<String> strings) {
		this.title = title;
		this.strings = strings;
	}

	public String getTitle() {
		return title;
	}

	public List<String> getStrings() {
		return strings;
	}
}
