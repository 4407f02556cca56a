/*
 * Swing table model for a survivor pension overview. Each row covers one period: from date, to
 * date, months, basic pension, inflation percentage and monthly pension, followed by one column
 * per person from the calculator, and a final total column. When the model is editable, every
 * money cell holds a RentenPair that stores a system value next to a user value. Otherwise those
 * cells hold plain Floats. Edits through setValueAt cascade: basic or inflation recomputes the
 * monthly pension, a person's pension recomputes the family sum, and the monthly pension
 * recomputes the total as monthly times months. Each cascade ends by notifying the calculator so
 * it can redraw its chart.
 */
package ifactory.leonardo.gui.dialogs.renteninput.uvgiv;

import ag.leonardo.core.api.utils.MathUtils;

import com.calbetra.leonardo.gui.messages.DialogMessages;
import com.calbetra.leonardo.gui.messages.LeonardoMessages;

import ifactory.leonardo.gui.dialogs.renteninput.ivahv.RentenPair;
import ifactory.leonardo.model.NamedPerson;

import java.text.DateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import javax.swing.table.AbstractTableModel;

public class DeathOverviewTableModel extends AbstractTableModel {
   public static final int FROM_INDEX = 0;
   public static final int TO_INDEX = 1;
   public static final int MONTHS_INDEX = 2;
   public static final int BASIC_RENTE_INDEX = 3;
   public static final int TEUERUNG_INDEX = 4;
   public static final int MONTHLY_RENTE_INDEX = 5;
   /**
    * Shared German medium date format; turning off leniency makes parsing reject out-of-range day
    * or month fields instead of rolling them over.
    */
   private static final DateFormat fFormat = DateFormat.getDateInstance(DateFormat.MEDIUM, Locale.GERMAN);
   private final transient List<List<Object>> rows;
   private final boolean canEdit;
   private final DeathUvgInputRechner rechner;
   private final List<NamedPerson> persons;
   /**
    * Set only when the first person is named "partner"; that person then owns column 6, and every
    * other person column is a child.
    */
   private boolean hasPartner;

   static {
      fFormat.setLenient(false);
   }

   public DeathOverviewTableModel(DeathUvgInputRechner rechner, boolean canEdit) {
      this.canEdit = canEdit;
      this.rechner = rechner;
      persons = rechner.getPersons();
      // The partner can only be detected at index 0, so the calculator must list the partner first
      // for the partner column to be labelled and summed as such.
      if (!persons.isEmpty() && persons.getFirst().getName().equals("partner")) {
         hasPartner = true;
      }
      rows = new ArrayList<>();
   }

   @Override
   public int getColumnCount() {
      // Six fixed columns, one per person and one total; with three persons the count is 10 and
      // the total sits at index 9.
      return 7 + persons.size();
   }

   public void clear() {
      rows.clear();
      fireTableDataChanged();
   }

   @Override
   public String getColumnName(int col) {
      if (col == getColumnCount() - 1) {
         return LeonardoMessages.getString("total");
      }
      // Person columns run from 6 to the one before the total; column 6 is the partner's when
      // hasPartner is set, otherwise it is the first child's.
      if (col > 5 && col < (getColumnCount() - 1)) {
         if (col == 6) {
            if (hasPartner) {
               return DialogMessages.getString(persons.getFirst().getSex() == 1 ? "insurances.payment.denomination.witwe" : "insurances.payment.denomination.witwer");
            }
            return DialogMessages.getString("insurances.payment.denomination.waisen") + "\n" + persons.getFirst().getFullName();
         }
         // Person column col maps to persons index col - 6, written here as col - 5 - 1.
         return DialogMessages.getString("insurances.payment.denomination.waisen") + "\n" + persons.get(col - 5 - 1).getFullName();
      }
      String string;
      switch (col) {
      case FROM_INDEX:
         string = LeonardoMessages.getString("abstract.from"); 
         break;
      case TO_INDEX:
         string = LeonardoMessages.getString("abstract.to"); 
         break;
      case MONTHS_INDEX:
         string = DialogMessages.getString("insurances.payment.months"); 
         break;
      case BASIC_RENTE_INDEX:
         string = LeonardoMessages.getString("uvgiv.grundrente"); 
         break;
      case TEUERUNG_INDEX:
         string = LeonardoMessages.getString("uvgiv.teuerungInProz"); 
         break;
      case MONTHLY_RENTE_INDEX:
         string = LeonardoMessages.getString("uvgiv.monthlyRente");
         break;
      default: string = "???"; break;
      }
      return string;
   }

