package ch.eahv_iv.xmlns.eahv_iv_common._4;

import ch.ech.xmlns.ech_0010_f._5.AddressInformationType;
import ch.ech.xmlns.ech_0011_f._7.NationalityType;
import ch.ech.xmlns.ech_0044_f._4.DatePartiallyKnownType;
import ch.ech.xmlns.ech_0044_f._4.NamedPersonIdType;

import jakarta.xml.bind.annotation.XmlAccessType;
import jakarta.xml.bind.annotation.XmlAccessorType;
import jakarta.xml.bind.annotation.XmlType;
import jakarta.xml.bind.annotation.adapters.CollapsedStringAdapter;
import jakarta.xml.bind.annotation.adapters.XmlJavaTypeAdapter;

import java.math.BigInteger;
import java.util.ArrayList;
import java.util.List;

/**
 * <p>
 * Java-Klasse für naturalPersonsOASIDIType complex type.
 *
 * <p>
 * Das folgende Schemafragment gibt den erwarteten Content an, der in dieser
 * Klasse enthalten ist.
 *
 * <pre>
 * &lt;complexType name="naturalPersonsOASIDIType">
 *   &lt;complexContent>
 *     &lt;restriction base="{http://www.w3.org/2001/XMLSchema}anyType">
 *       &lt;sequence>
 *         &lt;element name="officialName" type="{http://www.w3.org/2001/XMLSchema}token" minOccurs="0"/>
 *         &lt;element name="firstName" type="{http://www.w3.org/2001/XMLSchema}token" minOccurs="0"/>
 *         &lt;element name="sex" type="{http://www.w3.org/2001/XMLSchema}string" minOccurs="0"/>
 *         &lt;element name="dateOfBirth" type="{http://www.ech.ch/xmlns/eCH-0044/4}datePartiallyKnown" minOccurs="0"/>
 *         &lt;element name="vn" type="{http://www.w3.org/2001/XMLSchema}long" minOccurs="0"/>
 *         &lt;element name="oldVn" type="{http://www.w3.org/2001/XMLSchema}integer" minOccurs="0"/>
 *         &lt;element name="otherPersonId" type="{http://www.ech.ch/xmlns/eCH-0044/4}namedPersonId" maxOccurs="unbounded" minOccurs="0"/>
 *         &lt;element name="address" type="{http://www.ech.ch/xmlns/eCH-0010/5}addressInformationType" minOccurs="0"/>
 *         &lt;element name="nationality" type="{http://www.ech.ch/xmlns/eCH-0011/7}nationalityType" maxOccurs="unbounded" minOccurs="0"/>
 *       &lt;/sequence>
 *     &lt;/restriction>
 *   &lt;/complexContent>
 * &lt;/complexType>
 * </pre>
 *
 *
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "naturalPersonsOASIDIType", propOrder = { "officialName", "firstName", "sex", "dateOfBirth",
"vn", "oldVn", "otherPersonId", "address", "nationality" })
public class NaturalPersonsOASIDIType {

	// Every element of this type is optional, and a null field is left out. Elements are always
	// written in propOrder sequence, whatever order the setters were called in. Names are tokens,
	// so runs of whitespace collapse to one space when read from XML.
	@XmlJavaTypeAdapter(CollapsedStringAdapter.class)
	protected String officialName;
	@XmlJavaTypeAdapter(CollapsedStringAdapter.class)
	protected String firstName;
	// sex is a plain string with no adapter. Surrounding whitespace is kept, and nothing here
	// restricts its value.
	protected String sex;
	protected DatePartiallyKnownType dateOfBirth;
	// xs:long is held as a boxed Long so that absence can be null. Unboxing a missing value into a
	// primitive long throws a NullPointerException.
	protected Long vn;
	// xs:integer has no upper bound, hence BigInteger rather than Long.
	protected BigInteger oldVn;
	// Repeating element; the field stays null until getOtherPersonId creates the list.
	protected List<NamedPersonIdType> otherPersonId;
	protected AddressInformationType address;
	protected List<NationalityType> nationality;

	/**
	 * Ruft den Wert der officialName-Eigenschaft ab.
	 *
	 * @return
	 *     possible object is
	 *     {@link String }
	 *
	 */
	public String getOfficialName() {
		return officialName;
	}

	/**
	 * Legt den Wert der officialName-Eigenschaft fest.
	 *
	 * @param value
	 *     allowed object is
	 *     {@link String }
	 *
	 */
	public void setOfficialName(String value) {
		this.officialName = value;
	}

	/**
	 * Ruft den Wert der firstName-Eigenschaft ab.
	 *
	 * @return
	 *     possible object is
	 *     {@link String }
	 *
	 */
	public String getFirstName() {
		return firstName;
	}

	/**
	 * Legt den Wert der firstName-Eigenschaft fest.
	 *
	 * @param value
	 *     allowed object is
	 *     {@link String }
	 *
	 */
	public void setFirstName(String value) {
		this.firstName = value;
	}

	/**
	 * Ruft den Wert der sex-Eigenschaft ab.
	 *
	 * @return
	 *     possible object is
	 *     {@link String }
	 *
	 */
	public String getSex() {
		return sex;
	}

	/**
	 * Legt den Wert der sex-Eigenschaft fest.
	 *
	 * @param value
	 *     allowed object is
	 *     {@link String }
	 *
	 */
	public void setSex(String value) {
		this.sex = value;
	}

	/**
	 * Ruft den Wert der dateOfBirth-Eigenschaft ab.
	 *
	 * @return
	 *     possible object is
	 *     {@link DatePartiallyKnownType }
	 *
	 */
	public DatePartiallyKnownType getDateOfBirth() {
		return dateOfBirth;
	}

	/**
	 * Legt den Wert der dateOfBirth-Eigenschaft fest.
	 *
	 * @param value
	 *     allowed object is
	 *     {@link DatePartiallyKnownType }
	 *
	 */
	public void setDateOfBirth(DatePartiallyKnownType value) {
		this.dateOfBirth = value;
	}

	/**
	 * Ruft den Wert der vn-Eigenschaft ab.
	 *
	 * @return
	 *     possible object is
	 *     {@link Long }
	 *
	 */
	public Long getVn() {
		return vn;
	}

	/**
	 * Legt den Wert der vn-Eigenschaft fest.
	 *
	 * @param value
	 *     allowed object is
	 *     {@link Long }
	 *
	 */
	public void setVn(Long value) {
		this.vn = value;
	}

	/**
	 * Ruft den Wert der oldVn-Eigenschaft ab.
	 *
	 * @return
	 *     possible object is
	 *     {@link BigInteger }
	 *
	 */
	public BigInteger getOldVn() {
		return oldVn;
	}

	/**
	 * Legt den Wert der oldVn-Eigenschaft fest.
	 *
	 * @param value
	 *     allowed object is
	 *     {@link BigInteger }
	 *
	 */
	public void setOldVn(BigInteger value) {
		this.oldVn = value;
	}

	/**
	 * Gets the value of the otherPersonId property.
	 *
	 * <p>
	 * This accessor method returns a reference to the live list,
	 * not a snapshot. Therefore any modification you make to the
	 * returned list will be present inside the JAXB object.
	 * This is why there is not a <CODE>set</CODE> method for the otherPersonId property.
	 *
	 * <p>
	 * For example, to add a new item, do as follows:
	 * <pre>
	 *    getOtherPersonId().add(newItem);
	 * </pre>
	 *
	 *
	 * <p>
	 * Objects of the following type(s) are allowed in the list
	 * {@link NamedPersonIdType }
	 *
	 *
	 */
	public List<NamedPersonIdType> getOtherPersonId() {
		// Creates the list on first use, so this getter never returns null. An empty list writes
		// no otherPersonId elements.
		if (otherPersonId == null) {
			otherPersonId = new ArrayList<NamedPersonIdType>();
		}
		// Returns the stored list, so changes are marshalled.
		return this.otherPersonId;
	}

	/**
	 * Ruft den Wert der address-Eigenschaft ab.
	 *
	 * @return
	 *     possible object is
	 *     {@link AddressInformationType }
	 *
	 */
	public AddressInformationType getAddress() {
		return address;
	}

	/**
	 * Legt den Wert der address-Eigenschaft fest.
	 *
	 * @param value
	 *     allowed object is
	 *     {@link AddressInformationType }
	 *
	 */
	public void setAddress(AddressInformationType value) {
		this.address = value;
	}

	/**
	 * Gets the value of the nationality property.
	 *
	 * <p>
	 * This accessor method returns a reference to the live list,
	 * not a snapshot. Therefore any modification you make to the
	 * returned list will be present inside the JAXB object.
	 * This is why there is not a <CODE>set</CODE> method for the nationality property.
	 *
	 * <p>
	 * For example, to add a new item, do as follows:
	 * <pre>
	 *    getNationality().add(newItem);
	 * </pre>
	 *
	 *
	 * <p>
	 * Objects of the following type(s) are allowed in the list
	 * {@link NationalityType }
	 *
	 *
	 */
	public List<NationalityType> getNationality() {
		// Created on first use like otherPersonId; an empty list writes no nationality elements.
		if (nationality == null) {
			nationality = new ArrayList<NationalityType>();
		}
		return this.nationality;
	}

}
