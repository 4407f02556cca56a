/*
 * Builds a root with a selectable, a non-selectable and a disabled child, shows it in a
 * CheckTreePanel and sends mouse presses straight to the JTree inside. The click helper aims at a
 * horizontal offset inside a node's row: 2 pixels lands on the box and 60 on the label. Only a
 * press on the box of a selectable, enabled node changes its state.
 */
package ag.leonardo.leonardo.checktree;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.awt.Rectangle;
import java.awt.event.InputEvent;
import java.awt.event.MouseEvent;
import java.util.List;

import javax.swing.JScrollPane;
import javax.swing.JTree;
import javax.swing.tree.TreePath;

import org.junit.jupiter.api.Test;

/**
 * A click on a node's box in the import tree.
 */
class CheckTreePanelTest {

	@Test
	void clickTogglesOnlySelectableEnabledNodesOnTheirBox() {
		CheckTreeNode lRoot = new CheckTreeNode("Unfalldaten", 2);
		CheckTreeNode lSelectable = new CheckTreeNode("Taggelder", 2);
		CheckTreeNode lNotSelectable = new CheckTreeNode("Verdienst", 2);
		lNotSelectable.setSelectable(false);
		CheckTreeNode lDisabled = new CheckTreeNode("Todesdatum", 0);
		lDisabled.setDisabled(true);
		lRoot.add(lSelectable);
		lRoot.add(lNotSelectable);
		lRoot.add(lDisabled);
		CheckTreePanel lPanel = new CheckTreePanel();
		lPanel.setTreeRoot(lRoot);
		// The tree is reached as the viewport view of the panel's first child, a JScrollPane; a
		// different layout of the panel breaks this cast.
		JTree lTree = (JTree) ((JScrollPane) lPanel.getComponent(0)).getViewport().getView();

		click(lTree, lSelectable, 2);
		click(lTree, lNotSelectable, 2);
		click(lTree, lDisabled, 2);
		// Only lSelectable went from 2 to 0. The root is 1 because lNotSelectable still counts at
		// 2, while the disabled node is left out.
		assertEquals(List.of(0, 2, 0, 1), List.of(lSelectable.getSelectionState(), lNotSelectable.getSelectionState(),
				lDisabled.getSelectionState(), lRoot.getSelectionState()));

		// A click on the label leaves the node; the next click on the box selects it again.
		click(lTree, lSelectable, 60);
		assertEquals(0, lSelectable.getSelectionState());
		click(lTree, lSelectable, 2);
		// The box click sets the node back to 2, and with both counted children at 2 the root is
		// full again.
		assertEquals(List.of(2, 2), List.of(lSelectable.getSelectionState(), lRoot.getSelectionState()));
	}

	/**
	 * Sends only a MOUSE_PRESSED of button 1 at the vertical middle of the node's row, with no
	 * release or click event, so the toggling is expected on the press alone. The x offset is
	 * added to the row bounds, which already include the indent, so it is measured from the start
	 * of the node's cell.
	 */
	private static void click(JTree pTree, CheckTreeNode pNode, int pX) {
		Rectangle lBounds = pTree.getPathBounds(new TreePath(pNode.getPath()));
		pTree.dispatchEvent(new MouseEvent(pTree, MouseEvent.MOUSE_PRESSED, 0L, InputEvent.BUTTON1_DOWN_MASK,
				lBounds.x + pX, lBounds.y + lBounds.height / 2, 1, false, MouseEvent.BUTTON1));
	}
}
