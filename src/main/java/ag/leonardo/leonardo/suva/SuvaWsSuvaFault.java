/*
 * Checked exception that findUnfall throws when the service answers with its declared fault. It
 * carries the fault payload as a WsSuvaFault, readable through getFaultInfo, together with the
 * message and an optional cause.
 */
package ag.leonardo.leonardo.suva;

import jakarta.xml.ws.WebFault;

@WebFault(name = "SuvaWsSuvaFault", targetNamespace = "http://unfalldaten.regress.rgx.suva.ch")
public class SuvaWsSuvaFault extends Exception {
    
    private ag.leonardo.leonardo.suva.WsSuvaFault faultInfo;

    public SuvaWsSuvaFault(String message, ag.leonardo.leonardo.suva.WsSuvaFault suvaWsSuvaFault) {
        super(message);
        this.faultInfo = suvaWsSuvaFault;
    }

    public SuvaWsSuvaFault(String message, ag.leonardo.leonardo.suva.WsSuvaFault suvaWsSuvaFault, Throwable cause) {
        super(message, cause);
        this.faultInfo = suvaWsSuvaFault;
    }

    public ag.leonardo.leonardo.suva.WsSuvaFault getFaultInfo() {
        return this.faultInfo;
    }
}
