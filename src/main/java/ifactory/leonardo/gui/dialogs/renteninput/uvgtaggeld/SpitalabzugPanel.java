/*
 * Builds a titled panel with an editable table of hospital deduction periods and a delete button
 * below it, both tied to a TaggeldInputRechner that supplies family status, a calendar and the
 * follow-up recalculations. getSpitalabzugScrollpane, which initialize calls first, lazily creates
 * the model (seeded with one empty row), the table, its renderers and its editors. Selecting a row
 * enables the delete button. Deleting stops any editing, removes the row and then asks the rechner
 * to recompute rates, rebuild periods, join rows and redraw its chart. Validation walks the rows
 * and places the cursor on the first missing date, and a nested radio-button editor remembers its
 * cell so Tab keys can be handed to the rechner.
 */
package ifactory.leonardo.gui.dialogs.renteninput.uvgtaggeld;

import ag.leonardo.leonardo.bfssake.FloatRenderer;
import ag.leonardo.leonardo.bfssake.MultiLineHeaderRenderer;

import com.calbetra.leonardo.gui.messages.LeonardoMessages;
import com.calbetra.leonardo.swing.LeoAlert;

import ifactory.leonardo.gui.dialogs.renteninput.ivahv.RentenIntegerRenderer;
import ifactory.util.LeonardoTableRenderer;
import ifactory.util.TooltipTable;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.InputEvent;
import java.awt.event.KeyEvent;
import java.util.Date;

import javax.swing.AbstractAction;
import javax.swing.Action;
import javax.swing.BorderFactory;
import javax.swing.DefaultCellEditor;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComponent;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.KeyStroke;
import javax.swing.ListSelectionModel;

public final class SpitalabzugPanel extends JPanel {

    /**
     * Preferred viewport height of the table in pixels; the width is fixed at 790 where the table
     * is built.
     */
    private static final int SP_HEIGHT = 200;

    private JScrollPane spitalabzugScrollPane;

    private TaggeldInputRechner rechner;

    private JTable spitalabzugTable;

    private SpitalabzugPeriodsTableModel spitalabzugTableModel;

    /**
     * Shared by the from and to columns; stopEditors, handleFocus and requestFocusInDateEditor use
     * it, so it must exist before any of them runs, which the constructor ensures through
     * initialize.
     */
    private TaggeldDateEditor taggeldDateEditor;

    private JButton deletePeriodsButton;

    private TaggeldStringEditor taggeldStringEditor;

    private MyRadioBooleanEditor myRadioBooleanEditor;

    public SpitalabzugPanel(TaggeldInputRechner rechner) {
        super();
        this.rechner = rechner;
        initialize();
    }

    private void initialize() {
        setLayout(new BorderLayout());
        setBorder(BorderFactory.createTitledBorder(LeonardoMessages.getString("taggeldInputRechner.spitalabzug")));
        add(getSpitalabzugScrollpane(), BorderLayout.CENTER);
        final JPanel deleteButtonPanel = new JPanel( new FlowLayout(FlowLayout.LEFT) );
        deleteButtonPanel.add(getDeletePeriodsButton());
        add(deleteButtonPanel, BorderLayout.SOUTH );
    }

    /**
     * The 'alone' column is always enabled, the 'married' column only if a
     * partner exists and the 'children' column only if there are children.
     */
    public boolean isRadioButtonColumnEnabled(int column) {
        // The literals 4, 5 and 6 equal ALONE_INDEX, MARRIED_INDEX and CHILDREN_INDEX of the
        // model, so they must move with those constants; every other column yields false.
        return column == 4 || ( column == 5 && rechner.hasPartner() ) || (  column == 6 && rechner.hasChildren() );
    }

