/*
 * Builds a modal dialog in which two input panels, for contribution years and for the partial
 * pension, sit beside a suggestion panel, with Save, OK and Cancel buttons below them. Each
 * component is created on first use by its getter and cached in a field, so every later call
 * returns the same instance. The constructor stores the hypothetical benefit and the degree.
 * updateFromPrefs then wires the buttons to fController, gives the panels their manager and passes
 * the suggestion panel its inputs. It also copies the suggested reduction rate into the input
 * panel if none is set there yet. processCommand saves both input panels, and on OK it also stores
 * the panel's partial pension in fResult, sets fOK and disposes the dialog.
 */
package ifactory.leonardo.gui.rentenschaden;

import com.calbetra.leonardo.gui.messages.InputMessages;
import com.calbetra.leonardo.gui.messages.LeonardoMessages;
import com.calbetra.swing.IFButton;

import ifactory.leonardo.gui.ObjectSpaceDialog;

import java.awt.Dialog;
import java.awt.Dimension;
import java.awt.Frame;
import java.awt.GridBagLayout;
import java.awt.GridLayout;
import java.awt.Insets;
import java.util.Locale;

import javax.swing.JPanel;
import javax.swing.WindowConstants;

@SuppressWarnings("serial")
public class RentenschadenTeilrenteBVLeistungs extends ObjectSpaceDialog {

	// hypothetische Rentenleistungen aus der 2. Säule
	private Integer fHypoLeistungen;

	/**
	 * Passed to the suggestion panel through setIVGrad in updateFromPrefs. The no-argument
	 * constructor leaves it at the float default of 0.
	 */
	private float fIVGrad;

	private javax.swing.JPanel ivjJDialogContentPane = null;
	private Beitragsjahre ivjBeitragsjahre = null;
	private HypoBVLeistungsTeilrente ivjHypoBVLeistungsTeilrente = null;
	private VorschlagBeitragsjahre ivjVorschlagBeitragsjahre = null;
	private VorschlagHypoBVLeistungsTeilrente ivjVorschlagHypoBVLeistungsTeilrente = null;
	private IFButton ivjCancelButton;
	private IFButton saveButton;
	private IFButton ivjOKButton;

	private JPanel cancelButtonPanel;
	private JPanel okButtonPanel;
	private JPanel saveButtonPanel;
	private JPanel buttonsPanel;

	/**
	 * Leaves fHypoLeistungen null and fIVGrad at 0, so updateFromPrefs passes those values to the
	 * suggestion panel.
	 */
	public RentenschadenTeilrenteBVLeistungs() {
		super();
		initialize();
	}

	/**
	 * A null euf becomes a degree of 100. A null hypoLeistungen is stored as it is and later
	 * passed unchanged to setLeistung.
	 */
	public RentenschadenTeilrenteBVLeistungs(Frame owner, Integer hypoLeistungen, Float euf) {
		super(owner);
		this.fHypoLeistungen = hypoLeistungen;
		if (euf != null) {
			this.fIVGrad = euf.floatValue();
		} else {
			this.fIVGrad = 100;
		}
		initialize();
	}

	/**
	 * Does nothing here. The buttons' listener is fController, added in updateFromPrefs, and their
	 * command strings are the ones that processCommand compares against.
	 */
	@Override
	public void actionPerformed(java.awt.event.ActionEvent ev) {
	}

	/**
	 * Return the Beitragsjahre Property value.
	 * 
	 * @return Beitragsjahre
	 */
	private Beitragsjahre getBeitragsjahre() {
		if (ivjBeitragsjahre == null) {
			ivjBeitragsjahre = new Beitragsjahre(false, true);
			ivjBeitragsjahre.setName("Beitragsjahre");
		}
		return ivjBeitragsjahre;
	}

	/**
	 * Return the CancelButton property value.
	 * 
	 * @return IFButton
	 */
	private IFButton getCancelButton() {
		if (ivjCancelButton == null) {
			ivjCancelButton = new IFButton();
			ivjCancelButton.setName("CancelButton");
			ivjCancelButton.setText(InputMessages
					.getString("rentenschaden.exakt.hilfe.hypo.ahv.button.abbrechen"));
			// processCommand has no branch for "CANCEL", so this command falls through to
			// super.processCommand.
			ivjCancelButton.setActionCommand("CANCEL");
		}
		return ivjCancelButton;
	}

