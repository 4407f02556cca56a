package ifactory.leonardo.gui;

import ag.leonardo.core.api.utils.MathUtils;

import com.calbetra.util.IFStringUtils;

import ifactory.leonardo.model.Timeline;
import ifactory.leonardo.table.TimelineValueGetter;
import ifactory.leonardo.table.YearTableModel;

import java.awt.Color;
import java.awt.Component;

import javax.swing.JTable;
import javax.swing.table.DefaultTableCellRenderer;

/**
 * Der DiffRenderer dient der Anzeige von Zahlenwert und Differenz zu einem Referenzwert in einer Spalte:
 * Darstellung des zugeh. Wertes, gefolgt von einem Schrägstrich und mit der Differenz zum entsprechenden Referenz-Wert.
 * Der Referenz-Wert stammt also nicht aus der aktuell darzustellenden Spalte, sondern aus einer anderen (gleicher Zeile).
 */
public class YearTableDiffRenderer  extends DefaultTableCellRenderer {
    private Integer refCol1; // index der ersten spalte mit zu vergleichenden referenz-daten
    private Integer refCol2; // index der zweiten spalte mit zu vergleichenden referenz-daten
    private Timeline refCol2Timeline;
    private Integer leistungenCol;
    private Integer schadenCol;

    /**
     * @param refCol1 index für referenz spalte
     * @param refCol2 index für zweite referenz spalte
     */
    public YearTableDiffRenderer(Integer refCol1,Integer refCol2) {
        this(refCol1, refCol2, null);
    }

    /**
     * @param refCol1 index für referenz spalte
     * @param refCol2 index für zweite referenz spalte
     * @param refCol2Timeline Timeline der Referenzspalten
     */
    public YearTableDiffRenderer(Integer refCol1,Integer refCol2, Timeline refCol2Timeline) {
        super();
        this.refCol1 = refCol1;
        this.refCol2 = refCol2;
        this.refCol2Timeline = refCol2Timeline;
        setOpaque(true);
        setHorizontalAlignment(DefaultTableCellRenderer.CENTER);
    }

    /**
     * write the cell into the table: the value from current col, followed by a slash and difference to the value of ref col
     * @see javax.swing.table.TableCellRenderer#getTableCellRendererComponent(javax.swing.JTable, java.lang.Object, boolean, boolean, int, int)
     */
    public Component getTableCellRendererComponent(JTable table,Object valueVar,boolean isSelected,boolean hasFocus,int row,int column) {
        // A null cell value counts as 0 for the difference. A non-Number value fails the cast.
        final Number val = getVal(valueVar);
        final Number refVal = getRefVal(table, row);
        // Both operands are rounded to whole numbers first, so 10.6 and 3.4 are taken as 11 and 3.
        // A null result from the subtraction is shown as 0.
        final Number diff = getDiff(val, refVal);

        if(null == valueVar)
            valueVar = new Integer(0);
        final String valStr = IFStringUtils.formatLong(((Number)valueVar).doubleValue());
        final String diffStr = IFStringUtils.formatLong(diff.doubleValue());
        // The special layout applies only when both setSchadenCol and setLeistungenCol were given
        // non-null indexes. Otherwise every cell shows "value / difference".
        if((leistungenCol != null) && (schadenCol != null))
            setTextForNonNullLeistungenColAndSchadenCol(table, row, column, valStr, diffStr);
        else
            setText(valStr + " / " + diffStr);

        setFont(table.getFont());
        // The tooltip repeats the full cell text, so it can be read when the column is too narrow.
        setToolTipText(getText());
        // The background is always white, whether or not the cell is selected or focused.
        setBackground(Color.white);
        return this;
    }

    private Number getVal(Object valueVar) {
        Number val = (Number)valueVar;
        if(val == null)
            val = new Integer(0);
        return val;
    }

    private Number getRefVal(final JTable table, final int row) {
        // refCol1 must be non-null, since it is unboxed here. It is a view column index.
        Number refVal = (Number) table.getValueAt(row,refCol1);
        if(refVal == null)
            refVal = new Integer(0);
        if(refCol2 != null) {
            Number refVal2 = getRefVal2(table, row);
            // With two reference columns the smaller value is the reference. For example, 500 and
            // 300 give 300. A missing value counts as 0, so it can pull the minimum down to 0.
            refVal = Math.min(refVal.doubleValue(), refVal2.doubleValue());
        }
        return refVal;
    }

    private void setTextForNonNullLeistungenColAndSchadenCol(
            final JTable table, final int row, final int column, final String valStr, final String diffStr) {
        final Number leistungen = (Number)table.getValueAt(row, leistungenCol);
        Number schaden = (Number) table.getValueAt(row, schadenCol);
        if(null == schaden)
            schaden = new Integer(0);

        // Only the columns three and four places right of leistungenCol get text in this layout.
        // Other columns do not have setText called here.
        if(column == leistungenCol.intValue() + 3) {
            if(null == leistungen)
                setText(valStr);
            else {
                // When leistungen exceeds schaden, the difference comes first and the second part
                // is fixed at 0.
                if(leistungen.doubleValue() > schaden.doubleValue())
                    setText(diffStr + " / 0");
                else
                    setText(valStr + " / " + diffStr);
            }
        } else if(column == leistungenCol.intValue() + 4)
            setTextForRegressColumn(valStr, diffStr, leistungen, schaden);
    }

    private void setTextForRegressColumn(String valStr, String diffStr, final Number leistungen,
            Number schaden) {
        if(null == schaden)
            schaden = new Integer(0);
        // In this column, when leistungen exceeds schaden, the second part shows leistungen
        // instead of the difference. For example, leistungen 800 and schaden 500 give "value /
        // 800".
        if((leistungen != null) && (leistungen.doubleValue() > schaden.doubleValue()))
            diffStr = IFStringUtils.formatLong(leistungen.doubleValue());
        if(null == leistungen)
            setText(valStr);
        else
            setText(valStr + " / " + diffStr);
    }

    private Number getDiff(Number val, Number refVal) {
        Number diff = MathUtils.subtractNumbers(Math.round(refVal.doubleValue()), Math.round(val.doubleValue()));
        if(null == diff)
            diff = new Integer(0);
        return diff;
    }

    private Number getRefVal2(final JTable table, final int row) {
        Number refVal2 = (Number) table.getValueAt(row, refCol2);
        // With a timeline set, the table cell of refCol2 is ignored. The value is read through
        // that column's getter on the given timeline, at the row moved by the model's offset. This
        // requires the table model to be a YearTableModel, and refCol2 to be valid as a model
        // column index.
        if(refCol2Timeline != null) { 
            final YearTableModel model = (YearTableModel) table.getModel();
            final int rowOffset = model.getRowOffsetForYearTableDiffRenderer();
            final TimelineValueGetter lGetter = model.getTimelineValueGetter(refCol2);
            refVal2 = (Number) lGetter.getValue(refCol2Timeline,row + rowOffset);
        } 
        if(refVal2 == null)
            refVal2 = new Integer(0);
        return refVal2;
    }

    /**
     * @param schadenCol der index der spalte mit dem schadenbetrag.
     */
    public void setSchadenCol(Integer schadenCol) {
        this.schadenCol = schadenCol;
    }

    /**
     * @param leistungenCol index der spalte mit der anzahl leistungen. nur wg. dieser spalte 
     * benötigt die klasse kenntnis über leistungen und regression.
     */
    public void setLeistungenCol(Integer leistungenCol) {
        this.leistungenCol = leistungenCol;
    }

}
