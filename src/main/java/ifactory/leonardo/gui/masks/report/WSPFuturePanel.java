/*
 * Shows the future further-damage positions in a table above a four-tab pane (total, detail,
 * insurances, regress), with a capitalization panel and a notice strip across the top. The
 * constructor only builds the layout through lazy getters. updateFromPrefs must run next: it
 * creates the table model, the two detail panels and hands fManager to every sub-panel. Until then
 * the detail panels are null and selection events are ignored. Picking a row pushes that row's
 * name, as the congruence, into each sub-panel and swaps the simple or complex detail panel into
 * the detail tab according to the row's "kind" attribute. Printing either outputs the selected tab
 * or, through the static printBody, all four sections for one damage.
 */
package ifactory.leonardo.gui.masks.report;

import ag.leonardo.leonardo.utils.LeoTimestampAndChangedUtils;
import ag.leonardo.leonardo.utils.TimestampAndChangedInfo;

import com.calbetra.leonardo.gui.dialogs.GenericNotice;
import com.calbetra.leonardo.gui.messages.ReportMessages;
import com.calbetra.leonardo.gui.messages.TitlesMessages;
import com.calbetra.leonardo.swing.LeoAlert;

import ifactory.leonardo.event.PanelListSelectionEvent;
import ifactory.leonardo.event.PanelListSelectionListener;
import ifactory.leonardo.gui.ObjectSpacePanel;
import ifactory.leonardo.gui.dialogs.DocumentWindow;
import ifactory.leonardo.model.NamedCapitalization;
import ifactory.leonardo.model.NamedObject;
import ifactory.leonardo.model.ObjectNotDeclaredError;
import ifactory.leonardo.model.ObjectSpaceManager;
import ifactory.leonardo.model.Queries;
import ifactory.printing.PageBreak;
import ifactory.printing.PrintReport;
import ifactory.printing.PrinterObjectContainer;
import ifactory.printing.PrinterObjectParent;
import ifactory.printing.ReportPrinter;
import ifactory.printing.ReportPrinterException;
import ifactory.util.FontUtils;
import ifactory.util.LeonardoNumberTableRenderer;
import ifactory.util.LeonardoTableRenderer;
import ifactory.util.TooltipTable;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.print.PrinterException;
import java.awt.print.PrinterJob;
import java.util.List;

import javax.help.CSH;
import javax.swing.BorderFactory;
import javax.swing.JFrame;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JSplitPane;
import javax.swing.JTabbedPane;
import javax.swing.JTable;
import javax.swing.ListSelectionModel;
import javax.swing.SwingUtilities;

public class WSPFuturePanel extends ObjectSpacePanel implements PanelListSelectionListener {

	/**
	 * Table and model are created in createTableModel, so both stay null until updateFromPrefs has
	 * run.
	 */
	private JTable mTable;

	private WSPAbstractTableModel fPositionsModel;

	/**
	 * Name of the last selected row, set by updateCongruence; it stays null until a row is picked,
	 * and updateCap then hides the cap panel.
	 */
	private String mCurrentCongruence;

	private javax.swing.JTabbedPane ivjDamageTabbedPane;

	private javax.swing.JPanel ivjInsurancesPage;

	private javax.swing.JPanel ivjTotalPage;

	private WSPFutureTotalPanel ivjTotalPanel;

	private FutureInsurancesPanel ivjInsurancesPanel;

	private javax.swing.JPanel ivjDetailPage;

	private javax.swing.JScrollPane ivjPositionsScroller;

	/**
	 * This panel and the complex one below are new instances on each updateFromPrefs;
	 * updateDetailPanel keeps at most one of them inside the detail page.
	 */
	private WSPFutureSimpleDetailPanel fSimpleDetailPanel;

	private WSPFutureComplexDetailPanel fComplexDetailPanel;

	private JPanel ivjMainpanel;

	private JPanel ivjRegressPage;

	private RegressPanel ivjRegressPanel;

