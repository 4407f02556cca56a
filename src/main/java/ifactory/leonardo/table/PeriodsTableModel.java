/*
 * Swing table model that lists per-period values of timelines, limited to the periods before the
 * billing day (past mode) or from the billing day on (future mode). Each column pairs a caption, a
 * value getter and a timeline. The row count is computed lazily from the first column's getter,
 * then reduced by counting the periods of the first registered timeline that lie on the other side
 * of the billing day. In future mode the skipped leading periods become a row offset, which
 * getValueAt adds to every row index. setGlobalTimeline rebinds all columns to one timeline and
 * recomputes the count.
 */
package ifactory.leonardo.table;

import ifactory.leonardo.event.PeriodChangeEvent;
import ifactory.leonardo.event.PeriodChangeListener;
import ifactory.leonardo.event.TimelineChangeEvent;
import ifactory.leonardo.event.TimelineChangeListener;
import ifactory.leonardo.model.PeriodalTimeline;
import ifactory.leonardo.model.TimelinePeriod;

import java.util.ArrayList;
import java.util.Calendar;

import javax.swing.table.AbstractTableModel;

public class PeriodsTableModel extends AbstractTableModel 
  implements PeriodChangeListener, TimelineChangeListener {
  protected ArrayList<ColumnEntry> fColumns = new ArrayList<ColumnEntry>();
  private ArrayList<PeriodalTimeline> fTimelines = new ArrayList<PeriodalTimeline>();
  private boolean mFuture; // false - past, true - future periods
  /**
   * -1 means not yet computed; getRowCount triggers updateRowCount only on that value, and
   * afterwards the cached count is returned until updateRowCount runs again.
   */
  private int mRowCount = -1;
  private int mRowOffset; // currentRow = row + mRowOffset;
  
  public PeriodsTableModel(boolean future) {
    mFuture = future;
  }
   
  /**
   * Also registers the timeline, so the first added column's timeline becomes the one whose
   * periods decide the row count, unless setGlobalTimeline replaces the list.
   */
  public void addColumn(String ColumnName, TimelineValueGetter tvg, TimelineValueSetter tvs, PeriodalTimeline timeline) {
    fColumns.add(new ColumnEntry(ColumnName, tvg, timeline));
    addTimeline(timeline);
  }
  
  public void addTimeline(PeriodalTimeline timeline) {
    if (fTimelines.contains(timeline))
      return;
    fTimelines.add(timeline);
  }
  
  private final ColumnEntry getColumn(int col) {
    return fColumns.get(col);
  }
  
  @Override
  public Class<?> getColumnClass(int columnIndex) {
    if (columnIndex < 0 || columnIndex >= fColumns.size())
      return super.getColumnClass(columnIndex);
    TimelineValueGetter lGetter = fColumns.get(columnIndex).fGetter;
    return lGetter != null ? lGetter.getValueClass() : super.getColumnClass(columnIndex);
  }

  @Override
  public int getColumnCount() {
    return fColumns.size();
  }

  @Override
  public String getColumnName(int columnIndex) {
    if (columnIndex < 0 || columnIndex >= fColumns.size())
      return "";
    return fColumns.get(columnIndex).fName;
  }

  /**
   * Example: the first column's getter reports 10 rows, and the first timeline has 10 periods, 3
   * of which start before the billing day; past mode yields 10 - 7 = 3 rows with offset 0, and
   * future mode yields 10 - 3 = 7 rows with offset 3. Listeners are notified only from the
   * valid-dates branch, and only when the count differs from the previous value.
   */
  public void updateRowCount() {
    int lPreviousRowCount = mRowCount;
    if (fColumns == null || fColumns.isEmpty()) {
      mRowCount = 0;
    }
    else if (fTimelines == null || fTimelines.isEmpty()) {
      mRowCount = 0;
    }
    else {
      PeriodalTimeline lTimeline = fTimelines.get(0);
      if (lTimeline == null || !lTimeline.datesValid()) 
        mRowCount = 0;
      else {
        mRowCount = fColumns.get(0).getRowCount();
        // The offset is reset before each pass because the future pass only ever increments it.
        mRowOffset = 0;
        if (mFuture)
          updateRowCountFuture(lTimeline);
        else
          updateRowCountPast(lTimeline);
        if (mRowCount != lPreviousRowCount) 
          fireTableDataChanged();
      }
    }
  }

  private void updateRowCountPast(PeriodalTimeline lTimeline) {
    TimelinePeriod lPeriod; // reducing displayed rows
    Calendar lBill = lTimeline.getBillingday();
    // Without a billing day no period is removed, so every row reported by the getter stays.
    if (lBill != null)
      for (int i = 0; i < lTimeline.getPeriodCount(); i++) {
        lPeriod = lTimeline.getPeriod(i);
        // A period with no from-date, or one starting on or after the billing day, is dropped from
        // the past view.
        if (lPeriod.getFromDate() == null || !lPeriod.getFromDate().before(lBill))
          mRowCount--;
      }
  }

  private void updateRowCountFuture(PeriodalTimeline lTimeline) {
    TimelinePeriod lPeriod; // reducing displayed rows and increasing offset
    Calendar lBill = lTimeline.getBillingdayAlways();
    // Uses getBillingdayAlways; a null result hides all future rows.
    if (lBill == null) 
      mRowCount = 0;
    else
      for (int i = 0; i < lTimeline.getPeriodCount(); i++) {
        lPeriod = lTimeline.getPeriod(i);
        // Periods without a from-date count as past here as well, so they also shift the offset.
        if (lPeriod.getFromDate() == null || lPeriod.getFromDate().before(lBill)) {
          mRowCount--;
          mRowOffset++;
        }
      }
  }
  
  @Override
  public int getRowCount() {
    if (mRowCount == -1)
      updateRowCount();
    return mRowCount;
  }

  @Override
  public Object getValueAt(int rowIndex, int columnIndex) {
    if (columnIndex < 0 || columnIndex >= fColumns.size())
      return "";
    ColumnEntry lColumn = fColumns.get(columnIndex);
    TimelineValueGetter lGetter = lColumn.fGetter;
    if (lGetter == null)
      return null;
    // Displayed row 0 maps to timeline row mRowOffset, which in future mode is the first period
    // from the billing day on.
    return lGetter.getValue(lColumn.fTimeline, rowIndex + mRowOffset);
  }

  @Override
  public boolean isCellEditable(int rowIndex, int columnIndex) {
    return false;
  }

  @Override
  public void periodChanged(PeriodChangeEvent ev) {
  }

  public void removeRow(int rowIndex) {
  }

  public void setGlobalTimeline(PeriodalTimeline timeline) {
    // A fresh list holding only this timeline replaces all earlier ones, so this timeline also
    // decides the row count from now on.
    fTimelines = new ArrayList<PeriodalTimeline>();
    fTimelines.add(timeline);
    for (int i = 0; i < getColumnCount(); i++) 
      getColumn(i).fTimeline = timeline;
    updateRowCount();
    // Fired unconditionally because the column bindings change even when the row count stays the
    // same.
    fireTableDataChanged();
  }
  
  public void setPersonID(String id) {
    for (int i = 0; i < getColumnCount(); i++) {
      // Only getters of type PeriodPersonalAttributeGetter take a person; other columns are left
      // as they are, and the row count is not recomputed here.
      if (getColumn(i).fGetter instanceof PeriodPersonalAttributeGetter)
        ((PeriodPersonalAttributeGetter)getColumn(i).fGetter).setPerson(id);
    }
    fireTableDataChanged();
  }

  @Override
  public void setValueAt(Object value, int rowIndex, int columnIndex) {
  }

  @Override
  public void timelineChanged(TimelineChangeEvent ev) {
  }
  
  protected class ColumnEntry {
    private String fName;
    private TimelineValueGetter fGetter;
    private PeriodalTimeline fTimeline;
    
    public ColumnEntry(String name, TimelineValueGetter get, PeriodalTimeline tim) {
      fName = name;
      fGetter = get;
      fTimeline = tim;
    }
    
    public int getRowCount() {
      // Zero when the column lacks either a getter or a timeline.
      if (fGetter != null && fTimeline != null)
        return fGetter.getRowCount(fTimeline);
      return 0;
    }
    
  }

}
