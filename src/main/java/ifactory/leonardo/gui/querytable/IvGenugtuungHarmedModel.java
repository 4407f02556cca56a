/*
 * Works out the satisfaction claim (Genugtuung) of the injured person in the constructor and shows
 * the results as six fixed rows. The steps run in this order: sum the person's claims, subtract
 * the countable insurer benefits to get the uncovered part, apply the liability quota, split the
 * result into a direct claim and recourse, and possibly replace those with the ATSG-mode helper's
 * values. getValue and the per-row helpers only format fields that are already computed, so
 * doQuery has nothing left to do. If a needed object is not declared, the error is logged and the
 * fields keep whatever was computed up to that point.
 */
package ifactory.leonardo.gui.querytable;

import ag.leonardo.leonardo.utils.LeoQuotenVorrechtUtils;

import com.calbetra.leonardo.gui.messages.DialogMessages;
import com.calbetra.leonardo.gui.messages.LeonardoMessages;
import com.calbetra.leonardo.swing.LeoStringUtilities;
import com.calbetra.util.IFAlert;
import com.calbetra.util.IFStringUtils;

import ifactory.leonardo.gui.panellist.PanelListColumnModel;
import ifactory.leonardo.model.NamedObject;
import ifactory.leonardo.model.NamedPerson;
import ifactory.leonardo.model.NamedQuota;
import ifactory.leonardo.model.ObjectNotDeclaredError;
import ifactory.leonardo.model.ObjectSpaceManager;
import ifactory.leonardo.model.PeriodalTimeline;
import ifactory.leonardo.model.Queries;
import ifactory.leonardo.model.Scenario;
import ifactory.leonardo.model.TimelinePeriod;

import java.util.List;

public class IvGenugtuungHarmedModel extends PersonsListModel {

	private static final int GENUGTUUNG_ROW_INDEX = 0;
	private static final int VL_ROW_INDEX = 1;
	private static final int UNCOVERED_ROW_INDEX = 2;
	private static final int QUOTA_ROW_INDEX = 3;
	private static final int DIREKTANSPRUCH_ROW_INDEX = 4;
	private static final int REGRESS_ROW_INDEX = 5;
	
	private static final int ATTR_NAME_COL_INDEX = 0;
	
	private float genugtuungSum;
	private double genugtuungVl;
	private double uncovered;
	private Number quota;
	private NamedQuota quotaObj;
	private double schadenersatz;
	private double directanspruch;
	private double regress;
	private NamedPerson harmed;
	
	public IvGenugtuungHarmedModel(PanelListColumnModel columnModel, ObjectSpaceManager manager) {
		super(columnModel, manager, null, null, null, null, false);
		
		try {
		    harmed = (NamedPerson) fManager.findObject("harmed");
			genugtuungSum = getGenugtuungSum("harmed");
			genugtuungVl = getAnrechenbareVl();
			// Example: claims of 10000 less 4000 of benefits leave 6000 uncovered; benefits above
			// the claim clamp the result to 0.
			uncovered = genugtuungSum - genugtuungVl;
			if(uncovered<0)
			    uncovered = 0;
			
			quotaObj = (NamedQuota)fManager.findObject(Queries.getQuotaName("genugtuung"));
			quota = (Number) quotaObj.getAttribute("quota", "genugtuungquota");
			// The quota is a percentage: 80 on a 10000 claim gives 8000.
			schadenersatz = quota.doubleValue()/ 100 * genugtuungSum;
			
			Number ds;
			if (fManager.findInteger("casekind") == 0 && LeoQuotenVorrechtUtils
					.isAtsgMode("genugtuung", (Scenario) fManager)) {
				ds = LeoQuotenVorrechtUtils.getGenugtuungDirectschadenOnAtsgMode(genugtuungSum, schadenersatz,
						genugtuungVl, (Scenario) fManager);
				directanspruch = ds == null ? 0 : ds.floatValue();
			} else {
				// Outside ATSG mode the direct claim is capped by the uncovered part: min(8000,
				// 6000) = 6000, which leaves 2000 of recourse in the next step.
				directanspruch = Math.min(schadenersatz, uncovered);
			}
			regress = schadenersatz - directanspruch;
			// The regress override needs the extra condition that the quota object's method is 0,
			// so in ATSG mode with another method the direct claim comes from the helper while
			// recourse stays as the plain difference.
			if (quotaObj.getMethod().intValue() == 0 && fManager.findInteger("casekind") == 0 && LeoQuotenVorrechtUtils
					.isAtsgMode("genugtuung", (Scenario) fManager)) {
				Number reg = LeoQuotenVorrechtUtils.getGenugtuungRegressOnAtsgMode(genugtuungSum, schadenersatz,
						genugtuungVl, (Scenario) fManager);
				regress = reg == null ? 0 : reg.doubleValue();
			}
		} catch (ObjectNotDeclaredError e) {
			IFAlert.logError(e);
		}

	}

