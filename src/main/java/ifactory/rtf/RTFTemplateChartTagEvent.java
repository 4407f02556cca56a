/*
 * Carries one chart tag through event dispatch. The tag and event source are fixed at
 * construction, a byte buffer collects the event's binary output, and three chart-handler slots
 * stay null until a listener fills the one it needs. The buffer is created with the event, so each
 * event's output stays separate from other events.
 */
package ifactory.rtf;

import ifactory.tgm.FreeChartHandler;
import ifactory.tgm.StackedFreeChartHandler;
import ifactory.tgm.VersorgungsschadenChartHandler;

import java.io.ByteArrayOutputStream;
import java.util.EventObject;

public class RTFTemplateChartTagEvent extends EventObject {

  protected RTFTemplateTag tag;
  /**
   * Byte-oriented, unlike the character writers on the field and table events, so chart output is
   * gathered as raw bytes.
   */
  protected ByteArrayOutputStream out = new ByteArrayOutputStream();
  protected FreeChartHandler chartHandler;
  protected StackedFreeChartHandler stackedChartHandler;
  protected VersorgungsschadenChartHandler versorgungsschadenChartHandler;
  
  public RTFTemplateChartTagEvent (RTFTemplateTag tag, Object source) {
    super (source);
    this.tag = tag;
  }
    
  public FreeChartHandler getChartHandler () {
    return chartHandler;
  }

  public void setChartHandler (FreeChartHandler chartHandler) {
    this.chartHandler = chartHandler;
  }
  
  
  public VersorgungsschadenChartHandler getVersorgungsschadenChartHandler () {
	    return versorgungsschadenChartHandler;
	  }

	  public void setVersorgungsschadenChartHandler (
	                                      VersorgungsschadenChartHandler chartHandler) {
	    this.versorgungsschadenChartHandler = chartHandler;
	  }
  
  
  public StackedFreeChartHandler getStackedChartHandler () {
    return stackedChartHandler;
  }

  public void setStackedChartHandler (StackedFreeChartHandler chartHandler) {
	    this.stackedChartHandler = chartHandler;
	  }

  public ByteArrayOutputStream getOut () {
    return out;
  }
  
  public RTFTemplateTag getTag () {
    return tag;
  }
    
}
