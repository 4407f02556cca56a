/*
 * Comparator stub whose difference check always reports no difference and whose mask view always
 * returns null, so there is nothing to show.
 */
package ifactory.leonardo.gui.casemanager.maskscomparator;

import ifactory.leonardo.model.ObjectSpaceManager;

import java.awt.Container;
import java.awt.Frame;

public class ComparatorTotalSchaden extends MasksComparator {
	public boolean isDataDifferent(ObjectSpaceManager casemanagerLeft, ObjectSpaceManager casemanagerRight) {
		return false;
	}

	public Container getMaskData(ObjectSpaceManager casemanagerLeft, ObjectSpaceManager casemanagerRight, String name, Frame frame) { 
		return null;
	}
}
