/*
 * A JTable cell editor for the date columns of a periods table. getTableCellEditorComponent loads
 * the cell value into a DateField that serves as the editor of a DateCombo, and it remembers the
 * row, column and table. stopCellEditing parses the text and resolves it to a Date: short forms
 * map to the panel's lower date and Integer ages go through getDateForAge. It then checks the
 * lower bound, the upper bound and the ascending order, and either commits the edit or reselects
 * the row and keeps focus. Tab, Shift+Tab and Enter are passed to the periods panel using the
 * remembered cell.
 */
package com.calbetra.leonardo.gui.dialogs;

import com.calbetra.leonardo.gui.messages.LeonardoMessages;
import com.calbetra.leonardo.swing.LeoAlert;

import ifactory.leonardo.gui.DateCombo;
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
import javax.swing.table.TableModel;

/**
 * A <code>TableCellEditor</code> designed to edit <code>Date</code> objects
 * in a periods table.
 * <p>
 * Besides dates, the editor accepts short forms and ages, and checks the
 * entered date against the bounds of the periods panel and the order of the periods.
 *
 * @see javax.swing.table.TableCellEditor
 */
public class SimplificatorDateEditor extends AbstractCellEditor implements TableCellEditor
{
    private static final String HANDLE_TAB = "handleTab";

    private static final String DATE_ACCIDENT_SHORT = "date.accident.short";

    /**
     * This one static German medium-style formatter is shared by all editors and is used here only
     * to format bound dates for the alert messages.
     */
    private static DateFormat fFormat = DateFormat.getDateInstance(DateFormat.MEDIUM, Locale.GERMAN);

    static
    {
        fFormat.setLenient(false);
    }

    private DateField dateField;

    private Calendar calendar;

    /**
     * The row, column and table are set on each getTableCellEditorComponent call and read later by
     * stopCellEditing, getValid and the key actions.
     */
    private int editedRow;

    private int editedColumn;

    private JTable editedTable;

    private SimplificatorPeriodsPanel periodsPanel;

    private DateCombo dateCombo;

    /**
     * When isFuture is true, "BI" instead of "AC" resolves to the lower date in getTheDate, and
     * the billing short text replaces the accident short text when the last valid value is
     * restored.
     */
    private boolean isFuture;

    /**
     * Constructor.
     *
     * @param periodsPanel the parent that uses this
     * @param isFuture true if the billing date short form is used instead of the accident date
     */
    public SimplificatorDateEditor(final SimplificatorPeriodsPanel periodsPanel, final boolean isFuture)
    {
        this.periodsPanel = periodsPanel;
        this.isFuture = isFuture;
        this.dateCombo = new DateCombo();
        this.dateCombo.setEditable(true);
        // The field overrides setShortForm: it trims and uppercases the input and maps it to an
        // internal short form. On any failure it shows an alert, restores the last valid value and
        // returns false.
        dateField = new DateField(true)
        {
            @Override
            public boolean setShortForm(final String externalForm, final boolean dontCheck)
            {
                String externalFormVar = externalForm;
                // A null input clears the field and counts as success.
                if (externalFormVar == null)
                {
                    setFieldText(null);
                    return true;
                }
                externalFormVar = externalFormVar.trim().toUpperCase();
                final String lShortForm = internalFromShort(externalFormVar);
                if (lShortForm == null)
                {
                    // fDatesAllowed being 0 selects the invalidValue message key, and any other
                    // value selects invaliddate.
                    if (fDatesAllowed == 0)
                    {
                        LeoAlert.showErrorAlert(getParent(), "invalidValue", externalFormVar, null);
                    }
                    else
                    {
                        LeoAlert.showErrorAlert(getParent(), "invaliddate", externalFormVar, null);
                    }

                    // If the last valid value is the panel's lower calendar, the field shows the
                    // localized short text instead of the date, choosing billing or accident by
                    // isFuture.
                    if (fLastValidValue instanceof Calendar && fLastValidValue.equals(periodsPanel.getLowerCal()))
                    {
                        if (isFuture)
                        {
                            setFieldText(LeonardoMessages.getString("date.billing.short"));
                        }
                        else
                        {
                            setFieldText(LeonardoMessages.getString(DATE_ACCIDENT_SHORT));
                        }
                    }
                    else
                    {
                        setFieldText(fLastValidValue);
                    }
                    return false;
                }

                // When dontCheck is true, the allowed-short-form check is skipped, but the "BI"
                // billing-date check below still runs.
                if (!dontCheck && !isValidShortForm(lShortForm))
                {
                    LeoAlert.showErrorAlert(getParent(), "shortformnotallowed", externalFormVar, longFromInternal(lShortForm));

                    if (fLastValidValue instanceof Calendar && fLastValidValue.equals(periodsPanel.getLowerCal()))
                    {
                        if (isFuture)
                        {
                            setFieldText(LeonardoMessages.getString("date.billing.short"));
                        }
                        else
                        {
                            setFieldText(LeonardoMessages.getString(DATE_ACCIDENT_SHORT));
                        }
                    }
                    else
                    {
                        setFieldText(fLastValidValue);
                    }
                    return false;
                }
                // "BI" is accepted only when getBillingDate returns non-null. In this case the
                // last value is restored directly, without the short-text substitution.
                if (lShortForm.equals("BI") && getBillingDate() == null)
                {
                    LeoAlert.showErrorAlert(getParent(), "billingdatenotset", externalFormVar, longFromInternal(lShortForm));

                    setFieldText(fLastValidValue);
                    return false;
                }
                // The internal short form becomes the value that later failed entries restore.
                fLastValidValue = lShortForm;
                setFieldText(internalFromShort(externalFormVar));
                return true;
            }
        };

        // The same Calendar instance is reused and passed to setDate whenever a Date cell value is
        // loaded.
        calendar = Calendar.getInstance();

        dateField.addSymbolicValue("DATE");
        dateCombo.setEditor(dateField);
        dateCombo.addSymbol("AGE");

        // The bindings go into the field's default input map, so they act only while the field has
        // focus.
        configureTabKey(dateField);
        configureEnterKey(dateField);
    }

