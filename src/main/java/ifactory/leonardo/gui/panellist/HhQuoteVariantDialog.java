/*
 * Shows a modal dialog that sets, for each main period of a periods list, the household quota of
 * every cared-for person, and writes the chosen quotas back onto the periods as attributes. The
 * constructor takes the manager and the cared-for persons from the first main period, builds three
 * tables in a card layout, and then picks a mode from stored named objects and the SAKE export
 * flags. One mode is a fixed-percent variant table chosen by combo box. When a 2016/2020/2024
 * export is active together with its matching flag, the user instead gets either
 * overall-percentage quotas or individual quotas computed from the SAKE helper's services table.
 * The shared field mode decides which card is shown, which components are printed and which table
 * handleOk reads.
 */
package ifactory.leonardo.gui.panellist;

import ag.leonardo.core.api.utils.QuotenUtils;
import ag.leonardo.leonardo.bfssake.BfsSakeHilfsrechner;
import ag.leonardo.leonardo.bfssake.MultiLineHeaderRenderer;
import ag.leonardo.leonardo.bfssake.Sake2010ValueInfo;
import ag.leonardo.leonardo.bfssake.VersorgungsleistungenTableModel;

import com.calbetra.leonardo.gui.messages.DialogMessages;
import com.calbetra.leonardo.gui.messages.LeonardoMessages;
import com.calbetra.leonardo.swing.LeoAlert;
import com.calbetra.swing.IFHelp;
import com.calbetra.util.IFAlert;

import ifactory.leonardo.gui.ObjectSpacePanel;
import ifactory.leonardo.gui.dialogs.WizardContextMenuCreator;
import ifactory.leonardo.gui.timelinetable.PeriodsListModel;
import ifactory.leonardo.model.DateNotSetError;
import ifactory.leonardo.model.NamedBoolean;
import ifactory.leonardo.model.NamedInteger;
import ifactory.leonardo.model.NamedPerson;
import ifactory.leonardo.model.ObjectNotDeclaredError;
import ifactory.leonardo.model.ObjectSpaceManager;
import ifactory.leonardo.model.PersonalTimeline;
import ifactory.leonardo.model.TimelinePeriod;
import ifactory.printing.PrintHandler;
import ifactory.printing.PrintReport;
import ifactory.printing.PrinterObjectContainer;
import ifactory.printing.ReportPrinter;
import ifactory.printing.ReportPrinterException;
import ifactory.util.TooltipTable;

import java.awt.BorderLayout;
import java.awt.CardLayout;
import java.awt.Component;
import java.awt.Dialog;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.ButtonGroup;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JPopupMenu;
import javax.swing.JRadioButton;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.WindowConstants;

/**
 * Holds one table model per mode. All three are filled from the same periodsListModel rows, so row
 * i of each model belongs to main period i.
 */
public class HhQuoteVariantDialog extends JDialog
{
    private static final String PARTNER = "partner"; //$NON-NLS-1$
    /**
     * Prefix for the named objects saved per timeline; a timeline named T1, for example, gives
     * HhQuoteVariantDialog-T1-variantIndex.
     */
    private static final String HH_QUOTE_VARIANT_DIALOG = "HhQuoteVariantDialog-"; //$NON-NLS-1$
    /**
     * Values kept in mode; each one selects one card of cardsPanel and the table model that
     * handleOk and printActivePage read.
     */
    private static final int PROZENTUALE_ANTEILE_MODE = 0;
    private static final int VARIANTE_MODE = 1;
    private static final int INDIVIDUELLE_QUOTEN_MODE = 2;
    /**
     * Upper bound in pixels for each table's preferred viewport height; at 21 pixels per row this
     * shows ten rows before scrolling, so 14 periods give 294, which is cut to 210.
     */
    private static final int MAX_HEIGHT = 210;
    /**
     * Number of combo entries; fillVarianteTable turns index i into the label 10*i percent, so the
     * choices run from 0% to 70%.
     */
    private static final int VARIANTE_NUM = 8;
    private static final String PAGE_VARIANTE_PANEL = "PAGE_VARIANTE_PANEL"; //$NON-NLS-1$
    private static final String PAGE_PROZENTUALE_ANTEILE = "PAGE_PROZENTUALE_ANTEILE"; //$NON-NLS-1$
    private static final String PAGE_INDIVIDUELLE_QUOTEN = "PAGE_INDIVIDUELLEN_QUOTEN"; //$NON-NLS-1$
    private static final String INDIVIDUELLE_QUOTEN_STR = "INDIVIDUELLE_QUOTEN";    //$NON-NLS-1$
    private JButton okButton;
    private String dialogTitle;
    private JComboBox<String> variantsCombo;
    /**
     * Source of the rows: row index i yields the from and to values in columns 0 and 1 and the
     * main TimelinePeriod that handleOk writes into.
     */
    private transient PeriodsListModel periodsListModel;
    /**
     * Cared-for persons, queried once in the constructor; their order fixes the person index j
     * used for the columns in handleOk and the order of entries in every row's quota list.
     */
    private List<NamedPerson> persons;
    private ObjectSpaceManager manager;
    private JScrollPane periodsScrollPane;
    private JScrollPane prozentualeAnteilePeriodsScrollPane;
    private JScrollPane individuelleQuotenPeriodsScrollPane;

    /**
     * Models behind the three cards; each is created lazily by its table getter and refilled by
     * the matching fill method.
     */
    private VersorgungQuotenTableModel versorgungQuotenTableModel;
    private QuotenTableModel prozentualeAnteileQuotenTableModel;
    private QuotenTableModel individuelleQuotenTableModel;
    
    private MultiLineHeaderRenderer multilineHeaderRenderer;
    private JFrame owner;
    private JPanel cardsPanel;
    /**
     * Starts as individual-quota mode so the setup done during construction (help id, first card)
     * matches that mode; updateFromPrefs and the radio buttons overwrite it later.
     */
    private int mode = INDIVIDUELLE_QUOTEN_MODE;
    private JPanel comboPanel;
    private JPanel radioButtonsPanel;

    /**
     * Export flags from the caller; each counts only together with the matching consider flag in
     * isSake201620202024Mode, and getSakeYear picks the helper's year from them.
     */
    private boolean sake2016Exported;
    private boolean sake2020Exported;
    private boolean sake2024Exported;
    private JRadioButton individuelleQuotenRadioButton;
    private JRadioButton quotenInsgesamtwerteRadioButton;
    private transient WizardContextMenuCreator wizardContextMenuCreator;
    private JButton furtherOptionsButton;

    /**
     * Labels for the variant combo, filled by fillVarianteTable before initialize builds the combo
     * from them.
     */
    private String[] variants = new String[VARIANTE_NUM];

