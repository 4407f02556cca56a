package ifactory.leonardo.gui;

import ag.leonardo.iffc.gui.GuiKonstanten;

import com.calbetra.leonardo.swing.LeoAlert;
import com.calbetra.leonardo.swing.LeoColors;
import com.calbetra.util.IFStringUtils;

import ifactory.leonardo.gui.panellist.PanelListPanel;
import ifactory.leonardo.gui.panellist.PanelListRowPanel;
import ifactory.leonardo.gui.timelinetable.PeriodRowPanel;
import ifactory.leonardo.gui.timelinetable.SelfAddingPeriodsListModel;
import ifactory.leonardo.gui.timelinetable.TimelinePeriodModel;
import ifactory.leonardo.model.TimelinePeriod;

import java.awt.Color;
import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.FocusEvent;
import java.text.ParseException;
import java.util.Objects;

import javax.swing.JTextField;
import javax.swing.SwingUtilities;

import lombok.Generated;

/**
 * Text field for integer values.
 * 
 */
public class IntegerField extends JTextField implements ActionListener {

    /** This stores the value that is stored as last valid. */
    protected Integer fLastValidValue;

    // TODO: remove in favour of or merge with fLastValidValue
    protected Integer fLastModelValue;

    /** Minimum value - if null no limitation */
    protected Integer fMinValue;

    /** Maximum value - if null no limitation */
    protected Integer fMaxValue;

    /**
     * true: if field is empty, null will be stored as "0" (instead of "null")
     */
    protected boolean fEmptyIsZero;

    private transient FieldDocumentListener docListener;

    private boolean disableFutureEditing;
    private boolean disableEditing;
    private boolean disableValueCorrection;

    /**
     * Creates a new instance of IntegerField
     */
    public IntegerField() {
        setMargin(GuiKonstanten.TEXT_INSETS);
        addActionListener(this);
        if (docListener == null) {
            docListener = new FieldDocumentListener(this);
        }
    }

    /**
     * @param canHaveDocListener allows to set the documentListener only for special cases
     */
    public IntegerField(boolean canHaveDocListener) {
        setMargin(GuiKonstanten.TEXT_INSETS);
        addActionListener(this);

        if (canHaveDocListener && docListener == null) {
            docListener = new FieldDocumentListener(this);
        }
    }

    /**
     * @param flag to disable edit in future
     */
    public void setDisableFutureEditing(boolean flag) {
        this.disableFutureEditing = flag;
    }

    @Override
    public boolean isEditable() {
        if (disableEditing) {
            return false;
        }

        Container parent = this.getParent();

        if (disableFutureEditing) {
            if (parent instanceof PeriodRowPanel) {
                PeriodRowPanel periodRowPanel = (PeriodRowPanel) parent;
                Object periodModel = periodRowPanel.getPanelList().getModel();
                if (periodModel instanceof TimelinePeriodModel) {
                    int colIndex = periodRowPanel.getComponentIndex(this);
                    TimelinePeriod period = ((TimelinePeriodModel) periodModel).getAssignedPeriod(colIndex);
                    if (period.isFuturePeriod()) {
                        setFocusable(false);
                        return false;
                    }
                } else if (periodModel instanceof SelfAddingPeriodsListModel) {
                    SelfAddingPeriodsListModel periodsModel = (SelfAddingPeriodsListModel) periodModel;
                    int colIndex = periodRowPanel.getComponentIndex(this);
                    PanelListPanel grandparent = (PanelListPanel) periodRowPanel.getParent();
                    int rowIndex = grandparent.getComponentIndex(parent);
                    TimelinePeriod period = periodsModel.getPeriod(rowIndex, colIndex);
                    // rowIndex == assignedTimeline.getPeriodCount() ist die "Add new Period"-Zeile
                    if (rowIndex == periodsModel.getAssignedTimeline(colIndex).getPeriodCount() || period.isFuturePeriod()) {
                        setFocusable(false);
                        return false;
                    }
                }
            } else if (parent instanceof PanelListRowPanel) {
                PanelListRowPanel panelListRowPanel = (PanelListRowPanel) parent;
                TimelinePeriodModel model = (TimelinePeriodModel) panelListRowPanel.getPanelList().getModel();
                int colIndex = panelListRowPanel.getComponentIndex(this);

                // nicht in der Future-Col:
                if (model != null) {
                    TimelinePeriod period = model.getAssignedPeriod(colIndex);

                    if (period.isFuturePeriod()) {
                        setFocusable(false);
                        return false;
                    }
                }
            }

            setFocusable(true);
        }

        return super.isEditable();
    }

    @Override
    public void setBackground(Color bg) {
        Color bgVar = bg;
        if (disableEditing || disableFutureEditing && !isEditable()) {
            bgVar = LeoColors.NON_EDITABLE_COLOR;
        }
        super.setBackground(bgVar);
    }

