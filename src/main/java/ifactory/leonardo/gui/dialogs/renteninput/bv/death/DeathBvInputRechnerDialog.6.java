package ifactory.leonardo.gui.dialogs.renteninput.bv.death;
import ag.leonardo.leonardo.utils.LeoTimestampAndChangedUtils;
import ag.leonardo.leonardo.utils.TimestampAndChangedInfo;
import com.calbetra.leonardo.swing.NavigationListener;
import ifactory.leonardo.gui.dialogs.renteninput.ivahv.RentenPair;
import ifactory.leonardo.model.NamedPerson;
import ifactory.leonardo.model.NamedVector;
import ifactory.leonardo.model.ObjectNotDeclaredError;
import ifactory.leonardo.model.ObjectSpaceManager;
import ifactory.leonardo.model.PeriodalTimeline;
import ifactory.leonardo.model.TimelinePeriod;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Date;
import java.util.List;
import javax.swing.JDialog;
import javax.swing.JTable;

/**
 * Dialog for entering death-case BV pensions: the periods table holds monthly and yearly amounts
 * per start date, and the Koordination table gets one row per interval between key dates.
 */
public final class DeathBvInputRechnerDialog extends JDialog  implements NavigationListener {

    private ObjectSpaceManager manager;
    /** The lowest timestamp allowed in the table model */
    private Calendar lowerCal;
    private Calendar toCal;
    /** Object variable containing the date on which the accounting is billed */
    private Date billingDate;
    
    /** Object variable containing the date of death */
    private Date todDate;
    
    /** Object variable containing the date one day before the billing date */
    private Date billingDateMinusOne;
    
    /** Object variable containing the date one day before the tod date */
    private Date todDateMinusOne;
    
    /** The starting date of the data (not the mode) */
    private Date startDate;
    
    /** The renten periods table for modelling */
    private JTable periodsTable;
    
    /** The model for the periods modelling table */
    private DeathBvRentenPeriodsTableModel deathBvRentenPeriodsTableModel;
        
    /** Panel managing parameters of the BV computation */
    private DeathBvParametersPanel deathBvParametersPanel;
    
    /** Date on which the AHV payments start */
    private Date ahvDate;
    private Calendar ahvCal;
    
    private NamedPerson harmed;
    
    private Calendar cal;
    
    /** Panel defining the benefit durations */
    private DeathBvLeistungsdauerPanel deathBvLeistungsdauerPanel;
    
    private DeathBvKoordinationTableModel deathBvKoordinationTableModel;
    private JTable koordinationTable;
    
    private DeathBvInsuranceHeaderPanel ivHeaderRenderer;
    private DeathBvInsuranceHeaderPanel uvgMvHeaderRenderer;
    private DeathBvInsuranceHeaderPanel weitereLohnHeaderRenderer;
    
    private boolean propagatingFullRente;   
    
    
    /** Marker variable for the presence of data on widows (witwe) */
    private boolean witweSelected;
    /** Marker variable for the presence of data on orphans (waise) */
    private boolean waisenSelected;
    /** Date on which the AHV payments start for the partner */
    private Date partnerAhvDate;
    
    /**
     * Turns the yearly BVG amount in column 1 into the monthly amount shown in column 2, rounded
     * to whole units, e.g. 12005 / 12 = 1000.4 -> 1000. Gives null unless row 0, this row's start
     * date and the yearly amount are all set.
     */
    public Integer calculateBvgBetrag(int row) {
        Date rentenBegin = (Date) deathBvRentenPeriodsTableModel.getValueAt(0, 0);
        Integer fullBvgBetrag = (Integer) deathBvRentenPeriodsTableModel.getValueAt(row, 1);
        Date periodBegin = (Date) deathBvRentenPeriodsTableModel.getValueAt(row, 0);
                  
        if(rentenBegin != null && fullBvgBetrag != null && periodBegin != null) {
            float rentePart = 1.0f;
            float bvgBetrag = fullBvgBetrag.intValue() * rentePart / 12;
            return Math.round(bvgBetrag);                
        } else {
            return null;
        }
    }
    
