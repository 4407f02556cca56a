/*
 * Builds a Swing panel around a lazily created JTable inside a scroll pane, backed by a
 * YearTableModel, with an optional TableFooter below it. The model is only created in
 * updateFromPrefs, so that call must come before any add*Column, setTimeline, replaceTimeline,
 * setDiffRenderer or aboutToBeShown call, because those use fModel without a null check. Each
 * add*Column method first registers a value getter and timeline with the model, then appends a
 * TableColumn bound to the newest model column. Congruence, timeline and row-offset changes go to
 * the model, and congruence and timeline changes also go to the footer when one exists.
 */
package ifactory.leonardo.gui;

import ifactory.leonardo.model.ObjectNotDeclaredError;
import ifactory.leonardo.model.Timeline;
import ifactory.leonardo.table.AgeGetter;
import ifactory.leonardo.table.AttributeValueGetter;
import ifactory.leonardo.table.CongruencedYearCapValueGetter;
import ifactory.leonardo.table.CongruencedYearValueGetter;
import ifactory.leonardo.table.DurationGetter;
import ifactory.leonardo.table.FloatCellRenderer;
import ifactory.leonardo.table.IntegerCellRenderer;
import ifactory.leonardo.table.TextCellRenderer;
import ifactory.leonardo.table.YearCapValueGetter;
import ifactory.leonardo.table.YearCapitalizationValueGetter;
import ifactory.leonardo.table.YearGetter;
import ifactory.leonardo.table.YearTableModel;
import ifactory.leonardo.table.YearValueGetter;

import java.awt.BorderLayout;
import java.awt.Color;
import java.util.Calendar;

import javax.swing.table.TableColumn;

/**
 * Table zur Berechnungs-Formular darstellung
 */
