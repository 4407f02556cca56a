/*
 * Swing panel for the future contribution years (editable, 0 to 44) and the average future income
 * (read-only) derived from them. Field events reach actionPerformed, which refills an empty years
 * field from the suggestion and forwards a "YEARS" or "INCOME" event, with this panel as source,
 * to the dialog listener. The years field rejects any value that either attached Rentenschaden
 * panel reports as over its 44 limit, and turns red when its value differs from the suggestion.
 * updateFromPrefs reads the years from the "rawdamageincome" timeline using fPrefix, so
 * setAttrPrefix must be called before it; save writes the years back under both the hypoahviv and
 * teilrahviv keys.
 */
package ifactory.leonardo.gui.rentenschaden;

import com.calbetra.leonardo.gui.messages.InputMessages;
import com.calbetra.leonardo.swing.LeoAlert;
import com.calbetra.leonardo.swing.LeoColors;
import com.calbetra.swing.IFUntitledBorder;

import ifactory.leonardo.gui.IntegerField;
import ifactory.leonardo.gui.LocaleAttributes;
import ifactory.leonardo.gui.ObjectSpaceDialog;
import ifactory.leonardo.gui.ObjectSpacePanel;
import ifactory.leonardo.model.PeriodalTimeline;

import java.awt.Color;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;

import javax.swing.JTextArea;
import javax.swing.SwingConstants;

public final class EinkommenZukunft extends ObjectSpacePanel {

    /**
     * Receives the forwarded events; while it is null, actionPerformed does nothing at all,
     * including the refill from the suggestion.
     */
    private ObjectSpaceDialog fListener;
    private JTextArea jLabel5;
    private JTextArea jLabel7;
    private IntegerField zukunftDEinkommen;
    private IntegerField zukunftJahre;
    /**
     * Prepended to "Future-jahre" in updateFromPrefs; for example "hypoahviv" reads
     * "hypoahvivFuture-jahre". Left unset, the key becomes "nullFuture-jahre".
     */
    private String fPrefix;
    /**
     * Source of default years and the reference for the red/black colouring; while null, neither
     * the refill nor the colouring happens.
     */
    private VorschlagEinkommenZukunft vorschlagEinkommenZukunft;
    /**
     * Both this and the next field are checked for the 44 limit while the years text is parsed; a
     * null panel is skipped.
     */
    private RentenschadenHypoAHV rentenschadenHypoAHV;
    private RentenschadenTeilrenteAHVTeilweise rentenschadenTeilrenteAHVTeilweise;

    public EinkommenZukunft() {
        initialize();
    }

    public void setAttrPrefix(final String prefix) {
        fPrefix = prefix;
    }

    @Override
    public void actionPerformed(final ActionEvent ev) {
        if (fListener != null) {
            if (ev.getSource() == getZukunftJahre()) {
                final Integer val = getZukunftJahre().getValue();
                // An emptied field is refilled with the suggested years before the event is
                // forwarded, so the listener never sees an empty value while a suggestion exists.
                if ((val == null) && (vorschlagEinkommenZukunft != null)) {
                    getZukunftJahre().setValue(vorschlagEinkommenZukunft.getJahre());
                }
                // The source is this panel, not the field, so the listener sees a single origin.
                fListener.actionPerformed(new ActionEvent(this, ActionEvent.ACTION_PERFORMED, "YEARS"));
            } else if (ev.getSource() == getZukunftDEinkommen()) {
                fListener.actionPerformed(new ActionEvent(this, ActionEvent.ACTION_PERFORMED, "INCOME"));
            }
        }
    }

    public Integer getDEinkommen() {
        return getZukunftDEinkommen().getValue();
    }

    public void setDEinkommen(final Integer einkommen) {
        getZukunftDEinkommen().setValue(einkommen);
    }

    /**
     * Uses the field's last valid value, whereas save and actionPerformed read getValue.
     */
    public Integer getJahre() {
        return getZukunftJahre().getLastValidValue();
    }

    public void setJahre(final Integer jahre) {
        getZukunftJahre().setValue(jahre);
    }

    private JTextArea getJLabel5() {
        if (jLabel5 == null) {
            jLabel5 = new JTextArea();
            jLabel5.setName("yearsUtBisAhvAlterLabel");
            // The text area is disabled with a black disabled colour so it reads as a wrapping,
            // non-editable label.
            jLabel5.setOpaque(false);
            jLabel5.setText(InputMessages.getString("leo18.rentenschaden.exakt.hilfe.ahv.ind.zuk"));
            jLabel5.setDisabledTextColor(Color.BLACK);
            jLabel5.setEditable(false);
            jLabel5.setEnabled(false);
        }
        return jLabel5;
    }

