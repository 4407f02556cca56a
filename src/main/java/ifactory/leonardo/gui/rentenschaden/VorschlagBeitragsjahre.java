/*
 * Shows two read-only integer fields with suggested contribution years for the person stored under
 * "harmed" in fManager: years already contributed before the accident, and years left until the
 * AHV age. Each value is clamped to at least 0 and at most getMaxJahre. Calling setBV switches the
 * panel to BV mode, which raises the start age and changes that cap. updateFromPrefs and setBV
 * recompute both fields, and without a manager the fields are left as they are. The constructor
 * flag can drop the past-years field from the layout.
 */
package ifactory.leonardo.gui.rentenschaden;

import com.calbetra.leonardo.swing.LeoColors;
import com.calbetra.swing.IFUntitledBorder;

import ifactory.leonardo.gui.IntegerField;
import ifactory.leonardo.gui.ObjectSpacePanel;
import ifactory.leonardo.model.NamedPerson;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;

import javax.swing.SwingConstants;

public class VorschlagBeitragsjahre
    extends ObjectSpacePanel
{
    /**
     * BV mode flag that raises the start age from 18 to 25 and replaces the fixed cap of 44 with
     * the AHV age minus 25. Only setBV sets it, and nothing clears it again.
     */
    private boolean fBV;
    private IntegerField ivjBisherJahre = null;
    private IntegerField ivjZukunftJahre = null;
    /**
     * Read only by initialize, so it has to be assigned before initialize runs, as the second
     * constructor does.
     */
    private boolean hidePastYears;

    public VorschlagBeitragsjahre()
    {
	super();
	initialize();
    }

    /**
     * @param hidePastYears If true the past years are not shown.
     */
    public VorschlagBeitragsjahre(boolean hidePastYears)
    {
	super();
	this.hidePastYears = hidePastYears;
	initialize();
    }

    public void calculateBisherJahre()
    {
	if (this.fManager == null) {
	    return;
	}
	NamedPerson lPerson = (NamedPerson)
	    this.fManager.findObject("harmed");
	// Example outside BV mode: accident age 30 gives min(44, max(0, 30 - 18)) = 12, and accident
	// age 15 gives 0 because of the lower clamp.
	int lAccAge = lPerson.getAgeOnAccident();

	this.getBisherJahre().setValue
	    (new Integer(Math.min(this.getMaxJahre(),
				  Math.max(0, lAccAge - this.getMinAge()))));
    }

    public void calculateZukunftJahre()
    {
	if (this.fManager == null) {
	    return;
	}
	NamedPerson lPerson = (NamedPerson)
	    this.fManager.findObject("harmed");
	// Example: AHV age 65 and accident age 40 give min(44, 25) = 25 outside BV mode; in BV mode
	// the cap becomes 65 - 25 = 40, so the result is still 25.
	int lAccAge = lPerson.getAgeOnAccident();
	Integer lMaxAge = lPerson.getAHVAge();

	this.getZukunftJahre().setValue
	    (new Integer(Math.min(this.getMaxJahre(),
				  Math.max(0, lMaxAge.intValue() - lAccAge))));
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
	    ivjBisherJahre.setText("");
	    ivjBisherJahre.setBackground(LeoColors.RESULTFIELD_COLOR);
	    ivjBisherJahre.setColumns(8);
	    ivjBisherJahre.setDisabledTextColor(java.awt.Color.black);
	    ivjBisherJahre.setEditable(false);
	    ivjBisherJahre.setHorizontalAlignment(SwingConstants.RIGHT);
	    ivjBisherJahre.setEnabled(false);
	}
	return ivjBisherJahre;
    }

    public Integer getJahreBisher() {
	return this.getBisherJahre().getValue();
    }

    public Integer getJahreZukunft() {
	return this.getZukunftJahre().getValue();
    }

    /**
     * Maximum number of contribution years; in BV mode it depends on
     * the AHV age of the harmed person.
     * @return int
     */
    public int getMaxJahre() {
	if (!this.fBV) {
	    return 44;
	}
	// Fallback cap for BV mode while no manager is attached, because the person, and with it the
	// AHV age, cannot be looked up.
	if (this.fManager == null) {
	    return 40;
	}

	NamedPerson lPerson = (NamedPerson) this.fManager.findObject("harmed");
	Integer lMaxAge = lPerson.getAHVAge();
	
	// Example: AHV age 65 gives a cap of 40 years in BV mode.
	return lMaxAge.intValue() - 25;

    }

    /**
     * Age at which contribution years start counting.
     * @return int
     */
    public int getMinAge() {
	if (this.fBV) {
	    return 25;
	}
	return 18;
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
	    ivjZukunftJahre.setText("");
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
	setName("BisherigeBeitragsjahre");
	setBorder(new IFUntitledBorder());
	setLayout(new GridBagLayout());
	setSize(348, 84);
	// With hidePastYears the past-years field is only left out of the layout; calculateBisherJahre
	// still creates and fills it lazily.
	if (!this.hidePastYears) {
	GridBagConstraints constraintsBisherJahre = new GridBagConstraints();
	constraintsBisherJahre.gridx = 0; constraintsBisherJahre.gridy = 1;
	constraintsBisherJahre.anchor = GridBagConstraints.WEST;
	constraintsBisherJahre.weightx = 1;
	constraintsBisherJahre.insets = new Insets(8, 8, 4, 8);
	add(getBisherJahre(), constraintsBisherJahre);
	}

	GridBagConstraints constraintsZukunftJahre = new GridBagConstraints();
	constraintsZukunftJahre.gridx = 0; constraintsZukunftJahre.gridy = 2;
	constraintsZukunftJahre.anchor = GridBagConstraints.NORTHWEST;
	constraintsZukunftJahre.weightx = 1;
	constraintsZukunftJahre.weighty = 1;
	// The future field sits in row 2 under the past row; when that row is absent, a 7-pixel top
	// inset takes the place of the past field's spacing.
	constraintsZukunftJahre.insets = new Insets
	    ((this.hidePastYears ? 7 : 0), 8, 8, 8);
	this.add(this.getZukunftJahre(), constraintsZukunftJahre);
    }

    /**
     * Recomputes at once, so the displayed values follow the BV start age and cap without waiting
     * for updateFromPrefs.
     */
    public void setBV() {
	this.fBV = true;
	this.calculateBisherJahre();
	this.calculateZukunftJahre();
    }

    @Override
    public void updateFromPrefs() {
	this.calculateBisherJahre();
	this.calculateZukunftJahre();
    } // updateFromPrefs
}
