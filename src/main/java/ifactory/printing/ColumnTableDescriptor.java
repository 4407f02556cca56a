/*
 * Bundles table data with its style, footer text, header alignment, footer offset and an ordered
 * list of column descriptions built up through addColumn. Constructors without a header alignment
 * use 2, those without a footer offset use 0, and a null footer text becomes empty. The addColumn
 * overloads mirror the ColumnDescriptor constructors, so an omitted footer flag or alignment gets
 * the same defaults there.
 */
package ifactory.printing;

import java.util.ArrayList;
import java.util.List;

public class ColumnTableDescriptor 
{
    private PrintTableData mData;
    /**
     * Columns keep the order in which they were added; each call appends, so identical columns are
     * all kept.
     */
    private ArrayList<ColumnDescriptor> mColumns = new ArrayList<ColumnDescriptor>();
    private int mStyle;
    private String mFooterText;
    private int mHeaderAlignment;
    private int mFooterOffset;
    
    public ColumnTableDescriptor(PrintTableData tableData, int tableStyle, String tableTotalText)
    {
		this(tableData, tableStyle, tableTotalText, 2);
    }

    public ColumnTableDescriptor(PrintTableData tableData, int tableStyle, String tableTotalText, int headerAlignment)
    {
		this(tableData, tableStyle, tableTotalText, headerAlignment, 0);
    }
    
    public ColumnTableDescriptor(PrintTableData data, int style, String footerText, int headerAlignment, int footerOffset)
    {
		mData = data;
		mStyle = style;
		if (footerText == null)
			footerText = "";
		mFooterText = footerText;
		mHeaderAlignment = headerAlignment;
		mFooterOffset = footerOffset;
    }
    
    public void addColumn(int w, String title, int i, int type)
    {
		ColumnDescriptor setDsc = new ColumnDescriptor(w, title, i, type);
		mColumns.add(setDsc);
    }

    public void addColumn(int w, String title, int i, int type, int alignment)
    {
	    ColumnDescriptor setDsc = new ColumnDescriptor( w, title, i, type, alignment );
	    mColumns.add( setDsc );
    }
    
    public void addColumn(int w, String title, int i, int type, boolean total)
    {
		ColumnDescriptor setDsc = new ColumnDescriptor(w, title, i, type, total);
		mColumns.add(setDsc);
    }

    public void addColumn( int w, String title, int i, int type, boolean total, int alignment )
    {
	    ColumnDescriptor setDsc = new ColumnDescriptor( w, title, i, type, total, alignment );
	    mColumns.add( setDsc );
    }
    
    /**
     * Returns the internal list itself rather than a copy, so changes made through it alter this
     * descriptor's columns.
     */
    public final List<ColumnDescriptor> getColumns()
    {
		return mColumns;
	}
    
    public final PrintTableData getData()
    {
		return mData;
	}
    
    public final int getFooterOffset()
    {
		return mFooterOffset;
	}
    
    public final String getFooterText()
    {
		return mFooterText;
	}
    
    public final int getHeaderAlignment()
    {
		return mHeaderAlignment;
	}
    
    public final int getStyle()
    {
		return mStyle;
	}
}
