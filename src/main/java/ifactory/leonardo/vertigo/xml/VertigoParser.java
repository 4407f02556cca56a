/*
 * Parses Vertigo XML into model objects with DOM. Each public method gets a namespace-aware
 * builder from secureBuilder, parses the whole input, normalizes it and then searches elements by
 * local name anywhere below the scope. readMessageId, readAhvNummer and readAttachmentPath each
 * pull one kind of value from a file, while readRequests turns request_bsv elements into
 * RequestBsv objects holding a register entry and lists of rente, taggeld and smx entries. Missing
 * elements become empty strings through getText and then null numbers through the parse helpers.
 * Configuration, SAX and I/O failures are wrapped in VertigoParserException.
 */
package ifactory.leonardo.vertigo.xml;

import static ifactory.leonardo.vertigo.xml.TagNames.*;

import ifactory.leonardo.vertigo.model.Rente;
import ifactory.leonardo.vertigo.model.RequestBsv;
import ifactory.leonardo.vertigo.model.Sumex;
import ifactory.leonardo.vertigo.model.SumexArtGebrechen;
import ifactory.leonardo.vertigo.model.SumexLeistungserbringer;
import ifactory.leonardo.vertigo.model.SumexVersicherung;
import ifactory.leonardo.vertigo.model.Taggeld;
import ifactory.leonardo.vertigo.model.TaggeldMeldungsinhalt;
import ifactory.leonardo.vertigo.model.Versichertenregister;

import java.io.File;
import java.io.IOException;
import java.io.Reader;
import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.xml.XMLConstants;
import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.xml.sax.InputSource;
import org.xml.sax.SAXException;

/**
 * This class parses a Vertigo XML file using DOM.
 */
public class VertigoParser {

	/**
	 * Matches elements regardless of their namespace prefix, so the parser matches on the local name only.
	 */
	private static final String ANY_NAMESPACE = "*";
	/**
	 * Every VertigoParserException message starts with this text, followed by the file's absolute
	 * path or the word "reader".
	 */
	private static final String EXCEPTION_WHILE_PARSING = "Exception while parsing ";

	// XXE hardening: every DocumentBuilder in this class is created through secureBuilder().
	private static final String DISALLOW_DOCTYPE = "http://apache.org/xml/features/disallow-doctype-decl";
	/**
	 * Both external entity features are switched off, so entity references are not resolved from
	 * sources outside the document.
	 */
	private static final String EXTERNAL_GENERAL_ENTITIES = "http://xml.org/sax/features/external-general-entities";
	private static final String EXTERNAL_PARAMETER_ENTITIES = "http://xml.org/sax/features/external-parameter-entities";

	private VertigoParser() {
		// Utility class, it will not be instantiated
	}

	/** All elements with the given local name, in document order, regardless of their namespace prefix. */
    private static NodeList elementsByLocalName(final Document scope, final String localName) {
        // With a namespace-aware parse, "*" matches any namespace and also no namespace, so
        // matching depends on the local name alone; results span the whole document in document
        // order.
        return scope.getElementsByTagNameNS(ANY_NAMESPACE, localName);
    }

    /** Descendants of the given element with the given local name, regardless of their namespace prefix. */
    private static NodeList elementsByLocalName(final Element scope, final String localName) {
        // The search covers all descendants, not only direct children, so a same-named element
        // nested deeper also matches.
        return scope.getElementsByTagNameNS(ANY_NAMESPACE, localName);
    }

    /** Shorthand for the recurring first-descendant lookup pattern. */
    private static Node firstByLocalName(final Element scope, final String localName) {
        // item(0) returns null when nothing matches, and callers pass that null to getText, which
        // turns it into an empty string.
        return elementsByLocalName(scope, localName).item(0);
    }

