package ifactory.leonardo.gui.masks.input.death;

import ag.leonardo.iffc.gui.GuiKonstanten;
import com.calbetra.leonardo.gui.messages.LeonardoMessages;
import com.calbetra.leonardo.swing.LeoAlert;

import ifactory.leonardo.gui.CitationPanel;
import ifactory.leonardo.gui.DateField;
import ifactory.leonardo.gui.ObjectSpacePanel;
import ifactory.leonardo.gui.casemanager.CompareCasesWindow;
import ifactory.leonardo.gui.dialogs.DocumentWindow;
import ifactory.leonardo.gui.masks.input.ZinsDatesDialog;
import ifactory.leonardo.gui.masks.input.invalidity.BasicDataDateEditor;
import ifactory.leonardo.gui.masks.input.invalidity.BasicDataPanelInterface;
import ifactory.leonardo.gui.masks.input.invalidity.BasicDataStringEditor;
import ifactory.leonardo.model.NamedAufgabe;
import ifactory.leonardo.model.NamedDate;
import ifactory.leonardo.model.NamedInteger;
import ifactory.leonardo.model.NamedObject;
import ifactory.leonardo.model.NamedVector;
import ifactory.leonardo.model.NamedZins;
import ifactory.leonardo.model.ObjectDeclaredTwiceError;
import ifactory.leonardo.model.ObjectNotDeclaredError;
import ifactory.printing.PrintReport;
import ifactory.printing.PrinterObjectContainer;
import ifactory.printing.ReportPrinterException;
import ifactory.util.FontUtils;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.FlowLayout;
import java.util.ArrayList;
import java.util.List;

import javax.help.CSH;
import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;

/**
 * Base-data input panel for a death case. It mirrors named model objects into its fields, tables
 * and cell editors.
 */
public final class BasicDataPanelD extends ObjectSpacePanel implements 	BasicDataPanelInterface {
    /**
     * Name and value of the last change notification, kept as strings so objectChanged can drop
     * repeated notifications for the same object.
     */
    transient private Object lastObjectChanged;
    transient private Object lastValueChanged;

    private JComboBox<String>  harmedMarital;
    private JComboBox<Object> harmedSex;
    
    private JTable childrenTable;
    private ChildrenTableModelD childrenTableModel;
    private PartnerTableModelD partnerTableModel;
    private BasicDataDateEditor childrenDateEditor;
    private BasicDataDateEditor partnerDateEditor;
    private BasicDataDateEditor otherPersonsDateEditor;
    private JButton deleteChildrenButton;
    private BasicDataStringEditor childrenNameEditor;
    private BasicDataStringEditor partnerNameEditor;
    private BasicDataStringEditor otherPersonsNameEditor;

    private BasicDataStringEditor childrenCommentEditor;
    private BasicDataStringEditor partnerCommentEditor;
    private BasicDataStringEditor otherPersonsCommentEditor;

    private GeschlechtEditor geschlechtEditor;
    private GeschlechtEditor partnerGeschlechtEditor;
    private GeschlechtEditor otherPersonsGeschlechtEditor;

    private OtherPersonsTableModelD otherPersonsTableModel;
    private JTable otherPersonsTable;



    private JButton getDeleteChildrenButton() {
        if (deleteChildrenButton == null) {
            // Tab order leaves the children table through this button. Forward focus goes to the
            // first row of the other-persons table and backward focus to the first row of the
            // children table. setRowSelectionInterval(0, 0) throws IllegalArgumentException on a
            // table with no rows, so both tables are expected to keep at least one row.
            deleteChildrenButton = new JButton(LeonardoMessages.getString ("deleteline.label")) {
                @Override
                public void transferFocus() {
                    otherPersonsTable.editCellAt(0,0);
                    otherPersonsTable.setRowSelectionInterval(0, 0);
                    otherPersonsNameEditor.getField().requestFocus();
                }

                @Override
                public void transferFocusBackward() {
                    childrenTable.editCellAt(0,0);
                    childrenTable.setRowSelectionInterval(0, 0);
                    childrenNameEditor.getField().requestFocus();
                }
            };
            deleteChildrenButton.setEnabled(false);
            deleteChildrenButton.addActionListener(e -> {
                // The selected row is read before any editor is touched. Editing is then
                // cancelled, not stopped, so a pending edit is discarded rather than written into
                // a row index that deleteRow shifts.
                int selectedRow = childrenTable.getSelectedRow();
                cancelTableEditors();
                childrenTableModel.deleteRow(selectedRow);
                // Keeps a blank row at the end of the children table: one is added only when the
                // row now last holds data.
                if(!childrenTableModel.isRowEmpty(childrenTableModel.getRowCount() - 1)) {
                    addEmptyRow(childrenTable);
                }
                revalidate();
            });
        }
        return deleteChildrenButton;
    }

