/*
 * Builds and runs a document-modal dialog for one row (one period) of the invalid-period table
 * owned by a BfsSakeHilfsrechner, where the hourly rate for household and child-care work is set.
 * The constructor reads that row's type, ages and income percentage to fill an Hr2TableModel with
 * occupations from the BFS table handler, then builds a payment panel. That panel shows a single
 * household rate when the model has no children total row, and otherwise household and children
 * rates weighted by their share of the total limitation. On OK, pending cell edits are committed,
 * the values are saved into the calculator, and column 8 of the invalid table is refreshed for
 * this row and, if chosen, all following rows. The rate-increase ("Steigerung") field and its two
 * checkboxes share state with the calculator per row index.
 */
package ag.leonardo.leonardo.bfssake;

import ag.leonardo.iffc.gui.GuiKonstanten;

import com.calbetra.leonardo.gui.messages.InputMessages;
import com.calbetra.leonardo.gui.messages.LeonardoMessages;
import com.calbetra.leonardo.swing.LeoColors;
import com.calbetra.leonardo.swing.LeoStringUtilities;
import com.calbetra.swing.IFDialog;
import com.calbetra.swing.IFFloatField;
import com.calbetra.swing.IFLine;

import ifactory.leonardo.gui.FloatField;
import ifactory.util.LeonardoTableRenderer;
import ifactory.util.TooltipTable;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Font;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;
import java.text.DateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.SwingConstants;
import javax.swing.SwingUtilities;
import javax.swing.UIManager;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;
import javax.swing.table.DefaultTableCellRenderer;

/**
 * Dialog for one period. Construction order matters: the table model must exist before the result
 * and payment panels read totals from it, and the checkboxes must exist before they can be hidden.
 */
public class StundenansatzPeriodDialog extends IFDialog
{
	/**
	 * Message key for the tooltip of every field that shows the overall total limitation.
	 */
	private static final String BFS_SAKE_TOTAL_LIMITATION_TOOLTIP =
			"bfs.sake.totalLimitationTooltip";

	private final static String BFS_FRANKS_PER_HOUR = "bfs.franksPerHour";

	/**
	 * Shared by all instances and set non-lenient once in the static block. The pattern is German
	 * medium style and is used only to format the period dates in the title.
	 */
	private static DateFormat fFormat = DateFormat.getDateInstance(
			DateFormat.MEDIUM, Locale.GERMAN);

	private BfsSakeHilfsrechner rechner;

	private JScrollPane sp;
	private Hr2TableModel model;
	private JTable table;
	private JButton buttonCancel;
	private JButton buttonOK;
	/**
	 * Editor for column 2 (hours per week). It is given an unbounded maximum in
	 * getOccupationTable.
	 */
	private OccupationInvalidPercCellEditor hoursPerWeekEditor;

	/**
	 * Editor for column 3. It is attached only outside the death case, but OK always calls
	 * stopCellEditing on it.
	 */
	private OccupationInvalidPercCellEditor invalidityPercEditor;

	private MultiLineHeaderRenderer multilineHeaderRenderer;

	/**
	 * Index of the edited period in invalidTable. Every read of period data and every save into
	 * rechner is keyed by it.
	 */
	private int invalidTableRow;

	private JTable invalidTable;

	private PaymentPanel paymentPanel;

	private HouseholdWithoutChildrenPanel householdWithoutChildrenPanel;

	private JPanel resultPanel;

	/**
	 * Total limitation from column 4 of the last (total) model row. It is shown in the result bar
	 * and refreshed by PaymentPanel.updateResultPanel.
	 */
	private FloatField totalLimitation;

	/**
	 * Total hours per week from column 2 of the last model row. It is the divisor of the
	 * percentage in the result bar.
	 */
	private FloatField individualHoursPerWeek;

	/**
	 * Result of totalLimitation / individualHoursPerWeek * 100. It is set to 0 when the divisor is
	 * 0.
	 */
	private FloatField retValueField;

	/**
	 * Editor of the calling table cell. OK writes the invalidity percentage into it, or the hours
	 * payment in the death case.
	 */
	private BfsSakeFloatCellEditor floatEditor;

	/**
	 * Only one of the two payment panels creates this checkbox, and only for periods before the
	 * AHV date. It stays null otherwise, so every use checks for null and visibility.
	 */
	private JCheckBox steigerungBisAhv;

	/**
	 * Created only when this period is not the last row. When it is selected and visible, OK saves
	 * and recalculates every following period as well.
	 */
	private JCheckBox nextPeriodsCheckBox;

	/**
	 * Yearly rate-increase percentage, created only for periods before the AHV date. A null field
	 * or an empty value is saved as null.
	 */
	private IFFloatField yearlyAveragePercent;

	/**
	 * Helper dialog for the same row, built with the same arguments. Its household and children
	 * payments prefill the editable rate fields.
	 */
	private Hr2Dialog hr2Dialog;

	static
	{
		fFormat.setLenient(false);
	}

	public StundenansatzPeriodDialog(BfsSakeHilfsrechner bfsRechner, int row, JTable invalidTable,
			BfsSakeFloatCellEditor floatEditor)
	{
		super(bfsRechner.getOwnerFrame());
		this.rechner = bfsRechner;
		this.invalidTableRow = row;
		this.invalidTable = invalidTable;
		this.floatEditor = floatEditor;
		// Must be created before initialize(), because both payment panels read their initial
		// rates from it while they are built.
		hr2Dialog = new Hr2Dialog(rechner, invalidTableRow, invalidTable, null);
		this.multilineHeaderRenderer = new MultiLineHeaderRenderer();
		// DOCUMENT_MODAL blocks input to the other windows of the same document while this dialog
		// is shown.
		setModalityType(ModalityType.DOCUMENT_MODAL);
		initialize();
		// Runs after initialize() because steigerungBisAhv only exists once a payment panel has
		// been built.
		conditionallyHideBisAhvCheckBox();
	}

	public boolean isDeath() 
	{	
		return rechner.isDeath();
	}
	
	/**
	 * Ties the "increase until AHV" checkbox to the "following periods" checkbox. Checking the
	 * following periods enables and checks it; unchecking disables and clears it. A hidden or
	 * absent checkbox is left alone.
	 */
	private void enableDisableBisAhvCheckBox()
	{
		boolean nextPeriodSelected = nextPeriodsCheckBox != null &&
				nextPeriodsCheckBox.isSelected();

		if ((steigerungBisAhv != null) && steigerungBisAhv.isVisible())
		{
			steigerungBisAhv.setEnabled(nextPeriodSelected);
			steigerungBisAhv.setSelected(nextPeriodSelected);
		}
	}

	/**
	 * Hides and clears the "until AHV" checkbox when the period starts on or after the
	 * calculator's AHV date. A period starting exactly on that date counts as not before it. A
	 * hidden checkbox is saved as false in saveData.
	 */
	private void conditionallyHideBisAhvCheckBox()
	{
		Date from = (Date) invalidTable.getValueAt(invalidTableRow, 0);
		Calendar cal = Calendar.getInstance();
		cal.setTime(from);
		if (!cal.before(rechner.getAhvCal()))
		{
			if (steigerungBisAhv != null)
			{
				steigerungBisAhv.setSelected(false);
				steigerungBisAhv.setVisible(false);
			}
		}
	}