   /**
    * childrenRente must hold one entry per person other than the partner, in person order, because
    * it is read by a running child index that skips the partner slot.
    */
   public void addRow(Date von, Date bis, Integer months, Float basicRente, Float teuerung, Float monthlyRente, Float partnerRente, List<Float> childrenRente, Float total) {
      ArrayList<Object> row = new ArrayList<>();
      row.add(von);
      row.add(bis);
      row.add(months);
      // In editable mode each money value starts as a pair whose system and user values are equal,
      // so the row is not flagged by isRed until someone edits it.
      if (canEdit) {
         RentenPair rentenPair = new RentenPair(basicRente, basicRente);
         row.add(rentenPair);
         rentenPair = new RentenPair(teuerung, teuerung);
         row.add(rentenPair);
         rentenPair = new RentenPair(monthlyRente, monthlyRente);
         row.add(rentenPair);
      }
      else {
         row.add(basicRente);
         row.add(teuerung);
         row.add(monthlyRente);
      }

      int childIndex = 0;
      for (int i = 0; i < persons.size(); i++) {
         if (isFirstRowAndHasPartner(i)) {
            addPartnerRente(partnerRente, row);
         }
         else {
            addChildRente(childrenRente, row, childIndex);
            childIndex++;
         }
      }
      
      // The total is wrapped by the same helper as the partner pension, so it also becomes a pair
      // in editable mode.
      addPartnerRente(total, row);
      rows.add(row);
      fireTableRowsInserted(rows.size() - 1, rows.size() - 1);
   }

   private void addPartnerRente(Float partnerRente, List<Object> row) {
      if (canEdit) {
         RentenPair rentenPair = new RentenPair(partnerRente, partnerRente);
         row.add(rentenPair);
      }
      else {
         row.add(partnerRente);
      }
   }

   private void addChildRente(List<Float> childrenRente, List<Object> row, int childIndex) {
      if (canEdit) {
         RentenPair rentenPair = new RentenPair(childrenRente.get(childIndex), childrenRente.get(childIndex));
         row.add(rentenPair);
      }
      else {
         row.add(childrenRente.get(childIndex));
      }
   }

   private boolean isFirstRowAndHasPartner(int i) {
      return hasPartner && i == 0;
   }

   /**
    * Restores a row from stored values in which each pair was saved as a two-element list of
    * system value then user value; all other entries are copied as they are.
    */
   public void addRow(List<Object> rowVec) {
      ArrayList<Object> row = new ArrayList<>();
      for (Object obj : rowVec) {
         if (obj instanceof List<?>) {
            Float systemValue = (Float)((List<?>)obj).get(0);
            Float userValue = (Float)((List<?>)obj).get(1);
            RentenPair rp = new RentenPair(systemValue, userValue);
            row.add(rp);
         }
         else {
            row.add(obj);
         }
      }
      rows.add(row);
      fireTableRowsInserted(rows.size() - 1, rows.size() - 1);
   }

