/*
 * Shows and prints a case's down-payment rows (date, amount, damage they cover, beneficiary,
 * comment) in an editable panel list. updateFromPrefs sets help IDs and calls initializeModel,
 * which builds the column model, combo columns and an AKontoModel bound to fManager. It also
 * attaches fController to the delete-row button, which disconnectFromModel detaches again.
 * aboutToBeShown re-queries the combos and then the rows each time the panel is shown. The model's
 * change and row events refresh insurance visibility in the enclosing DocumentWindow. A static
 * printBody builds a separate read-only four-column model to print the same data.
 */
package ifactory.leonardo.gui.masks.input;

import com.calbetra.leonardo.gui.dialogs.GenericNotice;
import com.calbetra.leonardo.gui.messages.DialogMessages;
import com.calbetra.leonardo.gui.messages.LeonardoMessages;
import com.calbetra.leonardo.gui.messages.PrintMessages;
import com.calbetra.leonardo.gui.messages.TitlesMessages;
import com.calbetra.leonardo.swing.LeoAlert;
import com.calbetra.swing.event.IFTableModelEvent;

import ifactory.leonardo.gui.ObjectSpacePanel;
import ifactory.leonardo.gui.dialogs.DocumentWindow;
import ifactory.leonardo.gui.panellist.AllDamagesColumn;
import ifactory.leonardo.gui.panellist.DateFieldColumn;
import ifactory.leonardo.gui.panellist.IntegerColumn;
import ifactory.leonardo.gui.panellist.PanelListColumnModel;
import ifactory.leonardo.gui.panellist.PanelListHeader;
import ifactory.leonardo.gui.panellist.PanelListPanel;
import ifactory.leonardo.gui.panellist.PanelListSelectionModel;
import ifactory.leonardo.gui.panellist.QueryComboColumn;
import ifactory.leonardo.gui.panellist.TextColumn;
import ifactory.leonardo.gui.panellist.ZugunstenColumn;
import ifactory.leonardo.gui.querytable.AKontoModel;
import ifactory.leonardo.model.ObjectSpaceManager;
import ifactory.leonardo.printing.ReportUtilities;
import ifactory.printing.ChangeFont;
import ifactory.printing.ColumnTableDescriptor;
import ifactory.printing.LineBreak;
import ifactory.printing.PrintColumnTable;
import ifactory.printing.PrintReport;
import ifactory.printing.PrinterObjectContainer;
import ifactory.printing.PrinterObjectParent;
import ifactory.printing.ReportPrinterException;
import ifactory.util.FontUtils;

import java.awt.BorderLayout;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.Point;

import javax.help.CSH;
import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.event.ChangeEvent;

public class Akontozahlungen extends ObjectSpacePanel {

	/**
	 * Help ID returned by getHelpId and set by updateFromPrefs when casekind is 0.
	 */
	private static final String INV_EINGABEN_HAFTUNG_AKONTOZAHLUNGEN = "Inv_Eingaben_Haftung_Akontozahlungen";
	// INVARIANT: fHaftCombo has all row shown in table filled
	@SuppressWarnings("serial")
	private transient QueryComboColumn fHaftCombo; 
	// INVARIANT: fZugunstenCombo has all row shown in table filled
	@SuppressWarnings("serial")
  private transient QueryComboColumn fZugunstenCombo;
	/**
	 * The editable row model built by initializeModel; aboutToBeShown re-queries it and the
	 * delete-all button removes rows from it.
	 */
	@SuppressWarnings("serial")
  private transient AKontoModel fAkontoModel;
	private PanelListPanel ivjAkontoList = null;
	private JScrollPane ivjAkontoScroller = null;
	private JPanel ivjButtonPanel = null;
	private JButton ivjDeleteRowButton = null;
	private JPanel ivjAkontozahlungenPanel = null;
  /**
   * Kept so updateComponentsFont can refresh the header renderer of the first column after a font
   * size change.
   */
  private transient DateFieldColumn zahlungdatumColumn;
  private JButton deleteAllButton;

