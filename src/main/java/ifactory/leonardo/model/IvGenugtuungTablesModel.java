/*
 * Builds, in the constructor, the ordered list of RTF table models that getTablesList returns for
 * the Genugtuung section of a report. The list holds a heading, then the compensation, harmed and
 * relatives tables (only when the summary model reports data), then any notices under one shared
 * notice heading. Each table method builds its own column model with zero margin and inset, sets
 * RTF widths, colours and styles, and appends its table only when that table has rows or data.
 * subModels and noticeTitleAdded are the shared state, so the call order in the constructor is the
 * order of the report. The model itself exposes one RTF row with a single blank cell and runs no
 * query.
 */
package ifactory.leonardo.model;

import com.calbetra.leonardo.gui.messages.DocWindowMessages;
import com.calbetra.leonardo.gui.messages.LeonardoMessages;
import com.calbetra.leonardo.gui.messages.PrintMessages;
import com.calbetra.leonardo.swing.LeoStringUtilities;

import ifactory.leonardo.gui.panellist.IntegerColumn;
import ifactory.leonardo.gui.panellist.PanelListColumnModel;
import ifactory.leonardo.gui.panellist.TextColumn;
import ifactory.leonardo.gui.panellist.ZugunstenPersonsColumn;
import ifactory.leonardo.gui.querytable.IvGenugtuungHarmedModel;
import ifactory.leonardo.gui.querytable.IvGenugtuungRelativesModel;
import ifactory.leonardo.gui.querytable.RTFGenugtuungModel;
import ifactory.rtf.RTFData;
import ifactory.rtf.RTFTableData;

import java.util.ArrayList;
import java.util.List;

import javax.swing.SwingConstants;

public class IvGenugtuungTablesModel extends ifactory.leonardo.gui.querytable.PersonsListModel {
	
	/**
	 * Ordered tables of the report section; index 0 is the heading until the constructor removes
	 * it because nothing followed.
	 */
	private ArrayList<RTFTableData> subModels;
	private RTFData rtfData;
	/**
	 * Set by the first non-blank notice, so a second notice is appended without repeating the
	 * notice heading.
	 */
	private boolean noticeTitleAdded;
	/**
	 * Consulted only through hasData to decide whether the three tables are built; it is not
	 * itself put into subModels.
	 */
	private IvGenugtuungSummaryModel summaryModel;
	
	public IvGenugtuungTablesModel(PanelListColumnModel columnModel, ObjectSpaceManager manager, RTFData rtfData) {
		super(columnModel, manager, null, null, null, null, false);
		this.rtfData = rtfData;	
		subModels = new ArrayList<RTFTableData>();
		
		// im RTF als Titel verwenden:
		ifactory.leonardo.table.RTFPersonalYearTableModel titleData = new ifactory.leonardo.table.RTFPersonalYearTableModel();
		// In RTF, \fs28 is 14-point text (half-points) and \keepn keeps this heading on the same
		// page as the paragraph after it.
		titleData.setRTFAlternativeString("\\s2\\fs28\\keepn " + LeonardoMessages.getString("schaetzung.genugtuung"));
		subModels.add(titleData);
		
		// Must run before the hasData check, because summaryModel is only assigned here.
		setSummary();
		if (summaryModel.hasData()) {
			// Tabelle der Vergütung
			setCompensationTable();
			
			// Genugtuung beim Geschädigten und Genugtuung bei Angehörigen
			setGenugtuungHarmedTable();
			setGenugtuungRelativesTable();			
		}
		
		// Notizen in den Bericht aufnehmen:
		handleNotice(manager, "NoticeGenugtuungDialog");	
		// If both notices are blank and the summary had no data, only the heading is left at size
		// 1 and is removed, so getTablesList returns an empty list.
		handleNotice(manager, "NoticeReportGenugtuung");	
		// wenn ausser dem Titel nichts vorhanden: Titel "Schätzung der Genugtuung" entfernen
		if (subModels.size() == 1)
			subModels.remove(0);
	}
	
	private void setGenugtuungHarmedTable() {
		PanelListColumnModel lColumnModel = new PanelListColumnModel();
		lColumnModel.setColumnMargin(0);
		lColumnModel.setLeftInset(0);		
		
		lColumnModel.addColumn(new TextColumn("name", 190, false));
		lColumnModel.addColumn(new TextColumn("value", 90, false) {
			public int getAlignment() {
				return SwingConstants.RIGHT;
			}
		});
		IvGenugtuungHarmedModel lModel = new IvGenugtuungHarmedModel(lColumnModel, fManager);
		// The two widths add up to 9000, the same total used by the relatives and compensation
		// tables.
		lModel.setRTFColumnWidths(new int[]{4500, 4500});
		// kein HEader und Abstand in den Zellen
		lModel.setHasRTFColumnHeader(false);
		lModel.setHasRTFBorder(true);
		
		// One colour and one style per column, so the label column is rendered in a different
		// style from the value column.
		lModel.setRTFColumnColors(new int[]{17, 8});
		lModel.setRTFColumnStyles(new int[]{1, 0});
		if (lModel.hasData())
			subModels.add(lModel);
	}
	
