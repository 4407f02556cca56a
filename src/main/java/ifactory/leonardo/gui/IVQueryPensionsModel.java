/*
 * Builds the list of pension payments that can be chosen for a regress insurance type and serves
 * it to a Swing list model. doQuery fills three parallel lists (pension IDs, person IDs and
 * display names), so that one position describes one entry in all three. The selection is held as
 * a display name and mapped back to its IDs by its position in the name list. doQuery needs both a
 * manager and an insurance; otherwise it leaves the lists as they were.
 */
package ifactory.leonardo.gui;

import com.calbetra.leonardo.gui.messages.DialogMessages;

import ifactory.leonardo.model.NamedPerson;
import ifactory.leonardo.model.Names;
import ifactory.leonardo.model.ObjectSpaceManager;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import javax.swing.AbstractListModel;

public class IVQueryPensionsModel extends AbstractListModel<Object> implements QueryPensionsModel {
    private String fInsurance;
    /**
     * Kept aligned with fPersonIDs and fPensionNames by position. Both add methods append to all
     * three lists in the same call.
     */
    private ArrayList<String> fPensionIDs = new ArrayList<>();
    private ArrayList<String> fPersonIDs = new ArrayList<>();
    private ArrayList<String> fPensionNames = new ArrayList<>();
    private ObjectSpaceManager fManager;
    /**
     * Holds a display name, not an ID. If two entries share a name, lookups resolve to the first
     * matching position.
     */
    private String fSelectedItem;

    public IVQueryPensionsModel(ObjectSpaceManager manager) {
        this(manager, null);
    }

    public IVQueryPensionsModel(ObjectSpaceManager manager, String insurance) {
        super();
        fInsurance = insurance;
        fManager = manager;
    }

    public void addChildItem(String id, String person, String name) {
        fPensionIDs.add(Names.getChildPensionIDPart(id, person));
        fPensionNames.add(name);
        fPersonIDs.add(person);
    }

    private void addItem(String id, String person, String name) {
        fPensionIDs.add(Names.getPensionIDPart(id));
        fPensionNames.add(name);
        fPersonIDs.add(person);
    }

    public void doQuery() {
        // Returns before clearing, so a model without a manager or insurance keeps its previous
        // entries.
        if (fManager == null || fInsurance == null) return;
        removeAllItems();

        // The invalid-pension entry is always added first and the "other" entry always last.
        // Example: for "regressmv" the list is invalid, invpension, helpless, integrity, other,
        // which is five entries.
        addItem("pension-iv", "harmed", DialogMessages.getString("insurances.payment.denomination.invalid"));

        if (fInsurance.equals("regressiv")) {
            addIvPaymentItems();
        } else if (fInsurance.equals("regressmv")) {
            addItem("pension-age", "harmed", DialogMessages.getString("insurances.payment.denomination.invpension"));
        } else if (fInsurance.equals("regressbv")) {
            addItem("pension-age", "harmed", DialogMessages.getString("insurances.payment.denomination.pension"));
        }

        if (fInsurance.equals("regressiv") || fInsurance.equals("regressbv")) {
            // Child entries are added only for "regressiv" and "regressbv", one per child. " ???"
            // replaces the name when a child has no full name.
            List<NamedPerson> lChildren = fManager.queryAllChildren();
            NamedPerson lChild;
            String lName;
            for (int i = 0; i < lChildren.size(); i++) {
                lChild = lChildren.get(i);
                lName = lChild.getFullName();
                addChildItem("pension-child-", lChild.getName(),
                        DialogMessages.getString("insurances.payment.denomination.child") + (lName != null ? (" " + lName) : " ???"));
            }
        }

        // The helpless entry is skipped only for "regressbv" and "regressuvz".
        if (!fInsurance.equals("regressbv") && !fInsurance.equals("regressuvz")) {
            addItem("pension-helpless", "harmed", DialogMessages.getString("insurances.payment.denomination.helpless"));
        }
        if (fInsurance.equals("regressmv")) {
            addItem("pension-integrity", "harmed", DialogMessages.getString("insurances.payment.denomination.integrity"));
        }
        addItem("pension-other", "harmed", DialogMessages.getString("insurances.payment.denomination.other"));

        // The range -1..-1 tells listeners that the whole content may have changed, since every
        // list was rebuilt.
        fireContentsChanged(this, -1, -1);
    }

    private void addIvPaymentItems() {
        addItem("pension-age", "harmed", DialogMessages.getString("insurances.payment.denomination.ahvpension"));

        Calendar utCal = fManager.findDate("accidentdate");
        Calendar cal2004 = Calendar.getInstance();
        // clear() zeroes every field, including the time of day, so the cutoff is the very start
        // of 31 December 2004. An accident later that day counts as after it.
        cal2004.clear();
        cal2004.set(Calendar.YEAR, 2004);
        cal2004.set(Calendar.MONTH, Calendar.DECEMBER);
        cal2004.set(Calendar.DAY_OF_MONTH, 31);
        // The partner entry needs a partner "bezeichnung" attribute and an accident date no later
        // than the cutoff.
        if (fManager.findObject("partner").getAttribute("bezeichnung") != null && !utCal.after(cal2004)) {
            addItem("pension-partner", "partner", DialogMessages.getString("insurances.payment.denomination.partner"));
        }
    }

    public String getCurrentPensionId() {
        if (fSelectedItem == null) return null;

        // Matches the selected name against fPensionNames and reads the ID at the same position.
        int lIndex = fPensionNames.indexOf(fSelectedItem);
        if (lIndex == -1) return null;
        return fPensionIDs.get(lIndex);
    }

    public String getCurrentPersonId() {
        if (fSelectedItem == null) return null;

        int lIndex = fPensionNames.indexOf(fSelectedItem);
        if (lIndex == -1) return null;
        return fPersonIDs.get(lIndex);
    }

    public List<String> getPensionNames() {
        return fPensionNames;
    }

    public List<String> getPensionIDs() {
        return fPensionIDs;
    }

    public List<String> getPersonIDs() {
        return fPersonIDs;
    }

    public Object getElementAt(int index) {
        if (index < 0 || index >= fPensionNames.size()) return null;
        return fPensionNames.get(index);
    }

    public String getPensionID(int index) {
        if (index == -1 || index >= fPensionIDs.size()) return null;
        return fPensionIDs.get(index);
    }

    public String getPersonID(int index) {
        if (index == -1 || index >= fPensionIDs.size()) return null;
        return fPersonIDs.get(index);
    }

    public Object getSelectedItem() {
        return fSelectedItem;
    }

    public void setSelectedItem(Object anItem) {
        // An item that is not a String fails this cast with a ClassCastException.
        fSelectedItem = (String) anItem;
        fireContentsChanged(this, -1, -1);
    }

    public int getSize() {
        return fPensionNames.size();
    }

    public void removeAllItems() {
        // Fresh lists replace the old ones, so lists handed out earlier by the getters keep their
        // old contents rather than being emptied.
        fPensionNames = new ArrayList<>();
        fPensionIDs = new ArrayList<>();
        fPersonIDs = new ArrayList<>();
    }

    public ObjectSpaceManager getManager() {
        return fManager;
    }

    public String getInsurance() {
        return fInsurance;
    }

    public void setInsurance(String insurance) {
        fInsurance = insurance;
    }

}
