/*
 * Builds the ordered tag groups for the capitalisation and interest part of a death case.
 * initialize, run once from the constructor, appends ten groups. The first holds the interest-rate
 * table, three capitalised damage fields and the capitalisation and re-marriage tables, and the
 * second holds three interest tables. Eight groups follow, each with one recint and one akint
 * field, the last one for the insurance totals. Headings come from MaskNames, except the pension
 * and totals headings. getList returns the list and getComment returns null.
 */
package ifactory.leonardo.gui.dialogs.rtfeditor;

import com.calbetra.leonardo.gui.messages.MaskNames;
import com.calbetra.leonardo.gui.messages.ReportMessages;
import com.calbetra.leonardo.gui.messages.TitlesMessages;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class StringsKapitalisierungDeath implements RtfStrings {

	private static final String HTML_BOLD_END = "</b></html>";
	private static final String HTML_BOLD_START = "<html><b>";
	/**
	 * The three .cap fields appear only in the first group, between the interest-rate table and
	 * the capitalisation table.
	 */
	private static final String FIELD_INCOMEDAMAGE_CAP = "@field:incomedamage.cap@";
	private static final String FIELD_PENSIONDAMAGE_CAP = "@field:pensiondamage.cap@";
	private static final String FIELD_HOUSEHOLDDAMAGE_CAP = "@field:householddamage.cap@";
	private static final String TABLE_CAPITALIZATION = "@table:capitalization@";
	private static final String TABLE_RE_MARRIAGE = "@table:reMarriage@";
	private static final String TABLE_ZINSEN = "@table:zinsen@";
	private static final String TABLE_ZINSFUSS = "@table:interestRate@";
	private static final String TABLE_SCHADENZINSEN = "@table:schadenzinsen@";
	/**
	 * Each prefix has a recint and an akint field, and every pair stays together in its own group
	 * below, with recint listed first.
	 */
	private static final String FIELD_IV_RECINT = "@field:iv.recint@";
	private static final String FIELD_IV_AKINT = "@field:iv.akint@";
	private static final String FIELD_UVG_RECINT = "@field:uvg.recint@";
	private static final String FIELD_UVG_AKINT = "@field:uvg.akint@";
	private static final String FIELD_BV_RECINT = "@field:bv.recint@";
	private static final String FIELD_BV_AKINT = "@field:bv.akint@";
	private static final String FIELD_UVZ_RECINT = "@field:uvz.recint@";
	private static final String FIELD_UVZ_AKINT = "@field:uvz.akint@";
	private static final String FIELD_MV_RECINT = "@field:mv.recint@";
	private static final String FIELD_MV_AKINT = "@field:mv.akint@";
	private static final String FIELD_KV_RECINT = "@field:kv.recint@";
	private static final String FIELD_KV_AKINT = "@field:kv.akint@";
	private static final String FIELD_OTHER_RECINT = "@field:other.recint@";
	private static final String FIELD_OTHER_AKINT = "@field:other.akint@";
	private static final String FIELD_INSURANCES_RECINT = "@field:insurances.recint@";
	private static final String FIELD_INSURANCES_AKINT = "@field:insurances.akint@";
	private static final String TABLE_PAST_SCHADENSZINSEN = "@table:pastInterestDamage@";
	/**
	 * Filled only by initialize and returned as is by getList, so the group order fixed there is
	 * what callers see.
	 */
	private List<StringsGroup>list;
	
	public StringsKapitalisierungDeath(){
		initialize();
	}
	
	private void initialize() {
		list = new ArrayList<StringsGroup>();
		// In the first group the interest-rate table leads, the cap fields follow, and the
		// capitalisation and re-marriage tables close it.
		String title = HTML_BOLD_START+MaskNames.getString("input.capitalisation.billingday")+
		HTML_BOLD_END;
		StringsGroup stringsGroup = new StringsGroup(title, Arrays.asList(
				TABLE_ZINSFUSS,
				FIELD_INCOMEDAMAGE_CAP,
				FIELD_PENSIONDAMAGE_CAP,
				FIELD_HOUSEHOLDDAMAGE_CAP,
				TABLE_CAPITALIZATION,
				TABLE_RE_MARRIAGE
		));
		list.add(stringsGroup);
		title = HTML_BOLD_START+MaskNames.getString("reports.zinsen")+
				HTML_BOLD_END;
				stringsGroup = new StringsGroup(title, Arrays.asList(
						TABLE_ZINSEN,
						TABLE_SCHADENZINSEN,
						TABLE_PAST_SCHADENSZINSEN
				));
				list.add(stringsGroup);	
		// The iv fields sit under the input.insurances.ahv heading, so the heading key and the tag
		// prefix differ here.
		title = HTML_BOLD_START+MaskNames.getString("input.insurances.ahv")+
		HTML_BOLD_END;
		stringsGroup = new StringsGroup(title, Arrays.asList(
				FIELD_IV_RECINT,
				FIELD_IV_AKINT
		));
		list.add(stringsGroup);
		title = HTML_BOLD_START+MaskNames.getString("input.insurances.uvg")+
		HTML_BOLD_END;
		stringsGroup = new StringsGroup(title, Arrays.asList(
				FIELD_UVG_RECINT,
				FIELD_UVG_AKINT
		));
		list.add(stringsGroup);
		// This heading comes from TitlesMessages; the bv fields sit under it.
		title = HTML_BOLD_START+TitlesMessages.getString("input.insurances.pension")+
		HTML_BOLD_END;
		stringsGroup = new StringsGroup(title, Arrays.asList(
						FIELD_BV_RECINT,
						FIELD_BV_AKINT
		));
		list.add(stringsGroup);
		title = HTML_BOLD_START+MaskNames.getString("reports.insurances.regress.uvz")+
		HTML_BOLD_END;
		stringsGroup = new StringsGroup(title, Arrays.asList(
						FIELD_UVZ_RECINT,
						FIELD_UVZ_AKINT
		));
		list.add(stringsGroup);
		title = HTML_BOLD_START+MaskNames.getString("reports.insurances.regress.mv")+
		HTML_BOLD_END;
		stringsGroup = new StringsGroup(title, Arrays.asList(
						FIELD_MV_RECINT,
						FIELD_MV_AKINT
		));
		list.add(stringsGroup);
		title = HTML_BOLD_START+MaskNames.getString("reports.insurances.regress.kv")+
		HTML_BOLD_END;
		stringsGroup = new StringsGroup(title, Arrays.asList(
						FIELD_KV_RECINT,
						FIELD_KV_AKINT
		));
		list.add(stringsGroup);
		title = HTML_BOLD_START+MaskNames.getString("reports.insurances.leistungen.other")+
		HTML_BOLD_END;
		stringsGroup = new StringsGroup(title, Arrays.asList(
						FIELD_OTHER_RECINT,
						FIELD_OTHER_AKINT
		));
		list.add(stringsGroup);
		// The totals heading comes from ReportMessages; this insurances pair is appended last, so
		// it is always the final group returned.
		title = HTML_BOLD_START+ReportMessages.getString("totalzinsen")+
		HTML_BOLD_END;
		stringsGroup = new StringsGroup(title, Arrays.asList(
						FIELD_INSURANCES_RECINT,
						FIELD_INSURANCES_AKINT
		));
		list.add(stringsGroup);
	}

	public List<StringsGroup> getList() {
		return list;
	}
	
	
	/**
	 * Returns null unconditionally; no comment text accompanies these groups.
	 */
	public String getComment(){
		return null;
	}

}
