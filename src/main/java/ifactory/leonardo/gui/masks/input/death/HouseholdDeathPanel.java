/*
 * Builds a four-tab Swing input mask over the model objects "rawdamagehousehold", "damagehouse"
 * and "deathdate", and prints its pages either directly or as entries of a larger report. The tabs
 * are created in a fixed order (Perioden, Bewertung, Versorgungsausfall, graphic page), and that
 * order fixes the indices used by the select methods and by tree printing. One
 * VersorgungsschadenChartHandler owns a single chart panel, which reparentTheChart hands to
 * whichever tab is selected, both on tab change and in aboutToBeShown. updateFromPrefs gives the
 * manager to every page and registers a timeline listener, whose debounced Swing Timer rebuilds
 * the chart; disconnectFromModel removes that listener again. Each print path hides comment cells
 * and shrinks the last header column first, then restores both: in a finally block for direct
 * printing, or in a printer listener when a PrintHandler is queued on a shared ReportPrinter.
 */
package ifactory.leonardo.gui.masks.input.death;

import ag.leonardo.leonardo.utils.HideCommentsUtils;

import com.calbetra.leonardo.gui.dialogs.GenericNotice;
import com.calbetra.leonardo.gui.explorer.DEPrintChooser;
import com.calbetra.leonardo.gui.explorer.IVPrintChooser;
import com.calbetra.leonardo.gui.messages.DialogMessages;
import com.calbetra.leonardo.gui.messages.LeonardoMessages;
import com.calbetra.leonardo.gui.messages.MaskNames;
import com.calbetra.leonardo.gui.messages.TitlesMessages;
import com.calbetra.leonardo.gui.messages.TooltipsMessages;
import com.calbetra.leonardo.swing.LeoAlert;
import com.calbetra.util.IFAlert;

import ifactory.leonardo.event.TimelineChangeListener;
import ifactory.leonardo.gui.ObjectSpacePanel;
import ifactory.leonardo.gui.casemanager.CompareCasesWindow;
import ifactory.leonardo.gui.dialogs.DocumentWindow;
import ifactory.leonardo.gui.masks.input.HouseholdAbstractPanel;
import ifactory.leonardo.gui.masks.input.HouseholdConcretePanel;
import ifactory.leonardo.gui.panellist.PanelListPanel;
import ifactory.leonardo.gui.querytable.DatedFloatQueryModel;
import ifactory.leonardo.model.NamedPerson;
import ifactory.leonardo.model.ObjectNotDeclaredError;
import ifactory.leonardo.model.ObjectSpaceManager;
import ifactory.leonardo.model.PeriodalTimeline;
import ifactory.leonardo.model.PersonalTimeline;
import ifactory.printing.PrintHandler;
import ifactory.printing.PrintReport;
import ifactory.printing.PrinterObject;
import ifactory.printing.PrinterObjectContainer;
import ifactory.printing.PrinterObjectParent;
import ifactory.printing.ReportPrinter;
import ifactory.printing.ReportPrinterException;
import ifactory.tgm.VersorgungsschadenChartHandler;
import ifactory.util.FontUtils;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Container;
import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Graphics;
import java.awt.Point;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import javax.help.CSH;
import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JSplitPane;
import javax.swing.JTabbedPane;
import javax.swing.JViewport;
import javax.swing.SwingUtilities;
import javax.swing.Timer;

/**
 * Die Maske behandelt folgende Attribute vom FacetedObject:
 *    - rawdamagehousehold
 *    - damagehouse
 *    - deathdate
 *
 */
public class HouseholdDeathPanel extends ObjectSpacePanel {

	/* contains strings needed for the Error dialogs */
	private static final String PRINT_FAILED = "printfailed";

	/**
	 * Message key used both as the title of tab 0 and as the suffix of the printed title for that
	 * page.
	 */
	private final static String PERIODEN = "Perioden";
	/**
	 * Serves three roles: message key for the mask name and title, the mask path that printBody
	 * switches the DocumentWindow to, and the mask name passed to every queued PrintHandler.
	 */
	private final static String INPUT_DAMAGES_HOUSEHOLD_SUPPLY = "input.damages.householdsupply";

	/**
	 * Top cell of the Bewertung split pane; it holds the concrete panel and aboutToBeShown may
	 * hide it.
	 */
	private JPanel ivjGridCell1;
	/**
	 * Bottom cell of the Bewertung split pane; it holds the abstract panel.
	 */
	private JPanel ivjGridCell2;
	private JTabbedPane ivjHouseholdTabbedPane = null;
	/**
	 * Created lazily by its getter; the print methods read this field directly, so they rely on
	 * the getter having run during construction.
	 */
	private HouseholdConcretePanel ivjHouseholdConcretePanel = null;
	private JPanel ivjBewertungPage = null;
	private VersorgungsausfallPanel ivjVersorgungsausfallPage = null;
	private DeathVersorgungsdauerPanel ivjVersorgungsdauerPage = null;
	/**
	 * Created lazily; it receives the shared chart handler while the Bewertung tab is selected.
	 */
	private HouseholdAbstractPanel ivjHouseholdAbstractPanel = null;
	private JPanel ivjMainpanel;

	/**
	 * Tab 3; it holds the shared chart panel only while it is the selected tab, or when
	 * treePrintChart re-attaches a detached panel.
	 */
	private JPanel ivjVersorgungFreeChartGraphicPage;
	/**
	 * Created together with the graphic page, so it exists once initialize has built the tabbed
	 * pane; updateFromPrefs and updateFreeChart dereference it without a null check.
	 */
	transient private VersorgungsschadenChartHandler versorgungsschadenChartHandler;
	/**
	 * A single listener instance is both added and removed, so identical removal by reference
	 * works in disconnectChangeListeners and in the remove-then-add sequence of updateFromPrefs.
	 */
	transient private TimelineChangeListener timelineChangeListener;
	/**
	 * Vertical split between GridCell1 and GridCell2; it is assigned only inside getBewertungPage.
	 */
	private JSplitPane splitPane;
	/**
	 * While true, the next paint places the split divider at one third of the height;
	 * aboutToBeShown sets it back to true when the top cell becomes visible again.
	 */
	private boolean firstTime = true;
	/**
	 * Non-repeating timer created on the first timeline event and reused afterwards, so bursts of
	 * events restart one timer instead of starting several.
	 */
	private Timer updateFreeChartTimer;
	private JButton graphicsButton;
	/**
	 * Starts false, so charts are hidden until the graphics button is pressed; reparentTheChart
	 * passes the current value to every page it touches.
	 */
	private boolean showGraphics;
	private JButton deleteAllButton;

	/**
	 * initialize builds the whole component tree, including the chart handler, before input
	 * validation is switched on.
	 */
	public HouseholdDeathPanel() {
		super();
		initialize();
		setValidatesInputs(true);
	}

	/**
	 * Static entry point for tree printing, reached with a child of a child of a ReportPrinter.
	 * When either parent level has a different type, it does nothing. Otherwise it switches the
	 * owner DocumentWindow to this mask, takes the resulting current panel, and queues the page
	 * selected by index (0 to 3, matching the tab order) on that ReportPrinter.
	 */
	public static PrinterObjectContainer printBody(ObjectSpaceManager model, PrinterObjectParent parent,
			String congruence, int era, String personID, int index) {

		if (parent instanceof PrinterObject) {

			PrinterObject printerObject = (PrinterObject) parent;
			PrinterObjectParent parent1 = printerObject.getParent();
			if (parent1 instanceof PrinterObject) {

				PrinterObject parent1PrinterObject = (PrinterObject) parent1;
				PrinterObjectParent parent2 = parent1PrinterObject.getParent();
				if (parent2 instanceof ReportPrinter) {

					ReportPrinter reportPrinter = (ReportPrinter) parent2;
					// The owner frame is cast to DocumentWindow unchecked, so tree printing needs
					// that window type as its owner.
					JFrame frame = DEPrintChooser.getTheOwnerFrame();
					DocumentWindow documentWindow = (DocumentWindow) frame;
					// The path is captured before the switch, so the queued PrintHandler can be
					// told which mask to go back to.
					String returnMask = documentWindow.getCurrentMask().getPath();
					documentWindow.setCurrentMask(INPUT_DAMAGES_HOUSEHOLD_SUPPLY);
					// After setCurrentMask the current panel is expected to be this class, since
					// the cast is unchecked.
					HouseholdDeathPanel householdDeathPanel = (HouseholdDeathPanel) documentWindow
							.getCurrentPanel();
					householdDeathPanel.addPrintableToReportPrinter(reportPrinter, index, returnMask);
				}
			}
		}

		// The result is always null; the real output is the PrintHandler added to the
		// ReportPrinter.
		return null;
	}

