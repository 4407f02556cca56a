/*
 * Table cell editor for whole-number amounts of at least 0, reusing one IntegerField for every
 * cell it edits. getTableCellEditorComponent records the edited row, column and table.
 * getCellEditorValue, isRowEmpty and the Tab actions read these later, so that call must come
 * first. Committing a value in a non-empty last row makes the dialog append an empty row, so a
 * blank row stays at the bottom. Tab and Shift+Tab are handed to the dialog's handlers.
 */
package ifactory.leonardo.gui.dialogs.renteninput.bv.death;

import ag.leonardo.iffc.gui.GuiKonstanten;

import com.calbetra.leonardo.swing.LeoColors;

import ifactory.leonardo.gui.IntegerField;

import java.awt.Color;
import java.awt.Component;
import java.awt.event.ActionEvent;
import java.awt.event.InputEvent;
import java.awt.event.KeyEvent;

import javax.swing.AbstractAction;
import javax.swing.AbstractCellEditor;
import javax.swing.Action;
import javax.swing.BorderFactory;
import javax.swing.JComponent;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.KeyStroke;
import javax.swing.border.Border;
import javax.swing.table.TableCellEditor;

public class DeathBvRentenBetragEditor  extends AbstractCellEditor implements TableCellEditor {
    private IntegerField field;
    private int editedRow;
    private int editedColumn;
    private JTable editedTable;
    private boolean enterKeyConfigured;
    /**
     * When set, isRowEmpty checks only the columns below this index instead of every table column.
     */
    private Integer lastColumnForIsRowEmpty;
    private DeathBvInputRechnerDialog rechner;
    /**
     * Border with a 2-pixel red top line, used instead of the plain text border for rows where
     * rechner.isOverviewRtLine is true.
     */
    private transient Border rtBorder;

    public DeathBvRentenBetragEditor(DeathBvInputRechnerDialog rechner,boolean isMandatory) {
        this.rechner=rechner;
        field = new IntegerField(false);
        field.setMinValue(0);
        field.setHorizontalAlignment(JTextField.RIGHT);
        field.setBorder(GuiKonstanten.TEXT_BORDER);
        if (isMandatory){
         field.setBackground(LeoColors.MANDATORY);
        }
        rtBorder =  BorderFactory.createCompoundBorder(BorderFactory.createMatteBorder(2, 0, 0, 0, Color.RED), GuiKonstanten.TEXT_BORDER);
        configureTabKey(field);
    }
   public void setLastColumnForIsRowEmpty(Integer lastColumnForIsRowEmpty){
     this.lastColumnForIsRowEmpty=lastColumnForIsRowEmpty;
    }

    public void setValue(Float val){
        field.setValue(val);
    }

    public Component getTableCellEditorComponent(JTable table,
                                                 Object value,
                                                 boolean isSelected,
                                                 int row,
                                                 int column) {
        editedRow=row;
        editedColumn=column;
        editedTable=table;
        // configureEnterKey needs the table, which is unknown until the first edit, so it runs
        // once here rather than in the constructor.
        if(!enterKeyConfigured) {
            enterKeyConfigured = true;
            rechner.configureEnterKey(field, this, editedTable);
        }
        boolean rt = rechner !=null && rechner.isOverviewRtLine(table, row);
        field.setBorder(rt? rtBorder: GuiKonstanten.TEXT_BORDER);
        field.setValue(value);
        field.selectAll();
        table.repaint();
        return field;
    }

    /**
     * The row check runs before the value is returned. For a three-row table, committing a
     * non-empty row 2 inserts a new empty row, while committing row 0 or 1 does not.
     */
    public Object getCellEditorValue() {
        if(editedRow==(editedTable.getRowCount()-1) && !isRowEmpty()){
            rechner.insertEmptyRow(editedTable);

        }
        return field.getValue();
    }

    /**
     * A row counts as non-empty if the editor holds a value or any model cell in columns 0 to
     * colNum-1 of the edited row is non-null. The edited cell itself still shows its old model
     * value at this point. For example, with lastColumnForIsRowEmpty set to 2, only columns 0 and
     * 1 are read.
     */
    private boolean isRowEmpty() {
      if (field.getValue()!=null){
       return false;
      }
      int colNum=editedTable.getColumnCount();
      if (lastColumnForIsRowEmpty!=null){
        colNum=lastColumnForIsRowEmpty.intValue();
      }
      for (int i = 0; i < colNum; i++){
       if  (editedTable.getValueAt(editedRow,i)!=null){
          return false;
       }
      }
      return true;
    }

    public JComponent getField(){
       return field;
    }

    /**
     * Binds Tab and Shift+Tab in the field's focused-component input map. The actions read this
     * editor's editedRow, editedColumn and editedTable, so they always use the most recent
     * getTableCellEditorComponent call.
     */
    private void configureTabKey(JComponent comp) {
        Action tabAction=new AbstractAction(){
            public void actionPerformed(ActionEvent e) {
             rechner.handleTab(DeathBvRentenBetragEditor.this, editedRow,editedColumn,editedTable);
            }
        };
        Action tabBackwardAction=new AbstractAction(){
            public void actionPerformed(ActionEvent e) {
             rechner.handleBackwardTab(DeathBvRentenBetragEditor.this, editedRow,editedColumn,editedTable);
            }
        };
        comp.getInputMap().put(KeyStroke.getKeyStroke(KeyEvent.VK_TAB, 0), "handleTab");
        comp.getActionMap().put("handleTab",tabAction);
        comp.getInputMap().put(KeyStroke.getKeyStroke(KeyEvent.VK_TAB, InputEvent.SHIFT_DOWN_MASK), "handleBackwardTab");
        comp.getActionMap().put("handleBackwardTab",tabBackwardAction);
    }

}
