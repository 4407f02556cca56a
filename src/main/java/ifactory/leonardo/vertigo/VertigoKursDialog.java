/*
 * Shows a non-modal table of foreign-currency exchange rates against CHF for the currencies found
 * in the owner's Sumex list, lets the user edit each rate, and stores rates and timestamps in the
 * owner's Leonardo preferences on OK. The constructor builds the table and its
 * VertigoKursTableModel before load() fills it, because load() adds rows through that model. The
 * model calls back updateOkButton whenever a rate changes, so OK stays enabled only while every
 * row has a rate. Any way of closing goes through dispose(), which notifies the owner; OK also
 * commits the open edit, writes the preferences and then calls handleOkInKurseDialog.
 */
package ifactory.leonardo.vertigo;

import ag.leonardo.iffc.gui.GuiKonstanten;
import ag.leonardo.leonardo.bfssake.FloatRenderer;
import ag.leonardo.leonardo.bfssake.MultiLineHeaderRenderer;

import com.calbetra.leonardo.gui.messages.DialogMessages;
import com.calbetra.leonardo.gui.messages.LeonardoMessages;
import com.calbetra.leonardo.swing.LeoColors;

import ifactory.util.FrameUtils;
import ifactory.util.LeonardoTableRenderer;
import ifactory.util.TooltipTable;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.ListSelectionModel;
import javax.swing.table.DefaultTableCellRenderer;

/**
 * Dialog bearbeiten der Fremwährungskurse.
 *
 */
public class VertigoKursDialog extends JDialog {
    /**
     * Standard Tabellenhöhe.
     */
    private static final int TABLE_HEIGHT = 220;
    /**
     * Standard Tabellenbreite.
     */
    private static final int TABLE_WIDTH = 250;

    /**
     * Der Vertigo Dialog
     */
    private VertigoDialog vertigoDialog;

    private JPanel contentPane;

    private JButton okButton;

    private JScrollPane scrollPane;

    private VertigoKursFloatEditor kursFloatEditor;

    /**
     * Liste aller in der Sumexdatei vorkommenden Fremwährungen.
     */
    private ArrayList<String> currencyList = new ArrayList<>();

    private VertigoKursTableModel kursTableModel;

    /**
     * Erzeugt einen neuen Kurse Dialog.
     *
     * @param owner VertigoDialog
     */
    public VertigoKursDialog(final VertigoDialog owner) {
        super(owner);
        this.vertigoDialog = owner;
        setModal(false);

        // initialize() must run before load(), because it creates kursTableModel and okButton, and
        // load() uses both.
        initialize();
        load();
    }

    /**
     * Der Dialog wird erzeugt.
     */
    private void initialize() {
        // Closing with the window's close button disposes the dialog, so the overridden dispose()
        // also tells the owner it is closed.
        setDefaultCloseOperation(JFrame.DISPOSE_ON_CLOSE);
        setTitle(DialogMessages.getString("wechselkurse"));
        setContentPane(getJDialogContentPane());
        // Fixed size 250 x 220; the preferred column widths 70 + 70 + 110 set below add up to the
        // same 250.
        setSize(new Dimension(TABLE_WIDTH, TABLE_HEIGHT));
        FrameUtils.center(vertigoDialog, this);
    }

    /**
     * Liefert die Content-Pane.
     *
     * @return a javax.swing.JPanel
     */
    private JPanel getJDialogContentPane() {
        // Built once and cached, so later calls return the same panel.
        if (contentPane == null) {
            contentPane = new JPanel(new BorderLayout());
            contentPane.add(getKursTable(), BorderLayout.CENTER);
            contentPane.add(getButtonsPanel(), BorderLayout.SOUTH);
        }
        return contentPane;
    }

