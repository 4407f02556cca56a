/*
 * Builds a notes overview for a case, both as an on-screen panel listing the notices and as
 * printed output. For printing, getNoticesAsRtfStr writes one RTF document: a color table, a
 * heading, and for each notice row a title plus the notice text, normalised by kind (RTF, Tej or
 * plain). prepareNoticesRtf then converts that document with an RTFExport bridge chosen by case
 * kind. The static printBody loads the result into an off-screen Tej editor and hands it to a
 * ReportPrinter found in the printer tree, or falls back to printing directly through
 * printNotices. The panel instance keeps a NoticeModel that initializeModel builds from the
 * inherited manager and that aboutToBeShown queries again.
 */
package ifactory.leonardo.gui.masks.report;

import com.calbetra.leonardo.gui.explorer.DEPrintChooser;
import com.calbetra.leonardo.gui.explorer.IVPrintChooser;
import com.calbetra.leonardo.gui.messages.PrintMessages;
import com.calbetra.leonardo.gui.messages.ReportMessages;
import com.calbetra.leonardo.swing.LeoAlert;
import com.calbetra.leonardo.swing.LeoColors;
import com.calbetra.util.IFAlert;
import com.calbetra.util.IFPlatformUtils;
import com.calbetra.util.IFStringUtils;

import ifactory.leonardo.gui.ObjectSpacePanel;
import ifactory.leonardo.gui.dialogs.DocumentWindow;
import ifactory.leonardo.gui.panellist.PanelListColumnModel;
import ifactory.leonardo.model.DERTFBridge;
import ifactory.leonardo.model.IVRTFBridge;
import ifactory.leonardo.model.ObjectSpaceManager;
import ifactory.printing.ChangeFont;
import ifactory.printing.LineBreak;
import ifactory.printing.PrintReport;
import ifactory.printing.PrintSimpleText;
import ifactory.printing.PrinterObject;
import ifactory.printing.PrinterObjectContainer;
import ifactory.printing.PrinterObjectParent;
import ifactory.printing.ReportPrinter;
import ifactory.printing.ReportPrinterException;
import ifactory.printing.TejPrintHandler;
import ifactory.rtf.RTFExport;
import ifactory.util.FontUtils;
import ifactory.util.NoticesUtil;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.event.ComponentEvent;
import java.awt.print.PageFormat;
import java.io.IOException;

import javax.help.CSH;
import javax.print.PrintService;
import javax.print.PrintServiceLookup;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JPanel;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

import tej.Tej;

public class NoticeTotalPanel extends ObjectSpacePanel {
    
    /**
     * Appended after RTF_START in every generated notes document; its trailing "{}" is a complete
     * group, so it leaves no brace open.
     */
    public static final String RTF_PREFIX = "\\ansi\\ansicpg1252\\deff0\\deflang1031\\deflangfe1031\\deftab708{}";

    /**
     * Opens the outer RTF group and declares font 0 as Arial. The outer brace is left open here
     * and is closed by the final '}' appended in getNoticesAsRtfStr, so the two must stay paired.
     */
    private static final String RTF_START = "{\\rtf1\\ansi\\deff0{\\fonttbl{\\f0\\fswiss\\fprq2\\fcharset0 Arial;}}";

    /**
     * Upper bound on PrinterObject parent steps in findReportPrinter; a ReportPrinter further up
     * is not found, and the notes are then printed directly.
     */
    private static final int REPORT_PRINTER_LOOKUP_DEPTH = 5;

    private static final Logger LOGGER = LogManager.getLogger(NoticeTotalPanel.class);

    /**
     * Model behind the on-screen list. It stays null until initializeModel runs, and
     * aboutToBeShown relies on it being set.
     */
    private transient NoticeModel fModel;
    private javax.swing.JScrollPane ivjJScrollPane1;
    private NoticeListPanel ivjNoticeListPanel1;
    private javax.swing.JPanel ivjMainPanel;

    public NoticeTotalPanel() {
        super();
        initialize();
    }

