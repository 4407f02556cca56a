/*
 * Writes a 2403 request into an outbox the way the request dialog does: a zip holding
 * message_00001.xml, and an envelope, both named after the same UUID. It then reads these files
 * back with JAXB and also as a namespace-aware DOM, which checks element order and namespaces. The
 * second test lets ZasSedexStandIn answer from a register directory and follows the answer. Its
 * envelope and message must refer back to the request UUID. VertigoParser must read persons,
 * pensions, daily allowances and Sumex details from it, and the attachment must travel in the
 * answer's zip. The outbox must be empty afterwards.
 */
package ifactory.leonardo.vertigo;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import ch.admin.zas.sedex.ZasSedexStandIn;
import ch.eahv_iv.xmlns.eahv_iv_2403_000101._1.ContentType;
import ch.eahv_iv.xmlns.eahv_iv_2403_000101._1.ExtensionType;
import ch.eahv_iv.xmlns.eahv_iv_2403_000101._1.HeaderType;
import ch.eahv_iv.xmlns.eahv_iv_2403_000101._1.Message;
import ch.eahv_iv.xmlns.eahv_iv_common._4.ContactInformationType;
import ch.ech.xmlns.ech_0058._4.SendingApplicationType;
import ch.ech.xmlns.ech_0090._1.EnvelopeType;
import ch.ech.xmlns.ech_0090._1.ObjectFactory;

import ifactory.leonardo.vertigo.model.RequestBsv;
import ifactory.leonardo.vertigo.model.Sumex;
import ifactory.leonardo.vertigo.model.SumexArtGebrechen;
import ifactory.leonardo.vertigo.model.TaggeldMeldungsinhalt;
import ifactory.leonardo.vertigo.xml.VertigoParser;

import jakarta.xml.bind.JAXBContext;
import jakarta.xml.bind.JAXBElement;
import jakarta.xml.bind.Marshaller;

import java.io.File;
import java.io.OutputStream;
import java.math.BigDecimal;
import java.math.BigInteger;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.GregorianCalendar;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;
import java.util.zip.ZipOutputStream;

import javax.xml.datatype.DatatypeFactory;
import javax.xml.datatype.XMLGregorianCalendar;
import javax.xml.parsers.DocumentBuilderFactory;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;
import org.w3c.dom.Element;
import org.w3c.dom.Node;

/**
 * The files of a Vertigo exchange: the request as the request dialog writes it into the sedex
 * outbox, and the answer that ZAS (here its stand-in) puts into the inbox, as the program reads it.
 */
class VertigoExchangeFilesTest {

	/**
	 * The insured person's number in dotted form; register files and parser keys use the digits
	 * alone.
	 */
	private static final String AHV_NUMBER = "756.1234.5678.97";
	/**
	 * Sender and recipient IDs of the exchange; the answer swaps them.
	 */
	private static final String SENDER = "T7-700001-1";
	private static final String ZAS = "1-3001-1";

	/**
	 * Each test gets its own outbox, inbox and register under this directory.
	 */
	@TempDir
	Path mDir;

