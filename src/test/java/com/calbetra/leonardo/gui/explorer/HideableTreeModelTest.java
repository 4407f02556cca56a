/*
 * Builds a mask tree and wraps it in the hideable model, which is shown in a JTree and watched by
 * a recording listener. The tree is a root holding basic, interest and report, and interest holds
 * interest.past. Hiding a node must drop it and its rows from the tree. Asking for a descendant to
 * be visible must bring the node back at its old index. Replacing the root must fire a structure
 * change that the tree follows. The listener writes each event as text, so the exact sequence can
 * be compared as a list.
 */
package com.calbetra.leonardo.gui.explorer;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertSame;

import java.util.ArrayList;
import java.util.List;

import javax.swing.JTree;
import javax.swing.event.TreeModelEvent;
import javax.swing.event.TreeModelListener;

import org.junit.jupiter.api.Test;

/**
 * The mask tree hides and shows masks; the tree showing it follows.
 */
class HideableTreeModelTest {

	private final HideableMutableTreeNode root = new HideableMutableTreeNode("root");
	private final HideableMutableTreeNode basic = new HideableMutableTreeNode("basic");
	private final HideableMutableTreeNode interest = new HideableMutableTreeNode("interest");
	private final HideableMutableTreeNode interestPast = new HideableMutableTreeNode("interest.past");
	private final HideableMutableTreeNode report = new HideableMutableTreeNode("report");

	@Test
	void aHiddenMaskLeavesTheTreeAndComesBackAtItsPlace() {
		root.add(basic);
		root.add(interest);
		interest.add(interestPast);
		root.add(report);
		HideableTreeModel lModel = new HideableTreeModel(root);
		List<String> lEvents = new ArrayList<>();
		lModel.addTreeModelListener(new TreeModelListener() {
			@Override
			public void treeNodesChanged(TreeModelEvent e) {
				lEvents.add("changed");
			}

			@Override
			public void treeNodesInserted(TreeModelEvent e) {
				// Only the first index and child are recorded, since each event in this test
				// concerns a single node.
				lEvents.add("inserted " + e.getTreePath().getLastPathComponent() + " " + e.getChildIndices()[0] + " " + e.getChildren()[0]);
			}

			@Override
			public void treeNodesRemoved(TreeModelEvent e) {
				lEvents.add("removed " + e.getTreePath().getLastPathComponent() + " " + e.getChildIndices()[0] + " " + e.getChildren()[0]);
			}

			@Override
			public void treeStructureChanged(TreeModelEvent e) {
				lEvents.add("structure " + e.getTreePath().getLastPathComponent());
			}
		});
		JTree lTree = new JTree(lModel);
		// Row 2 is interest, so expanding it shows interest.past and gives five rows: root, basic,
		// interest, interest.past, report.
		lTree.expandRow(2);
		assertEquals(5, lTree.getRowCount());

		lModel.setNodeVisible(interest, false);
		// Hiding interest takes away two rows, its own and its child's, so report moves up to row
		// 2.
		assertEquals(3, lTree.getRowCount());
		assertSame(report, lTree.getPathForRow(2).getLastPathComponent());

		// Showing interest.past brings back its hidden parent: the events record interest removed
		// from and reinserted at root's index 1, between basic and report.
		lModel.ensurePathToNodeVisible(interestPast);
		assertEquals(List.of("removed root 1 interest", "inserted root 1 interest"), lEvents);
		assertArrayEquals(new Object[] { root, interest, interestPast }, lModel.getPathToRoot(interestPast));
		// Four rows, root, basic, interest and report, so interest returns collapsed.
		assertEquals(4, lTree.getRowCount());

		HideableMutableTreeNode lOther = new HideableMutableTreeNode("other");
		lModel.setRoot(lOther);
		// The root swap adds a third event, a structure change naming the new root, and the
		// JTree's model then answers with that root.
		assertEquals("structure other", lEvents.get(2));
		assertSame(lOther, lTree.getModel().getRoot());
	}
}
