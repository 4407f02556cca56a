/*
 * Shows an editable list of concrete money-benefit rows (person, annual amount, designation,
 * latest date, comment) that a TimelineQueryModel loads and saves, with a button to delete the
 * selected rows. updateFromPrefs wires the button to the controller and calls initializeModel,
 * which builds the columns and the model. disconnectFromModel undoes that wiring, and
 * aboutToBeShown re-queries both the person choices and the rows. There are two print paths, and
 * both first shrink the comment column and hide comment icons: printActivePage prints at once and
 * restores in its finally block, while addPrintableToReportPrinter queues a PrintHandler and
 * restores from a printer listener.
 */
package ifactory.leonardo.gui.masks.input.death;

import ag.leonardo.leonardo.utils.HideCommentsUtils;

import com.calbetra.leonardo.gui.explorer.DEPrintChooser;
import com.calbetra.leonardo.gui.messages.DialogMessages;
import com.calbetra.leonardo.gui.messages.LeonardoMessages;
import com.calbetra.leonardo.gui.messages.MaskNames;
import com.calbetra.leonardo.swing.LeoAlert;
import com.calbetra.swing.event.IFTableModelEvent;

import ifactory.leonardo.event.TimelineChangeEvent;
import ifactory.leonardo.gui.ObjectSpacePanel;
import ifactory.leonardo.gui.dialogs.DocumentWindow;
import ifactory.leonardo.gui.panellist.DateColumn;
import ifactory.leonardo.gui.panellist.IntegerColumn;
import ifactory.leonardo.gui.panellist.PanelListColumnModel;
import ifactory.leonardo.gui.panellist.PanelListHeader;
import ifactory.leonardo.gui.panellist.PanelListPanel;
import ifactory.leonardo.gui.panellist.PanelListSelectionModel;
import ifactory.leonardo.gui.panellist.TextColumn;
import ifactory.leonardo.gui.panellist.VersorgtePersonenComboColumn;
import ifactory.leonardo.gui.querytable.TimelineQueryModel;
import ifactory.leonardo.model.ObjectSpaceManager;
import ifactory.leonardo.model.Queries;
import ifactory.printing.PrintHandler;
import ifactory.printing.PrintReport;
import ifactory.printing.PrinterObject;
import ifactory.printing.PrinterObjectContainer;
import ifactory.printing.PrinterObjectParent;
import ifactory.printing.ReportPrinter;
import ifactory.printing.ReportPrinterException;

import java.awt.Component;
import java.awt.GridBagLayout;
import java.util.ArrayList;

import javax.help.CSH;
import javax.swing.JButton;
import javax.swing.JFrame;
import javax.swing.JPanel;
import javax.swing.JScrollPane;

public class GeldleistungKonkretPanel extends ObjectSpacePanel {

	/**
	 * Mask key used for the print title, for switching the document window's current mask in
	 * printBody, and as the mask handed to the queued PrintHandler.
	 */
	private static final String INPUT_DAMAGES_MONEY_SUPPLY = "input.damages.moneysupply";

	private JPanel ivjJPanelUebrigePosFooter = null;

	private JScrollPane ivjPositionenScroller = null;

	private PanelListPanel ivjPanelListPanelKonkreterBetragListe1 = null;

	/**
	 * Created only in initializeModel, so aboutToBeShown, deleteAllRows and updateComponentsFont
	 * rely on updateFromPrefs having run first.
	 */
	private transient TimelineQueryModel fModel = null;

	private transient VersorgtePersonenComboColumn fZugunstenColumn = null;

	private JButton ivjJButtonDeleteRow = null;

	private transient IntegerColumn annualSumColumn;

	private transient DateColumn konkretLaengstensColumn;

	private transient TextColumn bezeichnungColumn;

	/**
	 * Comment column width captured when a print is queued and read back by the printer listener
	 * once printing ends; null means there is no width to restore.
	 */
	private Integer savedCommentWidth;

