/*
 * Provides a bordered panel with two integer fields: contribution years up to the accident day and
 * the average income up to that day. The fields and labels are created lazily by their getters,
 * and initialize places them in a two-row grid. When an action fires on an empty field, the field
 * is filled from a suggestion from the attached controller, and it turns red when it holds a value
 * other than that suggestion. updateFromPrefs registers the panel as a listener and loads both
 * values from the "rawdamageincome" timeline using fPrefix; save writes them back. fManager must
 * be able to find that timeline before either call.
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
import java.awt.event.ActionListener;

import javax.swing.JLabel;
import javax.swing.JTextArea;
import javax.swing.SwingConstants;

/**
 * Doppelpanel zur Erfassung von Jahr und Durchschnittseinkommen bis Unfalltag
 */

public final class EinkommenBisher extends ObjectSpacePanel implements ActionListener {

    /**
     * Used only by updateFromPrefs to build the keys it reads; save uses fixed keys instead. If it
     * is not set before updateFromPrefs, string concatenation turns the null into the text "null"
     * at the start of each key.
     */
    private String			fPrefix;				// Attribut-Prefix für Attribute im ObjectSpace

    /**
     * Receives the field events that actionPerformed re-labels; while null, actionPerformed does
     * nothing.
     */
    private ObjectSpaceDialog	fListener;
    /**
     * All four components stay null until their getter first runs; initialize calls every getter,
     * so after construction they exist.
     */
    private JLabel			beitragsjahreBisUtLabel		= null;
    private JTextArea			averageIncomeBisUtLabel		= null;
    private IntegerField		bisherDEinkommenField		= null;
    private IntegerField		bisherJahreField			= null;

    /**
     * Supplies suggestions and year limits; where both controllers are set, this one is consulted
     * and rentenschadenTeilrenteAHVTeilweise is ignored.
     */
    private RentenschadenHypoAHV rentenschadenHypoAHV;

    /**
     * Only the income field reads this flag, and only once when it is created; the years field
     * stays editable either way.
     */
    private boolean readOnlyMode;

    /**
     * Used for suggestions and limits only while rentenschadenHypoAHV is null, and only by the
     * years field.
     */
    private RentenschadenTeilrenteAHVTeilweise rentenschadenTeilrenteAHVTeilweise;

    /**
     * Standardkonstruktor.
     */
    public EinkommenBisher()
    {
        // readOnlyMode keeps its default false, so the income field is editable.
        initialize();
    }

    /**
     * Konstruktor
     *
     * @param readOnly
     *            komponente soll nur darstellen und nicht editieren
     */
    public EinkommenBisher(final boolean readOnly)
    {
        // Must be assigned before initialize, because initialize creates the income field, which
        // reads the flag only at creation.
        this.readOnlyMode = readOnly;
        initialize();
    }

    /**
     * Setzt das Steuerungs-Dialog mit Referenz auf die erfassten Daten.
     *
     * @param pDialog
     *            Steuerungs-Dialog
     */
    public void setRentenschadenHypoAHV(final RentenschadenHypoAHV pDialog)
    {
        // Takes effect the next time a field parses or sets its text, since the colouring and
        // limit checks look the controller up each time.
        this.rentenschadenHypoAHV = pDialog;
    }

    /**
     * Wird aufgerufen, wenn ein Ereignis auf den Jahres- oder Durchschnittsfeldern auftritt
     *
     * @param ev
     *            Event
     */
    @Override
    public void actionPerformed(final ActionEvent ev)
    {
        // Events are re-sent with this panel as the source and a command of "YEARS" or "INCOME",
        // so the dialog can tell the fields apart without knowing them; events from any other
        // source are dropped.
        if (fListener != null) {
            if (ev.getSource() == getBisherJahre()) {

                fListener.actionPerformed(new ActionEvent(this, ActionEvent.ACTION_PERFORMED, "YEARS"));
            } else if (ev.getSource() == getBisherDEinkommen()) {

                fListener.actionPerformed(new ActionEvent(this, ActionEvent.ACTION_PERFORMED, "INCOME"));
            }

        }
    }

