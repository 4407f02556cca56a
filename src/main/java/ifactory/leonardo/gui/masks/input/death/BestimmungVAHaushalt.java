/*
 * A modal dialog that computes a household's shortfall from one base amount, which is the earner
 * field. It takes a percentage of that amount for the partner, subtracts a reduction (clamped at
 * zero), adds one amount per other household member, and shows the sum as an amount and as a
 * percentage of the base. The constructor queries a VersorgungsausfallModel for the persons and
 * lays out the grid, or builds only the per-person field holders when there is no owner frame,
 * then derives all dependent values. Every edit reaches actionPerformed, which updates the linked
 * fields, calls updateTotals and rejects negative values, percentages above 100 and totals above
 * 100 %. handleOK writes every value to the TimelinePeriod as attributes, and updateFromPrefs and
 * the per-person rows read them back from there.
 */
package ifactory.leonardo.gui.masks.input.death;

import ag.leonardo.core.api.utils.MathUtils;

import com.calbetra.leonardo.gui.messages.DialogMessages;
import com.calbetra.leonardo.gui.messages.LeonardoMessages;
import com.calbetra.leonardo.swing.LeoAlert;
import com.calbetra.leonardo.swing.LeoColors;
import com.calbetra.swing.IFTextArea;

import ifactory.leonardo.gui.FloatField;
import ifactory.leonardo.gui.IntegerField;
import ifactory.leonardo.gui.ObjectSpaceDialog;
import ifactory.leonardo.gui.ObjectSpacePanel;
import ifactory.leonardo.gui.PeriodDatesPanel;
import ifactory.leonardo.gui.RadioPanel;
import ifactory.leonardo.gui.dialogs.WizardContextMenuCreator;
import ifactory.leonardo.gui.panellist.PanelListColumnModel;
import ifactory.leonardo.gui.querytable.VersorgungsausfallModel;
import ifactory.leonardo.model.Images;
import ifactory.leonardo.model.NamedPerson;
import ifactory.leonardo.model.ObjectSpaceManager;
import ifactory.leonardo.model.TimelinePeriod;
import ifactory.printing.PrintHandler;
import ifactory.printing.PrintReport;
import ifactory.printing.PrinterObjectContainer;
import ifactory.printing.ReportPrinter;
import ifactory.printing.ReportPrinterException;

import java.awt.BorderLayout;
import java.awt.CardLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Frame;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;
import java.util.List;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JPopupMenu;
import javax.swing.JScrollPane;
import javax.swing.SwingConstants;
import javax.swing.SwingUtilities;
import javax.swing.border.Border;

public final class BestimmungVAHaushalt extends ObjectSpaceDialog implements ActionListener {

	/**
	 * Key under which the manager holds the partner; that person gets the fixed partner rows of
	 * the grid and is skipped when the per-person rows are built.
	 */
	private static final String PARTNER_STR = "partner";

	/**
	 * Display width, in columns, given to every numeric field of the grid so that the amount and
	 * percentage columns line up.
	 */
	private final static int NUMBER_OF_COLUMNS = 9;

	/**
	 * Period that supplies the restored values and receives them again in handleOK; the layout and
	 * per-person loading read it without a null check, while handleOK and updateFromPrefs skip
	 * their attribute work when it is null.
	 */
	private TimelinePeriod fPeriod = null;

	/**
	 * Result handed to the caller; it stays null until handleOK or fetchResultQuota copies
	 * realTotalPerc into it.
	 */
	private transient Object fResultQuota = null;

	/**
	 * Supplies the household persons for the per-person rows; created and queried in
	 * initializeModel, which must run before any per-person field is built.
	 */
	private transient VersorgungsausfallModel fQuotenmethodenModel = null;

	private JPanel ivjJPanelTable = null;

	private JPanel ivjObjectSpaceDialogContentPane = null;

	private JLabel ivjJTextPaneKommentar111 = null;

	private JLabel quotePartnerLabel = null;

	private JLabel versorgungsanteileLabel = null;

	private JLabel minusPartnerEinkommenLabel = null;

	private JLabel partnerLabel = null;

	private IFTextArea ivjJTextPaneKommentarFixkosten = null;

	private IntegerField ivjHvaErwVersorger = null;

	private IntegerField ivjHvaErwVersorgte2 = null;
	
	private IntegerField ivjHvaQuotErwVersorger = null;

	private IntegerField ivjHvaVersorgAusfallTotal = null;

	private FloatField ivjHvaVersorgAusfallTotalProz = null;

	private IntegerField ivjHvaVersorgteVarTeil = null;

	private FloatField ivjHvaVersorgteVarTeilProz = null;

	private JButton ivjJButtonCancel = null;

	private JButton ivjJButtonOK = null;

	private JLabel ivjJRadioButtonFixkostenmethode = null;

	private RadioPanel ivjMethodenPanel = null;

	private JPanel ivjJPanelFixkostenmethode = null;

	/**
	 * Partner amount: the partner's variable amount minus the reduction, clamped at zero and shown
	 * read-only.
	 */
	private IntegerField partnerAusfallTotal;

	/**
	 * Partner amount as a percentage of the earner amount, clamped at zero; handleOK stores it
	 * under two attribute keys.
	 */
	private FloatField partnerAusfallTotalProz;
	
	/**
	 * Unrounded total percentage from updateTotalPerc; unlike the display field it becomes 0.0
	 * rather than null when it cannot be computed, and it is the value that handleOK and
	 * fetchResultQuota pass on.
	 */
	private Float realTotalPerc;

	private NamedPerson partner;

	/**
	 * One entry per non-partner person, in model row order; filled by addPersonalQuotas or
	 * addPersonalQuotasNoGui, and searched by actionPerformed by comparing its fields with the
	 * event source.
	 */
	private transient ArrayList<PersonButtonsInfo> personButtonsInfoVec;

	/**
	 * Code used only to pick label texts: 2 selects the unknownSex texts, 0 the male texts and any
	 * other value the female texts; it stays 2 while the partner has no birth date.
	 */
	private int partnerSex = 2;
	
	private JPanel buttonsPanel = null;

	private PeriodDatesPanel periodDatesPanel;

	/**
	 * Only created when the dialog has an owner frame, which is why dispose checks it for null.
	 */
	private transient WizardContextMenuCreator wizardContextMenuCreator;

	private JButton furtherOptionsButton;

	/**
	 * BestimmungVAHaushalt-Konstruktor.
	 * 
	 * @param owner
	 *            java.awt.Frame
	 */
	public BestimmungVAHaushalt(Frame owner, ObjectSpaceManager manager, TimelinePeriod period, Number defaultIncome) {
		super(owner);
		fPeriod = period;
		// The manager must hold a NamedPerson under "partner"; otherwise the cast or the birth
		// date lookup below fails and no dialog is built.
		partner = (NamedPerson) manager.findObject(PARTNER_STR);
		//Wenn der Partner noch kein Geburtsdatum hat, wird auch kein Geschlecht angezeigt
		if (partner.getField("birthdate").getValue() != null) {
			partnerSex = partner.getSex();
		}
		personButtonsInfoVec = new ArrayList<BestimmungVAHaushalt.PersonButtonsInfo>();
		// fManager has to be set before initializeModel and initialize, because the model and the
		// context menu creator are both built from it.
		fManager = manager;
		// The model must be queried before initialize, since laying out the per-person rows reads
		// its row count and persons.
		initializeModel();
		initialize(owner);
		setManager(manager);
		// Only fills earner fields that are still empty, so any value already present is kept.
		updateDefaultIncome(defaultIncome);
		// Derived values are recomputed in dependency order: amounts from percentages first,
		// totals from amounts next, and only then is an excessive total capped.
		updateVarteile();
		updateTotals();
		conditionallyReducePartnerProz();
		// DOCUMENT_MODAL blocks input to the other windows of the owner's document while the
		// dialog is open.
		setModal(true);
		setModalityType(ModalityType.DOCUMENT_MODAL);
	}

	/**
	 * Reduces the partner percentage if the total percentage exceeds 100.
	 */
	private void conditionallyReducePartnerProz() {
		// Nothing changes when the total is empty or at most 100 %.
		Float totalProz = getHvaVersorgAusfallTotalProz().getValue();
		if (totalProz != null) {
			if (totalProz > 100.0f) {
				// Example: a total of 112.5 % and a partner percentage of 40 give a delta of 12.5
				// and a new partner percentage of 27.5. At a partner percentage of 12.5 or below
				// nothing changes, because the partner share cannot absorb the whole excess.
				float delta = totalProz - 100.0f;
				Float partnerProz = getHvaVersorgteVarTeilProz().getValue();
				if (partnerProz != null) {
					if (partnerProz > delta) {
						getHvaVersorgteVarTeilProz().setValue(partnerProz - delta);
						// The partner amount and then the totals are rederived from the lowered
						// percentage, so the displayed fields agree with it again.
						updateVarteile();
						updateTotals();
					}
				}
			}
		}
	}

