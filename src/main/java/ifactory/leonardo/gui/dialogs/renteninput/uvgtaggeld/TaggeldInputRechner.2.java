package ifactory.leonardo.gui.dialogs.renteninput.uvgtaggeld;
import com.calbetra.leonardo.gui.messages.DialogMessages;
import com.calbetra.leonardo.gui.messages.InputMessages;
import com.calbetra.leonardo.gui.messages.LeonardoMessages;
import com.calbetra.leonardo.swing.LeoAlert;
import com.calbetra.leonardo.swing.NavigationListener;
import ifactory.leonardo.gui.dialogs.renteninput.ivahv.OverviewRentenPeriodsTableModel;
import ifactory.leonardo.gui.masks.input.invalidity.InsurancePanel;
import ifactory.leonardo.model.NamedBoolean;
import ifactory.leonardo.model.NamedInteger;
import ifactory.leonardo.model.NamedObject;
import ifactory.leonardo.model.NamedPerson;
import ifactory.leonardo.model.NamedVector;
import ifactory.leonardo.model.ObjectNotDeclaredError;
import ifactory.leonardo.model.ObjectSpaceManager;
import ifactory.leonardo.model.Queries;
import ifactory.tgm.TaggeldChartHandler;
import ifactory.util.FrameUtils;
import ifactory.util.VisibilityUtils;

import java.awt.BorderLayout;
import java.awt.CardLayout;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Toolkit;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Date;
import java.util.Enumeration;
import java.util.List;
import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.SwingUtilities;
import javax.swing.UIManager;

public final class TaggeldInputRechner extends JDialog implements NavigationListener {

    /**
     * Current page, 1 to 4, matching the card names "page1" to "page4". saveBookmark stores it so
     * the dialog can reopen at the same page.
     */
    private int mode = 1;

    private JFrame owner;
    private JButton okButton;
    private JButton backButton;
    private JCheckBox noIvRentenCheckboxButton;

    private Calendar utCal;
    private ObjectSpaceManager manager;
    private TaggeldOverviewPanel overviewPanel;
    private SpitalabzugPanel spitalabzugPanel;

    private OverviewRentenPeriodsTableModel ivRentenOverviewModel;

    private JScrollPane verteilungScrollPane;

    private TaggeldZusammenstellungTableModel taggeldZusammenstellungTableModel;

    private TaggeldKoordinationTableModel taggeldKoordinationTableModel;
    private TaggeldKoordinationTableModel koordinationTotalTableModel;

    private transient List<EinbussenAndMehrkostenRow> mehrkostenRows;
    private transient List<EinbussenAndMehrkostenRow> einbussenRows;

    private boolean hasIvValues;

    private NamedVector getVersicherterPeriodsNamedVector() {
        NamedVector versicherterPeriodsVec = null;
        try {
            // Returns null when nothing is stored under this name.
            versicherterPeriodsVec = (NamedVector) manager.findObject("taggeldVersicherterPeriodsTableModel");
        } catch (ObjectNotDeclaredError e) {

        }
        return versicherterPeriodsVec;
    }

    private void restoreMehrkostenRows() {
        NamedVector mehrkosten = null;
        try {
            mehrkosten = (NamedVector) manager.findObject("taggeldMehrkostenRows");
            // The list is created only after findObject succeeds. If nothing is stored,
            // mehrkostenRows keeps its previous value, which is null in a new dialog, and
            // saveAllData then removes the entry. The entry order von, bis, betrag, comment must
            // match saveMehrkostenEinbussenRows.
            mehrkostenRows = new ArrayList<>();
            List<Object> value = (List<Object>) mehrkosten.getValue();
            for (int i = 0; i < value.size(); i++) {
                List<Object> vec = (List<Object>) value.get(i);
                EinbussenAndMehrkostenRow row = new EinbussenAndMehrkostenRow();
                row.setVon((Date) vec.get(0));
                row.setBis((Date) vec.get(1));
                row.setBetrag((Integer) vec.get(2));
                row.setComment((String) vec.get(3));
                mehrkostenRows.add(row);
            }
        } catch (ObjectNotDeclaredError e) {

        }
    }

