/*
 * A Swing row holding one component per column, placed by hand with the widths of a
 * PanelListColumnModel, and tied to a PanelListPanel that supplies the row height, the list model
 * and the selection model. Cells are kept in column order, so a cell's child index is its column;
 * getValue, setValue, actionPerformed and the column-model callbacks all rely on this. Edits run
 * from a cell action through actionPerformed to the list model. Selection runs from mouse presses
 * and cell focus through selectRow to the selection model, and setSelected repaints the mark drawn
 * by paintImpl.
 */
package ifactory.leonardo.gui.panellist;

import com.calbetra.leonardo.swing.LeoColors;
import com.calbetra.swing.event.IFTableColumnModelEvent;
import com.calbetra.swing.event.IFTableColumnModelListener;

import ifactory.leonardo.model.ObjectSpaceManager;

import java.awt.AWTEvent;
import java.awt.Color;
import java.awt.Component;
import java.awt.Graphics;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;
import java.awt.event.InputEvent;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.util.List;

import javax.swing.JComponent;
import javax.swing.JFrame;
import javax.swing.JPanel;
import javax.swing.SwingUtilities;
import javax.swing.event.ChangeEvent;

/**
 * One row of a {@link PanelListPanel}: one cell component per column of the column model, placed
 * side by side with the column widths. The row commits an edited cell to the list's model when
 * the cell fires its action, after {@link #checkAcrossRow(int, int, Object)} has accepted the
 * value; a rejected value is replaced by the model's value again. Clicking the row or entering
 * one of its cells selects it in the list's selection model. A row made without a column model
 * has no cells; subclasses then build their own content.
 */
