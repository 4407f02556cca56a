/*
 * Holds one pension period together with a second set of "leo" values for its start date, end date
 * and amount, and renders it as one tree label. When compareChanges is set, each of the three
 * values is compared with its leo counterpart, and each leo value that differs is appended in
 * parentheses after the period's own value. isRed uses the same three comparisons. A period whose
 * end year is 9999 shows an end label instead of an end date. For berechtigteCode 4 that label is
 * derived from the beneficiary's birthday; for other codes it is the death label.
 */
package ag.leonardo.leonardo.suva.datawrapper;

import ag.leonardo.leonardo.suva.SuvaFormatter;

import com.calbetra.leonardo.gui.messages.SuvaMessages;

import java.util.Calendar;

public class RentenperiodeDO {
	private Calendar abDatum;
	private Calendar bisDatum;
	private Double betrag;
	private Double prozentanspruch;
	private String komplementaerRentenCode;
	private boolean isTodesfall;
	private Calendar leoFromDate;
	private Calendar leoToDate;
	private Float leoBetrag;
	/**
	 * When false, all three comparisons report equal, so toString appends no leo values and isRed
	 * returns false.
	 */
	private boolean compareChanges;
	private static final String TREE_RENTEN_TOD = "tree.renten.tod";
	private int berechtigteCode;
	private Calendar berechtigteBirthday;
	
	public RentenperiodeDO(Calendar abDatum, Calendar bisDatum, Double betrag, Double prozentanspruch, String komplementaerRentenCode, boolean isTodesfall,
			Calendar leoFromDate, Calendar leoToDate, Float leoBetrag, boolean compareChanges, int berechtigteCode, Calendar berechtigteBirthday) {
		this.abDatum = abDatum;
		this.bisDatum = bisDatum;
		this.betrag = betrag;
		this.prozentanspruch = prozentanspruch;
		this.isTodesfall = isTodesfall;
		this.komplementaerRentenCode = komplementaerRentenCode;
		this.leoFromDate = leoFromDate;
		this.leoToDate = leoToDate;
		this.leoBetrag = leoBetrag;
		this.compareChanges = compareChanges;		
		this.berechtigteCode = berechtigteCode;
		this.berechtigteBirthday = berechtigteBirthday;
	}	
	
	/**
	 * A null leo date counts as different from an abDatum whose time is non-null. Otherwise
	 * Calendar.equals is used, which compares the calendar settings as well as the instant.
	 */
	private boolean sameFromDates(){
		if (compareChanges){
			if (leoFromDate == null){
				if (abDatum.getTime() != null) {
					return false;
				}
			}else{
				if (!leoFromDate.equals(abDatum)) {
					return false;
				}
			}
		}
		return true;
	}
	
	private boolean sameToDates(){
		if (compareChanges){
			if (leoToDate == null){
				if (bisDatum.getTime() != null) {
					return false;
				}
			}else{
				if (!leoToDate.equals(bisDatum)) {
					return false;
				}
			}
		}
		return true;
	}
	
	private boolean sameBetrag(){
		if (compareChanges){
			// The Float goes through its decimal string, so 0.1f becomes 0.1 rather than
			// 0.10000000149011612 and can equal a Double of 0.1. A null value on either side
			// counts as 0, so null and 0.0 compare equal.
			double leoVal = leoBetrag == null ? 0d : Double.parseDouble(Float.toString(leoBetrag));
			double periodVal = betrag == null? 0d :(double)betrag;
			return (leoVal == periodVal);
		}
		return true;
	}
	
