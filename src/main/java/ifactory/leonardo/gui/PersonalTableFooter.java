/*
 * Shows a strip of read-only result fields under a table, one per table column, holding one
 * person's values drawn from timelines. The panel has no layout manager: component 0 is a title
 * label as wide as the columns before fStartColumn, and each later component sits under one
 * column. Column model events, column property changes and resizes all lead to arrangeColumns,
 * which sets those bounds. Each add*Field call appends one entry to parallel lists that
 * updateValues reads by index. updateValues only reloads when the document's change stamp or the
 * person differs from the last load.
 */
package ifactory.leonardo.gui;

import com.calbetra.leonardo.swing.LeoColors;

import ifactory.leonardo.gui.dialogs.DocumentWindow;
import ifactory.leonardo.model.Timeline;

import java.awt.Component;
import java.awt.Dimension;
import java.awt.Insets;
import java.awt.Rectangle;
import java.awt.event.ComponentEvent;
import java.awt.event.ComponentListener;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.util.ArrayList;
import java.util.Enumeration;

import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.LookAndFeel;
import javax.swing.SwingConstants;
import javax.swing.UIManager;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.TableColumnModelEvent;
import javax.swing.event.TableColumnModelListener;
import javax.swing.table.TableColumn;
import javax.swing.table.TableColumnModel;

