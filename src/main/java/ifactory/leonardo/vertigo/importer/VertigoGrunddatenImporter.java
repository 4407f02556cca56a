/*
 * Copies the Grunddaten part of ZasDaten into the case: the AHV number, billing date, event date,
 * marital status, harmed person and partner, then the children and, in death cases only, the
 * further persons. Scalar values go through importField or importSexField, keyed by field id.
 * Children and further persons are created fresh when the case holds none; otherwise they are
 * paired with the existing case persons. In both cases each person is then filled attribute by
 * attribute. The case kind picks the date field, decides which persons get their sex written, and
 * decides whether further persons are imported at all.
 */
package ifactory.leonardo.vertigo.importer;

import ag.leonardo.core.api.utils.DateUtils;

import com.calbetra.util.IFAlert;

import ifactory.leonardo.model.LeonardoCase;
import ifactory.leonardo.model.NamedDate;
import ifactory.leonardo.model.NamedObject;
import ifactory.leonardo.model.NamedPerson;
import ifactory.leonardo.model.ObjectNotDeclaredError;
import ifactory.leonardo.model.Queries;
import ifactory.leonardo.resy.AhvNumber;
import ifactory.leonardo.vertigo.GrunddatenDto;
import ifactory.leonardo.vertigo.PersonDto;
import ifactory.leonardo.vertigo.Sex;
import ifactory.leonardo.vertigo.ZasDaten;
import ifactory.leonardo.vertigo.Zivilstand;

import java.time.LocalDate;
import java.util.List;
import java.util.function.IntFunction;

/**
 * This class imports the basic case data from a Vertigo Grunddaten DTO.
 */
public class VertigoGrunddatenImporter extends AbstractVertigoImporter {

    private final GrunddatenDto grunddaten;
    private final String ahvNummer;

    public VertigoGrunddatenImporter(LeonardoCase leonardoCase, ZasDaten zasDaten) {
        super(leonardoCase);
        // The AHV number is read from ZasDaten itself, not from its Grunddaten.
        this.ahvNummer = zasDaten.getAhvNummer();
        this.grunddaten = zasDaten.getGrunddaten();
    }

    @Override
    protected void doImport() {
        importField("ahvNummer", AhvNumber.format(ahvNummer));
        // The billing date is set directly on the NamedDate rather than through importField. When
        // Rechnungstag is null, the existing value is left untouched.
        importBillingDate(grunddaten);
        importEventDate(grunddaten);
        Zivilstand zivilstand = grunddaten.getZivilstand();
        // A missing Zivilstand is passed on as a null code.
        importField("harmed.marital", zivilstand != null ? zivilstand.getCode() : null);

        importPrimaryPerson(grunddaten.getGeschaedigter());
        importPartner(grunddaten.getPartner());
        importChildren(grunddaten.getKinder());
        if (isDeath) {
            importOtherPersons(grunddaten.getWeiterePersonen()); 
        }
    }

    private void importBillingDate(GrunddatenDto grunddaten) {
        LocalDate rechnungstag = grunddaten.getRechnungstag();
        if (rechnungstag != null)
            ((NamedDate) leonardoCase.findObject("billingdate")).setValue(DateUtils.toCalendar(rechnungstag));
    }
    
    private void importEventDate(GrunddatenDto grunddaten) {
        String dateFieldId = isDeath ? "deathdate" : "accidentdate";
        // The same Unfalltag feeds deathdate in death cases and accidentdate otherwise.
        importField(dateFieldId, DateUtils.toCalendar(grunddaten.getUnfalltag()));
    }

    private void importPrimaryPerson(PersonDto geschaedigter) {
        importField("harmed.firstname", geschaedigter.getVorname());
        importField("harmed.lastname", geschaedigter.getName());
        // Only the harmed person also gets a lastname. The partner gets firstname and birthdate,
        // plus sex in death cases only.
        importField("harmed.birthdate", geschaedigter.getBirthdate());
        if (geschaedigter.getSex() != null)
            importSexField("harmed.sex", geschaedigter.getSex());
    }

    private void importPartner(PersonDto partner) {
        if (partner == null) 
            return;

        importField("partner.firstname", partner.getVorname());
        importField("partner.birthdate", partner.getBirthdate());

        if (isDeath && partner.getSex() != null) 
            importSexField("partner.sex", partner.getSex());
    }

