/*
 * Calls SuvaWebservice.getUnfalldatenDto directly against an UnfalldatenFinderStandIn that serves
 * the one XML file written into the temp folder before each test. It checks how the answer maps
 * into the DTOs, and that every failure arrives as a SuvaWebServiceException whose message is the
 * key of the alert to show. startService sets the service URL in the shared configuration and
 * stopService clears it again.
 */
package ag.leonardo.leonardo.suva;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertThrows;

import ag.leonardo.commons.config.ConfigLoader;
import ag.leonardo.iffc.license.FeatureName;
import ag.leonardo.iffc.license.LeonardoLicenseFacade;
import ag.leonardo.leonardo.suva.exception.SuvaWebServiceException;
import ag.leonardo.leonardo.suva.server.UnfalldatenFinderStandIn;

import java.math.BigDecimal;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Calendar;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * The SUVA import's call of the web service, as the menu command SUVA import makes it, against the
 * stand-in service; and the alert each failure leads to.
 */
class SuvaWebserviceTest {

	private static final String SCHADEN_NR = "12.34567.19.5";

	/**
	 * A minimal claim: basic data and one employer with one course entry, each date with an
	 * offset. The values are checked in servedClaimNumberComesBack.
	 */
	private static final String UNFALLDATEN = """
			<unfallDaten xmlns="http://dto.unfalldaten.regress.rgx.suva.ch/xsd">
			  <grunddaten>
			    <name>Muster</name>
			    <unfallDatum>2019-09-18T00:00:00+02:00</unfallDatum>
			    <vorname>Hans</vorname>
			  </grunddaten>
			  <schadenNr>12.34567.19.5</schadenNr>
			  <unfall>
			    <arbeitgeber>
			      <arbeitgeberNr>1</arbeitgeberNr>
			      <fallverlauf>
			        <abDatum>2020-06-01T00:00:00+02:00</abDatum>
			        <arbeitsunfaehigkeit>50</arbeitsunfaehigkeit>
			      </fallverlauf>
			    </arbeitgeber>
			  </unfall>
			</unfallDaten>
			""";

	@TempDir
	Path dir;

	private UnfalldatenFinderStandIn service;

	@BeforeEach
	void startService() throws Exception {
		// The file is named after the claim number plus .xml, so a number with no file behind it
		// gets the service's fault.
		Files.writeString(dir.resolve(SCHADEN_NR + ".xml"), UNFALLDATEN);
		service = UnfalldatenFinderStandIn.start(dir, 0, "/suva/UnfalldatenFinder");
		setUrl(service.getAddress());
	}

	@AfterEach
	void stopService() {
		// The null check is there because serviceNotAnsweringOrWrongUrlGiveTheirAlerts stops the
		// service itself and clears the field, which keeps it from being stopped twice.
		if (service != null) {
			service.stop();
		}
		setUrl(null);
	}

	private static void setUrl(String pUrl) {
		ConfigLoader.fetchSuvaWebservicesConfigInstance().getConfiguration().set("url", pUrl);
	}

	@Test
	void servedClaimNumberComesBack() throws Exception {
		// The licence refuses the feature here, so the menu item is missing; the test goes on
		// behind that gate.
		assertFalse(LeonardoLicenseFacade.isEnabled(FeatureName.SUVA));

		UnfallDatenDto lDaten = SuvaWebservice.getUnfalldatenDto(SCHADEN_NR);

		assertEquals(SCHADEN_NR, lDaten.getSchadenNr());
		assertEquals("Muster", lDaten.getGrunddaten().getName());
		assertEquals(18, lDaten.getGrunddaten().getUnfallDatum().get(Calendar.DAY_OF_MONTH));
		// Index 0 at both levels because the XML has exactly one employer with one course entry.
		FallverlaufDto lVerlauf = lDaten.getUnfall().getArbeitgeber().get(0).getFallverlauf().get(0);
		assertEquals(Calendar.JUNE, lVerlauf.getAbDatum().get(Calendar.MONTH));
		// BigDecimal.equals compares the scale too, so the mapped value must be 50 with no decimal
		// places.
		assertEquals(new BigDecimal("50"), lVerlauf.getArbeitsunfaehigkeit());
	}

	@Test
	void unknownClaimNumberGivesTheSuvaFaultAlert() {
		SuvaWebServiceException lException = assertThrows(SuvaWebServiceException.class,
				() -> SuvaWebservice.getUnfalldatenDto("99.999.19.1"));

		// The exception carries only the message key; the fault is kept as the cause, and its
		// fault info names the unknown number as business target.
		assertEquals("suva.wsconf.suvawssuvafault", lException.getMessage());
		SuvaWsSuvaFault lFault = assertInstanceOf(SuvaWsSuvaFault.class, lException.getCause());
		assertEquals("99.999.19.1", lFault.getFaultInfo().getBusinessTarget());
	}

	@Test
	void serviceNotAnsweringOrWrongUrlGiveTheirAlerts() {
		// With the server stopped nothing answers at the address, which gives the general web
		// service key.
		service.stop();
		service = null;
		assertEquals("suva.wsconf.webserviceexception",
				assertThrows(SuvaWebServiceException.class, () -> SuvaWebservice.getUnfalldatenDto(SCHADEN_NR)).getMessage());

		// A URL without a scheme cannot be parsed, which gives the malformed URL key; stopService
		// resets the URL afterwards.
		setUrl("suva/UnfalldatenFinder");
		assertEquals("suva.malformedurlexception",
				assertThrows(SuvaWebServiceException.class, () -> SuvaWebservice.getUnfalldatenDto(SCHADEN_NR)).getMessage());
	}
}
