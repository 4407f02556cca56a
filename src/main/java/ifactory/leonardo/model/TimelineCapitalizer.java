package ifactory.leonardo.model;

import ag.leonardo.core.api.mapper.GenderMapper;
import ag.leonardo.core.api.mapper.ZahlungsweiseMapper;
import ag.leonardo.core.api.services.KapitalisierungsService;
import ag.leonardo.core.api.services.RechnungsgrundlageService;
import ag.leonardo.core.api.type.Gender;
import ag.leonardo.core.api.type.Person;
import ag.leonardo.core.api.type.RechnungsgrundlagenType;
import ag.leonardo.core.api.type.Zahlungsweise;
import ag.leonardo.core.api.utils.DateUtils;

import com.calbetra.util.IFAlert;

import java.time.LocalDate;
import java.util.Calendar;
import java.util.function.DoubleSupplier;

import lombok.Generated;

/**
 * Ein <code>TimelineCapitalizer</code> ist ein
 * <code>TimelineTotalizer</code>, der die Jahreswerte einer Timeline
 * kapitalisiert.
 *
 * Verwendet werden der Zins 'interest' und der Rechnungsgrundlagentyp
 * 'rechnungsgrundlagenType'.
 */
public class TimelineCapitalizer implements
    TimelineTotalizer, LeoDateSymbols, Cloneable {

  protected int mKind;
  protected int mGender;
  protected int mZahlungsweise = 0;
  private RechnungsgrundlagenType rechnungsgrundlagenType;
  private double mInterest;   // Zins
  private int mAuxKind;

  /**
   * Dieser Konstruktor erzeugt einen
   * <code>TimelineCapitalizer</code> ohne zweite Ausscheideordnung.
   *
   * @param kind Ausscheideordnung
   * @param gender Geschlecht
   * @param interest Der Zins pro Jahr
   */
  public TimelineCapitalizer(int kind, int gender, double interest) {
    this(kind, -1, gender, interest);
  }

  public TimelineCapitalizer(int kind, int gender, double interest, int zahlungsweise) {
    this(kind, -1, gender, interest);
    mZahlungsweise = zahlungsweise;
  }


  public TimelineCapitalizer(int kind, int auxKind, int gender, double interest) {
    mKind = kind;
    mGender = gender;
    mInterest = interest;
    mAuxKind = auxKind;
  }

  /**
   * Returns a shallow copy
   *
   * @return Object
   * @throws java.lang.CloneNotSupportedException
   * @see java.lang.Object#clone()
   */
  public Object clone() throws CloneNotSupportedException {
    return super.clone();
  }

  /**
   * Liefert den Faktor, mit dem ein Beitrag auf das übergebene Alter
   * diskontiert werden m&uuml;&szlig;te. Der Faktor beinhaltet die
   * Ausfallwahrscheinlichkeit und den Zins.
   *
   * @param timeline die Timeline, in welcher die Kapitalisierung
   *                  durchgeführt werden soll
   * @param age für welches Alter
   * @param length die Länge in Jahren
   *
   * @return der Faktor, mit dem ein Beitrag auf das übergebene Alter
   *         diskontiert werden m&uuml;&szlig;te, mindestens 0.
   */
  @Override
  public double getCapitalizationFactor(Timeline timeline, int age, int length) {
    RechnungsgrundlagenType rgType = this.rechnungsgrundlagenType != null
        ? this.rechnungsgrundlagenType
        : timeline.getManager().getRechnungsgrundlagenType();

    double lFactor = this.calculateNewCoreCapitalization(timeline, rgType, age, length).getAsDouble();
    if (lFactor < 0) {
      lFactor = 0;
    }

    return lFactor;
  }

  /**
   * Berechnet den Kapitalisierungsfaktor nach dem 'neuen' 'Core-Kapitalisierungsmodell.
   *
   * @param timeline die Zeitlinie
   * @param rgType Rechnungsgrundlagentyp
   * @param age gegebenes Alter
   * @param length gegebene Laenge
   * @return Kapitalisierungsfaktor.
   */
  private DoubleSupplier calculateNewCoreCapitalization(
      Timeline timeline, RechnungsgrundlagenType rgType, final double age, final int length) {
    return () -> {
      try {
        int lBillAge = timeline.getAgeOnBilling();
        double lDoubleBillAge = timeline.getAgeAsDoubleOnBilling();

        double erstePeriodeUnterjaehrig = lBillAge + 1 - lDoubleBillAge;
        double aufschub = Math.max(0.0, age - lBillAge + erstePeriodeUnterjaehrig - 1);
        double dauer = aufschub == 0 && length == 1 ? erstePeriodeUnterjaehrig : length;
        if (length > 1) {
          dauer = length - (1 - erstePeriodeUnterjaehrig);
        }

        Gender gender = GenderMapper.mapSexToGender(this.mGender);
        Zahlungsweise zahlungsweise = ZahlungsweiseMapper.mapToZahlungsweise(this.mZahlungsweise);

        Person p = new Person(lDoubleBillAge, gender,
            RechnungsgrundlageService.getAusscheideordnung(rgType, mKind));
        double faktor = KapitalisierungsService.getFaktor(p, mInterest, zahlungsweise, aufschub, dauer);

        if (mAuxKind != -1) {
          Person pAux = new Person(lDoubleBillAge, gender,
              RechnungsgrundlageService.getAusscheideordnung(rgType, mAuxKind));
          double auxFaktor = KapitalisierungsService.getFaktor(pAux, mInterest, zahlungsweise, aufschub, dauer);
          // Avg der Faktoren als „Anpassung“'
          faktor = (faktor + auxFaktor) / 2.;
        }

        return faktor;
      } catch (DateNotSetError e) {
        IFAlert.logError(e);
        return Double.NaN;
      }
    };
  }

  @Override
  public double getCapitalizationFactor(Timeline timeline, NamedPerson person, int fromYear, int length) {
      // Keine Verwendung der CapitalizationFactor für Personal Years
      return Double.NaN;
  }

  /**
   * Kapitalisiere.
   */
  @Override
  public float totalize(Timeline timeline) {
    return this.totalize(timeline, "nocongruence");
  }

  @Override
  public float totalize(Timeline timeline, String congruence) {
    float lTotal = 0;

    try {
      NamedPerson lPerson = (NamedPerson)timeline.getManager().findObject("harmed");
      int fromYear = timeline.getFromYear();
      int toYear = timeline.getToYear();

      Timeline faktorTimeline = timeline;
      if (timeline instanceof PeriodalTimeline pt && pt.getCongruencedTimeline() != null) {
        faktorTimeline = pt.getCongruencedTimeline();
      }

      for (int year = fromYear; year <= toYear ; year++) {
          Float lValueOrNull = null;
          if (congruence.equals("nocongruence")) {
              lValueOrNull = timeline.getFullCapYearValue(year);
          } else {
              lValueOrNull = timeline.getFullCapYearValue(year, congruence);
          }
        Float lFactorOrNull = faktorTimeline.getYearCapitalizationFactor(lPerson, year);

        if (lValueOrNull != null && !Float.isNaN(lValueOrNull)) {
          if (lFactorOrNull != null && !Float.isNaN(lFactorOrNull))
            lTotal +=  lValueOrNull * lFactorOrNull;
        }
      }
    } catch(Exception e) {
      IFAlert.logError(e);
    }

    return lTotal;
  }

  @Override
  public float totalizePerson(Timeline timeline, String person, String congruence) {
    return 0;
  }


  /**
   * Liefert die Kapitalisierungsart ab.
   *
   * @return die Kapitalisierungsart ab.
   */
  @Override
  public int getKind() {
    return mKind;
  }

  /**
   * Setzt die neue Kapitalisierungsart
   *
   * @param kind neue Kapitalisierungsart.
   */
  public void setKind(int kind) {
    mKind = kind;
  }

  /**
   * Liefert die Zahlungsweise.
   *
   * @return die Zahlungsweise ab.
   */
  @Override
  public int getPaymentInterval() {
    return mZahlungsweise;
  }

    /**
     * @see #getCapitalizationFactor(Timeline, int, int)
     */
    @Override
    public double getYearCapitalizationFactor(Timeline timeline, int year) {
        try {
            RechnungsgrundlagenType rgType = this.rechnungsgrundlagenType != null
                    ? this.rechnungsgrundlagenType
                    : timeline.getManager().getRechnungsgrundlagenType();

            Gender gender = GenderMapper.mapSexToGender(this.mGender);
            Zahlungsweise zahlungsweise = ZahlungsweiseMapper.mapToZahlungsweise(this.mZahlungsweise);
            Person p = new Person(timeline.getAgeAsDoubleOnBilling(), gender,
                RechnungsgrundlageService.getAusscheideordnung(rgType, mKind));

            Calendar billingday = timeline.getBillingday();
            double aufschub = DateUtils.getYearsBetweenWithFraction(
                    DateUtils.toLocalDate(billingday),
                    LocalDate.of(year, 1, 1));

            return KapitalisierungsService.getFaktor(p, mInterest, zahlungsweise, aufschub, 1.0);

        } catch (DateNotSetError e) {
        }

        return 0.0;
    }

    public double getCapitalizationFactor(NamedPerson person, double aufschub, double dauer) throws DateNotSetError {
        RechnungsgrundlagenType rgType = this.rechnungsgrundlagenType != null
                ? this.rechnungsgrundlagenType
                : person.getManager().getRechnungsgrundlagenType();

        Gender gender = GenderMapper.mapSexToGender(this.mGender);
        Zahlungsweise zahlungsweise = ZahlungsweiseMapper.mapToZahlungsweise(this.mZahlungsweise);
        double lDoubleBillAge = person.getAgeAsDoubleAtRT();
        Person p = new Person(lDoubleBillAge, gender,
            RechnungsgrundlageService.getAusscheideordnung(rgType, mKind));
        double faktor = KapitalisierungsService.getFaktor(p, mInterest, zahlungsweise, aufschub, dauer);

        if (mAuxKind != -1) {
            Person pAux = new Person(lDoubleBillAge, gender,
                RechnungsgrundlageService.getAusscheideordnung(rgType, mAuxKind));
            double auxFaktor = KapitalisierungsService.getFaktor(pAux, mInterest, zahlungsweise, aufschub, dauer);
            // Avg der Faktoren als „Anpassung“'
            faktor = (faktor + auxFaktor) / 2.;
        }

        return faktor;
    }

    @Generated
  public void setRechnungsgrundlagenType(RechnungsgrundlagenType rechnungsgrundlagenType) {
    this.rechnungsgrundlagenType = rechnungsgrundlagenType;
  }
}
