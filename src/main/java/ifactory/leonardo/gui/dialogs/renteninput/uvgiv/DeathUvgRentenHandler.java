/*
 * Computes the monthly survivor amounts for a UVG death case and splits overview rows at the 1
 * January on which the cost-of-living rate (Teuerung) changes. A static block loads the UVG
 * daily-allowance table and the Teuerung table once per class. It also records the reference-year
 * and indexed-year bounds, which getTeuerung(int, int) clamps to before looking up entries by
 * offset. Instance methods read persons, partner, benefit dates and table models from the
 * DeathUvgInputRechner. They share two Calendar fields as scratch space, so one method can
 * overwrite a date another has set. addTzRows combines them: for each row it finds the first year
 * whose rate differs, inserts a row from that date, and recomputes the shortened original with
 * getPercents, getPartnerRente and getChildrenRenten.
 */
package ifactory.leonardo.gui.dialogs.renteninput.uvgiv;

import ag.leonardo.core.api.teuerungszulagen.TeuerungRowType;
import ag.leonardo.core.api.teuerungszulagen.TeuerungszulagenTable;
import ag.leonardo.core.api.teuerungszulagen.YearValuePairType;
import ag.leonardo.core.api.utils.DateUtils;
import ag.leonardo.core.api.utils.JaxbService;
import ag.leonardo.core.api.uvgTaggeldGrundlagen.UvgTaggeldDataRowType;
import ag.leonardo.core.api.uvgTaggeldGrundlagen.UvgTaggeldTable;

import ifactory.leonardo.gui.dialogs.renteninput.ivahv.RentenPair;
import ifactory.leonardo.model.NamedPerson;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

public class DeathUvgRentenHandler {

  // UVG: Witwensold
  private final static int WIDOW_PERCENT = 40;

  // UVG: Vollwaisenrente
  private final static int FULL_ORPHAN_PERCENT = 25;
  // UVG: Halbwaisenrente
  private final static int HALB_ORPHAN_PERCENT = 15;
  /**
   * getMaxBetragForYear searches these rows backwards by year, so the result is right only if the
   * rows are in ascending year order.
   */
  private static List<UvgTaggeldDataRowType> uvgTaggeldGrundlagenList;

  /**
   * The row index is refYear - firstRefYear and the pair index is year - firstTeuerungYear, so
   * rows must be consecutive reference years and every row must cover the year range read from row
   * 0.
   */
  private static List<TeuerungRowType> teuerungList;
  private static int firstRefYear;
  private static int lastRefYear;
  private static int firstTeuerungYear;
  private static int lastTeuerungYear;

  static {
    // If loading fails, the exception goes to DeathUvgInputRechner.handleException and the lists
    // and bounds keep their default values.
    try {
      UvgTaggeldTable uvgTaggeldGrundlagen = JaxbService.getUvgTaggeldTable();
      uvgTaggeldGrundlagenList = uvgTaggeldGrundlagen.getUvgTaggeldDataRow();
      TeuerungszulagenTable teuerungTable = JaxbService.getTeuerungszulagenTable();
      teuerungList = teuerungTable.getTeuerungRow();
      firstRefYear = teuerungList.get(0).getRefYear();
      lastRefYear = teuerungList.get(teuerungList.size() - 1).getRefYear();
      firstTeuerungYear = teuerungList.get(0).getYearValuePair().get(0).getYear();
      int size = teuerungList.get(0).getYearValuePair().size();
      lastTeuerungYear =
          teuerungList.get(0).getYearValuePair().get(size - 1).getYear();
    } catch (Exception ex) {
      DeathUvgInputRechner.handleException(ex);
    }
  }

  private DeathUvgInputRechner rechner;
  /**
   * Scratch calendars that are overwritten by getChildrenRenten, getPercents, addTzRows and
   * getVersicherterverdienstTeuerung; callers must reset them before reading them again.
   */
  private Calendar cal, toCal;

  public DeathUvgRentenHandler(DeathUvgInputRechner rechner) {
    this.rechner = rechner;
    cal = Calendar.getInstance();
    toCal = Calendar.getInstance();
  }

  /**
   * A null value equals only null; otherwise Float.equals compares the bit patterns, so 0.0f and
   * -0.0f count as different.
   */
  public static boolean sameFloats(Float num1, Float num2) {
    if (num1 == null) {
      return num2 == null;
    } else {
      return num1.equals(num2);
    }
  }

