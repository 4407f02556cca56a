/*
 * Embeds a Tej rich-text editor in a panel and ties it to a template workflow: opening, creating
 * and saving RTF templates through the panel's own dialogs, inserting pictures and tables, and
 * showing a help page. The constructor configures the editor, then defers loading the template,
 * building the toolbar and registering the resize listener to the event thread, so those steps run
 * after construction returns. The toolbar switches between a two-row and a one-row layout
 * according to editor width, guarded by shared flags against repeated or nested switching. A
 * TejAdapter intercepts editor commands in Preprocess and replaces several built-in ones with the
 * panel's handlers, cancelling the built-in action through TerIgnoreCommand.
 */
package ifactory.leonardo.gui.dialogs.rtfeditor;

import com.calbetra.io.IFFileFilter;
import com.calbetra.leonardo.gui.messages.DialogMessages;
import com.calbetra.leonardo.gui.messages.DocWindowMessages;
import com.calbetra.leonardo.gui.messages.LeonardoMessages;
import com.calbetra.leonardo.swing.LeoAlert;

import ifactory.leonardo.model.Images;
import ifactory.leonardo.model.LeonardoApplication;
import ifactory.leonardo.model.ObjectSpaceManager;
import ifactory.util.FileChooserUtil;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Desktop;
import java.awt.Dimension;
import java.awt.Image;
import java.awt.Point;
import java.awt.event.ComponentEvent;
import java.awt.event.ComponentListener;
import java.io.File;
import java.net.URI;
import java.util.Locale;

import javax.help.DefaultHelpBroker;
import javax.help.HelpBroker;
import javax.help.HelpSet;
import javax.help.Map;
import javax.swing.JDialog;
import javax.swing.JFileChooser;
import javax.swing.JFrame;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JToolBar;
import javax.swing.SwingUtilities;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

import tej.Tej;
import tej.TejAdapter;
import tej.TejEvent;

/**
 * Holds the editor and the current template path, which is null until a file is opened through the
 * constructor or doLeoOpen and is set back to null by doLeoNewTemplate.
 */
public class TejTemplatePanel extends JPanel
{
    /**
     * These three keys serve both the built-in tooltips and the replacement bold, italic and
     * underline icons, so they are shared constants rather than inline strings.
     */
    private static final String TEJ_TEMPLATE_PANEL_ITALIC = "TejTemplatePanel.italic";

    private static final String TEJ_TEMPLATE_PANEL_BOLD = "TejTemplatePanel.bold";
    
    private static final String TEJ_TEMPLATE_PANEL_UNDERLINE = "TejTemplatePanel.underline";

    private static final Logger LOGGER = LogManager.getLogger(TejTemplatePanel.class);
    /**
     * Width in pixels of the editor at which the initial layout picks one toolbar row; the first
     * check accepts a width equal to this value, while the resize listener needs a strictly larger
     * width.
     */
    private static final int ONE_LINE_TOOLBAR_WIDTH = 965;
    private JFrame owner;
    private Tej tej;
    private String templatePath;
    private JDialog dialog;
    private ObjectSpaceManager manager;
    /**
     * Fetched synchronously at the end of initialize and used only by the help command 808.
     */
    private transient HelpBroker anleitungHelpBroker;
    /**
     * Created inside the deferred block of initialize; the insert-table command 694 calls into it.
     */
    private transient TejPopupMenuHandler tejPopupMenuHandler;

    /**
     * Starts true because createTwoLinesToolbar builds the two-row layout first; each switch
     * method acts only when this flag differs from the target layout.
     */
    private boolean twoLinesToolbar = true;
    /**
     * Set while a layout switch runs, so any nested call to either ensure method returns at once
     * instead of recreating the toolbar again.
     */
    private boolean handlingToolbarLines;
    /**
     * Snapshot of the first toolbar's components taken after the two-row build, put back by
     * ensureTwoLinesToolbar after the one-row extras are discarded.
     */
    private Component[] firstToolbarShortButtons;
	/**
	 * Once true, the one-row icons are not appended again; later switches to one row only set the
	 * flag bit and recreate the toolbar.
	 */
	private boolean wasOneLine;

    /**
     * Needs a non-null manager whose application is a LeonardoApplication, since initialize casts
     * it to get the help broker.
     */
    public TejTemplatePanel(JFrame owner, JDialog dialog, String templatePath, ObjectSpaceManager manager)
    {
	super();
        this.owner = owner;
        this.dialog = dialog;
        this.templatePath = templatePath;
        this.manager = manager;
	initialize();
    }

