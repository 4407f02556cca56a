/*
 * Builds the past-costs section of a report as an ordered list of sub-tables, which getTablesList
 * returns. The constructor adds a heading, then the summary. The detail, insurance and regress
 * tables are built only when the summary was added, and each joins the list only if it has rows or
 * data. A heading left alone is removed, giving an empty list. The detail table sorts its queried
 * items with DatedFloatComparator and ends with a total of the cost column.
 */
package ifactory.leonardo.model;

import com.calbetra.leonardo.gui.messages.LeonardoMessages;
import com.calbetra.leonardo.gui.messages.ReportMessages;
import com.calbetra.util.IFStringUtils;

import ifactory.leonardo.gui.panellist.PanelListColumnModel;
import ifactory.leonardo.gui.panellist.TextColumn;
import ifactory.leonardo.gui.querytable.DatedFloatComparator;
import ifactory.leonardo.gui.querytable.PersonsListModel;
import ifactory.leonardo.table.RTFPersonalYearTableModel;
import ifactory.rtf.RTFData;
import ifactory.rtf.RTFTableData;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import javax.swing.SwingConstants;

public class CostsPastModel extends PersonsListModel {
	
	private ArrayList<RTFTableData> subModels;
	private RTFData rtfData;
	
	public CostsPastModel(PanelListColumnModel columnModel, ObjectSpaceManager pManager, RTFData rtfData) {
		super(columnModel, pManager, null, null, null, null, false);
		this.rtfData = rtfData;
		
		subModels = new ArrayList();
		RTFPersonalYearTableModel titleData = new RTFPersonalYearTableModel();
		titleData.setRTFAlternativeString("\\s3\\fs24\\keepn "+LeonardoMessages.getString("rtf.kosten.past"));
		subModels.add( titleData);
		
		setSummary();
		// A size above 1 means the summary qualified; otherwise none of the other tables are
		// built.
		if (subModels.size() > 1) {
			setPastCostsDetails();
			setPastCostsInsurances();
			setPastCostsRegress();
		}
		//remove the Title, if only the title is in
		if( subModels.size() == 1) {
			subModels.remove(0);
		}
	}
	
	/**
	 * A regress table for damagekosten with a header row and four columns, the three value columns
	 * right-aligned; it is added only when it has data.
	 */
	private void setPastCostsRegress() {
		PanelListColumnModel lColumnModel = new PanelListColumnModel();
		lColumnModel.setColumnMargin(0);
		lColumnModel.setLeftInset(0);
		lColumnModel.addColumn(new TextColumn( "", 190, false));
		lColumnModel.addColumn(new TextColumn( "",190,false) { 
			public int getAlignment() { return SwingConstants.RIGHT;}});
		lColumnModel.addColumn(new TextColumn( "",190,false) { 
			public int getAlignment() { return SwingConstants.RIGHT;}});
		lColumnModel.addColumn(new TextColumn( "",190,false) { 
			public int getAlignment() { return SwingConstants.RIGHT;}});
		
		IvPastRegressModel lModel = new IvPastRegressModel( lColumnModel, fManager, "damagekosten");
		lModel.setRTFColumnWidths( new int[] {2250, 2250, 2250, 2250});
		lModel.setHasRTFColumnHeader( true);
		lModel.setHasRTFBorder( true);
		lModel.setRTFColumnColors( new int[] {17, 17, 17, 17});
		
		if(lModel.hasData()) {
			subModels.add(lModel);
		}
	}
	
	private void setPastCostsInsurances() {
		PanelListColumnModel lColumnModel = new PanelListColumnModel();
		lColumnModel.setColumnMargin(0);
		lColumnModel.setLeftInset(0);
		lColumnModel.addColumn(new TextColumn("name",190,false));
		lColumnModel.addColumn(new TextColumn("value",90,false) { 
			@Override
			public int getAlignment() { return SwingConstants.RIGHT;}});
		
		PastCostsInsurancesModel lModel = new PastCostsInsurancesModel( lColumnModel, fManager,rtfData);
		lModel.setRTFColumnWidths( new int[] {4500, 4500});
		lModel.setHasRTFColumnHeader( false);
		lModel.setHasRTFBorder( true);
		//hier ist die Färbung
		lModel.setRTFColumnColors( new int[]  {17, 8});
		lModel.setRTFColumnStyles( new int[] {1, 0});
		
		if(lModel.hasData()) {
			subModels.add(lModel);
		}
	}
	