	/**
	 * Diese Methode initialisiert diesen Dialog
	 */
	private void initialize()
	{
		// Columns 0 and 1 of the invalid table hold the period's start and end dates. They go into
		// the title as, for example, "... 01.03.2020 - 31.12.2021".
		Date from = (Date) invalidTable.getValueAt(invalidTableRow, 0);
		String fromDateStr = fFormat.format(from);

		Date to = (Date) invalidTable.getValueAt(invalidTableRow, 1);
		String toDateStr = fFormat.format(to);

		setTitle(
				InputMessages.getString("bfs.sake.dialog.hr2Title") +
						" " + InputMessages.getString("bfs.hilfsrechner.forPeriod") +
						" " + fromDateStr + " - " + toDateStr);

		this.getContentPane().setLayout(new BorderLayout(0, 0));
		JPanel centerPanel = new JPanel();
		centerPanel.setLayout(new BoxLayout(centerPanel, BoxLayout.Y_AXIS));

		// Builds the model, table and scroll pane first. The result bar and the payment panels
		// read row totals from this model, so this must come before them.
		getOccupationTable();

		// The percentage bar is only built outside the death case. PaymentPanel.updateResultPanel
		// writes to its fields under the same condition.
		if (!rechner.isDeath())
		{
			getResultPanel();
		}
		JPanel panel;
		// A children total row is added only when the handler returns non-household occupations.
		// Without it, the simple single-rate household panel is used instead of the two-line
		// PaymentPanel.
		if (model.getChildrenTotalRowIndex() == -1)
		{
			householdWithoutChildrenPanel = new HouseholdWithoutChildrenPanel();
			panel = householdWithoutChildrenPanel;
		} else
		{
			paymentPanel = new PaymentPanel();
			panel = paymentPanel;
		}
		// The WEST-in-NORTH nesting keeps the panel at its preferred size in the top left instead
		// of stretching it across the dialog.
		JPanel panelWrapper = new JPanel(new BorderLayout());
		panelWrapper.add(panel, BorderLayout.WEST);
		JPanel p = new JPanel(new BorderLayout());
		p.add(panelWrapper, BorderLayout.NORTH);
		panelWrapper.setBorder(BorderFactory.createTitledBorder(
				InputMessages.getString("bfs.sake.dialog.hoursPayment")));
		centerPanel.add(p);
		this.getContentPane().add(centerPanel, BorderLayout.CENTER);

		// The OK and Cancel buttons sit right-aligned in a strip along the bottom of the dialog.
		JPanel northp = new JPanel(new BorderLayout());
		JPanel eastp = new JPanel(new FlowLayout());
		eastp.add(getJButtonOK());
		eastp.add(getJButtonCancel());
		JPanel westp = new JPanel(new FlowLayout());
		northp.add(westp, BorderLayout.WEST);
		northp.add(eastp, BorderLayout.EAST);

		this.getContentPane().add(northp, BorderLayout.SOUTH);
		// pack() sizes the dialog from the preferred sizes set above, including the table viewport
		// height derived from the row count.
		pack();
		this.setLocationRelativeTo(getParent());
	}

	/**
	 * True when the edited row is the last one in invalidTable. For example, with 4 rows only row
	 * 3 is last. No following periods then exist, so no "following periods" checkbox is offered.
	 */
	private boolean isLastInvalidPeriod()
	{
		return invalidTableRow == invalidTable.getRowCount() - 1;
	}

	@SuppressWarnings({ "unused", "deprecation" })
	private JPanel getResultPanel()
	{
		// Built once and cached. It shows "limitation / hours x 100% = percent" from the model's
		// total row. For example, 10 / 40 x 100 gives 25 %. A missing value counts as 0.
		if (resultPanel == null)
		{
			resultPanel = new JPanel(new FlowLayout(FlowLayout.LEFT, 5, 0));
			JLabel label = new JLabel(InputMessages.getString("bfs.table.invalidityperc"));
			java.awt.Dimension dim = label.getPreferredSize();
			label.setPreferredSize(
					new java.awt.Dimension(dim.width + 3, dim.height));
			resultPanel.add(label);
			resultPanel.add(Box.createHorizontalStrut(10));

			totalLimitation = new FloatField(false);
			totalLimitation
					.setToolTipText(InputMessages.getString(BFS_SAKE_TOTAL_LIMITATION_TOOLTIP));
			totalLimitation.setPreferredSize(new java.awt.Dimension(50, 20));
			totalLimitation.setEditable(false);
			totalLimitation.setBackground(LeoColors.RESULTFIELD_COLOR);
			// Column 4 of the last row, which addTotalRow appended last, holds the overall
			// limitation.
			Float val = (Float) model.getValueAt(model.getRowCount() - 1, 4);
			if (val == null)
			{
				val = 0f;
			}
			totalLimitation.setValue(val);
			resultPanel.add(totalLimitation);

			resultPanel.add(new JLabel("/"));

			individualHoursPerWeek = new FloatField(false);
			individualHoursPerWeek.setToolTipText(InputMessages
					.getString("bfs.sake.totalIndividualHoursPerWeek"));
			individualHoursPerWeek.setPreferredSize(new java.awt.Dimension(50, 20));
			individualHoursPerWeek.setEditable(false);
			individualHoursPerWeek.setBackground(LeoColors.RESULTFIELD_COLOR);
			val = (Float) model.getValueAt(model.getRowCount() - 1, 2);
			if (val == null)
			{
				val = 0f;
			}
			individualHoursPerWeek.setValue(val);
			resultPanel.add(individualHoursPerWeek);

			resultPanel.add(new JLabel("x 100%  =  "));

			retValueField = new FloatField(false);
			retValueField.setToolTipText(InputMessages
					.getString("bfs.sake.totalInvalidInPercent.tooltip"));
			retValueField.setPreferredSize(new java.awt.Dimension(50, 20));
			retValueField.setEditable(false);
			retValueField.setBackground(LeoColors.RESULTFIELD_COLOR);

			// A zero or missing hours total yields 0 instead of dividing by zero.
			float retVal = 0.0f;
			if ((totalLimitation.getValue() != null) &&
					(individualHoursPerWeek.getValue() != null) &&
					(individualHoursPerWeek.getValue() != 0.0f))
			{
				retVal = (totalLimitation.getValue() /
						individualHoursPerWeek.getValue()) * 100.0f;
			} else
			{
				retVal = 0.0f;
			}
			retValueField.setValue(retVal);
			resultPanel.add(retValueField);

			resultPanel.add(new JLabel("%"));

			resultPanel.setBorder(BorderFactory.createEmptyBorder(10, 0, 10, 0));
		}
		return resultPanel;
	}

	/**
	 * Lazily created. Its action command "OK" is what actionPerformed checks before saving.
	 */
	private JButton getJButtonOK()
	{
		if (buttonOK == null)
		{
			buttonOK = new JButton();
			buttonOK.setText(LeonardoMessages.getString("common.ok")); //$NON-NLS-1$
			buttonOK.setActionCommand("OK");
			buttonOK.addActionListener(this);
		}
		return buttonOK;
	}

	private JButton getJButtonCancel()
	{
		if (buttonCancel == null)
		{
			buttonCancel = new JButton();
			buttonCancel.setName("JButtonCancel");
			buttonCancel.setText(LeonardoMessages.getString("common.cancel")); //$NON-NLS-1$
			buttonCancel.setActionCommand("CANCEL");
			buttonCancel.addActionListener(this);
		}
		return buttonCancel;
	}

