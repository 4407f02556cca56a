package ifactory.leonardo.gui.dialogs.renteninput.bv;

import ag.leonardo.core.api.iv.rente.berechnungsvorschriftenbsv.Rententeil;
import com.calbetra.leonardo.swing.NavigationListener;
import ifactory.leonardo.gui.dialogs.renteninput.ivahv.RentenPair;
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
import javax.swing.JTable;

public final class BvInputRechnerDialog extends JDialog implements NavigationListener
{

  private ObjectSpaceManager manager;
  private java.util.Calendar toCal;

  private Date billingDate;
  private Date todDate;
  
  private Date billingDateMinusOne;
  private Date todDateMinusOne;
  
  private Date startDate;
  private Date date2005;
  private Date date2007;
  
  private Date dateEnd2004;

  private JTable periodsTable;

  private BvRentenPeriodsTableModel bvRentenPeriodsTableModel;

  private BvParametersPanel bvParametersPanel;

  private Date ahvDate;
  
  private NamedPerson harmed;
  
  private BvLeistungsdauerPanel bvLeistungsdauerPanel;

  private BvKoordinationTableModel bvKoordinationTableModel;
  private JTable koordinationTable;
  private BvInsuranceHeaderPanel ivHeaderRenderer;
  private BvInsuranceHeaderPanel uvgMvHeaderRenderer;
  private BvInsuranceHeaderPanel kvHeaderRenderer;
  private BvInsuranceHeaderPanel weitereLohnHeaderRenderer;
 
  private boolean propagatingFullRente;
  private boolean pendingUpdateLeistungenTables;
  
  
  private ArrayList<Date> additionalDates;

  
  
  /**
   * Converts the yearly Reglement amount in column 6 into a monthly amount scaled by the IV-Grad
   * in column 1. Below the Mindestrente threshold it is 0, at or above the Ganze-Rente threshold
   * it is full, and in between it is linear. For example, 24000 at IV-Grad 55 with thresholds 40
   * and 70 gives 24000 * 0.55 / 12 = 1100. The result is null if any of the four inputs is null.
   */
  private Integer calculateReglementBetragNachIvGrad(int row)
  {
    Integer fullReglementBetrag = (Integer) bvRentenPeriodsTableModel.getValueAt(row, 6);
    Integer ivGrad = (Integer) bvRentenPeriodsTableModel.getValueAt(row, 1);
    Float ivGradMindestrente = getBvParametersPanel().getIvGradMindestrenteValue();
    Float ivGradGanzeRente = getBvParametersPanel().getIvGradGanzeRenteValue();
    
    Double rentePart = null;
    Integer betrag = null;

    if (fullReglementBetrag != null && ivGrad != null && ivGradMindestrente != null && ivGradGanzeRente != null) {
    	if (ivGrad < ivGradMindestrente) {
    		rentePart = Double.valueOf(0.0);
    	}
    	else if (ivGrad >= ivGradGanzeRente) {
    		rentePart = Double.valueOf(1.0);
    	}
    	else {
    		rentePart = Double.valueOf(ivGrad / 100.0);
    	}
    }
    
    if (rentePart != null) {
      double reglementBetrag = fullReglementBetrag.intValue() * rentePart.doubleValue() / 12.0;
      
      betrag = Integer.valueOf((int) Math.round(reglementBetrag));
    }
    
    return betrag;
  }

  private BvParametersPanel getBvParametersPanel()
  {
    if (bvParametersPanel == null) {
      bvParametersPanel = new BvParametersPanel(this);
    }

    return bvParametersPanel;
  }
 
