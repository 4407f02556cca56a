package ifactory.leonardo.model;

/**
 * A TimelineTotalizer object determines the way of totalizing the values in a timeline in his totalize() method. 
 *
 */
public interface TimelineTotalizer
{
  /**
   * A shared congruence name constant. Its meaning is given by the implementations and callers
   * that use it.
   */
  public final static String NOCONGRUENCE = "nocongruence";
  
  /**
   * Clones this TimelineTotalizer object.
   */
  public Object clone() throws CloneNotSupportedException;
  
  /**
   * Computes the capitalization factor of the given timeline during the period of years
   * specified by <code>aFirstYearIndex</code> and <code>aLastYearIndex</code> starting from "today".
   * 
   * @param aTimeline The Timeline to be totalized.
   * @param aFirstYearIndex The index of the first year to be included in the totalizing.
   * @param aLastYearIndex The index of the last year to be included in the totalizing.
   * @return The capitalization factor.
   */
  public double getCapitalizationFactor(Timeline aTimeline, int aFirstYearIndex, int aLastYearIndex);
  
  /**
   * Like getCapitalizationFactor, but limited to the single year at the given index.
   */
  public double getYearCapitalizationFactor(Timeline aTimeline, int aIndex);

  /**
   * Computes the capitalization factor considering only the part of <code>aTimeline</code> linked to the given
   * <code>aNamedPerson</code>.
   * 
   * @param aTimeline The Timeline to be totalized.
   * @param aNamedPerson the concerned person.
   * @param aFirstYearIndex The index of the first year to be included in the totalizing.
   * @param aLastYearIndex The index of the last year to be included in the totalizing.
   * @return The capitalization factor.
   */
  public double getCapitalizationFactor(Timeline aTimeline, NamedPerson aNamedPerson, int aFirstYearIndex, int aLastYearIndex);
  
  /**
   * Totalizes the values in <code>aTimeline</code>.
   * @param aTimeline
   * @return float
   */
  public float totalize(Timeline aTimeline);

  /**
   * Totalizes the values in a <code>ProportionalZinsenTimeline</code>.
   * Only the values belonging to a certain congruence class are considered.
   * If the latter is null, all values are totalized.
   * @param aTimeline
   * @param aCongruence The equivalence class.
   * @return float
   */
  public float totalize(Timeline aTimeline, String aCongruence);

  /**
   * Totalizes the values in a <code>ProportionalZinsenTimeline</code>.
   * Only the values belonging to the given person and to a certain congruence class are
   * considered.
   * If congruence is <code>null</code>, all values are totalized.
   * @param aTimeline
   * @param aPersonID the person ID
   * @param aCongruence The equivalence class.
   * @return float
   */
  public float totalizePerson(Timeline aTimeline, String aPersonID, String aCongruence);

  /**
   * The kind is an int code whose values are defined by the implementations.
   */
  public int getKind();

  /**
   * Changing the kind can change how later totalize calls compute their results.
   */
  public void setKind(int kind);
  
  /**
   *
   * @return the number of days between 2 consecutive payments
   */
  public int getPaymentInterval();
  
}
