/*
 * Builds a modal dialog whose content pane holds an Altersguthaben panel, a
 * HypoBVBeitragsTeilrente panel, a VorschlagHypoBVBeitrags panel and OK/Cancel buttons, each
 * created lazily by its getter. After construction, updateFromPrefs wires the shared controller
 * and fManager into the panels, registers this dialog as listener of the Altersguthaben and
 * Beitragsjahre panels, and computes the first sums. From then on actionPerformed copies capital
 * or years between panels and calls updateHypoBV or updateVorschlagHypoBV to push capital plus
 * interest into the two HypoBV panels. On OK, processCommand saves three panels, stores
 * getLeistungen in fResult, sets fOK and disposes; other commands go to the superclass.
 */
package ifactory.leonardo.gui.rentenschaden;

import com.calbetra.leonardo.gui.messages.InputMessages;
import com.calbetra.swing.IFButton;

import ifactory.leonardo.gui.ObjectSpaceDialog;

import java.awt.Frame;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;

import javax.swing.JPanel;


public class RentenschadenTeilrenteBVBeitragsVoll extends ObjectSpaceDialog {

	private JPanel contentPane;
	
	/**
	 * Editable panel; its KAPITAL events feed the suggested capital, and its capital and interest
	 * form the sum passed to hypoBVBeitrags.
	 */
	private Altersguthaben alterskapitalBisher;
	/**
	 * Uses attribute prefix "teilrbvbetr" and is saved on OK; its future years are copied into the
	 * Altersguthaben panel.
	 */
	private Beitragsjahre beitragsjahre;
	private HypoBVBeitragsTeilrente hypoBVBeitrags;
	private VorschlagAlterskapitalBisher vorschlagAlterskapitalBisher;