 /**
  * The order of the checks matters. From ahvDate on the result is 1.0 even when ivGrad is null. A
  * null ivGrad gives 0 only before ahvDate. Stufenlos wins over every table. periodBegin, ahvDate
  * and renteBegin must be non-null, otherwise before() or Calendar.setTime() throws.
  */
 public double getRentePart(Date renteBegin, Integer ivGrad, Date periodBegin, Boolean stufenlos) 
 {
	 // nach ahvDate interessiert ivGrad nicht mehr
	  if(! periodBegin.before(ahvDate)){
		  return 1.0;
	  }
	  if(ivGrad == null) {
		  return 0;
	  }
	  // stufenloser ivGrad hat Vorrang vor Reglement-Tabelle
	  if(stufenlos != null && stufenlos.booleanValue()) {
		  return Rententeil.getAnteil(ivGrad.intValue()) / 100.0;
	  }
	  
  // A Rente begun before 2005 keeps the old rules. It switches to the new rules only for periods
  // from 2007 on that also start at or after the first IV-Grad change after the end of 2004.
  if (isDateBeforeYear(renteBegin, 2005)) {
   
   Date changeDateForIvGrad = getChangeDateForIvGrad();
   
   if (!this.isDateBeforeYear(periodBegin, 2007) && changeDateForIvGrad != null && !periodBegin.before(changeDateForIvGrad) ) {
   		return getRentePartUsingNewRules(ivGrad);
   }
   else {
    return getRentePartUsingOldRules(ivGrad);
   }
  }
 	 else if (isDateBeforeYear(renteBegin, 2007)) {
 	 		return getRentePartForRenteBefore2007(ivGrad, periodBegin);
 	 } 
	 	else {
 	 	  return getRentePartUsingNewRules(ivGrad);
	 	}
 }
 
 /**
  * Returns the first row, in table order, that starts after dateEnd2004 and has an IV-Grad other
  * than the one in force on that date. Returns null if there is none, so old rules then apply
  * throughout.
  */
 private Date getChangeDateForIvGrad() {
 	 Integer ivGrad2004 = bvRentenPeriodsTableModel.getIvGrad(dateEnd2004);
 	 
 	 for (int i = 0; i < bvRentenPeriodsTableModel.getRowCount(); i++) {
 	 	Date date = (Date) bvRentenPeriodsTableModel.getValueAt(i, 0);
 	 	if (date == null) {
 	 		continue;
 	 	}
 	 	
 		Integer ivGrad = (Integer) bvRentenPeriodsTableModel.getValueAt(i, 1);
 		
 		if (date.after(dateEnd2004) && !sameObjects(ivGrad, ivGrad2004)) {
 			return date;
 		}
 	}
 	
 	return null;
 }
 
 /**
  * The new rules use fixed quarter steps at 40/50/60/70. For example, 65 gives 0.75.
  */
 private double getRentePartUsingNewRules(Integer ivGrad) {
if (ivGrad.floatValue() < 40.0F)
	return 0;
if (ivGrad.floatValue() < 50.0F) {
	return 0.25;
}
if (ivGrad.floatValue() < 60.0F) {
	return 0.5;
}
if (ivGrad.floatValue() < 70.0F) {
	return 0.75;
}
else {
	return 1.0;
}
 }
 
 /**
  * The thresholds come from the parameters panel, and each must be non-null, or unboxing throws.
  */
 private double getRentePartUsingGestaffeltValues(Integer ivGrad) {
  Float ivGradForQuarterRente = getBvParametersPanel().getGestaffeltIvGradQuarterRenteValue();
  Float ivGradForHalfRente = getBvParametersPanel().getGestaffeltIvGradHalfRenteValue();
  Float ivGradForThreeQuartersRente = getBvParametersPanel().getGestaffeltIvGradThreeQuartersRenteValue();
  Float ivGradForGanzeRente = getBvParametersPanel().getGestaffeltIvGradGanzeRenteValue();
  
	if (ivGrad.floatValue() < ivGradForQuarterRente.floatValue()) {
		return 0;
	}
	if (ivGrad.floatValue() < ivGradForHalfRente.floatValue()) {
		return 0.25;
	}
	if (ivGrad.floatValue() < ivGradForThreeQuartersRente.floatValue()) {
		return 0.5;
	}
	if (ivGrad.floatValue() < ivGradForGanzeRente.floatValue()) {
		return 0.75;
	}
	else {
		return 1.0;
	}
 }
 
 private double getRentePartForRenteBefore2007(Integer ivGrad, Date periodBegin) {
 	if (isDateBeforeYear(periodBegin, 2007)) {//wenn überganngsregelung dann alte regel sonst neue regelung verwenden
    		return getRentePartUsingOldRules(ivGrad);
    	}
    	else {
    		return getRentePartUsingNewRules(ivGrad);
    	}
 }
 
 /**
  * The old rules have no three-quarter step, and the top threshold is two thirds. For example, 66
  * gives 0.5 and 67 gives 1.0. The float is widened to double for the last comparison.
  */
 private double getRentePartUsingOldRules(Integer ivGrad) {
  if (ivGrad.floatValue() < 40.0F)
	return 0;
  if (ivGrad.floatValue() < 50.0F) {
	  return 0.25;
  }
  if (ivGrad.floatValue() < 66.666666666666667) {
	  return 0.5;
  }
  else return 1.0;
 }
 
