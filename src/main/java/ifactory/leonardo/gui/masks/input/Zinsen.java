/*
 * Builds a Swing input mask with a due-date combo, two checkboxes that each pair with their own
 * date combo, an explanation text and a delete-all button, and keeps them in step with the
 * ObjectSpaceManager fManager. updateFromPrefs copies the NamedZins flags into the checkboxes,
 * installs DateField editors, binds the combos through fController and registers this panel as
 * ActionListener, and disconnectFromModel undoes those bindings. actionPerformed writes a checkbox
 * change into NamedZins objects, while objectChanged pushes model date changes back into the
 * combos. validateInputs demands dates depending on the checkboxes and, for casekind 1, on whether
 * the death date equals the billing day. Printing either prints the panel at once or, through the
 * static printBody, switches the owning DocumentWindow to this mask and hands a PrintHandler to a
 * running ReportPrinter.
 */
package ifactory.leonardo.gui.masks.input;

import ag.leonardo.iffc.gui.GuiKonstanten;

import com.calbetra.leonardo.gui.dialogs.GenericNotice;
import com.calbetra.leonardo.gui.explorer.DEPrintChooser;
import com.calbetra.leonardo.gui.explorer.IVPrintChooser;
import com.calbetra.leonardo.gui.messages.InputMessages;
import com.calbetra.leonardo.gui.messages.LeonardoMessages;
import com.calbetra.leonardo.gui.messages.TitlesMessages;
import com.calbetra.leonardo.swing.LeoAlert;
import com.calbetra.leonardo.swing.LeoColors;
import com.calbetra.util.CursorHelper;

import ifactory.leonardo.gui.DateCombo;
import ifactory.leonardo.gui.DateField;
import ifactory.leonardo.gui.ObjectSpacePanel;
import ifactory.leonardo.gui.dialogs.DocumentWindow;
import ifactory.leonardo.model.NamedDate;
import ifactory.leonardo.model.NamedObject;
import ifactory.leonardo.model.NamedZins;
import ifactory.leonardo.model.Names;
import ifactory.leonardo.model.ObjectNotDeclaredError;
import ifactory.leonardo.model.ObjectSpaceManager;
import ifactory.printing.PrintHandler;
import ifactory.printing.PrintReport;
import ifactory.printing.PrinterObject;
import ifactory.printing.PrinterObjectContainer;
import ifactory.printing.PrinterObjectParent;
import ifactory.printing.ReportPrinter;
import ifactory.printing.ReportPrinterException;
import ifactory.util.FontUtils;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.util.ArrayList;
import java.util.Calendar;

import javax.help.CSH;
import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComponent;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.SwingUtilities;
import javax.swing.border.TitledBorder;

public final class Zinsen extends ObjectSpacePanel
{
    // 0.1 Constants -------------------------------------------------------------------------------------------------
    private static final String INPUT_CAPITALISATION_ZINSEN = "input.capitalisation.zinsen";

    /**
     * Help ID used when casekind is anything other than 1, both by CSH.setHelpIDString and by
     * getHelpId.
     */
    private static final String INV_ERGEBNISSE_GESAMTSCHADEN_ZINSEN = "Inv_Ergebnisse_Gesamtschaden_Zinsen";
    /**
     * Help ID used when casekind is 1.
     */
    private static final String TOD_ERGEBNISSE_RECHNUNGSTAG_GESAMTSCHADEN_ZINS = "Tod_Ergebnisse_Rechnungstag_Gesamtschaden_Zins";

    /**
     * Fixed preferred width given to both checkboxes so they line up; only the height is taken
     * from the component itself.
     */
    private static final int CHECKBOX_WIDTH = 330;

    // 0.2 Members ---------------------------------------------------------------------------------------------------
    private JPanel zinsenPanel;
    private JPanel terminPanel;
    private JPanel schadenszinsenPanel;
    private JPanel regresszinsenPanel;

    private JCheckBox schadenszinsenCheckbox;
    private JCheckBox regresszinsenCheckbox;

    /**
     * Enabled only while schadenszinsenCheckbox is selected, as set in updateFromPrefs and
     * actionPerformed.
     */
    private DateCombo schadenszinsenBisCombo;

    private JLabel zinsenTerminLabel;

    private DateCombo regresszinsenBisCombo;

    /**
     * Its editor's background signals whether the field is mandatory, see
     * isZinsenBisComboMandatory.
     */
    private DateCombo zinsenBisCombo;

    private JPanel erklaerungPanel;

    private JButton deleteAllButton;

    // 1 Constructors ------------------------------------------------------------------------------------------------
    public Zinsen()
    {
        // Builds the whole component tree; the combos still carry their default editors until
        // updateFromPrefs replaces them.
        this.initialize();

        // Switches on the inherited validation flag; the actual rules are in validateInputs.
        this.setValidatesInputs (true);
    }

