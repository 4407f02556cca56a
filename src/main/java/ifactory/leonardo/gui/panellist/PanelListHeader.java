/*
 * Lays out a PanelList header as a panel with no layout manager. A left filler sits at child index
 * 0, followed by one header renderer per column, which arrangeColumns places side by side using
 * the column model's widths and margin. The header listens to its column model to add, remove and
 * re-place renderers, and listens to its own resize and mouse events. A press in the 6-pixel zone
 * around a column's right edge starts a drag that rewrites that column's width; on release the
 * column's resize posting is re-enabled and the model is told the width changed. When built as a
 * parent, the filler holds a tree-style icon whose clicks expand or collapse everything through
 * the first column that supports it.
 */
package ifactory.leonardo.gui.panellist;

import com.calbetra.swing.event.IFTableColumnModelEvent;
import com.calbetra.swing.event.IFTableColumnModelListener;
import com.calbetra.util.IFPlatformUtils;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.event.ComponentEvent;
import java.awt.event.ComponentListener;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.awt.event.MouseMotionListener;
import java.util.Enumeration;

import javax.swing.Box;
import javax.swing.Icon;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTree;
import javax.swing.LookAndFeel;
import javax.swing.UIManager;
import javax.swing.border.LineBorder;
import javax.swing.event.ChangeEvent;
import javax.swing.plaf.basic.BasicTreeUI;

/**
 *
 * This class is responsible for arranging and resizing the header components of a PanelList
 * according to its PanelListColumnModel.
 * 
 */
