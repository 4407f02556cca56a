/*
 * Lays out a row of read-only result fields under a table so that each field lines up with a table
 * column, and fills those fields with values from timelines. A title label is component 0 and
 * spans the columns before fStartColumn. Field k is component k+1 and sits under column
 * k+fStartColumn. Each add*Field call appends one component plus one entry in each of
 * fAssignments, fValueTypes and fAttributes, and these lists must stay the same length and order.
 * Column-model, column-property and resize events call arrangeColumns to reposition the fields,
 * while updateValues computes each field's value from the aera code, the congruence and the
 * field's value type.
 */
package ifactory.leonardo.gui;

import ag.leonardo.leonardo.utils.LeoRentenschadenTimelinesUtils;

import com.calbetra.leonardo.swing.LeoColors;

import ifactory.leonardo.model.ObjectSpaceManager;
import ifactory.leonardo.model.QuerySum;
import ifactory.leonardo.model.Timeline;
import ifactory.leonardo.table.YearTableModel;

import java.awt.Component;
import java.awt.Dimension;
import java.awt.Insets;
import java.awt.Rectangle;
import java.awt.event.ComponentEvent;
import java.awt.event.ComponentListener;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Enumeration;

import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;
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

/**
 * This panel is similar to a header component for a JTable object.
 * It uses a column model in order to arrange the components like the
 * columns of a table.
 */
