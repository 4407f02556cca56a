package ifactory.leonardo.gui.masks.input.death;
import com.calbetra.leonardo.gui.messages.LeonardoMessages;
import com.calbetra.leonardo.swing.LeoAlert;
import com.calbetra.swing.IFHelp;
import ifactory.leonardo.gui.ObjectSpaceDialog;
import ifactory.leonardo.gui.ObjectSpacePanel;
import ifactory.leonardo.gui.RadioPanel;
import ifactory.leonardo.gui.dialogs.WizardContextMenuCreator;
import ifactory.leonardo.gui.panellist.PanelListColumnModel;
import ifactory.leonardo.gui.querytable.VersorgungsausfallModel;
import ifactory.leonardo.model.Images;
import ifactory.leonardo.model.NamedPerson;
import ifactory.leonardo.model.NamedVector;
import ifactory.leonardo.model.PersonalPeriod;
import ifactory.leonardo.model.TimelinePeriod;
import ifactory.printing.PrintHandler;
import ifactory.printing.PrintReport;
import ifactory.printing.PrinterObjectContainer;
import ifactory.printing.ReportPrinter;
import ifactory.printing.ReportPrinterException;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Dialog;
import java.awt.FlowLayout;
import java.awt.Frame;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionListener;
import java.util.ArrayList;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JPanel;
import javax.swing.JPopupMenu;
import javax.swing.SwingConstants;

/**
 * Modal dialog that edits the "hva-*" attributes of one timeline period and, on confirmation, can
 * carry them into every later period and each sub-period unit. With a null owner it builds no GUI
 * and only adds the personal quotas.
 */
public final class BestimmungVAErwerb extends ObjectSpaceDialog implements ActionListener {
	private TimelinePeriod fPeriod;
	private transient Object mOvErwerbVersorgte;
	private transient Object fResultQuota;
	private transient VersorgungsausfallModel fQuotenmethodenModel;
	private javax.swing.JPanel ivjObjectSpaceDialogContentPane;
	private RadioPanel ivjMethodenPanel;
	private NamedPerson partner;

	private transient ArrayList<PersonFieldsInfo> personFieldsInfoVec;
	private JPanel buttonsPanel;

	private boolean fixkostenEdited;
	private boolean sparquoteEdited;
	private Frame owner;
	private boolean forceFixkostenVorschlag;
	private boolean forceVariableKostenVorschlag;
	/**
	 * Starts true and is written unchanged to the period and to every later period on OK.
	 */
	private boolean gleichmaessigeVerteilung = true;

	private NamedVector erwerbUebersichtNamedVec;

	private transient WizardContextMenuCreator wizardContextMenuCreator;
	private JButton furtherOptionsButton;

	private RadioPanel getMethodenPanel() {
		if (ivjMethodenPanel == null) {
			ivjMethodenPanel = new RadioPanel();
			ivjMethodenPanel.setName("MethodenPanel");
			ivjMethodenPanel.setLayout(new java.awt.GridBagLayout());
			java.awt.GridBagConstraints constraintsJRadioButtonFixkostenmethode = new java.awt.GridBagConstraints();
			constraintsJRadioButtonFixkostenmethode.gridx = 0;
			constraintsJRadioButtonFixkostenmethode.gridy = 0;
			constraintsJRadioButtonFixkostenmethode.anchor = java.awt.GridBagConstraints.NORTHWEST;
			ivjMethodenPanel.add(getJRadioButtonFixkostenmethode(), constraintsJRadioButtonFixkostenmethode);
			java.awt.GridBagConstraints constraintsJTextPaneKommentarFixkosten = new java.awt.GridBagConstraints();
			constraintsJTextPaneKommentarFixkosten.gridx = 1;
			constraintsJTextPaneKommentarFixkosten.gridy = 0;
			constraintsJTextPaneKommentarFixkosten.anchor = java.awt.GridBagConstraints.WEST;
			constraintsJTextPaneKommentarFixkosten.weightx = 1.0d;
			constraintsJTextPaneKommentarFixkosten.insets = new java.awt.Insets(0, 4, 0, 0);
			ivjMethodenPanel.add(getJTextPaneKommentarFixkosten(), constraintsJTextPaneKommentarFixkosten);
		}
		return ivjMethodenPanel;
	}

