package ifactory.leonardo.gui.masks.input;

import ag.leonardo.iffc.gui.GuiKonstanten;

import ifactory.leonardo.gui.FloatField;

import java.awt.Component;
import java.awt.event.ActionEvent;
import java.awt.event.InputEvent;
import java.awt.event.KeyEvent;

import javax.swing.AbstractAction;
import javax.swing.AbstractCellEditor;
import javax.swing.Action;
import javax.swing.JComponent;
import javax.swing.JTable;
import javax.swing.KeyStroke;
import javax.swing.table.TableCellEditor;

/**
 * This float editor is used for 'Haftungsquote' fields
 *
 */
public class HaftungsquoteFloatEditor extends AbstractCellEditor implements TableCellEditor {

    /**
     * FloatField of this editor
     */
    private FloatField ff;

    /**
     * Identifier for TAB key
     */
    private static final String HANDLE_TAB_STR = "handleTab";

    /**
     * Row, column and table are recorded at the start of each edit so the Tab and Enter actions
     * can tell haftpflicht which cell is being left.
     */
    private int editedRow;

    private int editedColumn;

    private JTable editedTable;

    private Haftpflicht haftpflicht;

    /**
     * Standard constructor
     *
     * @param haftpflicht Haftpflicht
     */
    public HaftungsquoteFloatEditor(Haftpflicht haftpflicht) {
        super();

        this.haftpflicht = haftpflicht;

        ff = new FloatField(false);

        // Input in the field is bounded to the range 0 to 100.
        ff.setMinValue(0f);
        ff.setMaxValue(100f);

        configureTabKey(ff);
        // Called after configureTabKey on purpose: both bind to HANDLE_TAB_STR, so the action
        // registered here also serves Tab. Both actions call handleTab, so Tab still behaves the
        // same.
        configureEnterKey(ff);
    }

    /**
     * Reference <code>FloatField.setValue(Float)</code>
     *
     * @param val float value
     */
    public void setValue(Float val) {
        ff.setValue(val);
    }

    /**
     * Gets the table cell editor component.
     *
     * @param table      JTable
     * @param value      table value
     * @param isSelected flag if is selected
     * @param row        row index
     * @param column     column index
     * @return component editor
     */
    public Component getTableCellEditorComponent(JTable table, Object value, boolean isSelected, int row, int column) {
        // These fields are overwritten on every edit, so the key actions always refer to the most
        // recently edited cell.
        this.editedRow = row;
        this.editedColumn = column;
        this.editedTable = table;

        ff.setBorder(GuiKonstanten.TEXT_BORDER);
        // The cell value must be a Float or null. Any other type throws ClassCastException.
        ff.setValue((Float) value);
        // Selecting all the text lets the first keystroke replace the old quota instead of
        // appending to it.
        ff.selectAll();
        table.repaint();

        return ff;
    }

    /**
     * The class getCellEditorValue method
     *
     * @return cell editor value
     */
    public Object getCellEditorValue() {
        return ff.getValue();
    }

    /**
     * Returns the float field.
     *
     * @return float field
     */
    public JComponent getField() {
        return ff;
    }

    /**
     * Configures the tab feature (when tab is pressed).
     *
     * @param comp JComponent
     */
    private void configureTabKey(JComponent comp) {
        Action tabAction = new AbstractAction() {
            public void actionPerformed(ActionEvent e) {
                haftpflicht.handleTab(HaftungsquoteFloatEditor.this, editedRow, editedColumn, editedTable);
            }
        };
        Action tabBackwardAction = new AbstractAction() {
            public void actionPerformed(ActionEvent e) {
                haftpflicht.handleBackwardTab(HaftungsquoteFloatEditor.this, editedRow, editedColumn, editedTable);
            }
        };
        comp.getInputMap().put(KeyStroke.getKeyStroke(KeyEvent.VK_TAB, 0), HANDLE_TAB_STR);
        comp.getActionMap().put(HANDLE_TAB_STR, tabAction);
        // Shift+Tab uses its own action name, so the Enter binding does not replace it.
        comp.getInputMap().put(KeyStroke.getKeyStroke(KeyEvent.VK_TAB, InputEvent.SHIFT_DOWN_MASK), "handleBackwardTab");
        comp.getActionMap().put("handleBackwardTab", tabBackwardAction);
    }

    /**
     * Configures the Enter key feature in the table.
     *
     * @param comp JComponent
     */
    private void configureEnterKey(JComponent comp) {
        Action tabAction = new AbstractAction() {
            public void actionPerformed(ActionEvent e) {
                haftpflicht.handleTab(HaftungsquoteFloatEditor.this, editedRow, editedColumn, editedTable);
            }
        };
        // This reuses HANDLE_TAB_STR, so the put below replaces the Tab action stored under the
        // same key.
        comp.getInputMap().put(KeyStroke.getKeyStroke(KeyEvent.VK_ENTER, 0), HANDLE_TAB_STR);
        comp.getActionMap().put(HANDLE_TAB_STR, tabAction);
    }
}
