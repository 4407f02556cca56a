/*
 * Provides the Swing input mask for income-loss periods: a tabbed pane with a periods table, an
 * optional Rentenschaden table tab and a chart tab, whose columns are bound to named timelines
 * held by the object-space manager fManager. updateFromPrefs builds the column models and
 * PeriodsListModels, and rentenMethodeChanged rebuilds the trailing columns whenever the
 * rentenmethode value differs from the cached one. aboutToBeShown refreshes the charts and
 * attaches the shared timeline and RSValue listeners, which redraw the charts and clear "exported"
 * markers and icons when their source data drifts. One chart card panel and one checkbox panel are
 * moved between the chart tab and the two split panes as tabs change. Pages print directly or are
 * queued onto a ReportPrinter through the static printBody.
 */
package ifactory.leonardo.gui.masks.input.invalidity;

import ag.leonardo.core.api.utils.DateUtils;
import ag.leonardo.iffc.gui.GuiKonstanten;
import ag.leonardo.leonardo.utils.HideCommentsUtils;
import ag.leonardo.leonardo.utils.LeoRentenschadenTimelinesUtils;
import ag.leonardo.leonardo.utils.LeoTimestampAndChangedUtils;
import ag.leonardo.leonardo.utils.TimestampAndChangedInfo;

import com.calbetra.leonardo.gui.dialogs.GenericNotice;
import com.calbetra.leonardo.gui.explorer.IVPrintChooser;
import com.calbetra.leonardo.gui.messages.DialogMessages;
import com.calbetra.leonardo.gui.messages.LeonardoMessages;
import com.calbetra.leonardo.gui.messages.MaskNames;
import com.calbetra.leonardo.gui.messages.ReportMessages;
import com.calbetra.leonardo.gui.messages.TitlesMessages;
import com.calbetra.leonardo.gui.messages.TooltipsMessages;
import com.calbetra.leonardo.swing.LeoAlert;
import com.calbetra.util.IFAlert;

import ifactory.leonardo.event.TimelineChangeEvent;
import ifactory.leonardo.event.TimelineChangeListener;
import ifactory.leonardo.gui.DateCombo;
import ifactory.leonardo.gui.DateField;
import ifactory.leonardo.gui.GUIController;
import ifactory.leonardo.gui.ObjectSpacePanel;
import ifactory.leonardo.gui.RadioPanel;
import ifactory.leonardo.gui.casemanager.MyGlassPaneWrapper;
import ifactory.leonardo.gui.dialogs.DocumentWindow;
import ifactory.leonardo.gui.panellist.DateColumn;
import ifactory.leonardo.gui.panellist.FloatButtonColumn;
import ifactory.leonardo.gui.panellist.IntegerColumn;
import ifactory.leonardo.gui.panellist.NominallohnButtonColumn;
import ifactory.leonardo.gui.panellist.PanelListColumnModel;
import ifactory.leonardo.gui.panellist.PanelListHeader;
import ifactory.leonardo.gui.panellist.PanelListHierarchicalColumnModel;
import ifactory.leonardo.gui.panellist.PanelListSelectionModel;
import ifactory.leonardo.gui.panellist.PropagativeFloatButtonColumn;
import ifactory.leonardo.gui.panellist.PropagativeFloatColumn;
import ifactory.leonardo.gui.panellist.PropagativeIntegerButtonColumn;
import ifactory.leonardo.gui.panellist.TextColumn;
import ifactory.leonardo.gui.rentenschaden.RentenschadenExakt;
import ifactory.leonardo.gui.rentenschaden.RentenschadenPauschal;
import ifactory.leonardo.gui.timelinetable.ExpandingPeriodsListPanel;
import ifactory.leonardo.gui.timelinetable.PeriodsListModel;
import ifactory.leonardo.gui.timelinetable.RentenschadenExpandingPeriodsListPanel;
import ifactory.leonardo.model.DamageTimeline;
import ifactory.leonardo.model.Images;
import ifactory.leonardo.model.NamedAufgabe;
import ifactory.leonardo.model.NamedBoolean;
import ifactory.leonardo.model.NamedCapitalization;
import ifactory.leonardo.model.NamedDate;
import ifactory.leonardo.model.NamedFloat;
import ifactory.leonardo.model.NamedInteger;
import ifactory.leonardo.model.NamedObject;
import ifactory.leonardo.model.NamedPerson;
import ifactory.leonardo.model.NamedString;
import ifactory.leonardo.model.ObjectNotDeclaredError;
import ifactory.leonardo.model.ObjectSpaceManager;
import ifactory.leonardo.model.PeriodalTimeline;
import ifactory.leonardo.model.Queries;
import ifactory.leonardo.model.RSValue;
import ifactory.leonardo.model.RentenschadenPeriod;
import ifactory.leonardo.model.RentenschadenTimeline;
import ifactory.leonardo.model.Timeline;
import ifactory.leonardo.model.TimelinePeriod;
import ifactory.leonardo.model.TimelineSum;
import ifactory.printing.PrintHandler;
import ifactory.printing.PrintReport;
import ifactory.printing.PrinterObject;
import ifactory.printing.PrinterObjectContainer;
import ifactory.printing.PrinterObjectParent;
import ifactory.printing.ReportPrinter;
import ifactory.printing.ReportPrinterException;
import ifactory.tgm.FreeChartHandler;
import ifactory.tgm.StackedFreeChartHandler;
import ifactory.util.FontUtils;
import ifactory.util.TimelineUtil;

import java.awt.BorderLayout;
import java.awt.CardLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Container;
import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.Point;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.function.Consumer;
import java.util.stream.Stream;

import javax.help.CSH;
import javax.print.PrintService;
import javax.swing.BorderFactory;
import javax.swing.Icon;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JScrollPane;
import javax.swing.JSplitPane;
import javax.swing.JTabbedPane;
import javax.swing.SwingConstants;
import javax.swing.SwingUtilities;
import javax.swing.event.ChangeListener;

public class DamagePositionsIncomePanel extends ifactory.leonardo.gui.ObjectSpacePanel {
    /**
     * Values of the rentenmethode named object; rentenMethodeChanged switches on these to choose
     * which trailing columns the periods table gets and which mode the damageincome timeline is
     * set to.
     */
    public static final int KEIN_SCHADEN = 0;
    public static final int RENTEN_SCHADEN = 1;
    public static final int RENTEN_BEITRAEGE = 2;

    /**
     * Key handed to the NominallohnButtonColumn built in updateFromPrefs.
     */
    public static final String NOMINALLOHN = "NOMINALLOHN";
    /**
     * Name of the marker object whose mere presence in fManager means a flat-rate Rentenschaden
     * export exists; the icon methods test for it with findObject and remove it when the icon is
     * cleared.
     */
    public static final String RENTENSCHADEN_PAUSCHAL_EXPORTED = "rentenschadenPauschalExported";

    private static final String BASIC_CHILDREN_COMMENT = "basic.children.comment";
    private static final String RENTENSCHADEN = "rentenschaden";
    private static final String PRINT_FAILED = "printfailed";
    private static final String INPUT_DAMAGES_INCOME = "input.damages.income";
    private static final String UPDATE_14_01 = "Update14_01";
    /**
     * Fraction of the split pane's height used for the divider when the chart is shown and no
     * usable earlier divider location exists.
     */
    private static final double DIVIDER_PERC = 0.58;
    /**
     * Preferred width of the flat-rate and exact buttons; only the width is forced, the height
     * stays at the button's own preferred height.
     */
    private static final int BIG_BUTTON_WIDTH = 110;

    /**
     * Card names inside cardsPanel: the stacked chart is shown when the insurances checkbox is
     * ticked, the plain chart otherwise.
     */
    private static final String CHART_WITH_DETAILS = "chartWithDetalis";
    private static final String CHART_WITHOUT_DETAILS = "chartWithoutDetalis";
    
    private static final Dimension CAP_CAL_DATECOMBO_DIMENSION = new Dimension(140, 21);

    /**
     * Shared by every instance; when set, it is passed to PrintHandler for printing without a
     * dialog.
     */
    private static PrintService lastPrintService;

    /**
     * Last rentenmethode value applied to the columns; it starts at -1 so the first
     * rentenMethodeChanged call with 0, 1 or 2 always rebuilds the columns.
     */
    private int fRentenMethod = -1;
    private JTabbedPane ivjIncomeTabbedPane;
    private JPanel ivjphases;
    private JButton graphicsButton;
    private JButton erwerbsausfallWizardButton;
    private JButton pauschalButton;
    private JButton exaktButton;
    /**
     * Toggled by the graphics button; decides whether the split panes show the chart beneath the
     * tables.
     */
    private boolean showGraphics;
    /**
     * Divider size captured when the phases split pane is built, so it can be restored after the
     * divider was hidden by setting its size to 0.
     */
    private int defaultDividerSize;
    private JSplitPane splitPane;
    private JSplitPane rsSplitPane;
    private ExpandingPeriodsListPanel ivjIncomePeriodsListPanel;
    private RentenschadenExpandingPeriodsListPanel rentenschadenPeriodsListPanel; 
    private JScrollPane ivjIncomePeriodsScroller;
    private JScrollPane rentenschadenPeriodsScroller;
    private PanelListHeader fColumnHeader;
    /**
     * Model of the main periods table; its main timeline is damageincome, and deleteEinkommenRows
     * reads its first main period.
     */
    private transient PeriodsListModel fPeriodsModel;
    private transient PeriodsListModel rentenschadenPeriodsModel;
    private JRadioButton ivjRentenBildenRadio;
    private RadioPanel ivjrentenmethode;
    private JRadioButton ivjRentenRadio;
    private JRadioButton ivjWithoutRadio;
    private JPanel ivjMainpanel;
    private JPanel ivjTimeSeriesFreeChartGraphicPage;
    private JPanel secondChartPage;
    private JPanel rsChartPage;
    private transient FreeChartHandler chartHandler;
    /**
     * Non-null only while the chart is hosted under one of the split panes (phases or
     * Rentenschaden tab); toggleChart shows the chart page only when it is set.
     */
    private transient FreeChartHandler secondChartHandler;
    private transient TimelineChangeListener timelineChangeListener;
    /**
     * Redraws the charts when the damageincrente RSValue changes.
     */
    private transient ChangeListener changeListener; // for rs_value change
    /**
     * Set from outside; makes printPage print without a dialog, with the mask name and the last
     * print service.
     */
    private boolean printWithoutPrintDialog;
    private javax.swing.JCheckBox rentenschadenCheckbox;
    private javax.swing.JCheckBox insurancesCheckbox;

    private transient NominallohnButtonColumn buttonColumn;
    private JPanel checkboxPanel;
    private transient StackedFreeChartHandler stackedChartHandler;
    private JPanel cardsPanel;
    private JPanel ivjStackedGraphicPage;
    private JPanel rentenschadenTablePanel;
    private JPanel bestimmenPanel;
    /**
     * Cached marker object found by updateErwerbsausfallWizardIcon, so the boolean variant can
     * remove exactly that object when the icon is cleared.
     */
    private NamedObject erwerbsausfallWizardExported;
    /**
     * True from the start of aboutToBeShown until the events queued during it have run; the
     * timeline listener ignores events meanwhile so the refresh does not clear markers or reset
     * values.
     */
    private boolean showing;
    /**
     * Compare mode: buttons get no action listeners, table columns get the 0 flag instead of 1,
     * comment columns are left out and the notice is read-only.
     */
    private boolean isCompareCases;
    private transient PanelListColumnModel columnModel;
    /**
     * Comment column widths saved while pages queued by handleIndex0 and handleIndex1 print; they
     * are kept in fields because the restore runs later in a printer listener.
     */
    private Integer savedCommentWidth;
    private transient PanelListColumnModel rsColumnModel;
    private Integer rsSavedCommentWidth;
    private JButton deleteAllButton;
    private DateCombo ivjincomecapCal;
    private NamedPerson harmed;
    private JLabel pensionierungLabel;
    /**
     * Threshold calendar built in initialize; conditionallyTurnOffRentenschadenExaktIcon compares
     * period start dates against it.
     */
    private Calendar cal2026;
    
    
    /**
     * Builds the normal, editable panel; the model is attached later through updateFromPrefs.
     */
    public DamagePositionsIncomePanel() {
        super();
        initialize();
    }

    /**
     * Builds the panel for the compare-cases view, where every input is read-only.
     */
    public DamagePositionsIncomePanel(boolean isCompareCases) {
        super();
        this.isCompareCases = isCompareCases;
        initialize();
    }

    /**
     * used to print panelList.
     */
    public static PrinterObjectContainer printBody(ObjectSpaceManager model,
                                                   PrinterObjectParent parent,
                                                   String congruence,
                                                   int era,
                                                   String personID,
                                                   int index) {
        // Walks two parents up from the given printer object; only when that grandparent is a
        // ReportPrinter does it switch the owner DocumentWindow to this mask, take the panel now
        // shown and queue its page there. The result is always null, because the output is added
        // as print handlers rather than returned.
        if (parent instanceof PrinterObject) {
            PrinterObject printerObject = (PrinterObject)parent;
            PrinterObjectParent parent1 = printerObject.getParent();
            if (parent1 instanceof PrinterObject) {
                PrinterObject parent1PrinterObject = (PrinterObject)parent1;
                PrinterObjectParent parent2 = parent1PrinterObject.getParent();
                if (parent2 instanceof ReportPrinter) {
                    ReportPrinter reportPrinter = (ReportPrinter)parent2;
                    JFrame frame = IVPrintChooser.getTheOwnerFrame();
                    DocumentWindow documentWindow = (DocumentWindow)frame;
                    // The mask shown before switching is passed on so the print handler can go
                    // back to it after printing.
                    String returnMask = documentWindow.getCurrentMask().getPath();
                    documentWindow.setCurrentMask(INPUT_DAMAGES_INCOME);
                    DamagePositionsIncomePanel panel = (DamagePositionsIncomePanel)documentWindow.getCurrentPanel();
                    panel.addPrintableToReportPrinter(reportPrinter, index, returnMask);
                }
            }
        }
        return null;
    }

    @Override
    public void aboutToBeShown() {
        super.aboutToBeShown();
        // Set before any refresh below so that timeline events fired by the refresh are ignored by
        // the shared listener.
        showing = true;
        updateWizardExportedNamedObject();
        try {
            // The incomecap.captempnew flag decides whether the cap date combo and its label are
            // visible; if the flag is not declared, both keep their current visibility.
            NamedBoolean capTempNew = (NamedBoolean)fManager.findObject("incomecap.captempnew");
            getIncomecapCal().setVisible(capTempNew.getBoolValue());
            getPensionierungLabel().setVisible(capTempNew.getBoolValue());
        } catch (ObjectNotDeclaredError e1) {
            
        }
        updateIncomecapCalText();
        updateErwerbsausfallWizardIcon();
        updateFreeChart();
        // The chart cards follow the selected tab, so the currently selected component decides
        // where cardsPanel is placed on each showing.
        Component c = getIncomeTabbedPane().getSelectedComponent();
        reparentTheChart(c);
        if (getRootFrame() != null) {
            ((DocumentWindow)getRootFrame()).
                    updateCitationPath(getIncomeTabbedPane().getTitleAt(getIncomeTabbedPane().getSelectedIndex()));
            ((DocumentWindow)getRootFrame()).updateHelpId();
        }
        FontUtils.updateComponentTreeUI(getMainpanel());
        // Cleared only after the events already queued have been handled, which covers change
        // events caused by the updates above.
        SwingUtilities.invokeLater(() -> {showing = false;});
        // Connected last, so the refresh above does not trigger the listeners; aboutToBeHidden
        // removes them again.
        connectChangeListeners();
    }

