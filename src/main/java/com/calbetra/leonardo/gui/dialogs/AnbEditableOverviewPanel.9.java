package com.calbetra.leonardo.gui.dialogs;

import ag.leonardo.core.api.utils.MathUtils;
import com.calbetra.leonardo.swing.LeoColors;
import com.calbetra.swing.event.InputValueEvent;
import com.calbetra.swing.event.InputValueListener;
import ifactory.leonardo.model.TimelinePeriod;

import java.awt.Color;
import javax.swing.JPanel;

/**
 * Overview panel of the ANB calculation: loads its fields from the current period, fills defaults
 * and recalculates amounts when inputs change.
 */
public class AnbEditableOverviewPanel extends JPanel implements InputValueListener {
	private KalkulatorANB20 kalkulatorAnb20;
	private AnbBeitragssaetzeTableModel overviewBeitragssaetzeTableModel;
	private Number overviewMaxKoordinierterLohnNachReglementValue;
	private boolean loading;
	
	public void load() {
		// True while fields are filled from the period; reset only at the end of this method.
		loading = true;
		TimelinePeriod mPeriod = kalkulatorAnb20.getPeriod();
		// Hanb: Überblick
		Object lStartVal = mPeriod.getAttribute("calcstartvalue");
		getHanbOverviewBrutto().setValue(lStartVal);
		getHanbOverviewMassgebenderLohnAhvIvEo().setValue(mPeriod.getAttribute("anb-overviewMassgebenderLohnAhvIvEo"));
		getHanbOverviewMassgebenderLohnNbu().setValue(mPeriod.getAttribute("anb-overviewMassgebenderLohnNbu"));
		getHanbOverviewMassgebenderLohnUvgf().setValue(mPeriod.getAttribute("anb-overviewMassgebenderLohnUvgf"));
		getHanbOverviewMassgebenderLohnAlv().setValue(mPeriod.getAttribute("anb-overviewMassgebenderLohnAlv"));
		getHanbOverviewMassgebenderLohnKtg().setValue(mPeriod.getAttribute("anb-overviewMassgebenderLohnKtg"));
		getHanbOverviewMassgebenderLohnAndere().setValue(mPeriod.getAttribute("anb-overviewMassgebenderLohnAndere"));
		getHanbOverviewBv().setValue(mPeriod.getAttribute("anb-overviewBv"));
		getHanbOverviewMassgebenderLohnBv().setValue(mPeriod.getAttribute("anb-overviewBvLohn"));
		getHanbOverviewBvbetr().setValue(mPeriod.getAttribute("anb-overviewBvBetr"));

		Integer overviewBvRadioButtonSelection = (Integer) mPeriod.getAttribute("anb-overviewBvRadioButtonSelection");
		// A missing selection is treated as "nach BVG", the default.
		if (overviewBvRadioButtonSelection == null || KalkulatorANB20.NACH_BVG_SELECTION.equals(overviewBvRadioButtonSelection)) {							
			getOverviewNachBvgRadioButton().setSelected(true);				
			getOverviewNachReglementRadioButton().setSelected(false);
			getOverviewKeineRadioButton().setSelected(false);

			// A fresh table model replaces the previous one on every load in this mode.
			overviewBeitragssaetzeTableModel = new AnbBeitragssaetzeTableModel(true);
			fillOverviewTableModelNachBvg();

			// freeze lohn (BV-LOHN=BAR-LOHN)
			getHanbOverviewMassgebenderLohnBv().setEditable(false);
			getHanbOverviewMassgebenderLohnBv().setBackground(LeoColors.RESULTFIELD_COLOR);
			// freeze bv-satz
			getHanbOverviewBv().setEditable(false);
			getHanbOverviewBv().setBackground(LeoColors.RESULTFIELD_COLOR);
		} else if (KalkulatorANB20.NACH_REGLEMENT_SELECTION.equals(overviewBvRadioButtonSelection)) {
			getHanbOverviewDetailsOvervieweneinkommen().setValue(mPeriod.getAttribute("anb-overviewDetailsEinkommen"));
			getHanbOverviewEintrittsschwelle().setValue(mPeriod.getAttribute("anb-overviewEintrittsschwelle"));
			getHanbOverviewKoordinationsabzug().setValue(mPeriod.getAttribute("anb-overviewKoordinationsabzug"));
			getHanbOverviewMaxVersichertesEinkommen().setValue(mPeriod.getAttribute("anb-overviewMaxVersichertesEinkommen"));
				
			getOverviewNachBvgRadioButton().setSelected(false);
			getOverviewNachReglementRadioButton().setSelected(true);
			getOverviewKeineRadioButton().setSelected(false);

			// Beitragssätze nach Reglement hängen an der Timeline, nicht an der Periode
			Object nv = mPeriod.getTimeline().getAttribute("anb-overviewNachReglementBeitragssaetze");
			fillOverviewTableModelNachReglement(nv);

			// Read back after setting so the cached value is what the field actually holds, before
			// the unlimited action may change the field.
			overviewMaxKoordinierterLohnNachReglementValue = getHanbOverviewMaxVersichertesEinkommen().getValue();
				
			getHanbOverviewMinVersichertesEinkommen().setValue(mPeriod.getAttribute("anb-overviewMinVersichertesEinkommen"));
			// Unlimited checkbox for PF
			getOverviewUnlimitedCheckBox().setVisible(true);
			// Unlimited box currently checked?
			getOverviewUnlimitedCheckBox().setSelected(
				(Boolean) mPeriod.getAttribute("anb-overviewUnlimitedCheckBox"));
			// Runs after the checkbox is restored so the field state matches the stored checkbox
			// value.
			doOverviewUnlimitedCheckBoxAction();

			// Re-enabled because an earlier "nach BVG" load may have frozen these fields; the
			// "keine" branch leaves editability as it was.
			getHanbOverviewMassgebenderLohnBv().setEditable(true);
			getHanbOverviewMassgebenderLohnBv().setBackground(Color.WHITE);
			getHanbOverviewBv().setEditable(true);
			getHanbOverviewBv().setBackground(Color.WHITE);
		} else {
			// any other selection: keine BV
			getOverviewNachBvgRadioButton().setSelected(false);
			getOverviewNachReglementRadioButton().setSelected(false);
			getOverviewKeineRadioButton().setSelected(true);
		}

		getHanbOverviewAhvIvEo().setValue(mPeriod.getAttribute("anb-overviewAhviveo"));
		getHanbOverviewAlv().setValue(mPeriod.getAttribute("anb-overviewAlv"));
		getHanbOverviewNbu().setValue(mPeriod.getAttribute("anb-overviewNbu"));
		getHanbOverviewUvgf().setValue(mPeriod.getAttribute("anb-overviewUvgf"));
		getHanbOverviewKtg().setValue(mPeriod.getAttribute("anb-overviewKtg"));
		getHanbOverviewAndere().setValue(mPeriod.getAttribute("anb-overviewAndere"));

		getHanbOverviewAhvIvEoBetr().setValue(mPeriod.getAttribute("anb-overviewAhviveoBetr"));
		getHanbOverviewAlvBetr().setValue(mPeriod.getAttribute("anb-overviewAlvBetr"));
		getHanbOverviewNbuBetr().setValue(mPeriod.getAttribute("anb-overviewNbuBetr"));
		getHanbOverviewUvgfBetr().setValue(mPeriod.getAttribute("anb-overviewUvgfBetr"));
		getHanbOverviewKtgBetr().setValue(mPeriod.getAttribute("anb-overviewKtgBetr"));
		getHanbOverviewAndereBetr().setValue(mPeriod.getAttribute("anb-overviewAndereBetr"));
		getHanbOverviewBerufsauslagenGrad().setValue(mPeriod.getAttribute("anb-overviewBerufsauslagenGrad"));
		getHanbOverviewBerufsauslagen().setValue(mPeriod.getAttribute("anb-overviewBerufsauslagen"));

		showHideOverviewIndependent(getOverviewEmployeeRadioButton().isSelected());

		// Tests the radio buttons set above, so for "keine" no BV recalculation happens.
		if (getOverviewNachBvgRadioButton().isSelected()) {
			AnbDataRow anbDataRow = kalkulatorAnb20.getAnbDataRow();
			doNachBvgAction(anbDataRow);
		} else if (getOverviewNachReglementRadioButton().isSelected()) {
			// In Reglement mode the rate from the Reglement replaces the stored BV rate loaded at
			// 31.
			getHanbOverviewBv().setValue(getOverviewNachReglementBvPercent());
			if (getHanbOverviewBv().isVisible()) {
				updateOverviewBVBetr();
				updateTotals();
			}
		}

		getHanbOverviewRisikopraemie().setValue(mPeriod.getAttribute("anb-overviewRisikopraemie"));
		getHanbOverviewMassgebenderLohnRisikopraemie().setValue(mPeriod.getAttribute("anb-overviewRisikopraemieLohn"));
		getHanbOverviewRisikopraemieBetr().setValue(mPeriod.getAttribute("anb-overviewRisikopraemieBetr"));

		// Recomputed after the risk premium fields are loaded so the totals include them.
		updateTotals();

		Boolean anbOverviewPropagate = (Boolean) mPeriod.getAttribute("anb-overviewPropagate");
		// A missing propagate flag defaults to true; the same holds for the BV flag below.
		if (anbOverviewPropagate == null) {
			anbOverviewPropagate = true;
		}
		Boolean bvOverviewPropagate = (Boolean) mPeriod.getAttribute("bv-overviewPropagate");
		if (bvOverviewPropagate == null) {
			bvOverviewPropagate = true;
		}
		getNextPeriodsCheckBox().setSelected(anbOverviewPropagate);
		// The BV checkbox is usable only with "next periods" checked; otherwise its selection is
		// left unchanged.
		getBvPeriodsCheckBox().setEnabled(getNextPeriodsCheckBox().isSelected());
		if (getNextPeriodsCheckBox().isSelected()) {
			getBvPeriodsCheckBox().setSelected(bvOverviewPropagate);
		}

		loading = false;
	}

