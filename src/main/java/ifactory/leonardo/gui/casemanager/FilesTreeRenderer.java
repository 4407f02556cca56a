/*
 * Renders file tree rows by file name and highlights the row under the mouse pointer. As a mouse
 * listener on the tree, handleMove records the hovered path in oldSelectedPath. It then calls
 * valueForPathChanged on the tree model as a pseudo event so the tree repaints. During rendering,
 * each row is compared with that path, and a match switches the unselected background to a light
 * grey. The tree reference is only captured when a cell is rendered, so hover tracking does
 * nothing before the first render.
 */
package ifactory.leonardo.gui.casemanager;

import ag.leonardo.iffc.gui.GuiKonstanten;

import java.awt.Color;
import java.awt.Component;
import java.awt.Point;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.awt.event.MouseMotionListener;
import java.io.File;

import javax.swing.JTree;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.DefaultTreeCellRenderer;
import javax.swing.tree.TreePath;

public class FilesTreeRenderer extends DefaultTreeCellRenderer implements MouseMotionListener, MouseListener
{
	private final static Color MOUSE_OVER_COLOR = new Color(240, 240, 240);
	private boolean bigFont;
	private boolean highlight;
	private TreePath oldSelectedPath;
	private JTree tree;

	@Override
	public Color getBackgroundNonSelectionColor()
	{
		// Overridden so that the highlight flag, set for the cell just rendered, decides the
		// background colour of an unselected cell.
		return highlight ? MOUSE_OVER_COLOR : backgroundNonSelectionColor;
	}

	/**
	 * Set if this tree has a big font.
	 */
	public void setBigFont(boolean bigFont)
	{
		this.bigFont = bigFont;
	}

	/**
	 * Refresh hook; does nothing.
	 */
	public void onRefresh()
	{}

	/**
	 * Renders files by their name and highlights the row under the mouse.
	 */
	@Override
	public Component getTreeCellRendererComponent(JTree tree, Object value, boolean sel, boolean expanded, boolean leaf, int row,
					boolean hasFocus)
	{
		this.tree = tree;

		// Row 0 keeps its value unchanged. Every other row is shown by file name, taken either
		// from a File value or from a tree node's user object, which must then be a File.
		if (row > 0)
		{
			File file;
			if (value instanceof File)
			{
				file = (File) value;
			}
			else
			{
				DefaultMutableTreeNode treeNode = (DefaultMutableTreeNode) value;
				file = (File) treeNode.getUserObject();
			}
			value = file.getName();
		}
		super.getTreeCellRendererComponent(tree, value, sel, expanded, leaf, row, hasFocus);

		if (bigFont)
		{
			setFont(GuiKonstanten.DIALOG_PLAIN_BIG_FONT);
		}
		else
		{
			setFont(GuiKonstanten.DIALOG_PLAIN_FONT);
		}

		// A row is highlighted when its last path component equals that of the hovered path; the
		// null checks keep rows without a path from throwing.
		highlight = (this.oldSelectedPath != null) && (tree.getPathForRow(row) != null)
						&& (tree.getPathForRow(row).getLastPathComponent() != null)
						&& tree.getPathForRow(row).getLastPathComponent().equals(this.oldSelectedPath.getLastPathComponent());

		return this;
	}

	@Override
	public void mouseDragged(MouseEvent e)
	{}

	@Override
	public void mouseMoved(MouseEvent e)
	{
		handleMove(new Point(e.getX(), e.getY()));
	}

	@Override
	public void mouseClicked(MouseEvent e)
	{}

	@Override
	public void mousePressed(MouseEvent e)
	{}

	@Override
	public void mouseReleased(MouseEvent e)
	{}

	@Override
	public void mouseEntered(MouseEvent e)
	{}

	@Override
	public void mouseExited(MouseEvent e)
	{
		// The hover is cleared before the pseudo event is fired for the old path, so that row
		// repaints unhighlighted when the pointer leaves the tree.
		TreePath currentSelected = oldSelectedPath;
		oldSelectedPath = null;
		if (currentSelected != null)
		{
			tree.getModel().valueForPathChanged(currentSelected, currentSelected.getLastPathComponent());
		}
	}

	/**
	 * Handles move
	 */
	public void handleMove(Point p)
	{
		// tree stays null until the first cell is rendered, so moves before then are ignored.
		if (tree != null)
		{
			int selRow = tree.getRowForLocation(p.x, p.y);
			// A negative row means the pointer is over no row; the previously hovered row, if any,
			// is cleared and repainted.
			if (selRow < 0)
			{
				TreePath currentSelected = oldSelectedPath;
				oldSelectedPath = null;
				if (currentSelected != null)
				{
					tree.getModel().valueForPathChanged(currentSelected, currentSelected.getLastPathComponent());
				}
			}
			else
			{
				TreePath selectedPath = tree.getPathForLocation(p.x, p.y);
				try
				{
					// A pseudo event fires only when the hovered path changes, so moving within
					// one row causes no repeated model notifications.
					if ( (oldSelectedPath == null) || (!selectedPath.equals(oldSelectedPath)))
					{
						oldSelectedPath = selectedPath;
						// create pseudo event
						tree.getModel().valueForPathChanged(oldSelectedPath, oldSelectedPath.getLastPathComponent());
					}
				}
				catch (Exception ex)
				{
					// ignored
				}
			}
		}
	}
}
