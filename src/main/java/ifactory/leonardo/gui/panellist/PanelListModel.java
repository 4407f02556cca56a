/*
 * Serves as the abstract data source for a panel list and also as its RTF and print table data.
 * Subclasses supply the rows, values and row renderer. This class keeps the column model, an
 * ordered list of attribute names, the listener registrations and optional per-column RTF
 * settings. Cell text for both display and RTF comes from the subclass through getValue(row, col)
 * and is then formatted by the column at that index in the column model. Subclasses call the fire
 * methods after changing rows, and these notify every registered IFTableModelListener.
 */
package ifactory.leonardo.gui.panellist;

import com.calbetra.swing.event.IFTableModelEvent;
import com.calbetra.swing.event.IFTableModelListener;

import ifactory.printing.PrintTableData;
import ifactory.rtf.RTFTableData;

import java.awt.Color;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JComponent;
import javax.swing.event.EventListenerList;

public abstract class PanelListModel implements RTFTableData, PrintTableData {
	/**
	 * Holds the IFTableModelListener registrations; it is created in the constructor, so the add,
	 * remove and fire methods can use it without a null check.
	 */
	protected EventListenerList fListenerList;
    
    protected PanelListColumnModel fColumnModel;
    
	/**
	 * Attribute names in column order; a name's position in this list is what getAttributeIndex
	 * returns and what getAttributeName takes.
	 */
	protected ArrayList<String> fAttributeNames;
    
    /**
     * Starts at -1 and is only read in this class, so getFocusColumn returns -1 unless a subclass
     * assigns it.
     */
    protected int fFocusColumnIndex = -1;
    
	protected boolean mHasRTFColumnHeader = true;
	/**
	 * Widths indexed by column and set as a whole by setRTFColumnWidths; while it is null, every
	 * column reports -1.
	 */
	protected int[] mRTFColumnWidths;
	protected boolean mHasRTFBorder = true;
	private int[] mRTFColumnColors;
	private int[] mRTFColumnStyles;
    
    /**
     * A null column model is replaced by a default one with a zero column margin, so the model
     * holds a column model right after construction.
     */
    protected PanelListModel(PanelListColumnModel columnModel) {
        fListenerList = new javax.swing.event.EventListenerList();
        if (columnModel == null) {
            columnModel = createDefaultColumnModel();
        }
        fColumnModel = columnModel;
        fAttributeNames = new ArrayList<String>();
    }
    
	public abstract void setVectorsSize(int size);
    /**
     * this default can be overridden in subclasses. Only handles the
     * names case.
     */
	public void addAttributeName(String name) {
        fAttributeNames.add(name);
    }
    
    /**
     * this default can be overridden in subclasses. Only handles the
     * names case.
     */
	public void addAttributeName(int index, String name) {
        fAttributeNames.add(index, name);
    }

	public void addModelListener(IFTableModelListener x) {
        fListenerList.add(IFTableModelListener.class, x);
    }

    public abstract void restoreWorkingRowAttributes();
    
    private PanelListColumnModel createDefaultColumnModel() {
        PanelListColumnModel lColumnModel = new PanelListColumnModel();
        lColumnModel.setColumnMargin(0);
        return lColumnModel;
    }

    /**
     * notifies the listeners that all rows have been removed.
     */
	public void disconnect() {
        if (getRowCount() > 0) {
            fireRowRemoved(new IFTableModelEvent(this, 0, getRowCount() - 1));
        }
    }
    
    protected void fireRowAdded(IFTableModelEvent e) {
		Object[] lListeners = fListenerList.getListenerList();
		// EventListenerList keeps class and listener as pairs in one flat array, so the loop steps
		// by two and casts the entry at i + 1. Listeners are called from first registered to last.
		for (int i = 0; i <= lListeners.length - 2; i += 2) {
			if (lListeners[i] == IFTableModelListener.class) {
				((IFTableModelListener) lListeners[i + 1]).rowAdded(e);
			}
		}
 	}
    
