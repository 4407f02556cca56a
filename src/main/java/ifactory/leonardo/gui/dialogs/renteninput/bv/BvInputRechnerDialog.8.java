package ifactory.leonardo.gui.dialogs.renteninput.bv;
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

public final class BvInputRechnerDialog extends JDialog implements NavigationListener {
    /**
     * Static, so the value is shared by every dialog instance.
     */
    private static int lastTeuerungYear = 0;

    private ObjectSpaceManager manager;

    private Calendar toCal;
    private Calendar fromCal;
    private Date todDate;
    private Date startDate;

    private BvRentenPeriodsTableModel bvRentenPeriodsTableModel;
    private Calendar ahvCal;

    private NamedPerson harmed;
    private Calendar cal;
    private BvLeistungenNachBvgPanel bvLeistungenNachBvgPanel;
    private BvLeistungenNachReglementPanel bvLeistungenNachReglementPanel;
    private BvKoordinationTableModel bvKoordinationTableModel;

    /**
     * Matched by exact Date equality against row from dates.
     */
    private ArrayList<Date> childrenChangeDates = new ArrayList<Date>();

    private void updateValidProJahr(List<TimelinePeriod> validPeriods) {
        PeriodalTimeline validTimeline = (PeriodalTimeline) manager.findObject("validincome");
        Calendar kapea = validTimeline.getToDate();
        boolean lateKapea = false;
        Float ahvValidProJahr = null;
        Float lateKapeaAhvValidProJahr = null;
        // If KAPEA ends on or before the AHV date, the last valid value is used. Otherwise the
        // value comes from the period that contains the AHV date, if there is one.
        if (!kapea.after(ahvCal)) {
            ahvValidProJahr = getLastValidProJahrValue(validTimeline);
        } else {
            lateKapea = true;
            TimelinePeriod validPeriod = getPeriodForDate(validTimeline.getPeriods(), ahvCal);
            if (validPeriod != null) {
                lateKapeaAhvValidProJahr = (Float) validPeriod.getAttribute("fullunitvalue", 0);
            }
        }

        Calendar gt = harmed.getBirthdate();
        Calendar gtCal = Calendar.getInstance();
        gtCal.clear();
        for (int i=0;i<bvKoordinationTableModel.getRowCount();i++) {
            Date von = (Date) bvKoordinationTableModel.getRealValueAt(i, 1);
            cal.setTime(von);
            TimelinePeriod validPeriod = getPeriodForDate(validPeriods, cal);
            int offset = 0;
            if (validPeriod != null) {
                int year = cal.get(Calendar.YEAR);
                offset = getOffset(gt, gtCal, von, validPeriod, offset);
                // The index counts years from the period start. A period from 2020 and a row in
                // 2023 give index 3 plus the offset.
                int yearIndex = year - validPeriod.getFromDate().get(Calendar.YEAR) + offset;
                Float validEinkommen = (Float) validPeriod.getAttribute("fullunitvalue", yearIndex);
                Integer validProJahr = Math.round(validEinkommen);
                // The AHV/KAPEA value takes precedence. The late KAPEA value applies only to rows
                // from the KAPEA date on.
                if (isAhvOrKapeaPeriod(von) && ahvValidProJahr != null) {
                    validProJahr = Math.round(ahvValidProJahr);
                } else if (lateKapea && !von.before(kapea.getTime())
                        && lateKapeaAhvValidProJahr != null) {
                    validProJahr = Math.round(lateKapeaAhvValidProJahr);
                }
                bvKoordinationTableModel.setRealValueAt(validProJahr, i, 3);
                bvKoordinationTableModel.updateEntgangenerVerdienst(i);
            }
        }
    }

    private void addPeriods(ArrayList<Date> vec, List<TimelinePeriod> periods) {
        // add all period fromdates and todates as period split dates
        for (TimelinePeriod period : periods) {
            Calendar von = period.getFromDate();
            Calendar bis = period.getToDate();
            // From dates may equal startDate, but to dates must lie after it. Both must lie before
            // todDate. Duplicates are detected by exact Date equality.
            if (von != null && !vec.contains(von.getTime()) && !von.getTime().before(startDate)
                    && von.getTime().before(todDate)) {
                vec.add(von.getTime());
            }
            if (bis != null && !vec.contains(bis.getTime()) && bis.getTime().after(startDate)
                    && bis.getTime().before(todDate)) {
                vec.add(bis.getTime());
            }
            // modelled periods and periods with overrides are split further
            if (isPeriodModelliert(period) || isPeriodRed(period)) {
                if (period.isFuturePeriod()) {
                    addAgeDates(vec, period);
                } else {
                    addCalendarDates(vec, period);
                }
            }
        }
    }

