/*
 * Modal dialog for editing a list of rows, each with a from date, a to date, an amount and a
 * comment, with a one-row footer table below that shows the sum of the amounts. getMehrkostenTable
 * builds the editable table, hands the table and its editors to the TaggeldInputRechner, fills it
 * from the rechner's rows and keeps one blank row at the end. getTotalTable builds the read-only
 * footer, whose column widths follow the upper table through a column-model listener. Save stores
 * the model through its handleSave. OK first commits open editors and checks the mandatory
 * columns, then saves, passes the model to the rechner and closes, while Cancel and the window
 * close button only dispose.
 */
package ifactory.leonardo.gui.dialogs.renteninput.uvgtaggeld;

import com.calbetra.leonardo.gui.messages.LeonardoMessages;
import com.calbetra.leonardo.swing.LeoAlert;

import ifactory.leonardo.gui.dialogs.renteninput.ivahv.RentenIntegerRenderer;
import ifactory.util.FrameUtils;
import ifactory.util.LeonardoTableRenderer;
import ifactory.util.TooltipTable;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.event.ActionEvent;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.util.Date;
import java.util.List;

import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.ListSelectionModel;
import javax.swing.UIManager;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.TableColumnModelEvent;
import javax.swing.event.TableColumnModelListener;

public class MehrkostenDialog extends JDialog {

    /**
     * Upper bound in pixels for the viewport height of the upper table; with 21-pixel rows about
     * eleven rows fit (250 / 21 = 11.9) before it scrolls.
     */
    private static final int SP_HEIGHT = 250;

    private JButton deleteButton;

    /**
     * Serves as owner window, as source of the initial rows, and as receiver of the table, the
     * editors and the final model.
     */
    private TaggeldInputRechner rechner;

    private JScrollPane mehrkostenScrollPane;

    private MehrkostenTableModel mehrkostenTableModel;

    private TooltipTable mehrkostenTable;

    private TaggeldDateEditor mehrkostenDateEditor;

    private TaggeldIntegerEditor taggeldIntegerEditor;

    /**
     * Keeps the footer's column widths in step with the upper table; only margin changes are acted
     * on.
     */
    private transient TableColumnModelListener mehrkostenTableColumnModelListener;

    private JScrollPane totalScrollPane;

    private MehrkostenEinbussenTotalTableModel totalTableModel;

    private TooltipTable mehrkostenTotalTable;

    /**
     * Spacer the width of a vertical scrollbar, placed right of the footer so its columns stay
     * aligned while the upper table shows a scrollbar.
     */
    private Component strut;

    private TaggeldStringEditor taggeldStringEditor;

    /**
     * Constructs an instance of <code>MehrkostenDialog</code>.
     */
    public MehrkostenDialog(TaggeldInputRechner rechner) {
        // The rechner is passed as owner, so the dialog is tied to that window.
        super(rechner);
        this.rechner = rechner;
        // Being modal, setVisible blocks the caller until the dialog is disposed.
        setModal(true);
        initialize();
        FrameUtils.center(rechner, this);
    }

