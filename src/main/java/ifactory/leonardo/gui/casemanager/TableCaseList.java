/*
 * Shows the application's cases as rows of a sortable Swing table and keeps those rows in step
 * with the application through the case listener callbacks. A TableCaseListModel holds the case
 * and scenario rows and is wrapped by a TableSorter, which is the table's actual model. A
 * selection change restarts a one-shot timer, and when it fires the enclosing
 * TableCaseManagerWindow is updated for the selected case and scenario; a case that is not open is
 * loaded as a separate copy for this. Clicks in column 0 expand or collapse a row, while a double
 * click, Enter or the popup's open item opens the case. Popup items are enabled from the licence,
 * the number of selected rows and corruption, and each one forwards a string command to the
 * window's processCommand.
 */
package ifactory.leonardo.gui.casemanager;

import ag.leonardo.iffc.gui.GuiKonstanten;

import com.calbetra.leonardo.gui.messages.CaseMgrMessages;
import com.calbetra.leonardo.gui.messages.DocWindowMessages;
import com.calbetra.leonardo.swing.LeoColors;
import com.calbetra.swing.IFMenuItem;
import com.calbetra.util.IFPlatformUtils;

import ifactory.leonardo.event.CaseEvent;
import ifactory.leonardo.event.CaseListener;
import ifactory.leonardo.gui.dialogs.AttachmentIconRenderer;
import ifactory.leonardo.gui.dialogs.DocumentWindow;
import ifactory.leonardo.model.LeonardoApplication;
import ifactory.leonardo.model.LeonardoCase;
import ifactory.leonardo.model.ObjectSpaceManager;
import ifactory.leonardo.model.Scenario;
import ifactory.util.LeoFileUtils;
import ifactory.util.LeonardoTableRenderer;
import ifactory.util.TableSorter;
import ifactory.util.TooltipTable;

import java.awt.Component;
import java.awt.Container;
import java.awt.Frame;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.KeyEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import javax.swing.AbstractAction;
import javax.swing.Action;
import javax.swing.JCheckBoxMenuItem;
import javax.swing.JPopupMenu;
import javax.swing.JTable;
import javax.swing.KeyStroke;
import javax.swing.ListSelectionModel;
import javax.swing.SwingUtilities;
import javax.swing.Timer;
import javax.swing.event.PopupMenuEvent;
import javax.swing.event.PopupMenuListener;
import javax.swing.table.DefaultTableCellRenderer;

/**
 * Registers itself as a case listener on the application in the constructor. It reaches its
 * TableCaseManagerWindow only by walking up the component hierarchy, so none of the window
 * commands work until the table has been added to that window.
 */
public class TableCaseList extends TooltipTable implements CaseListener
{
    /**
     * Delay in milliseconds before a selection change is acted on. Further changes within that
     * time restart the timer, so only the last selection is handled.
     */
    private static final int NODE_TIMER_DELAY = 400;

    /**
     * Holds both case rows and scenario rows. It is shared with the sorter and with the
     * ScenarioRenderer, and it gets a back reference to this table.
     */
    private TableCaseListModel mModel;

    /**
     * Marked transient, so it is not written out if the component is serialized.
     */
    private transient LeonardoApplication mApplication;

    /**
     * Set as the JTable model, so the table sees every row through the sorter rather than through
     * mModel directly.
     */
    private TableSorter mSorter;

    /**
     * Built in the constructor and built again lazily after updateComponentsFont sets it to null.
     */
    private JPopupMenu mPopup;

    /**
     * The item fields below are created by buildThePopupMenu, and their enabled and ticked states
     * are set by updatePopupItems each time the popup is about to show.
     */
    private IFMenuItem exportMenuItem;

    private IFMenuItem emailMenuItem;

    private IFMenuItem copyMenuItem;

    /**
     * A checkbox item that shows ticked when the selected case's file exists but cannot be
     * written, and only when exactly one row is selected.
     */
    private JCheckBoxMenuItem writeProtectMenuItem;

    private IFMenuItem verschiebenMenuItem;

    private IFMenuItem deleteMenuItem;

    private IFMenuItem renameMenuItem;

    private IFMenuItem openMenuItem;

    private IFMenuItem showInExplorerMenuItem;

    private IFMenuItem compareCasesMenuItem;

    /**
     * Set by the timer action and by the deferred initial selection. It is used to select the same
     * case again after expand, collapse or a refresh has moved or cleared the selection.
     */
    private LeonardoCase lastSelectedCase;

    /**
     * Created on the first selection change that has a non-null frame. The lambda captures that
     * first frame, so frames passed in by later calls are not used by the timer.
     */
    private Timer selectionTimer;

    /**
     * Directory filter for case added, removed and replaced events while show-all is off; when it
     * is null no filtering happens.
     */
    private File currentDir;

