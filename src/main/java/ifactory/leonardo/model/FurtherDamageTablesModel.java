/*
 * Assembles an ordered list of RTF tables about further damages before and after the invoice date,
 * which a report can render one after another. The constructor builds two FurtherDamagesModel
 * tables, one over the past attributes and one over the future attributes. It adds heading entries
 * and tables to subModels only for the parts that have data, then appends the notices that
 * NoticesUtil adds. getTablesList hands out that list. The model itself renders a single blank row
 * and runs no query of its own.
 */
package ifactory.leonardo.model;

import com.calbetra.leonardo.gui.messages.LeonardoMessages;
import com.calbetra.leonardo.gui.messages.PrintMessages;
import com.calbetra.leonardo.gui.messages.ReportMessages;

import ifactory.leonardo.gui.panellist.IntegerColumn;
import ifactory.leonardo.gui.panellist.PanelListColumnModel;
import ifactory.leonardo.gui.panellist.TextColumn;
import ifactory.leonardo.gui.querytable.FurtherDamagesModel;
import ifactory.leonardo.gui.querytable.PersonsListModel;
import ifactory.leonardo.table.RTFPersonalYearTableModel;
import ifactory.rtf.RTFData;
import ifactory.rtf.RTFTableData;
import ifactory.util.NoticesUtil;

import java.util.ArrayList;
import java.util.List;

public class FurtherDamageTablesModel extends PersonsListModel
{

  /**
   * Output order of the report pieces. It is filled once in the constructor and returned as is by
   * getTablesList, so callers work on this same list.
   */
  private ArrayList<RTFTableData> subModels = new ArrayList<RTFTableData>();
  
  public FurtherDamageTablesModel(PanelListColumnModel columnModel,
                                       ObjectSpaceManager manager, RTFData rtfData)
  {
    super(columnModel,manager,null,null,null,null,false);
    // Both tables are built and queried before any heading is added, because hasData on each of
    // them decides which headings and tables appear.
    FurtherDamagesModel pastModel = getPastDamages();
    FurtherDamagesModel futureModel = getFutureDamages();
    
    // The top-level heading appears if either part has rows; when neither has data, no heading or
    // table is added.
    if (pastModel.hasData() || futureModel.hasData()){
        //initialize sub value lists
    	RTFPersonalYearTableModel titleData = new RTFPersonalYearTableModel();
    	// The heading is raw RTF: \s2 selects paragraph style 2, \fs28 sets a 14-point font (RTF
    	// counts in half-points), and \keepn keeps the heading on the same page as what follows
    	// it.
    	titleData.setRTFAlternativeString("\\s2\\fs28\\keepn "+ LeonardoMessages.getString("schaetzung.weiterer_schaden") );
    	subModels.add(titleData);
    }
    
    // Each part adds a style-3, 12-point subheading directly before its table, so the two always
    // appear together and in this order.
    if (pastModel.hasData() ){
        //initialize sub value lists
    	RTFPersonalYearTableModel titleData = new RTFPersonalYearTableModel();
    	titleData.setRTFAlternativeString("\\s3\\fs24\\keepn "+ LeonardoMessages.getString("rtf.weiterer.schaden.bisherig") );
    	subModels.add(titleData);
        subModels.add(pastModel );
    }
	
    if (futureModel.hasData() ){
        //initialize sub value lists
    	RTFPersonalYearTableModel titleData = new RTFPersonalYearTableModel();
    	titleData.setRTFAlternativeString("\\s3\\fs24\\keepn "+ LeonardoMessages.getString("rtf.weiterer.schaden.zukuenftig") );
    	subModels.add(titleData);
        subModels.add(futureModel );
    }
    
	  //Notes
    NoticesUtil.addNotice(manager,"NoticeSchadenspositionenDialog",rtfData,subModels);
	  
	NoticesUtil.addNotice(manager,"NoticeReportPastWSP",rtfData,subModels);
	NoticesUtil.addNotice(manager,"NoticeReportFutureWSP",rtfData,subModels);
  }
  
