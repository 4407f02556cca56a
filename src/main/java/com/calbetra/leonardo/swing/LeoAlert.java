/*
 * Builds and shows the application's localized Swing alerts. Each show method reads a message and
 * a title by key from AlertMessages, or from LeonardoMessages, and fills @1 to @4 placeholders
 * through parseParamText. It then opens a JOptionPane with its own localized buttons. Int results
 * come from showOptionDialog: the index of the pressed button, or -1 when the dialog is closed;
 * some methods remap this to the constants below, and some reopen the dialog through
 * askUntilAnswered until a button is chosen. A static flag shared by the error, warning and
 * value-range alerts drops a new alert while one of them is open, and further helpers open
 * non-modal dialogs, a save-file chooser and a toast, and turn I/O and case-opening exceptions
 * into alert keys.
 */
package com.calbetra.leonardo.swing;

import com.calbetra.leonardo.gui.messages.AlertMessages;
import com.calbetra.leonardo.gui.messages.DocWindowMessages;
import com.calbetra.leonardo.gui.messages.LeonardoMessages;
import com.calbetra.swing.IFCheckBox;
import com.calbetra.util.IFAlert;

import ifactory.leonardo.model.NamedAttachment;
import ifactory.leonardo.model.encryption.LeoEncryptionException;
import ifactory.util.FileChooserUtil;
import ifactory.util.LeonFilter;

import java.awt.Component;
import java.awt.Cursor;
import java.awt.Frame;
import java.awt.HeadlessException;
import java.awt.Window;
import java.awt.event.ComponentAdapter;
import java.awt.event.ComponentEvent;
import java.io.File;
import java.io.IOException;
import java.nio.file.AccessDeniedException;
import java.nio.file.NoSuchFileException;
import java.nio.file.Path;
import java.util.List;
import java.util.Optional;
import java.util.ResourceBundle;
import java.util.function.IntSupplier;

import javax.swing.Icon;
import javax.swing.JDialog;
import javax.swing.JFileChooser;
import javax.swing.JFrame;
import javax.swing.JOptionPane;

/**
 * The int constants below have the same values as JOptionPane's YES_OPTION (0), NO_OPTION (1),
 * CANCEL_OPTION (2) and OK_OPTION (0), so results remapped to them still compare equal to the
 * JOptionPane values.
 */
public class LeoAlert extends IFAlert {
    public static final int YES = 0;
    public static final int NO = 1;
    public static final int CANCEL = 2;

    /**
     * OK shares the value 0 with YES, which is both OK_OPTION and the index of the first button.
     */
    public static final int OK = 0;

    /**
     * RETRY and ABORT are result codes and also indices into the two-button retry arrays:
     * options[RETRY] is the Retry label, which is why it also serves as the initial value there.
     */
    public static final int RETRY = 0;
    public static final int ABORT = 1;

    /**
     * Keys looked up in AlertMessages for button labels and titles.
     */
    private static final String COMMON_CANCEL = "common.cancel";

    private static final String COMMON_RETRY = "common.retry";

    private static final String COMMON_YES = "common.yes";

    private static final String UNSAVED_CHANGES_TITLE = "unsavedchanges.title";

    /**
     * Suffixes appended to a base key; for example CASE_SAVED_UNENCRYPTED + DOT_MESSAGE gives
     * "caseSavedUnencrypted.message".
     */
    private static final String DOT_TITLE = ".title";
    private static final String DOT_MESSAGE = ".message";
    private static final String DOT_TOAST = ".toast";

    private static final String COMMON_DELETE = "common.delete";
    private static final String COMMON_DONT_SHOW_AGAIN = "common.dontshowagain";
    private static final String COMMON_NO = "common.no";
    private static final String COMMON_OK = "common.ok";
    /**
     * Base key for the unencrypted-save texts; with DOT_MESSAGE, DOT_TITLE or DOT_TOAST it yields
     * three separate bundle entries.
     */
    private static final String CASE_SAVED_UNENCRYPTED = "caseSavedUnencrypted";


/*
 Many of the show*Alert() methods take up to 4 strings with placeholders to add as parameters
 in the alert and the placeholders are referenced by using the concept of @ followed by a digit
 number 1 (one) to number 4. Each occurrence of the placeholders will be replaced with the 
 equivalent place holder number 1 to 4 that are passed into the method.
 */

    public static String parseParamText(String pText,
                                        String pParam1,
                                        String pParam2,
                                        String pParam3,
                                        String pParam4) {
        String lOutput = null;
        String lFound = null;

        // A null template yields null at once; the scan below needs a non-null string.
        if (pText != null) {
            lFound = pText;
        } else {
            return null;
        }

        lOutput = lFound;
        // Scans left to right for '@'. Example: template "Save @1 before @2?" with pParam1 "Case
        // A" and pParam2 "quitting" becomes "Save Case A before quitting?"; the first '@' at index
        // 5 is replaced and the search resumes at 5 + 6 = 11, right after "Case A".
        int lAtIndex = lOutput.indexOf('@');

        while (lAtIndex != -1) {
            // Only an '@' with at least one character after it can start a placeholder; otherwise
            // charAt(lAtIndex + 1) would run past the end.
            if (lAtIndex < (lOutput.length() - 1)) {
                // Digits 1 to 4 select the parameter; the two characters "@n" are cut out and the
                // parameter text is spliced in their place.
                switch (lOutput.charAt(lAtIndex + 1)) {
                case '1':
                    // A null parameter is inserted as an empty string through adjustParam, so "@1"
                    // with no value simply disappears.
                    lOutput = lOutput.substring(0, lAtIndex) + adjustParam(pParam1) + lOutput.substring(lAtIndex + 2, lOutput.length());
                    // Advancing by the inserted length means text inside a parameter is never
                    // scanned, so a parameter that itself contains "@2" is kept literally.
                    lAtIndex += adjustParam(pParam1).length();
                    break;
                case '2':
                    lOutput = lOutput.substring(0, lAtIndex) + adjustParam(pParam2) + lOutput.substring(lAtIndex + 2, lOutput.length());
                    lAtIndex += adjustParam(pParam2).length();
                    break;
                case '3':
                    lOutput = lOutput.substring(0, lAtIndex) + adjustParam(pParam3) + lOutput.substring(lAtIndex + 2, lOutput.length());
                    lAtIndex += adjustParam(pParam3).length();
                    break;
                case '4':
                    lOutput = lOutput.substring(0, lAtIndex) + adjustParam(pParam4) + lOutput.substring(lAtIndex + 2, lOutput.length());
                    lAtIndex += adjustParam(pParam4).length();
                    break;
                // Any other character after '@', such as in "@5" or "@@", leaves the '@' in place
                // and moves one past it; with "@@1" the second '@' then starts a placeholder,
                // giving "@" followed by pParam1.
                default:
                    lAtIndex++;
                }
            } else {
                // a trailing '@' has no placeholder digit
                break;
            }
            // After a replacement the search continues just past the inserted text. After a
            // skipped '@' it starts one character past it.
            lAtIndex = lOutput.indexOf('@', lAtIndex);
        }

        // Returns the template unchanged when it has no '@'.
        return lOutput;
    }

    /**
     * Maps null to "" so the string concatenation in parseParamText never inserts the text "null".
     */
    private static String adjustParam(String pParam) {
        if (pParam != null) {
            return pParam;
        } else {
            return "";
        }
    }

    public static void showAgesNotAllowed(Component pParent)  {
        String lMessage = parseParamText(AlertMessages.getString("agesnotallowed.message"), null, null, null, null);
        String lTitle   = AlertMessages.getString("agesnotallowed.title");
        String lOptions[] = {AlertMessages.getString("common.ok")};
        // With one custom button the result is 0 or -1; it is not needed here, so it is dropped.
        JOptionPane.showOptionDialog(pParent, lMessage, lTitle, JOptionPane.DEFAULT_OPTION, JOptionPane.ERROR_MESSAGE, null, lOptions, null);
    }

    public static void showFieldMissing(Component pParent, String pField)  {
        // pField fills @1 of the missingField message; the dialog carries a warning icon and a
        // single OK button.
        String lMessage = parseParamText(AlertMessages.getString("missingField.message"), pField, null, null, null);
        String lTitle   = AlertMessages.getString("missingField.title");
        String lOptions[] = {AlertMessages.getString("common.ok")};
        JOptionPane.showOptionDialog(pParent, lMessage, lTitle, JOptionPane.DEFAULT_OPTION, JOptionPane.WARNING_MESSAGE, null, lOptions, null);
    }

