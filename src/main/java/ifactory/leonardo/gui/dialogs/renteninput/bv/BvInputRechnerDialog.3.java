package ifactory.leonardo.gui.dialogs.renteninput.bv;
import ag.leonardo.leonardo.bfssake.FloatRenderer;
import ag.leonardo.leonardo.bfssake.MultiLineHeaderRenderer;
import com.calbetra.leonardo.gui.messages.LeonardoMessages;
import com.calbetra.leonardo.swing.LeoAlert;
import com.calbetra.leonardo.swing.NavigationListener;
import com.calbetra.util.IFPlatformUtils;
import ifactory.leonardo.gui.dialogs.renteninput.uvgtaggeld.BvStufenlosRenderer;
import ifactory.leonardo.gui.masks.input.invalidity.InsurancePanel;
import ifactory.leonardo.model.Images;
import ifactory.leonardo.model.NamedPerson;
import ifactory.leonardo.model.NamedVector;
import ifactory.leonardo.model.ObjectSpaceManager;
import ifactory.leonardo.model.TimelinePeriod;
import ifactory.util.TooltipTable;

import java.awt.BorderLayout;
import java.awt.CardLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Rectangle;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.Icon;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.ListSelectionModel;
import javax.swing.ScrollPaneConstants;
import javax.swing.border.Border;
import javax.swing.event.CellEditorListener;
import javax.swing.event.ChangeEvent;
import javax.swing.table.JTableHeader;
import javax.swing.table.TableColumn;

@SuppressWarnings("serial")
public final class BvInputRechnerDialog extends JDialog implements NavigationListener {

    /**
     * The coordination table is made wider on macOS.
     */
    public static final int KOORDINATION_PREF_WIDTH = IFPlatformUtils.isMacPlatform() ? 1060 : 1000;
    public static final Icon warningIcon = Images.ATTENTION_ICON;
    private static final Border EMPTY_BORDER = BorderFactory.createEmptyBorder(5, 5, 5, 5);

    private JButton okButton;
    private JButton backButton;
    private JButton nextButton;

    private ObjectSpaceManager manager;
    private JButton deletePeriodsButton;
    private JScrollPane periodsScrollPane;
    private JScrollPane koordinationScrollPane;
    private Calendar accidentDate;
    private Calendar systemOfferCal;
    private InsurancePanel insurancePanel;

    private Date billingDate;

    private Calendar cal2007;
    private Calendar cal2022;
    private JPanel cardsPanel;
    private JPanel pageOnePanel;
    private MyBooleanEditor myBooleanEditor;
    // current page: 1, 2, 3 or 5
    private int mode = 1;
    private JTable periodsTable;

    private BvRentenPeriodsTableModel bvRentenPeriodsTableModel;
    private BvRentenFloatRenderer floatRenderer;
    private BvRentenIntegerRenderer integerRenderer;
    private BvRentenFloatEditor periodsTableRentenFloatEditor;
    private BvRentenFloatEditor koordinationTableRentenFloatEditor;
    private BvRentenBetragEditor bvRentenBetragEditor;
    private BvRentenBetragEditor bvIvGradEditor;

    private BvRentenDateEditor bvRentenDateEditor;

    private Date ahvDate;
    private NamedPerson harmed;
    private List<NamedPerson> persons;
    private BvLeistungsdauerPanel bvLeistungsdauerPanel;
    private BvKoordinationTableModel bvKoordinationTableModel;
    private JTable koordinationTable;
    private BvInsuranceHeaderPanel ivHeaderRenderer;
    private BvInsuranceHeaderPanel uvgMvHeaderRenderer;
    private BvInsuranceHeaderPanel kvHeaderRenderer;
    private BvInsuranceHeaderPanel weitereLohnHeaderRenderer;
    private BvValidProJahrHeaderPanel validProJahrRenderer;

    private JLabel bvgWarningLabel;

    /**
     * One Date is stored per person, in the order of persons. Every person needs a birth date, or
     * getTime fails.
     */
    private void saveBirthDates(NamedVector nv) {
        List<Object> dates = new ArrayList<Object>();
        for (NamedPerson p : persons) {
            Date bd = p.getBirthdate().getTime();
            dates.add(bd);
        }
        nv.setValue(dates);
    }

