/*
 * Shows the income periods used for a death case and keeps the employee/independent choice as two
 * grouped radio buttons. All timeline data lives in a lazily built ErwerbPeriodsDeathPanel, and
 * most public methods just forward to it. Preferences travel as a flat list: save writes the
 * entries in a fixed order, and updateFromPrefs reads them back in that same order. On reading, it
 * reattaches each timeline to the wizard's manager and relinks the timelines and their periods to
 * each other before handing them to the periods panel.
 */
package ifactory.leonardo.gui.masks.input.death;

import com.calbetra.leonardo.gui.messages.LeonardoMessages;

import ifactory.leonardo.model.DamagePeriod;
import ifactory.leonardo.model.DamageTimeline;
import ifactory.leonardo.model.PeriodalTimeline;
import ifactory.leonardo.model.RentenschadenPeriod;
import ifactory.leonardo.model.RentenschadenTimeline;
import ifactory.leonardo.model.TimelinePeriod;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.FlowLayout;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

import javax.swing.ButtonGroup;
import javax.swing.JPanel;
import javax.swing.JRadioButton;

public class ErwerbDeathPanel extends JPanel {
	private AusErwerbWizard ausErwerbWizard;

	private JRadioButton employeeRadioButton;
	private JRadioButton independentRadioButton;

	private ErwerbPeriodsDeathPanel erwerbPeriodsDeathPanel;

	/**
	 * These two flags and the two numbers below have no control in this panel. They are only
	 * stored, exposed through accessors and carried through save and updateFromPrefs.
	 */
	private boolean nettolohnCheckBoxSelected;
	private boolean bvgCheckBoxSelected;

	private Number nbuValue;
	private Number andereValue;

	// true if this panel is used for a partner
	private boolean isPartner;
	
	public ErwerbDeathPanel(AusErwerbWizard ausErwerbWizard, boolean isPartner) {
		super();
		this.ausErwerbWizard = ausErwerbWizard;
		// The wizard must be assigned before initialize runs, because building the periods panel
		// calls ausErwerbWizard.getManager().
		this.isPartner = isPartner;
		initialize();
	}

	/**
	 * This method initializes this
	 * 
	 */
	private void initialize() {
		setLayout(new BorderLayout());

		JPanel centerPanel = new JPanel(new BorderLayout());
		centerPanel.add(getPeriodsPanel(), BorderLayout.NORTH);

		add(centerPanel, BorderLayout.CENTER);

		JPanel northPanel = new JPanel(new FlowLayout(FlowLayout.LEFT));
		// The group makes the two radio buttons mutually exclusive.
		ButtonGroup group = new ButtonGroup();

		group.add(getEmployeeRadioButton());
		group.add(getIndependentRadioButton());

		add(northPanel, BorderLayout.NORTH);
	}

	/**
	 * This method initializes periodsPanel 
	 * 
	 * @return ifactory.leonardo.gui.masks.input.death.ErwerbPeriodsDeathPanel 
	 */
	private ErwerbPeriodsDeathPanel getPeriodsPanel() {
		// Built on first use and reused afterwards, so every getter and both radio listeners work
		// on the same periods panel.
		if (erwerbPeriodsDeathPanel == null) {
			erwerbPeriodsDeathPanel = new ErwerbPeriodsDeathPanel(ausErwerbWizard, this);
			erwerbPeriodsDeathPanel.setManager(ausErwerbWizard.getManager());			
		}
		return erwerbPeriodsDeathPanel;
	}

