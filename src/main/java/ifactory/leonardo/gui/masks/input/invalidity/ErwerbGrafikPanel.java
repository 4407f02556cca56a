/*
 * Panel that draws a stacked chart of the erwerbsausfall wizard's income lines and lets the user
 * pick the series shown through a row of check boxes. Five slots stand for the first five income
 * panels, followed by boxes for dynamization, family allowances and insurance payments; every box
 * shares one listener that rebuilds the chart and refits its axes. updateChart clears the handler,
 * sets title, billing marker and date bounds from the wizard's manager, then adds family
 * allowance, income and insurance series in that order. updatingChart stays true during a rebuild
 * so the family allowance box is not reset meanwhile.
 */
package ifactory.leonardo.gui.masks.input.invalidity;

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
 * Panel of the erwerbsausfall wizard showing the chart of the income periods,
 * with check boxes to choose the series shown.
 */
public final class ErwerbGrafikPanel extends JPanel {

    private transient ErwerbStackedFreeChartHandler stackedChartHandler;
    
    private ErwerbsausfallWizard erwerbsausfallWizard;
    
    private ArrayList<JCheckBox> checkBoxes;
    private JPanel checkBoxesPanel;
    private JCheckBox familienzulagenCheckBox;
    private JCheckBox dynamisierungCheckBox;
    private JCheckBox insurancesCheckBox;
    
    private transient ActionListener actionListener;
    
    // true while the chart is updated; the familienzulagenCheckBox is not
    // updated during that time
    private boolean updatingChart;
    
    public ErwerbGrafikPanel(ErwerbsausfallWizard erwerbsausfallWizard) {
        this.erwerbsausfallWizard = erwerbsausfallWizard;
        // The listener is created before initialize, so every check box made there gets it;
        // restoreAutoBounds refits the axes to the rebuilt data.
        actionListener = e -> {
                updateChart();
                ((ChartPanel) getChartPanel()).zoomInRange(0.0d, 0.0d);
                ((ChartPanel) getChartPanel()).restoreAutoBounds();
            };
        initialize();
    }

    /**
     * Initialize this panel.
     *
     */
    private void initialize() {
        
        // createCheckBoxes runs here and again inside getCheckBoxesPanel, because checkBoxesPanel
        // is still null; the panel and the checkBoxes field hold the second list of five income
        // boxes, while the last three boxes are the same objects both times because their getters
        // cache them.
        createCheckBoxes();
        
        setLayout(new BorderLayout());
        add(getCheckBoxesPanel(), BorderLayout.NORTH);
        // The handler must exist before the updateChart call below, which clears and fills it.
        stackedChartHandler = new ErwerbStackedFreeChartHandler(
                LeonardoMessages.getString("validenInvalidenEinkommen"));

        JPanel p = new JPanel(new BorderLayout());
        p.add(stackedChartHandler.getChartPanel(), BorderLayout.NORTH);
        p.setBorder(
                BorderFactory.createEmptyBorder(
                        5,
                        5,
                        5,
                        5));
        add(p, BorderLayout.CENTER);
        updateChart();
    }
    
    private JPanel getCheckBoxesPanel() {
        if (checkBoxesPanel == null) {
            checkBoxesPanel = new JPanel(new FlowLayout(FlowLayout.LEFT));
            createCheckBoxes();
            for (JCheckBox cb : checkBoxes) {
                checkBoxesPanel.add(cb);
            }
        }
        return checkBoxesPanel;
    }
    
    private void createCheckBoxes() {
        checkBoxes = new ArrayList<>();
        List<ErwerbPanel> erwerbPanels = erwerbsausfallWizard.getErwerbPanels();
        int size = erwerbPanels.size();
        // Always five slots whatever the panel count: slots past the last panel stay hidden,
        // unselected and without text so updateCheckboxes can reuse them by index; with seven
        // panels, panels six and seven get no box.
        for (int i = 0; i < 5; i++) {
            JCheckBox cb = new JCheckBox();
            cb.setVisible(i < size);
            cb.setSelected(i < size);
            cb.setText(i < size? 
                    getErwerbName(erwerbPanels.get(i), i) : null);
            cb.addActionListener(actionListener);
            checkBoxes.add(cb);
        }
        // These sit at indexes 5, 6 and 7; addSeriesToChart receives the whole list.
        checkBoxes.add(getDynamisierungCheckBox());
        checkBoxes.add(getFamilienzulagenCheckBox());
        checkBoxes.add(getInsurancesCheckBox());
    }    
    
