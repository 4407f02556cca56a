package com.calbetra.leonardo.gui.dialogs;

import ag.leonardo.core.api.utils.MathUtils;
import com.calbetra.swing.event.InputValueListener;
import ifactory.leonardo.model.TimelinePeriod;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import javax.swing.JPanel;

/**
 * Panel for the invalid income contributions. It writes them to the period's attributes on save
 * and builds an attribute map of the values that differ from the defaults.
 */
public class AnbInvalidenEinkommen extends JPanel implements InputValueListener {

	private KalkulatorANB20 kalkulatorAnb20;
	private AnbBeitragssaetzeTableModel invalidBeitragssaetzeTableModel;
	// real rounded amounts
	private Number realInvalidAhvIvEoBetr;
	private Number realInvalidAlvBetr;
	private Number realInvalidNbuBetr;
	private Number realInvalidAndereBetr;
	private Number realInvalidKtgBetr;
	private Number realInvalidBvBetr;
	private Number realInvalidRisikopraemieBetr;
	private Number realInvalidBerufsauslagenBetr;
	private Number realInvalidUvgfBetr;
	
	private Boolean isInvalidIndependent;
	private boolean stufenlos;
	
	
	public void save() {
		// remember whether invalid is independent or employed
		this.kalkulatorAnb20.getPeriod().setAttribute("hanb-invalidIndependent", Boolean.valueOf(getInvalidIndependentRadioButton().isSelected()));
		
		TimelinePeriod mPeriod = this.kalkulatorAnb20.getPeriod();
		boolean isAhvIvEoRed = isAhvIvEoLohnRed();
		boolean isNbuRed = isNbuLohnRed();
		boolean isUvgfRed = isUvgfLohnRed();
		boolean isAlvRed = isAlvLohnRed();
		boolean isKtgRed = isKtgLohnRed();
		boolean isAndereRed = isAndereLohnRed();		
		
		
		// Each relevant wage is stored only when its flag is set; otherwise the attribute is
		// written as null.
		mPeriod.setAttribute("anb-invalidStufenlos", Boolean.valueOf(stufenlos));
		mPeriod.setAttribute("anb-invalidMassgebenderLohnAhvIvEo" , isAhvIvEoRed ? getHanbInvalidMassgebenderLohnAhvIvEo().getValue() : null );
		mPeriod.setAttribute("anb-invalidMassgebenderLohnNbu"     , isNbuRed    ? getHanbInvalidMassgebenderLohnNbu    ().getValue() : null );
		mPeriod.setAttribute("anb-invalidMassgebenderLohnUvgf"    , isUvgfRed   ? getHanbInvalidMassgebenderLohnUvgf   ().getValue() : null );
		mPeriod.setAttribute("anb-invalidMassgebenderLohnAlv"     , isAlvRed    ? getHanbInvalidMassgebenderLohnAlv    ().getValue() : null );
		mPeriod.setAttribute("anb-invalidMassgebenderLohnKtg"     , isKtgRed    ? getHanbInvalidMassgebenderLohnKtg    ().getValue() : null );
		mPeriod.setAttribute("anb-invalidMassgebenderLohnAndere"  , isAndereRed ? getHanbInvalidMassgebenderLohnAndere ().getValue() : null );
		
		

		// Falls back to NACH_BVG when neither other option is selected; fillInvalidAttributes uses
		// the same rule and must stay in step with it.
		Integer bvRadioSelection = KalkulatorANB20.NACH_BVG_SELECTION;
		if (getInvalidNachReglementRadioButton().isSelected()) {
			bvRadioSelection = KalkulatorANB20.NACH_REGLEMENT_SELECTION;
		} else if (getInvalidKeineRadioButton().isSelected()) {
			bvRadioSelection = KalkulatorANB20.KEINE_SELECTION;
		}
		mPeriod.setAttribute("anb-invalidBvRadioButtonSelection", bvRadioSelection);
		if (KalkulatorANB20.NACH_REGLEMENT_SELECTION.equals(bvRadioSelection)) {
			List<Object> objectVector = new ArrayList<Object>(saveTableModelNachReglement());
			// The reglement table is stored on the timeline, not on the period, and is only
			// written while that option is selected.
			mPeriod.getTimeline().setAttribute("anb-invalidNachReglementBeitragssaetze",
					objectVector);
		}
		mPeriod.setAttribute("anb-invalidDetailsEinkommen", getHanbInvalidDetailsValideneinkommen().getValue());
		mPeriod.setAttribute("anb-invalidEintrittsschwelle", getHanbInvalidEintrittsschwelle().getValue());
		mPeriod.setAttribute("anb-invalidKoordinationsabzug", getHanbInvalidKoordinationsabzug().getValue());
		mPeriod.setAttribute("anb-invalidMaxVersichertesEinkommen", getHanbInvalidMaxVersichertesEinkommen().getValue());
		mPeriod.setAttribute("anb-invalidMinVersichertesEinkommen", getHanbInvalidMinVersichertesEinkommen().getValue());
		mPeriod.setAttribute("anb-invalidUnlimitedCheckBox", Boolean.valueOf(getInvalidUnlimitedCheckBox().isSelected()));

		// Rates
		mPeriod.setAttribute("anb-invalidAhviveo", getHanbInvalidAhvIvEo ().getValue());
		// The separate AHV, IV and EO keys and the other non-invalid keys are always cleared on
		// save; only the invalid-specific keys keep values.
		mPeriod.setAttribute("anb-ahv", null);
		mPeriod.setAttribute("anb-iv", null);
		mPeriod.setAttribute("anb-eo", null);
		
		// From here the flag holds isAlvRed(), not isAlvLohnRed(); the wage entry above was
		// already written with the earlier value.
		isAlvRed = isAlvRed();
		mPeriod.setAttribute("anb-invalidAlv", isAlvRed ? getHanbInvalidAlv        ().getValue() : null );
		mPeriod.setAttribute("anb-invalidNbu", getHanbInvalidNbu        ().getValue());
		mPeriod.setAttribute("anb-invalidUvgf", getHanbInvalidUvgf        ().getValue());
		
		mPeriod.setAttribute("anb-invalidKtg", getHanbInvalidKtg           ().getValue());
		mPeriod.setAttribute("anb-invalidAndere", getHanbInvalidAndere        ().getValue());
		mPeriod.setAttribute("anb-andere", null);

		// Amounts come from the rounded fields held in this panel, not from the amount inputs, and
		// are stored as null while unset.
		mPeriod.setAttribute("anb-invalidAhviveoBetr", realInvalidAhvIvEoBetr);
		mPeriod.setAttribute("anb-ahvbetr", null);
		mPeriod.setAttribute("anb-ivbetr", null);
		mPeriod.setAttribute("anb-eobetr", null);
		mPeriod.setAttribute("anb-invalidAlvBetr", realInvalidAlvBetr);
		mPeriod.setAttribute("anb-alvbetr", null);
		mPeriod.setAttribute("anb-invalidNbuBetr", realInvalidNbuBetr);
		mPeriod.setAttribute("anb-invalidUvgfBetr", realInvalidUvgfBetr);
		
		mPeriod.setAttribute("anb-invalidKtgBetr", realInvalidKtgBetr);
		mPeriod.setAttribute("anb-invalidAndereBetr", realInvalidAndereBetr);
		
		// BV
		
		mPeriod.setAttribute("anb-invalidBv", getHanbInvalidBv().getValue());
		mPeriod.setAttribute("anb-bv", null);
		
		boolean isBvRed = isBvLohnRed();
		mPeriod.setAttribute("anb-invalidBvLohn", isBvRed ? getHanbInvalidMassgebenderLohnBv().getValue() : null);
		mPeriod.setAttribute("anb-invalidBvBetr", realInvalidBvBetr);
		mPeriod.setAttribute("anb-bvbetr", null);
		
		mPeriod.setAttribute("anb-invalidRisikopraemie", getHanbInvalidRisikopraemie().getValue());
		boolean isRisikopraemieRed = isRisikopraemieLohnRed();
		mPeriod.setAttribute("anb-invalidRisikopraemieLohn", isRisikopraemieRed ? getHanbInvalidMassgebenderLohnRisikopraemie().getValue() : null);
		mPeriod.setAttribute("anb-invalidRisikopraemieBetr", realInvalidRisikopraemieBetr);
		
		mPeriod.setAttribute("anb-invalidBerufsauslagenGrad", getHanbInvalidBerufsauslagenGrad().getValue());
		mPeriod.setAttribute("anb-invalidBerufsauslagen", realInvalidBerufsauslagenBetr);
		mPeriod.setAttribute("anb-berufsauslagen", null);
		
		mPeriod.setAttribute("anb-invalidPropagate", Boolean.valueOf(getNextPeriodsCheckBox().isSelected() ));
		mPeriod.setAttribute("bv-invalidPropagate", Boolean.valueOf(getBvPeriodsCheckBox().isSelected() ));
		
    }
	
