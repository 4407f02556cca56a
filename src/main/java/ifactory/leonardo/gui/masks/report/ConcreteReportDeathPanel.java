/*
 * Builds a Swing report panel that shows the concrete death-case damage results for one person
 * picked in a combo box, spread over three tabs: an overview of totals, a loss-of-support page and
 * a regress page with past and future parts. Every component is created lazily by its getter, and
 * the constructor's initialize call assembles the tree. updateFromPrefs hands the manager to each
 * sub-panel and creates the person model, so it must run before aboutToBeShown or a combo event,
 * which both read that model. The chosen person ID is pushed to all four sub-panels through
 * setPersonID. Printing goes through the static printBody dispatchers, which map a page index and
 * the active calculation method to a sub-panel printer.
 */
package ifactory.leonardo.gui.masks.report;

import ag.leonardo.leonardo.utils.LeoTimestampAndChangedUtils;
import ag.leonardo.leonardo.utils.TimestampAndChangedInfo;

import com.calbetra.leonardo.gui.dialogs.GenericNotice;
import com.calbetra.leonardo.gui.messages.LeonardoMessages;
import com.calbetra.leonardo.gui.messages.ReportMessages;
import com.calbetra.leonardo.gui.messages.TitlesMessages;
import com.calbetra.leonardo.gui.messages.TooltipsMessages;
import com.calbetra.leonardo.swing.LeoAlert;

import ifactory.leonardo.gui.ObjectSpacePanel;
import ifactory.leonardo.gui.QueryPersonenModel;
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
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.print.PrinterException;
import java.awt.print.PrinterJob;

import javax.help.CSH;
import javax.swing.BorderFactory;
import javax.swing.JComboBox;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTabbedPane;
import javax.swing.SwingConstants;
import javax.swing.border.TitledBorder;

public class ConcreteReportDeathPanel extends ObjectSpacePanel {
	/**
	 * Created only in updateFromPrefs, so it stays null until that call; aboutToBeShown and
	 * actionPerformed both dereference it.
	 */
	protected QueryPersonenModel fPersonsComboModel;

	/**
	 * ID of the person whose results are shown; it is null until a selection is pushed through
	 * setPersonID, and canPrint reports false while it is null.
	 */
	private String fPersonID;

