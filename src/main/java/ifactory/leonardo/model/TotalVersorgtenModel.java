package ifactory.leonardo.model;

import com.calbetra.leonardo.gui.messages.LeonardoMessages;

import ifactory.leonardo.gui.panellist.PanelListColumnModel;
import ifactory.leonardo.gui.querytable.PersonsListModel;

import java.util.List;

/**
 * Inhalt der Seite Total Versorgten im Ergebnisbericht
 */

public class TotalVersorgtenModel extends PersonsListModel
{

  /**
     * Construct the Model.
     */
  public TotalVersorgtenModel(PanelListColumnModel columnModel, ObjectSpaceManager manager)
  {
    super(columnModel, manager, null, null, null, null, false);
  }

  /**
   * turn off the working row by returning null and by saying that it's not
   * needed.
   */
  @Override
  public NamedObject createWorkingRow()
  {
    fWorkingRow = null;
    return null;
  }


  /**
   * turn off the working row by returning null and by saying that it's not
   * needed.
   */
  @Override
  public boolean mustCreateWorkingRow()
  {
    return false;
  }


  @Override
  public int getRTFRowCount()
  {
    // A single blank row. The visible content comes from getRTFAlternativeString.
    return 1;
  }

  @Override
  public void doQuery()
  {
    // NOP
  }


  /**
   * Return the value for the requested value.
   *
   * @param rowIndex
   *        - the row you're asking for
   * @param columnIndex
   *        - the column you're asking about
   * @return The cell values
   */
  @Override
  public Object getValue(int rowIndex, int columnIndex)
  {
    // Return blank for invalid input
    if (rowIndex < 0) {
      return null;
    }
    
    if (rowIndex == 0) {
      // Every column of row 0 is an empty string.
      return "";
    }

    // else not recognized
    return null;
  }

  @Override
  public String getRTFAlternativeString() {
    List<NamedPerson> vec = fManager.queryVersorgtePersonen();
    // With no supported persons the result is a single space. Otherwise the title is prefixed with
    // the RTF \keepn control word, which keeps the paragraph on the same page as the next one.
    return (vec.isEmpty()) ?  " " : "\\keepn " +LeonardoMessages.getString("rtf.requirements.title");
  }
  
  /**
   * Color all rows.
   */
  @Override
  public boolean isColorAllRows()
  {
    return true;
  }

  @Override
  public boolean hasRTFTotalRow() 
  {
    // Unlike the sibling Total models, this one reports a total row.
    return true;
  }


}
