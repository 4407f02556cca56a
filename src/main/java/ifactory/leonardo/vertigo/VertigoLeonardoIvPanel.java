/*
 * Shows Vertigo data for a case as a tabbed Swing panel and reads the edited data back. The
 * constructor builds six fixed tabs, each a panel inside a JScrollPane. fill then loads a Vertigo
 * ZasDaten and the case's own ZasDaten into them, and the first fill also inserts partner and
 * per-child Rente tabs before the Hilflosenrente tab when those panels get rows. Unless newCase is
 * set, the Taggeld, Kostenerstattungen, Invaliden-, Alters- and Hilflosenrente panels also receive
 * the case's existing entries after the Vertigo rows. retrieveZasData collects all panels into one
 * ZasDaten, and it needs an earlier fill, because only fill creates the partner and child panels.
 */
package ifactory.leonardo.vertigo;

import com.calbetra.leonardo.gui.messages.DialogMessages;
import com.calbetra.leonardo.gui.messages.LeonardoMessages;
import com.calbetra.leonardo.gui.messages.VertigoMessages;

import ifactory.leonardo.gui.dialogs.DocumentWindow;
import ifactory.leonardo.model.LeonardoCase;
import ifactory.leonardo.model.NamedDate;

import java.awt.BorderLayout;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Optional;

import javax.swing.Icon;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTabbedPane;

@SuppressWarnings("serial")
public class VertigoLeonardoIvPanel extends JPanel {
	/**
	 * Message key for the tooltip on tabs whose Rente periods overlap.
	 */
	private static final String VERTIGO_OVERLAP_TOOLTIP = "vertigoOverlapTooltip";
	private JTabbedPane tabbedPane;
	private VertigoGrunddatenPanel grunddatenPanel;
	private VertigoLeoTaggeldPanel taggeldPanel;
	private VertigoLeoRentePanel invalidenrentePanel;
	private VertigoLeoRentePanel altersrentePanel;
	private VertigoLeoRentePanel hilflosenrentePanel;
	private VertigoLeoKostenerstattungenPanel kostenerstattungenPanel;
	private final LeonardoCase leonardoCase;
	/**
	 * When true, no case entries are added to the Taggeld, Kostenerstattungen, Invaliden-, Alters-
	 * or Hilflosenrente panels, and the Einarbeitungszuschuss date comes from the dialog instead
	 * of the case.
	 */
	private final boolean newCase;
	/**
	 * Null until the first fillVertigoFields call. After that it holds one panel per child in
	 * childrenData order, including panels that got no rows and so have no tab.
	 */
	private ArrayList<VertigoLeoRentePanel> childrenPanels;
	/**
	 * Null until the first fillPartnerTab call, which hasVertigoPartner and hasOverlaps check for.
	 */
	private VertigoLeoPartnerRentePanel partnerPanel;
	private final VertigoDialog vertigoDialog;
	/**
	 * Kept so partner and child tabs can be inserted at its current index, which places them
	 * directly before the Hilflosenrente tab.
	 */
	private JScrollPane hilflosenrenteScrollPane;
	/**
	 * The case's own data from the last fill, read by findCaseRente and the addLeonardo methods.
	 */
	private ZasDaten caseData;

	/**
	 * All six fixed panels are created through getTabbedPane here, so methods that use those panel
	 * fields directly find them non-null.
	 */
	public VertigoLeonardoIvPanel(final LeonardoCase leonardoCase, final boolean newCase, final VertigoDialog vertigoDialog) {
		this.leonardoCase = leonardoCase;
		this.newCase = newCase;
		this.vertigoDialog = vertigoDialog;

		this.initialize();
	}

	private void initialize() {
		this.setLayout(new BorderLayout());
		this.add(getTabbedPane(), BorderLayout.CENTER);
	}

