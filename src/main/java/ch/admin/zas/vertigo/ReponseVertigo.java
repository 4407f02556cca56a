/*
 * Represents the reponse_vertigo document: a reference ID, a timestamp and a requests_bsv wrapper
 * element that holds repeated request_bsv entries. Because it carries @XmlRootElement, it can be
 * marshalled or unmarshalled directly as a whole document. The nested RequestsBsv class exists
 * only to produce the extra wrapper element around the list.
 */
package ch.admin.zas.vertigo;

import jakarta.xml.bind.annotation.XmlAccessType;
import jakarta.xml.bind.annotation.XmlAccessorType;
import jakarta.xml.bind.annotation.XmlElement;
import jakarta.xml.bind.annotation.XmlRootElement;
import jakarta.xml.bind.annotation.XmlType;

import java.util.ArrayList;
import java.util.List;

@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "", propOrder = {
    "refMessageIDBsv",
    "requestsBsv",
    "timestamp"
})
@XmlRootElement(name = "reponse_vertigo")
public class ReponseVertigo {

    @XmlElement(name = "ref_messageID_bsv", required = true)
    protected String refMessageIDBsv;
    @XmlElement(name = "requests_bsv", required = true)
    protected ReponseVertigo.RequestsBsv requestsBsv;
    // The timestamp is a plain String; no date parsing or format check happens here.
    @XmlElement(required = true)
    protected String timestamp;

    public String getRefMessageIDBsv() {
        return refMessageIDBsv;
    }

    public void setRefMessageIDBsv(String value) {
        this.refMessageIDBsv = value;
    }

    public ReponseVertigo.RequestsBsv getRequestsBsv() {
        return requestsBsv;
    }

    public void setRequestsBsv(ReponseVertigo.RequestsBsv value) {
        this.requestsBsv = value;
    }

    public String getTimestamp() {
        return timestamp;
    }

    public void setTimestamp(String value) {
        this.timestamp = value;
    }

    @XmlAccessorType(XmlAccessType.FIELD)
    @XmlType(name = "", propOrder = {
        "requestBsv"
    })
    public static class RequestsBsv {

        @XmlElement(name = "request_bsv", required = true)
        protected List<RequestBsvType> requestBsv;

        // Creates the list on first access and returns the live list. Since there is no setter,
        // adding to this list is the only way to fill it.
        public List<RequestBsvType> getRequestBsv() {
            if (requestBsv == null) {
                requestBsv = new ArrayList<>();
            }
            return this.requestBsv;
        }

    }

}
