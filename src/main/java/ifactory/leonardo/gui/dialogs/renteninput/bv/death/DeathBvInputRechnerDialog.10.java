package ifactory.leonardo.gui.dialogs.renteninput.bv.death;
import ag.leonardo.leonardo.bfssake.AdditionalMarkersTableModel;
import ag.leonardo.leonardo.utils.LeoTimestampAndChangedUtils;
import ag.leonardo.leonardo.utils.TimestampAndChangedInfo;
import com.calbetra.leonardo.gui.messages.DialogMessages;
import com.calbetra.leonardo.gui.messages.LeonardoMessages;
import com.calbetra.leonardo.swing.LeoAlert;
import com.calbetra.leonardo.swing.NavigationListener;
import ifactory.leonardo.gui.dialogs.WizardContextMenuCreator;
import ifactory.leonardo.gui.masks.input.death.InsuranceDeathPanel;
import ifactory.leonardo.model.NamedDate;
import ifactory.leonardo.model.NamedPerson;
import ifactory.leonardo.model.NamedString;
import ifactory.leonardo.model.NamedVector;
import ifactory.leonardo.model.ObjectNotDeclaredError;
import ifactory.leonardo.model.ObjectSpaceManager;
import ifactory.leonardo.model.PeriodalTimeline;
import ifactory.leonardo.model.TimelinePeriod;
import ifactory.personschart.JPersonsChart;
import ifactory.personschart.Person;

import java.awt.BorderLayout;
import java.awt.CardLayout;
import java.awt.event.ActionEvent;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Date;
import java.util.List;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JTable;

public final class DeathBvInputRechnerDialog extends JDialog implements NavigationListener
{

	private JButton okButton;

	private JButton backButton;
	private JButton nextButton;

	private int mode = 1;

	private ObjectSpaceManager manager;

	private JTable periodsTable;
	private DeathBvKoordinationTableModel deathBvKoordinationTableModel;

	private JPanel cardsPanel;

	private ArrayList<Date> additionalDates;
	private AdditionalMarkersTableModel additionalMarkersTableModel;
	private DeathBvAdditionalMarkersPanel additionalMarkersPanel;
	private JPanel personsChartAndMarkersPanel;
	private JPanel graphicAndMarkersPanel;
	private JPersonsChart personsChart;

	private transient WizardContextMenuCreator wizardContextMenuCreator;

	private InsuranceDeathPanel insurancePanel;
	private Date billingDate;
	private Date partnerTodDate;
	private DeathBvLeistungsdauerPanel deathBvLeistungsdauerPanel;
	private DeathBvLeistungenOverviewPanel deathBvLeistungenOverviewPanel;

	private JRadioButton ivStartingValueModeButton;
	private JRadioButton witweStartingValueModeButton;
	private JRadioButton waisenStartingValueModeButton;

	

	private boolean witweSelected;
	private boolean waisenSelected;



	

	private JRadioButton getWaisenStartingValueModeButton() {
		if (waisenStartingValueModeButton  == null ) {
			waisenStartingValueModeButton = new JRadioButton(LeonardoMessages.getString("DeathBvInputRechnerDialog.waisenRentenBetragMode"));
			waisenStartingValueModeButton.addActionListener(this::doWaisenStartingValueModeButtonAction);
			
		}
		return waisenStartingValueModeButton; 
	}
	
	/**
	 * Does nothing while the Waisen mode is already active. A click has already toggled the
	 * button, so a failed editor stop flips it back. When isRed() holds, the user must confirm the
	 * override warning first.
	 */
	private void doWaisenStartingValueModeButtonAction(ActionEvent e) {
		if (waisenSelected) return;
		
		if (!stopEditors()) {
			((JRadioButton) e.getSource()).setSelected(!((JRadioButton) e.getSource()).isSelected());
			return;
		}
		if (isRed()) {
			int result = LeoAlert.showWarning(this, "userDataOverrideWarning", null, null);
			// Any result other than 0 declines the change. The flags are still unchanged here, so
			// they tell which button (Witwe or IV) was active before and gets reselected.
			if (result != 0) {
				if (witweSelected) {
					witweStartingValueModeButton.setSelected(true);
					witweStartingValueModeButton.requestFocus();
				} else {
					ivStartingValueModeButton.setSelected(true);
					ivStartingValueModeButton.requestFocus();
				}
				
				
				return;
			}
		}
		
		// The flags are set only after confirmation, so the decline branch above still sees the
		// previous mode.
		witweSelected = false;
		waisenSelected = true;

		handleWizardModeChange();

		setModified(true);
	}


