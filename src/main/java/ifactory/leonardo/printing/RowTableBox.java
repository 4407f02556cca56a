package ifactory.leonardo.printing;

import ifactory.printing.PrintTableData;

import java.util.List;

/**
 * Similar to ColumnTableBox, this class creates boxes which
 * are populated from the outside. The difference is that this table
 * works by rows.
 */
public class RowTableBox extends ColumnTableBox implements PrintTableData {

    /**
     * Dimension constructor
     * This constructor does not allow for row-by-row dimension parametrization.
     */
    public RowTableBox(int rows, int cols) {
        super(rows, cols);
    }
    
    /**
     * getCell - this implementation swaps the parameters compared to the
     * ColumnTableBox.
     */
    public Object getCell(int setIndex, int cellIndex) {
        // The set index picks a row from fRows and the cell index a column. An index out of range
        // on either axis gives null instead of throwing.
        if ((setIndex < fRowCount) && (cellIndex < fColCount)) {
            List<Object> lRow = fRows.get(setIndex);
            return lRow.get(cellIndex);
        }
        return null;
    }
        
    /**
     * This implementation returns the fColCount value.
     */    
    public int getSetLength(int setIndex) {
        // Every row reports the same length, because this constructor gives all rows one width.
        return fColCount;
    }
}