	/**
	 * Fills the model in a fixed order: occupations from the first handler list, then the
	 * household total row, then occupations from the second list followed by the children total
	 * row (both only if that list is non-empty), and finally the overall total row. It then
	 * creates the table with its sizes, renderers and editors. The result is cached in sp.
	 */
	private JScrollPane getOccupationTable()
	{
		if (sp == null)
		{
			// The model gets this dialog as its owner, which lets it query isDeath().
			model = new Hr2TableModel(this);

			InvalidTableModel invalidTableModel =
					(InvalidTableModel) invalidTable.getModel();
			String type = (String) invalidTableModel.getValueAt(invalidTableRow, 2);
			String typeStr = InputMessages.getString("sake.table.typ");
			// The type cell starts with the localized "sake.table.typ" label followed by one
			// separator character, and both are cut off here. For example, "Typ A" with label
			// "Typ" becomes "A".
			type = type.substring(typeStr.length() + 1);

			String harmedStr = (String) invalidTableModel.getRealValueAt(invalidTableRow, 3);
			String childrenStr = (String) invalidTableModel.getRealValueAt(invalidTableRow, 4);
			String incomePercStr = (String) invalidTableModel.getRealValueAt(
					invalidTableRow, 5);

			// Column 5 holds the income percentage text. It is turned into the handler's column
			// index used for the occupation lookup.
			int col = StundenansatzCommons.getColumnFromIncomePercentage(incomePercStr);

			// The harmed person's ages take precedence. The children's ages are used only when the
			// harmed ones are empty.
			String ages = getAgesStr(harmedStr, childrenStr);
			int sex = rechner.getHarmedSex();

			BfsTableHandler bfsTableHandler = rechner.getBfsTableHandler();

			// Each step keeps the previous prefix unless the handler is an instance of that year's
			// class, so the last matching check (2024 is checked last) wins. A handler matching
			// none of them gives an empty prefix.
			String sake2010OrEmpty = getSake2010OrEmptyStr(bfsTableHandler);
			String sake2013OrLower = getSake2013OrLowerStr(bfsTableHandler, sake2010OrEmpty);
			String sake2016OrLower = getSake2016OrLowerStr(bfsTableHandler, sake2013OrLower);
			String sake2020OrLower = getSake2020OrLowerStr(bfsTableHandler, sake2016OrLower);
			String occupationPrefix = getOccupationPrefixStr(bfsTableHandler, sake2020OrLower);

			// With Boolean.TRUE the handler returns the first group of occupations. Each entry
			// holds the occupation key suffix at index 0 and a ValueInfo at index 1.
			List<List<Object>> al =
					bfsTableHandler.getOccupations(type, ages, sex, Boolean.TRUE, col);

			for (List<Object> rowData : al)
			{
				// Prefix plus key suffix gives a message key. Its localized text is both the
				// display name and the lookup key for saved values in rechner.
				String occupationStr = occupationPrefix + rowData.getFirst();

				Date from = (Date) invalidTable.getValueAt(invalidTableRow, 0);

				Date to = (Date) invalidTable.getValueAt(invalidTableRow, 1);

				Float hoursPerWeek = getHoursPerWeek(rowData, occupationStr, from, to);

				Float invalidityPercent = getInvalidityPercent(occupationStr, from, to);

				model.addRow(occupationStr, (ValueInfo) rowData.get(1),
						hoursPerWeek, invalidityPercent);
			}
			// With Boolean.FALSE the handler returns the second group. Only a non-empty result
			// adds the two total rows that enclose this group.
			al = bfsTableHandler.getOccupations(type, ages, sex, Boolean.FALSE, col);
			if ((al != null) && !al.isEmpty())
			{
				model.addHouseHoldTotalRow();
			}
			for (int i = 0; (al != null) && (i < al.size()); i++)
			{
				List<Object> rowData = al.get(i);
				String occupationStr = occupationPrefix + rowData.getFirst();

				Date from = (Date) invalidTable.getValueAt(invalidTableRow, 0);

				Date to = (Date) invalidTable.getValueAt(invalidTableRow, 1);

				Float hoursPerWeek = getHoursPerWeek(rowData, occupationStr, from, to);

				Float invalidityPercent = getInvalidityPercent(occupationStr, from, to);

				model.addRow(occupationStr, (ValueInfo) rowData.get(1),
						hoursPerWeek, invalidityPercent);
			}
			if ((al != null) && !al.isEmpty())
			{
				model.addChildrenTotalRow();
			}

			// Always appended last, so code elsewhere reads overall totals from getRowCount() - 1.
			model.addTotalRow();

			table = new TooltipTable(model);
			sp = new JScrollPane(table);
			// The viewport height is rows x 21 px, matching the row height set below, so all rows
			// show without scrolling. For example, 12 rows give 252 px.
			int height = model.getRowCount() * 21;
			table.setPreferredScrollableViewportSize(new java.awt.Dimension(750, height));
			setTableColumnWidths();
			table.setRowHeight(21);
			OccupationRenderer renderer = new OccupationRenderer();
			table.setDefaultRenderer(String.class, renderer);
			table.setDefaultRenderer(Float.class, new TotalFloatRenderer());

			hoursPerWeekEditor = new OccupationInvalidPercCellEditor();
			// Hours per week have no upper bound. The percentage editor keeps its default limits.
			hoursPerWeekEditor.setMaxValue(Float.MAX_VALUE);

			invalidityPercEditor = new OccupationInvalidPercCellEditor();

			table.getColumnModel().getColumn(2).setCellEditor(hoursPerWeekEditor);

			// In the death case column 3 gets no editor, and setTableColumnWidths skips columns 3
			// and 4.
			if (!rechner.isDeath())
			{
				table.getColumnModel().getColumn(3).setCellEditor(invalidityPercEditor);
			}
			// The renderers read table's font in their constructors, so they can only be created
			// after table exists.
			StundenansatzPeriodDialog.TotalValueInfoRenderer valueInfoRenderer =
					new TotalValueInfoRenderer();
			table.setDefaultRenderer(ValueInfo.class, valueInfoRenderer);

			// Reordering is blocked because the renderers and editors address columns by fixed
			// index.
			table.getTableHeader().setReorderingAllowed(false);
		}
		return sp;
	}

	private String getOccupationPrefixStr(BfsTableHandler bfsTableHandler,
										  String sake2020OrLower)
	{
		return (bfsTableHandler instanceof BfsTableHandler2024) ?
				"sake2024" : sake2020OrLower;
	}

	private String getSake2020OrLowerStr(BfsTableHandler bfsTableHandler,
										 String sake2016OrLower)
	{
		return (bfsTableHandler instanceof BfsTableHandler2020) ?
				"sake2020" : sake2016OrLower;
	}

	private String getSake2016OrLowerStr(BfsTableHandler bfsTableHandler,
										 String sake2013OrLower)
	{
		return (bfsTableHandler instanceof BfsTableHandler2016) ?
				"sake2016" : sake2013OrLower;
	}

	private String getSake2013OrLowerStr(BfsTableHandler bfsTableHandler,
										 String sake2010OrEmpty)
	{
		return (bfsTableHandler instanceof BfsTableHandler2013) ?
				"sake2013" : sake2010OrEmpty;
	}

	/**
	 * First link of the prefix chain: "sake2010" for a 2010 handler, otherwise an empty string.
	 */
	private String getSake2010OrEmptyStr(BfsTableHandler bfsTableHandler)
	{
		return (bfsTableHandler instanceof BfsTableHandler2010) ?
				"sake2010" : "";
	}

