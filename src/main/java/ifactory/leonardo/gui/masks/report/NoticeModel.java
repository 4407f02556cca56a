/*
 * Serves a read-only two-column table of notices (title and text) taken from the
 * ObjectSpaceManager. doQuery gathers the plain notices, the Rtf notices and one estimate notice
 * into fRows, sorts them with NotizenComparator, and then runs removeNonRtfNotices, which calls
 * getNoticesToDelete to drop the plain rows that sit directly before their Rtf version. getValue
 * then reads each row: column 0 gets a translated title that getColumn0Result can replace based on
 * the object's name, and column 1 gets the text from getColumn1Value. Editing, working-row and RTF
 * export hooks all return fixed values, so fRows changes only through doQuery.
 */
package ifactory.leonardo.gui.masks.report;

import ag.leonardo.leonardo.utils.NotizenComparator;

import com.calbetra.leonardo.gui.messages.LeonardoMessages;
import com.calbetra.leonardo.gui.messages.ReportMessages;
import com.calbetra.leonardo.gui.messages.TitlesMessages;
import com.calbetra.swing.event.IFTableModelEvent;
import com.calbetra.util.IFAlert;

import ifactory.leonardo.gui.panellist.PanelListColumnModel;
import ifactory.leonardo.gui.querytable.QueryModel;
import ifactory.leonardo.model.NamedObject;
import ifactory.leonardo.model.NamedVector;
import ifactory.leonardo.model.ObjectNotDeclaredError;
import ifactory.leonardo.model.ObjectSpaceManager;
import ifactory.leonardo.model.Queries;
import ifactory.rtf.RTFTableData;
import ifactory.tgm.StackedFreeChartHandler;
import ifactory.tgm.VersorgungsschadenChartHandler;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import javax.swing.JComponent;
import javax.swing.event.ChangeEvent;

/************************************************************************
 * The table model for the notices.
 * <p>
 * Notices without text are left out; a Rtf notice replaces its plain predecessor.
 * </p>
 * 
 */
