/*
 * Modal dialog that stacks the preference pages in one column and saves them together. Each page
 * is built lazily by its getter, constructed with the application and loading its own stored
 * values. Vertigo parameter and contact pages appear only when VertigoUtils.isVertigoEnabled() is
 * true, and the automatic updates page only when the software updater URL is non-null;
 * getPrefsPane, save, the reset button and inputsValid each repeat these checks, so they have to
 * stay consistent. processCommand routes "ACCEPT" to save, which reloads the case list when the
 * document path changed.
 */
package com.calbetra.leonardo.gui.preferences;

import com.calbetra.leonardo.gui.messages.LeonardoMessages;
import com.calbetra.model.IFPreferencesModel;

import ifactory.leonardo.model.AutomaticSoftwareUpdatesInformationContainer;
import ifactory.leonardo.model.LeonardoApplication;
import ifactory.leonardo.vertigo.VertigoUtils;

import java.awt.Component;
import java.awt.Frame;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;

import javax.swing.JButton;
import javax.swing.JPanel;
import javax.swing.WindowConstants;

/**
 * Dialog for editing the application preferences.
 * 
 */
public class PreferencesDialog extends com.calbetra.leonardo.swing.LeoDialog {
  /**
   * Extra dialog height in pixels for each Vertigo page; with both pages shown the dialog grows by
   * 90 * 2 = 180.
   */
  private static final int VERTIGO_PANEL_HEIGHT = 90;
  /**
   * Counts the two Vertigo-only pages, the parameters page and the contact information page.
   */
  private static final int VERTIGO_PANELS = 2;
  private JButton ivjCancelButton;
  private JPanel ivjObjectSpaceDialogContentPane;
  private JButton ivjOKButton;
  private JButton systemValuesButton;
  private JPanel ivjButtonsPanel;
  private JPanel ivjPrefsPane;
  private JPanel ivjJPanel2;
  private PreferencesCapPage ivjCapPanel;
  private PreferencesRecentlyUsedPage historyPanel;
  private PreferencesPathPage ivjPathPanel;
  private com.calbetra.leonardo.gui.preferences.VertigoParametersPage vertigoParametersPage;
  private PreferencesStartPage ivjStartPanel;
  private PreferencesBigFontPage ivjBigFontPanel;
  private PreferencesAutomaticUpdatesPage ivjAutomaticUpdatesPanel;

  private transient LeonardoApplication leonardoApplication;
  private ContactInformationParametersPage contactInformationParametersPage;

  /**
   * Constructor
   */
  public PreferencesDialog(Frame parent, LeonardoApplication leoApp) {
    super(parent);
    leonardoApplication = leoApp;

    setResizable(false);
    initialize();
  }

  /**
   * Return the ButtonPanel property value.
   * 
   * @return javax.swing.JPanel
   */
  private JPanel getButtonsPanel() {
    if (ivjButtonsPanel == null) {
      ivjButtonsPanel = new JPanel();
      ivjButtonsPanel.setName("ButtonsPanel");
      ivjButtonsPanel.setLayout(new java.awt.GridBagLayout());

			java.awt.GridBagConstraints constraintsJPanel2 = new java.awt.GridBagConstraints();
			constraintsJPanel2.gridx = 1; constraintsJPanel2.gridy = 0;
			constraintsJPanel2.anchor = java.awt.GridBagConstraints.EAST;
			constraintsJPanel2.weightx = 1.0;
			// This self-call returns the panel just assigned above, so the recursion ends at once.
			getButtonsPanel().add(getJPanel2(), constraintsJPanel2);
      // The same constraints object is reused; the layout copies constraints on add, so gridy 0
      // and weightx 1.0 carry over and only column and anchor change, placing the reset button at
      // column 0 on the left and OK/Cancel at column 1 on the right.
      constraintsJPanel2.gridx = 0; 
      constraintsJPanel2.anchor = java.awt.GridBagConstraints.WEST;
      getButtonsPanel().add(getSystemValuesButton(), constraintsJPanel2);
    }
    return ivjButtonsPanel;
  }

  /**
   * Convenience method to set and retrieve CancelButton
   */
  private JButton getCancelButton() {
    if (ivjCancelButton == null) {
      ivjCancelButton = new JButton();
      ivjCancelButton.setName("CancelButton");
      ivjCancelButton.setText(LeonardoMessages.getString("cancelbutton"));
      // The dialog itself is registered as this button's listener in initialize; the command is
      // then handled by the LeoDialog base class.
      ivjCancelButton.setActionCommand("CANCEL");
    }
    return ivjCancelButton;
  }
  /**
   * Return the CapPanel property value.
   * 
   * @return javax.swing.JPanel
   */
  private PreferencesCapPage getCapPanel() {
    if (ivjCapPanel == null) {
      ivjCapPanel = new PreferencesCapPage(leonardoApplication);
      ivjCapPanel.setName("CapPanel");
    }
    return ivjCapPanel;
  }
  
