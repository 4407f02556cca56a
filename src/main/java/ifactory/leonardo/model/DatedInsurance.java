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
import ag.leonardo.core.api.utils.MathUtils;
import ag.leonardo.leonardo.utils.LeoCongruenceUtils;

import com.calbetra.math.IFMath;
import com.calbetra.util.IFAlert;

import java.util.Calendar;
import java.util.function.DoubleSupplier;

/**
 * a dated value whose future value is capitalized for the person it is
 * assigned to
 */
public class DatedInsurance extends DatedFloat
{

	/**
	 * Pension reduction as a percent of the value; null means no reduction.
	 */
	protected Float reductionPerc;

	public DatedInsurance()
	{
		super();
	}

	public DatedInsurance(String id, ObjectSpaceManager spaceMngr)
	{
		super(id, spaceMngr);
	}

	@Override
	public float getLebeFutureValue()
	{
		return MathUtils.toFloat(getFutureValue());
	}

	@Override
	public Object getFutureValue(String congruence)
	{
		// Callers must pass a non-null congruence. "genugtuung" never gets a future value;
		// getPastValue(congruence) reports its whole value as past instead.
		if (congruence.equals("genugtuung"))
		{
			return null;
		}
		Object obj = super.getFutureValue(congruence);
		return capitalize(obj, congruence);
	}

	@Override
	public Object getFutureValue()
	{
		Object obj = super.getFutureValue();
		return capitalize(obj, null);
	}

	/**
	 * Returns the amount times the capitalization factor. Example: 1000 × factor 12.5 = 12500. The
	 * result is 0 when there is no person, the value is not a Number, a date is missing, or a
	 * DateNotSetError is logged.
	 */
	private Object capitalize(Object obj, String congruence)
	{

		NamedPerson person = getPerson();
		double capitalizationResult = 0.0;
		double kapitalisierungFaktor = 0.0;
		if (person != null && obj instanceof Number)
		{
			Number betrag = (Number) obj;
			try
			{
				double zins = fManager.getZinsfuss();
				double age = person.getAgeAsDoubleAtRT();
				Calendar paymentDate = getDate();
				Calendar billingDate = fManager.findDate("billingdate");

				// With either date missing the factor stays 0.0, so the amount capitalizes to 0
				// rather than passing through unchanged.
				if (paymentDate != null && billingDate != null)
				{
					int type = getType(congruence);
					int paymentInterval = getPaymentInterval(congruence);

					// The supplier is evaluated at once, so anything it throws surfaces inside
					// this try.
					kapitalisierungFaktor = calculateNewCoreCapitalization(
							billingDate,
							paymentDate,
							person,
							age,
							type,
							paymentInterval,
							zins).getAsDouble();
				}

				capitalizationResult = betrag.doubleValue() * kapitalisierungFaktor;
			}
			catch (DateNotSetError e)
			{
				IFAlert.logError(e);
			}

		}
		return IFMath.toFloat(capitalizationResult);
	}

	/**
	 * lazy supplier to compute the new core capitalization factor
	 */
	private DoubleSupplier calculateNewCoreCapitalization(
			Calendar billingDate,
			Calendar paymentDate,
			NamedPerson person,
			double age,
			int type,
			int paymentInterval,
			double zins)
	{
		// Aufschub is the fractional years from billing date to payment date. Example: half a year
		// later gives 0.5. A payment date before the billing date gives a negative value.
		return () -> {

			// calculate Aufschub in Jahren
			double aufschub = DateUtils.getYearsBetweenWithFraction(
					DateUtils.toLocalDate(billingDate),
					DateUtils.toLocalDate(paymentDate));
			// new core variant
			RechnungsgrundlagenType rechnungsgrundlagenType = fManager.getRechnungsgrundlagenType();
			// map aktuarial gender to Gender
			Gender gender = GenderMapper.mapSexToGender(person.getSex());
			Person p = new Person(
					age,
					gender,
					RechnungsgrundlageService
							.getAusscheideordnung(rechnungsgrundlagenType, type));
			// get zahlungsweise
			Zahlungsweise zahlungsweise = ZahlungsweiseMapper
					.mapToZahlungsweise(paymentInterval);
			return KapitalisierungsService.getFaktor(
					p,
					Double.valueOf(zins),
					zahlungsweise,
					Double.valueOf(aufschub),
					Double.valueOf(1.0));
		};
	}

	/**
	 * @return the person to which this claim is assigned, according to the
	 *         casekind
	 */
	private NamedPerson getPerson()
	{
		// Case kind 0 always capitalizes on "harmed", whatever fPersonalCongruence says.
		if (fManager.getCaseKind() == 0)
		{
			// this calculates the rente for a harmed dead
			// so it looks as if the victim were alive, and uses her
			// age and livetable
			return (NamedPerson) fManager.findObject("harmed");
		}
		else
		{
			if (fPersonalCongruence != null)
			{
				return (NamedPerson) fManager.findObject(fPersonalCongruence);
			}
			else
			{
				// A null person makes capitalize return 0.
				return null;
			}
		}
	}

