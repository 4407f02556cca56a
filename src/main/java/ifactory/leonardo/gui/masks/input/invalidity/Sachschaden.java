/*
 * Shows an editable list of damage items (description, amount, date, reference, comment) and
 * prints it, either alone or as one section of a combined report. The list rows come from a
 * DatedFloatQueryModel that queries the shared object-space manager. The model and column header
 * are built once, in updateFromPrefs, and the list is re-queried each time the panel is shown.
 * Printing hides the comment cells, shrinks the comment column and restores both afterwards.
 * printBody finds the outer ReportPrinter, switches the document window to this mask and queues
 * this panel's print handler there, passing along the mask to return to.
 */
package ifactory.leonardo.gui.masks.input.invalidity;

import ag.leonardo.leonardo.utils.HideCommentsUtils;

import com.calbetra.leonardo.gui.dialogs.GenericNotice;
import com.calbetra.leonardo.gui.explorer.IVPrintChooser;
import com.calbetra.leonardo.gui.messages.LeonardoMessages;
import com.calbetra.leonardo.gui.messages.MaskNames;
import com.calbetra.leonardo.gui.messages.TitlesMessages;
import com.calbetra.leonardo.swing.LeoAlert;
import com.calbetra.swing.event.IFTableModelEvent;

import ifactory.leonardo.gui.ObjectSpacePanel;
import ifactory.leonardo.gui.dialogs.DocumentWindow;
import ifactory.leonardo.gui.panellist.DateFieldColumn;
import ifactory.leonardo.gui.panellist.FloatColumn;
import ifactory.leonardo.gui.panellist.PanelListColumnModel;
import ifactory.leonardo.gui.panellist.PanelListHeader;
import ifactory.leonardo.gui.panellist.PanelListPanel;
import ifactory.leonardo.gui.panellist.PanelListSelectionModel;
import ifactory.leonardo.gui.panellist.TextColumn;
import ifactory.leonardo.gui.querytable.DatedFloatQueryModel;
import ifactory.leonardo.model.ObjectSpaceManager;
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
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.GridBagConstraints;
import java.util.ArrayList;

import javax.help.CSH;
import javax.print.PrintService;
import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.SwingUtilities;
import javax.swing.border.Border;
import javax.swing.event.ChangeEvent;

/**
 * Input panel whose rows are edited through the list and deleted through two buttons. All printing
 * paths share the header and list components, so a print must restore them before the user edits
 * again.
 */
@SuppressWarnings("synthetic-access")
public class Sachschaden extends ObjectSpacePanel {

    /**
     * Help ID used for the panel, its inner panels and getHelpId.
     */
    private static final String UPDATE08_09           = "Update08_09";
    /**
     * Mask path used in two places: printBody switches to it, and the report print handler
     * receives it as its mask.
     */
    private static final String INPUT_DAMAGES_SACHSCHADEN  = "input.damages.sachschaden";
    /**
     * Message keys for the column titles. BEZEICHNUNG and REFERENZ are also used as model
     * attribute names.
     */
    private static final String   BETRAG                = "betrag";
    private static final String   BEZEICHNUNG           = "bezeichnung";
    private static final String   REFERENZ              = "referenz";
    private static final String  DATUM                  = "datum";
    
    /**
     * Static, so it is shared by all instances. Shown code only reads it, and it is applied only
     * when printing without a dialog.
     */
    private static PrintService lastPrintService;

    /**
     * Null until the first initializeModelSachschadenPositionen call, then reused. Methods that
     * call doQuery on it need updateFromPrefs to have run first.
     */
    private transient DatedFloatQueryModel fModel;
	private PanelListHeader         fHeader;

	private JPanel                  ivjFrameSachschaden        = null;
	private JScrollPane             ivjSachschadenScroller     = null;
	private JPanel                  ivjSachschadenPositionenPanel = null;
    private JPanel                  ivjPositionenPanel         = null;
	private JButton                 ivjDeleteRowButton         = null;
	private PanelListPanel         ivjSachschadenList         = null;
	
	/**
	 * When true, printActivePage passes the last print service to the handler and no print dialog
	 * is shown.
	 */
	private boolean printWithoutPrintDialog = false;
	
	/**
	 * Kept as a field so updateComponentsFont can refresh its header renderer.
	 */
	private transient DateFieldColumn zahlungdatumColumn;
	/**
	 * Comment-column width saved by shrinkCommentColumn before printing and written back
	 * afterwards. Null means there is nothing to restore.
	 */
	private Integer savedCommentWidth;
	
