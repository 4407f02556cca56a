/*
 * Supplies a fixed four-row, two-column table for RTF output. Column 0 holds a localized label and
 * column 1 the matching past value read from rtfData. No working row is created and doQuery does
 * nothing, so the content depends only on the RTFData passed in.
 */
package ifactory.leonardo.model;

import com.calbetra.leonardo.gui.messages.LeonardoMessages;

import ifactory.leonardo.gui.panellist.PanelListColumnModel;
import ifactory.leonardo.gui.querytable.PersonsListModel;
import ifactory.rtf.RTFData;

public class PastCostsInsurancesModel extends PersonsListModel {
   private RTFData rtfData;

   public PastCostsInsurancesModel(PanelListColumnModel pColumnModel, ObjectSpaceManager pManager,
         RTFData rtfData) {
      super(pColumnModel, pManager, null, null, null, null, false);
      this.rtfData = rtfData;
   }

   /**
    * Clears the inherited working row so that this table never holds one.
    */
   @Override
   public NamedObject createWorkingRow() {
      fWorkingRow = null;
      return null;
   }

   @Override
   public boolean mustCreateWorkingRow() {
      return false;
   }

   /**
    * Must match the four cases in getValue and the loop bound in hasData.
    */
   @Override
   public int getRTFRowCount() {
      return 4;
   }

   @Override
   public void doQuery() {

   }

   /**
    * Negative rows, rows above 3 and columns other than 0 and 1 all return null.
    */
   @Override
   public Object getValue(int pRowIndex, int pColIndex) {
      if (pRowIndex < 0) {
         return null;
      }
      switch (pRowIndex) {
      case 0:
         if (pColIndex == 0) { // first column : text
            return LeonardoMessages.getString("rtf.total.taggeld");
         } else if (pColIndex == 1) { // second column : value
            return rtfData.getField("costregressdaycash.pastvalue");
         } else {
            return null;
         }

      case 1:
         if (pColIndex == 0) { // first column : text
            return LeonardoMessages.getString("rtf.total.rente");
         } else if (pColIndex == 1) { // second column : value
            return rtfData.getField("costregresspension.pastvalue");
         } else {
            return null;
         }

      case 2:
         if (pColIndex == 0) { // first column : text
            return LeonardoMessages.getString("rtf.total.kostenerstattung");
         } else if (pColIndex == 1) { // second column : value
            return rtfData.getField("costregresscost.pastvalue");
         } else {
            return null;
         }

      case 3:
         if (pColIndex == 0) { // first column : text
            return LeonardoMessages.getString("rtf.total.kapitalleistung");
         } else if (pColIndex == 1) { // second column : value
            return rtfData.getField("costregresscapital.pastvalue");
         } else {
            return null;
         }

         default:
            return null;
      }

   }

   @Override
   public String getTableTitle() {
      return LeonardoMessages.getString("insurance");
   }

   @Override
   public boolean isColorAllRows() {
      return true;
   }

   /**
    * Looks only at the value column. A row counts as data unless its value is null or equals "",
    * "0" or "-". Example: values null, "0", "-", "120" give true because of the last row. The
    * comparison uses equals against Strings, so any non-String value counts as data.
    */
   public boolean hasData() {
      for (int i = 0; i < 4; i++) {
         Object o = getValue(i, 1);
         if (o != null && !(o.equals("")) && !(o.equals("0")) && !(o.equals("-"))) {
            return true;
         }
      }
      return false;
   }

}
