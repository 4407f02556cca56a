/*
 * Walks both names in step. When both current characters are digits, the whole runs are compared
 * as numbers through endOfDigits and compareNumbers; otherwise single characters are compared
 * after lower-casing. The first difference decides.
 */
package ifactory.leonardo.gui.casemanager;

import java.util.Comparator;

/**
 * Natural ordering of case names: runs of digits are compared by their number, everything else
 * letter by letter without regard to case. So "Fall 2" comes before "Fall 10", and "a" before "B".
 * Names equal in that sense are ordered by their plain text, so the ordering is total.
 */
public class StringNumberComparator implements Comparator<String>
{

	@Override
	public int compare(String s1, String s2)
	{
		int i1 = 0;
		int i2 = 0;
		while (i1 < s1.length() && i2 < s2.length())
		{
			char c1 = s1.charAt(i1);
			char c2 = s2.charAt(i2);
			if (Character.isDigit(c1) && Character.isDigit(c2))
			{
				int lEnd1 = endOfDigits(s1, i1);
				int lEnd2 = endOfDigits(s2, i2);
				// Example: "Fall 2" and "Fall 10" reach the runs "2" and "10", and the shorter
				// stripped run is the smaller number.
				int lResult = compareNumbers(s1.substring(i1, lEnd1), s2.substring(i2, lEnd2));
				if (lResult != 0)
				{
					return lResult;
				}
				// Equal runs may differ in length, such as "007" and "7", so each index moves past
				// its own run.
				i1 = lEnd1;
				i2 = lEnd2;
			}
			else
			{
				int lResult = Character.compare(Character.toLowerCase(c1), Character.toLowerCase(c2));
				if (lResult != 0)
				{
					return lResult;
				}
				i1++;
				i2++;
			}
		}
		// One name is a prefix of the other: the shorter rest comes first.
		int lResult = Integer.compare(s1.length() - i1, s2.length() - i2);
		// Ties fall back to String.compareTo: "a007" and "a7" then compare '0' with '7', so "a007"
		// comes first.
		return lResult != 0 ? lResult : s1.compareTo(s2);
	}

	private static int endOfDigits(String s, int start)
	{
		int lEnd = start;
		while (lEnd < s.length() && Character.isDigit(s.charAt(lEnd)))
		{
			lEnd++;
		}
		return lEnd;
	}

	/**
	 * Compares two digit runs by value, however long they are; leading zeros don't count.
	 */
	private static int compareNumbers(String n1, String n2)
	{
		String lDigits1 = stripLeadingZeros(n1);
		String lDigits2 = stripLeadingZeros(n2);
		if (lDigits1.length() != lDigits2.length())
		{
			// A longer run without leading zeros is the bigger number, so runs beyond the int
			// range still compare correctly.
			return Integer.compare(lDigits1.length(), lDigits2.length());
		}
		return lDigits1.compareTo(lDigits2);
	}

	private static String stripLeadingZeros(String digits)
	{
		int lStart = 0;
		// The last digit is never stripped, so "000" gives "0" and not an empty run.
		while (lStart < digits.length() - 1 && digits.charAt(lStart) == '0')
		{
			lStart++;
		}
		return digits.substring(lStart);
	}
}
