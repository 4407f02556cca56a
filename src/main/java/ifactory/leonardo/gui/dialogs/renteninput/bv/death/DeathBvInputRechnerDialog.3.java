package ifactory.leonardo.gui.dialogs.renteninput.bv.death;
import ag.leonardo.leonardo.bfssake.MultiLineHeaderRenderer;

import com.calbetra.leonardo.gui.dialogs.GenericNotice;
import com.calbetra.leonardo.gui.messages.LeonardoMessages;
import com.calbetra.leonardo.swing.LeoAlert;
import com.calbetra.leonardo.swing.NavigationListener;
import com.calbetra.util.IFPlatformUtils;
import ifactory.leonardo.model.NamedPerson;
import ifactory.leonardo.model.ObjectSpaceManager;
import ifactory.leonardo.model.TimelinePeriod;
import ifactory.util.TooltipTable;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Rectangle;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.ListSelectionModel;
import javax.swing.ScrollPaneConstants;
import javax.swing.border.Border;
import javax.swing.event.CellEditorListener;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.TableColumnModelEvent;
import javax.swing.event.TableColumnModelListener;
import javax.swing.table.JTableHeader;

@SuppressWarnings("serial")
public final class DeathBvInputRechnerDialog extends JDialog implements NavigationListener {
    /**
     * The koordination view is 60 pixels wider on macOS, and columns 4 and 5 are also wider there.
     */
    public static final int KOORDINATION_PREF_WIDTH = (IFPlatformUtils.isMacPlatform()) ? 1060 : 1000;

    private static final Border EMPTY_BORDER = BorderFactory.createEmptyBorder(5, 5, 5, 5);


    private ObjectSpaceManager manager;

    private JButton deletePeriodsButton;

    private JScrollPane periodsScrollPane;
    private JScrollPane koordinationScrollPane;

    private Calendar lowerCal;
    private Calendar systemOfferCal;

    private GenericNotice genericNotice;
    private JPanel pageTwoPanel;
    private JPanel pageThreePanel;
    private JPanel pageFourPanel;
    private JPanel pageFivePanel;

    private JTable periodsTable;
    private DeathBvRentenPeriodsTableModel deathBvRentenPeriodsTableModel;
    private DeathBvRentenFloatRenderer floatRenderer;
    private DeathBvRentenIntegerRenderer integerRenderer;
    private DeathBvRentenFloatEditor periodsTableRentenFloatEditor;
    private DeathBvRentenFloatEditor koordinationTableRentenFloatEditor;
    private DeathBvRentenBetragEditor bvRentenBetragEditor;
    private DeathBvRentenDateEditor bvRentenDateEditor;

    private List<NamedPerson> persons;
    private DeathBvLeistungenNachBvgPanel deathBvLeistungenNachBvgPanel;
    private DeathBvLeistungenNachReglementPanel deathBvLeistungenNachReglementPanel;

    private DeathBvLeistungenOverviewPanel deathBvLeistungenOverviewPanel;
    private DeathBvLeistungenOverviewPanel deathBvEditableLeistungenOverviewPanel;

    private DeathBvKoordinationParametersPanel deathBvKoordinationParametersPanel;
    private DeathBvKoordinationTableModel deathBvKoordinationTableModel;
    private JTable koordinationTable;

    /**
     * These are overlay components inside the koordination table header, not cell renderers. They
     * are replaced every time the column layout changes.
     */
    private DeathBvInsuranceHeaderPanel ivHeaderRenderer;
    private DeathBvInsuranceHeaderPanel uvgMvHeaderRenderer;
    private DeathBvInsuranceHeaderPanel weitereLohnHeaderRenderer;
    private DeathBvMutmasslichVerdienstHeaderPanel validProJahrRenderer;