	public void updateOverviewYearField(String txt) {
		getOverviewYearField().setText(txt);
	}
		
	public void ensureDefaults() {
		AnbDataRow anbDataRow = kalkulatorAnb20.getAnbDataRow();		
		boolean rentnerPeriod = kalkulatorAnb20.isRentnerPeriod();

		// Order matters: the independent step at 146 reads the AHV/IV/EO wage set here, and the BV
		// wage (157) must exist before the BV rate default below computes its amount.
		ensureDefaultsOnNullMassgebenderLohnAhvIvEo(rentnerPeriod);		
		ensureDefaultsOnIndependentAndNullAhvIvEo();
		ensureDefaultsOnNullMassgebenderLohnAlv(rentnerPeriod);
		ensureDefaultsOnNullMassgebenderLohnAndere();
		ensureDefaultsOnNullMassgebenderLohnKtg();
		ensureDefaultsOnNullMassgebenderLohnNbu(anbDataRow);
		ensureDefaultsOnNullMassgebenderLohnUvgf(anbDataRow);
		ensureDefaultsOnNullDetailsEinkommen();
		ensureDefaultsOnNullEintrittsschwelle(anbDataRow);
		ensureDefaultsOnNullKoordinationsabzug(anbDataRow);
		ensureDefaultsOnNullMinVersichertesEinkommen(anbDataRow);
		ensureDefaultsOnNullMaxVersichertesEinkommen(anbDataRow);
		ensureDefaultsOnNullMassgebenderLohnBv();		
		ensureDefaultsOnNullMassgebenderLohnRisikopraemie();
		
		// on empty: auto-befüllen Beiträge
		boolean emptyOverviewAhvIvEo = getHanbOverviewAhvIvEo().getValue() == null && getHanbOverviewAhvIvEoBetr().getValue() == null; 
		ensureDefaultsOnEmptyAhvIvEo(emptyOverviewAhvIvEo);

		// Prämie ALV nicht füllen, wenn selbständig oder Rente
		if (!getOverviewIndependentRadioButton().isSelected() && !rentnerPeriod) {
			if (getHanbOverviewAlv().getValue() == null) {
				getHanbOverviewAlv().setValue(getOverviewAlvValue(anbDataRow.getAlv(), true));
				updateOverviewALVBetr();
			}
		}
		
		// bv-satz mit default füllen, wenn satz und betrag leer
		if(!rentnerPeriod && getHanbOverviewBv().getValue() == null && getHanbOverviewBvbetr().getValue() == null){
			// default nach bvg bzw. nach reglement
			Float bvPercent = getOverviewNachBvgRadioButton().isSelected()
					? kalkulatorAnb20.getDefaultBVPercent() : getOverviewNachReglementBvPercent();
			// bei "keine" bleibt das feld leer
			getHanbOverviewBv().setValue(getOverviewKeineRadioButton().isSelected() ? null : bvPercent);
		
			// betrag synchronisieren und gesamttotal aktualisieren
			updateOverviewBVBetr();
			updateTotals();
		}
		updateTotals();
	}

