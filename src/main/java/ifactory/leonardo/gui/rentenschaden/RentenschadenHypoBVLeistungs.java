/*
 * Builds a fixed-size modal dialog where the user edits contribution years, insured earnings and a
 * resulting benefit amount, each held in its own lazily created component. A second set of
 * proposal components is never placed in the layout; it only supplies default values and reference
 * figures that other classes can read through the public getters. updateFromPrefs must run before
 * the dialog is used, because it hands the shared fManager and fController to every component,
 * registers the button listeners and then fills empty fields from the proposals. Save and OK both
 * persist the three edited components and register a marker object in the object space, and OK
 * also stores the benefit as fResult and closes the dialog.
 */
package ifactory.leonardo.gui.rentenschaden;

import com.calbetra.leonardo.gui.messages.InputMessages;
import com.calbetra.leonardo.gui.messages.LeonardoMessages;
import com.calbetra.swing.IFButton;

import ifactory.leonardo.gui.ObjectSpaceDialog;
import ifactory.leonardo.model.NamedBoolean;
import ifactory.leonardo.model.NamedPerson;
import ifactory.leonardo.model.ObjectNotDeclaredError;

import java.awt.Dialog;
import java.awt.Frame;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.GridLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;

import javax.swing.Box;
import javax.swing.JPanel;
import javax.swing.WindowConstants;

public class RentenschadenHypoBVLeistungs extends ObjectSpaceDialog {

	/**
	 * Name of the marker object that saveAll looks up or creates in the object space after each
	 * save.
	 */
	public final static String HYPO_BV_LEISTUNGSPRIMAT_SAVED = "hypoBvLeistungsPrimatSaved";
    private JPanel ivjJDialogContentPane = null;
    private Beitragsjahre ivjBeitragsjahre = null;
    private VersicherterVerdienst ivjVersicherterVerdienst = null;
    private VorschlagBeitragsjahre ivjVorschlagBeitragsjahre = null;
    private HypoBVLeistungs ivjHypoBVLeistungs = null;
    private VorschlagVersicherterVerdienst ivjVorschlagVersicherterVerdienst = null;
    private VorschlagHypoBVLeistungs ivjVorschlagHypoBVLeistungs = null;

    private IFButton ivjCancelButton = null;
    private IFButton ivjOKButton = null;
    private IFButton saveButton = null;
    private JPanel cancelButtonPanel = null;  
    private JPanel okButtonPanel = null; 
    private JPanel saveButtonPanel = null;            
    private JPanel buttonsPanel = null; 


	
	public RentenschadenHypoBVLeistungs() {
		super();
		initialize();	
	}


	public RentenschadenHypoBVLeistungs(Frame owner) {
		super(owner);
		initialize();
	}


	/**
	 * Only events from the earnings panel are handled; its insured earnings are copied into the
	 * benefit panel so both show the same figure. The years panel also has this dialog as
	 * listener, but its events match neither branch and are ignored.
	 */
	public void actionPerformed(ActionEvent ev) {
		Object o = ev.getSource();
		if (o == getVersicherterVerdienst()) {
			getHypoBVLeistungs().setVersicherterVerdienst(
				getVersicherterVerdienst().getVersicherterVerdienst());
		}
	}