    /**
     * @return IntegerField
     */
    private IntegerField getBisherDEinkommen()
    {
        // The setup below runs only on the first call; later calls return the same instance.
        if (this.bisherDEinkommenField == null) {
            this.bisherDEinkommenField = getBisherDEinkommenIntegerField();
            this.bisherDEinkommenField.setName("BisherDEinkommen");
            this.bisherDEinkommenField.setText("");
            this.bisherDEinkommenField.setHorizontalAlignment(SwingConstants.RIGHT);
            this.bisherDEinkommenField.setColumns(8);
            if (this.readOnlyMode) {
                this.bisherDEinkommenField.setBackground(LeoColors.RESULTFIELD_COLOR);
				this.bisherDEinkommenField.setEditable(false);
            }
            // Registered at creation, so it is active even before updateFromPrefs adds the panel
            // itself as a listener. It acts only when the field is empty and rentenschadenHypoAHV
            // is set. The follow-up action fires only if the suggestion produced a value, so a
            // null suggestion leaves the field empty without a further event.
            this.bisherDEinkommenField.addActionListener(e -> {
			    if ((EinkommenBisher.this.bisherDEinkommenField.getValue() == null) && (EinkommenBisher.this.rentenschadenHypoAHV != null)) {
			        final Integer vorschlagEinkommen = EinkommenBisher.this.rentenschadenHypoAHV.getVorschlagBisherEinkommen();

			        EinkommenBisher.this.bisherDEinkommenField.setValue(vorschlagEinkommen);
			        if (EinkommenBisher.this.bisherDEinkommenField.getValue() != null) {
			            EinkommenBisher.this.bisherDEinkommenField.fireExternalActionPerformed();
			        }
			    }
			});

        }
        return this.bisherDEinkommenField;
    }

    /**
     * The field recolours itself each time its text is set: black when empty or equal to the
     * suggestion, red otherwise. With a suggestion of 52000, a value of 52000 shows black and
     * 55000 shows red. Without a rentenschadenHypoAHV, the colour is left as it was.
     */
    private IntegerField getBisherDEinkommenIntegerField()
    {
        return new IntegerField(false) {
            @Override
            public void setFieldText(final Object value)
            {
                super.setFieldText(value);
                if (EinkommenBisher.this.rentenschadenHypoAHV != null) {
                    final Integer vorschlagEinkommen = EinkommenBisher.this.rentenschadenHypoAHV.getVorschlagBisherEinkommen();

                    setForeground((value == null || EinkommenBisher.this.sameObjects(value, vorschlagEinkommen)) ? Color.BLACK : Color.RED);
                }
            }
        };
    }

    /**
     * @return IntegerField
     */
    public IntegerField getBisherJahre()
    {
        // Bounds of 0 to 44 are handed to the IntegerField. The controllers apply their own limits
        // in parseFieldText.
        if (this.bisherJahreField == null) {
            this.bisherJahreField = getBisherJahreIntegerField();
            this.bisherJahreField.setName("BisherJahre");
            this.bisherJahreField.setText("");
            this.bisherJahreField.setMaxValue(44);
            this.bisherJahreField.setColumns(8);
            this.bisherJahreField.setMinValue(0);
            this.bisherJahreField.setHorizontalAlignment(SwingConstants.RIGHT);
            // Tries rentenschadenHypoAHV first and falls back to
            // rentenschadenTeilrenteAHVTeilweise only when the former is null; with neither set,
            // an empty field stays empty.
            this.bisherJahreField.addActionListener(e -> {
			    if ((EinkommenBisher.this.bisherJahreField.getValue() == null) && (EinkommenBisher.this.rentenschadenHypoAHV != null)) {
			        final Integer vorschlagBisherJahre = EinkommenBisher.this.rentenschadenHypoAHV.getVorschlagBisherJahre();

			        EinkommenBisher.this.bisherJahreField.setValue(vorschlagBisherJahre);
			        if (EinkommenBisher.this.bisherJahreField.getLastValidValue() != null) {
			            EinkommenBisher.this.bisherJahreField.fireExternalActionPerformed();
			        }
			    } else if ((EinkommenBisher.this.bisherJahreField.getValue() == null) && (EinkommenBisher.this.rentenschadenTeilrenteAHVTeilweise != null)) {
			        final Integer vorschlagBisherJahre = EinkommenBisher.this.rentenschadenTeilrenteAHVTeilweise.getVorschlagBisherJahre();

			        EinkommenBisher.this.bisherJahreField.setValue(vorschlagBisherJahre);
			        if (EinkommenBisher.this.bisherJahreField.getValue() != null) {
			            EinkommenBisher.this.bisherJahreField.fireExternalActionPerformed();
			        }
			    }
			});
        }
        return this.bisherJahreField;
    }

