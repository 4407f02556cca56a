/*
 * Builds a regress table from the values held by a RentenschadenRegressDialog. The constructor
 * stores the dialog and then calls fillData, which asks getData for every cell of eight fixed
 * rows: header, six value rows and total. getData dispatches by row to one helper per row, and
 * each helper dispatches by column to either a label or a formatted dialog value. Rows whose
 * non-label cells are all empty are dropped, and if exactly two rows survive the list is cleared.
 * getValue, getRTFRowCount and getRTFAlignment then serve the stored list.
 */
package ifactory.leonardo.model;

import com.calbetra.leonardo.gui.messages.LeonardoMessages;
import com.calbetra.leonardo.gui.messages.MaskNames;
import com.calbetra.leonardo.gui.messages.PrintMessages;
import com.calbetra.util.IFStringUtils;

import ifactory.leonardo.gui.masks.report.RentenschadenRegressDialog;
import ifactory.leonardo.gui.panellist.PanelListColumnModel;
import ifactory.leonardo.gui.querytable.PersonsListModel;

import java.util.ArrayList;
import java.util.List;

public class RsRegressModel extends PersonsListModel {

  /**
   * Column positions; the same index is also passed to the dialog getters to select which of their
   * values they return.
   */
  private static final int VERSICHERER_COL_INDEX = 0;

  private static final int VALUE_COL_INDEX = 1;

  private static final int PERCENT_COL_INDEX = 2;

  private static final int REGRESS_PART_COL_INDEX = 3;

  /**
   * Row positions before filtering; they only hold inside getData, since each dropped row shifts
   * every later row up by one in data.
   */
  private static final int HEADER_ROW_INDEX = 0;

  private static final int IV_ROW_INDEX = 1;

  private static final int UVG_ROW_INDEX = 2;

  private static final int BV_ROW_INDEX = 3;

  private static final int UVGZ_ROW_INDEX = 4;

  private static final int MV_ROW_INDEX = 5;
  
  private static final int OTHER_ROW_INDEX = 6;

  private static final int TOTAL_ROW_INDEX = 7;

  private static final int FULL_ROWS_COUNT = 8;

  private RentenschadenRegressDialog dialog;

  /**
   * Kept rows, each a list with one entry per column of the column model.
   */
  private List data;

  public RsRegressModel(PanelListColumnModel columnModel, ObjectSpaceManager manager,
                                   RentenschadenRegressDialog dialog) {
    super(columnModel, manager, null, null, null, null, false);
    // The dialog must be assigned before fillData runs, since every value cell is fetched from it.
    this.dialog = dialog;
    data = new ArrayList();
    fillData();
    // only header and total row left: nothing to show
    if (data.size() == 2){
      // After clearing, getRTFRowCount returns 0.
      data.clear();
    }
  }

  private void fillData() {
    // The column count comes from the inherited model, so any column past REGRESS_PART_COL_INDEX
    // is filled with the null that the row helpers return by default.
    int colCount = getColumnCount();
    for (int rowIndex = 0; rowIndex < FULL_ROWS_COUNT; rowIndex++) {
      boolean rowHasValue = false;
      ArrayList rowData = new ArrayList();
      for (int col = 0; col < colCount; col++) {
        Object value =  getData(rowIndex, col);
        rowData.add(value);
        // The label column is ignored here: a row is kept only when one of its other cells has a
        // value. Example: a BV row reading "-", "" and "-" is dropped, while the header row is
        // kept as soon as one of its column titles is non-empty.
        if (!rowHasValue && col > VERSICHERER_COL_INDEX && hasValue(value)) {
          rowHasValue = true;
        }
      }
      if (rowHasValue) {
        data.add(rowData);
      }
    }
  }

