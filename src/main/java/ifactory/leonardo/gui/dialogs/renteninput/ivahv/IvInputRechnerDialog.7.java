package ifactory.leonardo.gui.dialogs.renteninput.ivahv;
import ag.leonardo.core.api.iv.rente.Person;
import ag.leonardo.core.api.utils.DateUtils;
import com.calbetra.leonardo.gui.messages.DialogMessages;
import com.calbetra.leonardo.swing.NavigationListener;
import com.calbetra.util.CursorHelper;
import ifactory.leonardo.gui.masks.input.invalidity.InsurancePanel;
import ifactory.leonardo.model.NamedBoolean;
import ifactory.leonardo.model.NamedDate;
import ifactory.leonardo.model.NamedFloat;
import ifactory.leonardo.model.NamedInteger;
import ifactory.leonardo.model.NamedObject;
import ifactory.leonardo.model.NamedPerson;
import ifactory.leonardo.model.NamedString;
import ifactory.leonardo.model.NamedVector;
import ifactory.leonardo.model.ObjectNotDeclaredError;
import ifactory.leonardo.model.ObjectSpaceManager;
import ifactory.leonardo.model.PeriodalTimeline;
import ifactory.leonardo.model.TimelinePeriod;
import ifactory.personschart.JPersonsChart;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Date;
import java.util.List;
import java.util.Map;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JTable;
import javax.swing.SwingUtilities;

@SuppressWarnings("serial")
public final class IvInputRechnerDialog extends JDialog implements NavigationListener {
	private JFrame owner;
	private JButton nextButton;
	
	private ObjectSpaceManager manager;

	private RentenPeriodsTableModel rentenPeriodsTableModel;

	private JTable periodsTable;

	private Calendar lowerCal;

	private int wizardMode=0;
	
	private Calendar cal;
	
	private LeistungsdauerPanel leistungsDauerPanel;

	private OverviewPanel overviewPanel;

	private EditableOverviewPanel editableOverviewPanel;

	private NamedPerson harmed;

	private NamedPerson partner;

	private List<NamedPerson> persons;

	private Date ahvDate;

	private Date billingDate;

	private Calendar billingCal;

	private Calendar ahvCal;

	private Date todDate;  // death date

	private Date todDateMinusOne;

	private boolean dateEditorAlive;

	private InsurancePanel insurancePanel;
	
	
	private ArrayList<Date> additionalDates;