    // 2 Static ------------------------------------------------------------------------------------------------------
    // 3 Interfaces --------------------------------------------------------------------------------------------------
    public static PrinterObjectContainer printBody (ObjectSpaceManager model, PrinterObjectParent parent,
            String congruence, int era, String personID)
    {
        // Acts only when the chain is PrinterObject, then PrinterObject, then ReportPrinter two
        // levels up; any other shape of parent chain leaves the report untouched.
        if (parent instanceof PrinterObject lPrinterObject)
        {
            PrinterObjectParent parent1 = lPrinterObject.getParent();
            if (parent1 instanceof PrinterObject lParentPrinterObject)
            {
                PrinterObjectParent parent2 = lParentPrinterObject.getParent();
                if (parent2 instanceof ReportPrinter rp)
                {
                    JFrame frame;
                    DocumentWindow documentWindow;
                    String returnMask;

                    // casekind 0 selects the IV chooser's owner frame and every other value the DE
                    // chooser's, which differs from the help-ID choice that tests for 1.
                    boolean isInvalidity = (model.findInteger ("casekind") == 0);
                    frame = isInvalidity ? IVPrintChooser.getTheOwnerFrame() : DEPrintChooser.getTheOwnerFrame();
                    // The cast requires the owner frame to be a DocumentWindow; any other frame
                    // throws ClassCastException.
                    documentWindow = ((DocumentWindow) frame);
                    // The current mask path is saved before switching so the print handler can be
                    // told where to return.
                    returnMask = documentWindow.getCurrentMask().getPath();
                    // Switching the mask makes the window's current panel an instance of this
                    // class, which the cast below relies on.
                    documentWindow.setCurrentMask (INPUT_CAPITALISATION_ZINSEN);
                    Zinsen panel = ((Zinsen) documentWindow.getCurrentPanel());

                    // The content is registered as a print handler on the found ReportPrinter
                    // rather than returned as a container.
                    panel.addPrintableToReportPrinter (rp, returnMask, frame);
                }
            }
        }

        // Always returns null; the output is produced only through the side effect above.
        return null;
    }

    @Override
    public void aboutToBeShown()
    {
        // The superclass step runs first, then this mask refreshes its own state.
        super.aboutToBeShown();

        // update mandatory color and the regress and zins checkboxes
        updateZinsenBisComboBackgroundColor();
        // setSelected on a JCheckBox fires no ActionEvent, so refreshing the checkboxes here
        // neither runs actionPerformed nor writes back to the model.
        updateZinsenCheckboxes();

        // Re-applies the UI to the whole panel subtree shown and printed by this mask.
        FontUtils.updateComponentTreeUI (this.getZinsenPanel());
    }

    /**
     * update regress and zins checkboxes
     */
    private void updateZinsenCheckboxes()
    {
        // Only a death case (casekind 1) reloads the checkboxes; for other kinds they keep the
        // state set in updateFromPrefs or by the user.
        int type = fManager.findInteger ("casekind");
        boolean deathCase = (type == 1);

        if (deathCase)
        {
            // 1. schaden
            NamedZins lDirectZins = (NamedZins) fManager.findObject ("directzins");
            // The cast requires "directzins" to be declared as a NamedZins in the model.
            this.getSchadenszinsenCheckbox().setSelected (lDirectZins.getVerzinsen());

            // 2. regress
            NamedZins lTestZins = (NamedZins) fManager.findObject ("zins_regressiv");
            this.getRegresszinsenCheckbox().setSelected (lTestZins.getVerzinsen());
        }
    }

    /**
     * Colors the editor of the Zins-Bis combo as mandatory field when required.
     */
    private void updateZinsenBisComboBackgroundColor()
    {
        ((Component) this.zinsenBisCombo.getEditor()).setBackground (this.isZinsenBisComboMandatory() ? LeoColors.MANDATORY : Color.WHITE);
    }

    /**
     * Returns true when either checkbox is selected; with both clear, it is true only for casekind
     * 1 with a non-null death date equal to the billing day. Example: casekind 0 and both boxes
     * clear gives false, while casekind 1 with deathdate equal to the billing day gives true with
     * both boxes clear.
     */
    private boolean isZinsenBisComboMandatory()
    {
        /*
         * 1. mindestens einer der Zinsen-Toggle-Buttons aktiv? erst das macht ihn hier zum Pflichtfeld
         */
        boolean zinsSelected = this.schadenszinsenCheckbox.isSelected()
                || this.regresszinsenCheckbox.isSelected();

        if (zinsSelected)
            return true;

        /*
         * 2. Todesfall und Todestag gleich Rechnungstag?
         */

        int type = fManager.findInteger("casekind");
        boolean deathCase = (type == 1);

        if (deathCase)
        {
            Calendar dc = fManager.findDate("deathdate");
            Calendar bd = fManager.getBillingday (false);

            // Calendar.equals compares the exact instant and calendar settings, so dates on the
            // same day but with different times do not count as equal.
            return (dc != null && dc.equals (bd));
        }

        return false;
    }

