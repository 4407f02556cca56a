package ifactory.leonardo.gui.dialogs.renteninput.uvgtaggeld;

import ag.leonardo.core.api.utils.DateUtils;
import com.calbetra.leonardo.swing.NavigationListener;
import ifactory.leonardo.model.NamedPerson;
import ifactory.leonardo.model.ObjectSpaceManager;
import ifactory.leonardo.model.PeriodalTimeline;
import ifactory.leonardo.model.TimelinePeriod;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Date;
import java.util.List;
import javax.swing.JDialog;
import javax.swing.SwingUtilities;

/**
 * Dialog that builds the Taggeld coordination table from the valid, invalid and family allowance
 * income timelines. It splits the overview range into rows at every relevant date.
 */
public final class TaggeldInputRechner extends JDialog implements NavigationListener {

    private ObjectSpaceManager manager;
    /**
     * cal, cal1 and toCal are scratch calendars shared by several methods. No method may rely on
     * their value from an earlier call.
     */
    private Calendar cal;
    private Calendar cal1;
    private TaggeldOverviewPanel overviewPanel;
    private NamedPerson harmed;
    /**
     * Rows that start on or after this date count as AHV rows.
     */
    private Calendar ahvCal;
    private Calendar toCal;
    private TaggeldKoordinationTableModel taggeldKoordinationTableModel;
    private TaggeldZusammenstellungTableModel taggeldZusammenstellungTableModel;

    private boolean hasIvValues;
    private boolean disableKoordinationTableUpdate;
    private boolean isPendingKoordinationTableUpdate;

    /**
     * Rewrites column 4 of each row that has an invalid-income period at its start, then
     * recomputes that row's lost earnings. Rows without such a period keep their value.
     */
    private void updateInvalidProJahr(final List<TimelinePeriod> invalidPeriods) {
        final PeriodalTimeline invalidTimeline = (PeriodalTimeline) this.manager.findObject("invalidincome");
        final Calendar kapea = invalidTimeline.getToDate();
        boolean lateKapea = false;
        Float ahvInvalidProJahr = null;
        Float lateKapeaAhvInvalidProJahr = null;
        // If the invalid timeline ends no later than ahvCal, AHV rows take a value from its last
        // period. Otherwise unit 0 of the period holding ahvCal is used for rows from kapea on.
        if (!kapea.after(this.ahvCal)) {
            ahvInvalidProJahr = getLastValidProJahrValue(invalidTimeline);
        } else {
            lateKapea = true;
            final TimelinePeriod validPeriod = this.getPeriodForDate(invalidTimeline.getPeriods(), ahvCal);
            if (validPeriod != null) {
                lateKapeaAhvInvalidProJahr = (Float) validPeriod.getAttribute("fullunitvalue", 0);
            }
        }
        final Calendar gt = harmed.getBirthdate();
        final Calendar gtCal = Calendar.getInstance();
        gtCal.clear();
        for (int i = 0; i < this.taggeldKoordinationTableModel.getRowCount(); ++i) {
            final Date von = (Date) this.taggeldKoordinationTableModel.getRealValueAt(i, 1);
            cal.setTime(von);
            final TimelinePeriod invalidPeriod = getPeriodForDate(invalidPeriods, cal);
            int offset = 0;
            if (invalidPeriod != null) {
                final int year = cal.get(Calendar.YEAR);
                if (invalidPeriod.isFuturePeriod()) {
                    gtCal.setTime(gt.getTime());
                    gtCal.set(Calendar.YEAR, invalidPeriod.getFromDate().get(Calendar.YEAR));
                    // Age-based periods count units from birthday to birthday. Example: a period
                    // from 1 March 2030 with a 15 June birthday, and a row from 15 June 2031. The
                    // index is 2031 - 2030 + 1 = 2, the third unit. A row starting exactly on the
                    // period start gets no shift.
                    if (!invalidPeriod.getFromDate().getTime().equals(von) && invalidPeriod.getFromDate().before(gtCal)) {
                        offset = 1; // Birthdate is after first day of year
                    }
                }
                final int yearIndex = year - invalidPeriod.getFromDate().get(Calendar.YEAR) + offset;

                final Float invalidEinkommen = (Float) invalidPeriod.getAttribute("fullunitvalue", yearIndex);
                final Integer invalidProJahr = getInvalidProJahr(kapea, lateKapea, ahvInvalidProJahr, lateKapeaAhvInvalidProJahr, von, invalidEinkommen);
                this.taggeldKoordinationTableModel.setRealValueAt(invalidProJahr, i, 4);
                this.taggeldKoordinationTableModel.updateEntgangenerVerdienst(i);
            }
        }
    }