    private JTextArea getJLabel7() {
        if (jLabel7 == null) {
            jLabel7 = new JTextArea();
            jLabel7.setName("averageIncomeUtBisAhv");
            jLabel7.setOpaque(false);
            jLabel7.setText(InputMessages.getString("leo18.rentenschaden.exakt.ahv.durchval"));
            jLabel7.setDisabledTextColor(Color.BLACK);
            jLabel7.setEditable(false);
            jLabel7.setEnabled(false);
        }
        return jLabel7;
    }

    private IntegerField getZukunftDEinkommen() {
        if (zukunftDEinkommen == null) {
            // Result field the user cannot edit; its value comes from updateAverageFutureIncome,
            // setDEinkommen or ensureDefaults.
            zukunftDEinkommen = new IntegerField(false);
            zukunftDEinkommen.setName("ZukunftDEinkommen");
            zukunftDEinkommen.setText("");
            zukunftDEinkommen.setHorizontalAlignment(SwingConstants.RIGHT);
            zukunftDEinkommen.setColumns(8);
            zukunftDEinkommen.setBackground(LeoColors.RESULTFIELD_COLOR);
            zukunftDEinkommen.setEditable(false);
        }
        return zukunftDEinkommen;
    }

    public IntegerField getZukunftJahre() {
        if (zukunftJahre == null) {
            // Built from the subclass below, which adds the 44 limit check and the colouring on
            // top of the 0 to 44 range set here.
            zukunftJahre = getZukunftJahreIntegerField();
            zukunftJahre.setName("ZukunftJahre");
            zukunftJahre.setText("");
            zukunftJahre.setMaxValue(44);
            zukunftJahre.setColumns(8);
            zukunftJahre.setMinValue(0);
            zukunftJahre.setHorizontalAlignment(SwingConstants.RIGHT);
        }
        return zukunftJahre;
    }

    private IntegerField getZukunftJahreIntegerField() {
        return new IntegerField(false) {
            @Override
            public boolean parseFieldText(final boolean notify) {
                final String lIntegerText = getText().trim();

                try {
                    if (lIntegerText.length() != 0) {
                        // The text is parsed with the locale's number format; a parse failure
                        // lands in the catch below.
                        final Integer lNewValidValue = LocaleAttributes.parseInteger(lIntegerText).intValue();

                        // If either panel reports the limit exceeded, an error alert is shown, the
                        // last valid value is written back into the text, and false is returned
                        // without calling the base parse, so the stored value stays unchanged.
                        if (((rentenschadenHypoAHV != null)
                                && rentenschadenHypoAHV.is44LimitExceeded(lNewValidValue, false))
                            ||
                            ((rentenschadenTeilrenteAHVTeilweise != null)
                                && rentenschadenTeilrenteAHVTeilweise.is44LimitExceeded(lNewValidValue, false))) {
                            LeoAlert.showErrorAlert(getRootFrame(), "rentenschadenExaktAhvYears", null);
                            setFieldText(fLastValidValue);
                            return false;
                        }
                    }
                } catch (final Exception e) {
                    // ignore
                }

                // Reached for empty text, text that failed to parse and values within the limit;
                // the base class then parses and stores the value.
                return super.parseFieldText(notify);
            }

            @Override
            public void setFieldText(final Object value) {
                super.setFieldText(value);

                // Without a suggestion the foreground colour is left as it was.
                if (vorschlagEinkommenZukunft == null)
                    return;

                final Integer vorschlagZukunftJahre = vorschlagEinkommenZukunft.getJahre();

                // With suggestion 20, a value of 25 is shown red, while 20 or null is shown black.
                setForeground(getFgColor(value, vorschlagZukunftJahre));
            }

            private Color getFgColor(final Object value, final Integer vorschlag) {
                return ((value != null) && (!sameObjects(value, vorschlag))) ? Color.RED : Color.BLACK;
            }
        };
    }