	/**
	 * Prefers an hours value already saved in rechner for this period and occupation name.
	 * Otherwise it falls back to the table value of the row's ValueInfo.
	 */
	private Float getHoursPerWeek(List<Object> rowData, String occupationStr, Date from, Date to)
	{
		Float hoursPerWeek = rechner.getSavedHoursPerWeek(from, to,
				InputMessages.getString(occupationStr));
		if (hoursPerWeek == null)
		{
			hoursPerWeek = ((ValueInfo) rowData.get(1)).getValue();
		}
		return hoursPerWeek;
	}

	/**
	 * Prefers a saved invalidity percentage for the period. Otherwise it uses rechner's general
	 * value for the occupation name.
	 */
	private Float getInvalidityPercent(String occupationStr, Date from, Date to)
	{
		Float invalidityPercent = rechner.getSavedInvalidityPercent(from,
				to, InputMessages.getString(occupationStr));
		if (invalidityPercent == null)
		{
			invalidityPercent =
					rechner
							.getOccupationValue(InputMessages.getString(occupationStr));
		}
		return invalidityPercent;
	}

	private String getAgesStr(String harmedStr, String childrenStr)
	{
		String ages = "";
		if ((harmedStr != null) && !harmedStr.isEmpty())
		{
			ages = harmedStr;
		} else if ((childrenStr != null) && !childrenStr.isEmpty())
		{
			ages = childrenStr;
		}
		return ages;
	}

	@SuppressWarnings("serial")
	private void setTableColumnWidths()
	{
		// Single-line header renderer for columns 0 and 4. It copies the table header's colours
		// and font, centres the text, shows null as empty and uses the look-and-feel header
		// border.
		DefaultTableCellRenderer defRenderer = new DefaultTableCellRenderer()
		{
			@Override
			public Component getTableCellRendererComponent(
					JTable table, Object value, boolean isSelected,
					boolean hasFocus, int row, int column)
			{

				JLabel header = new JLabel();
				header.setForeground(table.getTableHeader().getForeground());
				header.setBackground(table.getTableHeader().getBackground());
				header.setFont(table.getTableHeader().getFont());
				header.setHorizontalAlignment(JLabel.CENTER);

				header.setText((value == null) ? "" : value.toString());

				header.setBorder(UIManager.getBorder("TableHeader.cellBorder"));

				return header;
			}
		};
		table.getColumnModel().getColumn(0).setPreferredWidth(350);
		table.getColumnModel().getColumn(1).setPreferredWidth(100);
		table.getColumnModel().getColumn(2).setPreferredWidth(100);
		// Columns 3 and 4 are configured only outside the death case, where the model presumably
		// has them.
		if (!rechner.isDeath())
		{
			table.getColumnModel().getColumn(3).setPreferredWidth(100);
			table.getColumnModel().getColumn(4).setPreferredWidth(100);
		}
		table.getColumnModel().getColumn(0).setHeaderRenderer(defRenderer);
		table.getColumnModel().getColumn(1).setHeaderRenderer(multilineHeaderRenderer);
		table.getColumnModel().getColumn(2).setHeaderRenderer(multilineHeaderRenderer);
		if (!rechner.isDeath())
		{
			table.getColumnModel().getColumn(3).setHeaderRenderer(multilineHeaderRenderer);
			table.getColumnModel().getColumn(4).setHeaderRenderer(defRenderer);
		}
	}

	/**
	 * On OK, the open cell edits are committed first so that saveData and getInvalidityPercResult
	 * see the typed values. Both commands are then passed on to IFDialog.
	 */
	@Override
	public void actionPerformed(ActionEvent ev)
	{
		if (ev.getActionCommand().equals("OK"))
		{
			hoursPerWeekEditor.stopCellEditing();
			invalidityPercEditor.stopCellEditing();

			saveData();
			rechner.setModified(true);

			// The invalidity result is handed to the calling editor only outside the death case.
			// In the death case the hours payment is handed over below instead.
			Float val = null;
			if (!rechner.isDeath())
			{
				val = model.getInvalidityPercResult();
				floatEditor.setInvalidityValue(val);
			}

			// Exactly one of the two panels was created in initialize, chosen by the same children
			// total row test.
			val = (paymentPanel == null)
					? householdWithoutChildrenPanel.getHouseholdPayment()
					: paymentPanel.getHoursPaymentResult();
			// Outside the death case the payment goes into column 8 of the current invalid-table
			// row. updateHoursPayment then recalculates that column.
			if (rechner.isDeath())
			{
				floatEditor.setInvalidityValue(val);
			} else
			{
				((InvalidTableModel) invalidTable.getModel()).setRealValueAt(val,
						invalidTableRow, 8);
			}
			updateHoursPayment();
		}
		super.actionPerformed(ev);
	}

	/**
	 * Recomputes column 8 of the invalid table through a fresh Hr2Dialog per row. It runs after
	 * saveData has stored this period's payments in rechner. For example, for row 2 of 5, rows 2-4
	 * are updated when following periods are selected, and only row 2 otherwise.
	 */
	private void updateHoursPayment()
	{
		rechner.stopEditors();

		InvalidTableModel invalidTableModel = rechner.getInvalidTableModel();

		JTable theInvalidTable = rechner.getTheInvalidTable();

		String msg = InputMessages.getString("bfs.lessThanFifteen");

		// Counts only when the checkbox exists, is selected and is visible, the same test that
		// saveData uses.
		boolean nextPeriod = (nextPeriodsCheckBox != null)
				&& nextPeriodsCheckBox.isSelected() && nextPeriodsCheckBox.isVisible();

		int rowCount = nextPeriod
				? invalidTableModel.getRowCount()
				: invalidTableRow + 1;
		for (int i = invalidTableRow; i < rowCount; i++)
		{
			String typeStr = (String) invalidTableModel.getValueAt(i, 2);
			// Rows whose type cell equals the "bfs.lessThanFifteen" message are left unchanged.
			if (!msg.equals(typeStr))
			{
				Hr2Dialog dialog = new Hr2Dialog(rechner, i, theInvalidTable, null);
				Float val = dialog.getHoursPaymentResult();
				invalidTableModel.setRealValueAt(val, i, 8);
			}
		}
	}

	/**
	 * Writes the dialog's values into rechner, keyed by the period dates or by invalidTableRow. A
	 * missing household or children rate is saved as 0. The increase is saved as null when its
	 * field is absent or empty. Each checkbox is saved as false unless it exists, is selected and
	 * is visible.
	 */
	private void saveData()
	{
		Date from = (Date) invalidTable.getValueAt(invalidTableRow, 0);

		Date to = (Date) invalidTable.getValueAt(invalidTableRow, 1);

		Float householdPayment = (paymentPanel == null)
				? householdWithoutChildrenPanel.getHouseholdPayment()
				: paymentPanel.getHouseholdPayment();
		if (householdPayment == null)
		{
			householdPayment = 0.0f;
		}
		rechner.saveHouseholdHoursPaymentForPeriod(from, to, householdPayment);

		rechner.saveSteigerung(invalidTableRow,
				((yearlyAveragePercent != null) && (yearlyAveragePercent.getValue() != null))
						? yearlyAveragePercent.getValue().floatValue()
						: null);

		rechner.saveStundenansatzSteigerungBisAhv(invalidTableRow, ((steigerungBisAhv != null) &&
				steigerungBisAhv.isSelected() && steigerungBisAhv.isVisible()));

		rechner.saveIsNextPeriod(invalidTableRow, ((nextPeriodsCheckBox != null)
				&& nextPeriodsCheckBox.isSelected() && nextPeriodsCheckBox.isVisible()));

		// Without a children total row, any stored children payment for this period is removed
		// instead of being saved.
		if (model.getChildrenTotalRowIndex() == -1)
		{
			rechner.removeChildrenHoursPaymentForPeriod(from, to);
		} else
		{
			Float childrenPayment = (paymentPanel == null) ? null
					: paymentPanel.getChildrenPayment();
			if (childrenPayment == null)
			{
				childrenPayment = 0.0f;
			}
			rechner.saveChildrenHoursPaymentForPeriod(from, to, childrenPayment);

			// The third argument tells rechner whether the children rate also applies to the
			// following periods.
			rechner.fillChildrenStundenansatzMap(childrenPayment, invalidTableRow,
					((nextPeriodsCheckBox != null) &&
							nextPeriodsCheckBox.isSelected() &&
							nextPeriodsCheckBox.isVisible()));
		}
		// The household rate is always propagated, with the same following-periods flag.
		rechner.fillHhStundenansatzMap(householdPayment, invalidTableRow,
				((nextPeriodsCheckBox != null) &&
						nextPeriodsCheckBox.isSelected() &&
						nextPeriodsCheckBox.isVisible()));
	}

