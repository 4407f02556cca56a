/*
 * Shows the manually entered markers in a two-column table (date, comment) with Add, Edit and
 * Delete buttons beside it. Add and Edit open the modal DeathBvAdditionalMarkersDialog, which
 * writes to the same model and rechner; Delete removes the selected row from the model and its
 * marker from the rechner directly. Edit and Delete are enabled only while a row is selected. The
 * label and scroller are created lazily by their getters; the table is built before the buttons,
 * and the button listeners read it when clicked.
 */
package ifactory.leonardo.gui.dialogs.renteninput.bv.death;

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

/**
 * Main panel to add additional markers manually.
 */
public final class DeathBvAdditionalMarkersPanel extends JPanel {

    private static final int PREF_WIDTH = 550;
    /**
     * Used by the inner DateRenderer to format the date column.
     */
    private static DateFormat fFormat;
    static {
        fFormat = DateFormat.getDateInstance(DateFormat.MEDIUM,
                                             Locale.GERMAN);
        fFormat.setLenient(false);
    }

    private DeathBvInputRechnerDialog rechner;
    private JTable table;
    private AdditionalMarkersTableModel model;
    private Font boldFont;
    private JButton editButton;
    private JButton addButton;
    private JButton deleteButton;
    private JScrollPane sp;
    private JLabel additionalMarkersLabel;
    /**
     * Width of the table's visible viewport; defaults to PREF_WIDTH (550).
     */
    private int prefWidth;

    /**
     * Constructor.
     */
    public DeathBvAdditionalMarkersPanel(DeathBvInputRechnerDialog rechner,
                                         AdditionalMarkersTableModel model) {
        this(rechner, model, PREF_WIDTH);
    }

    /**
     * Constructor.
     */
    public DeathBvAdditionalMarkersPanel(DeathBvInputRechnerDialog rechner,
                                         AdditionalMarkersTableModel model,
                                         int prefWidth) {
        this.rechner = rechner;
        this.model = model;
        this.prefWidth = prefWidth;
        // Used only for the title label.
        boldFont = new Font("sansserif", Font.BOLD, 11);
        initialize();
    }

    /**
     * Show or hide buttons (add, edit, delete).
     */
    public void showButtons(boolean show) {
        // Only toggles visibility. Hidden buttons keep their enabled state and listeners.
        addButton.setVisible(show);
        editButton.setVisible(show);
        deleteButton.setVisible(show);
    }

    private void initialize() {
        setLayout(new BorderLayout(5, 5));
        setBorder(BorderFactory.createEmptyBorder(5, 5, 5, 5));
        add(getAdditionalMarkersLabel(), BorderLayout.NORTH);
        add(getTablePanel(), BorderLayout.CENTER);
    }

    /**
     * Panel containing the table and buttons for editing it.
     */
    private JPanel getTablePanel() {
        JPanel tablePanel = new JPanel(new BorderLayout());
        JPanel westPanel = new JPanel(new BorderLayout(5, 5));
        // getScroller runs before getButtonsPanel, so the table already exists when the Edit and
        // Delete listeners need it.
        westPanel.add(getScroller(), BorderLayout.WEST);
        westPanel.add(getButtonsPanel(), BorderLayout.EAST);
        tablePanel.add(westPanel, BorderLayout.WEST);
        tablePanel.setBorder(BorderFactory.createEmptyBorder(0,0,5,0));
        return tablePanel;
    }

    /**
     * The additional markers label.
     */
    public JLabel getAdditionalMarkersLabel() {
        // Built once and reused on later calls.
        if (additionalMarkersLabel == null) {
            additionalMarkersLabel = new JLabel(LeonardoMessages.getString("bearbeiten.additionalmarkers.title"));
            additionalMarkersLabel.setFont(boldFont);
        }
        return additionalMarkersLabel;
    }

    /**
     * The table showing the additional marker periods.
     */
    public JScrollPane getScroller() {
        if (sp == null) {
            // Create the table, table header and cell renderer.
            table = new TooltipTable(model);
            // Only the header height matters here; it is fixed at 22 px.
            int height = 22;
            int width =  table.getTableHeader().getWidth();
            Dimension preferredSize = new Dimension(width, height);
            table.getTableHeader().setPreferredSize(preferredSize);
            // These are preferred widths; the visible width comes from prefWidth below.
            table.getColumnModel().getColumn(0).setPreferredWidth(150);
            table.getColumnModel().getColumn(1).setPreferredWidth(650);
            sp = new JScrollPane(table);
            // A 44 px viewport with 21 px rows shows about two rows before scrolling starts.
            table.setPreferredScrollableViewportSize(new Dimension(prefWidth, 44));
            table.setRowHeight(21);
            table.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
            LeonardoTableRenderer renderer = new LeonardoTableRenderer();
            // Columns whose model class is Date use DateRenderer; String columns use the shared
            // renderer.
            table.setDefaultRenderer(Date.class,   new DateRenderer());
            table.setDefaultRenderer(String.class, renderer);
            // Enable the edit and delete buttons depending on the row selection.
            ListSelectionModel rowSM = table.getSelectionModel();
            // Intermediate adjusting events are ignored; the buttons follow only the final
            // selection.
            rowSM.addListSelectionListener(e -> {
                        if (e.getValueIsAdjusting()) {
                            return;
                        }
                        ListSelectionModel lsm =
                            (ListSelectionModel)e.getSource();
                        if (lsm.isSelectionEmpty()) {
                            editButton.setEnabled(false);
                            deleteButton.setEnabled(false);
                        } else {
                            int selectedRow = lsm.getMinSelectionIndex();
                            editButton.setEnabled(selectedRow != -1);
                            deleteButton.setEnabled(selectedRow != -1);
                        }
                    });            
        }
        return sp;
    }

