/*
 * Builds a non-modal dialog with four RentenLoesungPanel tabs that all share one
 * ObjectSpaceManager. A read-only header shows the harmed person's birthdate, the accident date
 * and the billing date, next to buttons for PDFs, help, tables and printing the selected tab. At
 * construction the dialog snapshots those dates and the person's sex, compares them with copies
 * saved under the RentenLoesung* names, and queues an alert for each one that differs. A listener
 * on the accident date reruns the comparison through testBasicData. Saving writes the current
 * values back as the new saved copies, lets each panel store its data, then disposes; cancelling
 * only disposes.
 */
package ifactory.leonardo.gui.dialogs.rentenloesung;

import com.calbetra.leonardo.gui.dialogs.GenericNotice;
import com.calbetra.leonardo.gui.explorer.PDFChooser;
import com.calbetra.leonardo.gui.messages.DialogMessages;
import com.calbetra.leonardo.gui.messages.DocWindowMessages;
import com.calbetra.leonardo.gui.messages.InputMessages;
import com.calbetra.leonardo.gui.messages.LeonardoMessages;
import com.calbetra.leonardo.gui.messages.ReportMessages;
import com.calbetra.leonardo.swing.LeoAlert;
import com.calbetra.leonardo.swing.LeoColors;
import com.calbetra.swing.IFHelp;
import com.calbetra.util.CursorHelper;

import ifactory.leonardo.gui.CitationPanel;
import ifactory.leonardo.gui.DateField;
import ifactory.leonardo.gui.ObjectSpacePanel;
import ifactory.leonardo.gui.dialogs.DocumentWindow;
import ifactory.leonardo.model.Images;
import ifactory.leonardo.model.LeonardoApplication;
import ifactory.leonardo.model.NamedBoolean;
import ifactory.leonardo.model.NamedDate;
import ifactory.leonardo.model.NamedFloat;
import ifactory.leonardo.model.NamedInteger;
import ifactory.leonardo.model.NamedPerson;
import ifactory.leonardo.model.NamedVector;
import ifactory.leonardo.model.ObjectNotDeclaredError;
import ifactory.leonardo.model.ObjectSpaceManager;
import ifactory.printing.ChangeFont;
import ifactory.printing.ColumnTableDescriptor;
import ifactory.printing.LineBreak;
import ifactory.printing.PrintColumnTable;
import ifactory.printing.PrintReport;
import ifactory.printing.PrintSimpleText;
import ifactory.printing.PrintTableData;
import ifactory.printing.PrinterObjectContainer;
import ifactory.printing.PrinterObjectParent;
import ifactory.printing.ReportPrinter;
import ifactory.printing.ReportPrinterException;
import ifactory.util.FrameUtils;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Desktop;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Frame;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.Toolkit;
import java.awt.print.PrinterException;
import java.awt.print.PrinterJob;
import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Objects;

import javax.help.CSH;
import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTabbedPane;
import javax.swing.SwingConstants;
import javax.swing.SwingUtilities;
import javax.swing.WindowConstants;
import javax.swing.event.ChangeListener;

public final class RentenLoesungDialog extends JDialog
{ 
    /**
     * Kind keys passed to RentenLoesungPanel, one per tab; printBody later tells the tabs apart by
     * panel identity, not by these keys.
     */
    public static final String EA = "ea";
    public static final String HH = "hh";
    public static final String BETR = "betr";
    public static final String GENUGTUUNG = "genugtuung";
    /**
     * Scrollable-area height; added to FIELDS_HEIGHT, it gives every tab panel a preferred height
     * of 130 + 500 = 630 pixels at a width of PANEL_WIDTH.
     */
    private static final int SP_HEIGHT = 500;  
    private static final int PANEL_WIDTH = 700;    
    private static final int FIELDS_HEIGHT = 130;    
        
    /**
     * Kept so getOwner returns exactly the frame given to the constructor; dispose also casts it
     * to DocumentWindow, so the owner must be one.
     */
    private Frame owner;
    private JTabbedPane tabbedPane;
    private RentenLoesungPanel eaPanel;
    private RentenLoesungPanel hhPanel;
    private RentenLoesungPanel betreuungPanel;
    private RentenLoesungPanel genugtuungPanel;
    private ObjectSpaceManager manager;
    private JPanel headerPanel;
    private JLabel billingDateLabel;
    private DateField billingdate;
    private JLabel gtLabel;
    private DateField gtField;
    private JLabel utLabel;
    private DateField utField;
    private GenericNotice genericNotice;
    private JButton tablesButton;
    private JButton subjectHelpButton;
    private JButton printButton;
    private JButton pdfButton;
    
    /**
     * Snapshot of the harmed person's data taken at construction; testBasicData compares the model
     * against these values and replaces each one after reporting a change, so each change is
     * alerted once.
     */
    private Calendar currentBirthday;
    private Calendar currentUt;
    private Calendar currentRt;
    private Integer currentSex;
    /**
     * Stored so that dispose can remove the same listener instance from the accident-date object;
     * it is transient, so it is not written when the dialog is serialized.
     */
    private transient ChangeListener utChangeListener;
    private CitationPanel citationPanel;
    private JPanel citationAndButtonsPanel;