    private void restoreEinbussenRows() {
        NamedVector einbussen = null;
        try {
            einbussen = (NamedVector) manager.findObject("taggeldEinbussenRows");
            // Same rules as restoreMehrkostenRows: the field stays unchanged when nothing is
            // stored, and the entry order matches saveMehrkostenEinbussenRows.
            einbussenRows = new ArrayList<>();
            List<Object> value = (List<Object>) einbussen.getValue();
            for (int i = 0; i < value.size(); i++) {
                List<Object> vec = (List<Object>) value.get(i);
                EinbussenAndMehrkostenRow row = new EinbussenAndMehrkostenRow();
                row.setVon((Date) vec.get(0));
                row.setBis((Date) vec.get(1));
                row.setBetrag((Integer) vec.get(2));
                row.setComment((String) vec.get(3));
                einbussenRows.add(row);
            }
        } catch (ObjectNotDeclaredError e) {

        }
    }

    private void restoreKoordinationTable() {
        NamedVector koordinationVec = null;
        try {
            koordinationVec = (NamedVector) manager.findObject("taggeldKoordinationTableModel");
        } catch (ObjectNotDeclaredError e) {

        }
        if (koordinationVec != null) {
            taggeldKoordinationTableModel.clear();
            List<Object> value = (List<Object>) koordinationVec.getValue();
            for (int i = 0; i < value.size(); i++) {
                // Only stored indices 0 to 5, 7, 8, 10 and 11 are read back, and 6 and 9 are
                // skipped. These positions must match what saveKoordinationTableModel writes
                // through getRealValueAt. addRow takes iv and uv before mehrkosten and einbussen,
                // which is not the stored order.
                List<Object> row = (List<Object>) value.get(i);
                Float auf = (Float) row.get(0);
                Date von = (Date) row.get(1);
                Date bis = (Date) row.get(2);
                Integer validProJahr = (Integer) row.get(3);
                Integer invalidProJahr = (Integer) row.get(4);
                Integer famzProJahr = (Integer) row.get(5);
                Integer mehrkosten = (Integer) row.get(7);
                Integer einbussen = (Integer) row.get(8);
                Float iv = (Float) row.get(10);
                Float uv = (Float) row.get(11);
                taggeldKoordinationTableModel.addRow(auf, von, bis, validProJahr, invalidProJahr, famzProJahr, iv, uv, mehrkosten, einbussen);
            }
            // The total table is rebuilt only when at least one row was restored.
            if (!value.isEmpty()) {
                koordinationTotalTableModel.fireTableStructureChanged();
                configureKoordinationTotalTable();
                updateKoordinationTotalTableWidth();
                updateKoordinationTotalTable();
            }
            taggeldZusammenstellungTableModel.fireTableStructureChanged();

            updateZusammenstellungTable();
            taggeldKoordinationTableModel.setRed(true);
            updateKoordinationTableHeight();
            // The width is computed again after pending events run, once the restored table has
            // its final layout.
            SwingUtilities.invokeLater(this::updateKoordinationTotalTableWidth);
        }
    }

