/*
 * Tracks the mouse over a tree. When the hovered row is not wholly inside the visible rectangle,
 * the root pane's glass pane is swapped for the component c, which paints that row's renderer
 * without clipping. mouseMoved sets row and bounds, and paint reads them; leaving, dragging or a
 * fully visible row puts the old glass pane back.
 */
package ifactory.leonardo.gui.casemanager;

import java.awt.Color;
import java.awt.Component;
import java.awt.Graphics;
import java.awt.Rectangle;
import java.awt.event.MouseEvent;

import javax.swing.JComponent;
import javax.swing.JTree;
import javax.swing.SwingUtilities;
import javax.swing.event.MouseInputAdapter;
import javax.swing.tree.TreePath;

/**
 * Shows the entire text of a tree node that the scroll pane cuts off in a glass pane overlay,
 * like ListOverlayListener does for list cells.
 */
public class TreeOverlayListener extends MouseInputAdapter {

	JTree tree;

	/**
	 * Holds the glass pane that was in place before the overlay. It is non-null exactly while the
	 * overlay is installed.
	 */
	Component oldGlassPane;

	/**
	 * Row bounds in tree coordinates, set by mouseMoved and read by paint.
	 */
	Rectangle bounds;

	/**
	 * The hovered row that paint reads.
	 */
	private int row = -1;

	/**
	 * Constructing is enough to activate the overlay, because the listener registers itself for
	 * both mouse and motion events on the tree.
	 */
	public TreeOverlayListener(JTree tree) {
		super();
		this.tree = tree;
		tree.addMouseListener(this);
		tree.addMouseMotionListener(this);
	}

	/**
	 * The overlay paints the hovered node's renderer over the whole root pane, so the node is not
	 * cut off by the tree's scroll pane.
	 */
	JComponent c = new JComponent() {

		@Override
		public void paint(Graphics g) {
			// The row may be -1 or gone after a collapse; then nothing is painted.
			TreePath path = tree.getPathForRow(row);
			if (path == null) {
				return;
			}
			Object value = path.getLastPathComponent();
			boolean selected = tree.isRowSelected(row);
			// The renderer is asked as the tree itself would ask it; the selection flag is also
			// passed as the focus flag.
			Component renderer = tree.getCellRenderer().getTreeCellRendererComponent(tree, value, selected,
					tree.isExpanded(row), tree.getModel().isLeaf(value), row, selected);

			// The stored bounds are in tree coordinates, so they are converted to overlay
			// coordinates to land the copy over the node. The copy gets the text's full width.
			Rectangle rect = new Rectangle(bounds.x, bounds.y, renderer.getPreferredSize().width, bounds.height);
			Rectangle paintBounds = SwingUtilities.convertRectangle(tree, rect, this);

			// Paints the renderer into this overlay at the converted bounds without adding it as a
			// child.
			SwingUtilities.paintComponent(g, renderer, this, paintBounds);
			// A two-pixel light gray shadow along the bottom and the right edge, as for lists.
			g.setColor(Color.lightGray);
			// The right-edge lines start two pixels above the vertical middle, so the shadow on
			// that side covers only the lower half.
			g.drawLine(paintBounds.x, paintBounds.y + paintBounds.height, paintBounds.x + paintBounds.width + 1,
					paintBounds.y + paintBounds.height);
			g.drawLine(paintBounds.x, paintBounds.y + paintBounds.height + 1, paintBounds.x + paintBounds.width + 1,
					paintBounds.y + paintBounds.height + 1);
			g.drawLine(paintBounds.x + paintBounds.width, paintBounds.y + paintBounds.height / 2 - 2,
					paintBounds.x + paintBounds.width, paintBounds.y + paintBounds.height);
			g.drawLine(paintBounds.x + paintBounds.width + 1, paintBounds.y + paintBounds.height / 2 - 2,
					paintBounds.x + paintBounds.width + 1, paintBounds.y + paintBounds.height + 1);
		}
	};

	@Override
	public void mouseExited(MouseEvent e) {
		resetGlassPane();
	}

	@Override
	public void mouseDragged(MouseEvent e) {
		resetGlassPane();
	}

	private void resetGlassPane() {
		// Does nothing unless the overlay is installed, so repeated calls are harmless.
		if (oldGlassPane != null) {
			c.setVisible(false);
			// The saved glass pane is put back and the field cleared, which marks the overlay as
			// removed.
			tree.getRootPane().setGlassPane(oldGlassPane);
			oldGlassPane = null;
		}
	}

	@Override
	public void mouseReleased(MouseEvent e) {
		// A click may change selection or expansion, so the overlay is evaluated again.
		mouseMoved(e);
	}

	@Override
	public void mouseMoved(MouseEvent me) {
		// -1 when the mouse is over no row, for example below the last one.
		row = tree.getRowForLocation(me.getX(), me.getY());
		if (row == -1) {
			resetGlassPane();
			return;
		}
		bounds = tree.getRowBounds(row);
		// The overlay is shown only when the node is partly outside the visible rectangle, for
		// example when its text is clipped by a narrow scroll pane.
		if (bounds != null && !tree.getVisibleRect().contains(bounds) && tree.getRootPane() != null) {
			if (oldGlassPane == null) {
				// Remembered so that resetGlassPane can restore it.
				oldGlassPane = tree.getRootPane().getGlassPane();

				// Transparent, so only the painted row covers the window.
				c.setOpaque(false);
				tree.getRootPane().setGlassPane(c);
				c.setVisible(true);
			} else {
				// The overlay is already installed: a repaint shows the newly hovered row with the
				// new bounds.
				tree.getRootPane().repaint();
			}
		} else {
			// A fully visible row needs no overlay.
			resetGlassPane();
		}
	}

}
