/*
 * Extends the table header so that its UI draws a stack of group captions above the column
 * captions. The header keeps the top-level groups and the caption row height. The nested UI class
 * asks it for each column's group path, derives the preferred height from those paths and paints
 * left to right along the column model. Adding or removing groups and changing the row height all
 * resize and repaint, because the header height depends on them.
 */
package ifactory.util;

import java.awt.Component;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Rectangle;
import java.util.ArrayList;
import java.util.IdentityHashMap;
import java.util.List;
import java.util.Map;

import javax.swing.JComponent;
import javax.swing.plaf.basic.BasicTableHeaderUI;
import javax.swing.table.JTableHeader;
import javax.swing.table.TableCellRenderer;
import javax.swing.table.TableColumn;
import javax.swing.table.TableColumnModel;

/**
 * Table header that shows captions ({@link ColumnGroup}) over groups of columns. A grouped
 * column's own caption sits below the group captions; an ungrouped column's caption takes the
 * full header height. Columns cannot be dragged, because a group must stay together.
 */
public class GroupableTableHeader extends JTableHeader {

	/**
	 * Top-level groups, in the order added; null until the first group is added, and again after
	 * removeAllGroups.
	 */
	private List<ColumnGroup> mGroups;
	private int mDefaultHeaderHeight;

	public GroupableTableHeader(TableColumnModel pColumnModel) {
		super(pColumnModel);
		setReorderingAllowed(false);
	}

	@Override
	public void updateUI() {
		// Always installs the grouping UI in place of the look and feel's header UI, also when the
		// look and feel changes.
		setUI(new GroupableTableHeaderUI());
	}

	public void addColumnGroup(ColumnGroup pGroup) {
		if (mGroups == null) {
			mGroups = new ArrayList<>();
		}
		mGroups.add(pGroup);
		resizeAndRepaint();
	}

	public void removeAllGroups() {
		mGroups = null;
		resizeAndRepaint();
	}

	/**
	 * The height of each caption row; 0 (the default) takes the renderers' preferred height.
	 */
	public void setDefaultHeaderHeight(int pHeight) {
		mDefaultHeaderHeight = pHeight;
		resizeAndRepaint();
	}

	/**
	 * The groups above the column, outermost first; empty for an ungrouped column.
	 */
	public List<ColumnGroup> getColumnGroups(TableColumn pColumn) {
		List<ColumnGroup> lPath = new ArrayList<>();
		if (mGroups != null) {
			for (ColumnGroup lGroup : mGroups) {
				// The first top-level group that contains the column decides; collectPath has
				// already removed the groups of failed branches from the path.
				if (lGroup.collectPath(pColumn, lPath)) {
					break;
				}
			}
		}
		return lPath;
	}

	/**
	 * Paints the group captions once each and the column captions below them.
	 */
	private static class GroupableTableHeaderUI extends BasicTableHeaderUI {

		private GroupableTableHeader getHeader() {
			return (GroupableTableHeader) header;
		}

		private Component getRenderer(TableColumn pColumn, Object pValue, int pViewColumn) {
			// Group captions pass no column and so always use the header's default renderer.
			TableCellRenderer lRenderer = pColumn == null ? null : pColumn.getHeaderRenderer();
			if (lRenderer == null) {
				lRenderer = header.getDefaultRenderer();
			}
			return lRenderer.getTableCellRendererComponent(header.getTable(), pValue, false, false, -1, pViewColumn);
		}

		private int getRowHeight(Component pRenderer) {
			int lDefault = getHeader().mDefaultHeaderHeight;
			return lDefault > 0 ? lDefault : pRenderer.getPreferredSize().height;
		}

		private int getGroupHeight(ColumnGroup pGroup) {
			return getRowHeight(getRenderer(null, pGroup.getHeaderValue(), -1));
		}

		/**
		 * One column caption row, as high as the highest column caption, sits under the deepest
		 * group stack; e.g. two nested groups of 18 over columns of 18 give 54, and an ungrouped
		 * column in the same header is then drawn 54 high.
		 */
		private int getHeaderHeight() {
			TableColumnModel lModel = header.getColumnModel();
			int lColumnHeight = 0;
			int lHeight = 0;
			for (int i = 0; i < lModel.getColumnCount(); i++) {
				TableColumn lColumn = lModel.getColumn(i);
				lColumnHeight = Math.max(lColumnHeight, getRowHeight(getRenderer(lColumn, lColumn.getHeaderValue(), i)));
			}
			for (int i = 0; i < lModel.getColumnCount(); i++) {
				int lGroupsHeight = 0;
				for (ColumnGroup lGroup : getHeader().getColumnGroups(lModel.getColumn(i))) {
					lGroupsHeight += getGroupHeight(lGroup);
				}
				lHeight = Math.max(lHeight, lGroupsHeight + lColumnHeight);
			}
			return lHeight;
		}

		@Override
		public Dimension getPreferredSize(JComponent c) {
			return new Dimension(header.getColumnModel().getTotalColumnWidth(), getHeaderHeight());
		}

		@Override
		public void paint(Graphics g, JComponent c) {
			TableColumnModel lModel = header.getColumnModel();
			int lHeight = header.getHeight();
			// Keyed by identity, so a group spanning several columns is painted once, at the x of
			// its first column, with the width of all its shown columns.
			Map<ColumnGroup, Boolean> lPainted = new IdentityHashMap<>();
			int lX = 0;
			for (int i = 0; i < lModel.getColumnCount(); i++) {
				TableColumn lColumn = lModel.getColumn(i);
				int lY = 0;
				for (ColumnGroup lGroup : getHeader().getColumnGroups(lColumn)) {
					int lGroupHeight = getGroupHeight(lGroup);
					if (lPainted.put(lGroup, Boolean.TRUE) == null) {
						paintCell(g, getRenderer(null, lGroup.getHeaderValue(), -1),
								new Rectangle(lX, lY, lGroup.getWidth(lModel), lGroupHeight));
					}
					lY += lGroupHeight;
				}
				paintCell(g, getRenderer(lColumn, lColumn.getHeaderValue(), i),
						new Rectangle(lX, lY, lColumn.getWidth(), lHeight - lY));
				lX += lColumn.getWidth();
			}
			// paintComponent leaves each renderer in the renderer pane; clearing the pane after
			// the loop keeps them from piling up.
			rendererPane.removeAll();
		}

		private void paintCell(Graphics g, Component pRenderer, Rectangle pRect) {
			Rectangle lClip = g.getClipBounds();
			// Cells wholly outside the clip are skipped; a null clip paints everything.
			if (lClip == null || lClip.intersects(pRect)) {
				rendererPane.paintComponent(g, pRenderer, header, pRect.x, pRect.y, pRect.width, pRect.height, true);
			}
		}
	}
}
