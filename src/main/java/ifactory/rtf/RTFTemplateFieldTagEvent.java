/*
 * Carries one field tag through event dispatch: the tag and source are fixed at construction, each
 * event gets its own character buffer for output, and the field data stays null until set.
 */
package ifactory.rtf;

import java.io.CharArrayWriter;
import java.util.EventObject;

public class RTFTemplateFieldTagEvent extends EventObject {

  protected RTFTemplateTag tag;
  protected CharArrayWriter out = new CharArrayWriter();
  protected FieldData fieldData;
  
  public RTFTemplateFieldTagEvent (RTFTemplateTag tag, Object source) {
    super (source);
    this.tag = tag;
  }
    
  public FieldData getFieldData () {
    return fieldData;
  }
  
  public void setFieldData (FieldData newValue) {
    fieldData = newValue;
  }
  
  public CharArrayWriter getOut () {
    return out;
  }
  
  public RTFTemplateTag getTag () {
    return tag;
  }
    
}