    // adds January 1st of each year within the period as split dates
    private void addCalendarDates(ArrayList<Date> vec, TimelinePeriod period) {
        Calendar von = period.getFromDate();
        Calendar bis = period.getToDate();
        int fromYear = von.get(Calendar.YEAR);
        Calendar dateCal = Calendar.getInstance();
        dateCal.clear();
        // The split date keeps the time of day of von, so it can equal other split dates to the
        // millisecond.
        dateCal.setTime(von.getTime());
        dateCal.set(Calendar.YEAR, fromYear);
        dateCal.set(Calendar.DAY_OF_MONTH, 1);
        dateCal.set(Calendar.MONTH, Calendar.JANUARY);
        // A period that does not start on January 1st gets its first split in the next year. For
        // example, von on 15 March 2020 gives 1 January 2021.
        if (dateCal.before(von)) {
            fromYear++;
            dateCal.set(Calendar.YEAR, fromYear);
        }
        // The period's own to date is never added here.
        while (dateCal.before(bis)) {
            Date date = dateCal.getTime();
            if (!vec.contains(date) && date.after(startDate) && date.before(todDate)) {
                vec.add(date);
            }
            fromYear++;
            dateCal.set(Calendar.YEAR, fromYear);
        }
    }

    // splits the koordination rows at January 1st of each year within the period
    private void addCalendarDatesToKoordinationModel(TimelinePeriod period) {
        Calendar von = period.getFromDate();
        Calendar bis = period.getToDate();
        int fromYear = von.get(Calendar.YEAR);
        Calendar calObj = Calendar.getInstance();
        calObj.clear();
        calObj.setTime(von.getTime());
        calObj.set(Calendar.YEAR, fromYear);
        calObj.set(Calendar.DAY_OF_MONTH, 1);
        calObj.set(Calendar.MONTH, Calendar.JANUARY);
        if (calObj.before(von)) {
            fromYear++;
            calObj.set(Calendar.YEAR, fromYear);
        }
        while (calObj.before(bis)) {
            Date date = calObj.getTime();
            // -1 means no row contains the date, so nothing is split.
            int modelPeriodToSplit = bvKoordinationTableModel.getPeriodIndexToSplit(date);
            if (modelPeriodToSplit != -1) {
                bvKoordinationTableModel.splitRow(modelPeriodToSplit, date);
            }
            fromYear++;
            calObj.set(Calendar.YEAR, fromYear);
        }
    }

    // adds the birthday of each year within the period as split dates
    private void addAgeDates(ArrayList<Date> vec, TimelinePeriod period) {
        Calendar gt = harmed.getBirthdate();
        Calendar von = period.getFromDate();
        Calendar bis = period.getToDate();
        int fromYear = von.get(Calendar.YEAR);
        Calendar dateCal = Calendar.getInstance();
        dateCal.clear();
        // Under the default lenient calendar, a 29 February birthday becomes 1 March in a non-leap
        // year, and the following years then stay on 1 March because the fields are recomputed
        // after each comparison.
        dateCal.setTime(gt.getTime());
        dateCal.set(Calendar.YEAR, fromYear);
        if (dateCal.before(von)) {
            fromYear++;
            dateCal.set(Calendar.YEAR, fromYear);
        }
        while (dateCal.before(bis)) {
            Date date = dateCal.getTime();
            if (!vec.contains(date) && date.after(startDate) && date.before(todDate)) {
                vec.add(date);
            }
            fromYear++;
            dateCal.set(Calendar.YEAR, fromYear);
        }
    }

    // splits the koordination rows at the birthday of each year within the period
    private void addAgeDatesToKoordinationModel(TimelinePeriod period) {
        Calendar gt = harmed.getBirthdate();
        Calendar von = period.getFromDate();
        Calendar bis = period.getToDate();
        int fromYear = von.get(Calendar.YEAR);
        Calendar dateCal = Calendar.getInstance();
        dateCal.clear();
        dateCal.setTime(gt.getTime());
        dateCal.set(Calendar.YEAR, fromYear);
        if (dateCal.before(von)) {
            fromYear++;
            dateCal.set(Calendar.YEAR, fromYear);
        }
        while (dateCal.before(bis)) {
            Date date = dateCal.getTime();
            int modelPeriodToSplit = bvKoordinationTableModel.getPeriodIndexToSplit(date);
            if (modelPeriodToSplit != -1) {
                bvKoordinationTableModel.splitRow(modelPeriodToSplit, date);
            }
            fromYear++;
            dateCal.set(Calendar.YEAR, fromYear);
        }
    }