    /**
     * Editor options and tooltips are applied immediately; everything that reads the editor's size
     * or the file system waits in an invokeLater block.
     */
    private void initialize()
    {
	setLayout(new BorderLayout());
	tej = new Tej();
	tej.addTejListener(getTejListener());

	tej.setWordWrap(true);
	tej.setPageMode(true);
	tej.setPrintViewMode(true);
	tej.setShowRuler(false);
        tej.setShowVertRuler(false);
        tej.setShowStatusBar(false);
	tej.setShowToolBar(true);
	tej.setVertScrollBar(true);
	tej.setHorzScrollBar(true);
	tej.setBorderMargin(true);
	tej.setReadOnlyMode(false);
	tej.setFittedView(false);
	
        add(tej, BorderLayout.CENTER);

        // Tooltips are set on the built-in toolbar ids that createTwoLinesToolbar later hides and
        // re-adds on the second group, so the re-added buttons carry these texts.
        tej.TerEditTooltip(4,LeonardoMessages.getString(TejTemplatePanel.TEJ_TEMPLATE_PANEL_BOLD)); 
        tej.TerEditTooltip(5,LeonardoMessages.getString(TejTemplatePanel.TEJ_TEMPLATE_PANEL_ITALIC)); 
        tej.TerEditTooltip(6,LeonardoMessages.getString(TejTemplatePanel.TEJ_TEMPLATE_PANEL_UNDERLINE)); 
        tej.TerEditTooltip(7,LeonardoMessages.getString("TejTemplatePanel.leftAlignment")); 
        tej.TerEditTooltip(9,LeonardoMessages.getString("TejTemplatePanel.centerAlignment")); 
        tej.TerEditTooltip(8,LeonardoMessages.getString("TejTemplatePanel.rightAlignment")); 
        tej.TerEditTooltip(10,LeonardoMessages.getString("TejTemplatePanel.blockAlignment")); 
        tej.TerEditTooltip(26,LeonardoMessages.getString("TejTemplatePanel.bulletsNumbers")); 
        tej.TerEditTooltip(27,LeonardoMessages.getString("TejTemplatePanel.bullets")); 
        tej.TerEditTooltip(11,LeonardoMessages.getString("TejTemplatePanel.incIndent")); 
        tej.TerEditTooltip(12,LeonardoMessages.getString("TejTemplatePanel.decIndent")); 
        
        // Runs on a later event-thread turn; when a template path was given, the file is loaded
        // and its path becomes the dialog title.
        SwingUtilities.invokeLater(() -> { 
    	    if (templatePath != null) 
      	    { 
                tej.ReadTerFile(templatePath); 
                dialog.setTitle(templatePath); 
             } 

             tej.TerCommand(744);

     	     String lang = Locale.getDefault().getLanguage(); 
             // The default language chooses the value: a locale of "fr" gives 1036, while "de" or
             // any other language, such as "it", gives 1031.
             tej.TerSetDefLang("fr".equals(lang)?1036:1031);

     	     // The two-row layout is always built first so firstToolbarShortButtons exists before
     	     // any switch; then, for example, an editor width of 1000 switches to one row, while
     	     // 800 leaves two rows because ensureTwoLinesToolbar returns when twoLinesToolbar is
     	     // already true.
     	     createTwoLinesToolbar();
             if (tej.getWidth() >= ONE_LINE_TOOLBAR_WIDTH)
             {
                 ensureOneLineToolbar();
             }
             else
             {
                 ensureTwoLinesToolbar();
             }
             // zoom out and back in to refresh the view
             tej.TerSetZoom(50);
             tej.TerSetZoom(100);
             
             // Registered only after the first layout choice; from then on every resize of the
             // panel re-evaluates the layout, so a width of exactly 965 gives two rows here.
             addComponentListener(new ComponentListener()
             {
                 @Override
                 public void componentShown(ComponentEvent e)
                 {
                 }
                 
                 @Override
                 public void componentResized(ComponentEvent e)
                 {
                     // Measures the editor component, not this panel, so borders added around the
                     // editor by the BorderLayout do not count.
                     Dimension dim = tej.getSize();
                     if (dim.width > ONE_LINE_TOOLBAR_WIDTH)
                     {
                         ensureOneLineToolbar();
                     }
                     else
                     {
                         ensureTwoLinesToolbar();
                     }
                 }
                 
                 @Override
                 public void componentMoved(ComponentEvent e)
                 {
                 }
                 
                 @Override
                 public void componentHidden(ComponentEvent e)
                 {
                 }});
             
             // The popup handler gets the owner frame and the configured editor once toolbar setup
             // is done.
             tejPopupMenuHandler = new TejPopupMenuHandler(owner, tej, true);
             
             tej.TerCommand(742);
             tej.TerCommand(710);
             
             tej.TerSetFlags9(true, 1073741824);
         });
	
        // Runs during construction, before the deferred block, so the help broker is ready before
        // any toolbar command can arrive.
        anleitungHelpBroker = ((LeonardoApplication)manager.getApplication()).getAnleitungHelpBroker();
    }
    
