package ifactory.leonardo.model;

import com.calbetra.leonardo.gui.messages.LeonardoMessages;
import com.calbetra.leonardo.gui.messages.PrintMessages;

import ifactory.leonardo.gui.panellist.PanelListColumnModel;
import ifactory.leonardo.gui.querytable.PersonsListModel;
import ifactory.rtf.RTFData;

import java.util.ArrayList;
import java.util.List;

/**
 * Inhalt der Seite Total Leistungen im Ergebnisbericht
 */

public class TotalLeistungModel extends PersonsListModel {

  private static final int ATTR_NAME_COL_INDEX = 0;
  /**
   * Number of leading characters cut from the insurance name, here 7. Only the length is used; the
   * text itself is not checked.
   */
  private static final int PREFIX_LEN = "regress".length(); // remove prefix
  // 7 rows (0-6)
  private final RTFData rtfData;
  private final String insurance;

  /**
   * Construct the Model.
   */
  public TotalLeistungModel(PanelListColumnModel columnModel,
                            ObjectSpaceManager manager,
                            String insurance,
                            RTFData rtfData) {
    super(columnModel, manager, null, null, null, null, false);
    // remove prefix
    this.insurance = insurance.substring(PREFIX_LEN);
    this.rtfData = rtfData;
  }

  /**
   * turn off the working row by returning null and by saying that it's not
   * needed.
   */
  @Override
  public NamedObject createWorkingRow() {
    // Clears any inherited working row so the table shows only the fixed rows.
    fWorkingRow = null;
    return null;
  }

  /**
   * turn off the working row by returning null and by saying that it's not
   * needed.
   */
  @Override
  public boolean mustCreateWorkingRow() {
    return false;
  }

  @Override
  public int getRTFRowCount() {
    // Must match the seven cases in getValue and the loop bound in hasData.
    return 7;
  }

  @Override
  public List<Integer> getSpecialRows() {
    // Wrapped in an ArrayList because List.of alone is immutable; each call returns a new list the
    // caller may change.
    return new ArrayList<>(List.of(4, 7));
  }

  @Override
  public void doQuery() {
    // NOP
  }

  /**
   * Return the value for the requested value.
   *
   * @param rowIndex
   *            - the row you're asking for
   * @param columnIndex
   *            - the column you're asking about
   * @return The cell values
   */
  @Override
  public Object getValue(int rowIndex, int columnIndex) {
    // Return blank for invalid input
    if (rowIndex < 0) {
      return null;
    }

    // Rows 0 to 6 each show a message label in column 0 and, in every other column, an rtfData
    // field named "lb.<insurance>.<suffix>". Rows above 6 give null.
    Object value = switch (rowIndex) {
      case 0 -> getRow0Value(columnIndex);
      case 1 -> getRow1Value(columnIndex);
      case 2 -> getRow2Value(columnIndex);
      case 3 -> getRow3Value(columnIndex);
      case 4 -> getRow4Value(columnIndex);
      case 5 -> getRow5Value(columnIndex);
      case 6 -> getRow6Value(columnIndex);
      default -> null;
    };
    return value;
  }

  private Object getRow6Value(int columnIndex) {
    if (columnIndex == 0) {
      return LeonardoMessages.getString("rtf.offener.betrag");
    } else {
      // With the insurance "foo", the key is "lb.foo.remain".
      String fieldName = "lb." + this.insurance + ".remain";
      return this.rtfData.getField(fieldName);
    }
  }

  private Object getRow5Value(int columnIndex) {
    if (columnIndex == 0) {
      return LeonardoMessages.getString("rtf.zins.auf.akontozahlungen");
    } else {
      String fieldName = "lb." + this.insurance + ".akint";
      return this.rtfData.getField(fieldName);
    }
  }

  private Object getRow4Value(int columnIndex) {
    if (columnIndex == 0) {
      return LeonardoMessages.getString("vllu.akontozahlungen");
    } else {
      String fieldName = "lb." + this.insurance + ".akonto";
      return this.rtfData.getField(fieldName);
    }
  }

  private Object getRow3Value(int columnIndex) {
    if (columnIndex == 0) {
      return PrintMessages.getString("total");
    } else {
      String fieldName = "lb." + this.insurance + ".total";
      return this.rtfData.getField(fieldName);
    }
  }

  private Object getRow2Value(int columnIndex) {
    if (columnIndex == 0) {
      return LeonardoMessages.getString("rtf.kuenftige.leistungen");
    } else {
      String fieldName = "lb." + this.insurance + ".future";
      return this.rtfData.getField(fieldName);
    }
  }

  private Object getRow1Value(int columnIndex) {
    if (columnIndex == 0) {
      return LeonardoMessages.getString("rtf.zins.auf.bisherigen.leistungen");
    } else {
      String fieldName = "lb." + this.insurance + ".int";
      return this.rtfData.getField(fieldName);
    }
  }

  /**
   * The row helpers all follow one pattern and differ only in the label key and the field suffix.
   */
  private Object getRow0Value(int columnIndex) {
    if (columnIndex == 0) {
      return LeonardoMessages.getString("rtf.bisherige.leistungen");
    } else {
      String fieldName = "lb." + this.insurance + ".past";
      return this.rtfData.getField(fieldName);
    }
  }

  /**
   * Return the title for the table.
   *
   * @return The title string for the table
   */
  @Override
  public String getTableTitle() {
    return LeonardoMessages.getString("rtf.total.leistungen");
  }

  /**
   * Color all rows.
   */
  @Override
  public boolean isColorAllRows() {
    return true;
  }

  public boolean hasData() {
    // Only column 1 of the seven rows is checked. Only the exact strings "-" and "0" count as
    // empty. Any other non-null value, even a numeric zero, means the page has data.
    for (int i=0; i <7; i++) {
      Object val = getValue(i, 1);
      if (val != null && ! val.equals("-") && ! val.equals("0")) {
        return true;
      }
    }
    
    return false;
  }
}