    /**
     * The manager must already hold a "harmed" NamedPerson; the cast and the getAttribute call
     * assume it exists.
     */
    public RentenLoesungDialog(Frame owner, ObjectSpaceManager manager)
    {
        super(owner);
        this.owner = owner;
        this.manager = manager;
        setModal(false);
        // Runs before the snapshot fields are set. The header date fields therefore read their
        // values straight from the manager, not from currentBirthday or currentUt.
        initialize();
        NamedPerson harmed = (NamedPerson) manager.findObject("harmed");
        Calendar harmedBirthday = (Calendar) harmed.getAttribute("birthdate");
        // Cloned so the snapshot keeps its value even if the model later changes that Calendar in
        // place.
        currentBirthday = harmedBirthday == null ? null : (Calendar)harmedBirthday.clone();
        
        try
        {
            // The accident date may not be declared yet; in that case no listener is registered
            // and only the comparisons below run.
            NamedDate utNamedDate = (NamedDate) manager.findObject("accidentdate");
            // Any change to the accident date reruns the full comparison, including birthdate,
            // billing day and sex.
            utChangeListener = e -> testBasicData();
            utNamedDate.addChangeListener(utChangeListener);
        }
        catch (ObjectNotDeclaredError e)
        {  
            // Do nothing
        }
        currentUt = (Calendar) manager.getValue("accidentdate");
        
        // The argument false is passed straight through to the manager's billing-day lookup, the
        // same call testBasicData and handleOk make, so all three compare the same value.
        currentRt = manager.getBillingday(false);
        try
        {
            // These saved copies only exist after a save in handleOk; before that, findObject
            // throws and the alert check is skipped. Objects.equals also treats two nulls as
            // equal.
            NamedDate rtNamedDate = (NamedDate) manager.findObject("RentenLoesungBillingday");
            Calendar rt = (Calendar) rtNamedDate.getValue();
            // Alerts are posted to the event queue so they show after the constructor has
            // returned, parented on the already built content pane.
            if (!Objects.equals(rt, currentRt))
                SwingUtilities.invokeLater(() -> LeoAlert.showRentenLoesungRTChangeAlert(getContentPane()));
            
        }
        catch (ObjectNotDeclaredError e)
        {
            // Do nothing.
        }
        try
        {
            NamedDate gtNamedDate = (NamedDate) manager.findObject("RentenLoesungBirthday");
            Calendar gt = (Calendar) gtNamedDate.getValue();
            // Compared with the live birthday, not the clone; the two are equal at this point.
            if (!Objects.equals(gt, harmedBirthday))
                SwingUtilities.invokeLater(() -> LeoAlert.showRentenLoesungGTChangeAlert(getContentPane()));            
        }
        catch (ObjectNotDeclaredError e)
        {
            // Do nothing.
        }
        try
        {
            NamedDate utNamedDate = (NamedDate) manager.findObject("RentenLoesungUt");
            Calendar ut = (Calendar) utNamedDate.getValue();
            if (!Objects.equals(ut, currentUt))
                SwingUtilities.invokeLater(() -> LeoAlert.showRentenLoesungUTChangeAlert(getContentPane()));            
        }
        catch (ObjectNotDeclaredError e)
        {
            // Do nothing.
        }
        // May be null; the comparison below and testBasicData both handle a null sex.
        currentSex = harmed.getSex();
        try
        {
            NamedInteger sexNamedInteger = (NamedInteger) manager.findObject("RentenLoesungSex");
            Integer sex = (Integer) sexNamedInteger.getValue();
            if (!Objects.equals(sex, currentSex))
                SwingUtilities.invokeLater(() -> LeoAlert.showRentenLoesungSexChangeAlert(getContentPane()));            
        }
        catch (ObjectNotDeclaredError e)
        {
            // Do nothing.
        }

    } 
    
    /**
     * @return Returns the owner.
     */
    @Override
    public Frame getOwner()
    {
        return owner;
    }
    
    /**
     * Order matters: the center panel builds the tabs, then the south panel creates citationPanel,
     * and only then can updateCitation run, because it uses the field directly.
     */
    private void initialize()
    {
        setDefaultCloseOperation(WindowConstants.DISPOSE_ON_CLOSE);
        setTitle(LeonardoMessages.getString("rentenloesung.title"));
        JPanel panel = new JPanel(new BorderLayout());
        panel.add(getCenterPanel(), "Center");
        panel.add(getCitationAndButtonsPanel(), "South");
        setContentPane(panel);
        // Packs to the panels' preferred sizes first, then shrinks only the height to leave 60
        // pixels of screen. For example, a 768-pixel-high screen caps the dialog at 708.
        pack();
        Dimension screenDim = Toolkit.getDefaultToolkit().getScreenSize();
        Dimension dim = getSize();
        if (dim.height > screenDim.height - 60)
            setSize(new Dimension(dim.width, screenDim.height - 60));
        
        //
        // Citation.
        //
        updateCitation();
        
        //
        // Location.
        //
        FrameUtils.center(owner, this);
    } 

    /**
     * Getter for property citationPanel.
     * @return Value of property citationPanel.
     */
    private CitationPanel getCitationPanel()
    {
        // Created lazily so getCitationAndButtonsPanel and any later caller share one instance; 0
        // is passed unchanged to the CitationPanel constructor.
        if (citationPanel == null)
        {
            citationPanel = new CitationPanel(0);
        }
        return citationPanel;
    }
    
    /** 
     * Update the citation.
     */
    private void updateCitation()
    {
        // Builds the path as "<dialog title>.<selected tab title>", e.g. title "T" with tab "A"
        // selected gives "T.A". It needs at least one tab selected, which holds once the four tabs
        // are inserted.
        StringBuilder sb = new StringBuilder().append(getTitle()).append('.');
        sb.append(getTabbedPane().getTitleAt(getTabbedPane().getSelectedIndex()));
        citationPanel.setPath(sb.toString());
    }
    /** 
     * Getter for central panel
     * @return JPanel
     */
    private JPanel getCenterPanel()
    {
        // A new panel on each call; initialize calls it once. The header and tab pane inside it
        // are the cached instances.
        JPanel panel = new JPanel(new BorderLayout());
        panel.add(getHeaderPanel(), "North");
        panel.add(getTabbedPane(), "Center");
        return panel;
    }
    
