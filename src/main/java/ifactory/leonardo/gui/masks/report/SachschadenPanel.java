/*
 * Assembles the property damage report page: a titled main panel with an upper row holding an
 * InvCapPanel and a notice, and the SachschadenDetailPanel below it. updateFromPrefs hands the
 * manager to the detail panel and the notice. aboutToBeShown refreshes the InvCapPanel from that
 * manager and forwards the show event to the detail panel. Printing the active page combines the
 * base class's header and footer with the detail panel's printed body; printing all pages only
 * shows a message.
 */
package ifactory.leonardo.gui.masks.report;

import com.calbetra.leonardo.gui.dialogs.GenericNotice;
import com.calbetra.leonardo.gui.messages.TitlesMessages;
import com.calbetra.leonardo.swing.LeoAlert;

import ifactory.leonardo.gui.ObjectSpacePanel;
import ifactory.leonardo.gui.dialogs.DocumentWindow;
import ifactory.printing.PrintReport;
import ifactory.printing.PrinterObjectContainer;
import ifactory.printing.ReportPrinter;
import ifactory.printing.ReportPrinterException;
import ifactory.util.FontUtils;

import java.awt.BorderLayout;
import java.awt.print.PrinterException;
import java.awt.print.PrinterJob;

import javax.help.CSH;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.border.TitledBorder;

public class SachschadenPanel extends ObjectSpacePanel {

	// data members
	private InvCapPanel utAndRtPanel;
	private javax.swing.JPanel ivjDetailPage;
	private SachschadenDetailPanel ivjDetailPanel;
	private JPanel ivjUpperPanel;
	private JPanel ivjMainpanel;
	
	public SachschadenPanel() {
		super();
		initialize();
	}

	@Override
	public void aboutToBeShown() {
		// The InvCapPanel gets its model here rather than in updateFromPrefs, so it is rebound and
		// recomputed on every display.
		getUtAndRtPanel().setModel(fManager);
		getUtAndRtPanel().update();
		getDetailPanel().aboutToBeShown();

		// The root frame is cast to DocumentWindow; when there is no root frame, the help update
		// is skipped.
		if (getRootFrame() != null) {
			((DocumentWindow) getRootFrame()).updateHelpId();
		}

		// Reapplies the font settings to this panel and all its children on every display.
		FontUtils.updateComponentTreeUI(this);
	}
	
	/**
	 * When the page is left, tells the enclosing DocumentWindow to set its Sachschaden visibility
	 * to true.
	 */
	@Override
	public void aboutToBeHidden() {
		((DocumentWindow) getRootFrame()).updateInvSachschadenVisibility(true);
	}

	@Override
	public String getHelpId() {
		return "Update08_09";
	}
	
	@Override
	public boolean canPrint() {
		return true;
	}

	private JPanel getDetailPage() {
		if (ivjDetailPage == null) {
			ivjDetailPage = new javax.swing.JPanel();
			ivjDetailPage.setName("DetailPage");
			ivjDetailPage.setLayout(new BorderLayout());
			ivjDetailPage.add(getDetailPanel(), BorderLayout.CENTER);
		}
		return ivjDetailPage;
	}
	
	
	/**
	 * Return the DetailPanel property value.
	 * 
	 * @return SachschadenDetailPanel
	 */
	private SachschadenDetailPanel getDetailPanel() {
		if (ivjDetailPanel == null) {
			ivjDetailPanel = new SachschadenDetailPanel();
			ivjDetailPanel.setName("DetailPanel");
		}
		return ivjDetailPanel;
	}
	
	private InvCapPanel getUtAndRtPanel() {
		if ( utAndRtPanel == null ) {
			utAndRtPanel = new InvCapPanel();
			// The cap part of the InvCapPanel is hidden on this page.
			utAndRtPanel.setCapVisible(false);
		}
		return utAndRtPanel;
	}
	