public class YearTablePanel extends ObjectSpacePanel implements
        javax.swing.event.TableModelListener {
    /**
     * Null until updateFromPrefs runs, and replaced by a fresh model on each later call; only the
     * set* forwarding methods check for null.
     */
    private YearTableModel fModel;
    private javax.swing.JTable ivjTimelineList = null;
    private javax.swing.JScrollPane ivjListScroller = null;
    /**
     * Package-visible and null until addFooter, which is why every footer call is guarded.
     */
    TableFooter fFooter;

    public YearTablePanel() {
        super();
        initialize();
    }

    /**
     * 
     * @see ifactory.leonardo.gui.ObjectSpacePanel#aboutToBeShown()
     */
    public void aboutToBeShown() {
        // Clears the model and passes null to the footer, so the panel starts empty each time it
        // is shown.
        fModel.clear();
        if (fFooter != null)
            fFooter.updateValues(null);
    }

    public void addAgeColumn(Timeline timeline, String name) {
        // The model column must be added first, because the TableColumn below takes its model
        // index from fModel.getColumnCount() - 1.
        fModel.addColumn(name, new AgeGetter(), null, timeline);
        TextCellRenderer lRenderer = new TextCellRenderer(Color.white,
                0);
        // Model index getColumnCount() - 1 is the column just added, e.g. after three earlier
        // columns the count is 4 and this view column reads model column 3.
        getTimelineList().addColumn(
                new TableColumn(fModel.getColumnCount() - 1, 50, lRenderer,
                        null));
    }

    public void addAttributeValueColumn(Timeline timeline, String name,
            String attribute, String congruence, Color color) {
        // The view column is only added once both the getter construction and the model call have
        // returned; on ObjectNotDeclaredError the panel simply continues without this column.
        try {
            fModel.addColumn(name, new AttributeValueGetter(attribute,
                    congruence), null, timeline);
            IntegerCellRenderer lRenderer = new IntegerCellRenderer(color, 4);
            // Uses the field directly rather than getTimelineList(); it is already set because the
            // constructor's initialize() builds the table.
            ivjTimelineList.addColumn(new TableColumn(fModel.getColumnCount() - 1,
                    75, lRenderer, null));

        } catch (ObjectNotDeclaredError e) {
        }
    }

    public void addCapitalizationValueColumn(Timeline timeline, String name,
            Color color) {
        fModel.addColumn(name, new YearCapitalizationValueGetter(), null,
                timeline);
        FloatCellRenderer lRenderer = new FloatCellRenderer(color,
                0);
        ivjTimelineList.addColumn(new TableColumn(fModel.getColumnCount() - 1,
                75, lRenderer, null));
    }

    public void addCapValueColumn(Timeline timeline, String name, Color color) {
        fModel.addColumn(name, new YearCapValueGetter(), null, timeline);
        IntegerCellRenderer lRenderer = new IntegerCellRenderer(color, 4);
        ivjTimelineList.addColumn(new TableColumn(fModel.getColumnCount() - 1,
                75, lRenderer, null));
    }

    /**
     * Same as the plain overload, but reads values through the congruence getter and uses a
     * default width of 100 instead of 75.
     */
    public void addCapValueColumn(Timeline timeline, String name,
            String congruence, Color color) {
        fModel.addColumn(name, new CongruencedYearCapValueGetter(congruence),
                null, timeline);
        IntegerCellRenderer lRenderer = new IntegerCellRenderer(color, 4);
        ivjTimelineList.addColumn(new TableColumn(fModel.getColumnCount() - 1,
                100, lRenderer, null));
    }

    /**
     * Variant of the congruence overload with a caller-chosen preferred width.
     */
    public void addCapValueColumn(Timeline timeline, String name,
            String congruence, Color color, int width) {
        fModel.addColumn(name, new CongruencedYearCapValueGetter(congruence),
                null, timeline);
        IntegerCellRenderer lRenderer = new IntegerCellRenderer(color, 4);
        ivjTimelineList.addColumn(new TableColumn(fModel.getColumnCount() - 1,
                width, lRenderer, null));
    }

    /**
     * Same pattern as addAgeColumn, but the text comes from DurationGetter.
     */
    public void addDurationColumn(Timeline timeline, String name) {
        fModel.addColumn(name, new DurationGetter(), null, timeline);
        TextCellRenderer lRenderer = new TextCellRenderer(Color.white,
                0);
        getTimelineList().addColumn(
                new TableColumn(fModel.getColumnCount() - 1, 50, lRenderer,
                        null));
    }

    public void addFloatAttributeValueColumn(Timeline timeline, String name,
            String attribute, String congruence, Color color) {
        try {
            fModel.addColumn(name, new AttributeValueGetter(attribute,
                    congruence), null, timeline);
            FloatCellRenderer lRenderer = new FloatCellRenderer(color,
                    0);
            ivjTimelineList.addColumn(new TableColumn(
                    fModel.getColumnCount() - 1, 75, lRenderer, null));
        } catch (ObjectNotDeclaredError e) {
        }
    }

    /**
     * The footer receives the table's column model and is placed SOUTH, below the scroller that
     * initialize puts in the center.
     */
    public void addFooter() {
        fFooter = new TableFooter(getTimelineList().getColumnModel());
        add(fFooter, BorderLayout.SOUTH);
    }

    public void addValueColumn(Timeline timeline, String name, Color color) {
        fModel.addColumn(name, new YearValueGetter(), null, timeline);
        IntegerCellRenderer lRenderer = new IntegerCellRenderer(color, 4);
        ivjTimelineList.addColumn(new TableColumn(fModel.getColumnCount() - 1,
                75, lRenderer, null));
    }

    /**
     * Like the plain addValueColumn, but reads values through a CongruencedYearValueGetter for the
     * given congruence.
     */
    public void addValueColumn(Timeline timeline, String name,
            String congruence, Color color) {
        fModel.addColumn(name, new CongruencedYearValueGetter(congruence),
                null, timeline);
        IntegerCellRenderer lRenderer = new IntegerCellRenderer(color, 4);
        ivjTimelineList.addColumn(new TableColumn(fModel.getColumnCount() - 1,
                75, lRenderer, null));
    }

    public void addValueColumn(Timeline timeline, String name,
            String congruence, Color color, int width) {
        fModel.addColumn(name, new CongruencedYearValueGetter(congruence),
                null, timeline);
        IntegerCellRenderer lRenderer = new IntegerCellRenderer(color, 4);
        ivjTimelineList.addColumn(new TableColumn(fModel.getColumnCount() - 1,
                width, lRenderer, null));
    }

    public void addYearColumn(Timeline timeline, String name) {
        fModel.addColumn(name, new YearGetter(), null, timeline);
        TextCellRenderer lRenderer = new TextCellRenderer(Color.white,
                0);
        getTimelineList().addColumn(
                new TableColumn(fModel.getColumnCount() - 1, 75, lRenderer,
                        null));
    }

    public TableFooter getFooter() {
        return fFooter;
    }

    /**
     * Return the ListScroller property value.
     * 
     * @return javax.swing.JScrollPane
     */
    private javax.swing.JScrollPane getListScroller() {
        // Created once on first call; later calls return the same scroller.
        if (ivjListScroller == null) {
            ivjListScroller = new javax.swing.JScrollPane();
            ivjListScroller.setName("ListScroller");
            ivjListScroller
                    .setVerticalScrollBarPolicy(javax.swing.JScrollPane.VERTICAL_SCROLLBAR_AS_NEEDED);
            // No horizontal bar is needed because the table uses AUTO_RESIZE_ALL_COLUMNS and is
            // squeezed to the viewport width.
            ivjListScroller
                    .setHorizontalScrollBarPolicy(javax.swing.JScrollPane.HORIZONTAL_SCROLLBAR_NEVER);
            // getTimelineList calls back into this method, which does not recurse because
            // ivjListScroller is already assigned above.
            ivjListScroller.setViewportView(getTimelineList());
        }
        return ivjListScroller;
    }

    public Object getModel() {
        return fModel;
    }

    /**
     * Return the TimelineList property value.
     * 
     * @return javax.swing.JTable
     */
    private javax.swing.JTable getTimelineList() {
        // Created once, normally through getListScroller during initialize, so the field is
        // non-null for the panel's lifetime.
        if (ivjTimelineList == null) {
            ivjTimelineList = new ifactory.util.TooltipTable();
            ivjTimelineList.setName("TimelineList");
            // The header is set on the scroller explicitly so it appears above the viewport.
            getListScroller().setColumnHeaderView(
                    ivjTimelineList.getTableHeader());
            ivjTimelineList.setCellSelectionEnabled(false);
            ivjTimelineList.setDoubleBuffered(true);
            ivjTimelineList.setShowHorizontalLines(false);
            ivjTimelineList
                    .setPreferredScrollableViewportSize(new java.awt.Dimension(
                            500, 70));
            ivjTimelineList
                    .setSelectionBackground(java.awt.SystemColor.textHighlight);
            ivjTimelineList.setRequestFocusEnabled(false);
            ivjTimelineList.setCursor(java.awt.Cursor
                    .getDefaultCursor());
            ivjTimelineList
                    .setAutoResizeMode(javax.swing.JTable.AUTO_RESIZE_ALL_COLUMNS);
            ivjTimelineList
                    .setSelectionForeground(java.awt.SystemColor.textHighlightText);
            ivjTimelineList.setColumnSelectionAllowed(false);
            ivjTimelineList.setShowVerticalLines(false);
            ivjTimelineList.setIntercellSpacing(new java.awt.Dimension(1,
                    1));
            // Row, column and cell selection are all switched off, so the table is display-only.
            ivjTimelineList.setRowSelectionAllowed(false);
        }
        return ivjTimelineList;
    }

    private void initialize() {
        setName("YearTablePanel");
        setLayout(new java.awt.BorderLayout());

        // "Center" is the BorderLayout.CENTER constraint; creating the scroller here also creates
        // the table.
        add(getListScroller(), "Center");
    }

    public void setCongruence(String congruence) {
        if (fModel != null)
            fModel.setCongruence(congruence);
        if (fFooter != null)
            fFooter.setCongruence(congruence);
        // Repaint so the visible cells are redrawn with the new congruence.
        getListScroller().repaint();
    }

    public void setMaxRowCount(java.util.Calendar billing, Timeline timeline) {
        if (fModel != null)
            fModel.setMaxRowCount(billing, timeline);
    }

    public void setPromoteChanges(boolean promote) {
        if (fModel != null)
            fModel.setPromoteChanges(promote);
    }

    public void setRowOffset(Timeline timeline) {
        if (fModel != null)
            fModel.setRowOffset(timeline);
    }

    public void setAdditionalRowOffset(Calendar cal, Timeline timeline) {
        if (fModel != null)
            fModel.setAdditionalRowOffset(cal, timeline);
    }

    public void setTimeline(Timeline timeline) {
        // Unlike the other setters this has no null check, so updateFromPrefs must have run first.
        fModel.setGlobalTimeline(timeline);
        getListScroller().repaint();
    }

    /**
     * @param ev
     *            javax.swing.event.TableModelEvent
     */
    public void tableChanged(javax.swing.event.TableModelEvent ev) {
        // Marks the table layout invalid on every model change so it is laid out again.
        getTimelineList().invalidate();
    }

    public void updateFromPrefs() {
        // Each call builds a new model; the listener registered here is on the new model only.
        fModel = new YearTableModel();
        fModel.addTableModelListener(this);
        // Auto-create is on only while the model is set, so the table builds its columns from the
        // model at that moment; switching it off afterwards keeps later model changes from
        // rebuilding the columns and dropping the renderers added by the add*Column methods.
        ivjTimelineList.setAutoCreateColumnsFromModel(true);
        ivjTimelineList.setModel(fModel);
        ivjTimelineList.setAutoCreateColumnsFromModel(false);
        ivjTimelineList.getTableHeader().setReorderingAllowed(false);
    }

    /**
     * 
     * @param col
     * @param refCol1
     * @param refCol2
     * @param schadenCol der index der schadenspalte
     * @param leistungenCol der index der leistungsspalte
     */
    public void setDiffRenderer(Integer col, Integer refCol1, Integer refCol2,
                Integer schadenCol, Integer leistungenCol) {
        // Passes a null timeline, so the renderer reads the second reference value straight from
        // the table.
        setDiffRenderer(col, refCol1, refCol2, null, schadenCol, leistungenCol);
    }

    /**
     * 
     * @param col
     * @param refCol1
     * @param refCol2
     * @param refCol1Timeline
     * @param schadenCol der index der schadenspalte
     * @param leistungenCol der index der leistungsspalte
     */
    public void setDiffRenderer(Integer col, Integer refCol1, Integer refCol2,
                Timeline refCol1Timeline, Integer schadenCol, Integer leistungenCol) {         
        // The timeline goes into the renderer's third parameter, where it replaces the table value
        // of refCol2 with a timeline lookup at row plus the model's row offset. The cell then
        // shows its value and the difference to the smaller reference, e.g. refs 120 and 100 with
        // value 80 give "80 / 20".
        final YearTableDiffRenderer renderer = new YearTableDiffRenderer(refCol1, refCol2, refCol1Timeline);
                renderer.setSchadenCol(schadenCol);
                // With both schadenCol and leistungenCol set, the renderer only writes text for
                // view columns leistungenCol+3 and leistungenCol+4, and leaves the text unchanged
                // in every other column.
                renderer.setLeistungenCol(leistungenCol);
        // col is a view index here, and the renderer's reference indices are read with
        // table.getValueAt, also in view coordinates.
        getTimelineList().getColumnModel().getColumn(col).setCellRenderer(renderer);
        
    }

    /**
     * @param formerTimeline
     * @param newTimeline
     */
    public void replaceTimeline(Timeline formerTimeline, 
                    Timeline newTimeline) {
        // Swaps the timeline in the model and the footer, so both keep reading the same data.
        fModel.replaceTimeline(formerTimeline, newTimeline);
        if (fFooter != null)
            fFooter.replaceTimeline(formerTimeline, newTimeline);
    }
}
