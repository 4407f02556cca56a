package ifactory.leonardo.vertigo.importer;

import ifactory.leonardo.model.NamedPerson;

import java.util.Calendar;
import java.util.List;

/**
 * Vertigo Rente resolved onto the case (see {@link RentenResolver}): the beneficiary and the Perioden with
 * resolved von/bis.
 */
public record ResolvedRente(NamedPerson beneficiary, List<ResolvedRente.Periode> perioden) {

    /**
     * invalidProzent is null for Kinder- and Waisenrenten outside invalidity cases; ansatz passes
     * through unchanged.
     */
    public record Periode(Calendar von, Calendar bis, Float ansatz, Integer invalidProzent) {
    }
}
