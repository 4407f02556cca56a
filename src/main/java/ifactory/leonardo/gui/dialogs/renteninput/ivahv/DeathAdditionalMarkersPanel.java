/*
 * A panel listing additional markers in a two-column table of date and comment, backed by
 * AdditionalMarkersTableModel, with add, edit and delete buttons beside it. Add and edit open
 * DeathAdditionalMarkersDialog on the same model and rechner. The dialog writes the change itself,
 * so the table updates through the shared model. Delete removes the selected row from the model
 * and the matching marker from rechner directly. A selection listener switches edit and delete on
 * or off as the selection changes.
 */
package ifactory.leonardo.gui.dialogs.renteninput.ivahv;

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

public final class DeathAdditionalMarkersPanel extends JPanel {

	/**
	 * Default viewport width used by the two-argument constructor.
	 */
	private static final int PREF_WIDTH = 550;

	/**
	 * Static formatter used by the nested DateRenderer below.
	 */
	private static DateFormat fFormat = DateFormat.getDateInstance(DateFormat.MEDIUM, Locale.GERMAN);

	static {
		fFormat.setLenient(false);
	}

    private DeathAhvInputRechnerDialog rechner;

    private JTable table;
    private AdditionalMarkersTableModel model;

    private Font boldFont;
    private JButton editButton;
    private JButton addButton;
    private JButton deleteButton;
    private JScrollPane sp;
    private JLabel additionalMarkersLabel;
    /**
     * Preferred width of the visible table viewport, in pixels.
     */
    private int prefWidth;

    public DeathAdditionalMarkersPanel(DeathAhvInputRechnerDialog rechner, AdditionalMarkersTableModel model) {
    	this(rechner, model, PREF_WIDTH);
	}

    public DeathAdditionalMarkersPanel(DeathAhvInputRechnerDialog rechner, AdditionalMarkersTableModel model, int prefWidth) {
        this.rechner = rechner;
        this.model = model;
        this.prefWidth = prefWidth;
        boldFont = new Font("sansserif", Font.BOLD, 11);
        initialize();
    }

    /**
     * Shows or hides all three buttons together. This needs initialize to have created them, which
     * both constructors do.
     */
    public void showButtons(boolean show) {
        addButton.setVisible(show);
        editButton.setVisible(show);
        deleteButton.setVisible(show);
    }

    /**
     * Initialize the class.
     */
    private void initialize() {
        setLayout(new BorderLayout(5, 5));
        setBorder(BorderFactory.createEmptyBorder(5, 5, 5, 5));
        add(getAdditionalMarkersLabel(), BorderLayout.NORTH);
        add(getTablePanel(), BorderLayout.CENTER);
    }

    /**
     * Table and buttons are packed to the west, so neither stretches when the panel grows wider.
     */
    private JPanel getTablePanel() {
        JPanel tablePanel = new JPanel(new BorderLayout());
        JPanel westPanel = new JPanel(new BorderLayout(5, 5));
        westPanel.add(getScroller(), BorderLayout.WEST);
		westPanel.add(getButtonsPanel(), BorderLayout.EAST);
        tablePanel.add(westPanel, BorderLayout.WEST);
        tablePanel.setBorder(BorderFactory.createEmptyBorder(0, 0, 5, 0));
        return tablePanel;
    }

    /**
     * Created on first call and reused after that.
     */
    public JLabel getAdditionalMarkersLabel() {
        if (additionalMarkersLabel == null) {
            additionalMarkersLabel = new JLabel(LeonardoMessages.getString("bearbeiten.additionalmarkers.title"));
            additionalMarkersLabel.setFont(boldFont);
        }
        return additionalMarkersLabel;
    }