   /**
    * Reports whether any money cell from the basic pension up to the last person column has a user
    * value that differs from its system value; the total column is not checked, and a read-only
    * model always returns false.
    */
   public boolean isRed() {
      if (canEdit) {
         int rowCount = getRowCount();
         int colCount = getColumnCount();
         for (int i = 0; i < rowCount; i++) {
            for (int j = BASIC_RENTE_INDEX; j < colCount - 1; j++) {
               Object value = getValueAt(i, j);
               if (value instanceof RentenPair rentenPair) {
                  Float systemValue = rentenPair.getSystemValue();
                  Float userValue = rentenPair.getUserValue();
                  if (!DeathUvgRentenHandler.sameFloats(systemValue, userValue)) {
                     return true;
                  }
               }
            }
         }
      }
      return false;
   }

   @Override
   public int getRowCount() {
      return rows.size();
   }

   @Override
   public boolean isCellEditable(int rowIndex, int columnIndex) {
      // Editing needs an editable model, the calculator's edit checkbox selected, and a column
      // between the inflation column and the last person column; dates, months and the total are
      // never editable.
      if (canEdit && rechner.isEditCheckBoxSelected() 
            && columnIndex > MONTHS_INDEX && columnIndex < getColumnCount() - 1) {
         if (columnIndex <= MONTHLY_RENTE_INDEX) {   // Grundrente, Teuerung und MonthlyRente können immer editiert werden
            return true;
         }
         // A person column is editable only for a person the calculator reports as selected, and
         // only when that cell has a system value.
         NamedPerson person = persons.get(columnIndex - 6);
         if (!rechner.isPersonSelected(person)) {
            return false;
         }
         RentenPair rp = (RentenPair)getValueAt(rowIndex, columnIndex);
         return (rp.getSystemValue() != null);
      }
      return false;
   }

   /**
    * Every column after months reports Float, including the person and total columns.
    */
   @Override
   public Class<?> getColumnClass(int c) {
      Class<?> c1;
      switch (c) {
      case FROM_INDEX:
      case TO_INDEX:
         c1 = Date.class;
         break;
      case MONTHS_INDEX:
         c1 = Integer.class;
         break;
      default:
         c1 = Float.class;
         break;
      }
      return c1;
   }

   @Override
   public Object getValueAt(int row, int col) {
      List<Object> rowData = rows.get(row);
      return rowData.get(col);
   }

   /**
    * Builds the row the same way as addRow; an index at or past the end appends the row instead of
    * inserting it.
    */
   public void insertRow(int rowIndex, Date von, Date bis, int months, Float basicRente, Float teuerung, Float monthlyRente, Float partnerRente, List<Float> childrenRente, Float total) {
      List<Object> row = new ArrayList<>();
      row.add(von);
      row.add(bis);
      row.add(months);
      if (canEdit) {
         RentenPair rentenPair = new RentenPair(basicRente, basicRente);
         row.add(rentenPair);
         rentenPair = new RentenPair(teuerung, teuerung);
         row.add(rentenPair);
         rentenPair = new RentenPair(monthlyRente, monthlyRente);
         row.add(rentenPair);
      }
      else {
         row.add(basicRente);
         row.add(teuerung);
         row.add(monthlyRente);
      }
      int childIndex = 0;
      for (int i = 0; i < persons.size(); i++) {
         if (isFirstRowAndHasPartner(i)) {
            addPartnerRente(partnerRente, row);
         }
         else {
            addChildRente(childrenRente, row, childIndex);
            childIndex++;
         }
      }
      addPartnerRente(total, row);
      // Inserting at an index equal to or greater than the row count would fail in List.add, so
      // such rows go to the end and the event is fired for that last index.
      if (rows.size() > rowIndex) {
         rows.add(rowIndex, row);
         fireTableRowsInserted(rowIndex, rowIndex);
      }
      else {
         rows.add(row);
         fireTableRowsInserted(rows.size() - 1, rows.size() - 1);
      }
   }