  /**
   * A null Teuerung counts as 0 %, and the result is rounded to the nearest 0.05: for example,
   * 1234.56 at 0 % gives 24691.2 steps of 0.05, which rounds to 24691 steps, or 1234.55.
   */
  public static Float getMonthlyRente(Float basicRente, Float teuerung) {
    if (teuerung == null) {
      teuerung = 0f;
    }

    if (basicRente != null) {
      float monthlyRente = basicRente * (1f + teuerung / 100f);
      monthlyRente = Math.round(monthlyRente / .05f) * .05f;
      return monthlyRente;
    }
    return null;
  }

  /**
   * Null inputs count as 0. The result is 0 when the IV amount alone exceeds the limit, 1 when
   * only the total exceeds it, and 2 otherwise; for example, IV 2000, total 3000 and limit 2500
   * give 1.
   */
  public static Integer getRenteType(Float ivRenten, Float totalRenten, Float maxUvgRente) {
    if (maxUvgRente == null) {
      maxUvgRente = 0f;
    }

    if (ivRenten == null) {
      ivRenten = 0f;
    }

    if (totalRenten == null) {
      totalRenten = 0f;
    }

    if (ivRenten > maxUvgRente) {
      return 0;
    } else if (totalRenten > maxUvgRente) {
      return 1;
    } else {
      return 2;
    }
  }

  /**
   * Out-of-range years are clamped to the table edges, so a reference year before the first row
   * uses row 0, and an indexed year after the last uses the last pair.
   */
  public static Float getTeuerung(int refYear, int year) {
    if (refYear < firstRefYear) {
      refYear = firstRefYear;
    } else if (refYear > lastRefYear) {
      refYear = lastRefYear;
    }

    if (year < firstTeuerungYear) {
      year = firstTeuerungYear;
    } else if (year > lastTeuerungYear) {
      year = lastTeuerungYear;
    }

    int offset = refYear - firstRefYear;
    TeuerungRowType row = teuerungList.get(offset);
    List<YearValuePairType> pairs = row.getYearValuePair();

    offset = year - firstTeuerungYear;
    YearValuePairType pair = pairs.get(offset);

    return pair.getTeuerung();
  }

  /**
   * Returns the amount of the latest row whose year is at most the given year; years before the
   * first row fall back to row 0. For example, with rows 2008 and 2016, both 2010 and 2005 give
   * the 2008 amount.
   */
  public static float getMaxBetragForYear(int year) {
    // default = first value
    float firstBetrag = uvgTaggeldGrundlagenList.get(0).getBetrag();
    int size = uvgTaggeldGrundlagenList.size();
    for (int i = size - 1; i >= 0; i--) {
      if (year >= uvgTaggeldGrundlagenList.get(i).getYear()) {
        return uvgTaggeldGrundlagenList.get(i).getBetrag();
      }
    }
    return firstBetrag;
  }

  /**
   * Returns one entry per person whose relative name starts with "child", in the order of
   * getPersons, with null for a child not paid at from. childIndex counts only those children,
   * matching the indexes the panel expects.
   */
  public List<Float> getChildrenRenten(Date from, int percents, Float monthlyRente) {
    List<Float> childrenRenten = new ArrayList<Float>();
    int childIndex = 0;
    boolean fullOrphan = rechner.isFullOrphans();
    for (NamedPerson person : rechner.getPersons()) {
      if (person.getRelativeName().startsWith("child")) {
        Date childEndDate = rechner.getUvgLeistungsdauerPanel().getChildEndDate(person, childIndex);
        Date childStartDate = rechner.getUvgLeistungsdauerPanel().getChildLateStartDate(childIndex);
        // guard against child child-starts before child's birthday
        Date birthday = person.getBirthdate().getTime();
        // set the date to the first day of the month of birthday
        cal.setTime(birthday);
        // A missing start date, or one before the birth month, is moved to the first day of the
        // birth month; the time of day is kept from the birthdate.
        cal.set(Calendar.DAY_OF_MONTH, 1);
        birthday = cal.getTime();
        if (childStartDate == null || childStartDate.before(birthday)) {
          childStartDate = birthday;
        }
        if (canCalculateChildRente(from, percents, monthlyRente, childEndDate, childStartDate)) {
          int childPerc = fullOrphan ? FULL_ORPHAN_PERCENT : HALB_ORPHAN_PERCENT;
          // The monthly amount is shared in proportion to the active percents: 3000 with 70 %
          // (partner 40 + two half orphans at 15) gives 3000 / 70 * 15 = 642.857, which rounds to
          // 642.85.
          Float childRente = monthlyRente/percents * childPerc;
          childRente = Math.round(childRente / 0.05f) * 0.05f;
          childrenRenten.add(childRente);
        } else {
          childrenRenten.add(null);
        }
        childIndex++;
      }
    }
    return childrenRenten;
  }

