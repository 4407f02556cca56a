package ifactory.leonardo.gui.dialogs.renteninput.uvgtaggeld;

import ag.leonardo.core.api.utils.DateUtils;
import com.calbetra.leonardo.gui.messages.LeonardoMessages;
import com.calbetra.leonardo.swing.LeoAlert;
import com.calbetra.leonardo.swing.NavigationListener;
import com.calbetra.util.CursorHelper;
import ifactory.leonardo.gui.masks.input.invalidity.InsurancePanel;
import ifactory.leonardo.model.NamedBoolean;
import ifactory.leonardo.model.NamedDate;
import ifactory.leonardo.model.NamedVector;
import ifactory.leonardo.model.ObjectNotDeclaredError;
import ifactory.leonardo.model.ObjectSpaceManager;
import ifactory.leonardo.model.PeriodalTimeline;
import ifactory.leonardo.model.Queries;
import ifactory.leonardo.model.TimelinePeriod;

import java.awt.BorderLayout;
import java.awt.FlowLayout;
import java.awt.event.ActionEvent;
import java.awt.event.KeyEvent;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

import javax.swing.AbstractAction;
import javax.swing.Action;
import javax.swing.BorderFactory;
import javax.swing.BoxLayout;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JPanel;
import javax.swing.JTable;
import javax.swing.KeyStroke;
import javax.swing.SwingUtilities;
import javax.swing.table.TableCellEditor;

public final class TaggeldInputRechner extends JDialog implements NavigationListener{
    private ObjectSpaceManager manager;
    private JFrame owner;

    private TaggeldBestimmenEditor taggeldBestimmenEditor;
    private TaggeldDateEditor taggeldDateEditor;
    private VersicherterPeriodsIntegerEditor versicherterPeriodsIntegerEditor;
    private VersicherterPeriodsTableModel versicherterPeriodsTableModel;
    private JTable versicherterPeriodsTable;
    private TaggeldZusammenstellungTableModel taggeldZusammenstellungTableModel;

    private Calendar utCal;
    private Calendar billingCal;
    private Date taggeldEndDate;

    private boolean hasChildren;

    private boolean hasIvValues;

    private JPanel pageOnePanel;
    private JPanel pageTwoPanel;
    private JPanel pageFourPanel;

    private InsurancePanel insurancePanel;

    private JButton deletePeriodsButton;
    private TaggeldIntegerEditor taggeldIntegerEditor;

    private TaggeldFloatEditor taggeldFloatEditor;
    private TaggeldOverviewPanel overviewPanel;
    private SpitalabzugPanel spitalabzugPanel;
    private TaggeldIntegerEditor mehrkostenIntegerEditor;
    private TaggeldDateEditor mehrkostenDateEditor;
    private TaggeldStringEditor mehrkostenStringEditor;
    private TaggeldIntegerEditor einbussenIntegerEditor;
    private TaggeldDateEditor einbussenDateEditor;
    private TaggeldStringEditor einbussenStringEditor;
    private JPanel zusammenstellungPanel;
    private JCheckBox zusammenstellungCheckBox;
    private TaggeldFloatEditor zusammenstellungFloatEditor;
    private MyBooleanEditor myBooleanEditor;
    private RoundMethodEditor roundMethodEditor;
    private RoundUnitEditor roundUnitEditor;

    private boolean isMandatoryFieldsOk() {
        int rowCount = versicherterPeriodsTable.getRowCount();
        for (int i = 0; i < rowCount; i++) {
            Date fromDate = (Date)versicherterPeriodsTableModel.getValueAt(i, 1);
            Integer betrag = (Integer)versicherterPeriodsTableModel.getValueAt(i, 2);
            // Rows with neither date nor amount, such as the trailing empty row, are skipped. The
            // first incomplete row stops the check, and a missing date is reported before a
            // missing amount.
            boolean rowHasData = (fromDate != null) || (betrag != null);
            if (rowHasData) {
                int columnIndex = -1;
                String fieldStr = null;
                if (fromDate == null) {
                    columnIndex = 1;
                    fieldStr = LeonardoMessages.getString("date.date.long");
                } else if (betrag == null) {
                    columnIndex = 2;
                    fieldStr = LeonardoMessages.getString("inputRechnerUvgTaggeld.groupname");
                }
                if (columnIndex != -1) {
                    LeoAlert.showWarningOkOnly(this, "PleaseFillMissingMandatoryData", fieldStr, null);
                    handleFocus(i, columnIndex, versicherterPeriodsTable);
                    return false;
                }
            }
        }
        return true;
    }

