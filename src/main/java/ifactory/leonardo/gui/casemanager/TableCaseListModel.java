/*
 * Backs a Swing table that lists cases as root rows, each optionally followed by one row per
 * scenario of that case, and keeps that flat list ordered, filtered and expandable. Each row is a
 * four-slot list holding the case, the scenario name (null on a root row), a collapsed flag and a
 * cached last-modified date; getValueAt turns a row into the cell values of up to ten columns.
 * Rows enter through addRow only when they pass the search filter, and handleExpandCollapse
 * inserts or removes scenario rows beneath their root. preSort first collapses every expanded
 * root, sorts the remaining root rows with the inner comparator, then re-expands those roots and
 * restores the selection of the owning list or dialog. File modification dates are cached per path
 * in a map shared by cell rendering, row creation and filtering.
 */
package ifactory.leonardo.gui.casemanager;

import com.calbetra.leonardo.gui.dialogs.NoviceOpenDocumentDialog;
import com.calbetra.leonardo.gui.messages.CaseMgrMessages;
import com.calbetra.leonardo.gui.messages.LeonardoMessages;

import ifactory.leonardo.model.LeonardoCase;
import ifactory.util.PreSortable;

import java.io.File;
import java.io.IOException;
import java.lang.reflect.InvocationTargetException;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.nio.file.attribute.FileTime;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.List;

import javax.swing.SwingUtilities;
import javax.swing.table.AbstractTableModel;

import lombok.Getter;
import lombok.Setter;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

public class TableCaseListModel extends AbstractTableModel implements PreSortable {
  /**
   * Column indices used by getColumnName, getValueAt and the comparator; they differ from the slot
   * positions inside a row list declared further down.
   */
  public static final int EXPAND_INDEX = 0;
  public static final int NAME_INDEX = 1;
  public static final int PERSON_NAME_INDEX = 2;
  public static final int KIND_INDEX = 3;
  public static final int CASE_SUFFIX_INDEX = 4;
  public static final int REF_NUMBER_INDEX = 5;
  public static final int RECHNUNGSGRUNDLAGEN_INDEX = 6;
  public static final int LAST_MODIFIED_INDEX = 7;
  public static final int ATTACHMENTS_INDEX = 8;
  public static final int PARENT_PATH_INDEX = 9;

  /**
   * Counts only the columns 0 to 8; getColumnCount adds the parent-path column at index 9 when
   * showAll is set.
   */
  public static final int NUM_OF_COLUMNS = 9;

  /**
   * Message keys looked up through CaseMgrMessages or LeonardoMessages whenever a cell, a filter
   * match or a sort key needs the label text.
   */
  private static final String RG_1998_STR = "rg1998";
  private static final String RG_2020_STR = "rg2020";
  private static final String RG_2015_STR = "rg2015";
  private static final String RG_2010_STR = "rg2010";
  private static final String CASE_SUFFIX_LEON = "casesuffix.leon";
  private static final String CASE_SUFFIX_LEO = "casesuffix.leo";
  private static final String CASEKIND_DEATH = "casekind.death";
  private static final String CASEKIND_INVALIDITY = "casekind.invalidity";

  /**
   * Positions inside each row list: the case, the scenario name (null for a root row), the
   * collapsed flag and the cached last-modified date.
   */
  private static final int LEONARDO_CASE_INDEX = 0;
  private static final int SCENARIO_NAME_INDEX = 1;
  private static final int IS_COLLAPSED_INDEX = 2;
  private static final int LAST_MODIFIED_INDEX_ROW = 3;
  /**
   * Date layout used only when a last-modified date is matched against the search filter.
   */
  private static final String DATE_PATTERN = "dd.MM.yyyy HH:mm";

  private static final Logger LOGGER = LogManager.getLogger(TableCaseListModel.class);

  /**
   * A single comparator is reused for every sort; its column and direction are set just before
   * rows.sort.
   */
  final private transient LeonardoCaseComparator mComparator;
  final private transient StringNumberComparator stringNumberComparator;
  final private transient List<List<Object>> rows;
  /**
   * Only the private sort writes to this map, so sort() can repeat the last direction used for a
   * column.
   */
  final private HashMap<Integer, Integer> columnsSortMap;   // column, sort-direction
  private int lastSortedColumn = NAME_INDEX; // the NAME_INDEX column is sorted by default

  /**
   * Root rows that were expanded when collapseAll last ran; expandLastCollapsed reopens them after
   * a sort.
   */
  @Setter
  @Getter
  private transient List<List<Object>> collapsedCases;
  /**
   * Owner whose selection preSort reads and restores. When it is null the novice dialog is used
   * instead, and when both are null nothing is restored.
   */
  @Setter
  private TableCaseList tableCaseList;
  @Setter
  private NoviceOpenDocumentDialog noviceOpenDocumentDialog;
  /**
   * Adds the parent-path column and lets the personal path take part in filter matching.
   */
  @Setter
  @Getter
  private boolean showAll;
  private final SimpleDateFormat fFormat = new SimpleDateFormat(DATE_PATTERN);
  /**
   * Applied only when a row is added, so rows already present are not filtered again when it
   * changes.
   */
  @Setter
  @Getter
  private String searchFilter;
  /**
   * Cache of modification dates keyed by case file path. It is filled lazily and emptied by
   * removeRow, removeFromLastModifiedMap and clearLastModifiedMap, but not by clear.
   */
  private final HashMap<String, Date> lastModifiedMap = new HashMap<>();