  /**
   * percents > 0 keeps the division in the callers from dividing by zero; both date bounds are
   * inclusive.
   */
  private boolean canCalculateChildRente(Date from, int percents, Float monthlyRente,
      Date childEndDate, Date childStartDate) {
    return percents > 0 && monthlyRente != null && childEndDate != null &&
        !from.after(childEndDate) && !from.before(childStartDate);
  }

  /**
   * Uses the same share formula as the children with 40 %: 3000 / 70 * 40 = 1714.2857, which
   * rounds to 1714.30. The result is null when the partner is not paid at from.
   */
  public Float getPartnerRente(Date from, int percents, Float monthlyRente) {
    Float partnerRente = null;
    Date partnerEndDate = rechner.getUvgLeistungsdauerPanel().getPartnerEndDate();
    if (percents > 0 && monthlyRente != null && rechner.getPartner() != null &&
        partnerEndDate != null && !from.after(partnerEndDate)) {
      // partner late start date only applies if start date after issuance
      Date partnerLateStartDate = rechner.getUvgLeistungsdauerPanel().getPartnerLateStartDate();
      if (partnerLateStartDate == null || !from.before(partnerLateStartDate)) {
        partnerRente = monthlyRente/percents * WIDOW_PERCENT;
        partnerRente = Math.round(partnerRente / 0.05f) * 0.05f;
      }
    }
    return partnerRente;
  }

  /**
   * Adds every share without checking any dates, and the full-orphan flag applies to all children
   * alike; for example, a partner and three full orphans give 40 + 75 = 115.
   */
  public int getMaxPercents() {
    int maxPercent = 0;
    boolean fullOrphan = rechner.isFullOrphans();
    if (rechner.getPartner() != null) {
      maxPercent += WIDOW_PERCENT;
    }
    for (NamedPerson person : rechner.getPersons()) {
      if (person.getRelativeName().startsWith("child")) {
        maxPercent += fullOrphan ? FULL_ORPHAN_PERCENT : HALB_ORPHAN_PERCENT;
      }
    }
    return maxPercent;
  }

  // Sum of non-null Prozente with non-null times
  public int getPercents(Date from) {
    // Applies the same date tests as getPartnerRente and getChildrenRenten, so the shares those
    // methods compute with this value add up to the monthly amount before rounding.
    boolean fullOrphan = rechner.isFullOrphans();
    int retPerc = 0;
    Date partnerEndDate = rechner.getUvgLeistungsdauerPanel().getPartnerEndDate();
    retPerc = conditionallyAddWidowPercent(from, retPerc, partnerEndDate);
    int childIndex = 0;

    for (NamedPerson person : rechner.getPersons()) {
      if (person.getRelativeName().startsWith("child")) {
        Date childEndDate = rechner.getUvgLeistungsdauerPanel().getChildEndDate(person, childIndex);
        Date childStartDate = rechner.getUvgLeistungsdauerPanel().getChildLateStartDate(childIndex);
        // guard against child child-starts before child's birthday
        Date birthday = person.getBirthdate().getTime();
        // set the date to the first day of the month of birthday
        cal.setTime(birthday);
        cal.set(Calendar.DAY_OF_MONTH, 1);
        birthday = cal.getTime();
        if (childStartDate == null || childStartDate.before(birthday)) {
          childStartDate = birthday;
        }
        if (childEndDate != null && (!from.after(childEndDate)) && !from.before(childStartDate)) {
          retPerc += fullOrphan ? FULL_ORPHAN_PERCENT : HALB_ORPHAN_PERCENT;
        }
        childIndex++;
      }
    }
    return retPerc;
  }

