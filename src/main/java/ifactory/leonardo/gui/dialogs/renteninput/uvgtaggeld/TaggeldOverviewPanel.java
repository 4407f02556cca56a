/*
 * Shows periods in an editable overview table, with a one-row total table under it and a button
 * that deletes periods. The constructor derives a default start date three days after the accident
 * date. initialize then builds the tables lazily through the get* methods, which share rechner and
 * the two models. Column resizes in the overview table are copied to the total table, and a strut
 * the width of a scrollbar keeps both tables aligned when the overview scrolls. updateTotalTable
 * refills the total row from the overview model, and isMandatoryFieldsOk walks the rows and stops
 * at the first gap.
 */
package ifactory.leonardo.gui.dialogs.renteninput.uvgtaggeld;

import ag.leonardo.leonardo.bfssake.FloatRenderer;
import ag.leonardo.leonardo.bfssake.MultiLineHeaderRenderer;

import com.calbetra.leonardo.gui.messages.LeonardoMessages;
import com.calbetra.leonardo.swing.LeoAlert;

import ifactory.leonardo.gui.dialogs.renteninput.ivahv.RentenIntegerRenderer;
import ifactory.leonardo.model.ObjectSpaceManager;
import ifactory.util.TooltipTable;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.util.Calendar;
import java.util.Date;

import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.JButton;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.ListSelectionModel;
import javax.swing.UIManager;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.TableColumnModelEvent;
import javax.swing.event.TableColumnModelListener;

public final class TaggeldOverviewPanel extends JPanel {
    private static final String PLEASE_FILL_MISSING_MANDATORY_DATA = "PleaseFillMissingMandatoryData";
    /**
     * Height in pixels of the overview viewport: seven rows at the fixed row height of 21 (7 × 21
     * = 147). Any further rows scroll.
     */
    private static final int SP_HEIGHT = 147;
    private JScrollPane overviewPeriodsScrollPane;

    private TaggeldInputRechner rechner;
    private JTable overviewTable;
    private JPanel overviewTablePanel;

    private RentenIntegerRenderer integerRenderer;
    private FloatRenderer floatRenderer;
    private OverviewTaggeldPeriodsTableModel overviewTaggeldPeriodsTableModel;
    private TaggeldDateEditor taggeldDateEditor;
    private TaggeldFloatEditor taggeldFloatEditor;
    /**
     * Default start date for the first period; set once in the constructor and reused whenever row
     * 0 is recreated.
     */
    private Calendar utPlus3DaysCal;
    private JScrollPane totalScrollPane;
    private OverviewTaggeldPeriodsTableModel totalTableModel;
    private JTable totalTable;
    /**
     * Reacts only to margin changes, which any column resize in the overview table produces, and
     * copies the new widths to the total table.
     */
    private transient TableColumnModelListener overviewTableColumnModelListener;
    private JButton deletePeriodsButton;
    private Component strut;

    public TaggeldOverviewPanel(TaggeldInputRechner rechner, ObjectSpaceManager manager) {
        this.rechner = rechner;
        // Cloned so that adding days changes only this panel's copy, not the calendar the manager
        // returned.
        utPlus3DaysCal = (Calendar) manager.findDate("accidentdate").clone();
        // This adds three days and rolls over month and year ends. Example: an accident on
        // 30 Dec gives 2 Jan.
        utPlus3DaysCal.add(Calendar.DAY_OF_YEAR, 3);

        overviewTableColumnModelListener = new TableColumnModelListener() {
            @Override
            public void columnAdded(TableColumnModelEvent e) {
            }

            @Override
            public void columnRemoved(TableColumnModelEvent e) {
            }

            @Override
            public void columnMoved(TableColumnModelEvent e) {
            }

            @SuppressWarnings("java:S1905")
            @Override
            public void columnMarginChanged(ChangeEvent e) {
                updateTableWidth(overviewTable, totalTable);
            }

            @Override
            public void columnSelectionChanged(ListSelectionEvent e) {
            }
        };

        initialize();
    }

    /**
     * Copies the widths from whichever of the two tables is the source to the other one; any other
     * source does nothing.
     */
    protected void handleTableWidth(Object source) {
        if (source == overviewTable)
            updateTableWidth(overviewTable, totalTable);
        else if (source == totalTable)
            updateTableWidth(totalTable, overviewTable);
    }

