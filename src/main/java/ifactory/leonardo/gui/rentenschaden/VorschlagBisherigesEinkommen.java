/*
 * Shows suggested past values for the person found under "harmed": the years worked before the
 * accident, and an income taken from the first year of the "validincome" timeline, with
 * explanatory text beside them. updateFromPrefs fills both read-only fields from objects looked up
 * in fManager. save writes whatever the fields currently hold as two attributes on the
 * "rawdamageincome" timeline. The attribute names are built from the prefix given to
 * setAttrPrefix, so the expected order is setAttrPrefix, then updateFromPrefs, then save.
 */
package ifactory.leonardo.gui.rentenschaden;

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

import javax.swing.JTextArea;
import javax.swing.SwingConstants;

public final class VorschlagBisherigesEinkommen
    extends ObjectSpacePanel
{
    /**
     * Prefix joined directly in front of "bisher-deinkommen" and "bisher-jahre" in save; it stays
     * null until setAttrPrefix is called.
     */
    private String fPrefix;
    private IntegerField ivjBisherDEinkommen = null;
    private IntegerField ivjBisherJahre = null;
    private JTextArea ivjExplanation = null;

    public VorschlagBisherigesEinkommen()
    {
	super();
	initialize();
    }

    /**
     * Leaves the field unchanged when no manager is attached.
     */
    public void calculateBisherDEinkommen()
    {
	if (this.fManager == null) {
	    return;
	}
	PeriodalTimeline lTimeline = (PeriodalTimeline)
	    this.fManager.findObject("validincome");
	Integer lValue = lTimeline.getFirstYearValue();
	// A timeline without a first-year value is shown as 0 instead of an empty field.
	if (lValue == null) {
	    lValue = new Integer(0);
	}
	
	this.getBisherDEinkommen().setValue(lValue);
    }

    /**
     * Counts years from age 21, capped at the AHV age minus 20. Example: accident age 35 with AHV
     * age 64 gives min(44, max(0, 14)) = 14, and accident age 19 gives 0.
     */
    public void calculateBisherJahre()
    {
	if (this.fManager == null) {
	    return;
	}
	NamedPerson lPerson = (NamedPerson)
	    this.fManager.findObject("harmed");
	int lAccAge = lPerson.getAgeOnAccident();
	// The lookup result is cast to NamedPerson and dereferenced without a check, so "harmed" has
	// to resolve to a NamedPerson once a manager is attached.
	int lMaxYears = lPerson.getAHVAge().intValue() - 20;

	this.getBisherJahre().setValue
	    (new Integer(Math.min(lMaxYears, Math.max(0, lAccAge - 21))));
    }

    /**
     * Return the BisherDEinkommen property value.
     * @return the BisherDEinkommen field
     */
    public IntegerField getBisherDEinkommen()
    {
	if (ivjBisherDEinkommen == null) {
	    ivjBisherDEinkommen = new IntegerField(false);
	    ivjBisherDEinkommen.setName("BisherDEinkommen");
	    ivjBisherDEinkommen.setBackground(LeoColors.RESULTFIELD_COLOR);
	    ivjBisherDEinkommen.setColumns(8);
	    ivjBisherDEinkommen.setDisabledTextColor(java.awt.Color.black);
	    ivjBisherDEinkommen.setEditable(false);
	    ivjBisherDEinkommen.setHorizontalAlignment(SwingConstants.RIGHT);
	    ivjBisherDEinkommen.setEnabled(false);
	}
	return ivjBisherDEinkommen;
    }

    /**
     * Return the BisherJahre property value.
     * @return the BisherJahre field
     */
    private IntegerField getBisherJahre()
    {
	if (ivjBisherJahre == null) {
	    ivjBisherJahre = new IntegerField(false);
	    ivjBisherJahre.setName("BisherJahre");
	    ivjBisherJahre.setBackground(LeoColors.RESULTFIELD_COLOR);
	    ivjBisherJahre.setColumns(8);
	    ivjBisherJahre.setDisabledTextColor(java.awt.Color.black);
	    ivjBisherJahre.setEditable(false);
	    ivjBisherJahre.setHorizontalAlignment(SwingConstants.RIGHT);
	    ivjBisherJahre.setEnabled(false);
	}
	return ivjBisherJahre;
    }

    public Integer getDEinkommen() {
	return this.getBisherDEinkommen().getValue();
    }

    /**
     * Return the Explanation property value.
     * @return javax.swing.JTextArea
     */
    private JTextArea getExplanation()
    {
	if (ivjExplanation == null) {
	    ivjExplanation = new JTextArea();
	    ivjExplanation.setName("Explanation");
	    ivjExplanation.setOpaque(false);
	    ivjExplanation.setText(InputMessages.getString
		("leo18.rentenschaden.exakt.hilfe.hypo.ahv.text1"));
	    ivjExplanation.setDisabledTextColor(Color.black);
	    ivjExplanation.setEditable(false);
	    ivjExplanation.setEnabled(false);
	}
	return ivjExplanation;
    }

    public Integer getJahre() {
	return this.getBisherJahre().getValue();
    }

    /**
     * Grid layout: the years field sits alone in row 0, and row 1 holds the income field in column
     * 0 and the explanation in column 1, which takes all extra width.
     */
    private void initialize()
    {
	setName("BisherigeBeitragsjahre");
	setBorder(new IFUntitledBorder());
	setLayout(new GridBagLayout());
	setSize(329, 84);

	GridBagConstraints constraintsBisherJahre = new GridBagConstraints();
	constraintsBisherJahre.gridx = 0; constraintsBisherJahre.gridy = 0;
	constraintsBisherJahre.insets = new Insets(8, 8, 4, 4);
	add(getBisherJahre(), constraintsBisherJahre);

	GridBagConstraints constraintsBisherDEinkommen = new GridBagConstraints();
	constraintsBisherDEinkommen.gridx = 0; constraintsBisherDEinkommen.gridy = 1;
	constraintsBisherDEinkommen.anchor = GridBagConstraints.NORTH;
	constraintsBisherDEinkommen.insets = new Insets(0, 8, 8, 4);
	this.add(this.getBisherDEinkommen(), constraintsBisherDEinkommen);

	GridBagConstraints constraintsExplanation = new GridBagConstraints();
	constraintsExplanation.gridx = 1; constraintsExplanation.gridy = 1;
	constraintsExplanation.anchor = GridBagConstraints.WEST;
	constraintsExplanation.weightx = 1;
	constraintsExplanation.insets = new Insets(0, 4, 4, 8);
	this.add(this.getExplanation(), constraintsExplanation);
    }

    /**
     * Unlike the calculate methods, this does not check fManager for null, so it is only usable
     * once a manager is attached.
     */
    public void save() {
	PeriodalTimeline lTimeline = (PeriodalTimeline)
	    this.fManager.findObject("rawdamageincome");

	lTimeline.setAttribute(this.fPrefix + "bisher-deinkommen",
			       this.getBisherDEinkommen().getValue());
	lTimeline.setAttribute(this.fPrefix + "bisher-jahre",
			       this.getBisherJahre().getValue());
    }

    /**
     * @param prefix prefix for the attribute names written by save()
     */
    public void setAttrPrefix(String prefix) {
	this.fPrefix = prefix;
    }

    @Override
    public void updateFromPrefs() {
	// The two calculations read different objects and write different fields, so their order does
	// not matter.
	this.calculateBisherJahre();
	this.calculateBisherDEinkommen();
    } // updateFromPrefs
}
