/*
 * Edits a Date cell of a JTable through a DateField and refuses to commit text the field cannot
 * parse. getTableCellEditorComponent records the table, row and column being edited, and the key
 * actions and getCellEditorValue later rely on that recorded cell. When the value of the table's
 * last row is read and that row holds data, the panel is asked to append an empty row. While the
 * panel reports that append in progress, both stop and cancel are ignored. Enter commits the edit,
 * and the four Tab combinations are handed to the panel instead of moving focus.
 */
package ifactory.leonardo.gui.masks.input.invalidity;

import com.calbetra.leonardo.swing.LeoColors;

import ifactory.leonardo.gui.DateField;

import java.awt.AWTKeyStroke;
import java.awt.Color;
import java.awt.Component;
import java.awt.KeyboardFocusManager;
import java.awt.event.ActionEvent;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;
import java.awt.event.KeyEvent;
import java.text.DateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.HashSet;
import java.util.Locale;
import java.util.Set;

import javax.swing.AbstractAction;
import javax.swing.AbstractCellEditor;
import javax.swing.Action;
import javax.swing.JComponent;
import javax.swing.JTable;
import javax.swing.KeyStroke;
import javax.swing.SwingUtilities;
import javax.swing.table.TableCellEditor;

public class BasicDataDateEditor extends AbstractCellEditor implements
        TableCellEditor {
    private static DateFormat fFormat = DateFormat.getDateInstance(
            DateFormat.MEDIUM, Locale.GERMAN);

    static {
        fFormat.setLenient(false);
    }

    /**
     * editedRow, editedColumn and editedTable are set by each getTableCellEditorComponent call;
     * editedTable stays null until the first call, so getCellEditorValue and isRowEmpty need that
     * call first.
     */
    private int editedRow;

    private int editedColumn;

    private DateField dateField;

    private JTable editedTable;

    /**
     * One Calendar per editor, reused for every cell handed to the DateField.
     */
    private Calendar calendar;

    transient private BasicDataPanelInterface basicPanel;

    public BasicDataDateEditor(BasicDataPanelInterface basicPanel) {
        this(basicPanel, false);
    }

    /**
     * With handleFocusLost true, losing focus tries to commit the edit through stopCellEditing,
     * which keeps the editor open on unparsable text.
     */
    public BasicDataDateEditor(BasicDataPanelInterface basicPanel,
            boolean handleFocusLost) {
        this.basicPanel = basicPanel;

        dateField = new DateField(true, false);

        calendar = Calendar.getInstance();

        if (handleFocusLost) {
            dateField.addFocusListener(new FocusListener() {
                public void focusLost(FocusEvent e) {
                    stopCellEditing();
                }

                public void focusGained(FocusEvent e) {
                }
            });
        }

        configureEnterKey(dateField);
        configureTabKey(dateField);
    }

    /**
     * Binds plain Enter in the field's own input map to stopCellEditing, so Enter commits the edit
     * from inside the field; the action key is named doNothing but the action does commit.
     */
    private void configureEnterKey(JComponent comp) {
        Action doNothing = new AbstractAction() {
            public void actionPerformed(ActionEvent e) {
                stopCellEditing();
            }
        };
        comp.getInputMap().put(
                KeyStroke.getKeyStroke(KeyEvent.VK_ENTER, 0), "doNothing");

        comp.getActionMap().put("doNothing", doNothing);
    }

    public Component getTableCellEditorComponent(JTable table, Object value,
            boolean isSelected, int row, int column) {
        editedRow = row;
        editedColumn = column;
        editedTable = table;

        // The value must be a Date, or null to clear the field.
        if (value != null) {
            calendar.setTime((Date) value);
            dateField.setDate(calendar);
        } else
            dateField.setDate((Object) null);
        
        dateField.setValue(value);

        boolean suvaImported = basicPanel.isSuvaImported(table, row, column);

        if (suvaImported) {
            dateField.setForeground(LeoColors.SUVA_IMPORT_COLOR);
        }
        // The Vertigo check runs after the Suva one, so if both are true the Vertigo color is the
        // one left in place.
        boolean vertigoImported = basicPanel.isVertigoImported(table, row,
                column);
        if (vertigoImported) {
            dateField.setForeground(LeoColors.VERTIGO_IMPORT_COLOR);
        }

        // The background follows column 0 of the edited row: null or blank after trimming, such as
        // "  ", gives white, and any other text, such as "abc", gives the mandatory color.
        Object name = table.getValueAt(row, 0);
        dateField.setBackground(name == null || "".equals(name.toString().trim()) ? Color.WHITE : LeoColors.MANDATORY);
        return dateField;
    }

    public Object getCellEditorValue() {
        // JTable reads this value before writing it into the model, so isRowEmpty still sees the
        // cell's previous value in the table. Example: in a 5-row table, editing row 4 with a date
        // entered makes the row non-empty, so the panel appends a row.
        if (editedRow == editedTable.getRowCount() - 1 && !isRowEmpty()) {
            basicPanel.addEmptyRow(editedTable);
        }
        // The DateField reports its date as a Calendar; its time becomes the Date stored in the
        // model, or null when no date is set.
        Object obj = dateField.getDate();
        Calendar cal = (Calendar) obj;
        if (cal != null) {
            return cal.getTime();
        }
        return null;
    }

    public boolean stopCellEditing() {
        // addEmptyRow is called from getCellEditorValue during a stop, so stopping is refused
        // while the panel reports that append in progress, and the editor stays active.
        if (basicPanel.isAddingEmptyRow()) {
            return false;
        }

        boolean valid = dateField.parseFieldText();

        // On unparsable text the edit stays open; after the current event is handled, the edited
        // row is selected again and the field gets focus back.
        if (!valid) {
            SwingUtilities.invokeLater(() -> {
                editedTable.getSelectionModel().setSelectionInterval(editedRow, editedRow);
                dateField.requestFocus();
            });
            return false;
        }

        return super.stopCellEditing();
    }

    public void cancelCellEditing() {
        if (basicPanel.isAddingEmptyRow()) {
            return;
        }

        super.cancelCellEditing();
    }

    /**
     * A row counts as empty only when the field holds no date and every table cell in the row is
     * either null or the Integer 2.
     */
    private boolean isRowEmpty() {
        int colNum = editedTable.getColumnCount();
        Object obj = dateField.getDate();
        if (obj != null) {
            return false;
        }

        for (int i = 0; i < colNum; i++) {
            obj = editedTable.getValueAt(editedRow, i);
            if (obj instanceof Integer && ((Integer) obj).equals(2)) {
                continue;
            } else {
                if (obj != null) {
                    return false;
                }
            }
        }
        return true;
    }

    public JComponent getField() {
        return dateField;
    }

    /**
     * Tab, Shift+Tab, Ctrl+Tab and Ctrl+Shift+Tab are passed to the panel with this editor and the
     * recorded cell, so the panel decides where editing goes next.
     */
    private void configureTabKey(JComponent comp) {
        Action tabAction = new AbstractAction() {
            public void actionPerformed(ActionEvent e) {
                basicPanel.handleTab(BasicDataDateEditor.this, editedRow,
                        editedColumn, editedTable);
            }
        };

        Action tabBackwardAction = new AbstractAction() {
            public void actionPerformed(ActionEvent e) {
                basicPanel.handleBackwardTab(BasicDataDateEditor.this,
                        editedRow, editedColumn, editedTable);
            }
        };

        Action ctrlTabAction = new AbstractAction() {
            public void actionPerformed(ActionEvent e) {
                basicPanel.handleCtrlTab(BasicDataDateEditor.this, editedRow,
                        editedColumn, editedTable);
            }
        };

        Action ctrlShiftTabAction = new AbstractAction() {
            public void actionPerformed(ActionEvent e) {
                basicPanel.handleCtrlShiftTab(BasicDataDateEditor.this,
                        editedRow, editedColumn, editedTable);
            }
        };

        KeyStroke tab = KeyStroke.getKeyStroke("TAB");
        KeyStroke shiftTab = KeyStroke.getKeyStroke("shift TAB");
        KeyStroke ctrlTab = KeyStroke.getKeyStroke("ctrl TAB");
        KeyStroke ctrlShiftTab = KeyStroke.getKeyStroke("ctrl shift TAB");

        // These keys are taken out of the field's focus traversal sets, because traversal keys are
        // consumed by the focus manager and would never reach the input map bindings below.
        Set<AWTKeyStroke> forwardKeys = new HashSet<AWTKeyStroke>(comp
                .getFocusTraversalKeys(KeyboardFocusManager.FORWARD_TRAVERSAL_KEYS));
        forwardKeys.remove(tab);
        forwardKeys.remove(ctrlTab);
        comp
                .setFocusTraversalKeys(KeyboardFocusManager.FORWARD_TRAVERSAL_KEYS,
                        forwardKeys);

        Set<AWTKeyStroke> backwardKeys = new HashSet<AWTKeyStroke>(comp
                .getFocusTraversalKeys(KeyboardFocusManager.BACKWARD_TRAVERSAL_KEYS));
        backwardKeys.remove(shiftTab);
        backwardKeys.remove(ctrlShiftTab);
        comp
                .setFocusTraversalKeys(
                        KeyboardFocusManager.BACKWARD_TRAVERSAL_KEYS,
                        backwardKeys);

        comp.getInputMap().put(tab, "handleTab");

        comp.getActionMap().put("handleTab", tabAction);

        comp.getInputMap().put(shiftTab, "handleBackwardTab");

        comp.getActionMap().put("handleBackwardTab", tabBackwardAction);

        comp.getInputMap().put(ctrlTab, "handleCtrlTab");

        comp.getActionMap().put("handleCtrlTab", ctrlTabAction);

        comp.getInputMap().put(ctrlShiftTab, "handleCtrlShiftTab");

        comp.getActionMap().put("handleCtrlShiftTab", ctrlShiftTabAction);
    }
}