	/**
	 * Column model whose last column is shrunk for a queued print, kept so the printer listener
	 * can restore that column later.
	 */
	private transient PanelListColumnModel columnModel;



	public GeldleistungKonkretPanel() {
		super();
		initialize();
	}

	/**
	 * Generates this panel's printout. For Printer report generation
	 */
	public static PrinterObjectContainer printBody(ObjectSpaceManager model, PrinterObjectParent parent,
			String congruence, final int era, final String personID) {

		// Acts only when the parent chain is PrinterObject, then PrinterObject, then
		// ReportPrinter; any other chain is ignored. The method always returns null, because the
		// output is added to the ReportPrinter by the money-supply panel instead.
		if (parent instanceof PrinterObject) {
			// Convert parent
			PrinterObject parentPrinterObject = (PrinterObject) parent;

			// Get parent's parent
			PrinterObjectParent parent1 = parentPrinterObject.getParent();

			if (parent1 instanceof PrinterObject) {
				PrinterObject parent1PrinterObject = (PrinterObject) parent1;

				PrinterObjectParent parent2 = parent1PrinterObject.getParent();

				if (parent2 instanceof ReportPrinter) {
					ReportPrinter reportPrinter = (ReportPrinter) parent2;

					// The owner frame is cast straight to DocumentWindow; the mask switching below
					// needs that window type.
					JFrame frame = DEPrintChooser.getTheOwnerFrame();

					DocumentWindow documentWindow = (DocumentWindow) frame;

					// Remembers the mask path shown before switching, so the queued print can
					// return to it afterwards.
					String returnMask = documentWindow.getCurrentMask().getPath();

					// Set the current mask to the moneysupply mask
					documentWindow.setCurrentMask(INPUT_DAMAGES_MONEY_SUPPLY);

					// After switching to the money-supply mask, the current panel is expected to
					// be a GeldleistungDeathPanel.
					GeldleistungDeathPanel geldleistungDeathPanel = (GeldleistungDeathPanel) documentWindow
							.getCurrentPanel();

					geldleistungDeathPanel.addKonkreterBetragPrintableToReportPrinter(reportPrinter, returnMask);
				}
			}
		}

		return null;
	}

	/**
	 * Calls doQuery() on the Models.
	 */
	public void aboutToBeShown() {
		super.aboutToBeShown();
		// The person column is re-queried before the rows, so its choices are current when the
		// rows are shown.
		fZugunstenColumn.doQuery();
		fModel.doQuery();
	}

	/**
	 * Returns true
	 * 
	 * @return boolean
	 */
	public boolean canPrint() {
		return true;
	}

