package ifactory.leonardo.gui;

import ifactory.leonardo.model.NamedObject;
import ifactory.leonardo.model.ObjectSpaceManager;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Enumeration;
import java.util.List;

import javax.swing.AbstractListModel;
import javax.swing.ComboBoxModel;

/**
 * QueryListModel is a model for lists and combo boxes.
 * The items in the list are the result of a query to an ObjectSpaceManager.
 */
public class QueryListModel extends AbstractListModel<Object> implements ComboBoxModel<Object> {
    protected String fQuery;
    protected ObjectSpaceManager fManager;
    /**
     * Results of the last query. fSelectedItem holds the displayed attribute text.
     * fSelectionBackup holds the object name, so the selection can be found again after a requery.
     */
    protected transient List<NamedObject> fObjects = new ArrayList<NamedObject>();
    
    protected String fSelectedItem;
    
    /**
     * The attribute of the objects that the list is displaying.
     */
    protected String fShownAttribute;
    
    protected String fSelectionBackup;
    
    public QueryListModel(ObjectSpaceManager manager, String query) {
        fQuery = query;
        fManager = manager;
        fShownAttribute = "bezeichnung";
    }
    
    public QueryListModel(ObjectSpaceManager manager, String query, String shownAttribute) {
        fQuery = query;
        fManager = manager;
        fShownAttribute = shownAttribute;
    }

    /**
     * The selection is restored before the change event so that listeners see the final selection.
     * The range -1..-1 marks a change to the whole list.
     */
    public void doQuery() {
        fObjects = fManager.queryObjects(fQuery);
        restoreSelection();
        this.fireContentsChanged(this, -1, -1);
    }

    /**
     * Returns the shown attribute, not the object. Out-of-range indexes return null.
     */
    public Object getElementAt(int index) {
        if (fObjects == null) return null;
        if (index >= 0 && index < fObjects.size()) {
            NamedObject lObject = fObjects.get(index);
            return lObject.getAttribute(fShownAttribute);
        } else {
            return null;
        }
    }

    public NamedObject getObject(int index) {
        if (fObjects == null) return null;
        if (index >= 0 && index < fObjects.size()) {
            return fObjects.get(index);
        } else {
            return null;
        }
    }
    
    /**
     * Matches on the object name, not the shown attribute. The first match wins.
     */
    public int getObjectIndex(String objectName) {
        if (fObjects == null) return -1;
        for (int i = 0; i < fObjects.size(); i++) {
            NamedObject obj = fObjects.get(i);
            if (obj.getName().equals(objectName)) {
                return i;
            }
        }
        return -1;
    }

    
    /*
     * Implementation of the ComboBoxModel interface.
     */
    public Object getSelectedItem() {
        return fSelectedItem;
    }

    /**
     * Non-String items fail this cast. The backup becomes null when no object shows this text.
     */
    public void setSelectedItem(Object anItem) {
        fSelectedItem = (String) anItem;
        fSelectionBackup = this.getSelectedObjectID();
        this.fireContentsChanged(this, -1, -1);
    }
    
    /**
     * If several objects show the same text, the first one is used.
     */
    public String getSelectedObjectID() {
        if (fSelectedItem == null) return null;
        if (fObjects == null) return null;
        Enumeration<NamedObject> e = Collections.enumeration(fObjects);
        while (e.hasMoreElements()) {
            NamedObject lObject = e.nextElement();
            if (fSelectedItem.equals(lObject.getAttribute(fShownAttribute))) {
                return lObject.getName();
            }
        }
        return null;
    }

    public int getSize() {
        if (fObjects == null) return 0;
        return fObjects.size();
    }
    
    public String getValue(int index) {
        if (fObjects == null) return null;
        if (index >= 0 && index < fObjects.size()) {
            return fObjects.get(index).getName();
        } else {
            return null;
        }
    }
    
    /**
     * Tests if it is possible to create an object witnh the given name.
     * <p>
     * This method Compares a given name with the names of all objects
     * in the model to find out if there is already an object with
     * this name.
     * 
     * @return true if an object with the given name does nor yet exist.
     */
    public boolean mayCreate(String newName) {
        // Null, empty and whitespace-only names are rejected. The comparison trims the name and
        // ignores case, so " Foo " clashes with an existing "foo".
        if (newName == null 
            || isTrimmedStringEmpty(newName)) {
            return false;
        }

        Enumeration<NamedObject> i = Collections.enumeration(fObjects);
        while (i.hasMoreElements()) {
            NamedObject lObject = i.nextElement();

            if (newName.trim().equalsIgnoreCase((String) lObject.getAttribute(fShownAttribute))) {
                return false;
            }
        }
        return true;
    }

    /**
     * Determines if the names that only consist from whitespaces.
     */
    private boolean isTrimmedStringEmpty(String str) {
        for (int i = 0; i < str.length(); i++) {
          if (!Character.isWhitespace(str.charAt(i))) {
            return false;
          }
        }
        return true;
    }
    
    /**
     * Tests if an object may be renamed.
     * <p>
     * The result indicates if the name of the supplied object may
     * be changed to the new name. To do this it is checked that
     * no other object has newName as name and that newName is 
     * not equal to he old name.
     * 
     * @return true if object may be renamed.
     */
    public boolean mayRenameTo(NamedObject object, String newName) {
        if (newName == null 
            || isTrimmedStringEmpty(newName)) {
            return false;
        }

        Enumeration<NamedObject> i = Collections.enumeration(fObjects);
        while (i.hasMoreElements()) {
            NamedObject lObject = i.nextElement();
            if (lObject != object) {
                if (newName.trim().equalsIgnoreCase((String) lObject.getAttribute(fShownAttribute))) {
                    return false;
                }
            } else if (newName.trim().equals(lObject.getAttribute(fShownAttribute))) {
                return false;
            }
        }
        return true;
    }
    
    /**
     * Renames an object in this list model.
     * <p>
     * This method first applies renaming to the object
     * only and then sends an information about the change of this object
     * to all listeners.
     * 
     * @param object the object to be renamed
     * @param newName the new name of the object
     */
     public void rename(NamedObject object, String newName) {
         // The new name is stored exactly as given, without trimming.
         object.setAttribute(fShownAttribute, newName);      
         this.fireContentsChanged(this,
             fObjects.indexOf(object), fObjects.indexOf(object));        
    }

    /**
     * Tries to restore the selection to the state before the last query was performed.
     */
     public void restoreSelection() {
        // Matches by object name. With no backup or no match, the selection is cleared and the
        // backup is kept.
        if (fSelectionBackup != null) {
            Enumeration<NamedObject> i = Collections.enumeration(fObjects);
            while (i.hasMoreElements()) {
                NamedObject lObject = i.nextElement();
                if (lObject.getName().equals(fSelectionBackup)) {
                    fSelectedItem = (String) lObject.getAttribute(fShownAttribute);
                    return;
                }
            }
        }
        fSelectedItem = null;
    }
     
    /**
     * Looks the value up by object name. An unknown name or a non-String value falls back to index
     * 0, which clears the selection when the list is empty.
     */
    public void setValue(Object value) {
        int lIndex;
        if (value instanceof String) {
            lIndex = this.getObjectIndex((String)value);
            if (lIndex == -1) {
                lIndex = 0;
            }
        } else {
            lIndex = 0;
        }
        this.setSelectedItem(this.getElementAt(lIndex));
    }
}
