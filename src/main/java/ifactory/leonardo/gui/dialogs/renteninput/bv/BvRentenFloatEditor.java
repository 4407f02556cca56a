/*
 * Edits a numeric cell through a FloatField limited to 0 to 100, following the same pattern as the
 * date editor. The table, row and column captured when editing starts are used to append an empty
 * row once the last row has content. They are also passed to the dialog on Tab, Shift+Tab and
 * Enter. It adds no validation to stopCellEditing, and it skips the row check and the rt border
 * when no dialog is given.
 */
package ifactory.leonardo.gui.dialogs.renteninput.bv;

import ag.leonardo.iffc.gui.GuiKonstanten;

import com.calbetra.leonardo.swing.LeoColors;

import ifactory.leonardo.gui.FloatField;

import java.awt.Color;
import java.awt.Component;
import java.awt.event.ActionEvent;
import java.awt.event.KeyEvent;

import javax.swing.AbstractAction;
import javax.swing.AbstractCellEditor;
import javax.swing.Action;
import javax.swing.BorderFactory;
import javax.swing.JComponent;
import javax.swing.JTable;
import javax.swing.KeyStroke;
import javax.swing.border.Border;
import javax.swing.table.TableCellEditor;

public class BvRentenFloatEditor
    extends AbstractCellEditor
    implements TableCellEditor
{

    private FloatField ff;
    private int        editedRow;
    private int        editedColumn;
    private JTable     editedTable;
    private BvInputRechnerDialog rechner;
    private Integer lastColumnForIsRowEmpty;
    private transient Border rtBorder; 

    private static final String HANDLE_TAB = "handleTab";

    public BvRentenFloatEditor(BvInputRechnerDialog rechner, boolean isMandatory)
    {
        this.rechner = rechner;
        ff = new FloatField(false);
        ff.setMinValue(0f);
        ff.setMaxValue(100f);
        if(isMandatory) {
            ff.setBackground(LeoColors.MANDATORY);
        }
        configureTabKey(ff);
        configureEnterKey(ff);
        rtBorder = BorderFactory.createCompoundBorder(BorderFactory.createMatteBorder(2, 0, 0, 0, Color.RED), GuiKonstanten.TEXT_BORDER);
    }

    /**
     * Sets the field's value directly, outside the editing cycle.
     */
    public void setValue(Float val)
    {
        ff.setValue(val);
    }
    
    /**
     * Sets the exclusive column bound used by isRowEmpty; null means all table columns are
     * checked.
     */
    public void setLastColumnForIsRowEmpty(Integer lastColumnForIsRowEmpty)
    {
        this.lastColumnForIsRowEmpty = lastColumnForIsRowEmpty;
    }

    public Component getTableCellEditorComponent(JTable table, Object value, boolean isSelected, int row, int column)
    {
        editedRow = row;
        editedColumn = column;
        editedTable = table;
        // With no dialog, every row gets the plain text border.
        boolean rt = rechner != null && rechner.isOverviewRtLine(table, row);
        ff.setBorder(rt ? rtBorder : GuiKonstanten.TEXT_BORDER);
        // The cell value must be a Float or null; anything else makes the cast throw
        // ClassCastException.
        ff.setValue((Float) value);
        // Selects the shown text so that typing replaces it.
        ff.selectAll();

        table.repaint();
        return ff;
    }

    public Object getCellEditorValue()
    {
        // Only with a dialog: committing content in the last row appends an empty row below it.
        if(rechner != null && editedRow == editedTable.getRowCount()-1 && !isRowEmpty()) {
            rechner.insertEmptyRow(editedTable);
        }
        return ff.getValue();
    }
    
    private boolean isRowEmpty() {
        // Unlike the date editor, every non-null cell counts as content, Boolean cells included.
        // The bound is lastColumnForIsRowEmpty, exclusive, or the column count when it is null.
        if(ff.getValue() != null) {
            return false;
        }
        int colNum = this.editedTable.getColumnCount();
        if(lastColumnForIsRowEmpty != null) {
            colNum = lastColumnForIsRowEmpty;
        }
        for(int i = 0; i < colNum; i++) {
            if(this.editedTable.getValueAt(editedRow, i) != null) {
                return false;
            }
        }
        return true;
    }    

    public JComponent getField() {
        return ff;
    }
    
    /**
     * Tab and Shift+Tab in the field's focused input map call the dialog's handleTab and
     * handleBackwardTab with this editor and the current position.
     */
    private void configureTabKey(JComponent comp) {
        Action tabAction = new AbstractAction() {
            public void actionPerformed(ActionEvent e)
            {
                rechner.handleTab(BvRentenFloatEditor.this, editedRow, editedColumn, editedTable);
            }
        };
      
        Action tabBackwardAction = new AbstractAction() {
            public void actionPerformed(ActionEvent e)
            {
                rechner.handleBackwardTab(BvRentenFloatEditor.this, editedRow, editedColumn, editedTable);
            }
        };

        comp.getInputMap().put(KeyStroke.getKeyStroke(KeyEvent.VK_TAB, 0),  HANDLE_TAB);
        comp.getActionMap().put(HANDLE_TAB, tabAction );
        
        comp.getInputMap().put(KeyStroke.getKeyStroke(KeyEvent.VK_TAB, KeyEvent.SHIFT_DOWN_MASK),  "handleBackwardTab");
        comp.getActionMap().put("handleBackwardTab", tabBackwardAction);
    }
    /**
     * Enter is bound under the same action name as Tab, so this action replaces the Tab one in the
     * action map. Both keys then call handleTab with the current row, column and table.
     */
    private void configureEnterKey(JComponent comp) {
        Action tabAction = new AbstractAction() {
                public void actionPerformed(ActionEvent e) {
                    rechner.handleTab(BvRentenFloatEditor.this, editedRow, editedColumn, 
                                      editedTable);
                }
            };
        comp.getInputMap().put(KeyStroke.getKeyStroke(KeyEvent.VK_ENTER, 0),  HANDLE_TAB);
        comp.getActionMap().put(HANDLE_TAB, tabAction );
    }
    

}
