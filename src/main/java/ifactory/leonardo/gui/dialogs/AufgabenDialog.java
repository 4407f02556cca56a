/*
 * Shows every task from the ObjectSpaceManager in a single-selection table and lets the user
 * create, edit, delete or tick tasks, while also re-checking which open tasks have become
 * complete. The dialog listens to its own table model, so every row or cell event restarts a
 * one-shot timer that runs the completion check once the events stop. Editing goes through
 * EditableAufgabeDialog, which is handed this dialog. refreshAufgaben reloads the list, reselects
 * a task and opens the dialog if the check marks any task done. The icon editors in the table call
 * back into this dialog for editing, removal and their Enter-key handling.
 */
package ifactory.leonardo.gui.dialogs;

import ag.leonardo.leonardo.bfssake.MultiLineHeaderRenderer;
import ag.leonardo.update.client.utils.FrameUtils;

import com.calbetra.leonardo.gui.messages.DialogMessages;
import com.calbetra.leonardo.swing.LeoColors;

import ifactory.leonardo.gui.dialogs.renteninput.uvgtaggeld.TaggeldSelectRenderer;
import ifactory.leonardo.model.NamedAufgabe;
import ifactory.leonardo.model.ObjectNotDeclaredError;
import ifactory.leonardo.model.ObjectSpaceManager;
import ifactory.util.LeonardoTableRenderer;
import ifactory.util.TableSorter;
import ifactory.util.TooltipTable;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.event.KeyEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.util.Date;
import java.util.List;

import javax.swing.AbstractAction;
import javax.swing.Action;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.KeyStroke;
import javax.swing.ListSelectionModel;
import javax.swing.SwingUtilities;
import javax.swing.Timer;
import javax.swing.event.TableModelEvent;
import javax.swing.event.TableModelListener;
import javax.swing.table.TableCellEditor;

/**
 * Implements TableModelListener only to re-arm the completion timer whenever its own table model
 * changes.
 */
public class AufgabenDialog extends JDialog implements TableModelListener {

    /**
     * Milliseconds the completion timer waits after the latest table event; each further event
     * restarts it, so the many inserts of one reload lead to a single check.
     */
    private static final int COMPLETION_TIMER_DELAY = 100;

    /**
     * Preferred viewport height in pixels; the width matches the dialog width set in initialize.
     */
    private static final int SP_HEIGHT = 200;

    /**
     * Source of every task list shown here and target of removals; also handed to the edit dialog
     * and to AufgabenUtils.
     */
    private ObjectSpaceManager manager;
    /**
     * Kept apart from getParent() so edit dialogs get the JFrame as owner and updateAufgabenIcon
     * can test it for DocumentWindow.
     */
    private JFrame frame;

    private JScrollPane aufgabenScrollPane;

    private AufgabenTableModel aufgabenTableModel;

    private TooltipTable aufgabenTable;

    /**
     * Created lazily on the first table event and reused after that.
     */
    private Timer completionTimer;

    public AufgabenDialog(JFrame parent, ObjectSpaceManager manager) {
        super(parent);
        this.manager = manager;
        this.frame = parent;

        // Non-modal, so the parent window stays usable while the list is open.
        setModal(false);

        initialize();
    }

    private void initialize() {
        // The window's close box goes through close(), which only hides the dialog, so the table,
        // model and timer are kept for the next open().
        setDefaultCloseOperation(JDialog.DO_NOTHING_ON_CLOSE);

        this.addWindowListener(new WindowAdapter() {
            @Override
            public void windowClosing(WindowEvent we) {
                close();
            }
        });
        setTitle(DialogMessages.getString("aufgaben"));

        setSize(new Dimension(718, 450));
        getContentPane().setLayout(new BorderLayout());
        // Builds the table and its model; open() and updateAufgabenList depend on the model
        // existing, so this has to run in the constructor.
        getContentPane().add(getAufgabenTable(), BorderLayout.CENTER);
        getContentPane().add(getButtonsPanel(), BorderLayout.SOUTH);
        getContentPane().add(getUpperButtonsPanel(), BorderLayout.NORTH);
    }