    /**
     * The overview scrolls when the scrollbar maximum exceeds its visible amount, e.g. ten rows of
     * 21 pixels (210) in a 147-pixel view. The strut is then shown, so the total table gives up
     * the same width the scrollbar takes. Widths are copied by column index, so dest needs at
     * least as many columns as source.
     */
    private void updateTableWidth(JTable source, JTable dest) {
        int visibleAmount = overviewPeriodsScrollPane.getVerticalScrollBar().getVisibleAmount();
        int maxy = overviewPeriodsScrollPane.getVerticalScrollBar().getMaximum();
        boolean hasSb = (maxy > visibleAmount);

        strut.setVisible(hasSb);

        for (int i = 0; i < source.getColumnCount(); i++) {
            int width = source.getColumnModel().getColumn(i).getPreferredWidth();
            dest.getColumnModel().getColumn(i).setPreferredWidth(width);
        }

    }


    private void initialize() {
        this.setLayout(new BorderLayout());
        this.setBorder(BorderFactory.createTitledBorder(
                LeonardoMessages.getString("rtf.leistungsuebersicht")
        ));
        this.add(getOverviewTablePanel(), BorderLayout.NORTH);
    }

    private JPanel getOverviewTablePanel() {
        if (overviewTablePanel == null) {
            // Assigned before getOverviewTable runs, because that call ends in
            // updateOverviewTableHeight, which revalidates this panel.
            overviewTablePanel = new JPanel(new BorderLayout());

            JPanel panel = new JPanel(new BorderLayout(0, 10));
            panel.add(getOverviewTable(), BorderLayout.CENTER);
            JPanel southPanel = new JPanel(new BorderLayout());
            southPanel.add(getTotalTable(), BorderLayout.CENTER);
            Integer strutWidth = (Integer) UIManager.get("ScrollBar.width");

            // placeholder for the scrollbar width, shown when the overview table scrolls
            strut = Box.createHorizontalStrut(strutWidth);
            southPanel.add(strut, BorderLayout.EAST);

            panel.add(southPanel, BorderLayout.SOUTH);

            overviewTablePanel.add(panel, BorderLayout.NORTH);
            JPanel deleteButtonPanel = new JPanel(new FlowLayout(FlowLayout.LEFT));
            deleteButtonPanel.add(getDeletePeriodsButton());
            overviewTablePanel.add(deleteButtonPanel, BorderLayout.SOUTH);
            // Keeps the natural width but fixes the height at SP_HEIGHT + 110 = 257 pixels
            // whatever the row count, so the panel does not shrink when the overview has few rows.
            Dimension dim = overviewTablePanel.getPreferredSize();
            overviewTablePanel.setPreferredSize(new Dimension(dim.width, SP_HEIGHT + 110));
            overviewTablePanel.setSize(new Dimension(dim.width, SP_HEIGHT + 110));
        }
        return overviewTablePanel;
    }

    private JButton getDeletePeriodsButton() {
        if (deletePeriodsButton == null) {
            deletePeriodsButton = new JButton(LeonardoMessages.getString("inputRechner.deletePeriod"));
            // Stays disabled until the selection listener in getOverviewTable reports a deletable
            // row.
            deletePeriodsButton.setEnabled(false);
            deletePeriodsButton.addActionListener(e -> doDeletePeriodsButtonAction());
        }
        return deletePeriodsButton;
    }

