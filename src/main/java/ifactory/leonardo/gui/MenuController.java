/*
 * Connects JMenus to an ObjectSpaceFrame: each item of an added menu forwards its action command
 * to the frame's processCommand with a null target. A menu title may carry an underscore before
 * its mnemonic letter, and the underscore is removed from the text shown. enableCommand switches
 * one item by its command and then recomputes whether that item's menu stays enabled. disconnect
 * unregisters all menus and drops the frame and the window menu.
 */
package ifactory.leonardo.gui;

import com.calbetra.util.IFPlatformUtils;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Enumeration;

import javax.swing.JMenu;
import javax.swing.JMenuItem;
import javax.swing.event.MenuEvent;
import javax.swing.event.MenuListener;

public class MenuController implements ActionListener, MenuListener {

    ObjectSpaceFrame fFrame;
    ArrayList<JMenu> fMenus;
    JMenu fWindowMenu;

    public MenuController(ObjectSpaceFrame frame) {
        super();
        this.fFrame = frame;
        this.fMenus = new ArrayList<>();
    }

    public void actionPerformed(ActionEvent ev) {
        fFrame.processCommand(ev.getActionCommand(), null);
    }

    /**
     * For "_File" the mnemonic becomes 'F' (not set on macOS) and the text becomes "File". Only
     * the first underscore counts, and an underscore in last position is left in place.
     */
    public void activateTitleMnemonic(JMenuItem menu) {
        String lText = menu.getText();
        if (lText != null) {
            int lUnderscoreIndex = lText.indexOf("_");
            if (lUnderscoreIndex != -1 && lUnderscoreIndex < (lText.length() - 1)) {
                if (!IFPlatformUtils.isMacOS()) {
                    menu.setMnemonic(lText.charAt(lUnderscoreIndex + 1));
                }
                lText = lText.substring(0, lUnderscoreIndex)
                        + lText.substring(lUnderscoreIndex + 1, lText.length());
            }
        }
        menu.setText(lText);
    }

    public void addMenu(JMenu menu) {
        activateTitleMnemonic(menu);
        this.fMenus.add(menu);

        menu.addMenuListener(this);
        // Only items present at this call get the listener; items added to the menu later are not
        // wired.
        for (int i = 0; i < menu.getItemCount(); i++) {
            if (menu.getItem(i) != null) {
                menu.getItem(i).addActionListener(this);
            }
        }
    }

    public void disconnect() {
        // The loop ends because removeMenu takes the menu out of fMenus on each pass.
        while (!fMenus.isEmpty()) {
            removeMenu(fMenus.getFirst());
        }
        fFrame = null;
        fWindowMenu = null;
    }

    public void enableCommand(String command, boolean enable) {
        Enumeration<JMenu> i = Collections.enumeration(fMenus);
        while (i.hasMoreElements()) {
            JMenu lMenu = i.nextElement();
            for (int j = 0; j < lMenu.getItemCount(); j++) {
                JMenuItem lItem = lMenu.getItem(j);
                // Stops at the first matching item across all menus, so later items with the same
                // command stay unchanged.
                if (lItem != null
                        && lItem.getActionCommand().equals(command)) {
                    lItem.setEnabled(enable);
                    updateMenuEnabled(lMenu);
                    return;
                }
            }
        }
    }

    public void menuCanceled(MenuEvent ev) {
    }

    public void menuDeselected(MenuEvent ev) {
    }

    public void menuSelected(MenuEvent ev) {
    }

    public void removeMenu(JMenu menu) {
        menu.removeMenuListener(this);
        for (int i = 0; i < menu.getItemCount(); i++) {
            if (menu.getItem(i) != null) {
                menu.getItem(i).removeActionListener(this);
            }
        }
        this.fMenus.remove(menu);
    }

    /**
     * A menu ends up enabled exactly when at least one of its non-null items is enabled.
     * Separators give null from getItem and are skipped.
     */
    public void updateMenuEnabled(JMenu menu) {
        for (int j = 0; j < menu.getItemCount(); j++) {
            JMenuItem lItem = menu.getItem(j);
            if (lItem != null && lItem.isEnabled()) {
                menu.setEnabled(true);
                return;
            }
        }
        menu.setEnabled(false);
    }

}