    /**
     * Does nothing when the toolbar is already one row or a switch is in progress. The first real
     * switch hides the custom help icon 808 and appends to group 0 cut, copy, spacers, the
     * language-specific bold, italic and underline icons, alignment, list and indent buttons, then
     * the help icon again so it stays last.
     */
    private void ensureOneLineToolbar()
    {
        if (twoLinesToolbar)
        {
            if (handlingToolbarLines)
            {
                return;
            }
            if (!wasOneLine)
            {
            	wasOneLine = true;
                handlingToolbarLines = true;
                twoLinesToolbar = false;
                tej.TerHideCustomToolbarIcon(808);
                // Gives "" only for German; every other language, for example English, gets "_fr"
                // and therefore the French icon set below.
                String langStr = (Locale.getDefault().getLanguage().equals("de")) ? "" : "_fr";
                tej.TerAddToolbarIcon(0, 2, 0, null, null); // cut
                tej.TerAddToolbarIcon(0, 3, 0, null, null); // copy
                tej.TerAddToolbarIcon(0, 18, 0, null, "");  // ******
                tej.TerAddToolbarIcon(0, 1, 0, null, "");  // '|' imate separator
                tej.TerAddToolbarIcon(0, 18, 0, null, "");  // ******
                Image boldImage;
                Image italicImage;
                Image ulineImage;
                if (langStr.equals("_fr"))
                {
                    boldImage = Images.BOLD_FR_ICON.getImage();
                    italicImage = Images.ITALIC_FR_ICON.getImage();
                    ulineImage  = Images.ULINE_FR_ICON.getImage();
                }
                else
                {
                    boldImage = Images.BOLD_DE_ICON.getImage();
                    italicImage = Images.ITALIC_DE_ICON.getImage();
                    ulineImage  = Images.ULINE_DE_ICON.getImage();
                }
                // The built-in 648 button is hidden before a custom button with the same command
                // id and the bold tooltip is added, so only the custom image shows.
                tej.TerHideToolbarIcon(648, true);
                tej.TerAddToolbarIcon3(0, 0, 648, boldImage, LeonardoMessages.getString(TejTemplatePanel.TEJ_TEMPLATE_PANEL_BOLD)); // bold
                tej.TerAddToolbarIcon3(0, 0, 650, italicImage, LeonardoMessages.getString(TejTemplatePanel.TEJ_TEMPLATE_PANEL_ITALIC)); // italic
                tej.TerAddToolbarIcon3(0, 0, 649, ulineImage, LeonardoMessages.getString(TejTemplatePanel.TEJ_TEMPLATE_PANEL_UNDERLINE)); // uline
                tej.TerAddToolbarIcon(0, 18, 0, null, ""); // ******
                tej.TerAddToolbarIcon(0, 1, 0, null, "");  // '|' imate separator
                tej.TerAddToolbarIcon(0, 18, 0, null, "");  // ******
                tej.TerAddToolbarIcon(0, 7, 0, null, null); 
                tej.TerAddToolbarIcon(0, 9, 0, null, null); 
                tej.TerAddToolbarIcon(0, 8, 0, null, null); 
                tej.TerAddToolbarIcon(0, 18, 0, null, "");  // ******
                tej.TerAddToolbarIcon(0, 1, 0, null, "");  // '|' imate separator
                tej.TerAddToolbarIcon(0, 26, 0, null, null); 
                tej.TerAddToolbarIcon(0, 27, 0, null, null); 
                tej.TerAddToolbarIcon(0, 11, 0, null, null); 
                tej.TerAddToolbarIcon(0, 12, 0, null, null); 
                tej.TerAddToolbarIcon(0, 18, 0, null, "");  // ******

                // Re-adds the help icon hidden above, placing it after all the formatting buttons.
                tej.TerAddToolbarIcon3(0, 0, 808, Images.ANLEITUNG_TEJ_ICON.getImage(), DocWindowMessages.getString("anleitung.text")); // Tooltip text
            }
            // The same flag bit is cleared in ensureTwoLinesToolbar; the toolbar must be recreated
            // after each change for it to take effect.
            tej.TerSetFlags5(true, 8388608); 
            tej.TerRecreateToolbar(true);
            // Repeated here because the assignment above runs only on the first switch, when
            // wasOneLine was still false.
            twoLinesToolbar = false;
            handlingToolbarLines = false;
        }
    }