	private JTabbedPane damageTabbedPane;
	private JPanel damagePage;
	private JPanel totalPage;
	private JComboBox<Object> personChooserCombo;
	private JLabel personChooserLabel;
	private JPanel concreteHeaderPanel;
	private ConcreteVersorgungsausfallPanel concreteVersorgungsausfallPanel1;
	private JPanel upperPanel;
	private JPanel mainPanel;
	private JPanel regressPage;
	private JPanel futureRegressPage;
	private RegressPanel futureRegressPanel;
	private JPanel pastRegressPage;
	private RegressPanel pastRegressPanel;
	private JPanel regPeriodsPane;
	private EntireTotalPanelDeath entireTotalPanelDeath;

	
	/**
	 * Dispatches a print request to the sub-panel printer for a page index, always with the
	 * congruence "damagekonkret"; the choice of index table depends on model.isActiveMethodB().
	 * With method B, index 0 prints future income totals, 1 prints loss of support and 2 prints
	 * regress with era 0. Otherwise, index 0 prints past income totals (era 2), 1 prints the body,
	 * 2 prints loss of support (era 1), 3 prints past regress (era 2) and 4 prints future regress
	 * (era 1). Any other index returns null. The body argument is used only by non-B indexes 1 and
	 * 4.
	 */
	public static PrinterObjectContainer printBody(ObjectSpaceManager model, PrinterObjectParent parent,
			String congruence, int era, String personID, int index, PrinterObjectContainer body) {
		if(model.isActiveMethodB()) {
			switch (index) {
			case 0:
				return FutureIncomeTotalDeathPanelB.printBody(model, parent, "damagekonkret", 1, personID);
			case 1:
				return ConcreteVersorgungsausfallPanelB.printBody(model, parent, "damagekonkret", 1, personID);
			case 2:
				return RegressPanel.printBody(model, parent, "damagekonkret", 0, personID);
			default:
				break;
			}
		} else {
			switch (index) {
			case 0:
				return PastIncomeTotalDeathPanel.printBody(model, parent, "damagekonkret", 2, personID);
			case 1:
				// With no existing container a new one is created under parent; otherwise the
				// output is added to the given body.
				return (body==null
						? BodyPrinter.printBody(model, parent, "damagekonkret", personID)
						: BodyPrinter.printBody(model, "damagekonkret", personID, body));
			case 2:
				return ConcreteVersorgungsausfallPanel.printBody(model, parent, "damagekonkret", 1, personID);
			case 3:
				return RegressPanel.printBody(model, parent, "damagekonkret", 2, personID);
			case 4:
				// Passing body lets future regress be added to the container already filled by
				// index 3, so both regress periods end up in one printout.
				return RegressPanel.printBody(model, parent, "damagekonkret", 1, personID, body);
			default:
				break;
			}
		}
		return null;
	}

	
	/**
	 * Uses the same index table as the overload above, but every call starts a new container under
	 * parent instead of extending an existing one.
	 */
	public static PrinterObjectContainer printBody(ObjectSpaceManager model, PrinterObjectParent parent,
			String congruence, int era, String personID, int index) {
		if(model.isActiveMethodB()) {
			switch (index) {
			case 0:
				return FutureIncomeTotalDeathPanelB.printBody(model, parent, "damagekonkret", 1, personID);
			case 1:
				return ConcreteVersorgungsausfallPanelB.printBody(model, parent, "damagekonkret", 1, personID);
			case 2:
				return RegressPanel.printBody(model, parent, "damagekonkret", 0, personID);
			default:
				break;
			}
		} else {
			switch (index) {
			case 0:
				return PastIncomeTotalDeathPanel.printBody(model, parent, "damagekonkret", 2, personID);
			case 1:
				return BodyPrinter.printBody(model, parent, "damagekonkret", personID);
			case 2:
				return ConcreteVersorgungsausfallPanel.printBody(model, parent, "damagekonkret", 1, personID);
			case 3:
				return RegressPanel.printBody(model, parent, "damagekonkret", 2, personID);
			case 4:
				return RegressPanel.printBody(model, parent, "damagekonkret", 1, personID);
			default:
				break;
			}
		}
		return null;
	}

	public ConcreteReportDeathPanel() {
		super();
		initialize();
	}
	
	
	/**
	 * The query runs again before the selection is read so the combo lists the current persons.
	 * The ID is pushed before the sub-panels are shown, so they prepare themselves for the current
	 * person.
	 */
	@Override
	public void aboutToBeShown() {
		super.aboutToBeShown();
		fPersonsComboModel.doQuery();
		setPersonID(fPersonsComboModel.getSelectedObjectID());
		getEntireTotalPanelDeath().aboutToBeShown();
		getConcreteVersorgungsausfallPanel1().aboutToBeShown();
		getPastRegressPanel().aboutToBeShown();
		getFutureRegressPanel().aboutToBeShown();
		JFrame rootFrame = getRootFrame();
		// The citation path follows the title of the selected tab; the pane always holds three
		// tabs, so the selected index is a valid position here.
		if (rootFrame instanceof DocumentWindow) {
			DocumentWindow dw = (DocumentWindow) rootFrame;
			dw.updateCitationPath(getDamageTabbedPane()
					.getTitleAt(getDamageTabbedPane().getSelectedIndex()));
		}
		CSH.setHelpIDString(this, "Tod_Ergebnisse_Rechnungstag_Allgemein");
		FontUtils.updateComponentTreeUI(getMainPanel());
	}
	
	
	@Override
	public String getHelpId() {
		return "Tod_Ergebnisse_Rechnungstag_Allgemein";
	}
	
	
	/**
	 * Only events from the person combo matter; each one forwards the model's selected ID to every
	 * sub-panel.
	 */
	@Override
	public void actionPerformed(ActionEvent ev) {
		if (ev.getSource() == getPersonChooserCombo())
			setPersonID(fPersonsComboModel.getSelectedObjectID());
	}

	
	@Override
	public boolean canPrint() {
		return (fPersonID != null);
	}
	