	@Test
	void requestIsWrittenInTheSchemasNamespacesAndOrderAndReadBack() throws Exception {
		Path lOutbox = Files.createDirectories(mDir.resolve("outbox"));
		// The returned UUID names both files and is the message ID in the message header and the
		// envelope.
		String lUuid = writeRequest(lOutbox);

		// The envelope is read as a JAXBElement through ObjectFactory, which the envelope
		// marshalled with ObjectFactory.createEnvelope needs.
		@SuppressWarnings("unchecked")
		JAXBElement<EnvelopeType> lRead = (JAXBElement<EnvelopeType>) JAXBContext.newInstance(ObjectFactory.class)
				.createUnmarshaller().unmarshal(lOutbox.resolve("envl_" + lUuid + ".xml").toFile());
		EnvelopeType lEnvelope = lRead.getValue();
		assertEquals(lUuid, lEnvelope.getMessageId());
		assertEquals(2403, lEnvelope.getMessageType());
		// Class 0 marks the request; the answer below has class 1.
		assertEquals(0, lEnvelope.getMessageClass());
		assertEquals(List.of(ZAS), lEnvelope.getRecipientId());

		// JAXB reading does not show element order, so the same file is checked again as a DOM.
		Element lEnvelopeXml = parse(lOutbox.resolve("envl_" + lUuid + ".xml").toFile());
		// The version travels as an attribute of the root element.
		assertEquals("1.0", lEnvelopeXml.getAttribute("version"));
		assertEquals(List.of("messageId", "messageType", "messageClass", "senderId", "recipientId", "eventDate", "messageDate"),
				childNames(lEnvelopeXml, "http://www.ech.ch/xmlns/eCH-0090/1"));

		File lMessageFile = unzipMessage(lOutbox.resolve("data_" + lUuid + ".zip"));
		Element lMessageXml = parse(lMessageFile);
		// The "*" finds the element in any namespace; childNames then checks each child's
		// namespace.
		Element lApplication = (Element) lMessageXml.getElementsByTagNameNS("*", "sendingApplication").item(0);
		assertEquals(List.of("manufacturer", "product", "productVersion"), childNames(lApplication, "http://www.ech.ch/xmlns/eCH-0058/4"));
		Element lContact = (Element) lMessageXml.getElementsByTagNameNS("*", "contactInformation").item(0);
		assertEquals(List.of("name", "phone", "email"), childNames(lContact, "http://www.eahv-iv.ch/xmlns/eahv-iv-common/4"));

		Message lMessage = (Message) JAXBContext.newInstance(Message.class).createUnmarshaller().unmarshal(lMessageFile);
		assertEquals(List.of(AHV_NUMBER), lMessage.getContent().getVnInput());
		assertEquals("LEONARDO", lMessage.getHeader().getSendingApplication().getProduct());
		// The contact sits in the header's extension and must survive writing and reading.
		assertEquals("0041311234567", lMessage.getHeader().getExtension().getContactInformation().getPhone());
	}

