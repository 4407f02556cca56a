package ifactory.leonardo.vertigo;

import java.util.Calendar;

import lombok.Builder;
import lombok.EqualsAndHashCode;
import lombok.Getter;
import lombok.Setter;
import lombok.ToString;

/**
 * Class for exchanging basic person data in the Vertigo integration layer.
 */
@Getter
@Setter
@ToString
@EqualsAndHashCode
@Builder
public class PersonDto {

    private String name;

    private String vorname;

    private Calendar birthdate;

    private Sex sex;

    /**
     * Primitive long, so it is 0 when the builder does not set it.
     */
    private long ahvNumber;

}