	private Calendar kapeaCal;


	
	/**
	 * Rebuilds this person's timeline from the rows of the editable overview. Pension-age takes
	 * only rows starting on or after the AHV date. Child pensions take every row. Every other kind
	 * stops at the first row that starts on or after the AHV date. A null lastDateOfPerson leaves
	 * the timeline empty, but it is still signed as exported.
	 */
	private void addPersonPeriods(String personName, String leistungsArt, int betragModelIndex, Date lastDateOfPerson, Map<String, NamedObject> map) {
		PeriodalTimeline timeline=manager.findOrAddInsurancePension("regressiv", leistungsArt, personName);

		timeline.setForceKapeaDate(true);
		timeline.removeAllPeriods();

		if(lastDateOfPerson!=null) {
			// lastDateOfPerson before the first row ==> 0 periods
			timeline.setAttribute("globalcongruence", Boolean.FALSE);
			Calendar start=DateUtils.createEmptyCalendarInstance();
			Calendar stop=DateUtils.createEmptyCalendarInstance();

			OverviewRentenPeriodsTableModel model=editableOverviewPanel.getModel();
			// The column indices read below (0 EUF%, 1 from, 2 to, 3 month count, then one amount
			// column per person) are read in mode 0.
			model.setMode(0);
			int rowCount=model.getRowCount();
			for(int i=0; i<rowCount; i++) {
				Date from=(Date)model.getRealValueAt(i, 1);
				// Every row after the first one starting past lastDateOfPerson is skipped, so rows
				// are expected in ascending from-date order.
				if(from.after(lastDateOfPerson)) {
					break;
				}
				start.setTime(from);
				
				if(leistungsArt.equals("pension-age")) {
					if(from.before(ahvDate)) {
						continue;
					}
				} else if(!leistungsArt.startsWith("pension-child-")  &&  !from.before(ahvDate)) {
					break;
				}
				// add period for current row
				stop.setTime((Date)model.getRealValueAt(i, 2));
				// Periods end exclusively on the day after the row's inclusive to-date, e.g. a
				// to-date of 31.03 gives a stop of 01.04.
				stop.add(Calendar.DAY_OF_YEAR, 1);
				TimelinePeriod tp=timeline.createPeriod(0);
				tp.setValueGranularity(2);
				tp.setPeriodGranularity(2);
				
				tp.setFromDate(start);
				tp.setUserToDate(billingCal.equals(stop) ? "BI" : stop);   // BILLING AS BILLING
				if(personName.equals("harmed")) {
					// For the harmed person this replaces the value set just above: the end is
					// "AHV" when it equals the AHV date, otherwise the plain date.
					tp.setUserToDate(ahvCal.equals(stop) ? "AHV" : stop);
				}
				if(start.getTime().equals(ahvDate) && !leistungsArt.startsWith("pension-child-")) {
					tp.setFromDate("AHV"); // AHV AS AHV
				}
				// A period ending on the death date gets the symbolic end "MO", overriding both
				// choices above.
				if(stop.getTime().equals(todDate)) {
					tp.setUserToDate("MO");
				}
				tp.setAttribute("monthcount", model.getRealValueAt(i, 3));
				tp.setAttribute("startvalue", ((RentenPair)model.getRealValueAt(i, betragModelIndex)).getUserValue());
				tp.setAttribute("valgranmonthyear", Integer.valueOf(2));
				tp.setAttribute("EUF%", model.getRealValueAt(i, 0));
				tp.setAttribute("RENTETEIL%", rentenPeriodsTableModel.getRenteTeil(from));
				// Only the congruences set below remain. A share of 0 sets none.
				tp.removeAllCongruences();
				
				// The earning share is rounded and household takes the rest, e.g. 62.6 gives 63
				// and 37. A missing share counts as 0, so household gets 100.
				Number anteilErwerb=model.getAnteilErwerb(i);
				if(anteilErwerb==null) {
					anteilErwerb=0;
				} else {
					anteilErwerb=Math.round(anteilErwerb.floatValue());
				}
				int anteilHousehold=100-anteilErwerb.intValue();
	
				if(anteilErwerb.floatValue()!=0.0f) {
					// Periods starting before kapeaCal use "damageincome", later ones
					// "rs_damageincome".
					String congName=tp.getFromDate().before(kapeaCal) ? "damageincome" : "rs_damageincome";
					tp.setCongruence(congName, anteilErwerb);
				}
				if(anteilHousehold!=0) {
					tp.setCongruence("damagehouse", Integer.valueOf(anteilHousehold));
				}
				timeline.addPeriod(tp);
			}
		}
		
		SwingUtilities.invokeLater(() -> {
				signAsExported(personName, leistungsArt, map);
				List<TimelinePeriod> periods=timeline.getPeriods();
				for(int i=0; i<periods.size(); i++) {
					TimelinePeriod period=(TimelinePeriod)periods.get(i);
					period.firePeriodChanged("realtotalvalue");
				}
		});
	}
	

	private void exportDataToGUI() {
		CursorHelper.setWaitCursor(owner);
		TimelinePeriod.clearIvInputRechnerDialog();

		// be smooth am GUI
		SwingUtilities.invokeLater(() -> {
			Map<String, NamedObject> wizardsMap=insurancePanel.getIvWizardsHashMap();
			// The full export starts from an empty wizard map. The single-person overload keeps
			// the other entries.
			wizardsMap.clear(); // always new pension wizard
			// Amount columns are 4 for the harmed person, then 5 for the partner if present, then
			// one per child in the order of persons.
			int betragIndex=4;
			
			addPersonPeriods("harmed", "pension-iv", betragIndex, todDate, wizardsMap);
			addPersonPeriods("harmed", "pension-age", betragIndex, todDate, wizardsMap);

			if(partner!=null) {
				betragIndex++;
				addPersonPeriods("partner", "pension-partner", betragIndex,
								 leistungsDauerPanel.getZustazrenteEndDate(), wizardsMap);
			}

			int childIndex=0;
			for(NamedPerson person : persons) {
				if(person.getRelativeName().startsWith("child")) {
					Date childEndDate=leistungsDauerPanel.getChildEndDate(person, childIndex);
					betragIndex++;
					String pensionId="pension-child-"+person.getName();
					addPersonPeriods(person.getName(), pensionId, betragIndex, childEndDate, wizardsMap);
					childIndex++;
				}
			}

			// Queued after the period tasks posted by addPersonPeriods in this same event, so the
			// event queue runs those first.
			SwingUtilities.invokeLater(() -> {
					insurancePanel.updateIvInputRechnerIcon();
					insurancePanel.refreshGlobalCheckbox();
					insurancePanel.clearWorkingRowAndSetCongruence("damageincome", 100);
			});
			insurancePanel.selectFirstRow();
			insurancePanel.repaintPaymentKindPanel(); // in particular tab title
			CursorHelper.setDefaultCursor(owner);
		});
	}
	