	/**
	 * actionPerformed, Click-Funktionalitaet der einzelnen Buttons
	 * 
	 * @param ev
	 *            java.awt.ActionEvent - enthält das Event
	 */
	@Override
	public void actionPerformed(ActionEvent ev) {
		// The earner amount changed: every amount derived from it through a percentage is
		// recomputed before the totals are.
		if (ev.getSource() == getHvaErwVersorger()) {
			updateVarteile();
			updateTotals();

		} else if (ev.getSource() == getHvaVersorgteVarTeil()) {
			// The partner amount was typed, so its percentage follows it.
			updateVersorgtevarteilproz();
			updateTotals();

		} else if (ev.getSource() == getHvaVersorgteVarTeilProz()) {
			// The partner percentage was typed, so the amount follows it.
			updateVersorgtevarteil();
			updateTotals();

		} else if (ev.getSource() == getHvaErwVersorgte2()) {
			// The reduction only enters the totals.
			updateTotals();

		} else if (isPersonQuoteProzButton(ev.getSource())) {
			updatePersonQuote(ev.getSource());
			updatePersonVarProz(ev.getSource());
			updateTotals();
		} else if (isPersonQuoteButton(ev.getSource())) {
			// The amount was typed: the quote percentage is derived from it (which also rewrites
			// the amount from that percentage), and the variable percentage follows.
			updatePersonQuoteProz(ev.getSource());
			updatePersonVarProz(ev.getSource());
			updateTotals();
		} else if (isPersonVarProzButton(ev.getSource())) {
			// The variable percentage was typed: the amount is derived first, because the quote
			// percentage is computed from the new amount.
			updatePersonQuote(ev.getSource());
			updatePersonQuoteProz(ev.getSource());
			updateTotals();
		}

		// The range checks run after the recomputation above, so a rejected value has already
		// reached the totals. Emptying the field and replaying the same event later through
		// invokeLater recomputes everything with the field empty, and the replay passes these
		// checks because the value is now null.
		if (ev.getSource() instanceof FloatField) {
			FloatField floatField = (FloatField) ev.getSource();
			Float value = floatField.getValue();
			if (value != null && value < 0.0f) {
				LeoAlert.showValueTooSmallAlert(fOwnerFrame, "0");
				floatField.setValue((Float) null);
				ActionEvent actionEvent = ev;
				SwingUtilities.invokeLater(new Runnable() {

					@Override
					public void run() {
						actionPerformed(actionEvent);
					}
				});
				return;
			}
			// Every FloatField that sends events here holds a percentage, so values above 100 are
			// rejected in the same way as negative ones.
			if (value != null && value > 100.0f) {
				LeoAlert.showValueTooBigAlert(fOwnerFrame, "100");
				((FloatField) ev.getSource()).setValue((Float) null);
				ActionEvent actionEvent = ev;
				SwingUtilities.invokeLater(new Runnable() {

					@Override
					public void run() {
						actionPerformed(actionEvent);
					}
				});
				return;
			}
		} else if (ev.getSource() instanceof IntegerField) {
			IntegerField intField = (IntegerField) ev.getSource();
			Integer value = intField.getValue();
			if (value != null && value < 0) {
				LeoAlert.showValueTooSmallAlert(fOwnerFrame, "0");
				intField.setValue((Integer) null);
				ActionEvent actionEvent = ev;
				SwingUtilities.invokeLater(new Runnable() {

					@Override
					public void run() {
						actionPerformed(actionEvent);
					}
				});
				return;
			}
		}

		// Read after all of the recomputation above, so it already includes the value just
		// entered.
		Float totalProz = getHvaVersorgAusfallTotalProz().getValue();
		// The total may not exceed 100 %. The field that caused this is emptied and the event is
		// replayed, so the totals are recomputed; an already empty field is not checked again. A
		// source that is neither an IntegerField nor a FloatField only gets the alert.
		if (totalProz != null && totalProz > 100.0f && !isEmptyField(ev.getSource())) {
			LeoAlert.showErrorAlert(this, "totalanteilgroesser100", null, null, getHvaVersorgAusfallTotal());
			if (ev.getSource() instanceof IntegerField) {
				IntegerField intField = (IntegerField) ev.getSource();
				intField.setValue((Integer) null);
				ActionEvent actionEvent = ev;
				SwingUtilities.invokeLater(new Runnable() {

					@Override
					public void run() {
						actionPerformed(actionEvent);
					}
				});
				return;
			} else if (ev.getSource() instanceof FloatField) {
				FloatField floatField = (FloatField) ev.getSource();
				floatField.setValue((Float) null);
				ActionEvent actionEvent = ev;
				SwingUtilities.invokeLater(new Runnable() {

					@Override
					public void run() {
						actionPerformed(actionEvent);
					}
				});
				return;
			}
		}
	}

	/**
	 * True only for an IntegerField or FloatField that holds no value; any other source counts as
	 * non-empty, which keeps the total check active for it.
	 */
	private boolean isEmptyField(Object source) {
		if (source instanceof IntegerField) {
			return ((IntegerField) source).getValue() == null;
		}
		if (source instanceof FloatField) {
			return ((FloatField) source).getValue() == null;
		}
		return false;
	}

	/**
	 * Each of the three lookups compares the event source with one kind of field of every person
	 * and stops at the first match.
	 */
	private boolean isPersonQuoteProzButton(Object button) {
		for (PersonButtonsInfo info : personButtonsInfoVec) {
			if (info.quoteProzField.equals(button)) {
				return true;
			}
		}
		return false;
	}

	private boolean isPersonQuoteButton(Object button) {
		for (PersonButtonsInfo info : personButtonsInfoVec) {
			if (info.quoteField.equals(button)) {
				return true;
			}
		}
		return false;
	}

	private boolean isPersonVarProzButton(Object button) {
		for (PersonButtonsInfo info : personButtonsInfoVec) {
			if (info.varProzField.equals(button)) {
				return true;
			}
		}
		return false;
	}

	/**
	 * Derives a person's amount from whichever percentage field is passed, as amount = percentage
	 * / 100 × earner amount; for example, 12.5 % of 4000 gives 500. An empty percentage or earner
	 * amount empties the amount, and a field that belongs to no person changes nothing.
	 */
	private void updatePersonQuote(Object prozField) {
		for (PersonButtonsInfo info : personButtonsInfoVec) {
			if (info.quoteProzField.equals(prozField)) {
				Number erw = getHvaErwVersorger().getValue();
				Number personProz = info.quoteProzField.getValue();
				if (erw == null || personProz == null) {
					info.quoteField.setValue((Number) null);
				} else {
					info.quoteField.setValue((float) (personProz.floatValue() / 100.0 * erw.floatValue()));
				}
				break;
			} else if (info.varProzField.equals(prozField)) {
				Number lErwversorger = getHvaErwVersorger().getValue();
				Number personProz = info.varProzField.getValue();
				if (lErwversorger == null || personProz == null) {
					info.quoteField.setValue((Number) null);
				} else {
					info.quoteField.setValue((float) (personProz.floatValue() / 100.0 * lErwversorger.floatValue()));
				}
				break;
			}
		}
	}

	/**
	 * Reverse direction: variable percentage = amount / earner amount × 100, so 500 of 4000 gives
	 * 12.5. A zero earner amount is treated like an empty one, so there is no division by zero.
	 */
	private void updatePersonVarProz(Object field) {
		for (PersonButtonsInfo info : personButtonsInfoVec) {
			if (info.quoteField.equals(field) || info.quoteProzField.equals(field)) {
				Number lErwversorger = getHvaErwVersorger().getValue();
				Number personQuote = info.quoteField.getValue();
				if (lErwversorger == null || personQuote == null || lErwversorger.floatValue() == 0.0f) {
					info.varProzField.setValue((Number) null);
				} else {
					info.varProzField.setValue((float) (personQuote.floatValue() / lErwversorger.floatValue() * 100.0));
				}
				break;
			}
		}
	}

	/**
	 * The same formula as updatePersonVarProz, written into the quote percentage field. After a
	 * successful division, the amount is rewritten from that percentage through updatePersonQuote,
	 * so both fields derive from one value.
	 */
	private void updatePersonQuoteProz(Object field) {
		for (PersonButtonsInfo info : personButtonsInfoVec) {
			if (info.quoteField.equals(field) || info.varProzField.equals(field)) {
				Number erw = getHvaErwVersorger().getValue();
				Number personQuote = info.quoteField.getValue();
				if (erw == null || personQuote == null || erw.floatValue() == 0.0f) {
					info.quoteProzField.setValue((Number) null);
				} else {
					info.quoteProzField.setValue((float) (personQuote.floatValue() / erw.floatValue() * 100.0));
					updatePersonQuote(info.quoteProzField);
				}
				break;
			}
		}
	}

