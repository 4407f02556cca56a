/*
 * Swing table model showing yearly values of a person's attributes, with one column per getter and
 * optional setter bound to a timeline. Displayed row r reads timeline row r + fRowOffset. The row
 * count is fMaxRowCount minus the offset when a billing-day bound is set, and otherwise the first
 * column's getter count minus the offset. setRowOffset and setMaxRowCount both reset the offset
 * and the bound, so only the last one called takes effect, and setRowOffset needs setPerson first.
 * An optional cell cache, switched on by clear(), is filled by reads and writes, and edits can be
 * copied to all later rows.
 */
package ifactory.leonardo.table;

import ifactory.leonardo.event.TimelineChangeEvent;
import ifactory.leonardo.event.TimelineChangeListener;
import ifactory.leonardo.model.Timeline;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;

import javax.swing.table.AbstractTableModel;

public class PersonalYearTableModel extends AbstractTableModel implements TimelineChangeListener {
  
  /**
   * Sentinel stored in the cache for a null cell value, because HashMap.get also returns null for
   * a missing key and the two cases must be told apart.
   */
  private static final String NULL_STR = "NULL_STR";
  
  protected ArrayList<ColumnEntry> fColumns = new ArrayList<ColumnEntry>();
  protected ArrayList<Timeline> fTimelines = new ArrayList<Timeline> ();
  protected boolean fPromoteChanges;
  protected int fRowOffset;
  /**
   * -1 means no billing-day bound, so getRowCount falls back to the first column's getter.
   */
  protected int fMaxRowCount = -1;
  private String fPersonID;
  /**
   * Cell values keyed by "row column" using the displayed row index, e.g. "3 2"; the map stays
   * null, and caching stays off, until clear() is called.
   */
  private transient HashMap<String,Object> valuesMap; 
  
  public void addColumn(String ColumnName, PersonalAttributeValueGetter tvg, TimelineValueSetter tvs, Timeline timeline) {
    fColumns.add(new ColumnEntry(ColumnName, tvg, tvs, timeline));
    addTimeline(timeline);
  }
  
  public void addTimeline(Timeline timeline) {
    if (fTimelines.contains(timeline))
      return;
    fTimelines.add(timeline);
  }
  
