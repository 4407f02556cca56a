/*
 * Supplies the payment kind labels (daily, pension, cost, capital) for a regress insurance type
 * and tracks the index of each kind, using -1 for a kind that is not offered. setInsurance must
 * run before getSize, getElementAt or getSelectedIndex, because it creates the name list and
 * offset they read and then calls setIndexes. The future flag is fixed at construction and drops
 * the daily kind.
 */
package ifactory.leonardo.gui;

import com.calbetra.leonardo.gui.messages.DialogMessages;

import java.util.ArrayList;

import javax.swing.AbstractListModel;

public class IVRegressKindsModel extends AbstractListModel<Object> implements RegressKindsModel {
    public static final int TAGGELD_INDEX = 0;
    public static final int RENTE_INDEX = 1;
    public static final int KOSTEN_INDEX = 2;
    public static final int KAPITAL_INDEX = 3;

    private int mTaggeldIndex = TAGGELD_INDEX;
    private int mRenteIndex = RENTE_INDEX;
    private int mKostenIndex = KOSTEN_INDEX;
    private int mKapitalIndex = KAPITAL_INDEX;
    private String fInsurance;
    private ArrayList<String> fRegressNames;
    private String fSelectedItem;
    /**
     * Set to 1 for "regresskv" and 0 otherwise. It shrinks getSize and shifts every index above 0
     * in getElementAt.
     */
    private int fOffset;
    private boolean mFuture;

    public IVRegressKindsModel() {
        this(false);
    }

    public IVRegressKindsModel(boolean future) {
        super();
        mFuture = future;
    }

    public static String getKindName(int index) {
        return switch (index) {
            case TAGGELD_INDEX -> DialogMessages.getString("insurances.payment.kind.daily");
            case RENTE_INDEX -> DialogMessages.getString("insurances.payment.kind.pension");
            case KOSTEN_INDEX -> DialogMessages.getString("insurances.payment.kind.cost");
            case KAPITAL_INDEX -> DialogMessages.getString("insurances.payment.kind.capital");
            default -> "?";
        };
    }

    public static boolean hasKosten(String insurance) {
        // The insurance must be non-null because equals is called on it. The instance variants
        // pass fInsurance, so they need a non-null insurance set first.
        return !insurance.equals("regressbv");
    }

    public static boolean hasRente(String insurance) {
        return !insurance.equals("regresskv");
    }

    public static boolean hasTaggeld(String insurance) {
        return !insurance.equals("regressbv");
    }

    public Object getElementAt(int index) {
        if (index < 0 || index >= fRegressNames.size()) return null;
        // Example for "regresskv" without future: the names are [daily, pension, cost, capital]
        // and the size is 3. Index 0 gives daily, 1 gives cost and 2 gives capital, so the pension
        // label is never shown.
        if (mFuture) return fRegressNames.get(index + fOffset);
        else return fRegressNames.get(index == 0 ? 0 : index + fOffset);
    }

    public int getSelectedIndex() {
        if (fSelectedItem == null) return -1;
        // Searches the stored name list directly, with no offset applied.
        return fRegressNames.indexOf(fSelectedItem);
    }

    public Object getSelectedItem() {
        return fSelectedItem;
    }

    public void setSelectedItem(Object anItem) {
        fSelectedItem = (String) anItem;
        fireContentsChanged(this, -1, -1);
    }

    public int getSize() {
        // Clamped so that an offset larger than the list never yields a negative size.
        return Math.max(0, fRegressNames.size() - fOffset);
    }

    public void setIndexes(String insurance) {
        mTaggeldIndex = TAGGELD_INDEX;
        mRenteIndex = RENTE_INDEX;
        mKostenIndex = KOSTEN_INDEX;
        mKapitalIndex = KAPITAL_INDEX;
        // For "regressbv" only pension and capital remain, at 0 and 1, which matches the two names
        // that setInsurance leaves.
        if ("regressbv".equals(insurance)) {
            mTaggeldIndex = -1;
            mRenteIndex = TAGGELD_INDEX;
            mKostenIndex = -1;
            mKapitalIndex = RENTE_INDEX;
        } else {
            // Future lists lose the daily entry, so each remaining kind moves down one place:
            // pension 0, cost 1, capital 2.
            if (mFuture) {
                mTaggeldIndex = -1;
                mRenteIndex--;
                mKostenIndex--;
                mKapitalIndex--;
            }
            if ("regresskv".equals(insurance)) mRenteIndex = -1;
        }
    }

    public void setInsurance(String insurance) {
        fInsurance = insurance;
        fRegressNames = new ArrayList<>();

        fRegressNames.add(DialogMessages.getString("insurances.payment.kind.daily"));
        fRegressNames.add(DialogMessages.getString("insurances.payment.kind.pension"));
        fRegressNames.add(DialogMessages.getString("insurances.payment.kind.cost"));
        fRegressNames.add(DialogMessages.getString("insurances.payment.kind.capital"));

        if (fInsurance != null && fInsurance.equals("regresskv")) fOffset = 1;
        else fOffset = 0;

        if ("regressbv".equals(fInsurance)) {
            // Removing cost at index 2 before daily at index 0 keeps the earlier positions valid.
            // Removing index 0 first would make index 2 point at capital.
            fRegressNames.remove(2);
            fRegressNames.remove(0);
        } else if (mFuture) {
            fRegressNames.remove(0);
        }

        // Runs after the list is built so that the kind indexes match its final shape.
        setIndexes(fInsurance);

        fireContentsChanged(this, -1, -1);
    }

    public boolean hasTaggeld() {
        return hasTaggeld(fInsurance);
    }

    public boolean hasRente() {
        return hasRente(fInsurance);
    }

    public boolean hasKosten() {
        return hasKosten(fInsurance);
    }

    public int getTaggeldIndex() {
        return mTaggeldIndex;
    }

    public int getRenteIndex() {
        return mRenteIndex;
    }

    public int getKostenIndex() {
        return mKostenIndex;
    }

    public int getKapitalIndex() {
        return mKapitalIndex;
    }

}
