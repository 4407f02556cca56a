package ifactory.leonardo.gui.dialogs.renteninput.uvgtaggeld;

import ag.leonardo.core.api.utils.DateUtils;
import ag.leonardo.leonardo.bfssake.MultiLineHeaderRenderer;
import com.calbetra.leonardo.swing.LeoAlert;
import com.calbetra.leonardo.swing.NavigationListener;
import com.calbetra.util.IFPlatformUtils;
import ifactory.leonardo.model.NamedPerson;
import ifactory.leonardo.model.ObjectSpaceManager;
import ifactory.leonardo.model.PeriodalTimeline;
import ifactory.leonardo.model.TimelinePeriod;
import ifactory.util.TooltipTable;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Rectangle;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import javax.swing.JDialog;
import javax.swing.JOptionPane;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.table.JTableHeader;

public final class TaggeldInputRechner extends JDialog implements NavigationListener {
	private ObjectSpaceManager manager;
	
	private Calendar cal, cal1;
	private TaggeldOverviewPanel overviewPanel;
	private NamedPerson harmed;
	private Calendar ahvCal;
	
	private JScrollPane koordinationScrollPane;
	private TaggeldKoordinationTableModel taggeldKoordinationTableModel;
	private JTable koordinationTable;
	private TaggeldValidProJahrHeaderPanel validProJahrRenderer;
	private TaggeldInvalidProJahrHeaderPanel invalidProJahrRenderer;
	private MehrkostenHeaderPanel mehrkostenRenderer;
	private EinbussenHeaderPanel einbussenRenderer;
	private TaggeldKoordinationTableModel koordinationTotalTableModel;
	private TooltipTable koordinationTotalTable;
	private Component strut;

	private void initKoordinationTable(int additioanlHeight) {
		koordinationTable.getColumnModel().getColumn(0).setPreferredWidth(90);
		koordinationTable.getColumnModel().getColumn(1).setPreferredWidth(100);
		koordinationTable.getColumnModel().getColumn(2).setPreferredWidth(100);
		koordinationTable.getColumnModel().getColumn(3).setPreferredWidth(110);
		koordinationTable.getColumnModel().getColumn(4).setPreferredWidth(115);
		koordinationTable.getColumnModel().getColumn(5).setPreferredWidth(100);
		// Columns from 6 on go through mapRealColumnToView because columns 7 and 8 are present
		// only when selected.
		koordinationTable.getColumnModel().getColumn(
			taggeldKoordinationTableModel.mapRealColumnToView(6)).setPreferredWidth(100);
		String lang = Locale.getDefault().getLanguage();
		boolean french = "fr".equals(lang);
		// French headers get 16 px more on the Mehrkosten and Einbussen columns.
		int langOffset = french ? 16 : 0;
		if (isMehrkostenSelected()) {
			koordinationTable.getColumnModel().getColumn(
				taggeldKoordinationTableModel.mapRealColumnToView(7)).setPreferredWidth(120 + langOffset);
		}
		if (isEinbussenSelected()) {
			koordinationTable.getColumnModel().getColumn(
				taggeldKoordinationTableModel.mapRealColumnToView(8)).setPreferredWidth(120 + langOffset);
		}
		koordinationTable.getColumnModel().getColumn(
			taggeldKoordinationTableModel.mapRealColumnToView(9)).setPreferredWidth(140);
		koordinationTable.getColumnModel().getColumn(
			taggeldKoordinationTableModel.mapRealColumnToView(10)).setPreferredWidth(IFPlatformUtils.isMacPlatform() ? 120 : 100);
		koordinationTable.getColumnModel().getColumn(
			taggeldKoordinationTableModel.mapRealColumnToView(11)).setPreferredWidth(IFPlatformUtils.isMacPlatform() ? 120 : 100);
		koordinationTable.getColumnModel().getColumn(
			taggeldKoordinationTableModel.mapRealColumnToView(12)).setPreferredWidth(IFPlatformUtils.isMacPlatform() ? 120 : 120);
		koordinationTable.getColumnModel().getColumn(
			taggeldKoordinationTableModel.mapRealColumnToView(13)).setPreferredWidth(150);
		koordinationTable.getColumnModel().getColumn(
			taggeldKoordinationTableModel.mapRealColumnToView(14)).setPreferredWidth(120);
		
		Dimension dim = koordinationTable.getTableHeader().getPreferredSize();
		// The header is made taller by the given amount to make room for multi-line titles.
		koordinationTable.getTableHeader().setPreferredSize(new Dimension(dim.width, dim.height + additioanlHeight)); 
		
		MultiLineHeaderRenderer multilineHeaderRenderer = new MultiLineHeaderRenderer();
		int colCount = koordinationTable.getColumnCount();
		for(int i = 0; i < colCount; i++) {
			koordinationTable.getColumnModel().getColumn(i).setHeaderRenderer(multilineHeaderRenderer);	
		}
	}

