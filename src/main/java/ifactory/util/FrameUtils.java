/*
 * Positions windows on screen and persists window and table layout as IFPreferencesModel string
 * lists of integers. Each save method writes a list under a key and the matching restore method
 * reads it back by position, so every save/restore pair must agree on the list layout. Window and
 * location restores first check that the saved top-left corner lies on an attached raster screen.
 */
package ifactory.util;

import com.calbetra.model.IFPreferencesModel;
import com.calbetra.util.IFPlatformUtils;

import java.awt.Component;
import java.awt.Dimension;
import java.awt.Frame;
import java.awt.GraphicsConfiguration;
import java.awt.GraphicsDevice;
import java.awt.GraphicsEnvironment;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.Toolkit;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JTable;

/**
 * Frame utilities.
 *
 * @task.description Includes UI related utility methods for centering, save/load to preferences, etc.
 */
public final class FrameUtils {

    private FrameUtils() {
    }
    // ================================= Utility Methods
    public static void center(Component owner, Component compToLocate) {
        // Centers on the owner, or on the primary screen when the owner is null, then pulls the
        // result back toward the visible area; a 400x300 dialog over an 800x600 owner at (100, 50)
        // is placed at (300, 200).
        Dimension lMySize = compToLocate.getSize();
        Dimension lOwnerSize = null;
        Dimension lScreenSize = Toolkit.getDefaultToolkit().getScreenSize();
        if (owner != null) {
            lOwnerSize = owner.getSize();
            int ownerCenterX = owner.getLocation().x + lOwnerSize.width / 2;
            int ownerCenterY = owner.getLocation().y + lOwnerSize.height / 2;
            //Locate the new dialog centered relative to the dialog's parent.
            compToLocate.setLocation(ownerCenterX - lMySize.width / 2, ownerCenterY - lMySize.height / 2);
        } else {
            lOwnerSize = Toolkit.getDefaultToolkit().getScreenSize();
            compToLocate.setLocation((lOwnerSize.width / 2) - lMySize.width / 2, (lOwnerSize.height / 2)
                    - lMySize.height / 2);
        }
        //------------------------Adjust the position if it goes off screen -----------------//
        Point point = compToLocate.getLocation();
        GraphicsEnvironment environment = GraphicsEnvironment.getLocalGraphicsEnvironment();
        GraphicsDevice[] devices = environment.getScreenDevices();
        // Starting at zero and taking the minimum over every device's origin gives the
        // top-left-most corner of the desktop, which is negative when a monitor sits left of or
        // above the primary one.
        int minX = 0;
        int minY = 0;
        if (devices != null) {
            for (GraphicsDevice device : devices) {
                Rectangle bounds = device.getDefaultConfiguration().getBounds();
                minX = Math.min(minX, bounds.x);
                minY = Math.min(minY, bounds.y);
            }
        }
        // Top and left are kept at least 10 pixels inside that corner; the bottom check below uses
        // the updated y.
        if (point.y < 10 + minY) {
            point.y = 10 + minY;
            compToLocate.setLocation(point);
        }
        if (point.x < 10 + minX) {
            point.x = 10 + minX;
            compToLocate.setLocation(point);
        }
        // The bottom test uses only the primary screen height from Toolkit; an overflowing window
        // moves to y 0 and its height is capped at 40 pixels less, so a 1200-high dialog on a 1080
        // screen becomes 1040 high.
        if (point.y + lMySize.height > lScreenSize.height) {
            point.y = 0;
            compToLocate.setLocation(point);
            Dimension dim = compToLocate.getSize();
            compToLocate.setSize(new Dimension(dim.width, Math.min(lScreenSize.height - 40, dim.height)));
        }
    }

    // =========================== Save/Reset Methods
    public static void saveFrameInPreferences(Frame frame, IFPreferencesModel prefs, String key, boolean locationOnly) {
        // The list is x and y, plus width, height and extended state unless locationOnly, so it
        // holds two or five entries; a null frame writes nothing and leaves any earlier value
        // under the key.
        if (frame != null) {
            Rectangle rect = frame.getBounds();
            ArrayList<String> frameData = new ArrayList<String>();
            frameData.add(String.valueOf(rect.x));
            frameData.add(String.valueOf(rect.y));
            if (!locationOnly) {
                frameData.add(String.valueOf(rect.width));
                frameData.add(String.valueOf(rect.height));
                frameData.add(String.valueOf(frame.getExtendedState()));
            }
            prefs.setStringList(key, frameData);
        }
    }

