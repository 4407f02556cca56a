package ifactory.leonardo.gui.masks.input.invalidity;

import ag.leonardo.leonardo.utils.LeoTimestampAndChangedUtils;
import ag.leonardo.leonardo.utils.TimestampAndChangedInfo;

import ifactory.leonardo.gui.IVQueryPensionsModel;
import ifactory.leonardo.gui.IVRegressKindsModel;
import ifactory.leonardo.model.ObjectSpaceManager;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Graphics;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.util.List;

import javax.help.CSH;
import javax.swing.BorderFactory;
import javax.swing.ButtonGroup;
import javax.swing.JPanel;
import javax.swing.JToggleButton;
import javax.swing.UIManager;
import javax.swing.border.Border;

/** Panel with buttons for a single kind of payment (Taggeld, Kosten ...)
 *  including the panel with specific data for this kind.
 * 
 *
 */
public class PaymentKindPanel extends JPanel {
	
	/** All buttons have this height */
	public static final int BUTTON_HEIGHT = 20;
	
	private static final int MAX_NUM_OF_COLUMNS = 3;	
	private static final int BIG_BUTTON_WIDTH = 220;
	
	private static final Color HAS_DATA_COLOR = Color.BLUE;
	private static final Color FG_SELECTION_COLOR = Color.RED.darker();
	private static Color normalBgColor;
	private static Border normalBorder;
	private static Border selectionBorder;
	
	private IVRegressKindsModel kindsModel;
	private IVQueryPensionsModel pensionsModel;
	private InsurancePanel insurancePanel;
	private String lastSelected;
	
	private PaymentKindButton taggeldButton;
	private PaymentKindButton costsButton;
	private PaymentKindButton kapitalButton;

    private Font normalFont;
	private Font boldFont;
	private Font selectionFont;	
	
	/** Remember the gridy so that we know how many rows it has */
	private int gridy;

	private JPanel paymentKindButtonsPanel;

	/** Constructor
	 * 
	 * @param insurancePanel	the owner panel
	 */
	public PaymentKindPanel(InsurancePanel insurancePanel) {
		super();
		this.insurancePanel = insurancePanel;
		setLayout(new GridBagLayout());
		setBorder(BorderFactory.createEmptyBorder(0, 0, 4, 0));

	}
	
	/**
	 * Select Kosten and trigger the related action
	 */
	public void selectKosten() {
		costsButton.setSelected(true);		
	}

	/**
	 * Select Kapital and trigger the related action
	 */
	public void selectKapital() {
		kapitalButton.setSelected(true);		
	}

	/** Sets the IVRegress kinds model and the IVRegress subordinate pensions model
	 * 
	 * @param lRegressKindsModel	kinds model
	 * @param pensionsModel			pensions model
	 */
	public void setModels(IVRegressKindsModel lRegressKindsModel, IVQueryPensionsModel pensionsModel) {
		kindsModel = lRegressKindsModel;
		this.pensionsModel = pensionsModel;
	}

	/**
	 * Here the panel is filled with buttons corresponding to the kinds
	 */
	public void aboutToBeShown() {
		buildFromModels();
	}
	
	/** Compares two objects, also when null
	 * 
	 * @param obj1	first object
	 * @param obj2 	second object
	 * @return		true if both are null or equal
	 */
	private boolean sameObjects(Object obj1, Object obj2) {
		if (obj1 == null)
			return obj2 == null;
		return obj1.equals(obj2);
	}