    /**
     * The order matters here: the sorter must be installed as the model before setTableRenderers
     * runs, because that method addresses columns 0 to 8, which exist only once the model's
     * columns have been created.
     */
    public TableCaseList(final LeonardoApplication app)
    {
        mApplication = app;
        mModel = new TableCaseListModel();

        mSorter = new TableSorter(mModel);

        setModel(mSorter);
        mSorter.setTableHeader(getTableHeader());

        mModel.setTableCaseList(this);

        setDefaultRenderer(Object.class, new LeonardoTableRenderer());
        setTableRenderers();
        setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
        setRowHeight(21);
        // With auto-resize off, the preferred widths set in setTableRenderers are kept as they
        // are, and a wider table scrolls horizontally instead of squeezing columns.
        setAutoResizeMode(JTable.AUTO_RESIZE_OFF);

        // The popup trigger is checked on both press and release because Swing platforms differ on
        // which of the two events reports isPopupTrigger.
        addMouseListener(new MouseAdapter()
        {

            public void mousePressed(final MouseEvent e)
            {
                maybeShowPopup(e);
            }

            public void mouseReleased(final MouseEvent e)
            {
                maybeShowPopup(e);
            }

            @Override
            public void mouseClicked(final MouseEvent evt)
            {
                handleMouseClicked(evt);
            }
        });

        ListSelectionModel rowSM = getSelectionModel();
        // Adjusting events are skipped, and so is a selection that has become empty, so clearing
        // the selection never reaches the window. Only a window of type TableCaseManagerWindow is
        // notified.
        rowSM.addListSelectionListener(e ->
        {
            if (e.getValueIsAdjusting())
            {
                return;
            }
            ListSelectionModel lsm = (ListSelectionModel) e.getSource();
            if (!lsm.isSelectionEmpty()) {
                int selectedRow = lsm.getMinSelectionIndex();
                if (selectedRow != -1)
                {
                    Frame frame = getRootFrame();
                    if (frame instanceof TableCaseManagerWindow)
                    {
                        selectionChanged(frame);
                    }
                }
            }
        });

        // Rows are added in the application's list order without a sort, unlike the REBUILD path
        // in caseChanged.
        List<LeonardoCase> documentList = app.getDocumentList();
        int size = documentList.size();
        for (int i = 0; i < size; i++)
        {
            LeonardoCase leonardoCase = documentList.get(i);
            mModel.addRow(leonardoCase);
        }

        // The first selection is deferred with invokeLater because the table has no parent inside
        // its own constructor, so getRootFrame would return null. Once the caller has added the
        // table to its window, the window can be found.
        if (size > 0)
        {
            SwingUtilities.invokeLater(() ->
            {
                getSelectionModel().setSelectionInterval(0, 0);
                lastSelectedCase = getSelectedCase();
                // The selection listener may already have restarted the timer, and this call
                // restarts the same one, so the timer action still runs once. When no window is
                // found yet, a null frame with no timer simply returns.
                selectionChanged(getRootFrame());
                requestFocus();
            });
        }

        // From here on every case, scenario and estimation event from the application reaches this
        // table.
        mApplication.addCaseListener(this);

        buildThePopupMenu();

        configureEnterKey();

        // Both objects are created only for their effect on this table and its application; no
        // reference to them is kept here.
        new LeonardoCaseDragSource(this);
        new LeonardoCaseDropTarget(this, mApplication);
    }

    /**
     * Chooses each renderer by the column's model index, so it still works after the user has
     * reordered columns. Model column 0 gets the scenario renderer, 7 the date renderer, 8 the
     * attachment icons, and every other column the default Object renderer. Widths are left
     * unchanged.
     */
    public void updateRenderers()
    {
        int count = getColumnModel().getColumnCount();
        for (int i = 0; i < count; i++)
        {
            int modelIndex = getColumnModel().getColumn(i).getModelIndex();
            if (modelIndex == 0)
            {
                getColumnModel().getColumn(i).setCellRenderer(new ScenarioRenderer(mModel));
            }
            else
                if (modelIndex == 7)
                {
                    getColumnModel().getColumn(i).setCellRenderer(new DateRenderer());
                }
                else
                    if (modelIndex == 8)
                    {
                        getColumnModel().getColumn(i).setCellRenderer(
                            new AttachmentIconRenderer());
                    }
                    else
                    {
                        getColumnModel().getColumn(i)
                            .setCellRenderer(getDefaultRenderer(Object.class));
                    }
        }
    }

    /**
     * Addresses columns by view position and sets both widths and renderers. It is only correct
     * while view order equals model order, which holds right after construction and after a
     * structure change rebuilds the columns.
     */
    private void setTableRenderers()
    {
        getColumnModel().getColumn(0).setPreferredWidth(20);
        getColumnModel().getColumn(0).setCellRenderer(new ScenarioRenderer(mModel));

        getColumnModel().getColumn(1).setPreferredWidth(210);
        getColumnModel().getColumn(2).setPreferredWidth(150);
        getColumnModel().getColumn(3).setPreferredWidth(80);
        getColumnModel().getColumn(4).setPreferredWidth(60);
        getColumnModel().getColumn(5).setPreferredWidth(130);
        getColumnModel().getColumn(6).setPreferredWidth(140);

        getColumnModel().getColumn(7).setPreferredWidth(120);
        getColumnModel().getColumn(7).setCellRenderer(new DateRenderer());

        getColumnModel().getColumn(8).setPreferredWidth(60);
        getColumnModel().getColumn(8).setCellRenderer(new AttachmentIconRenderer());
    }

    /**
     * Refreshes the item states only while the popup is showing and the corrupted case is the very
     * instance that is selected, so the open item and similar items turn off at once.
     */
    public void handleCorruptedCase(final LeonardoCase lcase)
    {
        if (mPopup != null && mPopup.isVisible())
        {
            LeonardoCase selectedCase = getSelectedCase();
            if (selectedCase != null && selectedCase == lcase)
            {
                updatePopupItems();
            }
        }
    }

    public boolean isCorrupted(final int row)
    {
        // The row goes straight to mModel, and rows that have no case count as not corrupted.
        LeonardoCase lcase = mModel.getCase(row);
        if (lcase != null)
        {
            return lcase.isCorrupted();
        }
        return false;
    }

    public LeonardoCase getLastSelectedCase()
    {
        return lastSelectedCase;
    }

    public void collapseAll()
    {
        mModel.collapseAll();
    }

    public void selectFirstCase()
    {
        // Does nothing on an empty model; otherwise it scrolls row 0 into view before selecting
        // it.
        if (mModel.getRowCount() <= 0)
        {
            return;
        }
        Rectangle rect = getCellRect(0, 0, true);
        scrollRectToVisible(rect);
        getSelectionModel().setSelectionInterval(0, 0);
    }

    private void selectFormerCase(final int row)
    {
        // Picks the row above the given one, clamped to 0. For example, 5 gives 4, 0 gives 0, and
        // -1 (a case that was not found) gives -2, which is clamped to 0.
        int formerRow = row;
        formerRow--;
        if (formerRow < 0)
        {
            formerRow = 0;
        }
        Rectangle rect = getCellRect(formerRow, 0, true);
        scrollRectToVisible(rect);
        getSelectionModel().setSelectionInterval(formerRow, formerRow);
    }

    public void expandLastCollapsed()
    {
        mModel.expandLastCollapsed();
    }