    /**
     * bestimmt, ob Zelle für Aufruf der WizardDialog relevant Prüft, ob sie im Actionpanel des PeriodCell liegt,
     * ob das übergeordnete Planelement ein Timeline ist, über welche Period eine entsprechende Zeile bei der
     * Vorgangsmassen-Eingabe existiert (d.h. Anzahl Einheiten > 1 und Ausnutzung > 0)
     * 
     * @return Ob die Zeile für Wizard relevant ist
     */
    public boolean isModelliert() {
        Container parent = getParent();

        // Liegt im Actionpanel und Aktionpanel liegt in einer PeriodeRowPanel?
        if (parent instanceof ActionPanel) {
            Container grandparent = parent.getParent();

            if (grandparent instanceof PeriodRowPanel) {
                PeriodRowPanel periodRowPanel = (PeriodRowPanel) grandparent;

                TimelinePeriodModel model = (TimelinePeriodModel) periodRowPanel.getPanelList().getModel();
                int colIndex = periodRowPanel.getComponentIndex(parent);

                // nicht in der Future-Col:
                if (model != null) {
                    TimelinePeriod period = model.getAssignedPeriod(colIndex);
                    // Relevant für Wizard, wenn diese Bedingungen erfüllt sind
                    if (period.getNumberOfUnits() > 1
                            && period.getAveragePercent() != null
                            && period.getAveragePercent().doubleValue() > 0) {
                        return true;
                    }
                }
            }
        }

        return false;
    }

    /*
     * Action Listening
     */

    public void actionPerformed(ActionEvent ev) {
        Object lSource = ev.getSource();
        if (lSource != this) {
            return;
        }

        if (parseFieldText() && valueReallyChanged()) {
            // Relationships may have to be updated
            fLastModelValue = fLastValidValue;
            fireExternalActionPerformed();
        }
    }

    protected void fireActionPerformed() {
        Object[] listeners = listenerList.getListenerList();
        ActionEvent e = new ActionEvent(this, ActionEvent.ACTION_PERFORMED, getText());
        for (int i = listeners.length - 2; i >= 0; i -= 2) {
            if (listeners[i] == ActionListener.class && listeners[i + 1] == this) {
                ((ActionListener) listeners[i + 1]).actionPerformed(e);
            }
        }
    }

    /**
     * Don't send the event to this object's listener. Needed to support objects that listen to user selections
     * themselves (otherwise we'd have a circular event).
     */
    public void fireExternalActionPerformed() {
        Object[] listeners = listenerList.getListenerList();
        ActionEvent e = new ActionEvent(this, ActionEvent.ACTION_PERFORMED, getText());
        for (int i = listeners.length - 2; i >= 0; i -= 2) {
            if (listeners[i] == ActionListener.class && listeners[i + 1] != this) {
                ((ActionListener) listeners[i + 1]).actionPerformed(e);
            }
        }
    }

    public Integer getLastValidValue() {
        return fLastValidValue;
    }

    public Integer getMaxValue() {
        return fMaxValue;
    }

    public void setMaxValue(Integer value) {
        this.fMaxValue = value;
    }

    @Override
    public Dimension getMinimumSize() {
        return this.getPreferredSize();
    }

    public void setMinValue(Integer value) {
        this.fMinValue = value;
    }

    public ObjectSpaceFrame getRootFrame() {
        Component parent = this;
        while (parent != null) {
            if (parent instanceof ObjectSpaceFrame) {
                return ((ObjectSpaceFrame) parent);
            }
            parent = parent.getParent();
        }
        return null;
    }

    public Integer getValue() {
        parseFieldText();
        return fLastValidValue;
    }

    public void setValue(Double value) {
        if (value == null) {
            fLastModelValue = null;
            fLastValidValue = null;
        } else {
            if (value >= 0) {
                fLastModelValue = (int) Math.round(value);
            } else {
                double abs = Math.abs(value);
                int absint = (int) Math.round(abs);
                fLastModelValue = -1 * absint;
            }
            // Minimalwert noch berücksichtigen
            if (null != fMinValue && fLastModelValue.intValue() < fMinValue.intValue()) {
                fLastModelValue = fMinValue;
            }

            fLastValidValue = fLastModelValue;
        }

        setFieldText(fLastValidValue);
    }

    public void setValue(Integer value) {
        if (value == null) {
            fLastModelValue = null;
            fLastValidValue = null;
        } else {
            fLastModelValue = value;
            // Minimalwert noch berücksichtigen
            if (null != fMinValue && fLastModelValue.intValue() < fMinValue.intValue()) {
                fLastModelValue = fMinValue;
            }

            fLastValidValue = fLastModelValue;
        }

        setFieldText(fLastValidValue);
    }

