/*
 * Shows cost reimbursements from the dialog's Sumex list in a table the user can prune. For an
 * existing case it also shows the case's own reimbursements beside them, with three exclusive
 * radio buttons for taking one side or merging. initialize picks one of two layouts from
 * vertigoDialog.isNewCase(), and the lazy getters create the models, tables and buttons it places.
 * retrieveData, isPastKostenerstattungen and getAdjustedRt read the Vertigo table model back row
 * by row, parsing dates with the shared fFormat. addLeonardoKostenerstattungen fills the left
 * table, which exists only in the existing-case layout.
 */
package ifactory.leonardo.vertigo;

import ag.leonardo.core.api.utils.DateUtils;
import ag.leonardo.leonardo.bfssake.MultiLineHeaderRenderer;

import com.calbetra.leonardo.gui.messages.LeonardoMessages;
import com.calbetra.leonardo.gui.messages.VertigoMessages;
import com.calbetra.leonardo.swing.LeoStringUtilities;
import com.calbetra.util.IFAlert;
import com.calbetra.util.IFFontUtils;

import ifactory.leonardo.gui.LocaleAttributes;
import ifactory.leonardo.model.LeonardoCase;
import ifactory.leonardo.vertigo.importer.KostenerstattungDuplicateFilter;
import ifactory.util.LeonardoRightAlignmentTableRenderer;
import ifactory.util.LeonardoTableRenderer;
import ifactory.util.TooltipTable;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.text.DateFormat;
import java.text.ParseException;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;

import javax.swing.BorderFactory;
import javax.swing.ButtonGroup;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.ListSelectionModel;
import javax.swing.ScrollPaneConstants;

public class VertigoLeoKostenerstattungenPanel extends JPanel {
	/**
	 * Base preferred width in pixels of both scroll panes; the Vertigo pane adds 60 for each
	 * column beyond three.
	 */
	private static final int TABLE_WIDTH = 420;

	/**
	 * Shared by every instance: it formats dates into the LEONARDO table and parses column 1 of
	 * the Vertigo table, so both tables use the same German MEDIUM text.
	 */
	protected static DateFormat fFormat = DateFormat.getDateInstance(DateFormat.MEDIUM, Locale.GERMAN);

	static {
		// Non-lenient, so a day or month out of range throws ParseException instead of rolling
		// over into a later date.
		fFormat.setLenient(false);
	}

	/**
	 * Both fields are assigned before initialize because the layout branch and the Vertigo table
	 * model read them.
	 */
	public VertigoLeoKostenerstattungenPanel(VertigoDialog vertigoDialog) {
		this.vertigoDialog = vertigoDialog;
		this.leonardoCase = vertigoDialog.getLeonardoCase();
		initialize();
	}

	protected VertigoLeoKostenerstattungenTableModel vertigoKostenerstattungenTableModel;

	/**
	 * Created only in the existing-case layout; in the new-case layout it stays null, so
	 * addLeonardoKostenerstattungen depends on that layout.
	 */
	protected VertigoLeoKostenerstattungenTableModel leonardoKostenerstattungenTableModel;

	private TooltipTable vertigoKostenerstattungenTable;

	private JScrollPane vertigoScrollPane;

	private JScrollPane leonardoScrollPane;

	private final VertigoDialog vertigoDialog;

	private final LeonardoCase leonardoCase;

	private JButton deletePeriodsButton;

	private JLabel leonardoLabel;

	private JLabel vertigoLabel;

	private JRadioButton leonardoOkRadioButton;

	private JRadioButton vertigoOkRadioButton;

	private JRadioButton mergeRadioButton;

