/*
 * Edits a date cell of a JTable through a DateField. It rejects an empty date in the first row, a
 * date before the lower bound given at construction, and a date the BvRentenPeriodsTableModel
 * reports as not new for the row. getTableCellEditorComponent records the table, row and column
 * being edited, and the other calls depend on them. stopCellEditing validates against them,
 * getCellEditorValue uses them to append an empty row once the last row has content, and Tab and
 * Shift+Tab pass them to the dialog's handlers.
 */
package ifactory.leonardo.gui.dialogs.renteninput.bv;

import ag.leonardo.iffc.gui.GuiKonstanten;

import com.calbetra.leonardo.swing.LeoAlert;
import com.calbetra.leonardo.swing.LeoColors;

import ifactory.leonardo.gui.DateField;

import java.awt.Color;
import java.awt.Component;
import java.awt.event.ActionEvent;
import java.awt.event.KeyEvent;
import java.text.DateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

import javax.swing.AbstractAction;
import javax.swing.AbstractCellEditor;
import javax.swing.Action;
import javax.swing.BorderFactory;
import javax.swing.JComponent;
import javax.swing.JTable;
import javax.swing.KeyStroke;
import javax.swing.SwingUtilities;
import javax.swing.border.Border;
import javax.swing.table.TableCellEditor;