  private final ColumnEntry getColumn(int index) {
    return fColumns.get(index);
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

  @Override
  public int getRowCount() {
    if (fColumns == null || fColumns.isEmpty())
      return 0;
    // Example: a bound of 12 with offset 3 gives 9 rows; an offset beyond the bound gives 0.
    if (fMaxRowCount >= 0)
      return fMaxRowCount - fRowOffset > 0 ? fMaxRowCount - fRowOffset : 0;
    return fColumns.get(0).getRowCount() - fRowOffset;
  }
  
  public RTFPersonalYearTableModel getRTFDataTable() {
    RTFPersonalYearTableModel result = new RTFPersonalYearTableModel();
    // ArrayList.clone is shallow, so the copy shares the same column entries and timelines; the
    // person ID and the value cache are not carried over.
    result.fColumns = (ArrayList<PersonalYearTableModel.ColumnEntry>) this.fColumns.clone();
    result.fMaxRowCount = this.fMaxRowCount;
    result.fPromoteChanges = this.fPromoteChanges;
    result.fRowOffset = this.fRowOffset;
    result.fTimelines = (ArrayList<Timeline>) this.fTimelines.clone();
    return result;
  }

  public void clear() {
    // The first call creates the cache and so switches caching on; later calls empty it.
    if( valuesMap == null )
      valuesMap = new HashMap<String, Object>();
    else
      valuesMap.clear();
  }
  
  @Override
  public Object getValueAt(int rowIndex, int columnIndex) {
    if (columnIndex < 0 || columnIndex >= fColumns.size())
      return null;
    String key = null;
    if( valuesMap != null ) {
      // The key uses the displayed row, not rowIndex + fRowOffset.
      key = new StringBuffer( Integer.toString(rowIndex)).append(' ').append( columnIndex).toString();
      Object val = valuesMap.get( key);
      // A cached NULL_STR turns back into null, while a missing key falls through to the getter.
      if( val != null )
        return val.equals( NULL_STR ) ? null : val; 
    }
    ColumnEntry lColumn = fColumns.get(columnIndex);
    TimelineValueGetter lGetter = lColumn.fGetter;
    if (lGetter == null)
      return null;
    Object val = lGetter.getValue(lColumn.fTimeline, rowIndex + fRowOffset);
    // Values are cached only when the cache exists; null is stored as NULL_STR so the next read is
    // served from the cache.
    if( key != null )
      valuesMap.put( key, val == null ? NULL_STR : val );
    return val;
  }

  @Override
  public boolean isCellEditable(int rowIndex, int columnIndex) {
    if (columnIndex < 0 || columnIndex >= fColumns.size())
      return false;
    // A column is editable exactly when it was given a setter.
    return fColumns.get(columnIndex).fSetter != null;
  }

  public void setCongruence(String congruence) {
    for (int i = 0; i < getColumnCount(); i++)
      getColumn(i).fGetter.fCongruence = congruence;
  }

  public void setGlobalTimeline(Timeline timeline) {
    fTimelines = new ArrayList<Timeline>();
    fTimelines.add(timeline);
    // Unlike setPerson, this fires no change event.
    for (int i = 0; i < getColumnCount(); i++) 
      getColumn(i).fTimeline = timeline;
  }

  /**
   *  set the maximal row index to the billing day year index
   *  @param timeline the timeline this table is based on
   */
  public void setMaxRowCount(Timeline timeline) {
    fRowOffset = 0;
    fMaxRowCount = -1;
    if (timeline == null)
      return;
    Calendar lBill = timeline.getBillingdayAlways();
    // Without a timeline or a billing day the bound stays -1, and the getter's own count applies.
    if (lBill == null)
      return;
    // Example: a billing day whose year has index 5 and which falls on any day other than the
    // first of the year gives 6 rows; on the first day it gives 5.
    fMaxRowCount = timeline.getYearIndex(lBill.get(Calendar.YEAR));
    if (lBill.get(Calendar.DAY_OF_YEAR) != 1) // a partial billing year counts as a row
      fMaxRowCount++; 
  }
  
  public void setMaxRowCount(Calendar bd, Timeline timeline) {
    fRowOffset = 0;
    fMaxRowCount = -1;
    if (timeline == null)
      return;
    Calendar lBill = timeline.getBillingdayAlways();
    if (lBill == null)
      return;
    // Same bound as the single-argument overload, taken from the timeline's billing day.
    fMaxRowCount = timeline.getYearIndex( lBill.get(Calendar.YEAR));
    if (lBill.get(Calendar.DAY_OF_YEAR) != 1) // a partial billing year counts as a row
      fMaxRowCount++; 
  }

  public void setPerson(String id) {
    // Kept for setRowOffset, which needs the person to look up the billing-year index.
    fPersonID = id;
    for (int i=0; i<getColumnCount(); i++)
      this.getColumn(i).fGetter.setPerson(id);
    fireTableDataChanged();
  }

  public void setPromoteChanges(boolean b) {
    fPromoteChanges = b;
  }

  /**
   *  sets offset for not inclusive year rows, f.e. year of retirement or death in the past
   */ 
  public void setRowOffset(Timeline timeline) {
    fMaxRowCount = -1;
    fRowOffset = 0;
    if (timeline == null)
      return;
    // A cap date of 0 leaves the offset at 0, so every year from the first one is shown.
    if (timeline.getCapDate() == 0)
      return;
    if (fPersonID == null) // person must be set for obtaining a billingyear index for past display
      return;
    // Years before the person's billing year are skipped, so displayed row 0 is that year.
    fRowOffset = timeline.getBillingYearIndex(fPersonID);
  }

  @Override
  public void setValueAt(Object value, int rowIndex, int columnIndex) {
    if (columnIndex < 0 || columnIndex >= fColumns.size())
      return;
    ColumnEntry lColumn = fColumns.get(columnIndex);
    TimelineValueSetter lSetter = lColumn.fSetter;
    if (lSetter == null)
      return;
    // The write goes to the offset timeline row, while the cache key below uses the displayed row.
    lSetter.setValue(lColumn.fTimeline, rowIndex + fRowOffset, value);
    String key = null;
    if( valuesMap != null ) {
      key = new StringBuffer( Integer.toString(rowIndex)).append(' ').append(columnIndex).toString();
      valuesMap.put( key, value == null ? NULL_STR : value);
    }
    // Example: with 10 rows, editing row 4 also writes the value into rows 5 to 9. State events
    // are held back on the timeline during the loop and re-enabled afterwards.
    if (fPromoteChanges) {
      lColumn.fTimeline.inhibitStateEvents(true);
      int lRowCount = getRowCount();
      StringBuilder sb = new StringBuilder();
      for (int i = rowIndex + 1; i < lRowCount; i++) {
        lSetter.setValue(lColumn.fTimeline, i + fRowOffset, value);
        if( valuesMap != null ) {
          // The builder is reused for each key by resetting its length.
          sb.setLength( 0);
          key = sb.append(i).append(' ').append(columnIndex).toString();
          valuesMap.put(key, value == null ? NULL_STR : value );
        }
      }
      lColumn.fTimeline.inhibitStateEvents(false);
    }
  }

  @Override
  public void timelineChanged(TimelineChangeEvent ev) {
  }
  
  private class ColumnEntry {
    private String fName;
    private PersonalAttributeValueGetter fGetter;
    private TimelineValueSetter fSetter;
    private Timeline fTimeline;
    public ColumnEntry(String name, PersonalAttributeValueGetter get, TimelineValueSetter set, Timeline tim) {
      fName = name;
      fGetter = get;
      fSetter = set;
      fTimeline = tim;
    }
    public int getRowCount() {
      // The timeline is passed even when it is null; only a missing getter yields 0 here.
      return fGetter == null ? 0 : fGetter.getRowCount(fTimeline);
    }
  }
}
