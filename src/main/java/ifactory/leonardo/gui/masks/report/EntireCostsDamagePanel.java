/*
 * Swing report panel for the entire costs-damage totals: a title above a main panel that holds a
 * cap panel and a notice in its top row and a one-tab pane wrapping the total panel below. Each
 * child component is built lazily by its getter, and the constructor assembles the tree through
 * initialize. updateFromPrefs hands the object-space manager to the total panel, notice and cap
 * panel, and aboutToBeShown refreshes them before display. Printing either runs a job directly
 * from the active page or, through printBody, switches the owning document window to this mask and
 * queues a print handler on an outer report printer.
 */
package ifactory.leonardo.gui.masks.report;

import com.calbetra.leonardo.gui.dialogs.GenericNotice;
import com.calbetra.leonardo.gui.explorer.IVPrintChooser;
import com.calbetra.leonardo.gui.messages.ReportMessages;
import com.calbetra.leonardo.gui.messages.TitlesMessages;
import com.calbetra.leonardo.swing.LeoAlert;

import ifactory.leonardo.gui.ObjectSpacePanel;
import ifactory.leonardo.gui.dialogs.DocumentWindow;
import ifactory.leonardo.model.LeoIdConstants;
import ifactory.leonardo.model.NamedCapitalization;
import ifactory.leonardo.model.ObjectSpaceManager;
import ifactory.leonardo.model.Queries;
import ifactory.printing.PrintHandler;
import ifactory.printing.PrintReport;
import ifactory.printing.PrinterObject;
import ifactory.printing.PrinterObjectContainer;
import ifactory.printing.PrinterObjectParent;
import ifactory.printing.ReportPrinter;
import ifactory.printing.ReportPrinterException;
import ifactory.util.FontUtils;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.util.ArrayList;

import javax.help.CSH;
import javax.swing.JFrame;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTabbedPane;

public class EntireCostsDamagePanel extends ObjectSpacePanel implements LeoIdConstants {

	// message keys
	private static final String REPORTS_COSTS_ENTIRE = "reports.costs.entire";
	private static final String REPORTS_COSTSDAMAGE_ENTIRE = "reports.costsdamage.entire";
	/**
	 * Used both as the single tab's title and as the suffix of the print title.
	 */
	private static final String INCOME_TOTAL = "income.total";
	// UI members

	/**
	 * the tabbedPane for the total
	 */
	private JTabbedPane ivjDamageTabbedPane;
	/** the total page and panel */
	private JPanel ivjTotalPage;
	/**
	 * Its scroll pane is the only component handed to every print path.
	 */
	private EntireCostsTotalPanel ivjTotalPanel;

	/** The ivjMainpanel
	 */
	private JPanel ivjMainpanel;
	/** the cap for the page */
	private InvCapPanel ivjCapPanel;

	/**
	 * Stays false unless set; when true, printActivePage asks the handler to print without a
	 * dialog and tags it with this panel's mask.
	 */
	private boolean printWithoutPrintDialog;

	public EntireCostsDamagePanel() {
		super();
		initialize();
	}

	/**
	 * Walks two parents up from parent, and acts only when parent and its parent are
	 * PrinterObjects and the grandparent is a ReportPrinter. Otherwise nothing happens. Every path
	 * returns null, so the report gets its content only through the print handler queued on that
	 * grandparent.
	 */
	public static PrinterObjectContainer printBody(ObjectSpaceManager model,
						       PrinterObjectParent parent, String congruence, int era, String personID,
						       int index) {
		// find reportPrinter
		// setCurrentMask
		// call addPrintableToReportPrinter
		if (parent instanceof PrinterObject) {
			PrinterObject printerObject = (PrinterObject)parent;
			PrinterObjectParent parent1 = printerObject.getParent();
			
			if (parent1 instanceof PrinterObject) {
				PrinterObject parent1PrinterObject = (PrinterObject)parent1;
				PrinterObjectParent parent2 = parent1PrinterObject.getParent();
				if (parent2 instanceof ReportPrinter) {
					ReportPrinter reportPrinter = (ReportPrinter)parent2;
        	
					JFrame frame = IVPrintChooser.getTheOwnerFrame();
					// Requires the print chooser's owner frame to be a DocumentWindow; any other
					// frame fails this cast.
					DocumentWindow documentWindow = (DocumentWindow)frame; 
					// The mask path shown before the switch is saved so it can be passed on as
					// returnMask with the queued handler.
					String returnMask = documentWindow.getCurrentMask().getPath();
					documentWindow.setCurrentMask(REPORTS_COSTS_ENTIRE);
					// Relies on setCurrentMask having made an EntireCostsDamagePanel the window's
					// current panel.
					EntireCostsDamagePanel panel = (EntireCostsDamagePanel) documentWindow.getCurrentPanel();
					panel.addPrintableToReportPrinter(reportPrinter, returnMask);
				} 
			} 
		}

		return null;
	}