    @Override
    public void updateFromPrefs()
    {
        // Binds the notes component to the current model before anything else is loaded.
        this.getNotizenZinsenDialog().setModel (this.fManager);

        // Checkbox Schadenzinnsen
        if (fManager.findInteger ("casekind") == 1) // query casekind
        {
            CSH.setHelpIDString (this, TOD_ERGEBNISSE_RECHNUNGSTAG_GESAMTSCHADEN_ZINS);
        }
        else
        {
            CSH.setHelpIDString (this, INV_ERGEBNISSE_GESAMTSCHADEN_ZINSEN);
        }

        NamedZins lDirectZins = (NamedZins) fManager.findObject ("directzins");
        // Loads the checkbox from the model; setSelected fires no ActionEvent, so the model is not
        // written back here.
        this.getSchadenszinsenCheckbox().setSelected (lDirectZins.getVerzinsen());

        // Restrict Zins-Bis field by Zins Capitalisation
        this.getSchadenszinsenBisCombo().setEnabled (lDirectZins.getVerzinsen());

        // Every call adds this listener again, so calls must be paired with disconnectFromModel to
        // avoid handling each click twice.
        this.getSchadenszinsenCheckbox().addActionListener (this);

        // Combo events also reach actionPerformed; they match neither checkbox branch but still
        // trigger the DocumentWindow visibility update at its end.
        this.getZinsenBisCombo().addActionListener (this);
        this.getSchadenszinsenBisCombo().addActionListener (this);
        this.getRegresszinsenBisCombo().addActionListener (this);

        // ---> regressiv
        if (fManager.findInteger ("casekind") == 1) // query casekind
        {
            CSH.setHelpIDString (this, TOD_ERGEBNISSE_RECHNUNGSTAG_GESAMTSCHADEN_ZINS);
        }
        else
        {
            CSH.setHelpIDString (this, INV_ERGEBNISSE_GESAMTSCHADEN_ZINSEN);
        }

        NamedZins lTestZins = (NamedZins) fManager.findObject ("zins_regressiv");
        // Loads the second checkbox from "zins_regressiv" in the same way as the first.
        this.getRegresszinsenCheckbox().setSelected (lTestZins.getVerzinsen());

        // Restrict Regress-Bis field by Zins Capitalisation
        this.getRegresszinsenBisCombo().setEnabled (lTestZins.getVerzinsen());

        this.getRegresszinsenCheckbox().addActionListener (this);

        // Each combo gets its own clearable DateField bound to fManager; validateInputs and
        // updateZinsenBisComboBackgroundColor cast the editor and so depend on this replacement
        // having happened.
        DateField dateFieldTermin = new DateField (fManager);
        dateFieldTermin.setMayBeCleared (true);

        this.zinsenBisCombo.setEditor (dateFieldTermin);
        dateFieldTermin.setBorder (GuiKonstanten.TEXT_BORDER);

        // The same three symbolic values are registered on all three editors.
        dateFieldTermin.addSymbolicValue ("NOW");
        dateFieldTermin.addSymbolicValue ("BI");
        dateFieldTermin.addSymbolicValue ("DATE");

        DateField dateFieldSchaden = new DateField (fManager);
        dateFieldSchaden.setMayBeCleared (true);

        this.schadenszinsenBisCombo.setEditor (dateFieldSchaden);
        dateFieldSchaden.setBorder (GuiKonstanten.TEXT_BORDER);

        dateFieldSchaden.addSymbolicValue ("NOW");
        dateFieldSchaden.addSymbolicValue ("BI");
        dateFieldSchaden.addSymbolicValue ("DATE");

        DateField dateFieldRegress = new DateField (fManager);
        dateFieldRegress.setMayBeCleared (true);

        this.regresszinsenBisCombo.setEditor (dateFieldRegress);
        dateFieldRegress.setBorder (GuiKonstanten.TEXT_BORDER);

        dateFieldRegress.addSymbolicValue ("NOW");
        dateFieldRegress.addSymbolicValue ("BI");
        dateFieldRegress.addSymbolicValue ("DATE");

        // Connection happens only after the new editors are installed, so the controller sees the
        // final editors.
        fController.connectItemToModel (this.getSchadenszinsenBisCombo());
        fController.connectItemToModel (this.getRegresszinsenBisCombo());
        fController.connectItemToModel (this.getZinsenBisCombo());

        NamedDate lDateObject = null;

        try
        {
            // "zins-bis" may be undeclared; the ObjectNotDeclaredError is swallowed and the extra
            // update below is skipped.
            lDateObject = (NamedDate) fManager.findObject ("zins-bis");
        }
        catch (ObjectNotDeclaredError e)
        {
        }

        // When present, the "zins-bis" value is pushed into the two checkbox-related combos as
        // well, so they start out showing that date.
        if (lDateObject != null)
        {
            fController.updateItem (this.getSchadenszinsenBisCombo(), lDateObject);
            fController.updateItem (this.getRegresszinsenBisCombo(), lDateObject);
        }
    }

    // 4 Implementation ===================================================================
    @Override
    public String getHelpId()
    {
        // Same casekind rule as in updateFromPrefs: 1 selects the death help ID, anything else the
        // other.
        if (fManager.findInteger ("casekind") == 1) // query casekind
            return TOD_ERGEBNISSE_RECHNUNGSTAG_GESAMTSCHADEN_ZINS;

        return INV_ERGEBNISSE_GESAMTSCHADEN_ZINSEN;
    }

    @Override
    public void disconnectFromModel()
    {
        // Removes the checkbox listeners added in updateFromPrefs and unbinds all three combos
        // before the superclass disconnects the rest.
        this.getSchadenszinsenCheckbox().removeActionListener (this);
        this.getRegresszinsenCheckbox().removeActionListener (this);

        fController.disconnectItem (this.getZinsenBisCombo());
        fController.disconnectItem (this.getSchadenszinsenBisCombo());
        fController.disconnectItem (this.getRegresszinsenBisCombo());

        super.disconnectFromModel();
    }

