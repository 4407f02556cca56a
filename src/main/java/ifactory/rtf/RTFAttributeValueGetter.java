/*
 * Reads a timeline attribute for each row. When a reference timeline is configured, it turns the
 * value into text of the form value / difference against that reference. The constructors fix the
 * first reference, and setters alone set the second, which is consulted only when the first is
 * present. Each reference can be shifted by an extra row offset. Without a first reference,
 * getValue returns the raw attribute unchanged.
 */
package ifactory.rtf;

import ag.leonardo.core.api.utils.MathUtils;

import com.calbetra.util.IFStringUtils;

import ifactory.leonardo.model.Timeline;
import ifactory.leonardo.table.AttributeValueGetter;
import ifactory.leonardo.table.TimelineValueGetter;

/**
 * A custom attribute value getter that modifies the retrieved from an attribute value according to the given reference timeline
 */

public class RTFAttributeValueGetter extends AttributeValueGetter {

    /**
     * Reference 1 getter and timeline must both be non-null for any formatting to happen; a null
     * offset counts as 0.
     */
    private TimelineValueGetter reference1TimelineValueGetter;
    private Timeline reference1Timeline;
    private Integer reference1AdditionalRowOffset;
    /**
     * Reference 2 is read only inside the reference 1 branch, so setting it alone has no effect.
     */
    private TimelineValueGetter reference2TimelineValueGetter;
    private Timeline reference2Timeline;
    private Integer reference2AdditionalRowOffset;


    public RTFAttributeValueGetter(String attribute, String congruence) {
        this(attribute, congruence, null, null, null);
    }

    public RTFAttributeValueGetter(String attribute, String congruence, TimelineValueGetter referenceTimelineValueGetter, Timeline referenceTimeline) {
        this(attribute, congruence, referenceTimelineValueGetter, referenceTimeline, null);
    }

    public RTFAttributeValueGetter(String attribute, String congruence, TimelineValueGetter reference1TimelineValueGetter, Timeline reference1Timeline, Integer reference1AdditionalRowOffset) {
        super(attribute, congruence);
        this.reference1TimelineValueGetter = reference1TimelineValueGetter;
        this.reference1Timeline = reference1Timeline;
        this.reference1AdditionalRowOffset = reference1AdditionalRowOffset;
    }

    public void setReference2Timeline(Timeline reference2Timeline) {
        this.reference2Timeline = reference2Timeline;
    }

    public void setReference2TimelineValueGetter(TimelineValueGetter reference2TimelineValueGetter) {
        this.reference2TimelineValueGetter = reference2TimelineValueGetter;
    }

    public void setReference2AdditionalRowOffset(Integer reference2AdditionalRowOffset) {
        this.reference2AdditionalRowOffset = reference2AdditionalRowOffset;
    }

    @Override
    public Object getValue(Timeline timeline, int rowIndex) {
        Object result = null;
        if (fCongruence != null) {
            result = timeline.getAttribute(fAttribute, fCongruence, rowIndex);
        } else {
            result = timeline.getAttribute(fAttribute, rowIndex);
        }

        Object obj = result;

        if (reference1TimelineValueGetter != null && reference1Timeline != null) {
            // Reads the reference row shifted by the offset, e.g. row 4 with offset 12 reads row
            // 16; the value must be a Number or null, and null counts as 0.
            Number refVal = (Number) reference1TimelineValueGetter.getValue(reference1Timeline, rowIndex + (reference1AdditionalRowOffset != null ? reference1AdditionalRowOffset : 0));
            if (refVal == null) {
                refVal = (double) 0;
            }

            if (reference2TimelineValueGetter != null && reference2Timeline != null) {
                Number ref2Val = (Number) reference2TimelineValueGetter.getValue(reference2Timeline, rowIndex + (reference2AdditionalRowOffset != null ? reference2AdditionalRowOffset : 0));
                if (ref2Val == null) {
                    ref2Val = (double) 0;
                }

                // With two references the smaller value becomes the reference, e.g. 120 and 95
                // give 95.
                refVal = Math.min(refVal.doubleValue(), ref2Val.doubleValue());

            }

            // Once a reference is configured, the attribute value must also be a Number or null;
            // null counts as 0.
            Number val = (Number) obj;
            if (val == null) {
                val = (double) 0;
            }

            // Both values are rounded to whole numbers first, so a reference of 12.6 and a value
            // of 10.4 reach subtractNumbers as 13 and 10.
            Number diff = MathUtils.subtractNumbers(Math.round(refVal.doubleValue()), Math.round(val.doubleValue()));

            String valStr = IFStringUtils.formatLong(val.doubleValue());
            String diffStr = IFStringUtils.formatLong(diff.doubleValue());


            // The value part is formatted from the unrounded value, the difference part from the
            // subtraction result.
            obj = valStr + " / " + diffStr;
        }


        return obj;
    }
}
