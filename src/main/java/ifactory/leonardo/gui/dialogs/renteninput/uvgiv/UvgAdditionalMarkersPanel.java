/*
 * A panel that shows the additional markers table with Add, Edit and Delete buttons beside it. Add
 * and Edit open UvgAdditionalMarkersDialog over the enclosing JFrame, and that dialog updates the
 * shared model and rechner itself. Delete removes the row from the model and the marker from the
 * rechner directly. Row selection in the table drives whether Edit and Delete are enabled. Column
 * 0 holds Date values and column 1 holds comment strings.
 */
package ifactory.leonardo.gui.dialogs.renteninput.uvgiv;

import ag.leonardo.iffc.gui.GuiKonstanten;
import ag.leonardo.leonardo.bfssake.AdditionalMarkersTableModel;

import com.calbetra.leonardo.gui.messages.LeonardoMessages;
import com.calbetra.leonardo.swing.LeoColors;

import ifactory.util.FrameUtils;
import ifactory.util.LeonardoTableRenderer;
import ifactory.util.TooltipTable;

import java.awt.BorderLayout;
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
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.ListSelectionModel;
import javax.swing.table.DefaultTableCellRenderer;

public final class UvgAdditionalMarkersPanel extends JPanel {

	private static final int PREF_WIDTH = 550;

	/**
	 * Strict German medium format; only DateRenderer uses it.
	 */
	private static DateFormat fFormat = DateFormat.getDateInstance(
		DateFormat.MEDIUM, Locale.GERMAN);

	static {
		// we don't want to allow the year to be anything weird (like 22002!)
		fFormat.setLenient(false);
	}

	private UvgivInputRechner rechner;

	private JTable table;

	private AdditionalMarkersTableModel model;

	private Font boldFont;
	private JButton editButton;

	private JButton addButton;
	private JButton deleteButton;
	private JScrollPane sp;
	private JLabel additionalMarkersLabel;
	/**
	 * Width of the table viewport, 550 by default.
	 */
	private int prefWidth;

	public UvgAdditionalMarkersPanel(UvgivInputRechner rechner, AdditionalMarkersTableModel model) {
		this(rechner, model, PREF_WIDTH);
	}

	public UvgAdditionalMarkersPanel(UvgivInputRechner rechner, AdditionalMarkersTableModel model, int prefWidth) {
		this.rechner = rechner;
		this.model = model;
		this.prefWidth = prefWidth;
		// Must be set before initialize, because getAdditionalMarkersLabel applies this font.
		boldFont = new Font( "sansserif", Font.BOLD, 11 );
		initialize();
	}

	/**
	 * Changes visibility only; the enabled state of each button is left as it is.
	 */
	public void showButtons(boolean show) {
		addButton.setVisible(show);
		editButton.setVisible(show);
		deleteButton.setVisible(show);
	}

	private void initialize() {
		setLayout(new BorderLayout(5,5));
		setBorder(BorderFactory.createEmptyBorder(5,5,5,5));
		add(getAdditionalMarkersLabel(), BorderLayout.NORTH);
		add(getTablePanel(), BorderLayout.CENTER);
	}

	/**
	 * The table and buttons sit in the WEST of the panel, so they keep their preferred width
	 * instead of stretching to fill it.
	 */
	private JPanel getTablePanel(){
		JPanel tablePanel = new JPanel(new BorderLayout());

		JPanel westPanel = new JPanel(new BorderLayout(5,5));
		westPanel.add(getScroller(),
					BorderLayout.WEST);
		westPanel.add(getButtonsPanel(), BorderLayout.EAST);

		tablePanel.add(westPanel, BorderLayout.WEST);

		// setting border for rest of panel
		tablePanel.setBorder(BorderFactory.createEmptyBorder(0,0,5,0));

		return tablePanel;
	}

	public JLabel getAdditionalMarkersLabel() {

		// Created lazily, so repeated calls return the same label.
		if (additionalMarkersLabel == null) {
			additionalMarkersLabel = new JLabel( LeonardoMessages
					.getString("bearbeiten.additionalmarkers.title"));
			additionalMarkersLabel.setFont( boldFont );
		}

		return additionalMarkersLabel;
	}