	/**
	 * Rebuilds only the timeline picked by personId and pensionType. The other timelines and the
	 * wizard map entries stay as they are.
	 */
	public void exportDataToGUI(String personId, String pensionType) {
		CursorHelper.setWaitCursor(owner);
		TimelinePeriod.clearIvInputRechnerDialog();

		// be smooth am GUI
		SwingUtilities.invokeLater(() -> {
			Map<String, NamedObject> wizardsMap=insurancePanel.getIvWizardsHashMap();
			int betragIndex=4;
			
			if(isHarmedAndIvPension(personId, pensionType)) {
				addPersonPeriods("harmed", "pension-iv", betragIndex, todDate, wizardsMap);
			} else if(isHarmedAndAgePension(personId, pensionType)) {
				addPersonPeriods("harmed", "pension-age", betragIndex, todDate, wizardsMap);
			}

			if(partner!=null) {
				// The partner column is reserved whenever a partner exists, even when another
				// person is exported, so the child columns stay aligned.
				betragIndex++;
				if("partner".equals(personId)) {
					addPersonPeriods("partner", "pension-partner", betragIndex,
									 leistungsDauerPanel.getZustazrenteEndDate(), wizardsMap);
				}
			}

			int childIndex=0;
			for(NamedPerson person : persons) {
				if(person.getRelativeName().startsWith("child")) {
					Date childEndDate=leistungsDauerPanel.getChildEndDate(person, childIndex);
					// The amount column advances for every child, exported or not, so each child
					// keeps the same column as in the full export.
					betragIndex++;
					String leistungsArt="pension-child-"+person.getName();
					if(personId.equals(person.getName())) {
						addPersonPeriods(person.getName(), leistungsArt, betragIndex, childEndDate, wizardsMap);
					}
					childIndex++;
				}
			}

			SwingUtilities.invokeLater(() -> {
					insurancePanel.updateIvInputRechnerIcon();
					insurancePanel.refreshGlobalCheckbox();
					insurancePanel.clearWorkingRowAndSetCongruence("damageincome", 100);
			});
			insurancePanel.selectFirstRow();
			insurancePanel.repaintPaymentKindPanel(); // in particular tab title
			CursorHelper.setDefaultCursor(owner);
		});
	}

	private boolean isHarmedAndAgePension(String personId, String pensionType) {
		return "harmed".equals(personId) && "pension-age".equals(pensionType);
	}

	private boolean isHarmedAndIvPension(String personId, String pensionType) {
		return "harmed".equals(personId) && "pension-iv".equals(pensionType);
	}

	private void signAsExported(String personId, String leistungsArt, Map<String, NamedObject> map) {
		String name="ivInputRechner"+personId+leistungsArt;
		NamedBoolean personExported=getNamedBoolean(name);
		map.put(name, personExported);
	}
	
	/**
	 * Find-or-create: an undeclared name and a null lookup both create a new object and register
	 * it with the manager. The three getters below work the same way.
	 */
	private NamedBoolean getNamedBoolean(String name) {
		NamedBoolean namedBoolean=null;
		try {
			namedBoolean=(NamedBoolean)manager.findObject(name);
		} catch (ObjectNotDeclaredError onde) { }
		
		if(namedBoolean==null) {
			namedBoolean=new NamedBoolean(name, manager);
			manager.addObject(namedBoolean);
		}
		return namedBoolean;
	}

	private NamedDate getNamedDate(String name) {
		NamedDate namedDate=null;
		try {
			namedDate=(NamedDate)manager.findObject(name);
		} catch (ObjectNotDeclaredError onde) { }
		
		if(namedDate==null) {
			namedDate=new NamedDate(name, manager);
			manager.addObject(namedDate);
		}
		return namedDate;
	}

