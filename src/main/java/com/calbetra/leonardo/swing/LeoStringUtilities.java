/*
 * Static formatters that turn model values into display strings. Calendars, optionally shifted by
 * a day offset, become dates; Integers and internal date strings are handled by their own
 * branches. Numeric codes for gender, marital status, RS method and capital start become localized
 * texts through LeonardoMessages. Numbers are rendered in the de-CH style with apostrophe
 * grouping, and %NAME% placeholders are filled from environment variables. Each Object overload
 * accepts only Numbers and otherwise yields a fallback before it delegates to its int version.
 * sEmpty, formatDate, paramText and the one-argument formatDouble come from IFStringUtils.
 */
package com.calbetra.leonardo.swing;

import com.calbetra.leonardo.gui.messages.LeonardoMessages;
import com.calbetra.math.IFMath;
import com.calbetra.util.IFStringUtils;

import ifactory.leonardo.gui.DateField;
import ifactory.leonardo.model.DateNotSetError;
import ifactory.leonardo.model.LeoAttrConstants;
import ifactory.leonardo.model.NamedPerson;
import ifactory.leonardo.model.ObjectSpaceManager;
import ifactory.leonardo.model.RSValue;

import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.text.NumberFormat;
import java.util.Calendar;
import java.util.Locale;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Extended String utilities for Leonardo
 */
