/*
 * Swing input panel for the liability insurance entry of each insured person in the current case:
 * name, insurer, liability quota and sum, shown in a panel list with a detail subpanel below it.
 * It also has a static routine that prints the same four fields as a report table. updateFromPrefs
 * calls initializeModel, which builds the columns, the VersicherterModel on the shared fManager
 * and the list's selection model. Only after that may aboutToBeShown, updateComponentsFont or the
 * delete-all button run, because they read fModel and the column fields, which are null until
 * then. selectionChanged passes the selected row's object to the subpanel, and the delete-all
 * button clears the sums in the model and each row's subpanel data.
 */
package ifactory.leonardo.gui.masks.input;

import ag.leonardo.leonardo.utils.LeoTimestampAndChangedUtils;
import ag.leonardo.leonardo.utils.TimestampAndChangedInfo;

import com.calbetra.leonardo.gui.dialogs.GenericNotice;
import com.calbetra.leonardo.gui.messages.DialogMessages;
import com.calbetra.leonardo.gui.messages.InputMessages;
import com.calbetra.leonardo.gui.messages.LeonardoMessages;
import com.calbetra.leonardo.gui.messages.PrintMessages;
import com.calbetra.leonardo.gui.messages.TitlesMessages;
import com.calbetra.leonardo.swing.LeoAlert;

import ifactory.leonardo.event.PanelListSelectionEvent;
import ifactory.leonardo.event.PanelListSelectionListener;
import ifactory.leonardo.gui.ObjectSpacePanel;
import ifactory.leonardo.gui.TextEntryField;
import ifactory.leonardo.gui.panellist.IntegerColumn;
import ifactory.leonardo.gui.panellist.PanelListColumnModel;
import ifactory.leonardo.gui.panellist.PanelListHeader;
import ifactory.leonardo.gui.panellist.PanelListPanel;
import ifactory.leonardo.gui.panellist.PanelListRowPanel;
import ifactory.leonardo.gui.panellist.PanelListSelectionModel;
import ifactory.leonardo.gui.panellist.SumColumn;
import ifactory.leonardo.gui.panellist.TextColumn;
import ifactory.leonardo.gui.querytable.VersicherterModel;
import ifactory.leonardo.model.NamedObject;
import ifactory.leonardo.model.NamedQuota;
import ifactory.leonardo.model.ObjectSpaceManager;
import ifactory.leonardo.model.Queries;
import ifactory.leonardo.printing.ReportUtilities;
import ifactory.printing.ChangeFont;
import ifactory.printing.ColumnTableDescriptor;
import ifactory.printing.LineBreak;
import ifactory.printing.PrintColumnTable;
import ifactory.printing.PrintReport;
import ifactory.printing.PrinterObjectContainer;
import ifactory.printing.PrinterObjectParent;
import ifactory.printing.ReportPrinter;
import ifactory.printing.ReportPrinterException;
import ifactory.util.FontUtils;

import java.awt.BorderLayout;
import java.awt.FlowLayout;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.List;

import javax.help.CSH;
import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;

/**
 * Eingaben Haftungsaspekte / Haftpflichtversicherung.
 */
public class Haftpflichtversicherung extends ObjectSpacePanel implements PanelListSelectionListener
{
    /**
     * Row model for the on-screen list. initializeModel replaces it on each preferences update,
     * and aboutToBeShown queries it again before each display.
     */
    private transient VersicherterModel fModel;
    
    private JPanel ivjHaftungPanel = null;
    private JPanel ivjHaftungsaspektePanel = null;
    private JScrollPane ivjHaftpflichtversicherungenScroller = null;
    private PanelListPanel ivjHaftpflichtVersicherungenList = null;
  
    /**
     * Detail editor for whichever row object selectionChanged last passed to it; enabled only
     * while the list has rows.
     */
    private HaftplichtSubpanel ivjHaftplichtSubpanel1 = null;
    /**
     * The four column fields are kept only so updateComponentsFont can refresh their header
     * renderers; they stay null until initializeModel runs.
     */
    private transient TextColumn haftpflichtigePersonColumn;
    private transient TextColumn haftpflichtversicherungColumn;
    private transient IntegerColumn haftungsquoteColumn;
    private transient SumColumn sumColumn;
    private JButton deleteAllButton;


