/*
 * Shows one person's further death damages as a table with two detail panels, and prints the same
 * data. Choosing a person in the combo calls setPersonID, which passes the ID to the table model
 * and to both WSPDeathTotalPanel instances, then selects the first table row. That selection
 * reaches selectionChanged, which sets the lower detail panel's damage kind. The constructor
 * builds the layout, but updateFromPrefs must run before aboutToBeShown or any person change,
 * because it installs the manager, the combo model and the table that setPersonID uses.
 */
package ifactory.leonardo.gui.masks.report;

import ag.leonardo.leonardo.utils.LeoTimestampAndChangedUtils;
import ag.leonardo.leonardo.utils.TimestampAndChangedInfo;

import com.calbetra.leonardo.gui.dialogs.GenericNotice;
import com.calbetra.leonardo.gui.messages.ReportMessages;
import com.calbetra.leonardo.gui.messages.TitlesMessages;

import ifactory.leonardo.event.PanelListSelectionEvent;
import ifactory.leonardo.event.PanelListSelectionListener;
import ifactory.leonardo.gui.ObjectSpacePanel;
import ifactory.leonardo.gui.QueryPersonenModel;
import ifactory.leonardo.gui.dialogs.DocumentWindow;
import ifactory.leonardo.gui.panellist.PanelListColumnModel;
import ifactory.leonardo.model.NamedObject;
import ifactory.leonardo.model.ObjectSpaceManager;
import ifactory.printing.LineBreak;
import ifactory.printing.PageBreak;
import ifactory.printing.PrintReport;
import ifactory.printing.PrinterObjectContainer;
import ifactory.printing.PrinterObjectParent;
import ifactory.printing.ReportPrinterException;
import ifactory.util.FontUtils;
import ifactory.util.LeonardoNumberTableRenderer;
import ifactory.util.LeonardoTableRenderer;
import ifactory.util.TooltipTable;

import java.awt.BorderLayout;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;

import javax.help.CSH;
import javax.swing.BorderFactory;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.ListSelectionModel;

public class WSPDeathPanel extends ObjectSpacePanel implements PanelListSelectionListener
{