    /**
     * Discards pending edits in every table editor. stopTableEditors is the committing
     * counterpart.
     */
    private void cancelTableEditors() {
        childrenDateEditor.cancelCellEditing();
        partnerDateEditor.cancelCellEditing();
        otherPersonsDateEditor.cancelCellEditing();

        childrenNameEditor.cancelCellEditing();
        partnerNameEditor.cancelCellEditing();
        otherPersonsNameEditor.cancelCellEditing();

        childrenCommentEditor.cancelCellEditing();
        otherPersonsCommentEditor.cancelCellEditing();
        partnerCommentEditor.cancelCellEditing();

        geschlechtEditor.cancelCellEditing();
        partnerGeschlechtEditor.cancelCellEditing();
        otherPersonsGeschlechtEditor.cancelCellEditing();
    }

    private void stopTableEditors() {
        childrenDateEditor.stopCellEditing();
        partnerDateEditor.stopCellEditing();
        otherPersonsDateEditor.stopCellEditing();

        childrenNameEditor.stopCellEditing();
        partnerNameEditor.stopCellEditing();
        otherPersonsNameEditor.stopCellEditing();

        childrenCommentEditor.stopCellEditing();
        partnerCommentEditor.stopCellEditing();
        otherPersonsCommentEditor.stopCellEditing();

        geschlechtEditor.stopCellEditing();
        partnerGeschlechtEditor.stopCellEditing();
        otherPersonsGeschlechtEditor.stopCellEditing();
    }

    /**
     * Cell editor fields sit in the component tree only while a cell is being edited, so font
     * updates have to be pushed to them directly.
     */
    private void updateEditorsFont() {
        FontUtils.updateComponentTreeUI(childrenDateEditor.getField());
        FontUtils.updateComponentTreeUI(otherPersonsDateEditor.getField());
        FontUtils.updateComponentTreeUI(childrenNameEditor.getField());
        FontUtils.updateComponentTreeUI(otherPersonsNameEditor.getField());
        FontUtils.updateComponentTreeUI(childrenCommentEditor.getField());
        FontUtils.updateComponentTreeUI(otherPersonsCommentEditor.getField());

        FontUtils.updateComponentTreeUI(geschlechtEditor.getField());
        FontUtils.updateComponentTreeUI(partnerGeschlechtEditor.getField());
        FontUtils.updateComponentTreeUI(otherPersonsGeschlechtEditor.getField());
    }


    private void initialize() {
        setName("BasicDataPanelD");
        setLayout(new BorderLayout());
        add(new JScrollPane(getMainPlanel()), BorderLayout.CENTER);

        JPanel southPanel = new JPanel(new FlowLayout (FlowLayout.RIGHT, 5, 0));
        southPanel.setBorder(BorderFactory.createEmptyBorder(2, 0, 2, 0));
        southPanel.add(getDeleteAllButton());
        add(southPanel, BorderLayout.SOUTH);

        // Besides concrete dates, the billing date field accepts the symbolic values added below,
        // and it may be left empty.
        var lDateField = new DateField();
        lDateField.setMayBeCleared(true);
        getRechnungstagCombo().setEditor(lDateField);
        lDateField.setBorder(GuiKonstanten.TEXT_BORDER);
        lDateField.addSymbolicValue("DATE");
        lDateField.addSymbolicValue("NOW");
        lDateField.addSymbolicValue("DE");

        // This combo is bound to the integer object harmed.marital, so keep the item order stable.
        harmedMarital.addItem(LeonardoMessages.getString("single"));
        harmedMarital.addItem(LeonardoMessages.getString("married"));
        harmedMarital.addItem(LeonardoMessages.getString("widowed"));
        harmedMarital.addItem(LeonardoMessages.getString("divorced"));
        harmedMarital.addItem(LeonardoMessages.getString("eingetragenePartnerschaft"));

        harmedSex.addItem(LeonardoMessages.getString("male"));
        harmedSex.addItem(LeonardoMessages.getString("female"));
        // A blank third entry lets the sex stay unspecified.
        harmedSex.addItem(" ");

        // Must match the id returned by getHelpId.
        CSH.setHelpIDString (this, "Tod_Eingaben_Grund");
    }

