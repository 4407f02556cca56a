package ifactory.leonardo.gui;

import ag.leonardo.core.api.utils.MathUtils;
import ag.leonardo.iffc.gui.GuiKonstanten;

import com.calbetra.leonardo.swing.LeoAlert;
import com.calbetra.leonardo.swing.LeoStringUtilities;

import ifactory.leonardo.gui.timelinetable.PeriodRowPanel;
import ifactory.leonardo.gui.timelinetable.TimelinePeriodModel;
import ifactory.leonardo.model.TimelinePeriod;

import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.FocusEvent;
import java.text.ParseException;
import java.util.Objects;

import javax.swing.JTextField;
import javax.swing.SwingConstants;
import javax.swing.SwingUtilities;

import lombok.Setter;

/**
 * Text field holding a Float rounded to the display precision and optionally bounded by min/max.
 * Other action listeners are told only when the committed value differs from the value last taken
 * from or sent to the model.
 */
public class FloatField extends JTextField implements ActionListener {
    protected Float fLastValidValue;
    protected Float fMaxValue;
    protected Float fMinValue;
    /**
     * Value last set from the model or last announced to listeners; compared with fLastValidValue
     * by valueReallyChanged.
     */
    protected Float fLastModelValue;
    protected boolean fEmptyIsZero;
    protected boolean mMaybeCleared = true;
    /**
     * Re-entry counter: a commit started while another commit is running is skipped.
     */
    protected int mProcessing;
    protected int mFractionDigits = 2;
    protected int mRoundingShift = 100;
    protected boolean mCommercialRounding;

    private transient FieldDocumentListener docListener;
    @Setter
    private boolean updateInvalidPercent;

    @Setter
    private boolean disableValueCorrection;

    public FloatField() {
        this(true);
    }


    public FloatField(boolean canHaveDocListener) {
        super();
        mFractionDigits = 2;
        // Derives mRoundingShift from the digits, e.g. 2 digits gives 100.
        updateRoundingShift();
        addActionListener(this);
        setMargin(GuiKonstanten.TEXT_INSETS);
        setHorizontalAlignment(SwingConstants.RIGHT);
        if (canHaveDocListener && (docListener == null))
            // make document listener for such a field if we could
            // potentially have a document change.
            docListener = new FieldDocumentListener(this);
    }

    public void actionPerformed(ActionEvent ev)
        // compute and display new float value: either our text has been updated or
    // someone pressed return in the field.
    {
        Object lSource = ev.getSource();
        // Only reacts to the field's own action events.
        if (lSource != this) return;
        if (mProcessing == 0) {
            try {
                mProcessing++;
                if (parseFieldText() && valueReallyChanged())
                // we only announce the thing if it really has !!
                {
                    // Recorded before firing, so listeners see valueReallyChanged() as false and
                    // the same value is not announced twice.
                    fLastModelValue = fLastValidValue;
                    fireExternalActionPerformed();
                }
            } finally {
                mProcessing--;
            }
        }
    }

    /**
     * Notifies only this field itself, so Enter runs actionPerformed. Other listeners hear only
     * through fireExternalActionPerformed, after a real change.
     */
    protected void fireActionPerformed() {
        // Guaranteed to return a non-null array
        Object[] listeners = listenerList.getListenerList();
        // Process the listeners last to first, notifying
        // those that are interested in this event
        ActionEvent e = new ActionEvent(this, ActionEvent.ACTION_PERFORMED, getText());
        // The listener list is flat pairs of (class, listener), hence the step of 2 from the end.
        for (int i = listeners.length - 2; i >= 0; i -= 2) {
            if ((listeners[i] == ActionListener.class) && (listeners[i + 1] == this)) {
                ((ActionListener) listeners[i + 1]).actionPerformed(e);
            }
        }
    }

    public void fireExternalActionPerformed() {
        // Guaranteed to return a non-null array
        Object[] listeners = listenerList.getListenerList();
        // Process the listeners last to first, notifying
        // those that are interested in this event
        ActionEvent e = new ActionEvent(this, ActionEvent.ACTION_PERFORMED, getText());
        for (int i = listeners.length - 2; i >= 0; i -= 2) {
            if ((listeners[i] == ActionListener.class) && (listeners[i + 1] != this)) {
                // copy the average percent of the valid period to the invalid period
                if (updateInvalidPercent) {
                    if (listeners[i + 1] instanceof PeriodRowPanel periodRowPanel) {
                        TimelinePeriodModel model = (TimelinePeriodModel) periodRowPanel.getPanelList().getModel();

                        if (model != null) {
                            TimelinePeriod validPeriod = model.getAssignedPeriod(3);
                            TimelinePeriod invalidPeriod = model.getAssignedPeriod(4);
                            invalidPeriod.setAveragePercent(validPeriod.getAveragePercent());
                        }
                    }
                }

                ((ActionListener) listeners[i + 1]).actionPerformed(e);
            }
        }
    }