	private JPanel getMainpanel() {
		if ( ivjMainpanel == null ) {
			TitledBorder ivjLocalBorder;
			ivjLocalBorder = createTitledBorder(TitlesMessages
					.getString("reports.sachschaden"));
			ivjMainpanel = new JPanel();
			ivjMainpanel.setName("Mainpanel");
			ivjMainpanel.setBorder(ivjLocalBorder);
			ivjMainpanel.setLayout(new BorderLayout());
			ivjMainpanel.add(getUpperPanel(), BorderLayout.NORTH);
			ivjMainpanel.add(getDetailPage(), BorderLayout.CENTER);
		}
		return ivjMainpanel;
	}
	
	private GenericNotice getNoticeReportSachschaden() {
		// Uses the genericNotice field from the base class, so getGenericNotice and the upper
		// panel return the same notice instance.
		if (genericNotice == null) {
			genericNotice = new GenericNotice();
			genericNotice.setName("NoticeReportSachschaden");
		}
		return genericNotice;
	}
	
	@Override
	public GenericNotice getGenericNotice() {

		return getNoticeReportSachschaden();
	}
	
	private JPanel getUpperPanel() {
		if (ivjUpperPanel == null) {
			ivjUpperPanel = new JPanel();
			ivjUpperPanel.setName("UpperPanel");
			ivjUpperPanel.setLayout(new BorderLayout());
			ivjUpperPanel.add(getUtAndRtPanel(),
					BorderLayout.WEST);
			ivjUpperPanel.add(getNoticeReportSachschaden(),
					BorderLayout.EAST);
		}
		return ivjUpperPanel;
	}
	
	private void initialize() {
		setName("ReportsIncomeDamagePanel");
		setLayout(new BorderLayout(4, 4));
		add(getMainpanel(), BorderLayout.CENTER);
		// user code begin {1}
		CSH.setHelpIDString(getDetailPage(), "Update08_09");
		// user code end
	}

	// Printing: prints the detail page
	@Override
	public void printActivePage() {
		ReportPrinter printer = null;

		try {
			PrinterJob printerJob = PrinterJob.getPrinterJob();
			// A cancelled print dialog ends the method before any printer is created, so the
			// finally block has nothing to end.
			if (printerJob.printDialog() == false) {
				printerJob = null;
			}
			if (printerJob == null)
				return;
			
			printer = createReportPrinterJob(printerJob);
			PrintReport report = new PrintReport(printer);
			
			try {
				PrinterObjectContainer header = printHeader(report);
				PrinterObjectContainer footer = printFooter(report);
				// Only the detail page is printed; the upper panel with the InvCapPanel and the
				// notice is not part of the body.
				PrinterObjectContainer body = getDetailPanel().printBody(report);
				
				// When body is null the report is still printed, only without content set.
				if (body != null){
					report.setContent(header, body, footer);					
				}
				printer.print(report);
			} catch (ReportPrinterException e) {
				// Both failure kinds show the same alert. Exceptions thrown while creating the
				// printer job are not caught here and pass to the caller.
				LeoAlert.showErrorAlert(getRootPane(), "printfailed", e.getMessage(), null);
			} catch (PrinterException e) {
				LeoAlert.showErrorAlert(getRootPane(), "printfailed", e.getMessage(), null);
			}
		} finally {
			// Ends the job whenever a printer was created, also after a failed print.
			if (printer != null) {
				printer.endJob();
			}
		}
	}

	// Printing : this panel can NOT (yet) print all pages
	@Override
	public void printAllPages() {
		JOptionPane.showMessageDialog(this,
			"Printing all pages is not yet implemented for this Panel",
			"Not Yet Implemented", JOptionPane.INFORMATION_MESSAGE);
	}

	@Override
	public void updateFromPrefs() {
		super.updateFromPrefs();
		
		// The detail panel and the notice both take their manager from here, so they follow the
		// manager of this page.
		getDetailPanel().setManager(fManager);
		getNoticeReportSachschaden().setModel(fManager);
	}

	
}