    /**
     * Gets called when the selection changes. Then the current selected case
     * will be determined and propagated to the @TableCaseManagerWindow to
     * display the case details.
     * 
     * @param frame
     */
    public void selectionChanged(final Frame frame)
    {
        handleSelectionChanged(frame);
    }

    /**
     * With two or more rows selected, the window's tree object is hidden, so the detail tree only
     * shows for a single row. The timer is then restarted, so the details are updated only after
     * NODE_TIMER_DELAY of quiet.
     */
    public void handleSelectionChanged(final Frame frame)
    {
        if (frame instanceof TableCaseManagerWindow)
        {
            TableCaseManagerWindow tableCaseManagerWindow = (TableCaseManagerWindow) frame;
            int[] selectedRows = getSelectedRows();
            tableCaseManagerWindow.getMaskExplorer().getTreeObject().setVisible(selectedRows.length < 2);
            tableCaseManagerWindow.revalidate();
        }
        if (selectionTimer == null)
        {
            // Without a frame no timer can be bound, so this early call does nothing beyond the
            // tree visibility step.
            if (frame == null) {
                return;
            }
            selectionTimer = new Timer(NODE_TIMER_DELAY, (final ActionEvent e) -> doNodeTimerAction(frame));
            selectionTimer.setRepeats(false);
        }
        if (selectionTimer != null)
        {
            selectionTimer.restart();
        }
    }

    /**
     * Runs on the Swing event thread when the timer fires, and it reads the selection at that
     * moment rather than the selection that restarted the timer. lastSelectedCase is overwritten
     * even when that selection is null.
     */
    private void doNodeTimerAction(final Frame frame)
    {
        LeonardoCase lc = getSelectedCase();
        lastSelectedCase = lc;
        if (lc != null && frame instanceof TableCaseManagerWindow)
        {
            TableCaseManagerWindow tableCaseManagerWindow = (TableCaseManagerWindow) frame;
            // The case kind is passed on before the manager is set, and the basic data node is
            // selected last, after either branch has set up the report nodes.
            tableCaseManagerWindow.getMaskExplorer().setCaseKind(lc.getCaseKind());
            if (lc.isOpen())
            {
                doNodeTimerActionForOpenedCase(frame, lc);
            }
            else
            {
                doNodeTimerActionFonClosedCase(frame, lc);
            }
            ((TableCaseManagerWindow) frame).selectBasicDataNode();
        }
    }

    /**
     * Loads a separate copy through getManager and leaves the explorer untouched when that returns
     * null. getManager already catches its own exceptions.
     */
    private void doNodeTimerActionFonClosedCase(final Frame frame, final LeonardoCase lc)
    {
        ObjectSpaceManager manager = null;

        try
        {
            manager = getManager(lc);
        }
        catch (Exception e)
        {
            ; // IGNORE
        }

        if (manager != null)
        {
            ((TableCaseManagerWindow) frame).getMaskExplorer().setManager(manager);
            ((TableCaseManagerWindow) frame).getMaskExplorer().updateReportNodesVisibility();
        }
    }

    private void doNodeTimerActionForOpenedCase(final Frame frame, final LeonardoCase lc)
    {
        ObjectSpaceManager manager = null;
        // A selected scenario row picks that scenario of the open case; a case row, whose scenario
        // name is null, falls back to the main scenario.
        String scenarioName = getSelectedScenario();
        if (scenarioName != null)
        {
            manager = lc.getScenario(scenarioName);
        }
        else
        {
            Scenario scenario = lc.getMainScenario();
            manager = scenario;
        }

        // Report and notice visibility are updated only when the scenario's view is a
        // DocumentWindow, because its explorer creator is needed for both calls.
        Frame view = manager.getView();
        if (view instanceof DocumentWindow)
        {
            DocumentWindow dw = (DocumentWindow) view;
            ((TableCaseManagerWindow) frame)
                .updateReportNodesVisibilityWithoutNotices(
                    lc,
                    scenarioName,
                    dw.getDirectMaskAccess().getLeoExplorerCreator());
            ((TableCaseManagerWindow) frame).updateNoticeVisibility(
                lc,
                scenarioName,
                dw.getDirectMaskAccess().getLeoExplorerCreator());
        }
    }

    /**
     * Loads a separate copy of the given case and returns the selected
     * scenario (or the main scenario) of that copy.
     * 
     * @param lCase the case to load
     * @return the scenario manager, or null if loading failed
     */
    private ObjectSpaceManager getManager(final LeonardoCase lCase)
    {
        ObjectSpaceManager manager = null;
        // The scenario name comes from the current selection, so the copy's scenario of the same
        // name is returned.
        String scenarioName = getSelectedScenario();
        // A fresh LeonardoCase is built from the same path, so loading and opening here do not
        // touch the case instance shown in the table. The header is loaded before open is called.
        LeonardoCase clonedCase = new LeonardoCase(lCase.getLeonardoApplication(), lCase.getPath());
        try
        {
            clonedCase.loadHeader();
            clonedCase.open(null, false);
            if (scenarioName != null)
            {
                manager = clonedCase.getScenario(scenarioName);
            }
            else
            {
                manager = clonedCase.getMainScenario();
            }
            return manager;
        }
        catch (Exception e)
        {
            return null;
        }
    }

    private void configureEnterKey()
    {
        // Does nothing without a selected row; otherwise it opens the case the same way as the
        // popup's open item.
        Action openCase = new AbstractAction()
        {

            @Override
            public void actionPerformed(final ActionEvent e)
            {
                int row = getSelectedRow();
                if (row == -1)
                {
                    return;
                }
                doOpenMenuItemAction();
            }
        };
        // Bound in the table's WHEN_FOCUSED input map, so Enter opens a case only while the table
        // itself has keyboard focus.
        getInputMap().put(KeyStroke.getKeyStroke(KeyEvent.VK_ENTER, 0), "openCase");
        getActionMap().put("openCase", openCase);
    }