	/**
	 * aboutToBeShown method comment. Refresh model data new arrived data if any
	 */
	@Override
	public void aboutToBeShown() {
		// Superclass first, then each sub-page refreshes its own data before fonts, chart and
		// layout are adjusted below.
		super.aboutToBeShown();
		getVersorgungsdauerPage().aboutToBeShown();
		getHouseholdConcretePanel().aboutToBeShown();
		getVersorgungsausfallPage().aboutToBeShown();
		getHouseholdAbstractPanel().aboutToBeShown();
		// reset citation path for doc history
		if (getRootFrame() instanceof DocumentWindow) {
			DocumentWindow dw = (DocumentWindow) getRootFrame();
			dw.updateCitationPath(getHouseholdTabbedPane().getTitleAt(
					getHouseholdTabbedPane().getSelectedIndex()));
		}
		getVersorgungsdauerPage().updateComponentsFont(true);
		getHouseholdConcretePanel().updateComponentsFont(true);
		getVersorgungsausfallPage().updateComponentsFont(true);
		getHouseholdAbstractPanel().updateComponentsFont(true);
		// Rebuilding the chart before reparenting means the page that receives the panel shows
		// current data.
		updateFreeChart();
		Component c = getHouseholdTabbedPane().getSelectedComponent();
		reparentTheChart(c);

		 FontUtils.updateComponentTreeUI(getMainpanel());
		
		// The top cell (concrete values) is hidden only when the death date equals the billing day
		// and the concrete panel has no rows. Example: equal dates with no rows give shouldHide
		// true; equal dates with one row, or a missing death date, give false and the cell is
		// shown.
		Calendar deathCal = fManager.findDate("deathdate");
		Calendar billingCal = fManager.getBillingday(false);
		// Calendar.equals also compares the time of day and calendar settings, so the same day at
		// a different time does not count as equal; a null death date makes isTT false.
		boolean isTT = deathCal != null && deathCal.equals(billingCal);
		boolean shouldHide = isTT && !hasConcreteAuslagenRows();
		boolean isVisible = getGridCell1().isVisible();
		getGridCell1().setVisible(!shouldHide);
		// Only on a hidden-to-visible change is the divider reset, through firstTime and a
		// repaint; an already visible cell keeps the divider where the user left it.
		if (!shouldHide && !isVisible) {
			firstTime = true;
			splitPane.repaint();
		}
	}
	
	/**
	 * Delegates to the concrete panel; aboutToBeShown uses the result to decide whether the top
	 * cell is shown.
	 */
	private boolean hasConcreteAuslagenRows() {
		return getHouseholdConcretePanel().hasConcreteAuslagenRows();
	}

	/**
	 * Moves the shared chart panel to the page that is currently selected.
	 */
	private void reparentTheChart(Component c) {
		// The graphic tab takes the panel itself, so no page keeps the handler and each page only
		// re-applies showGraphics. Each other branch detaches the panel and hands the handler to
		// the selected page alone. A selection that matches no tab (for example null) changes
		// nothing.
		if (c == getVersorgungFreeChartGraphicPage()) {
			// The panel is detached first, so it sits in no more than one container when the
			// selected page takes it over.
			Container oldParent = versorgungsschadenChartHandler.getChartPanel().getParent();
			if (oldParent != null) {
				oldParent.remove(versorgungsschadenChartHandler.getChartPanel());
			}
			getVersorgungsdauerPage().setChartHandler(null);
			getVersorgungsdauerPage().toggleChart(showGraphics);
			getVersorgungsausfallPage().setChartHandler(null);
			getVersorgungsausfallPage().toggleChart(showGraphics);
			getHouseholdAbstractPanel().setVersorgungsChartHandler(null);
			getHouseholdAbstractPanel().toggleChart(showGraphics);
			// The field is used directly here, because the getter in the branch condition has
			// already created the page.
			ivjVersorgungFreeChartGraphicPage.add(versorgungsschadenChartHandler.getChartPanel(), BorderLayout.CENTER);
		} else if (c == getBewertungPage()) {
			// Bewertung branch: only the abstract panel gets the handler, under its
			// setVersorgungsChartHandler name; the other two pages are set to null.
			Container oldParent = versorgungsschadenChartHandler.getChartPanel().getParent();
			if (oldParent != null) {
				oldParent.remove(versorgungsschadenChartHandler.getChartPanel());
			}
			getVersorgungsdauerPage().setChartHandler(null);
			getVersorgungsdauerPage().toggleChart(showGraphics);
			getHouseholdAbstractPanel().setVersorgungsChartHandler(versorgungsschadenChartHandler);
			getHouseholdAbstractPanel().toggleChart(showGraphics);
			getVersorgungsausfallPage().setChartHandler(null);
			getVersorgungsausfallPage().toggleChart(showGraphics);
		} else if (c == getVersorgungsausfallPage()) {
			// Versorgungsausfall branch: only that page keeps the handler, and it is set last
			// after the other two are cleared.
			Container oldParent = versorgungsschadenChartHandler.getChartPanel().getParent();
			if (oldParent != null) {
				oldParent.remove(versorgungsschadenChartHandler.getChartPanel());
			}
			getVersorgungsdauerPage().setChartHandler(null);
			getVersorgungsdauerPage().toggleChart(showGraphics);
			getHouseholdAbstractPanel().setVersorgungsChartHandler(null);
			getHouseholdAbstractPanel().toggleChart(showGraphics);
			getVersorgungsausfallPage().setChartHandler(versorgungsschadenChartHandler);
			getVersorgungsausfallPage().toggleChart(showGraphics);
		} else if (c == getVersorgungsdauerPage()) {
			// Perioden branch: the Versorgungsdauer page gets the handler after the
			// Versorgungsausfall and abstract panels drop theirs.
			Container oldParent = versorgungsschadenChartHandler.getChartPanel().getParent();
			if (oldParent != null) {
				oldParent.remove(versorgungsschadenChartHandler.getChartPanel());
			}
			getVersorgungsausfallPage().setChartHandler(null);
			getVersorgungsausfallPage().toggleChart(showGraphics);
			getHouseholdAbstractPanel().setVersorgungsChartHandler(null);
			getHouseholdAbstractPanel().toggleChart(showGraphics);
			getVersorgungsdauerPage().setChartHandler(versorgungsschadenChartHandler);
			getVersorgungsdauerPage().toggleChart(showGraphics);
		}
	}

	/**
	 * The divider is placed in paint rather than at construction, because the split pane has a
	 * real height only after layout. Example: a 600 px tall split pane gets its divider at 200;
	 * later paints leave it alone until firstTime is set again.
	 */
	@Override
	public void paint(Graphics g) {
		super.paint(g);
		if (firstTime) {
			firstTime = false;
			splitPane.setDividerLocation(splitPane.getSize().height / 3);
		}
	}

	/**
	 * Rebuilds the chart from scratch. It clears old series, removes any upper date bound, and
	 * sets the lower bound one year before the raw timeline's start: a start in year Y becomes the
	 * same day in Y-1. It then adds the raw amount series, a billing-date marker and the
	 * per-person series of "damagehouse". Both objects must be declared as PeriodalTimeline,
	 * because the casts are unchecked.
	 */
	private void updateFreeChart() {
		PeriodalTimeline householdDamageVal = (PeriodalTimeline) fManager.findObject("damagehouse");
		versorgungsschadenChartHandler.clear();
		versorgungsschadenChartHandler.setChartMaxDate(null);
		PeriodalTimeline rawHouseholdDamageVal = (PeriodalTimeline) fManager.findObject("rawdamagehousehold");
		// The start date is cloned because Calendar.add changes its receiver; without the clone
		// the timeline's own start would move back a year.
		Calendar cal = (Calendar) rawHouseholdDamageVal.getFromDate().clone();
		cal.add(Calendar.YEAR, -1);

		versorgungsschadenChartHandler.setChartMinDate(cal.getTime());
		String title = MaskNames.getString(INPUT_DAMAGES_HOUSEHOLD_SUPPLY);
		versorgungsschadenChartHandler.setChartTitle(title);
		versorgungsschadenChartHandler.addEinkommenSerieToChart(null, null, rawHouseholdDamageVal, DialogMessages
				.getString("damage.betrag"), true);
		Calendar dt = fManager.findDate("billingdate");
		versorgungsschadenChartHandler.addMarker(dt, LeonardoMessages.getString("date.billing.short"));
		versorgungsschadenChartHandler.addPersonsSeriesToChart(null, null, householdDamageVal);
	}

	@Override
	public void disconnectFromModel() {
		fController.disconnectItem(getHouseholdTabbedPane());
		disconnectChangeListeners();
		super.disconnectFromModel();
	}