    @Override
    public void aboutToBeHidden() {
        super.aboutToBeHidden();
        // Without this, a hidden panel would keep redrawing charts and clearing markers on every
        // timeline change.
        disconnectChangeListeners();
    }
    
    private JLabel getPensionierungLabel() {
        if(pensionierungLabel == null) {
            pensionierungLabel = new JLabel(LeonardoMessages.getString("pensionierung"));
        }
        return pensionierungLabel;
    }

    /**
     * Places the chart under the phases table only when graphics are on, the phases tab is
     * selected and the chart is hosted there; the split pane helpers then set the divider for the
     * selected tab.
     */
    private void toggleChart() {
        Component c = getIncomeTabbedPane().getSelectedComponent();
        splitPane.setRightComponent(
            (showGraphics && c == getphases() && secondChartHandler != null) ? 
                secondChartPage : null);
        splitPane.setOneTouchExpandable(showGraphics);
        toggleChartInGetPhases(c);
        toggleChartInRentenschadenTablePanel(c);
    }

    private void toggleChartInRentenschadenTablePanel(Component c) {
        // The Rentenschaden split pane exists only after the Rentenschaden tab panel has been
        // built, so it is skipped until then.
        if (rsSplitPane != null) {
            rsSplitPane.setRightComponent(
                (showGraphics && c == getRentenschadenTablePanel() && secondChartHandler != null) ? 
                    rsChartPage : null);
            rsSplitPane.setOneTouchExpandable(showGraphics);
            if (showGraphics && c == getRentenschadenTablePanel()) {
                rsSplitPane.setDividerSize(defaultDividerSize);
                int loc = rsSplitPane.getLastDividerLocation();
                // An earlier divider location is reused only if it is positive and below 85% of
                // the height; for example, with a height of 600 the limit is 510, so 300 is kept
                // while 550 is replaced by 0.58 of the height, about 348.
                if ((loc > 0) && (loc < 0.85 * rsSplitPane.getHeight())) {
                    rsSplitPane.setDividerLocation(loc);
                } else {
                    rsSplitPane.setDividerLocation(DIVIDER_PERC);
                }
            } else if (c == getRentenschadenTablePanel()) {
                // With graphics off on this tab, the divider goes to the bottom with size 0, so
                // the table fills the whole pane; on other tabs the divider is left untouched.
                rsSplitPane.setDividerLocation(1.0);
                rsSplitPane.setDividerSize(0);
            }
        }
    }

    private void toggleChartInGetPhases(Component c) {
        if (showGraphics && c == getphases()) {
            splitPane.setDividerSize(defaultDividerSize);
            int loc = splitPane.getLastDividerLocation();
            // Same rule as for the Rentenschaden pane: reuse an earlier location under 85% of the
            // height, otherwise use DIVIDER_PERC.
            if ((loc > 0) && (loc < 0.85 * splitPane.getHeight())) {
                splitPane.setDividerLocation(loc);
            } else {
                splitPane.setDividerLocation(DIVIDER_PERC);
            }
        } else if (c == getphases()) {
            splitPane.setDividerLocation(1.0);
            splitPane.setDividerSize(0);
        }
    }

    /**
     * A Swing component has only one parent, so the shared cardsPanel and checkboxPanel are
     * removed from wherever they are and added to the page of the selected tab. checkboxPanel is
     * expected to always have a parent, which it gets when the chart page is built. Tabs other
     * than these three leave the panels where they are.
     */
    private void reparentTheChart(Component selectedComp) {
        if (selectedComp == getTimeSeriesFreeChartGraphicPage()) {
            Container parent = cardsPanel.getParent();
            if (parent != null) {
                parent.remove(cardsPanel);
            }
            parent = checkboxPanel.getParent();
            parent.remove(checkboxPanel);
            // On the chart tab the chart is not hosted under a split pane, so clearing
            // secondChartHandler makes toggleChart drop the chart page from the split pane.
            secondChartHandler = null;
            toggleChart();
            ivjTimeSeriesFreeChartGraphicPage.add(cardsPanel, BorderLayout.CENTER);
            ivjTimeSeriesFreeChartGraphicPage.add(checkboxPanel, BorderLayout.NORTH);
        } else if (selectedComp == getphases()) {
            Container parent = cardsPanel.getParent();
            if (parent != null) {
                parent.remove(cardsPanel);
            }
            parent = checkboxPanel.getParent();
            parent.remove(checkboxPanel);
            secondChartHandler = chartHandler;
            // The cards are added before toggleChart, so the split pane shows a filled chart page
            // when it becomes visible.
            secondChartPage.add(cardsPanel, BorderLayout.CENTER);
            toggleChart();
            secondChartPage.add(checkboxPanel, BorderLayout.NORTH);
        } else if (selectedComp == getRentenschadenTablePanel()) {
            Container parent = cardsPanel.getParent();
            if (parent != null) {
                parent.remove(cardsPanel);
            }
            parent = checkboxPanel.getParent();
            parent.remove(checkboxPanel);
            secondChartHandler = chartHandler;
            rsChartPage.add(cardsPanel, BorderLayout.CENTER);
            toggleChart();
            rsChartPage.add(checkboxPanel, BorderLayout.NORTH);
        }
    }

    private void updateFreeChart() {
        // The timestamp and changed state are captured first and restored at the end, so
        // rebuilding the charts leaves the manager's timestamp and changed state as they were
        // before.
        TimestampAndChangedInfo timestampAndChangedInfo = LeoTimestampAndChangedUtils.getTimestampAndChangedInfo(fManager);

        clearCharts();
        // With insurances ticked, the base series is damageincome labelled as damage; otherwise it
        // is validincome labelled as the estimated income loss.
        boolean hasInsurances = insurancesCheckbox.isSelected();
        String lName = hasInsurances ?
            ReportMessages.getString("schaden") :
            LeonardoMessages.getString("schaetzung.erwerbsausfall");
        /**************************** mark billing date **************************/
        Calendar rt = fManager.findDate("billingdate");
        chartHandler.addMarker(rt, LeonardoMessages.getString("date.billing.short"));
        stackedChartHandler.addMarker(rt, LeonardoMessages.getString("date.billing.short"));
        /*************************** paint lost income ***************************/

        PeriodalTimeline val = getVal(hasInsurances);
        // Rentenschaden series are drawn only when the checkbox is visible, which happens with
        // rentenmethode 1, and ticked.
        boolean hasRentenschaden = rentenschadenCheckbox.isVisible() && rentenschadenCheckbox.isSelected();
        RSValue rsValue = getRsValue(hasRentenschaden);
        NamedPerson lHarmed = (NamedPerson)fManager.findObject("harmed");
        NamedCapitalization lCap = (NamedCapitalization)fManager.findObject(Queries.getCapName("damageincome"));
        // Both charts share one end date, so the plain and stacked cards cover the same span.
        Calendar maxDateCalendar = getMaxDateCalendar(rt, hasRentenschaden, rsValue, lHarmed, lCap);
        if (maxDateCalendar != null) {
            chartHandler.setChartMaxDate(maxDateCalendar.getTime());
            stackedChartHandler.setChartMaxDate(maxDateCalendar.getTime());
        }
        PeriodalTimeline inval = (PeriodalTimeline)fManager.findObject("invalidincome");
        // The stacked chart always gets the invalid income and the direct damage series, because
        // it is the card shown when insurances are ticked.
        stackedChartHandler.addSeriesToChart(null, null, val,
            inval, LeonardoMessages.getString("uvgivEinkommensvergleich.invalideneinkommen"),
            Color.pink, false, rsValue == null ? null : rsValue.getAhvDate(), null);
        stackedChartHandler.addDirectDamageSerieToChart("damageincome", null, val, lName, Color.red,
            false, rsValue == null ? null : rsValue.getAhvDate());
        // The plain chart is only filled when insurances are off, since only then is its card
        // visible.
        if (!hasInsurances) {
            chartHandler.addSeriesToChart(null, null, val, inval, true,
                LeonardoMessages.getString("uvgivEinkommensvergleich.invalideneinkommen"),
                Color.pink, false, rsValue == null ? null : rsValue.getAhvDate(), null);
            // The flag after the colour is true only when neither Rentenschaden nor insurances are
            // shown, that is, when this is the last series drawn.
            chartHandler.addSeriesToChart(null, null, val, inval, false,
                lName, Color.red, !hasRentenschaden && !hasInsurances, rsValue == null ? null : rsValue.getAhvDate(), null);
        }
        chartHandler.setTransparency(1.0F);
        stackedChartHandler.setTransparency(1.0F);
        // Preparation for "Regress", a separate series of insurances
        TimelineSum regressDamage = null;
        // The regress sum is only needed for the insurance series; prepareDummies is applied to it
        // before it is charted.
        if (hasInsurances) {
            regressDamage = (TimelineSum)fManager.findObject("regress");
            TimelineUtil.prepareDummies(regressDamage);
        }
        addSeriesToTheChartHandlers(hasInsurances, hasRentenschaden, rsValue, lHarmed, lCap, regressDamage);
        
        LeoTimestampAndChangedUtils.restoreTimestampAndChanged(fManager, timestampAndChangedInfo);
    }

    private void addSeriesToTheChartHandlers(boolean hasInsurances, boolean hasRentenschaden, RSValue rsValue,
        NamedPerson lHarmed, NamedCapitalization lCap, TimelineSum regressDamage) {
        // With Rentenschaden, both charts get the rs_damageincome series, and the stacked chart
        // also gets insurance series bounded by the AHV date and the date the harmed person
        // reaches the cap age. Without Rentenschaden, insurance series are added with no bounds.
        if (hasRentenschaden) {
            RentenschadenTimeline rsTimeline = (RentenschadenTimeline)fManager.findObject("rs_damageincome");
            chartHandler.addRentenschaden(null, null, rsTimeline, !hasInsurances, rsValue.getAhvDate());
            stackedChartHandler.addRentenschaden(null, null, rsTimeline, !hasInsurances, rsValue.getAhvDate());
            if (hasInsurances) {
                stackedChartHandler.addInsuranceSeriesToChart("damageincome", null, regressDamage, rsValue.getAhvDate(),
                    lHarmed.getDateForAge(lCap.getAge()));
            }
        } else if (hasInsurances) {
            stackedChartHandler.addInsuranceSeriesToChart("damageincome", null, regressDamage, null, null);
        }
    }

    private Calendar getMaxDateCalendar(Calendar dt, boolean hasRentenschaden, RSValue rsValue, NamedPerson lHarmed,
        NamedCapitalization lCap) {
        // Starts from the date the harmed person reaches the cap age and takes the later of that
        // date and the billing date, or today when there is no billing date; with Rentenschaden
        // the result is replaced by the mortality date from rsValue.
        Calendar maxDateCalendar = lHarmed.getDateForAge(lCap.getAge());
        if (dt != null) {
            if (maxDateCalendar == null || dt.after(maxDateCalendar)) {
                maxDateCalendar = dt;
            }
        } else {
            Calendar cal = fManager.findDate("today");
            if (maxDateCalendar == null || cal.after(maxDateCalendar)) {
                maxDateCalendar = cal;
            }
        }
        if (hasRentenschaden) {
            if (maxDateCalendar != null) {
                // don't change the harmed's values...
                maxDateCalendar = (Calendar)maxDateCalendar.clone();
            } else {
                maxDateCalendar = Calendar.getInstance();
            }
            maxDateCalendar.setTime(rsValue.getMortalDate().getTime());
        }
        return maxDateCalendar;
    }

    private RSValue getRsValue(boolean hasRentenschaden) {
        // Null unless Rentenschaden is shown; the chart code checks for null before reading the
        // AHV date.
        RSValue rsValue = null;
        if (hasRentenschaden) {
            rsValue = (RSValue)fManager.findObject("damageincrente");
        }
        return rsValue;
    }

    private PeriodalTimeline getVal(boolean hasInsurances) {
        // damageincome is used when insurances are shown, validincome otherwise.
        PeriodalTimeline val = null;
        if (hasInsurances) {
            val = (PeriodalTimeline)fManager.findObject("damageincome");
        } else {
            val = (PeriodalTimeline)fManager.findObject("validincome");
        }
        return val;
    }

    private void clearCharts() {
        // The end dates are reset to null so a later chart only gets an end date when
        // getMaxDateCalendar finds one.
        chartHandler.clear();
        stackedChartHandler.clear();
        chartHandler.setChartMaxDate(null);
        stackedChartHandler.setChartMaxDate(null);
    }

    /**
     * disconnect from the data model.
     */
    @Override 
    public void disconnectFromModel() {
        // Listeners are removed first, then the controller-bound items and the list panel, before
        // the superclass drops the model.
        disconnectChangeListeners();
        
        fController.disconnectItem(getIncomeTabbedPane());
        fController.disconnectItem(getrentenmethode());
        fController.disconnectItem(getIncomecapCal());
        getIncomePeriodsListPanel().disconnectModel();
        super.disconnectFromModel();
    }

    private void connectChangeListeners() {
        // The same seven names appear in disconnectChangeListeners; a name added to only one list
        // would leave a listener attached or never attached.
        Stream.of("validincome", "damageincome", "familienzulagen", "invalidincome", "rsPerYear", "incomeanb", "incomeagb")
            .forEach(this::connectTimelineListener);
        connectRSValueListener("damageincrente");
    }

    private void disconnectChangeListeners() {
        Stream.of("validincome", "damageincome", "familienzulagen", "invalidincome", "rsPerYear", "incomeanb", "incomeagb")
            .forEach(this::disconnectTimelineListener);
        disconnectRSValueListener("damageincrente");
    }

    private void connectRSValueListener(String objectId) {
        // Removing before adding keeps a single registration even though connecting happens on
        // every showing and also in updateFromPrefs and rentenMethodeChanged.
        safelyConnectOrDisconnectListener(objectId, RSValue.class, rsValue -> {
            rsValue.removeChangeListener(changeListener);
            rsValue.addChangeListener(changeListener);
        });
    }

    private void disconnectRSValueListener(String objectId) {
        safelyConnectOrDisconnectListener(objectId, RSValue.class, rsValue -> rsValue.removeChangeListener(changeListener));
    }

    private void connectTimelineListener(String name) {
        // Same remove-then-add rule for timelines, so repeated connects never stack duplicate
        // listeners.
        safelyConnectOrDisconnectListener(name, PeriodalTimeline.class, timeline -> {
            timeline.removeTimelineChangeListener(timelineChangeListener);
            timeline.addTimelineChangeListener(timelineChangeListener);
        });
    }

