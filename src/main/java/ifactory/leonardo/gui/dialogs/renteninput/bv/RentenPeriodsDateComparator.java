package ifactory.leonardo.gui.dialogs.renteninput.bv;

import java.util.Comparator;
import java.util.Date;
import java.util.List;

/**
 * Comparator for comparing rows based on a date column.
 * Used for sorting the rentenliste table. 
 */
public class RentenPeriodsDateComparator implements Comparator<List<Object>> {
 /**
  * Index of the date column; the table model uses 0.
  */
 private int columnIndex;
  
  /**
   * Constructor
   */
  public RentenPeriodsDateComparator(int columnIndex) {
    super();
    this.columnIndex = columnIndex;
  }

  /**
   * Rows without a date, such as the empty last row, sort after rows with a date; two rows
   * without a date compare equal.
   */
  @Override
  public int compare(List<Object> row1, List<Object> row2) {
    Date date1 = (Date) row1.get(columnIndex);
    Date date2 = (Date) row2.get(columnIndex);
    if (date1 == null) {
      return date2 == null ? 0 : 1;
    }
    if (date2 == null) {
      return -1;
    }
    return date1.compareTo(date2);
  }
}