	/**
	 * Each tab is inserted at index 0, so the final order is the reverse of the insert order:
	 * Grunddaten (0), Taggeld, Kostenerstattungen, Invalidenrente, Altersrente, Hilflosenrente.
	 * selectGrunddatenTab relies on Grunddaten ending up at index 0.
	 */
	private JTabbedPane getTabbedPane() {
		if (this.tabbedPane == null) {
			this.tabbedPane = new JTabbedPane();

			// This scroll pane is stored rather than created inline so that later inserts can look
			// up the Hilflosenrente tab by component.
			this.hilflosenrenteScrollPane = new JScrollPane(getHilflosenrentePanel());
			this.tabbedPane.insertTab(DialogMessages.getString("insurances.payment.denomination.helpless"), null,
					this.hilflosenrenteScrollPane, null, 0);
			this.tabbedPane.insertTab(DialogMessages.getString("insurances.payment.denomination.ahvpension"), null,
					new JScrollPane(getAltersrentePanel()), null, 0);
			this.tabbedPane.insertTab(DialogMessages.getString("insurances.payment.denomination.invalid"), null,
					new JScrollPane(getInvalidenrentePanel()), null, 0);
			this.tabbedPane.insertTab(DialogMessages.getString("insurances.payment.kind.cost"), null,
					new JScrollPane(getKostenerstattungenPanel()), null, 0);
			this.tabbedPane.insertTab(DialogMessages.getString("insurances.payment.kind.daily"), null,
					new JScrollPane(getTaggeldPanel()), null, 0);
			this.tabbedPane.insertTab(LeonardoMessages.getString("annahmen.dialog.title"), null,
					new JScrollPane(getGrunddatenPanel()), null, 0);
		}
		return this.tabbedPane;
	}

	/**
	 * The first call creates one Kinderrente panel per child and adds a tab only for panels that
	 * got rows. Every tab goes in at the index the Hilflosenrente tab had before the loop, and
	 * that index is not moved, so each child lands in front of the one before. Example: with
	 * Partner at 5 and Hilflosenrente at 6, children A then B give B at 6, A at 7 and
	 * Hilflosenrente at 8. Later calls reuse the panels by position, so panel i receives
	 * childrenData entry i, and they add or remove no tabs.
	 */
	private void fillChildrenTabs(final List<PersonDto> childrenData, final List<RentenDto> vertigoRenten,
			final List<RentenDto> caseRenten) {
		String kinderrenteStr = DialogMessages.getString("insurances.payment.denomination.child");
		if (this.childrenPanels != null) {
			int i = 0;
			for (final VertigoLeoRentePanel childPanel : this.childrenPanels) {
				// Clearing first keeps rows from the previous fill out of the refilled panel.
				childPanel.getModel().clear();
				final PersonDto childData = childrenData.get(i);
				childPanel.setChildDataAndIndex(childData, i);
				childPanel.fillKinderRente(childData, false, vertigoRenten, caseRenten);
				childPanel.updateMergeRadioButton();
				i++;
			}
		} else {
			this.childrenPanels = new ArrayList<VertigoLeoRentePanel>();
			int i = 0;
			int helplessIndex = this.getTabbedPane().indexOfComponent(this.hilflosenrenteScrollPane);
			for (final PersonDto childData : childrenData) {
				VertigoLeoRentePanel childPanel = new VertigoLeoRentePanel(this.vertigoDialog, RentenDto.RENTEN_TYPE.KINDER_RENTE);
				childPanel.setChildDataAndIndex(childData, i);
				childPanel.fillKinderRente(childData, false, vertigoRenten, caseRenten);
				this.childrenPanels.add(childPanel);
				childPanel.updateMergeRadioButton();
				i++;
				if (childPanel.getModel().getRowCount() > 0) {
					this.tabbedPane.insertTab(kinderrenteStr + " " + childData.getVorname(), null, new JScrollPane(childPanel),
							null, helplessIndex);
				}
			}
		}
	}

