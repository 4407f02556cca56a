/*
 * Hosts the past-costs report as four tabs (summary, cost details, insurance benefits and
 * recourse) below a title and a notice row, all inside a scroll pane. Each tab page wraps a child
 * panel. updateFromPrefs hands the manager, congruence and era to the children, and aboutToBeShown
 * forwards to each child before updating the document window's citation path and help id. Tab
 * changes keep the window's help id and citation path in step, and getHelpId maps the selected
 * index to a help id. Printing renders either the selected tab through its child's printBody or,
 * statically, a tab chosen by index.
 */
package ifactory.leonardo.gui.masks.report;

import com.calbetra.leonardo.gui.dialogs.GenericNotice;
import com.calbetra.leonardo.gui.messages.ReportMessages;
import com.calbetra.leonardo.gui.messages.TitlesMessages;
import com.calbetra.leonardo.swing.LeoAlert;

import ifactory.leonardo.gui.ObjectSpacePanel;
import ifactory.leonardo.gui.dialogs.DocumentWindow;
import ifactory.leonardo.model.ObjectSpaceManager;
import ifactory.printing.PrintReport;
import ifactory.printing.PrinterObjectContainer;
import ifactory.printing.PrinterObjectParent;
import ifactory.printing.ReportPrinter;
import ifactory.printing.ReportPrinterException;
import ifactory.util.FontUtils;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.print.PrinterException;
import java.awt.print.PrinterJob;

import javax.help.CSH;
import javax.swing.BorderFactory;
import javax.swing.JFrame;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTabbedPane;

