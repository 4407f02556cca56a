/*
 * Extends the periods table model with one extra trailing row backed by a working period that is
 * created from the main timeline but not yet added to it. Rows below the main timeline's period
 * count go to the parent model, and the row at that count reads and writes the working period.
 * Once an edit gives the working period valid dates and at least one unit, it is added to the main
 * timeline and a fresh working period replaces it, so a blank entry row keeps following the last
 * period. Each change of main timeline drops the old working period and creates a new one.
 */
package ifactory.leonardo.gui.timelinetable;

import com.calbetra.swing.event.IFTableModelEvent;

import ifactory.leonardo.event.PeriodChangeEvent;
import ifactory.leonardo.event.TimelineChangeEvent;
import ifactory.leonardo.gui.panellist.PanelListColumnModel;
import ifactory.leonardo.model.PeriodalTimeline;
import ifactory.leonardo.model.TimelinePeriod;

import java.awt.Color;

/**
 * The Class SelfAddingPeriodsListModel.
 */
public class SelfAddingPeriodsListModel extends PeriodsListModel {
	
	/** The f working period. */
	protected TimelinePeriod fWorkingPeriod;
	
	/** The f default value granularity. */
	protected int fDefaultValueGranularity;
	
	/** The f default period granularity. */
	protected int fDefaultPeriodGranularity;
	
	/**
	 * Instantiates a new self adding periods list model.
	 *
	 * @param columnModel the column model
	 * @param timeline the timeline
	 */
	public SelfAddingPeriodsListModel(PanelListColumnModel columnModel, PeriodalTimeline timeline) {
		// The defaults must be set before setMainTimeline, because that call creates the working
		// period and copies both granularities into it.
		super(columnModel);
		fDefaultValueGranularity = 1;
		fDefaultPeriodGranularity = 6;
		setMainTimeline(timeline);
	}
	
	/**
	 * Creates the working period.
	 */
	public void createWorkingPeriod() {
		// The old working period is unhooked and disconnected first, so only one working period
		// ever listens to this model.
		if (fWorkingPeriod != null) {
			fWorkingPeriod.removePeriodChangeListener(this);
			fWorkingPeriod.disconnect();
			fWorkingPeriod = null;
		}
		if (fMainTimeline == null) {
			return;
		}
		// The period is only created here; it joins the timeline later in setValue. Its row is
		// super.getRowCount(), so with 3 committed periods the working row is row 3.
		fWorkingPeriod = fMainTimeline.createPeriod(0);
		fWorkingPeriod.setValueGranularity(fDefaultValueGranularity);
		fWorkingPeriod.setPeriodGranularity(fDefaultPeriodGranularity);
		
		fWorkingPeriod.setName("WORKING"+fMainTimeline.getName());
		fWorkingPeriod.addPeriodChangeListener(this);
		fireRowAdded(new IFTableModelEvent(this,super.getRowCount()));
	}

	/*
	 * (non-Javadoc)
	 * @see ifactory.leonardo.gui.timelinetable.PeriodsListModel#disconnect()
	 */
	public void disconnect() {
		super.disconnect();
		if (fWorkingPeriod!=null) {
			fWorkingPeriod.removePeriodChangeListener(this);
		}
	}
	
	/*
	 * (non-Javadoc)
	 * @see ifactory.leonardo.gui.panellist.PanelListModel#getForeground(int, int)
	 */
	public Color getForeground(int rowIndex, int columnIndex) {
		// Committed rows use the parent's colouring; the working row is red only when its
		// attribute is overridden, and null when there is no attribute name or working period.
		if (rowIndex<super.getRowCount()) {
			return super.getForeground(rowIndex,columnIndex);
		}
		String lAttrName = getAttributeName(columnIndex);
		if (lAttrName==null) {
			return null;
		}
		if (fWorkingPeriod!=null) {
			return fWorkingPeriod.getAttributeOverride(lAttrName)?Color.red:Color.black;
		} else {
			return null;
		}
	}
	
	@Override
	public int getRTFRowCount() {
		// Export counts only committed periods, so the blank working row is left out of RTF
		// output.
		return super.getRowCount();
	}
	
	/*
	 * (non-Javadoc)
	 * @see ifactory.leonardo.gui.timelinetable.PeriodsListModel#getPeriod(int, int)
	 */
	public TimelinePeriod getPeriod(int rowIndex, int columnIndex) {
		if (getAssignedTimeline(columnIndex) == null) {
			return null;
		}
		// The working row is recognised by the row index equalling the period count of the
		// column's assigned timeline.
		return getAssignedTimeline(columnIndex).getPeriodCount() == rowIndex ? fWorkingPeriod : super.getPeriod(rowIndex, columnIndex);
	}
	
	/*
	 * (non-Javadoc)
	 * @see ifactory.leonardo.gui.timelinetable.PeriodsListModel#getRowCount()
	 */
	public int getRowCount() {
		// The extra row is counted even with no main timeline, giving 1 instead of 0.
		return super.getRowCount() + 1;
	}

	/*
	 * (non-Javadoc)
	 * @see ifactory.leonardo.gui.timelinetable.PeriodsListModel#getValue(int, int)
	 */
	public Object getValue(int rowIndex, int columnIndex) {
		if (rowIndex<super.getRowCount()) {
			return super.getValue(rowIndex,columnIndex);
		}
		String lAttrName = getAttributeName(columnIndex);
		if (lAttrName==null) {
			return null;
		}
		if (fWorkingPeriod!=null) {
			return fWorkingPeriod.getAttribute(lAttrName);
		} else {
			return null;
		}
	}
	