	public JScrollPane getScroller() {
		// Built lazily; the table, its renderers and the selection listener are set up only on the
		// first call.
		if (sp == null) {

			table = new TooltipTable(model);
			int height = 22;
			int width = table.getTableHeader().getWidth();
            Dimension preferredSize = new Dimension(width, height);
			table.getTableHeader().setPreferredSize(preferredSize);

			javax.swing.table.TableColumn column0 = table.getColumnModel()
					.getColumn(0);
			column0.setPreferredWidth(150);

			javax.swing.table.TableColumn column1 = table.getColumnModel()
					.getColumn(1);
			column1.setPreferredWidth(650);

			sp = new JScrollPane(table);
			// The viewport is prefWidth wide and 44 px high, about two 21 px rows.
			table.setPreferredScrollableViewportSize(new Dimension(prefWidth, 22 * 2));
			table.setRowHeight(21);
			table.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);

			LeonardoTableRenderer renderer = new LeonardoTableRenderer();
			// Cells whose column class is Date use DateRenderer; String cells use the shared
			// LeonardoTableRenderer.
			table.setDefaultRenderer(java.util.Date.class, new DateRenderer());
			table.setDefaultRenderer(String.class, renderer);


			ListSelectionModel rowSM = table.getSelectionModel();
			// Keeps Edit and Delete enabled only while a row is selected; with SINGLE_SELECTION
			// the minimum index is that row.
			rowSM.addListSelectionListener(e -> {
				//Ignore extra messages.
				if (e.getValueIsAdjusting()) return;

				ListSelectionModel lsm =
					(ListSelectionModel)e.getSource();
				if (lsm.isSelectionEmpty()) {
					//no rows are selected
					editButton.setEnabled(false);
					deleteButton.setEnabled(false);
				} else {
					int selectedRow = lsm.getMinSelectionIndex();
					//Selected row is row index selectedRow.
					editButton.setEnabled(selectedRow != -1);
					deleteButton.setEnabled(selectedRow != -1);
				}

			});

		}
		return sp;
	}

	private JPanel getButtonsPanel() {

		JPanel panel = new JPanel();
		panel.setLayout( new GridBagLayout() );

		addButton = new JButton( LeonardoMessages.getString("hinzufuegen") );
		addButton.setPreferredSize( GuiKonstanten.BUTTON_DIM );
		addButton.addActionListener(e -> {
            // No original date is passed, so the dialog opens in add mode; it is modal and removes
            // nothing.
            UvgAdditionalMarkersDialog dialog = new UvgAdditionalMarkersDialog(getRootFrame(), model, rechner);
            FrameUtils.center(getRootFrame(), dialog);
            dialog.setVisible(true);
        });
		addButton.setEnabled( true );

		editButton = new JButton( LeonardoMessages.getString("editieren") );
		editButton.setPreferredSize( GuiKonstanten.BUTTON_DIM );
		editButton.setEnabled( false );
		editButton.addActionListener(e -> {
            int selectedRow = table.getSelectedRow();
            if (selectedRow != -1) {
                Date date = (Date) model.getValueAt(selectedRow, 0);
                String comment = (String) model.getValueAt(selectedRow, 1);
                // Passing the row's date and comment opens the dialog in edit mode, which replaces
                // or updates this row.
                UvgAdditionalMarkersDialog dialog = new UvgAdditionalMarkersDialog(getRootFrame(), model, rechner, date, comment);
                FrameUtils.center(getRootFrame(), dialog);
                dialog.setVisible(true);
            }
        });

		deleteButton = new JButton( LeonardoMessages.getString("loeschen") );
		deleteButton.setEnabled( false );
		// Deletes with no confirmation and updates both the model and the rechner, just as the
		// dialog does.
		deleteButton.addActionListener(e -> {
            int row = table.getSelectedRow();
            if (row == -1) return;
            Date date = (Date) model.getValueAt(row, 0);
            model.removeRow(row);
            rechner.removeAdditionalMarker(date);
        });

		deleteButton.setPreferredSize( GuiKonstanten.BUTTON_DIM );

		// The buttons are stacked in one column (rows 0 to 2), with 2 px below and 10 px to the
		// right of each.
		GridBagConstraints constraints = new GridBagConstraints();
		constraints.gridx = 0;
		constraints.gridy = 0;
		constraints.anchor = GridBagConstraints.WEST;
		constraints.weightx = 1;
		// Set the insets to a little bit space
		constraints.insets = new Insets( 0, 0, 2, 10 );

		panel.add( addButton, constraints );
		constraints.gridy = 1;
		panel.add( editButton, constraints );

		constraints.gridy = 2;
		panel.add( deleteButton, constraints );

        JPanel northPanel = new JPanel(new BorderLayout());
        // Putting the grid in NORTH keeps the buttons at the top, level with the table, instead of
        // centred vertically.
        northPanel.add(panel, BorderLayout.NORTH);
		return northPanel;
	}

	private JFrame getRootFrame() {
		// Walks up the parent chain to the nearest JFrame and returns null if the panel is not
		// inside one.
		for (Component c = this; c != null; c = c.getParent()) {
			if (c instanceof JFrame)
				return (JFrame)c;
		}
		return null;
	}

	public boolean hasData() {
		// True as soon as the model has at least one row.
		return (model.getRowCount() > 0);
	}

	/**
	 * Shows Date cells as German medium text, with null shown as empty. Selected rows get
	 * LeoColors.SELECTION_COLOR as their background, and the tooltip repeats the cell text.
	 */
	class DateRenderer extends DefaultTableCellRenderer {

		public DateRenderer(){
			super();
		}

		@Override
		public Component getTableCellRendererComponent(
				JTable table,
				Object value,
				boolean isSelected,
				boolean hasFocus,
				int row,
				int column) {
				// Any non-null value must be a Date, or the cast fails.
				String dateStr = (value == null ? "" : fFormat.format((java.util.Date)value));
				super.getTableCellRendererComponent(table, dateStr, isSelected, hasFocus, row, column);

				setBorder(GuiKonstanten.TEXT_BORDER);

				if (isSelected == true) {
					setForeground(table.getForeground());
					setBackground(LeoColors.SELECTION_COLOR);
				} else {
					setForeground(table.getForeground());
					setBackground(table.getBackground());
				}

				setToolTipText(getText());

				return this;
		}
	}
}
