/*
 * Backs an editable table whose rows are NamedObject instances held in fRows, optionally followed
 * by one pending working row that becomes a real row once edited. Subclasses fill fRows in
 * doQuery, build the pending row in createWorkingRow and decide in mustCreateWorkingRow when it is
 * committed. getValue and setValue map a column to an attribute name and read or write that
 * attribute on the matching row, with index fRows.size() addressing the working row. disconnect
 * unregisters the model as ChangeListener from its rows and empties the row list.
 */
package ifactory.leonardo.gui.querytable;

import com.calbetra.leonardo.swing.LeoColors;
import com.calbetra.swing.event.IFTableModelEvent;

import ifactory.leonardo.gui.panellist.PanelListColumnModel;
import ifactory.leonardo.gui.panellist.PanelListModel;
import ifactory.leonardo.model.NamedObject;
import ifactory.leonardo.model.ObjectSpaceManager;

import java.awt.Color;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Enumeration;
import java.util.List;

import javax.swing.event.ChangeListener;

public abstract class QueryModel
    extends PanelListModel
    implements ChangeListener, LeoColors
{

    /**
     * Query text read by doQuery implementations; setQuery only stores a new one and does not
     * re-run it.
     */
    protected String fQuery;

    /**
     * Parallel lists: the name at index i receives the value at index i when
     * updateObjectAttributes stamps a row, so the values list must be at least as long as the
     * names list.
     */
    protected List<String> fInitialAttributeNames;
    protected List<Object> fInitialAttributeValues;

    protected String fNameRoot; // to get the naming root
    /**
     * When not null, new working rows get this congruence at weight 100; setDefaultCongruence also
     * rewrites the current working row.
     */
    protected String fDefaultCongruence;
    protected String fPersonalCongruence;

    /* a List of NamedObjects, the rows of this table */
    protected List<NamedObject> fRows;

    /**
     * Supplies unique row names and is the store that committed rows are added to and removed rows
     * are taken from.
     */
    protected ObjectSpaceManager fManager;

    /**
     * When true, getRowCount reports one extra row so the working row is shown and can be edited
     * after the queried rows.
     */
    protected boolean fAutoAdd;

    /**
     * Pending row shown at index fRows.size(); it is not part of fRows until setValue commits it.
     */
    protected NamedObject fWorkingRow;

    protected List<Object> fDependants;

    protected QueryModel(PanelListColumnModel columnModel) {
        super(columnModel);
    }

    /**
     * Shortcut for a single initial attribute: working rows get "kind" set to the given kind,
     * replacing the null lists set by the delegated constructor.
     */
    protected QueryModel(PanelListColumnModel columnModel,
            ObjectSpaceManager manager, String query, String nameRoot,
            String kind, String defaultCongruence, boolean autoAdd) {
        this(columnModel, manager, query, nameRoot, null, null,
                defaultCongruence, autoAdd);
        fInitialAttributeNames = new ArrayList<>();
        fInitialAttributeNames.add("kind");
        fInitialAttributeValues = new ArrayList<>();
        fInitialAttributeValues.add(kind);
        if (fWorkingRow != null) {
            updateTheObjectAttributes(fWorkingRow);
        }
    }

    protected QueryModel(PanelListColumnModel columnModel,
            ObjectSpaceManager manager, String query, String nameRoot,
            String kind, boolean autoAdd) {
        this(columnModel, manager, query, nameRoot, kind, null, autoAdd);
    }

    protected QueryModel(PanelListColumnModel columnModel,
            ObjectSpaceManager manager, String query, String nameRoot,
            List<String> attrNames, List<Object> attrValues,
            String defaultCongruence, boolean autoAdd) {
        super(columnModel);
        fQuery = query;
        fInitialAttributeNames = attrNames;
        fInitialAttributeValues = attrValues;
        fRows = new ArrayList<>();
        fManager = manager;
        fNameRoot = nameRoot;
        fDefaultCongruence = defaultCongruence;
        fAutoAdd = autoAdd;
        fDependants = new ArrayList<>();
    }

    protected QueryModel(PanelListColumnModel columnModel,
            ObjectSpaceManager manager, String query, String nameRoot,
            List<String> attrNames, List<Object> attrValues, boolean autoAdd) {
        this(columnModel, manager, query, nameRoot, attrNames, attrValues,
                null, autoAdd);
    }

    public abstract NamedObject createWorkingRow();

    @Override
    public void disconnect() {
        // Listeners are removed from every row and from the working row before the superclass
        // disconnects, then the rows are dropped.
        for (Enumeration<NamedObject> i = Collections.enumeration(fRows); i
                .hasMoreElements();) {
            NamedObject lRow = i.nextElement();
            lRow.removeChangeListener(this);
        }
        if (fWorkingRow != null) {
            fWorkingRow.removeChangeListener(this);
        }
        super.disconnect();
        fRows = new ArrayList<>();
    }

    public abstract void doQuery();

    @Override
    public int getRTFRowCount() {
        return fRows.size();
    }

    public ObjectSpaceManager getManager() {
        return fManager;
    }

    public String getNameRoot() {
        return fNameRoot;
    }

    public void setNameRoot(String root) {
        fNameRoot = root;
        if (fWorkingRow != null) {
            fWorkingRow.setName(fManager.createUniqueName(fNameRoot));
        }
    }

    @Override
    public int getRowCount() {
        // Example: three queried rows with auto-add on give four table rows, the fourth being the
        // working row.
        return fAutoAdd ? fRows.size() + 1 : fRows.size();
    }

    @Override
    public Object getRowModel(int row) {
        // Index fRows.size() yields the working row, which may be null; larger indices fall
        // through to fRows.get and throw.
        if (row == fRows.size()) {
            return fWorkingRow;
        } else {
            return fRows.get(row);
        }
    }

    @Override
    public Object getValue(int rowIndex, int columnIndex) {
        if (rowIndex < 0) {
            return null;
        }

        String lAttrName = getAttributeName(columnIndex);

        if (lAttrName == null) {
            return null;
        }

        if (rowIndex < fRows.size()) {

            NamedObject lObject = fRows.get(rowIndex);

            return lObject.getAttribute(lAttrName);

        } else { // auto add is on, then assume row is at fWorkingRow

            if (fWorkingRow == null) {
                return null;
            }

            return fWorkingRow.getAttribute(lAttrName);
        }
    }

    public abstract boolean mustCreateWorkingRow();

    /* removes a row at row index */
    @Override
    public void removeRow(int row) {
        // Out-of-range indices, including the working row's index, are ignored, so the working row
        // cannot be removed this way.
        if (row < 0 || row >= fRows.size()) {
            return;
        }

        NamedObject lObject = fRows.get(row);

        // The object leaves the manager first, then the table, and the removal event names the
        // single removed index.
        fManager.removeObject(lObject);
        fRows.remove(row);
        fireRowRemoved(new IFTableModelEvent(this, row, row));
    }

    public void rowsRemoveChangeListener() {
        for (Enumeration<NamedObject> i = Collections.enumeration(fRows); i
                .hasMoreElements();) {
            NamedObject lRow = i.nextElement();
            lRow.removeChangeListener(this);
        }
    }

    /* sets a new default congruence and updates working row */
    public void setDefaultCongruence(String congruence) {
        fDefaultCongruence = congruence;
        if (fWorkingRow != null) {
            fWorkingRow.removeAllCongruences();
            fWorkingRow.setCongruence(congruence, Integer.valueOf(100));
        }
    }

    public void setObjectAttributes(List<String> names, List<Object> values) {
        fInitialAttributeNames = names;
        fInitialAttributeValues = values;
        if (fWorkingRow != null) {
            updateObjectAttributes(fWorkingRow);
            // The change event uses index fRows.size(), which is the working row's position in the
            // table.
            fireRowChanged(new IFTableModelEvent(this, fRows.size()));
        }
    }

    public void setPersonalCongruence(String personID) {
        fPersonalCongruence = personID;
        if (fWorkingRow != null) {
            fWorkingRow.setPersonalCongruence(personID);
        }
    }

    public void setQuery(String query) {
        fQuery = query;
    }

    @Override
    public void setValue(int rowIndex, int columnIndex, Object value) {

        if (rowIndex < 0) {

            return;
        }

        String lAttrName = getAttributeName(columnIndex);

        if (lAttrName == null) {

            return;
        }

        if (rowIndex < fRows.size()) {

            NamedObject lObject = fRows.get(rowIndex);

            lObject.setAttribute(lAttrName, value);

            Object imported = lObject.getAttribute("imported");

            if (imported instanceof Integer) {

                int importedValue = ((Integer) imported).intValue();

                // an edited imported row is no longer marked as imported
                if (importedValue > 0) {

                    lObject.setAttribute("imported", 0);
                    fireRowChanged(new IFTableModelEvent(this, rowIndex));
                }
            }
        } else if (fAutoAdd) {

            fWorkingRow.setAttribute(lAttrName, value);

            // The working row is committed when the subclass reports it complete or the new value
            // is neither null nor a blank string; a lone "  " does not commit it, while any
            // non-String value does. On commit it joins the manager and fRows, a fresh working row
            // replaces it, and the added event names that new working row's index.
            if (mustCreateWorkingRow() || (value != null) && !isEmptyString(value)) {

                fManager.addObject(fWorkingRow);
                fRows.add(fWorkingRow);

                fWorkingRow = createWorkingRow();

                fireRowAdded(new IFTableModelEvent(this, fRows.size()));
            }
        }
    }

    /**
     * True only for strings that are empty after trimming; null and non-string objects give false.
     */
    public boolean isEmptyString(Object obj) {
        return obj instanceof String &&
                ((String) obj).trim().isEmpty();
    }

    /**
     * Stamps the initial attributes by index; does nothing when no names are set.
     */
    public void updateObjectAttributes(NamedObject lObject) {

        if (fInitialAttributeNames == null) {

            return;
        }

        int i = 0;

        for (i = 0; i < fInitialAttributeNames.size(); i++) {

            lObject.setAttribute(fInitialAttributeNames.get(i),
                    fInitialAttributeValues.get(i));
        }
    }

    private void updateTheObjectAttributes(NamedObject lObject) {
        if (fInitialAttributeNames == null) {
            return;
        }

        int i = 0;

        for (i = 0; i < fInitialAttributeNames.size(); i++) {
            lObject.setAttribute(fInitialAttributeNames.get(i),
                    fInitialAttributeValues.get(i));
        }
    }

    @Override
    public Color getForeground(int rowIndex, int columnIndex) {
        // The working row's index makes fRows.get throw, and the empty catch turns that into the
        // default black; imported values 1 and 2 choose the two import colours from LeoColors,
        // anything else gives black.
        try {
            NamedObject nobj = fRows.get(rowIndex);
            if (nobj != null) {
                Object obj = nobj.getAttribute("imported");
                if (obj instanceof Integer) {
                    if (((Integer) obj).intValue() == 1) {
                        return SUVA_IMPORT_COLOR;
                    } else if (((Integer) obj).intValue() == 2) {
                        return VERTIGO_IMPORT_COLOR;
                    }
                }
            }
        } catch (Exception ex) {
        }

        return Color.black;
    }

    @Override
    public boolean isWideColumn(int col) {
        return false;
    }

    /**
     * Returns the field itself, so callers see and can change the model's rows directly.
     */
    public List<NamedObject> getFRows() {
        return fRows;
    }
}