  public TableCaseListModel () {
    rows = new ArrayList<>();
    mComparator = new LeonardoCaseComparator();
    stringNumberComparator = new StringNumberComparator();
    columnsSortMap = new HashMap<>();
  }

  @Override
  public int getColumnCount () {
    // With showAll false the table reports 9 columns and index 9 is never asked for; with it true
    // it reports 10.
    return NUM_OF_COLUMNS + (showAll ? 1 : 0);
  }

  @Override
  public int getRowCount () {
    return rows.size();
  }

  @Override
  public String getColumnName (int col) {
    String name;

    // The expand column has no header text; an unknown index shows three question marks.
    switch (col) {
      case EXPAND_INDEX -> name = "";
      case NAME_INDEX -> name = CaseMgrMessages.getString("name");
      case PERSON_NAME_INDEX -> name = CaseMgrMessages.getString("personname");
      case KIND_INDEX -> name = CaseMgrMessages.getString("kind");
      case CASE_SUFFIX_INDEX -> name = CaseMgrMessages.getString("caseSuffix");
      case REF_NUMBER_INDEX -> name = CaseMgrMessages.getString("reference");
      case RECHNUNGSGRUNDLAGEN_INDEX -> name = CaseMgrMessages.getString("rechnungsgrundlagen");
      case LAST_MODIFIED_INDEX -> name = CaseMgrMessages.getString("lastModified");
      case ATTACHMENTS_INDEX -> name = LeonardoMessages.getString("tooltip.attachment");
      case PARENT_PATH_INDEX -> name = CaseMgrMessages.getString("parentPath");
      default -> name = "???";
    }
    
    return name;
  }

  @Override
  public void preSort(final int column, final int direction) {
    // The selection is read before sorting because sorting changes the row indices; the table list
    // takes precedence over the dialog.
    LeonardoCase lc = null;
    if(tableCaseList != null) {
      lc = tableCaseList.getLastSelectedCase();
    }
    else {
      if(noviceOpenDocumentDialog != null) {
        lc = noviceOpenDocumentDialog.getLastSelectedCase();
      }
    }
    
    // collapse all root nodes
    collapseAll();
    // do the sorting
    sort(column, direction);
    // expand the root nodes again that were expanded before
    expandLastCollapsed();
    
    // restore the selected case
    if (lc != null) {
      // The row index is computed after sorting and re-expanding, and the deferred task captures
      // it.
      final int rowIndex = getRowIndex(lc);
      if (rowIndex != -1) {
        // the selection is restored on the event dispatch thread
        SwingUtilities.invokeLater(() -> {
          if(tableCaseList != null) {
            tableCaseList.getSelectionModel().setSelectionInterval(rowIndex, rowIndex);
          }
          else {
            if(noviceOpenDocumentDialog != null) {
              noviceOpenDocumentDialog.setSelectionInterval(rowIndex, rowIndex);
            }
          }
        });
      }
    }
  }
  
  /**
   * Sorts whatever rows are present, scenario rows included, so a caller that wants scenarios to
   * stay under their root must collapse first, as preSort does. The direction is stored per column
   * for sort().
   */
  private void sort(final int column, final int direction) {
    mComparator.setSortingColumn(column);
    mComparator.setDirection(direction);
    rows.sort(mComparator);
    columnsSortMap.put(column, direction);
    lastSortedColumn = column;
    
    // A full data-change event is fired because every row may have moved.
    fireTableDataChanged();
  }

  public void sort() {
    // Replays the last column with its remembered direction, falling back to 1 (ascending) when
    // that column has never been sorted.
    final Integer lastDirection = columnsSortMap.get(lastSortedColumn);
    int direction = 1;
    
    if(lastDirection != null) {
      direction = lastDirection;
    }
    sort(lastSortedColumn, direction);
  }

  /**
   * Linear scan using the case's equals that returns the first matching row, or -1. A null case
   * also gives -1. Because expansion inserts scenario rows below their root, a match is the root
   * row.
   */
  public int getRowIndex(final LeonardoCase leonardoCase) {
    int row = -1;
    
    if (leonardoCase != null) {
      for(int i = 0; i < rows.size(); ++i) {
        final List<Object> rowVec = rows.get(i);
        
        final LeonardoCase lcase = (LeonardoCase) rowVec.get(LEONARDO_CASE_INDEX);
        if (lcase.equals(leonardoCase)) {
          row = i;
          break;
        }
      } 
    }
    return row;
  }

