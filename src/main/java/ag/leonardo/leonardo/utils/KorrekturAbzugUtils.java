/*
 * Derives correction deductions (Korrekturabzug) from the values in an ObjectSpaceManager. In the
 * former mode chosen by useFormerKorrekturAbzug, the deduction at the billing day is a stored
 * percentage. Otherwise every deduction is a mortality probability from KapitalisierungsService
 * for the "harmed" person, taken between the death date and a target date: the billing day, a
 * payment date, or the average of two dates. The same mode decides whether future and past
 * reductions are allowed, with the "considerReductions" flag deciding outside it. The
 * capitalisation kind is normalised by replaceMixedCap before each lookup.
 */
package ag.leonardo.leonardo.utils;

import ag.leonardo.core.api.mapper.GenderMapper;
import ag.leonardo.core.api.services.KapitalisierungsService;
import ag.leonardo.core.api.type.RechnungsgrundlagenType;

import ifactory.leonardo.model.DateNotSetError;
import ifactory.leonardo.model.LeoIdConstants;
import ifactory.leonardo.model.LeoVersion;
import ifactory.leonardo.model.NamedBoolean;
import ifactory.leonardo.model.NamedCapitalization;
import ifactory.leonardo.model.NamedFloat;
import ifactory.leonardo.model.NamedPerson;
import ifactory.leonardo.model.ObjectNotDeclaredError;
import ifactory.leonardo.model.ObjectSpaceManager;

import java.util.Calendar;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

public final class KorrekturAbzugUtils
{

    private static final Logger LOGGER = LogManager.getLogger(KorrekturAbzugUtils.class);

    private KorrekturAbzugUtils()
    {

    }

    /**
     * Checks the name for substrings in the order below, and the first match picks the
     * capitalisation object; its "method" field becomes the result. Returns null when no substring
     * matches, e.g. a name containing "damagerente" reads "damagerscap".
     */
    public static Integer getKapitalisierungKind(final ObjectSpaceManager manager, final String name)
    {
        NamedCapitalization namedCapitalization = null;
        Integer kapitalisierungKind = null;
        if (name.contains("damageincome"))
        {
            namedCapitalization = (NamedCapitalization) manager.findObject("incomecap");
        }
        else if (name.contains("damagerente"))
        {
            namedCapitalization = (NamedCapitalization) manager.findObject("damagerscap");
        }
        else if (name.contains("damagehouse"))
        {
            namedCapitalization = (NamedCapitalization) manager.findObject("householdcap");
        }
        else if (name.contains("geldkonkret") || name.contains("damagekonkret"))
        {
            namedCapitalization = (NamedCapitalization) manager.findObject("konkretcap");
        }

        if (namedCapitalization != null)
        {
            kapitalisierungKind = (Integer) namedCapitalization.getField("method").getValue();
        }
        return kapitalisierungKind;
    }

    public static boolean isFutureReductionAllowed(final ObjectSpaceManager manager)
    {
        // In the former mode future reductions are always allowed; otherwise only the
        // considerReductions flag decides.
        if (useFormerKorrekturAbzug(manager))
        {
            return true;
        }
        else
        {
            return considerReductions(manager);
        }
    }

    public static boolean isPastSchadenReductionAllowed(final ObjectSpaceManager manager)
    {
        // The reverse of isFutureReductionAllowed: the former mode never allows past reductions.
        if (useFormerKorrekturAbzug(manager))
        {
            return false;
        }
        else
        {
            return considerReductions(manager);
        }
    }

    /**
     * Returns a fraction, not a percent: in the former mode a stored value of 5.0 yields 0.05;
     * otherwise the probability runs from the death date to the billing day.
     */
    public static double getKorrekturAbzugAmRt(final ObjectSpaceManager manager, int kind)
    {
        if (useFormerKorrekturAbzug(manager))
        {
            return getFormerAbzugValue(manager) / 100.0;
        }

        final RechnungsgrundlagenType rechnungsgrundlagenTyp = manager.getRechnungsgrundlagenType();
        // The caller's kind is normalised locally only; the argument seen by the caller is
        // unchanged.
        kind = replaceMixedCap(kind);

        final NamedPerson person = (NamedPerson) manager.findObject("harmed");

        final Calendar tt = manager.findDate("deathdate");
        final Calendar rt = manager.getBillingday(true);

        return calculateSterbewahrscheinlichkeit(rechnungsgrundlagenTyp, kind, person, tt, rt);
    }

    public static double getKorrekturAbzugAmRtInProzent(final ObjectSpaceManager manager, final int kind)
    {
        // Scales the fraction to percent, e.g. 0.05 becomes 5.0.
        return getKorrekturAbzugAmRt(manager, kind) * 100.0;
    }

