package ifactory.leonardo.gui.dialogs.renteninput.ivahv;

import ag.leonardo.core.api.iv.rente.IvRenteInputDynamisierung;
import ag.leonardo.core.api.iv.rente.IvRenteInputMassgebendesEinkommen;
import ag.leonardo.core.api.iv.rente.IvRenteInputMassgebendesEinkommenPeriode;
import ag.leonardo.core.api.iv.rente.IvRenteOutput;
import ag.leonardo.core.api.iv.rente.IvRentenRechnerMassgebendesEinkommen;
import ag.leonardo.core.api.iv.rente.Person;
import ag.leonardo.core.api.iv.rente.Rente;
import ag.leonardo.core.api.iv.rente.RentenbetragOutputPeriode;
import ag.leonardo.core.api.iv.rente.RentenbetragOutputPeriodeImpl;
import ag.leonardo.core.api.iv.rente.berechnungsvorschriftenbsv.Rententeil;
import ag.leonardo.core.api.rentenTable.RentenDataRowType;
import ag.leonardo.core.api.utils.DateUtils;
import com.calbetra.leonardo.gui.messages.LeonardoMessages;
import com.calbetra.leonardo.swing.NavigationListener;
import ifactory.leonardo.gui.masks.input.invalidity.InsurancePanel;
import ifactory.leonardo.model.NamedPerson;
import ifactory.leonardo.model.ObjectSpaceManager;
import ifactory.tgm.IvStackedChartHandler;
import java.text.DateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import javax.swing.JDialog;
import javax.swing.JTable;

@SuppressWarnings({"HardCodedStringLiteral", "AccessStaticViaInstance", "MagicNumber", "UseOfObsoleteDateTimeApi", "AutoBoxing"})
public final class IvInputRechnerDialog extends JDialog implements NavigationListener
{
  private static IvRentenRechnerMassgebendesEinkommen ivRentenRechnerMassgebendesEinkommen = new IvRentenRechnerMassgebendesEinkommen();

  private IvRenteInputMassgebendesEinkommen getMassgebendeEinkommenInput() {
    if (this.startDate!=null) {
      // renteStartCal is rebuilt on every call as a side effect.
      this.renteStartCal = Calendar.getInstance();
      this.renteStartCal.setTime(this.startDate);
    } else {
      this.renteStartCal = null;
    }
    IvRenteInputMassgebendesEinkommenImpl input = new IvRenteInputMassgebendesEinkommenImpl();
    input.setRechnungstag(this.billingCal);
    input.setUnfalltag(this.lowerCal);
    input.setBeteiligtePersonen(getBeteiligtePersonen());
    // A periodicity of 1 means yearly; any other value means every two years.
    IvRenteInputDynamisierung dynamisierung = new IvRenteInputDynamisierungImpl(this.dynamisierungMode, this.firstDynamisierungYear, this.dynamisierungPeriodicity==1?IvRenteInputDynamisierung.Periodicity.JAHR:IvRenteInputDynamisierung.Periodicity.ZWEI_JAHRE
        , this.dynamisierungPercent.doubleValue(),null);
    input.setDynamisierung(dynamisierung);
    input.setMassgebendesEinkommenPerioden(getMassgebendesEinkommenPerioden());
    // Works on a clone so that adding date2026 does not change additionalDates.
    ArrayList<Date> weiterePerioden = (ArrayList<Date>) additionalDates.clone();
    // date2026 is added only when cal2026 lies after the AHV date and is not already listed.
    if (this.cal2026.after(this.ahvCal) && !weiterePerioden.contains(this.date2026)) {
      weiterePerioden.add(this.date2026);
    }
    input.setWeiterePerioden(weiterePerioden.stream().map(DateUtils::getCalendarFrom).toList());
    input.setRechnungsgrundlagen(getRechnungsgrundlagen());
    return input;
  }

