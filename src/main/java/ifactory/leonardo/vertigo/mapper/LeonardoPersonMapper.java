/*
 * Reads the persons of a case into PersonDto objects. The harmed person and the partner are read
 * from named items, with each item id first converted by VertigoUtils.itemToObjectName. Children
 * and other persons are listed through VertigoPersonQuery by name root, and callers then map them
 * one at a time. Sex is set for the partner and for declared persons only in case kind 1, while
 * the harmed person's sex is always read. Only the harmed person receives an AHV number.
 */
package ifactory.leonardo.vertigo.mapper;

import ifactory.leonardo.model.LeonardoCase;
import ifactory.leonardo.model.NamedPerson;
import ifactory.leonardo.vertigo.PersonDto;
import ifactory.leonardo.vertigo.Sex;
import ifactory.leonardo.vertigo.VertigoUtils;
import ifactory.leonardo.vertigo.importer.VertigoPersonQuery;

import java.util.Calendar;
import java.util.List;

public class LeonardoPersonMapper {

    private final LeonardoCase leonardoCase;
    private final boolean death;

    /**
     * 0 means no usable AHV number; the value is copied only into the harmed person's DTO.
     */
    private final long harmedAhvNumber;

    public LeonardoPersonMapper(LeonardoCase leonardoCase) {
        this(leonardoCase, 0);
    }

    public LeonardoPersonMapper(LeonardoCase leonardoCase, long harmedAhvNumber) {
        this.leonardoCase = leonardoCase;
        this.death = leonardoCase.getCaseKind() == 1;
        this.harmedAhvNumber = harmedAhvNumber;
    }

    /**
     * Unlike the partner and declared persons, the harmed person's sex is read for every case
     * kind, through the non-nullable lookup.
     */
    public PersonDto mapHarmed() {
        return PersonDto.builder()
                .vorname(findString("harmed.firstname"))
                .name(findString("harmed.lastname"))
                .sex(Sex.fromCode(leonardoCase.findInteger(itemName("harmed.sex"))))
                .birthdate(findDate("harmed.birthdate"))
                .ahvNumber(harmedAhvNumber)
                .build();
    }

    public PersonDto mapPartner() {
        // Outside death cases the partner's sex item is not read at all, and sex stays null.
        var sexCode = death ?
                leonardoCase.findNullableInteger(itemName("partner.sex")) :
                null;
        return PersonDto.builder()
                .vorname(findString("partner.firstname"))
                .name(findString("partner.lastname"))
                .birthdate(findDate("partner.birthdate"))
                .sex(sexCode != null ? Sex.fromCode(sexCode) : null)
                .build();
    }

    /**
     * The whole full name goes into vorname and name stays unset; sex is filled only in death
     * cases.
     */
    public PersonDto mapDeclaredPerson(NamedPerson person) {
        return PersonDto.builder()
                .vorname(person.getFullName())
                .birthdate(person.getBirthdate())
                .sex(death ? Sex.fromCode(person.getSex()) : null)
                .build();
    }

    /**
     * Counterpart to {@link #mapDeclaredPerson} that keeps first and last name
     * apart, read from the person's {@code firstname}/{@code lastname}
     * attributes instead of the combined full name.
     */
    public PersonDto mapDeclaredPersonIdentity(NamedPerson person) {
        // Both attributes are cast to String, so an attribute stored as another type throws
        // ClassCastException.
        return PersonDto.builder()
                .vorname((String) person.getAttribute("firstname"))
                .name((String) person.getAttribute("lastname"))
                .birthdate(person.getBirthdate())
                .sex(death ? Sex.fromCode(person.getSex()) : null)
                .build();
    }



    public List<NamedPerson> queryChildren() {
        return queryDeclaredPersons("child");
    }

    public List<NamedPerson> queryOtherPersons() {
        return queryDeclaredPersons("person");
    }

    /**
     * The roots "child" and "person" select children and other persons; the list order is whatever
     * VertigoPersonQuery returns.
     */
    private List<NamedPerson> queryDeclaredPersons(String nameRootFilter) {
        return VertigoPersonQuery.byNameRoot(leonardoCase, nameRootFilter);
    }

    private String findString(String id) {
        return leonardoCase.findString(itemName(id));
    }

    private Calendar findDate(String id) {
        return leonardoCase.findDate(itemName(id));
    }

    /**
     * Every item id goes through this conversion before it is looked up in the case.
     */
    private static String itemName(String id) {
        return VertigoUtils.itemToObjectName(id);
    }
}
