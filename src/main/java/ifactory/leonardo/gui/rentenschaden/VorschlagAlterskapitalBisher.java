/*
 * Shows an interest rate and the compound interest that rate earns on an old-age capital over a
 * number of years, both in read-only result fields. Capital and years are kept in fields, and
 * setKapital or setJahre recompute the interest from them and the rate currently in the rate
 * field. updateFromPrefs puts MINDEST_ZINS_SATZ into that field. Any recomputation before that
 * call sees a null rate and clears the interest. With hideFields, the two result fields are still
 * created and updated but are not added to the panel.
 */
package ifactory.leonardo.gui.rentenschaden;

import com.calbetra.leonardo.gui.messages.InputMessages;
import com.calbetra.leonardo.swing.LeoColors;

import ifactory.leonardo.gui.FloatField;
import ifactory.leonardo.gui.IntegerField;
import ifactory.leonardo.gui.ObjectSpacePanel;

import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.SwingConstants;

public class VorschlagAlterskapitalBisher extends ObjectSpacePanel {
	/**
	 * The rate is in percent, since calculateZins divides it by 100.
	 */
	private static final Float MINDEST_ZINS_SATZ = 2f;
    private IntegerField ivjBisherZins = null;
    private FloatField ivjBisherZinssatz = null;
    private JLabel mindestzinsAufAlterskapitalLabel = null;
    private JPanel ivjJPanel1 = null;
	/**
	 * Only initialize reads this, so it must be assigned before initialize runs, as the
	 * constructor does.
	 */
	private boolean hideFields;
    private Integer fJahre;
    private Integer fAlterskapital;

    public VorschlagAlterskapitalBisher() {
        this(false);
    }
    
    public VorschlagAlterskapitalBisher(boolean hideFields) {
    	this.hideFields = hideFields;
        initialize();
    }

    /**
     * Zinseszins auf dem Kapital ueber die gegebene Anzahl Jahre, gerundet.
     */
    public Integer calculateZins(Integer kapital, Float zinssatz, Integer jahre) {
        // Any missing argument gives null instead of a partial result. For example, 10000 at 2
        // percent over 3 years gives 10000 × 1.02^3 = 10612.08, minus 10000 is 612.08, which
        // rounds to 612. The long from Math.round is cast to int.
        if (kapital == null) {
            return null;
        }
        if (zinssatz == null) {
            return null;
        }
        if (jahre == null) {
            return null;
        }
        return (int) Math.round(kapital.doubleValue() * Math.pow(1 + zinssatz.doubleValue() / 100, jahre.doubleValue())
                        - kapital.doubleValue());
    }

    /**
     * Return the BisherZins property value.
     *
     * @return ifactory.leonardo.gui.IntegerField
     */
    private IntegerField getBisherZins() {
        if (ivjBisherZins == null) {
            ivjBisherZins = new IntegerField(false);
            ivjBisherZins.setName("BisherZins");
            ivjBisherZins.setText("");
            ivjBisherZins.setBackground(LeoColors.RESULTFIELD_COLOR);
            ivjBisherZins.setColumns(8);
            ivjBisherZins.setDisabledTextColor(java.awt.Color.BLACK);
            ivjBisherZins.setEditable(false);
            ivjBisherZins.setHorizontalAlignment(SwingConstants.RIGHT);
            ivjBisherZins.setEnabled(false);
        }
        return ivjBisherZins;
    }

    /**
     * Return the BisherZinssatz property value.
     *
     * @return ifactory.leonardo.gui.FloatField
     */
    private FloatField getBisherZinssatz() {
        if (ivjBisherZinssatz == null) {
            ivjBisherZinssatz = new FloatField(false);
            ivjBisherZinssatz.setName("BisherZinssatz");
            ivjBisherZinssatz.setText("");
            ivjBisherZinssatz.setBackground(LeoColors.RESULTFIELD_COLOR);
            ivjBisherZinssatz.setColumns(8);
            ivjBisherZinssatz.setDisabledTextColor(java.awt.Color.BLACK);
            ivjBisherZinssatz.setEditable(false);
            ivjBisherZinssatz.setHorizontalAlignment(SwingConstants.RIGHT);
            ivjBisherZinssatz.setEnabled(false);
        }
        return ivjBisherZinssatz;
    }

    /**
     * Return the JLabel3 property value.
     *
     * @return javax.swing.JLabel
     */
    private JLabel getMindestzinsAufAlterskapitalLabel() {
        if (mindestzinsAufAlterskapitalLabel == null) {
            mindestzinsAufAlterskapitalLabel = new JLabel();
            mindestzinsAufAlterskapitalLabel.setName("JLabel3");
            mindestzinsAufAlterskapitalLabel.setText(InputMessages.getString("leo18.rentenschaden.exakt.bv.vorschlag.technzinsatz"));
        }
        return mindestzinsAufAlterskapitalLabel;
    }