	/**
	 * disconnectFromModel.
	 */
	@Override
	public void disconnectFromModel() {
		// Removes listeners that updateFromPrefs registered, and then lets the superclass detach
		// from the model.
		getJButtonCancel().removeActionListener(fController);
		getJButtonOK().removeActionListener(fController);
		getHvaErwVersorger().removeActionListener(this);
		getHvaVersorgteVarTeilProz().removeActionListener(this);
		getHvaVersorgteVarTeil().removeActionListener(this);
		getHvaQuotErwVersorger().removeActionListener(this);
		getMethodenPanel().removeActionListener(this);
		super.disconnectFromModel();
	}

	/**
	 * Get Pane HVA Erwerbstaetiges Versorger
	 * 
	 * @return IntegerField
	 */
	private IntegerField getHvaErwVersorger() {
		// Earner amount: the base against which every percentage in the dialog is computed. It is
		// created on the first call, and later calls return the same field, so its listeners and
		// value stay attached.
		if (ivjHvaErwVersorger == null) {
			ivjHvaErwVersorger = new IntegerField(false);
			ivjHvaErwVersorger.setName("hva_erwversorger");
			ivjHvaErwVersorger.setHorizontalAlignment(SwingConstants.RIGHT);
			ivjHvaErwVersorger.setColumns(NUMBER_OF_COLUMNS);
		}
		return ivjHvaErwVersorger;
	}

	/**
	 * Get Pane HVA Versorgung Unterhalt
	 * 
	 * @return IntegerField
	 */
	private IntegerField getHvaErwVersorgte2() {
		// Reduction amount, which updateTotal and updatePartnerTotal subtract from the partner's
		// variable amount.
		if (ivjHvaErwVersorgte2 == null) {
			ivjHvaErwVersorgte2 = new IntegerField(false);
			ivjHvaErwVersorgte2.setName("hva_erwversorgte2");
			ivjHvaErwVersorgte2.setHorizontalAlignment(SwingConstants.RIGHT);
			ivjHvaErwVersorgte2.setColumns(NUMBER_OF_COLUMNS);
		}
		return ivjHvaErwVersorgte2;
	}

	/**
	 * Get Pane HVA Erwerbstaetiger Versorger
	 * 
	 * @return IntegerField
	 */
	private IntegerField getHvaQuotErwVersorger() {
		if (ivjHvaQuotErwVersorger == null) {
			ivjHvaQuotErwVersorger = new IntegerField(false);
			ivjHvaQuotErwVersorger.setName("hva_quoterwversorger");
			ivjHvaQuotErwVersorger.setHorizontalAlignment(SwingConstants.RIGHT);
			ivjHvaQuotErwVersorger.setColumns(NUMBER_OF_COLUMNS);
		}
		return ivjHvaQuotErwVersorger;
	}

	/**
	 * Get Pane HVA Volles Versorgungsdefizit
	 * 
	 * @return IntegerField
	 */
	private IntegerField getHvaVersorgAusfallTotal() {
		// Read-only result: the clamped partner difference plus all person amounts, styled as a
		// result field and kept out of focus traversal.
		if (ivjHvaVersorgAusfallTotal == null) {
			ivjHvaVersorgAusfallTotal = new IntegerField(false);
			ivjHvaVersorgAusfallTotal.setName("hva_versorgausfalltotal");
			ivjHvaVersorgAusfallTotal.setBackground(LeoColors.RESULTFIELD_COLOR);
			ivjHvaVersorgAusfallTotal.setEditable(false);
			ivjHvaVersorgAusfallTotal.setFocusable(false);
			ivjHvaVersorgAusfallTotal.setHorizontalAlignment(SwingConstants.RIGHT);
			ivjHvaVersorgAusfallTotal.setColumns(NUMBER_OF_COLUMNS);
		}
		return ivjHvaVersorgAusfallTotal;
	}

	private IntegerField getPartnerAusfallTotal() {
		if (partnerAusfallTotal == null) {
			partnerAusfallTotal = new IntegerField(false);
			partnerAusfallTotal.setName("partnerAusfallTotal");
			partnerAusfallTotal.setBackground(LeoColors.RESULTFIELD_COLOR);
			partnerAusfallTotal.setEditable(false);
			partnerAusfallTotal.setFocusable(false);
			partnerAusfallTotal.setHorizontalAlignment(SwingConstants.RIGHT);
			partnerAusfallTotal.setColumns(NUMBER_OF_COLUMNS);
		}
		return partnerAusfallTotal;
	}

	private FloatField getPartnerAusfallTotalProz() {
		if (partnerAusfallTotalProz == null) {
			partnerAusfallTotalProz = new FloatField(false);
			partnerAusfallTotalProz.setName("partnerAusfallTotalProz");
			partnerAusfallTotalProz.setBackground(LeoColors.RESULTFIELD_COLOR);
			partnerAusfallTotalProz.setEditable(false);
			partnerAusfallTotalProz.setFocusable(false);
			partnerAusfallTotalProz.setHorizontalAlignment(SwingConstants.RIGHT);
			partnerAusfallTotalProz.setColumns(NUMBER_OF_COLUMNS);
		}
		return partnerAusfallTotalProz;
	}

	/**
	 * Get Pane: HVA Volles Versorgungsdefizit Prozent
	 * 
	 * @return FloatField
	 */
	private FloatField getHvaVersorgAusfallTotalProz() {
		// Read-only percentage of the total against the earner amount, written by updateTotalPerc;
		// actionPerformed and conditionallyReducePartnerProz compare it with 100.
		if (ivjHvaVersorgAusfallTotalProz == null) {
			ivjHvaVersorgAusfallTotalProz = new FloatField(false);
			ivjHvaVersorgAusfallTotalProz.setName("hva_versorgausfalltotalproz");
			ivjHvaVersorgAusfallTotalProz.setBackground(LeoColors.RESULTFIELD_COLOR);
			ivjHvaVersorgAusfallTotalProz.setEditable(false);
			ivjHvaVersorgAusfallTotalProz.setFocusable(false);
			ivjHvaVersorgAusfallTotalProz.setHorizontalAlignment(SwingConstants.RIGHT);
			ivjHvaVersorgAusfallTotalProz.setColumns(NUMBER_OF_COLUMNS);

		}
		return ivjHvaVersorgAusfallTotalProz;
	}

	/**
	 * Get Pane HVA Versorgt variabler Teil
	 * 
	 * @return IntegerField
	 */
	private IntegerField getHvaVersorgteVarTeil() {
		// Partner variable amount; it is editable, and actionPerformed keeps it in step with its
		// percentage.
		if (ivjHvaVersorgteVarTeil == null) {
			ivjHvaVersorgteVarTeil = new IntegerField(false);
			ivjHvaVersorgteVarTeil.setName("hva_versorgtevarteil");
			ivjHvaVersorgteVarTeil.setHorizontalAlignment(SwingConstants.RIGHT);
			ivjHvaVersorgteVarTeil.setColumns(NUMBER_OF_COLUMNS);
		}
		return ivjHvaVersorgteVarTeil;
	}

	/**
	 * Get Pane Partner variabler Teil
	 * 
	 * @return FloatField
	 */
	private FloatField getHvaVersorgteVarTeilProz() {
		// Partner variable percentage; this is the value that conditionallyReducePartnerProz
		// lowers when the total exceeds 100 %.
		if (ivjHvaVersorgteVarTeilProz == null) {
			ivjHvaVersorgteVarTeilProz = new FloatField(false);
			ivjHvaVersorgteVarTeilProz.setName("hva_versorgtevarteilproz");
			ivjHvaVersorgteVarTeilProz.setHorizontalAlignment(SwingConstants.RIGHT);
			ivjHvaVersorgteVarTeilProz.setColumns(NUMBER_OF_COLUMNS);
		}
		return ivjHvaVersorgteVarTeilProz;
	}

	/**
	 * Get JButton Cancel
	 * 
	 * @return JButton
	 */
	private JButton getJButtonCancel() {
		if (ivjJButtonCancel == null) {
			ivjJButtonCancel = new JButton();
			ivjJButtonCancel.setName("JButtonCancel");
			ivjJButtonCancel.setText(DialogMessages.getString("common.cancel"));
			ivjJButtonCancel.setActionCommand("CANCEL");
		}
		return ivjJButtonCancel;
	}