	/**
	 * Fills the Zusatzrente panel from the Vertigo renten and the case's first Zusatzrente. The
	 * tab is inserted only on the call that creates the panel, and only if the panel then has
	 * rows, so a partner panel that starts empty gets no tab on later fills. It goes in at the
	 * Hilflosenrente index, and fillVertigoFields runs this before fillChildrenTabs, so the
	 * partner tab ends up in front of the child tabs.
	 */
	private void fillPartnerTab(final ZasDaten vertigoData) {
		boolean tabExists = false;
		if (this.partnerPanel != null) {
			this.partnerPanel.getModel().clear();
			tabExists = true;
		} else {
			this.partnerPanel = new VertigoLeoPartnerRentePanel(this.vertigoDialog, RentenDto.RENTEN_TYPE.ZUSATZ_RENTE);
			this.partnerPanel.setPensionId("pension-partner");
		}

		this.partnerPanel.fillPartnerRente(vertigoData.getRenten(), findCaseRente(RentenDto.RENTEN_TYPE.ZUSATZ_RENTE));
		this.partnerPanel.updateMergeRadioButton();

		if (!tabExists && this.partnerPanel.getModel().getRowCount() > 0) {
			String zusatzRenteStr = DialogMessages.getString("insurances.payment.denomination.partner");
			int helplessIndex = this.getTabbedPane().indexOfComponent(this.hilflosenrenteScrollPane);
			this.getTabbedPane().insertTab(zusatzRenteStr, null, new JScrollPane(this.partnerPanel), null, helplessIndex);
		}
	}

	/**
	 * False before the first fill, and also when the partner panel exists but holds no rows.
	 */
	public boolean hasVertigoPartner() {
		return this.partnerPanel != null && this.partnerPanel.getModel().getRowCount() > 0;
	}

	private VertigoGrunddatenPanel getGrunddatenPanel() {
		if (this.grunddatenPanel == null) {
			this.grunddatenPanel = new VertigoGrunddatenPanel(this.vertigoDialog, this.newCase);
			// Lays the panel out once with nulls and empty lists; VertigoUtils.fillVertigoFields
			// supplies the values later.
			this.grunddatenPanel.layoutGrunddatenPanel(null, null, List.of(), List.of());
		}
		return this.grunddatenPanel;
	}

	private VertigoLeoTaggeldPanel getTaggeldPanel() {
		if (this.taggeldPanel == null) {
			this.taggeldPanel = new VertigoLeoTaggeldPanel(this.vertigoDialog);
		}
		return this.taggeldPanel;
	}

	private VertigoLeoRentePanel getInvalidenrentePanel() {
		if (this.invalidenrentePanel == null) {
			this.invalidenrentePanel = new VertigoLeoRentePanel(this.vertigoDialog, RentenDto.RENTEN_TYPE.INVALIDEN_RENTE);
			this.invalidenrentePanel.setPensionId("pension-iv");
		}
		return this.invalidenrentePanel;
	}

	private VertigoLeoRentePanel getAltersrentePanel() {
		if (this.altersrentePanel == null) {
			this.altersrentePanel = new VertigoLeoRentePanel(this.vertigoDialog, RentenDto.RENTEN_TYPE.ALTERS_RENTE);
			this.altersrentePanel.setPensionId("pension-age");
		}
		return this.altersrentePanel;
	}

	private VertigoLeoRentePanel getHilflosenrentePanel() {
		if (this.hilflosenrentePanel == null) {
			this.hilflosenrentePanel = new VertigoLeoRentePanel(this.vertigoDialog, RentenDto.RENTEN_TYPE.HILFLOSEN_RENTE);
			this.hilflosenrentePanel.setPensionId("pension-helpless");
		}
		return this.hilflosenrentePanel;
	}

	private VertigoLeoKostenerstattungenPanel getKostenerstattungenPanel() {
		if (this.kostenerstattungenPanel == null) {
			this.kostenerstattungenPanel = new VertigoLeoKostenerstattungenPanel(this.vertigoDialog);
		}
		return this.kostenerstattungenPanel;
	}