    /**
     * Overrides are checked in order. First the AHV value for rows on or after ahvCal, then the
     * late-kapea value for rows on or after kapea. invalidEinkommen is unboxed first, so it must
     * not be null even when an override wins.
     */
    private Integer getInvalidProJahr(final Calendar kapea, final boolean lateKapea, final Float ahvInvalidProJahr, final Float lateKapeaAhvInvalidProJahr, final Date von, final Float invalidEinkommen) {
        Integer invalidProJahr = Math.round(invalidEinkommen);
        if (isAhvPeriod(von) && ahvInvalidProJahr != null) {
            invalidProJahr = Math.round(ahvInvalidProJahr);
        } else if (lateKapea && von != null && !von.before(kapea.getTime()) && lateKapeaAhvInvalidProJahr != null) {
            invalidProJahr = Math.round(lateKapeaAhvInvalidProJahr);
        }
        return invalidProJahr;
    }

    /**
     * True only when rowIndex is the bottom-most row starting before ahvCal. False on an empty
     * table or when every row is an AHV row. A null start counts as non-AHV.
     */
    private boolean isLastNonAhvRow(final int rowIndex) {
        for (int i = this.taggeldKoordinationTableModel.getRowCount() - 1; i >= 0; --i) {
            final Date from = (Date) this.taggeldKoordinationTableModel.getRealValueAt(i, 1);
            if (!isAhvPeriod(from)) {
                return (i == rowIndex);
            }
        }
        return false;
    }

    /**
     * Copies columns 3 and 4 and the lost earnings of the given row into every row below it, so
     * all later rows repeat that row's figures.
     */
    private void updateAllAhvRows(final int lastNonAhvRowIndex) {
        final Integer validProJahr = (Integer) this.taggeldKoordinationTableModel.getRealValueAt(lastNonAhvRowIndex, 3);
        final Integer invalidProJahr = (Integer) this.taggeldKoordinationTableModel.getRealValueAt(lastNonAhvRowIndex, 4);
        final Number entgangenerVerdienst = this.calculateEntgangenerVerdienst(lastNonAhvRowIndex);
        for (int i = lastNonAhvRowIndex + 1; i < this.taggeldKoordinationTableModel.getRowCount(); ++i) {
            this.taggeldKoordinationTableModel.setRealValueAt(validProJahr, i, 3);
            this.taggeldKoordinationTableModel.setRealValueAt(invalidProJahr, i, 4);
            this.taggeldKoordinationTableModel.setRealValueAt((entgangenerVerdienst == null) ? null : Float.valueOf(entgangenerVerdienst.floatValue()), i, 6);
        }
    }

    /**
     * A date on or after ahvCal counts as AHV. Null never does.
     */
    private boolean isAhvPeriod(final Date date) {
        if (date != null) {
            final Calendar calObj = Calendar.getInstance();
            calObj.clear();
            calObj.setTime(date);
            return !calObj.before(this.ahvCal);
        }
        return false;
    }

    /**
     * Reads the second-last unit of the last period, e.g. index 3 of 5 units. With fewer than two
     * units, unit 0 is used. The timeline must have at least one period.
     */
    private Float getLastValidProJahrValue(final PeriodalTimeline validTimeline) {
        final List<TimelinePeriod> periods = validTimeline.getPeriods();
        final TimelinePeriod lastPeriod = (TimelinePeriod) periods.get(periods.size() - 1);
        final long subPeriodsNum = lastPeriod.getNumberOfUnits();
        long index = subPeriodsNum - 2L;
        if (index < 0L) {
            index = 0;
        }
        return (Float) lastPeriod.getAttribute("fullunitvalue", (int) index);
    }

