/*
 * Edits the Float percentage cells through one FloatField limited to values from 0 to 100. Each
 * time the table starts an edit, the editor records the row, column and table. Tab and Shift+Tab
 * on the field pass these to the owning dialog, which commits the value and opens the next or
 * previous editable cell; Enter only commits.
 */
package com.calbetra.leonardo.gui.dialogs;

import ag.leonardo.iffc.gui.GuiKonstanten;

import ifactory.leonardo.gui.FloatField;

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
import javax.swing.border.Border;
import javax.swing.table.TableCellEditor;

public class AnbBeitragssatzFloatEditor extends AbstractCellEditor implements TableCellEditor {
    public static final Border TEXT_BORDER = BorderFactory.createEmptyBorder(1, 3, 2, 2);

    /**
     * One field is reused for every cell that gets edited.
     */
    private FloatField ff;
    /**
     * Cell of the most recent edit; these three fields hold usable values only after
     * getTableCellEditorComponent has run once.
     */
    private int editedRow;
    private int editedColumn;
    private JTable editedTable;
    private AnbBeitragssaetzeDialog anbBeitragssaetzeDialog;

    public AnbBeitragssatzFloatEditor(AnbBeitragssaetzeDialog anbBeitragssaetzeDialog) {
        this.anbBeitragssaetzeDialog = anbBeitragssaetzeDialog;
        ff = new FloatField(false);
        ff.setMinValue(0F);
        ff.setMaxValue(100F);
        // Draws a black line on the right edge, with GuiKonstanten.TEXT_BORDER as the inner
        // padding.
        ff.setBorder(BorderFactory.createCompoundBorder(BorderFactory.createMatteBorder(0, 0, 0, 1, Color.BLACK),
            GuiKonstanten.TEXT_BORDER));
        configureTabKey(ff);
        configureEnterKey(ff);
    }

    public void setValue(Float val) {
        ff.setValue(val);
    }

    @Override
    public Component getTableCellEditorComponent(JTable table, Object value, boolean isSelected, int row, int column) {
        // Row und Column, welche gerade editiert werden, speichern
        // dies für das tab-weiter-navigieren
        editedRow = row;
        editedColumn = column;
        editedTable = table;

        // The cast accepts a Float or null. Selecting all text lets new typing replace the old
        // value.
        ff.setValue((Float) value);
        ff.selectAll();
        table.repaint();
        return ff;
    }

    @Override
    public Object getCellEditorValue() {
        // The table writes this value back through setValueAt; if it is null, the model
        // substitutes its default for that row.
        return ff.getValue();
    }

    /**
     * The dialog uses this to move focus into the field after opening the next cell.
     */
    public JComponent getField() {
        return ff;
    }

    /**
     * Configure the component to navigate through all table-cells with the TAB key.
     */
    private void configureTabKey(JComponent comp) {

        final Action tabAction = new AbstractAction() {
            @Override
            public void actionPerformed(ActionEvent e) {
                // Passes this editor so the dialog can stop editing before it moves.
                anbBeitragssaetzeDialog.handleTab(AnbBeitragssatzFloatEditor.this, editedRow, editedColumn, editedTable);
            }
        };

        final Action tabBackwardAction = new AbstractAction() {
            @Override
            public void actionPerformed(ActionEvent e) {
                anbBeitragssaetzeDialog.handleBackwardTab(AnbBeitragssatzFloatEditor.this, editedRow, editedColumn,
                    editedTable);
            }
        };

        // The bindings go into the field's focused input map, keyed by action name in its action
        // map.
        comp.getInputMap().put(KeyStroke.getKeyStroke(KeyEvent.VK_TAB, 0), "handleTab");
        comp.getActionMap().put("handleTab", tabAction);
        comp.getInputMap().put(KeyStroke.getKeyStroke(KeyEvent.VK_TAB, InputEvent.SHIFT_DOWN_MASK), "handleBackwardTab");
        comp.getActionMap().put("handleBackwardTab", tabBackwardAction);

    }

    /**
     * Configure the component to validate the table-cell with the ENTER key
     */
    private void configureEnterKey(JComponent comp) {

        final Action enterAction = new AbstractAction() {
            @Override
            public void actionPerformed(ActionEvent e) {
                // AbstractCellEditor.stopCellEditing fires editingStopped, and the table then
                // stores getCellEditorValue in the model.
                stopCellEditing();
            }
        };

        comp.getInputMap().put(KeyStroke.getKeyStroke(KeyEvent.VK_ENTER, 0), "handleEnter");
        comp.getActionMap().put("handleEnter", enterAction);

    }

}
