/*
 * Checks the tables that JaxbService loads: each getter returns one cached instance, and each
 * table has the order and shape that callers rely on when they index rows by year arithmetic. The
 * tests walk the rows and check that years are consecutive, ascending or descending as each table
 * requires. They check spot values for particular years and confirm the table forms are regular:
 * rectangular supplement grids, contiguous income bands, and a Total row at the end of each SAKE
 * table.
 */
package ag.leonardo.core.api.utils;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import ag.leonardo.core.api.anb.AnbDataRowType;
import ag.leonardo.core.api.bfssake.SakeType;
import ag.leonardo.core.api.bfssake.SubtypeRow;
import ag.leonardo.core.api.bfssake.SubtypeTable;
import ag.leonardo.core.api.rentenTable.RentenDataRowType;
import ag.leonardo.core.api.selbstaendig.SelbstaendigErwerbseinkommenType;
import ag.leonardo.core.api.selbstaendig.SelbstaendigRowType;
import ag.leonardo.core.api.teuerungszulagen.TeuerungRowType;
import ag.leonardo.core.api.teuerungszulagen.TeuerungszulagenTable;
import ag.leonardo.core.api.uvgTaggeldGrundlagen.UvgTaggeldDataRowType;
import ag.leonardo.core.api.wiederverheiratungsabzug.Wiederverheiratungsabzug;

import java.util.List;
import java.util.function.Function;

import org.junit.jupiter.api.Test;

/**
 * The tables load once and have the shape the callers index them by.
 */
class JaxbServiceTest {

	@Test
	void eachTableIsLoadedOnce() {
		// assertSame proves that a second call returns the same object rather than loading the
		// table again, and the next line proves the same for one set of SAKE arguments.
		assertSame(JaxbService.getRentenTable(), JaxbService.getRentenTable());
		assertSame(JaxbService.getSake2016("MALE", 1), JaxbService.getSake2016("MALE", 1));
	}

	@Test
	void pensionScaleHasOneRowPerYearWithTheAdjustments() {
		List<RentenDataRowType> rows = JaxbService.getRentenTable().getRentenDataRow();
		for (int i = 1; i < rows.size(); i++) {
			// Years rise by exactly one with no gaps, which is what makes rows.get(year -
			// firstYear) below pick the right row.
			assertEquals(rows.get(i - 1).getYear() + 1, rows.get(i).getYear());
		}
		RentenDataRowType y2025 = rows.get(2025 - rows.getFirst().getYear());
		assertEquals(30240f, y2025.getBetrag());
		assertEquals(2.86f, y2025.getChange(), 0.01f);
		// The row for 2024 carries a change of exactly 0.
		assertEquals(0f, rows.get(2024 - rows.getFirst().getYear()).getChange());
	}

	@Test
	void anbRowsRunFromTheNewestYearToThePre1985Row() {
		List<AnbDataRowType> rows = JaxbService.getAnbTable().getAnbdatarow();
		// The first row is the newest year and must parse as an int.
		int top = Integer.parseInt(rows.getFirst().getJahr());
		// Every row but the last goes down one year at a time, so rows.get(top - 2003) finds 2003.
		for (int i = 0; i < rows.size() - 1; i++) {
			assertEquals(String.valueOf(top - i), rows.get(i).getJahr());
		}
		assertEquals("1985", rows.get(rows.size() - 2).getJahr());
		// The last row's Jahr is not a number, so code that parses every Jahr would fail on it.
		assertThrows(NumberFormatException.class, () -> Integer.parseInt(rows.getLast().getJahr()));
		AnbDataRowType y2025 = rows.getFirst();
		assertEquals("26460", y2025.getKoordinationsabzug());
		assertEquals("64260", y2025.getMaximalKoordinierterLohn());
		assertEquals("3780", y2025.getMinimalerKoordinierterLohn());
		assertEquals("22680", y2025.getEintrittsschwelleBv());
		assertEquals("rule9", y2025.getALV());
		AnbDataRowType y2003 = rows.get(top - 2003);
		assertEquals("rule3", y2003.getALV());
		// In 2003 the entry threshold equals the coordination deduction.
		assertEquals(y2003.getKoordinationsabzug(), y2003.getEintrittsschwelleBv());
	}

	@Test
	void uvgMaximumIsAscendingByYear() {
		List<UvgTaggeldDataRowType> rows = JaxbService.getUvgTaggeldTable().getUvgTaggeldDataRow();
		for (int i = 1; i < rows.size(); i++) {
			// Strictly ascending years, so no year appears twice.
			assertTrue(rows.get(i - 1).getYear() < rows.get(i).getYear());
		}
		assertEquals(148200, rows.getLast().getBetrag());
	}

