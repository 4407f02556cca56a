/*
 * Lets the user pick a tag category from a combo box and shows that category's tag groups in an
 * RTFStringsPanel below it. The manager's case kind decides everything: 0 selects the invalidity
 * titles, renderer bundle and IV content classes, and any other value selects the death ones. A
 * selection is matched back to its content by comparing the localized title string, so the combo
 * items and the checks in the show methods must use the same constants. The content shown at
 * construction is the basic-data group, which matches the combo's first item.
 */
package ifactory.leonardo.gui.dialogs.rtfeditor;

import ag.leonardo.iffc.gui.GuiKonstanten;

import com.calbetra.leonardo.gui.messages.LeonardoMessages;
import com.calbetra.leonardo.gui.messages.MaskNames;
import com.calbetra.leonardo.gui.messages.TitlesMessages;

import ifactory.leonardo.model.ObjectSpaceManager;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Dimension;

import javax.swing.BorderFactory;
import javax.swing.DefaultListCellRenderer;
import javax.swing.JComboBox;
import javax.swing.JList;
import javax.swing.JPanel;

public class RTFsTagsPanel extends JPanel {
    /**
     * Category titles are localized once, when the class loads; the combo items and the equality
     * checks below compare these same strings.
     */
    private static final String GRUNDDATEN_STR = LeonardoMessages.getString("annahmen.dialog.title");
    private static final String SCHADEN_STR = LeonardoMessages.getString("border.schaden");
    private static final String VERSICHERUNGSLEISTUNGEN_STR = LeonardoMessages.getString("Versicherungsleistungen");
    private static final String HAFTUNG_AKONTOZAHLUNGEN_STR = MaskNames.getString("input.liability") + "/"
        + MaskNames.getString("input.akonto");
    private static final String KAPITALISIERUNG_STR = MaskNames.getString("input.capitalisation");
    private static final String ERGEBNISSE_DIREKTSCHADEN_AND_REGRESS_STR = LeonardoMessages
        .getString("RTFsTagsPanel.ergebnisseDirektschadenUndRegress");
    private static final String ERGEBNISSE_GESAMTSCHADEN_STR = LeonardoMessages
        .getString("RTFsTagsPanel.ergebnisseGesamtschaden");
    private static final String ERGEBNISSE_ZINSEN_STR = LeonardoMessages.getString("RTFsTagsPanel.ergebnisseZinsen");
    private static final String ERGEBNISSE_ERWERBSAUSFALL_STR = LeonardoMessages
        .getString("RTFsTagsPanel.ergebnisseErwerbsausfall");
    private static final String ERGEBNISSE_HAUSHALTSCHADEN_STR = LeonardoMessages
        .getString("RTFsTagsPanel.ergebnisseHaushaltschaden");
    private static final String ERGEBNISSE_BETREUUNGSSCHADEN_STR = LeonardoMessages
        .getString("RTFsTagsPanel.ergebnisseBetreuungsschaden");
    private static final String ERGEBNISSE_KOSTEN_STR = LeonardoMessages.getString("RTFsTagsPanel.ergebnisseKosten");
    private static final String ERGEBNISSE_WEITERER_SCHADEN_STR = LeonardoMessages
        .getString("RTFsTagsPanel.ergebnisseWeitererSchaden");

    private static final String GRAFIKEN_STR = LeonardoMessages.getString("RTFsTagsPanel.grafiken");
    private static final String NOTES_STR = LeonardoMessages.getString("notice.title");

    /**
     * Resolves the same key as KAPITALISIERUNG_STR, so both constants hold equal text.
     */
    private static final String KAPITALISIERUNG_ZINSEN_STR = MaskNames.getString("input.capitalisation");

    private static final String ERGEBNISSE_DEATH_STR = TitlesMessages.getString("reports");

    private ObjectSpaceManager manager;

    private RTFStringsPanel rtfStringsPanel;

    public RTFsTagsPanel(ObjectSpaceManager manager) {
        this.manager = manager;
        initialize();

    }

