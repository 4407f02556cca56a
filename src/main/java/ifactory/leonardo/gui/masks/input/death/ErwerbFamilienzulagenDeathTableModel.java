/*
 * Holds the rows of the family-allowance period table. Each row is a list: from date, inclusive to
 * date, one amount per child in the wizard's child order, then the monthly, yearly and per-period
 * totals. Rows change only through clear and addRow, setValueAt or isCellEditable, and the table
 * shows them read-only. The lookup methods take a period with an exclusive end, subtract a day to
 * make it inclusive, and answer from the first row whose range contains it. They return null when
 * the period straddles rows or lies outside them; getRowForDate finds the row for a single date.
 */
package ifactory.leonardo.gui.masks.input.death;

import ag.leonardo.core.api.utils.MathUtils;

import com.calbetra.leonardo.gui.messages.DialogMessages;
import com.calbetra.leonardo.gui.messages.LeonardoMessages;

import ifactory.leonardo.model.NamedPerson;
import ifactory.leonardo.model.TimelinePeriod;

import java.text.DateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import javax.swing.table.AbstractTableModel;

public class ErwerbFamilienzulagenDeathTableModel extends AbstractTableModel
{
    public static final int FROM_INDEX = 0;
    public static final int TO_INDEX = 1;

    /**
     * Style 2 is DateFormat.MEDIUM; non-lenient parsing rejects out-of-range day or month values
     * instead of rolling them over.
     */
    private static DateFormat fFormat = DateFormat.getDateInstance(2, Locale.GERMAN);
    static
    {
        fFormat.setLenient(false);
    }
    private List<NamedPerson> children;
    private AusErwerbWizard ausErwerbWizard;
    /**
     * Each inner list must have exactly getColumnCount entries, in the layout addRow builds.
     */
    private transient List<List<Object>> rows;
    /**
     * The checkbox handler sets this flag; changing it fires a full data change so cells repaint
     * under the new state.
     */
    private boolean enabled = true;

    public ErwerbFamilienzulagenDeathTableModel(AusErwerbWizard ausErwerbWizard, List<NamedPerson> children)
    {
        this.ausErwerbWizard = ausErwerbWizard;
        this.children = children;

        rows = new java.util.ArrayList<List<Object>>();
    }

    /* (non-Javadoc)
     * @see javax.swing.table.TableModel#getRowCount()
     */
    public int getRowCount()
    {
    	return rows.size();
    }

    /* (non-Javadoc)
     * @see javax.swing.table.TableModel#getColumnCount()
     */
    public int getColumnCount()
    {
    	// Besides the child columns there are two date columns and three totals. With 2 children:
    	// from 0, to 1, children 2 and 3, monthly 4, yearly 5, period 6, making 7 columns.
    	int cols = 3 + 2/*vars*/;
        return cols + children.size();
    }

    /* (non-Javadoc)
     * @see javax.swing.table.TableModel#getValueAt(int, int)
     */
    public Object getValueAt(int row, int col)
    {
        // There is no bounds check; List.get throws for a row or column outside the stored lists.
        List rowData = (List)rows.get(row);
        return rowData.get(col);
    }

    public Class getColumnClass(int c)
    {
        // Only the two date columns report Date; every other column reports Integer, which selects
        // the table's default renderers by type.
        return ( c == 0  || c == 1 ) ? Date.class : Integer.class;
    }

    public void setValueAt(Object aValue, int rowIndex, int columnIndex)
    {
        // Row indexes outside the list are ignored silently.
        if (rowIndex >= 0 && rowIndex < rows.size())
        {
            List rowData = (List)rows.get(rowIndex);

            Object currentValue = rowData.get(columnIndex);

            // An unchanged value, including null replacing null, returns early, so the wizard is
            // only marked modified by a real change.
            if (currentValue == null)
            {
                if (aValue == null) return;
            }
            else if (currentValue.equals(aValue)) return;

            ausErwerbWizard.setModified(true);

            rowData.set(columnIndex, aValue);

            fireTableCellUpdated(rowIndex, columnIndex);
        }
    }


    /* (non-Javadoc)
     * @see javax.swing.table.AbstractTableModel#getColumnName(int)
     */
    public String getColumnName(int col)
    {
        final int colCount = getColumnCount();

        if (col == 0) return LeonardoMessages.getString("abstract.from");
        if (col == 1) return LeonardoMessages.getString("abstract.to");
        // The three total columns are counted from the end, so their position follows the child
        // count; with 0 children the monthly column is column 2.
        if( col == colCount - 1)return LeonardoMessages.getString("ausfallperiode");
        if( col == colCount - 2)return LeonardoMessages.getString("ausfalljahr");
        if( col == colCount - 3)return LeonardoMessages.getString("ausfallmonat");

        // Child columns run from 2 to colCount-4 and map to child col-2; the newline separates the
        // label from the child's name in the header text. Any index past the last column gets
        // "???".
        return (col > 1 && col < colCount - 3) ?
            DialogMessages.getString("wizard.insurances.payment.denomination.child") + "\n" + children.get(col - 2).getFullName() :
            "???";
    }