    /**
     * Checks if all mandatory fields in the spital table have been filled. The
     * following fields are mandatory - from and to.
     * 
     * @return <code>true</code> if all mandatory fields are filled,
     *         <code>false</code> otherwise.
     */
    protected boolean isSpitalAbzugFieldsOk() {
        // Counts rows on the view but reads each value from the model at the same index.
        int rowCount = spitalabzugTable.getRowCount();
        for (int i = 0; i < rowCount; i++) {
            Date fromDate = (Date) spitalabzugTableModel.getValueAt(i, SpitalabzugPeriodsTableModel.FROM_INDEX);
            Date toDate = (Date) spitalabzugTableModel.getValueAt(i, SpitalabzugPeriodsTableModel.TO_INDEX);
            // Rows with both dates empty are skipped, so the blank row the model keeps at start or
            // after its last deletion passes the check.
            boolean rowHasData = fromDate != null || toDate != null;
            if( rowHasData ) {
                int columnIndex = -1;
                // Only the first gap is reported: a missing from date wins over a missing to date,
                // and the loop stops at the first incomplete row. Example: row 0 complete, row 1
                // with only a to date gives a warning for the from column, focus on cell (1,
                // FROM_INDEX) and false.
                if( fromDate == null ) {
                    columnIndex = SpitalabzugPeriodsTableModel.FROM_INDEX;
                } else if( toDate == null ) {
                    columnIndex = SpitalabzugPeriodsTableModel.TO_INDEX;
                }
                if( columnIndex != -1 ) {
                    // The message detail is the column header followed by the localized date
                    // label.
                    LeoAlert.showWarningOkOnly(
                            this,
                            "PleaseFillMissingMandatoryData", 
                            spitalabzugTableModel.getColumnName(columnIndex) + " " + LeonardoMessages.getString("date.date.long"), 
                            null );
                    handleFocus(i, columnIndex);
                    return false;
                }
            }
        }
        return true;
    }

    /**
     * Sets the cell editor for from,to columns and places the focus in the date
     * field
     */
    private void handleFocus(int row, int column) {
        // Scrolls before selecting and starts editing before requesting focus, because the date
        // editor's field sits in the table only once editCellAt has opened it; the method always
        // focuses the date editor, so it fits only the from and to columns.
        spitalabzugTable.scrollRectToVisible(spitalabzugTable.getCellRect(row, column, true));
        spitalabzugTable.getSelectionModel().setSelectionInterval(row, row);
        spitalabzugTable.editCellAt(row, column);
        requestFocusInDateEditor();
    }

    /**
     * This method initializes spitalabzugScrollpane
     * 
     * @return JScrollPane
     */
    protected JScrollPane getSpitalabzugScrollpane() {
        if (spitalabzugScrollPane == null) {
            spitalabzugTableModel = new SpitalabzugPeriodsTableModel( rechner );
            // One empty row is added at once, so the table never starts out without a row to type
            // into.
            spitalabzugTableModel.addEmptyRow();
            spitalabzugTable = new TooltipTable(spitalabzugTableModel);
            spitalabzugScrollPane = new JScrollPane(spitalabzugTable);
            spitalabzugTable.setPreferredScrollableViewportSize(new Dimension(790, SP_HEIGHT));
            spitalabzugTable.setRowHeight(21);
            //Define a renderer for Float class
            FloatRenderer floatRenderer = new FloatRenderer(true);
            RentenIntegerRenderer integerRenderer = new RentenIntegerRenderer(null, true);
            spitalabzugTable.setDefaultRenderer(Integer.class, integerRenderer);
            spitalabzugTable.setDefaultRenderer(Date.class, new DateRenderer(rechner, true));
            spitalabzugTable.setDefaultRenderer(Float.class, floatRenderer);
            // Boolean is the class of the three status columns only, so this renderer and the
            // editor below serve exactly those.
            spitalabzugTable.setDefaultRenderer(Boolean.class, new TaggeldRadioButtonRenderer(rechner));
            myRadioBooleanEditor = new MyRadioBooleanEditor();
            spitalabzugTable.setDefaultEditor(Boolean.class, myRadioBooleanEditor);
            LeonardoTableRenderer stringRenderer = new LeonardoTableRenderer();            
            spitalabzugTable.setDefaultRenderer(String.class, stringRenderer);
            taggeldDateEditor = new TaggeldDateEditor(rechner, rechner.getUtCal(), false);
            spitalabzugTable.setDefaultEditor(Date.class, taggeldDateEditor);
            taggeldStringEditor = new TaggeldStringEditor(rechner);
            spitalabzugTable.setDefaultEditor(String.class, taggeldStringEditor);
            // Single selection keeps getSelectedRow, the delete button and setSelectedRow
            // referring to one row.
            spitalabzugTable.setSelectionMode(javax.swing.ListSelectionModel.SINGLE_SELECTION);
            spitalabzugTable.getTableHeader().setReorderingAllowed(false);
            final ListSelectionModel rowSM = spitalabzugTable.getSelectionModel();

            // Adjusting events are ignored and the button tracks whether any row is selected (-1
            // means none); the listener refers to deletePeriodsButton, which initialize creates
            // right after this method returns, before any selection event can arrive.
            rowSM.addListSelectionListener(e -> {
                if (e.getValueIsAdjusting()) {
                    return;
                }
                int row = spitalabzugTable.getSelectedRow();
                deletePeriodsButton.setEnabled(row != -1);
            });

            // Widths are set through the view's column model using model indices; this holds
            // because reordering was disabled just above, keeping view and model columns aligned.
            spitalabzugTable.getColumnModel().getColumn(SpitalabzugPeriodsTableModel.SPITAL_NAME_INDEX).setPreferredWidth(90);
            spitalabzugTable.getColumnModel().getColumn(SpitalabzugPeriodsTableModel.FROM_INDEX).setPreferredWidth(95);
            spitalabzugTable.getColumnModel().getColumn(SpitalabzugPeriodsTableModel.TO_INDEX).setPreferredWidth(95);
            spitalabzugTable.getColumnModel().getColumn(SpitalabzugPeriodsTableModel.DAYS_INDEX).setPreferredWidth(100);
            spitalabzugTable.getColumnModel().getColumn(SpitalabzugPeriodsTableModel.ALONE_INDEX).setPreferredWidth(90);
            spitalabzugTable.getColumnModel().getColumn(SpitalabzugPeriodsTableModel.MARRIED_INDEX).setPreferredWidth(70);
            spitalabzugTable.getColumnModel().getColumn(SpitalabzugPeriodsTableModel.CHILDREN_INDEX).setPreferredWidth(80);
            spitalabzugTable.getColumnModel().getColumn(SpitalabzugPeriodsTableModel.ANSATZ_INDEX).setPreferredWidth(60);
            spitalabzugTable.getColumnModel().getColumn(SpitalabzugPeriodsTableModel.TOTAL_INDEX).setPreferredWidth(90);
            // One header renderer instance is shared by every column.
            final MultiLineHeaderRenderer multilineHeaderRenderer = new MultiLineHeaderRenderer(true);
            int colCount = spitalabzugTable.getColumnCount();
            for (int i = 0; i < colCount; i++) {
                spitalabzugTable.getColumnModel().getColumn(i).setHeaderRenderer(multilineHeaderRenderer);
            }
        }
        return spitalabzugScrollPane;
    }

