/*
 * Combo box model that also reports whether Taggeld, Rente and Kosten entries exist, their
 * indices, Kapital's index and the selected index.
 */
package ifactory.leonardo.gui;

import javax.swing.ComboBoxModel;

public interface RegressKindsModel extends ComboBoxModel<Object>
{
    public boolean hasTaggeld();

    public boolean hasRente();

    public boolean hasKosten();

    public int getTaggeldIndex();

    public int getRenteIndex();

    public int getKostenIndex(); 

    public int getKapitalIndex();

    public int getSelectedIndex();
}