	public Number getAhvIvEoValue() {
		return  this.getHanbInvalidAhvIvEoBetr().getValue();
	}
	
	public Number getBruttoValue() {
		return  this.getHanbInvalidBrutto().getValue();
	}
	
	/**
	 * Hidden amount fields report null; AHV/IV/EO, KTG, Andere, Berufsauslagen and gross are
	 * returned regardless of visibility.
	 */
	public Number getAlvValue() {
		return this.getHanbInvalidAlvBetr().isVisible() ? this.getHanbInvalidAlvBetr().getValue() : null;
	}

	public Number getNbuValue() {
		return this.getHanbInvalidNbuBetr().isVisible() ? this.getHanbInvalidNbuBetr().getValue() : null;
	}

	public Number getUvgfValue() {
		return this.getHanbInvalidUvgfBetr().isVisible() ? this.getHanbInvalidUvgfBetr().getValue() : null;
	}

	public Number getKtgValue() {
		return this.getHanbInvalidKtgBetr().getValue();
	}

	public Number getAndereValue() {
		return this.getHanbInvalidAndereBetr().getValue();
	}

	public Number getBvValue() {
		return this.getHanbInvalidBvbetr().isVisible() ? this.getHanbInvalidBvbetr().getValue() : null;
	}
	
	public Number getRisikopraemieValue() {
		return this.getHanbInvalidRisikopraemieBetr().isVisible() ? this.getHanbInvalidRisikopraemieBetr().getValue() : null;
	}
	