    /**
     * The order of steps matters: variants must be filled before initialize creates the combo, and
     * updateFromPrefs needs comboPanel, radioButtonsPanel and cardsPanel, which initialize
     * creates. The manager and persons come from main period 0, so the list model needs at least
     * one row.
     */
    @SuppressWarnings("nls")
    public HhQuoteVariantDialog(JFrame owner, String title, PeriodsListModel periodsListModel,
                                boolean sake2016Exported, boolean sake2020Exported, boolean sake2024Exported)
    {
    	super(owner);
    	this.owner = owner;
    	dialogTitle = title;
        this.periodsListModel = periodsListModel;
        this.sake2016Exported     = sake2016Exported;
        this.sake2020Exported     = sake2020Exported;
        this.sake2024Exported = sake2024Exported;
        TimelinePeriod period = periodsListModel.getMainPeriod(0);
        manager = period.getManager();
        persons = manager.queryVersorgtePersonen();
        multilineHeaderRenderer = new MultiLineHeaderRenderer();
        fillVarianteTable();        

        initialize();
        
        updateFromPrefs();
        // pack runs after updateFromPrefs so the size follows the panels that are actually
        // visible; OK becomes the default button so Enter confirms.
        pack();
        this.getRootPane().setDefaultButton(okButton);
    }
    
    /**
     * Computes the partner's individual quota in percent from the services-table row that covers
     * the period. The reduced household effort (column 6) minus the partner's own effort (column
     * 3) is split evenly over the children plus one, and column 8 is divided among the children
     * only. The partner's share is v over the total. Example: 30, 6 and 4 with two children give v
     * = 24/3 = 8, k = 2, total 28, so 8/28*100 = 28.57. Returns 0 when the helper has no model or
     * no row covers the period.
     */
    private static double getHhPartnerIndividuelleQuote(int numOfChildren, BfsSakeHilfsrechner rechner, TimelinePeriod period)
    {        
        VersorgungsleistungenTableModel leistungenTableModel = rechner.getVersorgungsLeistungenTableModel();
        if (leistungenTableModel != null)
        {
            final int rowIndex = getVersorgungsleistungenTableModelRowIndex(leistungenTableModel, period);
            if (rowIndex == -1)
            {
                IFAlert.logError(new Exception("failed to find sake partner period for " + period)); //$NON-NLS-1$
                return 0.0;
            }

            // der gekuerzte HH-Aufwand, der fuer den ganzen Haushalt fuer diesen Sake-Zeitraum ermittelt wurde...
            Float zeitaufwandReduziert = (Float)leistungenTableModel.getValueAt(rowIndex, 6);
            // Empty cells count as zero so the quota can still be computed.
            if (zeitaufwandReduziert == null)
            {
                zeitaufwandReduziert = 0.0f;
            }

            Sake2010ValueInfo zeitaufwandPartner = (Sake2010ValueInfo)leistungenTableModel.getValueAt(rowIndex, 3);
            Float valVersorgte = zeitaufwandPartner.getValue();
            // A value marked x is ignored just like an empty one, so nothing is subtracted for it.
            if (zeitaufwandPartner.isX() || valVersorgte == null)
            {
                valVersorgte = 0.0f;
            }
            // ... abzueglich den Zeitaufwand fuer die Versorgte
            
            Float km = (Float)leistungenTableModel.getValueAt(rowIndex, 8);
            if (km == null)
            {
                km = 0.0f;
            }
            
            // Rest gleichmaessig auf alle Versorgten inkl. versorgter Person verteilen
            float v = (zeitaufwandReduziert - valVersorgte) / (numOfChildren + 1);
            
            // Anteil der KM pro versorgte Person
            float k = (numOfChildren == 0) ? 0.0f : (km / numOfChildren);
            
            // die Anteile der KM den Versorgten zuordnen
            
            // die Zeitanteile der Versorgten und der versorgten Person zusammenrechnen
            float childrenTotal = (v + k) * (float)numOfChildren;
            float sum = (childrenTotal + v);

            // && jetzt den Anteil der versorgten Person anteilmaessig ermitteln
            double quote = ((sum == 0.0f) ? 0.0f : v / sum) * 100.0f; 
            // A zero total yields 0 rather than dividing by zero, and with no children and a
            // nonzero v the partner gets 100. Rounding scales by 100: 28.5714 becomes 2857.14,
            // rounds to 2857 and returns as 28.57.
            quote = Math.round(quote * 100) / 100.0;
            return quote;            
        }
        return 0.0;
    }
    
    /**
     * Returns the first row whose from and to dates (columns 0 and 1) enclose the period, or -1 if
     * none does. The period's to-date is treated as exclusive, so one day is subtracted before
     * comparing; a period ending at the start of a month therefore matches a row ending on the
     * last day of the month before. Both row bounds are inclusive.
     */
    private static int getVersorgungsleistungenTableModelRowIndex(VersorgungsleistungenTableModel leistungenTableModel, TimelinePeriod period)
    {
        Calendar periodFromCal = period.getFromDate();
        Date fromDate = periodFromCal.getTime();
        // The subtraction works on a clone, so the calendar that getToDate returned is not
        // shifted.
        Calendar periodToCal = ((Calendar)period.getToDate().clone());
        periodToCal.add(Calendar.DAY_OF_YEAR, -1);
        Date toDate = periodToCal.getTime();
        for (int i = 0; i < leistungenTableModel.getRowCount(); ++i)
        {
            Date sakeFrom = (Date)leistungenTableModel.getValueAt(i, 0);
            Date sakeTo = (Date)leistungenTableModel.getValueAt(i, 1);
            if (!fromDate.before(sakeFrom) && !toDate.after(sakeTo))
            {
                return i;
            }
        }
        return -1;
    }
    
    /**
     * Child counterpart of the partner quota: the cells are read the same way, but the child's
     * share is its even part plus its share of column 8, (v + k) over the total. With 30, 6, 4 and
     * two children this gives 10/28*100 = 35.71. Partner and both children then sum to 99.99, so
     * the shares need not add up to exactly 100. The result is computed and rounded in float and
     * widened to double.
     */
    public static double getHhChildIndividuelleQuote(int numOfChildren, BfsSakeHilfsrechner rechner, TimelinePeriod period)
    {
        VersorgungsleistungenTableModel leistungenTableModel = rechner.getVersorgungsLeistungenTableModel();
        if (leistungenTableModel != null)
        {
            final int rowIndex = getVersorgungsleistungenTableModelRowIndex(leistungenTableModel, period);
            if (rowIndex == -1)
            {
                IFAlert.logError(new Exception("failed to find child sake period for " + period)); //$NON-NLS-1$
                return 0.0;
            }

            Float zeitaufwandReduziert = (Float)leistungenTableModel.getValueAt(rowIndex, 6);
            if (zeitaufwandReduziert == null)
            {
                zeitaufwandReduziert = 0.0f;
            }

            // davon Zeit fuer einen der versorgten ziehen und +km durch Anzahl Versorgte
            Sake2010ValueInfo zeitaufwandPartner = (Sake2010ValueInfo)leistungenTableModel.getValueAt(rowIndex, 3);
            Float valVersorgte = zeitaufwandPartner.getValue();
            if (zeitaufwandPartner.isX() || valVersorgte == null)
            {
                valVersorgte = 0.0f;
            }
            
            Float km = (Float)leistungenTableModel.getValueAt(rowIndex, 8);
            if (km == null)
            {
                km = 0.0f;
            }
            
            float v = (zeitaufwandReduziert - valVersorgte) / (numOfChildren + 1);
            
            // Anteil der KM pro versorgte Person
            float k = (numOfChildren == 0) ? 0.0f : (km / numOfChildren);
            
            // die Anteile der KM den Versorgten zuordnen            
            float childrenTotal = (v + k) * (float)numOfChildren;
            float sum = (childrenTotal + v);
            // && jetzt den Anteil des versorgte Kindes anteilmaessig ermitteln
            float quote = ((sum == 0.0f) ? 0.0f : (v + k) / sum) * 100.0f;
            // Rounding in float: 35.714 becomes 3571.4, Math.round gives 3571, and dividing gives
            // 35.71.
            quote = Math.round(quote * 100) / 100.0f;
            return quote;          
        }
        return 0.0;
    }
    