    /**
     * Built once and cached. lowerCal must already be set. systemOfferCal is derived here and is
     * needed by ensureMinimumPeriods further down, so the order of these steps matters.
     */
    private JScrollPane getPeriodsTable() {
        if (periodsScrollPane == null) {
            deathBvRentenPeriodsTableModel = new DeathBvRentenPeriodsTableModel(this);

            // The system offer is day 1 of the month one year after lowerCal. Example: day 15 of
            // month M in year Y gives day 1 of month M in year Y+1. It works on a clone so
            // lowerCal is left unchanged.
            systemOfferCal = (Calendar) lowerCal.clone();
            systemOfferCal.add(Calendar.YEAR, 1);
            systemOfferCal.set(Calendar.DATE, 1);

            List<TimelinePeriod> ivPeriods = getIvPartnerPeriods();
            if (ivPeriods == null || ivPeriods.isEmpty()) {
                // Without IV periods, the first row starts on day 1 of the month after lowerCal.
                // The day is set to 1 before adding the month, so a day-31 start does not get
                // clamped. Example: day 31 of month M gives day 1 of month M+1.
                Calendar rentenBeginCal = (Calendar) lowerCal.clone();
                rentenBeginCal.set(Calendar.DATE, 1);
                rentenBeginCal.add(Calendar.MONTH, 1);
                deathBvRentenPeriodsTableModel.addRow(
                        rentenBeginCal.getTime(),
                        null, null, null, null);
            }
            else {
                importIvPeriods(ivPeriods);
            }
            // importIvPeriods can add no rows at all. That happens when the first periods carry no
            // congruences, because those match the empty starting list. This guarantees at least
            // one row in that case.
            ensureMinimumPeriods();

            // Create JTable
            periodsTable = new JTable(deathBvRentenPeriodsTableModel);
            if (IFPlatformUtils.isMacPlatform()) {
                periodsTable.setGridColor(Color.BLACK);
            }
            periodsScrollPane = new JScrollPane(periodsTable);
            periodsScrollPane.setVerticalScrollBarPolicy(ScrollPaneConstants.VERTICAL_SCROLLBAR_ALWAYS);
            periodsTable.setPreferredScrollableViewportSize(new Dimension(1050, 210));
            periodsTable.setRowHeight(21);
            floatRenderer = new DeathBvRentenFloatRenderer(this, true, true);
            integerRenderer = new DeathBvRentenIntegerRenderer(this, true, false, false);
            periodsTable.setDefaultRenderer(Date.class, new DeathBvDateRenderer(this, true, true));
            periodsTable.setDefaultRenderer(Integer.class, integerRenderer);
            // A single renderer instance is shared by every header column in the loop below. It is
            // set up before the float renderer but is only used there.
            MultiLineHeaderRenderer periodsTableMultilineHeaderRenderer = getMultiLineHeaderRenderer();
            periodsTable.setDefaultRenderer(Float.class, floatRenderer);
            periodsTableRentenFloatEditor = new DeathBvRentenFloatEditor(this, true);
            bvRentenBetragEditor = new DeathBvRentenBetragEditor(this, false);
            periodsTable.setDefaultEditor(Integer.class, bvRentenBetragEditor);

            bvRentenDateEditor = new DeathBvRentenDateEditor(this, lowerCal, true);
            // Clears the date-editor-alive flag whether the edit is committed or cancelled.
            bvRentenDateEditor.addCellEditorListener(getCellEditorListener());
            periodsTable.getColumnModel().getColumn(0).setCellEditor(bvRentenDateEditor);

            periodsTable.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
            periodsTable.getTableHeader().setReorderingAllowed(false);

            periodsTable.getColumnModel().getColumn(0).setPreferredWidth(100);
            periodsTable.getColumnModel().getColumn(1).setPreferredWidth(100);
            periodsTable.getColumnModel().getColumn(2).setPreferredWidth(100);
            periodsTable.getColumnModel().getColumn(3).setPreferredWidth(100);
            periodsTable.getColumnModel().getColumn(4).setPreferredWidth(100);

            ListSelectionModel rowSM = periodsTable.getSelectionModel();
            rowSM.addListSelectionListener(this::handleValueChanged);

            int colCount = periodsTable.getColumnCount();
            for (int i = 0; i < colCount; i++) {
                periodsTable.getColumnModel().getColumn(i).setHeaderRenderer(periodsTableMultilineHeaderRenderer);
            }
        }

        return periodsScrollPane;
    }

