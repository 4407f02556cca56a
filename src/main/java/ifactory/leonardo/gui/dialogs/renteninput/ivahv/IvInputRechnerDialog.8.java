package ifactory.leonardo.gui.dialogs.renteninput.ivahv;

import ag.leonardo.core.api.iv.rente.IvRenteInputDynamisierung;
import ag.leonardo.core.api.iv.rente.IvRenteInputRentenbetrag;
import ag.leonardo.core.api.iv.rente.IvRenteInputRentenbetragPeriode;
import ag.leonardo.core.api.iv.rente.IvRentenRechnerMassgebendesEinkommen;
import ag.leonardo.core.api.iv.rente.Person;
import ag.leonardo.core.api.iv.rente.Rentenrechner;
import ag.leonardo.core.api.iv.rente.Rententyp;
import ag.leonardo.core.api.iv.rente.berechnungsvorschriftenbsv.VollTeilRente;
import ag.leonardo.core.api.type.RechnungsgrundlagenType;
import ag.leonardo.core.api.utils.DateUtils;
import com.calbetra.leonardo.gui.messages.LeonardoMessages;
import com.calbetra.leonardo.swing.JNavigationPanel;
import com.calbetra.leonardo.swing.LeoAlert;
import com.calbetra.leonardo.swing.NavigationListener;
import ifactory.leonardo.gui.FloatField;
import ifactory.leonardo.gui.dialogs.WizardContextMenuCreator;
import ifactory.leonardo.model.NamedInteger;
import ifactory.leonardo.model.NamedPerson;
import ifactory.leonardo.model.ObjectSpaceManager;
import java.awt.CardLayout;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.KeyEvent;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

import javax.swing.AbstractAction;
import javax.swing.Action;
import javax.swing.DefaultCellEditor;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JScrollPane;
import javax.swing.JSpinner;
import javax.swing.JTable;
import javax.swing.KeyStroke;

@SuppressWarnings("java:S110") //class extends too many classes
public final class IvInputRechnerDialog extends JDialog implements NavigationListener {

	private static final Integer MINIMUM_EINKOMMEN_YEAR = 1984;
	private static final Integer MAXIMUM_EINKOMMEN_YEAR = 2024;

	private JButton okButton;
	private JButton backButton;
	private JButton nextButton;
	private ObjectSpaceManager manager;
	private JScrollPane periodsScrollPane;
	private JScrollPane frauenZuschlagScrollPane;
	private RentenPeriodsTableModel rentenPeriodsTableModel;
	private JTable periodsTable;
	private JTable frauenZuschlagTable;
	private Calendar lowerCal;
	private Calendar cal2022;
	private int wizardMode = 0;

	private Calendar cal;

	private LeistungsdauerPanel leistungsDauerPanel;
	private OverviewPanel overviewPanel;
	private EditableOverviewPanel editableOverviewPanel;

	private NamedPerson harmed;
	private NamedPerson partner;
	private List<NamedPerson> persons;
	@SuppressWarnings({ "unused", "java:S1068" })
	private Date ahvDate;
	private Calendar billingCal;
	private Calendar ahvCal;
	private JPanel cardsPanel;
	@SuppressWarnings("java:S1450")
	private JNavigationPanel navigationPanel;
	private int mode = 1;
	private ArrayList<Date> additionalDates;
	private Date date1997;
	private Calendar cal2026;
	private Date date2026;
	private Calendar systemOfferCal;
	private Date startDate;
	private Calendar renteStartCal;
	@SuppressWarnings("unused")
	private JRadioButton startingValueModeButton;
	private boolean dynamisierungMode;
	@SuppressWarnings("java:S1450")
	private Integer firstDynamisierungYear = 2027;
	private int dynamisierungPeriodicity = 1;
	private Float dynamisierungPercent = 0.0F;
	private FloatField dynamisierungPercentField;
	private JSpinner dynamisierungFirstYearField;
	@SuppressWarnings("unused")
	private FrauenZuschlagPeriodsTableModel frauenZuschlagPeriodsTableModel;
	@SuppressWarnings({ "unused", "java:S1068" })
	private Component strut;
	private transient WizardContextMenuCreator wizardContextMenuCreator;
	private Calendar kapeaCal;

