/*
 * Feeds hand-written answer XML through VertigoParser.readRequests, which returns the parsed
 * requests keyed by the number in ahvn_input_bsv. The tests check how Sumex amounts, currencies
 * and the kind of ailment are read, and that a document declaring a DOCTYPE is rejected as a
 * whole.
 */
package ifactory.leonardo.vertigo.xml;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertThrows;

import ifactory.leonardo.vertigo.model.RequestBsv;
import ifactory.leonardo.vertigo.model.Sumex;
import ifactory.leonardo.vertigo.model.SumexArtGebrechen;

import java.io.StringReader;
import java.math.BigDecimal;
import java.util.List;
import java.util.Map;

import org.junit.jupiter.api.Test;

/** Reading a ZAS answer: the rules for Sumex amounts and currencies, and refused documents. */
class VertigoParserTest {

	/**
	 * The minimal provider block every smx entry carries, the same in all three.
	 */
	private static final String LEISTUNGSERBRINGER = "<smx_leistungserbringer><smx_nif>1</smx_nif></smx_leistungserbringer>";

	@Test
	void sumexAmountComesFromTheCurrencyFieldsItIsGivenIn() throws Exception {
		// Three entries with one rule each: a CHF field and no currency, a CHF field beside EUR,
		// and only a plain amount with a blank currency.
		String lXml = "<message><request_bsv><ahvn_input_bsv>7561234567897</ahvn_input_bsv>"
				+ "<versichertenregister refdate=\"2026-12-01\"><name>Muster</name></versichertenregister>"
				+ "<sumex>"
				+ "<smx><smx_leistungscode>545</smx_leistungscode><smx_betrag_chf>100.5</smx_betrag_chf><smx_betrag>7</smx_betrag>"
				+ "<smx_versicherung>IV</smx_versicherung><smx_art_gebrechen>Krankheit</smx_art_gebrechen>" + LEISTUNGSERBRINGER + "</smx>"
				+ "<smx><smx_leistungscode>510</smx_leistungscode><smx_betrag_chf>100.5</smx_betrag_chf><smx_betrag>80</smx_betrag><smx_waehrung>EUR</smx_waehrung>"
				+ "<smx_versicherung>IV</smx_versicherung><smx_art_gebrechen>Geburtsgebrechen</smx_art_gebrechen>" + LEISTUNGSERBRINGER + "</smx>"
				+ "<smx><smx_leistungscode>310</smx_leistungscode><smx_betrag>12.5</smx_betrag><smx_waehrung> </smx_waehrung>"
				+ "<smx_versicherung>IV</smx_versicherung><smx_art_gebrechen>Sturz</smx_art_gebrechen>" + LEISTUNGSERBRINGER + "</smx>"
				+ "</sumex></request_bsv></message>";

		Map<String, RequestBsv> lRequests = VertigoParser.readRequests(new StringReader(lXml));

		List<Sumex> lSumex = lRequests.get("7561234567897").getSumex();
		// Without a currency the CHF field 100.5 is taken over smx_betrag 7, scaled to two
		// decimals as 100.50.
		assertEquals(new BigDecimal("100.50"), lSumex.get(0).getSmxBetrag());
		assertEquals("CHF", lSumex.get(0).getSmxWaehrung());
		assertEquals(SumexArtGebrechen.KRANKHEIT, lSumex.get(0).getSmxArtGebrechen());
		// With EUR given, smx_betrag 80 is used and the CHF field 100.5 is ignored.
		assertEquals(new BigDecimal("80.00"), lSumex.get(1).getSmxBetrag());
		assertEquals("EUR", lSumex.get(1).getSmxWaehrung());
		assertEquals(SumexArtGebrechen.GEBURTSGEBRECHEN, lSumex.get(1).getSmxArtGebrechen());
		// A blank currency counts as CHF, and an ailment text that matches no known kind, here
		// Sturz, becomes null.
		assertEquals(new BigDecimal("12.50"), lSumex.get(2).getSmxBetrag());
		assertEquals("CHF", lSumex.get(2).getSmxWaehrung());
		assertNull(lSumex.get(2).getSmxArtGebrechen());
	}

	@Test
	void documentWithADoctypeIsRefused() {
		String lXml = "<?xml version=\"1.0\"?><!DOCTYPE message [<!ENTITY x SYSTEM \"file:///etc/passwd\">]>"
				+ "<message><request_bsv><ahvn_input_bsv>&x;</ahvn_input_bsv></request_bsv></message>";

		// The entity must never be expanded; reading fails on the document as a whole, with the
		// parser's general message.
		VertigoParserException lFailure = assertThrows(VertigoParserException.class,
				() -> VertigoParser.readRequests(new StringReader(lXml)));
		assertEquals("Exception while parsing reader", lFailure.getMessage());
	}
}