    private void restoreZusammenstellungTable() {
        NamedVector zusammenstellungVec = null;
        try {
            zusammenstellungVec = (NamedVector) manager.findObject("taggeldZusammenstellungTableModel");
        } catch (ObjectNotDeclaredError e) {

        }
        if (zusammenstellungVec != null) {
            NamedVector koordinationVec = null;
            try {
                koordinationVec = (NamedVector) manager.findObject("taggeldKoordinationTableModel");
            } catch (ObjectNotDeclaredError e) {

            }
            if (koordinationVec == null) {
                // With no stored coordination table, the IV import runs with the no-IV box forced
                // on. The user's own choice is put back right after.
                boolean noIvSelected = noIvRentenCheckboxButton.isSelected();
                noIvRentenCheckboxButton.setSelected(true);
                importIvInsurancesToKoordinationtable();
                noIvRentenCheckboxButton.setSelected(noIvSelected);
            }
            taggeldZusammenstellungTableModel.clear();
            List<Object> value = (List<Object>) zusammenstellungVec.getValue();
            for (int i = 0; i < value.size(); i++) {
                List<Object> row = (List<Object>) value.get(i);
                Float ivGrad = (Float) row.get(0);
                Date von = (Date) row.get(1);
                Date bis = (Date) row.get(2);
                Integer days = (Integer) row.get(3);
                Float taggeldAnsatz = (Float) row.get(4);
                // Rows with fewer than 7 entries have no coordinated Taggeld value, so it stays
                // null. The total is always the last entry: index 5 in a 6-entry row, index 6 in a
                // 7-entry row. Rows are saved with getColumnCount, so their length follows the
                // columns at save time.
                Float koordTaggeld = row.size() < 7 ? null : (Float) row.get(5);
                Float total = (Float) row.get(row.size() - 1);
                taggeldZusammenstellungTableModel.addRow(ivGrad, von, bis, days, taggeldAnsatz, koordTaggeld, total);
            }
            // Recalculation and the chart refresh run only when the stored table is empty. A
            // non-empty table is shown as stored.
            if (value.isEmpty()) {
                updateZusammenstellungTable();
                updateChart();
            }
        }
    }

    private void updatePersons() {
        try {
            partner = (NamedPerson) manager.findObject("partner");
            // A partner without a birthdate counts as no partner, so hasPartner() returns false.
            if (partner.getField("birthdate").getValue() == null) {
                partner = null;
            }
        } catch (ObjectNotDeclaredError e) {

        }

        List<NamedObject> lQuery = manager.queryObjects(Queries.getErfasstePersonenQuery());
        Enumeration<NamedObject> i = Collections.enumeration(lQuery);
        while (i.hasMoreElements()) {
            NamedPerson lObject = (NamedPerson) i.nextElement();
            // A person counts as a child only if it is not harmed or partner, has a non-empty
            // bezeichnung, and its relative name starts with "child". hasChildren is only ever set
            // to true here and never reset.
            if (!lObject.getName().equals("harmed")) {
                if (!lObject.getName().equals("partner")) {
                    if (lObject.getAttribute("bezeichnung") != null &&
                            !lObject.getAttribute("bezeichnung").equals("")) {
                        if (lObject.getRelativeName().startsWith("child")) {
                            hasChildren = true;
                        }
                    }
                }
            }
        }
    }

    private NamedPerson partner;
    private boolean hasChildren;

    public NamedPerson getPartner() {
        return partner;
    }

    public boolean hasChildren() {
        return hasChildren;
    }

    /**
     * Stored order: UT date, one entry that is not compared, hasPartner, hasChildren. Any
     * difference, or no stored data at all, gives false. The result is only as current as partner
     * and hasChildren, which updatePersons sets.
     */
    public boolean sameBasicData() {
        NamedVector basicDataVec = null;
        try {
            basicDataVec = (NamedVector) manager.findObject("taggeldInputRechnerBasicData");
            List<Object> value = (List<Object>) basicDataVec.getValue();
            int index = 0;
            Date savedUtDate = (Date) value.get(index++);
            // the second entry is stored but not compared
            value.get(index++);
            boolean savedHasPartner = (Boolean) value.get(index++);
            boolean savedHasChildren = (Boolean) value.get(index);
            if (!utCal.getTime().equals(savedUtDate)) {
                return false;
            }
            if (hasPartner() != savedHasPartner) {
                return false;
            }
            return hasChildren == savedHasChildren;
        } catch (ObjectNotDeclaredError e) {
            return false;
        }
    }

    public boolean hasPartner() {
        return partner != null;
    }

