/*
 * Listens for double clicks on a JTree of DefaultMutableTreeNode objects and hands the mask of a
 * double-clicked leaf to the window as the OPEN command.
 */
package ifactory.leonardo.gui.casemanager;

import com.calbetra.leonardo.gui.explorer.LeoExplorerEntry;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.JTree;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.TreePath;

/**
 * Opens the selected case at a mask when a leaf of the case manager's mask tree is double-clicked,
 * as Enter does on the selected leaf. Folders of the mask tree only expand or collapse.
 */
public class TreeMouseListener extends MouseAdapter
{
	private final TableCaseManagerWindow window;

	public TreeMouseListener(TableCaseManagerWindow window)
	{
		this.window = window;
	}

	@Override
	public void mouseClicked(MouseEvent e)
	{
		if (e.getClickCount() != 2 || !(e.getComponent() instanceof JTree))
		{
			return;
		}
		// The path comes from the click position, not the selection, so a double click beside the
		// rows does nothing.
		TreePath lPath = ((JTree) e.getComponent()).getPathForLocation(e.getX(), e.getY());
		if (lPath == null)
		{
			return;
		}
		// Nodes must be DefaultMutableTreeNode, and leaves must hold a LeoExplorerEntry, or the
		// casts fail.
		DefaultMutableTreeNode lNode = (DefaultMutableTreeNode) lPath.getLastPathComponent();
		if (lNode.isLeaf())
		{
			window.processCommand("OPEN", ((LeoExplorerEntry) lNode.getUserObject()).getMask());
		}
	}
}
