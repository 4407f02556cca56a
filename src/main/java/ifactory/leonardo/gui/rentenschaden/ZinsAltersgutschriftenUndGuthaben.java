/*
 * Swing panel for interest figures on an occupational pension balance: a rate field, the interest
 * on the existing balance, and the interest on future retirement credits. updateFromPrefs reads
 * these values from the valid-income or invalid-income PeriodalTimeline (chosen by fInvalidEK),
 * and save writes them back under keys built from fPrefix. Changes to the rate or to fJahre
 * recompute the future credits and their interest through VorschlagAltersGutschriften. Field
 * events are forwarded to the registered ObjectSpaceDialog as named commands. setAttrPrefix,
 * setInvalid and setRentenschadenHypoBVBeitrags must be called before updateFromPrefs, because it
 * reads the state they set.
 */
package ifactory.leonardo.gui.rentenschaden;

import com.calbetra.leonardo.gui.messages.InputMessages;
import com.calbetra.leonardo.swing.LeoColors;

import ifactory.leonardo.gui.FloatField;
import ifactory.leonardo.gui.IntegerField;
import ifactory.leonardo.gui.ObjectSpaceDialog;
import ifactory.leonardo.gui.ObjectSpacePanel;
import ifactory.leonardo.model.PeriodalTimeline;

import java.awt.Color;
import java.awt.GridBagConstraints;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JLabel;