    /**
     * Two-column grid: labels in column 1, with the years label taking the spare width; fields in
     * column 2; years in row 1, income in row 2.
     */
    private void initialize() {
        this.setName("BisherigeBeitragsjahre");
        this.setBorder(new IFUntitledBorder());
        this.setLayout(new GridBagLayout());
        this.setSize(303, 104);
        GridBagConstraints constraintsZukunftJahre = new GridBagConstraints();
        constraintsZukunftJahre.gridx = 2;
        constraintsZukunftJahre.gridy = 1;
        constraintsZukunftJahre.anchor = GridBagConstraints.NORTHEAST;
        constraintsZukunftJahre.insets = new Insets(8, 0, 4, 8);
        this.add(getZukunftJahre(), constraintsZukunftJahre);
        GridBagConstraints constraintsZukunftDEinkommen = new GridBagConstraints();
        constraintsZukunftDEinkommen.gridx = 2;
        constraintsZukunftDEinkommen.gridy = 2;
        constraintsZukunftDEinkommen.anchor = GridBagConstraints.NORTHEAST;
        constraintsZukunftDEinkommen.insets = new Insets(0, 0, 8, 8);
        this.add(getZukunftDEinkommen(), constraintsZukunftDEinkommen);
        GridBagConstraints constraintsJLabel5 = new GridBagConstraints();
        constraintsJLabel5.gridx = 1;
        constraintsJLabel5.gridy = 1;
        constraintsJLabel5.anchor = GridBagConstraints.NORTHWEST;
        constraintsJLabel5.weightx = 1.0;
        constraintsJLabel5.insets = new Insets(8, 8, 4, 4);
        this.add(getJLabel5(), constraintsJLabel5);
        GridBagConstraints constraintsJLabel7 = new GridBagConstraints();
        constraintsJLabel7.gridx = 1;
        constraintsJLabel7.gridy = 2;
        constraintsJLabel7.anchor = GridBagConstraints.NORTHWEST;
        constraintsJLabel7.insets = new Insets(0, 8, 8, 4);
        this.add(getJLabel7(), constraintsJLabel7);
    }

    /**
     * Expects the manager to hold a PeriodalTimeline under "rawdamageincome"; the same years value
     * goes into both keys, whatever fPrefix is.
     */
    public void save() {
        final PeriodalTimeline lTimeline = (PeriodalTimeline) fManager.findObject("rawdamageincome");
        lTimeline.setAttribute("hypoahvivFuture-jahre", getZukunftJahre().getValue());
        lTimeline.setAttribute("teilrahvivFuture-jahre", getZukunftJahre().getValue());
    }

    @Override
    public void updateFromPrefs() {
        // Registers this panel so the field's events reach actionPerformed and get forwarded.
        getZukunftJahre().addActionListener(this);

        final PeriodalTimeline lTimeline = (PeriodalTimeline) fManager.findObject("rawdamageincome");
        getZukunftJahre().setValue((Integer) lTimeline.getAttribute(fPrefix + "Future-jahre"));
        // Fires the field's action event so the loaded value takes the same path as a user edit.
        getZukunftJahre().fireExternalActionPerformed();
    }

    /**
     * Swaps the label text for the invalid-average message; nothing in this panel switches it
     * back.
     */
    public void setInvalidEK() {
        getJLabel7().setText(InputMessages.getString("leo18.rentenschaden.exakt.ahv.durchinval"));
    }

    public void setListener(final ObjectSpaceDialog listener) {
        this.fListener = listener;
    }

    public void updateAverageFutureIncome(final Integer futureIncome) {
        getZukunftDEinkommen().setValue(futureIncome);
    }

    public void setVorschlagEinkommenZukunft(final VorschlagEinkommenZukunft vorschlagEinkommenZukunft) {
        this.vorschlagEinkommenZukunft = vorschlagEinkommenZukunft;
    }

    /**
     * Fills each field only if it is still empty, so earlier input survives; the argument is not
     * stored and so does not affect the colouring.
     */
    public void ensureDefaults(final VorschlagEinkommenZukunft vorschlagVEKZukunft) {
        if (getZukunftJahre().getValue() == null) {
            getZukunftJahre().setValue(vorschlagVEKZukunft.getJahre());
        }

        if (getZukunftDEinkommen().getValue() == null) {
            getZukunftDEinkommen().setValue(vorschlagVEKZukunft.getDEinkommen());
        }
    }

    /**
     * Null-safe equality: two nulls count as equal, a null and a non-null do not.
     */
    private boolean sameObjects(final Object obj1, final Object obj2) {
        if (obj1 == null)
            return (obj2 == null);

        return (obj1.equals(obj2));
    }

    public void setRentenschadenHypoAHV(final RentenschadenHypoAHV rentenschadenHypoAHV) {
        this.rentenschadenHypoAHV = rentenschadenHypoAHV;
    }

    public void setRentenschadenTeilrenteAHVTeilweise(
            final RentenschadenTeilrenteAHVTeilweise rentenschadenTeilrenteAHVTeilweise) {
        this.rentenschadenTeilrenteAHVTeilweise = rentenschadenTeilrenteAHVTeilweise;
    }

}
