/*
 * Shows the additional markers in a single-selection table backed by a shared
 * AdditionalMarkersTableModel, with Add, Edit and Delete buttons beside it. Add and Edit open an
 * AdditionalMarkersDialog on the same model and calculator; the dialog does the validation and the
 * writes. Delete asks for confirmation, then removes the row from the model and the marker from
 * the calculator. Edit and Delete are enabled only while a row is selected. The on-screen scroll
 * pane is built once and cached, while `getScrollerForPrint` builds a separate, unregistered copy
 * each time.
 */
package ag.leonardo.leonardo.bfssake;

import ag.leonardo.iffc.gui.GuiKonstanten;

import com.calbetra.leonardo.gui.messages.LeonardoMessages;
import com.calbetra.leonardo.swing.LeoAlert;
import com.calbetra.leonardo.swing.LeoColors;
import com.calbetra.util.IFPlatformUtils;

import ifactory.util.FrameUtils;
import ifactory.util.LeonardoTableRenderer;
import ifactory.util.TooltipTable;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.text.DateFormat;
import java.util.Date;
import java.util.Locale;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.ListSelectionModel;

/**
 *  The additional markers panel
 */
@SuppressWarnings("serial")
public class AdditionalMarkersPanel extends JPanel

{
	/**
	 * Formats dates for the delete confirmation and for DateRenderer cells.
	 */
	private static DateFormat fFormat;
	private BfsSakeHilfsrechner rechner;
	private JTable table;
	private AdditionalMarkersTableModel model;
	private Font boldFont;
	private JButton editButton;
	private JButton addButton;
	private JButton deleteButton;
	/**
	 * Cached by `getTheScroller()`, so the table is created and registered with the model only
	 * once.
	 */
	private JScrollPane sp;


	static {
		fFormat = DateFormat.getDateInstance(DateFormat.MEDIUM, Locale.GERMAN);
		fFormat.setLenient(false);
	}


	public AdditionalMarkersPanel(BfsSakeHilfsrechner rechner, AdditionalMarkersTableModel model)
	{
		super();

		this.rechner = rechner;
		this.model = model;
		boldFont = new Font("sansserif", Font.BOLD, 11);
		// `boldFont` must be set before this call, because `initialize()` applies it to the title
		// label.
		initialize();
	}


	/**
	 * Changes visibility only; the enabled state of Edit and Delete still follows the selection.
	 */
	public void showButtons(boolean show) {

		addButton.setVisible(show);
		editButton.setVisible(show);
		deleteButton.setVisible(show);
	}


	/**
	 *  Initialization
	 */
	private void initialize()
	{
		setLayout(new BorderLayout(5,5));
		setBorder(BorderFactory.createEmptyBorder(5,5,5,5));

		JLabel additionalMarkersLabel = 
				new JLabel(LeonardoMessages.getString("bearbeiten.additionalmarkers.title"));
		additionalMarkersLabel.setFont(boldFont);

		add(additionalMarkersLabel, BorderLayout.NORTH);
		add(getTablePanel(), BorderLayout.CENTER);
	}


	private JPanel getTablePanel()
	{
		JPanel tablePanel = new JPanel(new BorderLayout());

		JPanel westPanel = new JPanel(new BorderLayout(5,5));
		// The selection listener installed here uses `editButton` and `deleteButton`, which
		// `getButtonsPanel()` creates on the next line.
		westPanel.add(getTheScroller(), BorderLayout.WEST);
		westPanel.add(getButtonsPanel(), BorderLayout.EAST);

		tablePanel.add(westPanel, BorderLayout.WEST);
		tablePanel.setBorder(BorderFactory.createEmptyBorder(0,0,5,0));

		return tablePanel;
	}


	/**
	 * Returns the same cached pane as the panel itself shows, so calling it never creates a second
	 * table.
	 */
	public JScrollPane getScroller()
	{
		return getTheScroller();
	}


