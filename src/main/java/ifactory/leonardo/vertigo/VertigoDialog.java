/*
 * A dialog that shows the data parsed from a Vertigo XML response next to the same kind of data
 * mapped from an open case, and imports the user's selection into that case. Either constructor
 * parses the response into vertigoData, throws if nothing readable was found, and then calls
 * initialize, which lays out the panels and runs the first fillRequestBsvDetails. Case kind 0
 * selects the IV panel; in most methods any other kind selects the death panel. The panel state
 * and samePersons decide whether import is enabled. A successful import writes into the case, may
 * report to RESY, attaches matching Excel files and refreshes the case window.
 */
package ifactory.leonardo.vertigo;

import ag.leonardo.update.client.utils.FrameUtils;

import com.calbetra.leonardo.gui.messages.AlertMessages;
import com.calbetra.leonardo.gui.messages.DialogMessages;
import com.calbetra.leonardo.gui.messages.VertigoMessages;
import com.calbetra.leonardo.swing.LeoAlert;
import com.calbetra.model.IFPreferencesModel;
import com.calbetra.util.IFAlert;

import ifactory.leonardo.gui.DateField;
import ifactory.leonardo.gui.TextEntryField;
import ifactory.leonardo.gui.UICommons;
import ifactory.leonardo.gui.dialogs.DocumentWindow;
import ifactory.leonardo.model.Images;
import ifactory.leonardo.model.LeonardoApplication;
import ifactory.leonardo.model.LeonardoCase;
import ifactory.leonardo.model.NamedAttachment;
import ifactory.leonardo.model.NamedPerson;
import ifactory.leonardo.model.ObjectNotDeclaredError;
import ifactory.leonardo.resy.AhvNumber;
import ifactory.leonardo.resy.ResyBereinigtPayload;
import ifactory.leonardo.resy.ResyCaseUploader;
import ifactory.leonardo.resy.ResyIncompleteCaseAlert;
import ifactory.leonardo.vertigo.importer.VertigoImporter;
import ifactory.leonardo.vertigo.mapper.LeonardoZasDatenMapper;
import ifactory.leonardo.vertigo.mapper.VertigoRequestBsvMapper;
import ifactory.leonardo.vertigo.model.RequestBsv;
import ifactory.leonardo.vertigo.xml.VertigoParser;
import ifactory.leonardo.vertigo.xml.VertigoParserException;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Desktop;
import java.awt.Dialog;
import java.awt.FlowLayout;
import java.awt.Frame;
import java.awt.Graphics2D;
import java.awt.RenderingHints;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.awt.image.BufferedImage;
import java.io.File;
import java.io.IOException;
import java.io.Reader;
import java.io.StringReader;
import java.text.DateFormat;
import java.text.ParseException;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.UUID;

import javax.swing.Box;
import javax.swing.Icon;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JFormattedTextField;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.SwingUtilities;
import javax.swing.UIManager;
import javax.swing.WindowConstants;
import javax.swing.text.MaskFormatter;

import lombok.Getter;
import lombok.Setter;

/** Vertigo Dialogbox */
public class VertigoDialog extends JDialog {

    public static final Icon warningIcon = Images.ATTENTION_ICON;

    private static final Icon informationIcon = UIManager.getIcon("OptionPane.informationIcon");
    /**
     * Built once, when the class is loaded, by scaling whatever information icon the look and feel
     * provides at that moment down to 16x16.
     */
    public static final Icon smallInformationIcon = scaleImage(informationIcon, 16, 16);

    /**
     * Shared column width for the four read-only register fields.
     */
    private static final int NAME_NUMBER_OF_COLUMNS = 18;

    private JPanel requestChoicePanel;
    private JFormattedTextField ahvNumberTextField;
    private TextEntryField firstNameField,
            lastNameField, refDateField, commentField;

    private VertigoLeonardoIvPanel leonardoIvPanel;
    private VertigoLeonardoDePanel leonardoDePanel;

    private final transient LeonardoApplication leoApp;
    /**
     * Only the last request from the parsed map is kept here (see applyRequests); the AHV field,
     * the register fields and the import all read from it.
     */
    private @Getter ZasDaten vertigoData;
    /**
     * Rebuilt from the case on every fillRequestBsvDetails, so the panels always compare against
     * the current case state.
     */
    private @Getter ZasDaten caseData;
    private @Getter LeonardoCase leonardoCase;

    /**
     * True when the dialog serves a case created just for this import: no parent window, the
     * default icon, samePersons forced to true, and the case is discarded again by close().
     */
    private @Getter boolean newCase;

    private JButton importButton;
    /**
     * Snapshots of the two date fields, refreshed by fillTimeLimitValues whenever either field
     * fires an action.
     */
    private @Getter Calendar vonCal, bisCal;

    private static final DateFormat fFormat = DateFormat.getDateInstance(DateFormat.MEDIUM,
            Locale.GERMAN);

