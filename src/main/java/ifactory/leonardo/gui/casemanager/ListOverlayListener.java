/*
 * Overlays the full rendering of a list cell on the root pane's glass pane whenever the pointer
 * rests over a cell that the list's visible rectangle only partly shows. Mouse motion picks the
 * cell and records its index and bounds, then swaps the glass pane for a painting component. That
 * component redraws the cell with the list's own renderer at the same place. The saved glass pane
 * field is non-null exactly while the overlay is installed. Leaving the list, dragging, or moving
 * onto a fully visible cell or onto no cell puts the saved glass pane back.
 */
package ifactory.leonardo.gui.casemanager;

import java.awt.Color;
import java.awt.Component;
import java.awt.Graphics;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.event.MouseEvent;

import javax.swing.JComponent;
import javax.swing.JList;
import javax.swing.SwingUtilities;
import javax.swing.event.MouseInputAdapter;

/**
 * Shows the entire value of a partially visible list cell in a glass pane
 * overlay.
 */
public class ListOverlayListener extends MouseInputAdapter {

	JList<String> list;

	Component oldGlassPane;

	/**
	 * Bounds of the hovered cell in list coordinates, written by mouseMoved and read by the
	 * overlay's paint.
	 */
	Rectangle bounds;

	public ListOverlayListener(JList<String> list) {
		super();
		this.list = list;
		list.addMouseListener(this);
		list.addMouseMotionListener(this);
	}

	/**
	 * Transparent glass pane that repaints the hovered cell. It reads the index and bounds set by
	 * mouseMoved, so its data is only meaningful after a move onto a cell.
	 */
	JComponent c = new JComponent() {

		@Override
		public void paint(Graphics g) {
			boolean selected = index != -1 && list.getSelectedIndex() == index;
			Component renderer = list.getCellRenderer()
					.getListCellRendererComponent(list,
							list.getModel().getElementAt(index), index,
							selected, selected);

			c.setFont(list.getFont());

			// Cell bounds are in list coordinates. Converting them into this glass pane's
			// coordinates places the drawn cell over the real one, letting it extend past the
			// visible part of the list.
			Rectangle paintBounds = SwingUtilities.convertRectangle(list,
					bounds, this);

			SwingUtilities.paintComponent(g, renderer, this, paintBounds);
			// Two light gray lines run under the cell and two run down its right edge from just
			// above mid-height. For example, with a height of 16 the right edge runs from y+6 to
			// y+16.
			g.setColor(Color.lightGray);
			g.drawLine(paintBounds.x, paintBounds.y + paintBounds.height,
					paintBounds.x + paintBounds.width + 1, paintBounds.y
							+ paintBounds.height);
			g.drawLine(paintBounds.x, paintBounds.y + paintBounds.height + 1,
					paintBounds.x + paintBounds.width + 1, paintBounds.y
							+ paintBounds.height + 1);
			g
					.drawLine(paintBounds.x + paintBounds.width, paintBounds.y
							+ paintBounds.height / 2 - 2, paintBounds.x
							+ paintBounds.width, paintBounds.y
							+ paintBounds.height);
			g.drawLine(paintBounds.x + paintBounds.width + 1,
					paintBounds.y + paintBounds.height / 2 - 2, paintBounds.x
							+ paintBounds.width + 1, paintBounds.y
							+ paintBounds.height + 1);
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
		if (oldGlassPane != null) {
			c.setVisible(false);
			list.getRootPane().setGlassPane(oldGlassPane);
			oldGlassPane = null;
		}
	}

	@Override
	public void mouseReleased(MouseEvent e) {
		// Re-evaluate the overlay with the pointer shifted slightly to the right.
		MouseEvent e1 = new MouseEvent(e.getComponent(), e.getID(), e.getWhen(),
				e.getModifiersEx(), e.getX() + 10, e.getY(), e.getClickCount(),
				e.isPopupTrigger(), e.getButton());
		mouseMoved(e1);
	}

	private int index;

	@Override
	public void mouseMoved(MouseEvent me) {
		// locationToIndex yields the cell nearest the point, or -1 when the list is empty.
		index = list.locationToIndex(new Point(me.getX(), me.getY()));
		if (index == -1) {
			resetGlassPane();
			return;
		}
		bounds = list.getCellBounds(index, index);
		// A cell cut off by the viewport, for instance by horizontal scrolling, is not contained
		// in the visible rectangle and gets the overlay.
		if (!(list.getVisibleRect().contains(bounds))) {
			resetGlassPane();
			// The bounds for this item are not all contained by the visible
			// rectangle
			// of the list, so we need to throw up a tooltiplike glasspane
			// with the entire value of the cell on it.
			if (oldGlassPane == null) {
				// Saving the current glass pane before replacing it lets resetGlassPane restore it
				// later.
				oldGlassPane = list.getRootPane().getGlassPane();

				c.setOpaque(false);
				list.getRootPane().setGlassPane(c);
				c.setVisible(true);
			} else {
				list.getRootPane().repaint();
			}
		} else {
			resetGlassPane();
		}
	}

}