    private void initialize() {
        Integer strutWidth = (Integer)UIManager.get( "ScrollBar.width" );
        strut = Box.createHorizontalStrut(strutWidth );
        setDefaultCloseOperation(JDialog.DISPOSE_ON_CLOSE);
        cardsPanel = new JPanel(new CardLayout());
        // These card names must match the ones handleNext and handleBack show. The page number
        // equals mode.
        cardsPanel.add(new JScrollPane(getPageOnePanel()), "page1");
        cardsPanel.add(new JScrollPane(getPageTwoPanel()), "page2");
        cardsPanel.add(new JScrollPane(getPageThreePanel()), "page3");
        cardsPanel.add(new JScrollPane(getPageFourPanel()), "page4");

        JPanel panel = new JPanel(new BorderLayout());
        panel.add(getHeaderPanel(), BorderLayout.NORTH);
        panel.add(cardsPanel, BorderLayout.CENTER);
        panel.add(getCitationAndButtonsPanel(), BorderLayout.SOUTH);
        updateTitle();
        updateCitation();
        updateNavigationLabel();
        setContentPane(panel);
        packConsideringScreenHeight();
        FrameUtils.center(owner, this);
    }

    private JButton nextButton;
    private JPanel cardsPanel;

    private void packConsideringScreenHeight() {
        pack();
        Dimension screenDim = Toolkit.getDefaultToolkit().getScreenSize();
        Dimension dim = getSize();
        // Caps the height at the screen height minus 115 pixels and keeps the width. On a
        // 1080-pixel screen the dialog is at most 965 pixels high.
        if (dim.height > screenDim.height - 115) {
            setSize(new Dimension(dim.width, screenDim.height - 115));
        }
    }

    private JPanel getGraphicPanel() {
        // Built once; later calls return the same panel. The height is fixed at 220 pixels and the
        // preferred width is kept.
        if (graphicPanel == null) {
            graphicPanel = new JPanel();
            graphicPanel.setName("graphicPage");
            graphicPanel.setLayout(new BorderLayout());

            showIvCheckbox = new JCheckBox(LeonardoMessages.getString("taggeldInputRechner.grafik.checkbox"));
            showIvCheckbox.setSelected(true);
            showIvCheckbox.addActionListener(e -> updateChart());
            JPanel checkboxPanel = new JPanel(new FlowLayout(FlowLayout.LEFT));
            checkboxPanel.add(showIvCheckbox);

            graphicPanel.add(checkboxPanel, BorderLayout.NORTH);

            taggeldChartHandler = new TaggeldChartHandler();
            chartHandlerModel = new UvgChartHandlerModel(taggeldZusammenstellungTableModel, taggeldKoordinationTableModel);
            taggeldChartHandler.setTransparency(1f);
            graphicPanel.add(taggeldChartHandler.getChartPanel(), BorderLayout.CENTER);
            Dimension dim = graphicPanel.getPreferredSize();
            graphicPanel.setPreferredSize(new Dimension(dim.width, 220));
            graphicPanel.setBorder(BorderFactory.createEmptyBorder(0, 0, 5, 0));
        }
        return graphicPanel;
    }

    private Component strut;

    private JPanel getButtonsPanel() {
        JPanel panel = new JPanel(new FlowLayout(FlowLayout.RIGHT));
        JButton cancelButton = new JButton(DialogMessages.getString("filechooser.cancelButtonText"));
        cancelButton.addActionListener(e -> handleCancel());

        okButton = new JButton(LeonardoMessages.getString("inputRechner.okButtonText"));
        okButton.addActionListener(e -> handleOk());
        // OK and Back start disabled because the dialog opens on page 1. handleNext and handleBack
        // switch them as pages change.
        okButton.setEnabled(false);

        backButton = new JButton(InputMessages.getString("sake.button.back"));
        backButton.addActionListener(e -> handleBack());
        backButton.setEnabled(false);

        nextButton = new JButton(InputMessages.getString("sake.button.next"));
        nextButton.addActionListener(e -> handleNext());

        JButton resetDataButton = new JButton(LeonardoMessages.getString("inputRechner.resetData"));
        resetDataButton.setToolTipText(LeonardoMessages.getString("inputRechner.restDataTooltip"));
        resetDataButton.addActionListener(e -> resetData());

        panel.add(backButton);
        panel.add(nextButton);
        panel.add(getSaveButton());
        panel.add(okButton);
        panel.add(resetDataButton);
        panel.add(cancelButton);
        return panel;
    }

