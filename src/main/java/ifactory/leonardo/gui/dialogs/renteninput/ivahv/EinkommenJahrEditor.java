/*
 * Edits a year cell in a table through a combo listing each year from the rechner's minimum to its
 * maximum einkommen year. A year maps to its list position by subtracting the minimum year.
 * Choosing an entry ends the edit, and Enter, Tab and Shift-Tab are handed to the rechner along
 * with the row, column and table of the cell last edited.
 */
package ifactory.leonardo.gui.dialogs.renteninput.ivahv;

import java.awt.Component;
import java.awt.event.ActionEvent;
import java.awt.event.InputEvent;
import java.awt.event.KeyEvent;

import javax.swing.AbstractAction;
import javax.swing.AbstractCellEditor;
import javax.swing.Action;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JTable;
import javax.swing.KeyStroke;
import javax.swing.table.TableCellEditor;

/**
 * An editor box for the jahreseinkommen
 * It is a combo containing the suitable range for years
 */
public class EinkommenJahrEditor extends AbstractCellEditor implements TableCellEditor
{
   private JComboBox<String> yearsCombo;
   private IvInputRechnerDialog rechner;
   private int editedRow;
   private int editedColumn;
   private JTable editedTable;
   private boolean enterKeyConfigured;

   public
      EinkommenJahrEditor(IvInputRechnerDialog rechner)
   {
      this.rechner = rechner;
      // Returning false stops typed characters from jumping to a matching entry.
      yearsCombo = new JComboBox<String>()
      {
         // disable speed selecting:
         public boolean selectWithKeyChar(char ch)
         {
            return false;
         }
      };

      int minYear = rechner.getMinimumEinkommenYear();
      int maxYear = rechner.getMaximumEinkommenYear();
      // For example, minimum 2000 and maximum 2005 give len 6 and the items "2000" to "2005".
      int len = maxYear - minYear + 1;
      for(int i = 0; i < len; i++)
         yearsCombo.addItem(Integer.toString(i + minYear));

      // Any action event from the combo ends editing.
      yearsCombo.addActionListener( e -> stopCellEditing() );

      configureTabKey(yearsCombo);
   }

   /* (non-Javadoc)
    * @see javax.swing.table.TableCellEditor#getTableCellEditorComponent(javax.swing.JTable, java.lang.Object, boolean, int, int)
    */
   public Component
      getTableCellEditorComponent(JTable table, Object value, boolean isSelected, int row, int column)
   {
      editedRow = row;
      editedColumn = column;
      editedTable = table;

      // Configure the enter key once, on the first edit
      if(!enterKeyConfigured)
      {
         // The combo is reused across edits, so the Enter key is bound only once, with the table
         // from the first edit.
         enterKeyConfigured = true;
         rechner.configureEnterKey(yearsCombo, this, editedTable);
      }

      Integer year = (Integer)value;
      // An empty cell opens on the maximum year; with minimum 2000, the year 2003 selects index 3.
      if(year == null)
         year = rechner.getMaximumEinkommenYear();

      yearsCombo.setSelectedIndex(year.intValue() - rechner.getMinimumEinkommenYear());

      return yearsCombo;
   }

   /* (non-Javadoc)
    * @see javax.swing.CellEditor#getCellEditorValue()
    */
   public Object
      getCellEditorValue()
   {
      Integer index = yearsCombo.getSelectedIndex();
      // Reverses the mapping: index 3 with minimum 2000 returns 2003, boxed as an Integer.
      return index + rechner.getMinimumEinkommenYear();
   }

   /* Gives the focus to the years combo */
   public void
      requestFocus()
   {
      yearsCombo.requestFocus();
   }

   private void
      configureTabKey(JComponent comp)
   {
      // tab and shift-tab are passed on to the rechner
      Action tabAction = new AbstractAction()
      {
         public void
            actionPerformed(ActionEvent e)
         {
            // Uses the row, column and table stored by the latest getTableCellEditorComponent
            // call.
            rechner.handleTab(EinkommenJahrEditor.this, editedRow, editedColumn, editedTable);
         }
      };

      Action tabBackwardAction = new AbstractAction()
      {
         public void
            actionPerformed(ActionEvent e)
         {
            rechner.handleBackwardTab(EinkommenJahrEditor.this, editedRow, editedColumn, editedTable);
         }
      };

      // getInputMap() is the focused-component map, so these bindings act only while the combo has
      // focus.
      comp.getInputMap().put(KeyStroke.getKeyStroke(KeyEvent.VK_TAB, 0), "handleTab");
      comp.getActionMap().put("handleTab", tabAction);
      comp.getInputMap().put(KeyStroke.getKeyStroke(KeyEvent.VK_TAB, InputEvent.SHIFT_DOWN_MASK), "handleBackwardTab");
      comp.getActionMap().put("handleBackwardTab", tabBackwardAction);
   }
}
