/*
 * Bundles one AHV number with its register record and lists of Rente, Taggeld and Sumex entries.
 */
package ifactory.leonardo.vertigo.model;

import java.util.List;

import lombok.Data;

@Data
public class RequestBsv {

    /**
     * Primitive long, so an unset value is 0, never null.
     */
    private long ahvnInputBsv;

    private Versichertenregister versichertenregister;

    private List<Rente> renten;

    private List<Taggeld> taggelder;

    private List<Sumex> sumex;

}