    /**
     * Creates a new factory and builder on each call. Namespace awareness is required because
     * getElementsByTagNameNS finds nothing on nodes parsed without namespaces. If the factory does
     * not support a feature, setFeature throws ParserConfigurationException, and callers wrap it
     * like a parse error.
     */
    private static DocumentBuilder secureBuilder() throws ParserConfigurationException {
        final DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
        factory.setNamespaceAware(true);

        // Reject any DOCTYPE declaration outright.
        factory.setFeature(XMLConstants.FEATURE_SECURE_PROCESSING, true);
        // With this feature set, any input that contains a DOCTYPE fails with a SAXException at
        // parse time.
        factory.setFeature(DISALLOW_DOCTYPE, true);
        // Resolve no external entities.
        factory.setFeature(EXTERNAL_GENERAL_ENTITIES, false);
        factory.setFeature(EXTERNAL_PARAMETER_ENTITIES, false);
        factory.setXIncludeAware(false);
        factory.setExpandEntityReferences(false);

        return factory.newDocumentBuilder();
    }

    /**
     * Returns the text of the first messageId anywhere in the file, falling back to the first
     * ref_messageID_bsv; when neither exists, getText returns an empty string instead of throwing.
     */
    @SuppressWarnings("checkstyle:DesignForExtension")
    public static String readMessageId(final File xml) throws VertigoParserException {
        try {
            final DocumentBuilder builder = secureBuilder();
            final Document document = builder.parse(xml);
            // normalize merges adjacent text nodes below the root before any lookup runs.
            document.getDocumentElement().normalize();
			Node messageId = elementsByLocalName(document, MESSAGE_ID).item(0);
			if (messageId == null) {
				messageId = elementsByLocalName(document, REF_MESSAGE_ID_BSV).item(0);
			}
			return getText(messageId);
		} catch (ParserConfigurationException | SAXException | IOException e) {
			throw new VertigoParserException(EXCEPTION_WHILE_PARSING + xml.getAbsolutePath(), e);
		}
    }

    /**
	 * Reads all AHVNs from the given Vertigo XML file.
	 *
	 * @param xml The Vertigo XML file to read
	 * @return A list of all AHVNs as string
	 * @throws VertigoParserException If anything goes wrong during parsing
	 */
	@SuppressWarnings("checkstyle:DesignForExtension")
	public static List<String> readAhvNummer(final File xml) throws VertigoParserException {
		// Numbers are collected in document order and duplicates are kept. A request without
		// ahvn_input_bsv is skipped, but unlike readRequests, a request without
		// versichertenregister still adds its number here.
		List<String> ahvNummern = new ArrayList<>();
		try {
			DocumentBuilder builder = secureBuilder();
			Document document = builder.parse(xml);
			document.getDocumentElement().normalize();
			NodeList requests = elementsByLocalName(document, REQUEST_BSV);
			for (int temp = 0; temp < requests.getLength(); temp++) {
				Node node = requests.item(temp);
				if (node.getNodeType() == Node.ELEMENT_NODE) {
					Element element = (Element) node;
					// Only the first ahvn_input_bsv below each request is read.
					Node ahvnInputBsv = elementsByLocalName(element, AHVN_INPUT_BSV).item(0);
					if (ahvnInputBsv != null) {
						ahvNummern.add(ahvnInputBsv.getTextContent());
					}
				}
			}
		} catch (ParserConfigurationException | SAXException | IOException e) {
			throw new VertigoParserException(EXCEPTION_WHILE_PARSING + xml.getAbsolutePath(), e);
		}
		return ahvNummern;
	}

	/**
	 * Both overloads defer parsing into a DocumentSource lambda, so the parse runs inside the
	 * shared try block and its exceptions are wrapped with the given description.
	 */
	public static Map<String, RequestBsv> readRequests(final File xml) throws VertigoParserException {
		return readRequests(() -> documentFrom(xml), xml.getAbsolutePath());
	}

	/**
	 * Exception messages name this source only as "reader".
	 */
	public static Map<String, RequestBsv> readRequests(final Reader xml) throws VertigoParserException {
		return readRequests(() -> documentFrom(xml), "reader");
	}

