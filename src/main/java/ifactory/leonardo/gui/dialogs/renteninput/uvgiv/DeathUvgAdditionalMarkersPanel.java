/*
 * Shows a table of additional markers, each a date with a comment, held in a shared
 * AdditionalMarkersTableModel, beside a column of add, edit and delete buttons. The model and the
 * DeathUvgInputRechner come from the caller and are handed on to the dialogs the buttons open. Add
 * opens an empty DeathUvgAdditionalMarkersDialog, and edit opens one filled from the selected row.
 * Delete removes the row from the model and then the marker from the rechner by its date. The
 * table selection decides whether edit and delete are enabled, and an inner renderer formats dates
 * in German medium style.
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
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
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
import javax.swing.table.TableCellRenderer;
import javax.swing.table.TableColumn;

public final class DeathUvgAdditionalMarkersPanel extends JPanel {

    /**
     * Viewport width used by the two-argument constructor.
     */
    private final static int PREF_WIDTH = 550;
    /**
     * Static, so every panel's DateRenderer shares this one formatter; it is used here only for
     * formatting.
     */
    private static DateFormat fFormat = DateFormat.getDateInstance(DateFormat.
            MEDIUM, Locale.GERMAN);
    private DeathUvgInputRechner rechner;
    private JTable table;
    private AdditionalMarkersTableModel model;
    private Font boldFont;
    private JButton editButton;
    private JButton addButton;
    private JButton deleteButton;
    private JScrollPane sp;
    private JLabel additionalMarkersLabel;

    /**
     * Paired with a fixed height of 44 px in getScroller, which is about two rows at the 21 px row
     * height.
     */
    private int prefWidth;

    static {
        fFormat.setLenient(false);
    }

    public DeathUvgAdditionalMarkersPanel(DeathUvgInputRechner rechner,
            AdditionalMarkersTableModel model) {
        this(rechner, model, PREF_WIDTH);
    }

    public DeathUvgAdditionalMarkersPanel(DeathUvgInputRechner rechner,
            AdditionalMarkersTableModel model,
            int prefWidth) {
        this.rechner = rechner;
        this.model = model;
        this.prefWidth = prefWidth;
        // Must be set before initialize(), because getAdditionalMarkersLabel reads boldFont when
        // it builds the label.
        boldFont = new Font("sansserif", Font.BOLD, 11);
        initialize();
    }

    /**
     * Changes only visibility; the enabled state set by the selection listener stays as it is.
     */
    public void showButtons(boolean b) {
        addButton.setVisible(b);
        editButton.setVisible(b);
        deleteButton.setVisible(b);
    }

    private void initialize() {
        setLayout(new BorderLayout(5, 5));
        setBorder(BorderFactory.createEmptyBorder(5, 5, 5, 5));
        add(getAdditionalMarkersLabel(), BorderLayout.NORTH);
        add(getTablePanel(), BorderLayout.CENTER);

    }

    /**
     * The table and buttons sit in the WEST slot, so they keep their preferred width instead of
     * stretching across the panel.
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
     * Created lazily, so every call returns the same label.
     */
    public JLabel getAdditionalMarkersLabel() {
        if (additionalMarkersLabel == null) {
            additionalMarkersLabel = new JLabel(LeonardoMessages.getString(
                    "bearbeiten.additionalmarkers.title"));
            additionalMarkersLabel.setFont(boldFont);
        }

        return additionalMarkersLabel;
    }

    /**
     * Builds the table and scroll pane once; the table field is assigned only here, and the button
     * listeners read it, so initialize() must run this before any button is clicked.
     */
    public JScrollPane getScroller() {
        if (sp == null) {
            table = new TooltipTable(model);

            int height = 22;
            // The header has not been laid out yet, so its width is normally 0 and this mainly
            // fixes the header height at 22 px.
            int width = table.getTableHeader().getWidth();
            Dimension preferredSize = new Dimension(width, height);
            table.getTableHeader().setPreferredSize(preferredSize);

            TableColumn column = null;
            // Column 0 holds the marker date and column 1 the comment, as the edit and delete
            // handlers cast them; the 150:650 widths give the comment most of the space.
            column = table.getColumnModel().getColumn(0);
            column.setPreferredWidth(150);
            column = table.getColumnModel().getColumn(1);
            column.setPreferredWidth(650);

            sp = new JScrollPane(table);
            table.setPreferredScrollableViewportSize(new Dimension(this.prefWidth, 44));
            table.setRowHeight(21);
            table.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);

            TableCellRenderer renderer = new LeonardoTableRenderer();
            // These renderers are chosen by the column class the model reports, so the date column
            // uses DateRenderer only if the model declares Date.class.
            table.setDefaultRenderer(Date.class, new DateRenderer());
            table.setDefaultRenderer(String.class, renderer);

            //add selection listener
            ListSelectionModel rowSM = table.getSelectionModel();
            rowSM.addListSelectionListener(e -> {
                // Skips intermediate events, for example during a drag, and reacts only to the
                // final selection.
                if (e.getValueIsAdjusting()) {
                    return;
                }

                ListSelectionModel lsm = (ListSelectionModel) e.getSource();
                // keine Selektion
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

        //add button
        addButton = new JButton(LeonardoMessages.getString("hinzufuegen"));
        addButton.setPreferredSize(GuiKonstanten.BUTTON_DIM);
        // getRootFrame() may return null when the panel is not inside a JFrame, and that null is
        // then passed on as the dialog owner.
        addButton.addActionListener(e -> {
            DeathUvgAdditionalMarkersDialog dialog = new DeathUvgAdditionalMarkersDialog(
                    getRootFrame(),
                    model, rechner);
            FrameUtils.center(getRootFrame(), dialog);
            dialog.setVisible(true);
        });

        addButton.setEnabled(true);

        //edit button
        editButton = new JButton(LeonardoMessages.getString("editieren"));
        editButton.setPreferredSize(GuiKonstanten.BUTTON_DIM);
        editButton.setEnabled(false);
        editButton.addActionListener(e -> {
            int selectedRow = table.getSelectedRow();
            if (selectedRow != -1) {
                // Reads the row's current values to fill the edit dialog, which gets the same
                // model and rechner to work on.
                Date date = (Date) model.getValueAt(selectedRow, 0);
                String comment = (String) model.getValueAt(selectedRow, 1);
                DeathUvgAdditionalMarkersDialog dialog = new DeathUvgAdditionalMarkersDialog(
                        getRootFrame(),
                        model,
                        rechner,
                        date,
                        comment);
                FrameUtils.center(getRootFrame(), dialog);
                dialog.setVisible(true);
            }
        });

        //delete button
        deleteButton = new JButton(LeonardoMessages.getString("loeschen"));
        deleteButton.setEnabled(false);

        deleteButton.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent ae) {
                int row = table.getSelectedRow();
                if (row == -1) {
                    return;
                }
                // The date is read before removeRow, because the row index no longer points at
                // this marker afterwards; the rechner is then updated by date, not by index.
                Date date = (Date) model.getValueAt(row, 0);
                model.removeRow(row);
                rechner.removeAdditionalMarker(date);
            }
        });
        deleteButton.setPreferredSize(GuiKonstanten.BUTTON_DIM);

        //layout
        GridBagConstraints constraints = new GridBagConstraints();
        // One column of three rows; the same constraints object is reused and only gridy changes
        // between buttons.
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

        //seal the layout
        JPanel northPanel = new JPanel(new BorderLayout());
        northPanel.add(panel, BorderLayout.NORTH);

        return northPanel;
    }

    /**
     * Walks up the parent chain to the first JFrame, and returns null if the panel is not yet
     * added or sits in a window that is not a JFrame.
     */
    private JFrame getRootFrame() {
        Component c = this;
        while (c != null) {
            if (c instanceof JFrame) {
                return (JFrame) c;
            }
            c = c.getParent();
        }
        return null;
    }

    /**
     * True once the model has at least one marker row.
     */
    public boolean hasData() {
        return model.getRowCount() > 0;
    }

    class DateRenderer extends DefaultTableCellRenderer {

        public DateRenderer() {
            super();
        }

        public Component getTableCellRendererComponent(JTable table, Object value,
                boolean isSelected, boolean hasFocus, int row, int column) {
            // A null cell shows as an empty string; otherwise the Date is formatted with the
            // shared German medium formatter.
            String dateStr = (value == null) ? "" : fFormat.format((Date) value);
            super.getTableCellRendererComponent(table, dateStr, isSelected,
                    hasFocus, row, column);
            // The border and colours are set after the super call, because that call sets its own
            // colours and border for selection and focus.
            setBorder(GuiKonstanten.TEXT_BORDER);
            if (isSelected) {
                setForeground(table.getForeground());
                setBackground(LeoColors.SELECTION_COLOR);
            } else {
                setForeground(table.getForeground());
                setBackground(table.getBackground());
            }
            // The tooltip repeats the shown text, so the full date is visible even in a narrow
            // column.
            setToolTipText(getText());
            return this;
        }
    }

}