	public Integer calculateBetragInMassgebendesEinkommenMode(int rowIndex) {

		Date fromDate = (Date) rentenPeriodsTableModel.getRealValueAt(rowIndex, 0);
		Integer ivGrad = (Integer) rentenPeriodsTableModel.getRealValueAt(
				rowIndex, 1);
		Integer skala = (Integer) rentenPeriodsTableModel.getRealValueAt(
				rowIndex, 6);
		Integer einkommen = (Integer) rentenPeriodsTableModel.getRealValueAt(
				rowIndex, 4);
		Boolean stufenlos = (Boolean) rentenPeriodsTableModel.getRealValueAt(
				rowIndex, 7);
		Integer einkommenJahr = (Integer) rentenPeriodsTableModel
				.getRealValueAt(rowIndex, 5);
		Integer betrag;
		// Only the start date, income and income year are required. Null is returned if any of
		// them is missing.
		boolean formIsFilledUntilColumnSkala = fromDate != null && einkommen != null && einkommenJahr != null;
		if (formIsFilledUntilColumnSkala) {
			cal.setTime(fromDate);
			int year = cal.get(Calendar.YEAR);
			double rentePart = getRentePart(ivGrad, year, fromDate, stufenlos);
			betrag = null;
			// The amount stays null when the pension part is zero or negative, so the row shows no
			// amount.
			if (rentePart > 0.0) {
				int massgebendesEinkommen = Rentenrechner.getEinkommenAusTabelle(einkommen, einkommenJahr);
				double rentenTypFaktor = Rentenrechner.getRententypFaktor(Rententyp.INVALIDENRENTE);
				betrag = VollTeilRente.calculate(cal, massgebendesEinkommen, einkommenJahr, skala, rentePart, rentenTypFaktor, false);
			}
			return betrag;
		}
		return null;
	}

	public Integer getMinimumEinkommenYear() {
		return MINIMUM_EINKOMMEN_YEAR;
	}

	public Integer getMaximumEinkommenYear() {
		return MAXIMUM_EINKOMMEN_YEAR;
	}

	private Integer getDefaultEinkommenYear() {
		// The year of lowerCal is clamped to the allowed income years. For example, 1980 becomes
		// 1984, 2030 becomes 2024 and 2000 stays 2000.
		Integer year = lowerCal.get(Calendar.YEAR);
		if (year > MAXIMUM_EINKOMMEN_YEAR) {
			year = MAXIMUM_EINKOMMEN_YEAR;
		}
		else if (year < MINIMUM_EINKOMMEN_YEAR) {
			year = MINIMUM_EINKOMMEN_YEAR;
		}
		return year;
	}
	public boolean isToDate(JTable table, int column) {
		// Column 2 is treated as the to-date column in both overview tables.
		boolean isToDateInOverviewTable = table == overviewPanel.getTable() && column == 2;
		boolean isToDateInEditableOverviewTable = table == editableOverviewPanel.getTable() && column == 2;
		return isToDateInEditableOverviewTable || isToDateInOverviewTable;
	}

	private void updateTitle() {
		setTitle(LeonardoMessages.getString("uvgiv.complementaryRente.ivRenten")+getPageNumberString());
	}

	private String getPageNumberString() {
		return getPageNumberString(mode);
	}

	private String getPageNumberString(int mode) {
		// Only modes 1 and 3 have a page suffix. Every other mode gets an empty string.
		switch (mode) {
			case 1:
				return " - 1|2";
			case 3:
				return " - 2|2";
			default:
				return "";
		}
	}

	private JNavigationPanel getNavigationPanel() {
		// The panel is created on first use only, so the listener is registered exactly once.
		if (navigationPanel == null) {
			navigationPanel = new JNavigationPanel();
			navigationPanel.addNavigationListener(this);
		}
		return navigationPanel;
	}

