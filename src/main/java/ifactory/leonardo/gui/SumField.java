package ifactory.leonardo.gui;

import ag.leonardo.iffc.gui.GuiKonstanten;

import com.calbetra.leonardo.swing.LeoAlert;
import com.calbetra.util.IFStringUtils;

import java.text.ParseException;

import javax.swing.ComboBoxEditor;

/** gui component for editing a sum (an Integer) or "INF".
 * It inherits from AgeField and can serve as the editor of a combobox.
 */
public class SumField extends AgeField implements ComboBoxEditor
{
    /** Constructor for SumField. */
    public SumField()
    {
        super();
        setMargin(GuiKonstanten.TEXT_INSETS);
    }

    /** Constructor for SumField with parameter whether the field may be empty. */
    public SumField(boolean pMayBeCleared)
    {
        super(pMayBeCleared);
        setMargin(GuiKonstanten.TEXT_INSETS);
    }

    /** implements <code>getItem</code> for <code>ComboBoxEditor</code>, returns the current item in long form. */
    public Object getItem()
    {
        // fLastValidValue is null (undefined), an Integer, or a String internal form; null and
        // every Integer map to fixed entries of fLongForms.
        if (fLastValidValue == null)
            return fLongForms[20];

        if (fLastValidValue instanceof Integer)
            return fLongForms[21];

        if (fLastValidValue instanceof String)
            return longFromInternal((String) fLastValidValue);

        return null;
    }

    /** implements <code>setItem</code> for <code>ComboBoxEditor</code>, sets the current item.
     *
     * @param pItem the new item in long form, or <code>null</code> for an undefined value
     */
    public void setItem(final Object pItem)
    {
        // ignore nested calls
        if (fSetItemInhibit != 0)
        {
            return;
        }

        // The counter makes setItem ignore calls made while it or updateCombo is changing the
        // combo, so a selection echoed back by the combo cannot loop.
        fSetItemInhibit++;
        try
        {
            if (pItem == null)
            {
                // A null item stores the internal form of entry 20, shows its short form and fires
                // an action event.
                fLastValidValue = fInternalForms[20];
                setText(fShortForms[20]);
                postActionEvent();
                return;
            }

            // Choosing long form 21 keeps an existing Integer; otherwise the text is cleared and
            // no action event is posted.
            if (pItem.equals(fLongForms[21]))
            {
                if (!(fLastValidValue instanceof Integer))
                    setText(null);

                return;
            }

            // Any other item must be a String long form; it is shown without the rule checks.
            String lText = shortFromInternal(internalFromLong((String) pItem));
            setShortForm(lText, true);
            postActionEvent();
            return;
        }
        finally
        {
            // The finally block keeps the counter balanced on every return and exception.
            fSetItemInhibit--;
        }
    }

    /** gets the number currently entered or selected. */
    public Object getValue()
    {
        // The current text is parsed first, so text typed but not yet committed counts and may
        // show an alert.
        parseFieldText();
        if(fLastValidValue instanceof String) // must be INF
            return Integer.valueOf(-1);
        return fLastValidValue;
    }

    /** sets the current number.
     *
     * @param pValue the new number, may be <code>null</code>
     **
     */
    public void setValue(Object pValue)
    {
        if(pValue == null)
        {
            // null is stored as "INF", not as undefined.
            setValue("INF");
            return;
        }
        if(pValue instanceof Float)
        {
            super.setValue((Float) pValue);
            return;
        }
        if(pValue instanceof Integer)
        {
            super.setValue((Integer) pValue);
            // An Integer is shown through IFStringUtils.formatLong; types other than Float,
            // Integer and String are ignored.
            setFieldText(IFStringUtils.formatLong(pValue));
            return;
        }
        if(pValue instanceof String)
        {
            setValue((String) pValue);
            return;
        }   
    }

    /** sets the current number.
     *
     * @param pAge the new number for a shortform
     */
    public void setValue(String pAge)
    {
        // The internal form is stored without a validity check.
        fLastValidValue = pAge;

        String lShortForm = shortFromInternal(pAge);
        setText(lShortForm);
        if (fCombo != null)
        {
            String lLongForm = longFromInternal(pAge);
            fCombo.setSelectedItem(lLongForm);
        }
    }

