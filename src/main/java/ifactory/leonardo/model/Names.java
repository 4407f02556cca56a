package ifactory.leonardo.model;

/**
 * These methods construct the IDs of various objects that will be constructed at runtime.
 */
public class Names implements LeoIdConstants {
	
	private Names() {
	}
	
	/**
	 * These ids are plain concatenation without a separator, so "ab"+"c" and "a"+"bc" give the
	 * same id.
	 */
	public static String getChildPensionIDPart(final String pension, final String child) {
		return pension+child;
	}

	public static String getInsuranceChildPensionID(final String insurance, final String pension, final String child) {
		return insurance+pension+child;
	}

	public static String getInsurancePensionID(final String insurance, final String pension) {
		return insurance+pension;
	}

	public static String getPensionIDPart(final String pension) {
		return pension;
	}

	/**
	 * Prefixes differ in their separators, so keep them exactly as written, because any change
	 * alters every id built from them.
	 */
	public static String getRegressPercentageID(String insurance) {
		return "regpercent" + insurance;
	}	

	public static String getRegressZinsId(final String insurance) {
		return "regzins_" + insurance;
	}

	/** 
	 * Get the Insurance Zins Value ID.
	 **/
	public static String getInsuranceZinsId(final String insuranceId) {
		return "zins_" + insuranceId;
	}


	/** 
	 * Get the Insurance Akonto Zins Value ID.
	 **/
	public static String getInsuranceAkontoZinsId(final String insuranceId) {
		return "akontozins_" + insuranceId;
	}

    public static String getRSValueId(final String pensionId) {
        return "RS-"+pensionId;
    }

}
