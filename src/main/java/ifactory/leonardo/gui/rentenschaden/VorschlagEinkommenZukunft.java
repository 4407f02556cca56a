/*
 * Shows suggested future values for the person under "harmed": the number of future years with
 * income up to the AHV age, and the average yearly income over those years. Both come from a
 * PeriodalTimeline, which is "invalidincome" after setInvalidEK and "validincome" otherwise.
 * calculateZukunftJahre takes the years between accident and AHV age and subtracts the years
 * without income counted by getNoIncomeYears. calculateAverageIncome sums the nonzero yearly
 * values and divides by the summed year fractions. Both store the AHV date in the shared ahvCal
 * field, which is passed to every timeline lookup. The financed-pension constructor flag puts an
 * empty strut of the same height in place of the years field.
 */
package ifactory.leonardo.gui.rentenschaden;

import ag.leonardo.core.api.utils.MathUtils;

import com.calbetra.leonardo.gui.messages.InputMessages;
import com.calbetra.leonardo.swing.LeoColors;
import com.calbetra.swing.IFUntitledBorder;

import ifactory.leonardo.gui.IntegerField;
import ifactory.leonardo.gui.ObjectSpacePanel;
import ifactory.leonardo.model.NamedPerson;
import ifactory.leonardo.model.PeriodalTimeline;

import java.awt.Color;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.util.Calendar;

import javax.swing.Box;
import javax.swing.JTextArea;
import javax.swing.SwingConstants;