  private List<IvRenteInputMassgebendesEinkommenPeriode> getMassgebendesEinkommenPerioden() {
    List<IvRenteInputMassgebendesEinkommenPeriode> perioden = new ArrayList<IvRenteInputMassgebendesEinkommenPeriode>();
    // the last two rows are not taken over as income periods
    for (int i = 0; i < this.rentenPeriodsTableModel.getRealRowCount()-2; i++) {
      IvRenteInputMassgebendesEinkommenPeriodeImpl periode = new IvRenteInputMassgebendesEinkommenPeriodeImpl();
      perioden.add(periode);
      // Column layout: 0 from, 1 ivGrad, 3 share of work, 4 income, 5 income year, 6 scale, 7
      // stepless. Column 2 is not read.
      Date von = (Date) this.rentenPeriodsTableModel.getRealValueAt(i, 0);
      periode.setVon(DateUtils.getCalendarFrom(von));
      periode.setIvGrad((Integer) this.rentenPeriodsTableModel.getRealValueAt(i, 1));
      periode.setAnteilErwerb((Integer) this.rentenPeriodsTableModel.getRealValueAt(i, 3));
      periode.setEinkommen((Integer) this.rentenPeriodsTableModel.getRealValueAt(i, 4));
      periode.setEinkommenJahr((Integer) this.rentenPeriodsTableModel.getRealValueAt(i, 5));
      periode.setSkala((Integer) this.rentenPeriodsTableModel.getRealValueAt(i, 6));
      periode.setStufenlos((Boolean) this.rentenPeriodsTableModel.getRealValueAt(i, 7));
    }
    return perioden;
  }


  private void recreateRowsInOverviewTableInMassgebendeEinkommenMode(boolean editable){
    IvRenteInputMassgebendesEinkommen input = getMassgebendeEinkommenInput();
    IvRenteOutput rentenPerioden = ivRentenRechnerMassgebendesEinkommen.getRenten(input);
    List<RentenbetragOutputPeriode> outputPeriods = rentenPerioden.getRentenbetragOutputPerioden();

    OverviewRentenPeriodsTableModel model = editable?this.editableOverviewPanel.getModel(): this.overviewPanel.getModel();
    // The table is rebuilt from scratch on each call.
    model.clear();

    for (RentenbetragOutputPeriode outputPeriod : outputPeriods) {
      Date from = outputPeriod.getVon().getTime();
      Integer ivGrad = outputPeriod.getIvGrad();
      Float ivGradFloat = null;
      if (ivGrad!=null) {
        ivGradFloat = ivGrad.floatValue();
      }
      Integer anteilErwerb = outputPeriod.getAnteilErwerb();
      if (!outputPeriod.getVon().before(ahvCal)) {
        ivGradFloat = null; //from ahv age no ivgrad. It's only for overviewtable
        anteilErwerb = 100; //from ahv age a person does 100%
      }

      Date to = outputPeriod.getBis().getTime();
      int months = DateUtils.calculateNumberOfMonths(outputPeriod.getVon(), outputPeriod.getBis());
      List<Rente> renten = outputPeriod.getRenten();
      // Periods without any pension produce no row.
      if (!renten.isEmpty()) {
        // The first pension is taken as the IV pension itself.
        Integer ivRente = renten.get(0).getBetrag();

        Float zusatzRente = getZusatzRente(renten);
        ArrayList<Float> childrenRente = getChildrenRente(renten);

        // Output periods must be RentenbetragOutputPeriodeImpl, or the cast throws
        // ClassCastException.
        model.addRow(ivGradFloat, from, to, Integer.valueOf(months),  ivRente==null?null:Float.valueOf(ivRente), zusatzRente, childrenRente,anteilErwerb,((RentenbetragOutputPeriodeImpl)outputPeriod).getIsOverinsurance());
      }

    }

  }

  private ArrayList<Float> getChildrenRente(List<Rente> renten) {
    ArrayList<Float> childrenRente = new ArrayList<Float>();
    for (Rente rente : renten) {
      if (rente.getPerson().getTyp()==Person.Typ.KIND) {
        Integer betrag = rente.getBetrag();

        childrenRente.add(betrag==null? null:Float.valueOf(betrag));
      }
    }
    return childrenRente;
  }

