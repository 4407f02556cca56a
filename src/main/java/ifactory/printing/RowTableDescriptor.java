/*
 * Holds the table data, a style, the column widths, the footer settings and header alignment, and
 * an ordered list of row descriptors. Rows are added one by one through addRow and are read back
 * in insertion order through getRows.
 */
package ifactory.printing;

import java.util.ArrayList;

/**
 * Row based descriptor.
 */
public class RowTableDescriptor
{
  private PrintTableData mData;
  /**
   * Rows stay in the order addRow was called.
   */
  private ArrayList<RowDescriptor> mRows = new ArrayList<RowDescriptor>() ;
  private int mStyle;
  private String mFooterText;
  private int[] mColumnWidths;
  private boolean[] mFooterConfig;
  private int mHeaderAlignment;
     public RowTableDescriptor
         ( PrintTableData data, int style, int[] columnWidths )
     {
         // Delegates with no footer settings and no footer text, then builds its own footer
         // settings.
         this(data,style,columnWidths,null, null);
        
        // One flag per column but the first, all false; for example four widths give three flags.
        // columnWidths must be non-null with at least one entry, since an empty array gives a
        // negative size.
        mFooterConfig = new boolean[ columnWidths.length - 1 ];
         for ( int i = 0; i < columnWidths.length - 1; i++ )
         {
            mFooterConfig[i] = false;
        }
    }        
    
     public RowTableDescriptor 
         ( PrintTableData data, int style, int[] columnWidths, boolean[] footerConfig, String footerText ) {
        // The header alignment defaults to 1 when not given.
        this(data,style, columnWidths, footerConfig, footerText, 1);
    }
    
      public RowTableDescriptor
         ( PrintTableData data, int style, int[] columnWidths, boolean[] footerConfig, String footerText, int headerAlignment)
     {
         mData = data;
         mStyle = style;
         mColumnWidths = columnWidths;
        mFooterConfig = footerConfig;
        // A null footer text is stored as an empty string.
        mFooterText = footerText == null ? "" : footerText;
        mHeaderAlignment = headerAlignment;
	}
     
    // Add row:
    //
    public void addRow(String title, int rowIndex, int type)
    {
        // Create descriptor:
        //
        RowDescriptor setDsc = new RowDescriptor(title, rowIndex, type);
        // Without an alignment the row takes the default one for its type.
        mRows.add(setDsc);
    }
    public void addRow(String title, int rowIndex, int type, int alignment)
    {
        // Create descriptor:
        //
        RowDescriptor setDsc = new RowDescriptor(title, rowIndex, type, alignment);
        mRows.add(setDsc);
    }

    // Properties and access:
    //
    public final int[] getColumnWidths()
    {
        return mColumnWidths;
    }

    public final PrintTableData getData()
    {
        return mData;
    }

    public final boolean[] getFooterConfig()
    {
        return mFooterConfig;
    }

    public final String getFooterText()
    {
        return mFooterText;
    }

    public final int getHeaderAlignment()
    {
        return mHeaderAlignment;
}
    
    /**
     * Returns the list itself, so rows added by the caller through it are part of this descriptor.
     */
    public ArrayList<RowDescriptor> getRows()
    {
        return mRows;
    }

    public final int getStyle()
    {
        return mStyle;
    }
    
}