    /**
     * Displays a non-blocking, always-on-top option dialog. Always returns -1.
     *
     */
    public static int showDragToMailDialog(Component parentComponent,
                                           Object message,
                                           String title,
                                           int[] messageTypeOptionTypeArray, // int messageType, int optionType
                                           Icon icon,
                                           Object[] options,
                                           Object initialValue) throws HeadlessException {

        // The array is read as [0] message type and [1] option type, matching the JOptionPane
        // constructor's argument order; it needs at least two elements.
        JOptionPane pane = new JOptionPane(message, messageTypeOptionTypeArray[0], messageTypeOptionTypeArray[1],
                icon, options, initialValue);

        pane.setInitialValue(initialValue);

        JDialog dialog = pane.createDialog(parentComponent, title);
        // Non-modal, so setVisible returns at once and the user's choice is not known when the
        // method returns; that is why CLOSED_OPTION (-1) is returned whatever button is later
        // pressed.
        dialog.setModal(false);
        // Always-on-top keeps the dialog above the application's other windows, and toFront raises
        // it now.
        dialog.setAlwaysOnTop(true);

        dialog.toFront();

        pane.selectInitialValue();

        dialog.setVisible(true);
        return JOptionPane.CLOSED_OPTION;
    }


    public static void showTableMissing(Component pParent, String pTable)  {
        // pTable fills @1 of the missingTable message; one OK button, warning icon.
        String lMessage = parseParamText(AlertMessages.getString("missingTable.message"), pTable, null, null, null);
        String lTitle   = AlertMessages.getString("missingTable.title");
        String lOptions[] = {AlertMessages.getString("common.ok")};
        JOptionPane.showOptionDialog(pParent, lMessage, lTitle, JOptionPane.DEFAULT_OPTION, JOptionPane.WARNING_MESSAGE, null, lOptions, null);
    }

    public static void showKostenDatesSet(Component pParent, String pD1, String pD2, boolean pSingular)  {
        // pSingular picks between two message keys that share one title; pD1 fills @1 and pD2
        // fills @2 in either template.
        String lMessage = parseParamText((pSingular ? AlertMessages.getString("kostenDatesSetSingular.message") : AlertMessages.getString("kostenDatesSetPlural.message")),
                                         pD1, pD2, null, null);
        String lTitle   = AlertMessages.getString("kostenDatesSet.title");
        String lOptions[] = {AlertMessages.getString("common.ok")};
        JOptionPane.showOptionDialog(pParent, lMessage, lTitle, JOptionPane.DEFAULT_OPTION, JOptionPane.WARNING_MESSAGE, null, lOptions, null);
    }

    public static void showCaseExistsAlert(Component pParent, String pCase)  {
        // pCase fills @1; shown as an error with a single OK button.
        String lMessage = parseParamText(AlertMessages.getString("caseexists.message"), pCase, null, null, null);
        String lTitle = AlertMessages.getString("caseexists.title");
        String lOptions[] = {AlertMessages.getString("common.ok")};
        JOptionPane.showOptionDialog(pParent, lMessage, lTitle, JOptionPane.DEFAULT_OPTION, JOptionPane.ERROR_MESSAGE, null, lOptions, null);
    }

    public static void showFolderExistsAlert(Component pParent, String pFolder)  {
        // pFolder fills @1; shown as an error with a single OK button.
        String lMessage = parseParamText(AlertMessages.getString("folderExists.message"), pFolder, null, null, null);
        String lTitle = AlertMessages.getString("folderExists.title");
        String lOptions[] = {AlertMessages.getString("common.ok")};
        JOptionPane.showOptionDialog(pParent, lMessage, lTitle, JOptionPane.DEFAULT_OPTION, JOptionPane.ERROR_MESSAGE, null, lOptions, null);
    }

    public static int showCloseOpenScenariosBeforeSaveAsAlert(Component pParent, String pParam)  {
        String lMessage = parseParamText(AlertMessages.getString("closebeforesaveas.message"), pParam, null, null, null);
        String lTitle = AlertMessages.getString("closebeforesaveas.title");
        // Buttons are Yes (index 0) and Cancel (index 1).
        String lOptions[] = {AlertMessages.getString("common.yes"), AlertMessages.getString("common.cancel")};
        int lResult = JOptionPane.showOptionDialog(pParent, lMessage, lTitle, JOptionPane.OK_CANCEL_OPTION, JOptionPane.QUESTION_MESSAGE, null, lOptions, null);
        // Closing the window is remapped from -1 to CANCEL_OPTION (2), so callers see 0, 1 or 2
        // and have to treat both 1 and 2 as not confirmed.
        if (lResult == JOptionPane.CLOSED_OPTION)
            lResult = JOptionPane.CANCEL_OPTION;
        return lResult;
    }

    public static int showDeleteWarning(Component pParent, String pProperty, String pParam1, String pParam2)  {
        // pProperty is a base key: for a key X, X.message and X.title are read, and pParam1 and
        // pParam2 fill @1 and @2.
        String lMessage = parseParamText(AlertMessages.getString(pProperty + ".message"), pParam1, pParam2, null, null);
        String lTitle = AlertMessages.getString(pProperty + ".title");
        String lOptions[] = {AlertMessages.getString("common.delete"), AlertMessages.getString("common.cancel")};
        // Returns 0 for Delete, 1 for Cancel and -1 when closed, with no remapping.
        return JOptionPane.showOptionDialog(pParent, lMessage, lTitle, JOptionPane.OK_CANCEL_OPTION, JOptionPane.WARNING_MESSAGE, null, lOptions, null);
    }

    // Like showDeleteWarning, but the second button is labelled "no"
    public static int showDeleteWarningCancelIsNo(Component pParent, String pProperty, String pParam1, String pParam2)  {
        String lMessage = parseParamText(AlertMessages.getString(pProperty + ".message"), pParam1, pParam2, null, null);
        String lTitle = AlertMessages.getString(pProperty + ".title");
        String lOptions[] = {AlertMessages.getString("common.delete"), AlertMessages.getString("common.no")};
        // Result codes match showDeleteWarning: 0 for Delete, 1 for No, -1 when closed.
        return JOptionPane.showOptionDialog(pParent, lMessage, lTitle, JOptionPane.OK_CANCEL_OPTION, JOptionPane.WARNING_MESSAGE, null, lOptions, null);
    }

    public static int showExportWarning(Component pParent, String pProperty, String pParam1, String pParam2)  {
        String lMessage = parseParamText(AlertMessages.getString(pProperty + ".message"), pParam1, pParam2, null, null);
        String lTitle = AlertMessages.getString(pProperty + ".title");
        // Returns 0 for Export, 1 for Cancel and -1 when closed.
        String lOptions[] = {AlertMessages.getString("common.export"), AlertMessages.getString("common.cancel")};
        return JOptionPane.showOptionDialog(pParent, lMessage, lTitle, JOptionPane.OK_CANCEL_OPTION, JOptionPane.WARNING_MESSAGE, null, lOptions, null);
    }

    public static void showDocToDeleteIsStillOpenAlert(Component pParent, String pFilename)  {
        // pFilename fills @1; shown as an error with a single OK button.
        String lMessage = parseParamText(AlertMessages.getString("docisopen.message"), pFilename, null, null, null);
        String lTitle = AlertMessages.getString("docisopen.title");
        String lOptions[] = {AlertMessages.getString("common.ok")};
        JOptionPane.showOptionDialog(pParent, lMessage, lTitle, JOptionPane.DEFAULT_OPTION, JOptionPane.ERROR_MESSAGE, null, lOptions, null);
    }