    private void disconnectTimelineListener(String name) {
        safelyConnectOrDisconnectListener(name, PeriodalTimeline.class, 
            timeline -> timeline.removeTimelineChangeListener(timelineChangeListener));
    }

    /**
     * A missing object is logged and skipped, so one undeclared timeline does not stop the others
     * from being connected; an object of the wrong type makes Class.cast throw ClassCastException,
     * which is not caught here.
     */
    private <T> void safelyConnectOrDisconnectListener(String objectId, Class<T> expectedType, Consumer<T> connectionAction) {
        try {
            T object = expectedType.cast(fManager.findObject(objectId));
            connectionAction.accept(object);
        } catch (ObjectNotDeclaredError e) {
            IFAlert.logError(e);
        }
    }

    private JButton getGraphicsButton() {
        if (graphicsButton == null) {
            graphicsButton = new JButton();
            graphicsButton.setName("graphicsButton");
            graphicsButton.setLocation(new Point(8, 4));
            graphicsButton.setText(showGraphics ? LeonardoMessages.getString("hideGraphics") : LeonardoMessages.getString("showGraphics"));
            // In compare mode no listener is added, so the button shows its label but does
            // nothing.
            if (!isCompareCases) {
                graphicsButton.addActionListener(e -> {
                    showGraphics = !showGraphics;
                    graphicsButton.setText(showGraphics ? LeonardoMessages.getString("hideGraphics") : LeonardoMessages
                        .getString("showGraphics"));
                    toggleChart();
                });
            }
            
        }
        return graphicsButton;
    }

    private JButton getErwerbsausfallWizardButton() {
        if (erwerbsausfallWizardButton == null) {
            erwerbsausfallWizardButton = new JButton();
            erwerbsausfallWizardButton.setName("erwerbsausfallWizardButton");
            erwerbsausfallWizardButton.setLocation(new Point(8, 4));
            erwerbsausfallWizardButton.setHorizontalTextPosition(SwingConstants.LEFT);
            erwerbsausfallWizardButton.setText(LeonardoMessages.getString("inputRechner"));
            erwerbsausfallWizardButton.setToolTipText(TooltipsMessages.getString("erwerbsausfallButton"));
            if (!isCompareCases) {
                erwerbsausfallWizardButton.addActionListener(e -> {
                    // Each click builds a new wizard bound to the current manager and this panel.
                    ErwerbsausfallWizard erwerbsausfallWizard = new ErwerbsausfallWizard(getRootFrame(), fManager, true, this);
                    erwerbsausfallWizard.setVisible(true);
                });
            }
        }
        return erwerbsausfallWizardButton;
    }

    private JButton getPauschalButton() {
        if (pauschalButton == null) {
            pauschalButton = new JButton();
            pauschalButton.setName("pauschalButton");
            pauschalButton.setText(DialogMessages.getString("rentenschaden.pauschal"));
            pauschalButton.setToolTipText(TooltipsMessages.getString("pauschalButton"));
            Dimension dim = pauschalButton.getPreferredSize();
            pauschalButton.setPreferredSize(new Dimension(BIG_BUTTON_WIDTH, dim.height));
            pauschalButton.setHorizontalTextPosition(SwingConstants.LEFT);

            // In compare mode the button opens nothing; only its icon reflects the export state.
            if (!isCompareCases) {
                pauschalButton.addActionListener(e -> {
                    RentenschadenPauschal dialog = new RentenschadenPauschal(getRootFrame(), this);
                    dialog.setManager(fManager);
                    // The wait cursor is set on the frame before the dialog is shown.
                    getRootFrame().setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
                    dialog.setVisible(true);
                });
            }

            CSH.setHelpIDString(pauschalButton, UPDATE_14_01);
        }

        return pauschalButton;
    }

    public void updateRentenschadenPauschalIcon() {
        // The flat-rate and exact exports exclude each other: a flat-rate marker shows its own
        // icon and clears the exact one, which also removes the exact marker. Without the marker,
        // the flat-rate icon is cleared.
        String name = RENTENSCHADEN_PAUSCHAL_EXPORTED;
        if (fManager != null) {
            try {
                fManager.findObject(name);
                updateRentenschadenPauschalIcon(true);
                updateRentenschadenExaktIcon(false);
            } catch (ObjectNotDeclaredError e) {
                updateRentenschadenPauschalIcon(false);
            }
        }
    }

    /**
     * Mirror of updateRentenschadenPauschalIcon(): an exact export clears the flat-rate marker and
     * icon.
     */
    public void updateRentenschadenExaktIcon() {
        // Exact counterpart of the flat-rate check; nothing happens while no manager is attached.
        String name = "rentenschadenExaktExported";
        if (fManager != null) {
            try {
                fManager.findObject(name);
                updateRentenschadenExaktIcon(true);
                updateRentenschadenPauschalIcon(false);
            } catch (ObjectNotDeclaredError e) {
                updateRentenschadenExaktIcon(false);
            }
        }
    }

    public void updateRentenschadenPauschalIcon(boolean showIcon) {
        // Clearing the icon also deletes the marker, so a later parameterless update sees no
        // export; a marker that is already absent is ignored.
        getPauschalButton().setIcon(showIcon ? Images.VI_ICON : null);
        if (!showIcon) {
            try {
                fManager.removeObject(RENTENSCHADEN_PAUSCHAL_EXPORTED);
            } catch (ObjectNotDeclaredError e) {
                // Do nothing
            }
        }
    }

    public void updateRentenschadenExaktIcon(boolean showIcon) {
        // A half icon is shown when the exact export is marked but no rentenschadenExaktVersion
        // object exists; the full icon is shown when it does.
        boolean isHalf = false;
        NamedString rentenschadenExaktVersion = null;
        try {
            rentenschadenExaktVersion = (NamedString)fManager.findObject("rentenschadenExaktVersion");
        } catch (ObjectNotDeclaredError e1) {
        }
        if (showIcon && rentenschadenExaktVersion == null) {
            isHalf = true;
        }
        Icon icon = isHalf ? Images.HALF_VI_ICON : Images.VI_ICON;
        getExaktButton().setIcon(showIcon ? icon : null);
        if (!showIcon) {
            try {
                fManager.removeObject("rentenschadenExaktExported");
            } catch (ObjectNotDeclaredError e) {
                // Do nothing
            }
        }
    }

    private JButton getExaktButton() {
        if (exaktButton == null) {
            exaktButton = new JButton();
            exaktButton.setName("exaktButton");
            exaktButton.setText(DialogMessages.getString("rentenschaden.exakt"));
            exaktButton.setToolTipText(TooltipsMessages.getString("exaktButton"));
            Dimension dim = exaktButton.getPreferredSize();
            exaktButton.setPreferredSize(new Dimension(BIG_BUTTON_WIDTH, dim.height));
            exaktButton.setHorizontalTextPosition(SwingConstants.LEFT);

            if (!isCompareCases) {
                // After the dialog is confirmed, the aufgabeRentenschadenExaktChanged task is
                // marked done and the window's task icon refreshed; if the task is not declared,
                // nothing more happens.
                exaktButton.addActionListener(e -> {
                    RentenschadenExakt dialog = new RentenschadenExakt(getRootFrame(), this, fManager);
                    dialog.setManager(fManager);
                    getRootFrame().setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
                    dialog.setVisible(true);
                    if (dialog.getOK()) {
                        try {
                            NamedAufgabe rentenschadenExaktChangedAufgabe =
                                (NamedAufgabe)fManager.findObject("aufgabeRentenschadenExaktChanged");
                            rentenschadenExaktChangedAufgabe.setDone(true);
                            JFrame rootFrame = getRootFrame();
                            if (rootFrame instanceof DocumentWindow) {
                                DocumentWindow dw = (DocumentWindow)rootFrame;
                                dw.updateAufgabenIcon();
                            }
                        } catch (ObjectNotDeclaredError e1) {
                            // Do nothing
                        }
                    }
                });
            }

            CSH.setHelpIDString(exaktButton, UPDATE_14_01);
        }

        return exaktButton;
    }

    private JPanel getTimeSeriesFreeChartGraphicPage() {
        // Built once, while the tabbed pane is built in the constructor; it creates chartHandler,
        // both checkboxes and cardsPanel, which updateFreeChart and the printing code use
        // directly.
        if (ivjTimeSeriesFreeChartGraphicPage == null) {
            ivjTimeSeriesFreeChartGraphicPage = new JPanel();
            ivjTimeSeriesFreeChartGraphicPage.setName("FreeChartGraphicPage");
            ivjTimeSeriesFreeChartGraphicPage.setLayout(new BorderLayout());
            String title = LeonardoMessages.getString("validenInvalidenEinkommen");
            chartHandler = new FreeChartHandler(title);
            rentenschadenCheckbox = new JCheckBox(LeonardoMessages.getString("rentenschaden.checkbox"));
            rentenschadenCheckbox.setSelected(false);
            rentenschadenCheckbox.addActionListener(e -> {
                updateFreeChart();
            });
            insurancesCheckbox = new JCheckBox(LeonardoMessages.getString("insurances.checkbox"));
            insurancesCheckbox.setSelected(false);
            // Switches to the card that matches the checkbox before redrawing, so the redrawn
            // chart is the one on screen.
            insurancesCheckbox.addActionListener(e -> {
                CardLayout cl1 = (CardLayout)cardsPanel.getLayout();
                String showStr = CHART_WITHOUT_DETAILS;
                if (insurancesCheckbox.isSelected()) {
                    showStr = CHART_WITH_DETAILS;
                }
                cl1.show(cardsPanel, showStr);
                updateFreeChart();
            });
            // The checkboxes sit above the cards; both panels later move together between the
            // chart tab and the split panes.
            checkboxPanel = new JPanel(new FlowLayout(FlowLayout.LEFT));
            checkboxPanel.add(rentenschadenCheckbox);
            checkboxPanel.add(insurancesCheckbox);
            ivjTimeSeriesFreeChartGraphicPage.add(checkboxPanel, BorderLayout.NORTH);
            cardsPanel = new JPanel(new CardLayout());
            cardsPanel.add(getStackedChartGraphicPage(), CHART_WITH_DETAILS);
            cardsPanel.add(chartHandler.getChartPanel(), CHART_WITHOUT_DETAILS);
            // Initially the chart without details is shown
            CardLayout cl = (CardLayout)cardsPanel.getLayout();
            cl.show(cardsPanel, CHART_WITHOUT_DETAILS);
            ivjTimeSeriesFreeChartGraphicPage.add(cardsPanel, BorderLayout.CENTER);
        }
        return ivjTimeSeriesFreeChartGraphicPage;
    }

    private JPanel getStackedChartGraphicPage() {
        // Creates stackedChartHandler; called while the chart page is built, so the handler exists
        // before any chart update.
        if (ivjStackedGraphicPage == null) {
            ivjStackedGraphicPage = new JPanel();
            ivjStackedGraphicPage.setName("StackedGraphicPage");
            ivjStackedGraphicPage.setLayout(new BorderLayout());
            stackedChartHandler =
                new StackedFreeChartHandler(LeonardoMessages.getString("direktschadenVersicherungsleistungen"), false);
            ivjStackedGraphicPage.add(stackedChartHandler.getChartPanel(), BorderLayout.CENTER);
        }
        return ivjStackedGraphicPage;
    }

    private JPanel getSecondChartPage() {
        // Empty host page under the phases table; reparentTheChart moves the chart cards into it.
        if (secondChartPage == null) {
            secondChartPage = new JPanel();
            secondChartPage.setName("secondChartPage");
            secondChartPage.setLayout(new BorderLayout());
        }
        return secondChartPage;
    }

    private JPanel getRsChartPage() {
        // Empty host page under the Rentenschaden table; reparentTheChart moves the chart cards
        // into it.
        if (rsChartPage == null) {
            rsChartPage = new JPanel();
            rsChartPage.setName("rsChartPage");
            rsChartPage.setLayout(new BorderLayout());
        }
        return rsChartPage;
    }

    private ExpandingPeriodsListPanel getIncomePeriodsListPanel() {
        if (ivjIncomePeriodsListPanel == null) {
            // The compare flag is passed on to the list panel; the bounds are only a starting size
            // before layout.
            ivjIncomePeriodsListPanel = new ExpandingPeriodsListPanel(isCompareCases);
            ivjIncomePeriodsListPanel.setName("IncomePeriodsListPanel");
            ivjIncomePeriodsListPanel.setBounds(0, 0, 1, 1);
        }
        return ivjIncomePeriodsListPanel;
    }

    private JScrollPane getIncomePeriodsScroller() {
        if (ivjIncomePeriodsScroller == null) {
            ivjIncomePeriodsScroller = new JScrollPane();
            ivjIncomePeriodsScroller.setName("IncomePeriodsScroller");
            ivjIncomePeriodsScroller.setViewportView(getIncomePeriodsListPanel());
        }
        return ivjIncomePeriodsScroller;
    }

    private JTabbedPane getIncomeTabbedPane() {
        if (ivjIncomeTabbedPane == null) {
            // Starts with two tabs, phases at 0 and the chart at 1; addRentenschadenTab inserts
            // the Rentenschaden table at index 1, pushing the chart to 2.
            ivjIncomeTabbedPane = new JTabbedPane();
            ivjIncomeTabbedPane.setName("IncomeTabbedPane");
            ivjIncomeTabbedPane.insertTab("phases", null, getphases(), null, 0);
            ivjIncomeTabbedPane.insertTab("Grafik", null, getTimeSeriesFreeChartGraphicPage(), null, 1);
            ivjIncomeTabbedPane.setFocusable(true);

            // On every tab change: the graphics and delete-all buttons show only on the two table
            // tabs, the wizard button hides on the Rentenschaden tab, the chart cards move to the
            // new tab and the window's help id and citation path follow. It uses the
            // graphicsButton and deleteAllButton fields directly, which getMainpanel creates
            // before any tab change can happen.
            ivjIncomeTabbedPane.addChangeListener(e -> {
                Component c = getIncomeTabbedPane().getSelectedComponent();
                graphicsButton.setVisible(
                    (c == getphases()) || (c == getRentenschadenTablePanel()));
                getErwerbsausfallWizardButton().setVisible(c != getRentenschadenTablePanel());
                reparentTheChart(c);

                JFrame rootFrame = getRootFrame();
                if (rootFrame instanceof DocumentWindow) {
                    DocumentWindow dw = (DocumentWindow)rootFrame;
                    dw.updateHelpId();
                    dw.updateCitationPath(
                        ivjIncomeTabbedPane.getTitleAt(ivjIncomeTabbedPane.getSelectedIndex()));
                }
                deleteAllButton.setVisible(
                    (c == getphases()) || (c == getRentenschadenTablePanel()));
            });
        }
        return ivjIncomeTabbedPane;
    }

    @Override
    public String getHelpId() {
        // Only the phases tab at index 0 has its own help id; the Rentenschaden and chart tabs
        // share the other one.
        int index = ivjIncomeTabbedPane.getSelectedIndex();
        if (index == 0) {
            return "Inv_Eingaben_Schaden_EA_Eink";
        } else {
            return "Update06_12";
        }
    }