	public VersorgungsausfallModel getModel() {
		// Selecting the first radio option means no quota model applies, so callers get null
		// rather than the loaded model.
		return getMethodenPanel().getSelectedIndex() == 0 ? null : fQuotenmethodenModel;
	}

	private javax.swing.JPanel getObjectSpaceDialogContentPane() {
		if (ivjObjectSpaceDialogContentPane == null) {
			ivjObjectSpaceDialogContentPane = new javax.swing.JPanel();
			ivjObjectSpaceDialogContentPane.setName("ObjectSpaceDialogContentPane");
			ivjObjectSpaceDialogContentPane.setLayout(new java.awt.GridBagLayout());

			java.awt.GridBagConstraints constraintsJPanelTable = new java.awt.GridBagConstraints();
			constraintsJPanelTable.gridx = 1;
			constraintsJPanelTable.gridy = 2;
			constraintsJPanelTable.fill = java.awt.GridBagConstraints.HORIZONTAL;
			constraintsJPanelTable.weightx = 1.0d;
			constraintsJPanelTable.weighty = 1.0d;
			constraintsJPanelTable.insets = new java.awt.Insets(0, 12, 8, 12);
			ivjObjectSpaceDialogContentPane.add(getJPanelTable(), constraintsJPanelTable);
		}
		return ivjObjectSpaceDialogContentPane;
	}

	public Object getResultQuota() {
		return fResultQuota;
	}

	/**
	 * A null owner skips all Swing setup, which lets the class compute quotas without showing a
	 * window.
	 */
	private void initialize(Frame owner) {
		if (owner != null) {
			this.setDefaultCloseOperation(JDialog.DISPOSE_ON_CLOSE);
			this.setResizable(false);
			setModal(true);
			setModalityType(Dialog.ModalityType.DOCUMENT_MODAL);
			setTitle(LeonardoMessages.getString("titleHilfskalkulatorVA"));
			JPanel mainPanel = new JPanel(new BorderLayout());
			mainPanel.setBorder(BorderFactory.createEmptyBorder(6, 0, 0, 0));
			wizardContextMenuCreator = new WizardContextMenuCreator(fManager, getRootPane());
			wizardContextMenuCreator.getPopupMenu();
			wizardContextMenuCreator.getPrintMenuItem().addActionListener(e -> printActivePage());
			IFHelp.setHelpIDString(wizardContextMenuCreator.getTablesMenuItem(), getHelpId());

			final JPanel northPanel = new JPanel(new BorderLayout());
			northPanel.add(getPeriodDatesPanel(), BorderLayout.WEST);
			northPanel.add(getFurtherOptionsButton(), BorderLayout.EAST);
			northPanel.setBorder(BorderFactory.createEmptyBorder(0, 0, 0, 5));
			mainPanel.add(northPanel, BorderLayout.NORTH);
			mainPanel.add(getObjectSpaceDialogContentPane(), BorderLayout.CENTER);
			mainPanel.add(getButtonsPanel(), BorderLayout.SOUTH);

			getPeriodDatesPanel().setBorder(BorderFactory.createEmptyBorder(0, 10, 4, 0));
			getPeriodDatesPanel().setFromDate(fPeriod.getFromDate());
			getPeriodDatesPanel().setToDate(fPeriod.getToDate());
			setContentPane(mainPanel);
			pack();
			center(getOwnerFrame());
		} else {
			// Non Gui usage
			addPersonalQuatsNoGui();
		}
	}

