/*
 * Shows the results of a query in a scrollable table with no grid lines and no selection. Each
 * column is a query attribute, drawn by the renderer that matches the add method used. The
 * constructor builds the scroll pane and the table. setQuery or setModel then supplies the
 * QueryTableModel, which every add method, aboutToBeShown and setCongruence use, so one of those
 * two must be called first. Each add method registers the attribute in the model and then adds a
 * view column bound to that model column. The query runs in aboutToBeShown, or at once when
 * setQuery replaces the query of an existing model.
 */
package ifactory.leonardo.gui;

import ifactory.leonardo.table.DateCellRenderer;
import ifactory.leonardo.table.FloatCellRenderer;
import ifactory.leonardo.table.IntegerCellRenderer;
import ifactory.leonardo.table.PeriodicityCellRenderer;
import ifactory.leonardo.table.QueryTableModel;
import ifactory.leonardo.table.TextCellRenderer;
import ifactory.leonardo.table.VersichererCellRenderer;
import ifactory.util.TooltipTable;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.SystemColor;

import javax.swing.JLabel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.table.TableCellRenderer;
import javax.swing.table.TableColumn;
import javax.swing.table.TableColumnModel;

public final class QueryTablePanel extends ObjectSpacePanel
{
    public static final String DELETE_ROW = "DELETE_ROW";

    private JScrollPane ivjListScroller;
    /**
     * Built by getTimelineList; the constructor creates it through initialize, so setModel and
     * setQuery can use the field directly without the getter.
     */
    private JTable ivjTimelineList;

    /** Datenmodel der Tabelle */
    private QueryTableModel fModel;

    public QueryTablePanel()
    {
        super();
        initialize();
    }

    /**
     * Diese Methode wird aufgerufen, bevor das Panel sichtbar gemacht wird,
     * und führt die Query aus.
     */
    @Override
    public void aboutToBeShown()
    {
        // Throws NullPointerException if neither setQuery nor setModel has run yet.
        fModel.doQuery();
    }

    public void addAttributeColumn(String aLabel, String aAttribute, TableCellRenderer recomputeCellRenderer)
    {
        fModel.addColumn(aLabel, aAttribute);
        // The attribute just added is the model's last column, so its index is getColumnCount() -
        // 1; for example, after a third attribute is added, the view column is bound to model
        // index 2. This variant fixes the width at 75, and passing null as editor leaves editing
        // to the table's defaults.
        TableColumn tableColumn = new TableColumn(fModel.getColumnCount() - 1, 75, recomputeCellRenderer, null);
        getTimelineList().addColumn(tableColumn);
    }

    public void addDateColumn(String aLabel, String aAttribute, int aWidth, int aDisplayOffset)
    {
        fModel.addColumn(aLabel, aAttribute);
        DateCellRenderer lRenderer = new DateCellRenderer(false, Color.white, aDisplayOffset);
        TableColumn tableColumn = new TableColumn(fModel.getColumnCount() - 1, aWidth, lRenderer, null);
        getTimelineList().addColumn(tableColumn);
    }

    public TableColumnModel getColumnModel()
    {
        return getTimelineList().getColumnModel();
    }

    public void addFloatColumn(String aLabel, String aAttribute, int aWidth)
    {
        fModel.addColumn(aLabel, aAttribute);
        FloatCellRenderer lRenderer = new FloatCellRenderer(4);
        TableColumn tableColumn = new TableColumn(fModel.getColumnCount() - 1, aWidth, lRenderer, null);
        getTimelineList().addColumn(tableColumn);
    }

    public void addIntegerColumn(String aLabel, String aAttribute, int aWidth)
    {
        fModel.addColumn(aLabel, aAttribute);
        IntegerCellRenderer lRenderer = new IntegerCellRenderer();
        TableColumn tableColumn = new TableColumn(fModel.getColumnCount() - 1, aWidth, lRenderer, null);
        getTimelineList().addColumn(tableColumn);
    }

    /**
     * Same as the three-argument variant, but the renderer gets aAlignment instead of its default.
     */
    public void addIntegerColumn(String aLabel, String aAttribute, int aWidth, int aAlignment)
    {
        fModel.addColumn(aLabel, aAttribute);
        IntegerCellRenderer lRenderer = new IntegerCellRenderer(aAlignment);
        TableColumn tableColumn = new TableColumn(fModel.getColumnCount() - 1, aWidth, lRenderer, null);
        getTimelineList().addColumn(tableColumn);
    }

    public void addPeriodicityColumn(String aLabel, String aAttribute, int aWidth)
    {
        fModel.addColumn(aLabel, aAttribute);
        PeriodicityCellRenderer lRenderer = new PeriodicityCellRenderer(Color.white, JLabel.LEFT);
        TableColumn tableColumn = new TableColumn(fModel.getColumnCount() - 1, aWidth, lRenderer, null);
        getTimelineList().addColumn(tableColumn);
    }