    /**
     * Clears one column in every row and refreshes the totals. Always returns true.
     */
    public boolean removeInsurances(final int columnIndex) {
        // Runs before the clear, so an edit still open is finished first and cannot land in the
        // column after it was cleared.
        this.stopEditors();
        final int rowCount = this.taggeldKoordinationTableModel.getRowCount();
        for (int i = 0; i < rowCount; ++i) {
            this.taggeldKoordinationTableModel.setRealValueAt(null, i, columnIndex);
        }
        this.updateKoordinationTotalTable();
        return true;
    }

    /**
     * The structure change is fired before configuring, so configuring runs on the current column
     * structure.
     */
    private void updateZusammenstellungTable() {
        this.taggeldZusammenstellungTableModel.fireTableStructureChanged();
        this.configureZusammenstellungTable();
        this.taggeldZusammenstellungTableModel.clear();
        // Without IV values the overview rows are copied. Rows with no end date are skipped, and
        // the coordinated daily rate is left empty.
        if (!this.hasIvValues()) {
            final OverviewTaggeldPeriodsTableModel overviewModel = this.overviewPanel.getModel();
            for (int row = 0; row < overviewModel.getRowCount(); ++row) {
                final Float ivGrad = (Float) overviewModel.getValueAt(row, 0);
                final Date fromDate = (Date) overviewModel.getValueAt(row, 1);
                final Date toDate = (Date) overviewModel.getValueAt(row, 2);
                if (toDate != null) {
                    final Integer days = (Integer) overviewModel.getValueAt(row, 3);
                    final Float taggeld = (Float) overviewModel.getValueAt(row, 4);
                    final Float uv = (Float) overviewModel.getValueAt(row, 5);
                    this.taggeldZusammenstellungTableModel.addRow(ivGrad, fromDate, toDate, days, taggeld, null, uv);
                }
            }
        } else {
            for (int row = 0; row < this.taggeldKoordinationTableModel.getRowCount(); ++row) {
                final Float ivGrad = (Float) this.taggeldKoordinationTableModel.getValueAt(row, 0);
                final Date fromDate = (Date) this.taggeldKoordinationTableModel.getValueAt(row, 1);
                final Date toDate = (Date) this.taggeldKoordinationTableModel.getValueAt(row, 2);
                this.cal.clear();
                this.cal.setTime(fromDate);
                this.cal1.clear();
                this.cal1.setTime(toDate);
                // Field 6 is DAY_OF_YEAR. Moving the end one day on makes the end day part of the
                // count.
                this.cal1.add(6, 1);
                final int days = DateUtils.calculateNumberOfDays(this.cal, this.cal1);
                final Float uv = (Float) this.taggeldKoordinationTableModel.getRealValueAt(row, 11);
                // A missing UV gives a daily rate of 0, while a missing coordinated UV leaves
                // koordTaggeld null. Example: 3100 over 31 days gives 100.
                Float taggeld = 0.0f;
                if (uv != null) {
                    taggeld = uv / days;
                }
                final Float uvKoordiniert = (Float) this.taggeldKoordinationTableModel.getRealValueAt(row, 14);
                Float koordTaggeld = null;
                if (uvKoordiniert != null) {
                    koordTaggeld = uvKoordiniert / days;
                }
                this.taggeldZusammenstellungTableModel.addRow(ivGrad, fromDate, toDate, days, taggeld, koordTaggeld, uvKoordiniert);
            }
        }
    }

    /**
     * Always false without IV values, whatever the table holds.
     */
    private boolean hasKoordTaggeldInZusammentstellungTable() {
        if (this.hasIvValues()) {
            for (int i = 0; i < this.taggeldZusammenstellungTableModel.getRowCount(); ++i) {
                final Object koordTaggeld = this.taggeldZusammenstellungTableModel.getRealValueAt(i, 5);
                if (koordTaggeld != null) {
                    return true;
                }
            }
        }
        return false;
    }