	public Number getBerufsauslagenValue() {
		return this.getHanbInvalidBerufsauslagen().getValue();
	}

	private Float getDefaultAhvIvEoValue(boolean selbstaendig) {
		Float ahvVal = getDefaultAhvValue(selbstaendig);
		Float ivVal = getDefaultIvValue(selbstaendig);
		Float eoVal = getDefaultEoValue(selbstaendig);
		
		Float retVal = ahvVal;
		retVal = MathUtils.addFloat(retVal, ivVal);
		retVal = MathUtils.addFloat(retVal, eoVal);
		
		if (retVal != null) {
			// Rounds the summed rate to three decimals to drop float noise from the additions. For
			// example, a sum of 7.2000003 becomes Math.round(7200.0003) / 1000f = 7.2.
			retVal = Float.valueOf(Math.round(retVal.floatValue() * 1000) / 1000f);
		}
		return retVal;
	}
	
	private Float getDefaultAhvValue(boolean selbstaendig) {
		if (selbstaendig) {
			return getDefaultSelbstaendigAhvValue();
		}
		// Employed rates come from the ANB data row; without a row there is no default.
		AnbDataRow anbDataRow = this.kalkulatorAnb20.getAnbDataRow();
		if (anbDataRow == null) {
			return null;
		}
		return Float.valueOf(anbDataRow.getAhv());		
	}
	
	private Float getDefaultSelbstaendigAhvValue() {
		Number val = null;
		SelbstaendigDataRow selbstaendigDataRow = this.kalkulatorAnb20.getSelbststaendigDataRow();
		String percentStr = getAhvPercent(selbstaendigDataRow);
		// An empty string means there is no independent data row, so the result stays null.
		if (!percentStr.isEmpty() && !percentStr.startsWith("Mindestbeitrag")) {
			val = Float.valueOf(percentStr);
		}
		if (percentStr.startsWith("Mindestbeitrag")) {
			// The text after the "Mindestbeitrag" prefix must parse as a float; this parse sits
			// outside the try, which only catches NullPointerException.
			Number ahvIvEoBetr = Float.valueOf(percentStr.substring("Mindestbeitrag".length()));
			try {
				Number lohn = getHanbInvalidMassgebenderLohnAhvIvEo().getValue();			
				// A null wage throws on floatValue() and ends up in the catch below. A zero wage
				// yields null instead of a float division giving Infinity.
				if (lohn.floatValue() == 0) {
					val = null;
				} else {
					// A minimum contribution is turned into a percentage of the wage. An amount of
					// 500 on a wage of 10000 gives 500 * 100 / 10000 = 5.0.
					val = Float.valueOf(ahvIvEoBetr.floatValue() * 100 / lohn.floatValue());
					val = round(val.doubleValue(),1000);
				}
			} catch (NullPointerException npe) {
				// no wage entered
				val = null;
			}			
		}
		// Returns the result as a Float whatever Number type the rounding produced.
		return val == null ? null : Float.valueOf(val.floatValue());		
	}
	