public class VorschlagEinkommenZukunft
    extends ObjectSpacePanel
{
    /**
     * Selects the "invalidincome" timeline in every calculation. Only setInvalidEK sets it, and
     * that call also swaps the explanation text and hides the years field.
     */
    private boolean fInvalidEK;
    private JTextArea ivjErklaerung = null;
    private IntegerField ivjZukunftJahre = null;
    private IntegerField ivjZukunftDEinkommen = null;
    /**
     * Read only by initialize, where it decides whether the years field or a placeholder strut
     * goes into the layout.
     */
    private boolean finanzierteRente;
    /**
     * AHV date of the harmed person. It is recomputed from getDateForAge at the start of every
     * calculation and handed to the timeline year lookups.
     */
    private Calendar ahvCal;

    public VorschlagEinkommenZukunft()
    {
	super();
	initialize();
    }

    public VorschlagEinkommenZukunft(boolean finanzierteRente) {
	this.finanzierteRente = finanzierteRente;
	initialize();
    }

    public Float calculateAverageIncome() {
	return this.calculateAverageIncome(null);
    }

    /**
     * A null futureYears means AHV age minus 21 years. The result is null without a manager, and 0
     * when no considered year has income.
     */
    public Float calculateAverageIncome(Integer futureYears) {
	// Berechne Errechnetes Einkommen Zukunft (Durchschnitt)
	if (this.fManager == null) {
	    return null;
	}
	PeriodalTimeline timeline;
	if (this.fInvalidEK) {
	    timeline = (PeriodalTimeline)
		this.fManager.findObject("invalidincome");
	} else {
	    timeline = (PeriodalTimeline)
		this.fManager.findObject("validincome");
	}
	// The offset below skips timeline years before age 21: an accident at 18 gives offset 3, while
	// an accident at 30 or later gives 0.
	NamedPerson harmed = (NamedPerson) this.fManager.findObject("harmed");
	// Alter beim Unfall
	int ageOnAccident = harmed.getAgeOnAccident();
	// erstes Jahr, in dem Einkommen berechnet wird
	int lStartAge = Math.max(ageOnAccident, 21);
	// Offset in der timeline
	int offset = Math.max(0, lStartAge - ageOnAccident);
	Integer ahvAge = harmed.getAHVAge();
	// Anzahl betrachteter Jahre
	int maxYears = (futureYears == null ?
			ahvAge.intValue() - 21 :
			futureYears.intValue());
	float jahreZukunft = 0;
	// The AHV date is computed on each call; getNoIncomeYears sets the same field.
	this.ahvCal = harmed.getDateForAge(ahvAge);
	float fzukunftDEinkommen = 0;

	// Reads maxYears consecutive timeline entries starting at index offset. Example: offset 3 and
	// maxYears 44 read indexes 3 to 46.
	for (int i = 0; i < maxYears; ++i) {
	    float yearEinkommen = MathUtils.toFloat
		(timeline.getYearValueAlways
		 (i + offset, this.ahvCal));
	    float yearPart = timeline.getYearPartAlways
		(i + offset, this.ahvCal);
	    // Years with NaN or zero income add neither to the sum nor to the year count, so gaps do
	    // not pull the average down.
	    if (!Float.isNaN(yearEinkommen) && yearEinkommen != 0) {
		// zaehle den Anteil des Jahres, zu dem Einkommen existiert
		jahreZukunft += yearPart;
		fzukunftDEinkommen += yearEinkommen;
	    }
	}
	// Guards the division below when no year had income.
	if (jahreZukunft == 0) {
	    return new Float(0);
	}

	// Example: two full years of 50000 and 60000 (part 1.0 each) plus a year of 30000 with part
	// 0.5 give 140000 / 2.5 = 56000.
	return new Float(fzukunftDEinkommen / jahreZukunft);
    }

    /**
     * Example: AHV age 65 and accident age 40 give min(44, 25) = 25; with 3 years without income
     * the field shows 22. The subtraction never goes below 0, because getNoIncomeYears loops over
     * at most this same bound.
     */
    public void calculateZukunftJahre()
    {
	if (this.fManager == null) {
	    return;
	}
	NamedPerson lPerson = (NamedPerson)
	    this.fManager.findObject("harmed");
	int lAccAge = lPerson.getAgeOnAccident();
	Integer lMaxAge = lPerson.getAHVAge();
	int lMaxYears = lMaxAge.intValue() - 21;

	int val = Math.min(lMaxYears, Math.max(0, lMaxAge.intValue()
					       - lAccAge));
	// This call also overwrites ahvCal as a side effect.
	int noIncomeYears = this.getNoIncomeYears();
	val -= noIncomeYears;

	this.getZukunftJahre().setValue(new Integer(val));
    }

    /**
     * Counts the future years up to the AHV year without income.
     * @return int
     */
    private int getNoIncomeYears() {
	PeriodalTimeline timeline;
	if (this.fInvalidEK) {
	    timeline = (PeriodalTimeline)
		this.fManager.findObject("invalidincome");
	} else {
	    timeline = (PeriodalTimeline)
		this.fManager.findObject("validincome");
	}
	NamedPerson harmed = (NamedPerson) this.fManager.findObject("harmed");
	// Alter beim Unfall
	int ageOnAccident = harmed.getAgeOnAccident();
	// Alter bei AHV
	Integer ahvAge = harmed.getAHVAge();
	// maximale Anzahl betrachteter Jahre
	int maxYears = ahvAge.intValue() - 21;

	// erstes Jahr, in dem Einkommen berechnet wird
	int lStartAge = Math.max(ageOnAccident, 21);
	// Offset in der timeline
	int offset = Math.max(0, lStartAge - ageOnAccident);

	// Same bound as in calculateZukunftJahre, so the count returned can never exceed the years it
	// is subtracted from.
	int futureYears = Math.min(maxYears, Math.max
				   (0, ahvAge.intValue() - ageOnAccident));

	// Kalenderjahr, in dem das AHV-Alter erreicht wird
	int ahvYear = harmed.getAHVCalendar().get(Calendar.YEAR);
	// Sets the shared field just as calculateAverageIncome does, so neither method depends on the
	// other having run first.
	this.ahvCal = harmed.getDateForAge(ahvAge);

	// start + i + offset is compared with ahvYear as a calendar year, so this is taken as the
	// calendar year of timeline index 0.
	int start = timeline.getFromYear();

	int noIncomeYears = 0;
	for (int i = 0; i < futureYears; ++i) {
	    // Uses the IgnorePerson variant of the year lookup, whereas calculateAverageIncome uses
	    // getYearValueAlways.
	    float yearEinkommen = MathUtils.toFloat
		(timeline.getYearValueAlwaysIgnorePerson
		 (i + offset, this.ahvCal));

	    // Example: a timeline from 2020 with offset 0 and ahvYear 2030 can count empty years only
	    // for indexes 0 to 10; later empty entries are not subtracted.
	    if ((Float.isNaN(yearEinkommen) || yearEinkommen == 0)
		    // nur Jahre bis zum AHV-Jahr zaehlen
		    && start + i + offset <= ahvYear) {
		++noIncomeYears;
	    }
	}
	return noIncomeYears;
    } // getNoIncomeYears

    public Integer getDEinkommen() {
	return this.getZukunftDEinkommen().getValue();
    }

    /**
     * Return the Erklaerung property value.
     * @return javax.swing.JTextArea
     */
    private JTextArea getErklaerung()
    {
	if (ivjErklaerung == null) {
	    ivjErklaerung = new JTextArea();
	    ivjErklaerung.setName("Erklaerung");
	    ivjErklaerung.setOpaque(false);
	    ivjErklaerung.setText(InputMessages.getString
		("leo18.rentenschaden.exakt.hilfe.hypo.ahv.text2"));
	    ivjErklaerung.setDisabledTextColor(Color.black);
	    ivjErklaerung.setEditable(false);
	    ivjErklaerung.setEnabled(false);
	}
	return ivjErklaerung;
    }

    public Integer getJahre() {
	return this.getZukunftJahre().getValue();
    }

    /**
     * Return the ZukunftDEinkommen property value.
     * @return the ZukunftDEinkommen field
     */
    private IntegerField getZukunftDEinkommen()
    {
	if (ivjZukunftDEinkommen == null) {
	    ivjZukunftDEinkommen = new IntegerField(false);
	    ivjZukunftDEinkommen.setName("ZukunftDEinkommen");
	    ivjZukunftDEinkommen.setBackground(LeoColors.RESULTFIELD_COLOR);
	    ivjZukunftDEinkommen.setColumns(8);
	    ivjZukunftDEinkommen.setDisabledTextColor(java.awt.Color.black);
	    ivjZukunftDEinkommen.setEditable(false);
	    ivjZukunftDEinkommen.setHorizontalAlignment(SwingConstants.RIGHT);
	    ivjZukunftDEinkommen.setEnabled(false);
	}
	return ivjZukunftDEinkommen;
    }

    /**
     * Return the ZukunftJahre property value.
     * @return the ZukunftJahre field
     */
    private IntegerField getZukunftJahre()
    {
	if (ivjZukunftJahre == null) {
	    ivjZukunftJahre = new IntegerField(false);
	    ivjZukunftJahre.setName("ZukunftJahre");
	    ivjZukunftJahre.setBackground
		(LeoColors.RESULTFIELD_COLOR);
	    ivjZukunftJahre.setColumns(8);
	    ivjZukunftJahre.setDisabledTextColor(java.awt.Color.black);
	    ivjZukunftJahre.setEditable(false);
	    ivjZukunftJahre.setHorizontalAlignment
		(SwingConstants.RIGHT);
	    ivjZukunftJahre.setEnabled(false);
	}
	return ivjZukunftJahre;
    }

    private void initialize()
    {
	setName("ZukunftBeitragsjahre");
	setBorder(new IFUntitledBorder());
	setLayout(new GridBagLayout());
	setSize(307, 84);

	GridBagConstraints constraintsZukunftJahre = new GridBagConstraints();
	constraintsZukunftJahre.gridx = 1; constraintsZukunftJahre.gridy = 1;
	constraintsZukunftJahre.insets = new Insets(5, 8, 4, 4);
	// bei finanzierter Rente nur Platzhalter in der Hoehe des Feldes
	add(this.finanzierteRente
	    ? Box.createVerticalStrut(this.getZukunftJahre().getPreferredSize().height)
	    : this.getZukunftJahre(), constraintsZukunftJahre);

	GridBagConstraints constraintsZukunftDEinkommen = new GridBagConstraints();
	constraintsZukunftDEinkommen.gridx = 1; constraintsZukunftDEinkommen.gridy = 2;
	constraintsZukunftDEinkommen.insets = new Insets(0, 8, 8, 4);
	add(this.getZukunftDEinkommen(), constraintsZukunftDEinkommen);

	GridBagConstraints constraintsErklaerung = new GridBagConstraints();
	constraintsErklaerung.gridx = 2; constraintsErklaerung.gridy = 2;
	constraintsErklaerung.gridheight = 2;
	constraintsErklaerung.anchor = GridBagConstraints.NORTH;
	constraintsErklaerung.weightx = 1;
	constraintsErklaerung.insets = new Insets(0, 4, 4, 8);
	this.add(this.getErklaerung(), constraintsErklaerung);
    }

    /**
     * Sets the timeline choice for later calculations only; the values already shown stay until
     * updateFromPrefs runs again. The hidden years field still gets computed, and getJahre still
     * returns its value.
     */
    public void setInvalidEK() {
	this.fInvalidEK = true;
	this.getErklaerung().setText
	    (InputMessages.getString
	     ("leo18.rentenschaden.exakt.hilfe.teilrahv.text"));
	this.getZukunftJahre().setVisible(false);
    }

    @Override
    public void updateFromPrefs() {
	// This runs before calculateAverageIncome. getNoIncomeYears computes ahvCal itself, so the
	// order of these calls does not change its input.
	this.calculateZukunftJahre();
	// Berechne Errechnetes Einkommen Zukunft (Durchschnitt)
	Float averageFutureEinkommen = this.calculateAverageIncome();
	// With no manager, calculateAverageIncome returns null and that null is passed into the field.
	this.getZukunftDEinkommen().setValue(averageFutureEinkommen);
    } // updateFromPrefs
}