    private JPanel getMainpanel() {
        // Layout: graphics and wizard buttons top left, the notice top right, the tabs in the
        // centre, delete-all bottom right. The graphics button is created before the tabbed pane,
        // whose change listener reads that field.
        if (ivjMainpanel == null) {
            ivjMainpanel = new JPanel();
            ivjMainpanel.setName("Mainpanel");
            ivjMainpanel.setLayout(new BorderLayout());

            JPanel eastPanel = new JPanel(new FlowLayout(FlowLayout.RIGHT, 5, 0));
            eastPanel.add(getNoticeDamagePositionsIncome());
            JPanel westPanel = new JPanel(new FlowLayout(FlowLayout.LEFT, 10, 0));
            westPanel.add(getGraphicsButton());
            westPanel.add(getErwerbsausfallWizardButton());

            JPanel northPanel = new JPanel(new BorderLayout());
            northPanel.add(westPanel, BorderLayout.WEST);
            northPanel.add(eastPanel, BorderLayout.EAST);


            ivjMainpanel.add(northPanel, BorderLayout.NORTH);
            ivjMainpanel.add(getIncomeTabbedPane(), BorderLayout.CENTER);
            
            JPanel southPanel = new JPanel(new FlowLayout(FlowLayout.RIGHT, 5, 0));
            southPanel.add(getDeleteAllButton());
            ivjMainpanel.add(southPanel,BorderLayout.SOUTH);
        }
        return ivjMainpanel;
    }

    
    private JButton getDeleteAllButton() {
        if(deleteAllButton == null) {
            deleteAllButton = new JButton(LeonardoMessages.getString("deleteAllButton"));
            // A warning result of 0 confirms; rows are cleared only on the two table tabs, and on
            // the chart tab nothing happens.
            deleteAllButton.addActionListener(e -> {
                int result = LeoAlert.showWarning(this, "deleteAllRows","",null);
               if(result == 0) {
                    Component c = getIncomeTabbedPane().getSelectedComponent();
                    if (c == getphases()) {
                        deleteEinkommenRows();
                    } else if (c == getRentenschadenTablePanel()) {
                        deleteRentenschadenRows();
                    }
               }
            });
        }
        return deleteAllButton;
    }

    private void deleteEinkommenRows() {
        // The wait cursor is set on both this panel and the frame, and both are reset at the end.
        setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
        if(getRootFrame() != null) {
            getRootFrame().setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
        }
        // The first main period's user to-date is set to the timeline's own to-date before every
        // period of that timeline is reset.
        TimelinePeriod firstPeriod = fPeriodsModel.getMainPeriod(0);
        Calendar kapea = firstPeriod.getTimeline().getToDate();
        firstPeriod.setUserToDate(kapea);
        int count = firstPeriod.getTimeline().getPeriodCount();
        for(int i=0;i < count;i++) {
            // Each period is cast to RentenschadenPeriod; comments, valid and invalid start
            // values, the default eu, pstartvalue (set to 0), the family allowance and any total
            // override are reset.
            RentenschadenPeriod period = (RentenschadenPeriod)firstPeriod.getTimeline().getPeriod(i);
            period.clearAttributesStartingWith("comment");
            period.setStartValue(null);
            period.setValidStartValue(null);
            period.setInvalidStartValue(null);
            period.setDefaultEu();
            period.setAttribute("pstartvalue", Integer.valueOf(0));
            period.nullifyFamzValue();
            period.removeTotalOverride();
        }
        setCursor(Cursor.getDefaultCursor());
        if(getRootFrame() != null) {
            getRootFrame().setCursor(Cursor.getDefaultCursor());
        }
    }
    
    private void deleteRentenschadenRows() {
        setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
        if(getRootFrame() != null) {
            getRootFrame().setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
        }
        // Same pattern for the Rentenschaden table: the first period gets the timeline's to-date
        // as its user to-date, then each period is cleared.
        TimelinePeriod firstPeriod = rentenschadenPeriodsModel.getMainPeriod(0);
        Calendar tod = firstPeriod.getTimeline().getToDate();
        firstPeriod.setUserToDate(tod);
        int count = firstPeriod.getTimeline().getPeriodCount();
        for(int i=0;i < count;i++) {
            RentenschadenPeriod period = (RentenschadenPeriod)firstPeriod.getTimeline().getPeriod(i);
            period.setHypothetischeRentenValue(null);
            period.setFinanzierteRentenValue(null);
            period.setAttribute("comment", null);
            // Per-unit comments are stored as comment0 up to comment(n-1); a period with 3 units
            // clears comment0, comment1 and comment2 besides the plain comment.
            long subNum =  period.getNumberOfUnits();
            for(int j=0;j < subNum;j++) {
                period.setAttribute("comment"+j,null);
            }
        }
        setCursor(Cursor.getDefaultCursor());
        if(getRootFrame() != null) {
            getRootFrame().setCursor(Cursor.getDefaultCursor());
        }
        
    }
    private GenericNotice getNoticeDamagePositionsIncome() {
        // The inherited notice field is created on first use; in compare mode it is read-only.
        if (genericNotice == null) {
            genericNotice = new GenericNotice();
            if (isCompareCases) {
                genericNotice.setReadOnly(true);
            }
            genericNotice.setName("NoticeDamagePositionsIncome");
        }
        return genericNotice;
    }

    @Override
    public GenericNotice getGenericNotice() {
        return getNoticeDamagePositionsIncome();
    }

    private JPanel getphases() {
        // North strip: the method radio panel on the left and the pension label with the cap date
        // combo on the right. Centre: a vertical split with the table on top and the chart page
        // below, but only when graphics are shown.
        if (ivjphases == null) {
            ivjphases = new JPanel();
            ivjphases.setName("phases");
            ivjphases.setLayout(new BorderLayout());
            JPanel northPanel = new JPanel(new FlowLayout(FlowLayout.LEFT));
            if(isCompareCases) {
                MyGlassPaneWrapper myLeftGlassPaneWrapper = new MyGlassPaneWrapper(getrentenmethode());
                myLeftGlassPaneWrapper.activateGlassPane(true);
                northPanel.add(myLeftGlassPaneWrapper);
            } else {
                northPanel.add(getrentenmethode());
            }
            
            JPanel radioAndComboPanel = new JPanel(new BorderLayout());
            radioAndComboPanel.add(getrentenmethode(), BorderLayout.WEST);
            JPanel comboPanel = new JPanel(new FlowLayout(FlowLayout.LEFT));
            comboPanel.add(getPensionierungLabel());
            comboPanel.add(getIncomecapCal());
            radioAndComboPanel.add(comboPanel, BorderLayout.EAST);
            
            ivjphases.add(radioAndComboPanel, BorderLayout.NORTH);
            // Always initilize the second chart page...
            secondChartPage = getSecondChartPage();
            splitPane = new JSplitPane(JSplitPane.VERTICAL_SPLIT, getIncomePeriodsScroller(), 
                showGraphics ? secondChartPage : null);
            // Extra height is shared equally between the table and the chart.
            splitPane.setResizeWeight(0.5);
            splitPane.setBorder(null);
            splitPane.setOneTouchExpandable(showGraphics);
            // Captured before any hiding sets the size to 0; the toggle methods restore this
            // value.
            defaultDividerSize = splitPane.getDividerSize();
            ivjphases.add(splitPane, BorderLayout.CENTER);
        }
        return ivjphases;
    }

    private JRadioButton getRentenBildenRadio() {
        if (ivjRentenBildenRadio == null) {
            ivjRentenBildenRadio = new JRadioButton();
            ivjRentenBildenRadio.setName("RentenBildenRadio");
            ivjRentenBildenRadio.setText(LeonardoMessages.getString("brutto-brutto"));
            ivjRentenBildenRadio.setMargin(new Insets(0, 0, 0, 0));
        }
        return ivjRentenBildenRadio;
    }

    private RadioPanel getrentenmethode() {
        if (ivjrentenmethode == null) {
            ivjrentenmethode = new RadioPanel();
            // The map pairs 0 with 1 and 1 with 0 and keeps 2, so the first two positions are
            // swapped between the panel and the stored value while the third is unchanged.
            HashMap<Integer, Integer> conversionMap = new HashMap<>();
            conversionMap.put(0, 1);
            conversionMap.put(1, 0);
            conversionMap.put(2, 2);
            ivjrentenmethode.setConversionMap(conversionMap);
            ivjrentenmethode.setName("rentenmethode");
            ivjrentenmethode.setLayout(new GridBagLayout());

            GridBagConstraints constraintsRentenRadio = new GridBagConstraints();
            constraintsRentenRadio.gridx = 1;
            constraintsRentenRadio.gridy = 1;
            constraintsRentenRadio.anchor = GridBagConstraints.WEST;
            constraintsRentenRadio.weighty = 1.0;
            constraintsRentenRadio.insets = new Insets(4, 4, 4, 4);
            // The buttons sit in grid columns 1 to 3 in the order RentenRadio, WithoutRadio,
            // RentenBildenRadio; only the last has a horizontal weight, so it takes any extra
            // width.
            ivjrentenmethode.add(getRentenRadio(), constraintsRentenRadio);

            GridBagConstraints constraintsWithoutRadio = new GridBagConstraints();
            constraintsWithoutRadio.gridx = 2;
            constraintsWithoutRadio.gridy = 1;
            constraintsWithoutRadio.anchor = GridBagConstraints.WEST;
            constraintsWithoutRadio.weighty = 1.0;
            constraintsWithoutRadio.insets = new Insets(4, 8, 4, 4);
            ivjrentenmethode.add(getWithoutRadio(), constraintsWithoutRadio);

            GridBagConstraints constraintsRentenBildenRadio = new GridBagConstraints();
            constraintsRentenBildenRadio.gridx = 3;
            constraintsRentenBildenRadio.gridy = 1;
            constraintsRentenBildenRadio.anchor = GridBagConstraints.WEST;
            constraintsRentenBildenRadio.weightx = 1.0;
            constraintsRentenBildenRadio.weighty = 1.0;
            constraintsRentenBildenRadio.insets = new Insets(4, 4, 4, 4);
            ivjrentenmethode.add(getRentenBildenRadio(), constraintsRentenBildenRadio);
        }
        return ivjrentenmethode;
    }

    private JRadioButton getRentenRadio() {
        if (ivjRentenRadio == null) {
            ivjRentenRadio = new JRadioButton();
            ivjRentenRadio.setName("RentenRadio");
            ivjRentenRadio.setText(LeonardoMessages.getString("netto"));
            ivjRentenRadio.setMargin(new Insets(0, 0, 0, 0));
        }
        return ivjRentenRadio;
    }

    private JRadioButton getWithoutRadio() {
        if (ivjWithoutRadio == null) {
            ivjWithoutRadio = new JRadioButton();
            ivjWithoutRadio.setName("WithoutRadio");
            ivjWithoutRadio.setText(LeonardoMessages.getString("brutto"));
            ivjWithoutRadio.setMargin(new Insets(0, 0, 0, 0));
        }
        return ivjWithoutRadio;
    }

    @Override 
    public boolean canPrint() {
        // Printing is offered whenever any tab is selected.
        Component c = ivjIncomeTabbedPane.getSelectedComponent();
        return c != null;
    }

    /**
     * calls printActivePage with pageNumber.
     */
    public void printActivePage(Integer pageNumber) {
        // A null page number gives page 1, otherwise the number plus one is used, so 0 prints as
        // page 1 and 4 as page 5; that number is also recorded as the last printed page.
        int num = pageNumber == null ? 1 : pageNumber.intValue() + 1;
        printActivePage(num);
        IVPrintChooser.setLastPrintedPageNumber(num);
    }
    /**
     * The printActivePage method implements the ability to print the current page.
     */
    @Override
    public void printActivePage() {
        printActivePage(1);
    }

    public void printChart(Integer pageNumber, boolean disableDialogs) {
        // Prints only the chart card currently in use (stacked when insurances are ticked) in a
        // 1000 by 700 window; with dialogs disabled, the mask name and any remembered print
        // service are used. The job is always ended, even if printing fails.
        int num = pageNumber == null ? 1: pageNumber.intValue() + 1;
        ArrayList<Component> compsVec = new ArrayList<>();
        compsVec.add(insurancesCheckbox.isSelected() ? stackedChartHandler.getChartPanel() : chartHandler.getChartPanel());
        ReportPrinter printer = null;
        printer = ObjectSpacePanel.createReportPrinterJob(null);
        printer.setCurrentPage(num);
        PrintReport report = new PrintReport(printer);
        try {
            PrinterObjectContainer header = printHeader(report);
            PrinterObjectContainer footer = printFooter(report);
            Component[] compsToPrint = new Component[compsVec.size()];
            for (int i = 0; i < compsVec.size(); i++) {
                compsToPrint[i] = compsVec.get(i);
            }
            PrintHandler ph = new PrintHandler(compsToPrint, "", header, footer, getRootFrame());
            ph.setVerticalGap(0);
            ph.setWindowWidth(1000);
            ph.setWindowHeight(700);
            if (disableDialogs) {
                ph.setPrintWithoutPrintDialog(true);
                ph.setPrintMask(INPUT_DAMAGES_INCOME);
                if (lastPrintService != null) {
                    ph.setPrintService(lastPrintService);
                }
            }
            ph.print();
        } catch (ReportPrinterException e) {
            LeoAlert.showErrorAlert(getRootFrame(), PRINT_FAILED, e.getMessage(), null);
        } finally {
            printer.endJob();
        }
        IVPrintChooser.setLastPrintedPageNumber(num);
    }

    /**
     * The printActivePage method implements the ability to print the current page.
     */
    private void printActivePage(int pageNum) {
        JFrame frame = getRootFrame();
        // Chooses the content by tab: the chart tab goes to printChart; the Rentenschaden tab
        // prints the flat-rate/exact button strip, the table and the chart if it is shown; the
        // phases tab prints the method radios, the table and the chart if it is shown.
        Component c = ivjIncomeTabbedPane.getSelectedComponent();
        if (c == getTimeSeriesFreeChartGraphicPage()) {
            printChart(null, false);
        } else if(c == getRentenschadenTablePanel()) {
            ArrayList<Component> vec = new ArrayList<>();
            vec.add(bestimmenPanel);
            vec.add(rsSplitPane.getLeftComponent());
            if (rsSplitPane.getRightComponent() != null) {
                vec.add(insurancesCheckbox.isSelected() ? stackedChartHandler.getChartPanel() : chartHandler.getChartPanel());
            }
            String title = MaskNames.getString(INPUT_DAMAGES_INCOME) + " " + LeonardoMessages.getString(RENTENSCHADEN);
            printPage(pageNum, frame, vec, title);
        } else if(c == getphases()) {
            ArrayList<Component> vec = new ArrayList<>();
            vec.add(ivjrentenmethode);
            vec.add(splitPane.getLeftComponent());
            if (splitPane.getRightComponent() != null) {
                vec.add(insurancesCheckbox.isSelected() ? stackedChartHandler.getChartPanel() : chartHandler.getChartPanel());
            }
            String title = MaskNames.getString(INPUT_DAMAGES_INCOME);
            printPage(pageNum, frame, vec, title);
        }
    }