    /**
     * Shared guard for showErrorAlert, the private showWarning, showExpiredAufgabenWarningAlert
     * and the two value-range alerts. While one of these modal dialogs is open Swing keeps
     * dispatching events, so code reacting to them can ask for another alert; that call sees the
     * flag and returns at once, so at most one of these guarded alerts is on screen.
     */
    private static boolean sShowingErrorAlert = false;
    public static void showErrorAlert(Component pParent, String pProperty, String pParam)  {
        // pParam fills @1 and @2 stays empty; the call goes to the four-argument overload, which
        // adds a null focus target.
        showErrorAlert(pParent, pProperty, pParam, null);
    }
    public static void showErrorAlert(Component pParent, String pProperty, String pParam1, String pParam2, Component pFocusThis)  {
        // When a guarded alert is already open nothing is shown, and the focus and cursor steps
        // below are skipped as well.
        if (sShowingErrorAlert) return;
        sShowingErrorAlert = true;
        String lMessage = parseParamText(AlertMessages.getString(pProperty + ".message"), pParam1, pParam2, null, null);
        String lTitle = AlertMessages.getString(pProperty + ".title");
        String lOptions[] = {AlertMessages.getString("common.ok")};
        JOptionPane.showOptionDialog(pParent, lMessage, lTitle, JOptionPane.DEFAULT_OPTION, JOptionPane.ERROR_MESSAGE, null, lOptions, null);
        // The flag is cleared only after the modal dialog has returned, so the whole time it is
        // visible counts as showing.
        sShowingErrorAlert = false;

        // Focus is requested after the dialog has closed, so it goes to the given component, for
        // example the field whose input caused the error.
        if (pFocusThis != null)
            pFocusThis.requestFocus();

        // Resets the parent's cursor to the default one, so a wait cursor set on the parent before
        // the error does not stay after it.
        if (pParent != null)
            pParent.setCursor(Cursor.getDefaultCursor());

    }

    public static void showWarningAlert(Component pParent, String pProperty, String pParam1, String pParam2, Component pFocusThis)  {
        // Builds the text from pProperty.message with @1 and @2 filled and hands it to the private
        // showWarning, which applies the same guard, focus and cursor handling as showErrorAlert
        // but with a warning icon.
        showWarning(pParent, parseParamText(AlertMessages.getString(pProperty + ".message"), pParam1, pParam2, null, null),
                AlertMessages.getString(pProperty + ".title"), pFocusThis);
    }

    /**
     * Taking an Object lets the message be text or an array of text and components, which
     * JOptionPane stacks vertically, as showUnencryptedSaveWarning does.
     */
    private static void showWarning(Component pParent, Object pMessage, String pTitle, Component pFocusThis)  {
        if (sShowingErrorAlert) return;
        sShowingErrorAlert = true;
        String lOptions[] = {AlertMessages.getString("common.ok")};
        JOptionPane.showOptionDialog(pParent, pMessage, pTitle, JOptionPane.DEFAULT_OPTION, JOptionPane.WARNING_MESSAGE, null, lOptions, null);
        sShowingErrorAlert = false;

        if (pFocusThis != null)
            pFocusThis.requestFocus();

        if (pParent != null)
            pParent.setCursor(Cursor.getDefaultCursor());

    }



    public static int showExpiredAufgabenWarningAlert (Component pParent, String pProperty, String pParam1, String pParam2, Component pFocusThis)  {
        // Returns -1, the same value as a closed dialog, when another guarded alert is open, so a
        // caller reads a suppressed alert like a closed one.
        if (sShowingErrorAlert) return -1;
        sShowingErrorAlert = true;
        String lMessage = parseParamText(AlertMessages.getString(pProperty + ".message"), pParam1, pParam2, null, null);
        String lTitle = AlertMessages.getString(pProperty + ".title");
        // Labels come from LeonardoMessages; a result of 0 means the show-tasks button and 1 the
        // later button.
        String lOptions[] = {LeonardoMessages.getString("showAufgaben"), LeonardoMessages.getString("later")};
        int retVal = JOptionPane.showOptionDialog(pParent, lMessage, lTitle, JOptionPane.DEFAULT_OPTION, JOptionPane.WARNING_MESSAGE, null, lOptions, null);
        sShowingErrorAlert = false;

        if (pFocusThis != null)
            pFocusThis.requestFocus();

        if (pParent != null)
            pParent.setCursor(Cursor.getDefaultCursor());

        return retVal;
    }




    public static void showErrorAlert(Component pParent, String pProperty, String pParam1, String pParam2)  {
        // Form with no component to focus; the three-argument form also ends up here.
        showErrorAlert(pParent, pProperty, pParam1, pParam2, null);
    }


    public static void showFileNotFoundAlert(Component pParent, String pFile)  {
        // Only pFile fills @1; the single OK button's result is dropped.
        String lMessage = parseParamText(AlertMessages.getString("filenotfound.message"), pFile, null, null, null);
        String lTitle = AlertMessages.getString("filenotfound.title");
        String lOptions[] = {AlertMessages.getString("common.ok")};
        JOptionPane.showOptionDialog(pParent, lMessage, lTitle, JOptionPane.DEFAULT_OPTION, JOptionPane.ERROR_MESSAGE, null, lOptions, null);
    }

    public static void showFileIsWriteProtected(Component pParent, String pFile)  {
        // pFile fills @1; error icon, single OK button.
        String lMessage = parseParamText(AlertMessages.getString("filewriteprotected.message"), pFile, null, null, null);
        String lTitle = AlertMessages.getString("filewriteprotected.title");
        String lOptions[] = {AlertMessages.getString("common.ok")};
        JOptionPane.showOptionDialog(pParent, lMessage, lTitle, JOptionPane.DEFAULT_OPTION, JOptionPane.ERROR_MESSAGE, null, lOptions, null);
    }

    public static void showUnfilledAuslagenFields(Component pParent, String pFile)  {
        // pFile fills @1 of the unfilledAuslagenFields message; warning icon.
        String lMessage = parseParamText(AlertMessages.getString("unfilledAuslagenFields.message"), pFile, null, null, null);
        String lTitle = AlertMessages.getString("unfilledAuslagenFields.title");
        String lOptions[] = {AlertMessages.getString("common.ok")};
        JOptionPane.showOptionDialog(pParent, lMessage, lTitle, JOptionPane.DEFAULT_OPTION, JOptionPane.WARNING_MESSAGE, null, lOptions, null);
    }

    public static void showFutureWeitereSchadenZahlungDatum(Component pParent)  {
        // The text is used as read, without parseParamText, so any '@' sequences in it stay
        // literal.
        String lMessage = AlertMessages.getString("futureWeitereSchadenZahlungDatumWarning.message");
        String lTitle = AlertMessages.getString("futureWeitereSchadenZahlungDatumWarning.title");
        String lOptions[] = {AlertMessages.getString("common.ok")};
        JOptionPane.showOptionDialog(pParent, lMessage, lTitle, JOptionPane.DEFAULT_OPTION, JOptionPane.WARNING_MESSAGE, null, lOptions, null);
    }

    public static int showFileReplaceAlert(Component pParent, File pFile)  {
        // Only the file's name, not its path, fills @1, and pFile must be non-null. Returns 0 for
        // Replace, 1 for Cancel and -1 when closed.
        String lMessage = parseParamText(AlertMessages.getString("fileexists.message"), pFile.getName(), null, null, null);
        String lTitle = AlertMessages.getString("fileexists.title");
        String lOptions[] = {AlertMessages.getString("common.replace"), AlertMessages.getString("common.cancel")};
        return JOptionPane.showOptionDialog(pParent, lMessage, lTitle, JOptionPane.YES_NO_OPTION, JOptionPane.QUESTION_MESSAGE, null, lOptions, null);
    }

    public static int showRTChangeAlert(Component pParent, boolean pIsDeath)  {
        // pIsDeath selects the death-specific message; both variants share rtChange.title. Returns
        // 0 for OK, 1 for Cancel and -1 when closed.
        String lMessage = (pIsDeath ? AlertMessages.getString("rtChangeDeath.message") : AlertMessages.getString("rtChange.message"));
        String lTitle = AlertMessages.getString("rtChange.title");
        String lOptions[] = {AlertMessages.getString("common.ok"), AlertMessages.getString("common.cancel")};
        return JOptionPane.showOptionDialog(pParent, lMessage, lTitle, JOptionPane.YES_NO_OPTION, JOptionPane.WARNING_MESSAGE, null, lOptions, null);
    }    
    
    public static int showSingleAndPartnerAlert(Component pParent, Component pFocusableComponent)  {
        String lMessage = AlertMessages.getString("singleAndPartner.message");
        String lTitle = AlertMessages.getString("singleAndPartner.title");
        String lOptions[] = {AlertMessages.getString("common.ok")};
        // With only an OK button the result is 0 or -1; the focus request below runs after the
        // modal dialog has closed.
        int lResult = JOptionPane.showOptionDialog(pParent, lMessage, lTitle, JOptionPane.YES_NO_OPTION, JOptionPane.WARNING_MESSAGE, null, lOptions, null);
        if (pFocusableComponent != null)
            pFocusableComponent.requestFocus();
        return lResult;
    }    
    
