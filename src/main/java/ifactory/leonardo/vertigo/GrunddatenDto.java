/*
 * Base data of a case: billing and accident dates, marital status, the injured person, the
 * partner, children and further persons. Lombok generates the accessors, the builder and toString.
 */
package ifactory.leonardo.vertigo;

import java.time.LocalDate;
import java.util.ArrayList;
import java.util.List;

import lombok.Builder;
import lombok.Data;
import lombok.ToString;

@Data
@Builder
@ToString
public class GrunddatenDto {
    private LocalDate rechnungstag;
    private LocalDate unfalltag;
    private Zivilstand zivilstand;
    private String refdate;
    private String comment;
    private PersonDto geschaedigter;
    private PersonDto partner;

    /**
     * Builder.Default keeps the empty list when the builder never sets kinder, so the field is not
     * left null.
     */
    @Builder.Default
    private List<PersonDto> kinder = new ArrayList<>();

    @Builder.Default
    private List<PersonDto> weiterePersonen = new ArrayList<>();
}