 /**
  * The year is read in the JVM's default time zone and calendar.
  */
 private boolean isDateBeforeYear(Date date, int year) {
 	 Calendar cal1 = Calendar.getInstance();
 	 cal1.clear();
 	 cal1.setTime(date);
 	 return cal1.get(Calendar.YEAR) < year;
 }
 
  public boolean isCalculatedBetrag(JTable table, int column)
  {
    // Periods columns 5 (BVG) and 7 (Reglement) are always computed. Koordination column 5 is
    // computed only when the limit is not a percentage of the Valideneinkommen.
    if (table == periodsTable && (column == 5 || column == 7)) {
      return true;
    }

    if (table == koordinationTable && (column == bvKoordinationTableModel.mapRealColumnToView(4) 
    || !isKoordinationLimitPercentValideneinkommen() && column == 5)) {
      return true;
    }

    return false;
  }
  
  public Integer getSystemBetrag(JTable table, int row, int column)
  {
    Integer betrag = null;
    
    if (table == periodsTable) {
      if (column == 5) {
        betrag = calculateBvgBetrag(row);
      }
      else if (column == 7) {
        betrag = calculateReglementBetrag(row);
      }
    }
    
    else if (table == koordinationTable) {
      if (column == bvKoordinationTableModel.mapRealColumnToView(4)) {
        betrag = calculateErzielbaresEinkommen(row);
      }
      else if (column == 5 && !isKoordinationLimitPercentValideneinkommen()) {
      	betrag = calculateentagngenerVerdienst(row);
      }
    }
    
    return betrag;
  }
  