	/**
	 * This method initializes employeeRadioButton	
	 * 	
	 * @return javax.swing.JRadioButton	
	 */    
	private JRadioButton getEmployeeRadioButton() {
		if (employeeRadioButton == null) {
			employeeRadioButton = new JRadioButton();
			employeeRadioButton.setText(LeonardoMessages.getString("ErwerbPanel.employee")); //$NON-NLS-1$
			// Employee is the default choice until the user or the stored preferences change it.
			employeeRadioButton.setSelected(true);
			employeeRadioButton.addActionListener(new java.awt.event.ActionListener() {
				public void actionPerformed(java.awt.event.ActionEvent e) {
					erwerbPeriodsDeathPanel.updateEmployeeIndependentStatus(true, getEmployeeRadioButton(), getIndependentRadioButton());
				}
			});
		}
		return employeeRadioButton;
	}

	/**
	 * This method initializes independentRadioButton	
	 * 	
	 * @return javax.swing.JRadioButton	
	 */    
	private JRadioButton getIndependentRadioButton() {
		if (independentRadioButton == null) {
			independentRadioButton = new JRadioButton();
			independentRadioButton.setText(LeonardoMessages.getString("ErwerbPanel.independent")); //$NON-NLS-1$
			independentRadioButton.addActionListener(new java.awt.event.ActionListener() {
				public void actionPerformed(java.awt.event.ActionEvent e) {
					erwerbPeriodsDeathPanel.updateEmployeeIndependentStatus(false, getEmployeeRadioButton(), getIndependentRadioButton());
				}
			});
		}
		return independentRadioButton;
	}  

	public RentenschadenTimeline getIncomeDamageTimeline() {
		return getPeriodsPanel().getIncomeDamageTimeline();
	}

	public PeriodalTimeline getPercentageTimeline() {
		return getPeriodsPanel().getPercentageTimeline();
	}

	/**
	 * Returns the start value of the first percentage period whose range holds the date, treating
	 * the range as half-open [fromDate, toDate). A date equal to one period's toDate therefore
	 * falls into the following period, not this one. Periods that are null or lack either bound
	 * are skipped, and null is returned when nothing matches.
	 */
	public Object getIvGrad(Calendar from) {
		PeriodalTimeline percentageTimeline = getPercentageTimeline();
		int count = percentageTimeline.getPeriodCount();
		for (int i = 0; i < count; ++i) {
			TimelinePeriod period = percentageTimeline.getPeriod(i);
			if (period != null) {
				Calendar fromDate = period.getFromDate();
				Calendar toDate = period.getToDate();
				if ((fromDate != null) && (toDate != null)) {
					if ((!from.before(fromDate)) && (from.before(toDate))) {
						return period.getStartValue();
					}
				}
			}
		}
		return null;
	}

	public PeriodalTimeline getValidTimeline() {
		return getPeriodsPanel().getValidTimeline();
	}

	public PeriodalTimeline getAnbTimeline() {
		return getPeriodsPanel().getAnbTimeline();
	}

	public PeriodalTimeline getInvalidTimeline() {
		return getPeriodsPanel().getInvalidTimeline();
	}

	public PeriodalTimeline getRawDamageTimeline() {
		return getPeriodsPanel().getRawDamageTimeline();
	}

	public PeriodalTimeline getFamilienzulagenTimeline() {
		return getPeriodsPanel().getFamilienzulagenTimeline();
	}

	public void addAllDates(List<Date> allDates, Date ttDate, Date kapeaDate) {
		RentenschadenTimeline damageTimeline = getIncomeDamageTimeline();
		// The wizard collects the period dates, using this panel's income damage timeline.
		ausErwerbWizard.addAllPeriodsDates(allDates, ttDate, kapeaDate, damageTimeline);
	}

	public void disconnectFromModel() {
		getPeriodsPanel().disconnectFromModel();
	}

