/*
 * Builds, once per instance, the list of RTF placeholder groups for the insurance-benefit results
 * of a death case, each group pairing a localized title with its placeholder tokens. The
 * constructor calls initialize, which fills the list; getList then hands out that same list, and
 * getComment supplies no comment. The list holds nine groups in a fixed order: an overall benefits
 * table, seven per-carrier groups of past and future tables, and a closing group of per-carrier
 * insurance tables.
 */
package ifactory.leonardo.gui.dialogs.rtfeditor;

import com.calbetra.leonardo.gui.messages.MaskNames;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class StringsErgebnisseVersicherungsleistungenDeath implements RtfStrings {
	
	/**
	 * Placeholder for the single overall benefits table, which forms a group of its own ahead of
	 * the per-carrier groups.
	 */
	private static final String TABLE_INSURANCES = "@table:insurances@";
	
	/**
	 * Each carrier below has four tables in the same order: past pensions, past other, future
	 * pensions, future other.
	 */
	private static final String TABLE_IV_PASTPENSIONS = "@table:ivpastpensions@";
	private static final String TABLE_IV_PAST_OTHER = "@table:ivpastother@";
	private static final String TABLE_IV_FUTURE_PENSIONS = "@table:ivfuturepensions@";
	private static final String TABLE_IV_FUTURE_OTHER = "@table:ivfutureother@";
	
	private static final String TABLE_UVG_PAST_PENSIONS = "@table:uvgpastpensions@";
	private static final String TABLE_UVG_PAST_OTHER = "@table:uvgpastother@";
	private static final String TABLE_UVG_FUTURE_PENSIONS = "@table:uvgfuturepensions@";
	private static final String TABLE_UVG_FUTURE_OTHER = "@table:uvgfutureother@";
	
	private static final String TABLE_BVG_PAST_PENSIONS = "@table:bvgpastpensions@";
	private static final String TABLE_BVG_PAST_OTHER = "@table:bvgpastother@";
	private static final String TABLE_BVG_FUTURE_PENSIONS = "@table:bvgfuturepensions@";
	private static final String TABLE_BVG_FUTURE_OTHER = "@table:bvgfutureother@";
	
	private static final String TABLE_UVZ_PAST_PENSIONS = "@table:uvzpastpensions@";
	private static final String TABLE_UVZ_PAST_OTHER = "@table:uvzpastother@";
	private static final String TABLE_UVZ_FUTURE_PENSIONS = "@table:uvzfuturepensions@";
	private static final String TABLE_UVZ_FUTURE_OTHER = "@table:uvzfutureother@";
	
	private static final String TABLE_KV_PAST_PENSIONS = "@table:kvpastpensions@";
	/**
	 * The constant name carries KVG, while its token uses the same kv prefix as the three KV
	 * constants around it.
	 */
	private static final String TABLE_KVG_PAST_OTHER = "@table:kvpastother@";
	private static final String TABLE_KV_FUTURE_PENSIONS = "@table:kvfuturepensions@";
	private static final String TABLE_KV_FUTURE_OTHER = "@table:kvfutureother@";
	
	private static final String TABLE_MV_PAST_PENSIONS = "@table:mvpastpensions@";
	private static final String TABLE_MV_PAST_OTHER = "@table:mvpastother@";
	private static final String TABLE_MV_FUTURE_PENSIONS = "@table:mvfuturepensions@";
	private static final String TABLE_MV_FUTURE_OTHER = "@table:mvfutureother@";
	
	private static final String TABLE_OTHER_PAST_PENSIONS = "@table:otherpastpensions@";
	private static final String TABLE_OTHER_PAST_OTHER = "@table:otherpastother@";
	private static final String TABLE_OTHER_FUTURE_PENSIONS = "@table:otherfuturepensions@";
	private static final String TABLE_OTHER_FUTURE_OTHER = "@table:otherfutureother@";
	
	/**
	 * Per-carrier insurance tables; these seven go together into the last group instead of into
	 * each carrier's benefit group.
	 */
	private static final String TABLE_IV_INSURANCE = "@table:ivInsurance@";
	private static final String TABLE_UVG_INSURANCE = "@table:uvgInsurance@";
	private static final String TABLE_BV_INSURANCE = "@table:bvInsurance@";
	private static final String TABLE_UVZ_INSURANCE = "@table:uvzInsurance@";
	private static final String TABLE_KV_INSURANCE = "@table:kvInsurance@";
	private static final String TABLE_MV_INSURANCE = "@table:mvInsurance@";
	private static final String TABLE_OTHER_INSURANCE = "@table:otherInsurance@";
	
	/**
	 * Created and filled only by initialize; getList returns this same mutable ArrayList, so any
	 * change a caller makes is seen by every later getList call.
	 */
	private List<StringsGroup> list;
	
	/**
	 * Konstruktor
	 */
	public StringsErgebnisseVersicherungsleistungenDeath() {
		// Filling the list here means getList never returns null once construction has finished.
		initialize();
	}
	
	/**
	 * Strings in list einfüllen.
	 */
	private void initialize() {
		// A new list is created on each call, so calling initialize again would drop the old
		// groups rather than add duplicates.
		list = new ArrayList<>();
		// Versicherungsleistungen
		StringsGroup stringsGroup = new StringsGroup(MaskNames.getString("reports.insurances.leistungen"),
				Arrays.asList(TABLE_INSURANCES));
		// Groups are appended one after another, so getList yields them in the order they are
		// added here.
		list.add(stringsGroup);
		
		// Versicherungsleistungen AHV
		stringsGroup = new StringsGroup(MaskNames.getString("reports.insurances.leistungen.ahv"),
				Arrays.asList(TABLE_IV_PASTPENSIONS,
					TABLE_IV_PAST_OTHER,
					TABLE_IV_FUTURE_PENSIONS,
					TABLE_IV_FUTURE_OTHER));
		// The AHV title heads the four IV table tokens.
		list.add(stringsGroup);
		
		// Versicherungsleistungen UV
		stringsGroup = new StringsGroup(MaskNames.getString("reports.insurances.leistungen.uv"),
				Arrays.asList(TABLE_UVG_PAST_PENSIONS,
						TABLE_UVG_PAST_OTHER,
						TABLE_UVG_FUTURE_PENSIONS,
						TABLE_UVG_FUTURE_OTHER));
		list.add(stringsGroup);
		
		// Versicherungsleistungen BV
		stringsGroup = new StringsGroup(MaskNames.getString("reports.insurances.leistungen.bv"),
				Arrays.asList(TABLE_BVG_PAST_PENSIONS,
						TABLE_BVG_PAST_OTHER,
						TABLE_BVG_FUTURE_PENSIONS,
						TABLE_BVG_FUTURE_OTHER));
		list.add(stringsGroup);
		
		// Versicherungsleistungen UVZ
		stringsGroup = new StringsGroup(MaskNames.getString("reports.insurances.leistungen.uvz"),
				Arrays.asList(TABLE_UVZ_PAST_PENSIONS,
						TABLE_UVZ_PAST_OTHER,
						TABLE_UVZ_FUTURE_PENSIONS,
						TABLE_UVZ_FUTURE_OTHER));
		list.add(stringsGroup);
		
		// Versicherungsleistungen KV
		stringsGroup = new StringsGroup(MaskNames.getString("reports.insurances.leistungen.kv"),
				Arrays.asList(TABLE_KV_PAST_PENSIONS,
						TABLE_KVG_PAST_OTHER,
						TABLE_KV_FUTURE_PENSIONS,
						TABLE_KV_FUTURE_OTHER));
		list.add(stringsGroup);
		
		// Versicherungsleistungen MV
		stringsGroup = new StringsGroup(MaskNames.getString("reports.insurances.leistungen.mv"),
				Arrays.asList(TABLE_MV_PAST_PENSIONS,
						TABLE_MV_PAST_OTHER,
						TABLE_MV_FUTURE_PENSIONS,
						TABLE_MV_FUTURE_OTHER));
		list.add(stringsGroup);
		
		// Versicherungsleistungen OTHER
		stringsGroup = new StringsGroup(MaskNames.getString("reports.insurances.leistungen.other"),
				Arrays.asList(TABLE_OTHER_PAST_PENSIONS,
						TABLE_OTHER_PAST_OTHER,
						TABLE_OTHER_FUTURE_PENSIONS,
						TABLE_OTHER_FUTURE_OTHER));
		list.add(stringsGroup);
		
		// Leistungsträger
		stringsGroup = new StringsGroup(MaskNames.getString("reports.insurances.regress"),
				Arrays.asList(TABLE_IV_INSURANCE,
						TABLE_UVG_INSURANCE,
						TABLE_BV_INSURANCE,
						TABLE_UVZ_INSURANCE,
						TABLE_KV_INSURANCE,
						TABLE_MV_INSURANCE,
						TABLE_OTHER_INSURANCE));
		list.add(stringsGroup);
	}
	
	@Override
	public List<StringsGroup> getList() {
		return list;
	}
	
	@Override
	public String getComment() {
		// Returns null, so this set supplies no comment text.
		return null;
	}
}
