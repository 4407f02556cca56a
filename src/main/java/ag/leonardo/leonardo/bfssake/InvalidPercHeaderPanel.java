/*
 * Builds a transparent header panel with a narrow calculator button at its top right. A click
 * opens an OccupationDialog for the rechner, or shows an error alert on the root pane when the
 * rechner has no Erwerbspensum.
 */
package ag.leonardo.leonardo.bfssake;

import com.calbetra.leonardo.swing.LeoAlert;

import ifactory.leonardo.model.Images;

import java.awt.BorderLayout;
import java.awt.Cursor;
import java.awt.Dimension;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JPanel;

public class InvalidPercHeaderPanel extends JPanel {

  private JButton iconButton;
  private BfsSakeHilfsrechner rechner;

  public InvalidPercHeaderPanel(BfsSakeHilfsrechner bfsRechner) {
    this.rechner = bfsRechner;

    setOpaque(false);
    setLayout(new BorderLayout());
    iconButton = new JButton(Images.CALCULATOR16_ICON);
    iconButton.addActionListener(e -> {
      // Checked on every click, so changes made after construction are taken into account.
      if (!rechner.hasErwerbspensum()) {
        LeoAlert.showErrorAlert(this.getRootPane(),
            "mustHaveErwerbspensumWithReturn", null, null, null);
      } else {
        new OccupationDialog(rechner).setVisible(true);
      }
    });

    // fixed button width, keeping the default height
    Dimension dim = iconButton.getPreferredSize();
    iconButton.setPreferredSize(new Dimension(20, dim.height));

    JPanel buttonPanel = new JPanel(new BorderLayout());
    buttonPanel.setOpaque(false);
    buttonPanel.setBorder(BorderFactory.createEmptyBorder(1, 1, 1, 1));
    // NORTH keeps the button at its preferred height rather than stretching it over the panel's
    // full height.
    buttonPanel.add(iconButton, BorderLayout.NORTH);
    add(buttonPanel, BorderLayout.EAST);

    setBorder(BorderFactory.createEmptyBorder(2, 0, 0, 4));

    // An explicit default cursor stops the panel from inheriting another cursor from its parent.
    setCursor(Cursor.getDefaultCursor());
  }

}
