/*
 * Table model for the summary rows; addRow stores each row as a list of seven values, from IV
 * degree to total. When the rechner reports no IV values, the KOORD_TAGGELD_INDEX column is
 * hidden: view columns above TAGGELDANSATZ_INDEX shift up by one, so six columns show. Only one
 * column can be edited: KOORD_TAGGELD_INDEX with IV values, TAGGELDANSATZ_INDEX without, and only
 * when isZusammenstellungTableEditable allows it. Editing that column marks the rechner modified,
 * recomputes the row total and refreshes the chart, and with IV values also the distribution
 * table. The "Real" accessors skip the column mapping and take model indices.
 */
package ifactory.leonardo.gui.dialogs.renteninput.uvgtaggeld;

import ag.leonardo.core.api.utils.MathUtils;

import com.calbetra.leonardo.gui.messages.LeonardoMessages;

import java.text.DateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import javax.swing.table.AbstractTableModel;

public class TaggeldZusammenstellungTableModel extends AbstractTableModel {

    public static final int IV_GRAD_INDEX       =  0;
    public static final int FROM_INDEX          =  1;
    public static final int TO_INDEX            =  2;
    public static final int DAYS_INDEX          =  3;
    public static final int TAGGELDANSATZ_INDEX =  4;
    public static final int KOORD_TAGGELD_INDEX =  5;
	public static final int TOTAL_INDEX = 6;


    private static DateFormat fFormat = DateFormat.getDateInstance(DateFormat.MEDIUM, Locale.GERMAN);
    static {
        fFormat.setLenient(false);
    }


    /**
     * Each inner list keeps all seven values in model index order, whether or not the IV column is
     * shown.
     */
    private transient List<List<Object>> rows; // container with the row values
    private TaggeldInputRechner rechner;

    public TaggeldZusammenstellungTableModel(TaggeldInputRechner rechner)
    {
        super();

        this.rechner = rechner;

        rows = new ArrayList<>();
    }

    public int getColumnCount()
    {
        // Evaluated at every call, so the visible column count follows hasIvValues while the rows
        // keep seven entries.
        return rechner.hasIvValues()?7:6;
    }

   /**
    * creates an empty table
    */

   public void clear()
   {
      //reset all
      rows.clear();
      fireTableDataChanged();
   }

    public String getColumnName(int col) {
        col = mapToRealColumn(col);
        String string = "???";

        switch (col)
        {
            case IV_GRAD_INDEX:
                string = LeonardoMessages.getString("taggeldInputRechner.aufInProz"); //$NON-NLS-1$
                break;
            case FROM_INDEX:
                string = LeonardoMessages.getString("abstract.from"); //$NON-NLS-1$
                break;
            case TO_INDEX:
                string = LeonardoMessages.getString("abstract.to"); //$NON-NLS-1$
                break;
            case DAYS_INDEX:
                string = LeonardoMessages.getString("uvgzWizard.calendarDays"); //$NON-NLS-1$;
                break;
            case TAGGELDANSATZ_INDEX:
                string = LeonardoMessages.getString("taggeld.insurances.payment.kind.daily"); //$NON-NLS-1$;
                break;
            case KOORD_TAGGELD_INDEX:
                string = LeonardoMessages.getString("taggeldInputRechner.koordTaggeld"); //$NON-NLS-1$;
                break;
            case TOTAL_INDEX:
            	string = LeonardoMessages.getString("total"); //$NON-NLS-1$
            	break;
        }

        return string;
    }

    public void addRow(Float ivGrad, Date von, Date bis, Integer days, Float taggeldansatz, Float koordTaggeld, Float total)
    {
        List<Object> row = new ArrayList<>();
        row.add(ivGrad);
        row.add(von);
        row.add(bis);
        row.add(days);
        row.add(taggeldansatz);
        row.add(koordTaggeld);
        row.add(total);

        rows.add(row);

        fireTableRowsInserted(rows.size()-1,rows.size()-1);
    }

    // without IV values the koord. Taggeld column is hidden
    private int mapToRealColumn(int col)
    {
        // Without IV values, view column 5 maps to TOTAL_INDEX 6, while view columns 0 to 4 stay
        // as they are.
        if (!rechner.hasIvValues() && col>TAGGELDANSATZ_INDEX) col++;
        return col;
    }

    public boolean isCellEditable(int rowIndex, int columnIndex) {
        columnIndex = mapToRealColumn(columnIndex);
        // Compared after mapping: the editable model column is 5 with IV values and 4 without.
        if (columnIndex == (rechner.hasIvValues()?KOORD_TAGGELD_INDEX:TAGGELDANSATZ_INDEX)) {
            return rechner.isZusammenstellungTableEditable();
        }
        return false;
    }

    public Class<?> getColumnClass(int c) {
        if (c == DAYS_INDEX)
            return Integer.class;
        if ((c != FROM_INDEX) && (c != TO_INDEX))
            return Float.class;

        return Date.class;
    }

