/*
 * Provides a two-row table pairing a label with the totals from getTotalAnrechenbareLeistungen and
 * getTotalRegress of a RentenschadenRegressDialog. The totals are read from the dialog on every
 * getValue call rather than stored. hasData reports whether either total is non-zero.
 */
package ifactory.leonardo.model;

import com.calbetra.leonardo.gui.messages.LeonardoMessages;
import com.calbetra.leonardo.gui.messages.PrintMessages;
import com.calbetra.util.IFStringUtils;

import ifactory.leonardo.gui.masks.report.RentenschadenRegressDialog;
import ifactory.leonardo.gui.panellist.PanelListColumnModel;
import ifactory.leonardo.gui.querytable.PersonsListModel;

public class RsTotalRegressModel extends PersonsListModel {

  private static final int ATTR_NAME_COL_INDEX = 0;

  private RentenschadenRegressDialog dialog;

  public RsTotalRegressModel(PanelListColumnModel columnModel, ObjectSpaceManager manager,
                             RentenschadenRegressDialog dialog) {
    super(columnModel, manager, null, null, null, null, false);
    this.dialog = dialog;
  }

  public NamedObject createWorkingRow() {
    this.fWorkingRow = null;
    return null;
  }

  public boolean mustCreateWorkingRow() {
    return false;
  }

  public int getRTFRowCount() {
    return 2;
  }

  public void doQuery() {
    // let it be empty
  }

  public Object getValue(int rowIndex, int columnIndex) {
    // Every column other than ATTR_NAME_COL_INDEX shows the same total. A null total becomes an
    // empty string, and rows other than 0 and 1 give null.
    Object result = null;
    if (rowIndex < 0) {
      return result;
    }

    if (rowIndex == 0) {
      if (columnIndex == ATTR_NAME_COL_INDEX) {
        result = PrintMessages.getString("regress.totalinsurance");
      } else {
        Object value = dialog.getTotalAnrechenbareLeistungen();
        if (value == null) {
          result = "";
        } else {
          result = IFStringUtils.formatLong(value);
        }
      }
    } else if (rowIndex == 1) {
      if (columnIndex == ATTR_NAME_COL_INDEX) {
        result = PrintMessages.getString("regress.regress");
      } else {
        Object value = dialog.getTotalRegress();
        if (value == null) {
          result = "";
        } else {
          result = IFStringUtils.formatLong(value);
        }
      }
    }

    return result;
  }

  public String getTableTitle() {
    return
        LeonardoMessages.getString("rentenschaden")
            + " - "
            + LeonardoMessages.getString("border.regressteil");
  }

  public boolean isColorAllRows() {
    return true;
  }

  public boolean hasRTFTotalRow() {
    return false;
  }

  /**
   * Null totals count as 0, and any non-null total must be a Number or the cast throws. The result
   * is true when either total is neither NaN nor 0; for example, ti = 0 and tr = NaN give false.
   */
  public boolean hasData() {
    Object totalInsurances = dialog.getTotalAnrechenbareLeistungen();
    Object totalRegress = dialog.getTotalRegress();
    
    float ti = totalInsurances == null ? 0 : ((Number)totalInsurances).floatValue();
    float tr = totalRegress == null ? 0 : ((Number)totalRegress).floatValue();
    
    return !Float.isNaN(ti) && ti != 0 || !Float.isNaN(tr) && tr != 0;
    
  }  
  
}