    public static void saveDialogInPreferences(JDialog dialog, IFPreferencesModel prefs, String key, boolean locationOnly) {
        if (dialog != null) {
            Rectangle rect = dialog.getBounds();
            ArrayList<String> dialogData = new ArrayList<String>();
            dialogData.add(String.valueOf(rect.x));
            dialogData.add(String.valueOf(rect.y));
            // Dialogs store no state entry, so their list has two or four entries.
            if (!locationOnly) {
                dialogData.add(String.valueOf(rect.width));
                dialogData.add(String.valueOf(rect.height));
            }
            prefs.setStringList(key, dialogData);
        }
    }

    public static void saveTableInPreferences(JTable table, IFPreferencesModel prefs, String key) {
        if (table != null) {
            int columnCount = table.getModel().getColumnCount();
            ArrayList<String> widths = new ArrayList<String>();
            for (int i = 0; i < columnCount; i++) {
                // Only positions existing in both the model and the column model are written, so
                // the list length is the smaller count; widths are stored by view position.
                if (i < table.getColumnModel().getColumnCount()) {
                    widths.add(Integer.toString(table.getColumnModel().getColumn(i).getWidth()));
                }
            }
            prefs.setStringList(key, widths);
        }
    }

    public static void saveTableColumnModelIndicesInPreferences(JTable table, IFPreferencesModel prefs, String key) {
        if (table != null) {
            int columnCount = table.getModel().getColumnCount();
            ArrayList<String> indices = new ArrayList<String>();
            for (int i = 0; i < columnCount; i++) {
                if (i < table.getColumnModel().getColumnCount()) {
                    // Stores the model index shown at each view position; after a user drags model
                    // column 2 to the front of a three-column table, the list reads 2, 0, 1.
                    indices.add(Integer.toString(table.getColumnModel().getColumn(i).getModelIndex()));
                }
            }
            prefs.setStringList(key, indices);
        }
    }

    public static void saveTableSortingInfoInPreferences(JTable table, IFPreferencesModel prefs, String key) {
        if (table != null) {
            int columnCount = table.getModel().getColumnCount();
            ArrayList<String> directions = new ArrayList<String>();
            for (int i = 0; i < columnCount; i++) {
                if (i < table.getColumnModel().getColumnCount()) {
                    // The table's model must be a TableSorter, or the cast throws
                    // ClassCastException.
                    directions.add(Integer.toString(((TableSorter) table.getModel()).getSortingStatus(i)));
                }
            }
            prefs.setStringList(key, directions);
        }
    }
    // ============================= Loading methods.
    public static void restoreTable(JTable table, IFPreferencesModel prefs, String key) {
        List<String> columnWidths = prefs.getStringList(key, null);
        if (columnWidths != null) {
            for (int i = 0; i < columnWidths.size(); i++) {
                if (i < table.getColumnModel().getColumnCount()) {
                    // Widths become preferred widths by view position and saved entries past the
                    // current column count are ignored; with no catch here, a non-numeric entry
                    // throws NumberFormatException to the caller.
                    table.getColumnModel().getColumn(i).setPreferredWidth(Integer.valueOf(columnWidths.get(i)).intValue());
                }
            }
        }
    }

    public static void restoreTableColumnModelIndices(JTable table, IFPreferencesModel prefs, String key) {
        List<String> columnIndices = prefs.getStringList(key, null);
        if (columnIndices != null) {
            for (int i = 0; i < columnIndices.size(); i++) {
                if (i < table.getColumnModel().getColumnCount()) {
                    // The header is reset from the model's name for the restored index, so each
                    // column is labelled with the data it now shows.
                    table.getColumnModel().getColumn(i).setModelIndex(Integer.valueOf(columnIndices.get(i)).intValue());
                    table.getColumnModel().getColumn(i)
                            .setHeaderValue(table.getModel().getColumnName(Integer.valueOf(columnIndices.get(i)).intValue()));
                }
            }
        }
    }