    @Override
    public boolean canPrint()
    {
        // Printing is always offered for this mask.
        return true;
    }

    /**
     * Adds the printable content of this mask to the given report printer.
     */

    private void addPrintableToReportPrinter(ReportPrinter reportPrinter,String returnMask,JFrame frame)
    {
        // With no frame, nothing is added and no error is reported.
        JFrame mainForm = frame;

        if (mainForm != null)
        {
            ReportPrinter printer = null;

            PrintHandler ph;

            try
            {
                Component[] compsToPrint;

                ArrayList<Component> compsVec = new ArrayList<>();

                // Hides the notes component so it does not appear in the printed panel.
                this.getNotizenZinsenDialog().setVisible (false);

                compsVec.add (this.getZinsenPanel());

                // Create title
                String title = TitlesMessages.getString (INPUT_CAPITALISATION_ZINSEN);

                // A separate job is created here only to lay out header and footer; the finished
                // handler goes to the reportPrinter passed in.
                printer = this.createReportPrinterJob (null);

                // Create new PrintReport
                PrintReport report = new PrintReport (printer);

                /*
                 * own header and footer for this view
                 */
                PrinterObjectContainer header = this.printHeader (report);
                PrinterObjectContainer footer = this.printFooter (report);

                // Copies the list into the array PrintHandler expects; the list holds exactly one
                // component, the main panel.
                compsToPrint = new Component[compsVec.size()];

                for (int i = 0; i < compsVec.size(); i++)
                {
                    compsToPrint[i] = compsVec.get (i);
                }

                // Unlike printActivePage, the handler receives the mask key and the saved return
                // mask along with the components.
                ph = new PrintHandler (compsToPrint, title, header, footer, frame, printer, INPUT_CAPITALISATION_ZINSEN, returnMask);

                ph.setVerticalGap (0);

                reportPrinter.addPrintHandler (ph);
            }
            catch (ReportPrinterException e)
            {
                // Any ReportPrinterException becomes an error alert under the "printfailed" key
                // showing the exception message.
                LeoAlert.showErrorAlert (
                        this.getRootFrame(),
                        "printfailed",
                        e.getMessage(),
                        null);
            }
        }
    }

    @Override
    public void printActivePage()
    {
        // Prints immediately, without an external report, using the root frame as owner.
        JFrame frame = this.getRootFrame();

        ArrayList<Component> compsVec = new ArrayList<>();

        this.getNotizenZinsenDialog().setVisible (false);

        compsVec.add (this.getZinsenPanel());
        ReportPrinter printer = null;

        String title = TitlesMessages.getString (INPUT_CAPITALISATION_ZINSEN);

        // A job is created before the try block; it is ended in the finally block whatever happens
        // while printing.
        printer = this.createReportPrinterJob (null);

        // Page numbering for this standalone printout starts at 1.
        printer.setCurrentPage (1);

        PrintReport report = new PrintReport (printer);

        try
        {
            PrinterObjectContainer header = this.printHeader (report);
            PrinterObjectContainer footer = this.printFooter (report);

            PrintHandler ph;
            Component[] compsToPrint;

            compsToPrint = new Component[compsVec.size()];

            for (int i = 0; i < compsVec.size(); i++)
            {
                compsToPrint[i] = compsVec.get (i);
            }

            ph = new PrintHandler (compsToPrint, title, header, footer, frame);
            // Fixed layout width of 900 for the printed panel.
            ph.setWindowWidth (900);
            ph.setVerticalGap (0);
            ph.print();
        }
        catch (ReportPrinterException e)
        {
            LeoAlert.showErrorAlert (
                    this.getRootPane(),
                    "printfailed",
                    e.getMessage(),
                    null);
        }
        finally
        {
            // Ends the job and shows the notes component again, on success and on error alike.
            printer.endJob();
            this.getNotizenZinsenDialog().setVisible (true);
        }
    }

    /**
     * Validates the mask: if Schaden or Regress Zins is activated, its Bis date must be provided. For a death claim
     * whose death date equals the billing day, the Zins-Termin must be provided.
     */
    @Override
    public boolean validateInputs (boolean silent)
    {
        // force action for DateFields
        DateField dateField = (DateField) this.zinsenBisCombo.getEditor();
        // Fires the editor's action so a date typed but not yet committed reaches the combo before
        // getDate is read; only the zinsenBisCombo editor is forced this way.
        dateField.postActionEvent();

        // Checks run in a fixed order and the first failure returns. Example: both checkboxes
        // selected with both dates empty reports only the missing first date.
        if (this.schadenszinsenCheckbox.isSelected() && this.schadenszinsenBisCombo.getDate() == null)
        {
            if (!silent)
            {
                LeoAlert.showErrorAlert (
                        this.getRootPane(),
                        "mustinputschadenzinsendate",
                        null,
                        null,
                        null);

                // Focus is requested later on the event thread so it lands on the combo once the
                // alert has been handled.
                SwingUtilities.invokeLater (() -> schadenszinsenBisCombo.requestFocus());
            }
            return false;
        }

        // Second rule: a selected second checkbox requires its own date.
        if (this.regresszinsenCheckbox.isSelected() && this.regresszinsenBisCombo.getDate() == null)
        {
            this.alertRegressZinsenDateIsMissing (silent);
            return false;
        }

        // Third rule: only for casekind 1, when the death date equals the billing day, the
        // due-date combo must be filled.
        if (fManager.findInteger ("casekind") == 1) // is death claim
        {
            Calendar dc = fManager.findDate ("deathdate");
            Calendar bd = fManager.getBillingday (false);
            boolean isTT = dc != null && dc.equals (bd);

            if (isTT && this.getZinsenBisCombo().getDate() == null)
            {
                this.alertZinsTerminIsMissing (silent);
                return false;
            }
        }

        return true;
    }