	/**
	 * Prints the period dates and the table as one page with the report header and footer. A print
	 * failure is shown as an alert, and the print job is ended in either case.
	 */
	private void printActivePage() {
		final ArrayList<Component> compsVec = new ArrayList<Component>();
		compsVec.add(getPeriodDatesPanel());
		compsVec.add(getObjectSpaceDialogContentPane());
		ReportPrinter printer = null;
		final String title = getTitle();
		final ObjectSpacePanel osp = new ObjectSpacePanel();
		osp.setManager(fManager);
		printer = ObjectSpacePanel.createReportPrinterJob(null);
		printer.setCurrentPage(1);
		PrintReport report = new PrintReport(printer);
		try {
			PrinterObjectContainer header = osp.printHeader(report);
			PrinterObjectContainer footer = osp.printFooter(report);
			final Component[] compsToPrint = new Component[compsVec.size()];
			for (int i = 0; i < compsVec.size(); i++) {
				compsToPrint[i] = compsVec.get(i);
			}
			final PrintHandler ph = new PrintHandler(compsToPrint, title, header, footer, (JFrame) fOwnerFrame);
			ph.setWindowWidth(900);
			ph.setVerticalGap(0);
			ph.print();
		} catch (ReportPrinterException e) {
			LeoAlert.showErrorAlert(getRootPane(), "printfailed", e.getMessage(), null);
		} finally {
			printer.endJob();
		}
	}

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

	private JButton getFurtherOptionsButton() {
		if (furtherOptionsButton == null) {
			furtherOptionsButton = new JButton();
			furtherOptionsButton.setToolTipText(LeonardoMessages.getString("tooltip.furtherOptions"));
			furtherOptionsButton.setText(""); //$NON-NLS-1$
			furtherOptionsButton.setHorizontalTextPosition(SwingConstants.CENTER);
			furtherOptionsButton.setVerticalTextPosition(SwingConstants.BOTTOM);
			furtherOptionsButton.setIcon(Images.FURTHER_OPTIONS_ICON);
			furtherOptionsButton.setContentAreaFilled(false);
			furtherOptionsButton.setMargin(new Insets(0, 0, 0, 0));
			furtherOptionsButton.addActionListener(e -> showWeitereOptionenContextMenu());
		}
		return furtherOptionsButton;
	}

	private void showWeitereOptionenContextMenu() {
		JPopupMenu popupContextMenu = wizardContextMenuCreator.getPopupMenu();
		// Opens the options menu just below the button, 5 pixels under its preferred height.
		popupContextMenu.show(getFurtherOptionsButton(), 0,
				(int) getFurtherOptionsButton().getPreferredSize().height + 5);
	}

	/**
	 * The model is created once and reused, but it is queried again on every call so it reflects
	 * the current period.
	 */
	private void initializeModel() {
		if (fQuotenmethodenModel == null) {
			PanelListColumnModel lColumnModel = new PanelListColumnModel();
			lColumnModel.setColumnMargin(0);
			fQuotenmethodenModel = new VersorgungsausfallModel(lColumnModel, fManager, fPeriod);
		}
		fQuotenmethodenModel.doQuery();
	}

	/**
	 * Builds a fresh, queried model for another period and leaves fQuotenmethodenModel untouched.
	 */
	private VersorgungsausfallModel getModel(TimelinePeriod period) {
		PanelListColumnModel lColumnModel = new PanelListColumnModel();
		lColumnModel.setColumnMargin(0);
		VersorgungsausfallModel quotenmethodenModel = new VersorgungsausfallModel(lColumnModel, fManager, period);
		quotenmethodenModel.doQuery();
		return quotenmethodenModel;
	}

	@Override
	public void processCommand(String command, Object commandArgs) {
		// The dialog stays open when the percentages fail validation; only a valid OK stores
		// values and disposes.
		if (command.equals("OK")) {
			if (isPercentsOk()) {
				handleOK();
				this.dispose();
			}
		} else {
			super.processCommand(command, commandArgs);
		}
	}