	private void initialize() {
		setLayout(new BorderLayout());
		JPanel northPanel = new JPanel(new BorderLayout());
		// New case: only the Vertigo table and the delete button are built. The radio buttons stay
		// null, which is why retrieveData and isMergeSelected check them for null.
		if (vertigoDialog.isNewCase()) {
			northPanel.add(getVertigoKostenerstattungenTable(), BorderLayout.WEST);
			JPanel buttonsPanel = new JPanel(new BorderLayout());
			buttonsPanel.setBorder(BorderFactory.createEmptyBorder(2, 1, 2, 1));
			JPanel westPanel = new JPanel(new BorderLayout());
			buttonsPanel.add(getDeletePeriodsButton(), BorderLayout.SOUTH);
			westPanel.add(buttonsPanel, BorderLayout.WEST);
			northPanel.add(westPanel, BorderLayout.SOUTH);
		} else {
			JPanel leonardoPanel = new JPanel(new BorderLayout());
			leonardoPanel.add(getLeonardoLabel(), BorderLayout.NORTH);
			leonardoPanel.add(getLeonardoKostenerstattungenTable(), BorderLayout.CENTER);
			northPanel.add(leonardoPanel, BorderLayout.WEST);
			JPanel vertigoPanel = new JPanel(new BorderLayout());
			vertigoPanel.add(getVertigoLabel(), BorderLayout.NORTH);
			vertigoPanel.add(getVertigoKostenerstattungenTable(), BorderLayout.CENTER);
			JPanel buttonsPanel = new JPanel(new BorderLayout());
			buttonsPanel.setBorder(BorderFactory.createEmptyBorder(2, 1, 2, 1));
			buttonsPanel.add(getDeletePeriodsButton(), BorderLayout.SOUTH);
			JPanel buttonsWrapperPanel = new JPanel(new BorderLayout());
			buttonsWrapperPanel.add(buttonsPanel, BorderLayout.NORTH);
			JPanel vertigoSouthPanel = new JPanel(new BorderLayout());
			vertigoSouthPanel.add(buttonsWrapperPanel, BorderLayout.WEST);
			JPanel buttonsSouthPanel = new JPanel(new BorderLayout());
			JPanel checkBoxPanel = new JPanel(new FlowLayout(FlowLayout.LEFT));
			checkBoxPanel.add(getVertigoOkRadioButton());
			buttonsSouthPanel.add(checkBoxPanel, BorderLayout.WEST);
			buttonsSouthPanel.add(getMergeRadioButton(), BorderLayout.EAST);
			vertigoSouthPanel.add(buttonsSouthPanel, BorderLayout.SOUTH);
			vertigoPanel.add(vertigoSouthPanel, BorderLayout.SOUTH);
			northPanel.add(vertigoPanel, BorderLayout.EAST);
			JPanel leoButtonsPanel = new JPanel(new BorderLayout());
			leoButtonsPanel.setBorder(BorderFactory.createEmptyBorder(2, 1, 2, 1));
			// This panel holds nothing but takes the delete button panel's size, so the LEONARDO
			// radio button sits at the same height as the Vertigo one.
			leoButtonsPanel.setPreferredSize(buttonsPanel.getPreferredSize());
			buttonsWrapperPanel = new JPanel(new BorderLayout());
			buttonsWrapperPanel.add(leoButtonsPanel, BorderLayout.NORTH);
			buttonsWrapperPanel.add(getLeonardoOkRadioButton(), BorderLayout.SOUTH);
			leonardoPanel.add(buttonsWrapperPanel, BorderLayout.SOUTH);
			// The group makes the three choices exclusive. Preselecting Vertigo means retrieveData
			// returns the Vertigo rows and isMergeSelected is false until the user changes it.
			ButtonGroup group = new ButtonGroup();
			group.add(getLeonardoOkRadioButton());
			group.add(getVertigoOkRadioButton());
			group.add(getMergeRadioButton());
			getVertigoOkRadioButton().setSelected(true);
		}
		add(northPanel, BorderLayout.CENTER);
	}

