package ifactory.rtf;

import ifactory.tgm.FreeChartHandler;
import ifactory.tgm.StackedFreeChartHandler;
import ifactory.tgm.VersorgungsschadenChartHandler;

/**
 * specify all data you might need to fill out an rtf template.
 * you only must specify data that your template actually needs.
 */
public interface RTFData {

	/** return the fs chart handler with the given name.
	 * @param name name of the chart, or null if this is not applicable (for exampe if there is only one chart)
	 */
	public FreeChartHandler getChartHandler(String name);

	/** return the stacked fs chart handler with the given name.
	 * @param name name of the chart, or null if this is not applicable (for exampe if there is only one chart)
	 */
	public StackedFreeChartHandler getStackedChartHandler(String name);

	/** return the Versorgungsschadendiagramm chart handler with the given name.
	 * @param name name of the chart, or null if this is not applicable (for exampe if there is only one chart)
	 */
	public VersorgungsschadenChartHandler getVersorgungsschadenChartHandler(String name);
		
	/** return the field with the given name */
	public String getField(String name);
	/** return the table with the given name */
	public RTFTableData getTable(String name);
	
	/**
	 * RTFExport itself never calls these four flags.
	 */
	public boolean areNoticesIncluded();
	
	public boolean areMobiliarNoticesIncluded();

	public boolean areBemerkungenIncluded();
	
	public boolean isTocIncluded();

	/** this method is called after the document has been written. */
	public void cleanup();
}