	public void handleOK() {
		if (fPeriod != null) {
			fPeriod.setAttribute("hva-erwversorger", getHvaErwversorger().getValue());

			fPeriod.setAttribute("hva-erwversorgte", getHvaErwversorgte().getValue());
			fPeriod.setAttribute("hva-erwversorgte2ov", mOvErwerbVersorgte);

			fPeriod.setAttribute("hva-gesamteinkommen", getHvaGesamteinkommen().getValue());

			fPeriod.setAttribute("hva-fixkosten", getHvaFixkosten().getValue());
			fPeriod.setAttribute("hva-fixkostenproz", getHvaFixkostenproz().getValue());

			fPeriod.setAttribute("hva-sparquoteproz", getHvaSparquoteproz().getValue());
			fPeriod.setAttribute("hva-sparquote", getHvaSparquote().getValue());
			fPeriod.setAttribute("hva-anrechnung-sparquote", getHvaAnrechnungSparquote().getValue());

			fPeriod.setAttribute("hva-vareinkommensteil", getHvaVareinkommensteil().getValue());

			fPeriod.setAttribute("hva-versorgtevarteilproz", getHvaVersorgtevarteilproz().getValue());
			fPeriod.setAttribute("hva-versorgtevarteil", getHvaVersorgtevarteil().getValue());

			fPeriod.setAttribute("hva-versorgausfalltotal", getHvaVersorgausfalltotal().getValue());

			Integer income;
			Float val;
			Float sum = getHvaVersorgausfalltotalproz().getValue();
			fPeriod.setAttribute("hva-versorgausfalltotalproz", sum);
			fPeriod.setAttribute("hva-versorgausfalltotalpartner", getPartnerAusfallTotal().getValue());

			income = getHvaErwversorger().getValue();
			if (income == null) {
				income = 0;
			}
			Integer absValue = getPartnerAusfallTotal().getValue();
			if (absValue == null) {
				absValue = 0;
			}
			// The partner's loss as a percentage of the provider income, rounded to two decimals.
			// For example, a loss of 1000 on an income of 3000 gives 33.333…, stored as 33.33. A
			// missing value counts as 0 and gives 0.
			val = (absValue == 0) ? 0f
					: (float) (Float.valueOf((float) (((double)absValue / (double)income) * 100)));
			// raw Werte runden
			if (val != null) {
				val = Math.round(val * 100d) / 100f;
			}
			fPeriod.setAttribute("rawpersanrechpartner", val);

			fPeriod.setAttribute("hva-versorgausfalltotalprozpartner", getpartnerTotalPerc());
			fPeriod.setAttribute("hva-versorgausfalltotalprozFixkostenpartner", getPartnerFixkostenProz().getValue());
			fPeriod.setAttribute("hva-versorgausfalltotalFixkostenpartner", getPartnerFixkosten().getValue());

			// Per-person attributes are keyed by appending the person's name to a fixed prefix.
			// The check-box and edited flags inside this loop have the same value every pass, so
			// they are written only if the list has at least one entry.
			for (PersonFieldsInfo info : personFieldsInfoVec) {
				fPeriod.setAttribute("hva-versorgausfalltotal" + info.person.getName(), info.quoteField.getValue());

				income = getHvaErwversorger().getValue();
				if (income == null) {
					income = 0;
				}
				absValue = info.quoteField.getValue();
				if (absValue == null) {
					absValue = 0;
				}
				// Same percentage as for the partner, using this person's quota: 1234 on 5000
				// gives 24.68.
				val = (absValue == 0) ? 0f
						: (float) (Float.valueOf((float) (((double)absValue / (double)income) * 100))	.floatValue());
				// raw Werte runden
				if (val != null) {
					val = (float) (Math.round(val * 100d) / 100f);
				}
				fPeriod.setAttribute("rawpersanrech" + info.person.getName(), val);

				fPeriod.setAttribute("hva-versorgausfalltotalproz" + info.person.getName(),
						info.quoteProzField.getValue());

				fPeriod.setAttribute("hva-versorgausfalltotalprozVar" + info.person.getName(),
						info.varProzField.getValue());
				fPeriod.setAttribute("hva-versorgausfalltotalVar" + info.person.getName(),
						info.varQuoteField.getValue());

				fPeriod.setAttribute("hva-versorgausfalltotalprozFixkosten" + info.person.getName(),
						info.fixkostenProzField.getValue());
				fPeriod.setAttribute("hva-versorgausfalltotalFixkosten" + info.person.getName(),
						info.fixkostenQuoteField.getValue());

				fPeriod.setAttribute("hva-versorgausfalltotalprozAnrechnung" + info.person.getName(),
						info.anrechnungProzField.getValue());
				fPeriod.setAttribute("hva-versorgausfalltotalAnrechnung" + info.person.getName(),
						info.anrechnungQuoteField.getValue());
				fPeriod.setAttribute("hva-anteilmaessing", getAnteilmaessigCheckBox().isSelected());
				fPeriod.setAttribute("hva-aufteilung", getAufteilungCheckBox().isSelected());
				fPeriod.setAttribute("hva-fixkostenEdited", fixkostenEdited);
				fPeriod.setAttribute("hva-sparquoteEdited", sparquoteEdited);
			}

			fPeriod.setAttribute("hva-gleichmaessige-verteilung", gleichmaessigeVerteilung);
			// Always stored as 0, whichever radio option is selected.
			fPeriod.setAttribute("hva-selectedmethod", 0);
			forceVariableKostenVorschlag = isVorschlagAufteilungVariableKosten();
			// The fixed-cost proposal is forced only while the split check box is selected.
			forceFixkostenVorschlag = isVorschlagAufteilungFixkosten() && getAufteilungCheckBox().isSelected();
			fPeriod.setAttribute("hva-force-vorschlag_aufteilung_variable_kosten", forceVariableKostenVorschlag);
			fPeriod.setAttribute("hva-force_vorschlag-aufteilung-fixkosten", forceFixkostenVorschlag);
			fPeriod.setAttribute("hva-nextPeriodSelected", getNextPeriodCheckBox().isSelected());
			if (getNextPeriodCheckBox().isSelected()) {
				// The index runs from the current period to the second-last one, and each pass
				// writes to the period after it. This covers every later period exactly once and
				// never reads past the end.
				for (int periodIndex = fPeriod.getTimeline().getPeriodIndex(
						fPeriod); periodIndex < fPeriod.getTimeline().getPeriodCount() - 1; ++periodIndex) {
					TimelinePeriod nextPeriod = fPeriod.getTimeline().getPeriod(periodIndex + 1);
					nextPeriod.setAttribute("hva-force-vorschlag_aufteilung_variable_kosten",
							forceVariableKostenVorschlag);
					nextPeriod.setAttribute("hva-force_vorschlag-aufteilung-fixkosten", forceFixkostenVorschlag);
					// The supported-persons income is carried forward only when no earnings
					// overview vector is set.
					if (erwerbUebersichtNamedVec == null) {
						nextPeriod.setAttribute("hva-erwversorgte", getHvaErwversorgte().getValue());
					}

					nextPeriod.setAttribute("hva-fixkostenEdited", fixkostenEdited);
					nextPeriod.setAttribute("hva-sparquoteEdited", sparquoteEdited);

					nextPeriod.setAttribute("hva-fixkosten", fPeriod.getAttribute("hva-fixkosten"));
					nextPeriod.setAttribute("hva-fixkostenproz", fPeriod.getAttribute("hva-fixkostenproz"));
					nextPeriod.setAttribute("hva-sparquoteproz", fPeriod.getAttribute("hva-sparquoteproz"));
					nextPeriod.setAttribute("hva-sparquote", fPeriod.getAttribute("hva-sparquote"));
					// Cleared in later periods rather than copied, unlike the other savings-rate
					// values.
					nextPeriod.setAttribute("hva-anrechnung-sparquote", null);
					nextPeriod.setAttribute("hva-anteilmaessing", getAnteilmaessigCheckBox().isSelected());

					// Without proportional crediting, each later period uses its own model. Every
					// person except the partner gets a crediting percentage of 0 there.
					if (!getAnteilmaessigCheckBox().isSelected()) {
						VersorgungsausfallModel nextPeriodModel = getModel(nextPeriod);

						int count = nextPeriodModel.getRowCount();
						for (int i = 0; i < count; ++i) {
							NamedPerson namedPerson = (NamedPerson) nextPeriodModel.getPerson(i);
							if (!namedPerson.equals(partner)) {
								nextPeriod.setAttribute("hva-versorgausfalltotalprozAnrechnung" + namedPerson.getName(),
										0);

							}
						}

					}
					nextPeriod.setAttribute("hva-gleichmaessige-verteilung", gleichmaessigeVerteilung);
					nextPeriod.setAttribute("hva-aufteilung", getAufteilungCheckBox().isSelected());

					// Each later period is notified after all its attributes are set, so listeners
					// see a consistent state.
					nextPeriod.firePeriodChanged("percentstartvalue");
				}
			}
		}

		// The result fields are set even when no period is attached. The returned quota is the
		// total percentage field, not the partner-specific one.
		fOK = true;
		fResult = getHvaVersorgausfalltotal().getValue();
		fResultQuota = getHvaVersorgausfalltotalproz().getValue();
		if (getNextPeriodCheckBox().isSelected()) {
			// This runs after the attributes have been propagated, so each later period is
			// recomputed from the values copied above.
			launchDialogForAllNextPeriods();
		}

		TimelinePeriod rawPeriod = ((PersonalPeriod) fPeriod).getRawPeriod();
		// Sub-periods are recomputed only when the raw period exists and has a non-zero average
		// percent.
		if (rawPeriod == null || rawPeriod.getAveragePercent() == null
				|| rawPeriod.getAveragePercent().floatValue() == 0) {
			return;
		}

		launchDialogForAllSubPeriods();
	}

