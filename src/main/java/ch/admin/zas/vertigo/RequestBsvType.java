/*
 * Models one request_bsv entry: an input number followed by four sections. Each section is a
 * nested class whose job is to add a container element around its repeated children. The propOrder
 * list fixes the output order ahvn_input_bsv, versichertenregister, renten, taggelder, sumex. The
 * section fields start as null and must be set before marshalling, while the lists inside Renten,
 * Sumex and Taggelder are created on first access.
 */
package ch.admin.zas.vertigo;

import jakarta.xml.bind.annotation.XmlAccessType;
import jakarta.xml.bind.annotation.XmlAccessorType;
import jakarta.xml.bind.annotation.XmlAttribute;
import jakarta.xml.bind.annotation.XmlElement;
import jakarta.xml.bind.annotation.XmlType;

import java.util.ArrayList;
import java.util.List;

@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "request_bsv_Type", propOrder = {
    "ahvnInputBsv",
    "versichertenregister",
    "renten",
    "taggelder",
    "sumex"
})
public class RequestBsvType {

    // Primitive long, so it is written as 0 when never set.
    @XmlElement(name = "ahvn_input_bsv")
    protected long ahvnInputBsv;
    @XmlElement(required = true)
    protected RequestBsvType.Versichertenregister versichertenregister;
    @XmlElement(required = true)
    protected RequestBsvType.Renten renten;
    @XmlElement(required = true)
    protected RequestBsvType.Taggelder taggelder;
    @XmlElement(required = true)
    protected RequestBsvType.Sumex sumex;

    public long getAhvnInputBsv() {
        return ahvnInputBsv;
    }

    public void setAhvnInputBsv(long value) {
        this.ahvnInputBsv = value;
    }

    public RequestBsvType.Versichertenregister getVersichertenregister() {
        return versichertenregister;
    }

    public void setVersichertenregister(RequestBsvType.Versichertenregister value) {
        this.versichertenregister = value;
    }

    public RequestBsvType.Renten getRenten() {
        return renten;
    }

    public void setRenten(RequestBsvType.Renten value) {
        this.renten = value;
    }

    public RequestBsvType.Taggelder getTaggelder() {
        return taggelder;
    }

    public void setTaggelder(RequestBsvType.Taggelder value) {
        this.taggelder = value;
    }

    public RequestBsvType.Sumex getSumex() {
        return sumex;
    }

    public void setSumex(RequestBsvType.Sumex value) {
        this.sumex = value;
    }

    // The child element names come from the field names (rente, smx, taggeld), because those
    // fields carry no @XmlElement annotation.
    @XmlAccessorType(XmlAccessType.FIELD)
    @XmlType(name = "", propOrder = {
        "rente"
    })
    public static class Renten {

        protected List<RenteType> rente;

        // Lazy creation means this getter never returns null, and callers add entries through the
        // returned list. getSmx and getTaggeld follow the same pattern.
        public List<RenteType> getRente() {
            if (rente == null) {
                rente = new ArrayList<>();
            }
            return this.rente;
        }

    }

    @XmlAccessorType(XmlAccessType.FIELD)
    @XmlType(name = "", propOrder = {
        "smx"
    })
    public static class Sumex {

        protected List<SmxType> smx;

        public List<SmxType> getSmx() {
            if (smx == null) {
                smx = new ArrayList<>();
            }
            return this.smx;
        }

    }

    @XmlAccessorType(XmlAccessType.FIELD)
    @XmlType(name = "", propOrder = {
        "taggeld"
    })
    public static class Taggelder {

        protected List<TaggeldType> taggeld;

        public List<TaggeldType> getTaggeld() {
            if (taggeld == null) {
                taggeld = new ArrayList<>();
            }
            return this.taggeld;
        }

    }

    @XmlAccessorType(XmlAccessType.FIELD)
    @XmlType(name = "")
    public static class Versichertenregister
        extends VersichertenregisterType
    {

        /**
         * Adds refdate as a required XML attribute on the versichertenregister element, on top of
         * whatever the superclass maps. Like the other required flags, it is not enforced when
         * marshalling without schema validation.
         */
        @XmlAttribute(required = true)
        protected String refdate;

        public String getRefdate() {
            return refdate;
        }

        public void setRefdate(String value) {
            this.refdate = value;
        }

    }

}