    private JButton saveButton;

    private JButton getSaveButton() {
        if (saveButton == null) {
            saveButton = new JButton(LeonardoMessages.getString("saveButtonText"));
            saveButton.addActionListener(e -> handleSave());
        }
        return saveButton;
    }

    private void handleSave() {
        int result = LeoAlert.showWarning(this, "dataSaveWarning", null, null);
        // Only 0 from the warning counts as confirmation. Any other answer saves nothing and
        // leaves the save button as it was.
        if (result != 0) {
            return;
        }
        saveAllData();
        setModified(false);
        signAsUnexported();
    }

    public void setModified(boolean modified) {
        getSaveButton().setEnabled(modified);
    }


    private void handleCancel() {
        setVisible(false);
        dispose();
    }

    private void signAsUnexported() {
        try {
            // If no export marker is stored, removeObject throws and the icon update below is
            // skipped.
            manager.removeObject("taggeldExported");
            insurancePanel.updateTaggeldInputRechnerIcon();
        } catch (ObjectNotDeclaredError e) {

        }
    }

    private void handleOk() {
        // Open cell edits must be stopped first so their values reach the models before validation
        // and saving.
        if (!stopEditors()) {
            return;
        }

        if (!overviewPanel.isMandatoryFieldsOk()) {
            return;
        }

        int result = LeoAlert.showWarning(this, "dataOverrideWarning", null, null);
        if (result != 0) {
            return;
        }

        // Saving happens only after the overwrite warning is confirmed, and before the data is
        // exported to the GUI.
        saveAllData();
        exportDataToGUI();
        setVisible(false);
        dispose();
    }

    /**
     * Returns false and stays on the current page when editors cannot be stopped or when
     * validation of the mandatory or hospital deduction fields fails. These checks run on every
     * page.
     */
    private boolean handleNext() {
        if (!stopEditors()) {
            return false;
        }

        if (!isMandatoryFieldsOk()) {
            return false;
        }
        if (!spitalabzugPanel.isSpitalAbzugFieldsOk()) {
            return false;
        }

        CardLayout cl = (CardLayout) (cardsPanel.getLayout());
        // Defaults for every page after page 1: Next off, OK and Back on. Each branch below turns
        // on what its target page allows.
        nextButton.setEnabled(false);
        okButton.setEnabled(true);
        backButton.setEnabled(true);
        if (mode == 1) {
            nextButton.setEnabled(true);
            mode = 2;
            cl.show(cardsPanel, "page2");

            // On page 2, OK is offered only when the no-IV box is ticked or no "regressiv" IV
            // insurance has data.
            okButton.setEnabled(noIvRentenCheckboxButton.isSelected() || !VisibilityUtils.isIvInsuranceWithData(manager, "regressiv"));

        } else if (mode == 2) {
            // Page 3 is skipped when there are no IV values. handleBack mirrors this when leaving
            // page 4.
            if (hasIvValues()) {
                nextButton.setEnabled(true);
                mode = 3;
                okButton.setEnabled(false);
                cl.show(cardsPanel, "page3");
            } else {

                nextButton.setEnabled(false);
                mode = 4;

                updatePage4();

                cl.show(cardsPanel, "page4");
            }
        } else if (mode == 3) {
            nextButton.setEnabled(false);
            mode = 4;

            updatePage4();

            cl.show(cardsPanel, "page4");
        }
        updateTitle();
        updateCitation();
        updateNavigationLabel();
        return true;
    }