  /*
   * Collapses all root nodes, removing their scenario rows, and remembers
   * the roots that were expanded.
   */
  public void collapseAll() {
    // The old list is emptied before it is replaced, so any holder of the previous list obtained
    // through the getter sees it empty.
    if(collapsedCases != null) {
      collapsedCases.clear();
    }
    collapsedCases = new ArrayList<>();
    boolean removed = false;
    final int size = rows.size();

    // Walks backwards so removals don't shift rows still to visit. A scenario row always sits
    // below its root, so a root reached right after removals must have been expanded. For rows R1,
    // S1a, S1b, R2 the loop leaves R2, removes S1b and S1a, then marks R1 collapsed and records
    // it.
    for (int i = size - 1; i >= 0; --i) {
      final List<Object> rowVec = rows.get(i);

      if (rowVec.get(SCENARIO_NAME_INDEX) != null) {
        // Clearing first makes this the only empty list in rows, so the equals-based remove drops
        // this exact row even when another row holds equal contents.
        rowVec.clear();
        rows.remove(rowVec);
        removed = true;
      }
      else {
        if (removed) {
          // The flag is set so that handleExpandCollapse later treats this root as collapsed and
          // expands it.
          rowVec.set(IS_COLLAPSED_INDEX, Boolean.TRUE);
          collapsedCases.add(rowVec);
          removed = false;
        }
      }
    }
  }

  public void expandLastCollapsed() {
    if (collapsedCases != null) {
      // Each remembered root is found again by its new position after sorting and toggled open;
      // roots no longer present are skipped.
      final Enumeration<List<Object>> enumeration = Collections.enumeration(collapsedCases);
      while (enumeration.hasMoreElements()) {
        final List<Object> rowVec = enumeration.nextElement();
        final int row = rows.indexOf(rowVec);
        
        if (row != -1) {
          handleExpandCollapse(row);
        } 
      } 
    } 
  }

  public void expandNode(final LeonardoCase leonardoCase) {
    // Toggles only a root flagged collapsed, so calling this on an already expanded case changes
    // nothing; an unknown case is ignored.
    final int row = getRowIndex(leonardoCase);
    if (row != -1) {
      final List<Object> rowVec = rows.get(row);

      if((Boolean.TRUE.equals(rowVec.get(IS_COLLAPSED_INDEX)))){
        handleExpandCollapse(row);
      }
    }
  }

  public void collapseNode(final LeonardoCase leonardoCase) {
    // Counterpart of expandNode: toggles only a root flagged expanded.
    final int row = getRowIndex(leonardoCase);
    if (row != -1) {
      final List<Object> rowVec = rows.get(row);
      
      if (Boolean.FALSE.equals(rowVec.get(IS_COLLAPSED_INDEX))) {
        handleExpandCollapse(row);
      }
    }
  }

  /**
   * 1. usual case: the node is currently collapsed: we expand it. 2. special case: the node is
   * currently expanded: we collapse it first and then expand it again, so that the newly added
   * scenario is shown as well.
   *
   * @param leonardoCase the added scenario will be in this case
   */
  public void scenarioAdded(final LeonardoCase leonardoCase) {
    final int row = getRowIndex(leonardoCase);
    
    if (row != -1) {
      final List<Object> rowVec = rows.get(row);
      // The row shows the case that got the scenario, which may be another instance of it.
      rowVec.set(LEONARDO_CASE_INDEX, leonardoCase);

      if ((Boolean.TRUE.equals(rowVec.get(IS_COLLAPSED_INDEX)))) {
        // usual case
        handleExpandCollapse(row);
      }
      else {
        // special case
        handleExpandCollapse(row);  // collapse
        // The collapse pass removes the old scenario rows, and this pass inserts rows for the
        // case's current scenario list.
        handleExpandCollapse(row);  // expand
      } 
    }
  }

  /**
   * Removes the row of the given scenario below an expanded case and marks the case as collapsed
   * if it has no scenarios left.
   *
   * @param leonardoCase the case, whose scenario has been removed
   * @param scenarioName the name of the scenario to be removed
   */
  public void scenarioRemoved(final LeonardoCase leonardoCase, final String scenarioName) {
    final int row = getRowIndex(leonardoCase);

    if (row != -1) {
      List<Object> rowVec = rows.get(row);
      final Boolean isCollapsed = (Boolean) rowVec.get(IS_COLLAPSED_INDEX);

      if (!isCollapsed) {
        // we are in the expanded mode
        int index = row + 1;
        // Scans the rows after the root while they belong to the same case id, compared ignoring
        // case, and removes the first row with the given scenario name; the scan also stops at the
        // end of the list.
        List<Object> nextRowVec = rows.get(index);
        LeonardoCase lcase = getCase(index);
        String sname = getScenarioName(index);

        while (lcase.getId().equalsIgnoreCase(leonardoCase.getId())) {
          if (scenarioName.equals(sname)) {
            nextRowVec.clear();
            rows.remove(nextRowVec);
            break;
          }
          index++; // move on to next row

          if (index >= rows.size()) {
            break;
          }
          nextRowVec = rows.get(index);
          lcase = getCase(index);
          sname = getScenarioName(index);
        }
      }
      // The case's own scenario list decides the count. When none are left, the root is flagged
      // collapsed so it no longer shows as expandable.
      final List<String> scenarioNames = leonardoCase.createScenarioNamesCopy();
      final int scenarioNum = scenarioNames.size();

      conditionallyMarkAsCollapsed(rowVec, scenarioNum);
      fireTableDataChanged();
    }
  }

  private void conditionallyMarkAsCollapsed(final List<Object> rowVec, final int scenarioNum) {
    if (scenarioNum == 0) {
      rowVec.set(IS_COLLAPSED_INDEX, Boolean.TRUE);
    }
  }