    private void handleFocus(int row, int column, JTable editedTable) {
        editedTable.scrollRectToVisible(editedTable.getCellRect(row, column, true));
        editedTable.getSelectionModel().setSelectionInterval(row, row);
        editedTable.editCellAt(row, column);

        // In this table column 2 holds the amount and column 1 the date, so only these two editors
        // are used.
        if (column == 2) {
            requestFocusInIntegerEditor();
        } else {
            requestFocusInDateEditor();
        }
    }
    
    private void updateTaggeldEndDate() {
        OverviewTaggeldPeriodsTableModel overviewTableModel = overviewPanel.getModel();

        int rowCount = overviewTableModel.getRowCount();
        for (int i = 0; i < rowCount; i++) {
            Date fromDate = (Date) overviewTableModel.getValueAt(i, 1);
            Date toDate = (Date) overviewTableModel.getValueAt(i, 2);
            Float taggeldAnsatz = (Float) overviewTableModel.getValueAt(i, 4);
            if ((fromDate == null) || (toDate == null)) {
                continue;
            }
            // Rows without both dates, or with a missing or zero rate (column 4), do not count
            // toward the end date.
            if ((taggeldAnsatz == null) || (taggeldAnsatz.floatValue() == 0)) {
                continue;
            }
            // taggeldEndDate is never reset here, so it keeps the latest qualifying "to" date
            // across calls as well as across rows. A later date from an earlier call is kept even
            // if that row has since changed.
            if (taggeldEndDate != null) {
                if (taggeldEndDate.before(toDate)) {
                    taggeldEndDate = toDate;
                }
            } else {
                taggeldEndDate = toDate;
            }
        }
        
        NamedDate namedDate = getNamedDate("taggeldInputRechnerEndDate");
        if (taggeldEndDate != null) {
            Calendar calendar = Calendar.getInstance();
            calendar.setTime(taggeldEndDate);
            namedDate.setValue(calendar);
        }
        else {
            // With no qualifying row the named date is removed rather than left with an old value.
            manager.removeObject(namedDate);
        }
    }

    private void saveVersicherterPeriodsTableModel(NamedVector namedVector) {
        java.util.List<Object> value = new ArrayList();
        int rowCount = versicherterPeriodsTableModel.getRowCount();
        for (int i = 0; i < rowCount; i++) {
            java.util.List<Object> vec = new ArrayList();
            vec.add(versicherterPeriodsTableModel.getValueAt(i, 0));
            vec.add(versicherterPeriodsTableModel.getValueAt(i, 1));
            vec.add(versicherterPeriodsTableModel.getValueAt(i, 2));
            // The list in column 3 is stored by reference, not copied. Element i of each saved row
            // holds column i, for columns 0 to 7.
            java.util.List<Object> bestimmenModelsRows = (java.util.List) versicherterPeriodsTableModel.getValueAt(i, 3);
            vec.add(bestimmenModelsRows);
            vec.add(versicherterPeriodsTableModel.getValueAt(i, 4));
            vec.add(versicherterPeriodsTableModel.getValueAt(i, 5));
            vec.add(versicherterPeriodsTableModel.getValueAt(i, 6));
            vec.add(versicherterPeriodsTableModel.getValueAt(i, 7));
            value.add(vec);
        }
        namedVector.setValue(value);
    }

    private void saveOverviewPeriodsTableModel(NamedVector namedVector) {
        java.util.List<Object> value = new ArrayList<Object>();
        OverviewTaggeldPeriodsTableModel overviewTableModel = overviewPanel.getModel();
        int rowCount = overviewTableModel.getRowCount();
        for (int i = 0; i < rowCount; i++) {
            java.util.List<Object> vec = new ArrayList<Object>();
            vec.add(overviewTableModel.getValueAt(i, 0));
            vec.add(overviewTableModel.getValueAt(i, 1));
            vec.add(overviewTableModel.getValueAt(i, 2));
            value.add(vec);
        }
        namedVector.setValue(value);
    }