	private void ensureDefaultsOnEmptyAhvIvEo(boolean emptyOverviewAhvIvEo) {
		if (emptyOverviewAhvIvEo) {
			// The default rate differs between independent and employed.
			Float overviewAhvIvEoVal = getDefaultAhvIvEoValue(getOverviewIndependentRadioButton().isSelected());
			getHanbOverviewAhvIvEo().setValue(overviewAhvIvEoVal);					
			updateOverviewAHVIvEoBetr();
		}
	}

	private void ensureDefaultsOnNullMassgebenderLohnRisikopraemie() {
		if (getHanbOverviewMassgebenderLohnRisikopraemie().getValue() == null) {
			// Default risk premium wage is derived from gross the same way as the BV wage.
			Number val = getHanbOverviewBrutto().getValue();
			val = calculateOverviewBvLohn(val);
			getHanbOverviewMassgebenderLohnRisikopraemie().setValue(val);
			updateOverviewRisikopraemieBetr();
		}				
	}

	private void ensureDefaultsOnNullMassgebenderLohnBv() {
		if(getHanbOverviewMassgebenderLohnBv().getValue() == null) {
			Number val = getHanbOverviewBrutto().getValue();
			val = calculateOverviewBvLohn(val);
			getHanbOverviewMassgebenderLohnBv().setValue(val);
			updateOverviewBVBetr();
		}					
	}

