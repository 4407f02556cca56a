/*
 * Shows one person's yearly values as a table with an optional footer underneath. The table never
 * builds columns from its model by itself. Each add*Column call adds a model column and then a
 * TableColumn for the last model index, with a renderer chosen by the value type. setPerson passes
 * the person to both the model and the footer. The footer shares the table's column model so its
 * fields stay aligned with the columns.
 */
package ifactory.leonardo.gui;

import ifactory.leonardo.model.ObjectNotDeclaredError;
import ifactory.leonardo.model.Timeline;
import ifactory.leonardo.table.FloatCellRenderer;
import ifactory.leonardo.table.IntegerCellRenderer;
import ifactory.leonardo.table.PersonalAttributeValueGetter;
import ifactory.leonardo.table.PersonalYearTableModel;
import ifactory.leonardo.table.TextCellRenderer;
import ifactory.util.TooltipTable;

import java.awt.BorderLayout;
import java.awt.Color;

import javax.swing.JLabel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.event.TableModelEvent;
import javax.swing.event.TableModelListener;
import javax.swing.table.TableColumn;

public class PersonalYearTablePanel extends ObjectSpacePanel implements TableModelListener {
    /**
     * Null until addFooter; setPerson uses it without a check, so addFooter must run first.
     */
    PersonalTableFooter fFooter;

    private String fPersonID;
    
    private PersonalYearTableModel fModel;
    
    private JTable ivjTimelineList;
    
    private JScrollPane ivjListScroller;

    public PersonalYearTablePanel() {
        super();
        initialize();
    }

    /**
     * This method is called before the frame containing this panel is shown.
     */
    public void aboutToBeShown() {
        // Clears the model so stale values are not shown; the footer is refreshed only when it
        // exists and a person is set.
        fModel.clear();
        if (fFooter != null && fPersonID != null) {
            fFooter.updateValues(null);
        }
    }

    public void addFooter() {
        // Built on the table's own column model, so column widths and margins drive the footer's
        // layout.
        fFooter = new PersonalTableFooter(getTimelineList().getColumnModel());
        this.add(fFooter, "South");
    }

    public void addPersonalAttributeValueColumn(String personID, Timeline timeline, 
        String name, String attribute, String congruence, Color color) {
        // If the model throws ObjectNotDeclaredError, no table column is added and the call has no
        // visible effect.
        try {
            fModel.addColumn(name,
                new PersonalAttributeValueGetter(personID, attribute, congruence), null, timeline);
            // The "unit" attribute is shown as centered text; every other attribute as a
            // right-aligned integer. Default width is 75.
            if ("unit".equals(attribute)) {
                TextCellRenderer lRenderer =
                    new TextCellRenderer(color, JLabel.CENTER);
                // The new column points at the model column just added, the last one.
                ivjTimelineList.addColumn(new TableColumn(fModel.getColumnCount() - 1, 75, lRenderer, null));
            } else {
                IntegerCellRenderer lRenderer =
                    new IntegerCellRenderer(color, JLabel.RIGHT);
                ivjTimelineList.addColumn(new TableColumn(fModel.getColumnCount() - 1, 75, lRenderer, null));
            }
        } catch (ObjectNotDeclaredError e) {
        }
    }

    /**
     * Same as the overload above, with a caller-chosen column width.
     */
    public void addPersonalAttributeValueColumn(String personID, Timeline timeline, 
            String name, String attribute, String congruence, Color color, int width) {
        try {
            fModel.addColumn(name,
                new PersonalAttributeValueGetter(personID, attribute, congruence), null, timeline);
            if ("unit".equals(attribute)) {
            	TextCellRenderer lRenderer =
                new TextCellRenderer(color, JLabel.CENTER);
            	ivjTimelineList.addColumn(new TableColumn(fModel.getColumnCount() - 1, width, lRenderer, null));
            } else {
            	IntegerCellRenderer lRenderer =
            		new IntegerCellRenderer(color, JLabel.RIGHT);
            	ivjTimelineList.addColumn(new TableColumn(fModel.getColumnCount() - 1, width, lRenderer, null));
            }
        } catch (ObjectNotDeclaredError e) {
        }
    }
    
