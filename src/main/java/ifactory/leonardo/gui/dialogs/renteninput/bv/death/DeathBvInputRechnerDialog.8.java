package ifactory.leonardo.gui.dialogs.renteninput.bv.death;
import ag.leonardo.core.api.utils.MathUtils;
import com.calbetra.leonardo.gui.messages.LeonardoMessages;
import com.calbetra.leonardo.swing.LeoAlert;
import com.calbetra.leonardo.swing.NavigationListener;
import ifactory.leonardo.model.NamedPerson;
import ifactory.leonardo.model.ObjectSpaceManager;
import ifactory.leonardo.model.PeriodalTimeline;
import ifactory.leonardo.model.TimelinePeriod;
import ifactory.tgm.DeathBvChartHandler;
import ifactory.tgm.DeathBvStackedChartHandler;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.List;
import javax.swing.JDialog;
import javax.swing.JOptionPane;
import javax.swing.JTable;

/**
 * Dialog for the death BV calculation. In the coordination table, column 0 holds each row's start
 * date, 2 the income, 3 the coordination limit, 4–6 the IV, MV/UVG and other insurances, 7 the BV
 * amount and 8 the pension label.
 */
public final class DeathBvInputRechnerDialog extends JDialog implements
    NavigationListener {

    private ObjectSpaceManager manager;
    private Calendar lowerCal;
    private Date billingDate;
    private Date todDate;
    private Date startDate;
    private Date ahvDate;
    private NamedPerson partner;
    private Date partnerTodDate;
    private List<NamedPerson> persons;
    /**
     * Scratch calendar shared by several methods; each use sets its own time first.
     */
    private Calendar cal;

    private DeathBvLeistungsdauerPanel deathBvLeistungsdauerPanel;
    private DeathBvLeistungenNachBvgPanel deathBvLeistungenNachBvgPanel;
    private DeathBvLeistungenNachReglementPanel deathBvLeistungenNachReglementPanel;
    private DeathBvKoordinationTableModel deathBvKoordinationTableModel;
    private JTable koordinationTable;

    private transient DeathBvChartHandler deathBvChartHandler;
    private transient DeathBvStackedChartHandler stackedChartHandler;


    /**
     * Splits the base pension over the other persons and the children in place. Both lists keep
     * their length and order.
     */
    private void divideGrundRente(boolean nachReglement, Float grundRente, ArrayList<Float> otherPersonsRente,
        ArrayList<Float> childrenRente, Float reglementChildPercent, Float reglementOtherPersonPercent, Float sumOfPercents)
    {
        for (int i = 0; i < otherPersonsRente.size(); i++) {
            if (nachReglement && reglementOtherPersonPercent != null && sumOfPercents != null) {
                // Only entries that are already non-null are recalculated; a null entry means the
                // person has no claim in this period and stays null.
                if (otherPersonsRente.get(i) != null) {
                    otherPersonsRente.set(i, (float)
                        Math.round(grundRente * reglementOtherPersonPercent / sumOfPercents));
                }
            } else {
                // Without a regulation, other persons get nothing.
                otherPersonsRente.set(i, null);
            }
        }

        for(int i=0; i<childrenRente.size(); i++){
            setChildRente(nachReglement, grundRente, childrenRente, reglementChildPercent, sumOfPercents, i);
        }
    }

    private void setChildRente(boolean nachReglement, Float grundRente, ArrayList<Float> childrenRente,
        Float reglementChildPercent, Float sumOfPercents, int i)
    {
        if (!nachReglement) {
            if (childrenRente.get(i) != null) {
                // Without a regulation, each child gets a fixed 0.2 share of the base pension,
                // divided by sumOfPercents. Example: 1000 * 0.2 / 0.8 = 250.
                childrenRente.set(i, (float)
                    Math.round(grundRente * 0.2f / sumOfPercents));
            }
        } else if (reglementChildPercent != null && sumOfPercents != null) {
            if (childrenRente.get(i) != null) {
                // Example: base 1000, child share 0.3, sum 0.6 gives 500.
                childrenRente.set(i, (float)
                    Math.round(grundRente * reglementChildPercent / sumOfPercents));
            }
        } else {
            childrenRente.set(i, null);
        }
    }

    // --- public getters
    public Float getMonthlyRente(Float betrag, Float dyn) {
        Float result = null;
        Float dynamik = dyn;
        if (dynamik == null) { dynamik = 0f; }

        if (betrag != null) {
            // dyn is a yearly increase in percent; null counts as 0. Example: 1000 at 2 % gives
            // 1020.
            float calculatedRente = betrag * (1 + dynamik / 100);

            // round to nearest 5 Cents:
            calculatedRente = Math.round(calculatedRente / 0.05f) * 0.05f;
            result = calculatedRente;
        }
        return result;
    }

    /**
     * GrundRente * CalculateRatio for each child
     * Rounds to whole amounts.
     */
    private ArrayList<Float> getChildrenRente(Date from, Float betrag,
            Float kinderRenteProzent) {
        ArrayList<Float> result = new ArrayList<Float>();

        // handle children rows
        int childIndex = 0;
        for (NamedPerson person : persons) {
            // Children are found by the "child" prefix of the relative name. childIndex counts
            // only children, in list order, and must match the indices the duration panel uses.
            if (person.getRelativeName().startsWith("child")) {
                Date childEndDate = deathBvLeistungsdauerPanel.getChildEndDate(person, childIndex);
                Date childStartDate = deathBvLeistungsdauerPanel.getChildLateStartDate(childIndex);

                Date birthday = person.getBirthdate().getTime();
                // The shared cal is overwritten here. The birthday is moved to the first of its
                // month before it can replace the start date.
                cal.setTime(birthday);
                cal.set(Calendar.DATE, 1); // set 1st day of month
                birthday = cal.getTime();
                childStartDate = conditionallyForceStartingDateToBeBirthday(childStartDate, birthday);

                // A claim exists only when from lies in the inclusive range between start and end
                // date. Otherwise the entry is null, so the list always has one entry per child.
                // Example: 1000 * 0.2 = 200.
                if (betrag != null
                        && kinderRenteProzent != null
                        && childEndDate != null
                        && !from.after(childEndDate)
                        && !from.before(childStartDate)) {
                    float childBetrag = betrag * kinderRenteProzent;
                    childBetrag = Math.round(childBetrag);
                    result.add(childBetrag);
                } else {
                    result.add(null);
                }

                childIndex++;
            }
        }

        return result;
    }

    /**
     * GrundRente * CalculateRatio for each other person
     * Rounds to whole amounts.
     */
    private ArrayList<Float> getOtherPersonRente(Date from, Float betrag,
           Float otherPersonRenteProzent) {
        ArrayList<Float> result = new ArrayList<Float>();

        // handle other person rows
        int personIndex = 0;
        for (NamedPerson person : persons) {
            // Other persons are found by the "person" prefix; personIndex counts only them.
            if (person.getRelativeName().startsWith("person")) {
                Date personEndDate = deathBvLeistungsdauerPanel.getPersonEndDate(person, personIndex);
                Date personStartDate = deathBvLeistungsdauerPanel.getOtherPersonLateStartDate(personIndex);

                Date birthday = person.getBirthdate().getTime();
                cal.setTime(birthday);
                cal.set(Calendar.DATE, 1); // set 1st day of month
                birthday = cal.getTime();
                personStartDate = conditionallyForceStartingDateToBeBirthday(personStartDate, birthday);

                if (betrag != null
                        && otherPersonRenteProzent != null
                        && personEndDate != null
                        && !from.after(personEndDate)
                        && !from.before(personStartDate)) {
                    float personBetrag = betrag * otherPersonRenteProzent;
                    personBetrag = Math.round(personBetrag);
                    result.add(personBetrag);
                } else {
                    result.add(null);
                }

                personIndex++;
            }
        }

        return result;
    }

    /**
     * GrundRente * CalculateRatio for the partner
     * Rounds to whole amounts.
     */
    private Float getPartnerRente(Date from, Float betrag,
            Float partnerRenteProzent) {
        Float result = null;

        // The partner pension starts at the general start date.
        Date partnerRenteStartDate = startDate;
        Date partnerEndDate = deathBvLeistungsdauerPanel.getPartnerEndDate();

        if (partner != null && partnerEndDate != null && partnerRenteStartDate != null &&
                !from.after(partnerEndDate) && !from.before(partnerRenteStartDate)) {
            // check if the date falls into the interval when the rente is not paid
            Date partnerRenteLateDate = deathBvLeistungsdauerPanel.getPartnerLateDate();

            // Before the partner's late date nothing is paid, even inside the claim period.
            if ((partnerRenteLateDate == null || !from.before(partnerRenteLateDate)) &&
                    betrag != null && partnerRenteProzent != null) {
                result = betrag * partnerRenteProzent;
                result = (float)Math.round(result);
            }
        }

        return result;
    }

    public ObjectSpaceManager getManager() { return manager; }

    private void importInsurances(List<List<TimelinePeriod>> timelines, int columnIndex) {
        // Periods are added to the table model first, so the row count read below includes rows
        // for their dates.
        addTheTimelinesPeriods(timelines);

        // set the values:
        int rowCount = deathBvKoordinationTableModel.getRowCount();
        cal.clear();

        Integer lastNonAhvRow = getLastNonAhvRow();

        for (int i = 0; i < rowCount; i++) {
            Date von = (Date)deathBvKoordinationTableModel.getValueAt(i, 0);
            cal.setTime(von);
            TimelinePeriod period = null;
            Number totalYearValue = null;

            // add all data for all timelines for the specific year:
            for (List<TimelinePeriod> timeline : timelines) {
                // Each row sums the "damageincome" and "rs_damageincome" shares of every timeline
                // that has a period at the row's start date. Rows with no such period stay null.
                period = getPeriodForDate(timeline, cal);
                if (period != null) {
                    Integer value = readStartValue(period, "damageincome");
                    totalYearValue = MathUtils.addNumber(totalYearValue, value);

                    value = readStartValue(period, "rs_damageincome");
                    totalYearValue = MathUtils.addNumber(totalYearValue, value);
                }
            }

            Integer yearlyTotal = getYearlyTotal(columnIndex, lastNonAhvRow, i, von, totalYearValue);
            deathBvKoordinationTableModel.setValueAt(yearlyTotal, i, columnIndex);
        }
    }

    private Integer getYearlyTotal(int columnIndex, Integer lastNonAhvRow, int i, Date von, Number totalYearValue) {
        Integer yearlyTotal = null;

        if (totalYearValue != null) { yearlyTotal = Math.round(totalYearValue.floatValue()); }

        // Column 4 (IV) gets no income in AHV periods.
        if (isAhvPeriod(von) && columnIndex == 4) {
            yearlyTotal = null;
        }

        // Rows after the last non-AHV row repeat that row's IV value (column 4). This check runs
        // after the AHV check, so it overrides the null set there.
        if (lastNonAhvRow != null && i > lastNonAhvRow && columnIndex == 4) {
            Object ivValue = deathBvKoordinationTableModel.getValueAt(lastNonAhvRow, 4);
            yearlyTotal = (ivValue == null) ? null : (Integer)ivValue;
        }
        return yearlyTotal;
    }

    private void addTheTimelinesPeriods(List<List<TimelinePeriod>> timelines) {
        // add the complete periods, without handling subperiods
        for (List<TimelinePeriod> timeline : timelines) {
            addPeriodsToKoordinationModel(timeline, false);
        }
    }

    private Integer readStartValue(TimelinePeriod period, String congruence) {
        Integer value = null;

        Float val = (Float) period.getAttribute("reducedstartvalue");
        if (val != null) {
            value = Math.round(val);
            int granularity = period.getValueGranularity();

            // convert monthly (2) or daily (6) values to a yearly value
            if (granularity == 2) { value *= 12; }

            else if (granularity == 6) {
                GregorianCalendar greg = (GregorianCalendar)period.getFromDate();
                boolean leapYear = greg.isLeapYear(period.getFromDate().get(Calendar.YEAR));
                value *= (leapYear) ? 366 : 365;
            }
        }

        Float retVal = null;
        if (value != null) {
            // Multiply by the congruence percentage
            int count = period.getCongruenceCount();
            for (int i = 0; i < count; i++) {
                String congruenceName = period.getCongruenceName(i);
                Number percent = period.getCongruence(i);
                if (percent != null && congruence.equals(congruenceName)) {
                    // Only the congruence entry named after the given income type counts. If
                    // several match, the last one wins; with no match the method returns null.
                    // Example: 3000 monthly at 50 % gives 36000 * 50 / 100 = 18000.
                    retVal = value * percent.floatValue() / 100;
                }
            }
        }

        return retVal == null ? null : Integer.valueOf(Math.round(retVal));
    }


    /**
     * Imports and calculates the yearly IV insurances.
     */
    public boolean importIvInsurances() {
        // If the user cancels the override warning, nothing changes and false is returned. On OK,
        // the red marks are cleared before the import.
        if (isEditableOverviewTableRed()) {
            int result = LeoAlert.showWarning(this, "userDataOverrideWarning", null, null);
            if (result != JOptionPane.OK_OPTION) {
                return false;
            } else {
                clearRedInEditableOverviewTable();
            }
        }

        // get the IV Timelines
        List<List<TimelinePeriod>> list = new ArrayList<List<TimelinePeriod>>();

        List<TimelinePeriod> partnerPeriods = getIvPartnerPeriods();
        if (partnerPeriods != null && !partnerPeriods.isEmpty()) { list.add(partnerPeriods); }

        addWaisenPeriods(list, "regressiv");
        // Column 4 holds the IV insurances.
        importInsurances(list, 4);
        return true;
    }


    /**
     * Removes the yearly insurances in the given column.
     * @return true for success (or if the action wasn't vetoed by the user)
     */
    public boolean removeInsurances(int columnIndex) {
        if (isEditableOverviewTableRed()) {
            int result = LeoAlert.showWarning(this, "userDataOverrideWarning", null, null);
            if (result != JOptionPane.OK_OPTION) {
                return false;
            } else {
                clearRedInEditableOverviewTable();
            }
        }

        // Any open cell edit is ended before the column is cleared.
        stopEditors();

        // set the values:
        int rowCount = deathBvKoordinationTableModel.getRowCount();
        for (int i = 0; i < rowCount; i++) {
            deathBvKoordinationTableModel.setValueAt(null, i, columnIndex);
        }

        return true;
    }

    private void addToChildrenChangeDates(List<TimelinePeriod> periods) {
        // store the date of the first period and the date of the final period
        if (!periods.isEmpty()) {
            Calendar childStartCal = periods.get(0).getFromDate();
            if (childStartCal != null) {
                Date date = childStartCal.getTime();
                conditionallyAddChildDate(date);
            }
            Calendar childEndCal = periods.get(periods.size() - 1).getToDate();
            if (childEndCal != null) {
                Date date = childEndCal.getTime();
                conditionallyAddChildDate(date);
            }
        }
    }

    /**
     * Imports and calculates the yearly other insurances.
     */
    public boolean importWeitereInsurances() {
        if (isEditableOverviewTableRed()) {
            int result = LeoAlert.showWarning(this, "userDataOverrideWarning", null, null);
            if (result != JOptionPane.OK_OPTION) {
                return false;
            } else {
                clearRedInEditableOverviewTable();
            }
        }

        // get the other Timelines
        List<List<TimelinePeriod>> list = new ArrayList<List<TimelinePeriod>>();

        List<TimelinePeriod> weiterePeriods = getWeiterePartnerPeriods();
        if (weiterePeriods != null && !weiterePeriods.isEmpty()) { list.add(weiterePeriods); }

        addWaisenPeriods(list, "regressother");
        // Column 6 holds the other insurances.
        importInsurances(list, 6);
        return true;
    }

    /**
     * Imports and calculates the yearly MV insurances, or the UVG insurances if there are no MV ones.
     */
    public boolean importUvgMvInsurances() {
        if (isEditableOverviewTableRed()) {
            int result = LeoAlert.showWarning(this, "userDataOverrideWarning", null, null);
            if (result != JOptionPane.OK_OPTION) {
                return false;
            } else {
                clearRedInEditableOverviewTable();
            }
        }

        // get the MV / UVG Timelines
        List<List<TimelinePeriod>> list = new ArrayList<List<TimelinePeriod>>();

        List<TimelinePeriod> mvPeriods = getMvPartnerPeriods();
        if (mvPeriods != null && !mvPeriods.isEmpty()) { list.add(mvPeriods); }

        addWaisenPeriods(list, "regressmv");
        // The UVG timelines are used only when there are no MV periods at all, for neither the
        // partner nor any child.
        if (list.isEmpty()) {
            List<TimelinePeriod> uvgPartnerPeriods = getUvgPartnerPeriods();
            if (uvgPartnerPeriods != null && !uvgPartnerPeriods.isEmpty()) { list.add(uvgPartnerPeriods); }
            addWaisenPeriods(list, "regressuvg");
        }

        // Column 5 holds MV or UVG insurances.
        importInsurances(list, 5);
        return true;
    }


    /**
     * Adds the orphan pension periods of the children and also registers their
     * start and end dates as child change dates.
     */
    private void addWaisenPeriods(List<List<TimelinePeriod>> list, String insurance) {
        for (NamedPerson person : persons) {
            if (person.getRelativeName().startsWith("child")) {
                // The lookup may create an empty timeline. Only timelines with periods are added
                // and register child change dates.
                PeriodalTimeline timeline =
                    manager.findOrAddInsurancePension(insurance, "pension-waisen" + person.getName(), person.getName());
                if (timeline.getPeriodCount() > 0) {
                    list.add(timeline.getPeriods());
                    addToChildrenChangeDates(timeline.getPeriods());
                }
            }
        }
    }


    public Integer calculateErzielbaresEinkommen(int rowIndex) {
        Integer validProJahr = (Integer)deathBvKoordinationTableModel.getValueAt(rowIndex, 2);
        // The fixed degree of 1 is read as percent, so this keeps 99 % of column 2.
        return calculateErzielbaresEinkommen(1f, validProJahr);
    }

    public Integer calculateErzielbaresEinkommen(Float ivGrad, Integer validProJahr) {
        Integer erzielbaresEinkommen = null;
        if (ivGrad != null && validProJahr != null) {
            // Example: 80000 at a degree of 25 gives 80000 * 0.75 = 60000. Both arguments must be
            // non-null, otherwise the result is null.
            float floatErzielbaresEinkommen = validProJahr * (1 - ivGrad/100);
            erzielbaresEinkommen = Math.round(floatErzielbaresEinkommen);
        }

        return erzielbaresEinkommen;
    }

    public Integer calculateentagngenerVerdienst(int rowIndex) {
        Integer mutmasslichVerdienst = (Integer)deathBvKoordinationTableModel.getValueAt(rowIndex, 2);
        return calculateentagngenerVerdienst(mutmasslichVerdienst);
    }

    public Integer calculateentagngenerVerdienst(Integer mutmasslichVerdienst) {
        Integer entagngenerVerdienst = null;
        if (mutmasslichVerdienst != null) {
            // Negative incomes count as 0; null stays null.
            entagngenerVerdienst = Math.max(0, mutmasslichVerdienst);
        }
        
        return entagngenerVerdienst;
    }

    public boolean isKoordinationTable(JTable table) {
        return (table != null && table == koordinationTable);
    }

    public void updateKoordinationsLimit(int rowIndex) {
        Integer mutmasslichVerdienst = (Integer)deathBvKoordinationTableModel.getValueAt(rowIndex, 2);
        Integer koordinationLimit = getKoordinationLimit(mutmasslichVerdienst);
        deathBvKoordinationTableModel.setValueAt(koordinationLimit, rowIndex, 3);

        // no matter if it has been edited: the limit in non-ahv rows influences the limit in ahv rows!
        if (isLastNonAhvRow(rowIndex)) {
            updateAllAhvRows(rowIndex);
        }
    }

    private boolean isLastNonAhvRow(int rowIndex) {
        // Scans from the bottom, since AHV rows come last; only the lowest non-AHV row qualifies.
        for (int i = deathBvKoordinationTableModel.getRowCount() - 1; i >= 0; i--) {
            Date from = (Date)deathBvKoordinationTableModel.getValueAt(i, 0);
            if (!isAhvPeriod(from)) {
                return i == rowIndex;
            }
        }
        return false;
    }

    private Integer getLastNonAhvRow() {
        for (int i = deathBvKoordinationTableModel.getRowCount() - 1; i >= 0; i--) {
            Date from = (Date)deathBvKoordinationTableModel.getValueAt(i, 0);
            if (!isAhvPeriod(from)) {
                return i;
            }
        }
        // Null when the table is empty or every row is an AHV period.
        return null;
    }

    private void updateAllAhvRows(int lastNonAhvRowIndex) {
        Integer mutmasslichVerdienst =
                (Integer)deathBvKoordinationTableModel.getValueAt(lastNonAhvRowIndex, 2);
        Integer koordinationLimit =
                (Integer)deathBvKoordinationTableModel.getValueAt(lastNonAhvRowIndex, 3);
        for (int i = lastNonAhvRowIndex + 1; i < deathBvKoordinationTableModel.getRowCount(); i++) {
            deathBvKoordinationTableModel.setValueAt(mutmasslichVerdienst, i, 2);
            deathBvKoordinationTableModel.setValueAt(koordinationLimit, i, 3);
        }
    }

    public void updateKoordinationsLimit() {
        for (int i = 0; i < deathBvKoordinationTableModel.getRowCount(); i++) {
            updateKoordinationsLimit(i);
        }
    }

    public void updateBvInKoordinationTable() {
        // Read once so all rows use the same source.
        boolean hasNachReglementRows = hasNachReglementRows();
        for (int i = 0; i < deathBvKoordinationTableModel.getRowCount(); i++) {
            updateBvInKoordinationTable(i, hasNachReglementRows);
        }

        // update the chart...
        updateChart();
    }

    public void updateBvInKoordinationTable(int rowIndex, boolean hasNachReglementRows) {
        Date from = (Date) deathBvKoordinationTableModel.getValueAt(rowIndex, 0);

        // Regulation rows take precedence over the BVG amounts once any exist.
        Float total = hasNachReglementRows ?
                deathBvLeistungenNachReglementPanel.getModel().getYearlySum(from) :
                deathBvLeistungenNachBvgPanel.getModel().getYearlySum(from);

        Integer bv = (total == null) ? null : Integer.valueOf(Math.round(total));
        // With no amounts, BV is 0 and the pension label in column 8 is left empty.
        if (bv == null) { bv = 0; } // if all values are null: set to zero
        int maxBv = getMaxBv(rowIndex);
        // Amounts above the row's maximum are capped and labelled as a reduced pension.
        if (bv > maxBv) { // reduced rente: cap at the maximum
            bv = maxBv;
            String reducedRenteStr = hasNachReglementRows ?
                    "bv.gekuerzteRenteNachReglement" : "bv.gekuerzteRenteNachBvg";
            String rentenartStr = (total == null) ? "" : reducedRenteStr;
            deathBvKoordinationTableModel.setValueAt(rentenartStr, rowIndex, 8);
        } else {
            String unreducedRenteStr = hasNachReglementRows ?
                    "bv.ungekuerzteRenteNachReglement" : "bv.ungekuerzteRenteNachBvg";
            String rentenartStr = (total == null) ? "" : unreducedRenteStr;
            deathBvKoordinationTableModel.setValueAt(rentenartStr, rowIndex, 8);
        }

        deathBvKoordinationTableModel.setValueAt(bv, rowIndex, 7);

        // The reference row's BV amount and pension label overwrite the values just written for
        // this row. The values computed above only survive when getBvRenteReferenceRow returns
        // this same row.
        int referenceRow = getBvRenteReferenceRow(rowIndex);
        Integer referenceBv = (Integer)deathBvKoordinationTableModel.getValueAt(referenceRow,7);
        deathBvKoordinationTableModel.setValueAt(referenceBv, rowIndex, 7);
        String rentenartStr = (String)deathBvKoordinationTableModel.getValueAt(referenceRow, 8);
        deathBvKoordinationTableModel.setValueAt(rentenartStr, rowIndex, 8);

        updateNonEditableOverviewTable();
    }


    public void updateChart() {
        // Called first, before the chart handlers are used below.
        getGraphicPanel();
        deathBvChartHandler.clear();
        deathBvChartHandler.setChartMaxDate(null);
        stackedChartHandler.clear();
        stackedChartHandler.setChartMaxDate(null);
        
        // Marker
        cal.setTime(billingDate);
        deathBvChartHandler.addMarker(cal, LeonardoMessages.getString("date.billing.short"));
        stackedChartHandler.addMarker(cal, LeonardoMessages.getString("date.billing.short"));

        cal.setTime(ahvDate);
        deathBvChartHandler.addMarker(cal, LeonardoMessages.getString("date.ahvage.short"));
        stackedChartHandler.addMarker(cal, LeonardoMessages.getString("date.ahvage.short"));

        deathBvChartHandler.addSeriesToStackedChart(ahvDate, todDate);

        boolean hasNachReglementRows = hasNachReglementRows();
        Date lastDate = getLastDate(hasNachReglementRows);
        if (lastDate != null) {
            stackedChartHandler.addSeriesToChart(
                    lastDate, lastDate.equals(partnerTodDate));
        } else {
            // Without a last date, the chart ends 10 years after lowerCal.
            Calendar cal1 = Calendar.getInstance();
            cal1.setTime(lowerCal.getTime());
            cal1.add(Calendar.YEAR, 10);
            stackedChartHandler.addSeriesToChart(
                    cal1.getTime(),
                    (cal1.getTime()).equals(partnerTodDate));
        }
    }
}
