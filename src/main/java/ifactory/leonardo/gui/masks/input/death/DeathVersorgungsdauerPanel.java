/*
 * Shows the persons supported after a death in a six-column list, and draws each selected person's
 * supply period as a bar in a JPersonsChart. The rows come from a PersonsListModel. The chart is
 * rebuilt in updateGrafik from the death date, each row's start and end age, and an optional age
 * cap. The three attribute names and the supply kind must be set before initializeModel runs.
 * updateFromPrefs rebuilds the model and then redraws the chart, and every row change redraws it
 * again. The list shares an inner split pane with an optional chart panel from the
 * VersorgungsschadenChartHandler, and toggleChart shows or hides that panel.
 */
package ifactory.leonardo.gui.masks.input.death;

import com.calbetra.leonardo.gui.messages.DialogMessages;
import com.calbetra.leonardo.gui.messages.LeonardoMessages;
import com.calbetra.leonardo.gui.messages.TooltipsMessages;
import com.calbetra.swing.event.IFTableModelEvent;
import com.calbetra.swing.event.IFTableModelListener;

import ifactory.leonardo.gui.ObjectSpacePanel;
import ifactory.leonardo.gui.panellist.AgeColumn;
import ifactory.leonardo.gui.panellist.CheckBoxColumn;
import ifactory.leonardo.gui.panellist.DateColumn;
import ifactory.leonardo.gui.panellist.DateFieldColumn;
import ifactory.leonardo.gui.panellist.PanelListColumnModel;
import ifactory.leonardo.gui.panellist.PanelListHeader;
import ifactory.leonardo.gui.panellist.PanelListPanel;
import ifactory.leonardo.gui.panellist.PanelListSelectionModel;
import ifactory.leonardo.gui.panellist.TextColumn;
import ifactory.leonardo.gui.querytable.PersonsListModel;
import ifactory.leonardo.model.DateNotSetError;
import ifactory.leonardo.model.LeoVersion;
import ifactory.leonardo.model.NamedCapitalization;
import ifactory.leonardo.model.NamedObject;
import ifactory.leonardo.model.NamedPerson;
import ifactory.leonardo.model.ObjectNotDeclaredError;
import ifactory.personschart.JPersonsChart;
import ifactory.personschart.Person;
import ifactory.tgm.VersorgungsschadenChartHandler;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Graphics;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JSplitPane;

public final class DeathVersorgungsdauerPanel extends ObjectSpacePanel implements IFTableModelListener {
    /**
     * Fraction of the inner split pane's height given to the list when the chart panel is shown;
     * 0.4 of a 500-pixel pane puts the divider at 200 pixels.
     */
    private static final double DIVIDER_PERC = 0.4;

    /**
     * initializeModel adds this as the attribute of column 4 (end age), and updateGrafik compares
     * it with "endageea", "endagers" and "endagehh" to pick the capitalization that caps periods.
     */
    private String fEndage;
    /**
     * Attribute name used for column 3, the start of supply.
     */
    private String fVon;
    /**
     * Attribute name used for column 0, the checkbox that decides whether a row is drawn.
     */
    private String fCheckboxField;

    private transient PersonsListModel fPersonsModel;

    private PanelListHeader fPersonsHeader;
    private javax.swing.JPanel ivjJPanel1 = null;
    private javax.swing.JPanel ivjJPanel2 = null;
    private javax.swing.JPanel ivjPageVersorgungsdauer = null;
    private javax.swing.JScrollPane ivjJScrollPanePersonenListe = null;

    private JPersonsChart ivjPanelListPanelPersonenChart = null;
    private PanelListPanel ivjPanelListPanelPersonenListe = null;

    private JScrollPane ivjJScrollPanePersonenChart = null;

    private JPanel bgPanel;
    private JSplitPane versorgungSplitPane;
    private transient DateFieldColumn birthdayColumn;
    private transient AgeColumn ageColumn;
    private transient VersorgungsschadenChartHandler versorgungsschadenChartHandler;
    private boolean showGraphics;