  /**
   * Bounds-checked accessor: an out-of-range row yields null instead of throwing.
   */
  public LeonardoCase getCase(final int row) {
    return (row >= 0 && row < rows.size()) ? (LeonardoCase) rows.get(row).get(LEONARDO_CASE_INDEX) 
        : null;
  }

  public String getScenarioName(final int row) {
    return (row >= 0 && row < rows.size()) ? (String) rows.get(row).get(SCENARIO_NAME_INDEX) 
        : null;
  }

  @Override
  public Object getValueAt(final int row, final int col) {
    // Negative indices give null; every other row index is read directly.
    if (row < 0 || col < 0) {
      return null;
    }
    final List<Object> rowVec = rows.get(row);
    final LeonardoCase leonardoCase = (LeonardoCase) rowVec.get(LEONARDO_CASE_INDEX);
    // The case header is loaded lazily on first display. A failed load is only logged, and the
    // getters below then read whatever the case holds.
    ensureHeaderLoaded(leonardoCase);
    final Object scenarioName = rows.get(row).get(SCENARIO_NAME_INDEX);
    final Object value;

    // A root row shows the case name in the name column and a scenario row shows its scenario
    // name. Person, kind, suffix and reference cells are blank for scenario rows, while
    // attachments and parent path repeat the case values.
    switch (col) {
      case 0 -> value = null;
      case 1 -> value = (scenarioName == null) ? leonardoCase.getName() : scenarioName.toString();
      case PERSON_NAME_INDEX -> 
          value = (scenarioName == null) ? leonardoCase.getPersonname() : null;
      case KIND_INDEX -> value = getValueForKindColumn(leonardoCase, scenarioName);
      case CASE_SUFFIX_INDEX -> 
          value = getValueForCaseSuffixColumn(leonardoCase, scenarioName);
      case REF_NUMBER_INDEX -> 
          value = getValueForRefNumberColumn(leonardoCase, scenarioName);
      case RECHNUNGSGRUNDLAGEN_INDEX -> 
          value = getValueForRechnungsgrundlagenColumn(leonardoCase, scenarioName);
      case LAST_MODIFIED_INDEX -> value = getValueForLastModifiedColumn(row, leonardoCase);
      case ATTACHMENTS_INDEX -> value = leonardoCase.getNumberOfAttachments();
      case PARENT_PATH_INDEX -> value = leonardoCase.getPersonalPath();
      default -> value = "???";
    } 
    return value;
  }

  private static void ensureHeaderLoaded(final LeonardoCase leonardoCase) {
    if (leonardoCase.isHeaderLoaded()) {
      return;
    }
    // Checked exceptions from loadHeader are logged with the case path and swallowed, so rendering
    // and filtering continue.
    try {
      leonardoCase.loadHeader();
    } catch (final InstantiationException | ClassNotFoundException | IllegalAccessException | IOException
        | InvocationTargetException | NoSuchMethodException failure) {
      LOGGER.error(() -> "Failed to read the header of case " + leonardoCase.getPath(), failure);
    }
  }

  private Object getValueForLastModifiedColumn(final int row, final LeonardoCase leonardoCase) {
    Object value;
    final String path = leonardoCase.getPath();
    // A cache hit returns the map value without touching the row. On a miss the file date is read
    // once and written both to the row slot, which the last-modified sort reads, and to the cache.
    final Date modificationDate = lastModifiedMap.get(path);
    if (modificationDate != null) {
      value = modificationDate;
    }
    else {
      final Date lastModifiedDate = getLastModifiedDate(leonardoCase);
      rows.get(row).set(LAST_MODIFIED_INDEX_ROW, lastModifiedDate);
      lastModifiedMap.put(path, lastModifiedDate);
      value = lastModifiedDate;
    }
    return value;
  }

  private Object getValueForRechnungsgrundlagenColumn(final LeonardoCase leonardoCase, 
      final Object scenarioName) {
    Object value;
    int rgType;
    
    if (scenarioName != null) {
      // Scenario rows ask the case for that scenario's type; root rows ask for the case's own
      // type.
      rgType = leonardoCase.getRgType(scenarioName.toString());
    }
    else {
      rgType = leonardoCase.getRgType();
    }
    
    // Type 0 maps to the 2010 label, 2 to 2015 and 3 to 2020; every other value, including 1, maps
    // to 1998.
    switch (rgType) {
      case 0 -> value = CaseMgrMessages.getString(RG_2010_STR);
      case 2 -> value = CaseMgrMessages.getString(RG_2015_STR);
      case 3 -> value = CaseMgrMessages.getString(RG_2020_STR);
      default -> value = CaseMgrMessages.getString(RG_1998_STR);
    }
    return value;
  }

  /**
   * @param leonardoCase the case
   * @param scenarioName the scenario name of the row, null for a root node
   * @return the reference number for a root node, and null for a scenario node
   */
  private Object getValueForRefNumberColumn(final LeonardoCase leonardoCase, 
      final Object scenarioName) {
    final Object value;
      
    if (scenarioName == null) {
      value = leonardoCase.getReferenceNumber();
    }
    else {
      value = null;
    }
    return value;
  }