	private InvCapPanel ivjCapPanel;

	private javax.swing.JSplitPane splitPane;
	
	/**
	 * Cleared on the first paint so the split divider is placed only once.
	 */
	private boolean firstTime = true;

	public WSPFuturePanel() {
		initialize();
	}

	/**
	 * Re-runs the query so the table reflects the current object space, then selects row 0 when
	 * rows exist; when that changes the selection, the listener from createTableModel pushes the
	 * congruence into the sub-panels before they refresh themselves.
	 */
	public void aboutToBeShown() {
		super.aboutToBeShown();
		fPositionsModel.doQuery();
		if (mTable.getRowCount() > 0)
			mTable.getSelectionModel().setSelectionInterval(0, 0);
		getTotalPanel().aboutToBeShown();

		fSimpleDetailPanel.aboutToBeShown();
		fComplexDetailPanel.aboutToBeShown();
		getInsurancesPanel().aboutToBeShown();
		getRegressPanel().aboutToBeShown();
		if (getRootFrame() instanceof DocumentWindow) {
			DocumentWindow dw = (DocumentWindow) getRootFrame();
			dw.updateCitationPath(getDamageTabbedPane().getTitleAt(getDamageTabbedPane().getSelectedIndex()));
		}
		// findObject can throw ObjectNotDeclaredError, as damageIsComplex also expects, so a
		// damage without a capitalization object is skipped here and the refresh still finishes.
		try {
			updateCap(mCurrentCongruence);
		} catch (ObjectNotDeclaredError e) {
		}
		if (getRootFrame() instanceof DocumentWindow) {
			((DocumentWindow) getRootFrame()).updateHelpId();
		}
		CSH.setHelpIDString(getMainpanel(), getHelpId());
		// The font update has to come after the sub-panels are refreshed so the components they
		// just built are included.
		FontUtils.updateComponentTreeUI(getMainpanel());
		// Called last so the frame lays out the tree after the font change.
		refreshFrameSize();
	}

	/**
	 * Widens the frame by one pixel now and restores the old size on a later event-queue pass; the
	 * two resizes make the window lay out its contents again.
	 */
	private void refreshFrameSize() {
		if (getRootFrame() != null) {
			final Dimension dim = getRootFrame().getSize();
			getRootFrame().setSize(new Dimension(dim.width + 1, dim.height));
			SwingUtilities.invokeLater(() -> getRootFrame().setSize(new Dimension(dim.width, dim.height)));
		}
	}
	
	public void aboutToBeHidden() {
		if (getRootFrame() instanceof DocumentWindow) {
			((DocumentWindow) getRootFrame()).updateInvFurtherDamagesVisibility(true);
		}
	}

	public boolean canPrint() {
		return true;
	}

	/**
	 * Called from updateFromPrefs before the detail panels exist, so the initial row-0 selection
	 * made here reaches selectionChanged while those panels are null and is dropped;
	 * updateFromPrefs calls updateDetailPanel itself to cover that.
	 */
	public void createTableModel() {
		
		fPositionsModel = new WSPAbstractTableModel(fManager);
		mTable = new TooltipTable(fPositionsModel);

		// Ask to be notified of selection changes.
		ListSelectionModel rowSM = mTable.getSelectionModel();
		rowSM.addListSelectionListener(e -> {
			// Ignore extra messages.
			if (e.getValueIsAdjusting())
				return;
			// The event argument is not read by selectionChanged, so null is passed.
			selectionChanged(null);
		});
		// Single selection makes getSelectedRow the one row that every getSelected* method and
		// updateCongruence read.
		mTable.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
		mTable.setRowHeight(21);
		mTable.setDefaultRenderer(Object.class, new LeonardoTableRenderer());
		mTable.setDefaultRenderer(Integer.class, new LeonardoNumberTableRenderer());
		ivjPositionsScroller.setViewportView(mTable);

		// Update table model
		fPositionsModel.doQuery();
		if (mTable.getRowCount() > 0)
			mTable.getSelectionModel().setSelectionInterval(0, 0);
	}