    /**
     * True only when the field sits in an ActionPanel directly inside a PeriodRowPanel, and the
     * period at that panel's column has more than one unit and a positive average percent.
     */
    public boolean isModelliert() {
        Container parent = getParent();
        if (parent instanceof ActionPanel) {
            Container grandparent = parent.getParent();
            if (grandparent instanceof PeriodRowPanel periodRowPanel) {
                TimelinePeriodModel model = (TimelinePeriodModel) periodRowPanel.getPanelList().getModel();
                int colIndex = periodRowPanel.getComponentIndex(parent);
                if (model != null) {
                    TimelinePeriod period = model.getAssignedPeriod(colIndex);
                    // getAveragePercent is checked for null before it is unboxed.
                    if (period.getNumberOfUnits() > 1L && period.getAveragePercent() != null && period.getAveragePercent().doubleValue() > 0.0) {
                        return true;
                    }
                }
            }
        }

        return false;
    }

    public void setCommercialRounding(boolean rounding) {
        mCommercialRounding = rounding;
        updateRoundingShift();
    }

    /**
     * The digits drive both rounding and display. Rounding clamps them to 0..5, but formatting
     * uses them as given.
     */
    public void setFractionDigits(int digits)
    // set the number of fraction digits to be used for float display of the value.
    {
        mFractionDigits = digits;
        updateRoundingShift();
    }

    /**
     * Null means no upper bound. A value already stored is not rechecked until the next parse.
     */
    public void setMaxValue(Float value)
    // set the highest value to be allowed in this field
    {
        fMaxValue = value;
    }

    /**
     * When false, emptying a field that holds a value brings the value back and shows an alert.
     */
    public void setMaybeCleared(boolean maybe)
    // Set the flag that governs whether this field can be cleared
    {
        mMaybeCleared = maybe;
    }

    @Override
    public Dimension getMinimumSize()
    // This field wants to be at least as big as the preferred size.
    {
        // Layouts can never shrink the field below its preferred size.
        return getPreferredSize();
    }

    public void setMinValue(Float value)
    // set the lowest value to be allowed in this field
    {
        fMinValue = value;
    }

    public ObjectSpaceFrame getRootFrame()
    // find the root frame containing this field.
    {
        for (Component c = this; c != null; c = c.getParent())
        // look for the top container enclosing the field
        {
            if (c instanceof ObjectSpaceFrame objectSpaceFrame)
            // the first enclosing object space frame is the root frame.
            {
                return objectSpaceFrame;
            }
        }
        // If we cannot find a frame above this field, something is
        // seriously wrong.
        return null;
    }

    /**
     * Parses with notify=true, so this getter can show alerts and rewrite the text. Returns null
     * for an empty field unless empty counts as zero.
     */
    public Float getValue()
    // Answer the filtered value of this field
    {
        parseFieldText();
        return fLastValidValue;
    }

    public void setValue(Float value)
    // Set the value of this field
    {
        if (value == null) {
            fLastModelValue = null;
            fLastValidValue = null;
            setFieldText(null);
        } else {
            // Rounded before display. Parsing without alerts then applies min/max: an out-of-range
            // value is silently replaced by the bound unless correction is disabled.
            Float roundedVal = (float) roundValue(value.floatValue());
            setFieldText(roundedVal);
            // Syncs the model value so the programmatic set is not seen as a user change.
            if (parseFieldText(false)) fLastModelValue = fLastValidValue;
        }
    }

    /**
     * Integers are neither rounded nor checked against min/max.
     */
    public void setValue(Integer value)
    // Set the value of this field
    {
        if (value == null) {
            fLastModelValue = null;
            fLastValidValue = null;
        } else {
            fLastModelValue = value.floatValue();
            fLastValidValue = fLastModelValue;
        }
        setFieldText(fLastValidValue);
    }

    /**
     * Numbers other than Float and Integer go through floatValue. Non-numbers are ignored and the
     * field stays as it was.
     */
    public void setValue(Object value)
    // Set the value of this field
    {
        if (value == null) {
            setText(null);
            fLastModelValue = null;
            fLastValidValue = null;
        } else if (value instanceof Float floatVal) {
            setValue(floatVal);
        } else if (value instanceof Integer intVal) {
            setValue(intVal);
        } else if (value instanceof Number number) {
            setValue(Float.valueOf(number.floatValue()));
        }
    }

    public boolean parseFieldText()
    //parse field text and possibly notify of changes.
    {

        return parseFieldText(true);
    }

    public Float getLastValidValue()
    //  Answer the last successfully applied float is the field
    {
        return fLastValidValue;
    }

