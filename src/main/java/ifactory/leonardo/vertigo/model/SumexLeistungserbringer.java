/*
 * Holds one service provider's identifier, name, canton abbreviation, place and postal code as
 * plain strings; Lombok generates the accessors and equality.
 */
package ifactory.leonardo.vertigo.model;

import lombok.Data;

@Data
public class SumexLeistungserbringer {
	private String smxNif;
	/** name und vorname juristische Person*/
	private String smxNifName;
	/** Abkürzung*/
	private String smxNifKanton;
	private String smxNifOrt;
	private String smxNifPlz;

	@Override
	public String toString() {
		// Written by hand, so Lombok keeps this version; unset fields print as "null".
		return
			  "smxNif=" + smxNif
			+ ", smxNifName=" + smxNifName
			+ ", smxNifKanton=" + smxNifKanton
			+ ", smxNifOrt=" + smxNifOrt
			+ ", smxNifPlz=" + smxNifPlz;
	}
}