	private NamedInteger getNamedInteger(String name) {
		NamedInteger namedInteger=null;
		try {
			namedInteger=(NamedInteger)manager.findObject(name);
		} catch (ObjectNotDeclaredError onde) { }
		
		if(namedInteger==null) {
			namedInteger=new NamedInteger(name, manager);
			manager.addObject(namedInteger);
		}
		return namedInteger;
	}
	
	private NamedFloat getNamedFloat(String name) {
		NamedFloat namedFloat=null;
		try {
			namedFloat=(NamedFloat)manager.findObject(name);
		} catch (ObjectNotDeclaredError onde) { }
		
		if(namedFloat==null) {
			namedFloat=new NamedFloat(name, manager);
			manager.addObject(namedFloat);
		}
		return namedFloat;
	}
	
	public boolean sameBasicData() {
		return sameBasicData(false);
	}
    
	/**
	 * The stored vector holds start date, billing date, AHV date, sex and one name per person, in
	 * that order. A missing stored object gives false.
	 */
	public boolean sameBasicData(boolean ignoreChangeYears) {
		NamedVector basicVec=null;
		try {
			basicVec=(NamedVector)manager.findObject("ivInputRechnerBasicData");
			@SuppressWarnings("unchecked")
			List<Object> value=(List<Object>)basicVec.getValue();
			List<?> value2=null;
			NamedVector basicVec2=getPersonsBirthDatesNamedVector();
			int index=0;
			Date savedStartDate=(Date)value.get(index++);
			if(!lowerCal.getTime().equals(savedStartDate)) {
				return false;
			}
			
			value.get(index++); // saved billing date, not compared
			Date ahv=(Date)value.get(index++);
			
			int sex=harmed.getSex();
			if(sex!=((Integer)value.get(index++)).intValue()) {
				return false;
			}
			
			NamedString namedVersion=null;
			int savedVersionNum=0;
			try {
				namedVersion=(NamedString)manager.findObject("ivInputRechnerWizardVersion");
				// The first two characters of the stored version are read as its number.
				savedVersionNum=Integer.valueOf(namedVersion.getValue().toString().substring(0, 2));
			}
			catch (ObjectNotDeclaredError err) {
			}
			if(namedVersion==null  ||  savedVersionNum<23) {
				// older versions did not save the birthdate; derive it from the AHV date
				Calendar calHarmedAux=Calendar.getInstance();
				calHarmedAux.clear();
				calHarmedAux.setTime(ahv);
				// Birthdate is the AHV date minus 65 years for sex 0, minus 64 otherwise.
				calHarmedAux.add(Calendar.YEAR, sex==0 ? -65 : -64);
				Calendar calHarmed=harmed.getBirthdate();
				if(!calHarmed.equals(calHarmedAux)) {
					return false;
				}
			} else {
				try {
					NamedDate namedHarmedBirthdate=(NamedDate)manager.findObject("ivHarmedGt");
					Calendar calHarmedAux=(Calendar)namedHarmedBirthdate.getValue();
					Calendar calHarmed=harmed.getBirthdate();
					if(!calHarmed.equals(calHarmedAux)) {
						return false;
					}
				} catch (ObjectNotDeclaredError err) {
				}
			}
			
			if(value.size()!=4+persons.size()) {
				return false;
			}
			
			int index2=0;
			// The birthdate vector is optional. Without it only the names are compared.
			if(basicVec2!=null) {
				value2=(List<?>)basicVec2.getValue();
				if(value2.size()!=persons.size()) {
					return false;
				}
			}
			for(NamedPerson person : persons) {
				String name=person.getName();
				if(!name.equals(value.get(index++))) {
					return false;
				}
				Date birthdate=person.getBirthdate().getTime();
				if(value2!=null && !birthdate.equals(value2.get(index2++))) {
					return false;
				}
			}
			
			// Skips the AHV date and last-change-year checks, so only the start date, sex,
			// birthdates and persons must match.
			if(ignoreChangeYears) {
				return true;
			}
			
			if(!ahvDate.equals(ahv)) {
				return false;
			}
			
			return isSameLastChangeYear();
		} catch (ObjectNotDeclaredError onde) { }
		return false;
	}
	
