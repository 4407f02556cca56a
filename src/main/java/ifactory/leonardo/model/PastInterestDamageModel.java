/*
 * Supplies the past damage-interest table for RTF output in one of two layouts, chosen by whether
 * the manager reports method B active. With method B the rows are the manager's damages whose
 * geschzins value is non-zero, each showing a label and a rounded amount. Otherwise there are two
 * fixed rows read from rtfData. getRTFRowCount, getValue and hasData follow the layout fixed in
 * the constructor, while getTableTitle asks the manager again.
 */
package ifactory.leonardo.model;

import com.calbetra.leonardo.gui.messages.LeonardoMessages;
import com.calbetra.leonardo.gui.messages.ReportMessages;

import ifactory.leonardo.gui.panellist.PanelListColumnModel;
import ifactory.leonardo.gui.querytable.PersonsListModel;
import ifactory.rtf.RTFData;

import java.util.ArrayList;
import java.util.List;

public class PastInterestDamageModel extends PersonsListModel {

   private static final int ATTR_NAME_COL_INDEX = 0;
   private final RTFData rtfData;
   /**
    * Read once in the constructor; the row source and the row count depend on it.
    */
   private final boolean        isMethodB;

   public PastInterestDamageModel(PanelListColumnModel pColumnModel, ObjectSpaceManager pManager, RTFData rtfData) {
      super(pColumnModel, pManager, null, null, null, null, false);
      this.rtfData = rtfData;
      isMethodB    = fManager.isActiveMethodB();
      if (isMethodB) {
         // Replaces the inherited rows. Each row's name is later used as the key into the
         // geschzins object.
         fRows = fManager.queryAllDamagesPlusGenug();
         List<NamedObject> toDelete = new ArrayList<NamedObject>();

         //prune off all the rows with zero geschuldeter zins

         for (NamedObject obj : fRows) {
            String congruence = obj.getName();
            Object val = fManager.findObject("geschzins").getValue(congruence);
            // Null and exact zero both drop the row. A value such as 0.4 stays, even though it
            // later rounds to 0.
            if (val==null || ((Number) val).floatValue()==0.0f) {
               toDelete.add(obj);
            }
         }
         // Rows are collected first and removed after the loop, because removing inside a for-each
         // loop over a standard list breaks its iteration.
         for (NamedObject obj : toDelete) {
            fRows.remove(obj);
         }
      }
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
      // Method B has one row per remaining damage; otherwise there are the two fixed rows.
      if (isMethodB) {
         return fRows.size();
      }else {
         return 2;
      }

   }

   @Override
   public void doQuery() {

   }

   @Override
   public Object getValue(int pRowIndex, int pColIndex) {
      if (pRowIndex < 0) {
         return null;
      }
      if (isMethodB) {
         return getValueInMethodB(pRowIndex, pColIndex);
      } else {
      // Fixed layout: any column other than 0 returns the rtfData value, and rows above 1 fall
      // through to null.
      if (pRowIndex == 0) {
         if (pColIndex == ATTR_NAME_COL_INDEX) { // first column
            return LeonardoMessages.getString("rtf.total.zins.akontozahlungen");
         } else {
            return rtfData.getField("direct.akint");
         }
      } else if (pRowIndex == 1) {
            if (pColIndex == ATTR_NAME_COL_INDEX) {
               return ReportMessages.getString("geschuldeter_zins");
            } else {
               return rtfData.getField("direct.dueint");
            }
        }
      }
      
      return null;
   }
   
   /**
    * Column 0 joins the geschuldeter_zins label and the row's bezeichnung with a space. Column 1
    * rounds the geschzins value to an int, e.g. 12.5f gives 13 and 12.4f gives 12.
    */
   private Object getValueInMethodB(int pRowIndex, int pColIndex) {
      NamedObject object = fRows.get(pRowIndex);
      String congruence  = object.getName();
      switch(pColIndex) {
      case ATTR_NAME_COL_INDEX:
         return ReportMessages.getString("geschuldeter_zins")+" "+object.getAttribute("bezeichnung");
      case 1:
         return Math.round(((Number) fManager.findObject("geschzins").getValue(congruence)).floatValue());
      default:
         return null;
      }
   }

   @Override
   public boolean isColorAllRows() {
      return true;
   }

   @Override
   public String getTableTitle() {
      if (fManager.isActiveMethodB()) {
         // The prefix is RTF markup that selects paragraph style 2 and a font size of 28
         // half-points.
         return "\\s2\\fs28 "+LeonardoMessages.getString("rtf.schadenzinsen");
      }else {
         return "\\s2\\fs28 "+LeonardoMessages.getString("rtf.schadenszinsen.bis.rechnungstag");
      }
   }

   @Override
   public String getRTFAlternativeString() {
      // Returns an empty alternative when there is nothing to show, and null otherwise.
      return hasData() ? null : "";
   }

   /**
    * In method B the value column holds Integers, which never equal these strings, so any
    * remaining row counts as data; with no rows the result is false.
    */
   private boolean hasData() {
      for (int i = 0; i < getRTFRowCount(); i++) {
         Object o = getValue(i, 1);
         if (o != null && !(o.equals("-")) && !(o.equals("0")) && !(o.equals(""))) {
            return true;
         }
      }
      return false;
   }
}
