/*
 * Supplies the JAX-WS runtime with a handler chain, building for each port a new list that holds
 * one new HeaderHandler. That handler sees messages in both directions but changes only outgoing
 * ones, adding an empty SOAP header when the envelope has none. Every message and fault is passed
 * on.
 */
package ag.leonardo.leonardo.suva;

import jakarta.xml.soap.SOAPEnvelope;
import jakarta.xml.soap.SOAPException;
import jakarta.xml.ws.WebServiceException;
import jakarta.xml.ws.handler.Handler;
import jakarta.xml.ws.handler.HandlerResolver;
import jakarta.xml.ws.handler.MessageContext;
import jakarta.xml.ws.handler.PortInfo;
import jakarta.xml.ws.handler.soap.SOAPHandler;
import jakarta.xml.ws.handler.soap.SOAPMessageContext;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Set;

import javax.xml.namespace.QName;

/**
 * Gives each port of the SUVA service one handler, which makes every outgoing message carry a
 * SOAP header.
 */
public class HeaderHandlerResolver implements HandlerResolver {

	@Override
	@SuppressWarnings("rawtypes")
	public List<Handler> getHandlerChain(PortInfo portInfo) {
		// A new list each time, so no two ports share a list or a handler.
		List<Handler> lChain = new ArrayList<>();
		lChain.add(new HeaderHandler());
		return lChain;
	}

	private static class HeaderHandler implements SOAPHandler<SOAPMessageContext> {

		@Override
		public boolean handleMessage(SOAPMessageContext pContext) {
			// The property is true for outgoing messages; incoming answers pass unchanged.
			if (Boolean.TRUE.equals(pContext.get(MessageContext.MESSAGE_OUTBOUND_PROPERTY))) {
				try {
					SOAPEnvelope lEnvelope = pContext.getMessage().getSOAPPart().getEnvelope();
					// Added only when missing, so an existing header keeps its entries.
					if (lEnvelope.getHeader() == null) {
						lEnvelope.addHeader();
					}
				} catch (SOAPException ex) {
					// handleMessage can't throw a checked exception, so the SOAPException is
					// wrapped in the unchecked WebServiceException and the call fails.
					throw new WebServiceException(ex);
				}
			}
			// True passes the message on to the next handler or the transport.
			return true;
		}

		@Override
		public boolean handleFault(SOAPMessageContext pContext) {
			// Faults pass on untouched.
			return true;
		}

		@Override
		public void close(MessageContext pContext) {
		}

		/** The handler understands no header of the answers. */
		@Override
		public Set<QName> getHeaders() {
			return Collections.emptySet();
		}
	}
}