	private int getPaymentInterval(String congruence)
	{
		// Used when there is no timeline or capitalizer, or the capitalizer reports a negative
		// interval.
		int paymentInterval = 2; // default
		Timeline timeline = findCongruencedTimeline(congruence);
		if (timeline != null)
		{
			TimelineTotalizer capitalizer = timeline.getCapitalizer();
			if (capitalizer != null && capitalizer.getPaymentInterval() > -1)
			{
				paymentInterval = capitalizer.getPaymentInterval();
			}
		}
		return paymentInterval;
	}

	private int getType(String congruence)
	{
		// Unlike the payment interval, the capitalizer's kind is taken without a range check.
		int type = 1; // default
		Timeline timeline = findCongruencedTimeline(congruence);
		if (timeline != null)
		{
			TimelineTotalizer capitalizer = timeline.getCapitalizer();
			if (capitalizer != null)
			{
				type = capitalizer.getKind();
			}
		}
		return type;
	}

	private Timeline findCongruencedTimeline(String congruence)
	{
		Timeline timeline = null;
		// A null congruence, as passed by getFutureValue(), leaves the timeline null, so type and
		// interval fall back to their defaults.
		if (congruence != null)
		{
			NamedObject namedObject = fManager.findObject(congruence);
			if (namedObject instanceof Timeline)
			{
				timeline = (Timeline) namedObject;
			}
		}
		return timeline;
	}

	@Override
	public Object getAttribute(String name)
	{
		String nameVar = name;
		if ("lebe_factor".equals(nameVar))
		{
			// Capitalizing 1 yields the bare factor, rounded to two decimals. Example: 12.3456
			// becomes 12.35.
			Number factor = (Number) capitalize(Integer.valueOf(1), null);
			if (factor != null)
			{
				factor = Math.round(factor.floatValue() * 100.0f) / 100.0;
			}
			return factor;
		}
		else
		{
			if ("startvalue".equals(nameVar))
			{
				// value === startvalue --> no value
				nameVar = "value";
			}
			else
			{
				if ("fullvalue".equals(nameVar))
				{
					// value without pension reduction
					Object value = null;
					try
					{
						// The flag lives on the shared manager. The finally block resets it so a
						// failing read cannot leave reductions switched off for other objects.
						fManager.ignorePensionReduction = true;
						nameVar = "value";
						value = super.getAttribute(nameVar);
					}
					finally
					{
						fManager.ignorePensionReduction = false;
					}
					return value;
				}
				else
				{
					if ("REDUCTION%".equals(nameVar))
					{
						return getReductionPercValue();
					}
					else
					{
						if ("persanrechForPrint".equals(nameVar))
						{
							return getPersonalCongruenceForPrint();
						}
						else
						{
							if (name.equals("congruenceForPrint"))
							{
								return LeoCongruenceUtils.getCongruenceStr(this, fManager);
							}
						}
					}
				}
			}
		}

		return super.getAttribute(nameVar);
	}

	private Object getPersonalCongruenceForPrint()
	{
		String retStr = "";
		if (fPersonalCongruence != null)
		{
			try
			{
				NamedPerson person = (NamedPerson) fManager.findObject(fPersonalCongruence);
				retStr = (String) person.getAttribute("bezeichnung");
			}
			catch (ObjectNotDeclaredError e)
			{
				// keep the empty string if the linked person no longer exists
			}
		}
		return retStr;
	}

	@Override
	public Object getPastValue()
	{
		// auto-capitalized datedInsurance: if not dated,
		// it doesn't get a past value
		if (getDate() == null)
		{
			return null;
		}
		else
		{
			return super.getPastValue();
		}
	}

	@Override
	public Object getPastValue(String congruence)
	{
		// auto-capitalized datedInsurance: if not dated,
		// it doesn't get a past value
		if (getDate() == null)
		{
			return null;
		}
		else
		{
			// Matches getFutureValue, which returns null for "genugtuung": its whole value counts
			// as past.
			if (congruence.equals("genugtuung"))
			{
				return getValue(congruence);
			}
			else
			{
				return super.getPastValue(congruence);
			}
		}
	}

