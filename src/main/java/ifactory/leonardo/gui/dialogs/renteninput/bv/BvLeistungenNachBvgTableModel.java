/*
 * Swing table model for BVG benefit periods, one row per period, with seven fixed columns, one
 * column per child and a final total column. Rows are appended with addRow and recalculated in
 * place with updateRow, and both lay out a row in the same order, so the index constants, addRow
 * and updateRow must stay in step. Only the TZ cell is editable, and a changed TZ value is passed
 * back to the dialog through rechner.handleBvgTeuerungEdited. The date-based yearly lookups return
 * the last row whose start date is on or before the given date.
 */
package ifactory.leonardo.gui.dialogs.renteninput.bv;

import ag.leonardo.core.api.utils.MathUtils;

import com.calbetra.leonardo.gui.messages.DialogMessages;
import com.calbetra.leonardo.gui.messages.LeonardoMessages;

import ifactory.leonardo.gui.dialogs.renteninput.ivahv.RentenPair;
import ifactory.leonardo.model.NamedPerson;

import java.text.DateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import javax.swing.table.AbstractTableModel;

public class BvLeistungenNachBvgTableModel extends AbstractTableModel {

  public final static int IV_GRAD_INDEX = 0;
  public final static int FROM_INDEX = 1;
  public final static int TO_INDEX = 2;
  public final static int MONTHS_INDEX = 3;
  public final static int GRUNDRENTE_INDEX = 4;
  public final static int TZ_INDEX = 5;
  public final static int MONTHLY_RENTE_INDEX = 6;

  private static DateFormat fFormat = DateFormat.getDateInstance(
    DateFormat.MEDIUM, Locale.GERMAN);

  /**
   * Fetched from rechner once in the constructor, and its size fixes numOfChildren and thus the
   * column count.
   */
  private List<NamedPerson> children;
  private transient List<List<Object>> rows;

  private BvInputRechnerDialog rechner;

  private int numOfChildren;

  static {
    fFormat.setLenient(false);
  }

  public BvLeistungenNachBvgTableModel(BvInputRechnerDialog rechner,
    List<NamedPerson> persons) {
    this.rechner = rechner;
    children = rechner.getChildren(persons);
    numOfChildren = children.size();
    rows = new ArrayList<List<Object>>();
  }

  @Override
  public int getColumnCount() {
    // Seven fixed columns, one per child, then the total. For example, two children give 10
    // columns: indices 7 and 8 are the children and 9 is the total.
    return 7 + numOfChildren + 1;
  }

  public void clear() {
    rows.clear();
    fireTableDataChanged();
  }

  @Override
  public String getColumnName(int col) {
    switch (col) {
    case IV_GRAD_INDEX:
      return LeonardoMessages.getString("inputRechner.invGrad");

    case FROM_INDEX:
      return LeonardoMessages.getString("abstract.from");

    case TO_INDEX:
      return LeonardoMessages.getString("abstract.to");

    case MONTHS_INDEX:
      return DialogMessages.getString("insurances.payment.months");

    case GRUNDRENTE_INDEX:
      return LeonardoMessages.getString("uvgiv.grundrente");

    case TZ_INDEX:
      return LeonardoMessages.getString(
        "uvgiv.teuerungInProz");

    case MONTHLY_RENTE_INDEX:
      return LeonardoMessages.getString("uvgiv.monthlyRente");

    default:
      // Child columns map to children with col - 7, so column 7 is child 0. The "\n" splits the
      // header into two lines.
      if (col > MONTHLY_RENTE_INDEX && col < getColumnCount() - 1) {

        return  
          DialogMessages.getString("insurances.payment.denomination.child") +
          "\n" +
          children.get((col - 1) - MONTHLY_RENTE_INDEX).getFullName();
      } //end if
      else if (col == getColumnCount() - 1) {
        return LeonardoMessages.getString("total");

      } //end else
      break;
    } //end switch
    // Reached only for a negative column or an index past the total column.
    return "???";
  }
   
