/*
 * Runs a document-modal dialog built from pairs of input and proposal panels, and sums their
 * capital parts into one total for the HypoBV panel and one for the VorschlagHypoBV panel. Each
 * panel is created lazily by its getter and wired to this dialog. updateFromPrefs must run before
 * use: it gives every panel fManager, seeds years, rates and defaults in a fixed order, and then
 * registers the dialog as listener. From then on actionPerformed copies changed values between
 * panels and recomputes the totals, while the Save and OK commands persist every panel.
 */
package ifactory.leonardo.gui.rentenschaden;

import com.calbetra.leonardo.gui.messages.InputMessages;
import com.calbetra.leonardo.gui.messages.LeonardoMessages;
import com.calbetra.swing.IFButton;

import ifactory.leonardo.gui.ObjectSpaceDialog;
import ifactory.leonardo.model.NamedBoolean;
import ifactory.leonardo.model.NamedPerson;
import ifactory.leonardo.model.ObjectNotDeclaredError;
import ifactory.leonardo.model.PeriodalTimeline;

import java.awt.Dialog;
import java.awt.Frame;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.GridLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;

import javax.swing.JPanel;

@SuppressWarnings("serial")
public class RentenschadenHypoBVBeitrags extends ObjectSpaceDialog {
	/**
	 * Name of the NamedBoolean that saveAll looks up in fManager, creating and registering it if
	 * absent.
	 */
	public static final String HYPO_BV_BEITRAGSPRIMAT_SAVED = "hypoBvBeitragsPrimatSaved";
	/**
	 * Attribute prefix given to the Beitragsjahre, AltersgutschriftenUndGuthaben,
	 * ZinsAltersgutschriftenUndGuthaben and HypoBV panels; the stored future rate read in
	 * updateFromPrefs uses the same stem.
	 */
	private static final String HYPO_BV_BETR = "hypobvbetr";

	private JPanel ivjJDialogContentPane;
	private AltersgutschriftenUndGuthaben ivjAltersgutschriftenUndGuthaben;
	private Beitragsjahre ivjBeitragsjahre;
	private VorschlagAlterskapitalBisher ivjVorschlagAlterskapitalBisher;
	private VorschlagAltersGutschriften ivjVorschlagAltersGutschriften;
	private ZinsAltersgutschriftenUndGuthaben zinsAltersgutschriftenUndGuthaben;
	private HypoBVBeitrags ivjHypoBV;
	private VorschlagHypoBVBeitrags ivjVorschlagHypoBV;

	private IFButton ivjCancelButton;
	private IFButton ivjOKButton;
	private IFButton saveButton;
	private JPanel saveButtonPanel;

	private VorschlagBeitragsjahre ivjVorschlagBeitragsjahre;
	private JPanel okButtonPanel;
	private JPanel cancelButtonPanel;
	private JPanel buttonsPanel;

	/**
	 * When true, isFutureYearsLimitExceeded answers false without reading the harmed person from
	 * fManager.
	 */
	private boolean noGui;

	public RentenschadenHypoBVBeitrags() {
		super();
		initialize();
	}

