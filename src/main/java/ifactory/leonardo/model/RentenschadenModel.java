/*
 * Assembles the printed section as an ordered list of RTF sub-tables returned by getTablesList.
 * The constructor adds a summary table built in setSummary only if that table reports data, and
 * only then appends a paragraph break, a chart title entry, the stacked chart and a closing
 * paragraph break. handleRsStackedFreeChart builds the chart from the manager's damage timeline,
 * "regress" sum, RSValue objects and billing date. The model's own table is a single blank row.
 */
package ifactory.leonardo.model;

import com.calbetra.leonardo.gui.messages.DialogMessages;
import com.calbetra.leonardo.gui.messages.LeonardoMessages;
import com.calbetra.leonardo.gui.messages.ReportMessages;
import com.calbetra.leonardo.gui.messages.TitlesMessages;

import ifactory.leonardo.gui.panellist.PanelListColumnModel;
import ifactory.leonardo.gui.panellist.TextColumn;
import ifactory.leonardo.gui.querytable.PersonsListModel;
import ifactory.leonardo.table.RTFPersonalYearTableModel;
import ifactory.rtf.RTFData;
import ifactory.rtf.RTFTableData;
import ifactory.tgm.StackedFreeChartHandler;
import ifactory.util.TimelineUtil;

import java.awt.Color;
import java.awt.Dimension;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

public class RentenschadenModel extends PersonsListModel {


    /**
     * Output follows list order, so the summary must be added before the breaks and chart.
     */
    private ArrayList<RTFTableData> subModels;
    private RTFData rtfData;

    public RentenschadenModel(PanelListColumnModel columnModel,
            ObjectSpaceManager manager, RTFData rtfData) {
        super(columnModel, manager, null, null, null, null, false);
        this.rtfData = rtfData;
        subModels = new ArrayList<RTFTableData>();
        
        // Schadenersatzberechnung (Zusammenfassung)
        setSummary();

        // An empty list means the summary had no data, and then the chart is skipped as well.
        if (!subModels.isEmpty()) {
            
            RTFPersonalYearTableModel parRow = new RTFPersonalYearTableModel();
            parRow.setRTFAlternativeString("\\par ");
            subModels.add(parRow);

            // Graphik
            RTFPersonalYearTableModel chartData = new RTFPersonalYearTableModel();

            // The handler is built before the title because the title text includes
            // handler.getTitle().
            StackedFreeChartHandler handler = handleRsStackedFreeChart(
                    "reports.incomedamage.entire", "damageincome");

            RTFPersonalYearTableModel chartTitle = new RTFPersonalYearTableModel();
            // The RTF control words keep the title with the following paragraph (\keepn) and emit
            // it as hidden text (\v) inside a level-4 table-of-contents entry (\tc\tcl4).
            chartTitle
                    .setRTFAlternativeString("\\keepn {\\tc\\tcl4\\v "
                            + DialogMessages
                                    .getString("damages.income.graphic") + " - "
                            + handler.getTitle() + "}");
            subModels.add(chartTitle);

            chartData.setStackedChartHandler(handler);
            subModels.add(chartData);

            parRow = new RTFPersonalYearTableModel();
            parRow.setRTFAlternativeString("\\par ");
            subModels.add(parRow);
            
        }

    }