	/**
	 * Recomputes every later period by building a dialog for it and confirming it immediately. The
	 * quota from that dialog becomes the period's percentstartvalue.
	 */
	private void launchDialogForAllNextPeriods() {
		int periodIndex = fPeriod.getTimeline().getPeriodIndex(fPeriod);
		int i = periodIndex + 1;
		for (; i < fPeriod.getTimeline().getPeriodCount(); ++i) {
			TimelinePeriod nextPeriod = fPeriod.getTimeline().getPeriod(i);
			Object attr = nextPeriod.getAttribute("hva-nextPeriodSelected");
			// The next-period flag is cleared while the nested dialog is built and confirmed, and
			// its previous value is restored afterwards.
			nextPeriod.setAttribute("hva-nextPeriodSelected", false);
			TimelinePeriod nextRawPeriod = ((PersonalPeriod) nextPeriod).getRawPeriod();
			BestimmungVAErwerb nextPeriodDialog = new BestimmungVAErwerb(owner, fManager, nextPeriod,
					nextRawPeriod.getStartValue());
			nextPeriodDialog.handleOK();
			nextPeriod.setAttribute("hva-nextPeriodSelected", attr);
			nextPeriod.setAttribute("percentstartvalue", nextPeriodDialog.getResultQuota());
			nextPeriodDialog.dispose();
		}
	}