    /**
     * Haengt einen {@link TejPrintHandler} fuer die Notizen an den ReportPrinter an, der im
     * Eltern-Baum des uebergebenen Parents liegt. Ohne ReportPrinter oder Owner-Frame werden
     * die Notizen direkt gedruckt.
     *
     * @param   model     Das Modell, aus dem die Notizen gelesen werden.
     * @param   parent    Ein Eltern-Objekt im Baum, von dem aus nach oben nach einer
     *                    ReportPrinter-Instanz gesucht wird.
     * @param   congruence  Ungenutzt.
     * @param   era       Ungenutzt.
     * @param   personID  Ungenutzt.
     * @return  null in allen Faellen.
     */
    public static PrinterObjectContainer printBody(ObjectSpaceManager model, 
                                        PrinterObjectParent parent, 
                                        String congruence,
                                        int era,
                                        String personID){

        ReportPrinter reportPrinter = findReportPrinter(parent);
        if (reportPrinter == null) {
            /* Kein ReportPrinter gefunden: direkt drucken. */
            printNotices(model, false);
            return null;
        }

        // Case kind 0 selects the IV chooser's owner frame and any other value the DE one;
        // prepareNoticesRtf uses the same test to pick its RTF bridge.
        boolean isInvalidity = (model.getCaseKind() == 0);
        JFrame frame = isInvalidity ? IVPrintChooser.getTheOwnerFrame()
                                    : DEPrintChooser.getTheOwnerFrame();
        if (frame == null) {
            /* Kein Owner-Frame: direkt drucken. */
            LOGGER.warn("No chooser owner frame available ({}); falling back to legacy print path",
                        isInvalidity ? "IV" : "DE");
            printNotices(model, false);
            return null;
        }

        // The handler is added only when the RTF text could be built; the Tej editor, its dialog
        // and the page count all travel with it.
        TejPrintHandler ph = buildTejPrintHandler(model, frame);
        if (ph != null) {
            reportPrinter.addPrintHandler(ph);
        }
        return null;
    }

    /**
     * Laeuft ab {@code parent} nach oben, bis ein {@link ReportPrinter} gefunden wird.
     * Bricht nach {@value #REPORT_PRINTER_LOOKUP_DEPTH} Parent-Schritten ab. Liefert null,
     * wenn keiner gefunden wird.
     */
    private static ReportPrinter findReportPrinter(PrinterObjectParent parent) {
        PrinterObjectParent current = parent;
        int i = 0;
        // Each step moves from a PrinterObject to its parent and counts one, so the parent and its
        // first four ancestors are checked. For example, a ReportPrinter as the parent's parent is
        // returned at i = 1, while one that is the fifth ancestor is reached only at i = 5 and the
        // loop has already ended.
        while (i < REPORT_PRINTER_LOOKUP_DEPTH && current != null) {
            if (current instanceof ReportPrinter rp) {
                return rp;
            }
            if (current instanceof PrinterObject po) {
                current = po.getParent();
                i++;
                continue;
            }
            // A parent that is neither a ReportPrinter nor a PrinterObject cannot be walked
            // further, so the search ends here without using the remaining steps.
            LOGGER.warn("Unexpected parent type {} while walking to ReportPrinter; falling back to legacy print",
                        current.getClass().getName());
            return null;
        }
        // Reached when the step limit is used up or a parent is null, including a null argument.
        LOGGER.warn("No ReportPrinter found within {} parents; falling back to legacy print", REPORT_PRINTER_LOOKUP_DEPTH);
        return null;
    }

    /**
     * Fuellt eine {@link Tej}-Instanz in einem nicht sichtbaren Dialog mit dem RTF-Text der
     * Notizen, ermittelt die Seitenanzahl und liefert einen {@link TejPrintHandler} zurueck.
     * Liefert null, wenn der RTF-Text nicht erzeugt werden konnte.
     */
    private static TejPrintHandler buildTejPrintHandler(ObjectSpaceManager manager, JFrame frame) {
        // A null result means building or converting the RTF failed; in that case no dialog or
        // editor is created.
        String preparedRtf = prepareNoticesRtf(manager);
        if (preparedRtf == null) {
            return null;
        }

        // The dialog is owned by the chooser's frame and shown at a position far outside the usual
        // screen area, so the Tej editor sits in a visible window without appearing to the user.
        JDialog dlg = new JDialog(frame);
        dlg.setSize(new Dimension(100, 100));
        Tej tej1 = new Tej();
        tej1.TerSetFlags(false, 1048576);
        JPanel panel = new JPanel(new BorderLayout());
        panel.add(tej1, BorderLayout.CENTER);
        dlg.setContentPane(panel);
        dlg.setLocation(100000, 100000);
        dlg.setVisible(true);

        tej1.setData(preparedRtf);
        tej1.TerSetMargin(720, 720, 720, 720, true);
        tej1.setPageMode(true);

        // Defaults to one page and is replaced only when TerGetPageCount succeeds and TotalPages
        // is positive, so a reported 0 or a failed query still gives 1. The count is read after
        // data, margins and page mode have been applied.
        int totalPages = 1;
        if (tej1.TerGetPageCount()) {
            int reported = tej1.TerGetOutInt("TotalPages");
            if (reported > 0) {
                totalPages = reported;
            }
        }

        // The dialog is neither hidden nor disposed here; it is passed to the handler together
        // with the editor.
        return new TejPrintHandler(frame, tej1, dlg, totalPages);
    }

