/*
 * Edits a RentenPair cell through a right-aligned IntegerField with a minimum of 0. Only the user
 * value is edited, while the system value is remembered and put back into the pair on commit.
 * getTableCellEditorComponent stores the edited cell, loads the field, and colours it with the
 * same red rule and borders as IvHeRentenIntegerRenderer. Tab and Shift+Tab in the field are
 * handed to the wizard together with the stored cell, and the wizard wires the Enter key on the
 * first edit.
 */
package ifactory.leonardo.gui.dialogs.renteninput.ivahv;

import ag.leonardo.iffc.gui.GuiKonstanten;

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

public class IvHeRentenPairIntegerEditor extends AbstractCellEditor implements TableCellEditor {

    private IntegerField ff;

    /**
     * editedRow, editedColumn and editedTable are overwritten each time editing starts; the Tab
     * actions read them, so they always refer to the last cell opened.
     */
    private int editedRow;

    private int editedColumn;

    private JTable editedTable;

    private transient Border rtBorder;

    private transient Border modifiedRtBorder;

    private transient Border modifiedBorder;

    private IvHeWizard rechner;

    /**
     * Ensures the Enter key is configured only once, on the first edit, because the wizard call
     * needs the table, which is known only at that point.
     */
    private boolean enterKeyConfigured;

    /**
     * Carried from the edited pair into getCellEditorValue, so committing an edit never changes
     * the system value.
     */
    private Float systemValue;

    public IvHeRentenPairIntegerEditor(IvHeWizard rechner) {
        this.rechner = rechner;

        ff = new IntegerField(false);
        ff.setMinValue(0);
        ff.setHorizontalAlignment(SwingConstants.RIGHT);

        configureTabKey(ff);

        if (rechner != null) {
            rtBorder = BorderFactory.createCompoundBorder(BorderFactory.createMatteBorder(2, 0, 0, 0, Color.RED), GuiKonstanten.TEXT_BORDER);
            modifiedRtBorder = BorderFactory.createCompoundBorder(BorderFactory.createMatteBorder(2, 0, 0, 0, Color.RED), BorderFactory.createLineBorder(Color.red));
        }

        modifiedBorder = BorderFactory.createLineBorder(Color.red);
    }

    @Override
    public Component getTableCellEditorComponent(JTable table, Object value, boolean isSelected, int row, int column) {
        this.editedRow = row;
        this.editedColumn = column;
        this.editedTable = table;

        if( !enterKeyConfigured ) {
            //set enterkey
            enterKeyConfigured = true;
            rechner.configureEnterKey(ff, this, editedTable);
        }

        systemValue = ((RentenPair) value).getSystemValue();
        Float userValue = ((RentenPair) value).getUserValue();
        ff.setValue(userValue);
        ff.selectAll();

        boolean isRed = false;

        if (value instanceof RentenPair) {
            Float systemValue = ((RentenPair) value).getSystemValue();
            value = ((RentenPair) value).getUserValue();

            // This is the same rule as in the renderer: the user value is red when no system value
            // exists, or when it is not equal to the system value.
            if (systemValue == null) {
                if (value != null) {
                    isRed = true;
                }
            }
            else {
                isRed = !systemValue.equals(value);
            }

        }

        ff.setForeground(isRed ? Color.red : table.getForeground());

        boolean rt = rechner != null && rechner.isOverviewRtLine(table, row);

        // The red line variant is used only when the pair is red and its user value is null,
        // meaning a system value exists but the user cleared it.
        Border rtBorderObj = isRed && value == null ? modifiedRtBorder : rtBorder;
        Border nonRtBorderObj = isRed && value == null ? modifiedBorder : GuiKonstanten.TEXT_BORDER;

        ff.setBorder(rt ? rtBorderObj : nonRtBorderObj);

        table.repaint();
        return ff;
    }

    @Override
    public Object getCellEditorValue() {
        // For example, typing 1500 returns RentenPair(systemValue, 1500.0f). An empty field
        // returns a null user value, which is shown red with the red border when a system value
        // exists.
        Integer val = ff.getValue();
        return new RentenPair(systemValue, val == null ? null : ((float) val));
    }

    public JComponent getField() {
        return ff;
    }

    /**
     * Binds Tab and Shift+Tab in the field's input map to actions that pass the editor and the
     * last edited cell to the wizard's handleTab and handleBackwardTab.
     */
    private void configureTabKey(JComponent comp) {
        Action tabAction = new AbstractAction() {
            @Override
            public void actionPerformed(ActionEvent e) {
                rechner.handleTab(IvHeRentenPairIntegerEditor.this, editedRow, editedColumn, editedTable);
            }
        };

        Action tabBackwardAction = new AbstractAction() {
            @Override
            public void actionPerformed(ActionEvent e) {
                rechner.handleBackwardTab(IvHeRentenPairIntegerEditor.this, editedRow, editedColumn, editedTable);
            }
        };

        comp.getInputMap().put(KeyStroke.getKeyStroke(KeyEvent.VK_TAB, 0), "handleTab");
        comp.getActionMap().put("handleTab", tabAction);
        comp.getInputMap().put(KeyStroke.getKeyStroke(KeyEvent.VK_TAB, InputEvent.SHIFT_DOWN_MASK), "handleBackwardTab");
        comp.getActionMap().put("handleBackwardTab", tabBackwardAction);
    }
}