  private Object getValueForCaseSuffixColumn(final LeonardoCase leonardoCase, 
      final Object scenarioName) {
    final Object value;
      
    if (scenarioName == null) {
      // Any suffix other than exactly .leo gets the leon label.
      if (leonardoCase.getFileSuffix().equals(".leo")) {
        value = LeonardoMessages.getString(CASE_SUFFIX_LEO);
      }
      else {
        value = LeonardoMessages.getString(CASE_SUFFIX_LEON);
      }
    }
    else {
      value = null;
    }
    return value;
  }

  private Object getValueForKindColumn(final LeonardoCase leonardoCase, final Object scenarioName) {
    final Object value;
      
    if (scenarioName == null) {
      // Kind 0 gives the invalidity label; any other kind gives the death label.
      if (leonardoCase.getCaseKind() == 0) {
        value = LeonardoMessages.getString(CASEKIND_INVALIDITY);
      }
      else {
        value = LeonardoMessages.getString(CASEKIND_DEATH);
      }
    }
    else {
      value = null;
    }
    return value;
  }

  public void addRow(final LeonardoCase leonardoCase) {
    // Cases failing the filter are dropped here, the only place the filter is applied.
    if (canGoThroughSearchFilter(leonardoCase)) {
      final ArrayList<Object> rowVec = new ArrayList<>();
      rowVec.add(leonardoCase);
      rowVec.add(null);
      // A new root starts flagged collapsed, so its first toggle expands it.
      rowVec.add(Boolean.TRUE);
      Date lastModifiedDate;
      final String path = leonardoCase.getPath();
      lastModifiedDate = lastModifiedMap.get(path);
      if (lastModifiedDate != null) {
        rowVec.add(lastModifiedDate);
      }
      else {
        lastModifiedDate = getLastModifiedDate(leonardoCase);
        rowVec.add(lastModifiedDate);
        lastModifiedMap.put(path, lastModifiedDate);
      }
      // The row is appended unsorted at the end, and listeners get an insert event for that single
      // last index. Order is restored only by a later sort.
      rows.add(rowVec);
      fireTableRowsInserted(rows.size() - 1, rows.size() - 1);
    }
  }

  private Date getLastModifiedDate(final LeonardoCase leonardoCase) {
    // Returns null when the file can't be read, for example when it does not exist; the comparator
    // places such null dates first in ascending order.
    Date lastModified = null;

    try {
      final FileTime lastModifiedTime = Files.getLastModifiedTime(Paths.get(leonardoCase.getPath()));
      lastModified = new Date(lastModifiedTime.toMillis());
    } catch (final IOException ignoredException) {
    }
    return lastModified;
  }

  private boolean canGoThroughSearchFilter(final LeonardoCase lcase) {
    // A null or blank filter lets every case through.
    if (searchFilter == null || searchFilter.trim().isEmpty()) {
      return true;
    }
    
    // Checks run in this order: name (before the header is loaded), scenario names, person name,
    // kind and suffix labels, reference number, basis label, formatted date and lastly personal
    // path. The first hit returns true. Field values are lowercased, but the filter is used as
    // stored.
    if (lcase.getName().toLowerCase().contains(searchFilter)) {
      return true;
    }
    ensureHeaderLoaded(lcase);
    var scenarioNames = lcase.createScenarioNamesCopy();
    for(var str : scenarioNames) {
      if (str.toLowerCase().contains(searchFilter)) {
        return true;
      }
    }
    final String personname = lcase.getPersonname();
    if (personname.toLowerCase().contains(searchFilter)) {
      return true;
    }
    // Unlike the displayed kind, only kinds 0 and 1 can match here; other values skip this check.
    if ((lcase.getCaseKind() == 0
          && LeonardoMessages.getString(CASEKIND_INVALIDITY).toLowerCase().contains(searchFilter))
        || (lcase.getCaseKind() == 1
          && LeonardoMessages.getString(CASEKIND_DEATH).toLowerCase().contains(searchFilter))) {
      return true;
    }
    // The suffix labels are compared without lowercasing.
    if ((lcase.getFileSuffix().equals(".leo")
          && LeonardoMessages.getString(CASE_SUFFIX_LEO).contains(searchFilter))
        || (lcase.getFileSuffix().equals(".leon")
          && LeonardoMessages.getString(CASE_SUFFIX_LEON).contains(searchFilter))) {
      return true;
    }
    if (lcase.getReferenceNumber() != null
        && lcase.getReferenceNumber().toLowerCase().contains(searchFilter)) {
      return true;
    }
    // Uses the same type-to-label mapping as the display, except that types outside 0 to 3 never
    // match.
    if ((lcase.getRgType() == 0
          && CaseMgrMessages.getString(RG_2010_STR).toLowerCase().contains(searchFilter))
        || (lcase.getRgType() == 1
          && CaseMgrMessages.getString(RG_1998_STR).toLowerCase().contains(searchFilter))
        || (lcase.getRgType() == 2
          && CaseMgrMessages.getString(RG_2015_STR).toLowerCase().contains(searchFilter))
        || (lcase.getRgType() == 3
          && CaseMgrMessages.getString(RG_2020_STR).toLowerCase().contains(searchFilter))) {
      return true;
    }
    // The date is matched in dd.MM.yyyy HH:mm form, so a filter holding only a time fragment such
    // as 14: can match. An uncached date is read from the file and cached; a missing file skips
    // this check.
    final String path = lcase.getPath();
    final Date mapDate = lastModifiedMap.get(path);
    if (mapDate != null) {
      final String dateStr = fFormat.format(mapDate);
      if (dateStr.toLowerCase().contains(searchFilter)) {
        return true;
      }
    }
    else {
      final File file = new File(path);
      if (file.exists()) {
        final long time = file.lastModified();
        final Date date = new Date(time);
        lastModifiedMap.put(path, date);
        final String dateStr = fFormat.format(date);
        if (dateStr.toLowerCase().contains(searchFilter)) {
          return true;
        }
      }      
    }
    // The personal path counts only when showAll is set, matching the extra column.
    return isShowAll() && lcase.getPersonalPath().toLowerCase().contains(searchFilter);
  }
  