    /**
     * Update dialog controls from settings in timeline object.
     * If certain settings not found, defaults are used.
     */
    private void updateFromPrefs()
    {       
        // The stored individual-quota flag matters only in SAKE mode; without an active export and
        // its matching flag, the dialog always falls back to the percent variant table.
        boolean sake201620202024Mode = isSake201620202024Mode();        
        boolean isIndividuelleQuoten = isIndividuelleQuoten();
        int sakeMode = isIndividuelleQuoten ? INDIVIDUELLE_QUOTEN_MODE : PROZENTUALE_ANTEILE_MODE;
        mode = sake201620202024Mode ? sakeMode : VARIANTE_MODE;
        // Individual-quota mode needs no branch here, because getDataPanel already showed that
        // card and selected its radio button.
        if (mode == VARIANTE_MODE)
        {
            comboPanel.setVisible(true);
            radioButtonsPanel.setVisible(false);
            String timelineName = periodsListModel.getMainPeriod(0).getTimeline().getName();
            try
            {
                // Restores the index that save stored for this timeline. fillTableModel below
                // rebuilds the table from whatever index is selected afterwards, including the
                // default 20% when nothing was stored.
                NamedInteger variantIndex = (NamedInteger) manager.findObject(HH_QUOTE_VARIANT_DIALOG + timelineName + "-variantIndex"); //$NON-NLS-1$
                variantsCombo.setSelectedIndex(variantIndex.getIntValue());
            }
            catch (ObjectNotDeclaredError e)
            {
                // keep the default variant
            }
            fillTableModel();
            CardLayout cl = (CardLayout) cardsPanel.getLayout();
            cl.show(cardsPanel, PAGE_VARIANTE_PANEL);
        }
        else if (mode == PROZENTUALE_ANTEILE_MODE)
        {
            comboPanel.setVisible(false);
            radioButtonsPanel.setVisible(true);
            // setSelected does not fire the button's action listener, so the card is shown here
            // directly and mode has already been set above.
            getQuotenInsgesamtwerteRadioButton().setSelected(true);
            CardLayout cl = (CardLayout) cardsPanel.getLayout();
            cl.show(cardsPanel, PAGE_PROZENTUALE_ANTEILE);
        }
    }
    
    /**
     * Reads the NamedBoolean that save writes for this timeline; when it has never been declared,
     * the result is true.
     */
    private boolean isIndividuelleQuoten()
    {
        NamedBoolean individuelleQuotenNamedObject = null;
        String timelineName;
        try
        {
            timelineName = periodsListModel.getMainPeriod(0).getTimeline().getName();
            individuelleQuotenNamedObject = (NamedBoolean)manager.findObject(HH_QUOTE_VARIANT_DIALOG + timelineName + "-" + INDIVIDUELLE_QUOTEN_STR); //$NON-NLS-1$
            return individuelleQuotenNamedObject.getBoolValue();
        }
        catch (ObjectNotDeclaredError e_)
        {
            // Default: individuelle Quoten
            return true;
        }
    }
    
    /**
     * True when at least one export flag is set together with the manager's boolean for the same
     * year; a 2020 export with only the 2016 boolean set, for example, yields false.
     */
    private boolean isSake201620202024Mode()
    {
        boolean considerVersorgteZeitaufwand2016 = manager.findBoolean("considerVersorgteZeitaufwand2016"); //$NON-NLS-1$
        boolean considerVersorgteZeitaufwand2020 = manager.findBoolean("considerVersorgteZeitaufwand2020"); //$NON-NLS-1$
        boolean considerVersorgteZeitaufwand2024 = manager.findBoolean("considerVersorgteZeitaufwand2024"); //$NON-NLS-1$
        return (sake2016Exported && considerVersorgteZeitaufwand2016)
            || (sake2020Exported && considerVersorgteZeitaufwand2020)
            || (sake2024Exported && considerVersorgteZeitaufwand2024);
    }

    /**
     * Builds the window. The context menu creator must exist before getDataPanel runs, because
     * getFurtherOptionsButton configures its button through it.
     */
    private void initialize()
    {
        setDefaultCloseOperation(WindowConstants.DISPOSE_ON_CLOSE);
        setModal(true);
        setModalityType(Dialog.ModalityType.DOCUMENT_MODAL);
        setTitle(dialogTitle);
        wizardContextMenuCreator = new WizardContextMenuCreator(manager, getRootPane());
        wizardContextMenuCreator.getPopupMenu();
        wizardContextMenuCreator.getPrintMenuItem().addActionListener(e -> printActivePage());
        // The help id is computed now, while mode still holds its initial individual-quota value,
        // so the tables item always gets the single-effort id here.
        IFHelp.setHelpIDString(wizardContextMenuCreator.getTablesMenuItem(), getHelpId());
        
        getContentPane().setLayout(new BorderLayout());
        getContentPane().add(getDataPanel(), BorderLayout.CENTER);
        getContentPane().add(getButtonsPanel(), BorderLayout.SOUTH);
    }

    private void fillVarianteTable()
    {
        for (int i = 0; i < VARIANTE_NUM; i++)
        {
            // Index 2 becomes 20%; fillTableModel gets the percentage back as index * 10 rather
            // than by parsing this label.
            variants[i] = (10 * i) + "%"; //$NON-NLS-1$
        }
    }

    private JPanel getButtonsPanel()
    {
        JPanel buttonsPanel = new JPanel(new BorderLayout());
        buttonsPanel.setBorder(BorderFactory.createEmptyBorder(0, 5, 0, 0));

        JPanel eastPanel = new JPanel(new FlowLayout());
        JButton cancelButton = new JButton(DialogMessages.getString("filechooser.cancelButtonText")); //$NON-NLS-1$
        // Cancel only hides and disposes the dialog; no period attribute or named object is
        // written.
        cancelButton.addActionListener(e -> handleCancel());


        okButton = new JButton(LeonardoMessages.getString("inputRechner.okButtonText")); //$NON-NLS-1$
        okButton.addActionListener(e -> handleOk());

        eastPanel.add(okButton);
        eastPanel.add(cancelButton);
          
        buttonsPanel.add(eastPanel, BorderLayout.EAST);

        return buttonsPanel;
    }
    
	@SuppressWarnings("nls") // we have constants
    private String getHelpId()
    {
        return mode == PROZENTUALE_ANTEILE_MODE ?
            "T22-Gesamtaufwand" : "T22-Einzelaufwand";
    }
    
