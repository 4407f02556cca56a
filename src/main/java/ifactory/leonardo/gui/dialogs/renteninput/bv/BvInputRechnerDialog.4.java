package ifactory.leonardo.gui.dialogs.renteninput.bv;
import ag.leonardo.leonardo.bfssake.BfsReportPrinter;

import com.calbetra.leonardo.gui.dialogs.GenericNotice;
import com.calbetra.leonardo.gui.messages.LeonardoMessages;
import com.calbetra.leonardo.swing.LeoAlert;
import com.calbetra.leonardo.swing.NavigationListener;
import ifactory.leonardo.gui.ObjectSpacePanel;
import ifactory.leonardo.model.NamedPerson;
import ifactory.leonardo.model.NamedVector;
import ifactory.leonardo.model.ObjectNotDeclaredError;
import ifactory.leonardo.model.ObjectSpaceManager;
import ifactory.leonardo.model.PeriodalTimeline;
import ifactory.leonardo.model.TimelinePeriod;
import ifactory.printing.PrintHandler;
import ifactory.printing.PrintReport;
import ifactory.printing.PrinterObjectContainer;
import ifactory.printing.ReportPrinter;
import ifactory.printing.ReportPrinterException;

import java.awt.BorderLayout;
import java.awt.CardLayout;
import java.awt.Component;
import java.awt.print.PrinterException;
import java.awt.print.PrinterJob;
import java.math.BigDecimal;
import java.math.RoundingMode;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.border.Border;

public final class BvInputRechnerDialog extends JDialog implements NavigationListener {
	private static final Border EMPTY_BORDER = BorderFactory.createEmptyBorder(5, 5, 5, 5);
	private JFrame owner;
	private ObjectSpaceManager manager;
	private JButton deletePeriodsButton;
	private JScrollPane periodsScrollPane;
	private Calendar systemOfferCal;
	private Calendar cal2007;
	private Calendar cal2022;
	private GenericNotice genericNotice;
	private JPanel headerPanel;
	private JPanel pageTwoPanel;
	private JPanel pageThreePanel;
	private JPanel pageFourPanel;
	private JTable periodsTable;
	private BvRentenPeriodsTableModel bvRentenPeriodsTableModel;
	private BvParametersPanel bvParametersPanel;
	private Date ahvDate;
	private Calendar ahvCal;
	private Calendar kapeaCal;
	private List<NamedPerson> persons;
	private BvLeistungsdauerPanel bvLeistungsdauerPanel;
	private JPanel graphicAndMarkersPanel;
	private JPanel personsChartAndMarkersPanel;

	private void importIvPeriods(List<TimelinePeriod> ivPeriods) {
		Float lastBeforeKapeaIvGrad = null;
		for (TimelinePeriod ivPeriod : ivPeriods) {
			Calendar von = ivPeriod.getFromDate();
			int versionNum = manager.getSavedVersion().major();
			// The value is the same for every row. It is true only when systemOfferCal is not
			// before cal2022 and the saved major version is above 20.
			Boolean stufenlos = !systemOfferCal.before(cal2022) && versionNum > 20;
			Float ivGrad = getErwerbsausfallInvalidityGrad(ivPeriod);
			// The raw grade is remembered before conditionallyUpdateIvGrad runs. So this holds the
			// unadjusted grade of the last period, in list order, whose from-date is before
			// kapeaCal.
			if (von != null && von.before(kapeaCal)) {
				lastBeforeKapeaIvGrad = ivGrad;
			}
			ivGrad = conditionallyUpdateIvGrad(lastBeforeKapeaIvGrad, von, ivGrad);
			Integer ivGradInt = getIvGradInt(ivGrad);
			bvRentenPeriodsTableModel.addRow(von == null ? null : von.getTime(), ivGradInt, null, null, null, null,
					stufenlos);
		}
		Calendar lastFromCal = getLastFromCal();
		// When the last imported row starts before AHV, a closing row at ahvDate is appended with
		// grade 100 and the flag false. An empty table adds nothing.
		if (lastFromCal != null && lastFromCal.before(ahvCal)) {
			bvRentenPeriodsTableModel.addRow(ahvDate, 100, null, null, null, null, false);
		}
		importIvChildrenDates(ivPeriods);
		importIvPartnerDates(ivPeriods);
		if (bvRentenPeriodsTableModel.getRowCount() > 0) {
			Date rentenStart = (Date) bvRentenPeriodsTableModel.getValueAt(0, 0);
			// Runs after the person rows are added. It checks the first row's date only, and when
			// that is before 2007 it adds a person row at cal2007 with the grade of the period
			// covering that date.
			if (isDateBeforeYear(rentenStart, 2007)) {
				TimelinePeriod period2007 = getPeriodForDate(ivPeriods, cal2007);
				if (period2007 != null) {
					Float ivGrad = getErwerbsausfallInvalidityGrad(period2007);
					Integer ivGradInt = getIvGradInt(ivGrad);
					bvRentenPeriodsTableModel.addPersonRow(cal2007, ivGradInt);
				}
			}
		}
	}