    /**
     * Konstruktor.
     */
    public Haftpflichtversicherung()
    {
        // Builds only the layout; columns and data model come later from initializeModel, which
        // updateFromPrefs calls.
        initialize();
    }

    /**
     * @return alle Haftungsdaten des aktellen Falls als PrinterObjectContainer.
     */
    public static PrinterObjectContainer printBody(
                                                   ObjectSpaceManager model,
                                                   PrinterObjectParent parent,
                                                   String congruence,
                                                   int era,
                                                   String personID)
    {
        // Static, so a report can be built without a panel instance: it adds a title, a blank line
        // and a font change, then a table filled from its own freshly queried model on the given
        // manager.
        PrinterObjectContainer lBody = new PrinterObjectContainer(parent);

        // Titel drucken.
        ReportUtilities.printTitle(
            lBody, PrintMessages.getString("haftpflichtversicherung.title"));

        // eine Zeile ueberspringen.
        lBody.addObject(new LineBreak(lBody));

        // neu anfangender absatz.
        lBody.addObject(new ChangeFont(lBody, ReportPrinter.FONT_TEXT));

        // These widths only shape the query model; the printed layout comes from the descriptor
        // below.
        PanelListColumnModel lColumnModel = new PanelListColumnModel();

        lColumnModel.setColumnMargin(0);
        lColumnModel.setLeftInset(0);

        lColumnModel.addColumn(
            new TextColumn(DialogMessages.getString("Name"), 130, true));
        lColumnModel.addColumn(
            new TextColumn(
                DialogMessages.getString("Gesellschaft"),
                130,
                true));
        lColumnModel.addColumn(
            new IntegerColumn(
                DialogMessages.getString("Haftungsquote"),
                90,
                1));
        lColumnModel.addColumn(
            new IntegerColumn(
                DialogMessages.getString("Haftungssumme"),
                90,
                1));

        VersicherterModel lModel =
            new VersicherterModel(
                lColumnModel,
                model,
                Queries.getVersicherterQuery(),
                Queries.getVersicherterRoot(),
                false);
        // The four attribute names are added in the same order as the four columns above, as in
        // initializeModel.
        lModel.addAttributeName("verstname");
        lModel.addAttributeName("versthaftpfl");
        lModel.addAttributeName("verstquote");
        lModel.addAttributeName("verstsumme");
        // The query runs at once, so the rows are loaded before the table object is added to the
        // body.
        lModel.doQuery();

        // The four printed column widths (30, 30, 16 and 24) sum to 100.
        ColumnTableDescriptor dsc = new ColumnTableDescriptor(lModel, 1, "", 0);
        dsc.addColumn(
            30,
            PrintMessages.getString("haftpflichtversicherung.name"),
            0,
            0,
            false,
            0);
        dsc.addColumn(
            30,
            PrintMessages.getString("haftpflichtversicherung.gesellschaft"),
            1,
            0,
            false,
            0);
        dsc.addColumn(
            16,
            PrintMessages.getString("haftpflichtversicherung.quote"),
            2,
            0,
            false,
            1);
        dsc.addColumn(
            24,
            PrintMessages.getString("haftpflichtversicherung.summe"),
            3,
            0,
            false,
            1);
        // Added last so the table follows the title, line break and font change in output order.
        lBody.addObject(new PrintColumnTable(lBody, dsc));
        return lBody;
    }


    /**
     * Komponente soll angezeigt werden. Liest die Daten neu ein und
     * aktiviert das Subpanel nur, wenn Eintraege vorhanden sind.
     */
    @Override
    public void aboutToBeShown()
    {
        super.aboutToBeShown();

        // Querying again before display picks up changes made elsewhere in the case. With zero
        // rows the subpanel is disabled, so nothing can be edited without a row behind it.
        fModel.doQuery();
        getHaftplichtSubpanel1().enableAllDescendants(fModel.getRowCount() > 0);

        FontUtils.updateComponentTreeUI(getHaftungsaspektePanel());
    }


    /**
     * Printable.
     */
    @Override
    public boolean canPrint()
    {
        return true;
    }


    /**
     * @see ObjectSpacePanel
     */
    @Override
    public void disconnectFromModel()
    {
        // The listener is removed from whichever selection model the list holds now, before the
        // list drops its model, so teardown fires no selection events into this panel.
        getHaftpflichtVersicherungenList().getSelectionModel().removeSelectionListener(this);
        getHaftpflichtVersicherungenList().disconnectModel();
        super.disconnectFromModel();
    }


