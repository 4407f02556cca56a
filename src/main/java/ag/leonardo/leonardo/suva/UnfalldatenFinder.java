/*
 * JAX-WS service class for the accident-data finder, bound to a fixed file-based WSDL location. A
 * static initializer parses that location once. If parsing fails, the error is stored rather than
 * thrown, so loading the class always succeeds. Only the constructors that take no WSDL URL read
 * the stored result through __getWsdlLocation, and they rethrow it there. The other constructors
 * use a caller-supplied location and, optionally, a service name. Both endpoint getters return a
 * proxy for the SOAP 1.1 port. SuvaWebservice does not use this class and creates its Service
 * directly from a classpath WSDL.
 */
package ag.leonardo.leonardo.suva;

import jakarta.xml.ws.Service;
import jakarta.xml.ws.WebEndpoint;
import jakarta.xml.ws.WebServiceClient;
import jakarta.xml.ws.WebServiceException;
import jakarta.xml.ws.WebServiceFeature;

import java.net.MalformedURLException;
import java.net.URL;

import javax.xml.namespace.QName;

@WebServiceClient(name = "UnfalldatenFinder", 
                  wsdlLocation = "file:/Users/builder/builds/X2g-8MxEx/4/leonardo-developers/leonardo/leonardo-leonardo/src/main/wsdl/ch_suva_wsx_rgx_regress_open_unfalldatenfinder_v1.wsdl",
                  targetNamespace = "http://unfalldaten.regress.rgx.suva.ch") 
public class UnfalldatenFinder extends Service {

    /**
     * Set once in the static block. After it runs, exactly one of the location and the exception
     * is non-null.
     */
    private final static URL UNFALLDATENFINDER_WSDL_LOCATION;
    private final static WebServiceException UNFALLDATENFINDER_EXCEPTION;
    private final static QName UNFALLDATENFINDER_QNAME = new QName("http://unfalldaten.regress.rgx.suva.ch", "UnfalldatenFinder");

    static {
        // Locals are used so that each final static field is assigned exactly once, after the try.
        URL url = null;
        WebServiceException e = null;
        try {
            url = new URL("file:/Users/builder/builds/X2g-8MxEx/4/leonardo-developers/leonardo/leonardo-leonardo/src/main/wsdl/ch_suva_wsx_rgx_regress_open_unfalldatenfinder_v1.wsdl");
        } catch (MalformedURLException ex) {
            e = new WebServiceException(ex);
        }
        UNFALLDATENFINDER_WSDL_LOCATION = url;
        UNFALLDATENFINDER_EXCEPTION = e;
    }

    /**
     * Throws the stored WebServiceException here if the fixed location failed to parse.
     */
    public UnfalldatenFinder() {
        super(__getWsdlLocation(), UNFALLDATENFINDER_QNAME);
    }

    public UnfalldatenFinder(WebServiceFeature... features) {
        super(__getWsdlLocation(), UNFALLDATENFINDER_QNAME, features);
    }

    public UnfalldatenFinder(URL wsdlLocation) {
        super(wsdlLocation, UNFALLDATENFINDER_QNAME);
    }

    public UnfalldatenFinder(URL wsdlLocation, WebServiceFeature... features) {
        super(wsdlLocation, UNFALLDATENFINDER_QNAME, features);
    }

    public UnfalldatenFinder(URL wsdlLocation, QName serviceName) {
        super(wsdlLocation, serviceName);
    }

    public UnfalldatenFinder(URL wsdlLocation, QName serviceName, WebServiceFeature... features) {
        super(wsdlLocation, serviceName, features);
    }

    /**
     *
     * @return
     *     returns UnfalldatenFinderPortType
     */
    @WebEndpoint(name = "UnfalldatenFinderHttpSoap11Endpoint")
    public UnfalldatenFinderPortType getUnfalldatenFinderHttpSoap11Endpoint() {
        // The port QName selects the SOAP 1.1 port named in the WSDL. getPort throws
        // WebServiceException if the WSDL lacks that port.
        return super.getPort(new QName("http://unfalldaten.regress.rgx.suva.ch", "UnfalldatenFinderHttpSoap11Endpoint"), UnfalldatenFinderPortType.class);
    }

    /**
     * 
     * @param features
     *     A list of {@link jakarta.xml.ws.WebServiceFeature} to configure on the proxy.  Supported features not in the <code>features</code> parameter will have their default values.
     * @return
     *     returns UnfalldatenFinderPortType
     */
    @WebEndpoint(name = "UnfalldatenFinderHttpSoap11Endpoint")
    public UnfalldatenFinderPortType getUnfalldatenFinderHttpSoap11Endpoint(WebServiceFeature... features) {
        return super.getPort(new QName("http://unfalldaten.regress.rgx.suva.ch", "UnfalldatenFinderHttpSoap11Endpoint"), UnfalldatenFinderPortType.class, features);
    }

    // Rethrows the error recorded while building the default WSDL location, if any
    private static URL __getWsdlLocation() {
        if (UNFALLDATENFINDER_EXCEPTION != null) {
            throw UNFALLDATENFINDER_EXCEPTION;
        }
        return UNFALLDATENFINDER_WSDL_LOCATION;
    }

}