    private void saveSpitalabzugPeriodsTableModel(NamedVector namedVector) {
        java.util.List<Object> value = new ArrayList<Object>();
        SpitalabzugPeriodsTableModel spitalabzugTableModel = spitalabzugPanel.getModel();
        int rowCount = spitalabzugTableModel.getRowCount();
        for (int i = 0; i < rowCount; i++) {
            java.util.List<Object> vec = new ArrayList<Object>();
            vec.add(spitalabzugTableModel.getValueAt(i, 0));
            vec.add(spitalabzugTableModel.getValueAt(i, 1));
            vec.add(spitalabzugTableModel.getValueAt(i, 2));
            // Column 3 is not saved, so positions 3 to 5 of each saved row hold columns 4 to 6.
            vec.add(spitalabzugTableModel.getValueAt(i, 4));
            vec.add(spitalabzugTableModel.getValueAt(i, 5));
            vec.add(spitalabzugTableModel.getValueAt(i, 6));
            value.add(vec);
        }
        namedVector.setValue(value);
    }

    private void saveBasicData(NamedVector namedVector) {
        java.util.List<Object> value = new ArrayList<Object>();
        // Element order is UT date, billing date, partner flag, children flag. utCal and
        // billingCal must be set before saving.
        value.add(utCal.getTime());
        value.add(billingCal.getTime());
        value.add(Boolean.valueOf(hasPartner()));
        value.add(Boolean.valueOf(hasChildren()));
        namedVector.setValue(value);
    }

    private void addTaggeldPeriods() {
        PeriodalTimeline timeline = (PeriodalTimeline) manager.findObject(Queries.getTaggeldName("regressuvg"));
        timeline.setAttribute("globalcongruence", Boolean.FALSE);
        // All congruences and periods are cleared before rows are added, so each export replaces
        // the timeline content instead of appending to it.
        timeline.removeAllCongruences();
        timeline.setCongruence("damageincome", Integer.valueOf(100));
        timeline.removeAllPeriods();
        Calendar start = DateUtils.createEmptyCalendarInstance();
        Calendar stop = DateUtils.createEmptyCalendarInstance();
        int rowCount = taggeldZusammenstellungTableModel.getRowCount();
        for (int i = 0; i < rowCount; i++) {
            Date from = (Date) taggeldZusammenstellungTableModel.getValueAt(i, 1);
            Date to = (Date) taggeldZusammenstellungTableModel.getValueAt(i, 2);
            // Summary rows missing either date create no period.
            if (from == null || to == null) {
                continue;
            }
            // The same two Calendar instances are reset for every row.
            start.setTime(from);
            stop.setTime(to);
            // Field 6 is Calendar.DAY_OF_YEAR, so the stored end is one day after the table's "to"
            // date. For example, a row ending 31.03 becomes a user end date of 01.04.
            stop.add(6, 1);
            TimelinePeriod tp = timeline.createPeriod(0);
            tp.setValueGranularity(6);
            tp.setPeriodGranularity(6);
            tp.setFromDate(start);
            tp.setUserToDate(stop);
            tp.setAttribute("dayscount", taggeldZusammenstellungTableModel.getValueAt(i, 3));
            // The start value comes from column 5 only when IV values exist and the summary table
            // has the coordinated Taggeld column. Otherwise it comes from column 4. Both are read
            // as real values, not display values.
            tp.setAttribute("startvalue", hasIvValues() && hasKoordTaggeldInZusammentstellungTable() ? taggeldZusammenstellungTableModel.getRealValueAt(i, 5) : taggeldZusammenstellungTableModel.getRealValueAt(i, 4));
            tp.setAttribute("EUF%", taggeldZusammenstellungTableModel.getValueAt(i, 0));
            timeline.addPeriod(tp);

            // Each period gets the same 100 congruence for "damageincome" as the whole timeline
            // above.
            Number anteilErwerb = Integer.valueOf(100);
            tp.removeAllCongruences();
            tp.setCongruence("damageincome", anteilErwerb);
        }
    }