    private void initialize() {
        setLayout(new BorderLayout());
        setBorder(BorderFactory.createEmptyBorder(5, 5, 5, 5));

        // The combo goes above the list panel; its first added item becomes the selected one
        // without firing the listener, which is added afterwards.
        add(getCategoriesComboBox(manager.getCaseKind()), BorderLayout.NORTH);

        // case kind 0 is the invalidity case, anything else the death case
        boolean invalidity = manager.getCaseKind() == 0;
        rtfStringsPanel = new RTFStringsPanel(invalidity);
        // The initial content must agree with the combo's first item, the basic-data title,
        // because no action event fires for it.
        rtfStringsPanel.setContent(invalidity ? new StringsGrunddatenIV() : new StringsGrunddatenDeath());
        add(rtfStringsPanel, BorderLayout.CENTER);
    }

    private JComboBox<String> getCategoriesComboBox(int caseKind) {

        final JComboBox<String> categoriesComboBox = new JComboBox<>();

        // Both branches add eight categories in the same order; only the fifth and sixth constants
        // differ between the invalidity and death cases.
        if (0 == caseKind) {

            categoriesComboBox.addItem(GRUNDDATEN_STR);
            categoriesComboBox.addItem(SCHADEN_STR);
            categoriesComboBox.addItem(VERSICHERUNGSLEISTUNGEN_STR);
            categoriesComboBox.addItem(HAFTUNG_AKONTOZAHLUNGEN_STR);
            categoriesComboBox.addItem(KAPITALISIERUNG_STR);
            categoriesComboBox.addItem(ERGEBNISSE_DIREKTSCHADEN_AND_REGRESS_STR);
            categoriesComboBox.addItem(GRAFIKEN_STR);
            categoriesComboBox.addItem(NOTES_STR);

        } else {

            categoriesComboBox.addItem(GRUNDDATEN_STR);
            categoriesComboBox.addItem(SCHADEN_STR);
            categoriesComboBox.addItem(VERSICHERUNGSLEISTUNGEN_STR);
            categoriesComboBox.addItem(HAFTUNG_AKONTOZAHLUNGEN_STR);
            categoriesComboBox.addItem(KAPITALISIERUNG_ZINSEN_STR);
            categoriesComboBox.addItem(ERGEBNISSE_DEATH_STR);
            categoriesComboBox.addItem(GRAFIKEN_STR);
            categoriesComboBox.addItem(NOTES_STR);
        }

        categoriesComboBox.setFont(GuiKonstanten.DIALOG_BOLD_BIGGER_FONT);
        // Twelve rows is more than the eight items added, so the popup lists every category
        // without scrolling.
        categoriesComboBox.setMaximumRowCount(12);
        categoriesComboBox.addActionListener(e -> {
            // The selected item can be null when nothing is selected; equals on a constant with a
            // null argument is false, so the show methods then fall through all their checks.
            String item = (String) categoriesComboBox.getSelectedItem();
            showSelectedItem(item);

        });

        categoriesComboBox.setMinimumSize(new Dimension(20, 20));
        categoriesComboBox.setRenderer(new ComboBoxRenderer());
        return categoriesComboBox;

    }

    private void showSelectedItem(String item) {
        // The case kind is read again on each selection rather than stored, so it must match the
        // kind used when the combo was filled.
        if (manager.getCaseKind() == 0) {
            showSelectedItemInInvalidityCase(item);
        } else {
            showSelectedItemInDeathCase(item);
        }
    }

    private void showSelectedItemInDeathCase(String item) {
        // The first matching branch wins, so if two titles localize to the same text the earlier
        // category is shown.
        if (GRUNDDATEN_STR.equals(item)) {
            rtfStringsPanel.setContent(new StringsGrunddatenDeath());
        } else if (SCHADEN_STR.equals(item)) {
            rtfStringsPanel.setContent(new StringsSchadenDeath());
        } else if (VERSICHERUNGSLEISTUNGEN_STR.equals(item)) {
            rtfStringsPanel.setContent(new StringsVersicherungsleistungenDeath());
        } else if (HAFTUNG_AKONTOZAHLUNGEN_STR.equals(item)) {
            rtfStringsPanel.setContent(new StringsHaftungDeath());
        } else if (KAPITALISIERUNG_ZINSEN_STR.equals(item)) {
            rtfStringsPanel.setContent(new StringsKapitalisierungDeath());
        } else if (ERGEBNISSE_DEATH_STR.equals(item)) {
            rtfStringsPanel.setContent(new StringsErgebnisseDeath());
        } else if (GRAFIKEN_STR.equals(item)) {
            rtfStringsPanel.setContent(new StringsGrafikenDeath());
        } else if (NOTES_STR.equals(item)) {
            rtfStringsPanel.setContent(new StringsNoticesDeath());
        } else {
            // An unknown or null item empties the panel.
            rtfStringsPanel.setContent(null);
        }
    }

