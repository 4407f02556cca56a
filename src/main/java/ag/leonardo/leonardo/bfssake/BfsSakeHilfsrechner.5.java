package ag.leonardo.leonardo.bfssake;

import com.calbetra.leonardo.gui.messages.InputMessages;
import com.calbetra.leonardo.swing.NavigationListener;
import com.calbetra.swing.IFDialog;
import ifactory.leonardo.gui.panellist.FloatButtonColumn;
import ifactory.leonardo.gui.panellist.StundenansatzFloatButtonColumn;
import ifactory.leonardo.model.DateNotSetError;
import ifactory.leonardo.model.NamedCapitalization;
import ifactory.leonardo.model.NamedPerson;
import ifactory.leonardo.model.ObjectSpaceManager;
import ifactory.tgm.BarFreeChartHandler;
import ifactory.util.ColumnGroup;
import ifactory.util.GroupableTableHeader;
import ifactory.util.LeonardoTableRenderer;
import ifactory.util.TooltipTable;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Point;
import java.awt.event.ActionEvent;
import java.awt.event.KeyEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import javax.swing.AbstractAction;
import javax.swing.Action;
import javax.swing.JCheckBox;
import javax.swing.JComponent;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JSplitPane;
import javax.swing.JTable;
import javax.swing.KeyStroke;
import javax.swing.table.JTableHeader;
import javax.swing.table.TableCellEditor;
import javax.swing.table.TableColumnModel;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

