/*
 * Carries one table tag through event dispatch with a fixed tag and source, a character buffer
 * created per event for output, and table data that stays null until a listener sets it.
 */
package ifactory.rtf;

import java.io.CharArrayWriter;
import java.util.EventObject;

public class RTFTemplateTableTagEvent extends EventObject {

  protected RTFTemplateTag tag;
  protected CharArrayWriter out = new CharArrayWriter();
  protected TableData tableData = null;
  
  public RTFTemplateTableTagEvent (RTFTemplateTag tag, Object source) {
    super (source);
    this.tag = tag;
  }
    
  public CharArrayWriter getOut () {
    return out;
  }
  
  public TableData getTableData () {
    return tableData;
  }
  
  public void setTableData (TableData newValue) {
    tableData = newValue;
  }
  
  public RTFTemplateTag getTag () {
    return tag;
  }
    
}
