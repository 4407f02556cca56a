/*
 * Supplies a three-row summary of past damage for RTF output, with rows under the Direktschaden,
 * border.regress and total labels. Each row pairs a label from LeonardoMessages with a value read
 * from rtfData. No working row is created, doQuery does nothing and the title is empty.
 */
package ifactory.leonardo.model;

import com.calbetra.leonardo.gui.messages.LeonardoMessages;

import ifactory.leonardo.gui.panellist.PanelListColumnModel;
import ifactory.leonardo.gui.querytable.PersonsListModel;
import ifactory.rtf.RTFData;

public class PastTotalDamageModel extends PersonsListModel {

   private static final int ATTR_NAME_COL_INDEX = 0;
   private RTFData rtfData;

   public PastTotalDamageModel(PanelListColumnModel pColumnModel, ObjectSpaceManager pManager, RTFData rtfData) {
      super(pColumnModel, pManager, null, null, null, null, false);
      this.rtfData = rtfData;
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
      // Must match the three cases in getValue.
      return 3;
   }

   @Override
   public void doQuery() {

   }

   @Override
   public Object getValue(int pRowIndex, int pColIndex) {
      if (pRowIndex < 0) {
         return null;
      }

      // Column 0 gets the label and every other column the value. Row 2 carries the total label,
      // matching hasRTFTotalRow.
      switch (pRowIndex) {
      case 0:
         if (pColIndex == ATTR_NAME_COL_INDEX) { // first column
            return LeonardoMessages.getString("Direktschaden");
         } else {
            return rtfData.getField("quoteddirectdamage.pastvalue");
         }

      case 1:
         if (pColIndex == ATTR_NAME_COL_INDEX) { // first column
            return LeonardoMessages.getString("border.regress");
         } else {
            return rtfData.getField("quotedregress.pastvalue");
         }

      case 2:
         if (pColIndex == ATTR_NAME_COL_INDEX) { // first column
            return LeonardoMessages.getString("total");
         } else {
            return rtfData.getField("quoteddamage.pastvalue");
         }

      default:
         return null;
      }
   }

   @Override
   public String getTableTitle() {
      return "";
   }

   @Override
   public boolean isColorAllRows() {
      return true;
   }

   @Override
   public boolean hasRTFTotalRow() {
      return true;
   }

   /**
    * Uses only the total field, so the table counts as empty when that field is null, "", "0" or
    * "-", whatever rows 0 and 1 hold.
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
