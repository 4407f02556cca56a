/*
 * Serves a JTree from File objects. The hidden root node holds one node per root folder; every
 * deeper level is read from disk on first request and cached by folder. getChildCount, getChild
 * and getIndexOfChild all read through that cache, so a folder is listed once per model. Listeners
 * only get events from valueForPathChanged.
 */
package ifactory.leonardo.gui.casemanager;

import java.io.File;
import java.util.Arrays;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.swing.JTree;
import javax.swing.event.EventListenerList;
import javax.swing.event.TreeModelEvent;
import javax.swing.event.TreeModelListener;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.TreeModel;
import javax.swing.tree.TreeNode;
import javax.swing.tree.TreePath;

/**
 * The folders below the document roots. The root of the model is a node without a folder that the
 * tree hides; its children are one DefaultMutableTreeNode per root folder, so a root folder can
 * be told apart and is never deleted or renamed. Every folder below is a plain File, and a
 * folder's children are its visible sub-folders in natural order of their names. The sub-folders
 * are listed once per model; the case manager builds a new model when folders change.
 */
public class FilesTreeModel implements TreeModel
{
	private static final File[] NO_FOLDERS = new File[0];
	/**
	 * Compares names only, with numbers by value, so "Akte 9" comes before "Akte 10".
	 */
	private static final Comparator<File> BY_NAME = Comparator.comparing(File::getName, new StringNumberComparator());

	private final DefaultMutableTreeNode root = new DefaultMutableTreeNode();
	private final EventListenerList listeners = new EventListenerList();
	/**
	 * Keyed by File and never emptied; a root node and the same folder reached as a plain File
	 * share one entry.
	 */
	private final Map<File, File[]> subFolders = new HashMap<>();

	/**
	 * @param roots the root folders
	 * @param tree the tree showing the model; its UI paints a changed row again by itself
	 */
	public FilesTreeModel(List<File> roots, JTree tree)
	{
		for (File lRoot : roots)
		{
			root.add(new DefaultMutableTreeNode(lRoot));
		}
	}

	@Override
	public Object getRoot()
	{
		return root;
	}

	@Override
	public Object getChild(Object parent, int index)
	{
		// JTree asks only for indexes below getChildCount; an index outside that range fails in
		// getChildAt or the array.
		return parent == root ? root.getChildAt(index) : getSubFolders(parent)[index];
	}

	@Override
	public int getChildCount(Object parent)
	{
		return parent == root ? root.getChildCount() : getSubFolders(parent).length;
	}

	@Override
	public boolean isLeaf(Object node)
	{
		// A folder is a leaf when it has no visible sub-folders, so isLeaf already lists the
		// folder.
		return getChildCount(node) == 0;
	}

	@Override
	public int getIndexOfChild(Object parent, Object child)
	{
		if (parent == null || child == null)
		{
			return -1;
		}
		if (parent == root)
		{
			// Root children are found by node identity through DefaultMutableTreeNode.getIndex.
			return child instanceof TreeNode ? root.getIndex((TreeNode) child) : -1;
		}
		// indexOf relies on File.equals, which compares paths, so a File built again for the same
		// path is still found.
		return Arrays.asList(getSubFolders(parent)).indexOf(child);
	}

	/**
	 * Folders are not edited in place. The renderer calls this for the row under the mouse, so the
	 * row is announced as changed, and the tree paints it again with its new highlight.
	 */
	@Override
	public void valueForPathChanged(TreePath path, Object newValue)
	{
		TreePath lParentPath = path.getParentPath();
		Object lNode = path.getLastPathComponent();
		TreeModelEvent lEvent;
		// Only the root has no parent path; its event carries no child indices.
		if (lParentPath == null)
		{
			lEvent = new TreeModelEvent(this, path);
		}
		else
		{
			int lIndex = getIndexOfChild(lParentPath.getLastPathComponent(), lNode);
			if (lIndex < 0)
			{
				// A node that its parent no longer lists gets no event.
				return;
			}
			lEvent = new TreeModelEvent(this, lParentPath, new int[] { lIndex }, new Object[] { lNode });
		}
		for (TreeModelListener lListener : listeners.getListeners(TreeModelListener.class))
		{
			lListener.treeNodesChanged(lEvent);
		}
	}

	@Override
	public void addTreeModelListener(TreeModelListener l)
	{
		listeners.add(TreeModelListener.class, l);
	}

	@Override
	public void removeTreeModelListener(TreeModelListener l)
	{
		listeners.remove(TreeModelListener.class, l);
	}

	private File[] getSubFolders(Object node)
	{
		// Root folder nodes are unwrapped to their File, so both kinds of node share one cache
		// entry.
		File lFolder = node instanceof DefaultMutableTreeNode lTreeNode ? (File) lTreeNode.getUserObject() : (File) node;
		// computeIfAbsent keeps every result, including NO_FOLDERS for a folder that could not be
		// read.
		return subFolders.computeIfAbsent(lFolder, FilesTreeModel::listSubFolders);
	}

	private static File[] listSubFolders(File folder)
	{
		File[] lFolders = folder.listFiles(f -> f.isDirectory() && !f.isHidden());
		if (lFolders == null)
		{
			// not a folder, or not readable
			return NO_FOLDERS;
		}
		Arrays.sort(lFolders, BY_NAME);
		return lFolders;
	}
}