    /**
     * Created once and shared by the scroller, the header, the selection handling and the focus
     * logic in the cell renderers.
     */
    private PanelListPanel getHaftpflichtVersicherungenList()
    {
        if (ivjHaftpflichtVersicherungenList == null)
        {
            ivjHaftpflichtVersicherungenList = new PanelListPanel();
            ivjHaftpflichtVersicherungenList.setName("HaftpflichtVersicherungenList");
        }
        return ivjHaftpflichtVersicherungenList;
    }


    private JScrollPane getHaftpflichtversicherungenScroller() {
	if (ivjHaftpflichtversicherungenScroller == null)
	{
	    ivjHaftpflichtversicherungenScroller = new JScrollPane();
	    ivjHaftpflichtversicherungenScroller.setName("HaftpflichtversicherungenScroller");
	    // The column header is not set here; initializeModel attaches it once the column model
	    // exists.
	    ivjHaftpflichtversicherungenScroller.setViewportView(getHaftpflichtVersicherungenList());
	}
	return ivjHaftpflichtversicherungenScroller;
    }

    private HaftplichtSubpanel getHaftplichtSubpanel1()
    {
        if (ivjHaftplichtSubpanel1 == null)
        {
            ivjHaftplichtSubpanel1 = new HaftplichtSubpanel();
            ivjHaftplichtSubpanel1.setName("HaftplichtSubpanel1");
        }
        return ivjHaftplichtSubpanel1;
    }


    private JPanel getHaftungPanel() 
    {
        if (ivjHaftungPanel == null) 
        {
            ivjHaftungPanel = new JPanel();
            ivjHaftungPanel.setName("HaftungPanel");
            // Notice on top, list in the center and subpanel at the bottom, with a 5-pixel
            // vertical gap.
            ivjHaftungPanel.setLayout(new BorderLayout(0, 5));

            ivjHaftungPanel.add(getHaftpflichtversicherungenScroller(), "Center");
            ivjHaftungPanel .add(getNoticeHaftpflichtversichererDialog(), "North");
            ivjHaftungPanel.add(getHaftplichtSubpanel1(), "South");
        }
        return ivjHaftungPanel;
    }


    private JPanel getHaftungsaspektePanel() {
	if (ivjHaftungsaspektePanel == null) {
	    ivjHaftungsaspektePanel = new JPanel();
	    ivjHaftungsaspektePanel.setName("HaftungsaspektePanel");
	    ivjHaftungsaspektePanel.setLayout(new BorderLayout());
	    ivjHaftungsaspektePanel.add(getHaftungPanel(), "Center");
	}
	return ivjHaftungsaspektePanel;
    }


    /**
     * Erfrage die Methode.
     */
    public int getMethod() 
    {
	// Reads only the first quota returned; with no quotas, List.get(0) throws
	// IndexOutOfBoundsException, so at least one quota must exist.
	List<NamedObject> lQuotas = fManager.queryQuotas();
	NamedQuota lQuota = (NamedQuota)lQuotas.get(0);
	return lQuota.getMethod();
    }

    /**
     * genericNotice is an inherited field; it is created lazily here, and getGenericNotice returns
     * the same instance placed in the layout.
     */
    private GenericNotice getNoticeHaftpflichtversichererDialog() {
	if (genericNotice == null) {
	    genericNotice = new GenericNotice();
	    genericNotice.setName("NoticeHaftpflichtversichererDialog");
	}
	return genericNotice;
    }


    /**
     * Liefert das Meldefenster.
     */
    @Override
    public GenericNotice getGenericNotice()
    {
	return getNoticeHaftpflichtversichererDialog();
    }

    /**
     * Initialize the class.
     */
    private void initialize() {
	setName("Haftpflichtversicherung");
	setLayout(new BorderLayout());
	setSize(553, 481);

	// Add the title.
        final String title = TitlesMessages.getString("input.liability.insurances");
	// The title sits north; the content panel and the delete-all bar take the center and south.
	final JComponent titlePanel = createTitlePanel(title, 5);
	add(titlePanel, "North");

	add(getHaftungsaspektePanel(), "Center");
    // Right-aligned flow keeps the button at the lower right, with 2 pixels of padding above and
    // below.
    JPanel southPanel = new JPanel(new FlowLayout(FlowLayout.RIGHT, 5, 0));
    southPanel.setBorder(BorderFactory.createEmptyBorder(2, 0, 2, 0));
    southPanel.add(getDeleteAllButton());
    add(southPanel, "South");
    }

