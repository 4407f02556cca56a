package ifactory.leonardo.gui;

import ifactory.leonardo.model.NamedPerson;
import ifactory.leonardo.model.ObjectSpaceManager;

import java.util.ArrayList;
import java.util.List;

/**
 * The query string is null because doQuery is overridden and does not use it.
 */
public class QueryPersonenModel extends QueryListModel {
    public QueryPersonenModel(ObjectSpaceManager manager) {
        super(manager, null, "bezeichnung");
    }
    
    public void doQuery() {
        List<NamedPerson> versorgtePersonen = fManager.queryVersorgtePersonen();
        // Copying into a new list is needed because a List<NamedPerson> cannot be assigned to
        // List<NamedObject>.
        fObjects = new ArrayList<>(versorgtePersonen);
        restoreSelection();
        this.fireContentsChanged(this, -1, -1);
    }
    
    /**
     * Sets the selektion to the object with the name fSelectionBackup.
     * If this object does not exist anymore or it has 
     * not been set, the first element in the list gets selected.
     */
    @Override
    public void restoreSelection() {
        // When no earlier selection is found, the first person is chosen and becomes the backup,
        // so later requeries keep that person selected.
        super.restoreSelection();
        if (fSelectedItem == null && !fObjects.isEmpty()) {
            fSelectedItem = (String) fObjects.getFirst().getAttribute(fShownAttribute);
            fSelectionBackup = fObjects.getFirst().getName();
        }
    }
}