	private FurtherDamagesModel getFutureDamages(){

	    PanelListColumnModel lColumnModel = new PanelListColumnModel();
	    lColumnModel.setColumnMargin(0);
	    lColumnModel.setLeftInset(0);
	    lColumnModel.addColumn(new TextColumn(PrintMessages.getString("Schadensposition"),200,true));
	    lColumnModel.addColumn(new IntegerColumn(PrintMessages.getString("detail.damage"),80,IntegerColumn.READ_WRITE));
	    lColumnModel.addColumn(new IntegerColumn(ReportMessages.getString("leistungen"),80,IntegerColumn.READ_WRITE));
	    lColumnModel.addColumn(new IntegerColumn(ReportMessages.getString("ungedeckterdirektschaden"),80,IntegerColumn.READ_WRITE));
	    lColumnModel.addColumn(new IntegerColumn(ReportMessages.getString("h3anspruch"),80,IntegerColumn.READ_WRITE));
	    lColumnModel.addColumn(new IntegerColumn(ReportMessages.getString("direktschaden"),80,IntegerColumn.READ_WRITE));
	    lColumnModel.addColumn(new IntegerColumn(ReportMessages.getString("regressubstrat"),80,IntegerColumn.READ_WRITE));


	    // The anonymous subclass puts the column headers into RTF row 0 and shifts the data down
	    // by one. With 3 damage rows, getRTFRowCount is 4 and RTF row 2 shows data row 1.
	    FurtherDamagesModel lModel = new FurtherDamagesModel(lColumnModel,fManager,null,null,null,false)
	    {
	    	public int getRTFRowCount()
	    	 {
	    		 return this.getRowCount()+1;
	    	 }
	    	
	    	public String getRTFValue(int row, int col)
	    	 {
	    		// first row holds the column headers
			  if (row==0){
				  return super.getRTFColumnHeader(col);
			  }
			  else{
				  return super.getRTFValue(row-1,col);
			  }
	    	 }
	    	
	 
	    	public String getTableTitle()
	    	{
	    		return LeonardoMessages.getString("rtf.schaden.ab.rechnungstag");
	    	}
	    };
	    // Seven columns, seven attribute names, seven widths and seven colors are set up here.
	    // Keep these counts in step when adding or removing a column.
	    lModel.addAttributeName("bezeichnung");
	    lModel.addAttributeName("futurevalue");
	    lModel.addAttributeName("futureregressvalue");
	    lModel.addAttributeName("futuredirectvalue");
	    lModel.addAttributeName("quotedfuturevalue");
	    lModel.addAttributeName("quotedfuturedirectvalue");
	    lModel.addAttributeName("quotedfutureregressvalue");

	      //RTF-Ausgabe
	    lModel.setRTFColumnWidths(new int[]
	    		{1700,1000, 1400,1100,1400,1400,1000});

	    lModel.setHasRTFColumnHeader(true);
	    lModel.setHasRTFBorder(true);
	    // Every column gets the same color value, 17.
	    int[] colorArray=new int[7];
	    for (int i = 0; i < colorArray.length; i++) {
			colorArray[i]=17;
		}
	    
	    lModel.setRTFColumnColors(colorArray);
	    // Here the query runs after the RTF settings; in getPastDamages it runs before them.
	    lModel.doQuery();

	    return lModel;
	}

  
	/**
	 * Uses the same layout and RTF settings as getFutureDamages, but over the past-value
	 * attributes and with the title for damages up to the invoice date.
	 */
	private FurtherDamagesModel getPastDamages(){

	    PanelListColumnModel lColumnModel = new PanelListColumnModel();
	    lColumnModel.setColumnMargin(0);
	    lColumnModel.setLeftInset(0);
	    lColumnModel.addColumn(new TextColumn(PrintMessages.getString("Schadensposition"),200,true));
	    lColumnModel.addColumn(new IntegerColumn(PrintMessages.getString("detail.damage"),80,IntegerColumn.READ_WRITE));
	    lColumnModel.addColumn(new IntegerColumn(ReportMessages.getString("leistungen"),80,IntegerColumn.READ_WRITE));
	    lColumnModel.addColumn(new IntegerColumn(ReportMessages.getString("ungedeckterdirektschaden"),80,IntegerColumn.READ_WRITE));
	    lColumnModel.addColumn(new IntegerColumn(ReportMessages.getString("h3anspruch"),80,IntegerColumn.READ_WRITE));
	    lColumnModel.addColumn(new IntegerColumn(ReportMessages.getString("direktschaden"),80,IntegerColumn.READ_WRITE));
	    lColumnModel.addColumn(new IntegerColumn(ReportMessages.getString("regressubstrat"),80,IntegerColumn.READ_WRITE));


	    FurtherDamagesModel lModel = new FurtherDamagesModel(lColumnModel,fManager,null,null,null,false)
	    {
	    	public int getRTFRowCount()
	    	 {
	    		 return this.getRowCount()+1;
	    	 }
	    	
	    	public String getRTFValue(int row, int col)
	    	 {
	    		// first row holds the column headers
			  if (row==0){
				  return super.getRTFColumnHeader(col);
			  }
			  else{
				  return super.getRTFValue(row-1,col);
			  }
	    	 }
	    	
	 
	    	public String getTableTitle()
	    	{
	    		return LeonardoMessages.getString("rtf.schaden.bis.rechnungstag");
	    	}
	    };
	    lModel.addAttributeName("bezeichnung");
	    lModel.addAttributeName("pastvalue");
	    lModel.addAttributeName("pastregressvalue");
	    lModel.addAttributeName("pastdirectvalue");
	    lModel.addAttributeName("quotedpastvalue");
	    lModel.addAttributeName("quotedpastdirectvalue");
	    lModel.addAttributeName("quotedpastregressvalue");
	    lModel.doQuery();

	      //RTF-Ausgabe
	    lModel.setRTFColumnWidths(new int[]
	    		{1700,1000, 1400,1100,1400,1400,1000});

	    lModel.setHasRTFColumnHeader(true);
	    lModel.setHasRTFBorder(true);
	    int[] colorArray=new int[7];
	    for (int i = 0; i < colorArray.length; i++) {
			colorArray[i]=17;
		}
	    
	    lModel.setRTFColumnColors(colorArray);

	    return lModel;
	}
  
  /**
   * Returns the list built by the constructor itself, not a copy.
   */
  public List<RTFTableData> getTablesList()
  {
        return subModels;
  }  

  /**
   * @see ifactory.leonardo.gui.querytable.PersonsListModel#createWorkingRow()
   */
  public NamedObject createWorkingRow()
  {
    fWorkingRow = null;
    return null;
  }

  /**
   * Diese List soll keine Neuen Zeile anlegen können
   */
  public boolean mustCreateWorkingRow()
  {
    return false;
  }

  public int getRTFRowCount()
  {
		return 1; 
  }
  
  public void doQuery()
  {
  }
  
  /**
   * Only row 0 is rendered (getRTFRowCount is 1), and every column of it is a single space.
   */
  public Object getValue(int rowIndex, int columnIndex)
  {
    if (rowIndex < 0)
      return null;
    if (rowIndex == 0) return " ";
    return null;
  }
  
  public boolean isColorAllRows()
  {
      return true;
  }
  
  
  /**
   * No totals row is added below the blank row.
   */
  public boolean hasRTFTotalRow() {
      return false;
    }

}