	public void handleWizardModeChange() {
		// Clear the red marks first, then rebuild the Leistungen tables under the new mode.
		clearRed();
		updateLeistungenTables(false);
	}

	public boolean isPartnerRenteEditable(Date from) {
		return deathBvLeistungsdauerPanel.isPartnerRenteEditable(from);
	}

	public NamedPerson getPartner() {
		return partner;
	}

	private Date partnerAhvMinusOneDate;
	private Date partnerTodDateMinusOne;

	public Date getPartnerAhvMinusOneDate() {
		return partnerAhvMinusOneDate;
	}

	public Date getPartnerTodDateMinusOne() {
		return partnerTodDateMinusOne;
	}

	public boolean isOtherPersonsEnabled() {
		return deathBvParametersPanel.isOtherPersonsEnabled();
	}

	public List<NamedPerson> getOtherPersons() {
		return getOtherPersons(persons);
	}

	public List<NamedPerson> getChildren() {
		return getChildren(persons);
	}



	@Override
	@SuppressWarnings({ "unchecked", "rawtypes" })
	public void navigateTo(int navigationIndex) {
		// Always restart from page1 in mode 1, then replay handleNext up to navigationIndex times.
		// The loop stops at the first handleNext that returns false, so an index of 3 gives at
		// most three steps.
		mode = 1;
		CardLayout cl = (CardLayout)(cardsPanel.getLayout());
		cl.show(cardsPanel, "page1");

		okButton.setEnabled(false);
		backButton.setEnabled(false);
		nextButton.setEnabled(true);

		updateTitle();
		updateCitation();
		updateNavigationLabel();
		for (int i = 0; i < navigationIndex && handleNext(); i++) { }

	}

	@SuppressWarnings("unchecked")
	private void joinRows(List<Object> rows) {
		for (int i = rows.size()-1; i > 0; i--) {
			List<Object> row = (List<Object>) rows.get(i);
			List<Object> formerRow = (List<Object>) rows.get(i-1);
			if (isSameDataInRows(row, formerRow)) {
				formerRow.set(1, row.get(1));
				rows.remove(i);
			}
		}
	}


	private boolean isSameDataInRows(List<Object> row1, List<Object> row2) {
		// Columns 0 and 1 are skipped. row2 must have at least as many entries as row1.
		for (int i = 2; i < row1.size(); i++) {
			Object obj1 = row1.get(i);
			Object obj2 = row2.get(i);
			if (!sameObjects(obj1, obj2)) {
				return false;
			}
		}
		return true;
	}

	@SuppressWarnings("unchecked")
	private Integer getErwerbVersorger(List<Object> rows, TimelinePeriod period) {
		Integer retVal = null;
		for (int i = rows.size()-1; i >= 0; i--) {
			List<Object> row = (List<Object>) rows.get(i);
			Date von = (Date) row.get(0);

			if (period.getFromDate() != null && !period.getFromDate().getTime().before(von)) {
				retVal = (Integer) row.get(2);
				Integer versorgerFamz = (Integer) row.get(5);
				if (retVal == null) {
					retVal = versorgerFamz;
				} else {
					if (versorgerFamz != null) retVal += versorgerFamz;
				}
				break;
			}
		}
		return retVal;

	}

