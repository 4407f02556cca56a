/*
 * Shows a modal dialog for viewing the rows of a four-column table model and, unless the model is
 * read-only, editing its two percentage columns. The constructor makes a separate working model.
 * initialize copies the caller's rows into it with fillModel, so edits only touch the copy. OK
 * stops any running cell edit and copies the rows back, while Cancel disposes without copying.
 * AnbBeitragssatzFloatEditor calls handleTab and handleBackwardTab to move editing from one
 * editable cell to the next, wrapping across rows and from the last row back to the first.
 */
package com.calbetra.leonardo.gui.dialogs;

import ag.leonardo.leonardo.bfssake.FloatRenderer;

import com.calbetra.leonardo.gui.messages.DialogMessages;
import com.calbetra.leonardo.gui.messages.InputMessages;
import com.calbetra.leonardo.gui.messages.LeonardoMessages;

import ifactory.leonardo.gui.rentenschaden.BeitragssaetzeStringRenderer;
import ifactory.util.ColumnGroup;
import ifactory.util.FrameUtils;
import ifactory.util.GroupableTableHeader;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dialog;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Frame;
import java.util.Locale;

import javax.swing.AbstractCellEditor;
import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.table.JTableHeader;
import javax.swing.table.TableColumnModel;

public class AnbBeitragssaetzeDialog extends JDialog {
    /**
     * The caller's model: it is read once when the dialog starts and overwritten only when OK is
     * pressed.
     */
    private AnbBeitragssaetzeTableModel origAnbBeitragssaetzeTableModel;
    /**
     * Working copy shown in the table. It is created with the original's read-only flag, so
     * read-only data hides OK and keeps every cell locked.
     */
    private AnbBeitragssaetzeTableModel anbBeitragssaetzeTableModel;
    private Frame owner;
    /**
     * One editor serves both Float columns. handleOk and the tab handlers use it, so
     * getBeitragssaetzeTable must have run first.
     */
    private AnbBeitragssatzFloatEditor floatEditor;
    private JPanel centerPanel;
    private JScrollPane beitragssaetzeScrollPane;
    private JTable beitragssaetzeTable;
    /**
     * Preferred viewport width, derived in initialize from bigFont and langOffset.
     */
    private int tableWidth;
    private boolean bigFont;
    private int langOffset;

    public AnbBeitragssaetzeDialog(Frame owner,
        AnbBeitragssaetzeTableModel origAnbBeitragssaetzeTableModel) {
        super(owner);
        this.owner = owner;
        this.origAnbBeitragssaetzeTableModel = origAnbBeitragssaetzeTableModel;
        anbBeitragssaetzeTableModel = new AnbBeitragssaetzeTableModel(origAnbBeitragssaetzeTableModel.isReadOnly());
        initialize();
    }

    /**
     * Replaces every row of toModel with the rows of fromModel, in order. Clearing first means
     * that copying back on OK does not append duplicates, and an empty fromModel leaves toModel
     * empty. The casts rely on columns 0 and 1 holding Strings and columns 2 and 3 holding Floats,
     * as AnbBeitragssaetzeTableModel declares.
     */
    private void fillModel(AnbBeitragssaetzeTableModel fromModel, AnbBeitragssaetzeTableModel toModel) {
        toModel.clear();
        for (int i = 0; i < fromModel.getRowCount(); i++) {
            String von = (String) fromModel.getValueAt(i, AnbBeitragssaetzeTableModel.FROM_INDEX);
            String bis = (String) fromModel.getValueAt(i, AnbBeitragssaetzeTableModel.TO_INDEX);
            Float anPercent = (Float) fromModel.getValueAt(i, AnbBeitragssaetzeTableModel.AN_PERCENT_INDEX);
            Float agPercent = (Float) fromModel.getValueAt(i, AnbBeitragssaetzeTableModel.AG_PERCENT_INDEX);
            toModel.addRow(von, bis, anPercent, agPercent);
        }
    }

    private void initialize() {
        // Init the dialog
        this.setModal(true);
        // setModalityType replaces the plain modal flag set just above. DOCUMENT_MODAL blocks the
        // windows of the owner's document while the dialog is shown.
        this.setModalityType(Dialog.ModalityType.DOCUMENT_MODAL);
        this.setTitle(InputMessages.getString("AltersgutschriftenDialog.beitragssaetze"));

        // Must run before updateTableHeight, which sizes the viewport from this row count.
        fillModel(origAnbBeitragssaetzeTableModel, anbBeitragssaetzeTableModel);

        // In French the normal-font layout gets 30 extra pixels, added to the table width and to
        // each percentage column.
        langOffset = 0;
        String sprache = Locale.getDefault().getLanguage();
        if ("fr".equals(sprache)) {
            langOffset = 30;
        }

        bigFont = System.getProperty("bigfont", "").equals("true");
        // The ternary binds looser than +, so big font gives 360 and otherwise 240 + langOffset,
        // which is 240, or 270 in French.
        tableWidth = bigFont ? 360 : 240 + langOffset;

        JPanel panel = new JPanel(new BorderLayout());
        // getCenterPanel creates the table here. bigFont and langOffset must already be set
        // because the column widths read them, and updateTableHeight can only run after this line.
        panel.add(new JScrollPane(getCenterPanel()), BorderLayout.CENTER);
        panel.add(getButtonsPanel(), BorderLayout.SOUTH);

        this.setContentPane(panel);
        // Sets the preferred viewport size before pack, so that pack makes the dialog tall enough
        // for every row.
        updateTableHeight();
        this.pack();
        FrameUtils.center(this.owner, this);
    }