    /**
     * Persons offered in the chooser combo; updateFromPrefs replaces it with a fresh query model,
     * and aboutToBeShown requeries it.
     */
    protected QueryPersonenModel fPersonsComboModel;
    /**
     * Backs mTable and receives each new person ID from setPersonID; its row objects are
     * NamedObjects whose names serve as damage kinds.
     */
    private WSPDeathAbstractTableModel fPositionsModel;
    private JTable mTable;
    /**
     * Person currently shown; it stays null until setPersonID runs with a real ID, and canPrint
     * checks exactly that.
     */
    private String fPersonID;
    private JPanel ivjIncomeHeaderPanel;
    private JLabel ivjPersonChooserLabel;
    private JScrollPane ivjPositionScroller;
    private JComboBox<Object> ivjPersonChooserCombo;
    private JPanel ivjUpperPanel;
    private JPanel ivjMainPanel;
    /**
     * Detail panel inside the bordered table area; its damage kind follows the selected table row.
     */
    private WSPDeathTotalPanel ivjTotalPanel;
    /**
     * Panel above the table; its damage kind stays "damageuebrige" as set in updateFromPrefs, and
     * only its person changes.
     */
    private WSPDeathTotalPanel ivjSumsPanel;


public WSPDeathPanel()
{
    super();
    initialize();
}


/**
 * Works without a panel instance: it queries personID's further damages with a fresh model and
 * returns null when there are none. Each row is rendered by WSPDeathTotalPanel.printBody, with the
 * row's name passed as the congruence.
 */
public static PrinterObjectContainer printBody(ObjectSpaceManager model, PrinterObjectParent parent,
                                               String congruence, int era, String personID)
{
    PanelListColumnModel lColumnModel = new PanelListColumnModel();
    lColumnModel.setColumnMargin(0);
    WSPDeathTableModel lTableModel = new WSPDeathTableModel(lColumnModel, model);
    lTableModel.setPerson(personID);
    lTableModel.doQuery();
    int lRowCount = lTableModel.getRowCount();
    if (lRowCount > 0)
    {
        PrinterObjectContainer lBody = new PrinterObjectContainer((parent));
        for (int i = 0; i < lRowCount; i++)
        {
            // Odd rows get two line breaks before them and even rows after the first get a page
            // break, so rows 0 and 1 share a page, row 2 opens a new one, and row 3 follows it
            // after a gap.
            if ((i % 2) != 0)
            {
                lBody.addObject(new LineBreak(lBody));
                lBody.addObject(new LineBreak(lBody));
            }
            else if (i > 0)
                lBody.addObject(new PageBreak(lBody));
            String lCongruence = ((NamedObject) lTableModel.getRowModel(i)).getName();
            lBody.addObject(WSPDeathTotalPanel.printBody(model, lBody, lCongruence, era, personID));
        }
        return lBody;
    }
    return null;
}


/**
 * Requeries the person list before reading its selected ID, so the shown person comes from current
 * data. The help topic depends on whether the manager's "capdate" value is zero, the same test
 * that getHelpId uses.
 */
public void aboutToBeShown()
{
    super.aboutToBeShown();

    fPersonsComboModel.doQuery();
    setPersonID(fPersonsComboModel.getSelectedObjectID());
    if (fManager.findInteger("capdate") == 0)
    {
        CSH.setHelpIDString(this, "Tod_Ergebnisse_Todestag_WSP");
    }
    else
    {
        CSH.setHelpIDString(this, "Tod_Ergebnisse_Rechnungstag_Allgemein");
    }
    FontUtils.updateComponentTreeUI(getMainPanel());
}


/**
 * Casts the root frame to DocumentWindow, so the panel must sit in one; passes true to its
 * further-damages visibility update.
 */
public void aboutToBeHidden()
{
    ((DocumentWindow)getRootFrame()).updateDeathFurtherDamagesVisibility(true);
}


public String getHelpId()
{
    if (fManager.findInteger("capdate") == 0)
        return "Tod_Ergebnisse_Todestag_WSP";
    else
        return "Tod_Ergebnisse_Rechnungstag_Allgemein";
}


/**
 * Only the person combo is handled; updateFromPrefs registers this panel as the combo's action
 * listener.
 */
public void actionPerformed(ActionEvent ev)
{
    if (ev.getSource() == getPersonChooserCombo())
        setPersonID(fPersonsComboModel.getSelectedObjectID());
}


public boolean canPrint()
{
    return fPersonID != null;
}


/**
 * Builds a new table on each call and puts it into the scroller created by getMainPanel, so
 * initialize must have run first. Selection events that are still adjusting are ignored. Each
 * settled selection, including the first-row selection made in setPersonID, goes to
 * selectionChanged and so updates the total panel.
 */
private void createTableModel()
{
    fPositionsModel = new WSPDeathAbstractTableModel(fManager);
    mTable = new TooltipTable(fPositionsModel);
    ListSelectionModel rowSM = mTable.getSelectionModel();
    rowSM.addListSelectionListener(e ->
    {
        if (e.getValueIsAdjusting())
            return;
        selectionChanged(null);
    });
    mTable.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
    mTable.setRowHeight(21);
    mTable.setDefaultRenderer(Object.class, new LeonardoTableRenderer());
    mTable.setDefaultRenderer(Integer.class, new LeonardoNumberTableRenderer());
    ivjPositionScroller.setViewportView(mTable);
}


private JPanel getIncomeHeaderPanel()
{
    if (ivjIncomeHeaderPanel == null)
    {
        ivjIncomeHeaderPanel = new JPanel();
        ivjIncomeHeaderPanel.setName("IncomeHeaderPanel");
        ivjIncomeHeaderPanel.setLayout(new GridBagLayout());
        GridBagConstraints constraintsPersonChooserLabel;
        constraintsPersonChooserLabel = new GridBagConstraints();
        constraintsPersonChooserLabel.gridx = 0;
        constraintsPersonChooserLabel.gridy = 0;
        constraintsPersonChooserLabel.anchor = GridBagConstraints.WEST;
        constraintsPersonChooserLabel.insets = new Insets(0, 20, 4, 4);
        getIncomeHeaderPanel().add(getPersonChooserLabel(), constraintsPersonChooserLabel);

        GridBagConstraints constraintsPersonChooserCombo = new GridBagConstraints();
        constraintsPersonChooserCombo.gridx = 1;
        constraintsPersonChooserCombo.gridy = 0;
        constraintsPersonChooserCombo.fill = GridBagConstraints.HORIZONTAL;
        constraintsPersonChooserCombo.anchor = GridBagConstraints.WEST;
        constraintsPersonChooserCombo.weightx = 1.0;
        constraintsPersonChooserCombo.insets = new Insets(0, 4, 4, 40);
        getIncomeHeaderPanel().add(getPersonChooserCombo(), constraintsPersonChooserCombo);
    }
    return ivjIncomeHeaderPanel;
}


/**
 * Stacks three rows in one column: the upper chooser panel, the sums panel, and a titled-border
 * panel that takes all extra height. That last panel holds the table scroller above the total
 * panel.
 */
private JPanel getMainPanel()
{
    if (ivjMainPanel == null)
    {
        ivjMainPanel = new JPanel();
        ivjMainPanel.setName("MainPanel");
        ivjMainPanel.setLayout(new GridBagLayout());
        GridBagConstraints constraintsUpperPanel;
        constraintsUpperPanel = new GridBagConstraints();
        constraintsUpperPanel.gridx = 0;
        constraintsUpperPanel.gridy = 0;
        constraintsUpperPanel.fill = GridBagConstraints.HORIZONTAL;
        constraintsUpperPanel.weightx = 1.0;
        getMainPanel().add(getUpperPanel(), constraintsUpperPanel);

        GridBagConstraints constraintsSumsPanel = new GridBagConstraints();
        constraintsSumsPanel.gridx = 0;
        constraintsSumsPanel.gridy = 1;
        constraintsSumsPanel.fill = GridBagConstraints.HORIZONTAL;
        constraintsSumsPanel.weightx = 1.0;
        getMainPanel().add(getSumsPanel(), constraintsSumsPanel);

        JPanel panel = new JPanel(new GridBagLayout());
        panel.setBorder(
                BorderFactory.createCompoundBorder(BorderFactory.createTitledBorder(""), BorderFactory.createEmptyBorder(5, 1, 5, 1)));
        GridBagConstraints constraints = new GridBagConstraints();
        constraints.gridx = 0;
        constraints.gridy = 2;
        constraints.fill = GridBagConstraints.BOTH;
        constraints.weightx = 1.0;
        constraints.weighty = 1.0;
        getMainPanel().add(panel, constraints);

        GridBagConstraints constraintsPositionScroller;
        constraintsPositionScroller = new GridBagConstraints();
        constraintsPositionScroller.gridx = 0;
        constraintsPositionScroller.gridy = 2;
        constraintsPositionScroller.fill = GridBagConstraints.BOTH;
        constraintsPositionScroller.weightx = 1.0;
        constraintsPositionScroller.weighty = 1.0;
        constraintsPositionScroller.insets = new Insets(0, 4, 0, 4);
        panel.add(getPositionScroller(), constraintsPositionScroller);

        GridBagConstraints constraintsTotalPanel = new GridBagConstraints();
        constraintsTotalPanel.gridx = 0;
        constraintsTotalPanel.gridy = 3;
        constraintsTotalPanel.fill = GridBagConstraints.HORIZONTAL;
        constraintsTotalPanel.weightx = 1.0;
        panel.add(getTotalPanel(), constraintsTotalPanel);
    }
    return ivjMainPanel;
}


/**
 * Lazily creates the inherited genericNotice field, so getGenericNotice and the upper panel share
 * one instance.
 */
private GenericNotice getNoticeReportDeathWSP()
{
    if (genericNotice == null)
    {
        genericNotice = new GenericNotice();
        genericNotice.setName("NoticeReportDeathWSP");
    }
    return genericNotice;
}


public GenericNotice getGenericNotice()
{
    return getNoticeReportDeathWSP();
}


private JComboBox<Object> getPersonChooserCombo()
{
    if (ivjPersonChooserCombo == null)
    {
        ivjPersonChooserCombo = new JComboBox<Object>()
        {

            // Captures the manager's timestamp-and-changed info before the change and restores it
            // afterwards. Swing fires the combo's action events inside super.setSelectedIndex, so
            // the whole cascade through setPersonID runs between the capture and the restore.
            public void setSelectedIndex(int anIndex)
            {
                TimestampAndChangedInfo timestampAndChangedInfo = LeoTimestampAndChangedUtils.getTimestampAndChangedInfo(fManager);
                super.setSelectedIndex(anIndex);
                LeoTimestampAndChangedUtils.restoreTimestampAndChanged(fManager, timestampAndChangedInfo);
            }
        };
        ivjPersonChooserCombo.setName("PersonChooserCombo");
    }
    return ivjPersonChooserCombo;
}


private JLabel getPersonChooserLabel()
{
    if (ivjPersonChooserLabel == null)
    {
        ivjPersonChooserLabel = new JLabel();
        ivjPersonChooserLabel.setName("PersonChooserLabel");
        ivjPersonChooserLabel.setText(ReportMessages.getString("auswahlversorgteperson"));
    }
    return ivjPersonChooserLabel;
}


private JScrollPane getPositionScroller()
{
    if (ivjPositionScroller == null)
    {
        ivjPositionScroller = new JScrollPane();
        ivjPositionScroller.setName("PositionScroller");
    }
    return ivjPositionScroller;
}


/**
 * getSelectedRow gives -1 when nothing is selected, which maps to null; otherwise the selected
 * row's name is returned as the damage kind. Needs createTableModel to have run.
 */
public String getSelectedDamage()
{
    int index = mTable.getSelectedRow();
    if (index == -1)
    {
        return null;
    }
    Object lObject = fPositionsModel.getRowModel(index);
    return ((NamedObject) lObject).getName();

}


private WSPDeathTotalPanel getTotalPanel()
{
    if (ivjTotalPanel == null)
    {
        ivjTotalPanel = new WSPDeathTotalPanel();
        ivjTotalPanel.setName("TotalPanel");
    }
    return ivjTotalPanel;
}


private WSPDeathTotalPanel getSumsPanel()
{
    if (ivjSumsPanel == null)
    {
        ivjSumsPanel = new WSPDeathTotalPanel();
        ivjSumsPanel.setName("SumsPanel");
    }
    return ivjSumsPanel;
}


private JPanel getUpperPanel()
{
    if (ivjUpperPanel == null)
    {
        ivjUpperPanel = new JPanel();
        ivjUpperPanel.setName("UpperPanel");
        ivjUpperPanel.setLayout(new BorderLayout());
        ivjUpperPanel.add(getIncomeHeaderPanel(), "Center");
        ivjUpperPanel.add(getNoticeReportDeathWSP(), "East");
    }
    return ivjUpperPanel;
}





private void initialize()
{
    setName("WSPDeathTotalPanel");
    setLayout(new BorderLayout());
    JPanel mainAndTitlePanel = new JPanel(new BorderLayout());
    mainAndTitlePanel.add(createTitlePanel(TitlesMessages.getString("reports.furtherdamage"), 5), BorderLayout.NORTH);
    mainAndTitlePanel.add(getMainPanel(), BorderLayout.CENTER);
    add(mainAndTitlePanel, BorderLayout.CENTER);
}


/**
 * Report printing goes only through the total panel, so that panel's current person and damage
 * kind decide the output.
 */
protected PrinterObjectContainer printBody(PrintReport report) throws ReportPrinterException
{
    return getTotalPanel().printBody(report);
}


/**
 * The event argument is unused; the selection is read from the table, and an empty selection
 * leaves the total panel unchanged.
 */
public void selectionChanged(PanelListSelectionEvent ev)
{
    String lDamage = getSelectedDamage();
    if (lDamage != null)
    {
        getTotalPanel().setDamageKind(lDamage);
        getTotalPanel().updateControls();
    }
}


/**
 * The models get the ID before the table's row count is read. Selecting row 0 fires the listener
 * installed in createTableModel, which sets the total panel's damage kind to that row's name. With
 * no rows, no selection is made and the total panel keeps its previous kind.
 */
protected void setPersonID(String personID)
{
    fPersonID = personID;
    getTotalPanel().setPersonID(personID);
    fPositionsModel.setPerson(personID);
    getSumsPanel().setPersonID(personID);
    if (mTable.getRowCount() > 0)
        mTable.getSelectionModel().setSelectionInterval(0, 0);
}


/**
 * Gives both detail panels the manager and the default kind "damageuebrige", then builds the
 * person combo model and registers this panel for combo actions. Creating the table last supplies
 * the objects that setPersonID and getSelectedDamage rely on.
 */
public void updateFromPrefs()
{
    super.updateFromPrefs();
    getTotalPanel().setDamageKind("damageuebrige");
    getTotalPanel().setManager(fManager);
    getSumsPanel().setManager(fManager);
    getSumsPanel().setDamageKind("damageuebrige");
    fPersonsComboModel = new QueryPersonenModel(fManager);
    fPersonsComboModel.doQuery();
    getPersonChooserCombo().setModel(fPersonsComboModel);
    getPersonChooserCombo().addActionListener(this);
    getNoticeReportDeathWSP().setModel(fManager);
    createTableModel();
}
}
