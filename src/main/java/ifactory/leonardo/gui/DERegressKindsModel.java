/*
 * Offers the payment kinds pension, cost and capital for a chosen insurance as a combo box model.
 * setInsurance builds the list: regressbv drops cost, regresskv hides pension by skipping the
 * first entry, and every other insurance shows all three. The index getters and getSelectedIndex
 * use positions in the full built list, not the shown positions, and -1 marks a kind that is not
 * offered. setInsurance must run before any list method, since the name list is only created
 * there.
 */
package ifactory.leonardo.gui;

import com.calbetra.leonardo.gui.messages.DialogMessages;

import java.util.ArrayList;

import javax.swing.AbstractListModel;

public class DERegressKindsModel extends AbstractListModel<Object> implements
		RegressKindsModel {

	public static final int RENTE_INDEX = 0;

	public static final int KOSTEN_INDEX = 1;

	public static final int KAPITAL_INDEX = 2;

	private int mRenteIndex = RENTE_INDEX;

	private int mKostenIndex = KOSTEN_INDEX;

	private int mKapitalIndex = KAPITAL_INDEX;

	private String fInsurance;

	private ArrayList<String> fRegressNames;

	private String fSelectedItem;

	/**
	 * Number of leading names hidden from the list view: 1 for regresskv, otherwise 0.
	 */
	private int fOffset;

	/**
	 * Any insurance other than regressbv, null included, has costs.
	 */
	public static boolean hasKosten(String insurance) {
		return !"regressbv".equals(insurance);
	}

	public static boolean hasRente(String insurance) {
		return !"regresskv".equals(insurance);
	}


	/*
	 * (non-Javadoc)
	 *
	 * @see javax.swing.ListModel#getElementAt(int)
	 */
	public Object getElementAt(int index) {
		// Shown index 0 maps to stored index fOffset, so for regresskv index 0 is cost and index 1
		// is capital.
		return (index >= 0 && index + fOffset < fRegressNames.size()) ? fRegressNames
				.get(index + fOffset) : null;
	}

	/*
	 * (non-Javadoc)
	 *
	 * @see ifactory.leonardo.gui.RegressKindsModel#getSelectedIndex()
	 */
	public int getSelectedIndex() {
		if (fSelectedItem == null) {
			return -1;
		}
		// indexOf runs on the full list, so with regresskv selecting capital gives 2, matching
		// getKapitalIndex.
		return fRegressNames.indexOf(fSelectedItem);
	}

	/*
	 * (non-Javadoc)
	 *
	 * @see javax.swing.ComboBoxModel#getSelectedItem()
	 */
	public Object getSelectedItem() {
		return fSelectedItem;
	}

	/*
	 * (non-Javadoc)
	 *
	 * @see javax.swing.ComboBoxModel#setSelectedItem(java.lang.Object)
	 */
	public void setSelectedItem(Object anItem) {
		fSelectedItem = (String) anItem;
		fireContentsChanged(this, -1, -1);
	}

	/*
	 * (non-Javadoc)
	 *
	 * @see javax.swing.ListModel#getSize()
	 */
	public int getSize() {
		// For regresskv, three names minus offset 1 gives 2 shown entries.
		return Math.max(0, fRegressNames.size() - fOffset);
	}

	/**
	 * Defaults first, then overrides: regressbv gives rente 0, kosten -1 and kapital 1 to match
	 * its shortened list, and regresskv keeps kosten 1 and kapital 2 but sets rente -1.
	 */
	public void setIndexes(String insurance) {
		mRenteIndex = RENTE_INDEX;
		mKostenIndex = KOSTEN_INDEX;
		mKapitalIndex = KAPITAL_INDEX;
		if ("regressbv".equals(insurance)) {
			mRenteIndex = 0;
			mKostenIndex = -1;
			mKapitalIndex = 1;
		}
		if ("regresskv".equals(insurance)) mRenteIndex = -1;
	}

	public void setInsurance(String insurance) {
		fInsurance = insurance;//rebuilds the names and fires a change event, which may trigger listeners
		fRegressNames = new ArrayList<>();
		fRegressNames.add(DialogMessages.getString("insurances.payment.kind.pension"));
		fRegressNames.add(DialogMessages.getString("insurances.payment.kind.cost"));
		fRegressNames.add(DialogMessages.getString("insurances.payment.kind.capital"));
		fOffset = "regresskv".equals(fInsurance) ? 1 : 0;
		if ("regressbv".equals(fInsurance)){
			// Removing index 1 drops cost, so capital moves to index 1.
			fRegressNames.remove(1);
		}
		setIndexes(fInsurance);

		fireContentsChanged(this, -1, -1);
	}

	/**
	 * No Taggeld kind is offered, which is why getTaggeldIndex returns -1.
	 */
	public boolean hasTaggeld() {
		return false;
	}

	/*
		 * (non-Javadoc)
		 *
		 * @see ifactory.leonardo.gui.RegressKindsModel#hasRente()
		 */
	public boolean hasRente() {
		return hasRente(fInsurance);
	}

	public boolean hasKosten() {
		return hasKosten(fInsurance);
	}

	public int getTaggeldIndex() {
		return -1;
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