    /**
     * The layout is by position: accident date, billing date, AHV date and sex take indices 0 to
     * 3, and person names follow from index 4 in the order of persons.
     */
    private void saveBasicData(NamedVector nv) {
        List<Object> vec = new ArrayList<Object>();
        vec.add(accidentDate.getTime());
        vec.add(billingDate);
        vec.add(ahvDate);
        vec.add(harmed.getSex());
        for (NamedPerson p : persons) {
            vec.add(p.getName());
        }
        nv.setValue(vec);
    }

    /**
     * Data is saved only when the warning returns 0. After saving, the dialog is unmodified and
     * "regressbv" is marked unexported.
     */
    private void handleSave() {
        int result =
                LeoAlert.showWarning(this, "dataSaveWarning", null, null);
        if (result != 0)
            return;

        saveAllData();
        setModified(false);
        insurancePanel.signAsUnexported("regressbv");
    }

    /**
     * Open editors are committed first. Returns false if an editor refuses to stop or, on page 1,
     * if mandatory fields are missing; the page is then unchanged. Pages go 1, 2, 3, 5, and there
     * is no page 4. On page 5 nothing moves, but the labels are refreshed.
     */
    private boolean handleNext() {
        if (!stopEditors()) {
            return false;
        }
        CardLayout cl = (CardLayout) cardsPanel.getLayout();
        if (mode == 1) {
            if (!isMandatoryFieldsInPageOneOk(false))
                return false;
            mode = 2;
            cl.show(cardsPanel, "page2");
            okButton.setEnabled(false);
            backButton.setEnabled(true);
        } else if (mode == 2) {

            mode = 3;
            cl.show(cardsPanel, "page3");
            okButton.setEnabled(false);
            backButton.setEnabled(true);
        } else if (mode == 3) {

            mode = 5;
            cl.show(cardsPanel, "page5");
            nextButton.setEnabled(false);
            backButton.setEnabled(true);
            okButton.setEnabled(true);
        }
        updateNavigationLabel();
        updateTitle();
        updateCitation();
        return true;
    }

    private void updateTitle() {
        setTitle(LeonardoMessages.getString("BvInputRechner.title") +
                getPageNumberString());
    }

    /**
     * Editing must stop before leaving a page. Any mode other than 5 or 3 falls back to page 1.
     */
    private void handleBack() {
        if (!stopEditors()) {
            return;
        }
        CardLayout cl = (CardLayout) cardsPanel.getLayout();
        if (mode == 5) {
            mode = 3;
            cl.show(cardsPanel, "page3");
            okButton.setEnabled(false);
            backButton.setEnabled(true);
            nextButton.setEnabled(true);
        } else if (mode == 3) {
            mode = 2;
            cl.show(cardsPanel, "page2");
            okButton.setEnabled(false);
            backButton.setEnabled(true);
            nextButton.setEnabled(true);
        } else {

            mode = 1;
            cl.show(cardsPanel, "page1");
            nextButton.setEnabled(true);
            backButton.setEnabled(false);
            okButton.setEnabled(false);
        }
        updateNavigationLabel();
        updateTitle();
        updateCitation();

    }

