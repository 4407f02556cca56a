package com.calbetra.leonardo.gui.dialogs;

import com.calbetra.leonardo.gui.messages.LeonardoMessages;
import com.calbetra.leonardo.swing.LeoDialog;
import com.calbetra.print.report.RPTableConstants;
import com.calbetra.swing.IFFloatField;
import com.calbetra.swing.IFIntegerField;
import com.calbetra.swing.event.InputValueEvent;
import com.calbetra.swing.event.InputValueListener;
import com.calbetra.util.IFPlatformUtils;
import ifactory.leonardo.model.LeonardoApplication;
import ifactory.leonardo.model.ObjectSpaceManager;
import ifactory.leonardo.model.Timeline;
import ifactory.rtf.RTFData;
import java.awt.Dimension;
import java.util.Calendar;
import java.util.Locale;
import javax.swing.JLabel;

/**
 * Non-modal, resizable dialog whose amounts are recalculated whenever one of its registered input
 * fields reports a change.
 */
@SuppressWarnings("serial")
public final class Schaetzung extends LeoDialog implements RTFData, InputValueListener, RPTableConstants {

	private Calendar accidentCal;
	private Calendar birthCal;
	private IFIntegerField wspTotal;
	private JLabel wSPTitle;

	private IFFloatField zinsfuss;
	
	private transient SimplificatorPrintHandler simplificatorPrintHandler;
	
	private SimplificatorPeriodsPanel eaPastPeriodsPanel;
	
	/**
	 * Each period panel is built on the first call and then reused. The boolean is false for past
	 * damage and true for future damage, and the string names the damage type. The model must be
	 * an ObjectSpaceManager, or the cast throws ClassCastException.
	 */
	private SimplificatorPeriodsPanel getEaPastDamagePeriodsPanel() {
		if (this.eaPastPeriodsPanel == null) {
			this.eaPastPeriodsPanel = new SimplificatorPeriodsPanel(this,
					(ObjectSpaceManager) this.mModel, false, "ea");
		}
		return this.eaPastPeriodsPanel;
	}
	
	private SimplificatorPeriodsPanel eaFuturePeriodsPanel;
	private SimplificatorPeriodsPanel hhPastPeriodsPanel;
	private SimplificatorPeriodsPanel hhFuturePeriodsPanel;
	
	private SimplificatorPeriodsPanel getEaFutureDamagePeriodsPanel() {
		if (this.eaFuturePeriodsPanel == null) 
			this.eaFuturePeriodsPanel = new SimplificatorPeriodsPanel(this,
					(ObjectSpaceManager) this.mModel, true, "ea");
		return this.eaFuturePeriodsPanel;
	}
	
	private SimplificatorPeriodsPanel getHhPastDamagePeriodsPanel() {
		if (this.hhPastPeriodsPanel == null) 
			this.hhPastPeriodsPanel = new SimplificatorPeriodsPanel(this,
					(ObjectSpaceManager) this.mModel, false, "hh");
		return this.hhPastPeriodsPanel;
	}
	
	private SimplificatorPeriodsPanel getHhFutureDamagePeriodsPanel() {
		if (this.hhFuturePeriodsPanel == null) 
			this.hhFuturePeriodsPanel = new SimplificatorPeriodsPanel(this,
					(ObjectSpaceManager) this.mModel, true, "hh");
		return this.hhFuturePeriodsPanel;
	}
	
	private SimplificatorPeriodsPanel bsPastPeriodsPanel;
	private SimplificatorPeriodsPanel bsFuturePeriodsPanel;
	
	private SimplificatorPeriodsPanel getBsPastDamagePeriodsPanel() {
		if (this.bsPastPeriodsPanel == null) 
			this.bsPastPeriodsPanel = new SimplificatorPeriodsPanel(this,
					(ObjectSpaceManager) this.mModel, false, "bs");
		return this.bsPastPeriodsPanel;
	}
	
	private SimplificatorPeriodsPanel getBsFutureDamagePeriodsPanel() {
		if (this.bsFuturePeriodsPanel == null) 
			this.bsFuturePeriodsPanel = new SimplificatorPeriodsPanel(this,
					(ObjectSpaceManager) this.mModel, true, "bs");
		return this.bsFuturePeriodsPanel;
	}
	