    /**
     * This method initializes deletePeriodsButton 
     * 
     * @return javax.swing.JButton
     */
    private JButton getDeletePeriodsButton() {
        if (deletePeriodsButton == null) {
            deletePeriodsButton = new JButton(LeonardoMessages.getString("inputRechner.deletePeriod"));
            // Starts disabled, since no row is selected yet; the selection listener enables it
            // later.
            deletePeriodsButton.setEnabled(false);
            deletePeriodsButton.addActionListener(e -> {
                // stop cell editing for the fields since the "Delete period" operation
                // does not stop cell editing automatically
                int selectedRow = spitalabzugTable.getSelectedRow();
                stopEditors();
                // deleteRow ignores -1 and out-of-range rows and adds a fresh empty row when the
                // last one is removed, so the rechner calls below always see at least one row.
                spitalabzugTableModel.deleteRow(selectedRow);
                rechner.updateAllTaggeldansatz();
                rechner.addSpitalabzugPeriods();
                rechner.joinRows();
                rechner.updateChart();
            });
        }
        return deletePeriodsButton;
    }

    public SpitalabzugPeriodsTableModel getModel() {
        return spitalabzugTableModel;
    }

    public void requestFocusInDateEditor() {
        // Targets the field of the shared date editor whether or not a date cell is currently
        // being edited.
        taggeldDateEditor.getField().requestFocus();
    }

    /**
     * Stops the date editor (when editing a from/to cell) and the string editor.
     * 
     * @return <code>false</code> if an editor refused to stop editing
     */
    public boolean stopEditors() {
        // getEditingColumn is -1 when no cell is being edited, so the date editor is stopped only
        // while a from or to cell is open. The string editor is stopped whenever the date editor
        // agreed, even if it was not active. If the date editor refuses, the string editor is left
        // untouched and false is returned.
        int editingColumn = spitalabzugTable.getEditingColumn();
        boolean flag = true;
        if (editingColumn == SpitalabzugPeriodsTableModel.FROM_INDEX
                || editingColumn == SpitalabzugPeriodsTableModel.TO_INDEX) {
            flag = taggeldDateEditor.stopCellEditing();
        }
        if( flag ) {
            flag = taggeldStringEditor.stopCellEditing();
        }
        return flag;
    }