  /**
   * A computed periods amount has a full yearly value only if its source column is set: 4 for 5,
   * and 6 for 7.
   */
  public boolean hasFullYearlyBetrag(JTable table, int row, int column)
  {
    boolean has = false;
    
    if (table == periodsTable) {
      if (column == 5) {
        has = table.getValueAt(row, 4) != null;
      }
      else if (column == 7) {
        has = table.getValueAt(row, 6) != null;
      }
    }
    
    else if (table == koordinationTable) {
      has = true;
    }
    
    return has;
  }
  
  
  public void updatePeriodsTable()
  {
    stopEditors();
    
    for (int i = 0; i < bvRentenPeriodsTableModel.getRowCount(); i++) {
      bvRentenPeriodsTableModel.setValueAt(calculateReglementBetrag(i), i, 7);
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
   * Collects period boundary dates, unsorted and without duplicates. lastDate (todDate) is always
   * first, and every other date lies strictly before it. This sets the startDate field from the
   * first table row, which conditionallyAddDate relies on. A null first-row date makes the 2007
   * check throw.
   */
  private ArrayList<Date> createAllDatesVector(boolean nachReglement) 
  {
    fillChildrenChangeDates();
    ArrayList<Date> vec = new ArrayList<Date>();
    Date lastDate = getLastDate();
    vec.add(lastDate);
    startDate = null;

    // add period start dates; the first row defines startDate
    for (int i = 0; i < periodsTable.getRowCount(); i++) {
      Date date = (Date)periodsTable.getValueAt(i, 0);
      if (i == 0) {
        startDate = date;
      }
      if (date != null && !vec.contains(date) && date.before(lastDate)) {
        vec.add(date);
      }
    }

    // 2005 and 2007 are added only for Renten starting before them, so that getRentePart can
    // change rules at a row boundary.
    if (isDateBeforeYear(startDate, 2007) && !vec.contains(date2007) && date2007.before(lastDate)) {
      vec.add(date2007);
    }

    if (isDateBeforeYear(startDate, 2005) && !vec.contains(date2005) && date2005.before(lastDate)) {
      vec.add(date2005);
    }

    // add Leistungsdauer dates
    List<Date> leistungsdauerDates = bvLeistungsdauerPanel.getLeistungsdauerDates(startDate, nachReglement);
    
    for (Date date : leistungsdauerDates) {
      conditionallyAddDate(vec, lastDate, date);
    }

    // add AHV date
    if (!vec.contains(ahvDate) && ahvDate.before(lastDate) && !ahvDate.before(startDate)) {
      vec.add(ahvDate);
    }

    // add billingDate
    if (!vec.contains(billingDate) && billingDate.before(lastDate) && !billingDate.before(startDate)) {
      vec.add(billingDate);
    }
    
    return vec;
  }
  
  private void conditionallyAddDate(ArrayList<Date> vec, Date lastDate, Date date)
  {
    if (!vec.contains(date) && !date.before(startDate) && date.before(lastDate)) {
      vec.add(date);
    }
  }

  
  private Date getLastDate()
  {
    return todDate;
  }

  public Date getTodDate() {
  	return todDate;
  }
  

  public void conditionallyDisableZusatzrente(Float value)
  {
    bvLeistungsdauerPanel.conditionallyDisableZusatzrente(value);
  }
  
  
  public void updateLeistungenTables(boolean testReglementRowsExist) 
  {
    // While a full Rente is being propagated the update is skipped, and the flag records that it
    // is still owed.
    if (propagatingFullRente) {
      pendingUpdateLeistungenTables = true;
      return;
    }
    
    updateLeistungenNachReglementTable();
    
    // With testReglementRowsExist set, the dependent tables are refreshed only when Nach-Reglement
    // rows exist. The persons chart and the modified flag are always updated.
    boolean updateTheOtherTables = !testReglementRowsExist || hasNachReglementRows();
    
    if (updateTheOtherTables) {
      updateLeistungenNachBvgTable();
      updateKoordinationTable();
      updateNonEditableOverviewTable();
      updateChart();
    }
    
    updatePersonsChart();

    setModified(true);
  }

  public void handleBvgTeuerungEdited(int row) 
  {
    BvLeistungenNachBvgTableModel model = getLeistungenNachBvgPanel().getModel();
    
    Date from = (Date) model.getValueAt(row, 1);
    RentenPair teuerungRp = (RentenPair) model.getValueAt(row, 5);
    Float teuerung = teuerungRp.getUserValue();

    Integer bvgBetrag = bvRentenPeriodsTableModel.getBvgBetrag(from);
    Float bvgFloatBetrag = bvgBetrag == null ? null : Float.valueOf(bvgBetrag.intValue());
    Float monthlyRente = getMonthlyRente(bvgFloatBetrag, teuerung);
    
    // Kinderrente: 20% der Rente
    ArrayList<Float> childrenRente = getChildrenRente(from, monthlyRente, Float.valueOf(0.2F));
 
    model.updateRow(row, monthlyRente, childrenRente);
    
    boolean hasNachReglementRows = hasNachReglementRows();
    
    // Downstream tables depend on the BVG table only when there are no Nach-Reglement rows (see
    // updateKoordinationTable).
    if (!hasNachReglementRows) {
      updateKoordinationTable();
      updateNonEditableOverviewTable();
      updateChart();
    }
    
    

    setModified(true);
  }

  
  /**
   * Rebuilds the whole table. Each pair of neighbouring sorted dates forms one row from the first
   * date to the day before the next one, so n dates give n - 1 rows. For example, 1.1.2006 and
   * 1.7.2006 give 1.1.2006–30.6.2006.
   */
  public void updateKoordinationTable()
  {
    BvOverviewTableModel leistungenNachReglementModel = getLeistungenNachReglementPanel().getModel();
    BvLeistungenNachBvgTableModel leistungenNachBvgModel = getLeistungenNachBvgPanel().getModel();
    boolean hasNachReglementRows = hasNachReglementRows();

    bvKoordinationTableModel.clear();
    
    PeriodalTimeline validTimeline = (PeriodalTimeline) manager.findObject("validincome");
    List<TimelinePeriod> validPeriods = validTimeline.getPeriods();
    
    ArrayList<Date> allDates = createAllDatesVector(hasNachReglementRows);
    addPeriods(allDates, validPeriods);

    for (Date date : additionalDates) {
      conditionallyAddDateToAllDates(allDates, date);
    }

    Collections.sort(allDates);

    if (!hasNachReglementRows) {
      // sort again after adding the TZ dates
      addTzDates(allDates);
      Collections.sort(allDates);
    }

    Calendar cal1 = Calendar.getInstance();
    cal1.clear();

    int size = allDates.size();

    Calendar gt = harmed.getBirthdate();
    Calendar gtCal = Calendar.getInstance();
    gtCal.clear();

    Integer lastNonAhvGrad = null;
    Integer lastNonAhvValidProJahr = null;

    for (int i = 0; i < size - 1; i++) {
      Date von = allDates.get(i);
      Integer ivGrad = bvRentenPeriodsTableModel.getIvGrad(von);

      // In AHV periods the IV-Grad is carried from the last non-AHV row. This relies on allDates
      // being sorted, and it matches getRentePart ignoring IV-Grad from ahvDate on.
      if (!isAhvPeriod(von)) {
        lastNonAhvGrad = ivGrad;
      }
      else {
        ivGrad = lastNonAhvGrad;
      }

      toCal.setTime(allDates.get(i + 1));
      toCal.add(Calendar.DAY_OF_MONTH, -1);
      Date bis = toCal.getTime();

      // With Nach-Reglement rows the sums come from the Reglement table, otherwise from the BVG
      // table.
      Float total = hasNachReglementRows ? leistungenNachReglementModel.getYearlySum(von) : leistungenNachBvgModel.getYearlySum(von);
      Integer bv = total == null ? null : Integer.valueOf(Math.round(total.floatValue()));

      cal1.setTime(von);
      TimelinePeriod validPeriod = getPeriodForDate(validPeriods, cal1);
      Integer validProJahr = null;
      Integer erzielbaresEinkommen = null;
      Integer entgangenerVerdienst = null;
     

      int offset = 0;
      if (validPeriod != null) {
        int year = cal1.get(Calendar.YEAR);
        offset = getOffset(gt, gtCal, von, validPeriod, offset);
        // Index into the valid period's yearly values. For example, a period from 2010, von in
        // 2013 and offset 0 give index 3.
        int yearIndex = year - validPeriod.getFromDate().get(Calendar.YEAR) + offset;

        Float validEinkommen = (Float) validPeriod.getAttribute("fullunitvalue", yearIndex);
        validProJahr = validEinkommen == null ? null : Integer.valueOf(Math.round(validEinkommen.floatValue()));
      }

      // Unlike the IV-Grad, the valid income is also carried over Kapea periods, not only AHV
      // periods.
      if (!isAhvOrKapeaPeriod(von)) {
        lastNonAhvValidProJahr = validProJahr;
      }
      else {
        validProJahr = lastNonAhvValidProJahr;
      }

      // Without an IV-Grad both the erzielbares Einkommen and the entgangener Verdienst stay null.
      if (ivGrad != null) {
        erzielbaresEinkommen = calculateErzielbaresEinkommen(ivGrad == null ? null : Float.valueOf(ivGrad.floatValue()), validProJahr);
        entgangenerVerdienst = calculateentagngenerVerdienst(validProJahr, erzielbaresEinkommen);
      }
     

      Integer koordinationLimit = getKoordinationLimit(validProJahr, entgangenerVerdienst, erzielbaresEinkommen);
      
      BvKoordinationRow bvKoordinationRow = new BvKoordinationRow();
      bvKoordinationRow.setIvGrad(ivGrad == null ? null : Float.valueOf(ivGrad.floatValue()));
      bvKoordinationRow.setVon(von);
      bvKoordinationRow.setBis(bis);
      bvKoordinationRow.setValidProJahr(validProJahr);
      bvKoordinationRow.setErzielbaresEinkommen(erzielbaresEinkommen);
      bvKoordinationRow.setEntgangenerVerdienst(entgangenerVerdienst);
      bvKoordinationRow.setKoordinationLimit(koordinationLimit);
      // versicherungen werden erst später eingefügt
      bvKoordinationRow.setIv(null);
      bvKoordinationRow.setUvMv(null);
      bvKoordinationRow.setKv(null);
      bvKoordinationRow.setWeitereLohn(null);
      bvKoordinationRow.setBv(bv);
      bvKoordinationRow.setRentenart("");
     
      bvKoordinationTableModel.addRow(bvKoordinationRow);
      
      // Column 11 holds the effective BV, capped at getMaxBv(i), and column 12 holds the Rentenart
      // key. A null bv leaves both unset.
      if (bv != null) {
        int maxBv = getMaxBv(i);
        if (bv.intValue() > maxBv) {
          bvKoordinationTableModel.setRealValueAt(maxBv, i, 11);
          
          String rentenartStr = hasNachReglementRows ? "bv.gekuerzteRenteNachReglement" : "bv.gekuerzteRenteNachBvg"; 
          bvKoordinationTableModel.setRealValueAt(rentenartStr, i, 12);
        }
        else {
          String rentenartStr = hasNachReglementRows ? "bv.ungekuerzteRenteNachReglement" : "bv.ungekuerzteRenteNachBvg"; 
          bvKoordinationTableModel.setRealValueAt(rentenartStr, i, 12);
        }
      }
      
      // now set effective BV and Rentenart depending on reference row
      int referenceRow = getBvRenteReferenceRow(i);
      Integer referenceBv = (Integer) bvKoordinationTableModel.getRealValueAt(referenceRow, 11);
      bvKoordinationTableModel.setRealValueAt(referenceBv, i, 11);

      String rentenartStr = (String) bvKoordinationTableModel.getRealValueAt(referenceRow, 12);
      bvKoordinationTableModel.setRealValueAt(rentenartStr, i, 12);
    }
    
    // Saved before the imports and restored after them, so the flag keeps the value it had after
    // the BV rows.
    boolean red = bvKoordinationTableModel.isRed();
    
    // import other insurances
    
    importIvInsurances();
    importUvgMvInsurances();
    importKvInsurances();
    importWeitereInsurances();
    
    bvKoordinationTableModel.setRed(red);
    
    // in Rechnen-Modus umstellen
    ivHeaderRenderer.setMode(2);
    uvgMvHeaderRenderer.setMode(2);
    kvHeaderRenderer.setMode(2);
    weitereLohnHeaderRenderer.setMode(2);
    
    updateKoordinationsLimit();
    updateChart();
  }
  

  
  
  
  /**
   * Takes the second-to-last unit of the last period. For example, 5 units give index 3. With
   * fewer than 2 units it uses index 0. An empty period list throws.
   */
  private Float getLastValidProJahrValue(PeriodalTimeline validTimeline)
  {
    List<TimelinePeriod> periods = validTimeline.getPeriods();
    TimelinePeriod lastPeriod = periods.get(periods.size() - 1);
    long subPeriodsNum = lastPeriod.getNumberOfUnits();
    long index = subPeriodsNum - 2;
    index = index < 0 ? 0 : index;
    return (Float) lastPeriod.getAttribute("fullunitvalue", (int) index);
  }

  
  public void importPeriodsToKoordinationModel(PeriodalTimeline validTimeline) 
  {
    // A null timeline leaves the model and the chart unchanged.
    if (validTimeline != null) {
      List<TimelinePeriod> validPeriods = validTimeline.getPeriods();
      addPeriodsToKoordinationModel(validPeriods, true);
      updateValidProJahr(validPeriods);
      Integer lastNonAhvIndex = null;
      
      for (int i = 0; i < bvKoordinationTableModel.getRowCount(); i++) {
        bvKoordinationTableModel.updateKoordinationsLimt(i);
        
        if (isLastNonAhvRow(i)) {
          lastNonAhvIndex = i;
        }
      }
      
      // AHV rows take their values from the last non-AHV row, so they are updated after all limits
      // are recalculated.
      if (lastNonAhvIndex != null) {
        updateAllAhvRows(lastNonAhvIndex.intValue());
      }
      
      updateChart();
    }
  }
  
  


  private void addPeriodsToKoordinationModel(List<TimelinePeriod> validPeriods, boolean handleSubperiods)
  {
    for (TimelinePeriod period : validPeriods) {
      Calendar von = period.getFromDate();
      Calendar bis = period.getToDate();
      
      // -1 means no existing row spans the date. Otherwise that row is split so that the period
      // boundary becomes a row boundary.
      int modelPeriodToSplit = bvKoordinationTableModel.getPeriodIndexToSplit(von.getTime());
      if (modelPeriodToSplit != -1) {
        bvKoordinationTableModel.splitRow(modelPeriodToSplit, von.getTime());
      }
      
      modelPeriodToSplit = bvKoordinationTableModel.getPeriodIndexToSplit(bis.getTime());
      if (modelPeriodToSplit != -1) {
        bvKoordinationTableModel.splitRow(modelPeriodToSplit, bis.getTime());
      }
      
      // Add subperiods if period is "modelliert" oder "reduziert"
      if (handleSubperiods && (isPeriodModelliert(period) || isPeriodRed(period))) {
        // Future periods are subdivided at age dates, others at calendar dates.
        if (period.isFuturePeriod()) {
          addAgeDatesToKoordinationModel(period);
        }
        else {
          addCalendarDatesToKoordinationModel(period);
        }
      }
    }
  }
  


}
