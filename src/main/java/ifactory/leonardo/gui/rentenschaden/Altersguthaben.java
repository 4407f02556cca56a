/*
 * Shows the retirement capital accumulated so far, the interest rate on it, and the compound
 * interest it earns over a number of years, keeping the rate in step with a proposed rate from a
 * RentenschadenHypoBVBeitrags source. updateFromPrefs loads capital and rate from the
 * rawdamageincome and validincome timelines of the inherited manager, then derives the interest
 * through updateGuthabenZins. That derivation needs the year count set first, through setJahre or
 * ensureDefaults. The rate and interest texts turn red whenever the shown rate differs from the
 * proposal, and an empty rate entry is refilled with the proposal. Actions on the capital field
 * are forwarded to the registered dialog as a KAPITAL action.
 */
package ifactory.leonardo.gui.rentenschaden;

import com.calbetra.leonardo.gui.messages.InputMessages;
import com.calbetra.leonardo.swing.LeoColors;
import com.calbetra.swing.IFUntitledBorder;

import ifactory.leonardo.gui.FloatField;
import ifactory.leonardo.gui.IntegerField;
import ifactory.leonardo.gui.ObjectSpaceDialog;
import ifactory.leonardo.gui.ObjectSpacePanel;
import ifactory.leonardo.model.PeriodalTimeline;

import java.awt.Color;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JLabel;
import javax.swing.JTextField;

/**
 * The Class Altersguthaben.
 */
public class Altersguthaben extends ObjectSpacePanel implements ActionListener {

    /** The f listener. */
    private ObjectSpaceDialog fListener;

    /** The f jahre. */
    private Integer fJahre;

    /** The alterskapital am ut label. */
    private JLabel alterskapitalAmUtLabel;

    /** The ivj bisher kapital. */
    private IntegerField ivjBisherKapital;

    /** The ivj bisher zinssatz. */
    private FloatField ivjBisherZinssatz;

    /** The rentenschaden hypo BV beitrags. */
    private RentenschadenHypoBVBeitrags rentenschadenHypoBVBeitrags;

    /** The readonly mode for the panel */
    private boolean readOnlyMode;

    /** The zinssatz label. */
    private JLabel zinssatzLabel;

    /** The zinssatz. */
    private FloatField zinssatz;

    /** The zins auf altersguthaben label. */
    private JLabel zinsAufAltersguthabenLabel;

    /** The zins auf altersguthaben. */
    private IntegerField zinsAufAltersguthaben;

    /**
     * Instantiates a new altersguthaben.
     */
    public Altersguthaben() {
        super();
        initialize();
    }

    /**
     * readOnlyMode must be set before initialize, since the lazily built fields read it when
     * initialize creates them; the no-argument constructor leaves it false, so capital and rate
     * stay editable.
     */
    public Altersguthaben(final boolean readOnlyMode) {
        super();
        this.readOnlyMode = readOnlyMode;
        initialize();
    }

    /**
     * @see java.awt.event.ActionListener#actionPerformed(java.awt.event.ActionEvent)
     */
    @Override
    public void actionPerformed(final ActionEvent ev) {
        // Only events whose source is the capital field are forwarded, wrapped with this panel as
        // source and the command KAPITAL. Events from the rate field subscribed in updateFromPrefs
        // arrive here too but are not passed on, and without a listener set via setListener
        // everything is dropped.
        if (fListener != null) {
            if (ev.getSource() == getBisherKapital()) {
                fListener.actionPerformed(new ActionEvent(this,
                        ActionEvent.ACTION_PERFORMED, "KAPITAL"));
            }
        }
    }

    /**
     * Gets the bisher kapital.
     * 
     * @return the bisher kapital
     */
    private IntegerField getBisherKapital() {
        if (ivjBisherKapital == null) {
            ivjBisherKapital = new IntegerField(false);
            ivjBisherKapital.setName("BisherKapital");
            ivjBisherKapital.setText("");
            ivjBisherKapital.setHorizontalAlignment(JTextField.RIGHT);
            ivjBisherKapital.setColumns(8);

            // In read-only mode the capital is shown like a computed result; otherwise
            // updateFromPrefs marks it mandatory and subscribes this panel to it.
            if (this.readOnlyMode) {
                ivjBisherKapital.setEditable(false);
                ivjBisherKapital.setBackground(LeoColors.RESULTFIELD_COLOR);
            }
        }
        return ivjBisherKapital;
    }