	/**
	 * Return the HypoBVLeistungsTeilrente Property value.
	 * 
	 * @return HypoBVLeistungsTeilrente
	 */
	private HypoBVLeistungsTeilrente getHypoBVLeistungsTeilrente() {
		if (ivjHypoBVLeistungsTeilrente == null) {
			// Receives this dialog, unlike the other sub-panels, which are built with no owner
			// reference.
			ivjHypoBVLeistungsTeilrente = new HypoBVLeistungsTeilrente(this);
			ivjHypoBVLeistungsTeilrente.setName("HypoBVLeistungsTeilrente");
		}
		return ivjHypoBVLeistungsTeilrente;
	}

	/**
	 * Return the JDialogContentPane Property value.
	 * 
	 * @return JPanel
	 */
	private JPanel getJDialogContentPane() {
		if (ivjJDialogContentPane == null) {
			// In a French default locale the preferred width grows by 45 pixels and the height
			// stays the same. For example, 700x300 becomes 745x300. pack() in initialize sizes the
			// dialog from this value.
			ivjJDialogContentPane = new JPanel() {
				@Override
				public Dimension getPreferredSize() {
					int langOffset = 0;
					final String sprache = Locale.getDefault().getLanguage();
					if ("fr".equals(sprache)) {
						langOffset = 45;
					}
					final Dimension dim = super.getPreferredSize();
					return new Dimension(dim.width + langOffset, dim.height);
				}
			};
			ivjJDialogContentPane.setName("JDialogContentPane");
			ivjJDialogContentPane.setLayout(new GridBagLayout());
			java.awt.GridBagConstraints constraintsJPanel3 = new java.awt.GridBagConstraints();
			constraintsJPanel3.gridx = 0;
			// The button row sits in row 6, spans both columns and is anchored to the right edge.
			constraintsJPanel3.gridy = 6;
			constraintsJPanel3.gridwidth = 2;
			constraintsJPanel3.anchor = java.awt.GridBagConstraints.EAST;
			constraintsJPanel3.insets = new java.awt.Insets(0, 7, 12, 12);
			// This call does not recurse endlessly, because the field was already assigned above,
			// so the getter returns the panel that is still being filled.
			getJDialogContentPane().add(getButtonsPanel(), constraintsJPanel3);

			java.awt.GridBagConstraints constraintsBeitragsjahre = new java.awt.GridBagConstraints();
			constraintsBeitragsjahre.gridx = 0;
			constraintsBeitragsjahre.gridy = 1;
			// The contribution-years panel occupies rows 1 and 2 of column 0, above the
			// partial-pension panel.
			constraintsBeitragsjahre.gridheight = 2;
			constraintsBeitragsjahre.fill = java.awt.GridBagConstraints.BOTH;
			constraintsBeitragsjahre.insets = new java.awt.Insets(4, 12, 4, 7);
			getJDialogContentPane().add(getBeitragsjahre(), constraintsBeitragsjahre);

			java.awt.GridBagConstraints constraintsHypoBVLeistungsTeilrente = new java.awt.GridBagConstraints();
			constraintsHypoBVLeistungsTeilrente.gridx = 0;
			constraintsHypoBVLeistungsTeilrente.gridy = 3;
			constraintsHypoBVLeistungsTeilrente.gridheight = 3;
			constraintsHypoBVLeistungsTeilrente.fill = java.awt.GridBagConstraints.BOTH;
			constraintsHypoBVLeistungsTeilrente.insets = new Insets(0, 5, 8, 7);
			getJDialogContentPane().add(getHypoBVLeistungsTeilrente(),
					constraintsHypoBVLeistungsTeilrente);

			java.awt.GridBagConstraints constraintsVorschlagHypoBVLeistungsTeilrente = new java.awt.GridBagConstraints();
			// The suggestion panel sits in column 1 beside the partial-pension panel, in rows 3 to
			// 5. Its weightx of 1.0 gives it all extra horizontal space.
			constraintsVorschlagHypoBVLeistungsTeilrente.gridx = 1;
			constraintsVorschlagHypoBVLeistungsTeilrente.gridy = 3;
			constraintsVorschlagHypoBVLeistungsTeilrente.gridheight = 3;
			constraintsVorschlagHypoBVLeistungsTeilrente.fill = java.awt.GridBagConstraints.BOTH;
			constraintsVorschlagHypoBVLeistungsTeilrente.insets = new java.awt.Insets(0, 0, 8, 12);
			constraintsVorschlagHypoBVLeistungsTeilrente.weightx = 1.0;
			getJDialogContentPane().add(getVorschlagHypoBVLeistungsTeilrente(),
					constraintsVorschlagHypoBVLeistungsTeilrente);
		}
		return ivjJDialogContentPane;
	}