    /**
     * Return the JPanel1 property value.
     *
     * @return javax.swing.JPanel
     */
    private JPanel getJPanel1() {
        // An empty placeholder in row 1 that spans both columns. With weighty 1 and vertical fill,
        // it takes up spare height above the rate row.
        if (ivjJPanel1 == null) {
            ivjJPanel1 = new JPanel();
            ivjJPanel1.setName("JPanel1");
            ivjJPanel1.setLayout(null);
        }
        return ivjJPanel1;
    }

    public Integer getKapital() {
        return fAlterskapital;
    }

    /**
     * Recomputes using the stored year count and the current rate field. The rate must already be
     * set for the result to be non-null.
     */
    public void setKapital(Integer value) {
        fAlterskapital = value;
        getBisherZins().setValue(calculateZins(value, getZinssatz(), fJahre));
    }

    public Integer getZins() {
        return getBisherZins().getValue();
    }

    /**
     * Overwrites the interest directly. The next setKapital or setJahre replaces it with a
     * recomputed value.
     */
    public void setZins(Integer value) {
        getBisherZins().setValue(value);
    }

    public Float getZinssatz() {
        return getBisherZinssatz().getValue();
    }

    /**
     * Changing the rate does not recompute the interest. Call setKapital or setJahre afterwards to
     * refresh it.
     */
    public void setZinssatz(Integer value) {
        getBisherZinssatz().setValue(value);
    }

    /**
     * The rate and interest fields sit in column 0, rows 2 and 3, with the label beside the rate
     * in column 1. Weights of 1 on the label give it the spare space.
     */
    private void initialize() {
        setName("BisherigeBeitragsjahre");
        setBorder(new com.calbetra.swing.IFUntitledBorder());
        setLayout(new java.awt.GridBagLayout());
        setSize(494, 121);

        {
            java.awt.GridBagConstraints constraintsJLabel3 = new java.awt.GridBagConstraints();
            constraintsJLabel3.gridx = 1;
            constraintsJLabel3.gridy = 2;
            constraintsJLabel3.anchor = java.awt.GridBagConstraints.WEST;
            constraintsJLabel3.weightx = 1.0;
            constraintsJLabel3.weighty = 1.0;
            constraintsJLabel3.insets = new java.awt.Insets(0, 5, 20, 0);
            add(getMindestzinsAufAlterskapitalLabel(), constraintsJLabel3);
        }
        {
            java.awt.GridBagConstraints constraintsBisherZinssatz = new java.awt.GridBagConstraints();
            constraintsBisherZinssatz.gridx = 0;
            constraintsBisherZinssatz.gridy = 2;
            constraintsBisherZinssatz.anchor = java.awt.GridBagConstraints.WEST;
            constraintsBisherZinssatz.insets = new java.awt.Insets(0, 8, 4, 4);
            if( !hideFields)
            	add(getBisherZinssatz(), constraintsBisherZinssatz);
        }
        {
            java.awt.GridBagConstraints constraintsBisherZins = new java.awt.GridBagConstraints();
            constraintsBisherZins.gridx = 0;
            constraintsBisherZins.gridy = 3;
            constraintsBisherZins.anchor = java.awt.GridBagConstraints.WEST;
            constraintsBisherZins.insets = new java.awt.Insets(0, 8, 8, 4);
            if( !hideFields)
            	add(getBisherZins(), constraintsBisherZins);
        }
        {
            java.awt.GridBagConstraints constraintsJPanel1 = new java.awt.GridBagConstraints();
            constraintsJPanel1.gridx = 0;
            constraintsJPanel1.gridy = 1;
            constraintsJPanel1.gridwidth = 2;
            constraintsJPanel1.fill = java.awt.GridBagConstraints.VERTICAL;
            constraintsJPanel1.weighty = 1.0;
            add(getJPanel1(), constraintsJPanel1);
        }
    }

    /**
     * Sets only the rate and does not recompute. Capital or years set earlier leave the interest
     * empty until one of them is set again.
     */
    public void updateFromPrefs() {
        getBisherZinssatz().addActionListener(this);
        getBisherZins().addActionListener(this);
        getBisherZinssatz().setValue(MINDEST_ZINS_SATZ);
    }

	/**
	 * @return Returns the bisherZinssatz fixed value.
	 */
	public Float getBisherZinssatzValue() {
		// Reads the same field value as getZinssatz.
		return getBisherZinssatz().getValue();
	}

    /**
     * @return Returns the jahre.
     */
    public Integer getJahre() {
        return fJahre;
    }
    /**
     * @param jahre The jahre to set.
     */
    public void setJahre(Integer jahre) {
        fJahre = jahre;
        // Performs the same recomputation as setKapital, this time using the stored capital.
        getBisherZins().setValue(calculateZins(fAlterskapital, getZinssatz(), fJahre));
    }

}