	/**
	 * Label in column 0 and combo in column 1; only the combo has weightx, so it alone takes the
	 * extra width.
	 */
	private JPanel getConcreteHeaderPanel() {
		if (concreteHeaderPanel == null) {
			concreteHeaderPanel = new JPanel();
			concreteHeaderPanel.setName("ConcreteHeaderPanel");
			concreteHeaderPanel.setLayout(new GridBagLayout());
			GridBagConstraints constraintsPersonChooserLabel = new GridBagConstraints();
			constraintsPersonChooserLabel.gridx = 0;
			constraintsPersonChooserLabel.gridy = 0;
			constraintsPersonChooserLabel.anchor = GridBagConstraints.WEST;
			constraintsPersonChooserLabel.insets = new Insets(0, 20, 4, 4);
			concreteHeaderPanel.add(getPersonChooserLabel(),
					constraintsPersonChooserLabel);
			GridBagConstraints constraintsPersonChooserCombo = new GridBagConstraints();
			constraintsPersonChooserCombo.gridx = 1;
			constraintsPersonChooserCombo.gridy = 0;
			constraintsPersonChooserCombo.fill = GridBagConstraints.HORIZONTAL;
			constraintsPersonChooserCombo.anchor = GridBagConstraints.WEST;
			constraintsPersonChooserCombo.weightx = 1.0;
			constraintsPersonChooserCombo.insets = new Insets(0, 4, 4, 40);
			concreteHeaderPanel.add(getPersonChooserCombo(),
					constraintsPersonChooserCombo);

		}
		return concreteHeaderPanel;
	}

	
	private ConcreteVersorgungsausfallPanel getConcreteVersorgungsausfallPanel1() {
		if (concreteVersorgungsausfallPanel1 == null) {
			concreteVersorgungsausfallPanel1 = new ConcreteVersorgungsausfallPanel();
			concreteVersorgungsausfallPanel1
					.setName("ConcreteVersorgungsausfallPanel1");
		}
		return concreteVersorgungsausfallPanel1;
	}

	
	private JPanel getDamagePage() {
		if (damagePage == null) {
			damagePage = new JPanel();
			damagePage.setName("DamagePage");
			damagePage.setLayout(new BorderLayout());
			damagePage.add(getConcreteVersorgungsausfallPanel1(),
					java.awt.BorderLayout.CENTER);
		}
		return damagePage;
	}

	
	/**
	 * Tabs are inserted at positions 0, 1 and 2; the navigateTo methods select by these same
	 * positions, so reordering the tabs changes what they open.
	 */
	private JTabbedPane getDamageTabbedPane() {
		if (damageTabbedPane == null) {
			damageTabbedPane = new JTabbedPane();
			damageTabbedPane.setName("DamageTabbedPane");
			damageTabbedPane.insertTab(LeonardoMessages
					.getString("reporttab.uebersicht"), null, getTotalPage(),
					null, 0);
			damageTabbedPane.insertTab(LeonardoMessages
					.getString("Versorgungsausfall"), null, getDamagePage(),
					null, 1);
			damageTabbedPane.insertTab(TitlesMessages
					.getString("regress"), null, getRegressPage(),
					null, 2);
			// On each tab switch the owning DocumentWindow, if there is one, refreshes its help ID
			// and the citation path to the new tab title.
			damageTabbedPane.addChangeListener(e -> {
				JFrame rootFrame = getRootFrame();
				if (rootFrame instanceof DocumentWindow) {
					DocumentWindow dw = (DocumentWindow) rootFrame;
					dw.updateHelpId();
					dw.updateCitationPath(damageTabbedPane
							.getTitleAt(damageTabbedPane.getSelectedIndex()));
				}
			});
		}
		return damageTabbedPane;
	}

	
	private JPanel getFutureRegressPage() {
		if (futureRegressPage == null) {
			TitledBorder futureRegressBorder = BorderFactory
					.createTitledBorder(LeonardoMessages
							.getString("border.regress.futuredamage"));
			futureRegressPage = new JPanel();
			futureRegressPage.setName("FutureRegressPage");
			futureRegressPage.setBorder(futureRegressBorder);
			futureRegressPage.setLayout(new BorderLayout());
			futureRegressPage.add(getFutureRegressPanel(),
					java.awt.BorderLayout.CENTER);
		}
		return futureRegressPage;
	}

	
	private RegressPanel getFutureRegressPanel() {
		if (futureRegressPanel == null) {
			futureRegressPanel = new RegressPanel();
			futureRegressPanel.setName("FutureRegressPanel");
		}
		return futureRegressPanel;
	}

	
	private JPanel getMainPanel() {
		if (mainPanel == null) {
			mainPanel = new JPanel();
			mainPanel.setName("MainPanel");
			mainPanel.setLayout(new BorderLayout());
			mainPanel.add(getUpperPanel(), java.awt.BorderLayout.NORTH);
			mainPanel.add(getDamageTabbedPane(), java.awt.BorderLayout.CENTER);
		}
		return mainPanel;
	}

	
	/**
	 * Created once and reused, so the header's east side and getGenericNotice return the same
	 * notice instance.
	 */
	private GenericNotice getNoticeReportDeathConcrete() {
		if (genericNotice == null) {
			genericNotice = new GenericNotice();
			genericNotice.setName("NoticeReportDeathConcrete");
		}
		return genericNotice;
	}

	
	@Override
	public GenericNotice getGenericNotice() {
		return getNoticeReportDeathConcrete();
	}

	
	private JPanel getPastRegressPage() {
		if (pastRegressPage == null) {
			TitledBorder pastRegressBorder = BorderFactory
					.createTitledBorder(LeonardoMessages
							.getString("border.regress.pastdamage"));
			pastRegressPage = new JPanel();
			pastRegressPage.setName("PastRegressPage");
			pastRegressPage.setBorder(pastRegressBorder);
			pastRegressPage.setLayout(new BorderLayout());
			pastRegressPage.add(getPastRegressPanel(),
					java.awt.BorderLayout.CENTER);
		}
		return pastRegressPage;
	}

	
	private RegressPanel getPastRegressPanel() {
		if (pastRegressPanel == null) {
			pastRegressPanel = new RegressPanel();
			pastRegressPanel.setName("PastRegressPanel");
		}
		return pastRegressPanel;
	}

