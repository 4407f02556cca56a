/*
 * Builds and maintains the Swing menu bar of one document window: File, Edit, Extras,
 * Documentation, Window and Help menus whose items are created lazily by getter methods and cached
 * in fields. Most items only carry a name, text, icon and action command. A few have their own
 * listeners: the edit clipboard items, the font-size radio items, and the automatic-update toggle,
 * which writes a preference. Popup listeners refresh enablement each time a menu opens. This
 * covers license-dependent items, clipboard items judged from the current focus owner, and the
 * task icon, which also changes when the registered ObjectSpaceManager reports a task change. The
 * Window menu keeps three fixed entries followed by one ExtendedMenuItem per other open document
 * window, added, renamed and removed through the public notification methods.
 */
package ifactory.leonardo.gui.dialogs;

import ag.leonardo.iffc.license.FeatureName;
import ag.leonardo.iffc.license.LeonardoLicenseFacade;

import com.calbetra.leonardo.gui.messages.CaseMgrMessages;
import com.calbetra.leonardo.gui.messages.DialogMessages;
import com.calbetra.leonardo.gui.messages.DocWindowMessages;
import com.calbetra.leonardo.gui.messages.LeonardoMessages;
import com.calbetra.leonardo.gui.messages.SuvaMessages;
import com.calbetra.leonardo.swing.LeoCheckBoxMenuItemIcon;
import com.calbetra.swing.IFMenuItem;
import com.calbetra.util.IFPlatformUtils;

import ifactory.leonardo.event.AufgabenListener;
import ifactory.leonardo.event.CaseEvent;
import ifactory.leonardo.model.AutomaticSoftwareUpdatesInformationContainer;
import ifactory.leonardo.model.Images;
import ifactory.leonardo.model.LeonardoApplication;
import ifactory.leonardo.model.ObjectSpaceManager;
import ifactory.leonardo.vertigo.VertigoUtils;

import java.awt.Component;
import java.awt.Frame;
import java.awt.Graphics;
import java.awt.KeyboardFocusManager;
import java.awt.Toolkit;
import java.awt.datatransfer.Clipboard;
import java.awt.event.InputEvent;
import java.awt.event.KeyEvent;
import java.util.Enumeration;
import java.util.Locale;

import javax.swing.ButtonGroup;
import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JMenuItem;
import javax.swing.JRadioButtonMenuItem;
import javax.swing.JSeparator;
import javax.swing.KeyStroke;
import javax.swing.SwingConstants;
import javax.swing.SwingUtilities;
import javax.swing.event.PopupMenuEvent;
import javax.swing.event.PopupMenuListener;
import javax.swing.text.DefaultEditorKit;
import javax.swing.text.JTextComponent;

/**
 * Implements AufgabenListener so that, once updateExtrasMenu has registered it with a manager,
 * task changes recolour the task item's icon without the Extras menu being opened.
 */
public final class DocumentWindowMenuBar extends JMenuBar implements AufgabenListener
{
    /**
     * Static, so every menu bar instance shares one icon object; only the Windows variants of the
     * radio items are built with it.
     */
    private static LeoCheckBoxMenuItemIcon leoCheckBoxMenuItemIcon = new LeoCheckBoxMenuItemIcon();
    private JMenu fileMenu;
    private JMenu editMenu;
    private JMenu extrasMenu;
    private ButtonGroup fontSizeGroup;
    private JMenu fontSizeMenu;
    private IFMenuItem localHistoryItem;
    private JMenu windowMenu;
    private JMenu documentationMenu;
    private JMenu helpMenu;
    private IFMenuItem saveItem;
    private IFMenuItem updateSoftwareItem;
    private IFMenuItem copyExamplesFilesItem;
    private IFMenuItem sprachwahlItem;
    private IFMenuItem preferencesItem;
    private IFMenuItem saveAsItem;
    private IFMenuItem emailItem;
    private IFMenuItem showInExplorerItem;
    private JRadioButtonMenuItem bigFontItem;
    private JRadioButtonMenuItem toggleAutomaticUpdatesItem;
    private JRadioButtonMenuItem normalFontItem;
    private IFMenuItem saveScenarioItem;
    private IFMenuItem removeScenarioItem;
    private IFMenuItem openScenarioItem;
    private IFMenuItem closeItem;
    private IFMenuItem rtfExportItem;
    private JMenuItem suvaImportItem;
    private IFMenuItem printItem;
    private IFMenuItem printOneItem;
    private IFMenuItem quitItem;
    private IFMenuItem caseManagerItem;
    private IFMenuItem noviceItem;
    private IFMenuItem sentencesItem;
    private IFMenuItem lawsItem;
    private IFMenuItem literatureItem;
    private IFMenuItem tablesItem;
    private IFMenuItem subjectHelpItem;
    private IFMenuItem directHelpItem;
    private IFMenuItem infoItem;
    private IFMenuItem licenseDataItem;
    private IFMenuItem licenseManagementItem;
    private IFMenuItem supportItem;
    private IFMenuItem leoLinkItem;
    private JSeparator jseparator1;
    private JSeparator jseparator2;
    /**
     * Owning window; the constructor sets it before any menu is built, and listeners and deferred
     * runnables read the application through it when they run.
     */
    private DocumentWindow documentWindow;
    private IFMenuItem copyItem;
    private IFMenuItem cutItem;
    private IFMenuItem pasteItem;
    /**
     * Blink rate of savedTextComponent before the Edit popup set it to 0; restored when the popup
     * closes or is cancelled.
     */
    private int defaultBlinkRate;
    /**
     * Text component whose caret was frozen while the Edit popup is open; non-null only between
     * the deferred caret update and the popup closing.
     */
    private JTextComponent savedTextComponent;
    private IFMenuItem schaetzungItem;
    private IFMenuItem rentenItem;
    private IFMenuItem compareCasesItem;
    private IFMenuItem calculatorItem;
    private IFMenuItem aufgabenItem;
    private IFMenuItem attachmentsItem;
    private IFMenuItem vertigoItem;
    /**
     * Manager supplied by updateExtrasMenu; stays null until then, in which case
     * updateAufgabenIcon leaves the task icon as it is.
     */
    private ObjectSpaceManager manager;

    /**
     * Constructs the menubar for the document window
     */
    public DocumentWindowMenuBar(DocumentWindow documentWindow)
    {
        // The order of the add calls below fixes the left-to-right order of the menus. The
        // documentWindow assignment must come first, because building the Extras and font menus
        // schedules runnables that read it.
        super();
        this.documentWindow = documentWindow;
        setName("DocumentWindowJMenuBar");
        add(getFileMenu());
        add(getEditMenu());
        add(getExtrasMenu());
        add(getDocumentationMenu());
        add(getWindowMenu());
        add(getHelpMenu());
    }