    private void printPage(int pageNum, JFrame frame, ArrayList<Component> vec, String title) {
        // Comment cells are hidden and the comment column narrowed only for printing; the finally
        // block makes hidden components visible again and restores the saved width, whether
        // printing succeeded or not.
        ReportPrinter printer = null;
        
        ArrayList<Component> hiddenComps = new ArrayList<>();
        
        printer = ObjectSpacePanel.createReportPrinterJob(null);
        printer.setCurrentPage(pageNum);
        PrintReport report = new PrintReport(printer);
        
        Integer savedCommentWidthInt = null;
        
        try {
                
            PrinterObjectContainer header = printHeader(report);
            PrinterObjectContainer footer = printFooter(report);
            Component[] compsToPrint = new Component[vec.size()];
            for (int i = 0; i < vec.size(); i++) {
                if (vec.get(i) instanceof JScrollPane) {
                    JScrollPane sp = (JScrollPane)vec.get(i);
                    
                    // The value returned here is written back to the last column of the main
                    // column model in the finally block.
                    savedCommentWidthInt = HideCommentsUtils.shrinkCommentColumn(fColumnHeader.getColumnModel());
                    
                    HideCommentsUtils.hideCommentsInHeader((PanelListHeader)sp.getColumnHeader().getView(), hiddenComps);
                    HideCommentsUtils.hideComments(sp.getViewport(), hiddenComps);
                }
                compsToPrint[i] = vec.get(i);
            }
            PrintHandler ph = new PrintHandler(compsToPrint, title, header, footer, frame);
            ph.setWindowWidth(800);
            // A tall window is used when either split pane currently shows the chart, so table and
            // chart fit on one printout.
            if (splitPane.getRightComponent() != null
                || rsSplitPane != null && rsSplitPane.getRightComponent() != null) {
                ph.setWindowHeight(2000);
            }
            if (printWithoutPrintDialog) {
                ph.setPrintWithoutPrintDialog(true);
                ph.setPrintMask(INPUT_DAMAGES_INCOME);
                if (lastPrintService != null) {
                    ph.setPrintService(lastPrintService);
                }
            }
            ph.print();
        } catch (ReportPrinterException e) {
            LeoAlert.showErrorAlert(this.getRootPane(), PRINT_FAILED, e.getMessage(), null);
        } finally {
            printer.endJob();
            
            for (Component comp : hiddenComps) {
                comp.setVisible(true);
            }
            if (savedCommentWidthInt != null) {
                fColumnHeader.getColumnModel().setColumnWidth(fColumnHeader.getColumnModel().getColumnCount() - 1, savedCommentWidthInt);
            }
        }
    }

    private void initialize() {
        setName("DamagePositionsIncomePanel");
        
        // Clearing first zeroes the time fields, so the threshold starts exactly at midnight of
        // its first day.
        cal2026 = Calendar.getInstance();
        cal2026.clear();
        cal2026.set(Calendar.YEAR,2026);
        cal2026.set(Calendar.MONTH,0);
        cal2026.set(Calendar.DATE,1);
        
        setLayout(new BorderLayout());
        JPanel mainAndTitlePanel = new JPanel(new BorderLayout());
        mainAndTitlePanel.add(createTitlePanel(TitlesMessages.getString("input.damages.income"),5), BorderLayout.NORTH);
        mainAndTitlePanel.add(getMainpanel(), BorderLayout.CENTER);
        add(mainAndTitlePanel, BorderLayout.CENTER);
        // One listener serves every watched timeline. It ignores events while no model is attached
        // or the panel is being shown, redraws the charts, and then checks which timeline fired:
        // rsPerYear clears both export markers, validincome and invalidincome run the flat-rate
        // checks, and every event except rsPerYear clears the wizard icon.
        timelineChangeListener = new TimelineChangeListener() {
            @Override
            public void timelineChanged(TimelineChangeEvent e) {
                if (fManager == null || showing) {
                    return;
                }
                updateFreeChart();
                if (getRootFrame()instanceof DocumentWindow) {
                    ((DocumentWindow)getRootFrame()).updateInvIncomeDamageVisibility(false);
                }
                if (isRentenschadenEvent(e.getSource())) {
                    updateRentenschadenPauschalIcon(false);
                    updateRentenschadenExaktIcon(false);
                } else if (isValidTimelineEvent(e.getSource())) {
                    conditionallyTurnOffRentenschadenPauschalIcon();
                } else if (isInvalidTimelineEvent(e.getSource())) {
                    invalidPercentConditionallyTurnOffRentenschadenPauschalIcon();
                }
                if (!isRentenschadenEvent(e.getSource())) {
                    updateErwerbsausfallWizardIcon(false);
                }
                // Every handled change resets RS.Bestimmung to 0; an undeclared object here makes
                // findObject throw, which is not caught.
                NamedInteger rsMethod = (NamedInteger)fManager.findObject("RS.Bestimmung");
                rsMethod.setValue(0);
            }
            private boolean isValidTimelineEvent(Object source) {
                return (source instanceof PeriodalTimeline) && ((PeriodalTimeline)source).getName().equals("validincome");
            }
            private boolean isInvalidTimelineEvent(Object source) {
                return (source instanceof PeriodalTimeline) && ((PeriodalTimeline)source).getName().equals("invalidincome");
            }
            private boolean isRentenschadenEvent(Object source) {
                return (source instanceof PeriodalTimeline) && ((PeriodalTimeline)source).getName().equals("rsPerYear");
            }
        };

        changeListener = e -> updateFreeChart();

        // The tab titles are set after getMainpanel has built the tabbed pane; at that point index
        // 0 is phases and index 1 is the chart.
        ivjIncomeTabbedPane.setTitleAt(0, DialogMessages.getString("damages.income.phases"));
        ivjIncomeTabbedPane.setTitleAt(1, DialogMessages.getString("damages.income.graphic"));

        ivjIncomeTabbedPane.addChangeListener(fController);
        CSH.setHelpIDString(getIncomeTabbedPane(), "Inv_Eingaben_Schaden_EA_Eink");
        CSH.setHelpIDString(getrentenmethode(), "Inv_Eingaben_Schaden_EA_Rente_Meth");
        CSH.setHelpIDString(getWithoutRadio(), "Inv_Eingaben_Schaden_EA_Rente_Ohne");
        CSH.setHelpIDString(getRentenRadio(), "Inv_Eingaben_Schaden_EA_Rente_Ausfall");
        CSH.setHelpIDString(getRentenBildenRadio(), "Methode_BGE");
        CSH.setHelpIDString(getTimeSeriesFreeChartGraphicPage(), "Update06_12");
    }

    private void conditionallyTurnOffRentenschadenPauschalIcon() {
        // Acts only when a flat-rate marker exists; otherwise findObject throws and the method
        // does nothing. If a last valid income was saved, it is compared with the rounded
        // last-value of validincome: 85432.6 rounds to 85433, so a saved 85433 keeps the marker,
        // while any other value clears both the saved value and the marker.
        if (fManager != null) {
            try {
                fManager.findObject(RENTENSCHADEN_PAUSCHAL_EXPORTED);
                NamedInteger lastSavedBrutto =  getLastSavedBrutto();
                if(lastSavedBrutto != null) {
                    PeriodalTimeline validTimeline = (PeriodalTimeline)fManager.findObject("validincome");
                    Number lastValue = (Number)validTimeline.getAttribute("last-value");
                    if (lastValue != null) {
                        // Math.round returns a long; the cast back to int boxes the result as
                        // Integer, so the equals test in sameObjects can match the saved Integer.
                        lastValue = (int)Math.round(((lastValue.doubleValue())));
                    }
                    if(!sameObjects(lastValue,lastSavedBrutto.getValue())) {
                        lastSavedBrutto.setValue(null);
                        updateRentenschadenPauschalIcon(false);
                        return;
                    }
                }
                
                // Reached only when no saved income exists or it still matches; the Rentenschaden
                // values decide then.
                rsTimelConditionallyTurnOffPauschalIcon();
            } catch (ObjectNotDeclaredError e) {
                // Do nothing
            }
        }
    }

    private NamedInteger getLastSavedBrutto() {
        // Null when the saved income is not declared, which makes the caller skip the income
        // comparison.
        NamedInteger lastSavedBrutto = null;
        try {
            lastSavedBrutto = (NamedInteger)fManager.findObject("RentenschadenPauschalLastValidEinkommen");
        } catch (ObjectNotDeclaredError e) {
        }
        
        return lastSavedBrutto;
    }

    private void rsTimelConditionallyTurnOffPauschalIcon() {
        RentenschadenTimeline rSTimeline = (RentenschadenTimeline)fManager.findObject("rs_damageincome");

        // A flat-rate dialog is built but never shown, only to read the values it would propose,
        // and is disposed afterwards.
        RentenschadenPauschal dialog = new RentenschadenPauschal(getRootFrame(), this);
        dialog.setManager(fManager);

        for (int i = 0; i < rSTimeline.getPeriodCount(); i++) {
            Number currentFinanzierte = rSTimeline.getFinanzierteRentenTimeline().getPeriod(i).getStartValue();
            Number currentHypo = rSTimeline.getHypothetischeRentenTimeline().getPeriod(i).getStartValue();
            
            Number dialogFinanzierteRente = dialog.getFinanzierteRenteValue();
            Number dialogHypo = dialog.getHypoValue();
            // Any period whose hypothetical or financed start value differs from the dialog's
            // value clears the flat-rate marker and icon; the dialog values are the same for every
            // period.
            if (!sameNumbers(currentHypo, dialogHypo) || !sameNumbers(currentFinanzierte, dialogFinanzierteRente)) {
                updateRentenschadenPauschalIcon(false);

            }

        }
        dialog.dispose();
    }

    private void conditionallyTurnOffRentenschadenExaktIcon() {
        if (fManager != null) {
            try {
                fManager.findObject("rentenschadenExaktExported");
                RentenschadenTimeline rSTimeline = (RentenschadenTimeline)fManager.findObject("rs_damageincome");

                // Same hidden-dialog comparison for the exact export, run only while an exact
                // marker exists.
                RentenschadenExakt dialog = new RentenschadenExakt(getRootFrame(), this, fManager);
                dialog.setManager(fManager);

                boolean hasAdditional2026Fields = LeoRentenschadenTimelinesUtils.isRentenschadenExaktWithAdditional2026Fields(fManager);
                
                for (int i = 0; i < rSTimeline.getPeriodCount(); i++) {
                    Number currentFinanzierte = rSTimeline.getFinanzierteRentenTimeline().getPeriod(i).getStartValue();
                    Number currentHypo = rSTimeline.getHypothetischeRentenTimeline().getPeriod(i).getStartValue();
                    
                    Calendar fromCal = rSTimeline.getFinanzierteRentenTimeline().getPeriod(i).getFromDate();
                    
                    Number dialogFinanzierteRente = null;
                    Number dialogHypo = null;
                    
                    // periods starting in 2026 or later are compared with the dialog's 2026 values
                    if(hasAdditional2026Fields && !fromCal.before(cal2026) ) {
                        dialogFinanzierteRente = dialog.getFinanzierteRenteValueAb2026();
                        dialogHypo = dialog.getHypoValueAb2026();
                    } else {
                        dialogFinanzierteRente = dialog.getFinanzierteRenteValue();
                        dialogHypo = dialog.getHypoValue();
                    }
                    
                    // The marker is also cleared when all four values are null, so an export with
                    // no data does not keep its icon.
                    if((currentFinanzierte == null && currentHypo == null && dialogFinanzierteRente == null && dialogHypo == null) || !sameNumbers(currentHypo, dialogHypo) || !sameNumbers(currentFinanzierte, dialogFinanzierteRente)) {
                        updateRentenschadenExaktIcon(false);
                    }
                }
                dialog.dispose();
            } catch (ObjectNotDeclaredError e) {
                // Do nothing
            }
        }
    }

    private void invalidPercentConditionallyTurnOffRentenschadenPauschalIcon() {
        // Checks the invalidity degree only while a flat-rate marker exists and RENTENSCHADEN_RED
        // is false. Mode 0 compares the stored Euf with the last IV degree, mode 1 with the
        // average; any other mode clears nothing.
        if (fManager != null) {
            try {
                fManager.findObject(RENTENSCHADEN_PAUSCHAL_EXPORTED);
                NamedBoolean eufRed = (NamedBoolean)fManager.findObject("RENTENSCHADEN_RED");
                boolean black = !eufRed.getBoolValue();
                if (black) {
                    // Compare the stored invalidity degree with the last or the average one, depending on the mode.
                    NamedInteger invalidityModeNamedInteger = (NamedInteger)fManager.findObject("RentenschadenPauschalInvalidityMode");
                    Integer invalidityMode = (Integer)invalidityModeNamedInteger.getValue();

                    NamedFloat eufPauschalNamedFloat = (NamedFloat)fManager.findObject("rentenschadenPauschalEuf");
                    Object eufVal = eufPauschalNamedFloat.getValue();

                    if (invalidityMode.intValue() == 0) {
                        if (!sameObjects(eufVal, RentenschadenPauschal.getLastIvGrad(fManager))) {
                            updateRentenschadenPauschalIcon(false);
                        }
                    } else if (invalidityMode.intValue() == 1) {
                        if (!sameObjects(eufVal, RentenschadenPauschal.getAverageIvGrad(fManager))) {
                            updateRentenschadenPauschalIcon(false);
                        }
                    }
                }
            } catch (ObjectNotDeclaredError e) {
                // Do nothing
            }
        }
    }

    /**
     * Tests the two given Objects for equality.
     * n.b. the parameters must be/contain object (Integer...) not primitives (int...)
     *
     * @param obj1 first Object
     * @param obj2 second Object
     * @return true if equals, false otherwise.
     */
    private boolean sameObjects(Object obj1, Object obj2) {
        // equals is type-sensitive, so Integer 5 and Long 5 count as different here.
        if(obj1 == null) {
            return obj2 == null;
        }
        return obj1.equals(obj2);
    }

    /**
     * Tests the two given Numbers for equality.
     * For null-handling
     * invariant : sameNumbers(null, NaN) == sameNumbers(NaN, null) == false
     *
     * @param num1 first number
     * @param num2 second number
     * @return true if equals, false otherwise.
     */
    private boolean sameNumbers(Number num1, Number num2) {
        // Values are compared as doubles, so Integer 5 and Double 5.0 match; NaN never matches
        // anything, not even another NaN, because == is false for NaN.
        if(num1 == null) {
            return num2 == null;
        } else if(num2 == null) {
            return false;
        }
        return num1.doubleValue() == num2.doubleValue();
    }

