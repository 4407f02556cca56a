/*
 * One-row table model for the division rule: column 0 shows the localized label and every other
 * column shows the "divide.method" field of the RTFData given to the constructor. There is no
 * working row, no query, no total row and no alternative RTF string.
 */
package ifactory.leonardo.model;

import com.calbetra.leonardo.gui.messages.LeonardoMessages;

import ifactory.leonardo.gui.panellist.PanelListColumnModel;
import ifactory.leonardo.gui.querytable.PersonsListModel;
import ifactory.rtf.RTFData;

public class TeilungsregelModel extends PersonsListModel {
  private RTFData rtfData;

  public TeilungsregelModel(PanelListColumnModel columnModel,
                       ObjectSpaceManager manager,
                       RTFData rtfData) {
    super(columnModel, manager, null, null, null, null, false);
    this.rtfData = rtfData;
  }

  @Override
  public NamedObject createWorkingRow() {
    fWorkingRow = null;
    return null;
  }

  @Override
  public boolean mustCreateWorkingRow() {
    return false;
  }

  @Override
  public int getRTFRowCount() {
    return 1; // this row is filled with the teilungsregel
  }

  @Override
  public void doQuery() {
  }

  @Override
  public Object getValue(int rowIndex, int columnIndex) {
    if (rowIndex < 0) {
      return null;
    }

    if (columnIndex == 0) {
      return LeonardoMessages.getString("rtf.teilungsregel");
    } else {
      // Every column after the first repeats the same field value, so rtfData must be non-null
      // whenever such a column is read.
      return rtfData.getField("divide.method");
    }

  }

  @Override
  public String getTableTitle() {
    return LeonardoMessages.getString("rtf.teilungsregel");
  }

  @Override
  public boolean isColorAllRows() {
    return true;
  }

  @Override
  public boolean hasRTFTotalRow() {
    return false;    // don't use default total in this case...
  }

  @Override
  public String getRTFAlternativeString() {
      return null;
  }

}
