/*
 * A single-method strategy, usable as a lambda, that turns a RentenDto into its list of
 * RentePeriode entries.
 */
package ifactory.leonardo.resy;

import ag.leonardo.resy.dto.RentePeriode;

import ifactory.leonardo.vertigo.RentenDto;

import java.util.List;

/** Works out the periods of a pension that are reported to RESY with the cleaned ZAS data. */
@FunctionalInterface
public interface RentenPeriodeResolver {

    List<RentePeriode> resolve(RentenDto renten);
}
