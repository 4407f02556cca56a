/*
 * Builds the future-costs section of a report as an ordered list of sub-tables, which
 * getTablesList returns. The constructor adds a heading first, then the summary. The detail,
 * insurance and regress tables are built only if the summary was added, and each one joins the
 * list only when it has rows or data. If the heading is left alone, it is removed and the list is
 * empty. The class's own table is one row holding a single space, and the finished list goes to
 * NoticesUtil under four notice keys.
 */
package ifactory.leonardo.model;

import com.calbetra.leonardo.gui.messages.LeonardoMessages;
import com.calbetra.leonardo.gui.messages.ReportMessages;
import com.calbetra.util.IFStringUtils;

import ifactory.leonardo.gui.panellist.PanelListColumnModel;
import ifactory.leonardo.gui.panellist.TextColumn;
import ifactory.leonardo.gui.querytable.PersonsListModel;
import ifactory.leonardo.table.RTFPersonalYearTableModel;
import ifactory.rtf.RTFData;
import ifactory.rtf.RTFTableData;
import ifactory.util.NoticesUtil;

import java.util.ArrayList;
import java.util.List;

import javax.swing.SwingConstants;

public class CostsFutureModel extends PersonsListModel {
	
	/**
	 * Filled only in the constructor, in the order heading, summary, details, insurances, regress.
	 */
	private ArrayList<RTFTableData> subModels;
	private RTFData rtfData;
	
	public CostsFutureModel(PanelListColumnModel columnModel, ObjectSpaceManager pManager, RTFData rtfData) {
		super(columnModel, pManager, null, null, null, null, false);
		this.rtfData = rtfData;
		
		subModels = new ArrayList();
		RTFPersonalYearTableModel titleData = new RTFPersonalYearTableModel();
		// In RTF, \fs24 sets a 12-point font (sizes are half-points) and \keepn keeps the heading
		// with the following paragraph.
		titleData.setRTFAlternativeString("\\s3\\fs24\\keepn "+LeonardoMessages.getString("rtf.kosten.zukuenftig"));
		subModels.add( titleData);
		
		setSummary();
		// A size above 1 means setSummary added its table; without summary data the other three
		// tables are never built.
		if (subModels.size() > 1) {
			setFutureCostsDetails();
			setFutureCostsInsurances();
			setFutureCostsRegress();
		}
		//remove the Title, if only the title is in
		if( subModels.size() == 1) {
			subModels.remove(0);
		}
		
		// These calls come after the heading removal, so they receive the final list, even when it
		// is empty.
		NoticesUtil.addNotice(pManager, "NoticeKostenDialog", rtfData, subModels);
		NoticesUtil.addNotice(pManager, "NoticeReportPastCosts", rtfData, subModels);
		NoticesUtil.addNotice(pManager, "NoticeReportFutureCosts", rtfData, subModels);
		NoticesUtil.addNotice(pManager, "NoticeReportEntireCosts", rtfData, subModels);
	}

	private void setFutureCostsRegress() {
		PanelListColumnModel lColumnModel = new PanelListColumnModel();
		lColumnModel.setColumnMargin(0);
		lColumnModel.setLeftInset(0);
		lColumnModel.addColumn(new TextColumn( "", 190, false));
		// The three value columns align right, while the first column keeps the inherited
		// alignment.
		lColumnModel.addColumn(new TextColumn( "",190,false) { 
			public int getAlignment() { return SwingConstants.RIGHT;}});
		lColumnModel.addColumn(new TextColumn( "",190,false) { 
			public int getAlignment() { return SwingConstants.RIGHT;}});
		lColumnModel.addColumn(new TextColumn( "",190,false) { 
			public int getAlignment() { return SwingConstants.RIGHT;}});
		
		IvFutureRegressModel lModel = new IvFutureRegressModel( lColumnModel, fManager, "damagekosten");
		lModel.setRTFColumnWidths( new int[] {2250, 2250, 2250, 2250});
		lModel.setHasRTFColumnHeader( true);
		lModel.setHasRTFBorder( true);
		lModel.setRTFColumnColors( new int[] {17, 17, 17, 17});
		
		if(lModel.hasData()) {
			subModels.add(lModel);
		}
	}
	