    private void exportDataToGUI() {
        CursorHelper.setWaitCursor(owner);

        // The wait cursor is set at once and the work runs in a later event so the cursor change
        // can show first. The default cursor is restored only at the end of this runnable.
        SwingUtilities.invokeLater(() -> {
            PeriodalTimeline timeline = (PeriodalTimeline) manager.findObject(Queries.getTaggeldName("regressuvg"));
            // Periods must be rebuilt before the change events below, which fire for the periods
            // the timeline holds at that point.
            addTaggeldPeriods();
            signAsExported();
            java.util.List<TimelinePeriod> periods = timeline.getPeriods();
            for (TimelinePeriod period : periods) {
                period.firePeriodChanged("realtotalvalue");
            }
            insurancePanel.clearWorkingRowAndSetCongruence("damageincome", 100);
            insurancePanel.refreshGlobalCheckbox();
            insurancePanel.updateTaggeldInputRechnerIcon();
            CursorHelper.setDefaultCursor(owner);
        });
    }

    /**
     * This only ensures that a NamedBoolean with this name exists in the manager. No value is set
     * on it here.
     */
    private void signAsExported() {
        getNamedBoolean("taggeldExported");
    }

    private NamedBoolean getNamedBoolean(String name) {
        NamedBoolean namedBoolean = null;
        // A missing object may show up as ObjectNotDeclaredError or as null. Both lead to a new
        // object being created and registered.
        try {
            namedBoolean = (NamedBoolean) manager.findObject(name);
        } catch (ObjectNotDeclaredError e) {}
        if (namedBoolean == null) {
            namedBoolean = new NamedBoolean(name, manager);
            manager.addObject(namedBoolean);
        }
        return namedBoolean;
    }

    /**
     * Rows added to the first table use the "ab" label. Only the delete action inserts "am" rows.
     */
    public void addEmptyRow(JTable editedTable) {
        if (editedTable == versicherterPeriodsTable) {
            versicherterPeriodsTableModel.addRow("ab", null, null, null, null, false, 0, 0.01f);
        } else if (editedTable.getModel() instanceof OverviewTaggeldPeriodsTableModel overviewTaggeldPeriodsTableModel) {
            overviewTaggeldPeriodsTableModel.addRow(0.0f, null, null, null, 0.0f, 0.0f);
        } else if (editedTable.getModel() instanceof SpitalabzugPeriodsTableModel spitalabzugPeriodsTableModel) {
            spitalabzugPeriodsTableModel.addEmptyRow();
        }
    }

    public void updateOverviewTableHeight(OverviewTaggeldPeriodsTableModel model) {
        // This does nothing for other models or before page two has built the overview panel.
        if (overviewPanel != null && model == overviewPanel.getModel()) {
            overviewPanel.updateOverviewTableHeight();
        }
    }

    public void handleVersicherterPeriodsFocus(int row, int column, JTable editedTable) {
        editedTable.scrollRectToVisible(editedTable.getCellRect(row, column, true));
        editedTable.getSelectionModel().setSelectionInterval(row, row);
        editedTable.editCellAt(row, column);

        // Columns 5 to 7 have their own editors and are matched by index before the column-class
        // checks.
        if (column == 5) {
            myBooleanEditor.getComponent().requestFocus();
        } else if (column == 6) {
            roundMethodEditor.getComponent().requestFocus();
        } else if (column == 7) {
            roundUnitEditor.getComponent().requestFocus();
        } else if (List.class.isAssignableFrom(editedTable.getColumnClass(column))) {
            requestFocusInBestimmenEditor();
        } else if (editedTable.getColumnClass(column).equals(Integer.class)) {
            requestFocusInIntegerEditor();
        } else {
            requestFocusInDateEditor();
        }
    }
    
    private void handleKoordinationTableFocus(int row, int column, JTable editedTable) {
        editedTable.scrollRectToVisible(editedTable.getCellRect(row, column, true));
        editedTable.getSelectionModel().setSelectionInterval(row, row);
        editedTable.editCellAt(row, column);

        if (editedTable.getColumnClass(column).equals(Integer.class)) {
            requestFocusInKoordinationIntegerEditor();
        } else if (editedTable.getColumnClass(column).equals(Float.class)) {
            requestFocusInKoordinationFloatEditor();
        } else {
            requestFocusInDateEditor();
        }
    }

    private void handleMehrkostenTableFocus(int row, int column, JTable editedTable) {
        editedTable.scrollRectToVisible(editedTable.getCellRect(row, column, true));
        editedTable.getSelectionModel().setSelectionInterval(row, row);
        editedTable.editCellAt(row, column);

        if (editedTable.getColumnClass(column).equals(Integer.class)) {
            requestFocusInMehrkostenIntegerEditor();
        } else if (editedTable.getColumnClass(column).equals(Date.class)) {
            requestFocusInMehrkostenDateEditor();
        } else if (editedTable.getColumnClass(column).equals(String.class)) {
            requestFocusInMehrkostenStringEditor();
        } else {
            requestFocusInDateEditor();
        }
    }

