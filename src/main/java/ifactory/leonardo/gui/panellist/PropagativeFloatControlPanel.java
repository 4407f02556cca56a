/*
 * A Swing panel for entering a constant float value and, optionally, a global percentage, with one
 * action button for each. A button is enabled only when its field's text parses as a number and at
 * least one row is selected in an attached damage-periods panel. The constructor chooses the
 * layout once: the full control row when modellierung is allowed, otherwise only the
 * constant-value row. Document listeners on both fields schedule updateActionButtons on the event
 * thread. The constant field also checks its bounds, shows an alert and reverts to its last valid
 * value. Callers attach damage-periods panels and action listeners after construction, then tell
 * the buttons apart with the isConstValueAction and isGlobalModellierungAction checks.
 */
package ifactory.leonardo.gui.panellist;

import com.calbetra.leonardo.gui.messages.InputMessages;
import com.calbetra.leonardo.gui.messages.LeonardoMessages;
import com.calbetra.leonardo.swing.LeoAlert;
import com.calbetra.util.IFAlert;

import ifactory.leonardo.gui.FloatField;
import ifactory.leonardo.gui.LocaleAttributes;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionListener;
import java.awt.event.FocusEvent;
import java.text.ParseException;

import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.SwingConstants;
import javax.swing.SwingUtilities;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;

public class PropagativeFloatControlPanel extends JPanel {
    private JPanel controlPanel;

    /**
     * Stays null when the panel is built without modellierung, because only getRadioPanel creates
     * it; later methods test it for null before use.
     */
    private FloatField globalModellierungPercentfield;
    private FloatField constField;

    /**
     * Either bound may be null, meaning no check on that side.
     */
    private Float minValue;
    private Float maxValue;

    private String constFieldStr;

    private JPanel constValuePanel;

    private JButton constValueActionButton, globalModellierungActionButton;

    /**
     * Set while a bound alert is open, so that both fields skip their focus processing until the
     * alert returns.
     */
    private boolean disableFocusEvents;

    /**
     * These supply the row selection that gates both buttons; the second panel is optional.
     */
    private DamagePeriodsPanel damagePeriodsPanel, secondDamagePeriodsPanel;
    /**
     * Created only when the check box is requested; otherwise it stays null and that null is what
     * setDamagePeriodsPanels passes on.
     */
    private JCheckBox steigerungBisAhv;

    public PropagativeFloatControlPanel(Float minValue, Float maxValue, boolean modellierungAllowed,
                                        String constFieldStr, boolean showBisAhvCheckBox) {
        this.minValue = minValue;
        this.maxValue = maxValue;
        this.constFieldStr = constFieldStr;

        setLayout( new BorderLayout() );

        add( (modellierungAllowed) ? getRadioPanel(showBisAhvCheckBox) : getConstValuePanel() );
    }

    /**
     * Built lazily and cached, so repeated calls return the same panel and do not create a second
     * constant field.
     */
    private JPanel getConstValuePanel() {
        if( constValuePanel == null ) {
            constValuePanel = new JPanel(new FlowLayout(FlowLayout.LEFT));

            JLabel constValueLabel = new JLabel( constFieldStr );

            constValuePanel.add(constValueLabel);
            constValuePanel.add( getFloatFieldPanel( -6 ) );
            constValuePanel.add(getConstValueActionButton());
        }

        return constValuePanel;
    }