	/**
	 * Each timeline is handled in its own try block, so a missing first object still lets the
	 * listener be removed from the second; failures are only logged.
	 */
	private void disconnectChangeListeners() {
		try {
			PeriodalTimeline rawval = (PeriodalTimeline) fManager.findObject("rawdamagehousehold");
			rawval.removeTimelineChangeListener(timelineChangeListener);
		} catch (ObjectNotDeclaredError e) {
			IFAlert.logError(e);
		}
		try {
			PeriodalTimeline val = (PeriodalTimeline) fManager.findObject("damagehouse");
			val.removeTimelineChangeListener(timelineChangeListener);
		} catch (ObjectNotDeclaredError e) {
			IFAlert.logError(e);
		}
	}

	/**
	 * Creating this page also assigns splitPane, which paint and printBewertungPage use without
	 * null checks; initialize reaches it through the tabbed pane, so it exists after construction.
	 */
	private JPanel getBewertungPage() {
		if (ivjBewertungPage == null) {
			ivjBewertungPage = new JPanel();
			ivjBewertungPage.setName("BewertungPage");
			ivjBewertungPage.setLayout(new BorderLayout());

			this.splitPane = new JSplitPane(JSplitPane.VERTICAL_SPLIT, getGridCell1(), getGridCell2());
			this.splitPane.setOneTouchExpandable(true);
			ivjBewertungPage.add(this.splitPane, BorderLayout.CENTER);
		}
		return ivjBewertungPage;
	}

	/**
	 * The chart handler is born here, with an empty title and the graphic page as the panel's
	 * first parent.
	 */
	private JPanel getVersorgungFreeChartGraphicPage() {
		if (ivjVersorgungFreeChartGraphicPage == null) {
			ivjVersorgungFreeChartGraphicPage = new JPanel();
			ivjVersorgungFreeChartGraphicPage.setName("FreeChartGraphicPage");
			ivjVersorgungFreeChartGraphicPage.setLayout(new BorderLayout());
			versorgungsschadenChartHandler = new VersorgungsschadenChartHandler("");
			ivjVersorgungFreeChartGraphicPage.add(versorgungsschadenChartHandler.getChartPanel(),
					BorderLayout.CENTER);
		}
		return ivjVersorgungFreeChartGraphicPage;
	}

	/**
	 * Return the GridCell1 property value.
	 * 
	 * @return JPanel
	 */
	// top
	private JPanel getGridCell1() {
		// A minimum height of 50 px lets the split divider shrink this cell that far, but not hide
		// it completely except through the one-touch buttons.
		if (ivjGridCell1 == null) {
			ivjGridCell1 = new JPanel();
			ivjGridCell1.setName("GridCell1");
			ivjGridCell1.setLayout(new BorderLayout());
			ivjGridCell1.add(getHouseholdConcretePanel(), BorderLayout.CENTER);
			Dimension minimumSize = new Dimension(100, 50);
			ivjGridCell1.setMinimumSize(minimumSize);
		}
		return ivjGridCell1;
	}

	/**
	 * Return the GridCell2 property value.
	 * 
	 * @return JPanel
	 */
	// bottom
	private JPanel getGridCell2() {
		// Same 100x50 minimum as the top cell, so neither side can be dragged below 50 px.
		if (ivjGridCell2 == null) {
			ivjGridCell2 = new JPanel();
			ivjGridCell2.setName("GridCell2");
			ivjGridCell2.setLayout(new BorderLayout());
			ivjGridCell2.add(getHouseholdAbstractPanel(), BorderLayout.CENTER);
			Dimension minimumSize = new Dimension(100, 50);
			ivjGridCell2.setMinimumSize(minimumSize);
		}
		return ivjGridCell2;
	}

	/**
	 * Return the HouseholdAbstractPanel property value.
	 * 
	 * @return ifactory.leonardo.gui.masks.input.HouseholdAbstractPanel
	 */
	private HouseholdAbstractPanel getHouseholdAbstractPanel() {
		if (ivjHouseholdAbstractPanel == null) {
			// Built with false; the getter guarantees a single instance that the tab, print and
			// chart logic all share.
			ivjHouseholdAbstractPanel = new HouseholdAbstractPanel(false);
			ivjHouseholdAbstractPanel.setName("HouseholdAbstractPanel");
		}
		return ivjHouseholdAbstractPanel;
	}

	/**
	 * Return the HouseholdConcretePanel property value.
	 * 
	 * @return ifactory.leonardo.gui.masks.input.HouseholdConcretePanel
	 */
	private HouseholdConcretePanel getHouseholdConcretePanel() {
		if (ivjHouseholdConcretePanel == null) {
			ivjHouseholdConcretePanel = new HouseholdConcretePanel();
			ivjHouseholdConcretePanel.setName("HouseholdConcretePanel");
		}
		return ivjHouseholdConcretePanel;
	}

	/**
	 * Reports whether any row of the concrete table is only partly filled. A row counts as started
	 * when it has a non-blank id or any of betrag (column 1), payment date (column 2) or the
	 * assigned value (column 5). It is incomplete when one of these four is missing, and a blank
	 * id counts as missing. Example: id "A", betrag set, payment date null gives true. A fully
	 * empty or fully filled row passes, and an empty table gives false.
	 */
	public boolean hasUnfilledMandatoryConcreteDamages() {
		// The concrete panel's aboutToBeHidden hook runs before its model is read; the field is
		// then used directly, since the getter has created it.
		this.getHouseholdConcretePanel().aboutToBeHidden();
		DatedFloatQueryModel model = (DatedFloatQueryModel) this.ivjHouseholdConcretePanel
				.getModel();
		int rowCount = model.getRowCount();
		for (int i = 0; i < rowCount; i++) {
			Object id = model.getValue(i, 0);
			Object betrag = model.getValue(i, 1);
			Object paymentDate = model.getValue(i, 2);
			Object assigned = model.getValue(i, 5);

			// a row that is partly filled in is missing mandatory values
			if (((id != null && !"".equals(id)) || betrag != null || paymentDate != null || assigned != null)
					&& (id == null || "".equals(id) || betrag == null || assigned == null || paymentDate == null)) {
				return true;
			}
		}

		return false;
	}

	/**
	 * Return the HouseholdTabbedPane property value.
	 * 
	 * @return JTabbedPane
	 */
	private JTabbedPane getHouseholdTabbedPane() {
		// Insertion order sets the indices 0 to 3 that the select methods, launchSake2016,
		// showSakeButtonPanel and addPrintableToReportPrinter rely on; tooltips exist only for
		// tabs 1 and 2.
		if (ivjHouseholdTabbedPane == null) {
			ivjHouseholdTabbedPane = new JTabbedPane();
			ivjHouseholdTabbedPane.setName("HouseholdTabbedPane");
			ivjHouseholdTabbedPane.insertTab(DialogMessages.getString(PERIODEN), null, getVersorgungsdauerPage(), null, 0);
			ivjHouseholdTabbedPane
					.insertTab(DialogMessages.getString("Bewertung"), null, getBewertungPage(), null, 1);
			ivjHouseholdTabbedPane.setToolTipTextAt(1, TooltipsMessages.getString("tod.versorgungaushaushalt.bewertung"));
			ivjHouseholdTabbedPane.insertTab(DialogMessages.getString("Versorgungausfall"), null,
					getVersorgungsausfallPage(), null, 2);
			ivjHouseholdTabbedPane.setToolTipTextAt(2, TooltipsMessages.getString("tod.versorgungaushaushalt.versorgungsausfall"));
			ivjHouseholdTabbedPane.insertTab(DialogMessages.getString("damages.income.graphic"), null,
					getVersorgungFreeChartGraphicPage(), null, 3);

			// The listener is added after all four insertions, so selection changes caused by
			// inserting tabs never reach it. It also reads graphicsButton, which getMainpanel
			// creates before this pane.
			ivjHouseholdTabbedPane.addChangeListener(e -> {
				// The Versorgungsausfall page updates its person columns on every switch to it;
				// treePrintVersorgungsausfall repeats this before printing that page.
				if (ivjHouseholdTabbedPane.getSelectedComponent() == ivjVersorgungsausfallPage) {
					ivjVersorgungsausfallPage.handlePersonsColumns();
				}
				Component c = ivjHouseholdTabbedPane.getSelectedComponent();
				// On the graphic tab the chart is always shown, so the toggle button is hidden
				// there.
				graphicsButton.setVisible(c != getVersorgungFreeChartGraphicPage());
				reparentTheChart(c);
				JFrame frame = getRootFrame();
				// reset citation path for doc history
				if (frame instanceof DocumentWindow) {
					DocumentWindow dw = (DocumentWindow) frame;
					dw.updateCitationPath(ivjHouseholdTabbedPane.getTitleAt(ivjHouseholdTabbedPane
							.getSelectedIndex()));
				}
				// The Bewertung tab has no aboutToBeShown of its own, so the abstract panel is
				// refreshed each time that tab is selected.
				if (ivjHouseholdTabbedPane.getSelectedComponent() == getBewertungPage()) {
					getHouseholdAbstractPanel().aboutToBeShown();
				}
			});
		}
		return ivjHouseholdTabbedPane;
	}