	public RentenschadenHypoBVBeitrags(Frame owner) {
		super(owner);
		initialize();
	}
	/**
	 * Invoked when an action occurs.
	 */
	public void actionPerformed(ActionEvent ev) {
		// Each branch matches the event source against the lazily created panel, so the getters
		// return the same instances the panels were registered with; every branch ends by
		// recomputing the HypoBV total.
		if (ev.getSource() == getVorschlagAltersGutschriften()) {
			// A change in the proposal credits copies its interest method into the interest panel
			// before the total is rebuilt.
			getZinsAltersgutschriftenUndGuthaben().setSatzMethod(getVorschlagAltersGutschriften().getZinsMethod());
			updateHypoBV();
		} else if (ev.getSource() == getZinsAltersgutschriftenUndGuthaben()) {
			// SATZ changes only the proposed total, while ZINSSATZ recomputes interest on the
			// current Altersguthaben; both then fall through to updateHypoBV.
			if (ev.getActionCommand().equals("SATZ")) {
				updateVorschlagHypoBV();
			}
			if (ev.getActionCommand().equals("ZINSSATZ")) {
				getZinsAltersgutschriftenUndGuthaben().updateGuthabenZins(getAltersgutschriftenUndGuthaben().getAltersguthaben());
			}
			updateHypoBV();
		} else if (ev.getSource() == getAltersgutschriftenUndGuthaben()) {
			// A new capital is mirrored into the proposal's earlier capital, interest on it is
			// recomputed, and the proposed total is rebuilt, in that order, because
			// updateVorschlagHypoBV reads the proposal capital just set.
			if (ev.getActionCommand().equals("KAPITAL")) {
				getVorschlagAlterskapitalBisher().setKapital(getAltersgutschriftenUndGuthaben().getAltersguthaben());
				getZinsAltersgutschriftenUndGuthaben().updateGuthabenZins(getAltersgutschriftenUndGuthaben().getAltersguthaben());
				updateVorschlagHypoBV();
			} else if (ev.getActionCommand().equals("ZINSSATZ")) {
				getZinsAltersgutschriftenUndGuthaben().setZinssatz(getAltersgutschriftenUndGuthaben().getZinssatz());
			}
			updateHypoBV();
		} else if (ev.getSource() == getBeitragsjahre()) {
			// The condition holds only for the ZYEARS command; BYEARS and any other command just
			// refresh the total.
			if (!ev.getActionCommand().equals("BYEARS") && ev.getActionCommand().equals("ZYEARS")) {
				getZinsAltersgutschriftenUndGuthaben().setJahre(getBeitragsjahre().getJahreZukunft());
				getAltersgutschriftenUndGuthaben().setJahre(getBeitragsjahre().getJahreZukunft());
			}
			updateHypoBV();
		}
	}

	/**
	 * Built with the proposal credits panel and registered back on it, so first use also creates
	 * VorschlagAltersGutschriften; the two panels then refer to each other.
	 */
	private ZinsAltersgutschriftenUndGuthaben getZinsAltersgutschriftenUndGuthaben() {
		if (zinsAltersgutschriftenUndGuthaben == null) {
			zinsAltersgutschriftenUndGuthaben = new ZinsAltersgutschriftenUndGuthaben(getVorschlagAltersGutschriften());
			getVorschlagAltersGutschriften().setAltersgutschriften(zinsAltersgutschriftenUndGuthaben);
			zinsAltersgutschriftenUndGuthaben.setName("Altersgutschriften");
			zinsAltersgutschriftenUndGuthaben.setRentenschadenHypoBVBeitrags(this);
		}
		return zinsAltersgutschriftenUndGuthaben;
	}


	/**
	 * Like the interest panel, this one is registered on VorschlagAltersGutschriften, which thus
	 * holds both actual-value panels.
	 */
	private AltersgutschriftenUndGuthaben getAltersgutschriftenUndGuthaben() {
		if (ivjAltersgutschriftenUndGuthaben == null) {
			ivjAltersgutschriftenUndGuthaben = new AltersgutschriftenUndGuthaben(getVorschlagAltersGutschriften());
			getVorschlagAltersGutschriften().setAltersgutschriftenUndGuthaben(ivjAltersgutschriftenUndGuthaben);
			ivjAltersgutschriftenUndGuthaben.setName("AlterskapitalUndGutschriften");
			ivjAltersgutschriftenUndGuthaben.setRentenschadenHypoBVBeitrags(this);
		}
		return ivjAltersgutschriftenUndGuthaben;
	}

	private Beitragsjahre getBeitragsjahre() {
		if (ivjBeitragsjahre == null) {
			ivjBeitragsjahre = new Beitragsjahre(true);
			ivjBeitragsjahre.setName("Beitragsjahre");
			ivjBeitragsjahre.setRentenschadenHypoBVBeitrags(this);
		}
		return ivjBeitragsjahre;
	}

	private IFButton getCancelButton() {
		if (ivjCancelButton == null) {
			ivjCancelButton = new IFButton();
			ivjCancelButton.setName("CancelButton");
			ivjCancelButton.setText(InputMessages.getString("rentenschaden.exakt.hilfe.hypo.ahv.button.abbrechen"));
			ivjCancelButton.setActionCommand("CANCEL");
		}
		return ivjCancelButton;
	}

	/**
	 * The proposal panel is attached on creation, so HypoBV and VorschlagHypoBV always come as a
	 * pair.
	 */
	private HypoBVBeitrags getHypoBV() {
		if (ivjHypoBV == null) {
			ivjHypoBV = new HypoBVBeitrags();
			ivjHypoBV.setRentenschadenHypoBVBeitrags(this);
			ivjHypoBV.setName("HypoBV");
			ivjHypoBV.setVorschlagHypoBVBeitrags(getVorschlagHypoBV());
		}
		return ivjHypoBV;
	}