    public static int showMarriedButNoPartnerAlert(Component pParent, Component pFocusableComponent)  {
        String lMessage = AlertMessages.getString("marriedButNoPartner.message");
        String lTitle = AlertMessages.getString("marriedButNoPartner.title");
        String lOptions[] = {AlertMessages.getString("common.ok")};
        // Same shape as showSingleAndPartnerAlert: one OK button, result 0 or -1, then focus goes
        // to the given component.
        int lResult = JOptionPane.showOptionDialog(pParent, lMessage, lTitle, JOptionPane.YES_NO_OPTION, JOptionPane.WARNING_MESSAGE, null, lOptions, null);
        if (pFocusableComponent != null)
            pFocusableComponent.requestFocus();
        return lResult;
    }

    public static int showEingetragenePartnerschaftAlert(Component pParent, Component pFocusableComponent)  {
        String lMessage = AlertMessages.getString("eingetragenePartnerschaft.message");
        String lTitle = AlertMessages.getString("eingetragenePartnerschaft.title");
        String lOptions[] = {AlertMessages.getString("common.ok")};
        // Unlike the two partner alerts above it uses an error icon; result 0 or -1, then the
        // focus request.
        int lResult = JOptionPane.showOptionDialog(pParent, lMessage, lTitle, JOptionPane.YES_NO_OPTION, JOptionPane.ERROR_MESSAGE, null, lOptions, null);
        if (pFocusableComponent != null)
            pFocusableComponent.requestFocus();
        return lResult;
    }

    public static int showRentenLoesungRTChangeAlert(Component pParent)  {
        // This and the following rentenLoesung alerts each read one fixed key pair and show a
        // single OK button, so the returned value is 0 when it is pressed and -1 when the dialog
        // is closed.
        String lMessage = AlertMessages.getString("rentenLoesung.rtChange.message");
        String lTitle = AlertMessages.getString("rentenLoesung.rtChange.title");
        String lOptions[] = {AlertMessages.getString("common.ok")};
        return JOptionPane.showOptionDialog(pParent, lMessage, lTitle, JOptionPane.YES_NO_OPTION, JOptionPane.WARNING_MESSAGE, null, lOptions, null);
    }

    public static int showRentenLoesungEndAgeAlert(Component pParent)  {
        String lMessage = AlertMessages.getString("rentenLoesung.endage.message");
        String lTitle = AlertMessages.getString("rentenLoesung.endage.title");
        String lOptions[] = {AlertMessages.getString("common.ok")};
        return JOptionPane.showOptionDialog(pParent, lMessage, lTitle, JOptionPane.YES_NO_OPTION, JOptionPane.WARNING_MESSAGE, null, lOptions, null);
    }

    public static int showRentenLoesungGTChangeAlert(Component pParent)  {
        String lMessage = AlertMessages.getString("rentenLoesung.gtChange.message");
        String lTitle = AlertMessages.getString("rentenLoesung.gtChange.title");
        String lOptions[] = {AlertMessages.getString("common.ok")};
        return JOptionPane.showOptionDialog(pParent, lMessage, lTitle, JOptionPane.YES_NO_OPTION, JOptionPane.WARNING_MESSAGE, null, lOptions, null);
    }

    public static int showRentenLoesungUTChangeAlert(Component pParent)  {
        String lMessage = AlertMessages.getString("rentenLoesung.utChange.message");
        String lTitle = AlertMessages.getString("rentenLoesung.utChange.title");
        String lOptions[] = {AlertMessages.getString("common.ok")};
        return JOptionPane.showOptionDialog(pParent, lMessage, lTitle, JOptionPane.YES_NO_OPTION, JOptionPane.WARNING_MESSAGE, null, lOptions, null);
    }

    public static int showRentenLoesungSexChangeAlert(Component pParent)  {
        String lMessage = AlertMessages.getString("rentenLoesung.sexChange.message");
        String lTitle = AlertMessages.getString("rentenLoesung.sexChange.title");
        String lOptions[] = {AlertMessages.getString("common.ok")};
        return JOptionPane.showOptionDialog(pParent, lMessage, lTitle, JOptionPane.YES_NO_OPTION, JOptionPane.WARNING_MESSAGE, null, lOptions, null);
    }


    public static int showTTChangeAlert(Component pParent)  {
        String lMessage = AlertMessages.getString("ttChange.message");
        String lTitle = AlertMessages.getString("ttChange.title");
        // Two buttons: 0 for OK, 1 for Cancel, -1 when closed.
        String lOptions[] = {AlertMessages.getString("common.ok"), AlertMessages.getString("common.cancel")};
        return JOptionPane.showOptionDialog(pParent, lMessage, lTitle, JOptionPane.YES_NO_OPTION, JOptionPane.WARNING_MESSAGE, null, lOptions, null);
    }

    public static void showIllegalCasenameAlert(Component pParent, String pCase)  {
        // pCase fills @1; error icon, single OK button.
        String lMessage = parseParamText(AlertMessages.getString("illegalcasename.message"), pCase, null, null, null);
        String lTitle = AlertMessages.getString("illegalcasename.title");
        String lOptions[] = {AlertMessages.getString("common.ok")};
        JOptionPane.showOptionDialog(pParent, lMessage, lTitle, JOptionPane.DEFAULT_OPTION, JOptionPane.ERROR_MESSAGE, null, lOptions, null);
    }

    public static void showIllegalScenarioNameAlert(Component pParent, String pScenario)  {
        // pScenario fills @1; error icon, single OK button.
        String lMessage = parseParamText(AlertMessages.getString("illegalscenarioname.message"), pScenario, null, null, null);
        String lTitle = AlertMessages.getString("illegalscenarioname.title");
        String lOptions[] = {AlertMessages.getString("common.ok")};
        JOptionPane.showOptionDialog(pParent, lMessage, lTitle, JOptionPane.DEFAULT_OPTION, JOptionPane.ERROR_MESSAGE, null, lOptions, null);
    }

    public static void showIllegalFilenameAlert(Component pParent, String pFilename)  {
        // pFilename fills @1; error icon, single OK button.
        String lMessage = parseParamText(AlertMessages.getString("illegalfilename.message"), pFilename, null, null, null);
        String lTitle = AlertMessages.getString("illegalfilename.title");
        String lOptions[] = {AlertMessages.getString("common.ok")};
        JOptionPane.showOptionDialog(pParent, lMessage, lTitle, JOptionPane.DEFAULT_OPTION, JOptionPane.ERROR_MESSAGE, null, lOptions, null);
    }

    public static void showSaveAsFailedAlert(Component pParent, String pFilename)  {
        // pFilename fills @1; error icon, single OK button.
        String lMessage = parseParamText(AlertMessages.getString("saveasfailed.message"), pFilename, null, null, null);
        String lTitle = AlertMessages.getString("saveasfailed.title");
        String lOptions[] = {AlertMessages.getString("common.ok")};
        JOptionPane.showOptionDialog(pParent, lMessage, lTitle, JOptionPane.DEFAULT_OPTION, JOptionPane.ERROR_MESSAGE, null, lOptions, null);
    }

    public static int showSaveChangesBeforeSaveAsAlert(Component pParent, String pParam)  {
        String lMessage = parseParamText(AlertMessages.getString("savebeforesaveas.message"), pParam, null, null, null);
        String lTitle = AlertMessages.getString("savebeforesaveas.title");
        // Button indices 0, 1 and 2 equal YES_OPTION, NO_OPTION and CANCEL_OPTION.
        String lOptions[] = {AlertMessages.getString("common.yes"), AlertMessages.getString("common.no"), AlertMessages.getString("common.cancel")};
        int lResult = JOptionPane.showOptionDialog(pParent, lMessage, lTitle, JOptionPane.YES_NO_CANCEL_OPTION, JOptionPane.QUESTION_MESSAGE, null, lOptions, null);
        // Folding a closed window into Cancel leaves callers only those three values to handle.
        if (lResult == JOptionPane.CLOSED_OPTION)
            lResult = JOptionPane.CANCEL_OPTION;
        return lResult;
    }

    public static int showResyConnectionBreakOnSaveAsAlert(Component pParent)  {
        String lMessage = AlertMessages.getString("resysaveas.message");
        String lTitle = AlertMessages.getString("resysaveas.title");
        String lOptions[] = {AlertMessages.getString("common.continue"), AlertMessages.getString("common.cancel")};
        // Continue is index 0, equal to OK_OPTION; Cancel (1) and closing (-1) both become CANCEL
        // (2), so the result is only OK or CANCEL.
        int lResult = JOptionPane.showOptionDialog(pParent, lMessage, lTitle, JOptionPane.OK_CANCEL_OPTION, JOptionPane.WARNING_MESSAGE, null, lOptions, null);
        if (lResult == JOptionPane.OK_OPTION)
            lResult = OK;
        else
            lResult = CANCEL;
        return lResult;
    }