	/**
	 * Used for preferences.
	 */
	public List<Object> save() {
		// Writes 12 entries. The first six are the employee flag and six timelines, followed by
		// the two flags, the NBU and other numbers, and finally the percentage timeline.
		// updateFromPrefs depends on exactly this order, so any change here must be mirrored
		// there.
		List<Object> value = new ArrayList<Object>();
		value.add(Boolean.valueOf(getEmployeeRadioButton().isSelected()));
		value.add(getIncomeDamageTimeline().clone());
		value.add(getValidTimeline().clone());
		value.add(getInvalidTimeline().clone());
		value.add(getRawDamageTimeline().clone());
		value.add(getFamilienzulagenTimeline().clone());
		value.add(getAnbTimeline().clone());
		value.add(Boolean.valueOf(nettolohnCheckBoxSelected));
		value.add(Boolean.valueOf(bvgCheckBoxSelected));
		value.add(nbuValue);
		value.add(andereValue);
		value.add(getPercentageTimeline().clone());
		return value;
	}

//	 used for preferences
	public void updateFromPrefs(List<Object> erwerbPanelVec) {
		// The first six entries are read without checks, so a list shorter than six fails with an
		// IndexOutOfBoundsException. Casting fails the same way if the entry types differ from
		// what save writes.
		int index = 0;
		boolean employee = ((Boolean) erwerbPanelVec.get(index++)).booleanValue();
		RentenschadenTimeline incomeDamageTimeline = (RentenschadenTimeline) erwerbPanelVec.get(index++);
		// Each restored timeline is attached to the wizard's manager before it is used.
		incomeDamageTimeline.setManager(ausErwerbWizard.getManager());
		PeriodalTimeline validTimeline = (PeriodalTimeline) erwerbPanelVec.get(index++);
		validTimeline.setManager(ausErwerbWizard.getManager());
		PeriodalTimeline invalidTimeline = (PeriodalTimeline) erwerbPanelVec.get(index++);
		invalidTimeline.setManager(ausErwerbWizard.getManager());
		DamageTimeline rawDamageTimeline = (DamageTimeline) erwerbPanelVec.get(index++);
		// The raw damage timeline is wired to the valid and invalid income timelines just
		// restored, so it refers to these objects rather than to any earlier ones.
		rawDamageTimeline.setValidIncome(validTimeline);
		rawDamageTimeline.setInvalidIncome(invalidTimeline);
		rawDamageTimeline.setManager(ausErwerbWizard.getManager());

		PeriodalTimeline familienzulagenTimeline = (PeriodalTimeline) erwerbPanelVec.get(index++);
		familienzulagenTimeline.setManager(ausErwerbWizard.getManager());

		// the following entries may be missing in shorter saved lists
		if (index < erwerbPanelVec.size()) {
			PeriodalTimeline anbTimeline = (PeriodalTimeline) erwerbPanelVec.get(index++);
			anbTimeline.setManager(ausErwerbWizard.getManager());
			// update the pointers into the incomeDamageTimeline.
			incomeDamageTimeline.setPercentMinus(anbTimeline);
			incomeDamageTimeline.setFull(rawDamageTimeline);
			// Links period i of the income damage timeline to period i of the anb and raw damage
			// timelines. This relies on the timelines having matching period counts at the same
			// indices.
			for (int i = 0; i < incomeDamageTimeline.getPeriodCount(); ++i) {
				((RentenschadenPeriod) incomeDamageTimeline.getPeriod(i)).setPercentMinusPeriod(anbTimeline.getPeriod(i));
				((RentenschadenPeriod) incomeDamageTimeline.getPeriod(i)).setFullPeriod(rawDamageTimeline.getPeriod(i));
			}
		}
		// Only the first entry of each pair is size-checked, and both entries are then read
		// together. A list that ends halfway through a pair would fail here.
		if (index < erwerbPanelVec.size()) {
			nettolohnCheckBoxSelected = ((Boolean) erwerbPanelVec.get(index++)).booleanValue();
			bvgCheckBoxSelected = ((Boolean) erwerbPanelVec.get(index++)).booleanValue();
		}
		if (index < erwerbPanelVec.size()) {
			nbuValue = (Number) erwerbPanelVec.get(index++);
			andereValue = (Number) erwerbPanelVec.get(index++);
		}
		if (index < erwerbPanelVec.size()) {
			PeriodalTimeline percentageTimeline = (PeriodalTimeline) erwerbPanelVec.get(index++);
			percentageTimeline.setManager(ausErwerbWizard.getManager());
			// The percentage and family allowance timelines, and the per-period links below, are
			// attached to the raw damage timeline only when the percentage entry is present.
			rawDamageTimeline.setPercentage(percentageTimeline);
			rawDamageTimeline.setFamilienzulagen(familienzulagenTimeline);
			// update pointers into damageTimeline
			for (int i = 0; i < rawDamageTimeline.getPeriodCount(); ++i) {
				((DamagePeriod) rawDamageTimeline.getPeriod(i)).setValidIncomePeriod(validTimeline.getPeriod(i));
				((DamagePeriod) rawDamageTimeline.getPeriod(i)).setInvalidIncomePeriod(invalidTimeline.getPeriod(i));
				((DamagePeriod) rawDamageTimeline.getPeriod(i)).setPercentagePeriod(percentageTimeline.getPeriod(i));
				((DamagePeriod) rawDamageTimeline.getPeriod(i)).setFamilienzulagenPeriod(familienzulagenTimeline.getPeriod(i));
			}
		}

		// The anb and percentage timelines are reached only through the links set above; they are
		// not passed to the periods panel. The radio buttons are restored last.
		getPeriodsPanel().updateFromPrefs(incomeDamageTimeline, validTimeline, invalidTimeline, rawDamageTimeline, familienzulagenTimeline);
		getPeriodsPanel().updateEmployeeIndependentStatusFromPrefs(employee, getEmployeeRadioButton(), getIndependentRadioButton());
	}