    /** 
     * Getter for Tables Button
     * @return Button
     */
    private JButton getTablesButton()
    {
        if (tablesButton == null)
        {
            tablesButton = new JButton();
            tablesButton.setName("TablesButton");
            tablesButton.setToolTipText(DocWindowMessages.getString("tabellen.text"));
            tablesButton.setText(""); //$NON-NLS-1$
            tablesButton.setHorizontalTextPosition(SwingConstants.CENTER);
            tablesButton.setVerticalTextPosition(SwingConstants.BOTTOM);
            tablesButton.setIcon(Images.TABLES_ICON);
            tablesButton.setMargin(new Insets(0, 0, 0, 0));
            // Clicking shows help from the application's tables help broker for the ID set on this
            // button.
            tablesButton.addActionListener(new CSH.DisplayHelpFromSource(
                    ((LeonardoApplication) manager.getApplication()).getTablesHelpBroker()));
            // Safe inside the null check: tablesButton is already assigned, so this call just
            // returns it.
            IFHelp.setHelpIDString(getTablesButton(), "T21a");
        }
        return tablesButton;
    }
    
    /**
     * Getter for Help Button
     * @return Button
     */
    private JButton getSubjectHelpButton()
    {
        if (subjectHelpButton == null)
        {
            subjectHelpButton = new JButton();
            subjectHelpButton.setName("SubjectHelpButton");
            subjectHelpButton.setToolTipText(DocWindowMessages.getString("anleitung.text"));
            subjectHelpButton.setText(""); //$NON-NLS-1$
            subjectHelpButton.setHorizontalTextPosition(SwingConstants.CENTER);
            subjectHelpButton.setVerticalTextPosition(SwingConstants.BOTTOM);
            subjectHelpButton.setIcon(Images.ANLEITUNG_ICON);
            subjectHelpButton.setMargin(new Insets(0, 0, 0, 0));
            // Uses the application's instruction help broker; the same help ID is also bound to
            // the help key on the dialog's root pane, so the key and the button open the same
            // topic.
            subjectHelpButton.addActionListener(new CSH.DisplayHelpFromSource(
                    ((LeonardoApplication) manager.getApplication()).getAnleitungHelpBroker()));
            IFHelp.setHelpIDString(subjectHelpButton, "Update08_07");
            manager.getLeonardoApplication().getAnleitungHelpBroker().enableHelpKey(
                    getRootPane(), "Update08_07", null);
        }
       
        return subjectHelpButton;
    }
    
    /**
     * Getter for pdf button.
     * @return JButton
     */
    private JButton getPdfButton()
    {
        if (pdfButton == null)
        {
            pdfButton = new JButton();
            pdfButton.setName("TablesButton");
            pdfButton.setToolTipText(LeonardoMessages.getString("pdfs.text"));
            pdfButton.setText(""); //$NON-NLS-1$
            pdfButton.setHorizontalTextPosition(SwingConstants.CENTER);
            pdfButton.setVerticalTextPosition(SwingConstants.BOTTOM);
            pdfButton.setIcon(Images.VERTRAG_ICON);
            pdfButton.setMargin(new Insets(0, 0, 0, 0));
            // Each click opens the PDF chooser; nothing is cached between clicks.
            pdfButton.addActionListener(e -> showPdfs());
        }
        return pdfButton;
    }
    
    /**
     * Display the pdf document for rentenloesungs tabellen.
     */
    private void showPdfs()
    {
        // The chooser lists entries under "pdf/rentenloesung" for the current document and is
        // shown before getOK is read, so the code below runs only after the user has chosen or
        // cancelled.
        PDFChooser lChooser = new PDFChooser(owner, "pdf/rentenloesung"); //$NON-NLS-1$
        lChooser.setModel(manager.getDocument());
        lChooser.setVisible(true);
        if (lChooser.getOK())
        {
            Object result = lChooser.getResult();
            // The wait cursor is set before opening the file and reset in finally, so it is
            // restored even when Desktop.open throws.
            CursorHelper.setWaitCursor(this);
            try
            {
                // A confirmed chooser can still return null; in that case nothing is opened.
                if (result != null)
                {
                    Desktop desktop = Desktop.getDesktop();
                    desktop.open(new File(result.toString()));
                       
                }
            } 
            catch (IOException e)
            {
                // I/O errors from opening the file are reported in an alert and are not rethrown.
                LeoAlert.ioAlert(this, e);
            }
            finally
            {
                CursorHelper.setDefaultCursor(this);
            }
            
        }
    }
    
