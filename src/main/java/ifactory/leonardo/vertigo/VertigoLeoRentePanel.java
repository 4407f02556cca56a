/*
 * Shows the pension (rente) periods of one rente type from the Vertigo import in an editable
 * table, and for a case that is not new also the periods already stored in the Leonardo case, with
 * radio buttons to keep Leonardo, take Vertigo or merge both. Callers set the pension id and
 * person or child index first, then call one of the fill methods, which add Vertigo rows and then
 * at most one Leonardo rente. Deleting rows or loading data re-runs updateMergeRadioButton, which
 * disables merging when any Vertigo period overlaps a Leonardo period. retrieveData finally turns
 * the Vertigo table rows into a RentenDto unless Leonardo was chosen.
 */
package ifactory.leonardo.vertigo;

import ag.leonardo.leonardo.bfssake.MultiLineHeaderRenderer;

import com.calbetra.leonardo.gui.messages.DialogMessages;
import com.calbetra.leonardo.gui.messages.LeonardoMessages;
import com.calbetra.leonardo.gui.messages.VertigoMessages;
import com.calbetra.leonardo.swing.LeoStringUtilities;
import com.calbetra.util.IFFontUtils;

import ifactory.leonardo.gui.LocaleAttributes;
import ifactory.leonardo.model.LeonardoCase;
import ifactory.util.LeonardoRightAlignmentTableRenderer;
import ifactory.util.LeonardoTableRenderer;
import ifactory.util.TooltipTable;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.text.DateFormat;
import java.text.ParseException;
import java.util.List;
import java.util.Locale;
import java.util.Optional;

import javax.swing.BorderFactory;
import javax.swing.ButtonGroup;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JScrollPane;
import javax.swing.ListSelectionModel;
import javax.swing.SwingUtilities;

public class VertigoLeoRentePanel extends JPanel {

	/**
	 * Preferred width of both scroll panes; the height of 30 passed with it is small, so the
	 * BorderLayout parents decide the visible height.
	 */
	private static final int TABLE_WIDTH = 410;
	/**
	 * Shared static date format used for the overlap checks and person data; setting it
	 * non-lenient in the static block makes impossible dates fail to parse instead of rolling over
	 * into the next month.
	 */
	protected static DateFormat fFormat = DateFormat.getDateInstance(DateFormat.MEDIUM, Locale.GERMAN);

	static {
		fFormat.setLenient(false);
	}

	/**
	 * Editable Vertigo periods; this is the model that retrieveData, testOverlaps and the delete
	 * button work on.
	 */
	protected VertigoLeoRenteTableModel vertigoRenteTableModel;
	/**
	 * Leonardo case periods; stays null when the dialog is for a new case, because its table is
	 * then never built.
	 */
	protected VertigoLeoRenteTableModel leonardoRenteTableModel;

	protected VertigoDialog vertigoDialog;
	private JScrollPane vertigoRenteScrollPane;
	private TooltipTable vertigoRenteTable;
	private JScrollPane leonardoRenteScrollPane;
	private final boolean death;
	private final boolean invalidity;
	private final LeonardoCase leonardoCase;
	private final RentenDto.RENTEN_TYPE rentenType;
	/**
	 * Passed into every Vertigo row added by the fill methods, so it must be set before they are
	 * called.
	 */
	private String pensionId;
	private JButton deletePeriodsButton;

	private JLabel leonardoLabel;
	private JLabel vertigoLabel;

	private JRadioButton leonardoOkRadioButton;
	private JRadioButton vertigoOkRadioButton;
	private JRadioButton mergeRadioButton;

	/**
	 * Loaded lazily and once by updateMergeRadioButton and reused for every later overlap check.
	 */
	private transient VertigoPersonData partnerData;
	private transient VertigoPersonData harmedData;

	/**
	 * Only set through setChildDataAndIndex; findPerson returns it for KINDER_RENTE, so it is null
	 * there if that setter was never called.
	 */
	private transient PersonDto childData;

	/**
	 * Child or other-person position, used both to match the case rente and as the index written
	 * into the retrieved rente.
	 */
	private int elementIndex;