    /* (non-Javadoc)
     * @see javax.swing.table.TableModel#isCellEditable(int, int)
     */
    public boolean isCellEditable(int rowIndex, int columnIndex)
    {
    	// Every cell is read-only.
    	return false;
    }

    public void clear()
    {
        rows.clear();
        fireTableDataChanged();
    }

    /**
     * childrenRente must hold one entry per child, or the totals will not land in the last three
     * columns that getColumnCount and getColumnName expect.
     */
    public void addRow(final Date von, final Date bis, List<Integer> childrenRente, Integer ausfallPerMonth, Integer ausfallPerYear,
                       Integer ausfallPerPeriod)
    {
        List<Object> row = new ArrayList<>();
        row.add(von);
        row.add(bis);
        for (Integer rente : childrenRente)
        {
            row.add(rente);
        }

        row.add(ausfallPerMonth);
        row.add(ausfallPerYear);
        row.add(ausfallPerPeriod);

        rows.add(row);

        // Notifies listeners of just the appended row index.
        fireTableRowsInserted(rows.size() - 1, rows.size() - 1);
    }

	public boolean isEnabled()
    {
        return enabled;
    }

    public void setEnabled(boolean enabled)
    {
        this.enabled = enabled;
        fireTableDataChanged();
    }


    // liefert Familienzulage fuer einen Zeitabschnitt
    public Integer getFamz( final ifactory.leonardo.model.TimelinePeriod period  )
    {
        // The to date is cloned so the day shift below does not alter the Calendar the period
        // returned.
        final Calendar fromCal = period.getFromDate();
        final Calendar toCal = (Calendar) period.getToDate().clone();

        toCal.add(Calendar.DAY_OF_YEAR, -1);

        Date fromDate = fromCal.getTime();
        Date toDate   = toCal.getTime();

        if (fromDate == null || toDate == null) return null;

        for( int i = 0; i < rows.size(); i++)
        {
            final Date von = (Date) getValueAt( i, FROM_INDEX );
            final Date bis = (Date) getValueAt( i, TO_INDEX   );

            // A row matches when it starts on or before fromDate and ends on or after the
            // inclusive toDate. A period spanning two rows matches neither and falls through to
            // null.
            if ( !fromDate.before(von) && !toDate.after(bis) )
            {
                final  TimelinePeriod p = new TimelinePeriod( ausErwerbWizard.getManager(), 0 );
                if ( ausErwerbWizard.getManager() != null )
                    p.objectSpaceChanged();
                p.setTimeline(ausErwerbWizard.getFirstErwerbDeathPanel().getIncomeDamageTimeline());
                p.setValueGranularity( 2 );
                p.setFromDate(fromCal);
                // Restores the exclusive end before handing it to the new period.
                toCal.add(Calendar.DAY_OF_YEAR, 1);
                p.setToDate(toCal);
                // The start value is the row's yearly column divided by 12 as a double, so a
                // yearly 4200 starts at 350.0.
                Number startValue = (Number)getValueAt(i, getColumnCount()-2);
                if ( startValue != null )
                {
                    startValue = startValue.doubleValue() / 12;
                }
                p.setStartValue(startValue);
                p.setCongruence("damageincome", Integer.valueOf(100));
                Number num = (Number)p.getAttribute("realtotalvalue");
                // The derived total is rounded to the nearest int, and a null attribute gives
                // null.
                return num == null ? null : (int)Math.round(num.doubleValue());
            }
        }
        return null;
    }

    // liefert Familienzulage fuer einen Zeitabschnitt
    public Integer getFamzYearlyValue( final ifactory.leonardo.model.TimelinePeriod period  )
    {
        final Calendar fromCal = period.getFromDate();
        final Calendar toCal     = (Calendar) period.getToDate().clone();


        toCal.add(Calendar.DAY_OF_YEAR, -1);

        Date fromDate = fromCal.getTime();
        Date toDate   = toCal.getTime();

        if (fromDate == null || toDate == null) return null;

        for( int i = 0; i < rows.size(); i++)
        {
            final Date von = (Date) getValueAt( i, FROM_INDEX );
            final Date bis = (Date) getValueAt( i, TO_INDEX   );

            // Returns the row's yearly total (column count minus 2) for the first containing row.
            if (! fromDate.before(von) && ! toDate.after(bis) ) return (Integer) getValueAt(i, getColumnCount() - 2);
        }

        return null;
    }

