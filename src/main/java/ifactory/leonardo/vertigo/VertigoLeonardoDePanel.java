/*
 * Builds a tabbed Swing panel that shows imported pension and cost-refund data beside a case's own
 * data, and reads the user's choices back. The tab pane, the Grunddaten panel and the
 * Kostenerstattungen panel are created lazily, and the constructor already triggers that through
 * initialize. fill resolves the partner person, fills the basic data, adds partner, child and
 * other-person pension tabs on the first call, and loads the refund table. Later fills reuse the
 * existing panels and clear their models. retrieveZasData reads every panel back into one
 * ZasDaten, so it must follow a fill, because the person panels stay null until then.
 */
package ifactory.leonardo.vertigo;

import com.calbetra.leonardo.gui.messages.DialogMessages;
import com.calbetra.leonardo.gui.messages.LeonardoMessages;
import com.calbetra.leonardo.gui.messages.VertigoMessages;

import ifactory.leonardo.gui.dialogs.DocumentWindow;
import ifactory.leonardo.model.LeonardoCase;

import java.awt.BorderLayout;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Optional;

import javax.swing.Icon;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTabbedPane;

public class VertigoLeonardoDePanel extends JPanel {

    /**
     * hasOverlaps and updateGrunddatenWarningIcon read this field directly instead of calling
     * getTabbedPane, so they depend on the constructor having built it.
     */
    private JTabbedPane tabbedPane;

    private VertigoGrunddatenPanel grunddatenPanel;

    /**
     * Used only by retrieveZasData, to switch the main scenario's document window to a mask.
     */
    private final LeonardoCase leonardoCase;

    /**
     * Passed to the Grunddaten panel. When false, fillKostenerstattungen also merges the case's
     * own refunds and refreshes the panel's list of new entries.
     */
    private final boolean newCase;

    /**
     * Null until the first fillPartnerTab, then reused. retrieveZasData and hasVertigoPartner
     * dereference it without a null check.
     */
    private VertigoLeoRentePanel partnerPanel;

    /**
     * Holds one panel per child, in the order of childrenData, and is never rebuilt after the
     * first fill. A refill therefore needs at least as many children as there are panels, and any
     * extra children in the new data get no panel.
     */
    private ArrayList<VertigoLeoRentePanel> childrenPanels;

    /**
     * Same life cycle as childrenPanels, indexed by position in the Grunddaten list of further
     * persons.
     */
    private ArrayList<VertigoLeoRentePanel> otherPersonsPanels;

    private VertigoLeoKostenerstattungenPanel kostenerstattungenPanel;

    private final VertigoDialog vertigoDialog;

    /**
     * The case's own data from the last fill, and it may be null. findCaseRente and
     * fillKostenerstattungen read it afterwards.
     */
    private ZasDaten caseData;

    public VertigoLeonardoDePanel(LeonardoCase leonardoCase, boolean newCase, VertigoDialog vertigoDialog) {
        this.leonardoCase = leonardoCase;
        this.vertigoDialog = vertigoDialog;
        this.newCase = newCase;
        initialize();
    }

    private void initialize() {
        this.setLayout(new java.awt.BorderLayout());

        this.add(getTabbedPane(), BorderLayout.CENTER);
    }

    private JTabbedPane getTabbedPane() {
        if (this.tabbedPane == null) {
            this.tabbedPane = new JTabbedPane();
            // Each tab is inserted at index 0, so the later insert moves this one to index 1.
            // Grunddaten ends up at index 0, which selectGrunddatenTab relies on.
            this.tabbedPane.insertTab(DialogMessages.getString("insurances.payment.kind.cost"), null, new JScrollPane(getKostenerstattungenPanel()), null, 0);
            this.tabbedPane.insertTab(LeonardoMessages.getString("annahmen.dialog.title"), null, new JScrollPane(getGrunddatenPanel()), null, 0);
        }
        return this.tabbedPane;
    }

    private VertigoLeoKostenerstattungenPanel getKostenerstattungenPanel() {
        if (this.kostenerstattungenPanel == null) {
            this.kostenerstattungenPanel = new VertigoLeoKostenerstattungenPanel(vertigoDialog);
        }
        return this.kostenerstattungenPanel;
    }

    private VertigoGrunddatenPanel getGrunddatenPanel() {
        if (this.grunddatenPanel == null) {
            this.grunddatenPanel = new VertigoGrunddatenPanel(vertigoDialog, newCase);
            // Laying the panel out with null values and empty lists gives it its components before
            // any data arrives, so retrieval works even on a blank case.
            this.grunddatenPanel.layoutGrunddatenPanel(null, null, List.of(), List.of());
        }

        return this.grunddatenPanel;
    }