  /**
   * Returns retPerc plus 40 when the partner is paid at from, and otherwise returns retPerc
   * unchanged.
   */
  private int conditionallyAddWidowPercent(Date from, int retPerc, Date partnerEndDate) {
    if (rechner.getPartner() != null && partnerEndDate != null && (!from.after(partnerEndDate))) {
      // partner late start date only applies if start date after issuance
      Date partnerLateStartDate = rechner.getUvgLeistungsdauerPanel().getPartnerLateStartDate();
      if (partnerLateStartDate == null || !from.before(partnerLateStartDate)) {
        retPerc += WIDOW_PERCENT;
      }
    }
    return retPerc;
  }

  /**
   * Positive Tz: Jeweils 1. des Jahres.
   *
   * @param canEdit - whether the editable overview table model is used
   */
  public void addTzRows(boolean canEdit) {

    DeathOverviewTableModel model =
        canEdit ? rechner.getEditableOverviewTableModel() : rechner.getOverviewTableModel();
    // Split years are limited to the years covered by the Teuerung table.
    int grundlagenStartYear = firstTeuerungYear;
    int endYear = lastTeuerungYear;

    // we check TZ positive mutations for each line

    Date firstCrossingDate = rechner.getFirstAhvUvgCrossingDate();

    // getRowCount is read again on each pass, so a row inserted at i + 1 is visited next and can
    // itself be split at a later year.
    for (int i = 0; i < model.getRowCount(); i++) {

      // Input range
      Date from = (Date) model.getValueAt(i, 0);
      Date to = (Date) model.getValueAt(i, 1);

      Integer renteType = rechner.getComplementaryRenteTableModel().getRenteTypeForDate(from);

      // Columns used: 0 holds from, 1 holds to, 3 holds the basic amount and 4 holds the stated
      // Teuerung.
      Object val = model.getValueAt(i, 4);

      // Angegebene Teuerung
      Float teuerung = getTeuerung(val);

      cal.setTime(from);
      // Relevantes Jahr der Rente gemaess Indexstand 1.1.
      int fromYear = cal.get(Calendar.YEAR);

      toCal.setTime(to);
      int toYear = toCal.get(Calendar.YEAR);

      int year = fromYear + 1; // Start with fromYear+1 to get up-Tz

      // look for yearly mutations. If no mutation, no rebroke required
      while (isYearOk(grundlagenStartYear, endYear, toYear, year)) {
        // Compares the rate for 1 January of year - 1 with the rate for 1 January of year. For
        // example, a row from 15.3.2010 to 31.12.2012 whose rate changes in 2011 becomes 15.3.2010
        // to 31.12.2010 plus a new row from 1.1.2011 to 31.12.2012.
        cal.set(Calendar.YEAR, year - 1); // -1 to get the relevant year according to indexstand 1.1
        cal.set(Calendar.MONTH, 0);
        cal.set(Calendar.DAY_OF_MONTH, 1);
        float teuerung1 = getTeuerung(cal, firstCrossingDate, renteType);

        cal.set(Calendar.YEAR, year);
        float teuerung2 = getTeuerung(cal, firstCrossingDate, renteType);

        float changed = teuerung2 - teuerung1;
        if (changed == 0) {
          year++;
          continue;
        }

        cal.set(Calendar.YEAR, year);
        cal.set(Calendar.MONTH, 0);
        cal.set(Calendar.DAY_OF_MONTH, 1);
        Date subfrom = cal.getTime();
        int months = DateUtils.calculateNumberOfMonths(cal, toCal);

        // now we have 'to', 'from' and 'subfrom'
        val = model.getValueAt(i, 3);
        Float basicRente = getBasicRente(val);
        // Umgerechnete Teuerung
        Float subTeuerung = getTeuerung(cal, firstCrossingDate, renteType);

        // If the rate at the split date already equals the row's stated Teuerung, the row is left
        // as it is.
        if (sameFloats(subTeuerung, teuerung)) {
          year++;
          continue;
        }

        Float monthlyRente = getMonthlyRente(basicRente, subTeuerung);
        Float total = null;
        if (monthlyRente != null) {
          total = (monthlyRente * months);
        }

        // getPercents overwrites cal, which is why cal is set back to from before the months of
        // the first part are counted.
        int percents = getPercents(subfrom);
        Float partnerRente = getPartnerRente(subfrom, percents, monthlyRente);
        List<Float> childrenRenten = getChildrenRenten(subfrom, percents, monthlyRente);

        model.insertRow(
            i + 1,
            subfrom,
            to,
            months,
            basicRente,
            subTeuerung,
            monthlyRente,
            partnerRente,
            childrenRenten,
            total
            );

        // Now for the first part up to the Tz-date
        toCal.setTime(subfrom);
        // The first part ends the day before subfrom; toCal no longer holds to, which the inserted
        // row has already used.
        toCal.add(Calendar.DAY_OF_YEAR, -1);
        cal.setTime(from);
        months = DateUtils.calculateNumberOfMonths(cal, toCal);
        monthlyRente = getMonthlyRente(basicRente, teuerung);
        total = getTotal(months, monthlyRente);
        percents = getPercents(from);
        partnerRente = getPartnerRente(from, percents, monthlyRente);
        childrenRenten = getChildrenRenten(from, percents, monthlyRente);

        model.updateRow(
            i,
            from,
            toCal.getTime(),
            months,
            basicRente,
            teuerung,
            monthlyRente,
            partnerRente,
            childrenRenten,
            total,
            false
            );
        // A row is split at most once per pass; later changes are handled when the inserted row is
        // visited.
        break; // we already broke the date relevant rebroke into pieces, now on to next table row
      }
    }
  }