	/**
	 * Actual-value panels sit in column 0 and proposals in column 2, in rows 3, 5 and 7; the
	 * buttons span all three columns in row 10, aligned right.
	 */
	private JPanel getJDialogContentPane() {
		if (ivjJDialogContentPane == null) {
			ivjJDialogContentPane = new JPanel();
			ivjJDialogContentPane.setName("JDialogContentPane");
			ivjJDialogContentPane.setLayout(new GridBagLayout());

			GridBagConstraints constraintsAlterskapitalBisher = new GridBagConstraints();
			constraintsAlterskapitalBisher.gridx = 0;
			constraintsAlterskapitalBisher.gridy = 3;
			constraintsAlterskapitalBisher.gridheight = 2;
			constraintsAlterskapitalBisher.fill = GridBagConstraints.BOTH;
			constraintsAlterskapitalBisher.insets = new Insets(8, 12, 4, 7);
			ivjJDialogContentPane.add(getAltersgutschriftenUndGuthaben(), constraintsAlterskapitalBisher);

			GridBagConstraints constraintsVorschlagAltersGutschriften = new GridBagConstraints();
			constraintsVorschlagAltersGutschriften.gridx = 2;
			constraintsVorschlagAltersGutschriften.gridy = 3;
			constraintsVorschlagAltersGutschriften.gridheight = 2;
			constraintsVorschlagAltersGutschriften.fill = GridBagConstraints.BOTH;
			// The larger top inset of 40 moves the proposal credits panel down next to the capital
			// panel in column 0.
			constraintsVorschlagAltersGutschriften.insets = new Insets(40, 7, 4, 12);
			ivjJDialogContentPane.add(getVorschlagAltersGutschriften(),constraintsVorschlagAltersGutschriften);

			GridBagConstraints constraintsAltersgutschriften = new GridBagConstraints();
			constraintsAltersgutschriften.gridx = 0;
			constraintsAltersgutschriften.gridy = 5;
			constraintsAltersgutschriften.gridheight = 2;
			constraintsAltersgutschriften.fill = GridBagConstraints.BOTH;
			constraintsAltersgutschriften.insets = new Insets(0, 12, 4, 7);
			ivjJDialogContentPane.add(getZinsAltersgutschriftenUndGuthaben(), constraintsAltersgutschriften);

			GridBagConstraints constraintsHypoBV = new GridBagConstraints();
			constraintsHypoBV.gridx = 0;
			constraintsHypoBV.gridy = 7;
			constraintsHypoBV.gridheight = 3;
			constraintsHypoBV.fill = GridBagConstraints.BOTH;
			constraintsHypoBV.insets = new Insets(0, 12, 8, 7);
			ivjJDialogContentPane.add(getHypoBV(), constraintsHypoBV);

			GridBagConstraints constraintsVorschlagHypoBV = new GridBagConstraints();
			constraintsVorschlagHypoBV.gridx = 2;
			constraintsVorschlagHypoBV.gridy = 7;
			constraintsVorschlagHypoBV.gridheight = 3;
			constraintsVorschlagHypoBV.fill = GridBagConstraints.BOTH;
			constraintsVorschlagHypoBV.insets = new Insets(0, 7, 8, 12);
			ivjJDialogContentPane.add(getVorschlagHypoBV(), constraintsVorschlagHypoBV);

			GridBagConstraints constraintsButtonsPanel = new GridBagConstraints();
			constraintsButtonsPanel.gridx = 0;
			constraintsButtonsPanel.gridy = 10;
			constraintsButtonsPanel.gridwidth = 3;
			constraintsButtonsPanel.anchor = GridBagConstraints.EAST;
			constraintsButtonsPanel.insets = new Insets(0, 7, 12, 12);
			ivjJDialogContentPane.add(getButtonsPanel(), constraintsButtonsPanel);		
		}
		return ivjJDialogContentPane;
	}
	
