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
   * A null first date compares equal to anything; a null second date makes the first row count as
   * greater.
   */
  @Override
  public int compare(List<Object> row1, List<Object> row2) {
    Date date1 = (Date) row1.get(columnIndex);
    if (date1 == null) {
      return 0;
    }
    Date date2 = (Date) row2.get(columnIndex);
    if (date2 == null) {
      return 1;
    }
    return date1.compareTo(date2);
  }
}
