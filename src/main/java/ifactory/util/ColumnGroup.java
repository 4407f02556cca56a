/*
 * Forms a tree of captions: each group keeps its children in insertion order. The header walks the
 * tree to find the groups above a column and to measure how wide a group is. Columns are matched
 * by identity, never by equals.
 */
package ifactory.util;

import java.util.ArrayList;
import java.util.List;

import javax.swing.table.TableColumn;
import javax.swing.table.TableColumnModel;

/**
 * A caption over several neighbouring table columns, shown by {@link GroupableTableHeader}. A
 * group holds columns and further groups, so captions can be nested.
 */
public class ColumnGroup {

	private final String mText;
	/**
	 * Holds only TableColumn and ColumnGroup objects, since add drops everything else.
	 */
	private final List<Object> mChildren = new ArrayList<>();

	public ColumnGroup(String pText) {
		mText = pText;
	}

	/**
	 * Adds a {@link TableColumn} or a nested {@link ColumnGroup}; other objects are ignored.
	 */
	public void add(Object pChild) {
		if (pChild instanceof TableColumn || pChild instanceof ColumnGroup) {
			mChildren.add(pChild);
		}
	}

	public String getHeaderValue() {
		return mText;
	}

	/**
	 * Collects the groups from this one down to the column, outermost first, in the path. True if
	 * the column lies in this group.
	 */
	boolean collectPath(TableColumn pColumn, List<ColumnGroup> pPath) {
		// Backtracking: the group is added before searching and removed again on failure, so a
		// failed branch leaves the path as it found it.
		pPath.add(this);
		for (Object lChild : mChildren) {
			if (lChild == pColumn || (lChild instanceof ColumnGroup lGroup && lGroup.collectPath(pColumn, pPath))) {
				return true;
			}
		}
		pPath.remove(pPath.size() - 1);
		return false;
	}

	/**
	 * The width of all columns of the group that the column model shows.
	 */
	int getWidth(TableColumnModel pColumnModel) {
		int lWidth = 0;
		for (Object lChild : mChildren) {
			if (lChild instanceof ColumnGroup lGroup) {
				lWidth += lGroup.getWidth(pColumnModel);
			} else {
				// A column counts only if the model currently holds that very object, so a column
				// taken out of the model adds no width.
				for (int i = 0; i < pColumnModel.getColumnCount(); i++) {
					if (pColumnModel.getColumn(i) == lChild) {
						lWidth += ((TableColumn) lChild).getWidth();
					}
				}
			}
		}
		return lWidth;
	}
}