public final class TableFooter extends JPanel implements ComponentListener,
                                                         PropertyChangeListener,
                                                         ChangeListener,
                                                         TableColumnModelListener {
    /**
     * Aera codes stored by setAera. updateValues handles only PAST, FUTURE and ABSTRACT_PAST, so
     * for any other code, such as ABSTRACT_FUTURE or DONT_CARE, a VALUE field gets a null value.
     */
    public static final int DONT_CARE     = -1;
    public static final int PAST          = 0;
    public static final int FUTURE        = 1;
    public static final int ABSTRACT_FUTURE   = 2;
    public static final int ABSTRACT_PAST = 3;

    /**
     * Value-type codes recorded per field in fValueTypes. updateValues treats any code other than
     * VALUE or ATTRIBUTE the same way as CAPFACTOR.
     */
    public static final int VALUE  = 0;
    public static final int ATTRIBUTE = 1;
    public static final int CAPFACTOR = 2;
//
// Instance Variables
//

// The column model controlling this header:
    protected transient TableColumnModel	fColumnModel;


// Number of the start column in the model
    protected int		fStartColumn;

// --- TitleComponent --- //
    protected JLabel      fTitleComponent;

// --- Timelines --- //
    protected ArrayList<Timeline> fTimelines;
    /**
     * Holds one entry per added field, in component order, so the same timeline can appear several
     * times. fTimelines holds each timeline only once and tracks which timelines this footer
     * listens to.
     */
    protected ArrayList<Timeline> fAssignments = new ArrayList<Timeline>();

    /**
     * Parallel to fAssignments: the attribute name of each field (null unless it is an ATTRIBUTE
     * field) and its value-type code.
     */
    protected ArrayList<String> fAttributes;
    protected ArrayList<Integer> fValueTypes;

// --- Aera code --- //
    protected int fAera;

// --- Congruence --- //
    protected String fCongruence;

    /**
     * Table model used to sum columns for sum attributes. While it is null, those attributes are
     * read from the timeline instead.
     */
    private YearTableModel fModel;

    public static final Insets TEXT_INSETS = new Insets(1, 3, 2, 7);

    /**
     * Creates a table footer for the specified columns.
     *
     * @param cm column model
     */
    public TableFooter(TableColumnModel cm) {
	// With a null layout manager nothing positions the children, so arrangeColumns must set every
	// bounds explicitly.
	super(null);
        fTimelines = new ArrayList<Timeline>();
        fValueTypes = new ArrayList<Integer>();
        fAttributes = new ArrayList<String>();
        fTitleComponent = new JLabel();
        fTitleComponent.setBorder(UIManager.getBorder("TableHeader.cellBorder"));
        // Added before any field so that it becomes component 0. Every field index is therefore
        // offset by one when passed to getComponent.
        this.add(fTitleComponent);

	// setColumnModel sizes the title from the model, so the label has to exist before this call.
	setColumnModel(cm);
	updateUI();
    }

    public void addAttributeField(Timeline tl, String attribute){
        IntegerField lField = new IntegerField();
        lField.setMargin(TEXT_INSETS);
        lField.setSize(0,20);
        lField.setEditable(false);
	lField.setHorizontalAlignment(JTextField.RIGHT);
	lField.setBackground(LeoColors.RESULTFIELD_COLOR);
        addField(lField, tl, ATTRIBUTE, attribute);
    }

    public void addCapFactorField(Timeline tl){
        FloatField lField = new FloatField();
        lField.setSize(0,20);
        lField.setEditable(false);
	lField.setHorizontalAlignment(SwingConstants.CENTER);
	lField.setBackground(LeoColors.RESULTFIELD_COLOR);
        addField(lField, tl, CAPFACTOR, null);
    }

    // Add an invisible dummy IntegerField
      public void addDummyField(ObjectSpaceManager manager) {
          IntegerField lField = new IntegerField();
          lField.setMargin(TEXT_INSETS);
          lField.setSize(0,20);
          lField.setEditable(false);
          // Hidden, but arrangeColumns still counts it. It takes up a column and shifts every
          // later field one column to the right.
          lField.setVisible(false);
          lField.setHorizontalAlignment(JTextField.RIGHT);
          lField.setBackground(LeoColors.RESULTFIELD_COLOR);
          QuerySum qs = new QuerySum("Dummy", manager, "");
          // The placeholder sum is refreshed from the object space only when a manager is given.
          // With null it is still added, so the field keeps its slot.
          if(manager != null){
            qs.objectSpaceChanged();
          }
          addField(lField, qs, VALUE, null);
      }

    public void addField(JComponent renderer, Timeline tl, int valueType, String attribute){
        // Each timeline is registered as a change listener once, however many fields display it.
        if(!fTimelines.contains(tl)){
            fTimelines.add(tl);
            tl.addChangeListener(this); // Hinzufügen des Listeners
        }

        fAssignments.add(tl); // the timeline is always set (e.g. dummy for CapitalFactors etc)
        // All three lists grow together here. updateValues and getComponent(i + 1) rely on index i
        // meaning the same field in each list.
        add(renderer);
        fValueTypes.add(valueType);
        fAttributes.add(attribute);
    }

    public void addIntegerField(Timeline tl){
        IntegerField lField = new IntegerField();
        lField.setMargin(TEXT_INSETS);
        lField.setSize(0,20);
        lField.setEditable(false);
        lField.setHorizontalAlignment(JTextField.RIGHT);
        lField.setBackground(LeoColors.RESULTFIELD_COLOR);
        addField(lField, tl, VALUE, null);
    }


    public void arrangeColumns() {
	if (getColumnModel() == null) {
	    return;
	}

        fTitleComponent.setSize(getTitleWidth(), 20);

	// Example: fStartColumn 2, column widths 100, 50, 80, 80 and margin 1. The title is 101+51=152
	// wide, field 0 gets x=152 and width 81 under column 2, and field 1 gets x=233 under column 3.
	Rectangle cellRect = new Rectangle(getTitleWidth(), 0, 0, 20);
        TableColumn aColumn = null;
	int columnMargin = getColumnModel().getColumnMargin();
	// Starts at 1 to skip the title. Component i goes under column i + fStartColumn - 1, so the
	// model needs at least fStartColumn columns plus one per field.
	for (int i=1;i<getComponentCount();i++) {
	    aColumn = fColumnModel.getColumn(i+fStartColumn-1);
	    cellRect.width = aColumn.getWidth() + columnMargin;
	    Component renderer = getComponent(i);
	    renderer.setBounds(cellRect);
	    cellRect.x += cellRect.width;
	}
    }

    // implements javax.swing.event.TableColumnModelListener
    public void columnAdded(TableColumnModelEvent ev) {
	// The event range is inclusive, so the columns at both indices get a width listener.
	for (int i=ev.getFromIndex();i<=ev.getToIndex();i++) {
	    fColumnModel.getColumn(i).addPropertyChangeListener(this);
	}
	resizeAndRepaint();
    }
    // implements javax.swing.event.TableColumnModelListener
    public void columnMarginChanged(ChangeEvent ev) {
	arrangeColumns();
    }

    // implements javax.swing.event.TableColumnModelListener
    public void columnMoved(TableColumnModelEvent ev) {
    }

    // implements javax.swing.event.TableColumnModelListener
    public void columnRemoved(TableColumnModelEvent ev) {
	resizeAndRepaint();
    }

    // implements javax.swing.event.TableColumnModelListener
    public void columnSelectionChanged(ListSelectionEvent ev) {
    }

    public void componentHidden(ComponentEvent ev)  {}

    /**
     * implements those part, the user must implement.
     * @param ev java.awt.ComponentEvent
     */
    public void componentMoved(ComponentEvent ev)  {
    }

    /**
     * implements those part, the user must implement.
     * @param ev java.awt.ComponentEvent
     */
    public void componentResized(ComponentEvent ev) {
        arrangeColumns();
    }

    public void componentShown(ComponentEvent ev)  {}

    /**
     * Returns the TableColumnModel that contains all column information
     * for this table header.
     *
     * @return the object that provides the column state of the header
     * @see #setColumnModel
     */
    public TableColumnModel getColumnModel() {
        return fColumnModel;
    }

    public Dimension getPreferredSize() {
    	Dimension lSize = new Dimension();
        // Width stays 0. Only the title label's height is reported, which setColumnModel and
        // setStartColumn set to 20.
        lSize.height = fTitleComponent.getSize().height;
    	return lSize;
    }

   public int getTitleWidth() {
        int lWidth = 0;

    	if (getColumnModel() == null) {
    	    return 0;
    	}

    	TableColumn aColumn = null;
    	int columnMargin = getColumnModel().getColumnMargin();
        // Sums width plus margin of columns 0 through fStartColumn-1. The result is 0 when
        // fStartColumn is 0.
        for(int i=0; i < fStartColumn; i++){
            aColumn = getColumnModel().getColumn(i);
            lWidth += aColumn.getWidth() + columnMargin;
        }
        return lWidth;
    }

    public boolean isOpaque()	{
	return true;
    }

    // implements java.beans.PropertyChangeListener
    public void propertyChange(PropertyChangeEvent evt) {
	String name =evt.getPropertyName();
	// Only a property named exactly "columWidth" triggers a relayout. Every other column property
	// change is ignored.
	if ("columWidth".equals(name)) {
	    arrangeColumns();
	}
    }

    public void resizeAndRepaint() {
	arrangeColumns();
	revalidate();
	repaint();
    }

    public void setAera(int aAera){
        fAera = aAera;
    }

    public void setColumnModel(TableColumnModel newModel) {
        if (newModel == null) {
            throw new IllegalArgumentException("Cannot set a null ColumnModel");
        }

        // Setting the same model again does nothing. Otherwise the old model and its columns lose
        // this listener before the new ones gain it, so the old model's events stop reaching this
        // footer.
        if (newModel != fColumnModel) {
            if (fColumnModel != null) {
                fColumnModel.removeColumnModelListener(this);
                Enumeration<TableColumn> e = fColumnModel.getColumns();
                while (e.hasMoreElements()) {
                    e.nextElement().removePropertyChangeListener(this);
                }
            }

            fColumnModel = newModel;
            // fColumnModel must be assigned before this line because getTitleWidth reads it.
            fTitleComponent.setSize(getTitleWidth(), 20);
            newModel.addColumnModelListener(this);
            Enumeration<TableColumn> e = newModel.getColumns();
            while (e.hasMoreElements()) {
                e.nextElement().addPropertyChangeListener(this);
            }
            resizeAndRepaint();
        }
    }

    public void  setCongruence(String aCongruence){
        fCongruence = aCongruence;
    }

    public void setStartColumn(int column) {
    	fStartColumn = column;
        // Only the title is resized here. The fields move to their new columns on the next
        // arrangeColumns call.
        fTitleComponent.setSize(getTitleWidth(), 20);
    }

    public void setTimeline(Timeline tl){
        // Drops every earlier registration and keeps a single timeline. Every field, including
        // dummy and cap-factor fields, is then assigned to that timeline.
        Enumeration<Timeline> i = Collections.enumeration(fTimelines);
        while(i.hasMoreElements()){
            (i.nextElement()).removeChangeListener(this);
        }
        fTimelines.clear();
        fTimelines.add(tl);
        tl.addChangeListener(this);

        // all assignments are set to the given timeline
        for(int index = 0; index < fAssignments.size(); index ++){
            fAssignments.set(index, tl);
        }
    }

    public void setTitle(String title) {
    	fTitleComponent.setText(title);
    }

    /**
     * implements javax.swing.event.ChangeListener, the user must implement this.
     * @param ev javax.swing.event.ChangeEvent
     */
    public void stateChanged(ChangeEvent ev) {

    }

    public void updateUI() {
	super.updateUI();

	// Registers for this panel's own resize events, which call arrangeColumns through
	// componentResized.
	this.addComponentListener(this);
	// Takes background, foreground and font from the table header defaults so the footer looks
	// like the header.
	LookAndFeel.installColorsAndFont(this,
					 "TableHeader.background",
					 "TableHeader.foreground",
					 "TableHeader.font"
					 );
    }
        
    public void updateValues(Timeline timeline) {
        // With a null argument every field is refreshed. Otherwise only fields assigned to that
        // exact instance are refreshed, since the comparison uses identity, not equals.
        for(int i = 0; i < fAssignments.size(); i++){
            Timeline lTimeline = fAssignments.get(i);
            // only for the selected or null(all) Timeline
            if(timeline == null || lTimeline == timeline){
                Object lValue = null;
                if(fValueTypes.get(i) == VALUE){
                    // Without a congruence the plain getters are used. With one, the same aera
                    // choice goes to the overloads that take the congruence.
                    if(fCongruence == null){
                        switch(fAera){
                            case PAST:
                                lValue = lTimeline.getPastValue();
                                break;
                            case FUTURE:
                                lValue = lTimeline.getFutureValue();
                                break;
                            case ABSTRACT_PAST:
                                lValue = lTimeline.getAbstractPastValue();
                                break;
                        }
                    }
                    else{
                        switch(fAera){
                            case PAST:
                                lValue = lTimeline.getPastValue(fCongruence);
                                break;
                            case FUTURE:
                                lValue = lTimeline.getFutureValue(fCongruence);
                                break;
                            case ABSTRACT_PAST:
                                lValue = lTimeline.getAbstractPastValue(fCongruence);
                                break;
                        }

                    }
                } else if(fValueTypes.get(i) == ATTRIBUTE){
                    String attrName = fAttributes.get(i);
                    // Sum attributes are computed from the table model column this field sits
                    // under, i + fStartColumn. For example, field 0 with start column 2 sums
                    // column 2. "futurevalue" sums capitalized values instead.
                    if(fModel != null && LeoRentenschadenTimelinesUtils.isSumAttribute(attrName)){
                        if("futurevalue".equals(attrName)){
                            lValue = LeoRentenschadenTimelinesUtils.sumCapitalizedColumns(fModel, i + fStartColumn);
                        }
                        else{
                            lValue = LeoRentenschadenTimelinesUtils.sumColumns(fModel, i + fStartColumn);
                        }
                    }
                    else{
                        if(fCongruence == null){
                            lValue = lTimeline.getAttribute(fAttributes.get(i));
                        }
                        else{
                            lValue = lTimeline.getAttribute(fAttributes.get(i), fCongruence);
                        }
                    
                    }
                } else{
                   // Reached for CAPFACTOR and for any other type code.
                   if(fCongruence == null){
                       lValue = lTimeline.getTotalCapFactor(lTimeline);
                   } else {
                       lValue = lTimeline.getTotalCapFactor(fCongruence);
                   }
                } 
                // Field i is component i + 1 because the title is component 0. A component that is
                // neither a FloatField nor an IntegerField is left unchanged.
                Component lComponent = getComponent(i + 1);
                if(lComponent instanceof FloatField) {
                    ((FloatField) lComponent).setValue(lValue);
                } else {
                    if(lComponent instanceof IntegerField) {
                        ((IntegerField) lComponent).setValue(lValue);
                    }
                }
            }
        }  
    }

    /**
     * Takes a field index, not a component index. It returns null when the field is neither a
     * FloatField nor an IntegerField, and an index past the last field makes getComponent throw.
     */
    public Number getComponentValueAt(int index){
        Component lComponent = getComponent(index + 1);
        Number value = null;
        if(lComponent instanceof FloatField) {
            value = ((FloatField) lComponent).getValue();      
        } else{ 
            if(lComponent instanceof IntegerField) {
                value = ((IntegerField) lComponent).getValue();      
            }
        }
        return value;  
    }
    
    public void setComponentValue(int index, Float value){
        // Uses the same field-to-component offset as getComponentValueAt. Components of other
        // types are left untouched.
        Component lComponent = getComponent(index + 1);
        if(lComponent instanceof FloatField) {
            ((FloatField) lComponent).setValue(value);
        }else{
            if(lComponent instanceof IntegerField) {
             ((IntegerField) lComponent).setValue(value);
            }       
        }
    }

    public void setModel(YearTableModel aModel) {
        fModel = aModel;
    }

    /**
     * Compares with equals, so every matching entry in both lists is replaced. The listener is
     * removed and then added again on the new timeline, while the former timeline keeps its
     * registration.
     */
    public void replaceTimeline(Timeline aFormerTimeline, Timeline aNewTimeline) {
        for (int i = 0; i < fTimelines.size(); i++) {
            if (fTimelines.get(i).equals(aFormerTimeline)) {
                fTimelines.set(i, aNewTimeline);
                aNewTimeline.removeChangeListener(this);
                aNewTimeline.addChangeListener(this);
            }
        }
        for (int i = 0; i < fAssignments.size(); i++) {
            if (fAssignments.get(i).equals(aFormerTimeline)) {
                fAssignments.set(i, aNewTimeline);
            }
        }
    }
}