    /**
     * Getter for HeaderPanel
     * @return JPanel
     */
    private JPanel getHeaderPanel()
    {
        if (headerPanel == null)
        {
            headerPanel = new JPanel();
            headerPanel.setLayout(new GridBagLayout());
            
            // Read-only dates on the left: birthdate, accident date, billing date, separated by
            // 8-pixel struts.
            JPanel westPanel = new JPanel(new FlowLayout());
            westPanel.setBorder(BorderFactory.createEmptyBorder(2, 0, 0, 0));
            westPanel.add(getGtLabel());
            westPanel.add(getGt());
            westPanel.add(Box.createHorizontalStrut(8));
            westPanel.add(getUtLabel());
            westPanel.add(getUt());
            westPanel.add(Box.createHorizontalStrut(8));
            westPanel.add(getBillingDateLabel());
            westPanel.add(getBillingdate());

            // One constraints object is reused for both cells. The second cell keeps gridy 0 and
            // the same insets, and changes only column, weight and anchor.
            GridBagConstraints constraints = new GridBagConstraints();
            constraints.gridx = 0;
            constraints.gridy = 0;
            constraints.weightx = 0.0;
            constraints.anchor = GridBagConstraints.WEST;
            constraints.insets = new Insets(2, 2, 2, 2);
            headerPanel.add(westPanel, constraints);
 
            JPanel eastPanel = new JPanel(new FlowLayout());
            eastPanel.add(getPdfButton());
            eastPanel.add(getSubjectHelpButton());
            eastPanel.add(getTablesButton());
            eastPanel.add(getPrintButton());
            eastPanel.add(getGenericNotice());
            constraints.gridx = 1;
            // All extra width goes to the second cell, and its east anchor keeps the buttons flush
            // right while the dates stay left.
            constraints.weightx = 1.0;
            constraints.anchor = GridBagConstraints.EAST;
            headerPanel.add(eastPanel, constraints);            
        }
        return headerPanel;
    }
    
    /**
     * Getter for printButton
     * @return JButton
     */
    private JButton getPrintButton()
    {
        if(printButton == null)
        {
            printButton = new JButton();
            printButton.setToolTipText(InputMessages.getString("tooltip.drucken"));
            printButton.setText(""); //$NON-NLS-1$
            printButton.setHorizontalTextPosition(SwingConstants.CENTER);
            printButton.setVerticalTextPosition(SwingConstants.BOTTOM);
            printButton.setIcon(Images.PRINT_ICON);
            printButton.setMargin(new Insets(0, 0, 0, 0));
            // Prints only the tab that is selected when the button is pressed; see printBody.
            printButton.addActionListener(e -> printActivePage());

        }
        return printButton;
    }
    /** 
     * The active Page will be printed. 
     */
    private void printActivePage()
    {
        // Null until a printer job exists, so finally ends a job only if one was actually created.
        ReportPrinter printer = null;
        try
        {  
            //
            // Select Printerjob.
            // retrieve a printer job
            PrinterJob printerJob = PrinterJob.getPrinterJob();
            // if Cancel no printing
            if (!printerJob.printDialog()) printerJob = null;
            if (printerJob != null)
            {
                // A temporary ObjectSpacePanel on the same manager supplies the report's header
                // and footer.
                ObjectSpacePanel osp = new ObjectSpacePanel();
                osp.setManager(manager);
                
                //
                // printer from printer factory
                printer = ObjectSpacePanel.createReportPrinterJob(printerJob);
                
                //
                // define and fill Report 
                 PrintReport report = new PrintReport(printer);
                try
                {
                    // Header, footer and body all belong to the same report; setContent must get
                    // all three before print is called.
                    PrinterObjectContainer header = osp.printHeader(report);
                    PrinterObjectContainer footer = osp.printFooter(report);
    
                    PrinterObjectContainer body = null;
                    body = printBody(manager, report);
    
                    //
                    // set report content
                    report.setContent(header, body, footer);
                    
                    //
                    // print   
    
                    printer.print(report);
                }
                catch (ReportPrinterException | PrinterException e)
                {
                    // Report and printer failures are shown as an alert with the exception
                    // message; the job is still ended in finally.
                    LeoAlert.showErrorAlert(getRootPane(), 
                            "printfailed",                        
                            e.getMessage(), null);
                }
            }
        } 
        finally
        {
            if (printer != null) printer.endJob();
        }
            
    }
        
    /**
     * Getter for BillingDateLabel
     * @return JLabel
     */
    private JLabel getBillingDateLabel()
    {
        if (billingDateLabel == null)
        {
            billingDateLabel = new JLabel();
            billingDateLabel.setText(ReportMessages.getString("rechnungstag"));
        }
        return billingDateLabel;
    }
    
    /**
     * Getter for GTLabel
     * @return JLabel
     */
    private JLabel getGtLabel()
    {
        if(gtLabel == null)
        {
            gtLabel = new JLabel();
            gtLabel.setText(LeonardoMessages.getString("birthdate"));
        }
        return gtLabel;
    }
    /**
     * Getter for UTLabel
     * @return JLabel
     */
    private JLabel getUtLabel()
    {
        if(utLabel == null)
        {
            utLabel = new JLabel();
            utLabel.setText(LeonardoMessages.getString("accidentdate"));
        }
        return utLabel;
    }    
    
    /**
     * Returns the genericNotice Panel.
     * @return GenericNotice
     */
    public GenericNotice getGenericNotice()
    {
        if (genericNotice == null)
        {
            // The notice component is bound to the manager as its model.
            genericNotice = new GenericNotice(false);
            genericNotice.setName("NoticeRentenloesungDialog"); //$NON-NLS-1$
            genericNotice.setModel(manager);
            
        }
        return genericNotice;
    }
    
    /**
     * Getter for Property Billingdate
     * @return DateField
     */
    private DateField getBillingdate()
    {
        if (billingdate == null)
        {
            billingdate = new DateField();
            billingdate.setName("Billingdate");//$NON-NLS-1$
            billingdate.setBackground(LeoColors.RESULTFIELD_COLOR);
            billingdate.setColumns(8);
            billingdate.setEditable(false);
            // Read-only display of the manager's "billingdate" value; testBasicData later
            // refreshes it from the billing-day lookup when that changes.
            billingdate.setValue(manager.getValue("billingdate"));//$NON-NLS-1$
        }
        return billingdate;
    }
    