  private PreferencesRecentlyUsedPage getHistoryPanel() {
    if (historyPanel == null) {
      historyPanel = new PreferencesRecentlyUsedPage(leonardoApplication);
      historyPanel.setName("historyPanel");
    }
    return historyPanel;
  }

  /**
   * Return the JPanel2 property value.
   * 
   * @return javax.swing.JPanel
   */
  private javax.swing.JPanel getJPanel2() {
    if (ivjJPanel2 == null) {
      ivjJPanel2 = new javax.swing.JPanel();
      ivjJPanel2.setName("JPanel2");
      ivjJPanel2.setLayout(getJPanel2GridLayout());
			// GridLayout ignores the name passed as constraint, so the buttons simply appear in
			// insertion order, OK first and Cancel second.
			ivjJPanel2.add(getOKButton(), getOKButton().getName());
			ivjJPanel2.add(getCancelButton(), getCancelButton().getName());
    }
    return ivjJPanel2;
  }

  /*
   * Creates the layout for JPanel2.
   * 
   * @return java.awt.GridLayout
   */
  private java.awt.GridLayout getJPanel2GridLayout() {
    // A default GridLayout has one row, and with a non-zero row count the column setting is
    // ignored, so OK and Cancel sit side by side at equal width with a 2-pixel gap.
    java.awt.GridLayout ivjJPanel2GridLayout = new java.awt.GridLayout();
    ivjJPanel2GridLayout.setHgap(2);
    ivjJPanel2GridLayout.setColumns(2);
    return ivjJPanel2GridLayout;
  }

  /**
   * Return the ObjectSpaceDialogContentPane property value.
   * 
   * @return javax.swing.JPanel
   */
  private JPanel getObjectSpaceDialogContentPane() {
    if (ivjObjectSpaceDialogContentPane == null) {
      ivjObjectSpaceDialogContentPane = new JPanel();
      ivjObjectSpaceDialogContentPane.setName("ObjectSpaceDialogContentPane");
      ivjObjectSpaceDialogContentPane.setLayout(new java.awt.GridBagLayout());

      java.awt.GridBagConstraints constraintsPrefsPane = new java.awt.GridBagConstraints();
      // The preferences pane is given weight in both directions, so it takes all extra space while
      // the buttons panel below keeps its preferred height.
      constraintsPrefsPane.gridx = 1; constraintsPrefsPane.gridy = 1;
      constraintsPrefsPane.fill = java.awt.GridBagConstraints.BOTH;
      constraintsPrefsPane.weightx = 1.0;
      constraintsPrefsPane.weighty = 1.0;
      constraintsPrefsPane.anchor = java.awt.GridBagConstraints.WEST;
      constraintsPrefsPane.insets = new java.awt.Insets(12, 12, 0, 12);
      getObjectSpaceDialogContentPane().add(getPrefsPane(), constraintsPrefsPane);

			java.awt.GridBagConstraints constraintsButtonPanel = new java.awt.GridBagConstraints();
			constraintsButtonPanel.gridx = 1; constraintsButtonPanel.gridy = 2;
			constraintsButtonPanel.fill = java.awt.GridBagConstraints.BOTH;
			constraintsButtonPanel.insets = new java.awt.Insets(12, 12, 12, 12);
			getObjectSpaceDialogContentPane().add(getButtonsPanel(), constraintsButtonPanel);
    }
    return ivjObjectSpaceDialogContentPane;
  }