    /**
     * A proportional divider location depends on the pane's current size, so it is set on the
     * first paint and not during construction.
     */
    private boolean firstTime = true;
    /**
     * Captured in getJPanel2 before any hiding, so toggleChart can restore the divider after it
     * was set to 0.
     */
    private int defaultDividerSize;

    /**
     * Values 0, 1 and 2 select the startDatehh, startDaters or startDateea field in
     * getPersonStartDate; any other value gives no start date. The value also suffixes the comment
     * attribute.
     */
    private int supplyKind;
    /**
     * Keeps the older-version migration to one run per panel, because initializeModel runs again
     * on every updateFromPrefs.
     */
    private boolean oldVersionDone;

    /**
     * Builds only the Swing components; rows and columns stay empty until initializeModel.
     */
    public DeathVersorgungsdauerPanel(int supplyKind) {
        super();
        this.supplyKind = supplyKind;
        initialize();
    }

    @Override
    public void paint(Graphics g) {
        super.paint(g);
        if (firstTime) {
            firstTime = false;
            // With the chart hidden, a divider at 1.0 gives the list the whole height, and a
            // divider size of 0 removes the bar.
            versorgungSplitPane.setDividerLocation(showGraphics ? DIVIDER_PERC : 1.0);
            if (!showGraphics) {
                versorgungSplitPane.setDividerSize(0);
            }
        }
    }

    @Override
    public void aboutToBeShown() {
        super.aboutToBeShown();
        // The model is null until initializeModel has run, so showing the panel earlier neither
        // queries nor draws.
        if (fPersonsModel != null) {
            fPersonsModel.doQuery();
            updateGrafik();
        }
    }

    public PanelListHeader getTableHeader() {
        return fPersonsHeader;
    }

    @Override
    public void disconnectFromModel() {
        // The list is detached from its model before the superclass runs its own disconnect.
        getPanelListPanelPersonenListe().disconnectModel();
        super.disconnectFromModel();
    }

    private String getAttrVersorgungsendalter() {
        return fEndage;
    }

    private String getAttrVersorgungsVon() {
        return fVon;
    }

    private String getAttrVersorgungsCheckbox() {
        return fCheckboxField;
    }

    /**
     * Bottom half of the outer split, holding the scroll pane with the persons chart.
     */
    private javax.swing.JPanel getJPanel1() {
        if (ivjJPanel1 == null) {
            ivjJPanel1 = new javax.swing.JPanel();
            ivjJPanel1.setName("JPanel1");
            ivjJPanel1.setLayout(new BorderLayout());
            ivjJPanel1.add(getJScrollPanePersonenChart(), BorderLayout.CENTER);
        }
        return ivjJPanel1;
    }

    private javax.swing.JPanel getJPanel2() {
        if (ivjJPanel2 == null) {
            ivjJPanel2 = new javax.swing.JPanel();
            ivjJPanel2.setName("JPanel2");
            ivjJPanel2.setLayout(new BorderLayout());
            // Inner split: list on top, handler chart panel below. The constructor builds this
            // while showGraphics is still false, so the handler is not touched before
            // setChartHandler.
            versorgungSplitPane = new JSplitPane(JSplitPane.VERTICAL_SPLIT, getJScrollPanePersonenListe(),
                    showGraphics ? versorgungsschadenChartHandler.getChartPanel() : null);
            versorgungSplitPane.setBorder(null);
            versorgungSplitPane.setOneTouchExpandable(showGraphics);
            defaultDividerSize = versorgungSplitPane.getDividerSize();
            ivjJPanel2.add(versorgungSplitPane, BorderLayout.CENTER);
        }
        return ivjJPanel2;
    }