    /**
     * Shows the missing-date alert for the second combo unless silent; unlike the first case, no
     * focus is requested.
     */
    private void alertRegressZinsenDateIsMissing (boolean silent)
    {
        if (!silent)
        {
            LeoAlert.showErrorAlert (
                    this.getRootPane(),
                    "mustinputregresszinsendate",
                    null,
                    null,
                    null);
        }
    }

    /**
     * Shows the missing-due-date alert unless silent, passing the due-date combo as the last
     * argument.
     */
    private void alertZinsTerminIsMissing (boolean silent)
    {
        if (!silent)
        {
            LeoAlert.showErrorAlert (
                    this.getRootPane(),
                    "mustinputzinstermin",
                    null,
                    null,
                    this.getZinsenBisCombo());
        }
    }

    @Override
    public boolean validateInputs()
    {
        // The no-argument form always reports errors to the user.
        return this.validateInputs (false);
    }

    @Override
    public boolean validateSingle (JComponent source, boolean displayErrors)
    {
        // Per-field checks always pass; every rule is enforced as a whole in validateInputs.
        return true;
    }

    @Override
    public void actionPerformed (ActionEvent ev)
    {
        // The first checkbox sets the same flag on two model objects, "directzins" and
        // "akontozins", and enables or disables its date combo to match.
        if (ev.getSource() == this.getSchadenszinsenCheckbox())
        {
            CursorHelper.setWaitCursor();

            boolean lVerzinsen = this.getSchadenszinsenCheckbox().isSelected();

            this.getSchadenszinsenBisCombo().setEnabled (lVerzinsen);

            NamedZins lDirectZins = (NamedZins) fManager.findObject ("directzins");
            lDirectZins.setVerzinsen (lVerzinsen);
            NamedZins lAkontoZins = (NamedZins) fManager.findObject ("akontozins");
            lAkontoZins.setVerzinsen (lVerzinsen);

            CursorHelper.setDefaultCursor();
        }
        else if (ev.getSource() == this.getRegresszinsenCheckbox())
        {
            // The second checkbox copies one flag to 21 NamedZins objects: the same seven keys,
            // each resolved through three Names id functions.
            CursorHelper.setWaitCursor();

            boolean lVerzinsen = this.getRegresszinsenCheckbox().isSelected();

            this.getRegresszinsenBisCombo().setEnabled (lVerzinsen);

            ((NamedZins) fManager.findObject (Names.getInsuranceZinsId ("regressiv"))).setVerzinsen (lVerzinsen);
            ((NamedZins) fManager.findObject (Names.getInsuranceZinsId ("regressuvg"))).setVerzinsen (lVerzinsen);
            ((NamedZins) fManager.findObject (Names.getInsuranceZinsId ("regressuvz"))).setVerzinsen (lVerzinsen);
            ((NamedZins) fManager.findObject (Names.getInsuranceZinsId ("regressmv"))).setVerzinsen (lVerzinsen);
            ((NamedZins) fManager.findObject (Names.getInsuranceZinsId ("regressbv"))).setVerzinsen (lVerzinsen);
            ((NamedZins) fManager.findObject (Names.getInsuranceZinsId ("regresskv"))).setVerzinsen (lVerzinsen);
            ((NamedZins) fManager.findObject (Names.getInsuranceZinsId ("regressother"))).setVerzinsen (lVerzinsen);

            ((NamedZins) fManager.findObject (Names.getRegressZinsId ("regressiv"))).setVerzinsen (lVerzinsen);
            ((NamedZins) fManager.findObject (Names.getRegressZinsId ("regressuvg"))).setVerzinsen (lVerzinsen);
            ((NamedZins) fManager.findObject (Names.getRegressZinsId ("regressuvz"))).setVerzinsen (lVerzinsen);
            ((NamedZins) fManager.findObject (Names.getRegressZinsId ("regressmv"))).setVerzinsen (lVerzinsen);
            ((NamedZins) fManager.findObject (Names.getRegressZinsId ("regressbv"))).setVerzinsen (lVerzinsen);
            ((NamedZins) fManager.findObject (Names.getRegressZinsId ("regresskv"))).setVerzinsen (lVerzinsen);
            ((NamedZins) fManager.findObject (Names.getRegressZinsId ("regressother"))).setVerzinsen (lVerzinsen);

            ((NamedZins) fManager.findObject (Names.getInsuranceAkontoZinsId ("regressiv"))).setVerzinsen (lVerzinsen);
            ((NamedZins) fManager.findObject (Names.getInsuranceAkontoZinsId ("regressuvg"))).setVerzinsen (lVerzinsen);
            ((NamedZins) fManager.findObject (Names.getInsuranceAkontoZinsId ("regressuvz"))).setVerzinsen (lVerzinsen);
            ((NamedZins) fManager.findObject (Names.getInsuranceAkontoZinsId ("regressmv"))).setVerzinsen (lVerzinsen);
            ((NamedZins) fManager.findObject (Names.getInsuranceAkontoZinsId ("regressbv"))).setVerzinsen (lVerzinsen);
            ((NamedZins) fManager.findObject (Names.getInsuranceAkontoZinsId ("regresskv"))).setVerzinsen (lVerzinsen);
            ((NamedZins) fManager.findObject (Names.getInsuranceAkontoZinsId ("regressother"))).setVerzinsen (lVerzinsen);

            CursorHelper.setDefaultCursor();
        }

        // Runs for every action event this listener receives, including those from the three
        // combos, so the window can update its visibility state for the current casekind.
        if (this.getRootFrame() instanceof DocumentWindow dw)
        {
            // update button states after zins has changed
            if (fManager.findInteger ("casekind") == 1) // is death claim
            {
                dw.updateDeathZinsenVisibility (true);
            }
            else
            {
                dw.updateInvZinsenVisibility (true);
            }
        }
    }