	/**
	 * caseData is stored first because the fill steps read it through findCaseRente and the
	 * addLeonardo methods.
	 */
	public void fill(final ZasDaten vertigoData, final ZasDaten caseData) {
		this.caseData = caseData;
		this.fillRenten(vertigoData);
		fillTaggelder(vertigoData.getTaggelder());
		fillVertigoFields(vertigoData, caseData);
		fillKostenerstattungen(vertigoData);
	}

	/**
	 * The child panels compare the Vertigo renten with the caseData argument, not with the stored
	 * field.
	 */
	public void fillVertigoFields(final ZasDaten vertigoData, final ZasDaten caseData) {
		VertigoUtils.fillVertigoFields(vertigoData, caseData, this.grunddatenPanel);

		fillPartnerTab(vertigoData);

		List<PersonDto> childrenData = VertigoUtils.getChildrenData(vertigoData.getRenten(), false);
		this.fillChildrenTabs(childrenData, vertigoData.getRenten(), caseData.getRenten());
	}

	/**
	 * Each period of a Rente becomes one row in the panel for its type, so a Rente with three
	 * periods adds three rows. Other types, such as KINDER_RENTE and ZUSATZ_RENTE, fall through to
	 * default here, and fillVertigoFields puts them into the child and partner panels. The three
	 * models are cleared first so a refill does not duplicate rows.
	 */
	public void fillRenten(final ZasDaten vertigoData) {
		clearInvalidenrenteModel();
		clearAltersrenteModel();
		clearHilflosenrenteModel();

		final List<RentenDto> renten = vertigoData.getRenten();
		if (renten != null) {
			for (final RentenDto rentenDto : renten) {
				for (final RentenPeriodeDto periode : rentenDto.getPerioden()) {
					final RentenDto.RENTEN_TYPE typ = rentenDto.getTyp();
					switch (typ) {
					case INVALIDEN_RENTE:
						addInvalidenrenteRow(periode, vertigoData);
						break;
					case ALTERS_RENTE:
						addAltersrenteRow(periode, vertigoData);
						break;
					case HILFLOSEN_RENTE:
						addHilflosenrenteRow(periode, vertigoData);
						break;
					default:
						break;
					}
				}
			}
		}

		addLeonardoInvalidenrente();
		addLeonardoAltersrente();
		addLeonardoHilflosenrente();
	}

	/**
	 * A null list leaves only the case's own Taggelder, which are added unless newCase is set.
	 * splitTaggeldRows runs only when a list was given, after all its rows are in.
	 */
	public void fillTaggelder(final List<TaggeldDto> taggelder) {
		clearTaggeldModel();

		if (taggelder != null) {
			for (final TaggeldDto dto : taggelder) {
				// Einarbeitungszuschuss is added to the Kostenerstattungen model instead
				if (dto.getArtTaggeld() != ArtTaggeld.EINARBEITUNGSZUSCHUSS) {
					addTaggeldRow(dto);
				}
			}
			splitTaggeldRows();
		}
		if (!this.newCase) {
			addLeonardoTaggelder();
		}
	}

	/**
	 * The period bounds are read from the dialog on each call rather than cached.
	 */
	public void addTaggeldRow(final TaggeldDto dto) {
		this.taggeldPanel.getModel().addRow(dto, this.vertigoDialog.getVonCal(), this.vertigoDialog.getBisCal());
	}

	/**
	 * The newCase check here also covers callers other than fillTaggelder. Without case data a
	 * null list is passed on.
	 */
	public void addLeonardoTaggelder() {
		if (!this.newCase) {
			this.taggeldPanel.addLeonardoTaggelder(this.caseData != null ? this.caseData.getTaggelder() : null);
			this.taggeldPanel.updateMergeRadioButton(this.vertigoDialog.getVertigoData());
		}
	}