    //
    // KoordinationTable
    //
    public void updateKoordinationTable() {
        // While disabled, nothing is cleared and the pending flag stays as it is.
        if (this.disableKoordinationTableUpdate) {
            return;
        }
        // The table is cleared before the date check, so a missing first or last date leaves it
        // empty with the pending flag unchanged.
        this.taggeldKoordinationTableModel.clear();
        final Date lastDate = this.overviewPanel.getLastDate();
        final Date firstDate = this.overviewPanel.getFirstDate();
        if (lastDate == null || firstDate == null) {
            return;
        }
        this.isPendingKoordinationTableUpdate = false;

        this.loadIvRenten();

        final PeriodalTimeline validTimeline = (PeriodalTimeline) this.manager.findObject("validincome");
        final PeriodalTimeline familienzulagenTimeline = (PeriodalTimeline) this.manager.findObject("familienzulagen");
        final List<TimelinePeriod> famzPeriods = familienzulagenTimeline.getPeriods();
        final List<TimelinePeriod> validPeriods = validTimeline.getPeriods();

        // Collects period starts within [first, last), period ends and yearly split dates strictly
        // inside, and overview start dates. Duplicates are skipped by exact Date equality. Sorting
        // must follow all additions because rows are built from neighbouring entries.
        final ArrayList<Date> allDates = this.createAllDatesVector();
        this.addPeriods(allDates, validPeriods);

        final PeriodalTimeline invalidTimeline = (PeriodalTimeline) this.manager.findObject("invalidincome");
        final List<TimelinePeriod> invalidPeriods = invalidTimeline.getPeriods();
        this.addPeriods(allDates, invalidPeriods);
        this.addTheOverviewDates(allDates);
        Collections.sort(allDates);

        final Calendar calObj = Calendar.getInstance();
        calObj.clear();

        int size = allDates.size();
        final Calendar gt = harmed.getBirthdate();
        final Calendar gtCal = Calendar.getInstance();
        gtCal.clear();

        Integer lastNonAhvValidProJahr = null;
        Integer lastNonAhvInvalidProJahr = null;
        // A single boundary is paired with the day after firstDate, so one one-day row is built.
        // With no boundaries no row is built.
        if (size == 1) {
            calObj.setTime(firstDate);
            calObj.add(Calendar.DAY_OF_YEAR, 1);
            allDates.add(calObj.getTime());
            size = 2;
        }
        // Each pair of neighbouring dates forms one row, from the first date to the day before the
        // second. The last date only closes the previous row.
        for (int i = 0; i < (size - 1); ++i) {
            final Date von = (Date) allDates.get(i);
            toCal.setTime((Date) allDates.get(i + 1));
            toCal.add(Calendar.DAY_OF_MONTH, -1);
            final Date bis = toCal.getTime();

            calObj.setTime(von);

            final TimelinePeriod validPeriod = this.getPeriodForDate(validPeriods, calObj);
            final TimelinePeriod famzPeriod = this.getPeriodForDate(famzPeriods, calObj);
            Integer famzProJahr = null;
            Integer validProJahr = null;
            int offset = 0;
            if (validPeriod != null) {
                final int year = calObj.get(Calendar.YEAR);

                // Prepare the real YearIndex, taking into consideration the birthdate
                if (validPeriod.isFuturePeriod()) {
                    gtCal.setTime(gt.getTime());
                    gtCal.set(Calendar.YEAR, validPeriod.getFromDate().get(Calendar.YEAR));
                    if (!validPeriod.getFromDate().getTime().equals(von) && validPeriod.getFromDate().before(gtCal)) {
                        offset = 1; // Birthdate is after first day of year
                    }
                }
                // Same year index rule as in updateInvalidProJahr.
                final int yearIndex = year - validPeriod.getFromDate().get(Calendar.YEAR) + offset;
                final Float validEinkommen = (Float) validPeriod.getAttribute("fullunitvalue", yearIndex);
                validProJahr = (validEinkommen == null) ? null : Integer.valueOf(Math.round(validEinkommen));

                // Family allowances use the valid period's year index and stay null when no valid
                // period covers the row.
                final Float famzEinkommen = (famzPeriod == null) ? null : (Float) famzPeriod.getAttribute("fullunitvalue", yearIndex);
                famzProJahr = (famzEinkommen == null) ? null : Integer.valueOf(Math.round(famzEinkommen));
            }
            // Rows on or after ahvCal repeat the valid income of the last row before it, or null
            // if there is none. Family allowances are not carried.
            if (!isAhvPeriod(von)) {
                lastNonAhvValidProJahr = validProJahr;
            } else {
                validProJahr = lastNonAhvValidProJahr;
            }
            offset = 0;
            final TimelinePeriod invalidPeriod = this.getPeriodForDate(invalidPeriods, calObj);
            Integer invalidProJahr = null;
            if (invalidPeriod != null) {
                final int year = calObj.get(Calendar.YEAR);

                // Prepare the real YearIndex, taking into consideration the birthdate
                if (invalidPeriod.isFuturePeriod()) {
                    gtCal.setTime(gt.getTime());
                    gtCal.set(Calendar.YEAR, invalidPeriod.getFromDate().get(Calendar.YEAR));
                    if (!invalidPeriod.getFromDate().getTime().equals(von) && invalidPeriod.getFromDate().before(gtCal)) {
                        offset = 1; // Birthdate is after first day of year
                    }
                }
                final int yearIndex = year - invalidPeriod.getFromDate().get(Calendar.YEAR) + offset;

                final Float invalidEinkommen = (Float) invalidPeriod.getAttribute("fullunitvalue", yearIndex);
                invalidProJahr = (invalidEinkommen == null) ? null : Integer.valueOf(Math.round(invalidEinkommen));
            }

            // Same carry-over rule for invalid income.
            if (!isAhvPeriod(von)) {
                lastNonAhvInvalidProJahr = invalidProJahr;
            } else {
                invalidProJahr = lastNonAhvInvalidProJahr;
            }
            final Float auf = this.overviewPanel.getModel().getAuf(von);

            this.taggeldKoordinationTableModel.addRow(auf, von, bis, validProJahr, invalidProJahr, famzProJahr, null, null, null, null);
        }

        // Insurances are imported only after all rows exist. The chart and totals then read the
        // finished table.
        this.importIvInsurancesToKoordinationtable();
        this.importUvInsurances();

        this.updateChart();
        this.updateKoordinationTotalTable();
        this.updateKoordinationTableHeight();
        this.updateNavigationLabel();
        // Queued on the Swing event queue, so it runs after the current event and the updates
        // above.
        SwingUtilities.invokeLater(this::updateKoordinationTotalTableWidth);
    }

