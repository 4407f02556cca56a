package ifactory.leonardo.model;

import ag.leonardo.core.api.utils.MathUtils;

import com.calbetra.leonardo.gui.messages.PrintMessages;
import com.calbetra.leonardo.gui.messages.ReportMessages;
import com.calbetra.util.IFStringUtils;

import ifactory.leonardo.gui.panellist.PanelListColumnModel;
import ifactory.leonardo.gui.querytable.PersonsListModel;

/**
 * Inhalt der Seite Total Regress im Ergebnisbericht
 */

public class TotalRegressModel extends PersonsListModel {

  private static final int ATTR_NAME_COL_INDEX = 0;

  private Object totalInsurance;

  private Object totalRegress;

  private Object totalWVW;

  private Number wvwAbzugPercentage;

  private boolean haswvw;

  /**
   * Construct the Model and compute the totals.
   */
  public TotalRegressModel(PanelListColumnModel columnModel, ObjectSpaceManager manager, String personID, int era, String congruence) {
    // Builds the model without the third row.
    this(columnModel,manager,personID, era, congruence, false);
  } 
  public TotalRegressModel(
                            PanelListColumnModel columnModel,
                            ObjectSpaceManager manager,
                            String personID,
                            int era,
                            String congruence, boolean haswvw) {
    super(columnModel, manager, null, null, null, null, false);
    this.haswvw = haswvw;
    // Era 2 reads past values, and every other era reads future values. The third-row values are
    // loaded only on the non-2 branch when haswvw is set; otherwise they stay null.
    if( era == 2 ) {
      totalInsurance  = MathUtils.newFloat((fManager.findObject("regress").getPersonalPastValue(personID,congruence)) );
      // The regress total comes from the quota object whose name Queries.getQuotaName derives from
      // congruence.
      totalRegress = fManager.findObject(Queries.getQuotaName(congruence)).getPersonalAttribute(personID, "pastvalueregress", congruence);
    } else {
      totalInsurance  = MathUtils.newFloat(fManager.findObject("regress").getPersonalFutureValue(personID,congruence));
      totalRegress = fManager.findObject(Queries.getQuotaName(congruence)).getPersonalAttribute(personID, "futurevalueregress", congruence);
       if (haswvw) {
         // The object stored under "wvwabzugregress" must be a NamedWVWAbzug, and "abzug" must
         // hold a Number, or the casts throw ClassCastException.
         NamedWVWAbzug wvwAbzugRegress = (NamedWVWAbzug)manager.findObject("wvwabzugregress");
         totalWVW = MathUtils.newFloat(wvwAbzugRegress.getPersonalFutureValue(personID, congruence));
         NamedObject namedWVWAbzug = manager.findObject("wvwabzugdirect");
         this.wvwAbzugPercentage = (Number)namedWVWAbzug.getAttribute("abzug");         
       }
      
    }
  }

  /**
   * turn off the working row by returning null and by saying that it's not
   * needed.
   */
  @Override
  public NamedObject createWorkingRow() {
    fWorkingRow = null;
    return null;
  }

  /**
   * turn off the working row by returning null and by saying that it's not
   * needed.
   */
  @Override
  public boolean mustCreateWorkingRow() {
    return false;
  }

  @Override
  public int getRTFRowCount() {
    // A third row exists only with haswvw, and it pairs with case 2 in getValue. Keep both in
    // step.
    return this.haswvw ? 3 : 2;
  }

  @Override
  public void doQuery() {
    // NOP
  }

  /**
   * Return the value for the requested value.
   *
   * @param rowIndex
   *            - the row you're asking for
   * @param columnIndex
   *            - the column you're asking about
   * @return The cell values
   */
  @Override
  public Object getValue(int rowIndex, int columnIndex) {
    // Return blank for invalid input
    if (rowIndex < 0) {
      return null;
    }

    switch (rowIndex) {
    case 0:
      if (columnIndex == ATTR_NAME_COL_INDEX) {
        return PrintMessages.getString("regress.totalinsurance");
      }
      return IFStringUtils.formatLong(totalInsurance);

    case 1:
      if (columnIndex == ATTR_NAME_COL_INDEX) {
        return PrintMessages.getString("regress.regress");
      }
      return IFStringUtils.formatLong(totalRegress);

    case 2:
      if (columnIndex == ATTR_NAME_COL_INDEX) {
                // The percentage is appended as a float, so 5 prints as "5.0 %" and 12.5 as "12.5
                // %".
                return ReportMessages.getString("wvw.kurz") + (this.wvwAbzugPercentage == null ? "" : " " + this.wvwAbzugPercentage.floatValue() + " %");      
      }
      return IFStringUtils.formatLong(totalWVW);

    }
    // else not recognized
    return null;
  }

  /**
   * Return the title for the table.
   *
   * @return The title string for the table
   */
  @Override
  public String getTableTitle() {
    return "";
  }

  /**
   * Color all rows.
   */
  @Override
  public boolean isColorAllRows() {
    return true;
  }

  @Override
  public boolean hasRTFTotalRow() {
    return false;
  }

  public boolean hasData() {
    // A null total counts as 0. A non-null total must be a Number. True if either total is neither
    // zero nor NaN.
    float ti = totalInsurance == null ? 0.0f : ((Number)totalInsurance).floatValue();
    float tr = totalRegress == null ? 0.0f : ((Number)totalRegress).floatValue();
                
    return (! Float.isNaN(ti) && ti != 0.0f)
      ||  (! Float.isNaN(tr) && tr != 0.0f);
  }

}