@SuppressWarnings("serial")
public class ZinsAltersgutschriftenUndGuthaben
        extends
            ObjectSpacePanel
        implements
            ActionListener {

    // Konstanten für Attributnamen
    private static final String HYPOBVBETR = "hypobvbetr";
    private static final String BISHER_ZINS = "bisher-zins";

    /**
     * Präfix des Attributnamen in der PeriodalTimeline
     */
    private String fPrefix;
    /**
     * Berechnungsmethode des Gutschriftensatzes, aus der PeriodalTimeline
     * gelesen.
     */
    private int fSatzMethod;
    /**
     * true, wenn die Timeline des Invalideneinkommens statt der des
     * Valideneinkommens verwendet wird.
     */
    private boolean fInvalidEK;

    /**
     * Empfänger der Änderungsereignisse dieses Panels
     */
    private ObjectSpaceDialog fListener;

    /**
     * Anzahl Jahre für die Zinsberechnung
     */
    private Integer fJahre;

    /**
     * Swing components, each created lazily by its getter; getters rather than these fields must
     * be used before initialize has run.
     */
    private JLabel zinsAufAltersgutschriftenLabel;
    private IntegerField zukunftGutschriften;
    private IntegerField zinsAufAltersgutschriften;
    private VorschlagAltersGutschriften vorschlagAltersgutschriften;
    private JLabel zinssatzLabel;
    private FloatField zinssatz;
    private RentenschadenHypoBVBeitrags rentenschadenHypoBVBeitrags;
    /**
     * Read by getZinssatzField when the field is first built, so it only has an effect if set
     * before initialize.
     */
    private boolean readOnlyMode;
    private JLabel zinsAufAltersguthabenLabel;
    private IntegerField zinsAufAltersguthaben;

    /**
     * Editable variant: readOnlyMode keeps its default false, so the rate field stays editable.
     */
    public ZinsAltersgutschriftenUndGuthaben(
        VorschlagAltersGutschriften vorschlagAltersgutschriften) {
        super();
        this.vorschlagAltersgutschriften = vorschlagAltersgutschriften;
        initialize();
    }

    public ZinsAltersgutschriftenUndGuthaben(
        VorschlagAltersGutschriften vorschlagAltersgutschriften, boolean readOnly) {
        super();
        // Assigned before initialize, because initialize creates the rate field and reads this
        // flag at that moment.
        readOnlyMode = readOnly;
        this.vorschlagAltersgutschriften = vorschlagAltersgutschriften;
        initialize();
    }

    /**
     * actionPerformed-Methode für Events in der GUI.
     *
     * @param ev java.awt.event.ActionEvent
     */
    @Override
    public void actionPerformed(ActionEvent ev) {
        // Without a listener nothing happens, not even the recomputation in the first two
        // branches.
        if (fListener == null)
            return;

        // Credits and rate changes recompute the interest first, so the listener sees the updated
        // values.
        if (ev.getSource() == getZukunftGutschriften()) {
            updateZins();
            fListener.actionPerformed(new ActionEvent(this, ActionEvent.ACTION_PERFORMED, "GUTSCHRIFTEN"));
        } else if (ev.getSource() == getZinssatzField()) {
            updateZins();
            fListener.actionPerformed(new ActionEvent(this, ActionEvent.ACTION_PERFORMED, "ZINSSATZ"));
        } else if (ev.getSource() == getZinsAltersguthabenField()) {
            // Both interest fields send the same "ZINS" command, so the listener cannot tell them
            // apart by command alone.
            fListener.actionPerformed(new ActionEvent(this, ActionEvent.ACTION_PERFORMED, "ZINS"));
        } else if (ev.getSource() == getZinsAufAltersgutschriften()) {
            fListener.actionPerformed(new ActionEvent(this, ActionEvent.ACTION_PERFORMED, "ZINS"));
        }
    }

    public Integer getGutschriften() {
        return getZukunftGutschriften().getValue();
    }

    /**
     * Recomputes right after setting, so the credits value passed in is replaced by the proposal
     * from VorschlagAltersGutschriften.
     */
    public void setGutschriften(Integer capital) {
        getZukunftGutschriften().setValue(capital);
        updateZins();
    }

    public Float getZinssatz() {
        return getZinssatzField().getValue();
    }

    /**
     * The new rate feeds straight into updateZins, so the future-credit interest follows it at
     * once.
     */
    public void setZinssatz(Float zinssatz) {
        getZinssatzField().setValue(zinssatz);
        updateZins();
    }

    private JLabel getZinssatzLabel() {
        if (zinssatzLabel == null) {
            zinssatzLabel = new JLabel();
            zinssatzLabel.setName("JLabel3");
            zinssatzLabel.setText(InputMessages.getString("rentenschaden.exakt.bv.bishzinssatz"));
        }
        return zinssatzLabel;
    }

    private FloatField getZinssatzField() {
        if (zinssatz == null) {
            zinssatz = new FloatField(false);
            zinssatz.setName("BisherZinssatz");
            zinssatz.setText("");
            zinssatz.setHorizontalAlignment(javax.swing.SwingConstants.RIGHT);
            zinssatz.setColumns(8);
            if (readOnlyMode) {
                zinssatz.setEditable(false);
                zinssatz.setBackground(LeoColors.RESULTFIELD_COLOR);
            }
            // When the user confirms an empty rate and a HypoBV source is set, the field falls
            // back to its proposed rate. The action is fired again only if that proposal is not
            // null, so the recomputation runs on a real value.
            zinssatz.addActionListener(e -> {
                if (zinssatz.getValue() == null && rentenschadenHypoBVBeitrags != null) {
                    Float vorschlagBisherZinssatz = rentenschadenHypoBVBeitrags.getVorschlagBisherZinssatz();
                    zinssatz.setValue(vorschlagBisherZinssatz);
                    if (zinssatz.getValue() != null) {
                        zinssatz.fireExternalActionPerformed();
                    }
                }
            });
        }
        return zinssatz;
    }

    private JLabel getZinsAufAltersguthabenLabel() {
        if (zinsAufAltersguthabenLabel == null) {
            zinsAufAltersguthabenLabel = new JLabel();
            zinsAufAltersguthabenLabel.setName("JLabel31");
            zinsAufAltersguthabenLabel.setText(InputMessages.getString("rentenschaden.exakt.bv.bishzins"));
        }
        return zinsAufAltersguthabenLabel;
    }

    private IntegerField getZinsAltersguthabenField() {
        if (zinsAufAltersguthaben == null) {
            // Anonymous subclass that marks the balance interest red when its action is fired
            // externally, and clears the rate so the two values cannot disagree. Writing new text
            // copies the rate field's colour back, which undoes the red marking.
            zinsAufAltersguthaben = new IntegerField(false) {
                @Override
                public void fireExternalActionPerformed() {
                    // The super call runs first, so listeners receive the event before the rate is
                    // cleared.
                    super.fireExternalActionPerformed();
                    setForeground(Color.red);
                    getZinssatzField().setValue((Float) null);
                }

                @Override
                public void setFieldText(Object value) {
                    super.setFieldText(value);
                    setForeground(getZinssatzField().getForeground());
                }

            };
            zinsAufAltersguthaben.setName("BisherZins");
            zinsAufAltersguthaben.setText("");
            zinsAufAltersguthaben.setHorizontalAlignment(javax.swing.SwingConstants.RIGHT);
            zinsAufAltersguthaben.setColumns(8);
            zinsAufAltersguthaben.setEditable(false);
            zinsAufAltersguthaben.setBackground(LeoColors.RESULTFIELD_COLOR);
        }
        return zinsAufAltersguthaben;
    }

    /**
     * Optional source of the proposed rate; while it is null, an empty rate stays empty.
     */
    public void setRentenschadenHypoBVBeitrags(
        RentenschadenHypoBVBeitrags rentenschadenHypoBVBeitrags) {
        this.rentenschadenHypoBVBeitrags = rentenschadenHypoBVBeitrags;
    }

    private JLabel getZinsAufAltersgutschriftenLabel() {
        if (zinsAufAltersgutschriftenLabel == null) {
            zinsAufAltersgutschriftenLabel = new JLabel();
            zinsAufAltersgutschriftenLabel.setName("zinsAufAltersgutschriftenLabel");
            zinsAufAltersgutschriftenLabel.setText(InputMessages.getString("rentenschaden.exakt.bv.zukzins"));
        }
        return zinsAufAltersgutschriftenLabel;
    }

    public Integer getZinsAltersguthaben() {
        return getZinsAltersguthabenField().getValue();
    }

    public Integer getZinsAltersgutschriften() {
        return getZinsAufAltersgutschriften().getValue();
    }

    private IntegerField getZukunftGutschriften() {
        if (zukunftGutschriften == null) {
            zukunftGutschriften = new IntegerField(false);
            zukunftGutschriften.setName("ZukunftGutschriften");
            zukunftGutschriften.setText("");
            zukunftGutschriften.setHorizontalAlignment(javax.swing.SwingConstants.RIGHT);
            zukunftGutschriften.setColumns(8);
            zukunftGutschriften.setEditable(false);
            zukunftGutschriften.setBackground(LeoColors.RESULTFIELD_COLOR);
        }
        return zukunftGutschriften;
    }

    private IntegerField getZinsAufAltersgutschriften() {
        if (zinsAufAltersgutschriften == null) {
            zinsAufAltersgutschriften = new IntegerField(false);
            zinsAufAltersgutschriften.setName("zinsAufAltersgutschriften");
            zinsAufAltersgutschriften.setText("");
            zinsAufAltersgutschriften.setHorizontalAlignment(javax.swing.SwingConstants.RIGHT);
            zinsAufAltersgutschriften.setColumns(8);
            zinsAufAltersgutschriften.setEditable(false);
            zinsAufAltersgutschriften.setBackground(LeoColors.RESULTFIELD_COLOR);
        }
        return zinsAufAltersgutschriften;
    }

    /**
     * Initialize the class.
     */
    private void initialize() {
        this.setName("BisherigeBeitragsjahre");
        this.setBorder(new com.calbetra.swing.IFUntitledBorder());
        this.setLayout(new java.awt.GridBagLayout());
        this.setSize(269, 121);

        GridBagConstraints constraintsZinssatzLabel = new java.awt.GridBagConstraints();
        constraintsZinssatzLabel.gridx = 1;
        constraintsZinssatzLabel.gridy = 1;
        constraintsZinssatzLabel.anchor = java.awt.GridBagConstraints.NORTHWEST;
        constraintsZinssatzLabel.weightx = 1.0;
        constraintsZinssatzLabel.insets = new java.awt.Insets(8, 8, 4, 4);
        this.add(getZinssatzLabel(), constraintsZinssatzLabel); 
                
        java.awt.GridBagConstraints constraintsZukunftGutschriften = new java.awt.GridBagConstraints();
        constraintsZukunftGutschriften.gridx = 2;
        constraintsZukunftGutschriften.gridy = 1;
        constraintsZukunftGutschriften.fill = java.awt.GridBagConstraints.HORIZONTAL;
        constraintsZukunftGutschriften.anchor = java.awt.GridBagConstraints.NORTH;
        constraintsZukunftGutschriften.insets = new java.awt.Insets(8, 0, 4, 8);
        // This constraint object places the rate field in row 1.
        this.add(getZinssatzField(), constraintsZukunftGutschriften); 

        java.awt.GridBagConstraints constraintsZinsAufAltersguthabenLabel = new java.awt.GridBagConstraints();
        constraintsZinsAufAltersguthabenLabel.gridx = 1;
        constraintsZinsAufAltersguthabenLabel.gridy = 2;
        constraintsZinsAufAltersguthabenLabel.anchor = java.awt.GridBagConstraints.WEST;
        constraintsZinsAufAltersguthabenLabel.insets = new java.awt.Insets(0, 8, 8, 4);
        this.add(getZinsAufAltersguthabenLabel(), constraintsZinsAufAltersguthabenLabel);
        
        java.awt.GridBagConstraints constraintsZinsAufAltersguthaben = new java.awt.GridBagConstraints();
        constraintsZinsAufAltersguthaben.gridx = 2;
        constraintsZinsAufAltersguthaben.gridy = 2;
        constraintsZinsAufAltersguthaben.fill = java.awt.GridBagConstraints.HORIZONTAL;
        constraintsZinsAufAltersguthaben.insets = new java.awt.Insets(0, 0, 8, 8);
        this.add(getZinsAltersguthabenField(), constraintsZinsAufAltersguthaben);

        java.awt.GridBagConstraints constraintsZinsAufAltersgutschriftenLabel = new java.awt.GridBagConstraints();
        constraintsZinsAufAltersgutschriftenLabel.gridx = 1;
        constraintsZinsAufAltersgutschriftenLabel.gridy = 3;
        constraintsZinsAufAltersgutschriftenLabel.anchor = java.awt.GridBagConstraints.WEST;
        constraintsZinsAufAltersgutschriftenLabel.insets = new java.awt.Insets(0, 8, 8, 4);
        this.add(getZinsAufAltersgutschriftenLabel(), constraintsZinsAufAltersgutschriftenLabel); 
        
        java.awt.GridBagConstraints constraintsZinsAufAltersgutschriften = new java.awt.GridBagConstraints();
        constraintsZinsAufAltersgutschriften.gridx = 2;
        constraintsZinsAufAltersgutschriften.gridy = 3;
        constraintsZinsAufAltersgutschriften.fill = java.awt.GridBagConstraints.HORIZONTAL;
        constraintsZinsAufAltersgutschriften.insets = new java.awt.Insets(0, 0, 8, 8);
        this.add(getZinsAufAltersgutschriften(), constraintsZinsAufAltersgutschriften); 
    }

    /**
     * Reloads only the existing-balance interest, from the fixed "hypobvbetr" key of the timeline
     * selected by fInvalidEK.
     */
    public void reloadZins() {
        PeriodalTimeline lTimeline = null;

        if (fInvalidEK) {
            lTimeline = (PeriodalTimeline) fManager.findObject("invalidincome");
        } else {
            lTimeline = (PeriodalTimeline) fManager.findObject("validincome");
        }

        getZinsAltersguthabenField().setValue((Integer) lTimeline.getAttribute(HYPOBVBETR
                + BISHER_ZINS));
    }

    /**
     * Methode um am Aktuellen Zustand zu sichern.
     */
    public void save() {
        // Picks the same timeline as updateFromPrefs, so values return to where they were read
        // from.
        PeriodalTimeline lTimeline;

        if (fInvalidEK) {
            lTimeline = (PeriodalTimeline) fManager.findObject("invalidincome");
        } else {
            lTimeline = (PeriodalTimeline) fManager.findObject("validincome");
        }
        // Keys are fPrefix followed by a suffix; with a prefix of "hypobvbetr" the key becomes
        // "hypobvbetrzukunft-gutschriften".
        lTimeline.setAttribute(fPrefix + "zukunft-gutschriften", getZukunftGutschriften()
                .getValue());
        lTimeline.setAttribute(fPrefix + "bisher-zinssatz", getZinssatzField().getValue());
        lTimeline.setAttribute(fPrefix + "bisher-zins", getZinsAltersguthabenField().getValue());
        lTimeline.setAttribute(fPrefix + "zukunft-zins", getZinsAufAltersgutschriften().getValue());
    }

    public void setAttrPrefix(String prefix) {
        this.fPrefix = prefix;
    }

    /**
     * There is no way to switch back, so once set, every later load and save uses the
     * invalid-income timeline.
     */
    public void setInvalid() {
        this.fInvalidEK = true;
    }

    /**
     * Recomputes right away; while fJahre is null, the interest helper in this class returns null.
     */
    public void setJahre(Integer jahre) {
        fJahre = jahre;
        updateZins();
    }

    public void setListener(ObjectSpaceDialog listener) {
        this.fListener = listener;
    }

    /**
     * Recomputes only for non-zero methods; method 0 leaves the displayed values untouched.
     */
    public void setSatz() {
        if (fSatzMethod != 0) {
            updateZins();
        }
    }

    public void setSatzMethod(int method) {
        fSatzMethod = method;
    }

    /**
     * Overload for results computed as Float; the Integer overload below is used for stored
     * values.
     */
    public void setZins(Float zins) {
        getZinsAufAltersgutschriften().setValue(zins);
    }

    public void setZins(Integer zins) {
        getZinsAufAltersgutschriften().setValue(zins);
    }

    @Override
    public void updateFromPrefs() {
        getZinssatzField().addActionListener(this);

        getZukunftGutschriften().addActionListener(this);

        getZinsAltersguthabenField().addActionListener(this);

        getZinsAufAltersgutschriften().addActionListener(this);

        // The rate is always read from the valid-income timeline, even when fInvalidEK selects the
        // invalid one for the other values.
        PeriodalTimeline validTimeline = (PeriodalTimeline) fManager.findObject("validincome");
        PeriodalTimeline lTimeline;

        if (fInvalidEK) {
            lTimeline = (PeriodalTimeline) fManager.findObject("invalidincome");
        } else {
            lTimeline = (PeriodalTimeline) fManager.findObject("validincome");
        }

        getZukunftGutschriften().setValue(
            (Integer) lTimeline.getAttribute(fPrefix + "zukunft-gutschriften"));

        // Normalises the stored method: null becomes 0, an Integer is taken as is, Boolean true
        // becomes 0 and false becomes 1. Any other type leaves the previous method unchanged.
        Object lMethod = lTimeline.getAttribute("gutschriften-methode");
        if (lMethod == null) {
            fSatzMethod = 0;
        } else if (lMethod instanceof Integer intObj) {
            fSatzMethod = intObj;
        } else if (lMethod instanceof Boolean boolObj) {
            fSatzMethod = boolObj ? 0 : 1;
        }

        getZinssatzField().setValue(
            (Float) validTimeline.getAttribute(HYPOBVBETR + "bisher-zinssatz"));

        // A missing stored rate falls back to the proposal, which is not stored until save runs.
        if (getZinssatzField().getValue() == null && rentenschadenHypoBVBeitrags != null) {
            Float vorschlagBisherZinssatz = rentenschadenHypoBVBeitrags.getVorschlagBisherZinssatz();
            getZinssatzField().setValue(vorschlagBisherZinssatz);
        }

        getZinsAltersguthabenField().setValue(
            (Integer) lTimeline.getAttribute(HYPOBVBETR + BISHER_ZINS));

        getZinsAufAltersgutschriften().setValue(
            (Integer) lTimeline.getAttribute(fPrefix + "zukunft-zins"));

        // Runs last, so the loaded credits and future interest are replaced by values recomputed
        // from the loaded rate and fJahre.
        updateZins();
    }

    /**
     * Credits are updated before the interest. Both come from VorschlagAltersGutschriften using
     * fJahre; the interest also uses the current rate.
     */
    public void updateZins() {
        updateGutschriften();

        setZins(vorschlagAltersgutschriften.calculateZins(getZinssatzField().getValue(), fJahre));
    }

    public void updateGutschriften() {
        Float gutschriften = vorschlagAltersgutschriften.calculateGutschriften(fJahre);
        getZukunftGutschriften().setValue(gutschriften);
    }

    /**
     * Only fills gaps. setJahre already triggers updateZins, so the two checks after it apply only
     * when that recomputation produced null values.
     */
    public void ensureDefaults(VorschlagAltersGutschriften vorschlagAltersGutschriften) {
        if (fJahre == null) {
            setJahre(vorschlagAltersGutschriften.getJahre());
        }
        if (getZukunftGutschriften().getValue() == null) {
            getZukunftGutschriften().setValue(vorschlagAltersGutschriften.getGutschriften());
        }
        if (getZinsAufAltersgutschriften().getValue() == null) {
            getZinsAufAltersgutschriften().setValue(vorschlagAltersGutschriften.getZins());
        }
    }

    /**
     * Reads the rate field directly; this is safe after construction, because initialize has
     * already created the field.
     */
    public void updateGuthabenZins(Integer altersguthaben) {
        getZinsAltersguthabenField().setValue(calculateZins(altersguthaben, zinssatz.getValue(), fJahre));
    }
    
    /**
     * Compound interest minus the principal, rounded to a whole amount. Example: kapital 10000,
     * rate 2 and 3 years give 10000 × 1.02³ = 10612.08, so the result is 612. A null input in any
     * argument gives null.
     */
    private Integer calculateZins(Integer kapital, Float zinssatz, Integer jahre) {
        if (kapital == null) return null;
        if (zinssatz == null) return null;
        if (jahre == null) return null;
        
        return (int) Math.round (
            kapital.doubleValue() * Math.pow(1.0 + zinssatz.doubleValue() / 100.0, jahre.doubleValue()) - kapital.doubleValue()
        );
    }
}