    /**
     * Multiplies the monthly amount in column 2 by 12. This does not exactly undo
     * calculateBvgBetrag after rounding: 12005 -> 1000 -> 12000.
     */
    public Integer calculateFullBvgBetrag(int row) {

        Date rentenBegin = (Date)deathBvRentenPeriodsTableModel.getValueAt(0, 0);
        Integer bvgBetrag = (Integer)deathBvRentenPeriodsTableModel.getValueAt(row, 2);
        Date periodBegin = (Date)deathBvRentenPeriodsTableModel.getValueAt(row, 0);
                  
        if(rentenBegin != null && bvgBetrag != null && periodBegin != null) {
            return bvgBetrag.intValue() * 12;
        }else{
            return null;
        }    
    }
    
            
    /**
     * Same as calculateFullBvgBetrag, but for the Reglement columns: monthly column 4 times 12.
     */
    public Integer calculateFullReglementBetrag(int row) {
        Date rentenBegin = (Date) deathBvRentenPeriodsTableModel.getValueAt(0, 0);
        Integer reglementBetrag = (Integer) deathBvRentenPeriodsTableModel.getValueAt(row, 4);
        Date periodBegin = (Date) deathBvRentenPeriodsTableModel.getValueAt(row, 0);
                  
        if(rentenBegin != null && reglementBetrag != null && periodBegin != null) {
            return reglementBetrag.intValue() * 12;                
        } else {
            return null;
        }
    }
    
    public Integer calculateReglementBetrag(int row) {
        return calculateReglementBetragNachBvg(row);
    }
    
    /**
     * Yearly Reglement amount in column 3 divided by 12 and rounded. Gives null under the same
     * conditions as calculateBvgBetrag.
     */
    private Integer calculateReglementBetragNachBvg(int row) {
        Date rentenBegin = (Date) deathBvRentenPeriodsTableModel.getValueAt(0, 0);
        Integer fullReglementBetrag = (Integer) deathBvRentenPeriodsTableModel.getValueAt(row, 3);
        Date periodBegin = (Date) deathBvRentenPeriodsTableModel.getValueAt(row, 0);
                  
        if(rentenBegin != null && fullReglementBetrag != null && periodBegin != null) {
            float rentePart = 1.0f;
            float reglementBetrag = fullReglementBetrag.intValue() * rentePart / 12;
            return Math.round(reglementBetrag);                
        } else {
            return null;
        }
    }
        
    private DeathBvParametersPanel getBvParametersPanel() {
        if(deathBvParametersPanel == null) {
            deathBvParametersPanel = new DeathBvParametersPanel(this);
        }
        return deathBvParametersPanel;
    }    
    
    /**
     * Only the monthly columns 2 and 4 of the periods table hold system-computed amounts. Every
     * other cell is plain input.
     */
    public boolean isCalculatedBetrag(JTable table, int column) {
        return table == periodsTable && (column == 2 || column == 4);
    }

    public Integer getSystemBetrag(JTable table, int row, int column) {
        if(table == periodsTable) {
            if(column == 2) {
                return calculateBvgBetrag(row);
            }
            if(column == 4) {
                return calculateReglementBetrag(row);
            }
        }
        return null;
    }

    /**
     * A monthly cell counts as backed by a yearly amount only if the column to its left is filled.
     * Every Koordination cell counts as backed.
     */
    public boolean hasFullYearlyBetrag(JTable table, int row, int column) {
        if(table == periodsTable) {
            if(column == 2) {
                return table.getValueAt(row, 1) != null;
            } else if (column == 4) {
                return table.getValueAt(row, 3) != null;
            }
        } else if(table == koordinationTable) {
            return true;
        }
        return false;
    }

    /**
     * Editing is stopped first, so the loop works on committed cell values. Only column 4 is
     * recalculated here; column 2 is left as it is.
     */
    public void updatePeriodsTable() {
        stopEditors();
        for(int i=0; i < deathBvRentenPeriodsTableModel.getRowCount(); i++) {
            deathBvRentenPeriodsTableModel.setValueAt(calculateReglementBetrag(i), i, 4);
        }   
        updateLeistungenTables(false);
        
        setModified(true);
    }
    