    private void buildThePopupMenu()
    {
        // Each item forwards one command to the window. Item states are not set here but in
        // updatePopupItems, which the listener at the end runs each time the menu is about to
        // become visible.
        mPopup = new JPopupMenu();

        openMenuItem = new IFMenuItem(DocWindowMessages.getString("fall_oeffnen_menuItem"));
        openMenuItem.addActionListener(e -> doOpenMenuItemAction());
        mPopup.add(openMenuItem);

        deleteMenuItem = new IFMenuItem(DocWindowMessages.getString("file.delete"));
        deleteMenuItem.addActionListener(e -> doDeleteMenuItemAction());
        mPopup.add(deleteMenuItem);

        copyMenuItem = new IFMenuItem(CaseMgrMessages.getString("editmenu.copy"));

        copyMenuItem.addActionListener(e -> doCopyMenuItemAction());
        mPopup.add(copyMenuItem);

        renameMenuItem = new IFMenuItem(CaseMgrMessages.getString("editmenu.rename"));
        renameMenuItem.addActionListener(e -> doRenameMenuItemAction());
        mPopup.add(renameMenuItem);

        exportMenuItem = new IFMenuItem(DocWindowMessages.getString("file.archivieren"));
        exportMenuItem.addActionListener(e -> doExportMenuItemAction());
        mPopup.add(exportMenuItem);

        emailMenuItem = new IFMenuItem(DocWindowMessages.getString("file.email"));
        emailMenuItem.addActionListener(e -> doEmailMenuItemAction());
        mPopup.add(emailMenuItem);

        // The label follows the platform, using the Explorer text on Windows and the Finder text
        // elsewhere.
        showInExplorerMenuItem =
            new IFMenuItem(IFPlatformUtils.isWindows()
                ? DocWindowMessages.getString("file.showInExplorer")
                : DocWindowMessages.getString("file.showInFinder"));
        showInExplorerMenuItem.addActionListener(e -> doShowInExplorerMenuItemAction());
        mPopup.add(showInExplorerMenuItem);

        writeProtectMenuItem =
            new JCheckBoxMenuItem(DocWindowMessages.getString("editmenu.writeProtect"));
        writeProtectMenuItem.addActionListener(e -> doWriteProtectMenuItemAction());
        mPopup.add(writeProtectMenuItem);

        verschiebenMenuItem =
            new IFMenuItem(DocWindowMessages.getString("editmenu.verschieben"));
        verschiebenMenuItem.addActionListener(e -> doVerschiebenMenuItemAction());
        mPopup.add(verschiebenMenuItem);

        compareCasesMenuItem = new IFMenuItem(DocWindowMessages.getString("compareCases"));
        compareCasesMenuItem.addActionListener(e -> doCompareCasesMenuItemAction());
        mPopup.add(compareCasesMenuItem);

        mPopup.addPopupMenuListener(new PopupMenuListener()
        {

            public void popupMenuWillBecomeVisible(final PopupMenuEvent e)
            {
                updatePopupItems();
            }

            public void popupMenuWillBecomeInvisible(final PopupMenuEvent e)
            {
            }

            public void popupMenuCanceled(final PopupMenuEvent e)
            {
            }

        });
    }

    /**
     * Like every command handler below, it does nothing when the table is not inside a
     * TableCaseManagerWindow.
     */
    private void doCompareCasesMenuItemAction()
    {
        Frame frame = getRootFrame();
        if (frame instanceof TableCaseManagerWindow)
        {
            TableCaseManagerWindow tableCaseManagerWindow = (TableCaseManagerWindow) frame;
            tableCaseManagerWindow.processCommand(
                "COMPARE_CASES",
                (Object) null);
        }
    }

    private void doVerschiebenMenuItemAction()
    {
        Frame frame = getRootFrame();
        if (frame instanceof TableCaseManagerWindow)
        {
            TableCaseManagerWindow tableCaseManagerWindow = (TableCaseManagerWindow) frame;
            // Passes the selected state of a plain menu item as the command argument.
            tableCaseManagerWindow.processCommand(
                "VERSCHIEBEN",
                verschiebenMenuItem.isSelected());
        }
    }

    private void doWriteProtectMenuItemAction()
    {
        Frame frame = getRootFrame();
        if (frame instanceof TableCaseManagerWindow)
        {
            TableCaseManagerWindow tableCaseManagerWindow = (TableCaseManagerWindow) frame;
            // The checkbox has already toggled when the action fires, so the argument is the new
            // requested protection state.
            tableCaseManagerWindow.processCommand(
                "WRITE_PROTECT",
                writeProtectMenuItem.isSelected());
        }
    }

    private void doShowInExplorerMenuItemAction()
    {
        Frame frame = getRootFrame();
        if (frame instanceof TableCaseManagerWindow)
        {
            TableCaseManagerWindow tableCaseManagerWindow = (TableCaseManagerWindow) frame;
            tableCaseManagerWindow.processCommand(
                "SHOW_IN_EXPLORER",
                (Object) null);
        }
    }

    private void doEmailMenuItemAction()
    {
        Frame frame = getRootFrame();
        if (frame instanceof TableCaseManagerWindow)
        {
            TableCaseManagerWindow tableCaseManagerWindow = (TableCaseManagerWindow) frame;
            tableCaseManagerWindow.processCommand("EMAIL", (Object) null);
        }
    }

    private void doExportMenuItemAction()
    {
        Frame frame = getRootFrame();
        if (frame instanceof TableCaseManagerWindow)
        {
            TableCaseManagerWindow tableCaseManagerWindow = (TableCaseManagerWindow) frame;
            tableCaseManagerWindow.processCommand("EXPORT", (Object) null);
        }
    }

    private void doRenameMenuItemAction()
    {
        Frame frame = getRootFrame();
        if (frame instanceof TableCaseManagerWindow)
        {
            TableCaseManagerWindow tableCaseManagerWindow = (TableCaseManagerWindow) frame;
            tableCaseManagerWindow.processCommand("RENAME", (Object) null);
        }
    }

    private void doCopyMenuItemAction()
    {
        Frame frame = getRootFrame();
        if (frame instanceof TableCaseManagerWindow)
        {
            TableCaseManagerWindow tableCaseManagerWindow = (TableCaseManagerWindow) frame;
            tableCaseManagerWindow.processCommand("COPY", (Object) null);
        }
    }

