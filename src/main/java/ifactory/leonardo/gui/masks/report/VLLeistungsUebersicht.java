/*
 * Shows the benefit overview of a case as seven insurance pages in tabs, inside a card panel that
 * can swap the tabs for a "not available" label. The constructor builds the whole component tree
 * through the lazy getters and gives each page its insurance id. updateFromPrefs hands the object
 * space manager to every page and to the notice, and aboutToBeShown refreshes the pages and brings
 * the tabs back to the front. Printing maps the selected page to a kind number, and printBody
 * turns that number into an insurance id. The navigate methods select a tab by a fixed index and
 * then move within that page, so the tab order set in getTabbedPane must stay in step with those
 * indices and with getBody.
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
import java.awt.CardLayout;
import java.awt.Component;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.print.PrinterException;
import java.awt.print.PrinterJob;

import javax.help.CSH;
import javax.swing.BorderFactory;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTabbedPane;

public final class VLLeistungsUebersicht extends ObjectSpacePanel {

	/**
	 * Each of the seven insurance pages is created once by its getter and becomes one tab; its
	 * position among the tabs is fixed in getTabbedPane.
	 */
	private VLLUVersicherung weiterePage;

	private VLLUVersicherung mVPage;

	private VLLUVersicherung kVPage;

	private VLLUVersicherung bVPage;

	private VLLUVersicherung uVGZPage;

	private VLLUVersicherung iVPage;

	private VLLUVersicherung uVGPage;

	private JTabbedPane tabbedPane;

	private JLabel jLabel;

	private JPanel notSupported;

	private JPanel switcher;

	private JPanel borderPanel;

	private JPanel upperPanel;

	private JPanel mainPanel;

	/**
	 * This is the default constructor
	 */
	public VLLeistungsUebersicht() {
		super();
		// initialize runs every lazy getter (main panel, switcher, tabbed pane, all pages,
		// notice), so all fields are set before any other method can be called.
		initialize();
	}

	/**
	 * Builds a print container for one insurance, and only kind picks the insurance id: 0 to 6 map
	 * to the ids initialize gives the pages, in tab order, 7 and 8 map to two further ids, and any
	 * other kind returns an empty container. For example, getBody passes kind 1 for the UVG tab,
	 * so the page for "regressuvg" is added.
	 */
	public static PrinterObjectContainer printBody(final ObjectSpaceManager fManager,
			PrinterObjectParent parent,
			final String congruence, final int era, final String person, int kind) {
		PrinterObjectContainer body = new PrinterObjectContainer(parent);
		switch (kind) {
			case 0:
				body.addObject(VLLUVersicherung.printBody(fManager, parent,
						"regressiv", 0, person));
				break;
			case 1:
				body.addObject(VLLUVersicherung.printBody(fManager, body,
						"regressuvg", 0, person));
				break;
			case 2:
				body.addObject(VLLUVersicherung.printBody(fManager, body,
						"regressbv", 0, person));
				break;
			case 3:
				body.addObject(VLLUVersicherung.printBody(fManager, body,
						"regressuvz", 0, person));
				break;
			case 4:
				body.addObject(VLLUVersicherung.printBody(fManager, body,
						"regresskv", 0, person));
				break;
			case 5:
				body.addObject(VLLUVersicherung.printBody(fManager, body,
						"regressmv", 0, person));
				break;
			case 6:
				body.addObject(VLLUVersicherung.printBody(fManager, body,
						"regressother", 0, person));
				break;
			case 7:
				body.addObject(VLLUVersicherung.printBody(fManager, body,
						"Suva UVG", 0, person));
				break;
			case 8:
				body.addObject(VLLUVersicherung.printBody(fManager, body,
						"Suva IV/AHV", 0, person));
				break;
		}
		return body;
	}

	@Override
	public void aboutToBeShown() {
		super.aboutToBeShown();
		// CardLayout.first shows the card added first in getSwitcher, which is the tabbed pane, so
		// the tabs show again even if the not-supported card was up before.
		CardLayout layout =
				(CardLayout) getSwitcher().getLayout();
		layout.first(getSwitcher());
		// All seven pages are refreshed, not only the visible one, so switching tabs later shows
		// current data without a further refresh.
		getIVPage().aboutToBeShown();
		getUVGPage().aboutToBeShown();
		getUVGZPage().aboutToBeShown();
		getBVPage().aboutToBeShown();
		getMVPage().aboutToBeShown();
		getKVPage().aboutToBeShown();
		getWeiterePage().aboutToBeShown();
		((VLLUVersicherung) getTabbedPane().getSelectedComponent()).updateCitation();
		// Run last so that the font settings reach every component built or refreshed above.
		FontUtils.updateComponentTreeUI(getBorderPanel());
	}

	@Override
	public void aboutToBeHidden() {
		// Case kind 0 re-enables the invalidity insurance entries of the hosting DocumentWindow,
		// and every other kind re-enables the death insurance entries; the cast needs the root
		// frame to be a DocumentWindow.
		if (fManager.findInteger("casekind") == 0) {
			((DocumentWindow) getRootFrame()).updateInvInsurancesVisibility(true);
		} else {
			((DocumentWindow) getRootFrame()).updateDeathInsurancesVisibility(true);
		}
	}

	@Override
	public boolean canPrint() {
		return true;
	}

	/**
	 * This method initializes borderPanel
	 * 
	 * @return javax.swing.JPanel
	 */
	private JPanel getBorderPanel() {
		if (borderPanel == null) {
			borderPanel = new JPanel();
			borderPanel.setLayout(new java.awt.GridBagLayout());
			GridBagConstraints gridBagConstraints = new GridBagConstraints();
			GridBagConstraints gridBagConstraints1 = new GridBagConstraints();
			gridBagConstraints.gridx = 0;
			gridBagConstraints.gridy = 0;
			gridBagConstraints.fill = GridBagConstraints.BOTH;
			gridBagConstraints.weightx = 1.0D;
			gridBagConstraints.weighty = 1.0D;
			gridBagConstraints.insets = new Insets(4, 4, 4, 4);
			gridBagConstraints1.weightx = 1.0D;
			gridBagConstraints1.weighty = 1.0D;
			gridBagConstraints1.fill = GridBagConstraints.BOTH;
			// The switcher is added with full weight and fill in both directions and no insets, so
			// it takes the whole panel.
			borderPanel.add(getSwitcher(), gridBagConstraints1);
		}
		return borderPanel;
	}

	/**
	 * This method initializes bVPage
	 * 
	 * @return ifactory.leonardo.gui.masks.report.VLLUVersicherung
	 */
	private VLLUVersicherung getBVPage() {
		if (bVPage == null) {
			bVPage = new VLLUVersicherung();

		}
		return bVPage;
	}

	/**
	 * This method initializes iVPage
	 * 
	 * @return ifactory.leonardo.gui.masks.report.VLLUVersicherung
	 */
	private VLLUVersicherung getIVPage() {
		if (iVPage == null) {
			iVPage = new VLLUVersicherung();

		}
		return iVPage;
	}

	/**
	 * This method initializes jLabel
	 * 
	 * @return javax.swing.JLabel
	 */
	private JLabel getJLabel() {
		if (jLabel == null) {
			jLabel = new JLabel();
			// This text is what the "UNSUPP" card shows in place of the tabs.
			jLabel.setText(ReportMessages.getString("LeistungsuebersichtNotAvailable"));
		}
		return jLabel;
	}

	/**
	 * This method initializes kVPage
	 * 
	 * @return ifactory.leonardo.gui.masks.report.VLLUVersicherung
	 */
	private VLLUVersicherung getKVPage() {
		if (kVPage == null) {
			kVPage = new VLLUVersicherung();

		}
		return kVPage;
	}

	/**
	 * This method initializes mVPage
	 * 
	 * @return ifactory.leonardo.gui.masks.report.VLLUVersicherung
	 */
	private VLLUVersicherung getMVPage() {
		if (mVPage == null) {
			mVPage = new VLLUVersicherung();
		}
		return mVPage;
	}

	/**
	 * This method initializes notSupported
	 * 
	 * @return javax.swing.JPanel
	 */
	private JPanel getNotSupported() {
		if (notSupported == null) {
			notSupported = new JPanel();
			GridBagConstraints gridBagConstraints2 = new GridBagConstraints();
			gridBagConstraints2.gridx = 0;
			gridBagConstraints2.gridy = 0;
			gridBagConstraints2.insets = new Insets(0, 0, 0, 0);
			notSupported.setLayout(new GridBagLayout());
			notSupported.add(getJLabel(), gridBagConstraints2);
			// The component name doubles as the card key under which getSwitcher registers this
			// panel.
			notSupported.setName("UNSUPP");
		}
		return notSupported;
	}

	/**
	 * This method initializes switcher
	 * 
	 * @return javax.swing.JPanel
	 */
	private JPanel getSwitcher() {
		if (switcher == null) {
			switcher = new JPanel();
			switcher.setLayout(new CardLayout());
			// CardLayout keys are taken from the component names, which the getters set before
			// returning, so the keys are "TABBER" and "UNSUPP"; the tabbed pane goes in first and
			// is therefore the card that first() selects.
			switcher.add(getTabbedPane(), getTabbedPane().getName());
			switcher.add(getNotSupported(), getNotSupported().getName());
		}
		return switcher;
	}

	/**
	 * This method initializes tabbedPane
	 * 
	 * @return javax.swing.JTabbedPane
	 */
	public JTabbedPane getTabbedPane() {
		if (tabbedPane == null) {
			tabbedPane = new JTabbedPane();
			// Tab indices are 0 IV/AHV, 1 UVG, 2 BV, 3 UVGZ, 4 KV, 5 MV, 6 further; the navigate
			// methods select by these numbers, and updateFromPrefs retitles index 0.
			tabbedPane.addTab(ReportMessages.getString("iv_ahv"), null, getIVPage(),
					null);
			tabbedPane.addTab(ReportMessages.getString("uvg"), null, getUVGPage(), null);
			tabbedPane.addTab(ReportMessages.getString("bv"), null, getBVPage(), null);
			tabbedPane.addTab(ReportMessages.getString("uvgz"), null, getUVGZPage(),
					null);
			tabbedPane.addTab(ReportMessages.getString("kv"), null, getKVPage(), null);
			tabbedPane.addTab(ReportMessages.getString("mv"), null, getMVPage(), null);
			tabbedPane.addTab(ReportMessages.getString("weitere"), null,
					getWeiterePage(), null);
			tabbedPane.setName("TABBER");
			// On every tab change the newly selected page refreshes its citation; the cast is
			// valid because all seven tabs are VLLUVersicherung pages.
			tabbedPane.addChangeListener(e -> ((VLLUVersicherung) tabbedPane.getSelectedComponent()).updateCitation());

		}
		return tabbedPane;
	}

	/**
	 * This method initializes uVGPage
	 * 
	 * @return ifactory.leonardo.gui.masks.report.VLLUVersicherung
	 */
	private VLLUVersicherung getUVGPage() {
		if (uVGPage == null) {
			uVGPage = new VLLUVersicherung();

		}
		return uVGPage;
	}

	/**
	 * This method initializes uVGZPage
	 * 
	 * @return ifactory.leonardo.gui.masks.report.VLLUVersicherung
	 */
	private VLLUVersicherung getUVGZPage() {
		if (uVGZPage == null) {
			uVGZPage = new VLLUVersicherung();

		}
		return uVGZPage;
	}

	/**
	 * This method initializes weiterePage
	 * 
	 * @return ifactory.leonardo.gui.masks.report.VLLUVersicherung
	 */
	private VLLUVersicherung getWeiterePage() {
		if (weiterePage == null) {
			weiterePage = new VLLUVersicherung();
		}
		return weiterePage;
	}

	/**
	 * This method initializes this
	 */
	private void initialize() {
		this.setName("TSRegress");
		this.setLayout(new BorderLayout());
		// The size only applies until a parent layout manager resizes the panel.
		this.setSize(581, 442);
		JPanel mainAndTitlePanel = new JPanel(new BorderLayout());
		mainAndTitlePanel.add(
				createTitlePanel(TitlesMessages.getString("reports.insurances.leistungen"), 5),
				BorderLayout.NORTH);
		mainAndTitlePanel.add(getMainPanel(), BorderLayout.CENTER);
		this.add(mainAndTitlePanel, BorderLayout.CENTER);

		// These ids must match the ids printBody uses for kinds 0 to 6, or printing would print a
		// different insurance than the one shown in the tab.
		getIVPage().setInsuranceId("regressiv");
		getUVGPage().setInsuranceId("regressuvg");
		getBVPage().setInsuranceId("regressbv");
		getUVGZPage().setInsuranceId("regressuvz");
		getKVPage().setInsuranceId("regresskv");
		getMVPage().setInsuranceId("regressmv");
		getWeiterePage().setInsuranceId("regressother");
	}

	/**
	 * This method initializes mainPanel
	 * 
	 * @return javax.swing.JPanel
	 */
	private JPanel getMainPanel() {
		if (mainPanel == null) {
			mainPanel = new JPanel();
			mainPanel.setName("Mainpanel");
			mainPanel.setLayout(new BorderLayout());
			mainPanel.add(getUpperPanel(), BorderLayout.NORTH);
			mainPanel.add(getBorderPanel(), BorderLayout.CENTER);
		}
		return mainPanel;
	}

	/**
	 * This method initializes upperPanel
	 * 
	 * @return javax.swing.JPanel
	 */
	private JPanel getUpperPanel() {
		if (upperPanel == null) {
			upperPanel = new JPanel();
			upperPanel.setName("UpperPanel");
			upperPanel.setLayout(new BorderLayout());
			upperPanel.setBorder(
					BorderFactory.createEmptyBorder(0, 0, 0, 5));
			upperPanel.add(getNoticeReportInsurancesOverview(), BorderLayout.EAST);
		}
		return upperPanel;
	}

	/**
	 * This method initializes noticeReportInsurancesOverview
	 * 
	 * @return GenericNotice
	 */
	private GenericNotice getNoticeReportInsurancesOverview() {
		// Created once and reused, so getGenericNotice and the upper panel share the same notice
		// instance.
		if (genericNotice == null) {
			genericNotice = new GenericNotice();
			genericNotice.setName("NoticeReportInsurancesOverview");
		}
		return genericNotice;
	}

	@Override
	public GenericNotice getGenericNotice() {
		return getNoticeReportInsurancesOverview();
	}

	@Override
	public void printActivePage() {
		// Declared outside the try so that the finally block can end the printer job whenever one
		// was created, including when an exception escapes.
		ReportPrinter printer = null;
		try {
			JTabbedPane tp = getTabbedPane();
			final Component c = tp.getSelectedComponent();
			// With no selected tab there is nothing to print, and the method returns before any
			// print dialog appears.
			if (c == null) {
				return;
			}
			PrinterJob printerJob = PrinterJob.getPrinterJob();
			if (!printerJob.printDialog()) {
				// A cancelled dialog clears the job, which skips the whole printing block below.
				printerJob = null;
			}
			if (printerJob != null) {
				printer = createReportPrinterJob(printerJob);
				// use the report object to print
				PrintReport report = new PrintReport(printer);
				try {
					PrinterObjectContainer header = printHeader(report);
					PrinterObjectContainer footer = printFooter(report);
					PrinterObjectContainer body = getBody(c, report);
					// A null body happens only if the selected component is none of the seven
					// pages; the report is then printed without content being set.
					if (body != null) {
						report.setContent(header, body, footer);
					}
					printer.print(report);
				} catch (ReportPrinterException | PrinterException e) {
					// Only report and printer errors are caught and shown as a "printfailed"
					// alert; other exceptions propagate, and the finally block still ends the job.
					LeoAlert.showErrorAlert(getRootPane(), "printfailed", e.getMessage(),
							null);
				}
			}
		} finally {
			if (printer != null) {
				printer.endJob();
			}
		}
	}

	/**
	 * Matches the selected component by identity against the page instances and passes the kind in
	 * tab order (0 for IV/AHV through 6 for further), with era -1 and no person.
	 */
	private PrinterObjectContainer getBody(Component c,
			PrintReport report) {
		PrinterObjectContainer body = null;
		if (c == getIVPage()) {
			body = printBody(fManager, report, "regressiv", -1, null, 0);
		} else if (c == getUVGPage()) {
			body = printBody(fManager, report, "regressuvg", -1, null, 1);
		} else if (c == getBVPage()) {
			body = printBody(fManager, report, "regressbv", -1, null, 2);
		} else if (c == getUVGZPage()) {
			body = printBody(fManager, report, "regressuvz", -1, null, 3);
		} else if (c == getKVPage()) {
			body = printBody(fManager, report, "regresskv", -1, null, 4);
		} else if (c == getMVPage()) {
			body = printBody(fManager, report, "regressmv", -1, null, 5);
		} else if (c == getWeiterePage()) {
			body = printBody(fManager, report, "regressother", -1, null, 6);
		}
		return body;
	}

	@Override
	public void updateFromPrefs() {
		super.updateFromPrefs();
		// The help id is set only when the case kind is not 1; for kind 1 the component keeps
		// whatever help id it already had.
		if (fManager.findInteger("casekind") != 1) {
			CSH.setHelpIDString(this, "Inv_Ergebnisse_Gesamtschaden_Regress");
		}
		if (fManager.getCaseKind() == 1) {
			// For case kind 1 the first tab is retitled as AHV; its page and insurance id stay the
			// same.
			getTabbedPane().setTitleAt(0, ReportMessages.getString("ahv"));
		}
		fController.hiliteSelectedTab(getTabbedPane());
		// The controller is registered on the tabbed pane so it can follow tab changes alongside
		// the citation listener added in getTabbedPane.
		getTabbedPane().addChangeListener(fController);
		// Every page and the notice get the same manager the panel uses, so they all read from one
		// object space.
		getIVPage().setManager(fManager);
		getUVGPage().setManager(fManager);
		getUVGZPage().setManager(fManager);
		getBVPage().setManager(fManager);
		getMVPage().setManager(fManager);
		getKVPage().setManager(fManager);
		getWeiterePage().setManager(fManager);
		getNoticeReportInsurancesOverview().setModel(fManager);
	}

	@Override
	public String getHelpId() {
		// Uses the same case kind test as updateFromPrefs: any kind other than 1 gets the regress
		// help page, and kind 1 gets the explorer help page.
		if (fManager.findInteger("casekind") != 1) {
			return "Inv_Ergebnisse_Gesamtschaden_Regress";
		} else {
			return "Aufbau_Explorer";
		}
	}

	/**
	 * Each navigate method selects its tab first, which also fires the citation update, and then
	 * moves that page to its total, past or future section; the index must match the tab order in
	 * getTabbedPane.
	 */
	public void navigateToIvAhvTotal() {
		getTabbedPane().setSelectedIndex(0);
		getIVPage().navigateToTotal();
	}

	public void navigateToIvAhvPast() {
		getTabbedPane().setSelectedIndex(0);
		getIVPage().navigateToPast();
	}

	public void navigateToIvAhvFuture() {
		getTabbedPane().setSelectedIndex(0);
		getIVPage().navigateToFuture();
	}

	public void navigateToUvgTotal() {
		getTabbedPane().setSelectedIndex(1);
		getUVGPage().navigateToTotal();
	}

	public void navigateToUvgPast() {
		getTabbedPane().setSelectedIndex(1);
		getUVGPage().navigateToPast();
	}

	public void navigateToUvgFuture() {
		getTabbedPane().setSelectedIndex(1);
		getUVGPage().navigateToFuture();
	}

	public void navigateToBvTotal() {
		getTabbedPane().setSelectedIndex(2);
		getBVPage().navigateToTotal();
	}

	public void navigateToBvPast() {
		getTabbedPane().setSelectedIndex(2);
		getBVPage().navigateToPast();
	}

	public void navigateToBvFuture() {
		getTabbedPane().setSelectedIndex(2);
		getBVPage().navigateToFuture();
	}

	public void navigateToUvgzTotal() {
		getTabbedPane().setSelectedIndex(3);
		getUVGZPage().navigateToTotal();
	}

	public void navigateToUvgzPast() {
		getTabbedPane().setSelectedIndex(3);
		getUVGZPage().navigateToPast();
	}

	public void navigateToUvgzFuture() {
		getTabbedPane().setSelectedIndex(3);
		getUVGZPage().navigateToFuture();
	}

	public void navigateToKvTotal() {
		getTabbedPane().setSelectedIndex(4);
		getKVPage().navigateToTotal();
	}

	public void navigateToKvPast() {
		getTabbedPane().setSelectedIndex(4);
		getKVPage().navigateToPast();
	}

	public void navigateToKvFuture() {
		getTabbedPane().setSelectedIndex(4);
		getKVPage().navigateToFuture();
	}

	public void navigateToMvTotal() {
		getTabbedPane().setSelectedIndex(5);
		getMVPage().navigateToTotal();
	}

	public void navigateToMvPast() {
		getTabbedPane().setSelectedIndex(5);
		getMVPage().navigateToPast();
	}

	public void navigateToMvFuture() {
		getTabbedPane().setSelectedIndex(5);
		getMVPage().navigateToFuture();
	}

	public void navigateToWeitereLohnTotal() {
		getTabbedPane().setSelectedIndex(6);
		getWeiterePage().navigateToTotal();
	}

	public void navigateToWeitereLohnPast() {
		getTabbedPane().setSelectedIndex(6);
		getWeiterePage().navigateToPast();
	}

	public void navigateToWeitereLohnFuture() {
		getTabbedPane().setSelectedIndex(6);
		getWeiterePage().navigateToFuture();
	}
}