    /**
     * Gets the bisher zinssatz.
     * 
     * @return the bisher zinssatz
     */
    private FloatField getBisherZinssatz() {
        if (ivjBisherZinssatz == null) {
            // Uses the subclass that colours its text by comparison with the proposed rate.
            ivjBisherZinssatz = getBisherZinssatzFloatField();
            ivjBisherZinssatz.setName("BisherZinssatz");
            ivjBisherZinssatz.setText("");
            ivjBisherZinssatz.setHorizontalAlignment(JTextField.RIGHT);
            ivjBisherZinssatz.setColumns(8);

            if (this.readOnlyMode) {
                ivjBisherZinssatz.setEditable(false);
                ivjBisherZinssatz.setBackground(LeoColors.RESULTFIELD_COLOR);
            }

            // When an action occurs while the rate is empty, the proposal from
            // rentenschadenHypoBVBeitrags is filled in. The external action is fired only if the
            // proposal was non-null, so a missing proposal leaves the field empty without
            // notifying anyone.
            ivjBisherZinssatz.addActionListener(e -> {
                if (ivjBisherZinssatz.getValue() == null
                        && rentenschadenHypoBVBeitrags != null) {
                    final Float vorschlagBisherZinssatz = rentenschadenHypoBVBeitrags
                            .getVorschlagBisherZinssatz();
                    ivjBisherZinssatz.setValue(vorschlagBisherZinssatz);
                    if (ivjBisherZinssatz.getValue() != null) {
                        ivjBisherZinssatz.fireExternalActionPerformed();
                    }
                }
            });
        }
        return ivjBisherZinssatz;
    }

    /**
     * Gets the bisher zinssatz float field.
     * 
     * @return the bisher zinssatz float field
     */
    private FloatField getBisherZinssatzFloatField() {
        return new FloatField(false) {
            @Override
            public void setFieldText(final Object o) {
                // After the text is set, the foreground is black when the shown object equals the
                // current proposal and red otherwise, with two nulls counting as equal; without a
                // proposal source the colour is left as it was.
                super.setFieldText(o);
                if (rentenschadenHypoBVBeitrags != null) {
                    final Float vorschlagBisherZinssatz =
                            rentenschadenHypoBVBeitrags.getVorschlagBisherZinssatz();
                    setForeground(sameObjects(o, vorschlagBisherZinssatz) ? Color.BLACK : Color.RED);
                }
            }
        };
    }

    /**
     * Sets the rentenschaden hypo BV beitrags.
     * 
     * @param rentenschadenHypoBVBeitrags the new rentenschaden hypo BV beitrags
     */
    public void setRentenschadenHypoBVBeitrags(
            final RentenschadenHypoBVBeitrags rentenschadenHypoBVBeitrags) {
        // Until this is set, the rate fields neither refill empty entries nor recolour themselves.
        this.rentenschadenHypoBVBeitrags = rentenschadenHypoBVBeitrags;
    }

    /**
     * Gets the alterskapital am ut label.
     * 
     * @return the alterskapital am ut label
     */
    private JLabel getAlterskapitalAmUtLabel() {
        if (alterskapitalAmUtLabel == null) {
            alterskapitalAmUtLabel = new JLabel();
            alterskapitalAmUtLabel.setName("alterskaptialAmUtLabel");
            alterskapitalAmUtLabel
                    .setText(InputMessages.getString("leo18.rentenschaden.exakt.bv.bishakapital"));
        }
        return alterskapitalAmUtLabel;
    }

    /**
     * Gets the altersguthaben.
     * 
     * @return the altersguthaben
     */
    public Integer getAltersguthaben() {
        // Reads the capital field as it stands, which may have been edited by the user and differ
        // from the timeline value.
        return getBisherKapital().getValue();
    }


    /**
     * Gets the zinssatz.
     * 
     * @return the zinssatz
     */
    public Float getZinssatz() {
        return getZinssatzField().getValue();
    }

