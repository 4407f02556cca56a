/*
 * Walks only the root and its direct children; deeper levels are left to each child's importieren,
 * which gets no case argument. The case is then marked changed.
 */
package ag.leonardo.leonardo.suva;

import ag.leonardo.leonardo.checktree.CheckTreeNode;
import ag.leonardo.leonardo.importxml.ImportDataWrapper;

import ifactory.leonardo.model.LeonardoCase;

import java.util.Enumeration;

/**
 * Writes the entries checked in the SUVA import tree into the case. Holds only static members.
 */
public class DatenImporter {

	private DatenImporter() {
	}

	/**
	 * The root writes the claim number, then each of its subtrees with a checked entry writes its
	 * checked entries, in the order of the tree. Nothing is written when the root is unchecked.
	 * A re-import into an open case counts as the user's change; a new case is only marked changed.
	 */
	public static void fillCase(LeonardoCase pCase, CheckTreeNode pRoot, boolean pReImport) {
		// 0 means unchecked; a partly checked root (1) still imports.
		if (pRoot.getSelectionState() == 0) {
			return;
		}
		((ImportDataWrapper) pRoot.getUserObject()).importieren();
		for (Enumeration<?> lChildren = pRoot.children(); lChildren.hasMoreElements();) {
			CheckTreeNode lNode = (CheckTreeNode) lChildren.nextElement();
			// Partly checked children are imported too; their importieren decides which deeper
			// entries to write.
			if (lNode.getSelectionState() != 0) {
				((ImportDataWrapper) lNode.getUserObject()).importieren();
			}
		}
		if (pReImport) {
			pCase.setChangedDeliberately();
		} else {
			pCase.setChanged(true);
		}
	}
}