	public void setPrintWithoutPrintDialog(boolean b) {
		printWithoutPrintDialog = b;
	}

	public void aboutToBeShown() {
		super.aboutToBeShown();
		// tell the total panel so it can update structures
		getTotalPanel().aboutToBeShown();
		Object frame=getRootFrame();
		if (frame instanceof DocumentWindow) {
			DocumentWindow dw=(DocumentWindow)frame;
			// With one tab, the citation path always gets the total tab's title once a tab is
			// selected.
			dw.updateCitationPath(getDamageTabbedPane().getTitleAt(getDamageTabbedPane().getSelectedIndex()));
		}
		getCapPanel().update();
		// Runs last so the font update also reaches components refreshed above.
		FontUtils.updateComponentTreeUI(getMainpanel());

	}
	/**
	 * make the invCosts visible again
	 */
	public void aboutToBeHidden() {
		((DocumentWindow) getRootFrame()).updateInvCostsVisibility(true);
	}
	/**
	 * answer whether we are printable at the moment. We need a currentComponent
	 */
	public boolean canPrint() {
		JTabbedPane tp = getDamageTabbedPane();
		Component c = tp.getSelectedComponent();
		// Only false when no tab is selected, since the single tab always carries the total page.
		return c != null;
	}

	public String getHelpId() {
		return "Update06_11";
	}