    /**
     * Builds the table on the first call and returns the same scroll pane on every later call; the
     * model is wrapped in a TableSorter, and the edit and delete columns are registered with it as
     * action columns.
     */
    private JScrollPane getAufgabenTable() {
        if (aufgabenScrollPane == null) {
            aufgabenTableModel = new AufgabenTableModel(this);
            // Every clear, insert, delete or cell update in the model reaches tableChanged and
            // re-arms the completion check.
            aufgabenTableModel.addTableModelListener(this);
            TableSorter sorter = new TableSorter(aufgabenTableModel);
            sorter.addActionColumn(AufgabenTableModel.EDIT_INDEX);
            sorter.addActionColumn(AufgabenTableModel.DELETE_INDEX);
            MultiLineHeaderRenderer multilineHeaderRenderer = new MultiLineHeaderRenderer(true);
            aufgabenTable = new TooltipTable(sorter);
            sorter.setTableHeader(aufgabenTable.getTableHeader());
            aufgabenTable.addMouseListener(new MouseAdapter() {
                @Override
                public void mouseClicked(MouseEvent e) {
                    // A double click edits the selected row, the same action as the Enter key.
                    if (e.getClickCount() == 2) {
                        editSelectedAufgabe();
                    }
                }
            });
            aufgabenScrollPane = new JScrollPane(aufgabenTable);
            aufgabenTable.setPreferredScrollableViewportSize(new Dimension(718, SP_HEIGHT));
            aufgabenTable.setRowHeight(21);

            // Default renderer
            AufgabenDateRenderer dateRenderer = new AufgabenDateRenderer(true);
            // Date values in the expiration column use this renderer. The Boolean renderer covers
            // the done column; the edit and delete columns also report Boolean, but the renderers
            // set on those columns below take precedence over this default.
            aufgabenTable.setDefaultRenderer(Date.class, dateRenderer);

            aufgabenTable.setDefaultRenderer(Boolean.class, new TaggeldSelectRenderer());

            LeonardoTableRenderer stringRenderer = new LeonardoTableRenderer();
            stringRenderer.setBgColor(LeoColors.NON_EDITABLE_COLOR);
            // String covers subject, priority and type, all drawn with the non-editable
            // background.
            aufgabenTable.setDefaultRenderer(String.class, stringRenderer);

            aufgabenTable.getColumnModel().getColumn(AufgabenTableModel.EDIT_INDEX).setCellRenderer(
                    new EditAufgabeRenderer());

            // Delete Button
            aufgabenTable.getColumnModel().getColumn(AufgabenTableModel.DELETE_INDEX).setCellRenderer(
                    new DeleteAufgabeRenderer());

            // Edit button editor
            EditAufgabeEditor editAufgabeEditor = new EditAufgabeEditor(this);
            aufgabenTable.getColumnModel().getColumn(AufgabenTableModel.EDIT_INDEX)
                    .setCellEditor(editAufgabeEditor);

            // Delete button editor
            DeleteAufgabeEditor deleteAufgabeEditor = new DeleteAufgabeEditor(this);
            aufgabenTable.getColumnModel().getColumn(AufgabenTableModel.DELETE_INDEX).setCellEditor(
                    deleteAufgabeEditor);

            // Column widths
            aufgabenTable.getTableHeader().setReorderingAllowed(false);
            aufgabenTable.getColumnModel().getColumn(AufgabenTableModel.DONE_INDEX)
                    .setPreferredWidth(70);
            aufgabenTable.getColumnModel().getColumn(AufgabenTableModel.BETREFF_INDEX)
                    .setPreferredWidth(300);
            aufgabenTable.getColumnModel().getColumn(AufgabenTableModel.AUFGABE_TYPE_INDEX)
                    .setPreferredWidth(100);
            aufgabenTable.getColumnModel().getColumn(AufgabenTableModel.PRIORITY_INDEX)
                    .setPreferredWidth(100);
            aufgabenTable.getColumnModel().getColumn(AufgabenTableModel.EXPIRATION_DATE_INDEX)
                    .setPreferredWidth(100);
            aufgabenTable.getColumnModel().getColumn(AufgabenTableModel.EDIT_INDEX)
                    .setPreferredWidth(18);
            aufgabenTable.getColumnModel().getColumn(AufgabenTableModel.DELETE_INDEX)
                    .setPreferredWidth(18);

            // Selection
            aufgabenTable.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
            // When a selection has settled, focus goes back to the table so that Enter reaches the
            // editRow binding.
            aufgabenTable.getSelectionModel().addListSelectionListener((e) -> {
                if (e.getValueIsAdjusting()) {
                    return;
                }
                // Move the 'cursor' to default
                aufgabenTable.requestFocus();

            });

            // Every column, including the two icon columns, gets the same multi-line header
            // renderer.
            final int colCount = aufgabenTable.getColumnCount();
            for (int i = 0; i < colCount; i++) {
                aufgabenTable.getColumnModel().getColumn(i)
                        .setHeaderRenderer(multilineHeaderRenderer);
            }
            // Enter is bound only after the table exists, because the binding goes into the
            // table's own maps.
            configureEnterKeyInTable();
        }

        return aufgabenScrollPane;
    }