	/**
	 * Like every getter here, this creates the component on first call and returns the same
	 * instance afterwards, so layout, listener wiring and saving all act on one object. The years
	 * panel also gets a back-reference to this dialog.
	 */
	private Beitragsjahre getBeitragsjahre() {
		if (ivjBeitragsjahre == null) {
			ivjBeitragsjahre = new Beitragsjahre();
			ivjBeitragsjahre.setName("Beitragsjahre");
			ivjBeitragsjahre.setRentenschadenHypoBVLeistungs(this);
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


	private HypoBVLeistungs getHypoBVLeistungs() {
		if (ivjHypoBVLeistungs == null) {
			ivjHypoBVLeistungs = new HypoBVLeistungs();
			ivjHypoBVLeistungs.setName("HypoBVLeistungs");
		}
		return ivjHypoBVLeistungs;
	}


	/**
	 * Rows 2, 3 and 4 hold the earnings panel, the benefit panel and the button row. The years
	 * panel and the proposal components are not added.
	 */
	private JPanel getJDialogContentPane() {
		if (ivjJDialogContentPane == null) {
			ivjJDialogContentPane = new JPanel();
			ivjJDialogContentPane.setName("JDialogContentPane");
			ivjJDialogContentPane.setLayout(new GridBagLayout());
			
			GridBagConstraints gridBagConstraints1 = new GridBagConstraints();
			gridBagConstraints1.gridx = 0;
			gridBagConstraints1.gridy = 2;
			gridBagConstraints1.fill = GridBagConstraints.BOTH;
			gridBagConstraints1.insets = new Insets(0, 12, 4, 7);
			ivjJDialogContentPane.add(getVersicherterVerdienst(), gridBagConstraints1);
						
			GridBagConstraints gridBagConstraints2 = new GridBagConstraints();
			gridBagConstraints2.gridx = 0;
			gridBagConstraints2.gridy = 3;		
			gridBagConstraints2.fill = GridBagConstraints.BOTH;
			gridBagConstraints2.insets = new Insets(0, 12, 8, 7);
			ivjJDialogContentPane.add(getHypoBVLeistungs(), gridBagConstraints2);

			GridBagConstraints constraintsStrut = new GridBagConstraints();
			constraintsStrut.gridx = 2;
			constraintsStrut.gridy = 1;
			constraintsStrut.gridwidth = 2;
			constraintsStrut.fill = GridBagConstraints.BOTH;
			constraintsStrut.insets = new Insets(0, 7, 4, 12);
			// A 170-pixel strut in columns 2 and 3 of row 1 reserves width to the right of the
			// panels even though nothing visible sits there.
			ivjJDialogContentPane.add(Box.createHorizontalStrut(170), constraintsStrut);
			
			GridBagConstraints gridBagConstraintsJPanel2 = new GridBagConstraints();
			gridBagConstraintsJPanel2.gridx = 0;
			gridBagConstraintsJPanel2.gridy = 4;
			gridBagConstraintsJPanel2.gridwidth = 4;
			gridBagConstraintsJPanel2.weightx = 1.0;
			// The button row spans four columns and weightx 1.0 lets it take extra width, while
			// EAST keeps the buttons right-aligned.
			gridBagConstraintsJPanel2.anchor = GridBagConstraints.EAST;
			gridBagConstraintsJPanel2.insets = new Insets(0, 12, 12, 12);
			ivjJDialogContentPane.add(getButtonsPanel(), gridBagConstraintsJPanel2);			
		}
		return ivjJDialogContentPane;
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


	/**
	 * Buttons appear left to right as Save, OK, Cancel. The panel name passed as constraint is
	 * ignored by GridLayout.
	 */
	private JPanel getButtonsPanel() {
		if (buttonsPanel == null) {
			buttonsPanel = new JPanel();
			buttonsPanel.setName("buttonsPanel");
			buttonsPanel.setLayout(getJPanel2GridLayout());
			buttonsPanel.add(getSaveButtonPanel(), getSaveButtonPanel().getName());
			buttonsPanel.add(getOkButtonPanel(), getOkButtonPanel().getName());
			buttonsPanel.add(getCancelButtonPanel(), getCancelButtonPanel().getName());
		}
		return buttonsPanel;
	}

	/**
	 * The default GridLayout has one row, and with a nonzero row count the column count is
	 * ignored, so the three button panels end up in one row of three equal cells 2 pixels apart. A
	 * new layout is built on every call.
	 */
	private GridLayout getJPanel2GridLayout() {
		GridLayout ivjJPanel2GridLayout = new GridLayout();
		ivjJPanel2GridLayout.setHgap(2);
		ivjJPanel2GridLayout.setColumns(2);
		return ivjJPanel2GridLayout;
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
			// The action command must match the "Save" branch in processCommand.
			saveButton.setActionCommand("Save");
		}
		return saveButton;
	}


	private VersicherterVerdienst getVersicherterVerdienst() {
		if (ivjVersicherterVerdienst == null) {
			ivjVersicherterVerdienst = new VersicherterVerdienst();
			ivjVersicherterVerdienst.setName("VersicherterVerdienst");
			ivjVersicherterVerdienst.setRentenschadenHypoBVLeistungs(this);
		}
		return ivjVersicherterVerdienst;
	}


	private VorschlagBeitragsjahre getVorschlagBeitragsjahre() {
		if (ivjVorschlagBeitragsjahre == null) {
			ivjVorschlagBeitragsjahre = new VorschlagBeitragsjahre();
			ivjVorschlagBeitragsjahre.setName("VorschlagBeitragsjahre");
		}
		return ivjVorschlagBeitragsjahre;
	}


	private VorschlagHypoBVLeistungs getVorschlagHypoBVLeistungs() {
		if (ivjVorschlagHypoBVLeistungs == null) {
			ivjVorschlagHypoBVLeistungs = new VorschlagHypoBVLeistungs();
			ivjVorschlagHypoBVLeistungs.setName("VorschlagHypoBVLeistungs");
		}

		return ivjVorschlagHypoBVLeistungs;

	}


	private VorschlagVersicherterVerdienst getVorschlagVersicherterVerdienst() {
		if (ivjVorschlagVersicherterVerdienst == null) {
			ivjVorschlagVersicherterVerdienst = new VorschlagVersicherterVerdienst();
			ivjVorschlagVersicherterVerdienst.setName("VorschlagVersicherterVerdienst");
		}
		return ivjVorschlagVersicherterVerdienst;
	}


	private void initialize() {
		setName("Rentenschaden_exakt_hypo_Bv_Leistung");
		setDefaultCloseOperation(WindowConstants.DISPOSE_ON_CLOSE);
		setResizable(false);
		// pack below replaces this size with the preferred size of the content pane.
		setSize(854, 489);
		setModal(true);
		// Overrides the application-wide modality set by setModal, so only windows of the same
		// document are blocked.
		setModalityType(Dialog.ModalityType.DOCUMENT_MODAL);
		setTitle(InputMessages.getString("leo18.rentenschaden.exakt.hilfe.hypo.Bv.leistung.title"));
		setContentPane(getJDialogContentPane());
		pack();
		center(getOwnerFrame());
	}


	/**
	 * Commands arrive from fController through the three buttons. command must not be null, since
	 * equals is called on it. "Save" persists and leaves the dialog open, and anything else, such
	 * as "CANCEL", goes to the superclass.
	 */
	public void processCommand(String command, Object param) {

		if (command.equals("Save")) {
			saveAll();
		} else if (command.equals("OK")) {
			// Saving happens before the benefit is read, so fResult matches what was persisted.
			saveAll();
			fResult = getHypoBVLeistungs().getLeistungen();
			fOK = true;
			dispose();
		} else {
			super.processCommand(command, param);
		}
	}


	private void saveAll() {
		// The three edited components are saved in a fixed order: years, earnings, benefit. The
		// proposal components are never saved.
		getBeitragsjahre().save();
		getVersicherterVerdienst().save();
		getHypoBVLeistungs().save();
		
		// makes sure the "saved" marker object exists in the object space
		getNamedBoolean(HYPO_BV_LEISTUNGSPRIMAT_SAVED);			
	}


	/**
	 * Each call adds the controller to the buttons again, and Swing keeps duplicate listeners, so
	 * a second call would deliver every click twice.
	 */
	public void updateFromPrefs() {
		super.updateFromPrefs();
		getSaveButton().addActionListener(fController);
		getOKButton().addActionListener(fController);
		getCancelButton().addActionListener(fController);
		getVorschlagBeitragsjahre().setManager(fManager);
		getVorschlagVersicherterVerdienst().setManager(fManager);
		getVorschlagHypoBVLeistungs().setManager(fManager);
		// The proposal years are switched to their BV mode before ensureDefaults reads them.
		getVorschlagBeitragsjahre().setBV();
		// The proposal benefit takes its earnings from the proposal earnings, mirroring what
		// actionPerformed does for the edited panels.
		getVorschlagHypoBVLeistungs().setVersicherterVerdienst(
			getVorschlagVersicherterVerdienst().getVersicherterVerdienst());
		getBeitragsjahre().setAttrPrefix("hypobvleist");
		getBeitragsjahre().setManager(fManager);
		getVersicherterVerdienst().setManager(fManager);
		getHypoBVLeistungs().setManager(fManager);
		getBeitragsjahre().setListener(this);
		getVersicherterVerdienst().setListener(this);
		
		getVorschlagHypoBVLeistungs().setImagePath("/images/04_HypoBv_LP.gif");

		// Defaults are applied last, once every component has its manager and listeners.
		ensureDefaults();
	}


	/**
	 * The two year counts are overwritten with proposal values on every call. The earnings and
	 * rate fields are filled only when null, so values already entered there survive.
	 */
	private void ensureDefaults() {
		getBeitragsjahre().setJahreBisher(
			getVorschlagBeitragsjahre().getJahreBisher());
		getBeitragsjahre().setJahreZukunft(
			getVorschlagBeitragsjahre().getJahreZukunft());
		if (getVersicherterVerdienst().getAnrechenbarerJahresverdienst() == null) {
			getVersicherterVerdienst().setAnrechenbarerJahresverdienst(
				getVorschlagVersicherterVerdienst().getAnrechenbarerVerdienst());
		}
		if (getVersicherterVerdienst().getKoordinationsAbzug() == null) {
			getVersicherterVerdienst().setKoordinationsAbzug(
				getVorschlagVersicherterVerdienst().getKoordAbzug());
		}
		if (getVersicherterVerdienst().getVersicherterVerdienst() == null) {
			getVersicherterVerdienst().setVersicherterVerdienst(
				getVorschlagVersicherterVerdienst().getVersicherterVerdienst());
		}
		if (getHypoBVLeistungs().getVersicherterVerdienst() == null) {
			getHypoBVLeistungs().setVersicherterVerdienst(
				getVorschlagVersicherterVerdienst().getVersicherterVerdienst());
		}
		if (getHypoBVLeistungs().getRentensatz() == null) {
			getHypoBVLeistungs().setRentensatz(
				getVorschlagHypoBVLeistungs().getRentensatz());
		}
	}


	/**
	 * Allowed past years are the age at the accident minus 25, floored at 0. At age 40 the limit
	 * is 15, so 16 is exceeded. At age 22 the limit is 0, so any positive value is exceeded. The
	 * "harmed" object must exist as a NamedPerson and the argument must be non-null.
	 */
	public boolean isPastYearsLimitExceeded(Integer lNewValidValue) {
	   NamedPerson harmed = (NamedPerson) fManager.findObject("harmed");
	   int ageOnUt = harmed.getAgeOnAccident();
	   int maxPastYears = Math.max(ageOnUt - 25, 0);
	   return lNewValidValue.intValue() > maxPastYears;
	   }


	/**
	 * Allowed future years run from the later of accident age and 25 up to the AHV age, floored at
	 * 0. With AHV age 65 and accident age 40 the limit is 25. With accident age 20 it is 65 - 25 =
	 * 40.
	 */
	public boolean isFutureYearsLimitExceeded(Integer lNewValidValue) {
		   NamedPerson harmed = (NamedPerson) fManager.findObject("harmed");
		   int ageOnUt = harmed.getAgeOnAccident();
		   int maxFutureYears = Math.max(harmed.getAHVAge().intValue() - Math.max(ageOnUt, 25), 0);
		   return lNewValidValue.intValue() > maxFutureYears;
		}


	public Integer getVorschlagBisherJahreValue() {
		return getVorschlagBeitragsjahre().getJahreBisher();
	}

	
	public Integer getVorschlagFutureJahreValue() {
		return getVorschlagBeitragsjahre().getJahreZukunft();
	}

	
	/**
	 * past says which field firstYears came from, and it is added to the last valid value of the
	 * other field. With AHV age 65 the limit is 40, so 15 past plus 26 future gives 41 and is
	 * exceeded. If either value is null the result is false.
	 */
	public boolean isYearsLimitExceeded(Integer firstYears, boolean past) {
		 NamedPerson harmed = (NamedPerson) fManager.findObject("harmed");
		 int maxYears = harmed.getAHVAge().intValue() - 25;
		 Integer secondYears = past ? getBeitragsjahre().getZukunftJahre().getLastValidValue() :
		     getBeitragsjahre().getBisherJahre().getLastValidValue();
		 return secondYears != null && firstYears != null &&
			    firstYears.intValue() + secondYears.intValue() > maxYears;
	    
	}


	public Integer getVorschlagBisherVerdienstAnrechenbar() {
		 // Reads the value of the proposal's yearly earnings field, not the result of
		 // getAnrechenbarerVerdienst used elsewhere.
		 return getVorschlagVersicherterVerdienst().getJahresVerd().getValue();
	}


	/**
	 * Returns the existing object under this name, or creates one and registers it with fManager.
	 * Both an undeclared name and a null lookup lead to creation, so a second call finds the first
	 * one's object. An object of another type under this name would fail the cast.
	 */
	private NamedBoolean getNamedBoolean(String name) {
		NamedBoolean namedBoolean = null;
		try {
			namedBoolean = (NamedBoolean) fManager.findObject(name);			
		} catch (ObjectNotDeclaredError e) {
			//do not care , if it wasn't declared yet ==> a new object is created			
		}
		
		if (namedBoolean == null) {
			namedBoolean = new NamedBoolean(name, fManager);
			fManager.addObject(namedBoolean);
		}
		return namedBoolean;
	}


	public Float getVorschlagRentensatzValue() {
		return getVorschlagHypoBVLeistungs().getRentensatz();
	}


	public Integer getVorschlagHypoLeistungenValue() {
		return getVorschlagHypoBVLeistungs().getLeistungen();
	}


	public Integer getVorschlagKoordAbzug() {
		return getVorschlagVersicherterVerdienst().getKoordAbzug();
	}


	public Integer getVorschalgVersicherterVerdienst() {
		return getVorschlagVersicherterVerdienst().getVersicherterVerdienst();
	}


	public Integer getVorschlagVersicherterVerdienstAnrechenbar() {
		return getVorschlagVersicherterVerdienst().getAnrechenbarerVerdienst();
	}


	/**
	 * Returns the same benefit figure that OK stores in fResult, without saving first.
	 */
	public Integer getCalculatedResult() {		
		return getHypoBVLeistungs().getLeistungen();
	}



}
