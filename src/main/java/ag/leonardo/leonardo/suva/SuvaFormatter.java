package ag.leonardo.leonardo.suva;

import com.calbetra.leonardo.gui.messages.SuvaMessages;

import java.text.DecimalFormat;
import java.text.FieldPosition;
import java.text.NumberFormat;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Utility clas to provide lots of static formatting methods.
 */
public class SuvaFormatter
{
	private static final String HTML_BEGIN = "<html><pre>";
	private static final String HTML_END = "</pre></html>";
	private static final String HTML_FONT_BEGIN = "<tt>";
	private static final String HTML_FONT_END = "</tt>";
	private static final String HTML_FONT_RED_BEGIN = "<font color=\"red\">";

	/** constructor does nothing, just exists to prevent instantiation */
	private SuvaFormatter()
	{
	}

	/**
	 * Accepts nonblank String and encloses in html to display on tree. If the
	 * String is to be red, use the complementary method called
	 * stringForTreeRed().
	 * 
	 * @param in
	 *        String to enclose
	 * @return String that is html enclosed - styling handled elsewhere.
	 * @see #stringForTreeRed(String)
	 */
	public static String stringForTree(String in)
	{
		return HTML_BEGIN + HTML_FONT_BEGIN + in + HTML_FONT_END + HTML_END;
	}

	public static String stringForTreeRed(String in)
	{
		return HTML_BEGIN + HTML_FONT_BEGIN + HTML_FONT_RED_BEGIN + in + HTML_FONT_END + HTML_FONT_END + HTML_END;
	}

	/**
	 * Same red markup without the html and pre wrapper, for embedding in text that supplies its
	 * own.
	 */
	public static String stringForTreeRedOhneHtml(String in)
	{
		return HTML_FONT_BEGIN + HTML_FONT_RED_BEGIN + in + HTML_FONT_END + HTML_FONT_END;
	}

	public static String dateForTree(Date in)
	{
		// A new SimpleDateFormat is made on each call because instances are not thread-safe. Day
		// and month are zero-padded to two digits. in must not be null.
		SimpleDateFormat dateFormatter = new SimpleDateFormat("dd.MM.yyyy");
		return dateFormatter.format(in);
	}
	
	public static String prozent(double betrag)
	{
		// The percent format multiplies by 100, so 0.05 is shown as 5 percent. A result shorter
		// than four characters gets leading spaces.
		NumberFormat nf = NumberFormat.getPercentInstance(Locale.of("de", "ch"));
		StringBuffer sb = new StringBuffer(nf.format(betrag));
		while (sb.length() < 4)
		{
			sb.insert(0, ' ');
		}
		return sb.toString();
	}
	
	public static String waehrung(double betrag)
	{
		// The pattern has no separator, but grouping is switched on with size 3, so thousands are
		// grouped with the default locale's symbol. Rounding is half-even to two places.
		java.text.DecimalFormat df = new java.text.DecimalFormat("######0.00");
	    df.setGroupingUsed(true);
	    df.setGroupingSize(3);
		StringBuffer sb = df.format(betrag, new StringBuffer(SuvaMessages.getString("tree.chf")).append(' '), new FieldPosition(NumberFormat.FRACTION_FIELD));
		// Inserting at index 4 puts the padding after a three-character label and its space. For
		// example, label plus 12.50 is 9 characters, so 5 spaces go before the number. Results of
		// 14 or more characters are left unchanged.
		while (sb.length() < 14)
		{
			sb.insert(4, ' ');
		}
		return sb.toString();
	}

}
