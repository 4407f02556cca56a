/*
 * Computes a period's value after a number of units by compounding its start value at its average
 * percent per unit. The increment hooks do nothing, and getIncrement yields null.
 */
package ifactory.leonardo.model;

/**
 * Curve which grows exponentially.
 */
public class ExponentialCurve extends TimelinePeriodCurve 
{
	public ExponentialCurve(TimelinePeriod period) 
	{
		super(period);
	}
	
	@Override
	public void updateIncrement() 
	{
	}
	
	@Override
	public Double getIncrement() 
	{
		return null;
	}
	
	@Override
	public void setIncrement(Object increment) 
	{
	}
	
	@Override
	public Float calculateValue(float numberOfUnits) 
	{
		// Exponential growth: Q = Q0{1+(p/100)}^n
		return (float)(fPeriod.getStartValue().floatValue() * Math.exp(numberOfUnits * Math.log(1.0f + (fPeriod.getAveragePercent().floatValue() / 100.0f))));
	}
	
}