	public void clearTaggeldModel() {
		this.taggeldPanel.getModel().clear();
	}

	public void clearHilflosenrenteModel() {
		this.hilflosenrentePanel.getModel().clear();
	}

	public void clearAltersrenteModel() {
		this.getAltersrentePanel().getModel().clear();
	}

	/**
	 * The "pension-iv" id matches the one set on this panel in getInvalidenrentePanel.
	 */
	public void addInvalidenrenteRow(final RentenPeriodeDto periode, final ZasDaten vertigoData) {
		this.invalidenrentePanel.getModel().addRow(periode, "harmed", "pension-iv", this.vertigoDialog.getVonCal(),
				this.vertigoDialog.getBisCal(), vertigoData.getRenten(), null);
	}

	/**
	 * Only the first case Rente of type INVALIDEN_RENTE is added; if the case has none,
	 * addLeonardoRente receives null.
	 */
	public void addLeonardoInvalidenrente() {
		if (!this.newCase) {
			this.invalidenrentePanel.addLeonardoRente(findCaseRente(RentenDto.RENTEN_TYPE.INVALIDEN_RENTE));
			this.invalidenrentePanel.updateMergeRadioButton();
		}
	}

	public void addAltersrenteRow(final RentenPeriodeDto periode, final ZasDaten vertigoData) {
		this.getAltersrentePanel().getModel().addRow(periode, "harmed", "pension-age", this.vertigoDialog.getVonCal(),
				this.vertigoDialog.getBisCal(), vertigoData.getRenten(), null);
	}

	/**
	 * Same pattern as addLeonardoInvalidenrente for ALTERS_RENTE, reaching the panel through its
	 * getter.
	 */
	public void addLeonardoAltersrente() {
		if (!this.newCase) {
			this.getAltersrentePanel().addLeonardoRente(findCaseRente(RentenDto.RENTEN_TYPE.ALTERS_RENTE));
			this.getAltersrentePanel().updateMergeRadioButton();
		}
	}

	public void addHilflosenrenteRow(final RentenPeriodeDto periode, final ZasDaten vertigoData) {
		this.hilflosenrentePanel.getModel().addRow(periode, "harmed", "pension-helpless", this.vertigoDialog.getVonCal(),
				this.vertigoDialog.getBisCal(), vertigoData.getRenten(), null);
	}

	/**
	 * Same pattern as addLeonardoInvalidenrente for HILFLOSEN_RENTE.
	 */
	public void addLeonardoHilflosenrente() {
		if (!this.newCase) {
			this.hilflosenrentePanel.addLeonardoRente(findCaseRente(RentenDto.RENTEN_TYPE.HILFLOSEN_RENTE));
			this.hilflosenrentePanel.updateMergeRadioButton();
		}
	}

	/**
	 * Returns the first case Rente of the given type in list order, or null when caseData, its
	 * renten list or a match is missing. Example: case renten [ALTERS, INVALIDEN, INVALIDEN] with
	 * type INVALIDEN_RENTE return the second entry.
	 */
	private RentenDto findCaseRente(RentenDto.RENTEN_TYPE type) {
		if (this.caseData != null && this.caseData.getRenten() != null) {
			return this.caseData.getRenten().stream()
					.filter(r -> r.getTyp() == type)
					.findFirst()
					.orElse(null);
		}
		return null;
	}

	public void clearInvalidenrenteModel() {
		this.invalidenrentePanel.getModel().clear();
	}