	/* 
	 * (non-Javadoc)
	 * @see ifactory.leonardo.gui.timelinetable.PeriodsListModel#periodChanged(ifactory.leonardo.event.PeriodChangeEvent)
	 */
	public void periodChanged(PeriodChangeEvent ev) {
		if (ev.getSource()!=fWorkingPeriod) {
			super.periodChanged(ev);
		} else {
			if (fWorkingPeriod==null) {
				return;
			}
			if (ev.getID()==PeriodChangeEvent.VALUE) {
				// A working period not yet in the timeline yields -1, which is mapped to the
				// period count, i.e. the trailing row.
				int lPeriodIndex = fWorkingPeriod.getTimeline().getPeriodIndex(fWorkingPeriod);
				if (lPeriodIndex==-1) {
					lPeriodIndex = fWorkingPeriod.getTimeline().getPeriodCount();
				}
				fireRowChanged(new IFTableModelEvent(this,lPeriodIndex,lPeriodIndex,IFTableModelEvent.ALL_COLUMNS));			
			}
		}
	}
	
	/**
	 * Sets the default period granularity.
	 *
	 * @param granularity the new default period granularity
	 */
	public void setDefaultPeriodGranularity(int granularity) {
		// The new granularity applies to the current working period and to each one created later.
		fDefaultPeriodGranularity = granularity;
		if (fWorkingPeriod!=null) {
			fWorkingPeriod.setPeriodGranularity(granularity);
		}
	}
	
	/**
	 * Sets the default value granularity.
	 *
	 * @param granularity the new default value granularity
	 */
	public void setDefaultValueGranularity(int granularity) {
		fDefaultValueGranularity = granularity;
		if (fWorkingPeriod!=null) {
			fWorkingPeriod.setValueGranularity(granularity);
		}
	}
	
	/* 
	 * (non-Javadoc)
	 * @see ifactory.leonardo.gui.timelinetable.PeriodsListModel#setMainTimeline(ifactory.leonardo.model.PeriodalTimeline)
	 */
	public void setMainTimeline(PeriodalTimeline timeline) {
		if (timeline==fMainTimeline) {
			return;
		}
		if (fWorkingPeriod!=null) {
			// The working row is announced as removed at its old index before the parent swaps
			// timelines and fires its own row removals.
			fireRowRemoved(new IFTableModelEvent(this,super.getRowCount()));
		}
		super.setMainTimeline(timeline);
		createWorkingPeriod();
	}
	
	/*
	 * (non-Javadoc)
	 * @see ifactory.leonardo.gui.timelinetable.PeriodsListModel#setValue(int, int, java.lang.Object)
	 */
	public void setValue(int rowIndex, int columnIndex, Object value) {
		if (rowIndex<super.getRowCount()) {
			super.setValue(rowIndex,columnIndex,value);
			return;
		}
		String lAttrName = getAttributeName(columnIndex);
		if (lAttrName==null || fWorkingPeriod==null) {
			return;
		}
		fWorkingPeriod.setAttribute(lAttrName,value);
		// Example: with 4 periods, an edit on row 4 that completes the dates adds the period; the
		// PERIOD_ADDED event it triggers is handled as a row move in timelineChanged.
		if (fWorkingPeriod.datesValid() && fWorkingPeriod.getNumberOfUnits()>0) {
			fMainTimeline.addPeriod(fWorkingPeriod);
			if (fMainTimeline.getPeriodIndex(fWorkingPeriod)>=0) {
				fireRowChanged(new IFTableModelEvent(this,fMainTimeline.getPeriodIndex(fWorkingPeriod)));
			}
			// Clearing the field first stops createWorkingPeriod from unhooking and disconnecting
			// the period that was just committed.
			fWorkingPeriod = null;
			createWorkingPeriod();
		}	
	}

	/*
	 * (non-Javadoc)
	 * @see ifactory.leonardo.gui.timelinetable.PeriodsListModel#timelineChanged(ifactory.leonardo.event.TimelineChangeEvent)
	 */
	public void timelineChanged(TimelineChangeEvent ev) {
		if (ev.getID()==TimelineChangeEvent.PERIOD_ADDED && ev.getWhat()==fWorkingPeriod) {
			// getRowCount on the parent already includes the new period here, so count minus one
			// is the old trailing row, moved to the period's sorted index.
			fireRowMoved(new IFTableModelEvent(this,super.getRowCount()-1,fWorkingPeriod.getTimeline().getPeriodIndex(fWorkingPeriod)));
		} else if (ev.getID() == TimelineChangeEvent.VALUE && ("fromdate".equals(ev.getWhat()) || "internaltodate".equals(ev.getWhat()))) {
			// A change of from-date or internal to-date repaints rows 0 to getRowCount()-2, every
			// committed row but not the working row.
			fireRowChanged(new IFTableModelEvent(this, 0, getRowCount() -2, IFTableModelEvent.ALL_COLUMNS));
		} else {
			super.timelineChanged(ev);
		}
	}

	/**
	 * Fires a change of the start value on the working period.
	 */
	public void refreshTheWorkingRowCongruence() {
		// Requires a working period, which exists only once a main timeline has been set.
		this.fWorkingPeriod.firePeriodChanged("startvalue");
	}
	
}