	/**
	 * Renders text cells. Rows whose model column 5 is TRUE (total rows) are bold, and the tooltip
	 * repeats the cell text.
	 */
	class OccupationRenderer extends LeonardoTableRenderer
	{
		private Font boldFont;
		private Font normalFont;

		public OccupationRenderer()
		{
			normalFont = table.getFont();
			boldFont = new Font(normalFont.getName(), Font.BOLD, normalFont.getSize());
		}

		@Override
		public Component getTableCellRendererComponent(
				JTable table, Object value, boolean isSelected, boolean hasFocus, int row,
				int column)
		{
			JLabel label = (JLabel) super
					.getTableCellRendererComponent(table, value, isSelected, hasFocus, row,
							column);

			// Summenzeilen werden fett dargestellt
			boolean isTotal = ((Boolean) model.getValueAt(row, 5)).booleanValue();
			label.setFont(isTotal ? boldFont : normalFont);
			// The tooltip shows the full text even when the occupation name is cut off in the 350
			// px column.
			label.setToolTipText(getText());
			
			return label;
		}
	}

	/**
	 * Renders Float cells right-aligned with two decimals, bold on total rows, with null shown as
	 * an empty cell.
	 */
	@SuppressWarnings("serial")
	class TotalFloatRenderer extends DefaultTableCellRenderer
	{

		private Font boldFont;

		private Font normalFont;

		public TotalFloatRenderer()
		{
			setOpaque(true);
			setHorizontalAlignment(SwingConstants.RIGHT);
			setBorder(GuiKonstanten.TEXT_BORDER);
			normalFont = table.getFont();
			boldFont = new Font(normalFont.getName(), Font.BOLD, normalFont.getSize());
		}

		@Override
		public Component getTableCellRendererComponent(
				JTable table, Object value, boolean isSelected, boolean hasFocus, int row,
				int column)
		{
			boolean isTotal = ((Boolean) model.getValueAt(row, 5)).booleanValue();
			setFont(isTotal ? boldFont : normalFont);
			// For example, a value of 8.5 is shown formatted to two decimals by
			// LeoStringUtilities.
			setText(
					(value == null)
							? ""
							: LeoStringUtilities
							.formatDouble(((Float) value).floatValue(), 2));

			if (isSelected)
			{
				setForeground(table.getForeground());
				setBackground(LeoColors.SELECTION_COLOR);
			} else
			{
				setForeground(table.getForeground());
				setBackground(table.getBackground());
			}

			setToolTipText(getText());

			return this;
		}

	}

	/**
	 * Renders the ValueInfo column (BFS table values) right-aligned on a light grey background,
	 * bold on total rows.
	 */
	public class TotalValueInfoRenderer extends DefaultTableCellRenderer
	{

		private Font boldFont;

		private Font normalFont;

		public TotalValueInfoRenderer()
		{
			setOpaque(true);
			setHorizontalAlignment(SwingConstants.RIGHT);
			setBorder(GuiKonstanten.TEXT_BORDER);
			normalFont = table.getFont();
			boldFont = new Font(normalFont.getName(), Font.BOLD, normalFont.getSize());
		}

		@Override
		public Component getTableCellRendererComponent(
				JTable table, Object value, boolean isSelected, boolean hasFocus, int row,
				int column)
		{
			boolean isTotal = ((Boolean) model.getValueAt(row, 5)).booleanValue();
			setFont(isTotal ? boldFont : normalFont);
			ValueInfo vi = (ValueInfo) value;
			setText(vi);
			if (isSelected)
			{
				setForeground(table.getForeground());
				setBackground(LeoColors.SELECTION_COLOR);
			} else
			{
				setForeground(table.getForeground());
				setBackground(Color.LIGHT_GRAY);
			}
			setToolTipText(getText());

			return this;
		}

		/**
		 * Chooses the cell text. A Sake2010ValueInfo marked X shows "X", null shows "". A value
		 * not marked as sure is wrapped in parentheses, e.g. 12.5 becomes "(12.50)".
		 */
		private void setText(ValueInfo vi)
		{
			// instanceof is false for null, so a null value falls through to the empty-text
			// branch.
			if ((vi instanceof Sake2010ValueInfo) && ((Sake2010ValueInfo) vi).isX())
			{
				setText("X");
			} else if (vi == null)
			{
				setText("");
			} else
			{
				Float floatVal = vi.getValue();
				if (!vi.isSure())
				{
					StringBuilder sb = new StringBuilder("(");
					sb.append((floatVal == null) ? "" : LeoStringUtilities
							.formatDouble(floatVal.floatValue(), 2));
					sb.append(')');
					setText(sb.toString());
				} else
				{
					setText((floatVal == null) ? "" : LeoStringUtilities
							.formatDouble(floatVal.floatValue(), 2));
				}
			}
		}
	}

	/**
	 * Single-line household rate panel, used when the model has no children total row. It may add
	 * the yearly increase field with the "until AHV" checkbox, and the "following periods"
	 * checkbox.
	 */
	public class HouseholdWithoutChildrenPanel extends JPanel
	{
		private FloatField householdPaymentField;

		/**
		 * This is the default constructor
		 */
		public HouseholdWithoutChildrenPanel()
		{
			init();
		}