    private void addTheOverviewDates(final ArrayList<Date> vec) {
        final OverviewTaggeldPeriodsTableModel model = this.overviewPanel.getModel();
        final Date firstDate = this.overviewPanel.getFirstDate();
        final Date lastDate = this.overviewPanel.getLastDate();
        for (int i = 0; i < model.getRowCount(); ++i) {
            // Only start dates inside [firstDate, lastDate) are added. End dates are left out.
            final Date von = (Date) model.getValueAt(i, 1); //add only von-dates for the periods!
            if (von != null && !vec.contains(von) && !von.before(firstDate) && von.before(lastDate)) {
                vec.add(von);
            }
        }
    }

    /**
     * Same row building as the public method, but into the given model. It skips the disable flag
     * check, the pending flag reset, the insurance import and the UI refresh.
     */
    private void updateKoordinationTable(final TaggeldKoordinationTableModel model) {
        model.clear();
        final Date lastDate = this.overviewPanel.getLastDate();
        final Date firstDate = this.overviewPanel.getFirstDate();
        if (lastDate == null || firstDate == null) {
            return;
        }
        this.loadIvRenten();
        final PeriodalTimeline validTimeline = (PeriodalTimeline) this.manager.findObject("validincome");
        final PeriodalTimeline familienzulagenTimeline = (PeriodalTimeline) this.manager.findObject("familienzulagen");
        final List<TimelinePeriod> famzPeriods = familienzulagenTimeline.getPeriods();
        final List<TimelinePeriod> validPeriods = validTimeline.getPeriods();
        final ArrayList<Date> allDates = this.createAllDatesVector();
        this.addPeriods(allDates, validPeriods);
        final PeriodalTimeline invalidTimeline = (PeriodalTimeline) this.manager.findObject("invalidincome");
        final List<TimelinePeriod> invalidPeriods = invalidTimeline.getPeriods();
        this.addPeriods(allDates, invalidPeriods);
        this.addTheOverviewDates(allDates);
        Collections.sort(allDates);
        final Calendar calObj = Calendar.getInstance();
        calObj.clear();
        int size = allDates.size();
        final Calendar gt = harmed.getBirthdate();
        final Calendar gtCal = Calendar.getInstance();
        gtCal.clear();
        Integer lastNonAhvValidProJahr = null;
        Integer lastNonAhvInvalidProJahr = null;
        if (size == 1) {
            calObj.setTime(firstDate);
            calObj.add(Calendar.DAY_OF_YEAR, 1);
            allDates.add(calObj.getTime());
            size = 2;
        }
        for (int i = 0; i < (size - 1); ++i) {
            final Date von = (Date) allDates.get(i);
            this.toCal.setTime((Date) allDates.get(i + 1));
            this.toCal.add(Calendar.DAY_OF_MONTH, -1);
            final Date bis = this.toCal.getTime();
            calObj.setTime(von);
            final TimelinePeriod validPeriod = this.getPeriodForDate(validPeriods, calObj);
            final TimelinePeriod famzPeriod = this.getPeriodForDate(famzPeriods, calObj);
            Integer famzProJahr = null;
            Integer validProJahr = null;
            int offset = 0;
            if (validPeriod != null) {
                final int year = calObj.get(Calendar.YEAR);
                if (validPeriod.isFuturePeriod()) {
                    gtCal.setTime(gt.getTime());
                    gtCal.set(Calendar.YEAR, validPeriod.getFromDate().get(Calendar.YEAR));
                    if (!validPeriod.getFromDate().getTime().equals(von) && validPeriod.getFromDate().before(gtCal)) {
                        offset = 1;
                    }
                }
                final int yearIndex = year - validPeriod.getFromDate().get(Calendar.YEAR) + offset;
                final Float validEinkommen = (Float) validPeriod.getAttribute("fullunitvalue", yearIndex);
                validProJahr = (validEinkommen == null) ? null : Integer.valueOf(Math.round(validEinkommen));
                final Float famzEinkommen = (famzPeriod == null) ? null : (Float) famzPeriod.getAttribute("fullunitvalue", yearIndex);
                famzProJahr = (famzEinkommen == null) ? null : Integer.valueOf(Math.round(famzEinkommen));
            }
            if (!isAhvPeriod(von)) {
                lastNonAhvValidProJahr = validProJahr;
            } else {
                validProJahr = lastNonAhvValidProJahr;
            }
            offset = 0;
            final TimelinePeriod invalidPeriod = this.getPeriodForDate(invalidPeriods, calObj);
            Integer invalidProJahr = null;
            if (invalidPeriod != null) {
                final int year = calObj.get(Calendar.YEAR);
                if (invalidPeriod.isFuturePeriod()) {
                    gtCal.setTime(gt.getTime());
                    gtCal.set(Calendar.YEAR, invalidPeriod.getFromDate().get(Calendar.YEAR));
                    if (!invalidPeriod.getFromDate().getTime().equals(von) && invalidPeriod.getFromDate().before(gtCal)) {
                        offset = 1;
                    }
                }
                final int yearIndex = year - invalidPeriod.getFromDate().get(Calendar.YEAR) + offset;
                final Float invalidEinkommen = (Float) invalidPeriod.getAttribute("fullunitvalue", yearIndex);
                invalidProJahr = (invalidEinkommen == null) ? null : Integer.valueOf(Math.round(invalidEinkommen));
            }
            if (!isAhvPeriod(von)) {
                lastNonAhvInvalidProJahr = invalidProJahr;
            } else {
                invalidProJahr = lastNonAhvInvalidProJahr;
            }
            final Float auf = this.overviewPanel.getModel().getAuf(von);
            model.addRow(auf, von, bis, validProJahr, invalidProJahr, famzProJahr, null, null, null, null);
        }
    }

