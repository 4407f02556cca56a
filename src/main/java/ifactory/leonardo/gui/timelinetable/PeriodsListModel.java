package ifactory.leonardo.gui.timelinetable;

import com.calbetra.leonardo.swing.LeoColors;
import com.calbetra.swing.event.IFTableModelEvent;
import com.calbetra.util.IFAlert;

import ifactory.leonardo.event.PeriodChangeEvent;
import ifactory.leonardo.event.PeriodChangeListener;
import ifactory.leonardo.event.TimelineChangeEvent;
import ifactory.leonardo.event.TimelineChangeListener;
import ifactory.leonardo.gui.panellist.PanelListColumn;
import ifactory.leonardo.gui.panellist.PanelListColumnModel;
import ifactory.leonardo.gui.panellist.PanelListModel;
import ifactory.leonardo.model.ObjectSpaceManager;
import ifactory.leonardo.model.PeriodalTimeline;
import ifactory.leonardo.model.TimelinePeriod;
import ifactory.rtf.RTFTableData;
import ifactory.tgm.StackedFreeChartHandler;
import ifactory.tgm.VersorgungsschadenChartHandler;

import java.awt.Color;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.List;

import javax.swing.JComponent;

import lombok.Generated;

/**
 * The Class PeriodsListModel.
 */
public class PeriodsListModel extends PanelListModel implements TimelineChangeListener, PeriodChangeListener, LeoColors {
	
	/** The f main timeline. */
	protected PeriodalTimeline fMainTimeline;
	
	/** The f secondary timelines. */
	protected List<PeriodalTimeline> fSecondaryTimelines;
	
	/** The f assignments. */
	protected List<PeriodalTimeline> fAssignments;
	
	private List<List<Object>> commentsVector;
	private int commentsCounter = 1;
	private HashMap<String, TimelinePeriodModel> periodsModelHashMap;
	
	/**
	 * Instantiates a new periods list model.
	 *
	 * @param columnModel the column model
	 */
	public PeriodsListModel(PanelListColumnModel columnModel) {
		super(columnModel);
		fSecondaryTimelines = new ArrayList<PeriodalTimeline>();
		fAssignments = new ArrayList<PeriodalTimeline>();
		periodsModelHashMap = new HashMap<String, TimelinePeriodModel>();
	}
	
	/**
	 * Adds the attribute name.
	 *
	 * @param name the name
	 */
	@Override
	public void addAttributeName(String name) {
		addAttributeName(name,fMainTimeline);
	}
	
	/*
	 * (non-Javadoc)
	 * @see ifactory.leonardo.gui.panellist.PanelListModel#setVectorsSize(int)
	 */
	@Override
	public void setVectorsSize(int size) {
		if (fAttributeNames.size()>size) {
			while (fAttributeNames.size()>size) {
				fAttributeNames.removeLast();
			}
		}
		if (fAssignments.size()>size) {
			while (fAssignments.size()>size) {
				fAssignments.removeLast();
			}
		}
	}

	/**
	 * Adds the attribute name.
	 *
	 * @param name the name
	 * @param timeline the timeline
	 */
	public void addAttributeName(String name, PeriodalTimeline timeline) {
		super.addAttributeName(name);
		fAssignments.add(timeline);
		if (timeline!=fMainTimeline && !fSecondaryTimelines.contains(timeline)) {
			fSecondaryTimelines.add(timeline);
		}
	}
	
	/**
	 * Adds the secondary timeline.
	 *
	 * @param timeline the timeline
	 */
	public void addSecondaryTimeline(PeriodalTimeline timeline) {
		if (timeline!=fMainTimeline && !fSecondaryTimelines.contains(timeline)) {
			fSecondaryTimelines.add(timeline);
		}
	}
	
	/**
	 * Change assignments.
	 *
	 * @param from the from
	 * @param to the to
	 */
	public void changeAssignments(PeriodalTimeline from, PeriodalTimeline to) {
		for (int i=0;i<fAssignments.size();i++) {
			if (fAssignments.get(i)==from) {
				fAssignments.set(i,to);
			}
		}
	}
	
	/**
	 * Disconnect.
	 */
	public void disconnect() {
		setMainTimeline(null);
		periodsModelHashMap.clear();
	}
	
	/**
	 * Gets the assigned timeline.
	 *
	 * @param index the index
	 * @return the assigned timeline
	 */
	public PeriodalTimeline getAssignedTimeline(int index) {
		if (index<0 || index>=fAssignments.size()) {
			return null;
		}
		return fAssignments.get(index);
	}
	