  private Float getZusatzRente(List<Rente> renten) {
    Float zusatzRente = null;
    // Only the second pension is checked, and only if it belongs to the partner.
    if (renten.size()>1 && renten.get(1).getPerson()!=null && renten.get(1).getPerson().getTyp()==Person.Typ.PARTNER) {

      Integer betrag = renten.get(1).getBetrag();
      if (betrag!=null) {
        zusatzRente = betrag.floatValue();
      }
    }
    return zusatzRente;
  }

  // The read-only table is filled first, then the editable one with the charts, then the
  // overinsurance labels are updated.
  public void updateOverviewTableInMassgebendeEinkommenMode() {
    recreateRowsInOverviewTableInMassgebendeEinkommenMode(false);
    updateEditableOverviewTableInMassgebenEinkommenMode();
    this.overviewPanel.handleOverinsuranceLabelVisibility();
    this.editableOverviewPanel.handleOverinsuranceLabelVisibility();
    setModified(true);
  }

  public void handleIvRenteEdited(RentenPair ivRentenPair, int row){
    Float ivRente = ivRentenPair.getUserValue();
    Float zusatzRente = null;
    // An empty pension counts as 0, so the derived amounts become 0 rather than empty.
    float betrag = ivRente==null?0f:ivRente.floatValue();
    Date from = (Date) this.editableOverviewPanel.getModel().getValueAt(row, 1);
    Date zusatzrenteEndDate = this.leistungsDauerPanel.getZustazrenteEndDate();
    if (this.partner != null && zusatzrenteEndDate!=null && !from.after(zusatzrenteEndDate)) {
      // The partner supplement is 30% of the edited pension, rounded. Example: 1000 gives 300. It
      // applies only up to and including the supplement end date.
      zusatzRente = betrag*0.3F;
      zusatzRente = (float) Math.round(zusatzRente);
    }

    ArrayList<Float>  childrenRente = new ArrayList<Float>();
    int childIndex = 0;
    for (NamedPerson person : this.persons) {
      if (person.getRelativeName().startsWith("child")) {
        Date childEndDate = this.leistungsDauerPanel.getChildEndDate(person, childIndex);
        Date childStartDate = person.getBirthdate().getTime();
        // The child's start is moved to the first of the birth month, so a row starting in that
        // month qualifies.
        this.cal.setTime(childStartDate);
        this.cal.set(Calendar.DAY_OF_MONTH, 1);
        childStartDate = this.cal.getTime();

        if (childEndDate != null && !from.after(childEndDate) && !from.before(childStartDate)) {
          // Each child gets 40% of the edited pension, rounded. Example: 1234 gives 493.6, rounded
          // to 494.
          float childBetrag = betrag*0.4F;

          childBetrag = Math.round(childBetrag); // .5 wird aufgerundet
          childrenRente.add(Float.valueOf(childBetrag));
        } else {
          // A null entry is kept so each child stays in its own column.
          childrenRente.add(null);
        }
        // Counts children only, so getChildEndDate receives the child's position among children.
        childIndex++;
      }

    }
    this.editableOverviewPanel.getModel().updateRow(row,zusatzRente, childrenRente);
  }

  private void updateEditableOverviewTable() {
    recreateRowsInOverviewTable(true);
    updateChart();
    updatePersonsChart();
  }

  private void updateEditableOverviewTableInMassgebenEinkommenMode() {
    recreateRowsInOverviewTableInMassgebendeEinkommenMode(true);
    updateChart();
    updatePersonsChart();
  }

  protected void updateChart() {
    // The chart is updated only once an insurance panel is set.
    if (insurancePanel != null) {
      this.stackedChartHandler.clear();
      this.stackedChartHandler.setChartMaxDate(null);
      
      // add billing and ahv marker
      this.cal.setTime(this.billingDate);
      this.stackedChartHandler.addMarker(this.cal,
          LeonardoMessages.getString("date.billing.short"));
      this.cal.setTime(this.ahvDate);
      this.stackedChartHandler.addMarker(this.cal,
          LeonardoMessages.getString("date.ahvage.short"));
      
      this.stackedChartHandler.addSeriesToChart(this.ahvDate, this.todDate);
    }
  }