    public void fill(ZasDaten vertigoData, ZasDaten caseData) {
        this.caseData = caseData;
        // Runs fillVertigoFields before the refunds, so caseData is already stored when
        // fillKostenerstattungen reads it.
        fillVertigoFields(vertigoData, caseData);
        fillKostenerstattungen(vertigoData.getKostenerstattungen());
    }

    public void fillVertigoFields(ZasDaten vertigoData, ZasDaten caseData) {
        // get and resolve witwer person
        VertigoWeiterePersonen.resolveInto(vertigoData, VertigoUtils.getPartnerRenteType(vertigoData.getRenten(), vertigoDialog));

        // Uses the field directly rather than the getter; it is non-null because the constructor
        // built the Grunddaten tab.
        VertigoUtils.fillVertigoFields(vertigoData, caseData, this.grunddatenPanel);

        fillPartnerTab(vertigoData);

        // get the children data
        List<PersonDto> childrenData = VertigoUtils.getChildrenData(vertigoData.getRenten(), true);
        // With no case data, the panels get null as their case pensions and only the imported ones
        // are shown.
        fillChildrenTabs(childrenData, vertigoData.getRenten(), caseData != null ? caseData.getRenten() : null);

        List<PersonDto> otherPersonsData = vertigoData.getGrunddaten().getWeiterePersonen();
        fillOtherPersonsTabs(otherPersonsData, vertigoData.getRenten(), caseData != null ? caseData.getRenten() : null);
    }

    private void fillPartnerTab(ZasDaten vertigoData) {
        // insert or refresh partnerPanel
        boolean tabExists = false;
        if (partnerPanel != null) {
            // update the model
            partnerPanel.getModel().clear();
            tabExists = true;
        } else {
            partnerPanel = new VertigoLeoPartnerRentePanel(vertigoDialog, RentenDto.RENTEN_TYPE.WITWEN_RENTE); // default to WITWEN_RENTE
            partnerPanel.setPensionId("pension-witwe"); // default to witwen for the table
        }
        // The second argument is the first case pension of type WITWEN_RENTE, or null when the
        // case has none.
        partnerPanel.fillPartnerRente(
                vertigoData.getRenten(),
                findCaseRente(RentenDto.RENTEN_TYPE.WITWEN_RENTE)
        );

        partnerPanel.updateMergeRadioButton();

        if (!tabExists) {
            // The tab is shown only when the table received rows. The panel still exists, and
            // retrieveZasData still reads it.
            if (partnerPanel.getModel().getRowCount() > 0) {
                String witweRenteStr = DialogMessages.getString("insurances.payment.denomination.witwe");
                this.getTabbedPane().addTab(witweRenteStr, new JScrollPane(partnerPanel));
            }
        }
    }

    private void fillChildrenTabs(List<PersonDto> childrenData, List<RentenDto> vertigoRenten, List<RentenDto> caseRenten) {
        // insert or refresh children tabs
        String waisenrenteStr = DialogMessages.getString("insurances.payment.denomination.waisen");
        if (childrenPanels != null) {
            int i = 0;
            for (VertigoLeoRentePanel childPanel : childrenPanels) {
                // update the model
                childPanel.getModel().clear();
                // Throws IndexOutOfBoundsException if the new data has fewer children than there
                // are existing panels.
                PersonDto childData = childrenData.get(i);
                childPanel.setChildDataAndIndex(childData, i);
                childPanel.fillKinderRente(childData, true, vertigoRenten, caseRenten);

                childPanel.updateMergeRadioButton();
                i++;
            }
        } else {
            childrenPanels = new ArrayList<>();
            int i = 0;
            for (PersonDto childData : childrenData) {
                VertigoLeoRentePanel childPanel = new VertigoLeoRentePanel(
                        vertigoDialog,
                        RentenDto.RENTEN_TYPE.KINDER_RENTE
                );
                childPanel.setChildDataAndIndex(childData, i);

                childPanel.fillKinderRente(childData, true, vertigoRenten, caseRenten);

                childPanel.updateMergeRadioButton();

                childrenPanels.add(childPanel);
                i++;
                // The tab title is the localized text, a space, then the child's first name. The
                // index i was already advanced, but the title does not use it.
                if (childPanel.getModel().getRowCount() > 0) {
                    this.getTabbedPane().addTab(
                            waisenrenteStr + " " + childData.getVorname(),
                            new JScrollPane(childPanel)
                    );
                }
            }
        }
    }

