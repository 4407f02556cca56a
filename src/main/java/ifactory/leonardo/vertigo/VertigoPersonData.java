/*
 * Lombok @Data supplies the accessors, equals and hashCode; nothing here keeps a date in step with
 * its minus-one value.
 */
package ifactory.leonardo.vertigo;

import java.util.Calendar;

import lombok.Data;

/**
 * Dates of a person that the Vertigo period checks need: birth (gt), AHV age and death, each also
 * as the day before, which ends periods running "until AHV" or "until death".
 */
@Data
public class VertigoPersonData {
	private Sex sex;
	private Calendar gt;
	private Calendar ahv;
	private Calendar ahvMinusOne;
	private Calendar death;
	private Calendar deathMinusOne;
}
