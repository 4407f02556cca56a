/*
 * Moves cell editing in a JTable to the next or previous editable cell when Tab or Shift+Tab is
 * pressed in one of the calculator's cell editors. Both entry points commit the current edit
 * first, and if stopCellEditing refuses, nothing moves. Targets wrap from the last column to the
 * next row and from the last row to row 0, and the reverse going backward. Focus then goes to the
 * calculator editor matching the column class, or to the RentenPair editor when the tab came from
 * a DeathRentenPairFloatEditor.
 */
package ifactory.leonardo.gui.dialogs.renteninput.uvgiv;

import java.util.List;

import javax.swing.AbstractCellEditor;
import javax.swing.JTable;

public class DeathUvgTabHandler {

    private DeathUvgInputRechner rechner;

    public DeathUvgTabHandler(DeathUvgInputRechner rechner) {
        this.rechner = rechner;
    }

    /**
     * Example: 5 columns, edited column 3, columns 4 and 0 not editable: column goes 4, 0, 1, and
     * since 1 <= 3 the row advances. The skip loop stays in the edited row, so that row needs at
     * least one editable cell.
     */
    public void handleTab(AbstractCellEditor editor, int editedRow, int editedColumn,
                          JTable editedTable) {
        if (editor.stopCellEditing()) {
            int column = editedColumn + 1;
            if (column == editedTable.getColumnCount()) {
                column = 0;
            }
            // bypass not editable cells
            while (!editedTable.isCellEditable(editedRow, column)) {
                column++;
                if (column == editedTable.getColumnCount()) {
                    column = 0;
                }
            }
            int row = editedRow;
            // if we pass again through the same row, we have to increase
            // the row count
            if (column <= editedColumn) {
                row = increaseTheRow(editedRow, editedTable);
            }

            if (editor instanceof DeathRentenPairFloatEditor) {
                handleFocusInEditableOverviewTable(row, column, editedTable);
            } else {
                handleFocus(row, column, editedTable);
            }
        }
    }

    /**
     * Next row index, wrapping from the last row to 0.
     */
    private int increaseTheRow(int editedRow, JTable editedTable) {
        int row;
        row = editedRow + 1;
        if (row == editedTable.getRowCount()) {
            row = 0;
        }
        return row;
    }

    /**
     * The previous column is chosen first and the row moves back if that wrapped (column >=
     * editedColumn); then non-editable cells are skipped leftwards, moving to the previous row
     * each time the scan passes column 0. Example: edited cell (2, 0) in 4 columns gives (1, 3);
     * if that is not editable, (1, 2) is tried.
     */
    public void handleBackwardTab(AbstractCellEditor editor, int editedRow, int editedColumn,
                                  JTable editedTable) {
        if (editor.stopCellEditing()) {
            int column = getColumnForBackwardTab(editedColumn, editedTable);
            int row = editedRow;
            // if we pass again through the same row, we have to decrease the row
            // count
            if (column >= editedColumn) {
                row = getRowForBackwardTab(editedRow, editedTable);
            }

            while (!editedTable.isCellEditable(row, column)) {
                column--;
                if (column < 0) {
                    column = editedTable.getColumnCount() - 1;
                    row = decreaseTheRow(editedTable, row);
                }
            }
            if (editor instanceof DeathRentenPairFloatEditor) {
                handleFocusInEditableOverviewTable(row, column, editedTable);
            } else {
                handleFocus(row, column, editedTable);
            }
        }
    }

    /**
     * Previous row index, wrapping from 0 to the last row, used while the scan crosses row
     * boundaries.
     */
    private int decreaseTheRow(JTable editedTable, int row) {
        row--;
        if (row < 0) {
            row = editedTable.getRowCount() - 1;
        }
        return row;
    }

    private int getRowForBackwardTab(int editedRow, JTable editedTable) {
        int row;
        row = editedRow - 1;
        if (row < 0) {
            row = editedTable.getRowCount() - 1;
        }
        return row;
    }

    /**
     * Previous column index, wrapping from 0 to the last column.
     */
    private int getColumnForBackwardTab(int editedColumn, JTable editedTable) {
        int column = editedColumn - 1;
        if (column < 0) {
            column = editedTable.getColumnCount() - 1;
        }
        return column;
    }

    /**
     * Scrolls to the cell, selects its row and starts editing, then focuses an editor field by
     * column class: Float, Integer, any List type (the Bestimmen button), otherwise the date
     * editor. editCellAt runs first so the editor component is installed in the table when its
     * field is asked for focus.
     */
    public void handleFocus(int row, int column, JTable editedTable) {
        editedTable.scrollRectToVisible(editedTable.getCellRect(row, column, true));
        editedTable.getSelectionModel().setSelectionInterval(row, row);
        editedTable.editCellAt(row, column);
        if (editedTable.getColumnClass(column).equals(Float.class)) {
            requestFocusInFloatEditor();
        } else if (editedTable.getColumnClass(column).equals(Integer.class)) {
            requestFocusInIntegerEditor();
        } else if (List.class.isAssignableFrom(editedTable.getColumnClass(column))) {
            DeathUvgVersicherterVerdienstBestimmenEditor versicherterVerdienstBestimmenEditor =
                    rechner.getVersicherterVerdienstBestimmenEditor();
            versicherterVerdienstBestimmenEditor.getField().requestFocus();
        } else {
            requestFocusInDateEditor();
        }
    }

    /**
     * Same steps as handleFocus, but the RentenPair editor's field gets focus whatever the column
     * class.
     */
    private void handleFocusInEditableOverviewTable(int row, int column, JTable editedTable) {

        editedTable.scrollRectToVisible(editedTable.getCellRect(row, column, true));
        editedTable.getSelectionModel().setSelectionInterval(row, row);
        editedTable.editCellAt(row, column);
        DeathRentenPairFloatEditor rentenPairFloatEditor = rechner.getRentenPairFloatEditor();
        rentenPairFloatEditor.getField().requestFocus();
    }

    private void requestFocusInFloatEditor() {
        DeathUvgFloatEditor rentenFloatEditor = rechner.getRentenFloatEditor();
        rentenFloatEditor.getField().requestFocus();
    }

    private void requestFocusInDateEditor() {
        DeathUvgDateEditor rentenDateEditor = rechner.getRentenDateEditor();
        rentenDateEditor.getField().requestFocus();
    }

    private void requestFocusInIntegerEditor() {
        DeathUvgIntegerEditor rentenIntegerEditor = rechner.getRentenIntegerEditor();
        rentenIntegerEditor.getField().requestFocus();
    }
}