    private void updatePage4() {
        boolean hasIv = hasIvValues();
        // Without IV values, the IV checkbox and the distribution pane are hidden. The pane may
        // not exist yet, hence the null check.
        showIvCheckbox.setSelected(hasIv);
        showIvCheckbox.setVisible(hasIv);
        if (verteilungScrollPane != null) {
            verteilungScrollPane.setVisible(hasIv);
        }
        updateChart();
    }

    private void saveAllData() {
        NamedVector basicDataVec = getNamedVector("taggeldInputRechnerBasicData");
        saveBasicData(basicDataVec);

        NamedVector versicherterPeriodsVec = getNamedVector("taggeldVersicherterPeriodsTableModel");
        saveVersicherterPeriodsTableModel(versicherterPeriodsVec);

        NamedVector spitalabzugPeriodsVec = getNamedVector("taggeldSpitalabzugPeriodsTableModel");
        saveSpitalabzugPeriodsTableModel(spitalabzugPeriodsVec);

        NamedVector taggeldOverviewPeriodsVec = getNamedVector("taggeldOverviewPeriodsTableModel");
        saveOverviewPeriodsTableModel(taggeldOverviewPeriodsVec);

        // Runs after the period tables are stored.
        updateTaggeldEndDate();

        NamedBoolean famz = getNamedBoolean("taggeldFamz");
        famz.setValue(getFamilienZulagenCheckBox().isSelected());
        NamedBoolean mehrkosten = getNamedBoolean("taggeldMehrkosten");
        mehrkosten.setValue(getMehrkostenCheckBox().isSelected());
        NamedBoolean einbussen = getNamedBoolean("taggeldEinbussen");
        einbussen.setValue(getEinbussenCheckBox().isSelected());

        NamedVector koordinationVec = getNamedVector("taggeldKoordinationTableModel");
        // Without IV values, the stored coordination table is removed rather than saved empty.
        // restoreKoordinationTable then finds nothing and leaves the model untouched.
        if (!hasIvValues()) {
            manager.removeObject(koordinationVec);
    	}
        else {
    	    saveKoordinationTableModel(koordinationVec, taggeldKoordinationTableModel);
        }

        // Null means no rows were restored or entered. Removing an entry that was never stored
        // throws, and that error is ignored.
        if (mehrkostenRows == null) {
            try {
                manager.removeObject("taggeldMehrkostenRows");
            } catch (ObjectNotDeclaredError e) {

            }
        } else {
            NamedVector mehrkostenVec = getNamedVector("taggeldMehrkostenRows");
            saveMehrkostenEinbussenRows(mehrkostenVec, mehrkostenRows);
        }

        if (einbussenRows == null) {
            try {
                manager.removeObject("taggeldEinbussenRows");
            } catch (ObjectNotDeclaredError e) {

            }
        } else {
            NamedVector einbussenVec = getNamedVector("taggeldEinbussenRows");
            saveMehrkostenEinbussenRows(einbussenVec, einbussenRows);
        }

        saveBookmark();

        NamedBoolean noIvRenten = getNamedBoolean("taggeldNoIvRenten");
        noIvRenten.setValue(noIvRentenCheckboxButton.isSelected());
        // IV rows are stored only when the IV overview model exists. Otherwise any rows stored
        // earlier are removed.
        if (ivRentenOverviewModel != null) {
            NamedVector ivRentenRows = getNamedVector("taggeldIvRows");
            saveIvRentenRows(ivRentenRows);
        } else {
            try {
                manager.removeObject("taggeldIvRows");
            } catch (ObjectNotDeclaredError e) {

            }
        }

        NamedBoolean zusammenstellungCheckBoxNamedObject = getNamedBoolean("taggeldZusammenstellungCheckBox");
        zusammenstellungCheckBoxNamedObject.setValue(getZusammenstellungCheckBox().isSelected());

        NamedVector zusammenstellungVec = getNamedVector("taggeldZusammenstellungTableModel");
        saveZusammenstellungTableModel(zusammenstellungVec, taggeldZusammenstellungTableModel);
    }