	private JButton deleteAllButton;

public Sachschaden() {
    initialize();
}


/**
 * Unterroutine fuer die Drucksteuerung des Gesamtreports
 */
public static PrinterObjectContainer printBody( ObjectSpaceManager model, PrinterObjectParent parent, String congruence, int era, String personID) {
    // The panel is only queued when the grandparent of the given parent is a ReportPrinter, i.e.
    // PrinterObject -> PrinterObject -> ReportPrinter. Every path returns null, so the caller
    // never gets a container from here.
    if( parent instanceof PrinterObject) {
        PrinterObjectParent parent1 = ((PrinterObject) parent).getParent();
        if( parent1 instanceof PrinterObject) {
            PrinterObjectParent parent2 = ((PrinterObject) parent1).getParent();
            if( parent2 instanceof ReportPrinter) {
                ReportPrinter reportPrinter = (ReportPrinter) parent2;
                JFrame frame = IVPrintChooser.getTheOwnerFrame();
                // Expects the owner frame to be the DocumentWindow.
                DocumentWindow documentWindow = (DocumentWindow) frame;
                // Remembers the current mask before switching, so the print handler can go back to
                // it after printing.
                String returnMask = documentWindow.getCurrentMask().getPath();
                documentWindow.setCurrentMask(INPUT_DAMAGES_SACHSCHADEN);
                // After the switch, the window's current panel is the instance for
                // INPUT_DAMAGES_SACHSCHADEN, and it does the queueing.
                Sachschaden panel = (Sachschaden) documentWindow.getCurrentPanel();
                panel.addPrintableToReportPrinter( reportPrinter, returnMask);
                return( null);
            }
        }
    }
    return( null);
}


@Override
public void disconnectFromModel() {
    // Detaches the controller and the list model before the superclass disconnects the rest.
    getDeleteRowButton().removeChangeListener( fController);
    getSachschadenList().disconnectModel();
    super.disconnectFromModel();
}


private JScrollPane getSachschadenScroller() {
	if (ivjSachschadenScroller == null) {
		ivjSachschadenScroller = new JScrollPane();
		ivjSachschadenScroller.setName("SachschadenScroller");
		ivjSachschadenScroller.setViewportView( getSachschadenList());
		}
	return( ivjSachschadenScroller);
	}
	

private JButton getDeleteRowButton() {
	if( ivjDeleteRowButton == null) {
		ivjDeleteRowButton = new JButton();
		ivjDeleteRowButton.setName("DeleteRowPButton");
		ivjDeleteRowButton.setLocation( new java.awt.Point(5,140));
		ivjDeleteRowButton.setText( LeonardoMessages.getString( "insurances.buttondeleteRows"));
		ivjDeleteRowButton.setActionCommand("DELETE_ROW");
	}
	return( ivjDeleteRowButton);
}


private JPanel getFrameSachschaden() {
	if( ivjFrameSachschaden == null) {
		// Outer grid: the scroller sits in row 0 and takes all extra space; both buttons share row
		// 1.
		Border ivjLocalBorder1 = javax.swing.BorderFactory.createEmptyBorder();
		ivjFrameSachschaden = new javax.swing.JPanel();
		ivjFrameSachschaden.setName("FrameSachschaden");
		ivjFrameSachschaden.setLocation(new java.awt.Point(5,43));
		ivjFrameSachschaden.setLayout(new java.awt.GridBagLayout());
		ivjFrameSachschaden.setBorder(ivjLocalBorder1);
		ivjFrameSachschaden.setPreferredSize(new java.awt.Dimension(542,200));
		ivjFrameSachschaden.setMinimumSize(new java.awt.Dimension(542,170));
		
		GridBagConstraints constraintsBisherSachschadenScroller = new GridBagConstraints();
		constraintsBisherSachschadenScroller.gridx = 0;  constraintsBisherSachschadenScroller.gridy = 0;
		constraintsBisherSachschadenScroller.fill = GridBagConstraints.BOTH;
		constraintsBisherSachschadenScroller.weightx = 1.0;
		constraintsBisherSachschadenScroller.weighty = 1.0;
		constraintsBisherSachschadenScroller.ipadx = 4;
		constraintsBisherSachschadenScroller.ipady = 4;
		constraintsBisherSachschadenScroller.insets = new java.awt.Insets( 0, 4, 0, 4);
		ivjFrameSachschaden.add( getSachschadenScroller(), constraintsBisherSachschadenScroller);

		GridBagConstraints constraintsDeleteRowPButton = new GridBagConstraints();
		constraintsDeleteRowPButton.gridx = 0;  constraintsDeleteRowPButton.gridy = 1;
		constraintsDeleteRowPButton.anchor = GridBagConstraints.WEST;
		constraintsDeleteRowPButton.insets = new java.awt.Insets( 4, 4, 4, 4);
		// The same constraints object is reused. GridBagLayout stores a copy on add, so changing
		// the anchor afterwards only affects the next button: delete-row sits at the left of row 1
		// and delete-all at the right of the same cell.
		ivjFrameSachschaden.add( getDeleteRowButton(), constraintsDeleteRowPButton);
		constraintsDeleteRowPButton.anchor = GridBagConstraints.EAST;
		ivjFrameSachschaden.add( getDeleteAllButton(), constraintsDeleteRowPButton);
		
	}
	return( ivjFrameSachschaden);
}

private PanelListPanel getSachschadenList() {
	if (ivjSachschadenList == null) {
		ivjSachschadenList = new PanelListPanel();
		ivjSachschadenList.setName("SachschadenList");
	}
	return( ivjSachschadenList);
}

@Override
public boolean canPrint() {
    return( true);
}

/**
 * Converts the caller's page number to the one printed: null gives 1, otherwise the value plus one
 * (3 gives 4). The resulting number is recorded as the last printed page.
 */
public void printActivePage( Integer pageNumber) {
    int num;
    if( pageNumber == null) {
        num = 1;
    } else {
        num = pageNumber.intValue()+1;
    }
    printActivePage( num);
        
    // letzte Seitenzahl vermerken
    IVPrintChooser.setLastPrintedPageNumber( num);
}

@Override
public void printActivePage() {
    printActivePage( 1);
}

/**
 * Prints only the column header and the list, with the comment cells hidden and the comment column
 * narrowed. Everything is put back in the finally block, whether printing succeeded or failed.
 */
private void printActivePage( int pageNum) {
// the JFrame that holds the List of values
    ArrayList<Component> hiddenComps = new ArrayList<>();
	JFrame frame = getRootFrame();
	
	ArrayList<Component> compsVec = new ArrayList<>();
	
    // The narrowing must happen before the header is added for printing, so the printout uses the
    // smaller width.
    savedCommentWidth = HideCommentsUtils.shrinkCommentColumn(fHeader.getColumnModel());
	HideCommentsUtils.hideCommentsInHeader(fHeader, hiddenComps);
	compsVec.add(fHeader);

	HideCommentsUtils.hideComments( getSachschadenList(), hiddenComps);
	compsVec.add(getSachschadenList());


	ReportPrinter printer = null;
	
		String title = new StringBuffer(MaskNames.getString("input.damages.sachschaden")).toString();
		
		String personID = null;
		printer = createReportPrinterJob(null);

        // Starts numbering the printout at the requested page.
        printer.setCurrentPage( pageNum);
		
		PrintReport report = new PrintReport(printer);
		
		try { 
			PrinterObjectContainer header = printHeader(report);
			PrinterObjectContainer footer = printFooter(report);
			
			Component[] compsToPrint = new Component[compsVec.size()];
			for (int i = 0; i < compsVec.size(); i++)
				compsToPrint[i] = compsVec.get(i);
			
			PrintHandler ph = new PrintHandler(compsToPrint, title, header, footer, frame);
			ph.setVerticalGap(0);
			// The dialog-free path reuses the remembered print service only if one is set.
			// Otherwise the handler's default applies.
			if( this.printWithoutPrintDialog) {
			    ph.setPrintWithoutPrintDialog( true);
			    ph.setPrintMask( "input.damages.expenses");
        	    if( Sachschaden.lastPrintService != null) {
        	        ph.setPrintService( Sachschaden.lastPrintService);
        	    }
			}

			ph.print();			
			
			
		} catch (ReportPrinterException e) {
			LeoAlert.showErrorAlert(getRootPane(), "printfailed", e.getMessage(), null);
		} finally {
			// Ends the job and undoes the hiding and shrinking. The comment column is assumed to
			// be the last column of the header model.
			printer.endJob();
			
            // JComponents wieder sichtbar schalten
		    for( Component comp : hiddenComps) {
                comp.setVisible( true);
		    }
	        if( savedCommentWidth != null) {
	            fHeader.getColumnModel().setColumnWidth(
	                    fHeader.getColumnModel().getColumnCount() - 1, savedCommentWidth);
	        }
		}
}


private JPanel getSachschadenPositionenPanel() {
	if (ivjSachschadenPositionenPanel == null) {
		ivjSachschadenPositionenPanel = new JPanel();
		ivjSachschadenPositionenPanel.setName("SachschadenPositionenPanel");
		ivjSachschadenPositionenPanel.setLocation(new java.awt.Point(6,17));
		ivjSachschadenPositionenPanel.setLayout(new java.awt.BorderLayout());
		ivjSachschadenPositionenPanel.add( getFrameSachschaden(), "Center");
	}
	return( ivjSachschadenPositionenPanel);
}


private GenericNotice getNoticeSachschadenDialog() {
	// Reuses the inherited genericNotice field, so getGenericNotice and the layout both get the
	// same instance.
	if (genericNotice == null) {
		genericNotice = new GenericNotice();
		genericNotice.setName("NoticeSachschadenDialog");
	}
	return( genericNotice);
}


@Override
public GenericNotice getGenericNotice() {
    return( getNoticeSachschadenDialog());
}


private JPanel getPositionenPanel() {
	if (ivjPositionenPanel == null) {
		ivjPositionenPanel = new JPanel();
		ivjPositionenPanel.setName("PositionenPanel");
		ivjPositionenPanel.setBorder(
					BorderFactory.createTitledBorder(""));
		ivjPositionenPanel.setLayout(new java.awt.GridBagLayout());

		// Row 1 holds the notice, right-aligned inside a flow panel. Row 2 holds the list area,
		// which gets all extra height.
		GridBagConstraints constraintsNoticeSachschadenDialog = new GridBagConstraints();
		constraintsNoticeSachschadenDialog.gridx = 1; constraintsNoticeSachschadenDialog.gridy = 1;
		constraintsNoticeSachschadenDialog.fill = GridBagConstraints.HORIZONTAL;
		constraintsNoticeSachschadenDialog.weightx = 1.0;
		constraintsNoticeSachschadenDialog.insets = new java.awt.Insets( 0, 4, 0, 4);
        final JPanel buttonsPanel = new JPanel( new FlowLayout( FlowLayout.RIGHT));
        buttonsPanel.add( getNoticeSachschadenDialog());

        ivjPositionenPanel.add( buttonsPanel, constraintsNoticeSachschadenDialog);

		GridBagConstraints constraintsSachschadenPositionenPanel = new GridBagConstraints();
		constraintsSachschadenPositionenPanel.gridx = 1; constraintsSachschadenPositionenPanel.gridy = 2;
		constraintsSachschadenPositionenPanel.fill = GridBagConstraints.BOTH;
		constraintsSachschadenPositionenPanel.weightx = 1.0;
		constraintsSachschadenPositionenPanel.weighty = 1.0;
		ivjPositionenPanel.add( getSachschadenPositionenPanel(), constraintsSachschadenPositionenPanel);
	}
	return( ivjPositionenPanel);
}

private JButton getDeleteAllButton() {
    if( deleteAllButton == null) {
        deleteAllButton = new JButton( LeonardoMessages.getString( "deleteAllButton"));
        deleteAllButton.addActionListener( e-> {
            // Only a result of 0 from the warning dialog goes on to delete.
            int result = LeoAlert.showWarning( this, "deleteAllRows", "", null);
            if( result == 0) {
                int count = fModel.getRowCount();
                // the last row is the working row and stays
                for( int i=count-2; i>=0; i--) {
                    fModel.removeRow( i);
                }
            }
        });
    }
	return( deleteAllButton);
}
	
private void initialize() {
    setName("SachschadenPositionenGesamt");
	setLayout( new BorderLayout());

    setPreferredSize(new java.awt.Dimension(568, 474));
    setMinimumSize(new java.awt.Dimension(568, 474));

	// Title bar goes north, and the notice plus list area fill the center.
	add( createTitlePanel(TitlesMessages.getString("input.damages.sachschaden"), 5), java.awt.BorderLayout.NORTH);
	add( this.getPositionenPanel(), java.awt.BorderLayout.CENTER);
	}


private void initializeModel() {
	initializeModelSachschadenPositionen();
	}


private void initializeModelSachschadenPositionen() {

	// Builds the header and model only once. Later calls only re-run the query.
	if( fModel == null) {
	    PanelListColumnModel aModel = new PanelListColumnModel();
	    aModel.setColumnMargin(0);
	    aModel.setLeftInset(0);
	    fHeader = new PanelListHeader( aModel, getSachschadenList());
	    
	    
        // Column order matters: it matches the order of the attribute names added below
        // (description, value, date, reference, comment). The comment column must stay last
        // because the print code restores the width of the last column.
        fHeader.getColumnModel().addColumn(
                	    new TextColumn( LeonardoMessages.getString( BEZEICHNUNG), 166, false, MANDATORY));
		
	    fHeader.getColumnModel().addColumn(
	                	    new FloatColumn( LeonardoMessages.getString( BETRAG), 91, 1, MANDATORY));

	    zahlungdatumColumn = new DateFieldColumn( LeonardoMessages.getString( DATUM), 96, 0, false, fManager, 8, MANDATORY);
	    fHeader.getColumnModel().addColumn( zahlungdatumColumn);		
		
        fHeader.getColumnModel()
        .addColumn(new TextColumn( LeonardoMessages.getString( REFERENZ), 122, false));
        

        fHeader.getColumnModel()
                .addColumn(new TextColumn( LeonardoMessages.getString( "basic.children.comment"), 777));

	    
        // The model reads the items selected by this query string. The anonymous subclass
        // refreshes the document window's visibility state after every change, added row or
        // removed row.
        fModel = new DatedFloatQueryModel( fHeader.getColumnModel(), fManager,
                                            "name = damagesachschaden ; kind = sachschadenpos",
                                            "damagesachschaden",
                                            "sachschadenpos",
                                            "damagesachschaden", true) {
        
            @Override
            public void stateChanged(ChangeEvent ev) {
                super.stateChanged(ev);
    			if( getRootFrame() instanceof DocumentWindow) {
    				((DocumentWindow) getRootFrame()).updateInvSachschadenVisibility( false);
    			}
    		}
        
            @Override
            public void fireRowAdded( IFTableModelEvent e) {
            	super.fireRowAdded( e);
    			if( getRootFrame() instanceof DocumentWindow) {
    				((DocumentWindow) getRootFrame()).updateInvSachschadenVisibility( false);
    			}
            }
        
            @Override
            public void fireRowRemoved( IFTableModelEvent e) {
            	super.fireRowRemoved( e);
    			if( getRootFrame() instanceof DocumentWindow) {
    				((DocumentWindow) getRootFrame()).updateInvSachschadenVisibility( false);
    			}
            }
        };

        // Adds the trailing working row that new entries are typed into. The delete-all action
        // relies on it being last.
        fModel.createWorkingRow();			    
	    fModel.addAttributeName(BEZEICHNUNG);
	    fModel.addAttributeName( "value");
	    fModel.addAttributeName( "date");
	    fModel.addAttributeName( REFERENZ);
        fModel.addAttributeName( "comment");
		// Selection model and data model are attached to the list, and the header is shown as the
		// scroller's column header so it scrolls with the list.
		getSachschadenList().setSelectionModel( new PanelListSelectionModel());
		getSachschadenList().setModel( fModel);
		getSachschadenScroller().setColumnHeaderView( fHeader);
		}
	fModel.doQuery();
	}


@Override
public void processCommand( String command, Object param) {
	// DELETE_ROW is the delete-row button's action command. Any other command goes to the
	// superclass.
	if( command.equals( "DELETE_ROW")) {
		getSachschadenList().deleteSelectedRows();
	} else {
		super.processCommand( command, param);
	}
}


@Override
public void updateFromPrefs() {
	super.updateFromPrefs();
    // Help IDs are registered on the panel, its inner panels and the delete button.
    CSH.setHelpIDString( this, UPDATE08_09);
    CSH.setHelpIDString( getSachschadenPositionenPanel(), UPDATE08_09);
    CSH.setHelpIDString( getFrameSachschaden(), UPDATE08_09);
	CSH.setHelpIDString( getDeleteRowButton(), "Aufbau_zwingend_loeschen");
	// The controller is added here, and disconnectFromModel detaches it again.
	getDeleteRowButton().addActionListener( fController);
	// The model has to exist before the notice and later queries use fManager-backed data.
	initializeModel();
	getNoticeSachschadenDialog().setModel( fManager);
	
}

@Override
public String getHelpId() {
    return( UPDATE08_09);
}

@Override
public void aboutToBeShown() {
	super.aboutToBeShown();
	// Re-queries on every display so the list matches the current object space, then reapplies
	// fonts to the content area.
	fModel.doQuery();
	FontUtils.updateComponentTreeUI(this.getPositionenPanel());
}


/**
 * Read by printActivePage.
 */
public void setPrintWithoutPrintDialog( boolean flag) {
    printWithoutPrintDialog = flag;
}

