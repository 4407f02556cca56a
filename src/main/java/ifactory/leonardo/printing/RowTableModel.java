package ifactory.leonardo.printing;

import ifactory.printing.PrintTableData;

/**
 * "Simple" implementation of PrintTableData for use by printing code 
 * to conveniently create the data to be printed. 
 */
public class RowTableModel implements PrintTableData {

    private Object[][] fCells; 
    private Object[] fTotals;
    
    /**
     * Constructor. Creates a table with the given width and height.
     */
    public RowTableModel(int width, int height) {
        // The cells are stored [row][column]: height rows of width columns. fTotals holds one slot
        // per column.
        fCells = new Object[height][width];
        fTotals = new Object[width];
    }
    
    /**
     * getCell - the set index selects the row, the cell index the column.
     */
    public Object getCell(int setIndex, int cellIndex) {
        // There is no bounds check. An index out of range throws ArrayIndexOutOfBoundsException.
        return fCells[setIndex][cellIndex];
    }
    
    public Object getCellTotal(int cellIndex) {
        return fTotals[cellIndex];
    }
    
    public int getSetLength(int setIndex) {
        if (setIndex < fCells.length)
            return fCells[setIndex].length;
        else
            return 0;
    }
    
    public Object getSetTotal(int setIndex) {
        // Row totals are not stored by this model, so there is no total for a set.
        return null;
    }

    /**
     * x is the column and y the row, the reverse of the array's index order.
     */
    public void setCell(int x, int y, Object value) {
        fCells[y][x] = value;
    }
    
    public void setCellTotal(int x, Object value) {
        fTotals[x] = value;
    }
}
