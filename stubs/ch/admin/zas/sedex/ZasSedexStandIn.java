/*
 * Stand-in for the ZAS (Zentrale Ausgleichsstelle) and the sedex adapter, which cannot be had
 * here. It is no part of Leonardo: run by hand with main() on this machine, it takes the Vertigo
 * requests (eahv-iv 2403/000101, zipped, with or without eCH-0090 envelope) that Leonardo writes
 * into the sedex outbox, and writes into the sedex inbox the answer ZAS would send: an envelope
 * and a zip with the eahv-iv 2403/000102 message, built from the person register data it is
 * given (one file per AHV number in a folder). Outbox and inbox are Leonardo's own settings
 * "outbox" and "inbox".
 */
package ch.admin.zas.sedex;

import ag.leonardo.iffc.common.ConfigLoaders;

import ch.eahv_iv.xmlns.eahv_iv_2403_000102._1.ContentType;
import ch.eahv_iv.xmlns.eahv_iv_2403_000102._1.ExtensionType;
import ch.eahv_iv.xmlns.eahv_iv_2403_000102._1.HeaderType;
import ch.eahv_iv.xmlns.eahv_iv_2403_000102._1.Message;
import ch.eahv_iv.xmlns.eahv_iv_2403_000102._1.RequestBsvType;
import ch.eahv_iv.xmlns.eahv_iv_common._4.AttachmentFileType;
import ch.eahv_iv.xmlns.eahv_iv_common._4.AttachmentType;
import ch.eahv_iv.xmlns.eahv_iv_common._4.ContactInformationType;
import ch.ech.xmlns.ech_0058._4.SendingApplicationType;
import ch.ech.xmlns.ech_0090._1.EnvelopeType;
import ch.ech.xmlns.ech_0090._1.ObjectFactory;

import jakarta.xml.bind.JAXBContext;
import jakarta.xml.bind.JAXBException;
import jakarta.xml.bind.Marshaller;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.math.BigInteger;
import java.nio.file.DirectoryStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.StandardCopyOption;
import java.time.LocalDate;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.GregorianCalendar;
import java.util.List;
import java.util.UUID;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;
import java.util.zip.ZipOutputStream;

import javax.xml.datatype.DatatypeConfigurationException;
import javax.xml.datatype.DatatypeFactory;
import javax.xml.datatype.XMLGregorianCalendar;
import javax.xml.namespace.QName;
import javax.xml.stream.XMLInputFactory;
import javax.xml.stream.XMLStreamException;
import javax.xml.stream.XMLStreamReader;
import javax.xml.stream.util.StreamReaderDelegate;

/**
 * Answers Vertigo requests the way ZAS does over sedex.
 *
 * <p>A request is any zip in the outbox holding a 2403/000101 message. For each AHV number asked
 * for, the register folder holds {@code <13 digits>.xml}: a {@code request_bsv} element with the
 * person's {@code versichertenregister}, {@code renten}, {@code taggelder} and {@code sumex} in
 * the 2403/000102 vocabulary (namespace optional), and optionally {@code <13 digits>.xls[x]}, the
 * overall data sent as attachment. The answer goes to the inbox as {@code data_<id>.zip}
 * ({@code message_00001.xml} and the attachments) followed by {@code envl_<id>.xml} (message class
 * 1, referring to the request's message id). When the register knows none of the numbers, only an
 * error envelope (message class 3) is sent. The request's files then leave the outbox, as sedex
 * takes them away.
 */
public final class ZasSedexStandIn {

	static final String ANSWER_NAMESPACE = "http://www.eahv-iv.ch/xmlns/eahv-iv-2403-000102/1";
	static final int MESSAGE_CLASS_ANSWER = 1;
	static final int MESSAGE_CLASS_ERROR = 3;
	private static final String MESSAGE_FILE = "message_00001.xml";
	private static final long POLL_MILLIS = 2000;

	private final Path outbox;
	private final Path inbox;
	private final Path register;

	public ZasSedexStandIn(Path pOutbox, Path pInbox, Path pRegister) {
		this.outbox = pOutbox;
		this.inbox = pInbox;
		this.register = pRegister;
	}