    public Date getBillingDateMinusOne() {
        return billingDateMinusOne;
    }

    public Date getTodDateMinusOne() {
        return todDateMinusOne;
    }
    
    /**
     * Collects the unsorted, duplicate-free boundary dates (Date.equals compares milliseconds).
     * lastDate always comes first and serves as the closing bound only. Every other date must lie
     * before it, and the benefit, AHV and billing dates must also lie on or after startDate.
     * lastDate, ahvDate and billingDate must be non-null.
     */
    private ArrayList<Date> createAllDatesVector(boolean nachReglement) {
        fillChildrenChangeDates(); // liste der relevanten kinder...
        
        ArrayList<Date> vec = new ArrayList<>();
        Date lastDate = getLastDate(nachReglement);
        vec.add(lastDate);
        // Reset, so an empty periods table leaves startDate null rather than keeping the value
        // from an earlier call.
        startDate = null;
        for(int i = 0; i < periodsTable.getRowCount(); i++) {
            Date date      = (Date) periodsTable.getValueAt(i, 0);
            if(i == 0) {
                startDate = date; 
            }
            if(date != null && !vec.contains(date)) {
                if(date.before(lastDate)) {
                    vec.add(date);
                }
            }
        }
        List<Date> leistungsdauerDates = deathBvLeistungsdauerPanel.getLeistungsdauerDates(startDate, nachReglement);
        for(Date date : leistungsdauerDates) {
            if(!vec.contains(date) && !date.before(startDate) && date.before(lastDate)) {
               vec.add(date);
            }
        }
        conditionallyAddAhvDate(vec, lastDate);
        if(partnerAhvDate != null && !partnerAhvDate.before(startDate) && partnerAhvDate.before(lastDate) && !vec.contains(partnerAhvDate)) {
            vec.add(partnerAhvDate);
        }
        if(!vec.contains(billingDate) && billingDate.before(lastDate) && !billingDate.before(startDate)) {
            vec.add(billingDate);
        }         
        return vec;
    }
    
    /**
     * ahvDate is added only inside [startDate, lastDate) and only once.
     */
    private void conditionallyAddAhvDate(ArrayList<Date> vec, Date lastDate) {
        if(!vec.contains(ahvDate) && ahvDate.before(lastDate) && !ahvDate.before(startDate)) {
            vec.add(ahvDate);
        }
    }

    /**
     * Determines the final reference date for the RENTEN generation: the latest of the
     * benefit duration dates, or null if there are none.
     */
    private Date getLastDate(boolean nachReglement) {
        // Starts from lowerCal so that every benefit date counts toward the maximum. The sort is
        // done in place on the list the panel returned.
        List<Date> leistungsdauerDates = deathBvLeistungsdauerPanel.getLeistungsdauerDates(lowerCal.getTime(), nachReglement);
        Collections.sort(leistungsdauerDates);
        return leistungsdauerDates.isEmpty() ? null : leistungsdauerDates.get(leistungsdauerDates.size()-1);
    }

    public Date getTodDate() {
        return todDate;
    }
    
    public void conditionallyDisableZusatzrente(Float value) {
        deathBvLeistungsdauerPanel.conditionallyDisableZusatzrente(value);
    }

    /**
     * Returns at once while propagatingFullRente is set, so updates that arrive during that
     * propagation are dropped.
     */
    public void updateLeistungenTables(boolean testReglementRowsExist) {
        if(propagatingFullRente) {
            return;
        }
        

        updateLeistungenNachReglementTable();
        
        boolean updateTheOtherTables = true;
        // When testReglementRowsExist is true, the dependent tables and the chart are refreshed
        // only if Reglement rows exist. The persons chart and the modified flag are updated in
        // every case.
        if( testReglementRowsExist) {
            updateTheOtherTables = hasNachReglementRows();
        }
        if(updateTheOtherTables) {
            updateLeistungenNachBvgTable();
            updateKoordinationTable();    
            updateNonEditableOverviewTable();
            updateChart();
        }
        updatePersonsChart(); 
        
        setModified(true);        
    }
    