	/**
	 * Looks the id up in the given manager and compares its "kind" attribute with the literal, so
	 * a missing attribute also gives false; an id the manager does not declare gives false instead
	 * of throwing.
	 */
	public static boolean damageIsComplex(ObjectSpaceManager model, String id) {
		try {
			NamedObject lObject = model.findObject(id);
			return ("damagepos-complex".equals(lObject.getAttribute("kind")));
		} catch (ObjectNotDeclaredError e) {
			return false;
		}
	}

	private InvCapPanel getCapPanel() {
		if (ivjCapPanel == null) {
			ivjCapPanel = new InvCapPanel();
			ivjCapPanel.setName("CapPanel");
			// Cap panel settings are applied once, at creation; setModel follows later in
			// updateFromPrefs.
			ivjCapPanel.setCapEndTitle(ReportMessages.getString("ende_schaden"));
			ivjCapPanel.hideUtAndRt();
		}
		return ivjCapPanel;
	}

	/**
	 * Tab order 0 total, 1 detail, 2 insurances, 3 regress must match getHelpId and the navigateTo
	 * methods, which address tabs by these indices.
	 */
	private javax.swing.JTabbedPane getDamageTabbedPane() {
		if (ivjDamageTabbedPane == null) {
			ivjDamageTabbedPane = new javax.swing.JTabbedPane();
			ivjDamageTabbedPane.setName("DamageTabbedPane");
			ivjDamageTabbedPane.insertTab(ReportMessages.getString("income.total"), null, getTotalPage(), null, 0);
			ivjDamageTabbedPane.setEnabledAt(0, true);
			ivjDamageTabbedPane.insertTab(ReportMessages.getString("Schadensposition"), null, getDetailPage(), null, 1);
			ivjDamageTabbedPane.setEnabledAt(1, true);
			ivjDamageTabbedPane.insertTab(ReportMessages.getString("income.insurances"), null, getInsurancesPage(), null, 2);
			ivjDamageTabbedPane.insertTab(ReportMessages.getString("regresswert"), null, getRegressPage(), null, 3);
			// On every tab switch the window's help id and citation path are refreshed to the
			// newly selected tab's title.
			ivjDamageTabbedPane.addChangeListener(e -> {
			    JFrame rootFrame = getRootFrame();
			    if (rootFrame instanceof DocumentWindow) {
			        DocumentWindow dw = (DocumentWindow) rootFrame;
			        dw.updateHelpId();
			        CSH.setHelpIDString(getMainpanel(), getHelpId());
			        dw.updateCitationPath(ivjDamageTabbedPane.getTitleAt(ivjDamageTabbedPane.getSelectedIndex()));
			    }
			});
		}
		return ivjDamageTabbedPane;
	}

	/**
	 * Reads the field directly; it is already set because initialize builds the tab pane through
	 * getMainpanel. Index -1, meaning no tab selected, falls through to null.
	 */
	@Override
	public String getHelpId() {
		int index = ivjDamageTabbedPane.getSelectedIndex();
		if (index == 0) {
			return "Inv_Ergebnisse_Zukuenftig_Uebersicht";
		} else if (index == 1) {
			return "Inv_Ergebnisse_Zukuenftig_Schadenspositionen_WSP";
		} else if (index == 2) {
			return getInsurancesPanel().getHelpId();
		} else if (index == 3) {
			return getRegressPanel().getHelpId();
		}
		return null;
	}

	/**
	 * Starts empty; updateDetailPanel adds the simple or complex detail panel each time the
	 * selection changes.
	 */
	private javax.swing.JPanel getDetailPage() {
		if (ivjDetailPage == null) {
			ivjDetailPage = new javax.swing.JPanel(new java.awt.BorderLayout());
			ivjDetailPage.setVisible(false);
		}
		return ivjDetailPage;
	}

