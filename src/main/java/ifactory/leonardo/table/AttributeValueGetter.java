/*
 * Annual getter that reads a named attribute from the timeline for each row, optionally scoped to
 * a congruence.
 */
package ifactory.leonardo.table;

import ifactory.leonardo.model.Timeline;

public class AttributeValueGetter extends AnnualGetter
{
    protected String fAttribute;
    /**
     * This field hides the fCongruence inherited from AnnualGetter, so only this class's lookup
     * sees the value.
     */
    protected String fCongruence;

    public AttributeValueGetter(String attribute,
            String congruence)
    {
        fAttribute = attribute;
        fCongruence = congruence;
    }

    @Override
	public Object getValue(Timeline timeline, int rowIndex)
    {
        // A non-null congruence selects the three-argument attribute lookup; null falls back to
        // the plain per-row lookup.
        if (fCongruence != null)
            return timeline.getAttribute(fAttribute, fCongruence, rowIndex);
        return timeline.getAttribute(fAttribute, rowIndex);
    }

}