    // liefert Familienzulage fuer einen Zeitabschnitt
    public Integer getFamzYearlyValue( final Calendar fromCal, final Calendar toCal )
    {
        // Cloned so the caller's toCal keeps its exclusive end.
        final Calendar tocal = (Calendar) toCal.clone();

        tocal.add(Calendar.DAY_OF_YEAR, -1);

        final Date fromDate = fromCal.getTime();
        final Date toDate   = tocal.getTime();

        if (fromDate == null || toDate == null) return null;

        for( int i = 0; i < rows.size(); i++)
        {
            final Date von = (Date) getValueAt( i, FROM_INDEX );
            final Date bis = (Date) getValueAt( i, TO_INDEX   );

            if (! fromDate.before(von) && ! toDate.after(bis)) return (Integer) getValueAt(i, getColumnCount() - 2);
        }

        return null;
    }

    // liefert Familienzulage fuer einen Zeitabschnitt
    public Number getVersorgerFamzYearlyValue( final Calendar fromCal, final Calendar toCal )
    {
        final Calendar tocal = (Calendar) toCal.clone();

        tocal.add(Calendar.DAY_OF_YEAR, -1);

        Date fromDate = fromCal.getTime();
        Date toDate   = tocal.getTime();

        if (fromDate == null || toDate == null) return null;

        for( int i = 0; i < rows.size(); i++)
        {
            final Date von = (Date) getValueAt( i, FROM_INDEX );
            final Date bis = (Date) getValueAt( i, TO_INDEX   );

            // Returns the yearly sum over children the wizard flags as Versorger, or null when no
            // row contains the range.
            if (! fromDate.before(von) && ! toDate.after(bis) ) return getFamzVersorger(i);
        }

        return null;
    }

    // liefert Familienzulage fuer einen Zeitabschnitt
    public Number getPartnerFamzYearlyValue( final Calendar fromCal, final Calendar toCal  )
    {
        final Calendar tocal = (Calendar) toCal.clone();

        tocal.add(Calendar.DAY_OF_YEAR, -1);

        Date fromDate = fromCal.getTime();
        Date toDate   = tocal.getTime();

        if (fromDate == null || toDate == null) return null;

        for( int i = 0; i < rows.size(); i++)
        {
            Date von = (Date) getValueAt( i, FROM_INDEX );
            Date bis = (Date) getValueAt( i, TO_INDEX   );

            if (! fromDate.before(von) && ! toDate.after(bis) ) return getFamzPartner(i);
        }

        return null;
    }

    /**
     * Sums the amounts of the flagged children in the row and multiplies by 12. For example,
     * amounts 200 and 150 with only child 0 flagged give 2400. With no flagged child the result is
     * 0.
     */
    private Number getFamzVersorger(int row)
    {
        Number sum = Integer.valueOf(0);

        // The loop covers only the child columns, 2 to colCount-4; col-2 is the child's index in
        // the wizard list.
        for( int col = FROM_INDEX + 2; col < getColumnCount() - 3; col++)
        {
            if( ausErwerbWizard.isChildFamzVersorger(col - (2)) )
            {
                sum = MathUtils.addNumber( sum, (Number)this.getValueAt(row, col) );
            }
        }

        return sum.intValue() * 12;
    }

    /**
     * Same as getFamzVersorger but uses the partner flag for each child.
     */
    private Number getFamzPartner(int row)
    {
        Number sum = Integer.valueOf(0);

        for( int col = FROM_INDEX + 2; col < getColumnCount() - 3; col++)
        {
            if( ausErwerbWizard.isChildFamzPartner(col - (2)) )
            {
                sum = MathUtils.addNumber( sum, (Number)this.getValueAt(row, col) );
            }
        }

        return sum.intValue() * 12;
    }

    /**
     * Liefert den Index der Zeitperiode, in der das Datum fromDate liegt,
     * oder -1, wenn es keine solche Zeitperiode gibt <br>
     * @param fromDate ein Datum
     */
    public int getRowForDate( final Date fromDate )
    {
        // Returns -1 for an empty table and for a date after the last row's to date.
        final int rowCount = rows.size();

        if( rowCount == 0 ) return -1;

        Date  lastDate = (Date) getValueAt( rowCount - 1 , TO_INDEX );

        if( fromDate.after( lastDate ) )  return -1;

 	    int i = rows.size() - 1;

        // Scans backwards and stops at the last row whose from date is on or before fromDate. With
        // rows starting A, B, C, a date between B and C gives 1; a date before A ends the loop
        // with i = -1.
        for( ; i >= 0; i-- )
        {
            final Date date = (Date) getValueAt( i , FROM_INDEX );

            // The row's own to date is not checked; this relies on rows being contiguous, as the
            // panel builds them from consecutive boundaries.
            if( date != null && ! fromDate.before( date ) ) break;
        }

 	    return i;
    }
}
