/*
 * Stand-in for the TE Edit Control (package tej), a commercial RTF editor control that can't be
 * had. See Tej.
 */
package tej;

/** Receives the editor's events; each method does nothing until overridden. */
public class TejAdapter {

	/** A command was run (ActionType 1), or the text was laid out anew (ActionType 7). */
	public void Action(TejEvent pEvent) {
	}

	/** A hyperlink was clicked; its address is in {@code code}. */
	public void Hypertext(TejEvent pEvent) {
	}

	/** A document was opened; its path is in {@code DocName}. */
	public void OpenFile(TejEvent pEvent) {
	}

	/** A command is about to run; calling {@link Tej#TerIgnoreCommand()} here stops it. */
	public void Preprocess(TejEvent pEvent) {
	}

	/** Text is being dropped into the editor; false refuses it. */
	public boolean TextDrop(TejEvent pEvent) {
		return true;
	}
}