	/**
	 * Creates a printing job, starts it, prints all of the pages and ends the printing job.
	 */
	public void printActivePage() {

		JFrame frame = getRootFrame();

		// ArrayList to hold all the components to be printed
		ArrayList<Component> compsVec = new ArrayList<>();
		// Collects every component that HideCommentsUtils hides, so the finally block can make
		// each one visible again.
		ArrayList<Component> hiddenComps = new ArrayList<>();

		// Need to print only the PositionenScroller
		JScrollPane sp = getPositionenScroller();

		// Add it to the ArrayList
		compsVec.add(sp);

		ReportPrinter printer = null;

		String title = MaskNames.getString(INPUT_DAMAGES_MONEY_SUPPLY) + " -  " + DialogMessages.getString("congruence.geldleistung.konkret");

		// Start the printing job

		printer = createReportPrinterJob(null);

		// Page numbering restarts at 1 for each print.
		printer.setCurrentPage(1);

		PrintReport report = new PrintReport(printer);

		// Stays null unless the loop finds a scroll pane; the finally block restores the width
		// only when it is non-null.
		Integer savedCommentWidthValue = null;

		PanelListColumnModel theColumnModel = null;

		try {
			PrinterObjectContainer header = printHeader(report);
			PrinterObjectContainer footer = printFooter(report);

			Component[] compsToPrint = new Component[compsVec.size()];

			for (int i = 0; i < compsVec.size(); i++) {
				if (compsVec.get(i) instanceof JScrollPane) {
					final JScrollPane scrollPane = (JScrollPane) compsVec.get(i);
					// The header view is the PanelListHeader that initializeModel installed with
					// setColumnHeaderView.
					theColumnModel = ((PanelListHeader) scrollPane.getColumnHeader()
									.getView()).getColumnModel();

					// Shrink the comment column to save print space
					savedCommentWidthValue = HideCommentsUtils.shrinkCommentColumn(theColumnModel);

					// Hide/disable the comment buttons and store the values to be
					// reset once the printing is finished
					HideCommentsUtils.hideCommentsInHeader((PanelListHeader) scrollPane.getColumnHeader()
									.getView(), hiddenComps);

					// Hide the icons when printing
					HideCommentsUtils.hideComments(scrollPane.getViewport(), hiddenComps);

				}
				compsToPrint[i] = compsVec.get(i);
			}

			// This PrintHandler prints immediately, unlike the one in addPrintableToReportPrinter,
			// which is queued on a report printer.
			PrintHandler ph = new PrintHandler(compsToPrint, title, header, footer, frame);

			// Removes the vertical gap between the printable components on the page
			ph.setVerticalGap(0);
			ph.print();
		} catch (ReportPrinterException e) {
			// On failure only an alert is shown; the finally block still ends the job and undoes
			// the hiding.
			LeoAlert.showErrorAlert(getRootPane(), "printfailed", e.getMessage(), null);
		} finally {
			// end the job
			printer.endJob();

			for (Component comp : hiddenComps) {
				comp.setVisible(true);
			}

			// Reset to the initial width
			if (savedCommentWidthValue != null) {
				// The comment column is the last one added in initializeModel, hence the index
				// getColumnCount() - 1.
				theColumnModel.setColumnWidth(theColumnModel.getColumnCount() - 1, savedCommentWidthValue);
			}
		}
	}

	public void disconnectFromModel() {
		// Mirrors updateFromPrefs, which adds this listener, so repeated connect/disconnect cycles
		// don't stack listeners.
		getJButtonDeleteRow().removeActionListener(fController);
		getPanelListPanelKonkreterBetragListe1().disconnectModel();
		super.disconnectFromModel();
	}

	/**
	 * Return the JButtonDeleteRow property value.
	 * 
	 * @return JButton
	 */
	private JButton getJButtonDeleteRow() {
		if (ivjJButtonDeleteRow == null) {
			ivjJButtonDeleteRow = new JButton();
			ivjJButtonDeleteRow.setName("JButtonDeleteRow");
			ivjJButtonDeleteRow.setText(LeonardoMessages.getString("ZeileLoeschen"));
			// processCommand matches this action command to delete the selected rows.
			ivjJButtonDeleteRow.setActionCommand("DELETE_ROW");
		}
		return ivjJButtonDeleteRow;
	}

	/**
	 * Return the JPanelUebrigePosFooter property value.
	 * 
	 * @return JPanel
	 */
	private JPanel getJPanelUebrigePosFooter() {
		if (ivjJPanelUebrigePosFooter == null) {
			ivjJPanelUebrigePosFooter = new JPanel();
			ivjJPanelUebrigePosFooter.setName("JPanelUebrigePosFooter");
			ivjJPanelUebrigePosFooter.setLayout(new GridBagLayout());

			java.awt.GridBagConstraints constraintsJButtonDeleteRow = new java.awt.GridBagConstraints();
			constraintsJButtonDeleteRow.gridx = 1;
			constraintsJButtonDeleteRow.gridy = 1;
			constraintsJButtonDeleteRow.anchor = java.awt.GridBagConstraints.WEST;
			constraintsJButtonDeleteRow.weightx = 1.0;
			constraintsJButtonDeleteRow.weighty = 1.0;
			constraintsJButtonDeleteRow.insets = new java.awt.Insets(4, 4, 4, 4);
			ivjJPanelUebrigePosFooter.add(getJButtonDeleteRow(), constraintsJButtonDeleteRow);

		}
		return ivjJPanelUebrigePosFooter;
	}