    private void showSelectedItemInInvalidityCase(String item) {
        // Clears first, so an item that matches none of the branches leaves the panel empty.
        rtfStringsPanel.setContent(null);
        if (GRUNDDATEN_STR.equals(item)) {
            rtfStringsPanel.setContent(new StringsGrunddatenIV());
        } else if (SCHADEN_STR.equals(item)) {
            rtfStringsPanel.setContent(new StringsSchadenIV());
        } else if (VERSICHERUNGSLEISTUNGEN_STR.equals(item)) {
            rtfStringsPanel.setContent(new StringsVersicherungsleistungenIV());
        } else if (HAFTUNG_AKONTOZAHLUNGEN_STR.equals(item)) {
            rtfStringsPanel.setContent(new StringsHaftungIV());
        } else if (KAPITALISIERUNG_STR.equals(item)) {
            rtfStringsPanel.setContent(new StringsKapitalisierungIV());
        } else if (ERGEBNISSE_DIREKTSCHADEN_AND_REGRESS_STR.equals(item)) {
            rtfStringsPanel.setContent(new StringsErgebnisseDirektschadenAndRegressIV());
        } else if (GRAFIKEN_STR.equals(item)) {
            rtfStringsPanel.setContent(new StringsGrafikenIV());
        } else if (NOTES_STR.equals(item)) {
            rtfStringsPanel.setContent(new StringsNoticesIV());
        } else if (ERGEBNISSE_GESAMTSCHADEN_STR.equals(item)) {
            rtfStringsPanel.setContent(new StringsErgebnisseGesamtschadenIV());
        } else if(ERGEBNISSE_ZINSEN_STR.equals(item)) {
            rtfStringsPanel.setContent(new StringsErgebnisseZinsenIV());
        } else if(ERGEBNISSE_ERWERBSAUSFALL_STR.equals(item)) {
            rtfStringsPanel.setContent(new StringsErgebnisseErwerbsausfallIV());
        } else if(ERGEBNISSE_HAUSHALTSCHADEN_STR.equals(item)) {
            rtfStringsPanel.setContent(new StringsErgebnisseHaushaltschadenIV());
        } else if(ERGEBNISSE_BETREUUNGSSCHADEN_STR.equals(item)) {
            rtfStringsPanel.setContent(new StringsErgebnisseBetreuungsschadenIV());
        } else if(ERGEBNISSE_KOSTEN_STR.equals(item)) {
            rtfStringsPanel.setContent(new StringsErgebnisseKostenIV());
        } else if(ERGEBNISSE_WEITERER_SCHADEN_STR.equals(item)) {
            rtfStringsPanel.setContent(new StringsErgebnisseWeitererSchadenIV());
        }
    }

    /**
     * An inner class so it can read the manager's big-font setting on every render; the font
     * follows that setting without rebuilding the combo.
     */
    class ComboBoxRenderer extends DefaultListCellRenderer {

        @Override
        public Component getListCellRendererComponent(JList<?> list, Object value, int index, boolean isSelected,
            boolean cellHasFocus) {

            // The default renderer supplies text, colours and selection state; only the font is
            // replaced.
            Component comp = super.getListCellRendererComponent(list, value, index, isSelected, cellHasFocus);
            comp.setFont(manager.getLeonardoApplication().isBigFont() ? GuiKonstanten.DIALOG_PLAIN_BIG_FONT
                : GuiKonstanten.DIALOG_PLAIN_FONT);
            return comp;
        }

    }

}