    /**
     * Requires a RentenPair in column 4 of the edited row. Widow takes precedence over orphans.
     * The stored BVG amount is divided by the factor that is later passed on for that person, e.g.
     * 600 / 0.6 = 1000 or 200 / 0.2 = 1000.
     */
    public void handleBvgTeuerungEdited(int row) {
        DeathBvLeistungenNachBvgTableModel model = getLeistungenNachBvgPanel().getModel();
        Date from = (Date) model.getValueAt(row, 0);
        RentenPair teuerungRp = (RentenPair) model.getValueAt(row, 4);
        Float teuerung = teuerungRp.getUserValue();
        Integer bvgBetrag = deathBvRentenPeriodsTableModel.getBvgBetrag(from);
        Float bvgFloatBetrag = bvgBetrag == null ? null : Float.valueOf(bvgBetrag.intValue());        
        if(bvgFloatBetrag != null){
            if (witweSelected) {
                bvgFloatBetrag = bvgFloatBetrag / 0.6f;
            }else if(waisenSelected){
                bvgFloatBetrag = bvgFloatBetrag / 0.2f;
            }
        }
        Float monthlyRente = getMonthlyRente(bvgFloatBetrag, teuerung);
        Float partnerRente = getPartnerRente(from, monthlyRente, 0.6f);
        ArrayList<Float> childrenRente = getChildrenRente(from, monthlyRente, 0.2f);
        model.updateRow(row, monthlyRente, partnerRente, childrenRente);
        
        // With Reglement rows present, the Koordination totals come from the Reglement model, so a
        // BVG inflation edit leaves those tables unchanged.
        boolean hasNachReglementRows = hasNachReglementRows();
        if(!hasNachReglementRows) {
            updateKoordinationTable();    
            updateNonEditableOverviewTable();
            updateChart();
        }
        setModified(true);
    }

    /**
     * Existence is tested by lookup: ObjectNotDeclaredError means the object is absent.
     */
    public boolean hasAuserwerbVi(){
       boolean hasVi = false;        
       try {
           this.manager.findObject("ausErwerbWizardExported");
           hasVi = true;
       } catch(ObjectNotDeclaredError e) {}    
       return hasVi;
    }