	/**
	 * Each button gets its own GridBag panel with horizontal fill and weight 1.0, so it stretches
	 * to the width of its grid cell.
	 */
	private JPanel getOkButtonPanel() {
		if (okButtonPanel == null) {
			okButtonPanel = new JPanel();
			okButtonPanel.setName("okButtonPanel");
			okButtonPanel.setLayout(new GridBagLayout());

			GridBagConstraints constraintsOKButton = new GridBagConstraints();
			constraintsOKButton.gridx = 0;
			constraintsOKButton.gridy = 0;
			constraintsOKButton.fill = GridBagConstraints.HORIZONTAL; 
			constraintsOKButton.weightx = 1.0;

			okButtonPanel.add(getOKButton(), constraintsOKButton);	
		}
		
		return okButtonPanel;
	}

	private JPanel getSaveButtonPanel() {
		if (saveButtonPanel == null) {
			saveButtonPanel = new JPanel();
			saveButtonPanel.setName("saveButtonPanel");
			saveButtonPanel.setLayout(new GridBagLayout());

			GridBagConstraints constraintsOKButton = new GridBagConstraints();
			constraintsOKButton.gridx = 0;
			constraintsOKButton.gridy = 0;
			constraintsOKButton.fill = GridBagConstraints.HORIZONTAL; 
			constraintsOKButton.weightx = 1.0;

			saveButtonPanel.add(getSaveButton(), constraintsOKButton);	
		}
		
		return saveButtonPanel;
	}
	
	
	private JPanel getCancelButtonPanel() {
		if (cancelButtonPanel == null) {
			cancelButtonPanel = new JPanel();
			cancelButtonPanel.setName("cancelButtonPanel");
			cancelButtonPanel.setLayout(new GridBagLayout());

			GridBagConstraints constraintsCancelButton = new GridBagConstraints();
			constraintsCancelButton.gridx = 0;
			constraintsCancelButton.gridy = 0;
			constraintsCancelButton.fill = GridBagConstraints.HORIZONTAL; 
			constraintsCancelButton.weightx = 1.0;
			
			cancelButtonPanel.add(getCancelButton(), constraintsCancelButton);	
		}
		
		return cancelButtonPanel;
	}
	
	
	private JPanel getButtonsPanel() {
		if (buttonsPanel == null) {
			buttonsPanel = new JPanel();
			buttonsPanel.setName("buttonsPanel");
			buttonsPanel.setLayout(getButtonsPanelGridLayout());

			buttonsPanel.add(getSaveButtonPanel(), getSaveButtonPanel().getName());
			buttonsPanel.add(getOkButtonPanel(), getOkButtonPanel().getName());
			buttonsPanel.add(getCancelButtonPanel(), getCancelButtonPanel().getName());
		}
		
		return buttonsPanel;
	}
	
	/**
	 * A fresh layout on each call; GridLayout's default of one row puts the three button panels
	 * added in getButtonsPanel side by side with a 2-pixel gap.
	 */
	private GridLayout getButtonsPanelGridLayout(){
		GridLayout ivjButtonsPanelGridLayout = new GridLayout();
		ivjButtonsPanelGridLayout.setHgap(2);
		ivjButtonsPanelGridLayout.setColumns(2);
		return ivjButtonsPanelGridLayout;
	}

	private IFButton getOKButton() {
		if (ivjOKButton == null) {
			ivjOKButton = new IFButton();
			ivjOKButton.setName("OKButton");
			ivjOKButton.setText(InputMessages.getString("rentenschaden.exakt.hilfe.hypo.ahv.button.ok"));
			ivjOKButton.setActionCommand("OK");
		}
		return ivjOKButton;
	}

	private IFButton getSaveButton() {
		if (saveButton == null) {
			saveButton = new IFButton();
			saveButton.setName("saveButton");
			saveButton.setText(LeonardoMessages.getString("saveButtonText"));
			saveButton.setActionCommand("Save");
		}
		return saveButton;
	}

	
	private VorschlagAltersGutschriften getVorschlagAltersGutschriften() {
		if (ivjVorschlagAltersGutschriften == null) {
			ivjVorschlagAltersGutschriften = new VorschlagAltersGutschriften();
			ivjVorschlagAltersGutschriften.setName("VorschlagAltersGutschriften");
		}
		return ivjVorschlagAltersGutschriften;
	}

	private VorschlagAlterskapitalBisher getVorschlagAlterskapitalBisher() {
		if (ivjVorschlagAlterskapitalBisher == null) {
			ivjVorschlagAlterskapitalBisher = new VorschlagAlterskapitalBisher(true);
			ivjVorschlagAlterskapitalBisher.setName("VorschlagAlterskapitalBisher");
		}
		return ivjVorschlagAlterskapitalBisher;
	}