    /**
     * With the check box, a grid is used. Row 0 holds the check box spanning columns 4 to 6, above
     * the global part. Row 1 holds the constant label, field and button in columns 0 to 2, a strut
     * in column 3, then the global label, percentage and button in columns 4 to 6.
     */
    private JPanel getRadioPanel(boolean showSteigerungCheckBox) {
        GridBagConstraints constraints;

        if( controlPanel == null ) {
            if (showSteigerungCheckBox) {
                controlPanel = new JPanel(new GridBagLayout());

                constraints = new GridBagConstraints();
                constraints.gridx = 4;
                constraints.gridy = 0;
                constraints.anchor = GridBagConstraints.WEST;
                constraints.gridwidth = 3;

                steigerungBisAhv = new JCheckBox(InputMessages.getString("steigerungBisAhvAlter"));
                controlPanel.add(steigerungBisAhv, constraints);

                // Constraint values carry over to every following add until they are reset, so
                // insets and gridwidth must be set again before each cell that needs different
                // ones.
                constraints.insets = new Insets(0, 5, 0, 0);
                constraints.gridwidth = 1;

                constraints.gridx = 0;
                constraints.gridy = 1;

                JLabel constValueLabel = new JLabel(constFieldStr);
                controlPanel.add(constValueLabel, constraints);
                constraints.gridx = 1;
                controlPanel.add(getFloatFieldPanel(-6), constraints);
                constraints.gridx = 2;
                controlPanel.add(getConstValueActionButton(), constraints);

                constraints.gridx = 3;
                controlPanel.add(Box.createHorizontalStrut(40), constraints);

                constraints.gridx = 4;
                constraints.insets = new Insets(0, 3, 0, 0);
                JLabel globalModellierungLabel = new JLabel(LeonardoMessages.getString("propagative.dialog.globalModellierung"));
                controlPanel.add(globalModellierungLabel, constraints);

                constraints.insets = new Insets(0, 5, 0, 0);
                constraints.gridx = 5;
                controlPanel.add(getModellierungPercentPanel(), constraints);

                constraints.gridx = 6;
                constraints.insets = new Insets(0, 5, 0, 5);
                controlPanel.add(getGlobalModellierungActionButton(), constraints);
            } else {
                controlPanel = new JPanel(new FlowLayout(FlowLayout.LEFT));

                JLabel constValueLabel = new JLabel(constFieldStr);
                controlPanel.add(constValueLabel);
                controlPanel.add(getFloatFieldPanel(-6));
                controlPanel.add(getConstValueActionButton());

                JLabel globalModellierungLabel = new JLabel(LeonardoMessages.getString("propagative.dialog.globalModellierung"));
                controlPanel.add(Box.createHorizontalStrut(40));
                controlPanel.add(globalModellierungLabel);
                controlPanel.add(getModellierungPercentPanel());
                controlPanel.add(getGlobalModellierungActionButton());
            }
        }
        return controlPanel;
    }

    private JButton getConstValueActionButton() {
        if( constValueActionButton == null ) {
            constValueActionButton = new JButton(LeonardoMessages.getString("constValueActionButton"));
            // Starts disabled; only updateActionButtons turns it on, once the text is valid and a
            // row is selected.
            constValueActionButton.setEnabled(false);
        }
        return constValueActionButton;
    }

    private JButton getGlobalModellierungActionButton() {
        if( globalModellierungActionButton == null ) {
            globalModellierungActionButton =
                new JButton( LeonardoMessages.getString("globalModellierungActionButton") );
            globalModellierungActionButton.setEnabled(false);
        }
        return globalModellierungActionButton;
    }

    /**
     * The blank label in row 1 and the -6 top inset give this field the same vertical placement as
     * the constant field from getFloatFieldPanel(-6), so the two line up.
     */
    private JPanel getModellierungPercentPanel() {
        JPanel panel = new JPanel();
        panel.setLayout(new GridBagLayout());
        panel.setBorder(BorderFactory.createEmptyBorder(0,6,6,6));

        GridBagConstraints constraints = new GridBagConstraints();
        constraints.gridx = 1; constraints.gridy = 1;
        constraints.anchor = GridBagConstraints.WEST;
        panel.add( new JLabel(" "), constraints );

        constraints.gridy = 2;
        constraints.insets = new Insets(-6,0,0,0);
        constraints.weightx = 1.0;
        globalModellierungPercentfield = new FloatField(false) {
            @Override
            public void processFocusEvent(FocusEvent ev) {
                if (!disableFocusEvents) {
                    super.processFocusEvent(ev);
                }
            }
        };
        globalModellierungPercentfield.setHorizontalAlignment(SwingConstants.RIGHT);
        globalModellierungPercentfield.setPreferredSize(new Dimension(80,20));
        globalModellierungPercentfield.getDocument().addDocumentListener(new DocumentListener() {
            @Override
            public void insertUpdate(DocumentEvent e) {
                // Button state is recomputed after the current event has been handled;
                // changedUpdate is ignored because attribute changes do not alter the text.
                SwingUtilities.invokeLater( () -> updateActionButtons() );
            }

            @Override
            public void removeUpdate(DocumentEvent e) {
                SwingUtilities.invokeLater( () -> updateActionButtons() );
            }

            @Override
            public void changedUpdate(DocumentEvent e) {}
        });
      
        panel.add(globalModellierungPercentfield, constraints);

        constraints.gridx = 2;
        panel.add( new JLabel( " %"), constraints );

        return panel;
    }