  private boolean isYearOk(int grundlagenStartYear, int endYear, int toYear, int year) {
    return year >= grundlagenStartYear && year <= endYear && year <= toYear;
  }

  private Float getTotal(int months, Float monthlyRente) {
    Float total = null;
    if (monthlyRente != null) {
      total = monthlyRente * months;
    }
    return total;
  }

  /**
   * A RentenPair yields its system value, a Float is used as it is, and any other value gives
   * null.
   */
  private Float getBasicRente(Object val) {
    Float basicRente = null;
    if (val instanceof RentenPair) {
      basicRente = ((RentenPair) val).getSystemValue();
    } else if (val instanceof Float) {
      basicRente = (Float) val;
    }
    return basicRente;
  }

  private Float getTeuerung(Object val) {
    Float teuerung = null;
    if (val instanceof RentenPair) {
      teuerung = ((RentenPair) val).getSystemValue();
    } else if (val instanceof Float) {
      teuerung = (Float) val;
    }
    return teuerung;
  }

  /**
   * Returns the teuerung of the input toCal, based on the user input rentenData.rentenBegin (or the
   * 1.1. of the utTt-date, whichever comes last).
   *
   */
  protected Float getTeuerung(
      Calendar toCal,
      Date firstCrossingDate,
      int renteType) {
    Float teuerung = null;
    Date rentenBegin = rechner.getUvgPeriodsTableModel().getRentenBegin();
    Calendar UtTtCal = rechner.getUtTtCal();
    int utTtYear = UtTtCal.get(Calendar.YEAR);
    int refYear = 0;
    if (rentenBegin != null) {
      Calendar renteCal = Calendar.getInstance();
      renteCal.setTime(rentenBegin);
      int renteBeginYear = renteCal.get(Calendar.YEAR);

      // UVG-Renten werden temporaer umgerechnet so als waere der fruehzeitige IV-Beginn erreicht worden
      if (renteType == DeathComplementaryRenteTableModel.COMPLEMENTARY_UV_RENTE_TYPE) {
        Calendar firstCrossingCal = Calendar.getInstance();
        firstCrossingCal.setTime(firstCrossingDate);
        refYear = firstCrossingCal.get(Calendar.YEAR) - 1;
      } else {
        renteCal.add(Calendar.YEAR, -5);
        if (renteCal.after(UtTtCal)) {
          refYear = renteBeginYear - 1;
        } else {
          refYear = utTtYear;
        }
      }

      if (refYear < utTtYear) {
        refYear = utTtYear;
      }

      teuerung = getTeuerung(refYear, toCal.get(Calendar.YEAR));
    }
    return teuerung;
  }