	private VorschlagBeitragsjahre getVorschlagBeitragsjahre() {
		if (ivjVorschlagBeitragsjahre == null) {
			ivjVorschlagBeitragsjahre = new VorschlagBeitragsjahre(true);
			ivjVorschlagBeitragsjahre.setName("VorschlagBeitragsjahre");
		}
		return ivjVorschlagBeitragsjahre;
	}

	private VorschlagHypoBVBeitrags getVorschlagHypoBV() {
		if (ivjVorschlagHypoBV == null) {
			ivjVorschlagHypoBV = new VorschlagHypoBVBeitrags(true,true);
			ivjVorschlagHypoBV.setName("VorschlagHypoBV");
		}
		return ivjVorschlagHypoBV;
	}

	/**
	 * Called by both constructors; building the content pane here triggers every lazy getter, so
	 * all panels exist before updateFromPrefs runs.
	 */
	private void initialize() {
		setName("Rentenschaden_exakt_hypo_Ahv");
		setDefaultCloseOperation(javax.swing.WindowConstants.DISPOSE_ON_CLOSE);
		setResizable(false);
		setSize(824, 506);
		setModal(true);
        setModalityType(Dialog.ModalityType.DOCUMENT_MODAL);
		setTitle(InputMessages.getString("leo18.rentenschaden.exakt.hilfe.hypo.Bv.title"));
		setContentPane(getJDialogContentPane());
		pack();

		center(getOwnerFrame());
	}

	/**
	*  Command callback. Handles the Save and OK commands;
	*  all other commands are passed on to the superclass.
	*/
	public void processCommand(String command, Object param) {
		if (command.equals("Save")) {
			saveAll();
		} else if (command.equals("OK")) {
			saveAll();
			fResult = getHypoBV().getLeistungen();
			fOK = true;
			dispose();
		} else {
			super.processCommand(command, param);
		}
	}

	/**
	 * Persists the panels in a fixed order; the NamedBoolean lookup leaves a flag object in
	 * fManager, even though the return value is discarded here.
	 */
	private void saveAll() {
		getVorschlagAltersGutschriften().save();
		getBeitragsjahre().save();
		getAltersgutschriftenUndGuthaben().save();
		getZinsAltersgutschriftenUndGuthaben().save();
		getHypoBV().save();
		getNamedBoolean(HYPO_BV_BEITRAGSPRIMAT_SAVED);
	}

	/**
	 * The OK button follows only the mandatory fields of the capital panel; callers reach it
	 * through updateFromPrefs and the public method.
	 */
	public void updateOkButton() {
		getOKButton().setEnabled(getAltersgutschriftenUndGuthaben().isMandatoryFieldsOk());
	}