	public Akontozahlungen() {
		super();
		initialize();
	}

	
	/** print Akontozahlungen section */
	static public PrinterObjectContainer printBody(ObjectSpaceManager manager, 
													PrinterObjectParent parent, 
													String congruence, 
													int era, 
													String personID) {

    	// The printed section is built in order: title, line break, font change, then the column
    	// table appended last.
    	PrinterObjectContainer lBody = new PrinterObjectContainer(parent);
		ReportUtilities.printTitle(lBody, PrintMessages.getString("akontozahlungen.title")); //$NON-NLS-1$
		lBody.addObject(new LineBreak(lBody));
		lBody.addObject(new ChangeFont(lBody));


		// step 1 - build an IFTableModel, columnmodel and column table descriptor for the damages
		PanelListColumnModel lColumnModel = new PanelListColumnModel();
		// Zero margin and inset match the setup initializeModel uses for the on-screen list.
		lColumnModel.setColumnMargin(0);
		lColumnModel.setLeftInset(0);
        

		// add the "date" column
		lColumnModel.addColumn(new DateFieldColumn(DialogMessages.getString("Datum"),
                                                 80,
                                                 0));
		
		// add the "amount" column
		lColumnModel.addColumn(new IntegerColumn(DialogMessages.getString("insurances.payment.value"), //$NON-NLS-1$ 
		                                         80, 1));
		
	    // add the "fuer" column
	    AllDamagesColumn adColumn = new AllDamagesColumn(DialogMessages.getString("Fuer"),
	                                                     120,
	                                                     manager);
	    // Each combo column runs its own query before rows are loaded, so the damage and
	    // beneficiary values can be resolved when the rows are printed.
	    adColumn.doQuery();
	    lColumnModel.addColumn(adColumn);

	    // add the "zugunsten" column
	    ZugunstenColumn zColumn = new ZugunstenColumn(DialogMessages.getString("Zugunsten"),
	                                                  120, 
	                                                  manager);
	    zColumn.doQuery();
	    lColumnModel.addColumn(zColumn);

	    
	    // step 2 - fill the model
		AKontoModel akModel = new AKontoModel(lColumnModel, manager, false) {
            @Override
			public int getRTFRowCount() {
                return fRows.size();
            }
		};
    // Four attribute names are added in the same order as the four columns above: date, value,
    // congruence, zugunsten.
    akModel.addAttributeName("date");
    akModel.addAttributeName("value");
    akModel.addAttributeName("congruence");
    akModel.addAttributeName("zugunsten"); //$NON-NLS-1$
    
    
    akModel.doQuery();
    // The descriptor labels its total with "general.total". Each addColumn call links a print
    // column to a model column by its third argument (0 to 3), so print headers follow the column
    // order built above.
    ColumnTableDescriptor dsc = new ColumnTableDescriptor(akModel, 1, PrintMessages.getString("general.total"), 0 ,1); //$NON-NLS-1$
	    dsc.addColumn(    16, PrintMessages.getString("akontozahlungen.datum"), 0, 3, false, 0);        //$NON-NLS-1$
	    dsc.addColumn(    20, PrintMessages.getString("akontozahlungen.betrag"), 1, 0, true, 1);        //$NON-NLS-1$
	    dsc.addColumn(    30, PrintMessages.getString("akontozahlungen.fuer"), 2, 0, false, 0);  //$NON-NLS-1$
	    dsc.addColumn(    45, PrintMessages.getString("akontozahlungen.zugunsten"), 3, 0, false, 0);  //$NON-NLS-1$
	    
	    PrintColumnTable ctable = new PrintColumnTable(lBody, dsc);
	    lBody.addObject(ctable);
	    
		return lBody;
	}

	/**
	 * The combos are re-queried before the rows so that, per the field invariants, every value a
	 * loaded row refers to is already in its combo.
	 */
	@Override
	public void aboutToBeShown() {
		super.aboutToBeShown();
		fHaftCombo.doQuery();
		fZugunstenCombo.doQuery();
		fAkontoModel.doQuery();
		FontUtils.updateComponentTreeUI(getAkontozahlungenPanel());
	}

	@Override
	public boolean canPrint() {
		return true;
	}

	/**
	 * Detaches the list's model and removes fController from the delete-row button before the
	 * superclass disconnects, undoing what updateFromPrefs and initializeModel attached.
	 */
	@Override
	public void disconnectFromModel() {
		getAkontoList().disconnectModel(); 

		// unregister controller for buttons
		getDeleteRowButton().removeActionListener(fController);
		super.disconnectFromModel();
	}

	/**
	 * Return the AkontoList property value.
	 * @return ifactory.leonardo.gui.panellist.PanelListPanel
	 */
private PanelListPanel getAkontoList() {
		// Each lazy getter creates its component on the first call and returns that same instance
		// afterwards, so layout code and updateFromPrefs share one list, scroller, panel and
		// button.
		if (ivjAkontoList == null) {
			ivjAkontoList = new PanelListPanel();
			ivjAkontoList.setName("AkontoList");
		}
		return ivjAkontoList;
	}