    private StackedFreeChartHandler handleRsStackedFreeChart(String title,
            String damageType) {
        StackedFreeChartHandler stackedChartHandler = new StackedFreeChartHandler(
                TitlesMessages.getString(title)
                        + " "
                        + LeonardoMessages
                                .getString("rentenschaden.checkbox.small"),
                fManager.getCaseKind() == 1);

        // Berechnung des max. Datums aus Lebensalter und Rechnungsdatum
        Calendar bd = fManager.findDate("billingdate");
        NamedPerson lHarmed = (NamedPerson) fManager.findObject("harmed");
        NamedCapitalization lCap = (NamedCapitalization) fManager
                .findObject(Queries.getCapName(damageType));
        // The end date starts at the date the harmed person reaches the capitalisation age and is
        // pushed later to the billing date, or to "today" when no billing date exists: an age date
        // in 2040 with billing in 2045 gives 2045.
        Calendar maxDateCalendar = lHarmed.getDateForAge(lCap.getAge());
        if (bd != null) {
            if (maxDateCalendar == null || bd.after(maxDateCalendar))
                maxDateCalendar = bd;
        } else {
            Calendar calendar = fManager.findDate("today");
            if (maxDateCalendar == null || calendar.after(maxDateCalendar))
                maxDateCalendar = calendar;
        }

        stackedChartHandler.getChartPanel();

        // RS-Timeline
        // Rentenschadenwert
        RSValue rsValue = (RSValue) fManager.findObject("damageincrente");

        PeriodalTimeline dam = (PeriodalTimeline) fManager
                .findObject(damageType);
        TimelineSum reg = (TimelineSum) fManager.findObject("regress");

        // Dummytimelines vorbereiten
        TimelineUtil.prepareDummies(reg);

        stackedChartHandler.clear();

        stackedChartHandler.addDirectDamageSerieToChart("damageincome", null,
                dam, ReportMessages.getString("schaden"), Color.red, false,
                rsValue == null ? null : rsValue.getAhvDate());

        // Max. Schadenzeitpunkt setzen
        if (maxDateCalendar != null) {
            // Cloned so the setTime below does not change the Calendar obtained from the manager
            // or the person.
            maxDateCalendar = (Calendar) maxDateCalendar.clone();
        } else {
            maxDateCalendar = Calendar.getInstance();
        }
        if (rsValue != null) {
            // When "damageincrente" exists, its mortal date replaces the end date computed above,
            // so that computation only decides the end date when rsValue is null.
            maxDateCalendar.setTime(rsValue.getMortalDate().getTime());
        }

        stackedChartHandler.setChartMaxDate(maxDateCalendar.getTime());

        // Fakturadatum Marker hinzufügen
        Calendar rt = fManager.findDate("billingdate");
        stackedChartHandler.addMarker(rt,
                LeonardoMessages.getString("date.billing.short"));

        RSValue lHypoObject = (RSValue) fManager.findObject("RS.Altersleistungen");

        // The pension damage and insurance series are drawn only when "damageincrente" exists; the
        // insurance series spans from its AHV date to the date of the capitalisation age.
        if (rsValue != null) {
            stackedChartHandler.addRentenschaden(lHypoObject, rsValue
                    .getLastYearValue(), false, rsValue.getAhvDate(), true);
            stackedChartHandler.addInsuranceSeriesToChart("damageincome", null,
                    reg, rsValue.getAhvDate(), lHarmed.getDateForAge(lCap
                            .getAge()));
        }

        // Jetzt müssen wir noch dafür sorgen, dass Chart einen akzeptablen
        // Ausmass fuer gedruckte Version bekommt...
        Dimension lSize = stackedChartHandler.getChartPanel().getPreferredSize();
        // Width is capped at 650 while the preferred height is kept, and validate lays the panel
        // out at that size before it is returned.
        stackedChartHandler.getChartPanel().setSize(Math.min(lSize.width, 650), lSize.height);
        stackedChartHandler.getChartPanel().validate();
        return stackedChartHandler;
    }

    /**
     * Builds a two-column name/value table (190 and 90 wide on screen, 4500 each in RTF) with no
     * header row and a border, and adds it to subModels only when it reports data.
     */
    private void setSummary() {
        PanelListColumnModel lColumnModel = new PanelListColumnModel();

        lColumnModel.setColumnMargin(0);
        lColumnModel.setLeftInset(0);

        lColumnModel.addColumn(new TextColumn("name", 190, false));
        lColumnModel.addColumn(new TextColumn("value", 90, false));

        RsSummaryModel lModel = new RsSummaryModel(lColumnModel, fManager, rtfData);

        lModel.setRTFColumnWidths(new int[] { 4500, 4500 });
        lModel.setHasRTFColumnHeader(false);
        lModel.setHasRTFBorder(true);
        lModel.setRTFColumnColors(new int[] { 17, 8 });
        lModel.setRTFColumnStyles(new int[] { 1, 0 });

        if (lModel.hasData())
            subModels.add(lModel);
    }

    public List<RTFTableData> getTablesList() {
        return subModels;
    }

    public NamedObject createWorkingRow() {
        fWorkingRow = null;
        return null;
    }

    public boolean mustCreateWorkingRow() {
        return false;
    }

    public int getRTFRowCount() {
        // One row, matching getValue, which returns a single space for row 0 in every column and
        // null for all other rows.
        return 1;
    }

    public void doQuery() {
    }

    public Object getValue(int rowIndex, int columnIndex) {
        if (rowIndex < 0) return null;
        
        if (rowIndex == 0)
            return " ";
        else
            return null;
    }

    public boolean isColorAllRows() {
        return true;
    }

	public boolean hasRTFTotalRow() {
    	return false;
    }
}
