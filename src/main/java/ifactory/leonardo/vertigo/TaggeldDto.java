/*
 * Holds one record of eight values: two calendar bounds, a day count, two float amounts, an
 * ArtTaggeld, a weekday count and an import origin. Lombok generates accessors, setters, equality
 * and a builder whose toBuilder copies a record for changed rebuilding.
 */
package ifactory.leonardo.vertigo;

import java.util.Calendar;

import lombok.Builder;
import lombok.Data;
import lombok.Getter;

@Data
@Builder(toBuilder = true)
public class TaggeldDto {
	/**
	 * Lombok's builder calls this package-private constructor with all fields in declaration
	 * order, so the parameter order must stay aligned with the field order below.
	 */
	TaggeldDto(Calendar von, Calendar bis, Integer tage, Float ansatz, Float total, ArtTaggeld artTaggeld, Integer weekdaysWorked, ImportOrigin importOrigin) {
		this.von = von;
		this.bis = bis;
		this.tage = tage;
		this.ansatz = ansatz;
		this.total = total;
		this.artTaggeld = artTaggeld;
		this.weekdaysWorked = weekdaysWorked;
		this.importOrigin = importOrigin;
	}

	@Getter private Calendar von ;
	@Getter private Calendar bis;
	@Getter private Integer tage;
	@Getter private Float ansatz;
	@Getter private Float total;
	@Getter private ArtTaggeld artTaggeld;
	@Getter private Integer weekdaysWorked;
	@Getter private ImportOrigin importOrigin;
}