    /**
     * Sets the zinssatz.
     * 
     * @param prozent the new zinssatz
     */
    public void setZinssatz(final Float prozent) {
        // Only sets the field; the interest is not recomputed until updateGuthabenZins is called.
        getZinssatzField().setValue(prozent);
    }

    /**
     * Initializes.
     */
    private void initialize() {
        // Labels sit in column 1 with weightx 1 so they absorb extra width, and the value fields
        // sit in column 2; rows 1 to 3 hold capital, rate and interest.
        setName("AlterskapitalUndGutschriften");
        setBorder(new IFUntitledBorder());
        setLayout(new GridBagLayout());
        setSize(402, 121);

        GridBagConstraints constraintsJLabel = new GridBagConstraints();
        constraintsJLabel.gridx = 1;
        constraintsJLabel.gridy = 1;
        constraintsJLabel.anchor = GridBagConstraints.WEST;
        constraintsJLabel.weightx = 1.0;
        constraintsJLabel.insets = new Insets(8, 8, 4, 4);
        add(getAlterskapitalAmUtLabel(), constraintsJLabel);

        GridBagConstraints constraintsBisherKapital = new GridBagConstraints();
        constraintsBisherKapital.gridx = 2;
        constraintsBisherKapital.gridy = 1;
        constraintsBisherKapital.insets = new Insets(8, 0, 4, 8);
        add(getBisherKapital(), constraintsBisherKapital);

        GridBagConstraints constraintsZinssatzLabel = new GridBagConstraints();
        constraintsZinssatzLabel.gridx = 1;
        constraintsZinssatzLabel.gridy = 2;
        constraintsZinssatzLabel.anchor = GridBagConstraints.NORTHWEST;
        constraintsZinssatzLabel.weightx = 1.0;
        constraintsZinssatzLabel.insets = new Insets(0, 8, 4, 4);
        add(getZinssatzLabel(), constraintsZinssatzLabel);

        GridBagConstraints constraintsZukunftGutschriften = new GridBagConstraints();
        constraintsZukunftGutschriften.gridx = 2;
        constraintsZukunftGutschriften.gridy = 2;
        constraintsZukunftGutschriften.fill = GridBagConstraints.HORIZONTAL;
        constraintsZukunftGutschriften.anchor = GridBagConstraints.NORTH;
        constraintsZukunftGutschriften.insets = new Insets(0, 0, 4, 8);
        add(getZinssatzField(), constraintsZukunftGutschriften);

        GridBagConstraints constraintsZinsAufAltersguthabenLabel = new GridBagConstraints();
        constraintsZinsAufAltersguthabenLabel.gridx = 1;
        constraintsZinsAufAltersguthabenLabel.gridy = 3;
        constraintsZinsAufAltersguthabenLabel.anchor = GridBagConstraints.WEST;
        constraintsZinsAufAltersguthabenLabel.insets = new Insets(0, 8, 8, 4);
        add(getZinsAufAltersguthabenLabel(), constraintsZinsAufAltersguthabenLabel);

        GridBagConstraints constraintsZinsAufAltersguthaben = new GridBagConstraints();
        constraintsZinsAufAltersguthaben.gridx = 2;
        constraintsZinsAufAltersguthaben.gridy = 3;
        constraintsZinsAufAltersguthaben.fill = GridBagConstraints.HORIZONTAL;
        constraintsZinsAufAltersguthaben.insets = new Insets(0, 0, 8, 8);
        // The interest field is never directly editable and gets its values through
        // updateGuthabenZins.
        add(getZinsAltersguthabenField(), constraintsZinsAufAltersguthaben);
    }

    /**
     * Gets the zinssatz label.
     * 
     * @return the zinssatz label
     */
    private JLabel getZinssatzLabel() {
        if (zinssatzLabel == null) {
            zinssatzLabel = new JLabel();
            zinssatzLabel.setName("JLabel3");
            zinssatzLabel
                    .setText(InputMessages.getString("rentenschaden.exakt.bv.bishzinssatz"));
        }
        return zinssatzLabel;
    }