    private void initialize() {
        // Closing the window is routed through handleCancel, so it behaves exactly like the Cancel
        // button.
        setDefaultCloseOperation(DO_NOTHING_ON_CLOSE);
        addWindowListener(new WindowAdapter() {
            public void windowClosing(WindowEvent we){
                handleCancel();
            }
        });

        setTitle(LeonardoMessages.getString("TaggeldKoordinationTableModel.mehrkostenTitle"));

        setSize(700, 450);

        // Must be assigned before getMehrkostenTable runs, because that method registers this
        // listener on the upper column model.
        mehrkostenTableColumnModelListener = new TableColumnModelListener() {
            @Override
            public void columnAdded(TableColumnModelEvent e) {
            }

            @Override
            public void columnMarginChanged(ChangeEvent e) {
                updateTableWidth(mehrkostenTable, mehrkostenTotalTable);
            }

            @Override
            public void columnMoved(TableColumnModelEvent e) {
            }

            @Override
            public void columnRemoved(TableColumnModelEvent e) {
            }

            @Override
            public void columnSelectionChanged(ListSelectionEvent e) {
            }

        };

        getContentPane().setLayout(new BorderLayout());
        JPanel centerPanel = new JPanel(new BorderLayout());
        JPanel tablesPanel = new JPanel(new BorderLayout(0, 10));
        // The upper table must be built first: getTotalTable calls updateTotalTable, which reads
        // mehrkostenTableModel.
        tablesPanel.add(getMehrkostenTable(), BorderLayout.CENTER);
        JPanel southPanel = new JPanel(new BorderLayout());
        southPanel.add(getTotalTable(), BorderLayout.CENTER);
        // The strut takes its width from the look and feel's scrollbar width, so it matches the
        // scrollbar it stands in for.
        Integer strutWidth = (Integer) UIManager.get("ScrollBar.width"); 
        strut = Box.createHorizontalStrut(strutWidth);
        southPanel.add(strut, BorderLayout.EAST);
        tablesPanel.add(southPanel, BorderLayout.SOUTH);
        // Placed NORTH so the tables keep their preferred heights instead of stretching to fill
        // the dialog.
        centerPanel.add(tablesPanel, BorderLayout.NORTH);
        getContentPane().add(centerPanel, BorderLayout.CENTER);
        JPanel buttonsPanel = new JPanel(new BorderLayout());
        // The left panel also creates deleteButton, which the row selection listener enables and
        // disables.
        buttonsPanel.add(getLeftButtonsPanel(), BorderLayout.WEST);
        buttonsPanel.add(getRightButtonsPanel(), BorderLayout.EAST);
        getContentPane().add(buttonsPanel, BorderLayout.SOUTH);
        ((JPanel) getContentPane()).setBorder(BorderFactory.createEmptyBorder(10, 10, 10, 10));
    }

    /**
     * Shows the strut only when the upper table's vertical scrollbar range exceeds its visible
     * amount, then copies widths: footer column 0 gets upper columns 0 + 1, footer 1 gets upper 2,
     * footer 2 gets upper 3. With the defaults, 100 + 100 = 200, then 100 and 400, which are the
     * footer's own initial widths.
     */
    private void updateTableWidth(JTable source, JTable dest) {
        int visibleAmount = mehrkostenScrollPane.getVerticalScrollBar().getVisibleAmount();
        int maxy = mehrkostenScrollPane.getVerticalScrollBar().getMaximum();
        boolean hasSb = maxy > visibleAmount;
        strut.setVisible(hasSb);

        int width = source.getColumnModel().getColumn(0).getPreferredWidth();
        width += source.getColumnModel().getColumn(1).getPreferredWidth();
        dest.getColumnModel().getColumn(0).setPreferredWidth(width);
        width = source.getColumnModel().getColumn(2).getPreferredWidth();
        dest.getColumnModel().getColumn(1).setPreferredWidth(width);
        width = source.getColumnModel().getColumn(3).getPreferredWidth();
        dest.getColumnModel().getColumn(2).setPreferredWidth(width);
    }