	private String getAhvPercent(SelbstaendigDataRow selbstaendigDataRow) {
		if (selbstaendigDataRow == null) {
			return "";
		}
		// The gross field must hold a Long, or the cast fails. A null reduced income is treated as
		// 0, which selects the lowest bracket.
		Long income = (Long)getHanbInvalidBrutto().getValue();
		income = this.kalkulatorAnb20.getReducedIncome(income);
		if (income == null) {
			income = Long.valueOf(0L);
		}
		List<SelbstaendigSubDataRow> subRows = selbstaendigDataRow.getSubRows();
		int size = subRows.size();
		// Brackets are scanned from last to first, so the first row whose threshold the income
		// reaches wins; this assumes the rows are sorted by ascending "at least" threshold. With
		// thresholds 0, 10000 and 50000 and an income of 30000, the row at 10000 is used.
		for (int i = size - 1; i >= 0; i--) {
			// Thresholds are stored as text and must be plain integers.
			if (income >= Integer.parseInt(subRows.get(i).getAtLeast())) {
				return subRows.get(i).getAhv();
			}
		}
		
		// An income below every threshold falls back to the first row. An empty row list throws
		// here.
		return subRows.get(0).getAhv();
	}
	
	private Float getDefaultIvValue(boolean selbstaendig) {
		if (selbstaendig) {
			return getDefaultSelbstaendigIvValue();
		}
		AnbDataRow anbDataRow = this.kalkulatorAnb20.getAnbDataRow();
		if (anbDataRow == null) {
			return null;
		}
		return Float.valueOf(anbDataRow.getIv());		
	}
	
	private Float getDefaultSelbstaendigIvValue() {
		Float val = null;
		SelbstaendigDataRow selbstaendigDataRow = this.kalkulatorAnb20.getSelbststaendigDataRow();
		if (selbstaendigDataRow != null) {
			String percentStr = getIvPercent(selbstaendigDataRow);
			// Unlike AHV, IV and EO yield null for a minimum-contribution entry; only AHV converts
			// such an entry into a percentage.
			if (!percentStr.startsWith("Mindestbeitrag") && !percentStr.isEmpty()) {
				val = Float.valueOf(percentStr);
			}
		}
		return val;
	}
	
	private String getIvPercent(SelbstaendigDataRow selbstaendigDataRow) {
		if (selbstaendigDataRow == null) {
			return "";
		}
		Long income = (Long)getHanbInvalidBrutto().getValue();
		income = this.kalkulatorAnb20.getReducedIncome(income);
		if (income == null) {
			income = Long.valueOf(0L);
		}
		List<SelbstaendigSubDataRow> subRows = selbstaendigDataRow.getSubRows();
		int size = subRows.size();
		for (int i = size - 1; i >= 0; i--) {
			if (income >= Integer.parseInt(subRows.get(i).getAtLeast())) {
				return subRows.get(i).getIv();
			}
		}
		
		return subRows.get(0).getIv();
	}
	
	private Float getDefaultEoValue(boolean selbstaendig) {
		if (selbstaendig) {
			return getDefaultSelbstaendigEoValue();
		}
		AnbDataRow anbDataRow = this.kalkulatorAnb20.getAnbDataRow();
		if (anbDataRow == null) {
			return null;
		}
		return Float.valueOf(anbDataRow.getEo());		
	}
	
	private Float getDefaultSelbstaendigEoValue() {
		Float val = null;
		SelbstaendigDataRow selbstaendigDataRow = this.kalkulatorAnb20.getSelbststaendigDataRow();
		if (selbstaendigDataRow != null) {
			String percentStr = getEoPercent(selbstaendigDataRow);
			if (!percentStr.startsWith("Mindestbeitrag") && !percentStr.isEmpty()) {
				val = Float.valueOf(percentStr);
			}
		}
		return val;
	}
	