    public static int showResyUploadFailedRetryAbortAlert(Component pParent, String pParam)  {
        String lMessage = parseParamText(AlertMessages.getString("resyupload.failed.message"), pParam, null, null, null);
        String lTitle = AlertMessages.getString("resyupload.failed.title");
        String lOptions[] = {AlertMessages.getString("common.retry"),  AlertMessages.getString("common.cancel")};
        // lOptions[RETRY] makes Retry the initially selected button.
        int lResult = JOptionPane.showOptionDialog(pParent, lMessage, lTitle, JOptionPane.OK_CANCEL_OPTION, JOptionPane.ERROR_MESSAGE, null, lOptions, lOptions[RETRY]);
        // Index 0 maps to RETRY; Cancel and closing both become ABORT, so only those two values
        // come back.
        if (lResult == JOptionPane.OK_OPTION)
            lResult = RETRY;
        else
            lResult = ABORT;
        return lResult;
    }

    public static void showResyUploadInvalidAlert(Component pParent)  {
        String lMessage = AlertMessages.getString("resyupload.invalid.message");
        // The message is the invalid-upload text but the title is shared with the failed-upload
        // alert.
        String lTitle = AlertMessages.getString("resyupload.failed.title");
        String lOptions[] = {AlertMessages.getString("common.ok")};
        JOptionPane.showOptionDialog(pParent, lMessage, lTitle, JOptionPane.DEFAULT_OPTION, JOptionPane.ERROR_MESSAGE, null, lOptions, null);
    }

    public static void showResyFalldatenConflictAlert(Component pParent, String pParam)  {
        String lMessage = parseParamText(AlertMessages.getString("resyfalldaten.conflict.message"), pParam, null, null, null);
        String lTitle = AlertMessages.getString("resyfalldaten.conflict.title");
        String lOptions[] = {AlertMessages.getString("common.ok")};
        // pParam fills @1; shown with an information icon rather than an error.
        JOptionPane.showOptionDialog(pParent, lMessage, lTitle, JOptionPane.DEFAULT_OPTION, JOptionPane.INFORMATION_MESSAGE, null, lOptions, null);
    }

    public static int showAttachmentDeleteAlert(Component pParent, List<NamedAttachment> pFilenames)  {
        String lMessage = null;
        String lTitle = null;

        // More than one attachment shows a count in @1, e.g. 3 selected items give "3". The list
        // needs at least one element: with an empty list the else branch reaches getFirst, which
        // throws.
        if (pFilenames.size() > 1) {
            lMessage = parseParamText(AlertMessages.getString("deleteattachments.message"), Integer.toString(pFilenames.size()), null, null, null);
            lTitle = AlertMessages.getString("deleteattachments.title");
        } else {
            lMessage = parseParamText(AlertMessages.getString("deleteattachment.message"), pFilenames.getFirst().getFilename(), null, null, null);
            lTitle = AlertMessages.getString("deleteattachment.title");
        }

        String lOptions[] = {AlertMessages.getString("common.delete"), AlertMessages.getString("common.cancel")};
        // Returns 0 for Delete, 1 for Cancel and -1 when closed.
        return JOptionPane.showOptionDialog(pParent, lMessage, lTitle, JOptionPane.YES_NO_OPTION, JOptionPane.QUESTION_MESSAGE, null, lOptions, null);
    }

    public static int showSaveChangesBeforeEMailAlert(Component pParent, String pParam)  {
        String lMessage = parseParamText(AlertMessages.getString("savebeforeemail.message"), pParam, null, null, null);
        String lTitle = AlertMessages.getString("savebeforeemail.title");
        // Yes, No and Cancel at indices 0, 1 and 2, matching the JOptionPane constants.
        String lOptions[] = {AlertMessages.getString("common.yes"), AlertMessages.getString("common.no"), AlertMessages.getString("common.cancel")};
        int lResult = JOptionPane.showOptionDialog(pParent, lMessage, lTitle, JOptionPane.YES_NO_CANCEL_OPTION, JOptionPane.QUESTION_MESSAGE, null, lOptions, null);
        // A closed window counts as Cancel, so only 0, 1 or 2 are returned.
        if (lResult == JOptionPane.CLOSED_OPTION)
            lResult = JOptionPane.CANCEL_OPTION;
        return lResult;
    }

    public static int showUnsavedChangesAlert(Component pParent, String pParam, boolean pQuitting)  {
        String lParam2 = null;
        // @1 gets pParam and @2 the localized quitting or closing word, chosen by pQuitting.
        if (pQuitting)
            lParam2 = AlertMessages.getString("common.quitting");
        else
            lParam2 = AlertMessages.getString("common.closing");
        String lMessage = parseParamText(AlertMessages.getString("unsavedchanges.message"), pParam, lParam2, null, null);
        String lTitle = AlertMessages.getString("unsavedchanges.title");
        String lOptions[] = {AlertMessages.getString("common.yes"), AlertMessages.getString("common.no"), AlertMessages.getString("common.cancel")};
        int lResult = JOptionPane.showOptionDialog(pParent, lMessage, lTitle, JOptionPane.YES_NO_CANCEL_OPTION, JOptionPane.QUESTION_MESSAGE, null, lOptions, null);
        // A closed window counts as Cancel, so the result is 0, 1 or 2.
        if (lResult == JOptionPane.CLOSED_OPTION)
            lResult = JOptionPane.CANCEL_OPTION;
        return lResult;
    }

    public static int showUnsavedNoticeChangesAlert(Component pParent)  {

        // Fixed text with no placeholders; the title is shared with showUnsavedChangesAlert.
        String lMessage = AlertMessages.getString("unsavedNoticeChanges.message");
        String lTitle = AlertMessages.getString("unsavedchanges.title");

        String lOptions[] = {AlertMessages.getString("common.yes"), AlertMessages.getString("common.no"), AlertMessages.getString("common.cancel")};

        int lResult = JOptionPane.showOptionDialog(pParent, lMessage, lTitle, JOptionPane.YES_NO_CANCEL_OPTION, JOptionPane.QUESTION_MESSAGE, null, lOptions, null);
        // A closed window counts as Cancel, giving 0, 1 or 2.
        if (lResult == JOptionPane.CLOSED_OPTION)
            lResult = JOptionPane.CANCEL_OPTION;

        return lResult;
    }

    public static int showUnsavedChangesAlertYesNoOnly(Component pParent, String pParam, boolean pQuitting)  {
        String lParam2 = null;
        // Same text and parameters as showUnsavedChangesAlert, but without a Cancel button.
        if (pQuitting)
            lParam2 = AlertMessages.getString("common.quitting");
        else
            lParam2 = AlertMessages.getString("common.closing");
        String lMessage = parseParamText(AlertMessages.getString("unsavedchanges.message"), pParam, lParam2, null, null);
        String lTitle = AlertMessages.getString("unsavedchanges.title");
        String lOptions[] = {AlertMessages.getString("common.yes"), AlertMessages.getString("common.no")};
        // askUntilAnswered reopens the dialog after each close, so the result is always 0 (Yes) or
        // 1 (No); the captured message, title and options are reused unchanged on every round.
        return askUntilAnswered(() -> JOptionPane.showOptionDialog(pParent, lMessage, lTitle, JOptionPane.YES_NO_OPTION, JOptionPane.QUESTION_MESSAGE, null, lOptions, null));
    }

    public static int showCaseNotSavedBeforeExitAlert(
            Component pParent,
            String pCaseName) {
        // pCaseName fills @1 of the warning text.
        String message = parseParamText(
                AlertMessages.getString("caseNotSavedBeforeExit.message"),
                pCaseName,
                null,
                null,
                null);
        String[] options = new String[] {
                AlertMessages.getString("common.retry"),
                AlertMessages.getString("caseNotSavedBeforeExit.discard")
        };
        // The dialog repeats until Retry (0) or Discard (1) is chosen, with Retry selected first.
        int result = askUntilAnswered(() -> JOptionPane.showOptionDialog(
                pParent,
                message,
                AlertMessages.getString("caseNotSavedBeforeExit.title"),
                JOptionPane.YES_NO_OPTION,
                JOptionPane.WARNING_MESSAGE,
                null,
                options,
                options[RETRY]));
        // YES_OPTION and RETRY are both 0 and the only other possible result is 1, so this keeps 0
        // and turns 1 into ABORT, which is also 1.
        return result == JOptionPane.YES_OPTION ? RETRY : ABORT;
    }