public class PanelListRowPanel extends JPanel
    implements ActionListener, MouseListener, FocusListener, IFTableColumnModelListener {

    /** Row height used when the row is not made for a list. */
    private static final int DEFAULT_ROW_HEIGHT = 21;

    /** Width of the selection mark drawn left of the first cell. */
    private static final int MARK_WIDTH = 6;

    /**
     * May be null; getPanelList then falls back to a PanelListPanel parent.
     */
    protected PanelListPanel fList;
    /**
     * Null for rows without cells; every cell-related method checks it directly or through
     * getColumnCount.
     */
    protected PanelListColumnModel fColumnModel;

    /**
     * The left inset shifts the cells and the selection mark, while the top and bottom insets
     * shrink the cell height in layoutCells.
     */
    protected int fLeftInset;
    protected int fTopInset;
    protected int fRightInset;
    protected int fBottomInset;

    /**
     * 0: the row itself cannot be selected, a click selects the row that contains it; 1: a click
     * selects this row alone, with Ctrl (Cmd) held down it is added to the selection or removed
     * from it.
     */
    protected int fSelectionMode;

    /**
     * Changed only through setSelected, which repaints when the value changes.
     */
    private boolean fSelected;
    /** True while a cell shows a value set by the program; the actions its cell fires then are not edits. */
    private boolean fShowingValue;
    private boolean fResultPanel;

    public PanelListRowPanel() {
        this(null, null);
    }

    /**
     * Creates the cells of all columns of the column model for a row of the given list.
     *
     * @param columnModel the columns, or null for a row without cells
     * @param list the list the row belongs to, or null
     */
    public PanelListRowPanel(PanelListColumnModel columnModel, PanelListPanel list) {
        // A null layout manager means doLayout places the cells itself through layoutCells.
        super(null);
        fColumnModel = columnModel;
        fList = list;
        fSelectionMode = 1;
        // Needed so processMouseEvent runs even when no mouse listener is registered.
        enableEvents(AWTEvent.MOUSE_EVENT_MASK);
        setBackground(Color.white);

        // A list is a row of its own list too, but holds rows instead of cells.
        if (fColumnModel != null && !(this instanceof PanelListPanel)) {
            int lHeight = getListRowHeight();
            for (int i = 0; i < fColumnModel.getColumnCount(); i++) {
                // Each cell is added at its column index, so child index and column index stay
                // equal.
                addCell(i, lHeight);
            }
            // Registering as a column-model listener keeps the cells in step with later column
            // changes.
            fColumnModel.addColumnModelListener(this);
            // The width is the model's total column width and the height the row height;
            // layoutCells then fits the cells into that size.
            setSize(fColumnModel.getTotalColumnWidth(), lHeight);
            layoutCells();
        }
    }

    private int getListRowHeight() {
        return fList != null ? fList.getRowHeight() : DEFAULT_ROW_HEIGHT;
    }

    private void addCell(int columnIndex, int height) {
        // Every row gets its own cell component from the column, built for the row height. The
        // cell is registered with the column model together with this row, and both the row and
        // the list hear its focus events.
        JComponent lCell = fColumnModel.getColumn(columnIndex).getCellRenderer(height);
        add(lCell, columnIndex);
        fColumnModel.addListener(lCell, this);
        lCell.addFocusListener(this);
        if (fList != null) {
            lCell.addFocusListener(fList);
        }
    }

    /**
     * Cells start where the column headers start: at the column model's left inset, less the
     * inset the list leaves on the left of its rows.
     */
    private int getCellsX() {
        // Example: row inset 0, model inset 20 and list inset 8 put the cells at x 12. A list
        // inset above the model's gives 0, never a negative offset.
        int lListInset = fList != null ? fList.fLeftInset : 0;
        return fLeftInset + Math.max(0, fColumnModel.getLeftInset() - lListInset);
    }

    /**
     * Places the cells side by side, each as wide as its column plus the column margin and as
     * high as the row.
     */
    protected void layoutCells() {
        int lX = getCellsX();
        // Clamped at 0, so insets larger than the row never give negative bounds.
        int lHeight = Math.max(0, getHeight() - fTopInset - fBottomInset);
        // Only columns that have both a model entry and a component are placed, which covers
        // moments during column changes when the two counts differ.
        int lCount = Math.min(getColumnCount(), getComponentCount());
        for (int i = 0; i < lCount; i++) {
            // Example: widths 50 and 80 with margin 2, starting at x 12, give cells at 12 (52
            // wide) and 64 (82 wide).
            int lWidth = fColumnModel.getColumnWidth(i) + fColumnModel.getColumnMargin();
            getComponent(i).setBounds(lX, fTopInset, lWidth, lHeight);
            lX += lWidth;
        }
    }

    /**
     * Rows with a layout manager lay out as usual; rows with cells place them by column.
     */
    @Override
    public void doLayout() {
        if (getLayout() != null) {
            super.doLayout();
        } else if (fColumnModel != null && !(this instanceof PanelListPanel)) {
            layoutCells();
        }
    }

    public PanelListPanel getPanelList() {
        // A row created without a list still finds one when its parent is a PanelListPanel; a set
        // fList takes precedence.
        if (fList == null && getParent() instanceof PanelListPanel lParent) {
            return lParent;
        }
        return fList;
    }

    public PanelListColumnModel getColumnModel() {
        return fColumnModel;
    }

    public int getColumnCount() {
        return fColumnModel == null ? 0 : fColumnModel.getColumnCount();
    }

    /**
     * The index of the row in its list, or -1 when it is not in a list.
     */
    public int getRowIndex() {
        PanelListPanel lList = getPanelList();
        return lList == null ? -1 : lList.getComponentIndex(this);
    }

    /**
     * The index of a child component (a cell) of this row, or -1 when it is not a child.
     */
    public int getComponentIndex(Component component) {
        // Compares by identity, not equals.
        for (int i = 0; i < getComponentCount(); i++) {
            if (getComponent(i) == component) {
                return i;
            }
        }
        return -1;
    }

    /**
     * The column of the list model that holds the attribute, or -1.
     */
    public int getColumnIndex(String attributeName) {
        PanelListPanel lList = getPanelList();
        if (lList == null || lList.getModel() == null) {
            return -1;
        }
        return lList.getModel().getAttributeIndex(attributeName);
    }

    /**
     * The value the cell of the column shows.
     */
    public Object getValue(int columnIndex) {
        // Out-of-range columns, and columns whose cell has not been added yet, give null instead
        // of an exception.
        if (columnIndex < 0 || columnIndex >= getColumnCount() || columnIndex >= getComponentCount()) {
            return null;
        }
        return fColumnModel.getCellValue(columnIndex, (JComponent) getComponent(columnIndex));
    }

    /**
     * Shows the value in the cell of the column.
     */
    public void setValue(int columnIndex, Object value) {
        if (columnIndex < 0 || columnIndex >= getColumnCount() || columnIndex >= getComponentCount()) {
            return;
        }
        // The flag is true only while the cell is being set, so an action the cell fires during
        // that call is ignored by actionPerformed. The finally block clears it even if setting the
        // value throws.
        fShowingValue = true;
        try {
            fColumnModel.setCellValue(columnIndex, (JComponent) getComponent(columnIndex), value);
        } finally {
            fShowingValue = false;
        }
    }

    public void setFieldForeground(int columnIndex, Color color) {
        // A null colour is ignored and the cell keeps its current foreground.
        if (columnIndex < 0 || columnIndex >= getColumnCount() || columnIndex >= getComponentCount() || color == null) {
            return;
        }
        fColumnModel.getColumn(columnIndex).setCellForeground((JComponent) getComponent(columnIndex), color);
    }

    /**
     * Checks an edited value against the other cells of the row before it goes to the model;
     * false rejects it. Rows with rules across their cells override this; the default accepts
     * every value.
     *
     * @param row the row index in the list model
     * @param col the column of the edited cell
     * @param value the new value
     */
    public boolean checkAcrossRow(int row, int col, Object value) {
        return true;
    }

    /**
     * A cell fired its action: its value is checked across the row and then written to the list
     * model, or, when rejected, the cell shows the model's value again. Actions a cell fires while
     * it shows a value, and values the model already holds, write nothing: a combo fires on every
     * selection, and the list's trailing empty row would otherwise add rows while it is filled.
     */
    @Override
    public void actionPerformed(ActionEvent ev) {
        // Events fired during setValue, and events from sources that are not components, are
        // ignored.
        if (fShowingValue || !(ev.getSource() instanceof Component lSource)) {
            return;
        }
        // Because cells are kept in column order, the source's child index is its column.
        int lColumn = getComponentIndex(lSource);
        PanelListPanel lList = getPanelList();
        if (lColumn < 0 || lColumn >= getColumnCount() || lList == null || lList.getModel() == null) {
            return;
        }
        // A row that is not inside the list has no model row to write to.
        int lRow = getRowIndex();
        if (lRow < 0) {
            return;
        }
        Object lValue = getValue(lColumn);
        PanelListModel lModel = lList.getModel();
        // Example: a combo re-selecting the model's current value fires an action but writes
        // nothing.
        if (java.util.Objects.equals(lValue, lModel.getValue(lRow, lColumn))) {
            return;
        }
        if (checkAcrossRow(lRow, lColumn, lValue)) {
            lModel.setValue(lRow, lColumn, lValue);
        } else {
            // The restore goes through setValue, so any action it triggers is ignored and cannot
            // loop back here.
            setValue(lColumn, lModel.getValue(lRow, lColumn));
        }
    }

    /**
     * Shows the list model's current values in all cells again, e.g. after a dialog changed the
     * row's period behind the list.
     */
    public void refreshMirrorIcon(ObjectSpaceManager manager) {
        // Values and foregrounds are read from the list model at this row's index; nothing happens
        // when the row is not in a list that has a model.
        PanelListPanel lList = getPanelList();
        int lRow = getRowIndex();
        if (lList == null || lList.getModel() == null || lRow < 0) {
            return;
        }
        for (int i = 0; i < getColumnCount(); i++) {
            setValue(i, lList.getModel().getValue(lRow, i));
            setFieldForeground(i, lList.getModel().getForeground(lRow, i));
        }
        repaint();
    }

    public void setSelectionMode(int selectionMode) {
        fSelectionMode = selectionMode;
    }

    public boolean isSelected() {
        return fSelected;
    }

    public void setSelected(boolean selected) {
        // Repaints only on a real change, so repeated calls with the same state do no work.
        if (fSelected != selected) {
            fSelected = selected;
            repaint();
        }
    }

    /**
     * Result rows (read-only sums of the reports) are never selected.
     */
    public void setIsResultPanel(boolean resultPanel) {
        fResultPanel = resultPanel;
    }

    /**
     * Selects this row, or the row that contains it when it cannot be selected itself.
     *
     * @param toggle true to add the row to the selection or remove it, false to select it alone
     */
    protected void selectRow(boolean toggle) {
        if (fResultPanel) {
            return;
        }
        // Mode 0 forwards the click to the enclosing row. Without a row parent, the click selects
        // nothing.
        if (fSelectionMode == 0) {
            if (getParent() instanceof PanelListRowPanel lParentRow) {
                lParentRow.selectRow(toggle);
            }
            return;
        }
        PanelListPanel lList = getPanelList();
        // Without a list or a selection model the click has no effect.
        PanelListSelectionModel lSelection = lList == null ? null : lList.getSelectionModel();
        if (lSelection == null) {
            return;
        }
        if (toggle) {
            // The toggle decision rests on this row's own fSelected: a selected row is removed and
            // an unselected one is added.
            if (fSelected) {
                lSelection.deselect(this);
            } else {
                lSelection.select(this, true);
            }
        } else {
            List<PanelListRowPanel> lSelected = lSelection.getSelections();
            // A plain click on the row that is already the only selection does nothing, which
            // avoids clearing and reselecting it.
            if (lSelected == null || lSelected.size() != 1 || lSelected.get(0) != this) {
                lSelection.deselectAll();
                lSelection.select(this, false);
            }
        }
    }

    private static boolean isToggle(InputEvent ev) {
        // Either Ctrl or Meta (Cmd) counts as toggle, covering both the usual desktop convention
        // and the macOS one.
        return (ev.getModifiersEx() & (InputEvent.CTRL_DOWN_MASK | InputEvent.META_DOWN_MASK)) != 0;
    }

    @Override
    protected void processMouseEvent(MouseEvent ev) {
        // Super delivers the event to listeners first; selection then follows on a left-button
        // press only.
        super.processMouseEvent(ev);
        if (ev.getID() == MouseEvent.MOUSE_PRESSED && SwingUtilities.isLeftMouseButton(ev)) {
            selectRow(isToggle(ev));
        }
    }

    /** A press in a cell that reports its mouse events to the row selects the row. */
    @Override
    public void mousePressed(MouseEvent ev) {
        // A press inside a cell is delivered to that cell rather than to this row's
        // processMouseEvent, so this listener path is what selects the row in that case.
        selectRow(isToggle(ev));
    }

    @Override
    public void mouseClicked(MouseEvent ev) {
    }

    @Override
    public void mouseReleased(MouseEvent ev) {
    }

    @Override
    public void mouseEntered(MouseEvent ev) {
    }

    @Override
    public void mouseExited(MouseEvent ev) {
    }

    /** A cell of the row got the focus: the row becomes the selected one. */
    @Override
    public void focusGained(FocusEvent ev) {
        // Focus entering an already selected row leaves a multi-selection intact; otherwise the
        // row becomes the only selection.
        if (!fSelected) {
            selectRow(false);
        }
    }

    @Override
    public void focusLost(FocusEvent ev) {
    }

    /** The frame the row is shown in, or the frame that owns its dialog; null outside a frame. */
    public JFrame getRootFrame() {
        Window lWindow = SwingUtilities.getWindowAncestor(this);
        // Walks up the chain of owners, so a row inside a dialog finds the frame that owns the
        // dialog; a chain without any JFrame ends at null.
        while (lWindow != null && !(lWindow instanceof JFrame)) {
            lWindow = lWindow.getOwner();
        }
        return (JFrame) lWindow;
    }

    @Override
    protected void paintComponent(Graphics g) {
        super.paintComponent(g);
        // The mark is drawn after the background and before the children, so cells that overlap it
        // paint over it.
        paintImpl(g);
    }

    /**
     * Paints what the row shows besides its cells: a selected row is marked left of its first
     * cell. Subclasses add their own drawing after calling this.
     */
    public void paintImpl(Graphics g) {
        if (!fSelected) {
            return;
        }
        // The mark fills the space left of the cells, capped at the row width. Rows without
        // columns use the left inset instead, and a width of 0 or less falls back to MARK_WIDTH.
        int lWidth = fColumnModel != null ? Math.min(getCellsX(), getWidth()) : fLeftInset;
        if (lWidth <= 0) {
            lWidth = MARK_WIDTH;
        }
        g.setColor(LeoColors.SELECTION_COLOR);
        g.fillRect(0, 0, lWidth, getHeight());
        // The arrow is centred on the list's row height, so in a taller row it stays beside the
        // top line. Example: height 21 gives a middle of 10, an arrow from y 6 to 14, and a tip at
        // x 8 when the mark is wide enough.
        int lMid = Math.min(getHeight(), getListRowHeight()) / 2;
        g.setColor(Color.darkGray);
        int lTip = Math.min(lWidth - 2, MARK_WIDTH + 2);
        g.fillPolygon(new int[] { 2, lTip, 2 }, new int[] { lMid - 4, lMid, lMid + 4 }, 3);
    }

    // Column model events: the row keeps one cell per column.

    @Override
    public void columnAdded(IFTableColumnModelEvent ev) {
        // Container.add by index throws for an index past the component count, so such indexes are
        // ignored.
        if (fColumnModel == null || ev.getColumnIndex() > getComponentCount()) {
            return;
        }
        // The new cell takes the row's current height, with a minimum of 1.
        addCell(ev.getColumnIndex(), Math.max(getHeight(), 1));
        layoutCells();
        repaint();
    }

    @Override
    public void columnRemoved(IFTableColumnModelEvent ev) {
        int lIndex = ev.getColumnIndex();
        // An index that has no cell is ignored.
        if (fColumnModel == null || lIndex < 0 || lIndex >= getComponentCount()) {
            return;
        }
        Component lCell = getComponent(lIndex);
        // Both listeners are detached before the cell is removed, so the removed cell no longer
        // reaches this row or the list.
        fColumnModel.removeListener(lCell, this);
        lCell.removeFocusListener(this);
        if (fList != null) {
            lCell.removeFocusListener(fList);
        }
        remove(lIndex);
        layoutCells();
        repaint();
    }

    @Override
    public void columnWidthChanged(IFTableColumnModelEvent ev) {
        if (fColumnModel != null) {
            // Width changes move every following cell, so all cells are placed again.
            layoutCells();
            repaint();
        }
    }

    /**
     * The row shows no column titles, so nothing changes here.
     */
    @Override
    public void columnTitleChanged(IFTableColumnModelEvent ev) {
    }

    @Override
    public void columnMarginChanged(ChangeEvent ev) {
        // The margin widens every cell, so all cells are placed again.
        if (fColumnModel != null) {
            layoutCells();
            repaint();
        }
    }
}
