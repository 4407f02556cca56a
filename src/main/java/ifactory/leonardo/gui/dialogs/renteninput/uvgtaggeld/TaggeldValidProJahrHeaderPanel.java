/*
 * Header panel holding a single centred link label. Clicking the label opens a
 * PropagativeIntegerDialog on the "validincome" PeriodalTimeline, found through the rechner's
 * manager. The manager's timestamp-and-changed info is captured before the dialog and restored
 * after it. When the dialog yields a cloned timeline, that timeline is passed to
 * importValidPeriodsToKoordinationModel.
 */
package ifactory.leonardo.gui.dialogs.renteninput.uvgtaggeld;

import ag.leonardo.leonardo.utils.LeoTimestampAndChangedUtils;
import ag.leonardo.leonardo.utils.TimestampAndChangedInfo;

import com.calbetra.leonardo.gui.messages.LeonardoMessages;
import com.calbetra.leonardo.swing.JLinkLabel;

import ifactory.leonardo.gui.panellist.PropagativeIntegerDialog;
import ifactory.leonardo.model.PeriodalTimeline;
import ifactory.util.FrameUtils;

import java.awt.BorderLayout;

import javax.swing.JPanel;
import javax.swing.SwingConstants;

/**
 * Enthält nur ein einziges Label zum anzeigen der Bedienungs-Möglichkeit!
 */
public class TaggeldValidProJahrHeaderPanel extends JPanel {
    private JLinkLabel linkLabel;

    public TaggeldValidProJahrHeaderPanel(final TaggeldInputRechner rechner) {
        super();
        // Not opaque, so the table header's own background shows through behind the label.
        setOpaque(false);
        setLayout(new BorderLayout());

        linkLabel = new JLinkLabel();
        linkLabel.setHorizontalAlignment(SwingConstants.CENTER);
        linkLabel.setText(LeonardoMessages.getString("TaggeldKoordinationTableModel.validProJahr")); //$NON-NLS-1$
        linkLabel.addActionListener(e -> {
            PeriodalTimeline validTimeline = (PeriodalTimeline)rechner.getManager().findObject("validincome");
            // Captured before the dialog opens so that the restore at the end puts back the state
            // from before the click, whether or not a timeline is imported.
            TimestampAndChangedInfo timestampAndChangedInfo = LeoTimestampAndChangedUtils.getTimestampAndChangedInfo(rechner.getManager());
            PropagativeIntegerDialog dialog = new PropagativeIntegerDialog(rechner, LeonardoMessages.getString("BvKoordinationTableModel.validProJahr"), Integer.valueOf(0), validTimeline);
            FrameUtils.center(rechner, dialog);

            dialog.setVisible(true);

            dialog.getClonedTimeline();

            PeriodalTimeline clonedValidTimeline = dialog.getClonedTimeline();
            // A null clone leaves the coordination model untouched, but the timestamp info below
            // is restored either way.
            if (clonedValidTimeline != null) {
                rechner.importValidPeriodsToKoordinationModel(clonedValidTimeline);
            }
            LeoTimestampAndChangedUtils.restoreTimestampAndChanged(rechner.getManager(), timestampAndChangedInfo);
        });

        final JPanel panel = new JPanel(new BorderLayout());
        panel.setOpaque(false);
        panel.setBorder(null);

        panel.add(linkLabel, BorderLayout.CENTER);

        add(panel, BorderLayout.CENTER);
        setBorder(null);
    }
}