	/**
	 * Rebuilds the buttons from the kinds and pensions models
	 */
	private void buildFromModels() {
		// This replaces the GridBagLayout set in the constructor, and the buttons go into a nested
		// panel at the top.
		setLayout(new BorderLayout());
		JPanel panel = new JPanel(new GridBagLayout());
		paymentKindButtonsPanel = panel;
		// The new panel must be the only child, because doSelection and chooseAButton read it back
		// as getComponent(0). The button fields are cleared so that hasData and navigation only
		// see buttons of this build.
		removeAll();
		taggeldButton = null;
		costsButton = null;
		kapitalButton = null;
		// One ButtonGroup keeps at most one kind selected. Selecting a button, also by
		// setSelected, fires its action through the change listener.
		ButtonGroup group = new ButtonGroup();

		GridBagConstraints constraints = new GridBagConstraints();
		constraints.gridx = 0;
		constraints.gridy = 0;
		constraints.weightx = 1;
		constraints.weighty = 1;
		constraints.insets = new Insets(0,1,0,1);
		constraints.anchor = GridBagConstraints.WEST;
		// The fixed kinds share row 0, one column each, in the order Taggeld, Kosten, Kapital. An
		// absent kind leaves no gap.
		if (kindsModel.getTaggeldIndex() != -1) {
			taggeldButton = new PaymentKindButton(IVRegressKindsModel.getKindName(0));
			taggeldButton.setPreferredSize(new Dimension(BIG_BUTTON_WIDTH, BUTTON_HEIGHT));
			taggeldButton.addChangeListener(e->doTaggeldButtonAction());
			CSH.setHelpIDString(taggeldButton, "Inv_Eingaben_Versichleistungen_Einzeln_Taggeld");
			panel.add(taggeldButton, constraints);		
			gridy = constraints.gridy;
			group.add(taggeldButton);
			constraints.gridx++;
		}
		if (kindsModel.getKostenIndex() != -1) {
			costsButton = new PaymentKindButton(IVRegressKindsModel.getKindName(2));
			costsButton.setPreferredSize(new Dimension(BIG_BUTTON_WIDTH, BUTTON_HEIGHT));
			costsButton.addChangeListener(e->doCostsButtonAction());
			CSH.setHelpIDString(costsButton, "Inv_Eingaben_Versichleistungen_Aufbau");
			panel.add(costsButton, constraints);
			gridy = constraints.gridy;
			group.add(costsButton);
			constraints.gridx++;
		}
		if (kindsModel.getKapitalIndex() != -1) {
			kapitalButton = new PaymentKindButton(IVRegressKindsModel.getKindName(3));
			kapitalButton.setPreferredSize(new Dimension(BIG_BUTTON_WIDTH, BUTTON_HEIGHT));
			kapitalButton.addChangeListener(e->doKapitalButtonAction());
			CSH.setHelpIDString(kapitalButton, "Inv_Eingaben_Versichleistungen_Einzeln_Kapitalleistung");
			panel.add(kapitalButton, constraints);	
			group.add(kapitalButton);
			gridy = constraints.gridy;
			constraints.gridx++;
		}
		// Pension buttons start at row 1 and wrap after MAX_NUM_OF_COLUMNS. Four pensions fill row
		// 1 with three buttons and row 2 with one, so gridy ends at 2 and getNumOfRows() returns
		// 3.
		if (kindsModel.getRenteIndex() != -1 && pensionsModel != null) {
			List<String> pensionNames = pensionsModel.getPensionNames();
			List<String> pensionIDs = pensionsModel.getPensionIDs();
			List<String> personIDs = pensionsModel.getPersonIDs();
			// we restart in a new row
			constraints.gridx = 0;
			constraints.gridy = 1;			
			for (int i = 0; i < pensionNames.size(); i++) {
				String pensionName = pensionNames.get(i);
				String pensionID = pensionIDs.get(i);
				String personID = personIDs.get(i);
				PaymentKindButton button = new PaymentKindButton(pensionName);
				button.setPreferredSize(new Dimension(BIG_BUTTON_WIDTH, BUTTON_HEIGHT));
				button.setPersonID(personID);
				button.setPensionID(pensionID);
				button.addChangeListener(e->doRenteButtonAction(button, pensionID, personID));				
				CSH.setHelpIDString(button, "Inv_Eingaben_Versichleistungen_Einzeln_Rente");
				panel.add(button, constraints);				
				gridy = constraints.gridy;
				group.add(button);
				constraints.gridx++;
				if (constraints.gridx == MAX_NUM_OF_COLUMNS) {
					constraints.gridx = 0;
					constraints.gridy++;
				}
			}
		}
		add(panel, BorderLayout.NORTH);
		/** rectify button selection */
		doSelection();
	}
	
