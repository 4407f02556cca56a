/*
 * Draws each tree row as a panel with a check box on the left and a wrapped renderer's component
 * in the middle. A single panel and check box are filled in again for every row. The check box is
 * cleared for disabled nodes, and its foreground turns gray for partial selection. The wrapped
 * renderer is given only the node's user object, so it shows the entry rather than the node.
 */
package com.calbetra.leonardo.gui.explorer;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Insets;

import javax.swing.JCheckBox;
import javax.swing.JPanel;
import javax.swing.JTree;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.DefaultTreeCellRenderer;
import javax.swing.tree.TreeCellRenderer;

public class IFCheckTreeCellRenderer extends JPanel implements TreeCellRenderer {
	protected JCheckBox mCheck;
	protected transient TreeCellRenderer mRenderer;
	protected IFCheckTreeNode mNode;
	
	public IFCheckTreeCellRenderer() {
		this(new DefaultTreeCellRenderer());
	}

	public IFCheckTreeCellRenderer(TreeCellRenderer renderer) {
		super(new BorderLayout());
	
		setOpaque(false);
		
		mRenderer = renderer;
		// Removing the leaf icon leaves only the check box in front of the text of leaf rows.
		if (mRenderer instanceof DefaultTreeCellRenderer) {
			((DefaultTreeCellRenderer)mRenderer).setLeafIcon(null);
		}

		mCheck = new JCheckBox();
		mCheck.setMargin(new Insets(0, 0, 0, 0));
		mCheck.setOpaque(false);
		
		add("West", mCheck);
	}

	@Override
	public Component getTreeCellRendererComponent(JTree tree, Object value,
												  boolean selected, boolean expanded, boolean leaf, int row,
												  boolean hasFocus) {
		// Values that are not check nodes are wrapped in a temporary one
		Object valueVar = value;

		// A temporary node is enabled and UNSELECTED, so the row shows an empty, enabled box.
		if (valueVar instanceof IFCheckTreeNode) {
			mNode = (IFCheckTreeNode) valueVar;
		} else if (valueVar instanceof DefaultMutableTreeNode) {
			mNode = new IFCheckTreeNode(((DefaultMutableTreeNode) valueVar).getUserObject());
		} else {
			mNode = new IFCheckTreeNode(valueVar);
		}

		mCheck.setEnabled(mNode.isEnabled());
		// A disabled node is always shown unchecked, whatever value it holds.
		mCheck.setSelected(mCheck.isEnabled() && (mNode.getValue() != IFCheckTreeNode.UNSELECTED));

		if (mNode.getValue() == IFCheckTreeNode.PARTIALLY_SELECTED) {
			mCheck.setForeground(Color.gray);
		} else {
			mCheck.setForeground(Color.white);
		}

		valueVar = mNode.getUserObject();

		// One child means only the check box has been added so far. Later calls rely on the
		// wrapped renderer returning the same component each time; DefaultTreeCellRenderer returns
		// itself.
		if (this.getComponentCount() == 1) {
			this.add("Center", mRenderer.getTreeCellRendererComponent(tree, valueVar,
					selected, expanded, leaf, row, hasFocus));
		} else {
			mRenderer.getTreeCellRendererComponent(tree, valueVar, selected, expanded,
				leaf, row, hasFocus);
		}

		// The text and width change from row to row, so the layout is redone before returning.
		revalidate();
		return this;
	}
}
