/*
 * Edits pension amounts in a JTable with a right-aligned integer field that accepts no negative
 * values. Each edit records the table, row and column, so the Tab, Shift+Tab and Enter actions can
 * hand control to the dialog, which moves the focus. Rows that the dialog reports as rt lines get
 * a red top border. When a value is committed in the last row and that row is not empty, the
 * dialog is asked to append an empty row.
 */
package ifactory.leonardo.gui.dialogs.renteninput.bv;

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
import javax.swing.KeyStroke;
import javax.swing.SwingConstants;
import javax.swing.border.Border;
import javax.swing.table.TableCellEditor;

@SuppressWarnings({"serial", "cast"})
public class BvRentenBetragEditor extends AbstractCellEditor implements TableCellEditor {
    private IntegerField field;
    private int editedRow;
    private int editedColumn;
    private JTable editedTable;
    // The Enter key is bound once, on the first edit, because the table is only known from that
    // point.
    private boolean enterKeyConfigured;
    // Null means every table column is checked by isRowEmpty.
    private Integer lastColumnForIsRowEmpty;
    private BvInputRechnerDialog rechner;
    private transient Border rtBorder;

    public BvRentenBetragEditor(BvInputRechnerDialog rechner, boolean isMandatory) {
        this.rechner = rechner;
        field = new IntegerField(false);
        field.setMinValue(0);
        field.setHorizontalAlignment(SwingConstants.RIGHT);
        field.setBorder(GuiKonstanten.TEXT_BORDER);

        if (isMandatory) {
            field.setBackground(LeoColors.MANDATORY);
        }

        // A 2-pixel red line on top of the usual text border marks rt rows.
        rtBorder = BorderFactory.createCompoundBorder(BorderFactory.createMatteBorder(2, 0, 0, 0, Color.RED),
                GuiKonstanten.TEXT_BORDER);
        configureTabKey(field);
    }

    /**
     * Set the last column to be considered when deciding wether a row is empty or not. Some columns do not containt
     * TextFields or CheckBoxes for filling in or selecting values, and their contents are calculated.
     * 
     * @param lastColumnForIsRowEmpty the last to be considered or null if you want all columns to be considered.
     */
    public void setLastColumnForIsRowEmpty(Integer lastColumnForIsRowEmpty) {
        this.lastColumnForIsRowEmpty = lastColumnForIsRowEmpty;
    }

    public void setValue(Float val) {
        field.setValue(val);
    }

    public Component getTableCellEditorComponent(JTable table, Object value, boolean isSelected, int row, int column) {
        editedRow = row;
        editedColumn = column;
        editedTable = table;

        if (!enterKeyConfigured) {
            enterKeyConfigured = true;
            rechner.configureEnterKey(field, this, editedTable);
        }

        // The border is chosen anew for each edit, so a field reused for a plain row gets the
        // normal border back.
        boolean rt = rechner != null && rechner.isOverviewRtLine(table, row);
        field.setBorder(rt ? rtBorder : GuiKonstanten.TEXT_BORDER);
        field.setValue(value);
        // Selecting the whole text lets typing replace the old amount.
        field.selectAll();
        table.repaint();
        return field;
    }

    /**
     * Returns the edited value; an empty row is appended when the last row is no longer empty.
     */
    public Object getCellEditorValue() {
        // Committing has a side effect: if the last row ends up non-empty, an empty row is
        // appended below it.
        if (editedRow == editedTable.getRowCount() - 1 && !isRowEmpty()) {
            rechner.insertEmptyRow(editedTable);
        }

        return field.getValue();
    }

    // The field's value decides first; after that each column up to lastColumnForIsRowEmpty
    // (exclusive) is read from the table, Boolean cells are ignored and any other non-null cell
    // makes the row non-empty. The edited cell is read with the value it had before this edit.
    private boolean isRowEmpty() {
        if (field.getValue() != null) {
            return false;
        }

        int colNum = editedTable.getColumnCount();

        if (lastColumnForIsRowEmpty != null) {
            colNum = lastColumnForIsRowEmpty.intValue();
        }

        for (int i = 0; i < colNum; i++) {
            if (!(editedTable.getValueAt(editedRow, i) instanceof Boolean)) {
                if (editedTable.getValueAt(editedRow, i) == null) {
                    continue;
                } else {
                    return false;
                }
            }
        }

        return true;
    }

    public JComponent getField() {
        return field;
    }

    // The keys are bound in the field's focused input map; the actions read the edited row, column
    // and table at the moment the key is pressed, so they follow the current edit.
    private void configureTabKey(final JComponent comp) {
        Action tabAction = new AbstractAction() {
            public void actionPerformed(ActionEvent e) {
                rechner.handleTab(BvRentenBetragEditor.this, editedRow, editedColumn, editedTable);
            }
        };

        Action tabBackwardAction = new AbstractAction() {
            public void actionPerformed(ActionEvent e) {
                rechner.handleBackwardTab(BvRentenBetragEditor.this, editedRow, editedColumn, editedTable);
            }
        };
        comp.getInputMap().put(KeyStroke.getKeyStroke(KeyEvent.VK_TAB, 0), "handleTab");
        comp.getActionMap().put("handleTab", tabAction);
        comp.getInputMap().put(KeyStroke.getKeyStroke(KeyEvent.VK_TAB, InputEvent.SHIFT_DOWN_MASK), "handleBackwardTab");
        comp.getActionMap().put("handleBackwardTab", tabBackwardAction);
    }

    public void setMaxValue(int val) {
        field.setMaxValue(val);
    }
}
