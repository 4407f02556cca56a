/*
 * Table cell editor for dates in a table whose model must be a DeathBvRentenPeriodsTableModel,
 * reusing one DateField for every cell. stopCellEditing checks three things: the date is present
 * (only required on row 0), it is not before the lower bound given at construction, and
 * model.isNewDate accepts it. Each failure shows an alert and keeps the editor open. Committing in
 * a non-empty last row makes the dialog append an empty row. Tab and Shift+Tab are routed to the
 * dialog with the recorded edit position.
 */
package ifactory.leonardo.gui.dialogs.renteninput.bv.death;

import ag.leonardo.iffc.gui.GuiKonstanten;

import com.calbetra.leonardo.swing.LeoAlert;
import com.calbetra.leonardo.swing.LeoColors;

import ifactory.leonardo.gui.DateField;

import java.awt.Color;
import java.awt.Component;
import java.awt.event.ActionEvent;
import java.awt.event.InputEvent;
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

public class DeathBvRentenDateEditor extends AbstractCellEditor implements TableCellEditor {
    /**
     * Static, so every instance shares it; the static block makes it non-lenient. It only formats
     * dates for alert texts here.
     */
    private static DateFormat fFormat =  DateFormat.getDateInstance(DateFormat.MEDIUM, Locale.GERMAN);
    private DateField dateField;
    private Date lowerDate;
    private int editedRow;
    private int editedColumn;
    private JTable editedTable;
    /**
     * Reused to turn an incoming Date cell value into the form dateField.setDate accepts.
     */
    private Calendar calendar;
    private DeathBvInputRechnerDialog rechner;
    private Integer lastColumnForIsRowEmpty;
    private transient Border rtBorder;

    static {
        fFormat.setLenient(false);
    }

    /**
     * The bound is taken from lowerCal once, as a Date, at construction.
     */
    public DeathBvRentenDateEditor(DeathBvInputRechnerDialog rechner, Calendar lowerCal, boolean isMandatory) {
     lowerDate=lowerCal.getTime();
     this.rechner=rechner;
     dateField = new DateField(true, false);
     if (isMandatory){
         dateField.setBackground(LeoColors.MANDATORY);
     }
     rtBorder =  BorderFactory.createCompoundBorder(BorderFactory.createMatteBorder(2, 0, 0, 0, Color.RED), GuiKonstanten.TEXT_BORDER);
     calendar = Calendar.getInstance();
     configureTabKey(dateField);
    }

    public void setLastColumnForIsRowEmpty(Integer lastColumnForIsRowEmpty){
        this.lastColumnForIsRowEmpty=lastColumnForIsRowEmpty;
    }

    public Component getTableCellEditorComponent(JTable table,
                                                 Object value,
                                                 boolean isSelected,
                                                 int row,
                                                 int column) {
        // Cell values are Dates; null clears the field.
        if (value != null) {
            calendar.setTime((Date) value);
            dateField.setDate(calendar);
        } else {
            dateField.setDate((Object) null);
        }
        editedRow = row;
        editedColumn = column;
        editedTable = table;
        // Tells the dialog a date edit is under way; this runs on every edit start, not only the
        // first.
        rechner.setDateEditorAlive(true);
        boolean rt = rechner !=null && rechner.isOverviewRtLine(table, row);
        dateField.setBorder(rt? rtBorder: GuiKonstanten.TEXT_BORDER);
        return dateField;
    }

    /**
     * The row check runs before conversion, as in the amount editor. The result is the field's
     * Calendar turned into a Date, or null when the field is empty.
     */
    public Object getCellEditorValue() {
      if(editedRow==(editedTable.getRowCount()-1) && !isRowEmpty()){
         rechner.insertEmptyRow( editedTable);
      }
        Object obj = dateField.getDate();
        Calendar cal = (Calendar) obj;
        if (cal != null) {
            return cal.getTime();
        }
        return null;
    }

    /**
     * Parses the field text first; if parsing fails, none of the checks below run and editing
     * stays open. After a successful parse, an empty field on a row above 0 commits at once. An
     * empty field on row 0 gives invalidNullDate. A date before lowerDate gives periodloweralert
     * with the formatted bound. A date that isNewDate rejects for this row gives periodexists.
     */
    public boolean stopCellEditing() {
        boolean valid = dateField.parseFieldText();
        if (valid) {
            Date date=null;
            Object obj = dateField.getDate();
            if(obj==null && editedRow>0) {
             return  super.stopCellEditing();//do not process any more such scenarios
            }
            if (obj != null) {
                date=((Calendar) obj).getTime();
            }
            if (date == null) {
                LeoAlert.showErrorAlert(null, "invalidNullDate", null);
                valid = false;
            } else if (date.before(lowerDate)) {
                String lowerDateStr = fFormat.format(lowerDate);
                LeoAlert.showErrorAlert(null, "periodloweralert", lowerDateStr);
                valid = false;
            }
            else{
                DeathBvRentenPeriodsTableModel model=(DeathBvRentenPeriodsTableModel)editedTable.getModel();
                if (!model.isNewDate(date,editedRow)){
                  String dateStr = fFormat.format(date);
                  LeoAlert.showErrorAlert(null, "periodexists", dateStr);
                  valid = false;
                }
            }
        }
        // Returning false keeps the editor open. Selection and focus are reset through
        // invokeLater, so they run after the current event has been handled.
        if (!valid) {
            SwingUtilities.invokeLater(()->{
                editedTable.getSelectionModel().setSelectionInterval(editedRow, editedRow);
                dateField.requestFocus();
            });
            return false;
        }
        return super.stopCellEditing();
    }

    /**
     * Same rule as the amount editor: any date in the field, or any non-null model value in
     * columns below colNum of the edited row, makes the row non-empty.
     */
    private boolean isRowEmpty() {
        if (dateField.getDate()!=null){
           return false;
        }
           int colNum=editedTable.getColumnCount();
           if (lastColumnForIsRowEmpty!=null){
               colNum=lastColumnForIsRowEmpty.intValue();
           }
         for (int i = 0; i < colNum; i++){
            if  (editedTable.getValueAt(editedRow,i)!=null){
                return false;
            }
           }
       return true;
    }


    public JComponent getField(){
       return dateField;
    }

    /**
     * Both actions pass this editor and the position recorded by the last
     * getTableCellEditorComponent call to the dialog's Tab handlers.
     */
    private void configureTabKey(JComponent comp) {
        Action tabAction=new AbstractAction(){
            public void actionPerformed(ActionEvent e) {
             rechner.handleTab(DeathBvRentenDateEditor.this, editedRow,editedColumn,editedTable);
            }
        };
        Action tabBackwardAction=new AbstractAction(){
            public void actionPerformed(ActionEvent e) {
             rechner.handleBackwardTab(DeathBvRentenDateEditor.this, editedRow,editedColumn,editedTable);
            }
        };
        comp.getInputMap().put(KeyStroke.getKeyStroke(KeyEvent.VK_TAB, 0), "handleTab");
        comp.getActionMap().put("handleTab",tabAction);
        comp.getInputMap().put(KeyStroke.getKeyStroke(KeyEvent.VK_TAB, InputEvent.SHIFT_DOWN_MASK), "handleBackwardTab");
        comp.getActionMap().put("handleBackwardTab",tabBackwardAction);
    }
   }