	/**
	 * Copies the death, invalidity and case flags from the dialog before initialize, because
	 * building the tables reads the death flag for the column layout.
	 */
	public VertigoLeoRentePanel(VertigoDialog vertigoDialog, RentenDto.RENTEN_TYPE rentenType) {
		this.death = vertigoDialog.isDeath();
		this.invalidity = vertigoDialog.isInvalidity();
		this.leonardoCase = vertigoDialog.getLeonardoCase();
		this.vertigoDialog = vertigoDialog;
		this.rentenType = rentenType;
		initialize();
	}

	private void initialize() {

		JPanel upperPanel = new JPanel(new BorderLayout());

		this.setLayout(new BorderLayout());
		// A new case has no stored Leonardo data, so only the Vertigo table and the delete button
		// are shown and the radio buttons and Leonardo table are never created.
		if (vertigoDialog.isNewCase()) {
			upperPanel.add(getVertigoRenteTable(), BorderLayout.WEST);
			JPanel buttonsPanel = new JPanel(new BorderLayout());
			buttonsPanel.setBorder(BorderFactory.createEmptyBorder(2, 1, 2, 1));

			JPanel westPanel = new JPanel(new BorderLayout());
			buttonsPanel.add(getDeletePeriodsButton(), BorderLayout.SOUTH);
			westPanel.add(buttonsPanel, BorderLayout.WEST);
			upperPanel.add(westPanel, BorderLayout.SOUTH);
			this.add(upperPanel, BorderLayout.CENTER);

		} else {
			// Existing case: the Leonardo table sits left and the Vertigo table right, each with
			// its own apply radio button below it.
			JPanel leonardoPanel = new JPanel(new BorderLayout());

			leonardoPanel.add(getLeonardoLabel(), BorderLayout.NORTH);
			leonardoPanel.add(getLeonardoRenteTable(), BorderLayout.CENTER);

			JPanel northPanel = new JPanel(new BorderLayout());
			northPanel.add(leonardoPanel, BorderLayout.WEST);
			JPanel vertigoPanel = new JPanel(new BorderLayout());
			vertigoPanel.add(getVertigoLabel(), BorderLayout.NORTH);
			vertigoPanel.add(getVertigoRenteTable(), BorderLayout.CENTER);

			JPanel buttonsPanel = new JPanel(new BorderLayout());
			buttonsPanel.setBorder(BorderFactory.createEmptyBorder(2, 1, 2, 1));

			buttonsPanel.add(getDeletePeriodsButton(), BorderLayout.SOUTH);
			JPanel panel = new JPanel(new BorderLayout());
			panel.add(buttonsPanel, BorderLayout.NORTH);
			JPanel panel1 = new JPanel(new BorderLayout());
			panel1.add(panel, BorderLayout.WEST);

			JPanel buttonsSouthPanel = new JPanel(new BorderLayout());
			buttonsSouthPanel.add(getVertigoOkRadioButton(), BorderLayout.WEST);
			buttonsSouthPanel.add(getMergeRadioButton(), BorderLayout.EAST);

			panel1.add(buttonsSouthPanel, BorderLayout.SOUTH);

			vertigoPanel.add(panel1, BorderLayout.SOUTH);

			northPanel.add(vertigoPanel, BorderLayout.EAST);

			JPanel leoButtonsPanel = new JPanel(new BorderLayout());
			leoButtonsPanel.setBorder(BorderFactory.createEmptyBorder(2, 1, 2, 1));
			// This empty panel takes the size of the delete-button panel so the Leonardo apply
			// button lines up with the Vertigo radio buttons on the other side.
			leoButtonsPanel.setPreferredSize(buttonsPanel.getPreferredSize());

			panel = new JPanel(new BorderLayout());
			panel.add(leoButtonsPanel, BorderLayout.NORTH);
			panel.add(getLeonardoOkRadioButton(), BorderLayout.SOUTH);

			leonardoPanel.add(panel, BorderLayout.SOUTH);

			// The three choices are exclusive; Vertigo is preselected, so by default retrieveData
			// returns the imported periods.
			ButtonGroup group = new ButtonGroup();
			group.add(getLeonardoOkRadioButton());
			group.add(getVertigoOkRadioButton());
			group.add(getMergeRadioButton());

			getVertigoOkRadioButton().setSelected(true);

			this.add(northPanel, BorderLayout.CENTER);

			// Queued on the event thread, so it runs only after the current task finishes;
			// Leonardo rows added by fill calls made in that same task are then cleared as well.
			SwingUtilities.invokeLater(this::conditionallyHideLeonardoChildrenData);
		}

	}