	private JScrollPane getVertigoKostenerstattungenTable() {
		if (vertigoScrollPane == null) {
			vertigoKostenerstattungenTableModel = new VertigoLeoKostenerstattungenTableModel(
					vertigoDialog.getSumexList());
			vertigoKostenerstattungenTable = new TooltipTable(vertigoKostenerstattungenTableModel);
			vertigoScrollPane = new JScrollPane(vertigoKostenerstattungenTable, ScrollPaneConstants.VERTICAL_SCROLLBAR_AS_NEEDED, ScrollPaneConstants.HORIZONTAL_SCROLLBAR_AS_NEEDED);

			// Tabellen-Breite an die Anzahl Spalten anpassen:
			int offset = (vertigoKostenerstattungenTableModel.getColumnCount() - 3) * 60;
			// Example: a model with 5 columns gives (5 - 3) * 60 = 120 and a width of 540; with 3
			// columns it stays at 420.
			vertigoScrollPane.setPreferredSize(new Dimension(TABLE_WIDTH + offset, 30));

			configureTable(vertigoKostenerstattungenTable);

			ListSelectionModel rowSM = vertigoKostenerstattungenTable.getSelectionModel();
			// Adjusting events are skipped so the button updates once per finished selection.
			// deletePeriodsButton is created later in initialize, but this listener only runs
			// after a selection, by which time the button exists.
			rowSM.addListSelectionListener(e -> {
                    if (e.getValueIsAdjusting()) {
                        return;
                    }
                    int[] rows = vertigoKostenerstattungenTable.getSelectedRows();
                    deletePeriodsButton.setEnabled(rows.length > 0);
                    deletePeriodsButton.setText(rows.length > 1 ? LeonardoMessages.getString("inputRechner.deletePeriods") : LeonardoMessages.getString("inputRechner.deletePeriod"));
                });
		}
		return vertigoScrollPane;
	}

	private JScrollPane getLeonardoKostenerstattungenTable() {
		if (leonardoScrollPane == null) {
			// A null list gives an empty model that addLeonardoKostenerstattungen fills later.
			leonardoKostenerstattungenTableModel = new VertigoLeoKostenerstattungenTableModel(null);
			JTable leonardoKostenerstattungenTable = new JTable(leonardoKostenerstattungenTableModel);
			leonardoScrollPane = new JScrollPane(leonardoKostenerstattungenTable, ScrollPaneConstants.VERTICAL_SCROLLBAR_AS_NEEDED, ScrollPaneConstants.HORIZONTAL_SCROLLBAR_AS_NEEDED);
			leonardoScrollPane.setPreferredSize(new Dimension(TABLE_WIDTH, 30));

			configureTable(leonardoKostenerstattungenTable);
		}
		return leonardoScrollPane;
	}

	/**
	 * Requires at least two columns. The identity check works because the Vertigo table field is
	 * assigned before this call, while the LEONARDO table is only a local, so it never matches.
	 */
	private void configureTable(JTable table) {
		table.setRowHeight(21);
		LeonardoTableRenderer mandatoryRenderer = new LeonardoTableRenderer();
		mandatoryRenderer.setMandatory(true);
		if (table == vertigoKostenerstattungenTable) {
			mandatoryRenderer.setIsVertigoKostenerstattungenTable(true);
		}
		LeonardoRightAlignmentTableRenderer rightAlignmentRenderer = new LeonardoRightAlignmentTableRenderer();
		rightAlignmentRenderer.setMandatory(true);
		if (table == vertigoKostenerstattungenTable) {
			rightAlignmentRenderer.setIsVertigoKostenerstattungenTable(true);
		}
		// The per-column renderers set below take precedence over this default for every existing
		// column.
		table.setDefaultRenderer(String.class, new LeonardoTableRenderer());
		table.setSelectionMode(ListSelectionModel.MULTIPLE_INTERVAL_SELECTION);
		table.getTableHeader().setReorderingAllowed(false);
		table.getColumnModel().getColumn(0).setPreferredWidth(400);
		table.getColumnModel().getColumn(0).setCellRenderer(mandatoryRenderer);
		table.getColumnModel().getColumn(1).setCellRenderer(mandatoryRenderer);
		table.getColumnModel().getColumn(1).setPreferredWidth(150);
		for (int i = 2; i < table.getColumnCount(); i++) {
			table.getColumnModel().getColumn(i).setPreferredWidth(130);
			table.getColumnModel().getColumn(i).setCellRenderer(rightAlignmentRenderer);
		}
		MultiLineHeaderRenderer multilineHeaderRenderer = new MultiLineHeaderRenderer();
		for (int i = 0, colCount = table.getColumnCount(); i < colCount; i++) {
			table.getColumnModel().getColumn(i).setHeaderRenderer(multilineHeaderRenderer);
		}
	}

	public VertigoLeoKostenerstattungenTableModel getModel() {
		return vertigoKostenerstattungenTableModel;
	}