	public PeriodalTimeline cloneTimelineForAusErwerb(PeriodalTimeline timeline) {
		// Returns the timeline itself when "ausErwerbWizardErwerbUebersichtPanel" is not declared.
		NamedVector erwerbUebersichtNamedVec = null;
		try {
			erwerbUebersichtNamedVec = (NamedVector) manager.findObject("ausErwerbWizardErwerbUebersichtPanel");
		} catch (ObjectNotDeclaredError e) {
		}
		if (erwerbUebersichtNamedVec != null) {
			@SuppressWarnings("unchecked")
			List<Object> rows = (List<Object>) erwerbUebersichtNamedVec.getValue();
			// Both the outer and the inner lists are copied, so the in-place merging in joinRows
			// leaves the stored vector's rows untouched.
			List<Object> clonedRows = new ArrayList<>(rows);
			for (int i = 0; i < clonedRows.size(); i++) {
				@SuppressWarnings("unchecked")
				List<Object> values = (List<Object>) clonedRows.get(i);
				clonedRows.set(i, new ArrayList<>(values));
			}
			joinRows(clonedRows);

			// The manager's timestamp/changed info is captured here and restored after the period
			// edits below.
			TimestampAndChangedInfo timestampAndChangedInfo = LeoTimestampAndChangedUtils.getTimestampAndChangedInfo(manager);

			PeriodalTimeline clonedTimeline = (PeriodalTimeline) timeline.clone();
			List<TimelinePeriod> clonedPeriods = clonedTimeline.getPeriods();
			for (int i = 0; i < clonedPeriods.size(); i++) {
				// Each period is cloned and pointed at the cloned timeline. Its overrides are
				// cleared, its start value is taken from the Erwerb rows, and its average percent
				// is reset to 0.
				TimelinePeriod p = (TimelinePeriod) clonedPeriods.get(i).clone();
				p.setTimeline(clonedTimeline);
				p.clearOverrides();
				p.updatePeriodInCurve();
				p.setStartValue(getErwerbVersorger(clonedRows, p));
				p.setAveragePercent(0.0F);
				clonedPeriods.set(i, p);
			}
			clonedTimeline.setPeriods(clonedPeriods);
			clonedTimeline.setName(timeline.getName() + "cloned");
			LeoTimestampAndChangedUtils.restoreTimestampAndChanged(manager, timestampAndChangedInfo);
			return clonedTimeline;
		}
		return timeline;
	}


	public int getPartnerSex() {
		// A marital value of 4 returns 0 without consulting the partner.
		Integer civilStatus = manager.findInteger("harmed.marital");
		if (civilStatus != null && civilStatus.intValue() == 4) {
			return 0;
		} else {
			return partner.getSex();
		}
	}

	public String getPartnerText(boolean isSingle, boolean isMale) {
		String retStr = null;
		if (isSingle) {
			retStr = isMale ? LeonardoMessages.getString("rentePartner") : LeonardoMessages.getString("rentePartnerin");
		} else {
			retStr = isMale ? LeonardoMessages.getString("DeathBvInputRechnerDialog.witwerRentenBetragMode") : LeonardoMessages.getString("DeathBvInputRechnerDialog.witwenRentenBetragMode");
		}
		return retStr;
	}
		

	
	public JPersonsChart getPersonsChart() {
		if (personsChart == null) {
			personsChart = new JPersonsChart();
			personsChart.setHasInfinity(true);
			personsChart.setInfinityString(DialogMessages.getString("deathstring"));
			personsChart.setPeriodText(DialogMessages.getString("periode"));
		}
		return personsChart;
	}


	private DeathBvAdditionalMarkersPanel getAdditionalMarkersPanel() {
		if (additionalMarkersPanel == null) {
			if (additionalMarkersTableModel == null) {
				additionalMarkersTableModel = new AdditionalMarkersTableModel();
			}
			// Adds 20 per person beyond three, never less than 0. With 5 persons the offset is 40
			// and the third argument is 1040.
			int offset = (persons.size()-3)*20;
			if (offset < 0) offset = 0;
			additionalMarkersPanel = new DeathBvAdditionalMarkersPanel(this, additionalMarkersTableModel, 1050+offset-50);
		}
		return additionalMarkersPanel;
	}

	public void removeAdditionalMarker(Date date) {
		additionalDates.remove(date);
		setModified(true);
		updateKoordinationTable();
		updateChart();
		updatePersonsChart();
	}

	public boolean containsMarker(Date date) {
		// Looks in the Koordination table's column 0 first, then in additionalDates. date must not
		// be null.
		for (int i=0; i < deathBvKoordinationTableModel.getRowCount(); i++) {
			Date modelDate = (Date) deathBvKoordinationTableModel.getValueAt(i,0);
			if (date.equals(modelDate)) {
				return true;
			}
		}
		return additionalDates.contains(date);
	}

	public boolean dateAfterAhv(Date date) {
		return date.after(ahvDate);
	}

