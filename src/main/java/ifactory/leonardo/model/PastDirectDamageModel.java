/*
 * Lays out the past direct damage table for RTF output. It holds fixed label/value rows, an
 * optional row for past Rentenschaden, one row per further damage queried into a separate
 * FurtherDamagesModel, and a final total row. The constructor fixes the layout once by recording
 * hasPastRentenschaden and the further-damage row count. getValue then maps each table row to a
 * fixed row, a further-damage row or the total. Labels come from the message bundles and most
 * values from rtfData; the Rentenschaden amount is instead computed from the manager.
 */
package ifactory.leonardo.model;

import ag.leonardo.leonardo.utils.LeoRentenschadenTimelinesUtils;

import com.calbetra.leonardo.gui.messages.LeonardoMessages;
import com.calbetra.leonardo.gui.messages.PrintMessages;
import com.calbetra.leonardo.gui.messages.ReportMessages;
import com.calbetra.util.IFStringUtils;

import ifactory.leonardo.gui.panellist.IntegerColumn;
import ifactory.leonardo.gui.panellist.PanelListColumnModel;
import ifactory.leonardo.gui.panellist.TextColumn;
import ifactory.leonardo.gui.querytable.FurtherDamagesModel;
import ifactory.leonardo.gui.querytable.PersonsListModel;
import ifactory.rtf.RTFData;

public class PastDirectDamageModel extends PersonsListModel {

   private static final int ATTR_NAME_COL_INDEX = 0;
   private RTFData rtfData;
   private FurtherDamagesModel pastDamagesModel;
   /**
    * Captured once in the constructor, so later changes to the further damages do not alter the
    * layout.
    */
   private int pastDamagesRowCount;
   /**
    * Index of the total row: the four always-present fixed rows, plus one if hasPastRentenschaden,
    * plus the further damages. Example: with Rentenschaden and 2 further damages it is 4 + 1 + 2 =
    * 7.
    */
   private int lastRowIndex;
   private boolean hasPastRentenschaden;

   public PastDirectDamageModel(PanelListColumnModel pColumnModel, ObjectSpaceManager pManager, RTFData rtfData) {
      super(pColumnModel, pManager, null, null, null, null, false);
      this.rtfData = rtfData;
      hasPastRentenschaden = LeoRentenschadenTimelinesUtils.hasPastRentenschaden(pManager);
      pastDamagesModel = getPastDamages();
      pastDamagesRowCount = pastDamagesModel.getRowCount();
      lastRowIndex = 4 + ( hasPastRentenschaden ? 1 : 0 ) + pastDamagesRowCount;
   }

   /**
    * Builds a two-column model (text name, integer value) and queries it at once, so its row count
    * is available to the constructor. The attribute names are added in the same order as the
    * columns.
    */
   private FurtherDamagesModel getPastDamages() {
      PanelListColumnModel pastDirectDamagesColumnModel = new PanelListColumnModel();
      pastDirectDamagesColumnModel.setColumnMargin(0);
      pastDirectDamagesColumnModel
            .addColumn(new TextColumn(PrintMessages.getString("Schadensposition"), 200, true));
      pastDirectDamagesColumnModel
            .addColumn(new IntegerColumn(ReportMessages.getString("direktschaden"), 80, IntegerColumn.READ_WRITE));

      FurtherDamagesModel pastDirectDamageModels = new FurtherDamagesModel(pastDirectDamagesColumnModel, fManager,
            null, null, null, false);
      pastDirectDamageModels.addAttributeName("bezeichnung");
      pastDirectDamageModels.addAttributeName("quotedpastdirectvalue");
      pastDirectDamageModels.doQuery();

      return pastDirectDamageModels;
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
      // One more than lastRowIndex, because the total row is counted. Example: without
      // Rentenschaden and with 2 further damages this gives 5 + 0 + 2 = 7 rows, indices 0 to 6.
      return 5 + ( hasPastRentenschaden ? 1 : 0 ) +pastDamagesRowCount;
   }

   @Override
   public void doQuery() {

   }