	/**
	 * Renten are gathered in a fixed order: Invaliden, Alters, Hilflosen, partner, then each child
	 * in childrenPanels order. A panel whose retrieveData gives an empty Optional adds nothing.
	 * The case's main view must be a DocumentWindow for the cast, and the merge flags come from
	 * the Taggeld and Kostenerstattungen panels.
	 */
	public ZasDaten retrieveZasData(final String ahvNummer) {
		// Switch the main view to the persons mask before reading the panels
		((DocumentWindow) leonardoCase.getMainScenario().getView()).setCurrentMask("input.basic.persons");

		// Grunddaten are read first because every Rente panel's retrieveData takes them as input.
		final GrunddatenDto grunddaten = this.getGrunddatenPanel().retrieveData();
		final List<TaggeldDto> taggelder = this.getTaggeldPanel().retrieveData();
		final List<KostenerstattungDto> kostenerstattungen = this.getKostenerstattungenPanel().retrieveData();
		final ArrayList<RentenDto> renten = new ArrayList<RentenDto>();
		this.getInvalidenrentePanel().retrieveData(grunddaten).ifPresent(renten::add);
		this.getAltersrentePanel().retrieveData(grunddaten).ifPresent(renten::add);
		this.getHilflosenrentePanel().retrieveData(grunddaten).ifPresent(renten::add);
		this.partnerPanel.retrieveData(grunddaten).ifPresent(renten::add);
		this.childrenPanels.stream()
				.map(panel -> panel.retrieveData(grunddaten))
				.filter(Optional::isPresent)
				.map(Optional::get)
				.forEach(renten::add);
		return ZasDaten.builder()
				.ahvNummer(ahvNummer)
				.grunddaten(grunddaten)
				.taggelder(taggelder)
				.kostenerstattungen(kostenerstattungen)
				.renten(renten)
				.mergeTaggelder(this.getTaggeldPanel().isMergeSelected())
				.mergeKostenerstattungen(this.getKostenerstattungenPanel().isMergeSelected())
				.build();
	}

	/**
	 * Rebuilds the model in this order: Vertigo Kostenerstattungen, Einarbeitungszuschuss
	 * Taggelder with a payment date, a sort, then the case's entries unless newCase is set. The
	 * sort call here covers only the rows added before it.
	 */
	public void fillKostenerstattungen(final ZasDaten vertigoData) {
		final VertigoLeoKostenerstattungenTableModel model = this.getKostenerstattungenPanel().getModel();
		model.clear();
		final Calendar vonCal = this.vertigoDialog.getVonCal();
		final Calendar bisCal = this.vertigoDialog.getBisCal();
		final List<KostenerstattungDto> kostenerstattungen = vertigoData.getKostenerstattungen();
		if (kostenerstattungen != null) {
			for (KostenerstattungDto dto : kostenerstattungen) {
				model.addRow(dto, vonCal, bisCal);
			}
		}

		// Process Einarbeitungszuschuss
		final List<TaggeldDto> taggelder = vertigoData.getTaggelder();
		if (taggelder != null) {
			// Resolved once and given to every Einarbeitungszuschuss row.
			final Calendar datumZahlungCal  = this.resolveEinarbeitungszuschussDatum();
			for (final TaggeldDto dto : taggelder) {
				if (dto.getArtTaggeld() == ArtTaggeld.EINARBEITUNGSZUSCHUSS) {
					model.addRow(dto, vonCal, bisCal, datumZahlungCal);
				}
			}
		}

		// Sort model
		model.sort();

		if (!this.newCase) {
			this.getKostenerstattungenPanel().addLeonardoKostenerstattungen(this.caseData != null ? this.caseData.getKostenerstattungen() : null);
		}

		// Both checks receive the Vertigo list even when it is null, and conversion happens only
		// when both pass.
		if (this.vertigoDialog.hasForeignCurrency(kostenerstattungen) &&
				this.vertigoDialog.hasForeignCurrencyValuesInPreferences(kostenerstattungen)) {
			model.convertForeignCurrency(this.vertigoDialog.getLeonardoPreferences());
		}

		if (!this.newCase) {
			this.getKostenerstattungenPanel().updateNewVertigoLeistungenVec();
		}
	}