    /**
     * Baut den RTF-Text aus den Notizen des uebergebenen Modells und konvertiert ihn mit
     * {@link RTFExport} in den druckbereiten RTF-String. Liefert null bei Fehlern.
     */
    private static String prepareNoticesRtf(ObjectSpaceManager manager) {
        // Null means building the document failed and the error has already been shown through
        // handleException.
        String noticesStr = getNoticesAsRtfStr(manager);
        if(noticesStr == null) {
            return null;
        }
        boolean isInvalidity = (manager.getCaseKind() == 0);

        // Both bridges get the same flag values. The export writes into outBuffer, and an
        // IOException is logged and turned into null.
        RTFExport exportObject = new RTFExport(isInvalidity? new IVRTFBridge(manager, true, false, true, false) : new DERTFBridge(manager, true, false, true, false), manager);
        StringBuilder outBuffer = new StringBuilder();
        try{
            exportObject.export(noticesStr, outBuffer);
        }catch(IOException e){
            IFAlert.logError(e);
            return null;
        }
        return outBuffer.toString();
    }

    private static void printNotices(ObjectSpaceManager manager, boolean aPrintDialogAnzeigen) {
        // Shared by the static fallback, which passes false so no print dialog appears, and by
        // printActivePage, which passes true to show the dialog.
        String preparedRtf = prepareNoticesRtf(manager);
        if (preparedRtf == null) {
            return;
        }
        boolean isInvalidity = (manager.getCaseKind() == 0);

        // Unlike buildTejPrintHandler, this dialog has no owner and is hidden and disposed right
        // after printing.
        JDialog dlg = new JDialog();
        dlg.setSize(new Dimension(100, 100));
        Tej tej1 = new Tej();
        tej1.TerSetFlags(false, 1048576);
        JPanel panel = new JPanel(new BorderLayout());
        panel.add(tej1, BorderLayout.CENTER);
        dlg.setContentPane(panel);
        dlg.setLocation(100000, 100000);
        dlg.setVisible(true);
        tej1.setData(preparedRtf);
        PageFormat pageFormat = null;
        // Without a print dialog, the Tej default printer is switched to the service and page
        // format last used in the matching chooser, but only when both exist.
        if(!aPrintDialogAnzeigen){
            PrintService printService =  (isInvalidity)? IVPrintChooser.getLastPrintService() : DEPrintChooser.getLastPrintService();
            pageFormat = (isInvalidity)? IVPrintChooser.getDefaultPageFormat() : DEPrintChooser.getDefaultPageFormat();
            if (printService != null && pageFormat != null) {
                Tej.TerSetDefPrinter(printService, pageFormat);
            }
        }
        // These margins differ from the 720 on all sides used by buildTejPrintHandler, so direct
        // printing and report printing lay out differently.
        tej1.TerSetMargin(1720, 1720, 720, 720, true);
        tej1.TerPrint(aPrintDialogAnzeigen);          
        
        // Afterwards the Tej default printer is set back to the system default service, reusing
        // the chooser's page format. This is skipped when no default service exists or no page
        // format was found.
        if (!aPrintDialogAnzeigen) { // Standarddrucker wiederherstellen
            PrintService service = PrintServiceLookup.lookupDefaultPrintService();
            if (service != null && pageFormat != null) {
                Tej.TerSetDefPrinter(service, pageFormat);
            }
        }
        dlg.setVisible(false);
        dlg.dispose();
    }    