	public int getAttributeIndex(String name, PeriodalTimeline timeline) {
		int lIndex = getAttributeIndex(name);
		while (lIndex!=-1 && getAssignedTimeline(lIndex)!=timeline) {
			lIndex = getAttributeIndex(name,lIndex+1);
		}
		return lIndex;
	}
	
	/*
	 * (non-Javadoc)
	 * @see ifactory.leonardo.gui.panellist.PanelListModel#getForeground(int, int)
	 */
	public Color getForeground(int rowIndex, int columnIndex) {
		PeriodalTimeline lTimeline = getAssignedTimeline(columnIndex);
		if (lTimeline==null) {
			return Color.black;
		}
		TimelinePeriod lPeriod = lTimeline.getPeriod(rowIndex);
		if (lPeriod==null) {
			return Color.black;
		}
		try {
			Object obj = lPeriod.getAttribute("imported");
			if (obj instanceof Integer){
				Integer integer = (Integer) obj;
				if (integer == 1)
					return SUVA_IMPORT_COLOR;
				if (integer == 2)
					return VERTIGO_IMPORT_COLOR;
			}
		} catch (Exception e) {
			IFAlert.logError(e);
		}
		String lAttrName = getAttributeName(columnIndex);
		if (lAttrName==null) {
			return Color.black;
		}
		return lPeriod.getAttributeOverride(lAttrName)?Color.red:Color.black;
	}
	
	/**
	 * Gets the main period.
	 *
	 * @param rowIndex the row index
	 * @return the main period
	 */
	public TimelinePeriod getMainPeriod(int rowIndex) {
		return fMainTimeline.getPeriod(rowIndex);
	}
	
	/**
	 * Gets the period.
	 *
	 * @param rowIndex the row index
	 * @param columnIndex the column index
	 * @return the period
	 */
	public TimelinePeriod getPeriod(int rowIndex, int columnIndex) {
		PeriodalTimeline lTimeline = getAssignedTimeline(columnIndex);			
		return lTimeline.getPeriod(rowIndex);
	}

	/*
	 * (non-Javadoc)
	 * @see ifactory.leonardo.gui.panellist.PanelListModel#getRowCount()
	 */
	public int getRowCount() {
		if (fMainTimeline==null) {
			return 0;
		} else {
			return fMainTimeline.getPeriodCount();
		}
	}
	
	/*
	 * (non-Javadoc)
	 * @see ifactory.leonardo.gui.panellist.PanelListModel#getRowModel(int)
	 */
	@Override
	public Object getRowModel(int row) {
		return getPeriod(row,0);
	}
	
	/**
	 * Gets the value.
	 *
	 * @param rowIndex the row index
	 * @param columnIndex the column index
	 * @return the value
	 */
	public Object getValue(int rowIndex, int columnIndex) {
		PeriodalTimeline lTimeline = getAssignedTimeline(columnIndex);
		if (lTimeline==null) {
			return null;
		}
		TimelinePeriod lPeriod = lTimeline.getPeriod(rowIndex);
		if (lPeriod==null) {
			return null;
		}
		String lAttrName = getAttributeName(columnIndex);
		if (lAttrName==null) {
			return null;
		}
		
		// no month count is shown when the to-date is the symbolic "MO"
		if (lAttrName.equals("monthcount") && "MO".equals(lPeriod.getSymbolicUserToDate())){
			return null;
		}
		
		Object val = lPeriod.getAttribute(lAttrName);
		if (commentsVector != null && getAttributeName(columnIndex).equals("comment")){
			if(val instanceof String && !((String)val).isBlank()) {
				List<Object> al = new ArrayList<Object>();
				al.add(commentsCounter);
				al.add(val);
				String retVal = "{\\fs12 "+commentsCounter+")}";
				commentsCounter++;
				commentsVector.add(al);
				return retVal;
			}else {
				return "";
			}
		}
		return val;
	}
	
	/*
	 * (non-Javadoc)
	 * @see ifactory.leonardo.event.PeriodChangeListener#periodChanged(ifactory.leonardo.event.PeriodChangeEvent)
	 */
	public void periodChanged(PeriodChangeEvent ev) {
		if (ev.getID()==PeriodChangeEvent.VALUE) {
			TimelinePeriod lPeriod = (TimelinePeriod)ev.getSource();
			if (lPeriod.getTimeline() == null){
				return;
			}
			int lPeriodIndex = lPeriod.getTimeline().getPeriodIndex(lPeriod);
			fireRowChanged(new IFTableModelEvent(this,lPeriodIndex,lPeriodIndex,IFTableModelEvent.ALL_COLUMNS));			
		}
	}