	private void updateNavigationLabel() {
		switch (mode) {
			case 1 :
				getNavigationPanel().setNavigationString(LeonardoMessages.getString("IvInputRechner.navigationPageOneLabel"));
				break;
			case 3 :
				getNavigationPanel().setNavigationString(LeonardoMessages.getString("IvInputRechner.navigationPageThreeLabel"));
				break;
			default:
				break;
		}
	}
	private void resetData() {
		int result = LeoAlert.showWarning(this, "dataDeleteWarning", null, null);
		// Only answer 0 goes on with the reset. Any other answer leaves all data untouched.
		if (result != 0) {
			return;
		}

		leistungsDauerPanel.resetData();
		resetDynamisierungData();
		startingValueModeButton.setSelected(true);
		stopEditors();
		editableOverviewPanel.getModel().clear();
		editableOverviewPanel.deselectEditCheckBox();
		additionalDates.clear();
		overviewPanel.getAdditionalMarkersTableModel().clear();
		resetThePeriodsTable();
		updatePeriods(0);
		goToFirstPage();
		setModified(true);
	}

	private void goToFirstPage() {
		// From mode 3 a single step back reaches the first page. In any other mode nothing
		// happens.
		if (mode == 3) {
			handleBack();
		}
	}

	private void resetThePeriodsTable() {
		rentenPeriodsTableModel.clear();
		// After a reset the table holds exactly two rows. The first starts at systemOfferCal with
		// the default income year, and the second starts at ahvDate with no income year.
		rentenPeriodsTableModel.addRow(
				systemOfferCal.getTime(), null, null, 100, null, null, getDefaultEinkommenYear(), 44, false);
		rentenPeriodsTableModel.addRow(ahvDate, null, null, 100, null, null, null, 44, false);
	}

	private void resetDynamisierungData() {
		firstDynamisierungYear = 2027;
		getDynamisierungModeCheckBox().setSelected(false);
		getDynamisierungPeriodicityComboBox().setSelectedIndex(0);
		dynamisierungFirstYearField.setValue(firstDynamisierungYear);
		dynamisierungPercentField.setValue((Float) null);
	}

	@Override
	public void navigateTo(int navigationIndex) {
		mode = 1;
		CardLayout cl = (CardLayout) cardsPanel.getLayout();
		cl.show(cardsPanel, "page1");
		okButton.setEnabled(false);
		backButton.setEnabled(false);
		nextButton.setEnabled(true);
		updateTitle();
		updateCitation();
		updateNavigationLabel();
		// The dialog restarts from page one and replays handleNext up to navigationIndex times. It
		// stops at the first step that refuses, so each page's checks still run in order.
		for (int i = 0; i < navigationIndex; i++) {
			if (!handleNext()) {
				break;
			}
		}
	}

	public Calendar getStartCalendar() {
		// A new Calendar is returned on each call, so callers may change it. startDate must be set
		// before this is called.
		Calendar startCal = Calendar.getInstance();
		startCal.setTime(startDate);
		return startCal;
	}

	public Calendar getCall2022() {
		return cal2022;
	}

	public void updateTheEditableOverviewTable() {
		if (wizardMode == 0) {
			updateEditableOverviewTable();
		}
		else {
			updateEditableOverviewTableInMassgebenEinkommenMode();
		}
	}

	public boolean isEditCheckBoxSelected() {
			return editableOverviewPanel.isEditCheckBoxSelected();

	}

	public OverviewPanel getOverviewPanel() {
		return overviewPanel;
	}

