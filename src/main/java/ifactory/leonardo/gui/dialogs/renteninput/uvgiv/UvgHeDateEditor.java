/*
 * Table cell editor for period dates, backed by a DateField and used on a table whose model is
 * UvgHePeriodsTableModel. getTableCellEditorComponent loads the cell value and remembers the
 * table, row and column. stopCellEditing, getCellEditorValue and the Tab actions all rely on
 * those, so it must run first. stopCellEditing accepts an empty date but rejects dates before the
 * lower bound or out of order, keeping the editor open on failure. getCellEditorValue then moves
 * the date to a month start and, when a date was entered in the last row, has rechner append an
 * empty row.
 */
package ifactory.leonardo.gui.dialogs.renteninput.uvgiv;

import com.calbetra.leonardo.swing.LeoAlert;
import com.calbetra.leonardo.swing.LeoColors;

import ifactory.leonardo.gui.DateField;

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
import javax.swing.JComponent;
import javax.swing.JTable;
import javax.swing.KeyStroke;
import javax.swing.SwingUtilities;
import javax.swing.table.TableCellEditor;

public class UvgHeDateEditor extends AbstractCellEditor implements TableCellEditor
{
    static private DateFormat fFormat = DateFormat.getDateInstance(DateFormat.MEDIUM, Locale.GERMAN);
    static
    {
        fFormat.setLenient(false);
    }

    private DateField dateField;
    private Date lowerDate;
    /**
     * Holds the same lower bound as lowerDate. The calendar is used for month-start snapping, the
     * date for validation and for the alert text.
     */
    private Calendar lowerCal;
    private int editedRow;
    private int editedColumn;
    private JTable edited;
    private Calendar calendar;
    private UvgHeWizard rechner;

    /**
     * @param rechner Rechner
     */
    public UvgHeDateEditor( UvgHeWizard rechner, Calendar lowerCal, boolean isMandatory  )
    {
        this.lowerCal = lowerCal;
        this.lowerDate= lowerCal.getTime();
        this.rechner = rechner;
        dateField = new DateField( true, false );

        // Mandatory cells get the mandatory background color.
        if( isMandatory )
            dateField.setBackground( LeoColors.MANDATORY );

        calendar = Calendar.getInstance();

        configureTabKey( dateField );

    }

    /**
     * (wird bei jedem Aufruf fuer die selektierte zelle ausgefuehrt)
     * @param table JTable
     * @param value Object
     * @param isSelected boolean
     * @param row int
     * @param column int
     * @return Component
     */
    public Component getTableCellEditorComponent(JTable table,
                                                 Object value,
                                                 boolean isSelected,
                                                 int row,
                                                 int column)
    {
        if( value != null )
        {
            // One calendar instance is reused for every cell that is edited.
            calendar.setTime( (Date)value );
            dateField.setDate( calendar );
        }
        else
        {
            dateField.setDate( (Object)null );
        }

        editedRow = row;
        editedColumn = column;
        edited = table;
        // Tells rechner that a date editor is active, each time editing starts.
        rechner.setDateEditorAlive( true );
        return dateField;
    }

    /**
     * Returns the edited date, shifted to the first of the month if it is not before the lower date.
     * @return Object
     */
    public Object getCellEditorValue()
    {
        // Entering a date into the last row makes rechner insert an empty row; isRowEmpty looks
        // only at this editor's date field.
        if( editedRow == edited.getRowCount() -1
            && !isRowEmpty())
        {
             rechner.insertEmptyRow( edited );
        }
        Object obj = dateField.getDate();
        Calendar cal = (Calendar)obj;

        if( cal != null )
        {
            int day = cal.get( Calendar.DAY_OF_MONTH );
            // A date already on the 1st, or before lowerCal, stays as it is. Otherwise the day
            // becomes 1, plus one month if that lands before lowerCal. Example: lowerCal on the
            // 10th and input on the 25th of the same month gives the 1st, which is before the
            // 10th, so the 1st of the next month.
            if( day != 1 && !cal.before( lowerCal))
            {
                cal.set(Calendar.DAY_OF_MONTH, 1);
                // wenn mit setzen auf monats-anfang date vor lower-cal kommt, einen monat dazu
                if(cal.before( lowerCal ))
                    cal.add( Calendar.MONTH, 1 );
            }

            return cal.getTime();
        }
        return null;
    }



    /*
     * Validates the entered date; an invalid date keeps the editor open.
     */
    public boolean stopCellEditing()
    {
       // parseFieldText reports whether the typed text can be parsed; only then do the further
       // checks run.
       boolean valid = dateField.parseFieldText();

       if( valid )
       {
           Date date = null;
           Object obj = dateField.getDate();
           // An empty field ends editing at once and yields a null value.
           if( obj == null && editedRow >= 0 )
               return super.stopCellEditing();

           if( obj != null )
               date = ((Calendar)obj).getTime();

           if( date == null )
           {
               LeoAlert.showErrorAlert(null, "invalidNullDate",  null);
               valid = false;
           }
           else if( date.before( lowerDate ))
           {
                String lowerDateStr = fFormat.format( lowerDate );

               LeoAlert.showErrorAlert(null, "periodloweralert", lowerDateStr);
               valid = false;
           }
           else
           {
               UvgHePeriodsTableModel model = (UvgHePeriodsTableModel)edited.getModel();
               // The model decides whether this date fits the order of the other rows at this
               // index.
               if( !model.dateOk( date, editedRow ))
               {
                   LeoAlert.showErrorAlert(null, "periodsascendingorderalert", null);
                   valid = false;
               }
           }
       }

       if( !valid )
       {
           // Deferred so the row is reselected and the field refocused after the current event;
           // returning false keeps the editor open.
           SwingUtilities.invokeLater(() -> {
               edited.getSelectionModel().setSelectionInterval( editedRow, editedRow );
               dateField.requestFocus();
           });
           return false;
       }

       return super.stopCellEditing();
    }


    private boolean isRowEmpty()
    {
        return dateField.getDate() == null;
    }

    public JComponent getField()
    {
        return dateField;
    }

    private void configureTabKey( JComponent comp )
    {

        Action tabAction = new AbstractAction()
        {
            public void actionPerformed(ActionEvent e)
            {
                rechner.handleTab( UvgHeDateEditor.this, editedRow, editedColumn, edited );
            }
        };

        Action tabBackwardAction = new AbstractAction()
        {
            public void actionPerformed(ActionEvent e)
            {
                rechner.handleBackwardTab( UvgHeDateEditor.this, editedRow, editedColumn, edited );
            }
        };

        // Bound in the field's focused input map, so while the field has focus Tab no longer moves
        // focus but calls rechner.
        comp.getInputMap().put( KeyStroke.getKeyStroke(KeyEvent.VK_TAB, 0), "handleTab" );
        comp.getActionMap().put( "handleTab", tabAction );

        comp.getInputMap().put( KeyStroke.getKeyStroke(KeyEvent.VK_TAB, InputEvent.SHIFT_DOWN_MASK),
                                "handleBackwardTab" );
        comp.getActionMap().put( "handleBackwardTab", tabBackwardAction );

    }


}