	private PanelListPanel getPanelListPanelKonkreterBetragListe1() {
		if (ivjPanelListPanelKonkreterBetragListe1 == null) {
			ivjPanelListPanelKonkreterBetragListe1 = new PanelListPanel();
			ivjPanelListPanelKonkreterBetragListe1.setName("PanelListPanelKonkreterBetragListe1");
			// Initial bounds only; the scroller's viewport manages the list's actual size.
			ivjPanelListPanelKonkreterBetragListe1.setBounds(0, 0, 497, 260);
		}
		return ivjPanelListPanelKonkreterBetragListe1;
	}

	/**
	 * Return the PositionenScroller property value.
	 * 
	 * @return JScrollPane
	 */
	private JScrollPane getPositionenScroller() {
		if (ivjPositionenScroller == null) {
			ivjPositionenScroller = new javax.swing.JScrollPane();
			ivjPositionenScroller.setName("PositionenScroller");
			ivjPositionenScroller.setVerticalScrollBarPolicy(javax.swing.JScrollPane.VERTICAL_SCROLLBAR_AS_NEEDED);
			ivjPositionenScroller.setViewportView(getPanelListPanelKonkreterBetragListe1());
		}
		return ivjPositionenScroller;
	}

	/**
	 * Initializes the layout and the help IDs
	 */
	private void initialize() {

		setName("GeldleistungErwerbPanel");
		setLayout(new java.awt.BorderLayout());
		add(getJPanelUebrigePosFooter(), "South");
		add(getPositionenScroller(), "Center");
		// Context help IDs for the whole panel and for the delete button.
		CSH.setHelpIDString(this, "Tod_Eingaben_Schaden_Kokret");
		CSH.setHelpIDString(getJButtonDeleteRow(), "Aufbau_zwingend_loeschen");
	}