public final class BfsSakeHilfsrechner extends IFDialog implements
        NavigationListener {

    private static final Logger LOGGER = LogManager.getLogger(BfsSakeHilfsrechner.class);

    private final ObjectSpaceManager fManager;
    private final NamedCapitalization endcap;


    private final HashMap<String, Float> occupationsMap;

    private final transient HashMap<String, List<Object>> householdHoursPaymentMap;
    private final transient HashMap<String, List<Object>> childrenHoursPaymentMap;

    private JTable periodsTable;
    private JTable partnerPeriodsTable;
    private JTable invalidTable;

    private PersonsTableModel personsTableModel;
    private PeriodsTableModel periodsTableModel;
    private PeriodsTableModel partnerPeriodsTableModel;
    private InvalidTableModel invalidTableModel;


    private Calendar accidentCal;
    private Date accidentDate;

    private AdditionalMarkersPanel additionalMarkersPanel;

    private Date[] startDates;
    private Date[] endDates;
    private String[] categories;


    private transient BarFreeChartHandler chartHandler;

    private NamedPerson[] persons;

    private JPanel centerPanel;

    private JCheckBox considerNumOfChildrenButton;


    private JCheckBox considerYoungestChildAgeButton;


    private JPanel checkBoxPanel;
    private JPanel scrollPanel;

    private JScrollPane periodsScrollPane;
    private JScrollPane partnerPeriodsScrollPane;


    private JScrollPane invalidScrollPane;

    private MultiLineHeaderRenderer multilineHeaderRenderer;
    private FloatValueRenderer floatValueRenderer;
    private BfsSakeFloatCellEditor bfsSakeFloatCellEditor;
    private BfsSakeFloatCellEditor bfsSakeStundenansatzFloatCellEditor;
    private Date lastDate;

    private transient BfsTableHandler bfsTableHandler;

    private JSplitPane splitPane1;

    public void updateChart() {
        prepareChartData();
        chartHandler.updateChart(categories, startDates, endDates, persons);

        // The split pane is rebuilt on every update, so the previous one is removed first to keep
        // only one in scrollPanel.
        scrollPanel.remove(splitPane1);

        centerPanel = new JPanel(new BorderLayout(0, 10));
        // The chart grows 30 px per bar plus 110 px for axes and title, so 4 periods give a height
        // of 230.
        chartHandler.getChartPanel().setPreferredSize(new Dimension(800, 30 * startDates.length + 110));
        centerPanel.add(chartHandler.getChartPanel(), BorderLayout.NORTH);

        JPanel checkBoxNorthPanel = new JPanel(new BorderLayout());
        // Adding checkBoxPanel here takes it out of the panel it sat in during the previous
        // update.
        checkBoxNorthPanel.add(checkBoxPanel, BorderLayout.NORTH);

        centerPanel.add(checkBoxNorthPanel, BorderLayout.CENTER);

        splitPane1 = new JSplitPane(JSplitPane.VERTICAL_SPLIT, new JScrollPane(centerPanel), additionalMarkersPanel) {
            private boolean firstPaint = true;

            public void paint(Graphics g) {
                super.paint(g);
                // the divider can only be placed proportionally once the pane has a size
                if (firstPaint) {
                    firstPaint = false;
                    splitPane1.setDividerLocation(0.7);
                }
            }
        };

        splitPane1.setOneTouchExpandable(true);

        scrollPanel.add(splitPane1, BorderLayout.CENTER);

        // With no selected partner in a death case the box is also cleared, so
        // hasAllowedSelectedPartnerInDeath() is then false as well.
        if (!hasSelectedPartnerInDeath()) {
            getConsiderVersorgteCheckBox().setSelected(false);
            getConsiderVersorgteCheckBox().setEnabled(false);
        } else {
            getConsiderVersorgteCheckBox().setEnabled(true);
        }
        getContentPane().revalidate();
    }

    /**
     * The row's "birthdate" attribute is cast to Calendar, so it must hold one.
     */
    public Date getPersonBirthday(int row) {

        NamedPerson person = personsTableModel.getNamedPerson(row);
        Calendar birthDay = (Calendar) person.getAttribute("birthdate");

        return birthDay.getTime();
    }

    /**
     * In a death case the death date takes the place of the accident date.
     */
    public Date getAccidentDate() {
        Calendar cal = isDeath() ? fManager.findDate("deathdate") : fManager.findDate("accidentdate");
        return cal.getTime();
    }

    /**
     * Enter is bound in the component's WHEN_FOCUSED map. It makes the given editor stop editing
     * and keep the value.
     */
    public void configureEnterKey(JComponent comp, final TableCellEditor editor) {
        Action doNothing = new AbstractAction() {
            public void actionPerformed(ActionEvent e) {
                editor.stopCellEditing();
            }
        };
        comp.getInputMap().put(KeyStroke.getKeyStroke(KeyEvent.VK_ENTER, 0),
                "doNothing");
        comp.getActionMap().put("doNothing", doNothing);
    }

    /**
     * Each later test overrides the result of the earlier ones, so a handler matching several
     * types gets the last listed prefix. A handler matching none gives an empty prefix.
     */
    private String getOccupationPrefixStr() {
        String sake2010Str = (bfsTableHandler instanceof BfsTableHandler2010) ? "sake2010" : "";
        String sake2013Str = (bfsTableHandler instanceof BfsTableHandler2013) ? "sake2013" : sake2010Str;
        String sake2016Str = (bfsTableHandler instanceof BfsTableHandler2016) ? "sake2016" : sake2013Str;
        String sake2020Str = (bfsTableHandler instanceof BfsTableHandler2020) ? "sake2020" : sake2016Str;
        return (bfsTableHandler instanceof BfsTableHandler2024) ? "sake2024" : sake2020Str;
    }

    /**
     * Rows 0 to 8 of the model become occupation1 to occupation9. BfsTableHandler2024 exports only
     * rows 0 to 7, and occupation9 then comes from the children table.
     */
    public void exportHouseholdOccupationData(OccupationTableModel model) {
        String occupationPrefix = getOccupationPrefixStr();
        int numOfHouseholdOccupations = 9;

        if (bfsTableHandler instanceof BfsTableHandler2024) {
            numOfHouseholdOccupations -= 1;
        }
        for (int i = 0; i < numOfHouseholdOccupations; i++) {
            // Each value is stored twice: under the raw key and under its localized text, so
            // lookups by either give the same number.
            occupationsMap.put(occupationPrefix + "occupation" + (i + 1), (Float) model.getValueAt(i, 1));
            occupationsMap.put(InputMessages.getString(occupationPrefix + "occupation" + (i + 1)), (Float) model.getValueAt(i, 1));
        }
    }

    /**
     * Rows 0 to 2 become occupation10 to occupation12. With BfsTableHandler2024, row 3 becomes
     * occupation9, which the household export left out.
     */
    public void exportChildrenOccupationData(OccupationTableModel model) {
        String occupationPrefix = getOccupationPrefixStr();
        for (int i = 0; i < 3; i++) {
            occupationsMap.put(occupationPrefix + "occupation" + (9 + i + 1), (Float) model.getValueAt(i, 1));
            occupationsMap.put(InputMessages.getString(occupationPrefix + "occupation" + (9 + i + 1)), (Float) model.getValueAt(i, 1));
        }
        if (bfsTableHandler instanceof BfsTableHandler2024) {
            occupationsMap.put(occupationPrefix + "occupation" + (9), (Float) model.getValueAt(3, 1));
            occupationsMap.put(InputMessages.getString(occupationPrefix + "occupation" + (9)), (Float) model.getValueAt(3, 1));
        }

    }

    public void clearHoursPaymentMaps() {
        householdHoursPaymentMap.clear();
        childrenHoursPaymentMap.clear();
    }

    /**
     * Only the regular float editor is stopped; the Stundenansatz editor is left alone.
     */
    public void stopInvalidEditor() {
        bfsSakeFloatCellEditor.stopCellEditing();
    }

    private void prepareChartData() {
        // The stored date is cloned so later changes to accidentCal leave it unchanged.
        accidentCal = isDeath() ? (Calendar) fManager.findDate("deathdate").clone()
                : (Calendar) fManager.findDate("accidentdate").clone();
        accidentDate = accidentCal.getTime();
        int rowCount = personsTableModel.getRowCount();
        List<Date> startDatesVec = new ArrayList<Date>();
        List<Date> endDatesVec = new ArrayList<>();
        List<String> categoriesVec = new ArrayList<>();
        List<NamedPerson> personsVec = new ArrayList<>();

        // Row 0 is taken as the harmed person, and its birthday plus the endcap age gives
        // lastDate. That value must be set before the loop, because getEndDate caps every period
        // at it.
        NamedPerson harmed = personsTableModel.getNamedPerson(0);

        Calendar cal = Calendar.getInstance();
        Calendar harmedBirthDay = (Calendar) harmed.getAttribute("birthdate");
        cal.setTime(harmedBirthDay.getTime());
        cal.add(Calendar.YEAR, endcap.getAge());
        lastDate = cal.getTime();

        // Rows are visited from last to first, so the chart lists the harmed person's row last. In
        // a death case every row is charted whatever its checkbox says.
        for (int i = 0; i < rowCount; i++) {
            boolean isSelected = isDeath() ? true
                    : ((Boolean) personsTableModel.getValueAt(rowCount - 1 - i, 0)).booleanValue();
            NamedPerson person = personsTableModel.getNamedPerson(rowCount - 1 - i);
            Date startDate = (Date) personsTableModel.getRealValueAt(rowCount - 1 - i, 3);
            Integer age = (Integer) personsTableModel.getRealValueAt(rowCount - 1 - i, 4);
            Date endDate = getEndDate(person, age);
            // A null end date, for an unknown year, is kept as an open period. A period ending on
            // or before its start is dropped.
            if (isSelected && (endDate == null || endDate.after(startDate))) {
                startDatesVec.add(startDate);
                endDatesVec.add(endDate);
                String name = person.getAttribute("bezeichnung").toString();
                // Only the text after the first space is shown; a name with no space is shown
                // whole.
                categoriesVec.add(name.substring(name.indexOf(' ') + 1));
                personsVec.add(person);
            }
        }
        // The lists are copied into arrays of equal length, so index i refers to the same period
        // in all four.
        rowCount = startDatesVec.size();
        startDates = new Date[rowCount];
        endDates = new Date[rowCount];
        persons = new NamedPerson[rowCount];
        categories = new String[rowCount];
        for (int i = 0; i < rowCount; i++) {
            startDates[i] = startDatesVec.get(i);
            endDates[i] = endDatesVec.get(i);
            categories[i] = categoriesVec.get(i);
            persons[i] = personsVec.get(i);
        }

        if (!hasSelectedChildren()) {
            considerNumOfChildrenButton.setSelected(false);
            considerNumOfChildrenButton.setEnabled(false);
            considerYoungestChildAgeButton.setSelected(false);
            considerYoungestChildAgeButton.setEnabled(false);
        } else {
            considerNumOfChildrenButton.setEnabled(true);
            // The youngest-child option is only available while the number-of-children option is
            // selected.
            considerYoungestChildAgeButton.setEnabled(considerNumOfChildrenButton.isSelected());
        }
        updateNavigationLabel();
        updateTitle();
    }

    /**
     * Rows after the harmed person, and after the partner when row 1 holds one, are treated as
     * children. In a death case any such row counts as selected.
     */
    private boolean hasSelectedChildren() {
        boolean hasPartner = hasPartner();
        int rowCount = personsTableModel.getRowCount();
        int startIndex = hasPartner ? 2 : 1;
        for (int i = startIndex; i < rowCount; i++) {
            boolean selected = isDeath()
                    || ((Boolean) personsTableModel.getValueAt(i, 0)).booleanValue();
            if (selected) {
                return true;
            }
        }
        return false;
    }

    /**
     * The partner is only recognised in row 1; a partner found in any other row does not count.
     */
    private boolean hasPartner() {
        boolean hasPartner = false;
        NamedPerson partner = (NamedPerson) fManager.findObject("partner");
        int rowCount = personsTableModel.getRowCount();
        if (rowCount > 1
                && personsTableModel.getNamedPerson(1).equals(partner)) {
            hasPartner = true;
        }
        return hasPartner;
    }


    /**
     * This is the same test as hasSelectedPartnerInDeath, plus the user must have ticked the
     * dependants checkbox.
     */
    public boolean hasAllowedSelectedPartnerInDeath() {

        return hasPartner() && isDeath()
                && (bfsTableHandler instanceof BfsTableHandler2016 || bfsTableHandler instanceof BfsTableHandler2020
                || bfsTableHandler instanceof BfsTableHandler2024)
                && ((Boolean) personsTableModel.getRealValueAt(1, 0)).booleanValue()
                && getConsiderVersorgteCheckBox().isSelected();
    }


    /**
     * The test is true only for a death case with handler 2016, 2020 or 2024, where the partner in
     * row 1 has its checkbox set.
     */
    public boolean hasSelectedPartnerInDeath() {
        return hasPartner() && isDeath()
                && (bfsTableHandler instanceof BfsTableHandler2016 || bfsTableHandler instanceof BfsTableHandler2020
                || bfsTableHandler instanceof BfsTableHandler2024)
                && ((Boolean) personsTableModel.getRealValueAt(1, 0)).booleanValue();
    }

    /**
     * The result keeps the birthday's month and day and changes only the year, then caps it at
     * lastDate. It returns null when the person's year for the age is unknown.
     */
    public Date getEndDate(NamedPerson person, Integer age) {
        Calendar birthDay = (Calendar) person.getAttribute("birthdate");
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(birthDay.getTime());

        // An age of 0 means no explicit end age. The harmed person then runs to the endcap age,
        // and everyone else to their mortal age. For example, endcap age 65 ends the harmed
        // person's period on their 65th birthday, unless that comes after lastDate.
        if (age.equals(0)) {
            int yearsToAdd = person.equals((personsTableModel.getNamedPerson(0))) ? endcap.getAge() : person.getMortalAge();
            calendar.add(Calendar.YEAR, yearsToAdd);
            if (calendar.getTime().after(lastDate)) {
                calendar.setTime(lastDate);
            }
        } else {
            try {
                calendar.set(Calendar.YEAR, person.getYearForAge(age.intValue()));
                if (calendar.getTime().after(lastDate)) {
                    calendar.setTime(lastDate);
                }
            } catch (DateNotSetError e) {
                LOGGER.warn(e);
                return null;
            }
        }

        return calendar.getTime();
    }

    /**
     * This is built lazily on first call; later calls return the same scroll pane and model.
     */
    private JScrollPane getPeriodsTable() {
        if (periodsScrollPane == null) {
            periodsTableModel = new PeriodsTableModel(this);
            periodsTable = new TooltipTable(periodsTableModel) {
                protected JTableHeader createDefaultTableHeader() {
                    return new GroupableTableHeader(columnModel);
                }
            };

            multilineHeaderRenderer = new MultiLineHeaderRenderer();
            TableColumnModel cm = periodsTable.getColumnModel();
            ColumnGroup group = new ColumnGroup(InputMessages.getString("bfs.table.groupname"));
            // Model columns 5 to 9 share one group header, so the model needs at least 10 columns.
            for (int i = 5; i < 10; i++)
                group.add(cm.getColumn(i));
            GroupableTableHeader header = (GroupableTableHeader) periodsTable.getTableHeader();
            header.getColumnModel().setColumnMargin(0);
            header.addColumnGroup(group);

            header.addMouseListener(new MouseAdapter() {
                public void mouseClicked(MouseEvent e) {
                    JTableHeader h = (JTableHeader) e.getSource();
                    TableColumnModel columnModel = h.getColumnModel();
                    // The click position is turned into a model index, so selectColumn gets the
                    // model column whatever the view order.
                    int viewColumn = columnModel.getColumnIndexAtX(e.getX());
                    int column = columnModel.getColumn(viewColumn).getModelIndex();

                    periodsTableModel.selectColumn(column);
                }
            });

            periodsScrollPane = new JScrollPane(periodsTable);

            periodsTable.setPreferredScrollableViewportSize(new Dimension(500, 200));
            periodsTable.setRowHeight(21);
            LeonardoTableRenderer renderer = new LeonardoTableRenderer();
            periodsTable.setDefaultRenderer(Date.class, new DateRenderer(false, this, false));
            periodsTable.setDefaultRenderer(String.class, renderer);
            ValueInfoRenderer valueInfoRenderer = new ValueInfoRenderer();
            periodsTable.setDefaultRenderer(ValueInfo.class, valueInfoRenderer);
            periodsTable.setRowSelectionAllowed(false);
            periodsTable.setColumnSelectionAllowed(false);
            periodsTable.setCellSelectionEnabled(false);

            periodsTable.addMouseListener(new MouseAdapter() {
                public void mouseClicked(MouseEvent e) {
                    int row = periodsTable.rowAtPoint(new Point(e.getX(), e.getY()));
                    int col = periodsTable.columnAtPoint(new Point(e.getX(), e.getY()));

                    periodsTableModel.toggleValueSelection(row, col);

                }
            });


            // Reordering is off, so view and model column order stay equal for the cell-click
            // handler, which passes view indices.
            periodsTable.getTableHeader().setReorderingAllowed(false);

        }

        return periodsScrollPane;
    }


    /**
     * This is set up the same way as getPeriodsTable, but uses its own model for the partner's
     * periods.
     */
    private JScrollPane getPartnerPeriodsTable() {
        if (partnerPeriodsScrollPane == null) {
            partnerPeriodsTableModel = new PeriodsTableModel(this);

            partnerPeriodsTable = new TooltipTable(partnerPeriodsTableModel) {
                protected JTableHeader createDefaultTableHeader() {
                    return new GroupableTableHeader(columnModel);
                }
            };

            multilineHeaderRenderer = new MultiLineHeaderRenderer();
            TableColumnModel cm = partnerPeriodsTable.getColumnModel();
            ColumnGroup group = new ColumnGroup(InputMessages.getString("bfs.table.groupname"));
            for (int i = 5; i < 10; i++)
                group.add(cm.getColumn(i));
            GroupableTableHeader header = (GroupableTableHeader) partnerPeriodsTable.getTableHeader();
            header.getColumnModel().setColumnMargin(0);
            header.addColumnGroup(group);

            header.addMouseListener(new MouseAdapter() {
                public void mouseClicked(MouseEvent e) {
                    JTableHeader h = (JTableHeader) e.getSource();
                    TableColumnModel columnModel = h.getColumnModel();
                    int viewColumn = columnModel.getColumnIndexAtX(e.getX());
                    int column = columnModel.getColumn(viewColumn).getModelIndex();

                    partnerPeriodsTableModel.selectColumn(column);
                }
            });

            partnerPeriodsScrollPane = new JScrollPane(partnerPeriodsTable);

            partnerPeriodsTable.setPreferredScrollableViewportSize(new Dimension(500, 200));
            partnerPeriodsTable.setRowHeight(21);
            LeonardoTableRenderer renderer = new LeonardoTableRenderer();
            partnerPeriodsTable.setDefaultRenderer(Date.class, new DateRenderer(false, this, false));
            partnerPeriodsTable.setDefaultRenderer(String.class, renderer);
            ValueInfoRenderer valueInfoRenderer = new ValueInfoRenderer();
            partnerPeriodsTable.setDefaultRenderer(ValueInfo.class, valueInfoRenderer);
            partnerPeriodsTable.setRowSelectionAllowed(false);
            partnerPeriodsTable.setColumnSelectionAllowed(false);
            partnerPeriodsTable.setCellSelectionEnabled(false);

            partnerPeriodsTable.addMouseListener(new MouseAdapter() {
                public void mouseClicked(MouseEvent e) {
                    int row = partnerPeriodsTable.rowAtPoint(new Point(e.getX(), e.getY()));
                    int col = partnerPeriodsTable.columnAtPoint(new Point(e.getX(), e.getY()));
                    partnerPeriodsTableModel.toggleValueSelection(row, col);
                }
            });

            partnerPeriodsTable.getTableHeader().setReorderingAllowed(false);

        }

        return partnerPeriodsScrollPane;
    }

    public JTable getTheInvalidTable() {
        return invalidTable;
    }


    /**
     * Float columns get one of two editors, chosen by column class. The
     * StundenansatzFloatButtonColumn columns get the one flagged with setIsStundenansatz.
     */
    private JScrollPane getInvalidTable() {
        if (invalidScrollPane == null) {
            invalidTableModel = new InvalidTableModel(this);
            invalidTable = new TooltipTable(invalidTableModel);
            invalidScrollPane = new JScrollPane(invalidTable);
            invalidTable.setPreferredScrollableViewportSize(new Dimension(500, 200));
            invalidTable.setRowHeight(21);
            LeonardoTableRenderer renderer = new LeonardoTableRenderer();
            invalidTable.setDefaultRenderer(Date.class, new DateRenderer(false, this, false));
            invalidTable.setDefaultRenderer(String.class, renderer);
            invalidTable.setDefaultRenderer(Float.class, new FloatRenderer());
            floatValueRenderer = new FloatValueRenderer();
            invalidTable.setDefaultRenderer(ValueInfo.class, floatValueRenderer);
            invalidTable.setDefaultRenderer(FloatButtonColumn.class, new InvalidPercCellRenderer());
            bfsSakeFloatCellEditor = new BfsSakeFloatCellEditor(this);
            invalidTable.setDefaultEditor(FloatButtonColumn.class, bfsSakeFloatCellEditor);
            InvalidPercCellRenderer stundenansatzRenderer = new InvalidPercCellRenderer();
            stundenansatzRenderer.setIsStundenansatz(true);
            invalidTable.setDefaultRenderer(StundenansatzFloatButtonColumn.class, stundenansatzRenderer);
            bfsSakeStundenansatzFloatCellEditor = new BfsSakeFloatCellEditor(this);
            bfsSakeStundenansatzFloatCellEditor.setIsStundenansatz(true);
            invalidTable.setDefaultEditor(StundenansatzFloatButtonColumn.class, bfsSakeStundenansatzFloatCellEditor);

            invalidTable.getTableHeader().setReorderingAllowed(false);
            // Only the regular float editor is wired to Enter.
            configureEnterKey(invalidTable,
                    bfsSakeFloatCellEditor);
            invalidTable.getTableHeader().setReorderingAllowed(false);

        }
        return invalidScrollPane;
    }

}