public final class PersonalTableFooter extends JPanel
    implements ComponentListener, PropertyChangeListener, ChangeListener, TableColumnModelListener {
    
    /**
     * Values for fAera: which time span the VALUE fields read from the timeline.
     */
    public static final int PAST = 0;
    public static final int FUTURE = 1;
    public static final int ABSTRACT_FUTURE = 2;
    
    /**
     * Values stored in fValueTypes: which lookup getLValue uses for a field.
     */
    public static final int VALUE = 0;
    public static final int ATTRIBUTE = 1;
    public static final int CAPFACTOR = 2;
    
    /**
     * Margin applied to the fields made by addIntegerField.
     */
    public static final Insets TEXT_INSETS = new Insets(1, 3, 2, 7);

    /** The TableColumnModel of the table header that is being rendered. */
    protected transient TableColumnModel fColumnModel;

    /** The starting column in the table relative to this footer */
    protected int fStartColumn;
    
    /** The footer for the title column. */
    protected JLabel fTitleComponent;
    
    /** The list of all the timelines needed for this footer. */
    protected ArrayList<Timeline> fTimelines;
    
    /** Assigment of timelines to table columns. The timeline 
      * at index i is displayed in column i. */
    protected ArrayList<Timeline> fAssignments;
    
    /** The attributes to be displayed. */
    protected ArrayList<String> fAttributes;
    
    /** Indicates which type of value should be shown. */
    protected ArrayList<Integer> fValueTypes;
    
    /** Aera to display values for. */
    protected int fAera;
    
    /**
     * Null selects the timeline lookups that take no congruence argument.
     */
    protected String fCongruence;
    
    /**
     * While null, updateValues does nothing, so the fields keep their old contents.
     */
    protected String fPersonID;
    
    /**
     * Found on the first updateValues call that has a DocumentWindow ancestor, then kept; it
     * supplies the document change stamp.
     */
    private DocumentWindow dw;
    /**
     * Together with lastPersonID, this stores the last refresh. -1 means the next call must
     * refresh.
     */
    private long lastTs = -1;
    /**
     * Person whose values were loaded at lastTs; a different person forces a reload even if the
     * document is unchanged.
     */
    private String lastPersonID;
    

    /**
     * Constructs a TableFooter for the given column model.
     */
    public PersonalTableFooter(TableColumnModel columnModel) {
        // A null layout means only arrangeColumns positions the children.
        super(null);
        fAssignments = new ArrayList<Timeline>();
        fTimelines = new ArrayList<Timeline>();
        fValueTypes = new ArrayList<Integer>();
        fAttributes = new ArrayList<String>();

        // Added before any field, so the label is always component 0 and field k is component k+1.
        fTitleComponent = new JLabel();
        fTitleComponent.setBorder(UIManager.getBorder("TableHeader.cellBorder"));
        add(fTitleComponent);

        // Registers listeners on the model and its columns, and sizes the title before the look
        // and feel is installed.
        setColumnModel(columnModel);

        updateUI();
    }

    /**
     * Adds a field representing and attribute of the given person.
     */
    public void addAttributeField(Timeline timeline, String attribute) {
        // Height 20 is fixed; arrangeColumns supplies the width.
        IntegerField lField = new IntegerField();
        lField.setSize(0, 20);
        lField.setEditable(false);
        lField.setHorizontalAlignment(SwingConstants.RIGHT);
        lField.setBackground(LeoColors.RESULTFIELD_COLOR);
        addField(lField, timeline, ATTRIBUTE, attribute);
    }
    
    /**
     * Adds a centered float field showing the person's total cap factor from the timeline.
     */
    public void addCapFactorField(Timeline timeline) {
        FloatField lField = new FloatField();
        lField.setSize(0, 20);
        lField.setEditable(false);
        lField.setHorizontalAlignment(SwingConstants.CENTER);
        lField.setBackground(LeoColors.RESULTFIELD_COLOR);
        addField(lField, timeline, CAPFACTOR, null);
    }
    
    /**
     * Appends one field: the renderer becomes the next component, and its timeline, value type and
     * attribute go to the same index in the parallel lists. A timeline used by several fields is
     * stored and listened to once. Resetting lastTs makes the next updateValues fill the new field
     * even if the document has not changed.
     */
    public void addField(JComponent renderer, Timeline timeline, int valueType, String attribute) {
        if (!fTimelines.contains(timeline)) {
            fTimelines.add(timeline);
            timeline.addChangeListener(this);
        }

        fAssignments.add(timeline);
        this.add(renderer);
        fValueTypes.add(valueType);
        fAttributes.add(attribute);
        lastTs = -1;
    }
    
    /**
     * Adds an IntegerField to the table footer, displaying values
     * of the supplied timeline.
     */
    public void addIntegerField(Timeline timeline) {
        IntegerField lField = new IntegerField();
        lField.setMargin(TEXT_INSETS);
        lField.setSize(0, 20);
        lField.setEditable(false);
        lField.setHorizontalAlignment(SwingConstants.RIGHT);
        lField.setBackground(LeoColors.RESULTFIELD_COLOR);

        addField(lField, timeline, VALUE, null);
    }

    public void arrangeColumns() {

        // Field i (component i) goes under column i + fStartColumn - 1. The model therefore needs
        // at least fStartColumn plus the field count minus 1 columns. Example: fStartColumn 1,
        // column 0 width 100, margin 1: the title is 101 wide, and the first field starts at x 101
        // with column 1's width plus 1.
        if (getColumnModel() == null) return;

        fTitleComponent.setSize(getTitleWidth(), 20);
        Rectangle cellRect = new Rectangle(getTitleWidth(), 0, 0, 20);

        TableColumn aColumn = null;
        int columnMargin = getColumnModel().getColumnMargin();
        for (int i = 1; i < this.getComponentCount(); i++) {
            aColumn = fColumnModel.getColumn(i + fStartColumn - 1);

            cellRect.width = aColumn.getWidth() + columnMargin;
            Component renderer = this.getComponent(i);
            renderer.setBounds(cellRect);
            cellRect.x += cellRect.width;
        }
    }

    /**
     * New columns get the property listener too, so their width changes also reach propertyChange.
     */
    public void columnAdded(TableColumnModelEvent ev) {
        for (int i = ev.getFromIndex(); i <= ev.getToIndex(); i++) {
            fColumnModel.getColumn(i).addPropertyChangeListener(this);
        }
        resizeAndRepaint();
    }

    public void columnMarginChanged(ChangeEvent ev) {
        arrangeColumns();
    }
    
    public void columnMoved(TableColumnModelEvent ev) {}

    public void columnRemoved(TableColumnModelEvent ev) {
        resizeAndRepaint();
    }

    public void columnSelectionChanged(ListSelectionEvent ev) {}

    public void componentHidden(ComponentEvent ev) {}

    public void componentMoved(ComponentEvent ev) {}

    public void componentResized(ComponentEvent ev) {
        arrangeColumns();
    }
    
    public void componentShown(ComponentEvent ev) {}

    /**
     * Returns the <code>TableColumnModel</code> that contains
     * all column information of this table footer.
     */
    public TableColumnModel getColumnModel() {
        return fColumnModel;
    }

    /**
     * Null is rejected. Switching models moves the listeners from the old model and its columns to
     * the new ones, so only the current model's events arrive.
     */
    public void setColumnModel(TableColumnModel newModel) {
        if (newModel == null) {
            throw new IllegalArgumentException("Cannot set a null ColumnModel");
        }
        if (newModel != fColumnModel) {
            if (fColumnModel != null) {
                fColumnModel.removeColumnModelListener(this);
                Enumeration<TableColumn> e = fColumnModel.getColumns();
                while (e.hasMoreElements()) {
                    e.nextElement().removePropertyChangeListener(this);
                }
            }
            fColumnModel = newModel;
            fTitleComponent.setSize(getTitleWidth(), 20);
            newModel.addColumnModelListener(this);

            Enumeration<TableColumn> e = newModel.getColumns();
            while (e.hasMoreElements()) {
                e.nextElement().addPropertyChangeListener(this);
            }
            resizeAndRepaint();
        }
    }

    /**
     * Only the height counts, taken from the title label, which setColumnModel and setStartColumn
     * set to 20; width 0 leaves the width to the parent's layout.
     */
    public Dimension getPreferredSize() {
        Dimension lSize = new Dimension();
        lSize.height = fTitleComponent.getSize().height;
        return lSize;
    }

    /**
     * Sums width plus margin of the columns before fStartColumn; 0 when fStartColumn is 0 or there
     * is no model.
     */
    public int getTitleWidth() {
        int lWidth = 0;

        if (getColumnModel() == null)
            return 0;

        TableColumn aColumn = null;
        int columnMargin = getColumnModel().getColumnMargin();
        for (int i = 0; i < fStartColumn; i++) {
            aColumn = getColumnModel().getColumn(i);

            lWidth += aColumn.getWidth() + columnMargin;
        }
        return lWidth;
    }

    public boolean isOpaque() {
        return true;
    }

    
    public void propertyChange(PropertyChangeEvent evt) {
        String name = evt.getPropertyName();
        if ("columWidth".equals(name)) {
            arrangeColumns();
        }
    }

    public void resizeAndRepaint() {
        arrangeColumns();
        revalidate();
        repaint();
    }
    
    /**
     * setAera and setCongruence change what the fields show, so they clear lastTs to force the
     * next updateValues to reload.
     */
    public void setAera(int aera) {
        fAera = aera;
        lastTs = -1;
    }
    
    public void setCongruence(String congruence) {
        fCongruence = congruence;
        lastTs = -1;
    }
    
    /**
     * Refreshes all fields straight away for the new person.
     */
    public void setPersonID(String personID) {
        fPersonID = personID;
        updateValues(null);
    }

    /**
     * Resizes the title only; field positions follow on the next arrangeColumns.
     */
    public void setStartColumn(int column) {
        fStartColumn = column;
        fTitleComponent.setSize(getTitleWidth(), 20);
    }
    
    public void setTitle(String title) {
        fTitleComponent.setText(title);
    }

    public void stateChanged(ChangeEvent ev) {}

    public void updateUI() {
        super.updateUI();
        this.addComponentListener(this);
        // Uses the table header's colors and font so the footer matches the header above the
        // table.
        LookAndFeel.installColorsAndFont(this, "TableHeader.background", "TableHeader.foreground", "TableHeader.font");
    }
    
    /**
     * Update all the values in the footer. If null is supplied then 
     * all values get updated. Else only the values that correspond to
     * the supplied timeline.
     */
    public void updateValues(Timeline timeline) {
    	// Looked up on each call until found, because the footer may not be inside a
    	// DocumentWindow when it is built.
    	if (fPersonID == null) return;
    	
        if (dw == null && getRootFrame() instanceof DocumentWindow) 
        	dw = (DocumentWindow) getRootFrame();
        if (dw != null) {
            long ts = dw.getDocument().getChangedTimeStamp();
            // Skips the reload when neither the document stamp nor the person changed since the
            // last load. Without a DocumentWindow, every call reloads.
            if (ts == lastTs && fPersonID.equals(lastPersonID)) return;
            lastTs = ts;
            lastPersonID = fPersonID;
    	}

        // A null timeline refreshes every field; otherwise only fields assigned to that exact
        // timeline instance are refreshed.
        for (int i = 0; i < fAssignments.size(); i++) {
            Timeline lTimeline = fAssignments.get(i);
            if (timeline == null || lTimeline == timeline) {
                Object lValue = getLValue(i, lTimeline);
                
                // Offset by 1 because component 0 is the title label.
                Component lComponent = this.getComponent(i+1);
                setValueInField(lValue, lComponent);
            }
        }
    }

    
    /**
     * Any type other than VALUE and ATTRIBUTE, including CAPFACTOR, reads the total cap factor.
     */
    private Object getLValue(int i, Timeline lTimeline) {
        Object lValue;
        if (fValueTypes.get(i) == VALUE) {
            lValue = getValueForTypeValue(lTimeline); 
        } else if (fValueTypes.get(i) == ATTRIBUTE) {
            lValue = getPersonalAttribute(i, lTimeline);
        } else {
            lValue = getPersonalTotalCapFactor(lTimeline); 
        }
        return lValue;
    }

    
    /**
     * Picks the congruence or plain lookup, then boxes the float for the field.
     */
    private Object getValueForTypeValue(Timeline lTimeline) {
        Object lValue;
        if (fCongruence == null) {
            float value = getValue(lTimeline);
            lValue = Float.valueOf(value);
        } else {
            float value = getValueForTypeValueWithCongruence(lTimeline);
            lValue = Float.valueOf(value);
        }
        return lValue;
    }

    
    /**
     * Only FloatField and IntegerField receive values; other components are left unchanged.
     */
    private void setValueInField(Object lValue, Component comp) {
        if (comp instanceof FloatField) {
            FloatField floatField = (FloatField)comp;
            floatField.setValue(lValue);
        } else if (comp instanceof IntegerField) {
            IntegerField integerField = (IntegerField)comp;
            integerField.setValue(lValue);
        }
    }

    
    /**
     * An fAera outside the three constants gives NaN instead of a lookup.
     */
    private float getValueForTypeValueWithCongruence(Timeline lTimeline) {
        float value;
        switch (fAera) {
        case PAST:
            value = lTimeline.getPersonalPastValue(fPersonID, fCongruence);
            break;
        case FUTURE:
            value = lTimeline.getPersonalFutureValue(fPersonID, fCongruence);
            break;
        case ABSTRACT_FUTURE:
            value = lTimeline.getPersonalAbstractFutureValue(fPersonID, fCongruence);
            break;
        default:
            value = Float.NaN;
        }
        
        return value;
    }

    
    private float getValue(Timeline lTimeline) {
        float value;
        switch (fAera) {
        case PAST:
            value = lTimeline.getPersonalPastValue(fPersonID);
            break;
        case FUTURE:
            value = lTimeline.getPersonalFutureValue(fPersonID);
            break;
        case ABSTRACT_FUTURE:
            value = lTimeline.getPersonalAbstractFutureValue(fPersonID);
            break;
        default:
            value = Float.NaN;
        }
        return value;
    }

    
    private Object getPersonalTotalCapFactor(Timeline lTimeline) {
        Object lValue;
        if (fCongruence == null) {
            // Without a congruence, this overload receives the timeline itself plus the person ID.
            lValue = lTimeline.getPersonalTotalCapFactor(lTimeline, fPersonID);
        } else {
            lValue = lTimeline.getPersonalTotalCapFactor(fPersonID, fCongruence);
        }
        return lValue;
    }
    
    
    /**
     * The attribute name comes from fAttributes at the field's index.
     */
    private Object getPersonalAttribute(int i, Timeline lTimeline) {
        Object lValue;
        if (fCongruence == null) {
            lValue = lTimeline.getPersonalAttribute(fPersonID, fAttributes.get(i));
        } else {
            lValue = lTimeline.getPersonalAttribute(fPersonID, fAttributes.get(i), fCongruence);
        } 
        return lValue;
    }
    
    /**
     * This method finds to which ObjectSpaceFrame (if any) the table
     * it is embedded in belongs to. The method goes upwards in the
     * UI tree and looks for an object of class ObjectSpaceFrame.
     */
    public ObjectSpaceFrame getRootFrame() {
        // Walks up the parent chain and returns the nearest ObjectSpaceFrame, or null if the
        // footer is not inside one.
        for (Component c = this; c != null; c = c.getParent()) {
            if (c instanceof ObjectSpaceFrame) {
                return (ObjectSpaceFrame) c;
            }
        }
        return null;
    }
}
