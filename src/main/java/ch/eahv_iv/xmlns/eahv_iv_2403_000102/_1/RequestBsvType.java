package ch.eahv_iv.xmlns.eahv_iv_2403_000102._1;

import jakarta.xml.bind.annotation.XmlAccessType;
import jakarta.xml.bind.annotation.XmlAccessorType;
import jakarta.xml.bind.annotation.XmlAttribute;
import jakarta.xml.bind.annotation.XmlElement;
import jakarta.xml.bind.annotation.XmlType;

import java.util.ArrayList;
import java.util.List;

/**
 * Requests vom Client an das BSV
 *
 *
 * <dl>
 *
 * <dt>Subelement von</dt>
 * <dd><a href="contentType.html#element-def-request_bsv">request_bsv</a></dd>
 *
 * <dt>Subelemente</dt>
 * <dd><code>
 *   <a href="requestBsvType.html#element-def-ahvn_input_bsv">ahvn_input_bsv</a>
 *   <a href="requestBsvType.html#element-def-versichertenregister">versichertenregister</a>
 *   <a href="requestBsvType.html#element-def-renten">renten</a>
 *   <a href="requestBsvType.html#element-def-taggelder">taggelder</a>
 *   <a href="requestBsvType.html#element-def-sumex">sumex</a>
 * </code></dd>
 *
 * <dt>XML Beispiel</dt>
 * <dd><!-- EAHV/IV-element1: ch.eahv_iv.eahv_iv (content) -->
 * <pre>
 *     &lt;request_bsv&gt;
 *       ...
 *       &lt;versichertenregister refdate="2022-11-07"&gt;
 *         ...
 *         &lt;rv_geschlecht&gt;2&lt;/rv_geschlecht&gt;
 *         &lt;rv_ismutation&gt;Y&lt;/rv_ismutation&gt;
 *         &lt;rv_aibdatum&gt;31.12.2012&lt;/rv_aibdatum&gt;
 *       &lt;/versichertenregister&gt;
 *       ...
 *     &lt;/request_bsv&gt;
 * </pre>
 * </dd>
 *
 * </dl>
 *
 *
 * <p>Java-Klasse für request_bsv_Type complex type.
 *
 * <p>Das folgende Schemafragment gibt an, welcher Content in dieser Klasse enthalten ist.
 *
 * <pre>
 * &lt;complexType name="request_bsv_Type"&gt;
 *   &lt;complexContent&gt;
 *     &lt;restriction base="{http://www.w3.org/2001/XMLSchema}anyType"&gt;
 *       &lt;sequence&gt;
 *         &lt;element ref="{http://www.eahv-iv.ch/xmlns/eahv-iv/2403/000102/1}ahvn_input_bsv"/&gt;
 *         &lt;element name="versichertenregister"&gt;
 *           &lt;complexType&gt;
 *             &lt;complexContent&gt;
 *               &lt;extension base="{http://www.eahv-iv.ch/xmlns/eahv-iv/2403/000102/1}versichertenregisterType"&gt;
 *                 &lt;attribute name="refdate" use="required" type="{http://www.w3.org/2001/XMLSchema}date" /&gt;
 *               &lt;/extension&gt;
 *             &lt;/complexContent&gt;
 *           &lt;/complexType&gt;
 *         &lt;/element&gt;
 *         &lt;element name="renten"&gt;
 *           &lt;complexType&gt;
 *             &lt;complexContent&gt;
 *               &lt;restriction base="{http://www.w3.org/2001/XMLSchema}anyType"&gt;
 *                 &lt;sequence&gt;
 *                   &lt;element ref="{http://www.eahv-iv.ch/xmlns/eahv-iv/2403/000102/1}rente" maxOccurs="unbounded"/&gt;
 *                 &lt;/sequence&gt;
 *               &lt;/restriction&gt;
 *             &lt;/complexContent&gt;
 *           &lt;/complexType&gt;
 *         &lt;/element&gt;
 *         &lt;element name="taggelder"&gt;
 *           &lt;complexType&gt;
 *             &lt;complexContent&gt;
 *               &lt;restriction base="{http://www.w3.org/2001/XMLSchema}anyType"&gt;
 *                 &lt;sequence&gt;
 *                   &lt;element ref="{http://www.eahv-iv.ch/xmlns/eahv-iv/2403/000102/1}taggeld" maxOccurs="unbounded"/&gt;
 *                 &lt;/sequence&gt;
 *               &lt;/restriction&gt;
 *             &lt;/complexContent&gt;
 *           &lt;/complexType&gt;
 *         &lt;/element&gt;
 *         &lt;element name="sumex"&gt;
 *           &lt;complexType&gt;
 *             &lt;complexContent&gt;
 *               &lt;restriction base="{http://www.w3.org/2001/XMLSchema}anyType"&gt;
 *                 &lt;sequence&gt;
 *                   &lt;element ref="{http://www.eahv-iv.ch/xmlns/eahv-iv/2403/000102/1}smx" maxOccurs="unbounded"/&gt;
 *                 &lt;/sequence&gt;
 *               &lt;/restriction&gt;
 *             &lt;/complexContent&gt;
 *           &lt;/complexType&gt;
 *         &lt;/element&gt;
 *       &lt;/sequence&gt;
 *     &lt;/restriction&gt;
 *   &lt;/complexContent&gt;
 * &lt;/complexType&gt;
 * </pre>
 *
 *
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "request_bsv_Type", propOrder = {
    "ahvnInputBsv",
    "versichertenregister",
    "renten",
    "taggelder",
    "sumex"
})
public class RequestBsvType {

    // A primitive long: absent input reads as 0, and this value is always marshalled. Leading
    // zeros are not kept.
    @XmlElement(name = "ahvn_input_bsv")
    protected long ahvnInputBsv;
    // Holds the nested subclass, which adds the refdate attribute. The plain
    // VersichertenregisterType cannot be assigned here.
    @XmlElement(required = true)
    protected RequestBsvType.Versichertenregister versichertenregister;
    // The four wrappers are plain references. Null leaves the wrapper element out on marshal, and
    // an empty wrapper instance writes an empty element.
    @XmlElement(required = true)
    protected RequestBsvType.Renten renten;
    @XmlElement(required = true)
    protected RequestBsvType.Taggelder taggelder;
    // Sumex comes last in propOrder, so it is written after taggelder.
    @XmlElement(required = true)
    protected RequestBsvType.Sumex sumex;

    /**
     * Gets the long value of the ahvnInputBsv property.
     *
     */
    public long getAhvnInputBsv() {
        // Returns 0 rather than null when the element was missing.
        return ahvnInputBsv;
    }

    /**
     * Sets the value of the ahvnInputBsv property.
     *
     */
    public void setAhvnInputBsv(long value) {
        this.ahvnInputBsv = value;
    }

    /**
     * Gets the value of the versichertenregister property.
     *
     * @return
     *     possible object is
     *     {@link RequestBsvType.Versichertenregister }
     *
     */
    public RequestBsvType.Versichertenregister getVersichertenregister() {
        // Returns null when the element was missing or never set.
        return versichertenregister;
    }

    /**
     * Sets the value of the versichertenregister property.
     *
     * @param value
     *     allowed object is
     *     {@link RequestBsvType.Versichertenregister }
     *
     */
    public void setVersichertenregister(RequestBsvType.Versichertenregister value) {
        this.versichertenregister = value;
    }

    /**
     * Gets the value of the renten property.
     *
     * @return
     *     possible object is
     *     {@link RequestBsvType.Renten }
     *
     */
    public RequestBsvType.Renten getRenten() {
        // Null when absent. Create a Renten instance and set it before adding entries through
        // getRente.
        return renten;
    }

    /**
     * Sets the value of the renten property.
     *
     * @param value
     *     allowed object is
     *     {@link RequestBsvType.Renten }
     *
     */
    public void setRenten(RequestBsvType.Renten value) {
        this.renten = value;
    }

    /**
     * Gets the value of the taggelder property.
     *
     * @return
     *     possible object is
     *     {@link RequestBsvType.Taggelder }
     *
     */
    public RequestBsvType.Taggelder getTaggelder() {
        // Null when absent. Set a Taggelder instance before using getTaggeld.
        return taggelder;
    }

    /**
     * Sets the value of the taggelder property.
     *
     * @param value
     *     allowed object is
     *     {@link RequestBsvType.Taggelder }
     *
     */
    public void setTaggelder(RequestBsvType.Taggelder value) {
        this.taggelder = value;
    }

    /**
     * Gets the value of the sumex property.
     *
     * @return
     *     possible object is
     *     {@link RequestBsvType.Sumex }
     *
     */
    public RequestBsvType.Sumex getSumex() {
        // Null when absent. Set a Sumex instance before using getSmx.
        return sumex;
    }

    /**
     * Sets the value of the sumex property.
     *
     * @param value
     *     allowed object is
     *     {@link RequestBsvType.Sumex }
     *
     */
    public void setSumex(RequestBsvType.Sumex value) {
        this.sumex = value;
    }


    /**
     * <p>Java-Klasse für anonymous complex type.
     *
     * <p>Das folgende Schemafragment gibt an, welcher Content in dieser Klasse enthalten ist.
     *
     * <pre>
     * &lt;complexType&gt;
     *   &lt;complexContent&gt;
     *     &lt;restriction base="{http://www.w3.org/2001/XMLSchema}anyType"&gt;
     *       &lt;sequence&gt;
     *         &lt;element ref="{http://www.eahv-iv.ch/xmlns/eahv-iv/2403/000102/1}rente" maxOccurs="unbounded"/&gt;
     *       &lt;/sequence&gt;
     *     &lt;/restriction&gt;
     *   &lt;/complexContent&gt;
     * &lt;/complexType&gt;
     * </pre>
     *
     *
     */
    @XmlAccessorType(XmlAccessType.FIELD)
    @XmlType(name = "", propOrder = {
        "rente"
    })
    public static class Renten {

        // No @XmlElement is given, so the element name comes from the field name. Renaming the
        // field changes the XML.
        protected List<RenteType> rente;

        /**
         * Gets the value of the rente property.
         *
         * <p>
         * This accessor method returns a reference to the live list,
         * not a snapshot. Therefore any modification you make to the
         * returned list will be present inside the JAXB object.
         * This is why there is not a {@code set} method for the rente property.
         *
         * <p>
         * For example, to add a new item, do as follows:
         * <pre>
         *    getRente().add(newItem);
         * </pre>
         *
         *
         * <p>
         * Objects of the following type(s) are allowed in the list
         * {@link RenteType }
         *
         *
         * @return list <a href="../../../eahv_iv/xmlns/eahv_iv_2403_000102/_1/RenteType">RenteType</a>
         */
        public List<RenteType> getRente() {
            // The list is created lazily, so the getter never returns null. An empty wrapper
            // yields an empty list.
            if (rente == null) {
                rente = new ArrayList<>();
            }
            // The live list is returned. Changes made through it are what gets marshalled.
            return this.rente;
        }

    }


    /**
     * <p>Java-Klasse für anonymous complex type.
     *
     * <p>Das folgende Schemafragment gibt an, welcher Content in dieser Klasse enthalten ist.
     *
     * <pre>
     * &lt;complexType&gt;
     *   &lt;complexContent&gt;
     *     &lt;restriction base="{http://www.w3.org/2001/XMLSchema}anyType"&gt;
     *       &lt;sequence&gt;
     *         &lt;element ref="{http://www.eahv-iv.ch/xmlns/eahv-iv/2403/000102/1}smx" maxOccurs="unbounded"/&gt;
     *       &lt;/sequence&gt;
     *     &lt;/restriction&gt;
     *   &lt;/complexContent&gt;
     * &lt;/complexType&gt;
     * </pre>
     *
     *
     */
    @XmlAccessorType(XmlAccessType.FIELD)
    @XmlType(name = "", propOrder = {
        "smx"
    })
    public static class Sumex {

        // The element name comes from the field name, as with rente above.
        protected List<SmxType> smx;

        /**
         * Gets the value of the smx property.
         *
         * <p>
         * This accessor method returns a reference to the live list,
         * not a snapshot. Therefore any modification you make to the
         * returned list will be present inside the JAXB object.
         * This is why there is not a {@code set} method for the smx property.
         *
         * <p>
         * For example, to add a new item, do as follows:
         * <pre>
         *    getSmx().add(newItem);
         * </pre>
         *
         *
         * <p>
         * Objects of the following type(s) are allowed in the list
         * {@link SmxType }
         *
         *
         * @return list <a href="../../../eahv_iv/xmlns/eahv_iv_2403_000102/_1/SmxType">SmxType</a>
         */
        public List<SmxType> getSmx() {
            // Lazily created, never null. The schema asks for at least one entry, but that is not
            // enforced here.
            if (smx == null) {
                smx = new ArrayList<>();
            }
            return this.smx;
        }

    }


    /**
     * <p>Java-Klasse für anonymous complex type.
     *
     * <p>Das folgende Schemafragment gibt an, welcher Content in dieser Klasse enthalten ist.
     *
     * <pre>
     * &lt;complexType&gt;
     *   &lt;complexContent&gt;
     *     &lt;restriction base="{http://www.w3.org/2001/XMLSchema}anyType"&gt;
     *       &lt;sequence&gt;
     *         &lt;element ref="{http://www.eahv-iv.ch/xmlns/eahv-iv/2403/000102/1}taggeld" maxOccurs="unbounded"/&gt;
     *       &lt;/sequence&gt;
     *     &lt;/restriction&gt;
     *   &lt;/complexContent&gt;
     * &lt;/complexType&gt;
     * </pre>
     *
     *
     */
    @XmlAccessorType(XmlAccessType.FIELD)
    @XmlType(name = "", propOrder = {
        "taggeld"
    })
    public static class Taggelder {

        // The element name comes from the field name, as with rente above.
        protected List<TaggeldType> taggeld;

        /**
         * Gets the value of the taggeld property.
         *
         * <p>
         * This accessor method returns a reference to the live list,
         * not a snapshot. Therefore any modification you make to the
         * returned list will be present inside the JAXB object.
         * This is why there is not a {@code set} method for the taggeld property.
         *
         * <p>
         * For example, to add a new item, do as follows:
         * <pre>
         *    getTaggeld().add(newItem);
         * </pre>
         *
         *
         * <p>
         * Objects of the following type(s) are allowed in the list
         * {@link TaggeldType }
         *
         *
         * @return list <a href="../../../eahv_iv/xmlns/eahv_iv_2403_000102/_1/TaggeldType">TaggeldType</a>
         */
        public List<TaggeldType> getTaggeld() {
            // Lazily created, never null. Entries added to the returned list are marshalled in
            // list order.
            if (taggeld == null) {
                taggeld = new ArrayList<>();
            }
            return this.taggeld;
        }

    }


    /**
     * <p>Java-Klasse für anonymous complex type.
     *
     * <p>Das folgende Schemafragment gibt an, welcher Content in dieser Klasse enthalten ist.
     *
     * <pre>
     * &lt;complexType&gt;
     *   &lt;complexContent&gt;
     *     &lt;extension base="{http://www.eahv-iv.ch/xmlns/eahv-iv/2403/000102/1}versichertenregisterType"&gt;
     *       &lt;attribute name="refdate" use="required" type="{http://www.w3.org/2001/XMLSchema}date" /&gt;
     *     &lt;/extension&gt;
     *   &lt;/complexContent&gt;
     * &lt;/complexType&gt;
     * </pre>
     *
     *
     */
    @XmlAccessorType(XmlAccessType.FIELD)
    @XmlType(name = "")
    public static class Versichertenregister
        extends VersichertenregisterType
    {

        /**
         * Kept as a String although the schema declares xs:date, so no date check is done on bind
         * (e.g. "2022-11-07"). The attribute name comes from the field name.
         */
        @XmlAttribute(required = true)
        protected String refdate;

        /**
         * Gets the value of the refdate property.
         *
         * @return
         *     possible object is
         *     {@link String }
         *
         */
        public String getRefdate() {
            // Returns null when the attribute was missing in the input.
            return refdate;
        }

        /**
         * Sets the value of the refdate property.
         *
         * @param value
         *     allowed object is
         *     {@link String }
         *
         */
        public void setRefdate(String value) {
            // Any text is accepted and written as given.
            this.refdate = value;
        }

    }

}