		private void init()
		{
			setLayout(new GridBagLayout());
			GridBagConstraints constraints = new GridBagConstraints();
			constraints.gridx = 0;
			constraints.gridy = 0;
			constraints.fill = GridBagConstraints.HORIZONTAL;
			constraints.anchor = GridBagConstraints.WEST;
			constraints.weightx = 1;
			constraints.insets = new Insets(4, 4, 4, 4);
			// A 2024 handler uses a different title key than older handlers.
			JLabel label = new JLabel(InputMessages.getString(
					(rechner.getBfsTableHandler() instanceof BfsTableHandler2024) ? "bfs.sake.householdNoChildren.titleSake2024"
							: "bfs.sake.householdNoChildren.title"));
			add(label, constraints);

			constraints.gridx++;
			add(Box.createHorizontalStrut(3), constraints);

			constraints.gridx++;
			householdPaymentField = new FloatField(false);
			householdPaymentField.setEditable(true);
			householdPaymentField.setBackground(Color.white);
			householdPaymentField.setPreferredSize(new java.awt.Dimension(50, 20));
			// Negative rates are refused. The initial value comes from the helper Hr2Dialog.
			householdPaymentField.setMinValue(0.0f);
			Date from = (Date) invalidTable.getValueAt(invalidTableRow, 0);
			Date to = (Date) invalidTable.getValueAt(invalidTableRow, 1);

			@SuppressWarnings("unused")
			Calendar fromCal = Calendar.getInstance();
			fromCal.setTime(from);
			@SuppressWarnings("unused")
			Calendar toCal = Calendar.getInstance();
			toCal.setTime(to);
			Float val = hr2Dialog.getHouseholdPayment();
			householdPaymentField.setValue(val);
			add(householdPaymentField, constraints);

			constraints.gridx++;
			label = new JLabel(InputMessages.getString(BFS_FRANKS_PER_HOUR));
			Dimension dim = label.getPreferredSize();
			label.setPreferredSize(new Dimension(dim.width + 3, dim.height));
			add(label, constraints);

			// The increase row appears only for periods before the AHV date. The "until AHV"
			// checkbox is added only when following periods exist.
			boolean periodBeforeAhv =
					rechner.isPeriodBeforeAhv(invalidTableRow);
			if (periodBeforeAhv)
			{
				constraints.gridy++;
				constraints.gridwidth = 1;
				constraints.gridx = 0;
				JLabel averagePercentLabel =
						new JLabel(InputMessages.getString("bfs.sake.dialog.stundenansatz.steigerung"));
				add(averagePercentLabel, constraints);

				constraints.gridx = 2;

				yearlyAveragePercent = new IFFloatField();
				yearlyAveragePercent.setMinimumValue(0.0);
				yearlyAveragePercent.setHorizontalAlignment(JTextField.RIGHT);
				yearlyAveragePercent.setMinimumFractionDigits(2);
				yearlyAveragePercent.setMaximumFractionDigits(2);
				yearlyAveragePercent.addFocusListener(new FocusListener()
				{
					@Override
					public void focusLost(FocusEvent e)
					{
					}

					@Override
					public void focusGained(FocusEvent e)
					{
						yearlyAveragePercent.select(0,
								yearlyAveragePercent.getText().length());
					}
				});

				add(yearlyAveragePercent, constraints);
				yearlyAveragePercent
						.setValue(rechner.getYearlyStundenansatzSteigerung(invalidTableRow));

				constraints.gridx = 3;
				add(new JLabel("%"), constraints);

				if (!isLastInvalidPeriod())
				{
					constraints.gridx = 4;
					// The negative left inset of -30 pulls the checkbox left over the gap of the
					// preceding cell.
					constraints.insets = new Insets(4, -30, 4, 4);
					steigerungBisAhv =
							new JCheckBox(InputMessages.getString("steigerungBisAhv"));
					add(steigerungBisAhv, constraints);
					Boolean isBisAhv = rechner.isStundenansatzSteigerungBisAhv(invalidTableRow);
					steigerungBisAhv.setSelected(isBisAhv);
				}
			}
			// In the last period an 80 px strut fills column 4 in place of the checkbox, so the
			// panel keeps its width.
			if (isLastInvalidPeriod())
			{
				constraints.gridx = 4;
				add(Box.createHorizontalStrut(80), constraints);
			} else
			{
				constraints.gridy++;
				constraints.insets = new Insets(4, -30, 4, 4);
				constraints.gridx = 4;
				constraints.weightx = 1.0;
				nextPeriodsCheckBox =
						new JCheckBox(LeonardoMessages
								.getString("kalkulator.anb20.followingPeriodsCheckBox"));
				Boolean isNextPeriod = rechner.isNextPeriod(invalidTableRow);
				nextPeriodsCheckBox.setSelected(isNextPeriod);
				// Toggling the following-periods box re-syncs the "until AHV" checkbox through
				// enableDisableBisAhvCheckBox.
				nextPeriodsCheckBox.addActionListener(e -> {
					enableDisableBisAhvCheckBox();
				});
				add(nextPeriodsCheckBox, constraints);
			}
		}

		public Float getHouseholdPayment()
		{
			return householdPaymentField.getValue();
		}
	}

	/**
	 * Two-line rate panel for household and children. Each line shows part limitation / total
	 * limitation x rate = weighted rate, and the sum of both lines is shown in resultField.
	 * Editing either rate recalculates its line, the sum and, outside the death case, the
	 * percentage bar.
	 */
	public class PaymentPanel extends JPanel
	{
		private FloatField totalHouseholdLimitation; // 1. Total Haushalt Begrenzung
		private FloatField householdPaymentField; // 2. x Frkn./Stunde
		private FloatField totalLimitation1; // 3. Total Begrenzung
		private FloatField householdResult; // 4. Ergebnis Frkn./Std.

		private FloatField totalChildrenLimitation; // 1. Total Kinder Begrenzung
		private FloatField childrenPaymentField; // 2. x Frkn./Stunde
		private FloatField totalLimitation2; // 3. Total Begrenzung
		private FloatField childrenResult; // 4. Ergebnis Frkn./Std.

		private FloatField resultField;

		public PaymentPanel()
		{
			init();
		}