    /**
     * Built once and cached. Later calls return the same panel, along with the
     * BvLeistungsdauerPanel created here.
     */
    private JPanel getPageOnePanel() {
        if (pageOnePanel == null) {
            pageOnePanel = new JPanel(new BorderLayout());
            pageOnePanel.setBorder(EMPTY_BORDER);

            JPanel panel = new JPanel();
            panel.setLayout(new BoxLayout(panel, BoxLayout.Y_AXIS));

            JPanel northPanel = new JPanel();
            northPanel.setLayout(new BoxLayout(northPanel, BoxLayout.Y_AXIS));
            northPanel.setBorder(BorderFactory.createTitledBorder(""));

            JPanel periodsPanel = new JPanel(new BorderLayout(5, 5));
            JPanel buttonsPanel = new JPanel(new BorderLayout());
            buttonsPanel.add(getDeletePeriodsButton(), BorderLayout.SOUTH);

            periodsPanel.add(getPeriodsTable(), BorderLayout.CENTER);
            northPanel.add(periodsPanel);

            JPanel warningPanel = new JPanel(new BorderLayout());
            warningPanel.add(getBvgWarningLabel(), BorderLayout.WEST);
            warningPanel.setBorder(BorderFactory.createEmptyBorder(5, 5, 5, 0));

            JPanel buttonAndWarningPanel = new JPanel(new FlowLayout(FlowLayout.LEFT, 0, 0));
            buttonAndWarningPanel.setBorder(BorderFactory.createEmptyBorder(2, 0, 5, 0));

            buttonAndWarningPanel.add(buttonsPanel);
            buttonAndWarningPanel.add(Box.createHorizontalStrut(5));
            buttonAndWarningPanel.add(warningPanel);
            northPanel.add(buttonAndWarningPanel);

            northPanel.add(getBvParametersPanel());
            bvLeistungsdauerPanel = new BvLeistungsdauerPanel(this, manager);
            northPanel.add(bvLeistungsdauerPanel);

            panel.add(northPanel);

            pageOnePanel.add(panel, BorderLayout.NORTH);
        }
        return pageOnePanel;
    }

    private Component getBvgWarningLabel() {
        if (bvgWarningLabel == null) {
            bvgWarningLabel =
                    new JLabel(LeonardoMessages.getString("BvInputRechnerDialog.bvgWarningLabel"),
                            warningIcon, JLabel.LEFT);
        }
        return bvgWarningLabel;
    }

    /**
     * This needs the periods table model, so the periods table must be built first.
     */
    public void updateBvgWarningLabelVisibility() {
        boolean hasReBvgRentenpartWarning = bvRentenPeriodsTableModel.hasReglementWithoutBvg();
        getBvgWarningLabel().setVisible(hasReBvgRentenpartWarning);
    }

