/*
 * Provides a single group that lists the chart placeholders for an IV case under a bold HTML
 * title. The list is built once in the constructor, and getList returns it unchanged.
 */
package ifactory.leonardo.gui.dialogs.rtfeditor;

import com.calbetra.leonardo.gui.messages.LeonardoMessages;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class StringsGrafikenIV implements RtfStrings {
	
	/**
	 * Damage charts come in past and future pairs for income, household and care.
	 */
	private static final String CHART_PAST_ERWERBSAUSFALL = "@chart:pastincomedamage@";
	private static final String CHART_FUTURE_ERWERBSAUSFALL = "@chart:futureincomedamage@";
	private static final String CHART_PAST_HAUSHALTSCHADEN = "@chart:pasthouseholddamage@";
	private static final String CHART_FUTURE_HAUSHALTSCHADEN = "@chart:futurehouseholddamage@";
	private static final String CHART_PAST_BETREUUNGSSCHADEN = "@chart:pastcaredamage@";
	private static final String CHART_FUTURE_BETREUUNGSSCHADEN = "@chart:futurecaredamage@";
	
	/**
	 * Benefit charts: pensions and daily allowances for AHV, UVG and UVGZ, and a pension chart
	 * only for BV.
	 */
	private static final String CHART_IV_AHV_RENTE = "@chart:ahvRenteIv@";
	private static final String CHART_IV_AHV_TAGGELD = "@chart:ahvTaggeld@";
	private static final String CHART_UVG_RENTE = "@chart:uvgRenteIv@";
	private static final String CHART_UVG_TAGGELD = "@chart:uvgTaggeld@";
	private static final String CHART_UVGZ_RENTE = "@chart:uvgzRenteIv@";
	private static final String CHART_UVGZ_TAGGELD = "@chart:uvgzTaggeld@";
	private static final String CHART_BV_RENTE = "@chart:bvRenteIv@";
	
	private List<StringsGroup> list;

	/**
	 * Konstruktor
	 */
	public StringsGrafikenIV() {
		initialize();
	}
	
	/**
	 * Strings in list einfüllen.
	 */
	private void initialize() {
		list = new ArrayList<>();
		// Grafiken IV
		String title = "<html><b>" + LeonardoMessages.getString("RTFsTagsPanel.grafiken") + "</b></html>";
		StringsGroup stringsGroup = new StringsGroup(title,
				Arrays.asList(
						CHART_PAST_ERWERBSAUSFALL,
						CHART_FUTURE_ERWERBSAUSFALL,
						CHART_PAST_HAUSHALTSCHADEN,
						CHART_FUTURE_HAUSHALTSCHADEN,
						CHART_PAST_BETREUUNGSSCHADEN,
						CHART_FUTURE_BETREUUNGSSCHADEN,
						CHART_IV_AHV_RENTE,
						CHART_IV_AHV_TAGGELD,
						CHART_UVG_RENTE,
						CHART_UVG_TAGGELD,
						CHART_UVGZ_RENTE,
						CHART_UVGZ_TAGGELD,
						CHART_BV_RENTE
				));
		list.add(stringsGroup);
	}
	
	@Override
	public List<StringsGroup> getList() {
		return list;
	}
	
	@Override
	public String getComment() {
		return null;
	}
}