	private SimplificatorPeriodsPanel wspPastPeriodsPanel;
	private SimplificatorPeriodsPanel wspFuturePeriodsPanel;
	
	private SimplificatorPeriodsPanel getWspPastDamagePeriodsPanel() {
		if (this.wspPastPeriodsPanel == null) 
			this.wspPastPeriodsPanel = new SimplificatorPeriodsPanel(this,
					(ObjectSpaceManager) this.mModel, false, "wsp");
		return this.wspPastPeriodsPanel;
	}
	
	private SimplificatorPeriodsPanel getWspFutureDamagePeriodsPanel() {
		if (this.wspFuturePeriodsPanel == null) 
			this.wspFuturePeriodsPanel = new SimplificatorPeriodsPanel(this,
					(ObjectSpaceManager) this.mModel, true, "wsp");
		return this.wspFuturePeriodsPanel;
	}

	/**
	 * The total is shown read-only, with room for 8 columns.
	 */
	protected IFIntegerField getWspTotal() {
		if (this.wspTotal == null) {
			this.wspTotal = new IFIntegerField();
			this.wspTotal.setColumns(8);
			this.wspTotal.setEditable(false);
		}
		return this.wspTotal;
	}

	private JLabel getWSPTitle() {
		if (this.wSPTitle == null) {
			this.wSPTitle = new JLabel();
			this.wSPTitle.setText(LeonardoMessages.getString("schaetzung.weiterer_schaden")); //$NON-NLS-1$
		}
		return this.wSPTitle;
	}

	/**
	 * The interest rate is limited to the range -99 to 99 and uses commercial rounding. It is
	 * created once and reused on every later call.
	 */
	public IFFloatField getZinsfuss() {
		if (this.zinsfuss == null) {
			this.zinsfuss = new IFFloatField();
			this.zinsfuss.setMaximumValue(99.0);
			this.zinsfuss.setMinimumValue(-99.0);
			this.zinsfuss.setCommercialRounding(true);
			this.zinsfuss.setColumns(4);
		}
		return this.zinsfuss;
	}