    static {
        // Non-lenient, so an impossible date such as day 31 of February is rejected instead of
        // being rolled into March.
        fFormat.setLenient(false);
    }

    /**
     * Cached result of isSamePersons from the last fill; updateImportButton requires it to be
     * true.
     */
    private boolean samePersons;

    private JPanel vonBisGesamtdatenPanel;

    private JLabel vonLabel, bisLabel;

    private DateField vonDateField, bisDateField;

    private JButton gesamtdatenButton, wechselkurseButton;

    private @Getter @Setter transient List<RentenDto> widowWrapper;
    
    /**
     * Attachment file name read from the XML. It is set to empty for RESY content, which makes
     * isExcelFile fall back to the older naming scheme.
     */
    private String vertigoAttachmentPath;
    
    /**
     * Base name without extension, e.g. "antwort.xml" becomes "antwort"; used as the prefix in
     * isFormerVertigoExcelFile.
     */
    private final String vertigoFileName;
    
    /**
     * Name of the directory holding the file; VertigoUtils.getTargetDir resolves it to the folder
     * searched for Excel files.
     */
    private final String vertigoParentName;
    
    private JPanel wechselkursePanel;
    
    /**
     * The currently open exchange-rate dialog, or null; kurseDialogClosed and
     * handleOkInKurseDialog reset it so that the next click opens a new one.
     */
    private VertigoKursDialog vertigoKursDialog;

    public VertigoDialog(LeonardoApplication leoApp, File vertigoFile, LeonardoCase manager, boolean isNew) {
        // A new case has no open view yet, so the dialog gets no owner; an existing case's first
        // open view becomes the owner.
        super(isNew ? null : manager.getFirstOpenView());
        if (isNew) {
            UICommons.setDefaultIconImage(this);
        }
        this.leoApp = leoApp;
        this.leonardoCase = manager;
        this.newCase = isNew;
        this.vertigoParentName = vertigoFile.getParentFile().getName();
        String fileName = vertigoFile.getName();
        // The file name must contain a dot; otherwise lastIndexOf returns -1 and substring throws
        // StringIndexOutOfBoundsException.
        this.vertigoFileName = fileName.substring(0, fileName.lastIndexOf("."));
        // Runs before setup and initialize; the calls to the lazy getters here are what create the
        // two date fields.
        fillTimeLimitValues();
        setModal(!isNew);
        setModalityType(Dialog.ModalityType.DOCUMENT_MODAL);
        // Must come before initialize, because getAhvNumberTextField and fillRequestBsvDetails
        // read vertigoData.
        setup(vertigoFile);
        // setup only logs parser errors, so a null vertigoData is the only sign here that parsing
        // or mapping produced nothing.
        if (vertigoData == null) {
            throw new IllegalStateException("Vertigo-Datei enthält keine lesbare Vertigo-Antwort");
        }
        initialize();
    }

    /**
     * RESY-Konstruktor: baut den Vertigo-Dialog direkt aus den Roh-ZAS-Daten (XML-Inhalt) auf,
     * ohne eine Datei zu lesen. Enthalten die Daten keine lesbare Vertigo-Antwort, wird eine
     * {@link IllegalStateException} geworfen.
     */
    public VertigoDialog(LeonardoApplication leoApp, String xmlContent, LeonardoCase manager, boolean isNew) {
        super(isNew ? null : manager.getFirstOpenView());
        if (isNew) {
            UICommons.setDefaultIconImage(this);
        }
        this.leoApp = leoApp;
        this.leonardoCase = manager;
        this.newCase = isNew;
        // "resy" serves both as the directory name passed to getTargetDir and as the file-name
        // prefix in the older Excel naming scheme.
        this.vertigoParentName = "resy";
        this.vertigoFileName = "resy";
        fillTimeLimitValues();
        setModalityType(Dialog.ModalityType.DOCUMENT_MODAL);
        setupFromContent(xmlContent);
        if (vertigoData == null) {
            throw new IllegalStateException("RESY ZAS Rohdaten enthalten keine lesbare Vertigo-Antwort");
        }
        initialize();
    }

    public static ImageIcon scaleImage(Icon icon, int width, int height) {
        // First paints the icon at its own size into an ARGB buffer, then draws that buffer
        // stretched to width x height with bilinear interpolation; e.g. a 32x32 icon becomes 16x16
        // with smoothed edges. paintIcon receives a null component.
        BufferedImage original = new BufferedImage(icon.getIconWidth(), icon.getIconHeight(), BufferedImage.TYPE_INT_ARGB);
        Graphics2D g = original.createGraphics();
        icon.paintIcon(null, g, 0, 0);
        g.dispose();

        BufferedImage scaled = new BufferedImage(width, height, BufferedImage.TYPE_INT_ARGB);
        Graphics2D g2d = scaled.createGraphics();
        g2d.setRenderingHint(RenderingHints.KEY_INTERPOLATION, RenderingHints.VALUE_INTERPOLATION_BILINEAR);
        g2d.setRenderingHint(RenderingHints.KEY_RENDERING, RenderingHints.VALUE_RENDER_QUALITY);
        g2d.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
        g2d.drawImage(original, 0, 0, width, height, null);
        g2d.dispose();

        return new ImageIcon(scaled);
    }