    /**
     * Unlike getKorrekturAbzugAmRt there is no former-mode branch, so this always uses the
     * mortality probability.
     */
    public static double getKorrekturAbzugAmZahlungsdatum(final ObjectSpaceManager manager, int kind, final Calendar zahlungsdatum)
    {
        final RechnungsgrundlagenType rechnungsgrundlagenTyp = manager.getRechnungsgrundlagenType();
        kind = replaceMixedCap(kind);

        final Calendar tt = manager.findDate("deathdate");
        final NamedPerson person = (NamedPerson) manager.findObject("harmed");

        return calculateSterbewahrscheinlichkeit(rechnungsgrundlagenTyp, kind, person, tt, zahlungsdatum);
    }

    /**
     * Averages the probabilities at both dates, e.g. 0.02 at from and 0.04 at to give 0.03; there
     * is no former-mode branch here either.
     */
    public static double getKorrekturAbzug(final ObjectSpaceManager manager, int kind, final Calendar from, final Calendar to)
    {
        final RechnungsgrundlagenType rechnungsgrundlagenTyp = manager.getRechnungsgrundlagenType();
        kind = replaceMixedCap(kind);

        final Calendar tt = manager.findDate("deathdate");
        final NamedPerson person = (NamedPerson) manager.findObject("harmed");

        final double abzug1 = calculateSterbewahrscheinlichkeit(rechnungsgrundlagenTyp, kind, person, tt, from);
        final double abzug2 = calculateSterbewahrscheinlichkeit(rechnungsgrundlagenTyp, kind, person, tt, to);

        return (abzug2 + abzug1) / 2.0;
    }

    public static boolean useFormerKorrekturAbzug(final ObjectSpaceManager manager)
    {
        NamedBoolean useOldLeoKorrekturAbzug = null;
        // A missing declaration leaves the flag null instead of failing, which lets the version
        // check below decide.
        try
        {
            useOldLeoKorrekturAbzug = (NamedBoolean) manager.findObject("useOldLeoKorrekturFactor");
        }
        catch (final ObjectNotDeclaredError e)
        {
            // Leo object not defined
        }

        final LeoVersion leoVersion = manager.getSavedVersion();
        // An explicit flag always wins, even false on an old file; only without it does a saved
        // version older than KORREKTUR_ABZUG_TWO_NUMBERS_START_VERSION select the former mode.
        return (useOldLeoKorrekturAbzug == null
                && leoVersion.isOlderThan(LeoIdConstants.KORREKTUR_ABZUG_TWO_NUMBERS_START_VERSION))
                || (useOldLeoKorrekturAbzug != null && useOldLeoKorrekturAbzug.getBoolValue());
    }

    private static double getFormerAbzugValue(final ObjectSpaceManager manager)
    {
        final NamedFloat oldLeoKapitalisierungsFactorAbzug = (NamedFloat) manager.findObject("kapitalisierungsfaktorabzug");
        // A missing value counts as 0.0, and any Number type is accepted.
        return oldLeoKapitalisierungsFactorAbzug.getValue() == null ? 0.0 : ((Number) oldLeoKapitalisierungsFactorAbzug.getValue()).doubleValue();
    }

    private static int replaceMixedCap(int kind)
    {
        // Kind 2 is looked up as kind 0; every other kind passes through unchanged.
        if (kind == 2)
        {
            kind = 0;
        }
        return kind;
    }

    private static boolean considerReductions(final ObjectSpaceManager manager)
    {
        NamedBoolean considerReduction = null;
        try
        {
            considerReduction = (NamedBoolean) manager.findObject("considerReductions");
        }
        catch (final ObjectNotDeclaredError e)
        {
            // Attribute not defined
        }

        // An undeclared flag counts as false, so reductions are then not considered.
        return considerReduction != null && considerReduction.getBoolValue();
    }

    private static double calculateSterbewahrscheinlichkeit(final RechnungsgrundlagenType rechnungsgrundlagenType, final int kind, final NamedPerson person,
            final Calendar tt, final Calendar zahlungsdatum)
    {
        // Stays 1.0 when an age cannot be computed, so a missing date yields 1.0 rather than an
        // exception.
        double abzug = 1.0;

        try
        {
            // The person's ages at the death date and at the target date are passed as the two
            // ages of the lookup.
            abzug = KapitalisierungsService.getSterbewahrscheinlichkeit(rechnungsgrundlagenType, kind,
                    GenderMapper.mapSexToGender(person.getSex()), person.getAgeOnAsDouble(tt), person.getAgeOnAsDouble(zahlungsdatum));
        }
        catch (final DateNotSetError e)
        {
            LOGGER.error("date not set when trying to calculate age from a person", e);
        }
        return abzug;
    }
}