    /**
     * Starts count from firstDate inclusive, but ends only when strictly after it. Both must lie
     * before lastDate. A period end becomes the start of a new row.
     */
    private void addPeriods(final ArrayList<Date> vec, final List<TimelinePeriod> periods) {
        final Date firstDate = this.overviewPanel.getFirstDate();
        final Date lastDate = this.overviewPanel.getLastDate();
        if (firstDate == null || lastDate == null) {
            return;
        }
        for (final TimelinePeriod period : periods) {
            final Calendar von = period.getFromDate();
            final Calendar bis = period.getToDate();

            if (von != null && !vec.contains(von.getTime()) && !von.getTime().before(firstDate) && von.getTime().before(lastDate)) {
                vec.add(von.getTime());
            }
            if (bis != null && !vec.contains(bis.getTime()) && bis.getTime().after(firstDate) && bis.getTime().before(lastDate)) {
                vec.add(bis.getTime());
            }
            this.handlePeriodModelliertOrRed(vec, period);
        }
    }

    /**
     * Modelled or red periods are also split yearly: age-based periods at birthdays, others on 1
     * January.
     */
    private void handlePeriodModelliertOrRed(final ArrayList<Date> vec, final TimelinePeriod period) {
        if (this.isPeriodModelliert(period) || this.isPeriodRed(period)) {
            if (period.isFuturePeriod()) {
                this.addAgeDates(vec, period);
            } else {
                this.addCalendarDates(vec, period);
            }
        }
    }