		/**
		 * The fields must be created before the layout code adds them. The grid puts each line's
		 * result in column 8 and the total below it in column 8 too.
		 */
		private void init()
		{
			setLayout(new GridBagLayout());
			createHouseholdFields();

			// Always true on the path where initialize creates this panel. The children row below
			// adds these fields without a further check.
			if (model.getChildrenTotalRowIndex() != -1)
			{
				createChildrenFields();
			}
			createResultField();
			GridBagConstraints constraints = new GridBagConstraints();
			constraints.gridx = 0;
			constraints.gridy = 0;
			constraints.fill = GridBagConstraints.HORIZONTAL;
			constraints.anchor = GridBagConstraints.WEST;
			constraints.weightx = 1;
			constraints.insets = new Insets(4, 4, 4, 4);
			// Row 0 in order: title, household limitation, "/", total limitation, "x", rate, unit,
			// "=", result (column 8), unit.
			add(new JLabel(InputMessages.getString(
					(rechner.getBfsTableHandler() instanceof BfsTableHandler2024) ? "bfs.hourspayment.household.titleSake2024"
							: "bfs.hourspayment.household.title")), constraints);
			constraints.gridx++;
			add(totalHouseholdLimitation, constraints);

			constraints.gridx++;
			add(new JLabel("/"), constraints);

			constraints.gridx++;
			add(totalLimitation1, constraints);

			constraints.gridx++;
			add(new JLabel("x"), constraints);

			constraints.gridx++;
			add(householdPaymentField, constraints);

			constraints.gridx++;
			JLabel label = new JLabel(InputMessages.getString(BFS_FRANKS_PER_HOUR));
			Dimension dim = label.getPreferredSize();
			label.setPreferredSize(new Dimension(dim.width + 3, dim.height));
			add(label, constraints);

			constraints.gridx++;
			add(new JLabel(" = "), constraints);

			constraints.gridx++;
			add(householdResult, constraints);

			constraints.gridx++;
			label = new JLabel(InputMessages.getString(BFS_FRANKS_PER_HOUR));
			label.setPreferredSize(new Dimension(dim.width + 3, dim.height));
			add(label, constraints);

			constraints.gridx = 0;
			constraints.gridy = 1;
			add(new JLabel(InputMessages.getString(
					(rechner.getBfsTableHandler() instanceof BfsTableHandler2024) ? "bfs.hourspayment.children.titleSake2024"
							: "bfs.hourspayment.children.title")), constraints);
			constraints.gridx++;
			add(totalChildrenLimitation, constraints);

			constraints.gridx++;
			add(new JLabel("/"), constraints);

			constraints.gridx++;
			add(totalLimitation2, constraints);

			constraints.gridx++;
			add(new JLabel("x"), constraints);

			constraints.gridx++;
			add(childrenPaymentField, constraints);

			constraints.gridx++;
			label = new JLabel(InputMessages.getString(BFS_FRANKS_PER_HOUR));
			label.setPreferredSize(new Dimension(dim.width + 1, dim.height));
			add(label, constraints);

			constraints.gridx++;
			add(new JLabel(" = "), constraints);

			constraints.gridx++;
			add(childrenResult, constraints);

			constraints.gridx++;
			label = new JLabel(InputMessages.getString(BFS_FRANKS_PER_HOUR));
			label.setPreferredSize(new Dimension(dim.width + 1, dim.height));
			add(label, constraints);

			// Separator line under column 8, above the summed total in row 3.
			constraints.gridx = 8;
			constraints.gridy = 2;
			add(new IFLine(), constraints);

			constraints.gridx = 0;
			constraints.gridy = 3;
			add(new JLabel(InputMessages.getString("bfs.hourspayment.total.title")),
					constraints);

			constraints.gridx = 8;
			add(resultField, constraints);

			constraints.gridx++;
			label = new JLabel(InputMessages.getString(BFS_FRANKS_PER_HOUR));
			label.setPreferredSize(new Dimension(dim.width + 1, dim.height));
			add(label, constraints);

			// Unlike the single-line panel, the "until AHV" checkbox is added here for every
			// period before the AHV date. Only the following-periods box depends on the period not
			// being last.
			boolean periodBeforeAhv =
					rechner.isPeriodBeforeAhv(invalidTableRow);
			if (periodBeforeAhv)
			{
				constraints.gridx = 10;
				add(Box.createHorizontalStrut(30), constraints);

				constraints.gridy++;
				constraints.gridwidth = 1;
				constraints.gridx = 0;
				JLabel averagePercentLabel =
						new JLabel(InputMessages.getString("bfs.sake.dialog.stundenansatz.steigerung"));
				add(averagePercentLabel, constraints);

				constraints.gridx = 3;

				yearlyAveragePercent = new IFFloatField();
				yearlyAveragePercent.setMinimumValue(0.0);
				yearlyAveragePercent.setHorizontalAlignment(JTextField.RIGHT);
				yearlyAveragePercent.setMinimumFractionDigits(2);
				yearlyAveragePercent.setMaximumFractionDigits(2);
				yearlyAveragePercent.addFocusListener(new FocusListener()
				{
					@Override
					public void focusLost(FocusEvent e)
					{
					}

					@Override
					public void focusGained(FocusEvent e)
					{
						yearlyAveragePercent.select(0,
								yearlyAveragePercent.getText().length());
					}
				});

				add(yearlyAveragePercent, constraints);
				yearlyAveragePercent
						.setValue(rechner.getYearlyStundenansatzSteigerung(invalidTableRow));

				constraints.gridx = 4;
				add(new JLabel("%"), constraints);

				constraints.gridx = 5;
				constraints.gridwidth = 5;
				steigerungBisAhv =
						new JCheckBox(InputMessages.getString("steigerungBisAhv"));
				add(steigerungBisAhv, constraints);
				Boolean isBisAhv = rechner.isStundenansatzSteigerungBisAhv(invalidTableRow);
				steigerungBisAhv.setSelected(isBisAhv);
				if (!isLastInvalidPeriod())
				{
					constraints.gridy++;
					constraints.gridx = 5;
					constraints.gridwidth = 6;
					nextPeriodsCheckBox =
							new JCheckBox(LeonardoMessages
									.getString("kalkulator.anb20.followingPeriodsCheckBox"));
					add(nextPeriodsCheckBox, constraints);
					Boolean isNextPeriod = rechner.isNextPeriod(invalidTableRow);
					nextPeriodsCheckBox.setSelected(isNextPeriod);
					nextPeriodsCheckBox.addActionListener(e -> {
						enableDisableBisAhvCheckBox();
					});
				}
			}

			// Computes the initial total and percentage bar once the panel is assembled.
			updateResultField();
		}

		/**
		 * The total is the household result plus the children result, each recalculated through
		 * StundenansatzCommons.
		 */
		private void updateResultField()
		{
			resultField.setValue(calculateHouseholdResult() + calculateChildrenResult());

			// Umlegung des Ergebnisses in die Prozent-Leiste unter der Tabelle
			if (!rechner.isDeath())
			{
				updateResultPanel();
			}
		}

		/**
		 * Re-reads the total row's limitation (column 4) and hours (column 2) into the percentage
		 * bar. 0 hours gives 0 %. Otherwise the result is, for example, 12 / 48 x 100 = 25 %.
		 */
		@SuppressWarnings("deprecation")
		private void updateResultPanel()
		{
			Float val1 = (Float) model.getValueAt(model.getRowCount() - 1, 4);
			if (val1 == null)
			{
				val1 = 0f;
			}
			totalLimitation.setValue(val1);

			Float val2 = (Float) model.getValueAt(model.getRowCount() - 1, 2);
			if (val2 == null)
			{
				val2 = 0f;
			}
			individualHoursPerWeek.setValue(val2);

			float retVal = 0.0f;
			if (individualHoursPerWeek.getValue().floatValue() == 0.0f)
			{
				retVal = 0.0f;
			} else
			{
				retVal = ((totalLimitation.getValue() / individualHoursPerWeek.getValue())) * 100;
			}

			retValueField.setValue(retVal);
		}

		/**
		 * Read-only field for the summed hourly rate. getHoursPaymentResult returns its value.
		 */
		private void createResultField()
		{
			resultField = new FloatField(false);
			resultField.setPreferredSize(new Dimension(50, 20));
			resultField.setEditable(false);
			resultField.setBackground(LeoColors.RESULTFIELD_COLOR);
			resultField
					.setToolTipText(InputMessages.getString("bfs.sake.dialog.hoursPayment.tooltip"));
		}