    private void doDeleteMenuItemAction()
    {
        Frame frame = getRootFrame();
        if (frame instanceof TableCaseManagerWindow)
        {
            TableCaseManagerWindow tableCaseManagerWindow = (TableCaseManagerWindow) frame;
            // The delete item sends the CLEAR command with a fixed string argument.
            tableCaseManagerWindow.processCommand(
                "CLEAR",
                "input.basic.persons");
        }
    }

    private void doOpenMenuItemAction()
    {
        Frame frame = getRootFrame();
        if (frame instanceof TableCaseManagerWindow)
        {
            TableCaseManagerWindow tableCaseManagerWindow = (TableCaseManagerWindow) frame;
            // The window's currently selected mask is passed, so the case opens at that mask,
            // exactly as a double click does.
            String selectedMask = tableCaseManagerWindow.getSelectedMask();
            ((TableCaseManagerWindow) frame).processCommand(
                "OPEN",
                selectedMask);
        }
    }

    private void updatePopupItems()
    {
        // For example, with a licence and two rows selected: rename, copy, open, export, write
        // protect, email, move and show-in-explorer are disabled, while delete and compare are
        // enabled. With one valid case row, everything is enabled except items blocked by
        // corruption or by a selected scenario row.
        boolean hasLicense = mApplication.hasLicense();
        int[] selectedRows = getSelectedRows();
        renameMenuItem.setEnabled(hasLicense && selectedRows.length == 1);
        copyMenuItem.setEnabled(hasLicense && selectedRows.length == 1);
        deleteMenuItem.setEnabled(hasLicense && selectedRows.length > 0);
        // getSelectedRow returns the lowest selected row, so the case and scenario checks below
        // look only at the first selected row.
        int row = getSelectedRow();
        LeonardoCase lcase = getSelectedCase();
        String scenarioName = getSelectedScenario();
        openMenuItem.setEnabled(lcase != null && !lcase.isCorrupted() && selectedRows.length == 1);
        exportMenuItem.setEnabled(hasLicense && row != -1 && scenarioName == null && lcase != null &&
            !lcase.isCorrupted() && selectedRows.length == 1);
        emailMenuItem.setEnabled(hasLicense && row != -1 && (lcase != null && !lcase.isCorrupted()));
        writeProtectMenuItem.setEnabled(row != -1 && lcase != null && !lcase.isCorrupted() &&
            scenarioName == null && selectedRows.length == 1);
        // Reset first, so that a case which is missing, writable or part of a multi-row selection
        // always shows the checkbox unticked.
        writeProtectMenuItem.setSelected(false);
        if (lcase != null)
        {
            File lFile = new File(lcase.getPath());
            if (lFile.exists() && !LeoFileUtils.canWrite(lFile))
            {
                writeProtectMenuItem.setSelected(selectedRows.length == 1);
            }
        }
        // This second setEnabled overwrites the licence and corruption check made above, so email
        // ends up enabled exactly when one row is selected.
        emailMenuItem.setEnabled(selectedRows.length == 1);
        verschiebenMenuItem.setEnabled(selectedRows.length == 1);
        showInExplorerMenuItem.setEnabled(selectedRows.length == 1);
        // Compare accepts one or two rows.
        compareCasesMenuItem.setEnabled(selectedRows.length == 2 || selectedRows.length == 1);
    }

    /**
     * Returns the first Frame found walking up the parents. If a non-Frame Window is reached
     * first, its owner is returned instead, which is null when there is no owner and also null
     * when the owner is not a Frame, through the ClassCastException. It also returns null when the
     * table is not in any hierarchy.
     */
    private Frame getRootFrame()
    {
        Container c = this;
        while (c != null)
        {
            if (c instanceof Frame)
            {
                return (Frame) c;
            }

            try
            {
                if (c instanceof Window)
                {
                    return (Frame) ((Window) c).getOwner();
                }
            }
            catch (ClassCastException e)
            {
                return null;
            }

            c = c.getParent();
        }
        return null;
    }

    /**
     * Every cell is read-only, so a double click never starts an editor and can open the case
     * instead.
     */
    public boolean isCellEditable(final int row, final int column)
    {
        return false;
    }

    public LeonardoCase getSelectedCase()
    {
        LeonardoCase leonardoCase = null;
        // With several rows selected this is the lowest selected row, and going through getCase
        // prefers the open instance of the case.
        int selectedRow = getSelectedRow();
        if (selectedRow != -1)
        {
            leonardoCase = getCase(selectedRow);
        }
        return leonardoCase;
    }

    /**
     * setzt einen Fall in der Liste als ausgewählt
     * 
     * @param lcase der Fall, der ausgewählt werden soll
     */
    public void setSelectedCase(final LeonardoCase lcase)
    {
        // A case that is not in the model leaves the selection unchanged.
        int rowIndex = mModel.getRowIndex(lcase);
        if (rowIndex != -1)
            getSelectionModel().setSelectionInterval(rowIndex, rowIndex);
    }

    /**
     * returns the list of all selected cases
     * 
     * @return list of selected case
     */
    public List<LeonardoCase> getSelectedCases()
    {
        // A case selected through several rows, such as its case row plus scenario rows, appears
        // once, in order of first appearance, with duplicates judged by equals.
        ArrayList<LeonardoCase> leonardoCases = new ArrayList<>();
        int[] selectedRows = getSelectedRows();

        if (selectedRows.length > 0)
        {
            for (int i = 0; i < selectedRows.length; i++)
            {
                LeonardoCase leonardoCase = getCase(selectedRows[i]);
                if (!leonardoCases.contains(leonardoCase))
                {
                    leonardoCases.add(leonardoCase);
                }
            }
        }
        return leonardoCases;
    }

    public String getSelectedScenario()
    {
        // Null when nothing is selected or when the selected row carries no scenario name, which
        // is the case row itself.
        String scenarioName = null;
        int selectedRow = getSelectedRow();
        if (selectedRow != -1)
        {
            scenarioName = mModel.getScenarioName(selectedRow);
        }
        return scenarioName;
    }