    private void doDeletePeriodsButtonAction() {
        // When rechner.isRed() holds, asks for confirmation first and aborts on any answer other
        // than yes.
        if (rechner.isRed()) {
            int result = LeoAlert.showWarning(rechner, "userDataOverrideWarning", null, null);
            if (result != JOptionPane.YES_OPTION) {
                return;
            }
        }
        // Read before stopEditors so that the row is the one selected when the button was pressed;
        // stopping the editors settles pending input before any rows are removed.
        int selectedRow = overviewTable.getSelectedRow();
        stopEditors();

        // Deleting row 0 clears the whole table. With three rows, deleteRow(0) runs three times,
        // because each deletion shifts the next row up to index 0. A single row starting at the
        // default start date is then added back.
        if (selectedRow == 0) {
            int rowCount = overviewTaggeldPeriodsTableModel.getRowCount();

            for (int i = 0; i < rowCount; i++) {
                overviewTaggeldPeriodsTableModel.deleteRow(0);
            }
            overviewTaggeldPeriodsTableModel.addRow(null, utPlus3DaysCal.getTime(), null, null, null, null);
        } else {
            // For a later row, the removed row's predecessor passes its to-date (column 2) to
            // propagateToDate. The pending-update flag on rechner is raised only for the span of
            // that call.
            overviewTaggeldPeriodsTableModel.deleteRow(selectedRow);
            Date toDate = (Date) overviewTaggeldPeriodsTableModel.getValueAt(selectedRow - 1, 2);
            rechner.setIsPendingKoordinationTableUpdate(true);
            overviewTaggeldPeriodsTableModel.propagateToDate(selectedRow - 1, toDate);
            rechner.setIsPendingKoordinationTableUpdate(false);
        }
        rechner.updateChart();
    }