	private void initKoordinationTotalTable() {
		koordinationTotalTable.getColumnModel().getColumn(0).setPreferredWidth(90);
		koordinationTotalTable.getColumnModel().getColumn(1).setPreferredWidth(100);
		koordinationTotalTable.getColumnModel().getColumn(2).setPreferredWidth(100);
		koordinationTotalTable.getColumnModel().getColumn(3).setPreferredWidth(110);
		koordinationTotalTable.getColumnModel().getColumn(4).setPreferredWidth(115);
		koordinationTotalTable.getColumnModel().getColumn(5).setPreferredWidth(100);
		koordinationTotalTable.getColumnModel().getColumn(
			taggeldKoordinationTableModel.mapRealColumnToView(6)).setPreferredWidth(100);
		if (isMehrkostenSelected()) {
			koordinationTotalTable.getColumnModel().getColumn(
				taggeldKoordinationTableModel.mapRealColumnToView(7)).setPreferredWidth(120);
		}
		if (isEinbussenSelected()) {
			koordinationTotalTable.getColumnModel().getColumn(
				taggeldKoordinationTableModel.mapRealColumnToView(8)).setPreferredWidth(120);
		}
		koordinationTotalTable.getColumnModel().getColumn(
			taggeldKoordinationTableModel.mapRealColumnToView(9)).setPreferredWidth(140);
		koordinationTotalTable.getColumnModel().getColumn(
			taggeldKoordinationTableModel.mapRealColumnToView(10)).setPreferredWidth(IFPlatformUtils.isMacPlatform() ? 120 : 100);
		koordinationTotalTable.getColumnModel().getColumn(
			taggeldKoordinationTableModel.mapRealColumnToView(11)).setPreferredWidth(IFPlatformUtils.isMacPlatform() ? 120 : 100);
		koordinationTotalTable.getColumnModel().getColumn(
			taggeldKoordinationTableModel.mapRealColumnToView(12)).setPreferredWidth(IFPlatformUtils.isMacPlatform() ? 120 : 120);
		koordinationTotalTable.getColumnModel().getColumn(
			taggeldKoordinationTableModel.mapRealColumnToView(13)).setPreferredWidth(150);
		koordinationTotalTable.getColumnModel().getColumn(
			taggeldKoordinationTableModel.mapRealColumnToView(14)).setPreferredWidth(120);
	}

	private void koordinationTableChanged() {
		validProJahrChanged();
		invalidProJahrChanged();
		mehrkostenChanged();
		einbussenChanged();
		// The structure change rebuilds the total table's columns, so the widths must be copied
		// again after configuring.
		koordinationTotalTableModel.fireTableStructureChanged();
		configureKoordinationTotalTable();
		updateKoordinationTotalTableWidth();
	}

	private void updateKoordinationTotalTableWidth() {
		int visibleAmount = koordinationScrollPane.getVerticalScrollBar().getVisibleAmount();
		int maxy = koordinationScrollPane.getVerticalScrollBar().getMaximum();
		// The strut is shown only while the upper table's vertical scroll bar is needed, which is
		// when its maximum exceeds its visible amount.
		boolean hasSb = maxy > visibleAmount;
		strut.setVisible(hasSb);

		// Widths are copied by view index, so the total table needs at least as many columns as
		// the upper table.
		for(int i = 0; i < koordinationTable.getColumnCount(); i++) {
			int width = koordinationTable.getColumnModel().getColumn(i).getPreferredWidth();
			koordinationTotalTable.getColumnModel().getColumn(i).setPreferredWidth(width);
		}
	}