  /**
   * Return the OKButton property value.
   * 
   * @return javax.swing.JButton
   */
  private JButton getOKButton() {
    if (ivjOKButton == null) {
      ivjOKButton = new JButton();
      ivjOKButton.setName("OKButton");
      ivjOKButton.setText(LeonardoMessages.getString("okbutton"));
      // Minimum, preferred and maximum are all 95 x 25, pinning the OK button's size.
      ivjOKButton.setMaximumSize(new java.awt.Dimension(95, 25));
      ivjOKButton.setActionCommand("OK");
      ivjOKButton.setPreferredSize(new java.awt.Dimension(95, 25));
      ivjOKButton.setMinimumSize(new java.awt.Dimension(95, 25));
    }
    return ivjOKButton;
  }
  /**
   * Return the systemValues property value.
   * 
   * @return javax.swing.JButton
   */
  private JButton getSystemValuesButton() {
    if (systemValuesButton == null) {
      systemValuesButton = new JButton();
      systemValuesButton.setName("systemValuesButton");
      systemValuesButton.setText(LeonardoMessages.getString("systemValuesButton"));
      systemValuesButton.setToolTipText(LeonardoMessages.getString("systemValuesButton.tooltip"));
      // Only puts default values into the visible pages; nothing is stored until the user
      // confirms. The Vertigo parameter and contact pages are not reset here. The updater URL
      // check mirrors getPrefsPane so the getter does not build a page that was never added.
      systemValuesButton.addActionListener(e -> {
        getPathPanel().setSystemDefaultValues();
        getCapPanel().setSystemDefaultValues();
        getStartPanel().setSystemDefaultValues();
        getBigFontPanel().setSystemDefaultValues();
        String softwareUpdaterUrl = AutomaticSoftwareUpdatesInformationContainer.getSoftwareUpdaterUrl();
        if ((softwareUpdaterUrl != null)) {
          getAutomaticUpdatesPanel().setSystemDefaultValues();
        }
        getHistoryPanel().setSystemDefaultValues();
      });
    }
    return systemValuesButton;
  }

  /**
   * Return the PathPanel property value.
   * 
   * @return javax.swing.JPanel
   */
  private PreferencesPathPage getPathPanel() {
    if (ivjPathPanel == null) {
      ivjPathPanel = new PreferencesPathPage(leonardoApplication, false);
      ivjPathPanel.setName("PathPanel");
    }
    return ivjPathPanel;
  }

	/**
	 * Return the VertigoParametersPage property value.
	 * 
	 * @return javax.swing.JPanel
	 */
	private VertigoParametersPage getVertigoParametersPage() {
		if (vertigoParametersPage == null) {
			vertigoParametersPage = new VertigoParametersPage(leonardoApplication);
		}
		return vertigoParametersPage;
	}

	/**
	 * Return the ContactInformationParametersPage property value.
	 * 
	 * @return javax.swing.JPanel
	 */
	private ContactInformationParametersPage getContactInformationParametersPage() {
		if (contactInformationParametersPage == null) {
			contactInformationParametersPage = new ContactInformationParametersPage(leonardoApplication);
		}
		return contactInformationParametersPage;
	}

	/**
   * Return the PrefsPane property value.
   * 
   * @return javax.swing.JPanel
   */
  private JPanel getPrefsPane() {
    if (ivjPrefsPane == null) {
      ivjPrefsPane = new JPanel();
      ivjPrefsPane.setName("PrefsPane");
      ivjPrefsPane.setLayout(new GridBagLayout());
      GridBagConstraints constraints = new GridBagConstraints();
      // The constraints are reused and gridy is incremented after each slot even when a page is
      // skipped; empty rows get no height. Example: with Vertigo off and no updater URL, pages
      // occupy rows 0, 1, 4, 5 and 7.
      constraints.gridx = 0; constraints.gridy = 0;
      constraints.fill = GridBagConstraints.BOTH; 
    	constraints.weightx = 1.0;
    	constraints.weighty = 1.0;
			getPrefsPane().add(getStartPanel(), constraints);
      constraints.gridy++; 
			getPrefsPane().add(getPathPanel(), constraints);
      constraints.gridy++; 
			if (VertigoUtils.isVertigoEnabled()) {
        getPrefsPane().add(getVertigoParametersPage(), constraints);
      }
			constraints.gridy++; 
			if (VertigoUtils.isVertigoEnabled()) {
        getPrefsPane().add(getContactInformationParametersPage(), constraints);
      }
			constraints.gridy++; 
      getPrefsPane().add(getCapPanel(), constraints);
      constraints.gridy++;
      getPrefsPane().add(getBigFontPanel(), constraints);
      constraints.gridy++;
      // The URL is fetched again wherever the page's presence matters, rather than cached in a
      // field.
      String softwareUpdaterUrl = AutomaticSoftwareUpdatesInformationContainer.getSoftwareUpdaterUrl();
      if ((softwareUpdaterUrl != null)) {
        getPrefsPane().add(getAutomaticUpdatesPanel(), constraints);
      }
			constraints.gridy++; 
      getPrefsPane().add(getHistoryPanel(), constraints);
    }
    return ivjPrefsPane;
  }
  /**
   * Return the StartPanel property value.
   * 
   * @return javax.swing.JPanel
   */
  private PreferencesStartPage getStartPanel() {
    if (ivjStartPanel == null) {
      ivjStartPanel = new PreferencesStartPage(leonardoApplication);
      ivjStartPanel.setName("StartPanel");
    }
    return ivjStartPanel;
  }
  /**
   * Return the preferences for BigFontPanel
   * 
   * @return the big font preferences panel
   */
  private PreferencesBigFontPage getBigFontPanel() {
    if (ivjBigFontPanel == null) {
      ivjBigFontPanel = new PreferencesBigFontPage(leonardoApplication);
      ivjBigFontPanel.setName("BigFontPanel");
    }
    return ivjBigFontPanel;


  }