    private JPanel getFloatFieldPanel(int topInset) {
        JPanel panel = new JPanel();
        panel.setLayout(new GridBagLayout());
        panel.setBorder(BorderFactory.createEmptyBorder(0,6,6,6));
        GridBagConstraints constraints = new GridBagConstraints();
        constraints.gridx = 1; constraints.gridy = 1;
        constraints.anchor = GridBagConstraints.WEST;
        panel.add( new JLabel(" "), constraints ); // to push it down

        constraints.gridy = 2;
        constraints.insets = new Insets(topInset,0,0,0);
        constraints.weightx = 1.0;

        constField = new FloatField(false) {
            @Override
            public void processFocusEvent(FocusEvent ev) {
                if (!disableFocusEvents) {
                    super.processFocusEvent(ev);
                }
            }
        };
        // The field gets the same bounds that the listener below checks.
        constField.setMinValue( minValue );
        constField.setMaxValue( maxValue );

        constField.getDocument().addDocumentListener(new DocumentListener() {
            @Override
            public void insertUpdate(DocumentEvent e) {
                try {
                    String txt = constField.getText();

                    // Text that does not parse yet, such as a lone sign, ends in the
                    // ParseException branch, which only refreshes the buttons.
                    double val = LocaleAttributes.parseFloat(txt).doubleValue();

                    // For example, with maxValue 100, typing "150" gives 150 > 100, so the alert
                    // is shown and the field reverts to its last valid value.
                    if (maxValue != null && val > maxValue.doubleValue()) {
                        // The field cannot be reset directly here, because Swing forbids mutating
                        // a document from inside its own listener; invokeLater runs the reset once
                        // the notification has finished.
                        SwingUtilities.invokeLater(() -> {
                            disableFocusEvents = true;
                            LeoAlert.showValueTooBigAlert(constField, Double.toString(maxValue.doubleValue()));
                            disableFocusEvents = false;
                            // Setting the value fires new document events, which run this listener
                            // again on the restored text.
                            constField.setValue(constField.getLastValidValue());
                            updateActionButtons();
                        });
                    } else if (minValue != null && val < Math.min(minValue.doubleValue(), 0.0)) {
                        SwingUtilities.invokeLater(() -> {
                            disableFocusEvents = true;
                            LeoAlert.showValueTooSmallAlert(constField, Double.toString(minValue.doubleValue()));
                            disableFocusEvents = false;
                            constField.setValue(constField.getLastValidValue());
                            updateActionButtons();
                        });
                    } else {
                        SwingUtilities.invokeLater(() -> updateActionButtons());
                    }
                } catch (ParseException ex) {
                    SwingUtilities.invokeLater(() -> updateActionButtons());
                } catch (Exception ex) {
                    IFAlert.logError(ex);
                }
            }

            @Override
            public void removeUpdate(DocumentEvent e) {
                SwingUtilities.invokeLater( () -> updateActionButtons() );
            }

            @Override
            public void changedUpdate(DocumentEvent e) {}
        });

        constField.setPreferredSize( new Dimension(80,20) );
        panel.add(constField, constraints);

        return panel;
    }

