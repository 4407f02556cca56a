/*
 * Builds the interest placeholders for a death case: first one group holding the damage-interest
 * table, then one group of two field tokens for each of six carriers, and last a group for the
 * totals. Each carrier title is formed by joining the localized regress-interest label, a spaced
 * hyphen and the carrier's label. The list is built in the constructor, and getList returns that
 * same instance.
 */
package ifactory.leonardo.gui.dialogs.rtfeditor;

import com.calbetra.leonardo.gui.messages.MaskNames;
import com.calbetra.leonardo.gui.messages.ReportMessages;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class StringsErgebnisseZinsenDeath implements RtfStrings {
	
	/**
	 * Resource key read once per carrier group and joined into each title.
	 */
	private static final String REPORTS_ZINSEN_REGRESS = "reports.zinsen.regress";
	
	private static final String TABLE_SCHADENZINSEN = "@table:schadenzinsen@";
	
	/**
	 * Every carrier has two fields, recint then akint, and each group lists them in that order.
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
	/**
	 * Totals across all carriers, placed in the final group.
	 */
	private static final String FIELD_INSURANCES_RECINT = "@field:insurances.recint@";
	private static final String FIELD_INSURANCES_AKINT = "@field:insurances.akint@";
	
	/**
	 * Filled only in initialize and returned by reference from getList.
	 */
	private List<StringsGroup> list;

	/**
	 * Building the list here means getList already holds all eight groups right after
	 * construction.
	 */
	public StringsErgebnisseZinsenDeath() {
		initialize();
	}
	
	/**
	 * Strings in list einfüllen.
	 */
	private void initialize() {
		list = new ArrayList<>();
		// Schadenzinsen
		StringsGroup stringsGroup = new StringsGroup(MaskNames.getString("input.interest"),
				Arrays.asList(TABLE_SCHADENZINSEN));
		list.add(stringsGroup);
		// Zinsen Leistungsträger AHV
		stringsGroup = new StringsGroup(
				MaskNames.getString(REPORTS_ZINSEN_REGRESS) + " - " + MaskNames.getString("input.insurances.ahv"),
				Arrays.asList(
						FIELD_IV_RECINT,
						FIELD_IV_AKINT));
		list.add(stringsGroup);
		// Zinsen Leistungsträger UVG
		stringsGroup = new StringsGroup(
				MaskNames.getString(REPORTS_ZINSEN_REGRESS) + " - " + MaskNames.getString("input.insurances.uvg"),
				Arrays.asList(
						FIELD_UVG_RECINT,
						FIELD_UVG_AKINT));
		list.add(stringsGroup);
		// Zinsen Leistungsträger BV
		stringsGroup = new StringsGroup(
				MaskNames.getString(REPORTS_ZINSEN_REGRESS) + " - " + MaskNames.getString("reports.insurances.leistungen.bv"),
				Arrays.asList(
						FIELD_BV_RECINT,
						FIELD_BV_AKINT
						));
		list.add(stringsGroup);
		// Zinsen Leistungsträger UVZ
		stringsGroup = new StringsGroup(
				MaskNames.getString(REPORTS_ZINSEN_REGRESS) + " - " + MaskNames.getString("reports.insurances.leistungen.uvz"),
				Arrays.asList(
						FIELD_UVZ_RECINT,
						FIELD_UVZ_AKINT
						));
		list.add(stringsGroup);
		// Zinsen Leistungsträger MV
		stringsGroup = new StringsGroup(
				MaskNames.getString(REPORTS_ZINSEN_REGRESS) + " - " + MaskNames.getString("reports.insurances.leistungen.mv"),
				Arrays.asList(
						FIELD_MV_RECINT,
						FIELD_MV_AKINT
						));
		list.add(stringsGroup);
		// Zinsen Leistungsträger KV
		stringsGroup = new StringsGroup(
				MaskNames.getString(REPORTS_ZINSEN_REGRESS) + " - " + MaskNames.getString("reports.insurances.leistungen.kv"),
				Arrays.asList(
						FIELD_KV_RECINT,
						FIELD_KV_AKINT
						));
		list.add(stringsGroup);
		// Zinsen Leistungsträger Other
		stringsGroup = new StringsGroup(
				MaskNames.getString(REPORTS_ZINSEN_REGRESS) + " - " + MaskNames.getString("reports.insurances.leistungen.other"),
				Arrays.asList(
						FIELD_OTHER_RECINT,
						FIELD_OTHER_AKINT
						));
		list.add(stringsGroup);
		// Zinsen Leistungsträger Total
		stringsGroup = new StringsGroup(
				MaskNames.getString(REPORTS_ZINSEN_REGRESS) + " - " + ReportMessages.getString("totalzinsen"),
				Arrays.asList(
						FIELD_INSURANCES_RECINT,
						FIELD_INSURANCES_AKINT
						));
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
