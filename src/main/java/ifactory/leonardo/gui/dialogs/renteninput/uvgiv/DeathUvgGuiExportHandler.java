/*
 * Writes the rows of the rechner's editable overview table into pension-death timelines on the
 * insurance death panel. There is one timeline for the partner, if present, and one for each
 * person whose relative name starts with "child". exportDataToGUI runs on the Swing event queue,
 * clears the panel's wizard map and calls addPersonPeriods per person with that person's amount
 * column. addPersonPeriods rebuilds the timeline from the rows up to the person's end date, then
 * queues a task that records the person as exported and refreshes the panel. The wait cursor set
 * at the start is reset at the end of the first queued task.
 */
package ifactory.leonardo.gui.dialogs.renteninput.uvgiv;

import ag.leonardo.core.api.utils.DateUtils;

import com.calbetra.util.CursorHelper;

import ifactory.leonardo.gui.dialogs.DocumentWindow;
import ifactory.leonardo.gui.dialogs.renteninput.ivahv.RentenPair;
import ifactory.leonardo.gui.masks.input.death.InsuranceDeathPanel;
import ifactory.leonardo.model.NamedBoolean;
import ifactory.leonardo.model.NamedObject;
import ifactory.leonardo.model.NamedPerson;
import ifactory.leonardo.model.PeriodalTimeline;
import ifactory.leonardo.model.TimelinePeriod;

import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Map;

import javax.swing.SwingUtilities;

public class DeathUvgGuiExportHandler {

    /**
     * Prefix of wizard-map keys; signAsExported appends the person id and pension id to it.
     */
    public static final String DEATH_UVG_INPUT_RECHNER = "deathUvgInputRechner";

    private DeathUvgInputRechner rechner;

    public DeathUvgGuiExportHandler(DeathUvgInputRechner rechner) {
        this.rechner = rechner;
    }

    /**
     * Rows are read from the overview table: column 0 is the start date, column 1 the end date,
     * column 2 the month count, and column betragModelIndex a RentenPair whose user value becomes
     * the start value. Reading stops at the first row starting after lastDateOfPerson, so rows are
     * expected in start-date order. A null lastDateOfPerson leaves the timeline empty but still
     * marks the person as exported.
     */
    private void addPersonPeriods(String personId, String pensionId, int betragModelIndex,
            Date lastDateOfPerson, final Map<String, NamedObject> map) {

        final PeriodalTimeline timeline = rechner.getManager().findOrAddInsurancePensionDeath(
                "regressuvg", pensionId, personId);
        // Existing periods are removed first, so a repeated export replaces earlier periods
        // instead of adding to them.
        timeline.removeAllPeriods();

        if (lastDateOfPerson != null) {

            if ("partner".equals(personId)) {
                NamedPerson partner = rechner.getPartner();
                Calendar partnerAhv = partner.getAHVCalendar();
                partnerAhv.add(Calendar.DAY_OF_YEAR, -1);
            }
            timeline.setAttribute("globalcongruence", Boolean.FALSE);
            timeline.removeAllCongruences();
            timeline.setCongruence("damageincome", Integer.valueOf(100));

            Calendar start = DateUtils.createEmptyCalendarInstance();
            Calendar stop = DateUtils.createEmptyCalendarInstance();
            int rowCount = rechner.getEditableOverviewTableModel().getRowCount();

            DeathOverviewTableModel editableOverviewTableModel = rechner
                    .getEditableOverviewTableModel();

            for (int i = 0; i < rowCount; i++) {

                Date from = (Date) editableOverviewTableModel.getValueAt(i, 0);
                // Every row read here needs a non-null start date, or this throws
                // NullPointerException.
                if (from.after(lastDateOfPerson)) {
                    break;
                }

                start.setTime(from);
                stop.setTime((Date) editableOverviewTableModel.getValueAt(i, 1));

                // The stored end is the day after the row's end date, so a row ending 31.12 gives
                // a stop of 1.1. The billing, AHV and death-date checks below compare against this
                // shifted value. This is why the renderer labels the death date minus one.
                stop.add(Calendar.DAY_OF_YEAR, 1);

                TimelinePeriod tp = timeline.createPeriod(0);
                tp.setValueGranularity(Calendar.MONTH);
                tp.setPeriodGranularity(Calendar.MONTH);

                tp.setFromDate(start);

                // Leistungsdauer
                Calendar cal = DateUtils.createEmptyCalendarInstance();
                cal.setTime(rechner.getBillingDate());
                // If the shifted end equals the billing date, the period ends with the symbol "BI"
                // instead of a date.
                tp.setUserToDate(cal.equals(stop) ? "BI" : stop);

                // For the partner, a start or end on the AHV date becomes "AHV", and an end on the
                // death date becomes "MO". These checks override "BI", and "MO" is checked last,
                // so it wins if both end dates match.
                if (personId.equals("partner") && start.getTime().equals(rechner.getPartnerAhvDate())) {
                    tp.setFromDate("AHV");
                }
                if (personId.equals("partner") && stop.getTime().equals(rechner.getPartnerAhvDate())) {
                    tp.setUserToDate("AHV");
                }
                if (personId.equals("partner") && stop.getTime().equals(rechner.getpartnerTodDate())) {
                    tp.setUserToDate("MO");
                }

                tp.setAttribute("monthcount", editableOverviewTableModel.getValueAt(i, 2));

                tp.setAttribute("startvalue", ((RentenPair) editableOverviewTableModel.getValueAt(i,
                        betragModelIndex)).getUserValue());

                tp.setAttribute("valgranmonthyear", Integer.valueOf(2));
                tp.removeAllCongruences();
                tp.setCongruence("damageincome", Integer.valueOf(100));
                timeline.addPeriod(tp);
            }
        }

        // Queued so it runs after the current event-queue task. It fires "realtotalvalue" changes
        // on every period, then refreshes the panel. The cast expects the owner to be a
        // DocumentWindow whose current panel is an InsuranceDeathPanel.
        SwingUtilities.invokeLater(() -> {
            signAsExported(personId, pensionId, map);
            InsuranceDeathPanel insurancePanel = (InsuranceDeathPanel) ((DocumentWindow) rechner
                    .getOwner()).getCurrentPanel();
            List<TimelinePeriod> periods = timeline.getPeriods();
            for (int index = 0; index < periods.size(); index++) {
                TimelinePeriod period = periods.get(index);
                period.firePeriodChanged("realtotalvalue");
            }
            insurancePanel.refreshGlobalCheckbox();
            insurancePanel.clearWorkingRowAndSetCongruence("damageincome", 100);
        });

    }