    /**
     * Returns true when a valid value was stored or kept; the text always ends up showing the accepted
     * or restored value. Example with 2 digits: "1.234" is stored as 1.23.
     */
    private boolean parseFieldText(boolean notify)
    // Parse the text contained in the field into a float
    // value, or restore the field to the last parsed value
    // if the parsing fails.
    {
        String lText = getText().trim();
        try {
            if (!lText.isEmpty()) {
                Float lNewValidValue = (float) roundValue(LocaleAttributes.parseFloat(lText).floatValue());
                // Equality is checked after rounding, so typing 1.231 over a stored 1.23 is no
                // change and only tidies the text.
                if (lNewValidValue.equals(fLastValidValue)) {
                    setFieldText(fLastValidValue);
                    return true;
                } else if ((fMinValue != null) && (lNewValidValue < fMinValue)) {
                    setFieldText(disableValueCorrection ? fLastValidValue : fMinValue);
                    if (notify)
                        LeoAlert.showValueTooSmallAlert(getRootFrame(), LeoStringUtilities.formatDouble(fMinValue, mFractionDigits));

                    if (!fMinValue.equals(fLastValidValue)) {
                        if (!disableValueCorrection) {
                            fLastValidValue = fMinValue;
                            return true;
                        }
                    }
                    return false;
                } else if ((fMaxValue != null) && (lNewValidValue > fMaxValue)) {
                    setFieldText(disableValueCorrection ? fLastValidValue : fMaxValue);
                    if (notify) LeoAlert.showValueTooBigAlert(getRootFrame(),LeoStringUtilities.formatDouble(fMaxValue, mFractionDigits));
                    if (!fMaxValue.equals(fLastValidValue)) {
                        if (!disableValueCorrection) {
                            fLastValidValue = fMaxValue;
                            return true;
                        }
                    }
                    return false;
                } else {
                    fLastValidValue = lNewValidValue;
                    setFieldText(fLastValidValue);
                    return true;
                }
            } else if ((fLastValidValue == null) || mMaybeCleared) {
                fLastValidValue = fEmptyIsZero ? Float.valueOf(0.0f) : null;
                setFieldText(fLastValidValue);
                return true;
            } else {
                if (notify) LeoAlert.showErrorAlert(getRootFrame(), "clearnotallowed", null, null);
                setFieldText(fLastValidValue);
                return false;
            }
        } catch (NumberFormatException | ParseException ex) {

            setFieldText(fLastValidValue);
            return false;
        }
    }

    public void processFocusEvent(FocusEvent ev)
    // Sensitize this field to focus lost to commit edited text
    {
        super.processFocusEvent(ev);

        // Commits only on focus loss, only for editable fields, and never during another commit.
        if (isEditable() && (ev.getID() == FocusEvent.FOCUS_LOST) && (mProcessing == 0)) {
            try {
                mProcessing++;
                if (parseFieldText() && valueReallyChanged()) {
                    fLastModelValue = fLastValidValue;
                    // Deferred so listeners run after the current focus event has finished.
                    SwingUtilities.invokeLater(this::fireExternalActionPerformed);
                }
            } finally {
                mProcessing--;
            }
        }
    }

    /**
     * Example: shift 100 turns 2.345 into 2.35. With commercial rounding, shift 20 turns 2.33 into
     * 47/20 = 2.35, i.e. steps of 0.05.
     */
    public double roundValue(double value)
    // compute a Float value rounded to the display precision.
    {
        return ((double) Math.round(value * mRoundingShift)) / mRoundingShift;
    }

    public void setEmptyIsZero(boolean value)
    // set whether an empty field is taken as zero
    {
        fEmptyIsZero = value;
    }

    /**
     * setText is called only when the text actually differs, which avoids document events that
     * would mark the document changed.
     */
    public void setFieldText(Object value)
    // Set the field text as rounded float if the value is a number.
    {
        if (value == null) {
            if (getText() != null) setText(null);
        } else if (value instanceof Number number) {
            String txt = LeoStringUtilities.formatDouble(number, mFractionDigits);
            if ((txt == null && getText() != null) || (txt != null && !txt.equals(getText())))
                setText(txt);
        } else {
            if (!value.toString().equals(getText()))
                setText(value.toString());
        }
    }

    private void updateRoundingShift() {
        // Clamping keeps the shift between 1 and 100000. With 2 digits and commercial rounding,
        // 100/5 = 20.
        mRoundingShift = (int) MathUtils.pow(10, Math.clamp(mFractionDigits, 0, 5));
        if (mCommercialRounding && mRoundingShift >= 5) {
            // commercial rounding is expressed by letting the rounding steps
            // be 5 instead of 1, 50 instead of 10 etc. That is what we do by
            // dividing the rounding shift by 5.
            mRoundingShift /= 5;
        }
    }

    public boolean valueReallyChanged()
    // note if this field's value has really changed.
    {

        // Null-safe: null against null counts as unchanged.
        return !Objects.equals(fLastValidValue, fLastModelValue);
    }

    /**
     * Unlike setFractionDigits, this skips clamping and commercial rounding: 3 gives shift 1000.
     */
    public void setRounding(int rounding) {
        mRoundingShift = (int) Math.pow(10,rounding);
        mFractionDigits = rounding;
    }
}