	/**
	 * Liefert die zu übernehmenden Kostenerstattungen, oder null, wenn LEONARDO übernommen wird.
	 */
	public List<KostenerstattungDto> retrieveData() {
		// The button is null in the new-case layout, and there the Vertigo rows are always
		// returned.
		if ((leonardoOkRadioButton != null) && leonardoOkRadioButton.isSelected()) {
			return null;
		}
		return retrieveVertigoKostenerstattungen();
	}

	/**
	 * Builds each DTO from the current model rows: column 0 is the name, column 1 the date text
	 * and column 2 the amount text. Edits and deletions made in the table are therefore included.
	 */
	private List<KostenerstattungDto> retrieveVertigoKostenerstattungen() {
		ArrayList<KostenerstattungDto> kostenerstattungen = new ArrayList<KostenerstattungDto>();
		for (int i = 0; i < vertigoKostenerstattungenTableModel.getRowCount(); i++) {
			KostenerstattungDto kostenerstattung = KostenerstattungDto.builder()
					.bezeichnung((String) vertigoKostenerstattungenTableModel.getValueAt(i, 0))
					.zahlungsdatum(getPaymentDate(i))
					.betrag(parseBetrag((String) vertigoKostenerstattungenTableModel.getValueAt(i, 2)))
					.vertigoKostenTooltip(vertigoKostenerstattungenTableModel.getVertigoKostenTooltip(i))
					.build();
			kostenerstattungen.add(kostenerstattung);
		}
		return kostenerstattungen;
	}

	public boolean isMergeSelected() {
		return (mergeRadioButton != null) && mergeRadioButton.isSelected();
	}

	/**
	 * If the text does not parse, the error is logged and the calendar is returned as
	 * DateUtils.createEmptyCalendarInstance made it.
	 */
	private Calendar getPaymentDate(int i) {
		String datum = (String) vertigoKostenerstattungenTableModel.getValueAt(i, 1);
		Calendar zahlungsdatumCal = DateUtils.createEmptyCalendarInstance();
		try {
			zahlungsdatumCal.setTime(fFormat.parse(datum));
		} catch (ParseException e) {
			IFAlert.logError(e);
		}
		return zahlungsdatumCal;
	}

	private float parseBetrag(String strBetrag) {
		try {
			// no amount may be present at this point if the user did not enter any
			if (strBetrag == null) {
				return 0f;
			}
			return LocaleAttributes.parseFloat(strBetrag).floatValue();
		} catch (ParseException e) {
			IFAlert.logError(e);
			return 0f;
		}
	}

	/**
	 * Asks the duplicate filter which Vertigo rows are not yet in the case and hands those indices
	 * to the model. It then fires a data change so the table repaints with the new marking. Each
	 * radio button calls this on click.
	 */
	public void updateNewVertigoLeistungenVec() {
		List<Integer> newLeistungenIndices = KostenerstattungDuplicateFilter.forCase(leonardoCase).indicesOfKostenerstattungenNotYetInCase(retrieveVertigoKostenerstattungen());
		vertigoKostenerstattungenTableModel.updateNewLeistungenImModel(newLeistungenIndices);
		vertigoKostenerstattungenTableModel.fireTableDataChanged();
	}

	public boolean isPastKostenerstattungen() {
		// The isNewCase check must come first, because leonardoOkRadioButton is null in that
		// layout.
		if (vertigoDialog.isNewCase() || leonardoOkRadioButton.isSelected()) {
			return true;
		}
		Calendar rt = leonardoCase.getBillingday(false);
		Calendar latestPaymentCal = getLatestPaymentCal();
		// Wenn ein Konflikt vorliegt und eine der beiden Angaben nicht vorhanden
		// ist, so wird Vertigo gewählt.
		if (rt == null || latestPaymentCal == null) {
			return true;
		}
		// The comparison is strict: a billing day on the 10th against a latest payment on the 5th
		// of the same month gives true, while equal instants give false.
		return rt.after(latestPaymentCal);
	}

	/** Returns null if no payment date can be parsed */
	private Calendar getLatestPaymentCal() {
		// Rows whose date fails to parse are skipped, and an empty model yields null. When two
		// dates are equal the first one is kept, since before is strict.
		Calendar latestPaymentCal = null;
		for (int i = 0; i < vertigoKostenerstattungenTableModel.getRowCount(); i++) {
			String datum = (String) vertigoKostenerstattungenTableModel.getValueAt(i, 1);
			Calendar zahlungsdatumCal = DateUtils.createEmptyCalendarInstance();
			try {
				zahlungsdatumCal.setTime(fFormat.parse(datum));
				if ((latestPaymentCal == null) || latestPaymentCal.before(zahlungsdatumCal)) {
					latestPaymentCal = zahlungsdatumCal;
				}
			} catch (ParseException e) {
				continue;
			}
		}
		return latestPaymentCal;
	}