    private void fillTimeLimitValues() {
        // The cast assumes that DateField.getDate returns a Calendar.
        vonCal = (Calendar) getVonDateField().getDate();
        bisCal = (Calendar) getBisDateField().getDate();
    }

    private void setup(File xmlFile) {
        try {
            // If readRequests throws, applyRequests is skipped, vertigoData stays null and the
            // constructor raises IllegalStateException.
            applyRequests(VertigoParser.readRequests(xmlFile));
            // Dateinamen der Anlage übernehmen
            vertigoAttachmentPath = VertigoParser.readAttachmentPath(xmlFile);
        } catch (VertigoParserException e) {
            IFAlert.logError(e);
        }
    }
    
    private void setupFromContent(String xmlContent) {
        // try-with-resources closes the StringReader, which is why IOException is caught alongside
        // the parser exception.
        try (Reader in = new StringReader(xmlContent)) {
            applyRequests(VertigoParser.readRequests(in));
            // Kein Anlagepfad: die Excel-Datei wird nach dem früheren Namensschema gesucht
            vertigoAttachmentPath = "";
        } catch (VertigoParserException | IOException e) {
            IFAlert.logError(e);
        }
    }
    
    private void applyRequests(Map<String, RequestBsv> requestBsvMap) {
        // Each entry overwrites vertigoData, so with several requests only the last one in the
        // map's iteration order survives; an empty map leaves vertigoData null.
        for (Map.Entry<String, RequestBsv> entry: requestBsvMap.entrySet()) {
            vertigoData = VertigoRequestBsvMapper.INSTANCE.requestBsvToZasDaten(entry.getValue());
            // The map key is the AHV number, and it is stored back into the mapped data because
            // the import and the Excel search read it from there.
            vertigoData.setAhvNummer(entry.getKey());
        }
    }

    private void initialize() {
    	
    	// The system close button is routed through close(), like the close button, so that a case
    	// created for this import is discarded either way.
    	setDefaultCloseOperation(WindowConstants.DO_NOTHING_ON_CLOSE);
    	addWindowListener(new WindowAdapter() {
    		@Override
    		public void windowClosing(WindowEvent we) {
    			VertigoDialog.this.close();	
    		}
    	});
    	
        setTitle(VertigoMessages.getString("Vertigo"));
        setSize(985, 820);
        getContentPane().setLayout(new BorderLayout());
        
        JPanel northPanel = new JPanel(new BorderLayout(0, 0));

        northPanel.add(getRequestChoicePanel(), BorderLayout.WEST);
        northPanel.add(getWechselkursePanel(), BorderLayout.EAST);

        final int caseKind = leonardoCase.getCaseKind(); // 0 = IV, 1 = Death

        // Kind 0 shows the IV panel; every other kind shows the death panel.
        final JPanel mainPanel = (caseKind == 0) ? getLeonardoIvPanel() : getLeonardoDePanel();

        final JPanel centerPanel = new JPanel(new BorderLayout());

        centerPanel.add(northPanel, BorderLayout.NORTH);
        centerPanel.add(mainPanel, BorderLayout.CENTER);

        getContentPane().add(centerPanel, BorderLayout.CENTER);
      
        // getButtonsPanel creates importButton, so it must run before fillRequestBsvDetails, which
        // calls updateImportButton.
        getContentPane().add(getButtonsPanel(), BorderLayout.SOUTH);

        // true selects the Grunddaten tab on the first fill; refreshes triggered by the date
        // fields pass false so that the tab the user chose stays selected.
        fillRequestBsvDetails(true);

        FrameUtils.center(getParent(), this);
        // Deferred so that the focus request runs after the current event has finished.
        SwingUtilities.invokeLater(this::requestFocus);
    }

    private JPanel getWechselkursePanel() {
        if (wechselkursePanel == null) {
            wechselkursePanel = new JPanel(new FlowLayout(FlowLayout.RIGHT, 0, 5));
            wechselkursePanel.add(getWechselkurseButton());
            wechselkursePanel.add(Box.createHorizontalStrut(5));
        }
        return wechselkursePanel;
    }

    private VertigoLeonardoIvPanel getLeonardoIvPanel() {
        if (leonardoIvPanel == null) {
            leonardoIvPanel = new VertigoLeonardoIvPanel(leonardoCase, newCase, this);
        }
        return leonardoIvPanel;
    }