    /**
     * Asks the user whether to re-check the license or to save and quit. The dialog is shown
     * again until one of the two options is chosen.
     *
     * @return {@code true} when the user chose to re-check, {@code false} when the user chose to
     *         save and quit.
     */
    public static boolean showLicenseLostAlert(Component pParent, Component pContent) {
        String[] options = new String[] {
                LeonardoMessages.getString("LicenseNotValidPanel.recheck"),
                LeonardoMessages.getString("LicenseNotValidPanel.saveAndQuit")
        };
        // pContent is shown as the message body, so any component can fill it; closing reopens the
        // dialog and option 0, recheck, is selected first.
        int result = askUntilAnswered(() -> JOptionPane.showOptionDialog(
                pParent,
                pContent,
                LeonardoMessages.getString("LicenseNotValidPanel.title"),
                JOptionPane.YES_NO_OPTION,
                JOptionPane.WARNING_MESSAGE,
                null,
                options,
                options[0]));
        // Only index 0 (recheck) gives true; index 1 (save and quit) gives false.
        return result == JOptionPane.YES_OPTION;
    }

    /**
     * Asks where the case should be stored, starting at the suggested file, and returns the
     * chosen file, or {@link Optional#empty()} when the dialog is cancelled.
     */
    public static Optional<Path> chooseCaseFileToSaveBeforeExit(Component pParent, Path pSuggested) {
        FileChooserUtil.setFileChooserTexts();

        // Starts in the suggested file's folder; if pSuggested has no parent, getParentFile gives
        // null and JFileChooser uses its default directory.
        JFileChooser chooser = new JFileChooser(pSuggested.toFile().getParentFile());
        chooser.setDialogTitle(DocWindowMessages.getString("saveas.title"));
        // Turning off the all-files filter leaves LeonFilter as the only entry in the filter list.
        chooser.setAcceptAllFileFilterUsed(false);
        chooser.setFileFilter(new LeonFilter());
        // Preselects the suggested file, so pressing Save at once returns pSuggested's path.
        chooser.setSelectedFile(pSuggested.toFile());

        // Any result other than APPROVE_OPTION, whether cancel or an error, gives an empty
        // Optional.
        return chooser.showSaveDialog(pParent) == JFileChooser.APPROVE_OPTION
                ? Optional.of(chooser.getSelectedFile().toPath())
                : Optional.empty();
    }

    // Shows the dialog again as long as it is closed without choosing an option
    private static int askUntilAnswered(IntSupplier pDialog) {
        // A supplier is taken rather than a result so each round shows a fresh dialog; any index
        // of 0 or more ends the loop, only -1 repeats it, and there is no limit on rounds.
        int result;
        do {
            result = pDialog.getAsInt();
        } while (result == JOptionPane.CLOSED_OPTION);
        return result;
    }

    public static int showVertigoAnswerAlert(Component pParent, String pParam)  {
        String lMessage = parseParamText(AlertMessages.getString("vertigoAnswer.message"), pParam, null, null, null);
        String lTitle = AlertMessages.getString("vertigoAnswer.title");
        // Only Yes and No buttons exist.
        String lOptions[] = {AlertMessages.getString("common.yes"), AlertMessages.getString("common.no")};
        int lResult = JOptionPane.showOptionDialog(pParent, lMessage, lTitle, JOptionPane.YES_NO_OPTION, JOptionPane.QUESTION_MESSAGE, null, lOptions, null);
        // Closing is remapped to CANCEL_OPTION (2) although there is no Cancel button, so the
        // result is 0 for Yes, 1 for No and 2 for closed.
        if (lResult == JOptionPane.CLOSED_OPTION)
            lResult = JOptionPane.CANCEL_OPTION;
        return lResult;
    }


    public static int showUnsavedTemplateAlert(Component pParent)  {
        String lMessage = AlertMessages.getString("unsavedTemplateChanges.message");
        String lTitle   = AlertMessages.getString("unsavedTemplateChanges.title");
        String[] lOptions = new String[] {
                AlertMessages.getString("common.yes"),
                AlertMessages.getString("common.no"),
                AlertMessages.getString("common.cancel")};
        // Yes, No and Cancel at indices 0, 1 and 2; a closed window also counts as Cancel.
        int lResult = JOptionPane.showOptionDialog(pParent, lMessage, lTitle, JOptionPane.YES_NO_CANCEL_OPTION, JOptionPane.QUESTION_MESSAGE, null, lOptions, null);
        if (lResult == JOptionPane.CLOSED_OPTION) lResult = JOptionPane.CANCEL_OPTION;
        return lResult;
    }


    public static int showLeoFileAlert(Component pParent, String pParam)  {
        String lMessage = parseParamText(AlertMessages.getString("keepLeoFileQuestion.message"), pParam, null, null, null);
        String lTitle = AlertMessages.getString("keepLeoFileQuestion.title");
        String lOptions[] = {AlertMessages.getString("common.yes"), AlertMessages.getString("common.no")};
        // Two buttons; closing becomes CANCEL_OPTION (2), so results are 0, 1 or 2 as in
        // showVertigoAnswerAlert.
        int lResult = JOptionPane.showOptionDialog(pParent, lMessage, lTitle, JOptionPane.YES_NO_OPTION, JOptionPane.QUESTION_MESSAGE, null, lOptions, null);
        if (lResult == JOptionPane.CLOSED_OPTION)
            lResult = JOptionPane.CANCEL_OPTION;
        return lResult;
    }

    public static int showArchiveDoesNotExist(Component pParent, String pParam)  {
        String lMessage = parseParamText(AlertMessages.getString("archivedoesnotexist.message"), pParam, null, null, null);
        String lTitle = AlertMessages.getString("archivedoesnotexist.title");
        String lOptions[] = {AlertMessages.getString("common.yes"), AlertMessages.getString("common.cancel")};
        // Returns 0 for Yes, 1 for Cancel and -1 when closed, with no remapping; the two path
        // alerts below work the same way.
        return JOptionPane.showOptionDialog(pParent, lMessage, lTitle, JOptionPane.YES_NO_OPTION, JOptionPane.QUESTION_MESSAGE, null, lOptions, null);
    }

    public static int showDocumentsPathDoesNotExist(Component pParent, String pParam)  {
        String lMessage = parseParamText(AlertMessages.getString("documentspathdoesnotexist.message"), pParam, null, null, null);
        String lTitle = AlertMessages.getString("documentspathdoesnotexist.title");
        String lOptions[] = {AlertMessages.getString("common.yes"), AlertMessages.getString("common.cancel")};
        return JOptionPane.showOptionDialog(pParent, lMessage, lTitle, JOptionPane.YES_NO_OPTION, JOptionPane.QUESTION_MESSAGE, null, lOptions, null);
    }

    public static int showUserTemplatesPathDoesNotExist(Component pParent, String pParam)  {
        String lMessage = parseParamText(AlertMessages.getString("usertemplatespathdoesnotexist.message"), pParam, null, null, null);
        String lTitle = AlertMessages.getString("usertemplatespathdoesnotexist.title");
        String lOptions[] = {AlertMessages.getString("common.yes"), AlertMessages.getString("common.cancel")};
        return JOptionPane.showOptionDialog(pParent, lMessage, lTitle, JOptionPane.YES_NO_OPTION, JOptionPane.QUESTION_MESSAGE, null, lOptions, null);
    }


    public static void showArchiveCreationFailed(Component pParent, String pArchivePath) {
        String lMessage = parseParamText(AlertMessages.getString("archivecreationfailed.message"), pArchivePath, null, null, null);
        String lTitle = AlertMessages.getString("archivecreationfailed.title");
        // showMessageDialog shows Swing's own OK button instead of the common.ok label and gives
        // no result.
        JOptionPane.showMessageDialog(pParent, lMessage, lTitle, JOptionPane.WARNING_MESSAGE);
    }

    public static void showDocumentsPathCreationFailed(Component pParent, String pDocumentsPath) {
        String lMessage = parseParamText(AlertMessages.getString("documentspathcreationfailed.message"), pDocumentsPath, null, null, null);
        String lTitle = AlertMessages.getString("documentspathcreationfailed.title");
        // Same as the archive variant: pDocumentsPath fills @1, warning icon, Swing's OK button.
        JOptionPane.showMessageDialog(pParent, lMessage, lTitle, JOptionPane.WARNING_MESSAGE);
    }    