    private IntegerField getBisherJahreIntegerField()
    {
        // Runs the controller's year checks before the parent parse; a rejected value never
        // reaches super.parseFieldText.
        return new IntegerField( false) {
            @Override
            public boolean parseFieldText(final boolean notify)
            {
                // Empty text skips all checks and goes straight to the parent parse.
                final String lIntegerText = getText().trim();

                try {
                    if (lIntegerText.length() != 0) {
                        // Text that LocaleAttributes cannot parse throws, which the catch below
                        // swallows, so the parent parse handles it instead.
                        final Integer lNewValidValue = Integer.valueOf(LocaleAttributes.parseInteger(lIntegerText).intValue());

                        if (EinkommenBisher.this.rentenschadenHypoAHV != null) {
                            // The 44-year check runs before the past-years check, so input that
                            // fails both shows only the first alert. On a failure, the last valid
                            // value is written back into the text and false is returned.
                            if (EinkommenBisher.this.rentenschadenHypoAHV.is44LimitExceeded(lNewValidValue, true)) {
                                LeoAlert.showErrorAlert(getRootFrame(), "rentenschadenExaktAhvYears", null);
                                setFieldText(this.fLastValidValue);
                                return false;
                            } else if (EinkommenBisher.this.rentenschadenHypoAHV.isPastYearsLimitExceeded(lNewValidValue)) {
                                LeoAlert.showErrorAlert(getRootFrame(), "rentenschadenExaktPastAhvYears", null);
                                setFieldText(this.fLastValidValue);
                                return false;
                            }
                        } else if (EinkommenBisher.this.rentenschadenTeilrenteAHVTeilweise != null) {
                            if (EinkommenBisher.this.rentenschadenTeilrenteAHVTeilweise.is44LimitExceeded(lNewValidValue, true)) {
                                LeoAlert.showErrorAlert(getRootFrame(), "rentenschadenExaktAhvYears", null);
                                setFieldText(this.fLastValidValue);
                                return false;
                            } else if (EinkommenBisher.this.rentenschadenTeilrenteAHVTeilweise.isPastYearsLimitExceeded(lNewValidValue)) {
                                LeoAlert.showErrorAlert(getRootFrame(), "rentenschadenExaktPastAhvYears", null);
                                setFieldText(this.fLastValidValue);
                                return false;
                            }
                        }
                    }
                } catch (final Exception ex) {
                    // Müssen wir nicht behandeln, da das Parent macht
                }
                return super.parseFieldText(notify);

            }

            // Same colour rule as the income field, with the suggestion taken from whichever
            // controller is set, rentenschadenHypoAHV first.
            @Override
            public void setFieldText(final Object value)
            {
                super.setFieldText(value);
                if (EinkommenBisher.this.rentenschadenHypoAHV != null) {
                    final Integer vorschlagBisherJahre = EinkommenBisher.this.rentenschadenHypoAHV.getVorschlagBisherJahre();

                    setForeground((value == null || EinkommenBisher.this.sameObjects(value, vorschlagBisherJahre)) ? Color.BLACK : Color.RED);
                } else if (EinkommenBisher.this.rentenschadenTeilrenteAHVTeilweise != null) {
                    final Integer vorschlagBisherJahre = EinkommenBisher.this.rentenschadenTeilrenteAHVTeilweise.getVorschlagBisherJahre();

                    setForeground((value == null || EinkommenBisher.this.sameObjects(value, vorschlagBisherJahre)) ? Color.BLACK : Color.RED);
                }
            }
        };
    }

    /**
     * Holt den erfassten Durchschnittswert des Einkommens bis Unfalltag
     *
     * @return Durchschnittswert des Einkommens
     */
    public Integer getDEinkommen()
    {
        // Reads getValue, whereas getJahre reads getLastValidValue.
        return getBisherDEinkommen().getValue();
    }

    /**
     * Stellt den Durchschnittswert des Einkommens bis Unfalltag ein
     *
     * @param einkommen
     *            Durchschnittswert des Einkommens
     */
    public void setDEinkommen(final Integer einkommen)
    {
        getBisherDEinkommen().setValue(einkommen);
    }