	private static Map<String, RequestBsv> readRequests(final DocumentSource source, final String description)
			throws VertigoParserException {
		try {
			// source.get() performs the actual parse, so malformed input fails here and is
			// wrapped; a NumberFormatException from extractRequests is not among the caught types
			// and propagates unwrapped.
			return extractRequests(source.get());
		} catch (ParserConfigurationException | SAXException | IOException e) {
			throw new VertigoParserException(EXCEPTION_WHILE_PARSING + description, e);
		}
	}

    private static Document documentFrom(final File xml)
            throws ParserConfigurationException, SAXException, IOException {
        return normalized(secureBuilder().parse(xml));
    }

    private static Document documentFrom(final Reader xml)
            throws ParserConfigurationException, SAXException, IOException {
		// The Reader supplies characters that are already decoded, so the encoding named in the
		// XML declaration is not used to decode the input.
		return normalized(secureBuilder().parse(new InputSource(xml)));
	}

    /**
     * Returns the same document after normalizing below its root, which lets the documentFrom
     * methods parse and normalize in one expression.
     */
    private static Document normalized(final Document document) {
        document.getDocumentElement().normalize();
        return document;
    }

    /**
	 * Extract all requests from the given Vertigo XML document.
	 *
	 * @param document The parsed Vertigo XML document
	 * @return A map of all requests with the AHVN as key
	 */
	private static Map<String, RequestBsv> extractRequests(final Document document) {
        // Keys are the ahvn_input_bsv texts. When two requests share a key, HashMap.put keeps the
        // later one, and iterating the result does not follow document order.
        Map<String, RequestBsv> requestMap = new HashMap<>();
        NodeList requests = elementsByLocalName(document, REQUEST_BSV);
        for (int temp = 0; temp < requests.getLength(); temp++) {
			Node node = requests.item(temp);
			if (node.getNodeType() == Node.ELEMENT_NODE) {
				Element element = (Element) node;
				Node ahvnInputBsv = elementsByLocalName(element, AHVN_INPUT_BSV).item(0);
				// parseRequest returns null when there is no versichertenregister; such a request,
				// or one without ahvn_input_bsv, is left out of the map.
				RequestBsv r = parseRequest(element);
				if (ahvnInputBsv != null && r != null) {
					requestMap.put(ahvnInputBsv.getTextContent(), r);
				}
			}
		}
        return requestMap;
    }

	/**
	 * Reads the pathFileName from the given Vertigo XML file.
	 *
	 * @param xml The Vertigo XML file to read
	 * @return Path to the attachment as string
	 * @throws VertigoParserException If anything goes wrong during parsing
	 */
	@SuppressWarnings("checkstyle:DesignForExtension")
	public static String readAttachmentPath(final File xml) throws VertigoParserException {
		// Stays empty when the document contains no pathFileName element.
		String path = "";
		try {
			DocumentBuilder builder = secureBuilder();
			Document document = builder.parse(xml);
			document.getDocumentElement().normalize();
			NodeList attachmentPath = elementsByLocalName(document, "pathFileName");
			if (attachmentPath.getLength() > 0) {
				path = attachmentPath.item(0).getTextContent();
				// Keeps only the last name component, split by the platform's separator, e.g.
				// "/data/in/scan.pdf" becomes "scan.pdf".
				path = new File(path).getName();
			}
		} catch (ParserConfigurationException | SAXException | IOException e) {
			throw new VertigoParserException(EXCEPTION_WHILE_PARSING + xml.getAbsolutePath(), e);
		}
		return path;
	}

	/**
	 * Parse a request element
	 *
	 * @param element The element to parse
	 * @return The parsed request
	 */
	private static RequestBsv parseRequest(final Element element) {
		// A missing versichertenregister rejects the whole request by returning null before any
		// rente, taggeld or smx is parsed.
		Node register = elementsByLocalName(element, "versichertenregister").item(0);
		if (register == null || register.getNodeType() != Node.ELEMENT_NODE) {
			return null;
		}

		RequestBsv request = new RequestBsv();
		request.setVersichertenregister(parseVersichertenRegister((Element) register));

		// These lookups search all descendants of the request, so matching elements at any depth
		// are included, in document order.
		NodeList renten = elementsByLocalName(element, "rente");
		NodeList taggelder = elementsByLocalName(element, "taggeld");
		NodeList sumex = elementsByLocalName(element, "smx");

		request.setRenten(parseRenten(renten));
		request.setTaggelder(parseTaggelder(taggelder));
		request.setSumex(parseSumex(sumex));

		return request;
	}