	/**
	 * Get JButton OK
	 * 
	 * @return JButton
	 */
	private JButton getJButtonOK() {
		if (ivjJButtonOK == null) {
			ivjJButtonOK = new JButton();
			ivjJButtonOK.setName("JButtonOK");
			ivjJButtonOK.setText(DialogMessages.getString("uebernehmen"));
			// "OK" is the command that processCommand compares against before it stores the
			// values.
			ivjJButtonOK.setActionCommand("OK");
		}
		return ivjJButtonOK;
	}

	/**
	 * Get Panel Fixkostenmethode
	 * 
	 * @return JPanel
	 */
	private JPanel getJPanelFixkostenmethode() {
		// Builds the fixed part of the grid. Column 0 holds labels, 1 a percentage input, 2 a %
		// sign, 3 amounts, 5 result percentages and 6 a % sign. Rows 0 to 10 hold the earner
		// amount, the partner share, the reduction and the partner total, and addPersonalQuotas
		// continues from row 12.
		if (ivjJPanelFixkostenmethode == null) {
			Border ivjLocalBorder = BorderFactory.createCompoundBorder(BorderFactory.createTitledBorder(""), BorderFactory
					.createEmptyBorder(5, 3, 5, 5));
			GridBagConstraints constraintsHvaErwVersorgte2;
			ivjJPanelFixkostenmethode = new JPanel();
			ivjJPanelFixkostenmethode.setName("JPanelFixkostenmethode");
			ivjJPanelFixkostenmethode.setBorder(ivjLocalBorder);
			ivjJPanelFixkostenmethode.setLayout(new GridBagLayout());
			GridBagConstraints constraintsJTextPaneKommentar111 = new GridBagConstraints();
			constraintsJTextPaneKommentar111.gridx = 0;
			constraintsJTextPaneKommentar111.gridy = 0;
			constraintsJTextPaneKommentar111.gridwidth = 2;
			constraintsJTextPaneKommentar111.anchor = GridBagConstraints.WEST;
			constraintsJTextPaneKommentar111.insets = new Insets(0, 8, 2, 4);
			ivjJPanelFixkostenmethode.add(getJTextPaneKommentar111(), constraintsJTextPaneKommentar111);
			GridBagConstraints constraintsHvaErwVersorger = new GridBagConstraints();
			constraintsHvaErwVersorger.gridx = 3;
			constraintsHvaErwVersorger.gridy = 0;
			constraintsHvaErwVersorger.anchor = GridBagConstraints.NORTH;
			constraintsHvaErwVersorger.insets = new Insets(0, 0, 2, 0);
			ivjJPanelFixkostenmethode.add(getHvaErwVersorger(), constraintsHvaErwVersorger);

			GridBagConstraints constraints = new GridBagConstraints();
			constraints.gridx = 0;
			constraints.gridy = 5;
			constraints.gridwidth = 2;
			constraints.anchor = GridBagConstraints.WEST;
			constraints.insets = new Insets(0, 8, 2, 0);
			ivjJPanelFixkostenmethode.add(getVersorgungsanteileLabel(), constraints);
			GridBagConstraints constraintsPartnerVarteil = new GridBagConstraints();
			constraintsPartnerVarteil.gridx = 3;
			constraintsPartnerVarteil.gridy = 6;
			constraintsPartnerVarteil.insets = new Insets(0, 0, 2, 0);
			ivjJPanelFixkostenmethode.add(getHvaVersorgteVarTeil(), constraintsPartnerVarteil);
			GridBagConstraints constraintsProzteil = new GridBagConstraints();
			constraintsProzteil.gridx = 1;
			constraintsProzteil.gridy = 6;
			constraintsProzteil.anchor = GridBagConstraints.WEST;
			constraintsProzteil.insets = new Insets(0, 4, 2, 4);
			ivjJPanelFixkostenmethode.add(getHvaVersorgteVarTeilProz(), constraintsProzteil);
			// The constraints object is reused for the % sign one column to the right;
			// GridBagLayout copies the constraints on add, so this change does not move the field
			// that was already added.
			constraintsProzteil.insets = new Insets(0, 0, 2, 14);
			constraintsProzteil.gridx = 2;
			ivjJPanelFixkostenmethode.add(new JLabel("%"), constraintsProzteil);
			constraintsHvaErwVersorgte2 = new GridBagConstraints();
			constraintsHvaErwVersorgte2.gridx = 3;
			constraintsHvaErwVersorgte2.gridy = 8;
			constraintsHvaErwVersorgte2.insets = new Insets(0, 0, 2, 0);
			ivjJPanelFixkostenmethode.add(getHvaErwVersorgte2(), constraintsHvaErwVersorgte2);

			GridBagConstraints constraintsPartnerAusfallTotal = new GridBagConstraints();
			constraintsPartnerAusfallTotal.gridx = 3;
			constraintsPartnerAusfallTotal.gridy = 10;
			constraintsPartnerAusfallTotal.insets = new Insets(0, 0, 2, 0);
			ivjJPanelFixkostenmethode.add(getPartnerAusfallTotal(), constraintsPartnerAusfallTotal);

			GridBagConstraints constraintsPartnerAusfallTotalproz = new GridBagConstraints();
			constraintsPartnerAusfallTotalproz.gridx = 5;
			constraintsPartnerAusfallTotalproz.gridy = 10;
			constraintsPartnerAusfallTotalproz.insets = new Insets(0, 14, 2, 0);
			ivjJPanelFixkostenmethode.add(getPartnerAusfallTotalProz(), constraintsPartnerAusfallTotalproz);
			constraintsPartnerAusfallTotalproz.gridx = 6;
			constraintsPartnerAusfallTotalproz.insets = new Insets(0, 4, 2, 4);
			ivjJPanelFixkostenmethode.add(new JLabel("%"), constraintsPartnerAusfallTotalproz);
			
			GridBagConstraints constraintsJTextPaneKommentar11321 = new GridBagConstraints();
			constraintsJTextPaneKommentar11321.gridx = 0;
			constraintsJTextPaneKommentar11321.gridy = 6;
			constraintsJTextPaneKommentar11321.anchor = GridBagConstraints.WEST;
			constraintsJTextPaneKommentar11321.insets = new Insets(0, 8, 2, 4);
			ivjJPanelFixkostenmethode.add(getPartnerLabel(), constraintsJTextPaneKommentar11321);

			GridBagConstraints constraintsJTextPaneKommentar113141 = new GridBagConstraints();
			constraintsJTextPaneKommentar113141.gridx = 0;
			constraintsJTextPaneKommentar113141.gridy = 8;
			constraintsJTextPaneKommentar113141.gridwidth = 3;
			constraintsJTextPaneKommentar113141.anchor = GridBagConstraints.WEST;
			constraintsJTextPaneKommentar113141.insets = new Insets(0, 8, 2, 0);
			ivjJPanelFixkostenmethode.add(getMinusPartnerEinkommenLabel(), constraintsJTextPaneKommentar113141);

			GridBagConstraints constraintsQuotePartner = new GridBagConstraints();
			constraintsQuotePartner.gridx = 0;
			constraintsQuotePartner.gridy = 10;
			constraintsQuotePartner.gridwidth = 4;
			constraintsQuotePartner.anchor = GridBagConstraints.WEST;
			constraintsQuotePartner.insets = new Insets(0, 8, 2, 0);
			ivjJPanelFixkostenmethode.add(getQuotePartnerLabel(), constraintsQuotePartner);

		}
		return ivjJPanelFixkostenmethode;
	}

	/**
	 * Get Panel table
	 * 
	 * @return JPanel
	 */
	private JPanel getJPanelTable() {
		if (ivjJPanelTable == null) {
			ivjJPanelTable = new JPanel();
			Dimension screenSize = Toolkit.getDefaultToolkit().getScreenSize();

			ivjJPanelTable.setName("JPanelTable");
			// CardLayout with a single card, named after the Fixkosten panel, that holds the panel
			// inside a borderless scroll pane.
			ivjJPanelTable.setLayout(new CardLayout());

			JScrollPane sp = new JScrollPane(getJPanelFixkostenmethode());
			sp.setBorder(null);
			ivjJPanelTable.add(sp, getJPanelFixkostenmethode().getName());
			
			// Must come after getJPanelFixkostenmethode has created the panel, as done just above,
			// because addPersonalQuotas adds rows to that field directly.
			addPersonalQuotas();

			// Caps the preferred height at the screen height minus 50 pixels so that a long person
			// list scrolls instead of growing the dialog past the screen; for example, on a
			// 1080-pixel screen a 1200-pixel grid gets 1030.
			Dimension dim = sp.getPreferredSize();
			if (dim.height > screenSize.height - 50) {
				sp.setPreferredSize(new Dimension(dim.width, screenSize.height - 50));
			}
		}
		return ivjJPanelTable;
	}
	