  //true, sobald in einer Zeile der Teuerungswert des Benutzers
  //vom Systemwert abweicht.
  public boolean isRed() {
    // Every row's TZ cell is cast to RentenPair, so each row must hold one there. An empty table
    // returns false.
    int rowCount = getRowCount();
    for (int i=0; i<rowCount; i++) {
      RentenPair value = (RentenPair) getValueAt(i, TZ_INDEX);
      Float systemValue = value.getSystemValue();
      Float userValue = value.getUserValue();
      boolean same = rechner.sameObjects(systemValue, userValue);
      if (!same) {
        return true;
      }
    }
    return false;
  }   
  
  /**
   * vonBisList needs at least two entries (from, to), and childrenRente needs at least one value
   * per child.
   */
  public void addRow(Float ivGrad, List<Date> vonBisList, Integer months, Float grundrente, 
    Object teuerung, Float monthlyRente, List<Float> childrenRente) {
    ArrayList<Object> row = new ArrayList<Object>();
    row.add(ivGrad);
    row.add(vonBisList.get(0));
    row.add(vonBisList.get(1));
    row.add(months);
    row.add(grundrente);
    // A Float rate is wrapped with the same system and user value, so a new row starts out not
    // counting as changed in isRed.
    if (teuerung instanceof Float) {
      Float tz = (Float) teuerung;
      RentenPair rentenPair = new RentenPair(tz,tz);
      row.add(rentenPair);
    }
    else {
      row.add(teuerung);
    }
    row.add(monthlyRente);
    int childIndex = 0;
    for (int i = 0; i < children.size(); i++) {
      row.add(childrenRente.get(childIndex));
      childIndex++;
    }

    // A total is computed only when the period starts before the billing date and months is known.
    // It is grundrente plus every child rent, times months; for example, 100 + 20 + 20 over 3
    // months gives 420. Otherwise the total cell stays null.
    Float total = null;
    if (vonBisList.get(0).before(rechner.getBillingDate()) &&
      months != null) {
      total = MathUtils.addFloat(total, grundrente);
      for (int i = 0; i < childrenRente.size(); i++) {
        total = MathUtils.addFloat(total, childrenRente.get(i));
      }
      if (total != null) {
        total *= months;
      }
    } //end if
    row.add(total);
    rows.add(row);
    fireTableRowsInserted(rows.size() - 1, rows.size() - 1);
  }

  public int getRowCount() {
    return rows.size();
  }

  public boolean isCellEditable(int rowIndex, int columnIndex) {
    return columnIndex == TZ_INDEX;
  }
  
  /**
   * Every column except months and the two dates reports Float, including TZ, which holds
   * RentenPair objects. Renderers are chosen by this class.
   */
  public Class<?> getColumnClass(int c) {
    Class<?> result;
    if (c == MONTHS_INDEX) {
      result = Integer.class;
    }
    else if (c != FROM_INDEX && c != TO_INDEX) {
      result = Float.class;
    }
    else {
      result = Date.class;
    }
    return result;
  }

  public Object getValueAt(int row, int col) {
    List<Object> rowData = rows.get(row);
    return rowData.get(col);
  }

  /**
   * Out-of-range rows are ignored. An unchanged value (null over null, or an equal value) returns
   * early, so it fires no event and no TZ callback.
   */
  public void setValueAt(Object aValue, int rowIndex, int columnIndex) {
    if (rowIndex >= 0 && rowIndex < rows.size()) {
      List<Object> rowData = rows.get(rowIndex);
      Object currentValue = rowData.get(columnIndex);
      if (currentValue == null) {
        if (aValue == null) {
          return;
        }
      } //end if
      else if (currentValue.equals(aValue)) {
        return;
      } //end else if

      rowData.set(columnIndex, aValue);
      fireTableCellUpdated(rowIndex, columnIndex);

      if (columnIndex == TZ_INDEX) {
        rechner.handleBvgTeuerungEdited(rowIndex);
      } //end if
    } //end if
  }