    /**
	 * Parse a versichertenregister element
	 *
	 * @param register the element
	 * @return The parsed element
	 */
	private static Versichertenregister parseVersichertenRegister(final Element register) {
        Versichertenregister reg = new Versichertenregister();
		// getAttribute returns an empty string, not null, when refdate is absent.
		reg.setRefdate(register.getAttribute(REF_DATE));
		// Numeric fields pass through getText and then a parse helper: a missing element gives ""
		// and then null, while a code_zivilstand of "2" becomes Integer 2.
		reg.setAhvnRef(parseLong(getText(firstByLocalName(register, AHVN_REF))));
        reg.setName(getText(firstByLocalName(register, NAME)));
        reg.setVorname(getText(firstByLocalName(register, VORNAME)));
        reg.setZivilstand(getText(firstByLocalName(register, ZIVILSTAND)));
        reg.setCodeZivilstand(parseInt(getText(firstByLocalName(register, CODE_ZIVILSTAND))));
        reg.setGeburtsdatum(getText(firstByLocalName(register, GEBURTSDATUM)));
        reg.setFehlercodeGeburtsdatum(parseShort(getText(firstByLocalName(register, FEHLERCODE_GEBURTSDATUM))));
        // parseShort accepts values from -32768 to 32767; text such as "40000" throws
        // NumberFormatException, which is not caught anywhere in this class.
        reg.setGeschlecht(parseShort(getText(firstByLocalName(register, GESCHLECHT))));
		reg.setComment(getText(firstByLocalName(register, COMMENT)));
		return reg;
	}

    /**
	 * Parse multiple rente elements
	 *
	 * @param renten A list of elements
	 * @return A list with all renten
	 */
	private static List<Rente> parseRenten(final NodeList renten) {
        List<Rente> r = new ArrayList<>();
        for (int i = 0; i < renten.getLength(); i++) {
            Node item = renten.item(i);
            if (item.getNodeType() == Node.ELEMENT_NODE) {
				Element e = (Element) item;
				Rente rente = new Rente();
				// Each rente element yields one Rente, in document order.
				r.add(rente);
				rente.setRrAhvn(parseLong(getText(firstByLocalName(e, RR_AHVN))));
                rente.setRrVorname(getText(firstByLocalName(e, RR_VORNAME)));
                rente.setRrName(getText(firstByLocalName(e, RR_NAME)));
                rente.setRrGeburtsdatum(getText(firstByLocalName(e, RR_GEBURTSDATUM)));
                rente.setRrFehlercodeGeburtsdatum(
                        parseShort(getText(firstByLocalName(e, RR_FEHLERCODE_GEBURTSDATUM))));
                rente.setRrGeschlecht(parseShort(getText(firstByLocalName(e, RR_GESCHLECHT))));
                // rr_ahvn1 and rr_ahvn2 are kept as strings, whereas rr_ahvn is parsed as a Long.
                rente.setRrAhvn1(getText(firstByLocalName(e, RR_AHVN1)));
                rente.setRrAhvn2(getText(firstByLocalName(e, RR_AHVN2)));
                rente.setRrLeistungsart(parseShort(getText(firstByLocalName(e, RR_LEISTUNGSART))));
                rente.setRrInvaliditaetsgrad(getText(firstByLocalName(e, RR_INVALIDITAETSGRAD)));
                rente.setRrRentenanteil(getText(firstByLocalName(e, RR_RENTENTEIL)));
				rente.setRrDjeChf(getText(firstByLocalName(e, RR_DJE_CHF)));
                rente.setRrSkala(getText(firstByLocalName(e, RR_SKALA)));
                rente.setRrBetragChf(getText(firstByLocalName(e, RR_BETRAG_CHF)));
                rente.setRrAnspruchsbeginn(getText(firstByLocalName(e, RR_ANSPRUCHSBEGINN)));
                rente.setRrAnspruchsende(getText(firstByLocalName(e, RR_ANSPRUCHSENDE)));
                rente.setRrAk(parseLong(getText(firstByLocalName(e, RR_AK))));
                rente.setRrIvStelle(getText(firstByLocalName(e, RR_IV_STELLE)));
			}
		}
        return r;
	}

