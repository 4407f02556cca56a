/*
 * Transparent panel with one centered link label; each click builds a new MehrkostenDialog for the
 * given rechner and shows it, and since the dialog is modal the call blocks until it closes.
 */
package ifactory.leonardo.gui.dialogs.renteninput.uvgtaggeld;

import com.calbetra.leonardo.gui.messages.LeonardoMessages;
import com.calbetra.leonardo.swing.JLinkLabel;

import java.awt.BorderLayout;

import javax.swing.JPanel;
import javax.swing.SwingConstants;

public class MehrkostenHeaderPanel extends JPanel {

    private JLinkLabel linkLabel;

    public MehrkostenHeaderPanel(TaggeldInputRechner rechner) {
        // Non-opaque, like the inner panel, so the enclosing container's background shows through.
        setOpaque(false);

        setLayout(new BorderLayout());
        linkLabel = new JLinkLabel();
        linkLabel.setHorizontalAlignment(SwingConstants.CENTER);

        linkLabel.setText(LeonardoMessages.getString("TaggeldKoordinationTableModel.mehrkosten"));

        linkLabel.addActionListener(e -> {
            // A new dialog per click rebuilds its table from the rechner's current rows each time.
            MehrkostenDialog dialog = new MehrkostenDialog(rechner);
            dialog.setVisible(true);
        });

        JPanel panel = new JPanel(new BorderLayout());
        panel.setOpaque(false);
        panel.setBorder(null);
        panel.add(linkLabel, BorderLayout.CENTER);

        add(panel, BorderLayout.CENTER);
        setBorder(null);
    }
}