	/**
	 * Counterpart of addPersonalQuotas for the case without an owner frame. It builds the same
	 * per-person holders and loads them from the same period attributes, but adds nothing to a
	 * panel and registers no listeners, so the getters and handleOK still have per-person values.
	 */
	private void addPersonalQuotasNoGui() {
		int count = fQuotenmethodenModel.getRowCount();
		for (int i = 0; i < count; i++) {
			NamedPerson namedPerson = (NamedPerson) fQuotenmethodenModel.getPerson(i);
			// The partner is covered by the fixed rows, so it gets no per-person entry.
			if (((Object) namedPerson).equals(partner)) {
				continue;
			}
			FloatField varProzField = new FloatField(false);
			IntegerField quoteField = new IntegerField(false);
			FloatField quoteProzField = new FloatField(false);
			quoteProzField.setValue(fPeriod.getAttribute("hva-versorgausfalltotalproz" + namedPerson.getName()));
			quoteField.setValue(fPeriod.getAttribute("hva-versorgausfalltotal" + namedPerson.getName()));
			varProzField.setValue(fPeriod.getAttribute("hva-versorgausfalltotalprozVar" + namedPerson.getName()));
			PersonButtonsInfo info = new PersonButtonsInfo(namedPerson, quoteField, quoteProzField, varProzField);
			personButtonsInfoVec.add(info);
		}
	}

	/**
	 * Adds one row per non-partner person from grid row 12 onward, below the fixed rows, and then
	 * the total row. Only the variable percentage and the amount take input and report to
	 * actionPerformed; the quote percentage is a read-only result field.
	 */
	private void addPersonalQuotas() {
		int count = fQuotenmethodenModel.getRowCount();
		String quoteStr = LeonardoMessages.getString("quote");
		int gridy = 12;
		for (int i = 0; i < count; i++) {
			NamedPerson namedPerson = (NamedPerson) fQuotenmethodenModel.getPerson(i);
			if (((Object) namedPerson).equals(partner)) {
				continue;
			}
			String quoteLabelStr = quoteStr + " " + namedPerson.getAttribute("bezeichnung");
			JLabel quoteLabel = new JLabel(quoteLabelStr);
			GridBagConstraints constraintsLabel = new GridBagConstraints();
			constraintsLabel.gridx = 0;
			constraintsLabel.gridy = gridy;
			constraintsLabel.anchor = GridBagConstraints.WEST;
			constraintsLabel.insets = new Insets(0, 8, 2, 0);
			ivjJPanelFixkostenmethode.add(quoteLabel, constraintsLabel);

			FloatField varProzField = new FloatField(false);
			varProzField.setName("varProz" + namedPerson.getName());
			varProzField.setHorizontalAlignment(SwingConstants.RIGHT);
			varProzField.setColumns(NUMBER_OF_COLUMNS);
			varProzField.addActionListener(this);
			GridBagConstraints constraintsVarProz = new GridBagConstraints();
			constraintsVarProz.gridx = 1;
			constraintsVarProz.gridy = gridy;
			constraintsVarProz.insets = new Insets(0, 4, 2, 4);
			ivjJPanelFixkostenmethode.add(varProzField, constraintsVarProz);
			constraintsVarProz.insets = new Insets(0, 0, 2, 14);
			constraintsVarProz.gridx = 2;
			ivjJPanelFixkostenmethode.add(new JLabel("%"), constraintsVarProz);

			IntegerField quoteField = new IntegerField(false);
			quoteField.setName("quote" + namedPerson.getName());
			quoteField.setHorizontalAlignment(SwingConstants.RIGHT);
			quoteField.setColumns(NUMBER_OF_COLUMNS);
			quoteField.addActionListener(this);
			GridBagConstraints constraintsQuoteField = new GridBagConstraints();
			constraintsQuoteField.gridx = 3;
			constraintsQuoteField.gridy = gridy;
			constraintsQuoteField.insets = new Insets(0, 0, 2, 0);
			ivjJPanelFixkostenmethode.add(quoteField, constraintsQuoteField);

			FloatField quoteProzField = new FloatField(false);
			quoteProzField.setName("quoteProz" + namedPerson.getName());
			quoteProzField.setHorizontalAlignment(SwingConstants.RIGHT);
			quoteProzField.setColumns(NUMBER_OF_COLUMNS);
			quoteProzField.setEditable(false);
			quoteProzField.setFocusable(false);
			quoteProzField.setBackground(LeoColors.RESULTFIELD_COLOR);
			GridBagConstraints constraintsProz = new GridBagConstraints();
			constraintsProz.gridx = 5;
			constraintsProz.gridy = gridy;
			constraintsProz.insets = new Insets(0, 14, 2, 0);
			ivjJPanelFixkostenmethode.add(quoteProzField, constraintsProz);
			constraintsProz.gridx = 6;
			constraintsProz.insets = new Insets(0, 4, 2, 4);
			ivjJPanelFixkostenmethode.add(new JLabel("%"), constraintsProz);
			

			// The row index only advances for persons that got a row, so skipping the partner
			// leaves no gap.
			gridy++;
			
			quoteProzField.setValue(fPeriod.getAttribute("hva-versorgausfalltotalproz" + namedPerson.getName()));
			quoteField.setValue(fPeriod.getAttribute("hva-versorgausfalltotal" + namedPerson.getName()));
			varProzField.setValue(fPeriod.getAttribute("hva-versorgausfalltotalprozVar" + namedPerson.getName()));
			// The holder is registered only after its fields are loaded, so the lookups in
			// actionPerformed see fully built entries.
			PersonButtonsInfo info = new PersonButtonsInfo(namedPerson, quoteField, quoteProzField, varProzField);
			personButtonsInfoVec.add(info);
		}
		
		addTotalFields(gridy);

	}

	/**
	 * Places the overall total amount and percentage in the row after the last person: row 14 for
	 * two persons, or row 12 when there are none.
	 */
	private void addTotalFields(int gridy) {
		JLabel totalLabel = new JLabel(LeonardoMessages.getString(("versorgungsquoteTotalLabel")));
		GridBagConstraints constraintsLabel = new GridBagConstraints();
		constraintsLabel.gridx = 0;
		constraintsLabel.gridy = gridy;
		constraintsLabel.anchor = GridBagConstraints.WEST;
		constraintsLabel.insets = new Insets(0, 8, 2, 0);
		ivjJPanelFixkostenmethode.add(totalLabel, constraintsLabel);

		GridBagConstraints constraintsTotalField = new GridBagConstraints();
		constraintsTotalField.gridx = 3;
		constraintsTotalField.gridy = gridy;
		constraintsTotalField.insets = new Insets(0, 0, 2, 0);
		ivjJPanelFixkostenmethode.add(getHvaVersorgAusfallTotal(), constraintsTotalField);

		GridBagConstraints constraintsProz = new GridBagConstraints();
		constraintsProz.gridx = 5;
		constraintsProz.gridy = gridy;
		constraintsProz.insets = new Insets(0, 14, 2, 0);
		ivjJPanelFixkostenmethode.add(getHvaVersorgAusfallTotalProz(), constraintsProz);
		constraintsProz.gridx = 6;
		constraintsProz.insets = new Insets(0, 4, 2, 4);
		ivjJPanelFixkostenmethode.add(new JLabel("%"), constraintsProz);
	}

	/**
	 * Get Label Fixkostenmethode
	 * 
	 * @return JLabel
	 */
	private JLabel getJRadioButtonFixkostenmethode() {
		if (ivjJRadioButtonFixkostenmethode == null) {
			ivjJRadioButtonFixkostenmethode = new JLabel();
			ivjJRadioButtonFixkostenmethode.setName("JRadioButtonFixkostenmethode");
			ivjJRadioButtonFixkostenmethode.setText("<html><b>" + LeonardoMessages.getString("Fixkostenmethode")
					+ "</b></html>");
		}
		return ivjJRadioButtonFixkostenmethode;
	}

	/**
	 * Get Text Fixkostenmethode
	 * 
	 * @return JLabel
	 */
	private JLabel getJTextPaneKommentar111() {
		if (ivjJTextPaneKommentar111 == null) {
			ivjJTextPaneKommentar111 = new JLabel();
			ivjJTextPaneKommentar111.setName("JTextPaneKommentar111");
			ivjJTextPaneKommentar111.setText(LeonardoMessages.getString("BestimmungVAHaushalt.wertleistungen"));
		}
		return ivjJTextPaneKommentar111;
	}

	/**
	 * Get versorgungsanteileLabel
	 * 
	 * @return JLabel
	 */
	private JLabel getVersorgungsanteileLabel() {
		if (versorgungsanteileLabel == null) {
			versorgungsanteileLabel = new JLabel();
			versorgungsanteileLabel.setName("VersorgungsanteileLabel");
			versorgungsanteileLabel.setText(LeonardoMessages.getString("labelVersorgungsanteile"));
		}
		return versorgungsanteileLabel;
	}
	