public class NoticeModel
        extends QueryModel {
    private final String rtfNoticeQuery;

    /***************************************************************************
     * Standard constructor.
     * 
     * @param columnModel
     *            the column model
     * @param manager
     *            the ObjectSpaceManager
     */
    public NoticeModel(
                       PanelListColumnModel columnModel,
                       ObjectSpaceManager manager) {
        super(columnModel, manager, null, null, null, false);
        // Initialize query
        fQuery = Queries.getNoticeQuery();
        // The Rtf query is kept in its own field because fQuery holds only the plain notice query;
        // doQuery runs both queries and merges the results.
        rtfNoticeQuery = Queries.getRtfNoticeQuery();
    }

    /**
     * overwritten, getValue() returns no table with a row/subtable
     */
    @Override
    public boolean rowHasSubTable(int row) {
        return false;
    }

    /**
     * overwritten, getValue() returns no table with a row/subtable
     */
    @Override
    public int getRTFSubTableRowCount(int row) {
        return 0;
    }

    @Override
    public String getRTFSubTableValue(int row,
                                      int subRow,
                                      int subCol) {
        return "";
    }

    /**
     * Two columns: title and text.
     */
    @Override
    public int getColumnCount() {
        return 2;
    }

    /**
     * There is nothing to add.
     */
    @Override
    public NamedObject createWorkingRow() {
        // The working row is cleared and none is created, so the table never shows an extra row
        // for input.
        fWorkingRow = null;
        return null;
    }

    /**
     * No working row.
     * 
     * @return False.
     */
    @Override
    public boolean mustCreateWorkingRow() {
        return false;
    }

    /**
     * Removal is ignored; rows change only when doQuery rebuilds them.
     */
    @Override
    public void removeRow(int row) {
        // do nichts
    }

    /**
     * overwritten, don't have any "Gesamt" and "Anteil" column
     */
    @Override
    public String getRTFAlternativeString() {
        // Null means there is no alternative string for totals or shares in the RTF output.
        return null;
    }

    /***************************************************************************
     * Queries the notices, keeps the Rtf versions and drops empty ones.
     * 
     * @see com.calbetra.swing.table.IFTableModel#doQuery()
     */
    @Override
    public void doQuery() {
        // Guard.
        if (fQuery == null) {
            return;
        }
        // Remove the prior query result
        if (!fRows.isEmpty()) {
            // Removal is announced before fRows is replaced, so listeners get the indices of the
            // old list.
            fireRowRemoved(new IFTableModelEvent(this, 0, fRows.size() - 1));
        }

        // Collect plain and Rtf notices into the rows.
        fRows = fManager.queryObjects(fQuery);
        
        // The Rtf results are appended after the plain ones, and the later sort brings each pair
        // together.
        List<NamedObject> rtfNotices = fManager.queryObjects(rtfNoticeQuery);
        
        fRows.addAll(rtfNotices);
        
        // Stays null when the object is not declared, because the ObjectNotDeclaredError below is
        // swallowed; a missing estimate notice is a normal case.
        NamedObject rtfEstNotice = null;
        
        try {
            rtfEstNotice = fManager.findObject("Rtfest_notes");
        }
        catch (ObjectNotDeclaredError err) {
            
        }
        
        NamedObject estNotice = null;
        
        try {
            estNotice = fManager.findObject("est_notes");
        }
        catch (ObjectNotDeclaredError err) {
            
        }
        
        // Normale Text-Schätzung NUR angezeigt,
        // falls keine entsprechende RTF-Schätzung eingegeben wurde.
        if (rtfEstNotice != null) {
            fRows.add(rtfEstNotice);
        }
        else if (estNotice != null) {
            fRows.add(estNotice);
        }

        // Sort to right order.
        Collections.sort(fRows, new NotizenComparator());
        
        // This has to run after the sort, because getNoticesToDelete only looks at the row
        // directly before each Rtf row.
        removeNonRtfNotices();
        
        // Show the new query result
        if (!fRows.isEmpty()) {
            // A single event covers the whole new range 0..size-1; nothing is fired when every row
            // was filtered out.
            fireRowAdded(new IFTableModelEvent(this, 0, fRows.size() - 1));
        }
    }
    
    private void removeNonRtfNotices() {
        List<NamedObject> noticesToDelete = getNoticesToDelete();
        
        // The first pass removes the plain predecessors found by getNoticesToDelete; the list is
        // then cleared and reused to collect empty rows.
        for (Object obj : noticesToDelete) {
            fRows.remove(obj);        
        } 
        
        noticesToDelete.clear();
        
        for (NamedObject row : fRows) {
            String name = row.getName();
            NamedObject obj = row;
            
            // An Rtf row is judged by the text of its plain counterpart, found by name without the
            // "Rtf" prefix through the manager, even after the first pass removed that counterpart
            // from fRows. Example: RtfNoticeX is kept only if NoticeX has non-blank text.
            if (name.startsWith("Rtf")) {
                name = name.substring("Rtf".length());
                
                try {
                    obj = fManager.findObject(name);
                } 
                catch (ObjectNotDeclaredError e) {
                    // If the counterpart is not declared, the error is logged and obj stays the
                    // Rtf row itself, so its own value is tested instead.
                    IFAlert.logError(e);
                }
            }
            
            String plainText = (String) getColumn1Value(obj);
            
            if (plainText == null || plainText.trim().isEmpty()) {
                // The row itself is queued, not the looked-up counterpart, so the Rtf row is what
                // gets dropped when the plain text is blank.
                noticesToDelete.add(row);
            }
        }
        
        // Removal happens in a separate loop because removing from fRows while the enhanced for
        // above iterates it would fail.
        for (Object obj : noticesToDelete) {
            fRows.remove(obj);        
        } 
    }
    
    private List<NamedObject> getNoticesToDelete() {
        List<NamedObject> noticesToDelete = new ArrayList<NamedObject>();
        
        for (NamedObject row : fRows) {
            String name = row.getName();
                        
            if (name.startsWith("Rtf")) {
                // indexOf finds the first element equal to row, and the sort must put the plain
                // notice right before it. Example: in [NoticeX, RtfNoticeX], RtfNoticeX is at
                // index 1, so NoticeX at index 0 is queued.
                int index = fRows.indexOf(row);
                
                // The plain notice sorted right before its Rtf version is dropped
                if (index > 0) {
                    NamedObject formerObj = fRows.get(index - 1);
                    
                    // The match is exact on the whole name, so "RtfNoticeX" pairs only with
                    // "NoticeX" and not with any other neighbour.
                    if (("Rtf" + formerObj.getName()).equals(name)) {
                        noticesToDelete.add(formerObj);
                    }
                }
            }
        }
        
        return noticesToDelete;
    }
    
    @Override
    public Object getValue(
                           int rowIndex,
                           int columnIndex) {

        // An out-of-range row yields null instead of an IndexOutOfBoundsException.
        if ((rowIndex < 0) || (rowIndex >= fRows.size())) {
            return null;
        }
        NamedObject lObject = fRows.get(rowIndex);
        if (columnIndex == 0) {
            // The default title is the row's "bezeichnung" attribute translated through
            // TitlesMessages; it stays null when the attribute is missing.
            String lStr =
                (String) lObject.getAttribute("bezeichnung");
            String result =
                (lStr == null) ? null : TitlesMessages.getString(lStr);

            return getColumn0Result(lObject, result);

        } else if (columnIndex == 1) {
            return getColumn1Value(lObject);
        }

        return null;
    }

    private Object getColumn0Result(
                                    NamedObject lObject,
                                    String result) {

        // For case kind 1 the translated "iv_ahv" title is swapped for the "ahv" title before the
        // name-based overrides are applied.
        if (fManager.getCaseKind() == 1) {
            if (ReportMessages.getString("iv_ahv").equals(result)) {
                result = ReportMessages.getString("ahv");
            }
        }

        // Known notice names override the default title no matter what "bezeichnung" holds, and
        // each plain name shares its title with its Rtf twin. Names not listed keep the title
        // passed in.
        switch (lObject.getName()) {
        case "est_notes":
        case "Rtfest_notes":
            result = LeonardoMessages.getString("tooltip.schaetzung");
            break;
        case "NoticeRentenloesungDialog":
        case "RtfNoticeRentenloesungDialog":
            result = LeonardoMessages.getString("rentenloesung.title");
            break;
        case "NoticeIvInputRechnerDialog":
        case "RtfNoticeIvInputRechnerDialog":
            // This is the only name-based title that also depends on the case kind; kind 1 gets
            // the AHV wizard title.
            if (fManager.getCaseKind() == 1) {
                result = LeonardoMessages.getString("uvg.ahvRentenWizard");
            }
            else {
                result = LeonardoMessages.getString("inputRechnerIv.title");
            }

            break;
        case "NoticeIvHelplessDialog":
        case "RtfNoticeIvHelplessDialog":
            result =
                LeonardoMessages.getString("inputRechnerIvHelpless.title");
            break;
        case "NoticeUvgTaggeldInputRechnerDialog":
        case "RtfNoticeUvgTaggeldInputRechnerDialog":
            result =
                LeonardoMessages.getString("inputRechnerUvgTaggeld.title");
            break;
        case "NoticeUvgIvInputRechnerDialog":
        case "RtfNoticeUvgIvInputRechnerDialog":
            result =
                LeonardoMessages.getString("inputRechnerUvgiv.title");
            break;
        case "NoticeUvgHelplessDialog":
        case "RtfNoticeUvgHelplessDialog":
            result =
                LeonardoMessages.getString("inputRechnerUvgHelpless.title");
            break;
        case "NoticeBvInputRechnerDialog":
        case "RtfNoticeBvInputRechnerDialog":
            result =
                LeonardoMessages.getString("inputRechnerBv.title");
            break;
        case "NoticeUvgzTaggeldInputRechnerDialog":
        case "RtfNoticeUvgzTaggeldInputRechnerDialog":
            result = LeonardoMessages.getString("inputRechnerUvgz.title");
            break;
        case "NoticeErwerbsausfallWizard":
        case "RtfNoticeErwerbsausfallWizard":
        case "NoticeAusErwerbWizard":
        case "RtfNoticeAusErwerbWizard":
            result =
                LeonardoMessages.getString("erwerbsausfallWizard.title");
            break;
        case "NoticeBfsSakeWizard":
        case "RtfNoticeBfsSakeWizard":
            result =
                LeonardoMessages.getString("bfsSakeWizard.title");
            break;
        }

        return result;
    }

    private Object getColumn1Value(NamedObject lObject) {
        // Vector notices are joined without a separator, for example ["a","b"] becomes "ab";
        // StringBuilder.append turns a null element into "null".
        if (lObject instanceof NamedVector) {
            @SuppressWarnings("unchecked")
            List<Object> vec =
                (List) ((NamedVector) lObject).getValue();
            StringBuilder sb = new StringBuilder();
            for (Object obj : vec) {
                sb.append(obj);
            }
            return sb.toString();
        }
        // For any other object the raw value is returned, and removeNonRtfNotices casts it to
        // String.
        return lObject.getValue();
    }

    /**
     * There is nothing to set so this code does nothing.
     */
    @Override
    public void setValue(
                         int rowIndex,
                         int columnIndex,
                         Object value) {
        // Nothing to set.
    }

	@Override
	public Object getCellTotal(int row) {
		return null;
	}
	
	
	@Override
	public String getRTFFooterValue(int col /*starts from 0*/) {
		return null;
	}

	
	@Override
	public JComponent getRowRenderer() {
		return null;
	}

	@Override
	public String getRTFRowHeader(int i) {
		return null;
	}

	@Override
	public void stateChanged(ChangeEvent e) {
		
	}

	@Override
	public String getTableFootnote() {	
		return null;
	}

	@Override
	public String getTableTitle() {
		// The table title is an empty string, while the footnote and other RTF parts are null.
		return "";
	}

	@Override
	public int getRTFSubTableColumnCount(int row) {
		return 0;
	}

	@Override
	public StackedFreeChartHandler getStackedFreeChartHandler() {
		return null;
	}

	@Override
	public boolean isColorAllRows() {
		return false;
	}

	@Override
	public void setVectorsSize(int vectorSize) {
		//nichts
	}

	@Override
	public boolean isNormalTextRTFAlternativeString() {		
		return false;
	}

	@Override
	public void restoreWorkingRowAttributes() {
		
	}

	@Override
	public List<RTFTableData> getTablesList() {
		return null;
	}

	@Override
	public List<Integer> getWideColumns() {
		// A new empty list is returned on each call, so callers that change it do not affect later
		// calls.
		return new ArrayList<Integer>();
	}

	@Override
	public void setWideColumns(List<Integer> v) {
		//nothing
	}

	@Override
	public List<List<Object>> getCommentsVector() {
	    // A new empty comments list is returned on each call, so the notice table never reports
	    // comments.
	    return new ArrayList<List<Object>>();
    }
	
	@Override
	public boolean hasRTFTotalRow() {
	    return false;
    }
	
	@Override
	public List<Integer> getSpecialRows() {
		// A new empty list is returned on each call, so no row is ever marked special.
		return new ArrayList<Integer>();
	}

	@Override
	public Object getSetTotal(int col /*starts from 0*/) {
		return null;
	}

	@Override
	public VersorgungsschadenChartHandler getVersorgungsschadenChartHandler() {
		return null;
	}
}
