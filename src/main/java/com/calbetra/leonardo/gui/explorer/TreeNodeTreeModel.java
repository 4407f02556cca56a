/*
 * Adapts a javax.swing.tree.TreeNode hierarchy to the TreeModel queries of AbstractTreeModel by
 * asking each node about its own parent, children and leaf state. The root is set once in the
 * constructor. main builds a small sample tree and shows it in a JTree inside a frame.
 */
package com.calbetra.leonardo.gui.explorer;

import javax.swing.JFrame;
import javax.swing.JScrollPane;
import javax.swing.JTree;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.TreeNode;

class TreeNodeTreeModel extends AbstractTreeModel {

    public TreeNodeTreeModel(TreeNode root) {
        setRoot(root);
    }

    /**
     * Testing
     */
    public static void main(String[] args) {
        JFrame f = new JFrame();
        f.setDefaultCloseOperation(JFrame.EXIT_ON_CLOSE);
        DefaultMutableTreeNode root = new DefaultMutableTreeNode("root");
        root.add(new DefaultMutableTreeNode("child_1"));
        DefaultMutableTreeNode c2 = new DefaultMutableTreeNode("child_2");
        c2.add(new DefaultMutableTreeNode("child_2_A"));
        c2.add(new DefaultMutableTreeNode("child_2_B"));
        root.add(c2);
        root.add(new DefaultMutableTreeNode("child_3"));
        root.add(new DefaultMutableTreeNode("child_4"));

        JTree t = new JTree(new TreeNodeTreeModel(root));
        f.getContentPane().add(new JScrollPane(t));
        f.pack();
        f.setSize(300, 500);
        f.setVisible(true);
    }

    @Override
	public Object getParent(Object node) {
        // The root reports no parent even if its TreeNode has one, so the model never walks above
        // the root it was given.
        return node != getRoot() && node instanceof TreeNode treeNode ? treeNode.getParent() : null;
    }

    @Override
	public Object getChild(Object parent, int index) {
        // Returns null for non-TreeNode parents; getChildAt itself decides what happens for an
        // index out of range.
        return parent instanceof TreeNode treeNode ? treeNode.getChildAt(index) : null;
    }

    @Override
	public int getChildCount(Object parent) {
        return parent instanceof TreeNode treeNode ? treeNode.getChildCount() : 0;
    }

    @Override
	public int getIndexOfChild(Object parent, Object child) {
        // Gives -1 when either argument is not a TreeNode, and getIndex also gives -1 when the
        // child is not under this parent.
        if (parent instanceof TreeNode pTreeNode && child instanceof TreeNode cTreeNode) {
            return pTreeNode.getIndex(cTreeNode);
        }
        return -1;
    }

    @Override
	public boolean isLeaf(Object node) {
        // Any object that is not a TreeNode counts as a leaf, which agrees with getChildCount
        // returning 0 for it.
        return !(node instanceof TreeNode) || ((TreeNode) node).isLeaf();
    }

}
