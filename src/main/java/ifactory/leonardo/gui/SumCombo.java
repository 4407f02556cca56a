package ifactory.leonardo.gui;

/** gui component for entering a sum amount (Integer or "INF") 
 */
public class SumCombo extends AgeCombo
{
    public Object getValue()
    {
        // The editor must be a SumField; a value of -1 from it stands for INF.
        SumField lField = (SumField) getEditor();
        return lField.getValue();
    }

    /** sets the current number.
     *
     * @param pValue the new Number, Integer.valueOf(-1) means &infin;
     **
     */
    public void setValue(Object pValue)
    {
        SumField lField = (SumField) getEditor();
        // -1 is turned into the internal form "INF"; every other value goes to the field
        // unchanged.
        if(pValue instanceof Integer && ((Integer) pValue).intValue() == -1)
            lField.setValue("INF");
        else
            lField.setValue(pValue);
    }
}
