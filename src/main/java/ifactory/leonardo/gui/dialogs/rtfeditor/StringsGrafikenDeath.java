/*
 * Provides a single group that lists the chart placeholders for a death case under a localized
 * graphics title. The list is built once in the constructor, and getList returns it unchanged.
 */
package ifactory.leonardo.gui.dialogs.rtfeditor;

import com.calbetra.leonardo.gui.messages.LeonardoMessages;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class StringsGrafikenDeath implements RtfStrings {
	
	/**
	 * Chart tokens: income and household first, then four widow-pension charts, then three
	 * support-damage charts. Their order in the list below follows this sequence.
	 */
	private static final String CHART_AUS_ERWERB = "@chart:ausErwerb@";
	private static final String CHART_AUS_HAUSHALT = "@chart:ausHaushalt@";
	private static final String CHART_AHV_DEATH_RENTE_WITWE = "@chart:ahvDeathRenteWitwe@";
	private static final String CHART_UVG_DEATH_RENTE_WITWE = "@chart:uvgDeathRenteWitwe@";
	private static final String CHART_UVGZ_DEATH_RENTE_WITWE = "@chart:uvgzDeathRenteWitwe@";
	private static final String CHART_BV_DEATH_RENTE_WITWE = "@chart:bvDeathRenteWitwe@";
	private static final String CHART_VERSORGUNGSSCHADEN_AUS_ERWERB = "@chart:versorgungsschadenAusErwerb@";
	private static final String CHART_VERSORGUNGSSCHADEN_AUS_RENTEN = "@chart:versorgungsschadenAusRenten@";
	private static final String CHART_VERSORGUNGSCHADEN_AUS_HAUSHALT = "@chart:versorgungsschadenAusHaushalt@";
	
	private List<StringsGroup> list;

	/**
	 * Konstruktor
	 */
	public StringsGrafikenDeath() {
		initialize();
	}
	
	/**
	 * Strings in list einfüllen.
	 */
	private void initialize() {
		list = new ArrayList<>();
		// Grafiken Death
		StringsGroup stringsGroup = new StringsGroup(LeonardoMessages.getString("RTFsTagsPanel.grafiken"),
				Arrays.asList(
						CHART_AUS_ERWERB,
						CHART_AUS_HAUSHALT,
						CHART_AHV_DEATH_RENTE_WITWE,
						CHART_UVG_DEATH_RENTE_WITWE,
						CHART_UVGZ_DEATH_RENTE_WITWE,
						CHART_BV_DEATH_RENTE_WITWE,
						CHART_VERSORGUNGSSCHADEN_AUS_ERWERB,
						CHART_VERSORGUNGSSCHADEN_AUS_RENTEN,
						CHART_VERSORGUNGSCHADEN_AUS_HAUSHALT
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