	public boolean importUvInsurances() {
		int rowCount = taggeldKoordinationTableModel.getRowCount();
		for (int i = 0; i < rowCount; i++) {
       Date from = (Date) taggeldKoordinationTableModel.getRealValueAt(i, 1);
       Date to = (Date) taggeldKoordinationTableModel.getRealValueAt(i, 2);
       OverviewTaggeldPeriodsTableModel model = overviewPanel.getModel();
       // The daily rate is looked up by the row's start date only, so one rate applies to the
       // whole row. If no rate exists, column 11 is still written with null, which clears any
       // value that was there before.
       Float taggeldAnsatz = model.getTaggeldAnsatz(from);
       Float total = null;
       if (taggeldAnsatz != null) {
         cal.clear();
         cal.setTime(from);
         cal1.clear();
         cal1.setTime(to);
         // one day past the end date so the end date itself is counted
         cal1.add(Calendar.DAY_OF_YEAR, 1);
         // The end is pushed one day forward so both ends count. For a row from 1 to 31 March this
         // gives 31 days, and at a rate of 80.5 the total is 2495.5.
         int days = DateUtils.calculateNumberOfDays(cal, cal1);
         total = taggeldAnsatz * days;
       }
			 taggeldKoordinationTableModel.setRealValueAt(total, i, 11);
		}
    updateKoordinationTotalTable();
		// The result is always true.
		return true;
	}

	private void validProJahrChanged() {
		validProJahrRenderer = positionHeaderPanel(validProJahrRenderer, 3);
	}

	private void invalidProJahrChanged() {
		invalidProJahrRenderer = positionHeaderPanel(invalidProJahrRenderer, 4);
	}

	private void mehrkostenChanged() {
		mehrkostenRenderer = positionHeaderPanel(mehrkostenRenderer, 7);
	}

	private void einbussenChanged() {
		einbussenRenderer = positionHeaderPanel(einbussenRenderer, 8);
	}
	
	/**
	 * Only the row count and each row's start date in column 1 are compared; end dates and other
	 * values are ignored.
	 */
	private boolean isSamePeriods(TaggeldKoordinationTableModel model1, TaggeldKoordinationTableModel model2) {
		int rowCount1 = model1.getRowCount();
		int rowCount2 = model2.getRowCount();
		if (rowCount1 != rowCount2) {
			return false;
		}
		for (int i = 0; i < rowCount1; i++) {
			Object from1 = model1.getValueAt(i, 1);
			Object from2 = model2.getValueAt(i, 1);
			if (!sameObjects(from1, from2)) {
				return false;
			}
		}
		return true;
	}

	public void importValidPeriodsToKoordinationModel(PeriodalTimeline validTimeline) {
		if (validTimeline != null) {
			stopEditors();
			TaggeldKoordinationTableModel model = new TaggeldKoordinationTableModel(this);
			updateKoordinationTable(model);
			// Building a fresh model and comparing it is only a check; nothing in the live model
			// changes until the user has confirmed.
			boolean isSamePeriods = isSamePeriods(model, taggeldKoordinationTableModel);
			if (isRedZusammenstellungTable() || !isSamePeriods(model, taggeldKoordinationTableModel)) {
				int result = LeoAlert.showWarning(
					this,
					"userDataOverrideWarning",
					null, null);
				// Cancelling returns before any row is split or any value is overwritten.
				if (result != JOptionPane.OK_OPTION)
					return;
			}
			// The table is rebuilt only when the periods differ, so values the user entered
			// survive when the periods are unchanged.
			if (!isSamePeriods) {
				updateKoordinationTable();
			}
			List<TimelinePeriod> validPeriods = validTimeline.getPeriods();
			addPeriodsToKoordinationModel(validPeriods, true);
			updateValidProJahr(validPeriods);
			// The order matters. Rows must be split and filled with income before insurances are
			// imported, and the AHV rows are updated last from the final rows.
			importIvInsurancesToKoordinationtable();
			importUvInsurances();
			Integer lastNonAhvIndex = null;
			// The last row that matches isLastNonAhvRow wins. If no row matches, the AHV rows are
			// left as they are.
			for (int i = 0; i < taggeldKoordinationTableModel.getRowCount(); i++) {
				if (isLastNonAhvRow(i)) {
					lastNonAhvIndex = i;
				}
			}
			conditionallyUpdateAllAhvRows(lastNonAhvIndex);
			updateChart();
			taggeldKoordinationTableModel.fireTableDataChanged();
		}
	}