	/**
	* custom update of gui from u/md
	*/
	public void updateFromPrefs() {
		// Runs the superclass update first; the code below reads fManager and fController, which
		// this class uses but never assigns.
		super.updateFromPrefs();

		getSaveButton().addActionListener(fController);
		getOKButton().addActionListener(fController);
		getCancelButton().addActionListener(fController);

		getVorschlagBeitragsjahre().setManager(fManager);
		getBeitragsjahre().setAttrPrefix(HYPO_BV_BETR);
		getBeitragsjahre().setManager(fManager);
		getAltersgutschriftenUndGuthaben().setAttrPrefix(HYPO_BV_BETR);
		getAltersgutschriftenUndGuthaben().setManager(fManager);
		getVorschlagAlterskapitalBisher().setManager(fManager);
		
		getVorschlagBeitragsjahre().setBV();

		// Proposal panels take their years from VorschlagBeitragsjahre, while the actual-value
		// panels take theirs from Beitragsjahre.
		getVorschlagAlterskapitalBisher().setKapital(getAltersgutschriftenUndGuthaben().getAltersguthaben());
		getVorschlagAlterskapitalBisher().setJahre(getVorschlagBeitragsjahre().getJahreZukunft());
		getVorschlagAltersGutschriften().setJahre(getVorschlagBeitragsjahre().getJahreZukunft());
		getAltersgutschriftenUndGuthaben().setJahre(getBeitragsjahre().getJahreZukunft());
		getZinsAltersgutschriftenUndGuthaben().setJahre(getBeitragsjahre().getJahreZukunft());

		getVorschlagAltersGutschriften().setManager(fManager);
		getZinsAltersgutschriftenUndGuthaben().setZinssatz(getAltersgutschriftenUndGuthaben().getZinssatz());
		getZinsAltersgutschriftenUndGuthaben().setSatzMethod(getVorschlagAltersGutschriften().getZinsMethod());
		getZinsAltersgutschriftenUndGuthaben().setAttrPrefix(HYPO_BV_BETR);
		getZinsAltersgutschriftenUndGuthaben().setManager(fManager);

		// take over a stored future rate when the interest method is 1
		PeriodalTimeline lTimeline = (PeriodalTimeline)fManager.findObject("validincome");
		// The attribute is cast to Float, so a stored value of another type would raise
		// ClassCastException here.
		Float satz = (Float)lTimeline.getAttribute("hypobvbetrzukunft-satz");
		if ((satz != null) && (getVorschlagAltersGutschriften().getZinsMethod() == 1)) {
			getVorschlagAltersGutschriften().setSatz(satz);
		}

		getHypoBV().setAttrPrefix(HYPO_BV_BETR);
		getHypoBV().setManager(fManager);
		getVorschlagHypoBV().setManager(fManager);

		// Registered only after the initial values above are set, so from here on events from
		// these three panels can reach actionPerformed.
		getZinsAltersgutschriftenUndGuthaben().setListener(this);
		getAltersgutschriftenUndGuthaben().setListener(this);
		getBeitragsjahre().setListener(this);

		// Totals are computed once before the defaults are applied, and HypoBV again after the
		// defaults and interest are refreshed, so the final total reflects the defaulted values.
		updateVorschlagHypoBV();
		updateHypoBV();
		getVorschlagHypoBV().setImagePath("/images/03_HypoBv_BP.png");
		
		ensureDefaults();
		
		// The interest is reloaded and the earlier-capital rate synced before the second
		// ensureDefaults call, which can then fill what the first pass could not.
		getZinsAltersgutschriftenUndGuthaben().reloadZins();
		getAltersgutschriftenUndGuthaben().setZinssatz(getVorschlagAlterskapitalBisher().getZinssatz());
		getZinsAltersgutschriftenUndGuthaben().updateGuthabenZins(getAltersgutschriftenUndGuthaben().getAltersguthaben());
		
		ensureDefaults();
		
		updateHypoBV();
		
		updateOkButton();
	}
	
	private void ensureDefaults(){
		//HIER muß in fester Reihenfolge rein!!!!!!!!
		getBeitragsjahre().ensureDefaults(getVorschlagBeitragsjahre());
		getAltersgutschriftenUndGuthaben().ensureDefaults(getVorschlagAlterskapitalBisher());
		getZinsAltersgutschriftenUndGuthaben().ensureDefaults(getVorschlagAltersGutschriften());
		getHypoBV().ensureDefaults(getVorschlagHypoBV());
	}

	/**
	 * Null capital forces a null total; otherwise any null part is skipped. Example: 100000
	 * capital, 5000 interest, null credits and 2000 credit interest give 107000.
	 */
	public void updateHypoBV()
	{
		Integer lValue = getAltersgutschriftenUndGuthaben().getAltersguthaben();

		if (lValue == null) {
			getHypoBV().setKapital (null);
			return;
		}
		Integer lTotal = lValue;
		lValue = getZinsAltersgutschriftenUndGuthaben().getZinsAltersguthaben();
		if (lValue != null) {
			lTotal += lValue;
		}
		lValue = getAltersgutschriftenUndGuthaben().getGutschriften();
		if (lValue != null) {
			lTotal += lValue;
		}
		lValue = getZinsAltersgutschriftenUndGuthaben().getZinsAltersgutschriften();
		if (lValue != null) {
			lTotal += lValue;
		}
		getHypoBV().setKapital(lTotal);
	}