	/**
	 * Returns the date of the last row as a Calendar, or null when the table is empty.
	 */
	private Calendar getLastFromCal() {
		Calendar lastFromCal = null;
		if (bvRentenPeriodsTableModel.getRowCount() > 0) {
			Date lastFrom = (Date) bvRentenPeriodsTableModel.getValueAt(bvRentenPeriodsTableModel.getRowCount() - 1, 0);
			lastFromCal = Calendar.getInstance();
			lastFromCal.clear();
			lastFromCal.setTime(lastFrom);
		}
		return lastFromCal;
	}

	/**
	 * Order matters here: the AHV rule sets 100, but when kapeaCal is before ahvCal the KAPEA rule
	 * runs second and overrides it. A period starting on or after both dates therefore gets the
	 * last grade before KAPEA, not 100. That grade is null if no period started before kapeaCal.
	 */
	private Float conditionallyUpdateIvGrad(Float lastBeforeKapeaIvGrad, Calendar von, Float ivGrad) {
		// if period from date is on or after the AHV date, we shall use 100%
		if (von != null && !von.before(ahvCal)) {
			ivGrad = 100f;
		}
		// if period from date is on or after the KAPEA date and the KAPEA date is before the AHV date,
		// we shall use last IV Grad before KAPEA
		if (von != null && !von.before(kapeaCal) && kapeaCal != null && kapeaCal.before(ahvCal)) {
			ivGrad = lastBeforeKapeaIvGrad;
		}
		return ivGrad;
	}

	private Integer getIvGradInt(Float ivGrad) {
		Integer ivGradInt = null;
		if (ivGrad != null) {
			// The Float goes through its decimal string so rounding applies to the shown digits
			// rather than the binary value. For example, 62.5 gives 63 and 33.4 gives 33. Null
			// stays null.
			BigDecimal bg = new BigDecimal(ivGrad.toString());
			bg = bg.setScale(0, RoundingMode.HALF_UP);
			ivGradInt = bg.intValue();
		}
		return ivGradInt;
	}

	private void importIvChildrenDates(List<TimelinePeriod> ivPeriods) {
		for (NamedPerson person : persons) {
			// Only persons whose relative name starts with "child" get rows.
			if (person.getRelativeName().startsWith("child")) {
				PeriodalTimeline timeline = manager.findOrAddInsurancePension("regressiv",
						"pension-child-" + person.getName(), person.getName());
				addRenteBeginAndRenteEndDates(timeline, ivPeriods);
			}
		}
	}

	private void importIvPartnerDates(List<TimelinePeriod> ivPeriods) {
		Integer civilStatus = manager.findInteger("harmed.marital");
		try {
			NamedPerson partner = (NamedPerson) manager.findObject("partner");
			// Partner rows need a birthdate and civil status 1 or 4. An undeclared partner object
			// is skipped without rows.
			if (partner.getField("birthdate").getValue() != null && civilStatus != null
					&& (civilStatus.intValue() == 1 || civilStatus.intValue() == 4)) {
				PeriodalTimeline timeline = manager.findOrAddInsurancePension("regressiv", "pension-partner", "partner");
				addRenteBeginAndRenteEndDates(timeline, ivPeriods);
			}
		} catch (ObjectNotDeclaredError e) {
			// ignore
		}
	}