    private JCheckBox getInsurancesCheckBox() {
        if (insurancesCheckBox==null) {
            insurancesCheckBox = new JCheckBox();
            insurancesCheckBox.setText(LeonardoMessages.getString("Versicherungsleistungen"));
            insurancesCheckBox.addActionListener(actionListener);
        }
        return insurancesCheckBox;
    }
    
    private JCheckBox getFamilienzulagenCheckBox() {
        if (familienzulagenCheckBox==null) {
            familienzulagenCheckBox = new JCheckBox();
            familienzulagenCheckBox.setText(LeonardoMessages.
                    getString("ErwerbsausfallWizard.familienzulagen"));
            familienzulagenCheckBox.addActionListener(actionListener);
            // Shown and preselected only when the wizard reports family allowances as active; the
            // getter calls just return the field assigned above.
            boolean active = erwerbsausfallWizard.isFamilienzulagenActive();
            getFamilienzulagenCheckBox().setVisible(active);
            getFamilienzulagenCheckBox().setSelected(active);
        }
        return familienzulagenCheckBox;
    }

    private JCheckBox getDynamisierungCheckBox() {
        if (dynamisierungCheckBox==null) {
            dynamisierungCheckBox = new JCheckBox();
            dynamisierungCheckBox.setText(
                    LeonardoMessages.getString("ErwerbsausfallWizard.dynamisierung"));
            dynamisierungCheckBox.addActionListener(actionListener);
            dynamisierungCheckBox.setSelected(true);
        }
        return dynamisierungCheckBox;
    }
    
    /**
     * Update the checkboxes in the chart panel according to the current erwerbPanels 
     */
    public void updateCheckboxes() {
        List<ErwerbPanel> erwerbPanels = erwerbsausfallWizard.getErwerbPanels();
        int size = erwerbPanels.size();
        for (int i = 0; i < 5; i++) {
            // A slot is shown and selected only if its panel exists and is active, so any earlier
            // unticking by the user is lost on each refresh.
            boolean active = (i < size && erwerbPanels.get(i).isActive());
            JCheckBox cb = checkBoxes.get(i);
            cb.setVisible(i < size && active);
            cb.setSelected(i < size && active);
            cb.setText(i < size? 
                    getErwerbName(erwerbPanels.get(i), i) : null);
        }
        updateFamilienzulagenCheckBox();
        updateChart();
    }
    
    private void updateFamilienzulagenCheckBox() {
        // Skipped while updateChart is running, leaving the box as the running update read it.
        if (!updatingChart) {
            boolean active = erwerbsausfallWizard.isFamilienzulagenActive();
            getFamilienzulagenCheckBox().setVisible(active);
            getFamilienzulagenCheckBox().setSelected(active);
        }
    }

