/*
 * Holds one pension; its compact constructor checks type, person and period list through
 * MissingField before any component is assigned.
 */
package ag.leonardo.resy.dto;

import java.util.List;

/** A pension of the cleaned ZAS data: its kind, its beneficiary and its periods. */
public record Rente(RenteTyp typ, Person person, List<RentePeriode> perioden) {

    public Rente {
        MissingField.RENTE_TYP.require(typ);
        MissingField.RENTE_PERSON.require(person);
        MissingField.RENTE_PERIODEN.require(perioden);
    }
}