    private static String getNoticesAsRtfStr(ObjectSpaceManager manager) {
        // The buffer opens the outer group from RTF_START, and the '}' appended at the end of the
        // try block must remain the last append that closes it.
        StringBuilder sb = new StringBuilder(RTF_START);
        sb.append('\n')
          .append(RTF_PREFIX)
          .append('\n')
          .append(getRTFColorsTableStr());

        try {
            // The overview heading comes first; each notice row then contributes its column 0
            // value as a title and its column 1 value as text.
            writeRTFTitle(PrintMessages.getString("Notizenuebersicht"), sb);
            PanelListColumnModel lColumnModel = new PanelListColumnModel();
            lColumnModel.setColumnMargin(0);
            NoticeModel lNoticeModel = new NoticeModel(lColumnModel, manager);
            lNoticeModel.doQuery();
            StringBuilder sb1 = new StringBuilder(); // reused for each tej notice
            for (int row = 0; row < lNoticeModel.getRowCount(); row++) {
                // path (title)
                writeRTFTitle((String)lNoticeModel.getValue(row, 0), sb);
                // text
                String noticeStr = (String)lNoticeModel.getValue(row, 1);
                // Rows with null or whitespace-only text still get their title, but no text.
                if (noticeStr != null && !noticeStr.trim().equals("")) {
                    // Text starting with an RTF header is processed by NoticesUtil, its line feeds
                    // become spaces, and every "\par " gets "\sa-150" placed in front; for example
                    // "a\par b" becomes "a\sa-150\par b".
                    if (noticeStr.startsWith("{\\rtf1\\ansi")) {
                        // rtf
                        noticeStr = NoticesUtil.processNoticeStr(noticeStr);
                        noticeStr = noticeStr.replaceAll("\n", " ");
                        noticeStr = noticeStr.replaceAll("\\\\par ", "\\\\sa-150\\\\par ");
                    } else if (NoticesUtil.isTej(noticeStr)) {
                        // tej notice: processed and wrapped in its own group
                        noticeStr = NoticesUtil.processTejNoticeStr(noticeStr, sb);
                        noticeStr = noticeStr.replaceAll("\n", " ");
                        noticeStr = noticeStr.replaceAll("\\\\par\r", "\\\\par ");
                        sb1.setLength(0);
                        noticeStr = sb1.append("{ ").append(noticeStr).append('}').toString();
                    } else { 
                        // normal text, wrap lines with small distance
                        noticeStr = escapeRTF(noticeStr).replaceAll("\n", "\\\\sa-150\\\\par ");
                    }
                    // writeRTFText then encodes tabs and non-ASCII characters; control words
                    // already in the text pass through unchanged.
                    writeRTFText(noticeStr, sb);
                }
            }    
            
            sb.append('}');
            return sb.toString();
        } catch (IOException e) {
            handleException(e);
        }        
        
        return null;
    } 
    
    /**
     * The leading ";" gives RTF's empty default entry, so RTF_COLORS[0] becomes color index 1; for
     * example, pure red appends "\red255\green0\blue0;". The capacity from getExpectedDataLength
     * matches this output exactly, so any change must be made in both methods.
     */
    private static String getRTFColorsTableStr() {
        int len = getExpectedDataLength();
        StringBuilder sb = new StringBuilder(len);
        sb.append("{\\colortbl;");
        for (int i = 0; i < LeoColors.RTF_COLORS.length; ++i) {
            Color color = LeoColors.RTF_COLORS[i];
            sb.append("\\red").append(color.getRed())
              .append("\\green").append(color.getGreen())
              .append("\\blue").append(color.getBlue())
              .append(';');
        }
        sb.append('}');
        return sb.toString();
    }
    
    /**
     * The text is escaped before the control words are added, so only braces and backslashes
     * inside the title become literal. Windows uses \fs22 for the title and \fs18 afterwards,
     * macOS uses \fs24 and \fs22, and on any other platform no title is written.
     */
    private static void writeRTFTitle(String text, StringBuilder sb) throws IOException {
        text = escapeRTF(text);
        if (IFPlatformUtils.isWindows()) {
            writeRTFText("\\par\\nowidctlpar\\sb240\\sa60\\b\\fs22 " + text + "\\par\\pard\\b0\\fs18 ", sb);
        } else if (IFPlatformUtils.isMacOS()) {
            writeRTFText("\\par\\nowidctlpar\\sb240\\sa60\\b\\fs24 " + text + "\\par\\pard\\b0\\fs22 ", sb);
        }
    }

    /**
     * Each '\n' becomes "\par" plus a line feed, and empty segments add nothing else, so "a\n\nb"
     * yields "a\par\n\par\nb". Any text after the last '\n' is also encoded through writeRTFLine.
     */
    private static void writeRTFText(String text, StringBuilder sb) {
        int lCRIndex = text.indexOf('\n');
        int lOffset = 0;
        while (lCRIndex >= 0) {
            if (lCRIndex - lOffset > 0) {
                writeRTFLine(text.substring(lOffset, lCRIndex), sb);
            }

            sb.append("\\par\n");
            lOffset = lCRIndex + 1;
            lCRIndex = text.indexOf('\n', lOffset);
        }

        if (lOffset < text.length()) {
            writeRTFLine(text.substring(lOffset, text.length()), sb);
        }

    }