    /**
     * Always uses a centered float renderer, whatever the attribute.
     */
    public void addPersonalFloatAttributeValueColumn(String personID, Timeline timeline, 
        String name, String attribute, String congruence, Color color) {
        try {
            fModel.addColumn(name,
                new PersonalAttributeValueGetter(personID, attribute, congruence), null, timeline);
            FloatCellRenderer lRenderer =
                new FloatCellRenderer(color, JLabel.CENTER);
            ivjTimelineList.addColumn(new TableColumn(fModel.getColumnCount() - 1, 75, lRenderer, null));
        } catch (ObjectNotDeclaredError e) {
        }
    }
    
    public PersonalTableFooter getFooter() {
        return fFooter;
    }
    
    /** Return the ListScroller property value.  */
    private javax.swing.JScrollPane getListScroller() {
        // Lazily creates the scroll pane and puts the table in it. getTimelineList calls back into
        // this method, but the field is already set by then, so the callback returns the same pane
        // and does not loop.
        if (ivjListScroller == null) {
            ivjListScroller = new javax.swing.JScrollPane();
            ivjListScroller.setName("ListScroller");
            ivjListScroller.setViewportView(getTimelineList());
        }
        return ivjListScroller;
    }
    
    public Object getModel() {
        return fModel;
    }
    
    /** Return the TimelineList property value.  */
    private javax.swing.JTable getTimelineList() {
        // Built once; the header goes into the scroll pane's header area so it stays visible while
        // scrolling.
        if (ivjTimelineList == null) {
            ivjTimelineList = new TooltipTable();
            ivjTimelineList.setName("TimelineList");
            getListScroller().setColumnHeaderView(ivjTimelineList.getTableHeader());
            ivjTimelineList.setCellSelectionEnabled(false);
            ivjTimelineList.setDoubleBuffered(true);
            ivjTimelineList.setShowHorizontalLines(false);
            ivjTimelineList.setBounds(0, 0, 200, 200);
            ivjTimelineList.setSelectionBackground(java.awt.SystemColor.textHighlight);
            ivjTimelineList.setRequestFocusEnabled(false);
            ivjTimelineList.setCursor(java.awt.Cursor.getDefaultCursor());
            ivjTimelineList.setAutoResizeMode(JTable.AUTO_RESIZE_ALL_COLUMNS);
            ivjTimelineList.setSelectionForeground(java.awt.SystemColor.textHighlightText);
            ivjTimelineList.setShowVerticalLines(false);
            ivjTimelineList.setIntercellSpacing(new java.awt.Dimension(1, 1));
            ivjTimelineList.setRowSelectionAllowed(false);
        }
        return ivjTimelineList;
    }

    /** Sets up the layout, the table and its model. */
    private void initialize() {
        setName("YearTablePanel");
        setLayout(new BorderLayout());
        add(getListScroller(), "Center");
        

        fModel = new PersonalYearTableModel();
        fModel.addTableModelListener(this);

        getTimelineList().setModel(fModel);
        // Turned off after setModel so later model structure changes do not rebuild the columns
        // and drop the renderers added by add*Column.
        getTimelineList().setAutoCreateColumnsFromModel(false);
        // Reordering stays off because the footer maps fields to columns by index and ignores
        // column moves.
        getTimelineList().getTableHeader().setReorderingAllowed(false);
    }
    
    public void setCongruence(String congruence) {
        // Only the model gets the congruence; the footer keeps its own value.
        fModel.setCongruence(congruence);
        getListScroller().repaint();
    }
    
    public void setPerson(String personID) {
        fPersonID = personID;
        if (fModel != null) {
            fModel.clear();
            fModel.setPerson(personID);
        }
        fFooter.setPersonID(personID);
    }
    
    public void setPromoteChanges(boolean promote) {
        if (fModel != null) {
            fModel.setPromoteChanges(promote);
        }
    }

    public void setTimeline(Timeline timeline) {
        fModel.setGlobalTimeline(timeline);
        getListScroller().repaint();
    }
    
    public void tableChanged(TableModelEvent ev) {
        // Marks the table for re-layout whenever the model reports a change.
        getTimelineList().invalidate();
    }
}