	private void setGenugtuungRelativesTable() {
		PanelListColumnModel lColumnModel = new PanelListColumnModel();
		lColumnModel.setColumnMargin(0);
		lColumnModel.setLeftInset(0);		
		
		lColumnModel.addColumn(new TextColumn("", 190, false));
		// The quota object is dereferenced without a check, so it must exist and carry a numeric
		// genugtuungquota.
		NamedObject quotaObj = fManager.findObject(Queries.getQuotaName("genugtuung"));
		Number quota = (Number) quotaObj.getAttribute("quota", "genugtuungquota"); 
		// Example: quota 80 gives the columns "", "100%" and the quota title with 80 percent;
		// quota 100 drops the "100%" column because it would repeat the quota column.
		if (quota.doubleValue() != 100)
			lColumnModel.addColumn(new TextColumn("100%", 90, false) {
				public int getAlignment() {
					return SwingConstants.RIGHT;
				}
			});
		String colTitle = LeonardoMessages.getString("haftung.haftungsquotetitle") + " " + LeoStringUtilities.formatPercent(quota.doubleValue());
		lColumnModel.addColumn(new TextColumn(colTitle, 90, false) {
			public int getAlignment() {
				return SwingConstants.RIGHT;
			}
		});
		IvGenugtuungRelativesModel lModel = new IvGenugtuungRelativesModel(lColumnModel, fManager, quota.floatValue());
		// Widths follow the column count chosen above: 4500+2250+2250 or 4500+4500, both 9000.
		if (quota.doubleValue() != 100)
			lModel.setRTFColumnWidths(new int[]{4500, 2250, 2250});
		else 
			lModel.setRTFColumnWidths(new int[]{4500, 4500});
			
		// mit Header und Abstand in den Zellen
		lModel.setHasRTFColumnHeader(true);
		lModel.setHasRTFBorder(true);
		
		// Three colours and styles are given even when only two columns exist at quota 100.
		lModel.setRTFColumnColors(new int[]{17, 17, 17});
		lModel.setRTFColumnStyles(new int[]{0, 0, 0});
		if (lModel.hasData())
			subModels.add(lModel);
	}
	
	private void handleNotice(ObjectSpaceManager manager, String noticeObjectName) {
		// Both notice names are read against the same rtfData, and a null or whitespace-only
		// result adds nothing.
		String noticeStr = ifactory.util.NoticesUtil.getNoticeStr(manager, rtfData, noticeObjectName);
		
		// falls nicht leer => in den Bericht aufnehmen
		if (noticeStr != null && !noticeStr.trim().equals("")) {
			// Titel einfügen, falls noch nicht geschehen
			if (!noticeTitleAdded) {
				ifactory.leonardo.table.RTFPersonalYearTableModel noticeTitleData = new ifactory.leonardo.table.RTFPersonalYearTableModel();
				// \fs18 is 9-point text in RTF half-points.
				noticeTitleData.setRTFAlternativeString("\\fs18\\s15 " + DocWindowMessages.getString("notizen.text"));
				subModels.add(noticeTitleData);
				noticeTitleAdded = true;
			}
			
			// den Text der Notiz hinzufügen
			ifactory.leonardo.table.RTFPersonalYearTableModel noticeData = new ifactory.leonardo.table.RTFPersonalYearTableModel();
			noticeData.setRTFAlternativeString(noticeStr);
			// Marks the notice as ordinary body text rather than a heading like the two title
			// entries.
			noticeData.setNormalTextRTFAlternativeString(true);
			subModels.add(noticeData);			
		}
	}

