/*
 * Person table for children. load always puts the fixed persons child1 and child2 in rows 0 and 1,
 * then adds further children found by a query. setValueAt writes edits back to the person objects.
 * The fixed two are only ever updated, while a further child's object is created on its first
 * non-blank edit and removed again once its row becomes blank. deleteRow clears the fixed rows in
 * place and removes any other row together with its objects.
 */
package ifactory.leonardo.gui.masks.input.death;

import ifactory.leonardo.model.NamedObject;
import ifactory.leonardo.model.NamedPerson;
import ifactory.leonardo.model.ObjectDeclaredTwiceError;
import ifactory.leonardo.model.ObjectNotDeclaredError;
import ifactory.leonardo.model.Queries;

import java.util.Calendar;
import java.util.Collections;
import java.util.Date;
import java.util.Enumeration;
import java.util.List;

public class ChildrenTableModelD extends BasicPersonsTableModelD {


  public void load(){
    String name;
    Date date;
    String comment;
    Integer sex;

    // child1 and child2 are loaded even when blank, so rows 0 and 1 always belong to them, which
    // deleteRow relies on.
    NamedPerson child1 = (NamedPerson)fManager.findObject("child1");
    name = child1.getFullName();
    Calendar cal = (Calendar)child1.getAttribute("birthdate");
    date =  cal==null?null:cal.getTime();
    comment = (String)child1.getAttribute("comment");
    sex = (Integer)child1.getAttribute("sex");
    addRow(name, date, sex, comment, "child1");
                                        
    NamedPerson child2 = (NamedPerson)fManager.findObject("child2");
    name = child2.getFullName();
    cal = (Calendar)child2.getAttribute("birthdate");
    date =  cal==null?null:cal.getTime();
    comment = (String)child2.getAttribute("comment");
    sex = (Integer)child2.getAttribute("sex");
    addRow(name, date, sex, comment, "child2");



    String query = Queries.getFurtherChildrenQuery();
    // Unlike the fixed two, further children read their sex through getSex, and their row stores
    // the person's own name.
    List<NamedObject> result = fManager.queryObjects(query);
    Enumeration<NamedObject> i = Collections.enumeration(result);
    while(i.hasMoreElements()){
      NamedPerson child = (NamedPerson)i.nextElement();
      // only children with a 'bezeichnung' attribute are listed
      if (child.getAttribute("bezeichnung")!=null) {
        name = child.getFullName();
        cal = (Calendar)child.getAttribute("birthdate");
        date =  cal==null?null:cal.getTime();
        comment = (String)child.getAttribute("comment");
        sex = child.getSex();
        addRow(name, date, sex, comment, child.getName());
      }
    }
  }

  public void setValueAt(Object aValue, int rowIndex, int columnIndex)
  {
    // Out-of-range rows are ignored. A write that leaves the value unchanged, compared null-safely
    // with equals, returns early with no event and no change to the person.
    if (rowIndex>=0 && rowIndex<rows.size())
    {
      List<Object> rowData=rows.get(rowIndex);
      Object currentValue = rowData.get(columnIndex);
      if(currentValue == null){
        if(aValue == null)
          return;
      }
      else if(currentValue.equals(aValue))
        return;

      rowData.set(columnIndex, aValue);
      fireTableCellUpdated(rowIndex, columnIndex);

      // The last slot holds the backing person name; null marks a further-child row that has no
      // object yet.
      String namedPersonName=(String)rowData.get(rowData.size()-1);
      if (isChild1Child2(namedPersonName))
      {
        setAttributeInChild(aValue, columnIndex, namedPersonName);
        // notify the removal of the NamedPerson if 'name' is set to empty
        if (columnIndex==0 && (aValue==null || aValue.equals(""))){
          NamedPerson namedPerson = (NamedPerson)fManager.findObject(namedPersonName);
          this.fManager.notifyObjectRemoved(namedPerson);
        }
      }
      else
      {
        String name=(String)rowData.get(0);
        Date birthdate=(Date)rowData.get(1);
        Integer sex=(Integer)rowData.get(2);
        String comment=(String)rowData.get(3);
        // This blank test matches isRowEmpty: name, birth date and comment must be null and sex
        // must be 2.
        if (name==null && birthdate==null && comment==null && sex.equals(Integer.valueOf(2)))
        {
          // Delete of ChildX, because name, birthdate and comment have been set to empty and sex to unknown
          if (namedPersonName!=null)
          {
            // Removal from the parent and from fManager are tried separately, so a missing
            // declaration in one still lets the other run. The name slot is then cleared, so the
            // next edit creates a fresh object.
            try{
              fManager.getParent().removeObject(namedPersonName);
              notifyPersonChanged();
            } catch(ObjectNotDeclaredError e){}
            
            try{
              fManager.removeObject(namedPersonName);
              notifyPersonChanged();
            } catch(ObjectNotDeclaredError e){}
            
            rowData.set(rowData.size()-1, null);
          }
        }
        else
        {
          // Example: typing a name into the trailing blank row finds the name slot null, creates a
          // new person, stores its name in the row and then sets firstname on it.
          namedPersonName=ensureChildXExistence(rowData, namedPersonName);
          setAttributeInChild(aValue, columnIndex, namedPersonName);
        }
      }
    }
  }