    /**
	 * Parse multiple taggeld elements
	 *
	 * @param taggelder A list of elements
	 * @return A list with all taggelder
	 */
	private static List<Taggeld> parseTaggelder(final NodeList taggelder) {
        List<Taggeld> t = new ArrayList<>();
        for (int i = 0; i < taggelder.getLength(); i++) {
            Node item = taggelder.item(i);
            if (item.getNodeType() == Node.ELEMENT_NODE) {
				Element e = (Element) item;
				Taggeld taggeld = new Taggeld();
				t.add(taggeld);
                taggeld.setTgAhvn(getText(firstByLocalName(e, TG_AHVN)));
                taggeld.setTgVerfuegungsnummer(getText(firstByLocalName(e, TG_VERFUEGUNGSNUMMER)));
                taggeld.setTgMeldungsinhalt(
                        TaggeldMeldungsinhalt.fromValue(getText(firstByLocalName(e, TG_MELDUNGSINHALT))));
                taggeld.setTgArtTaggeld(getText(firstByLocalName(e, TG_ART_TAGGELD)));
                taggeld.setTgAnzahlTage(parseInt(getText(firstByLocalName(e, TG_ANZAHL_TAGE))));
                taggeld.setTgTagesansatzChf(parseBigDecimal(getText(firstByLocalName(e, TG_TAGESANSATZ_CHF))));
                taggeld.setTgBetragTotalChf(parseBigDecimal(getText(firstByLocalName(e, TG_BETRAG_TOTAL_CHF))));
                taggeld.setTgDatumBeginnPeriode(getText(firstByLocalName(e, TG_DATUM_BEGINN_PERIODE)));
                taggeld.setTgDatumEndePeriode(getText(firstByLocalName(e, TG_DATUM_ENDE_PERIODE)));
                taggeld.setTgAusgleichskasse(parseLong(getText(firstByLocalName(e, TG_AUSGLEICHSKASSE))));
			}
		}
        return t;
	}

    /**
	 * Parse multiple sumex elements
	 *
	 * @param sumex A list of elements
	 * @return A list with all sumex items
	 */
	private static List<Sumex> parseSumex(final NodeList sumex) {
        List<Sumex> s = new ArrayList<>();
        for (int i = 0; i < sumex.getLength(); i++) {
            Node item = sumex.item(i);
            if (item.getNodeType() == Node.ELEMENT_NODE) {
				Element e = (Element) item;
				Sumex su = new Sumex();
				s.add(su);
                su.setSmxAhvn(getText(firstByLocalName(e, SMX_AHVN)));
                su.setSmxDatumZahlung(getText(firstByLocalName(e, SMX_DATUM_ZAHLUNG)));
                su.setSmxDatumErsteLeistung(getText(firstByLocalName(e, SMX_DATUM_ERSTE_LEISTUNG)));
                su.setSmxLeistungscode(parseInt(getText(firstByLocalName(e, SMX_LEISTUNGSCODE))));

                // Two layouts are handled: without an smx_waehrung element, the amount comes from
                // smx_betrag_chf and the currency is CHF; with one, the amount comes from
                // smx_betrag.
                Node waehrung = firstByLocalName(e, "smx_waehrung");
                Node betragChf = firstByLocalName(e, "smx_betrag_chf");

                if (waehrung == null) {
					su.setSmxBetrag(parseBigDecimal(getText(betragChf)));
					su.setSmxWaehrung("CHF");
                } else {
                    final String waehrungText = getText(firstByLocalName(e, SMX_WAEHRUNG));
					// A present but blank smx_waehrung, such as one holding only spaces, still
					// falls back to CHF.
					if (waehrungText == null || waehrungText.isBlank()) {
						su.setSmxWaehrung("CHF");
                    } else {
                        su.setSmxWaehrung(waehrungText);
                    }

                    // If smx_betrag is missing in this layout, the amount is null even when
                    // smx_betrag_chf is present.
                    su.setSmxBetrag(parseBigDecimal(getText(firstByLocalName(e, SMX_BETRAG))));
                }

                su.setSmxIvStelle(getText(firstByLocalName(e, SMX_IV_STELLE)));
                su.setSmxVersicherung(SumexVersicherung.fromValue(getText(firstByLocalName(e, SMX_VERSICHERUNG))));
                su.setSmxArtGebrechen(SumexArtGebrechen.fromValue(getText(firstByLocalName(e, SMX_ART_GEBRECHEN))));
                su.setSmxVerfuegungsnummer(getText(firstByLocalName(e, SMX_VERFUEGUNGSNUMMER)));
                // The node passed in may be null, in which case getSumexLeistungserbringer returns
                // an empty result.
                su.setSmxLeistungserbringer(getSumexLeistungserbringer(firstByLocalName(e, SMX_LEISTUNGSERBRINGER)));
			}
		}
        return s;
	}

