/*
 * Value holder, filled through the Lombok builder, that pairs an ahvNummer and grunddaten with
 * taggelder, kostenerstattungen and renten lists and two merge flags.
 */
package ifactory.leonardo.vertigo;

import java.util.ArrayList;
import java.util.List;

import lombok.Builder;
import lombok.EqualsAndHashCode;
import lombok.Getter;
import lombok.Setter;
import lombok.ToString;

@Builder
@ToString
@Getter
@Setter
@EqualsAndHashCode
public class ZasDaten {

  private String ahvNummer;
  private GrunddatenDto grunddaten;
  @Builder.Default
  private boolean mergeTaggelder = false;
  @Builder.Default
  private boolean mergeKostenerstattungen = false;
  /**
   * In built objects, this list and the next ones start as empty ArrayLists rather than null.
   */
  @Builder.Default
  private List<TaggeldDto> taggelder = new ArrayList<>();
  @Builder.Default
  private List<KostenerstattungDto> kostenerstattungen = new ArrayList<>();
  @Builder.Default
  private List<RentenDto> renten = new ArrayList<>();

}