    /**
     * Getter for Property GT
     * @return DateField
     */
    private DateField getGt()
    {
        if (gtField == null)
        {
            gtField = new DateField();
            gtField.setName("gt");//$NON-NLS-1$
            gtField.setBackground(LeoColors.RESULTFIELD_COLOR);
            gtField.setColumns(8);
            gtField.setEditable(false);
            // Filled from the manager path "harmed.birthdate"; updated later only through
            // testBasicData.
            gtField.setValue(manager.getValue("harmed.birthdate"));//$NON-NLS-1$
        }
        return gtField;
    }
    
    /**
     * Getter for Property UT
     * @return DateField
     */
    private DateField getUt()
    {
        if (utField == null)
        {
            utField = new DateField();
            utField.setName("ut");//$NON-NLS-1$
            utField.setBackground(LeoColors.RESULTFIELD_COLOR);
            utField.setColumns(8);
            utField.setEditable(false);
            // Filled once from "accidentdate"; testBasicData rewrites it when the accident date
            // changes.
            utField.setValue(manager.getValue("accidentdate"));//$NON-NLS-1$
        }
        return utField;
    }    
    
    /**
     * Return the JTabbedPane content.
     * @return javax.swing.JTabbedPane
     */
    private JTabbedPane getTabbedPane()
    {
        if (tabbedPane == null)
        {
            tabbedPane = new JTabbedPane();
            tabbedPane.setName("RentenloesungTabbedPane"); //$NON-NLS-1$
            // Tab indexes 0 to 3 fix the tab order; printBody and unifyEndAgeComboDimension rely
            // on all four panels existing after these calls.
            tabbedPane.insertTab(
                    LeonardoMessages.getString("schaetzung.erwerbsausfall"), 
                    null, getEaPanel(), null, 0);
            tabbedPane.insertTab(
                    LeonardoMessages.getString("schaetzung.haushaltschaden"),
                    null, getHhPanel(), null, 1);
            tabbedPane.insertTab(
                    LeonardoMessages.getString("schaetzung.betreuungsschaden"),
                    null, getBetreuungPanel(), null, 2);
            tabbedPane.insertTab(
                    LeonardoMessages.getString("schaetzung.genugtuung"),
                    null, getGenugtuungPanel(), null, 3);
            tabbedPane.setFocusable(true);
            // Added after the tabs are inserted, so no selection change during insertion reaches
            // updateCitation before citationPanel exists.
            tabbedPane.addChangeListener(e -> updateCitation());
            // Must run after all four panel getters above; it reads the panel fields directly and
            // would fail on any that are still null.
            unifyEndAgeComboDimension();
        }
        return tabbedPane;
    } 
    
    /**
     * Returns the Erwerbsausfall Panel.
     * Will be lazily initialized.
     */
    private RentenLoesungPanel getEaPanel()
    {
        if (eaPanel == null)
        {
            // Each panel gets this dialog so it can use the find-or-create helpers and
            // saveRentenLoesungTableModel.
            eaPanel = new RentenLoesungPanel(EA, manager, this);
            eaPanel.setPreferredSize(new Dimension(PANEL_WIDTH, FIELDS_HEIGHT + SP_HEIGHT));
            eaPanel.setBorder(BorderFactory.createEmptyBorder(0, 5, 0, 5));
        }
        return eaPanel;
    }
    
    /**
     * Returns the Haushaltsschaden Panel.
     * Will be lazily initialized.
     */
    private RentenLoesungPanel getHhPanel()
    {
        if (hhPanel == null)
        {
            hhPanel = new RentenLoesungPanel(HH, manager, this);
            hhPanel.setPreferredSize(new Dimension(PANEL_WIDTH, FIELDS_HEIGHT + SP_HEIGHT));
            hhPanel.setBorder(BorderFactory.createEmptyBorder(0, 5, 0, 5));
        }
        return hhPanel;
    }
    
    /**
     * Returns the Betreuung Panel.
     * Lazily created.
     */
    private RentenLoesungPanel getBetreuungPanel()
    {
        if (betreuungPanel == null)
        {
            betreuungPanel = new RentenLoesungPanel(BETR, manager, this);
            betreuungPanel.setPreferredSize(new Dimension(PANEL_WIDTH, FIELDS_HEIGHT + SP_HEIGHT));
            betreuungPanel.setBorder(BorderFactory.createEmptyBorder(0, 5, 0, 5));
        }
        return betreuungPanel;
    }
    
    /**
     * Returns the Genugtuung Panel.
     * Lazily created
     */
    private RentenLoesungPanel getGenugtuungPanel()
    {
        if (genugtuungPanel == null)
        {
            // Only this panel uses the four-argument constructor, passing true.
            genugtuungPanel = new RentenLoesungPanel(GENUGTUUNG, manager, this, true);
            genugtuungPanel.setPreferredSize(new Dimension(PANEL_WIDTH, FIELDS_HEIGHT + SP_HEIGHT));
            genugtuungPanel.setBorder(BorderFactory.createEmptyBorder(0, 5, 0, 5));
        }
        return genugtuungPanel;
    }
    
