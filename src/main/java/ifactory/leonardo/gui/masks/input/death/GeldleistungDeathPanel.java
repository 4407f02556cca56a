/*
 * Builds the input panel for the monetary-benefit damages in a death case, with three tabs
 * (Erwerb, Renten and Konkret), each holding a sub panel. Most actions, such as printing, help
 * ids, citations, font updates and deleting all rows, are passed to the sub panel of the selected
 * tab. Components are built lazily by their getters, and the constructor builds the whole tree.
 * updateFromPrefs hands the manager fManager to the notice and the sub panels and registers the
 * controller. The cached isHalf and isFamilienzulagenHalf flags then decide which icon the
 * AusErwerb wizard button shows.
 */
package ifactory.leonardo.gui.masks.input.death;

import com.calbetra.leonardo.gui.dialogs.GenericNotice;
import com.calbetra.leonardo.gui.messages.DialogMessages;
import com.calbetra.leonardo.gui.messages.LeonardoMessages;
import com.calbetra.leonardo.gui.messages.TitlesMessages;
import com.calbetra.leonardo.swing.LeoAlert;

import ifactory.leonardo.gui.GUIController;
import ifactory.leonardo.gui.ObjectSpacePanel;
import ifactory.leonardo.gui.dialogs.DocumentWindow;
import ifactory.leonardo.model.Images;
import ifactory.leonardo.model.LeoVersion;
import ifactory.leonardo.model.NamedVector;
import ifactory.leonardo.model.ObjectNotDeclaredError;
import ifactory.printing.ReportPrinter;
import ifactory.util.FontUtils;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.FlowLayout;

import javax.swing.JButton;
import javax.swing.JFrame;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JTabbedPane;
import javax.swing.SwingUtilities;

public class GeldleistungDeathPanel extends ObjectSpacePanel {
    private javax.swing.JPanel ivjErwerbPage = null;
    private GeldleistungErwerbPanel ivjErwerbPanel = null;
    private javax.swing.JTabbedPane ivjGeldleistungTabber = null;
    private javax.swing.JPanel ivjKonkretPage = null;
    private javax.swing.JPanel ivjRentenPage = null;
    private GeldleistungRentenPanel ivjRentenPanel = null;
    private GeldleistungKonkretPanel ivjKonkretPanel = null;
    private javax.swing.JPanel ivjMainpanel = null;
    private JButton graphicsButton = null;
    /**
     * Chart toggle state shared by the Erwerb and Renten panels; it starts false, so the button
     * first offers to show graphics.
     */
    private boolean showGraphics = false;

    /**
     * Reference to the manager's "ausErwerbWizardExported" object, set by
     * updateAusErwerbWizardIcon and removed from the manager and cleared once the icon is hidden.
     */
    private ifactory.leonardo.model.NamedObject ausErwerbWizardExported;
    /**
     * True from the start of aboutToBeShown until the event queue runs the reset queued at its
     * end; readable through isShowingFlag.
     */
    private boolean showing;
    