    private boolean isPeriodRed(TimelinePeriod period) {
        return period.hasOverrides();
    }

    private boolean isPeriodModelliert(TimelinePeriod period) {
        // A period counts as modelled only with a non-null, non-zero average percent.
        return period.getAveragePercent() != null && period.getAveragePercent() != 0;
    }


    public boolean hasNachReglementRows() {
        // The periods table is requested before bvRentenPeriodsTableModel is read. hasNachBvgRows
        // reads the field without this call.
        getPeriodsTable();
        for (int i = 0; i < bvRentenPeriodsTableModel.getRowCount(); i++) {
            // Columns 6 and 7 hold the full and actual reglement amounts. A single non-null value
            // in any row is enough.
            Object fullReglementBetrag = bvRentenPeriodsTableModel.getValueAt(i, 6);
            Object reglementBetrag = bvRentenPeriodsTableModel.getValueAt(i, 7);
            if (fullReglementBetrag != null || reglementBetrag != null) {
                return true;
            }
        }
        return false;
    }

    public boolean hasNachBvgRows() {
        for (int i = 0; i < bvRentenPeriodsTableModel.getRowCount(); i++) {
            // Columns 4 and 5 hold the full and actual BVG amounts.
            Object fullNachBvgBetrag = bvRentenPeriodsTableModel.getValueAt(i, 4);
            Object nachBvgBetrag = bvRentenPeriodsTableModel.getValueAt(i, 5);
            if (fullNachBvgBetrag != null || nachBvgBetrag != null) {
                return true;
            }
        }
        return false;
    }



    private int getMaxBv(int rowIndex) {
        // koordination limit minus all other benefits, never below 0
        Integer koordinationsLimit = (Integer) bvKoordinationTableModel.getRealValueAt(rowIndex, 6);
        if (koordinationsLimit == null) {
            koordinationsLimit = 0;
        }
        Integer iv = (Integer) bvKoordinationTableModel.getRealValueAt(rowIndex, 7);
        if (iv == null) {
            iv = 0;
        }
        Integer uvgMv = (Integer) bvKoordinationTableModel.getRealValueAt(rowIndex, 8);
        if (uvgMv == null) {
            uvgMv = 0;
        }
        Integer kv = (Integer) bvKoordinationTableModel.getRealValueAt(rowIndex, 9);
        if (kv == null) {
            kv = 0;
        }
        Integer weitere = (Integer) bvKoordinationTableModel.getRealValueAt(rowIndex, 10);
        if (weitere == null) {
            weitere = 0;
        }
        // Example: a limit of 5000, minus IV 2000, UVG/MV 1000, KV 0 and weitere 500, gives 1500.
        // Missing values count as 0.
        return Math.max(0, koordinationsLimit - iv - uvgMv - kv - weitere);
    }

    // Returns the row which is used as reference for the BV-Rente of the given row.
    // If the Erheblichkeitsgrenze is 0 (or empty), every row is its own reference.
    // Otherwise a new reference row is set whenever the BV-Rente differs by at least
    // Erheblichkeitsgrenze% from the current reference, or the children change.
    private int getBvRenteReferenceRow(int rowIndex) {
        int referenceRow = 0;
        Float erheblichkeitsgrenze = getBvKoordinationParametersPanel().getErheblichkeitsgrenzeValue();
        if (erheblichkeitsgrenze == null || erheblichkeitsgrenze == 0) {
            return rowIndex;
        }
        // Row 0 is always the first reference, so comparison starts at row 1.
        for (int i=1;i<=rowIndex;i++) {
            Integer bvRente = (Integer) bvKoordinationTableModel.getRealValueAt(i, 11);
            if (bvRente == null) {
                bvRente = 0;
            }
            Integer referenceBvRente = (Integer) bvKoordinationTableModel.getRealValueAt(referenceRow, 11);
            if (referenceBvRente == null) {
                referenceBvRente = 0;
            }
            // The band is relative to the current reference. With Erheblichkeitsgrenze 10 and a
            // reference of 1000, a row becomes the new reference at 1100 or more, or at 900 or
            // less.
            if (bvRente >= referenceBvRente * (1f + erheblichkeitsgrenze/100f)
                    || bvRente <=  referenceBvRente  * (1f - erheblichkeitsgrenze/100f)) {
                referenceRow = i;
            }
            // a change of the children also sets a new reference row
            Date von = (Date) bvKoordinationTableModel.getRealValueAt(i, 1);
            if (childrenChangeDates.contains(von)) {
                referenceRow = i;
            }
            // if the BV-Rente of the checked row is not reduced, a new reference row is set
            if (isUnreducedBvRente(rowIndex)) {
                referenceRow = i;
            }
        }
        return referenceRow;
    }