  public void removeRow(final LeonardoCase leonardoCase) {
    final int len = rows.size();
    final String path = leonardoCase.getPath();
    
    // Removes every row, root or scenario, whose case path equals the given path, walking
    // backwards so indices stay valid, and drops that path from the cache. A full change event
    // fires even when nothing matched.
    for (int i = len - 1; i >= 0; --i) {
      final List<Object> rowVec = rows.get(i);
      final LeonardoCase lc = (LeonardoCase) rowVec.get(LEONARDO_CASE_INDEX);
      final String lcPath = lc.getPath();

      if (lcPath.equals(path)) {
        // Cleared before removal so that the equals-based remove hits this row, as in collapseAll.
        rowVec.clear();
        rows.remove(rowVec);
        lastModifiedMap.remove(path);
      }
    }
    fireTableDataChanged();
  }

  public void clear() {
    // Only the rows are dropped; cached dates survive until clearLastModifiedMap is called.
    rows.clear();
    fireTableDataChanged();
  }

  public void clearLastModifiedMap() {
    lastModifiedMap.clear();
  }

  public boolean hasScenarios(final int row) {
    final List<Object> rowVec = rows.get(row);
    final LeonardoCase leonardoCase = (LeonardoCase) rowVec.get(LEONARDO_CASE_INDEX);
    // Asks the case's current scenario list, not the rows below it, so this is true for a
    // collapsed root too.
    return !leonardoCase.createScenarioNamesCopy().isEmpty();
  }

  /*
   * Expands or collapses the scenario nodes for the ROOT element.
   */
  public void handleExpandCollapse(final int row) {
    List<Object> rowVec = rows.get(row);
    final LeonardoCase leonardoCase = (LeonardoCase) rowVec.get(LEONARDO_CASE_INDEX);
    final String scenarioName = (String) rowVec.get(SCENARIO_NAME_INDEX);
    final Boolean isCollapsed = (Boolean) rowVec.get(IS_COLLAPSED_INDEX);
    final List<String> scenarioNames = leonardoCase.createScenarioNamesCopy();
    final int  scenarioNum = scenarioNames.size();
    // Only a root row whose case has scenarios toggles; scenario rows and roots without scenarios
    // do nothing and fire no event.
    final boolean shouldExpand = scenarioNum > 0 && scenarioName == null && isCollapsed;
    final boolean shouldCollapse = scenarioNum > 0 && scenarioName == null && !isCollapsed;

    if (shouldExpand) {
      // expand this node
      rowVec.set(IS_COLLAPSED_INDEX, Boolean.FALSE);

      // add all scenarios under the root
      for (final String name : scenarioNames) {
        // Each new row is inserted directly under the root, so scenarios appear in reverse list
        // order: names A, B, C give the rows root, C, B, A.
        rowVec = new ArrayList<>();
        rowVec.add(leonardoCase);
        rowVec.add(name);
        rowVec.add(Boolean.FALSE);
        // Scenario rows read the file date directly instead of using the cache.
        rowVec.add(getLastModifiedDate(leonardoCase));
        rows.add(row + 1, rowVec);
      }
      fireTableDataChanged();
    }
    else if (shouldCollapse) {
      // collapse this node
      rowVec.set(IS_COLLAPSED_INDEX, Boolean.TRUE);
      // Removal covers at most size rows below the root, from the bottom up, and the window is
      // shortened by one if it would pass the end of rows. For a root at row 5 with 3 scenarios, a
      // rows size of 9 checks rows 8, 7 and 6; with size 8 the window shrinks to rows 7 and 6.
      int size = scenarioNames.size();

      // remove all scenarios under the root
      if (row + size > rows.size() - 1) {
        size--;
      }
      for (int i = (row + size); i > row; --i) {
        rowVec = rows.get(i);
        // Only scenario rows of this same case are removed, so a neighbouring row inside the
        // window is left alone.
        if (rowVec.get(LEONARDO_CASE_INDEX).equals(leonardoCase)
            && rowVec.get(SCENARIO_NAME_INDEX) != null) {
          rowVec.clear();
          rows.remove(rowVec);
        } 
      }
      fireTableDataChanged();
    } 
  }

