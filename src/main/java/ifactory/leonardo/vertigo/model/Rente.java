/*
 * Holds one Rente entry, with getters, setters, equals, hashCode and toString generated by Lombok.
 * Amounts, dates and percentages stay strings, while codes are Short.
 */
package ifactory.leonardo.vertigo.model;

import lombok.Data;

@Data
public class Rente {

    private Long rrAhvn;

    private String rrVorname;

    private String rrName;

    private String rrGeburtsdatum;

    private Short rrFehlercodeGeburtsdatum;

    private Short rrGeschlecht;

    private String rrAhvn1;

    private String rrAhvn2;

    private Short rrLeistungsart;

    private String rrInvaliditaetsgrad;

    private String rrRentenanteil;

    private String rrDjeChf;

    private String rrSkala;

    private String rrBetragChf;

    private String rrAnspruchsbeginn;

    private String rrAnspruchsende;

    private Long rrAk;

    private String rrIvStelle;

}