	private JScrollPane getTheScroller() {

		if (sp != null) {
			return sp;
		}
		table = new TooltipTable(model);
		// Registering lets the model's add, update and set operations scroll to the changed row in
		// this table and select it.
		model.addTable(table);

		int height = 22;
		int width = table.getTableHeader().getWidth();
		Dimension preferredSize = new Dimension(width, height);
		// Only the 22 px header height is meant to take effect; the width is whatever the header
		// reports at this point.
		table.getTableHeader().setPreferredSize(preferredSize);

		table.getColumnModel().getColumn(AdditionalMarkersTableModel.FROM_INDEX).setPreferredWidth(150);
		// 150 + 650 = 800 px, the same width as the viewport set below.
		table.getColumnModel().getColumn(AdditionalMarkersTableModel.COMMENT_INDEX).setPreferredWidth(650);

		sp = new JScrollPane(table);
		// A height of 84 px shows four rows at the 21 px row height (4 × 21 = 84).
		table.setPreferredScrollableViewportSize(new Dimension(800, 84));
		table.setRowHeight(21);
		table.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);			

		LeonardoTableRenderer renderer = new LeonardoTableRenderer();
		table.setDefaultRenderer(Date.class, new DateRenderer());
		table.setDefaultRenderer(String.class, renderer);

		ListSelectionModel rowSM = table.getSelectionModel();
		rowSM.addListSelectionListener(e -> {
			// Events fired during a drag are skipped; only the final selection updates the
			// buttons.
			if (e.getValueIsAdjusting()) {
				return;
			}

			ListSelectionModel lsm = (ListSelectionModel)e.getSource();

			if (lsm.isSelectionEmpty()) {
				editButton.setEnabled(false);
				deleteButton.setEnabled(false);
			} else {
				int selectedRow = lsm.getMinSelectionIndex();
				editButton.setEnabled(selectedRow != -1);
				deleteButton.setEnabled(selectedRow != -1);
			}
		});