	private void setFutureCostsInsurances() {
		PanelListColumnModel lColumnModel = new PanelListColumnModel();
		lColumnModel.setColumnMargin(0);
		lColumnModel.setLeftInset(0);
		lColumnModel.addColumn(new TextColumn("name",190,false));
		lColumnModel.addColumn(new TextColumn("value",90,false) { 
			@Override
			public int getAlignment() { return SwingConstants.RIGHT;}});
		
		FutureCostsInsurancesModel lModel = new FutureCostsInsurancesModel( lColumnModel, fManager,rtfData);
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
	
	private void setFutureCostsDetails() {
		// Lays out the future cost items as a header row, then the queried rows, then a total row.
		IvRTFQueryTableModel lTableData = new IvRTFQueryTableModel( fManager, "name = damagekosten ; kind = kostposzukunft") {
			@Override
			public int getRTFRowCount() {
				// Two extra rows, the header at 0 and the total at the end; example: 3 queried
				// rows give 5 RTF rows.
				return getRowCount()+2;
			}
			
			@Override
			public String getRTFValue( int row, int col) {
				if( row == 0) {
					return super.getRTFColumnHeader( col);
				}
				else if( row == getRowCount()+1) {
					if( col == 0) {
						return LeonardoMessages.getString("total");
					} 
					else if( col == 5) {
						Object lTotal = getSetTotal(5);
						return IFStringUtils.formatLong( lTotal);
					}
					else {
						return "";
					}
				}
				else { 
					// Shifted by one because RTF row 0 is the header, so RTF row 1 reads query row
					// 0.
					return super.getRTFValue( row-1, col);
				}
			}
			
			public String getTableTitle() {
				return LeonardoMessages.getString("rtf.tabelle.zukuenftige.kosten");
			}
			
			public boolean hasRTFTotalRow(){return true;}
		};

		lTableData.setCongruence( "damagekosten");
		lTableData.addColumn(ReportMessages.getString("details.bezeichnung"), "bezeichnung");
		lTableData.addColumn(ReportMessages.getString("details.kostenjahr"), "yearstartvalue");
		lTableData.addColumn(ReportMessages.getString("details.periodizitaet"), "repeat-factor-string");
		lTableData.addColumn(LeonardoMessages.getString("aufschub"), "aufschub");
		lTableData.addColumn(ReportMessages.getString("details.faktor"), "capfactor");
		lTableData.addColumn(ReportMessages.getString("details.kapkosten"), "futurevalue");

		// Index 3 is the aufschub column added above, and it must follow any reordering of the
		// columns.
		lTableData.setAufschubColumnIndex( 3);
		lTableData.setRTFColumnColors( new int[] { 17, 17, 17, 17, 17, 17, 17 });

		// The query runs before the comment check and the row-count test below.
		lTableData.doQuery();
		
		// The comment column is appended only when the report includes remarks and the rows carry
		// comments. Only in that case are explicit widths set, seven of them, one for that column.
		boolean hasComments = (rtfData.areBemerkungenIncluded() && lTableData.hasComments());
		if(hasComments) { 
			lTableData.addColumn("", "comment");
			List <List<Object>> commentsVector = new ArrayList<List<Object>>();
			lTableData.setCommentsVector(commentsVector);
			lTableData.setRTFColumnWidths( new int[] { 1500,1500,1500,1350,1350,1500, 300});
		}
		
		// Both arrays have seven entries, which covers the optional comment column.
		int lAlignments[] = new int[] {2, 4, 0, 0, 0, 4, 4};
		lTableData.setColAligns( lAlignments);
		
		int lFormats[] = new int[] {0, 1, 0, 0, 2, 1, 0};
		lTableData.setColFormats( lFormats);
		// An empty query adds no details table.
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
		
		CostsFutureSummaryModel lModel = new CostsFutureSummaryModel( lColumnModel, fManager, rtfData);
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
	 * A single row holding one space, matching getRTFRowCount of 1; every other row is null.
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