    private void handleValueChanged(ListSelectionEvent e) {
        // Skip intermediate events while a selection drag is still running, so the button state is
        // computed once per final selection.
        if (e.getValueIsAdjusting()) {
            return;
        }

        int row = periodsTable.getSelectedRow();
        // The first row can be deleted only when a second row with a start date exists to take
        // over. That needs more than two rows, since the last row is the trailing input row.
        if (row == 0) {
            Date nextFrom = null;
            if (periodsTable.getRowCount() > 2) {
                nextFrom = (Date) periodsTable.getValueAt(1, 0);
            }
            deletePeriodsButton.setEnabled(nextFrom != null);
        }
        else {
            // Nothing selected (-1) or the last row keeps the button disabled. The last row is the
            // trailing row that the delete action keeps in place.
            deletePeriodsButton.setEnabled(row != -1 && row != periodsTable.getRowCount() - 1);
        }
    }

    private CellEditorListener getCellEditorListener() {
        return new CellEditorListener() {
            public void editingCanceled(ChangeEvent e) {
                setDateEditorAlive(false);
            }

            public void editingStopped(ChangeEvent e) {
                setDateEditorAlive(false);
            }
        };
    }

    private MultiLineHeaderRenderer getMultiLineHeaderRenderer() {
        return new MultiLineHeaderRenderer() {
            public Component getTableCellRendererComponent(
                    JTable table, Object value, boolean isSelected, boolean hasFocus, int row, int column) {
                Component comp = super.getTableCellRendererComponent(table, value, isSelected, hasFocus, row, column);
                ((JPanel) comp).setToolTipText(null);
                return comp;
            }
        };
    }

    /**
     * Falls back to one row at the system offer date. This relies on systemOfferCal having been
     * computed first.
     */
    private void ensureMinimumPeriods() {
        if (deathBvRentenPeriodsTableModel.getRowCount() == 0) {
            deathBvRentenPeriodsTableModel.addRow(
                    systemOfferCal.getTime(),
                    null, null, null, null);
        }
    }

    /**
     * Reuses integerRenderer, bvRentenDateEditor and bvRentenBetragEditor from getPeriodsTable.
     * The periods table must be built before this one for both tables to share those instances.
     */
    private JScrollPane getKoordinationTable() {
        if (koordinationScrollPane == null) {
            deathBvKoordinationTableModel = new DeathBvKoordinationTableModel(this);
            koordinationTable = new TooltipTable(deathBvKoordinationTableModel);
            koordinationScrollPane = new JScrollPane(koordinationTable);
            koordinationTable.setPreferredScrollableViewportSize(new Dimension(KOORDINATION_PREF_WIDTH, 375));
            koordinationTable.setRowHeight(21);
            koordinationTable.setDefaultRenderer(Date.class, new DeathBvDateRenderer(this, true, true));
            koordinationTable.setDefaultRenderer(Integer.class, integerRenderer);
            // This reassigns the field to a new renderer for this table. The periods table keeps
            // the instance it was given.
            floatRenderer = new DeathBvRentenFloatRenderer(this, true, true);
            koordinationTable.setDefaultRenderer(Float.class, floatRenderer);

            koordinationTable.setDefaultRenderer(String.class, new DeathBvRentenartStringRenderer(this));

            koordinationTableRentenFloatEditor = new DeathBvRentenFloatEditor(this, true);
            koordinationTable.setDefaultEditor(Integer.class, bvRentenBetragEditor);

            koordinationTable.getColumnModel().getColumn(0).setCellEditor(bvRentenDateEditor);

            koordinationTable.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
            koordinationTable.getTableHeader().setReorderingAllowed(false);

            // Explicit widths assume the model has at least nine columns, because index 8 is
            // addressed.
            koordinationTable.getColumnModel().getColumn(0).setPreferredWidth(100);
            koordinationTable.getColumnModel().getColumn(1).setPreferredWidth(100);
            koordinationTable.getColumnModel().getColumn(2).setPreferredWidth(100);
            koordinationTable.getColumnModel().getColumn(3).setPreferredWidth(130);
            koordinationTable.getColumnModel().getColumn(4).setPreferredWidth(IFPlatformUtils.isMacPlatform() ? 120 : 100);
            koordinationTable.getColumnModel().getColumn(5).setPreferredWidth(IFPlatformUtils.isMacPlatform() ? 120 : 100);
            koordinationTable.getColumnModel().getColumn(6).setPreferredWidth(120);
            koordinationTable.getColumnModel().getColumn(8).setPreferredWidth(280);

            MultiLineHeaderRenderer multilineHeaderRenderer = new MultiLineHeaderRenderer();

            int colCount = koordinationTable.getColumnCount();
            for (int i = 0; i < colCount; i++) {
                koordinationTable.getColumnModel().getColumn(i).setHeaderRenderer(multilineHeaderRenderer);
            }

            // The insurance header panels are placed with absolute bounds taken from
            // getHeaderRect. Any add, remove, move or resize of a column therefore repositions all
            // of them. Selection changes do not affect layout and are ignored.
            koordinationTable.getColumnModel().addColumnModelListener(
                    new TableColumnModelListener() {
                        public void columnAdded(TableColumnModelEvent e) {
                            koordinationTableChanged();
                        }

                        public void columnMarginChanged(ChangeEvent e) {
                            koordinationTableChanged();
                        }

                        public void columnMoved(TableColumnModelEvent e) {
                            koordinationTableChanged();
                        }

                        public void columnRemoved(TableColumnModelEvent e) {
                            koordinationTableChanged();
                        }

                        public void columnSelectionChanged(ListSelectionEvent e) {
                        }

                    }
            );

            // Adds 10 pixels to the header's preferred height. The overlay panels take that height
            // minus 3.
            Dimension dim = koordinationTable.getTableHeader().getPreferredSize();
            koordinationTable.getTableHeader().setPreferredSize(new Dimension(dim.width, dim.height + 10));
        }

        return koordinationScrollPane;
    }