    /**
     * Binds Enter in the table's WHEN_ANCESTOR_OF_FOCUSED_COMPONENT map. It therefore also fires
     * while a child of the table has focus, and it replaces JTable's default Enter action of
     * moving to the next row.
     */
    public void configureEnterKeyInTable() {
        // --- the "enter" keystroke edits the selected row
        Action editRow = new AbstractAction() {
            @Override
            public void actionPerformed(java.awt.event.ActionEvent e) {
                editSelectedAufgabe();
            }
        };
        KeyStroke enter = KeyStroke.getKeyStroke(KeyEvent.VK_ENTER, 0);

        aufgabenTable.getInputMap(JComponent.WHEN_ANCESTOR_OF_FOCUSED_COMPONENT).put(enter,
                "editRow");
        aufgabenTable.getActionMap().put("editRow", editRow);
    }

    /**
     * The dialog is centred only when it is hidden, so an open one keeps its place. The rows are
     * reloaded on every call, and the first row is selected after the dialog is shown, which
     * triggers the focus request in the selection listener when the selection changes.
     */
    public void open() {
        if (!isVisible()) {
            FrameUtils.center(getParent(), this);

        }

        updateAufgabenList();
        setVisible(true);

        if (aufgabenTableModel.getRowCount() > 0) {
            aufgabenTable.getSelectionModel().setSelectionInterval(0, 0);
        }
    }

    private void close() {
        setVisible(false);
    }

    /**
     * Replaces all rows with a fresh query. The clear and each addRow fire model events that
     * restart the completion timer, and the final sort reapplies the last sort column and its
     * direction. An empty result leaves an empty table.
     */
    public void updateAufgabenList() {
        List<NamedAufgabe> aufgaben = manager.queryAllAufgaben();
        aufgabenTableModel.clear();
        for (NamedAufgabe namedAufgabe : aufgaben) {
            aufgabenTableModel.addRow(namedAufgabe);
        }
        aufgabenTableModel.sort();
    }

    private JPanel getButtonsPanel() {
        JPanel buttonsPanel = new JPanel(new FlowLayout(FlowLayout.RIGHT));
        JButton schliessenButton = new JButton(DialogMessages.getString("common.close"));
        buttonsPanel.add(schliessenButton);
        schliessenButton.addActionListener((e) -> {
            close();
        });
        return buttonsPanel;
    }

    private JPanel getUpperButtonsPanel() {
        JPanel upperButtonsPanel = new JPanel(new FlowLayout(FlowLayout.LEFT));
        JButton newButton = new JButton(DialogMessages.getString("NeueAufgabe"));
        upperButtonsPanel.add(newButton);

        newButton.addActionListener((e) -> {
            addAufgabe();
        });

        return upperButtonsPanel;
    }

    /**
     * Adds new <code>Aufgabe</code>.
     */
    private void addAufgabe() {
        // Opened with null instead of a row's task, unlike editSelectedAufgabe.
        EditableAufgabeDialog editableAufgabeDialog = new EditableAufgabeDialog(frame, manager,
                this, null);
        editableAufgabeDialog.setVisible(true);
    }

    /**
     * Edits the selected <code>Aufgabe</code>.
     */
    public void editSelectedAufgabe() {
        // getSelectedRow gives -1 when nothing is selected, so the call then does nothing.
        // Otherwise the index goes straight to the model as a row number.
        int selectedIndex = aufgabenTable.getSelectedRow();
        if (selectedIndex != -1) {
            NamedAufgabe namedAufgabe = aufgabenTableModel.getNamedAufgabe(selectedIndex);
            EditableAufgabeDialog editableAufgabeDialog = new EditableAufgabeDialog(frame, manager,
                    this, namedAufgabe);
            editableAufgabeDialog.setVisible(true);
            // toFront is queued so that it runs after the events already pending from showing the
            // editor.
            SwingUtilities.invokeLater(editableAufgabeDialog::toFront);
        }
    }