   /**
    * Out-of-range row indices are ignored. In editable mode each pair keeps its existing system
    * value and only the user value is replaced, so the update shows up in isRed as a deviation.
    */
   public void updateRow(int i, Date von, Date bis, int months, Float basicRente, Float teuerung, Float monthlyRente, Float partnerRente, List<Float> childrenRenten, Float total, boolean manualUpdate) {
      if (i < rows.size()) {
         List<Object> row = rows.get(i);
         row.set(FROM_INDEX, von);
         row.set(TO_INDEX, bis);
         row.set(MONTHS_INDEX, months);
         if (canEdit) {
            RentenPair rp = (RentenPair)row.get(BASIC_RENTE_INDEX);
            RentenPair updatedRp = new RentenPair(rp.getSystemValue(), basicRente);
            row.set(BASIC_RENTE_INDEX, updatedRp);
            rp = (RentenPair)row.get(TEUERUNG_INDEX);
            updatedRp = new RentenPair(rp.getSystemValue(), teuerung);
            row.set(TEUERUNG_INDEX, updatedRp);
            rp = (RentenPair)row.get(MONTHLY_RENTE_INDEX);
            updatedRp = new RentenPair(rp.getSystemValue(), monthlyRente);
            row.set(MONTHLY_RENTE_INDEX, updatedRp);
         }
         else {
            row.set(BASIC_RENTE_INDEX, basicRente);
            row.set(TEUERUNG_INDEX, teuerung);
            row.set(MONTHLY_RENTE_INDEX, monthlyRente);
         }
         // Person columns are filled in order starting at 6: first the partner if present, then
         // one column per entry of childrenRenten.
         int currentIndex = 6;
         if (hasPartner) {
            if (canEdit) {
               RentenPair rp = (RentenPair)row.get(currentIndex);
               RentenPair updatedRp = new RentenPair(rp.getSystemValue(), partnerRente);
               row.set(currentIndex, updatedRp);
            }
            else {
               row.set(currentIndex, partnerRente);
            }
            currentIndex++;
         }
         for (Float childRente : childrenRenten) {
            if (canEdit) {
               RentenPair rp = (RentenPair)row.get(currentIndex);
               RentenPair updatedRp = new RentenPair(rp.getSystemValue(), childRente);
               row.set(currentIndex, updatedRp);
            }
            else {
               row.set(currentIndex, childRente);
            }
            currentIndex++;
         }
         int totalIndex = getColumnCount() - 1;
         // With manualUpdate false, the total pair is reset so that its system value and user
         // value both equal the new total, which clears any deviation for that cell; with
         // manualUpdate true the old system value is kept.
         if (canEdit) {
            if (manualUpdate) {
               RentenPair rp = (RentenPair)row.get(totalIndex);
               RentenPair updatedRp = new RentenPair(rp.getSystemValue(), total);
               row.set(totalIndex, updatedRp);
            }
            else {
               // Neue Zeile muss noch nicht editiert werden
               RentenPair rp = new RentenPair(total, total);
               row.set(totalIndex, rp);
            }
         }
         else {
            row.set(totalIndex, total);
         }
         fireTableRowsUpdated(i, i);
      }
   }

   public void removeRow(int i) {
      if (i >= 0 && i < getRowCount()) {
         rows.remove(i);
         fireTableRowsDeleted(i, i);
      }
   }