	/**
	 * For a child rente where the dialog reports different persons, the Leonardo child data cannot
	 * be compared, so all choices are disabled and the Leonardo table is emptied, leaving the
	 * preselected Vertigo choice in force.
	 */
	private void conditionallyHideLeonardoChildrenData() {
		if (!vertigoDialog.isSamePersons() && rentenType == RentenDto.RENTEN_TYPE.KINDER_RENTE) {
			getVertigoOkRadioButton().setEnabled(false);
			getLeonardoOkRadioButton().setEnabled(false);
			getMergeRadioButton().setEnabled(false);
			leonardoRenteTableModel.clear();
		}
	}

	/**
	 * Lazily builds the Vertigo model, table and scroll pane together on first call; the listener
	 * below needs deletePeriodsButton to exist, which initialize ensures by creating the button
	 * right after this call.
	 */
	private JScrollPane getVertigoRenteTable() {
		if (vertigoRenteScrollPane == null) {
			vertigoRenteTableModel = new VertigoLeoRenteTableModel(vertigoDialog);
			vertigoRenteTable = new TooltipTable(vertigoRenteTableModel);
			vertigoRenteScrollPane = new JScrollPane(vertigoRenteTable, JScrollPane.VERTICAL_SCROLLBAR_AS_NEEDED,
					JScrollPane.HORIZONTAL_SCROLLBAR_AS_NEEDED);
			vertigoRenteScrollPane.setPreferredSize(new Dimension(TABLE_WIDTH, 30));

			configureTable(vertigoRenteTable);

			ListSelectionModel rowSM = vertigoRenteTable.getSelectionModel();
			// Intermediate events while the user drags a selection are skipped; for example two
			// selected rows enable the button and switch its text to the plural form.
			rowSM.addListSelectionListener(e -> {
				if (e.getValueIsAdjusting())
					return;
				int[] rows = vertigoRenteTable.getSelectedRows();
				deletePeriodsButton.setEnabled(rows.length > 0);
				deletePeriodsButton.setText(rows.length > 1 ? LeonardoMessages.getString("inputRechner.deletePeriods") : LeonardoMessages.getString("inputRechner.deletePeriod"));
			});

		}

		return vertigoRenteScrollPane;
	}

	/**
	 * Built like the Vertigo table but without selection handling or delete support, since the
	 * Leonardo periods are read-only here.
	 */
	private JScrollPane getLeonardoRenteTable() {
		if (leonardoRenteScrollPane == null) {
			leonardoRenteTableModel = new VertigoLeoRenteTableModel(vertigoDialog);
			TooltipTable leonardoRenteTable = new TooltipTable(leonardoRenteTableModel);
			leonardoRenteScrollPane = new JScrollPane(leonardoRenteTable, JScrollPane.VERTICAL_SCROLLBAR_AS_NEEDED,
					JScrollPane.HORIZONTAL_SCROLLBAR_AS_NEEDED);
			leonardoRenteScrollPane.setPreferredSize(new Dimension(TABLE_WIDTH, 30));

			configureTable(leonardoRenteTable);

		}

		return leonardoRenteScrollPane;
	}

