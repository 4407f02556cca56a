/*
 * Edits check tree nodes by toggling them rather than by showing a real editor. isCellEditable
 * hit-tests the click against the tree. getTreeCellEditorComponent flips the node at once and
 * returns a renderer component, so the cell looks unchanged. A queued stopCellEditing then ends
 * the edit, and the tree takes getCellEditorValue back to the model.
 */
package com.calbetra.leonardo.gui.explorer;

import java.awt.Component;
import java.awt.event.MouseEvent;
import java.util.EventObject;

import javax.swing.AbstractCellEditor;
import javax.swing.JTree;
import javax.swing.SwingUtilities;
import javax.swing.tree.TreeCellEditor;
import javax.swing.tree.TreePath;

/**
 * Ticks and unticks the check box of a node with a mouse click. A click on an enabled
 * IFCheckTreeNode selects it if it was unselected and unselects it otherwise; the node passes the
 * value on to its children and parents. Editing then stops at once, so the listeners learn of
 * the change and the tree shows the new states.
 */
public class IFCheckTreeCellEditor extends AbstractCellEditor implements TreeCellEditor {

	/**
	 * A renderer of its own draws the cell being edited, so it looks like the other rows.
	 */
	private final IFCheckTreeCellRenderer mRenderer = new IFCheckTreeCellRenderer();
	/**
	 * Set in getTreeCellEditorComponent and read back by getCellEditorValue once editing stops.
	 */
	private transient Object mValue;

	/**
	 * Only a mouse click on an enabled check node starts editing; keys and timers don't.
	 */
	@Override
	public boolean isCellEditable(EventObject event) {
		if (event instanceof MouseEvent lEvent && lEvent.getSource() instanceof JTree lTree) {
			TreePath lPath = lTree.getPathForLocation(lEvent.getX(), lEvent.getY());
			// Tests the clicked location, not the selection, so the click must land on the node's
			// row; a click beside all rows gives a null path.
			return lPath != null && lPath.getLastPathComponent() instanceof IFCheckTreeNode lNode && lNode.isEnabled();
		}
		return false;
	}

	@Override
	public Component getTreeCellEditorComponent(JTree tree, Object value, boolean isSelected, boolean expanded, boolean leaf,
			int row) {
		mValue = value;
		IFCheckTreeNode lNode = (IFCheckTreeNode) value;
		// Any value other than UNSELECTED turns into UNSELECTED, so only an unselected node
		// becomes selected.
		lNode.setValue(lNode.getValue() == IFCheckTreeNode.UNSELECTED ? IFCheckTreeNode.SELECTED : IFCheckTreeNode.UNSELECTED);
		// The tree only shows the editor after this returns, so editing stops on the next turn.
		// Parents and children changed too, so the whole tree is painted again.
		SwingUtilities.invokeLater(() -> {
			stopCellEditing();
			tree.repaint();
		});
		// The final true draws the cell as focused.
		return mRenderer.getTreeCellRendererComponent(tree, value, isSelected, expanded, leaf, row, true);
	}

	/**
	 * The node itself: the tree hands it back to the model as the new value, and IFCheckTreeNode
	 * keeps its user object when it is given a node.
	 */
	@Override
	public Object getCellEditorValue() {
		return mValue;
	}
}
