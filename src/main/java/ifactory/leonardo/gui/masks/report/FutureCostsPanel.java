/*
 * Hosts the future-costs report: a title, a notice panel and a tabbed pane with four pages
 * (summary, cost details, insurance benefits and regress). Each page is a JPanel wrapping one
 * sub-panel. updateFromPrefs gives every sub-panel the manager and the "damagekosten" congruence
 * and registers the controller on the tabs. aboutToBeShown refreshes the sub-panels and sets the
 * document window's citation path and help id to match the selected tab. Both printing paths map a
 * page to its sub-panel's printBody: printActivePage does it from the selected component, and the
 * static printBody does it from a tab index. Tab order 0 to 3 is shared by the tab pane,
 * getHelpId, the navigate methods and the static printBody, so they must change together.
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
import ifactory.util.FontUtils;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.print.PrinterJob;

import javax.help.CSH;
import javax.swing.BorderFactory;
import javax.swing.JFrame;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTabbedPane;

public class FutureCostsPanel
	extends ObjectSpacePanel
{
	/**
	 * Cap display with its cap part hidden; it is given the manager and refreshed each time this
	 * panel is shown.
	 */
	private InvCapPanel utAndRtPanel;
	private JTabbedPane ivjDamageTabbedPane;
	private JPanel ivjInsurancesPage;
	private JPanel ivjTotalPage;
	private FutureCostsTotalPanel ivjTotalPanel;
	private FutureInsurancesPanel ivjInsurancesPanel;
	private JPanel ivjDetailPage;
	private FutureCostsDetailPanel ivjDetailPanel;
	private JPanel ivjUpperPanel;
	private JPanel ivjRegressPane;
	private RegressPanel ivjRegressPanel;
	private JPanel ivjMainpanel;

	public FutureCostsPanel()
	{
		super();
		initialize();
	}
	/**
	 * aboutToBeShown method comment.
	 */
	@Override
	public void aboutToBeShown()
	{
		super.aboutToBeShown();

		// The model is set again on every show, before update, so the refresh reads the current
		// manager.
		getUtAndRtPanel().setModel(fManager);
		getUtAndRtPanel().update();

		getTotalPanel().aboutToBeShown();
		getDetailPanel().aboutToBeShown();
		getInsurancesPanel().aboutToBeShown();
		getRegressPanel().aboutToBeShown();

		// Only a DocumentWindow root gets the citation path and help id updates; any other frame
		// is skipped.
		var rootComp = getRootFrame();
		if (rootComp instanceof DocumentWindow dw)
		{
			// The citation path uses the title of the selected tab, so the tab titles set in
			// initialize end up in the path.
			dw.updateCitationPath(getDamageTabbedPane().getTitleAt(getDamageTabbedPane().getSelectedIndex()));
			dw.updateHelpId();
		}
        // The help id depends on the selected tab, so it is set again on each show.
        CSH.setHelpIDString(getMainpanel(),this.getHelpId());
		FontUtils.updateComponentTreeUI(getMainpanel());
	}

	/**
	 * aboutToBeHidden method comment.
	 */
	@Override
	public void aboutToBeHidden()
	{
		// When the panel is hidden, a DocumentWindow root is told to show its inv costs again.
		if (getRootFrame() instanceof DocumentWindow dw)
			dw.updateInvCostsVisibility(true);
	}
	
	@Override
	public boolean
	canPrint()
	{
		return true;
	}

	private InvCapPanel getUtAndRtPanel()
	{
		if (utAndRtPanel == null) 
		{
			utAndRtPanel = new InvCapPanel();
			utAndRtPanel.setCapVisible(false);
		}
		return utAndRtPanel;
	}
	/**
	 * Return the DamageTabbedPane property value.
	 * @return javax.swing.JTabbedPane
	 */
	private JTabbedPane getDamageTabbedPane()
	{
		if (ivjDamageTabbedPane == null)
		{
			ivjDamageTabbedPane = new JTabbedPane();
			ivjDamageTabbedPane.setName("DamageTabbedPane");
			
			// initialize later replaces the titles of tabs 0 to 2 with message strings. Tab 3 gets
			// its message-based title here.
			ivjDamageTabbedPane.insertTab("Zusammenfassung", null, getTotalPage(), null, 0);
			ivjDamageTabbedPane.setEnabledAt(0, true);
			ivjDamageTabbedPane.insertTab("kosten", null, getDetailPage(), null, 1);
			ivjDamageTabbedPane.setEnabledAt(1, true);
			ivjDamageTabbedPane.insertTab("Versicherungsleistungen", null, getInsurancesPage(), null, 2);
			ivjDamageTabbedPane.insertTab(ReportMessages.getString("regresswert"), null, getRegressPane(), null, 3);
			// On every tab change, updates the window's help id and citation path and the main
			// panel's context help. This keeps them in line with getHelpId for the new index.
			ivjDamageTabbedPane.addChangeListener(
				e->
				{
					{
						JFrame rootFrame = getRootFrame();
						if (rootFrame instanceof DocumentWindow dw) {
							dw.updateHelpId();
							dw.updateCitationPath(ivjDamageTabbedPane.getTitleAt(ivjDamageTabbedPane.getSelectedIndex()));
						}
					}
					CSH.setHelpIDString(getMainpanel(), this.getHelpId());
				});
		}
		return ivjDamageTabbedPane;
	}
    @Override
    public String getHelpId() {
		// Reads the field directly, so the tab pane must already exist; the constructor ensures
		// this through initialize. For example, index 2 returns the insurances panel's own help
		// id, and an index of -1 (no selection) returns null.
		int index = ivjDamageTabbedPane.getSelectedIndex();
        if (index==0) return "Inv_Ergebnisse_Zukuenftig_Uebersicht";
        if (index==1) return "Inv_Ergebnisse_Zukuenftig_Schadenspositionen_KO";
        if (index==2) return this.getInsurancesPanel().getHelpId();
        if (index==3) return this.getRegressPanel().getHelpId();
        return null;
    }
	
	/**
	 * Return the DetailPage property value.
	 * @return javax.swing.JPanel
	 */
	private JPanel getDetailPage()
	{
		if (ivjDetailPage == null)
		{
			ivjDetailPage = new JPanel();
			ivjDetailPage.setName("DetailPage");
			ivjDetailPage.setLayout(new BorderLayout());
			ivjDetailPage.add(getDetailPanel(), "Center");
		}
		return ivjDetailPage;
	}
	/**
	 * Return the DetailPanel property value.
	 * @return FutureCostsDetailPanel
	 */
	private FutureCostsDetailPanel getDetailPanel()
	{
		if (ivjDetailPanel == null)
		{
			ivjDetailPanel = new FutureCostsDetailPanel();
			ivjDetailPanel.setName("DetailPanel");
		}
		return ivjDetailPanel;
	}
	/**
	 * Return the InsurancesPage property value.
	 * @return javax.swing.JPanel
	 */
	private JPanel getInsurancesPage()
	{
		if (ivjInsurancesPage == null)
		{
			ivjInsurancesPage = new JPanel();
			ivjInsurancesPage.setName("InsurancesPage");
			ivjInsurancesPage.setLayout(new BorderLayout());
			ivjInsurancesPage.add(getInsurancesPanel(), "Center");
		}
		return ivjInsurancesPage;
	}
	/**
	 * Return the InsurancesPanel property value.
	 * @return FutureInsurancesPanel
	 */
	private FutureInsurancesPanel getInsurancesPanel()
	{
		if (ivjInsurancesPanel == null)
		{
			ivjInsurancesPanel = new FutureInsurancesPanel();
			ivjInsurancesPanel.setName("InsurancesPanel");
		}
		return ivjInsurancesPanel;
	}
	private JPanel getMainpanel()
	{
		if (ivjMainpanel == null)
		{
			ivjMainpanel = new JPanel();
			ivjMainpanel.setName("Mainpanel");
			ivjMainpanel.setLayout(new java.awt.BorderLayout());
			ivjMainpanel.add(getUpperPanel(), "North");
			ivjMainpanel.add(getDamageTabbedPane(), "Center");
		}
		return ivjMainpanel;
	}
	/**
	 * The notice is created once and shared: the upper panel shows it, and getGenericNotice
	 * returns the same instance.
	 */
	private com.calbetra.leonardo.gui.dialogs.GenericNotice getNoticeReportFutureCosts()
	{
		if (genericNotice == null)
		{
			genericNotice = new GenericNotice();
			genericNotice.setName("NoticeReportFutureCosts");
		}
		return genericNotice;
	}
	
	// implementation for ObjectSpacePanel

	@Override
	public GenericNotice
	getGenericNotice()
		{ return getNoticeReportFutureCosts(); }
	
	private JPanel getRegressPane()
	{
		if (ivjRegressPane == null)
		{
			ivjRegressPane = new JPanel();
			ivjRegressPane.setName("RegressPane");
			ivjRegressPane.setLayout(new BorderLayout());
			ivjRegressPane.add(getRegressPanel(), "Center");
		}
		return ivjRegressPane;
	}
	private RegressPanel getRegressPanel()
	{
		if (ivjRegressPanel == null)
		{
			ivjRegressPanel = new RegressPanel();
			ivjRegressPanel.setName("RegressPanel");
		}
		return ivjRegressPanel;
	}
	/**
	 * Return the TotalPage property value.
	 * @return javax.swing.JPanel
	 */
	private JPanel getTotalPage()
	{
		if (ivjTotalPage == null)
		{
			ivjTotalPage = new JPanel();
			ivjTotalPage.setName("TotalPage");
			ivjTotalPage.setLayout(new BorderLayout());
			ivjTotalPage.add(getTotalPanel(), "Center");
		}
		return ivjTotalPage;
	}
	/**
	 * Return the TotalPanel property value.
	 * @return FutureCostsTotalPanel
	 */
	private FutureCostsTotalPanel getTotalPanel()
	{
		if (ivjTotalPanel == null)
		{
			ivjTotalPanel = new FutureCostsTotalPanel();
			ivjTotalPanel.setName("TotalPanel");
		}
		return ivjTotalPanel;
	}
	/**
	 * Return the UpperPanel property value.
	 * @return javax.swing.JPanel
	 */
	private JPanel getUpperPanel()
	{
		if (ivjUpperPanel == null)
		{
			ivjUpperPanel = new JPanel();
			ivjUpperPanel.setName("UpperPanel");
			ivjUpperPanel.setLayout(new BorderLayout());
			ivjUpperPanel.add(getNoticeReportFutureCosts(), "Center");
			ivjUpperPanel.setBorder(BorderFactory.createEmptyBorder(0, 0, 0, 5));
		}
		return ivjUpperPanel;
	}
	/**
	 * initialize method comment.
	 */
	private void initialize()
	{
		// The title and the main panel scroll together because both sit inside one scroll pane,
		// which fills the center.
		setName("ReportsIncomeDamagePanel");
		setLayout(new BorderLayout(4, 4));

		JPanel mainAndTitlePanel = new JPanel(new BorderLayout());
		mainAndTitlePanel.add(createTitlePanel(TitlesMessages.getString("reports.costs.future"),5), "North");
		mainAndTitlePanel.add(getMainpanel(), "Center");
		add(new JScrollPane(mainAndTitlePanel), "Center");
		
		JTabbedPane dtp = getDamageTabbedPane();
		// Each title is replaced by index, so these lines depend on the insertion order in
		// getDamageTabbedPane.
		dtp.setTitleAt(0, ReportMessages.getString("costs.total"));
		dtp.setTitleAt(1, ReportMessages.getString("costs.income"));
		dtp.setTitleAt(2, ReportMessages.getString("costs.insurances"));
	}
	
	@Override
	public void
	printActivePage()
	{
		// Stays null until a job exists, so the finally block ends a job only if one was created.
		ReportPrinter printer = null;
		
		// get the active page ...
		try
		{
    		JTabbedPane tp = getDamageTabbedPane();
		
    		Component c = tp.getSelectedComponent();
    		// With no selected page there is nothing to print, and the print dialog is never
    		// shown.
    		if(c == null) return;

    		// get the job ...
    		PrinterJob printerJob = PrinterJob.getPrinterJob();
		
    		// If the user cancels the dialog, the job is set to null and no printer is created.
    		if (!printerJob.printDialog()) printerJob = null;
			
    		if(printerJob != null)
    			{
    			printer = createReportPrinterJob(printerJob);
    			
    			PrintReport report = new PrintReport(printer);
    			
    			try
    				{
    				// header and footer:
    				PrinterObjectContainer header = printHeader(report);
    				PrinterObjectContainer footer = printFooter(report);
    				
    				PrinterObjectContainer body = null;
    				
					// The selected component is compared by identity with the wrapper pages, not
					// the sub-panels, because the wrappers are what the tab pane holds.
					if(c == getTotalPage()) body = getTotalPanel().printBody(report);
					else if(c == getDetailPage()) body = getDetailPanel().printBody(report);
					else if(c == getInsurancesPage()) body = getInsurancesPanel().printBody(report);
					else if(c == getRegressPane()) body = getRegressPanel().printBody(report);

					if(body != null) report.setContent(header, body, footer);

    				// start printing
    				printer.print(report);
    				
    				} 
    			catch(Exception e)
    				{
    				// Any failure while building or printing the report is shown as a
    				// "printfailed" alert with the exception message instead of being thrown. The
    				// finally block still ends the job.
    				LeoAlert.showErrorAlert(
    						this.getRootPane(), 
    						"printfailed", 
    						e.getMessage(), 
    						null);
    				} 
    			} // printerJob != null
		} // try
		finally
		{
			// whatever happens, we should not leave printer jobs
			// hanging around ... 
			if(printer != null) printer.endJob();
		}
	
	}
	
	@Override
	public void printAllPages()
	{
		// prototype implementation of printAll
		
		JOptionPane.showMessageDialog(this, "Printing all pages is not yet implemented for this Panel",
			"Not Yet Implemented", JOptionPane.INFORMATION_MESSAGE);
	}