	public Component getPeriodsScroller() {
		return getPeriodsPanel().getPeriodsScroller();
	}

	public boolean isNettolohnCheckBoxSelected() {
		return nettolohnCheckBoxSelected;
	}

	public void setNettolohnCheckBoxSelected(boolean b) {
		nettolohnCheckBoxSelected = b;
	}

	public boolean isBvgCheckBoxSelected() {
		return bvgCheckBoxSelected;
	}

	public void setBvgCheckBoxSelected(boolean bvgCheckBoxSelected) {
		this.bvgCheckBoxSelected = bvgCheckBoxSelected;
	}

	public void setPropagatingAnb(boolean b) {
		getPeriodsPanel().setPropagatingAnb(b);
	}

	public void ensureEmptyRow() {
		getPeriodsPanel().ensureEmptyRow();
	}

	public boolean isEmployee() {
		return getEmployeeRadioButton().isSelected();
	}

	public Number getNbuValue() {
		return nbuValue;
	}

	public void setNbuValue(Number nbuValue) {
		this.nbuValue = nbuValue;
	}

	public Number getAndereValue() {
		return andereValue;
	}

	public void setAndereValue(Number andereValue) {
		this.andereValue = andereValue;
	}

	public void adjustPeriods() {
		for (int i = 0; i < getIncomeDamageTimeline().getPeriodCount(); ++i) {
			// Any period whose to-date is either already the symbolic "EAI" or exactly equal to
			// the wizard's Kapea calendar ends up with the symbolic to-date "EAI".
			if ("EAI".equals(getIncomeDamageTimeline().getPeriod(i).getSymbolicToDate()) || //$NON-NLS-1$
			    (getIncomeDamageTimeline().getPeriod(i).getToDate() != null &&
			     getIncomeDamageTimeline().getPeriod(i).getToDate().equals(ausErwerbWizard.getKapeaCalendar()))) {
				getIncomeDamageTimeline().getPeriod(i).setToDate("EAI"); //$NON-NLS-1$
			}
		}
	}

	public boolean isPartner() {
		return isPartner;
	}

	public AusErwerbWizard getAusErwerbWizard() {
		return ausErwerbWizard;
	}
}