    private VertigoLeonardoDePanel getLeonardoDePanel() {
        if (leonardoDePanel == null) {
            leonardoDePanel = new VertigoLeonardoDePanel(leonardoCase, newCase, this);
        }
        return leonardoDePanel;
    }

    private JPanel getRequestChoicePanel() {
        if (requestChoicePanel == null) {
            requestChoicePanel = new JPanel(new FlowLayout(FlowLayout.LEFT));
            requestChoicePanel.add(new JLabel(VertigoMessages.getString("vertigoRequestsTableModel.ahvNumber")));
            requestChoicePanel.add(getAhvNumberTextField());
            requestChoicePanel.add(Box.createHorizontalStrut(5));
            requestChoicePanel.add(getVonBisGesamtdatenPanel());
        }
        return requestChoicePanel;
    }

    private JFormattedTextField getAhvNumberTextField() {
        if (ahvNumberTextField == null) {
            MaskFormatter mf = null;
            try {
                // A constant mask of 3, 4, 4 and 2 digits; the ParseException cannot occur for it.
                mf = new MaskFormatter("###.####.####.##");
            } catch (ParseException e) {
                // Impossible
            }
            ahvNumberTextField = new JFormattedTextField(mf);
            ahvNumberTextField.setColumns(16);
            // Read-only; its text comes only from vertigoData, and openExcelFile and
            // importExcelFile read it back to match file names.
            ahvNumberTextField.setEditable(false);
            if (vertigoData != null) {
                ahvNumberTextField.setText(vertigoData.getAhvNummer());
            }
        }
        return ahvNumberTextField;
    }

    private void fillRequestBsvDetails(boolean select) {
        final LeonardoZasDatenMapper mapper = new LeonardoZasDatenMapper(leonardoCase);
        // Re-mapped on every call so that edits to the case are reflected when the date range
        // changes.
        caseData = mapper.mapZasDatenFromCase();

        fillVersichertenRegisterFields(vertigoData.getGrunddaten());

        final List<KostenerstattungDto> kostenerstattungen = vertigoData.getKostenerstattungen();
        // The rates button is enabled only if at least one reimbursement uses a currency other
        // than CHF.
        getWechselkurseButton().setEnabled(hasForeignCurrency(kostenerstattungen));

        if (leonardoCase.getCaseKind() == 0) {
            getLeonardoIvPanel().fill(vertigoData, caseData);
            if (select) {
                getLeonardoIvPanel().selectGrunddatenTab();
            }
        } else {
            getLeonardoDePanel().fill(vertigoData, caseData);
            if (select) {
                getLeonardoDePanel().selectGrunddatenTab();
            }
        }

        // ggf. Kursdialog öffnen, wenn Währungen fehlen
        if (hasForeignCurrency(kostenerstattungen) && !hasForeignCurrencyValuesInPreferences(kostenerstattungen)) {
            getWechselkurseButton().doClick();
        }

        // Has to follow the panel fill, because both isSamePersons and updateImportButton query
        // the panels.
        samePersons = isSamePersons();
        updateImportButton();

        if (!samePersons) {
            // Warnung später auf dem EDT anzeigen
            SwingUtilities.invokeLater(() -> {
                    LeoAlert.showWarningOkOnly(this, "vertigoDialog.notSamePersons", null, null);
            });
        }
        repaint();
    }

    public boolean isSamePersons() {
        // A new case has no persons of its own to compare against, so it always matches.
        if (newCase) {
            return true;
        }
        if (leonardoCase.getCaseKind() == 0) {
            return getLeonardoIvPanel().isSamePersons();
        }
        return getLeonardoDePanel().isSamePersons();
    }

    /**
     * Import is enabled only when the panel has a UT/TT date, a civil status that is not blank,
     * matching persons and no overlaps; the grunddaten tab's warning icon marks a missing date or
     * civil status. The civil status must not be null, since it is trimmed.
     */
    public void updateImportButton() {
        final int caseKind = leonardoCase.getCaseKind(); // 0 = IV, 1 = Death
        if (caseKind == 0) {
            final boolean leonardoIvPanelHasOverlaps = getLeonardoIvPanel().hasOverlaps();
            final Calendar utCal = getLeonardoIvPanel().getUt();
            final String civilStatusItem = getLeonardoIvPanel().getCivilStatusItem();

            // Grunddaten: Fehlende UT / Zivilstand markieren
            getLeonardoIvPanel().updateGrunddatenWarningIcon(utCal == null, civilStatusItem.trim().isEmpty());

            importButton.setEnabled((utCal != null) && (!civilStatusItem.trim().isEmpty())
                    && samePersons && !leonardoIvPanelHasOverlaps);
        } else {
            // Todesfall
            final boolean leonardoDePanelHasOverlaps = getLeonardoDePanel().hasOverlaps();
            final Calendar ttCal = getLeonardoDePanel().getUt();
            final String civilStatusItem = getLeonardoDePanel().getCivilStatusItem();

            // Grunddaten: Fehlende TT / Zivilstand markieren
            getLeonardoDePanel().updateGrunddatenWarningIcon(ttCal == null, civilStatusItem.trim().isEmpty());

            importButton.setEnabled((ttCal != null) && (!civilStatusItem.trim().isEmpty())
                    && samePersons && !leonardoDePanelHasOverlaps);
        }
    }

