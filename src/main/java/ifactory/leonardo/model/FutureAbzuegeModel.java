/*
 * Renders a two-row RTF table of correction deductions at the invoice date, one row for mortality
 * and one for activity. Each row has a translated label in column 0 and a formatted percentage in
 * every other column. Values are fetched from KorrekturAbzugUtils through fManager on each call;
 * the model stores no data and runs no query.
 */
package ifactory.leonardo.model;

import ag.leonardo.leonardo.utils.KorrekturAbzugUtils;

import com.calbetra.leonardo.gui.messages.LeonardoMessages;
import com.calbetra.leonardo.swing.LeoStringUtilities;

import ifactory.leonardo.gui.panellist.PanelListColumnModel;
import ifactory.leonardo.gui.querytable.PersonsListModel;

public class FutureAbzuegeModel extends PersonsListModel
{

  private final static int MORTALITY_REDUCTION_INDEX = 0;
  private final static int ACTIVITY_REDUCTION_INDEX = 1;

  public FutureAbzuegeModel(PanelListColumnModel columnModel,
                            ObjectSpaceManager manager)
  {
    super(columnModel, manager, null, null, null, null, false);
  }

  /**
   * @see ifactory.leonardo.gui.querytable.PersonsListModel#createWorkingRow()
   */
  public NamedObject createWorkingRow()
  {
    fWorkingRow = null;
    return null;
  }

  /**
   * Diese List soll keine Neuen Zeile anlegen können
   */
  public boolean mustCreateWorkingRow()
  {
    return false;
  }

  public int getRTFRowCount()
  {
		return 2; 
  }
  

  public void doQuery()
  {
  }



  public Object getValue(int rowIndex, int columnIndex)
  {
    if (rowIndex < 0)
      return null;

    // Row 0 is mortality and row 1 is activity, matching getRTFRowCount of 2; any other row gives
    // null.
    if (rowIndex == MORTALITY_REDUCTION_INDEX)      return getMortalityReductionRowValue(columnIndex);
    else if (rowIndex == ACTIVITY_REDUCTION_INDEX)  return getActivityReductionRowValue(columnIndex);

    return null;
  }

private Object getActivityReductionRowValue(int columnIndex) {
	if (columnIndex == 0)       return LeonardoMessages.getString("korrekturabzugAktivitaet");
	else {
		// When KorrekturAbzugUtils reports that future reduction is not allowed, the value cell is
		// an empty string and only the label prints.
		return KorrekturAbzugUtils.isFutureReductionAllowed(fManager) ? 
		LeoStringUtilities.formatPercent(KorrekturAbzugUtils.getKorrekturAbzugAmRtInProzent(fManager, 0), 6) : "";
	}

}

private Object getMortalityReductionRowValue(int columnIndex) {
	// Follows the same rule as the activity row but passes the other index argument to
	// getKorrekturAbzugAmRtInProzent.
	if (columnIndex == 0)       return LeonardoMessages.getString("korrekturabzugMortalitaet");
	else return KorrekturAbzugUtils.isFutureReductionAllowed(fManager) ? 
			LeoStringUtilities.formatPercent(KorrekturAbzugUtils.getKorrekturAbzugAmRtInProzent(fManager, 1), 6) : "";

}

  public boolean isColorAllRows()
  {
      return true;
  }


}
