/*
 * Edits integer cells through one IntegerField, right-aligned with a minimum of 0, optionally with
 * a grey right edge and a mandatory background colour. The rechner configures Enter for the field.
 * Tab and Shift+Tab are bound here to the rechner's handleTab and handleBackwardsTab, passing the
 * stored row, column and table. Reading the edited value can also grow the table: finishing an
 * edit in the last row with any content makes the rechner append an empty row.
 */
package ifactory.leonardo.gui.dialogs.renteninput.uvgtaggeld;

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
import javax.swing.table.TableCellEditor;

/**
 * Editor (IntegerField) for use in the Versicherte tables in the Taggeld dialog.
 */

public class VersicherterPeriodsIntegerEditor extends AbstractCellEditor implements TableCellEditor {

    private IntegerField field;

    /**
     * Set in getTableCellEditorComponent and read by getCellEditorValue and the tab actions.
     * Before the first edit, editedTable is null.
     */
    private int editedRow;
    private int editedColumn;
    private JTable editedTable;

    private TaggeldInputRechner rechner;

    public VersicherterPeriodsIntegerEditor(TaggeldInputRechner rechner)
    {
        this(rechner,false,false);
    }

    public VersicherterPeriodsIntegerEditor(TaggeldInputRechner rechner, boolean compoundBorder, boolean isMandatory)
    {
        super();
        this.rechner = rechner;

        field = new IntegerField(false);
        field.setMinValue(0);
        field.setHorizontalAlignment(SwingConstants.RIGHT);
        if (!compoundBorder)
            field.setBorder(GuiKonstanten.TEXT_BORDER);
        else
            field.setBorder(
                    BorderFactory.createCompoundBorder(
                            BorderFactory.createMatteBorder(0,0,0,1, Color.gray),
                            GuiKonstanten.TEXT_BORDER));
        if (isMandatory)
        	field.setBackground(LeoColors.MANDATORY);

        // Enter handling goes to the rechner together with this editor, while Tab is bound locally
        // below.
        rechner.configureEnterKey(field, this);
        configureTabKey(field);
    }

    public void setValue(Float val)
    {
        field.setValue(val);

        field.getCaret().setVisible(true);
        field.setCaretPosition(0);

    }

    public Component getTableCellEditorComponent(JTable table, Object value, boolean isSelected, int row, int column)
    {
        editedRow = row;
        editedColumn = column;
        editedTable = table;

        // The value must be an Integer or null; any other type makes the cast throw.
        field.setValue((Integer)value);
        field.selectAll();

        table.repaint();
        return field;
    }

    public Object getCellEditorValue()
    {
        // Example: in a 3-row table, finishing an edit in row 2 with a value in the field, or in
        // column 1 or 2, calls addEmptyRow, so a fresh blank row follows.
        if (editedRow == editedTable.getRowCount()-1 && !isRowEmpty())
            rechner.addEmptyRow(editedTable);

        return field.getValue();
    }

    private boolean isRowEmpty()
    {
        if (field.getValue() != null) return false;
        // Besides the field's own value, only table columns 1 and 2 of the edited row are checked,
        // and they are read as currently stored in the table.
        for (int i=1;i<=2;i++)
            if (editedTable.getValueAt(editedRow,i)!=null) return false;

        return true;
    }

    public JComponent getField()
    {
        return field;
    }

    private void configureTabKey(JComponent comp)
    {
        Action tabAction = new AbstractAction()
        {
            public void actionPerformed(ActionEvent e)
            {
                rechner.handleTab(VersicherterPeriodsIntegerEditor.this, editedRow, editedColumn, editedTable);
            }
        };
        Action tabBackwardAction = new AbstractAction()
        {
            public void actionPerformed(ActionEvent e)
            {
                rechner.handleBackwardsTab(VersicherterPeriodsIntegerEditor.this, editedRow, editedColumn, editedTable);
            }
        };

        // Unlike TaggeldStringEditor, Enter is not mapped to handleTab here; it is left to the
        // rechner's configureEnterKey.
        comp.getInputMap().put(KeyStroke.getKeyStroke(KeyEvent.VK_TAB, 0),"handleTab");
        comp.getActionMap().put("handleTab", tabAction);

        comp.getInputMap().put(KeyStroke.getKeyStroke(KeyEvent.VK_TAB, InputEvent.SHIFT_DOWN_MASK),"handleBackwardTab");
        comp.getActionMap().put("handleBackwardTab", tabBackwardAction);
    }

}