    public JScrollPane getJScrollPanePersonenChart() {
        if (ivjJScrollPanePersonenChart == null) {
            ivjJScrollPanePersonenChart = new JScrollPane();
            ivjJScrollPanePersonenChart.setName("JScrollPanePersonenChart");
            ivjJScrollPanePersonenChart.setVerticalScrollBarPolicy(JScrollPane.VERTICAL_SCROLLBAR_AS_NEEDED);
            ivjJScrollPanePersonenChart.setHorizontalScrollBarPolicy(JScrollPane.HORIZONTAL_SCROLLBAR_AS_NEEDED);
            ivjJScrollPanePersonenChart.setViewportView(getPanelListPanelPersonenChart());
        }
        return ivjJScrollPanePersonenChart;
    }

    public JScrollPane getJScrollPanePersonenListe() {
        if (ivjJScrollPanePersonenListe == null) {
            ivjJScrollPanePersonenListe = new JScrollPane();
            ivjJScrollPanePersonenListe.setName("JScrollPanePersonenListe");
            ivjJScrollPanePersonenListe.setViewportView(getPanelListPanelPersonenListe());
        }
        return ivjJScrollPanePersonenListe;
    }

    private javax.swing.JPanel getPageVersorgungsdauer() {
        if (ivjPageVersorgungsdauer == null) {
            ivjPageVersorgungsdauer = new javax.swing.JPanel();
            ivjPageVersorgungsdauer.setName("PageVersorgungsdauer");
            ivjPageVersorgungsdauer.setLayout(new BorderLayout());
            // Outer split: the list and the optional chart panel on top, the persons chart below.
            JSplitPane splitPane = new JSplitPane(JSplitPane.VERTICAL_SPLIT, getJPanel2(), getJPanel1());

            // Small minimum sizes let the outer divider move far in either direction; a resize
            // weight of 0.5 shares extra height equally.
            Dimension minimumSize = new Dimension(100, 50);
            getJPanel2().setMinimumSize(minimumSize);
            getJPanel1().setMinimumSize(minimumSize);
            splitPane.setOneTouchExpandable(true);
            splitPane.setResizeWeight(0.5);

            ivjPageVersorgungsdauer.setMinimumSize(new Dimension(23, 26));
            ivjPageVersorgungsdauer.add(splitPane, BorderLayout.CENTER);
        }
        return ivjPageVersorgungsdauer;
    }

    public JPersonsChart getPanelListPanelPersonenChart() {
        if (ivjPanelListPanelPersonenChart == null) {
            ivjPanelListPanelPersonenChart = new JPersonsChart();
            ivjPanelListPanelPersonenChart.setName("PanelListPanelPersonenChart");
            // Rows whose end age is 0 become open-ended bars, and the chart labels their end with
            // the "deathstring" text.
            ivjPanelListPanelPersonenChart.setHasInfinity(true);
            ivjPanelListPanelPersonenChart.setInfinityString(DialogMessages.getString("deathstring"));
            ivjPanelListPanelPersonenChart.setPeriodText(DialogMessages.getString("periode"));
        }
        return ivjPanelListPanelPersonenChart;
    }

    private PanelListPanel getPanelListPanelPersonenListe() {
        if (ivjPanelListPanelPersonenListe == null) {
            ivjPanelListPanelPersonenListe = new PanelListPanel();
            ivjPanelListPanelPersonenListe.setName("PanelListPanelPersonenListe");
        }
        return ivjPanelListPanelPersonenListe;
    }

    private void initialize() {
        setName("HouseholdPanel");
        setLayout(new BorderLayout());

        this.bgPanel = new JPanel();
        bgPanel.setBackground(Color.white);

        add(getPageVersorgungsdauer(), BorderLayout.CENTER);
    }

