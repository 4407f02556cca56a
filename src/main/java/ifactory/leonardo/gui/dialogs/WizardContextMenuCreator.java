/*
 * Builds the wizard's popup menu on first request and styles a separate options button. The menu
 * has three entries that open dialogs, a print entry, and help entries backed by the application's
 * help brokers. Each dialog is kept in a field only while it is open; its close listener resets
 * that field, so the next menu click creates a fresh dialog and dispose closes whatever is still
 * showing. Help entries take their enabled state from the application's availability flags and
 * share the help ID set in handleHelpMenuItems, which buildThePopupMenu calls after every item
 * exists.
 */
package ifactory.leonardo.gui.dialogs;

import com.calbetra.calculator.SimpleCalculatorDialog;
import com.calbetra.leonardo.gui.dialogs.DETotalSchaden;
import com.calbetra.leonardo.gui.dialogs.IVTotalSchaden;
import com.calbetra.leonardo.gui.messages.DocWindowMessages;
import com.calbetra.leonardo.gui.messages.LeonardoMessages;
import com.calbetra.leonardo.swing.LeoDialog;
import com.calbetra.swing.IFHelp;
import com.calbetra.swing.IFMenuItem;

import ifactory.leonardo.gui.ObjectSpaceDialog;
import ifactory.leonardo.gui.masks.input.invalidity.AnnahmenDialog;
import ifactory.leonardo.model.Images;
import ifactory.leonardo.model.LeonardoApplication;
import ifactory.leonardo.model.ObjectSpaceManager;

import java.awt.Insets;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

import javax.help.CSH;
import javax.swing.JButton;
import javax.swing.JPopupMenu;
import javax.swing.JRootPane;
import javax.swing.JSeparator;
import javax.swing.SwingConstants;

import lombok.Getter;

/**
 * This class manages the context menu of the wizard and the dialogs started from it.
 *
 */
public class WizardContextMenuCreator
{
    
    /**
     * Stays null until getPopupMenu is first called; after that the same menu instance is returned
     * on every call.
     */
    private JPopupMenu popupContextMenu = null;
    
    private final ObjectSpaceManager manager;
    private final JRootPane rootPane;
    
    /**
     * Each dialog field is non-null only between opening that dialog and its windowClosed event;
     * the start methods and dispose test these fields.
     */
    private ObjectSpaceDialog grunddaten;
    private LeoDialog totalschaden;
    private SimpleCalculatorDialog calculator;
    
    /**
     * The print entry gets no action listener here, so the caller reaches it through the getter
     * and attaches the print action itself.
     */
    @Getter
    private IFMenuItem printMenuItem;
    private IFMenuItem lawsMenuItem;
    private IFMenuItem sentencesMenuItem;
    private IFMenuItem literatureMenuItem;
    @Getter
    private IFMenuItem tablesMenuItem;
    @Getter
    private IFMenuItem subjectMenuItem;
    private IFMenuItem globalHelpMenuItem;
    
    
    public WizardContextMenuCreator(ObjectSpaceManager manager, JRootPane rootPane)
    {
        this.manager = manager;
        this.rootPane = rootPane;
    }
    
