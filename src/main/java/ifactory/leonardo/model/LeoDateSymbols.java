/*
 * Constants-only interface. A class that implements it can use these short string codes and the
 * supply selectors without qualifying them.
 */
package ifactory.leonardo.model;

public interface LeoDateSymbols {    
	public static final String ACCIDENT = "AC";
	public static final String DEATH = "DE";
	public static final String ZT = "ZT";
	public static final String BILLING = "BI";
	public static final String ENDAGE_INCOME = "EAI";
	public static final String ENDAGE_HOUSEHOLD = "EAH";
	public static final String ENDAGE_BETREUUNG = "EAB";
	public static final String ENDAGE_DAMAGE = "EAD";
	public static final String FINAL_ENDAGE = "AHV";
	public static final String AGE = "AGE";
	public static final String NOW = "NOW";
	public static final String MORTAL = "MO";
	
	public static final String ENDAGE_SUPPLY = "EAS";
	
	public static final String ENDAGE_INCOME_DEATH = "EAID";
	public static final String ENDAGE_RENTE_DEATH = "EARD";
	public static final String ENDAGE_HOUSEHOLD_DEATH = "EAHD";
	/**
	 * Unlike the other codes, this value is spelled out in full and equals its field name.
	 */
	public static final String WIE_STAMMRENTE = "WIE_STAMMRENTE";
	public static final String MORTAL_INCOME = "MOI";
	public static final String MORTAL_INCOME_DEATH = "MOID";

	/**
	 * The supply selectors take the values 0, 1 and 2. NO_SUPPLY is -1, outside that range, so it
	 * can stand for "none".
	 */
	public static final int HH_SUPPLY = 0;
	public static final int RS_SUPPLY = 1;
	public static final int EA_SUPPLY = 2;
	public static final int NO_SUPPLY = -1;
}