    public void addSymbolicValue(final String val)
    {
        dateField.addSymbolicValue(val);
    }

    /**
     * This method is called by JTable to let the DateEditor know what it is editing.
     *
     * @see javax.swing.table.TableCellEditor#getTableCellEditorComponent(javax.swing.JTable, java.lang.Object, boolean, int, int)
     */
    @Override
    public Component getTableCellEditorComponent(final JTable table, final Object value, final boolean isSelected,
            final int row, final int column)
    {
        // A null value clears the field and a Date is loaded through the shared calendar; any
        // other value type leaves the field's previous content in place.
        if (value == null)
        {
            dateField.setDate((Calendar) null);
        }
        else if (value instanceof Date)
        {
            calendar.setTime((Date) value);
            dateField.setDate(calendar);
        }
        editedRow = row;
        editedColumn = column;
        editedTable = table;

        // When the cell holds exactly the lower bound date, the field shows the accident short
        // text, whatever isFuture is.
        if (periodsPanel != null && periodsPanel.getLowerCal().getTime().equals(value))
        {
            dateField.setFieldText(LeonardoMessages.getString(DATE_ACCIDENT_SHORT));
        }
        return dateCombo;
    }

    /**
     * Override to account for the fact that DateField's value may be java.lang.Integer,
     * or AC (a String, in the worst case).
     *
     * @see javax.swing.CellEditor#getCellEditorValue()
     */
    @Override
    public Object getCellEditorValue()
    {
        // "AC" maps to the panel's lower calendar, or to null when there is no panel. An Integer
        // is returned unchanged, anything else is taken as a Calendar, and a null Calendar yields
        // null.
        final Object obj = dateField.getDate();
        Calendar cal = null;
        if (obj instanceof String && obj.equals("AC"))
        {
            if (periodsPanel != null)
            {
                cal = periodsPanel.getLowerCal();
            }
        }
        else if (obj instanceof Integer)
        {
            return obj;
        }
        else
        {
            cal = (Calendar) obj;
        }
        if (cal != null)
        {
            return cal.getTime();
        }
        else
        {
            return null;
        }
    }

    /**
     * @see javax.swing.AbstractCellEditor#stopCellEditing()
     */
    @Override
    public boolean stopCellEditing()
    {
        // The bounds and order checks run only when the field text parses; a parse failure goes
        // straight to the retry path.
        boolean valid = dateField.parseFieldText();
        if (valid)
        {
            final Date date = getTheDate();
            final Date lowerDate = getLowerDate();
            valid = getValid(valid, date, lowerDate);
        }
        if (!valid)
        {
            // The row reselection and focus request are deferred with invokeLater until the
            // current event finishes, and returning false keeps the editor open on the same cell.
            SwingUtilities.invokeLater(() ->
            {
                editedTable.getSelectionModel().setSelectionInterval(editedRow, editedRow);
                dateField.requestFocus();
            });

            return false;
        }
        else
        {
            // The superclass notifies the table's listeners that editing stopped and returns true,
            // after which JTable reads getCellEditorValue.
            return super.stopCellEditing();
        }
    }