    public JPopupMenu getPopupMenu()
    {
        // Because the build is lazy, the help-key binding on the root pane and the enabled states
        // of the help entries are set at the first call and not refreshed afterwards.
        if(popupContextMenu == null){ buildThePopupMenu(); }
        
        return popupContextMenu;
    }
    
    
    private void buildThePopupMenu()
    {
        popupContextMenu = new JPopupMenu();
        
        IFMenuItem grunddatenMenuItem = new IFMenuItem(DocWindowMessages.getString("tt.d"));
        grunddatenMenuItem.addActionListener(ev -> startAnnahmenDialog());
        grunddatenMenuItem.setIcon(Images.BASIC_DATA_ICON);
        popupContextMenu.add(grunddatenMenuItem);
        
        IFMenuItem totalDamageMenuItem = new IFMenuItem(LeonardoMessages.getString("totalschaden.title"));
        totalDamageMenuItem.addActionListener(ev -> startTotalsDialog());
        totalDamageMenuItem.setIcon(Images.TOTAL_DAMAGE_ICON);
        popupContextMenu.add(totalDamageMenuItem);
        
        IFMenuItem calculatorMenuItem = new IFMenuItem(LeonardoMessages.getString("tooltip.calculator"));
        calculatorMenuItem.addActionListener(ev -> startCalculatorDialog());
        calculatorMenuItem.setIcon(Images.CALCULATOR_ICON);
        popupContextMenu.add(calculatorMenuItem);
        
        popupContextMenu.add(new JSeparator());
        printMenuItem = new IFMenuItem(DocWindowMessages.getString("filemenu.print"));
        printMenuItem.setIcon(Images.PRINT_ICON);
        popupContextMenu.add(printMenuItem);
        
        
        popupContextMenu.add(new JSeparator());
        lawsMenuItem = new IFMenuItem(DocWindowMessages.getString("help.laws"));
        lawsMenuItem.setIcon(Images.LAWS_ICON);
        // DisplayHelpFromSource opens the broker's help at the help ID stored on the clicked item,
        // so these listeners depend on the IDs assigned in handleHelpMenuItems.
        lawsMenuItem.addActionListener(new CSH.DisplayHelpFromSource(((LeonardoApplication)manager.getApplication()).getLawsHelpBroker()));
        popupContextMenu.add(lawsMenuItem);
        
        sentencesMenuItem = new IFMenuItem(DocWindowMessages.getString("help.sentences"));
        sentencesMenuItem.setIcon(Images.URTEILE_ICON);
        sentencesMenuItem.addActionListener(new CSH.DisplayHelpFromSource(((LeonardoApplication)manager.getApplication()).getSentencesHelpBroker()));
        popupContextMenu.add(sentencesMenuItem);
        
        
        literatureMenuItem = new IFMenuItem(DocWindowMessages.getString("help.literature"));
        literatureMenuItem.setIcon(Images.LITERATUR_ICON);
        literatureMenuItem.addActionListener(new CSH.DisplayHelpFromSource(((LeonardoApplication)manager.getApplication()).getLiteratureHelpBroker()));
        popupContextMenu.add(literatureMenuItem);
        
        tablesMenuItem = new IFMenuItem(DocWindowMessages.getString("help.tables"));
        tablesMenuItem.setIcon(Images.TABLES_ICON);
        tablesMenuItem.addActionListener(new CSH.DisplayHelpFromSource(((LeonardoApplication)manager.getApplication()).getTablesHelpBroker()));
        popupContextMenu.add(tablesMenuItem);
        
        subjectMenuItem = new IFMenuItem(DocWindowMessages.getString("anleitung.text"));
        subjectMenuItem.setIcon(Images.ANLEITUNG_ICON);
        subjectMenuItem.addActionListener(new CSH.DisplayHelpFromSource(((LeonardoApplication)manager.getApplication()).getAnleitungHelpBroker()));
        // Also binds the help key on the wizard's root pane to the instruction broker with a fixed
        // ID, independent of the menu entry; this happens only when the menu is first built.
        manager.getLeonardoApplication().getAnleitungHelpBroker().enableHelpKey(rootPane,"Update17_01", null );
        
        popupContextMenu.add(subjectMenuItem);
        
        
        globalHelpMenuItem = new IFMenuItem(DocWindowMessages.getString("hilfe"));
        globalHelpMenuItem.setIcon(Images.GLOBAL_HELP_ICON);
        globalHelpMenuItem.addActionListener(new CSH.DisplayHelpFromSource(((LeonardoApplication)manager.getApplication()).getGlobalHelpBroker()));
        popupContextMenu.add(globalHelpMenuItem);
        
        // Must run last because it dereferences every help item field assigned above.
        handleHelpMenuItems();
    }
    
    
    private void startAnnahmenDialog()
    {
        // While the dialog is open, further clicks do nothing; the close listener below resets the
        // field so the next click builds a new one.
        if(grunddaten == null)
        {
            // Created without an owner and kept always on top so it stays above the wizard window.
            grunddaten = new AnnahmenDialog(null);
            grunddaten.setManager(manager);

            grunddaten.setAlwaysOnTop(true);

            grunddaten.addWindowListener(new WindowAdapter()
            {
                @Override
                public void windowClosed(WindowEvent ev){ grunddaten = null; }
            });

            grunddaten.setVisible(true);
            rootPane.repaint();
        }
    }