    public Object getValueAt(int row, int col) {
        col = mapToRealColumn(col);
        Object obj = null;

        if ((row >= 0) && (row < rows.size())) {

            List<Object> rowData = rows.get(row);
            obj = rowData.get(col);
        }

        return obj;
    }

    public Object getRealValueAt(int row, int col) {
        Object obj = null;

        if ((row >= 0) && (row < rows.size())) {

            List<Object> rowData = rows.get(row);
            obj = rowData.get(col);
        }

        return obj;
    }

    public void setValueAt(Object aValue, int rowIndex, int columnIndex)
    {
        columnIndex = mapToRealColumn(columnIndex);
        setRealValueAt(aValue, rowIndex, columnIndex);
    }
    public void setRealValueAt(Object aValue, int rowIndex, int columnIndex)
    {
        if((rowIndex >= 0) && (rowIndex < rows.size())) {
            List<Object> rowData = rows.get(rowIndex);
            Object currentValue = rowData.get(columnIndex);
            int editableColumn = rechner.hasIvValues()?KOORD_TAGGELD_INDEX:TAGGELDANSATZ_INDEX;
            if (columnIndex == editableColumn) {
                // leerer Wert -> voreingestellten Wert verwenden
                if (aValue==null) {
                    // A cleared value is replaced by the rechner's default for the row:
                    // calculateKoordTaggeldNullPossible with IV values, getOverviewTaggeldAnsatz
                    // without.
                    aValue = rechner.hasIvValues()?rechner.calculateKoordTaggeldNullPossible(rowIndex):rechner.getOverviewTaggeldAnsatz(rowIndex);
                } else {
                    // Runden auf 2 Nachkommastellen
                    if (currentValue instanceof Float)
                        currentValue = Math.round(((Float)currentValue).doubleValue() * 100.0) / 100.0F;
                }
            }
            // Unchanged values return before setModified, so no flag, event or refresh follows.
            if (currentValue == null) {
                if (aValue == null)
                    return;
            } else if (currentValue.equals(aValue)) {
                return;
            }

            rechner.setModified(true);
            rowData.set(columnIndex, aValue);
            if (columnIndex == editableColumn) {
                // update totals
                Float taggeld = (Float)aValue;
                // DAYS_INDEX lies before the hidden column, so the mapped read is correct either
                // way; missing days count as 0, which makes the total 0.
                Integer days = (Integer)getValueAt(rowIndex, DAYS_INDEX);
                if (days==null)
                    days=0;
                // For example, 80.5 per day over 30 days stores 2415.0 in TOTAL_INDEX. The
                // recursive call stops there because TOTAL is not the editable column. A null rate
                // makes the total null.
                setRealValueAt(taggeld == null ? null : Float.valueOf(taggeld.floatValue()*days.intValue()), rowIndex, TOTAL_INDEX);
            }
        }

        // Converts back to a view index: without IV values, TOTAL_INDEX 6 is reported as view
        // column 5.
        fireTableCellUpdated(rowIndex,(!rechner.hasIvValues() && columnIndex>KOORD_TAGGELD_INDEX)?columnIndex-1:columnIndex);
        // update chart und KoordinationTable (für IV-Grad verteilte Werte)
        if (rechner.hasIvValues())
            rechner.updateVerteilungTable();
        rechner.updateChart();
    }

    public int getRowCount() {
        return rows.size();
    }

    public Date getLastToDate() {
        // On an empty model the row is -1, and getValueAt returns null for it.
        return (Date) getValueAt(getRowCount()-1, TO_INDEX);
    }

    public Date getTimelineFrom() {
        return (Date) getValueAt(0, FROM_INDEX);
    }

    public Date getTimelineTo() {
        return getLastToDate();
    }

    public Date getFromDate(int row) {
        return (Date)getValueAt(row, FROM_INDEX);
    }

    public Date getToDate(int row) {
        return (Date)getValueAt(row, TO_INDEX);
    }

    public Float getValue(int row) {
        // The last two visible columns are 5 and 6 with IV values, and 4 and 6 (via mapping)
        // without, so these always read the rate and the total.
        return (Float)getValueAt(row, getColumnCount()-2);
    }

    public Float getTotalValue(int row) {
        return (Float)getValueAt(row, getColumnCount()-1);
    }

	/** Liefert die Summe der Taggeldzeilen. */
	public Float getSumOfTaggeld() {
		Float sum = null;
		for (int i = 0; i < rows.size(); i++) {
			// Reads the model column directly, so the sum does not depend on IV visibility; rows
			// without a total are skipped, and with no totals at all the result stays null.
			Object total = getRealValueAt(i, TOTAL_INDEX);
			if (total != null)
				sum = MathUtils.addNumber(sum, total);
		}
		return sum;
	}

}