    private void fillVersichertenRegisterFields(GrunddatenDto grunddaten) {
        // Grunddaten and its injured person must both be present, or a NullPointerException
        // follows.
        final PersonDto geschaedigter = grunddaten.getGeschaedigter();
        getFirstNameField().setText(geschaedigter.getVorname());
        getLastNameField().setText(geschaedigter.getName());
        getRefDateField().setText(grunddaten.getRefdate());
        getCommentField().setText(grunddaten.getComment());
    }

    /**
     * The four register fields share one pattern: created lazily, read-only, with a white
     * background so that they read as displayed data rather than as disabled fields.
     */
    private TextEntryField getFirstNameField() {
        if (firstNameField == null) {
            firstNameField = new TextEntryField(false);
            firstNameField.setName("firstName");
            firstNameField.setColumns(NAME_NUMBER_OF_COLUMNS);
            firstNameField.setBackground(Color.WHITE);
            firstNameField.setEditable(false);
        }
        return firstNameField;
    }

    private TextEntryField getLastNameField() {
        if (lastNameField == null) {
            lastNameField = new TextEntryField(false);
            lastNameField.setName("lastName");
            lastNameField.setColumns(NAME_NUMBER_OF_COLUMNS);
            lastNameField.setEditable(false);
            lastNameField.setBackground(Color.WHITE);
        }
        return lastNameField;
    }

    private TextEntryField getRefDateField() {
        if (refDateField == null) {
            refDateField = new TextEntryField(false);
            refDateField.setName("refDate");
            refDateField.setColumns(NAME_NUMBER_OF_COLUMNS);
            refDateField.setEditable(false);
            refDateField.setBackground(Color.WHITE);
        }
        return refDateField;
    }

    private TextEntryField getCommentField() {
        if (commentField == null) {
            commentField = new TextEntryField(false);
            commentField.setName("commentField");
            commentField.setColumns(NAME_NUMBER_OF_COLUMNS);
            commentField.setEditable(false);
            commentField.setBackground(Color.WHITE);
        }
        return commentField;
    }

    private void close() {
    	// The successful import path only hides and disposes, so only this path discards a new
    	// case from the application.
    	setVisible(false);
        dispose();
        if (this.leonardoCase != null && newCase) {
            this.leoApp.removeOpenWindow(leonardoCase);
            this.leoApp.removeDocument(leonardoCase);
        }
    }

    private JPanel getButtonsPanel() {
        // Called once from initialize; every call would create a new panel and replace
        // importButton.
        final JPanel buttonsPanel = new JPanel(new FlowLayout(FlowLayout.RIGHT));
        importButton = new JButton(VertigoMessages.getString("vertigo.import"));
        buttonsPanel.add(importButton);
        importButton.addActionListener(e -> {
            // The dialog stays open only when importVertigoDataToLeonardo returns false, which
            // happens only when the user declines the caution alert.
            if (importVertigoDataToLeonardo()) {
                setVisible(false);
                dispose();
            }
        });
        final JButton schliessenButton = new JButton(DialogMessages.getString("common.close"));
        buttonsPanel.add(schliessenButton);
        schliessenButton.addActionListener(e -> close());
        return buttonsPanel;
    }

    public void open() {
        // Centers again relative to the owner before showing; for a modal dialog setVisible blocks
        // until the dialog is hidden.
        FrameUtils.center(getParent(), this);
        setVisible(true);
    }