    /**
     * Initialisiere das Model.
     */
    public void initializeModel()
    {
	// Runs on every preferences update, so each call builds a new column model, header, row model
	// and selection model and drops the old ones.
	PanelListColumnModel lColumnModel = new PanelListColumnModel();

	lColumnModel.setColumnMargin(0);
	lColumnModel.setLeftInset(0);

	/*
	 * Erzeuge die Headerpanel.
	 */
	PanelListHeader fHeader = new PanelListHeader(lColumnModel, getHaftpflichtVersicherungenList());

	// Read-only and not focusable, so the cell can show the name but cannot be edited in the list.
	haftpflichtigePersonColumn = new TextColumn(
	    InputMessages.getString("haft.person"), 166, false) {
            @Override
            public JComponent getCellRenderer(int height) {
                final TextEntryField cellRenderer = (TextEntryField) super.getCellRenderer(height);
                cellRenderer.setEditable(false);
                cellRenderer.setFocusable(false);

                // Klick auf eine nicht gewaehlte Zeile waehlt sie ueber das Eingabefeld aus
                cellRenderer.addMouseListener(new MouseAdapter() {
                    @Override
                    public void mousePressed(MouseEvent e) {
                        // The renderer's parent is the row panel. Only a press on a row that is
                        // not yet selected moves focus to the row's component at index 2; a press
                        // on the selected row does nothing.
                        final PanelListRowPanel row = (PanelListRowPanel) cellRenderer.getParent();
                        final PanelListRowPanel currentSelectedRow = row.getPanelList().getSelection();

                        if (currentSelectedRow != row) {
                            row.getComponent(2).requestFocus();
                        }
                    }
                });

                return cellRenderer;
            }
	    };
	lColumnModel.addColumn(haftpflichtigePersonColumn);

	// Same read-only cell with the same click-to-select focus handling as the person column.
	haftpflichtversicherungColumn = new TextColumn(
	    InputMessages.getString("haft.insurance"), 166, false) {
            @Override
            public JComponent getCellRenderer(int height) {
                final TextEntryField cellRenderer = (TextEntryField) super.getCellRenderer(height);
                cellRenderer.setEditable(false);
                cellRenderer.setFocusable(false);
                
                cellRenderer.addMouseListener(new MouseAdapter() {
                    @Override
                    public void mousePressed(MouseEvent e) {
                        final PanelListRowPanel row = (PanelListRowPanel) cellRenderer.getParent();
                        final PanelListRowPanel currentSelectedRow = row.getPanelList().getSelection();

                        if (currentSelectedRow != row) {
                            row.getComponent(2).requestFocus();
                        }
                    }
                });

                return cellRenderer;
            }
	    };
	lColumnModel.addColumn(haftpflichtversicherungColumn);
    
    haftungsquoteColumn = new IntegerColumn(
        InputMessages.getString("haft.quote"), 92, 1, 0, 100);
    lColumnModel.addColumn(haftungsquoteColumn);

    SumColumn lSumColumn = new SumColumn(
        InputMessages.getString("haft.value"), 138, 1);
    lColumnModel.addColumn(lSumColumn);
    // Kept in a field so its header can be refreshed with the other three columns.
    sumColumn = lSumColumn;
	lSumColumn.addSymbol("INF");
	lSumColumn.addSymbol("FIN");
        
	// Uses the same query, root and attribute names as the static printBody, so screen and
	// printout show the same fields.
	fModel = new VersicherterModel(
	    lColumnModel, fManager, Queries.getVersicherterQuery(),
	    Queries.getVersicherterRoot(), false);
	fModel.addAttributeName("verstname");
	fModel.addAttributeName("versthaftpfl");
	fModel.addAttributeName("verstquote");
	fModel.addAttributeName("verstsumme");
        
	// The list gets a fresh selection model with this panel as listener; the old model and its
	// listener are discarded with it.
	getHaftpflichtVersicherungenList().setSelectionModel(new PanelListSelectionModel());
	getHaftpflichtVersicherungenList().getSelectionModel().addSelectionListener(this);
	getHaftpflichtVersicherungenList().setModel(fModel);
	// Set as the scroll pane's column header so it stays visible while the rows scroll.
	getHaftpflichtversicherungenScroller().setColumnHeaderView(fHeader);
    }