	private javax.swing.JPanel getInsurancesPage() {
		if (ivjInsurancesPage == null) {
			ivjInsurancesPage = new javax.swing.JPanel();
			ivjInsurancesPage.setName("InsurancesPage");
			ivjInsurancesPage.setLayout(new java.awt.BorderLayout());
			ivjInsurancesPage.add(getInsurancesPanel(), "Center");
		}
		return ivjInsurancesPage;
	}

	/**
	 * Return the InsurancesPanel property value.
	 * 
	 * @return ifactory.leonardo.gui.masks.report.FutureInsurancesPanel
	 */
	private FutureInsurancesPanel getInsurancesPanel() {
		if (ivjInsurancesPanel == null) {
			ivjInsurancesPanel = new FutureInsurancesPanel();
			ivjInsurancesPanel.setName("InsurancesPanel");
		}
		return ivjInsurancesPanel;
	}

	/**
	 * Builds the cap panel on the left and the notice on the right above a vertical split, with
	 * the positions table on top and the tabs below.
	 */
	private JPanel getMainpanel() {
		if (ivjMainpanel == null) {
			ivjMainpanel = new JPanel(new BorderLayout(0, 6));
			JPanel wrapper = new JPanel(new BorderLayout());
			wrapper.add(getCapPanel(), BorderLayout.WEST);
			wrapper.add(getNoticeReportFutureWSP(), BorderLayout.EAST);
			wrapper.setBorder(BorderFactory.createEmptyBorder(0, 0, 0, 5));
			ivjMainpanel.add(wrapper, BorderLayout.NORTH);

			splitPane = new JSplitPane(JSplitPane.VERTICAL_SPLIT, getPositionsScroller(), getDamageTabbedPane());
			// A resize weight of 0.5 shares extra height equally between table and tabs.
			splitPane.setResizeWeight(0.5);
			splitPane.setOneTouchExpandable(true);
			
			ivjMainpanel.add(splitPane, BorderLayout.CENTER);
		}
		return ivjMainpanel;
	}

	/**
	 * genericNotice is inherited, not declared here; this getter fills it lazily so
	 * getGenericNotice and the layout share one instance.
	 */
	private GenericNotice getNoticeReportFutureWSP() {
		if (genericNotice == null) {
			genericNotice = new GenericNotice();
			genericNotice.setName("NoticeReportFutureWSP");
		}
		return genericNotice;
	}

	@Override
	public GenericNotice getGenericNotice() {
		return getNoticeReportFutureWSP();
	}

	/**
	 * Return the PositionsScroller property value.
	 * 
	 * @return javax.swing.JScrollPane
	 */
	private javax.swing.JScrollPane getPositionsScroller() {
		if (ivjPositionsScroller == null) {
			ivjPositionsScroller = new javax.swing.JScrollPane();
			ivjPositionsScroller.setName("PositionsScroller");
			ivjPositionsScroller.setMinimumSize(new java.awt.Dimension(100, 82));
		}
		return ivjPositionsScroller;
	}

	private javax.swing.JPanel getRegressPage() {
		if (ivjRegressPage == null) {
			ivjRegressPage = new javax.swing.JPanel(new java.awt.BorderLayout());
			ivjRegressPage.add(getRegressPanel(), "Center");
		}
		return ivjRegressPage;
	}

	/**
	 * Return the RegressPanel property value.
	 * 
	 * @return ifactory.leonardo.gui.masks.report.RegressPanel
	 */
	private RegressPanel getRegressPanel() {
		if (ivjRegressPanel == null) {
			ivjRegressPanel = new RegressPanel();
			ivjRegressPanel.setName("RegressPanel");
		}
		return ivjRegressPanel;
	}