	/**
	 * Return the CapPanel property value.
	 * 
	 * @return ivjCapPanel
	 */
	private InvCapPanel getCapPanel() {
		if (ivjCapPanel == null) {
			ivjCapPanel = new InvCapPanel();
			ivjCapPanel.setName("CapPanel");
			// hide end label and method
			ivjCapPanel.hideEndLabelAndMethod();
			ivjCapPanel.hideUtAndRt();
		}
		return ivjCapPanel;
	}
	/**
	 * Return the DamageTabbedPane property value.
	 * 
	 * @return ivjDamageTabbedPane
	 */
	private JTabbedPane getDamageTabbedPane() {
		if (ivjDamageTabbedPane == null) {
			ivjDamageTabbedPane = new JTabbedPane();
			ivjDamageTabbedPane.setName("DamageTabbedPane");
			// Inserted at index 0; it is the pane's only tab, so index 0 is the one enabled below.
			ivjDamageTabbedPane.insertTab(ReportMessages.getString(INCOME_TOTAL), null,
						      getTotalPage(), null, 0);
			ivjDamageTabbedPane.setEnabledAt(0, true);
		}
		return ivjDamageTabbedPane;
	}
	/**
	 * Return the Mainpanel property value.
	 * 
	 * @return ivjMainpanel
	 */
	private JPanel getMainpanel() {
		if (ivjMainpanel == null) {
			ivjMainpanel = new JPanel();
			ivjMainpanel.setName("Mainpanel");
			// Row 0 holds the cap panel in column 0 and the notice pushed east in column 1; row 1
			// holds the tab pane spanning both columns, filling all extra width and height.
			ivjMainpanel.setLayout(new GridBagLayout());

			java.awt.GridBagConstraints constraintsDamageTabbedPane = new GridBagConstraints();
			constraintsDamageTabbedPane.gridx = 0;
			constraintsDamageTabbedPane.gridy = 1;
			constraintsDamageTabbedPane.gridwidth = 2;
			constraintsDamageTabbedPane.fill = GridBagConstraints.BOTH;
			constraintsDamageTabbedPane.weightx = 1.0;
			constraintsDamageTabbedPane.weighty = 1.0;
			constraintsDamageTabbedPane.insets = new java.awt.Insets(0, 4, 4, 4);
			ivjMainpanel.add(getDamageTabbedPane(), constraintsDamageTabbedPane);

			java.awt.GridBagConstraints constraintsCapPanel = new GridBagConstraints();
			constraintsCapPanel.gridx = 0;
			constraintsCapPanel.gridy = 0;
			constraintsCapPanel.insets = new java.awt.Insets(0, 4, 0, 4);
			ivjMainpanel.add(getCapPanel(), constraintsCapPanel);

			java.awt.GridBagConstraints constraintsNoticeReport = new GridBagConstraints();
			constraintsNoticeReport.gridx = 1;
			constraintsNoticeReport.gridy = 0;
			constraintsNoticeReport.anchor = GridBagConstraints.EAST;
			constraintsNoticeReport.weightx = 1.0;
			constraintsNoticeReport.insets = new java.awt.Insets(0, 4, 0, 4);
			ivjMainpanel.add(getNoticeReport(), constraintsNoticeReport);
		}
		return ivjMainpanel;
	}
	/**
	 * Return the GenericNotice property value.
	 * 
	 * @return genericNotice
	 */
	private GenericNotice getNoticeReport() {
		// Created once and reused, so getGenericNotice and updateFromPrefs share one notice.
		if (genericNotice == null) {
			genericNotice = new GenericNotice();
			genericNotice.setName("NoticeReportEntireCosts");
		}
		return genericNotice;
	}
    /**
     * classes which have a genericNotice panel can return it
     * here
     */
    public GenericNotice getGenericNotice() {
        return getNoticeReport();
    }
	/**
	 * Return the TotalPage property value.
	 * 
	 * @return ivjTotalPage
	 */
	private JPanel getTotalPage() {
		if (ivjTotalPage == null) {
			ivjTotalPage = new JPanel();
			ivjTotalPage.setName("TotalPage");
			ivjTotalPage.setLayout(new BorderLayout());
			ivjTotalPage.add(getTotalPanel(), "Center");
		}
		return ivjTotalPage;
	}
	/**
	 * Return the TotalPanel property value.
	 * 
	 * @return ivjTotalPanel
	 */
	private EntireCostsTotalPanel getTotalPanel() {
		if (ivjTotalPanel == null) {
			ivjTotalPanel = new EntireCostsTotalPanel();
			ivjTotalPanel.setName("TotalPanel");
		}
		return ivjTotalPanel;
	}

	/** initialize this panel
	 */
	private void initialize() {
		setName("ReportsCostsDamagePanel");
		setLayout(new BorderLayout(4, 4));

		
		setSize(530, 400);
		JPanel mainAndTitlePanel = new JPanel(new BorderLayout());
		// Title panel sits north of the main panel inside one wrapper, which fills this panel's
		// center.
		mainAndTitlePanel.add(createTitlePanel(TitlesMessages.getString(REPORTS_COSTSDAMAGE_ENTIRE), 5),BorderLayout.NORTH);
		mainAndTitlePanel.add(getMainpanel(),BorderLayout.CENTER);
		this.add(mainAndTitlePanel,BorderLayout.CENTER);
		// Same help ID that getHelpId returns, so context help on the main panel matches the
		// panel's own.
		CSH.setHelpIDString(getMainpanel(), "Update06_11");
		
	}

	public void printActivePage(Integer pageNumber ) {
		
		// Adds one to the given number, with null counting as 1: null gives 1, 0 gives 1, 2 gives
		// 3. That value is both the printer's page and the number recorded as last printed.
		int num = pageNumber == null ? 1 : pageNumber.intValue() + 1 ;
		printActivePage(num);  
		IVPrintChooser.setLastPrintedPageNumber(num);	
	}
	public void printActivePage() {
		printActivePage(1);
	}
	