	/**
	 * Unlike updateHypoBV, no single part is required: the total is null only when all four
	 * proposal parts are null, and otherwise sums those present, e.g. null capital, 800 interest,
	 * 12000 credits and null credit interest give 12800.
	 */
	public void updateVorschlagHypoBV()
	{
		Integer lTotal = null;
		Integer lValue;
		lValue = getVorschlagAlterskapitalBisher().getKapital();
		if (lValue != null) {
			lTotal = lValue;
		}
		lValue = getVorschlagAlterskapitalBisher().getZins();
		if (lValue != null) {
			if (lTotal == null) {
				lTotal = lValue;
			} else {
				lTotal += lValue;
			}
		}
		lValue = getVorschlagAltersGutschriften().getGutschriften();
		if (lValue != null) {
			if (lTotal == null) {
				lTotal = lValue;
			} else {
				lTotal += lValue;
			}
		}
		lValue = getVorschlagAltersGutschriften().getZins();
		if (lValue != null) {
			if (lTotal == null) {
				lTotal = lValue;
			} else {
				lTotal += lValue;
			}
		}
		getVorschlagHypoBV().setKapital(lTotal);
	}

	public Float getVorschlagBisherZinssatz() {
		return getVorschlagAlterskapitalBisher().getBisherZinssatzValue();
	}

	/**
	 * Future years may not exceed the AHV age minus the larger of accident age and 25, floored at
	 * 0; e.g. AHV age 65 and accident age 20 give 65 - 25 = 40, so 41 is over and 40 is not.
	 */
	public boolean isFutureYearsLimitExceeded(Integer lNewValidValue){
		if(noGui){
			return false;
		}
		final NamedPerson harmed = (NamedPerson)fManager.findObject("harmed");
		final int ageOnUt = harmed.getAgeOnAccident();
		final int ahvAge = harmed.getAHVAge();

		final int maxFutureYears = Math.max(ahvAge - Math.max(ageOnUt, 25), 0);
		if(lNewValidValue > maxFutureYears){
			return true;
		}
		return false;
	}

	/**
	 * A missing object may come back as null or as ObjectNotDeclaredError; both cases create a new
	 * NamedBoolean and add it to fManager, so a second call finds the first one.
	 */
	private NamedBoolean getNamedBoolean(String name) {
		NamedBoolean namedBoolean = null;
		try {
			namedBoolean = (NamedBoolean)fManager.findObject(name);
		} catch (ObjectNotDeclaredError e) {}
		if(namedBoolean == null) {
			namedBoolean = new NamedBoolean(name, fManager);
			fManager.addObject(namedBoolean);
		}

		return namedBoolean;
	}
	
	public Integer getVorschlagFutureJahreValue (){
		return getVorschlagBeitragsjahre().getJahreZukunft();
	}

	public Float getVorschlagUmwandlung()
	{
		return getVorschlagHypoBV().getRentenUmwandlung();
	}

	/**
	 * Differs from updateHypoBV: a null Altersguthaben does not force null, and the credits are
	 * recomputed from the proposal over Beitragsjahre's future years, rounded to the nearest whole
	 * number (1234.5 becomes 1235). The result is null only if every part is null.
	 */
	public Integer getCalculatedHypoAlterskapital()
	{
		Integer lTotal      = null;
		Integer lValue;

		lValue = getAltersgutschriftenUndGuthaben().getAltersguthaben();
		if (lValue != null) {
			lTotal = lValue;
		}
		lValue = getZinsAltersgutschriftenUndGuthaben().getZinsAltersguthaben();
		if (lValue != null) {
			if (lTotal == null) {
				lTotal = lValue;
			} else {
				lTotal += lValue;
			}
		}
		
		Float gutschriften = getVorschlagAltersGutschriften().calculateGutschriften(getBeitragsjahre().getJahreZukunft());
		
		Integer gutschriftenInteger = null;
		if(gutschriften != null)
			gutschriftenInteger = (int)Math.round(gutschriften.doubleValue());
		
		lValue = gutschriftenInteger;
		
		if (lValue != null) {
			if (lTotal == null) {
				lTotal = lValue;
			} else {
				lTotal += lValue;
			}
		}
		lValue = getZinsAltersgutschriftenUndGuthaben().getZinsAltersgutschriften();
		if (lValue != null) {
			if (lTotal == null) {
				lTotal = lValue;
			} else {
				lTotal += lValue;
			}
		}

		return lTotal;
	}

	/**
	 * Same value the OK command stores in fResult, without saving or closing.
	 */
	public Integer getCalculatedResult()
	{
		return getHypoBV().getLeistungen();
	}
	
	/**
	 * Meant to be set before isFutureYearsLimitExceeded is used without a shown dialog.
	 */
	public void setNoGui(boolean noGui) {
	this.noGui = noGui;
	}

}
