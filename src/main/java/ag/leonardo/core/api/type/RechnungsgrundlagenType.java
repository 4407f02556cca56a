package ag.leonardo.core.api.type;

/**
 * Rechnungsgrundlagen der Kapitalisierung, benannt nach der Periode der Sterblichkeit, auf der ihre
 * Tafeln beruhen. Faelle speichern die Ordinalzahl; die Reihenfolge bleibt deshalb fest.
 */
public enum RechnungsgrundlagenType {
	RG_1998, RG_2010, RG_2015, RG_2020
}