    /**
     * Liefert Anzahl Jahre bis Unfalltag
     *
     * @return Anzahl Jahre bis Unfalltag
     */
    public Integer getJahre()
    {
        // Returns the last value the field accepted, not necessarily the current text.
        return getBisherJahre().getLastValidValue();
    }

    /**
     * Stellt Anzahl Jahre bis Unfalltag ein
     *
     * @param jahre
     *            Anzahl Jahre bis Unfalltag
     */
    public void setJahre(final Integer jahre)
    {
        getBisherJahre().setValue(jahre);
    }

    /**
     * @return javax.swing.JLabel
     */
    private JLabel getBeitragsjahreBisUtLabel()
    {
        if (this.beitragsjahreBisUtLabel == null) {
            this.beitragsjahreBisUtLabel = new JLabel();
            this.beitragsjahreBisUtLabel.setName("beitragsjahreBisUtLabel");
            this.beitragsjahreBisUtLabel.setText(InputMessages.getString("leo18.rentenschaden.exakt.hilfe.ahv.ind.bishbeitr"));
        }
        return this.beitragsjahreBisUtLabel;
    }

    /**
     * @return javax.swing.JTextArea
     */
    private JTextArea getAverageIncomeBisUtLabel()
    {
        if (this.averageIncomeBisUtLabel == null) {
            // A read-only, disabled JTextArea with black disabled text and no background stands in
            // for a label. Unlike the JLabel above, it can hold the multi-line text from
            // InputMessages.
            this.averageIncomeBisUtLabel = new JTextArea();
            this.averageIncomeBisUtLabel.setName("averageIncomeBisUtLabel");
            this.averageIncomeBisUtLabel.setOpaque(false);
            this.averageIncomeBisUtLabel.setText(InputMessages.getString("leo18.rentenschaden.exakt.hilfe.ahv.ind.durchs"));
            this.averageIncomeBisUtLabel.setDisabledTextColor(Color.BLACK);
            this.averageIncomeBisUtLabel.setEditable(false);
            this.averageIncomeBisUtLabel.setEnabled(false);
        }

        return this.averageIncomeBisUtLabel;
    }

    /**
     * Initialisiert die Komponente
     */
    private void initialize()
    {
        // Row 0 holds the years label and field, and row 1 holds the income label and field; the
        // fields in column 1 fill their cells horizontally.
        setName("BisherigeBeitragsjahre");
        setBorder(new IFUntitledBorder());
        setLayout(new GridBagLayout());
        setSize(288, 84);

        final GridBagConstraints constraintsJLabel1 = new GridBagConstraints();
        constraintsJLabel1.gridx = 0;
        constraintsJLabel1.gridy = 0;
        constraintsJLabel1.anchor = GridBagConstraints.WEST;
        constraintsJLabel1.insets = new Insets(8, 8, 4, 4);
        this.add(getBeitragsjahreBisUtLabel(), constraintsJLabel1);

        final GridBagConstraints constraintsBisherJahre = new GridBagConstraints();
        constraintsBisherJahre.gridx = 1;
        constraintsBisherJahre.gridy = 0;
        constraintsBisherJahre.fill = GridBagConstraints.HORIZONTAL;
        constraintsBisherJahre.anchor = GridBagConstraints.NORTHEAST;
        constraintsBisherJahre.insets = new Insets(8, 0, 4, 8);
        this.add(getBisherJahre(), constraintsBisherJahre);

        final GridBagConstraints constraintsJLabel3 = new GridBagConstraints();
        constraintsJLabel3.gridx = 0;
        constraintsJLabel3.gridy = 1;
        constraintsJLabel3.anchor = GridBagConstraints.NORTHWEST;
        // The only constraint with a weight, so column 0 takes all extra horizontal space and the
        // fields keep their preferred width of eight columns.
        constraintsJLabel3.weightx = 1.0D;
        constraintsJLabel3.insets = new Insets(0, 8, 8, 4);
        this.add(getAverageIncomeBisUtLabel(), constraintsJLabel3);

        final GridBagConstraints constraintsBisherDEinkommen = new GridBagConstraints();
        constraintsBisherDEinkommen.gridx = 1;
        constraintsBisherDEinkommen.gridy = 1;
        constraintsBisherDEinkommen.fill = GridBagConstraints.HORIZONTAL;
        constraintsBisherDEinkommen.anchor = GridBagConstraints.NORTH;
        constraintsBisherDEinkommen.insets = new Insets(0, 0, 8, 8);
        this.add(getBisherDEinkommen(), constraintsBisherDEinkommen);

    }

