/*
 * Collects the RTF tables for the satisfaction section of a report in order: a heading, the
 * liability-quota table, the per-person amount table and the summary, followed by an optional
 * notice block. The constructor decides everything at once from the shared RTFData. The heading
 * and the three tables appear only when satisfaction.compensation holds a value. Notices for
 * NoticeGenugtuungDialog are appended whenever their text is non-blank, even if no tables were
 * added. Every helper appends to the same subModels list, so the call order fixes the printed
 * order.
 */
package ifactory.leonardo.model;

import com.calbetra.leonardo.gui.messages.DocWindowMessages;
import com.calbetra.leonardo.gui.messages.LeonardoMessages;
import com.calbetra.leonardo.gui.messages.PrintMessages;

import ifactory.leonardo.gui.panellist.IntegerColumn;
import ifactory.leonardo.gui.panellist.PanelListColumnModel;
import ifactory.leonardo.gui.panellist.TextColumn;
import ifactory.leonardo.gui.panellist.ZugunstenPersonsColumn;
import ifactory.leonardo.gui.querytable.PersonsListModel;
import ifactory.leonardo.gui.querytable.RTFGenugtuungModel;
import ifactory.leonardo.table.RTFPersonalYearTableModel;
import ifactory.rtf.RTFData;
import ifactory.rtf.RTFTableData;
import ifactory.util.NoticesUtil;

import java.util.ArrayList;
import java.util.List;

import javax.swing.SwingConstants;

/**
 * Model zur Generierung der Informationstabelle
 * zur Haftungsquote, zur Liste mit den
 * Genugtuungsbeträgen, sowie zur Zusammenfassung der zu zahlenden Beträge,
 * gefolgt von allfälligen Notizen.
 */
public class GenugtuungTablesListModel extends PersonsListModel {
	/**
	 * Holds entries in print order, and may end up empty or hold only a heading and notice
	 * entries.
	 */
	private ArrayList<RTFTableData> subModels;
	private RTFData rtfData;
	
	public GenugtuungTablesListModel(PanelListColumnModel columnModel, ObjectSpaceManager manager, RTFData rtfData){
		super(columnModel, manager, null, null, null, null, false);
		this.rtfData = rtfData;
		
		subModels = new ArrayList<RTFTableData>();
		String totalStr = rtfData.getField("satisfaction.compensation");
		// Null, blank, exactly "0" and "-" mean no amount. The empty branch skips the tables but
		// still lets the notice check below run.
		if((totalStr == null) || totalStr.trim().isEmpty() || totalStr.equals("0") || totalStr.equals("-")) { //no data
			 //but for some cases we will have only notices here, and in this case we dont stop!
		}
		else {
			RTFPersonalYearTableModel titleData = null;
	        titleData = new RTFPersonalYearTableModel();
	        // The RTF prefix sets paragraph style 2, font size 28 half-points, and \keepn to keep
	        // the heading with what follows.
	        titleData.setRTFAlternativeString("\\s2\\fs28\\keepn " + PrintMessages.getString("genugtuung.title"));
	        subModels.add(titleData);
	       
			setHaftungsquota();
			setGenugtuungTable();
			setGenugtuungSummary();
		}
		
		//Add notice of the Genugtuung dialog
		String noticeStr = NoticesUtil.getNoticeStr(manager, rtfData, "NoticeGenugtuungDialog");
		if(noticeStr != null && !noticeStr.trim().equals("")) {
			//Add main subtitle if needed
			if(subModels.isEmpty()) {
				RTFPersonalYearTableModel titleData = null;
		        titleData = new RTFPersonalYearTableModel();
		        titleData.setRTFAlternativeString("\\fs28\\keepn " + PrintMessages.getString("genugtuung.title"));
		        subModels.add(titleData);
			}
			
			//add also title to our submodel
			RTFPersonalYearTableModel noticeTitleData = new RTFPersonalYearTableModel();
			noticeTitleData.setRTFAlternativeString("\\fs18\\s15 " + DocWindowMessages.getString("notizen.text"));
			subModels.add(noticeTitleData);
			
			RTFPersonalYearTableModel noticeData = new RTFPersonalYearTableModel();
			noticeData.setRTFAlternativeString(noticeStr);
			// Unlike the heading entries, the notice text carries no RTF prefix and is flagged as
			// normal text.
			noticeData.setNormalTextRTFAlternativeString(true);
			subModels.add(noticeData);
		}
	}

	/**
	 * Return the SubModels
	 */
	@Override
	public List<RTFTableData> getTablesList() {
		return subModels;
	}
	
	private void setHaftungsquota() {
		PanelListColumnModel lColumnModel = new PanelListColumnModel();
		lColumnModel.setColumnMargin(0);
		lColumnModel.setLeftInset(0);
		lColumnModel.addColumn(new TextColumn("name", 190, false));
		lColumnModel.addColumn(new TextColumn("value", 90, false) {
			@Override
			public int getAlignment() {
				return SwingConstants.RIGHT;
			}
		});
		
		// This table is added without a hasData check, so the quota row prints whenever the amount
		// check passed.
		GenugtuungHaftungsquotaModel lModel = new GenugtuungHaftungsquotaModel(lColumnModel, fManager, rtfData);
		lModel.setRTFColumnWidths(new int[] { 4500, 4500 });
		lModel.setHasRTFColumnHeader(false);
		lModel.setHasRTFBorder(true);
		lModel.setRTFColumnColors(new int[] { 17, 8 });
		lModel.setRTFColumnStyles(new int[] { 1, 0 });
		subModels.add(lModel);
	}