  private String ensureChildXExistence(List<Object> rowData, String namedPersonName)
      throws ObjectDeclaredTwiceError {
    String namedPersonNameVar = namedPersonName;
    if (namedPersonNameVar==null)
    {
      NamedPerson child=createChildX();
      namedPersonNameVar=child.getName();
      rowData.set(rowData.size()-1, namedPersonNameVar);
    }
    return namedPersonNameVar;
  }

  private NamedPerson createChildX() throws ObjectDeclaredTwiceError
  {
    // The parent builds the unique name from the further-children name root, and the new child is
    // added to the parent rather than directly to fManager.
    NamedPerson child = new NamedPerson(this.fManager.getParent().createUniqueName(Queries.getFurtherChildrenNameRoot()), this.fManager.getParent());
    child.setAttribute("kind", "erfassteperson");
    this.fManager.getParent().addObject(child);
    return child;
  }

  /**
   * Uses the same column-to-attribute mapping as setAttributeInPerson, including the import-marker
   * reset for name, birth date and sex.
   */
  private void setAttributeInChild(Object aValue, int columnIndex, String namedPersonName)
  {
    NamedPerson child = (NamedPerson)fManager.findObject(namedPersonName);
    if (columnIndex==BIRTHDAY_INDEX)
      {
        Object val = null;
        if (aValue!=null) {
          Calendar cal = Calendar.getInstance();
          cal.setTime((Date)aValue);
          val = cal;
        }
        child.setAttribute("birthdate", val);
        reduceImportedAttribute(child, "birthdate");
      }
      else if (columnIndex==NAME_INDEX)
      {
        child.setAttribute("firstname", aValue);
        reduceImportedAttribute(child, "firstname");
      }
      else if (columnIndex==COMMENT_INDEX)
      {
        child.setAttribute("comment", aValue);
      }
      else if (columnIndex==SEX_INDEX)
      {
        child.setAttribute("sex", aValue);
        reduceImportedAttribute(child, "sex"); 
     }

    notifyPersonChanged();

  }

  private boolean isChild1Child2(String namedPersonName)
  {
    return "child1".equals(namedPersonName) || "child2".equals(namedPersonName);
  }

  public void deleteRow(int selectedRow)
  {
    if (selectedRow>=0 && selectedRow<rows.size())
    {
      List<Object> row=rows.get(selectedRow);
      // Rows 0 and 1 hold the fixed children, so they are cleared in place and stay at the top of
      // the table.
      if (selectedRow==0 || selectedRow==1)
      {
        deleteChild1OrChild2Row(selectedRow, row);
      }
      else
      {
        String namedPersonName=(String)row.getLast();
        // A further-child row without a backing name has no object to remove, but the row itself
        // is dropped either way.
        if (namedPersonName!=null) {
          deleteChildXRow(row);
        }
        rows.remove(selectedRow);
        fireTableDataChanged();
      }
    }
  }

  /**
   * Removes the person from the parent first, then from fManager. If the lookup throws
   * ObjectNotDeclaredError, the error is swallowed and neither removal runs.
   */
  private void deleteChildXRow(List<Object> row) {
    try {
      NamedPerson namedPerson = (NamedPerson)fManager.findObject((String)row.getLast());
      removeChildXFromLeonardoCase(namedPerson);
      deleteChildXFromManager(namedPerson);
    } catch(ObjectNotDeclaredError e){}
  }

  private void deleteChildXFromManager(NamedPerson namedPerson) {
    try{
      fManager.removeObject(namedPerson);
      notifyPersonChanged();
    } catch(ObjectNotDeclaredError e){}
  }

  private void removeChildXFromLeonardoCase(NamedPerson namedPerson) {
    try{
      fManager.getParent().removeObject(namedPerson);
      notifyPersonChanged();
    } catch(ObjectNotDeclaredError e){}
  }

  /**
   * Resets the row to the blank state and clears the person's attributes, including lastname,
   * which has no column. The object itself stays, and the manager is told of its removal, as when
   * a name is cleared in setValueAt.
   */
  private void deleteChild1OrChild2Row(int selectedRow, List<Object> row) {
    row.set(0, null);
    row.set(1, null);
    row.set(3, null);
    row.set(2, Integer.valueOf(2));
    NamedPerson namedPerson = (NamedPerson)fManager.findObject((String)row.get(row.size()-1));
    namedPerson.setAttribute("birthdate", null);
    namedPerson.setAttribute("firstname", null);
    namedPerson.setAttribute("lastname", null);
    namedPerson.setAttribute("comment", null);
    namedPerson.setAttribute("sex", Integer.valueOf(2));
    fireTableRowsUpdated(selectedRow, selectedRow);
    notifyPersonChanged();
    this.fManager.notifyObjectRemoved(namedPerson);
  }

  /**
   * Unlike setManager, reload does not append the trailing blank entry row after loading.
   */
  public void reload(){
    rows.clear();
    fireTableDataChanged();
    load();
  }



}