    public static void showUserTemplatesPathCreationFailed(Component pParent, String pUserTemplatesPath) {
        String lMessage = parseParamText(AlertMessages.getString("usertemplatespathcreationfailed.message"), pUserTemplatesPath, null, null, null);
        String lTitle = AlertMessages.getString("usertemplatespathcreationfailed.title");
        // pUserTemplatesPath fills @1; warning icon, Swing's OK button.
        JOptionPane.showMessageDialog(pParent, lMessage, lTitle, JOptionPane.WARNING_MESSAGE);
    }

    public static void showArchiveNotFound(Component pParent, String pArchiveName) {
        String lMessage = parseParamText(AlertMessages.getString("archivenotfound.message"), pArchiveName, null, null, null);
        String lTitle = AlertMessages.getString("archivenotfound.title");
        // pArchiveName fills @1; warning icon, Swing's OK button.
        JOptionPane.showMessageDialog(pParent, lMessage, lTitle, JOptionPane.WARNING_MESSAGE);
    }

    public static void showArchivingFailed(Component pParent, String pArchiveName) {
        String lMessage = parseParamText(AlertMessages.getString("archivingfailed.message"), pArchiveName, null, null, null);
        String lTitle = AlertMessages.getString("archivingfailed.title");
        // pArchiveName fills @1; warning icon, Swing's OK button.
        JOptionPane.showMessageDialog(pParent, lMessage, lTitle, JOptionPane.WARNING_MESSAGE);
    }

    /**
     * Zeigt den Hinweis, dass das Feld leer bleiben muss.
     * 
     * @param pParent Parent oder null
     * @param pFieldName der Name des Fields
     */

    public static void showMustBeNullAlert(Component pParent, String pFieldName) {
        // pFieldName fills @1 of the mustBeNull template.
        String lMessage = parseParamText(AlertMessages.getString("mustBeNull.message"), pFieldName, null, null, null);
        String lTitle = AlertMessages.getString("mustBeNull.title");
        JOptionPane.showMessageDialog(pParent, lMessage, lTitle, JOptionPane.WARNING_MESSAGE);
    }
    

    /**
     * Zeigt den Hinweis, dass der Gesamtwert nicht in die Zukunft geschrieben werden kann.
     * 
     * @param pParent Parent oder null
     */

    public static void showCannotWriteTotalInTheFuture(Component pParent) {
        // No parameters; any placeholders in the template become empty.
        String lMessage = parseParamText(AlertMessages.getString("cannotWriteTotalInTheFuture.message"), null, null, null, null);
        String lTitle = AlertMessages.getString("cannotWriteTotalInTheFuture.title");
        JOptionPane.showMessageDialog(pParent, lMessage, lTitle, JOptionPane.WARNING_MESSAGE);
    }
    

    /**
     * Zeigt den Hinweis, dass das Feld nicht beschrieben werden kann.
     * 
     * @param pParent Parent oder null
     */

    public static void showCannotWrite(Component pParent) {
        // No parameters; any placeholders in the template become empty.
        String lMessage = parseParamText(AlertMessages.getString("cannotWrite.message"), null, null, null, null);
        String lTitle = AlertMessages.getString("cannotWrite.title");
        JOptionPane.showMessageDialog(pParent, lMessage, lTitle, JOptionPane.WARNING_MESSAGE);
    }    
    
    
    
    
    /**
     * Zeigt den Hinweis, dass der eingegebene Wert zu gross ist.
     * 
     * @param pParent Parent oder null
     * @param pFieldName der Name des Fields
     */

    public static void showValueTooBigAlert(Component pParent, String pFieldName) {
        // Uses the shared guard, but unlike showErrorAlert it restores neither focus nor cursor
        // after the dialog closes.
        if (sShowingErrorAlert) return;
        sShowingErrorAlert = true;
        String lMessage = parseParamText(AlertMessages.getString("valuetoobig.message"), pFieldName, null, null, null);
        String lTitle = AlertMessages.getString("valuetoobig.title");
        String lOptions[] = { AlertMessages.getString("common.ok") };
        JOptionPane.showOptionDialog(pParent, lMessage, lTitle, JOptionPane.DEFAULT_OPTION, JOptionPane.ERROR_MESSAGE, null, lOptions, null);
        sShowingErrorAlert = false;
    }
    
    /**
     * Zeigt den Hinweis, dass der eingegebene Wert zu klein ist.
     * 
     * @param pParent Parent oder null
     * @param pFieldName der Name des Fields
     */

    public static void showValueTooSmallAlert(Component pParent, String pFieldName) {
        // Same guard and shape as showValueTooBigAlert, with the too-small text.
        if (sShowingErrorAlert) return;
        sShowingErrorAlert = true;
        String lMessage = parseParamText(AlertMessages.getString("valuetoosmall.message"), pFieldName, null, null, null);
        String lTitle = AlertMessages.getString("valuetoosmall.title");
        String lOptions[] = { AlertMessages.getString("common.ok") };
        JOptionPane.showOptionDialog(pParent, lMessage, lTitle, JOptionPane.DEFAULT_OPTION, JOptionPane.ERROR_MESSAGE, null, lOptions, null);
        sShowingErrorAlert = false;
    }




    /**
     * This public overload differs from the private showWarning(Component, Object, String,
     * Component) by its String last parameter and is not guarded; it returns 0 for OK, 1 for
     * Cancel and -1 when closed.
     */
    public static int showWarning(Component pParent, String pProperty, String pParam1, String pParam2)  {
        String lMessage = parseParamText(AlertMessages.getString(pProperty + ".message"), pParam1, pParam2, null, null);
        String lTitle = AlertMessages.getString(pProperty + ".title");
        String lOptions[] = {AlertMessages.getString("common.ok"), AlertMessages.getString("common.cancel")};
        return JOptionPane.showOptionDialog(pParent, lMessage, lTitle, JOptionPane.OK_CANCEL_OPTION, JOptionPane.WARNING_MESSAGE, null, lOptions, null);
    }


    public static int showInfo(Component pParent, String pProperty, String pParam1, String pParam2)  {
        String lMessage = parseParamText(AlertMessages.getString(pProperty + ".message"), pParam1, pParam2, null, null);
        String lTitle = AlertMessages.getString(pProperty + ".title");
        String lOptions[] = {AlertMessages.getString("common.ok")};
        // One OK button although the option type is YES_NO_OPTION; the buttons come from lOptions,
        // so the result is 0 or -1.
        return JOptionPane.showOptionDialog(pParent, lMessage, lTitle, JOptionPane.YES_NO_OPTION, JOptionPane.INFORMATION_MESSAGE, null, lOptions, null);
    }

    public static int showQuestion(Component pParent, String pProperty, String pParam1, String pParam2)  {
        String lMessage = parseParamText(AlertMessages.getString(pProperty + ".message"), pParam1, pParam2, null, null);
        String lTitle = AlertMessages.getString(pProperty + ".title");
        String lOptions[] = {
                AlertMessages.getString("common.yes"),
                AlertMessages.getString("common.no")
        };
        // Returns 0 for Yes, 1 for No and -1 when closed, with no remapping.
        return JOptionPane.showOptionDialog(
                pParent,
                lMessage,
                lTitle,
                JOptionPane.YES_NO_OPTION,
                JOptionPane.QUESTION_MESSAGE,
                null,
                lOptions,
                null);
    }

    public static int showYesNoCancelQuestion(Component pParent, String pProperty, String pParam1, String pParam2)  {
        String lMessage = parseParamText(AlertMessages.getString(pProperty + ".message"), pParam1, pParam2, null, null);
        String lTitle = AlertMessages.getString(pProperty + ".title");
        String lOptions[] = {
                AlertMessages.getString("common.yes"),
                AlertMessages.getString("common.no"),
                AlertMessages.getString("common.cancel")
        };
        // Returns 0, 1 or 2 for Yes, No and Cancel, and -1 when closed, since nothing is remapped
        // here.
        return JOptionPane.showOptionDialog(
                pParent,
                lMessage,
                lTitle,
                JOptionPane.YES_NO_CANCEL_OPTION,
                JOptionPane.QUESTION_MESSAGE,
                null,
                lOptions,
                null);
    }

