package ch.eahv_iv.xmlns.eahv_iv_common._4;

import jakarta.xml.bind.annotation.XmlAccessType;
import jakarta.xml.bind.annotation.XmlAccessorType;
import jakarta.xml.bind.annotation.XmlElement;
import jakarta.xml.bind.annotation.XmlSchemaType;
import jakarta.xml.bind.annotation.XmlType;
import jakarta.xml.bind.annotation.adapters.CollapsedStringAdapter;
import jakarta.xml.bind.annotation.adapters.XmlJavaTypeAdapter;

import java.util.ArrayList;
import java.util.List;

import javax.xml.datatype.XMLGregorianCalendar;

/**
 * <p>
 * Java-Klasse für infoType complex type.
 *
 * <p>
 * Das folgende Schemafragment gibt den erwarteten Content an, der in dieser
 * Klasse enthalten ist.
 *
 * <pre>
 * &lt;complexType name="infoType">
 *   &lt;complexContent>
 *     &lt;restriction base="{http://www.w3.org/2001/XMLSchema}anyType">
 *       &lt;choice>
 *         &lt;element name="negativeReport">
 *           &lt;complexType>
 *             &lt;complexContent>
 *               &lt;restriction base="{http://www.w3.org/2001/XMLSchema}anyType">
 *                 &lt;sequence>
 *                   &lt;element name="notice" maxOccurs="unbounded">
 *                     &lt;complexType>
 *                       &lt;complexContent>
 *                         &lt;restriction base="{http://www.w3.org/2001/XMLSchema}anyType">
 *                           &lt;sequence>
 *                             &lt;element name="code" type="{http://www.w3.org/2001/XMLSchema}token"/>
 *                             &lt;element name="codeDescription" type="{http://www.w3.org/2001/XMLSchema}token" minOccurs="0"/>
 *                             &lt;element name="faultyField" type="{http://www.w3.org/2001/XMLSchema}token" maxOccurs="unbounded" minOccurs="0"/>
 *                             &lt;element name="timestamp" type="{http://www.w3.org/2001/XMLSchema}dateTime" minOccurs="0"/>
 *                             &lt;element name="comment" type="{http://www.w3.org/2001/XMLSchema}string" minOccurs="0"/>
 *                           &lt;/sequence>
 *                         &lt;/restriction>
 *                       &lt;/complexContent>
 *                     &lt;/complexType>
 *                   &lt;/element>
 *                   &lt;element name="data" minOccurs="0">
 *                     &lt;complexType>
 *                       &lt;complexContent>
 *                         &lt;restriction base="{http://www.w3.org/2001/XMLSchema}anyType">
 *                           &lt;sequence>
 *                             &lt;element name="echoRequest" minOccurs="0">
 *                               &lt;complexType>
 *                                 &lt;complexContent>
 *                                   &lt;restriction base="{http://www.w3.org/2001/XMLSchema}anyType">
 *                                     &lt;sequence maxOccurs="unbounded">
 *                                       &lt;any processContents='lax' maxOccurs="unbounded" minOccurs="0"/>
 *                                     &lt;/sequence>
 *                                   &lt;/restriction>
 *                                 &lt;/complexContent>
 *                               &lt;/complexType>
 *                             &lt;/element>
 *                             &lt;element name="xsdVersion" type="{http://www.w3.org/2001/XMLSchema}token" minOccurs="0"/>
 *                             &lt;element name="additionalData" minOccurs="0">
 *                               &lt;complexType>
 *                                 &lt;complexContent>
 *                                   &lt;restriction base="{http://www.w3.org/2001/XMLSchema}anyType">
 *                                     &lt;sequence maxOccurs="unbounded">
 *                                       &lt;any processContents='lax' maxOccurs="unbounded" minOccurs="0"/>
 *                                     &lt;/sequence>
 *                                   &lt;/restriction>
 *                                 &lt;/complexContent>
 *                               &lt;/complexType>
 *                             &lt;/element>
 *                           &lt;/sequence>
 *                         &lt;/restriction>
 *                       &lt;/complexContent>
 *                     &lt;/complexType>
 *                   &lt;/element>
 *                 &lt;/sequence>
 *               &lt;/restriction>
 *             &lt;/complexContent>
 *           &lt;/complexType>
 *         &lt;/element>
 *         &lt;element name="positiveReport">
 *           &lt;complexType>
 *             &lt;complexContent>
 *               &lt;restriction base="{http://www.w3.org/2001/XMLSchema}anyType">
 *                 &lt;sequence>
 *                   &lt;element name="notice">
 *                     &lt;complexType>
 *                       &lt;complexContent>
 *                         &lt;restriction base="{http://www.w3.org/2001/XMLSchema}anyType">
 *                           &lt;sequence>
 *                             &lt;element name="code" type="{http://www.w3.org/2001/XMLSchema}token"/>
 *                             &lt;element name="codeDescription" type="{http://www.w3.org/2001/XMLSchema}token" minOccurs="0"/>
 *                             &lt;element name="faultyField" type="{http://www.w3.org/2001/XMLSchema}token" maxOccurs="unbounded" minOccurs="0"/>
 *                             &lt;element name="timestamp" type="{http://www.w3.org/2001/XMLSchema}dateTime" minOccurs="0"/>
 *                             &lt;element name="comment" type="{http://www.w3.org/2001/XMLSchema}string" minOccurs="0"/>
 *                           &lt;/sequence>
 *                         &lt;/restriction>
 *                       &lt;/complexContent>
 *                     &lt;/complexType>
 *                   &lt;/element>
 *                   &lt;element name="data" minOccurs="0">
 *                     &lt;complexType>
 *                       &lt;complexContent>
 *                         &lt;restriction base="{http://www.w3.org/2001/XMLSchema}anyType">
 *                           &lt;sequence>
 *                             &lt;element name="echoRequest" minOccurs="0">
 *                               &lt;complexType>
 *                                 &lt;complexContent>
 *                                   &lt;restriction base="{http://www.w3.org/2001/XMLSchema}anyType">
 *                                     &lt;sequence maxOccurs="unbounded">
 *                                       &lt;any processContents='lax' maxOccurs="unbounded" minOccurs="0"/>
 *                                     &lt;/sequence>
 *                                   &lt;/restriction>
 *                                 &lt;/complexContent>
 *                               &lt;/complexType>
 *                             &lt;/element>
 *                             &lt;element name="xsdVersion" type="{http://www.w3.org/2001/XMLSchema}token" minOccurs="0"/>
 *                             &lt;element name="additionalData" minOccurs="0">
 *                               &lt;complexType>
 *                                 &lt;complexContent>
 *                                   &lt;restriction base="{http://www.w3.org/2001/XMLSchema}anyType">
 *                                     &lt;sequence maxOccurs="unbounded">
 *                                       &lt;any processContents='lax' maxOccurs="unbounded" minOccurs="0"/>
 *                                     &lt;/sequence>
 *                                   &lt;/restriction>
 *                                 &lt;/complexContent>
 *                               &lt;/complexType>
 *                             &lt;/element>
 *                           &lt;/sequence>
 *                         &lt;/restriction>
 *                       &lt;/complexContent>
 *                     &lt;/complexType>
 *                   &lt;/element>
 *                 &lt;/sequence>
 *               &lt;/restriction>
 *             &lt;/complexContent>
 *           &lt;/complexType>
 *         &lt;/element>
 *       &lt;/choice>
 *     &lt;/restriction>
 *   &lt;/complexContent>
 * &lt;/complexType>
 * </pre>
 *
 *
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "infoType", propOrder = { "negativeReport", "positiveReport" })
public class InfoType {

	// The schema makes negativeReport and positiveReport a choice, but here they are two
	// independent fields and nothing clears one when the other is set. Callers must set exactly
	// one. If both are non-null, both elements are written, negativeReport first as propOrder
	// requires, and the output no longer matches the choice.
	protected InfoType.NegativeReport negativeReport;
	// Null means the element is left out. With FIELD access, JAXB reads and writes these fields
	// directly, so the accessors below are bypassed during marshalling and unmarshalling.
	protected InfoType.PositiveReport positiveReport;

	/**
	 * Ruft den Wert der negativeReport-Eigenschaft ab.
	 *
	 * @return
	 *     possible object is
	 *     {@link InfoType.NegativeReport }
	 *
	 */
	public InfoType.NegativeReport getNegativeReport() {
		// Null when the input carried a positiveReport instead, or when nothing has been set.
		return negativeReport;
	}

	/**
	 * Legt den Wert der negativeReport-Eigenschaft fest.
	 *
	 * @param value
	 *     allowed object is
	 *     {@link InfoType.NegativeReport }
	 *
	 */
	public void setNegativeReport(InfoType.NegativeReport value) {
		// Leaves positiveReport untouched. When switching a report from positive to negative, set
		// that field to null as well.
		this.negativeReport = value;
	}

	/**
	 * Ruft den Wert der positiveReport-Eigenschaft ab.
	 *
	 * @return
	 *     possible object is
	 *     {@link InfoType.PositiveReport }
	 *
	 */
	public InfoType.PositiveReport getPositiveReport() {
		// Null unless a positive report was read from XML or set by a caller.
		return positiveReport;
	}

	/**
	 * Legt den Wert der positiveReport-Eigenschaft fest.
	 *
	 * @param value
	 *     allowed object is
	 *     {@link InfoType.PositiveReport }
	 *
	 */
	public void setPositiveReport(InfoType.PositiveReport value) {
		// Like setNegativeReport, this leaves the other branch of the choice as it is.
		this.positiveReport = value;
	}

	/**
	 * <p>
	 * Java-Klasse für anonymous complex type.
	 *
	 * <p>
	 * Das folgende Schemafragment gibt den erwarteten Content an, der in dieser
	 * Klasse enthalten ist.
	 *
	 * <pre>
	 * &lt;complexType>
	 *   &lt;complexContent>
	 *     &lt;restriction base="{http://www.w3.org/2001/XMLSchema}anyType">
	 *       &lt;sequence>
	 *         &lt;element name="notice" maxOccurs="unbounded">
	 *           &lt;complexType>
	 *             &lt;complexContent>
	 *               &lt;restriction base="{http://www.w3.org/2001/XMLSchema}anyType">
	 *                 &lt;sequence>
	 *                   &lt;element name="code" type="{http://www.w3.org/2001/XMLSchema}token"/>
	 *                   &lt;element name="codeDescription" type="{http://www.w3.org/2001/XMLSchema}token" minOccurs="0"/>
	 *                   &lt;element name="faultyField" type="{http://www.w3.org/2001/XMLSchema}token" maxOccurs="unbounded" minOccurs="0"/>
	 *                   &lt;element name="timestamp" type="{http://www.w3.org/2001/XMLSchema}dateTime" minOccurs="0"/>
	 *                   &lt;element name="comment" type="{http://www.w3.org/2001/XMLSchema}string" minOccurs="0"/>
	 *                 &lt;/sequence>
	 *               &lt;/restriction>
	 *             &lt;/complexContent>
	 *           &lt;/complexType>
	 *         &lt;/element>
	 *         &lt;element name="data" minOccurs="0">
	 *           &lt;complexType>
	 *             &lt;complexContent>
	 *               &lt;restriction base="{http://www.w3.org/2001/XMLSchema}anyType">
	 *                 &lt;sequence>
	 *                   &lt;element name="echoRequest" minOccurs="0">
	 *                     &lt;complexType>
	 *                       &lt;complexContent>
	 *                         &lt;restriction base="{http://www.w3.org/2001/XMLSchema}anyType">
	 *                           &lt;sequence maxOccurs="unbounded">
	 *                             &lt;any processContents='lax' maxOccurs="unbounded" minOccurs="0"/>
	 *                           &lt;/sequence>
	 *                         &lt;/restriction>
	 *                       &lt;/complexContent>
	 *                     &lt;/complexType>
	 *                   &lt;/element>
	 *                   &lt;element name="xsdVersion" type="{http://www.w3.org/2001/XMLSchema}token" minOccurs="0"/>
	 *                   &lt;element name="additionalData" minOccurs="0">
	 *                     &lt;complexType>
	 *                       &lt;complexContent>
	 *                         &lt;restriction base="{http://www.w3.org/2001/XMLSchema}anyType">
	 *                           &lt;sequence maxOccurs="unbounded">
	 *                             &lt;any processContents='lax' maxOccurs="unbounded" minOccurs="0"/>
	 *                           &lt;/sequence>
	 *                         &lt;/restriction>
	 *                       &lt;/complexContent>
	 *                     &lt;/complexType>
	 *                   &lt;/element>
	 *                 &lt;/sequence>
	 *               &lt;/restriction>
	 *             &lt;/complexContent>
	 *           &lt;/complexType>
	 *         &lt;/element>
	 *       &lt;/sequence>
	 *     &lt;/restriction>
	 *   &lt;/complexContent>
	 * &lt;/complexType>
	 * </pre>
	 *
	 *
	 */
	@XmlAccessorType(XmlAccessType.FIELD)
	@XmlType(name = "", propOrder = { "notice", "data" })
	public static class NegativeReport {

		// The schema requires at least one notice and allows any number after that. The required
		// flag does not make the marshaller invent one. A null or empty list writes no notice
		// element, so callers must add one before marshalling.
		@XmlElement(required = true)
		protected List<InfoType.NegativeReport.Notice> notice;
		// Optional; null omits the data element.
		protected InfoType.NegativeReport.Data data;

		/**
		 * Gets the value of the notice property.
		 *
		 * <p>
		 * This accessor method returns a reference to the live list,
		 * not a snapshot. Therefore any modification you make to the
		 * returned list will be present inside the JAXB object.
		 * This is why there is not a <CODE>set</CODE> method for the notice property.
		 *
		 * <p>
		 * For example, to add a new item, do as follows:
		 * <pre>
		 *    getNotice().add(newItem);
		 * </pre>
		 *
		 *
		 * <p>
		 * Objects of the following type(s) are allowed in the list
		 * {@link InfoType.NegativeReport.Notice }
		 *
		 *
		 */
		public List<InfoType.NegativeReport.Notice> getNotice() {
			// Creates the list on first use, so this getter never returns null and callers can
			// always add to the result.
			if (notice == null) {
				// A list created here stays empty until it is filled. An empty list marshals the
				// same as a null one: no notice is written.
				notice = new ArrayList<InfoType.NegativeReport.Notice>();
			}
			// Returns the stored list itself, not a copy, so adds and removes change what gets
			// marshalled.
			return this.notice;
		}

		/**
		 * Ruft den Wert der data-Eigenschaft ab.
		 *
		 * @return
		 *     possible object is
		 *     {@link InfoType.NegativeReport.Data }
		 *
		 */
		public InfoType.NegativeReport.Data getData() {
			// Null when the report had no data element.
			return data;
		}

		/**
		 * Legt den Wert der data-Eigenschaft fest.
		 *
		 * @param value
		 *     allowed object is
		 *     {@link InfoType.NegativeReport.Data }
		 *
		 */
		public void setData(InfoType.NegativeReport.Data value) {
			// Passing null removes the data element from the output.
			this.data = value;
		}

		/**
		 * <p>
		 * Java-Klasse für anonymous complex type.
		 *
		 * <p>
		 * Das folgende Schemafragment gibt den erwarteten Content an, der in dieser
		 * Klasse enthalten ist.
		 *
		 * <pre>
		 * &lt;complexType>
		 *   &lt;complexContent>
		 *     &lt;restriction base="{http://www.w3.org/2001/XMLSchema}anyType">
		 *       &lt;sequence>
		 *         &lt;element name="echoRequest" minOccurs="0">
		 *           &lt;complexType>
		 *             &lt;complexContent>
		 *               &lt;restriction base="{http://www.w3.org/2001/XMLSchema}anyType">
		 *                 &lt;sequence maxOccurs="unbounded">
		 *                   &lt;any processContents='lax' maxOccurs="unbounded" minOccurs="0"/>
		 *                 &lt;/sequence>
		 *               &lt;/restriction>
		 *             &lt;/complexContent>
		 *           &lt;/complexType>
		 *         &lt;/element>
		 *         &lt;element name="xsdVersion" type="{http://www.w3.org/2001/XMLSchema}token" minOccurs="0"/>
		 *         &lt;element name="additionalData" minOccurs="0">
		 *           &lt;complexType>
		 *             &lt;complexContent>
		 *               &lt;restriction base="{http://www.w3.org/2001/XMLSchema}anyType">
		 *                 &lt;sequence maxOccurs="unbounded">
		 *                   &lt;any processContents='lax' maxOccurs="unbounded" minOccurs="0"/>
		 *                 &lt;/sequence>
		 *               &lt;/restriction>
		 *             &lt;/complexContent>
		 *           &lt;/complexType>
		 *         &lt;/element>
		 *       &lt;/sequence>
		 *     &lt;/restriction>
		 *   &lt;/complexContent>
		 * &lt;/complexType>
		 * </pre>
		 *
		 *
		 */
		@XmlAccessorType(XmlAccessType.FIELD)
		@XmlType(name = "", propOrder = { "echoRequest", "xsdVersion", "additionalData" })
		public static class Data {

			// Typed as Object because the schema content is a lax wildcard. Nothing here fixes the
			// runtime type, so readers must check it before casting.
			protected Object echoRequest;
			// xs:token. On unmarshal the adapter trims leading and trailing whitespace and
			// collapses inner runs of spaces, tabs and line breaks to one space, so "  1.2\n "
			// reads back as "1.2". Values set from Java are written unchanged.
			@XmlJavaTypeAdapter(CollapsedStringAdapter.class)
			protected String xsdVersion;
			// Same wildcard handling as echoRequest; null omits the element.
			protected Object additionalData;

			/**
			 * Ruft den Wert der echoRequest-Eigenschaft ab.
			 *
			 * @return
			 *     possible object is
			 *     {@link Object }
			 *
			 */
			public Object getEchoRequest() {
				// Holds whatever object was unmarshalled or set, and may be null.
				return echoRequest;
			}

			/**
			 * Legt den Wert der echoRequest-Eigenschaft fest.
			 *
			 * @param value
			 *     allowed object is
			 *     {@link Object }
			 *
			 */
			public void setEchoRequest(Object value) {
				// Stored as passed. Its type must be one the JAXB context can map, or marshalling
				// fails.
				this.echoRequest = value;
			}

			/**
			 * Ruft den Wert der xsdVersion-Eigenschaft ab.
			 *
			 * @return
			 *     possible object is
			 *     {@link String }
			 *
			 */
			public String getXsdVersion() {
				// Returns the collapsed form when read from XML, or the exact string a caller set.
				return xsdVersion;
			}

			/**
			 * Legt den Wert der xsdVersion-Eigenschaft fest.
			 *
			 * @param value
			 *     allowed object is
			 *     {@link String }
			 *
			 */
			public void setXsdVersion(String value) {
				// No trimming happens here; collapsing only takes place when XML is read.
				this.xsdVersion = value;
			}

			/**
			 * Ruft den Wert der additionalData-Eigenschaft ab.
			 *
			 * @return
			 *     possible object is
			 *     {@link Object }
			 *
			 */
			public Object getAdditionalData() {
				// May be null; the runtime type depends on how the wildcard content was read.
				return additionalData;
			}

			/**
			 * Legt den Wert der additionalData-Eigenschaft fest.
			 *
			 * @param value
			 *     allowed object is
			 *     {@link Object }
			 *
			 */
			public void setAdditionalData(Object value) {
				// Passing null leaves additionalData out of the output.
				this.additionalData = value;
			}

		}


		/**
		 * <p>
		 * Java-Klasse für anonymous complex type.
		 *
		 * <p>
		 * Das folgende Schemafragment gibt den erwarteten Content an, der in dieser
		 * Klasse enthalten ist.
		 *
		 * <pre>
		 * &lt;complexType>
		 *   &lt;complexContent>
		 *     &lt;restriction base="{http://www.w3.org/2001/XMLSchema}anyType">
		 *       &lt;sequence>
		 *         &lt;element name="code" type="{http://www.w3.org/2001/XMLSchema}token"/>
		 *         &lt;element name="codeDescription" type="{http://www.w3.org/2001/XMLSchema}token" minOccurs="0"/>
		 *         &lt;element name="faultyField" type="{http://www.w3.org/2001/XMLSchema}token" maxOccurs="unbounded" minOccurs="0"/>
		 *         &lt;element name="timestamp" type="{http://www.w3.org/2001/XMLSchema}dateTime" minOccurs="0"/>
		 *         &lt;element name="comment" type="{http://www.w3.org/2001/XMLSchema}string" minOccurs="0"/>
		 *       &lt;/sequence>
		 *     &lt;/restriction>
		 *   &lt;/complexContent>
		 * &lt;/complexType>
		 * </pre>
		 *
		 *
		 */
		@XmlAccessorType(XmlAccessType.FIELD)
		@XmlType(name = "", propOrder = { "code", "codeDescription", "faultyField", "timestamp", "comment" })
		public static class Notice {

			// The only mandatory field of a notice. As a token it is collapsed on unmarshal, so "
			// E1 " read from XML becomes "E1", while the same string set from Java keeps its
			// spaces.
			@XmlElement(required = true)
			@XmlJavaTypeAdapter(CollapsedStringAdapter.class)
			protected String code;
			// Optional token, collapsed on unmarshal like code; null omits it.
			@XmlJavaTypeAdapter(CollapsedStringAdapter.class)
			protected String codeDescription;
			// The adapter applies to each entry separately, so every faultyField string is
			// collapsed on its own. Entry order is kept.
			@XmlJavaTypeAdapter(CollapsedStringAdapter.class)
			protected List<String> faultyField;
			// Written in xs:dateTime lexical form. Calendar fields left undefined, such as the
			// timezone, stay absent in the output rather than being filled in.
			@XmlSchemaType(name = "dateTime")
			protected XMLGregorianCalendar timestamp;
			// Plain xs:string with no adapter, so whitespace and line breaks are kept exactly as
			// read or set.
			protected String comment;

			/**
			 * Ruft den Wert der code-Eigenschaft ab.
			 *
			 * @return
			 *     possible object is
			 *     {@link String }
			 *
			 */
			public String getCode() {
				// Null if nothing has been set or the input lacked the element, even though the
				// schema requires it.
				return code;
			}

			/**
			 * Legt den Wert der code-Eigenschaft fest.
			 *
			 * @param value
			 *     allowed object is
			 *     {@link String }
			 *
			 */
			public void setCode(String value) {
				// Setting null leaves a required element out of the output.
				this.code = value;
			}

			/**
			 * Ruft den Wert der codeDescription-Eigenschaft ab.
			 *
			 * @return
			 *     possible object is
			 *     {@link String }
			 *
			 */
			public String getCodeDescription() {
				return codeDescription;
			}

			/**
			 * Legt den Wert der codeDescription-Eigenschaft fest.
			 *
			 * @param value
			 *     allowed object is
			 *     {@link String }
			 *
			 */
			public void setCodeDescription(String value) {
				// Null removes the optional codeDescription element.
				this.codeDescription = value;
			}

			/**
			 * Gets the value of the faultyField property.
			 *
			 * <p>
			 * This accessor method returns a reference to the live list,
			 * not a snapshot. Therefore any modification you make to the
			 * returned list will be present inside the JAXB object.
			 * This is why there is not a <CODE>set</CODE> method for the faultyField property.
			 *
			 * <p>
			 * For example, to add a new item, do as follows:
			 * <pre>
			 *    getFaultyField().add(newItem);
			 * </pre>
			 *
			 *
			 * <p>
			 * Objects of the following type(s) are allowed in the list
			 * {@link String }
			 *
			 *
			 */
			public List<String> getFaultyField() {
				// Creates the list on first use, so this getter never returns null.
				if (faultyField == null) {
					// An empty list writes no faultyField elements, which the schema allows.
					faultyField = new ArrayList<String>();
				}
				// Live list; changes appear in the marshalled notice.
				return this.faultyField;
			}

			/**
			 * Ruft den Wert der timestamp-Eigenschaft ab.
			 *
			 * @return
			 *     possible object is
			 *     {@link XMLGregorianCalendar }
			 *
			 */
			public XMLGregorianCalendar getTimestamp() {
				// Null when no timestamp was present or set.
				return timestamp;
			}

			/**
			 * Legt den Wert der timestamp-Eigenschaft fest.
			 *
			 * @param value
			 *     allowed object is
			 *     {@link XMLGregorianCalendar }
			 *
			 */
			public void setTimestamp(XMLGregorianCalendar value) {
				// The calendar object is stored as given, so later changes to it show up here too.
				this.timestamp = value;
			}

			/**
			 * Ruft den Wert der comment-Eigenschaft ab.
			 *
			 * @return
			 *     possible object is
			 *     {@link String }
			 *
			 */
			public String getComment() {
				// Returned verbatim, including any surrounding whitespace.
				return comment;
			}

			/**
			 * Legt den Wert der comment-Eigenschaft fest.
			 *
			 * @param value
			 *     allowed object is
			 *     {@link String }
			 *
			 */
			public void setComment(String value) {
				// Null omits the comment element.
				this.comment = value;
			}

		}

	}


	/**
	 * <p>
	 * Java-Klasse für anonymous complex type.
	 *
	 * <p>
	 * Das folgende Schemafragment gibt den erwarteten Content an, der in dieser
	 * Klasse enthalten ist.
	 *
	 * <pre>
	 * &lt;complexType>
	 *   &lt;complexContent>
	 *     &lt;restriction base="{http://www.w3.org/2001/XMLSchema}anyType">
	 *       &lt;sequence>
	 *         &lt;element name="notice">
	 *           &lt;complexType>
	 *             &lt;complexContent>
	 *               &lt;restriction base="{http://www.w3.org/2001/XMLSchema}anyType">
	 *                 &lt;sequence>
	 *                   &lt;element name="code" type="{http://www.w3.org/2001/XMLSchema}token"/>
	 *                   &lt;element name="codeDescription" type="{http://www.w3.org/2001/XMLSchema}token" minOccurs="0"/>
	 *                   &lt;element name="faultyField" type="{http://www.w3.org/2001/XMLSchema}token" maxOccurs="unbounded" minOccurs="0"/>
	 *                   &lt;element name="timestamp" type="{http://www.w3.org/2001/XMLSchema}dateTime" minOccurs="0"/>
	 *                   &lt;element name="comment" type="{http://www.w3.org/2001/XMLSchema}string" minOccurs="0"/>
	 *                 &lt;/sequence>
	 *               &lt;/restriction>
	 *             &lt;/complexContent>
	 *           &lt;/complexType>
	 *         &lt;/element>
	 *         &lt;element name="data" minOccurs="0">
	 *           &lt;complexType>
	 *             &lt;complexContent>
	 *               &lt;restriction base="{http://www.w3.org/2001/XMLSchema}anyType">
	 *                 &lt;sequence>
	 *                   &lt;element name="echoRequest" minOccurs="0">
	 *                     &lt;complexType>
	 *                       &lt;complexContent>
	 *                         &lt;restriction base="{http://www.w3.org/2001/XMLSchema}anyType">
	 *                           &lt;sequence maxOccurs="unbounded">
	 *                             &lt;any processContents='lax' maxOccurs="unbounded" minOccurs="0"/>
	 *                           &lt;/sequence>
	 *                         &lt;/restriction>
	 *                       &lt;/complexContent>
	 *                     &lt;/complexType>
	 *                   &lt;/element>
	 *                   &lt;element name="xsdVersion" type="{http://www.w3.org/2001/XMLSchema}token" minOccurs="0"/>
	 *                   &lt;element name="additionalData" minOccurs="0">
	 *                     &lt;complexType>
	 *                       &lt;complexContent>
	 *                         &lt;restriction base="{http://www.w3.org/2001/XMLSchema}anyType">
	 *                           &lt;sequence maxOccurs="unbounded">
	 *                             &lt;any processContents='lax' maxOccurs="unbounded" minOccurs="0"/>
	 *                           &lt;/sequence>
	 *                         &lt;/restriction>
	 *                       &lt;/complexContent>
	 *                     &lt;/complexType>
	 *                   &lt;/element>
	 *                 &lt;/sequence>
	 *               &lt;/restriction>
	 *             &lt;/complexContent>
	 *           &lt;/complexType>
	 *         &lt;/element>
	 *       &lt;/sequence>
	 *     &lt;/restriction>
	 *   &lt;/complexContent>
	 * &lt;/complexType>
	 * </pre>
	 *
	 *
	 */
	@XmlAccessorType(XmlAccessType.FIELD)
	@XmlType(name = "", propOrder = { "notice", "data" })
	public static class PositiveReport {

		// Exactly one notice, so this is a single object rather than a list. Null leaves a
		// required element out of the output.
		@XmlElement(required = true)
		protected InfoType.PositiveReport.Notice notice;
		// Optional. It has the same structure as NegativeReport.Data but is a separate class, so
		// the two cannot be swapped.
		protected InfoType.PositiveReport.Data data;

		/**
		 * Ruft den Wert der notice-Eigenschaft ab.
		 *
		 * @return
		 *     possible object is
		 *     {@link InfoType.PositiveReport.Notice }
		 *
		 */
		public InfoType.PositiveReport.Notice getNotice() {
			// Null if nothing has been set or the input lacked the element.
			return notice;
		}

		/**
		 * Legt den Wert der notice-Eigenschaft fest.
		 *
		 * @param value
		 *     allowed object is
		 *     {@link InfoType.PositiveReport.Notice }
		 *
		 */
		public void setNotice(InfoType.PositiveReport.Notice value) {
			// Accepts only the positive-report Notice type; a NegativeReport.Notice will not fit
			// here even though the fields match.
			this.notice = value;
		}

		/**
		 * Ruft den Wert der data-Eigenschaft ab.
		 *
		 * @return
		 *     possible object is
		 *     {@link InfoType.PositiveReport.Data }
		 *
		 */
		public InfoType.PositiveReport.Data getData() {
			// Null when the report had no data element.
			return data;
		}

		/**
		 * Legt den Wert der data-Eigenschaft fest.
		 *
		 * @param value
		 *     allowed object is
		 *     {@link InfoType.PositiveReport.Data }
		 *
		 */
		public void setData(InfoType.PositiveReport.Data value) {
			// Passing null removes the data element from the output.
			this.data = value;
		}

		/**
		 * <p>
		 * Java-Klasse für anonymous complex type.
		 *
		 * <p>
		 * Das folgende Schemafragment gibt den erwarteten Content an, der in dieser
		 * Klasse enthalten ist.
		 *
		 * <pre>
		 * &lt;complexType>
		 *   &lt;complexContent>
		 *     &lt;restriction base="{http://www.w3.org/2001/XMLSchema}anyType">
		 *       &lt;sequence>
		 *         &lt;element name="echoRequest" minOccurs="0">
		 *           &lt;complexType>
		 *             &lt;complexContent>
		 *               &lt;restriction base="{http://www.w3.org/2001/XMLSchema}anyType">
		 *                 &lt;sequence maxOccurs="unbounded">
		 *                   &lt;any processContents='lax' maxOccurs="unbounded" minOccurs="0"/>
		 *                 &lt;/sequence>
		 *               &lt;/restriction>
		 *             &lt;/complexContent>
		 *           &lt;/complexType>
		 *         &lt;/element>
		 *         &lt;element name="xsdVersion" type="{http://www.w3.org/2001/XMLSchema}token" minOccurs="0"/>
		 *         &lt;element name="additionalData" minOccurs="0">
		 *           &lt;complexType>
		 *             &lt;complexContent>
		 *               &lt;restriction base="{http://www.w3.org/2001/XMLSchema}anyType">
		 *                 &lt;sequence maxOccurs="unbounded">
		 *                   &lt;any processContents='lax' maxOccurs="unbounded" minOccurs="0"/>
		 *                 &lt;/sequence>
		 *               &lt;/restriction>
		 *             &lt;/complexContent>
		 *           &lt;/complexType>
		 *         &lt;/element>
		 *       &lt;/sequence>
		 *     &lt;/restriction>
		 *   &lt;/complexContent>
		 * &lt;/complexType>
		 * </pre>
		 *
		 *
		 */
		@XmlAccessorType(XmlAccessType.FIELD)
		@XmlType(name = "", propOrder = { "echoRequest", "xsdVersion", "additionalData" })
		public static class Data {

			// Lax wildcard content typed as Object, as in NegativeReport.Data; check the runtime
			// type before casting.
			protected Object echoRequest;
			// Collapsed on unmarshal only; values set from Java are written unchanged.
			@XmlJavaTypeAdapter(CollapsedStringAdapter.class)
			protected String xsdVersion;
			// Same wildcard handling as echoRequest; null omits the element.
			protected Object additionalData;

			/**
			 * Ruft den Wert der echoRequest-Eigenschaft ab.
			 *
			 * @return
			 *     possible object is
			 *     {@link Object }
			 *
			 */
			public Object getEchoRequest() {
				// May be null.
				return echoRequest;
			}

			/**
			 * Legt den Wert der echoRequest-Eigenschaft fest.
			 *
			 * @param value
			 *     allowed object is
			 *     {@link Object }
			 *
			 */
			public void setEchoRequest(Object value) {
				this.echoRequest = value;
			}

			/**
			 * Ruft den Wert der xsdVersion-Eigenschaft ab.
			 *
			 * @return
			 *     possible object is
			 *     {@link String }
			 *
			 */
			public String getXsdVersion() {
				// Collapsed form when read from XML, otherwise the exact string set.
				return xsdVersion;
			}

			/**
			 * Legt den Wert der xsdVersion-Eigenschaft fest.
			 *
			 * @param value
			 *     allowed object is
			 *     {@link String }
			 *
			 */
			public void setXsdVersion(String value) {
				// No trimming happens here.
				this.xsdVersion = value;
			}

			/**
			 * Ruft den Wert der additionalData-Eigenschaft ab.
			 *
			 * @return
			 *     possible object is
			 *     {@link Object }
			 *
			 */
			public Object getAdditionalData() {
				return additionalData;
			}

			/**
			 * Legt den Wert der additionalData-Eigenschaft fest.
			 *
			 * @param value
			 *     allowed object is
			 *     {@link Object }
			 *
			 */
			public void setAdditionalData(Object value) {
				this.additionalData = value;
			}

		}


		/**
		 * <p>
		 * Java-Klasse für anonymous complex type.
		 *
		 * <p>
		 * Das folgende Schemafragment gibt den erwarteten Content an, der in dieser
		 * Klasse enthalten ist.
		 *
		 * <pre>
		 * &lt;complexType>
		 *   &lt;complexContent>
		 *     &lt;restriction base="{http://www.w3.org/2001/XMLSchema}anyType">
		 *       &lt;sequence>
		 *         &lt;element name="code" type="{http://www.w3.org/2001/XMLSchema}token"/>
		 *         &lt;element name="codeDescription" type="{http://www.w3.org/2001/XMLSchema}token" minOccurs="0"/>
		 *         &lt;element name="faultyField" type="{http://www.w3.org/2001/XMLSchema}token" maxOccurs="unbounded" minOccurs="0"/>
		 *         &lt;element name="timestamp" type="{http://www.w3.org/2001/XMLSchema}dateTime" minOccurs="0"/>
		 *         &lt;element name="comment" type="{http://www.w3.org/2001/XMLSchema}string" minOccurs="0"/>
		 *       &lt;/sequence>
		 *     &lt;/restriction>
		 *   &lt;/complexContent>
		 * &lt;/complexType>
		 * </pre>
		 *
		 *
		 */
		@XmlAccessorType(XmlAccessType.FIELD)
		@XmlType(name = "", propOrder = { "code", "codeDescription", "faultyField", "timestamp", "comment" })
		public static class Notice {

			// Same fields and adapters as NegativeReport.Notice, but a distinct type. code is the
			// only mandatory element.
			@XmlElement(required = true)
			@XmlJavaTypeAdapter(CollapsedStringAdapter.class)
			protected String code;
			@XmlJavaTypeAdapter(CollapsedStringAdapter.class)
			protected String codeDescription;
			// Each entry is collapsed separately on unmarshal.
			@XmlJavaTypeAdapter(CollapsedStringAdapter.class)
			protected List<String> faultyField;
			// Undefined calendar fields stay absent in the xs:dateTime output.
			@XmlSchemaType(name = "dateTime")
			protected XMLGregorianCalendar timestamp;
			// Kept verbatim; no whitespace collapsing.
			protected String comment;

			/**
			 * Ruft den Wert der code-Eigenschaft ab.
			 *
			 * @return
			 *     possible object is
			 *     {@link String }
			 *
			 */
			public String getCode() {
				return code;
			}

			/**
			 * Legt den Wert der code-Eigenschaft fest.
			 *
			 * @param value
			 *     allowed object is
			 *     {@link String }
			 *
			 */
			public void setCode(String value) {
				this.code = value;
			}

			/**
			 * Ruft den Wert der codeDescription-Eigenschaft ab.
			 *
			 * @return
			 *     possible object is
			 *     {@link String }
			 *
			 */
			public String getCodeDescription() {
				return codeDescription;
			}

			/**
			 * Legt den Wert der codeDescription-Eigenschaft fest.
			 *
			 * @param value
			 *     allowed object is
			 *     {@link String }
			 *
			 */
			public void setCodeDescription(String value) {
				this.codeDescription = value;
			}

			/**
			 * Gets the value of the faultyField property.
			 *
			 * <p>
			 * This accessor method returns a reference to the live list,
			 * not a snapshot. Therefore any modification you make to the
			 * returned list will be present inside the JAXB object.
			 * This is why there is not a <CODE>set</CODE> method for the faultyField property.
			 *
			 * <p>
			 * For example, to add a new item, do as follows:
			 * <pre>
			 *    getFaultyField().add(newItem);
			 * </pre>
			 *
			 *
			 * <p>
			 * Objects of the following type(s) are allowed in the list
			 * {@link String }
			 *
			 *
			 */
			public List<String> getFaultyField() {
				// Creates the list on first use; the getter never returns null, and an empty list
				// writes nothing.
				if (faultyField == null) {
					faultyField = new ArrayList<String>();
				}
				// Live list, not a copy.
				return this.faultyField;
			}

			/**
			 * Ruft den Wert der timestamp-Eigenschaft ab.
			 *
			 * @return
			 *     possible object is
			 *     {@link XMLGregorianCalendar }
			 *
			 */
			public XMLGregorianCalendar getTimestamp() {
				return timestamp;
			}

			/**
			 * Legt den Wert der timestamp-Eigenschaft fest.
			 *
			 * @param value
			 *     allowed object is
			 *     {@link XMLGregorianCalendar }
			 *
			 */
			public void setTimestamp(XMLGregorianCalendar value) {
				this.timestamp = value;
			}

			/**
			 * Ruft den Wert der comment-Eigenschaft ab.
			 *
			 * @return
			 *     possible object is
			 *     {@link String }
			 *
			 */
			public String getComment() {
				return comment;
			}

			/**
			 * Legt den Wert der comment-Eigenschaft fest.
			 *
			 * @param value
			 *     allowed object is
			 *     {@link String }
			 *
			 */
			public void setComment(String value) {
				this.comment = value;
			}

		}

	}

}
