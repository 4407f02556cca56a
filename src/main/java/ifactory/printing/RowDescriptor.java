/*
 * Describes one row of a row-based table: a title, the index of the row in the data, a column type
 * and an alignment.
 */
package ifactory.printing;

class RowDescriptor implements TableConstants
{
    private String mTitle;
    private int mIndex;
    private int mType;
    private int mAlignment;
    
    // Construction with the default alignment of the type:
    //
    public RowDescriptor (String title, int index, int type)
    {
        // The alignment is looked up in defaultAlignments by type, so type must lie in 0 to 6; for
        // example DOUBLE (2) gives alignment 1.
        this(title, index, type, defaultAlignments [ type ]);
    }

    // Construction with explicit alignment:
    //
    public RowDescriptor (String title, int index, int type, int alignment)
    {
        // A null title is kept as an empty string.
        mTitle = (title == null) ? "" : title;
        mIndex = index;
        mType = type;
        mAlignment = alignment;
    }
    // Properties and access:
    //
    public final int getAlignment ()
    {
        return mAlignment;
    }

    public final int getIndex()
    {
        return mIndex;
    }

    public final String getTitle ()
    {
        return mTitle;
    }
    
    public final int getType()
    {
        return mType;
    }
}
