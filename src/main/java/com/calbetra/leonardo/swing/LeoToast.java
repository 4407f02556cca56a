package com.calbetra.leonardo.swing;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.GraphicsEnvironment;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.Window;

import javax.swing.BorderFactory;
import javax.swing.JLabel;
import javax.swing.JWindow;
import javax.swing.SwingUtilities;
import javax.swing.Timer;

/**
 * Shows a short-lived, non-focus-stealing hint near the bottom edge of an
 * owner window.
 */
public final class LeoToast
{
    /** How long the toast stays visible. */
    private static final int DURATION_MS = 3000;

    /** Distance from the bottom edge of the owner window. */
    private static final int BOTTOM_MARGIN = 24;

    /** Inner padding around the toast text. */
    private static final int PADDING = 12;

    private static final Color BACKGROUND = new Color(50, 50, 50);

    private LeoToast()
    {
    }

    /**
     * Shows {@code message} near the bottom center of {@code owner}. Safe to
     * call from any thread; the window is built and positioned on the EDT.
     */
    public static void show(Window owner, String message)
    {
        // Always deferred through invokeLater, even when called on the EDT.
        SwingUtilities.invokeLater(() -> display(owner, message));
    }

    private static void display(Window owner, String message)
    {
        JWindow toast = new JWindow(owner);
        // Not focusable, so keyboard focus stays with the owner.
        toast.setFocusableWindowState(false);
        toast.setContentPane(label(message));
        // Packed before positioning so bottomCenter gets the label's real size.
        toast.pack();
        toast.setLocation(bottomCenter(owner, toast.getSize()));
        toast.setVisible(true);

        // The Swing Timer fires once on the EDT and disposes this toast; each call creates its own
        // window, so overlapping toasts share one spot.
        Timer timer = new Timer(DURATION_MS,
            event -> toast.dispose());
        timer.setRepeats(false);
        timer.start();
    }

    private static JLabel label(String message)
    {
        JLabel label = new JLabel(message);
        label.setOpaque(true);
        label.setBackground(BACKGROUND);
        label.setForeground(Color.WHITE);
        label.setBorder(BorderFactory.createEmptyBorder(PADDING, PADDING, PADDING, PADDING));
        return label;
    }

    /**
     * Bottom-center location of {@code toast} within {@code owner}'s bounds, or
     * within the screen if {@code owner} is null.
     */
    static Point bottomCenter(Window owner, Dimension toast)
    {
        // Without an owner the screen's usable bounds are used, which exclude the taskbar.
        Rectangle within = owner != null
            ? owner.getBounds()
            : GraphicsEnvironment.getLocalGraphicsEnvironment().getMaximumWindowBounds();
        // Owner at x 100, y 50, size 800 by 600, toast 200 by 40: x is 400 and y is 586. A toast
        // wider than the owner starts left of it.
        int x = within.x + (within.width - toast.width) / 2;
        int y = within.y + within.height - toast.height - BOTTOM_MARGIN;
        return new Point(x, y);
    }
}