    private void saveMehrkostenEinbussenRows(NamedVector namedVector, List<EinbussenAndMehrkostenRow> rows) {
        List<Object> value = new ArrayList<>();
        for (EinbussenAndMehrkostenRow einbussenAndMehrkostenRow : rows) {
            List<Object> vec = new ArrayList<>();
            vec.add(einbussenAndMehrkostenRow.getVon());
            vec.add(einbussenAndMehrkostenRow.getBis());
            vec.add(einbussenAndMehrkostenRow.getBetrag());
            vec.add(einbussenAndMehrkostenRow.getComment());
            value.add(vec);
        }
        namedVector.setValue(value);
    }

    private void saveKoordinationTableModel(NamedVector namedVector, TaggeldKoordinationTableModel model) {
        List<Object> value = new ArrayList<>();
        int rowCount = model.getRowCount();
        for (int i = 0; i < rowCount; i++) {
            List<Object> vec = new ArrayList<>();
            // Writes the real column layout, not the displayed one, because
            // restoreKoordinationTable reads by these indices.
            for (int j = 0; j < model.getRealColumnCount(); j++) {
                Object obj = model.getRealValueAt(i, j);
                vec.add(obj);
            }
            value.add(vec);
        }
        namedVector.setValue(value);
    }

    private void saveZusammenstellungTableModel(NamedVector namedVector, TaggeldZusammenstellungTableModel model) {
        List<Object> value = new ArrayList<>();
        int rowCount = model.getRowCount();
        for (int i = 0; i < rowCount; i++) {
            List<Object> vec = new ArrayList<>();
            // Writes the displayed columns, so the row length can vary.
            // restoreZusammenstellungTable handles rows without the coordinated value.
            for (int j = 0; j < model.getColumnCount(); j++) {
                Object obj = model.getValueAt(i, j);
                vec.add(obj);
            }
            value.add(vec);
        }
        namedVector.setValue(value);
    }

    private void saveBookmark() {
        NamedInteger bookmark = getNamedInteger("taggeldInputRechnerBookmark");
        bookmark.setValue(mode);
    }

    private void handleBack() {
        if (!stopEditors()) {
            return;
        }
        CardLayout cl = (CardLayout) (cardsPanel.getLayout());


        // Going back always allows Next. OK stays off except on page 2.
        nextButton.setEnabled(true);
        okButton.setEnabled(false);

        if (mode == 2) {
            mode = 1;
            cl.show(cardsPanel, "page1");
            backButton.setEnabled(false);
        } else if (mode == 3) {
            mode = 2;
            okButton.setEnabled(noIvRentenCheckboxButton.isSelected() || !VisibilityUtils.isIvInsuranceWithData(manager, "regressiv"));
            cl.show(cardsPanel, "page2");
            backButton.setEnabled(true);
        } else if (mode == 4) {
            // From page 4, Back leads to page 3 only when there are IV values, mirroring
            // handleNext.
            if (hasIvValues()) {
                mode = 3;
                cl.show(cardsPanel, "page3");
                backButton.setEnabled(true);
            } else {
                mode = 2;
                okButton.setEnabled(noIvRentenCheckboxButton.isSelected() || !VisibilityUtils.isIvInsuranceWithData(manager, "regressiv"));
                cl.show(cardsPanel, "page2");
                backButton.setEnabled(true);
            }
        }
        updateTitle();
        updateCitation();
        updateNavigationLabel();
    }

    private JPanel graphicPanel;
    private transient TaggeldChartHandler taggeldChartHandler;
    private transient UvgChartHandlerModel chartHandlerModel;

    private JCheckBox showIvCheckbox;

    private InsurancePanel insurancePanel;
}