    private boolean isUnreducedBvRente(int rowIndex) {
        // The reglement sums are used whenever any reglement row exists. Otherwise the BVG sums
        // are used.
        boolean hasNachReglementRows = hasNachReglementRows();
        Date from = (Date) bvKoordinationTableModel.getRealValueAt(rowIndex, 1);
        Float total;
        if (hasNachReglementRows) {
            total = bvLeistungenNachReglementPanel.getModel().getYearlySum(from);
        } else {
            total = bvLeistungenNachBvgPanel.getModel().getYearlySum(from);
        }
        Integer bv = total == null ? null : Integer.valueOf(Math.round(total));
        if (bv == null) {
            bv = 0;
        }
        int maxBv = getMaxBv(rowIndex);
        // A total exactly equal to the maximum still counts as unreduced.
        return (bv <= maxBv);
    }


    // pass koordinationsgrenze computation to the BvKoordinationParametersPanel
    private Integer getKoordinationLimit(Integer validProJahr, Integer entgangenerVerdienst,
                                         Integer erzielbaresEinkommen) {
        return (getBvKoordinationParametersPanel().getKoordinationLimit(validProJahr,
                entgangenerVerdienst, erzielbaresEinkommen));
    }

    private TimelinePeriod getPeriodForDate(List<TimelinePeriod> periods, Calendar cal) {
        for (TimelinePeriod period : periods) {
            // The from date is inclusive and the to date is exclusive. The first matching period
            // wins, and no match gives null.
            if ((!cal.before(period.getFromDate())) && cal.before(period.getToDate())) {
                return period;
            }
        }
        return null;
    }

    private void updateLeistungenNachBvgTable() {
        // The list is sorted before addTzDates, which reads the first and last entries as the year
        // range. It is sorted again because new dates are appended at the end.
        ArrayList<Date> allDates = createAllDatesVector(false);
        Collections.sort(allDates);
        addTzDates(allDates);
        Collections.sort(allDates);
        BvLeistungenNachBvgTableModel model = getLeistungenNachBvgPanel().getModel();
        Calendar startCal = Calendar.getInstance();
        startCal.clear();
        startCal.setTime(startDate);
        int startYear = startCal.get(Calendar.YEAR);

        model.clear();
        int size = allDates.size();
        // The last date only closes the previous interval. With fewer than two dates, no row is
        // added.
        for (int i = 0; i < size - 1; i++) {
            Date from = allDates.get(i);
            fromCal.setTime(from);
            Integer ivGrad = bvRentenPeriodsTableModel.getIvGrad(from);

            toCal.setTime(allDates.get(i + 1));
            // Each interval ends the day before the next split date, so the rows never overlap.
            toCal.add(Calendar.DAY_OF_MONTH, -1);
            // calculate number of months of synthese entry
            cal.setTime(from);
            int months = DateUtils.calculateNumberOfMonths(cal, toCal);
            // from the AHV date on, the full yearly amount is used as monthly amount
            Integer bvgBetrag = bvRentenPeriodsTableModel.getBvgBetrag(from);
            // Applies from the AHV date on, the AHV date included.
            if (!fromCal.before(ahvCal)) {
                bvgBetrag = bvRentenPeriodsTableModel.getBvgFullBetrag(from);
                if (bvgBetrag != null) {
                    // The full yearly amount is turned into a monthly one with truncating integer
                    // division, so 1000 gives 83. The reglement table rounds instead.
                    bvgBetrag = bvgBetrag / 12;
                }
            }
            Float bvgFloatBetrag = bvgBetrag == null ? null : Float.valueOf(bvgBetrag);
            Float teuerung = getTeuerung(startYear, cal.get(Calendar.YEAR));
            Float monthlyRente = getMonthlyRente(bvgFloatBetrag, teuerung);
            // BVG children's pensions always use 20% of the monthly pension.
            ArrayList<Float> childrenRente = getChildrenRente(from, monthlyRente, 0.2f);

            // Rows from the AHV date on carry no IV degree.
            if (!fromCal.before(ahvCal)) {
                ivGrad = null;
            }
            ArrayList<Date> vonBisList = new ArrayList<Date>();
            vonBisList.add(from);
            vonBisList.add(toCal.getTime());
            model.addRow(ivGrad == null ? null : Float.valueOf(ivGrad), vonBisList, months,
                    bvgFloatBetrag, teuerung, monthlyRente, childrenRente);
        }
    }

