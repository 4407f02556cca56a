/*
 * Lays out one row panel per row of a PanelListModel as an absolutely positioned vertical stack
 * and keeps that stack in step with the model and its column model. setModel and rowAdded build
 * rows through createRowComponent and createRowAndFillIt, while rowChanged, rowRemoved and
 * rowMoved update, drop or reposition existing rows. Each row's position is its y coordinate:
 * inserts, removals and row resizes shift the rows below, and adjustHeight then resizes the panel
 * to the bottom of the last row. fAdjustSizeInhibit is nonzero while adjustChildWidth resizes a
 * row, and componentResized returns early while it is nonzero. As a Scrollable it scrolls by row
 * height inside a JScrollPane, and for query models with Vertigo enabled it attaches HTML tooltips
 * built from row attributes.
 */
package ifactory.leonardo.gui.panellist;

import com.calbetra.leonardo.gui.messages.DialogMessages;
import com.calbetra.leonardo.gui.messages.VertigoMessages;
import com.calbetra.leonardo.swing.LeoStringUtilities;
import com.calbetra.swing.event.IFTableColumnModelEvent;
import com.calbetra.swing.event.IFTableColumnModelListener;
import com.calbetra.swing.event.IFTableModelEvent;
import com.calbetra.swing.event.IFTableModelListener;

import ifactory.leonardo.gui.querytable.QueryModel;
import ifactory.leonardo.gui.timelinetable.ExpandingPeriodsListPanel;
import ifactory.leonardo.gui.timelinetable.HouseholdPeriodsListPanel;
import ifactory.leonardo.gui.timelinetable.TimelinePeriodListPanel;
import ifactory.leonardo.gui.timelinetable.WizardTimelinePeriodListPanel;
import ifactory.leonardo.model.NamedObject;
import ifactory.leonardo.model.SporadicTimeline;
import ifactory.leonardo.vertigo.VertigoUtils;

import java.awt.AWTEvent;
import java.awt.Color;
import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.KeyboardFocusManager;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.event.ComponentEvent;
import java.awt.event.ComponentListener;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;
import java.awt.event.MouseEvent;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Iterator;
import java.util.List;

import javax.swing.JComponent;
import javax.swing.JScrollPane;
import javax.swing.JViewport;
import javax.swing.Scrollable;
import javax.swing.SwingConstants;
import javax.swing.UIManager;
import javax.swing.border.Border;
import javax.swing.event.ChangeEvent;
import javax.swing.plaf.UIResource;