public class PastCostsPanel extends ObjectSpacePanel  {
	/**
	 * Created inside getMainpanel during initialize. getHelpId and initialize read this field
	 * directly, so they rely on that having happened.
	 */
	private javax.swing.JTabbedPane ivjDamageTabbedPane = null;
	private JPanel ivjInsurancesPage = null;
	private JPanel ivjTotalPage = null;
	private PastCostsTotalPanel ivjTotalPanel = null;
	private PastInsurancesPanel ivjInsurancesPanel = null;
	private JPanel ivjDetailPage = null;
	private PastCostsDetailPanel ivjDetailPanel = null;
	private JPanel ivjUpperPanel = null;
	private JPanel ivjRegressPane = null;
	private RegressPanel ivjRegressPanel = null;
	/**
	 * Holds the notice row and the tabbed pane. aboutToBeShown reapplies fonts to this subtree.
	 */
	private JPanel ivjMainpanel;
	
/**
 * PastCostsPanel constructor.
 */
public PastCostsPanel() {
	super();
	initialize();

}
/**
 * The children refresh first so their contents are current. Then, if the root frame is a
 * DocumentWindow, the citation path is set to the selected tab's title and the help id is
 * refreshed; any other root frame gets no update.
 */
public void aboutToBeShown() {
	super.aboutToBeShown();
	
	getTotalPanel().aboutToBeShown();
	getDetailPanel().aboutToBeShown();
	getInsurancesPanel().aboutToBeShown();
	getRegressPanel().aboutToBeShown();
	if(getRootFrame() instanceof ifactory.leonardo.gui.dialogs.DocumentWindow dw) {
		dw.updateCitationPath(getDamageTabbedPane().getTitleAt(getDamageTabbedPane().getSelectedIndex()));
		dw.updateHelpId();
	}
	// Reapplies the font settings to the whole main panel tree each time the panel is shown.
	FontUtils.updateComponentTreeUI(getMainpanel());
}
/**
 * When the panel is hidden, the window's cost visibility is set back to true, whichever tab was
 * showing.
 */
public void aboutToBeHidden() {
	
	((ifactory.leonardo.gui.dialogs.DocumentWindow)getRootFrame()).updateInvCostsVisibility(true); // reset always
}
/**
 * Returns the help id of the currently selected tab.
 */
public String getHelpId() {
	
	// The index follows the tab order from getDamageTabbedPane. With no selection (-1) or any
	// index above 3 the method returns null. For example, the Kosten tab (index 1) gives the same
	// id that PastCostsDetailPanel registers with CSH, and tab 3 defers to the recourse panel.
	int index = ivjDamageTabbedPane.getSelectedIndex();
	
	if(index == 0) {
		return "Inv_Ergebnisse_Bisherig_Uebersicht";
	}
	else if(index == 1) {
		return "Inv_Ergebnisse_Bisherig_Schadenspositionen_KO";
	}
	else if(index == 2) {
		return "Inv_Ergebnisse_Bisherig_Versicherungsleistungen_KO";
	}
	else if(index == 3) {
		return getRegressPanel().getHelpId();
	}
	return null;
}
/**
 * Printing is offered for every tab, and printActivePage prints whichever one is selected.
 */
public boolean canPrint()  { return true; }
private JTabbedPane getDamageTabbedPane() {
	if (ivjDamageTabbedPane == null) {
		ivjDamageTabbedPane = new JTabbedPane();
		ivjDamageTabbedPane.setName("DamageTabbedPane");
		// The German titles of tabs 0 to 2 are overwritten with ReportMessages texts in
		// initialize. Tab 3 gets its message text right here.
		ivjDamageTabbedPane.insertTab("Zusammenfassung", null, getTotalPage(), null, 0);
		ivjDamageTabbedPane.setEnabledAt(0, true);
		ivjDamageTabbedPane.insertTab("Kosten", null, getDetailPage(), null, 1);
		ivjDamageTabbedPane.setEnabledAt(1, true);
		ivjDamageTabbedPane.insertTab("Versicherungsleistungen", null, getInsurancesPage(), null, 2);
		ivjDamageTabbedPane.insertTab(ReportMessages.getString("regresswert"), null, getRegressPane(), null, 3);
		// Runs on every selection change, including those from the navigateTo methods, and updates
		// the help id before the citation path. updateFromPrefs adds the controller as a further
		// listener.
		ivjDamageTabbedPane.addChangeListener(e -> {
	
			JFrame rootFrame = getRootFrame();
			if(rootFrame instanceof DocumentWindow dw) {
				dw.updateHelpId();
				dw.updateCitationPath(ivjDamageTabbedPane.getTitleAt(ivjDamageTabbedPane.getSelectedIndex()));
			}
	
		});
	}
	return ivjDamageTabbedPane;
}
private JPanel getDetailPage() {
	if (ivjDetailPage == null) {
		ivjDetailPage = new JPanel();
		ivjDetailPage.setName("DetailPage");
		ivjDetailPage.setLayout(new java.awt.BorderLayout());
		ivjDetailPage.add(getDetailPanel(), "Center");
	}
	return ivjDetailPage;
}
private PastCostsDetailPanel getDetailPanel() {
	if (ivjDetailPanel == null) {
		ivjDetailPanel = new PastCostsDetailPanel();
		ivjDetailPanel.setName("DetailPanel");
	}
	return ivjDetailPanel;
}
private JPanel getInsurancesPage() {
	if (ivjInsurancesPage == null) {
		ivjInsurancesPage = new JPanel();
		ivjInsurancesPage.setName("InsurancesPage");
		ivjInsurancesPage.setLayout(new java.awt.BorderLayout());
		ivjInsurancesPage.add(getInsurancesPanel(), "Center");
	}
	return ivjInsurancesPage;
}
private PastInsurancesPanel getInsurancesPanel() {
	if (ivjInsurancesPanel == null) {
		ivjInsurancesPanel = new PastInsurancesPanel();
		ivjInsurancesPanel.setName("InsurancesPanel");
	}
	return ivjInsurancesPanel;
}
/**
 * Panel holding the notice row and the tabbed pane.
 */
private JPanel getMainpanel() {
	if (ivjMainpanel == null) {
		ivjMainpanel = new JPanel();
		ivjMainpanel.setName("Mainpanel");
		ivjMainpanel.setLayout(new BorderLayout());
		ivjMainpanel.add(getUpperPanel(), BorderLayout.NORTH);
		ivjMainpanel.add(getDamageTabbedPane(), BorderLayout.CENTER);
	}
	return ivjMainpanel;
}
/**
 * Lazily creates the notice held in the superclass field genericNotice. getGenericNotice returns
 * this same instance.
 */
private GenericNotice getNoticeReportPastCosts() {
	if (genericNotice == null) {
		genericNotice = new GenericNotice();
		genericNotice.setName("NoticeReportPastCosts");
	}
	return genericNotice;
}

public GenericNotice getGenericNotice() {
	return getNoticeReportPastCosts();
}
private JPanel getRegressPane() {
	if (ivjRegressPane == null) {
		ivjRegressPane = new JPanel();
		ivjRegressPane.setName("RegressPane");
		ivjRegressPane.setLayout(new java.awt.BorderLayout());
		ivjRegressPane.add(getRegressPanel(), "Center");
	}
	return ivjRegressPane;
}
private RegressPanel getRegressPanel() {
	if (ivjRegressPanel == null) {
		ivjRegressPanel = new RegressPanel();
		ivjRegressPanel.setName("RegressPanel");
	}
	return ivjRegressPanel;
}
private JPanel getTotalPage() {
	if (ivjTotalPage == null) {
		ivjTotalPage = new JPanel();
		ivjTotalPage.setName("TotalPage");
		ivjTotalPage.setLayout(new java.awt.BorderLayout());
		ivjTotalPage.add(getTotalPanel(), "Center");
	}
	return ivjTotalPage;
}
private PastCostsTotalPanel getTotalPanel() {
	if (ivjTotalPanel == null) {
		ivjTotalPanel = new PastCostsTotalPanel();
		ivjTotalPanel.setName("TotalPanel");
	}
	return ivjTotalPanel;
}
private JPanel getUpperPanel() {
	if (ivjUpperPanel == null) {
		ivjUpperPanel = new JPanel();
		ivjUpperPanel.setName("UpperPanel");
		ivjUpperPanel.setLayout(new java.awt.BorderLayout());
		// Leaves 5 pixels of empty space on the right. The notice sits at East, so it keeps to the
		// right edge.
		ivjUpperPanel.setBorder(BorderFactory.createEmptyBorder(0, 0, 0, 5));
		ivjUpperPanel.add(getNoticeReportPastCosts(), "East");
	}
	return ivjUpperPanel;
}
/**
 * Called once from the constructor. getMainpanel creates the tabbed pane, so it must run before
 * the setTitleAt calls, which read ivjDamageTabbedPane directly.
 */
private void initialize() {
	
	setName("ReportsIncomeDamagePanel");
	setLayout(new BorderLayout(4, 4));
	
	JPanel mainAndTitlePanel = new JPanel(new BorderLayout());
	mainAndTitlePanel.add(createTitlePanel(TitlesMessages.getString("reports.costs.past"), 5), BorderLayout.NORTH);
	mainAndTitlePanel.add(getMainpanel(), BorderLayout.CENTER);
	
	JScrollPane scroll= new JScrollPane(mainAndTitlePanel);
	
	add(scroll, BorderLayout.CENTER);
	ivjDamageTabbedPane.setTitleAt(0, ReportMessages.getString("costs.total"));
	ivjDamageTabbedPane.setTitleAt(1, ReportMessages.getString("costs.income"));
	ivjDamageTabbedPane.setTitleAt(2, ReportMessages.getString("costs.insurances"));

	// set help context IDs
	CSH.setHelpIDString(getTotalPage(), "Report_KO_bish_Uebersicht");
	// Help ids are attached to the first three pages only. For the recourse tab, getHelpId asks
	// RegressPanel instead.
	CSH.setHelpIDString(getDetailPage(), "Report_KO_bish_kosten");
	CSH.setHelpIDString(getInsurancesPage(), "Report_KO_bish_VL");	
}

