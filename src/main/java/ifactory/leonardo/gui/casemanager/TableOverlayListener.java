/*
 * Shows the full rendered content of a table cell over the table when that content is wider than
 * the cell. Mouse motion finds the cell under the pointer, stores its row, column and bounds, and
 * compares the renderer's preferred width with the cell width. When the content is wider, the root
 * pane's glass pane is swapped for a painting component that redraws the cell at its full
 * preferred size. The replaced glass pane is kept until an exit, a drag, or a move outside all
 * cells or onto a cell that fits restores it.
 */
package ifactory.leonardo.gui.casemanager;

import java.awt.Color;
import java.awt.Component;
import java.awt.Graphics;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.event.MouseEvent;

import javax.swing.JComponent;
import javax.swing.JTable;
import javax.swing.SwingUtilities;
import javax.swing.event.MouseInputAdapter;

/**
 * This is a cheap tooltip that happens when the table cell is only partially
 * visible.
 */
public class TableOverlayListener extends MouseInputAdapter {

	JTable table;

	/**
	 * Non-null only while the overlay is installed; holds the glass pane to put back.
	 */
	Component oldGlassPane;

	/**
	 * Row and column last hovered, set in mouseMoved and read by the overlay's paint.
	 */
	int row;

	int col;

	Rectangle bounds;

	public TableOverlayListener(JTable table) {
		super();
		this.table = table;
		table.addMouseListener(this);
		table.addMouseMotionListener(this);
	}

	@Override
	public void mouseExited(MouseEvent e) {
		resetGlassPane();
	}

	/**
	 * Transparent glass pane that redraws the hovered cell with the table's own renderer.
	 */
	JComponent c = new JComponent() {

		@Override
		public void paint(Graphics g) {
			// Selection and lead state are passed to the renderer the way a table does it, so the
			// overlay takes the cell's selected look.
			boolean selected = table.isRowSelected(row);
			boolean rowIsLead = table.getSelectionModel().getLeadSelectionIndex() == row;
			boolean colIsLead = table.getColumnModel().getSelectionModel().getLeadSelectionIndex() == col;
			boolean hasFocus = rowIsLead && colIsLead && isFocusOwner();
			Component renderer = table.getCellRenderer(row, col)
					.getTableCellRendererComponent(table, table.getValueAt(row, col), selected, hasFocus, row, col);

			c.setFont(table.getFont());

			// The rectangle starts at the cell's origin but uses the renderer's preferred size, so
			// it runs past the cell's right edge. For example, a cell 80 wide whose text needs 140
			// gets an overlay 140 wide.
			Rectangle rect = new Rectangle(bounds.x, bounds.y, renderer.getPreferredSize().width,
					renderer.getPreferredSize().height);
			Rectangle paintBounds = SwingUtilities.convertRectangle(table, rect, this);

			SwingUtilities.paintComponent(g, renderer, this, paintBounds);
			g.setColor(Color.lightGray);
			g.drawLine(paintBounds.x, paintBounds.y + paintBounds.height, paintBounds.x + paintBounds.width + 1,
					paintBounds.y + paintBounds.height);
			g.drawLine(paintBounds.x, paintBounds.y + paintBounds.height + 1, paintBounds.x + paintBounds.width + 1,
					paintBounds.y + paintBounds.height + 1);
			// The right edge lines start 5 pixels above mid-height, so with a height of 16 they
			// span y+3 to y+16.
			g.drawLine(paintBounds.x + paintBounds.width, paintBounds.y + paintBounds.height / 2 - 5,
					paintBounds.x + paintBounds.width, paintBounds.y + paintBounds.height);
			g.drawLine(paintBounds.x + paintBounds.width + 1, paintBounds.y + paintBounds.height / 2 - 5,
					paintBounds.x + paintBounds.width + 1, paintBounds.y + paintBounds.height + 1);
		}
	};

	@Override
	public void mouseDragged(MouseEvent e) {
		resetGlassPane();
	}

	private void resetGlassPane() {
		if (oldGlassPane != null) {
			c.setVisible(false);
			table.getRootPane().setGlassPane(oldGlassPane);
			oldGlassPane = null;
		}
	}

	@Override
	public void mouseReleased(MouseEvent e) {
		// Re-evaluate the overlay with the pointer shifted slightly to the right.
		MouseEvent e1 = new MouseEvent(e.getComponent(), e.getID(), e.getWhen(), e.getModifiersEx(), e.getX() + 10,
				e.getY(), e.getClickCount(), e.isPopupTrigger(), e.getButton());
		mouseMoved(e1);
	}

	@Override
	public void mouseMoved(MouseEvent me) {
		Point p = new Point(me.getX(), me.getY());
		// rowAtPoint and columnAtPoint give -1 for points outside the table's rows or columns,
		// such as below the last row.
		int currentRow = table.rowAtPoint(p);
		int currentCol = table.columnAtPoint(p);
		if (currentRow == -1 || currentCol == -1) {
			resetGlassPane();
			return;
		}
		row = currentRow;
		col = currentCol;
		// Bounds include intercell spacing and stay in table coordinates until paint converts
		// them.
		bounds = table.getCellRect(row, col, true);
		// The renderer is queried as unselected and unfocused here only to measure its preferred
		// width.
		Component renderer = table.getCellRenderer(row, col).getTableCellRendererComponent(table,
				table.getValueAt(row, col), false, false, row, col);
		if ((renderer.getPreferredSize().getWidth()) > (bounds.getWidth())) {
			// The content of this cell is wider than the cell, so we need to
			// throw up a tooltiplike glasspane for the entire value of the cell.
			resetGlassPane();
			if (oldGlassPane == null) {
				// The current glass pane is saved before the overlay replaces it, so
				// resetGlassPane can restore it.
				oldGlassPane = table.getRootPane().getGlassPane();

				c.setOpaque(false);
				table.getRootPane().setGlassPane(c);
				c.setVisible(true);
			} else {
				table.getRootPane().repaint();
			}
		} else {
			resetGlassPane();
		}
	}

}