    @Override
	public String getHelpId() {
        return "Tod_Eingaben_Grund";
    }

    @Override
    public void objectChanged(NamedObject object) {
        int val;
        Object name = object.getAttribute("name");
        Object value = object.getAttribute("value");
        Object imported = object.getAttribute("imported");
        if (name.toString().equals(lastObjectChanged)) {
            if (value == null) {
                return;
            }
            if (value.toString().equals(lastValueChanged)) {
                return;
            }
            lastValueChanged = value.toString();
            if (object.getName().equals("billingdate")) {
                if (!fManager.findBoolean("capitalize")) {
                    fManager.startCapitalization();
                }
                fController.updateItem(getRechnungstagCombo(), object);
                updateAkontoVerzinsung();
                fManager.capitalizationChanged();
            }
        } else {
            lastObjectChanged = name.toString();
            if (value != null) {
                lastValueChanged = value.toString();
            } else {
                lastValueChanged = null;
            }
        }

        // A positive imported flag is consumed: it is reset to 0 the first time this panel sees
        // it.
        if (imported instanceof Integer integer) {
            val = integer;
            if (val > 0) {
                object.setAttribute("imported", 0);
            }
        }
        aboutToBeShown();
        if (object instanceof NamedDate lDateObject) {
            String lObjectName = lDateObject.getName();
            if (lObjectName.equals("billingdate")) {
                fController.updateItem(getRechnungstagCombo(), object);
                updateAkontoVerzinsung();
                fManager.capitalizationChanged();
                // Visibility is recomputed before the check below, so interest is switched on only
                // when the zins-bis combo is shown for the new billing date.
                testFutureWeitereSchadenZahlungDatum();
                updateZinsenBisComboVisibility();
                if(getZinsenBisCombo().isVisible()){
                    setZinsenObjects();
                }
            } else if (lObjectName.equals("zins-bis")) {
                fController.updateItem(getZinsenBisCombo(), object);

            } else if (lObjectName.equals("harmed.birthdate")) {
                fController.updateItem(getHarmedBirthdate(), lDateObject);
            } else if (lObjectName.equals("partner.birthdate")) {
                // nothing: now in table
            } else if (lObjectName.equals("accidentdate")) {
                fController.updateItem(getAccidentDate(), lDateObject);
            } else if (lObjectName.equals("deathdate")) {
                fController.updateItem(getDeathDate(), lDateObject);
            }
        } else if (object instanceof NamedInteger lIntegerObject) {
            String lObjectName = lIntegerObject.getName();
            if (lObjectName.equals("harmed.sex")) {
                fController.updateItem(getHarmedSex(), lIntegerObject);
            } else if (lObjectName.equals("partner.sex")) {
                // nothing
            } else if (lObjectName.equals("harmed.marital")) {
                fController.updateItem (getHarmedMarital(), lIntegerObject);
            }
        } else {
            String lObjectName = object.getName();
            if (lObjectName.equals("harmed.lastname")) {
                fController.updateItem(getHarmedLastname(), object);
            } else if (lObjectName.equals("harmed.firstname")) {
                fController.updateItem(getHarmedFirstname(), object);
            } else if (lObjectName.equals("harmed.address")) {
                fController.updateItem(getHarmedAddress(), object);
            } else if (lObjectName.equals("harmed.phone")) {
                fController.updateItem(getHarmedPhone(), object);
            } else if (lObjectName.equals("harmed.email")) {
                fController.updateItem(getHarmedEmail(), object);
            } else if (lObjectName.equals("partner.firstname")) {
                // nothing! now in partners table
            } else if (lObjectName.equals("lawyer.lastname")) {
                fController.updateItem(getLawyerLastname(), object);
            } else if (lObjectName.equals("lawyer.address")) {
                fController.updateItem(getLawyerAddress(), object);
            } else if (lObjectName.equals("referencenumber")) {
                fController.updateItem(getReferenceNumber(), object);
            } else if (lObjectName.equals("ahvNummer")) {
                fController.updateItem(getAhvNumberField(), object);
            }
        }
        repaint();
    }

