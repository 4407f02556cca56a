package com.calbetra.leonardo.gui.dialogs;

import ag.leonardo.core.api.ausscheideordnungen.Ausscheideordnung;
import ag.leonardo.core.api.mapper.GenderMapper;
import ag.leonardo.core.api.services.RechnungsgrundlageService;
import com.calbetra.leonardo.gui.messages.LeonardoMessages;
import com.calbetra.leonardo.gui.messages.MaskNames;
import com.calbetra.leonardo.swing.LeoDialog;
import com.calbetra.print.report.RPTableConstants;
import com.calbetra.swing.IFIntegerField;
import com.calbetra.swing.event.InputValueListener;
import com.calbetra.util.IFStringUtils;
import ifactory.rtf.RTFData;
import javax.swing.JLabel;
import javax.swing.JPanel;

/**
 * Estimation dialog with lazily created labels and integer fields. Each getter builds its
 * component on first call and returns the same instance afterwards, so layout code and value
 * access share one object per field.
 */
public final class Schaetzung extends LeoDialog
implements RTFData, InputValueListener, RPTableConstants{

	/**
	 * Fallback end age for temporary items that have no configured end age. It stays 0 until set,
	 * and 0 makes calculateEndage use the omega.
	 */
	private int ahvAge = 0;
	/**
	 * Passed through GenderMapper.mapSexToGender when the omega is looked up.
	 */
	private int gender = 0;

	private JLabel jLabel3 = null;

	private IFIntegerField haftung = null;
	private IFIntegerField eAErsatz = null;
	private IFIntegerField rsErsatz = null;
	private IFIntegerField wspSchadenersatz = null;

	private JLabel totalLabel = null;
	private JLabel schadenersatzLabel = null;
	private IFIntegerField hHErsatz = null;
	private IFIntegerField bSErsatz = null;
	private IFIntegerField otherErsatz = null;
	private IFIntegerField totalErsatz = null;
	private JLabel eATitleRegress = null;
	private JLabel rsTitleRegress = null;
	private JLabel eaBisherigeSchadenLabelInRegressPanel = null;
	private JLabel eaZukunftSchadenLabel = null;
	private JLabel hHTitleRegress = null;
	private JLabel bisherigerSchadenLabel = null;
	private JLabel jLabel31 = null;
	private JLabel bSTitleRegress = null;
	private JLabel jLabel33 = null;
	private JLabel jLabel34 = null;
	private JLabel kTitleRegress = null;
	private JLabel zTitleRegress = null;
	private JLabel wSPTitleRegress = null;
	private JLabel gTitleRegress = null;
	private JLabel aTitleRegress = null;
	
	private JPanel placeHolderPanel = null;
	private JLabel totalTitleRegress = null;

	private IFIntegerField eABisherJLeistung = null;
	private IFIntegerField rsYearlyLeistungen = null;
	
	private IFIntegerField wspBisherJLeistung = null;
	private IFIntegerField wspZukunftJLeistung = null;
	private IFIntegerField eAZukunftJLeistung = null;
	
	private IFIntegerField hHBisherJLeistung = null;
	private IFIntegerField hHZukunftJLeistung = null;
	private IFIntegerField bSBisherJLeistung = null;
	private IFIntegerField bSZukunftJLeistung = null;
	private IFIntegerField eABisherLeistungen = null;
	
	private IFIntegerField rsTotalLeistungen = null;
	private IFIntegerField wspBisherLeistungen = null;
	private IFIntegerField wspZukunftLeistungen = null;
	private IFIntegerField eAZukunftLeistungen = null;
	private IFIntegerField hHBisherLeistungen = null;
	private IFIntegerField hHZukunftLeistungen = null;
	private IFIntegerField bSBisherLeistungen = null;
	private IFIntegerField bSZukunftLeistungen = null;
	private IFIntegerField kLeistungen = null;
	private IFIntegerField wSPLeistungen = null;
	private IFIntegerField gLeistungen = null;
	private IFIntegerField aLeistungen = null;
	private IFIntegerField totalLeistungen = null;
	private JLabel jLabel25 = null;
	private JLabel jLabel29 = null;
	private JLabel jLabel32 = null;
	private IFIntegerField zSchadenersatz = null;

	private JLabel getHaftungsquoteLabel() {
		if (jLabel3 == null) {
			jLabel3 = new JLabel();
			jLabel3.setText(LeonardoMessages.getString("schaetzung.haftungsquote"));
		}
		return jLabel3;
	}

	protected IFIntegerField getHaftung() {
		if (haftung == null) {
			haftung = new IFIntegerField();
			// Three columns fit the largest allowed value, 100.
			haftung.setColumns(3);
			haftung.setMinimumValue(0d);
			haftung.setMaximumValue(100d);
		}
		return haftung;
	}

	/**
	 * Turns the liability percentage into a factor: 75 gives 0.75 and 0 gives 0.0. An empty field
	 * gives 1.0, so the full amount applies when no quota is entered.
	 */
	private double getHaftungValue() {
		Number lValue = getHaftung().getValue();
		if (lValue != null){
			return lValue.doubleValue() / 100d;
		}else{
			return 1d;
		}
	}

	/**
	 * 
	 * @return Returns the capping for BS as defined in the
	 *         auxillary model or the default value mortality.
	 */
	public int getBSCap() {
		// The cast requires the aux model entry to be a Number or null; any other type throws
		// ClassCastException. intValue truncates, so 1.9 becomes 1. The default 1 is shown as
		// mortality by getCapString.
		Number lValue = (Number) getAuxModel().getValue("est_care_cap");
		if (lValue != null) {
			return lValue.intValue();
		} else {
			return 1;
		}
	}

	/**
	 * 
	 * @return Returns the capping for WSP as defined in the
	 *         auxillary model or the default value mortality.
	 */
	public int getWspCap() {
		// As for BS, the cap defaults to 1 (mortality) when the aux model has no entry.
		Number lValue = (Number) getAuxModel().getValue("est_wsp_cap");
		if (lValue != null) {
			return lValue.intValue();
		} else {
			return 1;
		}
	}

	/**
	 * 
	 * @return Returns the capping for RS which is always mortality.
	 */
	public int getRsCap() {
		// Fixed at mortality; no aux model key is read for RS.
		return 1;
	}

	/**
	 * 
	 * @return Returns wether BS is temporary or lifelong.
	 */
	public boolean getBSTemp() {
		// Only Boolean.TRUE counts as temporary. A missing entry or a value of another type means
		// lifelong.
		return Boolean.TRUE.equals(getAuxModel().getValue("est_care_temp"));
	}

	/**
	 * Returns the end age for the damage item keyed "ea", "hh", "bs" or "wsp". Ids are compared
	 * case-sensitively. A null id does not throw because the literal is the receiver of equals,
	 * and it ends up at the omega.
	 */
	public int calculateEndage(String damageId) {
		int endAge = 0;
		if ("ea".equals(damageId)) {
			endAge = getEAEndage();
		} else if ("hh".equals(damageId)) {
			endAge = getHHEndage();
		} else if ("bs".equals(damageId)) {
			endAge = getBSEndage();
		} else if ("wsp".equals(damageId)) {
			endAge = getWspEndage();
		}

		// Any end age of zero or below is replaced by the omega (final age) of the decrement table
		// for this damage item's cap and the dialog's gender. This covers the -1 of a lifelong
		// item, an unknown damageId that leaves endAge at 0, and a temporary item whose configured
		// end age or ahvAge is 0 or negative. Example: a lifelong "bs" item gives -1, so the omega
		// is used.
		if (endAge <= 0) {
			Ausscheideordnung ausscheideordnung = RechnungsgrundlageService.getAusscheideordnung(determineRechnungsgrundlagenType(), this.getCapForDamage(damageId) );
			endAge = ausscheideordnung.getOmega(GenderMapper.mapSexToGender(this.gender));
		}
		return endAge;
	}
	
	/**
	 * A temporary item uses the configured end age, else ahvAge. A lifelong item returns -1, which
	 * calculateEndage replaces with the omega.
	 */
	private int getBSEndage() {
		if (getBSTemp()) {
			Number lValue = (Number) getAuxModel().getValue("est_care_endage");
			if (lValue != null) {
				return lValue.intValue();
			} else {
				return this.ahvAge;
			}
		} else {
			return -1;
		}
	}

	/**
	 * Same rule as getBSEndage, for the household item.
	 */
	int getHHEndage(){
		if (getHHTemp()) {
			Number lValue = (Number) getAuxModel().getValue("est_household_endage");
			if (lValue != null) {
				return lValue.intValue();
			} else {
				return this.ahvAge;
			}
		} else {
			return -1;
		}
	}
	
	/**
	 * Same rule as getBSEndage, for the income item.
	 */
	int getEAEndage(){
		if (getEATemp()) {
			Number lValue = (Number) getAuxModel().getValue("est_income_endage");
			if (lValue != null) {
				return lValue.intValue();
			} else {
				return this.ahvAge;
			}
		} else {
			return -1;
		}
	}

	/**
	 * Same rule as getBSEndage, for the WSP item.
	 */
	private int getWspEndage() {
		if (getWspTemp()) {
			Number lValue = (Number) getAuxModel().getValue("est_wsp_endage");
			if (lValue != null) {
				return lValue.intValue();
			} else {
				return this.ahvAge;
			}
		} else {
			return -1;
		}
	}

	/**
	 * 
	 * @return Returns a complete string describing the
	 *         regarding BS including capping and endage,
	 *         if temporary.
	 */
	public String getBSCapComplete() {
		// The temporary template takes two parameters, the cap text and the end age; the lifelong
		// template takes only the cap text. The end age shown is the configured value or ahvAge,
		// not the omega that calculateEndage substitutes when that value is 0 or less.
		if (getBSTemp()) {
			String lValue = LeonardoMessages.getString("cap.complete.temp");
			lValue = IFStringUtils.paramText(lValue, new String[] { getCapString(getBSCap()), String.valueOf(getBSEndage()) });
			return lValue;
		} else {
			String lValue = LeonardoMessages.getString("cap.complete.ntemp");
			lValue = IFStringUtils.paramText(lValue, new String[] { getCapString(getBSCap()) });
			return lValue;
		}
	}

	/**
	 * 
	 * @return Returns a complete string describing the
	 *         regarding WSP including capping and endage,
	 *         if temporary.
	 */
	protected String getWspCapComplete() {
		// Same parameter layout as getBSCapComplete; the end age is filled only in the temporary
		// case.
		if (getWspTemp()) {
			String lValue = LeonardoMessages.getString("cap.complete.temp");
			lValue = IFStringUtils.paramText(lValue, new String[] { getCapString(getWspCap()), String.valueOf(getWspEndage()) });
			return lValue;
		} else {
			String lValue = LeonardoMessages.getString("cap.complete.ntemp");
			lValue = IFStringUtils.paramText(lValue, new String[] { getCapString(getWspCap()) });
			return lValue;
		}
	}

	/**
	 * 
	 * @return Returns the capping for HH as defined in the
	 *         auxillary model or the default value mortality.
	 */
	public int getHHCap() {
		Number lValue = (Number) getAuxModel().getValue("est_household_cap");
		if (lValue != null) {
			return lValue.intValue();
		} else {
			return 1;
		}
	}

	/**
	 * 
	 * @return Returns whether HH is temporary or lifelong.
	 */
	public boolean getHHTemp() {
		return Boolean.TRUE.equals(getAuxModel().getValue("est_household_temp"));
	}

	/**
	 * 
	 * @return Returns a complete string describing the
	 *         regarding HH including capping and endage,
	 *         if temporary.
	 */
	public String getHHCapComplete() {
		// Same parameter layout as getBSCapComplete; the end age is filled only in the temporary
		// case.
		if (getHHTemp()) {
			String lValue = LeonardoMessages.getString("cap.complete.temp");
			lValue = IFStringUtils.paramText(lValue, new String[] { getCapString(getHHCap()), String.valueOf(getHHEndage()) });
			return lValue;
		} else {
			String lValue = LeonardoMessages.getString("cap.complete.ntemp");
			lValue = IFStringUtils.paramText(lValue, new String[] { getCapString(getHHCap()) });
			return lValue;
		}
	}

	/**
	 * 
	 * @return Returns the capping for EA as defined in the
	 *         auxillary model or the default value activity.
	 */
	public int getEACap() {
		// Unlike HH, BS and WSP, the income cap defaults to 0, which getCapString shows as
		// activity.
		Number lValue = (Number) getAuxModel().getValue("est_income_cap");
		if (lValue != null) {
			return lValue.intValue();
		} else {
			return 0;
		}
	}

	/**
	 * 
	 * @return Returns whether EA is temporary or lifelong.
	 */
	public boolean getEATemp() {
		return Boolean.TRUE.equals(getAuxModel().getValue("est_income_temp"));
	}

	/**
	 * 
	 * @return Returns whether WSP is temporary or lifelong.
	 */
	public boolean getWspTemp() {
		return Boolean.TRUE.equals(getAuxModel().getValue("est_wsp_temp"));
	}

	/**
	 * 
	 * @return Returns a complete string describing the
	 *         regarding EA including capping and endage,
	 *         if temporary.
	 */
	public String getEACapComplete() {
		// Same parameter layout as getBSCapComplete; the end age is filled only in the temporary
		// case.
		if (getEATemp()) {
			String lValue = LeonardoMessages.getString("cap.complete.temp");
			lValue = IFStringUtils.paramText(lValue, new String[] { getCapString(getEACap()), String.valueOf(getEAEndage()) });
			return lValue;
		} else {
			String lValue = LeonardoMessages.getString("cap.complete.ntemp");
			lValue = IFStringUtils.paramText(lValue, new String[] { getCapString(getEACap()) });
			return lValue;
		}
	}

	protected IFIntegerField getEAErsatz() {
		if (eAErsatz == null) {
			eAErsatz = new IFIntegerField();
			eAErsatz.setColumns(8);
			// Display-only: the user cannot type into this field.
			eAErsatz.setEditable(false);
		}
		return eAErsatz;
	}

	protected IFIntegerField getRsErsatz() {
		if (rsErsatz == null) {
			rsErsatz = new IFIntegerField();
			rsErsatz.setColumns(8);
			rsErsatz.setEditable(false);
		}
		return rsErsatz;
	}

	private IFIntegerField getWspSchadenersatz() {
		if (wspSchadenersatz == null) {
			wspSchadenersatz = new IFIntegerField();
			wspSchadenersatz.setColumns(8);
			wspSchadenersatz.setEditable(false);
		}
		return wspSchadenersatz;
	}

	private JLabel getTotallabel() {
		if (totalLabel == null) {
			totalLabel = new JLabel();
			totalLabel.setText(LeonardoMessages.getString("schaetzung.total"));
		}
		return totalLabel;
	}

	private JLabel getSchadenersatzLabel() {
		if (schadenersatzLabel == null) {
			schadenersatzLabel = new JLabel();
			schadenersatzLabel.setText(LeonardoMessages.getString("schaetzung.schadenersatz"));
		}
		return schadenersatzLabel;
	}

	protected IFIntegerField getHHErsatz() {
		if (hHErsatz == null) {
			hHErsatz = new IFIntegerField();
			hHErsatz.setColumns(8);
			hHErsatz.setEditable(false);
		}
		return hHErsatz;
	}

	protected IFIntegerField getBSErsatz() {
		if (bSErsatz == null) {
			bSErsatz = new IFIntegerField();
			bSErsatz.setColumns(8);
			bSErsatz.setEditable(false);
		}
		return bSErsatz;
	}

	protected IFIntegerField getOtherErsatz() {
		if (otherErsatz == null) {
			otherErsatz = new IFIntegerField();
			otherErsatz.setColumns(8);
			otherErsatz.setEditable(false);
		}
		return otherErsatz;
	}

	protected IFIntegerField getZSchadenersatz() {
		if (zSchadenersatz == null) {
			zSchadenersatz = new IFIntegerField();
			zSchadenersatz.setColumns(8);
			zSchadenersatz.setEditable(false);
		}
		return zSchadenersatz;
	}

	protected IFIntegerField getTotalErsatz() {
		if (totalErsatz == null) {
			totalErsatz = new IFIntegerField();
			totalErsatz.setColumns(8);
			totalErsatz.setEditable(false);
		}
		return totalErsatz;
	}

	private JLabel getEATitleRegress() {
		if (eATitleRegress == null) {
			eATitleRegress = new JLabel();
			eATitleRegress.setText(LeonardoMessages.getString("schaetzung.erwerbsausfall"));
		}
		return eATitleRegress;
	}

	private JLabel getRSTitleRegress() {
		if (rsTitleRegress == null) {
			rsTitleRegress = new JLabel();
			rsTitleRegress.setText(LeonardoMessages.getString("rentenschaden"));
		}
		return rsTitleRegress;
	}

	private JLabel getEaBisherigeSchadenLabel() {
		if (eaBisherigeSchadenLabelInRegressPanel == null) {
			eaBisherigeSchadenLabelInRegressPanel = new JLabel();
			eaBisherigeSchadenLabelInRegressPanel.setText(LeonardoMessages.getString("schaetzung.bisheriger_schaden"));
		}
		return eaBisherigeSchadenLabelInRegressPanel;
	}

	private JLabel getEaZukunftSchadenLabel() {
		if (eaZukunftSchadenLabel == null) {
			eaZukunftSchadenLabel = new JLabel();
			eaZukunftSchadenLabel.setText(LeonardoMessages.getString("schaetzung.zukuenftiger_schaden"));
		}
		return eaZukunftSchadenLabel;
	}

	private JLabel getHHTitleRegress() {
		if (hHTitleRegress == null) {
			hHTitleRegress = new JLabel();
			hHTitleRegress.setText(LeonardoMessages.getString("schaetzung.haushaltschaden"));
		}
		return hHTitleRegress;
	}

	/**
	 * Same text as getEaBisherigeSchadenLabel, but a separate instance so it can be placed in
	 * another row.
	 */
	private JLabel getBisherigerSchadenLabel() {
		if (bisherigerSchadenLabel == null) {
			bisherigerSchadenLabel = new JLabel();
			bisherigerSchadenLabel.setText(LeonardoMessages.getString("schaetzung.bisheriger_schaden"));
		}
		return bisherigerSchadenLabel;
	}

	private JLabel getJLabel31() {
		if (jLabel31 == null) {
			jLabel31 = new JLabel();
			jLabel31.setText(LeonardoMessages.getString("schaetzung.zukuenftiger_schaden"));
		}
		return jLabel31;
	}

	private JLabel getBSTitleRegress() {
		if (bSTitleRegress == null) {
			bSTitleRegress = new JLabel();
			bSTitleRegress.setText(LeonardoMessages.getString("schaetzung.betreuungsschaden"));
		}
		return bSTitleRegress;
	}

	/**
	 * A Swing component can sit in only one container at a time. Each row therefore gets its own
	 * label instance, even where the message key repeats.
	 */
	private JLabel getJLabel33() {
		if (jLabel33 == null) {
			jLabel33 = new JLabel();
			jLabel33.setText(LeonardoMessages.getString("schaetzung.bisheriger_schaden"));
		}
		return jLabel33;
	}

	private JLabel getJLabel34() {
		if (jLabel34 == null) {
			jLabel34 = new JLabel();
			jLabel34.setText(LeonardoMessages.getString("schaetzung.zukuenftiger_schaden"));
		}
		return jLabel34;
	}

	private JLabel getKTitleRegress() {
		if (kTitleRegress == null) {
			kTitleRegress = new JLabel();
			kTitleRegress.setText(LeonardoMessages.getString("schaetzung.kosten"));
		}
		return kTitleRegress;
	}

	private JLabel getZTitleRegress() {
		if (zTitleRegress == null) {
			zTitleRegress = new JLabel();
			// This title is read from MaskNames, not LeonardoMessages, so its key must exist in
			// that bundle.
			zTitleRegress.setText(MaskNames.getString("input.capitalisation.zinsen"));
		}
		return zTitleRegress;
	}

	private JLabel getWSPTitleRegress() {
		if (wSPTitleRegress == null) {
			wSPTitleRegress = new JLabel();
			wSPTitleRegress.setText(LeonardoMessages.getString("schaetzung.weiterer_schaden"));
		}
		return wSPTitleRegress;
	}

	private JLabel getGTitleRegress() {
		if (gTitleRegress == null) {
			gTitleRegress = new JLabel();
			gTitleRegress.setText(LeonardoMessages.getString("schaetzung.genugtuung"));
		}
		return gTitleRegress;
	}

	private JLabel getATitleRegress() {
		if (aTitleRegress == null) {
			aTitleRegress = new JLabel();
			aTitleRegress.setText(LeonardoMessages.getString("schaetzung.anwaltskosten"));
		}
		return aTitleRegress;
	}
	
	private JPanel getPlaceHolderPanel() {
		if (placeHolderPanel == null) {
			placeHolderPanel = new JPanel();
			// With a null layout, anything added to this panel must be given explicit bounds or it
			// will not be shown.
			placeHolderPanel.setLayout(null);
		}
		return placeHolderPanel;
	}

	private JLabel getTotalTitleRegress() {
		if (totalTitleRegress == null) {
			totalTitleRegress = new JLabel();
			totalTitleRegress.setText(LeonardoMessages.getString("schaetzung.gesamttotal"));
		}
		return totalTitleRegress;
	}
	
	/**
	 * Editable input field. No minimum or maximum is set here, unlike getHaftung.
	 */
	protected IFIntegerField getEABisherJLeistung() {
		if(eABisherJLeistung == null) {
			eABisherJLeistung = new IFIntegerField();
			eABisherJLeistung.setColumns(8);
		}
		return eABisherJLeistung;
	}
	
	protected IFIntegerField getRsYearlyLeistungen() {
		if (rsYearlyLeistungen == null) {
			rsYearlyLeistungen = new IFIntegerField();
			rsYearlyLeistungen.setColumns(8);
		}
		return rsYearlyLeistungen;
	}
	
	protected IFIntegerField getWspBisherJLeistung() {
		if (wspBisherJLeistung == null) {
			wspBisherJLeistung = new IFIntegerField();
			wspBisherJLeistung.setColumns(8);
		}
		return wspBisherJLeistung;
	}

	protected IFIntegerField getEAZukunftJLeistung() {
		if (eAZukunftJLeistung == null) {
			eAZukunftJLeistung = new IFIntegerField();
			eAZukunftJLeistung.setColumns(8);
		}
		return eAZukunftJLeistung;
	}
	
	protected IFIntegerField getWspZukunftJLeistung() {
		if (wspZukunftJLeistung == null) {
			wspZukunftJLeistung = new IFIntegerField();
			wspZukunftJLeistung.setColumns(8);
		}
		return wspZukunftJLeistung;
	}

	protected IFIntegerField getHHBisherJLeistung() {
		if (hHBisherJLeistung == null) {
			hHBisherJLeistung = new IFIntegerField();
			hHBisherJLeistung.setColumns(8);
		}
		return hHBisherJLeistung;
	}
	
	protected IFIntegerField getHHZukunftJLeistung() {
		if (hHZukunftJLeistung == null) {
			hHZukunftJLeistung = new IFIntegerField();
			hHZukunftJLeistung.setColumns(8);
		}
		return hHZukunftJLeistung;
	}
	
	protected IFIntegerField getBSBisherJLeistung() {
		if (bSBisherJLeistung == null) {
			bSBisherJLeistung = new IFIntegerField();
			bSBisherJLeistung.setColumns(8);
		}
		return bSBisherJLeistung;
	}
	protected IFIntegerField getBSZukunftJLeistung() {
		if (bSZukunftJLeistung == null) {
			bSZukunftJLeistung = new IFIntegerField();
			bSZukunftJLeistung.setColumns(8);
		}
		return bSZukunftJLeistung;
	}
	protected IFIntegerField getEABisherLeistungen() {
		if (eABisherLeistungen == null) {
			eABisherLeistungen = new IFIntegerField();
			eABisherLeistungen.setColumns(8);
		}
		return eABisherLeistungen;
	}
	
	protected IFIntegerField getRsTotalLeistungen() {
		if (rsTotalLeistungen == null) {
			rsTotalLeistungen = new IFIntegerField();
			rsTotalLeistungen.setColumns(8);
		}
		return rsTotalLeistungen;
	}
	
	protected IFIntegerField getWspBisherLeistungen() {
		if (wspBisherLeistungen == null) {
			wspBisherLeistungen = new IFIntegerField();
			wspBisherLeistungen.setColumns(8);
		}
		return wspBisherLeistungen;
	}

	protected IFIntegerField getEAZukunftLeistungen() {
		if (eAZukunftLeistungen == null) {
			eAZukunftLeistungen = new IFIntegerField();
			eAZukunftLeistungen.setColumns(8);
		}
		return eAZukunftLeistungen;
	}
	
	protected IFIntegerField getWspZukunftLeistungen() {
		if (wspZukunftLeistungen == null) {
			wspZukunftLeistungen = new IFIntegerField();
			wspZukunftLeistungen.setColumns(8);
		}
		return wspZukunftLeistungen;
	}

	protected IFIntegerField getHHBisherLeistungen() {
		if (hHBisherLeistungen == null) {
			hHBisherLeistungen = new IFIntegerField();
			hHBisherLeistungen.setColumns(8);
		}
		return hHBisherLeistungen;
	}

	protected IFIntegerField getHHZukunftLeistungen() {
		if (hHZukunftLeistungen == null) {
			hHZukunftLeistungen = new IFIntegerField();
			hHZukunftLeistungen.setColumns(8);
		}
		return hHZukunftLeistungen;
	}
	
	protected IFIntegerField getBSBisherLeistungen() {
		if (bSBisherLeistungen == null) {
			bSBisherLeistungen = new IFIntegerField();
			bSBisherLeistungen.setColumns(8);
		}
		return bSBisherLeistungen;
	}

	protected IFIntegerField getBSZukunftLeistungen() {
		if (bSZukunftLeistungen == null) {
			bSZukunftLeistungen = new IFIntegerField();
			bSZukunftLeistungen.setColumns(8);
		}
		return bSZukunftLeistungen;
	}
		
	
	protected IFIntegerField getKLeistungen() {
		if (kLeistungen == null) {
			kLeistungen = new IFIntegerField();
			kLeistungen.setColumns(8);
		}
		return kLeistungen;
	}
	
	protected IFIntegerField getWSPLeistungen() {
		if (wSPLeistungen == null) {
			wSPLeistungen = new IFIntegerField();
			wSPLeistungen.setColumns(8);
		}
		return wSPLeistungen;
	}
	
	protected IFIntegerField getGLeistungen() {
		if (gLeistungen == null) {
			gLeistungen = new IFIntegerField();
			gLeistungen.setColumns(8);
		}
		return gLeistungen;
	}
	
	protected IFIntegerField getALeistungen() {
		if (aLeistungen == null) {
			aLeistungen = new IFIntegerField();
			aLeistungen.setColumns(8);
		}
		return aLeistungen;
	}
	
	protected IFIntegerField getTotalLeistungen() {
		if (totalLeistungen == null) {
			totalLeistungen = new IFIntegerField();
			totalLeistungen.setColumns(8);
			// Display-only, unlike the other Leistungen fields, which stay editable.
			totalLeistungen.setEditable(false);
		}
		return totalLeistungen;
	}
	
	private JLabel getJLabel25() {
		if (jLabel25 == null) {
			jLabel25 = new JLabel();
			jLabel25.setText(LeonardoMessages.getString("schaetzung.jahr"));
		}
		return jLabel25;
	}
		
	private JLabel getJLabel29() {
		if (jLabel29 == null) {
			jLabel29 = new JLabel();
			jLabel29.setText(LeonardoMessages.getString("schaetzung.total"));
		}
		return jLabel29;
	}
	
	private JLabel getJLabel32() {
		if (jLabel32 == null) {
			jLabel32 = new JLabel();
			jLabel32.setText(LeonardoMessages.getString("schaetzung.schadenersatz"));
		}
		return jLabel32;
	}

	// 0 = activity, 1 = mortality
	static public String getCapString(int pCapValue){
		switch (pCapValue){
			case 0:
				return LeonardoMessages.getString("cap.activity");
			case 1:
				return LeonardoMessages.getString("cap.mortality");
			default:
				return "?";
		}
	}
}
