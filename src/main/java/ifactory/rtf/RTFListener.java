/*
 * Callbacks for chart, field and table tags found in an RTF template, each taking that tag's event
 * object.
 */
package ifactory.rtf;

import java.util.EventListener;

/** 
 * the rtf listener interface.
 */
public interface RTFListener extends EventListener {
	
	public void rtfTemplateFreeChartTagEvent( RTFTemplateChartTagEvent evn );
	public void rtfTemplateFieldTagEvent( RTFTemplateFieldTagEvent evn );
	public void rtfTemplateTableTagEvent( RTFTemplateTableTagEvent evn );
  
}