    /**
     * Each call replaces the overlay panel of one header column. Columns 2, 4, 5 and 6 are
     * covered.
     */
    private void koordinationTableChanged() {
        ivColumnChanged();
        uvgMvColumnChanged();
        weitereLohnColumnChanged();
        validProJahrChanged();
    }

    private void ivColumnChanged() {
        String[] ivInsurances = {"regressiv"};
        ivHeaderRenderer = positionHeaderPanel(ivHeaderRenderer, ivInsurances, 4);
    }

    private void validProJahrChanged() {
        validProJahrRenderer = positionHeaderPanel(validProJahrRenderer, 2);
    }

    private DeathBvInsuranceHeaderPanel positionHeaderPanel(
            DeathBvInsuranceHeaderPanel headerPanel, String[] insurances, int columnIndex) {
        // The mode must be read before the panel is replaced. getInsuranceReadRemoveMode reads the
        // field, which still holds the old panel here, so the user's choice survives a relayout.
        int readMode = getInsuranceReadRemoveMode(columnIndex);
        JTableHeader header = koordinationTable.getTableHeader();
        int height = header.getPreferredSize().height;
        if (headerPanel != null) {
            header.remove(headerPanel);
        }
        headerPanel = new DeathBvInsuranceHeaderPanel(this, insurances);
        headerPanel.setMode(readMode);
        header.add(headerPanel);
        // The panel covers the column's header cell, 3 pixels shorter than the header and 2
        // narrower. Example: header height 40 and column width 100 give a 37 by 98 panel.
        Rectangle rect = header.getHeaderRect(columnIndex);
        rect.height = height - 3;
        rect.width -= 2;
        headerPanel.setBounds(rect);
        return headerPanel;
    }

    /**
     * The column indices must match those passed by ivColumnChanged, uvgMvColumnChanged and
     * weitereLohnColumnChanged. Before any panel exists, and for any other index, the mode is 1.
     */
    private int getInsuranceReadRemoveMode(int columnIndex) {
        switch (columnIndex) {
            case 4:
                return ivHeaderRenderer == null ? 1 : ivHeaderRenderer.getMode();
            case 5:
                return uvgMvHeaderRenderer == null ? 1 : uvgMvHeaderRenderer.getMode();
            case 6:
                return weitereLohnHeaderRenderer == null ? 1 : weitereLohnHeaderRenderer.getMode();
            default:
                return 1;
        }
    }