    @Override
    public void objectChanged(NamedObject object) {
        // A change to rentenmethode rebuilds the columns. A change to any child of incomecap
        // re-adjusts every damageincome period, makes sure rs_damageincome has at least one period
        // from EAI to MO, forces kapea into the regress timelines and then re-checks the flat-rate
        // fields and icon.
        if (object.getName().equals("rentenmethode")) {
            rentenMethodeChanged((Integer)object.getValue());
        } else if(object.getParentName().equals("incomecap")) {
            RentenschadenTimeline timeline = (RentenschadenTimeline)fManager.findObject("damageincome");
            for(int i=0; i<timeline.getPeriodCount(); i++) {
                TimelinePeriod period = timeline.getPeriod(i);
                timeline.adjustPeriods(period);
            }
            RentenschadenTimeline rSTimeline = (RentenschadenTimeline)fManager.findObject("rs_damageincome");
            if(rSTimeline.getPeriodCount()  == 0) {
                TimelinePeriod lRSDamagePeriod = rSTimeline.createPeriod(0);
                lRSDamagePeriod.setFromDate("EAI");
                lRSDamagePeriod.setUserToDate("MO");
                rSTimeline.addPeriod(lRSDamagePeriod);
            }

            LeoRentenschadenTimelinesUtils.forceKapeaInRegressTimelines(harmed, fManager);
            
            updateRentenschadenPauschalFields();
            conditionallyTurnOffRentenschadenPauschalIcon();
            updateRentenschadenPauschalIcon();
        }
    }

    public void rentenMethodeChanged(Integer newValue) {
        // Nothing happens when the value equals the cached method. Otherwise the table keeps its
        // first eight columns built in updateFromPrefs (from, to, button, valid, invalid, invalid
        // percent, per year, per period) and drops the rest. With 13 columns the loop removes
        // indices 12 down to 8.
        if (newValue.intValue() != fRentenMethod) {
            // Remove all columns after the eighth.
            PanelListColumnModel lColumnModel = fColumnHeader.getColumnModel();
            for (int lColumnCount = lColumnModel.getColumnCount(); lColumnCount > 8; lColumnCount--) {
                lColumnModel.removeColumn(lColumnModel.getColumn(lColumnCount - 1));
            }
            RentenschadenTimeline lTimeline = (RentenschadenTimeline)fManager.findObject("damageincome");
            // The damageincome timeline gets the shared listener again, with the usual
            // remove-then-add to avoid duplicates.
            lTimeline.removeTimelineChangeListener(timelineChangeListener);
            lTimeline.addTimelineChangeListener(timelineChangeListener);

            switch (newValue) {
                case KEIN_SCHADEN:
                    handleKeinSchadenMethod(lColumnModel, lTimeline);
                    PeriodalTimeline validTimeline = (PeriodalTimeline)fManager.findObject("validincome");
                    // Refired so that listeners of validincome recompute under the new mode.
                    validTimeline.refireChanged();
                    break;
                case RENTEN_SCHADEN:
                    handleRentenschadenMethod(lColumnModel, lTimeline);
                    break;
                case RENTEN_BEITRAEGE:
                    handleAgbMethod(lColumnModel, lTimeline);
                    break;

                default:
                    break;
            }

            validate();
            repaint();
            // The cache is updated after the switch, so an unknown value still counts as applied
            // even though only the trailing columns were removed.
            fRentenMethod = newValue.intValue();
            if (getRootFrame() instanceof DocumentWindow) {
                ((DocumentWindow)getRootFrame()).updateInvIncomeDamageVisibility(false);
            }
            refreshAnbButtons();
        }
    }

    private void handleAgbMethod(PanelListColumnModel lColumnModel, RentenschadenTimeline lTimeline) {
        // AGB mode: incomeagb is watched, the Rentenschaden tab is removed, the timeline goes to
        // mode 1, the nominal-wage button column and its dependants collapse to width 0, and the
        // amount, 0-100 percent, yearly family allowance and incl columns are added, plus the
        // comment column in normal mode.
        PeriodalTimeline agbTimeline = (PeriodalTimeline)fManager.findObject("incomeagb");
        agbTimeline.removeTimelineChangeListener(timelineChangeListener);
        agbTimeline.addTimelineChangeListener(timelineChangeListener);
        removeRentenschadenTab();
        lTimeline.setMode(1);
        buttonColumn.setWidth(0);
        ((PanelListHierarchicalColumnModel)lColumnModel).updateDependantsColumnWidth(2, 0);
        IntegerColumn integerColumn = new IntegerColumn(DialogMessages.getString("damage.income.agb"), 77,
            isCompareCases ? 0 : 1);
        integerColumn.setMinValue(0);
        lColumnModel.addColumn(integerColumn);
        int[] minMaxArray = { 0, 100 };
        FloatButtonColumn agbInProzentColumn = new FloatButtonColumn(DialogMessages.getString("damage.income.agbper"), 77,
            minMaxArray, 1, null, Color.yellow,
            isCompareCases ? 0 : 1);
        // The percent column does not let the last row be edited, and the amount column is linked
        // to it.
        agbInProzentColumn.setDisableLastRowEditing(true);
        lColumnModel.addColumn(agbInProzentColumn);
        integerColumn.setRelevantFloatButtonColumn(agbInProzentColumn);
        IntegerColumn famZYearColumn = new IntegerColumn(DialogMessages.getString("damage.income.famz.year"), 72,
            isCompareCases ? 0 : 1);
        famZYearColumn.setMinValue(0);
        lColumnModel.addColumn(famZYearColumn);
        integerColumn = new IntegerColumn(DialogMessages.getString("damage.income.incl"), 87,
            isCompareCases ? 0 : 1);
        integerColumn.setDisableFutureEditing(true);
        integerColumn.setMinValue(0);
        lColumnModel.addColumn(integerColumn);
        if (!isCompareCases) {
            lColumnModel.addColumn(new TextColumn(LeonardoMessages.getString(BASIC_CHILDREN_COMMENT), 777));
        }
        // Rentenschaden charting and the wizard are not offered in this mode.
        rentenschadenCheckbox.setVisible(false);
        updateFreeChart();
        getErwerbsausfallWizardButton().setVisible(false);
    }

    private void handleRentenschadenMethod(PanelListColumnModel lColumnModel, RentenschadenTimeline lTimeline) {
        // Rentenschaden mode: incomeanb is watched, the Rentenschaden tab is added, the button
        // column gets width 20 again, the timeline goes to mode -1 and the anb columns are added,
        // whose percent allows -100 to 100.
        PeriodalTimeline anbTimeline =  (PeriodalTimeline)fManager.findObject("incomeanb");
        anbTimeline.removeTimelineChangeListener(timelineChangeListener);
        anbTimeline.addTimelineChangeListener(timelineChangeListener);
        addRentenschadenTab();
        buttonColumn.setWidth(20);
        ((PanelListHierarchicalColumnModel)lColumnModel).updateDependantsColumnWidth(2, 20);
        lTimeline.setMode(-1);
        IntegerColumn integerColumn = new IntegerColumn(DialogMessages.getString("damage.income.anbSb"), 92,
            isCompareCases ? 0 : 1);
        lColumnModel.addColumn(integerColumn);
        int[] minMaxArray = { -100, 100 };
        PropagativeFloatButtonColumn anbInProzentColumn = new PropagativeFloatButtonColumn(DialogMessages.getString("html.damage.income.anbSbper"), 92,
            minMaxArray, 1, null, Color.yellow,
            isCompareCases ? 0 : 1);
        anbInProzentColumn.setIsAnb(true);
        anbInProzentColumn.setDisableLastRowEditing(true);
        anbInProzentColumn.setConstFieldStr(LeonardoMessages.getString("propagative.dialog.beitraegeInProzent"));
        // The percent column works on fPeriodsModel, so updateFromPrefs must have built that model
        // before this runs.
        anbInProzentColumn.setPeriodsListModel(fPeriodsModel);
        anbInProzentColumn.setToolTipText(TooltipsMessages.getString("erwerbsausfall.anbInProzent"));
        lColumnModel.addColumn(anbInProzentColumn);
        integerColumn.setRelevantFloatButtonColumn(anbInProzentColumn);

        IntegerColumn famZYearColumn = new IntegerColumn(DialogMessages.getString("damage.income.famz.year"), 72,
            isCompareCases ? 0 : 1);
        famZYearColumn.setMinValue(0);
        lColumnModel.addColumn(famZYearColumn);

        integerColumn = new IntegerColumn(DialogMessages.getString("damage.income.netto"), 97,
            isCompareCases ? 0 : 1);
        integerColumn.setMinValue(0);
        integerColumn.setDisableFutureEditing(true);
        lColumnModel.addColumn(integerColumn);

        if (!isCompareCases) {
            lColumnModel.addColumn(new TextColumn(LeonardoMessages.getString(BASIC_CHILDREN_COMMENT), 777));
        }


        // Only in this mode can the Rentenschaden series be charted.
        rentenschadenCheckbox.setVisible(true);
        updateFreeChart();
        getErwerbsausfallWizardButton().setVisible(true);
        PeriodalTimeline validTimeline = (PeriodalTimeline)fManager.findObject("validincome");
        validTimeline.refireChanged();

    }

    private void handleKeinSchadenMethod(PanelListColumnModel lColumnModel, RentenschadenTimeline lTimeline) {
        // No-damage mode: the Rentenschaden tab is removed and the button column restored to width
        // 20. In normal mode, four zero-width columns come before the comment column, so the
        // comment ends up as the 13th column, as in the other two modes (8 base columns plus 4
        // plus the comment).
        removeRentenschadenTab();
        buttonColumn.setWidth(20);
        ((PanelListHierarchicalColumnModel)lColumnModel).updateDependantsColumnWidth(2, 20);
        if (!isCompareCases) {
            for (int i = 0; i < 4; i++) {
                IntegerColumn dummyColumn = new IntegerColumn("", 0);
                lColumnModel.addColumn(dummyColumn);
            }
            lColumnModel.addColumn(new TextColumn(LeonardoMessages.getString(BASIC_CHILDREN_COMMENT), 777));
        }
        IntegerColumn dummyColumn = new IntegerColumn("", 10);
        lColumnModel.addColumn(dummyColumn);
        lColumnModel.removeColumn(dummyColumn);
        // Mode 0 is set on the timeline after the columns are arranged.
        lTimeline.setMode(0);
        rentenschadenCheckbox.setVisible(false);
        updateFreeChart();
        getErwerbsausfallWizardButton().setVisible(true);

    }

    private void addRentenschadenTab() {
        // check if already there
        Component comp = getIncomeTabbedPane().getComponentAt(1);
        if (comp == ivjTimeSeriesFreeChartGraphicPage) {
            getIncomeTabbedPane().insertTab(LeonardoMessages.getString(RENTENSCHADEN), null,
                    getRentenschadenTablePanel(), null, 1);
        }
    }

    private void removeRentenschadenTab() {
        // Three tabs mean the Rentenschaden tab exists at index 1.
        if (getIncomeTabbedPane().getTabCount() == 3) {
            getIncomeTabbedPane().removeTabAt(1);
        }
    }

    private JPanel getRentenschadenTablePanel() {
        // Same split layout as the phases tab: the table scroller on top, the chart page below
        // when graphics are shown, and the flat-rate/exact button strip in the north.
        if (rentenschadenTablePanel == null) {
            rentenschadenTablePanel = new JPanel();
            CSH.setHelpIDString(rentenschadenTablePanel, UPDATE_14_01);
            rentenschadenTablePanel.setName("rentenschadenTablePanel");
            rentenschadenTablePanel.setLayout(new BorderLayout());
            rsChartPage = getRsChartPage();
            rsSplitPane = new JSplitPane(JSplitPane.VERTICAL_SPLIT, getRentenschadenPeriodsScroller(), 
                showGraphics ? rsChartPage : null);
            rsSplitPane.setResizeWeight(0.5);
            rsSplitPane.setBorder(null);
            rsSplitPane.setOneTouchExpandable(showGraphics);
            CSH.setHelpIDString(rsSplitPane, UPDATE_14_01);
            rentenschadenTablePanel.add(rsSplitPane, BorderLayout.CENTER);
            bestimmenPanel = new JPanel(new BorderLayout());
            CSH.setHelpIDString(bestimmenPanel, UPDATE_14_01);
            bestimmenPanel.setBorder(BorderFactory.createEmptyBorder(5, 0, 10, 0));
            JPanel westPanel = new JPanel(new FlowLayout(FlowLayout.LEFT));
            westPanel.add(getPauschalButton());
            westPanel.add(getExaktButton());
            bestimmenPanel.add(westPanel, BorderLayout.WEST);
            rentenschadenTablePanel.add(bestimmenPanel, BorderLayout.NORTH);
        }
        return rentenschadenTablePanel;
    }

