package ag.leonardo.leonardo.utils;

import ag.leonardo.core.api.ausscheideordnungen.Ausscheideordnung;
import ag.leonardo.core.api.mapper.GenderMapper;
import ag.leonardo.core.api.mapper.ZahlungsweiseMapper;
import ag.leonardo.core.api.services.KapitalisierungsService;
import ag.leonardo.core.api.services.RechnungsgrundlageService;
import ag.leonardo.core.api.type.Person;
import ag.leonardo.core.api.utils.DateUtils;

import ifactory.leonardo.model.DateNotSetError;
import ifactory.leonardo.model.NamedPerson;
import ifactory.leonardo.model.ObjectSpaceManager;

import java.time.LocalDate;
import java.util.Calendar;

public final class KorrekturZuschlagUtils
{
    private KorrekturZuschlagUtils()
    {
    }

    /**
     * Calculates the relative difference between the capitalisation factor and the factor computed with the years
     * between billingdate and zins-bis.
     *
     * @param manager {@link ObjectSpaceManager} that contains RT and the harmed person.
     * @param person  {@link NamedPerson} for which the calculation is performed
     * @return Zuschlag als double, or 0 if a date is not set.<br>
     * Note: the value is not decimal but percent.
     */
    public static double calculateKorrekturZuschlagInProzent(final ObjectSpaceManager manager, final NamedPerson person)
    {
        try
        {
            final Ausscheideordnung ausscheideordnungM = RechnungsgrundlageService.getAusscheideordnung(manager.getRechnungsgrundlagenType(), 1);
            final Ausscheideordnung ausscheideordnungA = RechnungsgrundlageService.getAusscheideordnung(manager.getRechnungsgrundlagenType(), 0);
            // The harmed person uses order 0 for case kind 0 and order 1 for every other kind. The
            // second person always uses order 1.
            final Ausscheideordnung ausscheideordnung = 0 == manager.getCaseKind() ? ausscheideordnungA : ausscheideordnungM;
            final NamedPerson harmed = (NamedPerson) manager.findObject("harmed");
            final Person person1 = new Person(harmed.getAgeAsDoubleAtRT(), GenderMapper.mapSexToGender(harmed.getSex()), ausscheideordnung);
            final Person person2 = new Person(person.getAgeAsDoubleAtRT(), GenderMapper.mapSexToGender(person.getSex()), ausscheideordnungM);
            final LocalDate zinstermin = DateUtils.toLocalDate((Calendar) manager.getValue("zins-bis"));
            final LocalDate rt = DateUtils.toLocalDate((Calendar) manager.getValue("billingdate"));

            // Both factors use the same people, rate and parameters. The second one also gets the
            // years between the billing date and zins-bis.
            final double faktor = KapitalisierungsService.getFaktor(person1, person2, manager.getZinsfuss(),
                    ZahlungsweiseMapper.mapToZahlungsweise(0), 0.0, Double.POSITIVE_INFINITY, Double.POSITIVE_INFINITY, false);
            final double biggerFaktor = KapitalisierungsService.getFaktor(person1, person2, manager.getZinsfuss(),
                    ZahlungsweiseMapper.mapToZahlungsweise(0), 0.0, Double.POSITIVE_INFINITY, Double.POSITIVE_INFINITY, false,
                    DateUtils.getYearsBetweenWithFraction(rt, zinstermin));

            // Relative difference in percent, e.g. faktor 20 and biggerFaktor 18 give 10.0. A zero
            // or negative faktor returns 0 instead of dividing.
            return 0 < faktor ? Math.abs(faktor - biggerFaktor) / faktor * 100.0 : 0;
        }
        catch (final DateNotSetError e)
        {
            return 0.0;
        }
    }

}