    /**
     * This variant is used for column 2 and has no mode, so nothing carries over between rebuilds.
     */
    private DeathBvMutmasslichVerdienstHeaderPanel positionHeaderPanel(
            DeathBvMutmasslichVerdienstHeaderPanel headerPanel, int columnIndex) {
        JTableHeader header = koordinationTable.getTableHeader();
        int height = header.getPreferredSize().height;
        if (headerPanel != null) {
            header.remove(headerPanel);
        }

        headerPanel = new DeathBvMutmasslichVerdienstHeaderPanel(this);
        header.add(headerPanel);
        Rectangle rect = header.getHeaderRect(columnIndex);
        rect.height = height - 3;
        rect.width -= 2;
        headerPanel.setBounds(rect);
        return headerPanel;
    }

    private void uvgMvColumnChanged() {
        String[] insurances = {"regressuvg", "regressmv"};
        uvgMvHeaderRenderer = positionHeaderPanel(uvgMvHeaderRenderer, insurances, 5);
    }

    private void weitereLohnColumnChanged() {
        String[] insurances = {"regressother"};
        weitereLohnHeaderRenderer = positionHeaderPanel(weitereLohnHeaderRenderer, insurances, 6);

    }

    /**
     * Adds one row per run of consecutive periods that share the same ordered congruence list.
     * Each row starts at the first period of its run. Example: congruences [A], [A], [A, B] give
     * rows at the first and third periods.
     */
    private void importIvPeriods(List<TimelinePeriod> ivPeriods) {
        ArrayList<String> lastCongruences = new ArrayList<String>();
        ArrayList<String> congruences = new ArrayList<String>();
        for (TimelinePeriod ivPeriod : ivPeriods) {
            congruences.clear();
            Calendar von = ivPeriod.getFromDate();
            for (int i = 0, congruenceCount = ivPeriod.getCongruenceCount(); i < congruenceCount; i++) {
                congruences.add(ivPeriod.getCongruenceName(i));
            }

            if (!sameCongruences(congruences, lastCongruences)) {
                deathBvRentenPeriodsTableModel.addRow(von.getTime(), null, null, null, null);
            }

            // Copied rather than aliased, because congruences is cleared at the top of each pass.
            lastCongruences.clear();
            lastCongruences.addAll(congruences);
        }
    }

    /**
     * Order-sensitive comparison: [A, B] and [B, A] differ. A null name in the first list throws a
     * NullPointerException.
     */
    private boolean sameCongruences(ArrayList<String> congruences, ArrayList<String> otherCongruences) {
        if (congruences.size() != otherCongruences.size()) {
            return false;
        }

        for (int i = 0; i < congruences.size(); i++) {
            String congruence = congruences.get(i);
            String otherCongrunece = otherCongruences.get(i);
            if (!congruence.equals(otherCongrunece)) {
                return false;
            }
        }

        return true;
    }

    private JButton getDeletePeriodsButton() {
        if (deletePeriodsButton == null) {
            deletePeriodsButton = new JButton(LeonardoMessages.getString("inputRechner.deletePeriod"));
            deletePeriodsButton.setEnabled(false);
            deletePeriodsButton.addActionListener(e -> {
                // If red user data would be overwritten, anything other than the first answer (0)
                // aborts without changing the table.
                if (isRed()) {
                    int result = LeoAlert.showWarning(this, "userDataOverrideWarning", null, null);
                    if (result != 0) {
                        return;
                    }
                }
                clearRed();
                // The selected row is read before cancelEditors runs, and editing is cancelled
                // before the row is removed.
                int selectedRow = periodsTable.getSelectedRow();
                cancelEditors();
                deathBvRentenPeriodsTableModel.deleteRow(selectedRow);
                // After a deletion, the table must still end with an empty row for new input. One
                // is appended if the new last row holds data.
                if (!deathBvRentenPeriodsTableModel.isRowEmpty(periodsTable.getRowCount() - 1)) {
                    insertEmptyRow(periodsTable);
                }
                updateLeistungenTables(false);
            });
        }
        return deletePeriodsButton;
    }