	/**
	 * Wraps the button in its own GridBagLayout panel so that the HORIZONTAL fill stretches the
	 * button across its grid cell.
	 */
	private JPanel getCancelButtonPanel() {
		if (cancelButtonPanel == null) {
			cancelButtonPanel = new JPanel();
			cancelButtonPanel.setName("cancelButtonPanel");
			cancelButtonPanel.setLayout(new GridBagLayout());

			java.awt.GridBagConstraints constraintsCancelButton = new java.awt.GridBagConstraints();
			constraintsCancelButton.gridx = 0;
			constraintsCancelButton.gridy = 0;
			constraintsCancelButton.fill = java.awt.GridBagConstraints.HORIZONTAL;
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

			java.awt.GridBagConstraints constraintsOKButton = new java.awt.GridBagConstraints();
			constraintsOKButton.gridx = 0;
			constraintsOKButton.gridy = 0;
			constraintsOKButton.fill = java.awt.GridBagConstraints.HORIZONTAL;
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

			java.awt.GridBagConstraints constraintsOKButton = new java.awt.GridBagConstraints();
			constraintsOKButton.gridx = 0;
			constraintsOKButton.gridy = 0;
			constraintsOKButton.fill = java.awt.GridBagConstraints.HORIZONTAL;
			constraintsOKButton.weightx = 1.0;
			saveButtonPanel.add(getSaveButton(), constraintsOKButton);
		}
		return saveButtonPanel;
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

	private JPanel getButtonsPanel() {
		if (buttonsPanel == null) {
			buttonsPanel = new JPanel();
			buttonsPanel.setName("buttonsPanel");
			// The GridLayout has a nonzero row count of 1, so setColumns is overridden: the three
			// panels end up in one row of three equal cells.
			buttonsPanel.setLayout(getJPanel3GridLayout());

			// hier werden die einzelnen Panels Save, OK und Cancel eingefügt
			buttonsPanel.add(getSaveButtonPanel(), getSaveButtonPanel().getName());
			// Adding order decides the left-to-right order Save, OK, Cancel. The name argument has
			// no effect on placement under GridLayout.
			buttonsPanel.add(getOkButtonPanel(), getOkButtonPanel().getName());
			buttonsPanel.add(getCancelButtonPanel(), getCancelButtonPanel().getName());
		}
		return buttonsPanel;
	}

	/**
	 * Returns a new layout on every call. It is only used once, when buttonsPanel is first built.
	 */
	private GridLayout getJPanel3GridLayout() {
		GridLayout ivjJPanel3GridLayout;
		ivjJPanel3GridLayout = new GridLayout();
		ivjJPanel3GridLayout.setHgap(2);
		ivjJPanel3GridLayout.setColumns(2);
		return ivjJPanel3GridLayout;
	}

	/**
	 * Return the OKButton property value.
	 * 
	 * @return IFButton
	 */
	private IFButton getOKButton() {
		if (ivjOKButton == null) {
			ivjOKButton = new IFButton();
			ivjOKButton.setName("OKButton");
			ivjOKButton.setText(InputMessages
					.getString("rentenschaden.exakt.hilfe.hypo.ahv.button.ok"));
			ivjOKButton.setActionCommand("OK");
		}
		return ivjOKButton;
	}

	/**
	 * Return the VorschlagBeitragsjahre Property value.
	 * 
	 * @return VorschlagBeitragsjahre
	 */
	private VorschlagBeitragsjahre getVorschlagBeitragsjahre() {
		if (ivjVorschlagBeitragsjahre == null) {
			ivjVorschlagBeitragsjahre = new VorschlagBeitragsjahre();
			ivjVorschlagBeitragsjahre.setName("VorschlagBeitragsjahre");
		}
		return ivjVorschlagBeitragsjahre;
	}

	/**
	 * Return the VorschlagHypoBVLeistungsTeilrente Property value.
	 * 
	 * @return VorschlagHypoBVLeistungsTeilrente
	 */
	private VorschlagHypoBVLeistungsTeilrente getVorschlagHypoBVLeistungsTeilrente() {
		if (ivjVorschlagHypoBVLeistungsTeilrente == null) {
			ivjVorschlagHypoBVLeistungsTeilrente = new VorschlagHypoBVLeistungsTeilrente();
			ivjVorschlagHypoBVLeistungsTeilrente.setName("VorschlagHypoBVLeistungsTeilrente");
		}
		return ivjVorschlagHypoBVLeistungsTeilrente;
	}

	/**
	 * Initialize the class.
	 */
	private void initialize() {
		setName("Rentenschaden_exakt_hypo_Bv_Leistung");
		setDefaultCloseOperation(WindowConstants.DISPOSE_ON_CLOSE);
		setResizable(false);
		setSize(821, 353);
		setModal(true);
		// Overrides the modality that setModal(true) chose. Only windows in the same document as
		// this dialog are blocked.
		setModalityType(Dialog.ModalityType.DOCUMENT_MODAL);
		setTitle(InputMessages.getString("leo18.rentenschaden.exakt.hilfe.teil.Bv.leistung.title"));
		setContentPane(getJDialogContentPane());
		// pack() replaces the 821x353 set above with the content pane's preferred size, including
		// the French width offset.
		pack();
		// Runs last, so the dialog is centred using its packed size.
		center(getOwnerFrame());
	}

	@Override
	public void processCommand(String command, Object param) {
		if (command.equals("Save")) {
			// Persists both input panels but leaves the dialog open and fOK unchanged.
			saveAll();
		} else if (command.equals("OK")) {
			// Saves first, then records the input panel's partial pension and sets fOK before
			// disposing the dialog, so a caller can read both once the dialog closes.
			saveAll();
			fResult = getHypoBVLeistungsTeilrente().getTeilrenteBV();
			fOK = true;
			dispose();
		} else {
			super.processCommand(command, param);
		}
	}

	/**
	 * Saves contribution years before the partial-pension panel.
	 */
	private void saveAll() {
		getBeitragsjahre().save();
		getHypoBVLeistungsTeilrente().save();
	}

	@Override
	public void updateFromPrefs() {
		super.updateFromPrefs();
		// Each call adds another listener. The buttons act only after this method has run, because
		// actionPerformed is empty.
		getSaveButton().addActionListener(fController);
		getOKButton().addActionListener(fController);
		getCancelButton().addActionListener(fController);
		getBeitragsjahre().setListener(this);
		getHypoBVLeistungsTeilrente().setListener(this);
		getVorschlagBeitragsjahre().setManager(fManager);
		getVorschlagHypoBVLeistungsTeilrente().setManager(fManager);
		// HACK Einstellen der richtigen Attribute-Präfixe in Beitragsjahre.
		getBeitragsjahre().setAttrPrefix("hypobvleist");
		getBeitragsjahre().setManager(fManager);

		getHypoBVLeistungsTeilrente().setManager(fManager);
		// H: Verkoppeln mit den Beitragsjahren:
		getVorschlagBeitragsjahre().setBV();
		getVorschlagHypoBVLeistungsTeilrente().setMaxJahre(getVorschlagBeitragsjahre().getMaxJahre());
		getVorschlagHypoBVLeistungsTeilrente().setLeistung(fHypoLeistungen);
		getVorschlagHypoBVLeistungsTeilrente().setIVGrad(this.fIVGrad);
		// Future years are read from the contribution-years panel once, at this moment. This
		// method does not push later edits in that panel.
		getVorschlagHypoBVLeistungsTeilrente().setJahre(getBeitragsjahre().getJahreZukunft());
		getVorschlagHypoBVLeistungsTeilrente().setImagePath("/images/04_TeilrBv_LP.png");
		// Vorschlag der Kürzung feststellen lassen
		// muss nach setMaxJahre, setLeistung, setIVGrad passieren
		if (getHypoBVLeistungsTeilrente().getKuerzungssatz() == null) {
			// Only fills the rate when the input panel has none, so an existing rate is kept. It
			// runs after the suggestion inputs above, which the existing comment requires.
			getHypoBVLeistungsTeilrente().setKuerzungssatz(
					getVorschlagHypoBVLeistungsTeilrente().getKuerzungssatz());
		}
	}

	/**
	 * Returns the suggested rate from the suggestion panel, not the rate entered in the input
	 * panel.
	 */
	public Float getVorschlagReductionSatz() {
		return getVorschlagHypoBVLeistungsTeilrente().getKuerzungssatz();
	}

	/**
	 * Same value that OK stores in fResult, but readable at any time, even without pressing OK.
	 */
	public Integer getCalculatedResult() {
		return getHypoBVLeistungsTeilrente().getTeilrenteBV();
	}

}