	/**
	 * TabbedPane + HSM-Notice
	 * 
	 * @return JPanel
	 */
	private JPanel getMainpanel() {
		// Layout: graphics toggle at the north-west, the notice at the north-east, tabs in the
		// centre and the delete-all button at the south. The graphics button is created here
		// before the tabbed pane, which its change listener needs.
		if (ivjMainpanel == null) {
			ivjMainpanel = new JPanel();
			ivjMainpanel.setName("Mainpanel");
			ivjMainpanel.setLayout(new BorderLayout());

			JPanel eastPanel = new JPanel(new FlowLayout(FlowLayout.RIGHT, 5, 0));
			eastPanel.add(getNoticeHouseholdDeathDialog());

			JPanel westPanel = new JPanel(new FlowLayout(FlowLayout.LEFT, 10, 0));
			westPanel.add(getGraphicsButton());

			JPanel northPanel = new JPanel(new BorderLayout());
			northPanel.add(westPanel, BorderLayout.WEST);
			northPanel.add(eastPanel, BorderLayout.EAST);

			ivjMainpanel.add(northPanel, BorderLayout.NORTH);
			ivjMainpanel.add(getHouseholdTabbedPane(), BorderLayout.CENTER);
			JPanel southPanel = new JPanel(new FlowLayout(FlowLayout.RIGHT, 5, 0));
			southPanel.setBorder(BorderFactory.createEmptyBorder(2, 0, 2, 0));
			southPanel.add(getDeleteAllButton());
			ivjMainpanel.add(southPanel, BorderLayout.SOUTH);
		}
		return ivjMainpanel;
	}

	/**
	 * Returns true if the current active page can be printed
	 */
	@Override
	public boolean canPrint() {
		Component c = ivjHouseholdTabbedPane.getSelectedComponent();
		if (c == null)
			return false;
		if (c == getVersorgungFreeChartGraphicPage()) {
			return true;
		}
		if (c == getVersorgungsdauerPage())
			return true;
		if (c == getBewertungPage())
			return true;
		if (c == getVersorgungsausfallPage())
			return true;
		return super.canPrint();
	}

	/**
	 * The printed page number is one past the given number, or 1 when none is given; example 4
	 * gives page 5, which is also stored as the last printed page. Only the chart panel is
	 * printed, untitled, in a 1000x700 window. endJob runs in finally, so the job is closed even
	 * after a failure.
	 */
	private void printVersorgungChart(Integer pageNumber, boolean disableDialogs) {
		int num = (pageNumber == null) ? 1 : pageNumber.intValue() + 1;

		ArrayList<Component> v = new ArrayList<>();
		v.add(versorgungsschadenChartHandler.getChartPanel());
		ReportPrinter printer = null;

		printer = ObjectSpacePanel.createReportPrinterJob(null);
		printer.setCurrentPage(num);
		PrintReport report = new PrintReport(printer);

		try {
			PrinterObjectContainer header = printHeader(report);
			PrinterObjectContainer footer = printFooter(report);

			Component[] compsToPrint = new Component[v.size()];
			for (int i = 0; i < v.size(); i++)
				compsToPrint[i] = v.get(i);

			PrintHandler ph = new PrintHandler(compsToPrint, "", header, footer, getRootFrame());
			ph.setVerticalGap(0);

			ph.setWindowWidth(1000);
			ph.setWindowHeight(700);
			// Only a true value is forwarded, so false leaves the PrintHandler's default dialog
			// behaviour unchanged.
			if (disableDialogs)
				ph.setPrintWithoutPrintDialog(disableDialogs);
			ph.print();
		} catch (ReportPrinterException e) {
			LeoAlert.showErrorAlert(getRootFrame(), HouseholdDeathPanel.PRINT_FAILED, e.getMessage(), null);
		} finally {
			printer.endJob();
		}
		IVPrintChooser.setLastPrintedPageNumber(num);
	}

	/**
	 * Prints the active page
	 */
	@Override
	public void printActivePage() {
		// The selected tab picks the matching print routine; the chart tab prints from page 1 with
		// dialogs enabled.
		Component c = ivjHouseholdTabbedPane.getSelectedComponent();
		if (c == getVersorgungFreeChartGraphicPage()) {
			printVersorgungChart(null, false);
			return;
		}
		if (c == getVersorgungsdauerPage()) {
			printVersorgungsDauerPage();
			return;
		}

		if (c == getBewertungPage()) {
			printBewertungPage();
			return;
		}

		if (c == getVersorgungsausfallPage()) {
			printVersorgungsausfallPage();
			return;
		}

		super.printActivePage();
	}

	/**
	 * Collects a bold page title, the table header and the table, plus the chart panel when the
	 * split pane shows one. It prints them under "mask name -  Versorgungsausfall", then undoes
	 * all hiding and shrinking in finally.
	 */
	private void printVersorgungsausfallPage() {

		JFrame frame = getRootFrame();

		// Printing table panel
		ArrayList<Component> v = new ArrayList<>();
		ArrayList<Component> savedVector = new ArrayList<>();

		// panel title
		JLabel label = new JLabel(LeonardoMessages.getString("versorgungsausfall_jahr"));
		label.setFont(ReportPrinter.FONT_TEXTBOLD);
		Dimension dim = label.getPreferredSize();
		// Both preferred and actual size are set, 10 px wider and 2 px taller than needed, so the
		// label has usable bounds even though it never goes through layout.
		label.setPreferredSize(new Dimension(dim.width + 10, dim.height + 2));
		label.setSize(new Dimension(dim.width + 10, dim.height + 2));
		v.add(label);

		// The returned width is written back to the last header column afterwards, so that column
		// is taken to be the comment column; a null return means nothing is restored.
		Integer savedCommentWidth = HideCommentsUtils.shrinkCommentColumn(getVersorgungsausfallPage().getTableHeader()
				.getColumnModel());
		// The utility adds every component it hides to savedVector; the finally block makes each
		// of them visible again.
		HideCommentsUtils.hideCommentsInHeader(getVersorgungsausfallPage().getTableHeader(), savedVector);
		v.add(getVersorgungsausfallPage().getTableHeader());
		HideCommentsUtils.hideComments(getVersorgungsausfallPage().getAusfallTable(), savedVector);
		v.add(getVersorgungsausfallPage().getAusfallTable());

		// A right component in the split pane means the chart is shown, so it is printed too, and
		// a larger 1000x1000 window is used below.
		if (ivjVersorgungsausfallPage.getSplitPane().getRightComponent() != null) {
			v.add(ivjVersorgungsausfallPage.getChartHandler().getChartPanel());
		}
		String title = MaskNames.getString(INPUT_DAMAGES_HOUSEHOLD_SUPPLY);
		title += " -  " + DialogMessages.getString("Versorgungsausfall");

		ReportPrinter printer = createReportPrinterJob(null);
		printer.setCurrentPage(1);
		PrintReport report = new PrintReport(printer);

		try {
			PrinterObjectContainer header = printHeader(report);
			PrinterObjectContainer footer = printFooter(report);

			Component[] compsToPrint = new Component[v.size()];
			for (int i = 0; i < v.size(); i++)
				compsToPrint[i] = v.get(i);

			PrintHandler ph = new PrintHandler(compsToPrint, title, header, footer, frame);
			ph.setVerticalGap(0);

			if (ivjVersorgungsausfallPage.getSplitPane().getRightComponent() != null) {
				ph.setWindowWidth(1000);
				ph.setWindowHeight(1000);
			}

			ph.print();
		} catch (ReportPrinterException e) {
			LeoAlert.showErrorAlert(getRootPane(), HouseholdDeathPanel.PRINT_FAILED, e.getMessage(), null);
		} finally {
			printer.endJob();

			// Restoration runs even when printing throws, so the screen never keeps hidden
			// comments or a shrunken column.
			for (Component comp : savedVector) {
				comp.setVisible(true);
			}

			if (savedCommentWidth != null) {
				getVersorgungsausfallPage().getTableHeader().getColumnModel().setColumnWidth(
						getVersorgungsausfallPage().getTableHeader().getColumnModel().getColumnCount() - 1,
						savedCommentWidth);
			}
		}
	}