    /** checks whether the field text is a valid number or one of the special
     * values of the combo. 
     * 
     * @return <code>true</code>, iff the text is valid
     */
    public boolean parseFieldText()
    {
        String lDateText = getText().trim();

        try
        {
            if (lDateText.length() != 0)
            {
                if (fCombo == null)
                {
                    // without a combobox the field text is reset to the last valid value
                    setFieldText(fLastValidValue);
                    return false;
                }

                // Text that is not a number raises one of the exceptions below and is then tried
                // as a short form.
                Integer lNewValidValue = LocaleAttributes.parseInteger(lDateText).intValue();

                fLastValidValue = lNewValidValue;
                setFieldText(IFStringUtils.formatLong(fLastValidValue));

                return true;
            }
            else
            {
                // the field text is empty => set undefined
                if (fLastValidValue != null)
                {
                    // Clearing a field that may not be empty shows an alert and restores the last
                    // valid value.
                    if (!fMayBeCleared)
                    {
                        LeoAlert.showErrorAlert(getRootPane(),
                                                "clearnotallowed",
                                                null,
                                                null);
                        setFieldText(fLastValidValue);
                        return false;
                    }

                    fLastValidValue = null;
                }

                setFieldText(fLastValidValue);
                return true;
            }
        }
        catch (NumberFormatException pEx)
        {
            // The rule checks apply here, unlike when a combo item is chosen.
            return setShortForm(lDateText, false);
        }
        catch (ParseException ex)
        {
            return setShortForm(lDateText, false);
        }
    }

    /** overridden. sets the text in the text field of the AgeField. 
     *
     * @param pText an Integer or an internal form, may be <code>null</code>
     */
    public void setFieldText(Object pText)
    {
        if(pText != null)
        {
            if (pText instanceof Integer)
            {
                // An Integer is shown with toString, not with formatLong.
                setText(pText.toString());
            }
            else
            {
                String lText = pText.toString();
                
                lText = shortFromInternal(lText);
                setText(lText);
            }
        }
        else
        {
            setText((String) null);
        }
    }

    /** shows the given shortform directly in the combobox field.
     *
     * @param pText the short form to set
     * @param pIgnoreRules if set, no rule checks are made for allowed or forbidden short forms, only the
     * validity of pText is checked.
     * @return true, iff a valid short form resulted from pText
     */
    public boolean setShortForm(final String pText, boolean pIgnoreRules)
    {
        String lShortForm = internalFromShort(pText);

        // internalFromShort returns null for text that is no known short form.
        if(lShortForm == null)
        {
            LeoAlert.showErrorAlert(getRootPane(), "invalidshortform", pText, null);
            setFieldText(fLastValidValue);
            return false;
        }

        if (!pIgnoreRules && !isValidShortForm(lShortForm))
        {
            LeoAlert.showErrorAlert(getRootPane(), "shortformnotallowed", pText, longFromInternal(lShortForm));
            setFieldText(fLastValidValue);
            return false;
        }

        // lShortForm holds the internal form, which is what fLastValidValue stores.
        fLastValidValue = lShortForm;
        setFieldText(internalFromShort(pText));
        return true;
    }

    /** write fLastValidValue into the combo part of the AgeField.
     */
    public void updateCombo()
    {
        // The counter is raised before the null check so the decrement in finally always matches
        // it.
        fSetItemInhibit++;
        try
        {
            if (fCombo == null)
                return; // no combobox present => nothing to do
    
            if (fLastValidValue == null)
            {
                fCombo.getModel().setSelectedItem(fLongForms[20]);
            }
            else if (fLastValidValue instanceof Integer)
            {
                fCombo.getModel().setSelectedItem(fLongForms[21]);
            }
            else 
            {
                fCombo.getModel().setSelectedItem(longFromInternal((String) fLastValidValue));
            }
        }
        finally
        {
            fSetItemInhibit--;
        }
    }

}