	/**
	 * Get MinusPartnerEinkommenLabel
	 * 
	 * @return JLabel
	 */
	private JLabel getMinusPartnerEinkommenLabel() {
		if (minusPartnerEinkommenLabel == null) {
			minusPartnerEinkommenLabel = new JLabel();
			minusPartnerEinkommenLabel.setName("MinusPartnerEinkommenLabel");
			minusPartnerEinkommenLabel.setText(LeonardoMessages.getString("BestimmungVAHaushalt.unterhaltsreduktion"));
		}
		return minusPartnerEinkommenLabel;
	}

	/**
	 * Get quotePartner
	 * 
	 * @return JLabel
	 */
	private JLabel getQuotePartnerLabel() {
		if (quotePartnerLabel == null) {
			quotePartnerLabel = new JLabel();
			quotePartnerLabel.setName("quotePartner");
			if (partnerSex == 2) {
				quotePartnerLabel.setText(LeonardoMessages.getString("quotePartner.unknownSex"));
			} else {
				quotePartnerLabel.setText(LeonardoMessages.getString((partnerSex == 0) ? "quotePartner.male"
						: "quotePartner.female"));
			}
		}
		return quotePartnerLabel;
	}

	/**
	 * Get partnerLabel
	 * 
	 * @return JLabel
	 */
	private JLabel getPartnerLabel() {
		if (partnerLabel == null) {
			partnerLabel = new JLabel();
			partnerLabel.setName("partnerLabel");
			if (partnerSex == 2) {
				partnerLabel.setText(LeonardoMessages.getString("labelPartner.unknownSex"));
			} else {
				partnerLabel.setText(LeonardoMessages.getString((partnerSex == 0) ? "labelPartner.male"
						: "labelPartner.female"));
			}
		}
		return partnerLabel;
	}

	/**
	 * Get Text Fixkosten: Infotext
	 * 
	 * @return IFTextArea
	 */
	private IFTextArea getJTextPaneKommentarFixkosten() {
		if (ivjJTextPaneKommentarFixkosten == null) {
			ivjJTextPaneKommentarFixkosten = new IFTextArea();
			ivjJTextPaneKommentarFixkosten.setName("JTextPaneKommentarFixkosten");
			ivjJTextPaneKommentarFixkosten.setText(LeonardoMessages.getString("InfoFixkostenMethode"));
			ivjJTextPaneKommentarFixkosten.setDisabledTextColor(Color.black);
			ivjJTextPaneKommentarFixkosten.setEditable(false);
			ivjJTextPaneKommentarFixkosten.setEnabled(false);
		}
		return ivjJTextPaneKommentarFixkosten;
	}

	/**
	 * Get Panel fuer die Eingabemethoden
	 * 
	 * @return RadioPanel
	 */
	private RadioPanel getMethodenPanel() {
		if (ivjMethodenPanel == null) {
			ivjMethodenPanel = new RadioPanel();
			ivjMethodenPanel.setName("MethodenPanel");
			ivjMethodenPanel.setLayout(new GridBagLayout());
			GridBagConstraints constraintsJRadioButtonFixkostenmethode = new GridBagConstraints();
			constraintsJRadioButtonFixkostenmethode.gridx = 0;
			constraintsJRadioButtonFixkostenmethode.gridy = 0;
			constraintsJRadioButtonFixkostenmethode.anchor = GridBagConstraints.NORTHWEST;
			ivjMethodenPanel.add(getJRadioButtonFixkostenmethode(), constraintsJRadioButtonFixkostenmethode);
			GridBagConstraints constraintsJTextPaneKommentarFixkosten = new GridBagConstraints();
			constraintsJTextPaneKommentarFixkosten.gridx = 1;
			constraintsJTextPaneKommentarFixkosten.gridy = 0;
			constraintsJTextPaneKommentarFixkosten.anchor = GridBagConstraints.WEST;
			constraintsJTextPaneKommentarFixkosten.weightx = 1.0;
			constraintsJTextPaneKommentarFixkosten.insets = new Insets(0, 4, 0, 0);
			ivjMethodenPanel.add(getJTextPaneKommentarFixkosten(), constraintsJTextPaneKommentarFixkosten);

		}
		return ivjMethodenPanel;
	}

	/**
	 * Get model
	 * 
	 * @return ifactory.leonardo.gui.querytable.VersorgungsausfallModel
	 */
	public VersorgungsausfallModel getModel() {
		// Returns null while the first entry of the method panel is selected, and the model
		// otherwise.
		return (getMethodenPanel().getSelectedIndex() == 0) ? null : fQuotenmethodenModel;
	}

	/**
	 * Get ContentPane
	 * 
	 * @return JPanel
	 */
	private JPanel getObjectSpaceDialogContentPane() {
		if (ivjObjectSpaceDialogContentPane == null) {
			ivjObjectSpaceDialogContentPane = new JPanel();
			ivjObjectSpaceDialogContentPane.setName("ObjectSpaceDialogContentPane");
			ivjObjectSpaceDialogContentPane.setLayout(new GridBagLayout());

			GridBagConstraints constraintsJPanelTable = new GridBagConstraints();
			constraintsJPanelTable.gridx = 1;
			constraintsJPanelTable.gridy = 2;
			constraintsJPanelTable.fill = GridBagConstraints.HORIZONTAL;
			constraintsJPanelTable.weightx = 1.0;
			constraintsJPanelTable.weighty = 1.0;
			constraintsJPanelTable.insets = new Insets(0, 12, 8, 12);
			ivjObjectSpaceDialogContentPane.add(getJPanelTable(), constraintsJPanelTable);
		}
		return ivjObjectSpaceDialogContentPane;
	}

	/**
	 * Get result quota
	 * 
	 * @return Object
	 */
	public Object getResultQuota() {
		return fResultQuota;
	}

	/**
	 * initialize, Buttons und anderer Krimskrams
	 * 
	 * @param owner
	 *            java.awt.Frame
	 */
	private void initialize(Frame owner) {
		// Without an owner frame nothing is laid out and only the per-person holders are built, so
		// the lazily created panels and the context menu do not exist in that case.
		if (owner != null) {
			setDefaultCloseOperation(DISPOSE_ON_CLOSE);
			setResizable(false);
			setModal(true);
			setModalityType(ModalityType.DOCUMENT_MODAL);
			setTitle(LeonardoMessages.getString("titleHilfskalkulatorVA"));
			JPanel mainPanel = new JPanel(new BorderLayout());
			mainPanel.setBorder(BorderFactory.createEmptyBorder(6, 0, 0, 0));
			wizardContextMenuCreator = new WizardContextMenuCreator(fManager, getRootPane());
			wizardContextMenuCreator.getPopupMenu();
			// The print entry of the context menu prints the period panel and the grid through
			// printActivePage.
			wizardContextMenuCreator.getPrintMenuItem().addActionListener(e -> printActivePage());
			JPanel northPanel = new JPanel(new BorderLayout());
			northPanel.add(getPeriodDatesPanel(), BorderLayout.WEST);
			northPanel.add(getFurtherOptionsButton(), BorderLayout.EAST);				
			northPanel.setBorder(BorderFactory.createEmptyBorder(0, 0, 1, 5));
			mainPanel.add(northPanel, BorderLayout.NORTH);
			mainPanel.add(getObjectSpaceDialogContentPane(), BorderLayout.CENTER);
			mainPanel.add(getButtonsPanel(), BorderLayout.SOUTH);

			getPeriodDatesPanel().setBorder(BorderFactory.createEmptyBorder(0, 10, 0, 0));
			// The header shows the period's own from and to dates.
			getPeriodDatesPanel().setFromDate(fPeriod.getFromDate());
			getPeriodDatesPanel().setToDate(fPeriod.getToDate());
			setContentPane(mainPanel);
			// pack sizes the dialog from the preferred sizes, including the height cap set in
			// getJPanelTable.
			pack();
			center(getOwnerFrame());
		} else {
			addPersonalQuotasNoGui();
		}
		
		
		
	}