  /**
   * @return the automatic updates preferences panel
   */
  private PreferencesAutomaticUpdatesPage getAutomaticUpdatesPanel() {
    if (ivjAutomaticUpdatesPanel == null) {
      ivjAutomaticUpdatesPanel = new PreferencesAutomaticUpdatesPage(leonardoApplication);
      ivjAutomaticUpdatesPanel.setName("AutomaticUpdatesPanel");
    }
    return ivjAutomaticUpdatesPanel;


  }



  /**
   * initialize object components
   */
  private void initialize() {
    setName("PreferencesDialog");
    setDefaultCloseOperation(WindowConstants.DISPOSE_ON_CLOSE);
    setTitle(LeonardoMessages.getString("title"));
    setModal(true);
    setContentPane(getObjectSpaceDialogContentPane());
    // Height example: base 575, plus 30 for big font, plus 180 when Vertigo is on, giving 785 with
    // both; width is always 750.
    int vertigoOffset = VertigoUtils.isVertigoEnabled() ? (VERTIGO_PANEL_HEIGHT * VERTIGO_PANELS) : 0;
    setSize(750, leonardoApplication.isBigFont() ? (575 + 30 + vertigoOffset) : (575 + vertigoOffset));

    // Both buttons report to the dialog's inherited listener, which dispatches by action command.
    getOKButton().addActionListener(this);
    getCancelButton().addActionListener(this);

    // Centering runs after setSize so it uses the final dialog dimensions.
    ifactory.util.FrameUtils.center(getOwnerFrame(), this);
  }

  /**
	 * For the preferences dialog there is not a complete model update, so <code>processCommand</code>
	 * is invoked with <code>ACCEPT</code> as command, forcing a <code>save()</code> operation.
   *  
	 * @see com.calbetra.leonardo.swing.LeoDialog#processCommand(java.awt.Component, java.lang.String, java.lang.Object)
   */
  @Override
  public void processCommand(Component source, String command, Object obj) {
    // Only "ACCEPT" is handled here by saving; every other command falls through to LeoDialog's
    // own handling.
    if (command.equals("ACCEPT")) {
      save();
    } else {
      super.processCommand(source, command, obj);
    }
  }

  /**
   * save changes to model
   */
  @Override
  public void save() {
  	// The dialog's model must be an IFPreferencesModel for this cast to succeed. The old document
  	// path is read before any page saves so the later comparison can detect a change made by the
  	// path page.
  	IFPreferencesModel lPrefs = (IFPreferencesModel) getModel();
    String lOldPath = lPrefs.getString("documentpath", ""); //$NON-NLS-1$
    // Pages are saved under the same Vertigo and updater URL conditions that decided whether they
    // were added, so hidden pages never write values.
    getStartPanel().save();
    getPathPanel().save();
		if (VertigoUtils.isVertigoEnabled()) {
			getVertigoParametersPage().save();
			getContactInformationParametersPage().save();
		}
    getCapPanel().save();
    getBigFontPanel().save();
    getHistoryPanel().save();
    String softwareUpdaterUrl = AutomaticSoftwareUpdatesInformationContainer.getSoftwareUpdaterUrl();
    if ((softwareUpdaterUrl != null)) {
      getAutomaticUpdatesPanel().save();
    }

    // Falls sich der Dokumentenpfad geaendert hat ==> Fallliste neu laden
    if (!lOldPath.equalsIgnoreCase(lPrefs.getString("documentpath", ""))) { //$NON-NLS-1$ //$NON-NLS-2$
      leonardoApplication.updateCaseList();
    }
  }
  
  /**
   * Checks if the user has entered inputs that this dialog can use
   * 
   * @return boolean true if user inputs are valid
   */
  @Override
  public boolean inputsValid() {
  	// Validation stops at the first failure: the base class check, then the path page, then the
  	// contact page only when Vertigo is enabled; with Vertigo off, a valid path page is enough to
  	// return true, and the Vertigo parameters page is never checked.
  	boolean ret = super.inputsValid();
    if (!ret) {
      return false;
    }
    if (!getPathPanel().isInputsValid()) {
			return false;
		}
		if (!VertigoUtils.isVertigoEnabled() || getContactInformationParametersPage().isInputsValid()) {
			return true;
		}
		return false;
  }
}
