/*
 * Swing panel for entering further damage positions of a death case as rows in a panel list, each
 * with a description, an integer amount, a payment date, a beneficiary chosen from the provided
 * persons and a comment. The row model, header and columns are built only in initializeTableModel,
 * which updateFromPrefs calls, so updateFromPrefs must run before aboutToBeShown,
 * updateComponentsFont, validation or printing, all of which use them. The model's overrides ask
 * the owning DocumentWindow to refresh its further-damages visibility whenever the data changes or
 * a row is added or removed. Printing either prints the rows at once or, through the static
 * printBody, switches the document window to this mask and queues a print handler in a report
 * printer; both hide comments and shrink the comment column while printing, then restore them.
 */
package ifactory.leonardo.gui.masks.input.death;

import ag.leonardo.leonardo.utils.HideCommentsUtils;

import com.calbetra.leonardo.gui.dialogs.GenericNotice;
import com.calbetra.leonardo.gui.explorer.DEPrintChooser;
import com.calbetra.leonardo.gui.messages.DialogMessages;
import com.calbetra.leonardo.gui.messages.LeonardoMessages;
import com.calbetra.leonardo.gui.messages.TitlesMessages;
import com.calbetra.leonardo.swing.LeoAlert;
import com.calbetra.swing.event.IFTableModelEvent;

import ifactory.leonardo.gui.ObjectSpacePanel;
import ifactory.leonardo.gui.dialogs.DocumentWindow;
import ifactory.leonardo.gui.panellist.DateFieldColumn;
import ifactory.leonardo.gui.panellist.IntegerColumn;
import ifactory.leonardo.gui.panellist.PanelListColumnModel;
import ifactory.leonardo.gui.panellist.PanelListHeader;
import ifactory.leonardo.gui.panellist.PanelListPanel;
import ifactory.leonardo.gui.panellist.PanelListSelectionModel;
import ifactory.leonardo.gui.panellist.QueryComboColumn;
import ifactory.leonardo.gui.panellist.TextColumn;
import ifactory.leonardo.gui.panellist.VersorgtePersonenComboColumn;
import ifactory.leonardo.gui.querytable.DatedFloatQueryModel;
import ifactory.leonardo.model.NamedObject;
import ifactory.leonardo.model.NamedPerson;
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
import java.util.List;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JFrame;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JViewport;

/**
 * Dialog fuer Weitere Schadenspositionen 
 */