	/**
	 * Arguments: the register folder, and {@code --watch} to keep answering new requests. Outbox
	 * and inbox are Leonardo's settings, e.g. {@code -Doutbox=... -Dinbox=...}.
	 */
	public static void main(String[] args) throws Exception {
		if (args.length < 1) {
			System.err.println("usage: ZasSedexStandIn <register folder> [--watch]   (settings outbox, inbox)"); //$NON-NLS-1$
			System.exit(2);
		}
		ZasSedexStandIn lZas = new ZasSedexStandIn(setting("outbox"), setting("inbox"), Path.of(args[0])); //$NON-NLS-1$ //$NON-NLS-2$
		boolean lWatch = args.length > 1 && "--watch".equals(args[1]); //$NON-NLS-1$
		do {
			for (Path lAnswer : lZas.answerPendingRequests()) {
				System.out.println("answered: " + lAnswer); //$NON-NLS-1$
			}
			if (lWatch) {
				Thread.sleep(POLL_MILLIS);
			}
		} while (lWatch);
	}

	private static Path setting(String pKey) {
		return ConfigLoaders.LEONARDO_PROPS_AND_CONFIG_AND_VERTIGO.resolve(pKey).expandVariables().trim().asString()
				.filter(s -> !s.isEmpty()).map(Path::of)
				.orElseThrow(() -> new IllegalStateException("setting " + pKey + " is not set")); //$NON-NLS-1$ //$NON-NLS-2$
	}

	/**
	 * Answers every request zip in the outbox and removes it; returns the envelopes written.
	 */
	public List<Path> answerPendingRequests() throws IOException, JAXBException {
		List<Path> lZips = new ArrayList<>();
		try (DirectoryStream<Path> lFound = Files.newDirectoryStream(outbox, "*.zip")) { //$NON-NLS-1$
			lFound.forEach(lZips::add);
		}
		List<Path> lAnswers = new ArrayList<>();
		for (Path lZip : lZips) {
			ch.eahv_iv.xmlns.eahv_iv_2403_000101._1.Message lRequest = readRequest(lZip);
			if (lRequest != null) {
				lAnswers.add(answer(lRequest));
				// The request leaves the outbox as the sedex adapter would take it away after
				// sending, but no receipt is written here, whereas the real adapter puts a receipt
				// for each sent message into its receipts folder.
				Files.delete(lZip);
				Files.deleteIfExists(outbox.resolve("envl_" + lRequest.getHeader().getMessageId() + ".xml")); //$NON-NLS-1$ //$NON-NLS-2$
			}
		}
		return lAnswers;
	}

	/**
	 * The first 2403/000101 message in the zip, or null when it holds none.
	 */
	private static ch.eahv_iv.xmlns.eahv_iv_2403_000101._1.Message readRequest(Path pZip) throws IOException, JAXBException {
		JAXBContext lContext = JAXBContext.newInstance(ch.eahv_iv.xmlns.eahv_iv_2403_000101._1.Message.class);
		try (ZipFile lZipFile = new ZipFile(pZip.toFile())) {
			Enumeration<? extends ZipEntry> lEntries = lZipFile.entries();
			while (lEntries.hasMoreElements()) {
				ZipEntry lEntry = lEntries.nextElement();
				if (!lEntry.getName().endsWith(".xml")) { //$NON-NLS-1$
					continue;
				}
				try (InputStream lIn = lZipFile.getInputStream(lEntry)) {
					Object lRead = lContext.createUnmarshaller().unmarshal(lIn);
					if (lRead instanceof ch.eahv_iv.xmlns.eahv_iv_2403_000101._1.Message lMessage
							&& "2403".equals(lMessage.getHeader().getMessageType()) //$NON-NLS-1$
							&& "000101".equals(lMessage.getHeader().getSubMessageType())) { //$NON-NLS-1$
						return lMessage;
					}
				} catch (JAXBException e) {
					// another document than a Vertigo request
				}
			}
		}
		return null;
	}