    /**
     * Tri-state: null means not yet computed, and isHalf() fills it on first call; clearIsHalf
     * sets false, not null, so it is never recomputed afterwards.
     */
    private Boolean isHalf = null;
    /**
     * Same tri-state caching as isHalf, filled by isFamilienzulagenHalf() and cleared to false by
     * clearIsFamilienzulagenHalf.
     */
    private Boolean isFamilienzulagenHalf;


/**
 * This is the default constructor
 */
public GeldleistungDeathPanel() {
	super();
	initialize();
}
@Override
public void aboutToBeShown() {
	super.aboutToBeShown();
	showing = true;

	getErwerbPanel().aboutToBeShown();
	getRentenPanel().aboutToBeShown();
    getKonkretPanel().aboutToBeShown();
	// Must run before the icon update, so that an exported object dropped here is no longer found
	// and the icon is hidden.
	updateWizardExportedNamedObject(); // After eventual model updates in widgets
	updateAusErwerbWizardIcon();

	// Only the visible tab refreshes its citation; for the Konkret tab the window receives the tab
	// title directly as the citation path.
	Component comp = getGeldleistungTabber().getSelectedComponent();
	if (comp == getErwerbPage()) {
		getErwerbPanel().updateCitation();
	} else if (comp == getRentenPage()) {
		getRentenPanel().updateCitation();
	} else if (comp == getKonkretPage()) {
		final JFrame parent = getRootFrame();
		if (parent instanceof DocumentWindow dw) {
			dw.updateCitationPath(getGeldleistungTabber().getTitleAt(getGeldleistungTabber().getSelectedIndex()));
		}
	}

	// Panels with graphics
	FontUtils.updateComponentTreeUI(getMainpanel());

	// Update sub panels
	getErwerbPanel().updateComponentsFont( true );
	getRentenPanel().updateComponentsFont( true);
    getKonkretPanel().updateComponentsFont( true);

	// at the end
	final JFrame parent = getRootFrame();
	if (parent instanceof DocumentWindow dw) {
		dw.updateHelpId();
	}
	

	// Queued rather than reset at once, so code run by events queued during this refresh still
	// sees the flag as true.
	SwingUtilities.invokeLater(() -> showing = false);
}


/**
 * Disconnects a panel from its model object, and removes listeners.
 */
@Override
public void disconnectFromModel() {
	// Undoes the registration made in updateFromPrefs before the base class disconnects.
	getGeldleistungTabber().removeChangeListener(fController);
	super.disconnectFromModel();
}


@Override // regardless of canPrint()
public void printActivePage() {
	// Dispatches to the sub panel of the selected page; the base class handles it only when the
	// selection is none of the three pages.
	Component c = getGeldleistungTabber().getSelectedComponent();
	if (c == getErwerbPage()) {
		getErwerbPanel().printActivePage();
	} else if (c == getRentenPage()) {
		getRentenPanel().printActivePage();
	} else if (c == getKonkretPage()) {
		getKonkretPanel().printActivePage();
	} else {
		super.printActivePage();
	}
}

@Override
public boolean canPrint() {
	// Same dispatch as printActivePage, so printability follows the selected tab.
	Component c = getGeldleistungTabber().getSelectedComponent();
	if (c == getErwerbPage()) {
		return getErwerbPanel().canPrint();
	} else if (c == getRentenPage()) {
		return getRentenPanel().canPrint();
	} else if (c == getKonkretPage()) {
		return getKonkretPanel().canPrint();
	} 

	return super.canPrint();
}

/**
 * Return the ErwerbPage property value.
 * @return javax.swing.JPanel
 */
private javax.swing.JPanel getErwerbPage() {
	if (ivjErwerbPage == null) {
		ivjErwerbPage = new javax.swing.JPanel();
		ivjErwerbPage.setName("ErwerbPage");
		ivjErwerbPage.setLayout(new java.awt.BorderLayout());
		// Tab selection is compared against this wrapper page, not against the sub panel inside
		// it.
		ivjErwerbPage.add(getErwerbPanel(), "Center");
	}
	return ivjErwerbPage;
}

/**
 * Return the ErwerbPanel property value.
 * @return GeldleistungErwerbPanel
 */
private GeldleistungErwerbPanel getErwerbPanel() {
	if (ivjErwerbPanel == null) {
		// The Erwerb sub panel receives this panel at construction.
		ivjErwerbPanel = new GeldleistungErwerbPanel(this);
		ivjErwerbPanel.setName("ErwerbPanel");
	}
	return ivjErwerbPanel;
}
/**
 * @see ifactory.leonardo.gui.ObjectSpacePanel#updateComponentsFont(boolean)
 */
@Override
public void updateComponentsFont(boolean bigFont) {
	getErwerbPanel().updateComponentsFont( bigFont);
	getRentenPanel().updateComponentsFont( bigFont);
    getKonkretPanel().updateComponentsFont( bigFont);

	// Sub panels are updated before the base class applies the font to this panel.
	super.updateComponentsFont(bigFont);
}
/**
 * Return the GeldleistungTabber property value.
 * @return javax.swing.JTabbedPane
 */
private javax.swing.JTabbedPane getGeldleistungTabber() {
	if (ivjGeldleistungTabber == null) {
		ivjGeldleistungTabber = new javax.swing.JTabbedPane();
		ivjGeldleistungTabber.setName("GeldleistungTabber");
		// Tab order is 0 Erwerb, 1 Renten, 2 Konkret; getHelpId and the select methods rely on
		// these indexes.
		ivjGeldleistungTabber.insertTab(DialogMessages.getString("congruence.geldleistung.erwerb"), null, getErwerbPage(), null, 0);
		ivjGeldleistungTabber.insertTab(DialogMessages.getString("congruence.geldleistung.renten"), null, getRentenPage(), null, 1);
		ivjGeldleistungTabber.insertTab(DialogMessages.getString("congruence.geldleistung.konkret"), null, getKonkretPage(), null, 2);
		// Runs on every tab change: refreshes the help id, the graphics button and the citation
		// for the new tab.
		ivjGeldleistungTabber.addChangeListener(e -> {
			final JFrame parent = getRootFrame();
			if (parent instanceof DocumentWindow dw) {
				dw.updateHelpId();
			}

			Component c = ivjGeldleistungTabber.getSelectedComponent();
			if (c == getErwerbPage()) {
				getErwerbPanel().handleGraphicsButtonVisibility();
				getErwerbPanel().updateCitation();
			} else if (c == getRentenPage()) {
				getRentenPanel().handleGraphicsButtonVisibility();
				getRentenPanel().updateCitation();
			} else if (c == getKonkretPage()) {
				// The Konkret tab gets no chart, so the button is hidden here; the field is set
				// because getMainpanel creates the button before the tabber.
				graphicsButton.setVisible(false);
				final JFrame konkretParent = getRootFrame();
				if (konkretParent instanceof DocumentWindow dw) {
					dw.updateCitationPath(ivjGeldleistungTabber.getTitleAt(ivjGeldleistungTabber.getSelectedIndex()));
				}
			}
			
			// The wizard button shows only when the Erwerb page is selected and its own Einkommen
			// subtab is active.
			getErwerbPanel().getAuserwerbWizardButton().setVisible(c == getErwerbPage() && isEinkommenTabSelected());
		});
	}
	return ivjGeldleistungTabber;
}

private boolean isEinkommenTabSelected() {
	return getErwerbPanel().isEinkommenTabSelected();
}

/**
 * @return the help Id relative to the current selected tab
*/
@Override
public String getHelpId() {
	// Reads the field directly; the constructor has already built the tabber. Any index other than
	// 0 or 1, including 2 and -1 for no selection, yields the fixed Konkret id.
	int index = ivjGeldleistungTabber.getSelectedIndex(); 
	if (index == 0) {
		return getErwerbPanel().getHelpId(); 
	} else if (index == 1) {
		return getRentenPanel().getHelpId(); 
	} 

	return "Tod_Eingaben_Schaden_Kokret";
}


/**
 * Return the KonkretPage property value.
 * @return javax.swing.JPanel
 */
private javax.swing.JPanel getKonkretPage() {
	if (ivjKonkretPage == null) {
		ivjKonkretPage = new javax.swing.JPanel();
		ivjKonkretPage.setName("KonkretPage");
		ivjKonkretPage.setLayout(new java.awt.BorderLayout());
		ivjKonkretPage.add(getKonkretPanel(), "Center");
	}
	return ivjKonkretPage;
}


private GeldleistungKonkretPanel getKonkretPanel() {
    if (ivjKonkretPanel == null) {
        // Unlike the Erwerb and Renten panels, this one is created without a reference to this
        // panel.
        ivjKonkretPanel = new GeldleistungKonkretPanel();
        ivjKonkretPanel.setName("KonkretPanel");
    }
    return ivjKonkretPanel;
}


/**
 * Return the Mainpanel property value.
 * @return javax.swing.JPanel
 */
private javax.swing.JPanel getMainpanel() {
	if (ivjMainpanel == null) {
		ivjMainpanel = new javax.swing.JPanel();
		ivjMainpanel.setName("Mainpanel");
		ivjMainpanel.setLayout(new java.awt.BorderLayout());
		
		// North row: the notice sits on the right and the graphics button on the left. Building
		// the button here, before the tabber, makes it available to the tab change listener.
		JPanel eastPanel = new JPanel( new FlowLayout( FlowLayout.RIGHT, 5, 0));
		eastPanel.add( getNoticeGeldleistung() );
		
		JPanel westPanel = new JPanel( new FlowLayout( FlowLayout.LEFT, 10, 0));
		westPanel.add( getGraphicsButton() );
		
		JPanel northPanel = new JPanel( new BorderLayout());
		northPanel.add( westPanel, BorderLayout.WEST);
		northPanel.add( eastPanel, BorderLayout.EAST);
		
		ivjMainpanel.add( northPanel, BorderLayout.NORTH);
		// Main stuff
		ivjMainpanel.add(getGeldleistungTabber(), "Center");

		// The delete-all button below the tabs acts on whichever tab is selected when it is
		// pressed.
		JPanel southPanel = new JPanel( new FlowLayout( FlowLayout.RIGHT, 5, 0));
		southPanel.add( getDeleteAllButton() );
		ivjMainpanel.add(southPanel, "South");
	}
	return ivjMainpanel;
}

private JButton getGraphicsButton() {
	if ( graphicsButton == null ) {
		graphicsButton = new JButton();
		graphicsButton.setName("graphicsButton");  
		graphicsButton.setLocation(new java.awt.Point(8,4));  
		// The label reflects the current state: false shows the "showGraphics" text, true the
		// "hideGraphics" text.
		graphicsButton.setText( showGraphics ? LeonardoMessages.getString("hideGraphics") : LeonardoMessages.getString("showGraphics"));
		graphicsButton.addActionListener(e -> {
			// Flips the shared flag, then both chart panels follow it; the Konkret panel is not
			// touched.
			showGraphics = !showGraphics;
			graphicsButton.setText( showGraphics ? LeonardoMessages.getString("hideGraphics") : LeonardoMessages.getString("showGraphics"));
			getErwerbPanel().toggleChart( showGraphics );
			getRentenPanel().toggleChart( showGraphics );
		});
	}

	return graphicsButton;		
}

private GenericNotice getNoticeGeldleistung() {
	// Created on first call and reused afterwards, so getGenericNotice and the north row share one
	// instance.
	if ( genericNotice == null ) {
		genericNotice = new GenericNotice();
		genericNotice.setName("NoticeGeldleistung");  
	}
	return genericNotice;
}

@Override
public GenericNotice getGenericNotice() {
	return getNoticeGeldleistung();
}

/**
 * Return the RentenPage property value.
 * @return javax.swing.JPanel
 */
private javax.swing.JPanel getRentenPage() {
	if (ivjRentenPage == null) {
		ivjRentenPage = new javax.swing.JPanel();
		ivjRentenPage.setName("RentenPage");
		ivjRentenPage.setLayout(new java.awt.BorderLayout());
		ivjRentenPage.add(getRentenPanel(), "Center");
	}
	return ivjRentenPage;
}
/**
 * Return the RentenPanel property value.
 * @return GeldleistungRentenPanel
 */
private GeldleistungRentenPanel getRentenPanel() {
	if (ivjRentenPanel == null) {
		ivjRentenPanel = new GeldleistungRentenPanel(this);
		ivjRentenPanel.setName("RentenPanel");
	}
	return ivjRentenPanel;
}
/**
 * Initializes connections
 */
private void initialize() {
	setName("GeldleistungPanel");
	setLayout(new java.awt.BorderLayout());
	setPreferredSize(new java.awt.Dimension(473, 483));
	setMinimumSize(new java.awt.Dimension(473, 488));

	JPanel p = new JPanel(new java.awt.BorderLayout());
	// getMainpanel builds the whole component tree, so every lazy getter runs during construction.
	p.add(createTitlePanel(TitlesMessages.getString("input.damages.moneysupply"), 5), java.awt.BorderLayout.NORTH);
	p.add(getMainpanel(), BorderLayout.CENTER);
	add(p, "Center");
}

/**
 * Should retrieve references to model objects from the manager object.
 */
@Override
public void updateFromPrefs() {
	super.updateFromPrefs();

	// The manager is handed out before the controller is registered and before the cached flags
	// are computed, since those read fManager.
	getNoticeGeldleistung().setModel(fManager);

	// Pass the manager on to the sub panels.
	getErwerbPanel().setManager( fManager );
	getRentenPanel().setManager( fManager );
	getKonkretPanel().setManager(fManager);

	// Paired with the removal in disconnectFromModel.
	getGeldleistungTabber().addChangeListener(fController);
	fController.hiliteSelectedTab(getGeldleistungTabber());

	// Only the Einkommen subtab is checked here, not which outer page is selected.
	getErwerbPanel().getAuserwerbWizardButton().setVisible(isEinkommenTabSelected());
	
	// Determine if the root model was saved before v19.2 and has double income entries.
	isHalf = isHalf();
	// Determine if the root model has emplacements that must be corrected because family
	// allowances are counted twice.
	isFamilienzulagenHalf = isFamilienzulagenHalf();
}

/**
 * Validates the values entered into the screen editable fields.
 */
@Override
public boolean validateInputs() {
	return validateInputs(false);
}

/**
 * The && short-circuits, so the Renten panel is not validated when the Erwerb panel fails; the
 * Konkret panel takes no part in validation.
 */
@Override
public boolean validateInputs(boolean silent) {
	// Exits on the FIRST failed input validation.
	return getErwerbPanel().validateInputs(silent) && getRentenPanel().validateInputs(silent);
}


public void handleGraphicPageSelected (boolean chartPageSelected){
	// Passing true hides the button and false shows it; the button must already exist.
	graphicsButton.setVisible(!chartPageSelected);
}


public void addAuserwerbPrintableToReportPrinter(ReportPrinter reportPrinter, int position, String returnMask) {
	getErwerbPanel().addPrintableToReportPrinter(reportPrinter, position, returnMask);
}

public void addRentenPrintableToReportPrinter(ReportPrinter reportPrinter, int position, String returnMask) {
	getRentenPanel().addPrintableToReportPrinter(reportPrinter, position, returnMask);
}

public void addKonkreterBetragPrintableToReportPrinter(ReportPrinter reportPrinter, String returnMask) {
	// Unlike the Erwerb and Renten variants, this one takes no position argument.
	getKonkretPanel().addPrintableToReportPrinter(reportPrinter, returnMask);
}


public void updateAuserwerbWizardVisibility() {
	Component c = getGeldleistungTabber().getSelectedComponent();
	
	// Applies the same visibility rule as the tab change listener.
	getErwerbPanel().getAuserwerbWizardButton().setVisible(c == getErwerbPage() && isEinkommenTabSelected()
	);
}


private void updateWizardExportedNamedObject() {
	// A wizard is built on the current manager only to compare basic data. When the data differs,
	// the exported object is removed, and a missing object is ignored.
	AusErwerbWizard ausErwerbWizard = new AusErwerbWizard(getRootFrame(), fManager, false, this);
	if (!ausErwerbWizard.sameBasicData()) {
		try {
			fManager.removeObject("ausErwerbWizardExported");
		} catch (ObjectNotDeclaredError e) {
		}
	}
}



public void updateAusErwerbWizardIcon() {
	try {
		if (fManager != null) {
			// If the lookup throws ObjectNotDeclaredError, the catch clears the reference and
			// hides the icon. With no manager nothing changes.
			ausErwerbWizardExported = fManager.findObject("ausErwerbWizardExported");
			updateAusErwerbWizardIcon(true);
		}
	} catch (ObjectNotDeclaredError e) {
		ausErwerbWizardExported = null;
		updateAusErwerbWizardIcon(false);
	}
}

public void updateAusErwerbWizardIcon(boolean showIcon) {
	// Example: isHalf true gives the half icon whatever showIcon is. isFamilienzulagenHalf true
	// counts only when showIcon is true. With showIcon true and both flags false the normal icon
	// shows, and with showIcon false and isHalf false there is no icon.
	if ((isHalf != null && isHalf) || (showIcon && (isFamilienzulagenHalf != null && isFamilienzulagenHalf))) {
		getErwerbPanel().getAuserwerbWizardButton().setIcon(Images.HALF_VI_ICON);
	} else {
		getErwerbPanel().getAuserwerbWizardButton().setIcon(showIcon ? Images.VI_ICON : null);
	}
    // Remove the exported object from fManager once the icon is hidden
    try {
        // Once the icon is hidden, any exported object still referenced is dropped from the
        // manager.
        if (!showIcon && ausErwerbWizardExported != null) {            
            fManager.removeObject(ausErwerbWizardExported);
            ausErwerbWizardExported = null;
        }
    } catch (ObjectNotDeclaredError e1) {
        // There is no exported object, so just cleanup the reference        
        ausErwerbWizardExported = null;
    }
}


public void prepareForWizardExport() {
	// Replaces fController with a new controller bound to this panel and registers it on the
	// tabber.
	fController = new GUIController(this);
	
	getGeldleistungTabber().addChangeListener(fController);
}




public boolean isShowingFlag() {
	return showing;
}

public void selectVersorgungsausfallAusErwerb() {
	// Setting the outer index first fires the tab change listener, then the inner subtab is
	// selected.
	getGeldleistungTabber().setSelectedIndex(0);
	getErwerbPanel().selectVersorgungsausfallTab(); 
}

public void selectGrafikAusErwerb() {
	getGeldleistungTabber().setSelectedIndex(0);
	getErwerbPanel().selectGrafikTab(); 
}

public void selectEinkommenAusErwerb(){
	getGeldleistungTabber().setSelectedIndex(0);
	getErwerbPanel().selectEinkommenTab();		
}

public void selectPeriodsAusErwerb(){
	getGeldleistungTabber().setSelectedIndex(0);
	getErwerbPanel().selectPeriodsTab();		
}


public void selectVersorgungsausfallAusRenten() {
	getGeldleistungTabber().setSelectedIndex(1);
	getRentenPanel().selectVersorgungsausfallTab(); 
}

public void selectPeriodsAusRenten(){
	getGeldleistungTabber().setSelectedIndex(1);
	getRentenPanel().selectPeriodsTab();
}

/**
 * Computed once. Example: a file saved as version 19.1 with the overview object present takes the
 * result of hasDoubleEinkommen; a file saved as 19.2 or under another major version, or one
 * lacking the object, stays false.
 */
boolean isHalf() {
	if (isHalf == null) {
		isHalf = false; // default to false, set to true below, if appropriate
        // First, get the saved version.
        LeoVersion leoVersion = fManager.getSavedVersion();
		int majorVersion = leoVersion.major();
        int minorVersion = leoVersion.minor();
        // Data files without an ausErwerbWizardErwerbUebersichtPanel are not checked.
        boolean erwerbUebersichtNamedVecExists = true;
        NamedVector erwerbUebersichtNamedVec = null;
        try {
			erwerbUebersichtNamedVec = (NamedVector)fManager.findObject("ausErwerbWizardErwerbUebersichtPanel");
		} catch (ObjectNotDeclaredError e) {
			erwerbUebersichtNamedVecExists = false;
		}
        
		// Requires all three: the object exists, the major version is 19 and the minor version is
		// below 2.
		if (erwerbUebersichtNamedVecExists && majorVersion == 19 && minorVersion < 2) {
            isHalf = BasicDataPanelD.hasDoubleEinkommen(erwerbUebersichtNamedVec);
        }
	}

    return isHalf;
}

boolean isFamilienzulagenHalf() {
	if (isFamilienzulagenHalf == null) {
		isFamilienzulagenHalf = false; // default to false, set to true below, if appropriate

		// Determine if this root model has emplacements that must be corrected
		// because family allowances are counted twice.
		final AusErwerbWizard ausErwerbWizard = new AusErwerbWizard(getRootFrame(), fManager, false, null);
		// True only when the wizard's basic data matches and it reports the 2025 child pension
		// problem.
		isFamilienzulagenHalf = ausErwerbWizard.sameBasicData() && ausErwerbWizard.is2025KinderRenteProblem();
	}

	return isFamilienzulagenHalf;
}

public void clearIsHalf() {
	// Sets false rather than null, so isHalf() will not recompute the flag.
	isHalf = false;
}

public void clearIsFamilienzulagenHalf() {
	isFamilienzulagenHalf = false;
}

public void selectRenteAusRenten() {
	getGeldleistungTabber().setSelectedIndex(1);
	getRentenPanel().selectRenteTab(); 
}

public void selectGrafikAusRenten() {
	getGeldleistungTabber().setSelectedIndex(1);
	getRentenPanel().selectGrafikTab(); 
}


public void selectKonkreterBetrag() {
	getGeldleistungTabber().setSelectedIndex(2);		
}



private JButton deleteAllButton;
private JButton getDeleteAllButton() {
	if ( deleteAllButton == null ) {
		deleteAllButton = new JButton(LeonardoMessages.getString("deleteAllButton"));
		deleteAllButton.addActionListener(e -> {
			// Nothing is deleted unless the user answers yes, and then only the rows of the
			// selected tab.
			int result = LeoAlert.showWarning(this, "deleteAllRows", "", null);
			if (result == JOptionPane.YES_OPTION) {
				Component c = getGeldleistungTabber().getSelectedComponent();
				if (c == getErwerbPage()) {
					getErwerbPanel().deleteAllRows(); 
				} else if (c == getRentenPage()) {
					getRentenPanel().deleteAllRows(); 
				} else if (c == getKonkretPage()) {
					getKonkretPanel().deleteAllRows(); 
				}
			}});
	}

	return deleteAllButton;
}

public void launchWizardToFamilienzulagenPage() {
	AusErwerbWizard wizard = new AusErwerbWizard(getRootFrame(), fManager, true, this);
	// Navigation is queued two event-queue turns ahead, so it runs after setVisible below has been
	// called.
	SwingUtilities.invokeLater(() -> SwingUtilities.invokeLater(() -> {
		wizard.navigateTo(0);
		wizard.navigateToFamilienzulagen();
	}));
	wizard.setVisible(true);
}

}
