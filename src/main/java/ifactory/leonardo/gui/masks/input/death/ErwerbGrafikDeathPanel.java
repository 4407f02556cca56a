/*
 * Builds the chart tab of the death income wizard: a row of check boxes above a stacked time
 * chart, where the boxes pick which series the chart handler draws. Each click on a box runs
 * updateChart, which clears the handler and rebuilds it from the wizard's manager: title,
 * billing-date marker, date range, then the family allowance, income and insurance series. The
 * wizard owns the data; the panel only reads it and keeps the check boxes, the shared listener and
 * the updatingChart flag. updateCheckboxes must be called when the wizard's income panels change,
 * because the two income boxes are only set up from them at creation time.
 */
package ifactory.leonardo.gui.masks.input.death;

import com.calbetra.leonardo.gui.messages.LeonardoMessages;
import com.calbetra.leonardo.swing.LeoColors;

import ifactory.leonardo.model.NamedCapitalization;
import ifactory.leonardo.model.NamedPerson;
import ifactory.leonardo.model.Queries;
import ifactory.leonardo.model.TimelineSum;
import ifactory.tgm.ErwerbStackedFreeChartHandler;
import ifactory.util.TimelineUtil;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.FlowLayout;
import java.awt.event.ActionListener;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import javax.swing.BorderFactory;
import javax.swing.JCheckBox;
import javax.swing.JPanel;

import org.jfree.chart.ChartPanel;

/**
 * The panel reads the wizard in its constructor, so the wizard must already return its income
 * panels and the manager's objects at that point.
 */
public final class ErwerbGrafikDeathPanel extends JPanel {

    /**
     * Set once in initialize; every redraw goes through this handler, which also owns the Swing
     * chart component.
     */
    private transient ErwerbStackedFreeChartHandler stackedChartHandler;
    private AusErwerbWizard ausErwerbWizard;
    private ArrayList<JCheckBox> checkBoxes;
    private JPanel checkBoxesPanel;
    private JCheckBox familienzulagenCheckBox;
    private JCheckBox dynamisierungCheckBox;
    private JCheckBox insurancesCheckBox;
    private transient ActionListener actionListener;
    /**
     * True only while updateChart runs, so that code reacting to chart changes can tell a rebuild
     * from a user action.
     */
    private boolean updatingChart;
    
    public ErwerbGrafikDeathPanel(AusErwerbWizard ausErwerbWizard) {
        this.ausErwerbWizard = ausErwerbWizard;
        // One listener is shared by every check box: after the redraw it zooms and then restores
        // the automatic bounds, so a toggle never keeps an earlier zoom.
        actionListener = e -> {
            updateChart();
            ((ChartPanel) getChartPanel()).zoomInRange(0.0, 0.0);
            ((ChartPanel) getChartPanel()).restoreAutoBounds();
        };
        // The listener must exist before initialize, because the check boxes register it as they
        // are created.
        initialize();
    }

    private void initialize() {
        // Fills the check box list before the panel getter below adds the boxes to the layout.
        createCheckBoxes();
        setLayout(new BorderLayout());
        add(getCheckBoxesPanel(), BorderLayout.NORTH);

        stackedChartHandler = new ErwerbStackedFreeChartHandler(
                LeonardoMessages.getString("AusErwerbWizard.versorgungAusGeldleistung.ausErwerb"));
        JPanel chartContainer = new JPanel(new BorderLayout());
        chartContainer.add(stackedChartHandler.getChartPanel(), BorderLayout.NORTH);
        chartContainer.setBorder(BorderFactory.createEmptyBorder(5, 5, 5, 5));
        add(chartContainer, BorderLayout.CENTER);

        // Draws the first chart with the default selections, so the tab is never shown empty.
        updateChart();
    }

