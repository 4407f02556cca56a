/*
 * Holds one period of a pension: the von and bis strings, a month count, a granularity of per
 * month or per year, an import origin, an ansatz and an invalidProzent.
 */
package ifactory.leonardo.vertigo;

import lombok.Builder;
import lombok.EqualsAndHashCode;
import lombok.Getter;
import lombok.Setter;
import lombok.ToString;

@Builder
@Getter
@Setter
@EqualsAndHashCode
@ToString
public class RentenPeriodeDto {

    private String von;
    private String bis;
    private Integer months;

    private RentenPeriodeGranularity granularity;
    // todo: do we really need this?
    private ImportOrigin importOrigin;

    private Float ansatz;
    private Integer invalidProzent;

    public enum RentenPeriodeGranularity {
        PER_MONTH,
        PER_YEAR
    }
}