    /**
     * Start the total damage (Totalschaden) dialog
     */
    public void startTotalsDialog() {
        if (totalschaden == null) {
            // The dialog kind is chosen only on creation: casekind 0 gives IVTotalSchaden, any
            // other value gives DETotalSchaden. If the dialog is already open, the steps below
            // still run again, setting the model, adding one more close listener and showing it
            // again.
            totalschaden = manager.findInteger("casekind") == 0 ? new IVTotalSchaden(null) : new DETotalSchaden(null);
        }
        totalschaden.setModel(manager);
        totalschaden.setAlwaysOnTop(true);
        totalschaden.addWindowListener(new WindowAdapter() {
            @Override
            public void windowClosed(WindowEvent ev) {
                totalschaden = null;
            }
        });
        totalschaden.setVisible(true);
        rootPane.repaint();
    }

    /**
     * Start the simple calculator dialog
     */
    public void startCalculatorDialog() {
        // Same single-instance pattern as the basic-data dialog: nothing happens while a
        // calculator is already open.
        if (calculator == null) {
            calculator = new SimpleCalculatorDialog(null);
            calculator.setModel(manager);
            calculator.setAlwaysOnTop(true);
            calculator.addWindowListener(new WindowAdapter() {
                @Override
                public void windowClosed(WindowEvent ev) {
                    calculator = null;
                }
            });
            calculator.setVisible(true);
            rootPane.repaint();
        }
    }
    
    
    
    private void handleHelpMenuItems()
    {
        LeonardoApplication app = manager.getLeonardoApplication();
        // Each help entry is enabled only if the application reports that help set as usable; a
        // disabled entry cannot fire its DisplayHelpFromSource listener.
        subjectMenuItem.setEnabled(app.isAnleitungHelpOK());
        lawsMenuItem.setEnabled(app.isGesetzeHelpOK());
        literatureMenuItem.setEnabled(app.isLiteraturHelpOK());
        tablesMenuItem.setEnabled(app.isTabellenHelpOK());
        sentencesMenuItem.setEnabled(app.isUrteileHelpOK());
        globalHelpMenuItem.setEnabled(app.isGesamtHelpOK());
        
        // All six entries share one help ID, so each opens its own broker's help at the same entry
        // point.
        IFHelp.setHelpIDString(lawsMenuItem,"main");
        IFHelp.setHelpIDString(subjectMenuItem,"main");
        IFHelp.setHelpIDString(sentencesMenuItem,"main");
        IFHelp.setHelpIDString(literatureMenuItem,"main");
        IFHelp.setHelpIDString(tablesMenuItem,"main");
        IFHelp.setHelpIDString(globalHelpMenuItem,"main");
    }
    
    /**
     * Disposes the dialogs that are still open.
     * Their close listeners clear the references to them.
     */
    public void dispose()
    {
        if(grunddaten != null){ grunddaten.dispose(); }
        if(totalschaden != null){ totalschaden.dispose(); }
        if(calculator != null){ calculator.dispose(); }
        
    }

    /**
     * Configure the furtherOptionsButton
     *
     * @param furtherOptionsButton JButton on the wizard
     */
    public void configureFurtherOptionButton(JButton furtherOptionsButton)
    {
        furtherOptionsButton.setToolTipText(LeonardoMessages.getString("tooltip.furtherOptions"));
        // The text is cleared so the button shows only its icon; the text positions matter only if
        // text is set later.
        furtherOptionsButton.setText("");
        furtherOptionsButton.setHorizontalTextPosition(SwingConstants.CENTER);
        furtherOptionsButton.setVerticalTextPosition(SwingConstants.BOTTOM);
        furtherOptionsButton.setIcon(Images.FURTHER_OPTIONS_ICON);
        // The content area is painted only while the mouse is over the button, which gives a hover
        // highlight; each call to this method adds another such listener.
        furtherOptionsButton.setContentAreaFilled(false);
        furtherOptionsButton.setMargin(new Insets(0, 0, 0, 0));

        furtherOptionsButton.addMouseListener(new MouseAdapter()
        {
            @Override
            public void mouseExited(MouseEvent e)
            {
                furtherOptionsButton.setContentAreaFilled(false);
            }

            @Override
            public void mouseEntered(MouseEvent e)
            {
                furtherOptionsButton.setContentAreaFilled(true);
            }
        });
    }
}