    /**
     * Checks the date against the lower and upper bounds and the ascending order of the periods.
     * 
     * @param param a boolean
     * @param date a Date
     * @param lowerDate a Date
     * @return a boolean
     */
    private boolean getValid(final boolean param, final Date date, final Date lowerDate)
    {
        
        // The checks run in order and only the first failure raises an alert. A date before the
        // lower date fails, a date equal to it passes because before is strict, and a date equal
        // to or after getLastDate fails. A null date skips both bound checks and goes to the order
        // check.
        boolean valid = param;
        if (date != null && date.before(lowerDate))
        {
            String lowerDateStr = fFormat.format(lowerDate);
            LeoAlert.showErrorAlert(periodsPanel, "periodloweralert", lowerDateStr);
            valid = false;
        }
        else if (date != null && periodsPanel != null && !date.before(periodsPanel.getLastDate()))
        {
            LeoAlert.showErrorAlert(periodsPanel, "periodupperalert", fFormat.format(periodsPanel.getLastDate()));
            valid = false;
        }
        else // check for ascending order
        {
            // Only EaPeriodsTableModel and HhPeriodsTableModel are checked for ascending order
            // through their dateOk method; any other model skips this check.
            final TableModel tableModel = editedTable.getModel();
            if (tableModel instanceof EaPeriodsTableModel)
            {
                final EaPeriodsTableModel model = (EaPeriodsTableModel) editedTable.getModel();
                if (!model.dateOk(date, editedRow))
                {
                    LeoAlert.showErrorAlert(null, "periodsascendingorderalert", null);
                    valid = false;
                }
            }
            else if (tableModel instanceof HhPeriodsTableModel)
            {
                final HhPeriodsTableModel model = (HhPeriodsTableModel) editedTable.getModel();
                if (!model.dateOk(date, editedRow))
                {
                    LeoAlert.showErrorAlert(null, "periodsascendingorderalert", null);
                    valid = false;
                }
            }
        }
        return valid;
    }

    /**
     * Returns null when there is no periods panel.
     */
    private Date getLowerDate()
    {
        Date lowerDate = null;
        if (periodsPanel != null)
        {
            lowerDate = periodsPanel.getLowerCal().getTime();
        }
        return lowerDate;
    }

    private Date getTheDate()
    {
        Date date = null;
        final Object obj = dateField.getDate();
        // "AC" counts only when isFuture is false and "BI" only when it is true, and both resolve
        // to the panel's lower date. An Integer is converted through getDateForAge, and otherwise
        // the value is treated as a Calendar or null.
        if (obj instanceof String && !isFuture && obj.equals("AC"))
        {
            if (periodsPanel != null)
            {
                date = periodsPanel.getLowerCal().getTime();
            }
        }
        else if (obj instanceof String && isFuture && obj.equals("BI"))
        {
            if (periodsPanel != null)
            {
                date = periodsPanel.getLowerCal().getTime();
            }
        }
        else if (obj instanceof Integer)
        {
            if (periodsPanel != null)
            {
                date = periodsPanel.getDateForAge((Integer) obj);
            }
        }
        else
        {
            date = obj == null ? null : ((Calendar) obj).getTime();
        }
        return date;
    }

    public JComponent getField()
    {
        return dateField;
    }

    /**
     * Trap tab key to prevent default traversal.
     */
    private void configureTabKey(final JComponent comp)
    {
        // Tab and Shift+Tab are rebound to actions that hand the remembered cell to the periods
        // panel instead of moving focus; without a panel they do nothing.
        final Action tabAction = new AbstractAction()
        {
            @Override
            public void actionPerformed(final ActionEvent e)
            {
                if (periodsPanel != null)
                {
                    periodsPanel.handleTab(SimplificatorDateEditor.this, editedRow, editedColumn, editedTable);
                }
            }
        };
        final Action tabBackwardAction = new AbstractAction()
        {
            @Override
            public void actionPerformed(final ActionEvent e)
            {
                if (periodsPanel != null)
                {
                    periodsPanel.handleBackwardTab(SimplificatorDateEditor.this, editedRow, editedColumn, editedTable);
                }
            }
        };
        comp.getInputMap().put(KeyStroke.getKeyStroke(KeyEvent.VK_TAB, 0), "handleTab");
        comp.getActionMap().put("handleTab", tabAction);
        comp.getInputMap().put(KeyStroke.getKeyStroke(KeyEvent.VK_TAB, InputEvent.SHIFT_DOWN_MASK), "handleBackwardTab");
        comp.getActionMap().put("handleBackwardTab", tabBackwardAction);
    }

    /**
     * Trap enter key to prevent default traversal.
     */
    private void configureEnterKey(final JComponent comp)
    {
        // Enter behaves like a forward Tab. It reuses the key name handleTab, so this action
        // replaces the one stored by configureTabKey with an equivalent one, which means
        // configureTabKey must run first.
        final Action tabAction = new AbstractAction()
        {
            @Override
            public void actionPerformed(final ActionEvent e)
            {
                if (periodsPanel != null)
                {
                    periodsPanel.handleTab(SimplificatorDateEditor.this, editedRow, editedColumn, editedTable);
                }
            }
        };
        comp.getInputMap().put(KeyStroke.getKeyStroke(KeyEvent.VK_ENTER, 0), "handleTab");
        comp.getActionMap().put("handleTab", tabAction);
    }
    
    public Object getEditedTable()
    {
        return editedTable;
    }
}
