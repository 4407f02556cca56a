package ifactory.leonardo.model;

import com.calbetra.leonardo.gui.messages.PrintMessages;
import com.calbetra.util.IFStringUtils;

import ifactory.leonardo.gui.panellist.PanelListColumnModel;
import ifactory.leonardo.gui.querytable.PersonsListModel;

/**
 * Inhalt der Seite Total Rentenschaden im Ergebnisbericht
 */

public class TotalRentenschadenModel extends PersonsListModel {

  private NamedObject rentenDamageObject;

  {
    rentenDamageObject = fManager.findObject("damageincrente");
  }

  /**
   * Construct the Model.
   */
  public TotalRentenschadenModel(PanelListColumnModel columnModel,
                                 ObjectSpaceManager manager) {
    super(columnModel, manager, null, null, null, null, false);
  }

  /**
   * turn off the working row by returning null and by saying that it's not
   * needed.
   */
  @Override
  public NamedObject createWorkingRow() {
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
    // Row 0 holds column headings; rows 1 to 3 hold data.
    return 4;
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
   * @return The cell value
   */
  @Override
  public Object getValue(int rowIndex, int columnIndex) {
    // Return blank for invalid input
    if (rowIndex < 0) {
      return null;
    }

    switch (rowIndex) {
    // Header row: column 0 is blank, and columns 1 and 2 carry the headings for the two value
    // columns.
    case 0: {
      switch (columnIndex) {
      case 0:
        return "";
      case 1:
        return PrintMessages.getString("incomedamagefuture.projahr");
      case 2:
        return PrintMessages.getString("incomedamagefuture.kapitalisiert1");
      default:
        return null;
      }
    }

    case 1: {
      switch (columnIndex) {
      case 0:
        return PrintMessages.getString("Unterhaltsbedarf");
      // Looked up on every call, unlike the object used in row 3. The value is read for "partner".
      case 1: {
        NamedObject namedObj = fManager
            .findObject("RS.Altersleistungen");
        return IFStringUtils.formatLong(namedObj
            .getPersonalYearValue("partner"));
      }
      // In data rows, column 2 is always left empty.
      case 2:
        return null;
      default:
        return null;
      }
    }

    case 2: {
      switch (columnIndex) {
      case 0:
        return PrintMessages.getString("incomedamagefuture.teilrenten");
      case 1: {
        NamedObject namedObj = fManager
            .findObject("RS.Teilrente");
        return IFStringUtils.formatLong(namedObj
            .getPersonalYearValue("partner"));
      }
      case 2:
        return null;
      default:
        return null;
      }
    }
    case 3: {
      switch (columnIndex) {
      case 0:
        return PrintMessages.getString("Versorgungsausfall_(100%)");
      case 1: {
        // Uses the object cached in the initializer.
        return IFStringUtils.formatLong(rentenDamageObject
            .getPersonalYearValue("partner"));
      }
      default:
        return null;
      }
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
  public String getTableTitle() {
    return PrintMessages.getString("incomedamagefuture.gesamtrentenschaden");
  }

  /**
   * Do not color all rows.
   */
  @Override
  public boolean isColorAllRows() {
    return false;
  }

  @Override
  public boolean hasRTFTotalRow() {
    return false;
  }
}
