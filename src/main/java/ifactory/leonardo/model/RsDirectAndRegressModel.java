/*
 * Builds a fixed table of rows, each a label plus three values, read once from an
 * UngedecktDirektRSBox while the model is constructed. The constructor walks row indices 0 to 11
 * and names each row through getRowName. It copies cells 0 to 2 of that box row into a
 * four-element list in data. getValue and getRTFRowCount only read that list afterwards, so the
 * box is not consulted again and doQuery has nothing to load.
 */
package ifactory.leonardo.model;

import com.calbetra.leonardo.gui.messages.LeonardoMessages;
import com.calbetra.leonardo.gui.messages.PrintMessages;
import com.calbetra.leonardo.gui.messages.ReportMessages;

import ifactory.leonardo.gui.panellist.PanelListColumnModel;
import ifactory.leonardo.gui.querytable.PersonsListModel;
import ifactory.leonardo.printing.UngedecktDirektRSBox;

import java.util.ArrayList;
import java.util.List;

public class RsDirectAndRegressModel extends PersonsListModel {

  /**
   * Number of box rows read; it must match the cases of getRowName, which returns null for any
   * other index.
   */
  private static final int FULL_ROWS_COUNT = 12;

  /**
   * Rows AHV_INDEX to OTHER_INDEX inclusive (2 to 8) are the optional ones; rows 0, 1 and 9 to 11
   * are always added.
   */
  private static final int AHV_INDEX = 2;

  private static final int OTHER_INDEX = 8;

  private UngedecktDirektRSBox box;

  /**
   * One entry per shown row, each a list of name and the three cell values in that order; skipped
   * rows leave no gap, so a data index need not equal the box row index.
   */
  private List data;
  
  public RsDirectAndRegressModel(PanelListColumnModel columnModel, ObjectSpaceManager manager) {
    super(columnModel, manager, null, null, null, null, false);
    box = new UngedecktDirektRSBox(fManager, "", PrintMessages.getString("incomedamagefuture.projahr"),
        PrintMessages.getString("incomedamagefuture.kapitalisiert1"));
    
    data = new ArrayList();
    
    for (int rowIndex = 0; rowIndex < FULL_ROWS_COUNT; rowIndex++) {
      String name = getRowName(rowIndex);
      Object firstValue = box.getCell(rowIndex, 0);
      Object secondValue = box.getCell(rowIndex, 1);
      Object thirdValue = box.getCell(rowIndex, 2);
      
      // Example: rows 1 and 10 are always added, while row 5 is skipped when all three of its
      // cells are null, empty or "-".
      if (rowIndex < AHV_INDEX || rowIndex > OTHER_INDEX) {
        createRow(name, firstValue, secondValue, thirdValue);
      } else {
        // insurance rows are only shown when they carry a value
        if (hasValue(firstValue) || hasValue(secondValue) || hasValue(thirdValue)) {
          createRow(name, firstValue, secondValue, thirdValue);
        }
      }      
    }
  }

  private String getRowName(int rowIndex) {
    String result = null;

    switch (rowIndex) {
      case 0:
        result = "";
        break;
      case 1:
        result = PrintMessages.getString("Unterhaltsbedarf");
        break;
      case 2:
        result = PrintMessages.getString("damage.ahv");
        break;
      case 3:
        result = PrintMessages.getString("damage.uvg");
        break;
      case 4:
        result = PrintMessages.getString("damage.uvgz");
        break;
      case 5:
        result = PrintMessages.getString("damage.mv");
        break;
      case 6:
        result = PrintMessages.getString("damage.bv");
        break;
      case 7:
        result = PrintMessages.getString("damage.kv");
        break;
      case 8:
        result = PrintMessages.getString("damage.weitere");
        break;
      case 9:
        result = PrintMessages.getString("damage.insurancestitle");
        break;
      case 10:
        result = PrintMessages.getString("incomedamagefuture.ungedecktdirektschaden1");
        break;
      case 11:
        result = ReportMessages.getString("Regress_100%_");
        break;
      default:
        // wrong index
        break;
    }

    return result;
  }

  /**
   * Compares with equals against strings, so any non-null value that is not a String, such as a
   * Number, counts as a value even when it is zero.
   */
  private boolean hasValue(Object val) {
    return val != null && !val.equals("") && !val.equals("-");
  }


  private void createRow(String name, Object firstValue, Object secondValue, Object thirdValue) {
    ArrayList rowData = new ArrayList();
    rowData.add(name);
    rowData.add(firstValue);
    rowData.add(secondValue);
    rowData.add(thirdValue);
    data.add(rowData);
  }

  /**
   * No working row is offered: the inherited field is cleared and null is returned.
   */
  public NamedObject createWorkingRow() {
    this.fWorkingRow = null;
    return null;
  }

  public boolean mustCreateWorkingRow() {
    return false;
  }

  public int getRTFRowCount() {
    return data.size();
  }

  /**
   * All rows are copied in the constructor, so a query has nothing to fetch.
   */
  public void doQuery() {
    // let it be empty
  }

  /**
   * Reads the copied table; rowIndex must lie in 0 to getRTFRowCount() - 1 and columnIndex in 0 to
   * 3, or List.get throws IndexOutOfBoundsException.
   */
  public Object getValue(int rowIndex, int columnIndex) {
    return ((List) data.get(rowIndex)).get(columnIndex);
  }

  public String getTableTitle() {
    return LeonardoMessages.getString("rentenschaden") + " - "
          + PrintMessages.getString("death.direktschadenundregress");
  }
}
