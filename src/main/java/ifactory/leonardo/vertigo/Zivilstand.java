/*
 * Maps civil-status numbers to constants in two schemes: fromCode matches each constant's own code
 * 0 to 4, while fromInfostarCode maps 1 to 4 onto the first four constants.
 */
package ifactory.leonardo.vertigo;

import lombok.Getter;

public enum Zivilstand {
  LEDIG(0),
  VERHEIRATET(1),
  VERWITWET(2),
  GESCHIEDEN(3),
  EINGETRAGENE_PARTNERSCHAFT(4);

  @Getter
  private final int code;

  private Zivilstand(int code) {
    this.code = code;
  }

  public static Zivilstand fromCode(int code) {
    for (Zivilstand zivilstand : values()) {
      if (zivilstand.getCode() == code) {
        return zivilstand;
      }
    }
    // Unknown codes yield null, so callers must check the result.
    return null;
  }

  /** Infostar-Codes ausserhalb von 1 bis 4 ergeben {@code null}. */
  public static Zivilstand fromInfostarCode(Integer infostarCode) {
    if (infostarCode == null) {
      return null;
    }

    return switch (infostarCode) {
      case 1 -> LEDIG;
      // Example: 2 gives VERHEIRATET here but VERWITWET through fromCode.
      case 2 -> VERHEIRATET;
      case 3 -> VERWITWET;
      case 4 -> GESCHIEDEN;
      default -> null;
    };
  }

}