    /**
     * allow to set value with object
     * 
     * @param value value object
     */
    public void setValue(Object value) {
        switch (value) {
            case null -> {
                setText(null);
                fLastModelValue = null;
                fLastValidValue = null;
            }
            case Float floatVal -> {
                setValue(floatVal.doubleValue());
            }
            case Double doubleVal -> {
                setValue(doubleVal);
            }
            case Integer intVal -> {
                setValue(intVal);
            }
            case Number number -> {
                setValue(number.intValue());
            }
            default -> {
            }
        }
    }

    /**
     * Parse the current content of this instances's text field, and display an error message if it's not an
     * integer, or if the number is out of the valid range.
     * 
     * @return true if it was parsed successfully, false if there was an error
     */
    public boolean parseFieldText() {
        return parseFieldText(true);
    }

    /**
     * Parse the current content of this instances's text field, and display an error message if it's not an
     * integer, or if the number is out of the valid range. The boolean argument determines whether actually
     * display an error message.
     * 
     * @return true if it was parsed successfully, false if there was an error
     */
    public boolean parseFieldText(boolean notify) {
        String lIntegerText = this.getText().trim();

        try {
            if (!lIntegerText.isEmpty()) {
                Integer lNewValidValue = LocaleAttributes.parseInteger(lIntegerText).intValue();

                if (lNewValidValue.equals(fLastValidValue)) {
                    setFieldText(fLastValidValue);
                    return true;
                }

                // Abweichungen mit Limite:
                if (fMinValue != null && lNewValidValue.intValue() < fMinValue) {
                    setFieldText(disableValueCorrection ? fLastValidValue : fMinValue);
                    if (notify) {
                        LeoAlert.showValueTooSmallAlert(getRootFrame(), fMinValue.toString());
                    }

                    // Immer noch ein unzulässiger Wert angeliefert wurde?
                    if (!fMinValue.equals(fLastValidValue) && !disableValueCorrection) {
                        // den letzten gültigen Wert ersetzen
                        fLastValidValue = fMinValue;
                        return true;
                    }

                    return false;
                } else if (fMaxValue != null && lNewValidValue.intValue() > fMaxValue) {
                    setFieldText(disableValueCorrection ? fLastValidValue : fMaxValue);

                    if (notify) {
                        LeoAlert.showValueTooBigAlert(getRootFrame(), fMaxValue.toString());
                    }

                    // Immer noch ein unzulässiger Wert angeliefert wurde?
                    if (!fMaxValue.equals(fLastValidValue) && !disableValueCorrection) {
                        // den letzten gültigen Wert ersetzen
                        fLastValidValue = fMaxValue;
                        return true;
                    }

                    return false;
                } else {
                    // keine Limiten verletzt
                    fLastValidValue = lNewValidValue;
                    setFieldText(fLastValidValue);
                    return true;
                }
            }
            // Text war leer:
            fLastValidValue = fEmptyIsZero ? Integer.valueOf(0) : null;
            setFieldText(fLastValidValue);
            return true;
        } catch (NumberFormatException | ParseException ex) {
            setFieldText(fLastValidValue);
            return false;
        }
    }

    public void processFocusEvent(FocusEvent ev) {
        if (ev.getID() == FocusEvent.FOCUS_LOST) {
            if (parseFieldText() && valueReallyChanged()) { // Relationships may have to be updated
                fLastModelValue = fLastValidValue;
                SwingUtilities.invokeLater(this::fireExternalActionPerformed);
            }
        }
        super.processFocusEvent(ev); // gentlemen agreement for all listeners in a Component
    }

    /**
     * @param value Treshold: if true, empty fields are always replaced with "0"
     */
    public void setEmptyIsZero(boolean value) {
        this.fEmptyIsZero = value;
    }

    public void setFieldText(Object value) {
        if (value == null) {
            if (getText() != null) {
                setText(null);
            }
        } else {
            if (value instanceof Number) {
                String txt = IFStringUtils.formatLong(value);
                if ((txt == null && getText() != null) || (txt != null && !txt.equals(getText()))) {
                    setText(IFStringUtils.formatLong(value));
                }
            } else {
                if (!value.toString().equals(getText())) {
                    setText(value.toString());
                }
            }
        }
    }

    /**
     * Returns whether the value has changed from the last known value in the model.
     */
    public boolean valueReallyChanged() {
        return !Objects.equals(fLastValidValue, fLastModelValue);
    }

    public boolean isChanged() {
        return false;
    }

    public void setDisableEditing(boolean disableEditing) {
        this.disableEditing = disableEditing;
        setFocusable(!disableEditing);
    }

    @Generated
    public void setDisableValueCorrection(boolean disableValueCorrection) {
        this.disableValueCorrection = disableValueCorrection;
    }
}