	/**
	 * Prints the concrete section (title, header, rows) above the abstract section (title,
	 * weeks-per-year line, header, body) and, when shown, the chart after a blank spacer label.
	 * Everything hidden goes into savedComments, and the finally block restores visibility, both
	 * comment-column widths and the split divider.
	 */
	private void printBewertungPage() {
		JFrame frame = getRootFrame();

		// Printing table panel
		ArrayList<Component> v = new ArrayList<>();

		ArrayList<Component> savedComments = new ArrayList<>();

		// Werte Präteritum
		JLabel panelTitle = new JLabel(LeonardoMessages.getString("concrete.title"));
		panelTitle.setFont(ReportPrinter.FONT_TEXTBOLD);
		Dimension dim = panelTitle.getPreferredSize();
		panelTitle.setSize(new Dimension(dim.width, dim.height + 2));
		v.add(panelTitle);
		Integer savedConcreteCommentWidth = HideCommentsUtils
				.shrinkCommentColumn(ivjHouseholdConcretePanel.getTableHeader().getColumnModel());
		HideCommentsUtils.hideCommentsInHeader(ivjHouseholdConcretePanel.getTableHeader(), savedComments);
		v.add(ivjHouseholdConcretePanel.getTableHeader());

		// comments rows
		Component[] panelComps = ivjHouseholdConcretePanel.getComponents();
		// Only the first JScrollPane among the concrete panel's direct children is used; its
		// viewport must hold a PanelListPanel, whose rows are printed one component at a time.
		// Without a scroll pane no rows are printed.
		int j = 0;
		while (j < panelComps.length) {
			Component component = panelComps[j];
			if (!(component instanceof JScrollPane)) {
				j++;
				continue;
			}
			JScrollPane sp = (JScrollPane) component;
			JViewport vp = sp.getViewport();
			PanelListPanel panelListPanel = (PanelListPanel) vp.getComponent(0);
			HideCommentsUtils.hideComments(panelListPanel, savedComments);
			int rows = panelListPanel.getComponentCount();
			for (int k = 0; k < rows; k++) {
				v.add(panelListPanel.getComponent(k));
			}
			break;
		}

		// Werte Versorgungsausfall
		panelTitle = new JLabel(LeonardoMessages.getString("abstract.title"));
		panelTitle.setFont(ReportPrinter.FONT_TEXTBOLD);
		dim = panelTitle.getPreferredSize();
		panelTitle.setPreferredSize(new Dimension(dim.width + 10, dim.height + 2));
		panelTitle.setSize(new Dimension(dim.width + 10, dim.height + 2));
		v.add(panelTitle);

		// Arbeitstage pro Jahr
		Integer weeksPerYear = ivjHouseholdAbstractPanel.getWeeksPerYear().getValue();
		JLabel weeksPerYearLabel = new JLabel(LeonardoMessages.getString("weeksperyear") + " : "
				+ ((weeksPerYear == null) ? "" : weeksPerYear));
		weeksPerYearLabel.setFont(ReportPrinter.FONT_TEXT);
		dim = weeksPerYearLabel.getPreferredSize();
		weeksPerYearLabel.setSize(dim);
		v.add(weeksPerYearLabel);

		Integer savedAbstractCommentWidth = HideCommentsUtils.shrinkCommentColumn(ivjHouseholdAbstractPanel
				.getTableHeader().getColumnModel());
		HideCommentsUtils.hideCommentsInHeader(ivjHouseholdAbstractPanel.getTableHeader(), savedComments);
		v.add(ivjHouseholdAbstractPanel.getTableHeader());
		HideCommentsUtils.hideComments(ivjHouseholdAbstractPanel.getTableBody(),
				savedComments);
		v.add(ivjHouseholdAbstractPanel.getTableBody());

		if (ivjHouseholdAbstractPanel.getSplitPane().getRightComponent() != null) {
			// The blank label adds vertical space between the table body and the chart.
			v.add(new JLabel(" "));
			v.add(ivjHouseholdAbstractPanel.getChartPanel());
		}

		// The divider position is saved here and set back in finally, so the on-screen split looks
		// the same after printing.
		int dividerLocation = splitPane.getDividerLocation();
		ReportPrinter printer = null;
		String title = MaskNames.getString(INPUT_DAMAGES_HOUSEHOLD_SUPPLY);

		printer = createReportPrinterJob(null);
		printer.setCurrentPage(1);
		PrintReport report = new PrintReport(printer);

		try {
			PrinterObjectContainer header = printHeader(report);
			PrinterObjectContainer footer = printFooter(report);

			Component[] compsToPrint = new Component[v.size()];
			for (int i = 0; i < v.size(); i++)
				compsToPrint[i] = v.get(i);

			PrintHandler ph = new PrintHandler(compsToPrint, title, header, footer, frame);
			ph.setVerticalGap(0);

			// With a chart the print window is 1000x2000, tall enough for both tables plus the
			// chart.
			if (ivjHouseholdAbstractPanel.getSplitPane().getRightComponent() != null) {
				ph.setWindowWidth(1000);
				ph.setWindowHeight(2000);
			}

			ph.print();
		} catch (ReportPrinterException e) {
			LeoAlert.showErrorAlert(getRootPane(), HouseholdDeathPanel.PRINT_FAILED, e.getMessage(), null);
		} finally {

			if (printer != null)
				printer.endJob();

			for (Component comp : savedComments) {
				comp.setVisible(true);
			}

			if (savedConcreteCommentWidth != null) {
				ivjHouseholdConcretePanel.getTableHeader().getColumnModel()
						.setColumnWidth(ivjHouseholdConcretePanel.getTableHeader().getColumnModel().getColumnCount() - 1,
								savedConcreteCommentWidth);
			}

			if (savedAbstractCommentWidth != null) {
				ivjHouseholdAbstractPanel.getTableHeader().getColumnModel().setColumnWidth(
						ivjHouseholdAbstractPanel.getTableHeader().getColumnModel().getColumnCount() - 1,
						savedAbstractCommentWidth);
			}

			splitPane.setDividerLocation(dividerLocation);
		}
	}

	/**
	 * Prints the period table header, each row of the persons list, a 100x50 spacer, the persons
	 * chart list and, when shown, the Versorgung chart, under "mask name -  Perioden". Hidden
	 * comments and the comment-column width are restored in finally.
	 */
	private void printVersorgungsDauerPage() {

		JFrame frame = getRootFrame();

		// Printing table panel
		ArrayList<Component> v = new ArrayList<>();
		ArrayList<Component> savedVector = new ArrayList<>();

		JScrollPane sp = ivjVersorgungsdauerPage.getJScrollPanePersonenListe();
		Integer savedCommentWidth = HideCommentsUtils.shrinkCommentColumn(ivjVersorgungsdauerPage
				.getTableHeader().getColumnModel());
		HideCommentsUtils.hideCommentsInHeader(ivjVersorgungsdauerPage.getTableHeader(), savedVector);
		v.add(ivjVersorgungsdauerPage.getTableHeader());

		JViewport vp = sp.getViewport();
		// The scroll pane's viewport must hold a PanelListPanel at index 0; its children are added
		// one by one, so each row is a separate printable component.
		PanelListPanel panelListPanel = (PanelListPanel) vp.getComponent(0);
		HideCommentsUtils.hideComments(panelListPanel, savedVector);
		int rows = panelListPanel.getComponentCount();
		for (int k = 0; k < rows; k++) {
			v.add(panelListPanel.getComponent(k));
		}

		JLabel dummyLabel = new JLabel("  ");
		// The spacer label keeps a 50 px gap between the row list and the chart list below it.
		dummyLabel.setPreferredSize(new Dimension(100, 50));
		v.add(dummyLabel);
		v.add(getVersorgungsdauerPage().getPanelListPanelPersonenChart());

		ReportPrinter printer = null;

		if (ivjVersorgungsdauerPage.getVersorgungSplitPane().getRightComponent() != null) {
			v.add(ivjVersorgungsdauerPage.getVersorgungChartPanel());
		}
		String title = MaskNames.getString(INPUT_DAMAGES_HOUSEHOLD_SUPPLY);
		title += " -  " + DialogMessages.getString(PERIODEN);
		printer = createReportPrinterJob(null);
		printer.setCurrentPage(1);
		PrintReport report = new PrintReport(printer);

		try {
			PrinterObjectContainer header = printHeader(report);
			PrinterObjectContainer footer = printFooter(report);

			Component[] compsToPrint = new Component[v.size()];
			for (int i = 0; i < v.size(); i++)
				compsToPrint[i] = v.get(i);

			PrintHandler ph = new PrintHandler(compsToPrint, title, header, footer, frame);
			ph.setVerticalGap(0);

			if (ivjVersorgungsdauerPage.getVersorgungSplitPane().getRightComponent() != null) {
				ph.setWindowWidth(1000);
				ph.setWindowHeight(1000);
			}

			ph.print();
		} catch (ReportPrinterException e) {
			LeoAlert.showErrorAlert(getRootPane(), HouseholdDeathPanel.PRINT_FAILED, e.getMessage(), null);
		} finally {
			printer.endJob();

			for (Component comp : savedVector) {
				comp.setVisible(true);
			}

			if (savedCommentWidth != null) {
				ivjVersorgungsdauerPage.getTableHeader().getColumnModel().setColumnWidth(
						ivjVersorgungsdauerPage.getTableHeader().getColumnModel().getColumnCount() - 1,
						savedCommentWidth);
			}
		}
	}