    /**
     * After the reload, the task's row is found with List.indexOf, that is by equals. If the task
     * is no longer listed (-1), the selection is left alone. If the completion test then opens the
     * dialog, open() reloads again and selects the first row, replacing this selection.
     */
    public void refreshAufgaben(NamedAufgabe userAufgabe) {
        updateAufgabenList();
        int index = aufgabenTableModel.getRowForNamedAufgaben(userAufgabe);
        if (index != -1) {
            aufgabenTable.getSelectionModel().setSelectionInterval(index, index);
        }
        testAufgabenCompletion();
    }

    /**
     * This method should be called from every place that can change the completion status of an
     * aufgabe It will re-calculate all aufgaben and show this dialog if any of the aufgaben will be
     * completed.
     */
    public void testAufgabenCompletion() {
        // The dialog opens only when this pass marked at least one task done.
        boolean isCompleted = testCompletion();
        if (isCompleted) {
            open();
        }
    }

    /**
     * Works on a fresh query, not on the table rows. It skips tasks that are done or of the USER
     * type and tests each remaining one by its relative name. The done flag is set on the queried
     * object directly, so no table event is fired here. Returns true if any task was marked in
     * this pass. The timer path calls this method directly, so it updates flags and the icon but
     * never opens the dialog.
     */
    private boolean testCompletion() {
        boolean doOpen = false;
        List<NamedAufgabe> aufgaben = manager.queryAllAufgaben();
        for (NamedAufgabe aufgabe : aufgaben) {
            // Skip aufgaben that are already done or of type 6
            if (aufgabe.isDone() || aufgabe.getAufgabeType() == NamedAufgabe.USER) {
                continue;
            }
            // Get aufgabe ID
            String id = aufgabe.getRelativeName();
            // Test it
            boolean isCompleted = AufgabenUtils.isCompleted(id, manager);
            if (isCompleted) {
                aufgabe.setDone(true);
                doOpen = true;
            }
        }
        // Runs on every pass, whether or not a task was marked.
        updateAufgabenIcon();
        return doOpen;
    }

    /**
     * Called from the model's delete path before the row is removed. An ObjectNotDeclaredError is
     * dropped, and in that case the icon is not updated, but the model still removes the row.
     */
    public void removeAufgabe(NamedAufgabe namedAufgabe) {
        try {
            manager.removeObject(namedAufgabe);
            updateAufgabenIcon();
        } catch (ObjectNotDeclaredError e) {
            // Ignore
        }
    }

    /**
     * Only a DocumentWindow parent gets its task icon updated; for any other frame nothing
     * happens.
     */
    private void updateAufgabenIcon() {
        if (frame instanceof DocumentWindow) {
            ((DocumentWindow) frame).updateAufgabenIcon();
        }
    }

    /**
     * Makes the enter key on the given component stop editing of the given editor.
     */
    public void configureEnterKey(JComponent comp, TableCellEditor editor) {

        Action doNothing = new AbstractAction() {
            @Override
            public void actionPerformed(java.awt.event.ActionEvent e) {
                editor.stopCellEditing();
            }
        };

        comp.getInputMap().put(KeyStroke.getKeyStroke(KeyEvent.VK_ENTER, 0), "doNothing");
        comp.getActionMap().put("doNothing", doNothing);
    }

    public ObjectSpaceManager getManager() {
        return manager;
    }

    public void requestFocusInTable() {
        aufgabenTable.requestFocus();
    }

    /**
     * Each model event restarts the one non-repeating timer, so testCompletion runs once, 100 ms
     * after the latest event. Example: a reload of 20 rows fires 22 events (clear, 20 inserts,
     * sort) but leads to a single check.
     */
    @Override
    public void tableChanged(TableModelEvent e) {
        if (completionTimer == null) {
            completionTimer = new Timer(COMPLETION_TIMER_DELAY, (ex) -> {
                testCompletion();
            });
            completionTimer.setRepeats(false);
        }
        completionTimer.restart();
    }
}