	@Override
	public NamedObject createWorkingRow() {
		fWorkingRow = null;
		return null;
	}

	@Override
	public boolean mustCreateWorkingRow() {
		return false;
	}

	@Override
	public int getRTFRowCount() {
		// 6 data rows
		return 6;
	}
	
	private float getGenugtuungSum(String personId)
	{
		float sum = 0;
		// Scans every satisfaction object and keeps those whose persanrech attribute equals
		// personId; null values are skipped, so no match gives 0.
		List<NamedObject> vec = fManager.queryObjects(Queries.getGenugtuungQuery());
		for (NamedObject namedGenugtuung : vec) {
			if (personId.equals(namedGenugtuung.getAttribute("persanrech"))) {
				Number val = (Number)namedGenugtuung.getAttribute("value");
				if (val!=null)
					sum += val.floatValue();
			}
		}
		return sum;
	}
	
	private double getGenugtuungKapital(String insurance) {

		String query = Queries.getKapitalQuery(insurance);
		List<NamedObject> rows = fManager.queryObjects(query);
		double res = 0.0;
		Number percval;
		for(NamedObject kapiobj:rows){
			// Only the first congruence percentage for satisfaction counts, and rows with none are
			// skipped entirely.
			List<Number> congruencePercentages = kapiobj.getCongruences("genugtuung");
			if (!congruencePercentages.isEmpty()){
				percval=congruencePercentages.getFirst();
				Number value = ((Number)kapiobj.getValue());
				if(value!=null){
					// Scales the value to its congruent share, for example 5000 at 60% gives 3000;
					// at exactly 100% the value is used unscaled.
					if(percval.doubleValue()!=100.0)
					value=value.doubleValue()/100.0*percval.doubleValue();
					res += value.floatValue();
				}
			}
		
		}
		return res;
	}

	/**
	 * Countable benefits are the capital amounts of the four recourse insurers plus the military
	 * insurance integrity pension.
	 */
	private double getAnrechenbareVl() {
		double sum = 0;
		sum+=getGenugtuungKapital("regressuvg");
		sum+=getGenugtuungKapital("regressuvz");
		sum+=getGenugtuungKapital("regressmv");
		sum+=getGenugtuungKapital("regressother");
		// MV pension
		try {
			String insurance ="regressmv";
			String pension="pension-integrity";
			// The timeline object is named by concatenating the insurer and the pension key.
			PeriodalTimeline timeline = (PeriodalTimeline) fManager.findObject(insurance
					+ pension);
			List<TimelinePeriod> periods = timeline.getPeriods();
			for (int i = 0; i < periods.size(); i++) {
				TimelinePeriod period = periods
						.get(i);
				List<Number> congruencePercentages = period.getCongruences("genugtuung");
				if (!congruencePercentages.isEmpty()){
					Number percent=congruencePercentages.get(0);
					Object genugtuungRealTotal = period
							.getAttribute("realtotalvalue");
					// Periods whose real total is not a Number add nothing.
					if (genugtuungRealTotal instanceof Number) {
						Number value = (Number) genugtuungRealTotal;
						if(percent.doubleValue()!=100.0)
							value=value.doubleValue()/100.0*percent.doubleValue();
						
						sum += value.doubleValue();
					}
				}
			}

		} catch (ObjectNotDeclaredError e) {
			// pension not declared -> nothing to add to sum
		}

		return sum;
	}