    /**
     * Adds each birthday from the period start (inclusive) up to but excluding its end. A birthday
     * is kept only when strictly between firstDate and lastDate. Example: a period from 1 March
     * 2030 to 1 March 2033 with a 15 June birthday gives 15 June 2030, 2031 and 2032. The
     * birthdate's time of day is kept.
     */
    private void addAgeDates(final ArrayList<Date> vec, final TimelinePeriod period) {
        final Calendar gt = harmed.getBirthdate();
        final Calendar von = period.getFromDate();
        final Calendar bis = period.getToDate();
        final Date firstDate = this.overviewPanel.getFirstDate();
        final Date lastDate = this.overviewPanel.getLastDate();
        if (firstDate == null || lastDate == null) {
            return;
        }
        int fromYear = von.get(Calendar.YEAR);
        final Calendar calObj = Calendar.getInstance();
        calObj.clear();
        calObj.setTime(gt.getTime());
        // A 29 February birthday becomes 1 March in a non-leap year once the calendar recomputes.
        // Later years then keep 1 March.
        calObj.set(Calendar.YEAR, fromYear);
        if (calObj.before(von)) {
            ++fromYear;
            calObj.set(Calendar.YEAR, fromYear); // advance to the next year's birthday if birthday is before period start
        }
        while (calObj.before(bis)) {
            final Date date = calObj.getTime();
            if (!vec.contains(date) && date.after(firstDate) && date.before(lastDate)) {
                vec.add(date);
            }
            ++fromYear;
            calObj.set(Calendar.YEAR, fromYear); // advance to the next year's birthday
        }
    }

    /**
     * Adds each 1 January from the period start on, before its end and strictly between firstDate
     * and lastDate, with the start's time of day. Example: 10 May 2020 to 1 August 2023 gives 1
     * January 2021, 2022 and 2023.
     */
    private void addCalendarDates(final ArrayList<Date> vec, final TimelinePeriod period) {
        final Date firstDate = this.overviewPanel.getFirstDate();
        final Date lastDate = this.overviewPanel.getLastDate();
        if (firstDate == null || lastDate == null) {
            return;
        }
        final Calendar von = period.getFromDate();
        final Calendar bis = period.getToDate();
        int fromYear = von.get(Calendar.YEAR);
        final Calendar calObj = Calendar.getInstance();
        calObj.clear();
        calObj.setTime(von.getTime());
        calObj.set(Calendar.YEAR, fromYear);
        calObj.set(Calendar.DAY_OF_MONTH, 1);
        calObj.set(Calendar.MONTH, 0); // January
        if (calObj.before(von)) {
            ++fromYear;
            calObj.set(Calendar.YEAR, fromYear); // advance to the first of next year's January if January is before period start
        }
        while (calObj.before(bis)) {
            final Date date = calObj.getTime();
            if (!vec.contains(date) && date.after(firstDate) && date.before(lastDate)) {
                vec.add(date);
            }
            ++fromYear;
            calObj.set(Calendar.YEAR, fromYear); // advance to the first of next year's January
        }
    }

}