    /**
     * Scans the editor's direct children in order and returns the first JToolBar, or null if the
     * editor has none, so the result depends on the order in which Tej adds its toolbars.
     */
    private JToolBar getFirstToolbar()
    {
        Component[] components = tej.getComponents();
        for (Component comp: components)
        {
            if (comp instanceof JToolBar)
            {
                return (JToolBar)comp;
            }
        }
        return null;
    }
    
    /**
     * Clears the flag bit, recreates the toolbar, then replaces the first toolbar's contents with
     * the snapshot from createTwoLinesToolbar, dropping the buttons ensureOneLineToolbar appended.
     * It relies on that snapshot, which initialize takes before any switch can happen.
     */
    private void ensureTwoLinesToolbar()
    {
        if (!twoLinesToolbar)
        {
            if (handlingToolbarLines)
            {
                return;
            }
            handlingToolbarLines = true;
            twoLinesToolbar = true;
            tej.TerSetFlags5(false, 8388608); 
            tej.TerRecreateToolbar(true);
            JToolBar firstToolbar = getFirstToolbar();
            if (firstToolbar != null)
            {
                firstToolbar.removeAll();
                for (Component comp: firstToolbarShortButtons)
                {
                    firstToolbar.add(comp);
                }
            }
            handlingToolbarLines = false;
        }
    }