	/**
	 * Returns an empty string when no row is selected; otherwise the row object's "bezeichnung"
	 * attribute.
	 */
	public Object getSelectedBezeichnerName() {
		int lIndex = mTable.getSelectedRow();
		if (lIndex == -1)
			return "";
		Object lObject = fPositionsModel.getRowModel(lIndex);
		return ((NamedObject) lObject).getAttribute("bezeichnung");
	}

	/**
	 * Name of the selected row's object, which the rest of the panel uses as the congruence key;
	 * an empty string when nothing is selected.
	 */
	public String getSelectedCongruence() {
		int lIndex = mTable.getSelectedRow();
		if (lIndex == -1)
			return "";
		Object lObject = fPositionsModel.getRowModel(lIndex);
		return ((NamedObject) lObject).getName();
	}

	/**
	 * Reads "kind" from the selected row in the model, whereas damageIsComplex looks an id up in
	 * the manager; no selection counts as simple.
	 */
	public boolean getSelectedKindIsComplex() {
		int lIndex = mTable.getSelectedRow();
		if (lIndex == -1)
			return false;
		Object lObject = fPositionsModel.getRowModel(lIndex);
		return ((String) ((NamedObject) lObject).getAttribute("kind")).equals("damagepos-complex");
	}

	private javax.swing.JPanel getTotalPage() {
		if (ivjTotalPage == null) {
			ivjTotalPage = new javax.swing.JPanel(new java.awt.BorderLayout());
			ivjTotalPage.setVisible(false);
			ivjTotalPage.add(getTotalPanel(), "Center");
		}
		return ivjTotalPage;
	}

	/**
	 * Return the TotalPanel property value.
	 * 
	 * @return ifactory.leonardo.gui.masks.report.WSPFutureTotalPanel
	 */
	private WSPFutureTotalPanel getTotalPanel() {
		if (ivjTotalPanel == null) {
			ivjTotalPanel = new WSPFutureTotalPanel();
			ivjTotalPanel.setName("TotalPanel");
		}
		return ivjTotalPanel;
	}

	/**
	 * getMainpanel, through its lazy getters, builds every child component, so the tab pane and
	 * scroller exist once the constructor returns.
	 */
	private void initialize() {
		setLayout(new java.awt.BorderLayout(4, 4));

		JPanel mainAndTitlePanel = new JPanel(new BorderLayout());

		mainAndTitlePanel.add(createTitlePanel(TitlesMessages.getString("reports.furtherdamage.future"), 5),
				BorderLayout.NORTH);
		mainAndTitlePanel.add(getMainpanel(), BorderLayout.CENTER);
		add(mainAndTitlePanel, BorderLayout.CENTER);
	}

	/**
	 * Prints only the page of the selected tab. Cancelling the print dialog ends the method
	 * without creating a job. The finally block closes the report printer only when one was
	 * created.
	 */
	@Override
	public void printActivePage() {
		ReportPrinter printer = null;
		try {
			JTabbedPane tp = getDamageTabbedPane();

			Component c = tp.getSelectedComponent();
			if (c == null)
				return;

			PrinterJob printerJob = PrinterJob.getPrinterJob();
			if (!printerJob.printDialog())
				printerJob = null;
			if (printerJob != null) {
				printer = createReportPrinterJob(printerJob);
				PrintReport report = new PrintReport(printer);
				try {
					PrinterObjectContainer header = printHeader(report);
					PrinterObjectContainer footer = printFooter(report);

					PrinterObjectContainer body = getBody(c, report);
					if (body != null) {
						// When getBody returns null the content is not set, and the report is
						// still handed to the printer.
						report.setContent(header, body, footer);
					}

					printer.print(report);
				} catch (ReportPrinterException | PrinterException e) {
					// Both print failures are shown to the user instead of propagating.
					LeoAlert.showErrorAlert(getRootPane(), "printfailed", e.getMessage(), null);
				}
			}
		} finally {
			if (printer != null)
				printer.endJob();
		}
	}

