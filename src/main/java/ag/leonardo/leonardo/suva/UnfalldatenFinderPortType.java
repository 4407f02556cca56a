/*
 * Service endpoint interface with one operation. It sends a single string, named param0 on the
 * wire, wrapped in a findUnfall element, and unwraps an UnfallDatenDto from findUnfallResponse.
 * SuvaWebservice passes the claim number as that string. A service fault arrives as the checked
 * SuvaWsSuvaFault, while transport or binding errors surface as unchecked WebServiceException.
 * XmlSeeAlso registers ObjectFactory's types with the binding.
 */
package ag.leonardo.leonardo.suva;

import jakarta.jws.WebMethod;
import jakarta.jws.WebParam;
import jakarta.jws.WebResult;
import jakarta.jws.WebService;
import jakarta.xml.bind.annotation.XmlSeeAlso;
import jakarta.xml.ws.RequestWrapper;
import jakarta.xml.ws.ResponseWrapper;

@WebService(targetNamespace = "http://unfalldaten.regress.rgx.suva.ch", name = "UnfalldatenFinderPortType")
@XmlSeeAlso({ObjectFactory.class})
public interface UnfalldatenFinderPortType {

    @WebResult(targetNamespace = "http://unfalldaten.regress.rgx.suva.ch")
    @RequestWrapper(localName = "findUnfall", targetNamespace = "http://unfalldaten.regress.rgx.suva.ch", className = "ag.leonardo.leonardo.suva.FindUnfall")
    @WebMethod(action = "urn:findUnfall")
    @ResponseWrapper(localName = "findUnfallResponse", targetNamespace = "http://unfalldaten.regress.rgx.suva.ch", className = "ag.leonardo.leonardo.suva.FindUnfallResponse")
    public UnfallDatenDto findUnfall(
        @WebParam(name = "param0", targetNamespace = "http://unfalldaten.regress.rgx.suva.ch")
        java.lang.String param0
    ) throws SuvaWsSuvaFault;
}
