/*
 * Reuses the whole FutureIncomeDirectDeathPanel and changes only the damage kind it works on. That
 * kind is set in the constructor, after the parent constructor has run.
 */
package ifactory.leonardo.gui.masks.report;

/**
 * Report of the future direct damage from the loss of household work (death case): the future
 * direct damage report for the "damagehouse" congruence. The static printBody of
 * {@link FutureIncomeDirectDeathPanel} prints it for that congruence.
 */
public class FutureHouseholdDirectDeathPanel extends FutureIncomeDirectDeathPanel
{

  public FutureHouseholdDirectDeathPanel()
  {
    super();
    setDamageKind("damagehouse"); //$NON-NLS-1$
  }
}