    protected void fireRowChanged(IFTableModelEvent e) {
		Object[] lListeners = fListenerList.getListenerList();
		for (int i = 0; i <= lListeners.length - 2; i += 2) {
			if (lListeners[i] == IFTableModelListener.class) {
				((IFTableModelListener) lListeners[i + 1]).rowChanged(e);
			}
		}
 	}
    
    
    protected void fireRowMoved(IFTableModelEvent e) {
		Object[] lListeners = fListenerList.getListenerList();
		for (int i = 0; i <= lListeners.length - 2; i += 2) {
			if (lListeners[i] == IFTableModelListener.class) {
				((IFTableModelListener) lListeners[i + 1]).rowMoved(e);
			}
		}
 	}
    
    /**
     * Walks the listener pairs the same way as fireRowAdded; disconnect uses this method to report
     * the whole row range at once.
     */
    protected void fireRowRemoved(IFTableModelEvent e) {
		Object[] lListeners = fListenerList.getListenerList();
		for (int i = 0; i <= lListeners.length - 2; i += 2) {
			if (lListeners[i] == IFTableModelListener.class) {
				((IFTableModelListener) lListeners[i + 1]).rowRemoved(e);
			}
		}
 	}
    
    /**
     * this default can be overridden in subclasses
     */
	public int getAttributeIndex(String name) {
        return getAttributeIndex(name, 0);
    }
    
    /**
     * this default can be overridden in subclasses
     */
	public int getAttributeIndex(String name, int startIndex) {
        // Linear search starting at startIndex, which lets a caller find later duplicates. For
        // example, with names [a, b, a] and startIndex 1, the result for a is 2. Returns -1 when
        // nothing matches, including when startIndex is at or past the end of the list.
        int lIndex = startIndex;
        for (; lIndex < fAttributeNames.size(); ++lIndex) {
            if (fAttributeNames.get(lIndex).equals(name)) {
                return lIndex;
            }
        }
        return -1;
    }
    /**
     * this default can be overridden in subclasses. only handles the
     * names case.
     */
	public String getAttributeName(int columnIndex) {
        // An index outside the list gives null instead of an exception.
        if (columnIndex >= 0 && columnIndex < fAttributeNames.size()) {
            return fAttributeNames.get(columnIndex);
        }
        return null;
    }
    
    /**
     * this default can be overridden in subclasses.
     */
	public Object getCell(int col, int row) {
		// The value is fetched by row then column from the subclass and formatted by the column at
		// col; note that this method takes the column first.
		PanelListColumn lColumn = getColumnModel().getColumn(col);
		return lColumn.formatValue(getValue(row, col));
	}
    
	/**
	 * Formats exactly as getCell does, so RTF output shows the same text as the list.
	 */
	public String getRTFValue(int row, int column) {
		PanelListColumn lColumn = getColumnModel().getColumn(column);
		return lColumn.formatValue(getValue(row, column));
	}
    
    /**
     * this default can be overridden in subclasses
     */
	public int getRTFAlignment(int row, int col) {
        // Alignment depends only on the column, and the row argument is not used; 0 is returned
        // when no column model is set.
        if (fColumnModel != null) {
            return fColumnModel.getRTFAlignment(col);
        }
		return 0;
    }
    
    /**
     * this default can be overridden in subclasses
     */
	public String getRTFColumnHeader(int col) {
		// A null header value gives a null string rather than the text "null".
		Object obj = getColumnModel().getColumn(col).getHeaderValue();
		return obj == null ? null : obj.toString();
	}
    
    /**
     * this default can be overridden in subclasses.
     */
	public int getColumnCount() {
        if (fColumnModel != null) {
            return fColumnModel.getColumnCount();
        }
        return 0;
    }
    
    public PanelListColumnModel getColumnModel() {
        return fColumnModel;
    }
    
    public void setColumnModel(PanelListColumnModel model) {
        fColumnModel = model;
    }
	/**
	 * @return Returns the fFocusColumnIndex.
	 */
	public int getFocusColumn() {
		return fFocusColumnIndex;
	}
    
