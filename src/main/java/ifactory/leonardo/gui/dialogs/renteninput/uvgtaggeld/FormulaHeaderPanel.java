/*
 * Builds a transparent header panel holding one button. Clicking it opens an image dialog that
 * shows a localized formula image, owned by the frame that the given TaggeldInputRechner reports.
 * The button sits at the top of an inner panel whose border depends on the platform.
 */
package ifactory.leonardo.gui.dialogs.renteninput.uvgtaggeld;

import com.calbetra.leonardo.gui.messages.LeonardoMessages;
import com.calbetra.leonardo.swing.IFImageDialog;
import com.calbetra.util.IFPlatformUtils;

import java.awt.BorderLayout;
import java.awt.Cursor;
import java.awt.Insets;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JPanel;

/**
 * Stellt den Header bereit, über dessen Button die Formel angezeigt wird.
 */
public class FormulaHeaderPanel extends JPanel {
    private JButton formulaButton;

    public FormulaHeaderPanel(final TaggeldInputRechner rechner) {
        super();

        setOpaque(false);
        setLayout(new BorderLayout());

        formulaButton = new JButton(LeonardoMessages.getString("taggeldInputRechner.formulaButton"));
        // Each click builds a new dialog, and the owner frame is looked up at click time, not when
        // the panel is created.
        formulaButton.addActionListener((event) -> {
            final IFImageDialog dlg =
                    new IFImageDialog(rechner.getOwnerFrame(),
                    LeonardoMessages.getString("taggeldInputRechner.formulaimage"));
            dlg.setVisible(true);
        });
        formulaButton.setOpaque(false);
        // A zero margin keeps the button tight around its text.
        formulaButton.setMargin(new Insets(0, 0, 0, 0));

        final JPanel buttonPanel = new JPanel(new BorderLayout());

        // Auf dem Mac ohne oberen Rand
        final int top = IFPlatformUtils.isMacPlatform() ? 0 : 2;
        // The left, right and bottom gaps stay at 2 pixels on every platform.
        buttonPanel.setBorder(BorderFactory.createEmptyBorder(top, 2, 2, 2));

        buttonPanel.add(formulaButton, BorderLayout.NORTH);
        buttonPanel.setOpaque(false);

        add(buttonPanel, BorderLayout.CENTER);

        // Set explicitly so the panel shows the default cursor instead of inheriting its parent's
        // cursor.
        setCursor(Cursor.getDefaultCursor());

    }

}
