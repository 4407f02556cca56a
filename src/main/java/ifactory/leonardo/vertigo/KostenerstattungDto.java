package ifactory.leonardo.vertigo;

import ifactory.leonardo.vertigo.model.VertigoKostenTooltip;

import java.util.Calendar;

import lombok.Builder;
import lombok.EqualsAndHashCode;
import lombok.Getter;
import lombok.Setter;
import lombok.ToString;

/**
 * Wrapper für Kosten. Enthält neben dem eigentlichen Wert auch den Tooltip und den Hinweis auf die Datenquelle.
 */
@Getter
@Setter
@ToString
@EqualsAndHashCode
@Builder
public class KostenerstattungDto {

    private String bezeichnung;

    private Calendar zahlungsdatum;

    /**
     * Boxed Float, so an amount that was never set stays null rather than 0.
     */
    private Float betrag;

    private String waehrung;

    private VertigoKostenTooltip vertigoKostenTooltip;

    private Long smxTimestamp;

    private Float smxKurs;

    /**
     * Records the data source the class comment refers to.
     */
    private ImportOrigin importOrigin;

}