    // add January 1st of each year on which the teuerung rate is changing
    private void addTzDates(ArrayList<Date> allDates) {
        if (allDates.size()>1) {
            Date startingDate = allDates.getFirst();
            Calendar cal1 = Calendar.getInstance();
            cal1.setTime(startingDate);
            int startYear = cal1.get(Calendar.YEAR);
            Date lastDate = allDates.getLast();
            cal1.setTime(lastDate);
            int lastYear = cal1.get(Calendar.YEAR);
            // Years after lastTeuerungYear get no split date. While it is still 0, no teuerung
            // split dates are added.
            for (int year=startYear+1;year<=lastYear && year <= lastTeuerungYear;year++) {
                Float yearTeuerung = getTeuerung(startYear, year);
                // A year whose rate is 0 never starts a new interval, even if the previous year's
                // rate differed.
                if (yearTeuerung != 0) {
                    Float formerTeuerung = getTeuerung(startYear, year-1);
                    if (yearTeuerung.floatValue() != formerTeuerung.floatValue()) {
                        // cal1 still holds the time of day of the last date. contains() in
                        // conditionallyAddDateToAllDates matches only identical milliseconds, so a
                        // January 1st date merges with an existing split date only if the times
                        // agree.
                        cal1.set(Calendar.DAY_OF_MONTH, 1);
                        cal1.set(Calendar.MONTH, Calendar.JANUARY);
                        cal1.set(Calendar.YEAR, year);
                        Date date = cal1.getTime();
                        conditionallyAddDateToAllDates(allDates, date);
                    }
                }
            }
        }
    }

    private void conditionallyAddDateToAllDates(ArrayList<Date> allDates, Date date) {
        if (!allDates.contains(date)) {
            allDates.add(date);
        }
    }

    private void updateLeistungenNachReglementTable() {
        ArrayList<Date> allDates = createAllDatesVector(true);
        Collections.sort(allDates);
        BvOverviewTableModel model = getLeistungenNachReglementPanel().getModel();
        model.clear();
        int size = allDates.size();

        Float kinderrenteProzent = getBvParametersPanel().getKinderrenteProzent();
        if (kinderrenteProzent != null) {
            // The percentage becomes a fraction, so 25 becomes 0.25. A null value stays null.
            kinderrenteProzent = kinderrenteProzent / 100f;
        }
        for (int i = 0; i < size - 1; i++) {
            Date from = allDates.get(i);
            // for each synthese entry fetch iv-degree
            Integer ivGrad = bvRentenPeriodsTableModel.getIvGrad(from);
            fromCal.setTime(from);
            toCal.setTime(allDates.get(i + 1));
            toCal.add(Calendar.DAY_OF_MONTH, -1);
            // calculate number of months of synthese entry
            cal.setTime(from);
            int months = DateUtils.calculateNumberOfMonths(cal, toCal);
            // calculate monatsbetrag für allDates
            Number reglementBetrag = bvRentenPeriodsTableModel.getReglementBetrag(from);
            if (!fromCal.before(ahvCal)) {
                reglementBetrag = bvRentenPeriodsTableModel.getReglementFullBetrag(from);
                if (reglementBetrag != null) {
                    // Rounded, not truncated: 1010 / 12 = 84.17 gives 84.
                    reglementBetrag = Math.round(reglementBetrag.floatValue() / 12f);
                }
            }
            Float betrag = reglementBetrag == null ? null: Float.valueOf(reglementBetrag.floatValue());

            Float zusatzRente = getZusatzRente(from, betrag);

            ArrayList<Float> childrenRente = getChildrenRente(from, betrag, kinderrenteProzent);

            if (!fromCal.before(ahvCal)) {
                ivGrad = null;
            }
            model.addRow(ivGrad == null ? null : Float.valueOf(ivGrad), from, toCal.getTime(),
                    months, betrag, zusatzRente, childrenRente);
        }
    }