	private void setPastCostsDetails() {
		// Header at RTF row 0, query rows at 1 to getRowCount(), and the total at getRowCount()+1;
		// example: 4 items give 6 RTF rows, with the total at row 5.
		IvRTFQueryTableModel lTableData = new IvRTFQueryTableModel( fManager, "name = damagekosten ; kind = kostposbisher") {
			@Override
			public int getRTFRowCount() {
				return getRowCount()+2;
			}
			
			@Override
			public String getRTFValue( int row, int col) {
				if( row == 0) {
					return super.getRTFColumnHeader( col);
				}
				else if( row == getRowCount()+1) {
					return getTotalRTFValue( col);
				}
				else { 
					// Subtracts one because RTF row 0 is the header.
					return super.getRTFValue( row-1, col);
				}
			}
			
			// Only column 1, the cost value, is summed; column 0 carries the total label and the
			// other columns are blank.
			private String getTotalRTFValue(int col) {
				if( col == 0) {
					return LeonardoMessages.getString("total");
				} 
				else if( col == 1) {
					Object lTotal = getSetTotal(1);
					return IFStringUtils.formatLong( lTotal);
				}
				else {
					return "";
				}
			}
			
			public String getTableTitle() {
				return LeonardoMessages.getString("rtf.tabelle.bisherige.kosten");
			}
			
			public boolean hasRTFTotalRow(){return true;}
			
			// Overrides the inherited query: with no query set nothing is fetched, otherwise the
			// results are sorted with DatedFloatComparator.
			public void doQuery() {
				if (fQuery == null) { return; }
				fObjects = fManager.queryObjects(fQuery);
				Collections.sort( fObjects, new DatedFloatComparator());
			}
		};

		lTableData.setCongruence( "damagekosten");
		lTableData.addColumn(ReportMessages.getString("details.bezeichnung"), "bezeichnung");
		lTableData.addColumn(ReportMessages.getString("details.kosten"), "value");
		lTableData.addColumn(LeonardoMessages.getString("zahlung"), "date");
		lTableData.addColumn(ReportMessages.getString("details.von"), "fromdate");
		lTableData.addColumn(ReportMessages.getString("details.bis"), "todate");
		lTableData.addColumn(LeonardoMessages.getString("referenz"), "referenz");

		// The query runs before the comment check and the row-count test below.
		lTableData.doQuery();
		
		// Stays zero unless the comment column is appended, and feeds the width split below.
		int commentColumnWidth=0;
		
		boolean hasComments = (rtfData.areBemerkungenIncluded() && lTableData.hasComments());
		if(hasComments) { 
			lTableData.addColumn("", "comment");
			List <List<Object>> commentsVector = new ArrayList<List<Object>>();
			lTableData.setCommentsVector(commentsVector);
			
			commentColumnWidth=300;
			
		}
		
		lTableData.setRTFColumnColors( new int[] { 17, 17, 17, 17, 17, 17, 17 });
		// The comment width is taken half from the first column and half from the referenz column,
		// so the widths still sum to 9000. Example with comments: 2850, 900, 1000, 1000, 1000,
		// 1950, 300. Without comments the seventh width is 0.
		lTableData.setRTFColumnWidths( new int[] { 3000-commentColumnWidth/2, 900, 1000, 1000, 1000, 2100-commentColumnWidth/2, commentColumnWidth});

		// Seven alignment and format entries also cover the optional comment column.
		int lAlignments[] = new int[] {2, 4, 2, 2, 2, 2, 4};
		lTableData.setColAligns( lAlignments);
		
		int lFormats[] = new int[] {0, 2, 0, 0, 0, 0, 0};
		lTableData.setColFormats( lFormats);
		// No queried items means no details table.
		if( lTableData.getRowCount() > 0) {
			subModels.add( lTableData);
		}
	}
	
	private void setSummary() {
		PanelListColumnModel lColumnModel = new PanelListColumnModel();
		lColumnModel.setColumnMargin(0);
		lColumnModel.setLeftInset(0);
		lColumnModel.addColumn(new TextColumn("name",190,false));
		lColumnModel.addColumn(new TextColumn("value",90,false) { 
			@Override
			public int getAlignment() { return SwingConstants.RIGHT;}});
		
		// Its hasData decides whether the section gets any tables at all.
		CostsPastSummaryModel lModel = new CostsPastSummaryModel( lColumnModel, fManager, rtfData);
		lModel.setRTFColumnWidths( new int[] {4500, 4500});
		lModel.setHasRTFColumnHeader( false);
		lModel.setHasRTFBorder( true);
		//hier ist die Färbung
		lModel.setRTFColumnColors( new int[]  {17, 8});
		lModel.setRTFColumnStyles( new int[] {1, 0});
		
		if( lModel.hasData()) {
			subModels.add(lModel);
		}
	}
	
	@Override
	public List <RTFTableData> getTablesList() {
		return subModels;
	}
	
	/**
	 * Never creates an editing row; it clears any current one and returns null.
	 */
	public NamedObject createWorkingRow() {
		fWorkingRow = null;
		return null;
	}
	
	public boolean mustCreateWorkingRow() { return false;}
	public int getRTFRowCount() { return 1; }
	public void doQuery() {}
	
	/**
	 * A single row holding one space, matching getRTFRowCount of 1.
	 */
	public Object getValue(int rowIndex, int columnIndex) {
		if (rowIndex < 0) { return null; }
		if (rowIndex == 0) { return " ";}
		return null;
	}
	
	public boolean isColorAllRows() { 
		return true;  
	}
	
	public boolean hasRTFTotalRow(){return false;}
}