    private void importChildren(List<PersonDto> kinder) {
        List<NamedPerson> existingChildren = queryChildren();
        // Children get their sex written only in death cases, whether they are newly created or
        // paired.
        if (existingChildren.isEmpty())
            // no child objects exist yet -> create person child objects and import each person child
            createAndImport(kinder, this::getChildNamedPerson, isDeath);
        else
            pairAndImport(kinder, existingChildren, isDeath);
    }

    private void importOtherPersons(List<PersonDto> weiterePersonen) {
        List<NamedPerson> existingPersons = queryOtherPersons();
        // Further persons always include sex, because this method is only reached in death cases.
        if (existingPersons.isEmpty())
            createAndImport(weiterePersonen, this::getPersonNamedPerson, true);
        else
            pairAndImport(weiterePersonen, existingPersons, true);
    }

    /** Fresh persons: resolve/create each person object at its position and fill it from the matching answer person. */
    private void createAndImport(List<PersonDto> answerPersons, IntFunction<NamedPerson> createAt, boolean includeSex) {
        for (int i = 0; i < answerPersons.size(); i++) {
            // Each person's position is passed to createAt. The first entries therefore land on
            // predefined ids such as child1 or person1, and later ones on newly created unique
            // names.
            importNamedPersonFields(createAt.apply(i), answerPersons.get(i), includeSex);
        }
    }

    /** Pairs case objects to answer persons, then fills each object from its paired answer person. */
    private void pairAndImport(List<PersonDto> answerPersons, List<NamedPerson> casePersons, boolean includeSex) {
        // The loop requires paired to hold one case person for each answer person, in answer
        // order.
        List<NamedPerson> paired = CasePersonMatcher.pairWithCasePersons(casePersons, answerPersons);
        for (int i = 0; i < answerPersons.size(); i++) {
            importNamedPersonFields(paired.get(i), answerPersons.get(i), includeSex);
        }
    }

    private void importSexField(String fieldId, Sex sex) {
        NamedObject obj;
        try {
            obj = leonardoCase.findObject(fieldId);
            markImported(obj);

            // set the opposite value first so that setting the actual value is always a change
            obj.setValue(sex.opposite().getCode());
            obj.setValue(sex.getCode());
        } catch (ObjectNotDeclaredError e) {
            // A missing field is logged and skipped, so the rest of the import continues.
            IFAlert.logError(e);
        }
    }

    private void importNamedPersonFields(NamedPerson person, PersonDto dto, boolean includeSex) {
        setPersonField(person, "firstname", dto.getVorname());
        setPersonField(person, "birthdate", dto.getBirthdate());
        if (includeSex && dto.getSex() != null) {
            setPersonField(person, "sex", dto.getSex().getCode());
        }
    }

    private void setPersonField(NamedPerson person, String fieldId, Object value) {
        // The attribute is always set. markImported is applied only when the person exposes a
        // matching field object.
        person.setAttribute(fieldId, value);
        NamedObject field = person.getField(fieldId);
        if (field != null)
            markImported(field);
    }

    private NamedPerson getPersonNamedPerson(int index) {
        // case kind 0: invalidity case
        boolean isInvalidity = leonardoCase.getCaseKind() == 0;
        // Only the first further person may reuse "person1", and only outside invalidity cases.
        // Every other further person is newly created.
        String predefinedId = (index == 0 && !isInvalidity) ? "person1" : null;
        return resolveOrCreateNamedPerson(predefinedId, Queries.getFurtherPersonsNameRoot());
    }

    private NamedPerson getChildNamedPerson(int index) {
        // Example: indexes 0 and 1 map to child1 and child2. Index 2 maps to child3 except in
        // death cases. From index 3 on, a new person is created under the further-children name
        // root.
        String predefinedId = switch (index) {
            case 0 -> "child1";
            case 1 -> "child2";
            case 2 -> isDeath ? null : "child3"; // death case does not have child3
            default -> null;
        };
        return resolveOrCreateNamedPerson(predefinedId, Queries.getFurtherChildrenNameRoot());
    }

    private NamedPerson resolveOrCreateNamedPerson(String predefinedId, String nameRoot) {
        if (predefinedId != null) {
            try {
                // If the predefined object is not declared, findObject throws and a new person is
                // created instead.
                return (NamedPerson) leonardoCase.findObject(predefinedId);
            } catch (ObjectNotDeclaredError e) {
                // fall through and create with a unique name
            }
        }
        // New persons are tagged with kind "erfassteperson" and added to the case before being
        // returned.
        NamedPerson person = new NamedPerson(leonardoCase.createUniqueName(nameRoot), leonardoCase);
        person.setAttribute("kind", "erfassteperson");
        leonardoCase.addObject(person);
        return person;
    }

}