    /**
     * Callbacks from the editor: link clicks, actions, file opening, drops and the Preprocess hook
     * that runs before each command.
     */
    private TejAdapter getTejListener()
    {
	return new TejAdapter()
	{
	    // ev.code is parsed as a URI and opened in the desktop browser; a malformed URI or a
	    // platform without browse support throws, and the message is shown under the key
	    // "browserLaunchFailed".
	    public void Hypertext(TejEvent ev)
	    {
			try
			{
			    Desktop.getDesktop().browse(new URI(ev.code));
			}
			catch (Exception e)
			{
			    LeoAlert.showErrorAlert(TejTemplatePanel.this.getRootPane(), "browserLaunchFailed",e.getMessage(),null,null);
			}
	    }

	    @Override
	    public void Action(TejEvent ev)
	    {
		super.Action(ev);
		// For action type 7, a result of 0 from TerGetTableId(-1) is taken as the caret being
		// inside a table, and the editor is widened by one pixel and restored to force a relayout.
		if (ev.ActionType == 7)
		{
		    int ret = tej.TerGetTableId(-1);
		    boolean inTable = ret == 0;
		    if (inTable)
		    {
			// resize back and forth to force a relayout
			Dimension dim = tej.getSize();
			tej.setSize(new Dimension(dim.width+1, dim.height));
			tej.setSize(dim);
		    }
		}
	    }
	    
	    public void OpenFile(TejEvent ev)
	    { 
	        // only show the opened document's name as frame title
	        owner.setTitle(ev.DocName);
	    }
	    
	    // Saves the modified flag and content before the drop and returns true, then checks on a
	    // later event turn; if the editor's data is then the empty string, it warns, restores the
	    // earlier content and resets the flag to its pre-drop value.
	    public boolean TextDrop(TejEvent ev)
	    {
	        boolean lastModified = tej.TerIsModified();
	        String lastData = tej.getData();

	        tej.TerSetModify(lastModified);

	        SwingUtilities.invokeLater(() -> { 
	            boolean afterDropModifiedFlag = tej.TerIsModified(); 
	    		String str = tej.GetData();

	            tej.TerSetModify(afterDropModifiedFlag);
	            
	            if ("".equals(str))
                {
                    LeoAlert.showWarningOkOnly(TejTemplatePanel.this, "NoticePasteNotAcceptedWarning", null, null);
                    tej.setData(lastData);
                    tej.TerSetModify(lastModified);
                }
	        });
	        return true;
	    }

	    // Each check pairs ActionType 1 with a command id; the ids match the custom toolbar icons,
	    // and calling TerIgnoreCommand stops the editor from running its own action for that id.
	    public void Preprocess(TejEvent ev)
	    {
	        // Paste (630, the icon with the paste tooltip) is not cancelled; the editor pastes,
	        // and the deferred check restores the old content and flag when the result is empty.
	        if (ev.ActionType == 1 && ev.ActionId == 630)
	        {
		        boolean lastModified = tej.TerIsModified();
		        String lastData = tej.getData();

		        tej.TerSetModify(lastModified);

		        SwingUtilities.invokeLater(() -> { 
		            boolean afterPasteModifiedFlag = tej.TerIsModified(); 
		    		String str = tej.GetData();

		            tej.TerSetModify(afterPasteModifiedFlag);
		            
		            if ("".equals(str))
	                {
	                    LeoAlert.showWarningOkOnly(TejTemplatePanel.this, "EditorPasteNotAcceptedWarning", null, null);
	                    tej.setData(lastData);
	                    tej.TerSetModify(lastModified);
	                }
		        });
	        }
	        
                // open a template via the own file chooser
  	        if (ev.ActionType == 1 && ev.ActionId == 627)
  	        {
  	            // The editor's built-in open is cancelled so only this panel's file chooser is
  	            // used.
  	            doLeoOpen();
  	            tej.TerIgnoreCommand();
  	        }

				if (ev.ActionType == 1 && ev.ActionId == 633)
	  	        {
	  	        }
				
				if (ev.ActionType == 1 && ev.ActionId == 694)
	  	        {
					// Table insertion goes through the popup handler's own dialog instead of the
					// built-in one.
					tejPopupMenuHandler.doLeoInsertTable();
					tej.TerIgnoreCommand();
	  	        }

  	     	if (ev.ActionType == 1 && ev.ActionId == 626)
  			{
  				// New template replaces the built-in command so unsaved-change handling and the
  				// title reset stay in this panel.
  				doLeoNewTemplate();
  				tej.TerIgnoreCommand();
  			}

  				// saving a template without a path asks for its name
  			if (ev.ActionType == 1 && ev.ActionId == 640 && templatePath == null)
  			{
  				// When templatePath is set, the command is not cancelled, so the editor's own save
  				// writes to the open file.
  				doLeoSave();
  				tej.TerIgnoreCommand();
  			}

  			if (ev.ActionType == 1 && ev.ActionId == 641)
  			{
  				// Save as always opens the template name dialog, whether or not a path is known.
  				doLeoSave();
  				tej.TerIgnoreCommand();
  			}
			// help toolbar button: shows the help page
			if (ev.ActionType == 1 && ev.ActionId == 808)
  	    {
                // The broker is cast to DefaultHelpBroker to set the event source as activation
                // object, then the fixed help id is shown.
                DefaultHelpBroker defaultHelpBroker = (DefaultHelpBroker)anleitungHelpBroker;
                defaultHelpBroker.setActivationObject(ev.getSource());
                String helpID = "Update15_02";

                HelpSet objHS = anleitungHelpBroker.getHelpSet();

                try
                {
                    Map.ID id = Map.ID.create(helpID, objHS);

                    // An id that create cannot resolve falls back to the help set's home page.
                    if (id == null)
                    {
                        id = objHS.getHomeID();
                    }

                    if (anleitungHelpBroker != null)
                    {
                        anleitungHelpBroker.setCurrentID(id);
                        anleitungHelpBroker.setDisplayed(true);
                    }
		}
		catch (Exception e)
                {
                   	// Failures only go to the log at info level; the command is cancelled in every
                   	// case.
                   	LOGGER.info("could not show help", e);
                }
  	        tej.TerIgnoreCommand();            
  			}
							
			if (ev.ActionType == 1 && ev.ActionId == 809)
  	        {
  	            // Picture insertion uses the panel's chooser with image filters instead of the
  	            // built-in command.
  	            insertChosenPicture();
  	            tej.TerIgnoreCommand();
  	        }
       }
    };
}

