/*
 * Pairs a cached Number with a long stamp, both package-visible and transient.
 */
package ifactory.leonardo.model;

public class CacheEntry
{
	transient long fStamp;
	transient Number fValue;
}