	public boolean dateBeforeRentenBegin(Date date) {

		// Row 0, column 0 of the periods table serves as the Rente start.
		Date start = (Date) periodsTable.getValueAt(0,0);
		return date.before(start);
	}

	public void addAdditionalMarker(Date date) {
		additionalDates.add(date);
		setModified(true);
		updateKoordinationTable();
		updateChart();
		updatePersonsChart();
	}

	private Date ahvDate;
	private List<NamedPerson> persons;
	private NamedPerson partner;
	private Calendar cal;
	private DeathBvParametersPanel deathBvParametersPanel;

	@SuppressWarnings({ "unchecked", "rawtypes" })
	public void updatePersonsChart() {
		// Rebuilds the chart from scratch on every call, then adds a partner bar and one bar per
		// child.
		recreatePersonsChart();
		ArrayList<Person> personsVec = new ArrayList<>();
		Date rentenStartDate = (Date) periodsTable.getValueAt(0,0);
		NamedPerson partnerNamedPerson = getPartnerNamedPerson();

		if (partnerNamedPerson != null) {
			boolean canDrawDeath = canDrawPartnerDeath(partnerNamedPerson);
			
			Date endDate = deathBvLeistungsdauerPanel.getPartnerEndDate();
			// A partner bar is drawn only when an end date exists that is not before the Rente
			// start.
			if (endDate != null && !endDate.before(rentenStartDate)) {
				Date partnerStartDate = getPartnerStartDate(rentenStartDate, endDate);
				personsVec.add(new Person(partnerNamedPerson.getFullName(), partnerStartDate, getPartnerEndDate(canDrawDeath, endDate), canDrawDeath));
			}
		}

		int childIndex = 0;
		for (NamedPerson person : persons) {
			// childIndex counts only persons whose relative name starts with "child", matching the
			// index the Leistungsdauer panel expects.
			if (person.getRelativeName().startsWith("child")) {
				Date endDate = deathBvLeistungsdauerPanel.getChildEndDate(person, childIndex);
				Date startingDate = deathBvLeistungsdauerPanel.getChildLateStartDate(childIndex);
				Date birthday = person.getBirthdate().getTime();
				cal.setTime(birthday);
				// The shared cal is reused. The birthday is moved to the first of its month before
				// comparing.
				cal.set(Calendar.DATE, 1);
				birthday = cal.getTime();
				startingDate = conditionallyForceStartingDateToBeBirthday(startingDate, birthday);
				if (isDatesNotNull(rentenStartDate, endDate, startingDate)) {
					// A child's bar never starts before the Rente start.
					if (startingDate.before(rentenStartDate)) {
						startingDate = rentenStartDate;
					}
					personsVec.add(new Person(person.getFullName(),  startingDate, endDate, false));
				}
				childIndex++;
			}
		}

		Calendar cal1 = Calendar.getInstance();
		cal1.setTime(ahvDate);
		// The chart range ends one year after the AHV date.
		cal1.add(Calendar.YEAR, 1);

		ArrayList<Date> allDates = new ArrayList<>();
		addFromDatesFromLeistungenOverviewTable(allDates);
		addTheAdditionalDates(allDates);
		// Overview dates are taken as they are. Additional dates are added only when not already
		// present, then everything is sorted.
		Collections.sort(allDates);

		personsChart.setRange(rentenStartDate, cal1.getTime());
		personsChart.setAhvDate(ahvDate);
		personsChart.setRtDate(billingDate);
		personsChart.setPersons(personsVec, allDates, additionalDates, DialogMessages.getString("Perioden"));
		personsChart.getChartPanel().revalidate();
		((JComponent)(getContentPane())).revalidate();
	}

	

	private Date conditionallyForceStartingDateToBeBirthday(Date startingDate, Date birthday) {
		if (shouldForceBirthdayAsStartDate(startingDate, birthday)) {
			startingDate = birthday;
		}
		return startingDate;
	}

	private void addTheAdditionalDates(ArrayList<Date> allDates) {
		for (Date date : additionalDates) {
			if (!allDates.contains(date)) {
				allDates.add(date);
			}
		}
	}