    /**
     * Creates the table and scroll pane once, on the first call, and returns the same pane later.
     * The table field stays null until this has run. initialize calls this before getButtonsPanel,
     * whose listeners use table.
     */
    public JScrollPane getScroller() {
        if (sp == null) {
            table = new TooltipTable(model);
			int height = 22;
			// Before layout the header width is normally 0. In effect only the 22-pixel header
			// height is fixed here.
			int width = table.getTableHeader().getWidth();
			Dimension preferredSize = new Dimension(width, height);
			table.getTableHeader().setPreferredSize(preferredSize);

			table.getColumnModel().getColumn(0).setPreferredWidth(150);
			table.getColumnModel().getColumn(1).setPreferredWidth(650);
            sp = new JScrollPane(table);

            // The viewport height of 44 with a row height of 21 shows two full rows before
            // scrolling.
            table.setPreferredScrollableViewportSize(new Dimension(prefWidth, 44));
            table.setRowHeight(21);
            table.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
            LeonardoTableRenderer renderer = new LeonardoTableRenderer();
            // Resolves to the nested DateRenderer below, which shows the plain date with no
            // labels, mandatory colour or red line.
            table.setDefaultRenderer(Date.class, new DateRenderer());
            table.setDefaultRenderer(String.class, renderer);
            ListSelectionModel rowSM = table.getSelectionModel();
            rowSM.addListSelectionListener(e -> {
                // Events fired while the selection is still changing are ignored, so the buttons
                // update once per final selection.
                if (e.getValueIsAdjusting()) {
                    return;
                }
                ListSelectionModel lsm = (ListSelectionModel) e.getSource();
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

    private JPanel getButtonsPanel() {
        JPanel panel = new JPanel();
        panel.setLayout(new GridBagLayout());

        addButton = new JButton(LeonardoMessages.getString("hinzufuegen"));
        addButton.setPreferredSize(GuiKonstanten.BUTTON_DIM);
        addButton.addActionListener(e -> {
            // The dialog is modal, so setVisible blocks until it closes. By then the dialog has
            // already changed the model if OK succeeded.
            DeathAdditionalMarkersDialog dialog = new DeathAdditionalMarkersDialog(getRootFrame(), model, rechner);
            FrameUtils.center(getRootFrame(),dialog);
            dialog.setVisible(true);
        });
        addButton.setEnabled(true);

        editButton = new JButton(LeonardoMessages.getString("editieren"));
        editButton.setPreferredSize(GuiKonstanten.BUTTON_DIM);
        editButton.setEnabled(false);
        editButton.addActionListener(e -> {
            // The selected row index is used directly as the model row to read the original date
            // and comment for edit mode.
            int selectedRow = table.getSelectedRow();
            if (selectedRow != -1) {
                Date date = (Date) model.getValueAt(selectedRow, 0);
                String comment = (String) model.getValueAt(selectedRow, 1);
                DeathAdditionalMarkersDialog dialog = new DeathAdditionalMarkersDialog(getRootFrame(), model, rechner, date, comment);
                FrameUtils.center(getRootFrame(),dialog);
                dialog.setVisible(true);
            }
        });
        editButton.setEnabled(true);

        deleteButton = new JButton(LeonardoMessages.getString("loeschen"));
        deleteButton.setEnabled(false);
        deleteButton.addActionListener(e -> {
            int row = table.getSelectedRow();
            if (row == -1) {
                return;
            }
            // The date is read before the row is removed, because after removal the index no
            // longer points at that marker.
            Date date = (Date) model.getValueAt(row, 0);
            model.removeRow(row);
            rechner.removeAdditionalMarker(date);
        });
        deleteButton.setPreferredSize(GuiKonstanten.BUTTON_DIM);
        deleteButton.setEnabled(true);
        // The buttons are stacked in grid rows 0 to 2, with a 2-pixel gap below each and 10 pixels
        // on the right.
        GridBagConstraints constraints = new GridBagConstraints();
        constraints.gridx = 0;
        constraints.gridy = 0;
        constraints.anchor = GridBagConstraints.WEST;
        constraints.weightx = 1;
        constraints.insets = new Insets(0, 0, 2, 10);
        panel.add(addButton, constraints);
        constraints.gridy = 1;
        panel.add(editButton, constraints);

        constraints.gridy = 2;

        panel.add(deleteButton, constraints);

        JPanel northPanel = new JPanel(new BorderLayout());
		// Putting the grid at NORTH keeps the buttons at the top instead of centring them
		// vertically.
		northPanel.add(panel, BorderLayout.NORTH);

		return northPanel;
    }

    private JFrame getRootFrame() {
        // Walks the parent chain up to the first JFrame. It returns null when there is none, for
        // example when the panel sits in a JDialog, and the dialogs are then created with a null
        // owner.
        for (Component c = this; c != null; c = c.getParent()) {
            if (c instanceof JFrame) {
                return (JFrame) c;
            }
        }
        return null;
    }

    public boolean hasData() {
        // True once at least one marker row exists in the shared model.
        return model.getRowCount() > 0;
    }

    /**
     * Inner renderer for the marker table: formatted date text, selection colour or table
     * background, and the plain text border.
     */
    class DateRenderer extends DefaultTableCellRenderer {

        public Component getTableCellRendererComponent(JTable table,
                Object value, boolean isSelected, boolean hasFocus, int row, int column) {

            // A null cell shows as empty text instead of failing to format.
            String dateStr = value == null ? "" : fFormat.format((Date) value);
            super.getTableCellRendererComponent(
                table, dateStr, isSelected, hasFocus, row, column);
            setBorder(GuiKonstanten.TEXT_BORDER);
            if (isSelected) {
                setForeground(table.getForeground());
                setBackground(LeoColors.SELECTION_COLOR);
            } else {
                setForeground(table.getForeground());
                setBackground(table.getBackground());
            }
            // The tooltip repeats the date text so it can be read in a narrow column.
            setToolTipText(getText());
            return this;
        }
    }
}