    /**
     * Update from prefs.
     */
    @Override
    public void updateFromPrefs() {
        // Runs once the model is attached: it binds the notice, the tab pane, the method radios
        // and the cap combo to the manager, then builds the eight base columns that
        // rentenMethodeChanged never removes.
        super.updateFromPrefs();
        getNoticeDamagePositionsIncome().setModel(fManager);
        harmed = (NamedPerson)fManager.findObject("harmed");
        fController.hiliteSelectedTab(getIncomeTabbedPane());
        fController.connectItemToModel(getrentenmethode());
        fController.connectItemToModel(getIncomecapCal());
        PanelListHierarchicalColumnModel cm = new PanelListHierarchicalColumnModel();
        cm.setColumnMargin(0);

        fColumnHeader = new PanelListHeader(cm, getIncomePeriodsListPanel());
        DateColumn lDateColumn = new DateColumn(DialogMessages.getString("damage.income.from"), 96, 0, fManager);
        if (isCompareCases) {
            lDateColumn.setDisabled(true);
        }
        // The from column accepts the symbols DATE, AGE, AC, NOW, BI and AHV; the to column below
        // offers EAI instead of AC.
        lDateColumn.addSymbol("DATE");
        lDateColumn.addSymbol("AGE");
        lDateColumn.addSymbol("AC");
        lDateColumn.addSymbol("NOW");
        lDateColumn.addSymbol("BI");
        lDateColumn.addSymbol("AHV");
        fColumnHeader.getColumnModel().addColumn(lDateColumn);
        lDateColumn = new DateColumn(DialogMessages.getString("damage.income.to"), 96, -1, fManager);
        if (isCompareCases) {
            lDateColumn.setDisabled(true);
        }

        lDateColumn.addSymbol("DATE");
        lDateColumn.addSymbol("AGE");
        lDateColumn.addSymbol("NOW");
        lDateColumn.addSymbol("BI");
        lDateColumn.addSymbol("EAI");
        lDateColumn.addSymbol("AHV");
        fColumnHeader.getColumnModel().addColumn(lDateColumn);
        buttonColumn = new NominallohnButtonColumn("", 20, 2, NOMINALLOHN,
            isCompareCases ? 0 : 1);
        // A minimum width of 0 lets handleAgbMethod collapse this column completely.
        buttonColumn.setMinWidth(0);
        buttonColumn.setManager(fManager);
        fColumnHeader.getColumnModel().addColumn(buttonColumn);

        PropagativeIntegerButtonColumn validColumn = new PropagativeIntegerButtonColumn(DialogMessages.getString("html.damage.income.valid"), 78,
                    false, MANDATORY, 0,
                    isCompareCases ? 0 : 1);
        validColumn.setToolTipText(TooltipsMessages.getString("erwerbsausfall.valid"));
        fColumnHeader.getColumnModel().addColumn(validColumn);
        PropagativeIntegerButtonColumn invalidColumn = new PropagativeIntegerButtonColumn(DialogMessages.getString("html.damage.income.invalid"), 78,
                    false, 0,
                    isCompareCases ? 0 : 1);
        invalidColumn.setToolTipText(TooltipsMessages.getString("erwerbsausfall.invalid"));
        fColumnHeader.getColumnModel().addColumn(invalidColumn);

        PropagativeFloatColumn invalper = new PropagativeFloatColumn(
            DialogMessages.getString("html.damage.income.invalper"), 51,
            isCompareCases ? 0 : 1, 0, 100);
        invalper.setToolTipText(TooltipsMessages.getString("erwerbsausfall.invalper"));
        invalper.setUpdateInvalidPercent(true);
        invalper.setConstFieldStr(LeonardoMessages.getString("propagative.dialog.constantValueInvalid"));
        fColumnHeader.getColumnModel().addColumn(invalper);

        fColumnHeader.getColumnModel().addColumn(new IntegerColumn(DialogMessages.getString("damage.income.year"),
                62, isCompareCases ? 0 : 1, Integer.valueOf(0)));

        IntegerColumn ausfallPerPeriod = new IntegerColumn(DialogMessages.getString("damage.income.period"),
                62, isCompareCases ? 0 : 1, Integer.valueOf(0));
        ausfallPerPeriod.setDisableFutureEditing(true);
        fColumnHeader.getColumnModel().addColumn(ausfallPerPeriod);
        getIncomePeriodsScroller().setColumnHeaderView(fColumnHeader);
        getIncomePeriodsListPanel().setSelectionModel(new PanelListSelectionModel());
        PeriodalTimeline lValidTimeline = (PeriodalTimeline)fManager.findObject("validincome");
        PeriodalTimeline lFamilienzulagenTimeline = (PeriodalTimeline)fManager.findObject("familienzulagen");
        PeriodalTimeline lInvalidTimeline = (PeriodalTimeline)fManager.findObject("invalidincome");
        PeriodalTimeline lPercentTimeline = (PeriodalTimeline)fManager.findObject("incomedamagepercent");
        DamageTimeline lDamageTimeline = (DamageTimeline)fManager.findObject("rawdamageincome");
        PeriodalTimeline lRSTimeline = (PeriodalTimeline)fManager.findObject("damageincome");
        // 13 attribute names are registered, as many as the columns in normal mode, in the same
        // sequence: dates, an empty entry for the button, valid, invalid, percent, damage per year
        // and per period, then pastartvalue, pstartvalue, family allowance, realtotalvalue and
        // comment for the columns added per method.
        fPeriodsModel = new PeriodsListModel(fColumnHeader.getColumnModel());
        fPeriodsModel.setMainTimeline(lRSTimeline);
        fPeriodsModel.addAttributeName("fromdate", lRSTimeline);
        fPeriodsModel.addAttributeName("todate", lRSTimeline);
        fPeriodsModel.addAttributeName("");
        fPeriodsModel.addAttributeName("startvalue", lValidTimeline);
        fPeriodsModel.addAttributeName("startvalue", lInvalidTimeline);
        fPeriodsModel.addAttributeName("startvalue", lPercentTimeline);
        fPeriodsModel.addAttributeName("startvalue", lDamageTimeline);
        fPeriodsModel.addAttributeName("realtotalvalue", lDamageTimeline);
        fPeriodsModel.addAttributeName("pastartvalue");
        fPeriodsModel.addAttributeName("pstartvalue");
        fPeriodsModel.addAttributeName("startvalue", lFamilienzulagenTimeline);
        fPeriodsModel.addAttributeName("realtotalvalue");
        fPeriodsModel.addAttributeName("comment");
        getIncomePeriodsListPanel().setModel(fPeriodsModel);
        validColumn.setPeriodsListModel(fPeriodsModel);
        invalidColumn.setPeriodsListModel(fPeriodsModel);
        invalper.setPeriodsListModel(fPeriodsModel);
        // The current method builds the trailing columns now; since fRentenMethod starts at -1,
        // this first call always rebuilds them.
        NamedObject obj = fManager.findObject("rentenmethode");
        rentenMethodeChanged((Integer)obj.getValue());
        rentenschadenCheckbox.setVisible(((Integer)obj.getValue()).intValue() == 1);
        createRentenschadenPeriodsModel();
        try {
            PeriodalTimeline val = (PeriodalTimeline)fManager.findObject("validincome");
            PeriodalTimeline inval = (PeriodalTimeline)fManager.findObject("invalidincome");
            RSValue rsValue = (RSValue)fManager.findObject("damageincrente");
            PeriodalTimeline familienzulagen = (PeriodalTimeline)fManager.findObject("familienzulagen");
            // These listeners are attached here as well as on showing, so changes made before the
            // panel is first shown still redraw the charts.
            val.removeTimelineChangeListener(timelineChangeListener);
            val.addTimelineChangeListener(timelineChangeListener);
            familienzulagen.removeTimelineChangeListener(timelineChangeListener);
            familienzulagen.addTimelineChangeListener(timelineChangeListener);
            inval.removeTimelineChangeListener(timelineChangeListener);
            inval.addTimelineChangeListener(timelineChangeListener);
            // Re-register the listener that updates the chart if the annuity changes.
            rsValue.removeChangeListener(changeListener);
            rsValue.addChangeListener(changeListener);
        } catch (ObjectNotDeclaredError e) {
            // A missing object here is reported as an internal error rather than silently skipped.
            LeoAlert.verboseInternalError(fManager.getActiveView(), e);
        }

        // Deferred until after the current event, so the icon checks and the rsPerYear listener
        // run once the column models and the Rentenschaden model exist.
        SwingUtilities.invokeLater(() -> {
            updateRentenschadenPauschalFields();
            conditionallyTurnOffRentenschadenPauschalIcon();
            updateRentenschadenPauschalIcon();
            conditionallyTurnOffRentenschadenExaktIcon();
            updateRentenschadenExaktIcon();

            RentenschadenTimeline rSTimeline = (RentenschadenTimeline)fManager.findObject("rs_damageincome");
            rSTimeline.getRsPerYearTimeline().removeTimelineChangeListener(timelineChangeListener);
            rSTimeline.getRsPerYearTimeline().addTimelineChangeListener(timelineChangeListener);
        });
    }

    private void updateRentenschadenPauschalFields() {
        // Uses the age at the damageincome to-date, rounded: 64.6 becomes 65. Only ages from 63 to
        // 70 that differ from the stored pension age are stored; the saved last valid income and
        // VorNachBezug percent are then dropped. Other ages change nothing.
        Integer currentPauschalPensionierungsalter = getCurrentPauschalPensionierungsalter();
        Timeline rsTimeline = (Timeline)fManager.findObject("damageincome");
        Calendar kapeaCal = rsTimeline.getToDate();
        double alter = DateUtils.calculateAlterAsDouble(harmed.getBirthdate(), kapeaCal);
        Integer currentAge = (int)Math.round(alter);

        if (currentAge.intValue() >= 63 && currentAge.intValue() <= 70
                && !currentAge.equals(currentPauschalPensionierungsalter)) {
            // Created and registered in fManager if it does not exist yet.
            NamedInteger pauschalPensionAlter = getNamedInteger("RentenschadenPauschalPensionsalter");
            pauschalPensionAlter.setValue(currentAge);
            try {
                fManager.removeObject("RentenschadenPauschalLastValidEinkommen");
            } catch (ObjectNotDeclaredError e) {
                // Do nothing
            }
            try {
                fManager.removeObject("RentenschadenPauschalVorNachBezugPercent");
            } catch (ObjectNotDeclaredError e) {
                // Do nothing
            }
        }
    }

    private Integer getCurrentPauschalPensionierungsalter() {
        // Null when the pension age object is not declared, which never equals a computed age.
        Integer retVal = null;
        try {
            NamedInteger pensionsalterNamedInteger = (NamedInteger)fManager.findObject("RentenschadenPauschalPensionsalter");
            retVal = (Integer)pensionsalterNamedInteger.getValue();
        } catch (ObjectNotDeclaredError e) {
            // nothing
        }
        return retVal;
    }

    private void createRentenschadenPeriodsModel() {

        // Builds a separate header and model for the Rentenschaden table: from and to dates,
        // hypothetical and financed pensions, the yearly loss (read-only), the loss per period (no
        // future editing) and, in normal mode, the comment.
        PanelListHierarchicalColumnModel cm = new PanelListHierarchicalColumnModel();
        cm.setColumnMargin(0);
        PanelListHeader rentenschadenColumnHeader = new PanelListHeader(cm, getRentenschadenPeriodsListPanel());
        DateColumn lDateColumn = new DateColumn(DialogMessages.getString("damage.income.from"), 96, 0, fManager);
        if (isCompareCases) {
            lDateColumn.setDisabled(true);
        }
        lDateColumn.addSymbol("DATE");
        lDateColumn.addSymbol("AGE");
        lDateColumn.addSymbol("NOW");
        lDateColumn.addSymbol("BI");
        lDateColumn.addSymbol("EAI");
        lDateColumn.addSymbol("AHV");
        rentenschadenColumnHeader.getColumnModel().addColumn(lDateColumn);
        lDateColumn = new DateColumn(DialogMessages.getString("damage.income.to"), 96, -1, fManager);
        if (isCompareCases) {
            lDateColumn.setDisabled(true);
        }

        lDateColumn.addSymbol("DATE");
        lDateColumn.addSymbol("AGE");
        lDateColumn.addSymbol("NOW");
        lDateColumn.addSymbol("BI");
        lDateColumn.addSymbol("EAI");
        lDateColumn.addSymbol("MO");
        rentenschadenColumnHeader.getColumnModel().addColumn(lDateColumn);

        PropagativeIntegerButtonColumn hypothetischeRentenColumn = new PropagativeIntegerButtonColumn(LeonardoMessages.getString("rentenschaden.html.hypothetischeRenten"), 98,
                    false, MANDATORY, 0,
                    isCompareCases ? 0 : 1);
        
        hypothetischeRentenColumn.setToolTipText(TooltipsMessages.getString("rentenschaden.hypothetischeRenten"));
        rentenschadenColumnHeader.getColumnModel().addColumn(hypothetischeRentenColumn);

        PropagativeIntegerButtonColumn finanzierteRentenColumn = new PropagativeIntegerButtonColumn(LeonardoMessages.getString("rentenschaden.html.finanzierteRenten"), 78,
                    false, MANDATORY, 0,
                    isCompareCases ? 0 : 1);
        rentenschadenColumnHeader.getColumnModel().addColumn(finanzierteRentenColumn);

        IntegerColumn rsPerYearColumn = new IntegerColumn(LeonardoMessages.getString("rentenschaden.jaehrlicherRentenschaden"),
                98, isCompareCases ? 0 : 1, Integer.valueOf(0));
        rsPerYearColumn.setDisableEditing(true);
        rentenschadenColumnHeader.getColumnModel().addColumn(rsPerYearColumn);

        IntegerColumn ausfallPerPeriod = new IntegerColumn(DialogMessages.getString("damage.income.period"),
                62, isCompareCases ? 0 : 1, Integer.valueOf(0));
        ausfallPerPeriod.setDisableFutureEditing(true);
        rentenschadenColumnHeader.getColumnModel().addColumn(ausfallPerPeriod);
        if (!isCompareCases) {
            rentenschadenColumnHeader.getColumnModel().addColumn(new TextColumn(LeonardoMessages.getString(BASIC_CHILDREN_COMMENT), 777));
        }
        getRentenschadenPeriodsScroller().setColumnHeaderView(rentenschadenColumnHeader);
        getRentenschadenPeriodsListPanel().setSelectionModel(new PanelListSelectionModel());
        PeriodalTimeline hypothetischeRentenTimeline =  (PeriodalTimeline)fManager.findObject("hypothetischeRenten");
        PeriodalTimeline finanzierteRentenTimeline =  (PeriodalTimeline)fManager.findObject("finanzierteRenten");
        PeriodalTimeline rsPerYearTimeline = (PeriodalTimeline)fManager.findObject("rsPerYear");
        RentenschadenTimeline rSTimeline = (RentenschadenTimeline)fManager.findObject("rs_damageincome");
        // The main timeline is rs_damageincome; its values come from the hypothetischeRenten,
        // finanzierteRenten and rsPerYear timelines, and comments from the main timeline itself.
        rentenschadenPeriodsModel = new PeriodsListModel(rentenschadenColumnHeader.getColumnModel());
        rentenschadenPeriodsModel.setMainTimeline(rSTimeline);
        rentenschadenPeriodsModel.addAttributeName("fromdate", rSTimeline);
        rentenschadenPeriodsModel.addAttributeName("todate", rSTimeline);
        rentenschadenPeriodsModel.addAttributeName("startvalue", hypothetischeRentenTimeline);
        rentenschadenPeriodsModel.addAttributeName("startvalue", finanzierteRentenTimeline);
        rentenschadenPeriodsModel.addAttributeName("startvalue", rsPerYearTimeline);
        rentenschadenPeriodsModel.addAttributeName("realtotalvalue", rsPerYearTimeline);
        rentenschadenPeriodsModel.addAttributeName("comment", rSTimeline);
        getRentenschadenPeriodsListPanel().setModel(rentenschadenPeriodsModel);
        hypothetischeRentenColumn.setPeriodsListModel(rentenschadenPeriodsModel);
        finanzierteRentenColumn.setPeriodsListModel(rentenschadenPeriodsModel);
    }

    public void setPrintWithoutPrintDialog(boolean flag) {
        printWithoutPrintDialog = flag;
    }
    /*
     * Called from printBody to add the page with the given index to the report printer.
     */
    private void addPrintableToReportPrinter(ReportPrinter reportPrinter, int index, String returnMask) {
        // Indices are 0 for the phases table, 1 for the Rentenschaden table and 2 for the chart.
        // With only two tabs there is no Rentenschaden table, so index 1 means the chart and is
        // mapped to 2. If queuing fails, an alert is shown and any comments already hidden are
        // made visible again.
        int indexVar = index;
        JFrame frame = IVPrintChooser.getTheOwnerFrame();
        if (frame != null) {
            ArrayList<Component> hiddenComps = new ArrayList<>();
            Component c = ivjIncomeTabbedPane.getSelectedComponent();
            if (ivjIncomeTabbedPane.getTabCount() == 2 && indexVar == 1) {
                indexVar = 2;
            }
            try {
                if (indexVar == 0) {
                    handleIndex0(reportPrinter, returnMask, frame, hiddenComps, c);
                } else if (indexVar == 1) {
                    handleIndex1(reportPrinter, returnMask, frame, hiddenComps, c);
                } else if (indexVar == 2) {
                    handleIndex2(reportPrinter, returnMask, c);
                }
            } catch (ReportPrinterException e) {
                LeoAlert.showErrorAlert(this.getRootFrame(), PRINT_FAILED, e.getMessage(), null);
                for (Component comp : hiddenComps) {
                    comp.setVisible(true);
                }
            }
        }
    }