    private void fillOtherPersonsTabs(List<PersonDto> otherPersonsData, List<RentenDto> vertigoRenten, List<RentenDto> caseRenten) {
        String otherPersonStr = DialogMessages.getString("Weitere_Person");
        if (otherPersonsPanels != null) {
            int i = 0;
            for (VertigoLeoRentePanel otherPersonPanel : otherPersonsPanels) {
                // update the model
                otherPersonPanel.getModel().clear();

                // Positional match as with children, so fewer persons than panels throws here.
                PersonDto otherPersonData = otherPersonsData.get(i);
                otherPersonPanel.setPersonIndex(i);
                otherPersonPanel.setPensionId("other-person-pension");
                otherPersonPanel.fillOtherPersonRente(otherPersonData, vertigoRenten, caseRenten);
                otherPersonPanel.updateMergeRadioButton();
                i++;
            }
        } else {
            otherPersonsPanels = new ArrayList<>();
            int i = 0;
            for (PersonDto otherPersonData : otherPersonsData) {
                VertigoLeoRentePanel otherPersonPanel = new VertigoLeoRentePanel(vertigoDialog, RentenDto.RENTEN_TYPE.OTHER_PERSON_RENTE);
                otherPersonPanel.setPersonIndex(i);
                otherPersonPanel.setPensionId("other-person-pension");
                otherPersonPanel.fillOtherPersonRente(otherPersonData, vertigoRenten, caseRenten);
                otherPersonPanel.updateMergeRadioButton();
                otherPersonsPanels.add(otherPersonPanel);
                i++;
                if (otherPersonPanel.getModel().getRowCount() > 0) {
                    this.getTabbedPane().addTab(
                            otherPersonStr + " " + otherPersonData.getVorname(),
                            new JScrollPane(otherPersonPanel)
                    );
                }
            }
        }
    }

    public ZasDaten retrieveZasData(String ahvNummer) {
        // Grunddaten
        ((DocumentWindow)this.leonardoCase.getMainScenario().getView()).setCurrentMask("input.basic.persons");
        // Grunddaten is read first because each pension panel's retrieveData takes it as input.
        GrunddatenDto grunddaten = this.getGrunddatenPanel().retrieveData();
        List<KostenerstattungDto> kostenerstattungen = this.getKostenerstattungenPanel().retrieveData();

        ArrayList<RentenDto> renten = new ArrayList<>();

        // Pensions are collected partner first, then children and other persons in panel order. A
        // panel that returns an empty Optional adds nothing.
        this.partnerPanel.retrieveData(grunddaten).ifPresent(renten::add);

        this.childrenPanels.stream()
                .map(panel -> panel.retrieveData(grunddaten))
                .filter(Optional::isPresent)
                .map(Optional::get)
                .forEach(renten::add);

        this.otherPersonsPanels.stream()
                .map(panel -> panel.retrieveData(grunddaten))
                .filter(Optional::isPresent)
                .map(Optional::get)
                .forEach(renten::add);

        return ZasDaten.builder()
                .ahvNummer(ahvNummer)
                .grunddaten(grunddaten)
                .kostenerstattungen(kostenerstattungen)
                .renten(renten)
                .mergeKostenerstattungen(this.getKostenerstattungenPanel().isMergeSelected())
                .build();
    }

    public void fillKostenerstattungen(List<KostenerstattungDto> kostenerstattungen) {
        VertigoLeoKostenerstattungenTableModel model = getKostenerstattungenPanel().getModel();
        // Clearing first keeps repeated calls from stacking duplicate rows.
        model.clear();
        Calendar vonCal = vertigoDialog.getVonCal();
        Calendar bisCal = vertigoDialog.getBisCal();
        // Fill the table with all kostenerstattungen data
        // and all the given leonardo vertigo cases kostenerstattungen
        for(KostenerstattungDto dto: kostenerstattungen) {
            // Every row gets the same from and to calendars taken from the dialog.
            model.addRow(dto, vonCal, bisCal);
        }
        // Sorting happens before the case's own refunds are merged, so only the imported rows are
        // sorted here.
        model.sort();
        if (!newCase) {
            getKostenerstattungenPanel().addLeonardoKostenerstattungen(caseData != null ? caseData.getKostenerstattungen() : null);
        }

        // Converts only when the refunds contain a foreign currency and the preferences hold
        // values for it; otherwise amounts stay as imported.
        if(vertigoDialog.hasForeignCurrency(kostenerstattungen) && vertigoDialog.hasForeignCurrencyValuesInPreferences(kostenerstattungen)) {
            model.convertForeignCurrency(vertigoDialog.getLeonardoPreferences());
        }

        // Runs last, after merging and conversion, so it sees the final table contents.
        if (!newCase) {
            getKostenerstattungenPanel().updateNewVertigoLeistungenVec();
        }
    }

    private RentenDto findCaseRente(RentenDto.RENTEN_TYPE type) {
        // Returns null when no case data or no pension list exists, and also when no pension
        // matches the type.
        if (caseData == null || caseData.getRenten() == null) {
            return null;
        }
        // Only the first pension of the type, in list order, is returned; any later duplicates are
        // ignored.
        return caseData.getRenten().stream().filter(r -> r.getTyp() == type).findFirst().orElse(null);
    }