	private void ensureDefaultsOnNullMaxVersichertesEinkommen(AnbDataRow anbDataRow) {
		// Left empty when the unlimited box is shown and checked, so "unlimited" is not replaced
		// by a number.
		if(getHanbOverviewMaxVersichertesEinkommen().getValue() == null &&
			!(getOverviewUnlimitedCheckBox().isVisible() && getOverviewUnlimitedCheckBox().isSelected())) {
			// auto-befüllen Max Versicherungsfähiger Lohn
			Number maxVersichertesEinkommen = Long.valueOf(anbDataRow.getMaximalKoordinierterLohn());
			getHanbOverviewMaxVersichertesEinkommen().setValue(maxVersichertesEinkommen);
		}
	}

	private void ensureDefaultsOnNullMinVersichertesEinkommen(AnbDataRow anbDataRow) {
		if(getHanbOverviewMinVersichertesEinkommen().getValue() == null) {
			// auto-befüllen Min Versicherungsfähiger Lohn
			Number minVersichertesEinkommen = Long.valueOf(anbDataRow.getMinimalKoordinierterLohn());
			getHanbOverviewMinVersichertesEinkommen().setValue(minVersichertesEinkommen);
		}		
	}

	private void ensureDefaultsOnNullKoordinationsabzug(AnbDataRow anbDataRow) {
		if(getHanbOverviewKoordinationsabzug().getValue() == null) {
			// auto-befüllen Koordinationsabzug
			Number koordinationsabzug = Long.valueOf(anbDataRow.getKoordinationsabzug());
			getHanbOverviewKoordinationsabzug().setValue(koordinationsabzug);
		}		
	}

