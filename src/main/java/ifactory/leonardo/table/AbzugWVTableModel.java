/*
 * Swing table model that shows one sex's age rows from one of three Wiederverheiratungsabzug
 * tables. The table is picked by a calculation-basis index. The three columns are the age value,
 * the Swiss population value and the SUVA value, with " -" for a missing SUVA entry.
 */
package ifactory.leonardo.table;

import ag.leonardo.core.api.utils.JaxbService;
import ag.leonardo.core.api.wiederverheiratungsabzug.AlterType;
import ag.leonardo.core.api.wiederverheiratungsabzug.GeschlechtType;
import ag.leonardo.core.api.wiederverheiratungsabzug.Wiederverheiratungsabzug;

import com.calbetra.leonardo.gui.messages.DialogMessages;

import java.util.List;

import javax.swing.table.AbstractTableModel;

/**
 * Tabellarische Ansicht des Wiederverheiratungsabzugs
 */
public class AbzugWVTableModel extends AbstractTableModel {

    /**
     * Loaded once at class initialisation and shared by every instance.
     */
    private static Wiederverheiratungsabzug wvhRg1998 = JaxbService.getWiederverheiratungsabzugTable1998();
    private static Wiederverheiratungsabzug wvhRg2010 = JaxbService.getWiederverheiratungsabzugTable2010();
    private static Wiederverheiratungsabzug wvhRg2015 = JaxbService.getWiederverheiratungsabzugTable2015();
    
    /** the column names */
    public final String[] fColNames = new String[]{
            DialogMessages.getString("damages.income.age"),
            DialogMessages.getString("Schweizer_Bevoelkerung"),
            DialogMessages.getString("SUVA")};
    
    private transient Wiederverheiratungsabzug wvhData;
    
    private int sex;
    
    /**
     * Mapping: 0 uses 2010, 1 uses 1998, 2 or 3 use 2015, and any other value uses 1998; sex is
     * used directly as an index into the Geschlecht list.
     */
    public AbzugWVTableModel(int sex, int rechnungsgrundlage){
    	this.sex = sex;

    	switch (rechnungsgrundlage) {
		case 0:
			wvhData = wvhRg2010;
			break;
		case 1:
			wvhData = wvhRg1998;
			break;
		case 2:
		case 3:
			wvhData = wvhRg2015;
			break;
		default:
			wvhData = wvhRg1998;
			break;
		}
    	
    }
    
    /* (non-Javadoc)
     * @see javax.swing.table.TableModel#getColumnCount()
     */
    public int getColumnCount() {
        // Fixed at three, matching fColNames.
        return 3;
    }
    
    /* (non-Javadoc)
     * @see javax.swing.table.TableModel#getColumnName(int)
     */
    public String getColumnName(int col) {
        return fColNames[col];
    }
    
    /**
     * {@inheritDoc} <br/>
     * a missing SUVA value is shown as " -"
     * @see javax.swing.table.AbstractTableModel#getValueAt(int, int)
     */
    public Object getValueAt(int row, int col) {
    	
    	// The sex list is looked up on every cell call; a sex index outside the list throws
    	// IndexOutOfBoundsException.
    	List<GeschlechtType> data = wvhData.getGeschlecht();
    	GeschlechtType geschlechtType = data.get(sex);
    	
    	List<AlterType> rows = geschlechtType.getAlter();
        if(col == 0){
        	return rows.get(row).getValue();
        }
        else if (col == 1){
        	return rows.get(row).getSchweizerBevoelkerung();
        }
        else{ 
        	Integer suva = rows.get(row).getSuva() ;
        	// A null SUVA value becomes the string " -", so this column holds both Integer and
        	// String values.
        	return null == suva ? " -" : suva;
        }
    }
    
    /**
     * {@inheritDoc} <br/>
     * returns the number of age rows of the first sex
     * @see javax.swing.table.AbstractTableModel#getRowCount()
     */
    public int getRowCount() {
    	// The row count always comes from the list at index 0, whatever sex was chosen, so this
    	// relies on every sex list having the same number of age rows.
    	return wvhData.getGeschlecht().get(0).getAlter().size();
    }
       
}
