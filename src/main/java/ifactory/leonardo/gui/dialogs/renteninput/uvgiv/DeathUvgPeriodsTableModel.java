/*
 * Holds the rows of a five-column Swing table of periods: a start date, an insured income, an
 * income-determination list, and yearly and monthly pension amounts derived from that income. Each
 * row is a list of values indexed by the column constants. Edits go through setValueAt, which
 * ignores unchanged values, asks for confirmation when the calculator reports isRed, then stores
 * the value and triggers recalculation on the calculator. Only row 0's income feeds the derived
 * amounts, and a change to it is copied to every row.
 */
package ifactory.leonardo.gui.dialogs.renteninput.uvgiv;

import com.calbetra.leonardo.gui.messages.LeonardoMessages;
import com.calbetra.leonardo.swing.LeoAlert;

import java.text.DateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import javax.swing.JOptionPane;
import javax.swing.table.AbstractTableModel;

public class DeathUvgPeriodsTableModel extends AbstractTableModel
{

  public static final int FROM_INDEX = 0;

  public static final int VERSICHERTER_VERDIENST_INDEX = 1;

  public static final int VERSICHERTER_VERDIENST_BESTIMMEN_INDEX = 2;

  public static final int YEARLY_RENTE_INDEX = 3;
  public static final int MONTHLY_RENTE_INDEX = 4;

  private static DateFormat fFormat = DateFormat.getDateInstance(DateFormat.MEDIUM, Locale.GERMAN);

	static {
		// Non-lenient parsing rejects out-of-range parts such as a 32nd day instead of rolling
		// them into the next month.
		fFormat.setLenient(false);
	}

  private DeathUvgInputRechner rechner;

  /**
   * Each inner list holds the five column values in column-index order; getValueAt and setValueAt
   * index into it directly.
   */
  private transient List<List<Object>> rows ;
  
  
  public DeathUvgPeriodsTableModel(DeathUvgInputRechner rechner) {
		this.rechner = rechner;
    rows = new ArrayList<List<Object>>();
  }

  public int getColumnCount()
  {
    // Must stay in step with the column constants 0 to 4.
    return 5;
  }

  public String getColumnName(int col)
  {
    switch (col) {
      case FROM_INDEX:
        return LeonardoMessages.getString("inputRechner.von");
      case VERSICHERTER_VERDIENST_INDEX:
        return LeonardoMessages.getString("taggeldBestimmen.versicherterVerdienstLabel");
      case VERSICHERTER_VERDIENST_BESTIMMEN_INDEX:
        return "";
      case YEARLY_RENTE_INDEX:
        return LeonardoMessages.getString("uvgiv.proJahr");
      case MONTHLY_RENTE_INDEX:
        return LeonardoMessages.getString("uvgiv.proMonat");
    }
    // Reached only for indices outside 0 to 4.
    return "???";
  }

  public void addRow(
      Date von,
      Integer versicherterVerdienst,
      List<Object> versicherterVerdienstBestimmen,
      Float yearlyRente, Float monthlyRente)
  {
    // The order of the adds must match the column constants.
    List<Object> row = new ArrayList<Object>();
    row.add(von);
    row.add(versicherterVerdienst);
    row.add(versicherterVerdienstBestimmen);
    row.add(yearlyRente);
    row.add(monthlyRente);
    rows.add(row);
    fireTableRowsInserted(rows.size() -1,rows.size() -1);
  }
  /* (non-Javadoc)
   * @see javax.swing.table.TableModel#setValueAt(java.lang.Object, int, int)
   */
  public void setValueAt(Object aValue, int rowIndex, int columnIndex)
  {
    // Out-of-range rows are ignored silently, which also covers the nested calls made by
    // doTheSetValueAt and updateYearlyAndMonthlyRente.
    if (rowIndex < 0 || rowIndex >= rows.size()) {
      return;
    }
    List<Object> rowData = rows.get(rowIndex);
    Object currentValue  = rowData.get(columnIndex);
    // Unchanged values, meaning equal or both null, return before the warning and before
    // setModified. This check is also what ends the copying of row 0's income: each nested call
    // stops once that row already holds the value.
    if (sameObjects(currentValue,aValue)) {
      return ;
    }

		// Any answer other than OK cancels the edit.
		if (shouldShowDataOverrideWarning()) {
			int result = LeoAlert.showWarning(rechner,
			                  "userDataOverrideWarning", null, null);
			if (result != JOptionPane.OK_OPTION)
				return;
		}
		doTheSetValueAt(rowIndex, columnIndex, aValue, rowData);
	}

  private boolean sameObjects(Object obj1, Object obj2) {
    if (obj1 == null) {
      return obj2 == null;
    }
    return obj1.equals(obj2);
  }
	/**
	 * Set to true around nested setValueAt calls so that propagated and derived changes do not
	 * prompt again.
	 */
	private boolean disableWarnings;
	
	private boolean shouldShowDataOverrideWarning() {
		return rechner.isRed() && !disableWarnings;
	}
	private void doTheSetValueAt(int rowIndex, int columnIndex, Object aValue, List<Object> rowData) {
	  // The calculator is marked modified before the value is stored and listeners are told.
	  rechner.setModified(true);
	  rowData.set(columnIndex, aValue);
        fireTableCellUpdated(rowIndex, columnIndex);
		// A new start date changes the pension periods, so the calculator recomputes first, then
		// this row's amounts, then the complementary table.
		if (columnIndex == 0) {
			rechner.updateRentenverdienst();
      updateYearlyAndMonthlyRente(rowIndex);
      rechner.updateComplementaryRenteTable();
		}
		if (columnIndex == 1) { 
			// Anpassungen auf alle Zeilen übertragen
			for (int i=0; i<rows.size(); i++) {
				// Re-read on each pass so that every row receives row 0's current income.
				aValue = getValueAt(0,1);
				disableWarnings = true;
				setValueAt(aValue, i, 1);
				disableWarnings = false;
			}
			disableWarnings = true;
			rechner.updateRentenverdienst();
      // Only the edited row's amounts are recomputed here; warnings stay off, so setting them does
      // not prompt.
      updateYearlyAndMonthlyRente(rowIndex);
      disableWarnings = false;
  		rechner.updateComplementaryRenteTable();
		}
		
	}