    private JPanel getCenterPanel() {
        if (centerPanel == null) {
            centerPanel = new JPanel(new BorderLayout());
            centerPanel.setBorder(BorderFactory.createEmptyBorder(5, 5, 5, 5));
            centerPanel.add(getBeitragssaetzeTable(), BorderLayout.CENTER);
        }
        return centerPanel;
    }

    private JScrollPane getBeitragssaetzeTable() {
        if (beitragssaetzeScrollPane == null) {
            // Overriding createDefaultTableHeader makes JTable install a GroupableTableHeader,
            // which the cast below depends on.
            beitragssaetzeTable = new JTable(anbBeitragssaetzeTableModel) {
                @Override
                protected JTableHeader createDefaultTableHeader() {
                    return new GroupableTableHeader(columnModel);
                }
            };
            TableColumnModel cm = beitragssaetzeTable.getColumnModel();

            // Prepare headers
            ColumnGroup g = new ColumnGroup(InputMessages.getString("BeitragssaetzeBvDialog.altersjahr"));
            g.add(cm.getColumn(AnbBeitragssaetzeTableModel.FROM_INDEX));
            g.add(cm.getColumn(AnbBeitragssaetzeTableModel.TO_INDEX));
            GroupableTableHeader header = (GroupableTableHeader) beitragssaetzeTable.getTableHeader();
            header.getColumnModel().setColumnMargin(0);
            // The two bound columns share one caption, and the two percentage columns get a second
            // group below.
            header.addColumnGroup(g);
            g = new ColumnGroup(InputMessages.getString("BeitragssaetzeBvDialog.beitragssatz"));
            g.add(cm.getColumn(AnbBeitragssaetzeTableModel.AN_PERCENT_INDEX));
            g.add(cm.getColumn(AnbBeitragssaetzeTableModel.AG_PERCENT_INDEX));
            header.addColumnGroup(g);

            beitragssaetzeScrollPane = new JScrollPane(beitragssaetzeTable);
            beitragssaetzeScrollPane.setVerticalScrollBarPolicy(JScrollPane.VERTICAL_SCROLLBAR_AS_NEEDED);
            // This row height must match the 21 pixels per row used in updateTableHeight.
            beitragssaetzeTable.setRowHeight(21);
            FloatRenderer floatRenderer = new FloatRenderer(true, true, false, Color.BLACK, 0);
            beitragssaetzeTable.setDefaultRenderer(Float.class, floatRenderer);
            beitragssaetzeTable.setDefaultRenderer(String.class, new BeitragssaetzeStringRenderer());
            // The editor receives the dialog so that its Tab bindings can call back into handleTab
            // and handleBackwardTab.
            floatEditor = new AnbBeitragssatzFloatEditor(this);
            beitragssaetzeTable.setDefaultEditor(Float.class, floatEditor);
            beitragssaetzeTable.setRowSelectionAllowed(false);
            beitragssaetzeTable.getTableHeader().setReorderingAllowed(false);

            // Preferred widths are 50, 50, 70 + langOffset and 70 + langOffset with the normal
            // font, and 60, 70, 160 and 160 with the big font.
            beitragssaetzeTable.getColumnModel().getColumn(AnbBeitragssaetzeTableModel.FROM_INDEX).setPreferredWidth(
                bigFont ? 60 : 50);
            beitragssaetzeTable.getColumnModel().getColumn(AnbBeitragssaetzeTableModel.TO_INDEX).setPreferredWidth(
                bigFont ? 70 : 50);
            beitragssaetzeTable.getColumnModel().getColumn(AnbBeitragssaetzeTableModel.AN_PERCENT_INDEX).setPreferredWidth(
                bigFont ? 160 : 70 + langOffset);
            beitragssaetzeTable.getColumnModel().getColumn(AnbBeitragssaetzeTableModel.AG_PERCENT_INDEX).setPreferredWidth(
                bigFont ? 160 : 70 + langOffset);
        }
        return beitragssaetzeScrollPane;
    }

    private JPanel getButtonsPanel() {
        JPanel panel = new JPanel(new FlowLayout(FlowLayout.RIGHT));
        JButton cancelButton = new JButton(DialogMessages.getString("common.cancel"));
        cancelButton.addActionListener(e -> handleCancel());

        JButton okButton = new JButton(LeonardoMessages.getString("inputRechner.okButtonText"));
        okButton.addActionListener(e -> handleOk());
        // Read-only data leaves only Cancel, so nothing can be copied back into the original
        // model.
        if (anbBeitragssaetzeTableModel.isReadOnly()) {
            okButton.setVisible(false);
        }
        panel.add(okButton);
        panel.add(cancelButton);

        return panel;
    }