    private JPanel getCheckBoxesPanel() {
        if (checkBoxesPanel == null) {
            checkBoxesPanel = new JPanel(new FlowLayout(FlowLayout.LEFT));
            // Rebuilds the list, but the three option boxes come from their lazy getters, so the
            // same instances return and keep their listener and state.
            createCheckBoxes();
            for (JCheckBox cb : checkBoxes) {
                checkBoxesPanel.add(cb);
            }
        }
        return checkBoxesPanel;
    }

    private void createCheckBoxes() {
        checkBoxes = new ArrayList<>();
        List<ErwerbDeathPanel> erwerbPanels = ausErwerbWizard.getErwerbDeathPanels();
        int size = erwerbPanels.size();
        // There are always two income slots at indexes 0 and 1, whatever the panel count: with one
        // income panel, slot 0 shows its name selected and slot 1 is hidden, unselected and has no
        // text.
        for (int i = 0; i < 2; i++) {
            JCheckBox cb = new JCheckBox();
            cb.setVisible(i < size);
            cb.setSelected(i < size);
            cb.setText(i < size ? AusErwerbWizard.getErwerbName(i, ausErwerbWizard) : null);
            cb.addActionListener(actionListener);
            checkBoxes.add(cb);
        }
        // Fixed order after the slots: dynamisation at 2, family allowance at 3, insurances at 4;
        // the whole list goes to addSeriesToChart.
        checkBoxes.add(getDynamisierungCheckBox());
        checkBoxes.add(getFamilienzulagenCheckBox());
        checkBoxes.add(getInsurancesCheckBox());
    }

    private JCheckBox getInsurancesCheckBox() {
        if (insurancesCheckBox == null) {
            insurancesCheckBox = new JCheckBox(
                    LeonardoMessages.getString("Versicherungsleistungen"));
            insurancesCheckBox.addActionListener(actionListener);
        }
        return insurancesCheckBox;
    }

    private JCheckBox getFamilienzulagenCheckBox() {
        if (familienzulagenCheckBox == null) {
            familienzulagenCheckBox = new JCheckBox(
                    LeonardoMessages.getString("ErwerbsausfallWizard.familienzulagen"));
            familienzulagenCheckBox.addActionListener(actionListener);
            // By the nested calls below the field is already set, so the getter returns it rather
            // than building a second box.
            boolean active = ausErwerbWizard.isFamilienzulagenActive();
            getFamilienzulagenCheckBox().setVisible(active);
            getFamilienzulagenCheckBox().setSelected(active);
        }
        return familienzulagenCheckBox;
    }

    private JCheckBox getDynamisierungCheckBox() {
        if (dynamisierungCheckBox == null) {
            dynamisierungCheckBox = new JCheckBox(
                    LeonardoMessages.getString("ErwerbsausfallWizard.dynamisierung"));
            dynamisierungCheckBox.addActionListener(actionListener);
            dynamisierungCheckBox.setSelected(true);
        }
        return dynamisierungCheckBox;
    }

    /**
     * Reuses the existing boxes at indexes 0 and 1 and only resets their visibility, selection and
     * text, then redraws.
     */
    public void updateCheckboxes() {
        List<ErwerbDeathPanel> erwerbPanels = ausErwerbWizard.getErwerbDeathPanels();
        int size = erwerbPanels.size();
        for (int i = 0; i < 2; i++) {
            JCheckBox cb = checkBoxes.get(i);
            cb.setVisible(i < size);
            cb.setSelected(i < size);
            cb.setText(i < size ? AusErwerbWizard.getErwerbName(i, ausErwerbWizard) : null);
        }

        updateFamilienzulagenCheckBox();
        updateChart();
    }

    private void updateFamilienzulagenCheckBox() {
        // Skipped during a rebuild, so the box state that updateChart reads does not change
        // halfway through.
        if (!updatingChart) {
            boolean active = ausErwerbWizard.isFamilienzulagenActive();
            getFamilienzulagenCheckBox().setVisible(active);
            getFamilienzulagenCheckBox().setSelected(active);
        }
    }