	/**
	 * The case calendar is cloned so the rows built from it do not share the instance the case
	 * holds. A null value in the case yields null.
	 */
	private Calendar resolveEinarbeitungszuschussDatum() {

		if (this.newCase) {
			return this.vertigoDialog.getRtForNewCase();
		} else {
			final NamedDate rt = (NamedDate)leonardoCase.findObject("billingdate");
			final Calendar cal = (Calendar)rt.getValue();
			return cal != null ? (Calendar)cal.clone() : null;
		}
	}

	public void selectGrunddatenTab() {
		this.getTabbedPane().setSelectedIndex(0);
	}

	/**
	 * Checks each Rente panel for overlapping periods, sets or clears the warning icon and tooltip
	 * on its tab, and returns true if any panel overlaps. A panel's tab is found through
	 * getParent().getParent(), which is the JViewport and then the JScrollPane added as the tab. A
	 * panel never put into a tab has no parent, so its lookup gives -1 and only its result counts.
	 */
	public boolean hasOverlaps() {
		boolean hasOverlaps = this.invalidenrentePanel.testOverlaps();
		// hasOverlaps drives each panel's own icon, and foundOverlaps keeps the combined result.
		boolean foundOverlaps = hasOverlaps;
		int index = this.tabbedPane.indexOfComponent(this.invalidenrentePanel.getParent() != null
				? this.invalidenrentePanel.getParent().getParent()
				: null);
		if (index != -1) {
			Icon icon = hasOverlaps ? VertigoDialog.warningIcon : null;
			this.tabbedPane.setIconAt(index, icon);
			this.tabbedPane.setToolTipTextAt(index,
					hasOverlaps ? VertigoMessages.getString(VERTIGO_OVERLAP_TOOLTIP) : null);
		}

		if (this.partnerPanel != null) {
			hasOverlaps = this.partnerPanel.testOverlaps();
			foundOverlaps = foundOverlaps || hasOverlaps;
			index = this.tabbedPane
					.indexOfComponent(this.partnerPanel.getParent() != null ? this.partnerPanel.getParent().getParent() : null);
			if (index != -1) {
				Icon icon = hasOverlaps ? VertigoDialog.warningIcon : null;
				this.tabbedPane.setIconAt(index, icon);
				this.tabbedPane.setToolTipTextAt(index,
						hasOverlaps ? VertigoMessages.getString(VERTIGO_OVERLAP_TOOLTIP) : null);
			}
		}

		if (this.childrenPanels != null) {
			for (final VertigoLeoRentePanel childPanel : this.childrenPanels) {
				hasOverlaps = childPanel.testOverlaps();
				foundOverlaps = foundOverlaps || hasOverlaps;
				index = this.tabbedPane
						.indexOfComponent(childPanel.getParent() != null ? childPanel.getParent().getParent() : null);
				if (index != -1) {
					Icon icon = hasOverlaps ? VertigoDialog.warningIcon : null;
					this.tabbedPane.setIconAt(index, icon);
					this.tabbedPane.setToolTipTextAt(index,
							hasOverlaps ? VertigoMessages.getString(VERTIGO_OVERLAP_TOOLTIP) : null);
				}
			}
		}

		hasOverlaps = this.getAltersrentePanel().testOverlaps();
		foundOverlaps = foundOverlaps || hasOverlaps;
		index = this.tabbedPane
				.indexOfComponent(this.getAltersrentePanel().getParent() != null ? this.getAltersrentePanel().getParent().getParent() : null);
		if (index != -1) {
			Icon icon = hasOverlaps ? VertigoDialog.warningIcon : null;
			this.tabbedPane.setIconAt(index, icon);
			this.tabbedPane.setToolTipTextAt(index,
					hasOverlaps ? VertigoMessages.getString(VERTIGO_OVERLAP_TOOLTIP) : null);
		}

		hasOverlaps = this.getHilflosenrentePanel().testOverlaps();
		foundOverlaps = foundOverlaps || hasOverlaps;
		index = this.tabbedPane
				.indexOfComponent(this.getHilflosenrentePanel().getParent() != null ? this.getHilflosenrentePanel().getParent().getParent() : null);
		if (index != -1) {
			Icon icon = hasOverlaps ? VertigoDialog.warningIcon : null;
			this.tabbedPane.setIconAt(index, icon);
			this.tabbedPane.setToolTipTextAt(index,
					hasOverlaps ? VertigoMessages.getString(VERTIGO_OVERLAP_TOOLTIP) : null);
		}

		index = this.tabbedPane
				.indexOfComponent(this.getTaggeldPanel().getParent() != null ? this.getTaggeldPanel().getParent().getParent() : null);
		if (index != -1) {
			// The Taggeld tab only ever gets an information icon here, and it does not affect the
			// returned value. When periods are not adjusted, its icon and tooltip are left as they
			// are.
			boolean periodsAdjusted = this.getTaggeldPanel().isPeriodsAdjusted();
			if (periodsAdjusted) {
				Icon icon = VertigoDialog.smallInformationIcon;
				this.tabbedPane.setIconAt(index, icon);
				this.tabbedPane.setToolTipTextAt(index, VertigoMessages.getString("vertigoPeriodsAdjustedTooltip"));
			}
		}
		return foundOverlaps;
	}