		/**
		 * Builds the household line. The initial weighted rate is rate x household limitation /
		 * total limitation. For example, 30 x 20 / 40 = 15. The result is 0 when the total is 0.
		 */
		private void createHouseholdFields()
		{
			householdPaymentField = new FloatField(false);
			householdPaymentField.setToolTipText(
					InputMessages.getString("bfs.sake.householdPayment.tooltip"));
			// Recalculation is deferred with invokeLater so it runs after the current document
			// change has been processed. Both insert and remove trigger it.
			householdPaymentField
					.getDocument().addDocumentListener(new DocumentListener()
					{

						@Override
						public void removeUpdate(DocumentEvent e)
						{
							SwingUtilities.invokeLater(() -> {
								updateHouseholdResultField();
							});
						}

						@Override
						public void insertUpdate(DocumentEvent e)
						{
							SwingUtilities.invokeLater(() -> {
								updateHouseholdResultField();
							});
						}

						@Override
						public void changedUpdate(DocumentEvent e)
						{
						}
					});
			householdPaymentField.setPreferredSize(new java.awt.Dimension(50, 20));
			householdPaymentField.setMinValue(0.0f);
			// Setting the initial value also fires the listener. Its deferred update runs after
			// the remaining fields exist.
			householdPaymentField.setValue(hr2Dialog.getHouseholdPayment());
			householdPaymentField.setEditable(true);
			householdPaymentField.setBackground(Color.white);

			totalHouseholdLimitation = new FloatField(false);
			if (!rechner.isDeath())
			{
				totalHouseholdLimitation.setToolTipText(
						InputMessages.getString("bfs.sake.householdLimitation.tooltip"));
			} else
			{
				totalHouseholdLimitation.setToolTipText(
						InputMessages.getString("bfs.sake.death.householdLimitation.tooltip"));
			}
			totalHouseholdLimitation.setPreferredSize(new java.awt.Dimension(50, 20));
			totalHouseholdLimitation.setEditable(false);
			totalHouseholdLimitation.setBackground(LeoColors.RESULTFIELD_COLOR);
			// In the death case column 2 (hours) is used instead of column 4 (limitation), both
			// read from the household total row.
			Float val = (Float) model.getValueAt(model.getHouseholdTotalRowIndex(),
					rechner.isDeath() ? 2 : 4);
			if (val == null)
			{
				val = 0f;
			}
			totalHouseholdLimitation.setValue(val);

			totalLimitation1 = new FloatField(false);
			if (!isDeath())
			{
				totalLimitation1
						.setToolTipText(InputMessages.getString(BFS_SAKE_TOTAL_LIMITATION_TOOLTIP));
			} else
			{
				totalLimitation1.setToolTipText(LeonardoMessages.getString("total"));
			}
			totalLimitation1.setPreferredSize(new java.awt.Dimension(50, 20));
			totalLimitation1.setEditable(false);
			totalLimitation1.setBackground(LeoColors.RESULTFIELD_COLOR);
			// The divisor comes from the overall total row, which is the last model row.
			val = (Float) model.getValueAt(model.getRowCount() - 1,
					rechner.isDeath() ? 2 : 4);
			if (val == null)
			{
				val = 0f;
			}
			totalLimitation1.setValue(val);

			householdResult = new FloatField(false);
			householdResult.setPreferredSize(new Dimension(50, 20));
			householdResult.setEditable(false);
			householdResult.setBackground(LeoColors.RESULTFIELD_COLOR);

			// A zero total gives a weighted rate of 0 instead of dividing by zero. A missing rate
			// counts as 0.
			if (totalLimitation1.getValue().floatValue() == 0.0f)
			{
				householdResult.setValue(0.0f);
			} else
			{
				Float val1 = householdPaymentField.getValue();
				if (val1 == null)
				{
					val1 = 0.0f;
				}
				householdResult.setValue((val1 * totalHouseholdLimitation.getValue()) /
						totalLimitation1.getValue());
			}
		}

		/**
		 * Same construction as the household line, but for the children total row. It is created
		 * only when that row exists, and the initial value comes from the helper Hr2Dialog's
		 * children payment.
		 */
		private void createChildrenFields()
		{
			childrenPaymentField = new FloatField(false);
			childrenPaymentField.setEditable(true);
			childrenPaymentField.setBackground(Color.white);
			childrenPaymentField
					.setToolTipText(InputMessages.getString("bfs.sake.childrenPayment.tooltip"));
			childrenPaymentField
					.getDocument().addDocumentListener(new DocumentListener()
					{

						@Override
						public void removeUpdate(DocumentEvent e)
						{
							SwingUtilities.invokeLater(() -> {
								updateChildrenResultField();
							});
						}

						@Override
						public void insertUpdate(DocumentEvent e)
						{
							SwingUtilities.invokeLater(() -> {
								updateChildrenResultField();
							});
						}

						@Override
						public void changedUpdate(DocumentEvent e)
						{
						}
					});
			childrenPaymentField.setPreferredSize(new java.awt.Dimension(50, 20));
			childrenPaymentField.setMinValue(0.0f);
			childrenPaymentField.setValue(hr2Dialog.getChildrenPayment());

			totalChildrenLimitation = new FloatField(false);
			if (!isDeath())
			{
				totalChildrenLimitation.setToolTipText(
						InputMessages.getString("bfs.sake.childrenLimitation.tooltip"));
			} else
			{
				totalChildrenLimitation.setToolTipText(
						InputMessages.getString("bfs.sake.death.childrenLimitation.tooltip"));
			}
			totalChildrenLimitation.setPreferredSize(new java.awt.Dimension(50, 20));
			totalChildrenLimitation.setEditable(false);
			totalChildrenLimitation.setBackground(LeoColors.RESULTFIELD_COLOR);
			// Children limitation is read from the children total row, using column 2 in the death
			// case and column 4 otherwise.
			Float val = (Float) model.getValueAt(model.getChildrenTotalRowIndex(),
					rechner.isDeath() ? 2 : 4);
			if (val == null)
			{
				val = 0f;
			}
			totalChildrenLimitation.setValue(val);

			totalLimitation2 = new FloatField(false);
			totalLimitation2.setToolTipText(
					isDeath()
							? InputMessages.getString("bfs.sake.death.totalLimitationTooltip")
							: InputMessages.getString(BFS_SAKE_TOTAL_LIMITATION_TOOLTIP));
			totalLimitation2.setPreferredSize(new java.awt.Dimension(50, 20));
			totalLimitation2.setEditable(false);
			totalLimitation2.setBackground(LeoColors.RESULTFIELD_COLOR);
			val = (Float) model.getValueAt(model.getRowCount() - 1,
					rechner.isDeath() ? 2 : 4);
			if (val == null)
			{
				val = 0f;
			}
			totalLimitation2.setValue(val);

			childrenResult = new FloatField(false);
			childrenResult.setPreferredSize(new Dimension(50, 20));
			childrenResult.setEditable(false);
			childrenResult.setBackground(LeoColors.RESULTFIELD_COLOR);
			// Children weighted rate is rate x children limitation / total limitation, or 0 when
			// the total is 0.
			if (totalLimitation2.getValue().floatValue() == 0.0f)
			{
				childrenResult.setValue(0.0f);
			} else
			{
				Float val1 = childrenPaymentField.getValue();
				if (val1 == null)
				{
					val1 = 0.0f;
				}
				childrenResult
						.setValue((val1 * totalChildrenLimitation.getValue()) /
								totalLimitation2.getValue());
			}
		}

		/**
		 * Returns quietly if any of the three household fields is not yet created. Otherwise it
		 * updates the household result and then the sum.
		 */
		private void updateHouseholdResultField()
		{
			if ((householdPaymentField == null) || (totalHouseholdLimitation == null) ||
					(totalLimitation1 == null))
			{
				return;
			}
			householdResult.setValue(calculateHouseholdResult());

			updateResultField();
		}

		/**
		 * Delegates the weighted-rate computation to StundenansatzCommons, passing the rate, the
		 * part limitation and the total limitation.
		 */
		private float calculateHouseholdResult()
		{
			return StundenansatzCommons.calculateResult(householdPaymentField,
					totalHouseholdLimitation,
					totalLimitation1);
		}

		private void updateChildrenResultField()
		{
			if ((childrenPaymentField == null) || (totalChildrenLimitation == null) ||
					(totalLimitation2 == null))
			{
				return;
			}
			childrenResult.setValue(calculateChildrenResult());
			updateResultField();
		}

		private float calculateChildrenResult()
		{
			return StundenansatzCommons.calculateResult(childrenPaymentField,
					totalChildrenLimitation, totalLimitation2);
		}

		/**
		 * Summed hourly rate, which OK writes into column 8 or hands to floatEditor.
		 */
		public Float getHoursPaymentResult()
		{
			return resultField.getValue();
		}

		public Float getHouseholdPayment()
		{
			return householdPaymentField.getValue();
		}

		/**
		 * Reads childrenPaymentField. saveData calls this only when a children total row exists,
		 * which is when the field was created.
		 */
		public Float getChildrenPayment()
		{
			return childrenPaymentField.getValue();
		}
	}
}
