/*
 * Keeps a timeline of periods whose members are each linked to the period at the same index in up
 * to three companion timelines (valid, ansatz, percent). Adding, splitting and removing periods,
 * and setting dates, are passed on to those companions so their indexes and spans stay in step.
 * The past value adds the periods' abstract past values to concrete costs queried from the
 * manager, between the timeline's from date and the billing day or "today". Companion references
 * are transient and are rebuilt from their stored names in objectSpaceChanged. For the timeline
 * named RAW_DAMAGE_HOUSEHOLD, state changes and removals queue follow-up work on the Swing event
 * thread.
 */
package ifactory.leonardo.model;

import ag.leonardo.core.api.utils.MathUtils;

import com.calbetra.math.IFMath;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Enumeration;
import java.util.List;

import javax.swing.SwingUtilities;
import javax.swing.event.ChangeEvent;

public class HouseholdTimeline extends PeriodalTimeline {

	/**
	 * Only the timeline with this name resets its first period's start, trims early periods and
	 * restores a removed last period.
	 */
	private static final String RAW_DAMAGE_HOUSEHOLD = "rawdamagehousehold";

	/**
	 * Companions are not serialized; only the name fields below persist, and objectSpaceChanged
	 * looks the companions up again by those names.
	 */
	protected transient PeriodalTimeline fValid;

	protected transient PeriodalTimeline fPercent;

	protected transient PeriodalTimeline fAnsatz;

	/**
	 * Kept in step by the setters so a companion link survives an object-space reload.
	 */
	protected String fValidName;
	protected String fPercentName;
	protected String fAnsatzName;

	public HouseholdTimeline() {
	}

	public HouseholdTimeline(String name, ObjectSpaceManager manager, int gapClosingMethod) {
		super(name, manager, gapClosingMethod);
	}

	/**
	 * Entries with a null value are skipped, and the total starts as NaN so that "no costs" stays
	 * distinct from zero; values 10, null and 5 give 15, and only nulls give NaN.
	 */
	public float addPastCosts() {
		List<DatedFloat> lQuery = queryPastCosts();
		float lTotal = Float.NaN;

		for (Enumeration<DatedFloat> i = Collections.enumeration(lQuery); i.hasMoreElements();) {
			Number lValue = (Number) i.nextElement().getValue();

			if (lValue != null) {
				if (Float.isNaN(lTotal))
					lTotal = lValue.floatValue();
				else
					lTotal += lValue.floatValue();

			}
		}

		return lTotal;
	}

	/**
	 * The object-space refresh runs only when a manager is present, and the period is bound to
	 * this timeline before it is returned.
	 */
	public TimelinePeriod createPeriod(int curveForm) {
		TimelinePeriod lPeriod = null;
		lPeriod = new HouseholdPeriod(fManager, curveForm);

		if (fManager != null)
			lPeriod.objectSpaceChanged();

		lPeriod.setTimeline(this);

		return lPeriod;
	}

	public PeriodalTimeline getAnsatz() {
		return fAnsatz;
	}

	public Object getConcreteValue() {
		return MathUtils.newFloat(addPastCosts());
	}

	/**
	 * A congruence that does not start with the first congruence yields null, and a null
	 * congruence throws a NullPointerException.
	 */
	public Object getFutureValue(String congruence) {
		if (!congruence.startsWith(getFirstCongruence()))
			return null;

		return super.getFutureValue(congruence);
	}

	/**
	 * Every period must be a HouseholdPeriod whose abstract past value is a Float or null, or the
	 * casts throw.
	 */
	public Object getPastValue() {
		float lValue = Float.NaN;

		for (Enumeration<TimelinePeriod> i = Collections.enumeration(fPeriods); i.hasMoreElements();) {
			HouseholdPeriod lPeriod = (HouseholdPeriod) i.nextElement();
			Float lNextValue = (Float) lPeriod.getAbstractPastValue();

			if (lNextValue != null) {
				if (Float.isNaN(lValue))
					lValue = lNextValue.floatValue();
				else
					lValue += lNextValue.floatValue();

			}
		}

		// Concrete past costs are added on top of the per-period sum.
		lValue = MathUtils.addFloat(lValue, addPastCosts());
		return MathUtils.newFloat(lValue);
	}