	/**
	 * Return the AkontoScroller property value.
	 * @return javax.swing.JScrollPane
	 */
private JScrollPane getAkontoScroller() {
		if (ivjAkontoScroller == null) {
			ivjAkontoScroller = new JScrollPane();
			ivjAkontoScroller.setName("AkontoScroller");
			// The list is created here if needed and becomes the scroller's view; initializeModel
			// later sets the column header view on this scroller.
			ivjAkontoScroller.setViewportView(getAkontoList());
		}
		return ivjAkontoScroller;
	}

	/**
	 * Return the AkontozahlungenPanel property value.
	 * @return javax.swing.JPanel
	 */
private JPanel getAkontozahlungenPanel() {
		if (ivjAkontozahlungenPanel == null) {
			ivjAkontozahlungenPanel = new JPanel();
			ivjAkontozahlungenPanel.setName("AkontozahlungenPanel");
			ivjAkontozahlungenPanel.setLayout(new GridBagLayout());

			// The grid stacks three rows in one column: the notice at gridy 1, the scroller at
			// gridy 2 and the buttons at gridy 3. Only the scroller has weighty, so it takes all
			// extra height.
			GridBagConstraints constraintsNoticeAkontozahlungenDialog = new GridBagConstraints();
			constraintsNoticeAkontozahlungenDialog.gridx = 1; constraintsNoticeAkontozahlungenDialog.gridy = 1;
			constraintsNoticeAkontozahlungenDialog.fill = GridBagConstraints.HORIZONTAL;
			constraintsNoticeAkontozahlungenDialog.weightx = 1.0;
			constraintsNoticeAkontozahlungenDialog.insets = new Insets(0, 4, 4, 4);
			ivjAkontozahlungenPanel.add(getNoticeAkontozahlungenDialog(), constraintsNoticeAkontozahlungenDialog);

			GridBagConstraints constraintsButtonPanel = new GridBagConstraints();
			constraintsButtonPanel.gridx = 1; constraintsButtonPanel.gridy = 3;
			constraintsButtonPanel.fill = GridBagConstraints.BOTH;
			constraintsButtonPanel.weightx = 1.0;
			ivjAkontozahlungenPanel.add(getButtonPanel(), constraintsButtonPanel);

			GridBagConstraints constraintsAkontoScroller = new GridBagConstraints();
			constraintsAkontoScroller.gridx = 1; constraintsAkontoScroller.gridy = 2;
			constraintsAkontoScroller.fill = GridBagConstraints.BOTH;
			constraintsAkontoScroller.weightx = 1.0;
			constraintsAkontoScroller.weighty = 1.0;
			constraintsAkontoScroller.insets = new Insets(0, 4, 0, 4);
			ivjAkontozahlungenPanel.add(getAkontoScroller(), constraintsAkontoScroller);

		}
		return ivjAkontozahlungenPanel;
	}

	/**
	 * Return the ButtonPanel property value.
	 * @return javax.swing.JPanel
	 */
private JPanel getButtonPanel() {
		if (ivjButtonPanel == null) {
			// Delete-row sits on the left (WEST) and delete-all on the right (EAST) of a padded
			// border layout.
			ivjButtonPanel = new JPanel(new BorderLayout());
			ivjButtonPanel.setBorder(BorderFactory.createEmptyBorder(5,5,10,5));
			ivjButtonPanel.add(getDeleteRowButton(), BorderLayout.WEST);
			ivjButtonPanel.add(getDeleteAllButton(), BorderLayout.EAST);
		}
		return ivjButtonPanel;
	}

	/**
	 * Return the DeleteRow property value.
	 * @return javax.swing.JButton
	 */
private JButton getDeleteRowButton() {
		if (ivjDeleteRowButton == null) {
			ivjDeleteRowButton = new JButton();
			ivjDeleteRowButton.setName("DeleteRowButton");
			ivjDeleteRowButton.setLocation(new Point(14, 400));
			ivjDeleteRowButton.setText(LeonardoMessages.getString("insurances.buttondelete")); //$NON-NLS-1$
			// The DEL_ROW action command is the string processCommand checks for.
			ivjDeleteRowButton.setActionCommand("DEL_ROW"); //$NON-NLS-1$
		}
		return ivjDeleteRowButton;
	}