	public boolean isSamePersons() {
		return this.getGrunddatenPanel().isSamePersons();
	}

	public Calendar getUt() {
		return this.getGrunddatenPanel().getUt();
	}

	/**
	 * The warning icon shows when either flag is set. With both flags false, getWarningStr returns
	 * null, which clears the tooltip along with the icon.
	 */
	public void updateGrunddatenWarningIcon(final boolean utWarning, final boolean civilStatusWarning) {
		final int index = this.tabbedPane.indexOfComponent(this.grunddatenPanel.getParent().getParent());
		if (index != -1) {
			Icon icon = utWarning || civilStatusWarning ? VertigoDialog.warningIcon : null;
			this.tabbedPane.setIconAt(index, icon);
			String warningStr = getWarningStr(utWarning, civilStatusWarning);
			this.tabbedPane.setToolTipTextAt(index, warningStr);
		}
	}

	/**
	 * Example: with utWarning true and civilStatusWarning false, only the vertigoNoUtTooltip text
	 * is returned. With both true, the two texts are joined by a comma.
	 */
	private String getWarningStr(boolean utWarning, boolean civilStatusWarning) {
		String utMessage = utWarning ? VertigoMessages.getString("vertigoNoUtTooltip") : null;
		String civilStatusMessage = civilStatusWarning ? VertigoMessages.getString("vertigoNoCivilStatusTooltip") : null;
		if (utMessage != null) {
			if (civilStatusMessage != null) {
				return utMessage + ", " + civilStatusMessage;
			} else {
				return utMessage;
			}
		}
		return civilStatusMessage;
	}

	public void splitTaggeldRows() {
		this.getTaggeldPanel().splitTaggeldRows();
	}

	public boolean isPastKostenerstattungen() {
		return this.getKostenerstattungenPanel().isPastKostenerstattungen();
	}

	public Calendar getAdjustedRt() {
		return this.getKostenerstattungenPanel().getAdjustedRt();
	}

	public String getCivilStatusItem() {
		return this.getGrunddatenPanel().getCivilStatusItem();
	}

	/**
	 * Uses the same currency condition as fillKostenerstattungen, for conversion after the model
	 * is already filled.
	 */
	public void convertForeignCurrency(final List<KostenerstattungDto> kostenerstattungen) {
		if (this.vertigoDialog.hasForeignCurrency(kostenerstattungen) &&
				this.vertigoDialog.hasForeignCurrencyValuesInPreferences(kostenerstattungen)) {
			this.getKostenerstattungenPanel().getModel().convertForeignCurrency(this.vertigoDialog.getLeonardoPreferences());
		}
	}
}
