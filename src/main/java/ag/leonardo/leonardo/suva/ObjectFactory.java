package ag.leonardo.leonardo.suva;

import jakarta.xml.bind.JAXBElement;
import jakarta.xml.bind.annotation.XmlElementDecl;
import jakarta.xml.bind.annotation.XmlRegistry;

import javax.xml.namespace.QName;

/**
 * This object contains factory methods for each Java content interface and Java
 * element interface in the ag.leonardo.leonardo.suva package.
 * <p>
 * An ObjectFactory allows you to programatically construct new instances of the
 * Java representation for XML content. The Java representation of XML content
 * can consist of schema derived interfaces and classes representing the binding
 * of schema type definitions, element declarations and model groups. Factory
 * methods for each of these are provided in this class.
 * 
 */
@XmlRegistry
public class ObjectFactory
{

	private final static QName _SuvaWsSuvaFault_QNAME = new QName("http://unfalldaten.regress.rgx.suva.ch",
		"SuvaWsSuvaFault");
	private final static QName _SuvaWsSuvaFaultDetail_QNAME = new QName("http://unfalldaten.regress.rgx.suva.ch",
		"SuvaWsSuvaFaultDetail");
	private final static QName _SuvaWsSuvaFaultErrorDetails_QNAME = new QName("http://unfalldaten.regress.rgx.suva.ch",
		"SuvaWsSuvaFaultErrorDetails");
	private final static QName _WsSuvaFault_QNAME = new QName("http://exception.webservices.aax.suva.ch/xsd",
		"WsSuvaFault");
	private final static QName _WsSuvaFaultDetail_QNAME = new QName("http://exception.webservices.aax.suva.ch/xsd",
		"WsSuvaFaultDetail");
	private final static QName _WsSuvaFaultErrorDetails_QNAME = new QName(
		"http://exception.webservices.aax.suva.ch/xsd", "WsSuvaFaultErrorDetails");

	/**
	 * Create a new ObjectFactory that can be used to create new instances of
	 * schema derived classes for package: ag.leonardo.leonardo.suva
	 * 
	 */
	public ObjectFactory()
	{
	}

	/**
	 * Create an instance of {@link WsSuvaFault }
	 * 
	 */
	public WsSuvaFault createWsSuvaFault()
	{
		// createWsSuvaFault is overloaded. This no-argument form only builds the bean. The form
		// taking a value wraps that value as an element of the exception namespace.
		return new WsSuvaFault();
	}

	/**
	 * Create an instance of {@link WsSuvaFaultDetail }
	 * 
	 */
	public WsSuvaFaultDetail createWsSuvaFaultDetail()
	{
		return new WsSuvaFaultDetail();
	}

	/**
	 * Create an instance of {@link WsSuvaFaultErrorDetails }
	 * 
	 */
	public WsSuvaFaultErrorDetails createWsSuvaFaultErrorDetails()
	{
		return new WsSuvaFaultErrorDetails();
	}

	/**
	 * Create an instance of {@link FindUnfall }
	 * 
	 */
	public FindUnfall createFindUnfall()
	{
		return new FindUnfall();
	}

	/**
	 * Create an instance of {@link FindUnfallResponse }
	 * 
	 */
	public FindUnfallResponse createFindUnfallResponse()
	{
		return new FindUnfallResponse();
	}

	/**
	 * Create an instance of {@link UnfallDatenDto }
	 * 
	 */
	public UnfallDatenDto createUnfallDatenDto()
	{
		return new UnfallDatenDto();
	}

	/**
	 * Create an instance of {@link GrundDatenDto }
	 * 
	 */
	public GrundDatenDto createGrundDatenDto()
	{
		return new GrundDatenDto();
	}

	/**
	 * Create an instance of {@link RentenDto }
	 * 
	 */
	public RentenDto createRentenDto()
	{
		return new RentenDto();
	}

	/**
	 * Create an instance of {@link RentenberechtigteDto }
	 * 
	 */
	public RentenberechtigteDto createRentenberechtigteDto()
	{
		return new RentenberechtigteDto();
	}

	/**
	 * Create an instance of {@link RentenverlaufDto }
	 * 
	 */
	public RentenverlaufDto createRentenverlaufDto()
	{
		return new RentenverlaufDto();
	}

	/**
	 * Create an instance of {@link RentenperiodeDto }
	 * 
	 */
	public RentenperiodeDto createRentenperiodeDto()
	{
		return new RentenperiodeDto();
	}

	/**
	 * Create an instance of {@link VersicherterDto }
	 * 
	 */
	public VersicherterDto createVersicherterDto()
	{
		return new VersicherterDto();
	}

	/**
	 * Create an instance of {@link UnfallDto }
	 * 
	 */
	public UnfallDto createUnfallDto()
	{
		return new UnfallDto();
	}

	/**
	 * Create an instance of {@link ArbeitgeberDto }
	 * 
	 */
	public ArbeitgeberDto createArbeitgeberDto()
	{
		return new ArbeitgeberDto();
	}

	/**
	 * Create an instance of {@link FallverlaufDto }
	 * 
	 */
	public FallverlaufDto createFallverlaufDto()
	{
		return new FallverlaufDto();
	}