   /**
    * With past Rentenschaden, rows 0 to 4 come from getRow0Value to getRow4Value, followed by the
    * further damages and then the total. Without it, row 0 still uses getRow0Value but rows 1 to 3
    * use getRow2Value to getRow4Value, and the further damages start at 4.
    */
   @Override
   public Object getValue(int pRowIndex, int pColIndex) {
      int row = pRowIndex;

      // Heading row
      if (row < 0) {
         return null;
      }

      // Lines which represent past direct actual damages
      if (row > 3+ (hasPastRentenschaden?1:0) && row < lastRowIndex) {
         Object obj = pastDamagesModel.getValue(row - 4 - (hasPastRentenschaden?1:0), pColIndex);
         // A missing cell shows as zero. Every Number, that zero included, is then formatted by
         // IFStringUtils.formatLong.
         if (obj == null) {
            obj = 0f;
         }

         if (obj instanceof Number) {
            obj = IFStringUtils.formatLong(obj);
         }

         return obj;
      }
      // The last row (total)
      else if (row == lastRowIndex) {
         return getValueForTheLastRowIndex(pColIndex);
      }

      // Without past Rentenschaden its row is skipped
      if (row > 0 && !hasPastRentenschaden) {
         row++;
      }

      // Rows past the total also reach this point and get null from the default case.
      Object anyRowValue = getTheValue(pColIndex, row);

      if (anyRowValue != null) {
         return anyRowValue;
      }

      return null;
   }

   private Object getValueForTheLastRowIndex(int pColIndex) {
      if (pColIndex == ATTR_NAME_COL_INDEX) {
         return LeonardoMessages.getString("totalDirectDamage");
      } else {
         return rtfData.getField("quoteddirectdamage.pastvalue");
      }
   }

   private Object getTheValue(int pColIndex, int row) {
      switch (row) {
      case 0:
         return getRow0Value(pColIndex);
      case 1:
         return getRow1Value(pColIndex);
      case 2:
         return getRow2Value(pColIndex);
      case 3:
         return getRow3Value(pColIndex);
      case 4:
         return getRow4Value(pColIndex);
      default:
         return null;
      }
   }

   private Object getRow4Value(int pColIndex) {
      if (pColIndex == ATTR_NAME_COL_INDEX) { // first column
         return LeonardoMessages.getString("schaetzung.kosten");
      } else {
         return rtfData.getField("quotedcostdirect.pastvalue");
      }
   }

   private Object getRow3Value(int pColIndex) {
      if (pColIndex == ATTR_NAME_COL_INDEX) { // first column
         return LeonardoMessages.getString("schaetzung.betreuungsschaden");
      } else {
         return rtfData.getField("quotedcaredirect.pastvalue");
      }
   }

   private Object getRow2Value(int pColIndex) {
      if (pColIndex == ATTR_NAME_COL_INDEX) {
         return LeonardoMessages.getString("schaetzung.haushaltschaden");
      } else {
         return rtfData.getField("quotedhouseholddirect.pastvalue");
      }
   }

   private Object getRow1Value(int pColIndex) {
      if (pColIndex == ATTR_NAME_COL_INDEX) { // first column
         return LeonardoMessages.getString("rentenschaden");
      } else {

         // Unlike the other fixed rows, this amount is computed from the manager rather than read
         // from rtfData, and it is formatted here.
         Number rentenSchaden = LeoRentenschadenTimelinesUtils.getPastRentenschadenDirectDamage(fManager);

         return IFStringUtils.formatLong(rentenSchaden);
      }
   }

   private Object getRow0Value(int pColIndex) {
      if (pColIndex == ATTR_NAME_COL_INDEX) { // first column
         return LeonardoMessages.getString("schaetzung.erwerbsausfall");
      } else {
         return rtfData.getField("quotedincomedirect.pastvalue");
      }
   }

   @Override
   public String getTableTitle() {
      return LeonardoMessages.getString("pastDirectDamageWithConstraints");
   }

   @Override
   public boolean isColorAllRows() {
      return true;
   }

   /**
    * In getValue the total row is the one at lastRowIndex.
    */
   @Override
   public boolean hasRTFTotalRow() {
      return true;
   }

   /**
    * Decides from the overall past damage field alone, not from the rows of this table. Null, "",
    * "0" and "-" all mean no data.
    */
   public boolean hasData() {
      Object o = rtfData.getField("quoteddamage.pastvalue");
      if (o == null || (o.equals("")) || (o.equals("0")) || (o.equals("-"))) {
         return false;
      } else {
         return true;
      }
   }

}