	public void importInvalidPeriodsToKoordinationModel(PeriodalTimeline invalidTimeline) {
		if (invalidTimeline != null) {
			stopEditors();
			TaggeldKoordinationTableModel model = new TaggeldKoordinationTableModel(this);
			updateKoordinationTable(model);
			boolean isSamePeriods = isSamePeriods(model, taggeldKoordinationTableModel);
			if (isRedZusammenstellungTable() || !isSamePeriods(model, taggeldKoordinationTableModel)) {
				int result = LeoAlert.showWarning(
					this,
					"userDataOverrideWarning",
					null, null);
				if (result != JOptionPane.OK_OPTION)
					return;
			}
			if (!isSamePeriods) {
				updateKoordinationTable();
			}
			List<TimelinePeriod> invalidPeriods = invalidTimeline.getPeriods();
			addPeriodsToKoordinationModel(invalidPeriods, true);
			updateInvalidProJahr(invalidPeriods);
			importIvInsurancesToKoordinationtable();
			importUvInsurances();
			Integer lastNonAhvIndex = null;
			for (int i = 0; i < taggeldKoordinationTableModel.getRowCount(); i++) {
				if (isLastNonAhvRow(i)) {
					lastNonAhvIndex = i;
				}
			}
			conditionallyUpdateAllAhvRows(lastNonAhvIndex);
			updateChart();
			taggeldKoordinationTableModel.fireTableDataChanged();
		}
	}

	private void conditionallyUpdateAllAhvRows(Integer lastNonAhvIndex) {
		if (lastNonAhvIndex != null) {
			updateAllAhvRows(lastNonAhvIndex.intValue());
		}
	}

	private void addPeriodsToKoordinationModel(List<TimelinePeriod> periods, boolean handleSubperiods) {
		for (Object element : periods) {
			TimelinePeriod period = (TimelinePeriod) element;
			Calendar von = period.getFromDate();
			Calendar bis = period.getToDate();
			// A result of -1 means no row needs splitting at that date. Splitting at both the
			// start and the end makes the period line up with row boundaries.
			int modelPeriodToSplit = taggeldKoordinationTableModel.getPeriodIndexToSplit(von.getTime());
			if (modelPeriodToSplit != -1) 
				taggeldKoordinationTableModel.splitRow(modelPeriodToSplit, von.getTime());
			modelPeriodToSplit = taggeldKoordinationTableModel.getPeriodIndexToSplit(bis.getTime());
			if (modelPeriodToSplit != -1)
				taggeldKoordinationTableModel.splitRow(modelPeriodToSplit, bis.getTime());
			
			if (handleSubperiods) { 
				if (isPeriodModelliert(period) || isPeriodRed(period)) {
					// Future periods are split on each birthday, past ones on each 1 January.
					if (period.isFuturePeriod()) {
						addAgeDatesToKoordinationModel(period);
					} else {
						addCalendarDatesToKoordinationModel(period);
					}
				}
			}
		}
	}

	private boolean isPeriodModelliert(TimelinePeriod period) {
		return period.getAveragePercent() != null && period.getAveragePercent().floatValue() != 0;
	}

	private boolean isPeriodRed(TimelinePeriod period) {
		return period.hasOverrides();
	}

	private void addAgeDatesToKoordinationModel(TimelinePeriod period) {
		Calendar gt = harmed.getBirthdate();
		Calendar von = period.getFromDate();
		Calendar bis = period.getToDate();
		int fromYear = von.get(Calendar.YEAR);
		Calendar calObj = Calendar.getInstance();
		calObj.clear();
		calObj.setTime(gt.getTime());
		// The birthday is moved into the start year. If it falls before the period start, the
		// first split is on the next year's birthday.
		calObj.set(Calendar.YEAR, fromYear);
		if (calObj.before(von)) {
			fromYear++;
			calObj.set(Calendar.YEAR, fromYear);
		}
		// The loop stops at an end date that is not after the split, so a birthday equal to the
		// end date causes no split. For a birth on 15 June and a period from 1 March 2030 to 1
		// March 2033, splits fall on 15 June of 2030, 2031 and 2032.
		while (calObj.before(bis)) {
			Date date = calObj.getTime(); 
			int modelPeriodToSplit = taggeldKoordinationTableModel.getPeriodIndexToSplit(date);
			if (modelPeriodToSplit != -1) 
				taggeldKoordinationTableModel.splitRow(modelPeriodToSplit, date);
			fromYear++;
			calObj.set(Calendar.YEAR, fromYear);
		}
	}
	