	/**
	 * Create an instance of {@link HeilkostenZahlungDto }
	 * 
	 */
	public HeilkostenZahlungDto createHeilkostenZahlungDto()
	{
		return new HeilkostenZahlungDto();
	}

	/**
	 * Create an instance of {@link RegresseinnahmenDto }
	 * 
	 */
	public RegresseinnahmenDto createRegresseinnahmenDto()
	{
		return new RegresseinnahmenDto();
	}

	/**
	 * Create an instance of {@link TaggeldDto }
	 * 
	 */
	public TaggeldDto createTaggeldDto()
	{
		return new TaggeldDto();
	}

	/**
	 * Create an instance of {@link ZahlungDto }
	 * 
	 */
	public ZahlungDto createZahlungDto()
	{
		return new ZahlungDto();
	}

	/**
	 * Create an instance of {@link JAXBElement }{@code <}
	 * {@link WsSuvaFault }{@code >}}
	 * 
	 */
	@XmlElementDecl(namespace = "http://unfalldaten.regress.rgx.suva.ch", name = "SuvaWsSuvaFault")
	public JAXBElement<WsSuvaFault> createSuvaWsSuvaFault(WsSuvaFault value)
	{
		// A null scope makes this a global element. A null value is accepted and gives an element
		// whose isNil() is true.
		return new JAXBElement<WsSuvaFault>(_SuvaWsSuvaFault_QNAME, WsSuvaFault.class, null, value);
	}

	/**
	 * Create an instance of {@link JAXBElement }{@code <}
	 * {@link WsSuvaFaultDetail }{@code >}}
	 * 
	 */
	@XmlElementDecl(namespace = "http://unfalldaten.regress.rgx.suva.ch", name = "SuvaWsSuvaFaultDetail")
	public JAXBElement<WsSuvaFaultDetail> createSuvaWsSuvaFaultDetail(WsSuvaFaultDetail value)
	{
		// Uses the unfalldaten namespace, paired with createWsSuvaFaultDetail, which wraps the
		// same type under the exception namespace.
		return new JAXBElement<WsSuvaFaultDetail>(_SuvaWsSuvaFaultDetail_QNAME, WsSuvaFaultDetail.class, null, value);
	}

	/**
	 * Create an instance of {@link JAXBElement }{@code <}
	 * {@link WsSuvaFaultErrorDetails }{@code >}}
	 * 
	 */
	@XmlElementDecl(namespace = "http://unfalldaten.regress.rgx.suva.ch", name = "SuvaWsSuvaFaultErrorDetails")
	public JAXBElement<WsSuvaFaultErrorDetails> createSuvaWsSuvaFaultErrorDetails(WsSuvaFaultErrorDetails value)
	{
		return new JAXBElement<WsSuvaFaultErrorDetails>(_SuvaWsSuvaFaultErrorDetails_QNAME, WsSuvaFaultErrorDetails.class, null,
			value);
	}

	/**
	 * Create an instance of {@link JAXBElement }{@code <}
	 * {@link WsSuvaFault }{@code >}}
	 * 
	 */
	@XmlElementDecl(namespace = "http://exception.webservices.aax.suva.ch/xsd", name = "WsSuvaFault")
	public JAXBElement<WsSuvaFault> createWsSuvaFault(WsSuvaFault value)
	{
		// Same type as createSuvaWsSuvaFault but under the exception namespace. A receiver that
		// matches on QName sees these as two different elements.
		return new JAXBElement<WsSuvaFault>(_WsSuvaFault_QNAME, WsSuvaFault.class, null, value);
	}

	/**
	 * Create an instance of {@link JAXBElement }{@code <}
	 * {@link WsSuvaFaultDetail }{@code >}}
	 * 
	 */
	@XmlElementDecl(namespace = "http://exception.webservices.aax.suva.ch/xsd", name = "WsSuvaFaultDetail")
	public JAXBElement<WsSuvaFaultDetail> createWsSuvaFaultDetail(WsSuvaFaultDetail value)
	{
		// Argument order is QName, declared type, scope, value. Only the QName tells this apart
		// from the Suva-prefixed variant.
		return new JAXBElement<WsSuvaFaultDetail>(_WsSuvaFaultDetail_QNAME, WsSuvaFaultDetail.class, null, value);
	}

	/**
	 * Create an instance of {@link JAXBElement }{@code <}
	 * {@link WsSuvaFaultErrorDetails }{@code >}}
	 * 
	 */
	@XmlElementDecl(namespace = "http://exception.webservices.aax.suva.ch/xsd", name = "WsSuvaFaultErrorDetails")
	public JAXBElement<WsSuvaFaultErrorDetails> createWsSuvaFaultErrorDetails(WsSuvaFaultErrorDetails value)
	{
		// Differs from createSuvaWsSuvaFaultErrorDetails only in the namespace of its QName.
		return new JAXBElement<WsSuvaFaultErrorDetails>(_WsSuvaFaultErrorDetails_QNAME, WsSuvaFaultErrorDetails.class, null,
			value);
	}

}