    /**
     * Both interest objects must exist and be NamedZins; the casts and lookups fail otherwise.
     */
    private void setZinsenObjects(){
        NamedZins lDirectZins = (NamedZins)fManager.findObject("directzins");
        lDirectZins.setVerzinsen(true);
        NamedZins lTestZins = (NamedZins)fManager.findObject("zins_regressiv");
        lTestZins.setVerzinsen(true);

    }

    @Override public void printAllPages() {
        printActivePage();
    }

    @Override
    protected PrinterObjectContainer printBody (PrintReport report) throws ReportPrinterException {
        return printBody (fManager, report, null, 0, null);
    }

    /**
     * The value must be a String or null. Null or empty gives a white background and false; any
     * text gives the MANDATORY colour and true.
     */
    public boolean updateFieldBackground (JTextField field, NamedObject object){
        String lName = (String)object.getValue();
        if (lName == null || lName.isEmpty()) {
            field.setBackground(Color.white);
            return false;
        }
        field.setBackground(MANDATORY);
        return true;
    }

    @Override
    public void updateFromPrefs() {
        super.updateFromPrefs();
        // Capitalization is started before the billing combo is connected and possibly defaulted
        // below.
        if (!fManager.findBoolean("capitalize")) {
            fManager.startCapitalization();
        }
        // all those fields are mandatory
        getHarmedBirthdate().setBackground(MANDATORY);
        getDeathDate().setBackground(MANDATORY);
        ((Component) getRechnungstagCombo().getEditor()).setBackground(MANDATORY);
        fController.connectItemToModel(getRechnungstagCombo());
        // A capdate of 0 defaults the billing date to the symbolic value DE.
        if (fManager.findInteger("capdate") == 0) {
            getRechnungstagCombo().setDate("DE");
        }
        var dateFieldTermin = new DateField(fManager);
        dateFieldTermin.setBackground(MANDATORY);
        dateFieldTermin.setMayBeCleared(true);

        getZinsenBisCombo().setEditor(dateFieldTermin);
        dateFieldTermin.setBorder(GuiKonstanten.TEXT_BORDER);
        dateFieldTermin.addSymbolicValue("NOW");
        dateFieldTermin.addSymbolicValue("BI");
        dateFieldTermin.addSymbolicValue("DATE");
        fController.connectItemToModel(getZinsenBisCombo());
        fController.connectItemToModel(getReferenceNumber());
        fController.connectItemToModel(getAhvNumberField());
        fController.connectItemToModel(getAccidentDate());
        fController.connectItemToModel(getDeathDate());
        fController.connectItemToModel(getHarmedAddress());
        fController.connectItemToModel(getHarmedBirthdate());
        fController.connectItemToModel(getHarmedFirstname());
        fController.connectItemToModel (getHarmedMarital());
        fController.connectItemToModel(getHarmedLastname());
        fController.connectItemToModel(getHarmedPhone());
        fController.connectItemToModel(getHarmedEmail());
        fController.connectItemToModel(getHarmedSex());
        fController.connectItemToModel(getLawyerLastname());
        fController.connectItemToModel(getLawyerAddress());
        partnerTableModel.setManager(fManager);
        childrenTableModel.setManager(fManager);
        otherPersonsTableModel.setManager(fManager);

        getNoticeGrunddatenDialogD().setModel(fManager);
        getReferenceNumberLabel().setLabelFor(getReferenceNumber());
        getAccidentDateLabel().setLabelFor(getAccidentDate());
        getDeathDateLabel().setLabelFor(getDeathDate());
        getHarmedAddressLabel().setLabelFor(getHarmedAddress());
        getHarmedBirthdateLabel().setLabelFor(getHarmedBirthdate());
        getHarmedFirstnameLabel().setLabelFor(getHarmedFirstname());
        getHarmedMaritalLabel().setLabelFor(getHarmedMarital());
        getHarmedNameLabel().setLabelFor(getHarmedLastname());
        getHarmedPhoneLabel().setLabelFor(getHarmedPhone());
        getHarmedPhoneLabel().setLabelFor(getHarmedEmail());
        getHarmedSexLabel().setLabelFor(getHarmedSex());
        getLawyerNameLabel().setLabelFor(getLawyerLastname());
        getLawyerDataLabel().setLabelFor(getLawyerAddress());

        try {
            // One-shot marker: findObject throws ObjectNotDeclaredError when it is absent, and
            // removing it ensures the message appears only once per case. Display is deferred
            // until the panel is set up and is skipped in the case comparison window.
            fManager.findObject("sake2016ViRemoved");
            fManager.removeObject("sake2016ViRemoved");
            SwingUtilities.invokeLater(()-> {
                 if (!(getRootFrame() instanceof CompareCasesWindow)){
                     showSake2016ViRemoved (this, getRootFrame());
                 }
            });
        }
        catch (ObjectNotDeclaredError ignored) {
        }

        try {
            NamedVector namedVector = (NamedVector) fManager.findObject("extendedEndeAnrechenbarkeitMasks");
            // The deferred task runs after the vector object is removed below; it uses only the
            // list captured here.
            List<String> masks = (List<String>) namedVector.getValue();
            SwingUtilities.invokeLater(()-> {
                if (!(getRootFrame() instanceof CompareCasesWindow)) {

                    String prefix = CitationPanel.format(DocumentWindow.translateCurrentMask("input.insurances"));
                    for (String mask : masks) {
                        // A mask is the prefix, one separator character, then insurance and
                        // pension joined by "/", with the pension last. Example: prefix "Ins",
                        // mask "Ins/Acme/Fund/P1" gives "Acme/Fund/P1", pension "P1", insurance
                        // "Acme/Fund".
                        String insuranceAndPension = mask.substring(prefix.length() + 1);
                        String[] parts = insuranceAndPension.split("/");
                        String pension = parts[parts.length - 1];
                        String insurance = insuranceAndPension.substring(0, insuranceAndPension.indexOf(pension) - 1);
                        try {
                            // An existing task with this name is reused. Either way the task is
                            // looked up again and gets the expiration date.
                            NamedAufgabe emptyAuslagenAufgabe = new NamedAufgabe("extendedEndeAnrechenbarkeitMasks-" + insurance + "-" + pension, null, null, mask, null, 2, 0, false, fManager);
                            fManager.addObject(emptyAuslagenAufgabe);
                        } catch (ObjectDeclaredTwiceError ignored) {
                        }
                        NamedAufgabe aufgabe = (NamedAufgabe) fManager.findObject("extendedEndeAnrechenbarkeitMasks-" + insurance + "-" + pension);
                        aufgabe.setExpirationDate(fManager.getLeonardoApplication().getLeonardo23Cal());
                    }
                }
            });
            fManager.removeObject("extendedEndeAnrechenbarkeitMasks");
        }
        catch (ObjectNotDeclaredError ignored) {
        }

        handleRegressZins();

        try {
            NamedVector namedVector = (NamedVector) fManager.findObject("zins-dates");
            List<Object> zinsDates = (List<Object>) namedVector.getValue();
            NamedZins lDirectZins = (NamedZins) fManager.findObject("directzins");
            boolean schadenszinsenBeruecksichtigen = lDirectZins.getVerzinsen();
            NamedZins lTestZins = (NamedZins) fManager.findObject("zins_regressiv");
            boolean regresszinsenBeruecksichtigen = lTestZins.getVerzinsen();
            // zinsDates must hold at least two entries. The user is asked only when both damage
            // and recourse interest are active and the two dates differ.
            if (schadenszinsenBeruecksichtigen && regresszinsenBeruecksichtigen && !zinsDates.get(0).equals(zinsDates.get(1))) {
                SwingUtilities.invokeLater(()-> {
                    if (!(getRootFrame() instanceof CompareCasesWindow)) {
                        ZinsDatesDialog zinsDatesDialog = new ZinsDatesDialog(zinsDates, getRootFrame(), fManager);
                        zinsDatesDialog.setVisible(true);
                        // getDate is read right after setVisible, so this relies on the dialog
                        // being modal.
                        Object date = zinsDatesDialog.getDate();
                        if (date == null) {
                            // auf cancel gedrückt: Fall schliessen
                            fManager.getParent().setChanged(false);
                            fManager.processCommand(null, "CLOSE", null);
                            return;
                        }
                        try {
                            NamedDate lDateObject = (NamedDate) fManager.findObject("zins-bis");
                            lDateObject.setSymbolicValue(date);
                        } catch (ObjectNotDeclaredError ignored) {
                        }
                    }
                });
            } else {
                // In every other combination zins-bis is set directly without asking.
                setSymbolicValueInZinsBisNamedDate(zinsDates, schadenszinsenBeruecksichtigen, regresszinsenBeruecksichtigen);
            }
            // Removed from the parent right away, even when the dialog opens later, so the
            // question is asked only once. The deferred task keeps its own reference to the list.
            fManager.getParent().removeObject("zins-dates");
        } catch (ObjectNotDeclaredError e) {
        }

        // Each correction marker found is removed, and the affected masks are collected into one
        // combined message.
        ArrayList<String> versorgungsausfallMasks = new ArrayList<>();
        try {
            fManager.findObject("VersorgungsausfallPeriodsCorrecteddamagehouse");
            versorgungsausfallMasks.add("damagehouse");
            fManager.removeObject("VersorgungsausfallPeriodsCorrecteddamagehouse");
        } catch (ObjectNotDeclaredError ignored) {
        }
        try {
            fManager.findObject("VersorgungsausfallPeriodsCorrecteddamageincome");
            versorgungsausfallMasks.add("damageincome");
            fManager.removeObject("VersorgungsausfallPeriodsCorrecteddamageincome");
        } catch (ObjectNotDeclaredError ignored) {
        }
        try {
            fManager.findObject("VersorgungsausfallPeriodsCorrecteddamagerente");
            versorgungsausfallMasks.add("damagerente");
            fManager.removeObject("VersorgungsausfallPeriodsCorrecteddamagerente");
        } catch (ObjectNotDeclaredError ignored) {
        }
        if (!versorgungsausfallMasks.isEmpty()) {
            SwingUtilities.invokeLater(()-> {
                 if (!(getRootFrame() instanceof CompareCasesWindow)){
                      showVersorgungsausfallPeriodsCorrectedMessage(fManager.getView(), versorgungsausfallMasks, getRootFrame());
                 }
            });
        }

        try {
            // This marker is only cleared; no message is shown for it.
            fManager.findObject("incomeDamageAttributesCorrected");
            fManager.removeObject("incomeDamageAttributesCorrected");
        } catch (ObjectNotDeclaredError ignored) {
        }

         // Deferred checks run after setup. The reform warning is shown only for files saved with
         // major version below 23, and never in the case comparison window.
         SwingUtilities.invokeLater(()-> {
            if(getRootFrame() != null) {
                int versionNum = fManager.getSavedVersion().major();
                if (versionNum < 23 && getRootFrame() != null && !(getRootFrame() instanceof CompareCasesWindow)) {
                    LeoAlert.showWarningOkOnly(getRootFrame(), "reformAhvWarning", null, null);
                }
            }
            testUnfilledAuslagenFields();
            testFutureWeitereSchadenZahlungDatum();
            testBvWizardAndDoubleEinkommen();
            testUnfilledZahlungdatumInWeitereSchaden();
            testWizardsAufgaben();
        });

        // Runs last so it sees the billing date, interest flags and zins-bis values settled above.
        updateZinsenBisComboVisibility();
        updateAkontoVerzinsung();
    }

    
}
