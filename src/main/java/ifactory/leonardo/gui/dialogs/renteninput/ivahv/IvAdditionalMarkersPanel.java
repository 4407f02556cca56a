/*
 * A Swing panel showing a two-column table of dated markers with comments from the given
 * AdditionalMarkersTableModel, with add, edit and delete buttons stacked to its right. Add and
 * edit open an IvAdditionalMarkersDialog centred on the nearest enclosing JFrame and pass it the
 * model and the calculator dialog; edit also passes the selected row's date and comment. Delete
 * removes the selected row from the model, then asks the calculator to drop the marker for that
 * row's date. Edit and delete start disabled, and a selection listener enables them while a row is
 * selected. Date cells are formatted through one static German medium-style format.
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

public final class IvAdditionalMarkersPanel extends JPanel {

    private static final int PREF_WIDTH = 550;

    /**
     * Shared by every DateRenderer of every panel; German medium style prints a date such as
     * 01.03.2020.
     */
    private static DateFormat fFormat =
        DateFormat.getDateInstance(DateFormat.MEDIUM, Locale.GERMAN);

    static {
        // Lenient mode only matters for parsing; this panel only formats dates.
        fFormat.setLenient(false);
    }

    private IvInputRechnerDialog rechner;

    private JTable table;

    private AdditionalMarkersTableModel model;

    private Font boldFont;

    private JButton editButton;

    private JButton addButton;

    private JButton deleteButton;

    private JScrollPane sp;

    private JLabel additionalMarkersLabel;

    /**
     * Preferred width in pixels of the table's viewport; the two-argument constructor sets it to
     * 550.
     */
    private int prefWidth;

    public IvAdditionalMarkersPanel(
        IvInputRechnerDialog rechner,
        AdditionalMarkersTableModel model)
    {
        this(rechner, model, PREF_WIDTH);
    }

    public IvAdditionalMarkersPanel(
        IvInputRechnerDialog rechner,
        AdditionalMarkersTableModel model,
        int prefWidth)
    {
        super();
        this.rechner = rechner;
        this.model = model;
        this.prefWidth = prefWidth;
        boldFont = new Font("sansserif",
                            Font.BOLD, 11);
        // Must come after boldFont is set, because building the title label applies that font.
        initialize();
    }

    /**
     * Needs initialize to have run, since the buttons are created while the panel is built; the
     * table stays visible either way.
     */
    public void showButtons(boolean show) {
        this.addButton.setVisible(show);
        this.editButton.setVisible(show);
        this.deleteButton.setVisible(show);

    }
    private void initialize() {
        this.setLayout(new BorderLayout(5, 5));
        this.setBorder(BorderFactory.createEmptyBorder(5, 5, 5, 5));
        add(getAdditionalMarkersLabel(), BorderLayout.NORTH);
        // getTablePanel builds the table before the buttons, but the selection listener reads
        // editButton and deleteButton only when the selection changes, which is after both exist.
        add(getTablePanel(), BorderLayout.CENTER);
    }

    private JPanel getTablePanel() {
        JPanel tablePanel = new JPanel(new BorderLayout());
        JPanel westPanel = new JPanel(new BorderLayout(5, 5));
        westPanel.add(getScroller(), BorderLayout.WEST);
        westPanel.add(getButtonsPanel(), BorderLayout.EAST);
        // Placing the table and buttons at WEST keeps them at their preferred width instead of
        // stretching across a wider panel.
        tablePanel.add(westPanel, BorderLayout.WEST);
        tablePanel.setBorder(BorderFactory.createEmptyBorder(0, 0, 5, 0));
        return tablePanel;
    }

    /**
     * Built on the first call; later calls return the same label.
     */
    public JLabel getAdditionalMarkersLabel() {
        if (additionalMarkersLabel == null) {
            additionalMarkersLabel =
                new JLabel(LeonardoMessages.getString("bearbeiten.additionalmarkers.title"));
            additionalMarkersLabel.setFont(boldFont);
        }
        return additionalMarkersLabel;
    }

    public JScrollPane getScroller() {

        // Only the first call creates the table and registers the listener, so the table field the
        // button listeners use is the one made here.
        if (sp == null) {

            table = new TooltipTable(model);

            int height = 22;
            // The new header has not been laid out, so its width reads 0 here; in effect this sets
            // the header's preferred height to 22 pixels.
            int width = this.table.getTableHeader().getWidth();
            Dimension preferredSize = new Dimension(width, height);
            table.getTableHeader().setPreferredSize(preferredSize);

            // The model needs at least two columns: the edit and delete buttons read column 0 as a
            // Date and column 1 as the comment String.
            table.getColumnModel().getColumn(0).setPreferredWidth(150);

            table.getColumnModel().getColumn(1).setPreferredWidth(650);

            sp = new JScrollPane(table);

            // 44 pixels fit two rows of 21 pixels (42) plus a small margin; any further rows are
            // reached by scrolling.
            table.setPreferredScrollableViewportSize(new Dimension(prefWidth, 44));
            table.setRowHeight(21);
            table.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
            LeonardoTableRenderer renderer =
                new LeonardoTableRenderer();
            // Renderers are chosen by the model's column class, so Date columns get the German
            // format and String columns the shared table renderer.
            table.setDefaultRenderer(Date.class, new DateRenderer());
            table.setDefaultRenderer(String.class, renderer);

            ListSelectionModel rowSM = table.getSelectionModel();
            rowSM.addListSelectionListener(e -> {

                // Skips events fired during a drag, so the buttons change only once the selection
                // settles.
                if (e.getValueIsAdjusting())
                    return;

                ListSelectionModel lsm =
                    (ListSelectionModel) e.getSource();
                if (lsm.isSelectionEmpty()) {
                    //no rows are selected
                    editButton.setEnabled(false);
                    deleteButton.setEnabled(false);
                } else {
                    // Under single selection the minimum index is the one selected row.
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
        // A dialog built without a date and comment is used to add a new marker.
        addButton.addActionListener(e -> {
            IvAdditionalMarkersDialog dialog = new IvAdditionalMarkersDialog
                (getRootFrame(), model, rechner);
            FrameUtils.center(getRootFrame(), dialog);
            dialog.setVisible(true);
        });
        // Add is usable at once; edit and delete wait for a selected row.
        addButton.setEnabled(true);

        editButton = new JButton(LeonardoMessages.getString("editieren"));
        editButton.setPreferredSize(GuiKonstanten.BUTTON_DIM);
        editButton.setEnabled(false);
        editButton.addActionListener(e -> {
            int selectedRow = table.getSelectedRow();
            if (selectedRow != -1) {

                Date date = (Date) model.getValueAt(selectedRow, 0);
                String comment = (String) model.getValueAt(selectedRow, 1);
                IvAdditionalMarkersDialog dialog = new IvAdditionalMarkersDialog
                    (getRootFrame(), model, rechner, date, comment);
                FrameUtils.center(getRootFrame(), dialog);
                dialog.setVisible(true);
            }
        });


        deleteButton = new JButton(LeonardoMessages.getString("loeschen"));
        deleteButton.setEnabled(false);
        deleteButton.addActionListener(e -> {

            int row = table.getSelectedRow();
            if (row == -1)
                return;

            // The date is read before removeRow, because afterwards that row index points at
            // another row or at none.
            Date date = (Date) model.getValueAt(row, 0);
            model.removeRow(row);
            // The calculator is told which marker to drop by its date alone.
            rechner.removeAdditionalMarker(date);

        });
        deleteButton.setPreferredSize(GuiKonstanten.BUTTON_DIM);

        // One constraints object is reused and only gridy changes, so the three buttons stack in
        // one column with 2 pixels below and 10 to the right of each.
        GridBagConstraints constraints = new GridBagConstraints();
        constraints.gridx = 0;
        constraints.gridy = 0;

        constraints.anchor = GridBagConstraints.WEST;
        constraints.weightx = 1.0;
        constraints.insets = new Insets(0, 0, 2, 10);
        panel.add(addButton, constraints);

        constraints.gridy = 1;
        panel.add(editButton, constraints);

        constraints.gridy = 2;
        panel.add(deleteButton, constraints);

        JPanel northPanel = new JPanel(new BorderLayout());
        // Wrapping the grid at NORTH keeps the buttons at the top rather than centred vertically
        // beside the table.
        northPanel.add(panel, BorderLayout.NORTH);
        return northPanel;

    }


    /**
     * Walks up the parent chain and returns the first JFrame found, or null if the panel is not
     * inside one.
     */
    private JFrame getRootFrame() {

        Component c = this;
        while (c != null) {

            if (c instanceof JFrame)
                return (JFrame) c;

            c = c.getParent();
        }

        return null;
    }

    /**
     * True when the model holds at least one marker row.
     */
    public boolean hasData() {
        return (model.getRowCount() > 0);
    }

    class DateRenderer extends DefaultTableCellRenderer {
        public DateRenderer() {
            super();
        }


        public Component getTableCellRendererComponent(
            JTable table,
            Object value,
            boolean isSelected,
            boolean hasFocus,
            int row,
            int column) {

            // A null cell shows as an empty string; any other value must be a Date, or the cast
            // throws ClassCastException.
            String dateStr = (value == null) ? "" :
                             fFormat.format((Date) value);

            // The superclass call sets the text and its default colours first, so the border and
            // colours set below override them.
            super.getTableCellRendererComponent(table, dateStr, isSelected, hasFocus, row, column);

            setBorder(GuiKonstanten.TEXT_BORDER);

            if (isSelected) {
                setForeground(table.getForeground());
                setBackground(LeoColors.SELECTION_COLOR);
            } else {
                setForeground(table.getForeground());
                setBackground(table.getBackground());
            }

            // The tooltip repeats the formatted date, so it stays readable when the column is too
            // narrow.
            setToolTipText(getText());

            return this;
        }
    }
}