    private void updateNonEditableOverviewTable() {
        BvOverviewTableModel model = getLeistungenOverviewPanel().getModel();
        updateOverviewTableModel(model);
        // Both overview tables are rebuilt from the same koordination rows.
        updateEditableOverviewTable();
    }

    public void updateEditableOverviewTable() {
        BvOverviewTableModel model = getEditableLeistungenOverviewPanel().getModel();
        updateOverviewTableModel(model);
    }

    private void updateOverviewTableModel(BvOverviewTableModel model) {
        model.clear();
        int rowCount = bvKoordinationTableModel.getRowCount();
        Float reglementKinderrenteProzent = getReglementKinderrenteProzent();
        boolean hasNachReglementRows = hasNachReglementRows();
        for (int i=0;i<rowCount;i++) {
            Float ivGrad =  (Float) bvKoordinationTableModel.getRealValueAt(i, 0);
            Date von = (Date) bvKoordinationTableModel.getRealValueAt(i, 1);
            Date bis = (Date) bvKoordinationTableModel.getRealValueAt(i, 2);
            // calculate number of months of synthese entry
            cal.setTime(von);
            toCal.setTime(bis);
            int months = DateUtils.calculateNumberOfMonths(cal, toCal);
            Integer grundRente = getGrundRente(i);
            Float yearlyTotal;
            Float yearlyIvRente;
            if (hasNachReglementRows) {
                yearlyTotal = bvLeistungenNachReglementPanel.getModel().getYearlySum(von);
                yearlyIvRente = bvLeistungenNachReglementPanel.getModel().getYearlyIvRente(von);
            } else {
                yearlyTotal = bvLeistungenNachBvgPanel.getModel().getYearlySum(von);
                yearlyIvRente = bvLeistungenNachBvgPanel.getModel().getYearlyIvRente(von);
            }
            // Integer division truncates the yearly value, so 1000 becomes 83 per month.
            grundRente = grundRente / 12; // monatlich
            // avoid division by 0
            if (yearlyTotal == null || yearlyTotal == 0) {
                grundRente = 0;
            }
            if (grundRente != 0) {
                // share of the IV-Rente in the yearly total
                grundRente = Math.round(grundRente * yearlyIvRente / yearlyTotal);
            }

            Float zusatzRente = null;
            if (hasNachReglementRows) {
                zusatzRente = getZusatzRente(von, Float.valueOf(grundRente));
            }

            // fixed 20% Kinderrente nach BVG, otherwise the reglement percentage
            Float kinderrenteProzent = hasNachReglementRows ? reglementKinderrenteProzent : Float.valueOf(0.2f);
            ArrayList<Float> childrenRente = getChildrenRente(von, Float.valueOf(grundRente), kinderrenteProzent);
            model.addRow(ivGrad, von, bis, months, Float.valueOf(grundRente), zusatzRente, childrenRente);
        }
    }

    private Integer getGrundRente(int i) {
        Integer grundRente = (Integer) bvKoordinationTableModel.getRealValueAt(i, 11);
        // a missing BV-Rente counts as 0
        if (grundRente == null) {
            grundRente = 0;
        }
        return grundRente;
    }

    private Float getReglementKinderrenteProzent() {
        Float reglementKinderrenteProzent = getBvParametersPanel().getKinderrenteProzent();
        if (reglementKinderrenteProzent != null) {
            // The percentage becomes a fraction. A null value stays null.
            reglementKinderrenteProzent = reglementKinderrenteProzent/100;
        }
        return reglementKinderrenteProzent;
    }

    public Float getMonthlyRente(Float basicRente, Float teuerung) {
        Float teuerungVar = teuerung;
        if (teuerungVar == null) {
            teuerungVar = 0f;
        }
        if (basicRente != null) {
            float monthlyRente = basicRente * (1 + teuerungVar / 100f);
            // round to the nearest 0.05
            monthlyRente = Math.round(monthlyRente / 0.05f) * 0.05f;
            return monthlyRente;
        }
        return null;
    }
}