    JMenu getEditMenu()
    {
        if (editMenu == null)
        {
            // Anonymous subclass that refuses focus. Opening the Edit menu then leaves the focus
            // on the text component, which handlePopupMenuWillBecomeVisible reads to decide which
            // clipboard items to enable.
            editMenu = new JMenu()
            {

                @Override
                public boolean isFocusable()
                {
                    return false;
                }
            };
            editMenu.setName("EditMenu");
            editMenu.setText(DocWindowMessages.getString("editmenu"));
            editMenu.add(getCopyItem());
            editMenu.add(getCutItem());
            editMenu.add(getPasteItem());
            // Re-evaluates copy, cut and paste every time the popup is about to show, rather than
            // once at creation.
            editMenu.getPopupMenu().addPopupMenuListener(getPopupMenuListener());
            editMenu.setRequestFocusEnabled(false); // this turns off the
                                                    // behavior that moves focus
                                                    // to the popups menu.
        }
        return editMenu;
    }

    /**
     * Returns a new listener on each call; it is only requested once, from getEditMenu. Opening
     * runs the enablement logic. Both closing and cancelling undo the caret freeze, because either
     * may end the popup.
     */
    private PopupMenuListener getPopupMenuListener()
    {
        return new PopupMenuListener()
        {

            public void popupMenuWillBecomeVisible(PopupMenuEvent e)
            {
                handlePopupMenuWillBecomeVisible();
            }

            public void popupMenuWillBecomeInvisible(PopupMenuEvent e)
            {
                // The null check matters because the caret freeze is only applied when paste was
                // enabled. The state is also set by a deferred runnable and may not exist yet.
                if (savedTextComponent != null)
                {
                    // Puts back the rate saved in handlePopupMenuWillBecomeVisible. Clearing the
                    // field afterwards prevents a second close event from restoring onto a stale
                    // component.
                    savedTextComponent.getCaret().setBlinkRate(defaultBlinkRate);
                    savedTextComponent = null;
                }
            }

            public void popupMenuCanceled(PopupMenuEvent e)
            {
                if (savedTextComponent != null)
                {
                    savedTextComponent.getCaret().setBlinkRate(defaultBlinkRate);
                    savedTextComponent = null;
                }
            }

        };
    }