	private String getEoPercent(SelbstaendigDataRow selbstaendigDataRow) {
		if (selbstaendigDataRow == null) {
			return "";
		}
		Long income = (Long)getHanbInvalidBrutto().getValue();
		income = this.kalkulatorAnb20.getReducedIncome(income);
		if (income == null) {
			income = Long.valueOf(0L);
		}
		List<SelbstaendigSubDataRow> subRows = selbstaendigDataRow.getSubRows();
		int size = subRows.size();
		for (int i = size - 1; i >= 0; i--) {
			if (income >= Integer.parseInt(subRows.get(i).getAtLeast())) {
				return subRows.get(i).getEo();
			}
		}
		
		return subRows.getFirst().getEo();
	}
	
	/**
	 * Each table row becomes a list of its column values in column order. An empty table gives an
	 * empty list.
	 */
	private List<Object> saveTableModelNachReglement() {
		List<Object> values = new ArrayList<Object>();
		int rowCount = this.invalidBeitragssaetzeTableModel.getRowCount();
		for (int i = 0; i < rowCount; i++) {
			List<Object> objectList = new ArrayList<Object>();
			for (int j = 0; j < this.invalidBeitragssaetzeTableModel.getColumnCount(); j++) {
				Object obj = this.invalidBeitragssaetzeTableModel.getValueAt(i, j);
				objectList.add(obj);
			}
			values.add(objectList);
		}
		return values;
    }
	
	public boolean isInvalidIndependent() {
		return getInvalidIndependentRadioButton().isSelected();
	}
	
	/**
	 * Fills the map with the invalid settings. Rates equal to their default are written as null,
	 * and entries that do not apply to the case are left out of the map rather than set to null.
	 */
	public void fillInvalidAttributes(Map<String, Object> map) {
		Integer bvRadioSelection = KalkulatorANB20.NACH_BVG_SELECTION;
        if (getInvalidNachReglementRadioButton().isSelected()) {
            bvRadioSelection = KalkulatorANB20.NACH_REGLEMENT_SELECTION;
        } else if (getInvalidKeineRadioButton().isSelected()) {
            bvRadioSelection = KalkulatorANB20.KEINE_SELECTION;
        }
        map.put("anb-invalidBvRadioButtonSelection", bvRadioSelection);
        if (KalkulatorANB20.NACH_REGLEMENT_SELECTION.equals(bvRadioSelection)) {
        	fillNachReglementAttributes(map);
        }

        fillAhvIvEoAttributes(map);
       
        // only employed have alv and nbu
        if (!getInvalidIndependentRadioButton().isSelected() && !kalkulatorAnb20.isRentnerPeriod() ) {
        	fillEmployeeAlvAndNbuAttributes(map);
        }
        
        fillUvgfAttributes(map);        
        fillKtgAttribute(map);
    	fillAndereAttribute(map);
    	
    	// BV rate keys follow the same rule as ALV and NBU.
    	if (!getInvalidIndependentRadioButton().isSelected() && !kalkulatorAnb20.isRentnerPeriod() ) {
    		fillEmployeeBvAttributes(map);
    	}
        
        Number risikopraemie = getHanbInvalidRisikopraemie().getValue();
        map.put("anb-invalidRisikopraemie", risikopraemie);
        Number berufsauslagenGrad = getHanbInvalidBerufsauslagenGrad().getValue();
        map.put("anb-invalidBerufsauslagenGrad", berufsauslagenGrad);
        // The grade key is always written, but the amount is added only when no grade is given and
        // an amount exists.
        fillBerufsauslagenAttribute(map, berufsauslagenGrad);
        
		// Wage entries are always put, with null when the flag is off.
		map.put("anb-invalidMassgebenderLohnAhvIvEo" , isAhvIvEoLohnRed() ? getHanbInvalidMassgebenderLohnAhvIvEo().getValue() : null );
		map.put("anb-invalidMassgebenderLohnNbu"     , isNbuLohnRed()    ? getHanbInvalidMassgebenderLohnNbu().getValue()     : null );
		map.put("anb-invalidMassgebenderLohnUvgf"    , isUvgfLohnRed()   ? getHanbInvalidMassgebenderLohnUvgf().getValue()    : null );
		map.put("anb-invalidMassgebenderLohnAlv"     , isAlvLohnRed()    ? getHanbInvalidMassgebenderLohnAlv().getValue()     : null );
		map.put("anb-invalidMassgebenderLohnKtg"     , isKtgLohnRed()    ? getHanbInvalidMassgebenderLohnKtg().getValue()     : null );
		map.put("anb-invalidMassgebenderLohnAndere"  , isAndereLohnRed() ? getHanbInvalidMassgebenderLohnAndere().getValue()  : null );
		map.put("anb-invalidBvLohn"                  , isBvLohnRed()     ? getHanbInvalidMassgebenderLohnBv().getValue()      : null );
		map.put("anb-invalidRisikopraemieLohn"       , isRisikopraemieLohnRed() ? getHanbInvalidMassgebenderLohnRisikopraemie().getValue()      : null );

	}
	
