/*
 * Person passes this value to every Ausscheideordnung lookup, which serves the male and female
 * tables loaded together.
 */
package ag.leonardo.core.api.type;

/**
 * Geschlecht fuer die Wahl der Ausscheidetafel.
 */
public enum Gender {
	MAENNLICH, WEIBLICH
}