	/**
	 * Column layout: 0 overlap marker, 1 and 2 the from and to dates, then further columns where
	 * the amount column is 6, or 5 in a death case because the column before it is then absent.
	 */
	private void configureTable(final TooltipTable table) {
		table.setRowHeight(21);
		final LeonardoTableRenderer mandatoryRenderer = new LeonardoTableRenderer();
		mandatoryRenderer.setMandatory(true);
		// String cells not given a column renderer below fall back to this plain, non-mandatory
		// renderer.
		table.setDefaultRenderer(String.class, new LeonardoTableRenderer());

		final LeonardoRightAlignmentTableRenderer whiteRenderer = new LeonardoRightAlignmentTableRenderer();
		final LeonardoRightAlignmentTableRenderer betragRenderer = new LeonardoRightAlignmentTableRenderer();
		betragRenderer.setMandatory(true);

		table.setSelectionMode(ListSelectionModel.MULTIPLE_INTERVAL_SELECTION);

		// Disable dragging of columns
		table.getTableHeader().setReorderingAllowed(false);

		table.getColumnModel().getColumn(1).setPreferredWidth(100);
		table.getColumnModel().getColumn(1).setCellRenderer(mandatoryRenderer);

		table.getColumnModel().getColumn(2).setCellRenderer(mandatoryRenderer);
		table.getColumnModel().getColumn(2).setPreferredWidth(100);

		table.getColumnModel().getColumn(3).setPreferredWidth(100);
		table.getColumnModel().getColumn(3).setCellRenderer(whiteRenderer);

		table.getColumnModel().getColumn(death ? 5 : 6).setPreferredWidth(100);

		table.getColumnModel().getColumn(4).setPreferredWidth(100);

		table.getColumnModel().getColumn(0).setPreferredWidth(20);
		table.getColumnModel().getColumn(0).setCellRenderer(new VertigoOverlapRenderer());

		// Without death, column 5 exists and is shown right-aligned and optional, and index moves
		// on to 6; with death index stays 5.
		int index = 5;
		if (!death) {
			table.getColumnModel().getColumn(index).setPreferredWidth(100);
			table.getColumnModel().getColumn(index).setCellRenderer(whiteRenderer);
			index++;
		}

		table.getColumnModel().getColumn(index).setCellRenderer(mandatoryRenderer);
		// Set after the line above, so the amount column (5 with death, 6 otherwise) ends up with
		// the right-aligned mandatory renderer.
		table.getColumnModel().getColumn(death ? 5 : 6).setCellRenderer(betragRenderer);

		final MultiLineHeaderRenderer multilineHeaderRenderer = new MultiLineHeaderRenderer();

		int colCount = table.getColumnCount();

		// Every header, including the overlap column, gets the multi-line renderer so long titles
		// wrap.
		for (int i = 0; i < colCount; i++) {
			table.getColumnModel().getColumn(i).setHeaderRenderer(multilineHeaderRenderer);
		}
	}

	/**
	 * Returns only the Vertigo model; the Leonardo model is not exposed.
	 */
	public VertigoLeoRenteTableModel getModel() {
		return vertigoRenteTableModel;
	}

	/**
	 * Adds every period of the partner rente found in the Vertigo data, then shows caseRente on
	 * the Leonardo side; a null caseRente leaves that side empty.
	 */
	public void fillPartnerRente(List<RentenDto> renten, RentenDto caseRente) {
		RentenDto partnerRente = VertigoUtils.getPartnerRenteType(renten, vertigoDialog);
		if (partnerRente != null) {
			for (RentenPeriodeDto periode : partnerRente.getPerioden()) {
				vertigoRenteTableModel.addRow(periode, "partner", pensionId, vertigoDialog.getVonCal(), vertigoDialog.getBisCal(), renten, null);
			}
		}

		addLeonardoRente(caseRente);
	}

	/**
	 * The Vertigo rente is matched by the child's first name and the death flag, while the case
	 * rente is matched by type, child and elementIndex, so setChildDataAndIndex must run first.
	 */
	public void fillKinderRente(PersonDto childData, boolean death, List<RentenDto> vertigoRenten, List<RentenDto> caseRenten) {
		VertigoUtils.findChildRente(vertigoRenten, childData.getVorname(), death).ifPresent(rente -> {
			for (RentenPeriodeDto periode : rente.getPerioden()) {
				vertigoRenteTableModel.addRow(periode, childData.getVorname(), pensionId, vertigoDialog.getVonCal(), vertigoDialog.getBisCal(), vertigoRenten, childData);
			}
		});

		// A child's case rente is stored as WAISEN_RENTE in a death case and as KINDER_RENTE
		// otherwise.
		final RentenDto.RENTEN_TYPE caseType = death ? RentenDto.RENTEN_TYPE.WAISEN_RENTE : RentenDto.RENTEN_TYPE.KINDER_RENTE;
		CaseRentenMatcher.findPersonRente(caseRenten, caseType, childData, elementIndex).ifPresent(this::addLeonardoRente);
	}

