/*
 * Supplies a print table of four sets with three cells each. Set 0 holds the three titles given to
 * the constructor. Sets 1 to 3 hold formatted numbers read from named objects of the
 * ObjectSpaceManager on every call. When casekind is 1, the values are the personal yearly or
 * future values for partner; otherwise they are the object's last-year or future values.
 */
package ifactory.leonardo.printing;

import com.calbetra.util.IFStringUtils;

import ifactory.leonardo.model.NamedObject;
import ifactory.leonardo.model.ObjectSpaceManager;
import ifactory.printing.PrintTableData;

public class GesamtRSBox implements PrintTableData {

	ObjectSpaceManager	fManager;
	String				fTitle1;
	String				fTitle2;
	String				fTitle3;

	public GesamtRSBox(ObjectSpaceManager manager, String title1, String title2,
			String title3) {

		this.fManager	= manager;
		this.fTitle1	= title1;
		this.fTitle2	= title2;
		this.fTitle3	= title3;
	}

	public Object getCell(int set, int cell) {
		// case kind 1 is a death case
		boolean lDeath = fManager.findInteger("casekind") == 1;
		switch (set) {
			case 0:
				return this.getCellForSetIndex0(cell);

			case 1:
				return this.getCellForSetIndex1(cell, lDeath);

			case 2:
				return this.getCellForSetIndex2(cell, lDeath);

			case 3:
				return this.getCellForSetIndex3(cell, lDeath);
			// Set indexes outside 0 to 3 give null, even though casekind has already been looked
			// up.
			default:
				return null;
		}
	}

	private Object getCellForSetIndex3(int cell, boolean lDeath) {
		// Cell 1 holds the yearly value and cell 2 the future value; cell 0 and any other cell
		// give null.
		NamedObject lObj = fManager.findObject("damageincrente");

		switch (cell) {

			case 1:
				if(lDeath) {
					return IFStringUtils.formatLong(lObj.getPersonalYearValue("partner"));
				}
				return IFStringUtils.formatLong(lObj.getLastYearValue());

			case 2:
				if(lDeath) {
					return IFStringUtils.formatLong(lObj.getPersonalFutureValue("partner"));
				}
				return IFStringUtils.formatLong(lObj.getFutureValue());

			default:
				return null;
		}
	}

	private Object getCellForSetIndex2(int cell, boolean lDeath) {
		// Only cell 1 has a value, the yearly amount of RS.Teilrente, and the object is looked up
		// only for that cell.
		switch (cell) {

			case 1: {
				NamedObject lObj = fManager.findObject("RS.Teilrente");

				if(lDeath) {
					return IFStringUtils.formatLong(lObj.getPersonalYearValue("partner"));
				}

				return IFStringUtils.formatLong(lObj.getLastYearValue());
			}

			default:
				return null;
		}
	}

	private Object getCellForSetIndex1(int cell, boolean lDeath) {
		switch (cell) {

			case 1: {
				NamedObject lObj = fManager.findObject("RS.Altersleistungen");

				if(lDeath) {
					return IFStringUtils.formatLong(lObj.getPersonalYearValue("partner"));
				}

				return IFStringUtils.formatLong(lObj.getLastYearValue());
			}

			default:
				return null;
		}
	}

	private Object getCellForSetIndex0(int cell) {
		switch (cell) {
			case 0:
				return this.fTitle1;

			case 1:
				return this.fTitle2;

			case 2:
				return this.fTitle3;

			default:
				return null;
		}
	}

	public Object getCellTotal(int _cell) {

		return null;
	}

	public int getSetLength(int _set) {

		// Every set reports three cells to match the three titles of set 0, while sets 1 to 3
		// leave cell 0 empty.
		return 3;
	}

	public Object getSetTotal(int _set) {

		return null;
	}

}