	private NamedVector getPersonsBirthDatesNamedVector() {
		NamedVector basicVec2=null;
		try {
			basicVec2=(NamedVector)manager.findObject("ivInputRechnerPersonsBirthDates");
		}
		catch(ObjectNotDeclaredError err) { }
		return basicVec2;
	}
	

	/**
	 * False when no last change year was stored.
	 */
	private boolean isSameLastChangeYear() {
		boolean sameLastChangeYear=false;
		try {
			NamedInteger ivInputRechnerLastChangeYear=(NamedInteger)manager.findObject("ivInputRechnerLastChangeYear");
			int savedLastChangeYear=ivInputRechnerLastChangeYear.getIntValue();
			int lastChangeYear=getLastChangeYear();
			sameLastChangeYear=(savedLastChangeYear==lastChangeYear);
		} catch(ObjectNotDeclaredError onde) { }
		return sameLastChangeYear;
	}
	
	
	public NamedPerson getPartner() {
		return partner;
	}

	
	public NamedPerson getHarmed() {
		return harmed;
	}

	public RentenPeriodsTableModel getRentenPeriodsTableModel() {
		return rentenPeriodsTableModel;
	}

	public OverviewRentenPeriodsTableModel getOverviewModel() {
		return overviewPanel.getModel();
	}
	
	public LeistungsdauerPanel getLeistungsdauerPanel() {
		return leistungsDauerPanel;
	}

	/**
	 * Overview to-dates are inclusive, so the death row ends one day before the death date. An
	 * empty table never has one.
	 */
	public boolean isOverviewDeathRow(int row, JTable table) {
		if(table.getRowCount()>0) {
			Date toDate=(Date)table.getValueAt(row, 2);
			if(todDateMinusOne.equals(toDate)) {
				return true;
			}
		}
		return false;
	}
	
	
	public void setDateEditorAlive(boolean b) {
		dateEditorAlive=b;
	}
	
	/**
	 * Visible persons are refreshed before the periods are recomputed, and the overview tables are
	 * rebuilt from those periods.
	 */
	public void personVisibilityChanged() {
		editableOverviewPanel.updateVisiblePersons();
		updatePeriods(0);
		if(wizardMode==0) {
			updateOverviewTable();
		} else {
			updateOverviewTableInMassgebendeEinkommenMode();
		}
		this.setModified(true);
	}

	/**
	 * Does nothing until the insurance panel is set. The chart runs from the first pension start
	 * to one year after the AHV date.
	 */
	public void updatePersonsChart() {
		if(insurancePanel==null) {
			return;
		}
		overviewPanel.recreatePersonsChart();
		JPersonsChart personsChart=overviewPanel.getPersonsChart();
				
		ArrayList<ifactory.personschart.Person> personsVec=new ArrayList<ifactory.personschart.Person>();
		Date rentenBeginDate=(Date)rentenPeriodsTableModel.getRealValueAt(0, 0);
		
		personsVec.add(new ifactory.personschart.Person(harmed.getFullName(), rentenBeginDate, todDate, true));
		
		if(partner!=null) {
			addPartner(personsVec, rentenBeginDate);
		}
		
		int childIndex=0;
		for(NamedPerson person : persons) {
			if(person.getRelativeName().startsWith("child")) {
				addChild(personsVec, rentenBeginDate, childIndex, person);
				childIndex++;
			}
		}
		
		Calendar endCalendar=Calendar.getInstance();
		endCalendar.setTime(ahvDate);
		endCalendar.add(Calendar.YEAR, 1);
		Date rangeEnd=endCalendar.getTime();
		ArrayList<Date> allDates=new ArrayList<Date>();
		
		// add dates from overview panel
		OverviewRentenPeriodsTableModel overviewModel=overviewPanel.getModel();
		for(int i=0; i<overviewModel.getRowCount(); i++) {
			allDates.add((Date)overviewModel.getValueAt(i, 1));
		}
		// append those markers
		for(Date markerDate : additionalDates) {
			allDates.add(markerDate);
		}
		// and sort all dates again
		Collections.sort(allDates);
		
		personsChart.setRange(rentenBeginDate, rangeEnd);
		personsChart.setAhvDate(ahvDate);
		personsChart.setRtDate(billingDate);
		personsChart.setPersons(personsVec, allDates, additionalDates, 
					DialogMessages.getString("Perioden"));
		
		overviewPanel.revalidateChart();
		((JComponent)getContentPane()).revalidate();
	}
	
