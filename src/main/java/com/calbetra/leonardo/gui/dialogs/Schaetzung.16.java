package com.calbetra.leonardo.gui.dialogs;
import ag.leonardo.core.api.utils.DateUtils;
import ag.leonardo.leonardo.utils.LeoTimestampAndChangedUtils;
import ag.leonardo.leonardo.utils.TimestampAndChangedInfo;
import com.calbetra.leonardo.gui.messages.LeonardoMessages;
import com.calbetra.leonardo.swing.LeoDialog;
import com.calbetra.math.IFMath;
import com.calbetra.print.report.RPTableConstants;
import com.calbetra.swing.event.InputValueListener;
import ifactory.leonardo.model.DamagePeriod;
import ifactory.leonardo.model.DateNotSetError;
import ifactory.leonardo.model.Images;
import ifactory.leonardo.model.NamedPerson;
import ifactory.leonardo.model.NamedVector;
import ifactory.leonardo.model.ObjectNotDeclaredError;
import ifactory.leonardo.model.ObjectSpaceManager;
import ifactory.leonardo.model.PeriodalTimeline;
import ifactory.leonardo.model.TimelineCapitalizer;
import ifactory.leonardo.model.TimelinePeriod;
import ifactory.rtf.RTFData;

import java.awt.Color;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.List;

import javax.swing.Icon;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.SwingConstants;

