/*
 * Supplies the single title row of a comparison table for the direct-damage total. Column 0 holds
 * the localized label, and columns 1 and 2 hold the left and right quota strings read from the
 * comparison dialog on each call; any other column gives null. The row index is ignored. The
 * printing flag, set from outside, selects plain label text instead of RTF-formatted text.
 */
package ifactory.leonardo.gui.querytable;

import com.calbetra.leonardo.gui.messages.LeonardoMessages;

import ifactory.leonardo.gui.casemanager.CompareCasesDeTotalSchadenDialog;
import ifactory.leonardo.gui.panellist.PanelListColumnModel;
import ifactory.leonardo.model.NamedObject;
import ifactory.leonardo.model.ObjectSpaceManager;

public class DeDsQuotaTitleModel extends PersonsListModel {

	/**
	 * Read on every getValue call, so the quota cells show the dialog's current strings.
	 */
	private CompareCasesDeTotalSchadenDialog compareCasesDeTotalSchadenDialog;
	private boolean isPrinting;

	public DeDsQuotaTitleModel(PanelListColumnModel columnProps,
			ObjectSpaceManager fManager,
			CompareCasesDeTotalSchadenDialog compareCasesDeTotalSchadenDialog) {
		super(columnProps, fManager, null, null, null, null, false);
		this.compareCasesDeTotalSchadenDialog = compareCasesDeTotalSchadenDialog;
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

	public Object getValue(int rowIndex, int columnIndex) {
		if (isPrinting) {
			return getValueForPrinting(columnIndex);
		}
		if (columnIndex == 0) {
			// RTF control words switch to bold 11 pt for the label (font size counts half-points),
			// then back to non-bold 9 pt.
			return "\\b\\fs22 "
					+ LeonardoMessages
							.getString("rep_gesamtschaden.direktschaden_total")
					+ "\\b0\\fs18 ";
		}
		if (columnIndex == 1) {
			return compareCasesDeTotalSchadenDialog.getLeftQuotaStr();
		}
		if (columnIndex == 2) {
			return compareCasesDeTotalSchadenDialog.getRightQuotaStr();
		}
		return null;
	}

	private Object getValueForPrinting(int columnIndex) {
		if (columnIndex == 0) {
			return LeonardoMessages
					.getString("rep_gesamtschaden.direktschaden_total");
		}
		if (columnIndex == 1) {
			return compareCasesDeTotalSchadenDialog.getLeftQuotaStr();
		}
		if (columnIndex == 2) {
			return compareCasesDeTotalSchadenDialog.getRightQuotaStr();
		}
		return null;

	}

    public String getTableTitle() {
        return null;
    }

    public boolean isColorAllRows() {
        return false;
    }

	public void setIsPrinting(boolean b) {
		this.isPrinting = b;
	}
}
