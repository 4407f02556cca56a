/*
 * JList that tracks the row under the mouse pointer so that its renderer can highlight it.
 */
package ifactory.leonardo.gui.dialogs.rtfeditor;

import java.awt.Point;
import java.awt.event.MouseEvent;

import javax.swing.DefaultListModel;
import javax.swing.JList;

public class RtfTagList extends JList<String> {

    /**
     * -1 means no row is hovered; it is reset when the pointer leaves the list.
     */
    private int hoveredIndex = -1;

    public RtfTagList(DefaultListModel<String> model) {
        super(model);
    }

    public int getHoveredIndex() {
        return hoveredIndex;
    }

    @Override
    public void processMouseEvent(MouseEvent e) {

        super.processMouseEvent(e);
        if (e.getID() == MouseEvent.MOUSE_EXITED) {
            hoveredIndex = -1;
            repaint();

        }
    }

    @Override
    public void processMouseMotionEvent(MouseEvent e) {

        super.processMouseMotionEvent(e);

        Point p = new Point(e.getX(), e.getY());
        // locationToIndex snaps to the nearest row, so a pointer below the last row still hovers
        // that row; the list repaints only when the index changes.
        int index = locationToIndex(p);
        if (index != hoveredIndex) {
            hoveredIndex = index;
            repaint();
        }
    }
}