  public boolean isCollapsedRoot(final int row) {
    final List<Object> rowVec = rows.get(row);
    final LeonardoCase leonardoCase = (LeonardoCase) rowVec.get(LEONARDO_CASE_INDEX);
    final Object scenarioName = rowVec.get(SCENARIO_NAME_INDEX);
    final Boolean isCollapsed = (Boolean) rowVec.get(IS_COLLAPSED_INDEX);
    final List<String> scenarioNames = leonardoCase.createScenarioNamesCopy();
    final int scenarioNum = scenarioNames.size();
    // True only for a root row whose case has scenarios and is flagged collapsed. isExpandedRoot
    // is the same test with the flag inverted, so a root without scenarios is neither.
    return (scenarioNum > 0 && scenarioName == null && isCollapsed);
  }

  public boolean isExpandedRoot(final int row) {
    final List<Object> rowVec = rows.get(row);
    final LeonardoCase leonardoCase = (LeonardoCase) rowVec.get(LEONARDO_CASE_INDEX);
    final Object scenarioName = rowVec.get(SCENARIO_NAME_INDEX);
    final Boolean isCollapsed = (Boolean) rowVec.get(IS_COLLAPSED_INDEX);
    final List<String> scenarioNames = leonardoCase.createScenarioNamesCopy();
    final int scenarioNum = scenarioNames.size();
    return (scenarioNum > 0 && scenarioName == null && !isCollapsed);
  }

  public boolean isLastScenario(final int row) {
    List<Object> rowVec = rows.get(row);
    final Object scenarioName = rowVec.get(SCENARIO_NAME_INDEX);
    // A root row is never a last scenario. A scenario row is one when it is the final row or the
    // next row is a root.
    boolean isLastScenario = scenarioName != null;
    
    if (row < rows.size() - 1) {
      rowVec = rows.get(row + 1);
      final Object nextScenarioName = rowVec.get(SCENARIO_NAME_INDEX);
      if (nextScenarioName != null) {
        isLastScenario = false;
      }
    }
    return isLastScenario;
  }

  /**
   * Removes the cached last modified date of the given case from the lastModifiedMap.
   *
   * @param leonardoCase the case we are removing
   */
  public void removeFromLastModifiedMap(final LeonardoCase leonardoCase) {
    // A null case is ignored.
    if (leonardoCase != null) {
      final String path = leonardoCase.getPath();
      lastModifiedMap.remove(path);
    } 
  }

  public void updateLastModifiedCase(final LeonardoCase lc) {
    final String path = lc.getPath();
    // Refreshes only the cache from the file; the date already stored in existing rows, which the
    // last-modified sort reads, stays as it was.
    final Date lastModifiedDate = getLastModifiedDate(lc);
    
    lastModifiedMap.put(path, lastModifiedDate);
  }

  public boolean containsCase(final LeonardoCase lc) {
    // Compares the first slot of every row, scenario rows included, using the case's equals.
    return rows.stream().anyMatch(row -> row.getFirst().equals(lc));
  }

  /**
   * Orders rows by the column and direction set before sorting. Direction 1 means ascending and
   * any other value descending; null keys come first in ascending order.
   */
  private class LeonardoCaseComparator implements Comparator<Object> {
    private int mColumn;
    private int mDirection;

    public void setSortingColumn(final int column) {
      mColumn = column;
    }

    public void setDirection(final int direction) {
      mDirection = direction;
    }