	/** Action triggered when the single button is clicked: the panel
	 * 	with data of this payment kind is shown and a detail panel for
	 * 	the selected pension is shown.
	 * 
	 * @param button		my source
	 * @param pensionID		the pension's id
	 * @param personID		the related person's id
	 */
	private void doRenteButtonAction(PaymentKindButton button, String pensionID, String personID) {
		// Change listeners on a toggle button also fire on press, arm and rollover. The label
		// check plus isSelected() make this run once per new selection. setKind(1) is the Rente
		// kind, next to 0 Taggeld, 2 Kosten and 3 Kapital below.
		if (!sameObjects(lastSelected, button.getText()) && button.isSelected()) {
			ObjectSpaceManager manager = insurancePanel.getManager();
			// setKind runs between capture and restore, so whatever it changes in the manager's
			// timestamp and changed info is reset afterwards.
			TimestampAndChangedInfo timestampAndChangedInfo = LeoTimestampAndChangedUtils.getTimestampAndChangedInfo(manager);
    		insurancePanel.setRente(pensionID, personID);
    		insurancePanel.setKind(1);
    		lastSelected = button.getText();
            LeoTimestampAndChangedUtils.restoreTimestampAndChanged(manager, timestampAndChangedInfo);            
			button.requestFocus();                           
		}
	}

	/** Action triggered when the single button is clicked: the panel
	 * 	with data of this payment kind is shown
	 */
	private void doKapitalButtonAction() {
		if (!sameObjects(lastSelected, kapitalButton.getText())
				&& kapitalButton.isSelected()) {			
			ObjectSpaceManager manager = insurancePanel.getManager();
			TimestampAndChangedInfo timestampAndChangedInfo = LeoTimestampAndChangedUtils
					.getTimestampAndChangedInfo(manager);
			insurancePanel.setKind(3);
			lastSelected = kapitalButton.getText();
			LeoTimestampAndChangedUtils.restoreTimestampAndChanged(manager, timestampAndChangedInfo);
		}
	}	

	/** Action triggered when the single button is clicked: the panel
	 * 	with data of this payment kind is shown
	 */
	private void doCostsButtonAction() {
		if (!sameObjects(lastSelected, costsButton.getText())
				&& costsButton.isSelected()) {
			ObjectSpaceManager manager = insurancePanel.getManager();
			TimestampAndChangedInfo timestampAndChangedInfo = LeoTimestampAndChangedUtils
					.getTimestampAndChangedInfo(manager);
			insurancePanel.setKind(2);
			lastSelected = costsButton.getText();
			LeoTimestampAndChangedUtils.restoreTimestampAndChanged(manager, timestampAndChangedInfo);
		}
	}

	/** Action triggered when the single button is clicked: the panel
	 * 	with data of this payment kind is shown
	 */
	private void doTaggeldButtonAction() {
		if (!sameObjects(lastSelected, taggeldButton.getText())
				&& taggeldButton.isSelected()) {
			ObjectSpaceManager manager = insurancePanel.getManager();
			TimestampAndChangedInfo timestampAndChangedInfo = LeoTimestampAndChangedUtils
					.getTimestampAndChangedInfo(manager);
			insurancePanel.setKind(0);
			lastSelected = taggeldButton.getText();
			LeoTimestampAndChangedUtils.restoreTimestampAndChanged(manager, timestampAndChangedInfo);
		}
	}
	
	/**
	 * It is needed to layout the panels in an orderly manner.
	 * 
	 * @return		the number of rows in the layout
	 */
	public int getNumOfRows() {
		// Adding 1 turns the zero-based row of the last button into a row count. A panel with only
		// fixed kinds gives 1.
		return gridy + 1;
	}
	
	/**
	 * Need to remember the label of the button which was previously
	 * selected in order to act on state change
	 * 
	 * @return	the latest button label
	 */
	public String getLastSelected() {
		return lastSelected;
	}