  /**
   * When the editor is modified, the unsaved alert decides: 0 saves, through the name dialog if a
   * path exists or otherwise by issuing 640, which Preprocess routes to the name dialog because
   * the path is null; 1 clears the modified flag; 2 returns. Content is cleared only if the editor
   * is no longer modified afterwards, so a save that leaves the flag set keeps the document.
   */
  private void doLeoNewTemplate()
  {
		if(tej.TerIsModified())
		{
			int lResult = LeoAlert
					.showUnsavedTemplateAlert(owner);
			switch (lResult)
			{
			case 0: // Yes
				if(templatePath != null)
				{
					doLeoSave();
					tej.TerIgnoreCommand();
				}
				else
				{
					tej.TerCommand(640);
				}
				break;

			case 1: // no
				tej.TerSetModify(false);
				break;

			case 2: // cancel
				return;
			default:
				break;
			}
		}
		if(!tej.TerIsModified())
		{
		    templatePath = null;
            // Resets the dialog title to the generic editor title, since no file is associated any
            // more.
            dialog.setTitle(LeonardoMessages.getString("RTFeditorDialog.title"));
			tej.setData("");
		}
  }

    /**
     * Hides a set of built-in icons, appends custom icons in group 0 whose command ids match the
     * Preprocess handlers (640, 641, 630, 694, 809, 808), then hides the built-in formatting
     * buttons and re-adds them in group 1 with language-specific bold, italic and underline
     * images. The toolbar is recreated before the snapshot is taken, so it holds the rebuilt
     * components.
     */
    private void createTwoLinesToolbar()
    {
        tej.TerHideToolbarIcon(19, true);
        tej.TerHideToolbarIcon(20, true);
        tej.TerHideToolbarIcon(21, true);
        tej.TerHideToolbarIcon(22, true);
        tej.TerHideToolbarIcon(30, true);
        tej.TerHideToolbarIcon(15, true);
        tej.TerHideToolbarIcon(16, true);
        tej.TerHideToolbarIcon(25, true);
        tej.TerHideToolbarIcon(17, true);
        tej.TerHideToolbarIcon(34, true);
        tej.TerHideToolbarIcon(28, true);
        tej.TerHideToolbarIcon(29, true);
        tej.TerHideToolbarIcon(31, true);
        tej.TerHideToolbarIcon(32, true);
        tej.TerHideToolbarIcon(33, true);
        tej.TerHideToolbarIcon(23, true);
        tej.TerHideToolbarIcon(14, true);
        tej.TerHideToolbarIcon(24, true);
        tej.TerHideToolbarIcon(35, true);
        tej.TerHideToolbarIcon(13, true);
        tej.TerAddToolbarIcon3(0, 0,640, Images.SAVE_TEJ_ICON.getImage(), LeonardoMessages.getString("saveButtonText")); // save
        tej.TerAddToolbarIcon(0, 18, 0, null, "");  // ******
        tej.TerAddToolbarIcon3(0, 0,641, Images.SAVE_AS_TEJ_ICON.getImage(), LeonardoMessages.getString("saveAsButtonText")); // save as
        tej.TerAddToolbarIcon(0, 18, 0, null, "");  // ******
        tej.TerAddToolbarIcon3(0, 0,628, Images.CUT_ICON.getImage(), LeonardoMessages.getString("cut")); // cut
        tej.TerAddToolbarIcon(0, 18, 0, null, "");  // ******
        tej.TerAddToolbarIcon3(0, 0,629, Images.COPY_ICON.getImage(), LeonardoMessages.getString("copy"));  // copy
        tej.TerAddToolbarIcon(0, 18, 0, null, "");  // ******
        tej.TerAddToolbarIcon3(0, 0,630, Images.PASTE_ICON.getImage(), LeonardoMessages.getString("paste")); // paste
        tej.TerAddToolbarIcon(0, 18, 0, null, "");  // ******
        tej.TerAddToolbarIcon3(0, 0,837, Images.PAINT_FORMAT_ICON.getImage(), LeonardoMessages.getString("formatPainter")); // paint format
        tej.TerAddToolbarIcon(0, 18, 0, null, ""); // ******
        tej.TerAddToolbarIcon3(0, 0,638, Images.UNDO_ICON.getImage(), LeonardoMessages.getString("undo"));  // undo changes
        tej.TerAddToolbarIcon(0, 18, 0, null, "");  // ******
        tej.TerAddToolbarIcon3(0, 0,747, Images.REDO_ICON.getImage(), LeonardoMessages.getString("redo"));  // redo changes
        tej.TerAddToolbarIcon(0, 18, 0, null, ""); // ******
        tej.TerAddToolbarIcon3(0, 0,694, Images.INSERT_TABLE_ICON.getImage(), LeonardoMessages.getString("insertTable")); // insert table
        tej.TerAddToolbarIcon(0, 18, 0, null, "");  // ******
        tej.TerAddToolbarIcon(0, 14, 0, null, "");
        tej.TerAddToolbarIcon(0, 18, 0, null, "");  // ******
        tej.TerAddToolbarIcon3(0, 0 ,809, Images.INSERT_IMAGE_ICON.getImage(), LeonardoMessages.getString("insertImage")); // insert image
        tej.TerAddToolbarIcon(0, 18, 0, null, "");  // ******

        tej.TerAddToolbarIcon3(0, 0,808, Images.ANLEITUNG_TEJ_ICON.getImage(), DocWindowMessages.getString("anleitung.text")); // Tooltip text

        tej.TerHideToolbarIcon(4, true);
        tej.TerHideToolbarIcon(5, true);
        tej.TerHideToolbarIcon(6, true);
        tej.TerHideToolbarIcon(7, true);
        tej.TerHideToolbarIcon(9, true);
        tej.TerHideToolbarIcon(8, true);
        tej.TerHideToolbarIcon(10, true);
        tej.TerHideToolbarIcon(26, true);
        tej.TerHideToolbarIcon(27, true);
        tej.TerHideToolbarIcon(11, true);
        tej.TerHideToolbarIcon(12, true);
        
        // Same rule as in ensureOneLineToolbar: only German yields the German images, all other
        // languages the French ones.
        String langStr = (Locale.getDefault().getLanguage().equals("de")) ? "" : "_fr";
        tej.TerAddToolbarIcon3(1, 0,648, langStr.equals("_fr")
                ? Images.BOLD_FR_ICON.getImage()
                : Images.BOLD_DE_ICON.getImage(), LeonardoMessages.getString(TejTemplatePanel.TEJ_TEMPLATE_PANEL_BOLD)); // bold
        tej.TerAddToolbarIcon3(1, 0,650, langStr.equals("_fr")
                ? Images.ITALIC_FR_ICON.getImage()
                : Images.ITALIC_DE_ICON.getImage(), LeonardoMessages.getString(TejTemplatePanel.TEJ_TEMPLATE_PANEL_ITALIC)); // italic
        tej.TerAddToolbarIcon3(1, 0,649, langStr.equals("_fr")
                ? Images.ULINE_FR_ICON.getImage()
                : Images.ULINE_DE_ICON.getImage(), LeonardoMessages.getString(TejTemplatePanel.TEJ_TEMPLATE_PANEL_UNDERLINE)); // uline
        tej.TerAddToolbarIcon(1, 18, 0, null, ""); // ******
        tej.TerAddToolbarIcon(1, 1, 0, null, "");  // '|' imate separator
        tej.TerAddToolbarIcon(1, 18, 0, null, "");  // ******
        tej.TerAddToolbarIcon(1, 7, 0, null, null);
        tej.TerAddToolbarIcon(1, 9, 0, null, null);
        tej.TerAddToolbarIcon(1, 8, 0, null, null);
        tej.TerAddToolbarIcon(1, 10, 0, null, null);
        tej.TerAddToolbarIcon(1, 18, 0, null, "");  // ******
        tej.TerAddToolbarIcon(1, 1, 0, null, "");  // '|' imate separator
        tej.TerAddToolbarIcon(1, 26, 0, null, null);
        tej.TerAddToolbarIcon(1, 27, 0, null, null);
        tej.TerAddToolbarIcon(1, 11, 0, null, null);
        tej.TerAddToolbarIcon(1, 12, 0, null, null);


        tej.TerRecreateToolbar(true);

        // The snapshot is taken only if a toolbar exists; ensureTwoLinesToolbar later restores
        // exactly these components.
        JToolBar tb = getFirstToolbar();
        if (tb != null)
        {
            firstToolbarShortButtons = tb.getComponents();
        }
        twoLinesToolbar = true;
    }