    /**
     * Queues this panel's title, header and list as one print handler on the given report instead
     * of printing right away. If the owner frame is null, nothing is queued.
     */
    private void addPrintableToReportPrinter(ReportPrinter reportPrinter, String returnMask) {

        // the JFrame that holds the List of values
        ArrayList<Component> hiddenComps = new ArrayList<>();
        JFrame frame = IVPrintChooser.getTheOwnerFrame();
        // Reset first, so the catch block only restores a width if the shrink actually happened.
        savedCommentWidth = null;

        if (frame != null) {
            ReportPrinter printer = null;
            try {
                ArrayList<Component> compsVec = new ArrayList<>();
                JLabel panelTitle = new javax.swing.JLabel(LeonardoMessages.getString("sachschaden"));
                panelTitle.setFont(ReportPrinter.FONT_TEXTBOLD);
                Dimension dim = panelTitle.getPreferredSize();
                // Pads the title label by 10 pixels in width and 2 in height beyond its preferred
                // size, so the bold text is not clipped when printed.
                panelTitle.setSize(new Dimension(dim.width + 10, dim.height + 2));
                compsVec.add(panelTitle);

                savedCommentWidth = HideCommentsUtils.shrinkCommentColumn(fHeader.getColumnModel());
                HideCommentsUtils.hideCommentsInHeader(fHeader, hiddenComps);
                compsVec.add(fHeader);

                HideCommentsUtils.hideComments(getSachschadenList(), hiddenComps);
                compsVec.add(getSachschadenList());

                String title = new StringBuffer(MaskNames.getString(INPUT_DAMAGES_SACHSCHADEN)).toString();
				
				printer = createReportPrinterJob( null);
				
				PrintReport report = new PrintReport( printer);

				
                PrinterObjectContainer header = printHeader( report);
                PrinterObjectContainer footer = printFooter( report);

                Component[] compsToPrint = new Component[compsVec.size()];
                for (int i = 0; i < compsVec.size(); i++) {
                    compsToPrint[i] = compsVec.get(i);
                }

                // Besides the components, the handler gets the printer job, this mask and the mask
                // to return to.
                PrintHandler ph = new PrintHandler(compsToPrint, title, header, footer, frame, printer,
                                                   INPUT_DAMAGES_SACHSCHADEN, returnMask);

				ph.setVerticalGap(0);
				// restore the hidden comments once the report has been printed
				ph.addPrinterListener(() -> SwingUtilities.invokeLater(() -> {
                    for (Component comp : hiddenComps) {
                        comp.setVisible(true);
                    }
                    fHeader.getColumnModel().setColumnWidth(
                        fHeader.getColumnModel().getColumnCount() - 1, savedCommentWidth);
				}));
				// The report runs the handler later, together with its other sections.
				reportPrinter.addPrintHandler( ph);
            } catch (ReportPrinterException e) {
				// On failure nothing is queued, so the comments and column width are restored here
				// right away.
				LeoAlert.showErrorAlert(getRootFrame(), "printfailed", e.getMessage(), null);
                // JComponents wieder sichtbar schalten
                for (Component comp : hiddenComps) {
                    comp.setVisible(true);
                }
                if (savedCommentWidth != null) {
                    fHeader.getColumnModel().setColumnWidth(
                        fHeader.getColumnModel().getColumnCount() - 1, savedCommentWidth);
                }
            }
        }

    }


	/**
	 * @see ifactory.leonardo.gui.ObjectSpacePanel#updateComponentsFont(boolean)
	 */
	@Override
	public void updateComponentsFont(boolean bigFont) {
		// Refreshes the date column's header renderer before the superclass updates the remaining
		// fonts. The column is only set once the model has been built.
		zahlungdatumColumn.refreshHeaderRenderer();
		super.updateComponentsFont(bigFont);
	}

}