    /**
     * returns a list of all selected alternative scenarios for the specified case
     * 
     * @param leonardoCase for which we have to look
     * @return list of selected scenarios
     */
    public List<String> getSelectedScenarios(final LeonardoCase leonardoCase)
    {
        // Only rows whose case equals the given one count. Rows without a scenario name are
        // skipped and names appear once each. The comparison uses the model's own instance rather
        // than the open instance that getCase returns.
        ArrayList<String> scenarioNames = new ArrayList<>();
        int[] selectedRows = getSelectedRows();
        if (selectedRows.length != -1)
        {
            for (int i = 0; i < selectedRows.length; i++)
            {
                String scenarioName = mModel.getScenarioName(selectedRows[i]);
                LeonardoCase lc = mModel.getCase(selectedRows[i]);
                if (lc.equals(leonardoCase))
                {
                    if (scenarioName != null && !scenarioNames.contains(scenarioName))
                    {
                        scenarioNames.add(scenarioName);
                    }
                }
            }
        }
        return scenarioNames;
    }

    /*
     * (non-Javadoc)
     * @see ifactory.leonardo.event.CaseListener#caseChanged(ifactory.leonardo.event.CaseEvent)
     */
    public void caseChanged(final CaseEvent ev)
    {
        // ADDED and REMOVED add and remove one case, REBUILD and REBUILD_FOR_SEARCH reload the whole
        // list, REPLACE replaces one case, and REDRAW only repaints. Other IDs are ignored.
        switch (ev.getID())
        {
            case CaseEvent.ADDED:
                handleCaseAdded(ev);
                break;

            case CaseEvent.REMOVED:
                handleCaseRemoved(ev);
                break;

            case CaseEvent.REBUILD:
            case CaseEvent.REBUILD_FOR_SEARCH:
            {
                mModel.clear();
                // Only a full reload with REBUILD also drops the remembered modification times.
                // REBUILD_FOR_SEARCH keeps them.
                if (ev.getID() == CaseEvent.REBUILD)
                {
                    mModel.clearLastModifiedMap();
                }
                List<LeonardoCase> documentList = mApplication.getDocumentList();
                int size = documentList.size();
                for (int i = 0; i < size; i++)
                {
                    LeonardoCase leonardoCase = documentList.get(i);
                    mModel.addRow(leonardoCase);
                }

                // Sorted once after all rows are added, whereas the constructor leaves the list
                // order as it is.
                mModel.sort();

                // select first case
                if (size > 0)
                {
                    getSelectionModel().setSelectionInterval(0, 0);
                    Frame frame = getRootFrame();
                    if (frame instanceof TableCaseManagerWindow)
                    {
                        TableCaseManagerWindow tableCaseManagerWindow = (TableCaseManagerWindow) frame;
                        tableCaseManagerWindow.onRefresh();
                    }
                }
            }
            break;

            case CaseEvent.REPLACE:
                handleCaseReplace(ev);
                break;

            case CaseEvent.REDRAW:
            {
                // Repaints every row without adding or removing any.
                mModel.fireTableDataChanged();
            }
            break;

            default:
                break;
        }
    }

    private void handleCaseReplace(final CaseEvent ev)
    {
        LeonardoCase lCase = (LeonardoCase) ev.getWhat();
        // While show-all is off, cases whose personal path differs from the current directory
        // (compared ignoring case) are ignored.
        if (!isShowAll() && currentDir != null)
        {
            if (!lCase.getPersonalPath().equalsIgnoreCase(currentDir.getAbsolutePath()))
            {
                return;
            }
        }

        int rowIndex = mModel.getRowIndex(lCase);
        if (rowIndex != -1)
        {
            // The expansion state is read before the row is removed, because it is lost with the
            // row.
            boolean wasExpanded = mModel.isExpandedRoot(rowIndex);

            mModel.removeRow(lCase);

            // The case is rebuilt by the application from its name and suffix. If that gives null,
            // the old row stays removed and nothing is selected.
            lCase = mApplication.buildDocument(lCase.getNameAndSuffix(), true);
            if (lCase != null)
            {
                mModel.removeFromLastModifiedMap(lCase);
                mModel.addRow(lCase);
                if (wasExpanded)
                {
                    mModel.expandNode(lCase);
                }
                // The same collapse, sort and re-expand order is used when a case is added; keep
                // the three calls together.
                mModel.collapseAll();
                mModel.sort();
                mModel.expandLastCollapsed();

                // select case in table view
                rowIndex = mModel.getRowIndex(lCase);
                if (rowIndex != -1)
                {
                    Rectangle rect = getCellRect(rowIndex, 0, true);
                    scrollRectToVisible(rect);
                    getSelectionModel().setSelectionInterval(rowIndex, rowIndex);
                }
            }
        }
    }

    private void handleCaseRemoved(final CaseEvent ev)
    {
        // Same directory filter as handleCaseReplace.
        if (!isShowAll() && currentDir != null)
        {
            if (!((LeonardoCase) ev.getWhat()).getPersonalPath().equalsIgnoreCase(
                currentDir.getAbsolutePath()))
            {
                return;
            }
        }

        mModel.removeFromLastModifiedMap((LeonardoCase) ev.getWhat());

        // Captured before removal so that the row above it can be chosen afterwards. For example,
        // removing the selected row 3 clears the selection and row 2 gets selected.
        int rowToRemove = mModel.getRowIndex((LeonardoCase) ev.getWhat());

        mModel.removeRow((LeonardoCase) ev.getWhat());
        LeonardoCase selectedCase = getSelectedCase();
        // Another row is selected only when the removal left nothing selected, so a selection
        // elsewhere is kept.
        if (selectedCase == null)
        {
            selectFormerCase(rowToRemove);
        }
    }

    private void handleCaseAdded(final CaseEvent ev)
    {
        if (!isShowAll() && currentDir != null)
        {
            if (!((LeonardoCase) ev.getWhat()).getPersonalPath().equalsIgnoreCase(
                currentDir.getAbsolutePath()))
            {
                return;
            }
        }
        // A case that is already listed is not added a second time.
        if (mModel.containsCase((LeonardoCase) ev.getWhat()))
        {
            return;
        }

        mModel.removeFromLastModifiedMap((LeonardoCase) ev.getWhat());
        mModel.addRow((LeonardoCase) ev.getWhat());
        mModel.collapseAll();
        mModel.sort();
        mModel.expandLastCollapsed();

        // select case in table view
        int row = mModel.getRowIndex((LeonardoCase) ev.getWhat());
        if (row != -1)
        {
            Rectangle rect = getCellRect(row, 0, true);
            scrollRectToVisible(rect);
            getSelectionModel().setSelectionInterval(row, row);
        }
    }