	private void fillBerufsauslagenAttribute(Map<String, Object> map, Number berufsauslagenGrad) {
		Number berufsauslagen = getHanbInvalidBerufsauslagen().getValue();
		if (berufsauslagenGrad == null) {
			if (berufsauslagen != null) {
	        	map.put("anb-invalidBerufsauslagen", berufsauslagen);
	        }
		}
		
	}
	
	private void fillAndereAttribute(Map<String, Object> map) {
		Number andere = getHanbInvalidAndere().getValue();
    	map.put("anb-invalidAndere", andere);
    }
	
	private void fillKtgAttribute(Map<String, Object> map) {
		Number ktg = getHanbInvalidKtg().getValue();
    	map.put("anb-invalidKtg", ktg);
    }
	
	/**
	 * UVGF is the reverse of ALV and NBU and is added only for independent persons.
	 */
	private void fillUvgfAttributes(Map<String, Object> map) {
		if (getInvalidIndependentRadioButton().isSelected()) {
        	Number uvgf = getHanbInvalidUvgf().getValue();
        	map.put("anb-invalidUvgf", uvgf);
        }
		
	}
	
	private void fillAhvIvEoAttributes(Map<String, Object> map) {
		Number ahvIvEo = getHanbInvalidAhvIvEo().getValue();
        Number defaultAhvIvEo = getDefaultAhvIvEoValue(getInvalidIndependentRadioButton().isSelected());
        // A rate matching the computed default is recorded as null, and its amount is cleared with
        // it.
        if (!this.kalkulatorAnb20.sameNumbers(ahvIvEo,defaultAhvIvEo)) {
        	map.put("anb-invalidAhviveo", ahvIvEo);
		}  else {
			map.put("anb-invalidAhviveo", null);
			map.put("anb-invalidAhviveoBetr", null);
		}		
		
	}
	
	private void fillEmployeeAlvAndNbuAttributes(Map<String, Object> map) {
		Number alv = getHanbInvalidAlv().getValue();
    	Number defaultAlv = getInvalidDefaultAlvValue();
    	
    	if (!this.kalkulatorAnb20.sameNumbers(alv,defaultAlv)) {
    		map.put("anb-invalidAlv", alv);
    	} else {
    		map.put("anb-invalidAlv", null);
			map.put("anb-invalidAlvBetr", null);
    	}
    	
    	Number nbu = getHanbInvalidNbu().getValue();
    	map.put("anb-invalidNbu", nbu);
		
	}
	
	private void fillEmployeeBvAttributes(Map<String, Object> map) {
		Number bv = getHanbInvalidBv().getValue();
		// The default depends on the selected option: the calculator's BV percent for BVG, the
		// reglement percent otherwise, and null for Keine.
		Number invlidBvPercent = getInvalidNachBvgRadioButton().isSelected() ? this.kalkulatorAnb20.getDefaultBVPercent() : getInvalidNachReglementBvPercent();
		Number defaultBv = getInvalidKeineRadioButton().isSelected() ? null : invlidBvPercent; 
		if (!this.kalkulatorAnb20.sameNumbers(bv,defaultBv)) {
			map.put("anb-invalidBv", bv);
		} else {
			map.put("anb-invalidBv", null);
			map.put("anb-invalidBvBetr", null);
		}
    }
	
}
