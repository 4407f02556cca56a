package ifactory.leonardo.table;

import com.calbetra.leonardo.gui.messages.DialogMessages;

import javax.swing.table.AbstractTableModel;

/**
 * Dient der Anzeige der BVG Altersgutshriften Daten.
 */
@SuppressWarnings("serial")
public class BVGAltersgutschriftenTableModel extends AbstractTableModel{
	
    /** the column names */
    private final String[] fColumnNames = 
    {DialogMessages.getString("Altersjahr_m_f"), //$NON-NLS-1$
	 DialogMessages.getString("Satz_BVG"),  //$NON-NLS-1$
	 DialogMessages.getString("Anteil_Arbeitnehmer_(50%)")};    //$NON-NLS-1$

    /**
     * Fixed text, not computed. The employee share is half the BVG rate, for example 7.0 % gives
     * 3.5 %.
     */
    private final String[][] fData = new String[][]{ 
    		{"25 - 34", "7.0 %" , "3.5 %"}, //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
    		{"35 - 44", "10.0 %" , "5.0 %"}, //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
    		{"45 - 54", "15.0 %" , "7.5 %"}, //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
    		{"55 - 65 / 64", "18.0 %" , "9.0 %"}, //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
    };
    
    /**
     * {@inheritDoc} <br/>
     * fools the user that coulmn 1 and column 2 are numbers 
     * @see javax.swing.table.AbstractTableModel#getColumnClass(int)
     */
    @Override
    public Class<?> getColumnClass(int col)
    {
        // Declaring Number makes JTable use its number renderer, which right-aligns the percentage
        // strings even though the cells hold Strings.
        if (col == 0)
            return String.class;
        return Number.class;
    }
    
    /* (non-Javadoc)
     * @see javax.swing.table.TableModel#getColumnCount()
     */
    @Override
    public int getColumnCount() {
        return fColumnNames.length;
    }
    
    /* (non-Javadoc)
     * @see javax.swing.table.TableModel#getColumnName(int)
     */
    @Override
    public String getColumnName(int col) {
        return fColumnNames[col];
    }
    
    /**
     * {@inheritDoc} <br/>
     * returns the number of age brackets 
     * @see javax.swing.table.AbstractTableModel#getRowCount()
     */
    @Override
    public int getRowCount() {
        // Four age brackets, one per data row.
        return fData.length;
    }
    
    /* (non-Javadoc)
     * @see javax.swing.table.AbstractTableModel#getValueAt(int, int)
     */
    @Override
    public Object getValueAt(int row, int col) {
        // Every row has exactly three entries, matching the three column names.
        return fData[row][col];
    }
       
}
