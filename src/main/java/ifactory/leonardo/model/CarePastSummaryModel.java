/*
 * Presents a fixed eight-row, two-column summary table for RTF output. Column 0 of each row holds
 * a localized label and column 1 holds a value read from the injected RTFData by field key. Row 4
 * is the exception: its value comes from the divide-method logic at the end of the class. The
 * inherited query and working-row behaviour is switched off, so getValue alone supplies the
 * content. hasData scans the value column to decide whether the table has anything worth printing.
 */
package ifactory.leonardo.model;

import ag.leonardo.leonardo.utils.LeoQuotenVorrechtUtils;

import com.calbetra.leonardo.gui.messages.LeonardoMessages;

import ifactory.leonardo.gui.panellist.PanelListColumnModel;
import ifactory.leonardo.gui.querytable.PersonsListModel;
import ifactory.rtf.RTFData;

public class CarePastSummaryModel extends PersonsListModel {
  /**
   * Source of the column-1 values for rows 0 to 3 and 5 to 7, and the fallback for row 4; it is
   * set once in the constructor.
   */
  private RTFData rtfData;

  public CarePastSummaryModel(PanelListColumnModel columnModel, ObjectSpaceManager manager, RTFData rtfData) {
    // Rows are produced by getValue and doQuery is empty, so no query arguments are passed to the
    // parent.
    super(columnModel, manager, null, null, null, null, false);
    this.rtfData = rtfData;
  }

  /**
   * Clears fWorkingRow and returns null, so this read-only summary never gets an editable working
   * row; mustCreateWorkingRow agrees by returning false.
   */
  public NamedObject createWorkingRow() {
    fWorkingRow = null;
    return null;
  };
  
  public boolean mustCreateWorkingRow() {
    return false;
  }

  /**
   * Eight must stay in step with the getValue switch cases 0 to 7 and with the loop bound in
   * hasData.
   */
  public int getRTFRowCount() {
    return 8;
  }
  
  public int getRTFAlignment(int row, int col) {
    // Rows 3 (liability percentage) and 4 (division rule) use ALIGN_LEFT. Every other row keeps
    // the inherited alignment.
    if (row == 4 || row == 3) {
      return ALIGN_LEFT;
    }
    else {
      return super.getRTFAlignment(row, col);
    }
  }

  /**
   * Left empty so that an inherited refresh cannot replace the fixed rows built in getValue.
   */
  public void doQuery() {
  }
  
  /**
   * Negative rows and rows of 8 or more yield null. Example: getValue(6, 1) returns the
   * "quotedcaredirect.pastvalue" field, and getValue(6, 0) returns its label.
   */
  public Object getValue(int rowIndex, int columnIndex) {
    if (rowIndex < 0) {
      return null;
    }
    else {
      switch (rowIndex) {
      case 0: 
        return getValueRow0(columnIndex);
      case 1:
        return getValueRow1(columnIndex);
      case 2:
        return getValueRow2(columnIndex);
      case 3:
        return getValueRow3(columnIndex);
      case 4:
        return getValueRow4(columnIndex);
      case 5:
        return getValueRow5(columnIndex);
      case 6:
        return getValueRow6(columnIndex);
      case 7:
        return getValueRow7(columnIndex);
      }
      return null;
    }
  }

  private Object getValueRow7(int columnIndex) {
    if (columnIndex == 0) {
      return LeonardoMessages.getString("border.regress");
    }
    else if (columnIndex == 1) {
      return rtfData.getField("quotedcareregress.pastvalue");
    }
    return null;
  }
  
  private Object getValueRow6(int columnIndex) {
    if (columnIndex == 0) {
      return LeonardoMessages.getString("Direktschaden");
    }
    else if (columnIndex == 1) {
      return rtfData.getField("quotedcaredirect.pastvalue");
    }
    return null;
  }

  private Object getValueRow5(int columnIndex) {
    if (columnIndex == 0) {
      return LeonardoMessages.getString("schaetzung.schadenersatz");
    }
    else if (columnIndex == 1) {
      return rtfData.getField("quotedcaredamage.pastvalue");
    }
    return null;
  }

  private Object getValueRow4(int columnIndex) {
    if (columnIndex == 0) {
      return LeonardoMessages.getString("rtf.teilungsregel");
    }
    else if (columnIndex == 1) {
      // add suffix depending on divide method
      return getQuotenTeilungsregelString(fManager);
    }
    else {
      return null;
    }
  }
  
  private Object getValueRow3(int columnIndex) {
    if (columnIndex == 0) {
      return LeonardoMessages.getString("haftung.haftungsquotetitle");
    }
    else if (columnIndex == 1) {
      // Concatenation always yields a non-null string; a field value of "25" becomes "25 %".
      return rtfData.getField("caredamage.liability") + " %";
    }
    return null;
  }

  private Object getValueRow2(int columnIndex) {
    if (columnIndex == 0) { 
      return LeonardoMessages.getString("rtf.ungedeckter.schaden");
    }
    else if (columnIndex == 1) {
      return rtfData.getField("caredirect.pastvalue");
    }
    return null;
  }
  
  private Object getValueRow1(int columnIndex) {
    if (columnIndex == 0) { 
      return LeonardoMessages.getString("rtf.total.anrechenbare.versicherungsleistungen");
    }
    else if (columnIndex == 1) {
      return rtfData.getField("careregress.pastvalue");
    }
    return null;
  }
  
  private Object getValueRow0(int columnIndex) {
    if (columnIndex == 0) {
      return LeonardoMessages.getString("rtf.haftpflichtrechtlicher.schaden.100");
    }
    else if (columnIndex == 1) {
      return rtfData.getField("caredamage.pastvalue");
    }
    return null;
  }

  public String getTableTitle() {
    return LeonardoMessages.getString("rtf.schaden.bis.rechnungstag");
  }

  public boolean isColorAllRows() {
    return true;
  }

  public boolean hasData() {
    // Only column 1 of rows 0, 1, 2, 5, 6 and 7 is checked, and the method returns at the first
    // value that is not null, "", "0" or "-". Example: every row is "0" except row 6 with "1200",
    // so the result is true. A non-String value never equals these strings and therefore counts as
    // data.
    for (int row = 0; row < 8; row++) {
      // Zeile 3 und 4 beziehen sich immer auf den zu zahlenden Schaden, und daher ist
      // die Total Büsserzeile nicht von Bedeutung.
      if (row !=3 && row != 4) {
        Object value = getValue(row, 1);
        if (value != null) {
          if (!value.equals("") && !value.equals("0") && !value.equals("-")) {
            return true;
          }
        }
      }
    }
    return false;
  }
  
  
  // add suffix depending on divide method
  private String getQuotenTeilungsregelString(ObjectSpaceManager manager) {
    // The ATSG check runs only when the method is 0, because && short-circuits. It requires the
    // manager to actually be a Scenario, or the cast throws. In every other case the
    // "divide.method" field from rtfData is shown.
    int method = LeoQuotenVorrechtUtils.getMethod(manager);
    if (method == 0 &&
        LeoQuotenVorrechtUtils.isAtsgMode("damagebetr", (Scenario) manager)) {
      return LeoQuotenVorrechtUtils.getUeberschussSuffix("damagebetr", manager, true);
    }
    return rtfData.getField("divide.method");
  }
}
