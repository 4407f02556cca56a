/*
 * Orders TaggeldDto entries by their from-date, earliest first, using Calendar.compareTo; both
 * dates must be non-null.
 */
package ag.leonardo.leonardo.suva.datawrapper;

import ag.leonardo.leonardo.suva.TaggeldDto;

import java.util.Calendar;
import java.util.Comparator;

public class TaggeldComparator implements Comparator<TaggeldDto> {

	@Override
	public int compare(TaggeldDto arg0, TaggeldDto arg1) {
		Calendar abDatum1 = arg0.getAbDatum();
		Calendar abDatum2 = arg1.getAbDatum();
		return abDatum1.compareTo(abDatum2);
	}

}