	/**
	 * A child bar starts at the later of the late-start date and the first of the birth month,
	 * e.g. birth on 17.05 gives 01.05. It never starts before the pension begins. Without an end
	 * date no bar is added.
	 */
	private void addChild(ArrayList<ifactory.personschart.Person> personsVec, Date rentenBeginDate, int childIndex,
						  NamedPerson person) 
	{
		Date childEndDate=leistungsDauerPanel.getChildEndDate(person, childIndex);
		Date childBeginDate=leistungsDauerPanel.getChildLateStartDate(childIndex);
		Date middle=person.getBirthdate().getTime();
		cal.setTime(middle);
		cal.set(Calendar.DAY_OF_MONTH, 1);
		middle=cal.getTime();
		if(childBeginDate==null  ||  childBeginDate.before(middle)) {
			childBeginDate=middle;
		}
		
		if( rentenBeginDate!=null && childBeginDate!=null && childEndDate!=null) {
			if(childBeginDate.before(rentenBeginDate)) {
				childBeginDate=rentenBeginDate;
			}
			personsVec.add(new ifactory.personschart.Person(person.getFullName(), childBeginDate, childEndDate, false));
		}
	}

	/**
	 * The partner bar is added only if its end is not before the pension start. The late date
	 * moves the start only when it falls after the pension start and not after the end.
	 */
	private void addPartner(ArrayList<ifactory.personschart.Person> personsVec, Date rentenBeginDate) {
		Date partnerEndDate=leistungsDauerPanel.getZustazrenteEndDate();
		if(partnerEndDate!=null && !partnerEndDate.before(rentenBeginDate)) {
			Date partnerBeginDate=leistungsDauerPanel.getZustazrenteLateDate();
			Date middle=rentenBeginDate;
			if(partnerBeginDate!=null  &&  partnerBeginDate.after(rentenBeginDate)) {
				if (!partnerBeginDate.after(partnerEndDate)) {
					middle=partnerBeginDate;
				}
			}
			personsVec.add(new ifactory.personschart.Person(partner.getFullName(), middle, partnerEndDate, false));
		}
	}

	/**
	 * A date counts as a marker if it is an overview from-date or an extra marker.
	 */
	public boolean containsMarker(Date date) {
		OverviewRentenPeriodsTableModel overviewModel=overviewPanel.getModel();
		for(int i=0; i<overviewModel.getRowCount(); i++) {
			Date dateAux=(Date)overviewModel.getValueAt(i, 1);
			if(date.equals(dateAux)) {
				return true;
			}
		}
		return additionalDates.contains(date);
	}
	
	public boolean dateAfterAhv(Date date) {
		return date.after(ahvDate);
	}
	
	public boolean dateBeforeRentenBegin(Date date) {
		Date rentenBeginDate=(Date)periodsTable.getValueAt(0, 0);
		return date.before(rentenBeginDate);
	}

	public void addAdditionalMarker(Date date) {
		additionalDates.add(date);
		this.setModified(true);
		if(wizardMode==0) {
			updateEditableOverviewTable();
		} else {
			updateEditableOverviewTableInMassgebenEinkommenMode();
		}
	}

	public void removeAdditionalMarker(Date date) {
		additionalDates.remove(date);
		this.setModified(true);
		if(wizardMode==0) {
			updateEditableOverviewTable();
		} else {
			updateEditableOverviewTableInMassgebenEinkommenMode();
		}
	}
	
	public boolean isPersonSelected(NamedPerson person) {
		return leistungsDauerPanel.isPersonSelected(person);
	}

	public boolean isRed() {
		return editableOverviewPanel.getModel().isRed();
	}
		
	/**
	 * Null-safe equality: two nulls are equal.
	 */
	public boolean sameObjects(Object ob1, Object ob2) {
		if(ob1==null) {
			return ob2==null;
		}
		return ob1.equals(ob2);
	}

/*
 *   ========================    IMPLEMENT: NavigationListener    =======================================
 */
	

	
	@Override
	public void handleButton(JButton button) {
		if(button==nextButton) {
			handleNext();
		}
	}
	
	public OverviewRentenPeriodsTableModel getEditableOverviewModel() {
		return editableOverviewPanel.getModel();
	}
	
	public int getWizardMode() {
		return wizardMode;
	}
}