	/**
	 * @return GenericNotice
	 */
	private GenericNotice getNoticeHouseholdDeathDialog() {
		// Uses the inherited genericNotice field, so getGenericNotice and the notice in the north
		// panel are always the same instance.
		if (genericNotice == null) {
			genericNotice = new GenericNotice();
			genericNotice.setName("NoticeHousholdDeathDialog");
		}
		return genericNotice;
	}

	/**
	 * Liefert die Instanz der GenericNotice vom HouseholdDeathPanel
	 */
	@Override
	public GenericNotice getGenericNotice() {
		// Overrides the superclass accessor, so callers of the base type get this mask's notice.
		return getNoticeHouseholdDeathDialog();
	}

	/**
	 * Return the VersorgungsausfallPage property value.
	 * 
	 * @return VersorgungsausfallPanel
	 */
	private VersorgungsausfallPanel getVersorgungsausfallPage() {
		if (ivjVersorgungsausfallPage == null) {
			ivjVersorgungsausfallPage = new VersorgungsausfallPanel();
			ivjVersorgungsausfallPage.setName("VersorgungsausfallPage");
		}
		return ivjVersorgungsausfallPage;
	}

	/**
	 * Return the VersorgungsdauerPage property value.
	 * 
	 * @return DeathVersorgungsdauerPanel
	 */
	private DeathVersorgungsdauerPanel getVersorgungsdauerPage() {
		if (ivjVersorgungsdauerPage == null) {
			// Built with 0; the getter guarantees the single instance that tab 0, the chart logic
			// and both period print paths use.
			ivjVersorgungsdauerPage = new DeathVersorgungsdauerPanel(0);
			ivjVersorgungsdauerPage.setName("VersorgungsdauerPage");
		}
		return ivjVersorgungsdauerPage;
	}

	/**
	 * Initializes connections
	 */
	private void initialize() {
		// Builds the title bar and main panel and creates the timeline listener; it does not
		// register the listener, which updateFromPrefs does once a manager is available.
		setName("HouseholdPanel");

		setLayout(new BorderLayout());
		JPanel mainAndTitlePanel = new JPanel(new BorderLayout());
		mainAndTitlePanel.add(createTitlePanel(TitlesMessages
				.getString(INPUT_DAMAGES_HOUSEHOLD_SUPPLY), 5), BorderLayout.NORTH);
		mainAndTitlePanel.add(getMainpanel(), BorderLayout.CENTER);
		add(mainAndTitlePanel, BorderLayout.CENTER);

		// Every timeline event schedules an icon update on the abstract panel, while chart
		// rebuilds are debounced. Events that arrive before the zero-delay timer fires restart it,
		// so a burst leads to one updateFreeChart.
		timelineChangeListener = pce -> {
			SwingUtilities.invokeLater(() -> getHouseholdAbstractPanel().updateSakeIcon());

			// coalesce bursts of timeline changes into a single chart update
			if (updateFreeChartTimer == null) {
				// The timer action runs on the event thread and picks the work by frame type. A
				// DocumentWindow gets a chart rebuild followed by
				// updateDeathHouseholdVisibility(false), a CompareCasesWindow only the rebuild,
				// and any other frame nothing.
				updateFreeChartTimer = new Timer(0, e -> {
					final JFrame frame = getRootFrame();
					if (frame instanceof DocumentWindow) {
						DocumentWindow dw = (DocumentWindow) frame;
						SwingUtilities.invokeLater(() -> {
							updateFreeChart();
							dw.updateDeathHouseholdVisibility(false);
						});
					} else if (getRootFrame() instanceof CompareCasesWindow) {
						SwingUtilities.invokeLater(this::updateFreeChart);
					}
				});
				updateFreeChartTimer.setRepeats(false);
			}
			// stop then restart drops a pending run and schedules a new one, so only the last
			// event of a burst triggers the update.
			updateFreeChartTimer.stop();
			updateFreeChartTimer.restart();
		};
		// Same help ID that getHelpId returns; the two strings must stay equal.
		CSH.setHelpIDString(this, "Tod_Eingaben_AusHaus_Laschen");
	}
	
	@Override
	public String getHelpId() {
		return "Tod_Eingaben_AusHaus_Laschen";
	}

	/**
	 * Es ist nötig das alle Panels dieser Masked neu aufgebaut werden muessen,
	 * weil die Personenobjekte hier geaendert werden koennen.
	 */
	@Override
	public void updateFromPrefs() {
		// Runs after the superclass has loaded preferences. It connects the tabs, names the model
		// fields that the Versorgungsdauer page and chart use, and gives every page the manager.
		super.updateFromPrefs();
		fController.connectItem(getHouseholdTabbedPane());
		getVersorgungsdauerPage().setEndageField("endagehh");
		getVersorgungsdauerPage().setCheckboxField("checkboxhh");
		getVersorgungsdauerPage().setVonField("startDatehh");
		versorgungsschadenChartHandler.setEndageStr("endagehh");

		PersonalTimeline damageTimeline = (PersonalTimeline) fManager.findObject("damagehouse");
		// Period recreation on "damagehouse" is off while the pages receive the manager and
		// timeline, and turned on again after the last setter.
		damageTimeline.setDisableRecreatePeriods(true);
		getVersorgungsdauerPage().setManager(fManager);
		getHouseholdAbstractPanel().setManager(fManager);
		getHouseholdConcretePanel().setManager(fManager);
		getVersorgungsausfallPage().setTimeline(damageTimeline);
		getVersorgungsausfallPage().setManager(fManager);
		getNoticeHouseholdDeathDialog().setModel(fManager);
		versorgungsschadenChartHandler.setManager(fManager);

		damageTimeline.setDisableRecreatePeriods(false);

		// Removing before adding means repeated calls to updateFromPrefs leave one registration
		// per timeline. Both timelines share one try block, so a missing "rawdamagehousehold" also
		// skips "damagehouse".
		try {
			PeriodalTimeline rawval = (PeriodalTimeline) fManager.findObject("rawdamagehousehold");
			rawval.removeTimelineChangeListener(timelineChangeListener);
			rawval.addTimelineChangeListener(timelineChangeListener);
			PeriodalTimeline val = (PeriodalTimeline) fManager.findObject("damagehouse");
			val.removeTimelineChangeListener(timelineChangeListener);
			val.addTimelineChangeListener(timelineChangeListener);
		} catch (ObjectNotDeclaredError e) {
			LeoAlert.verboseInternalError(getRootFrame(), e);
		}
	}

	/**
	 * Validiert Eingaben auf dieser Maske
	 */
	@Override
	public boolean validateInputs() {

		// A partly filled concrete row blocks leaving the mask: an error alert is shown and false
		// is returned.
		if (hasUnfilledMandatoryConcreteDamages()) {
			LeoAlert.showErrorAlert(getRootPane(), "householdConcreteUnfilledMandatoryFields", null);
			return false;
		}

		return true;
	}

	/**
	 * Aktualisiert Fontgroessen der einzelnen Masken je nach Groesse des gesamten Fensters
	 * 
	 * @param pBigFont -
	 *            true setzt grosse Schrift
	 */
	@Override
	public void updateComponentsFont(boolean pBigFont) {
		// The three sub-pages are updated before the superclass applies the font to the rest of
		// the panel.
		getVersorgungsdauerPage().updateComponentsFont(pBigFont);
		getHouseholdConcretePanel().updateComponentsFont(pBigFont);
		getVersorgungsausfallPage().updateComponentsFont(pBigFont);
		super.updateComponentsFont(pBigFont);
	}

	/**
	 * The label always shows the action that the next click performs, and the first text comes
	 * from showGraphics being false.
	 */
	private JButton getGraphicsButton() {
		if (graphicsButton == null) {
			graphicsButton = new JButton();
			graphicsButton.setName("graphicsButton");
			graphicsButton.setLocation(new Point(8, 4));
			graphicsButton.setText(showGraphics ? (LeonardoMessages.getString("hideGraphics")) : (LeonardoMessages
					.getString("showGraphics")));
			// Each click flips showGraphics and applies it to all three pages that can show the
			// chart; the graphic tab ignores it, and there the button is hidden.
			graphicsButton.addActionListener(e -> {
				showGraphics = !showGraphics;
				graphicsButton.setText(showGraphics ? (LeonardoMessages.getString("hideGraphics"))
						: (LeonardoMessages.getString("showGraphics")));
				getVersorgungsdauerPage().toggleChart(showGraphics);
				getHouseholdAbstractPanel().toggleChart(showGraphics);
				getVersorgungsausfallPage().toggleChart(showGraphics);
			});
		}
		return graphicsButton;
	}

