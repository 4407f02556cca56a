/*
 * Supplies table data for an instrument, studiengang and absolute period number: occupation rows
 * as object lists, and ValueInfo entries.
 */
package ag.leonardo.leonardo.bfssake;

import java.util.List;

public interface BfsTableHandler {

  public List<List<Object>> getOccupations(String instrument, String studiengang, int periodAbsNr, Boolean deferred, int offset);
  public List<ValueInfo> getValues(String instrument, String studiengang, int periodAbsNr);

}