  // Picks the entry for the AHV year, counted from the first entry's year. Years before or after
  // the list use its first or last entry.
  protected Float getAltersRente() {
    Integer year = this.ahvYear;
    int firstYear = this.rentenFullYearsList.get(0).getYear();
    int offset = year - firstYear;
    if (offset >= this.rentenFullYearsList.size()) {
      offset = this.rentenFullYearsList.size() - 1;
    } else if (offset < 0) {
      offset = 0;
    }
    return this.rentenFullYearsList.get(offset).getBetrag();
  }

  // Sets the amount for the given year, then compounds it forward by each later entry's change
  // percent. Example: 2000 followed by a change of 2.5 gives 2050. Years past the end overwrite
  // the last entry.
  private void updateRenteFullYearsList(float rente, int year) {
    int offset = year - this.lowerCal.get(Calendar.YEAR);
    if (offset >= this.rentenFullYearsList.size()) {
      offset = this.rentenFullYearsList.size() - 1;
    }
    int len = this.rentenFullYearsList.size();
    this.rentenFullYearsList.get(offset).setBetrag(rente);
    for (int i = offset + 1; i < len; i++) {
      float betrag = this.rentenFullYearsList.get(i - 1).getBetrag();
      float change = 1 + this.rentenFullYearsList.get(i).getChange() / 100.0F;
      betrag *= change;
      this.rentenFullYearsList.get(i).setBetrag(betrag);
    }
  }

  private void updatePeriodsModelRows(boolean zeroIsNull) {
    for (int i = 0; i < this.periodsTable.getRowCount(); i++) {
      Integer ivGrad = (Integer) this.rentenPeriodsTableModel
          .getRealValueAt(i, 1);
      Date date = (Date) this.rentenPeriodsTableModel.getRealValueAt(i, 0);
      Boolean stufenlos = (Boolean) rentenPeriodsTableModel
          .getRealValueAt(i, 7);
      double rentePart = 0;
      Number betrag = null;
      if (date != null) {
        this.cal.setTime(date);
        int year = this.cal.get(Calendar.YEAR);
        rentePart = getRentePart(ivGrad, year, date, stufenlos);
        int offset = year - this.lowerCal.get(Calendar.YEAR);
        // Years past the end of the list use its last amount.
        if (offset > this.rentenFullYearsList.size() - 1) {
          offset = this.rentenFullYearsList.size() - 1;
        }
        betrag = Math.round(this.rentenFullYearsList.get(offset).getBetrag())
            * rentePart;
      }
      if (betrag != null) {
        // The product above is a double; rounding it again turns it into an Integer, which the
        // cast below needs. Example: 2390 * 0.25 = 597.5 becomes 598.
        betrag = Math.round(betrag.floatValue());
      }
      // With zeroIsNull a computed zero is shown as an empty cell.
      if (zeroIsNull && (betrag != null && betrag.intValue() == 0)) {
        betrag = null;
      }
      this.rentenPeriodsTableModel
          .updateBetrag(i, (Integer) betrag);
    }
  }

  protected double getRentePart(Integer ivGrad, int year, Date fromDate,
      Boolean stufenlos) {
    // From the AHV date on the full amount applies, even when ivGrad is null.
    if (!fromDate.before(this.ahvDate)) {
      return 1.0;
    }
    if (ivGrad == null) {
      return 0;
    }
    if (stufenlos != null && stufenlos) {
      return Rententeil.getAnteil(ivGrad)/100.0;
    }
    // Stepped parts depend on whether the start is before cal2004 and, for such starts, on the
    // birthdate.
    Calendar gtCal = (Calendar) this.manager.getValue("harmed.birthdate");
    if (getStartCalendar().before(this.cal2004)) {
      return getRentePartOnStartBefore2004(ivGrad, gtCal, year);
    }
    return getRentePartOnStartAb2004(ivGrad);
  }
  
