/*
 * Mutable holder pairing a zip path and an envlPath string, with Lombok getters and setters.
 */
package ifactory.leonardo.vertigo;

import lombok.Getter;
import lombok.Setter;

@Getter
@Setter
public class VertigoAnswerPair {
	private String zipPath;
	private String envlPath;
}