/**
 * Prints the body of the page with the given tab index.
 */
public static PrinterObjectContainer
printBody(ObjectSpaceManager model, PrinterObjectParent parent, String congruence, int era, String personID, int index)
	{
    // Maps a tab index to the matching sub-panel's static printBody. Each case passes congruence
    // "damagekosten", era 1 and no person id. Any index outside 0 to 3 returns null.
    switch(index)
    	{
    	case 0:
            return FutureCostsTotalPanel.printBody(model, parent, "damagekosten", 1, null);
    	case 1:
            return FutureCostsDetailPanel.printBody(model, parent, "damagekosten", 1, null);
    	case 2:
            return FutureInsurancesPanel.printBody(model, parent, "damagekosten", 1, null);
    	case 3:
            return RegressPanel.printBody(model, parent, "damagekosten", 1, null);
    	}
    return null;
	}
	
	/**
	 * @see ObjectSpacePanel#updateFromPrefs()
	 */
	@Override
	public void
	updateFromPrefs()
	{
		super.updateFromPrefs();

		JTabbedPane dtp = getDamageTabbedPane();
		// The controller listens to tab changes and is asked to highlight the tab that is selected
		// now.
		dtp.addChangeListener(fController);
		fController.hiliteSelectedTab(dtp);

		// Each sub-panel gets the congruence before its manager, in the same order for all four.
		getTotalPanel().setCongruence("damagekosten");
		getTotalPanel().setManager(fManager);

		getDetailPanel().setCongruence("damagekosten");
		getDetailPanel().setManager(fManager);

		getInsurancesPanel().setCongruence("damagekosten");
		getInsurancesPanel().setManager(fManager);

		getRegressPanel().setCongruence("damagekosten");
		// Only the regress panel is given an era. The value 1 matches the era the static printBody
		// passes to RegressPanel.
		getRegressPanel().setEra(1);
		getRegressPanel().setManager(fManager);
		
		getNoticeReportFutureCosts().setModel(fManager);
	}

	public void navigateToUebersicht() {
		// Changing the selection fires the tab pane's change listeners, so help id and citation
		// path follow. Selecting the tab that is already selected fires nothing.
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
