package ifactory.leonardo.gui.panellist;

import ag.leonardo.iffc.gui.GuiKonstanten;

import com.calbetra.leonardo.swing.LeoColors;
import com.calbetra.util.IFPlatformUtils;
import com.calbetra.util.LeonardoComboBoxRenderer;
import com.calbetra.util.QuaquaComboBoxCellRenderer;

import ifactory.leonardo.model.NamedObject;
import ifactory.leonardo.model.ObjectNotDeclaredError;
import ifactory.leonardo.model.ObjectSpaceManager;

import java.awt.Color;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Enumeration;
import java.util.List;

import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.SwingUtilities;
import javax.swing.event.PopupMenuEvent;
import javax.swing.event.PopupMenuListener;
import javax.swing.plaf.basic.BasicComboBoxRenderer;

/**
 * Combo column whose items are the objects returned by a query. The cell stores an object's name,
 * and the combo shows one attribute of that object. fObjects stays null until doQuery runs, so
 * doQuery must come before getCellRenderer, the size and index lookups, or any model call.
 */
public class QueryComboColumn extends PanelListColumn {

    /** query for objects to combo items of this column */
    protected String fQuery;
    /** manager used to run the query and to look up objects */
    protected ObjectSpaceManager fManager;
    /** contains objects, that correspond to values displayed in combo */
    protected List<NamedObject> fObjects;
    /** list of combocolumnmodels that are attachted to this combo column */
    protected ArrayList<QueryComboColumnModel> fModelInstances;
    /** attribute of objects to use for combo items of this column */
    protected String fAttribute;
    
    /**
     * Shows the "bezeichnung" attribute of each object.
     */
    public QueryComboColumn (Object headerValue, int width, ObjectSpaceManager manager, String query) {
        this(headerValue, width, manager, query, "bezeichnung");
    }

    public QueryComboColumn (Object headerValue, int width, ObjectSpaceManager manager, String query, Color color) {
        this(headerValue, width, manager, query, "bezeichnung", color);
    }

    public QueryComboColumn (Object headerValue, int width, 
                             ObjectSpaceManager manager, String query, String attribute) {
        super (headerValue, width);
        fQuery = query;
        fAttribute = attribute;
        fManager = manager;
        fModelInstances = new ArrayList<QueryComboColumnModel>();
    }
    
    public QueryComboColumn (Object headerValue, int width, 
                             ObjectSpaceManager manager, String query, String attribute, Color color) {
        super (headerValue, width, color);
        fQuery = query;
        fAttribute = attribute;
        fManager = manager;
        fModelInstances = new ArrayList<QueryComboColumnModel>();
    }
    
    /**
     * Every model registered here is notified on each doQuery. It stays registered until it is
     * removed, usually through QueryComboColumnModel.dispose.
     */
    public void addModelInstance (QueryComboColumnModel instance) {
        fModelInstances.add(instance);
    }

    /**
     * query for combo values and inform all qombo renderer about the
     * update.
     */
    public void doQuery() {
        // Replaces the whole item list. Each model then looks up its old selection again by object
        // name, so a selection stays on the same object even if its label or position changed.
        fObjects = fManager.queryObjects(fQuery);
        Enumeration<QueryComboColumnModel> i = Collections.enumeration(fModelInstances);
        while (i.hasMoreElements()) {
            i.nextElement().queryChanged();
        }        
    }

    public String formatValue(Object value) {
        // Only object names (Strings) can be formatted. Other values, unknown names and objects
        // without the attribute all give a placeholder text.
        if (! (value instanceof String))
            return "n.v.";
        NamedObject lObject = null;
        try {
            lObject = fManager.findObject((String) value);
        } catch (ObjectNotDeclaredError e) {
            return "n.v";
        }
        Object lAttribute = lObject.getAttribute(fAttribute);
        if (lAttribute == null)
            return "n.v.";
        return lAttribute.toString();
    }
    