public final class LeoStringUtilities extends IFStringUtils
    implements LeoAttrConstants
{
    /**
     * Hide constructor, its a utility class...
     *
     */
    private LeoStringUtilities()
    {
        // do nothing
    }

 /**
     * Formate date
     *
     * @param value
     * @param model a default model used to calculate the date.
     * @return
     */
   public static String formatSymbolicDate(Object value,
            ObjectSpaceManager model, int displayDayOffset)
    {
        // A null value falls through every branch and returns this empty default.
        String lDate = sEmpty;
        if (value == null)
        {
            //leave empty
        }
        else if (value instanceof Calendar)
        {
            if (displayDayOffset != 0)
            {
                // The clone keeps the caller's Calendar unchanged. add with DAY_OF_YEAR rolls into
                // the next year, so Dec 31 with offset 1 shows Jan 1 of the following year.
                Calendar lDate2 = (Calendar)((Calendar)value).clone();
                lDate2.add(Calendar.DAY_OF_YEAR, displayDayOffset);
                lDate = IFStringUtils.formatDate(lDate2);
            }
            else
            { 
                lDate = IFStringUtils.formatDate(value);
            }
        }
        else if (value instanceof Integer)
        {
            // Integers are shown as plain digits, with no date formatting and no offset applied.
            lDate = String.valueOf(value);
        }
        else
        {
            // Any other object is stringified and treated as an internal date string; the model
            // may be null, which the two-argument overload passes.
            lDate = DateField.shortFromInternal(String.valueOf(value), model);
        }
        return lDate; 
    }

    /**
     * Formate date
     *
     * @param value
     * @return
     */
    public static String formatSymbolicDate(Object value, int displayDayOffset)
    {
        return formatSymbolicDate(value, null, displayDayOffset);
    }

    
    /**
     * Formate date
     *
     * @param value
     * @return
     */
    public static String formatSymbolicLongDate(Object value, int displayDayOffset)
    {
        // The Calendar and Integer handling matches formatSymbolicDate; only the fallback differs,
        // using longFromInternal with no model.
        String lDate = sEmpty;
        if (value == null)
        {
            //leave empty
            return lDate;
        }
        else if (value instanceof Calendar)
        {
            if (displayDayOffset != 0)
            {
                Calendar lDate2 = (Calendar)((Calendar)value).clone();
                lDate2.add(Calendar.DAY_OF_YEAR, displayDayOffset);
                lDate = IFStringUtils.formatDate(lDate2);
            }
            else
            { 
                lDate = IFStringUtils.formatDate(value);
            }
        }
        else if (value instanceof Integer)
        {
            lDate = String.valueOf(value);
        }
        else
        {
            lDate = DateField.longFromInternal(String.valueOf(value));
        }
        return lDate; 
    }

    /**
     * Format string
     *
     * @param pObj
     * @return
     */
    public static String formatString(Object pObj)
    {
        String lStr = sEmpty;
        if (pObj != null)
        {
            // Surrounding whitespace is trimmed, and null gives the empty string.
            lStr = String.valueOf(pObj).trim();
        }
        return lStr;
    } 
    
    /**
     * @param pGender
     * @return
     */
    public static String formatGender(int pGender)
    {
        // Codes other than 0 and 1 keep "?".
        String lGender = "?";
        switch (pGender)
        {
        case 0:     // male
            lGender = LeonardoMessages.getString("male");
            break;
        case 1:     // female
            lGender = LeonardoMessages.getString("female");
            break;
        }

        return lGender;
    }


    /**
     * Method for formatting capStart factor percent in messages
     * @param start
     * @param abzug
     * @return
     */
    public static String formatCapStart(int start, float abzug)
    {
        // The variable holds the capital-start text despite its name; codes other than 0 and 1
        // return "?".
        String lGender = "?";

        switch (start)
        {
        case 0:     // death
            lGender = LeonardoMessages.getString("cap.start.death");
            break;
        case 1:     // billing
            lGender = LeonardoMessages.getString("cap.start.billing");
            // The billing text has a placeholder that paramText fills with abzug, rendered by the
            // inherited one-argument formatDouble.
            lGender = paramText(lGender, new String[]
                    {formatDouble(abzug)});
            break;
        }
        return lGender;
    }

    /**
     * @param pObj
     * @return
     */
    public static String formatGender(Object pObj)
    {
        String lGender = "?";
        if (pObj instanceof Number)
        {
            // Any non-Number, including null, keeps "?"; Numbers are reduced to an int code by
            // IFMath.intValue.
            lGender = formatGender(IFMath.intValue((Number)pObj));
        }
        return lGender;
    }

    /**
     * @param pMarital
     * @return
     */
    public static String formatMarital(int pMarital)
    {
        String lValue = "?";
        switch (pMarital)
        {
        case 0:     // single
            lValue = LeonardoMessages.getString("single");
            break;
        case 1:     // married
            lValue = LeonardoMessages.getString("married");
            break;
        case 2:     // widowed
            lValue = LeonardoMessages.getString("widowed");
            break;
        case 3:     // divorced
            lValue = LeonardoMessages.getString("divorced");
            break;
        case 4:     // registered partnership
            lValue = LeonardoMessages.getString("eingetragenePartnerschaft");
            break;
        }

        return lValue;
    }

    /**
     * @param pObj
     * @return
     */
    public static String formatMarital(Object pObj)
    {
        String lMarital = "?";
        if (pObj instanceof Number)
        {
            lMarital = formatMarital(IFMath.intValue((Number)pObj));
        }
        return lMarital;
    }

    /**
     * @param pRSMethod
     * @return
     */
    public static String formatRSMethod(int pRSMethod)
    {
        // Unlike the other code formatters, unknown codes give null here, not "?". So the Object
        // overload returns "?" for a non-Number but null for a Number with an unknown code.
        String lMethod = null;
        switch (pRSMethod)
        {
        case 0:     // manual
            lMethod = LeonardoMessages.getString("cap.rs.manuell");
            break;
        case 1:     // flat rate
            lMethod = LeonardoMessages.getString("cap.rs.pauschal");
            break;
        case 2:     // exact
            lMethod = LeonardoMessages.getString("cap.rs.exakt");
        }
        return lMethod;
    }
   
    /**
     * Identical to {@link #formatRSMethod}, but receiving an <code>Object</code>;
     * returns "?" if it is not a number.
     */
    public static String formatRSMethod(Object pRSMethod)
    {
        String lMethod = "?";
        if (pRSMethod instanceof Number)
        {
            lMethod = formatRSMethod(IFMath.intValue((Number)pRSMethod));
        }
        return lMethod;
    }
    
    /**
     * Formate perent value
     *
     * @param pValue
     * @return
     */
    
    public static String formatPercent(double pValue)
    {
        if (Double.isNaN(pValue))
        {
            return sEmpty;
        }
        else
        {
            return formatDouble(pValue) + "%";
        }
    }

    /**
     * Formate perent value
     *
     * @param pValue
     * @return
     */
    
    public static String formatPercent(double pValue, int pDig)
    {
        if (Double.isNaN(pValue))
        {
            return sEmpty;
        }
        else
        {
            // Rounded to pDig decimals by formatDouble(Number, int): 12.34 with pDig 1 gives
            // "12.3%".
            return formatDouble(Double.valueOf(pValue), pDig) + "%";
        }
    }

    /**
     * Formate perent value
     *
     * @param pObj
     * @return
     */
    public static String formatPercent(Object pObj)
    {
        // A String is passed through unchanged, so a value that is already formatted is not given
        // a second "%". Any other type gives the empty string.
        String lStr = sEmpty;
        if (pObj instanceof Number)
        {
            lStr = formatPercent(((Number)pObj).doubleValue());
        }
        else if (pObj instanceof String)
        {
            lStr = (String)pObj;
        }

        return lStr;
    }    
  
    /**
     * Format RS cap factor for capitalisation report
     * @param pModel
     * @return
     */
    
    public static String formatRSCapFactor(ObjectSpaceManager pModel)
    {
        // Returns null when the harmed person has no AHV age, or when the billing date is missing.
        NamedPerson lPerson = (NamedPerson)pModel.findObject("harmed");
        Integer lAHVAge = lPerson.getAHVAge();
        if (lAHVAge == null)
        {
            return null;
        }
        else
        {
            double lDoubleBillAge;
            try
            {
                // fails with DateNotSetError if the billing date is missing
                lPerson.getAgeOnBilling();
                // The double age comes from getAgeAsDoubleAtRT; the preceding call is made only
                // for its DateNotSetError check.
                lDoubleBillAge = lPerson.getAgeAsDoubleAtRT();
            }
            catch (DateNotSetError ex)
            {
                return null;
            }
            int lSex = pModel.findInteger("harmed.sex");

            // The cap factor is computed from that double age, the AHV age and the harmed person's
            // sex code, then formatted with the inherited formatDouble.
            return IFStringUtils.formatDouble(RSValue.getCapFactor(pModel, lDoubleBillAge,
                lAHVAge.intValue(), lSex));
        }
    }

    /**
     * Fomate double with n digits
     * @param pValue
     * @param pDigits
     * @return
     */    
    public static String formatDouble(Number pValue, int pDigits)
    {
        // A null or NaN value gives the empty string, not "NaN".
        if ((pValue == null) || (Double.isNaN(pValue.doubleValue())))
        {
            return sEmpty;
        }
        NumberFormat floatFormat =
            NumberFormat.getNumberInstance(Locale.of("de", "CH"));
        floatFormat.setMinimumFractionDigits(pDigits);
        floatFormat.setMaximumFractionDigits(pDigits);
        DecimalFormat decForm = (DecimalFormat)floatFormat;
        DecimalFormatSymbols dfs = decForm.getDecimalFormatSymbols();
        // The grouping character is set explicitly to an apostrophe instead of relying on the
        // locale's default symbol.
        dfs.setGroupingSeparator('\'');
        decForm.setDecimalFormatSymbols(dfs);
        double lShift = Math.pow(10, pDigits);
        double lVal = pValue.doubleValue();
        // The value is first rounded half-up to pDigits decimals, then printed with exactly
        // pDigits. For 1234567.891 with 2 digits: 123456789.1 rounds to 123456789, which is
        // 1234567.89 and prints as "1'234'567.89".
        lVal = Math.round(lVal * lShift) /lShift; // don't use shift bits here because of self calculated pseudo 10-shift faktor
        return floatFormat.format(lVal);
    }

    /**
     * from TOC chart names from casedata.xml to the ones in TOC
     * @param value chart name in casedata.xml
     * @return chart name used in GMAR, TOC
     */
    public static String processTocChartTitle(String value)
    {
        // The first character is lower-cased only when the title contains a space: "Income Chart"
        // becomes "income Chart", while "Income" is left unchanged.
        if (value.indexOf(' ') != -1)
        {
            //make sure the first character is lower case 
            value = value.substring(0, 1).toLowerCase() + value.substring(1);
        }
        return value;
    }

    public static String replaceSystemVariables(String str)
    {
        if (str == null)
        {
            return null;
        }

        // "[^%]+" needs at least one character between the percent signs, so "%%" is never treated
        // as a variable.
        Pattern pattern = Pattern.compile("%([^%]+)%"); // Matches Windows-style variables %VAR_NAME%
        Matcher matcher = pattern.matcher(str);
        StringBuilder result = new StringBuilder();

        while (matcher.find())
        {
            String varName = matcher.group(1);
            String envValue = System.getenv(varName);

            // An unset variable keeps its whole match, so "a%X%b" with X undefined stays "a%X%b".
            String replacement = (envValue != null) ? envValue : matcher.group(0);
            // quoteReplacement makes any "$" or "\" in the value literal instead of a group
            // reference.
            matcher.appendReplacement(result, Matcher.quoteReplacement(replacement));
        }

        // Copies the text after the last match; a string with no placeholders comes back
        // unchanged.
        matcher.appendTail(result);
        return result.toString();
    }

  
}
