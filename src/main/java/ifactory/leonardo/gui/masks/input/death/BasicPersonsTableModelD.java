/*
 * Abstract Swing table model for a list of persons, with columns for first name, birth date, sex
 * and comment. Each row also carries the name of its backing NamedPerson in a fifth, hidden slot.
 * Subclasses fill the rows in load, and setManager stores the ObjectSpaceManager, calls load and
 * appends a blank entry row. Edits are written back to the person objects, clearing the import
 * marker of the edited fields, and the application is then notified. The same import marker drives
 * isSuvaImported and isVertigoImported.
 */
package ifactory.leonardo.gui.masks.input.death;

import com.calbetra.leonardo.gui.messages.DialogMessages;
import com.calbetra.leonardo.gui.messages.LeonardoMessages;

import ifactory.leonardo.model.LeonardoApplication;
import ifactory.leonardo.model.NamedObject;
import ifactory.leonardo.model.NamedPerson;
import ifactory.leonardo.model.ObjectSpaceManager;

import java.text.DateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import javax.swing.table.AbstractTableModel;

public abstract class BasicPersonsTableModelD  extends AbstractTableModel
{

  /*------------------------------------------------------------------------------------------------
    CONSTANTS
   ------------------------------------------------------------------------------------------------*/
  public static final int NAME_INDEX = 0;
  public static final int BIRTHDAY_INDEX = 1;
  public static final int SEX_INDEX = 2;
  public static final int COMMENT_INDEX = 3;
  /**
   * Index of the hidden fifth slot that holds the NamedPerson name; getColumnCount reports only
   * four columns, so this slot is never displayed.
   */
  public static final int NAMED_PERSON_INDEX = 4;


  private static DateFormat fFormat = DateFormat.getDateInstance(DateFormat.MEDIUM, Locale.GERMAN);
  static{
    fFormat.setLenient(false);
  }


  /**
   * Each row is a five-element list ordered by the index constants above, as built by addRow.
   */
  protected transient List<List<Object>> rows=new ArrayList<List<Object>>();

  protected ObjectSpaceManager fManager;

  protected BasicPersonsTableModelD(){
  }

  public int getRowCount()
  {
    return rows.size();
  }

  public int getColumnCount()
  {
    return 4;
  }

  public String getColumnName(int col){
    String string;
    switch (col) {
      case NAME_INDEX:
        string = DialogMessages.getString("basic.children.firstname");
        break;
      case BIRTHDAY_INDEX:
        string = DialogMessages.getString("basic.children.birthdate");
        break;
      case SEX_INDEX:
        string = LeonardoMessages.getString("sex");
        break;
      case COMMENT_INDEX:
        string = LeonardoMessages.getString("basic.children.comment");
        break;
      default:
        string = "???";
    }
    return string;
  }

  /**
   * @see javax.swing.table.TableModel#getColumnClass(int)
   */
  public Class<?> getColumnClass(int c){
    // Reporting Date for the birth date and Integer for sex lets JTable choose type-specific
    // renderers and editors; any other index yields null.
    Class columnClass;
    switch (c) {
      case NAME_INDEX:
      case COMMENT_INDEX:
        columnClass = String.class;
        break;
      case BIRTHDAY_INDEX:
        columnClass = Date.class;
        break;
      case SEX_INDEX:
        columnClass = Integer.class;
        break;
      default:
        columnClass = null;
    }
    return columnClass;
  }

  /**
   * Values are stored in index order, and listeners are told only about the newly added last row.
   */
  public void addRow(String name, Date birthdate, Integer sex, String comment, String namedPerson)
  {
    ArrayList<Object> row=new ArrayList<Object>();
    row.add(name);
    row.add(birthdate);
    row.add(sex);
    row.add(comment);
    row.add(namedPerson);
    rows.add(row);
    fireTableRowsInserted(rows.size() - 1, rows.size() - 1);
  }

  /**
   * @see javax.swing.table.TableModel#isCellEditable(int, int)
   */
  public boolean isCellEditable(int rowIndex, int columnIndex)
  {
    // Every cell is editable, including rows loaded from existing persons.
    return true;
  }

  public Object getValueAt(int row, int col)
  {
    List<Object> rowData=rows.get(row);
    return rowData.get(col);
  }

  /**
   * load must run after fManager is set, because subclasses read the persons from it. A blank row
   * with sex 2 is then appended unless the last row is already blank, so the table ends with
   * exactly one empty entry row; with no persons the table holds only that row.
   */
  public void setManager(ObjectSpaceManager manager){
    fManager = manager;
    load();
    if (rows.isEmpty() || !isRowEmpty(rows.size()-1)){
      addRow(null, null, Integer.valueOf(2), null, null);
    }
  }

  public abstract void load();