	/**
	 * Each of the three radio buttons recomputes the new-row marking when clicked.
	 */
	private JRadioButton getLeonardoOkRadioButton() {
		if (leonardoOkRadioButton == null) {
			leonardoOkRadioButton = new JRadioButton(LeonardoMessages.getString("common.apply"));
			leonardoOkRadioButton.addActionListener(e -> updateNewVertigoLeistungenVec());
		}
		return leonardoOkRadioButton;
	}

	private JRadioButton getVertigoOkRadioButton() {
		if (vertigoOkRadioButton == null) {
			vertigoOkRadioButton = new JRadioButton(LeonardoMessages.getString("common.apply"));
			vertigoOkRadioButton.addActionListener(e -> updateNewVertigoLeistungenVec());
		}
		return vertigoOkRadioButton;
	}

	private JRadioButton getMergeRadioButton() {
		if (mergeRadioButton == null) {
			mergeRadioButton = new JRadioButton(VertigoMessages.getString("vertigo.merge"));
			mergeRadioButton.addActionListener(e -> updateNewVertigoLeistungenVec());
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

	private JButton getDeletePeriodsButton() {
		if (deletePeriodsButton == null) {
			deletePeriodsButton = new JButton(LeonardoMessages.getString("inputRechner.deletePeriod"));
			deletePeriodsButton.setEnabled(false);
			// Rows are deleted from the highest selected index down, so each deletion leaves the
			// indices still to delete unchanged. With rows 2 and 5 selected, row 5 goes first;
			// deleting row 2 first would shift the old row 5 to index 4 and remove the wrong row.
			deletePeriodsButton.addActionListener(e -> {
				int[] selectedRows = vertigoKostenerstattungenTable.getSelectedRows();
				if (selectedRows.length > 0) {
					for (int i = selectedRows.length - 1; i >= 0; i--) {
						vertigoKostenerstattungenTableModel.deleteRow(selectedRows[i]);
					}
				}
			});
		}
		return deletePeriodsButton;
	}

	public void addLeonardoKostenerstattungen(List<KostenerstattungDto> kostenerstattungen) {
		// Clearing first makes repeated calls replace the rows rather than append, and a null list
		// leaves the table empty.
		leonardoKostenerstattungenTableModel.clear();
		if (kostenerstattungen == null) {
			return;
		}
		for (KostenerstattungDto dto : kostenerstattungen) {
			// Entries without a payment date are dropped, since the date column could not be
			// formatted.
			if ((dto == null) || (dto.getZahlungsdatum() == null)) {
				continue;
			}
			String paymentDate = fFormat.format(dto.getZahlungsdatum().getTime());
			// A null amount stays a null cell; otherwise it is shown with two decimals. The
			// currency column is always "CHF".
			String betragStr = (dto.getBetrag() == null) ? null : LeoStringUtilities.formatDouble(dto.getBetrag(), 2);
			leonardoKostenerstattungenTableModel.addRow(dto.getBezeichnung(), paymentDate, betragStr, "CHF", dto.getVertigoKostenTooltip(), dto.getImportOrigin(),
					dto.getSmxKurs(), dto.getSmxTimestamp());
		}
		leonardoKostenerstattungenTableModel.sort();
	}

	/**
	 * Returns the first day of the month after the latest parsable payment date, or null when none
	 * parses. A payment on the 17th gives the 1st of the next month, and a December payment rolls
	 * into January of the next year. Cloning leaves the found calendar unchanged.
	 */
	public Calendar getAdjustedRt() {
		Calendar latestPaymentCal = getLatestPaymentCal();
		if (latestPaymentCal == null) {
			return null;
		}
		Calendar cal = (Calendar) latestPaymentCal.clone();
		cal.add(Calendar.MONTH, 1);
		cal.set(Calendar.DAY_OF_MONTH, 1);
		return cal;
	}
}