	/**
	 * Adds two person rows: the begin of the timeline's first period and the end of its last one.
	 * Each uses the rounded grade of the IV period found for that date, or null. A timeline
	 * without periods adds nothing.
	 */
	private void addRenteBeginAndRenteEndDates(PeriodalTimeline timeline, List<TimelinePeriod> ivPeriods) {
		// rente begin <- get begin date from bvg timeline and from ivPeriods find
		// EUF% period and get its grad
		int count = timeline.getPeriodCount();
		if (count > 0) {
			Calendar renteBegin = timeline.getPeriod(0).getFromDate();
			TimelinePeriod ivPeriod = getPeriodForDate(ivPeriods, renteBegin);
			Float ivGrad = null;
			Integer ivGradInt = null;
			if (ivPeriod != null) {
				ivGrad = getErwerbsausfallInvalidityGrad(ivPeriod);
				if (ivGrad != null) {
					// Same rounding as getIvGradInt.
					BigDecimal bg = new BigDecimal(ivGrad.toString());
					bg = bg.setScale(0, RoundingMode.HALF_UP);
					ivGradInt = bg.intValue();
				}
			}
			bvRentenPeriodsTableModel.addPersonRow(renteBegin, ivGradInt);

			// rente end <- get end date from bvg timeline and get EUF% from ivPeriods
			Calendar renteEnd = timeline.getPeriod(count - 1).getToDate();
			ivPeriod = getPeriodForDate(ivPeriods, renteEnd);
			ivGradInt = null;
			if (ivPeriod != null) {
				ivGrad = getErwerbsausfallInvalidityGrad(ivPeriod);
				if (ivGrad != null) {
					BigDecimal bg = new BigDecimal(ivGrad.toString());
					bg = bg.setScale(0, RoundingMode.HALF_UP);
					ivGradInt = bg.intValue();
				}
			}
			bvRentenPeriodsTableModel.addPersonRow(renteEnd, ivGradInt);
		}
	}

	/**
	 * Only two shapes yield a grade. With exactly one congruence named "damageincome" and EUF%
	 * set, the EUF% value is returned. With exactly two congruences, either named "damageincome",
	 * getLimitation is returned and EUF% is ignored. Every other case returns null, including one
	 * congruence with EUF% unset.
	 */
	private Float getErwerbsausfallInvalidityGrad(TimelinePeriod period) {
		Object inval = period.getAttribute("EUF%");
		int congruenceCount = period.getCongruenceCount();
		if (inval != null && congruenceCount == 1) {
			String congruenceName = period.getCongruenceName(0);
			if ("damageincome".equals(congruenceName)) {
				return ((Number) inval).floatValue();
			}
		}
		if (congruenceCount == 2) {
			String firstCongruenceName = period.getCongruenceName(0);
			String secondCongruenceName = period.getCongruenceName(1);
			if ("damageincome".equals(firstCongruenceName) || "damageincome".equals(secondCongruenceName)) {
				return getLimitation(period);
			}
		}
		return null;
	}

	/**
	 * Column 0 of each stored row is the from-date and column 4 a nested list, whose first entry
	 * holds the limitation at index 2. Later matching rows overwrite earlier ones, so with rows in
	 * ascending date order this is the latest row starting on or before the period. Returns null
	 * when the object is not declared or nothing matches.
	 */
	private Float getLimitation(TimelinePeriod period) {
		NamedVector rentenPeriodsVec = null;
		try {
			rentenPeriodsVec = (NamedVector) manager.findObject("ivInputRechnerPeriodsTableModel");
		} catch (ObjectNotDeclaredError e) {
			// ignore
		}
		Float limitation = null;
		if (rentenPeriodsVec != null) {
			@SuppressWarnings("unchecked")
			List<Object> value = (List<Object>) rentenPeriodsVec.getValue();
			for (int i = 0; i < value.size(); i++) {
				@SuppressWarnings("unchecked")
				List<Object> row = (List<Object>) value.get(i);
				Date fromDate = (Date) row.get(0);
				@SuppressWarnings("unchecked")
				List<Object> bestimmenRows = (List<Object>) row.get(4);
				if (bestimmenRows != null) {
					@SuppressWarnings("unchecked")
					List<Object> bestimmenRow = (List<Object>) bestimmenRows.get(0);
					if (period.getFromDate() != null && !period.getFromDate().getTime().before(fromDate)) {
						limitation = (Float) bestimmenRow.get(2);
					}
				}
			}
		}
		return limitation;
	}