	private Path answer(ch.eahv_iv.xmlns.eahv_iv_2403_000101._1.Message pRequest) throws IOException, JAXBException {
		ch.eahv_iv.xmlns.eahv_iv_2403_000101._1.HeaderType lAsked = pRequest.getHeader();
		String lAnswerId = UUID.randomUUID().toString();
		XMLGregorianCalendar lNow = now();

		ContentType lContent = new ContentType();
		List<Path> lAttachments = new ArrayList<>();
		for (String lVn : pRequest.getContent().getVnInput()) {
			String lDigits = lVn.replaceAll("\\D", ""); //$NON-NLS-1$ //$NON-NLS-2$
			Path lPersonFile = register.resolve(lDigits + ".xml"); //$NON-NLS-1$
			if (lDigits.isEmpty() || !Files.isRegularFile(lPersonFile)) {
				continue;
			}
			RequestBsvType lPerson = readPerson(lPersonFile);
			lPerson.setAhvnInputBsv(Long.parseLong(lDigits));
			if (lPerson.getVersichertenregister().getRefdate() == null) {
				lPerson.getVersichertenregister().setRefdate(LocalDate.now().toString());
			}
			lContent.getRequestBsv().add(lPerson);
			for (String lSuffix : new String[] { ".xls", ".xlsx" }) { //$NON-NLS-1$ //$NON-NLS-2$
				Path lSheet = register.resolve(lDigits + lSuffix);
				if (Files.isRegularFile(lSheet)) {
					lAttachments.add(lSheet);
				}
			}
		}

		if (!lContent.getRequestBsv().isEmpty()) {
			Message lMessage = new Message();
			lMessage.setMinorVersion(BigInteger.ZERO);
			lMessage.setHeader(header(lAsked, lAnswerId, lNow, lAttachments));
			lMessage.setContent(lContent);
			writeAtomically(inbox.resolve("data_" + lAnswerId + ".zip"), out -> zip(lMessage, lAttachments, out)); //$NON-NLS-1$ //$NON-NLS-2$
		}
		EnvelopeType lEnvelope = new EnvelopeType();
		lEnvelope.setVersion("1.0"); //$NON-NLS-1$
		lEnvelope.setMessageId(lAnswerId);
		lEnvelope.setMessageType(2403);
		lEnvelope.setMessageClass(lContent.getRequestBsv().isEmpty() ? MESSAGE_CLASS_ERROR : MESSAGE_CLASS_ANSWER);
		lEnvelope.setReferenceMessageId(lAsked.getMessageId());
		lEnvelope.setSenderId(lAsked.getRecipientId());
		lEnvelope.getRecipientId().add(lAsked.getSenderId());
		lEnvelope.setEventDate(lNow);
		lEnvelope.setMessageDate(lNow);
		Path lEnvelopeFile = inbox.resolve("envl_" + lAnswerId + ".xml"); //$NON-NLS-1$ //$NON-NLS-2$
		Marshaller lMarshaller = JAXBContext.newInstance(ObjectFactory.class).createMarshaller();
		lMarshaller.setProperty(Marshaller.JAXB_FORMATTED_OUTPUT, Boolean.TRUE);
		writeAtomically(lEnvelopeFile, out -> lMarshaller.marshal(new ObjectFactory().createEnvelope(lEnvelope), out));
		return lEnvelopeFile;
	}

	private static HeaderType header(ch.eahv_iv.xmlns.eahv_iv_2403_000101._1.HeaderType pAsked, String pAnswerId,
			XMLGregorianCalendar pNow, List<Path> pAttachments) {
		HeaderType lHeader = new HeaderType();
		lHeader.setSenderId(pAsked.getRecipientId());
		lHeader.setRecipientId(pAsked.getSenderId());
		lHeader.setMessageId(pAnswerId);
		lHeader.setReferenceMessageId(pAsked.getMessageId());
		lHeader.setMessageType("2403"); //$NON-NLS-1$
		lHeader.setSubMessageType("000102"); //$NON-NLS-1$
		SendingApplicationType lApplication = new SendingApplicationType();
		lApplication.setManufacturer("ZAS stand-in"); //$NON-NLS-1$
		lApplication.setProduct("Vertigo"); //$NON-NLS-1$
		lApplication.setProductVersion("1"); //$NON-NLS-1$
		lHeader.setSendingApplication(lApplication);
		lHeader.setSubject(pAsked.getSubject());
		lHeader.setMessageDate(pNow);
		// eCH-0058 action 6: response
		lHeader.setAction("6"); //$NON-NLS-1$
		lHeader.setTestDeliveryFlag(pAsked.isTestDeliveryFlag());
		lHeader.setResponseExpected(false);
		lHeader.setBusinessCaseClosed(true);
		int lOrder = 1;
		for (Path lSheet : pAttachments) {
			AttachmentType lAttachment = new AttachmentType();
			lAttachment.setTitle(lSheet.getFileName().toString());
			lAttachment.setDocumentDate(pNow);
			lAttachment.setLeadingDocument(lOrder == 1);
			lAttachment.setSortOrder(BigInteger.valueOf(lOrder));
			lAttachment.setDocumentFormat("application/vnd.ms-excel"); //$NON-NLS-1$
			lAttachment.setDocumentType("Gesamtdaten"); //$NON-NLS-1$
			AttachmentFileType lFile = new AttachmentFileType();
			lFile.setPathFileName(lSheet.getFileName().toString());
			lFile.setInternalSortOrder(BigInteger.ONE);
			lAttachment.getFile().add(lFile);
			lHeader.getAttachment().add(lAttachment);
			lOrder++;
		}
		ExtensionType lExtension = new ExtensionType();
		ContactInformationType lContact = new ContactInformationType();
		lContact.setName("ZAS"); //$NON-NLS-1$
		lContact.setDepartment("Vertigo"); //$NON-NLS-1$
		lContact.setPhone("0000000000"); //$NON-NLS-1$
		lContact.setEmail("vertigo@localhost"); //$NON-NLS-1$
		lExtension.setContactInformation(lContact);
		lHeader.setExtension(lExtension);
		return lHeader;
	}