    // 5.1 Private methods -------------------------------------------------------------------------------------------
    private void initialize()
    {
        // Title and main panel scroll together; the delete button sits outside the scroll pane at
        // the bottom.
        this.setLayout (new BorderLayout());

        // The 568 width set here is already in effect when getErklaerungPanel reads getWidth
        // through getZinsenPanel below.
        this.setBounds (new Rectangle (0, 0, 568, 519));

        JPanel panel = new JPanel (new BorderLayout());

        // parameters: title and gap
        panel.add (this.createTitlePanel (
                TitlesMessages.getString (INPUT_CAPITALISATION_ZINSEN),
                5), BorderLayout.NORTH);

        panel.add (this.getZinsenPanel(), BorderLayout.CENTER);

        this.add (new JScrollPane (panel), BorderLayout.CENTER);

        JPanel southPanel = new JPanel (new FlowLayout (FlowLayout.RIGHT, 5, 0));
        southPanel.setBorder (BorderFactory.createEmptyBorder (2, 0, 2, 0)); // top, left, bottom, right
        southPanel.add (this.getDeleteAllButton());

        this.add (southPanel, BorderLayout.SOUTH);
    }

    /**
     * Built once and reused; the print methods print this same component.
     */
    public Component getZinsenPanel()
    {
        if (this.zinsenPanel == null)
        {
            this.zinsenPanel = new JPanel();
            this.zinsenPanel.setLocation (new Point (6, 17));

            this.zinsenPanel.setLayout (new GridBagLayout());

            // One constraints object is reused, so later rows inherit gridx 1, weightx 1.0 and the
            // insets set here.
            GridBagConstraints gbc = new GridBagConstraints();

            gbc.gridx = 1;
            gbc.weightx = 1.0;
            gbc.insets = new Insets (0, 6, 6, 6);
            gbc.gridy = 1;
            gbc.fill = GridBagConstraints.HORIZONTAL;
            gbc.anchor = GridBagConstraints.EAST;
            this.zinsenPanel.add (this.getNotizenZinsenDialog(), gbc);

            // TOP AREA ---------------------------------------------
            gbc.gridy = 2;
            // Rows 2 to 5 fill both directions and anchor west, changed from the horizontal fill
            // of row 1.
            gbc.fill = GridBagConstraints.BOTH;
            gbc.anchor = GridBagConstraints.WEST;
            this.zinsenPanel.add (this.getTerminPanel(), gbc);

            // ------------------------------------------------------

            gbc.gridy = 3;
            this.zinsenPanel.add (this.getSchadenszinsenPanel(), gbc);

            gbc.gridy = 4;
            this.zinsenPanel.add (this.getRegresszinsenPanel(), gbc);

            gbc.gridy = 5;
            this.zinsenPanel.add (this.getErklaerungPanel(), gbc);

            //
            // Untere Area
            //
            gbc.gridy = 6;
            // The empty last row takes all extra vertical space, pushing the content rows to the
            // top.
            gbc.weighty = 1.0;
            this.zinsenPanel.add (this.getLeeresPanel(), gbc);
        }

        return this.zinsenPanel;
    }

    /**
     * Lazily creates the inherited genericNotice field and names it, so both accessors share one
     * instance.
     */
    private GenericNotice getNotizenZinsenDialog()
    {
        if (this.genericNotice == null)
        {
            this.genericNotice = new GenericNotice();
            this.genericNotice.setName ("NoticeZinsenDialog");
        }
        return this.genericNotice;
    }

    @Override
    public GenericNotice getGenericNotice()
    {
        return this.getNotizenZinsenDialog();
    }

    /**
     * Built once; only the checkbox is placed here.
     */
    private Component getSchadenszinsenPanel()
    {
        if (this.schadenszinsenPanel == null)
        {
            this.schadenszinsenPanel = new JPanel();

            TitledBorder border = BorderFactory.createTitledBorder (InputMessages.getString ("zinsen.schaden.border"));
            this.schadenszinsenPanel.setBorder (border);

            this.schadenszinsenPanel.setLayout (new GridBagLayout());

            GridBagConstraints gcCB = new GridBagConstraints();
            gcCB.anchor = GridBagConstraints.WEST;
            gcCB.insets = new Insets (0, 6, 6, 0);

            gcCB.gridx = 0;
            gcCB.gridy = 0;

            gcCB.weightx = 1.0;

            JCheckBox checkBoxSchadenszinsen = this.getSchadenszinsenCheckbox();

            this.schadenszinsenPanel.add (checkBoxSchadenszinsen, gcCB);

            // Creates the date combo so the field is non-null for later calls, without adding it
            // to this panel.
            this.getSchadenszinsenBisCombo();

        }

        return this.schadenszinsenPanel;
    }