    /**
     * Rebuilds the Koordination table from scratch. The income source is rawdamageincome, or a
     * clone of it whose periods take their start value from the provider's income when the
     * ausErwerb data exists.
     */
    public void updateKoordinationTable() {        
        DeathBvOverviewTableModel leistungenNachReglementModel = getLeistungenNachReglementPanel().getModel();
        DeathBvLeistungenNachBvgTableModel leistungenNachBvgModel = getLeistungenNachBvgPanel().getModel();
        boolean hasNachReglementRows = hasNachReglementRows();
        deathBvKoordinationTableModel.clear();         
        
        PeriodalTimeline rawIncomeTimeline = (PeriodalTimeline) this.manager.findObject("rawdamageincome");
        List<TimelinePeriod> rawIncomePeriods = rawIncomeTimeline.getPeriods();
        if(this.hasAuserwerbVi()){
           NamedVector erwerbUebersichtNamedVec = null;
           try {
               erwerbUebersichtNamedVec = (NamedVector)this.manager.findObject("ausErwerbWizardErwerbUebersichtPanel");
           } catch(ObjectNotDeclaredError e) {}
            if(erwerbUebersichtNamedVec != null){
               List<Object> rows =(List<Object>)erwerbUebersichtNamedVec.getValue();
               // The outer list and each row list are copied, so joinRows leaves the lists held by
               // the named vector as they were.
               List<Object> clonedRows = new ArrayList(rows);
               for(int i = 0; i < clonedRows.size(); i++) {
                   List<Object> values = (List<Object>)clonedRows.get(i);
                   clonedRows.set(i, new ArrayList(values));                        
               }
               joinRows(clonedRows);  
               // Captured before the clone is built and restored afterwards, so building the
               // temporary timeline leaves the manager's timestamp-and-changed state unchanged.
               TimestampAndChangedInfo timestampAndChangedInfo = LeoTimestampAndChangedUtils.getTimestampAndChangedInfo(this.manager);
               PeriodalTimeline clonedTimeline = (PeriodalTimeline)rawIncomeTimeline.clone();
               List<TimelinePeriod> clonedPeriods = clonedTimeline.getPeriods();
               for(int i = 0; i < clonedPeriods.size(); i++) {
                   // Each period is cloned and bound to the cloned timeline. The stored timeline's
                   // periods are never modified.
                   TimelinePeriod p = (TimelinePeriod)clonedPeriods.get(i).clone();
                   p.setTimeline(clonedTimeline);
                   p.clearOverrides();
                   p.updatePeriodInCurve();
                   p.setStartValue(this.getErwerbVersorger(clonedRows, p));
                   p.setEndValue(null);
                   p.setAveragePercent(0.0f);
                   clonedPeriods.set(i, p);
               }
               clonedTimeline.setPeriods(clonedPeriods);
               clonedTimeline.setName(rawIncomeTimeline.getName() +"cloned");
               rawIncomeTimeline = clonedTimeline;
               rawIncomePeriods = rawIncomeTimeline.getPeriods();
               LeoTimestampAndChangedUtils.restoreTimestampAndChanged(this.manager, timestampAndChangedInfo);       
            } 
       } 
       ArrayList<Date> allDates = createAllDatesVector(hasNachReglementRows);
       addPeriods(allDates, rawIncomePeriods);
       addTheAdditionalDates(allDates);
       Collections.sort(allDates);
        
        // TZ dates are only added when the BVG totals are used. A second sort is needed because
        // they are appended after the first sort.
        if(!hasNachReglementRows) {
            addTzDates(allDates); 
            Collections.sort(allDates);
        }

        Calendar cal1 = Calendar.getInstance();
        cal1.clear();
        int size = allDates.size();
        Calendar gt = this.harmed.getBirthdate();
        Calendar gtCal = Calendar.getInstance();
        gtCal.clear();
        Integer lastNonAhvValidProJahr = null;
        // size - 1 rows: each row runs from one date to the day before the next one. An interval
        // ending at a boundary on the 1st of a month therefore ends on the last day of the month
        // before.
        for(int i = 0; i < size - 1; i++) {
            Date von = (Date) allDates.get(i);
            toCal.setTime(allDates.get(i+1));
            toCal.add(Calendar.DAY_OF_MONTH, -1);
            Date bis = toCal.getTime();
            
            Float total = hasNachReglementRows ? leistungenNachReglementModel.getYearlySum(von) : leistungenNachBvgModel.getYearlySum(von);
            Integer bv      = total == null ? null : Math.round(total);

            cal1.setTime(von);
            TimelinePeriod incomePeriod = getPeriodForDate(rawIncomePeriods, cal1);
            Integer mutmasslichVerdienst = null;
            int offset = 0;
            if(incomePeriod != null) {
                int year = cal1.get(Calendar.YEAR);
                if(incomePeriod.isFuturePeriod()) {
                    gtCal.setTime(gt.getTime());
                    gtCal.set(Calendar.YEAR, incomePeriod.getFromDate().get(Calendar.YEAR));
                    // For future periods, a row that does not start the period and whose period
                    // begins before the birthday in that year reads one unit further. For a period
                    // from year Y and a row in Y+2, the index is 2, or 3 with the offset.
                    // updateMutmasslichVerdienst uses the same rule, so change both together.
                    if(!incomePeriod.getFromDate().getTime().equals(von) && incomePeriod.getFromDate().before(gtCal)) {
                      offset = 1;
                    }
                }
                int yearIndex = year - incomePeriod.getFromDate().get(Calendar.YEAR) + offset;
                Float einkommen = (Float)incomePeriod.getAttribute("fullunitvalue", yearIndex);
                mutmasslichVerdienst      = einkommen == null ? null : Math.round(einkommen);
            }
            // AHV rows carry over the income of the last non-AHV row before them. This relies on
            // ascending order, and AHV rows at the very start stay null.
            if(!isAhvPeriod(von)) {
               lastNonAhvValidProJahr = mutmasslichVerdienst;
            }else{
               mutmasslichVerdienst = lastNonAhvValidProJahr;
            }
            Integer koordinationLimit = getKoordinationLimit(mutmasslichVerdienst);
            
            DeathBvKoordinationRow deathBvKoordinationRow = new DeathBvKoordinationRow();
            deathBvKoordinationRow.setVon(von);
            deathBvKoordinationRow.setBis(bis);
            deathBvKoordinationRow.setMutmasslichVerdienst(mutmasslichVerdienst);
            deathBvKoordinationRow.setKoordinationLimit(koordinationLimit); 
            deathBvKoordinationRow.setIv(null);
            deathBvKoordinationRow.setUvMv(null);
            deathBvKoordinationRow.setWeitereLohn(null);       
            deathBvKoordinationRow.setBv(bv);
            deathBvKoordinationRow.setRentenart("");
            deathBvKoordinationTableModel.addRow(deathBvKoordinationRow);
            
            if(bv != null) {
                int maxBv = getMaxBv(i);
                // Column 7 is capped at maxBv, and column 8 receives the "gekuerzte" or
                // "ungekuerzte" label key for the current mode.
                if(bv.intValue() > maxBv) { // something is cut off
                    deathBvKoordinationTableModel.setValueAt(maxBv, i, 7);
                    String rentenartStr = hasNachReglementRows ? "bv." + "gekuerzteRenteNachReglement" : "bv." + "gekuerzteRenteNachBvg";
                    deathBvKoordinationTableModel.setValueAt(rentenartStr, i, 8);
                } else {                    
                    String rentenartStr = hasNachReglementRows ? "bv." + "ungekuerzteRenteNachReglement" : "bv." + "ungekuerzteRenteNachBvg";
                    deathBvKoordinationTableModel.setValueAt(rentenartStr, i, 8);
                }
            }
            
            // Columns 7 and 8 are then overwritten from the reference row, which may be the row
            // itself. That reference row has to be one already added in this loop.
            int referenceRow = getBvRenteReferenceRow(i);
            Integer referenceBv = (Integer)deathBvKoordinationTableModel.getValueAt(referenceRow, 7);
            deathBvKoordinationTableModel.setValueAt(referenceBv, i, 7);
            String rentenartStr = (String)deathBvKoordinationTableModel.getValueAt(referenceRow, 8);
            deathBvKoordinationTableModel.setValueAt(rentenartStr, i, 8);
        }
        // The red flag is saved before the insurance imports and put back after them, so the
        // imports cannot change it.
        boolean red = deathBvKoordinationTableModel.isRed();
        importIvInsurances();
        importUvgMvInsurances();
        importWeitereInsurances();
        deathBvKoordinationTableModel.setRed(red);
       
        this.ivHeaderRenderer.setMode(2);
        this.uvgMvHeaderRenderer.setMode(2);
        this.weitereLohnHeaderRenderer.setMode(2);
        
        updateChart();
        updatePersonsChart();
    }
       
