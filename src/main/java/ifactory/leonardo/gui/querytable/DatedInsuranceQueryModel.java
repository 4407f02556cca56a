/*
 * Works like DatedFloatQueryModel, from which it takes its querying, sorting, listening, comment
 * footnotes and RTF defaults. The difference is that its working row is a DatedInsurance, built
 * with the same naming, attribute and congruence steps. The previous working row stays registered
 * with this model after it is replaced.
 */
package ifactory.leonardo.gui.querytable;

import ifactory.leonardo.gui.panellist.PanelListColumnModel;
import ifactory.leonardo.model.DatedInsurance;
import ifactory.leonardo.model.NamedObject;
import ifactory.leonardo.model.ObjectSpaceManager;

import java.util.List;

import javax.swing.event.ChangeListener;


public class DatedInsuranceQueryModel
    extends DatedFloatQueryModel
    implements ChangeListener {

    public DatedInsuranceQueryModel(PanelListColumnModel inColumnModel, ObjectSpaceManager inManager,
                           String inQuery, String inNameRoot, String inKind,
                           String inDefaultCongruence, boolean inAutoAdd) {
        super(inColumnModel, inManager, inQuery, inNameRoot, inKind, inDefaultCongruence, inAutoAdd);
    }

    public DatedInsuranceQueryModel(PanelListColumnModel inColumnModel, ObjectSpaceManager inManager,
                           String inQuery, String inNameRoot, String inKind, boolean inAutoAdd) {
        super(inColumnModel, inManager, inQuery, inNameRoot, inKind, inAutoAdd);
    }

    public DatedInsuranceQueryModel(PanelListColumnModel inColumnModel, ObjectSpaceManager inManager,
                           String inQuery, String inNameRoot, List<String> inAttributeNames,
                           List<Object> inAttributeValues, String inDefaultCongruence, boolean inAutoAdd) {
        super(inColumnModel, inManager, inQuery, inNameRoot, inAttributeNames, inAttributeValues, inDefaultCongruence, inAutoAdd);
    }

    /**
     * Builds the DatedInsurance the same way the parent builds its DatedFloat. The remove-then-add
     * pair at the end leaves the new row registered with this model, so its edits reach
     * stateChanged at index fRows.size().
     */
    public NamedObject createWorkingRow() {

	// The outgoing working row is registered before it is replaced. After that, its change events
	// reach stateChanged, which maps them to a row only if the object is in fRows.
	if( fWorkingRow != null )
	    fWorkingRow.addChangeListener(this);


        String lNewName = fManager.createUniqueName(fNameRoot != null ? fNameRoot : "UNKNOWN");
        DatedInsurance lFloat = new DatedInsurance(lNewName, fManager);
        lFloat.objectSpaceChanged();

        updateObjectAttributes(lFloat);

        if (fDefaultCongruence != null) {
            lFloat.setCongruence(fDefaultCongruence, Integer.valueOf(100));
        } else {
            lFloat.setCongruence(lFloat.getName(), Integer.valueOf(100));
        }

        fWorkingRow = lFloat;
	fWorkingRow.removeChangeListener(this);
	fWorkingRow.addChangeListener(this);

        return lFloat;
    }

}
