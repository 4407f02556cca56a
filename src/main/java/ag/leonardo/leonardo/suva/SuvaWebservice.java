/*
 * Fetches accident data for one claim number from a SOAP service through a JAX-WS dynamic proxy.
 * The WSDL comes from the classpath, but the endpoint address comes from configuration. checkUrl
 * validates and rebuilds that address, and it is then placed in the request context. Each caught
 * failure type is wrapped in a SuvaWebServiceException carrying a message key.
 */
package ag.leonardo.leonardo.suva;

import ag.leonardo.commons.config.ConfigLoader;
import ag.leonardo.leonardo.suva.exception.SuvaWebServiceException;

import com.calbetra.util.IFAlert;

import jakarta.xml.ws.BindingProvider;
import jakarta.xml.ws.Service;
import jakarta.xml.ws.WebServiceException;

import java.net.MalformedURLException;
import java.net.URI;
import java.net.URISyntaxException;
import java.net.URL;
import java.util.Map;

import javax.xml.namespace.QName;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

public class SuvaWebservice {

	private static final Logger LOGGER = LogManager.getLogger(SuvaWebservice.class);

	private SuvaWebservice() {
	}

	public static UnfallDatenDto getUnfalldatenDto(String schadenNummer) throws SuvaWebServiceException {
		String webServiceUrl = null;
		try {
			// When the "url" property is absent, orElse passes null into checkUrl, where the URL
			// constructor rejects it with MalformedURLException.
			webServiceUrl = checkUrl(ConfigLoader.fetchSuvaWebservicesConfigInstance().findProperty("url").orElse(null));
			LOGGER.debug("found web service url " + webServiceUrl);
			ClassLoader classLoader = SuvaWebservice.class.getClassLoader();
			URL wsdlUrl = classLoader
					.getResource("suva/ch_suva_wsx_rgx_regress_open_unfalldatenfinder_v1.wsdl");
			QName qName = new QName("http://unfalldaten.regress.rgx.suva.ch", "UnfalldatenFinder");
			Service service = Service.create(wsdlUrl, qName);
			LOGGER.debug("service created");
			// The resolver must be set before getPort, because it only applies to proxies created
			// after it is installed.
			service.setHandlerResolver(new HeaderHandlerResolver());
			LOGGER.debug("about to get endpoint");
			UnfalldatenFinderPortType port = service.getPort(UnfalldatenFinderPortType.class);
			
			LOGGER.debug("setting endpoint address to context " + webServiceUrl);
			Map<String, Object> requestContext = ((BindingProvider) port).getRequestContext();
			// Overrides the address given in the WSDL, so calls go to the configured endpoint
			// instead.
			requestContext.put(BindingProvider.ENDPOINT_ADDRESS_PROPERTY, webServiceUrl);
			LOGGER.debug("about to find Unfall");
			UnfallDatenDto unfallDatenDto = port.findUnfall(schadenNummer);
			LOGGER.debug("returning Unfall");
			return unfallDatenDto;
		} catch (MalformedURLException | URISyntaxException ex) {
			LOGGER.debug("malformed url " + webServiceUrl, ex);
			throw new SuvaWebServiceException("suva.malformedurlexception", ex);
		} catch (SuvaWsSuvaFault ex) {
			LOGGER.debug("Suva webservice fault", ex);
			throw new SuvaWebServiceException("suva.wsconf.suvawssuvafault", ex);
		} catch (WebServiceException ex) {
			IFAlert.writeToLog(ex.toString());
			LOGGER.debug("webservice exception", ex);
			throw new SuvaWebServiceException("suva.wsconf.webserviceexception", ex);
		} catch (SecurityException ex) {
			LOGGER.debug("security exception while setting default authenticator", ex);
			LOGGER.error("security exception while setting default authenticator", ex);
			throw new SuvaWebServiceException("suva.wsconf.webserviceexception", ex);
		}
	}

	/**
	 * The URL constructor checks the syntax, then the URI is rebuilt with a null query. For
	 * example, a URL with path /ws, query a=1 and fragment f comes back without ?a=1 but keeps #f.
	 */
	private static String checkUrl(String url) throws URISyntaxException, MalformedURLException {
		new URL(url); // results in a MalformedURLException if url is illegal
		URI testUrl = new URI(url);
		return new URI(testUrl.getScheme(), testUrl.getAuthority(), testUrl.getPath(), null, testUrl.getFragment())
				.toString();
	}
}
