/*
 * Lists the pensions a case can claim for a combo box: one entry for the partner, one per child
 * and one per further person, each found through the object space manager. Three parallel lists
 * hold, at the same index, the display name, the pension ID and the person ID, and doQuery
 * rebuilds them together. Selection is stored as the display name and mapped back to IDs by
 * searching the name list, so two entries with the same name resolve to the first.
 * getWitweWitwerPensionName picks the partner entry's label from civil status, partner sex and
 * insurance.
 */
package ifactory.leonardo.gui;

import com.calbetra.leonardo.gui.messages.DialogMessages;
import com.calbetra.leonardo.gui.messages.LeonardoMessages;

import ifactory.leonardo.model.LeoAttrConstants;
import ifactory.leonardo.model.NamedPerson;
import ifactory.leonardo.model.Names;
import ifactory.leonardo.model.ObjectSpaceManager;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Enumeration;
import java.util.List;

import javax.swing.AbstractListModel;

public class DEQueryPensionsModel extends AbstractListModel<Object> implements
		QueryPensionsModel {

	private String fInsurance;
	private ArrayList<String> fPensionIDs = new ArrayList<>();
	private ArrayList<String> fPersonIDs = new ArrayList<>();
	private ArrayList<String> fPensionNames = new ArrayList<>();
	private ObjectSpaceManager fManager;
	private String fSelectedItem;

	public DEQueryPensionsModel(ObjectSpaceManager manager, String insurance) {
		super();
		fInsurance = insurance;
		fManager = manager;
	}

	/**
	 * The rules apply in order. partnerSex 0 gives the Witwer text, otherwise Witwe.
	 * EINGETRAGENE_PARTNERSCHAFT forces Witwer unless the insurance is "regressuvg". SINGLE, WIDOWED
	 * or DIVORCED overrides both with the partner pension text chosen by sex. A null status applies
	 * the sex rule alone.
	 */
	public static String getWitweWitwerPensionName(Integer civilStatus,
			int partnerSex, String insurance) {
		// For example EINGETRAGENE_PARTNERSCHAFT with partnerSex 1 and insurance regressuvg keeps
		// the Witwe text, while any other insurance switches it to Witwer.
		String retStr = null;
		if (partnerSex == 0) { // sex 0 is treated as "male partner" here
			retStr = DialogMessages.getString("insurances.payment.denomination.witwer");
		} else {
			retStr = DialogMessages.getString("insurances.payment.denomination.witwe");
		}
		if (civilStatus != null && civilStatus.intValue() == LeoAttrConstants.EINGETRAGENE_PARTNERSCHAFT
				&& !"regressuvg".equals(insurance)) {
			retStr = DialogMessages.getString("insurances.payment.denomination.witwer");
		}

		if (civilStatus != null
				&& (civilStatus.intValue() == LeoAttrConstants.SINGLE || civilStatus.intValue() == LeoAttrConstants.DIVORCED || civilStatus
						.intValue() == LeoAttrConstants.WIDOWED)) {
			retStr = (partnerSex == 0) ? LeonardoMessages.getString("rentePartner")
					: LeonardoMessages.getString("rentePartnerin");
		}
		return retStr;
	}

	/**
	 * The pension ID combines kind and person, so each child or person gets a distinct ID; doQuery
	 * also uses this for further persons.
	 */
	public void addChildItem(String id, String person, String name) {
		fPensionIDs.add(Names.getChildPensionIDPart(id, person));
		fPensionNames.add(name);
		fPersonIDs.add(person);
	}

	/**
	 * The pension ID depends only on the kind; the person is kept separately in the person list.
	 */
	private void addItem(String id, String person, String name) {
		fPensionIDs.add(Names.getPensionIDPart(id));
		fPensionNames.add(name);
		fPersonIDs.add(person);
	}

	/* (non-Javadoc)
	 * @see ifactory.leonardo.gui.QueryPensionsModel#doQuery()
	 */
	public void doQuery() {
		// Cleared first, so a missing manager or insurance leaves an empty list, and that early
		// return fires no change event.
		removeAllItems();
		if (fManager == null || fInsurance == null) {
			return;
		}

		// The partner entry appears only when the partner's bezeichnung attribute is set; civil
		// status comes from harmed.marital and may be null.
		if (fManager.findObject("partner").getAttribute("bezeichnung") != null) {
			NamedPerson partner = (NamedPerson) fManager.findObject("partner");
			Integer civilStatus = fManager.findInteger("harmed.marital");
			String witweWitwerStr = getWitweWitwerPensionName(civilStatus,
					partner.getSex(), fInsurance);
			addItem("pension-witwe", "partner", witweWitwerStr);
		}

		List<NamedPerson> lChildren = fManager.queryAllChildren();
		Enumeration<NamedPerson> e = Collections.enumeration(lChildren);
		while (e.hasMoreElements()) {
			NamedPerson lChild = e.nextElement();
			String lName = lChild.getFullName();
			// A child without a full name gets ??? after the label text.
			addChildItem("pension-waisen", lChild.getName(),

			DialogMessages.getString("insurances.payment.denomination.waisen")
					+ ((lName != null) ? (" " + lName) : " ???"));
		}

		List<NamedPerson> lPersons = fManager.queryPersons();
		for (NamedPerson lPerson : lPersons) {
			String lName = lPerson.getFullName();
			// Further persons use the same combined ID scheme as children but their own pension
			// kind.
			addChildItem(
					"other-person-pension",
					lPerson.getName(),

					DialogMessages
							.getString("insurances.payment.denomination.otherperson.pension")
							+ ((lName != null) ? (" " + lName) : " ???"));
		}
		// One change event covers the whole rebuilt list.
		fireContentsChanged(this, -1, -1);
	}

	/* (non-Javadoc)
	 * @see ifactory.leonardo.gui.QueryPensionsModel#getCurrentPensionId()
	 */
	public String getCurrentPensionId() {
		// A selected name that is no longer in the list, for example after doQuery rebuilt it,
		// yields null.
		if (fSelectedItem == null) {
			return null;
		}

		int lIndex = fPensionNames.indexOf(fSelectedItem);
		if (lIndex == -1) {
			return null;
		}
		return fPensionIDs.get(lIndex);
	}

	/* (non-Javadoc)
	 * @see ifactory.leonardo.gui.QueryPensionsModel#getCurrentPersonId()
	 */
	public String getCurrentPersonId() {
		if (fSelectedItem == null) {
			return null;
		}

		int lIndex = fPensionNames.indexOf(fSelectedItem);
		if (lIndex == -1) {
			return null;
		}
		return fPersonIDs.get(lIndex);
	}

	/*
	 * (non-Javadoc)
	 *
	 * @see javax.swing.ListModel#getElementAt(int)
	 */
	public Object getElementAt(int index) {
		// Out-of-range indexes give null instead of throwing.
		if (index < 0 || index >= fPensionNames.size()) {
			return null;
		}
		return fPensionNames.get(index);
	}

	public String getPensionID(int index) {
		// The no-selection index -1 gives null.
		if (index == -1 || index >= fPensionIDs.size()) {
			return null;
		}
		return fPensionIDs.get(index);
	}

	public String getPersonID(int index) {
		if (index == -1 || index >= fPensionIDs.size()) {
			return null;
		}
		return fPersonIDs.get(index);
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
		// Anything other than a String or null fails this cast.
		fSelectedItem = (String) anItem;
		fireContentsChanged(this, -1, -1);
	}

	/*
	 * (non-Javadoc)
	 *
	 * @see javax.swing.ListModel#getSize()
	 */
	public int getSize() {
		return fPensionNames.size();
	}

	public void removeAllItems() {
		// Fresh lists are made instead of clearing, so lists handed out earlier by the getters
		// keep their old contents; no change event is fired here.
		fPensionNames = new ArrayList<>();
		fPensionIDs = new ArrayList<>();
		fPersonIDs = new ArrayList<>();
	}

	/**
	 * Returns the live list, which the next rebuild replaces rather than clears.
	 */
	public List<String> getPensionNames() {
		return fPensionNames;
	}

	public List<String> getPensionIDs() {
		return fPensionIDs;
	}

	public List<String> getPersonIDs() {
		return fPersonIDs;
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