	private void ensureDefaultsOnNullEintrittsschwelle(AnbDataRow anbDataRow) {
		if(getHanbOverviewEintrittsschwelle().getValue() == null) {
			// auto-befüllen Eintrittsschwelle
			Number eintrittsschwelleBv = Long.valueOf(anbDataRow.getEintrittsschwelleBv());
			getHanbOverviewEintrittsschwelle().setValue(eintrittsschwelleBv);
		}		
	}

	private void ensureDefaultsOnNullDetailsEinkommen() {
		if (getHanbOverviewDetailsOvervieweneinkommen().getValue() == null) {
			// Default income is the gross value unchanged, possibly null.
			Number detailsEinkommen = getHanbOverviewBrutto().getValue();
			getHanbOverviewDetailsOvervieweneinkommen().setValue(detailsEinkommen);
		}		
	}

	private void ensureDefaultsOnNullMassgebenderLohnUvgf(AnbDataRow anbDataRow) {
		if(getHanbOverviewMassgebenderLohnUvgf().getValue() == null) {
			// auto-befüllen Uvg-pflichtiges einkommen
			Number val = getHanbOverviewBrutto().getValue();
			Number uvgMaximum = Long.valueOf(anbDataRow.getMaximalNbuLohn());
			// Wage is capped at the NBU maximum by float comparison, e.g. gross 200000 with a
			// maximum of 150000 gives 150000; a null gross stays null.
			if (val != null && val.floatValue()>uvgMaximum.floatValue()) { 
				val = uvgMaximum;
			}
			getHanbOverviewMassgebenderLohnUvgf().setValue(val);
			updateOverviewUvgfBetr();
		}		
	}

	private void ensureDefaultsOnNullMassgebenderLohnNbu(AnbDataRow anbDataRow) {
		if(getHanbOverviewMassgebenderLohnNbu().getValue() == null) {				
			// auto-befüllen Nbu-pflichtiges einkommen
			Number val = getHanbOverviewBrutto().getValue();
			Number uvgMaximum = Long.valueOf(anbDataRow.getMaximalNbuLohn());
			if (val != null && val.floatValue()>uvgMaximum.floatValue()) { 
				val = uvgMaximum;
			}
			// falls selbständig, Lohnfeld NB löschen
			if (getOverviewIndependentRadioButton().isSelected()) {
				val = null;
			}			
			getHanbOverviewMassgebenderLohnNbu().setValue(val);
			updateOverviewNbuBetr();
		}		
	}

	private void ensureDefaultsOnNullMassgebenderLohnKtg() {
		if(getHanbOverviewMassgebenderLohnKtg().getValue() == null) {				
			// auto-befüllen Lohnfeld KTG
			Number val = getHanbOverviewBrutto().getValue();
			getHanbOverviewMassgebenderLohnKtg().setValue(val);
			updateOverviewKtgBetr();
		}		
	}

	private void ensureDefaultsOnNullMassgebenderLohnAndere() {
		if(getHanbOverviewMassgebenderLohnAndere().getValue() == null) {				
			// auto-befüllen Lohnfeld And
			Number val = getHanbOverviewBrutto().getValue();
			getHanbOverviewMassgebenderLohnAndere().setValue(val);
			updateOverviewAndereBetr();
		}		
	}

	private void ensureDefaultsOnNullMassgebenderLohnAlv(boolean rentnerPeriod) {
		if (getHanbOverviewMassgebenderLohnAlv().getValue() == null) {
			// Solange es noch keine Angabe gibt, Lohn = Brutto
			Number val = getHanbOverviewBrutto().getValue();
			// Für "Rente": Lohnfeld ALV auf Null setzen
			if (rentnerPeriod) {
				// Pensioners get an ALV wage of 0 whatever the gross.
				val = 0;
			}
			getHanbOverviewMassgebenderLohnAlv().setValue(val);
			updateOverviewALVBetr();
		}		
	}