	public Object getPastValue(String congruence) {
		if (!congruence.startsWith(getFirstCongruence()))
			return null;

		return getPastValue();
	}

	public PeriodalTimeline getPercent() {
		return fPercent;
	}

	public PeriodalTimeline getValid() {
		return fValid;
	}

	public Object getValue() {
		Number pastValue = (Number) getPastValue();
		Number futureValue = (Number) getFutureValue();

		return IFMath.add(pastValue, futureValue);
	}

	public Object getValue(String congruence) {
		if (!congruence.startsWith(getFirstCongruence()))
			return null;

		return getValue();
	}

	/**
	 * Defaults to 52 weeks when the attribute is unset, and a fractional value is truncated by
	 * intValue.
	 */
	public int getWeeksInYear() {
		Number lWeeksInYear = (Number) getAttribute("weeksperyear");
		if (lWeeksInYear != null)
			return lWeeksInYear.intValue();

		return 52;
	}

	/**
	 * For each companion: when updateDependants is set and the companion has as many periods as
	 * this timeline, it gets a new period with the same symbolic dates at the same index.
	 * Otherwise the companion period already at that index is linked.
	 */
	public void internalAddPeriod(final TimelinePeriod period, int index, boolean updateDependants) {
		TimelinePeriod lValidPeriod = null;

		TimelinePeriod lAnsatzPeriod = null;
		TimelinePeriod lPercentPeriod = null;

		if (fValid != null) {
			// For example, with 3 periods on both sides a new companion period is inserted, while
			// a companion that already holds 4 has its period at index reused.
			if (updateDependants && fValid.getPeriodCount() == getPeriodCount()) {
				lValidPeriod = fValid.createPeriod(0);
				lValidPeriod.setFromDate(period.getSymbolicFromDate());
				lValidPeriod.setUserToDate(period.getSymbolicUserToDate());
				fValid.internalAddPeriod(lValidPeriod, index, updateDependants);
			} else
				lValidPeriod = fValid.getPeriod(index);
		}

		if (fAnsatz != null) {
			if (updateDependants && fAnsatz.getPeriodCount() == getPeriodCount()) {
				lAnsatzPeriod = fAnsatz.createPeriod(0);
				lAnsatzPeriod.setFromDate(period.getSymbolicFromDate());
				lAnsatzPeriod.setUserToDate(period.getSymbolicUserToDate());
				fAnsatz.internalAddPeriod(lAnsatzPeriod, index, updateDependants);
			} else
				lAnsatzPeriod = fAnsatz.getPeriod(index);
		}

		if (fPercent != null) {
			if (updateDependants && fPercent.getPeriodCount() == getPeriodCount()) {
				lPercentPeriod = fPercent.createPeriod(0);
				lPercentPeriod.setFromDate(period.getSymbolicFromDate());
				lPercentPeriod.setUserToDate(period.getSymbolicUserToDate());
				fPercent.internalAddPeriod(lPercentPeriod, index, updateDependants);
			} else
				lPercentPeriod = fPercent.getPeriod(index);
		}

		((HouseholdPeriod) period).setValidPeriod(lValidPeriod);

		((HouseholdPeriod) period).setAnsatzPeriod(lAnsatzPeriod);

		((HouseholdPeriod) period).setPercentPeriod(lPercentPeriod);

		// This timeline inserts last, so the count comparisons above still see its count from
		// before the insert.
		super.internalAddPeriod(period, index, updateDependants);
	}

	public void stateChanged(ChangeEvent ev) {
		super.stateChanged(ev);
		// Billing day and death day are read now and handed to the deferred trim, which runs after
		// the current event has been handled.
		if (getName().equals(RAW_DAMAGE_HOUSEHOLD)) {
			if (!fPeriods.isEmpty()) {
				HouseholdPeriod lPeriod = (HouseholdPeriod) getPeriod(0);
				Calendar fromDate = lPeriod.getFromDate();
				if (fromDate != null) {
					final Calendar billingDay = fManager.getBillingday(false);
					final Calendar deathDay = fManager.findDate("deathdate");

					// A first period that does not start on the death date, including when no
					// death date is found, is moved to the symbolic start "DE".
					if (!fromDate.equals(deathDay)) {
						lPeriod.setFromDate("DE");
					}

					// remove periods before the billing day once stateChanged() has finished
					SwingUtilities.invokeLater(new Runnable() {
						public void run() {
							removePeriodsBeforeTt(billingDay, deathDay);
						}
					});
				}
			}
		}
	}