	/**
	 * Computes a quota for each unit of the period. The cast truncates a fractional unit count, so
	 * a trailing partial unit is skipped.
	 */
	private void launchDialogForAllSubPeriods() {
		int numOfUnits = (int) fPeriod.getNumberOfUnits();
		for (int i = 0; i < numOfUnits; ++i) {
			float startValue = ((PersonalPeriod) fPeriod).getRawStartValue(i);
			Object nextPeriodAttr = fPeriod.getAttribute("hva-nextPeriodSelected");
			Object versorgerIncome = fPeriod.getAttribute("hva-erwversorger");
			// The income is temporarily replaced by the raw start value of unit i, and the
			// next-period flag is switched off, so the nested dialog works from that unit's
			// figures. Both attributes are restored before the next unit.
			fPeriod.setAttribute("hva-nextPeriodSelected", false);
			fPeriod.setAttribute("hva-erwversorger", startValue);
			BestimmungVAErwerb subPeriodDialog = new BestimmungVAErwerb(owner, fManager, fPeriod,
					(Number) fPeriod.getAttribute("hva-erwversorger"));
			subPeriodDialog.storeSubPeriodsQuota(i);
			fPeriod.setAttribute("hva-nextPeriodSelected", nextPeriodAttr);
			fPeriod.setAttribute("hva-erwversorger", versorgerIncome);
			subPeriodDialog.dispose();
		}
	}

}