    /**
     * Gives the end age combos of all panels the same width.
     */
    private void unifyEndAgeComboDimension()
    {
        // Takes the widest preferred width of the four end-age combos and the EA combo's height.
        // For example, widths 80, 95, 70 and 90 give 95 for all four, so the combos line up across
        // tabs.
        Dimension dimEa = eaPanel.getEndAgeComboPreferredSize();
        Dimension dimHh = hhPanel.getEndAgeComboPreferredSize();
        Dimension dimBetr = betreuungPanel.getEndAgeComboPreferredSize();
        Dimension dimGenugtuung = genugtuungPanel.getEndAgeComboPreferredSize();
        int width1 = Math.max(dimEa.width, dimHh.width);
        int width2 = Math.max(dimBetr.width, dimGenugtuung.width);
        int width = Math.max(width1, width2);
        Dimension dim = new Dimension(width, dimEa.height);
        eaPanel.setEndAgeComboDimension(dim);
        hhPanel.setEndAgeComboDimension(dim);
        betreuungPanel.setEndAgeComboDimension(dim);
        genugtuungPanel.setEndAgeComboDimension(dim);
    }
    
    /**
     * Return the citation and buttons panel.
     */
    private JPanel getCitationAndButtonsPanel()
    {
        if (citationAndButtonsPanel == null)
        {
            citationAndButtonsPanel = new JPanel(new BorderLayout());
            citationAndButtonsPanel.add(getCitationPanel(), "West");//$NON-NLS-1$ 
            citationAndButtonsPanel.add(getButtonsPanel(), "East");//$NON-NLS-1$
        }
        return citationAndButtonsPanel;
    }
    
    /**
     * OK is added before Cancel, so with right alignment Save sits to the left of Cancel.
     */
    private JPanel getButtonsPanel()
    {
        JPanel panel = new JPanel(new FlowLayout(FlowLayout.RIGHT));
        JButton cancelButton = new JButton(DialogMessages.getString("filechooser.cancelButtonText"));
        cancelButton.addActionListener(e -> handleCancel());
        JButton okButton = new JButton(LeonardoMessages.getString("saveButtonText"));
        okButton.addActionListener(e -> handleOk());
        panel.add(okButton);
        panel.add(cancelButton);
        return panel;
    }

    /**
     * Closes without writing anything; the saved RentenLoesung* copies and the panel data stay as
     * they were.
     */
    private void handleCancel()
    {
        setVisible(false);
        dispose();
    }
    
    
    @Override
    public void dispose()
    {
        // Tells the owning DocumentWindow that this dialog has closed, then detaches the
        // accident-date listener so the model no longer calls testBasicData on a disposed dialog.
        super.dispose();
        ((DocumentWindow)owner).rentenLoesungDialogClosed();
        //
        // Remove ut listener
        //
        NamedDate utNamedDate = (NamedDate) manager.findObject("accidentdate");
        utNamedDate.removeChangeListener(utChangeListener); 
    }
    
    /**
     * Compares each current model value with the snapshot using null-aware checks: a null snapshot
     * counts as changed only when the new value is non-null. On a change it updates the snapshot
     * and the header field, then queues the matching alert. For example, currentUt null and ut set
     * gives utChanged true. It then recomputes whether each panel may import data and moves the
     * panels' current row.
     */
    public void testBasicData()
    {
        // See if any current info compared to model has changed.
        NamedPerson harmed = (NamedPerson) manager.findObject("harmed");
        Calendar harmedBirthday = (Calendar) harmed.getAttribute("birthdate");
        Calendar rt = manager.getBillingday(false);
        Calendar ut = (Calendar) manager.getValue("accidentdate");
        Integer sex = harmed.getSex();
        boolean rtChanged = isRtChanged(rt);
        if (rtChanged)
        {
            currentRt = rt;
            // The billing-date field is updated here directly, so it must already exist;
            // initialize creates it before any listener can fire.
            billingdate.setDate(rt);            
            SwingUtilities.invokeLater(() -> LeoAlert.showRentenLoesungRTChangeAlert(getContentPane()));
        }

        boolean birthdayChanged = false;
        if (currentBirthday == null)
            birthdayChanged = harmedBirthday != null;
        else
            birthdayChanged = !currentBirthday.equals(harmedBirthday);
        if (birthdayChanged)
        {
            currentBirthday = harmedBirthday;
            gtField.setDate(harmedBirthday);            
            SwingUtilities.invokeLater(() -> LeoAlert.showRentenLoesungGTChangeAlert(getContentPane()));
        }
        
        boolean utChanged = false;
        if (currentUt == null)
            utChanged = ut != null;
        else
            utChanged = !currentUt.equals(ut);
        if (utChanged)
        {
            currentUt = ut;
            utField.setDate(ut);            
            SwingUtilities.invokeLater(() -> LeoAlert.showRentenLoesungUTChangeAlert(getContentPane()));
        }
        
        boolean sexChanged = false;
        if (currentSex == null)
            sexChanged = sex != null;
        else
            sexChanged = !currentSex.equals(sex);
        // Sex has no header field, so only the snapshot and the alert change.
        if (sexChanged)
        {
            currentSex = sex;
            SwingUtilities.invokeLater(() -> LeoAlert.showRentenLoesungSexChangeAlert(getContentPane()));
        }

        
        // The three income-type tabs need both a birthdate and a billing day to import data.
        boolean canImportData = harmedBirthday != null && rt != null;
        
        eaPanel.setCanImportData(canImportData);
        hhPanel.setCanImportData(canImportData);
        betreuungPanel.setCanImportData(canImportData);

        // The fourth tab also needs an accident date and a non-null sex other than 2.
        boolean canImportGenugtuungData = harmedBirthday != null && ut != null && sex != null && !sex.equals(2);
        
        genugtuungPanel.setCanImportData(canImportGenugtuungData);
        
        // The first three tabs track the billing day and the fourth tracks the accident date; a
        // null date leaves that tab's row unchanged.
        if (rt != null)
        {
            eaPanel.updateNowRow(rt);
            hhPanel.updateNowRow(rt);
            betreuungPanel.updateNowRow(rt);
        }
        if (ut != null)
        {
            genugtuungPanel.updateNowRow(ut);
        }
    }