	private JButton getDeletePeriodsButton() {
		if (deletePeriodsButton == null) {
			deletePeriodsButton = new JButton(LeonardoMessages.getString("inputRechner.deletePeriod"));
			deletePeriodsButton.setEnabled(false);
			deletePeriodsButton.addActionListener(e -> {
				// When the data is marked red, the user must confirm the warning. Any answer other
				// than 0 cancels the delete.
				if (isRed()) {
					int result = LeoAlert.showWarning(this, "userDataOverrideWarning", null, null);
					if (result != 0)
						return;
				}
				clearRed();
				int selectedRow = periodsTable.getSelectedRow();
				cancelEditors();
				bvRentenPeriodsTableModel.deleteRow(selectedRow);
				// Keeps an empty row at the end of the table after a delete.
				if (!bvRentenPeriodsTableModel.isRowEmpty(periodsTable.getRowCount() - 1)) {
					insertEmptyRow(periodsTable);
				}
				updateLeistungenTables(false);
			});
		}
		return deletePeriodsButton;
	}

	private JPanel getPageTwoPanel() {
		if (pageTwoPanel == null) {
			pageTwoPanel = new JPanel(new BorderLayout());
			pageTwoPanel.setBorder(EMPTY_BORDER);
			JPanel panel = new JPanel();
			panel.setLayout(new BoxLayout(panel, BoxLayout.Y_AXIS));
			panel.add(getLeistungenNachBvgPanel());
			panel.add(getLeistungenNachReglementPanel());
			pageTwoPanel.add(panel, BorderLayout.NORTH);
		}
		return pageTwoPanel;
	}

	private BvLeistungenNachReglementPanel bvLeistungenNachReglementPanel;

	private BvLeistungenNachReglementPanel getLeistungenNachReglementPanel() {
		if (bvLeistungenNachReglementPanel == null) {
			bvLeistungenNachReglementPanel = new BvLeistungenNachReglementPanel(this, persons);
		}
		return bvLeistungenNachReglementPanel;
	}

	private BvLeistungenNachBvgPanel bvLeistungenNachBvgPanel;

	private BvLeistungenNachBvgPanel getLeistungenNachBvgPanel() {
		if (bvLeistungenNachBvgPanel == null) {
			bvLeistungenNachBvgPanel = new BvLeistungenNachBvgPanel(this, persons);
		}
		return bvLeistungenNachBvgPanel;
	}

	private JPanel getPageThreePanel() {
		if (pageThreePanel == null) {
			pageThreePanel = new JPanel(new BorderLayout(0, 30));
			pageThreePanel.setBorder(EMPTY_BORDER);
			pageThreePanel.add(getBvKoordinationParametersPanel(), BorderLayout.NORTH);
			pageThreePanel.add(getKoordinationTable(), BorderLayout.CENTER);
		}
		return pageThreePanel;
	}

	private BvKoordinationParametersPanel bvKoordinationParametersPanel;

	private BvKoordinationParametersPanel getBvKoordinationParametersPanel() {
		if (bvKoordinationParametersPanel == null) {
			bvKoordinationParametersPanel = new BvKoordinationParametersPanel(this);
		}
		return bvKoordinationParametersPanel;
	}

	private JPanel getPageFourPanel() {
		if (pageFourPanel == null) {
			pageFourPanel = new JPanel(new BorderLayout());
			pageFourPanel.setBorder(EMPTY_BORDER);
			JPanel panel = new JPanel();
			panel.setLayout(new BoxLayout(panel, BoxLayout.Y_AXIS));
			panel.add(getLeistungenOverviewPanel());
			pageFourPanel.add(panel, BorderLayout.CENTER);
		}
		return pageFourPanel;
	}

	private BvLeistungenOverviewPanel bvLeistungenOverviewPanel;

	private BvLeistungenOverviewPanel getLeistungenOverviewPanel() {
		if (bvLeistungenOverviewPanel == null) {
			bvLeistungenOverviewPanel = new BvLeistungenOverviewPanel(this, persons, false);
		}
		return bvLeistungenOverviewPanel;
	}

	private BvLeistungenOverviewPanel bvEditableLeistungenOverviewPanel;