    private void handleEinbussenTableFocus(int row, int column, JTable editedTable) {
        editedTable.scrollRectToVisible(editedTable.getCellRect(row, column, true));
        editedTable.getSelectionModel().setSelectionInterval(row, row);
        editedTable.editCellAt(row, column);

        if (editedTable.getColumnClass(column).equals(Integer.class)) {
            requestFocusInEinbussenIntegerEditor();
        } else if (editedTable.getColumnClass(column).equals(Date.class)) {
            requestFocusInEinbussenDateEditor();
        } else if (editedTable.getColumnClass(column).equals(String.class)) {
            requestFocusInEinbussenStringEditor();
        } else {
            requestFocusInDateEditor();
        }
    }

    private void handleZusammenstellungTableFocus(int row, int column, JTable editedTable) {
        editedTable.scrollRectToVisible(editedTable.getCellRect(row, column, true));
        editedTable.getSelectionModel().setSelectionInterval(row, row);
        editedTable.editCellAt(row, column);

        if (editedTable.getColumnClass(column).equals(Float.class)) {
            requestFocusInZusammenstellungFloatEditor();
        } else {
            // Non-Float columns have no editor to focus, so any edit still open in the Float
            // editor is committed instead.
            zusammenstellungFloatEditor.stopCellEditing();
        }
    }

    public void configureEnterKey(JComponent comp, TableCellEditor editor) {
        // This action commits the current edit in place of the component's default Enter action.
        // getInputMap() is the WHEN_FOCUSED map, so it applies only while comp itself has focus.
        Action doNothing = new AbstractAction() {
            @Override
            public void actionPerformed(ActionEvent e) {
                editor.stopCellEditing();
            }
        };
        comp.getInputMap().put(KeyStroke.getKeyStroke(
        KeyEvent.VK_ENTER,0),"doNothing");
        comp.getActionMap().put("doNothing",doNothing);
    }

    private void requestFocusInBestimmenEditor() {
        taggeldBestimmenEditor.getField().requestFocus();
    }

    private void requestFocusInIntegerEditor() {
        versicherterPeriodsIntegerEditor.getField().requestFocus();
    }

    private void requestFocusInKoordinationIntegerEditor() {
        taggeldIntegerEditor.getField().requestFocus();
    }

    private void requestFocusInMehrkostenIntegerEditor() {
        mehrkostenIntegerEditor.getField().requestFocus();
    }

    private void requestFocusInEinbussenIntegerEditor() {
        einbussenIntegerEditor.getField().requestFocus();
    }

    private void requestFocusInMehrkostenDateEditor() {
        mehrkostenDateEditor.getField().requestFocus();
    }

    private void requestFocusInEinbussenDateEditor() {
        einbussenDateEditor.getField().requestFocus();
    }

    private void requestFocusInZusammenstellungFloatEditor() {
        zusammenstellungFloatEditor.getField().requestFocus();
    }

    private void requestFocusInMehrkostenStringEditor() {
        mehrkostenStringEditor.getField().requestFocus();
    }

    private void requestFocusInEinbussenStringEditor() {
        einbussenStringEditor.getField().requestFocus();
    }
    
    private void requestFocusInKoordinationFloatEditor() {
        taggeldFloatEditor.getField().requestFocus();
    }

    public void requestFocusInDateEditor() {
        taggeldDateEditor.getField().requestFocus();
    }

    /**
     * All three editors of the first table are cancelled so that no open edit writes into a row
     * that is about to be deleted.
     */
    private void cancelVersicherterPeriodsTableEditors() {
        taggeldDateEditor.cancelCellEditing();
        taggeldBestimmenEditor.cancelCellEditing();
        versicherterPeriodsIntegerEditor.cancelCellEditing();
    }

