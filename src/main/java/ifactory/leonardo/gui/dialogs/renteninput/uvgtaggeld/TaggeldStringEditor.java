/*
 * Edits a table cell as plain text in one text field that is reused for every edit. Opening the
 * editor first calls stopVersicherterEditors on the rechner, then stores the row, column and table
 * being edited. Tab, Shift+Tab and Enter are rebound so the rechner moves the edit on, receiving
 * this editor and those stored coordinates. The edited text is returned as a String.
 */
package ifactory.leonardo.gui.dialogs.renteninput.uvgtaggeld;

import ag.leonardo.iffc.gui.GuiKonstanten;

import java.awt.Component;
import java.awt.event.ActionEvent;
import java.awt.event.InputEvent;
import java.awt.event.KeyEvent;

import javax.swing.AbstractAction;
import javax.swing.AbstractCellEditor;
import javax.swing.Action;
import javax.swing.JComponent;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.KeyStroke;
import javax.swing.table.TableCellEditor;

public class TaggeldStringEditor  extends AbstractCellEditor implements TableCellEditor
{
    private static final String HANDLE_TAB_STR = "handleTab";

    private JTextField textField;

    /**
     * Set in getTableCellEditorComponent and read by the key actions, so they always describe the
     * cell opened last; before the first edit they are 0, 0 and null.
     */
    private int editedRow;
    private int editedColumn;
    private JTable editedTable;

    private TaggeldInputRechner rechner;

    public TaggeldStringEditor(TaggeldInputRechner rechner)
    {
        super();
        this.rechner = rechner;

        textField = new JTextField();
        textField.setBorder(GuiKonstanten.TEXT_BORDER);

        configureTabKey(textField);
        configureEnterKey(textField);
    }

    public void setValue(String val)
    {
        textField.setText(val);
    }

    public Component getTableCellEditorComponent(JTable table, Object value, boolean isSelected, int row, int column)
    {
        // Runs before the new coordinates are stored, so the other editors stop before this one
        // takes over.
        rechner.stopVersicherterEditors();

        editedRow = row;
        editedColumn = column;
        editedTable = table;

        textField.setBackground(table.getBackground());

        // The value must be a String or null; any other type makes the cast throw.
        textField.setText((String)value);
        // With all text selected, typing replaces the old value instead of appending to it.
        textField.selectAll();

        table.repaint();
        return textField;
    }

    private void configureTabKey(JComponent comp)
    {
        Action tabAction = new AbstractAction()
        {
            public void actionPerformed(ActionEvent e)
            {
                rechner.handleTab(TaggeldStringEditor.this, editedRow, editedColumn, editedTable);
            }
        };
        Action tabBackwardAction = new AbstractAction()
        {
            public void actionPerformed(ActionEvent e)
            {
                rechner.handleBackwardsTab(TaggeldStringEditor.this, editedRow, editedColumn, editedTable);
            }
        };

        comp.getInputMap().put(KeyStroke.getKeyStroke(KeyEvent.VK_TAB, 0),HANDLE_TAB_STR);
        comp.getActionMap().put(HANDLE_TAB_STR, tabAction);

        comp.getInputMap().put(KeyStroke.getKeyStroke(KeyEvent.VK_TAB, InputEvent.SHIFT_DOWN_MASK),"handleBackwardTab");
        comp.getActionMap().put("handleBackwardTab", tabBackwardAction);
    }

    private void configureEnterKey(JComponent comp)
    {
        Action tabAction = new AbstractAction()
        {
            public void actionPerformed(ActionEvent e)
            {
                rechner.handleTab(TaggeldStringEditor.this, editedRow, editedColumn, editedTable);
            }
        };

        // Enter is mapped to the same action key as Tab, and the action stored here replaces the
        // one from configureTabKey with an identical call, so both keys trigger handleTab.
        comp.getInputMap().put(KeyStroke.getKeyStroke(KeyEvent.VK_ENTER, 0),HANDLE_TAB_STR);
        comp.getActionMap().put(HANDLE_TAB_STR, tabAction);
    }

    public Object getCellEditorValue()
    {
        return textField.getText();
    }

    public JComponent getField()
    {
        return textField;
    }

}