	/**
	 * Prints the period dates panel and the content pane, with the header and footer taken from a
	 * temporary ObjectSpacePanel bound to the same manager. A ReportPrinterException is shown in
	 * an alert, and the job is ended in finally whether printing succeeded or not.
	 */
	private void printActivePage() {
		ArrayList<Component> compsVec = new ArrayList<Component>();
		compsVec.add(getPeriodDatesPanel());
		compsVec.add(getObjectSpaceDialogContentPane());
		ReportPrinter printer = null;
		String title = getTitle();
		ObjectSpacePanel osp = new ObjectSpacePanel();
		osp.setManager(fManager);
		printer = ObjectSpacePanel.createReportPrinterJob(null);
		printer.setCurrentPage(1);
		PrintReport report = new PrintReport(printer);
		try {
			PrinterObjectContainer header = osp.printHeader(report);
			PrinterObjectContainer footer = osp.printFooter(report);
			Component[] compsToPrint = new Component[compsVec.size()];
			for (int i=0; i<compsVec.size(); i++) {
				compsToPrint[i] = compsVec.get(i);
			}
			PrintHandler ph = new PrintHandler(compsToPrint, title, header, footer, (JFrame) fOwnerFrame);
			ph.setWindowWidth(900);
			ph.setVerticalGap(0);
			ph.print();
			
		} catch (ReportPrinterException e) {
			LeoAlert.showErrorAlert(getRootPane(), "printfailed", e.getMessage(), null);
		} finally {
			printer.endJob();
		}

	}

	/**
	 * OK and Cancel sit side by side at the right edge of the bottom row.
	 */
	private JPanel getButtonsPanel() {
		if (buttonsPanel == null) {
			buttonsPanel = new JPanel(new BorderLayout());
			buttonsPanel.setBorder(BorderFactory.createEmptyBorder(0, 5, 0, 0));
			JPanel eastPanel = new JPanel(new FlowLayout());
			eastPanel.add(getJButtonOK());
			eastPanel.add(getJButtonCancel());
			buttonsPanel.add(eastPanel, BorderLayout.EAST);
		}
		return buttonsPanel;
	}

	/**
	 * Creates the model only once but queries it on every call, so a repeated call refreshes the
	 * rows without replacing the model.
	 */
	private void initializeModel() {
		if (fQuotenmethodenModel == null) {
			PanelListColumnModel lColumnModel =
					new PanelListColumnModel();
			lColumnModel.setColumnMargin(0);
			fQuotenmethodenModel = new VersorgungsausfallModel(lColumnModel, fManager, fPeriod);
		}
		fQuotenmethodenModel.doQuery();
	}

	/**
	 * processCommand
	 * 
	 * @param command
	 *            String
	 * @param param
	 *            Object
	 */
	@Override
	public void processCommand(String command, Object param) {
		// OK stores all values before the dialog closes; every other command, Cancel included,
		// goes to the superclass.
		if (command.equals("OK")) {
			handleOK();
			dispose();
		} else {
			super.processCommand(command, param);
		}
	}

	/**
	 * Writes each field to the period under a fixed key, then the per-person values, and marks the
	 * dialog as confirmed. The stored and returned total percentage is realTotalPerc, not the
	 * display field, so it is 0.0 where the field is empty; fResult gets the total amount.
	 */
	public void handleOK() {
		if (fPeriod != null) {
			fPeriod.setAttribute("hhva_wert", getHvaErwVersorger().getValue());
			fPeriod.setAttribute("hhva_unterhaltred", getHvaErwVersorgte2().getValue());
			fPeriod.setAttribute("hva-versorgtevarteilproz", getHvaVersorgteVarTeilProz().getValue());
			fPeriod.setAttribute("hva-versorgtevarteil", getHvaVersorgteVarTeil().getValue());
			fPeriod.setAttribute("hva-versorgausfalltotal", getHvaVersorgAusfallTotal().getValue());
			fPeriod.setAttribute("hva-versorgausfalltotalproz", realTotalPerc);
			fPeriod.setAttribute("hva-versorgausfalltotalprozpartner", getPartnerAusfallTotalProz().getValue());
			// The partner percentage is stored a second time under the rawpersanrech key, and the
			// loop below does the same for each person's quote percentage.
			fPeriod.setAttribute("rawpersanrechpartner", getPartnerAusfallTotalProz().getValue());
			fPeriod.setAttribute("hva-versorgausfalltotalpartner", getPartnerAusfallTotal().getValue());
			// The per-person keys are the attribute name plus the person's name. addPersonalQuotas
			// and addPersonalQuotasNoGui read them back under the same keys.
			for (PersonButtonsInfo info : personButtonsInfoVec) {
				fPeriod.setAttribute("hva-versorgausfalltotalproz" + info.person.getName(), info.quoteProzField.getValue());
				fPeriod.setAttribute("rawpersanrech" + info.person.getName(), info.quoteProzField.getValue());
				fPeriod.setAttribute("hva-versorgausfalltotal" + info.person.getName(), info.quoteField.getValue());
				fPeriod.setAttribute("hva-versorgausfalltotalprozVar" + info.person.getName(), info.varProzField.getValue());
			}
			// immer Fixkostenmethode
			fPeriod.setAttribute("hva-selectedmethod", Integer.valueOf(0));
		}
		fOK = true;
		fResult = getHvaVersorgAusfallTotal().getValue();
		fResultQuota = realTotalPerc;
	}

	/**
	 * Looks the person up among the non-partner entries only; it returns null for the partner or
	 * for a person not in the model.
	 */
	public Float getPersonVersorgausfallTotalProz(NamedPerson namedPerson) {
		for (PersonButtonsInfo info : personButtonsInfoVec) {
			if (((Object) info.person).equals(namedPerson)) {
				return info.quoteProzField.getValue();
			}
		}
		return null;
	}

	public Integer getVersorgteVarteil() {
		return getHvaVersorgteVarTeil().getValue();
	}

	public Integer getErwversorgte2() {
		return getHvaErwVersorgte2().getValue();
	}

	public Integer getErwversorger() {
		return getHvaErwVersorger().getValue();
	}

	/**
	 * Unlike getResultQuota, this first copies the current realTotalPerc, so it returns a value
	 * even when OK was never pressed.
	 */
	public Float fetchResultQuota() {
		fResultQuota = realTotalPerc;
		return (Float) fResultQuota;
	}

	public Float getPartnerPerc() {
		return getPartnerAusfallTotalProz().getValue();
	}

	/**
	 * Puts the income only into fields that are empty, so an existing value, for example one
	 * restored from the period, is not overwritten.
	 */
	public void updateDefaultIncome(Number income) {
		if (getHvaErwVersorger().getValue() == null) {
			getHvaErwVersorger().setValue(income);
		}
		if (getHvaQuotErwVersorger().getValue() == null) {
			getHvaQuotErwVersorger().setValue(income);
		}
	}

	@Override
	public void updateFromPrefs() {
		super.updateFromPrefs();
		getJButtonCancel().addActionListener(fController);
		getJButtonOK().addActionListener(fController);
		getHvaErwVersorger().addActionListener(this);
		getHvaVersorgteVarTeilProz().addActionListener(this);
		getHvaVersorgteVarTeil().addActionListener(this);
		getHvaErwVersorgte2().addActionListener(this);
		getHvaQuotErwVersorger().addActionListener(this);

		// restores the data of the previous session from the timeline period
		if (fPeriod != null) {
			getHvaErwVersorger().setValue(fPeriod.getAttribute("hhva_wert"));
			getHvaVersorgteVarTeilProz().setValue(fPeriod.getAttribute("hva-versorgtevarteilproz"));
			getHvaVersorgteVarTeil().setValue(fPeriod.getAttribute("hva-versorgtevarteil"));
			getPartnerAusfallTotal().setValue(fPeriod.getAttribute("hva-versorgausfalltotalpartner"));
			getPartnerAusfallTotalProz().setValue(fPeriod.getAttribute("hva-versorgausfalltotalprozpartner"));
			getHvaErwVersorgte2().setValue(fPeriod.getAttribute("hhva_unterhaltred"));
			getHvaVersorgAusfallTotal().setValue(fPeriod.getAttribute("hva-versorgausfalltotal"));
			getHvaVersorgAusfallTotalProz().setValue(fPeriod.getAttribute("hva-versorgausfalltotalproz"));
			// The attribute must hold a Float or null for this cast to succeed.
			realTotalPerc = (Float) fPeriod.getAttribute("hva-versorgausfalltotalproz");
			// Recomputes the totals and realTotalPerc from the restored inputs, replacing the
			// stored total values that were just set.
			updateTotals();
		}
	}

	/**
	 * total = max(0, partner variable amount − reduction) + each person's amount, skipping empty
	 * person amounts. Example: 3000 − 1000 = 2000, and persons of 500 and 700 give 3200. A
	 * negative difference, such as 800 − 1000, counts as 0.
	 */
	public void updateTotal() {
		Number lVersorgtevarteil = getHvaVersorgteVarTeil().getValue();
		Number lErwversorgte2 = getHvaErwVersorgte2().getValue();
		Number val = MathUtils.subtractNumbers(lVersorgtevarteil, lErwversorgte2);
		if (val != null && val.intValue() < 0) {
			val = 0;
		}
		getHvaVersorgAusfallTotal().setValue(val);
		// Calculate the total quote value

		for (PersonButtonsInfo info : personButtonsInfoVec) {
			Integer value = info.quoteField.getValue();
			if (value == null) {
				continue;
			}
			// Adds into the value already in the field, which is why the field is reset to the
			// partner difference above on every call.
			Number val2 = MathUtils.addNumber(getHvaVersorgAusfallTotal().getValue(), value);
			getHvaVersorgAusfallTotal().setValue((Object) val2);
		}

	}