	private void setCompensationTable() {
		PanelListColumnModel lColumnModel = new PanelListColumnModel();
		lColumnModel.setColumnMargin(0);
		lColumnModel.setLeftInset(0);
			
		// 'Zugunsten von:'
		ZugunstenPersonsColumn lColumn = new ZugunstenPersonsColumn(PrintMessages.getString("genugtuung.zugunsten"), 150, fManager) {
			// A row whose value equals the localized "total" string is printed as is, instead of
			// going through the column's person formatting.
			public String formatValue(Object value){ 
				if (value != null && value.equals(LeonardoMessages.getString("total")))
					return value.toString();
				return super.formatValue(value);
			}
		};
		// The column is queried before it is added to the column model.
		lColumn.doQuery();
		lColumnModel.addColumn(lColumn);
		
		// Betrag:
		lColumnModel.addColumn(new IntegerColumn(PrintMessages.getString("genugtuung.betrag"), 130, IntegerColumn.READ_WRITE));

		// Aufwertung:
		lColumnModel.addColumn(new IntegerColumn(PrintMessages.getString("genugtuung.aufwertung"), 80, IntegerColumn.READ_ONLY));

		// Total:
		lColumnModel.addColumn(new IntegerColumn(PrintMessages.getString("genugtuung.total"), 80, IntegerColumn.READ_ONLY));
		
		RTFGenugtuungModel lModel = new ifactory.leonardo.gui.querytable.RTFGenugtuungModel(lColumnModel, fManager) {		
			public String getTableTitle() {
				return LeonardoMessages.getString("rtf.tabelle.genugtuung");
			}		
		};	
		
		
		// Attribute names are added in column order: person, Betrag, Aufwertung, Total.
		lModel.addAttributeName("persanrech");
		// Betrag 
		lModel.addAttributeName("rawvalue");
		// Aufwertung:
		lModel.addAttributeName("aufwertung");
		// Total:
		lModel.addAttributeName("value");
		
		lModel.setRTFColumnColors(new int[]{17, 17, 17, 17, 17});
		
		// The query runs before the comment check, so the comment column and comment attribute are
		// appended only after the rows exist.
		lModel.doQuery();
		
		// Kommentare anzeigen ?
		boolean hasComments = rtfData.areBemerkungenIncluded() && lModel.hasComments();
		
		// Comments are shown only when the report options include them and at least one queried
		// row has one.
		if (hasComments) {
			// wenn Kommentare vorhanden sind:
			lColumnModel.addColumn(new TextColumn("", 300) {
				public int getAlignment() {
					return SwingConstants.RIGHT;
				}
			});
			lModel.addAttributeName("comment");
			// An empty list is handed over as the comment store for the model.
			List<List<Object>> commentsVector = new ArrayList<List<Object>>();
			lModel.setCommentsVector(commentsVector);
			// Five widths add up to 9000; without comments, no widths are set here.
			lModel.setRTFColumnWidths(new int[]{2250, 2175, 2100, 2175, 300});
		}
		
		// A compensation table with no rows is left out of the report.
		if (lModel.getRowCount() > 0)
			subModels.add(lModel);
	}
		
	
	private void setSummary() {		
		PanelListColumnModel lColumnModel = new PanelListColumnModel();
		lColumnModel.setColumnMargin(0);
		lColumnModel.setLeftInset(0);		
		
		lColumnModel.addColumn(new TextColumn("name", 190, false));
		lColumnModel.addColumn(new TextColumn("value", 90, false) {
			public int getAlignment() {
				return SwingConstants.RIGHT;
			}
		});
		summaryModel = new IvGenugtuungSummaryModel(lColumnModel, fManager, rtfData);
		// The same two-column layout as the harmed table, 4500+4500.
		summaryModel.setRTFColumnWidths(new int[]{4500, 4500});
		// kein HEader und Abstand in den Zellen
		summaryModel.setHasRTFColumnHeader(false);
		summaryModel.setHasRTFBorder(true);
		
		summaryModel.setRTFColumnColors(new int[]{17, 8});
		summaryModel.setRTFColumnStyles(new int[]{1, 0});
	}
	
	/**
	 * @see ifactory.leonardo.gui.querytable.PersonsListModel#getTablesList()
	 */
	public java.util.List<RTFTableData> getTablesList() {		
		// The live list is returned, so callers see the same list the constructor filled.
		return subModels;
	}	
	
	/**
	 * @see ifactory.leonardo.gui.querytable.PersonsListModel#createWorkingRow()
	 */
	public NamedObject createWorkingRow() {
		// No editable working row exists for this report-only model.
		fWorkingRow = null;
		return null;
	}
	
	/**
	 * @see ifactory.leonardo.gui.querytable.PersonsListModel#mustCreateWorkingRow()
	 */
	public boolean mustCreateWorkingRow() {
		return false;
	}
	
	
	public int getRTFRowCount() {
		// One row is enough for getValue to supply the single blank cell.
		return 1;
	}
	
	public void doQuery() {
		// kein Query nötig
	}
	
	/**
	 * @see ifactory.leonardo.gui.querytable.PersonsListModel#getValue(int, int)
	 */
	public Object getValue(int rowIndex, int columnIndex) {	
		// Negative rows and every row after the first give null.
		if (rowIndex < 0)
			return null;
			
		if (rowIndex == 0) {
			/* Mindestens ein Wert muss vorhanden sein,
			 * weil sonst die Tabelle nicht ins RTF geschrieben wird 
			 */ 
			return " ";
		} 
		
		return null;
	}	
	
	/**
	 * @see ifactory.leonardo.gui.querytable.PersonsListModel#isColorAllRows()
	 */
	public boolean isColorAllRows() {
		return true;
	}
	
	public boolean hasRTFTotalRow() {		
		return false;
	}	
}