	public void initializeModel() {

		// Zero margin and zero left inset let the columns line up edge to edge with the list rows.
		PanelListColumnModel lColumnModel = new PanelListColumnModel();
		lColumnModel.setColumnMargin(0);
		lColumnModel.setLeftInset(0);

		PanelListHeader fColumnHeader = new PanelListHeader(lColumnModel, getPanelListPanelKonkreterBetragListe1());

		// Person column, mandatory; it draws its choices from fManager, so it is queried here and
		// again in aboutToBeShown.
		fZugunstenColumn = new VersorgtePersonenComboColumn(LeonardoMessages.getString("konkret.person"), 200, fManager, MANDATORY);

		fZugunstenColumn.doQuery();
		fColumnHeader.getColumnModel().addColumn(fZugunstenColumn);

		annualSumColumn = new IntegerColumn(LeonardoMessages.getString("konkret.jaehrlicher_betrag"), 130, 1, MANDATORY);
		fColumnHeader.getColumnModel().addColumn(annualSumColumn);

		bezeichnungColumn = new TextColumn(LeonardoMessages.getString("konkret.bezeichnung"), 130, false);
		fColumnHeader.getColumnModel().addColumn(bezeichnungColumn);

		konkretLaengstensColumn = new DateColumn(LeonardoMessages.getString("konkret.laengstens"), 90, 0, MANDATORY, fManager);
		konkretLaengstensColumn.addSymbol("AGE");
		konkretLaengstensColumn.addSymbol("MO");
		fColumnHeader.getColumnModel().addColumn(konkretLaengstensColumn);

		// The comment column is added last; both print paths rely on it being at index
		// getColumnCount() - 1 when they shrink and restore its width.
		fColumnHeader.getColumnModel().addColumn(
						new TextColumn(LeonardoMessages.getString("basic.children.comment"), 777));

		// Anonymous subclass: after the default handling of a timeline change, added row or
		// removed row, it calls updateDeathMoneySupplyVisibility(false) on the enclosing
		// DocumentWindow. If the root frame is any other type, nothing more happens.
		fModel = new TimelineQueryModel(fColumnHeader.getColumnModel(), fManager,
						Queries.getGeldleistungKonkretQuery(), Queries.getGeldleistungKonkretNameRoot(),
						Queries.getGeldleistungKonkretAttributeNames(),
						Queries.getGeldleistungKonkretAttributeValues(), null, true) {

			public void timelineChanged(TimelineChangeEvent ev) {
				super.timelineChanged(ev);

				// Get the top level window
				if (GeldleistungKonkretPanel.this.getRootFrame() instanceof DocumentWindow) {
					DocumentWindow dw = (DocumentWindow) GeldleistungKonkretPanel.this.getRootFrame();

					dw.updateDeathMoneySupplyVisibility(false);

				}

			}

			public void fireRowAdded(IFTableModelEvent e) {
				super.fireRowAdded(e);
				// Get the top level window
				if (GeldleistungKonkretPanel.this.getRootFrame() instanceof DocumentWindow) {
					DocumentWindow dw = (DocumentWindow) GeldleistungKonkretPanel.this.getRootFrame();

					dw.updateDeathMoneySupplyVisibility(false);

				}

			}

			public void fireRowRemoved(IFTableModelEvent e) {
				super.fireRowRemoved(e);
				// Get the top level window
				if (GeldleistungKonkretPanel.this.getRootFrame() instanceof DocumentWindow) {
					DocumentWindow dw = (DocumentWindow) GeldleistungKonkretPanel.this.getRootFrame();
					dw.updateDeathMoneySupplyVisibility(false);

				}

			}
		};

		// Creates the trailing working row that deleteAllRows leaves in place.
		fModel.createWorkingRow();

		// Attribute names are added in the same order as the five columns above: person, annual
		// amount, designation, latest date, comment.
		fModel.addAttributeName("persanrech");
		fModel.addAttributeName("startvalue");
		fModel.addAttributeName("bezeichnung");
		fModel.addAttributeName("todate");
		fModel.addAttributeName("comment");

		fModel.setCreationAttribute("persanrech");

		// The selection model is set before the table model is attached to the list.
		getPanelListPanelKonkreterBetragListe1().setSelectionModel(new PanelListSelectionModel());
		getPanelListPanelKonkreterBetragListe1().setModel(fModel);

		// The print code later reads this header back through getColumnHeader().getView().
		getPositionenScroller().setColumnHeaderView(fColumnHeader);

		fModel.doQuery();
	}

	/**
	 * Handles the delete row command, passes all others on.
	 * 
	 * @param command
	 *            java.lang.String
	 * @param param
	 *            java.lang.Object
	 */
	public void processCommand(String command, Object param) {
		// DELETE_ROW comes from the delete button; every other command goes to the superclass.
		if ("DELETE_ROW".equals(command))
			getPanelListPanelKonkreterBetragListe1().deleteSelectedRows();
		else
			super.processCommand(command, param);
	}

	public void updateFromPrefs() {

		super.updateFromPrefs();
		// Each call adds the controller as a listener and rebuilds all columns and the model from
		// scratch.
		getJButtonDeleteRow().addActionListener(fController);
		initializeModel();
	}

	public void updateComponentsFont(boolean bigFont) {
		// Re-renders the headers of the amount, date and designation columns; the bigFont argument
		// isn't read.
		annualSumColumn.refreshHeaderRenderer();
		konkretLaengstensColumn.refreshHeaderRenderer();
		bezeichnungColumn.refreshHeaderRenderer();
	}