	/**
	 * Prints only the selected tab. If the print dialog is cancelled, job becomes null, nothing is
	 * printed and printer stays null. Once a printer exists, the finally block ends its job
	 * whether printing succeeded, failed or threw.
	 */
	public void printActivePage() {
		ReportPrinter printer = null;
		try {
			JTabbedPane tp = getDamageTabbedPane();
			Component c = tp.getSelectedComponent();
			
			// With no selected tab there is nothing to print, and this happens before any dialog
			// opens.
			if(c == null) return;
			PrintReport report;
			PrinterJob job = PrinterJob.getPrinterJob();
			if(!job.printDialog()) {
				job = null;
			}
			
			 if (job != null) {
				 printer = createReportPrinterJob(job);
				 report = new PrintReport(printer);
		
				try {
					PrinterObjectContainer header = printHeader(report);
					PrinterObjectContainer footer = printFooter(report);
					
							
					PrinterObjectContainer body = null;
					
					// The selected component is compared by identity with each lazily built page,
					// which picks the child panel whose printBody builds the body.
					if(c == getTotalPage()) {
						body = getTotalPanel().printBody(report);
					}
					else if( c == getDetailPage()) {
						body = getDetailPanel().printBody(report);
					}
					else if( c == getInsurancesPage()) {
						body = getInsurancesPanel().printBody(report);
					}
					else if(c == getRegressPane()) {
						body = getRegressPanel().printBody(report);
					}
					
					// Header and footer come from the superclass. The content is set only when one
					// of the pages matched.
					if( body != null) report.setContent( header, body, footer );
					
					printer.print(report);
			
				} catch (ReportPrinterException | PrinterException e) {
					// Print errors are shown in an alert with the exception message and are not
					// rethrown.
					LeoAlert.showErrorAlert(getRootPane(), "printfailed", e.getMessage(), null);
				}
			}
		} finally {
			if(printer != null) {
				printer.endJob();
			}
		}
	
	}
	public void printAllPages() {
		JOptionPane.showMessageDialog(this, 
									"Printing all pages is not yet implemented for this Panel", 
									"Not Yet Implemented", 
									JOptionPane.INFORMATION_MESSAGE);
	}
	/**
	 * Static print entry chosen by tab index, in the same order as the tabs: 0 summary, 1 details,
	 * 2 insurances, 3 recourse. Any other index returns null. Every child is called with
	 * congruence "damagekosten", era 2 and a null person id, the same values updateFromPrefs sets
	 * on the live panels.
	 */
	public static PrinterObjectContainer printBody(ObjectSpaceManager model, PrinterObjectParent parent, String congruence, int era, String personID, int index) {
		// call printBody of each tabbed page
		switch(index) {
			case 0:
				return PastCostsTotalPanel.printBody( model, parent, "damagekosten", 2, null );
			case 1:
				return PastCostsDetailPanel.printBody( model, parent, "damagekosten", 2, null);
			case 2:
				return PastInsurancesPanel.printBody( model, parent, "damagekosten", 2, null );
			case 3:
				return RegressPanel.printBody( model, parent, "damagekosten", 2, null );
			default:
				return null;
		}
	}
	/** (non-Javadoc)
	 * @see ifactory.leonardo.gui.ObjectSpacePanel#updateFromPrefs()
	 */
	public void updateFromPrefs() {
		
		// Registers the controller as a tab change listener and lets it highlight the current tab,
		// then configures the children. Each child gets the manager; total, insurances and
		// recourse also get the "damagekosten" congruence, and only the recourse panel gets era 2.
		// The detail panel sets its own query.
		super.updateFromPrefs();
		
		getDamageTabbedPane().addChangeListener(fController);

		fController.hiliteSelectedTab(getDamageTabbedPane());
		
		getTotalPanel().setCongruence("damagekosten");
		getTotalPanel().setManager(fManager);
		getDetailPanel().setManager(fManager);
		getInsurancesPanel().setCongruence("damagekosten");
		getInsurancesPanel().setManager(fManager);
		getRegressPanel().setCongruence("damagekosten");
		getRegressPanel().setEra(2);
		getRegressPanel().setManager(fManager);
	
		// The notice reads its content from the same manager.
		getNoticeReportPastCosts().setModel(fManager);
	}
	/**
	 * Each navigateTo method selects a tab by index, which fires the change listeners when the
	 * selection actually changes.
	 */
	public void navigateToUebersicht() {
		getDamageTabbedPane().setSelectedIndex(0);
	}
	public void navigateToKosten() {
		getDamageTabbedPane().setSelectedIndex(1);	
	}
	public void navigateToVersicherungsleistungen() {
		getDamageTabbedPane().setSelectedIndex(2);
	}
	public void navigateToRegress() {
		getDamageTabbedPane().setSelectedIndex(3);
	}
}