    /**
     * With unsaved changes, YES runs the name dialog; opening continues only when the user chose
     * NO or the editor is no longer modified, so CANCEL, or YES followed by a cancelled save,
     * returns without showing the chooser.
     */
    private void doLeoOpen()
    {
        if (tej.TerIsModified())
        {
            int lResult = LeoAlert.showUnsavedTemplateAlert(owner);
            if (lResult == JOptionPane.YES_OPTION)
            {
                doLeoSave();
            }
            if (lResult != JOptionPane.NO_OPTION && tej.TerIsModified())
            {
                return;
            }
        }
        FileChooserUtil.setFileChooserTexts();
        
        // The chooser dialog is shifted 50 pixels right and down from where Swing would place it.
        JFileChooser fc = new JFileChooser()
        {
            @Override
            public JDialog createDialog(Component parent) {
                JDialog dlg = super.createDialog(parent);
                Point pt = dlg.getLocation();
                dlg.setLocation(pt.x + 50, pt.y + 50);
                return dlg;
            }
        };
        String title = DialogMessages.getString("file.chooser.openDialogTitle");
        fc.setDialogTitle(title);
        fc.setAcceptAllFileFilterUsed(false);

        // Case kind 0 selects the "IV" subfolder, any other value "DE", giving for example
        // <userTemplatePath>/IV as the start folder.
        boolean isInvalidity = (manager.getCaseKind() == 0);
        String currentDir = manager.getLeonardoApplication().getUserTemplatePath() + File.separator + 
                            (isInvalidity ? "IV" : "DE");

        fc.setCurrentDirectory(new File(currentDir));
        // Only the .rtf filter is offered because the accept-all filter was switched off above.
        fc.setFileFilter(new IFFileFilter(LeonardoMessages.getString("rtf.filtertitle"),
                new String[] { ".rtf" }));
        int returnVal = fc.showOpenDialog(this);
        if (returnVal == JFileChooser.APPROVE_OPTION)
        {
            File file = fc.getSelectedFile();
            // The file is read first, then the path and dialog title follow the chosen file.
            tej.ReadTerFile(file.getAbsolutePath());
            templatePath = file.getAbsolutePath();
            dialog.setTitle(templatePath);
        }
    }