	/*
	 * (non-Javadoc)
	 * @see ifactory.leonardo.gui.panellist.PanelListModel#removeAttributeName(int)
	 */
	public void removeAttributeName(int index) {
		PeriodalTimeline lTimeline = getAssignedTimeline(index);
		fAssignments.remove(index);
		super.removeAttributeName(index);
		if (fAssignments.contains(lTimeline)) {
			return;
		}
		if (fSecondaryTimelines.contains(lTimeline)) {
			fSecondaryTimelines.remove(lTimeline);
		}
	}	
	
	/*
	 * (non-Javadoc)
	 * @see ifactory.leonardo.gui.panellist.PanelListModel#removeRow(int)
	 */
	public void removeRow(int row) {
		if (row>=0 && row<fMainTimeline.getPeriodCount()) {
			fMainTimeline.removePeriod(row);
		} else {
			return;
		}
	}
	
	/**
	 * Sets the main timeline.
	 *
	 * @param timeline the new main timeline
	 */
	public void setMainTimeline(PeriodalTimeline timeline) {
		if (fMainTimeline==timeline) {
			return;
		}
		if (fMainTimeline!=null) {
			fMainTimeline.removeTimelineChangeListener(this);
			Enumeration<TimelinePeriod> i = Collections.enumeration(fMainTimeline.getPeriods());
			while (i.hasMoreElements()) {
				TimelinePeriod lPeriod = i.nextElement();				
				lPeriod.removePeriodChangeListener(this);				
			}
			if (fMainTimeline.getPeriodCount()>0) {
				fireRowRemoved(new IFTableModelEvent(this,0,fMainTimeline.getPeriodCount()-1));
			}
		}
		changeAssignments(fMainTimeline,timeline);
		fMainTimeline = timeline;
		if (fMainTimeline!=null) {
			fMainTimeline.addTimelineChangeListener(this);
			Enumeration<TimelinePeriod> i = Collections.enumeration(fMainTimeline.getPeriods());			
			while (i.hasMoreElements()) {
				TimelinePeriod lPeriod = i.nextElement();
				lPeriod.addPeriodChangeListener(this);
			}
			if (fMainTimeline.getPeriodCount()>0) {		
				fireRowAdded(new IFTableModelEvent(this,0,fMainTimeline.getPeriodCount()-1));
			}
		}
	}

	/*
	 * (non-Javadoc)
	 * @see ifactory.leonardo.gui.panellist.PanelListModel#setValue(int, int, java.lang.Object)
	 */
	public void setValue(int rowIndex, int columnIndex, Object value) {
		PeriodalTimeline lTimeline = getAssignedTimeline(columnIndex);
		if (lTimeline==null) {
			return;
		}
		TimelinePeriod lPeriod = lTimeline.getPeriod(rowIndex);
		if (lPeriod==null) {
			return;
		}
		String lAttrName = getAttributeName(columnIndex);
		if (lAttrName==null) {
			return;
		}
		lPeriod.setAttribute(lAttrName,value);
		Object imported = lPeriod.getAttribute("imported");
		if(imported instanceof Integer){
			lPeriod.setAttribute("imported", 0);
			fireRowChanged(new IFTableModelEvent(this,rowIndex ));
		}
	}
	
	/*
	 * (non-Javadoc)
	 * @see ifactory.leonardo.event.TimelineChangeListener#timelineChanged(ifactory.leonardo.event.TimelineChangeEvent)
	 */
	public void timelineChanged(TimelineChangeEvent ev) {
		if (ev.getID()==TimelineChangeEvent.PERIOD_ADDED) {
			TimelinePeriod lPeriod = (TimelinePeriod)ev.getWhat();
			lPeriod.addPeriodChangeListener(this);
			int lPeriodIndex = fMainTimeline.getPeriodIndex(lPeriod);
			fireRowAdded(new IFTableModelEvent(this,lPeriodIndex));
		} else if (ev.getID()==TimelineChangeEvent.PERIOD_REMOVED) {
			TimelinePeriod lPeriod = (TimelinePeriod)ev.getWhat();
			lPeriod.removePeriodChangeListener(this);
			fireRowRemoved(new IFTableModelEvent(this,ev.getFromIndex()));
		}
	}
	
	/* (non-Javadoc)
	 * @see ifactory.leonardo.gui.panellist.PanelListModel#isColorAllRows()
	 */
	@Override
	public boolean isColorAllRows() {
		return false;
	}
	