    /**
     * For a null node or a node that is not an element, an empty SumexLeistungserbringer is
     * returned with all fields unset.
     */
    private static SumexLeistungserbringer getSumexLeistungserbringer(final Node leistungserbringer) {
        SumexLeistungserbringer l = new SumexLeistungserbringer();
        if (leistungserbringer != null && leistungserbringer.getNodeType() == Node.ELEMENT_NODE) {
			Element e = (Element) leistungserbringer;
			// Because matching uses the exact local name, smx_nif does not also match smx_nif_name
			// or the other smx_nif_ fields.
			l.setSmxNif(getText(firstByLocalName(e, SMX_NIF)));
			l.setSmxNifName(getText(firstByLocalName(e, SMX_NIF_NAME)));
			l.setSmxNifKanton(getText(firstByLocalName(e, SMX_NIF_KANTON)));
			l.setSmxNifOrt(getText(firstByLocalName(e, SMX_NIF_ORT)));
			l.setSmxNifPlz(getText(firstByLocalName(e, SMX_NIF_PLZ)));
		}
		return l;
    }

    /**
     * Turns a missing node into an empty string, so parse helpers and setters get "" instead of
     * null; for an element, the text includes the text of all nested elements.
     */
    private static String getText(final Node item) {
		if (item == null) {
			return "";
		}
		return item.getTextContent();
	}

	/**
	 * Only an exactly empty string maps to null; whitespace or other non-numeric text throws
	 * NumberFormatException, so " 3" fails.
	 */
	private static Short parseShort(final String text) {
		if (text.isEmpty()) {
			return null;
		}
		return Short.parseShort(text);
	}

	private static Integer parseInt(final String text) {
		if (text.isEmpty()) {
			return null;
		}
		return Integer.parseInt(text);
	}

	/**
	 * Follows the same empty-to-null rule as parseShort, over the long range.
	 */
	private static Long parseLong(final String text) {
		if (text.isEmpty()) {
			return null;
		}
		return Long.parseLong(text);
	}

	private static BigDecimal parseBigDecimal(final String text) {
		if (text.isEmpty()) {
			return null;
		}
		// The amount passes through a double: for "12.50", Double.parseDouble gives 12.5 and
		// BigDecimal.valueOf gives 12.5 with scale 1, so trailing zeros from the XML are not kept.
		return BigDecimal.valueOf(Double.parseDouble(text));
    }

    /**
     * Unlike Supplier, this interface lets a lambda throw the checked parse exceptions, so
     * readRequests can catch them in one place.
     */
    @FunctionalInterface
    private interface DocumentSource {
        Document get() throws ParserConfigurationException, SAXException, IOException;
    }
}
