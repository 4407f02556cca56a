/*
 * Builds a small tree of check nodes and simulates mouse presses on their rows to see how a tick
 * spreads. The tree is a root holding input and report, and input holds persons and income. A
 * click sets a node together with its children, and the parents take a partial state. The root
 * counts as selected while anything under it is ticked. A listener counts the editing-stopped
 * events the tree sends, which the chooser needs for its OK button. A disabled node must ignore
 * clicks.
 */
package com.calbetra.leonardo.gui.explorer;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.awt.Rectangle;
import java.awt.event.InputEvent;
import java.awt.event.MouseEvent;
import java.util.concurrent.atomic.AtomicInteger;

import javax.swing.JScrollPane;
import javax.swing.JTree;
import javax.swing.SwingUtilities;
import javax.swing.event.CellEditorListener;
import javax.swing.event.ChangeEvent;
import javax.swing.tree.TreePath;

import org.junit.jupiter.api.Test;

/**
 * The print choosers' tree of masks: a click ticks a node with its sub-masks, and the chooser
 * hears of it to enable its OK button.
 */
class CheckTreeTest {

	private final IFCheckTreeNode root = new IFCheckTreeNode("root");
	private final IFCheckTreeNode input = new IFCheckTreeNode("input");
	private final IFCheckTreeNode persons = new IFCheckTreeNode("persons");
	private final IFCheckTreeNode income = new IFCheckTreeNode("income");
	private final IFCheckTreeNode report = new IFCheckTreeNode("report");

	private IFCheckTree checkTree;
	private JTree tree;

	private void build() {
		root.add(input);
		input.add(persons);
		input.add(income);
		root.add(report);
		checkTree = new IFCheckTree();
		checkTree.setTreeRoot(root);
		// The inner JTree is reached as the view of the scroll pane that is the component's first
		// child; the simulated presses are dispatched straight to it.
		tree = (JTree) ((JScrollPane) checkTree.getComponent(0)).getViewport().getView();
		tree.setSize(300, 300);
		// Only the root row is expanded here.
		checkTree.expandRow(0);
	}

	private void click(IFCheckTreeNode node) throws Exception {
		SwingUtilities.invokeAndWait(() -> {
			// The press lands 5 pixels in from the row's left edge and halfway down its height,
			// with button 1 held.
			Rectangle lBounds = tree.getPathBounds(new TreePath(node.getPath()));
			tree.dispatchEvent(new MouseEvent(tree, MouseEvent.MOUSE_PRESSED, System.currentTimeMillis(),
					InputEvent.BUTTON1_DOWN_MASK, lBounds.x + 5, lBounds.y + lBounds.height / 2, 1, false, MouseEvent.BUTTON1));
		});
		// editing stops on the next turn of the event queue
		SwingUtilities.invokeAndWait(() -> {
		});
		// A second empty turn lets any work queued during the first turn run before the
		// assertions.
		SwingUtilities.invokeAndWait(() -> {
		});
	}

	@Test
	void aClickTicksAMaskWithItsSubMasksAndTellsTheChooser() throws Exception {
		// The components are created and wired on the event thread.
		SwingUtilities.invokeAndWait(this::build);
		AtomicInteger lStopped = new AtomicInteger();
		checkTree.addCellEditorListener(new CellEditorListener() {
			@Override
			public void editingStopped(ChangeEvent e) {
				lStopped.incrementAndGet();
			}

			@Override
			public void editingCanceled(ChangeEvent e) {
			}
		});
		// Nothing is ticked yet, so the root reports not selected.
		assertFalse(checkTree.isRootSelected());

		click(input);
		assertEquals(IFCheckTreeNode.SELECTED, input.getValue());
		assertEquals(IFCheckTreeNode.SELECTED, persons.getValue());
		// The root is only partial because report stays unticked, while input and both its
		// children are ticked.
		assertEquals(IFCheckTreeNode.PARTIALLY_SELECTED, root.getValue());
		assertTrue(checkTree.isRootSelected());
		// Exactly one editing-stopped event reaches the listener per click, editing is over
		// afterwards, and the node's user object is still its plain name.
		assertEquals(1, lStopped.get());
		assertFalse(tree.isEditing());
		assertEquals("input", input.getUserObject());

		click(persons);
		assertEquals(IFCheckTreeNode.UNSELECTED, persons.getValue());
		// Unticking one of input's two children turns input partial, because income stays ticked.
		assertEquals(IFCheckTreeNode.PARTIALLY_SELECTED, input.getValue());

		// a partly ticked mask shows a tick, so a click clears it
		click(input);
		// Clearing a partial node clears its whole subtree, income included, and nothing under the
		// root stays ticked.
		assertEquals(IFCheckTreeNode.UNSELECTED, input.getValue());
		assertEquals(IFCheckTreeNode.UNSELECTED, income.getValue());
		assertFalse(checkTree.isRootSelected());
	}

	@Test
	void aDisabledMaskIsNotTicked() throws Exception {
		SwingUtilities.invokeAndWait(this::build);
		// The node is disabled before the click, so the press reaches a node that must refuse the
		// tick.
		report.setEnabled(false);

		click(report);
		assertEquals(IFCheckTreeNode.UNSELECTED, report.getValue());
		assertFalse(checkTree.isRootSelected());
	}
}