    /**
     * Prints the controls and the table of the active mode, with a one-space label between them as
     * a spacer. The label gets its preferred size explicitly because it is never laid out inside a
     * container.
     */
    private void printActivePage()
    {
        JFrame frame = owner;
        ArrayList<Component> compsVec = new ArrayList<Component>();
        if (mode == PROZENTUALE_ANTEILE_MODE)
        {
            compsVec.add(radioButtonsPanel);
            JLabel label = new JLabel(" ");  //$NON-NLS-1$
            Dimension dim = label.getPreferredSize();
            label.setSize(new Dimension(dim.width, dim.height));
            compsVec.add(label); 
            
            compsVec.add(getProzentualeAnteileTable());
        }
        else if (mode == INDIVIDUELLE_QUOTEN_MODE)
        {
            compsVec.add(radioButtonsPanel);
            JLabel label = new JLabel(" ");  //$NON-NLS-1$
            Dimension dim = label.getPreferredSize();
            label.setSize(new Dimension(dim.width, dim.height));
            compsVec.add(label);
            
            compsVec.add(getIndividuelleQuotenTable());                    
        }
        else
        {
            compsVec.add(comboPanel);
            JLabel label = new JLabel(" ");  //$NON-NLS-1$
            Dimension dim = label.getPreferredSize();
            label.setSize(new Dimension(dim.width, dim.height));
            compsVec.add(label);
            compsVec.add(getPeriodsTable());
        }
        ReportPrinter printer = null;
        ObjectSpacePanel osp = new ObjectSpacePanel();
        osp.setManager(manager);

        // The job started here is ended in the finally block whether or not printing throws.
        printer = ObjectSpacePanel.createReportPrinterJob(null);
        printer.setCurrentPage(1); // do not start with zero
        PrintReport report = new PrintReport(printer);

        try
        {
            PrinterObjectContainer header = osp.printHeader(report);
            PrinterObjectContainer footer = osp.printFooter(report);

            Component[] compsToPrint = new Component[compsVec.size()];
            for (int i = 0; i < compsVec.size(); ++i)
            {
                compsToPrint[i] = compsVec.get(i);
            }
            PrintHandler ph = new PrintHandler(compsToPrint, "", //$NON-NLS-1$
                header, footer, frame);
            ph.setVerticalGap(0);
            ph.print();
        }
        catch (ReportPrinterException e)
        {
            // A print failure is shown to the user, and the dialog stays open.
            LeoAlert.showErrorAlert(getRootPane(), "printfailed", e.getMessage(), null); //$NON-NLS-1$
        }
        finally
        {
            printer.endJob();
        }
    }
    
    private void handleCancel()
    {
        setVisible(false);
        dispose();
    }

    /**
     * Writes the shown quotas into each main period. For every person, the row value goes into a
     * per-person raw attribute and then into one or two percent attributes, depending on whether
     * the person is the partner. Column j of the person part belongs to the j-th entry of persons,
     * so the table models must list persons in that order. Null cells are written as null.
     */
    private void handleOk()
    {
        int rowCount = periodsListModel.getRowCount();
        for (int i = 0; i < rowCount; i++)
        {
            TimelinePeriod period = periodsListModel.getMainPeriod(i);
            int j = 0;
            for (NamedPerson person : persons)
            {
                Float personVal = null;
                Float percVal = null;
                if (mode == PROZENTUALE_ANTEILE_MODE)
                {
                    // In the quota models, persons start at column 2, after the from and to
                    // columns; the start value is fixed at 100 in both SAKE modes.
                    Double val1 = (Double) prozentualeAnteileQuotenTableModel.getValueAt(i, 2 + j);
                    personVal = (val1 == null) ? null : val1.floatValue();
                    percVal = 100.0f;
                }
                else if (mode == INDIVIDUELLE_QUOTEN_MODE)
                {
                    Double val1 = (Double) individuelleQuotenTableModel.getValueAt(i, 2 + j);
                    personVal = (val1 == null) ? null : val1.floatValue();
                    percVal = 100.0f;                    
                }
                else
                {
                    // The variant model has an extra total column at index 2, so persons start at
                    // column 3. That total is null when the partner is not cared for in the
                    // period, and it becomes the start value.
                    Float val1 = (Float) versorgungQuotenTableModel.getValueAt(i, 3 + j);
                    Float val2 = (Float)versorgungQuotenTableModel.getValueAt(i, 2);
                    personVal = (val1 == null) ? null : val1;
                    percVal = (val2 == null) ? null : val2;
                }
                
                period.setAttribute("rawpersanrech" + person.getName(), personVal); //$NON-NLS-1$
                // Written on each person's pass with the same row value, so repeating it leaves
                // the result unchanged.
                period.setAttribute("percentstartvalue", percVal); //$NON-NLS-1$
                // spezialaufgabe: die bestimmte Quoten fliessen in die Prozentanteile der Zeitaufwand fuer Versorgte.
                if (PARTNER.equals(person.getName()))
                {
                    period.setAttribute("hva-versorgtevarteilproz", personVal); //$NON-NLS-1$
                }
                else
                {
                    period.setAttribute("hva-versorgausfalltotalprozVar" + person.getName(), personVal); //$NON-NLS-1$
                    // alten Wert ebenfalls aktualisieren
                    period.setAttribute("hva-versorgausfalltotalproz" + person.getName(), personVal); //$NON-NLS-1$
                }
                j++;
            }
        }
        // save runs only after all periods are updated; the dialog is then closed and released.
        save();
        setVisible(false);
        dispose();
    }
    
    /**
     * Finds or creates both named objects so they are found the next time the dialog opens. Both
     * are stored regardless of mode, so the variant index is saved even in SAKE mode, and the
     * radio state even in variant mode.
     */
    private void save()
    {
        String timelineName = periodsListModel.getMainPeriod(0).getTimeline().getName();
        NamedInteger variantIndex = getNamedInteger(HH_QUOTE_VARIANT_DIALOG + timelineName + "-variantIndex"); //$NON-NLS-1$
        variantIndex.setValue(variantsCombo.getSelectedIndex());
        NamedBoolean individuelleQuotenNamedBoolean = getNamedBoolean(HH_QUOTE_VARIANT_DIALOG + timelineName + "-" + INDIVIDUELLE_QUOTEN_STR); //$NON-NLS-1$ 
        individuelleQuotenNamedBoolean.setValue(getIndividuellenQuotenRadioButton().isSelected());
    }