    /**
     * Each button gets its own result: true only if its field's trimmed text parses to a non-null
     * number and a row is selected in either damage-periods panel. Before any panel is attached,
     * both buttons stay disabled.
     */
    public void updateActionButtons() {
        boolean enabled = false;

        String txt = constField.getText().trim();

        boolean hasSelectedRows = (damagePeriodsPanel != null && damagePeriodsPanel.getSelectedRows().length > 0);
        // The second panel is consulted only when the first has no selection, so one selected row
        // in either panel is enough.
        if (!hasSelectedRows && secondDamagePeriodsPanel != null) {
            hasSelectedRows = (secondDamagePeriodsPanel.getSelectedRows().length > 0);
        }

        try {
            Number num = LocaleAttributes.parseFloat(txt);

            if (num != null) {
                num.floatValue();
                enabled = hasSelectedRows;
            }
        } catch (ParseException ex) {
            // not valid entry
        } catch (Exception ex) {
            IFAlert.logError(ex);
        }

        constValueActionButton.setEnabled(enabled);

        // The percentage field and its button exist only in the modellierung layout.
        if (globalModellierungPercentfield != null) {
            txt = globalModellierungPercentfield.getText().trim();
            enabled = false;

            try {
                Number num = LocaleAttributes.parseFloat(txt);

                if (num != null) {
                    num.floatValue();
                    enabled = hasSelectedRows;
                }
            } catch (ParseException ex) {
                // not valid entry
            } catch (Exception ex) {
                IFAlert.logError(ex);
            }

            globalModellierungActionButton.setEnabled(enabled);
        }
    }

    public Float getConstValue() {
        // Reads the typed value from the FloatField, not the text.
        return constField.getValue();
    }

    /**
     * Requires a panel built with modellierung allowed; otherwise the field is null.
     */
    public Float getModellierungPercent() {
        return globalModellierungPercentfield.getValue();
    }

    /**
     * One listener serves both buttons, so it must use isConstValueAction or
     * isGlobalModellierungAction to tell which was pressed. The global button is wired only when
     * the percentage field exists.
     */
    public void addActionListener(ActionListener listener) {
        constValueActionButton.addActionListener(listener);

        if (globalModellierungPercentfield != null) {
            globalModellierungActionButton.addActionListener(listener);
        }
    }

    /**
     * Clearing changes the documents, so the listeners then refresh the buttons through the normal
     * path.
     */
    public void clearFields() {
        constField.setValue( (Float)null );

        if (globalModellierungPercentfield != null) {
            globalModellierungPercentfield.setValue((Float) null);
        }
    }

    /**
     * Single-panel variant: selection changes refresh the buttons, but the check box is not handed
     * to the panel.
     */
    public void setDamagePeriodsPanel(DamagePeriodsPanel damagePeriodsPanel) {
        this.damagePeriodsPanel = damagePeriodsPanel;
        damagePeriodsPanel.addListSelectionListener(e -> updateActionButtons());
    }

    /**
     * Both panels must be non-null. Each one refreshes the buttons on selection change and
     * receives the check box, which is null when the panel was built without it.
     */
    public void setDamagePeriodsPanels(DamagePeriodsPanel damagePeriodsPanel, DamagePeriodsPanel secondDamagePeriodsPanel) {
        this.damagePeriodsPanel = damagePeriodsPanel;
        damagePeriodsPanel.addListSelectionListener(e -> updateActionButtons());
        this.secondDamagePeriodsPanel = secondDamagePeriodsPanel;
        secondDamagePeriodsPanel.addListSelectionListener(e -> updateActionButtons());

        this.damagePeriodsPanel.setBisAhvCheckBox(steigerungBisAhv);
        this.secondDamagePeriodsPanel.setBisAhvCheckBox(steigerungBisAhv);
    }

    /**
     * Compares by identity, matching the exact button instance this panel created.
     */
    public boolean isConstValueAction(JButton button) {
        return button == constValueActionButton;
    }

    public boolean isGlobalModellierungAction(JButton button) {
        return button == globalModellierungActionButton;
    }
    
}