	@Override
	public String toString() {
		String leoFromDateStr = getLeoFromDateStr();
		String leoToDateStr = getLeoToDateStr();
		String leoBetragStr = getLeoBetragStr();
		
		StringBuilder sb = new StringBuilder(SuvaFormatter.dateForTree(abDatum.getTime()));
		if (leoFromDateStr != null)
			sb.append(leoFromDateStr);
		sb.append(" - ");
		// an open-ended period (year 9999) shows its end condition, padded to the width of a date
		if (bisDatum.get(Calendar.YEAR) == 9999) {
			String endStr = berechtigteCode == 4? getWaisenEndStr() : SuvaMessages.getString(TREE_RENTEN_TOD);
			int endStrLen = endStr.length();
			// A 3-character label gets 7 spaces of padding. A label of 10 or more characters gets
			// none, because the loop does not run.
			int padLen = 10 - endStrLen;
			
			sb.append(endStr);
			for(int i = 0 ; i < padLen ; i++){
				sb.append(' ');
			}
		}else
			sb.append(SuvaFormatter.dateForTree(bisDatum.getTime()));
		if (leoToDateStr != null)
			sb.append(leoToDateStr);
		sb.append(": ").append(SuvaFormatter.waehrung(betrag));
		if (leoBetragStr != null)
			sb.append(leoBetragStr);
		if(!isTodesfall){
			sb.append(", ").append(SuvaMessages.getString("tree.renten.prozentanspruch")).append(": ");
			// prozentanspruch is held as a percentage, so 66.5 is passed to the formatter as
			// 0.665.
			sb.append(SuvaFormatter.prozent(prozentanspruch / 100.0));
		}
		sb.append(", ").append(SuvaMessages.getString("tree.renten.komplementaerrentencode")).append(": ").append(komplementaerRentenCode);
		
		return SuvaFormatter.stringForTree(sb.toString());
	}

	private String getLeoBetragStr() {
		String leoBetragStr = null;
		if (!sameBetrag()){
			// A null leo amount still yields the parentheses, with a blank between them.
			leoBetragStr = new StringBuffer(SuvaFormatter.stringForTreeRedOhneHtml(" (")).
			append(leoBetrag == null? " " : SuvaFormatter.stringForTreeRedOhneHtml(Double.toString(leoBetrag))).
			append(SuvaFormatter.stringForTreeRedOhneHtml(") ")).toString();
		}
		return leoBetragStr;
	}

	private String getLeoToDateStr() {
		String leoToDateStr = null;
		if (!sameToDates()){
			leoToDateStr = new StringBuffer(SuvaFormatter.stringForTreeRedOhneHtml(" (")).
			append(leoToDate == null? " " : SuvaFormatter.stringForTreeRedOhneHtml(SuvaFormatter.dateForTree(leoToDate.getTime()))).
			append(SuvaFormatter.stringForTreeRedOhneHtml(") ")).toString();
		}
		return leoToDateStr;
	}

	private String getLeoFromDateStr() {
		String leoFromDateStr = null;
		if (!sameFromDates()){
			leoFromDateStr = new StringBuffer(SuvaFormatter.stringForTreeRedOhneHtml(" (")).
			append(leoFromDate == null? " " : SuvaFormatter.stringForTreeRedOhneHtml(SuvaFormatter.dateForTree(leoFromDate.getTime()))).
			append(SuvaFormatter.stringForTreeRedOhneHtml(") ")).toString();
		}
		return leoFromDateStr;
	}

	// end label for an orphan's pension: age 20 or 25 (first of the month after the birthday), otherwise death
	private String getWaisenEndStr() {
		String retStr = SuvaMessages.getString(TREE_RENTEN_TOD);
		if (berechtigteBirthday != null){
			// The birthday is cloned so the adds below leave the stored birthday unchanged. For
			// example, a birthday on the 15th of a month becomes the 1st of the following month,
			// twenty years later.
			Calendar toCal = (Calendar)berechtigteBirthday.clone();
			toCal.add(Calendar.YEAR, 20);
			toCal.add(Calendar.MONTH, 1);
			toCal.set(Calendar.DAY_OF_MONTH, 1);
			if (abDatum.before(toCal)){
				retStr = SuvaMessages.getString("tree.renten.alter20");
			}else{
				// This moves the same boundary on to age 25. A period starting on or after it gets
				// the death label.
				toCal.add(Calendar.YEAR, 5);
				if (abDatum.before(toCal)){
					retStr = SuvaMessages.getString("tree.renten.alter25");
				}else{
					retStr = SuvaMessages.getString(TREE_RENTEN_TOD);
				}
			}
		}
		return retStr;
	}
	
	public Calendar getAbDatum() {
		return abDatum;
	}

	public Double getBetrag() {
		return betrag;
	}

	public Calendar getBisDatum() {
		return bisDatum;
	}

	public String getKomplementaerRentenCode() {
		return komplementaerRentenCode;
	}

	public Double getProzentanspruch() {
		return prozentanspruch;
	}

	/**
	 * True when any of start, end or amount differs from its leo value; never true while
	 * compareChanges is false.
	 */
	public boolean isRed() {
		return !sameFromDates() || !sameToDates() || !sameBetrag();
	}
	
	

}
