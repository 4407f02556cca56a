/*
 * Wraps a single ErwerbDynamisierungPeriodsDeathPanel in a BorderLayout center and forwards every
 * public call to it. That includes date collection, factor lookups, preference save and restore,
 * model disconnect and listener re-registration. The inner panel is built on first use and
 * attached to the wizard's manager, so the wizard must be passed in before initialize runs.
 */
package ifactory.leonardo.gui.masks.input.death;

import ifactory.leonardo.model.RentenschadenTimeline;
import ifactory.leonardo.model.TimelinePeriod;

import java.awt.BorderLayout;
import java.awt.Component;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

import javax.swing.JPanel;

public class ErwerbDynamisierungDeathPanel extends JPanel {
	private AusErwerbWizard ausErwerbWizard;

	private ErwerbDynamisierungPeriodsDeathPanel erwerbDynamisierungPeriodsDeathPanel;

	public ErwerbDynamisierungDeathPanel(AusErwerbWizard ausErwerbWizard) {
		super();
		this.ausErwerbWizard = ausErwerbWizard;
		initialize();
	}

	/**
	 * This method initializes this
	 */
	private void initialize() {
		setLayout(new BorderLayout());
		add(getPeriodsDeathPanel(), BorderLayout.CENTER);
	}

	/**
	 * This method initializes periodsPanel
	 * 
	 * @return ifactory.leonardo.gui.masks.input.death.ErwerbDynamisierungPeriodsDeathPanel
	 */
	private ErwerbDynamisierungPeriodsDeathPanel getPeriodsDeathPanel() {
		// Lazily created once; later calls return the same instance, so layout and all delegating
		// methods share it.
		if (erwerbDynamisierungPeriodsDeathPanel == null) {
			erwerbDynamisierungPeriodsDeathPanel = new ErwerbDynamisierungPeriodsDeathPanel(ausErwerbWizard);
			erwerbDynamisierungPeriodsDeathPanel.setManager(ausErwerbWizard.getManager()); 
		}
		return erwerbDynamisierungPeriodsDeathPanel;
	}

	public void addAllPeriodsDates(List<Date> allDates, Date utDate, Date kapeaDate) {
		getPeriodsDeathPanel().addAllPeriodsDates(allDates, utDate, kapeaDate);
	}

	public RentenschadenTimeline getIncomeDamageTimeline() {
		return getPeriodsDeathPanel().getIncomeDamageTimeline();
	}

	public Float getFactorForPeriod(TimelinePeriod period) {
		return getPeriodsDeathPanel().getFactorForPeriod(period);
	}

	public Float getFactor(Calendar fromCal, Calendar toCal) {
		return getPeriodsDeathPanel().getFactor(fromCal, toCal);
	}

	/**
	 * Returns nothing, so any saved state is kept by the inner panel itself.
	 */
	public void save() {
		getPeriodsDeathPanel().save();
	}
	
	public void updateFromPrefs(List<Object> vec) {
		getPeriodsDeathPanel().updateFromPrefs(vec);
	}

	public void disconnectFromModel() {
		getPeriodsDeathPanel().disconnectFromModel();
	}

	public Component getPeriodsScroller() {
		return getPeriodsDeathPanel().getPeriodsScroller();
	}

	/**
	 * Forwards to a different method of the inner panel than getFactor, even though both take the
	 * same two calendars.
	 */
	public Float getFactorForCalendars(Calendar fromCal, Calendar toCal) {
		return getPeriodsDeathPanel().getFactorForCalendars(fromCal, toCal);
	}	

	public void reAddTheChangeListener() {
		getPeriodsDeathPanel().reAddTheChangeListener();
	}

}
