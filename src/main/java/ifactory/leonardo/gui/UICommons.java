package ifactory.leonardo.gui;

import com.calbetra.util.IFPlatformUtils;

import java.awt.Graphics2D;
import java.awt.Image;
import java.awt.RenderingHints;
import java.awt.Taskbar;
import java.awt.Toolkit;
import java.awt.Window;
import java.awt.image.BufferedImage;
import java.io.IOException;
import java.io.InputStream;

import javax.imageio.ImageIO;
import javax.swing.Icon;
import javax.swing.ImageIcon;
import javax.swing.UIManager;

/**
 * Common utility methods for Swing UI setup.
 *
 */
public class UICommons {

    public static final String APP_LOGO_PNG = "/images/LEO-Logo.png";

    private static final String[] OPTION_PANE_ICON_KEYS = {
        "OptionPane.warningIcon",
        "OptionPane.errorIcon",
        "OptionPane.informationIcon",
        "OptionPane.questionIcon"
    };

    private UICommons() {
    }

    /**
     * Sets the default LEO application icon as the window icon image.
     *
     * @param window the window to update
     */
    public static void setDefaultIconImage(Window window) {
        setDefaultIconImage(window, APP_LOGO_PNG);
    }

    /**
     * Sets the given resource as the window icon image.
     *
     * @param window the window to update
     * @param resourcePath classpath location of the icon image
     */
    public static void setDefaultIconImage(Window window, String resourcePath) {
        Image icon = Toolkit.getDefaultToolkit().getImage(UICommons.class.getResource(resourcePath));
        window.setIconImage(icon);
    }

    /**
     * Prevents macOS from painting the generic application icon over Swing dialog option pane icons.
     *
     * @throws IOException if the PNG resource cannot be read
     */
    public static void suppressMacOsDialogIconOverlay() throws IOException {
        suppressMacOsDialogIconOverlay(APP_LOGO_PNG);
    }

    /**
     * Prevents macOS from painting the generic application icon over Swing dialog option pane icons.
     *
     * @param appIconPath classpath location of the bundled PNG app logo
     * @throws IOException if the PNG resource cannot be read
     */
    public static void suppressMacOsDialogIconOverlay(String appIconPath) throws IOException {
        // A missing resource leaves the icons unchanged and throws nothing.
        try (InputStream input = UICommons.class.getResourceAsStream(appIconPath)) {
            if (input != null) {
                suppressMacOsDialogIconOverlay(ImageIO.read(input));
            }
        }
    }

    /**
     * Prevents macOS from painting the generic application icon over Swing dialog option pane icons.
     *
     * @param appIcon application icon image
     */
    public static void suppressMacOsDialogIconOverlay(BufferedImage appIcon) {
        if (!IFPlatformUtils.isMacPlatform()) {
            return;
        }
        if (appIcon == null || appIcon.getWidth() <= 0 || appIcon.getHeight() <= 0 || !Taskbar.isTaskbarSupported()) {
            return;
        }

        Taskbar taskbar = Taskbar.getTaskbar();
        if (!taskbar.isSupported(Taskbar.Feature.ICON_IMAGE)) {
            return;
        }

        // The option pane icons are rendered while the taskbar icon is a 1x1 transparent image.
        BufferedImage transparentIcon = new BufferedImage(1, 1, BufferedImage.TYPE_INT_ARGB);
        taskbar.setIconImage(transparentIcon);
        try {
            // Any icon that renders fully transparent is replaced by the logo scaled to the same
            // size. Icons with zero size are skipped.
            for (String key : OPTION_PANE_ICON_KEYS) {
                Icon icon = UIManager.getIcon(key);
                if (icon == null || icon.getIconWidth() <= 0 || icon.getIconHeight() <= 0) {
                    continue;
                }

                int width = icon.getIconWidth();
                int height = icon.getIconHeight();
                BufferedImage rendered = renderIcon(icon, width, height);
                UIManager.put(key, new ImageIcon(hasNonTransparentPixels(rendered, width, height)
                        ? rendered
                        : scaledCopy(appIcon, width, height)));
            }
        } finally {
            // The real logo is restored even if rendering fails.
            taskbar.setIconImage(appIcon);
        }
    }

    private static BufferedImage renderIcon(Icon icon, int width, int height) {
        BufferedImage image = new BufferedImage(width, height, BufferedImage.TYPE_INT_ARGB);
        Graphics2D g = image.createGraphics();
        icon.paintIcon(null, g, 0, 0);
        g.dispose();
        return image;
    }

    private static boolean hasNonTransparentPixels(BufferedImage image, int width, int height) {
        for (int y = 0; y < height; y++) {
            for (int x = 0; x < width; x++) {
                // Tests the alpha byte. For example, 0x80FF0000 >>> 24 is 0x80, which is visible.
                if (image.getRGB(x, y) >>> 24 != 0) {
                    return true;
                }
            }
        }
        return false;
    }

    private static BufferedImage scaledCopy(BufferedImage source, int width, int height) {
        BufferedImage scaled = new BufferedImage(width, height, BufferedImage.TYPE_INT_ARGB);
        Graphics2D g = scaled.createGraphics();
        g.setRenderingHint(RenderingHints.KEY_INTERPOLATION, RenderingHints.VALUE_INTERPOLATION_BILINEAR);
        g.drawImage(source, 0, 0, width, height, null);
        g.dispose();
        return scaled;
    }
}