    /**
     * Called on each updateFromPrefs, so the header, columns and model are rebuilt each time, and
     * the panel listens to the newest model. The three attribute names must already be set.
     */
    public void initializeModel() {
        PanelListColumnModel columnModel = new PanelListColumnModel();

        columnModel.setColumnMargin(0);
        columnModel.setLeftInset(0);

        fPersonsHeader = new PanelListHeader(columnModel, getPanelListPanelPersonenListe());
        // Column order is 0 checkbox, 1 name, 2 birthdate, 3 start, 4 end age, 5 comment;
        // updateGrafik and the migration read columns by these indices.
        fPersonsHeader.getColumnModel().addColumn(new CheckBoxColumn("", 30)); // checkbox column
        fPersonsHeader.getColumnModel().addColumn(new TextColumn(DialogMessages.getString("person"), 166, true));
        birthdayColumn = new DateFieldColumn(DialogMessages.getString("basic.partner.birthdate"), 116, 0, true);
        fPersonsHeader.getColumnModel().addColumn(birthdayColumn);

        // getPersonStartDate later reads the start field as "DE", an Integer age or a Calendar.
        DateColumn vonColumn = new DateColumn(LeonardoMessages.getString("abstract.from"), 96, 0);
        vonColumn.addSymbol("DE");
        vonColumn.addSymbol("DATE");
        vonColumn.addSymbol("AGE");
        fPersonsHeader.getColumnModel().addColumn(vonColumn);
        ageColumn = new AgeColumn(DialogMessages.getString("laengstensbis"), 96, 1);
        ageColumn.setToolTipText(TooltipsMessages.getString("tod.versorgungausgeldleistung.laengstensbis"));
        ageColumn.addSymbol("AGE");
        ageColumn.addSymbol("MO");
        fPersonsHeader.getColumnModel().addColumn(ageColumn);
        fPersonsHeader.getColumnModel().addColumn(new TextColumn(LeonardoMessages.getString("basic.children.comment"), 777));

        // Attribute names are added in the same order as the columns. The comment attribute
        // carries the supply kind, so each kind keeps its own comment.
        fPersonsModel = PersonsListModel.createVersorgtePersonenModel(fManager, fPersonsHeader.getColumnModel());
        fPersonsModel.addAttributeName(getAttrVersorgungsCheckbox());
        fPersonsModel.addAttributeName("bezeichnung");
        fPersonsModel.addAttributeName("birthdate");
        fPersonsModel.addAttributeName(getAttrVersorgungsVon());
        fPersonsModel.addAttributeName(getAttrVersorgungsendalter());
        fPersonsModel.addAttributeName("comment-SupplyKind" + supplyKind);

        getPanelListPanelPersonenListe().setSelectionModel(new PanelListSelectionModel());
        getPanelListPanelPersonenListe().setModel(fPersonsModel);
        getJScrollPanePersonenListe().setColumnHeaderView(fPersonsHeader);
        // The query runs first so that getRowCount covers the loaded rows before the migration
        // loop.
        fPersonsModel.doQuery();
        LeoVersion leoVersion = fManager.getSavedVersion();
        // For data saved before 18.3.0, every row gets the checkbox set and its start set to "DE",
        // the death date.
        if (leoVersion.isOlderThan(LeoVersion.of("18.3.0")) && !oldVersionDone) {
            int count = fPersonsModel.getRowCount();
            for (int i = 0; i < count; i++) {
                // Beim ersten Öffnen Häkchen in Spalte ausgewählt / noch nicht ausgeb. Leistung setzen
                fPersonsModel.setValue(i, 0, true);
                // von auf DE setzen
                fPersonsModel.setValue(i, 3, "DE");
            }
            oldVersionDone = true;
        }
        getJScrollPanePersonenListe().validate();
        getJScrollPanePersonenListe().repaint();

        // The listener is registered only after the migration's setValue calls, so those writes do
        // not reach rowChanged.
        fPersonsModel.addModelListener(this);
    }

    @Override
    public void rowAdded(IFTableModelEvent e) {
        // do nothing
    }