    /**
     * Label at gridx 0 and combo at gridx 2 leave column 1 empty, and the weighted combo column
     * takes the extra width.
     */
    private Component getTerminPanel()
    {
        if (this.terminPanel == null)
        {
            this.terminPanel = new JPanel();

            TitledBorder border = BorderFactory.createTitledBorder (InputMessages.getString ("zinsen.termin.border"));
            this.terminPanel.setBorder (border);

            this.terminPanel.setLayout (new GridBagLayout());

            GridBagConstraints gcCB = new GridBagConstraints();
            gcCB.anchor = GridBagConstraints.WEST;
            gcCB.insets = new Insets (0, 6, 6, 0);

            gcCB.gridx = 0;
            gcCB.gridy = 0;

            JLabel zinsenTermin = this.getZinsenTerminLabel();

            this.terminPanel.add (zinsenTermin, gcCB);

            gcCB.gridx = 2;
            gcCB.insets = new Insets (0, 6, 6, 0);

            gcCB.weightx = 1.0;

            this.terminPanel.add (this.getZinsenBisCombo(), gcCB);
        }

        return this.terminPanel;
    }

    /**
     * Created once with its text from InputMessages.
     */
    private JLabel getZinsenTerminLabel()
    {
        if (this.zinsenTerminLabel == null)
        {
            this.zinsenTerminLabel = new JLabel (InputMessages.getString ("zinsen.termin.label"));
        }

        return this.zinsenTerminLabel;
    }

    /**
     * Built like the first checkbox panel: only the checkbox is placed, and the date combo is
     * created but not added.
     */
    private Component getRegresszinsenPanel()
    {
        if (this.regresszinsenPanel == null)
        {
            this.regresszinsenPanel = new JPanel();

            TitledBorder border = BorderFactory.createTitledBorder (InputMessages.getString ("zinsen.regress.border"));
            this.regresszinsenPanel.setBorder (border);

            this.regresszinsenPanel.setLayout (new GridBagLayout());

            GridBagConstraints gcCB = new GridBagConstraints();
            gcCB.anchor = GridBagConstraints.WEST;
            gcCB.insets = new Insets (0, 6, 6, 0);

            gcCB.gridx = 0;
            gcCB.gridy = 0;

            gcCB.weightx = 1.0;

            JCheckBox checkbox = this.getRegresszinsenCheckbox();

            this.regresszinsenPanel.add (checkbox, gcCB);

            this.getRegresszinsenBisCombo();
        }

        return this.regresszinsenPanel;
    }

    /**
     * Built once; a titled panel holding a single wrapped explanation label.
     */
    private Component getErklaerungPanel()
    {
        if (this.erklaerungPanel == null)
        {
            this.erklaerungPanel = new JPanel();

            this.erklaerungPanel.setLayout (new GridBagLayout());

            TitledBorder border = BorderFactory.createTitledBorder (InputMessages.getString ("zinsen.zinsenlauf.border"));
            this.erklaerungPanel.setBorder (border);

            // The HTML paragraph width is fixed from getWidth when the panel is built; called from
            // initialize after setBounds, that is 568, and later resizes do not change it.
            JLabel explanation = new JLabel (
                    "<html><p width="
                    + this.getWidth()
                    + ">"
                    + InputMessages.getString ("zinsen.zinsenlauf.message")
                    + "</p></html>");

            GridBagConstraints gcCB = new GridBagConstraints();
            // Ten pixels on the left keep the text clear of the titled border.
            gcCB.insets = new Insets (0, 10, 6, 6); // left space a bit larger, otherwise too close to border
            gcCB.weightx = 1.0;
            gcCB.gridx = 0;
            gcCB.gridy = 0;
            gcCB.anchor = GridBagConstraints.WEST;

            this.erklaerungPanel.add (explanation, gcCB);
        }

        return this.erklaerungPanel;
    }

    /**
     * Returns a fresh empty filler with null layout on every call; it only absorbs vertical space.
     */
    private Component getLeeresPanel()
    {
        JPanel leeresPanel = new JPanel();
        leeresPanel.setLayout (null);

        return leeresPanel;
    }

    /**
     * Built once; the lambda registered here recolors the due-date editor on each click, in
     * addition to actionPerformed once updateFromPrefs has registered this panel.
     */
    private JCheckBox getSchadenszinsenCheckbox()
    {
        if (this.schadenszinsenCheckbox == null)
        {
            this.schadenszinsenCheckbox = new JCheckBox();
            this.schadenszinsenCheckbox.setText (InputMessages.getString ("zinsen.schaden.beruecksichtigen"));
            this.schadenszinsenCheckbox.setPreferredSize (new Dimension (CHECKBOX_WIDTH, this.schadenszinsenCheckbox.getPreferredSize().height));

            this.schadenszinsenCheckbox.addActionListener (e ->
            {
                this.updateZinsenBisComboBackgroundColor();
            });
        }

        return this.schadenszinsenCheckbox;
    }