	/**
	 * Here the Vertigo rente is matched by the person's AHV number rather than by name, and the
	 * case rente by OTHER_PERSON_RENTE and elementIndex.
	 */
	public void fillOtherPersonRente(PersonDto otherPersonData, List<RentenDto> vertigoRenten, List<RentenDto> caseRenten) {
		VertigoUtils.findWidowRente(vertigoRenten, otherPersonData.getAhvNumber()).ifPresent(rente -> {
			for (RentenPeriodeDto periode : rente.getPerioden()) {
				vertigoRenteTableModel.addRow(periode, otherPersonData.getVorname(), pensionId, vertigoDialog.getVonCal(), vertigoDialog.getBisCal(), vertigoRenten, otherPersonData);
			}
		});

		CaseRentenMatcher.findPersonRente(caseRenten, RentenDto.RENTEN_TYPE.OTHER_PERSON_RENTE, otherPersonData, elementIndex).ifPresent(this::addLeonardoRente);
	}

	/**
	 * Returns empty when the Leonardo choice is selected, meaning the stored case data is kept;
	 * otherwise one period per Vertigo row in table order, with the merge flag taken from the
	 * radio button.
	 */
	public Optional<RentenDto> retrieveData(GrunddatenDto grunddaten) {
		if (isLeonardoRadioButtonSelected()) {
			return Optional.empty();
		}

		// In a death case a child's rente is stored as WAISEN_RENTE
		final RentenDto.RENTEN_TYPE typ = rentenType == RentenDto.RENTEN_TYPE.KINDER_RENTE && death ? RentenDto.RENTEN_TYPE.WAISEN_RENTE : rentenType;
		final RentenDto.RentenDtoBuilder builder = RentenDto.builder().typ(typ).merge(isMergeSelected()).person(findPerson(grunddaten));

		// Only these two types can occur several times per case, so only they carry the position
		// index.
		if (rentenType == RentenDto.RENTEN_TYPE.KINDER_RENTE || rentenType == RentenDto.RENTEN_TYPE.OTHER_PERSON_RENTE) {
			builder.index(elementIndex);
		}

		final RentenDto rente = builder.build();
		for (int i = 0; i < vertigoRenteTableModel.getRowCount(); i++) {
			rente.addPeriode(buildRentenPeriode(i));
		}
		return Optional.of(rente);
	}

	/**
	 * Chooses whose rente this is: partner types take the partner, KINDER_RENTE the stored child,
	 * and every other type, including OTHER_PERSON_RENTE through the default branch, the harmed
	 * person.
	 */
	protected PersonDto findPerson(GrunddatenDto grunddaten) {
		final PersonDto geschaedigter;

		switch (rentenType) {
		case INVALIDEN_RENTE:
		case ALTERS_RENTE:
		case HILFLOSEN_RENTE:
			geschaedigter = grunddaten.getGeschaedigter();
			break;
		case ZUSATZ_RENTE:
		case WITWEN_RENTE:
		case WITWER_RENTE:
			geschaedigter = grunddaten.getPartner();
			break;
		case KINDER_RENTE:
			geschaedigter = childData;
			break;
		default:
			geschaedigter = grunddaten.getGeschaedigter();
			break;
		}

		return geschaedigter;
	}

