/*
 * Builds a list model with no rows of its own that collects one congruence table model for each
 * person returned by queryVersorgtePersonen and returns them from getTablesList. In concrete mode
 * it creates ConcreteCongruencePersonModel entries and puts a single title entry before the first
 * one that has tables; otherwise it creates CongruencePersonModel entries. Its own table is one
 * blank row, with no working row, no query and no total row.
 */
package ifactory.leonardo.model;

import com.calbetra.leonardo.gui.messages.LeonardoMessages;

import ifactory.leonardo.gui.panellist.PanelListColumnModel;
import ifactory.leonardo.gui.querytable.PersonsListModel;
import ifactory.leonardo.table.RTFPersonalYearTableModel;
import ifactory.rtf.RTFData;
import ifactory.rtf.RTFTableData;

import java.util.ArrayList;
import java.util.List;

public class TablesListModel extends PersonsListModel {
  private final List<NamedPerson> mPersons;
  private final List<RTFTableData> subModels;

  public TablesListModel(PanelListColumnModel columnModel,
                         ObjectSpaceManager manager,
                         String congruence, boolean isConcrete) {
    this(columnModel, manager, congruence, isConcrete, null);
  }

  public TablesListModel(PanelListColumnModel columnModel,
                         ObjectSpaceManager manager,
                         String congruence, boolean isConcrete,
                         RTFData rtfData) {

    // The superclass gets nulls and false; this model builds its content itself from the persons
    // below.
    super(columnModel, manager, null, null, null, null, false);

    mPersons = manager.queryVersorgtePersonen();
    subModels = new ArrayList<>();
    RTFPersonalYearTableModel titleData = null;
    // The title entry is created only in concrete mode and carries the localized heading as
    // alternative RTF text.
    if (isConcrete) {
        titleData = new RTFPersonalYearTableModel();
        titleData.setRTFAlternativeString("\\s2\\fs28\\keepn " + LeonardoMessages.getString("rtf.moneysupply.concrete"));
    }

    for (NamedPerson mPerson : mPersons) {
      if (isConcrete) {
        ConcreteCongruencePersonModel concreteCongruencePersonModel = new ConcreteCongruencePersonModel(columnModel, manager, mPerson, congruence, rtfData);
        // The title goes in only once, right before the first person model whose table list is not
        // empty. Persons before it with empty lists are still added, but without a title; setting
        // titleData to null keeps later persons from adding another one.
        if (titleData != null && !concreteCongruencePersonModel.getTablesList().isEmpty()) {
            subModels.add(titleData);
            titleData = null; // create only one title row per table (note: wenn mehrere Geschädigte?)
        }
        subModels.add(concreteCongruencePersonModel);
      } else {
        CongruencePersonModel congruencePersonModel = new CongruencePersonModel(columnModel, manager, mPerson, congruence);
        subModels.add(congruencePersonModel);
      }
    }

  }

  /**
   * Uses non-concrete mode and passes no RTFData.
   */
  public TablesListModel(PanelListColumnModel columnModel,
                       ObjectSpaceManager manager,
                       String congruence) {
    this(columnModel, manager, congruence,false);
  }

  @Override
  public List<RTFTableData> getTablesList() {
    return subModels;
  }

  @Override
  public NamedObject createWorkingRow() {
    fWorkingRow = null;
    return null;
  }

  @Override
  public boolean mustCreateWorkingRow() {
    return false;
  }

  @Override
  public int getRTFRowCount() {
    return 1;
  }

  @Override
  public void doQuery() {
  }

  @Override
  public Object getValue(int rowIndex, int columnIndex) {
    if (rowIndex < 0) {
      return null;
    }
    // Row 0 gives a single space, so the table has one visible row; every other row gives null.
    return rowIndex==0? " " : null;
  }

  @Override
  public boolean isColorAllRows() {
    return true;
  }

  @Override
  public boolean hasRTFTotalRow() {
    return false;    // don't use default total in this case...
  }
}
