package ag.leonardo.leonardo.suva.datawrapper;

import ag.leonardo.leonardo.suva.HeilkostenZahlungDto;

import java.util.Calendar;
import java.util.Comparator;

/**
 * zum vergleichen von <code>HeilkostenZahlungDto</code>-Objekten bezüglich
 * des Datums. Wird zum Sortieren der Heilkostenzahnlungen benötigt
 */

public class HeilkostenZahlungsComparator implements Comparator<HeilkostenZahlungDto>
{

	/**
	 * Signatur lt. den Spezifikationen des Interface von Comparator
	 * 
	 * @see Comparator#compare(Object, Object)
	 */
	@Override
	public int compare(HeilkostenZahlungDto dto1, HeilkostenZahlungDto dto2)
	{
		// Both dates must be non-null. Equal dates return 0, and List.sort is stable, so such
		// payments keep their input order.
		Calendar datum1 = dto1.getDatum();
		Calendar datum2 = dto2.getDatum();
		return datum1.compareTo(datum2);
	}

}