    public static void restoreTableSortingInfo(JTable table, IFPreferencesModel prefs, String key) {
        List<String> columnSortingDirections = prefs.getStringList(key, null);
        if (columnSortingDirections != null) {
            for (int i = 0; i < columnSortingDirections.size(); i++) {
                if (i < table.getColumnModel().getColumnCount()) {
                    // Only the first entry equal to 1 or -1 is acted on, with the opposite sign
                    // passed to doMouseClick, and the method returns right after, so other saved
                    // directions are not replayed.
                    int direction = Integer.parseInt(columnSortingDirections.get(i));
                    if (direction == 1 || direction == -1) {
                        ((TableSorter) table.getModel()).doMouseClick(i, direction == 1 ? -1 : 1);
                        return;
                    }
                }
            }
        }
    }

    /*
     * The visibility of a frame, dialog or location is judged by its
     * top-left corner only, not by the whole bounding rectangle.
     */
    public static void restoreFrameFromPreferences(IFPreferencesModel prefs, String key, JFrame frame) {
        List<String> frameData = prefs.getStringList(key, null);
        if (frameData != null) {
            // Missing entries or bad numbers throw inside the try and are swallowed, leaving the
            // frame untouched; a location-only list has two entries and so fails at index 2 here.
            try {
                int x = Integer.parseInt(frameData.get(0));
                int y = Integer.parseInt(frameData.get(1));
                int width = Integer.parseInt(frameData.get(2));
                int height = Integer.parseInt(frameData.get(3));
                int state = Integer.parseInt(frameData.get(4));
                if (isPointVisible(x, y)) {
                    frame.setBounds(new Rectangle(x, y, width, height));
                    // Iconified frames, and maximized ones on macOS, are restored as normal
                    if (state == Frame.ICONIFIED || IFPlatformUtils.isMacOS() && state == Frame.MAXIMIZED_BOTH) {
                        state = Frame.NORMAL;
                    }
                }
                // This runs even when the corner is off screen: the bounds are then left alone and
                // the saved state is applied without the adjustment above.
                frame.setExtendedState(state);
            } catch (Exception ee) {
            }
        }
    }

    public static void restoreDialogFromPreferences(IFPreferencesModel prefs, String key, JDialog dialog) {
        List<String> dialogData = prefs.getStringList(key, null);
        if (dialogData != null) {
            try {
                int x = Integer.parseInt(dialogData.get(0));
                int y = Integer.parseInt(dialogData.get(1));
                int width = Integer.parseInt(dialogData.get(2));
                int height = Integer.parseInt(dialogData.get(3));
                if (isPointVisible(x, y)) {
                    // An off-screen corner leaves the dialog's bounds unchanged, and a two-entry
                    // location-only list fails at index 2 and is ignored.
                    dialog.setBounds(new Rectangle(x, y, width, height));
                }
            } catch (Exception ee) {
            }
        }
    }

    public static void restoreFrameLocationFromPreferences(IFPreferencesModel prefs, String key, JFrame frame) {
        List<String> frameData = prefs.getStringList(key, null);
        if (frameData != null) {
            try {
                int x = Integer.parseInt(frameData.get(0));
                int y = Integer.parseInt(frameData.get(1));
                if (isPointVisible(x, y)) {
                    // Only the first two entries are read, so both two-entry and five-entry frame
                    // lists work here.
                    frame.setLocation(new Point(x, y));
                }
            } catch (Exception ee) {
            }
        }
    }

    private static boolean isPointVisible(int x, int y) {
        GraphicsEnvironment g = GraphicsEnvironment.getLocalGraphicsEnvironment();
        GraphicsDevice[] devices = g.getScreenDevices();
        // Only raster screens count, and each configuration's bounds are half-open: on a 1920-wide
        // screen at x 0, x 1919 is inside and x 1920 is not.
        for (int i = 0; i < devices.length; i++) {
            if (devices[i].getType() == GraphicsDevice.TYPE_RASTER_SCREEN) {
                GraphicsConfiguration[] configurations = devices[i].getConfigurations();
                for (GraphicsConfiguration cg : configurations) {
                    Rectangle rect = cg.getBounds();
                    if (x >= rect.x && x < (rect.x + rect.width)) {
                        if (y >= rect.y && y < (rect.y + rect.height)) {
                            return true;
                        }
                    }
                }
            }
        }
        return false;
    }

}