    /**
     * The component name equals the model object name that objectChanged checks for this combo.
     */
    private DateCombo getSchadenszinsenBisCombo()
    {
        if (this.schadenszinsenBisCombo == null)
        {
            this.schadenszinsenBisCombo = new DateCombo();

            this.schadenszinsenBisCombo.setName ("schadenszins-bis");

            this.schadenszinsenBisCombo.setPreferredSize (GuiKonstanten.DATECOMBO_DIMENSION);
            this.schadenszinsenBisCombo.setMinimumSize (GuiKonstanten.DATECOMBO_DIMENSION);

            this.schadenszinsenBisCombo.setEditable (true);
        }

        return this.schadenszinsenBisCombo;
    }

    /**
     * Named "zins-bis", the object that objectChanged fans out to all three combos.
     */
    private DateCombo getZinsenBisCombo()
    {
        if (this.zinsenBisCombo == null)
        {
            this.zinsenBisCombo = new DateCombo();

            this.zinsenBisCombo.setName ("zins-bis");

            this.zinsenBisCombo.setPreferredSize (GuiKonstanten.DATECOMBO_DIMENSION);
            this.zinsenBisCombo.setMinimumSize (GuiKonstanten.DATECOMBO_DIMENSION);

            this.zinsenBisCombo.setEditable (true);
        }

        return this.zinsenBisCombo;
    }

    private JCheckBox getRegresszinsenCheckbox()
    {
        if (this.regresszinsenCheckbox == null)
        {
            this.regresszinsenCheckbox = new JCheckBox();
            this.regresszinsenCheckbox.setText (InputMessages.getString ("zinsen.regress.beruecksichtigen"));
            // The height is read from schadenszinsenCheckbox, so that checkbox must already exist;
            // getZinsenPanel builds the first checkbox panel before this one.
            this.regresszinsenCheckbox.setPreferredSize (new Dimension (CHECKBOX_WIDTH, this.schadenszinsenCheckbox.getPreferredSize().height));

            this.regresszinsenCheckbox.addActionListener (e ->
            {
                this.updateZinsenBisComboBackgroundColor();
            });
        }

        return this.regresszinsenCheckbox;
    }

    /**
     * Named "regresszins-bis", matching the name checked in objectChanged.
     */
    private DateCombo getRegresszinsenBisCombo()
    {
        if (this.regresszinsenBisCombo == null)
        {
            this.regresszinsenBisCombo = new DateCombo();

            this.regresszinsenBisCombo.setName ("regresszins-bis");

            this.regresszinsenBisCombo.setPreferredSize (GuiKonstanten.DATECOMBO_DIMENSION);
            this.regresszinsenBisCombo.setMinimumSize (GuiKonstanten.DATECOMBO_DIMENSION);

            this.regresszinsenBisCombo.setEditable (true);
        }

        return this.regresszinsenBisCombo;
    }

    /**
     * A "zins-bis" change is copied into all three combos, while the other two names update only
     * their own combo; non-date objects skip straight to the header refresh.
     */
    @Override
    public void objectChanged (NamedObject object)
    {
        if (object instanceof NamedDate)
        {
            NamedDate lDateObject = (NamedDate) object;
            String lObjectName = lDateObject.getName();

            if (lObjectName.equals ("zins-bis"))
            {
                fController.updateItem (this.getZinsenBisCombo(), lDateObject);
                fController.updateItem (this.getSchadenszinsenBisCombo(), lDateObject);
                fController.updateItem (this.getRegresszinsenBisCombo(), lDateObject);

            }
            else if (lObjectName.equals ("schadenszins-bis"))
            {
                this.fController.updateItem (this.getSchadenszinsenBisCombo(), lDateObject);
            }
            else if (lObjectName.equals ("regresszins-bis"))
            {
                this.fController.updateItem (this.getRegresszinsenBisCombo(), lDateObject);
            }
        }

        // update edited fields on header panel also
        this.updateHeaderFields();
    }

    /**
     * Built once; the action asks for confirmation before resetting anything.
     */
    private JButton getDeleteAllButton()
    {
        if (this.deleteAllButton == null)
        {
            this.deleteAllButton = new JButton (LeonardoMessages.getString ("deleteAllButton"));
            this.deleteAllButton.addActionListener (e ->
            {
                // ask in case they want to remove everything
                int result = LeoAlert.showWarning (this, "deleteAllRows", "", null);
                // Resets only on YES; any other answer leaves the mask unchanged.
                if (result == JOptionPane.YES_OPTION)
                {
                    // reset zins date and checkboxes
                    this.getZinsenBisCombo().setSelectedIndex (1);
                    // doClick fires a real ActionEvent, unlike setSelected, so unticking runs the
                    // recolor lambda and actionPerformed, which writes false to the model and
                    // disables the date combo.
                    if (this.getSchadenszinsenCheckbox().isSelected())
                        this.getSchadenszinsenCheckbox().doClick (0);
                    if (this.getRegresszinsenCheckbox().isSelected())
                        this.getRegresszinsenCheckbox().doClick (0);
                }
            });
        }
        return this.deleteAllButton;
    }
}