	/** Restores the previous selection or chooses a button
	 * 
	 */
	private void doSelection() {
		// Buttons are matched by label, so a rebuilt panel reselects the same kind. If that label
		// no longer exists, selection falls back to chooseAButton.
		if (lastSelected != null) {
			boolean found = false;
			JPanel panel = (JPanel) PaymentKindPanel.this.getComponent(0);
			Component[] comps = panel.getComponents();
	loop:   for (Component comp : comps) {
				if (comp instanceof JToggleButton) {
					JToggleButton btn = (JToggleButton) comp;
					if (btn.getText().equals(lastSelected)) {
						found = true;
						btn.setSelected(true);
						break loop;
					}
				}
			}
			if (!found)
				lastSelected = null;
		}
		if (lastSelected == null) 
			chooseAButton();
	}
	
	/**
	 * Selects a button (with data if possible)
	 */
	private void chooseAButton() {
		// Prefers the first button in layout order whose kind has data. Selecting it fires its
		// action, which sets lastSelected, so the second loop runs only when no button had data.
		// With no buttons, nothing is selected.
		JPanel panel = (JPanel) PaymentKindPanel.this.getComponent(0);
		Component[] comps = panel.getComponents();
loop:   for (Component comp : comps) {
			if (comp instanceof PaymentKindButton) {
				PaymentKindButton btn = (PaymentKindButton) comp;
				if (hasData(btn)) {
					btn.setSelected(true);
					break loop;
				}
			}
		}		
		if (lastSelected == null) {
loop2:      for (Component comp : comps) {
				if (comp instanceof PaymentKindButton) {
					PaymentKindButton btn = (PaymentKindButton) comp;	
					btn.setSelected(true);
					break loop2;
				}
			}		
		}		
	}

	/**
	 * Whether has data
	 * @param button	the button with the kind
	 * @return			true if the state of the kind's data is not default
	 */
	private boolean hasData(PaymentKindButton button) {
		// These are identity checks against the fixed-kind fields, so any other button is taken as
		// a pension button.
		if (button == taggeldButton)
			return insurancePanel.hasTaggeldData();
		if (button == costsButton)
			return insurancePanel.hasCostsData();
		if (button == kapitalButton)
			return insurancePanel.hasCapitalData();
		// it has to be one of the pensions' buttons
		return insurancePanel.hasRenteData(button.getPensionID(), button.getPersonID());
	}
	
	/** navigates to the Kapitalleistung panel
	 * 
	 */
	public void navigateToKapitalleistung() {
		// This is only valid once buildFromModels has created this button, which needs a Kapital
		// index in the kinds model. doClick selects it and runs its action.
		kapitalButton.doClick();
	}

	/** navigates to the Taggeld panel
	 * 
	 */
	public void navigateToTaggeld() {
		taggeldButton.doClick();
	}

	/** navigates to the Kostenerstattung panel
	 * 
	 */
	public void navigateToKostenerstattung() {
		costsButton.doClick();
	}
	
	/** navigates to the Invalidenrente panel
	 * 
	 */
	public void navigateToInvalidenrente() {
		// Pension buttons are found by pension id, and nothing happens when no such pension was
		// built.
		PaymentKindButton button = getButtonForPension("pension-iv");
		if (button != null) {
			button.doClick();
		}
	}
	
	/** navigates to the Altersrente panel
	 * 
	 */
	public void navigateToAltersrente() {
		PaymentKindButton button = getButtonForPension("pension-age");
		if (button != null) {
			button.doClick();
		}
	}

	/** navigates to the Zusatzrente panel
	 * 
	 */
	public void navigateToZusatzrente() {
		PaymentKindButton button = getButtonForPension("pension-partner");
		if (button != null) {
			button.doClick();
		}
	}

	/** navigates to the Rente panel
	 * 
	 */
	public void navigateToRente(String buttonName) {
		PaymentKindButton button = getButtonForName(buttonName);
		if (button != null) {
			button.doClick();
		}
	}
	
	/** search for a PensionButton by its pension id
	 * 
	 * @param pensionId	the pension id like "pension-iv"
	 * @return the PensionButton to be used for navigation
	 */
	private PaymentKindButton getButtonForPension(String pensionId) {
		// This panel is null before the first buildFromModels, and then no button is found.
		if (paymentKindButtonsPanel != null) {
			Component[] comps = paymentKindButtonsPanel.getComponents();
			for (Component comp : comps) {
				if (comp instanceof PaymentKindButton) {
					PaymentKindButton button = (PaymentKindButton) comp;
					if (pensionId.equals(button.getPensionID()))
						return button;
				}
			}
		}
		return null;
	}
	