    /**
     * Gets the zinssatz field.
     * 
     * @return the zinssatz field
     */
    private FloatField getZinssatzField() {
        if (zinssatz == null) {
            zinssatz = getZinssatzFloatField();
            zinssatz.setName("BisherZinssatz");
            zinssatz.setText("");
            zinssatz.setHorizontalAlignment(JTextField.RIGHT);
            zinssatz.setColumns(8);

            if (this.readOnlyMode) {
                zinssatz.setEditable(false);
                zinssatz.setBackground(LeoColors.RESULTFIELD_COLOR);
            }

            zinssatz.addActionListener(e -> {
                if (zinssatz.getValue() == null
                        && rentenschadenHypoBVBeitrags != null) {
                    final Float vorschlagBisherZinssatz = rentenschadenHypoBVBeitrags
                            .getVorschlagBisherZinssatz();
                    zinssatz.setValue(vorschlagBisherZinssatz);
                    if (zinssatz.getValue() != null) {
                        zinssatz.fireExternalActionPerformed();
                    }
                }
            });
        }
        return zinssatz;
    }

    /**
     * Gets the zinssatz float field.
     * 
     * @return the zinssatz float field
     */
    private FloatField getZinssatzFloatField() {
        return new FloatField(false) {
            @Override
            public void setFieldText(final Object object) {
                super.setFieldText(object);
                if (rentenschadenHypoBVBeitrags != null) {
                    final Float vorschlagBisherZinssatz =
                            rentenschadenHypoBVBeitrags.getVorschlagBisherZinssatz();
                    setForeground(sameObjects(object, vorschlagBisherZinssatz) ? Color.BLACK
                            : Color.RED);
                }
            }
        };
    }

    /**
     * Gets the zins auf altersguthaben label.
     * 
     * @return the zins auf altersguthaben label
     */
    private JLabel getZinsAufAltersguthabenLabel() {
        if (zinsAufAltersguthabenLabel == null) {
            zinsAufAltersguthabenLabel = new JLabel();
            zinsAufAltersguthabenLabel.setName("JLabel31");
            zinsAufAltersguthabenLabel
                    .setText(InputMessages.getString("rentenschaden.exakt.bv.bishzins.short"));
        }
        return zinsAufAltersguthabenLabel;
    }

    /**
     * Gets the zins altersguthaben field.
     * 
     * @return the zins altersguthaben field
     */
    private IntegerField getZinsAltersguthabenField() {
        if (zinsAufAltersguthaben == null) {
            // Ties interest and rate together: besides clearing the rate on an external action,
            // every text update copies the rate field's colour, so the interest is red exactly
            // when the rate text was red.
            zinsAufAltersguthaben = new IntegerField(false) {
                @Override
                public void fireExternalActionPerformed() {
                    super.fireExternalActionPerformed();
                    // wenn per Hand Zins geändert wurde muss
					// per Hand auch Zinssatz gelöscht werden
                    setForeground(Color.red);
                    // The cast gives the null argument the type Float.
                    getZinssatzField().setValue((Float) null);
                }

                @Override
                public void setFieldText(final Object o) {
                    super.setFieldText(o);
                    // getZinssatzField creates the rate field if it does not exist yet, so this
                    // override never sees a null rate field.
                    setForeground(getZinssatzField().getForeground());
                }
            };
            zinsAufAltersguthaben.setName("BisherZins");
            zinsAufAltersguthaben.setText("");
            zinsAufAltersguthaben.setHorizontalAlignment(JTextField.RIGHT);
            zinsAufAltersguthaben.setColumns(8);

            zinsAufAltersguthaben.setEditable(false);
            zinsAufAltersguthaben.setBackground(LeoColors.RESULTFIELD_COLOR);
        }
        return zinsAufAltersguthaben;
    }

    /**
     * Save.
     */
    public void save() {
    }

    /**
     * Sets the jahre.
     *
     * @param jahre the new jahre
     */
    public void setJahre(final Integer jahre) {
        // Only stores the years; the interest follows on the next call to updateGuthabenZins.
        fJahre = jahre;
    }

    /**
     * Sets the kapital.
     *
     * @param capital the new kapital
     */
    public void setKapital(final Integer capital) {
        // Sets the capital shown but does not recompute the interest; call updateGuthabenZins
        // afterwards if needed.
        getBisherKapital().setValue(capital);
    }