	public void addPrintableToReportPrinter(final ReportPrinter reportPrinter, String returnMask) {
		// Nothing is queued when there is no owner frame.
		final JFrame frame = DEPrintChooser.getTheOwnerFrame();

		// Cleared first, so the listener can't restore a width left over from an earlier call when
		// no scroll pane is processed.
		savedCommentWidth = null;

		if (frame != null) {
			// ArrayList to hold all the components to be printed
			ArrayList<Component> compsVec = new ArrayList<>();
			ArrayList<Component> hiddenComps = new ArrayList<>();

			// Need to print only the PositionenScroller
			JScrollPane sp = getPositionenScroller();

			// Add it to the ArrayList
			compsVec.add(sp);

			ReportPrinter printer = null;

			String title = MaskNames.getString(INPUT_DAMAGES_MONEY_SUPPLY) + " -  " + DialogMessages.getString("congruence.geldleistung.konkret");

			// Start the printing job
			printer = createReportPrinterJob(null);

			printer.setCurrentPage(1);

			PrintReport report = new PrintReport(printer);

			try {
				PrinterObjectContainer header = printHeader(report);
				PrinterObjectContainer footer = printFooter(report);

				Component[] compsToPrint = new Component[compsVec.size()];

				for (int i = 0; i < compsVec.size(); i++) {
					if (compsVec.get(i) instanceof JScrollPane) {
						final JScrollPane scrollPane = (JScrollPane) compsVec.get(i);

						columnModel = ((PanelListHeader) scrollPane.getColumnHeader().getView())
										.getColumnModel();

						// Shrink the comment column to save print space
						savedCommentWidth = HideCommentsUtils.shrinkCommentColumn(columnModel);

						// Hide/disable the comment buttons and store the values to be
						// reset once the printing is finished
						HideCommentsUtils.hideCommentsInHeader((PanelListHeader) scrollPane.getColumnHeader()
										.getView(), hiddenComps);

						// Hide the icons when printing
						HideCommentsUtils.hideComments(scrollPane.getViewport(), hiddenComps);

					}
					compsToPrint[i] = compsVec.get(i);
				}

				// Besides the components, this handler gets the printer, the mask key and the
				// return mask, so the report printer can switch masks when it prints this section.
				PrintHandler ph = new PrintHandler(compsToPrint, title, header, footer, frame, printer,
								INPUT_DAMAGES_MONEY_SUPPLY, returnMask);

				// Removes the vertical gap between the printable components on the page
				ph.setVerticalGap(0);

				// Unhiding is deferred to the listener, because this handler runs later together
				// with the other handlers of reportPrinter.
				addPrinterListenerToThePrintHandler(hiddenComps, ph);

				reportPrinter.addPrintHandler(ph);
			} catch (ReportPrinterException e) {
				LeoAlert.showErrorAlert(getRootFrame(), "printfailed", e.getMessage(), null);

				// unhide the columns
				for (Component comp : hiddenComps) {
					comp.setVisible(true);
				}

			}
		}

	}

	/**
	 * Restores the hidden components and the comment column width once printing has ended.
	 * @param hiddenComps java.util.ArrayList
	 * @param ph ifactory.printing.PrintHandler
	 */
	private void addPrinterListenerToThePrintHandler(final ArrayList<Component> hiddenComps, PrintHandler ph) {
		// The listener reads the savedCommentWidth and columnModel fields as they are when
		// printing ends.
		ph.addPrinterListener(() -> {
			// Get all the hidden components and set the visible property to true again
			for (Component comp : hiddenComps) {
				comp.setVisible(true);
			}

			// Reset to the initial width
			if (savedCommentWidth != null) {
				columnModel.setColumnWidth(columnModel.getColumnCount() - 1, savedCommentWidth);
			}
		});
	}

	public void deleteAllRows() {
		// The last row is the working row from createWorkingRow, so the loop starts at count - 2
		// and runs downward so removals don't shift rows not yet visited. For example, count 4
		// removes rows 2, 1 and 0 and keeps row 3; with count 1 the loop doesn't run.
		int count = fModel.getRowCount();
		// the last row is the dummy row
		for (int i = count - 2; i >= 0; i--) {
			fModel.removeRow(i);
		}
	}
}
