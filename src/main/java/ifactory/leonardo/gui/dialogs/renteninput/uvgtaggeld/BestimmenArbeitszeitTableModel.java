/*
 * Holds rows of work-time figures for a Swing table and keeps two derived columns in step with the
 * inputs. Each row is a five-entry list indexed by the column constants. Users edit days per week,
 * hours per day and company hours per week. An edit goes through setValueAt, which stores the
 * value, fires a cell event, recomputes hours per week or the pensum by calling setValueAt again,
 * and then asks the owning dialog to refresh its total. The cascade ends because unchanged values
 * are not stored again and a pensum change triggers no further computation.
 */
package ifactory.leonardo.gui.dialogs.renteninput.uvgtaggeld;

import com.calbetra.leonardo.gui.messages.LeonardoMessages;

import java.util.ArrayList;
import java.util.List;

import javax.swing.table.AbstractTableModel;

/**
 * Model for the table in declaration of Arbeitszeit work hour lines.
 * 
 *
 */
public class BestimmenArbeitszeitTableModel extends AbstractTableModel
{
   /**
    * One inner list per table row, with five entries in the order of the index constants; null
    * marks an empty cell.
    */
   private transient List<List<Object>> rows;
   /**
    * Told after each stored change to refresh its total; may be null, in which case no total is
    * refreshed, and can be replaced through setBestimmenDialog.
    */
   private TaggeldBestimmenDialog taggeldBestimmenDialog;
   
   //column indexes
   public static final int DAYS_IN_WEEK_INDEX = 0;
   public static final int HOURS_IN_DAY_INDEX = 1;
   public static final int HOURS_IN_WEEK_INDEX = 2;
   public static final int COMPANY_HOURS_IN_WEEK_INDEX = 3;
   public static final int PENSUM_INDEX = 4;

   public BestimmenArbeitszeitTableModel(TaggeldBestimmenDialog taggeldBestimmenDialog)
   {
      super();
      this.taggeldBestimmenDialog = taggeldBestimmenDialog;
      rows = new ArrayList<>();
   }

   @Override
   public int getColumnCount()
   {
      // Must match the five index constants and the five entries that addRow creates.
      return 5;
   }

   @Override
   public int getRowCount()
   {
      return rows.size();
   }
   
   @Override
   public String getColumnName(int col)
   {
      String columnName = null;
      switch(col)
      {
         case DAYS_IN_WEEK_INDEX:
            columnName = LeonardoMessages.getString("bestimmenArbeitszeit.daysInWeek");
            break;
            
         case HOURS_IN_DAY_INDEX:
            columnName = LeonardoMessages.getString("bestimmenArbeitszeit.hoursInDay");
            break;
            
         case HOURS_IN_WEEK_INDEX:
            columnName = LeonardoMessages.getString("bestimmenArbeitszeit.hoursInWeek");
            break;
            
         case COMPANY_HOURS_IN_WEEK_INDEX:
            columnName = LeonardoMessages.getString("bestimmenArbeitszeit.companyHoursInWeek");
            break;
            
         case PENSUM_INDEX:
            columnName = LeonardoMessages.getString("bestimmenArbeitszeit.pensum");
            break;
            
         // Indices outside the five columns get "???" instead of a message lookup.
         default:
            columnName = "???";
            break;
      }
      return columnName;
   }
   
   @Override
   public void setValueAt(Object aValue, int rowIndex, int columnIndex)
   {
      // Out-of-range rows are ignored; the column index is not checked here, so it must be one of
      // the five constants.
      if(rowIndex < 0 || rowIndex >= rows.size())
      {
         return;
      }
      
      List<Object> rowData = rows.get(rowIndex);
      Object currentValue = rowData.get(columnIndex);
      // Null-safe equality test: writing null over null, or an equal value over the current one,
      // returns without an event, which also stops the recursive recomputation once derived values
      // settle.
      if(currentValue == null)
      {
         if(aValue == null)
         {
            return; //nothing to change (figuratively)
         }
      }
      else
      {
         if(currentValue.equals(aValue))
         {
            return; //nothing to change
         }
      }
      
      // The new value must be stored before the derived handlers run, because they read it back
      // through getValueAt.
      rowData.set(columnIndex, aValue);
      fireTableCellUpdated(rowIndex, columnIndex);
      handleColumnInRow(rowIndex, columnIndex);
      
      // Runs once per nested setValueAt, so an edit of days per week that changes both derived
      // columns refreshes the total three times.
      if(taggeldBestimmenDialog != null)
      {
         taggeldBestimmenDialog.updateTotalField();
      }
   }

