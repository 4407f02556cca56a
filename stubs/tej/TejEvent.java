/*
 * Stand-in for the TE Edit Control (package tej), a commercial RTF editor control that can't be
 * had. See Tej.
 */
package tej;

import java.util.EventObject;

/**
 * What happened in the editor. ActionType 1 is a command with its id in ActionId; ActionType 7
 * says the text was laid out anew. DocName is the document opened, code the address of a
 * hyperlink.
 */
public class TejEvent extends EventObject {

	private static final long serialVersionUID = 1L;

	public int ActionType;
	public int ActionId;
	public String DocName;
	public String code;

	public TejEvent(Object pSource, int pActionType, int pActionId) {
		super(pSource);
		ActionType = pActionType;
		ActionId = pActionId;
	}
}