    /**
     * Add, edit and delete buttons.
     */
    private JPanel getButtonsPanel() {
	JPanel panel = new JPanel();
	panel.setLayout(new GridBagLayout());

	// Add button
	addButton = new JButton(LeonardoMessages.getString("hinzufuegen"));
	addButton.setPreferredSize(GuiKonstanten.BUTTON_DIM);
	// The dialog is modal, so setVisible blocks until it closes; the dialog itself updates the
	// model and rechner.
	addButton.addActionListener(e -> {
                    DeathBvAdditionalMarkersDialog dialog =
                        new DeathBvAdditionalMarkersDialog(getRootFrame(),
                                                           model,
                                                           rechner);
                    FrameUtils.center(getRootFrame(), dialog);
                    dialog.setVisible(true);
                });
        addButton.setEnabled(true);

	// Edit button.
	editButton = new JButton(LeonardoMessages.getString("editieren"));
	editButton.setPreferredSize(GuiKonstanten.BUTTON_DIM);
	editButton.setEnabled(false);
	editButton.addActionListener(e -> {
                    // Does nothing if no row is selected. Otherwise it opens the dialog in edit
                    // mode with the row's date (column 0) and comment (column 1).
                    int selectedRow = table.getSelectedRow();
                    if (selectedRow != -1) {
                        Date date = (Date) model.getValueAt(selectedRow, 0);
                        String comment = (String) model.getValueAt(selectedRow, 1);
                        DeathBvAdditionalMarkersDialog dialog =
                            new DeathBvAdditionalMarkersDialog(getRootFrame(),
                                                               model,
                                                               rechner,
                                                               date,
                                                               comment);
                        FrameUtils.center(getRootFrame(), dialog);
                        dialog.setVisible(true);
                    }
                });

	// Delete button.
	deleteButton = new JButton(LeonardoMessages.getString("loeschen"));
	deleteButton.setEnabled(false);
	deleteButton.addActionListener(e -> {
                    int row = table.getSelectedRow();
		    if (row == -1) {
                        return;
                    }
                    // The date is read before removeRow, because after removal the index refers to
                    // another row or none.
                    Date date = (Date) model.getValueAt(row, 0);
                    model.removeRow(row);
                    rechner.removeAdditionalMarker(date);
                });
        deleteButton.setPreferredSize(GuiKonstanten.BUTTON_DIM);

	GridBagConstraints gbc = new GridBagConstraints();
	gbc.gridx = 0;
	gbc.gridy = 0;
	gbc.anchor = GridBagConstraints.WEST;
	gbc.weightx = 1.0;
	// Adds 2 px below and 10 px to the right of each button.
	gbc.insets = new Insets(0, 0, 2, 10);
	panel.add(addButton, gbc);
	gbc.gridy = 1;
	panel.add(editButton, gbc);
	gbc.gridy = 2;
	panel.add(deleteButton, gbc);
        // Placing the grid at NORTH keeps the buttons at the top instead of centred beside a
        // taller table.
        JPanel northPanel = new JPanel(new BorderLayout());
        northPanel.add(panel, BorderLayout.NORTH);
	return northPanel;
    }

    /**
     * Find the frame to be used as parent frame of the dialog.
     */
    private JFrame getRootFrame() {
	// Walks up the parent chain to the first JFrame; returns null if there is none, for example
	// when the panel sits in a JDialog.
	for (Component c = this; c != null; c = c.getParent()) {
	    if (c instanceof JFrame) {
		return (JFrame) c;
            }
	}
	return null;
    }

    /**
     * Return true if the additional markers table has data.
     */
    public boolean hasData() {
        return model.getRowCount() > 0;
    }

    /**
     * The cell renderer to format the table cells.
     */
    class DateRenderer extends DefaultTableCellRenderer {
        public DateRenderer() {
        }

        @Override
        public Component getTableCellRendererComponent(JTable table, Object value,
						       boolean isSelected, boolean hasFocus, int row, int
						       column) {

	    // A null date renders as empty text.
	    String dateStr = value == null ? "" : fFormat.format((Date) value);
            super.getTableCellRendererComponent(table, dateStr, isSelected, hasFocus, row, column);

            // Border
            setBorder(GuiKonstanten.TEXT_BORDER);

            // Selektionsfarben
            if (isSelected) {
                setForeground(table.getForeground());
                setBackground(LeoColors.SELECTION_COLOR);
            } else {
                setForeground(table.getForeground());
                setBackground(table.getBackground());
            }

	    // Tooltip.
	    setToolTipText(getText());
            return this;
        }
    }
}