	private IvRenteInputRentenbetrag getStartingValueInput() {
		Date startDatum = (Date) rentenPeriodsTableModel.getRealValueAt(0, 0);
		// renteStartCal must be set here, before getBeteiligtePersonen runs below, because
		// addPartner reads it.
		renteStartCal = DateUtils.getCalendarFrom(startDatum);
		IvRenteInputRentenbetragImpl input = new IvRenteInputRentenbetragImpl();
		input.setRechnungstag(billingCal);
		input.setUnfalltag(lowerCal);
		@SuppressWarnings("unchecked")
		ArrayList<Date> additionalDatesCloned = (ArrayList<Date>) additionalDates.clone();
		if (cal2026.after(ahvCal) && !additionalDatesCloned.contains(date2026)) {
			additionalDatesCloned.add(date2026);
		}
		input.setWeiterePerioden(additionalDatesCloned.stream().map(DateUtils::getCalendarFrom).toList());
		// The amount is read from column 9 of the first row.
		input.setRentenbetrag((Integer) rentenPeriodsTableModel.getRealValueAt(0, 9));
		input.setRechnungsgrundlagen(getRechnungsgrundlagen());
		IvRenteInputDynamisierung dynamisierung = new IvRenteInputDynamisierungImpl(dynamisierungMode, 
				firstDynamisierungYear, 
				dynamisierungPeriodicity == 1 ? IvRenteInputDynamisierung.Periodicity.JAHR
						: IvRenteInputDynamisierung.Periodicity.ZWEI_JAHRE,
				dynamisierungPercent.doubleValue(),
				null);
		input.setDynamisierung(dynamisierung);
		input.setBeteiligtePersonen(getBeteiligtePersonen());
		List<IvRenteInputRentenbetragPeriode> perioden = new ArrayList<>();
		int rowCount = rentenPeriodsTableModel.getRealRowCount();
		// Every row except the trailing ones becomes a period. With more than two rows the last
		// two are skipped, otherwise only the last. For example, 5 rows give rows 0 to 2, 2 rows
		// give row 0, and 1 or 0 rows give none.
		for (int i = 0; i < (rowCount > 2 ? rowCount - 2 : rowCount - 1); i++) {
			int rowIndex = i;
			Date d = (Date) rentenPeriodsTableModel.getRealValueAt(rowIndex, 0);
			Calendar von = DateUtils.getCalendarFrom(d);
			Integer ivGrad = (Integer) rentenPeriodsTableModel.getRealValueAt(rowIndex, 1);
			Integer anteilErwerb = (Integer) rentenPeriodsTableModel.getRealValueAt(rowIndex, 3);
			Boolean stufenlos = (Boolean) rentenPeriodsTableModel.getRealValueAt(rowIndex, 7);
			perioden.add(new IvRenteInputRentenbetragPeriodeImpl(
					von, ivGrad, anteilErwerb, stufenlos));
		}
		input.setRentenbetragInputPerioden(perioden);
		return input;
	}

	private List<Person> getBeteiligtePersonen() {
		Date renteStartDate = (Date) rentenPeriodsTableModel.getRealValueAt(0, 0);
		List<Person> personen = new ArrayList<>();
		personen.add(new PersonImpl(
				Person.Typ.VERSICHERTE_PERSON, harmed.getFullName(), harmed.getBirthdate(),
				getGeschlecht(harmed.getSex()), DateUtils.getCalendarFrom(renteStartDate), null));
		if (partner != null) {
			addPartner(renteStartDate, personen);
		}
		addChildren(renteStartDate, personen);
		return personen;
	}

	private void addChildren(Date renteStartDate, List<Person> personen) {
		// Only persons whose relative name starts with "child" are counted. The first child gets
		// index 0, which is the index passed to leistungsDauerPanel.
		int childIndex = -1;
		for (NamedPerson person : persons) {
			if (person.getRelativeName().startsWith("child")) {
				childIndex++;
				addChild(renteStartDate, personen, childIndex, person);
			}
		}
	}

	private void addChild(Date renteStartDate, List<Person> personen, int childIndex, NamedPerson person) {
		int personIndex = childIndex;
		Date childStartDate = leistungsDauerPanel.getChildLateStartDate(personIndex);
		Date birthday = person.getBirthdate().getTime();
		Calendar childStart = DateUtils.getCalendarFrom(birthday);
		// The child's start is moved to the first day of its birth month. For example, a child
		// born on the 17th starts on the 1st of that month.
		childStart.set(Calendar.DAY_OF_MONTH, 1);
		birthday = childStart.getTime();
		// The start date used is the latest of the late start date, the birth month and the
		// pension start.
		if (childStartDate == null || childStartDate.before(birthday)) {
			childStartDate = birthday;
		}
		if (childStartDate.before(renteStartDate)) {
			childStartDate = renteStartDate;
		}
		childStart.setTime(childStartDate);
		Date date = leistungsDauerPanel.getChildEndDate(person, personIndex);
		Calendar childEnd = null;
		// An end date before the pension start gives no end at all. Otherwise one day is added, so
		// the day after getChildEndDate is passed on.
		if (date != null && !date.before(renteStartDate)) {
			childEnd = DateUtils.getCalendarFrom(date);
			if (childEnd != null) {
				childEnd.add(Calendar.DAY_OF_MONTH, 1);
			}
		}

		personen.add(new PersonImpl(
				Person.Typ.KIND, person.getFullName(), person.getBirthdate(),
				getGeschlecht(person.getSex()),
				childStart, childEnd));
	}