	private void ensureDefaultsOnIndependentAndNullAhvIvEo() {
		// selbständig ohne ahv/iv/eo-satz: bei Mindestbeitrag den betrag auto-befüllen
		if (getOverviewIndependentRadioButton().isSelected()) {
			if(getHanbOverviewAhvIvEo().getValue() == null) {
				SelbstaendigDataRow selbstaendigDataRow = kalkulatorAnb20.getSelbststaendigDataRow();
				
				String percentStr = getAhvPercent(selbstaendigDataRow);
				// The rule text carries the amount after the prefix, e.g. "Mindestbeitrag500"
				// gives 500; a non-numeric rest makes Float.valueOf throw NumberFormatException.
				if (percentStr.startsWith("Mindestbeitrag")) {						
					Number val = Float.valueOf(percentStr.substring("Mindestbeitrag".length()));

					Number lohn = getHanbOverviewMassgebenderLohnAhvIvEo().getValue();

					// spezialfall: lohn = 0, betrag = 0
					getHanbOverviewAhvIvEoBetr().setValue((lohn!=null && lohn.floatValue()==0) ? 0 : val);
					// abhängige felder nachführen
					inputValueChanged(new InputValueEvent(getHanbOverviewAhvIvEoBetr()));
				}
			} 
		}
	}

	private void ensureDefaultsOnNullMassgebenderLohnAhvIvEo(boolean rentnerPeriod) {
		// auto-befüllen brutto-lohn, wenn fehlend, oder brutto - 16800, wenn in Rente
		if(getHanbOverviewMassgebenderLohnAhvIvEo().getValue() == null) {
			if(rentnerPeriod) {
				Number val = getHanbOverviewBrutto().getValue();
				// Pensioner wage is gross minus 16800, floored at 0: 20000 gives 3200, 10000 gives
				// 0, and a null result also becomes 0.
				val = MathUtils.subtractNumbers(val, 16800);
				if (val == null || val.floatValue() < 0) {
					val = 0;
				}
				getHanbOverviewMassgebenderLohnAhvIvEo().setValue(val);
			} else {
				getHanbOverviewMassgebenderLohnAhvIvEo().setValue(getHanbOverviewBrutto().getValue());
			}
			updateOverviewAHVIvEoBetr();
		}
	}

	private void updateOverviewAHVIvEoBetr() {
		try {
			Number lBrutto = getHanbOverviewMassgebenderLohnAhvIvEo().getValue();
			Number lAHVIvEo = getHanbOverviewAhvIvEo().getValue();
			// Amount = wage * rate / 100, e.g. 80000 * 5.3 / 100 = 4240; a null wage or rate
			// throws here and is caught below.
			getHanbOverviewAhvIvEoBetr().setValue(lBrutto.floatValue()*lAHVIvEo.floatValue()/100);
		} catch (NullPointerException npe) {
			// lohn oder satz fehlt: betrag leeren
			getHanbOverviewAhvIvEoBetr().setValue(null);
		}
	}
	