	/** search for a not "familiar" pension by its button name
	 * 
	 * @param buttonName	the name of the button
	 * @return the PensionButton to be used for navigation
	 */
	public PaymentKindButton getButtonForName(String buttonName) {
		if (paymentKindButtonsPanel != null) {
			Component[] comps = paymentKindButtonsPanel.getComponents();
			for (Component comp : comps) {
				if (comp instanceof PaymentKindButton) {
					PaymentKindButton button = (PaymentKindButton) comp;
					// Label matching returns the first button with that text.
					if (buttonName.equals(button.getText()))
						return button;
				}
			}
		}
		return null;
	}

	/** navigates to the (generic) Rente panel
	 * 
	 */
	public void navigateToHilfslosRente() {
		PaymentKindButton button = getButtonForPension("pension-helpless");
		if (button != null) {
			button.doClick();
		}
	}
	
	/** navigates to the (generic) Rente panel
	 * 
	 */
	public void navigateToSonstigeRente() {
		PaymentKindButton button = getButtonForPension("pension-other");
		if (button != null) {
			button.doClick();
		}
	}

	/** Special button for switching between panels for the payment kinds.
	 * 	
	 * 	- if selected -> foreground = dark red, bold and slightly larger
	 *  - if not and the associated model object has data -> foreground = BLUE, bold
	 *  - otherwise -> foreground = BLACK, normal font
	 * 
	 *
	 */
	class PaymentKindButton extends JToggleButton {
	
		private String personID;
		private String pensionID;
		
		/** Constructor
		 *  
		 *	@param txt	the button text
		 */
		public PaymentKindButton(String txt) {
			super(txt);
			// here we need to squeeze text vertically to its minimum to have a compact layout
			setMargin(new Insets(0,0,0,0));
			// normalBgColor is taken from the first button only. normalBorder and selectionBorder
			// are static and replaced by every new button.
			if (normalBgColor == null)
				normalBgColor = getBackground();
			normalBorder = getBorder();
			selectionBorder = BorderFactory.createLineBorder(Color.BLUE.darker());
			updateFonts();
			setFocusable(false);
		}
		
		/**
		 * The font for ToggleButtons is taken from Plaf where it changes when the user changes it.
		 * So I only get informed about possible change of font without an event, just through paint().
		 */
		private void updateFonts() {
			// Fonts are rebuilt only when the look-and-feel font has changed. From a 12-point
			// font, the bold font is 12 point and the selection font 13.
			if (!UIManager.getFont("ToggleButton.font").equals(PaymentKindPanel.this.normalFont)) {
				PaymentKindPanel.this.normalFont = UIManager.getFont("ToggleButton.font");
				PaymentKindPanel.this.boldFont = new Font(PaymentKindPanel.this.normalFont.getName(), Font.BOLD, PaymentKindPanel.this.normalFont.getSize());
				PaymentKindPanel.this.selectionFont = new Font(PaymentKindPanel.this.normalFont.getName(), Font.BOLD, PaymentKindPanel.this.normalFont.getSize() + 1);
			}			
		}
		
		/**
		 * This is an appropriate place to change the button's color and font; normal button painting is finished.
		 */
		@Override
		public void paint(Graphics g) {
			// Styles are set after super.paint, so a change shows on the next repaint. setFont,
			// setForeground and setBorder request that repaint when the value differs.
			super.paint(g);
			updateFonts();
			if (isSelected()) {
				setFont(selectionFont);
				setForeground(FG_SELECTION_COLOR);
				setBorder(selectionBorder);
			}
			else {
				boolean hasData = hasData(this);
				Color fgClr = hasData ? HAS_DATA_COLOR : Color.BLACK;
				setForeground(fgClr);
				setFont(hasData ? boldFont : normalFont);
				setBorder(normalBorder);
			}
		}

		public String getPersonID() {
			return personID;
		}

		public void setPersonID(String personID) {
			this.personID = personID;
		}

		public String getPensionID() {
			return pensionID;
		}

		public void setPensionID(String pensionID) {
			this.pensionID = pensionID;
		}
	}	
}
