/*
 * Edits RentenPair cells as non-negative whole numbers while keeping the pair's system value
 * unchanged. getTableCellEditorComponent stores the cell being edited and its system value, loads
 * the user value into the field and colours the field like the renderer does. getCellEditorValue
 * then rebuilds a pair from the stored system value and the typed number. Tab and Shift+Tab, and
 * Enter once the first edit starts, are passed to the dialog together with the stored row, column
 * and table, so those fields must be set before any key is handled.
 */
package ifactory.leonardo.gui.dialogs.renteninput.ivahv;

import ag.leonardo.iffc.gui.GuiKonstanten;

import ifactory.leonardo.gui.IntegerField;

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
import javax.swing.SwingConstants;
import javax.swing.border.Border;
import javax.swing.table.TableCellEditor;

/**
 * This class represents an editor for integer values in a table cell.
 * It extends the {@link AbstractCellEditor} and implements the {@link TableCellEditor} interface.
 * Its main purpose is to provide editing capabilities for displaying and modifying {@link RentenPair} values.
 *
 * <p>
 * The editor also configures tab key navigation between table cells.
 * </p>
 */
public class DeathRentenPairIntegerEditor extends AbstractCellEditor implements TableCellEditor {
    /**
     * The single field reused for every cell this editor edits; minimum 0.
     */
    private IntegerField ff;
    /**
     * Remembered so the Tab actions can tell the dialog which cell they leave.
     */
    private int editedRow;
    private int editedColumn;
    private JTable editedTable;
    private transient Border rtBorder;
    private transient Border modifiedRtBorder;
    private transient Border modifiedBorder;
    private DeathAhvInputRechnerDialog rechner;
    private boolean enterKeyConfigured;
    /**
     * The system half of the pair being edited, kept so the value returned after editing carries
     * it unchanged.
     */
    private Float systemValue;

    public DeathRentenPairIntegerEditor(DeathAhvInputRechnerDialog rechner) {
        super();
        this.rechner = rechner;
        ff = new IntegerField(false);
        ff.setMinValue(0);
        ff.setHorizontalAlignment(SwingConstants.RIGHT);
        configureTabKey(ff);

        // RT borders exist only with a dialog, which also decides whether a row is an RT line.
        if (rechner != null) {
            rtBorder = BorderFactory.createCompoundBorder(BorderFactory.createMatteBorder(2, 0, 0, 0, Color.RED),
                    GuiKonstanten.TEXT_BORDER);
            modifiedRtBorder = BorderFactory.createCompoundBorder(BorderFactory.createMatteBorder(2, 0, 0, 0, Color.RED),
                    BorderFactory.createLineBorder(Color.red));
        }
        modifiedBorder = BorderFactory.createLineBorder(Color.red);
    }

    @Override
    public Component getTableCellEditorComponent(JTable table, Object value, boolean isSelected, int row, int column) {
        Object valueVar = value;
        editedRow = row;
        editedColumn = column;
        editedTable = table;
        // Enter handling is set up on the first edit, because the dialog needs the table, which is
        // only known here.
        if (!enterKeyConfigured) {
            enterKeyConfigured = true;
            rechner.configureEnterKey(ff, this, editedTable);
        }
        systemValue = ((RentenPair) valueVar).getSystemValue();
        Float userValue = ((RentenPair) valueVar).getUserValue();
        // selectAll lets typing replace the old number instead of appending to it.
        ff.setValue(userValue);
        ff.selectAll();
        boolean isRed = false;

        if (valueVar instanceof RentenPair rentenPair) {
            Float sysValue = rentenPair.getSystemValue();
            valueVar = rentenPair.getUserValue();
            if (sysValue == null) {
                if (valueVar != null) {
                    isRed = true;
                }
            } else {
                isRed = !sysValue.equals(valueVar);
            }
        }
        ff.setForeground(isRed ? Color.red : table.getForeground());

        boolean rt = rechner != null && rechner.isOverviewRtLine(table, row);

        // The red border is used only when the user value is null but differs from the system
        // value, since no red digits can show the difference then.
        Border theRtBorder = isRed && valueVar == null ? modifiedRtBorder : rtBorder;
        Border nonRtBorder = isRed && valueVar == null ? modifiedBorder : GuiKonstanten.TEXT_BORDER;
        ff.setBorder(rt ? theRtBorder : nonRtBorder);
        // Repaints the whole table, so other cells redraw while this one is being edited.
        table.repaint();
        return ff;
    }

    @Override
    public Object getCellEditorValue() {
        Integer val = ff.getValue();
        // The integer is widened to Float to fit the pair; an empty field gives a null user value.
        // Example: system 1500.0 and typed 1600 give a pair of 1500.0 and 1600.0.
        return new RentenPair(systemValue, val == null ? null : Float.valueOf(val.intValue()));
    }


    public JComponent getField() {
        return ff;
    }

    /**
     * Binds Tab and Shift+Tab in the field's focused input map to actions that hand navigation to
     * the dialog.
     */
    private void configureTabKey(JComponent comp) {
        Action tabAction = new AbstractAction() {
            @Override
            public void actionPerformed(ActionEvent e) {
                rechner.handleTab(DeathRentenPairIntegerEditor.this, editedRow, editedColumn, editedTable);
            }
        };

        Action tabBackwardAction = new AbstractAction() {
            @Override
            public void actionPerformed(ActionEvent e) {
                rechner.handleBackwardTab(DeathRentenPairIntegerEditor.this, editedRow, editedColumn, editedTable);
            }
        };

        comp.getInputMap().put(KeyStroke.getKeyStroke(KeyEvent.VK_TAB, 0), "handleTab");
        comp.getActionMap().put("handleTab", tabAction);

        comp.getInputMap().put(KeyStroke.getKeyStroke(KeyEvent.VK_TAB, KeyEvent.SHIFT_DOWN_MASK), "handleBackwardTab");
        comp.getActionMap().put("handleBackwardTab", tabBackwardAction);
    }
}