	/**
	 * Only used in updateFromPrefs, where it supplies the future years for the suggested capital
	 * panel.
	 */
	private VorschlagBeitragsjahre vorschlagBeitragsjahre;
	private VorschlagHypoBVBeitrags vorschlagHypoBVBeitrags;

	
	private IFButton cancelButton, okButton;
	private JPanel cancelButtonPanel, okButtonPanel;
	private JPanel buttonsPanel;

/**
 * Both constructors only build the layout; panels get their manager and listeners in
 * updateFromPrefs.
 */
public RentenschadenTeilrenteBVBeitragsVoll() {
	super();
	initialize();
}
public RentenschadenTeilrenteBVBeitragsVoll(Frame owner) {
	super(owner);
	initialize();
}
/**
 * Sources are matched by identity, and the "ZINSSATZ" and "BYEARS" branches change nothing
 * themselves but still reach the recalculation below.
 */
public void actionPerformed(ActionEvent ev) {
	if( ev.getSource() == getAltersguthaben() ) {
		if( ev.getActionCommand().equals("KAPITAL") ) {
			getVorschlagAlterskapitalBisher().setKapital(getAltersguthaben().getAltersguthaben());
		} else if( ev.getActionCommand().equals("ZINSSATZ") ) {
		}
		// Suggestion sum first, then the actual sum; a KAPITAL event changes the suggestion's
		// capital, and a ZINSSATZ event may change the interest that updateHypoBV reads.
		updateVorschlagHypoBV();
		updateHypoBV();
	} else if( ev.getSource() == getBeitragsjahre() ) {
		if( ev.getActionCommand().equals("ZYEARS") ) {
			// Keeps the Altersguthaben years in step with the contribution years; only the actual
			// sum is recomputed afterward.
			getAltersguthaben().setJahre(getBeitragsjahre().getJahreZukunft());		
		} else if( ev.getActionCommand().equals("BYEARS") ) {
		}
		updateHypoBV();
	}
}
private Altersguthaben getAltersguthaben() {
	if( alterskapitalBisher == null ) {
		alterskapitalBisher = new Altersguthaben(true);
		alterskapitalBisher.setName("AlterskapitalBisher");
	}
	return alterskapitalBisher;
}
private Beitragsjahre getBeitragsjahre() {
	if( beitragsjahre == null ) {
		beitragsjahre = new Beitragsjahre(true,true);
		beitragsjahre.setName("Beitragsjahre");
	}
	return beitragsjahre;
}
private IFButton getCancelButton() {
	if( cancelButton == null ) {
		cancelButton = new IFButton();
		cancelButton.setName("CancelButton");
		cancelButton.setText(InputMessages.getString("rentenschaden.exakt.hilfe.hypo.ahv.button.abbrechen"));
		cancelButton.setActionCommand("CANCEL");
	}
	return cancelButton;
}
private HypoBVBeitragsTeilrente getHypoBVBeitrags() {
	if( hypoBVBeitrags == null ) {
		hypoBVBeitrags = new HypoBVBeitragsTeilrente(true);
		hypoBVBeitrags.setName("HypoBVBeitrags");
	}
	return hypoBVBeitrags;
}
/**
 * Column 0 holds Altersguthaben in rows 3–4 and HypoBV in rows 5–7, column 2 holds the suggestion
 * in rows 5–7 and the buttons in row 8, anchored east. GridBagLayout gives empty rows and columns
 * zero size, so rows 0–2 and column 1 take no space.
 */
private JPanel getJDialogContentPane() {
	if( contentPane == null ) {
		contentPane = new JPanel();
		contentPane.setName("JDialogContentPane");
		
		contentPane.setLayout(new GridBagLayout());

		GridBagConstraints constraintsButtons = new java.awt.GridBagConstraints();

		constraintsButtons.gridx = 2; constraintsButtons.gridy = 8;

		constraintsButtons.anchor = java.awt.GridBagConstraints.EAST;

		constraintsButtons.insets = new java.awt.Insets(4, 7, 12, 12);

		contentPane.add(getButtonsPanel(), constraintsButtons);

		GridBagConstraints constraintsAlterskapitalBisher = new java.awt.GridBagConstraints();
		constraintsAlterskapitalBisher.gridx = 0; constraintsAlterskapitalBisher.gridy = 3;
		constraintsAlterskapitalBisher.gridheight = 2;
	    constraintsAlterskapitalBisher.fill = GridBagConstraints.BOTH;
		constraintsAlterskapitalBisher.insets = new java.awt.Insets(0, 12, 4, 7);
		contentPane.add(getAltersguthaben(), constraintsAlterskapitalBisher);
		
		GridBagConstraints constraintsHypoBVBeitrags = new java.awt.GridBagConstraints();
		constraintsHypoBVBeitrags.gridx = 0; constraintsHypoBVBeitrags.gridy = 5;
		constraintsHypoBVBeitrags.gridheight = 3;
	    constraintsHypoBVBeitrags.fill = GridBagConstraints.BOTH;
		constraintsHypoBVBeitrags.insets = new java.awt.Insets(0, 12, 4, 7);
		contentPane.add(getHypoBVBeitrags(), constraintsHypoBVBeitrags);
				
		GridBagConstraints constraintsVorschlagHypoBVBeitrags = new java.awt.GridBagConstraints();
		constraintsVorschlagHypoBVBeitrags.gridx = 2; constraintsVorschlagHypoBVBeitrags.gridy = 5;
		constraintsVorschlagHypoBVBeitrags.gridheight = 3;
	    constraintsVorschlagHypoBVBeitrags.fill = GridBagConstraints.BOTH;
		constraintsVorschlagHypoBVBeitrags.insets = new java.awt.Insets(0, 7, 4, 12);
		contentPane.add(getVorschlagHypoBVBeitrags(), constraintsVorschlagHypoBVBeitrags);
	}
	return contentPane;
}
/**
 * The wrapper panel with weightx 1.0 and horizontal fill lets the button stretch to the width its
 * grid cell gives it.
 */
private JPanel getCancelButtonPanel() {
	if( cancelButtonPanel == null ) {
		cancelButtonPanel = new JPanel();
		cancelButtonPanel.setName("cancelButtonPanel");
		
		cancelButtonPanel.setLayout(new GridBagLayout());

		GridBagConstraints constraintsCancelButton = new GridBagConstraints();

		constraintsCancelButton.gridx = 0; constraintsCancelButton.gridy = 0;

		constraintsCancelButton.fill = GridBagConstraints.HORIZONTAL;

		constraintsCancelButton.weightx = 1.0D;
		cancelButtonPanel.add(getCancelButton(), constraintsCancelButton);
	}
	return cancelButtonPanel;
}
private JPanel getOkButtonPanel() {
	if( okButtonPanel == null ) {
		okButtonPanel = new JPanel();
		okButtonPanel.setName("okButtonPanel");
		
		okButtonPanel.setLayout(new GridBagLayout());

		GridBagConstraints constraintsOKButton = new GridBagConstraints();

		constraintsOKButton.gridx = 0; constraintsOKButton.gridy = 0;

		constraintsOKButton.fill = GridBagConstraints.HORIZONTAL;

		constraintsOKButton.weightx = 1.0D;
		okButtonPanel.add(getOKButton(), constraintsOKButton);
	}
	return okButtonPanel;
}
/**
 * The default GridLayout has one row, so OK and Cancel sit side by side in cells of equal width.
 * GridLayout ignores the name strings passed as constraints.
 */
private JPanel getButtonsPanel() {
	if( buttonsPanel == null ) {
		buttonsPanel = new JPanel();
		buttonsPanel.setName("buttonsPanel");
		buttonsPanel.setLayout(getJPanel3GridLayout());
		buttonsPanel.add(getOkButtonPanel(),getOkButtonPanel().getName());
		buttonsPanel.add(getCancelButtonPanel(),getCancelButtonPanel().getName());
	}
	return buttonsPanel;
}
/**
 * Builds a new layout on every call, unlike the cached getters.
 */
private GridLayout getJPanel3GridLayout() {
	GridLayout gridLayout;
	gridLayout = new GridLayout();
	gridLayout.setHgap(2);
	gridLayout.setColumns(2);
	return gridLayout;
}
private IFButton getOKButton() {
	if( okButton == null ) {
		okButton = new IFButton();
		okButton.setName("OKButton");
		okButton.setText(InputMessages.getString("rentenschaden.exakt.hilfe.hypo.ahv.button.ok"));
		okButton.setActionCommand("OK");
	}
	return okButton;
}
private VorschlagAlterskapitalBisher getVorschlagAlterskapitalBisher() {
	if( vorschlagAlterskapitalBisher == null ) {
		vorschlagAlterskapitalBisher = new VorschlagAlterskapitalBisher();
		vorschlagAlterskapitalBisher.setName("VorschlagAlterskapitalBisher");
	}
	return vorschlagAlterskapitalBisher;
}
private VorschlagBeitragsjahre getVorschlagBeitragsjahre() {
	if( vorschlagBeitragsjahre == null ) {
		vorschlagBeitragsjahre = new VorschlagBeitragsjahre();
		vorschlagBeitragsjahre.setName("VorschlagBeitragsjahre");
	}
	return vorschlagBeitragsjahre;
}
private VorschlagHypoBVBeitrags getVorschlagHypoBVBeitrags() {
	if( vorschlagHypoBVBeitrags == null ) {
		vorschlagHypoBVBeitrags = new VorschlagHypoBVBeitrags(true);
		vorschlagHypoBVBeitrags.setName("VorschlagHypoBVBeitrags");
	}
	return vorschlagHypoBVBeitrags;
}
private void initialize() {
	setName("Rentenschaden_exakt_bv_voll");
	setDefaultCloseOperation(javax.swing.WindowConstants.DISPOSE_ON_CLOSE);
	setResizable(false);
	setSize(830, 417);
	setModal(true);
	// This overrides the modality set just above: only windows under the same top-level owner are
	// blocked.
	setModalityType(java.awt.Dialog.ModalityType.DOCUMENT_MODAL);
	setTitle(InputMessages.getString("leo18.rentenschaden.exakt.hilfe.teil.Bv.50.title"));
	setContentPane(getJDialogContentPane());
	
	// pack sizes the dialog to its content's preferred size, replacing the size set above.
	pack();
	center(getOwnerFrame());
}
public void processCommand(String command, Object data)
{
	// The panels are saved before getLeistungen is read, so fResult reflects the stored inputs.
	if( command.equals("OK") ) {
		getBeitragsjahre().save();
		getAltersguthaben().save();
		getHypoBVBeitrags().save();
		fResult = getHypoBVBeitrags().getLeistungen();
		fOK = true;
		dispose();
	} else {
		super.processCommand(command,data);
	}
}
public void updateFromPrefs()
{
	super.updateFromPrefs();
	
	// Each call adds the controller again, so a second call would make every button notify it
	// twice.
	getOKButton().addActionListener(fController);
	getCancelButton().addActionListener(fController);

	getVorschlagBeitragsjahre().setManager(fManager);
	// The attribute prefix is set before the manager for each panel that has one. Beitragsjahre
	// gets its manager before its future years are read.
	getBeitragsjahre().setAttrPrefix("teilrbvbetr");
	getBeitragsjahre().setManager(fManager);
		getAltersguthaben().setJahre(getBeitragsjahre().getJahreZukunft());
	getAltersguthaben().setManager(fManager);
	getVorschlagAlterskapitalBisher().setManager(fManager);	
		getVorschlagBeitragsjahre().setBV();
		getVorschlagAlterskapitalBisher().setKapital(getAltersguthaben().getAltersguthaben());
		getVorschlagAlterskapitalBisher().setJahre(getVorschlagBeitragsjahre().getJahreZukunft());
	getHypoBVBeitrags().setAttrPrefix("hypobvbetr");
	getHypoBVBeitrags().setManager(fManager);
	getVorschlagHypoBVBeitrags().setManager(fManager);
	
	getAltersguthaben().setListener(this);
	getBeitragsjahre().setListener(this);
		// Computed once after wiring, so both HypoBV panels show a sum before any event arrives.
		updateVorschlagHypoBV();
		updateHypoBV();

	getVorschlagHypoBVBeitrags().setImagePath("/images/03_TeilrBv100_BP.png");
}
// Capital plus interest; null only if both parts are missing.
public void updateHypoBV()
	{
		// Example: capital 120000 and interest 3000 give 123000. Capital null and interest 3000
		// give 3000. Both null pass null to setKapital. The int sum wraps on overflow.
		Integer lTotal = null;
		Integer lValue = getAltersguthaben().getAltersguthaben();
		if( lValue != null ) {
			lTotal = lValue;
		}
		lValue = getAltersguthaben().getZins();
		if( lValue != null ) {
			if( lTotal == null ) {
				lTotal = lValue;
			} else {
				lTotal = Integer.valueOf(
					lTotal.intValue() + lValue.intValue());
			}
		}
		
		getHypoBVBeitrags().setKapital(lTotal);
	}
/**
 * Same summing rule as updateHypoBV, read from the suggested capital panel and written to the
 * suggestion HypoBV panel.
 */
public void updateVorschlagHypoBV()
	{
		Integer lTotal = null;
		Integer lValue = getVorschlagAlterskapitalBisher().getKapital();
		if( lValue != null ) {
			lTotal = lValue;
		}
		lValue = getVorschlagAlterskapitalBisher().getZins();
		if( lValue != null ) {
			if( lTotal == null ) {
				lTotal = lValue;
			} else {
				lTotal = Integer.valueOf(
					lTotal.intValue() + lValue.intValue());
			}
		}
		
		getVorschlagHypoBVBeitrags().setKapital(lTotal);
	}
/**
 * Reads the panel's current value rather than the fResult stored on OK.
 */
public Integer getCalculatedResult()
{
	return getHypoBVBeitrags().getLeistungen();
}
}
