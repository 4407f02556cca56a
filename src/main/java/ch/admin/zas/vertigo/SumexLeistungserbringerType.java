/*
 * Holds the five smx_nif elements nested inside an SmxType record, all as required strings written
 * in propOrder. Every field is a String, so no numeric conversion or format check happens, and the
 * accessors simply pass values through.
 */
package ch.admin.zas.vertigo;

import jakarta.xml.bind.annotation.XmlAccessType;
import jakarta.xml.bind.annotation.XmlAccessorType;
import jakarta.xml.bind.annotation.XmlElement;
import jakarta.xml.bind.annotation.XmlType;

@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "SumexLeistungserbringer_Type", propOrder = {
    "smxNif",
    "smxNifName",
    "smxNifKanton",
    "smxNifOrt",
    "smxNifPlz"
})
public class SumexLeistungserbringerType {

    // Required only in the schema sense: when marshalling without validation, a null field is
    // silently left out. Callers must fill all five fields to produce a complete element.
    @XmlElement(name = "smx_nif", required = true)
    protected String smxNif;
    @XmlElement(name = "smx_nif_name", required = true)
    protected String smxNifName;
    @XmlElement(name = "smx_nif_kanton", required = true)
    protected String smxNifKanton;
    @XmlElement(name = "smx_nif_ort", required = true)
    protected String smxNifOrt;
    // Kept as String, so a value such as 0123 keeps its leading zero.
    @XmlElement(name = "smx_nif_plz", required = true)
    protected String smxNifPlz;

    public String getSmxNif() {
        return smxNif;
    }

    public void setSmxNif(String value) {
        this.smxNif = value;
    }

    public String getSmxNifName() {
        return smxNifName;
    }

    public void setSmxNifName(String value) {
        this.smxNifName = value;
    }

    public String getSmxNifKanton() {
        return smxNifKanton;
    }

    public void setSmxNifKanton(String value) {
        this.smxNifKanton = value;
    }

    public String getSmxNifOrt() {
        return smxNifOrt;
    }

    public void setSmxNifOrt(String value) {
        this.smxNifOrt = value;
    }

    public String getSmxNifPlz() {
        return smxNifPlz;
    }

    public void setSmxNifPlz(String value) {
        this.smxNifPlz = value;
    }

}
