/*
 * Orders cases by ascending id, using the natural ordering of the ids returned by getId.
 */
package ifactory.leonardo.gui.casemanager;

import ifactory.leonardo.model.LeonardoCase;

import java.io.Serializable;
import java.util.Comparator;

public class CaseComparator implements Comparator< LeonardoCase >, Serializable {

	@Override
	public int compare( LeonardoCase aCase, LeonardoCase anotherCase ) {
		return aCase.getId().compareTo( anotherCase.getId() );
	}
}
