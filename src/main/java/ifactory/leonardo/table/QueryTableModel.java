/*
 * Table model listing the objects returned by a query string run through an ObjectSpaceManager,
 * with one row per object and one column per attribute name. doQuery runs the query and notifies
 * listeners; until the first run the table has no rows, and a null query leaves the current rows
 * unchanged. Each cell is read from its object either as a personal attribute of fPerson or as a
 * plain attribute, in each case with or without the congruence. setPerson, setCongruence and
 * setQuery only store their value and fire no event. Cells cannot be edited.
 */
package ifactory.leonardo.table;

import com.calbetra.math.IFMath;

import ifactory.leonardo.model.NamedObject;
import ifactory.leonardo.model.NamedZins;
import ifactory.leonardo.model.ObjectNotDeclaredError;
import ifactory.leonardo.model.ObjectSpaceManager;

import java.util.ArrayList;
import java.util.List;

import javax.swing.table.AbstractTableModel;

public class QueryTableModel extends AbstractTableModel {

  protected List<ColumnEntry> fColumns = new ArrayList<>();
  protected List<NamedObject> fObjects = new ArrayList<>();
  protected String fQuery;
  protected ObjectSpaceManager fManager;
  protected String fCongruence;
  protected String fPerson;

  public QueryTableModel(ObjectSpaceManager pManager, String pQuery) {
    fQuery = pQuery;
    fManager = pManager;
  }

  public void addColumn(String columnCaption, String attribute) {
    fColumns.add(new ColumnEntry(columnCaption, attribute));
  }

  public void doQuery() {
    if (fQuery == null ) 
      return;
    // Replaces the row list wholesale, so rows follow the order the manager returns.
    fObjects = fManager.queryObjects(fQuery); // hier wird das query ausgefuehrt
    fireTableDataChanged();
  }

  @Override
  public Class<String> getColumnClass(int columnIndex) {
    // Every column reports String, even though cells may hold numbers that getSetTotal sums.
    return String.class;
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
    return fObjects.size();
  }
  
  /**
   * Summiert alle Zeilen einer nummerischen Spalte auf
   * @param col die zu summierende Spalte
   * @return die Summe all der numerischen Zellwerte
   */
  public Object getSetTotal(int col) {
    Object lNumber = null;
    // Non-numeric cells are skipped, so the result stays null when no cell in the column is a
    // Number.
    for (int row = 0; row < getRowCount(); row++) {
      Object lAdd = getValueAt(row, col);
      if (lAdd instanceof Number numberToAdd) {
        lNumber = IFMath.add((Number) lNumber, numberToAdd);
      }
    }
    return lNumber;
  }
  
  @Override
  public Object getValueAt(int rowIndex, int columnIndex) {
    // Out-of-range indices yield an empty string rather than null.
    if (columnIndex < 0 || columnIndex >= fColumns.size())
      return "";
    if (rowIndex < 0 || rowIndex >= fObjects.size())
      return "";
    ColumnEntry lColumn = fColumns.get(columnIndex);
    NamedObject lObject = fObjects.get(rowIndex);
    // For the sachschadenzins attribute, a directzins object whose getVerzinsen is false forces
    // 0.0f, a Float. If directzins is not declared, the error is swallowed and the attribute is
    // read normally.
    if( "sachschadenzins".equals(lColumn.fAttribute) ) {
      try {
        NamedZins lDirectZins = (NamedZins)fManager.findObject("directzins");
        if( !lDirectZins.getVerzinsen() )
          return 0.0f;
      }
      catch( ObjectNotDeclaredError e ) {
      }
    }
    return getAttributeForColumn(lColumn, lObject);
  }

  private Object getAttributeForColumn(ColumnEntry lColumn, NamedObject lObject) {
    // The person takes precedence: when a person is set, the personal attribute is read, and the
    // congruence, when set, is passed along in either case.
    if (fPerson != null)
      return fCongruence != null
        ? lObject.getPersonalAttribute(fPerson, lColumn.fAttribute, fCongruence)
            : lObject.getPersonalAttribute(fPerson, lColumn.fAttribute);
    else
      return fCongruence != null
        ? lObject.getAttribute(lColumn.fAttribute, fCongruence)
            : lObject.getAttribute(lColumn.fAttribute);
  }

  @Override
  public boolean isCellEditable(int rowIndex, int columnIndex) {
    return false;
  }

  public void removeRow(int rowIndex) {
  }

  public void setCongruence(String congruence) {
    fCongruence = congruence;
  }
  
  public void setPerson(String person) {
    fPerson = person;
  }
  
  public void setQuery(String query) {
    fQuery = query;
  }

  @Override
  public void setValueAt(Object value, int rowIndex, int columnIndex) {
  }
  
  public String getTableTitle() {
    return "";
  }

  protected class ColumnEntry {

    public String fName;
    public String fAttribute;

    public ColumnEntry(String columnName, String attribute) {
      fName = columnName;
      fAttribute = attribute;
    }
  }

}