    private JButton getDeletePeriodsButton() {
        if (deletePeriodsButton == null) {
            deletePeriodsButton = new JButton(LeonardoMessages.getString("inputRechner.deletePeriod"));
            // The button starts disabled. A selected row is required for deleteRow to get a valid
            // index.
            deletePeriodsButton.setEnabled(false);
            deletePeriodsButton.addActionListener(e -> {
                int selectedRow = versicherterPeriodsTable.getSelectedRow();
                cancelVersicherterPeriodsTableEditors();
                versicherterPeriodsTableModel.deleteRow(selectedRow);
                // Deleting the first row puts back a new "am" row starting at the UT date, so the
                // table never loses its first row. The check below then restores a trailing empty
                // row for new input.
                if (selectedRow == 0) {
                    versicherterPeriodsTableModel.insertRow(0, "am", utCal.getTime(), null, null, false, 0, 0.01f);
                }
                if (!versicherterPeriodsTableModel.isRowEmpty(versicherterPeriodsTable.getRowCount() - 1)) {
                    addEmptyRow(versicherterPeriodsTable);
                }
            });
        }
        return deletePeriodsButton;
    }

    private JPanel getPageOnePanel() {
        if (pageOnePanel == null) {
            pageOnePanel = new JPanel(new BorderLayout());

            JPanel panel = new JPanel();
            panel.setLayout(new BoxLayout(panel, BoxLayout.Y_AXIS));

            JPanel versicherterPeriodsPanel = new JPanel(new BorderLayout(5, 5));
            versicherterPeriodsPanel.setBorder(BorderFactory.createTitledBorder(""));
            
            JPanel deleteButtonPanel = new JPanel(new FlowLayout(FlowLayout.LEFT));
            deleteButtonPanel.add(getDeletePeriodsButton());
            versicherterPeriodsPanel.add(deleteButtonPanel, BorderLayout.SOUTH);
            
            versicherterPeriodsPanel.add(getVersicherterPeriodsTable(), BorderLayout.CENTER);
            panel.add(versicherterPeriodsPanel);

            // The Spitalabzug panel is created only here, so code that saves it needs page one to
            // have been built.
            spitalabzugPanel = new SpitalabzugPanel(this);
            panel.add(spitalabzugPanel);

            pageOnePanel.add(panel, BorderLayout.NORTH);
        }
        return pageOnePanel;
    }

    private JPanel getPageFourPanel() {
        if (pageFourPanel == null) {
            pageFourPanel = new JPanel(new BorderLayout());
            // Each page panel is built once on first request and reused afterwards.
            pageFourPanel.add(getZusammenstellungPanel(), BorderLayout.NORTH);
            pageFourPanel.add(getGraphicPanel(), BorderLayout.CENTER);
        }
        return pageFourPanel;
    }
    
    private JPanel getZusammenstellungPanel() {
        if (zusammenstellungPanel == null) {
            zusammenstellungPanel = new JPanel(new BorderLayout());
            zusammenstellungPanel.add(getZusammenstellungCheckBox(), BorderLayout.NORTH);
            JPanel centerPanel = new JPanel(new BorderLayout(5, 0));
            centerPanel.add(getZusammenstellungTable(), BorderLayout.CENTER);
            centerPanel.add(getVerteilungTable(), BorderLayout.EAST);
            zusammenstellungPanel.add(centerPanel, BorderLayout.CENTER);
        }
        return zusammenstellungPanel;
    }
    
    private JCheckBox getZusammenstellungCheckBox() {
        if (zusammenstellungCheckBox == null) {
            zusammenstellungCheckBox = new JCheckBox(LeonardoMessages.getString("taggeldInputRechner.zusammenstellungCheckBox"));
            zusammenstellungCheckBox.addActionListener(e -> {
                // The value being edited is committed before the whole summary table is refreshed
                // for the new checkbox state.
                zusammenstellungFloatEditor.stopCellEditing();
                taggeldZusammenstellungTableModel.fireTableDataChanged();
            });
        }
        return zusammenstellungCheckBox;
    }
    
    private JPanel getPageTwoPanel() {
        if (pageTwoPanel == null) {
            pageTwoPanel = new JPanel(new BorderLayout());
            // The overview panel is created only here. updateTaggeldEndDate and the overview save
            // need page two to have been built.
            overviewPanel = new TaggeldOverviewPanel(this, manager);
            pageTwoPanel.add(overviewPanel, BorderLayout.NORTH);
            pageTwoPanel.add(getIvRentenPanel(), BorderLayout.CENTER);
        }
        return pageTwoPanel;
    }

}