    /**
     * Liefert das Scrollpane.
     *
     * @return JScrollPane
     */
    private JScrollPane getKursTable() {
        if (scrollPane == null) {
            // The model is kept in a field because load(), writeKurseInPreferences() and the OK
            // button logic all go through it.
            this.kursTableModel = new VertigoKursTableModel(this);
            TooltipTable kursTable = new TooltipTable(kursTableModel);
            scrollPane = new JScrollPane(kursTable);
            kursTable.setRowHeight(21);

            // Renderers are chosen by the column class the model reports: String for the currency
            // label, Float for the rate, shown with 4 digits, and Date for the last change.
            FloatRenderer floatRenderer = new FloatRenderer(true, false, false);
            floatRenderer.setNumDigits(4);
            kursTable.setDefaultRenderer(Date.class, new DateRenderer());
            kursTable.setDefaultRenderer(Float.class, floatRenderer);

            LeonardoTableRenderer leonardoTableRenderer = new LeonardoTableRenderer();
            // Currency and date cells get the non-editable background, since only the rate column
            // can be edited.
            leonardoTableRenderer.setBgColor(LeoColors.NON_EDITABLE_COLOR);
            leonardoTableRenderer.setDisableSelection(true);
            kursTable.setDefaultRenderer(String.class, leonardoTableRenderer);

            kursFloatEditor = new VertigoKursFloatEditor();
            // Only the rate column gets this editor, and stopEditors() uses the same instance to
            // commit a pending edit.
            kursTable.getColumnModel().getColumn(VertigoKursTableModel.KURS_INDEX).setCellEditor(kursFloatEditor);

            MultiLineHeaderRenderer multilineHeaderRenderer = new MultiLineHeaderRenderer();
            kursTable.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
            kursTable.setFocusable(false);

            kursTable.getTableHeader().setReorderingAllowed(false);
            kursTable.getColumnModel().getColumn(VertigoKursTableModel.CURRENCY_INDEX).setPreferredWidth(70);
            kursTable.getColumnModel().getColumn(VertigoKursTableModel.KURS_INDEX).setPreferredWidth(70);
            kursTable.getColumnModel().getColumn(VertigoKursTableModel.DATE_INDEX).setPreferredWidth(110);

            int colCount = kursTable.getColumnCount();
            for (int i = 0; i < colCount; i++) {
                kursTable.getColumnModel().getColumn(i).setHeaderRenderer(multilineHeaderRenderer);
            }
        }
        return scrollPane;
    }

    /**
     * Liefert das Panel mit den Standard Buttons.
     *
     * @return JPanel
     */
    private JPanel getButtonsPanel() {
        JPanel panel = new JPanel(new FlowLayout(FlowLayout.RIGHT));
        JButton cancelButton = new JButton(DialogMessages.getString("filechooser" + ".cancelButtonText"));
        cancelButton.addActionListener(e -> handleCancel());
        okButton = new JButton(LeonardoMessages.getString("inputRechner.okButtonText"));
        okButton.addActionListener(e -> handleOk());
        // OK starts disabled; load() enables it through the model once every row has a rate.
        okButton.setEnabled(false);
        panel.add(okButton);
        panel.add(cancelButton);

        return panel;
    }

    /**
     * Behandelt den Cancel-Button.
     */
    private void handleCancel() {
        // Cancel writes nothing to the preferences, so any edited rates are discarded.
        setVisible(false);
        dispose();

        vertigoDialog.kurseDialogClosed();
    }

    /*
    * @see javax.swing.JDialog#dispose()
    */
    @Override
    public void dispose() {
        // Overridden so that every way of closing, including the window's close button, reaches
        // the owner's kurseDialogClosed().
        super.dispose();
        vertigoDialog.kurseDialogClosed();
    }

    /**
     * Behandelt den Ok-Button.
     */
    private void handleOk() {

        // Stopping the editor fires editingStopped, so the JTable stores the value still being
        // typed into the model through setValueAt before the rows are written.
        if (!stopEditors()) {
            return;
        }

        // Rates are stored first, then the dialog closes and notifies the owner, and only then is
        // the owner told that OK was pressed, so its handler finds the new rates already in the
        // preferences.
        writeKurseInPreferences();
        setVisible(false);
        dispose();

        vertigoDialog.handleOkInKurseDialog();
    }