   @Override
   public void setValueAt(Object aValue, int rowIndex, int columnIndex) {
      if (rowIndex >= 0 && rowIndex < rows.size()) {
         // A pair with a null user value is reset so that its user value equals its system value,
         // so clearing a cell reverts it to the computed value.
         if (aValue instanceof RentenPair rentenPair && rentenPair.getUserValue() == null) {
            ((RentenPair)aValue).setUserValue(((RentenPair)aValue).getSystemValue());
         }
         List<Object> rowData = rows.get(rowIndex);
         Object currentValue = rowData.get(columnIndex);
         // Storing a value equal to the current one does nothing, which stops the recomputation
         // cascade and avoids marking the calculator as modified.
         if (currentValue == null) {
            if (aValue == null) {
               return;
            }
         }
         else if (currentValue.equals(aValue)) {
            return;
         }
         rechner.setModified(true);
         rowData.set(columnIndex, aValue);
         fireTableCellUpdated(rowIndex, columnIndex);
         // A changed monthly pension goes to the calculator first and then recomputes the total;
         // the total is stored through setValueAt, but the last column matches none of these
         // branches, so the cascade stops there.
         if (columnIndex == MONTHLY_RENTE_INDEX) {
            rechner.handleMonthlyRenteEdited(rowIndex);
            updateTotal(rowIndex);
            rechner.updateChart();
         }
         else if (columnIndex == BASIC_RENTE_INDEX || columnIndex == TEUERUNG_INDEX) {
            updateMonthlyRente(rowIndex);
         }
         else if (columnIndex >= 6 && columnIndex < rowData.size() - 1) {
            if (hasPartner && columnIndex == 6) {
               //Summe der Hinterlaßenenrente neu berechnen
               handleFamilyMemberRenteChanged(rowIndex);
            }
            else {
               Float childRente = ((RentenPair)aValue).getUserValue();
               handleChildRenteEdited(childRente, rowIndex, columnIndex);
            }
         }
      }
   }

   /**
    * A non-zero child pension is copied to every other child, but not to the partner. For example,
    * with three children, editing one to 150 sets all three to 150, and the monthly pension
    * becomes the partner's value plus 450. A null or zero entry only recomputes the sum.
    */
   private void handleChildRenteEdited(Float childRente, int rowIndex, int columnIndex) {
      List<Object> rowData = rows.get(rowIndex);
      if (childRente == null || childRente.floatValue() == 0.0f) {
         // Summe der Hinterlaßenenrente neu berechnen
         handleFamilyMemberRenteChanged(rowIndex);
      }
      else {
         //Alle anderen Forderungsberechtigten auf diesen Wert setzen.
         int startIndex = 6;
         if (hasPartner) {
            startIndex = 7;
            //Partner wird nicht gesetzt.
         }
         // User values are changed in place on the existing pairs, so no setValueAt cascade runs
         // per cell; the sum is recomputed once after the loop.
         for (int i = startIndex; i < rowData.size() - 1; i++) {
            if (i != columnIndex) {
               RentenPair rp = (RentenPair)rowData.get(i);
               rp.setUserValue(childRente);
               fireTableCellUpdated(rowIndex, i);
            }
         }
         //Summe der Familiemembers neu berechnen
         handleFamilyMemberRenteChanged(rowIndex);
      }
   }

   /**
    * The monthly pension is written directly, not through setValueAt. This skips
    * handleMonthlyRenteEdited on the calculator, and the total and chart are refreshed here
    * instead.
    */
   private void handleFamilyMemberRenteChanged(int rowIndex) {
      List<Object> rowData = rows.get(rowIndex);
      // Summe der Hinterlaßenenrente neu berechnen
      Float updatedMonthlyRente = getFamilyMonthlySum(rowIndex);
      RentenPair rp = (RentenPair)rowData.get(MONTHLY_RENTE_INDEX);
      RentenPair updatedRp = new RentenPair(rp.getSystemValue(), updatedMonthlyRente);
      rowData.set(MONTHLY_RENTE_INDEX, updatedRp);
      fireTableCellUpdated(rowIndex, MONTHLY_RENTE_INDEX);
      updateTotal(rowIndex);
      rechner.updateChart();
   }

   /**
    * Adds up the user values of every person column, from 6 up to the one before the total,
    * starting from null.
    */
   private Float getFamilyMonthlySum(int rowIndex) {
      Float retSum = null;
      for (int i = 6; i < getColumnCount() - 1; i++) {
         RentenPair rp = (RentenPair)getValueAt(rowIndex, i);
         retSum = MathUtils.addFloat(retSum, rp.getUserValue());
      }
      return retSum;
   }

