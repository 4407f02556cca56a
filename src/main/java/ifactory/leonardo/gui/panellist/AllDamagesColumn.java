/*
 * A combo column whose choices are all damages plus the total damage, as returned by
 * ObjectSpaceManager.queryAllDamagesPlusTotal. doQuery first replaces the shared fObjects list and
 * then tells every registered QueryComboColumnModel to refresh.
 */
package ifactory.leonardo.gui.panellist;

import ifactory.leonardo.model.ObjectSpaceManager;

import java.awt.Color;
import java.util.Collections;
import java.util.Enumeration;

public class AllDamagesColumn extends QueryComboColumn {

    //-------------------------------------------------------------------------
    // ctor

    public AllDamagesColumn(Object headerValue, int width, ObjectSpaceManager manager) {
        // The null fourth argument is passed to QueryComboColumn unchanged.
        super(headerValue, width, manager, null);
    }

    public AllDamagesColumn(Object headerValue, int width, ObjectSpaceManager manager, Color backgroundColor) {
        super(headerValue, width, manager, null, backgroundColor);
    }

    //-------------------------------------------------------------------------
    // Methoden aus der Basisklasse

    public void doQuery() {
        // alle Schaeden einschliesslich Gesamtschaden
        fObjects = fManager.queryAllDamagesPlusTotal();

        // alle Modelle ueber die geaenderte Abfrage informieren
        for (Enumeration i = Collections.enumeration(fModelInstances); i.hasMoreElements();) {
            // fObjects is replaced before this loop runs, so each model's queryChanged sees the
            // new list.
            QueryComboColumnModel model = (QueryComboColumnModel) i.nextElement();
            model.queryChanged();
        }
    }

}
