/*
 * Builds a ReponseVertigo with one request through the ObjectFactory and the nested RequestsBsv
 * type, and marshals it with JAXB into a string. It checks the namespace and one element name in
 * that XML, then unmarshals the same string and compares the fields.
 */
package ch.admin.zas.vertigo;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.StringReader;
import java.io.StringWriter;

import jakarta.xml.bind.JAXBContext;

import org.junit.jupiter.api.Test;

/** The ZAS answer as it is written into and read from the sedex inbox. */
class ReponseVertigoTest {

	@Test
	void answerIsWrittenInTheZasNamespaceAndReadBack() throws Exception {
		ReponseVertigo lAnswer = new ObjectFactory().createReponseVertigo();
		lAnswer.setRefMessageIDBsv("msg-4711");
		lAnswer.setTimestamp("2026-12-14T10:00:00");
		// The wrapper is set explicitly because getRequestsBsv is read on the next lines; the list
		// inside is then filled through its getter.
		lAnswer.setRequestsBsv(new ReponseVertigo.RequestsBsv());
		RequestBsvType lRequest = new RequestBsvType();
		lRequest.setAhvnInputBsv(7561234567897L);
		lAnswer.getRequestsBsv().getRequestBsv().add(lRequest);

		JAXBContext lContext = JAXBContext.newInstance(ReponseVertigo.class);
		StringWriter lXml = new StringWriter();
		lContext.createMarshaller().marshal(lAnswer, lXml);
		assertTrue(lXml.toString().contains("http://www.zas.admin.ch/vertigo"));
		// The XML element name carries underscores, which checks the name mapping rather than the
		// Java property name.
		assertTrue(lXml.toString().contains("ref_messageID_bsv"));

		ReponseVertigo lRead = (ReponseVertigo) lContext.createUnmarshaller()
				.unmarshal(new StringReader(lXml.toString()));
		assertEquals("msg-4711", lRead.getRefMessageIDBsv());
		// The number must come back whole as a long.
		assertEquals(7561234567897L, lRead.getRequestsBsv().getRequestBsv().get(0).getAhvnInputBsv());
	}
}