	private void addFromDatesFromLeistungenOverviewTable(ArrayList<Date> allDates) {
		for (int i = 0; i < deathBvLeistungenOverviewPanel.getTable().getRowCount(); i++) {
			allDates.add((Date)deathBvLeistungenOverviewPanel.getTable().getValueAt(i, 0));
		}
	}

	private boolean isDatesNotNull(Date rentenStartDate, Date endDate, Date startingDate) {
		return rentenStartDate != null && startingDate != null && endDate != null;
	}

	private Date getPartnerEndDate(boolean canDrawDeath, Date endDate) {
		return canDrawDeath ? partnerTodDate : endDate;
	}

	private NamedPerson getPartnerNamedPerson() {
		NamedPerson partnerNamedPerson = null;
		try {
			partnerNamedPerson = (NamedPerson) manager.findObject("partner");
		} catch (ObjectNotDeclaredError e) {

		}
		return partnerNamedPerson;
	}

	private Date getPartnerStartDate(Date rentenStartDate, Date endDate) {
		// The late date is used only when it is strictly after the Rente start and not after the
		// end date.
		Date lateStartDate = deathBvLeistungsdauerPanel.getPartnerLateDate();
		Date partnerStartDate = rentenStartDate;
		if (lateStartDate != null && lateStartDate.after(rentenStartDate)
				&& !lateStartDate.after(endDate)) {
			partnerStartDate = lateStartDate;
		}
		return partnerStartDate;
	}

	private boolean canDrawPartnerDeath(NamedPerson partnerNamedPerson) {
		// Only for a partner of sex 1 whose end date equals partnerTodDateMinusOne. The bar then
		// ends at partnerTodDate.
		return partnerNamedPerson!=null && partnerNamedPerson.getSex() == 1 && partnerTodDateMinusOne != null && partnerTodDateMinusOne.equals(deathBvLeistungsdauerPanel.getPartnerEndDate());
	}

	private void recreatePersonsChart() {
		// Does nothing until the markers panel has been built. Otherwise it swaps in a fresh chart
		// instance.
		if (personsChart != null && personsChartAndMarkersPanel != null) {
			personsChartAndMarkersPanel.remove(personsChart);
			personsChart = null;
			personsChartAndMarkersPanel.add(getPersonsChart(), BorderLayout.CENTER);
		}
	}

	
	public boolean isEditCheckBoxSelected() {
		return getEditableLeistungenOverviewPanel().isEditCheckBoxSelected();
	}

	public void doEditCheckBoxAction(JCheckBox editCheckBox) {

		// Refresh the overview table first, then switch the card: markers when editing, graphic
		// otherwise.
		getEditableLeistungenOverviewPanel().getModel().fireTableDataChanged();

		CardLayout cl = (CardLayout)(getGraphicAndMarkersPanel().getLayout());
		cl.show(getGraphicAndMarkersPanel(), editCheckBox.isSelected() ? "MARKERS_PANEL" : "GRAPHIC_PANEL");

		updatePersonsChart();
		setModified(true);
	}

	private void saveAdditionalMarkers(NamedVector namedVector) {

		// Each stored entry is a two-element list of [date, comment].
		List<List<Object>> outerList = new ArrayList<>();
		for (int i=0; i < additionalMarkersTableModel.getRowCount(); i++) {
			List<Object> innerList = new ArrayList<>();
			innerList.add(additionalMarkersTableModel.getValueAt(i, 0));
			innerList.add(additionalMarkersTableModel.getValueAt(i, 1));

			outerList.add(innerList);
		}
		namedVector.setValue(outerList);
	}

	@SuppressWarnings("unchecked")
	private void restoreAdditionalMarkers() {
		NamedVector additionalMarkersVec = null;
		try {
			additionalMarkersVec = (NamedVector) manager.findObject("deathBvWizardAdditionalMarkers");
		} catch (ObjectNotDeclaredError e) {

		}
		if (additionalMarkersVec != null) {
			// The table is cleared first. Each restored entry goes through addAdditionalMarker,
			// which marks the dialog modified and refreshes tables and charts once per marker.
			additionalMarkersTableModel.clear();
			List<Object> value = (List<Object>) additionalMarkersVec.getValue();
			for (int i = 0; i < value.size(); i++) {
				List<Object> vec = (List<Object>) value.get(i);
				Date date = (Date) vec.get(0);
				String comment = (String) vec.get(1);
				additionalMarkersTableModel.addRow(date, comment);
				addAdditionalMarker(date);
			}
		}
	}