    /**
     * this default can be overridden in subclasses
     */
	public Color getForeground(int rowIndex, int columnIndex) {
		return Color.black;
	}
    
    /**
     * this default can be overridden in subclasses
     */
	public int getRTFRowCount() {
		return getRowCount();
	}
    
	public abstract int getRowCount();
    
    public abstract Object getRowModel(int row);
    
    public abstract JComponent getRowRenderer();
    
    /**
     * this default can be overridden in subclasses
     */
	public int getSetLength(int col) {
		// Every column reports the same length, the RTF row count.
		return getRTFRowCount();
	}
    
    public abstract Object getValue(int row, int col);
    
	public int getRTFColumnCount() {
		return getColumnCount();
	}
    
    /**
     * implementation of RTFTableData.getRTFColumnWidth()
     */
	public int getRTFColumnWidth(int column) {
		// Any column without a configured width gets -1, whether no array was set or the array is
		// shorter than the column index.
		if(mRTFColumnWidths != null && column >= 0 && column < mRTFColumnWidths.length) {
			return mRTFColumnWidths[column];
		}
		return -1;
	}
    
    /**
     * implementation of RTFTableData.getRTFColumnColor()
     */
	public int getRTFColumnColor(int column) {
		if(mRTFColumnColors != null && column >= 0 && column < mRTFColumnColors.length) {
			return mRTFColumnColors[column];
		}
		// A column with no configured color gets 8.
		return 8;
	}
    
    /**
     * implementation of RTFTableData.getRTFColumnStyle()
     */
	public int getRTFColumnStyle(int column) {
		if(mRTFColumnStyles != null && column >= 0 && column < mRTFColumnStyles.length) {
			return mRTFColumnStyles[column];
		}
		return 0;
	}
    
    /**
     * implementation of RTFTableData.hasRTFColumnHeader()
     */
	public boolean hasRTFColumnHeader() {
		return mHasRTFColumnHeader;
	}
    
    /**
     * implementation of RTFTableData.hasRTFFooter()
     */
	public boolean hasRTFFooter() {
		return false;
	}
    
    /**
     * implementation of RTFTableData.hasRTFRowHeader()
     */
	public boolean hasRTFRowHeader() {
		return false;
	}
    
    /**
     * this default can be overridden in subclasses. Only handles the
     * names case.
     */
	public void removeAllAttributeNames() {
        // Assigns a fresh empty list instead of clearing the old one, so a reference to the
        // previous list held elsewhere keeps its names.
        fAttributeNames = new ArrayList<String>();
    }
    
    public void removeAttributeName(int index) {
        // Uses the int overload of ArrayList.remove, so this removes by position; the names after
        // it shift down one index.
        fAttributeNames.remove(index);
    }
    
	public void removeModelListener(IFTableModelListener x) {
        fListenerList.remove(IFTableModelListener.class, x);
    }
    
	public abstract void removeRow( int aRowIndex);
    
	public abstract void setValue(int row, int col, Object value);
    
	public void setHasRTFColumnHeader(boolean b) {
		mHasRTFColumnHeader = b;
	}
	
	public void setHasRTFBorder(boolean b) {
		mHasRTFBorder = b;
	}
    
	/**
	 * The caller's array is stored as given, not copied, so later changes to it show up in RTF
	 * output.
	 */
	public void setRTFColumnWidths(int[] widths) {
		mRTFColumnWidths = widths;
	}
    
	public void setRTFColumnColors(int[] colors) {
		mRTFColumnColors = colors;
	}
    
	public void setRTFColumnStyles(int[] styles) {
		mRTFColumnStyles = styles;
	}
    
	/**
     * implementation of RTFTableData.hasRTFBorder()
     */
	public boolean hasRTFBorder() {
		return mHasRTFBorder;
	}
	
	public boolean isWideColumn(int col) {
		// default implementation - individual models may override
		return false;
	}
	
	public abstract void setWideColumns(List<Integer> wideColumns);
}
