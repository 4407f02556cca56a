/*
 * Adds nothing to ExpandingPeriodsListPanel but a constructor that requires the compare-cases
 * flag; rows, year columns and yearly attribute names all come from the parent.
 */
package ifactory.leonardo.gui.timelinetable;

/**
 * Expanding list of the pension damage periods (Rentenschaden): from, to, hypothetical and
 * financed pensions, yearly damage, damage of the period and comment. The year lines of a period
 * show the yearly values of the pensions and the damage.
 *
 * @see ExpandingPeriodsListPanel
 */
public class RentenschadenExpandingPeriodsListPanel extends ExpandingPeriodsListPanel {

	/**
	 * @param isCompareCases true when the list only shows a case to be compared
	 */
	public RentenschadenExpandingPeriodsListPanel(boolean isCompareCases) {
		super(isCompareCases);
	}
}