	private JPanel getGraphicAndMarkersPanel() {
		if (graphicAndMarkersPanel == null) {
			graphicAndMarkersPanel = new JPanel(new CardLayout());
			graphicAndMarkersPanel.add(getGraphicPanel(), "GRAPHIC_PANEL");
			personsChartAndMarkersPanel = new JPanel(new BorderLayout());
			personsChartAndMarkersPanel.add(getPersonsChart(), BorderLayout.CENTER);
			personsChartAndMarkersPanel.add(getAdditionalMarkersPanel(), BorderLayout.SOUTH);
			graphicAndMarkersPanel.add(personsChartAndMarkersPanel, "MARKERS_PANEL");
		}
		return graphicAndMarkersPanel;
	}

	private void saveWizardVersion() {
		NamedString wizardVersiion = getNamedString("deathBvInputRechnerWizardVersion");
		wizardVersiion.setValue("25.4.2");
	}

	/**
	 * Creates and registers a new NamedDate under this name when none is declared.
	 */
	private NamedDate getNamedDate(String name) {
		NamedDate namedDate = null;
		try {
			namedDate = (NamedDate) manager.findObject(name);
		} catch (ObjectNotDeclaredError e) {

		}
		if (namedDate == null) {
			namedDate = new NamedDate(name, manager);
			manager.addObject(namedDate);
		}
		return namedDate;
	}

	/** Die geimporteten Daten werden mit den Daten in Koordinationstabelle
	 * verglichen (ohne Display).
	 * @return Element 1: IV-Daten geaendert, Element 2: UV/MV-Daten geaendert
	 */
	public List<Boolean> getIvUvgMvDataChanged() {
		@SuppressWarnings("unchecked")
		List<Boolean> retVec = new ArrayList();

		boolean ivChanged = false;
		boolean uvMvChanged = false;

		if (insurancePanel == null) {
			restoreKoordinationTable(); // insurance Panel wurde nicht erzeugt
		}

		List<Integer> currentKoordinationIvValues = new ArrayList<>();
		List<Integer> currentKoordinationUvMvValues = new ArrayList<>();
		List<Integer> masksIvValues = new ArrayList<>();
		List<Integer> masksUvMvValues = new ArrayList<>();
		int rowCount = deathBvKoordinationTableModel.getRowCount();
		for (int i = 0; i < rowCount; i++) {
			currentKoordinationIvValues.add((Integer)deathBvKoordinationTableModel.getValueAt(i, 4));
			currentKoordinationUvMvValues.add((Integer)deathBvKoordinationTableModel.getValueAt(i, 5));
		}
		// Importing overwrites the Koordination table, so values are read before and after and the
		// table is restored afterwards. A differing row count reports both groups as changed.
		importIvInsurances();
		importUvgMvInsurances();
		rowCount = deathBvKoordinationTableModel.getRowCount();
		for (int i = 0; i < rowCount; i++) {
			masksIvValues.add((Integer)deathBvKoordinationTableModel.getValueAt(i, 4));
			masksUvMvValues.add((Integer)deathBvKoordinationTableModel.getValueAt(i, 5));
		}

		restoreKoordinationTable(); // Koordinationstabelle wiederherstellen

		if (currentKoordinationIvValues.size() != masksIvValues.size()) {
			// anzahl von Zeilen unterschiedlich
			retVec.add(true);
			retVec.add(true);
			return retVec;
		}

		int size = Math.min(currentKoordinationIvValues.size(), masksUvMvValues.size());

		for (int i = 0; i < size; i++) {
			if (!sameObjects(currentKoordinationIvValues.get(i), masksIvValues.get(i))) {
				ivChanged = true;
			}
			if (!sameObjects(currentKoordinationUvMvValues.get(i), masksUvMvValues.get(i))) {
				uvMvChanged = true;
			}
		}
		retVec.add(ivChanged);
		retVec.add(uvMvChanged);
		return retVec;
	}


	
	@Override
	public void dispose() {
		// The dialog is disposed first, then the context menu creator.
		super.dispose();
		wizardContextMenuCreator.dispose();
	}






}
