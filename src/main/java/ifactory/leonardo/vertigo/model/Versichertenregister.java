/*
 * Plain data holder for one insured-person register entry.
 */
package ifactory.leonardo.vertigo.model;

import lombok.Data;

/**
 * Lombok generates getters, setters, equals, hashCode and toString for every field.
 */
@Data
public class Versichertenregister {
    private String refdate;
    private Long ahvnRef;
    private String name;
    private String vorname;
    private Integer codeZivilstand;
    private String zivilstand;
    private String geburtsdatum;
    private Short fehlercodeGeburtsdatum;
    private Short geschlecht;
    private String comment;
}