	/**
	 * Trims only when the billing day equals the death day. It removes leading periods that start
	 * before the billing day and stops at the first period that does not.
	 */
	private void removePeriodsBeforeTt(Calendar billingDay, Calendar deathDay) {
		// The size is read once, so the loop makes at most as many passes as there were periods at
		// the start.
		int len = fPeriods.size(); // use static index for length
		if (billingDay != null && billingDay.equals(deathDay)) {
			for (int i = 0; i < len; i++) {
				HouseholdPeriod period = (HouseholdPeriod) getPeriod(0); // always the first, the list shrinks with each removal
				if (period.getFromDate() != null && period.getFromDate().before(billingDay))
					removePeriod(period);
				else
					break;
			}
		}
	}

	/**
	 * Companion periods at the same index are removed first so all timelines stay aligned, and the
	 * removed period's companion links are cleared before it is dropped.
	 */
	public void internalRemovePeriod(int index) {
		if (fValid != null) {
			fValid.removePeriod(index);
		}
		if (fAnsatz != null) {
			fAnsatz.removePeriod(index);
		}
		if (fPercent != null) {
			fPercent.removePeriod(index);
		}

		HouseholdPeriod savePeriod = null;
		HouseholdPeriod lPeriod = (HouseholdPeriod) getPeriod(index);
		if (lPeriod != null && getName().equals(RAW_DAMAGE_HOUSEHOLD))
			savePeriod = (HouseholdPeriod) lPeriod.clone();
		if (lPeriod != null) {
			lPeriod.setValidPeriod(null);
			lPeriod.setAnsatzPeriod(null);
			lPeriod.setPercentPeriod(null);
		}
		super.internalRemovePeriod(index);
		// When the raw damage household timeline becomes empty, a copy of the removed period gets
		// the symbolic span "DE" to "EAHD" and is re-added at index 0 later on the event thread.
		// Because updateDependants is true, the companions receive matching periods as well.
		if (getName().equals(RAW_DAMAGE_HOUSEHOLD) && fPeriods.isEmpty() && savePeriod != null) {
			final HouseholdPeriod hhPeriod = savePeriod;
			hhPeriod.setFromDate("DE");
			hhPeriod.setToDate("EAHD");
			SwingUtilities.invokeLater(new Runnable() {
				public void run() {
					internalAddPeriod(hhPeriod, 0, true);
				}
			});
		}
	}

	/**
	 * Each companion is expected to hold a period at every index of this timeline, because period
	 * i is relinked to companion period i.
	 */
	public void objectSpaceChanged() {
		super.objectSpaceChanged();

		if (fValidName != null) {
			fValid = (PeriodalTimeline) updateReference(fValidName);
			for (int i = 0; i < fPeriods.size(); i++)
				((HouseholdPeriod) getPeriod(i)).setValidPeriod(fValid.getPeriod(i));
		}

		if (fPercentName != null) {
			fPercent = (PeriodalTimeline) updateReference(fPercentName);
			for (int i = 0; i < fPeriods.size(); i++)
				((HouseholdPeriod) getPeriod(i)).setPercentPeriod(fPercent.getPeriod(i));
		}

		if (fAnsatzName != null) {
			fAnsatz = (PeriodalTimeline) updateReference(fAnsatzName);
			for (int i = 0; i < fPeriods.size(); i++)
				((HouseholdPeriod) getPeriod(i)).setAnsatzPeriod(fAnsatz.getPeriod(i));
		}
	}