    /**
     * Reads the second-to-last unit of the last period, clamped at 0: 5 units -> index 3, 1 unit
     * -> index 0. At least one period is required.
     */
    private Float getLastValidProJahrValue(PeriodalTimeline validTimeline){
        List<TimelinePeriod> periods = validTimeline.getPeriods();
        TimelinePeriod lastPeriod = periods.get(periods.size() - 1);
        long subPeriodsNum = lastPeriod.getNumberOfUnits();
        long index = subPeriodsNum - 2;
        if(index < 0) {
            index = 0;
        }
        return (Float)lastPeriod.getAttribute("fullunitvalue", (int)index);
            
    }
    
    /**
     * A null timeline leaves the Koordination model untouched.
     */
    public void importPeriodsToKoordinationModel(PeriodalTimeline validTimeline) {
        if(validTimeline != null) {
            List<TimelinePeriod> validPeriods = validTimeline.getPeriods();
            addPeriodsToKoordinationModel(validPeriods, true);
            updateMutmasslichVerdienst(validPeriods);
            for(int i = 0; i < deathBvKoordinationTableModel.getRowCount(); i++) {
                deathBvKoordinationTableModel.updateKoordinationsLimt(i);
            }
            updateChart();
        }
    }
    
    /**
     * Rows are split at each period's start and end so that the period bounds become row
     * boundaries. A value of -1 means no row spans that date.
     */
    private void addPeriodsToKoordinationModel(List<TimelinePeriod> periods, boolean handleSubperiods) {
        for(TimelinePeriod period : periods) {
            Calendar von = period.getFromDate();
            Calendar bis = period.getToDate();
            
            int modelPeriodToSplit = deathBvKoordinationTableModel.getPeriodIndexToSplit(von.getTime());
            if(modelPeriodToSplit != -1) {
                deathBvKoordinationTableModel.splitRow(modelPeriodToSplit, von.getTime());
            }
            
            modelPeriodToSplit = deathBvKoordinationTableModel.getPeriodIndexToSplit(bis.getTime());
            if(modelPeriodToSplit != -1) {
                deathBvKoordinationTableModel.splitRow(modelPeriodToSplit, bis.getTime());
            }
            if(handleSubperiods) {
                // Subperiods are added only for modelled or red periods
                if(isPeriodModelliert(period) || isPeriodRed(period)) {
                    if(period.isFuturePeriod()) {
                        addAgeDatesToKoordinationModel(period);
                    } else {
                        addCalendarDatesToKoordinationModel(period);
                    }
                }
            }    
        }
    }
    