    private void printActivePage(int pageNum)
    {
	
		JTabbedPane tp = getDamageTabbedPane();
		Component c = tp.getSelectedComponent();
		// Nothing is printed, and no job is created, when no tab is selected.
		if (c == null) {
			return;
		}
		JFrame frame = getRootFrame();
		ArrayList<Component> compsVec = new ArrayList<>();
		
		// Prints the total panel's scroll pane regardless of which tab is selected.
		JScrollPane sp = getTotalPanel().getScrollPane();
		compsVec.add(sp);
		ReportPrinter printer = null;
		String title = TitlesMessages.getString(REPORTS_COSTSDAMAGE_ENTIRE) + " - " +
			ReportMessages.getString(INCOME_TOTAL);
			
		// Created outside the try, so the finally block always has a printer to end once the try
		// is entered, including after an error alert.
		printer = createReportPrinterJob(null);
		printer.setCurrentPage(pageNum); 
		PrintReport report = new PrintReport(printer);
		try {
			PrinterObjectContainer header = printHeader(report);
			PrinterObjectContainer footer = printFooter(report);
			Component[] compsToPrint = new Component[compsVec.size()];
			for (int i = 0; i< compsVec.size(); i++) {
				compsToPrint[i] = compsVec.get(i);
			}
			// The title joins the panel title and the total tab title with " - ".
			PrintHandler ph = new PrintHandler(compsToPrint, title, header, footer, frame);
			// No vertical gap between printed components.
			ph.setVerticalGap(0);
			if (printWithoutPrintDialog) {
				ph.setPrintWithoutPrintDialog(true);
				ph.setPrintMask(REPORTS_COSTS_ENTIRE);
			}
			ph.print();
		} catch (ReportPrinterException e) {
			LeoAlert.showErrorAlert(getRootPane(),"printfailed", e.getMessage(), null); 
			return;
		} finally {
    	
			printer.endJob();
		}
    }

    public void printAllPages()
    {
		    JOptionPane.showMessageDialog(this, "Printing all pages is not yet implemented for this Panel", "Not Yet Implemented", JOptionPane.INFORMATION_MESSAGE);
    }

	/**
	 * Must run before use: it supplies the manager that the total panel, notice and cap panel
	 * need, and attaches the controller so tab changes are reported.
	 */
	public void updateFromPrefs() {
		super.updateFromPrefs();
		getDamageTabbedPane().addChangeListener(fController);
		fController.hiliteSelectedTab(getDamageTabbedPane());
		getTotalPanel().setManager(fManager);
		getNoticeReport().setModel(fManager);
		getCapPanel().setModel(fManager);
		// The cap is found by the name Queries gives for "damagekosten" and must be a
		// NamedCapitalization.
		getCapPanel().setCap(
			(NamedCapitalization) fManager.findObject(Queries.getCapName("damagekosten")));
	}

	/**
	 * Builds the same content, title, header and footer as printActivePage, but queues the handler
	 * on the outer reportPrinter instead of printing. The handler gets its own printer job, this
	 * panel's mask and returnMask. It returns silently when no owner frame exists and does not end
	 * the job here, unlike printActivePage.
	 */
	private void addPrintableToReportPrinter(ReportPrinter reportPrinter, String returnMask) {
		JFrame frame = IVPrintChooser.getTheOwnerFrame();
		if (frame == null)
			return;
		ReportPrinter printer = null;
		try {
				
			ArrayList<Component> compsVec = new ArrayList<>();
			JScrollPane sp = getTotalPanel().getScrollPane();			
			compsVec.add(sp);

			// building print title and print Header
			String title = TitlesMessages.getString(REPORTS_COSTSDAMAGE_ENTIRE) + " - " +
				ReportMessages.getString(INCOME_TOTAL);
			printer = createReportPrinterJob(null);
			PrintReport report = new PrintReport(printer);
			PrinterObjectContainer header = printHeader(report);
			PrinterObjectContainer footer = printFooter(report);
			Component[] compsToPrint = new Component[compsVec.size()];
			for (int i = 0; i< compsVec.size(); i++) {
				compsToPrint[i] = compsVec.get(i);
			}
			PrintHandler ph = new PrintHandler(compsToPrint, title, header, footer, frame, printer, REPORTS_COSTS_ENTIRE, returnMask);
			reportPrinter.addPrintHandler(ph);
   				
		} catch (ReportPrinterException e) {
			// Failures are reported against the root frame rather than the root pane used in
			// printActivePage.
			LeoAlert.showErrorAlert(getRootFrame(),"printfailed", e.getMessage(), null); 
		} 
		
	}			     
}