    /**
     * Builds the north controls and the three table cards. Each table getter creates and fills its
     * model on its first call; the two fill calls after them run the SAKE fills again, and outside
     * SAKE mode they return at once. The individual-quota card and its radio button form the start
     * state, with the combo hidden, and updateFromPrefs switches from there.
     */
    private JPanel getDataPanel()
    {
    	JPanel panel = new JPanel(new BorderLayout(5, 5));
    	
        variantsCombo = getVariantsCombo();
        comboPanel = new JPanel(new FlowLayout(FlowLayout.LEFT, 0, 5));
        comboPanel.setBorder(BorderFactory.createEmptyBorder(0, 5, 0, 0));
        JLabel comboLabel = new JLabel(
            LeonardoMessages.getString("HhQuoteVariantDialog.Eigenversorgungsanteil")); //$NON-NLS-1$
        comboPanel.add(comboLabel);
        comboPanel.add(Box.createHorizontalStrut(5));
        comboPanel.add(variantsCombo);
        
        radioButtonsPanel = new JPanel(new FlowLayout(FlowLayout.LEFT, 0, 5));
        radioButtonsPanel.setBorder(BorderFactory.createEmptyBorder(0, 5, 0, 0));

        radioButtonsPanel.add(getIndividuellenQuotenRadioButton());
        radioButtonsPanel.add(getQuotenInsgesamtwerteRadioButton());
       
        // Grouping makes the two radio buttons exclusive; the getters return the same lazily
        // created instances on every call.
        ButtonGroup group = new ButtonGroup();
        group.add(getIndividuellenQuotenRadioButton());
        group.add(getQuotenInsgesamtwerteRadioButton());
        
		JPanel northLeftPanel = new JPanel(new FlowLayout(FlowLayout.LEFT, 0, 5));
		northLeftPanel.add(radioButtonsPanel);
        northLeftPanel.add(comboPanel);
        
        JPanel northPanel = new JPanel(new BorderLayout());
        northPanel.add(northLeftPanel, BorderLayout.WEST);
        JPanel panel_ = new JPanel(new BorderLayout());
        panel_.add(getFurtherOptionsButton(), BorderLayout.NORTH);
        northPanel.add(panel_, BorderLayout.EAST);
        northPanel.setBorder(BorderFactory.createEmptyBorder(0, 0, 0, 5));
        
        panel.add(northPanel, BorderLayout.NORTH);

        cardsPanel = new JPanel(new CardLayout());
        cardsPanel.add(getProzentualeAnteileTable(), PAGE_PROZENTUALE_ANTEILE);
        cardsPanel.add(getPeriodsTable(), PAGE_VARIANTE_PANEL);
        cardsPanel.add(getIndividuelleQuotenTable(), PAGE_INDIVIDUELLE_QUOTEN);
        fillIndividuelleQuotenTableModel();
        fillProzentualeAnteileQuotenTableModel();

        CardLayout cl = (CardLayout) cardsPanel.getLayout();
        cl.show(cardsPanel, PAGE_INDIVIDUELLE_QUOTEN);
        getIndividuellenQuotenRadioButton().setSelected(true);
        comboPanel.setVisible(false);
        panel.add(cardsPanel, BorderLayout.CENTER);
        return panel;
    }

    /**
     * Created lazily. Its listener switches card and mode together, so handleOk and printing
     * follow the user's choice. The listener reads cardsPanel only when clicked, after
     * getDataPanel has set it.
     */
    private JRadioButton getIndividuellenQuotenRadioButton()
    {
        if (individuelleQuotenRadioButton == null)
        {
            individuelleQuotenRadioButton = new JRadioButton(LeonardoMessages.getString("individuelleQuoten")); //$NON-NLS-1$
            individuelleQuotenRadioButton.addActionListener(e ->
            {
                CardLayout cl = (CardLayout) cardsPanel.getLayout();
                cl.show(cardsPanel, PAGE_INDIVIDUELLE_QUOTEN);
                mode = INDIVIDUELLE_QUOTEN_MODE;
            });
        }
        return individuelleQuotenRadioButton;
    }

    private JRadioButton getQuotenInsgesamtwerteRadioButton()
    {
        if (quotenInsgesamtwerteRadioButton == null)
        {
            quotenInsgesamtwerteRadioButton = new JRadioButton(LeonardoMessages.getString("quotenInsgesamtwerte")); //$NON-NLS-1$
            quotenInsgesamtwerteRadioButton.addActionListener(e ->
            {
                CardLayout cl = (CardLayout) cardsPanel.getLayout();
                cl.show(cardsPanel, PAGE_PROZENTUALE_ANTEILE);
                mode = PROZENTUALE_ANTEILE_MODE;
            });
        }
        return quotenInsgesamtwerteRadioButton;
    }

    /**
     * Lazily builds the overall-percentage table. Its model gets a fresh person query and is
     * filled at once, which has an effect only in SAKE mode. Rows are 21 pixels high and the
     * height is capped at MAX_HEIGHT. The width is 310 plus 90 per person, capped at seven
     * persons' worth: 3 persons give 580 and 10 persons give 940.
     */
    private JScrollPane getProzentualeAnteileTable()
    {
        if (prozentualeAnteilePeriodsScrollPane == null)
        {
            List<NamedPerson> personsVec = manager.queryVersorgtePersonen();
            prozentualeAnteileQuotenTableModel = new QuotenTableModel(personsVec);
            fillProzentualeAnteileQuotenTableModel();

            JTable prozentualeAnteilePeriodsTable = new TooltipTable(prozentualeAnteileQuotenTableModel);
           
            prozentualeAnteilePeriodsScrollPane = new JScrollPane(prozentualeAnteilePeriodsTable);
            prozentualeAnteilePeriodsTable.setRowHeight(21);
            int prefHeight = 21 * prozentualeAnteilePeriodsTable.getRowCount();
            // sonst wird der ganze Dialog viel zu gross... != Ansichtsproblem
            if (prefHeight > MAX_HEIGHT)
            {
                prefHeight = MAX_HEIGHT;
            }
            
            prozentualeAnteilePeriodsTable.setPreferredScrollableViewportSize(
                new Dimension(310 + Math.min(7 * 90, 90 * personsVec.size()), prefHeight));
            // The renderers are bound by cell class, Double for quota cells and Date for the from
            // and to cells.
            prozentualeAnteilePeriodsTable.setDefaultRenderer(Double.class, new QuotenDoubleRenderer());
            prozentualeAnteilePeriodsTable.setDefaultRenderer(Date.class, new QuotenDateRenderer(manager));
            
            // achtung: wenn sortieren gewollt, dann eigenes TableModel schreiben
            // nie an Reihenfolge der Gueltigkeitsperioden ruehren
            prozentualeAnteilePeriodsTable.getTableHeader().setReorderingAllowed(false);
            
            // Two date columns of 110 pixels, then one 90-pixel column per person from index 2;
            // this relies on the model having exactly two columns before the persons.
            prozentualeAnteilePeriodsTable.getColumnModel().getColumn(0).setPreferredWidth(110);
            prozentualeAnteilePeriodsTable.getColumnModel().getColumn(1).setPreferredWidth(110);
            for (int i = 0; i < personsVec.size(); i++)
            {
                prozentualeAnteilePeriodsTable.getColumnModel().getColumn(2 + i).setPreferredWidth(90);
            }
            
            int colCount = prozentualeAnteilePeriodsTable.getColumnCount();
            for (int i = 0; i < colCount; i++)
            {
                prozentualeAnteilePeriodsTable.getColumnModel().getColumn(i).setHeaderRenderer(multilineHeaderRenderer);
            }
            
            prozentualeAnteilePeriodsTable.setRowSelectionAllowed(false);
            prozentualeAnteilePeriodsTable.setColumnSelectionAllowed(false);
        }
        return prozentualeAnteilePeriodsScrollPane;
    }

