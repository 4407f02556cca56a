/*
 * Row panel that rejects a numeric edit when the row's sum over columns 3 and up would exceed 100,
 * showing an error alert. Row 0 and non-numeric values always pass.
 */
package ifactory.leonardo.gui.timelinetable;

import com.calbetra.leonardo.swing.LeoAlert;

import ifactory.leonardo.gui.panellist.PanelListColumnModel;
import ifactory.leonardo.gui.panellist.PanelListModel;
import ifactory.leonardo.gui.panellist.PanelListPanel;
import ifactory.leonardo.gui.panellist.PanelListRowPanel;

public class VersorgungsanteileRowPanel extends PanelListRowPanel {
	
	public VersorgungsanteileRowPanel() {
		super();
	}

	public VersorgungsanteileRowPanel(PanelListColumnModel columnModel, PanelListPanel list) {
		super(columnModel, list);
	}
	
	public boolean checkAcrossRow(int rowIndex, int colIndex, Object value) {
		if (rowIndex == 0) {
			return true;
		}
		if (!(value instanceof Number)) {
			return true;
		}
		float lTotal = ((Number) value).floatValue();

		PanelListModel lModel = getPanelList().getModel();
		// The edited column's current value is skipped because the new value already started the
		// total; for example, new value 40 with others 30 and 35 gives 105, which fails.
		for (int i = 3; i < lModel.getColumnCount(); i++) {
			Object lValue = lModel.getValue(rowIndex, i);
			if (i != colIndex) {
				if (lValue instanceof Number) {
					lTotal += ((Number) lValue).floatValue();
				}
			}
		}
		if (lTotal > 100) {
			LeoAlert.showErrorAlert(getRootPane(), "totalanteilgroesser100", null, null);
			return false;
		}
		return true;
	}

}