    private JPanel getPageTwoPanel() {
        if (pageTwoPanel == null) {
            pageTwoPanel = new JPanel(new BorderLayout());
            pageTwoPanel.setBorder(EMPTY_BORDER);
            JPanel panel = new JPanel();
            panel.setLayout(new BoxLayout(panel, BoxLayout.Y_AXIS));
            panel.add(getLeistungenNachBvgPanel());
            panel.add(getLeistungenNachReglementPanel());

            pageTwoPanel.add(panel, BorderLayout.NORTH);
        }
        return pageTwoPanel;
    }

    private DeathBvLeistungenNachReglementPanel getLeistungenNachReglementPanel() {
        if (deathBvLeistungenNachReglementPanel == null) {
            deathBvLeistungenNachReglementPanel = new DeathBvLeistungenNachReglementPanel(this, persons);
        }
        return deathBvLeistungenNachReglementPanel;
    }

    private DeathBvLeistungenNachBvgPanel getLeistungenNachBvgPanel() {
        if (deathBvLeistungenNachBvgPanel == null) {
            deathBvLeistungenNachBvgPanel = new DeathBvLeistungenNachBvgPanel(this, persons);
        }
        return deathBvLeistungenNachBvgPanel;
    }

    /**
     * Building this page creates the koordination table, so getPeriodsTable must have run first
     * for the shared renderer and editors.
     */
    private JPanel getPageThreePanel() {
        if (pageThreePanel == null) {
            pageThreePanel = new JPanel(new BorderLayout(0, 30));
            pageThreePanel.setBorder(EMPTY_BORDER);
            pageThreePanel.add(getBvKoordinationParametersPanel(), BorderLayout.NORTH);
            pageThreePanel.add(getKoordinationTable(), BorderLayout.CENTER);
        }
        return pageThreePanel;
    }

    private DeathBvKoordinationParametersPanel getBvKoordinationParametersPanel() {
        if (deathBvKoordinationParametersPanel == null) {
            deathBvKoordinationParametersPanel = new DeathBvKoordinationParametersPanel(this);
        }
        return deathBvKoordinationParametersPanel;
    }

    private JPanel getPageFourPanel() {
        if (pageFourPanel == null) {
            pageFourPanel = new JPanel(new BorderLayout());
            pageFourPanel.setBorder(EMPTY_BORDER);
            JPanel panel = new JPanel();
            panel.setLayout(new BoxLayout(panel, BoxLayout.Y_AXIS));
            panel.add(getLeistungenOverviewPanel());
            pageFourPanel.add(panel, BorderLayout.CENTER);
        }
        return pageFourPanel;
    }

    private DeathBvLeistungenOverviewPanel getLeistungenOverviewPanel() {
        if (deathBvLeistungenOverviewPanel == null) {
            deathBvLeistungenOverviewPanel = new DeathBvLeistungenOverviewPanel(this, persons, false);
        }
        return deathBvLeistungenOverviewPanel;
    }

    private DeathBvLeistungenOverviewPanel getEditableLeistungenOverviewPanel() {
        if (deathBvEditableLeistungenOverviewPanel == null) {
            deathBvEditableLeistungenOverviewPanel = new DeathBvLeistungenOverviewPanel(this, persons, true);
        }
        return deathBvEditableLeistungenOverviewPanel;
    }

    private JPanel getPageFivePanel() {
        if (pageFivePanel == null) {
            pageFivePanel = new JPanel(new BorderLayout());
            pageFivePanel.setBorder(EMPTY_BORDER);
            JPanel panel = new JPanel();
            panel.setLayout(new BoxLayout(panel, BoxLayout.Y_AXIS));
            panel.add(getEditableLeistungenOverviewPanel());
            panel.add(Box.createVerticalStrut(10));
            panel.add(getGraphicAndMarkersPanel());
            pageFivePanel.add(panel, BorderLayout.NORTH);
        }
        return pageFivePanel;
    }

    /**
     * Created on first call and bound to the manager as it is at that moment. A later change to
     * manager is not passed on.
     */
    public GenericNotice getGenericNotice() {
        if (genericNotice == null) {
            genericNotice = new GenericNotice(false, true);
            genericNotice.setName("NoticeBvInputRechnerDialog");
            genericNotice.setModel(manager);
        }
        return genericNotice;
    }
}
