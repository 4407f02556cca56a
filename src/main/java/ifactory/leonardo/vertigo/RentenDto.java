/*
 * Holds one pension entry for a person: its type, the person, an index, a merge flag and a list of
 * periods. The builder gives each instance its own empty period list unless one is supplied, so
 * addPeriode can append right away. getPensionId turns the type into a fixed identifier through a
 * switch that covers every enum constant.
 */
package ifactory.leonardo.vertigo;

import java.util.ArrayList;
import java.util.List;

import lombok.Builder;
import lombok.Builder.Default;
import lombok.EqualsAndHashCode;
import lombok.Getter;
import lombok.Setter;
import lombok.ToString;

@Builder
@Getter
@Setter
@EqualsAndHashCode
@ToString
public class RentenDto {

    private RENTEN_TYPE typ;

    private PersonDto person;

    private int index;

    @Default
    private boolean merge = false;

    @Default
    private List<RentenPeriodeDto> perioden = new ArrayList<>();

    public void addPeriode(RentenPeriodeDto periode) {
        this.perioden.add(periode);
    }

    public String getPensionId() {
        // A null typ makes this switch throw NullPointerException instead of returning a value.
        return switch(this.typ) {
            case INVALIDEN_RENTE -> "pension-iv";
            case ALTERS_RENTE -> "pension-age";
            case HILFLOSEN_RENTE -> "pension-helpless";
            case ZUSATZ_RENTE -> "pension-partner";
            case WITWEN_RENTE -> "pension-witwe";
            case WITWER_RENTE -> "pension-witwer";
            case WAISEN_RENTE -> "pension-waisen";
            // Unlike every other identifier, this one ends with a hyphen.
            case KINDER_RENTE -> "pension-child-";
            case OTHER_PERSON_RENTE -> "other-person-pension";
        };
    }

    public enum RENTEN_TYPE {
        INVALIDEN_RENTE,
        ALTERS_RENTE,
        HILFLOSEN_RENTE,
        ZUSATZ_RENTE,
        WITWEN_RENTE,
        WITWER_RENTE,
        WAISEN_RENTE,
        KINDER_RENTE,
        OTHER_PERSON_RENTE
    }

}