    @Override
    public void rowChanged(IFTableModelEvent e) {
        // Any edit to a row, such as the checkbox, start or end age, redraws the chart.
        updateGrafik();
    }

    @Override
    public void rowMoved(IFTableModelEvent e) {
        // do nothing
    }

    @Override
    public void rowRemoved(IFTableModelEvent e) {
        // do nothing
    }

    public void setEndageField(String value) {
        fEndage = value;
    }

    public void setVonField(String value) {
        fVon = value;
    }

    public void setCheckboxField(String checkboxField) {
        fCheckboxField = checkboxField;
    }

    /**
     * The model must exist before the chart is drawn from its rows.
     */
    @Override
    public void updateFromPrefs() {
        super.updateFromPrefs();
        initializeModel();
        updateGrafik();
    }

    /**
     * Refresh the person chart with the modified data of the model.
     */
    public void updateGrafik() {
        // With rentenmethode 0, the age cap below also applies to the partner's row.
        boolean noRs = fManager.findInteger("rentenmethode") == 0;
        NamedPerson partner = null;
        try {
            partner = (NamedPerson) fManager.findObject("partner");
            // A partner without a birthdate counts as no partner, so no row is treated as the
            // partner.
            if (partner.getField("birthdate").getValue() == null) {
                partner = null;
            }
        } catch (ObjectNotDeclaredError err) {
            // partner not defined
        }

        getPanelListPanelPersonenChart().removeAll();

        // The chart starts at a copy of the death date. Without one, it starts at the current date
        // with the year set to 2000.
        Calendar tmpCal = Calendar.getInstance();
        tmpCal.set(Calendar.YEAR, 2000);

        NamedObject anObject = fManager.findObject("deathdate");

        Object anObj = anObject.getValue();
        if (anObj != null) {
            tmpCal = (Calendar) ((Calendar) anObj).clone();
        }

        // The chart end starts equal to the start and is pushed later by the rows.
        Calendar endCal = (Calendar) tmpCal.clone();

        ArrayList<Person> persons = new ArrayList<>();

        // Year 3000 serves as the cap while no temporary capitalization with an age applies.
        int lMaxYear = 3000;
        Calendar maxDate = Calendar.getInstance();
        maxDate.set(Calendar.YEAR, lMaxYear);
        NamedCapitalization lCap = null;
        if ("endageea".equals(fEndage)) {
            lCap = (NamedCapitalization) fManager.findObject("incomecap");
        } else if ("endagers".equals(fEndage)) {
            lCap = (NamedCapitalization) fManager.findObject("damagerscap");
        } else if ("endagehh".equals(fEndage)) {
            lCap = (NamedCapitalization) fManager.findObject("householdcap");
        }
        NamedPerson lHarmed = null;
        // A temporary capitalization with an age caps periods at the year in which the harmed
        // person reaches that age, and at birthdate plus that age in years. If getYearForAge
        // throws, both caps stay at year 3000 while lHarmed is still set.
        if (lCap != null && lCap.getTemp() && lCap.getAge() != null) {
            lHarmed = (NamedPerson) fManager.findObject("harmed");
            try {
                lMaxYear = lHarmed.getYearForAge(lCap.getAge());
                maxDate.setTime(lHarmed.getBirthdate().getTime());
                maxDate.add(Calendar.YEAR, lCap.getAge());
            } catch (DateNotSetError exc) {
                // no birthdate
            }
        }

        boolean personAdded = false;
        // A row is drawn only if column 1 is a String, the row model is a NamedPerson and column 4
        // is an Integer; other rows are skipped without error.
        for (int i = 0; i < fPersonsModel.getRowCount(); i++) {
            Boolean personSelected = (Boolean) fPersonsModel.getValue(i, 0);
            Object anObj1 = fPersonsModel.getValue(i, 1);
            Object anObj2 = fPersonsModel.getRowModel(i);
            boolean isPartner = false;
            Object anObj3 = fPersonsModel.getValue(i, 4);
            if ((anObj1 != null) && (anObj2 != null) && (anObj3 != null) && (anObj1 instanceof String)
                    && (anObj2 instanceof NamedPerson) && (anObj3 instanceof Integer)) {
                String string = (String) anObj1;
                NamedPerson namedPerson = (NamedPerson) anObj2;
                isPartner = anObj2.equals(partner);
                // The cap applies to every row except the partner's, and to the partner's too when
                // noRs is true.
                boolean isCutByMaxDate = lHarmed != null && (!isPartner || noRs);
                Integer intObj = (Integer) anObj3;
                int endage = intObj.intValue();
                // End age 0 means unlimited and becomes 1000 years, which later sets the Person's
                // open-ended flag. For example, birth year 1980 gives end year 2980.
                if (endage == 0) {
                    endage = 1000;
                }
                int year = tmpCal.get(Calendar.YEAR);
                try {
                    year = namedPerson.getYearForAge(endage);
                } catch (DateNotSetError err) {
                    // no birthdate, the row cannot be drawn
                    continue;
                }
                if (year > lMaxYear && isCutByMaxDate) {
                    year = lMaxYear;
                }
                // The chart end only moves to capped rows or rows with a real end age, so
                // open-ended rows do not stretch the range by centuries. For example, end age 20
                // and birth year 2010 move the chart end to 2030 when the death year is 2024.
                if (year > endCal.get(Calendar.YEAR) && (isCutByMaxDate || endage != 1000)) {
                    endCal.set(Calendar.YEAR, year);
                }

                Calendar personVon = getPersonStartDate(namedPerson);
                // The period runs from the birthdate to the birthdate plus the end age in years,
                // and is clipped to maxDate when it reaches or passes it.
                Calendar personStartCal = (Calendar) namedPerson.getBirthdate().clone();
                Calendar personEndCal = Calendar.getInstance();
                personEndCal.setTime(personStartCal.getTime());
                personEndCal.add(Calendar.YEAR, endage);
                if (!personEndCal.before(maxDate) &&  isCutByMaxDate) {
                    personEndCal.setTime(maxDate.getTime());
                }

                // A configured start later than the birthdate replaces the birthdate as the period
                // start.
                if (personVon != null && personVon.after(personStartCal)) {
                    personStartCal = personVon;
                }

                // Only checked rows with a non-empty period that ends on or after the chart start
                // are added. Starts before the chart start are moved up to it.
                if (personSelected != null && personSelected.booleanValue()) {
                    if (personEndCal.after(personStartCal)) {
                        if (!personEndCal.before(tmpCal)) {
                            if (personStartCal.after(tmpCal)) {
                                persons.add(new Person(string, personStartCal.getTime(), personEndCal.getTime(), endage == 1000));
                            } else {
                                persons.add(new Person(string, tmpCal.getTime(), personEndCal.getTime(), endage == 1000));
                            }
                            personAdded = true;
                        }
                    }
                }
            }
        }

        // If no row moved the chart end, it is extended to the latest bar start, so open-ended
        // bars still get a range.
        if (endCal.getTime().equals(tmpCal.getTime())) {
            for (Person person : persons) {
                if (endCal.getTime().before(person.getStartDate())) {
                    endCal.setTime(person.getStartDate());
                }
            }
        }

        // Range and persons are set only when at least one bar exists; otherwise the white bgPanel
        // replaces the chart in the viewport.
        if (personAdded) {
            getPanelListPanelPersonenChart().setRange(tmpCal.getTime(), endCal.getTime());
            getPanelListPanelPersonenChart().setPersons(persons);
        }

        if (personAdded) {
            getJScrollPanePersonenChart().setViewportView(getPanelListPanelPersonenChart());
        } else {
            getJScrollPanePersonenChart().setViewportView(bgPanel);
        }

        // The viewport's view may have just been swapped, so the scroll pane is laid out again and
        // repainted.
        getJScrollPanePersonenChart().invalidate();
        getJScrollPanePersonenChart().validate();
        getJScrollPanePersonenChart().repaint();
    }