    /**
     * Nichts zu tun.
     */
    @Override
    public void objectChanged(NamedObject object) {}


    /**
     * Aktuelle Haftungsdaten als PrinterObjectContainer.
     */
    @Override
    protected PrinterObjectContainer printBody(PrintReport report)
        throws ReportPrinterException
    {
        // Uses the report as the container's parent and the current case manager as the data
        // source.
        return printBody(fManager, report, null, 0, null);
    }


    /**
     * Zeigt die gewaehlte Zeile im Subpanel an, ohne Zeitstempel und
     * Aenderungsstatus des Falls zu veraendern.
     */
    @Override
    public void selectionChanged(PanelListSelectionEvent ev)
    {
        // The snapshot is taken before the subpanel is filled, so the restore at the end undoes
        // any timestamp or changed-flag update made while it loads the object.
        final TimestampAndChangedInfo timestampAndChangedInfo =
        LeoTimestampAndChangedUtils.getTimestampAndChangedInfo(fManager);

        PanelListRowPanel lRow = getHaftpflichtVersicherungenList().getSelection();
        int selindex = getHaftpflichtVersicherungenList().getRowIndex(lRow);
        NamedObject lObject = null;
        // A negative index leaves the subpanel showing its previous object.
        if (selindex >= 0)
        { 
            lObject = (NamedObject) fModel.getRowModel(selindex);
            getHaftplichtSubpanel1().setObject(lObject);
        }

        LeoTimestampAndChangedUtils.restoreTimestampAndChanged(
            fManager, timestampAndChangedInfo);
    }


    /**
     * Die Modulspezifische Anpassung.
     */
    @Override
    public void updateFromPrefs() 
    {
        super.updateFromPrefs();
        // casekind 0 selects the first help ID and every other value selects the second, matching
        // getHelpId.
        if (fManager.findInteger("casekind") == 0)
        {
            CSH.setHelpIDString(this, "Inv_Eingaben_Haftung_Haftpflichtversicherung");
        }
        else
        {
            CSH.setHelpIDString(this, "Tod_Eingaben_Haftung");
        }

        // The model is rebuilt here, and the notice and subpanel are given the current manager, so
        // all three follow the case that is loaded now.
        initializeModel();
        getNoticeHaftpflichtversichererDialog().setModel(fManager);
        getHaftplichtSubpanel1().setManager(fManager);
    }
    
    @Override
    public String getHelpId()
    {
        if (fManager.findInteger("casekind") == 0)
        {
            return "Inv_Eingaben_Haftung_Haftpflichtversicherung";
        }
        else
        {
            return "Tod_Eingaben_Haftung";
        }
    }
    
    
    @Override
    public void updateComponentsFont(boolean fontSizeChanged) {
        // Throws a NullPointerException if called before initializeModel has created the columns.
        haftpflichtigePersonColumn.refreshHeaderRenderer();
        haftpflichtversicherungColumn.refreshHeaderRenderer();
        haftungsquoteColumn.refreshHeaderRenderer();
        sumColumn.refreshHeaderRenderer();
        
        super.updateComponentsFont(fontSizeChanged);
    }

    private JButton getDeleteAllButton() {
        if (deleteAllButton == null) {
            deleteAllButton = new JButton(LeonardoMessages.getString("deleteAllButton"));
            deleteAllButton.addActionListener(e -> {
                // Only a YES answer clears data; any other answer leaves the rows unchanged.
                int result = LeoAlert.showWarning(this, "deleteAllRows", "", null);
                if (result == JOptionPane.YES_OPTION) {
                    // Sums are cleared in the model first, then the subpanel clears the data of
                    // each row object; a null row list skips the loop.
                    fModel.clearVersicherterSumme();
                    final List<NamedObject> rows = fModel.getFRows();
                    if (rows != null) {
                        for (NamedObject namedObject : rows) {
                            getHaftplichtSubpanel1().clearData(namedObject);
                        }
                    }
                }
            });
        }
        return deleteAllButton;
    }
}
