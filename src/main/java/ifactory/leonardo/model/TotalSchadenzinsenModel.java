package ifactory.leonardo.model;

import com.calbetra.leonardo.gui.messages.PrintMessages;
import com.calbetra.util.IFStringUtils;

import ifactory.leonardo.gui.panellist.PanelListColumnModel;
import ifactory.leonardo.gui.querytable.PersonsListModel;

/**
 * Inhalt der Seite Total Schadenzinsen im Ergebnisbericht
 */

public class TotalSchadenzinsenModel extends PersonsListModel
{

  /**
     * Construct the Model.
     */
  public TotalSchadenzinsenModel(PanelListColumnModel columnModel, ObjectSpaceManager manager)
  {
    super(columnModel, manager, null, null, null, null, false);
  }

  /**
   * turn off the working row by returning null and by saying that it's not
   * needed.
   */
  @Override
  public NamedObject createWorkingRow()
  {
    fWorkingRow = null;
    return null;
  }


  /**
   * turn off the working row by returning null and by saying that it's not
   * needed.
   */
  @Override
  public boolean mustCreateWorkingRow()
  {
    return false;
  }


  @Override
  public int getRTFRowCount()
  {
    // Must match rows 0 and 1 in getValue.
    return 2;
  }

  @Override
  public void doQuery()
  {
    // NOP
  }


  /**
   * Return the value for the requested value.
   *
   * @param rowIndex
   *        - the row you're asking for
   * @param columnIndex
   *        - the column you're asking about
   * @return The cell values
   */
  @Override
  public Object getValue(int rowIndex, int columnIndex)
  {
    // Return blank for invalid input
    if (rowIndex < 0) {
      return null;
    }
    
    // Column 0 holds the label and column 1 the formatted amount. Any other column, or a row above
    // 1, gives null.
    if (rowIndex == 0) {
        if (columnIndex == 0) {
         return PrintMessages.getString("schadenszinsen.akonto.gesamtschaden"); 
        } else if (columnIndex == 1) {
          // Calculated fresh from the manager on every call, with no caching.
          float akIntTable = NamedZins.calculateAkontozinsGesamtschaden(fManager).floatValue();
          return IFStringUtils.formatLong(akIntTable);
        }
    } else if (rowIndex == 1) {
        if (columnIndex == 0) {
            return  PrintMessages.getString("schadenszinsen.zins"); 
        } else if (columnIndex == 1) {
            // The value is read from the "geschzins" object on every call.
            NamedObject geschZins = fManager.findObject("geschzins");
            return IFStringUtils.formatLong(geschZins.getValue());
        }
    }

    // else not recognized
    return null;
  }

  /**
   * Return the title for the table.
   *
   * @return The title string for the table
   */
  @Override
  public String getTableTitle()
  {
    return PrintMessages.getString("schadenszinsen.totaltitle");  
  }


  /**
   * Color all rows.
   */
  @Override
  public boolean isColorAllRows()
  {
    return true;
  }

  @Override
  public boolean hasRTFTotalRow() 
  {
    return false;
  }

  public boolean hasData() {
    // The page counts as having data unless the formatted amount in row 0, column 1 equals the
    // empty string.
    return ! getValue(0,1).equals("");
  }

}