    public static int showQuestionWithWarningIcon(Component pParent, String pProperty, String pParam1, String pParam2) {
        String lMessage = parseParamText(AlertMessages.getString(pProperty + ".message"), pParam1, pParam2, null, null);
        String lTitle = AlertMessages.getString(pProperty + ".title");
        String lOptions[] = {
                AlertMessages.getString("common.yes"),
                AlertMessages.getString("common.no")
        };
        // Same results as showQuestion, 0, 1 or -1, but with a warning icon.
        return JOptionPane.showOptionDialog(
                pParent,
                lMessage,
                lTitle,
                JOptionPane.YES_NO_OPTION,
                JOptionPane.WARNING_MESSAGE,
                null,
                lOptions,
                null);
    }

    public static int showWarningOkOnly(Component pParent, String pProperty, String pParam1, String pParam2)  {
        String lMessage = parseParamText(AlertMessages.getString(pProperty + ".message"), pParam1, pParam2, null, null);
        String lTitle = AlertMessages.getString(pProperty + ".title");
        String lOptions[] = {
                AlertMessages.getString("common.ok")
        };
        // Only one OK button is passed, so the result is 0 or -1 even though the option type is
        // OK_CANCEL_OPTION.
        return JOptionPane.showOptionDialog(
                pParent,
                lMessage,
                lTitle,
                JOptionPane.OK_CANCEL_OPTION,
                JOptionPane.WARNING_MESSAGE,
                null,
                lOptions,
                null);
    }

    /**
     * Shows the modal unencrypted-save warning together with a "don't show again" checkbox.
     *
     * @param pParent parent Component (may be null)
     * @return true iff the user checked "don't show again" in this invocation
     */
    public static boolean showUnencryptedSaveWarning(Component pParent) {
        // The checkbox is created here and placed under the text in the message array, so its
        // state can still be read after the modal dialog closes.
        IFCheckBox lSuppressFurtherWarnings = new IFCheckBox();
        lSuppressFurtherWarnings.setText(AlertMessages.getString("common.dontshowagain"));

        // Passing an Object[] selects the private, guarded showWarning; if another guarded alert
        // is open it returns at once, the checkbox stays unchecked and false comes back.
        showWarning(pParent,
                new Object[] { AlertMessages.getString(CASE_SAVED_UNENCRYPTED + DOT_MESSAGE), lSuppressFurtherWarnings },
                AlertMessages.getString(CASE_SAVED_UNENCRYPTED + DOT_TITLE),
                null);

        // Read only after the modal dialog has returned, so it reflects the user's final choice.
        return lSuppressFurtherWarnings.isSelected();
    }

    /**
     * Shows a toast hinting that the case was saved unencrypted.
     *
     * @param pParent the owner window
     */
    public static void showUnencryptedSaveToast(Window pParent) {
        // The toast text comes from the caseSavedUnencrypted.toast entry.
        LeoToast.show(pParent, AlertMessages.getString(CASE_SAVED_UNENCRYPTED + DOT_TOAST));
    }

    /**
     * Shows the unencrypted-save warning as a plain warning alert without a checkbox.
     *
     * @param pParent the owner window
     */
    public static void showUnencryptedSaveSummary(Window pParent) {
        // A Window is a Component, so it serves as parent; null parameters empty any @1 and @2,
        // and the null focus target skips the focus step. The call is guarded, so it is dropped
        // while another guarded alert is open.
        showWarningAlert(pParent, CASE_SAVED_UNENCRYPTED, null, null, null);
    }


    public static void verboseInternalError(Frame pParent, Throwable pException) {
        // Forwards to internalProgramError with the same frame and exception.
        internalProgramError(pParent, pException);
    }

    public static void verboseInternalErrorNoDump(Frame pParent, Throwable pException) {
        // Forwards to internalProgramErrorNoDump with the same frame and exception.
        internalProgramErrorNoDump(pParent, pException);
    }

    public static void ioAlert(Component parent, IOException e) {
        // Every IOException is logged before the choice of how to show it.
        logError(e);
        // Encryption failures get a case-specific base key from keyFor; any other IOException goes
        // to IFAlert.ioAlert.
        if (e instanceof LeoEncryptionException encryptionFailure) {
            showErrorAlert(parent, keyFor(encryptionFailure.reason()), null, null);
        } else {
            IFAlert.ioAlert(parent, e);
        }
    }

    static String keyFor(LeoEncryptionException.Reason pReason) {
        // Exhaustive enum switch with no default: adding a Reason constant makes this method fail
        // to compile until a key is chosen for it. Each result is a base key for its .message and
        // .title entries.
        return switch (pReason) {
            case DECRYPTION_KEY_MISSING -> "caseDecryptionKeyMissing";
            case FILE_UNREADABLE        -> "caseDecryptionUnreadable";
        };
    }

    public static void showCaseOpenFailed(Component parent, Exception failure) {
        logError(failure);
        // The base key comes from the exception type, and the alert goes through showErrorAlert,
        // so the shared guard applies.
        showErrorAlert(parent, keyFor(failure), null, null);
    }

    private static String keyFor(Exception pFailure) {
        // Cases are tried in order. Encryption failures reuse the reason-based keys,
        // NoSuchFileException and AccessDeniedException get their own keys, and every other
        // exception gets caseOpenFailed; for example an AccessDeniedException leads to
        // caseOpenAccessDenied.message and caseOpenAccessDenied.title.
        return switch (pFailure) {
            case LeoEncryptionException encryptionFailure
                    -> keyFor(encryptionFailure.reason());
            case NoSuchFileException missing   -> "caseOpenFileMissing";
            case AccessDeniedException denied  -> "caseOpenAccessDenied";
            default                            -> "caseOpenFailed";
        };
    }

    public static void ioAlert(ResourceBundle bundle, Component parent, IOException e) {
        // Variant with a caller-chosen bundle; it logs and delegates without the encryption
        // mapping of the other ioAlert.
        logError(e);
        IFAlert.ioAlert(bundle, parent, e);
    }

    public static void showDirectoryAlert(Component pComponent, String pDirectoryName) {
        // pDirectoryName fills @1; error icon and a single OK button.
        String lMessage = parseParamText(AlertMessages.getString("directoryNotAllowed.message"), pDirectoryName, null, null, null);
        String lTitle	= AlertMessages.getString("directoryNotAllowed.title");
        String lOption[] = { AlertMessages.getString("common.ok") };
        JOptionPane.showOptionDialog(pComponent, lMessage, lTitle,
                JOptionPane.DEFAULT_OPTION, JOptionPane.ERROR_MESSAGE,
                null, lOption, null);
    }

    /**
     * Non-modal variant of showOptionDialog; the dialog is disposed once hidden.
     *
     * @see JOptionPane#showOptionDialog(Component, Object, String, int, int, Icon, Object[], Object)
     */
    public static int showNonModalOptionDialog(
            Component parentComponent, Object message, String title, int optionType, int messageType, Icon icon,
            Object[] options, Object initialValue, final JFrame rootFrame) throws HeadlessException {

        // The constructor takes the message type before the option type.
        JOptionPane pane = new JOptionPane(message, messageType, optionType, icon, options, initialValue);
        pane.setInitialValue(initialValue);
        // Orientation comes from the parent, or from rootFrame when there is no parent; with both
        // null this line throws NullPointerException, so rootFrame is needed whenever
        // parentComponent is null.
        pane.setComponentOrientation(((parentComponent == null) ? rootFrame : parentComponent).getComponentOrientation());
        final JDialog dialog = pane.createDialog(parentComponent, title);
        // Non-modal, so setVisible below returns immediately instead of waiting for a choice.
        dialog.setModal(false);
        dialog.toFront();
        pane.selectInitialValue();
        dialog.setVisible(true);
        // Attached after setVisible; because the dialog is non-modal it runs later, when a button
        // press or closing hides the dialog, and dispose then frees its native window resources.
        dialog.addComponentListener(new ComponentAdapter() {
            @Override
            public void componentHidden(ComponentEvent e) {
                dialog.dispose();
            }
        });
        // Always -1, since the choice is not known when the method returns.
        return JOptionPane.CLOSED_OPTION;
    }

    public static void showInvalidPath(Component pComponent, Exception pException) {
        // The exception is logged first, then its message is shown on a new line after the
        // localized text.
        logError(pException);
        String lMessage = AlertMessages.getString("badPath.message") + "\n " + pException.getMessage();
        String lTitle = AlertMessages.getString("badPath.title");
        String[] lOptions = {AlertMessages.getString("common.ok")};
        JOptionPane.showOptionDialog(pComponent, lMessage, lTitle, JOptionPane.DEFAULT_OPTION, JOptionPane.ERROR_MESSAGE, null, lOptions, null);
    }
}