	private void setGenugtuungTable(){
		PanelListColumnModel lColumnModel = new PanelListColumnModel();
		lColumnModel.setColumnMargin(0);
		lColumnModel.setLeftInset(0);

		// The override passes the localized "total" label through unchanged and sends every other
		// value through the parent ZugunstenPersonsColumn formatting.
		ZugunstenPersonsColumn lColumn = new ZugunstenPersonsColumn(PrintMessages.getString("genugtuung.zugunsten"), 150, fManager) {
			@Override 
			public String formatValue(Object obj) {
				if(obj != null && obj.equals(LeonardoMessages.getString("total"))) {
					return obj.toString();
				}
				else {
					return super.formatValue(obj);
				}
			}
		};
		
		// The column runs its own query before it is added to the column model.
		lColumn.doQuery();
		
		lColumnModel.addColumn(lColumn);
		lColumnModel.addColumn(new IntegerColumn(PrintMessages.getString("genugtuung.betrag"), 130, IntegerColumn.READ_WRITE));
		lColumnModel.addColumn(new IntegerColumn(PrintMessages.getString("genugtuung.aufwertung"), 80, IntegerColumn.READ_ONLY));
		lColumnModel.addColumn(new IntegerColumn(PrintMessages.getString("genugtuung.total"), 80, IntegerColumn.READ_ONLY));

		RTFGenugtuungModel lModel = new RTFGenugtuungModel(lColumnModel, fManager);
		// Attribute names follow column order: person, raw amount, revaluation and total; a fifth,
		// comment, follows only when comments are shown.
		lModel.addAttributeName("persanrech");
		lModel.addAttributeName("rawvalue");
		lModel.addAttributeName("aufwertung");
		lModel.addAttributeName("value"); //last col
		// The five color entries cover the optional comment column as well as the four fixed ones.
		lModel.setRTFColumnColors(new int[] { 17, 17, 17, 17, 17 });
		lModel.setHasRTFColumnHeader(true);
		lModel.setHasRTFBorder(true);
		lModel.doQuery();
		
		//comment column, only if comments are included and present
		boolean hasComments = rtfData.areBemerkungenIncluded() && lModel.hasComments();
		if(hasComments) {
			lColumnModel.addColumn(new TextColumn("", 300) {
				@Override
				public int getAlignment() {
					return SwingConstants.RIGHT;
				}
			});
			lModel.addAttributeName("comment");
			
			List<List<Object>> commentsVector = new ArrayList<List<Object>>();
			lModel.setCommentsVector(commentsVector);
			// The five widths match the five columns once the comment column is added; without
			// comments, no widths are set here.
			lModel.setRTFColumnWidths(new int[] { 2250, 2175, 2100, 2175, 300});
		}
		
		subModels.add(lModel);
	}

	private void setGenugtuungSummary(){
		PanelListColumnModel lColumnModel = new PanelListColumnModel();
		lColumnModel.setColumnMargin(0);
		lColumnModel.setLeftInset(0);
		lColumnModel.addColumn(new TextColumn("name", 190, false));
		lColumnModel.addColumn(new TextColumn("value", 90, false) {
			@Override
			public int getAlignment() {
				return SwingConstants.RIGHT;
			}
		});
		
		GenugtuungSummaryModel lModel = new GenugtuungSummaryModel(lColumnModel, fManager, rtfData);
		lModel.setRTFColumnWidths(new int[] { 4500, 4500 });
		lModel.setHasRTFColumnHeader(false);
		lModel.setHasRTFBorder(true);
		lModel.setRTFColumnColors(new int[] { 17, 8 });
		lModel.setRTFColumnStyles(new int[] { 1, 0 });
		
		// The summary is appended unconditionally after the amount table, as the last table before
		// any notices.
		subModels.add(lModel);
	}
	
	@Override
	public NamedObject createWorkingRow() {
		fWorkingRow = null;
		return null;
	}

	@Override
	public boolean mustCreateWorkingRow() {
		return false;
	}

	@Override
	public int getRTFRowCount() {
		return 1;
	}
	
	@Override
	public void doQuery() {
	}
	
	@Override
	public Object getValue(int rowIndex, int columnIndex) {
		if (rowIndex < 0) {
			return null;
		}
		// Only row 0 is defined, and it gives one space in every column, since the content comes
		// from getTablesList.
		if (rowIndex == 0) { // 1 dummy row because we will have more tables
			return " ";
		}
		
		return null;
	}

	@Override
	public boolean isColorAllRows() {
		return true;
	}
	
	@Override
	public boolean hasRTFTotalRow() {
		return false;
	}
}