	/**
	 * The same clamped difference as the first step of updateTotal, kept separately as the
	 * partner's own amount.
	 */
	private void updatePartnerTotal() {
		Number lVersorgtevarteil = getHvaVersorgteVarTeil().getValue();
		Number lErwversorgte2 = getHvaErwVersorgte2().getValue();
		Number val = MathUtils.subtractNumbers(lVersorgtevarteil, lErwversorgte2);
		if (val != null && val.intValue() < 0) {
			val = 0;
		}
		getPartnerAusfallTotal().setValue(val);
		
	}

	/**
	 * Example: a total of 3200 against an earner amount of 5000 gives 64.0. With no earner amount,
	 * a zero earner amount or no total, the field is emptied but realTotalPerc becomes 0.0.
	 */
	public void updateTotalPerc() {
		Number lErwversorger = getHvaErwVersorger().getValue();
		Number lVersorgausfalltotal = getHvaVersorgAusfallTotal().getValue();
		if (lErwversorger == null || lVersorgausfalltotal == null || lErwversorger.floatValue() == 0.0f) {
			getHvaVersorgAusfallTotalProz().setValue((Number) null);
			realTotalPerc = 0.0f;
		} else {
			realTotalPerc = (float) (100.0 * lVersorgausfalltotal.floatValue() / lErwversorger.floatValue());
			getHvaVersorgAusfallTotalProz().setValue(realTotalPerc);
		}
	}

	/**
	 * The same formula for the partner amount, e.g. 2000 of 5000 gives 40.0; a negative result is
	 * clamped to 0.
	 */
	private void updatePartnerTotalPerc() {
		Number lErwversorger = getHvaErwVersorger().getValue();
		Number lPartnerAusfallTotal = getPartnerAusfallTotal().getValue();
		if (lErwversorger == null || lPartnerAusfallTotal == null || lErwversorger.floatValue() == 0.0f) {
			getPartnerAusfallTotalProz().setValue((Number) null);
		} else {
			Float val = (float) (100.0 * lPartnerAusfallTotal.floatValue() / lErwversorger.floatValue());
			if (val < 0.0f) {
				val = 0.0f;
			}
			getPartnerAusfallTotalProz().setValue(val);
		}
	}

	/**
	 * Amounts are updated before percentages, because each percentage reads the amount field
	 * written just before it.
	 */
	public void updateTotals() {
		updatePartnerTotal();
		updateTotal();
		updatePartnerTotalPerc();
		updateTotalPerc();
	}

	/**
	 * Recomputes the partner amount from its percentage (40 % of 5000 gives 2000) and each
	 * person's amount from that person's quote percentage; persons without a quote percentage keep
	 * their amount.
	 */
	public void updateVarteile() {
		Number lErwversorger = getHvaErwVersorger().getValue();
		Number lVersorgtevarteilproz = getHvaVersorgteVarTeilProz().getValue();
		if (lErwversorger == null || lVersorgtevarteilproz == null) {
			getHvaVersorgteVarTeil().setValue((Number) null);
		} else {
			getHvaVersorgteVarTeil().setValue((float) (lVersorgtevarteilproz.floatValue() * lErwversorger.floatValue() / 100.0));
		}
		for (PersonButtonsInfo info : personButtonsInfoVec) {
			Float prozVal = info.quoteProzField.getValue();
			if (prozVal == null) {
				continue;
			}
			updatePersonQuote(info.quoteProzField);
		}
	}

	/**
	 * Only the partner half of updateVarteile, used when the partner percentage itself was typed.
	 */
	public void updateVersorgtevarteil() {
		Number lVersorgtevarteilproz = getHvaVersorgteVarTeilProz().getValue();
		Number lErwversorger = getHvaErwVersorger().getValue();
		if (lVersorgtevarteilproz == null || lErwversorger == null) {
			getHvaVersorgteVarTeil().setValue((Number) null);
		} else {
			getHvaVersorgteVarTeil().setValue((float) (lVersorgtevarteilproz.floatValue() * lErwversorger.floatValue() / 100.0));
		}
	}

	/**
	 * The reverse of updateVersorgtevarteil: 2000 of 5000 gives 40.0, and a zero earner amount
	 * empties the percentage instead of dividing.
	 */
	public void updateVersorgtevarteilproz() {
		Number lVersorgtevarteil = getHvaVersorgteVarTeil().getValue();
		Number lErwversorger = getHvaErwVersorger().getValue();
		if (lVersorgtevarteil == null || lErwversorger == null || lErwversorger.floatValue() == 0.0f) {
			getHvaVersorgteVarTeilProz().setValue((Number) null);
		} else {
			getHvaVersorgteVarTeilProz().setValue((float) (100.0 * lVersorgtevarteil.floatValue() / lErwversorger
					.floatValue()));
		}
	}

	public List<NamedPerson> getPersons() {
		return fQuotenmethodenModel.getPersons();
	}


	public Integer getVersorgAusfallTotal() {
		return getHvaVersorgAusfallTotal().getValue();
	}

	public Float getVersorgAusfallTotalProz() {
		return getHvaVersorgAusfallTotalProz().getValue();
	}

	public Integer getPartnerTotal() {
		return getPartnerAusfallTotal().getValue();
	}

	public Float getpartnerTotalPerc() {
		return getPartnerAusfallTotalProz().getValue();
	}

	/**
	 * Returns the person's current amount field value, or null for the partner or an unknown
	 * person.
	 */
	public Number getVersorgAusfallTotalValue(NamedPerson person) {
		for (PersonButtonsInfo info : personButtonsInfoVec) {
			if (((Object) info.person).equals(person)) {
				return info.quoteField.getValue();
			}
		}
		return null;
	}

	/**
	 * True only when the period holds a stored total percentage and the total field currently
	 * holds a value.
	 */
	public boolean hasData() {
		Float val1 = (Float) fPeriod.getAttribute("hva-versorgausfalltotalproz");
		Integer val2 = getVersorgAusfallTotal();
		return (val1 != null && val2 != null);
	}

	private PeriodDatesPanel getPeriodDatesPanel() {
		if (periodDatesPanel == null) {
			periodDatesPanel = new PeriodDatesPanel();
		}
		return periodDatesPanel;
	}

	public Number getTotal() {
		return getHvaVersorgAusfallTotal().getValue();
	}

	/**
	 * Groups one person's three fields: the editable variable percentage, the editable amount and
	 * the read-only quote percentage.
	 */
	private class PersonButtonsInfo {
		private NamedPerson person;

		private FloatField varProzField;

		private IntegerField quoteField;

		private FloatField quoteProzField;

		public PersonButtonsInfo(NamedPerson person, IntegerField quoteField, FloatField prozField,
				FloatField varProzField) {
			this.person = person;
			this.quoteField = quoteField;
			quoteProzField = prozField;
			this.varProzField = varProzField;
		}
	}

	/**
	 * After the superclass has disposed the dialog, the context menu creator is released too; it
	 * exists only in the owner case.
	 */
	@Override
	public void dispose() {
		super.dispose();
		if (wizardContextMenuCreator != null) {
			wizardContextMenuCreator.dispose();
		}
	}

	private JButton getFurtherOptionsButton() {
		if (furtherOptionsButton == null) {
			furtherOptionsButton = new JButton();
			furtherOptionsButton.setToolTipText(LeonardoMessages.getString("tooltip.furtherOptions"));
			furtherOptionsButton.setText("");
			furtherOptionsButton.setHorizontalTextPosition(SwingConstants.CENTER);
			furtherOptionsButton.setVerticalTextPosition(SwingConstants.BOTTOM);
			furtherOptionsButton.setIcon(Images.FURTHER_OPTIONS_ICON);
			furtherOptionsButton.setContentAreaFilled(false);
			furtherOptionsButton.setMargin(new Insets(0, 0, 0, 0));
			// The button opens the same context menu that carries the print entry.
			furtherOptionsButton.addActionListener(e -> showWeitereOptionenContextMenu());
		}
		return furtherOptionsButton;
	}

	private void showWeitereOptionenContextMenu() {
		JPopupMenu popupContextMenu = wizardContextMenuCreator.getPopupMenu();
		// Opens the menu directly below the button, with a 5-pixel gap.
		popupContextMenu.show(getFurtherOptionsButton(), 0, getFurtherOptionsButton().getPreferredSize().height + 5);
	}

}