  // Thresholds 40/50/60/70 give 0, 1/4, 1/2, 3/4 and full. Example: ivGrad 55 gives 0.5. ivGrad
  // must not be null here.
  private double getRentePartOnStartAb2004(Integer ivGrad) {
    if (ivGrad < 40) {
      return 0.0D;
    }
    if (ivGrad < 50) {
      return 0.25D;
    }
    if (ivGrad < 60) {
      return 0.5D;
    }
    if (ivGrad < 70) {
      return 0.75D;
    }
    return 1.0D;
  }

  private double getRentePartOnStartBefore2004(Integer ivGrad, Calendar gtCal,
      int year) {
    if (gtCal.before(this.cal1954)) {
      return getRentePartOnStartBefore2004GtBefore1954(ivGrad, year);
    }
    return getRentePartOnStartBefore2004GtNotBefore1954(ivGrad, year);
  }

  // Up to 2003 there is no 3/4 step. Later, 50 to 69 gives 3/4 and there is no 1/2 step.
  private double getRentePartOnStartBefore2004GtNotBefore1954(Integer ivGrad,
      int year) {
    if (year <= 2003) {
      if (ivGrad < 40) {
        return 0.0D;
      }
      if (ivGrad < 50) {
        return 0.25D;
      }
      if (ivGrad < 67) {
        return 0.5D;
      }
      return 1.0D;
    }
    if (ivGrad < 40) {
      return 0.0D;
    }
    if (ivGrad < 50) {
      return 0.25D;
    }
    if (ivGrad < 70) {
      return 0.75D;
    }
    return 1.0D;
  }

  // Up to 2003 this matches the other table. Later, 50 to 59 gives 1/2, 60 to 66 gives 3/4 and 67
  // or more gives the full amount.
  private double getRentePartOnStartBefore2004GtBefore1954(Integer ivGrad,
      int year) {
    if (year <= 2003) {
      if (ivGrad < 40) {
        return 0.0D;
      }
      if (ivGrad < 50) {
        return 0.25D;
      }
      if (ivGrad < 67) {
        return 0.5D;
      }
      return 1.0D;
    }
    if (ivGrad < 40) {
      return 0.0D;
    }
    if (ivGrad < 50) {
      return 0.25D;
    }
    if (ivGrad < 60) {
      return 0.5D;
    }
    if (ivGrad < 67) {
      return 0.75D;
    }
    return 1.0D;
  }

  public boolean isNullRenten(int editedRow) {
    // In wizard mode the null-pension check is skipped.
    if (this.wizardMode == 1) {
      return false;
    }
    Date date = (Date) this.rentenPeriodsTableModel.getRealValueAt(editedRow, 0);
    Integer ivGrad = (Integer) this.rentenPeriodsTableModel.getRealValueAt(editedRow, 1);
    Boolean stufenlos = (Boolean) rentenPeriodsTableModel.getRealValueAt(editedRow, 7);
    // The last row is always checked as if ivGrad were 100.
    if (editedRow == rentenPeriodsTableModel.getRealRowCount()-1) { // last row
      ivGrad = 100;
    }
    if (date == null || ivGrad == null) {
      return false;
    }
    this.cal.setTime(date);
    int year = this.cal.get(Calendar.YEAR);
    double rentePart = getRentePart(ivGrad, year, date, stufenlos);
    return rentePart == 0.0;
  }

