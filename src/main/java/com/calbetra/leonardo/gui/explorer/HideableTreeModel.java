/*
 * Presents a tree to JTree views with some nodes hidden. Only HideableMutableTreeNode children
 * whose flag is off are hidden; the root and nodes of any other type always count as visible.
 * getChild, getChildCount and getIndexOfChild all skip hidden children, so a view sees only the
 * visible subset. A change of visibility must go through setNodeVisible, which reports it to the
 * superclass's nodeInserted or nodeRemoved with the node's visible index. main builds a small demo
 * tree with a button that hides and shows one branch.
 */
package com.calbetra.leonardo.gui.explorer;

import java.awt.BorderLayout;

import javax.swing.JButton;
import javax.swing.JFrame;
import javax.swing.JScrollPane;
import javax.swing.JTree;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.TreeNode;

public class HideableTreeModel extends TreeNodeTreeModel {
	
	public HideableTreeModel(TreeNode root) {
		super(root);
	}
	
	/**
	 * Demo tree: child_2 and child_3_C start hidden, and child_6 is a plain
	 * DefaultMutableTreeNode, so it and its children can never be hidden.
	 */
	public static void main(String[] args) {
		JFrame f = new JFrame();
		f.setDefaultCloseOperation(JFrame.EXIT_ON_CLOSE);
		HideableMutableTreeNode root = new HideableMutableTreeNode("root");
		root.add(new HideableMutableTreeNode("child_1"));
		HideableMutableTreeNode c2 = new HideableMutableTreeNode("child_2");
		c2.setVisible(false);
		HideableMutableTreeNode c2a = new HideableMutableTreeNode("child_2_A");
		c2.add(c2a);
		c2.add(new HideableMutableTreeNode("child_2_B"));
		root.add(c2);
		HideableMutableTreeNode c3 = new HideableMutableTreeNode("child_3");
		HideableMutableTreeNode cC = new HideableMutableTreeNode("child_3_C");
		cC.setVisible(false);
		c3.add(cC);
		c3.add(new HideableMutableTreeNode("child_3_D"));
		root.add(c3);
		root.add(new HideableMutableTreeNode("child_4"));
		root.add(new HideableMutableTreeNode("child_5"));
		
		DefaultMutableTreeNode c6 = new DefaultMutableTreeNode("child_6");
		c6.add(new DefaultMutableTreeNode("child_6_A"));
		c6.add(new DefaultMutableTreeNode("child_6_B"));
		root.add(c6);
		
		HideableTreeModel model = new HideableTreeModel(root);
		JTree tree = new JTree(model);
		f.getContentPane().add(new JScrollPane(tree), BorderLayout.CENTER);
		JButton b = new JButton("toggle");
		// child_2 starts hidden, so the first click shows it together with both of its children.
		b.addActionListener(e -> model.setNodeVisible(c2, !model.isNodeVisible(c2)));
		f.getContentPane().add(b, BorderLayout.SOUTH);
		f.pack();
		f.setSize(300, 500);
		f.setVisible(true);
	}
	
	public boolean isNodeVisible(Object node) {
		// The root can never be hidden, so a visibility flag set directly on the root node has no
		// effect here.
		if ((node == this.getRoot()) || !(node instanceof HideableMutableTreeNode)) {
			return true;
		}
		return ((HideableMutableTreeNode) node).isVisible();
	}
	
    /**
     * Returns false without changing anything for the root or a node of another type; otherwise
     * returns true, even when the node already had the requested state.
     */
    public boolean setNodeVisible(Object node, final boolean v) {
		if ((node == this.getRoot()) || !(node instanceof HideableMutableTreeNode)) {
			return false;
		}
		final HideableMutableTreeNode n = (HideableMutableTreeNode) node;
		if (v != n.isVisible()) {
			final TreeNode parent = n.getParent();
			if (v) {
				n.setVisible(v);
				// Setting the flag first is needed, because getIndexOfChild returns -1 for a
				// hidden child.
				final int index = this.getIndexOfChild(parent, n);
				super.nodeInserted(parent, n, index);
			} else {
				// The index is read before hiding for the same reason: once hidden, the node has
				// no visible index.
				final int index = this.getIndexOfChild(parent, n);
				n.setVisible(v);
				super.nodeRemoved(parent, n, index);
			}
		}
	    return true;
    }
	
    /**
     * True only if every node from the root down to the given node is visible.
     */
    public boolean isPathToNodeVisible(final Object node) {
	    final Object[] path = this.getPathToRoot(node);
	    for (final Object o : path) {
	    	if (!isNodeVisible(o)) {
	    		return false;
	    	}
	    }
	    return true;
    }
	
	/**
	 * Shows each node from the root down, so a hidden ancestor does not keep the node out of view.
	 */
	public void ensurePathToNodeVisible(Object node) {
		final Object[] path = this.getPathToRoot(node);
	    for (final Object o : path) {
	    	setNodeVisible(o, true);
	    }
	}
	
	@Override
	public Object getChild(Object parent, int index) {
		// j counts the visible children seen so far. For children [A, B hidden, C], index 1 passes
		// A (j=0), skips B and returns C (j=1). A non-TreeNode parent or an index past the end
		// gives null.
		if (parent instanceof TreeNode) {
			final TreeNode p = (TreeNode) parent;
			int j = -1;
			for (int i = 0; i < p.getChildCount(); i++) {
				final TreeNode pc = p.getChildAt(i);
				if (isNodeVisible(pc)) {
					j++;
				}
				if (j == index) {
					return pc;
				}
			}
		}
		return null;
	}
	
	@Override
	public int getChildCount(Object parent) {
		int count = 0;
		// A parent that is not a TreeNode has no children here and gives 0.
		if (parent instanceof TreeNode) {
			final TreeNode p = (TreeNode) parent;
			for (int i = 0; i < p.getChildCount(); i++) {
				final TreeNode pc = p.getChildAt(i);
				if (isNodeVisible(pc)) {
					count++;
				}
			}
		}
		return count;
	}
	
	@Override
	public int getIndexOfChild(Object parent, Object child) {
		int index = -1;
		if (parent instanceof TreeNode && child instanceof TreeNode) {
			// A hidden child has no position in the view, so it gives -1.
			if (isNodeVisible(child)) {
				index = 0;
			} else {
				return index;
			}
			final TreeNode p = (TreeNode) parent;
			final TreeNode c = (TreeNode) child;
			// Counts the visible siblings before the child. For [A, B hidden, C], C gets index 1.
			for (int i = 0; i < p.getChildCount(); i++) {
				final TreeNode pc = p.getChildAt(i);
				if (pc.equals(c)) {
					return index;
				}
				if (isNodeVisible(pc)) {
					index++;
				}
			}
		}
		return index;
	}
}