    private boolean importVertigoDataToLeonardo() {
        final int caseKind = leonardoCase.getCaseKind(); // 0 = IV, 1 = Death
        // A caution is shown when the panel reports that not all reimbursements lie in the past;
        // answer 0 means OK and continues the import.
        final boolean pastKostenerstattungen = isPastKostenerstattungen();

        if (!pastKostenerstattungen) {
            final int lAnswer = IFAlert.cautionAlert(AlertMessages.getBundle(), this, "invalidpos", null);
            if (lAnswer != 0) // != OK
            {
                return false;
            }
        }

        ZasDaten dataForImport = null;
        final String ahvStr = vertigoData.getAhvNummer();

        if (caseKind == 0) {
            // The panel builds the data to import from the user's selection, keyed by the AHV
            // number from the response.
            dataForImport = getLeonardoIvPanel().retrieveZasData(ahvStr);
        } else if (caseKind == 1) {
            dataForImport = getLeonardoDePanel().retrieveZasData(ahvStr);
        }

        // With a case kind other than 0 or 1 nothing is retrieved and nothing is imported, but the
        // window refresh, the Excel attachments and the true result still follow.
        if (dataForImport != null) {
            final VertigoImporter importer = new VertigoImporter(leonardoCase);
            importer.doImport(dataForImport);
            leonardoCase.setChangedDeliberately();
            // The RESY report runs after the import and after the case has been marked as changed,
            // so the payload is built from the updated case.
            postBereinigtToResy(dataForImport);
            
        }
        
        // The main scenario's view is refreshed so that it shows the imported persons and the
        // current panel reloads.
        DocumentWindow documentWindow = (DocumentWindow) leonardoCase.getMainScenario().getView();
        
        if (documentWindow != null) {
        	
        	 documentWindow.setVisible(true);
        	 documentWindow.reloadPersons();
             documentWindow.getCurrentPanel().aboutToBeShown();
             
        }
                
        // Attaches the matching Excel files to the case after the import.
        importExcelFile();

    	Object frame = leonardoCase.getFirstOpenView();
        if (frame instanceof DocumentWindow dw) {
          dw.updateAllReportNodesVisibility(true);
        }

        return true;
    }

    /**
     * Bei RESY-Aufträgen wird nach Abschluss des Vertigo-Imports sofort das bereinigte ZAS
     * an RESY gemeldet. Ohne RESY-Kontext des Cases passiert nichts; unvollständige
     * Pflichtdaten stoppen den Upload und zeigen den fehlenden Bereich an.
     */
    private void postBereinigtToResy(ZasDaten dataForImport) {
        // Does nothing unless the case has a RESY context. RuntimeExceptions are logged and shown
        // as an error alert, so a failed upload does not stop the import from returning true.
        leonardoCase.resyContext().ifPresent(context -> {
            try {
                ResyBereinigtPayload bereinigt = ResyBereinigtPayload.fromCase(leonardoCase,
                        dataForImport.getAhvNummer());
                if (bereinigt.isComplete()) {
                    new ResyCaseUploader(resyDialogOwner()).uploadZasBereinigt(context, bereinigt.payload());
                } else {
                    ResyIncompleteCaseAlert.show(resyDialogOwner(), bereinigt.missingField());
                }
            } catch (RuntimeException e) {
                IFAlert.logError(e);
                LeoAlert.showErrorAlert(resyDialogOwner(), "resy.bereinigt.error", null);
            }
        });
    }

    /** Eigentümer-Frame für RESY-Dialoge: die geöffnete Case-Ansicht, falls sie ein Frame ist. */
    private Frame resyDialogOwner() {
        // Null when the first open view is not a Frame, including when there is no view at all.
        return leonardoCase.getFirstOpenView() instanceof Frame frame ? frame : null;
    }

    public boolean isPastKostenerstattungen() {
        final int caseKind = leonardoCase.getCaseKind(); // 0 = IV, 1 = Death

        if (caseKind == 0) {
            // Delegates to the active panel, which evaluates the reimbursements for the current
            // selection.
            return getLeonardoIvPanel().isPastKostenerstattungen();
        } else {
            return getLeonardoDePanel().isPastKostenerstattungen();
        }
    }

    public DateFormat getDateFormat() {
        // The shared non-lenient German medium date format, handed out to the panels.
        return fFormat;
    }

    private JPanel getVonBisGesamtdatenPanel() {
        if (vonBisGesamtdatenPanel == null) {
            // Layout from left to right: the Gesamtdaten button, then the von label and field,
            // then the bis label and field, separated by fixed struts.
            vonBisGesamtdatenPanel = new JPanel(new FlowLayout(FlowLayout.LEFT, 0, 0));

            vonBisGesamtdatenPanel.add(getGesamtdatenButton());
            vonBisGesamtdatenPanel.add(Box.createHorizontalStrut(8));

            vonBisGesamtdatenPanel.add(getVonLabel());
            vonBisGesamtdatenPanel.add(Box.createHorizontalStrut(5));
            vonBisGesamtdatenPanel.add(getVonDateField());

            vonBisGesamtdatenPanel.add(Box.createHorizontalStrut(20));

            vonBisGesamtdatenPanel.add(getBisLabel());
            vonBisGesamtdatenPanel.add(Box.createHorizontalStrut(5));
            vonBisGesamtdatenPanel.add(getBisDateField());
            vonBisGesamtdatenPanel.add(Box.createHorizontalStrut(20));
        }
        return vonBisGesamtdatenPanel;
    }

    private JButton getGesamtdatenButton() {
        if (gesamtdatenButton == null) {
            gesamtdatenButton = new JButton(VertigoMessages.getString("vertigoDialog.gesamtdatenButton"));
            gesamtdatenButton.addActionListener(e -> openExcelFile());
        }
        return gesamtdatenButton;
    }