    /*
     * (non-Javadoc)
     * @see ifactory.leonardo.event.CaseListener#scenarioChanged(ifactory.leonardo.event.CaseEvent)
     */
    public void scenarioChanged(final CaseEvent ev)
    {
        // The event source is the case. For a removal, getWhat gives the removed scenario, whose
        // text is used as its name.
        LeonardoCase leonardoCase = (LeonardoCase) ev.getSource();
        if (ev.getID() == CaseEvent.REMOVED)
        {
            // The selected case is read before the model changes so that its row can be found and
            // selected again after the scenario rows shift. The remembered time dropped here
            // belongs to the selected case, which may be null, and not necessarily to the event's
            // case.
            LeonardoCase lcase = getSelectedCase();
            mModel.removeFromLastModifiedMap(lcase);
            mModel.scenarioRemoved(leonardoCase, ev.getWhat().toString());
            int rowIndex = mModel.getRowIndex(lcase);
            if (rowIndex != -1)
            {
                Rectangle rect = getCellRect(rowIndex, 0, true);
                scrollRectToVisible(rect);
                getSelectionModel().setSelectionInterval(rowIndex, rowIndex);
            }
            else if (getSelectedCase() == null)
            {
                selectFirstCase();
            }
        }
        else
            if (ev.getID() == CaseEvent.ADDED ||
                ev.getID() == CaseEvent.REPLACE)
            {
                // ADDED and REPLACE are handled alike, and any other ID is ignored.
                LeonardoCase lcase = getSelectedCase();
                mModel.removeFromLastModifiedMap(lcase);
                mModel.scenarioAdded(leonardoCase);

                int rowIndex = mModel.getRowIndex(lcase);
                if (rowIndex != -1)
                {
                    Rectangle rect = getCellRect(rowIndex, 0, true);
                    scrollRectToVisible(rect);
                    getSelectionModel().setSelectionInterval(rowIndex, rowIndex);
                }
                else if (getSelectedCase() == null)
                {
                    selectFirstCase();
                }
            }
    }

    /*
     * (non-Javadoc)
     * @see ifactory.leonardo.event.CaseListener#estimationChanged(ifactory.leonardo.event.CaseEvent)
     */
    public void estimationChanged(final CaseEvent ev)
    {
    }

    // --- HANDLE POPUP MENU

    private void maybeShowPopup(final MouseEvent e)
    {
        if (e.isPopupTrigger())
        {
            // Right-clicking an unselected row replaces the selection with that row so the menu
            // acts on it; on a row that is already selected, a multi-row selection is kept.
            int row = rowAtPoint(new Point(e.getX(), e.getY()));
            if (!isRowSelected(row))
            {
                getSelectionModel().setSelectionInterval(row, row);
            }

            // Needed after updateComponentsFont has discarded the menu.
            if (mPopup == null)
            {
                buildThePopupMenu();
            }

            mPopup.show(e.getComponent(), e.getX(), e.getY());
        }
    }

    public void updateComponentsFont()
    {
        // Makes the next popup trigger build the menu with fresh items. Until then the item fields
        // still refer to the old items.
        mPopup = null;
    }

    /**
     * Does nothing for a case not in the model. Otherwise the remembered modification time is
     * updated first, and then either the expanded node's rows are rebuilt or the collapsed row is
     * repainted.
     */
    public void refreshCaseInTable(final LeonardoCase lCase)
    {
        int rowIndex = mModel.getRowIndex(lCase);
        if (rowIndex != -1)
        {
            mModel.updateLastModifiedCase(lCase);
            boolean expanded = mModel.isExpandedRoot(rowIndex);

            if (expanded)
            {
                refreshCaseInTableExpandedCase(lCase);
            }
            else
            {
                refreshCaseInTableCollapsedCase(rowIndex);
            }
        }
    }

    private void refreshCaseInTableCollapsedCase(int rowIndex)
    {
        mModel.fireTableRowsUpdated(rowIndex, rowIndex);
        int selectedRow = getSelectedRow();
        // A lost selection is restored from lastSelectedCase, but only when that case is still
        // listed.
        if (lastSelectedCase != null && selectedRow == -1)
        {
            rowIndex = mModel.getRowIndex(lastSelectedCase);
            if (rowIndex != -1)
            {
                getSelectionModel().setSelectionInterval(rowIndex, rowIndex);
            }
        }
    }

    /**
     * @param lCase the LeonardoCase
     */
    private void refreshCaseInTableExpandedCase(final LeonardoCase lCase)
    {
        // Collapsing and expanding rebuilds the case's child rows. Selection is then restored by
        // row index, not by case, so it maps back to the same positions.
        int[] selectedRows = getSelectedRows();
        mModel.collapseNode(lCase);
        mModel.expandNode(lCase);
        if (selectedRows.length > 0)
        {
            getSelectionModel().clearSelection();
            for (int i = 0; i < selectedRows.length; i++)
            {
                getSelectionModel().addSelectionInterval(selectedRows[i], selectedRows[i]);
            }
        }
    }

    public void setCurrentDir(File file)
    {
        // Read only by the added, removed and replaced handlers, and only while show-all is off.
        currentDir = file;
    }

    public boolean isShowAll()
    {
        return mModel.isShowAll();
    }

    public void setShowAll(final boolean showAll)
    {
        mModel.setShowAll(showAll);
    }

    public void fireTableStructureChanged()
    {
        // A structure change recreates the columns with default widths and renderers, so both are
        // applied again right after it.
        mModel.fireTableStructureChanged();
        setTableRenderers();
    }

    /**
     * @param searchFilter the filter Name (search) to be set
     */
    public void setSearchFilter(String searchFilter)
    {
        mModel.setSearchFilter(searchFilter);
    }

    /**
     * get Search Filter
     * 
     * @return returns the search filter
     */
    public String getsearchFilter()
    {
        return mModel.getSearchFilter();
    }