public class BvRentenDateEditor
    extends AbstractCellEditor
    implements TableCellEditor
{

    /**
     * Shared by all instances and used only to format the dates shown in error alerts, in German
     * medium style.
     */
    private static DateFormat fFormat = DateFormat.getDateInstance(DateFormat.MEDIUM, Locale.GERMAN);
    static
    {
        fFormat.setLenient(false);
    }

    private DateField dateField;
    private Date      lowerDate;
    private int       editedRow;
    private int       editedColumn;
    private JTable    editedTable;
    private Calendar  calendar;
    private BvInputRechnerDialog rechner;
    private Integer lastColumnForIsRowEmpty;
    
    private transient Border rtBorder;
    
    public BvRentenDateEditor(BvInputRechnerDialog rechner, Calendar lowerCal, boolean isMandatory)
    {
        // Only the instant is kept, so later changes to lowerCal do not move the bound.
        lowerDate = lowerCal.getTime();
        this.rechner = rechner;
        dateField = new DateField(true, false);
        if(isMandatory) {
            dateField.setBackground(LeoColors.MANDATORY);
        }
        // Red 2-pixel top line over the normal text border, used instead of the text border when
        // the dialog reports the row as an overview rt line.
        rtBorder = BorderFactory.createCompoundBorder(BorderFactory.createMatteBorder(2, 0, 0, 0, Color.RED), GuiKonstanten.TEXT_BORDER);
        // Reused on every edit to hand the incoming Date to the field as a Calendar.
        this.calendar = Calendar.getInstance();
        configureTabKey(dateField);
    }

    /**
     * Sets the exclusive column bound used by isRowEmpty; null means all table columns are
     * checked.
     */
    public void setLastColumnForIsRowEmpty(Integer lastColumnForIsRowEmpty)
    {
        this.lastColumnForIsRowEmpty = lastColumnForIsRowEmpty;
    }

    public Component getTableCellEditorComponent(JTable table, Object value, boolean isSelected, int row, int column)
    {
        if (value != null)
        {
            calendar.setTime((Date) value);
            dateField.setDate(calendar);
        }
        else
        {
            dateField.setDate((Object) null);
        }
        editedRow = row;
        editedColumn = column;
        editedTable = table;
        // The dialog is told an edit is open each time the editor component is requested.
        rechner.setDateEditorAlive(true);
        
        boolean rt = rechner.isOverviewRtLine(table, row);
        dateField.setBorder(rt ? rtBorder : GuiKonstanten.TEXT_BORDER);
        
        return dateField;
    }

    public Object getCellEditorValue()
    {
        // When the last row is edited and holds any content, the dialog appends a new empty row,
        // so a blank row stays at the end; e.g. committing a date in row 4 of a 5-row table adds a
        // sixth row.
        if(editedRow == editedTable.getRowCount()-1 && !isRowEmpty()) {
            rechner.insertEmptyRow(editedTable);
        }
        
        // The field's value is null or a Calendar, which is turned back into a Date to match what
        // getTableCellEditorComponent accepts.
        Object obj = dateField.getDate();
        Calendar cal = (Calendar)obj;
        
        if(cal != null) {
            return cal.getTime();
        }
        else {
            return null;
        }
    }

    public boolean stopCellEditing()
    {
        // If the text cannot be parsed, no alert is shown here and control goes straight to the
        // refocus branch below.
        boolean valid = dateField.parseFieldText();
        if (valid)
        {
            Date date = null;
            Object obj = dateField.getDate();
            // An empty field is accepted in every row but the first; in row 0 it falls through to
            // the invalidNullDate alert.
            if (obj == null && editedRow > 0) {
                return super.stopCellEditing();
            }
            if(obj != null) {
                date = ((Calendar)obj).getTime();
            }
            if (date == null)
            {
                LeoAlert.showErrorAlert(null, "invalidNullDate", null);
                valid = false;
            }
            else if (date.before(lowerDate))
            {
                // Only dates strictly before the bound fail; a date equal to lowerDate passes,
                // because before() is false for equal instants.
                String lowerDateStr = fFormat.format(lowerDate);
                LeoAlert.showErrorAlert(null, "periodloweralert", lowerDateStr);
                valid = false;
            }
            else
            {
                BvRentenPeriodsTableModel model = (BvRentenPeriodsTableModel)editedTable.getModel();
                // The model decides whether the date is new for editedRow; if not, the
                // periodexists alert shows the formatted date.
                if (!model.isNewDate(date, editedRow))
                {
                    String dateStr = fFormat.format(date);
                    LeoAlert.showErrorAlert(null, "periodexists", dateStr);
                    valid = false;
                }
            }
        }
        if (!valid)
        {
            // Runs later on the event thread, after the current event is processed, so the edited
            // row is selected again and the field regains focus. Returning false keeps the editor
            // open with the rejected input.
            SwingUtilities.invokeLater(() -> {
                editedTable.getSelectionModel().setSelectionInterval(editedRow, editedRow);
                dateField.requestFocus();
             });
            return false;
        }
        return super.stopCellEditing();
    }
    
    private boolean isRowEmpty() {
        // A date in the field alone makes the row non-empty. Otherwise cells from column 0 up to,
        // but not including, the bound are checked, and Boolean cells are skipped so checkbox
        // values do not count. E.g. with bound 3, cells [null, false, null] make the row empty.
        if(dateField.getDate() != null) {
            return false;
        }
        int colNum = this.editedTable.getColumnCount();
        if(lastColumnForIsRowEmpty != null) {
            colNum = lastColumnForIsRowEmpty;
        }
        for(int i = 0; i < colNum; i++) {
            if(!(this.editedTable.getValueAt(editedRow, i) instanceof Boolean) && this.editedTable.getValueAt(editedRow, i) != null) {
                return false;
            }
        }
        return true;
    }
    
    /**
     * Exposes the DateField, the same instance returned as the editor component.
     */
    public JComponent getField() {
        return dateField;
    }
    
    /**
     * Binds Tab and Shift+Tab in the field's focused input map to actions that pass this editor
     * and the current row, column and table to the dialog's handleTab and handleBackwardTab.
     */
    private void configureTabKey(JComponent comp) {
        Action tabAction = new AbstractAction() {
            public void actionPerformed(ActionEvent e)
            {
                rechner.handleTab(BvRentenDateEditor.this, editedRow, editedColumn, editedTable);
            }
        };
        
        Action tabBackwardAction = new AbstractAction() {
            public void actionPerformed(ActionEvent e)
            {
                rechner.handleBackwardTab(BvRentenDateEditor.this, editedRow, editedColumn, editedTable);
            }
        };

        comp.getInputMap().put(KeyStroke.getKeyStroke(KeyEvent.VK_TAB, 0),  "handleTab");
        comp.getActionMap().put("handleTab", tabAction );
        
        comp.getInputMap().put(KeyStroke.getKeyStroke(KeyEvent.VK_TAB, KeyEvent.SHIFT_DOWN_MASK),  "handleBackwardTab");
        comp.getActionMap().put("handleBackwardTab", tabBackwardAction);
    }
    

}