    private void handleCancel() {
        // Discards the working copy; the original model is left as it was.
        setVisible(false);
        this.dispose();
    }

    private void handleOk() {
        // Commits a value still being typed into the working model before copying. Without this
        // step the last edited cell would be lost.
        floatEditor.stopCellEditing();
        fillModel(anbBeitragssaetzeTableModel, origAnbBeitragssaetzeTableModel);
        setVisible(false);
        dispose();
    }

    /*
     * Cycle through AnB- Beiträge Table
     */
    public void handleTab(AbstractCellEditor editor, int editedRow, int editedColumn, JTable editedTable) {
        // Moves on only if the current value is accepted; if stopCellEditing returns false,
        // editing stays in the current cell.
        if (editor.stopCellEditing()) {
            int column = getColumnForHandleTab(editedColumn, editedTable);
            int row = editedRow;
            if (column >= 0) {
                // Wenn wir von der hörsten Colonne zur ersten gesprungen sind, muss
                // eine neue Zeile anvisiert werden.
                if (column <= editedColumn) {
                    // The column wrapped to 0, so editing continues on the next row.
                    row = getRowForHandleTab(editedTable, row);
                }
                // Steps right past cells that isCellEditable rejects, wrapping to column 0 of the
                // next row and from the last row to row 0. Example with four columns, editing row
                // 1, column 3: the column becomes 0 and the row 2. Columns 0 and 1 are not
                // editable, so editing lands on row 2, column 2.
                while (!editedTable.isCellEditable(row, column)) {
                    column++;
                    if (column == editedTable.getColumnCount()) {
                        column = 0;
                        row = getRowForHandleTab(editedTable, row);
                    }
                }
                editedTable.editCellAt(row, column);
                // Puts keyboard focus into the FloatField so that the next Tab or Enter reaches
                // the editor's key bindings.
                floatEditor.getField().requestFocus();
            }
        }
    }

    /**
     * Next column to the right, wrapping from the last column to 0, so the result is always
     * between 0 and columnCount - 1.
     */
    private int getColumnForHandleTab(int editedColumn, JTable editedTable) {
        int column = editedColumn + 1;
        // Wenn wir in der letzten Zelle waren, gehen wir eine Zeile runter.
        if (column == editedTable.getColumnCount()) {
            column = 0;
        }
        return column;
    }

    /**
     * Next row, wrapping from the last row to 0; with a single row it always returns 0.
     */
    private int getRowForHandleTab(JTable editedTable, int row) {
        row++;
        // Wenn wir in der letzten Zeile waren, gehen wir auf die erste.
        if (row == editedTable.getRowCount()) {
            row = 0;
        }
        return row;
    }

    /*
     * Cycle through AnB- Beiträge Table
     */
    public void handleBackwardTab(AbstractCellEditor editor, int editedRow, int editedColumn, JTable editedTable) {
        // Works like handleTab but moves left and up. Example with four columns, editing row 0,
        // column 2: column 1 is not editable and neither is column 0. The loop therefore wraps to
        // column 3 of the last row.
        if (editor.stopCellEditing()) {
            int column = getColumnForBackwardTab(editedColumn, editedTable);
            int row = editedRow;
            if (column >= 0) {
                // Wenn wir von der ersten Colonne zur letzten gesprungen sind, muss
                // eine neue Zeile anvisiert werden.
                if (column >= editedColumn) {
                    // The column wrapped to the last one, so editing moves to the previous row.
                    row = getRowForBackwardTab(editedRow, editedTable);
                }
                while (!editedTable.isCellEditable(row, column)) {
                    column--;
                    if (column < 0) {
                        column = editedTable.getColumnCount() - 1;
                        row = getRowForBackwardTab(row, editedTable);
                    }
                }
                editedTable.editCellAt(row, column);
                floatEditor.getField().requestFocus();
            }
        }
    }

    /**
     * Previous row, wrapping from row 0 to the last row.
     */
    private int getRowForBackwardTab(int editedRow, JTable editedTable) {
        int row = editedRow - 1;
        if (row < 0) {
            // Wenn wir bei der ersten Zeile waren, gehen wir auf die letzte.
            row = editedTable.getRowCount() - 1;
        }
        return row;
    }

    /**
     * Previous column, wrapping from 0 to the last column.
     */
    private int getColumnForBackwardTab(int editedColumn, JTable editedTable) {
        int column = editedColumn - 1;
        // Wenn wir in der ersten Zelle waren, gehen wir auf die letzte.
        if (column < 0) {
            column = editedTable.getColumnCount() - 1;
        }
        return column;
    }

    /**
     * Makes the viewport exactly tall enough for all rows at 21 pixels each: 4 rows give 84
     * pixels, and no rows give a height of 0. It reads the row count once and needs the table to
     * exist already.
     */
    private void updateTableHeight() {
        int rowCount = anbBeitragssaetzeTableModel.getRowCount();
        // Die Höhe so wählen, dass alle Zeilen sichtbar sind
        beitragssaetzeTable.setPreferredScrollableViewportSize(new Dimension(tableWidth, 21 * rowCount));
    }
}
