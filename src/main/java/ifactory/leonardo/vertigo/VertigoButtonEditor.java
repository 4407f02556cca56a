/*
 * Turns a table cell into a button that asks the requests dialog to delete the row, create a new
 * case or open a case for it. Swing calls getTableCellEditorComponent first, which records the
 * row. The click handler then reads that row and dispatches on the action fixed at construction.
 */
package ifactory.leonardo.vertigo;

import ag.leonardo.iffc.gui.GuiKonstanten;

import java.awt.Component;
import java.awt.event.ActionListener;

import javax.swing.AbstractCellEditor;
import javax.swing.JButton;
import javax.swing.JTable;
import javax.swing.table.TableCellEditor;

public class VertigoButtonEditor extends AbstractCellEditor implements TableCellEditor {

  private JButton button;

  /**
   * Marked transient because AbstractCellEditor is serializable and this lambda captures the
   * dialog.
   */
  private transient ActionListener actionListener;

  private int editedRow;

  public VertigoButtonEditor(
      final VertigoRequestRowAction vertigoRequestRowAction,
      final String buttonText,
      final VertigoRequestsDialog vertigoRequestDialog) {
    button = new JButton(buttonText);
    button.setBorder(GuiKonstanten.TEXT_BORDER);
    actionListener =
        e -> {
          if (vertigoRequestRowAction == VertigoRequestRowAction.DELETE_ROW) {
            vertigoRequestDialog.deleteRow(editedRow);
          } else if (vertigoRequestRowAction == VertigoRequestRowAction.NEW_VERTIGO_CASE) {
            vertigoRequestDialog.createNewCase(editedRow);
          } else if (vertigoRequestRowAction == VertigoRequestRowAction.OPEN_VERTIGO_CASE) {
            vertigoRequestDialog.openCase(editedRow);
          }
          // Editing ends after every click, even for an action not matched above. The next click
          // then passes through getTableCellEditorComponent again and editedRow is refreshed.
          stopCellEditing();
        };
    button.addActionListener(actionListener);
  }

  /** {inheritDoc} */
  @Override
  public Object getCellEditorValue() {
    // The button column carries no edited value, so there is nothing to hand back.
    return null;
  }

  /** {inheritDoc} */
  @Override
  public Component getTableCellEditorComponent(
      JTable table, Object value, boolean isSelected, int row, int column) {
    this.editedRow = row;
    return button;
  }
}