	private void addCalendarDatesToKoordinationModel(TimelinePeriod period) {
		Calendar von = period.getFromDate();
		Calendar bis = period.getToDate();
		int fromYear = von.get(Calendar.YEAR);
		Calendar calObj = Calendar.getInstance();
		calObj.clear();
		calObj.setTime(von.getTime());
		calObj.set(Calendar.YEAR, fromYear);
		// The time of day is kept from the start date; only the date fields are moved to 1
		// January. For a period from 15 March 2020 to 30 June 2023, splits fall on 1 January of
		// 2021, 2022 and 2023.
		calObj.set(Calendar.DATE, 1);
		calObj.set(Calendar.MONTH, Calendar.JANUARY);
		if (calObj.before(von)) {
			fromYear++;
			calObj.set(Calendar.YEAR, fromYear);
		}
		while (calObj.before(bis)) {
			Date date = calObj.getTime(); 
			int modelPeriodToSplit = taggeldKoordinationTableModel.getPeriodIndexToSplit(date);
			if (modelPeriodToSplit != -1) 
				taggeldKoordinationTableModel.splitRow(modelPeriodToSplit, date);
			fromYear++;
			calObj.set(Calendar.YEAR, fromYear);
		}
	}
	
	private TaggeldValidProJahrHeaderPanel positionHeaderPanel(TaggeldValidProJahrHeaderPanel headerPanel, int columnIndex) {
		JTableHeader header = koordinationTable.getTableHeader();
		TaggeldValidProJahrHeaderPanel headerPanelVar = headerPanel;
		int height = header.getPreferredSize().height;
		
		// The old overlay is removed first so that each column holds at most one panel.
		if (headerPanelVar != null) 
			header.remove(headerPanelVar);

		headerPanelVar = new TaggeldValidProJahrHeaderPanel(this); 
		header.add(headerPanelVar);
		Rectangle rect = header.getHeaderRect(columnIndex);
		// The height is read before the panel is added. The panel covers the header cell except 3
		// px at the bottom and 2 px at the right.
		rect.height = height - 3;
		rect.width = rect.width - 2;
		headerPanelVar.setBounds(rect);
		return headerPanelVar;
	}

	private MehrkostenHeaderPanel positionHeaderPanel(MehrkostenHeaderPanel headerPanel, int columnIndex) {
		JTableHeader header = koordinationTable.getTableHeader();
		// Column 7 moves in the view depending on which optional columns are shown, so the real
		// index is mapped first.
		columnIndex = taggeldKoordinationTableModel.mapRealColumnToView(columnIndex);
		MehrkostenHeaderPanel headerPanelVar = headerPanel;
		int height = header.getPreferredSize().height;
		
		if (headerPanelVar != null)
			header.remove(headerPanelVar);

		headerPanelVar = new MehrkostenHeaderPanel(this); 
		
		// A new panel is always created, but it is added to the header only while Mehrkosten is
		// selected.
		if (isMehrkostenSelected()) {
			header.add(headerPanelVar);
			Rectangle rect = header.getHeaderRect(columnIndex);
			rect.height = height - 3;
			rect.width = rect.width - 2;
			headerPanelVar.setBounds(rect);
		}
		return headerPanelVar;
	}

	private EinbussenHeaderPanel positionHeaderPanel(EinbussenHeaderPanel headerPanel, int columnIndex) {
		columnIndex = taggeldKoordinationTableModel.mapRealColumnToView(columnIndex);
		JTableHeader header = koordinationTable.getTableHeader();
		EinbussenHeaderPanel headerPanelVar = headerPanel;
		int height = header.getPreferredSize().height;
		
		if (headerPanelVar != null) 
			header.remove(headerPanelVar);

		// When Einbussen is not selected, the panel returned is the one just removed, or null.
		if (isEinbussenSelected()) {
			headerPanelVar = new EinbussenHeaderPanel(this); 
			header.add(headerPanelVar);
			Rectangle rect = header.getHeaderRect(columnIndex);
			rect.height = height - 3;
			rect.width = rect.width - 2;
			headerPanelVar.setBounds(rect);
		}
		return headerPanelVar;
	}

