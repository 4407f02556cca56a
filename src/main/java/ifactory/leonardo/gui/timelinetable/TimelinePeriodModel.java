package ifactory.leonardo.gui.timelinetable;

import com.calbetra.leonardo.swing.LeoColors;
import com.calbetra.swing.event.IFTableModelEvent;

import ifactory.leonardo.event.PeriodChangeEvent;
import ifactory.leonardo.event.PeriodChangeListener;
import ifactory.leonardo.gui.panellist.PanelListColumnModel;
import ifactory.leonardo.gui.panellist.PanelListModel;
import ifactory.leonardo.model.LeoAttrConstants;
import ifactory.leonardo.model.TimelinePeriod;
import ifactory.rtf.RTFTableData;
import ifactory.tgm.StackedFreeChartHandler;
import ifactory.tgm.VersorgungsschadenChartHandler;

import java.awt.Color;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Enumeration;
import java.util.List;

import javax.swing.JComponent;

/**
 * Generic model for exporting data from a number of timeline periods.
 */
public class TimelinePeriodModel extends PanelListModel 
		implements PeriodChangeListener, LeoAttrConstants, LeoColors {

	/**
	 * fAssignments runs parallel to fAttributeNames: the period at index i belongs to the
	 * attribute at index i. fRowCount counts year rows only, without the leading row 0.
	 */
	protected TimelinePeriod						fMainPeriod;
	protected ArrayList<TimelinePeriod>				fSecondaryPeriods;
	protected PeriodsListModel						fParentModel;
	protected ArrayList<TimelinePeriod>				fAssignments;
	protected int									fRowCount;

	//\\ Inheriting Constructor ///////////////////////////////////////////////////////////////////
	/**
	 * Complete constructor.
	 * @param	columnModel
	 * 				Model of columns for the <code>PanelListPanel</code> that might be using this
	 * 				model.
	 * @param	parentIndex
	 * 				Index to this Model's row model in its parent <code>PeriodsListModel</code>.
	 * 				This passed-in value will be used to access this Model's main period, and to set
	 * 				the main period if it is changed.
	 * @param	parentModel
	 * 				Parent <code>PeriodsListModel</code> through which row models are accessed.
	 */
	public TimelinePeriodModel(PanelListColumnModel columnModel, int parentIndex, 
				PeriodsListModel parentModel) {
		super(columnModel);
		
		fMainPeriod = parentModel.getMainPeriod(parentIndex);
		fSecondaryPeriods = new ArrayList<TimelinePeriod>();
		// Periods without valid dates start with no year rows.
		fRowCount = (fMainPeriod.datesValid() ? fMainPeriod.getYearCount() : 0);
		fAssignments = new ArrayList<TimelinePeriod>();
		fParentModel = parentModel;
		
		// Only the main period is registered here. Secondary periods register in addAttributeName.
		// disconnect detaches only the main period, while prepareForFinalizing detaches all of
		// them.
		fMainPeriod.addPeriodChangeListener(this);
		parentModel.putTimelinePeriodModel(this, parentIndex);
	}

	//\\ Overriding Methods ///////////////////////////////////////////////////////////////////////
	public void addAttributeName(String name) {
		addAttributeName(name, fMainPeriod);
	}
	
	/**
	 * This only ever shrinks. It trims both lists to the same length so names and assigned periods
	 * stay index-aligned.
	 */
	public void setVectorsSize(int size) {
		if (fAttributeNames.size() > size) {
			while (fAttributeNames.size() > size) {
				// as long as the vector is longer than we want it to be, delete the last one
				fAttributeNames.remove(fAttributeNames.size() - 1);
			}
		}
		if (fAssignments.size() > size) {
			while (fAssignments.size() > size) {
				// as long as the vector is longer than we want it to be, delete the last one
				fAssignments.remove(fAssignments.size() - 1);
			}
		}
	}

	//\\ Additional Public Methods ////////////////////////////////////////////////////////////////
	/**
	 * <p>
	 * Adds an attribute name to this model, associating it with the given period.
	 * </p>
	 * @param	name
	 * 				Name of the attribute that this model is supposed to represent.
	 * @param	period
	 * 				Period that is associated with this attribute name.
	 */	
	public void addAttributeName(String name, TimelinePeriod period) {
		super.addAttributeName(name);
		fAssignments.add(period);
		// The main period is never listed as secondary, and each secondary period is listed once.
		// A null period may be listed but gets no listener.
		if ((period != fMainPeriod) && (!fSecondaryPeriods.contains(period))) {
			fSecondaryPeriods.add(period);
			if (period != null) {
				period.addPeriodChangeListener(this);
			}
		}
	}

	public void disconnect() {
		if (fMainPeriod != null) {
			fMainPeriod.removePeriodChangeListener(this);
		}
		super.disconnect();
	}

	/**
	 * <p>
	 * Returns the period that is associated with the attribute at the given index. Returns null,
	 * if the index is out of range.
	 * </p>
	 * @param	index
	 * 				Index in fAssignments array of the object to be returned from the vector.
	 */
	public TimelinePeriod getAssignedPeriod(int index) {
		if ((index >= 0) && (index < fAssignments.size())) {
			return (fAssignments.get(index));
		} else {
			return null;
		}
	}

	public int getAttributeIndex(String name, TimelinePeriod period) {
		int lIndex = getAttributeIndex(name);
		// Each candidate's period is compared by identity, so a name paired with a different
		// period is skipped. Returns -1 when no pair matches.
		while ((lIndex != -1) && (getAssignedPeriod(lIndex) != period)) {
			lIndex = getAttributeIndex(name, lIndex + 1);
		}
		return lIndex;
	}
	
	public Color getForeground(int rowIndex, int columnIndex) {
		TimelinePeriod lPeriod = getAssignedPeriod(columnIndex);
		if (lPeriod == null) {
			return null;
		}
		// Row 0 reads the parent model's attribute name for the column. Rows from 1 on read this
		// model's name at year index rowIndex - 1, so row 3 reads year index 2.
		if ((rowIndex >= 0) && (rowIndex < getRowCount())) {
			try {
				// An imported value above 0 colours the cell blue, which wins over the override
				// colours. Any failure reading the flag falls through to the override check.
				Object obj = lPeriod.getAttribute("imported");
				if ((obj instanceof Integer) && (((Integer) obj).intValue() > 0)) {
					return Color.blue;
				}
			} catch (Exception e) {}
			if (rowIndex == 0) {
				String lName = fParentModel.getAttributeName(columnIndex);
				if (lName == null) {
					return null;
				} else {
					return(lPeriod.getAttributeOverride(lName) ? Color.red : Color.black);
				}
			} else {
				rowIndex--;
				String lName = getAttributeName(columnIndex);
				if (lName == null) {
					return null;
				} else {
					return(lPeriod.getAttributeOverride(lName, rowIndex) ? Color.red : Color.black);
				}
			}
		} else {
			return null;
		}
	}
	
	public PeriodsListModel getParentModel() {
		return fParentModel;
	}
	
	public int getRowCount() {
		// A non-future period gets one extra leading row, so 5 years give 6 rows. A future period
		// gives just 5.
		return (fMainPeriod.isFuturePeriod() ? fRowCount : fRowCount + 1);
	}

	public Object getRowModel(int row) {
		return null;
	}

	public Object getValue(int rowIndex, int columnIndex) {
		TimelinePeriod lPeriod = getAssignedPeriod(columnIndex);
		if (lPeriod == null) {
			return null;
		}
		if ((rowIndex >= 0) && (rowIndex < getRowCount())) {
			if (rowIndex == 0) {
				String lName = fParentModel.getAttributeName(columnIndex);
				if ((lName == null) || (lName.isEmpty())) {
					return null;
				} else {
					return(lPeriod.getAttribute(lName));
				}
			} else {
				rowIndex--;
				String lName = getAttributeName(columnIndex);
				if ((lName == null) || (lName.isEmpty())) {
					return null;
				} else {
					return(lPeriod.getAttribute(lName, rowIndex));
				}
			}
		} else {
			return null;
		}
	}
	
	/**
	 * Only VALUE events from the main or a secondary period are handled. Row numbers fired
	 * below are shifted by one because row 0 holds the parent attribute.
	 */
	public void periodChanged(PeriodChangeEvent ev) {
		// check if the period is part of the model
		if ((ev.getID() == PeriodChangeEvent.VALUE) &&
					((ev.getSource() == fMainPeriod) || 
					(fSecondaryPeriods.contains(ev.getSource())))) {
			String lName = (String) ev.getWhat();
			int lIndex = fParentModel.getAttributeIndex(lName, 
						((TimelinePeriod) ev.getSource()).getTimeline());
			// first case: the attribute is part of the parent model
			// update the whole row
			if (lIndex != -1) {
				fireRowChanged(new IFTableModelEvent(this, 0, 0, IFTableModelEvent.ALL_COLUMNS));
			// second case: the attribute is part of this model
			} else {
				lIndex = getAttributeIndex((String) ev.getWhat(), (TimelinePeriod) ev.getSource());
			}
			// When the dates are invalid, only the row 0 change above may have been fired, except
			// that a changed main period date still removes the year rows below.
			if (!((TimelinePeriod) ev.getSource()).datesValid()
						&& !((ev.getSource() == fMainPeriod)
						&& (lName.equals("fromdate") || lName.equals("internaltodate")))) {
				return;
			}
			// if the attribute wasn't found in the own attributes or the parent's, check some
			// special cases, like endvalue or internaltodate
			if (lIndex == -1) {
				// endvalue and the start values feed every year row of unitvalue and
				// fullunitvalue. So a change fires rows 1 to fRowCount if either attribute is
				// shown.
				if (lName.equals("endvalue")) {
					// find unit value in attributes and fire rows changed
					lIndex = getAttributeIndex("unitvalue", 
								(TimelinePeriod) ev.getSource());
					if (lIndex != -1) {
						fireRowChanged(new IFTableModelEvent(this, 1, fRowCount, 
									IFTableModelEvent.ALL_COLUMNS));
					}
					lIndex = getAttributeIndex("fullunitvalue", 
								(TimelinePeriod) ev.getSource());
					if (lIndex != -1) {
						fireRowChanged(new IFTableModelEvent(this, 1, fRowCount,
									IFTableModelEvent.ALL_COLUMNS));
					}
				} else if (lName.equals("internaltodate")) {
					// find todate in attributes
					lIndex = getAttributeIndex("todate", 
								(TimelinePeriod) ev.getSource());
				} else {
					return;
				}
			}
			// a changed start date of the main period changes the row count
			if ((ev.getSource() == fMainPeriod) && (lName.equals("fromdate"))) {
				if (!fMainPeriod.datesValid()) {
					if (fRowCount > 0) {
						fireRowRemoved(new IFTableModelEvent(this, 1, fRowCount));
						fRowCount = 0;
					}
					return;
				}
				int lRowsDifference = fMainPeriod.getYearCount() - fRowCount;
				if (lRowsDifference == 0) {
					return;
				} else if (lRowsDifference > 0) {
					// add difference rows to the beginning, if some were added...
					fRowCount += lRowsDifference;
					fireRowAdded(new IFTableModelEvent(this, 1, lRowsDifference));
					// ...and change all elements underneath the inserted ones
					if (fRowCount > lRowsDifference) {
						fireRowChanged(new IFTableModelEvent(this, lRowsDifference + 1, 
									fRowCount, IFTableModelEvent.ALL_COLUMNS));
					}
				} else {
					// remove difference rows from the beginning, if some were removed...
					fireRowRemoved(new IFTableModelEvent(this, 1, -lRowsDifference));
					fRowCount += lRowsDifference;
					// ...and change all remaining elements
					if (fRowCount > 0) {
						fireRowChanged(new IFTableModelEvent(this, 1, fRowCount,
									IFTableModelEvent.ALL_COLUMNS));
					}
				}
			} else if ((ev.getSource() == fMainPeriod) && (lName.equals("internaltodate"))) {
				if (!fMainPeriod.datesValid()) {
					if (fRowCount > 0) {
						fireRowRemoved(new IFTableModelEvent(this, 1, fRowCount));
						fRowCount = 0;
					}
					return;
				}
				int lRowsDifference = fMainPeriod.getYearCount() - fRowCount;
				if (lRowsDifference == 0) {
					return;
				} else if (lRowsDifference > 0) {
					// add difference rows to the end, if some were added...
					fRowCount += lRowsDifference;
					// Suppose fRowCount is 5 and the year count becomes 7. The difference is 2,
					// fRowCount becomes 7, rows 6 to 7 are added and rows 1 to 5 are changed.
					fireRowAdded(new IFTableModelEvent(this, fRowCount - lRowsDifference + 1, 
								fRowCount));
					// ...and change all elements above the inserted ones
					fireRowChanged(new IFTableModelEvent(this, 1, fRowCount - lRowsDifference, 
								IFTableModelEvent.ALL_COLUMNS));
				} else {
					// remove difference rows from the end, if some were removed...
					fireRowRemoved(new IFTableModelEvent(this, fRowCount + lRowsDifference + 1,
								fRowCount));
					fRowCount += lRowsDifference;
					// ...and change all remaining elements
					if (fRowCount > 0) {
						fireRowChanged(new IFTableModelEvent(this, 1, fRowCount, 
									IFTableModelEvent.ALL_COLUMNS));
					}
				}
			} else if ((lName.equals("startvalue")) || 
						(lName.equals("pstartvalue")) || 
						(lName.equals("percentstartvalue")) || 
						(lName.equals("yearstartvalue"))) {
				lIndex = getAttributeIndex("unitvalue", 
							(TimelinePeriod) ev.getSource());
				if (lIndex != -1) {			
					fireRowChanged(new IFTableModelEvent(this, 1, fRowCount, 
								IFTableModelEvent.ALL_COLUMNS));
				}
				lIndex = getAttributeIndex("fullunitvalue", 
							(TimelinePeriod) ev.getSource());
				if (lIndex != -1) {			
					fireRowChanged(new IFTableModelEvent(this, 1, fRowCount, 
								IFTableModelEvent.ALL_COLUMNS));
				}
			} else if (lName.equals("unit")) {
				// Per-year attributes carry year indices in the event, and each is mapped to table
				// row index + 1.
				fireRowChanged(new IFTableModelEvent(this, ev.getFromIndex() + 1, 
							ev.getToIndex() + 1, IFTableModelEvent.ALL_COLUMNS));
			} else if (lName.equals("unitvalue")) {
				fireRowChanged(new IFTableModelEvent(this, ev.getFromIndex() + 1, 
							ev.getToIndex() + 1, IFTableModelEvent.ALL_COLUMNS));
			} else if (lName.equals("fullunitvalue")) {
				fireRowChanged(new IFTableModelEvent(this, ev.getFromIndex() + 1, 
							ev.getToIndex() + 1, IFTableModelEvent.ALL_COLUMNS));
			} else if (lName.equals("abstractweekvalue")) {
				fireRowChanged(new IFTableModelEvent(this, ev.getFromIndex() + 1, 
							ev.getToIndex() + 1, IFTableModelEvent.ALL_COLUMNS));
			} else if (lName.equals("abstractunitvalue")) {
				fireRowChanged(new IFTableModelEvent(this, ev.getFromIndex() + 1, 
							ev.getToIndex() + 1, IFTableModelEvent.ALL_COLUMNS));
			} 
		}
	}
	
	/**
	 * <p>
	 * Removes all listeners for period changes, to prepare this model to be handed over to another
	 * instance of <code>PeriodsListModel</code>.
	 * </p>
	 */
	public void prepareForFinalizing() {
		fMainPeriod.removePeriodChangeListener(this);
		Enumeration<TimelinePeriod> e = Collections.enumeration(fSecondaryPeriods);
		while (e.hasMoreElements()) {
			TimelinePeriod lPeriod = e.nextElement();
			if (lPeriod != null) {
				lPeriod.removePeriodChangeListener(this);
			}
		}
	}
	
	public void removeRow(int row) {
		//No functionality
	}

	/**
	 * Rows outside 0 to getRowCount() - 1 and columns without an assigned period are ignored
	 * silently.
	 */
	public void setValue(int rowIndex, int columnIndex, Object value) {
		TimelinePeriod lPeriod = getAssignedPeriod(columnIndex);
		if (lPeriod == null) {
			return;
		}
		if ((rowIndex >= 0) && (rowIndex < getRowCount())) {
			// Any edit resets the imported flag to 0 and refreshes the row, so the blue import
			// colour disappears.
			Object lImported = lPeriod.getAttribute("imported");
			if (lImported instanceof Integer) {
				lPeriod.setAttribute("imported", Integer.valueOf(0));
				fireRowChanged(new IFTableModelEvent(this, rowIndex));
			}
			if (rowIndex == 0) {
				String lName = fParentModel.getAttributeName(columnIndex);
				if (lName == null) {
					return;
				} else {
					lPeriod.setAttribute(lName, value);
					// Setting startvalue clears endvalue, except on periods whose name contains
					// "incomedamagepercent".
					if ((lName.equals("startvalue"))
							&& !(lPeriod.getName().contains("incomedamagepercent"))) {
						lPeriod.setAttribute("endvalue", null);
					}
				}
			} else {
				rowIndex--;
				String lName = getAttributeName(columnIndex);
				if (lName == null) {
					return;
				} else {
					lPeriod.setAttribute(lName, rowIndex, value);
				}
			}
		}		
	}
	
	public boolean isColorAllRows() {
		return false;
	}
	public boolean rowHasSubTable(int row) {
		return false;
	}

	@Override
	public int getRTFSubTableColumnCount(int row) {
		return 0;
	}

	@Override
	public int getRTFSubTableRowCount(int row) {
		return 0;
	}

	@Override
	public String getRTFSubTableValue(int row, int subRow, int subCol) {
		return "";
	}
	@Override
	public String getRTFAlternativeString() {
		return null;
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
	@Override
	public List<Integer> getWideColumns() {
		return new ArrayList<Integer>();
	}
	@Override
	public void setWideColumns(List<Integer> v) {
	}
	@Override
	public void restoreWorkingRowAttributes() {		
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
		return new ArrayList<List<Object>>();
	}
	
}
