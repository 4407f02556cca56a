/*
 * Input panel for the retirement capital accrued so far and the future retirement credits, laid
 * out as two label/field rows in a grid. The capital field is editable unless the panel is
 * read-only. The credits field is always read-only and is filled from VorschlagAltersGutschriften,
 * either through ensureDefaults or through updateGutschriften. A separate Zinssatz field takes its
 * fallback value from the owning RentenschadenHypoBVBeitrags and is coloured by comparison with
 * it. updateFromPrefs loads the capital from the PeriodalTimeline named rawdamageincome and
 * registers this panel as listener, so field actions are relayed to the ObjectSpaceDialog; save
 * writes the three values back under prefixed keys.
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
import javax.swing.JTextArea;
import javax.swing.SwingConstants;

public class AltersgutschriftenUndGuthaben extends ObjectSpacePanel  implements ActionListener {

    /**
     * Prepended to every attribute key written by save; set through setAttrPrefix before saving.
     */
    private String fPrefix;
    /**
     * Receives the relayed KAPITAL and GUTSCHRIFTEN events; when null, actionPerformed does
     * nothing.
     */
    private ObjectSpaceDialog fListener;
    /**
     * Number of years passed to calculateGutschriften; stays null until setJahre or ensureDefaults
     * supplies it.
     */
    private Integer fJahre;

    private JLabel alterskapitalAmUtLabel;
    private IntegerField ivjBisherKapital;
    private FloatField ivjBisherZinssatz;
    /**
     * Optional owner; every use checks it for null, so the fields work before it is set, just
     * without OK-button updates or the suggested rate.
     */
    private RentenschadenHypoBVBeitrags rentenschadenHypoBVBeitrags;
    private boolean readOnlyMode;
    private JTextArea altersgutschriftenUtBisPensionierungLabel;
    private VorschlagAltersGutschriften vorschlagAltersgutschriften;
    private IntegerField ivjZukunftGutschriften;

    public AltersgutschriftenUndGuthaben(VorschlagAltersGutschriften vorschlagAltersgutschriften) {
        this.vorschlagAltersgutschriften = vorschlagAltersgutschriften;
        initialize();
    }

    /**
     * readOnlyMode is assigned before initialize because the field getters read it once, when they
     * first create the fields.
     */
    public AltersgutschriftenUndGuthaben(VorschlagAltersGutschriften vorschlagAltersgutschriften, boolean readOnly) {
        this.readOnlyMode = readOnly;
        this.vorschlagAltersgutschriften = vorschlagAltersgutschriften;
        initialize();
    }

    @Override
    public void actionPerformed(ActionEvent ev) {
        if (fListener != null) {
            if (ev.getSource() == getBisherKapital())
                fListener.actionPerformed(new ActionEvent(this, ActionEvent.ACTION_PERFORMED, "KAPITAL"));
            else if (ev.getSource() == getZukunftGutschriften())
                fListener.actionPerformed(new ActionEvent(this, ActionEvent.ACTION_PERFORMED, "GUTSCHRIFTEN"));
        }
    }

    private IntegerField getBisherKapital() {
        if (ivjBisherKapital == null) {
                ivjBisherKapital = new IntegerField(false);
                ivjBisherKapital.setName("BisherKapital");
                ivjBisherKapital.setText("");
                ivjBisherKapital.setHorizontalAlignment(SwingConstants.RIGHT);
                ivjBisherKapital.setColumns(8);
            if (readOnlyMode) {
                ivjBisherKapital.setEditable(false);
                ivjBisherKapital.setBackground(LeoColors.RESULTFIELD_COLOR);
            }
            // This listener is added once, at creation, and runs whether or not the panel is
            // read-only.
            ivjBisherKapital.addActionListener(e -> {
                if (rentenschadenHypoBVBeitrags != null) {
                    rentenschadenHypoBVBeitrags.updateOkButton();
                }
            });
        }
        return ivjBisherKapital;
    }
    
    private JTextArea getAltersgutschriftenUtBisPensionierungLabel() {
        if(altersgutschriftenUtBisPensionierungLabel == null) {
            altersgutschriftenUtBisPensionierungLabel = new JTextArea();
            altersgutschriftenUtBisPensionierungLabel.setName("JLabel3");
            altersgutschriftenUtBisPensionierungLabel.setOpaque(false);
            // The invalid-income variant of the text is chosen once, at creation; later changes to
            // the suggestion object do not update it.
            if(vorschlagAltersgutschriften != null && vorschlagAltersgutschriften.isInvalidEk()) {
                altersgutschriftenUtBisPensionierungLabel.setText(InputMessages.getString("leo18.rentenschaden.exakt.bv.invalid.altersgutschriften"));
            } else {
                altersgutschriftenUtBisPensionierungLabel.setText(InputMessages.getString("leo18.rentenschaden.exakt.bv.altersgutschriften"));
            }
            // A disabled, non-opaque text area looks like a label, and the black disabled colour
            // keeps the text from being greyed out.
            altersgutschriftenUtBisPensionierungLabel.setDisabledTextColor(Color.black);
            altersgutschriftenUtBisPensionierungLabel.setEditable(false);
            altersgutschriftenUtBisPensionierungLabel.setEnabled(false);
        }
        return altersgutschriftenUtBisPensionierungLabel;
    }

    private IntegerField getZukunftGutschriften() {
        if (ivjZukunftGutschriften == null) {
                ivjZukunftGutschriften = new IntegerField(false);
                ivjZukunftGutschriften.setName("ZukunftGutschriften");
                ivjZukunftGutschriften.setText("");
                ivjZukunftGutschriften.setHorizontalAlignment(SwingConstants.RIGHT);
                ivjZukunftGutschriften.setColumns(8);
                // Always read-only; its value only comes from setValue calls in updateGutschriften
                // and ensureDefaults.
                ivjZukunftGutschriften.setEditable(false);
                ivjZukunftGutschriften.setBackground(LeoColors.RESULTFIELD_COLOR);
        }
        return ivjZukunftGutschriften;
    }
    
    private FloatField getBisherZinssatz() {
        if (ivjBisherZinssatz == null) {
                ivjBisherZinssatz = getBisherZinssatzFloatField();
                ivjBisherZinssatz.setName("BisherZinssatz");
                ivjBisherZinssatz.setText("");
                ivjBisherZinssatz.setHorizontalAlignment(SwingConstants.RIGHT);
                ivjBisherZinssatz.setColumns(8);
            if (readOnlyMode) {
                ivjBisherZinssatz.setEditable(false);
                ivjBisherZinssatz.setBackground(LeoColors.RESULTFIELD_COLOR);
            }
            // When the user triggers an action on an empty field, the owner's suggested rate is
            // filled in. The external action is fired only if that suggestion was non-null, so an
            // empty suggestion leaves the field empty and silent.
            ivjBisherZinssatz.addActionListener(e -> {
                if (ivjBisherZinssatz.getValue() == null && rentenschadenHypoBVBeitrags != null) {
                    Float vorschlagBisherZinssatz = rentenschadenHypoBVBeitrags.getVorschlagBisherZinssatz();
                    ivjBisherZinssatz.setValue(vorschlagBisherZinssatz);
                    if (ivjBisherZinssatz.getValue() != null) {
                        ivjBisherZinssatz.fireExternalActionPerformed();
                    }
                }
            });
        }
        return ivjBisherZinssatz;
    }
    
    private FloatField getBisherZinssatzFloatField() {
        // Anonymous subclass that recolours the text on every displayed value: black when it
        // equals the owner's suggested rate, red otherwise. Example: suggestion 2.0 and value 2.0
        // give black, value 1.5 gives red, and both null give black. Without an owner the colour
        // is left unchanged.
        return new FloatField(false) {
            @Override
            public void setFieldText(Object o) {
                super.setFieldText(o);
                if (rentenschadenHypoBVBeitrags != null) {
                    Float vorschlagBisherZinssatz = rentenschadenHypoBVBeitrags.getVorschlagBisherZinssatz();
                    setForeground(sameObjects(o, vorschlagBisherZinssatz) ? Color.BLACK : Color.RED);
                }
            }
            
        };
    }

    public void setRentenschadenHypoBVBeitrags(RentenschadenHypoBVBeitrags rentenschadenHypoBVBeitrags) {
        this.rentenschadenHypoBVBeitrags = rentenschadenHypoBVBeitrags;
    }
 
    private JLabel getAlterskapitalAmUtLabel() {
        if (alterskapitalAmUtLabel == null) {
            alterskapitalAmUtLabel = new JLabel();
            alterskapitalAmUtLabel.setName("alterskaptialAmUtLabel");
            alterskapitalAmUtLabel.setText(InputMessages.getString("leo18.rentenschaden.exakt.bv.bishakapital"));
        }
        return alterskapitalAmUtLabel;
    }    

    public Integer getAltersguthaben() {
        return getBisherKapital().getValue();
    }

    public Integer getGutschriften() {
        return getZukunftGutschriften().getValue();
    }
    
    public Float  getZinssatz() {
        return getBisherZinssatz().getValue();
    }
    
    public void setZinssatz(Float prozent) {
        getBisherZinssatz().setValue(prozent);
    }
    
    private void initialize() {
        setName("AlterskapitalUndGutschriften");
        setBorder(new IFUntitledBorder());
        setLayout(new GridBagLayout());
            // The preferred size depends on the layout; this sets only the initial bounds.
            setSize(402, 121);
        GridBagConstraints constraintsJLabel1 = new GridBagConstraints();
        constraintsJLabel1.gridx = 1;
        constraintsJLabel1.gridy = 1;
        constraintsJLabel1.anchor = GridBagConstraints.WEST;
        // Labels in column 1 take all the extra width, so the fields in column 2 keep their
        // preferred size at the right.
        constraintsJLabel1.weightx = 1.0;
        constraintsJLabel1.insets = new Insets(8, 8, 4, 4);
        this.add(getAlterskapitalAmUtLabel(), constraintsJLabel1);

        GridBagConstraints constraintsBisherKapital = new GridBagConstraints();
        constraintsBisherKapital.gridx = 2;
        constraintsBisherKapital.gridy = 1;
        constraintsBisherKapital.insets = new Insets(8, 0, 4, 8);
        this.add(getBisherKapital(), constraintsBisherKapital);

        GridBagConstraints constraintsJLabel3 = new GridBagConstraints();
        constraintsJLabel3.gridx = 1;
        constraintsJLabel3.gridy = 2;
        constraintsJLabel3.anchor = GridBagConstraints.NORTHWEST;
        constraintsJLabel3.weightx = 1.0;
        constraintsJLabel3.insets = new Insets(8, 8, 4, 4);
        this.add(getAltersgutschriftenUtBisPensionierungLabel(), constraintsJLabel3);

        GridBagConstraints constraintsZukunftGutschriften = new GridBagConstraints();
        constraintsZukunftGutschriften.gridx = 2;
        constraintsZukunftGutschriften.gridy = 2;
        constraintsZukunftGutschriften.fill = GridBagConstraints.HORIZONTAL;
        // The field is anchored to the top so it lines up with the first line of the possibly
        // multi-line text area beside it.
        constraintsZukunftGutschriften.anchor = GridBagConstraints.NORTH;
        constraintsZukunftGutschriften.insets = new Insets(8, 0, 4, 8);
        this.add(getZukunftGutschriften(), constraintsZukunftGutschriften);

    }

    /**
     * Writes capital, interest rate and credits under keys built from fPrefix. If setAttrPrefix
     * was never called, string concatenation produces keys starting with "null".
     */
    public void save() {
        PeriodalTimeline lTimeline = (PeriodalTimeline) fManager.findObject("rawdamageincome");
        lTimeline.setAttribute(fPrefix + "bisher-kapital", getBisherKapital().getValue());
        lTimeline.setAttribute(fPrefix + "bisher-zinssatz", getBisherZinssatz().getValue());
        lTimeline.setAttribute(fPrefix + "zukunft-gutschriften", getZukunftGutschriften().getValue());
    }

    public void setAttrPrefix(String p) {
        fPrefix = p;
    }

    public void setJahre(Integer jahre) {
        this.fJahre = jahre;
    }

    public void setKapital(Integer capital) {
        getBisherKapital().setValue(capital);
    }

    public void setListener(ObjectSpaceDialog listener) {
        fListener = listener;
    }

    @Override
    public void updateFromPrefs() {
        // The capital field is marked mandatory and relayed only when editable; in read-only mode
        // its changes are not forwarded.
        if (!readOnlyMode) {
            getBisherKapital().setBackground(MANDATORY);
            getBisherKapital().addActionListener(this);
        }
        getZukunftGutschriften().addActionListener(this);
        getBisherZinssatz().addActionListener(this);
        PeriodalTimeline lTimeline = (PeriodalTimeline) fManager.findObject("rawdamageincome");
        // This reads a fixed key regardless of fPrefix, so it matches what save wrote only when
        // the prefix is "hypobvbetr".
        Integer lBisher = (Integer) lTimeline.getAttribute("hypobvbetrbisher-kapital");
        getBisherKapital().setValue(lBisher);
    }
    
    public void simulateLaunchAltersgutschriftenDialog() {
        vorschlagAltersgutschriften.simulateLaunchAltersgutschriftenDialog();
    }
    
    /**
     * Requires fJahre to have been set, either directly or through ensureDefaults. Firing the
     * external action makes the new value reach listeners, including this panel, which relays
     * GUTSCHRIFTEN.
     */
    public void updateGutschriften() {
        Float gutschriften = vorschlagAltersgutschriften.calculateGutschriften(fJahre);
        getZukunftGutschriften().setValue(gutschriften);
        getZukunftGutschriften().fireExternalActionPerformed();
    }
    
    /**
     * Null-safe equality used for the colour check; two nulls count as equal, and otherwise it is
     * decided by equals, so a Float and a Double of the same value differ.
     */
    private boolean sameObjects(Object obj1, Object obj2) {
        if (obj1 == null) {
            return obj2 == null;
        } else {
            return obj1.equals(obj2);
        }
    }

    /**
     * Fills only what is still empty: years from the capital suggestion and credits from the
     * credits suggestion. Values the user or earlier code already set are kept.
     */
    public void ensureDefaults(VorschlagAlterskapitalBisher vorschlagAlterskapitalBisher) {
        if (fJahre == null) {
            setJahre(vorschlagAlterskapitalBisher.getJahre());
        }
        if (getZukunftGutschriften().getValue() == null) {        
            getZukunftGutschriften().setValue(vorschlagAltersgutschriften.getGutschriften());
        }
    }

    /**
     * Only the capital is required; an empty interest rate or empty credits still pass.
     */
    public boolean isMandatoryFieldsOk() {
        return getBisherKapital().getValue() != null;
    }
}