	/**
	 * The combo is subclassed so that the timestamp and changed state of fManager are captured
	 * before each selection and restored after it.
	 */
	@SuppressWarnings("serial")
	private JComboBox<Object> getPersonChooserCombo() {
		if (personChooserCombo == null) {
			personChooserCombo = new JComboBox<Object>() {
				// changing the selected person must not alter the document's timestamp or changed state
				@Override
				public void setSelectedIndex(int anIndex) {
					TimestampAndChangedInfo timestampAndChangedInfo = LeoTimestampAndChangedUtils.getTimestampAndChangedInfo(fManager);
					// Listeners fired inside this call, including actionPerformed and so
					// setPersonID, run between the snapshot and the restore, so changes they make
					// to that state are undone.
					super.setSelectedIndex(anIndex);
					LeoTimestampAndChangedUtils.restoreTimestampAndChanged(fManager, timestampAndChangedInfo);
				}
			};
			personChooserCombo.setName("PersonChooserCombo");
		}
		return personChooserCombo;
	}

	
	private JLabel getPersonChooserLabel() {
		if (personChooserLabel == null) {
			personChooserLabel = new JLabel();
			personChooserLabel.setName("PersonChooserLabel");
			personChooserLabel.setText(ReportMessages
					.getString("auswahlversorgteperson"));
			personChooserLabel.setHorizontalAlignment(SwingConstants.RIGHT);
		}
		return personChooserLabel;
	}

	
	/**
	 * Past regress goes in row 0 and future regress in row 1 of a panel placed at NORTH. Each part
	 * keeps its preferred height and is not stretched vertically, and the scroll pane in
	 * getRegressPage scrolls the stack.
	 */
	private JPanel getRegPeriodsPane() {
		if (regPeriodsPane == null) {
			regPeriodsPane = new JPanel(new BorderLayout());
			JPanel northPanel = new JPanel(new GridBagLayout());
			GridBagConstraints constraints = new GridBagConstraints();
			constraints.gridx = 0;
			constraints.gridy = 0;
			constraints.fill = GridBagConstraints.HORIZONTAL;
			constraints.weightx = 1.0;
			constraints.insets = new Insets(4, 4, 4, 4);
			northPanel.add(getPastRegressPage(), constraints);
			constraints.gridy = 1;
			northPanel.add(getFutureRegressPage(), constraints);
			regPeriodsPane.add(northPanel, java.awt.BorderLayout.NORTH);
		}
		return regPeriodsPane;
	}

	
	private JPanel getRegressPage() {
		if (regressPage == null) {
			regressPage = new JPanel();
			regressPage.setName("RegressPage");
			regressPage.setLayout(new BorderLayout());
			regressPage.add(new JScrollPane(getRegPeriodsPane()),
					java.awt.BorderLayout.CENTER);
		}
		return regressPage;
	}

	
	private JPanel getTotalPage() {
		if (totalPage == null) {
			totalPage = new JPanel();
			totalPage.setName("TotalPage");
			totalPage.setLayout(new BorderLayout());
			totalPage.add(new JScrollPane(getEntireTotalPanelDeath()),
					java.awt.BorderLayout.CENTER);
		}
		return totalPage;
	}

	
	private EntireTotalPanelDeath getEntireTotalPanelDeath() {
		if (entireTotalPanelDeath == null) {
			entireTotalPanelDeath = new EntireTotalPanelDeath();
		}
		return entireTotalPanelDeath;
	}

	
	private JPanel getUpperPanel() {
		if (upperPanel == null) {
			upperPanel = new JPanel();
			upperPanel.setName("UpperPanel");
			upperPanel.setLayout(new BorderLayout());
			upperPanel.add(getConcreteHeaderPanel(),
					java.awt.BorderLayout.CENTER);
			upperPanel.add(getNoticeReportDeathConcrete(), BorderLayout.EAST);
			upperPanel.setBorder(BorderFactory.createEmptyBorder(0, 0, 0, 5));
		}
		return upperPanel;
	}

	
	/**
	 * The title panel sits on top and the main panel fills the rest; the sub-panels get no manager
	 * here and stay unwired until updateFromPrefs.
	 */
	private void initialize() {
		setName("ReportsHouseholdDamagePanel");
		setLayout(new BorderLayout());
		setToolTipText(TooltipsMessages.getString("tod.konkreterbetrag"));
		JPanel mainAndTitlePanel = new JPanel(new BorderLayout());
		mainAndTitlePanel.add(
				createTitlePanel(TitlesMessages
						.getString("reports.moneysupply.concrete"), 5),
				java.awt.BorderLayout.NORTH);
		mainAndTitlePanel.add(getMainPanel(), java.awt.BorderLayout.CENTER);
		add(mainAndTitlePanel, java.awt.BorderLayout.CENTER);
	}

	
	/**
	 * Prints the page of the selected tab. The overview tab hands off entirely to the total
	 * panel's own printing. For the other tabs a header, a footer and a body are built into one
	 * PrintReport.
	 */
	@Override
	public void printActivePage() {
		ReportPrinter printer = null;
		try {
			final JTabbedPane tp = getDamageTabbedPane();
			final Component c = tp.getSelectedComponent();
			if (c == getTotalPage()) {
				getEntireTotalPanelDeath().printActivePage();
				return;
			}
			PrinterJob printerJob = PrinterJob.getPrinterJob();
			// If the dialog is cancelled, no printer is created, and the finally block has no job
			// to end.
			if (!printerJob.printDialog())
				printerJob = null;
			if (printerJob != null) {
				printer = createReportPrinterJob(printerJob);
				PrintReport report = new PrintReport(printer);
				try {
					PrinterObjectContainer header = printHeader(report);
					PrinterObjectContainer footer = printFooter(report);
					PrinterObjectContainer body = null;
					if (c == getDamagePage()) {
						// For the loss-of-support page this picks index 1 under method B and index
						// 2 otherwise, following the index table of printBody.
						body = printBody(fManager, report, null, -1, fPersonID, (fManager.isActiveMethodB() ? 1 : 2));
					} else if (c == getRegressPage()) {
						// Without method B the regress page prints past regress (index 3) first,
						// and index 4 then adds future regress to that same container. Under
						// method B the body stays null until index 2 fills it.
						if(!fManager.isActiveMethodB()) {
							body = printBody(fManager, report, null, -1, fPersonID, 3);
						}
						body = printBody(fManager, report, null, -1, fPersonID, (fManager.isActiveMethodB() ? 2 : 4), body);
					}
					// Content is set only when a page produced a body, which happens for the
					// loss-of-support and regress tabs.
					if (body != null) {
						report.setContent(header, body, footer);
					}
					printer.print(report);
				} catch (ReportPrinterException | PrinterException e) {
					LeoAlert.showErrorAlert(
							this.getRootPane(),
							"printfailed", e.getMessage(), null);
				}
			}
		} finally {
			// The job is ended whenever a printer was created, whether printing succeeded or
			// failed.
			if (printer != null)
				printer.endJob();
		}
	}

	
	/**
	 * Keeps the ID for canPrint and fans it out to the totals, loss-of-support and both regress
	 * panels, so they always show the same person.
	 */
	protected void setPersonID(String personID) {
		fPersonID = personID;
		getEntireTotalPanelDeath().setPersonID(personID);
		getConcreteVersorgungsausfallPanel1().setPersonID(personID);
		getPastRegressPanel().setPersonID(personID);
		getFutureRegressPanel().setPersonID(personID);
	}