	@Test
	void answerOfZasRefersToTheRequestAndIsReadByTheParser() throws Exception {
		Path lOutbox = Files.createDirectories(mDir.resolve("outbox"));
		Path lInbox = Files.createDirectories(mDir.resolve("inbox"));
		Path lRegister = Files.createDirectories(mDir.resolve("register"));
		// The register file is named by the digits of AHV_NUMBER, without dots.
		Files.copy(Path.of("src/test/resources/vertigo/register/7561234567897.xml"), lRegister.resolve("7561234567897.xml"));
		// An attachment file next to the register XML; the answer must carry it (checked at the
		// end).
		Files.write(lRegister.resolve("7561234567897.xlsx"), new byte[] { 'P', 'K', 3, 4 });
		String lUuid = writeRequest(lOutbox);

		// Consumes the request files in the outbox and writes the answer into the inbox.
		new ZasSedexStandIn(lOutbox, lInbox, lRegister).answerPendingRequests();

		@SuppressWarnings("unchecked")
		JAXBElement<EnvelopeType> lRead = (JAXBElement<EnvelopeType>) JAXBContext.newInstance(ObjectFactory.class)
				.createUnmarshaller().unmarshal(onlyFile(lInbox, "envl_").toFile());
		EnvelopeType lEnvelope = lRead.getValue();
		assertEquals(lUuid, lEnvelope.getReferenceMessageId());
		assertEquals(1, lEnvelope.getMessageClass());
		assertEquals(ZAS, lEnvelope.getSenderId());
		assertEquals(List.of(SENDER), lEnvelope.getRecipientId());

		// The answer's zip is named after the answer's own message ID, not the request's.
		Path lZip = lInbox.resolve("data_" + lEnvelope.getMessageId() + ".zip");
		File lMessageFile = unzipMessage(lZip);
		// The answer is sub-type 000102, read with its own generated Message class.
		ch.eahv_iv.xmlns.eahv_iv_2403_000102._1.Message lAnswer = (ch.eahv_iv.xmlns.eahv_iv_2403_000102._1.Message) JAXBContext
				.newInstance(ch.eahv_iv.xmlns.eahv_iv_2403_000102._1.Message.class).createUnmarshaller().unmarshal(lMessageFile);
		assertEquals(lUuid, lAnswer.getHeader().getReferenceMessageId());
		assertEquals("000102", lAnswer.getHeader().getSubMessageType());

		// The parser returns the persons keyed by the number in digits only.
		Map<String, RequestBsv> lRequests = VertigoParser.readRequests(lMessageFile);
		RequestBsv lPerson = lRequests.get("7561234567897");
		assertEquals("Muster", lPerson.getVersichertenregister().getName());
		assertEquals("2026-12-01", lPerson.getVersichertenregister().getRefdate());
		assertEquals(2, lPerson.getRenten().size());
		// Index 1 is the second of the two pensions.
		assertEquals(Short.valueOf((short) 54), lPerson.getRenten().get(1).getRrLeistungsart());
		assertEquals(TaggeldMeldungsinhalt.LAUFENDES_TAGGELD, lPerson.getTaggelder().get(0).getTgMeldungsinhalt());
		Sumex lSumex = lPerson.getSumex().get(0);
		assertEquals(SumexArtGebrechen.UNFALL, lSumex.getSmxArtGebrechen());
		assertEquals(new BigDecimal("1250.40"), lSumex.getSmxBetrag());
		assertEquals("CHF", lSumex.getSmxWaehrung());
		assertEquals("Bern", lSumex.getSmxLeistungserbringer().getSmxNifOrt());

		// The message names the attachment by its file name, and the zip must contain an entry of
		// that name.
		assertEquals("7561234567897.xlsx", VertigoParser.readAttachmentPath(lMessageFile));
		try (ZipFile lZipFile = new ZipFile(lZip.toFile())) {
			assertTrue(lZipFile.getEntry("7561234567897.xlsx") != null);
		}
		// The answering removed both request files from the outbox.
		try (var lLeft = Files.list(lOutbox)) {
			assertEquals(0, lLeft.count());
		}
	}