    public void addTextColumn(String aLabel, String aAttribute, int aWidth)
    {
        fModel.addColumn(aLabel, aAttribute);
        TextCellRenderer lRenderer = new TextCellRenderer(Color.white, JLabel.LEFT);
        TableColumn tableColumn = new TableColumn(fModel.getColumnCount() - 1, aWidth, lRenderer, null);
        getTimelineList().addColumn(tableColumn);
    }

    /**
     * Same as the three-argument text variant, which always passes JLabel.LEFT, but with the
     * caller's alignment.
     */
    public void addTextColumn(String aLabel, String aAttribute, int aWidth, int aAlignment)
    {
        fModel.addColumn(aLabel, aAttribute);
        TextCellRenderer lRenderer = new TextCellRenderer(Color.white, aAlignment);
        TableColumn tableColumn = new TableColumn(fModel.getColumnCount() - 1, aWidth, lRenderer, null);
        getTimelineList().addColumn(tableColumn);
    }

    public void addVersichererColumn(String aLabel, String aAttribute, int aWidth)
    {
        fModel.addColumn(aLabel, aAttribute);
        VersichererCellRenderer lRenderer = new VersichererCellRenderer(Color.white, JLabel.LEFT);
        TableColumn tableColumn = new TableColumn(fModel.getColumnCount() - 1, aWidth, lRenderer, null);
        getTimelineList().addColumn(tableColumn);
    }

    /**
     * Return the ListScroller property value.
     * @return javax.swing.JScrollPane
     */
    private JScrollPane getListScroller()
    {
        if(ivjListScroller == null)
        {
            ivjListScroller = new JScrollPane();
            ivjListScroller.setName("ListScroller");
            ivjListScroller.setVerticalScrollBarPolicy(
                javax.swing.JScrollPane.VERTICAL_SCROLLBAR_AS_NEEDED);
            // ivjListScroller is assigned before getTimelineList runs, so when getTimelineList
            // calls back into getListScroller it gets this pane instead of building a second one.
            ivjListScroller.setViewportView(getTimelineList());
        }
        return ivjListScroller;
    }

    /**
     * Return the TimelineList property value.
     * @return javax.swing.JTable
     */
    public JTable getTimelineList()
    {
        if(ivjTimelineList == null)
        {
            ivjTimelineList = new TooltipTable();
            ivjTimelineList.setName("TimelineList");
            // If the table is built first, this call builds the scroll pane, whose getTimelineList
            // call then returns the table already assigned above.
            getListScroller().setColumnHeaderView(ivjTimelineList.getTableHeader());
            ivjTimelineList.setSelectionForeground(SystemColor.activeCaptionText);
            // Together with setRowSelectionAllowed(false) below, this turns off both row and
            // column selection, so JTable reports no cell as selected and the selection colors set
            // here do not show.
            ivjTimelineList.setCellSelectionEnabled(false);
            ivjTimelineList.setShowVerticalLines(false);
            ivjTimelineList.setShowHorizontalLines(false);
            // Kept false here so that setModel leaves the view columns alone instead of generating
            // default ones.
            ivjTimelineList.setAutoCreateColumnsFromModel(false);
            ivjTimelineList.setSelectionBackground(SystemColor.activeCaption);
            ivjTimelineList.setRowSelectionAllowed(false);
            ivjTimelineList.setCursor(Cursor.getDefaultCursor());
            ivjTimelineList.setPreferredScrollableViewportSize(new Dimension(500, 70));
            // With reordering off, the view columns keep the order of the add calls.
            ivjTimelineList.getTableHeader().setReorderingAllowed(false);
        }
        return ivjTimelineList;
    }

    private void initialize()
    {
        setLayout(new BorderLayout());
        // Building the scroll pane here also creates the table, which setModel and setQuery rely
        // on being non-null.
        add(getListScroller(), BorderLayout.CENTER);
    }

    public void setCongruence(String aIntervalAttribute)
    {
        fModel.setCongruence(aIntervalAttribute);
    }

    public void setModel(QueryTableModel aModel)
    {
        this.fModel = aModel;
        // While the flag is false, setModel keeps the existing view columns. Setting it to true on
        // the next line makes JTable rebuild all view columns from the model at once, so the
        // custom columns must be added after the model is set.
        ivjTimelineList.setModel(this.fModel);
        ivjTimelineList.setAutoCreateColumnsFromModel(true);
    }

    /**
     * Erzeugt beim ersten Aufruf ein QueryTableModel fuer die Query.
     * Ist schon ein Model gesetzt, wird die Query dort neu gesetzt und ausgefuehrt.
     */
    public void setQuery(String aQuery)
    {
        if(fModel == null)
        {
            // On the first call the model is built from the inherited fManager and the query; the
            // query is not run here but later in aboutToBeShown.
            fModel = new QueryTableModel(fManager, aQuery);
            ivjTimelineList.setModel(fModel);
            ivjTimelineList.setAutoCreateColumnsFromModel(true);
        }
        else
        {
            // Later calls keep the model and its columns, swap in the new query and run it
            // immediately.
            fModel.setQuery(aQuery);
            fModel.doQuery();
        }
    }
}