	/**
	 * by this modified implementation a non-capitalized insurance linked to a
	 * person counts as future value exclusively (and not as past value)
	 */
	@Override
	public float getPersonalFutureValue(String person, String congruence)
	{
		// NaN means "not assigned to this person".
		if (!person.equals(fPersonalCongruence))
		{
			return Float.NaN;
		}
		else
		{
			if (congruence.equals("genugtuung"))
			{
				return Float.NaN;
			}
			else
			{
				// An undated insurance with capdate 0 is reported here from its plain value.
				// getPersonalPastValue returns NaN in the same case, so the amount is counted
				// once.
				if (getDate() == null && fManager.findInteger("capdate") == 0)
				{
					return MathUtils.toFloat(getValue(congruence));
				}
				else
				{
					return MathUtils.toFloat(getFutureValue(congruence));
				}
			}
		}
	}

	@Override
	public float getPersonalPastValue(String person, String congruence)
	{
		if (!person.equals(fPersonalCongruence))
		{
			return Float.NaN;
		}
		else
		{
			if (congruence.equals("genugtuung"))
			{
				return MathUtils.toFloat(getValue(congruence));
			}
			else
			{
				if (getDate() == null && fManager.findInteger("capdate") == 0)
				{
					return Float.NaN;
				}
				else
				{
					return MathUtils.toFloat(getPastValue(congruence));
				}
			}
		}
	}

	@Override
	public boolean isInsurance()
	{
		return true;
	}

	/**
	 * the value reduced by the pension reduction percentage
	 */
	@Override
	public Object getValue()
	{
		Object lTotal = super.getValue();
		if (lTotal == null)
		{
			return null;
		}
		// apply the pension reduction percentage
		float reduction = getPensionReduction();
		// Requires super.getValue() to hold a Float. Example: 1000 with a 20% reduction gives 800.
		return ((float) (((Float) lTotal).floatValue() * (1.0 - reduction / 100.0)));
	}

	/**
	 * the interest rate only applies if the interest object used for
	 * capitalization ("zins_regressiv") has verzinsen set
	 */
	@Override
	public float getZins()
	{
		// Requires a "zins_regressiv" object of type NamedZins. When its verzinsen is off, the
		// result is NaN.
		NamedZins lTestZins = (NamedZins) fManager.findObject("zins_regressiv");
		if (lTestZins.getVerzinsen())
		{
			return super.getZins();
		}
		else
		{
			return Float.NaN;
		}
	}

	/**
	 * an already capitalized and indexed insurance value may include reduction
	 * if it has periods with constant payment rates reduction was added an a
	 * capitalized amount annuity in this case must be reduced by the reduction
	 * 
	 * @return a percent value to be subtracted from the final result.
	 */
	private float getPensionReduction()
	{
		float reduction = (reductionPerc == null) ? 0 : reductionPerc
				.floatValue();
		// While the manager's ignore flag is set, the reduction is treated as 0.
		return ((fManager != null) && fManager.ignorePensionReduction) ? 0
				: reduction;
	}

	public Float getReductionPercValue()
	{
		return reductionPerc;
	}

	public void setReductionPercValue(Object value)
	{
		reductionPerc = MathUtils.floatValue(value);
		fireChanged();
	}

	@Override
	public void setAttribute(String name, Object value)
	{
		String nameVar = name;
		switch (nameVar)
		{
			// "fullvalue" alias at "value"
			case "fullvalue":
				nameVar = "value";
				super.setAttribute(nameVar, value);
				break;
			case "REDUCTION%":
				setReductionPercValue(value);
				break;
			case "reducedstartvalue":
				setReducedStartValue(value);
				break;
			default:
				super.setAttribute(nameVar, value);
				break;
		}
	}

	private void setReducedStartValue(Object value)
	{
		Float reducedStartValue = MathUtils.floatValue(value);
		// Reads "fullvalue" so the percentage is taken against the unreduced value. Example: full
		// 1000, reduced 750 gives 25%.
		Float startValue = (Float) getAttribute("fullvalue");
		if (startValue == null)
		{
			startValue = (float) 0;
		}
		if (reducedStartValue == null)
		{
			reducedStartValue = (float) 0;
		}
		// A reduced value that is not below the full value leaves reductionPerc unchanged.
		if (reducedStartValue.floatValue() < startValue.floatValue())
		{
			// A full value of 0 clears the reduction instead of dividing by zero.
			reductionPerc = (startValue.floatValue() == 0) ? null
					: Float.valueOf(((float) 1 - reducedStartValue.floatValue()
							/ startValue.floatValue()) * 100);
			fireChanged();
		}
		fireChanged();
	}

	/**
	 * the insurance counts in the global value timetable only on its own date,
	 * with no future or past replicas
	 */
	@Override
	public float getDayValue(Calendar day, Calendar end)
	{
		if (fValue == null)
		{
			return Float.NaN;
		}
		// Values only on the exact date given by Calendar.equals; every other day yields NaN.
		if (!day.equals(getDate()))
		{
			return Float.NaN;
		}
		else
		{
			return ((Float) getValue()).floatValue();
		}
	}
}