	/**
	 * Writes the request the way VertigoBsvToZasDialog does: message, zip, envelope.
	 */
	private static String writeRequest(Path pOutbox) throws Exception {
		String lUuid = UUID.randomUUID().toString();
		// One timestamp serves the message date and both envelope dates.
		XMLGregorianCalendar lNow = DatatypeFactory.newInstance().newXMLGregorianCalendar(new GregorianCalendar());

		HeaderType lHeader = new HeaderType();
		lHeader.setSenderId(SENDER);
		lHeader.setRecipientId(ZAS);
		lHeader.setMessageId(lUuid);
		lHeader.setMessageType("2403");
		lHeader.setSubMessageType("000101");
		SendingApplicationType lApplication = new SendingApplicationType();
		lApplication.setManufacturer("Sample Vendor Inc");
		lApplication.setProduct("LEONARDO");
		lApplication.setProductVersion("25.4.2");
		lHeader.setSendingApplication(lApplication);
		lHeader.setSubject("Anfrage");
		lHeader.setMessageDate(lNow);
		lHeader.setAction("5");
		ContactInformationType lContact = new ContactInformationType();
		lContact.setName("Anna Beispiel");
		lContact.setPhone("0041311234567");
		lContact.setEmail("anna@example.org");
		ExtensionType lExtension = new ExtensionType();
		lExtension.setContactInformation(lContact);
		lHeader.setExtension(lExtension);
		ContentType lContent = new ContentType();
		lContent.getVnInput().add(AHV_NUMBER);
		Message lMessage = new Message();
		lMessage.setHeader(lHeader);
		lMessage.setContent(lContent);
		// Sets the minor version attribute of the message to zero.
		lMessage.setMinorVersion(BigInteger.ZERO);

		// The zip holds a single entry, message_00001.xml, which the reading side looks up by that
		// exact name.
		try (OutputStream lOut = Files.newOutputStream(pOutbox.resolve("data_" + lUuid + ".zip"));
				ZipOutputStream lZip = new ZipOutputStream(lOut)) {
			lZip.putNextEntry(new ZipEntry("message_00001.xml"));
			Marshaller lMarshaller = JAXBContext.newInstance(Message.class).createMarshaller();
			lMarshaller.setProperty(Marshaller.JAXB_FORMATTED_OUTPUT, Boolean.TRUE);
			// The marshaller writes into the zip stream; the entry is closed before the try block
			// closes the streams.
			lMarshaller.marshal(lMessage, lZip);
			lZip.closeEntry();
		}

		// The envelope is written after the zip and carries the same ID, type and dates.
		EnvelopeType lEnvelope = new EnvelopeType();
		lEnvelope.setVersion("1.0");
		lEnvelope.setMessageId(lUuid);
		lEnvelope.setMessageType(2403);
		lEnvelope.setMessageClass(0);
		lEnvelope.setSenderId(SENDER);
		lEnvelope.getRecipientId().add(ZAS);
		lEnvelope.setEventDate(lNow);
		lEnvelope.setMessageDate(lNow);
		Marshaller lMarshaller = JAXBContext.newInstance(EnvelopeType.class).createMarshaller();
		// createEnvelope wraps the EnvelopeType as the envelope root element so it can be
		// marshalled.
		lMarshaller.marshal(new ObjectFactory().createEnvelope(lEnvelope), pOutbox.resolve("envl_" + lUuid + ".xml").toFile());
		return lUuid;
	}

	/**
	 * Copies the message entry out of the zip into a new file under the test directory.
	 */
	private File unzipMessage(Path pZip) throws Exception {
		Path lTarget = Files.createTempFile(mDir, "message", ".xml");
		try (ZipFile lZipFile = new ZipFile(pZip.toFile())) {
			// createTempFile has already made the target file, so the copy would fail without
			// REPLACE_EXISTING.
			Files.copy(lZipFile.getInputStream(lZipFile.getEntry("message_00001.xml")), lTarget,
					java.nio.file.StandardCopyOption.REPLACE_EXISTING);
		}
		return lTarget.toFile();
	}

	/**
	 * Fails the test unless exactly one file in the directory starts with the prefix.
	 */
	private static Path onlyFile(Path pDir, String pPrefix) throws Exception {
		try (var lFiles = Files.list(pDir)) {
			List<Path> lFound = lFiles.filter(p -> p.getFileName().toString().startsWith(pPrefix)).toList();
			assertEquals(1, lFound.size());
			return lFound.get(0);
		}
	}

	private static Element parse(File pFile) throws Exception {
		DocumentBuilderFactory lFactory = DocumentBuilderFactory.newInstance();
		// Without namespace awareness the DOM would give no namespace URI or local name, which
		// childNames compares.
		lFactory.setNamespaceAware(true);
		return lFactory.newDocumentBuilder().parse(pFile).getDocumentElement();
	}

	/**
	 * Local names of the child elements, each checked to be in the given namespace.
	 */
	private static List<String> childNames(Element pParent, String pNamespace) {
		// Walks the direct children in document order and skips text nodes such as the indentation
		// from formatted output; the assertion message names the child in the wrong namespace.
		List<String> lNames = new ArrayList<>();
		for (Node lChild = pParent.getFirstChild(); lChild != null; lChild = lChild.getNextSibling()) {
			if (lChild.getNodeType() == Node.ELEMENT_NODE) {
				assertEquals(pNamespace, lChild.getNamespaceURI(), lChild.getLocalName());
				lNames.add(lChild.getLocalName());
			}
		}
		return lNames;
	}
}