    /**
     * Update the chart in the chart panel according to the current erwerbPanels 
     */
    public void updateChart() {
        // Cleared only by the last line, with no finally block, so an exception in between leaves
        // it true.
        updatingChart = true;
        
        // remove old data
        stackedChartHandler.clear();
        // reset chart max date
        stackedChartHandler.setChartMaxDate(null);
        
        boolean hasInsurances = getInsurancesCheckBox().isSelected();
        // A hidden box counts as off even when selected.
        boolean hasFamilienzulagen = getFamilienzulagenCheckBox().isVisible() 
            && getFamilienzulagenCheckBox().isSelected();
        stackedChartHandler.setChartTitle(hasInsurances?
                LeonardoMessages.getString("direktschadenVersicherungsleistungen")
            : LeonardoMessages.getString("validenInvalidenEinkommen"));
        
        // Add marker for date of bill
        Calendar dt = erwerbsausfallWizard.getManager().findDate("billingdate");
        stackedChartHandler.addMarker(dt, LeonardoMessages.getString("date.billing.short"));
        NamedPerson lHarmed = (NamedPerson) erwerbsausfallWizard.getManager()
                .findObject("harmed");
        // set stackedchart max date to be sure to see the complete negative capital
        NamedCapitalization lCap = (NamedCapitalization) erwerbsausfallWizard
                .getManager().findObject(Queries.getCapName("damageincome"));
        // The end starts at the date on which the harmed person reaches the capitalization age,
        // then moves to the billing date if that is later, or to today when there is no billing
        // date; if the age date lies before the billing date, the billing date becomes the end.
        Calendar maxDateCalendar = lHarmed.getDateForAge(lCap.getAge());
        if (dt != null) {
            // maxDate is at least the date of bill
            if (maxDateCalendar == null || dt.after(maxDateCalendar)) {
                maxDateCalendar = dt;
            }
        } else {
            // maxDate is at least today
            Calendar calendar = erwerbsausfallWizard
                    .getManager().findDate("today");
            if (maxDateCalendar == null || calendar.after(maxDateCalendar)) {
                maxDateCalendar = calendar;
            }
        }
        if (maxDateCalendar != null) {
            stackedChartHandler.setChartMaxDate(maxDateCalendar.getTime());
        }
        // The chart start comes from the wizard's getUtCal and must be non-null.
        stackedChartHandler.setChartMinDate(erwerbsausfallWizard.getUtCal().getTime());

        stackedChartHandler.setTransparency(1.0f);
        TimelineSum regressDamage = null;
        if (hasInsurances) {
            // direktschaden and insurance payments
            regressDamage = (TimelineSum) erwerbsausfallWizard.
                    getManager().findObject("regress");
            // Prepared only when insurances are shown, since regressDamage is used only by the
            // insurance series below.
            TimelineUtil.prepareDummies(regressDamage);
        }
            
        // get series for Familienzulagen
        if (hasFamilienzulagen) {
            // Family allowances go in first, and addSeriesToChart is told whether they were added;
            // the order family allowances, income, insurance is kept so the insurance series cover
            // the others.
            stackedChartHandler.addFamilienzulagenSerieToChart(
                    erwerbsausfallWizard, erwerbsausfallWizard.getFamilienzulagenModel(), 
                    getFamilienzulagenCheckBox().getText(), LeoColors.ERWERB_FAMILIENZULAGEN_COLOR,
                    !hasInsurances, dynamisierungCheckBox.isSelected()
            );
        }

        // get series of all other income periods
        stackedChartHandler.addSeriesToChart(
                erwerbsausfallWizard, checkBoxes, hasInsurances,
                dynamisierungCheckBox.isSelected(), hasFamilienzulagen);

        if (hasInsurances) {
            // cover with insurance specific series
            stackedChartHandler.addInsuranceSeriesToChart(
                    "damageincome", null, regressDamage, null, null);
        }

        // hide empty series in the legend
        stackedChartHandler.removeEmptySeriesFromLegend();
        updatingChart = false;
    }
    
    /**
     * Fallback name: a panel at index 2 without its own name shows the erwerb text followed by "
     * 3".
     */
    private String getErwerbName(ErwerbPanel erwerbPanel, int erwerbIndex) {
        String name = erwerbPanel.getErwerbName();
        return name != null? name :
            LeonardoMessages.getString("ErwerbsausfallWizard.erwerb")
            + " " + (erwerbIndex + 1);
    }

    /**
     * Get the chart panel.
     *
     * @return the <code>org.jfree.chart.ChartPanel</code> of the chart handler.
     */
    public Component getChartPanel() {
        return stackedChartHandler.getChartPanel();
    }
    
    /**
     * Just gets the value of <code>updatingChart</code>
     * @return whether the chart is currently being updated
     */
    public boolean isUpdatingChart() {
        return updatingChart;
    }
    
}