    @Override
    public void updateComponentsFont(boolean bigFont) {
        // Both columns are created in initializeModel, so this must not run before it.
        birthdayColumn.refreshHeaderRenderer();
        ageColumn.refreshHeaderRenderer();
    }

    public VersorgungsschadenChartHandler getChartHandler() {
        return versorgungsschadenChartHandler;
    }

    public void setChartHandler(VersorgungsschadenChartHandler chartHandler) {
        this.versorgungsschadenChartHandler = chartHandler;
    }

    /**
     * The handler's panel becomes the bottom of the inner split only when the chart is shown and a
     * handler is set. When shown, the last divider position is reused if it is positive and below
     * 85% of the height; otherwise the divider goes to 40%. For a height of 500, 300 is kept,
     * while 450 falls back to 200.
     */
    public void toggleChart(boolean show) {
        showGraphics = show;
        versorgungSplitPane.setRightComponent(showGraphics && versorgungsschadenChartHandler != null ? versorgungsschadenChartHandler.getChartPanel() : null);
        versorgungSplitPane.setOneTouchExpandable(showGraphics);
        if (showGraphics) {
            versorgungSplitPane.setDividerSize(defaultDividerSize);
            int loc = versorgungSplitPane.getLastDividerLocation();
            if (loc > 0 && loc < 0.85 * versorgungSplitPane.getHeight()) {
                versorgungSplitPane.setDividerLocation(loc);
            } else {
                versorgungSplitPane.setDividerLocation(DIVIDER_PERC);
            }
        } else {
            versorgungSplitPane.setDividerLocation(1.0);
            versorgungSplitPane.setDividerSize(0);
        }
    }