    /**
     * Built the same way as the overall-percentage table, but over the individual-quota model,
     * which fillIndividuelleQuotenTableModel fills from the SAKE helper.
     */
    private JScrollPane getIndividuelleQuotenTable()
    {
        if (individuelleQuotenPeriodsScrollPane == null)
        {
            List<NamedPerson> personsVec = manager.queryVersorgtePersonen();
            individuelleQuotenTableModel = new QuotenTableModel(personsVec);
            fillIndividuelleQuotenTableModel();

            JTable individuelleQuotenPeriodsTable = new TooltipTable(individuelleQuotenTableModel);
            individuelleQuotenPeriodsScrollPane = new JScrollPane(individuelleQuotenPeriodsTable);
            individuelleQuotenPeriodsTable.setRowHeight(21);
            int prefHeight = 21 * individuelleQuotenPeriodsTable.getRowCount();
            // sonst wird der ganze Dialog viel zu gross... != Ansichtsproblem
            if (prefHeight > MAX_HEIGHT)
            {
                prefHeight = MAX_HEIGHT;
            }
    
            individuelleQuotenPeriodsTable.setPreferredScrollableViewportSize(
                new Dimension(310 + Math.min(7 * 90, 90 * personsVec.size()), prefHeight));
            individuelleQuotenPeriodsTable.setDefaultRenderer(Double.class, new QuotenDoubleRenderer());
            individuelleQuotenPeriodsTable.setDefaultRenderer(Date.class, new QuotenDateRenderer(manager));
    
            // achtung: wenn sortieren gewollt, dann eigenes TableModel schreiben
            // nie an Reihenfolge der Gueltigkeitsperioden ruehren
            individuelleQuotenPeriodsTable.getTableHeader().setReorderingAllowed(false);
    
            individuelleQuotenPeriodsTable.getColumnModel().getColumn(0).setPreferredWidth(110);
            individuelleQuotenPeriodsTable.getColumnModel().getColumn(1).setPreferredWidth(110);
            for (int i = 0; i < personsVec.size(); i++)
            {
                individuelleQuotenPeriodsTable.getColumnModel().getColumn(2 + i).setPreferredWidth(90);
            }
    
            int colCount = individuelleQuotenPeriodsTable.getColumnCount();
            for (int i = 0; i < colCount; i++)
            {
                individuelleQuotenPeriodsTable.getColumnModel().getColumn(i).setHeaderRenderer(multilineHeaderRenderer);
            }
    
            individuelleQuotenPeriodsTable.setRowSelectionAllowed(false);
            individuelleQuotenPeriodsTable.setColumnSelectionAllowed(false);
        }
        return individuelleQuotenPeriodsScrollPane;
    }

    
    /**
     * Returns the named integer with this name, declaring and registering a new one with the
     * manager when findObject throws or returns null.
     */
    private NamedInteger getNamedInteger(String name)
    {
        NamedInteger namedInteger = null;
        try
        {
            namedInteger = (NamedInteger)manager.findObject(name);
        }
        catch (ObjectNotDeclaredError e)
        {
            // not yet declared, created below
        }
        if (namedInteger == null)
        {
            namedInteger = new NamedInteger(name, manager);
            manager.addObject(namedInteger);
        }
        return namedInteger;
    }
    
    /**
     * The same find-or-create for a NamedBoolean, so save can always set a value.
     */
    private NamedBoolean getNamedBoolean(String name)
    {
        NamedBoolean namedBoolean = null;
        try
        {
            namedBoolean = (NamedBoolean)manager.findObject(name);
        }
        catch (ObjectNotDeclaredError e)
        {
            // not yet declared, created below
        }
        if (namedBoolean == null)
        {
            namedBoolean = new NamedBoolean(name, manager);
            manager.addObject(namedBoolean);
        }
        return namedBoolean;
    }

    /**
     * The default selection is set before the action listener is added, so building the combo does
     * not call fillTableModel while versorgungQuotenTableModel does not exist yet.
     */
    private JComboBox<String> getVariantsCombo()
    {
        if (variantsCombo == null)
        {
            variantsCombo = new JComboBox<String>();
            for (String variant : variants)
            {
                variantsCombo.addItem(variant);
            }
            Dimension dim = variantsCombo.getPreferredSize();
            variantsCombo.setPreferredSize(new Dimension(dim.width + 10, dim.height));
            variantsCombo.setSelectedIndex(2);
            variantsCombo.setMaximumRowCount(variants.length);
            variantsCombo.addActionListener(e -> fillTableModel());
        }
        return variantsCombo;
    }

    /**
     * Lazily builds the variant table. Unlike the quota tables, column 2 holds the per-period
     * total, so person columns start at index 3 and Float cells use the quota renderer.
     */
    private JScrollPane getPeriodsTable()
    {
    	if (periodsScrollPane == null)
    	{
    	    List<NamedPerson> personsVec = manager.queryVersorgtePersonen();
    	    versorgungQuotenTableModel = new VersorgungQuotenTableModel(personsVec);
    	    fillTableModel();
    	    
    	    JTable periodsTable = new TooltipTable(versorgungQuotenTableModel);
    	      
    	    periodsScrollPane = new JScrollPane(periodsTable);
            periodsTable.setRowHeight(21);
            int prefHeight = 21 * periodsTable.getRowCount();
            // sonst wird der ganze Dialog viel zu gross... != Ansichtsproblem
            if (prefHeight > MAX_HEIGHT)
            {
                prefHeight = MAX_HEIGHT;
            }

            periodsTable.setPreferredScrollableViewportSize(
                new Dimension(310 + Math.min(7 * 90, 90 * personsVec.size()), prefHeight));
            periodsTable.setDefaultRenderer(Float.class, new QuotenDoubleRenderer());
            periodsTable.setDefaultRenderer(Date.class, new QuotenDateRenderer(manager));
            
            // achtung: wenn sortieren gewollt, dann eigenes TableModel schreiben
            // nie an Reihenfolge der Gueltigkeitsperioden ruehren
            periodsTable.getTableHeader().setReorderingAllowed(false);
            
            periodsTable.getColumnModel().getColumn(0).setPreferredWidth(110);
            periodsTable.getColumnModel().getColumn(1).setPreferredWidth(110);
            periodsTable.getColumnModel().getColumn(2).setPreferredWidth(90);
            for (int i = 0; i < personsVec.size(); i++)
            {
                periodsTable.getColumnModel().getColumn(3 + i).setPreferredWidth(90);
            }
            
            int colCount = periodsTable.getColumnCount();
            for (int i = 0; i < colCount; i++)
            {
                periodsTable.getColumnModel().getColumn(i).setHeaderRenderer(multilineHeaderRenderer);
            }
            
            periodsTable.setRowSelectionAllowed(false);
            periodsTable.setColumnSelectionAllowed(false);
    	}
        return periodsScrollPane;
    }
    