  /**
   * Start dates must increase strictly down the table, and null rows are skipped. For rows
   * [1.1.2020, null, 1.6.2020], 1.3.2020 is accepted for row 1, while 1.6.2020 fails because it is
   * not before the following date. A null date is always accepted.
   */
  public boolean dateOk(Date dateToTest, int rowIndex) {
    if (dateToTest == null) return true;
    
    // Größer muss sein als alle vorhergehenen Zeilen
    for (int i =0;i<rowIndex;i++) {
      Date date = (Date) getValueAt(i,0);
      if (date != null) {
        if (!dateToTest.after(date)) {
          return false;
        }
      }
    }
    int rowCount = rows.size();
    //Kleiner muss sein als alle darauf folgenen Zeilen
    for (int i =rowIndex + 1;i<rowCount;i++) {
      Date date = (Date) getValueAt(i,0);
      if (date != null) {
        if (!date.after(dateToTest)) {
          return false;
        }
      }
    }

    return true;
  }
  
  public int getRowCount()
  {
    return rows.size();
  }

  @Override
  public boolean isCellEditable(int rowIndex, int columnIndex) {
    if (columnIndex == 1 || columnIndex == 2) {
      // The income columns can be edited only in row 0, and only once that row has a start date.
      return rowIndex == 0 && getValueAt(0,0) != null;
    }
    else if (columnIndex == 3 || columnIndex == 4) {
      // Werden automatisch aus dem verischerten Verdienst berechnet
      return false;
    }
    // The start-date column is editable in every row.
    return true;
  }

  public Class<?> getColumnClass(int columnIndex)
  {
    switch (columnIndex) {
      case FROM_INDEX:
        return Date.class;
      case YEARLY_RENTE_INDEX:
       case MONTHLY_RENTE_INDEX:
        return Float.class;
      case VERSICHERTER_VERDIENST_INDEX:
        return Integer.class;
      case VERSICHERTER_VERDIENST_BESTIMMEN_INDEX:
        return List.class;
    }
    return null;
  }

  public Object getValueAt(int row, int col)
  {
    // There is no bounds check; an out-of-range row or column throws IndexOutOfBoundsException.
    List<Object> rowData = rows.get(row);
    return rowData.get(col);
  }

  public void deleteRow(int selectedRow)
  {
    if (selectedRow >= 0 && selectedRow < rows.size()) {
      rows.remove(selectedRow);
			fireTableRowsDeleted(selectedRow, selectedRow);
    }
  }

  public boolean isRowEmpty(int rowIndex)
  {
    // An out-of-range row counts as empty, and a row without a start date is empty.
    if (rowIndex < 0 || rowIndex >= rows.size()) return true;
    List<Object> row = rows.get(rowIndex);
    Object obj = row.get(0);
    return obj == null;
  }
  /**
   * Liefert den Index der Zeile zu dem angegebenen Anfangsdatum
   */
  public Integer getRowIndexForDate(Date from) {
    // Scans upward and returns the last row whose start date is on or before from. With start
    // dates 1.1 and 1.6, a from of 15.3 gives 0, and a date before all of them gives null. from
    // must not be null.
    for (int i=rows.size() - 1; i >= 0; i--) {
      Date date  = (Date) getValueAt(i,0);
      if (date != null) {
        if (!from.before(date)) {
          return i;  
        }
      }
    }
    return null;
  }
  public void clear() {
    rows.clear();
    fireTableDataChanged();
  }
  
  /**
   * @return das erste nicht null Datum aus dieser Tabelle oder null
   */
  public Date getRentenBegin()
  {
    for (int i=0;i<rows.size();i++) {
      Date date = (Date) getValueAt(i,0);
      if (date != null) return date;
    }
    return null;
  }
  
 
  
  /**
   * Yearly equals row 0's income times getMaxPercents divided by 100, and monthly equals yearly
   * divided by 12, rounded to 0.05. For example, 50000 at 40 gives 20000, then 1666.67, which
   * rounds to 1666.65. The values are written through setValueAt, so the warning applies unless
   * disableWarnings is set.
   */
  public void updateYearlyAndMonthlyRente(int rowIndex) {
    Integer betrag = (Integer) getValueAt(0, VERSICHERTER_VERDIENST_INDEX);
    if (betrag == null) {
      setValueAt(null,rowIndex, YEARLY_RENTE_INDEX);
      setValueAt(null,rowIndex, MONTHLY_RENTE_INDEX);
    }
    else {
      float yearValue = betrag.floatValue() * rechner.getMaxPercents() / 100.0f;
      float monthValue = yearValue / 12.0f;
      monthValue = Math.round(monthValue / 0.05f) * 0.05f;
      setValueAt(yearValue,rowIndex, YEARLY_RENTE_INDEX);
      setValueAt(monthValue,rowIndex,MONTHLY_RENTE_INDEX);
    }
  }
	public void updateAllYearlyAndMonthlyRente() {
		for (int i=0; i<rows.size(); i++) {
			updateYearlyAndMonthlyRente(i);
		}
	}
}