	/**
	 * Queues one tab's print job on a shared ReportPrinter. Index 0 to 3 follows the tab order,
	 * any other index does nothing, and without an owner frame nothing happens. On success the
	 * queued handler's listener restores hidden components; if building the job throws, the
	 * restoration happens here after the error alert.
	 */
	public void addPrintableToReportPrinter(ReportPrinter reportPrinter, int index, String returnMask) {
		JFrame frame = DEPrintChooser.getTheOwnerFrame();
		if (frame != null) {
			ArrayList<Component> hidden = new ArrayList<>();
			try {
				switch (index) {
				case 0:
					// The hidden list is passed in so that the catch block below can restore
					// whatever was hidden before the exception.
					treePrintPeriods(frame, returnMask, reportPrinter, hidden);
					break;
				case 1:
					treePrintBewertung(frame, returnMask, reportPrinter, hidden);
					break;
				case 2:
					treePrintVersorgungsausfall(frame, returnMask, reportPrinter, hidden);
					break;
				case 3:
					// The chart page hides nothing, so no list is passed.
					treePrintChart(frame, returnMask, reportPrinter);
					break;
				}
			} catch (ReportPrinterException e) {
				LeoAlert.showErrorAlert(getRootFrame(), HouseholdDeathPanel.PRINT_FAILED, e.getMessage(),
						null);
				for (Component comp : hidden) {
					comp.setVisible(true);
				}
			}
		}
	}

	/**
	 * Same content as printVersorgungsDauerPage without the Versorgung chart. It builds a
	 * PrintHandler bound to its own printer, this mask and the return mask, and adds it to
	 * reportPrinter instead of printing now.
	 */
	private void treePrintPeriods(JFrame frame, String returnMask, ReportPrinter reportPrinter,
			ArrayList<Component> hidden) throws ReportPrinterException {
		// Printing table panel
		ArrayList<Component> v = new ArrayList<>();

		JScrollPane sp = ivjVersorgungsdauerPage.getJScrollPanePersonenListe();
		Integer savedCommentWidth = HideCommentsUtils.shrinkCommentColumn(ivjVersorgungsdauerPage
				.getTableHeader().getColumnModel());
		HideCommentsUtils.hideCommentsInHeader(ivjVersorgungsdauerPage.getTableHeader(), hidden);
		v.add(ivjVersorgungsdauerPage.getTableHeader());

		JViewport vp = sp.getViewport();
		PanelListPanel panelListPanel = (PanelListPanel) vp.getComponent(0);
		HideCommentsUtils.hideComments(panelListPanel, hidden);
		int rows = panelListPanel.getComponentCount();
		for (int k = 0; k < rows; k++) {
			v.add(panelListPanel.getComponent(k));
		}

		JLabel dummyLabel = new JLabel("  ");
		dummyLabel.setPreferredSize(new Dimension(100, 50));
		v.add(dummyLabel);

		v.add(ivjVersorgungsdauerPage.getPanelListPanelPersonenChart());

		String title = MaskNames.getString(INPUT_DAMAGES_HOUSEHOLD_SUPPLY);
		title += " -  " + DialogMessages.getString(PERIODEN);

		ReportPrinter printer = createReportPrinterJob(null);
		PrintReport report = new PrintReport(printer);
		PrinterObjectContainer header = printHeader(report);
		PrinterObjectContainer footer = printFooter(report);

		Component[] compsToPrint = new Component[v.size()];
		for (int i = 0; i < v.size(); i++)
			compsToPrint[i] = v.get(i);

		
		PrintHandler ph = new PrintHandler(compsToPrint, title, header, footer, frame, printer,
				INPUT_DAMAGES_HOUSEHOLD_SUPPLY, returnMask);
		// Restoration waits for this listener because printing happens later. The comment column
		// must stay shrunk and the comments hidden until then.
		ph.addPrinterListener(() -> {
			for (Component comp : hidden) {
				comp.setVisible(true);
			}
			ivjVersorgungsdauerPage.getTableHeader().getColumnModel().setColumnWidth(
					ivjVersorgungsdauerPage.getTableHeader().getColumnModel().getColumnCount() - 1,
					savedCommentWidth);
		});

		reportPrinter.addPrintHandler(ph);
	}

	/**
	 * Same sections as printBewertungPage minus the chart, titled "mask name -  Bewertung". The
	 * split divider is left untouched, and both comment-column widths are restored by the printer
	 * listener.
	 */
	private void treePrintBewertung(JFrame frame, String returnMask, ReportPrinter reportPrinter,
			ArrayList<Component> hidden) throws ReportPrinterException {
		// Printing table panel
		ArrayList<Component> v = new ArrayList<>();

		// Werte Präteritum
		JLabel panelTitle = new JLabel(LeonardoMessages.getString("concrete.title"));
		panelTitle.setFont(ReportPrinter.FONT_TEXTBOLD);
		Dimension dim = panelTitle.getPreferredSize();
		panelTitle.setSize(new Dimension(dim.width, dim.height + 2));
		v.add(panelTitle);
		Integer savedConcreteCommentWidth = HideCommentsUtils
				.shrinkCommentColumn(ivjHouseholdConcretePanel.getTableHeader().getColumnModel());
		HideCommentsUtils.hideCommentsInHeader(ivjHouseholdConcretePanel.getTableHeader(), hidden);
		v.add(ivjHouseholdConcretePanel.getTableHeader());

		// comments rows
		Component[] panelComps = ivjHouseholdConcretePanel.getComponents();
		int j = 0;
		while (j < panelComps.length) {
			Component component = panelComps[j];
			if (!(component instanceof JScrollPane)) {
				j++;
				continue;
			}
			JScrollPane sp = (JScrollPane) component;
			JViewport vp = sp.getViewport();
			PanelListPanel panelListPanel = (PanelListPanel) vp.getComponent(0);
			HideCommentsUtils.hideComments(panelListPanel, hidden);
			int rows = panelListPanel.getComponentCount();
			for (int k = 0; k < rows; k++) {
				v.add(panelListPanel.getComponent(k));
			}
			break;
		}

		// Werte Versorgungsausfall
		panelTitle = new JLabel(LeonardoMessages.getString("abstract.title"));
		panelTitle.setFont(ReportPrinter.FONT_TEXTBOLD);
		dim = panelTitle.getPreferredSize();
		panelTitle.setPreferredSize(new Dimension(dim.width + 10, dim.height + 2));
		panelTitle.setSize(new Dimension(dim.width + 10, dim.height + 2));
		v.add(panelTitle);

		// Arbeitstage pro Jahr
		Integer weeksPerYear = ivjHouseholdAbstractPanel.getWeeksPerYear().getValue();
		JLabel weeksPerYearLabel = new JLabel(LeonardoMessages.getString("weeksperyear") + " : "
				+ ((weeksPerYear == null) ? "" : weeksPerYear));
		weeksPerYearLabel.setFont(ReportPrinter.FONT_TEXT);
		dim = weeksPerYearLabel.getPreferredSize();
		weeksPerYearLabel.setSize(dim);
		v.add(weeksPerYearLabel);

		Integer savedAbstractCommentWidth = HideCommentsUtils.shrinkCommentColumn(ivjHouseholdAbstractPanel
				.getTableHeader().getColumnModel());
		HideCommentsUtils.hideCommentsInHeader(ivjHouseholdAbstractPanel.getTableHeader(), hidden);
		v.add(ivjHouseholdAbstractPanel.getTableHeader());
		HideCommentsUtils.hideComments(ivjHouseholdAbstractPanel.getTableBody(),
				hidden);
		v.add(ivjHouseholdAbstractPanel.getTableBody());
		
		String title = MaskNames.getString(INPUT_DAMAGES_HOUSEHOLD_SUPPLY);
		title += " -  " + DialogMessages.getString("Bewertung");

		ReportPrinter printer = createReportPrinterJob(null);
		PrintReport report = new PrintReport(printer);
		PrinterObjectContainer header = printHeader(report);
		PrinterObjectContainer footer = printFooter(report);

		Component[] compsToPrint = new Component[v.size()];
		for (int i = 0; i < v.size(); i++)
			compsToPrint[i] = v.get(i);

		PrintHandler ph = new PrintHandler(compsToPrint, title, header, footer, frame, printer,
				INPUT_DAMAGES_HOUSEHOLD_SUPPLY, returnMask);
		// Both saved widths are written back to the last column of their headers once the queued
		// job has been printed.
		ph.addPrinterListener(() -> {
			for (Component comp : hidden) {
				comp.setVisible(true);
			}
			ivjHouseholdConcretePanel.getTableHeader().getColumnModel().setColumnWidth(
					ivjHouseholdConcretePanel.getTableHeader().getColumnModel().getColumnCount() - 1,
					savedConcreteCommentWidth);
			ivjHouseholdAbstractPanel.getTableHeader().getColumnModel().setColumnWidth(
					ivjHouseholdAbstractPanel.getTableHeader().getColumnModel().getColumnCount() - 1,
					savedAbstractCommentWidth);
		});

		ph.setVerticalGap(0);

		reportPrinter.addPrintHandler(ph);
	}