    /**
     * Sets the listener.
     *
     * @param listener the new listener
     */
    public void setListener(final ObjectSpaceDialog listener) {
        fListener = listener;
    }

    /**
     * @see ifactory.leonardo.gui.ObjectSpacePanel#updateFromPrefs()
     */
    @Override
    public void updateFromPrefs() {
        // Editable capital is marked mandatory and reported through actionPerformed; in read-only
        // mode neither happens.
        if (this.readOnlyMode == false) {
            getBisherKapital().setBackground(MANDATORY);
            getBisherKapital().addActionListener(this);
        }

        this.getBisherZinssatz().addActionListener(this);

        // Both timelines must exist in the manager, since getAttribute is called on the lookup
        // result without a null check. The attributes must be an Integer and a Float, or the casts
        // fail; a null attribute leads to a null interest.
        final PeriodalTimeline lTimeline =
                (PeriodalTimeline) this.fManager.findObject("rawdamageincome");
        final Integer lBisher = (Integer) lTimeline.getAttribute("hypobvbetrbisher-kapital");
        getBisherKapital().setValue(lBisher);

        final PeriodalTimeline validTimeline =
                (PeriodalTimeline) this.fManager.findObject("validincome");
        final Float bisherZinssatz =
                (Float) validTimeline.getAttribute("hypobvbetrbisher-zinssatz");
        getZinssatzField().setValue(bisherZinssatz);

        /*
         * Update fields
         */
        updateGuthabenZins(lBisher);
    }

    public void updateGuthabenZins(final Integer altersguthaben) {
        // Reads the rate field directly rather than through its getter, which relies on initialize
        // having created it, as both constructors ensure. The capital is taken from the argument,
        // not from the capital field.
        getZinsAltersguthabenField().setValue(calculateZins(altersguthaben, zinssatz.getValue(), fJahre));
    }

    /**
     * Calculate zins.
     * 
     * @param kapital the kapital
     * @param zinssatz the zinssatz
     * @param jahre the jahre
     * @return the integer
     */
    private Integer calculateZins(final Integer kapital, final Float zinssatz, final Integer jahre) {
        // Any missing input yields null rather than zero, so no interest amount is shown.
        if (kapital == null) {
            return null;
        }
        if (zinssatz == null) {
            return null;
        }
        if (jahre == null) {
            return null;
        }

        // Zinseszins: kapital * (1 + zinssatz/100)^jahre - kapital
        final int lRoundValue = (int) Math.round(kapital.doubleValue()
                * Math.pow(1 + zinssatz.doubleValue() / 100, jahre.doubleValue()) - kapital.doubleValue());
        // Example: capital 100000, rate 2.0 and 3 years give 100000 × 1.02^3 = 106120.8, minus
        // 100000 gives 6120.8, rounded to 6121. Math.round returns a long that is narrowed to int,
        // and zero years give 0.
        return lRoundValue;
    }

    /**
     * Same objects.
     * 
     * @param o1 the o 1
     * @param o2 the o 2
     * @return true, if successful
     */
    private boolean sameObjects(final Object o1, final Object o2) {
        // Null-safe equality: two nulls are equal, a null and a non-null are not, and otherwise
        // equals of the first argument decides, so a Float compared with any non-Float is unequal.
        if (o1 == null) {
            return o2 == null;
        }
        return o1.equals(o2);
    }

    /**
     * Ensure defaults.
     * 
     * @param vorschlagAlterskapitalBisher the vorschlag alterskapital bisher
     */
    public void ensureDefaults(VorschlagAlterskapitalBisher vorschlagAlterskapitalBisher) {
        // Fills in the proposed years only when none are set, so an earlier setJahre takes
        // precedence; the proposal object must be non-null in that case.
        if (fJahre == null) {
            setJahre(vorschlagAlterskapitalBisher.getJahre());
        }
    }

    /**
     * Gets the zins.
     * 
     * @return the zins
     */
    public Integer getZins() {
        // Returns the interest last placed in the field, not a fresh calculation.
        return getZinsAltersguthabenField().getValue();
    }
}