	/**
	 * Returns an empty list when the dates are invalid. The name "damagebetr" selects the
	 * Betreuung query, and every other name uses the household query.
	 */
	public List<DatedFloat> queryPastCosts() {
		if (!datesValid())
			return new ArrayList<DatedFloat>();

		Calendar lFrom = getFromDate();
		Calendar lTo = getBillingday();
		if (lTo == null)
			lTo = (Calendar) fManager.findObject("today").getValue();

		List<DatedFloat> lResult = new ArrayList<DatedFloat>();
		List<NamedObject> lQuery = "damagebetr".equals(getName()) ? fManager.queryObjects(Queries.getBetreuungConcreteQuery()) : fManager.queryObjects(Queries
				.getHouseholdConcreteQuery());

		for (NamedObject namedObject : lQuery) {
			DatedFloat lCost = (DatedFloat) namedObject;
			Calendar lDate = lCost.getDate();
			// Undated entries are kept. Dated ones are kept when they fall from lFrom inclusive to
			// lTo exclusive, so a cost dated exactly at lTo is left out and one at lFrom is kept.
			if (lDate == null || !(lDate.before(lFrom) || !lDate.before(lTo)))
				lResult.add(lCost);
		}

		return lResult;
	}

	public void setAnsatz(PeriodalTimeline timeline) {
		fAnsatz = timeline;
		fAnsatzName = timeline != null ? timeline.getName() : null;
	}

	/**
	 * A change to weeksperyear tells every period that its derived values changed. The unit values
	 * are refreshed for the year offsets 0 through maxYear minus fromYear.
	 */
	public void setAttribute(String name, Object value) {
		super.setAttribute(name, value);
		if (name.equals("weeksperyear")) {
			for (Enumeration<TimelinePeriod> i = Collections.enumeration(fPeriods); i.hasMoreElements();) {
				TimelinePeriod lPeriod = i.nextElement();
				lPeriod.firePeriodChanged("totalvalue");
				lPeriod.firePeriodChanged("abstracttotal");
				lPeriod.firePeriodChanged("yearstartvalue");
				lPeriod.firePeriodChanged("abstractunitvalue", 0, lPeriod.getMaxYear() - lPeriod.getFromYear());
			}
		}
	}

	/**
	 * Companions take the date first and this timeline last, so the spans stay aligned.
	 */
	public void setFromDate(Object date) {
		if (fValid != null) {
			fValid.setFromDate(date);
		}

		if (fAnsatz != null) {
			fAnsatz.setFromDate(date);
		}

		if (fPercent != null) {
			fPercent.setFromDate(date);
		}

		super.setFromDate(date);
	}

	public void setPercent(PeriodalTimeline timeline) {
		fPercent = timeline;
		fPercentName = timeline != null ? timeline.getName() : null;
	}

	public void setToDate(Object date) {
		if (fValid != null) {
			fValid.setToDate(date);
		}
		if (fAnsatz != null) {
			fAnsatz.setToDate(date);
		}
		if (fPercent != null) {
			fPercent.setToDate(date);
		}
		super.setToDate(date);
	}

	public void setUserToDate(Object date) {
		if (fValid != null) {
			fValid.setUserToDate(date);
		}
		if (fAnsatz != null) {
			fAnsatz.setUserToDate(date);
		}
		if (fPercent != null) {
			fPercent.setUserToDate(date);
		}
		super.setUserToDate(date);
	}

	public void setValid(PeriodalTimeline timeline) {
		fValid = timeline;
		fValidName = timeline != null ? timeline.getName() : null;
	}

	/**
	 * Each companion is split at the same index and date before this timeline, and the new half
	 * here is linked to the new halves of the companions.
	 */
	public TimelinePeriod splitPeriod(int periodIndex, Calendar date, Object symbolicDate) {
		TimelinePeriod lValidPeriod = null;
		TimelinePeriod lAnsatzPeriod = null;
		TimelinePeriod lPercentPeriod = null;

		if (fValid != null)
			lValidPeriod = fValid.splitPeriod(periodIndex, date, symbolicDate);

		if (fAnsatz != null)
			lAnsatzPeriod = fAnsatz.splitPeriod(periodIndex, date, symbolicDate);
		if (fPercent != null)
			lPercentPeriod = fPercent.splitPeriod(periodIndex, date, symbolicDate);

		HouseholdPeriod lPeriod = (HouseholdPeriod) super.splitPeriod(periodIndex, date, symbolicDate);
		lPeriod.setValidPeriod(lValidPeriod);

		lPeriod.setAnsatzPeriod(lAnsatzPeriod);

		lPeriod.setPercentPeriod(lPercentPeriod);

		return lPeriod;
	}

}
