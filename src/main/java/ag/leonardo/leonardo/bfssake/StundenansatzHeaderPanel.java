package ag.leonardo.leonardo.bfssake;

import com.calbetra.leonardo.swing.LeoAlert;

import ifactory.leonardo.model.Images;

import java.awt.BorderLayout;
import java.awt.Cursor;
import java.awt.Dimension;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JPanel;

/**
 * Header panel with a calculator icon button that opens the StundenansatzDialog.
 */
public class StundenansatzHeaderPanel extends JPanel {

    /**
     * The header panel's button.
     */
    private JButton iconButton;

    /**
     * The rechner calling us.
     */
    private BfsSakeHilfsrechner rechner;

    /**
     * Constructor for the header panel. The calculator button is placed at the right of the panel.
     */
    public StundenansatzHeaderPanel(BfsSakeHilfsrechner bfsRechner) {
        rechner = bfsRechner;
        setOpaque(false);
        setLayout(new BorderLayout());

        iconButton = new JButton(Images.CALCULATOR16_ICON);
        iconButton.addActionListener(e -> {
            // The dialog only opens when the rechner has an Erwerbspensum. Otherwise an error
            // alert is shown.
            if (!rechner.hasErwerbspensum()) {
                // Error dialog: an Erwerbspensum is required.
                LeoAlert.showErrorAlert(this.getRootPane(), "mustHaveErwerbspensumWithReturn", null, null, null);
            } else {
                // Each click creates a fresh dialog that loads the current values. Because the
                // dialog is modal, this call blocks until it closes.
                new StundenansatzDialog(rechner).setVisible(true);
            }
        });
        Dimension dim = iconButton.getPreferredSize();
        // The width is fixed at 20 px and the natural height is kept, so the button stays narrow.
        iconButton.setPreferredSize(new Dimension(20, dim.height));

        JPanel buttonPanel = new JPanel(new BorderLayout());
        buttonPanel.setOpaque(false);
        buttonPanel.setBorder(BorderFactory.createEmptyBorder(1, 1, 1, 1));
        // Placed at NORTH, the button keeps its natural height instead of stretching.
        buttonPanel.add(iconButton, BorderLayout.NORTH);

        add(buttonPanel, BorderLayout.EAST);

        setBorder(BorderFactory.createEmptyBorder(2, 0, 0, 4));

        // Set explicitly so the panel does not take on its container's cursor.
        setCursor(Cursor.getDefaultCursor());
    }
}