	/**
	 * Prints the body of the given tab page.
	 * 
	 * @return the printed body, or null if the page is not one of the tabs
	 */
	private PrinterObjectContainer getBody(Component c, PrintReport report) throws ReportPrinterException {
		// Pages are matched by identity with the lazy getters, which return the same instances
		// that sit in the tab pane.
		PrinterObjectContainer body = null;
		if (c == getTotalPage()) {
			body = getTotalPanel().printBody(report);
		} else if (c == getDetailPage()) {
			// The detail tab prints whichever detail panel matches the current row's kind, the
			// same test updateDetailPanel uses to choose the visible one.
			if (getSelectedKindIsComplex()) {
				body = fComplexDetailPanel.printBody(report);
			} else {
				body = fSimpleDetailPanel.printBody(report);
			}
		} else if (c == getInsurancesPage()) {
			body = getInsurancesPanel().printBody(report);
		} else if (c == getRegressPage()) {
			body = getRegressPanel().printBody(report);
		}
		return body;
	}

	/**
	 * Picks the damage at index in queryFurtherDamagesAll, returning null when index is outside
	 * it. It then prints total, detail (complex or simple by kind), insurances and regress for
	 * that damage's name, each followed by a page break except the last. For example index 2 with
	 * three damages prints the third. Regress always uses era 1, matching the era set on the
	 * regress panel in updateFromPrefs.
	 */
	public static PrinterObjectContainer printBody(ObjectSpaceManager model, PrinterObjectParent parent, String congruence, int era, String personID, int index) throws ReportPrinterException {
		List<NamedObject> lDamages = model.queryFurtherDamagesAll();
		PrinterObjectContainer lFrame = new PrinterObjectContainer(parent);

		if (index < 0 || index >= lDamages.size())
			return null;
		NamedObject lObject = lDamages.get(index);

		lFrame.addObject(WSPFutureTotalPanel.printBody(model, lFrame, lObject.getName(), era, personID));
		lFrame.addObject(new PageBreak(lFrame));

		if (damageIsComplex(model, lObject.getName())) {
			lFrame.addObject(WSPFutureComplexDetailPanel.printBody(model, lFrame, lObject.getName(), era, personID));
		} else {
			lFrame.addObject(WSPFutureSimpleDetailPanel.printBody(model, lFrame, lObject.getName(), era, personID));
		}
		lFrame.addObject(new PageBreak(lFrame));

		lFrame.addObject(FutureInsurancesPanel.printBody(model, lFrame, lObject.getName(), era, personID));
		lFrame.addObject(new PageBreak(lFrame));

		lFrame.addObject(RegressPanel.printBody(model, lFrame, lObject.getName(), 1, personID));

		return lFrame;
	}

	/**
	 * Returns early before updateFromPrefs has created both detail panels.
	 */
	public void selectionChanged(PanelListSelectionEvent ev) {
		if (fSimpleDetailPanel == null || fComplexDetailPanel == null) {
			return;
		}
		
		// The timestamp and changed state of the manager are captured here and restored at the
		// end, so refreshing the sub-panels for a new selection leaves that state as it was.
		TimestampAndChangedInfo timestampAndChangedInfo = LeoTimestampAndChangedUtils.getTimestampAndChangedInfo(fManager);
		
		updateDetailPanel();
		updateCongruences();

		LeoTimestampAndChangedUtils.restoreTimestampAndChanged(fManager, timestampAndChangedInfo);
	}

	private void updateCap(String damage) {

		// A null damage hides the whole cap panel; otherwise its capitalization object is found by
		// the name Queries.getCapName derives from the damage.
		getCapPanel().setVisible(damage != null);
		if (damage != null) {
			NamedCapitalization lCap = (NamedCapitalization) fManager.findObject(Queries.getCapName(damage));
			// Only complex positions show the cap section itself.
			getCapPanel().setCapVisible(getSelectedKindIsComplex());
			getCapPanel().setCap(lCap);
			getCapPanel().update();
		}
	}

