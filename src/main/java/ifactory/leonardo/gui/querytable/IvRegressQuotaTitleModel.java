/*
 * Supplies one row of three columns: a regress-total caption, then the left and right quota
 * strings taken from the compare dialog passed to the constructor. The row index is ignored. The
 * result depends only on the column and on the isPrinting flag, which is false until setIsPrinting
 * is called. When not printing, the caption is wrapped in RTF control words; when printing, it is
 * returned plain.
 */
package ifactory.leonardo.gui.querytable;

import com.calbetra.leonardo.gui.messages.LeonardoMessages;

import ifactory.leonardo.gui.casemanager.CompareCasesIvTotalSchadenDialog;
import ifactory.leonardo.gui.panellist.PanelListColumnModel;
import ifactory.leonardo.model.NamedObject;
import ifactory.leonardo.model.ObjectSpaceManager;

/**
 * We create this model for the Regress total compare table in 
 * CompareCasesIvTotalSchadenDialog.
 *
 */
public class IvRegressQuotaTitleModel extends PersonsListModel {
	
	/**
	 * Source of both quota strings; it is queried on every getValue call.
	 */
	private CompareCasesIvTotalSchadenDialog compareCasesIvTotalSchadenDialog ;
	
	/**
	 * Defaults to false. It selects between the RTF-formatted caption and the plain caption.
	 */
	private boolean isPrinting ;

	public IvRegressQuotaTitleModel(PanelListColumnModel tableModel,
			ObjectSpaceManager tparentObject,CompareCasesIvTotalSchadenDialog lcompareCasesIvTotalSchadenDialog
			) {

		super(tableModel, tparentObject, null, null, null, null, false);
		compareCasesIvTotalSchadenDialog=lcompareCasesIvTotalSchadenDialog;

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

	/**
	 * rowIndex is never consulted, and any column other than 0, 1 or 2 yields null.
	 */
	public Object getValue(int rowIndex, int columnIndex) {
		
		if (isPrinting ) {
			return getValueForPrinting(columnIndex) ;
		}
		
		if (columnIndex == 0) {
			// The RTF word \b turns bold on and \fs22 sets 11-point text, because RTF font sizes
			// are in half-points. After the caption, \b0\fs18 turns bold off and switches to 9
			// points.
			return "\\b\\fs22 "+LeonardoMessages.getString("rep_gesamtschaden.regress_total")+"\\b0\\fs18";
		}
		
		if (columnIndex == 1) {
			return compareCasesIvTotalSchadenDialog.getLeftQuotaStr() ;
		} else if (columnIndex == 2) {
			return compareCasesIvTotalSchadenDialog.getRightQuotaStr() ;
		}
		
		return null;
		
	}

	private Object getValueForPrinting(int columnIndex) {
		if (columnIndex == 0) {
			return LeonardoMessages.getString("rep_gesamtschaden.regress_total");
		}
		
		if (columnIndex == 1) {
			return compareCasesIvTotalSchadenDialog.getLeftQuotaStr() ;
		} else if (columnIndex == 2) {
			return compareCasesIvTotalSchadenDialog.getRightQuotaStr() ;
		}
		
		return null;
		
	}
	
	public String getTableTitle() {
		return null;
	}
	
	public boolean isColorAllRows() {
		return false;
	}
	
	public void setIsPrinting(boolean printing) {
		this.isPrinting = printing ;
	}


}
