/*
 * Supplies a fixed ten-row, two-column summary table for an RTF report. Rows 0 to 6 pair a label
 * with a field read from the given RTFData. Rows 7 to 9 show amounts the constructor derives from
 * the object space: a quota-scaled damage value, a direct damage value and their difference.
 * getValue dispatches each row to its own helper, and hasData together with
 * getRTFAlternativeString decide from rows 5 and 6 whether the table has content.
 */
package ifactory.leonardo.model;

import ag.leonardo.core.api.utils.MathUtils;

import com.calbetra.leonardo.gui.messages.LeonardoMessages;
import com.calbetra.leonardo.gui.messages.ReportMessages;
import com.calbetra.util.IFStringUtils;

import ifactory.leonardo.gui.panellist.PanelListColumnModel;
import ifactory.leonardo.gui.querytable.PersonsListModel;
import ifactory.rtf.RTFData;

public class RsSummaryModel extends PersonsListModel {

  private RTFData rtfData;

  /**
   * Holds the quota-scaled value once the constructor has run; null when the future value is
   * missing.
   */
  private Number schadenersatz;

  private Number quote;

  private Number directValue;

  public RsSummaryModel(PanelListColumnModel columnModel, ObjectSpaceManager manager,
                                   RTFData rtfData) {
    super(columnModel, manager, null, null, null, null, false);
    this.rtfData = rtfData;

    NamedObject quotaObject = fManager.findObject(Queries.getQuotaName("damageincome"));
    // quote must be non-null whenever the future value read below is, since it is unboxed in the
    // scaling step.
    quote = (Number) quotaObject.getAttribute("quota", "damageincome");

    schadenersatz =
        (Number) fManager.findObject("damageincrente").getFutureValue();

    if (schadenersatz != null ) {
      // Treats quote as a percentage: 200000 with a quota of 75 gives 200000 / 100 * 75 = 150000,
      // stored as a Float.
      schadenersatz = schadenersatz.floatValue() / 100.0f * quote.floatValue();
    }

    directValue = (Number) fManager
        .findObject("rsdirectdamage").getFutureValue("damageincrente");

    // Negative direct values are clamped to 0. The check uses intValue, so a value such as -0.5
    // truncates to 0 and is kept as it is.
    if (directValue != null && directValue.intValue() < 0){
      directValue = 0;
    }
  }

  public NamedObject createWorkingRow() {
    this.fWorkingRow = null;
    return null;
  }

  public boolean mustCreateWorkingRow() {
    return false;
  }

  public int getRTFRowCount() {
    // Fixed row count; it matches the cases 0 to 9 handled in getValue.
    return 10;
  }

  public int getRTFAlignment(int row, int col) {
    // Column 0 and rows 0, 1, 3 and 4 are left aligned, and all other cells right aligned.
    // Example: row 2, column 1 is right aligned, while row 3, column 1 is left aligned.
    if (col != 0
        && row != 0
        && row != 1
        && row != 3
        && row != 4) {
      return ALIGN_RIGHT;
    } else {
      return ALIGN_LEFT;
    }

  }

  public void doQuery() {
    // let it be empty
  }

  public Object getValue(int rowIndex, int columnIndex) {
    if (rowIndex < 0) {
      return null;
    }

    Object result = null;
    switch (rowIndex) {
      case 0:
        result = getRow0Value(columnIndex);
        break;
      case 1:
        result = getRow1Value(columnIndex);
        break;
      case 2:
        result = getRow2Value(columnIndex);
        break;
      case 3:
        result = getRow3Value(columnIndex);
        break;
      case 4:
        result = getRow4Value(columnIndex);
        break;
      case 5:
        result = getRow5Value(columnIndex);
        break;
      case 6:
        result = getRow6Value(columnIndex);
        break;
      case 7:
        result = getRow7Value(columnIndex);
        break;
      case 8:
        result = getRow8Value(columnIndex);
        break;
      case 9:
        result = getRow9Value(columnIndex);
        break;

      default:
        break;
    }

    return result;
  }