	/**
	 * Wires every sub-panel to the current manager. Past regress uses era 2 and future regress
	 * uses era 1, the same eras that printBody uses for indexes 3 and 4.
	 */
	@SuppressWarnings("unchecked")
	@Override
	public void updateFromPrefs() {
		super.updateFromPrefs();
		getEntireTotalPanelDeath().setManager(fManager);
		getEntireTotalPanelDeath().setDamageKind("damagekonkret");
		getConcreteVersorgungsausfallPanel1().setManager(fManager);
		getPastRegressPanel().setCongruence("damagekonkret");
		getPastRegressPanel().setEra(2);
		getPastRegressPanel().setManager(fManager);
		getFutureRegressPanel().setCongruence("damagekonkret");
		getFutureRegressPanel().setEra(1);
		getFutureRegressPanel().setManager(fManager);
		getNoticeReportDeathConcrete().setModel(fManager);
		// A new person model replaces the combo's previous one on each call, and its query runs
		// before it is attached so the combo opens with the current list.
		fPersonsComboModel = new QueryPersonenModel(fManager);
		fPersonsComboModel.doQuery();
		getPersonChooserCombo().setModel(fPersonsComboModel);
		getPersonChooserCombo().addActionListener(this);
		// Besides the panel's own listener, the controller is told about tab changes, and the
		// currently selected tab is highlighted right away.
		getDamageTabbedPane().addChangeListener(fController);
		fController.hiliteSelectedTab(getDamageTabbedPane());
	}

	
	/**
	 * Selects position 0, the overview tab inserted first in getDamageTabbedPane.
	 */
	public void navigateToUebersicht() {
		getDamageTabbedPane().setSelectedIndex(0);
	}

	
	/**
	 * Selects position 1, the loss-of-support tab.
	 */
	public void navigateToVersorgungsausfall() {
		getDamageTabbedPane().setSelectedIndex(1);
	}

	
	/**
	 * Selects position 2, the regress tab that holds the past and future parts.
	 */
	public void navigateToRegress() {
		getDamageTabbedPane().setSelectedIndex(2);
	}

}
