package ch.eahv_iv.xmlns.eahv_iv_2403_000101._1;

import jakarta.xml.bind.annotation.XmlAccessType;
import jakarta.xml.bind.annotation.XmlAccessorType;
import jakarta.xml.bind.annotation.XmlElement;
import jakarta.xml.bind.annotation.XmlType;

import java.util.ArrayList;
import java.util.List;

/**
 * <p>Java class for contentType complex type.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "contentType", propOrder = {
    "vnInput"
})
public class ContentType {

    // The list is created lazily by the getter and has no setter. Required only shapes the schema,
    // so an empty list writes no vnInput element.
    @XmlElement(required = true)
    protected List<String> vnInput;

    /**
     * Gets the value of the vnInput property.
     *
     * <p>This accessor method returns a reference to the live list, not a snapshot. Therefore any modification you
     * make to the returned list will be present inside the JAXB object. This is why there is not a <CODE>set</CODE>
     * method for the vnInput property.
     *
     * <p>For example, to add a new item, do as follows:
     *
     * <pre>
     *    getVnInput().add(newItem);
     * </pre>
     *
     *
     * <p>Objects of the following type(s) are allowed in the list {@link String }
     */
    public List<String> getVnInput() {
        // This getter never returns null. The first call on an unset field installs an empty list.
        if (vnInput == null) {
            vnInput = new ArrayList<String>();
        }
        // This is the live list, so changes made by callers go straight into the object.
        return this.vnInput;
    }
}
