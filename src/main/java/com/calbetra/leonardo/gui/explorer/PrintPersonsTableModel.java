/*
 * Table model that presents a VersorgtePersonenAuswahlModel as two columns: a Boolean selection
 * flag and a person string. Reads and writes go straight to that model with the same row and
 * column indices. No cell is editable through the table, so changes come from explicit setValueAt
 * calls such as the one in the print dialog's click handler.
 */
package com.calbetra.leonardo.gui.explorer;

import com.calbetra.leonardo.gui.messages.PrintMessages;
import com.calbetra.leonardo.gui.querytable.VersorgtePersonenAuswahlModel;

import javax.swing.table.AbstractTableModel;

public class PrintPersonsTableModel extends AbstractTableModel {

  public static final int SELECT_INDEX = 0;
  public static final int PERSON_INDEX = 1;
  public static final int NUM_OF_COLUMNS = 2;

  private transient VersorgtePersonenAuswahlModel personsModel;

  public PrintPersonsTableModel(VersorgtePersonenAuswahlModel personsModel) {
    this.personsModel = personsModel;
  }

  @Override
  public int getColumnCount() {
    return NUM_OF_COLUMNS;
  }

  @Override
  public int getRowCount() {
    return personsModel.getRowCount();
  }

  @Override
  public String getColumnName(int col) {
    switch (col) {
      case SELECT_INDEX:
        return " ";
      case PERSON_INDEX:
        return PrintMessages.getString("death.auswahlversogteperson");
      default:
        // An unknown column index gets the placeholder header "???", and getColumnClass returns
        // null for it.
        return "???";
    }
  }

  @Override
  public Class<?> getColumnClass(int c) {
    switch (c) {
      case SELECT_INDEX:
        return Boolean.class;
      case PERSON_INDEX:
        return String.class;
      default:
        return null;
    }
  }

  @Override
  public Object getValueAt(int row, int col) {
    return personsModel.getValue(row, col);
  }

  @Override
  public void setValueAt(Object aValue, int rowIndex, int columnIndex) {
    // The model's setter takes row, column and value in that order, which differs from the Swing
    // parameter order.
    personsModel.setValue(rowIndex, columnIndex, aValue);
    // Only the changed row is refreshed, so the table repaints its checkbox.
    fireTableRowsUpdated(rowIndex, rowIndex);
  }

  @Override
  public boolean isCellEditable(int row, int col) {
    // Table editing is blocked; selection changes only through setValueAt.
    return false;
  }
}