    private IFMenuItem getCopyItem()
    {
        if (copyItem == null)
        {
            copyItem = new IFMenuItem();
            copyItem.setName("CopyItem");
            // DefaultEditorKit actions are TextActions that work on the focused text component.
            // That is why the Edit menu keeps the focus from moving to itself.
            copyItem.setAction(new DefaultEditorKit.CopyAction());
            // setText runs after setAction so the localized label replaces the name the action
            // would otherwise supply.
            copyItem.setText(DocWindowMessages.getString("editmenu.copy"));
            // CTRL_DOWN_MASK is used on every platform, not the platform menu shortcut modifier.
            // The same holds for cut, paste, save, print and quit.
            copyItem.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_C, InputEvent.CTRL_DOWN_MASK));
        }
        return copyItem;
    }

    private IFMenuItem getCutItem()
    {
        if (cutItem == null)
        {
            cutItem = new IFMenuItem();
            cutItem.setName("CutItem");
            cutItem.setAction(new DefaultEditorKit.CutAction());
            cutItem.setText(DocWindowMessages.getString("editmenu.cut"));
            cutItem.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_X, InputEvent.CTRL_DOWN_MASK));
        }
        return cutItem;
    }

    private IFMenuItem getPasteItem()
    {
        if (pasteItem == null)
        {
            pasteItem = new IFMenuItem();
            pasteItem.setName("PasteItem");
            pasteItem.setAction(new DefaultEditorKit.PasteAction());
            pasteItem.setText(DocWindowMessages.getString("editmenu.paste"));
            pasteItem.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_V, InputEvent.CTRL_DOWN_MASK));
        }
        return pasteItem;
    }

    /**
     * @return the "File" menu.
     */
    JMenu getFileMenu()
    {
        if (fileMenu == null)
        {
            fileMenu = new JMenu();

            fileMenu.setName("FileMenu");
            fileMenu.setText(DocWindowMessages.getString("filemenu"));
            // Items appear in call order. The plain JSeparator objects are new each time, while
            // the one from getFileNameSeparator is a cached field.
            fileMenu.add(getSaveItem());
            fileMenu.add(getSaveAsItem());
            fileMenu.add(getEmailItem());
            fileMenu.add(getShowInExplorerItem());
            fileMenu.add(getCloseItem());
            fileMenu.add(getLocalHistoryItem());
            fileMenu.add(new JSeparator());
            fileMenu.add(getOpenScenarioItem());
            fileMenu.add(getSaveScenarioItem());
            fileMenu.add(getRemoveScenarioItem());
            fileMenu.add(new JSeparator());
            fileMenu.add(getAttachmentsItem());

            fileMenu.add(new JSeparator());

            // The license feature check runs only once, when the menu is first built. The import
            // item is therefore present or absent for the life of this bar.
            if (LeonardoLicenseFacade.isEnabled(FeatureName.SUVA))
            {
                fileMenu.add(getSuvaImportItem());
            }

            // The separator is added only with the item, so there is no doubled separator when the
            // feature is off.
            if (VertigoUtils.isVertigoEnabled())
            {
                fileMenu.add(getVertigoItem());
                fileMenu.add(new JSeparator());
            }

            fileMenu.add(getRtfExportItem());
            fileMenu.add(getPrintItem());
            fileMenu.add(getPrintOneItem());
            fileMenu.add(getFileNameSeparator());
            fileMenu.add(getQuitItem());
            // Refreshes license-dependent enablement every time the File popup opens. Opening the
            // Extras menu does the same.
            fileMenu.getPopupMenu().addPopupMenuListener(new PopupMenuListener()
            {

                public void popupMenuWillBecomeVisible(PopupMenuEvent e)
                {
                    updateMenusPrivileges();
                }

                public void popupMenuWillBecomeInvisible(PopupMenuEvent e)
                {
                    // Not used

                }

                public void popupMenuCanceled(PopupMenuEvent e)
                {
                    // Not used

                }
            });
        }

        return fileMenu;
    }

    /**
     * Enables save, save-as, email, scenario save/remove, both print items and RTF export together
     * from one hasLicense result. Local history follows whether this window has history instead.
     * Open-scenario, close, attachments and quit are left untouched.
     */
    public void updateMenusPrivileges()
    {
        boolean hasLicense = documentWindow.getLeonardoApplication().hasLicense();
        getSaveItem().setEnabled(hasLicense);
        getSaveAsItem().setEnabled(hasLicense);
        getEmailItem().setEnabled(hasLicense);
        getSaveScenarioItem().setEnabled(hasLicense);
        getRemoveScenarioItem().setEnabled(hasLicense);
        getPrintItem().setEnabled(hasLicense);
        getPrintOneItem().setEnabled(hasLicense);
        getRtfExportItem().setEnabled(hasLicense);
        getLocalHistoryItem().setEnabled(documentWindow.hasLocalHistory());
    }

    /**
     * The "Extras" menu.
     */
    JMenu getExtrasMenu()
    {
        if (extrasMenu == null)
        {
            extrasMenu = new JMenu();

            extrasMenu.setName("ExtrasMenu");
            extrasMenu.setText(DocWindowMessages.getString("extras.title"));
            // getFontSizeMenu creates the ButtonGroup and assigns the fontSizeMenu field before
            // building the radio items. Both getBigFontItem and getNormalFontItem need that group
            // and the menu's font.
            extrasMenu.add(getFontSizeMenu());
            extrasMenu.add(new JSeparator());
            extrasMenu.add(getUpdateSoftwareItem());
            // The getter returns null on platforms other than Windows and macOS, so the toggle is
            // left out there. The second call in the add just returns the cached item.
            if (getToggleAutomaticUpdatesItem() != null)
            {
                extrasMenu.add(getToggleAutomaticUpdatesItem());
            }
            extrasMenu.add(getCopyExamplesFilesItem());
            extrasMenu.add(new JSeparator());
            extrasMenu.add(getSprachwahlItem());
            extrasMenu.add(getPreferencesItem());
            extrasMenu.add(new JSeparator());
            extrasMenu.add(getSchaetzungItem());
            extrasMenu.add(getRentenItem());
            extrasMenu.add(getCompareCasesItem());
            extrasMenu.add(getCalculatorItem());
            extrasMenu.add(getAufgabenItem());
            extrasMenu.getPopupMenu().addPopupMenuListener(new PopupMenuListener()
            {

                public void popupMenuWillBecomeVisible(PopupMenuEvent e)
                {
                    // Re-reads the automatic-updates preference on each opening. A change made
                    // elsewhere then shows in the toggle before the user sees it.
                    LeonardoApplication app = documentWindow.getLeonardoApplication();
                    String automaticUpdatesAllowed = app.getPreferences().getString("automaticUpdatesAllowed", null);
                    // Only the exact string "Yes" counts as allowed. A missing key (null), "no",
                    // or any other spelling shows as unchecked.
                    boolean value = "Yes".equals(automaticUpdatesAllowed);

                    // The toggle field stays null on platforms without the item, so the check is
                    // required here.
                    if (DocumentWindowMenuBar.this.toggleAutomaticUpdatesItem != null)
                    {
                        DocumentWindowMenuBar.this.toggleAutomaticUpdatesItem.setSelected(value);
                    }
                    // Example cases can only be copied when the service allows it; this is
                    // rechecked on each opening.
                    DocumentWindowMenuBar.this.copyExamplesFilesItem.setEnabled(app.getExampleCasesCopyService().canExampleCasesBeCopied());
                    DocumentWindowMenuBar.this.updateMenusPrivileges();
                    // Recolours the task icon from the manager's current state, in case no change
                    // event arrived.
                    updateAufgabenIcon();
                }

                public void popupMenuWillBecomeInvisible(PopupMenuEvent e)
                {
                    // Not used

                }

                public void popupMenuCanceled(PopupMenuEvent e)
                {
                    // Not used

                }
            });

        }

        return extrasMenu;
    }

    JMenu getFontSizeMenu()
    {
        if (fontSizeMenu == null)
        {
            fontSizeMenu = new JMenu();
            fontSizeGroup = new ButtonGroup();
            fontSizeMenu.setName("fontSizeMenu");
            fontSizeMenu.setText(DocWindowMessages.getString("fontSizemenu"));
            // On platforms other than Windows and macOS, getBigFontItem returns null. The font
            // submenu then stays empty, because the normal item is added only inside this branch.
            if (getBigFontItem() != null)
            {
                fontSizeMenu.add(getBigFontItem());
                fontSizeMenu.add(getNormalFontItem());
            }
        }
        return fontSizeMenu;
    }

    IFMenuItem getLocalHistoryItem()
    {
        if (localHistoryItem == null)
        {
            localHistoryItem = new IFMenuItem();
            localHistoryItem.setName("localHistoryItem");
            localHistoryItem.setText(DocWindowMessages.getString("filemenu.localHistory"));
            // Its enablement is driven by updateMenusPrivileges from
            // documentWindow.hasLocalHistory; the bar attaches no handler here.
            localHistoryItem.setActionCommand("LOCAL_HISTORY");
            localHistoryItem.setIcon(Images.VERSION_HISTORY_ICON);
        }
        return localHistoryItem;
    }

    /**
     * Lazily creates one separator and returns that same instance on every call, so the separator
     * placed before the quit item in the File menu is the one returned.
     */
    public Component getFileNameSeparator()
    {
        if (jseparator1 == null)
        {
            jseparator1 = new JSeparator();
        }
        return jseparator1;
    }

    JMenu getWindowMenu()
    {
        if (windowMenu == null)
        {
            windowMenu = new JMenu();

            windowMenu.setName("WindowMenu");
            windowMenu.setText(DocWindowMessages.getString("windowmenu"));
            // The case manager item, the novice item and the separator form the three fixed
            // entries. The loops in documentWindowRemoved and docWindowTitleChanged skip them by
            // starting at index 3.
            windowMenu.add(getCaseManagerItem());
            windowMenu.add(getNoviceItem());
            windowMenu.add(new JSeparator());
        }

        return windowMenu;
    }

    /**
     * A {@link DocumentWindow} was added. <br>
     * Add the JMenuItem to the window menu.
     */
    public void documentWindowAdded(DocumentWindow dw)
    {
        // The bar never lists its own window. The ExtendedMenuItem check prevents a second entry
        // when the same window is announced twice, for example by handleOpenWindows and by a later
        // add notification.
        if (dw != documentWindow)
        {
            if (!ExtendedMenuItem.isDocumentWindowInWindowMenu(windowMenu, dw))
            {
                ExtendedMenuItem menuItem = new ExtendedMenuItem(dw.getTitle(), dw);
                menuItem.addActionListener(e -> {
                    // Restores a minimized window first, because toFront alone does not bring back
                    // an iconified frame.
                    dw.setState(Frame.NORMAL); // deminimalize
                    dw.toFront();
                });
                menuItem.setActionCommand("toFront");
                windowMenu.add(menuItem);
            }
        }
    }

    /**
     * A {@link DocumentWindow} was removed.<br>
     * Remove the corresponding item from the window menu.
     */
    public void documentWindowRemoved(DocumentWindow dw)
    {
        JMenuItem item;
        ExtendedMenuItem extendedItem;
        int count = windowMenu.getItemCount();
        // Scans from index 3 past the fixed entries. getItem returns null for separators, which
        // the instanceof test skips. The bound is read before removal, but the break right after
        // remove keeps the loop from using the stale count.
        for (int i = 3; i < count; i++)
        {
            item = windowMenu.getItem(i);

            if (item instanceof ExtendedMenuItem)
            {
                extendedItem = (ExtendedMenuItem) item;
                // Matches by identity, so only the entry created for exactly this window is
                // removed. If the window has no entry, nothing changes.
                if (dw == extendedItem.getDw())
                {
                    windowMenu.remove(item);
                    break;
                }
            }
        }
    }

    /**
     * Sets the text of the menu item, which is associated with this document
     * window.
     */
    public void docWindowTitleChanged(String newTitle, DocumentWindow dw)
    {
        JMenuItem item;
        ExtendedMenuItem extendedItem;
        int count = windowMenu.getItemCount();
        // Same scan as documentWindowRemoved. Only the first entry tied to the window is renamed,
        // and an unknown window is ignored.
        for (int i = 3; i < count; i++)
        {
            item = windowMenu.getItem(i);
            if (item instanceof ExtendedMenuItem)
            {
                extendedItem = (ExtendedMenuItem) item;
                if (extendedItem.getDw() == dw)
                {
                    item.setText(newTitle);
                    break;
                }
            }
        }
    }

    /**
     * The "Dokumentation" menu.
     */
    JMenu getDocumentationMenu()
    {
        if (documentationMenu == null)
        {
            documentationMenu = new JMenu();

            documentationMenu.setName("DocumentationMenu");
            documentationMenu.setText(DocWindowMessages.getString("documentation.title"));
            // The documentation items get no action command or listener here; their enablement is
            // set by handleHelpMenuItems.
            documentationMenu.setActionCommand("");
            documentationMenu.add(getSentencesItem());
            documentationMenu.add(getLawsItem());
            documentationMenu.add(getLiteratureItem());
            documentationMenu.add(getTablesItem());
        }

        return documentationMenu;
    }

    /**
     * The "Hilfe" menu.
     */
    @Override
    public JMenu getHelpMenu()
    {
        if (helpMenu == null)
        {
            helpMenu = new JMenu();

            helpMenu.setName("HelpMenu");
            helpMenu.setText(DocWindowMessages.getString("help.title"));
            helpMenu.setActionCommand("");
            helpMenu.add(getSubjectHelpItem());
            helpMenu.add(getDirectHelpItem());

            helpMenu.add(new JSeparator());

            helpMenu.add(getLeoLinkItem());

            helpMenu.add(new JSeparator());

            helpMenu.add(getInfoItem());
            // License queries are evaluated once, when the menu is first built; later license
            // changes do not add or remove these items.
            boolean hasProduct = LeonardoLicenseFacade.hasProduct();

            if (hasProduct)
            {
                helpMenu.add(getLicenseDataItem());
            }

            boolean isStandard = LeonardoLicenseFacade.isStandard();
            boolean isDetachConfigurable = LeonardoLicenseFacade.isDetachConfigurable();

            // The management item needs a product plus either condition. For example, hasProduct
            // true, isStandard false and isDetachConfigurable true adds both license items. With
            // hasProduct false, neither is added, whatever the other two flags are.
            if (hasProduct && (isStandard || isDetachConfigurable))
            {
                helpMenu.add(getLicenseManagementItem());
            }

            helpMenu.add(getSupportItem());
        }

        return helpMenu;
    }

    /**
     * Lazily created and cached like getFileNameSeparator. The help menu built in this class adds
     * its own new separators, not this one.
     */
    public java.awt.Component getHelpMenuSeparator()
    {
        if (jseparator2 == null)
        {
            jseparator2 = new JSeparator();
        }
        return jseparator2;
    }

    private IFMenuItem getSaveItem()
    {
        if (saveItem == null)
        {
            saveItem = new IFMenuItem();
            saveItem.setName("SaveItem");
            saveItem.setText(DocWindowMessages.getString("filemenu.save"));
            saveItem.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_S, InputEvent.CTRL_DOWN_MASK));
            // As with most items here, only the action command is set; the bar attaches no
            // handler, and the command string identifies the item to whichever listener handles
            // it.
            saveItem.setActionCommand("SAVE");
            saveItem.setIcon(Images.SAVE_ICON);
        }

        return saveItem;
    }

    private IFMenuItem getUpdateSoftwareItem()
    {
        if (updateSoftwareItem == null)
        {
            updateSoftwareItem = new IFMenuItem();
            updateSoftwareItem.setName("updateSoftwareItem");
            updateSoftwareItem.setText(DocWindowMessages.getString("filemenu.updateSoftware"));
            updateSoftwareItem.setActionCommand("updateSoftware");
            // set enabled false if softwareupdates is not configured
            String softwareUpdatesUrl = AutomaticSoftwareUpdatesInformationContainer.getSoftwareUpdaterUrl();
            if (softwareUpdatesUrl == null)
            {
                updateSoftwareItem.setEnabled(false);
            }
        }

        return updateSoftwareItem;
    }

    private IFMenuItem getCopyExamplesFilesItem()
    {
        if (copyExamplesFilesItem == null)
        {
            copyExamplesFilesItem = new IFMenuItem();
            copyExamplesFilesItem.setName("copyExamplesFilesItem");
            copyExamplesFilesItem.setText(DocWindowMessages.getString("extrasmenu.copyExamplesFilesItem"));
            copyExamplesFilesItem.setActionCommand("copyExampleFiles");
        }

        return copyExamplesFilesItem;
    }

    private IFMenuItem getSprachwahlItem()
    {
        if (sprachwahlItem == null)
        {
            sprachwahlItem = new IFMenuItem();
            sprachwahlItem.setText(DocWindowMessages.getString("sprachwahl.titel"));
            // Any language other than "fr" is treated as "de" for the icon choice. For example, a
            // default locale of "it" or "en" shows the German icon.
            String sprache = Locale.getDefault().getLanguage();
            if (!"fr".equals(sprache))
            {
                sprache = "de";
            }
            sprachwahlItem.setIcon("fr".equals(sprache) ? Images.LANGUAGE_FR_ICON : Images.LANGUAGE_DE_ICON);

            sprachwahlItem.setActionCommand("SPRACHE");
        }

        return sprachwahlItem;
    }

    private IFMenuItem getPreferencesItem()
    {
        if (preferencesItem == null)
        {
            preferencesItem = new IFMenuItem();
            preferencesItem.setName("PreferencesItem");
            preferencesItem.setText(CaseMgrMessages.getString("editmenu.preferences"));
            preferencesItem.setIcon(Images.EINSTELLUNG_ICON);
            preferencesItem.setActionCommand("PREFS");
        }

        return preferencesItem;
    }

    private IFMenuItem getSchaetzungItem()
    {
        if (schaetzungItem == null)
        {
            schaetzungItem = new IFMenuItem();
            schaetzungItem.setIcon(Images.SIMPLIFIKATOR_ICON);
            schaetzungItem.setActionCommand("SCHAETZUNG");
            schaetzungItem.setName("SchaetzungButton");
            schaetzungItem.setText(LeonardoMessages.getString("tooltip.schaetzung"));
        }

        return schaetzungItem;
    }

    private IFMenuItem getRentenItem()
    {
        if (rentenItem == null)
        {
            rentenItem = new IFMenuItem();
            rentenItem.setName("RentenItem");
            rentenItem.setText(DocWindowMessages.getString("rentenloesung"));
            rentenItem.setActionCommand("RENTEN");
            rentenItem.setIcon(Images.RENTEN_LOESUNG_ICON);
        }

        return rentenItem;
    }

    private IFMenuItem getCompareCasesItem()
    {
        if (compareCasesItem == null)
        {
            compareCasesItem = new IFMenuItem();
            compareCasesItem.setName("CompareCasesItem");
            compareCasesItem.setText(DocWindowMessages.getString("compareCases"));
            compareCasesItem.setActionCommand("COMPARE_CASES");
            compareCasesItem.setIcon(Images.COMPARE_CASES_ICON);
        }

        return compareCasesItem;
    }

    private IFMenuItem getCalculatorItem()
    {
        if (calculatorItem == null)
        {
            calculatorItem = new IFMenuItem();
            calculatorItem.setName("CalculatorItem");
            calculatorItem.setText(LeonardoMessages.getString("tooltip.calculator"));
            calculatorItem.setActionCommand("CALCULATOR");
            calculatorItem.setIcon(Images.CALCULATOR_ICON);
        }

        return calculatorItem;
    }

    /**
     * Starts with the green icon; updateAufgabenIcon later swaps it for red or yellow depending on
     * the manager's tasks.
     */
    private IFMenuItem getAufgabenItem()
    {
        if (aufgabenItem == null)
        {
            aufgabenItem = new IFMenuItem();
            aufgabenItem.setActionCommand("AUFGABEN");
            aufgabenItem.setText(DialogMessages.getString("aufgaben"));
            aufgabenItem.setIcon(Images.ORGANISATOR_GREEN_ICON);
        }

        return aufgabenItem;
    }

    private IFMenuItem getSaveAsItem()
    {
        if (saveAsItem == null)
        {
            saveAsItem = new IFMenuItem();
            saveAsItem.setName("SaveAsItem");
            saveAsItem.setText(DocWindowMessages.getString("filemenu.saveas"));
            saveAsItem.setActionCommand("SAVE_AS");
        }

        return saveAsItem;
    }

    private IFMenuItem getEmailItem()
    {
        if (emailItem == null)
        {
            emailItem = new IFMenuItem();
            emailItem.setName("EmailItem");
            emailItem.setText(DocWindowMessages.getString("file.email"));
            emailItem.setActionCommand("EMAIL");
        }

        return emailItem;
    }

    private IFMenuItem getShowInExplorerItem()
    {
        if (showInExplorerItem == null)
        {
            showInExplorerItem = new IFMenuItem();
            showInExplorerItem.setName("showInExplorerItem");
            // The label depends on the platform: one text key on Windows, the other on every other
            // platform, macOS included.
            showInExplorerItem.setText(IFPlatformUtils.isWindows() ? DocWindowMessages.getString("file.showInExplorer") : DocWindowMessages.getString("file.showInFinder"));
            showInExplorerItem.setActionCommand("SHOW_IN_EXPLORER");
        }

        return showInExplorerItem;
    }

    /**
     * Returns null on platforms other than Windows and macOS. In that case the field stays null
     * and the platform is re-checked on every call, so each caller must handle null.
     */
    JRadioButtonMenuItem getToggleAutomaticUpdatesItem()
    {
        if (toggleAutomaticUpdatesItem == null)
        {
            if (IFPlatformUtils.isWindows())
            {
                // On Windows the radio item is built with the shared check-box icon; on macOS the
                // default look is used.
                toggleAutomaticUpdatesItem = new JRadioButtonMenuItem(leoCheckBoxMenuItemIcon);
            }
            else if (IFPlatformUtils.isMacOS())
            {
                toggleAutomaticUpdatesItem = new JRadioButtonMenuItem();
            }
            else
            {
                return null;
            }
            toggleAutomaticUpdatesItem.setName("toggleAutomaticUpdatesItem");
            toggleAutomaticUpdatesItem.setText(DocWindowMessages.getString("toggleAutomaticUpdatesItem"));
            toggleAutomaticUpdatesItem.setActionCommand("toggleAutomaticUpdates");
            // Flips the stored preference when clicked. A stored "Yes" becomes "no", and anything
            // else, including a missing key, becomes "Yes". The selection shown is re-synced from
            // the preference when the Extras menu next opens.
            toggleAutomaticUpdatesItem.addActionListener(e -> {
                LeonardoApplication app = documentWindow.getLeonardoApplication();
                String automaticUpdatesAllowed = app.getPreferences().getString("automaticUpdatesAllowed", null);
                boolean oldValue = "Yes".equals(automaticUpdatesAllowed);
                app.getPreferences().setString("automaticUpdatesAllowed", oldValue ? "no" : "Yes");
            });

            // Deferred to a later event-dispatch turn, after this getter has stored the field and
            // returned. updateToggleAutomaticUpdatesMenuItem reads the field directly and so needs
            // it to be assigned.
            SwingUtilities.invokeLater(this::updateToggleAutomaticUpdatesMenuItem);
            // Copies the font of the ordinary update item so the radio item matches its neighbours
            // in the Extras menu.
            toggleAutomaticUpdatesItem.setFont(getUpdateSoftwareItem().getFont());

        }

        return toggleAutomaticUpdatesItem;
    }

    /**
     * Disables the toggle when no updater URL is configured. Otherwise it sets the selection from
     * the preference, where only "Yes" selects it, and skips that when the window has no
     * application yet. It reads toggleAutomaticUpdatesItem directly, so call it only when
     * getToggleAutomaticUpdatesItem has built the item.
     */
    public void updateToggleAutomaticUpdatesMenuItem()
    {
        String softwareUpdaterUrl = AutomaticSoftwareUpdatesInformationContainer.getSoftwareUpdaterUrl();
        if (softwareUpdaterUrl == null)
        {
            toggleAutomaticUpdatesItem.setEnabled(false);
        }
        else
        {
            LeonardoApplication app = documentWindow.getLeonardoApplication();
            if (app != null)
            {
                String automaticUpdatesAllowed = app.getPreferences().getString("automaticUpdatesAllowed", null);
                boolean value = "Yes".equals(automaticUpdatesAllowed);
                toggleAutomaticUpdatesItem.setSelected(value);
            }
        }
    }

    /**
     * Reads the fontSizeGroup and fontSizeMenu fields, so it must run after getFontSizeMenu has
     * created them, as it does when called from there. Returns null on platforms other than
     * Windows and macOS.
     */
    JRadioButtonMenuItem getBigFontItem()
    {
        if (bigFontItem == null)
        {
            if (IFPlatformUtils.isWindows())
            {
                bigFontItem = new JRadioButtonMenuItem(leoCheckBoxMenuItemIcon);
            }
            else if (IFPlatformUtils.isMacOS())
            {
                bigFontItem = new JRadioButtonMenuItem();
            }
            else
            {
                return null;
            }
            bigFontItem.setName("bigFontItem");
            bigFontItem.setText(DocWindowMessages.getString("fontSizeMenu.bigFontItem"));
            // Stores the big-font setting in the application, then applies it to this window's
            // components.
            bigFontItem.addActionListener(e -> {
                LeonardoApplication app = documentWindow.getLeonardoApplication();
                app.setBigFont(true);
                documentWindow.updateComponentsFont(true);
            });
            // The shared ButtonGroup keeps the big and normal items exclusive; selecting one
            // clears the other.
            fontSizeGroup.add(bigFontItem);
            // The initial selection comes from the application's setting in a later event-dispatch
            // turn, not during construction.
            SwingUtilities.invokeLater(() -> {
                LeonardoApplication app = documentWindow.getLeonardoApplication();
                bigFontItem.setSelected(app.isBigFont());
            });
            bigFontItem.setFont(fontSizeMenu.getFont());
        }

        return bigFontItem;
    }

    /**
     * Mirror of getBigFontItem with the opposite setting. It is only added to the menu when the
     * big item exists, and both return null on the same platforms.
     */
    JRadioButtonMenuItem getNormalFontItem()
    {
        if (normalFontItem == null)
        {
            if (IFPlatformUtils.isWindows())
            {
                normalFontItem = new JRadioButtonMenuItem(leoCheckBoxMenuItemIcon);
            }
            else if (IFPlatformUtils.isMacOS())
            {
                normalFontItem = new JRadioButtonMenuItem();
            }
            else
            {
                return null;
            }
            normalFontItem.setName("normalFontItem");
            normalFontItem.setText(DocWindowMessages.getString("fontSizeMenu.normalFontItem"));
            normalFontItem.addActionListener(e -> {
                LeonardoApplication app = documentWindow.getLeonardoApplication();
                app.setBigFont(false);
                documentWindow.updateComponentsFont(false);
            });
            fontSizeGroup.add(normalFontItem);
            SwingUtilities.invokeLater(() -> {
                LeonardoApplication app = documentWindow.getLeonardoApplication();
                // Selected exactly when the application is not in big-font mode, so exactly one of
                // the two items starts selected.
                normalFontItem.setSelected(!app.isBigFont());
            });
            normalFontItem.setFont(fontSizeMenu.getFont());
        }

        return normalFontItem;
    }

    private IFMenuItem getSaveScenarioItem()
    {
        if (saveScenarioItem == null)
        {
            saveScenarioItem = new IFMenuItem();
            saveScenarioItem.setName("SaveScenarioItem");
            saveScenarioItem.setText(DocWindowMessages.getString("filemenu.savescenario"));
            saveScenarioItem.setActionCommand("SAVESCEN");
            saveScenarioItem.setIcon(Images.SCENARIO_ICON);
        }

        return saveScenarioItem;
    }

    private IFMenuItem getRemoveScenarioItem()
    {
        if (removeScenarioItem == null)
        {
            removeScenarioItem = new IFMenuItem();
            removeScenarioItem.setName("RemoveScenarioItem");
            removeScenarioItem.setText(DocWindowMessages.getString("filemenu.removescenario"));
            removeScenarioItem.setActionCommand("REMOVESCEN");
        }

        return removeScenarioItem;
    }

    private IFMenuItem getOpenScenarioItem()
    {
        if (openScenarioItem == null)
        {
            openScenarioItem = new IFMenuItem();
            openScenarioItem.setName("OpenScenarioItem");
            openScenarioItem.setText(DocWindowMessages.getString("filemenu.openscenario"));
            openScenarioItem.setActionCommand("OPENSCEN");
        }

        return openScenarioItem;
    }

    private IFMenuItem getCloseItem()
    {
        if (closeItem == null)
        {
            closeItem = new IFMenuItem();
            closeItem.setName("CloseItem");
            closeItem.setText(DocWindowMessages.getString("filemenu.close"));
            closeItem.setActionCommand("CLOSE");
        }

        return closeItem;
    }

    private JMenuItem getAttachmentsItem()
    {
        if (attachmentsItem == null)
        {
            attachmentsItem = new IFMenuItem();
            attachmentsItem.setName("AttachmentsItem");
            attachmentsItem.setText(DocWindowMessages.getString("filemenu.attachments"));
            attachmentsItem.setActionCommand("ATTACHMENTS");
            attachmentsItem.setIcon(Images.ATTACHMENT_WHITE_ICON);
        }

        return attachmentsItem;
    }

    private IFMenuItem getRtfExportItem()
    {
        if (rtfExportItem == null)
        {
            rtfExportItem = new IFMenuItem();
            rtfExportItem.setName("RTFExportItem");
            rtfExportItem.setText(DocWindowMessages.getString("filemenu.rtfexport"));
            rtfExportItem.setActionCommand("RTFEXPORT");
            rtfExportItem.setIcon(Images.RTF_ICON);
        }

        return rtfExportItem;
    }

    private JMenuItem getSuvaImportItem()
    {
        if (suvaImportItem == null)
        {
            suvaImportItem = new IFMenuItem();
            suvaImportItem.setName("SuvaItem");
            suvaImportItem.setText(SuvaMessages.getString("filemenu.suvaimport"));
            suvaImportItem.setActionCommand("SUVAIMPORT");
        }

        return suvaImportItem;
    }

    private JMenuItem getVertigoItem()
    {
        if (vertigoItem == null)
        {
            vertigoItem = new IFMenuItem();
            vertigoItem.setName("vertigoItem");
            vertigoItem.setText(LeonardoMessages.getString("filemenu.vertigo"));
            vertigoItem.setIcon(Images.VERTIGO_ICON);
            vertigoItem.setActionCommand("VERTIGO");
        }

        return vertigoItem;
    }

    /**
     * Returns the printItem property value.
     */
    private IFMenuItem getPrintItem()
    {
        if (printItem == null)
        {
            printItem = new IFMenuItem();
            printItem.setName("PrintItem");
            printItem.setText(DocWindowMessages.getString("filemenu.print"));
            printItem.setActionCommand("PRINT");
            printItem.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_P, InputEvent.CTRL_DOWN_MASK));
            printItem.setIcon(Images.PRINT_ICON);
        }

        return printItem;
    }

    /**
     * Shares the print icon with getPrintItem but has its own action command "PRINTONE" and no
     * accelerator.
     */
    private IFMenuItem getPrintOneItem()
    {
        if (printOneItem == null)
        {
            printOneItem = new IFMenuItem();
            printOneItem.setName("PrintItem1");
            printOneItem.setText(DocWindowMessages.getString("filemenu.printone"));
            printOneItem.setActionCommand("PRINTONE");
            printOneItem.setIcon(Images.PRINT_ICON);
        }

        return printOneItem;
    }

    /**
     * Public so the quit item can be reached from outside the bar. The File menu adds it last,
     * after the cached separator.
     */
    public IFMenuItem getQuitItem()
    {
        if (quitItem == null)
        {
            quitItem = new IFMenuItem();
            quitItem.setName("QuitItem");
            quitItem.setText(DocWindowMessages.getString("filemenu.quit"));
            quitItem.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_Q, InputEvent.CTRL_DOWN_MASK));
            quitItem.setActionCommand("QUIT");
        }

        return quitItem;
    }

    private IFMenuItem getCaseManagerItem()
    {
        if (caseManagerItem == null)
        {
            caseManagerItem = new IFMenuItem();
            caseManagerItem.setName("CaseManagerItem");
            caseManagerItem.setText(DocWindowMessages.getString("windowmenu.casemanager"));
            caseManagerItem.setActionCommand("TABLE_CASEMANAGER");
        }

        return caseManagerItem;
    }

    private IFMenuItem getNoviceItem()
    {
        if (noviceItem == null)
        {
            noviceItem = new IFMenuItem();
            noviceItem.setName("NoviceItem");
            noviceItem.setText(DocWindowMessages.getString("Startdialog"));
            noviceItem.setActionCommand("NOVICE");
        }

        return noviceItem;
    }

    IFMenuItem getSentencesItem()
    {
        if (sentencesItem == null)
        {
            sentencesItem = new IFMenuItem();
            sentencesItem.setName("SentencesItem");
            sentencesItem.setIcon(Images.URTEILE_ICON);
            sentencesItem.setText(DocWindowMessages.getString("help.sentences"));
            // Text is placed to the right of the icon. The other documentation and help items do
            // the same.
            sentencesItem.setHorizontalTextPosition(SwingConstants.RIGHT);
        }

        return sentencesItem;
    }

    IFMenuItem getLawsItem()
    {
        if (lawsItem == null)
        {
            lawsItem = new IFMenuItem();
            lawsItem.setName("LawsItem");
            lawsItem.setIcon(Images.LAWS_ICON);
            lawsItem.setText(DocWindowMessages.getString("help.laws"));
            lawsItem.setHorizontalTextPosition(SwingConstants.RIGHT);
        }

        return lawsItem;
    }

    IFMenuItem getLiteratureItem()
    {
        if (literatureItem == null)
        {
            literatureItem = new IFMenuItem();
            literatureItem.setName("LiteratureItem");
            literatureItem.setIcon(Images.LITERATUR_ICON);
            literatureItem.setText(DocWindowMessages.getString("help.literature"));
            literatureItem.setHorizontalTextPosition(SwingConstants.RIGHT);
        }

        return literatureItem;
    }

    IFMenuItem getTablesItem()
    {
        if (tablesItem == null)
        {
            tablesItem = new IFMenuItem();
            tablesItem.setName("TablesItem");
            tablesItem.setIcon(Images.TABLES_ICON);
            tablesItem.setText(DocWindowMessages.getString("help.tables"));
            tablesItem.setHorizontalTextPosition(SwingConstants.RIGHT);
        }

        return tablesItem;
    }

    IFMenuItem getSubjectHelpItem()
    {
        if (subjectHelpItem == null)
        {
            // Anonymous subclass whose paint re-evaluates enablement from the application each
            // time it is drawn. The item therefore reflects the current state whenever the Help
            // menu shows it.
            subjectHelpItem = new IFMenuItem()
            {

                @Override
                public void paint(final Graphics g)
                {
                    // Enablement is updated after painting. A change takes visible effect on the
                    // next repaint of the item.
                    super.paint(g);
                    // update the enablement just before the
                    // help menu is shown
                    subjectHelpItem.setEnabled(documentWindow.getLeonardoApplication().isAnleitungHelpOK());
                }
            };
            subjectHelpItem.setName("SubjectHelpItem");
            subjectHelpItem.setIcon(Images.ANLEITUNG_ICON);
            subjectHelpItem.setText(DocWindowMessages.getString("help.subject"));
            subjectHelpItem.setHorizontalTextPosition(SwingConstants.RIGHT);
        }

        return subjectHelpItem;
    }

    IFMenuItem getDirectHelpItem()
    {
        if (directHelpItem == null)
        {
            directHelpItem = new IFMenuItem()
            {

                @Override
                public void paint(final Graphics g)
                {
                    super.paint(g);
                    // update the enablement just before the
                    // help menu is shown
                    directHelpItem.setEnabled(documentWindow.getLeonardoApplication().isDirectHelpOK());
                }
            };
            directHelpItem.setName("DirectHelpItem");
            directHelpItem.setIcon(Images.DIRECT_HELP_ICON);
            directHelpItem.setText(DocWindowMessages.getString("help.direct"));
            directHelpItem.setHorizontalTextPosition(SwingConstants.RIGHT);
        }

        return directHelpItem;
    }

    /**
     * Sets enablement for both help items and all four documentation items from the application in
     * one pass. The six fields are read directly, so they must already exist, which the
     * constructor ensures by building both menus.
     */
    public void handleHelpMenuItems()
    {
        LeonardoApplication app = documentWindow.getLeonardoApplication();
        directHelpItem.setEnabled(app.isDirectHelpOK());
        subjectHelpItem.setEnabled(app.isAnleitungHelpOK());
        lawsItem.setEnabled(app.isGesetzeHelpOK());
        literatureItem.setEnabled(app.isLiteraturHelpOK());
        tablesItem.setEnabled(app.isTabellenHelpOK());
        sentencesItem.setEnabled(app.isUrteileHelpOK());
    }

    /**
     * Fills the Window menu with every other open DocumentWindow among the application's frames.
     * documentWindowAdded skips duplicates, so calling this again adds no second entries.
     */
    public void handleOpenWindows()
    {
        Enumeration<Frame> docs = documentWindow.getLeonardoApplication().getOpenFrames();
        Frame frame;
        while (docs.hasMoreElements())
        {
            frame = docs.nextElement();
            // Only DocumentWindow frames get an entry; other open frames are ignored.
            if (frame instanceof DocumentWindow)
            {
                DocumentWindow dw = (DocumentWindow) frame;
                if (dw != documentWindow)
                {
                    documentWindowAdded(dw);
                }
            }
        }
    }

    IFMenuItem getInfoItem()
    {
        if (infoItem == null)
        {
            infoItem = new IFMenuItem();
            infoItem.setName("InfoItem");
            infoItem.setIcon(Images.INFO_ICON);
            infoItem.setText(DocWindowMessages.getString("help.info"));
            infoItem.setHorizontalTextPosition(SwingConstants.RIGHT);
            infoItem.setActionCommand("ABOUT");
        }

        return infoItem;
    }

    IFMenuItem getLicenseDataItem()
    {
        if (licenseDataItem == null)
        {
            licenseDataItem = new IFMenuItem();
            licenseDataItem.setName("licenseDataItem");
            licenseDataItem.setText(DocWindowMessages.getString("help.licenseData"));
            licenseDataItem.setHorizontalTextPosition(SwingConstants.RIGHT);
            licenseDataItem.setActionCommand("LICENSE_DATA");
        }

        return licenseDataItem;
    }

    IFMenuItem getLicenseManagementItem()
    {
        if (licenseManagementItem == null)
        {
            licenseManagementItem = new IFMenuItem();
            licenseManagementItem.setName("licenseManagementItem");
            licenseManagementItem.setText(DocWindowMessages.getString("help.licenseManagement"));
            licenseManagementItem.setHorizontalTextPosition(SwingConstants.RIGHT);
            licenseManagementItem.setActionCommand("LICENSE_MANAGEMENT");
        }

        return licenseManagementItem;
    }

    IFMenuItem getSupportItem()
    {
        if (supportItem == null)
        {
            supportItem = new IFMenuItem();
            supportItem.setName("licenseSupportItem");
            supportItem.setText(DocWindowMessages.getString("help.licenseSupport"));
            supportItem.setHorizontalTextPosition(SwingConstants.RIGHT);
            supportItem.setActionCommand("SUPPORT");
        }

        return supportItem;
    }

    public IFMenuItem getLeoLinkItem()
    {
        if (leoLinkItem == null)
        {
            leoLinkItem = new IFMenuItem();
            leoLinkItem.setName("leoLinkItem");
            leoLinkItem.setIcon(Images.ONLINE16_ICON);
            leoLinkItem.setText(LeonardoMessages.getString("leonardoOnline"));
            leoLinkItem.setHorizontalTextPosition(SwingConstants.RIGHT);
            leoLinkItem.setActionCommand("ONLINE");
        }

        return leoLinkItem;
    }

    /**
     * Stores the manager for later icon updates and registers this bar for task change events,
     * which arrive through aufgabeChanged.
     */
    public void updateExtrasMenu(ObjectSpaceManager fManager)
    {
        manager = fManager;
        manager.addAufgabenListener(this);
        // For a case kind of 1, the two calculation items are hidden; for any other kind, their
        // visibility is left as it is.
        if (fManager.getCaseKind() == 1)
        {
            getSchaetzungItem().setVisible(false);
            getRentenItem().setVisible(false);
        }

    }

    /**
     * Expired tasks take precedence over unfinished ones. For example, a manager with one expired
     * and one unfinished task shows red, only unfinished tasks show yellow, and otherwise green.
     * The layout is validated even when no manager is set.
     */
    private void updateAufgabenIcon()
    {
        if (manager != null)
        {
            if (AufgabenUtils.hasExpiredAufgaben(manager))
            {// some aufgaben are expired
                aufgabenItem.setIcon(Images.ORGANISATOR_RED_ICON);
            }
            else if (AufgabenUtils.hasNotErledigtAufgaben(manager))
            { // some aufgaben are unfinished
                aufgabenItem.setIcon(Images.ORGANISATOR_YELLOW_ICON);
            }
            else
            { // All Aufgaben are executed
                aufgabenItem.setIcon(Images.ORGANISATOR_GREEN_ICON);
            }
        }
        this.validate();
    }

    /**
     * Called for task changes from the manager registered in updateExtrasMenu; it recomputes the
     * icon from the manager's whole state, not from the event.
     */
    @Override
    public void aufgabeChanged(CaseEvent ev)
    {
        updateAufgabenIcon();
    }

    /**
     * Reads the current focus owner, which the non-focusable Edit menu leaves on the text
     * component. Copy is enabled for any selection, cut for a selection in an editable field, and
     * paste for an editable field with clipboard contents. For example, a read-only field with
     * selected text enables copy only.
     */
    private void handlePopupMenuWillBecomeVisible()
    {
        // All three are first disabled so that any early return below leaves them disabled, as
        // when the focus is outside a text component.
        copyItem.setEnabled(false);
        cutItem.setEnabled(false);
        pasteItem.setEnabled(false);
        KeyboardFocusManager fm = KeyboardFocusManager.getCurrentKeyboardFocusManager();
        Component comp = fm.getFocusOwner();

        if (!(comp instanceof JTextComponent))
        {
            return;
        }

        JTextComponent textComponent = (JTextComponent) comp;
        // A disabled text component gets no clipboard items at all, even with a selection.
        if (comp.isEnabled())
        {
            String txt = textComponent.getSelectedText();
            // getSelectedText returns null when nothing is selected, so a caret without a
            // selection enables neither copy nor cut.
            if (txt != null)
            {
                copyItem.setEnabled(true);
                if (textComponent.isEditable())
                {
                    cutItem.setEnabled(true);
                }
            }
            Clipboard clipboard = Toolkit.getDefaultToolkit().getSystemClipboard();
            // The system clipboard may be null here. Contents are requested with the component as
            // requestor, and any non-null contents enable paste, whatever their data flavor.
            if ((comp.isEnabled()) && (textComponent.isEditable()) && (clipboard != null) && (clipboard.getContents(comp) != null))
            {
                pasteItem.setEnabled(true);
                // The nested invokeLater postpones the caret change by two event-dispatch turns,
                // so it runs after the popup has been shown. This caret freeze only happens when
                // paste was enabled.
                SwingUtilities.invokeLater(() -> {
                    // Needed for the second click on a
                    // text
                    // controls.
                    // The Caret will start from the position
                    // of the first click, it's not
                    // displayed
                    // so we turn it on again for
                    // visibility. When the context menu is
                    // visible, the text component that sent
                    // it should lose its focus. So we need
                    // to
                    // store the values of caretRate and
                    // component, them when the menu is no
                    // longer
                    // displayed the rate needs to be set
                    // back to whatever it was before.
                    SwingUtilities.invokeLater(() -> {
                        textComponent.getCaret().setVisible(true);
                        // Saves the current rate before overwriting it. The popup close or cancel
                        // handler then restores it on savedTextComponent.
                        defaultBlinkRate = textComponent.getCaret().getBlinkRate();
                        savedTextComponent = textComponent;
                        // A blink rate of 0 stops blinking and keeps the made-visible caret steady
                        // while the popup is open.
                        textComponent.getCaret().setBlinkRate(0);
                    });
                });
            }
        }
    }
}