    private JButton getWechselkurseButton() {
        if (wechselkurseButton == null) {
            wechselkurseButton = new JButton(DialogMessages.getString("wechselkurse"));
            // Opens at most one rate dialog through this button; further clicks only bring the
            // open one to the front.
            wechselkurseButton.addActionListener(e -> {
                if (vertigoKursDialog == null) {
                    vertigoKursDialog = new VertigoKursDialog(this);
                    vertigoKursDialog.setVisible(true);
                } else {
                    vertigoKursDialog.toFront();
                }
            });
        }
        return wechselkurseButton;
    }

    private void convertForeignCurrency() {
        if (leonardoCase.getCaseKind() == 0) {
            // Passes the response's reimbursement list to the active panel for conversion with the
            // stored rates.
            getLeonardoIvPanel().convertForeignCurrency(getSumexList());
        } else {
            getLeonardoDePanel().convertForeignCurrency(getSumexList());
        }
    }

    private void openExcelFile() {
        // Opens every matching Excel file with the desktop's default application. listFiles
        // returns null on an I/O error, which is skipped; a file that fails to open is logged, and
        // the remaining files are still tried.
        final File targetDir = VertigoUtils.getTargetDir(vertigoParentName);
        if (targetDir.exists()) {
            final String ahvNumberStr = AhvNumber.normalise(getAhvNumberTextField().getText());
            final File[] files = targetDir.listFiles(file -> isExcelFile(ahvNumberStr, file));
            if (files != null) {
                for (File file : files) {
                    try {
                        Desktop.getDesktop().open(new File(file.getAbsolutePath()));
                    } catch (Exception e) {
                        IFAlert.logError(e);
                    }
                }
            }
        }
    }

    private void importExcelFile() {
        final File targetDir = VertigoUtils.getTargetDir(vertigoParentName);
        // Queried once, before the loop; files attached during this run are not part of this list.
        final List<NamedAttachment> attachments = leonardoCase.queryAllAttachments();

        if (targetDir.exists()) {
            final String ahvNumberStr = AhvNumber.normalise(getAhvNumberTextField().getText());
            final File[] files = targetDir.listFiles(file -> isExcelFile(ahvNumberStr, file));
            if (files != null) {
                for (File file : files) {
                    // An existing attachment with the same file name is removed first, so a
                    // repeated import replaces the attachment instead of adding a duplicate.
                    removeAttachment(attachments, file);
                    // Each new attachment gets a random UUID as its identifier.
                    final NamedAttachment attachment = new NamedAttachment(UUID.randomUUID().toString(), file, "",
                            leonardoCase);
                    leonardoCase.addObject(attachment);
                }
            }
        }
    }
    
    private void removeAttachment(List<NamedAttachment> attachments, File file) {
        // Removes every attachment whose file name equals the given file's name, not just the
        // first one.
        for (NamedAttachment attachment : attachments) {
            if (attachment.getFilename().equals(file.getName())) {
                try {
                    leonardoCase.removeObject(attachment);
                } catch (ObjectNotDeclaredError e) {
                    // Sollte nie auftreten
                }
            }
        }
    }

    private JLabel getVonLabel() {
        if (vonLabel == null) {
            vonLabel = new JLabel(VertigoMessages.getString("vertigo.von"));
        }
        return vonLabel;
    }

    private JLabel getBisLabel() {
        if (bisLabel == null) {
            bisLabel = new JLabel(VertigoMessages.getString("vertigo.bis"));
        }
        return bisLabel;
    }

    private DateField getVonDateField() {
        if (vonDateField == null) {
            vonDateField = new DateField(true);
            vonDateField.setName("von");
            vonDateField.setColumns(9);
            vonDateField.setEditable(true);
            // A change in either date field refreshes the calendar snapshots, then refills the
            // panels without switching tabs.
            vonDateField.addActionListener(e -> {
                fillTimeLimitValues();
                fillRequestBsvDetails(false);
            });
        }
        return vonDateField;
    }

    private DateField getBisDateField() {
        if (bisDateField == null) {
            bisDateField = new DateField(true);
            bisDateField.setName("bis");
            bisDateField.setColumns(9);
            bisDateField.setEditable(true);
            bisDateField.addActionListener(e -> {
                fillTimeLimitValues();
                fillRequestBsvDetails(false);
            });
        }
        return bisDateField;
    }

    /**
     * Todesfall?
     *
     * @return true = Todesfall (sonst IV)
     */
    public boolean isDeath() {
        // Together with isInvalidity, any case kind other than 0 or 1 makes both methods return
        // false.
        return leonardoCase.getCaseKind() == 1;
    }

    /**
     * IV-Fall?
     *
     * @return true = IV-Fall (sonst Tod)
     */
    public boolean isInvalidity() {
        return leonardoCase.getCaseKind() == 0;
    }