    public JSplitPane getVersorgungSplitPane() {
        return versorgungSplitPane;
    }

    /**
     * setChartHandler must have been called first, because this reads the handler directly.
     */
    public JPanel getVersorgungChartPanel() {
        return versorgungsschadenChartHandler.getChartPanel();
    }

    /**
     * "DE" gives a copy of the manager's death date, an Integer gives the person's date at that
     * age, and a Calendar is returned as stored. Anything else gives null, and updateGrafik then
     * starts the period at the birthdate.
     */
    public Calendar getPersonStartDate(NamedPerson person) {
        Object obj;
        switch (supplyKind) {
            case 0:
                obj = person.getField("startDatehh").getValue();
                break;
            case 1:
                obj = person.getField("startDaters").getValue();
                break;
            case 2:
                obj = person.getField("startDateea").getValue();
                break;
            default:
                obj = null;
                break;
        }
        if ("DE".equals(obj)) {
            return (Calendar) person.getManager().findDate("deathdate").clone();
        } else if (obj instanceof Integer) {
            return person.getDateForAge((Integer) obj);
        } else if (obj instanceof Calendar) {
            return (Calendar) obj;
        } else {
            return null;
        }
    }

    /**
     * Writes 20 to attrName for persons whose relative name starts with "child" and 0 for all
     * others, then requeries and redraws. Nothing happens when getFRows returns null.
     */
    public void resetDauer(String attrName) {
        List<NamedObject> rows = fPersonsModel.getFRows();
        if (rows != null) {
            for (NamedObject anRow : rows) {
                if (anRow instanceof NamedPerson) {
                    NamedPerson namedPerson = (NamedPerson) anRow;
                    if (namedPerson.getRelativeName().startsWith("child")) {
                        namedPerson.setAttribute(attrName, 20);
                    } else {
                        namedPerson.setAttribute(attrName, 0);
                    }
                }
            }
            fPersonsModel.doQuery();
            updateGrafik();
        }
    }

}