    protected JScrollPane getOverviewTable() {
        if (overviewPeriodsScrollPane == null) {
            overviewTaggeldPeriodsTableModel = new OverviewTaggeldPeriodsTableModel(rechner);
            overviewTable = new TooltipTable(overviewTaggeldPeriodsTableModel);
            overviewPeriodsScrollPane = new JScrollPane(overviewTable);


            // 550 is the sum of the column widths set below (50 + 100 + 100 + 70 + 130 + 100).
            overviewTable.setPreferredScrollableViewportSize(new Dimension(550, SP_HEIGHT));
            // 21 is also the per-row height that updateOverviewTableHeight multiplies by, so the
            // two values must change together.
            overviewTable.setRowHeight(21);

            floatRenderer = new FloatRenderer(true, false, true);
            integerRenderer = new RentenIntegerRenderer(null, true);

            overviewTable.setDefaultRenderer(Date.class, new DateRenderer(rechner, true, false, true));

            overviewTable.setDefaultRenderer(Integer.class, integerRenderer);
            overviewTable.setDefaultRenderer(Float.class, floatRenderer);

            overviewTable.getTableHeader().setReorderingAllowed(false);

            //set column width for better readability
            overviewTable.getColumnModel().getColumn(0).setPreferredWidth(50);
            overviewTable.getColumnModel().getColumn(1).setPreferredWidth(100);
            overviewTable.getColumnModel().getColumn(2).setPreferredWidth(100);
            overviewTable.getColumnModel().getColumn(3).setPreferredWidth(70);
            overviewTable.getColumnModel().getColumn(4).setPreferredWidth(130);
            overviewTable.getColumnModel().getColumn(5).setPreferredWidth(100);

            taggeldDateEditor = new TaggeldDateEditor(rechner, utPlus3DaysCal, true);
            overviewTable.setDefaultEditor(Date.class, taggeldDateEditor);
            taggeldFloatEditor = new TaggeldFloatEditor(rechner, true);
            // One editor is the default for the whole Float class, so these bounds apply to every
            // Float column of this table.
            taggeldFloatEditor.setMaxValue(100f);
            taggeldFloatEditor.setMinValue(0f);
            overviewTable.setDefaultEditor(Float.class, taggeldFloatEditor);

            overviewTable.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);

            // Registered only after the widths above are set, because the listener calls
            // updateTableWidth, which needs totalTable and strut; both are built later in
            // getOverviewTablePanel.
            overviewTable.getColumnModel().addColumnModelListener(overviewTableColumnModelListener);
            //row 0 starts three days after the accident date
            overviewTaggeldPeriodsTableModel.addRow(null, utPlus3DaysCal.getTime(), null, null, null, null);


            ListSelectionModel rowSM = overviewTable.getSelectionModel();
            rowSM.addListSelectionListener(e -> {
                //Ignore extra messages.
                if (e.getValueIsAdjusting()) return;

                int row = overviewTable.getSelectedRow();
                // Deletion is offered only for a selected row for which rechner.isSpitalRow is
                // false; -1 means that no row is selected.
                deletePeriodsButton.setEnabled(row != -1 && !rechner.isSpitalRow(row));
            });


            MultiLineHeaderRenderer multilineHeaderRenderer = new MultiLineHeaderRenderer(true);
            int colCount = overviewTable.getColumnCount();
            for (int i = 0; i < colCount; i++)
                overviewTable.getColumnModel().getColumn(i).setHeaderRenderer(multilineHeaderRenderer);

            updateOverviewTableHeight();
        }
        return overviewPeriodsScrollPane;
    }

    /**
     * Sizes the viewport to the rows, 21 pixels each, capped at SP_HEIGHT: three rows give 63, and
     * ten rows would give 210, which is cut to 147 so the table scrolls. It needs
     * overviewTablePanel to exist, and it fires a data change so the table redraws.
     */
    public void updateOverviewTableHeight() {
        int height = overviewTaggeldPeriodsTableModel.getRowCount() * 21;
        if (height > SP_HEIGHT)
            height = SP_HEIGHT;
        overviewTable.setPreferredScrollableViewportSize(new Dimension(550, height));
        overviewTablePanel.revalidate();
        overviewTaggeldPeriodsTableModel.fireTableDataChanged();
    }

    private JScrollPane getTotalTable() {
        if (totalScrollPane == null) {
            // A subclass of the overview model, flagged below as the total table, whose cells are
            // never editable by the user.
            totalTableModel = new OverviewTaggeldPeriodsTableModel(rechner) {
                @Override
                public boolean isCellEditable(int rowIndex, int columnIndex) {
                    return false;
                }
            };

            totalTableModel.setIsTotalTable(true);
            totalTable = new TooltipTable(totalTableModel);
            // the total table shows no column header
            totalScrollPane = new JScrollPane(totalTable) {
                @Override
                public void setColumnHeaderView(Component view) {
                }
            };


            totalTable.setPreferredScrollableViewportSize(new Dimension(550, 21));
            totalTable.setRowHeight(21);

            // Reassigns the renderer fields to the total table's instances; the overview table
            // keeps the renderers it was given earlier.
            floatRenderer = new FloatRenderer(true);
            integerRenderer = new RentenIntegerRenderer(null, true);

            totalTable.setDefaultRenderer(Integer.class, integerRenderer);
            totalTable.setDefaultRenderer(Float.class, floatRenderer);

            DateRenderer dateRenderer = new DateRenderer(rechner, true);
            dateRenderer.setConsiderSymbolicDates(false);
            totalTable.setDefaultRenderer(Date.class, dateRenderer);

            totalTable.setRowSelectionAllowed(false);
            totalTable.setColumnSelectionAllowed(false);
            totalTable.setCellSelectionEnabled(false);
            totalTable.getTableHeader().setReorderingAllowed(false);


            TaggeldTotalStringRenderer totalStrRenderer = new TaggeldTotalStringRenderer();
            totalTable.getColumnModel().getColumn(0).setCellRenderer(totalStrRenderer);

            // These widths also add up to 550. Once the overview's columns are resized,
            // updateTableWidth overwrites them with the overview's widths.
            totalTable.getColumnModel().getColumn(0).setPreferredWidth(50);
            totalTable.getColumnModel().getColumn(1).setPreferredWidth(100);
            totalTable.getColumnModel().getColumn(2).setPreferredWidth(100);
            totalTable.getColumnModel().getColumn(3).setPreferredWidth(100);
            totalTable.getColumnModel().getColumn(4).setPreferredWidth(100);
            totalTable.getColumnModel().getColumn(5).setPreferredWidth(100);
            // The single row that updateTotalTable fills.
            totalTableModel.addRow(null, null, null, null, null, null);
        }
        return totalScrollPane;
    }

    public OverviewTaggeldPeriodsTableModel getModel() {
        return overviewTaggeldPeriodsTableModel;
    }

    public OverviewTaggeldPeriodsTableModel getTotalModel() {
        return totalTableModel;
    }

    public void requestFocusInFloatEditor() {
        taggeldFloatEditor.getField().requestFocus();
    }

    public void requestFocusInDateEditor() {
        taggeldDateEditor.getField().requestFocus();
    }

    /**
     * Stops the date editor, then the Float editor, then the date editor again, each step only if
     * the one before succeeded. Returns false as soon as any editor refuses to stop.
     */
    public boolean stopEditors() {
        boolean flag = taggeldDateEditor.stopCellEditing();
        if (flag) flag = taggeldFloatEditor.stopCellEditing();
        if (flag) flag = taggeldDateEditor.stopCellEditing();
        return flag;
    }

    /**
     * Writes go through totalTable.setValueAt, which reaches the model without consulting
     * isCellEditable, so the read-only override does not block them. Column 4 is cleared, column 5
     * gets the grand total, and columns 1 and 2 get the first and last dates; columns 0 and 3 are
     * left as they are.
     */
    public void updateTotalTable() {
        Float totalTotal = overviewTaggeldPeriodsTableModel.getTotalTotal();

        totalTable.setValueAt(null, 0, 4);
        totalTable.setValueAt(totalTotal, 0, 5);

        Date first = overviewTaggeldPeriodsTableModel.getFirstDate();
        Date last = overviewTaggeldPeriodsTableModel.getLastDate();
        totalTable.setValueAt(first, 0, 1);
        totalTable.setValueAt(last, 0, 2);
        rechner.updateChart();
    }

    public int getSelectedRow() {
        return overviewTable.getSelectedRow();
    }

    public void setSelectedRow(int overviewSelectedRow) {
        overviewTable.getSelectionModel()
                .setSelectionInterval(overviewSelectedRow, overviewSelectedRow);
    }

    public void clearSelection() {
        overviewTable.clearSelection();
    }

    public JTable getOverviewJTable() {
        return overviewTable;
    }

    /**
     * Checks the rows from top to bottom and stops at the first gap, showing a warning with the
     * column's name and opening that cell for editing. Column 0 is required in every row; the from
     * and to dates are required only when that value is not zero. Example: a row with 0 and no
     * dates passes, while a row with 50 and a from-date but no to-date fails on column 2.
     */
    public boolean isMandatoryFieldsOk() {
        Date fromDate = null;
        Date toDate = null;
        Float ivGrad = null;
        int rowCount = overviewTable.getRowCount();

        for (int i = 0; i < rowCount; i++) {
            fromDate = (Date) overviewTaggeldPeriodsTableModel.getValueAt(i, 1);
            toDate = (Date) overviewTaggeldPeriodsTableModel.getValueAt(i, 2);
            ivGrad = (Float) overviewTaggeldPeriodsTableModel.getValueAt(i, 0);
            if (ivGrad == null) {
                LeoAlert.showWarningOkOnly(this, PLEASE_FILL_MISSING_MANDATORY_DATA, overviewTable.getColumnName(0), null);
                handleFocus(i, 0, overviewTable);
                return false;
            } else if (ivGrad.floatValue() != 0) {
                if (fromDate == null) {
                    LeoAlert.showWarningOkOnly(this, PLEASE_FILL_MISSING_MANDATORY_DATA, overviewTable.getColumnName(1) + " " + LeonardoMessages.getString("date.date.long"), null);
                    handleFocus(i, 1, overviewTable);
                    return false;
                } else if (toDate == null) {
                    LeoAlert.showWarningOkOnly(this, PLEASE_FILL_MISSING_MANDATORY_DATA, overviewTable.getColumnName(2) + " " + LeonardoMessages.getString("date.date.long"), null);
                    handleFocus(i, 2, overviewTable);
                    return false;
                }
            }
        }
        return true;
    }

    /**
     * Starts editing before asking for focus, because the editor's field is only in the table once
     * editing has begun. Column 0 uses the Float editor, and every other column uses the date
     * editor.
     */
    private void handleFocus(int row, int column, JTable editedTable) {
        editedTable.scrollRectToVisible(editedTable.getCellRect(row, column, true));
        editedTable.getSelectionModel().setSelectionInterval(row, row);
        editedTable.editCellAt(row, column);
        if (column == 0) requestFocusInFloatEditor();
        else requestFocusInDateEditor();
    }

    public Date getLastDate() {
        return overviewTaggeldPeriodsTableModel.getLastDate();
    }

    public Date getFirstDate() {
        return overviewTaggeldPeriodsTableModel.getFirstDate();
    }


    /**
     * Returns the same table instance that is shown on screen, not a copy.
     */
    public JTable getTotalTableForPrint() {
        return totalTable;
    }

}