	/**
	 * Order matters here. The content pane and listeners are wired before pack(), pack() runs
	 * before center() so the final size is known, and updateCitation() runs last on the finished
	 * layout.
	 */
	private void initialize() {
		setContentPane(getContentPanel());
		final LeonardoApplication lApplication = ((ObjectSpaceManager) this
				.getModel()).getLeonardoApplication();
		final boolean isMac = IFPlatformUtils.isMacOS();
		// Adjust width for French
		int langOffset = 0;
		final String sprache = Locale.getDefault().getLanguage();
		if ("fr".equals(sprache)) { //$NON-NLS-1$
			// French needs 100 more pixels of width, or 120 on Mac.
			langOffset = 100 + (isMac ? 20 : 0);
		} 
		final int additionalWidth = isMac ? 40 : 0;
		final int additionalHeight = isMac ? 20 : 0;
		// The preference falls back to false when it has not been set.
		boolean bigfont = lApplication.getPreferences().getBoolean("bigfont", false);
		if ( bigfont ) {
		    // With the default font, no French offset and no Mac extras, the size is 782 x 740.
		    // With big font, French and Mac it is 1082 x 790. The size is set before pack(), which
		    // sizes the dialog from it.
		    setPreferredSize(new Dimension(717 + langOffset + 130 + 45 + 10 + additionalWidth + 20, 
					           				670 + additionalHeight + 45 + 55));
		}
		else {
		    setPreferredSize(new Dimension(707 + langOffset + 45 + 10 + additionalWidth + 20, 
					           				660 + additionalHeight + 25 + 55));
		}
		// The dialog is non-modal, so the rest of the application stays usable while it is open.
		setModal(false);
		setResizable(true);
		setTitle(LeonardoMessages.getString("schaetzung.title")); //$NON-NLS-1$

		// This field is transient, so Java serialization skips it.
		this.simplificatorPrintHandler = new SimplificatorPrintHandler(this);
		
		// Every field registered here reports to inputValueChanged. A field added to the form
		// without this registration will not trigger any recalculation.
		getRechnungstag().addInputValueListener(this);
		getZinsfuss().addInputValueListener(this);
		getHaftung().addInputValueListener(this);
		
		// Schaden-Title durchgängig fett 
		getEATitle().setFont(lApplication.getPreferences().getBoolean("bigfont", false) ? IFPlatformUtils.getBigBoldFont() :  IFPlatformUtils.getBoldFont()); //$NON-NLS-1$
		
		// Schaden-Title durchgängig fett 
		getRSTitle().setFont(lApplication.getPreferences().getBoolean("bigfont", false) ? IFPlatformUtils.getBigBoldFont() :  IFPlatformUtils.getBoldFont()); //$NON-NLS-1$
		
		// Schaden-Title durchgängig fett 
		getHHTitle().setFont(lApplication.getPreferences().getBoolean("bigfont", false) ? IFPlatformUtils.getBigBoldFont() :  IFPlatformUtils.getBoldFont()); //$NON-NLS-1$
		
		// Schaden-Title durchgängig fett 
		getBSTitle().setFont(lApplication.getPreferences().getBoolean("bigfont", false) ? IFPlatformUtils.getBigBoldFont() :  IFPlatformUtils.getBoldFont()); //$NON-NLS-1$

		getKTitle().setFont(lApplication.getPreferences().getBoolean("bigfont", false) ? IFPlatformUtils.getBigBoldFont() :  IFPlatformUtils.getBoldFont()); //$NON-NLS-1$
		getWSPTitle().setFont(lApplication.getPreferences().getBoolean("bigfont", false) ? IFPlatformUtils.getBigBoldFont() :  IFPlatformUtils.getBoldFont()); //$NON-NLS-1$
		getGTitle().setFont(lApplication.getPreferences().getBoolean("bigfont", false) ? IFPlatformUtils.getBigBoldFont() :  IFPlatformUtils.getBoldFont()); //$NON-NLS-1$
		getAnwaltskostenTitle().setFont(lApplication.getPreferences().getBoolean("bigfont", false) ? IFPlatformUtils.getBigBoldFont() :  IFPlatformUtils.getBoldFont()); //$NON-NLS-1$
		getTotalTitle().setFont(lApplication.getPreferences().getBoolean("bigfont", false) ? IFPlatformUtils.getBigBoldFont() :  IFPlatformUtils.getBoldFont()); //$NON-NLS-1$
		
		getEABisherAusfall().addInputValueListener(this);
		getRsBetrag().addInputValueListener(this);
		getRsYearlyBetrag().addInputValueListener(this);
		getEABisherAnstieg().addInputValueListener(this);
		getEABisherBetrag().addInputValueListener(this);
		getEAZukunftAusfall().addInputValueListener(this);
		getEAZukunftAnstieg().addInputValueListener(this);
		getEAZukunftBetrag().addInputValueListener(this);
		getHHBisherFranken().addInputValueListener(this);
		getHHBisherStunden().addInputValueListener(this);
		getHHBisherAnstieg().addInputValueListener(this);
		getHHBisherBetrag().addInputValueListener(this);
		getHHZukunftFranken().addInputValueListener(this);
		getHHZukunftStunden().addInputValueListener(this);
		getHHZukunftAnstieg().addInputValueListener(this);
		getHHZukunftBetrag().addInputValueListener(this);
		getBSBisherFranken().addInputValueListener(this);
		getBSBisherStunden().addInputValueListener(this);
		getBSBisherAnstieg().addInputValueListener(this);
		getBSBisherBetrag().addInputValueListener(this);
		getBSZukunftFranken().addInputValueListener(this);
		getBSZukunftStunden().addInputValueListener(this);
		getBSZukunftAnstieg().addInputValueListener(this);
		getBSZukunftBetrag().addInputValueListener(this);
		getKBetrag().addInputValueListener(this);
		getWspBisherAusfall().addInputValueListener(this);
		getWspBisherAnstieg().addInputValueListener(this);
		getWspBisherBetrag().addInputValueListener(this);
		getWspZukunftAusfall().addInputValueListener(this);
		getWspZukunftAnstieg().addInputValueListener(this);
		getWspZukunftBetrag().addInputValueListener(this);
		getWspTotal().addInputValueListener(this);
		getABetrag().addInputValueListener(this);
		getGBetrag().addInputValueListener(this);
		getEATitleRegress().setFont(lApplication.getPreferences().getBoolean("bigfont", false) ? IFPlatformUtils.getBigBoldFont() :  IFPlatformUtils.getBoldFont());			        //$NON-NLS-1$
		
		getRSTitleRegress().setFont(lApplication.getPreferences().getBoolean("bigfont", false) ? IFPlatformUtils.getBigBoldFont() :  IFPlatformUtils.getBoldFont());			        //$NON-NLS-1$
		
		getHHTitleRegress().setFont(lApplication.getPreferences().getBoolean("bigfont", false) ? IFPlatformUtils.getBigBoldFont() :  IFPlatformUtils.getBoldFont());			        //$NON-NLS-1$
		
		getBSTitleRegress().setFont(lApplication.getPreferences().getBoolean("bigfont", false) ? IFPlatformUtils.getBigBoldFont() :  IFPlatformUtils.getBoldFont());			        //$NON-NLS-1$

		getKTitleRegress().setFont(lApplication.getPreferences().getBoolean("bigfont", false) ? IFPlatformUtils.getBigBoldFont() :  IFPlatformUtils.getBoldFont());
		getWSPTitleRegress().setFont(lApplication.getPreferences().getBoolean("bigfont", false) ? IFPlatformUtils.getBigBoldFont() :  IFPlatformUtils.getBoldFont());
		getGTitleRegress().setFont(lApplication.getPreferences().getBoolean("bigfont", false) ? IFPlatformUtils.getBigBoldFont() :  IFPlatformUtils.getBoldFont());
		getATitleRegress().setFont(lApplication.getPreferences().getBoolean("bigfont", false) ? IFPlatformUtils.getBigBoldFont() :  IFPlatformUtils.getBoldFont());
		getTotalTitleRegress().setFont(lApplication.getPreferences().getBoolean("bigfont", false) ? IFPlatformUtils.getBigBoldFont() :  IFPlatformUtils.getBoldFont());			        //$NON-NLS-1$
		getZTitleRegress().setFont(lApplication.getPreferences().getBoolean("bigfont", false) ? IFPlatformUtils.getBigBoldFont() :  IFPlatformUtils.getBoldFont());

		getEABisherJLeistung().addInputValueListener(this);
		getWspBisherJLeistung().addInputValueListener(this);
		getEABisherLeistungen().addInputValueListener(this);
		getRsYearlyLeistungen().addInputValueListener(this);
		getRsTotalLeistungen().addInputValueListener(this);
		getWspBisherLeistungen().addInputValueListener(this);
		getEAZukunftJLeistung().addInputValueListener(this);
		getWspZukunftJLeistung().addInputValueListener(this);
		getEAZukunftLeistungen().addInputValueListener(this);
		getWspZukunftLeistungen().addInputValueListener(this);
		getHHBisherJLeistung().addInputValueListener(this);
		getHHBisherLeistungen().addInputValueListener(this);
		getHHZukunftJLeistung().addInputValueListener(this);
		getHHZukunftLeistungen().addInputValueListener(this);
		getBSBisherJLeistung().addInputValueListener(this);
		getBSBisherLeistungen().addInputValueListener(this);
		getBSZukunftJLeistung().addInputValueListener(this);
		getBSZukunftLeistungen().addInputValueListener(this);
		getKLeistungen().addInputValueListener(this);
		getWSPLeistungen().addInputValueListener(this);
		getALeistungen().addInputValueListener(this);
		getGLeistungen().addInputValueListener(this);
		getZinsenBetrag().addInputValueListener(this);
		
		// Buttons are handled by this dialog acting as its own ActionListener.
		getOKButton().addActionListener(this);
		getCancelButton().addActionListener(this);
		getRTFButton().addActionListener(this);
		getEaPastDamagePeriodsButton().addActionListener(this);
		getEaFutureDamagePeriodsButton().addActionListener(this);
		getHhPastDamagePeriodsButton().addActionListener(this);
		getHhFutureDamagePeriodsButton().addActionListener(this);
		getBsPastDamagePeriodsButton().addActionListener(this);
		getBsFutureDamagePeriodsButton().addActionListener(this);
		getWspPastDamagePeriodsButton().addActionListener(this);
		getWspFutureDamagePeriodsButton().addActionListener(this);
		getPrintButton().addActionListener(this);
		getCapButton().addActionListener(this);
		getClearButtonSchaden().addActionListener(this);
		getClearButtonRegress().addActionListener(this);
		
		// initialisierung setzen
		if (this.birthCal == null) {
			this.birthCal = Timeline.getNowInstance();
		}
		if (this.accidentCal == null) {
			this.accidentCal = Timeline.getNowInstance();
		}
		pack();
		center(getOwnerFrame());
		updateCitation();
	}