    /**
     * Same null-aware comparison as the other checks: null to null is unchanged, and null to a
     * date or a date to null is a change.
     */
    private boolean isRtChanged(Calendar rt)
    {
        boolean rtChanged = false;
        if (currentRt == null)
            rtChanged = rt != null;
        else
            rtChanged = !currentRt.equals(rt);
        return rtChanged;
    }

    /**
     * Stores the current basic data as the new saved copies first, so that the next time the
     * dialog opens the constructor finds them equal and shows no change alerts.
     */
    private void handleOk()
    {
        //
        // Save basic data
        //
        NamedPerson harmed = (NamedPerson) manager.findObject("harmed");
        Calendar harmedBirthday = (Calendar) harmed.getAttribute("birthdate");
        Calendar ut = (Calendar) manager.getValue("accidentdate");
        Calendar billingDay = manager.getBillingday(false);
        // Held as an int and boxed again by setValue on the saved integer.
        int sex = harmed.getSex();
        // Find-or-create: the first save declares these objects in the object space, and later
        // saves overwrite them.
        NamedDate rentenLoesungBillingday = getNamedDate("RentenLoesungBillingday");
        rentenLoesungBillingday.setValue(billingDay);
        NamedDate rentenLoesungHarmedBirthday = getNamedDate("RentenLoesungBirthday");
        rentenLoesungHarmedBirthday.setValue(harmedBirthday);
        NamedDate rentenLoesungUt = getNamedDate("RentenLoesungUt");
        rentenLoesungUt.setValue(ut);
        NamedInteger sexNamedInteger = getNamedInteger("RentenLoesungSex");
        sexNamedInteger.setValue(sex);
        
        //
        // Save tab panels
        //
        eaPanel.handleOk();
        hhPanel.handleOk();
        betreuungPanel.handleOk();
        genugtuungPanel.handleOk();

        setVisible(false);
        dispose();
    }
    
    /**
     * Returns the named vector with secified name in current object space.
     * If not present, a new one will be created.
     */
    public NamedVector getNamedVector(String name)
    {
        // Treats an undeclared name the same as a null result. Either way a new vector is created
        // and registered with addObject, so later lookups of the same name find it.
        NamedVector namedVector = null;
        try
        {
            namedVector = (NamedVector) manager.findObject(name);                    
        }
        catch (ObjectNotDeclaredError e)
        {
            // Do nothing.
        }
        if (namedVector == null)
        {
            namedVector = new NamedVector(name, manager);
            manager.addObject(namedVector);
        }
        return namedVector;
    }
    
    /**
     * Returns the named integer with secified name in current object space.
     * If not present, a new one will be created.
     */
    public NamedInteger getNamedInteger(String name)
    {
        // Same find-or-create rule as getNamedVector: a missing integer is created under this name
        // and added to the object space.
        NamedInteger namedInteger = null;
        try
        {
            namedInteger = (NamedInteger) manager.findObject(name);                    
        }
        catch (ObjectNotDeclaredError e)
        {
            // Do nothing.
        }
        if (namedInteger == null)
        {
            namedInteger = new NamedInteger(name, manager);
            manager.addObject(namedInteger);
        }
        return namedInteger;
    }
    
    /**
     * Returns the named boolean with secified name in current object space.
     * If not present, a new one will be created.
     */
    public NamedBoolean getNamedBoolean(String name)
    {
        // Missing booleans are created and registered, so repeated calls with one name return the
        // same object.
        NamedBoolean namedBoolean = null;
        try
        {
            namedBoolean = (NamedBoolean) manager.findObject(name);                    
        }
        catch (ObjectNotDeclaredError e)
        {
            // Do nothing.
        }
        if (namedBoolean == null)
        {
            namedBoolean = new NamedBoolean(name, manager);
            manager.addObject(namedBoolean);
        }
        return namedBoolean;
    }
    
    /**
     * Returns the named date with secified name in current object space.
     * If not present, a new one will be created.
     */
    public NamedDate getNamedDate(String name)
    {
        // handleOk uses this to create the saved date copies on the first save; on later calls the
        // existing object is returned.
        NamedDate namedDate = null;
        try
        {
            namedDate = (NamedDate) manager.findObject(name);                    
        }
        catch (ObjectNotDeclaredError e)
        {
            // Do nothing.
        }
        if (namedDate == null)
        {
            namedDate = new NamedDate(name, manager);
            manager.addObject(namedDate);
        }
        return namedDate;
    }
    
    /**
     * Returns the named float with secified name in current object space.
     * If not present, a new one will be created.
     */
    public NamedFloat getNamedFloat(String name)
    {
        // A float that is not declared yet is created and added, so a caller never receives null.
        NamedFloat namedFloat = null;
        try
        {
            namedFloat = (NamedFloat) manager.findObject(name);                    
        }
        catch (ObjectNotDeclaredError e)
        {
            // Do nothing.
        }
        if (namedFloat == null)
        {
            namedFloat = new NamedFloat(name, manager);
            manager.addObject(namedFloat);
        }
        return namedFloat;
    }
    