  /**
   * Finds the person by name through fManager and maps the column to an attribute. A birth date is
   * converted from Date to Calendar, or to null when cleared. Name, birth date and sex edits reset
   * the import marker, but comment edits do not. Listeners are notified even when the column index
   * matches no attribute.
   */
  public void setAttributeInPerson(Object aValue, int columnIndex, String namedPersonName) {
    NamedPerson person = (NamedPerson)fManager.findObject(namedPersonName);

    if (columnIndex==BIRTHDAY_INDEX){
      Object val = null;
      if (aValue!=null) {
        Calendar cal = Calendar.getInstance();
        cal.setTime((Date)aValue);
        val = cal;
      }
      person.setAttribute("birthdate", val);
      reduceImportedAttribute(person, "birthdate");

    }else if (columnIndex==NAME_INDEX){
      person.setAttribute("firstname", aValue);
      reduceImportedAttribute(person, "firstname");
    }
    else if (columnIndex==COMMENT_INDEX){
      person.setAttribute("comment", aValue);
    }
    else if (columnIndex==SEX_INDEX){
      person.setAttribute("sex", aValue);
      reduceImportedAttribute(person, "sex");
    }

    notifyPersonChanged();
  }

  /**
   *
   * @param rowIndex: index of row which is checked for emptiness
   * @return true if name, birthdate and comment in row are empty and the sex is unknown, else false
   */
  public boolean isRowEmpty(int rowIndex){
    List<Object> rowData = rows.get(rowIndex);
    String name = (String)rowData.get(NAME_INDEX);
    Date birthdate = (Date)rowData.get(BIRTHDAY_INDEX);
    Integer sex = (Integer)rowData.get(SEX_INDEX);
    String comment = (String)rowData.get(COMMENT_INDEX);
    // A null sex makes the row count as non-empty, and so does a name holding an empty string
    // rather than null.
    return (name==null && birthdate==null && comment==null && Integer.valueOf(2).equals(sex));
  }

  /**
   * Only a positive Integer marker is reset to 0; a missing field, a non-Integer marker or a zero
   * marker is left as it is.
   */
  protected void reduceImportedAttribute(NamedPerson person, String fieldName){
    NamedObject attrField = person.getField(fieldName);
    if (attrField != null) {
      Object imported = attrField.getAttribute("imported");
      if (imported instanceof Integer) {
        int importedValue = ((Integer)imported).intValue();
        if (importedValue > 0) {
          attrField.setAttribute("imported", Integer.valueOf(0));
        }
      }
    }
  }

  /**
   * Rows without a backing person name, such as the blank entry row, never count as imported, and
   * only the name, birth date and sex columns are checked.
   */
  public boolean isSuvaImported(int rowIndex, int columnIndex){
    String namedPersonName = (String)getValueAt(rowIndex, NAMED_PERSON_INDEX);
    if (namedPersonName!=null){
      NamedPerson person = (NamedPerson)fManager.findObject(namedPersonName);
      if (columnIndex==BIRTHDAY_INDEX){
        return isSuvaImported(person, "birthdate");
      }
      else if (columnIndex==NAME_INDEX){
        return isSuvaImported(person, "firstname");
      }
      else if (columnIndex==SEX_INDEX){
        return isSuvaImported(person, "sex");
      }
      //wird in keinem anderen Column benötigt
    }
    return false;
  }

  /**
   * Same lookup as isSuvaImported, except that it matches marker value 2.
   */
  public boolean isVertigoImported(int rowIndex, int columnIndex){
    String namedPersonName = (String)getValueAt(rowIndex, NAMED_PERSON_INDEX);
    if (namedPersonName!=null){
      NamedPerson person = (NamedPerson)fManager.findObject(namedPersonName);
      if (columnIndex==BIRTHDAY_INDEX){
        return isVertigoImported(person, "birthdate");
      }
      else if (columnIndex==NAME_INDEX){
        return isVertigoImported(person, "firstname");
      }
      else if (columnIndex==SEX_INDEX){
        return isVertigoImported(person, "sex");
      }
      //wird in keinem anderen Column benötigt
    }
    return false;
  }

  /**
   * True only when the field exists and its marker is the Integer 1.
   */
  private boolean isSuvaImported(NamedPerson person, String fieldName){
    NamedObject attrField = person.getField(fieldName);
    if (attrField != null) {
      Object imported = attrField.getAttribute("imported");
      if (imported instanceof Integer) {
        int importedValue = ((Integer)imported).intValue();
        if (importedValue == 1) {
          return true;
        }
      }
    }
    return false;
  }

  private boolean isVertigoImported(NamedPerson person, String fieldName){
    NamedObject attrField = person.getField(fieldName);
    if (attrField != null) {
      Object imported = attrField.getAttribute("imported");
      if (imported instanceof Integer) {
        int importedValue = ((Integer)imported).intValue();
        if (importedValue == 2) {
          return true;
        }
      }
    }
    return false;
  }


  /**
   * Hands fManager to the application so it can react to the changed person; getApplication must
   * return a LeonardoApplication, or the cast fails.
   */
  protected void notifyPersonChanged(){
    LeonardoApplication leonardoApplication = (LeonardoApplication)fManager.getApplication();
    leonardoApplication.notifyPersonChanged(fManager);
  }

}