public final class PanelListHeader extends JPanel implements IFTableColumnModelListener, MouseListener, MouseMotionListener,
        FocusListener, ComponentListener {
    /**
     * mouseMoved shows this cursor when the mouse is not over any column edge zone.
     */
    static final Cursor fDefaultCursor = Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR);
    /**
     * mouseMoved shows this cursor over a column's edge zone.
     */
    static final Cursor fResizeCursor = Cursor.getPredefinedCursor(Cursor.E_RESIZE_CURSOR);

    /**
     * Width of the left filler; the constructor sets it to 20 and setColumnModel replaces it with
     * the model's left inset.
     */
    protected int fLeftInset;

    /**
     * Index of the column being resized, or -1 when no resize is in progress.
     */
    protected transient int fHitColumnIndex;

    protected transient PanelListColumn fHitColumn;

    /**
     * True from a press on a resizable column's edge zone until the release.
     */
    protected transient boolean fIsResizing;

    /**
     * Column width at the press; each drag step sets the width to this plus fWidthDelta.
     */
    protected transient int fOriginalWidth;

    /**
     * Sum of the horizontal mouse moves since the press.
     */
    protected transient int fWidthDelta;

    /**
     * X of the last handled press or drag event; the next drag step is measured from it.
     */
    protected transient int fLastMouseX;

    /**
     * Set true on each press and cleared by a resize press, a drag or the release.
     */
    protected transient boolean fFireAction;

    /**
     * Set by the first press and cleared on release; press callbacks in between are ignored.
     */
    protected transient boolean fHasPress;

    PanelListColumnModel fColumnModel;

    PanelListColumn fResizingColumn;

    PanelListPanel fList;

    /**
     * When set, each resize drag step also revalidates and repaints the panel list, not just the
     * header.
     */
    boolean fUpdateInRealtime;

    /**
     * Kept as child 0 of this panel, which columnRemoved relies on when it maps column indexes to
     * children.
     */
    JComponent fLeftInsetFiller;

    public PanelListHeader(PanelListColumnModel aModel, PanelListPanel aList) {
        this(aModel, aList, true);
    }

    /**
     * super(null) installs no layout manager, so arrangeColumns alone positions the children. The
     * filler is created and added before setColumnModel runs, so it exists when setColumnModel
     * resizes it and it stays at child index 0.
     */
    public PanelListHeader(PanelListColumnModel aModel, PanelListPanel aList, boolean isParent) {
        super(null);

        fLeftInset = 20;
        fLeftInsetFiller = new JPanel(new BorderLayout());
        if (isParent) {
            // A throwaway JTree supplies the look and feel's collapsed and expanded icons; the
            // cast requires its UI to be a BasicTreeUI.
            JTree fTree = new JTree();
            BasicTreeUI fUI = (BasicTreeUI) fTree.getUI();
            Icon fCollapsedIcon = fUI.getCollapsedIcon();
            Icon fExpandedIcon = fUI.getExpandedIcon();
            JLabel label = new JLabel(fCollapsedIcon);

			// The label and the filler share this one listener, so a click on either toggles the
			// same expanded flag, whatever the column type.
			MouseListener mouseListener = new MouseListener() {
                private boolean expanded;

				@Override
				public void mouseReleased(MouseEvent e) {
					// do nothing

				}

				@Override
				public void mousePressed(MouseEvent e) {
					// do nothing

				}

				@Override
				public void mouseExited(MouseEvent e) {
					// do nothing

				}

				@Override
				public void mouseEntered(MouseEvent e) {
					// do nothing

				}

				@Override
				public void mouseClicked(MouseEvent e) {
					// Columns are scanned left to right and only the first eligible column is
					// toggled. The instanceof tests run in this order, so a column that passes an
					// earlier test takes that branch. A FloatButtonColumn counts only when
					// canExpandCollapseAll is true, and columns of other types are skipped.
					// Example: starting collapsed, a click calls expandCollapseAll(true), sets
					// expanded to true and shows the expanded icon; the next click reverses all
					// three.
					int count = getColumnModel().getColumnCount();
					for (int i = 0; i < count; i++) {
						boolean doBreak = false;
						if (getColumnModel().getColumn(i) instanceof PropagativeIntegerButtonColumn) {
							PropagativeIntegerButtonColumn propagativeIntegerButtonColumn = (PropagativeIntegerButtonColumn) getColumnModel().getColumn(i);
							propagativeIntegerButtonColumn.expandCollapseAll(!expanded);
							expanded = !expanded;
							label.setIcon(expanded ? fExpandedIcon : fCollapsedIcon);
							doBreak = true;
						} else if (getColumnModel().getColumn(i) instanceof PropagativeFloatButtonColumn) {
							PropagativeFloatButtonColumn propagativeFloatButtonColumn = (PropagativeFloatButtonColumn) getColumnModel().getColumn(i);
							doMouseClickInPropagativeFloatButtonColumn(fCollapsedIcon, fExpandedIcon, label, propagativeFloatButtonColumn);
							doBreak = true;
						} else if (getColumnModel().getColumn(i) instanceof FloatButtonColumnVA) {
							FloatButtonColumnVA floatButtonColumnVA = (FloatButtonColumnVA) getColumnModel().getColumn(i);
							doMouseClickInFloatButtonColumnVA(fCollapsedIcon, fExpandedIcon, label, floatButtonColumnVA);
							doBreak = true;
						} else if (getColumnModel().getColumn(i) instanceof IntegerButtonColumn) {
							IntegerButtonColumn integerButtonColumn = (IntegerButtonColumn) getColumnModel().getColumn(i);
							doMouseClickInIntegerButtonColumn(fCollapsedIcon, fExpandedIcon, label, integerButtonColumn);
							doBreak = true;
						} else if (getColumnModel().getColumn(i) instanceof CurveColumn) {
							CurveColumn curveColumn = (CurveColumn) getColumnModel().getColumn(i);
							doMouseClickInCurveColumn(fCollapsedIcon, fExpandedIcon, label, curveColumn);
							doBreak = true;
						} else if (getColumnModel().getColumn(i) instanceof FloatButtonColumn) {
							FloatButtonColumn floatButtonColumn = (FloatButtonColumn) getColumnModel().getColumn(i);
							if (floatButtonColumn.canExpandCollapseAll()) {
								doMouseClickInFloatButtonColumn(fCollapsedIcon, fExpandedIcon, label, floatButtonColumn);
								doBreak = true;
							}
						}

						if (doBreak) {
							break;
						}
					}
				}

				private void doMouseClickInPropagativeFloatButtonColumn(Icon fCollapsedIcon, Icon fExpandedIcon, JLabel label,
						PropagativeFloatButtonColumn column) {
					column.expandCollapseAll(!expanded);
					expanded = !expanded;
					label.setIcon(expanded ? fExpandedIcon : fCollapsedIcon);
				}

				private void doMouseClickInFloatButtonColumnVA(Icon fCollapsedIcon, Icon fExpandedIcon, JLabel label, FloatButtonColumnVA column) {
					column.expandCollapseAll(!expanded);
					expanded = !expanded;
					label.setIcon(expanded ? fExpandedIcon : fCollapsedIcon);
				}

				private void doMouseClickInIntegerButtonColumn(Icon fCollapsedIcon, Icon fExpandedIcon, JLabel label, IntegerButtonColumn column) {
					column.expandCollapseAll(!expanded);
					expanded = !expanded;
					label.setIcon(expanded ? fExpandedIcon : fCollapsedIcon);
				}

				private void doMouseClickInCurveColumn(Icon fCollapsedIcon, Icon fExpandedIcon, JLabel label, CurveColumn column) {
					column.expandCollapseAll(!expanded);
					expanded = !expanded;
					label.setIcon(expanded ? fExpandedIcon : fCollapsedIcon);
				}

				private void doMouseClickInFloatButtonColumn(Icon fCollapsedIcon, Icon fExpandedIcon, JLabel label, FloatButtonColumn column) {
					column.expandCollapseAll(!expanded);
					expanded = !expanded;
					label.setIcon(expanded ? fExpandedIcon : fCollapsedIcon);
				}
			};

			label.addMouseListener(mouseListener);
            fLeftInsetFiller.addMouseListener(mouseListener);
            fLeftInsetFiller.add(label, BorderLayout.CENTER);
            fLeftInsetFiller.add(Box.createHorizontalStrut(3), BorderLayout.EAST);
        }
        // The height of 20 is provisional; arrangeColumns resets it to the tallest child's
        // preferred height.
        fLeftInsetFiller.setSize(fLeftInset, 20);
        // On macOS the filler gets a rounded light gray line; elsewhere it gets the look and
        // feel's table header cell border.
        if(  IFPlatformUtils.isMacOS())
        {
            fLeftInsetFiller.setBorder(new LineBorder(Color.LIGHT_GRAY, 1, true));
        }
        else
        {
            fLeftInsetFiller.setBorder(UIManager.getBorder("TableHeader.cellBorder"));
        }

        add(fLeftInsetFiller);

        // Besides registering this listener, setColumnModel copies the model's left inset into
        // fLeftInset and the filler width and lays out the columns.
        setColumnModel(aModel);
        setPanelList(aList);
        // updateUI registers this header as its own mouse, motion, component and focus listener.
        updateUI();
    }

    /**
     * Places each column's header renderer left to right, starting at the model's left inset. Each
     * renderer is as wide as its column plus the column margin and as tall as the tallest child's
     * preferred height, filler included. Example: left inset 20, margin 1 and widths 50 and 80 put
     * the renderers at x=20 width 51 and x=71 width 81. Returns without changes when no model is
     * set.
     */
    public void arrangeColumns() {
        Dimension dim = getSize();
        if (getColumnModel() == null) {
        	return;
        }

        int lHeight = 0;
        for (int i = 0; i < getComponentCount(); i++) {
            lHeight = Math.max(lHeight, getComponent(i).getPreferredSize().height);
        }

        Rectangle cellRect = new Rectangle(getColumnModel().getLeftInset(), 0, dim.width, lHeight);
        fLeftInsetFiller.setSize(fLeftInsetFiller.getSize().width, lHeight);
        int columnMargin;
        PanelListColumn aColumn = null;
        JComponent renderer;

        columnMargin = getColumnModel().getColumnMargin();
        Enumeration<PanelListColumn> enumeration = getColumnModel().getColumns();
        while (enumeration.hasMoreElements()) {
            aColumn = enumeration.nextElement();
            cellRect.width = aColumn.getWidth() + columnMargin;
            renderer = aColumn.getHeaderRenderer();
            renderer.setBounds(cellRect);
            cellRect.x += cellRect.width;
        }

    }

    /**
     * Adds pdelta to each header renderer's font size and keeps the font's name and style; a
     * negative delta shrinks it. This method does not re-lay out the header.
     */
    public void changeFontSize(int pdelta) {
        PanelListColumn aColumn = null;
        JComponent renderer;
        Font temp;

        Enumeration<PanelListColumn> enumeration = getColumnModel().getColumns();
        while (enumeration.hasMoreElements()) {
            aColumn = enumeration.nextElement();
            renderer = aColumn.getHeaderRenderer();
            temp = renderer.getFont();
            renderer.setFont(new Font(temp.getName(), temp.getStyle(), (temp.getSize() + pdelta)));
        }
    }

    /**
     * Appends the new column's renderer as the last child, then adds 10 pixels to the preferred
     * width of each JLabel directly inside the renderer's first child. The renderer must be a
     * JPanel whose child 0 is a JPanel, or the casts throw ClassCastException.
     */
    @Override
    public void columnAdded(IFTableColumnModelEvent e) {
        add(getColumnModel().getColumn(e.getColumnIndex()).getHeaderRenderer());
        JPanel panel = (JPanel) getColumnModel().getColumn(e.getColumnIndex()).getHeaderRenderer();

        JPanel p = (JPanel) panel.getComponent(0);
        Component[] comps = p.getComponents();
        for (int i = 0; i < comps.length; i++) {
            Component component = comps[i];
            if (component instanceof JLabel) {
                JLabel label = (JLabel) component;
                Dimension dim = label.getPreferredSize();
                label.setPreferredSize(new Dimension(dim.width + 10, dim.height));
            }
        }

        resizeAndRepaint();
    }

    /**
     * Only x is used; the model maps it to a column index.
     */
    public int columnAtPoint(Point point) {
        int x = point.x;
        return getColumnModel().getColumnIndexAtX(x);
    }

    public void columnMarginChanged(ChangeEvent e) {
        resizeAndRepaint();
    }

    @Override
    public void columnRemoved(IFTableColumnModelEvent e) {
        // index 0 is the left inset filler
        remove(e.getColumnIndex() + 1);
        resizeAndRepaint();
    }

    public void columnTitleChanged(IFTableColumnModelEvent pEvent) {
        repaint();
    }

    @Override
    public void columnWidthChanged(IFTableColumnModelEvent pEvent) {
        // do nothing
    }

    @Override
    public void componentHidden(ComponentEvent e) {
    	// do nothing
    }

    @Override
    public void componentMoved(ComponentEvent e) {
    	// do nothing
    }

    /**
     * With no layout manager, resizing moves no children, so the columns are re-placed here.
     */
    @Override
    public void componentResized(ComponentEvent e) {
        // Adusta marco y panel..
        arrangeColumns();
    }

    @Override
    public void componentShown(ComponentEvent e) {
    	// do nothing
    }

    @Override
    public void focusGained(FocusEvent e) {
    	// do nothing
    }

    @Override
    public void focusLost(FocusEvent e) {
    	// do nothing
    }

    public PanelListColumnModel getColumnModel() {
        return fColumnModel;
    }

    /**
     * Rejects null with IllegalArgumentException and does nothing when m is already the model.
     * Otherwise it moves this listener from the old model to m, copies m's left inset into
     * fLeftInset and the filler width, and re-lays out.
     */
    public void setColumnModel(PanelListColumnModel m) {
        if (m == null) {
            throw new IllegalArgumentException("Cannot set a null ColumnModel");
        }
        if (m != fColumnModel) {
            if (fColumnModel != null) {
                fColumnModel.removeColumnModelListener(this);
            }
            fColumnModel = m;
            fLeftInset = fColumnModel.getLeftInset();
            fLeftInsetFiller.setSize(fLeftInset, 20);
            m.addColumnModelListener(this);
            resizeAndRepaint();
        }
    }

    /** a partire dall'indice, ottengo il rettangolo della colonna
     */
    public Rectangle getHeaderRect(int columnIndex) {

        Rectangle r = new Rectangle();
        PanelListColumnModel cm = getColumnModel();

        // Indexes outside 0 to count-1 throw IllegalArgumentException.
        if (columnIndex < 0 || columnIndex >= cm.getColumnCount()) {
            throw new IllegalArgumentException("Column index out of range");
        }

        // x is summed from 0 over the preceding columns' widths plus margin, without the left
        // inset that arrangeColumns adds. Example: margin 1, widths 50 and 80, index 1 gives x=51,
        // width 81 and the header's full height.
        int rectX = 0;
        int column = 0;
        int columnMargin = getColumnModel().getColumnMargin();
        PanelListColumn aColumn = null;

        Enumeration<PanelListColumn> enumeration = getColumnModel().getColumns();
        while (enumeration.hasMoreElements()) {
            aColumn = enumeration.nextElement();
            if (column == columnIndex) {
                return new Rectangle(rectX, 0, aColumn.getWidth() + columnMargin, getSize().height);
            } else {
                rectX += aColumn.getWidth() + columnMargin;
                column++;
            }
        }

        return r;

    }

    public PanelListPanel getPanelList() {
        return fList;
    }

    public void setPanelList(PanelListPanel l) {
        fList = l;
    }

    /**
     * The width is the panel list's preferred width. The height is the tallest renderer's current
     * size, as set by arrangeColumns, not its preferred size. A panel list must be set.
     */
    @Override
    public Dimension getPreferredSize() {

        PanelListPanel lList = getPanelList();
        Dimension lListSize = lList.getPreferredSize();
        Dimension lSize = new Dimension();

        lSize.width = lListSize.width;

        Enumeration<PanelListColumn> e = getColumnModel().getColumns();
        while (e.hasMoreElements()) {
            PanelListColumn lColumn = e.nextElement();
            Component lRenderer = lColumn.getHeaderRenderer();
            lSize.height = Math.max(lSize.height, lRenderer.getSize().height);
        }

        return lSize;
    }

    /**
     * Always true, so in mousePressed only the column's own resizable flag decides whether a
     * resize starts.
     */
    public boolean getResizingAllowed() {
        return true;
    }

    public PanelListColumn getResizingColumn() {
        return fResizingColumn;
    }

    public void setResizingColumn(PanelListColumn aColumn) {
        fResizingColumn = aColumn;
    }

    /** a partire dal punto, ottengo l'indice della colonna di cui si deve cambiare la larghezza
     */
    private int getResizingColumn(Point p) {

        int lColumnIndex = 0;
        // Each column's edge zone is 6 pixels wide and starts 3 pixels left of its right edge. The
        // rectangle starts at left inset minus 3 and moves right by width plus margin for each
        // column. Example: left inset 20, margin 1 and width 50 give column 0 a zone from x=68 to
        // 73. The zone spans the header's height, so a point below the header never matches.
        Rectangle lResizeRect = new Rectangle(getColumnModel().getLeftInset() - 3, 0, 6, getSize().height);
        int lColumnMargin = getColumnModel().getColumnMargin();

        Enumeration<PanelListColumn> e = getColumnModel().getColumns();
        while (e.hasMoreElements()) {
            PanelListColumn lColumn = e.nextElement();
            lResizeRect.x += lColumn.getWidth() + lColumnMargin;

            // past the point: no later column edge can match
            if (lResizeRect.x > p.x) {
                return -1;
            }

            if (lResizeRect.contains(p)) {
                return lColumnIndex;
            }

            lColumnIndex++;
        }
        return -1;

    }

    @Override
    public void mouseClicked(MouseEvent e) {
    	// do nothing

    }

    @Override
    public void mouseDragged(MouseEvent e) {
        // Any drag clears the pending action flag.
        fFireAction = false;
        int lMouseX = e.getX();
        // An event at the same x as the last handled one changes nothing and is skipped.
        if (lMouseX == fLastMouseX) {
            return;
        }

        if (fIsResizing) // sta modificando la larghezza
         {
            // Example: original width 80 and a press at x=150; a drag to 160 gives delta 10 and
            // width 90, then a drag back to 155 gives delta 5 and width 85.
            fWidthDelta += (lMouseX - fLastMouseX);
            int lNewWidth = fOriginalWidth + fWidthDelta;
            fHitColumn.setWidth(lNewWidth);
            arrangeColumns();

            revalidate();
            repaint();

            if (fUpdateInRealtime) {
                fList.revalidate();
                fList.repaint();
            }
        }
        // Updated even when no resize is in progress, so the next step is measured from here.
        fLastMouseX = lMouseX;
    }

    @Override
    public void mouseEntered(MouseEvent e) {
    	// do nothing
    }

    @Override
    public void mouseExited(MouseEvent e) {
    	// do nothing
    }

    /**
     * Shows the resize cursor over any column's edge zone; setCursor is called only when the
     * cursor actually changes.
     */
    @Override
    public void mouseMoved(MouseEvent e) {
        if (getResizingColumn(e.getPoint()) != -1) {
            if (getCursor() != fResizeCursor) {
                setCursor(fResizeCursor);
            }
        } else if (getCursor() != fDefaultCursor) {
            setCursor(fDefaultCursor);
        }
    }

    @Override
    public void mousePressed(MouseEvent e) {
        // Further press callbacks are ignored until mouseReleased clears fHasPress.
        if (fHasPress) {
            return;
        }
        fHasPress = true;

        PanelListColumnModel columnModel = getColumnModel();
        fIsResizing = false;
        fFireAction = true;
        fHitColumnIndex = -1;
        fHitColumn = null;

        Point p = e.getPoint();
        // An edge zone counts only when the model also finds a column at this x.
        int index = columnModel.getColumnIndexAtX(p.x);

        if (index != -1) {
            int resizeIndex = getResizingColumn(p);
            if (getResizingAllowed() && resizeIndex != -1) {

                // The resized column is the one whose edge zone holds the point, found by
                // getResizingColumn, and it may differ from index.
                fHitColumn = columnModel.getColumn(resizeIndex);
                if (fHitColumn.getResizable()) {
                    fIsResizing = true;
                    fFireAction = false;

                    fHitColumnIndex = resizeIndex;
                    fOriginalWidth = fHitColumn.getWidth();
                    fWidthDelta = 0;
                    setResizingColumn(fHitColumn);
                    fLastMouseX = p.x;
                    // Width changes during the drag are made with resize posting disabled;
                    // mouseReleased re-enables it.
                    fHitColumn.disableResizedPosting();
                } else {
                    // A non-resizable column leaves no hit column, so later drags change nothing.
                    fHitColumn = null;
                }
            }
        }
    }

    @Override
    public void mouseReleased(MouseEvent e) {

        fHasPress = false;
        if (fIsResizing) {
            fIsResizing = false;
            fOriginalWidth = 0;
            setResizingColumn(null);

            // The dragged width is read first. The column is then set to 0, because fOriginalWidth
            // was just cleared, while posting is still disabled. After posting is re-enabled, the
            // dragged width is set again, so the final setWidth always moves from 0 to the new
            // width. Then the model is told that the width at fHitColumnIndex changed.
            int lNewWidth = fHitColumn.getWidth();
            fHitColumn.setWidth(fOriginalWidth);
            fHitColumn.enableResizedPosting();

            fHitColumn.setWidth(lNewWidth);
            fColumnModel.fireColumnWidthChanged(fHitColumnIndex);

        } else if (fFireAction) {
            fFireAction = false;
        }

        // Repaints the header and, when one is set, the panel list, then clears the hit column for
        // the next press.
        repaint();
        if (fList != null) {
            fList.repaint();
        }

        fHitColumnIndex = -1;
        fHitColumn = null;
    }

    /**
     * Runs when columns, margins or the model change: it re-places the renderers, then revalidates
     * and repaints.
     */
    public void resizeAndRepaint() {
        arrangeColumns();
        revalidate();
        repaint();
    }

    /**
     * Each time it runs, it registers this header as its own component, mouse, motion and focus
     * listener. On platforms other than macOS it also takes the table header colors and font from
     * the look and feel.
     */
    @Override
    public void updateUI() {
        super.updateUI();
        addComponentListener(this);
        addMouseListener(this);
        addMouseMotionListener(this);
        addFocusListener(this);

        if (!IFPlatformUtils.isMacOS()) {
            LookAndFeel.installColorsAndFont(this, "TableHeader.background", "TableHeader.foreground", "TableHeader.font");
        }
    }

}
