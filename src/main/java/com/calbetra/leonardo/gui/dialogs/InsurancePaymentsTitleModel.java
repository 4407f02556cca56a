/*
 * A placeholder persons-list model with no data rows and no working row, whose query does nothing
 * and whose cells are all null. Its only output is a heading for RTF export. That heading depends
 * on the insurance total read from the RTF data at construction.
 */
package com.calbetra.leonardo.gui.dialogs;

import com.calbetra.leonardo.gui.messages.LeonardoMessages;

import ifactory.leonardo.gui.panellist.PanelListColumnModel;
import ifactory.leonardo.gui.querytable.PersonsListModel;
import ifactory.leonardo.model.NamedObject;
import ifactory.leonardo.model.ObjectSpaceManager;
import ifactory.rtf.RTFData;

public class InsurancePaymentsTitleModel extends PersonsListModel {
	private String total;

	public InsurancePaymentsTitleModel(PanelListColumnModel columnModel, ObjectSpaceManager manager, RTFData rtfData) {
		super(columnModel, manager, null, null, null, null, false);
		// Read once here; getRTFAlternativeString tests this stored value, not the current RTF
		// field.
		total = rtfData.getField("est_total_ins");
	}

	public NamedObject createWorkingRow() {
		fWorkingRow = null;
		return null;
	}
	public boolean mustCreateWorkingRow() {
		return false;
	}

	public int getRTFRowCount() {
		return 1;
	}

	public void doQuery() {
	}
	
	public Object getValue(int rowIndex, int columnIndex) {
		return null;
	}

	public String getRTFAlternativeString() {
		// Null, "-", "" and "0" all suppress the heading, while a value such as "0.00" or "1200"
		// still produces it.
		if(total == null || total.equals("-") || total.isEmpty() || total.equals("0")) //$NON-NLS-1$
			return ""; //$NON-NLS-1$
		// RTF control words select paragraph style 2, bold, and font size 24 half-points, which is
		// 12 pt, before the localized heading text.
		return "\\s2\\b\\fs24 " + LeonardoMessages.getString("schaetzung.regresstab"); //$NON-NLS-1$
	}

	public boolean isColorAllRows() {
		return true;
	}
}
