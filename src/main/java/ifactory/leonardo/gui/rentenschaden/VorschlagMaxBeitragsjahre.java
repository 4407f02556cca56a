/*
 * Shows the maximum number of contribution years of the person stored as "harmed", as that
 * person's AHV age minus 21, never below 0. The value is recomputed only in updateFromPrefs and is
 * read back through getJahre.
 */
package ifactory.leonardo.gui.rentenschaden;

import com.calbetra.leonardo.swing.LeoColors;
import com.calbetra.swing.IFUntitledBorder;

import ifactory.leonardo.gui.IntegerField;
import ifactory.leonardo.gui.ObjectSpacePanel;
import ifactory.leonardo.model.NamedPerson;

import java.awt.Color;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;

import javax.swing.SwingConstants;

public class VorschlagMaxBeitragsjahre extends ObjectSpacePanel
{
    private IntegerField ivjMaxJahre = null;

    public VorschlagMaxBeitragsjahre()
    {
        initialize();
    }

    public void calculateMaxJahre()
    {
    	// Without a manager no person can be looked up, so the field keeps its previous value.
    	if (fManager == null)
    	{
    		return;
    	}

    	// Preconditions: the "harmed" object must be a NamedPerson and getAHVAge must return a
    	// non-null value, or the cast or the unboxing fails.
    	NamedPerson lPerson = (NamedPerson) fManager.findObject("harmed");
    	Integer lMaxAge = lPerson.getAHVAge();

		// An AHV age of 65 gives 65 − 21 = 44 years, while an age of 20 would give −1 and is
		// raised to 0 by Math.max.
		getMaxJahre().setValue(Integer.valueOf(Math.max(0, lMaxAge.intValue() - 21)));
    }

    public Integer getJahre()
    {
        return getMaxJahre().getValue();
    }

    /**
     * Return the MaxJahre property value.
     *
     * @return IntegerField
     */
    private IntegerField getMaxJahre()
    {
        if (ivjMaxJahre == null)
        {
            ivjMaxJahre = new IntegerField(false);
            ivjMaxJahre.setName("MaxJahre");
            ivjMaxJahre.setBackground(LeoColors.RESULTFIELD_COLOR);
            ivjMaxJahre.setColumns(8);
            ivjMaxJahre.setDisabledTextColor(Color.black);
            ivjMaxJahre.setEditable(false);
            ivjMaxJahre.setHorizontalAlignment(SwingConstants.RIGHT);
            ivjMaxJahre.setEnabled(false);
        }
        return ivjMaxJahre;
    }

    /**
     * Initialize the class.
     */
    private void initialize()
    {
        setName("BisherigeBeitragsjahre");
        setBorder(new IFUntitledBorder());
        setLayout(new GridBagLayout());
        // The panel's size is fixed at 307 × 35 pixels for the single result field.
        setSize(307, 35);

        GridBagConstraints constraintsMaxJahre = new GridBagConstraints();
        constraintsMaxJahre.gridx = 0;
        constraintsMaxJahre.gridy = 0;
        constraintsMaxJahre.anchor = GridBagConstraints.WEST;
        constraintsMaxJahre.weightx = 1.0;
        constraintsMaxJahre.insets = new Insets(8, 8, 8, 8);
        add(getMaxJahre(), constraintsMaxJahre);
    }

    @Override
    public void updateFromPrefs()
    {
        calculateMaxJahre();
    }
}