    public void selectGrunddatenTab() {
        // Index 0 is the Grunddaten tab, because of the insertion order in getTabbedPane.
        this.getTabbedPane().setSelectedIndex(0);
    }

    /**
     * Checks the partner and child panels and marks each tab. Other-person panels are not tested.
     */
    public boolean hasOverlaps() {
        boolean foundOverlaps = false;

        if (partnerPanel != null) {
            boolean hasOverlaps = partnerPanel.testOverlaps();
            // testOverlaps is called before the OR, so every panel is tested and its icon updated
            // even after an overlap was found.
            foundOverlaps = foundOverlaps || hasOverlaps;
            // Each panel sits in a JScrollPane, so its parent is the viewport and the viewport's
            // parent is the tab component. A panel that never got a tab yields -1 and is left
            // unmarked.
            int index = tabbedPane.indexOfComponent(partnerPanel.getParent() != null ? partnerPanel.getParent().getParent() : null);
            if (index != -1) {
                Icon icon = hasOverlaps ? VertigoDialog.warningIcon : null;
                // Passing null removes an earlier warning icon once the overlap is gone.
                tabbedPane.setIconAt(index, icon);
                tabbedPane.setToolTipTextAt(index, hasOverlaps ? VertigoMessages.getString("vertigoOverlapTooltip") : null);
            }
        }

        if (childrenPanels != null) {
            for (VertigoLeoRentePanel childPanel : childrenPanels) {
                boolean hasOverlaps = childPanel.testOverlaps();
                foundOverlaps = foundOverlaps || hasOverlaps;
                int index = tabbedPane.indexOfComponent(childPanel.getParent() != null ? childPanel.getParent().getParent() : null);
                if (index != -1) {
                    Icon icon = hasOverlaps ? VertigoDialog.warningIcon : null;
                    tabbedPane.setIconAt(index, icon);
                    tabbedPane.setToolTipTextAt(index, hasOverlaps ? VertigoMessages.getString("vertigoOverlapTooltip") : null);
                }
            }
        }
        return foundOverlaps;
    }

    public boolean isSamePersons() {
        return getGrunddatenPanel().isSamePersons();
    }

    public Calendar getUt() {
        return getGrunddatenPanel().getUt();
    }

    public void updateGrunddatenWarningIcon(boolean ttWarning, boolean civilStatusWarning) {
        // No null checks here, since the Grunddaten panel is always wrapped in its tab by the
        // constructor.
        int index = tabbedPane.indexOfComponent(grunddatenPanel.getParent().getParent());
        if (index != -1) {
            Icon icon = ttWarning || civilStatusWarning ? VertigoDialog.warningIcon : null;
            tabbedPane.setIconAt(index, icon);
            String warningStr = getWarningStr(ttWarning, civilStatusWarning);
            tabbedPane.setToolTipTextAt(index, warningStr);
        }
    }

    /**
     * Both flags give the two texts joined by a comma and space, one flag gives just its text, and
     * neither gives null, which clears the tooltip.
     */
    private String getWarningStr(boolean ttWarning, boolean civilStatusWarning) {
        String ttWarningStr = ttWarning ? VertigoMessages.getString("vertigoNoTtTooltip") : null;
        String civilStatusWarningStr = civilStatusWarning ? VertigoMessages.getString("vertigoNoCivilStatusTooltip") : null;
        if (ttWarningStr != null) {
            if (civilStatusWarningStr != null) {
                return ttWarningStr + ", " + civilStatusWarningStr;
            } else {
                return ttWarningStr;
            }
        } else {
            return civilStatusWarningStr;
        }
    }

    public boolean hasVertigoPartner() {
        // Throws NullPointerException if called before the first fill, because partnerPanel is
        // created there.
        return partnerPanel.getModel().getRowCount() > 0;
    }

    public boolean isPastKostenerstattungen() {
        return getKostenerstattungenPanel().isPastKostenerstattungen();
    }

    public Calendar getAdjustedRt() {
        return getKostenerstattungenPanel().getAdjustedRt();
    }

    public String getCivilStatusItem() {
        return getGrunddatenPanel().getCivilStatusItem();
    }

    /**
     * Uses the same condition as fillKostenerstattungen but converts the rows already in the
     * model, without reloading them.
     */
    public void convertForeignCurrency(List<KostenerstattungDto> kostenerstattungen) {
        if(this.vertigoDialog.hasForeignCurrency(kostenerstattungen) && this.vertigoDialog.hasForeignCurrencyValuesInPreferences(kostenerstattungen)) {
            getKostenerstattungenPanel().getModel().convertForeignCurrency(this.vertigoDialog.getLeonardoPreferences());
        }
    }
}