	/**
	 * Reads from, to, amount and invalidity percentage of one Vertigo row as strings from columns
	 * 1, 2, 6 and 5.
	 */
	protected RentenPeriodeDto buildRentenPeriode(int index) {
		final String vonStr = (String) vertigoRenteTableModel.getValueAt(index, 1);
		final String bisStr = (String) vertigoRenteTableModel.getValueAt(index, 2);
		final String betrag = (String) vertigoRenteTableModel.getValueAt(index, 6);

		// An empty or unparsable amount leaves ansatz null, so the period is still built without
		// an amount.
		Float ansatz = null;
		try {
			ansatz = LocaleAttributes.parseFloat(betrag).floatValue();

		} catch (ParseException e) {
		}
		final String invalidityStr = (String) vertigoRenteTableModel.getValueAt(index, 5);
		final RentenPeriodeDto rentenPeriode = RentenPeriodeDto.builder().von(vonStr).bis(bisStr).ansatz(ansatz).build();

		// The percentage is only taken in invalidity cases and when non-empty; a value that is not
		// a plain integer makes Integer.parseInt throw NumberFormatException.
		if (invalidity) {
			if (invalidityStr != null && invalidityStr.isEmpty() == false) {
				rentenPeriode.setInvalidProzent(Integer.parseInt(invalidityStr));
			}
		}
		return rentenPeriode;
	}

	/**
	 * Sets the child for findPerson and the index for matching and retrieval in one step.
	 */
	public void setChildDataAndIndex(PersonDto child, int index) {
		this.childData = child;
		this.elementIndex = index;
	}

	/**
	 * Changes only the index; any previously set child stays.
	 */
	public void setPersonIndex(int personIndex) {
		this.elementIndex = personIndex;
	}

	public void setPensionId(String pensionId) {
		this.pensionId = pensionId;
	}

	/**
	 * Reports overlaps among the Vertigo periods, but in an existing case they are ignored when
	 * the Leonardo data is to be kept, because the Vertigo rows are then not imported.
	 */
	public boolean testOverlaps() {
		boolean hasOverlaps = vertigoRenteTableModel.isPeriodsOverlap();

		if (!vertigoDialog.isNewCase()) {
			if (getLeonardoOkRadioButton().isSelected()) {
				hasOverlaps = false;
			}
		}

		return hasOverlaps;
	}

	/**
	 * Created once; the delete action removes the selected Vertigo rows, then lets the dialog
	 * refresh its import button and rechecks whether merging is possible.
	 */
	private JButton getDeletePeriodsButton() {
		if (deletePeriodsButton == null) {
			deletePeriodsButton = new JButton(LeonardoMessages.getString("inputRechner.deletePeriod"));
			deletePeriodsButton.setEnabled(false);
			deletePeriodsButton.addActionListener(e -> {
				int[] selectedRows = vertigoRenteTable.getSelectedRows();
				if (selectedRows.length > 0) {
					// Deleting from the highest index down keeps the lower indices valid; for
					// selection [1, 3] row 3 goes first, then row 1.
					for (int i = selectedRows.length - 1; i >= 0; i--) {
						vertigoRenteTableModel.deleteRow(selectedRows[i]);
					}
				}
				vertigoDialog.updateImportButton();
				updateMergeRadioButton();
			});

		}

		return deletePeriodsButton;
	}

	/**
	 * In a new case mergeRadioButton is null, so only the person data is loaded and nothing is
	 * enabled or disabled.
	 */
	public void updateMergeRadioButton() {
		if (harmedData == null) {
			harmedData = VertigoUtils.getPersonData("harmed", vertigoDialog.getVertigoData(), vertigoDialog, fFormat, leonardoCase);
		}

		if (partnerData == null) {
			partnerData = VertigoUtils.getPersonData("partner", vertigoDialog.getVertigoData(), vertigoDialog, fFormat, leonardoCase);
		}

		if (mergeRadioButton != null) {

			// Compares every Vertigo row with every Leonardo row, using columns 1 and 2 as from
			// and to dates; two Vertigo rows and three Leonardo rows give up to six checks.
			final int vertigoRowCount = vertigoRenteTableModel.getRowCount();
			final int leonardoRowCount = leonardoRenteTableModel.getRowCount();

			for (int i = 0; i < vertigoRowCount; i++) {
				for (int j = 0; j < leonardoRowCount; j++) {

					// The first overlapping pair disables merging and ends the search, since one
					// overlap is enough.
					if (VertigoUtils.isPeriodsOverlap(vertigoRenteTableModel, i, leonardoRenteTableModel, j, 1, 2, fFormat, harmedData, partnerData, death)) {
						mergeRadioButton.setEnabled(false);
						return;
					}

				}
			}

			// Reached only when no pair overlaps, including when either table is empty.
			mergeRadioButton.setEnabled(true);
		}

	}

