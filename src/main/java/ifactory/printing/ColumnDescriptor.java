/*
 * Describes one printed table column: its width, title, data index, type, alignment and whether it
 * has a footer; the constructors chain so that each omitted argument gets a default.
 */
package ifactory.printing;

class ColumnDescriptor implements TableConstants
{
    private int mWidth;		//  The column width
    private String mTitle;	//  The column title
    private int mIndex;		//  The column index in data
    private int mType;		//  The column type
    
    private boolean mHasFooter;
    private int mAlignment;
    
    public ColumnDescriptor(int width, String title, int index, int type)
    {
		this(width, title, index, type, false);
    }
    
    public ColumnDescriptor(int width, String title, int index, int type, int alignment)
    {
        this(width, title, index, type, false, alignment);
    }
    
    public ColumnDescriptor(int width, String title, int index, int type, boolean hasFooter)
    {
		// With no alignment given, the default is looked up by column type, so type must be a
		// valid index into defaultAlignments.
		this(width, title, index, type, hasFooter, defaultAlignments[type]);
	}
    
    public ColumnDescriptor(int width, String title, int index, int type, boolean hasFooter, int alignment)
    {
		mWidth = width;
		// A null title is stored as an empty string, so getTitle never returns null.
		if (title == null)
			title = "";
		mTitle = title;
		mIndex = index;
		mType = type;
		
		mHasFooter = hasFooter;
		mAlignment = alignment;
	}
    
    public final int getAlignment()
    {
		return mAlignment;
	}

    public final int getIndex()
    {
		return mIndex;
	}

    public final String getTitle()
    {
		return mTitle;
	}
    
    public final int getType()
    {
		return mType;
	}
    
    public final int getWidth()
    {
		return mWidth;
	}
    
    public final boolean hasFooter()
    {
		return mHasFooter;
	}
}