   /**
    * Monthly pension is derived from the user values of the basic pension and inflation; with no
    * basic pension the user value becomes null, which setValueAt turns back into the system
    * monthly pension.
    */
   private void updateMonthlyRente(int rowIndex) {
      RentenPair currentMonthlyRentePair = (RentenPair)getValueAt(rowIndex, MONTHLY_RENTE_INDEX);
      Float systemMonthlyRenten = currentMonthlyRentePair.getSystemValue();
      Float monthlyRente = null;
      RentenPair rp = (RentenPair)getValueAt(rowIndex, BASIC_RENTE_INDEX);
      Float basicRente = rp.getUserValue();
      if (basicRente != null) {
         rp = (RentenPair)getValueAt(rowIndex, TEUERUNG_INDEX);
         Float teuerung = rp.getUserValue();
         monthlyRente = DeathUvgRentenHandler.getMonthlyRente(basicRente, teuerung);
      }
      setValueAt(new RentenPair(systemMonthlyRenten, monthlyRente), rowIndex, MONTHLY_RENTE_INDEX);
   }
   
   /**
    * The total is the monthly pension's user value times the months, for example 1200.5 times 12
    * gives 14406. If months or the monthly pension is missing, the null user value is reverted by
    * setValueAt to the system total.
    */
   private void updateTotal(int rowIndex) {
      RentenPair currentTotalRentenPair = (RentenPair)getValueAt(rowIndex, getColumnCount() - 1);
      Float systemTotal = currentTotalRentenPair.getSystemValue();
      Float total = null;
      Integer months = (Integer)getValueAt(rowIndex, MONTHS_INDEX);
      if (months != null) {
         RentenPair rp = (RentenPair)getValueAt(rowIndex, MONTHLY_RENTE_INDEX);
         Float monthlyRente = rp.getUserValue();
         if (monthlyRente != null) {
            total = Float.valueOf(monthlyRente.floatValue() * months.intValue());
         }
      }
      setValueAt(new RentenPair(systemTotal, total), rowIndex, getColumnCount() - 1);
   }

   /**
    * Matches the from and to cells by equals, and returns -1 when no row covers exactly that
    * period.
    */
   public int getRowIndex(Date vecFrom, Date vecTo) {
      for (int i = 0; i < rows.size(); i++) {
         List<Object> row = rows.get(i);
         if (row.get(FROM_INDEX).equals(vecFrom) && row.get(TO_INDEX).equals(vecTo)) {
            return i;
         }
      }
      return -1;
   }

   /**
    * Keeps each current cell unless the stored entry is a pair list whose system and user values
    * differ, in which case that pair replaces the cell. Dates and months always stay as they are,
    * and the new row has as many cells as vec.
    */
   public void replaceRow(int rowIndex, List<Object> vec) {
      List<Object> row = new ArrayList<>();
      List<Object> currentRow = rows.get(rowIndex);
      for (int i = 0; i < vec.size(); i++) {
         Object obj = vec.get(i);
         Object currentObj = currentRow.get(i);
         if (obj instanceof List<?>) {
            Float systemValue = (Float)((List<?>)obj).get(0);
            Float userValue = (Float)((List<?>)obj).get(1);
            if (sameFloats(systemValue, userValue)) {
               row.add(currentObj);
            }
            else {
               RentenPair rp = new RentenPair(systemValue, userValue);
               row.add(rp);
            }
         }
         else {
            row.add(currentObj);
         }
      }
      rows.set(rowIndex, row);
      fireTableRowsUpdated(rowIndex, rowIndex);
   }

   /**
    * Null-safe equality: two nulls count as equal, and a null never equals a value.
    */
   private boolean sameFloats(Float f1, Float f2) {
      if (f1 == null) {
         return f2 == null;
      }
      return f1.equals(f2);
   }
   
}