    /**
     * called to fill the string rep of the value to the given row and column.
     * for the column 8 the method returns an empty String.
     * 
     * @param column
     * @param row
     * @param value
     * @return the string tooltip
     */
    public String convertValueToText(final Object value, final int row, final int column)
    {
        // The attachment column gets no tooltip text, since it shows icons.
        if (column == 8)
        {
            return "";
        }
        return super.convertValueToText(value, row, column);
    }

    public void markCase(final LeonardoCase lc)
    {
        // Unlike setSelectedCase, it also scrolls the row into view.
        int rowIndex = mModel.getRowIndex(lc);
        if (rowIndex != -1)
        {
            Rectangle rect = getCellRect(rowIndex, 0, true);
            scrollRectToVisible(rect);
            getSelectionModel().setSelectionInterval(rowIndex, rowIndex);
        }
    }

    public void allowMultipleSelection()
    {
        // Replaces the single selection set in the constructor, which makes the multi-row paths,
        // such as compare and hiding the tree, reachable.
        setSelectionMode(ListSelectionModel.MULTIPLE_INTERVAL_SELECTION);
    }

    /**
     * The case of the row; an open case is the instance its window holds, as the dialogs rebuild
     * the application's case list without telling the table.
     */
    public LeonardoCase getCase(final int row)
    {
        LeonardoCase leonardoCase = mModel.getCase(row);
        // A row without a case gives null. Otherwise the open instance for the same path wins over
        // the model's one.
        LeonardoCase openCase = leonardoCase == null ? null : mApplication.getOpenCase(leonardoCase.getPath());
        return openCase != null ? openCase : leonardoCase;
    }

    public String getScenarioName(final int row)
    {
        return mModel.getScenarioName(row);
    }

    /**
     * check if main scenario is selected
     * 
     * @param leonardoCase for which we have to look
     * @return true = main scenario is selected
     */
    public boolean isMainScenarioSelected(final LeonardoCase leonardoCase)
    {
        // True as soon as any selected row of that case has no scenario name, meaning its case row
        // is selected.
        int[] selectedRows = getSelectedRows();
        if (selectedRows.length != -1)
        {
            for (int i = 0; i < selectedRows.length; i++)
            {
                String scenarioName = mModel.getScenarioName(selectedRows[i]);
                LeonardoCase lc = mModel.getCase(selectedRows[i]);
                if (lc.equals(leonardoCase))
                {
                    if (scenarioName == null)
                    {
                        return true;
                    }
                }
            }
        }
        return false;
    }

    private void handleSingleClick(final MouseEvent evt)
    {
        // The view column is converted to a model index, so the expander column is recognized even
        // after columns are moved.
        int column = columnAtPoint(new Point(evt.getX(), evt.getY()));
        column = convertColumnIndexToModel(column);
        if (column == 0)
        {
            int row = rowAtPoint(new Point(evt.getX(), evt.getY()));
            mModel.handleExpandCollapse(row);
            // Expanding or collapsing shifts rows, so the remembered case is selected again at its
            // new index.
            if (lastSelectedCase != null)
            {
                int rowIndex = mModel.getRowIndex(lastSelectedCase);
                if (rowIndex != -1)
                {
                    getSelectionModel().setSelectionInterval(rowIndex, rowIndex);
                }
            }
        }
    }

    private void handleDoubleClick(final MouseEvent evt)
    {
        int row = rowAtPoint(new Point(evt.getX(), evt.getY()));
        int column = columnAtPoint(new Point(evt.getX(), evt.getY()));
        column = convertColumnIndexToModel(column);
        // Column 0 is excluded so that double-clicking the expander does not open the case; the
        // first click of a double click is already handled as a single click.
        if (row != -1 && column != 0)
        {
            Frame frame = getRootFrame();
            if (frame instanceof TableCaseManagerWindow)
            {
                TableCaseManagerWindow tableCaseManagerWindow = (TableCaseManagerWindow) frame;
                String selectedMask = tableCaseManagerWindow.getSelectedMask();
                tableCaseManagerWindow.processCommand("OPEN", selectedMask);
            }
        }
    }

    private void handleMouseClicked(final MouseEvent evt)
    {
        // Triple and later clicks are ignored.
        if (evt.getClickCount() == 1)
        {
            handleSingleClick(evt);
        }
        else
            if (evt.getClickCount() == 2)
            {
                handleDoubleClick(evt);
            }
    }

    // --------------------------------------------------------------

    public class DateRenderer extends DefaultTableCellRenderer
    {

        /**
         * The pattern is day, month, four-digit year and 24-hour time. One formatter exists per
         * renderer, and it is used on the event thread.
         */
        private SimpleDateFormat fFormat = new SimpleDateFormat("dd.MM.yyyy HH:mm"); //$NON-NLS-1$

        public DateRenderer()
        {
            super();
        }

        /*
         * (non-Javadoc)
         * @see
         * javax.swing.table.TableCellRenderer#getTableCellRendererComponent
         * (javax.swing.JTable, java.lang.Object, boolean, boolean, int, int)
         */
        public Component getTableCellRendererComponent(
            final JTable table,
            final Object value,
            final boolean isSelected,
            final boolean hasFocusParam,
            final int row,
            final int column)
        {
            // Focus is always passed as false, and the border is replaced below anyway, so the
            // cell never shows a focus border.
            boolean hasFocusVar = false;
            // The value must be a Date or null; null renders as empty text.
            Date date = (Date) value;
            String dateStr = (date == null) ? "" : fFormat.format((Date) value); //$NON-NLS-1$
            // The tooltip shows the same formatted text as the cell.
            setToolTipText(dateStr);
            super.getTableCellRendererComponent(
                table,
                dateStr,
                isSelected,
                hasFocusVar,
                row,
                column);

            // The foreground is the table's in both states, and only the background changes to the
            // selection color.
            if (isSelected)
            {
                setForeground(table.getForeground());
                setBackground(LeoColors.SELECTION_COLOR);
            }
            else
            {
                setForeground(table.getForeground());
                setBackground(table.getBackground());
            }
            setBorder(GuiKonstanten.TEXT_BORDER);

            return this;
        }
    }
}