    public void exportDataToGUI() {

        // The wait cursor is set before queuing, so it shows while the export waits to run.
        CursorHelper.setWaitCursor(rechner.getOwner());

        SwingUtilities
                .invokeLater(() -> {

                    Map<String, NamedObject> wizardsMap = rechner.getInsuranceDeathPanel()
                            .getWizardsHashMap();
                    // Clearing first leaves only persons exported in this run in the map.
                    wizardsMap.clear();

                    // Amount columns start at 6 for the partner, and children follow in
                    // person-list order. For example, a partner and two children use columns 6, 7
                    // and 8; without a partner the first child uses column 6.
                    int betragIndex = 5;

                    if (rechner.getPartner() != null) {
                        betragIndex++;
                        addPersonPeriods("partner", "pension-witwe", betragIndex, rechner
                                .getUvgLeistungsdauerPanel().getPartnerEndDate(), wizardsMap);
                    }

                    // Counts children only and is passed to getChildEndDate to pick each child's
                    // end date.
                    int childIndex = 0;

                    for (NamedPerson person : rechner.getPersons()) {
                        if (!person.getRelativeName().startsWith("child")) {
                            continue;
                        }

                        Date childEndDate = rechner.getUvgLeistungsdauerPanel().getChildEndDate(
                                person, childIndex);
                        betragIndex++;

                        addPersonPeriods(person.getName(), "pension-waisen" + person.getName(),
                                betragIndex, childEndDate, wizardsMap);
                        childIndex++;
                    }

                    // Tasks on the event queue run in the order they were added, so this runs
                    // after the refresh tasks queued by addPersonPeriods.
                    SwingUtilities.invokeLater(() -> {

                        rechner.getInsuranceDeathPanel().resetDoubleEinkommenProblemFlag();
                        rechner.getInsuranceDeathPanel().updateDeathUvgInputRechnerIcon();

                    });

                    // These run in the current task, before the per-person tasks queued above.
                    rechner.getInsuranceDeathPanel().selectFirstRow();
                    rechner.getInsuranceDeathPanel().repaintPaymentKindPanel();
                    CursorHelper.setDefaultCursor(rechner.getOwner());

                });

    }

    private void signAsExported(String personId, String pensionId, Map<String, NamedObject> map) {
        // For example, the partner gets the key "deathUvgInputRechnerpartnerpension-witwe".
        String name = DEATH_UVG_INPUT_RECHNER + personId + pensionId;
        NamedBoolean personExported = rechner.getNamedBoolean(name);
        map.put(name, personExported);
    }

    public void signAsUnexported() {
        rechner.getInsuranceDeathPanel().signAsUnexported();

    }
}