  public boolean isRentenTooBig(Number betrag, int editedRow) {
    // In wizard mode no pension is calculated automatically, so nothing is flagged.
    if (this.wizardMode == 1) {
      return false;
    }
    Date date = (Date) this.rentenPeriodsTableModel.getRealValueAt(editedRow,
        0);
    Integer ivGrad = (Integer) this.rentenPeriodsTableModel.getRealValueAt(
        editedRow, 1);
    Boolean stufenlos = (Boolean) rentenPeriodsTableModel
        .getRealValueAt(editedRow, 7);
    // The last row is always checked as if ivGrad were 100, whatever the row holds.
    if (editedRow == rentenPeriodsTableModel.getRealRowCount()-1) { // last row
      ivGrad = 100;
    }
    if ((betrag == null) || (date == null) || ivGrad == null) {
      return false;
    }
    this.cal.setTime(date);
    int year = this.cal.get(Calendar.YEAR);
    int firstGrundlagenYear = this.rentenGrundlagenList.get(0).getYear();
    int offset = year - firstGrundlagenYear;
    // Years outside the list use its first or last entry.
    if (offset >= this.rentenGrundlagenList.size()) {
      offset = this.rentenGrundlagenList.size() - 1;
    }
    if (offset < 0) {
      offset = 0;
    }
    Float maxRente = this.rentenGrundlagenList.get(offset).getBetrag();
    double rentePart = getRentePart(ivGrad, year, date, stufenlos);

    // No pension part means any positive amount is too big; returning here also avoids dividing by
    // a part of zero below.
    if (rentePart == 0) {
      return betrag.floatValue() > 0.0;
    }

    int intMaxRente = (int) (maxRente / 12.0F * rentePart);
    float floatMaxRente = (float) (maxRente / 12.0F * rentePart);
    // If the monthly maximum for this part is a whole number, the amount is compared exactly.
    // Otherwise one unit is allowed for rounding up. Example: maxRente 28680 at 0.25 gives 597.5;
    // 598 passes, since (598-1)/0.25*12 = 28656, while 599 gives 28704 and is too big.
    if (intMaxRente == floatMaxRente) {
      return (betrag.floatValue() / rentePart) * 12.0 > maxRente.floatValue();
    }
    return ((betrag.floatValue() - 1) / rentePart) * 12.0 > maxRente.floatValue();
  }

  private Integer firstDynamisierungYear = 2027;
  private int dynamisierungPeriodicity = 1;
  private Float dynamisierungPercent = 0f;

  private static DateFormat fFormat;
  private RentenPeriodsTableModel rentenPeriodsTableModel;
  private JTable periodsTable;

  private static List<RentenDataRowType> rentenGrundlagenList;
  Calendar cal2004;
  private ObjectSpaceManager manager;
  private Calendar lowerCal;
  private Calendar cal1954;
  private transient ArrayList<RentenDataRowType> rentenFullYearsList;

  /**
   * 0 'normal' mode, 1: 'wizard'-mode, (then no ivpension is calculated
   * automatically)
   **/
  private int wizardMode = 0;

  private Calendar cal;
  private LeistungsdauerPanel leistungsDauerPanel;

  private OverviewPanel overviewPanel;
  private EditableOverviewPanel editableOverviewPanel;
  private NamedPerson partner;
  private List<NamedPerson> persons;

  private Date ahvDate;
  private Date ahvDateMinusOne;
  private Date billingDate;
  private Date billingDateMinusOne;
  private Calendar billingCal;
  private Calendar ahvCal;
  private Date todDate;
  private Date todDateMinusOne;

  private transient IvStackedChartHandler stackedChartHandler;
  private InsurancePanel insurancePanel;
  private int ahvYear;
  private ArrayList<Date> additionalDates;
  private Calendar cal2026;
  private Date date2026;
  private Date startDate;
  private Calendar renteStartCal;
  private boolean dynamisierungMode;

  public String getLowerCalStr() {
    Date date = lowerCal.getTime();
    if (date != null) {
      return fFormat.format(date);
    }
    return null;
  }

  public Calendar getLowerCalendar() {
    return this.lowerCal;
  }

  public Date getAhvDate() {
    return ahvDate;
  }

  public Date getBillingDate() {
    return this.billingDate;
  }

  public Date getBillingDateMinusOne() {
    return this.billingDateMinusOne;
  }

  public Date getAhvDateMinusOne() {
    return this.ahvDateMinusOne;
  }

  public Date getTodDateMinusOne() {
    return this.todDateMinusOne;
  }

  public boolean isOverviewRtLine(JTable table, int row) {
    if (table != this.overviewPanel.getTable()
        && table != this.editableOverviewPanel.getTable()) {
      return false;
    }
    Date date = (Date) table.getValueAt(row, 1);
    // A row counts as an RT line when its start date equals the billing date.
    return this.billingDate.equals(date);
  }

}