    /**
     * create combobox as cell renderer
     */
    public JComponent getCellRenderer(int height) {
        // Each renderer gets its own model and registration. Creating renderers repeatedly without
        // disposing their models keeps adding listeners to doQuery.
        QueryComboColumnModel lModel = new QueryComboColumnModel(this);
        addModelInstance(lModel);
        JComboBox<Object> lCellRenderer = new QueryCombo(lModel);

        if (IFPlatformUtils.isMacOS()) {
            lCellRenderer.setRenderer( new QuaquaComboBoxCellRenderer(lCellRenderer.getRenderer(), false, false));
        }
        // Before the popup opens, the row limit is set to the current item count so the whole list
        // shows without scrolling, even after a query changed its size.
        lCellRenderer.addPopupMenuListener(new PopupMenuListener() {
            public void popupMenuWillBecomeVisible (PopupMenuEvent event) {
                // deferred to the event queue
                SwingUtilities.invokeLater(() -> lCellRenderer.setMaximumRowCount(lCellRenderer.getItemCount()));
            }
            
            public void popupMenuWillBecomeInvisible (PopupMenuEvent event) {
            }
            
            public void popupMenuCanceled (PopupMenuEvent event) {
            }
        });
        // Calls getComboSize, so this throws if doQuery has not run yet.
        lCellRenderer.setMaximumRowCount(lModel.getSize());
        lCellRenderer.setBackground(fBackgroundColor);
        // Mandatory cells get a different renderer. On macOS the existing renderer is wrapped
        // again with the mandatory flag set.
        if (LeoColors.MANDATORY.equals(fBackgroundColor)) {
            if (!IFPlatformUtils.isMacOS()) {
                ((BasicComboBoxRenderer) lCellRenderer.getRenderer())
                .setBorder(GuiKonstanten.TEXT_BORDER);

                lCellRenderer.setRenderer(new LeonardoComboBoxRenderer());
        
            } else {
                lCellRenderer.setRenderer(new QuaquaComboBoxCellRenderer(
                        lCellRenderer.getRenderer(), true, false));
                ((QuaquaComboBoxCellRenderer) lCellRenderer.getRenderer())
                .setMandatory(true);
            }
        } else {
            if (!IFPlatformUtils.isMacOS()) {
                ((JComponent) lCellRenderer.getRenderer()).setBorder(GuiKonstanten.TEXT_BORDER);
            }
        }
        return lCellRenderer;
    }
    
    /**
     * get nets id value of the object, that corresponds to
     * the actual selected combo value.
     * @param cellRenderer JComboBox
     */
    public Object getCellValue(JComponent cellRenderer) {
        // JComboBox finds the index by comparing labels with equals. If two objects share a label,
        // the first one's name is returned.
        int lIndex = ((JComboBox<?>)cellRenderer).getSelectedIndex();
        if (lIndex < 0)
            return null;
        else 
            return getValue(lIndex);
    }
    
    /**
     * get the attribute value of the n-th object of the query result
     * @return String
     * @param index int
     */
    public Object getComboElementAt(int index) {
        // The attribute must be a String or null. A null attribute is shown as the literal text
        // "null".
        String lItem = (String) fObjects.get(index).getAttribute(fAttribute);
        return lItem != null ? lItem : "null";
    }

    /**
     * @return int
     */
    public int getComboSize() {
        return fObjects.size();
    }
    
    /**
     * get attribute value of the object, that corresponds 
     * to a net's object id
     * @return String -> attribute value of the object
     * @param objectID String -> nets id value of the object
     */
    public String getItem(String objectID) {
        // Returns the label of the first object with this name. Returns null when no object
        // matches, including when objectID is null.
        Enumeration<NamedObject> i = Collections.enumeration(fObjects);
        while (i.hasMoreElements()) {
            NamedObject lObject = i.nextElement();
            if (lObject.getName().equals(objectID))
                return (String) lObject.getAttribute(fAttribute);
        }
        return null;
    }

    public int getItemIndex(String objectName) {
        for (int i = 0; i < fObjects.size(); i++) {
            if ((fObjects.get(i)).getName().equals(objectName))
                return i;
        }
        return -1;
    }
    
    /**
     * get net's object id of the object, that corresponds
     * to an attribute value
     * @return String -> nets object id of the object
     * @param itemName String -> attribute value
     */
    public String getObjectID(String itemName) {
        // Returns the first object whose attribute equals the label, so duplicate labels always
        // resolve to the earliest object in fObjects.
        Enumeration<NamedObject> i = Collections.enumeration(fObjects);
        while (i.hasMoreElements()) {
            NamedObject lObject = i.nextElement();
            if (lObject.getAttribute(fAttribute) != null)
             if (lObject.getAttribute(fAttribute).equals(itemName))
                return lObject.getName();

        }
        return null;
    }
    
    /**
     * get the name of the n-th object of the query result
     * @return String
     * @param index int
     */
    public String getValue(int index) {
        // Out-of-range indexes, including -1 for no selection, give null rather than an exception.
        if (index >= 0 && index < fObjects.size())
            return fObjects.get(index).getName();
        else
            return null;
    }

    /**
     * remove attachted combo models
     * @param instance ComboColumnModel -> model of a combo shown in all items of this column
     */
    public void removeModelInstance (QueryComboColumnModel instance) {
        fModelInstances.remove(instance);
    }
    
    /**
     * set the net's id value, that corresponds to the attribute
     * value the combobox should be set to
     * @param cellRenderer JComboBox
     * @param value String -> net's id value of combo item
     * @see getCellValue
     */
    public void setCellValue(JComponent cellRenderer, Object value) {
        // Non-String values and unknown names clear the selection. A known name is selected only
        // when the combo has items, because setSelectedIndex needs a valid index.
        if (value instanceof String) {
            int lIndex = getItemIndex((String) value);
            if (lIndex == -1)
                ((JComboBox<?>)cellRenderer).setSelectedItem(null);
            else if (((JComboBox<?>)cellRenderer).getItemCount() > 0) {
                ((JComboBox<?>)cellRenderer).setSelectedIndex(lIndex);
            }
        } else {
            ((JComboBox<?>)cellRenderer).setSelectedItem(null);
        }
    }
}