	/**
	 * Reads a register file; elements without namespace are taken as 2403/000102 elements.
	 */
	private static RequestBsvType readPerson(Path pFile) throws IOException, JAXBException {
		try (InputStream lIn = Files.newInputStream(pFile)) {
			XMLInputFactory lFactory = XMLInputFactory.newFactory();
			lFactory.setProperty(XMLInputFactory.SUPPORT_DTD, Boolean.FALSE);
			XMLStreamReader lReader = new StreamReaderDelegate(lFactory.createXMLStreamReader(lIn)) {
				@Override
				public String getNamespaceURI() {
					String lNamespace = super.getNamespaceURI();
					return lNamespace == null || lNamespace.isEmpty() ? ANSWER_NAMESPACE : lNamespace;
				}

				@Override
				public QName getName() {
					return new QName(getNamespaceURI(), getLocalName());
				}
			};
			return JAXBContext.newInstance(RequestBsvType.class).createUnmarshaller().unmarshal(lReader, RequestBsvType.class).getValue();
		} catch (XMLStreamException e) {
			throw new IOException("cannot read " + pFile, e); //$NON-NLS-1$
		}
	}

	private static void zip(Message pMessage, List<Path> pAttachments, OutputStream pOut) throws IOException, JAXBException {
		ByteArrayOutputStream lXml = new ByteArrayOutputStream();
		Marshaller lMarshaller = JAXBContext.newInstance(Message.class).createMarshaller();
		lMarshaller.setProperty(Marshaller.JAXB_FORMATTED_OUTPUT, Boolean.TRUE);
		lMarshaller.marshal(pMessage, lXml);
		try (ZipOutputStream lZip = new ZipOutputStream(pOut)) {
			lZip.putNextEntry(new ZipEntry(MESSAGE_FILE));
			lZip.write(lXml.toByteArray());
			lZip.closeEntry();
			for (Path lSheet : pAttachments) {
				lZip.putNextEntry(new ZipEntry(lSheet.getFileName().toString()));
				Files.copy(lSheet, lZip);
				lZip.closeEntry();
			}
		}
	}

	/**
	 * Writes under a temporary name and then renames, so that a watcher never sees half a file.
	 */
	private static void writeAtomically(Path pTarget, Writer pWriter) throws IOException, JAXBException {
		Path lTemp = pTarget.resolveSibling(pTarget.getFileName() + ".part"); //$NON-NLS-1$
		try (OutputStream lOut = Files.newOutputStream(lTemp)) {
			pWriter.write(lOut);
		}
		Files.move(lTemp, pTarget, StandardCopyOption.ATOMIC_MOVE);
	}

	private static XMLGregorianCalendar now() {
		try {
			return DatatypeFactory.newInstance().newXMLGregorianCalendar(new GregorianCalendar());
		} catch (DatatypeConfigurationException e) {
			throw new IllegalStateException(e);
		}
	}

	@FunctionalInterface
	private interface Writer {
		void write(OutputStream pOut) throws IOException, JAXBException;
	}
}
