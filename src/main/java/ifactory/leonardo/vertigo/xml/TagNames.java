/*
 * Holds the element and attribute names that VertigoParser reads through a static import;
 * package-private access keeps them visible only inside this package. Each value is compared with
 * an element's local name, so a namespace prefix in the XML makes no difference, but the spelling
 * and case must match exactly.
 */
package ifactory.leonardo.vertigo.xml;

public class TagNames {

	/**
	 * The private constructor blocks instantiation, so the class is only reached through its
	 * static fields.
	 */
	private TagNames() {
		// The class will not be instantiated, it is only used as a constant holder
	}

	// Vertigo XML Tags to model values
	static final String AHVN_INPUT_BSV = "ahvn_input_bsv";
	/**
	 * Each request_bsv element becomes one request, and the text of its ahvn_input_bsv is that
	 * request's key.
	 */
	static final String REQUEST_BSV = "request_bsv";
	/**
	 * The first messageId in a document is preferred, and ref_messageID_bsv is used only when no
	 * messageId exists; its mixed case must match the XML exactly.
	 */
	static final String MESSAGE_ID = "messageId";
	static final String REF_MESSAGE_ID_BSV = "ref_messageID_bsv";
	static final String AHVN_REF = "ahvn_ref";
	static final String NAME = "name";
	static final String VORNAME = "vorname";
	static final String CODE_ZIVILSTAND = "code_zivilstand";
	static final String ZIVILSTAND = "zivilstand";
	static final String GEBURTSDATUM = "geburtsdatum";
	static final String FEHLERCODE_GEBURTSDATUM = "fehlercode_geburtsdatum";
	static final String GESCHLECHT = "geschlecht";
	static final String COMMENT = "comment";

	/**
	 * Read as an attribute of the versichertenregister element, not as a child element like the
	 * names around it.
	 */
	static final String REF_DATE = "refdate";

	/**
	 * Child elements of a rente element; the parser takes the first match of each anywhere below
	 * that element.
	 */
	static final String RR_AHVN = "rr_ahvn";
	static final String RR_VORNAME = "rr_vorname";
	static final String RR_NAME = "rr_name";
	static final String RR_GEBURTSDATUM = "rr_geburtsdatum";
	static final String RR_FEHLERCODE_GEBURTSDATUM = "rr_fehlercode_geburtsdatum";
	static final String RR_GESCHLECHT = "rr_geschlecht";
	static final String RR_AHVN1 = "rr_ahvn1";
	static final String RR_AHVN2 = "rr_ahvn2";
	static final String RR_LEISTUNGSART = "rr_leistungsart";
	static final String RR_INVALIDITAETSGRAD = "rr_invaliditaetsgrad";
	static final String RR_RENTENTEIL = "rr_rentenanteil";
	static final String RR_DJE_CHF = "rr_dje_chf";
	static final String RR_SKALA = "rr_skala";
	static final String RR_BETRAG_CHF = "rr_betrag_chf";
	static final String RR_ANSPRUCHSBEGINN = "rr_anspruchsbeginn";
	static final String RR_ANSPRUCHSENDE = "rr_anspruchsende";
	static final String RR_AK = "rr_ak";
	static final String RR_IV_STELLE = "rr_iv_stelle";
	static final String RR_DJE_WAEHRUNG = "rr_dje_waehrung";
	static final String RR_BETRAG_WAEHRUNG = "rr_betrag_waehrung";

	/**
	 * Child elements of a taggeld element, read in the same first-match way.
	 */
	static final String TG_AHVN = "tg_ahvn";
	static final String TG_VERFUEGUNGSNUMMER = "tg_verfuegungsnummer";
	static final String TG_MELDUNGSINHALT = "tg_meldungsinhalt";
	static final String TG_ART_TAGGELD = "tg_art_taggeld";
	static final String TG_ANZAHL_TAGE = "tg_anzahl_tage";
	static final String TG_TAGESANSATZ_CHF = "tg_tagesansatz_chf";
	static final String TG_BETRAG_TOTAL_CHF = "tg_betrag_total_chf";
	static final String TG_DATUM_BEGINN_PERIODE = "tg_datum_beginn_periode";
	static final String TG_DATUM_ENDE_PERIODE = "tg_datum_ende_periode";
	static final String TG_AUSGLEICHSKASSE = "tg_ausgleichskasse";

	/**
	 * Child elements of an smx element; the SMX_NIF names are looked up only inside
	 * smx_leistungserbringer.
	 */
	static final String SMX_AHVN = "smx_ahvn";
	static final String SMX_DATUM_ZAHLUNG = "smx_datum_zahlung";
	static final String SMX_DATUM_ERSTE_LEISTUNG = "smx_datum_erste_leistung";
	static final String SMX_LEISTUNGSCODE = "smx_leistungscode";
	static final String SMX_BETRAG_CHF = "smx_betrag_chf";
	static final String SMX_BETRAG = "smx_betrag";
	static final String SMX_WAEHRUNG = "smx_waehrung";
	static final String SMX_IV_STELLE = "smx_iv_stelle";
	static final String SMX_VERSICHERUNG = "smx_versicherung";
	static final String SMX_ART_GEBRECHEN = "smx_art_gebrechen";
	static final String SMX_VERFUEGUNGSNUMMER = "smx_verfuegungsnummer";
	static final String SMX_LEISTUNGSERBRINGER = "smx_leistungserbringer";
	static final String SMX_NIF = "smx_nif";
	static final String SMX_NIF_NAME = "smx_nif_name";
	static final String SMX_NIF_KANTON = "smx_nif_kanton";
	static final String SMX_NIF_ORT = "smx_nif_ort";
	static final String SMX_NIF_PLZ = "smx_nif_plz";

}