	private TaggeldInvalidProJahrHeaderPanel positionHeaderPanel(TaggeldInvalidProJahrHeaderPanel headerPanel, int columnIndex) {
		JTableHeader header = koordinationTable.getTableHeader();
		TaggeldInvalidProJahrHeaderPanel headerPanelVar = headerPanel;
		int height = header.getPreferredSize().height;
		
		if (headerPanelVar != null) 
			header.remove(headerPanelVar);

		headerPanelVar = new TaggeldInvalidProJahrHeaderPanel(this); 
		header.add(headerPanelVar);
		Rectangle rect = header.getHeaderRect(columnIndex);
		rect.height = height - 3;
		rect.width = rect.width - 2;
		headerPanelVar.setBounds(rect);
		return headerPanelVar;
	}

	private void updateValidProJahr(List<TimelinePeriod> validPeriods) {
		PeriodalTimeline validTimeline = (PeriodalTimeline) manager.findObject("validincome");
		Calendar kapea = validTimeline.getToDate();
		boolean lateKapea = false;
		Float ahvValidProJahr = null;
		Float lateKapeaAhvValidProJahr = null;
		// The end date of the valid timeline is compared with ahvCal. If it is not later, AHV rows
		// take the last yearly value. Otherwise rows take the value from index 0 of the period
		// that covers ahvCal.
		if (!kapea.after(ahvCal)) {
			ahvValidProJahr = getLastValidProJahrValue(validTimeline);
		} else {
			lateKapea = true;
			TimelinePeriod validPeriod = getPeriodForDate(validTimeline.getPeriods(), ahvCal);
			if (validPeriod != null) {
				lateKapeaAhvValidProJahr =  (Float) validPeriod.getAttribute("fullunitvalue", 0);
			}
		}
		Calendar gt = harmed.getBirthdate();
		Calendar gtCal = Calendar.getInstance();
		gtCal.clear();
		for (int i = 0; i < taggeldKoordinationTableModel.getRowCount(); i++) {
			Date von = (Date) taggeldKoordinationTableModel.getRealValueAt(i, 1);
			// cal is shared with importUvInsurances and is reused here without being cleared.
			cal.setTime(von);
			TimelinePeriod validPeriod = getPeriodForDate(validPeriods, cal);
			if (validPeriod != null) {
				int year = cal.get(Calendar.YEAR);
				int offset = 0;
				if (validPeriod.isFuturePeriod()) {
					gtCal.setTime(gt.getTime());
					gtCal.set(Calendar.YEAR, validPeriod.getFromDate().get(Calendar.YEAR)); 
					// In future periods the yearly values follow age years. A row that is not the
					// period start, in a period that starts before that year's birthday, moves one
					// index on. For a period from 1 March 2030 with a birthday on 15 June, a row
					// starting 15 June 2031 gets index 2031 - 2030 + 1 = 2.
					if (!validPeriod.getFromDate().getTime().equals(von) && validPeriod.getFromDate().before(gtCal))
						offset = 1;
				}
				int yearIndex = year - validPeriod.getFromDate().get(Calendar.YEAR) + offset;
				Float validEinkommen = (Float) validPeriod.getAttribute("fullunitvalue", yearIndex);
				Integer validProJahr = getValidProJahr(kapea, lateKapea, ahvValidProJahr, lateKapeaAhvValidProJahr, von, validEinkommen);
				taggeldKoordinationTableModel.setRealValueAt(validProJahr, i, 3);
				taggeldKoordinationTableModel.updateEntgangenerVerdienst(i);
			}
		}
	}
	
	private Integer getValidProJahr(Calendar kapea, boolean lateKapea, 
		Float ahvValidProJahr, Float lateKapeaAhvValidProJahr, Date von, 
		Float validEinkommen) {
			Integer validProJahr = validEinkommen == null ? null : Integer.valueOf(Math.round(validEinkommen));
			// An AHV row with a known AHV value overrides the row's own income. Otherwise a late
			// end date applies from that date on, but only if a value was found. Values are
			// rounded, so 52340.6 becomes 52341.
			if (isAhvPeriod(von) && ahvValidProJahr != null) {
				validProJahr = Math.round(ahvValidProJahr);
			} else if (lateKapea && 
				von != null && !von.before(kapea.getTime())) {
					if (lateKapeaAhvValidProJahr != null)
						validProJahr = Math.round(lateKapeaAhvValidProJahr);
				}
			return validProJahr;
		}
}