  /**
   * Adds the monthly rente and every child column up to but excluding the total column, unwrapping
   * RentenPair cells to their user value, then multiplies by 12. For example, 500 and one child at
   * 100 give 7200.
   */
  private Float getYearlySum(int rowIndex) {
    Float total = null;
    Object monthlyRente = getValueAt(rowIndex, MONTHLY_RENTE_INDEX);
    if (monthlyRente instanceof RentenPair) {
      monthlyRente = ((RentenPair) monthlyRente).getUserValue();
    }
    total = MathUtils.addFloat(total, (Float) monthlyRente);
    int index = MONTHLY_RENTE_INDEX + 1;
    for (int i = index; i < getColumnCount() - 1; i++) {
      Object childRente = getValueAt(rowIndex, i);
      if (childRente instanceof RentenPair) {
        childRente = ((RentenPair) childRente).getUserValue();
      }
      total = MathUtils.addFloat(total, (Float) childRente);
    } //end for
    if (total != null) {
      total *= 12;
    } //end if
    return total;
  }

  /**
   * Same as getYearlySum but only the monthly rente, times 12.
   */
  private Float getYearlyIvRente(int rowIndex) {
    Float total = null;
    Object monthlyRente = getValueAt(rowIndex, MONTHLY_RENTE_INDEX);
    if (monthlyRente instanceof RentenPair) {
      monthlyRente = ((RentenPair) monthlyRente).getUserValue();
    }
    total = MathUtils.addFloat(total, (Float) monthlyRente);
    if (total != null) {
      total *= 12;
    } //end if
    return total;
  }

  public Float getYearlySum(Date from) {
    // Scans backwards, so the row found is the period in force only if rows were added in
    // ascending start order. Returns null when no row starts on or before from. from must not be
    // null.
    for (int i = rows.size() - 1; i >= 0; i--) {
      Date date = (Date) getValueAt(i, FROM_INDEX);
      if (date != null) {
        if (!from.before(date)) {
          return getYearlySum(i);
        }
      }
    } //end for
    return null;
  }

  public Float getYearlyIvRente(Date from) {
    for (int i = rows.size() - 1; i >= 0; i--) {
      Date date = (Date) getValueAt(i, FROM_INDEX);
      if (date != null) {
        if (!from.before(date)) {
          return getYearlyIvRente(i);
        }
      }
    } //end for
    return null;
  }

  /**
   * childrenRente needs at least one value per child. The total is recomputed with the same rule
   * as addRow, from the stored start date, months and grundrente.
   */
  public void updateRow(int rowIndex, Float monthlyRente, List<Float> childrenRente) {
    List<Object> row = rows.get(rowIndex);
    row.set(MONTHLY_RENTE_INDEX, monthlyRente);
    int childIndex = 0;
    int index = MONTHLY_RENTE_INDEX + 1;
    for (int i = 0; i < children.size(); i++) {
      row.set(index++, childrenRente.get(childIndex));
      childIndex++;
    }
    Float total = null;
    Date von = (Date) row.get(FROM_INDEX);
    Integer months = (Integer) row.get(MONTHS_INDEX);
    Float grundrente = (Float) row.get(GRUNDRENTE_INDEX);
   
    if (von.before(rechner.getBillingDate()) &&
      months != null) {
      total = MathUtils.addFloat(total, grundrente);
      for (int i = 0; i < childrenRente.size(); i++) {
        total = MathUtils.addFloat(total, childrenRente.get(i));
      }
      if (total != null) {
        total *= months;
      }
    } //end if
    // After the child loop, index equals 7 + number of children, which is the total column.
    row.set(index, total);
    fireTableRowsUpdated(rowIndex, rowIndex);
  }
}