    /**
     * Rebuilds every row of the variant table from the selected combo index, so it runs again on
     * each combo change. For each period the cared-for persons are narrowed to those in range,
     * their count minus one is passed as the number of children, and each quota comes from
     * QuotenUtils for the variant percentage. The row total adds the non-null quotas, so 40 plus
     * two times 30 gives 100; the total is left empty when the partner is not cared for in that
     * period.
     */
    private void fillTableModel()
    {
        versorgungQuotenTableModel.clear();
        
        int rowCount = periodsListModel.getRowCount();
        for (int i = 0; i < rowCount; i++)
        {
            Object from = periodsListModel.getValue(i, 0);
            Object to = periodsListModel.getValue(i, 1);
            TimelinePeriod period = periodsListModel.getMainPeriod(i);
            
            List<Float> quoten = new ArrayList<>();
            // Copies persons so that removals affect only this period and the full list stays
            // intact for the next row.
            List<NamedPerson> personsVersorgteInThisPeriod = new ArrayList<>(persons);
            removeOutOfRangePersons(period, personsVersorgteInThisPeriod);
            // Counts every remaining person but one as a child; an empty list gives -1, but then
            // no partner is present and every quota is nulled.
            int numOfChildren = personsVersorgteInThisPeriod.size() - 1;
            
            boolean partnerVersorgtInPeriod = isPartnerInNamedPersonsList(personsVersorgteInThisPeriod);
            
            int variantQu = (variantsCombo.getSelectedIndex() * 10);
            fillPersonsQuoten(quoten, personsVersorgteInThisPeriod, numOfChildren, partnerVersorgtInPeriod,
                variantQu);
            Float totalQuoten = sumQuoten(quoten);
            if (!partnerVersorgtInPeriod)
            {
                totalQuoten = null;
            }
            versorgungQuotenTableModel.addRow(from, to, totalQuoten, quoten);
        }
    }

    /**
     * Adds exactly one entry per person in persons, in that order, so each row lines up with the
     * table's person columns even for persons outside the period.
     */
    private void fillPersonsQuoten(List<Float> quoten,
                                   List<NamedPerson> personsVersorgteInThisPeriod,
                                   int numOfChildren, boolean partnerVersorgtInPeriod,
                                   int variantQu)
    {
        for (NamedPerson person : persons)
        {
            fillPersonQuote(quoten, personsVersorgteInThisPeriod, numOfChildren, partnerVersorgtInPeriod, variantQu, person);
        }
    }

    /**
     * A person outside the period gets null, and more than six children also give null. When the
     * partner is not cared for in the period, every quota is null, including those of children in
     * range.
     */
    private void fillPersonQuote(List<Float> quoten,
                                 List<NamedPerson> personsVersorgteInThisPeriod,
                                 int numOfChildren, boolean partnerVersorgtInPeriod,
                                 int variantQu, NamedPerson person)
    {
        Float quote = null;
        if (personsVersorgteInThisPeriod.contains(person))
        {
            if (PARTNER.equals(person.getName()))
            {
                // max. BZ-Anlage = 6
                quote = (numOfChildren > 6) ? (null) : Float
                    .valueOf(QuotenUtils.getHhPartnerQuote(variantQu, numOfChildren));
            }
            else
            {
                // max. BZ-Anlage = 6
                quote = (numOfChildren > 6) ? (null) : Float.valueOf(QuotenUtils.getHhChildQuote(variantQu, numOfChildren));
            }
        }
        if (!partnerVersorgtInPeriod)
        {
            quote = null;
        }
        quoten.add(quote);
    }

    /**
     * Matches by the name partner and stops at the first hit.
     */
    private boolean isPartnerInNamedPersonsList(List<NamedPerson> personsVersorgteInPeriod)
    {
        for (NamedPerson person : personsVersorgteInPeriod)
        {
            if (person.getName().equals(PARTNER))
            {
                return true;
            }
        }
        return false;
    }
    
    /**
     * Builds the overall-percentage rows with the same per-period narrowing as the variant table,
     * but uses QuotenUtils quotas that take no variant percentage and adds no total column.
     */
    private void fillProzentualeAnteileQuotenTableModel() 
    {
        if (!isSake201620202024Mode())
        {
            return; // nur im SAKE-2016/2020/2024-Modus fuellen
        }
        prozentualeAnteileQuotenTableModel.clear();
        
        int rowCount = periodsListModel.getRowCount();
        for (int i = 0; i < rowCount; i++)
        {
            Object from = periodsListModel.getValue(i, 0);
            Object to = periodsListModel.getValue(i, 1);
            TimelinePeriod period = periodsListModel.getMainPeriod(i);
            
            List<Double> quoten = new ArrayList<>();
            List<NamedPerson> personsVersorgteInThisPeriod = new ArrayList<>(persons);
            removeOutOfRangePersons(period, personsVersorgteInThisPeriod);
            int numOfChildren = personsVersorgteInThisPeriod.size() - 1;
            
            boolean partnerVersorgtInPeriod = isPartnerInNamedPersonsList(personsVersorgteInThisPeriod);
            fillProzentualeAnteilePersonsQuoten(quoten, personsVersorgteInThisPeriod, numOfChildren, partnerVersorgtInPeriod);
            prozentualeAnteileQuotenTableModel.addRow(from, to, quoten);                      
        }
    }

    private void fillProzentualeAnteilePersonsQuoten(List<Double> quoten,
                                   List<NamedPerson> personsVersorgteInThisPeriod,
                                   int numOfChildren, boolean partnerVersorgtInPeriod)
    {
        for (NamedPerson person : persons)
        {
            fillProzentualeAnteilePersonQuote(quoten, personsVersorgteInThisPeriod, numOfChildren, partnerVersorgtInPeriod, person);
        }
    }

    /**
     * The same null rules as fillPersonQuote: a person outside the period, more than six children
     * or an absent partner each yield null.
     */
    private void fillProzentualeAnteilePersonQuote(List<Double> quoten,
                                 List<NamedPerson> personsVersorgteInThisPeriod,
                                 int numOfChildren, boolean partnerVersorgtInPeriod,
                                 NamedPerson person)
    {
        Double quote = null;
        if (personsVersorgteInThisPeriod.contains(person))
        {
            if (person.getName().equals(PARTNER))
            {
                // max. BZ-Anlage = 6
                quote = (numOfChildren > 6) ? (null) : Double
                    .valueOf(QuotenUtils.getHhPartnerQuote(numOfChildren));
            }
            else
            {
                // max. BZ-Anlage = 6
                quote = (numOfChildren > 6) ? (null) : Double.valueOf(QuotenUtils.getHhChildQuote(numOfChildren));
            }
        }
        if (!partnerVersorgtInPeriod)
        {
            quote = null;
        }
        quoten.add(quote);
    }
    
