/*
 * Edits the user value of a RentenPair cell in a non-negative IntegerField while keeping the
 * pair's system value untouched. Each edit records the row, column and table so that the Tab and
 * Shift+Tab actions, and the Enter key set up once through UvgHeWizard, can pass them back to the
 * wizard. The field is coloured red and bordered with the same rules the renderer uses, so a cell
 * looks the same whether it is being edited or not. On commit, the integer is returned inside a
 * new RentenPair together with the stored system value.
 */
package ifactory.leonardo.gui.dialogs.renteninput.uvgiv;

import ag.leonardo.iffc.gui.GuiKonstanten;

import ifactory.leonardo.gui.IntegerField;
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
import javax.swing.KeyStroke;
import javax.swing.SwingConstants;
import javax.swing.border.Border;
import javax.swing.table.TableCellEditor;

/**
 * Eine Klasse um einen ganzzahligen Rentenwert zu editieren.
 */
public class UvgHeRentenPairIntegerEditor extends AbstractCellEditor implements TableCellEditor {
    private IntegerField ff;
    private int editedRow, editedColumn;
    private JTable editedTable;
    private transient Border rtBorder, modifiedRtBorder, modifiedBorder;
    private UvgHeWizard rechner;
    /**
     * Becomes true on the first edit, so configureEnterKey runs only once, with the table from
     * that first edit.
     */
    private boolean enterKeyConfigured;
    /**
     * The system value of the pair being edited, kept so getCellEditorValue can return it
     * alongside the new user value.
     */
    private Float systemValue;

    public UvgHeRentenPairIntegerEditor(UvgHeWizard rechner) {
        this.rechner = rechner;
        ff = new IntegerField(false);
        // Limits input to values of zero or more.
        ff.setMinValue(0);
        ff.setHorizontalAlignment(SwingConstants.RIGHT);
        configureTabKey(ff);

        if (rechner != null) {
            rtBorder = BorderFactory.createCompoundBorder(
                     BorderFactory.createMatteBorder(2, 0, 0, 0, Color.RED),
                    GuiKonstanten.TEXT_BORDER);
            modifiedRtBorder = BorderFactory.createCompoundBorder(
                    BorderFactory.createMatteBorder(2, 0, 0, 0, Color.RED),
                    BorderFactory.createLineBorder(Color.red));
        }
        modifiedBorder = BorderFactory.createLineBorder(Color.red);
    }

    public Component getTableCellEditorComponent(JTable table,
            Object value, boolean isSelected, int row, int column) {
        Object valueVar = value;
        // Stored so the Tab actions, which run later, know which cell they came from.
        editedRow = row;
        editedColumn = column;
        editedTable = table;
        if (!enterKeyConfigured && rechner != null) {
            enterKeyConfigured = true;
            rechner.configureEnterKey(ff, this, editedTable);
        }
        // The value is cast to RentenPair here, so this editor needs cells whose values are
        // RentenPair objects.
        systemValue =  ((RentenPair)valueVar).getSystemValue();
        Float userValue =   ((RentenPair)valueVar).getUserValue();
        ff.setValue(userValue);
        ff.selectAll();

        boolean isRed = false;
        if (valueVar instanceof RentenPair) {
            Float theSystemValue = ((RentenPair)valueVar).getSystemValue();
            valueVar =  ((RentenPair)valueVar).getUserValue();
            if (theSystemValue == null) {
                if (valueVar != null) {
                    isRed = true;
                }
            } else {
                // Same red rule as the renderer: with no system value, any user value is red;
                // otherwise red means the two values are not equal.
                isRed = !theSystemValue.equals(valueVar);
            }
        }
        ff.setForeground((isRed) ?  Color.red : table.getForeground());

        // Rt lines get the red top edge only when rechner exists. The red outline marks a user
        // value that was cleared while a system value exists.
        boolean rt = ((rechner != null) && rechner.isOverviewRtLine(table, row));
        Border billingDateBorder = ((isRed && (valueVar == null)) ? modifiedRtBorder : rtBorder);
        Border nonRtBorder = ((isRed && (valueVar == null)) ? modifiedBorder : GuiKonstanten.TEXT_BORDER);
        ff.setBorder((rt) ? billingDateBorder : nonRtBorder);

        table.repaint();
        return ff;
    }

    public Object getCellEditorValue(){
        // Turns the field's Integer into the pair's float user value, for example 7 into
        // RentenPair(system, 7.0f). An empty field gives a null user value.
        Integer val = ff.getValue();
        return new RentenPair(systemValue,
                              (val == null) ? null : val.floatValue());
    }

    public JComponent getField() {
        return ff;
    }

    /**
     * Binds Tab and Shift+Tab on the field to the wizard's navigation, passing the last edited
     * cell. Both actions call rechner, so they need a wizard to be present.
     */
    private void configureTabKey(JComponent comp) {
        Action tabAction = new AbstractAction() {
            public void actionPerformed(ActionEvent e) {
                rechner.handleTab(UvgHeRentenPairIntegerEditor.this,
                        editedRow, editedColumn, editedTable);
            }
        };

        Action tabBackwardAction = new AbstractAction() {
            public void actionPerformed(ActionEvent e) {
                rechner.handleBackwardTab(UvgHeRentenPairIntegerEditor.this,
                        editedRow, editedColumn, editedTable);
            }
        };

        comp.getInputMap().put(KeyStroke.getKeyStroke(KeyEvent.VK_TAB, 0),
                "handleTab");
        comp.getActionMap().put("handleTab", tabAction);
        comp.getInputMap().put(KeyStroke.getKeyStroke(KeyEvent.VK_TAB, KeyEvent.SHIFT_DOWN_MASK),
                "handleBackwardTab");
        comp.getActionMap().put("handleBackwardTab", tabBackwardAction);
    }
}