	/**
	 * Returns true if person has a genugtuung > 0.0
	 */
	public boolean hasData() {
		return genugtuungSum > 0.0;
	}

	/**
	 * Do nothing here cause all results already are in the model
	 */
	@Override
	public void doQuery() {	
	}


	@Override
	public Object getValue(int rowIndex, int columnIndex) {
		
		if (rowIndex < 0)
			return null;
		// Rows map one-to-one to the index constants; column 0 gives the label and any other
		// column the formatted amount.
		switch (rowIndex) {
		case GENUGTUUNG_ROW_INDEX:
			return getValueForGenugtuungRow(columnIndex);
		case VL_ROW_INDEX:
			return getValueForVlRow(columnIndex);
		case UNCOVERED_ROW_INDEX:
			return getValueForUncoveredRow(columnIndex);
		case QUOTA_ROW_INDEX:
			return getValueForQuotaRow(columnIndex);
		case DIREKTANSPRUCH_ROW_INDEX:
			return getValueForDirektanspruchRow(columnIndex);
		case REGRESS_ROW_INDEX:
			return getValueForRegressRow(columnIndex);
		default:
			return null;	
		}
	}

	private Object getValueForRegressRow(int columnIndex) {
		if (columnIndex == ATTR_NAME_COL_INDEX)
			return LeonardoMessages.getString("border.regress");
		return IFStringUtils.formatLong(regress);
	}

	private Object getValueForDirektanspruchRow(int columnIndex) {
		if (columnIndex == ATTR_NAME_COL_INDEX)
			return LeonardoMessages.getString("direktanspruch");
		return IFStringUtils.formatLong(directanspruch);
	}

	private Object getValueForQuotaRow(int columnIndex) {
		if (columnIndex == ATTR_NAME_COL_INDEX)
			return LeonardoMessages.getString("haftung.haftungsquotetitle") + " "
					+ LeoStringUtilities.formatPercent(quota.doubleValue())+" ("+getQuotenTeilungsregelString()+")";
		
		return IFStringUtils.formatLong(schadenersatz);
	}

	private Object getValueForUncoveredRow(int columnIndex) {
		if (columnIndex == ATTR_NAME_COL_INDEX)
			return LeonardoMessages.getString("ungedeckterBetrag");
		return IFStringUtils.formatLong(uncovered);
	}

	private Object getValueForVlRow(int columnIndex) {
		if (columnIndex == ATTR_NAME_COL_INDEX)
			return LeonardoMessages.getString("insurance");
		return IFStringUtils.formatLong(genugtuungVl);
	}

	private Object getValueForGenugtuungRow(int columnIndex) {
		if (columnIndex == ATTR_NAME_COL_INDEX)
			return LeonardoMessages.getString("schaetzung.genugtuung")+ " (100%)";
		return IFStringUtils.formatLong(genugtuungSum);
	}

	@Override
	public String getTableTitle() {
		return LeonardoMessages.getString("schaetzung.genugtuung") + " " + harmed.getAttribute("bezeichnung");
	}

	@Override
	public boolean isColorAllRows() {
		return true;
	}
    
    private String getQuotenTeilungsregelString(){ 
       int method= LeoQuotenVorrechtUtils.getMethod(fManager) ;
        // Uses the scenario-wide method from the helper rather than the quota object's method read
        // in the constructor.
        if(method==0 && LeoQuotenVorrechtUtils.isAtsgMode("genugtuung", (Scenario) fManager))
            return DialogMessages.getString("Quotenteilung");//atsg quotenteilung
        return quotaObj.getMethodString();
    }
}