    /**
     * Speichert die Kurse in den Preferences.
     */
    private void writeKurseInPreferences() {
        kursTableModel.writeKurseInPreferences(vertigoDialog.getLeonardoPreferences());
    }

    /**
     * Stoppt alle Editoren.
     *
     * @return boolean true, falls das Editieren beendet wurde.
     */
    private boolean stopEditors() {
        // The rate column is the only one with an editor, so stopping this one editor ends any
        // edit in the table.
        return kursFloatEditor.stopCellEditing();

    }

    /**
     * Lädt die Kurse aus den Leonardo-Preferences in die Tabelle.
     */
    private void load() {
        // Rows follow the order of currencyList, and the model labels each one "<code>/CHF".
        buildCurrencyList(vertigoDialog.getSumexList());

        for (String currency : currencyList) {
            // Keys are the plain currency code plus a suffix, e.g. "EUR-Kurs" and "EUR-Timestamp".
            // A missing key leaves the cell null, while a malformed stored number makes parseFloat
            // or parseLong throw NumberFormatException.
            String kursValueStr = vertigoDialog.getLeonardoPreferences().getString(currency + "-Kurs", null);
            Float kursValue = kursValueStr == null ? null : Float.parseFloat(kursValueStr);

            String kursLastTimestampStr = vertigoDialog.getLeonardoPreferences().getString(currency + "-Timestamp",
                    null);
            Long kursLastTimestamp = kursLastTimestampStr == null ? null : Long.parseLong(kursLastTimestampStr);

            Date date = null;
            if (kursLastTimestamp != null) {
                // The stored timestamp is in epoch milliseconds, and converting it through
                // Calendar gives the Date that the date column renders.
                Calendar cal = Calendar.getInstance();
                cal.setTimeInMillis(kursLastTimestamp);
                date = cal.getTime();
            }

            kursTableModel.addRow(currency, kursValue, date);
        }

        // Buttons aktualisieren.
        kursTableModel.updateOkButton();
    }

    /**
     * Ermittelt aus den verschiedene Fremdwährungen aus der Sumexliste der übergebenen Liste die Currency Liste.
     *
     * @param kostenerstattungen List(KostenerstattungDto)
     */
    private void buildCurrencyList(List<KostenerstattungDto> kostenerstattungen) {
        // A null list yields no currencies. Null codes, CHF and repeated codes are skipped and
        // first-seen order is kept, e.g. EUR, CHF, USD, EUR gives [EUR, USD].
        if (kostenerstattungen != null) {
            for (KostenerstattungDto dto : kostenerstattungen) {
                String currency = dto.getWaehrung();
                if (currency != null && !currency.equals("CHF") && !currencyList.contains(currency)) {
                    currencyList.add(currency);
                }
            }
        }
    }

    /**
     * Update Ok Button.
     *
     * @param enabled boolean
     */
    public void updateOkButton(boolean enabled) {
        // Called by the model after loading and after each rate change.
        this.okButton.setEnabled(enabled);
    }

    /**
     * Renders the last-change date as "dd.MM.yyyy HH:mm" text, which also serves as the tooltip; a
     * null date shows as an empty cell.
     */
    public class DateRenderer extends DefaultTableCellRenderer {
        private SimpleDateFormat fFormat = new SimpleDateFormat("dd.MM.yyyy HH:mm");

        /**
         * Liefert die Komponente, die das Datum formatiert und nicht editierbar darstellt.
         */
        public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected,
                boolean hasFocus, int row, int column) {

            // Selection and focus are ignored, so the date cell always looks like the other
            // non-editable cells.
            boolean focused = false;
            boolean selected = false;

            Date date = (Date) value;
            String dateStr = date == null ? "" : fFormat.format((Date) value);
            setToolTipText(dateStr);
            super.getTableCellRendererComponent(table, dateStr, selected, focused, row, column);

            setForeground(table.getForeground());
            setBackground(LeoColors.NON_EDITABLE_COLOR);
            setBorder(GuiKonstanten.TEXT_BORDER);
            return this;
        }
    }
}