	private BvLeistungenOverviewPanel getEditableLeistungenOverviewPanel() {
		if (bvEditableLeistungenOverviewPanel == null) {
			bvEditableLeistungenOverviewPanel = new BvLeistungenOverviewPanel(this, persons, true);
		}
		return bvEditableLeistungenOverviewPanel;
	}

	private JPanel pageFivePanel;

	private JPanel getPageFivePanel() {
		if (pageFivePanel == null) {
			pageFivePanel = new JPanel(new BorderLayout());
			pageFivePanel.setBorder(EMPTY_BORDER);
			JPanel panel = new JPanel();
			panel.setLayout(new BoxLayout(panel, BoxLayout.Y_AXIS));
			panel.add(getEditableLeistungenOverviewPanel());
			panel.add(Box.createVerticalStrut(10));
			panel.add(getGraphicAndMarkersPanel());
			pageFivePanel.add(panel, BorderLayout.NORTH);
		}
		return pageFivePanel;
	}

	private JPanel getGraphicAndMarkersPanel() {
		if (graphicAndMarkersPanel == null) {
			// The card names "GRAPHIC_PANEL" and "MARKERS_PANEL" are the keys for switching
			// between the two views.
			graphicAndMarkersPanel = new JPanel(new CardLayout());
			graphicAndMarkersPanel.add(getGraphicPanel(), "GRAPHIC_PANEL");
			personsChartAndMarkersPanel = new JPanel(new BorderLayout());
			personsChartAndMarkersPanel.add(getPersonsChart(), BorderLayout.CENTER);
			personsChartAndMarkersPanel.add(getAdditionalMarkersPanel(), BorderLayout.SOUTH);
			graphicAndMarkersPanel.add(personsChartAndMarkersPanel, "MARKERS_PANEL");
		}
		return graphicAndMarkersPanel;
	}

	public GenericNotice getGenericNotice() {
		if (genericNotice == null) {
			genericNotice = new GenericNotice(false, true);
			genericNotice.setName("NoticeBvInputRechnerDialog");
			genericNotice.setModel(manager);
		}
		return genericNotice;
	}