    private JScrollPane getPeriodsTable() {
        if (periodsScrollPane == null) {
            // Table model
            bvRentenPeriodsTableModel = new BvRentenPeriodsTableModel(this);
            // Clone so the shared accidentDate is not moved. The first offered period starts on
            // the first day of the accident's month, one year later: an accident on the 15th of a
            // month gives the 1st of that same month in the following year.
            systemOfferCal = (Calendar) accidentDate.clone();
            systemOfferCal.add(Calendar.YEAR, 1);
            systemOfferCal.set(Calendar.DATE, 1);

            // Check for IV periods
            List<TimelinePeriod> ivPeriods = getIvPeriods();
            if (ivPeriods != null && !ivPeriods.isEmpty()) {
                // Import IV periods
                importIvPeriods(ivPeriods);
            }

            ensureMinimumPeriods();

            // Periods table
            periodsTable = new JTable(bvRentenPeriodsTableModel);
            if (IFPlatformUtils.isMacPlatform()) {
                periodsTable.setGridColor(Color.BLACK);
            }
            periodsScrollPane = new JScrollPane(periodsTable);
            periodsScrollPane
                    .setVerticalScrollBarPolicy(ScrollPaneConstants.VERTICAL_SCROLLBAR_ALWAYS);
            // 210 px at a row height of 21 shows ten rows before scrolling.
            periodsTable.setPreferredScrollableViewportSize(new Dimension(1050, 210));
            periodsTable.setRowHeight(21);

            // Renderers
            floatRenderer = new BvRentenFloatRenderer(this, true, true);
            FloatRenderer rentePartRenderer =
                    new FloatRenderer(true, false, true, Color.gray, 0);
            rentePartRenderer.setBvRechner(this);
            rentePartRenderer.setNumDigits(1);
            integerRenderer = new BvRentenIntegerRenderer(this, true, false, false);
            BvRentenIntegerRenderer bvIvGradRenderer =
                    new BvRentenIntegerRenderer(this, true, false, true);

            periodsTable.setDefaultRenderer(Date.class, new BvDateRenderer(this, true, true));
            periodsTable.setDefaultRenderer(Integer.class, integerRenderer);
            periodsTable.setDefaultRenderer(Boolean.class, new BvStufenlosRenderer(this));
            // Column 1 gets its own renderer and, below, an editor capped at 100. These override
            // the Integer defaults for that column only.
            periodsTable.getColumnModel().getColumn(1).setCellRenderer(bvIvGradRenderer);
            final MultiLineHeaderRenderer periodsTableMultilineHeaderRenderer =
                    getPeriodsTableMultilineHeaderRenderer();
            // Float cells in the periods table show one decimal digit using rentePartRenderer, not
            // floatRenderer.
            periodsTable.setDefaultRenderer(Float.class, rentePartRenderer);
            // Editors
            periodsTableRentenFloatEditor = new BvRentenFloatEditor(this, true);
            bvIvGradEditor = new BvRentenBetragEditor(this, true);
            bvIvGradEditor.setMaxValue(100);
            bvRentenBetragEditor = new BvRentenBetragEditor(this, false);
            periodsTable.setDefaultEditor(Integer.class, bvRentenBetragEditor);

            myBooleanEditor = new MyBooleanEditor();
            periodsTable.setDefaultEditor(Boolean.class, myBooleanEditor);
            periodsTable.getColumnModel().getColumn(1).setCellEditor(bvIvGradEditor);
            bvRentenDateEditor = new BvRentenDateEditor(this, accidentDate, true);
            // Both ways of leaving the date editor clear the alive flag, so a cancelled edit does
            // not leave it set.
            bvRentenDateEditor.addCellEditorListener(new CellEditorListener() {
                @Override
                public void editingStopped(ChangeEvent e) {
                    setDateEditorAlive(false);
                }

                @Override
                public void editingCanceled(ChangeEvent e) {
                    setDateEditorAlive(false);
                }
            });
            periodsTable.getColumnModel().getColumn(0).setCellEditor(bvRentenDateEditor);

            // Selection
            periodsTable.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);

            // Table header
            periodsTable.getTableHeader().setReorderingAllowed(false);

            // Set some preferred column widths
            periodsTable.getColumnModel().getColumn(0).setPreferredWidth(100);
            periodsTable.getColumnModel().getColumn(1).setPreferredWidth(110);

            periodsTable.getColumnModel().getColumn(4).setPreferredWidth(100);
            periodsTable.getColumnModel().getColumn(3).setPreferredWidth(70);
            periodsTable.getColumnModel().getColumn(5).setPreferredWidth(100);
            periodsTable.getColumnModel().getColumn(6).setPreferredWidth(100);
            periodsTable.getColumnModel().getColumn(7).setPreferredWidth(100);

            ListSelectionModel rowSM = periodsTable.getSelectionModel();
            addListSelectionListenerToListSelectionModel(rowSM);
            int colCount = periodsTable.getColumnCount();
            // Every header uses the same multi-line renderer, so each column can show a tooltip
            // from it.
            for (int i = 0; i < colCount; i++) {
                TableColumn col = periodsTable.getColumnModel().getColumn(i);
                col.setHeaderRenderer(periodsTableMultilineHeaderRenderer);
            }
        }
        return periodsScrollPane;
    }

    private void addListSelectionListenerToListSelectionModel(ListSelectionModel rowSM) {
        rowSM.addListSelectionListener(e -> {
            // Skip intermediate events while a selection drag is still adjusting. The button state
            // is computed once the selection settles.
            if (e.getValueIsAdjusting()) {
                return;
            }

            int row = periodsTable.getSelectedRow();
            // The first row may be deleted only when there are more than two rows and the second
            // row already has a from-date to take over the start.
            if (row == 0) {
                Date nextFrom = null;
                if (periodsTable.getRowCount() > 2)
                    nextFrom = (Date) periodsTable.getValueAt(1, 0);
                deletePeriodsButton.setEnabled(nextFrom != null);
            } else {
                // Nothing is selected at -1. The last row can never be deleted.
                deletePeriodsButton.setEnabled(row != -1 &&
                        row != periodsTable.getRowCount() - 1);
            }
        });
    }

    private MultiLineHeaderRenderer getPeriodsTableMultilineHeaderRenderer() {
        return new MultiLineHeaderRenderer() {
            @Override
            public Component getTableCellRendererComponent(JTable table, Object value,
                    boolean isSelected, boolean hasFocus, int row, int column) {
                Component comp =
                        super
                                .getTableCellRendererComponent(table, value, isSelected, hasFocus, row,
                                        column);

                // Tooltips are chosen by column index. Column reordering is switched off for this
                // table, so these view indices stay the same as the model's.
                if (column == 4) {
                    ((JPanel) comp).setToolTipText(LeonardoMessages
                            .getString("BvRentenPeriodsTableModel.fullRenteNachBvgTooltip"));
                } else if (column == 5) {
                    ((JPanel) comp).setToolTipText(LeonardoMessages
                            .getString("BvRentenPeriodsTableModel.betragBvgTooltip"));
                } else if (column == 6) {
                    ((JPanel) comp).setToolTipText(LeonardoMessages
                            .getString("BvRentenPeriodsTableModel.fullRenteNachReglementTooltip"));
                } else if (column == 7) {
                    ((JPanel) comp).setToolTipText(LeonardoMessages
                            .getString("BvRentenPeriodsTableModel.betragNachReglementTooltip"));
                } else {
                    ((JPanel) comp).setToolTipText(null);
                }
                return comp;
            }
        };
    }

    private void ensureMinimumPeriods() {
        // Defaults are added only when the IV import left the model empty. Imported periods are
        // never padded.
        if (bvRentenPeriodsTableModel.getRowCount() == 0) {
            int versionNum = manager.getSavedVersion().major();
            // Stepless is preset only when the first period starts on or after cal2022 and the
            // saved version's major number is above 20. Either condition failing gives false.
            Boolean stufenlos = !systemOfferCal.before(cal2022) && versionNum > 20;
            bvRentenPeriodsTableModel.addRow(systemOfferCal.getTime(), null, null, null, null, null,
                    stufenlos);
            // A first period starting before 2007 gets a second row from cal2007 on, so one
            // default row becomes two.
            if (isDateBeforeYear(systemOfferCal.getTime(), 2007)) {
                bvRentenPeriodsTableModel.addPersonRow(cal2007, null);
            }
        }
    }

    /**
     * This reuses integerRenderer, bvRentenBetragEditor and bvRentenDateEditor from the periods
     * table. getPeriodsTable must run before this, or these would be null.
     */
    private JScrollPane getKoordinationTable() {
        if (koordinationScrollPane == null) {
            bvKoordinationTableModel = new BvKoordinationTableModel(this);
            koordinationTable = new TooltipTable(bvKoordinationTableModel);
            koordinationScrollPane = new JScrollPane(koordinationTable);
            koordinationTable.setPreferredScrollableViewportSize(new Dimension(
                    KOORDINATION_PREF_WIDTH, 375));
            koordinationTable.setRowHeight(21);

            koordinationTable.setDefaultRenderer(Date.class, new BvDateRenderer(this, true, true));
            koordinationTable.setDefaultRenderer(Integer.class, integerRenderer);
            // This replaces the renderer created for the periods table. The field refers to the
            // coordination table's instance from here on.
            floatRenderer = new BvRentenFloatRenderer(this, true, true);
            koordinationTable.setDefaultRenderer(Float.class, floatRenderer);
            koordinationTable.setDefaultRenderer(String.class, new BvRentenartStringRenderer(this));

            koordinationTableRentenFloatEditor = new BvRentenFloatEditor(this, true);
            koordinationTable.getColumnModel().getColumn(0).setCellEditor(
                    koordinationTableRentenFloatEditor);

            koordinationTable.setDefaultEditor(Integer.class, bvRentenBetragEditor);

            // The same date editor instance also serves column 0 of the periods table. Only one
            // table can hold it in editing at a time.
            koordinationTable.getColumnModel().getColumn(1).setCellEditor(bvRentenDateEditor);

            koordinationTable.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);

            koordinationTable.getTableHeader().setReorderingAllowed(false);

            initKoordinationTable();
        }
        return koordinationScrollPane;
    }

    /**
     * This rebuilds all five header overlays, so that they follow the current column layout.
     */
    private void koordinationTableChanged() {
        ivColumnChanged();
        uvgMvColumnChanged();
        kvColumnChanged();
        weitereLohnColumnChanged();
        validProJahrChanged();
    }

    private void ivColumnChanged() {
        final String[] ivInsurances = { "regressiv" };
        ivHeaderRenderer = positionHeaderPanel(ivHeaderRenderer, ivInsurances, 7);
    }

    private void validProJahrChanged() {
        validProJahrRenderer = positionHeaderPanel(validProJahrRenderer, 3);
    }

    /**
     * Each call discards the old header panel and adds a fresh one at the column's current header
     * bounds. Repeated calls therefore never stack panels in the header.
     */
    private BvInsuranceHeaderPanel positionHeaderPanel(BvInsuranceHeaderPanel headerPanel,
            final String[] insurances, int columnIndex) {

        BvInsuranceHeaderPanel headerPanelVar = headerPanel;
        // Read the current mode before the old panel is removed, so the new panel keeps the choice
        // already made. A column without a panel starts in mode 1.
        int readMode = getInsuranceReadRemoveMode(columnIndex);
        JTableHeader header = koordinationTable.getTableHeader();
        int height = header.getPreferredSize().height;
        if (headerPanelVar != null) {
            header.remove(headerPanelVar);
        }

        headerPanelVar = new BvInsuranceHeaderPanel(this, insurances);
        headerPanelVar.setMode(readMode);

        header.add(headerPanelVar);

        // The model column index is mapped to its view position before asking for the header
        // rectangle.
        Rectangle rect = header.getHeaderRect(bvKoordinationTableModel.mapRealColumnToView(
                columnIndex));
        // The panel is 3 px shorter and 2 px narrower than the header cell. For example, a 40 px
        // high, 100 px wide cell gives a 37 × 98 panel.
        rect.height = height - 3;
        rect.width -= 2;

        headerPanelVar.setBounds(rect);
        return headerPanelVar;
    }

    /**
     * Only columns 7 to 10 have insurance header panels. Any other index, or a column whose panel
     * does not exist yet, yields mode 1.
     */
    private int getInsuranceReadRemoveMode(int columnIndex) {
        switch (columnIndex) {
            case 7 -> {
                return ivHeaderRenderer == null ? 1 : ivHeaderRenderer.getMode();
            }
            case 8 -> {
                return uvgMvHeaderRenderer == null ? 1 : uvgMvHeaderRenderer.getMode();
            }
            case 9 -> {
                return kvHeaderRenderer == null ? 1 : kvHeaderRenderer.getMode();
            }
            case 10 -> {
                return weitereLohnHeaderRenderer == null ? 1 : weitereLohnHeaderRenderer.getMode();
            }
            default -> {
                return 1;
            }
        }
    }

    /**
     * Unlike the insurance panels, the column index goes to getHeaderRect unmapped, and no mode is
     * carried over.
     */
    private BvValidProJahrHeaderPanel positionHeaderPanel(BvValidProJahrHeaderPanel headerPanel,
            int columnIndex) {

        JTableHeader header = koordinationTable.getTableHeader();
        BvValidProJahrHeaderPanel headerPanelVar = headerPanel;
        int height = header.getPreferredSize().height;
        if (headerPanelVar != null) {
            header.remove(headerPanelVar);
        }
        headerPanelVar = new BvValidProJahrHeaderPanel(this);
        header.add(headerPanelVar);
        Rectangle rect = header.getHeaderRect(columnIndex);
        rect.height = height - 3;
        rect.width -= 2;

        headerPanelVar.setBounds(rect);
        return headerPanelVar;
    }

    private void uvgMvColumnChanged() {
        final String[] insurances = { "regressuvg", "regressmv" };
        uvgMvHeaderRenderer = positionHeaderPanel(uvgMvHeaderRenderer, insurances, 8);
    }

    private void kvColumnChanged() {
        final String[] insurances = { "regresskv" };
        kvHeaderRenderer = positionHeaderPanel(kvHeaderRenderer, insurances, 9);
    }

    private void weitereLohnColumnChanged() {
        final String[] insurances = { "regressother" };
        weitereLohnHeaderRenderer = positionHeaderPanel(weitereLohnHeaderRenderer, insurances,
                10);
    }




}