  /**
   * Rounds both amounts to whole numbers before subtracting and passes a missing one on as null.
   * Example: 150000.4 and 30000 round to 150000 and 30000, giving 120000.
   */
  private Object getRow9Value(int columnIndex) {

    Object result = null;

    if (columnIndex == 0) {
      result = ReportMessages.getString("regresswert");
    } else if (columnIndex == 1) {
      Number regressValue = MathUtils.subtractNumbers(
          (schadenersatz != null)? Integer.valueOf(Math.round(schadenersatz.floatValue())) : null,
          (directValue != null)?  Integer.valueOf(Math.round(directValue.floatValue())) : null);

      result = IFStringUtils.formatLong(regressValue);
    }

    return result;
  }

  private Object getRow8Value(int columnIndex) {
    Object result = null;

    if (columnIndex == 0) {
      result = ReportMessages.getString("direktschad");
    } else if (columnIndex == 1) {
      result = IFStringUtils.formatLong(directValue);
    }
    return result;
  }

  private Object getRow7Value(int columnIndex) {
    Object result = null;

    if (columnIndex == 0) {
      result = ReportMessages.getString("gesamtschad100kap");
    } else if (columnIndex == 1) {
      result = IFStringUtils.formatLong(schadenersatz);
    }
    return result;
  }

  private Object getRow6Value(int columnIndex) {
    Object result = null;

    if (columnIndex == 0) {
      result = LeonardoMessages.getString("rtf.ungedeckter.schaden.100");
    } else if (columnIndex == 1) {
      // Rows 0 to 6 return the RTFData field unchanged, without the formatLong that rows 7 to 9
      // apply.
      result = rtfData
          .getField("incomepensiondirect");
    }

    return result;
  }

  private Object getRow5Value(int columnIndex) {
    Object result = null;

    if (columnIndex == 0) {
      result = LeonardoMessages.getString("rtf.haftpflichtrechtlicher.schaden.100.kap");
    } else if (columnIndex == 1) {
      result = rtfData
          .getField("incomepensiondamage");
    }

    return result;
  }

  private Object getRow4Value(int columnIndex) {
    Object result = null;

    if (columnIndex == 0) {
      result = LeonardoMessages.getString("rtf.teilungsregel");
    } else if (columnIndex == 1) {
      result = rtfData
          .getField("divide.method");
    }

    return result;
  }

  private Object getRow3Value(int columnIndex) {
    Object result = null;

    if (columnIndex == 0) {
      result = LeonardoMessages.getString("haftung.haftungsquotetitle");
    } else if (columnIndex == 1) {
      result = rtfData
          .getField("incomedamage.liability")
          + " %";
    }

    return result;
  }

  private Object getRow2Value(int columnIndex) {
    Object result = null;

    if (columnIndex == 0) {
      result = ReportMessages.getString("rs.capfactor");
    } else if (columnIndex == 1) {
      result = rtfData
          .getField("incomepensiondamage.factor");
    }

    return result;
  }

  private Object getRow1Value(int columnIndex) {
    Object result = null;

    if (columnIndex == 0) {
      result = LeonardoMessages.getString("prefs.kapitalisierung.title");
    } else if (columnIndex == 1) {
      result = rtfData
          .getField("incomepensiondamage.table");
    }

    return result;
  }

  private Object getRow0Value(int columnIndex) {
    Object result = null;

    if (columnIndex == 0) {
      result = ReportMessages.getString("rs.method");
    } else if (columnIndex == 1) {
      result = rtfData
          .getField("incomepensiondamage.method");
    }

    return result;
  }

  public String getTableTitle() {
    // \s3 selects RTF paragraph style 3 and \fs24 sets a 12 point font, since RTF gives sizes in
    // half points, before the title text.
    return "\\s3\\fs24 " + LeonardoMessages.getString("rentenschaden");
  }

  public boolean isColorAllRows() {
    return true;
  }  
  
  /**
   * Only column 1 of rows 5 and 6 decides. A value counts when it is non-null and is not "", "0"
   * or "-", and a Number must also be neither zero nor NaN. Example: row 5 holding 0 and row 6
   * holding "-" give false.
   */
  public boolean hasData() {
    for (int row = 5; row < 7; row++){
      Object value = getValue(row, 1);
      if ((!(value instanceof Number)
          || ((Number)value).floatValue() != 0
          && !Float.isNaN(((Number)value).floatValue()))
          && value != null && !value.equals("") && !value.equals("0") && !value.equals("-")){
        return true;
      }
    }
    return false;
  }  

  public String getRTFAlternativeString() {
    // Returns null when there is data and the empty string otherwise.
    if (hasData()){
      return null; 
    } else {
      return "";
    }
  }  
  
}
