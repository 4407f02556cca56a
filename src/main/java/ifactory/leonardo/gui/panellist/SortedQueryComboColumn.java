/*
 * Variant of the query combo column that keeps its combo items sorted by a comparator. doQuery
 * runs the query, copies the result into a new list, sorts that list, and then makes it the object
 * list that every attached combo model reads. Each registered model is then told through
 * queryChanged, so each one can look up its previous selection again by object id in the new
 * order.
 */
package ifactory.leonardo.gui.panellist;

import ifactory.leonardo.model.NamedObject;
import ifactory.leonardo.model.ObjectSpaceManager;

import java.awt.Color;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Enumeration;
import java.util.List;

public class SortedQueryComboColumn extends QueryComboColumn {

    /**
     * When this is null, doQuery does nothing at all, so the object list keeps its previous
     * contents.
     */
    protected Comparator<Object> fComparator;

    public SortedQueryComboColumn (Object headerValue, int width, 
                       ObjectSpaceManager manager, String query, Comparator<Object> comparator) {
        super (headerValue, width, manager, query);
        fComparator = comparator;
    }

    public SortedQueryComboColumn (Object headerValue, int width, 
                       ObjectSpaceManager manager, String query, Comparator<Object> comparator, Color color) {
        super (headerValue, width, manager, query, color);
        fComparator = comparator;
    }

    public SortedQueryComboColumn (Object headerValue, int width, 
                ObjectSpaceManager manager, String query, Comparator<Object> comparator, String attribute) {
        super (headerValue, width, manager, query, attribute);
        fComparator = comparator;
    }
    public SortedQueryComboColumn (Object headerValue, int width, 
                ObjectSpaceManager manager, String query, Comparator<Object> comparator, 
                String attribute, Color color) {
        super (headerValue, width, manager, query, attribute, color);
        fComparator = comparator;
    }

    public void doQuery() {

                // Returning here also skips the queryChanged calls, so attached models are not
                // refreshed.
                if (fComparator == null)
            return;
                // Sorting a fresh copy leaves the list returned by the manager unchanged.
                List<NamedObject> lSorter = new ArrayList<NamedObject>();
        List<NamedObject> lQuery = fManager.queryObjects(fQuery);

        Enumeration<NamedObject> en = Collections.enumeration(lQuery);
        
        while (en.hasMoreElements()) {
            lSorter.add(en.nextElement());
        }

        lSorter.sort(fComparator);
        // The sorted list is assigned only after sorting is complete, so models never read a
        // partly sorted list.
        fObjects = lSorter;
        
        Enumeration<QueryComboColumnModel> i = Collections.enumeration(fModelInstances);
        while (i.hasMoreElements()) {
            i.nextElement().queryChanged();
        }           
    }

}
