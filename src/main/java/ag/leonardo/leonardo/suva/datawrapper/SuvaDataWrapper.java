/*
 * Base for the import wrappers: it holds the case, display name and conflict flag that subclasses
 * fill in, and toString renders the name red through SuvaFormatter while the wrapper is
 * conflicting.
 */
package ag.leonardo.leonardo.suva.datawrapper;

import ag.leonardo.leonardo.importxml.ImportDataWrapper;
import ag.leonardo.leonardo.suva.SuvaFormatter;

import ifactory.leonardo.model.LeonardoCase;

abstract public class SuvaDataWrapper implements ImportDataWrapper {
	
	protected String anzeigeName;
	
	protected LeonardoCase leoCase;
	
	/**
	 * Set by subclasses while building the tree or importing; read by toString and isConflicting.
	 */
	protected boolean isConflicting = false;
	
	
	SuvaDataWrapper(LeonardoCase leoCase) {
		this.leoCase = leoCase;
	}
	
	
	@Override
	public String toString() {
		if (isConflicting()) {
			return SuvaFormatter.stringForTreeRed(anzeigeName);
		} else {
			return SuvaFormatter.stringForTree(anzeigeName);
		}
	}


	@Override
	public boolean isConflicting() {
		return isConflicting;
	}

}
