/*
 * Presents the honorar and auslagen values as a two-set print table with one cell per set, and a
 * caller-given total returned as the cell total for any cell index.
 */
package ifactory.leonardo.printing;

import ifactory.printing.PrintTableData;

import java.util.ArrayList;
import java.util.List;

public class AnwaltskostenBox implements PrintTableData {

	ArrayList<Object>	sets;
	int					fTotal;

	public AnwaltskostenBox(int honorar, int auslagen, int total) {
		this.sets		= new ArrayList<Object>(List.of(honorar, auslagen));
		this.fTotal	= total;
	}

	public Object getCell(int set, int cell) {

		// The cell index is ignored, so any cell returns the set's single value; set indexes past
		// 1 give null.
		if (set < this.sets.size())
			return this.sets.get(set);
		return null;
	}

	public Object getCellTotal(int _cell) {

		return this.fTotal;
	}

	public int getSetLength(int _set) {

		return 1;
	}

	public Object getSetTotal(int set) {

		if (set < this.sets.size())
			return this.sets.get(set);
		return null;
	}

}