	@Override
	public void inputValueChanged(final InputValueEvent ev) {
		final Object lSource = ev.getSource();
		if (lSource == getRechnungstag()) {
			// The billing date is refreshed before the handler runs, so the handler sees the new
			// date.
			updateBilling();
			handleBillingChanged(getRechnungstag().getValue());
		} else if (lSource == getWspBisherBetrag()) {
			updateWspBisherOV();
		} else if (lSource == getEABisherBetrag()) {
			updateEABisherOV();
		} else if (lSource == getEAZukunftBetrag()) {
			updateEAZukunftOV();
		} else if (lSource == getWspZukunftBetrag()) {
			updateWspZukunftOV();
		} else if (lSource == getHHBisherBetrag()) {
			updateHHBisherOV();
		} else if (lSource == getHHZukunftBetrag()) {
			updateHHZukunftOV();
		} else if (lSource == getBSBisherBetrag()) {
			updateBSBisherOV();
		} else if (lSource == getBSZukunftBetrag()) {
			updateBSZukunftOV();
		} else if (lSource == getEABisherLeistungen()) {
			updateEABisherLeistungenOV(); 
		} else if (lSource == getWspBisherLeistungen()) {
			updateWspBisherLeistungenOV();
		} else if (lSource == getEAZukunftLeistungen()) {
			updateEAZukunftLeistungenOV();
		} else if (lSource == getWspZukunftLeistungen()) {
			updateWspZukunftLeistungenOV();
		} else if (lSource == getHHBisherLeistungen()) {
			updateHHBisherLeistungenOV();
		} else if (lSource == getHHZukunftLeistungen()) {
			updateHHZukunftLeistungenOV();
		} else if (lSource == getBSBisherLeistungen()) {
			updateBSBisherLeistungenOV();
		} else if (lSource == getBSZukunftLeistungen()) {
			updateBSZukunftLeistungenOV();
		} else if (lSource == getZinsenBetrag()) {
			callUpdate(getZinsenBetrag());
		} else if (lSource == getZinsfuss()) {
			// The general recalculation runs first, and only then is the new interest rate passed
			// on.
			callUpdate(ev.getSource());
			handleZinsfussChanged(getZinsfuss().getValue());
		} else if (lSource == getRsBetrag()) {
			updateRsBetragOV();
		} else if (lSource == getRsYearlyBetrag()) {
			// Editing the yearly amount clears the exported flag. The total is then recomputed,
			// and the update is reported as coming from the total field rather than the yearly
			// one.
			setRentenschadenPauschalExported(false);
			updateRsBetrag();
		    callUpdate(getRsBetrag());
		} else if (lSource == getRsTotalLeistungen()) {
			updateRsLeistungenOV();
		} else {
			callUpdate(ev.getSource());
		}
	}
	
	/**
	 * Returns the year "for leonardo". I.e. If the billing date is January 1 XXXX, the
	 * "last" year is XXXX-1.
	 * @return year
	 */
	private int lastPastYear() {
		final Calendar lBilling = getBilling();
		int lYear = lBilling.get(Calendar.YEAR);
		if (lBilling.get(Calendar.DAY_OF_YEAR) == 1) {
			lYear--;
		}
		return lYear;
	}

	/**
	 * Returns the year "for leonardo". I.e. If the given date is January 1 XXXX, the
	 * "last" year is XXXX-1.
	 * @return year
	 */
	private int lastPastYear(Calendar cal) {
		// Same January 1 rule as the no-argument overload, applied to the given calendar instead
		// of the billing date.
		int lYear = cal.get(Calendar.YEAR);
		if (cal.get(Calendar.DAY_OF_YEAR) == 1) {
			lYear--;
		}
		return lYear;
	}
}
