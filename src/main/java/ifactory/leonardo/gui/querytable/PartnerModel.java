/*
 * Shows at most one row, the object named "partner" in the object space, which doQuery looks up on
 * each call and adds only when it has a birthdate or a non-blank full name. No working row is ever
 * made, so no empty entry row is appended. The partner field is set by doQuery and read by
 * getValue and getTableTitle, so doQuery has to run before cells or the title are read.
 */
package ifactory.leonardo.gui.querytable;

import com.calbetra.leonardo.gui.messages.DialogMessages;
import com.calbetra.leonardo.swing.LeoStringUtilities;
import com.calbetra.swing.event.IFTableModelEvent;

import ifactory.leonardo.gui.panellist.PanelListColumnModel;
import ifactory.leonardo.model.NamedObject;
import ifactory.leonardo.model.NamedPerson;
import ifactory.leonardo.model.ObjectNotDeclaredError;
import ifactory.leonardo.model.ObjectSpaceManager;

/**
 * Table model showing the partner person.
 */
public class PartnerModel extends PersonsListModel {

	private NamedPerson partner;

	public PartnerModel(PanelListColumnModel columnModel,
			ObjectSpaceManager manager) {
		super(columnModel, manager, null, null, null, null, false);
	}

    @Override
    public NamedObject createWorkingRow() {
        this.fWorkingRow = null;
        return null;
    }

    @Override
    public boolean mustCreateWorkingRow() {
        return false;
    }

	@Override
	public void doQuery() {
		if (!fRows.isEmpty()) {
			fireRowRemoved(new IFTableModelEvent(this, 0, fRows.size() - 1));
			fRows.clear();
		}
		try {
			// If no "partner" object is declared, the error is caught below, the row list stays
			// empty and no add event is fired.
			this.partner = (NamedPerson) fManager.findObject("partner");

			if (partner.getField("birthdate").getValue() != null ||
					(partner.getFullName() != null
							&& !partner.getFullName().trim().equals(""))) {

				fRows.add(partner);
			}

		} catch (ObjectNotDeclaredError e) {
			// partner not declared, so nothing to be done
		}

		if (!fRows.isEmpty()) {
			fireRowAdded(new IFTableModelEvent(this, 0, fRows.size() - 1));
		}
	}

	@Override
	public Object getValue(int rowIndex, int columnIndex) {
		if (rowIndex < 0) {
			return null;
		} else {
			String lAttrName = getAttributeName(columnIndex);
			// Only one row can exist, so the partner field is that row whatever rowIndex is.
			if (lAttrName.equals("name")) {
				// return the full name of the partner
				return partner.getFullName();
			} else if (lAttrName.equals("sex")) {
				return LeoStringUtilities.formatGender(super.getValue(
						rowIndex, columnIndex));
			} else {
				return super.getValue(rowIndex, columnIndex);
			}
		}
	}

	@Override
	public String getTableTitle() {
		// No row gives an empty title; otherwise sex 0 picks the "Partner" text and any other
		// value picks "Partnerin".
		if ((!fRows.isEmpty()) && partner != null) {
			return (this.partner.getSex() == 0) ? DialogMessages.getString("Partner") : DialogMessages
					.getString("Partnerin");
		} else {
			return "";
		}
	}
}