public class WeitereSPDeathPanel extends ObjectSpacePanel
 {
	/**
	 * Serves both as the message key for the title and as the mask path passed to setCurrentMask
	 * and to the print handler.
	 */
	private static final String INPUT_DAMAGES_FURTHER = "input.damages.further";
	/**
	 * Row model; null until initializeTableModel runs.
	 */
	private transient DatedFloatQueryModel fUebrigeKostenModel;
	/**
	 * Header whose column model holds the five columns; the print methods treat its last column as
	 * the comment column when saving and restoring its width.
	 */
	private PanelListHeader fUebrigeKostenHeader;
	/**
	 * Beneficiary combo column; aboutToBeShown re-queries it so the choices follow the current
	 * persons.
	 */
	private transient QueryComboColumn fUebrigeKostenComboColumn;
	private JButton ivjDelRowFurtherButton;
	private PanelListPanel ivjFurtherPositionsList;
	private JScrollPane ivjFurtherPositionsScroller;
	private JPanel ivjFurtherSouthPanel;
	private JPanel ivjMainPanel;
	/**
	 * Whether this column is mandatory depends on isActiveMethodB at the time the model is built.
	 */
	private transient DateFieldColumn paymentDateColumn;
	private JButton deleteAllButton;

	/**
	 * Builds only the Swing components; the table model is created later by updateFromPrefs.
	 */
	public WeitereSPDeathPanel() {
		super();
		initialize();
		setValidatesInputs(true);
	}

	/**
	 * Acts only when the parent's parent's parent is a ReportPrinter: it remembers the current
	 * mask path, switches the owner DocumentWindow to this mask so its current panel is of this
	 * type, and delegates to addPrintableToReportPrinter. Every path returns null; the content
	 * reaches the report through the queued print handler instead.
	 */
	public static PrinterObjectContainer printBody(
		ObjectSpaceManager model,
		PrinterObjectParent parent,
		String congruence,
		int era,
		String personID) {
		if (parent instanceof PrinterObject) {
			PrinterObject printerObject = (PrinterObject) parent;
			PrinterObjectParent printerParent = printerObject.getParent();

			if (printerParent instanceof PrinterObject) {
				PrinterObject parentPrinterObject = (PrinterObject) printerParent;
				PrinterObjectParent parentOfParent = parentPrinterObject.getParent();

				if (parentOfParent instanceof ReportPrinter) {
					ReportPrinter reportPrinter = (ReportPrinter) parentOfParent;
					JFrame frame = DEPrintChooser.getTheOwnerFrame();
					// The cast assumes the chooser's owner frame is a DocumentWindow; any other
					// frame throws ClassCastException.
					DocumentWindow documentWindow = (DocumentWindow) frame;
					// Kept so the print handler can take the user back to the mask that was open
					// before.
					String returnMask = documentWindow.getCurrentMask().getPath();
					documentWindow.setCurrentMask(INPUT_DAMAGES_FURTHER);
					WeitereSPDeathPanel weitereSPDeathPanel = (WeitereSPDeathPanel) documentWindow.getCurrentPanel();
					weitereSPDeathPanel.addPrintableToReportPrinter(reportPrinter, returnMask);
				}
			}
		}

		return null;
	}

	@Override
	public boolean canPrint() {
		return true;
	}

	/**
	 * Gathers the column header and then each row component of the panel list, in display order,
	 * and prints them as a single standalone job.
	 */
	public void printActivePage() {
		JFrame frame = getRootFrame();
		ArrayList<Component> compsVec = new ArrayList<>();
		ArrayList<Component> hiddenComps = new ArrayList<>();
		// The width is saved before shrinking so the finally block can put it back on the last
		// column.
		Integer savedCommentWidth = HideCommentsUtils.shrinkCommentColumn(fUebrigeKostenHeader.getColumnModel());
		HideCommentsUtils.hideCommentsInHeader(fUebrigeKostenHeader, hiddenComps);
		compsVec.add(ivjFurtherPositionsScroller.getColumnHeader());
		JViewport vp = ivjFurtherPositionsScroller.getViewport();
		// The viewport's first child is the panel list installed by getFurtherPositionsScroller.
		PanelListPanel panelListPanel = (PanelListPanel) vp.getComponent(0);
		HideCommentsUtils.hideComments(panelListPanel, hiddenComps);
		int rows = panelListPanel.getComponentCount();

		for (int k = 0; k < rows; k++) {
			compsVec.add(panelListPanel.getComponent(k));
		}

		String title = TitlesMessages.getString(INPUT_DAMAGES_FURTHER);

		ReportPrinter printer = createReportPrinterJob(null);
	printer.setCurrentPage(1);	
		PrintReport report = new PrintReport(printer);

		try {
			PrinterObjectContainer header = printHeader(report);
			PrinterObjectContainer footer = printFooter(report);
			Component[] compsToPrint = new Component[compsVec.size()];

			for (int i = 0; i < compsVec.size(); i++) {
				compsToPrint[i] = compsVec.get(i);
			}

			PrintHandler ph = new PrintHandler(compsToPrint, title, header, footer, frame);
			ph.setVerticalGap(0);
			ph.print();
		} catch (ReportPrinterException e) {
			LeoAlert.showErrorAlert(getRootPane(), "printfailed", e.getMessage(), null);
		} finally {
		// Runs even when header, footer or printing throws, so hidden comment components become
		// visible again and the comment width is restored in every case.
		printer.endJob();

            for (Component comp : hiddenComps) {
                comp.setVisible(true);
            }
            fUebrigeKostenHeader.getColumnModel().setColumnWidth(fUebrigeKostenHeader.getColumnModel().getColumnCount() - 1, savedCommentWidth);

		}
	}

	/**
	 * Re-runs both queries so the beneficiary choices and the stored rows reflect the current data
	 * before the fonts are refreshed.
	 */
	public void aboutToBeShown() {
		super.aboutToBeShown();
		fUebrigeKostenComboColumn.doQuery();
		fUebrigeKostenModel.doQuery();
		FontUtils.updateComponentTreeUI(getMainPanel());
		updateComponentsFont(true);
		revalidate();
	}

	/**
	 * Calls aboutToBeHidden before reading the rows. A row is checked only when it has a non-empty
	 * description or an amount; it then counts as unfilled if the description is missing or empty,
	 * the amount or beneficiary is null, or, with method B active, the date is null. Example: a
	 * row with amount 500 and no description returns true; a row with neither description nor
	 * amount is ignored.
	 */
	private boolean hasUnfilledMandatoryFields(){
		aboutToBeHidden();
		int rowCount = fUebrigeKostenModel.getRowCount();
		for (int i = 0; i < rowCount; i++) {
			// Column indexes 0 to 3 are the description, amount, date and beneficiary, the order
			// in which initializeTableModel adds the attribute names.
			Object id = fUebrigeKostenModel.getValue(i, 0);
			Object betrag = fUebrigeKostenModel.getValue(i, 1);
			Object zahlungdatum = fUebrigeKostenModel.getValue(i, 2);
			// Depends only on the manager, not the row; without a manager the date is never
			// required.
			boolean isZahlungdatumMandatory = fManager!=null && fManager.isActiveMethodB();
			Object assigned = fUebrigeKostenModel.getValue(i, 3);
			if ((id != null && !id.toString().equals("")) || (betrag != null)) {
                // The description must be neither null nor an empty string.
                if(id == null || id.toString().equals("") || betrag == null ||
                    (isZahlungdatumMandatory && zahlungdatum == null) || assigned == null) {
                    return true;
                }
			}
		}
		return false;
	}

    /**
	 * Wenn die Eingaben des Panels komplett sind wird true zurueckgegeben,
	 * ansonsten false.
	 * @return boolean
	 */
	public boolean validateInputs() {
		// Shows the alert itself, so callers only need the boolean; the constructor turns
		// validation on with setValidatesInputs(true).
		if(hasUnfilledMandatoryFields()){
			LeoAlert.showErrorAlert(getRootPane(), "weitereschadenUnfilledMandatoryFields", null);
			return false;
		}

		return true;
	}

	/**
	 * Removes the controller listener that updateFromPrefs registered, so the button stops sending
	 * commands once the panel is detached.
	 */
	public void disconnectFromModel() {
		getDelRowFurtherButton().removeActionListener(fController);
		getFurtherPositionsList().disconnectModel();
		super.disconnectFromModel();
	}
	/**
	 * Return the DelRowFurtherButton property value.
	 * 
	 * @return javax.swing.JButton
	 */
	private JButton getDelRowFurtherButton() {
		if (ivjDelRowFurtherButton == null) {
			ivjDelRowFurtherButton = new JButton();
			ivjDelRowFurtherButton.setName("DelRowFurtherButton");
			ivjDelRowFurtherButton.setText(LeonardoMessages.getString("ZeileLoeschen"));
			// This command string is what processCommand matches to delete the selected rows.
			ivjDelRowFurtherButton.setActionCommand("DEL_ROW_FURTHER");
		}

		return ivjDelRowFurtherButton;
	}
	/**
	 * Return the FurtherPositionsList property value.
	 * 
	 * @return ifactory.leonardo.gui.panellist.PanelListPanel
	 */
	private PanelListPanel getFurtherPositionsList() {
		if (ivjFurtherPositionsList == null) {
			ivjFurtherPositionsList = new PanelListPanel();
			ivjFurtherPositionsList.setName("FurtherPositionsList");
		}

		return ivjFurtherPositionsList;
	}
	/**
	 * Return the FurtherPositionsScroller property value.
	 * 
	 * @return javax.swing.JScrollPane
	 */
	private JScrollPane getFurtherPositionsScroller() {
		if (ivjFurtherPositionsScroller == null) {
			ivjFurtherPositionsScroller = new JScrollPane();
			ivjFurtherPositionsScroller.setName("FurtherPositionsScroller");
			// The recursive getter call returns the instance just stored in the field, so no
			// second scroller is created.
			getFurtherPositionsScroller().setViewportView(getFurtherPositionsList());
		}

		return ivjFurtherPositionsScroller;
	}
	/**
	 * Return the FurtherSouthPanel property value.
	 * 
	 * @return javax.swing.JPanel
	 */
	private JPanel getFurtherSouthPanel() {
		if (ivjFurtherSouthPanel == null) {
			ivjFurtherSouthPanel = new JPanel(new BorderLayout());
			ivjFurtherSouthPanel.setBorder(BorderFactory.createEmptyBorder(5, 5, 10, 5));
			// Delete-selected sits at the left and delete-all at the right of the button strip.
			ivjFurtherSouthPanel.add(getDelRowFurtherButton(), "West");
			ivjFurtherSouthPanel.add(getDeleteAllButton(), "East");
		}

		return ivjFurtherSouthPanel;
	}
	/**
	 * Return the MainPanel property value.
	 * 
	 * @return javax.swing.JPanel
	 */
	private JPanel getMainPanel() {
		// Lays out three grid rows: the notice at y=1, the scroller at y=2 taking all extra
		// vertical space through weighty 1.0, and the buttons at y=3.
		if (ivjMainPanel == null) {
			ivjMainPanel = new JPanel();
			ivjMainPanel.setName("MainPanel");
			ivjMainPanel.setLayout(new GridBagLayout());
			GridBagConstraints constraintsNoticeWeitereSPDeathDialog = new GridBagConstraints();
			constraintsNoticeWeitereSPDeathDialog.gridx = 1;
			constraintsNoticeWeitereSPDeathDialog.gridy = 1;
			constraintsNoticeWeitereSPDeathDialog.fill = GridBagConstraints.BOTH;
			constraintsNoticeWeitereSPDeathDialog.weightx = 1.0;
			constraintsNoticeWeitereSPDeathDialog.insets = new Insets(0, 4, 4, 4);
			getMainPanel().add(getNoticeWeitereSPDeathDialog(), constraintsNoticeWeitereSPDeathDialog);

			GridBagConstraints constraintsFurtherSouthPanel = new GridBagConstraints();
			constraintsFurtherSouthPanel.gridx = 1;
			constraintsFurtherSouthPanel.gridy = 3;
			constraintsFurtherSouthPanel.fill = GridBagConstraints.BOTH;
			constraintsFurtherSouthPanel.weightx = 1.0;
			getMainPanel().add(getFurtherSouthPanel(), constraintsFurtherSouthPanel);

			GridBagConstraints constraintsFurtherPositionsScroller = new GridBagConstraints();
			constraintsFurtherPositionsScroller.gridx = 1;
			constraintsFurtherPositionsScroller.gridy = 2;
			constraintsFurtherPositionsScroller.fill = GridBagConstraints.BOTH;
			constraintsFurtherPositionsScroller.weightx = 1.0;
			constraintsFurtherPositionsScroller.weighty = 1.0;
			constraintsFurtherPositionsScroller.insets = new Insets(0, 4, 0, 4);
			getMainPanel().add(getFurtherPositionsScroller(), constraintsFurtherPositionsScroller);
		}

		return ivjMainPanel;
	}
	/**
	 * Return the NoticeWeitereSPDeathDialog property value.
	 * 
	 * @return ifactory.leonardo.gui.dialogs.GenericNotice
	 */
	private GenericNotice getNoticeWeitereSPDeathDialog() {
		// The notice field is inherited; it is created on first use, and getGenericNotice returns
		// the same instance.
		if (genericNotice == null) {
			genericNotice = new GenericNotice();
			genericNotice.setName("NoticeWeitereSPDeathDialog");
		}

		return genericNotice;
	}
	
	public GenericNotice getGenericNotice() {
		return getNoticeWeitereSPDeathDialog();
	}
	/**
	 * Initialize the class.
	 */
	private void initialize() {
		setName("WSPDeathPanel");
		setLayout(new BorderLayout());
		JPanel mainAndTitlePanel = new JPanel(new BorderLayout());

		mainAndTitlePanel.add(createTitlePanel(TitlesMessages.getString(INPUT_DAMAGES_FURTHER), 5), BorderLayout.NORTH);
		mainAndTitlePanel.add(getMainPanel(), BorderLayout.CENTER);
		add(mainAndTitlePanel, BorderLayout.CENTER);
		// Same help id as getHelpId returns.
		javax.help.CSH.setHelpIDString(this, "Tod_Eingaben_WSP");
		javax.help.CSH.setHelpIDString(
			getDelRowFurtherButton(),
			"Aufbau_zwingend_loeschen");
	}

	@Override
	public String getHelpId() {
		return "Tod_Eingaben_WSP";
	}

	/**
	 * Builds the header with description, amount, date, beneficiary and comment columns, creates
	 * the query model over them, then adds the attribute names in the same order as the columns
	 * before connecting model, selection model and header to the list and loading the rows.
	 */
	public void initializeTableModel() {
		PanelListColumnModel aModel = new PanelListColumnModel();

		aModel.setColumnMargin(0);
		aModel.setLeftInset(0);
		fUebrigeKostenHeader = new PanelListHeader(aModel, getFurtherPositionsList());

		fUebrigeKostenHeader.getColumnModel().addColumn(
			new TextColumn(DialogMessages.getString("insurances.payment.what"), 130, false, MANDATORY));
		fUebrigeKostenHeader.getColumnModel().addColumn(
			new IntegerColumn(DialogMessages.getString("insurances.payment.value"), 80, 1, MANDATORY));
		// With method B active the date column is mandatory and switched to mode 1; otherwise it
		// is built with the constructor that takes no mandatory flag.
		if (fManager.isActiveMethodB()) {
			paymentDateColumn =
				new DateFieldColumn(
					DialogMessages.getString("insurances.payment.date"),
					110,
					0,
					false,
					fManager,
					1,
					MANDATORY);
			paymentDateColumn.setMode(1);
		} else {
			paymentDateColumn =
				new DateFieldColumn(
					DialogMessages.getString("insurances.payment.date"),
					110,
					0,
					1,
					fManager,
					1);
		}
		fUebrigeKostenHeader.getColumnModel().addColumn(paymentDateColumn);
		fUebrigeKostenComboColumn =
			new VersorgtePersonenComboColumn(DialogMessages.getString("Zugunsten"), 190, fManager, "bezeichnung", MANDATORY);
		// Queried before the model is created so the combo already has its choices when rows are
		// loaded.
		fUebrigeKostenComboColumn.doQuery();
		fUebrigeKostenHeader.getColumnModel().addColumn(fUebrigeKostenComboColumn);
		fUebrigeKostenModel =
			new DatedFloatQueryModel(
				fUebrigeKostenHeader.getColumnModel(),
				fManager,
				Queries.getUebrigeKostenQuery(),
				Queries.getUebrigeKostenRoot(),
				Queries.getUebrigeKostenAttributeNames(),
				Queries.getUebrigeKostenAttributeValues(),
				null,
				true) {
					// Each override calls the superclass first, then refreshes the document window
					// only when the root frame is a DocumentWindow, so the panel also works
					// outside one.
					public void stateChanged(javax.swing.event.ChangeEvent ev) {
						super.stateChanged(ev);
						if (WeitereSPDeathPanel.this.getRootFrame() instanceof DocumentWindow ) {
							DocumentWindow dw = (DocumentWindow)WeitereSPDeathPanel.this.getRootFrame();
												dw.updateDeathFurtherDamagesVisibility(false);
						}
					}
					public void fireRowAdded(IFTableModelEvent e) {
			  			super.fireRowAdded(e);
						if (WeitereSPDeathPanel.this.getRootFrame() instanceof DocumentWindow ) {
							DocumentWindow dw = (DocumentWindow)WeitereSPDeathPanel.this.getRootFrame();
												dw.updateDeathFurtherDamagesVisibility(false);
						}
					}
					public void fireRowRemoved(IFTableModelEvent e) {
			  			super.fireRowRemoved(e);
						if (WeitereSPDeathPanel.this.getRootFrame() instanceof DocumentWindow ) {
							DocumentWindow dw = (DocumentWindow)WeitereSPDeathPanel.this.getRootFrame();
												dw.updateDeathFurtherDamagesVisibility(false);
						}
					}
					// Presets the beneficiary attribute of a new working row to the name of the
					// first provided person and leaves it unset when there are none; the row is
					// also stored in fWorkingRow.
					public NamedObject createWorkingRow() {
					
						NamedObject workingRow = super.createWorkingRow();
						List<NamedPerson> lPersons = fManager.queryVersorgtePersonen();
						if(!lPersons.isEmpty()){
						NamedPerson lPerson = lPersons.getFirst();
							workingRow.setAttribute("persanrech", lPerson.getName());
						}
						fWorkingRow = workingRow;
						return workingRow;
					}
				};
		// Creates the initial working row right after the model exists.
		fUebrigeKostenModel.createWorkingRow();
		fUebrigeKostenHeader.getColumnModel().addColumn(
			new TextColumn(LeonardoMessages.getString("basic.children.comment"), 777));
		fUebrigeKostenModel.addAttributeName("bezeichnung");
		fUebrigeKostenModel.addAttributeName("value");
		fUebrigeKostenModel.addAttributeName("date");
		fUebrigeKostenModel.addAttributeName("persanrech");
		fUebrigeKostenModel.addAttributeName("comment");
		getFurtherPositionsList().setSelectionModel(new PanelListSelectionModel());
		getFurtherPositionsList().setModel(fUebrigeKostenModel);
		getFurtherPositionsScroller().setColumnHeaderView(fUebrigeKostenHeader);
		// Loads the stored rows only after the model is attached to the list and header.
		fUebrigeKostenModel.doQuery();
	}

	public void objectChanged(NamedObject object) {
		if (object.getName().equals("rentenmethode")) {
		}
	}
	/**
	 * Hier werden die verschiedenen Loeschbuttons bzw. Befehle verarbeitet.
	 * 
	 * @param command java.lang.String
	 */

	public void processCommand(String command, Object param) {
		// Only DEL_ROW_FURTHER is handled here, by deleting the selected rows; every other command
		// goes to the superclass.
		if (command.equals("DEL_ROW_FURTHER"))
			getFurtherPositionsList().deleteSelectedRows();
		else
			super.processCommand(command,param);
	}

	/**
	 * Setzt die Daten dieses Panels aus den Princs
	 */
	public void updateFromPrefs() {
		// The order matters: the notice gets the manager and the button gets the controller
		// listener before initializeTableModel, which needs fManager to decide on the date column.
		super.updateFromPrefs();
		getNoticeWeitereSPDeathDialog().setModel(fManager);
		getDelRowFurtherButton().addActionListener(fController);
		initializeTableModel();
	}

	public void updateComponentsFont(boolean bigFont) {
		// Needs initializeTableModel to have run, since both columns are null before it.
		paymentDateColumn.refreshHeaderRenderer();
		fUebrigeKostenComboColumn.refreshHeaderRenderer();
		super.updateComponentsFont(bigFont);
	}
	/**
	 * Adds a print handler for this panel's positions to the given report printer.
	 * @param reportPrinter the report printer collecting the print handlers
	 * @param returnMask path of the mask to return to after printing
	 */
	public void addPrintableToReportPrinter(ReportPrinter reportPrinter, String returnMask) {
		// Does nothing when there is no owner frame. Unlike printActivePage, the handler is only
		// queued here, so restoring the comments and the comment width is left to a printer
		// listener that runs after printing; on a ReportPrinterException it is done at once.
		JFrame frame = DEPrintChooser.getTheOwnerFrame();
		if (frame != null) {
			ArrayList<Component> compsVec = new ArrayList<>();
			ArrayList<Component> hiddenComps = new ArrayList<>();
			Integer savedCommentWidth = HideCommentsUtils.shrinkCommentColumn(fUebrigeKostenHeader.getColumnModel());
			HideCommentsUtils.hideCommentsInHeader(fUebrigeKostenHeader, hiddenComps);
			compsVec.add(ivjFurtherPositionsScroller.getColumnHeader());
			JViewport vp = ivjFurtherPositionsScroller.getViewport();
			PanelListPanel panelListPanel = (PanelListPanel) vp.getComponent(0);
			HideCommentsUtils.hideComments(panelListPanel, hiddenComps);
			int rows = panelListPanel.getComponentCount();
			
			for (int k = 0; k < rows; k++) {
				compsVec.add(panelListPanel.getComponent(k));
			}

			String title = TitlesMessages.getString(INPUT_DAMAGES_FURTHER);

			ReportPrinter printer = createReportPrinterJob(null);
			PrintReport report = new PrintReport(printer);

			try {
				PrinterObjectContainer header = printHeader(report);
				PrinterObjectContainer footer = printFooter(report);
				Component[] compsToPrint = new Component[compsVec.size()];

				for (int i = 0; i < compsVec.size(); i++) {
					compsToPrint[i] = compsVec.get(i);
				}

				// Passing the mask name and the return mask lets the handler switch to this mask
				// for printing and back afterwards.
				PrintHandler ph = new PrintHandler(compsToPrint, title, header, footer, frame, printer, INPUT_DAMAGES_FURTHER, returnMask);
				ph.setVerticalGap(0);
				ph.addPrinterListener(() -> {
			for (Component comp : hiddenComps) {
				comp.setVisible(true);
			}
			fUebrigeKostenHeader.getColumnModel().setColumnWidth(
				fUebrigeKostenHeader.getColumnModel().getColumnCount() - 1,
				savedCommentWidth);
		});
				reportPrinter.addPrintHandler(ph);
			} catch (ReportPrinterException e) {
				LeoAlert.showErrorAlert(getRootFrame(), "printfailed", e.getMessage(), null);
		for (Component comp : hiddenComps) {
			comp.setVisible(true);
		}
		fUebrigeKostenHeader.getColumnModel().setColumnWidth(
				fUebrigeKostenHeader.getColumnModel().getColumnCount() - 1,
				savedCommentWidth);

		}
		}
		
		
		
	}
	/**
	 * Lazily creates the delete-all button. After the warning returns 0 it removes rows from the
	 * second-to-last down to index 0; going backwards keeps the indexes still to be removed from
	 * shifting. Example: with 4 rows it removes 2, 1 and 0, leaving the row that was at index 3.
	 * With 0 or 1 rows the loop does not run.
	 */
	private JButton getDeleteAllButton() {
		if (deleteAllButton == null) {
			deleteAllButton = new JButton(LeonardoMessages.getString("deleteAllButton"));
			deleteAllButton.addActionListener(e -> {
        int result = LeoAlert.showWarning(this,"deleteAllRows", "", null);
        if (result != 0) {
            return;
        }
        // Skip last row
        int count = fUebrigeKostenModel.getRowCount();
        for (int i = count - 2; i >= 0; i--) {
            fUebrigeKostenModel.removeRow(i);
        }
    });
		}
		return deleteAllButton;
	}
}