    /**
     * Speichert durchschnittliches bisheriges Einkommen und Anzahl Jahre im Objektraum.
     */
    public void save()
    {
        // The looked-up object must be a PeriodalTimeline; if it is not found, the null result
        // makes the first setAttribute throw.
        final PeriodalTimeline lTimeline = (PeriodalTimeline) fManager.findObject("rawdamageincome");

        // Each value is written under both the hypoahviv and the teilrahviv keys, whatever fPrefix
        // is. The years go out via getValue, not the getLastValidValue that getJahre returns.
        lTimeline.setAttribute("hypoahvivbisher-deinkommen", getBisherDEinkommen().getValue());
        lTimeline.setAttribute("teilrahvivbisher-deinkommen", getBisherDEinkommen().getValue());
        lTimeline.setAttribute("hypoahvivbisher-jahre", getBisherJahre().getValue());
        lTimeline.setAttribute("teilrahvivbisher-jahre", getBisherJahre().getValue());

    }

    /**
     * Setzt den Prefix für durchschnittliches bisheriges Einkommen und Anzahl Jahre im Objektraum
     *
     * @param prefix
     *            Prefix für durchschnittliches bisheriges Einkommen und Anzahl Jahre
     */
    public void setAttrPrefix(final String prefix)
    {
        this.fPrefix = prefix;
    }

    /**
     * Setzt ObjectSpaceDialog als Listener
     *
     * @param listener
     *            Listener zur Bearbeitung des durschschnittlichen bisherigen Einkommens und der Anzahl Jahre
     */
    public void setListener(final ObjectSpaceDialog listener)
    {
        this.fListener = listener;
    }

    /**
     * Registriert Listener, lädt Daten aus dem Objektraum und stellt die erhaltenen Daten ein
     */
    @Override
    public void updateFromPrefs()
    {
        // Each call adds the panel again, and Swing keeps duplicate listeners, so this method
        // should run once per panel; otherwise every field event reaches fListener several times.
        getBisherDEinkommen().addActionListener(this);
        getBisherJahre().addActionListener(this);

        // Needs fManager to find the timeline, and needs fPrefix to match the keys save writes.
        // With the prefix "hypoahviv", this reads "hypoahvivbisher-deinkommen", the same key save
        // stores.
        final PeriodalTimeline lTimeline = (PeriodalTimeline) fManager.findObject("rawdamageincome");

        // The stored attributes must be Integer or null; any other type makes the cast throw
        // ClassCastException.
        getBisherDEinkommen().setValue((Integer) lTimeline.getAttribute(this.fPrefix + "bisher-deinkommen"));
        getBisherJahre().setValue((Integer) lTimeline.getAttribute(this.fPrefix + "bisher-jahre"));
    }

    /**
     * Null-safe equality: two nulls count as equal, and a null never equals a value.
     */
    private boolean sameObjects(final Object obj1, final Object obj2)
    {
        if (obj1 == null) {
            return obj2 == null;

        } else {
            return obj1.equals(obj2);
        }
    }

    /**
     * Fills only fields that are still empty and keeps any entries already made. If the years hold
     * 20 and the income is empty, only the income is taken from the argument. The argument must
     * not be null.
     */
    public void ensureDefaults(final VorschlagBisherigesEinkommen vorschlagEinkommenBisher)
    {
        if (getBisherJahre().getValue() == null) {
            getBisherJahre().setValue(vorschlagEinkommenBisher.getJahre());
        }
        if (getBisherDEinkommen().getValue() == null) {
            getBisherDEinkommen().setValue(vorschlagEinkommenBisher.getDEinkommen());
        }
    }

    /**
     * Serves only as a fallback for the years field; with rentenschadenHypoAHV also set, this
     * controller is not consulted.
     */
    public void setRentenschadenTeilrenteAHVTeilweise(final RentenschadenTeilrenteAHVTeilweise rentenschadenTeilrenteAHVTeilweise)
    {
        this.rentenschadenTeilrenteAHVTeilweise = rentenschadenTeilrenteAHVTeilweise;

    }
}
