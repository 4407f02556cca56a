/*
 * Supplies the single title row of the direct-damage quota table: a label in column 0 and the
 * dialog's left and right quota strings in columns 1 and 2. The isPrinting flag switches the label
 * between an RTF-formatted form and plain text. Call setIsPrinting before values are read, because
 * getValue checks the flag on every call. Columns above 2 yield null.
 */
package ifactory.leonardo.gui.querytable;

import com.calbetra.leonardo.gui.messages.LeonardoMessages;

import ifactory.leonardo.gui.casemanager.CompareCasesIvTotalSchadenDialog;
import ifactory.leonardo.gui.panellist.PanelListColumnModel;
import ifactory.leonardo.model.NamedObject;
import ifactory.leonardo.model.ObjectSpaceManager;

/**
 * 
 * title model for direktschadenquoten
 *
 */

public class IvDsQuotaTitleModel extends PersonsListModel {

	private CompareCasesIvTotalSchadenDialog compareCasesIvTotalSchadenDialog;
	/**
	 * False by default, so values carry RTF formatting until printing is switched on.
	 */
	private boolean isPrinting;
	
	public IvDsQuotaTitleModel(PanelListColumnModel columnModel,ObjectSpaceManager manager,CompareCasesIvTotalSchadenDialog compareCasesIvTotalSchadenDialog) {
		super(columnModel, manager, null,null,null,null,false);
		this.compareCasesIvTotalSchadenDialog=compareCasesIvTotalSchadenDialog;
	}
	
	@Override
	public NamedObject createWorkingRow() {
		fWorkingRow = null;
		return null;
	}
	
	@Override
	public boolean mustCreateWorkingRow() {
		return false;
	}
	
	@Override
	public int getRTFRowCount() {
		return 1;
	}
	
	@Override
	public Object getValue(int rowIndex, int columnIndex) {
		if (isPrinting) {
			return getValueForPrinting(columnIndex);
		}
		else {
		// The RTF control words make the label bold at size 22 (half-points), then turn bold off
		// and set size 18 for the text that follows.
		if (columnIndex == 0)
			return "\\b\\fs22 "
					+ LeonardoMessages
							.getString("rep_gesamtschaden.direktschaden_total")
					+ "\\b0\\fs18 ";

		if (columnIndex == 1)
			return compareCasesIvTotalSchadenDialog.getLeftQuotaStr();
		
		if (columnIndex == 2)
			return compareCasesIvTotalSchadenDialog.getRightQuotaStr();
		
		return null;
		}
	}
	
	/**
     * generates the value for printing, without RTF formatting
     */
    private Object getValueForPrinting(int columnIndex) {
        // Same three columns as the screen path, but the label is the bare message text.
        if (columnIndex == 0)
            return LeonardoMessages
                    .getString("rep_gesamtschaden.direktschaden_total");
        
        if (columnIndex == 1)
            return compareCasesIvTotalSchadenDialog.getLeftQuotaStr();
        
        if (columnIndex == 2)
            return compareCasesIvTotalSchadenDialog.getRightQuotaStr();
        
        return null;
    }
	
	@Override
	public String getTableTitle() {
		return null;
	}
	
	@Override
	public boolean isColorAllRows() {
		return false;
	}

	public void setIsPrinting(boolean b) {
		isPrinting = b;
		
	}
}