    /**
     * A tab becomes "\tab " and characters below 128 pass through unchanged, including backslash
     * and braces. Characters up to 255 become \' followed by two hex digits from formatHex; for
     * example, 'ä' is 228, hex E4. Higher characters become an RTF u control word with a '?'
     * fallback.
     */
    private static void writeRTFLine(String line, StringBuilder sb) {
        for (int i = 0; i < line.length(); ++i) {
            char lChar = line.charAt(i);
            if (lChar == '\t') {
                sb.append("\\tab ");
            } else if (lChar < 128) {
                sb.append(lChar);
            } else if (lChar <= 255) {
                sb.append("\\'").append(IFStringUtils.formatHex(lChar, 2));
            } else {
                sb.append("\\u").append((int) (short) lChar).append('?');
            }
        }
    }

    /**
     * Returns null for null. Backslashes are doubled first so that the backslashes added in front
     * of braces are not doubled again.
     */
    private static String escapeRTF(String text) {
        if (text == null) {
            return null;
        }
        return text.replace("\\", "\\\\").replace("{", "\\{").replace("}", "\\}");
    }

    /**
     * Each call creates a new JFrame to serve as the alert's parent.
     */
    private static void handleException(Throwable exception) {
        LeoAlert.verboseInternalError(new JFrame(), exception);
    }

    /*
     * Used to size the StringBuilder to reduce the cost of growing the buffer.
     */
    private static int getExpectedDataLength() {
        // Mirrors each append in getRTFColorsTableStr and counts the decimal digits of every
        // channel; for example Color(255,0,0) adds 4+3+6+1+5+1+1 = 21.
        int len = "{\\colortbl;".length();
        for (int i = 0; i < LeoColors.RTF_COLORS.length; ++i) {
            Color color = LeoColors.RTF_COLORS[i];
            len += "\\red".length();
            len += Integer.toString(color.getRed()).length();
            len += "\\green".length();
            len += Integer.toString(color.getGreen()).length();
            len += "\\blue".length();
            len += Integer.toString(color.getBlue()).length();
            ++len; // ;
        }
        ++len; // }
        return len;
    }
    
    /**
     * Does some last preparations on the panel and panel list.
     */
    @Override
    public void aboutToBeShown() {
        // Every call runs the query on fModel again. The resize listener registered in initialize
        // also calls this method, so each resize re-queries the model and refreshes fonts.
        super.aboutToBeShown();
        fModel.doQuery();
        FontUtils.updateComponentTreeUI(this);
    }    
    
    @Override
    public boolean canPrint(){
        return true;
    }
    
    /** Disconnects the subcomponents from the model.
     * The panel may no longer be used (except for the disposal of every component) once the model is disconnected.
     */
    @Override
    public void disconnectFromModel() {
        // The list panel is detached before the superclass disconnects.
        getNoticeListPanel1().disconnectModel();
        super.disconnectFromModel();
    }

    private javax.swing.JScrollPane getJScrollPane1() {
        if (ivjJScrollPane1 == null) {
            ivjJScrollPane1 = new javax.swing.JScrollPane();
            ivjJScrollPane1.setName("JScrollPane1");
            ivjJScrollPane1.setVerticalScrollBarPolicy(javax.swing.JScrollPane.VERTICAL_SCROLLBAR_AS_NEEDED);
            ivjJScrollPane1.setViewportView(getNoticeListPanel1());
            // Repaints the whole list on each scroll adjustment. The lambda reads the field, which
            // getNoticeListPanel1 has already set on the line above.
            ivjJScrollPane1.getVerticalScrollBar().addAdjustmentListener(e -> ivjNoticeListPanel1.repaintAll());
        }
        return ivjJScrollPane1;
    }
    