	/**
	 * Selecting Leonardo changes what will be imported, so the dialog is told to re-evaluate its
	 * import button.
	 */
	private JRadioButton getLeonardoOkRadioButton() {
		if (leonardoOkRadioButton == null) {
			leonardoOkRadioButton = new JRadioButton(LeonardoMessages.getString("common.apply"));
			leonardoOkRadioButton.addActionListener(e -> vertigoDialog.updateImportButton());
		}

		return leonardoOkRadioButton;
	}

	private JRadioButton getVertigoOkRadioButton() {
		if (vertigoOkRadioButton == null) {
			vertigoOkRadioButton = new JRadioButton(LeonardoMessages.getString("common.apply"));
			vertigoOkRadioButton.addActionListener(e -> vertigoDialog.updateImportButton());
		}

		return vertigoOkRadioButton;
	}

	/**
	 * Unlike the two apply buttons, choosing merge does not notify the dialog.
	 */
	private JRadioButton getMergeRadioButton() {
		if (mergeRadioButton == null) {
			mergeRadioButton = new JRadioButton(VertigoMessages.getString("vertigo.merge"));
		}

		return mergeRadioButton;
	}

	private JLabel getLeonardoLabel() {
		if (leonardoLabel == null) {
			leonardoLabel = new JLabel("LEONARDO");
			leonardoLabel.setFont(IFFontUtils.BOLD_FONT);
		}

		return leonardoLabel;
	}

	private JLabel getVertigoLabel() {
		if (vertigoLabel == null) {
			vertigoLabel = new JLabel("Vertigo");
			vertigoLabel.setFont(IFFontUtils.BOLD_FONT);
		}

		return vertigoLabel;
	}

	/**
	 * Fills the Leonardo table only once: when there is no Leonardo table (new case) or it already
	 * has rows, later case rentes are ignored.
	 */
	public void addLeonardoRente(RentenDto caseRente) {
		if (leonardoRenteTableModel == null || leonardoRenteTableModel.getRowCount() > 0) {
			return;
		}
		if (caseRente == null) {
			return;
		}
		leonardoRenteTableModel.clear();
		for (RentenPeriodeDto periode : caseRente.getPerioden()) {
			String betragStr = periode.getAnsatz() == null ? null : LeoStringUtilities.formatDouble(periode.getAnsatz(), 2);
			// Yearly periods get the per-year label and every other granularity, including null,
			// gets the per-month label.
			String granularityStr = getGranularityStr(periode.getGranularity() == RentenPeriodeDto.RentenPeriodeGranularity.PER_YEAR ? 1 : 0);
			String invalidityStr = null;
			if (invalidity && periode.getInvalidProzent() != null) {
				// The whole-number percentage is shown with two decimals, for example 50 becomes
				// the formatted text of 50.00.
				invalidityStr = LeoStringUtilities.formatDouble(Float.valueOf(periode.getInvalidProzent().intValue()), 2);
			}
			String monthsStr = periode.getMonths() == null ? null : String.valueOf(periode.getMonths());
			leonardoRenteTableModel.addRow(periode.getVon(), periode.getBis(), monthsStr, betragStr, granularityStr, invalidityStr, periode.getImportOrigin());

		}
	}

	/**
	 * Maps 0 to the monthly and 1 to the yearly payment label, any other value to null.
	 */
	private String getGranularityStr(int granularity) {
		if (granularity == 0) {
			return DialogMessages.getString("insurances.payment.permonth");
		} else if (granularity == 1) {
			return DialogMessages.getString("insurances.payment.peryear");
		} else {
			return null;
		}
	}

	/**
	 * False in a new case, since the button is never created there.
	 */
	public boolean isLeonardoRadioButtonSelected() {
		return leonardoOkRadioButton != null && leonardoOkRadioButton.isSelected();
	}

	/**
	 * False when the button does not exist, so a new case never produces a merged rente.
	 */
	protected boolean isMergeSelected() {
		return this.mergeRadioButton != null && this.mergeRadioButton.isSelected();
	}

}