public final class Schaetzung extends LeoDialog 
	implements RTFData, InputValueListener, RPTableConstants {
 
	private int gender = 0;
	private Number bsBisherOV, bsZukunftOV, eaBisherOV, eaZukunftOV, hhBisherOV, hhZukunftOV;

	private JPanel hhZukunftAnstiegPanel, bsBisherigerAnstiegPanel, bsZukunftAnstiegPanel;
	private JLabel versicherungsleistungenLabel;
	
	/**
	 * A non-null list means periods are defined for that field; the matching button then shows
	 * Images.VI_ICON.
	 */
	private transient List<List<Object>> eaPastPeriodsVec, eaFuturePeriodsVec, hhPastPeriodsVec, hhFuturePeriodsVec, bsPastPeriodsVec, bsFuturePeriodsVec, wspPastPeriodsVec, wspFuturePeriodsVec;
	private transient Icon emptyIcon;

	private boolean exporting;

	
	/**
	 * The field in column 0 takes all extra width and keeps a 4-pixel gap to the percent label in
	 * column 1.
	 */
	private JPanel getHHZukunftAnstiegPanel() {
		if (hhZukunftAnstiegPanel == null) {
			hhZukunftAnstiegPanel = new JPanel();
			GridBagConstraints constraintsHHZukunftPercentLabel = new GridBagConstraints();
			GridBagConstraints constraintsHHZukunftAnstieg = new GridBagConstraints();

			constraintsHHZukunftPercentLabel.gridx = 1;
			constraintsHHZukunftPercentLabel.gridy = 0;
			constraintsHHZukunftPercentLabel.insets = new Insets(0, 0, 0, 0);
			
			constraintsHHZukunftAnstieg.gridx = 0; 
			constraintsHHZukunftAnstieg.gridy = 0; 
			constraintsHHZukunftAnstieg.weightx = 1.0;
			constraintsHHZukunftAnstieg.fill = GridBagConstraints.HORIZONTAL;
			constraintsHHZukunftAnstieg.insets = new Insets(0, 0, 0, 4);

			hhZukunftAnstiegPanel.setLayout(new GridBagLayout());
			hhZukunftAnstiegPanel.add(getHHZukunftAnstieg(), constraintsHHZukunftAnstieg);
			hhZukunftAnstiegPanel.add(getHHZukunftAnstiegPercentLabel(), constraintsHHZukunftPercentLabel);
		}
		return hhZukunftAnstiegPanel;	
	}
	
	private JPanel getBSBisherigerAnstiegPanel() {
		if (bsBisherigerAnstiegPanel == null) {
			bsBisherigerAnstiegPanel = new JPanel();
			GridBagConstraints constraintsBSBisherAnstieg = new GridBagConstraints();
			GridBagConstraints constraintsBSBisherPercentLabel = new GridBagConstraints();
			
			constraintsBSBisherAnstieg.gridx = 0;
			constraintsBSBisherAnstieg.gridy = 0;
			constraintsBSBisherAnstieg.weightx = 1.0;
			constraintsBSBisherAnstieg.fill = GridBagConstraints.HORIZONTAL;
			constraintsBSBisherAnstieg.insets = new Insets(0, 0, 0, 4);
			
			constraintsBSBisherPercentLabel.gridx = 1;
			constraintsBSBisherPercentLabel.gridy = 0;
			constraintsBSBisherPercentLabel.insets = new Insets(0, 0, 0, 0);
			
			bsBisherigerAnstiegPanel.setLayout(new GridBagLayout());
			bsBisherigerAnstiegPanel.add(getBSBisherAnstieg(), constraintsBSBisherAnstieg);
			bsBisherigerAnstiegPanel.add(new JLabel("%"), constraintsBSBisherPercentLabel);
		}
		return bsBisherigerAnstiegPanel;	
	}
	
	private JPanel getBSZukunftAnstiegPanel() {
		if (bsZukunftAnstiegPanel == null) {
			bsZukunftAnstiegPanel = new JPanel();
			GridBagConstraints constraintsBSZukunftPercentLabel = new GridBagConstraints();
			GridBagConstraints constraintsBSZukunftAnstieg = new GridBagConstraints();

			constraintsBSZukunftAnstieg.gridx = 0;
			constraintsBSZukunftAnstieg.gridy = 0;
			constraintsBSZukunftAnstieg.weightx = 1.0;
			constraintsBSZukunftAnstieg.fill = GridBagConstraints.HORIZONTAL;
			constraintsBSZukunftAnstieg.insets = new Insets(0, 0, 0, 4);
			
			constraintsBSZukunftPercentLabel.gridx = 1;
			constraintsBSZukunftPercentLabel.gridy = 0;
			constraintsBSZukunftPercentLabel.insets = new Insets(0, 0, 0, 0);
			
			bsZukunftAnstiegPanel.setLayout(new GridBagLayout());
			bsZukunftAnstiegPanel.add(getBSZukunftAnstieg(), constraintsBSZukunftAnstieg);
			bsZukunftAnstiegPanel.add(new JLabel("%"), constraintsBSZukunftPercentLabel);
		}
		return bsZukunftAnstiegPanel;	
	}
	
	private JLabel getVersicherungsleistungenLabel() {
		if (versicherungsleistungenLabel == null) {
			versicherungsleistungenLabel = new JLabel();
			versicherungsleistungenLabel.setText(
				LeonardoMessages.getString("schaetzung.leistungen"));
		}
		return versicherungsleistungenLabel;
	}
	
	public Number totalizePeriod(Number startValue, Number multiplier, Number increase,
		  Calendar from, Calendar to
	) {
		// A missing start value or multiplier yields null rather than zero; a missing increase
		// counts as 0 %.
		if (startValue == null) return null;
		if (multiplier == null) return null;
		
		// Start and end years are split into partial calendar years, and the years in between
		// count in full. Example: from mid-2020 with an end year of 2023, 2020 is partial, the
		// loop adds 2021 and 2022, and 2023 runs from January 1 to "to". The weekly multiplier is
		// annualised first, so 40 becomes 2080 per year.
		float lMultiplier = multiplier.floatValue() * 52;  // wk->yr
		float lValue = startValue.floatValue();
		float lIncrease = 0.0f;
		if (increase != null) lIncrease = increase.floatValue();
		int lStartYear = from.get(Calendar.YEAR);
		int lEndYear = lastPastYear(to);
		// Both dates fall in one year, so only the span between them is valued and no growth is
		// applied.
		if (lStartYear == lEndYear) {
			return new Double(calenderYearValue(lValue * lMultiplier, from, to));
		}
		// Growth is spread as a fixed per-year step added to the start value, not compounded year
		// by year.
		double lDelta = expToLinear(lValue, lIncrease, lEndYear - lStartYear);
		float lResult = 
			calenderYearValue(lValue * lMultiplier, from, null); // full first year
		// Covers the full middle years only; i runs from 1, so the first year (already counted)
		// and the last year (added below) are excluded.
		for (int i = 1; i < lEndYear - lStartYear; i++) {
			lResult += (lValue + i * lDelta) * lMultiplier;
		}
		Calendar lJanFirst = new GregorianCalendar(lEndYear, 0, 1);
		// The last year uses the start value plus the full number of steps, one more than the
		// final loop pass.
		lResult += calenderYearValue((float) ((lValue + (lEndYear - lStartYear) * lDelta) * lMultiplier), lJanFirst, to);
		return new Double(lResult);
	}
	
	/**
	 * Same split as the variant with a multiplier, but the value is taken as an annual amount as
	 * it stands.
	 */
	public Number totalizePeriod(Number startValue, Number increase,
		  Calendar from, Calendar to
	) {
		if (startValue == null) return null;
		float lValue = startValue.floatValue();
		float lIncrease = 0.0f;
		if (increase != null) lIncrease = increase.floatValue();
		int lStartYear = from.get(Calendar.YEAR);
		int lEndYear = lastPastYear(to);
		if (lStartYear == lEndYear) {
			float result = calenderYearValue(lValue, from, to);
			return new Double(result);
		}
		double lDelta = expToLinear(lValue, lIncrease, lEndYear - lStartYear);
		float lResult = 
			calenderYearValue(lValue, from, null); // full first year
		for (int i = 1; i < lEndYear - lStartYear; i++) {
			lResult += (lValue + i * lDelta);
		}
		Calendar lJanFirst = new GregorianCalendar(lEndYear, Calendar.JANUARY, 1);
		lResult += calenderYearValue(
			(float) (lValue + (lEndYear - lStartYear) * lDelta), lJanFirst, to);
		return new Double(lResult);
	}

	public void updateEaPastPeriodsIcon() { 
		updateEaPastPeriodsIcon(eaPastPeriodsVec != null);
	}

	public void updateWspPastPeriodsIcon() { 
		updateWspPastPeriodsIcon(wspPastPeriodsVec != null);
	}

	public void updateHhPastPeriodsIcon() { 
		updateHhPastPeriodsIcon(hhPastPeriodsVec != null);
	}

	public void updateBsPastPeriodsIcon() { 
		updateBsPastPeriodsIcon(bsPastPeriodsVec != null);
	}

	public void updateEaFuturePeriodsIcon() { 
		updateEaFuturePeriodsIcon(eaFuturePeriodsVec != null);
	}

	public void updateWspFuturePeriodsIcon() { 
		updateWspFuturePeriodsIcon(wspFuturePeriodsVec != null);
	}

	public void updateHhFuturePeriodsIcon() { 
		updateHhFuturePeriodsIcon(hhFuturePeriodsVec != null);
	}

	public void updateBsFuturePeriodsIcon() { 
		updateBsFuturePeriodsIcon(bsFuturePeriodsVec != null);
	}

	/**
	 * Refreshes all eight period buttons at once, past and future for ea, hh, bs and wsp.
	 */
	private void updateIconsFromConstructor() {
		updateEaPastPeriodsIcon(eaPastPeriodsVec != null);
		updateEaFuturePeriodsIcon(eaFuturePeriodsVec != null);
		updateHhPastPeriodsIcon(hhPastPeriodsVec != null);
		updateHhFuturePeriodsIcon(hhFuturePeriodsVec != null);
		updateBsPastPeriodsIcon(bsPastPeriodsVec != null);
		updateBsFuturePeriodsIcon(bsFuturePeriodsVec != null);
		updateWspPastPeriodsIcon(wspPastPeriodsVec != null);
		updateWspFuturePeriodsIcon(wspFuturePeriodsVec != null);
	}
	
	private boolean sameBasicData() {
		NamedVector basicDataVec = null;
		try {
			// The stored list is read by position: accident date, then birthdate, then sex as an
			// Integer. The reads below must keep that order.
			basicDataVec = (NamedVector) ((ObjectSpaceManager)mModel).findObject("simplificatorBasicData");
			List<Object> value = (List<Object>) basicDataVec.getValue();
			int index = 0;
			Date	savedUtDate = (Date) value.get(index++);
			Calendar utCal = 
				((ObjectSpaceManager)mModel).findDate("accidentdate");
			if (!utCal.getTime().equals(savedUtDate)) return false;
			NamedPerson harmed = (NamedPerson) ((ObjectSpaceManager)mModel).findObject("harmed");
			java.util.Date gt = harmed.getBirthdate().getTime();
			Date savedGt = (Date) value.get(index++);
			if (!gt.equals(savedGt)) return false;
			int sex = harmed.getSex();
			return sex == ((Integer) value.get(index)).intValue();
		}
		catch (ObjectNotDeclaredError e) {
			return false;
		}
	}
	
	private void updateEaPastPeriodsIcon(boolean showIcon) {
		getEaPastDamagePeriodsButton().setIcon(showIcon? Images.VI_ICON : emptyIcon);
		getEaPastDamagePeriodsButton().setHorizontalTextPosition(SwingConstants.LEFT);
		String str = LeonardoMessages.getString("periods");
		// The text sits left of the icon, so the three spaces go after the text when the icon
		// shows and before it when emptyIcon is used.
		getEaPastDamagePeriodsButton().setText(showIcon? str + "   " : "   " + str);
	}
	
	private void updateRsPauschalIcon(boolean showIcon) {
		getRsPauschalButton().setIcon(showIcon? Images.VI_ICON : null);
	}
	
	private void updateWspPastPeriodsIcon(boolean showIcon) {
		getWspPastDamagePeriodsButton().setIcon(showIcon? Images.VI_ICON : emptyIcon);
		getWspPastDamagePeriodsButton().setHorizontalTextPosition(SwingConstants.LEFT);
		String str = LeonardoMessages.getString("periods");
		getWspPastDamagePeriodsButton().setText(showIcon? str + "   " : "   " + str);
	}
	
	private void updateHhPastPeriodsIcon(boolean showIcon) {
		getHhPastDamagePeriodsButton().setIcon(showIcon? Images.VI_ICON : emptyIcon);
		getHhPastDamagePeriodsButton().setHorizontalTextPosition(SwingConstants.LEFT);
		String str = LeonardoMessages.getString("periods");
		getHhPastDamagePeriodsButton().setText(showIcon? str + "   " : "   " + str);
	}
	
	private void updateBsPastPeriodsIcon(boolean showIcon) {
		getBsPastDamagePeriodsButton().setIcon(showIcon? Images.VI_ICON : emptyIcon);
		getBsPastDamagePeriodsButton().setHorizontalTextPosition(SwingConstants.LEFT);
		String str = LeonardoMessages.getString("periods");
		getBsPastDamagePeriodsButton().setText(showIcon? str + "   " : "   " + str);
	}
	
	private void updateEaFuturePeriodsIcon(boolean showIcon) {
		getEaFutureDamagePeriodsButton().setIcon(showIcon? Images.VI_ICON : emptyIcon);
		getEaFutureDamagePeriodsButton().setHorizontalTextPosition(SwingConstants.LEFT);
		String str = LeonardoMessages.getString("periods");
		getEaFutureDamagePeriodsButton().setText(showIcon? str + "   " : "   " + str);
	}
	
	private void updateWspFuturePeriodsIcon(boolean showIcon) {
		getWspFutureDamagePeriodsButton().setIcon(showIcon? Images.VI_ICON : emptyIcon);
		getWspFutureDamagePeriodsButton().setHorizontalTextPosition(SwingConstants.LEFT);
		String str = LeonardoMessages.getString("periods");
		getWspFutureDamagePeriodsButton().setText(showIcon? str + "   " : "   " + str);
	}
	
	private void updateHhFuturePeriodsIcon(boolean showIcon) {
		getHhFutureDamagePeriodsButton().setIcon(showIcon? Images.VI_ICON : emptyIcon);
		getHhFutureDamagePeriodsButton().setHorizontalTextPosition(SwingConstants.LEFT);
		String str = LeonardoMessages.getString("periods");
		getHhFutureDamagePeriodsButton().setText(showIcon? str + "   " : "   " + str);
	}
	
	private void updateBsFuturePeriodsIcon(boolean showIcon) {
		getBsFutureDamagePeriodsButton().setIcon(showIcon? Images.VI_ICON : emptyIcon);
		getBsFutureDamagePeriodsButton().setHorizontalTextPosition(SwingConstants.LEFT);
		String str = LeonardoMessages.getString("periods");
		getBsFutureDamagePeriodsButton().setText(showIcon? str + "   " : "   " + str);
	}

	/**
	 * exporting stays true while the fields are set and callUpdate runs, and finally resets it
	 * even if an update throws.
	 */
	public void updateEaAusfallPerPeriod(Integer ausfallPerPeriod, boolean isFuture) {
		try {
			exporting = true;
			// Increase and Ausfall are cleared so only the given amount remains; eaZukunftOV or
			// eaBisherOV is reset to null.
			if (isFuture) {
				getEAZukunftAnstieg().setValue(null);
				getEAZukunftAusfall().setValue(null);
				getEAZukunftBetrag().setValue(ausfallPerPeriod);
				callUpdate(getEAZukunftBetrag());
				getEAZukunftBetrag().setForeground(Color.black);
				eaZukunftOV = null;
			}
			else {
				getEABisherAnstieg().setValue(null);
				getEABisherAusfall().setValue(null);
				getEABisherBetrag().setValue(ausfallPerPeriod);
				eaBisherOV = null;
				callUpdate(getEABisherBetrag());
				getEABisherBetrag().setForeground(Color.black);
			}
		}
		finally {
			exporting = false;
		}
	}
	
	/**
	 * Same pattern as updateEaAusfallPerPeriod: increase, Franken and Stunden are cleared and the
	 * amount is set directly.
	 */
	public void updateHhDamagePerPeriod(Integer betrag, boolean isFuture) {
		try {
			exporting = true;
			if (isFuture) {
				getHHZukunftAnstieg().setValue(null);
				getHHZukunftFranken().setValue(null);
				getHHZukunftStunden().setValue(null);
				getHHZukunftBetrag().setValue(betrag);
				callUpdate(getHHZukunftBetrag());
				getHHZukunftBetrag().setForeground(Color.black);
				hhZukunftOV = null;
			}
			else {
				getHHBisherAnstieg().setValue(null);
				getHHBisherFranken().setValue(null);
				getHHBisherStunden().setValue(null);
				getHHBisherBetrag().setValue(betrag);
				hhBisherOV = null;
				callUpdate(getHHBisherBetrag());
				getHHBisherBetrag().setForeground(Color.black);
			}
		}
		finally {
			exporting = false;
		}
	}
	
	/**
	 * Same pattern for the bs fields.
	 */
	public void updateBsDamagePerPeriod(Integer betrag, boolean isFuture) {
		try {
			exporting = true;
			if (isFuture) {
				getBSZukunftAnstieg().setValue(null);
				getBSZukunftFranken().setValue(null);
				getBSZukunftStunden().setValue(null);
				getBSZukunftBetrag().setValue(betrag);
				callUpdate(getBSZukunftBetrag());
				getBSZukunftBetrag().setForeground(Color.black);
				bsZukunftOV = null;
			}
			else {
				getBSBisherAnstieg().setValue(null);
				getBSBisherFranken().setValue(null);
				getBSBisherStunden().setValue(null);
				getBSBisherBetrag().setValue(betrag);
				bsBisherOV = null;
				callUpdate(getBSBisherBetrag());
				getBSBisherBetrag().setForeground(Color.black);
			}
		}
		finally {
			exporting = false;
		}
	}

	/**
	 * will capitalize the given period for the given cap, using the given
	 * annual percent and the given start value.
	 * 
	 * @param fromCal
	 * @param toCal
	 * @param averagePercent
	 * @param startValue
	 * @param capId - "incomecap", "householdcap", "damagebetrcap", "wspcap"
	 * @return the capitalized value
	 */
	public Number capitalizePeriod(
		Calendar fromCal, 
		Calendar toCal, 
		Float averagePercent, 
		Number startValue,
		String capId
	) {
		// The timestamp and changed state are captured before anything is added, so the temporary
		// cap and timeline leave that state as it was.
		ObjectSpaceManager manager = (ObjectSpaceManager)mModel;
		// establish a timeline we can play with
		// with a capitalizer
		TimestampAndChangedInfo timestampAndChangedInfo = 
			LeoTimestampAndChangedUtils.getTimestampAndChangedInfo(manager);
		// This throwaway timeline takes its billing day from the dialog instead of the model.
		PeriodalTimeline timeline = new PeriodalTimeline(
			"dummy", (ObjectSpaceManager) mModel, 0) {
			@Override
			public Calendar getBillingday() {
				return Schaetzung.this.getBilling();
			}
			
			@Override
			public int getAgeOnBilling()
			throws DateNotSetError {
				// Age always refers to "harmed". Case kind 0 measures it at the dialog's billing
				// date. Otherwise capdate 0 uses age at death, and any other value uses the
				// person's own billing age.
				NamedPerson lPerson = getPerson();
				if (!lPerson.getName().equals("harmed"))
					lPerson = (NamedPerson) fManager.findObject("harmed");
				if (fManager.findInteger("casekind") == 0) {
					return Schaetzung.this.getPersonAgeOnBilling(lPerson);
				} else if (fManager.findInteger("capdate") == 0) {
					return lPerson.getAgeOnDeath();
				} else {
					return lPerson.getAgeOnBilling();
				}
			}
			@Override
			public double getAgeAsDoubleOnBilling() 
			throws DateNotSetError {
				NamedPerson lPerson = (NamedPerson) fManager.findObject("harmed");
				return lPerson.getAgeAsDoubleAtRT(Schaetzung.this.getBilling());
			}
		};
		if (mModel != null) timeline.objectSpaceChanged(); // init from the model, must be done early
		// Both the computed and the user end dates are pinned to toCal.
		timeline.setToDate(toCal);	// maximum date we're interested in
		timeline.setUserToDate(toCal);	// maximum date we're interested in
		timeline.setFromDate(fromCal);
		timeline.setPersonID("harmed");
		// The cap is added only when the model lacks it, and only then removed again, so an
		// existing cap is never dropped.
		boolean capAddedHere = false;
		try {
			manager.findObject(capId);
		}
		catch (ObjectNotDeclaredError e) {
			manager.addActiveCap(capId, false);
			capAddedHere = true;
		}
		// Removal and restoring run in finally, so they also happen when capitalising throws.
		try {
			return capitalizeOnDummyTimeline(
				timeline, capId, fromCal, toCal, averagePercent, startValue);
		}
		finally {
			if (capAddedHere) 
				manager.removeObject(capId);
			LeoTimestampAndChangedUtils.restoreTimestampAndChanged(
				manager,
				timestampAndChangedInfo);
		}
	}

	private Number capitalizeOnDummyTimeline(
			PeriodalTimeline timeline, 
			String capId, 
			Calendar fromCal, Calendar toCal,
			Float averagePercent, Number startValue) {
		// The capitalizer uses the cap mapped from capId, the gender field (0 unless changed
		// elsewhere) and the current Zinsfuss value.
		timeline.setCap(capId);
		TimelineCapitalizer timelineCapitalizer = 
			new TimelineCapitalizer(
				getCap(capId), -1, gender, 
				IFMath.doubleValue(getZinsfuss().getValue()));
		timelineCapitalizer.setRechnungsgrundlagenType(
			determineRechnungsgrundlagenType());
		timeline.setCapitalizer(timelineCapitalizer);
		DamagePeriod lPeriod = new DamagePeriod(
				(ObjectSpaceManager) mModel, 0) {
				@Override
				public Calendar getBillingday() {
					return Schaetzung.this.getBilling();
				}
				@Override
				public int getAgeOnBilling()
				throws DateNotSetError {
					NamedPerson lPerson = getPerson();
					if (!lPerson.getName().equals("harmed"))
						lPerson = (NamedPerson) fManager.findObject("harmed");
					if (fManager.findInteger("casekind") == 0) {
						return Schaetzung.this.getPersonAgeOnBilling(lPerson);
					} else if (fManager.findInteger("capdate") == 0) {
						return lPerson.getAgeOnDeath();
					} else {
						return lPerson.getAgeOnBilling();
					}
				}
			};
		if (mModel != null) lPeriod.objectSpaceChanged(); // init from the model, must be done early
		timeline.addPeriod(lPeriod);	// need to add period to timeline for total/cap
		lPeriod.setFromDate(fromCal);
		lPeriod.setToDate(toCal);
		lPeriod.setStartValue(startValue);
		// Null start value or percent count as 0 only for the end value; the period itself still
		// receives the raw, possibly null values.
		float sv = startValue == null? 0 : startValue.floatValue();
		float increase = averagePercent == null? 0 : averagePercent.floatValue();
		lPeriod.setEndValue(calcEndValue(sv, increase, lPeriod));
		lPeriod.setAveragePercent(averagePercent);
		lPeriod.updateCurve();
		// finally: tell the price
		return (Number) lPeriod.getSimplificatorPFutureValue();
	}
	
	/**
	 * Unknown cap ids map to 0.
	 */
	private int getCap(String capId) {
		if ("incomecap".equals(capId))
			return getEACap();
		else if ("householdcap".equals(capId))
			return getHHCap();
		else if ("damagebetrcap".equals(capId))
			return getBSCap();
		else if ("wspcap".equals(capId))
			return getWspCap();
		else
			return 0;
	}
	
	/**
	 * Same mapping as getCap, keyed by short damage ids; unknown ids give 0.
	 */
	private int getCapForDamage(String damageId) {
		if ("ea".equals(damageId))
			return getEACap();
		else if ("hh".equals(damageId))
			return getHHCap();
		else if ("bs".equals(damageId))
			return getBSCap();
		else if ("wsp".equals(damageId))
			return getWspCap();
		else
			return 0;
	}
	
	/**
	 * Returns null when the period dates are not valid. A year count of 1 or less keeps the start
	 * value. Otherwise growth compounds: exp(n*log(1+p)) equals (1+p)^n. Example: start 1000, 2 %,
	 * year count 4 gives n = 3 and about 1061.21.
	 */
	public Float calcEndValue(float startValue, float averagePercent, 
			TimelinePeriod period) {
		if (! period.datesValid()) 
			return null;
		long lYearCount = period.getYearCount() - 1; // same dates: no period yet
		if (lYearCount <= 0)
			return startValue;
		return (float) (startValue * Math.exp(lYearCount * Math.log(1.0f + averagePercent / 100)));
	}
	
	/**
	 * Hilfsfunktion, die das Personenalter am Rechnungsdatum berechnet
	 */
	private int getPersonAgeOnBilling(NamedPerson person) {
		// Age is measured at the dialog's billing date, not the date stored on the person.
		Calendar birthdateCal = person.getBirthdate();
		Calendar rtCal = getBilling();
		return DateUtils.calculateAlter(birthdateCal, rtCal);
	}
}
