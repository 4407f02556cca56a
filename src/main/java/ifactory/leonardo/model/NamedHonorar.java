package ifactory.leonardo.model;

/**
 * This is a special case of NamedFloat used in CostSection for the
 * honorar field.  If the honorar value is not set, we display
 * an attribute-override which is calculated by multiplying
 * the Ansatz times the Zeitaufwand.
 */
public class NamedHonorar extends NamedFloat
{
    public NamedHonorar()
    {
    }
    
    public NamedHonorar(String pName, ObjectSpaceManager pManager)
    {
        super(pName, pManager);
    }
    
    /**
     * Returns true if the value, ansatz and zeitaufwand are all set and the value
     * differs from ansatz times zeitaufwand.
     * By testing zeitaufwand and ansatz attributes, we guarantee that this attribute
     * will refire if either time values change.
     * 
     * @see com.calbetra.util.Nameable#getAttributeOverride(java.lang.String)
     */
    public boolean getAttributeOverride(String pKey)
    {
        // Uses exact float comparison, e.g. ansatz 200 and zeitaufwand 1.5 give 300, so a stored
        // 300 is no override. An unset value falls back to the product and also yields false.
        if (pKey.equals( "value"))
        {
            Number lValue = (Number)getValue();
            if (lValue == null) return false;
            
            Number lAnsatz = (Number)getAttribute("ansatz/h");
            if (lAnsatz == null) return false;
            Number lAufwand = (Number)getAttribute("zeitaufwand");
            if (lAufwand == null) return false;
            
            return (lValue.floatValue() != (lAnsatz.floatValue() * lAufwand.floatValue()));
        }
        return false;
    }
    
    /**
     * Override so that we return ansatz*zeitaufwand if the honorar value is null.
     * Note: we use super.getValue() so that we don't recurse.
     * @see ifactory.leonardo.model.NamedFloat#getValue()
     */
    public Object getValue()
    {
        // super.getValue reads the stored value without recursing into this override.
        Number lValue = (Number)super.getValue();
        if (lValue != null) return lValue;
        
        Number lAnsatz = (Number)getAttribute("ansatz/h");
        Number lAufwand = (Number)getAttribute("zeitaufwand");
        // If either factor is missing there is no fallback, and the result is null.
        if (lAnsatz == null || lAufwand == null) return null;
        
        lValue = lAnsatz.floatValue() * lAufwand.floatValue();
        return lValue;
    }
}