    public void updateChart() {
        // Each redraw starts from an empty handler with no upper date, so series and bounds from
        // the last selection are dropped.
        updatingChart = true;
        stackedChartHandler.clear();
        stackedChartHandler.setChartMaxDate(null);
        boolean hasInsurances = getInsurancesCheckBox().isSelected();
        // A hidden box counts as off even if selected, so the allowance series is drawn only when
        // the wizard has family allowances active.
        boolean hasFamilienzulagen = getFamilienzulagenCheckBox().isVisible()
                && getFamilienzulagenCheckBox().isSelected();

        stackedChartHandler.setChartTitle(hasInsurances
                ? LeonardoMessages.getString("direktschadenVersicherungsleistungen")
                : LeonardoMessages.getString("AusErwerbWizard.versorgungAusGeldleistung.ausErwerb"));

        Calendar billingDate = ausErwerbWizard.getManager().findDate("billingdate");
        stackedChartHandler.addMarker(billingDate, 
                LeonardoMessages.getString("date.billing.short"));

        NamedPerson harmed = (NamedPerson) ausErwerbWizard.getManager().findObject("harmed");
        NamedCapitalization capitalization = (NamedCapitalization) ausErwerbWizard.getManager()
                .findObject(Queries.getCapName("damageincome"));

        // The upper bound is the later of the date for the capitalization age and the billing
        // date, or today when there is no billing date; if the age date is null, the other date is
        // used as is.
        Calendar maxDateCalendar = harmed.getDateForAge(capitalization.getAge());
        if (billingDate != null) {
            if (maxDateCalendar == null || billingDate.after(maxDateCalendar)) {
                maxDateCalendar = billingDate;
            }
        } else {
            Calendar calendar = ausErwerbWizard.getManager().findDate("today");
            if (maxDateCalendar == null || calendar.after(maxDateCalendar)) {
                maxDateCalendar = calendar;
            }
        }
        if (maxDateCalendar != null) {
            stackedChartHandler.setChartMaxDate(maxDateCalendar.getTime());
        }
        // The lower bound always comes from the wizard's calendar, while the upper bound stays
        // unset when no date was found.
        stackedChartHandler.setChartMinDate(ausErwerbWizard.getUtCal().getTime());

        stackedChartHandler.setTransparency(1.0F);

        TimelineSum regressDamage = null;
        if (hasInsurances) {
            regressDamage = (TimelineSum) ausErwerbWizard.getManager().findObject("regress");
            // The regress sum is fetched and prepared only when insurances are shown, and is later
            // passed to the insurance series.
            TimelineUtil.prepareDummies(regressDamage);
        }
        if (hasFamilienzulagen) {
            stackedChartHandler.addFamilienzulagenSerieToChart(ausErwerbWizard,
                    ausErwerbWizard.getFamilienzulagenModel(), getFamilienzulagenCheckBox().getText(),
                    LeoColors.ERWERB_FAMILIENZULAGEN_COLOR, !hasInsurances, dynamisierungCheckBox.isSelected());
        }
        // Income series go after the allowance series, and insurance series last; the handler is
        // told about insurances and allowances so it can stack them.
        stackedChartHandler.addSeriesToChart(ausErwerbWizard, checkBoxes, hasInsurances,
                dynamisierungCheckBox.isSelected(), hasFamilienzulagen);
        if (hasInsurances) {
            stackedChartHandler.addInsuranceSeriesToChart("damageincome", null,
                    regressDamage, null, null);
        }

        // Runs after all series are added, so entries that ended up without data are dropped from
        // the legend.
        stackedChartHandler.removeEmptySeriesFromLegend();
        updatingChart = false;
    }

    public Component getChartPanel() {
        return stackedChartHandler.getChartPanel();
    }

    public boolean isUpdatingChart() {
        return updatingChart;
    }

}