		return sp;
	}


	/**
	 *  Get the buttons panel
	 *  @return JPanel
	 */
	private JPanel getButtonsPanel()
	{
		JPanel panel = new JPanel();
		panel.setLayout(new GridBagLayout());

		addButton = new JButton(LeonardoMessages.getString("hinzufuegen"));
		addButton.setPreferredSize(GuiKonstanten.BUTTON_DIM);
		addButton.addActionListener(e -> {

			// Add mode: no date is passed, so the dialog's `origDate` stays null.
			AdditionalMarkersDialog dialog = 
					new AdditionalMarkersDialog(getRootFrame(), model, rechner);

			// `getRootFrame()` returns null when the panel is not inside a JFrame.
			FrameUtils.center(getRootFrame(), dialog);
			dialog.setVisible(true);
		});

		editButton = new JButton(LeonardoMessages.getString("editieren"));
		editButton.setPreferredSize(GuiKonstanten.BUTTON_DIM);
		editButton.setEnabled(false);
		editButton.addActionListener(e -> {

			// The selected view row is used directly as the model row index.
			int selectedRow = table.getSelectedRow();

			if (selectedRow == -1) {
				return;
			}

			Date date = 
					(Date)model.getValueAt(selectedRow, AdditionalMarkersTableModel.FROM_INDEX);
			String comment = 
					(String)model.getValueAt(selectedRow, AdditionalMarkersTableModel.COMMENT_INDEX);

			// Edit mode: the row's current date and comment fill in the dialog, and the date
			// identifies the row when saving.
			AdditionalMarkersDialog dialog = 
					new AdditionalMarkersDialog(getRootFrame(), model, rechner, date, comment);

			FrameUtils.center(getRootFrame(), dialog);
			dialog.setVisible(true);
		});

		deleteButton = new JButton(LeonardoMessages.getString("loeschen"));
		deleteButton.setEnabled(false);
		deleteButton.addActionListener(e -> {

			int row = table.getSelectedRow();

			if (row == -1) {
				return;
			}

			Date date = (Date)model.getValueAt(row, AdditionalMarkersTableModel.FROM_INDEX);
			// The date is formatted for the confirmation text and also kept to remove the matching
			// marker afterwards.
			String dateStr = fFormat.format( date );

			int result = LeoAlert.showDeleteWarning(getRootFrame(), "deleteperiod", dateStr, null);

			if (result == JOptionPane.YES_OPTION)
			{
				// The row is removed first, then the same date is removed from the calculator, so
				// the two stay in step.
				model.removeRow(row);
				rechner.removeAdditionalMarker(date);
			}
		});

		deleteButton.setPreferredSize(GuiKonstanten.BUTTON_DIM);

		GridBagConstraints gbc = new GridBagConstraints();

		gbc.gridx = 0;
		gbc.gridy = 0;
		gbc.anchor = GridBagConstraints.WEST;
		gbc.weightx = 1.0;
		gbc.insets = new Insets(0,0,2,10);
		panel.add(addButton, gbc);

		gbc.gridy = 1;
		panel.add(editButton, gbc);

		gbc.gridy = 2;
		panel.add(deleteButton, gbc);

		JPanel northPanel = new JPanel(new BorderLayout());
		northPanel.add(panel, BorderLayout.NORTH);

		return northPanel;
	}


	private JFrame getRootFrame()
	{
		// Walks up the parent chain and returns the first JFrame it meets, or null if there is
		// none.
		for (Component c = AdditionalMarkersPanel.this; c != null; c = c.getParent()) {
			if (c instanceof JFrame) {
				return (JFrame)c;
			}
		}

		return null;
	}


	public JScrollPane getScrollerForPrint()
	{
		// A fresh, plain JTable on the same model. It is not registered via `addTable`, so model
		// changes never scroll it or select rows in it.
		JTable tbl = new JTable(model);

		if (IFPlatformUtils.isMacPlatform()) {
			// On Mac platforms the grid is drawn black.
			tbl.setGridColor(Color.BLACK);
		}

		int height = 22;
		int width = tbl.getTableHeader().getWidth();
		Dimension preferredSize = new Dimension(width, height);
		tbl.getTableHeader().setPreferredSize(preferredSize);

		tbl.getColumnModel().getColumn(AdditionalMarkersTableModel.FROM_INDEX).setPreferredWidth(150);
		tbl.getColumnModel().getColumn(AdditionalMarkersTableModel.COMMENT_INDEX).setPreferredWidth(650);

		JScrollPane sp = new JScrollPane(tbl);
		tbl.setPreferredScrollableViewportSize(new Dimension(800, 84));
		tbl.setRowHeight(21);
		tbl.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);			

		LeonardoTableRenderer renderer = new LeonardoTableRenderer();
		tbl.setDefaultRenderer(Date.class, new DateRenderer());
		tbl.setDefaultRenderer(String.class, renderer);

		return sp;
	}


	/**
	 *  The DateRenderer class
	 */
	class DateRenderer extends javax.swing.table.DefaultTableCellRenderer
	{
		/**
		 *  Constructor
		 */
		public DateRenderer() { super(); }


		/**
		 *  Formats the date value of the cell and returns itself (this)
		 *  
		 *  @param table the table
		 *  @param value the value of the cell
		 *  @param isSelected is the cell selected?
		 *  @param hasFocus does the cell have the focus?
		 *  @param row the row of the cell
		 *  @param column the column of the cell
		 *  @return Component returns itself (this) 
		 */
		@Override
		public Component getTableCellRendererComponent(JTable table,
				Object value,
				boolean isSelected,
				boolean hasFocus,
				int row,
				int column)
		{
			// A null cell shows as an empty string; otherwise the date goes to the superclass as
			// formatted text.
			String dateStr = (value == null) ? "" : fFormat.format((Date)value);

			super.getTableCellRendererComponent(table, dateStr, isSelected,
					hasFocus, row, column);

			setBorder(GuiKonstanten.TEXT_BORDER);

			if (isSelected)
			{
				setForeground(table.getForeground());
				// Selected cells keep the table's foreground and use the application's selection
				// colour as background.
				setBackground(LeoColors.SELECTION_COLOR);
			} else {
				setForeground(table.getForeground());
				setBackground(table.getBackground());
			}

			// The tooltip repeats the formatted date shown in the cell.
			setToolTipText(getText());
			return this;

		}
	}
}
