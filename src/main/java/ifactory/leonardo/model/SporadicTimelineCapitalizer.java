/*
 * Computes capitalization factors for a timeline that must be a SporadicTimeline. It reads the age
 * on billing of the person data stored under "harmed" and the timeline's getAufschub value, and
 * hands both to KapitalisierungsService through a supplier. The decrement order comes from mKind,
 * which setKind may change before a call. totalize multiplies the timeline's start value by the
 * factor with unlimited duration. A DateNotSetError from the timeline data turns into NaN rather
 * than an exception.
 */
package ifactory.leonardo.model;

import ag.leonardo.core.api.ausscheideordnungen.Ausscheideordnung;
import ag.leonardo.core.api.mapper.GenderMapper;
import ag.leonardo.core.api.services.KapitalisierungsService;
import ag.leonardo.core.api.services.RechnungsgrundlageService;
import ag.leonardo.core.api.type.Person;
import ag.leonardo.core.api.type.RechnungsgrundlagenType;

import ifactory.util.PersonalData;

import java.util.function.DoubleSupplier;

public class SporadicTimelineCapitalizer implements TimelineTotalizer {

	/**
	 * A period equal to this value is stored as 1 by the constructor.
	 */
	public static final int MONTHLY = 0;
	/**
	 * Selects the Ausscheideordnung passed to RechnungsgrundlageService; it starts at 1 until
	 * setKind changes it.
	 */
	protected int mKind = 1;
	private int mPeriod;
	private double zins;
	private int gender;
	
	public SporadicTimelineCapitalizer(int gender, int period, double zinsfuss) {
		// A period of MONTHLY (0) becomes 1, so the service never receives 0; any other value,
		// e.g. 12, is kept as is.
		mPeriod = (period == MONTHLY ? 1 : period);
		zins = zinsfuss;
		this.gender = gender;
		
	}
	
  public Object clone() throws CloneNotSupportedException {
    return super.clone();
  }
	
	public double getCapitalizationFactor(Timeline timeline) {
		try {
			SporadicTimeline lTimeline = (SporadicTimeline) timeline;
			RechnungsgrundlagenType rgType = timeline.getManager().getRechnungsgrundlagenType();
			double harmedAgeOnBilling = PersonalData.of("harmed", timeline.getManager()).getAgeAsDoubleOnBilling();
			Object symbolicToDate = timeline.getSymbolicToDate();
			// With an Integer to-date the duration is that age minus the billing age minus the
			// deferral, e.g. 65 - 40.5 - 2 = 22.5; otherwise the duration has no end.
			double dauer = (symbolicToDate instanceof Integer toDate)
		      ? toDate.intValue() - harmedAgeOnBilling - lTimeline.getAufschub() : Double.POSITIVE_INFINITY;
			double aufschub = lTimeline.getAufschub();
			DoubleSupplier newCore = calculateNewCoreCapitalization(rgType, harmedAgeOnBilling, aufschub, dauer);
			return newCore.getAsDouble();
		} catch (DateNotSetError e) {
	    return Double.NaN;
		}
	}
	
  private DoubleSupplier calculateNewCoreCapitalization(		
		RechnungsgrundlagenType rgType,
		double harmedAgeOnBilling,
		double aufschub,
		Double dauer) {
  	// The decrement order is looked up only when getAsDouble runs, so it uses the mKind value
  	// current at that moment.
  	return () -> {
  		Ausscheideordnung ausscheideordnung = RechnungsgrundlageService.getAusscheideordnung(rgType, mKind);
			return KapitalisierungsService.calculateFaktorFuerPeriodischeLeistungen(
					new Person(
						harmedAgeOnBilling,
						GenderMapper.mapSexToGender(gender),
						ausscheideordnung),
					zins,
					aufschub,
					dauer,
					aufschub,
					mPeriod);
  	};
  }
  
	@Override
	public double getCapitalizationFactor(Timeline timeline, int age, int length) {
		try {
			SporadicTimeline lTimeline = (SporadicTimeline) timeline;
			RechnungsgrundlagenType rgType = timeline.getManager().getRechnungsgrundlagenType();
			double harmedAgeOnBilling = PersonalData.of("harmed", timeline.getManager()).getAgeAsDoubleOnBilling();
			// The age and length arguments are ignored; the duration is always infinite, whatever
			// the timeline's to-date.
			DoubleSupplier newCore = calculateNewCoreCapitalization(rgType, harmedAgeOnBilling, lTimeline.getAufschub(), Double.POSITIVE_INFINITY);
			return newCore.getAsDouble();
		} catch (DateNotSetError e) {
	    return Double.NaN;
		}
	}

	@Override
	public double getCapitalizationFactor(Timeline timeline, NamedPerson person, int fromYear, int length) {
		// The person, year and length are ignored and the call falls back to the infinite-duration
		// factor.
		return getCapitalizationFactor(timeline, 0, 0);
	}

	@Override
	public float totalize(Timeline timeline) {
		return totalize(timeline, "nocongruence");
	}
	
	@Override
	public float totalize(Timeline timeline, String congruence) {
		SporadicTimeline lTimeline = (SporadicTimeline) timeline;
		Float lValue = lTimeline.getStartValue();
		// A null start value gives 0 without computing a factor; a NaN factor makes the result
		// NaN.
		return lValue == null ? 0f : lValue.floatValue() * (float) getCapitalizationFactor(timeline, 0, 0);
	}

	@Override
	public float totalizePerson(Timeline timeline, String person, String congruence) {
		return totalize(timeline, congruence);
	}

	@Override
	public int getKind() {
		return mKind;
	}

	@Override
	public void setKind(int kind) {
		mKind = kind;
	}

	@Override
	public double getYearCapitalizationFactor(Timeline timeline, int year) {
		return 0;
	}
	
	@Override
	public int getPaymentInterval(){
		return -1;
	}

}