    /**
     * Flattens the model row by row into a list of lists, each with 14 values taken from columns 0
     * to 13, then replaces the vector's whole value. The model needs at least 14 columns. For
     * example, 3 rows give 3 inner lists of 14 entries; 0 rows store an empty list.
     */
    public void saveRentenLoesungTableModel(NamedVector namedVector, RentenLoesungTableModel model)
    {
        List<Object> value = new ArrayList<>();
        
        for(int i = 0; i < model.getRowCount(); i++)
        {
            List<Object> vec = new ArrayList<>();
            vec.add(model.getValueAt(i, 0));//Age
            vec.add(model.getValueAt(i, 1));//Laufzeit
            vec.add(model.getValueAt(i, 2));//Rente
            vec.add(model.getValueAt(i, 3));//Index
            vec.add(model.getValueAt(i, 4));//AngepassteRente
            vec.add(model.getValueAt(i, 5));//Sozialversicherung            
            vec.add(model.getValueAt(i, 6));//Direktschaden
            // Appends columns 7 to 13, with j = 0..6 mapping to column 7 + j.
            for (int j = 0; j < 7; j++)
            {
                vec.add(model.getValueAt(i, 7 + j));
            }
            value.add(vec);
        }         
        namedVector.setValue(value);
    }
    
    /**
     * Format and print the document in the ReportPrinter.
     * @return subreport
     */
     private PrinterObjectContainer printBody(ObjectSpaceManager model, PrinterObjectParent parent)
     {
         // Starts with the dialog title in title font, then adds the section for whichever panel
         // is selected. If none of the four matches, the body holds only the title.
         PrinterObjectContainer lBody = new PrinterObjectContainer(parent);
         PrintSimpleText text1;
         lBody.addObject(new ChangeFont(lBody, ReportPrinter.FONT_TITLE));
         text1 = new PrintSimpleText(lBody, LeonardoMessages.getString("rentenloesung.title"));
         lBody.addObject(text1);
         Component comp = tabbedPane.getSelectedComponent();
         if (comp == eaPanel)
         {
             lBody.addObject(new ChangeFont(lBody, ReportPrinter.FONT_TITLE1));
             text1 = new PrintSimpleText(lBody, LeonardoMessages.getString("schaetzung.erwerbsausfall"));
             lBody.addObject(text1);
             // The panel writes its own fields into the body, then its print table is cast to
             // PrintTableData and laid out by fillTableDescriptor.
             eaPanel.printPanelData(lBody);             
             PrintTableData table = (PrintTableData) eaPanel.getPrintTable();
             fillTableDescriptor(table, lBody);
         }
         else if ( comp == hhPanel)
         {
             lBody.addObject(new ChangeFont(lBody, ReportPrinter.FONT_TITLE1));
             text1 = new PrintSimpleText(lBody, LeonardoMessages.getString("schaetzung.haushaltschaden"));
             lBody.addObject(text1);
             hhPanel.printPanelData(lBody);
             PrintTableData table = (PrintTableData) hhPanel.getPrintTable();
             fillTableDescriptor(table, lBody);
         }
         else if ( comp == betreuungPanel)
         {
             lBody.addObject(new ChangeFont(lBody, ReportPrinter.FONT_TITLE1));
             text1 = new PrintSimpleText(lBody, LeonardoMessages.getString("schaetzung.betreuungsschaden"));
             lBody.addObject(text1);
             betreuungPanel.printPanelData(lBody);
             PrintTableData table = (PrintTableData) betreuungPanel.getPrintTable();
             fillTableDescriptor(table, lBody);
         }
         else if ( comp == genugtuungPanel)
         {
             lBody.addObject(new ChangeFont(lBody, ReportPrinter.FONT_TITLE1));
             text1 = new PrintSimpleText(lBody, LeonardoMessages.getString("schaetzung.genugtuung"));
             lBody.addObject(text1);
             genugtuungPanel.printPanelData(lBody);
             PrintTableData table = (PrintTableData) genugtuungPanel.getPrintTable();
             fillTableDescriptor(table, lBody);
         }
         return lBody;
     }

    private void fillTableDescriptor(PrintTableData table, PrinterObjectContainer body)
    {
        // Two line breaks and a font reset separate the panel fields from the table.
        body.addObject(new LineBreak(body));
        body.addObject(new LineBreak(body));
        body.addObject(new ChangeFont(body));
        // The table, 1, null, 2 and 0 are passed unchanged to ColumnTableDescriptor.
        ColumnTableDescriptor dsc = 
                new ColumnTableDescriptor(table, 1, null, 2, 0);

        int i = 0;

        // Seven columns bound to table columns 0 to 6 in order; i is post-incremented for the
        // first six, and the last column uses i without incrementing, which is 6. Their widths sum
        // to 9 + 9 + 16 + 12 + 16 + 22 + 17 = 101.
        dsc.addColumn(9, LeonardoMessages.getString("age"), i++, 0, false, 2);
        dsc.addColumn(9, LeonardoMessages.getString("laufzeit"), i++, 0, false, 2);
        dsc.addColumn(16, LeonardoMessages.getString("monthlyRente"), i++, 
                1, false, 2);
        dsc.addColumn(12, LeonardoMessages.getString("index"), i++, 
                5, false, 1);
        dsc.addColumn(16, LeonardoMessages.getString("adjustedRente"), i++, 
                1, false, 1);
        dsc.addColumn(22, LeonardoMessages.getString("sv"), i++, 
                1, false, 1);
        dsc.addColumn(17, LeonardoMessages.getString("rentenloesung.direktschaden"), i, 
                1, false, 1);
        PrintColumnTable ctable = new PrintColumnTable(body, dsc);
        body.addObject(ctable);
        // Three line breaks and a final font reset leave space and the default font for anything
        // added after the table.
        body.addObject(new LineBreak(body));
        body.addObject(new LineBreak(body));
        body.addObject(new LineBreak(body));
        body.addObject(new ChangeFont(body));        
    }
}