	/**
	 * Prints the Versorgungsausfall title, header and table, without the chart, under its own
	 * title format, and restores the hidden state through the printer listener.
	 */
	private void treePrintVersorgungsausfall(JFrame frame, String returnMask, ReportPrinter reportPrinter,
			ArrayList<Component> hidden) throws ReportPrinterException {
		// Updates the person columns first, as selecting the tab would, because tree printing can
		// reach this page without it having been shown.
		getVersorgungsausfallPage().handlePersonsColumns();

		ArrayList<Component> v = new ArrayList<>();
		// panel title
		JLabel label = new JLabel(LeonardoMessages.getString("versorgungsausfall_jahr"));
		label.setFont(ReportPrinter.FONT_TEXTBOLD);
		Dimension dim = label.getPreferredSize();
		label.setPreferredSize(new Dimension(dim.width + 10, dim.height + 2));
		label.setSize(new Dimension(dim.width + 10, dim.height + 2));
		v.add(label);

		Integer savedCommentWidth = HideCommentsUtils.shrinkCommentColumn(getVersorgungsausfallPage().getTableHeader()
				.getColumnModel());
		HideCommentsUtils.hideCommentsInHeader(getVersorgungsausfallPage().getTableHeader(), hidden);
		v.add(getVersorgungsausfallPage().getTableHeader());
		HideCommentsUtils.hideComments(getVersorgungsausfallPage().getAusfallTable(), hidden);
		v.add(getVersorgungsausfallPage().getAusfallTable());

		String title = MaskNames.getString(INPUT_DAMAGES_HOUSEHOLD_SUPPLY);
		title += " -   - " + DialogMessages.getString("Versorgungsausfall");

		ReportPrinter printer = createReportPrinterJob(null);
		PrintReport report = new PrintReport(printer);
		PrinterObjectContainer header = printHeader(report);
		PrinterObjectContainer footer = printFooter(report);
		Component[] compsToPrint = new Component[v.size()];
		for (int i = 0; i < v.size(); i++)
			compsToPrint[i] = v.get(i);

		PrintHandler ph = new PrintHandler(compsToPrint, title, header, footer, frame, printer,
				INPUT_DAMAGES_HOUSEHOLD_SUPPLY, returnMask);
		ph.setVerticalGap(0);
		ph.addPrinterListener(() -> {
			for (Component comp : hidden) {
				comp.setVisible(true);
			}
			getVersorgungsausfallPage().getTableHeader().getColumnModel().setColumnWidth(
					getVersorgungsausfallPage().getTableHeader().getColumnModel().getColumnCount() - 1,
					savedCommentWidth);
		});

		reportPrinter.addPrintHandler(ph);
	}

	/**
	 * @param frame
	 * @param returnMask
	 * @param reportPrinter
	 * @throws ReportPrinterException
	 */
	private void treePrintChart(JFrame frame, String returnMask, ReportPrinter reportPrinter)
			throws ReportPrinterException {
		// Queues only the shared chart in a 1000x700 window with an empty title.
		ArrayList<Component> v = new ArrayList<>();

		// A panel with no parent is put back on the graphic page; the remove call before add has
		// no effect on a panel that has no parent.
		if (versorgungsschadenChartHandler.getChartPanel().getParent() == null) {
			ivjVersorgungFreeChartGraphicPage.remove(versorgungsschadenChartHandler.getChartPanel());
			ivjVersorgungFreeChartGraphicPage.add(versorgungsschadenChartHandler.getChartPanel(),
					BorderLayout.CENTER);
		}
		// The chart is rebuilt from the current model, then sized to its preferred size so it has
		// real bounds even if it was never laid out.
		updateFreeChart();
		versorgungsschadenChartHandler.getChartPanel().setSize(
				versorgungsschadenChartHandler.getChartPanel().getPreferredSize());
		v.add(versorgungsschadenChartHandler.getChartPanel());

		ReportPrinter printer = ObjectSpacePanel.createReportPrinterJob(null);

		PrintReport report = new PrintReport(printer);

		PrinterObjectContainer header = printHeader(report);
		PrinterObjectContainer footer = printFooter(report);

		Component[] compsToPrint = new Component[v.size()];
		for (int i = 0; i < v.size(); i++)
			compsToPrint[i] = v.get(i);

		PrintHandler ph = new PrintHandler(compsToPrint, "", header, footer, frame, printer,
				INPUT_DAMAGES_HOUSEHOLD_SUPPLY, returnMask);
		ph.setVerticalGap(0);
		ph.setWindowWidth(1000);
		ph.setWindowHeight(700);

		reportPrinter.addPrintHandler(ph);
	}

	public boolean isVersorgungsausfallTab() {
		// True only while tab 2 is selected, since that is the only VersorgungsausfallPanel in the
		// pane.
		return getHouseholdTabbedPane().getSelectedComponent() instanceof VersorgungsausfallPanel;
	}

	public boolean hasSake2016Vi() {
		// Delegates to the abstract panel with 2016; the 2020 and 2024 variants below differ only
		// in that argument.
		return getHouseholdAbstractPanel().sameAsBfssake(2016);
	}

	public boolean hasSake2020Vi() {
		return getHouseholdAbstractPanel().sameAsBfssake(2020);
	}

	public boolean hasSake2024Vi() {
		return getHouseholdAbstractPanel().sameAsBfssake(2024);
	}

	public void launchSake2016() {
		// When the index changes, selecting tab 1 fires the change listener, which refreshes the
		// abstract panel before its launch method runs; if tab 1 is already selected, no event
		// fires.
		getHouseholdTabbedPane().setSelectedIndex(1);
		getHouseholdAbstractPanel().launchSake2016();
	}

	public void selectVersorgungsausfallTab() {
		// Tab 2 is Versorgungsausfall; the change listener updates its person columns when the
		// selection changes.
		getHouseholdTabbedPane().setSelectedIndex(2);
	}

	public void showSakeButtonPanel() {
		// Switches to Bewertung first, then runs the abstract panel's launchSake.
		getHouseholdTabbedPane().setSelectedIndex(1);
		getHouseholdAbstractPanel().launchSake();

	}

	public void selectPeriods() {
		// Indices in these select methods follow the insertion order in getHouseholdTabbedPane.
		getHouseholdTabbedPane().setSelectedIndex(0);

	}

	public void selectBewertung() {
		getHouseholdTabbedPane().setSelectedIndex(1);

	}

	public void selectVersorgungsausfall() {
		getHouseholdTabbedPane().setSelectedIndex(2);

	}

	public void selectGrafik() {
		getHouseholdTabbedPane().setSelectedIndex(3);
	}

	private JButton getDeleteAllButton() {
		if (deleteAllButton == null) {
			deleteAllButton = new JButton(LeonardoMessages.getString("deleteAllButton"));
			// Option index 0 of the warning confirms. It clears the person comments, resets the
			// duration via "endagehh", refreshes the Versorgungsausfall page, then deletes the
			// concrete and abstract rows, with a wait cursor shown on the panel and its frame
			// throughout.
			deleteAllButton.addActionListener(e -> {
				int result = LeoAlert.showWarning(this, "deleteAllRows", "", null);
				if (result == 0) {
					setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
					// The root frame can be null, for example before the panel is added to a
					// window, so the cursor is set on it only when it exists.
					if (getRootFrame() != null) {
						getRootFrame().setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
					}
					deleteHhSupplyComment();
					getVersorgungsdauerPage().resetDauer("endagehh");
					getVersorgungsausfallPage().aboutToBeShown();
					getHouseholdConcretePanel().deleteConcreteRows();
					getHouseholdAbstractPanel().deleteAllRows();
					setCursor(Cursor.getDefaultCursor());
					if (getRootFrame() != null) {
						getRootFrame().setCursor(Cursor.getDefaultCursor());
					}
				}
			});
		}
		return deleteAllButton;
	}

	/**
	 * Sets the attribute "comment-SupplyKind0" to null on every person returned by the query; an
	 * empty list changes nothing.
	 */
	private void deleteHhSupplyComment() {
		List<NamedPerson> lpersonen = fManager.queryVersorgtePersonen();
		String commentKey = "comment-SupplyKind0";
		for (NamedPerson pers : lpersonen) {
			pers.setAttribute(commentKey, null);
		}
	}
}