    public int getSelectedRow() {
        return spitalabzugTable.getSelectedRow();
    }

    public void setSelectedRow(int i) {
        // Selecting fires the row listener, which enables the delete button.
        spitalabzugTable.getSelectionModel().setSelectionInterval(i, i);
    }

    public void clearSelection() {
        spitalabzugTable.clearSelection();
    }

    public JTable getSpitalabzugJTable() {
        return spitalabzugTable;
    }

    public void requestFocusInStringEditor() {
        taggeldStringEditor.getField().requestFocus();
    }
  
    public void requestFocusInBooleanEditor() {
        // Passes focus to the inner editor's radio button, not to the table cell.
        myRadioBooleanEditor.requestFocus();
    }

    /**
     * Checks if the provided dates are in a range provided for the spital table rows.
     * 
     * @param fromDate
     * @param toDate
     */
    public boolean isSpitalRow(Date fromDate, Date toDate) {
        // True only when some row with both dates set fully contains the given range; a null date
        // in the arguments gives false.
        return spitalabzugTableModel.isSpitalRow(fromDate, toDate);
    }


    /**
     * Edits the three status columns with a radio button instead of the check box handed to the
     * superclass. A click always leaves the button selected and commits at once, so a status can
     * be set but never cleared through this editor.
     */
    class MyRadioBooleanEditor extends DefaultCellEditor {

        private JRadioButton radioButton;
        private boolean tabKeyConfigured;
        /**
         * The last cell handed out by getTableCellEditorComponent, passed on by the Tab actions;
         * before the first edit they hold 0, 0 and null.
         */
        private int editedRow;
        private int editedColumn;
        private JTable editedTable;

        public MyRadioBooleanEditor() {
            super(new JCheckBox());
            // DefaultCellEditor has no setFocusable, so this call resolves to the enclosing panel
            // and makes the panel itself non-focusable.
            setFocusable(false);
            radioButton = new JRadioButton();
            radioButton.setFocusable(true);
            radioButton.setFocusPainted(true);
            radioButton.setMargin(new Insets(0, 5, 0, 0));
            radioButton.addActionListener(e -> {
                // Forces the selected state back on, because a lone radio button that is clicked
                // while already selected would otherwise toggle off; the commit therefore always
                // stores true.
                radioButton.setSelected(true);
                stopCellEditing();
            });
            // The bindings use the button's default input map, so they act only while the radio
            // button itself has focus.
            configureTabKey(radioButton);
        }

        public void requestFocus() {
            radioButton.requestFocus();
        }

        /* (non-Javadoc)
         * @see javax.swing.DefaultCellEditor#getTableCellEditorComponent(javax.swing.JTable, java.lang.Object, boolean, int, int)
         */
        @Override
        public Component getTableCellEditorComponent(JTable table, Object value, boolean isSelected, int row,
                int column) {
            editedRow = row;
            editedColumn = column;
            editedTable = table;
            if (!tabKeyConfigured) {
                tabKeyConfigured = true;
            }
            // Null and any value other than Boolean.TRUE show an unselected button.
            radioButton.setSelected( value != null && Boolean.TRUE.equals(value) );
            return radioButton;
        }

        private void configureTabKey(JComponent comp) {
            final Action tabAction = new AbstractAction() {
                public void actionPerformed(ActionEvent e) {
                    rechner.handleTab(MyRadioBooleanEditor.this, editedRow, editedColumn,
                            editedTable);
                }
            };
            final Action tabBackwardAction = new AbstractAction() {
                public void actionPerformed(ActionEvent e) {
                    rechner.handleBackwardsTab(MyRadioBooleanEditor.this, editedRow, editedColumn,
                            editedTable);
                }
            };
            // Plain Tab and Shift+Tab are mapped to named actions that forward this editor and its
            // remembered cell to the rechner.
            comp.getInputMap().put(KeyStroke.getKeyStroke(KeyEvent.VK_TAB, 0), "handleTab");
            comp.getActionMap().put("handleTab", tabAction);

            comp.getInputMap().put(KeyStroke.getKeyStroke(KeyEvent.VK_TAB, InputEvent.SHIFT_DOWN_MASK),
                    "handleBackwardTab");
            comp.getActionMap().put("handleBackwardTab", tabBackwardAction);
        }

        public Object getCellEditorValue() {
            // Returns the button state as a boxed Boolean; after a click this is always true.
            return radioButton.isSelected();
        }        
    }  
}