    /**
     * Fills column 2 for every row whose start falls in a valid period. Rows without a matching
     * period keep their previous value.
     */
    private void updateMutmasslichVerdienst(List<TimelinePeriod> validPeriods) {
        PeriodalTimeline einkommenTimeline = (PeriodalTimeline) manager.findObject("rawdamageincome");
        Calendar kapea  = einkommenTimeline.getToDate();
        boolean lateKapea = false;
        Float ahvValidProJahr = null;
        Float lateKapeaAhvValidProJahr = null;
        // Income ending on or before the AHV date uses the second-to-last unit. Otherwise the
        // first unit of the period containing the AHV date is used, if there is one.
        if(!kapea.after(this.ahvCal)) {
           ahvValidProJahr = this.getLastValidProJahrValue(einkommenTimeline);
        } else {
            lateKapea = true;
            TimelinePeriod einkommenPeriod = getPeriodForDate(einkommenTimeline.getPeriods(), ahvCal);
            if(einkommenPeriod != null) {
               lateKapeaAhvValidProJahr = (Float)einkommenPeriod.getAttribute("fullunitvalue", 0);
            }
        }
        Calendar gt = this.harmed.getBirthdate();
        Calendar gtCal = Calendar.getInstance();
        gtCal.clear();
        for(int i = 0; i < deathBvKoordinationTableModel.getRowCount(); i++) {
            Date von = (Date) this.deathBvKoordinationTableModel.getValueAt(i, 0);
            cal.setTime(von);
            TimelinePeriod einkommenPeriod = getPeriodForDate(validPeriods, cal);
            int offset = 0;
            if(einkommenPeriod != null) {
                int year = cal.get(Calendar.YEAR);
                if(einkommenPeriod.isFuturePeriod()) {
                    gtCal.setTime(gt.getTime());
                    gtCal.set(Calendar.YEAR, einkommenPeriod.getFromDate().get(Calendar.YEAR));
                    // Uses the same offset rule as updateKoordinationTable to map the row's year
                    // to a unit index.
                    if(!einkommenPeriod.getFromDate().getTime().equals(von) && einkommenPeriod.getFromDate().before(gtCal)) {
                      offset = 1;
                    }
                }
                int yearIndex = year - einkommenPeriod.getFromDate().get(Calendar.YEAR) + offset;
                Float rawEinkommen = (Float)einkommenPeriod.getAttribute("fullunitvalue", yearIndex);
                Integer einkommenProJahr = getEinkommenProJahr(kapea, lateKapea, ahvValidProJahr, lateKapeaAhvValidProJahr, von, rawEinkommen);
                deathBvKoordinationTableModel.setValueAt(einkommenProJahr, i, 2);
            }
        }
    }
    
}
