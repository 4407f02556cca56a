/*
 * Edits one numeric JTable cell whose value is a RentenPair (a system value plus a user value)
 * through a single reused FloatField. When an edit starts, getTableCellEditorComponent records the
 * cell and table, loads the user value into the field, and colours the text and border by
 * comparing the user value with the system value. Later, getCellEditorValue pairs the saved system
 * value with whatever the field then holds. Tab, Shift+Tab and Enter are handed to the
 * BvInputRechnerDialog along with the last recorded cell.
 */
package ifactory.leonardo.gui.dialogs.renteninput.bv;

import ag.leonardo.iffc.gui.GuiKonstanten;

import ifactory.leonardo.gui.FloatField;
import ifactory.leonardo.gui.dialogs.renteninput.ivahv.RentenPair;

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
import javax.swing.JTextField;
import javax.swing.KeyStroke;
import javax.swing.border.Border;
import javax.swing.table.TableCellEditor;

public class BvRentenPairFloatEditor extends AbstractCellEditor implements TableCellEditor {

    /**
     * One field serves every edit, so its value, colour and border are reset on each call to
     * getTableCellEditorComponent.
     */
    private FloatField ff;
    
    /**
     * Row, column and table of the current edit, read later by the Tab actions; they keep their
     * defaults until the first edit starts.
     */
    private int editedRow;
    
    private int editedColumn;
    
    private JTable editedTable;
    
    /**
     * Borders for rows the dialog reports as overview RT lines carry a 2-pixel red top edge; they
     * are built only when a dialog is passed in.
     */
    private transient Border rtBorder;
    
    private transient Border modifiedRtBorder;
    
    private transient Border modifiedBorder;
    
    private BvInputRechnerDialog rechner;
    
    /**
     * Enter handling needs the table, which is first known when editing starts, so it is wired
     * once at that point.
     */
    private boolean enterKeyConfigured;
    
    /**
     * System half of the pair being edited, kept so getCellEditorValue can return it unchanged
     * beside the new user value.
     */
    private Float systemValue;

    public BvRentenPairFloatEditor(BvInputRechnerDialog rechner) {
        this.rechner = rechner;
        ff = new FloatField(false);
        // A minimum of zero keeps negative amounts out of the field.
        ff.setMinValue(Float.valueOf(0f));
        ff.setHorizontalAlignment(JTextField.RIGHT);
        configureTabKey(ff);
        if (rechner != null) {
            rtBorder = BorderFactory.createCompoundBorder(BorderFactory.createMatteBorder(2, 0, 0, 0, Color.RED), GuiKonstanten.TEXT_BORDER);
            modifiedRtBorder = BorderFactory.createCompoundBorder(BorderFactory.createMatteBorder(2, 0, 0, 0, Color.RED), BorderFactory.createLineBorder(Color.red));
        }

        modifiedBorder = BorderFactory.createLineBorder(Color.red);
    }

    @Override
    public Component getTableCellEditorComponent(JTable table,
            Object value, boolean isSelected, int row, int column) {
        this.editedRow = row;
        this.editedColumn = column;
        this.editedTable = table;
        if (!enterKeyConfigured) {
            enterKeyConfigured = true;
            rechner.configureEnterKey(ff, this, editedTable);
        }
        // The system value is saved, and the user value fills the field fully selected, so typing
        // replaces it.
        systemValue = ((RentenPair) value).getSystemValue();
        Float userValue = ((RentenPair) value).getUserValue();
        ff.setValue(userValue);
        ff.selectAll();
        
        boolean isRed = false;
        // Red means the user value departs from the system value: either the system value is null
        // and the user value is not, or Float.equals fails, e.g. 2.0 against 2.5 is red and 2.0
        // against 2.0 is not.
        if (value instanceof RentenPair) {
            Float systemValue = ((RentenPair)value).getSystemValue();
            value = ((RentenPair)value).getUserValue();
            
            if (systemValue == null) {
                isRed = value != null;
            } else {
                isRed = !systemValue.equals(value);
            }
        }
        
        ff.setForeground(isRed ? Color.red : table.getForeground());
        boolean rt = rechner != null && rechner.isOverviewRtLine(table, row);
        // The red line border appears only when the cell is red and the user value is null, e.g.
        // system 5.0 with a cleared user value; system 5.0 with user 3.0 gets red text but the
        // plain border.
        Border rtBorder = isRed && value == null ? modifiedRtBorder : this.rtBorder;
        Border nonRtBorder = isRed && value == null ? modifiedBorder : GuiKonstanten.TEXT_BORDER;
        ff.setBorder(rt ? rtBorder : nonRtBorder);

        table.repaint();
        return ff;
    }

    @Override
    public Object getCellEditorValue() {
        // The field's current value becomes the user half of a new pair, so an edit never alters
        // the system half.
        Float val = ff.getValue();
        return new RentenPair(systemValue, val);
    }
    
    public JComponent getField() {
        return ff;
    }

    /**
     * Binds Tab and Shift+Tab in the field's focused input map to actions that hand this editor
     * and the last recorded row, column and table to the dialog, which handles the move to another
     * cell.
     */
    private void configureTabKey(JComponent comp) {
        Action tabAction = new AbstractAction() {
            @Override
            public void actionPerformed(ActionEvent e) {
                rechner.handleTab(BvRentenPairFloatEditor.this, editedRow, editedColumn, editedTable);
            }
        };

        Action tabBackwardAction = new AbstractAction() {
            @Override
            public void actionPerformed(ActionEvent e) {
                rechner.handleBackwardTab(BvRentenPairFloatEditor.this, editedRow, editedColumn, editedTable);
            }
        };

        comp.getInputMap().put(KeyStroke.getKeyStroke(KeyEvent.VK_TAB, 0), "handleTab");
        comp.getActionMap().put("handleTab", tabAction);
        comp.getInputMap().put(KeyStroke.getKeyStroke(KeyEvent.VK_TAB, KeyEvent.SHIFT_DOWN_MASK), "handleBackwardTab");
        comp.getActionMap().put("handleBackwardTab", tabBackwardAction);
    }

}