	/**
	 * Return the NoticeAkontozahlungenDialog property value.
	 * @return com.calbetra.leonardo.gui.dialogs.GenericNotice
	 */

	private GenericNotice getNoticeAkontozahlungenDialog() {
		// genericNotice is not declared in this class, so it comes from the superclass; it is
		// created on first use and then reused.
		if (genericNotice == null) {
			genericNotice = new GenericNotice();
			genericNotice.setName("NoticeAkontozahlungenDialog");
		}
		return genericNotice;
	}

	/**
	 * Returns the genericNotice object associated with this object.
	 */
	public GenericNotice getGenericNotice() {
		// Public access to the same notice instance that the panel layout and updateFromPrefs use.
		return getNoticeAkontozahlungenDialog();
	}

	/**
	 * Builds the panel layout and its subcomponents.
	 */
	private void initialize() {
		// The title panel goes at the top and the grid panel in the center. The model itself is
		// not built here but in initializeModel, called from updateFromPrefs.
		setName("Akontozahlungen");
		setLayout(new BorderLayout());
        add(createTitlePanel(TitlesMessages.getString("input.liability.akonto"), 5), BorderLayout.NORTH);
		add(getAkontozahlungenPanel(), BorderLayout.CENTER);
		
		CSH.setHelpIDString(getDeleteRowButton(), "Aufbau_zwingend_loeschen");

	}

	
    @Override
	public String getHelpId() {
		// A casekind of 0 selects the invalidity help ID; every other value, including ones not
		// handled elsewhere, falls back to "Tod_Eingaben_Haftung".
		if ((fManager.findInteger("casekind") == 0)) {
		return INV_EINGABEN_HAFTUNG_AKONTOZAHLUNGEN;
		}
		else {
			return "Tod_Eingaben_Haftung";
		}
	}


	public void initializeModel() {
		// Each call builds a new column model, header, columns and row model and installs them on
		// the same list, so repeated updateFromPrefs calls replace the previous model.
		PanelListColumnModel lColumnModel = new PanelListColumnModel();
		lColumnModel.setColumnMargin(0);
		lColumnModel.setLeftInset(0);

		// The header is bound to the list before any columns are added; the scroller shows it as
		// its column header at the end of this method.
		PanelListHeader lHeader = new PanelListHeader(lColumnModel, getAkontoList());

		// add the "date" column
		zahlungdatumColumn = new DateFieldColumn(LeonardoMessages.getString("akonto.date"), 100, 0, fManager, 1, MANDATORY); //$NON-NLS-1$
		lColumnModel.addColumn(zahlungdatumColumn);
		
		// add the "amount" column
		lColumnModel.addColumn(new IntegerColumn(LeonardoMessages.getString("akonto.value"), //$NON-NLS-1$
				80, 1, MANDATORY));

		// add the "for" column
		fHaftCombo = new AllDamagesColumn(LeonardoMessages.getString("akonto.for"), 166, fManager);
		fHaftCombo.doQuery(); // get damages from database for this caseID
		lColumnModel.addColumn(fHaftCombo);

		// add the "zugunsten" column
		fZugunstenCombo = new ZugunstenColumn(LeonardoMessages.getString("akonto.zugunsten"), 276, fManager);
		fZugunstenCombo.doQuery(); // get benefits entities from database for this caseID
		lColumnModel.addColumn(fZugunstenCombo);

		// add the "comment" column
		lColumnModel.addColumn(new TextColumn(LeonardoMessages.getString("basic.children.comment"), 777));

		// The working row is created before the five attribute names are added. The names follow
		// the column order: date, value, congruence, zugunsten, comment.
		fAkontoModel = createAkontoModel(lHeader);
		fAkontoModel.createWorkingRow();
		fAkontoModel.addAttributeName("date");
		fAkontoModel.addAttributeName("value");
		fAkontoModel.addAttributeName("congruence");
		fAkontoModel.addAttributeName("zugunsten");
		fAkontoModel.addAttributeName("comment");

    // The selection model is installed before the row model is set on the list.
    getAkontoList().setSelectionModel(new PanelListSelectionModel());
		getAkontoList().setModel(fAkontoModel);
		getAkontoScroller().setColumnHeaderView(lHeader);
	}