    /**
     * Opens the name dialog with the current path and the case-kind template folder and saves to
     * the returned path; a null result saves nothing. templatePath and the dialog title are not
     * changed here.
     */
    private void doLeoSave()
    {
        boolean isInvalidity = (manager.getCaseKind() == 0);
        String currentDir = manager.getLeonardoApplication().getUserTemplatePath() + File.separator + 
                            (isInvalidity ? "IV" : "DE");
        
        LeoTemplateNameDialog leoTemplateNameDialog = new LeoTemplateNameDialog(owner, templatePath, currentDir);
        leoTemplateNameDialog.setVisible(true);
        String templatePathStr = leoTemplateNameDialog.getTemplateNameValue();

        if(templatePathStr != null) 
            tej.SaveTerFile(templatePathStr);
    }
    
    public boolean isModified()
    {
        return tej.TerIsModified();
    }
    
    public void save()
    {
        // Issues command 640, so Preprocess decides: with no path it opens the name dialog,
        // otherwise the editor's own save runs.
        tej.TerCommand(640);
    }
    
    /**
     * Sets the modified flag of this editor without changing its content.
     * @param modify the new modified flag
     */
    public void setModify(boolean modify)
    {
        tej.TerSetModify(modify);
    }

    public String getData()
    {
        // Returns the editor's content as a string, the same value the drop and paste handlers
        // snapshot before a change.
        return tej.getData();
    }
    
    /**
     * Uses the same offset chooser as doLeoOpen, limited to JPEG, GIF and PNG files, and inserts
     * the chosen file into the editor; cancelling the chooser changes nothing.
     */
    private void insertChosenPicture()
    {
        FileChooserUtil.setFileChooserTexts();
        
        JFileChooser fc = new JFileChooser()
        {
            @Override
            public JDialog createDialog(Component parent) {
                JDialog dlg = super.createDialog(parent);
                Point pt = dlg.getLocation();
                dlg.setLocation(pt.x + 50, pt.y + 50);
                return dlg;
            }
        };
        String title = DialogMessages.getString("file.chooser.openDialogTitle");
        fc.setDialogTitle(title);
        fc.setAcceptAllFileFilterUsed(false);
        fc.setFileFilter(new IFFileFilter(LeonardoMessages.getString("rtf.filterPicture"),
                new String[] { ".jpeg", ".jpg", ".gif", ".png" }));
        int returnVal = fc.showOpenDialog(this);
        if (returnVal == JFileChooser.APPROVE_OPTION)
        {
            File file = fc.getSelectedFile();
            tej.TerInsertPictureFile(file.getAbsolutePath(), true, 0, true);
        }
    }

}