    /**
     * Return the MainPanel property value.
     * @return javax.swing.JPanel
     */
    private javax.swing.JPanel getMainPanel() {
        if (ivjMainPanel == null) {
            java.awt.GridBagConstraints constraintsJScrollPane1;
            javax.swing.border.TitledBorder ivjLocalBorder;
            ivjLocalBorder = createTitledBorder(ReportMessages.getString("notes.title")); //$NON-NLS-1$
            ivjMainPanel = new javax.swing.JPanel();
            ivjMainPanel.setName("MainPanel"); //$NON-NLS-1$
            ivjMainPanel.setBorder(ivjLocalBorder);
            ivjMainPanel.setLayout(new java.awt.GridBagLayout());

            constraintsJScrollPane1 = new java.awt.GridBagConstraints();
            constraintsJScrollPane1.gridx = 0;
            constraintsJScrollPane1.gridy = 0;
            constraintsJScrollPane1.fill = java.awt.GridBagConstraints.BOTH;
            constraintsJScrollPane1.weightx = 1.0;
            constraintsJScrollPane1.weighty = 1.0;
            constraintsJScrollPane1.insets = new java.awt.Insets(0, 4, 4, 4);
            ivjMainPanel.add(getJScrollPane1(), constraintsJScrollPane1);
        }
        return ivjMainPanel;
    }
    
    /**
     * Return the NoticeListPanel1 property value.
     * @return ifactory.leonardo.gui.masks.report.NoticeListPanel
     */
    private NoticeListPanel getNoticeListPanel1() {
        if (ivjNoticeListPanel1 == null) {
            ivjNoticeListPanel1 = new NoticeListPanel();
            ivjNoticeListPanel1.setName("NoticeListPanel1");
            ivjNoticeListPanel1.setBounds(0, 0, 1, 19);
        }
        return ivjNoticeListPanel1;
    }
    
    /**
     * Casts the root frame to DocumentWindow, so the panel has to sit in such a window when it is
     * hidden.
     */
    @Override
    public void aboutToBeHidden() {
        ((DocumentWindow) getRootFrame()).updateNoticeVisibility(true);
    }
    
    /**
     * Creates the layout and the subcomponents of the panel.
     */
    private void initialize() {
        setName("NoticeTotalPanel"); //$NON-NLS-1$
        setLayout(new java.awt.GridBagLayout());
        this.addComponentListener(new java.awt.event.ComponentAdapter() {
            @Override
            public void componentResized(ComponentEvent e) {
                aboutToBeShown();
            }
        });

        java.awt.GridBagConstraints constraintsMainPanel = new java.awt.GridBagConstraints();
        constraintsMainPanel.gridx = 0;
        constraintsMainPanel.gridy = 0;
        constraintsMainPanel.fill = java.awt.GridBagConstraints.BOTH;
        constraintsMainPanel.weightx = 1.0;
        constraintsMainPanel.weighty = 1.0;
        constraintsMainPanel.insets = new java.awt.Insets(4, 4, 4, 4);
        add(getMainPanel(), constraintsMainPanel);
        // This help id must match the one returned by getHelpId.
        CSH.setHelpIDString(this, "Aufbau_Notiz");
    }
    
    @Override
    public String getHelpId() {
        return "Aufbau_Notiz";
    }
    
    public void initializeModel() {
        PanelListColumnModel lColumnModel = new PanelListColumnModel();
        lColumnModel.setColumnMargin(0);
        // Each call replaces the column model and NoticeModel with new ones built over the
        // inherited fManager; the list panel is switched to the new model before the query runs.
        fModel = new NoticeModel(lColumnModel, fManager);
        getNoticeListPanel1().setModel(fModel);
        fModel.doQuery();
    }
    
    @Override
    public void printActivePage(){
        // The print dialog is shown, so the chooser's last printer is not applied.
        printNotices(fManager, true);
    }
    
    /**
     * This method is used for document-based reports.
     * @return ifactory.printing.PrinterObjectContainer
     */
    @Override
    protected PrinterObjectContainer printBody(PrintReport report) throws ReportPrinterException {
        // Writes a title in the title font and two line breaks, then appends the container the
        // list panel builds for the same report.
        PrinterObjectContainer lBody = new PrinterObjectContainer(report);

        PrintSimpleText lText = null;
        
        lBody.addObject(new ChangeFont(lBody, ReportPrinter.FONT_TITLE1));
        lText = new PrintSimpleText(lBody, PrintMessages.getString("Notizenuebersicht")); //$NON-NLS-1$
        lBody.addObject(lText);
        lBody.addObject(new LineBreak(lBody));
        lBody.addObject(new LineBreak(lBody));
        
        lBody.addObject(getNoticeListPanel1().printBody(report));
        
        return lBody;
    }
    
    @Override
    public void updateFromPrefs(){
        super.updateFromPrefs();
        // The model is rebuilt through initializeModel after the superclass applies the
        // preferences.
        initializeModel();
    }
}