	@Test
	void supplementTablesAreRectangularAndNeverFallBack() {
		for (TeuerungszulagenTable table : List.of(JaxbService.getTeuerungszulagenTable(),
				JaxbService.getBvTeuerungszulagenTable())) {
			List<TeuerungRowType> rows = table.getTeuerungRow();
			// The grid's columns are taken from the first row's year/value pairs, and every row
			// must match them.
			int firstYear = rows.getFirst().getYearValuePair().getFirst().getYear();
			int size = rows.getFirst().getYearValuePair().size();
			for (int r = 0; r < rows.size(); r++) {
				TeuerungRowType row = rows.get(r);
				// Reference years rise by one per row, so a row can be found by its offset from
				// the first reference year.
				assertEquals(rows.getFirst().getRefYear() + r, row.getRefYear());
				assertEquals(size, row.getYearValuePair().size());
				float previous = 0f;
				for (int i = 0; i < size; i++) {
					assertEquals(firstYear + i, row.getYearValuePair().get(i).getYear());
					float value = row.getYearValuePair().get(i).getTeuerung();
					// Values never fall from one year to the next.
					assertTrue(value >= previous);
					// Years up to and including the reference year carry 0; for example, a row
					// with reference year 2000 has 0 in every column up to 2000.
					if (firstYear + i <= row.getRefYear()) {
						assertEquals(0f, value);
					}
					previous = value;
				}
			}
		}
	}

	@Test
	void bvgSupplementStartsAfterThreeYears() {
		TeuerungRowType ref2000 = JaxbService.getBvTeuerungszulagenTable().getTeuerungRow().stream()
				.filter(r -> r.getRefYear() == 2000).findFirst().orElseThrow();
		int firstYear = ref2000.getYearValuePair().getFirst().getYear();
		// Columns are consecutive years, so 2003 - firstYear is the column for 2003. For reference
		// year 2000 it is still 0 in 2003 and becomes positive in 2004.
		assertEquals(0f, ref2000.getYearValuePair().get(2003 - firstYear).getTeuerung());
		assertTrue(ref2000.getYearValuePair().get(2004 - firstYear).getTeuerung() > 0f);
	}

	@Test
	void selfEmployedBandsAreContiguousFromTheMinimumContribution() {
		List<SelbstaendigRowType> rows = JaxbService.getSelbstaendigTable().getSelbstaendigRow();
		// Rows run from the newest year down to 2003, one year per step.
		assertEquals(2003, rows.getLast().getYear());
		for (int i = 1; i < rows.size(); i++) {
			assertEquals(rows.get(i - 1).getYear() - 1, rows.get(i).getYear());
		}
		for (SelbstaendigRowType row : rows) {
			List<SelbstaendigErwerbseinkommenType> bands = row.getSelbstaendigErwerbseinkommen();
			// The first band starts at the string "0" and its AHV entry is text beginning with
			// Mindestbeitrag rather than a number.
			assertEquals("0", bands.getFirst().getAtLeast());
			assertTrue(bands.getFirst().getAHV().startsWith("Mindestbeitrag"));
			for (int i = 1; i < bands.size(); i++) {
				// Each band starts at exactly the string where the previous band ends, so there
				// are no gaps between bands.
				assertEquals(bands.get(i - 1).getLessThan(), bands.get(i).getAtLeast());
				// The bare parse acts as the check: a non-numeric AHV value in any later band
				// throws NumberFormatException and fails the test.
				Float.parseFloat(bands.get(i).getAHV());
			}
		}
	}

	@Test
	void conversionRatesEndWithANumericMensRate() {
		var rows = JaxbService.getMindestumwandlungssatzTable().getDatarow();
		// The last row's men's rate is 6.8 and the first row's is 7.2, both as strings.
		assertEquals("6.8", rows.getLast().getMann());
		assertEquals("7.2", rows.getFirst().getMann());
	}

	@Test
	void remarriageTablesHaveTheSameAgesForBothSexes() {
		// The Function wrappers only let the three getters share one loop; the argument is always
		// null.
		for (Function<Void, Wiederverheiratungsabzug> f : List.<Function<Void, Wiederverheiratungsabzug>>of(
				v -> JaxbService.getWiederverheiratungsabzugTable1998(),
				v -> JaxbService.getWiederverheiratungsabzugTable2010(),
				v -> JaxbService.getWiederverheiratungsabzugTable2015())) {
			var sexes = f.apply(null).getGeschlecht();
			assertEquals(2, sexes.size());
			assertEquals(sexes.get(0).getAlter().size(), sexes.get(1).getAlter().size());
			// The first age entry of the first sex has no Suva value.
			assertNull(sexes.get(0).getAlter().getFirst().getSuva());
		}
	}

	@Test
	void sakeTablesEndWithTheTotalRowAndHaveEvenRows() {
		for (SakeType type : List.of(JaxbService.getSake2013("FEMALE", 6), JaxbService.getSake2024("MALE", 35))) {
			assertTrue(!type.getSubtype().isEmpty());
			for (SubtypeTable table : type.getSubtype()) {
				// Every row must have as many values as the first row.
				int width = table.getRow().getFirst().getValue().size();
				for (SubtypeRow row : table.getRow()) {
					assertEquals(width, row.getValue().size());
				}
				// Each subtype table ends with its Total row, so data rows are all rows but the
				// last.
				assertEquals("Total", table.getRow().getLast().getOccupation());
			}
		}
	}

	@Test
	void sakeTypeWithoutTableIsEmpty() {
		// A type with no table yields an empty subtype list, not null.
		assertTrue(JaxbService.getSake2013("MALE", 35).getSubtype().isEmpty());
	}
}
