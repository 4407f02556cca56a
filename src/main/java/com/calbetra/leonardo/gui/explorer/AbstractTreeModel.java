/*
 * Gives Swing trees a model whose structure comes from the subclass: it supplies children, indexes
 * and getParent, while this class holds the root and the listener list. Every notice goes through
 * fire, which calls the listener callback that its EventType picks. nodeInserted and nodeRemoved
 * build their event path with getPathToRoot, so getParent must reach null at the root.
 */
package com.calbetra.leonardo.gui.explorer;

import java.util.ArrayDeque;
import java.util.Deque;

import javax.swing.event.EventListenerList;
import javax.swing.event.TreeModelEvent;
import javax.swing.event.TreeModelListener;
import javax.swing.tree.TreeModel;
import javax.swing.tree.TreePath;

/**
 * Tree model base: keeps the root and the listeners and tells them of changes. Subclasses say how
 * nodes hang together, including each node's parent, from which the paths are built.
 */
public abstract class AbstractTreeModel implements TreeModel {

	private Object mRoot;
	private final EventListenerList mListeners = new EventListenerList();

	@Override
	public Object getRoot() {
		return mRoot;
	}

	/**
	 * Replaces the whole tree, so the listeners rebuild everything they show.
	 */
	public void setRoot(Object root) {
		mRoot = root;
		// With a null root the event carries a null path rather than an array holding null.
		fire(new TreeModelEvent(this, root == null ? null : new Object[] { root }), EventType.STRUCTURE_CHANGED);
	}

	/**
	 * @return the parent of the node, or null for the root
	 */
	public abstract Object getParent(Object node);

	/**
	 * @return the nodes from the root down to the node, both included
	 */
	public Object[] getPathToRoot(Object node) {
		Deque<Object> lPath = new ArrayDeque<>();
		// Walks up through getParent until it returns null, putting each node at the front; for
		// root R, child A and grandchild B, a call with B gives [R, A, B]. A node outside the tree
		// gives a path that starts at its topmost ancestor instead of the root.
		for (Object lNode = node; lNode != null; lNode = getParent(lNode)) {
			lPath.addFirst(lNode);
		}
		return lPath.toArray();
	}

	/**
	 * Tells the listeners that the child now stands at the index below the parent.
	 */
	public void nodeInserted(Object parent, Object child, int index) {
		fire(childEvent(parent, child, index), EventType.INSERTED);
	}

	/**
	 * Tells the listeners that the child, which stood at the index below the parent, is gone.
	 */
	public void nodeRemoved(Object parent, Object child, int index) {
		// The caller has to give the index, because the child is no longer below the parent for
		// getIndexOfChild to find.
		fire(childEvent(parent, child, index), EventType.REMOVED);
	}

	/**
	 * The nodes are not edited in the tree; a call only makes the listeners show the node again.
	 */
	@Override
	public void valueForPathChanged(TreePath path, Object newValue) {
		TreePath lParentPath = path.getParentPath();
		// A path with no parent is the root itself, which has no index to report, so the event
		// carries only the path.
		if (lParentPath == null) {
			fire(new TreeModelEvent(this, path), EventType.CHANGED);
		} else {
			Object lParent = lParentPath.getLastPathComponent();
			Object lChild = path.getLastPathComponent();
			// The changed node is named by its parent's path plus its index from getIndexOfChild,
			// the form treeNodesChanged listeners read.
			fire(new TreeModelEvent(this, lParentPath, new int[] { getIndexOfChild(lParent, lChild) },
					new Object[] { lChild }), EventType.CHANGED);
		}
	}

	@Override
	public void addTreeModelListener(TreeModelListener l) {
		mListeners.add(TreeModelListener.class, l);
	}

	@Override
	public void removeTreeModelListener(TreeModelListener l) {
		mListeners.remove(TreeModelListener.class, l);
	}

	private TreeModelEvent childEvent(Object parent, Object child, int index) {
		return new TreeModelEvent(this, getPathToRoot(parent), new int[] { index }, new Object[] { child });
	}

	private enum EventType { INSERTED, REMOVED, CHANGED, STRUCTURE_CHANGED }

	private void fire(TreeModelEvent event, EventType type) {
		// getListeners returns a fresh array, so a listener may add or remove listeners during a
		// notice without upsetting this loop.
		for (TreeModelListener lListener : mListeners.getListeners(TreeModelListener.class)) {
			switch (type) {
			case INSERTED -> lListener.treeNodesInserted(event);
			case REMOVED -> lListener.treeNodesRemoved(event);
			case CHANGED -> lListener.treeNodesChanged(event);
			case STRUCTURE_CHANGED -> lListener.treeStructureChanged(event);
			}
		}
	}
}