    private JScrollPane getTotalTable() {
        if (totalScrollPane == null) {
            totalTableModel = new MehrkostenEinbussenTotalTableModel() {
                public boolean isCellEditable(int rowIndex, int columnIndex) {
                    return false; // disable edit
                }
            };
            mehrkostenTotalTable = new TooltipTable(totalTableModel);
            // JTable installs its header through setColumnHeaderView when placed in a scroll pane,
            // so ignoring that call keeps the footer headerless.
            totalScrollPane = new JScrollPane(mehrkostenTotalTable) {

                public void setColumnHeaderView(Component view) {
                    // headers are not visible
                }
            };
            // One 21-pixel row, matching the row height of the upper table.
            mehrkostenTotalTable.setPreferredScrollableViewportSize(new Dimension(700, 21));
            mehrkostenTotalTable.setRowHeight(21);

            // set renderer for numeric value
            RentenIntegerRenderer integerRenderer = new RentenIntegerRenderer(null, true);
            mehrkostenTotalTable.setDefaultRenderer(Integer.class, integerRenderer);
            mehrkostenTotalTable.setRowSelectionAllowed(false);
            mehrkostenTotalTable.setColumnSelectionAllowed(false);
            mehrkostenTotalTable.setCellSelectionEnabled(false);
            mehrkostenTotalTable.getTableHeader().setReorderingAllowed(false);
            TaggeldTotalStringRenderer totalStrRenderer = new TaggeldTotalStringRenderer();
            // Column 0 shows the total label and column 2 is drawn empty, so only the amount
            // column shows data.
            mehrkostenTotalTable.getColumnModel().getColumn(0).setCellRenderer(totalStrRenderer);
            mehrkostenTotalTable.getColumnModel().getColumn(2).setCellRenderer(new TaggeldEmptyStringRenderer());

            // set column widths
            mehrkostenTotalTable.getColumnModel().getColumn(0).setPreferredWidth(200);
            mehrkostenTotalTable.getColumnModel().getColumn(1).setPreferredWidth(100);
            mehrkostenTotalTable.getColumnModel().getColumn(2).setPreferredWidth(400);

            // insert one row
            totalTableModel.addRow(null);
            updateTotalTable();
        }
        return totalScrollPane;
    }