    /**
     * The 2024 export takes precedence; otherwise 2016 is used if exported, and 2020 in every
     * other case, including when no flag is set.
     */
    private int getSakeYear()
    {
        if (sake2024Exported)
        {
            return 2024;
        }
        return sake2016Exported ? 2016 : 2020;
    }
    /**
     * Fills the individual-quota rows from a fresh SAKE helper for the year from getSakeYear. Per
     * period the persons are narrowed as in the other tables. Cared-for persons get the partner or
     * child quota from the helper's services table and the rest get null; all are null without the
     * partner. A partner entry then triggers the correction below, so the row total does not stay
     * above 100.
     */
    private void fillIndividuelleQuotenTableModel()
    {
        if (!isSake201620202024Mode())
        {
            return; // nur im SAKE-2016/2020/2024-Modus fuellen
        }
        BfsSakeHilfsrechner rechner = new BfsSakeHilfsrechner(null, manager, getSakeYear(), null);

        individuelleQuotenTableModel.clear();
        
        int rowCount = periodsListModel.getRowCount();
        for (int i = 0; i < rowCount; i++)
        {
            Object from = periodsListModel.getValue(i, 0);
            Object to = periodsListModel.getValue(i, 1);
            TimelinePeriod period = periodsListModel.getMainPeriod(i);
            
            List<Double> quoten = new ArrayList<>();
            List<NamedPerson> personsVersorgteInThisPeriod =
                    new ArrayList<>(persons);
            removeOutOfRangePersons(period, personsVersorgteInThisPeriod);
            int numOfChildren = personsVersorgteInThisPeriod.size() - 1;
            
            boolean partnerVersorgtInPeriod = isPartnerInNamedPersonsList(personsVersorgteInThisPeriod);
            
            boolean partnerQuoteAdded = false;
            for (NamedPerson person : persons)
            {
                Double quote = null;
                if (partnerVersorgtInPeriod && personsVersorgteInThisPeriod.contains(person))
                {                
                    if (person.getName().equals(PARTNER))
                    {
                        quote = (numOfChildren > 6) ? (null) : getHhPartnerIndividuelleQuote(numOfChildren, rechner, period);                    
                        partnerQuoteAdded = true;
                    }
                    else
                    {
                        quote = (numOfChildren > 6) ? (null) : getHhChildIndividuelleQuote(numOfChildren, rechner, period);
                    }
                }
                quoten.add(quote);
            }      
            
            // wenn der Partner als eine der Personen hinzugefuegt wurde
            // und die Summe 100% uebersteigt, wird die Quote des Partners
            // um die Differenz reduziert, damit es nur 100% ergibt.
            if (partnerQuoteAdded)
            {
                // The correction reads entry 0 as the partner's quota, so it relies on the partner
                // being the first entry of persons.
                final Double partnerQuote = quoten.get(0);
                Double sum = 0.0;
                for (Double elem : quoten)
                {
                    sum += (elem != null) ? elem : 0.0; 
                }
                // Only the excess is removed, and only when the partner's quota is larger than it:
                // 28.57 + 35.72 + 35.72 = 100.01 gives a delta of 0.01 and a partner quota of
                // 28.56. A row under 100, such as 99.99, is left unchanged.
                if (sum > 100.0)
                {
                    double delta = sum - 100.0;
                    if (partnerQuote != null && partnerQuote > delta)
                    {
                        quoten.set(0, partnerQuote - delta);
                    }
                }
            }
            
            individuelleQuotenTableModel.addRow(from, to, quoten);
        }
    }

    /**
     * Null entries count as 0, so an empty or all-null list sums to 0.
     */
    private Float sumQuoten(List<Float> quoten)
    {
        float sum = 0.0f;
        for (Float quote : quoten)
        {
          sum += (quote == null) ? 0.0f : quote.floatValue();
        }
        return sum;
    }

    /**
     * Removes from the given list, in place, each person who does not fall into the period. The
     * loop runs from the end so that removing index i does not shift entries not yet visited. A
     * person is removed when not cared for under the period's supply kind, when a personal
     * timeline gives a start after the end, or when the later of birthdate and start is not before
     * the period's to-date. A person is also removed when the end date derived from the age does
     * not lie after the from-date. A null period leaves the list unchanged.
     */
    private void removeOutOfRangePersons(TimelinePeriod period, List<NamedPerson> persons)
    {
        if (period == null)
        {
            return;
        }
        Calendar fromDate = period.getFromDate();
        Calendar toDate = period.getToDate();
        int size = persons.size();
        for (int i = size - 1; i >= 0; i--)
        {
            NamedPerson person = persons.get(i);
            if (!person.isPersonVersorgt(period.getSupplyKind()))
            {
                persons.remove(i);
                continue;
            }
            Calendar birthday = person.getBirthdate();            
            Calendar startDate = null;
            if (period.getTimeline() instanceof PersonalTimeline)
            {
                PersonalTimeline personalTimeline = (PersonalTimeline) period.getTimeline();
                Calendar endDate = personalTimeline.getPersonEndDate(person);
                startDate = personalTimeline.getPersonStartDate(person);
                if (startDate != null && startDate.after(endDate))
                {
                    persons.remove(i);
                    continue;
                }
            }
            if (startDate != null && startDate.after(birthday))
            {
                // dann das neuere Datum nehmen
                birthday = startDate;
            }           
            if (!birthday.before(toDate))
            {
                persons.remove(i);
                // person liegt nach To, das wuerde nicht klappen
                continue;
            }
                       
            // The end date keeps the birthdate's day and month and replaces only the year, taken
            // from getYearForAge.
            Calendar cal = (Calendar) person.getBirthdate().clone();
            int age = person.getSupplyEndage(period.getSupplyKind());
            // An end age of 0 falls back to the mortal age. If the year cannot be determined, the
            // error is logged and the person stays in the list.
            if (age == 0)
            {
                Integer mortalAge = person.getMortalAge();
                try
                {
                    int year = person.getYearForAge(mortalAge.intValue());
                    cal.set(Calendar.YEAR, year);
                    Date date = cal.getTime();
                    // A person whose end date falls on or before the period's start is removed; an
                    // end date after the start keeps them.
                    if (fromDate != null && !date.after(fromDate.getTime()))
                    {
                        persons.remove(i);
                    }
                }
                catch (DateNotSetError e)
                {
                    IFAlert.logError(e);
                }
            }
            else
            {
                try
                {
                    int year = person.getYearForAge(age);
                    cal.set(Calendar.YEAR, year);
                    Date date = cal.getTime();
                    if (fromDate != null && !date.after(fromDate.getTime()))
                    {
                        persons.remove(i);
                    }
                }
                catch (DateNotSetError e)
                {
                    IFAlert.logError(e);
                }
            }
        }
    }
    
    /**
     * Also releases the context menu creator; the null check covers a dispose before initialize
     * has created it.
     */
    @Override
    public void dispose() 
    {
    	super.dispose();
    	if (wizardContextMenuCreator != null)
    	{
    	    wizardContextMenuCreator.dispose();
    	}
    }
    
    /**
     * Created lazily. The creator configures the button, so this must not run before initialize
     * has set wizardContextMenuCreator.
     */
    private JButton getFurtherOptionsButton()
    {
        if (furtherOptionsButton == null)
        {
        	furtherOptionsButton = new JButton();
        	furtherOptionsButton.addActionListener(e -> showWeitereOptionenContextMenu());

        	wizardContextMenuCreator.configureFurtherOptionButton(furtherOptionsButton);
        }
        return furtherOptionsButton;
    }
    /**
     * Shows the creator's popup just below the button, 5 pixels beneath its preferred height.
     */
    private void showWeitereOptionenContextMenu()
    {
        JPopupMenu popupContextMenu = wizardContextMenuCreator.getPopupMenu();
        popupContextMenu.show(getFurtherOptionsButton(), 0, getFurtherOptionsButton().getPreferredSize().height + 5);
    }

}
