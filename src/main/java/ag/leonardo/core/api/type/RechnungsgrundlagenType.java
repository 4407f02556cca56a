/*
 * RechnungsgrundlageService derives table file names from these constant names, e.g. RG_2015 gives
 * files starting with rg2015. Renaming a constant therefore needs renamed resource files too.
 */
package ag.leonardo.core.api.type;

/**
 * Rechnungsgrundlagen der Kapitalisierung, benannt nach der Periode der Sterblichkeit, auf der ihre
 * Tafeln beruhen. Faelle speichern die Ordinalzahl, und die Fallliste liest sie als Code von
 * LeoIdConstants (RG_2010 = 0, RG_1998 = 1, RG_2015 = 2, RG_2020 = 3); die Reihenfolge folgt
 * deshalb diesen Codes.
 */
public enum RechnungsgrundlagenType {
	RG_2010, RG_1998, RG_2015, RG_2020
}