    /**
     * Creates the Mehrkosten table.
     */
    protected JScrollPane getMehrkostenTable() {
        if (mehrkostenScrollPane == null) {
            // The model receives this dialog.
            mehrkostenTableModel = new MehrkostenTableModel(this);
            mehrkostenTable = new TooltipTable(mehrkostenTableModel);
            // The rechner keeps a reference to this table.
            rechner.setMehrkostenTable(mehrkostenTable);
            mehrkostenScrollPane = new JScrollPane(mehrkostenTable);

            // Initial viewport size; updateTableHeight replaces it once the rows are loaded.
            mehrkostenTable.setPreferredScrollableViewportSize(new Dimension(700, SP_HEIGHT));
            mehrkostenTable.setRowHeight(21);
            RentenIntegerRenderer integerRenderer = new RentenIntegerRenderer(null, true, false, true);
            mehrkostenTable.setDefaultRenderer(Date.class, new DateRenderer(rechner, true, false, true));
            mehrkostenTable.setDefaultRenderer(Integer.class, integerRenderer);
            mehrkostenTable.setDefaultRenderer(String.class, new LeonardoTableRenderer());
            mehrkostenTable.getTableHeader().setReorderingAllowed(false);

            // set column widths
            mehrkostenTable.getColumnModel().getColumn(0).setPreferredWidth(100);
            mehrkostenTable.getColumnModel().getColumn(1).setPreferredWidth(100);
            mehrkostenTable.getColumnModel().getColumn(2).setPreferredWidth(100);
            mehrkostenTable.getColumnModel().getColumn(3).setPreferredWidth(400);

            // Each editor is kept in a field and also handed to the rechner; stopEditors and
            // cancelEditors rely on these fields, so they work only after this method has run.
            mehrkostenDateEditor = new TaggeldDateEditor(rechner, rechner.getUtCal(), true);
            mehrkostenTable.setDefaultEditor(Date.class, mehrkostenDateEditor);
            rechner.setMehrkostenDateEditor(mehrkostenDateEditor);

            taggeldIntegerEditor = new TaggeldIntegerEditor(rechner, true);
            mehrkostenTable.setDefaultEditor(Integer.class, taggeldIntegerEditor);
            rechner.setMehrkostenIntegerEditor(taggeldIntegerEditor);

            taggeldStringEditor = new TaggeldStringEditor(rechner);
            mehrkostenTable.setDefaultEditor(String.class, taggeldStringEditor);
            rechner.setMehrkostenStringEditor(taggeldStringEditor);

            // Single selection lets the delete button act on the one row returned by
            // getSelectedRow.
            mehrkostenTable.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);

            mehrkostenTable.getColumnModel().addColumnModelListener(mehrkostenTableColumnModelListener);

            ListSelectionModel rowSM = mehrkostenTable.getSelectionModel();
            rowSM.addListSelectionListener((ListSelectionEvent e) -> {
                // Intermediate events during a mouse drag are skipped, and the button state is set
                // once the selection settles.
                if (e.getValueIsAdjusting()) {
                    return;
                }

                int row1 = mehrkostenTable.getSelectedRow();
                // getSelectedRow returns -1 when nothing is selected, which disables Delete.
                deleteButton.setEnabled(row1 != -1);
            });

            // populate table
            List<EinbussenAndMehrkostenRow> formerRows = rechner.getMehrkostenRows();
            // A null list from the rechner leaves the table empty, so only the blank row below is
            // added.
            if (formerRows != null) {
                for (EinbussenAndMehrkostenRow row : formerRows) {
                    Date from = row.getVon();
                    Date to = row.getBis();
                    Integer betrag = row.getBetrag();
                    String comment = row.getComment();
                    mehrkostenTableModel.addRow(from, to, betrag, comment);
                }
            }

            // Keeps exactly one blank row at the end for new input. For example, three loaded rows
            // that all hold data give four rows, the last one blank, while an empty table gets a
            // single blank row.
            if (mehrkostenTableModel.getRowCount() == 0 || !mehrkostenTableModel.isRowEmpty(mehrkostenTableModel.getRowCount() - 1)) {
                // insert empty row
                insertEmptyRow();
            }
            updateTableHeight();
        }
        return mehrkostenScrollPane;
    }

    private void updateTableHeight() {
        // Each row is 21 pixels, capped at SP_HEIGHT. For example, 5 rows give 105 pixels, while
        // 15 rows give 315, which is cut to 250 and scrolls.
        int height = mehrkostenTableModel.getRowCount() * 21;
        if (height > SP_HEIGHT) {
            height = SP_HEIGHT;
        }
        mehrkostenTable.setPreferredScrollableViewportSize(new Dimension(700, height));
        // revalidate makes the layout pick up the new preferred size, and the data-changed event
        // repaints every row.
        revalidate();
        mehrkostenTableModel.fireTableDataChanged();
    }

    private void resetData() {
        // Only the model is cleared; nothing reaches the rechner until Save or OK, and open
        // editors are not stopped first.
        mehrkostenTableModel.clear();
        insertEmptyRow();
    }

    /**
     * Validates the data and closes the dialog.
     */
    private void handleOk() {
        // A non-null result names the first column that is missing a value.
        String emptyMandatoryColumn = getEmptyMandatoryColumn();
        if (emptyMandatoryColumn != null) {
            // The dialog stays open so the user can fill in the reported column.
            LeoAlert.showWarningOkOnly(this, "PleaseFillMissingMandatoryData", emptyMandatoryColumn, null);
            return;
        }
        handleSave();
        rechner.updateMehrkostenInKoordinationTable(mehrkostenTableModel);
        dispose();
    }

    /**
     * Scans rows top down and returns the first missing mandatory column name. A row with from, to
     * and amount all null passes, so the trailing blank row is accepted, and the comment is never
     * checked. Without from but with to or amount, the result is column 0; with from but no to,
     * column 1; with from and to but no amount, column 2. For example, (null, date, null) gives
     * column 0.
     */
    private String getEmptyMandatoryColumn() {
        for (int i = 0; i < mehrkostenTableModel.getRowCount(); i++) {
            Date from = (Date) mehrkostenTableModel.getValueAt(i, 0);
            Date to = (Date) mehrkostenTableModel.getValueAt(i, 1);
            Integer betrag = (Integer) mehrkostenTableModel.getValueAt(i, 2);
            if (from == null) {
                if (to != null || betrag != null) {
                    return mehrkostenTableModel.getColumnName(0);
                }
            } else {
                if (to == null) {
                    return mehrkostenTableModel.getColumnName(1);
                } else if (betrag == null) {
                    return mehrkostenTableModel.getColumnName(2);
                }
            }
        }
        return null;
    }

    private void handleCancel() {
        // Closes without calling handleSave or updating the rechner.
        dispose();
    }

    /**
     * Saves the data.
     */
    private void handleSave() {
        // The Save button reaches this without the mandatory-column check that OK performs.
        mehrkostenTableModel.handleSave();
    }

    private JPanel getLeftButtonsPanel() {
        JPanel leftButtonsPanel = new JPanel(new FlowLayout(FlowLayout.RIGHT));
        deleteButton = new JButton(LeonardoMessages.getString("inputRechner.deletePeriod"));
        // Disabled until the selection listener sees a selected row.
        deleteButton.setEnabled(false);
        deleteButton.addActionListener(e -> {
            // The index is read before editing is cancelled, and editing is cancelled before
            // deletion, so an open editor does not stay on a row index that now holds a different
            // row.
            int selectedRow = mehrkostenTable.getSelectedRow();
            cancelEditors();
            mehrkostenTableModel.deleteRow(selectedRow);
            // Applies the same trailing blank row rule as at load time, using the table's row
            // count for the last index.
            if (mehrkostenTableModel.getRowCount() == 0 || !mehrkostenTableModel.isRowEmpty(mehrkostenTable.getRowCount() - 1)) {
                // insert empty row
                insertEmptyRow();
            }
        });
        leftButtonsPanel.add(deleteButton);
        return leftButtonsPanel;
    }

    public void insertEmptyRow() {
        // insert empty row
        mehrkostenTableModel.addRow(null, null, null, null);
        updateTableHeight();
    }

    private void cancelEditors() {
        // Only the integer and date editors are cancelled here; the string editor is left as it
        // is.
        taggeldIntegerEditor.cancelCellEditing();
        mehrkostenDateEditor.cancelCellEditing();
    }

    private JPanel getRightButtonsPanel() {
        JPanel rightButtonsPanel = new JPanel(new FlowLayout(FlowLayout.RIGHT));

        JButton saveButton = new JButton(LeonardoMessages.getString("saveButtonText"));
        rightButtonsPanel.add(saveButton);
        saveButton.addActionListener((ActionEvent e) -> {
            // Committing the active cell first puts a value still being typed into the model
            // before it is saved.
            stopEditors();
            handleSave();
        });

        JButton okButton = new JButton(LeonardoMessages.getString("inputRechner.okButtonText"));
        rightButtonsPanel.add(okButton);
        okButton.addActionListener((ActionEvent e) -> {
            // Open editors are committed before validation, so a value still being typed is
            // included in the mandatory check.
            stopEditors();
            handleOk();
        });

        JButton resetDataButton = new JButton(LeonardoMessages.getString("inputRechner.resetData"));
        // Reset runs without stopping editors, unlike Save and OK.
        resetDataButton.addActionListener(e -> resetData());
        rightButtonsPanel.add(resetDataButton);

        JButton cancelButton = new JButton(LeonardoMessages.getString("abbrechen"));
        rightButtonsPanel.add(cancelButton);
        cancelButton.addActionListener((ActionEvent e) -> handleCancel());
        return rightButtonsPanel;
    }

    private void stopEditors() {
        // All three editors are stopped, so pending values in any column are written to the model.
        mehrkostenDateEditor.stopCellEditing();
        taggeldIntegerEditor.stopCellEditing();
        taggeldStringEditor.stopCellEditing();
    }

    /**
     * Recomputes the amount sum from the upper model and writes it into footer row 0, column 1;
     * the footer model fires no event when the sum is unchanged.
     */
    public void updateTotalTable() {
        Integer betragSum = mehrkostenTableModel.getBetragSum();
        totalTableModel.setValueAt(betragSum, 0, 1);
    }

    /**
     * @return Returns the rechner.
     */
    public TaggeldInputRechner getRechner() {
        return rechner;
    }
}