public class PanelListPanel extends PanelListRowPanel 
    implements IFTableColumnModelListener, IFTableModelListener, ComponentListener, FocusListener, Scrollable {

    public static final String DELETE_ROW = "DELETE_ROW";

	/**
	 * Spaces in tooltip values are replaced with this HTML non-breaking space so a label and its
	 * value are not wrapped apart.
	 */
	private static final String NBSP_STR = "&nbsp;";

	/**
	 * Day.month.year with 24-hour time, used for the import timestamp shown in tooltips.
	 */
	private static final String PATTERN = "dd.MM.yyyy HH:mm";

	// UI State
    protected int fRowHeight = 21;

    /**
     * Set in focusGained from the event source; cleared on every mouse press in processMouseEvent.
     */
    protected Component fLastFocussedComponent;
    /**
     * Nonzero only inside adjustChildWidth; componentResized returns early while it is nonzero.
     */
    protected int fAdjustSizeInhibit;

    protected PanelListModel fModel;
    protected PanelListSelectionModel fSelectionModel;
    protected PanelListRowPanel rowToFocus;
    /**
     * True only while rowMoved removes a row, so remove() leaves that row's selection alone.
     */
    protected boolean movingRow;
    
    /**
     * Formats the import timestamps in tooltips with PATTERN; one instance per panel.
     */
    private SimpleDateFormat simpleDateFormat;
    
// Constructors 
 
    public PanelListPanel() {
        // Built with no column model and no owning list.
        this(null, null);
    }

    public PanelListPanel(PanelListColumnModel columnModel, PanelListPanel list) {
        super(columnModel, list);
        this.simpleDateFormat = new SimpleDateFormat(PATTERN);
        // Zero insets make rows span the full width and start at y 0.
        fLeftInset = 0;
        fTopInset = 0;
        fRightInset = 0;
        fBottomInset = 0;
        // Enabling mouse events lets processMouseEvent see presses even when no mouse listener is
        // registered.
        enableEvents(AWTEvent.MOUSE_EVENT_MASK);
        setOpaque(true);
        fSelectionMode = 0;
    }
    
// Implementation 

    @Override
	public void addImpl(Component component, Object constraints, int index) {
        // Only row panels are accepted
        if (!(component instanceof PanelListRowPanel))
            return;

        int lX, lY, lInsertionIndex;

        // The new row's y is the bottom of the current last row when appending, or the top of the
        // row it displaces. For example, with rows at y 0 and 21, each 21 high, appending gives y
        // 42, while inserting at index 1 gives y 21 and the following loop pushes the old row 1
        // down to 42.
        lX = fLeftInset;
        int lComponentCount = getComponentCount();

        if (lComponentCount > 0) {
            // Put it right to the end
            if (index == -1 || index == lComponentCount) {
                Component lComponent = getComponent(lComponentCount - 1);
                lY = lComponent.getLocation().y + lComponent.getSize().height;
                lInsertionIndex = lComponentCount;
            } // ...or in front of the specified component
            else {
                Component lComponent = getComponent(index);
                lY = lComponent.getLocation().y;
                lInsertionIndex = index;
            }
        } else {
            lY = fTopInset;
            lInsertionIndex = 0;
        }
        component.setLocation(lX, lY);
        
        // The original index, -1 included, goes to the container; lInsertionIndex is used only to
        // decide which rows to offset.
        super.addImpl(component, constraints, index);

        // Width is fixed before the offset loop, which uses the row's height.
        adjustChildWidth(component);

        // Offset all following components
        for (int i = lInsertionIndex + 1; i < getComponentCount(); ++i)
            offsetComponent(getComponent(i), 0, component.getSize().height);

        // Listen to any size changes
        component.addComponentListener(this);

        // Grows the panel to reach the new last row, then lets the row lay out its own fields.
        adjustHeight();
        component.doLayout();
    }

    @Override
	public void addNotify() {
        super.addNotify();

        // Runs here because the parent viewport and scroll pane only exist once the panel is
        // added.
        configureEnclosingScrollPane();
    }

    /**
     * Called after setModel and from setBounds whenever the panel's size changes.
     */
    public void adjustChildrenWidths() {
        for (int i = 0; i < getComponentCount(); ++i) {
            adjustChildWidth(getComponent(i));
        }
        
        repaint();
    }

    public void adjustChildWidth(Component child) {
        ++fAdjustSizeInhibit;

        Dimension lSize = child.getSize();
        // Each row gets the panel width minus the side insets and keeps its own height; with a 400
        // px panel and zero insets every row is 400 wide.
        lSize.width = getSize().width - fLeftInset - fRightInset;
        child.setSize(lSize);

        --fAdjustSizeInhibit;
    }

    /**
     * Height becomes the bottom of the last row plus the bottom inset. When the parent is not
     * itself a row panel, the height is raised to at least the parent's height so the list fills
     * its viewport. An empty list leaves the size unchanged.
     */
    public void adjustHeight() {
        Dimension lSize = getSize();
        
        if (getComponentCount() == 0) {
        	return;
        }

        Component lComponent = getComponent(getComponentCount() - 1);
        lSize.height = lComponent.getLocation().y + lComponent.getSize().height
                + fBottomInset;
                
        Component lParent = getParent();
        
        if (lParent != null && !(lParent instanceof PanelListRowPanel)) {
            lSize.height = Math.max(lSize.height, lParent.getSize().height);
        }

        // Preferred size and actual size are both set, so layout managers and the scroll pane see
        // the same height.
        this.setPreferredSize(lSize);

        // TODO Check if the Correction code below is canceled out by Layoutmanager!!!
        setSize(lSize);
        
        	        
        // Correction code: move all components up if component 0 is not already at the top
         
        int count = getComponentCount();
        
        // If the first row has drifted more than 2 px below the top, every row moves up by that
        // row's y. A first row at y 21 sends all rows up 21, and the first row lands at 0.
        if (count > 0) {
        	Component comp = getComponent(0);
        	Point pt = comp.getLocation();
	        if (pt.y > 2) {
	        	int offset = pt.y;
	        	for (int i = 0; i < count; i++) {
	        		comp = getComponent(i);
	        		pt = comp.getLocation();
	        		comp.setLocation(pt.x, pt.y - offset);
	        	}
	
	        	revalidate();
        	}
        }
     
    }

    /**
     * Same bottom-of-last-row formula as adjustHeight, without the parent minimum; an empty list
     * gives just the two vertical insets. getPreferredSize uses it.
     */
    public int calculateHeight() {
        if (getComponentCount() == 0) {
        	return fTopInset + fBottomInset;
        }

        Component lComponent = getComponent(getComponentCount() - 1);

        return lComponent.getLocation().y + lComponent.getSize().height
                + fBottomInset;
    }

    @Override
	public void columnAdded(IFTableColumnModelEvent ev) {
        // Fills the new column in every existing row from the model; each child is cast to a row
        // panel, which addImpl guarantees.
        int lColIndex = ev.getColumnIndex();
        
        for (int i = 0; i < getComponentCount(); ++i) {
        	
            PanelListRowPanel lPanel = (PanelListRowPanel) getComponent(i);

            lPanel.setValue(lColIndex, getModel().getValue(i,lColIndex));
            lPanel.setFieldForeground(lColIndex, getModel().getForeground(i, lColIndex));
        }

        // Width follows the total column width, while the height is kept.
        setSize(getModel().getColumnModel().getTotalColumnWidth(), getSize().height);
    }

    @Override
	public void columnMarginChanged(ChangeEvent ev) {

    }

    @Override
	public void columnRemoved(IFTableColumnModelEvent ev) {
        setSize(getModel().getColumnModel().getTotalColumnWidth(), getSize().height);
    }

    @Override
	public void columnTitleChanged(IFTableColumnModelEvent ev) {
    }

    /**
     * The parent is revalidated as well, so an enclosing scroll pane picks up the new preferred
     * width.
     */
    @Override
	public void columnWidthChanged(IFTableColumnModelEvent ev) {
        setSize(getModel().getColumnModel().getTotalColumnWidth(), getSize().height);
        Container p = this.getParent();
        if (p instanceof JComponent) {
        	((JComponent) p).revalidate();
        }
        
    }

    @Override
	public void componentHidden(ComponentEvent ev) {
    }

    @Override
	public void componentMoved(ComponentEvent ev) {
    }

    @Override
	public void componentResized(ComponentEvent ev) {
        // Ignores the width changes made by adjustChildWidth.
        if (fAdjustSizeInhibit != 0)
            return;

        // Find all components after the resized one and offset them
        int lResizedIndex = getComponentIndex((Component)ev.getSource());
        int lCompCount = getComponentCount();
        // A non-child source (index -1) or the last row has no rows below it to move, but the
        // panel height is still recomputed.
        if (lResizedIndex < 0 || lResizedIndex >= lCompCount - 1) {
            // no following components to offset
        } else {
	        // The shift is the gap between the resized row's new bottom and the next row's top. A
	        // row at y 0 growing from 21 to 40, with the next row at 21, gives 19, so all later
	        // rows move down 19; shrinking gives a negative shift.
	        int lSizeDifference = getComponent(lResizedIndex).getLocation().y
	            + getComponent(lResizedIndex).getSize().height - getComponent(lResizedIndex + 1).getLocation().y;
	        for (int i = lResizedIndex + 1; i < lCompCount; ++i) {
	            offsetComponent(getComponent(i), 0, lSizeDifference);
	        }
        }

        adjustHeight();
    }

    @Override
	public void componentShown(ComponentEvent ev) {
    }

    /**
     * Gives the scroll pane the look-and-feel table border, but only when the panel is the
     * viewport's main view and the current border is null or a UI default, so a custom border is
     * kept.
     */
    protected void configureEnclosingScrollPane() {
        Container p = getParent();
        if (p instanceof JViewport) {
            Container gp = p.getParent();
            if (gp instanceof JScrollPane) {
                JScrollPane scrollPane = (JScrollPane) gp;
                // Make certain we are the viewPort's view and not, for
                // example, the rowHeaderView of the scrollPane -
                // an implementor of fixed columns might do this.
                JViewport viewport = scrollPane.getViewport();
                if (viewport == null || viewport.getView() != this) {
                    return;
                }
                Border border = scrollPane.getBorder();
                if (border == null || border instanceof UIResource) {
                    scrollPane.setBorder(UIManager
                            .getBorder("Table.scrollPaneBorder"));
                }
            }
        }
    }

    // Factory method
    public PanelListRowPanel createRowComponent(int rowIndex) {        
    	// Each row shares the list's column model and points back to this list; rowIndex is not
    	// used in this implementation, and subclasses may override the method.
    	PanelListRowPanel lPanel = new PanelListRowPanel(fModel.getColumnModel(), this);

        lPanel.setSelectionMode(1);
        lPanel.setSize(lPanel.getSize().width, fRowHeight);
        
        return lPanel;
    }

    /**
     * Deletes the selected row through the model. The model's last row is treated as the working
     * row: its values are cleared in both the panel and the model, and its attributes are restored
     * before removeRow. Afterwards, whatever component now sits at the old index is selected.
     */
    public void deleteSelectedRow() {
        PanelListRowPanel lPanel = getSelection();
        
        if (lPanel == null)
            return;

        int lRowIndex = getComponentIndex(lPanel);
        if (lRowIndex == -1) {
        	return;
        }
        if (fModel != null) {
        	// if it is a working row, then reset on panel
        	if (lRowIndex == fModel.getRowCount()-1) {
		        // Clear the content of the selected row panel
		        int colCount = lPanel.getColumnCount();
		        for (int i=0; i<colCount; i++) {
		        	lPanel.setValue(i, null);
		        	fModel.setValue(lRowIndex, i, null);
		        }
		        // and restore the working row attributes
		        fModel.restoreWorkingRowAttributes(); 
	        } 
	        fModel.removeRow(lRowIndex);
        
	        // check if component to select after deletion
	        Component nextRow = getComponent(lRowIndex);
	        if (nextRow instanceof PanelListRowPanel) {
	        	fSelectionModel.select((PanelListRowPanel)nextRow, false);
	        }
        }
    }

    /**
     * Same steps as deleteSelectedRow(), for a given panel instead of the current selection;
     * panels that are not children are ignored.
     */
    public void deleteSelectedRow(PanelListRowPanel panel) {        
    	if (panel == null)
            return;

        int lRowIndex = getComponentIndex(panel);
        if (lRowIndex == -1) {
        	return;
        }
        if (fModel != null) {
        	// if it is a working row, then reset on panel
        	if (lRowIndex == fModel.getRowCount()-1) {
		        // Clear the content of the selected row panel
		        int colCount = panel.getColumnCount();
		        for (int i=0; i<colCount; i++) {
		        	panel.setValue(i, null);
		        	fModel.setValue(lRowIndex, i, null);
		        }
		        // and restore the working row attributes
		        fModel.restoreWorkingRowAttributes(); 
	        } 
	        fModel.removeRow(lRowIndex);
        
	        // check if component to select after deletion
	        Component nextRow = getComponent(lRowIndex);
	        if (nextRow instanceof PanelListRowPanel) {
	        	fSelectionModel.select((PanelListRowPanel)nextRow, false);
	        }
        }
    }

    /**
     * Selections are copied first because each deletion can deselect rows through remove(), which
     * would alter the list being walked if getSelections returns the live list.
     */
    public void deleteSelectedRows() {        
    	List<PanelListRowPanel> lPanels = fSelectionModel.getSelections();
        ArrayList<PanelListRowPanel> panelsToDelete = new ArrayList<PanelListRowPanel>();
        if (lPanels != null) {
        	Iterator<PanelListRowPanel> iterator = lPanels.iterator();
        	while (iterator.hasNext()) {
        		PanelListRowPanel panel = iterator.next();
        		panelsToDelete.add(panel);
        	}
        }
        Iterator<PanelListRowPanel> deleteIterator = panelsToDelete.iterator();
        while (deleteIterator.hasNext()) {
        	PanelListRowPanel panel = deleteIterator.next();
        	deleteSelectedRow(panel);
        }
        // Finally release all selections
        getSelectionModel().deselectAll();
    }


    /**
     * setModel(null) detaches this panel's listeners and removes every row; remove() calls this
     * for nested lists.
     */
    public void disconnectModel() {
        if (fModel != null) {
            fModel.disconnect();
            setModel(null);
        }
    }

    /**
     * Does nothing without a selection model, when something is already selected, or when the list
     * is empty.
     */
    public void ensureSelection() {
        if (fSelectionModel == null) {
        	return;
        }

        if (fSelectionModel.getSelection() != null)
            return;

        if (getComponentCount() == 0) {
        	return;  // nothing to do
        }

        // A first child that is itself a list delegates the choice, so the first leaf row of
        // nested lists becomes selected.
        PanelListRowPanel lRow = (PanelListRowPanel) getComponent(0);
        if (lRow instanceof PanelListPanel) {
            // It might be an embedded list
            ((PanelListPanel) lRow).ensureSelection();
        } else {
            fSelectionModel.select(lRow, false);
        }
    }

    @Override
	public void focusGained(FocusEvent ev) {
        fLastFocussedComponent = (Component) ev.getSource();
    }

    @Override
	public void focusLost(FocusEvent ev) {
    }

    public PanelListModel getModel() {
        return fModel;
    }

    /**
     * Listeners are moved from the old model to the new one, and all rows are rebuilt from
     * scratch, one per model row in order. Setting the same model again is a no-op.
     */
    public void setModel(PanelListModel model) {
        if (fModel == model) {
            return;
        }

        if (fModel != null) {
            fModel.removeModelListener(this);
            fModel.getColumnModel().removeColumnModelListener(this);
        }

        fModel = model;

        // Rows are cleared even when the new model is null.
        removeAll();
        
        if (fModel == null)
            return;

        fModel.addModelListener(this);
        fModel.getColumnModel().addColumnModelListener(this);
        
		for (int i = 0; i < model.getRowCount(); i++) {
            createRowAndFillIt(i);
        }

        adjustChildrenWidths();
    }

    @Override
	public Dimension getPreferredScrollableViewportSize() {
        return getPreferredSize();
    }

    @Override
	public Dimension getPreferredSize() {
        // Without a model the current size is reported.
        if (fModel == null) {
        	return getSize();
        }

        // Total column width plus both side insets, and the content height, each raised to at
        // least the parent's size so the list fills its viewport.
        int lWidth = fModel.getColumnModel().getTotalColumnWidth()
                + fRightInset + fLeftInset;

        int lHeight = calculateHeight();

        if (getParent() != null) {
            lWidth = Math.max(lWidth, getParent().getSize().width);
            lHeight = Math.max(lHeight, getParent().getSize().height);
        }
        
        return new Dimension(lWidth, lHeight);
    }

    public int getRowHeight() {
        return fRowHeight;
    }

    /**
     * Linear search over the children; returns -1 for a panel that is not a direct child.
     */
    public int getRowIndex(JComponent rowPanel) {
        for (int i = 0; i < getComponentCount(); ++i) {
        	if (getComponent(i) == rowPanel) {
        		return i;
        	}
        }
        return -1;
    }

    @Override
	public int getScrollableBlockIncrement(Rectangle rect, int orientation,
            int direction) {
        // A block scroll moves one full visible extent in the given direction.
        if (orientation == SwingConstants.VERTICAL)
            return rect.height;
        else
            return rect.width;
    }

    @Override
	public boolean getScrollableTracksViewportHeight() {
        // False for both axes, so the viewport keeps the preferred size and scrolls instead of
        // squeezing the rows.
        return false;
    }

    @Override
	public boolean getScrollableTracksViewportWidth() {
        return false;
    }

    @Override
	public int getScrollableUnitIncrement(Rectangle rect, int orientation,
            int direction) {
        // One row height per unit step, in either orientation.
        return fRowHeight;
    }

    public PanelListRowPanel getSelection() {
        return fSelectionModel.getSelection();
    }

    public PanelListSelectionModel getSelectionModel() {
        return fSelectionModel;
    }
    
    public void setSelectionModel(PanelListSelectionModel model) {
        fSelectionModel = model;
    }

    /**
     * The list acting as a row has no field values of its own.
     */
    public Object getValue(int columnIndex) {
		return null;
	}


    @Override
	public boolean isFocusTraversable() {
        // Focus traversal skips the panel itself; a mouse press still calls requestFocus in
        // processMouseEvent.
        return false;
    }

    @Override
	public boolean isManagingFocus() {
        return false;
    }

    public void offsetComponent(Component component, int deltaX, int deltaY) {
        Point lLocation = component.getLocation();
        lLocation.x += deltaX;
        lLocation.y += deltaY;
        component.setLocation(lLocation);
    }

    @Override
	public void processMouseEvent(MouseEvent ev) {
        super.processMouseEvent(ev);

        // Only presses matter here; the event is first handed to the superclass.
        if (ev.getID() == MouseEvent.MOUSE_PRESSED) {
            // On a mouse press forget the last focused component and
            // take the focus
            fLastFocussedComponent = null;
            requestFocus();
        }
    }

    @Override
	public void remove(int index) {
        // The child at index is assumed to be a row panel.
        PanelListRowPanel lRemovedComp = (PanelListRowPanel) getComponent(index);
        lRemovedComp.removeComponentListener(this);
        // During a move the row keeps its selection, because it is re-added right after.
        if (!movingRow && lRemovedComp.isSelected() && fSelectionModel != null) {
            fSelectionModel.deselect(lRemovedComp);
        }
        // A nested list is disconnected so it stops listening to its model.
        if (lRemovedComp instanceof PanelListPanel) {
        	// disconnect inner panel-list
        	((PanelListPanel)lRemovedComp).disconnectModel();  
        }
        // Later rows move up by the removed row's height. Removing row 1 (height 21) from rows at
        // 0, 21 and 42 puts the last row at 21.
        super.remove(index);

        // move all following components up
        for (int i = index; i < getComponentCount(); ++i) {
            Component lComponent = getComponent(i);
            Point lCompLocation = lComponent.getLocation();
            lCompLocation.y -= lRemovedComp.getSize().height;
            lComponent.setLocation(lCompLocation);
        }
        
        adjustHeight();
    }

    @Override
    public void setBounds(int x, int y, int width, int height) {
    	// Children are re-widthed only when the size changes; a pure move skips the work.
    	Rectangle lOldShape = getBounds();
    	super.setBounds(x, y, width, height);
    	if (width != lOldShape.width || height != lOldShape.height) {
    	    adjustChildrenWidths();        
    	}
    }

    /**
     * A no-op, since the list has no fields of its own to colour or fill.
     */
    @Override
	public void setFieldForeground(int columnIndex, Color color) {
    }

    @Override
	public void setValue(int columnIndex, Object value) {
    }

    /**
     * The focus owner is saved because adding components can move focus, and it is requested again
     * at the end. Rows from the start index to the end index inclusive are built, each inserted at
     * its model index.
     */
    @Override
	public void rowAdded(IFTableModelEvent ev) {
    	// save any focus
    	KeyboardFocusManager fm = KeyboardFocusManager.getCurrentKeyboardFocusManager();
         Component comp = fm.getFocusOwner();

         // add rows
         for (int i=ev.getStartRowIndex(); i<=ev.getEndRowIndex(); i++) {
        	 createRowAndFillIt(i);
         }
        
        validate();
        ensureSelection();
        repaint();
        // restore focus
        if (comp != null) {
        	comp.requestFocus();
        }
    }
    
    @Override
	public void rowChanged(IFTableModelEvent ev) {
        // A negative start index is clamped to 0 and the end index to the last row panel. For
        // example, start -1 and end 5 over three rows refreshes rows 0 to 2. A column index of -1
        // refreshes every column of those rows.
        int lStartRowIndex = ev.getStartRowIndex();
        if (lStartRowIndex < 0)
            lStartRowIndex = 0;
        int lEndRowIndex = ev.getEndRowIndex();
        int lColumnIndex = ev.getColumnIndex();

        for (int i = lStartRowIndex; i <= Math.min(getComponentCount() - 1, lEndRowIndex); ++i) {
            PanelListRowPanel lPanel = (PanelListRowPanel) getComponent(i);

            if (lColumnIndex == -1) {
                for (int j = 0; j < lPanel.getColumnCount(); j++) {
                    lPanel.setValue(j, fModel.getValue(i, j));
                    lPanel.setFieldForeground(j, fModel.getForeground(i, j));
                }
            } else {
                lPanel.setValue(lColumnIndex, fModel.getValue(i, lColumnIndex));
                lPanel.setFieldForeground(lColumnIndex, fModel.getForeground(i, lColumnIndex));                
            }
        }
    }
    
    @Override
    public void rowMoved(IFTableModelEvent ev) {
    	// The same component is taken out and re-added at the end index, so its fields and
    	// selection survive the move. The finally block clears movingRow even if remove throws,
    	// and add goes through addImpl, which places the row at its new y.
    	Component lComp = getComponent(ev.getStartRowIndex());
    	try {
    		movingRow = true;
    		remove(ev.getStartRowIndex());
    	} finally {
    		movingRow = false;
    	}
    	add(lComp, ev.getEndRowIndex());
        validate();
        repaint();
    }

    @Override
    public void rowRemoved(IFTableModelEvent ev) {
        // Walks from the end index down to the start index so each removal leaves lower indices
        // unchanged; indices beyond the child count are skipped. Each row is unregistered from the
        // column model before its removal.
        for (int i = ev.getEndRowIndex(); i >= ev.getStartRowIndex(); --i) {
            if (i < getComponentCount()) {
            	getModel().getColumnModel().removeColumnModelListener((PanelListRowPanel)getComponent(i));
            	
            	remove(i);
            }
        }
        
        refreshRowHeights();
        validate();
        ensureSelection();
        repaint();
    }

    /**
     * Chooses the refresh by runtime type; the wizard check comes first, so a panel that is both
     * types takes the wizard path.
     */
    private void refreshRowHeights() {
        // Row heights need to be reset after removing rows
        if (this instanceof WizardTimelinePeriodListPanel) {
            WizardTimelinePeriodListPanel p = (WizardTimelinePeriodListPanel) this;
	        refreshRowHeightsInWizardTimelinePeriodListPanel(p);
        } else if (this instanceof TimelinePeriodListPanel) {
	          TimelinePeriodListPanel p = (TimelinePeriodListPanel) this;
	          refreshRowHeightsInTimelinePeriodListPanel(p);
        }
    }

    /**
     * Every timeline list among the parent's children, not only this one, has toggleExpandedState
     * called twice; this is the only step these helpers use to refresh row heights. Only
     * ExpandingPeriodsListPanel and HouseholdPeriodsListPanel parents are handled.
     */
    private void refreshRowHeightsInTimelinePeriodListPanel(TimelinePeriodListPanel p) {
        if (p.getParent() instanceof ExpandingPeriodsListPanel) {
	        ExpandingPeriodsListPanel expandingPanel = (ExpandingPeriodsListPanel) p.getParent();
	        Component[] components = expandingPanel.getComponents();
	        for (Component c : components) {
	        	if (c instanceof TimelinePeriodListPanel) {
	        		TimelinePeriodListPanel timelinePeriodListPanel = (TimelinePeriodListPanel) c;
	        		timelinePeriodListPanel.toggleExpandedState();
					timelinePeriodListPanel.toggleExpandedState();
	        	}
	        }
		} else if (p.getParent() instanceof HouseholdPeriodsListPanel) {
	        HouseholdPeriodsListPanel householdPanel = (HouseholdPeriodsListPanel) p.getParent();
	        Component[] components = householdPanel.getComponents();
	        for (Component c : components) {
	        	if (c instanceof TimelinePeriodListPanel) {
	        		TimelinePeriodListPanel timelinePeriodListPanel = (TimelinePeriodListPanel) c;
	        		timelinePeriodListPanel.toggleExpandedState();
					timelinePeriodListPanel.toggleExpandedState();
	        	}
	        }
		}
    }

    /**
     * Same double toggle over wizard siblings; only an ExpandingPeriodsListPanel parent is
     * handled.
     */
    private void refreshRowHeightsInWizardTimelinePeriodListPanel(WizardTimelinePeriodListPanel p) {
        if (p.getParent() instanceof ExpandingPeriodsListPanel) {
	        ExpandingPeriodsListPanel expandingPanel = (ExpandingPeriodsListPanel) p.getParent();
	        Component[] components = expandingPanel.getComponents();
	        for (Component c : components) {
	        	if (c instanceof WizardTimelinePeriodListPanel) {
	        		WizardTimelinePeriodListPanel wizardTimelinePeriodListPanel = (WizardTimelinePeriodListPanel) c;
	        		wizardTimelinePeriodListPanel.toggleExpandedState();
					wizardTimelinePeriodListPanel.toggleExpandedState();
	        	}
	        }
        }
    }
    
    
    //
    //// Sumex tooltip
    //
    
    private String getSumexTooltip(List<?> sumexVec, Float exchange, Long timestamp) {

        // Reads fixed positions of the list: 9 the number, 3 the code, 4 the amount, 5 the
        // currency, 11 the name and 12 the canton. The list needs at least 13 entries of these
        // types, or the get or cast throws.
        String sumexVerfuegungsnumber = (String) sumexVec.get(9);
        Integer leistungscode = (Integer) sumexVec.get(3);
        Double betrag = (Double) sumexVec.get(4);
        String betragStr = LeoStringUtilities.formatDouble(betrag, 2);
                
        String currency = (String) sumexVec.get(5);
        // The exchange-rate line appears only for currencies other than CHF, formatted to 4
        // decimals.
        String sumexKursStr =  currency.equals("CHF") ? null : LeoStringUtilities.formatDouble(exchange, 4);
        // The timestamp is read as epoch milliseconds.
        String dateStr = timestamp == null ? null : this.simpleDateFormat.format(new Date(timestamp));
        
        String smxNifName = (String) sumexVec.get(11);
        if (smxNifName != null) {
        	smxNifName = smxNifName.replace(" ", NBSP_STR);
        }
        String smxNifKanton = (String) sumexVec.get(12);
        if (smxNifKanton != null) {
        	smxNifKanton = smxNifKanton.replace(" ", NBSP_STR);
        }
        
        // format

        StringBuilder sb = new StringBuilder("<html>");

        // Each line is a label, a non-breaking space, the value, another non-breaking space and a
        // <br>. The optional rate, name, canton and date lines are left out when null, and the
        // last line has no <br>.
        sb.append(VertigoMessages.getString("vertigo.sumex.verfuegungsnummer")).append(NBSP_STR)
          .append(sumexVerfuegungsnumber).append(NBSP_STR)
          .append("<br>");

        sb.append(VertigoMessages.getString("vertigo.sumex.leistungscode")).append(NBSP_STR)
          .append(leistungscode).append(NBSP_STR)
          .append("<br>");

        sb.append(VertigoMessages.getString("vertigo.rente.betragChf")).append(NBSP_STR)
          .append(betragStr).append(NBSP_STR)
          .append("<br>");
        
        sb.append(DialogMessages.getString("currency")).append(NBSP_STR)
        .append(currency).append(NBSP_STR)
        .append("<br>");

        if (sumexKursStr != null) {
            sb.append(DialogMessages.getString("wechselkurs")).append(NBSP_STR)
              .append(sumexKursStr).append(NBSP_STR)
              .append("<br>");
        }

        if (smxNifName != null) {
            sb.append(VertigoMessages.getString("vertigo.leistungserbringer")).append(NBSP_STR)
              .append(smxNifName).append(NBSP_STR)
              .append("<br>");
        }

        if (smxNifKanton != null) {
            sb.append(VertigoMessages.getString("vertigo.kanton")).append(NBSP_STR)
              .append(smxNifKanton).append(NBSP_STR)
              .append("<br>");
        }

        if (dateStr != null) {
            sb.append(VertigoMessages.getString("vertigo.importiertAm")).append(NBSP_STR)
              .append(dateStr).append(NBSP_STR);
        }
          
        sb.append("</html>");

        return sb.toString();
    }
    
    private String getTaggeldTooltip(List<?> taggeldVec, Long timestamp) {

        // Reads position 1 as the number and position 6 as the amount; the currency line always
        // shows CHF.
        String tgVerfuegungsnummer = (String) taggeldVec.get(1);
        
        Double betrag = (Double) taggeldVec.get(6);
        String betragStr = LeoStringUtilities.formatDouble(betrag, 2);
 
        String currency = "CHF"; // always CHF
        
        String dateStr = null;
        if (timestamp != null) {
	        dateStr = this.simpleDateFormat.format(new Date(timestamp));
	        // Spaces in the formatted date become non-breaking so date and time stay on one line.
	        dateStr = dateStr.replace(" ", NBSP_STR);        
        }
        // format

        StringBuilder sb = new StringBuilder("<html>");

        sb.append(VertigoMessages.getString("vertigo.sumex.verfuegungsnummer")).append(NBSP_STR)
          .append(tgVerfuegungsnummer).append(NBSP_STR)
          .append("<br>");
        
        sb.append(VertigoMessages.getString("vertigo.rente.betragChf")).append(NBSP_STR)
          .append(betragStr).append(NBSP_STR)
          .append("<br>");

        sb.append(DialogMessages.getString("currency")).append(NBSP_STR)
          .append(currency).append(NBSP_STR)
          .append("<br>");

        if (dateStr != null) {
            sb.append(VertigoMessages.getString("vertigo.importiertAm")).append(NBSP_STR)
              .append(dateStr).append(NBSP_STR);
        }
          
        sb.append("</html>");

        return sb.toString();
    }
    
	/**
	 * Creates the row, adds it at index i through addImpl, which positions and sizes it, then
	 * builds any tooltip and fills each column from the model.
	 */
	private void createRowAndFillIt(int i) {
		// 1 create row
        PanelListRowPanel lPanel = createRowComponent(i);
        
        // 2. add row
    	add(lPanel, i);

	        // Sumex field tooltips
	        String smxTooltip = null;
	        // A tooltip is built only for a QueryModel with Vertigo enabled whose row i exists and
	        // is a SporadicTimeline. The "smx_data" list is used first, with "smx_taggeld" as the
	        // fallback; rows with neither get no tooltip.
	        if( fModel instanceof QueryModel && VertigoUtils.isVertigoEnabled()) {
	        	
	        	List<NamedObject> rows = ((QueryModel) this.getModel()).getFRows();
	        	if (rows != null && !rows.isEmpty() && i < rows.size()) {
	        		NamedObject nobj = rows.get(i);
	        		if (nobj instanceof SporadicTimeline) {
	        			Object vertigoObj = nobj.getAttribute("smx_data");
	        			Float exchange = (Float) nobj.getAttribute("smx_exchange");
	        			Long timestamp = (Long) nobj.getAttribute("smx_timestamp");
	        			if (vertigoObj instanceof List<?>) {
	        				List<?> sumexList = (List<?>) vertigoObj;
	        				smxTooltip = getSumexTooltip(sumexList, exchange, timestamp);
	        			} else {
	        				vertigoObj = nobj.getAttribute("smx_taggeld");
	        				if (vertigoObj instanceof List<?>) {
	        					List<?> taggeldList = (List<?>) vertigoObj;
	        					smxTooltip = getTaggeldTooltip(taggeldList, timestamp);
	        				}
	        			}
	        		}
	        	}
	        }

	        // The tooltip goes only to the row's first three child components, each cast to
	        // JComponent.
	        for (int j = 0; j < getModel().getColumnCount(); j++) {
	            if (lPanel != null) {
	                lPanel.setValue(j, getModel().getValue(i, j));
	                lPanel.setFieldForeground(j, getModel().getForeground(i, j));
	                
	                if (smxTooltip != null && j < 3) {  // only the first three fields get the tooltip
	                	((JComponent)lPanel.getComponent(j)).setToolTipText(smxTooltip);
	                }
	            }
	        }

    }


}