  private AKontoModel createAkontoModel(PanelListHeader lHeader) {
    // Each override first calls the superclass so listeners are notified, then refreshes insurance
    // visibility only when the panel sits inside a DocumentWindow; in any other frame nothing more
    // happens.
    return new AKontoModel(lHeader.getColumnModel(), fManager, true) {
      @Override
      public void stateChanged(ChangeEvent ev) {
        super.stateChanged(ev);
        if (Akontozahlungen.this.getRootFrame() instanceof DocumentWindow) {
          DocumentWindow dw = (DocumentWindow) Akontozahlungen.this.getRootFrame();
          updateInsurancesVisibility(dw);
        }
      }

      private void updateInsurancesVisibility(DocumentWindow dw) {
        // casekind 0 refreshes the invalidity insurances; any other value refreshes the death
        // insurances, both with the argument false.
        if (fManager.findInteger("casekind") == 0)
          dw.updateInvInsurancesVisibility(false);
        else dw.updateDeathInsurancesVisibility(false);
      }

      @Override
      public void fireRowAdded(IFTableModelEvent e) {
        super.fireRowAdded(e);
        if (Akontozahlungen.this.getRootFrame() instanceof DocumentWindow) {
          DocumentWindow dw = (DocumentWindow) Akontozahlungen.this.getRootFrame();
          updateInsurancesVisibility(dw);
        }
      }

      @Override
      public void fireRowRemoved(IFTableModelEvent e) {
        super.fireRowRemoved(e);
        if (Akontozahlungen.this.getRootFrame() instanceof DocumentWindow) {
          DocumentWindow dw = (DocumentWindow) Akontozahlungen.this.getRootFrame();
          updateInsurancesVisibility(dw);
        }
      }
    };
  }

    @Override
	protected PrinterObjectContainer printBody(PrintReport report) throws ReportPrinterException {
    	// The instance print path reuses the static builder with null congruence and personID and
    	// era 0.
    	return Akontozahlungen.printBody(fManager, report, null, 0, null);
	}



	@Override
	public void processCommand(String command, Object parameters) {
		
		// Deleting rows is delegated to the list's selection; all other commands go to the
		// superclass.
		if(command.equals("DEL_ROW")) { //$NON-NLS-1$
			getAkontoList().deleteSelectedRows();
		} else {
			super.processCommand(command, parameters);
		}
		
	}

	@Override
	public void updateFromPrefs() {
		super.updateFromPrefs();
		// Only casekind 0 gets help IDs on the notice, button panel and list; other kinds set one
		// on the panel alone.
		if ((fManager.findInteger("casekind") == 0)) { // invalidity insurance
			CSH.setHelpIDString(this, "Inv_Eingaben_Haftung_Akontozahlungen");
			CSH.setHelpIDString(getNoticeAkontozahlungenDialog(), "Inv_Eingaben_Haftung_Akontozahlungen");
			CSH.setHelpIDString(getButtonPanel(), "Inv_Eingaben_Haftung_Akontozahlungen");
			CSH.setHelpIDString(getAkontoList(), "Inv_Eingaben_Haftung_Akontozahlungen");
		}
		else {
			CSH.setHelpIDString(this, "Tod_Eingaben_Haftung");
		}
		// The model is rebuilt before fController is added and before the combos and notice are
		// bound to fManager.
		initializeModel();
		getDeleteRowButton().addActionListener(fController);
		fHaftCombo.doQuery();
		fZugunstenCombo.doQuery();
		getNoticeAkontozahlungenDialog().setModel(fManager);
	}


    @Override
    public void updateComponentsFont(boolean bigFont) {
        // header rows height is computed as a function of the current font and imposed.
        // Make sure heights are updated when changing font GUI size setting.
        zahlungdatumColumn.refreshHeaderRenderer();
        super.updateComponentsFont(bigFont);
    }


    private JButton getDeleteAllButton() {
      if (deleteAllButton == null) {
        deleteAllButton = new JButton(LeonardoMessages.getString("deleteAllButton"));
        deleteAllButton.addActionListener(e -> {
          // Rows are removed only when the warning returns 0; any other result leaves the table
          // unchanged.
          int result = LeoAlert.showWarning(this, "deleteAllRows", "", null);
          if (result == 0) {
            int count = fAkontoModel.getRowCount();
            // The loop starts at count-2, so the last row is kept. It runs backwards so that
            // removing a row does not shift the indexes still to be visited: with 4 rows it
            // removes 2, then 1, then 0.
            for (int i = count-2 ; i >= 0; i--) {
              fAkontoModel.removeRow(i);
            }
          }
        });
      }
      return deleteAllButton;
    }

}