	private void addPartner(Date renteStartDate, List<Person> personen) {
		Calendar rentenende = leistungsDauerPanel.getPartnerRenteEnd(date1997);
		// The partner's end is dropped when the pension start is unknown, when no end is given, or
		// when the end lies before the start.
		if (renteStartCal == null || rentenende == null || rentenende.before(renteStartCal)) {
			rentenende = null;
		}
		personen.add(new PersonImpl(
			Person.Typ.PARTNER, partner.getFullName(), partner.getBirthdate(),
			getGeschlecht(partner.getSex()), leistungsDauerPanel.getPartnerRentebeginn(renteStartDate), rentenende));
	}

	private Person.Geschlecht getGeschlecht(int sex) {
		// Sex 0 maps to male, and every other value maps to female.
		return sex == 0 ? Person.Geschlecht.MAENNLICH : Person.Geschlecht.WEIBLICH;
	}

	RechnungsgrundlagenType getRechnungsgrundlagen() {
		NamedInteger rg = (NamedInteger) manager.findObject("rechnungsgrundlage");
		Integer value = (Integer)rg.getValue();
		// Value 1 maps to RG_1998, 0 to RG_2010 and 2 to RG_2015. Null and any other value fall
		// through to RG_2020.
		if (value != null && value == 1) {
			return RechnungsgrundlagenType.RG_1998;
		}
		if (value != null && value == 0) {
			return RechnungsgrundlagenType.RG_2010;
		}
		if (value != null && value == 2) {
			return RechnungsgrundlagenType.RG_2015;
		}
		// fallback if no rg is set, hardcode 2020
		return RechnungsgrundlagenType.RG_2020;
	}

	public void updateFrauenZuschlagTable(Integer betrag, int massgebendesEinkommen, Integer skala) {
		Float zuschlag = 0.0F;
		// A supplement is computed only when sex is 1 and wizardMode is 1. A zero supplement hides
		// the table.
		if (harmed.getSex() == 1 && wizardMode == 1) {
			zuschlag = IvRentenRechnerMassgebendesEinkommen.getFrauenMonthlyRentenZuschlag(massgebendesEinkommen, harmed.getBirthdate(), skala);
		}
		if (zuschlag != 0.0F) {
			getFrauenZuschlagTable().setVisible(true);
			frauenZuschlagPeriodsTableModel.updateBetrag(betrag, zuschlag);
		}
		else {
			getFrauenZuschlagTable().setVisible(false);
		}
		// The yearly sum is refreshed whether the supplement table is shown or hidden.
		getEditableOverviewModel().updateYearlySum();
	}


	private void updateFrauenZuschlagTableWidth() {
		if (frauenZuschlagScrollPane.isVisible()) {
			int visibleAmount = periodsScrollPane.getVerticalScrollBar().getVisibleAmount();
			int maxy = periodsScrollPane.getVerticalScrollBar().getMaximum();
			// The strut is shown only while the periods table has a vertical scroll bar, which is
			// when the maximum exceeds the visible amount.
			boolean hasSb = (maxy > visibleAmount);
			strut.setVisible(hasSb);
			// Widths are copied by column index, so the supplement table needs at least as many
			// columns as the periods table.
			for (int i = 0; i < periodsTable.getColumnCount(); i++) {
				int width = periodsTable.getColumnModel().getColumn(i).getPreferredWidth();
				frauenZuschlagTable.getColumnModel().getColumn(i).setPreferredWidth(width);
			}
		}
	}

	private void updatePeriodsTableWidth() {
		if (frauenZuschlagScrollPane.isVisible()) {
			// This copies in the opposite direction, from the supplement table to the periods
			// table, again by column index.
			for (int i = 0; i < frauenZuschlagTable.getColumnCount(); i++) {
				int width = frauenZuschlagTable.getColumnModel().getColumn(i).getPreferredWidth();
				periodsTable.getColumnModel().getColumn(i).setPreferredWidth(width);
			}
		}
	}