	/**
	 * Removes this listener from every overview field; keep this list in step with the fields that
	 * get the listener added.
	 */
	public void disconnect() {
		getHanbOverviewAhvIvEo().removeInputValueListener(this);
		getHanbOverviewMassgebenderLohnAhvIvEo().removeInputValueListener(this);
		getHanbOverviewAhvIvEoBetr().removeInputValueListener(this);
		getHanbOverviewAlv().removeInputValueListener(this);
		getHanbOverviewMassgebenderLohnAlv().removeInputValueListener(this);
		getHanbOverviewAlvBetr().removeInputValueListener(this);
		getHanbOverviewNbu().removeInputValueListener(this);
		getHanbOverviewMassgebenderLohnNbu().removeInputValueListener(this);
		getHanbOverviewNbuBetr().removeInputValueListener(this);
		getHanbOverviewUvgf().removeInputValueListener(this);
		getHanbOverviewMassgebenderLohnUvgf().removeInputValueListener(this);
		getHanbOverviewUvgfBetr().removeInputValueListener(this);
		getHanbOverviewKtg().removeInputValueListener(this);
		getHanbOverviewMassgebenderLohnKtg().removeInputValueListener(this);
		getHanbOverviewKtgBetr().removeInputValueListener(this);
		getHanbOverviewAndere().removeInputValueListener(this);
		getHanbOverviewMassgebenderLohnAndere().removeInputValueListener(this);
		getHanbOverviewAndereBetr().removeInputValueListener(this);
		getHanbOverviewEintrittsschwelle().removeInputValueListener(this);
		getHanbOverviewKoordinationsabzug().removeInputValueListener(this);
		getHanbOverviewMinVersichertesEinkommen().removeInputValueListener(this);
		getHanbOverviewMaxVersichertesEinkommen().removeInputValueListener(this);
		getHanbOverviewBv().removeInputValueListener(this);
		getHanbOverviewMassgebenderLohnBv().removeInputValueListener(this);
		getHanbOverviewBvbetr().removeInputValueListener(this);
		getHanbOverviewRisikopraemie().removeInputValueListener(this);
		getHanbOverviewMassgebenderLohnRisikopraemie().removeInputValueListener(this);
		getHanbOverviewRisikopraemieBetr().removeInputValueListener(this);
		getHanbOverviewBerufsauslagen().removeInputValueListener(this);
		getHanbOverviewBerufsauslagenGrad().removeInputValueListener(this);				
	}

	/** aktueller ALV-Lohn, keine autofill (evtl. null) */
	 public Long getOverviewAlvLohn() {
		// The value is cast to Long, so the field must hold a Long or null; null is returned as
		// is.
		Long lohnAlv = (Long) getHanbOverviewMassgebenderLohnAlv().getValue();
		return lohnAlv;
	}

	/**
	 * AnbDataRow Feld "Alv" nutzen, rules beachten, ohne Tooltip zu setzen
	 */
	private Float getOverviewDefaultAlvValue() {
		AnbDataRow anbDataRow = kalkulatorAnb20.getAnbDataRow();

		// No data row means no default rate.
		if (anbDataRow == null) {
			return null;
		}
		
		return getOverviewAlvValue(anbDataRow.getAlv(), false);
	}
	
	/** ALV-Satz aus Regel ("ruleN") oder numerischem Wert ermitteln */
	private Float getOverviewAlvValue(String alvStr, boolean setTooltip) {
		// Cleared first so a tooltip from an earlier call does not remain.
		if (setTooltip) {
			getHanbOverviewAlv().setToolTipText(null);
		}
		
       	// Stays 0 for a rule number outside 1 to 9.
       	Float val = 0.0F;

		// Regel aufgrund ALV Lohn
		if(alvStr.startsWith("rule")) {
			// The text after "rule" must be an integer, otherwise parseInt throws
			// NumberFormatException; a null string fails already at startsWith.
			int ruleNum = Integer.parseInt(alvStr.substring("rule".length()));

			switch (ruleNum) {
			case 1: val = getOverviewRule1Value(setTooltip);
				break;
			case 2: val = getOverviewRule2Value(setTooltip);
				break;
			case 3: val = getOverviewRule3Value(setTooltip);
				break;
			case 4: val = getOverviewRule4Value(setTooltip);
				break;
			case 5: val = getOverviewRule5Value(setTooltip);
				break;
			case 6: val = getOverviewRule6Value(setTooltip);
				break;
			case 7: val = getOverviewRule7Value(setTooltip);
				break;
			case 8: val = getOverviewRule8Value(setTooltip);
				break;
			case 9: val = getOverviewRule9Value(setTooltip);
				break;
			}

		} else {
			// numerischer wert, direkt übernehmen
			val = Float.valueOf(alvStr);
		}	
		
		return val;
	}

}