    public boolean hasLeonardoPartner() {
        boolean hasPartner = false;
        try {
            // True only when a "partner" object exists and its birthdate field holds a value; if
            // the object is not declared, the result is false.
            final NamedPerson partner = (NamedPerson) leonardoCase.findObject("partner");
            if (partner.getField("birthdate").getValue() != null) {
                hasPartner = true;
            }
        } catch (ObjectNotDeclaredError e) { /* Kein Partner */ }
        return hasPartner;
    }

    public boolean hasVertigoPartner() {
        if (leonardoCase.getCaseKind() == 0) {
            // Delegates to the active panel, which knows whether the response contains a partner.
            return getLeonardoIvPanel().hasVertigoPartner();
        }
        return getLeonardoDePanel().hasVertigoPartner();
    }

    public Calendar getRtForNewCase() {
        // Returns the first day of the month two months ahead, at midnight because clear() resets
        // the time fields. Example: on 15 March the result is 1 May. From November the month value
        // 12 is rolled over by the lenient default Calendar to 1 January of the next year.
        final Calendar now = Calendar.getInstance();
        final Calendar cal = Calendar.getInstance();
        cal.clear();
        cal.set(Calendar.YEAR, now.get(Calendar.YEAR));
        cal.set(Calendar.MONTH, now.get(Calendar.MONTH) + 2);
        cal.set(Calendar.DAY_OF_MONTH, 1);
        return cal;
    }

    public Calendar getAdjustedRt() {
        if (leonardoCase.getCaseKind() == 0) {
            // Delegates to the active panel.
            return getLeonardoIvPanel().getAdjustedRt();
        }
        return getLeonardoDePanel().getAdjustedRt();
    }
    
    private boolean isExcelFile(String ahvNumberStr, File file) {
        // With a known attachment name, a file matches on that exact name or on the name with an
        // "x" appended, so "data.xls" also finds "data.xlsx"; without one, the older naming scheme
        // applies.
        return !vertigoAttachmentPath.isEmpty()
                // Neu: Anlagename wie angegeben oder mit angehängtem x
                ? file.getName().equals(vertigoAttachmentPath) || file.getName().equals(vertigoAttachmentPath + "x")
                // Alt
                : isFormerVertigoExcelFile(ahvNumberStr, file);
    }

    private boolean isFormerVertigoExcelFile(String ahvNumberStr, File file) {
        // Example: with the base name "antwort" and the normalised AHV string N, both
        // "antwort_N.xls" and "antwort_N.xlsx" match, whatever lies between the prefix and N.
        return file.getName().startsWith(vertigoFileName) &&
                (file.getName().endsWith(ahvNumberStr + ".xls") || file.getName().endsWith(ahvNumberStr + ".xlsx"));
    }

    public List<KostenerstattungDto> getSumexList() {
        return vertigoData.getKostenerstattungen();
    }

    public LeonardoApplication getLeonardoApplication() {
        return leoApp;
    }

    public boolean hasForeignCurrency(List<KostenerstattungDto> kostenerstattungen) {
        // A null or empty list gives false. The check is case-sensitive, so any code other than
        // exactly "CHF", such as "EUR" or "chf", counts as foreign as long as it is not blank.
        if (kostenerstattungen != null) {
            for (KostenerstattungDto dto: kostenerstattungen) {
                final String currency = dto.getWaehrung();
                if (currency != null && !currency.equals("CHF") && !currency.isBlank()) {
                    return true;
                }
            }
        }
        return false;
    }

    public boolean hasForeignCurrencyValuesInPreferences(List<KostenerstattungDto> kostenerstattungen) {
        // Returns true unless some foreign currency lacks a preference named code + "-Kurs"; e.g.
        // EUR is looked up as "EUR-Kurs". A null list gives true, and only the presence of the
        // value is checked, not its content.
        final IFPreferencesModel preferences = leoApp.getPreferences();
        if (kostenerstattungen != null) {
            for (KostenerstattungDto dto: kostenerstattungen) {
                final String currency = dto.getWaehrung();
                if (currency != null && !currency.equals("CHF") && !currency.isBlank()) {
                    final String val = preferences.getString(currency + "-Kurs", null);
                    if (val == null) {
                        return false;
                    }
                }
            }
        }
        return true;
    }

    public void kurseDialogClosed() {
        // Clears the reference so that the next click on the rates button opens a new dialog.
        vertigoKursDialog = null;
    }

    public void handleOkInKurseDialog() {
        // Converts the amounts only when a foreign currency is present, then clears the dialog
        // reference like kurseDialogClosed.
        if (hasForeignCurrency(vertigoData.getKostenerstattungen())) {
            convertForeignCurrency();
        }
        vertigoKursDialog = null;
    }

    public IFPreferencesModel getLeonardoPreferences() {
        return leoApp.getPreferences();
    }
}