	private void printPages() {
		PrinterJob printerJob = PrinterJob.getPrinterJob();
		// Nothing is printed if the user cancels the print dialog.
		if (printerJob.printDialog()) {
			BfsReportPrinter bfsReportPrinter = new BfsReportPrinter(printerJob);
			JFrame frame = owner;
			ArrayList<Component> compsVec = new ArrayList<>();
			// Clears the selection so selected rows are not printed highlighted.
			periodsTable.clearSelection();

			// Header components are hidden only while printing. The finally block shows them again
			// and restores the handlers' frames, also when printing fails.
			showHideComponentsInHeaderPanel(false);

			// page 1
			compsVec.add(headerPanel);
			compsVec.add(new JLabel(" "));
			compsVec.add(periodsScrollPane);
			compsVec.add(new JLabel(" "));
			compsVec.add(bvParametersPanel);
			compsVec.add(bvLeistungsdauerPanel);
			ReportPrinter printer = null;
			String title = LeonardoMessages.getString("BvInputRechner.title") + " - 1/4";
			ObjectSpacePanel osp = new ObjectSpacePanel();
			osp.setManager(manager);
			printer = ObjectSpacePanel.createReportPrinterJob(null);
			PrintReport report = new PrintReport(printer);
			PrintHandler ph1 = null, ph2 = null, ph2dot1 = null, ph3 = null, ph5 = null, ph5dot1 = null;
			try {
				PrinterObjectContainer header = osp.printHeader(report);
				PrinterObjectContainer footer = osp.printFooter(report);
				Component[] compsToPrint = new Component[compsVec.size()];
				for (int i = 0; i < compsVec.size(); i++) {
					compsToPrint[i] = compsVec.get(i);
				}
				ph1 = new PrintHandler(compsToPrint, title, header, footer, frame, printer, null, null);
				// Every handler uses width 900 and no vertical gap. Handlers are registered in
				// page order.
				ph1.setWindowWidth(900);
				ph1.setVerticalGap(0);
				bfsReportPrinter.addPrintHandler(ph1);
				ph1.setPrinterJob(printerJob);

				// page 2
				compsVec.clear();
				JLabel titleLabel = new JLabel(LeonardoMessages.getString("BvLeistungenNachBvgPanel.title"));
				titleLabel.setFont(ReportPrinter.FONT_TEXTBOLD);
				titleLabel.setSize(titleLabel.getPreferredSize());
				compsVec.add(titleLabel);

				compsVec.add(getLeistungenNachBvgPanel().getScrollPane());
				compsToPrint = getFilledCompsToPrintArray(compsVec);
				title = LeonardoMessages.getString("BvInputRechner.title") + " - 2/4";
				ph2 = new PrintHandler(compsToPrint, title, header, footer, frame, printer, null, null);
				ph2.setWindowWidth(900);
				ph2.setVerticalGap(0);
				bfsReportPrinter.addPrintHandler(ph2);
				ph2.setPrinterJob(printerJob);

				compsVec.clear();
				titleLabel = new JLabel(LeonardoMessages.getString("BvLeistungenNachReglementPanel.title"));
				titleLabel.setFont(ReportPrinter.FONT_TEXTBOLD);
				titleLabel.setSize(titleLabel.getPreferredSize());
				compsVec.add(titleLabel);
				compsVec.add(getLeistungenNachReglementPanel().getScrollPane());
				compsToPrint = getFilledCompsToPrintArray(compsVec);
				title = LeonardoMessages.getString("BvInputRechner.title") + " - 2/4";
				// Printed with an empty title, as the continuation of page 2.
				ph2dot1 = new PrintHandler(compsToPrint, "", header, footer, frame, printer, null, null);
				ph2dot1.setWindowWidth(900);
				ph2dot1.setVerticalGap(0);
				bfsReportPrinter.addPrintHandler(ph2dot1);
				ph2dot1.setPrinterJob(printerJob);

				// page 3
				compsVec.clear();
				compsVec.add(bvKoordinationParametersPanel);
				compsVec.add(new JLabel(" "));
				compsVec.add(getKoordinationTable());
				compsToPrint = getFilledCompsToPrintArray(compsVec);
				title = LeonardoMessages.getString("BvInputRechner.title") + " - 3/4";
				ph3 = new PrintHandler(compsToPrint, title, header, footer, frame, printer, null, null);
				ph3.setWindowWidth(900);
				ph3.setVerticalGap(0);
				bfsReportPrinter.addPrintHandler(ph3);
				ph3.setPrinterJob(printerJob);

				// page 4
				compsVec.clear();
				titleLabel = new JLabel(LeonardoMessages.getString("BvLeistungenOverviewPanel.title"));
				titleLabel.setFont(ReportPrinter.FONT_TEXTBOLD);
				titleLabel.setSize(titleLabel.getPreferredSize());
				compsVec.add(titleLabel);
				compsVec.add(getEditableLeistungenOverviewPanel().getScrollPane());
				compsToPrint = getFilledCompsToPrintArray(compsVec);
				title = LeonardoMessages.getString("BvInputRechner.title") + " - 4/4";
				ph5 = new PrintHandler(compsToPrint, title, header, footer, frame, printer, null, null);
				ph5.setWindowWidth(900);
				ph5.setVerticalGap(0);
				bfsReportPrinter.addPrintHandler(ph5);
				ph5.setPrinterJob(printerJob);

				compsVec.clear();
				compsVec.add(getGraphicAndMarkersPanel());
				compsToPrint = getFilledCompsToPrintArray(compsVec);
				title = LeonardoMessages.getString("BvInputRechner.title") + " - 4/4";
				// Printed with an empty title, as the continuation of page 4.
				ph5dot1 = new PrintHandler(compsToPrint, "", header, footer, frame, printer, null, null);
				ph5dot1.setWindowWidth(900);
				ph5dot1.setVerticalGap(0);
				bfsReportPrinter.addPrintHandler(ph5dot1);
				ph5dot1.setPrinterJob(printerJob);

				// The single print call covers all six handlers registered above.
				printerJob.print();
			} catch (ReportPrinterException e) {
				LeoAlert.showErrorAlert(this, "printfailed", e.getMessage(), null);
			} catch (PrinterException pe) {
				handleException(pe);
			} finally {
				// restore the header panel to its initial state
				showHideComponentsInHeaderPanel(true);

				restoreFramesInPrintHandlers(ph1, ph2, ph2dot1, ph3, ph5, ph5dot1);
			}
		}
	}
}