    private void handleIndex2(ReportPrinter reportPrinter, String returnMask, Component c) throws ReportPrinterException {
        // Selecting the chart tab (index 1 or 2 depending on the tab count) makes the tab listener
        // move cardsPanel into the chart page before it is printed; when printing ends, the
        // listener reselects the tab that was active before.
        ivjIncomeTabbedPane.setSelectedIndex(ivjIncomeTabbedPane.getTabCount() == 2 ? 1 : 2);
        ArrayList<Component> compsVec = new ArrayList<>();
        compsVec.add(cardsPanel);
        ReportPrinter printer = ObjectSpacePanel.createReportPrinterJob(null);
        PrintReport report = new PrintReport(printer);
        PrinterObjectContainer header = printHeader(report);
        PrinterObjectContainer footer = printFooter(report);
        Component[] compsToPrint = new Component[compsVec.size()];
        for (int i = 0; i < compsVec.size(); i++) {
            compsToPrint[i] = compsVec.get(i);
        }
        PrintHandler ph = new PrintHandler(compsToPrint, "", header, footer, getRootFrame(), printer,
            INPUT_DAMAGES_INCOME, returnMask);
        ph.addPrinterListener(() -> {
            ivjIncomeTabbedPane.setSelectedComponent(c);
        });
        ph.setVerticalGap(0);
        ph.setWindowWidth(1000);
        ph.setWindowHeight(700);
        reportPrinter.addPrintHandler(ph);
    }

    private void handleIndex1(ReportPrinter reportPrinter, String returnMask, JFrame frame, ArrayList<Component> hiddenComps, 
            Component c) throws ReportPrinterException {
        // Queues the Rentenschaden button strip and table with comments hidden. The column model
        // and saved width go into fields because they are restored in the printer listener, after
        // this method has returned.
        ArrayList<Component> vec = new ArrayList<>();
        vec.add(bestimmenPanel);
        vec.add(rsSplitPane.getLeftComponent());
        String title = MaskNames.getString(INPUT_DAMAGES_INCOME) + " " + LeonardoMessages.getString(RENTENSCHADEN);
        ReportPrinter printer = createReportPrinterJob(null);
        PrintReport report = new PrintReport(printer);
        PrinterObjectContainer header = printHeader(report);
        PrinterObjectContainer footer = printFooter(report);
        Component[] compsToPrint = new Component[vec.size()];
        for (int i = 0; i < vec.size(); i++) {
            if (vec.get(i) instanceof JScrollPane) {
                JScrollPane sp = (JScrollPane)vec.get(i);
            
                rsColumnModel = ((PanelListHeader)sp.getColumnHeader().getView()).getColumnModel();
                rsSavedCommentWidth = HideCommentsUtils.shrinkCommentColumn(rsColumnModel);
                
                HideCommentsUtils.hideCommentsInHeader((PanelListHeader)sp.getColumnHeader().getView(), hiddenComps);
                HideCommentsUtils.hideComments(sp.getViewport(), hiddenComps);
            }
            compsToPrint[i] = vec.get(i);
        }
        PrintHandler ph = new PrintHandler(compsToPrint, title, header, footer, frame, printer,
            INPUT_DAMAGES_INCOME, returnMask);
        ph.addPrinterListener(() -> {
            ivjIncomeTabbedPane.setSelectedComponent(c);
            for (Component comp : hiddenComps) {
                comp.setVisible(true);
            }
            rsColumnModel.setColumnWidth(rsColumnModel.getColumnCount() - 1, rsSavedCommentWidth);
        });
        ph.setWindowWidth(800);
        // A taller window is used when the chart is shown under the table.
        if (rsSplitPane.getRightComponent() != null) {
            ph.setWindowHeight(1000);
        }
        reportPrinter.addPrintHandler(ph);
    }

    private void handleIndex0(ReportPrinter reportPrinter, String returnMask, JFrame frame, ArrayList<Component> hiddenComps, 
            Component c) throws ReportPrinterException {
        ArrayList<Component> vec = new ArrayList<>();
        vec.add(ivjrentenmethode);
        vec.add(splitPane.getLeftComponent());
        // A blank label is appended after the table as a spacer in the printout.
        vec.add(new JLabel(" "));

        String title = new StringBuffer(MaskNames.getString(INPUT_DAMAGES_INCOME)).toString();
        ReportPrinter printer = createReportPrinterJob(null);
        PrintReport report = new PrintReport(printer);
        PrinterObjectContainer header = printHeader(report);
        PrinterObjectContainer footer = printFooter(report);
        Component[] compsToPrint = new Component[vec.size()];
        for (int i = 0; i < vec.size(); i++) {
            if (vec.get(i) instanceof JScrollPane) {
                JScrollPane sp = (JScrollPane)vec.get(i);
                
                columnModel = ((PanelListHeader)sp.getColumnHeader().getView()).getColumnModel();
                savedCommentWidth = HideCommentsUtils.shrinkCommentColumn(columnModel);
                
                HideCommentsUtils.hideCommentsInHeader((PanelListHeader)sp.getColumnHeader().getView(), hiddenComps);
                HideCommentsUtils.hideComments(sp.getViewport(), hiddenComps);
            }
            compsToPrint[i] = vec.get(i);
        }
        // The divider position is saved because reselecting the phases tab runs reparentTheChart
        // and toggleChart, which set the divider again; the restore is posted with invokeLater so
        // it runs after that tab change.
        final int dividerLocation = splitPane.getDividerLocation();
        PrintHandler ph = new PrintHandler(compsToPrint, title, header, footer, frame, printer,
            INPUT_DAMAGES_INCOME, returnMask);
        ph.addPrinterListener(() -> {
            ivjIncomeTabbedPane.setSelectedComponent(c);
            SwingUtilities.invokeLater(() -> { // restore the divider location and the hidden comments
                splitPane.setDividerLocation(dividerLocation);
                for (Component comp : hiddenComps) {
                    comp.setVisible(true);
                }
                columnModel.setColumnWidth(columnModel.getColumnCount() - 1, savedCommentWidth);
            });
        });
        ph.setWindowWidth(800);
        if (splitPane.getRightComponent() != null) {
            ph.setWindowHeight(1000);
        }
        reportPrinter.addPrintHandler(ph);
    }

    private JScrollPane getRentenschadenPeriodsScroller() {
        if (rentenschadenPeriodsScroller == null) {
            rentenschadenPeriodsScroller = new JScrollPane();
            rentenschadenPeriodsScroller.setName("RentenschadenPeriodsScroller");
            rentenschadenPeriodsScroller.setViewportView(getRentenschadenPeriodsListPanel());
        }
        return rentenschadenPeriodsScroller;
    }

    private RentenschadenExpandingPeriodsListPanel getRentenschadenPeriodsListPanel() {
        if (rentenschadenPeriodsListPanel == null) {
            // The compare flag is passed on; the bounds are only a starting size before layout.
            rentenschadenPeriodsListPanel = new RentenschadenExpandingPeriodsListPanel(isCompareCases);
            rentenschadenPeriodsListPanel.setName("RentenschadenPeriodsListPanel");
            rentenschadenPeriodsListPanel.setBounds(0, 0, 1, 1);
        }
        return rentenschadenPeriodsListPanel;
    }

    private void updateWizardExportedNamedObject() {
        // A wizard built with false is used only to compare its basic data; if the basic data
        // differs, the wizard export marker is removed, and a marker that is already absent is
        // ignored.
        ErwerbsausfallWizard erwerbsausfallWizard =
            new ErwerbsausfallWizard(getRootFrame(), fManager, false, this);
        if (!erwerbsausfallWizard.sameBasicData()) {
            try {
                fManager.removeObject("erwerbsausfallWizardExported");
            } catch (ObjectNotDeclaredError e) {
                // Do nothing, assume not existing
            }
        }
    }
    
    public void updateErwerbsausfallWizardIcon() {
        // A found marker is cached and the icon shown; a missing one clears both. Nothing happens
        // while no manager is attached.
        try {
            if (fManager != null) {
                erwerbsausfallWizardExported = fManager.findObject("erwerbsausfallWizardExported");
                updateErwerbsausfallWizardIcon(true);
            }
        } catch (ObjectNotDeclaredError e) {
            erwerbsausfallWizardExported = null;
            updateErwerbsausfallWizardIcon(false);
        }
    }

    public void updateErwerbsausfallWizardIcon(boolean showIcon) {
        boolean isHalf = false;
        Icon icon = null;
        if (showIcon) {
            ErwerbsausfallWizard erwerbsausfallWizard =
                new ErwerbsausfallWizard(getRootFrame(), fManager, false, null);
            // The half icon is shown when the wizard's basic data still matches but its
            // is2025KinderRenteProblem check holds; otherwise the full icon.
            isHalf = erwerbsausfallWizard.sameBasicData() && erwerbsausfallWizard.is2025KinderRenteProblem();
            icon = isHalf ? Images.HALF_VI_ICON : Images.VI_ICON;
        }
        erwerbsausfallWizardButton.setIcon(icon);
        // Clearing the icon removes the cached marker from the manager and forgets it.
        if (!showIcon) {
            try {
                if (erwerbsausfallWizardExported != null) {
                    fManager.removeObject(erwerbsausfallWizardExported);
                    erwerbsausfallWizardExported = null;
                }
            } catch (ObjectNotDeclaredError e) {
                erwerbsausfallWizardExported = null;
            }
        }
        // The anb/agb cells are refreshed after every icon change.
        refreshAnbButtons();
    }
    
    private void refreshAnbButtons() {
        // Each damageincome period is marked as propagating and fires a realtotalvalue change, so
        // the dependent cells redraw.
        PeriodalTimeline timeline = (PeriodalTimeline)fManager.findObject("damageincome");
        for (int i = 0; i < timeline.getPeriodCount(); i++) {
            timeline.getPeriod(i).setIsPropagating(true);
            timeline.getPeriod(i).firePeriodChanged("realtotalvalue");
        }
    }

    public void prepareForWizardExport() {
        // Gives the panel its own controller and caches method 0, so a later
        // rentenMethodeChanged(0) does nothing while 1 or 2 still rebuild the columns.
        fController = new GUIController(this);
        ivjIncomeTabbedPane.addChangeListener(fController);
        fRentenMethod = 0;
    }

    public void navigateToEinkommen() {
        getIncomeTabbedPane().setSelectedIndex(0);
    }
    
    public void navigateToRentenschaden() {
        // Index 1 is the Rentenschaden tab only while that tab exists; with two tabs this selects
        // the chart.
        getIncomeTabbedPane().setSelectedIndex(1);
    }

    public void navigateToGrafik() {
        // The chart is always the last tab, whether there are two or three.
        getIncomeTabbedPane().setSelectedIndex(getIncomeTabbedPane().getTabCount() - 1);
    }
    
    private DateCombo getIncomecapCal() {
        // The inner getIncomecapCal call below returns the combo already stored in the field, so
        // it does not recurse further.
        if (ivjincomecapCal == null) {
            ivjincomecapCal = getIncomecapCalDateCombo();
            ivjincomecapCal.setName("incomecap_cal");
            ivjincomecapCal.setPreferredSize(CAP_CAL_DATECOMBO_DIMENSION);
            ivjincomecapCal.setMinimumSize(CAP_CAL_DATECOMBO_DIMENSION);
            ivjincomecapCal.setEditable(true);

            DateField dateField = new DateField() {
                @Override
                public String getText() {
                    // The AHV entry is displayed with the harmed person's AHV date in parentheses;
                    // getText maps exactly that display back to the bare symbol, so the date in
                    // parentheses never reaches parsing.
                    String str = super.getText().trim();
                    if (harmed != null) {
                        Calendar ahvCal = harmed.getAHVCalendar();
                        String ahvTxt = LeonardoMessages.getString("date.ahvage.short") + " (" + fFormat.format(ahvCal.getTime())
                            + ")";
                        if (str.equals(ahvTxt)) {
                            return LeonardoMessages.getString("date.ahvage.short");
                        }
                    }
                    return str;
                }

                @Override
                public void setText(String txt) {
                    // Any text starting with the AHV symbol is shown with the date appended;
                    // without a harmed person the text is shown unchanged.
                    if (txt != null && txt.startsWith(LeonardoMessages.getString("date.ahvage.short")) && harmed != null) {
                        Calendar ahvCal = harmed.getAHVCalendar();
                        txt = LeonardoMessages.getString("date.ahvage.short") + " (" + fFormat.format(ahvCal.getTime()) + ")";
                        super.setText(txt);
                    } else {
                        super.setText(txt);
                    }
                }
            };
            dateField.setMayBeCleared(true);
            getIncomecapCal().setEditor(dateField);
            dateField.setBorder(GuiKonstanten.TEXT_BORDER);
            dateField.addSymbolicValue("DATE");
        	dateField.addSymbolicValue("AGE");
        	dateField.addSymbolicValue("AHV");
        }
        return ivjincomecapCal;
    }

    private DateCombo getIncomecapCalDateCombo() {
        return new DateCombo() {
            @Override
            public void setDate(Object date) {
                // A null date or one equal to the harmed person's AHV calendar is stored as the
                // symbol AHV; this needs harmed, which updateFromPrefs sets.
                Calendar ahvCal = harmed.getAHVCalendar();
                if (date == null || date.equals(ahvCal)) {
                    date = "AHV";
                }
                super.setDate(date);
            }
        };
    }
    
    private void updateIncomecapCalText() {
        try {
            // Shows the symbolic form of the stored cap date; if incomecap.cal is not declared,
            // the combo keeps its text.
            NamedDate namedDate = (NamedDate)fManager.findObject("incomecap.cal");
            getIncomecapCal().setDate(namedDate.getSymbolicValue());
        } catch (ObjectNotDeclaredError e) {
            // Do nothing
        }
    }
    
    private NamedInteger getNamedInteger(String name) {
        NamedInteger namedInteger = null;
        try {
            namedInteger = (NamedInteger)fManager.findObject(name);
        } catch (ObjectNotDeclaredError e) {
            // Do nothing
        }
        // Find-or-create: a missing integer is created under the given name and registered, so
        // callers always get an object.
        if (namedInteger == null) {
            namedInteger = new NamedInteger(name, fManager);
            fManager.addObject(namedInteger);
        }
        return namedInteger;
    }

    public void launchWizardToFamilienzulagenPage() {
        ErwerbsausfallWizard erwerbsausfallWizard = new ErwerbsausfallWizard(getRootFrame(), fManager, true, this);
        // The navigation is queued twice over the event queue, so it runs at least two rounds
        // later, after setVisible below has started showing the wizard.
        SwingUtilities.invokeLater(() -> {
            SwingUtilities.invokeLater(() -> {
                erwerbsausfallWizard.navigateTo(0);
                erwerbsausfallWizard.navigateToFamilienzulagen();
            });
        });
        erwerbsausfallWizard.setVisible(true);
    }

    public void showRentenschadenPanel() {
        // Selects index 1, which is the Rentenschaden tab only in Rentenschaden mode, then clicks
        // the exact button in code, which opens the exact dialog unless the panel is in compare
        // mode.
        getIncomeTabbedPane().setSelectedIndex(1);
        getExaktButton().doClick();
    }
}
