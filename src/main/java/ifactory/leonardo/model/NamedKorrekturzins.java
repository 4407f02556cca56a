/*
 * Computes a correction interest on demand instead of storing it, using values the manager finds
 * by name. getValue returns null when "capdate" is non-zero, when the "korrekturzinsberueck"
 * attribute is not true, or when the "wvwabzugdirect" total is NaN. Otherwise it scales that total
 * by the days from "deathdate" to "billingdate", falling back to "today". Both getters return that
 * value as a float.
 */
package ifactory.leonardo.model;

import ag.leonardo.core.api.utils.MathUtils;

import ifactory.util.TimelineUtil;

import java.util.Calendar;

public class NamedKorrekturzins extends NamedFloat {

    public NamedKorrekturzins() { }

    public NamedKorrekturzins(String asName, ObjectSpaceManager aoManager) {
        super(asName, aoManager);
    }

    public float getPersonalTotalValue() {
        return MathUtils.toFloat(getValue());
    }

    /**
     * Determine the value by noticing the "capdate", "wvwabzugdirect" and
     * derivating the days between "deathdate" and "billingdate" on demand.
     */
    public Object getValue() {
        if (fManager.findInteger("capdate") != 0) {
            return null;
        }

        float lfDamage = fManager.findObject("wvwabzugdirect").getPersonalTotalValue();
        Boolean loBool = (Boolean)getAttribute("korrekturzinsberueck");
        if (loBool != null && loBool.booleanValue() && !Float.isNaN(lfDamage)) {
            Calendar loStart = (Calendar)fManager.findObject("deathdate").getValue();
            Calendar loEnd = (Calendar)fManager.findObject("billingdate").getValue();
            if (loEnd == null)
                loEnd = (Calendar)fManager.findObject("today").getValue();

            // Example: a total of 1000 over 73 days gives 1000 * 73 / 365 * 0.05 = 10.
            float lfTage = (float)TimelineUtil.calculateNumberOfDays(loStart, loEnd);
            return MathUtils.newFloat(lfDamage*lfTage / 365f * 0.05f);
        }

        return null;
    }

    public float getZins() {
        return MathUtils.toFloat(getValue());
    }
}