	private void updateCongruence() {
		// With no selection the previous congruence stays in every sub-panel.
		int lIndex = mTable.getSelectedRow();
		if (lIndex == -1)
			return;
		NamedObject lObject = (NamedObject) fPositionsModel.getRowModel(lIndex);
		mCurrentCongruence = lObject.getName();

		getTotalPanel().setCongruence(lObject.getName());
		if (getSelectedKindIsComplex()) {
			updateCap(lObject.getName());
			fComplexDetailPanel.setCongruence(lObject.getName());
		} else {
			updateCap(lObject.getName());
			fSimpleDetailPanel.setCongruence(lObject.getName());
		}
		getInsurancesPanel().setCongruence(lObject.getName());
		getRegressPanel().setCongruence(lObject.getName());
	}

	private void updateCongruences() {
		updateCongruence();
	}

	/**
	 * The panel not needed is removed before the other is added; removing a component that is not
	 * a child does nothing, so the order is safe on the first call. With no selection the simple
	 * panel is shown with an empty congruence.
	 */
	private void updateDetailPanel() {
		if (getSelectedKindIsComplex()) {
			getDetailPage().remove(fSimpleDetailPanel);
			getDetailPage().add(fComplexDetailPanel, "Center");
			fComplexDetailPanel.setCongruence(getSelectedCongruence());
			fComplexDetailPanel.aboutToBeShown();
		} else {
			getDetailPage().remove(fComplexDetailPanel);
			getDetailPage().add(fSimpleDetailPanel, "Center");
			fSimpleDetailPanel.setCongruence(getSelectedCongruence());
			fSimpleDetailPanel.aboutToBeShown();
		}
		// revalidate relays out the detail page after the child swap, and repaint draws the
		// result.
		getDetailPage().revalidate();
		repaint();
	}

	/**
	 * Order matters: createTableModel must run before getSelectedCongruence, which reads mTable,
	 * and the manager is set on each sub-panel before updateDetailPanel refreshes the shown detail
	 * panel.
	 */
	public void updateFromPrefs() {
		super.updateFromPrefs();
		getDamageTabbedPane().addChangeListener(fController);
		fController.hiliteSelectedTab(getDamageTabbedPane());

		createTableModel();
		getTotalPanel().setManager(fManager);
		getTotalPanel().setCongruence(getSelectedCongruence());
		fSimpleDetailPanel = new WSPFutureSimpleDetailPanel();
		fSimpleDetailPanel.setManager(fManager);
		fComplexDetailPanel = new WSPFutureComplexDetailPanel();
		fComplexDetailPanel.setManager(fManager);
		getInsurancesPanel().setCongruence(getSelectedCongruence());
		getInsurancesPanel().setManager(fManager);
		getCapPanel().setModel(fManager);
		getNoticeReportFutureWSP().setModel(fManager);
		getRegressPanel().setCongruence(getSelectedCongruence());
		// Era 1 here matches the fixed era in the static printBody.
		getRegressPanel().setEra(1);
		getRegressPanel().setManager(fManager);
		updateDetailPanel();
	}
	
	@Override
	public void paint(Graphics g) {
		super.paint(g);
		// A proportional divider location needs the split pane's real size, which is known by the
		// first paint; 0.25 gives the table a quarter of the height.
		if (firstTime) {
			firstTime = false;
			splitPane.setDividerLocation(0.25);
		}
	}

	/**
	 * Selects tab 0, the total page; the other navigate methods select indices 1 to 3 in tab
	 * order.
	 */
	public void navigateToUebersicht() {
		getDamageTabbedPane().setSelectedIndex(0);
	}

	public void navigateToSchadenposition() {
		getDamageTabbedPane().setSelectedIndex(1);
	}

	public void navigateToVersicherungsleistungen() {
		getDamageTabbedPane().setSelectedIndex(2);
	}

	public void navigateToRegress() {
		getDamageTabbedPane().setSelectedIndex(3);
	}

}
