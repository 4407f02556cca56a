/*
 * Presents four values (tafel, zinsfuss, avalue and lventry) as four single-cell print sets.
 * getCell and getSetTotal both return the set's value, and getCellTotal adds up those held as
 * Integer.
 */
package ifactory.leonardo.printing;

import ifactory.printing.PrintTableData;

import java.util.ArrayList;

public class CapitalizationBox implements PrintTableData {

	int							numSets		= 4;
	ArrayList<Object>	sets;

	public CapitalizationBox(String tafel, String zinsfuss, int avalue,
			String lventry) {
		this.sets			= new ArrayList<Object>();
		this.sets.add(tafel);
		this.sets.add(zinsfuss);
		this.sets.add(avalue);
		this.sets.add(lventry);
	}

	public Object getCell(int set, int cell) {

		if (set < this.numSets)
			return this.sets.get(set);
		return null;
	}

	/**
	 * Sums the sets that hold an Integer.
	 */
	public Object getCellTotal(int _cell) {

		// The constructor stores only avalue as an Integer, so the total equals avalue; for
		// example, an avalue of 1500 gives 1500.
		int res = 0;
		for (int s = 0; s < this.numSets; s++)
			if (this.sets.get(s) instanceof Integer)
				res += ((Integer)this.sets.get(s)).intValue();
		return res;
	}

	public int getSetLength(int _set) {
		return 1;
	}

	public Object getSetTotal(int set) {
		if (set < this.numSets)
			return this.sets.get(set);
		return null;
	}

}