	public boolean isFrauenZuschlag() {
		// The birth year range is inclusive at both ends, so 1961 and 1969 both qualify.
		return harmed.getSex() == 1 &&
				wizardMode == 1 &&
				harmed.getBirthdate().get(Calendar.YEAR) >= 1961 &&
				harmed.getBirthdate().get(Calendar.YEAR) <= 1969;
	}

	public int getTableRealRowCount(JTable table) {
			// For the periods table the model's real row count is used instead of the view's row
			// count. Other tables use the JTable row count.
			if (table == periodsTable) {
				return (rentenPeriodsTableModel.getRealRowCount());
			}
			else {
				return table.getRowCount();
			}
	}

	private void updatePeriodsTableHeight() {
		if (isFrauenZuschlag()) {
			// Each row counts 21 pixels and the height is capped at 200. For example, 5 rows give
			// 105 and 12 rows give 200.
			int height = getRentenPeriodsTableModel().getRowCount() * 21;
			if (height > 200) {
				height = 200;
			}
			periodsTable.setPreferredScrollableViewportSize(new Dimension(700, height));
			IvInputRechnerDialog.this.revalidate();
			getRentenPeriodsTableModel().fireTableDataChanged();
		}
	}

	@Override
	public void dispose() {
		super.dispose();
		// The creator may never have been built, so it is disposed only if present.
		if (wizardContextMenuCreator != null) {
			wizardContextMenuCreator.dispose();
		}
	}

	/*
	 * Boolean cell editor that passes the tab keys on to the dialog
	 */
	class MyBooleanEditor extends DefaultCellEditor {

		private JCheckBox checkBox;
		private int editedRow;
		private int editedColumn;
		private JTable editedTable;

		public MyBooleanEditor() {
			super(new JCheckBox());
			IvInputRechnerDialog.this.setFocusable(false);
			checkBox = (JCheckBox) getComponent();
			checkBox.setFocusable(true);
			checkBox.setFocusPainted(true);
			checkBox.setHorizontalAlignment(JCheckBox.CENTER);
			configureTabKey(checkBox);
		}

		@Override
		public Component getTableCellEditorComponent(JTable table, Object value, boolean isSelected, int row, int column) {
			editedRow = row;
			editedColumn = column;
			editedTable = table;
			// Null and any value other than Boolean.TRUE show as unchecked.
			checkBox.setSelected(value != null && Boolean.TRUE.equals(value));
			return checkBox;
		}

		private void configureTabKey(JComponent comp) {
			Action tabAction = new AbstractAction() {
				@Override
				public void actionPerformed(ActionEvent e) {
					// This uses the cell from the most recent getTableCellEditorComponent call.
					handleTab(MyBooleanEditor.this, editedRow, editedColumn, editedTable);
				}
			};
			Action tabBackwardAction = new AbstractAction() {
				@Override
				public void actionPerformed(ActionEvent e) {
					handleBackwardTab(MyBooleanEditor.this, editedRow, editedColumn, editedTable);
				}
			};
			// Tab and Shift+Tab on the check box are routed to the dialog's own tab handlers
			// instead of the default ones.
			comp.getInputMap().put(KeyStroke.getKeyStroke(KeyEvent.VK_TAB, 0), "handleTab");
			comp.getActionMap().put("handleTab", tabAction);
			comp.getInputMap().put(KeyStroke.getKeyStroke(KeyEvent.VK_TAB, KeyEvent.SHIFT_DOWN_MASK), "handleBackwardTab");
			comp.getActionMap().put("handleBackwardTab", tabBackwardAction);
		}
	}

	public Object getAhvRenteFromFrauenZuschlagTable() {
		return frauenZuschlagPeriodsTableModel.getRealValueAt(0, 7);
	}

	public Object getFrauenZuschlagFromFrauenZuschlagTable() {
		return frauenZuschlagPeriodsTableModel.getRealValueAt(0, 8);
	}

	public ObjectSpaceManager getManager() {
		return manager;
	}

	public Calendar getKapeaCal() {
		return kapeaCal;
	}

	public Calendar getAhvCal() {
		return ahvCal;
	}
}