   /**
    * Handle the actions of the given column's change.<br>
    * The actions of each column are defined below.
    * @param rowIndex
    * @param columnIndex
    */
   private void handleColumnInRow(int rowIndex, int columnIndex)
   {
      // Changes to the pensum column, or to any other index, need no recomputation and fall
      // through.
      switch(columnIndex)
      {
         case DAYS_IN_WEEK_INDEX:
         case HOURS_IN_DAY_INDEX:
            handleDaysInWeekOrHoursInDayColumns(rowIndex);
            break;
            
         case HOURS_IN_WEEK_INDEX:
         case COMPANY_HOURS_IN_WEEK_INDEX:
            handleHoursInWeekOrCompanyHoursInWeekColumn(rowIndex);
            break;
      }
   }

   /**
    * Pensum is hours per week divided by company hours per week times 100; for example 20 and 40
    * give 50. If either is missing, the pensum is cleared.
    */
   private void handleHoursInWeekOrCompanyHoursInWeekColumn(int rowIndex)
   {
      // The casts assume the cells hold Float or null, as getColumnClass declares.
      Float hoursInWeek = (Float)getValueAt(rowIndex, HOURS_IN_WEEK_INDEX);
      Float companyHoursInWeek = (Float)getValueAt(rowIndex, COMPANY_HOURS_IN_WEEK_INDEX);
      
      if(hoursInWeek != null && companyHoursInWeek != null)
      {
         float percentage = hoursInWeek.floatValue() / companyHoursInWeek.floatValue() * 100f;
         setValueAt(Float.valueOf(percentage), rowIndex, PENSUM_INDEX);
      }
      else
      {
         setValueAt(null, rowIndex, PENSUM_INDEX);
      }
   }

   /**
    * Hours per week is days times hours per day; for example 5 and 8 give 40, and with 40 company
    * hours the cascade then sets the pensum to 100. If either input is missing, hours per week is
    * cleared, which in turn clears the pensum.
    */
   private void handleDaysInWeekOrHoursInDayColumns(int rowIndex)
   {
      Float daysInWeek = (Float)getValueAt(rowIndex, DAYS_IN_WEEK_INDEX);
      Float hoursInDay = (Float)getValueAt(rowIndex, HOURS_IN_DAY_INDEX);
      
      if(daysInWeek != null && hoursInDay != null)
      {
         setValueAt(daysInWeek * hoursInDay, rowIndex, HOURS_IN_WEEK_INDEX);
      }
      else
      {
         setValueAt(null, rowIndex, HOURS_IN_WEEK_INDEX);
      }
   }

   public void setBestimmenDialog(TaggeldBestimmenDialog taggeldBestimmenDialog)
   {
      this.taggeldBestimmenDialog = taggeldBestimmenDialog;
   }

   @Override
   public Class<?> getColumnClass(int columnIndex)
   {
      // Every known column reports Float, so JTable picks its Float editor and renderer unless
      // others are registered; unknown indices report null.
      Class<?> columnClass = null;
      switch(columnIndex)
      {
         case DAYS_IN_WEEK_INDEX:
         case HOURS_IN_DAY_INDEX:
         case HOURS_IN_WEEK_INDEX:
         case COMPANY_HOURS_IN_WEEK_INDEX:
         case PENSUM_INDEX:
            columnClass = Float.class;
            break;
         default:
            columnClass = null;
            break;
      }
      
      return columnClass;
   }

   @Override
   public Object getValueAt(int row, int col)
   {
      // No bounds check: row and column must be valid.
      List<Object> rowData = rows.get(row);
      return rowData.get(col);
   }

   @Override
   public boolean isCellEditable(int rowIndex, int columnIndex)
   {
      //PENSUM_INDEX and HOURS_IN_WEEK_INDEX cells are not editable
      return columnIndex != HOURS_IN_WEEK_INDEX && columnIndex != PENSUM_INDEX;
   }

   /**
    * Appends a blank row of five nulls and reports only that last index as inserted.
    */
   public void addRow()
   {
      List<Object> row = new ArrayList<>();
      row.add(null);
      row.add(null);
      row.add(null);
      row.add(null);
      row.add(null);
      rows.add(row);
      fireTableRowsInserted(rows.size() - 1, rows.size() - 1);
   }

   public void clear()
   {
      // All rows are gone, so a full data-changed event is fired instead of a row event.
      rows.clear();
      fireTableDataChanged();
   }

   /**
    * The list is stored as given, so it must hold five entries in column order, each a Float or
    * null.
    */
   public void addRow(List<Object> row)
   {
      rows.add(row);
      int size = rows.size();
      fireTableRowsInserted(size - 1, size - 1);
   }

   /**
    * Returns the stored list itself, so changes made through it bypass setValueAt and fire no
    * events.
    */
   public List<Object> getRow(int i)
   {
      return rows.get(i);
   }

}