	public void putTimelinePeriodModel(TimelinePeriodModel timelinePeriodModel, int row) {
		this.periodsModelHashMap.put(Integer.toString(row), timelinePeriodModel);
	}
	
	@Override
	public String getRTFSubTableValue(int row, int subRow, int subCol) {
		TimelinePeriodModel periodsModel = this.periodsModelHashMap.get(Integer.toString(row));
		if (periodsModel != null) {
			PanelListColumn lColumn = periodsModel.getColumnModel().getColumn(subCol);
			return lColumn.formatValue(periodsModel.getValue(subRow, subCol));
		}
		return "";
	}
	
	@Override
	public boolean rowHasSubTable(int row) {
		return this.periodsModelHashMap.containsKey("" + row);
	}
	
	@Override
	public int getRTFSubTableColumnCount(int row) {
		TimelinePeriodModel periodsModel = this.periodsModelHashMap.get(Integer.toString(row));
		if (periodsModel != null) {
			return periodsModel.getColumnCount();
		}
		return 0;
	}
	
	@Override
	public int getRTFSubTableRowCount(int row) {
		TimelinePeriodModel periodsModel = this.periodsModelHashMap.get(Integer.toString(row));
		if (periodsModel != null) {
			return periodsModel.getRowCount();
		}
		return 0;
	}
	
	private boolean hasData() {
		int rowCount = getRowCount();
		int colCount = getColumnCount();
		for (int row = 0; row < rowCount; row++) {
			// the first two columns are not counted as data
			for (int col = 2; col < colCount; col++) {
				Object value;
				if (commentsVector != null && "comment".equals(getAttributeName(col))) {
					// getValue would number this comment and add it to commentsVector once more
					PeriodalTimeline lTimeline = getAssignedTimeline(col);
					TimelinePeriod lPeriod = (lTimeline == null) ? null : lTimeline.getPeriod(row);
					Object lComment = (lPeriod == null) ? null : lPeriod.getAttribute("comment");
					value = (lComment instanceof String && !((String) lComment).isBlank()) ? lComment : "";
				} else {
					value = getValue(row, col);
				}
				if (value != null && !value.equals("")){
					return true;
				}
			}
		}
		return false;
	}
	
	@Override
	public String getRTFAlternativeString() {
		return hasData() ? null : "";
	}
	
	@Override
	public boolean hasRTFTotalRow() {
		return false;
	}
	
	@Override
	public List<RTFTableData> getTablesList() {
		return null;
	}
	
	@Override
	public List<Integer> getSpecialRows() {
		return new ArrayList<Integer>();
	}
	
	@Override
	public StackedFreeChartHandler getStackedFreeChartHandler() {
		return null;
	}
	
	@Override
	public VersorgungsschadenChartHandler getVersorgungsschadenChartHandler() {
		return null;
	}
	
	@Override
	public String getTableFootnote() {
		return null;
	}
	
	@Override
	public boolean isNormalTextRTFAlternativeString() {
		return false;
	}
	
	public List<Integer> getWideColumns() {
		return new ArrayList<Integer>();
	}
	
	public void setWideColumns(List<Integer> v) {
		// do nothing - not required here
	}
	
	@Override
	public void restoreWorkingRowAttributes() {
		//do nothing - not required here
	}
	
	@Override
	public Object getCellTotal(int row) {
		return null;
	}
	
	@Override
	public String getRTFFooterValue(int col) {
		return null;
	}
	
	@Override
	public String getRTFRowHeader(int row) {
		return null;
	}
	
	@Override
	public JComponent getRowRenderer() {
		return null;
	}
	
	@Override
	public Object getSetTotal(int col) {
		return null;
	}
	
	@Override
	public String getTableTitle() {
		return "";
	}
	
	@Override
	public List<List<Object>> getCommentsVector() {
		return commentsVector;
	}
	
	public boolean hasComments() {
		for(int row = 0; row < getRowCount(); row++){
			TimelinePeriod period = getPeriod(row, 0);
			Object comment = period.getAttribute("comment");
			if(comment instanceof String) {
				if (((String)comment).isBlank() || comment.equals("-")) {
					continue;
				}
			}else {
				continue;
			}
			return true;
		}
		return false;
	}
	
	public ObjectSpaceManager getManager() {
		return fMainTimeline.getManager();
	}

	@Generated
	public void setCommentsVector(List<List<Object>> commentsVector) {
		this.commentsVector = commentsVector;
	}
	
}
