/*
 * Stand-in for the SUVA accident data web service (UnfalldatenFinder), which can't be had here. It
 * is no part of Leonardo: it answers findUnfall over SOAP 1.1 on this machine's loopback address
 * from the accident data it is given, one file per claim number in a folder (<claim number>.xml,
 * an UnfallDatenDto in the service's XML), and answers an unknown claim number with the SUVA fault.
 * Started by hand with main(); Leonardo reaches it through the url setting of
 * config/suva-webservices.properties.
 */
package ag.leonardo.leonardo.suva.server;

import ag.leonardo.commons.config.ConfigLoader;
import ag.leonardo.leonardo.suva.SuvaWsSuvaFault;
import ag.leonardo.leonardo.suva.UnfallDatenDto;
import ag.leonardo.leonardo.suva.UnfalldatenFinderPortType;
import ag.leonardo.leonardo.suva.WsSuvaFault;

import com.sun.net.httpserver.HttpServer;

import jakarta.jws.WebService;
import jakarta.xml.bind.JAXBContext;
import jakarta.xml.bind.JAXBException;
import jakarta.xml.ws.Endpoint;

import java.io.IOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URI;
import java.nio.file.Files;
import java.nio.file.Path;

import javax.xml.transform.stream.StreamSource;

@WebService(serviceName = "UnfalldatenFinder", portName = "UnfalldatenFinderHttpSoap11Endpoint",
		targetNamespace = "http://unfalldaten.regress.rgx.suva.ch",
		endpointInterface = "ag.leonardo.leonardo.suva.UnfalldatenFinderPortType",
		wsdlLocation = "suva/ch_suva_wsx_rgx_regress_open_unfalldatenfinder_v1.wsdl")
public class UnfalldatenFinderStandIn implements UnfalldatenFinderPortType {

	private final Path mFolder;
	private final JAXBContext mContext;
	private HttpServer mServer;
	private Endpoint mEndpoint;
	private String mAddress;

	private UnfalldatenFinderStandIn(Path pFolder) throws JAXBException {
		mFolder = pFolder;
		mContext = JAXBContext.newInstance(UnfallDatenDto.class);
	}

	/**
	 * Serves the claims of the folder at http://127.0.0.1:port/path; port 0 takes a free port.
	 */
	public static UnfalldatenFinderStandIn start(Path pFolder, int pPort, String pPath) throws IOException, JAXBException {
		UnfalldatenFinderStandIn lService = new UnfalldatenFinderStandIn(pFolder);
		InetAddress lLoopback = InetAddress.getLoopbackAddress();
		lService.mServer = HttpServer.create(new InetSocketAddress(lLoopback, pPort), 0);
		lService.mEndpoint = Endpoint.create(lService);
		lService.mEndpoint.publish(lService.mServer.createContext(pPath));
		lService.mServer.start();
		lService.mAddress = "http://" + lLoopback.getHostAddress() + ":" + lService.mServer.getAddress().getPort() + pPath; //$NON-NLS-1$ //$NON-NLS-2$
		return lService;
	}

	/** The address to put in the url setting. */
	public String getAddress() {
		return mAddress;
	}

	public void stop() {
		mEndpoint.stop();
		mServer.stop(0);
	}

	@Override
	public UnfallDatenDto findUnfall(String pSchadenNr) throws SuvaWsSuvaFault {
		Path lFile = pSchadenNr == null ? null : mFolder.resolve(pSchadenNr.trim() + ".xml"); //$NON-NLS-1$
		if (lFile == null || !Files.isRegularFile(lFile)) {
			WsSuvaFault lFault = new WsSuvaFault();
			lFault.setBusinessMethod("findUnfall"); //$NON-NLS-1$
			lFault.setBusinessTarget(pSchadenNr);
			lFault.setMessage("Kein Unfall zur Schadennummer " + pSchadenNr); //$NON-NLS-1$
			throw new SuvaWsSuvaFault(lFault.getMessage(), lFault);
		}
		try {
			return mContext.createUnmarshaller().unmarshal(new StreamSource(lFile.toFile()), UnfallDatenDto.class).getValue();
		} catch (JAXBException ex) {
			throw new IllegalStateException("Unreadable accident data " + lFile, ex); //$NON-NLS-1$
		}
	}

	/**
	 * Arguments: the folder of claim files (default: the example folder beside this file). The
	 * port and path are those of the url setting.
	 */
	public static void main(String[] args) throws Exception {
		Path lFolder = Path.of(args.length > 0 ? args[0] : "stubs/ag/leonardo/leonardo/suva/server/unfaelle"); //$NON-NLS-1$
		URI lUrl = URI.create(ConfigLoader.fetchSuvaWebservicesConfigInstance().findProperty("url").orElseThrow()); //$NON-NLS-1$
		UnfalldatenFinderStandIn lService = start(lFolder, lUrl.getPort(), lUrl.getPath());
		System.out.println("SUVA stand-in answers findUnfall at " + lService.getAddress() + " from " + lFolder.toAbsolutePath()); //$NON-NLS-1$ //$NON-NLS-2$
		try (var lFiles = Files.list(lFolder)) {
			lFiles.map(p -> p.getFileName().toString()).filter(n -> n.endsWith(".xml")) //$NON-NLS-1$
					.forEach(n -> System.out.println("  claim " + n.substring(0, n.length() - 4))); //$NON-NLS-1$
		}
	}
}