  /**
   * Get the relevant teuerung taking the rebroke tupel into consideration
   */
  public float getVersicherterverdienstTeuerung() {
    float ret = 0;

    Date firstCrossing = rechner.getFirstAhvUvgCrossingDate();
    if (firstCrossing == null) {
      return 0;
    }

    Date rentenBegin = rechner.getUvgPeriodsTableModel().getRentenBegin();
    if (rentenBegin == null) {
      return 0;
    }

    // Relevantes Jahr der Rente gemaess Indexstand 1.1.
    Calendar rentenCal = Calendar.getInstance();
    rentenCal.setTime(rentenBegin);
    int year = rentenCal.get(Calendar.YEAR) - 1;

    // Liegt der Rentenbeginn nicht mehr als 5 Jahre nach dem UT-Datum,
    // gilt das Jahr des UT-Datums
    rentenCal.add(Calendar.YEAR, -5);
    if (!rentenCal.after(rechner.getUtTtCal())) {
      year = rechner.getUtTtCal().get(Calendar.YEAR);
    }

    // Zum fruehsten IV-Datum-Jahr
    cal.setTime(firstCrossing);
    int firstCrossingYear = cal.get(Calendar.YEAR);
    ret = getTeuerung(year, firstCrossingYear);

    return ret;
  }

  /**
   * Returns the basic rente per month of the person in overview row i, or 0.
   * 1/12 is used to approximate the amounts given in the annual-based UVG table.
   */
  public Float getBasicRente(int row) {
    DeathComplementaryRenteTableModel complementaryRenteTableModel =
        rechner.getComplementaryRenteTableModel();
    // Column 7 holds the type: 2 takes column 4, 1 takes the limit minus the IV amount in column 3
    // (0 if IV reaches the limit), and any other type gives 0.
    int rentenart = (Integer) complementaryRenteTableModel.getValueAt(row, 7);
    Float basicRente = 0f;
    if (rentenart == 2) {
      basicRente =
          (Float) complementaryRenteTableModel.getRealValueAt(row, 4);
    } else if (rentenart == 1) {
      Float maxRente = rechner.getComplementaryRenteLimitField().getValue();
      if (maxRente == null) {
        maxRente = 0f;
      }
      Float ivRente =
          (Float) complementaryRenteTableModel.getRealValueAt(row, 3);
      if (ivRente == null) {
        ivRente = 0f;
      }
      if (maxRente > ivRente) {
        basicRente = maxRente - ivRente;
      }
    }
    // A null in column 4 becomes 0 here.
    if (basicRente == null) {
      basicRente = 0f;
    }
    // The annual amount is divided by 12 and rounded up to a whole unit: 12000 gives 1000, and
    // 12001 gives 1000.083, which rounds up to 1001.
    basicRente = basicRente / 12f;
    BigDecimal bg = new BigDecimal(basicRente.toString());
    bg = bg.setScale(0, RoundingMode.UP);
    basicRente = bg.floatValue();
    return basicRente;
  }

  /**
   * Returns the basic rente per month of the person in overview row i, or 0.
   * 1/12 is used to approximate the amounts given in the annual-based UVG table.
   */
  public Float getBasicRente(
      int row,
      DeathComplementaryRenteTableModel complementaryRenteTableModel) {
    // Same calculation as getBasicRente(int), but it reads from the table model passed in instead
    // of the rechner's complementary model.
    int rentenart = (Integer) complementaryRenteTableModel.getValueAt(row, 7);
    Float basicRente = 0f;
    if (rentenart == 2) {
      basicRente =
          (Float) complementaryRenteTableModel.getRealValueAt(row, 4);
    } else if (rentenart == 1) {
      Float maxRente = rechner.getComplementaryRenteLimitField().getValue();
      if (maxRente == null) {
        maxRente = 0f;
      }
      Float ivRente =
          (Float) complementaryRenteTableModel.getRealValueAt(row, 3);
      if (ivRente == null) {
        ivRente = 0f;
      }
      if (maxRente > ivRente) {
        basicRente = maxRente - ivRente;
      }
    }
    if (basicRente == null) {
      basicRente = 0f;
    }
    basicRente = basicRente / 12f;
    BigDecimal bg = new BigDecimal(basicRente.toString());
    bg = bg.setScale(0, RoundingMode.UP);
    basicRente = bg.floatValue();
    return basicRente;
  }
}
