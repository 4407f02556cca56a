package ifactory.leonardo.gui;

import javax.swing.ComboBoxModel;

/**
 * This interface defines methods that are needed form a modal to be used
 * by table views that display the pension plans for a person.
 */
public interface QueryPensionsModel extends ComboBoxModel<Object> {
    /**
     * Requests to query for pensions.
     */
    public void doQuery();
    
    /**
     * Returns the ID of the currently displayed pension policy.
     */
    public String getCurrentPensionId();
    
    /**
     * Returns the ID of the currently displayed person.
     */
    public String getCurrentPersonId();
}