    /**
     *
     * @param o1 a row of {LeonardoCase lc, String scenarioName, Boolean isCollapsed, Date lastModified}
     * @param o2 dito
     * @return a value &lt; 0 if the first row comes before the second one
     */
    @Override
    public int compare(final Object o1, final Object o2) {
      // Only the case in slot 0 is used, except for the last-modified column, which reads the
      // row's date slot.
      final LeonardoCase case1 = (LeonardoCase) ((ArrayList<?>) o1).get(0);
      final LeonardoCase case2 = (LeonardoCase) ((ArrayList<?>) o2).get(0);
      Object obj1 = null;
      Object obj2 = null;

      switch (mColumn) {
        // Cases without scenarios get a null key and those with scenarios the key 1, so ascending
        // order lists cases without scenarios first.
        case EXPAND_INDEX -> {
          final List<String> scenarioNames1 = case1.createScenarioNamesCopy();
          final int scenarioNum1 = scenarioNames1.size();
          obj1 = (scenarioNum1 == 0) ? null : 1;
          final List<String> scenarioNames2 = case2.createScenarioNamesCopy();
          final int scenarioNum2 = scenarioNames2.size();
          obj2 = (scenarioNum2 == 0) ? null : 1;
        }
        case NAME_INDEX -> {
          // Sorts by the case id, not the displayed name, through StringNumberComparator. The
          // direction swaps the arguments instead of negating the result.
          obj1 = case1.getId();
          obj2 = case2.getId();
          final int direction = (mDirection == 1) ? 1 : -1;
          if (obj1 == null && obj2 == null) {
            return 0;
          }
          if (obj1 == null) {
            return (direction == 1) ? -1 : 1;
          }
          if (obj2 == null) {
            return (direction == 1) ? 1 : -1;
          }

          // this special case for COLUMN1 to enable correct sorting in case
          // the value contains numbers
          final int ret = (direction == 1) ? stringNumberComparator.compare((String) obj1
              , (String) obj2) 
              : stringNumberComparator.compare((String) obj2,  (String) obj1);
          return ret;
        }
        case PERSON_NAME_INDEX -> {
          obj1 = case1.getPersonname();
          obj2 = case2.getPersonname();
        }
        case KIND_INDEX -> {
          if (case1.getCaseKind() == 0) {
            obj1 = LeonardoMessages.getString(CASEKIND_INVALIDITY);
          }
          else {
            obj1 = LeonardoMessages.getString(CASEKIND_DEATH);
          }
          if (case2.getCaseKind() == 0) {
            obj2 = LeonardoMessages.getString(CASEKIND_INVALIDITY);
          }
          else {
            obj2 = LeonardoMessages.getString(CASEKIND_DEATH);
          }
        }
        case CASE_SUFFIX_INDEX -> {
          if (case1.getFileSuffix().equals(".leo")) {
            obj1 = LeonardoMessages.getString(CASE_SUFFIX_LEO);
          }
          else {
            obj1 = LeonardoMessages.getString(CASE_SUFFIX_LEON);
          }
          if (case2.getFileSuffix().equals(".leo")) {
            obj2 = LeonardoMessages.getString(CASE_SUFFIX_LEO);
          }
          else {
            obj2 = LeonardoMessages.getString(CASE_SUFFIX_LEON);
          }
        }
        case REF_NUMBER_INDEX -> {
          obj1 = case1.getReferenceNumber();
          obj2 = case2.getReferenceNumber();
        }
        case RECHNUNGSGRUNDLAGEN_INDEX -> {
          // The negated type is later compared as text: types 1, 2, 3 and 0 become -1, -2, -3 and
          // 0. Since the minus sign sorts before the digit 0, ascending order is types 1, 2, 3,
          // then 0.
          obj1 = -1 * case1.getRgType();
          obj2 = -1 * case2.getRgType();
        }
        case LAST_MODIFIED_INDEX -> {
          final int direction = (mDirection == 1) ? 1 : -1;
          // Reads the row's date slot rather than the cache, so only dates stored in rows take
          // part.
          obj1 = ((ArrayList<?>) o1).get(LAST_MODIFIED_INDEX_ROW);
          obj2 = ((ArrayList<?>) o2).get(LAST_MODIFIED_INDEX_ROW);

          if (obj1 == null && obj2 == null) {
            return 0;
          }
          if (obj1 == null) {
            return (direction == 1) ? -1 : 1;
          }
          if (obj2 == null) {
            return (direction == 1) ? 1 : -1;
          }
          final int ret = (direction == 1) ? ((Date) obj1).compareTo((Date) obj2) 
              : ((Date) obj2).compareTo((Date) obj1);
          return ret;
        }
        case ATTACHMENTS_INDEX -> {
          obj1 = case1.getNumberOfAttachments();
          obj2 = case2.getNumberOfAttachments();
          // Uses a numeric comparison when both counts are numbers; otherwise the generic null and
          // text comparison below applies.
          if (obj1 instanceof Number n1 && obj2 instanceof Number n2) {
            final int ret = Long.compare(n1.longValue(), n2.longValue());
            return (mDirection == 1) ? ret : -ret;
          }
        }
        case PARENT_PATH_INDEX -> {
          obj1 = case1.getPersonalPath();
          obj2 = case2.getPersonalPath();
        }
        // An unknown column leaves both keys null, making all rows compare equal.
        default -> {
        }
      } // :switch

      // Generic path: nulls come first when ascending, then a case-insensitive text comparison
      // after accent folding.
      if (obj1 == null && obj2 == null) {
          return 0;
      }
      if (obj1 == null) {
          return (mDirection == 1) ? -1 : 1;
      }
      if (obj2 == null) {
          return (mDirection == 1) ? 1 : -1;
      }

      // used for alphabetical order
      String obj1Str = obj1.toString().toLowerCase();
      String obj2Str = obj2.toString().toLowerCase();

      obj1Str = replaceUmlauts(obj1Str);
      obj2Str = replaceUmlauts(obj2Str);

      return (mDirection == 1) ? obj1Str.compareTo(obj2Str) : obj2Str.compareTo(obj1Str);
    } // :compare

    /*
     * Replace umlauts and some special french chars for comparison (not for print).
     */
    private String replaceUmlauts(final String inStr) {
      String str = inStr;

      // Runs after lowercasing, so each bundle string is matched against lowercased text and
      // replaced by its base letter.
      str = str.replace(LeonardoMessages.getString("A_UMLAUT"), "a");
      str = str.replace(LeonardoMessages.getString("O_UMLAUT"), "o");
      str = str.replace(LeonardoMessages.getString("U_UMLAUT"), "u");
      str = str.replace(LeonardoMessages.getString("CCEDIL"), "c");
      str = str.replace(LeonardoMessages.getString("EACUTE"), "e");
      str = str.replace(LeonardoMessages.getString("EGRAVE"), "e");
      str = str.replace(LeonardoMessages.getString("E_UMLAUT"), "e");
      str = str.replace(LeonardoMessages.getString("AGRAVE"), "a");
      str = str.replace(LeonardoMessages.getString("ACIRC"), "a");
      str = str.replace(LeonardoMessages.getString("OCIRC"), "o");
      str = str.replace(LeonardoMessages.getString("UCIRC"), "u");

      return str;
    }
  }

}