  /**
   * Null, the empty string and "-" count as empty; any other string, including one reading "0",
   * counts as a value.
   */
  private boolean hasValue(Object val) {
    return val != null && !val.equals("") && !val.equals("-");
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
   * All rows are built in the constructor, so a query has nothing to fetch.
   */
  public void doQuery() {
    // let it be empty
  }

  public Object getValue(int rowIndex, int columnIndex) {
    // A negative row yields null; a row at or above getRTFRowCount() still makes List.get throw
    // IndexOutOfBoundsException.
    if (rowIndex < 0) {
      return null;
    }
    return ((List) data.get(rowIndex)).get(columnIndex);
  }

  /**
   * Used only while fillData runs; returns null for a row outside 0 to 7, and each row helper
   * returns null for a column outside 0 to 3.
   */
  private Object getData(int rowIndex, int columnIndex) {
    Object rowValue = null;

    switch (rowIndex) {
      case HEADER_ROW_INDEX:
        rowValue = getHeaderRowData(columnIndex);
        break;
      case IV_ROW_INDEX:
        rowValue = getIvRowData(columnIndex);
        break;
      case UVG_ROW_INDEX:
        rowValue = getUvgRowData(columnIndex);
        break;
      case BV_ROW_INDEX:
        rowValue = getBvRowData(columnIndex);
        break;
      case UVGZ_ROW_INDEX:
        rowValue = getUvgzRowData(columnIndex);
        break;
      case MV_ROW_INDEX:
        rowValue = getMvRowData(columnIndex);
        break;
      case OTHER_ROW_INDEX:
        rowValue = getOtherRowData(columnIndex);
        break;
      case TOTAL_ROW_INDEX:
        rowValue = getTotalRowData(columnIndex);
        break;
      default:
        // wrong index
        break;
    }

    return rowValue;
  }

  /**
   * Totals come from dialog.getTotalValue. Amount columns go through formatLong and the percent
   * column through formatDouble, the same pattern each value row below follows with its own dialog
   * getter.
   */
  private Object getTotalRowData(int columnIndex) {
    String result = null;

    switch (columnIndex) {
      case VERSICHERER_COL_INDEX:
        result = PrintMessages.getString("damage.total");
        break;
      case VALUE_COL_INDEX:
        result = IFStringUtils.formatLong(dialog.getTotalValue(VALUE_COL_INDEX));
        break;
      case PERCENT_COL_INDEX:
        result = IFStringUtils.formatDouble(dialog.getTotalValue(PERCENT_COL_INDEX));        
        break;
      case REGRESS_PART_COL_INDEX:
        result = IFStringUtils.formatLong(dialog.getTotalValue(REGRESS_PART_COL_INDEX));        
        break;
      default:
        // wrong index
        break;
    }

    return result;
  }

  /**
   * Same column layout as the total row, read through dialog.getOtherValue.
   */
  private Object getOtherRowData(int columnIndex) {
  String result = null;

    switch (columnIndex) {
      case VERSICHERER_COL_INDEX:
        result = PrintMessages.getString("damage.weitere");
        break;
      case VALUE_COL_INDEX:
        result = IFStringUtils.formatLong(dialog.getOtherValue(VALUE_COL_INDEX));
        break;
      case PERCENT_COL_INDEX:
        result = IFStringUtils.formatDouble(dialog.getOtherValue(PERCENT_COL_INDEX));        
        break;
      case REGRESS_PART_COL_INDEX:
        result = IFStringUtils.formatLong(dialog.getOtherValue(REGRESS_PART_COL_INDEX));        
        break;
      default:
        // wrong index
        break;
    }

    return result;
  }

  private Object getMvRowData(int columnIndex) {
    String result = null;

    switch (columnIndex) {
      case VERSICHERER_COL_INDEX:
        result = PrintMessages.getString("damage.mv");
        break;
      case VALUE_COL_INDEX:
        result = IFStringUtils.formatLong(dialog.getMvValue(VALUE_COL_INDEX));
        break;
      case PERCENT_COL_INDEX:
        result = IFStringUtils.formatDouble(dialog.getMvValue(PERCENT_COL_INDEX));        
        break;
      case REGRESS_PART_COL_INDEX:
        result = IFStringUtils.formatLong(dialog.getMvValue(REGRESS_PART_COL_INDEX));        
        break;
      default:
        // wrong index
        break;
    }

    return result;
  }

  private Object getUvgzRowData(int columnIndex) {
    String result = null;

    switch (columnIndex) {
      case VERSICHERER_COL_INDEX:
        result = PrintMessages.getString("damage.uvgz");
        break;
      case VALUE_COL_INDEX:
        result = IFStringUtils.formatLong(dialog.getUvgzValue(VALUE_COL_INDEX));
        break;
      case PERCENT_COL_INDEX:
        result = IFStringUtils.formatDouble(dialog.getUvgzValue(PERCENT_COL_INDEX));        
        break;
      case REGRESS_PART_COL_INDEX:
        result = IFStringUtils.formatLong(dialog.getUvgzValue(REGRESS_PART_COL_INDEX));        
        break;
      default:
        // wrong index
        break;
    }

    return result;
  }

  private Object getBvRowData(int columnIndex) {
    String result = null;

    switch (columnIndex) {
      case VERSICHERER_COL_INDEX:
        result = PrintMessages.getString("damage.bv");
        break;
      case VALUE_COL_INDEX:
        result = IFStringUtils.formatLong(dialog.getBvValue(VALUE_COL_INDEX));
        break;
      case PERCENT_COL_INDEX:
        result = IFStringUtils.formatDouble(dialog.getBvValue(PERCENT_COL_INDEX));        
        break;
      case REGRESS_PART_COL_INDEX:
        result = IFStringUtils.formatLong(dialog.getBvValue(REGRESS_PART_COL_INDEX));        
        break;
      default:
        // wrong index
        break;
    }

    return result;
  }

  private Object getUvgRowData(int columnIndex) {
    String result = null;

    switch (columnIndex) {
      case VERSICHERER_COL_INDEX:
        result = PrintMessages.getString("damage.uvg");
        break;
      case VALUE_COL_INDEX:
        result = IFStringUtils.formatLong(dialog.getUvgValue(VALUE_COL_INDEX));
        break;
      case PERCENT_COL_INDEX:
        result = IFStringUtils.formatDouble(dialog.getUvgValue(PERCENT_COL_INDEX));        
        break;
      case REGRESS_PART_COL_INDEX:
        result = IFStringUtils.formatLong(dialog.getUvgValue(REGRESS_PART_COL_INDEX));        
        break;
      default:
        // wrong index
        break;
    }

    return result;
  }

  private Object getIvRowData(int columnIndex) {
    String result = null;

    switch (columnIndex) {
      case VERSICHERER_COL_INDEX:
        // Case kind 1 selects the "ahv" label; every other kind uses "damage.ivahv".
        boolean isDeath = (fManager.getCaseKind() == 1);
        result = isDeath
                ? PrintMessages.getString("ahv")
                : PrintMessages.getString("damage.ivahv");
        break;
      case VALUE_COL_INDEX:
        result = IFStringUtils.formatLong(dialog.getIvValue(VALUE_COL_INDEX));
        break;
      case PERCENT_COL_INDEX:
        result = IFStringUtils.formatDouble(dialog.getIvValue(PERCENT_COL_INDEX));        
        break;
      case REGRESS_PART_COL_INDEX:
        result = IFStringUtils.formatLong(dialog.getIvValue(REGRESS_PART_COL_INDEX));        
        break;
      default:
        // wrong index
        break;
    }

    return result;
  }

  /**
   * Column titles only; this row never reads the dialog.
   */
  private Object getHeaderRowData(int columnIndex) {
    String result = null;

    switch (columnIndex) {
      case VERSICHERER_COL_INDEX:
        result = MaskNames.getString("input.basic.insurances");
        break;
      case VALUE_COL_INDEX:
        result = LeonardoMessages.getString("rtf.anrechenbare.leistungen");        
        break;
      case PERCENT_COL_INDEX:
        result = LeonardoMessages.getString("rtf.anteil.in.percent");
        break;
      case REGRESS_PART_COL_INDEX:
        result = LeonardoMessages.getString("rtf.regressanteil");
        break;
      default:
        // wrong index
        break;
    }

    return result;
  }

  /**
   * The label column is left aligned and every value column right aligned, on every row including
   * the header.
   */
  public int getRTFAlignment(int row, int col) {
    return (col > VERSICHERER_COL_INDEX)
         ? ALIGN_RIGHT
         : ALIGN_LEFT;
  }

  /**
   * The answer is fixed and does not depend on which rows fillData kept.
   */
  public boolean hasRTFTotalRow() {
    return true;
  }
}
