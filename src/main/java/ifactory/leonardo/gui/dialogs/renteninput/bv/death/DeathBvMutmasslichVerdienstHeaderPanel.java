/*
 * Builds a transparent, borderless header holding a centered link label that opens a
 * PropagativeIntegerDialog for the presumed-income timeline. On click, the handler stops the
 * dialog's editors and reads the "rawdamageincome" timeline from the manager, using a clone from
 * cloneTimelineForAusErwerb when hasAuserwerbVi is true. It records the manager's
 * timestamp-and-changed state and shows the dialog. When setVisible returns, it imports the
 * dialog's cloned timeline, if there is one, into the coordination model, and then restores the
 * recorded state.
 */
package ifactory.leonardo.gui.dialogs.renteninput.bv.death;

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
 * Header panel with a link that opens a dialog for editing the presumed income
 * 
 */
public class DeathBvMutmasslichVerdienstHeaderPanel extends JPanel {

    private JLinkLabel linkLabel;

    public DeathBvMutmasslichVerdienstHeaderPanel(final DeathBvInputRechnerDialog rechner) {
        setOpaque(false);
        setLayout(new BorderLayout());

        linkLabel = new JLinkLabel();

        linkLabel.setHorizontalAlignment(SwingConstants.CENTER);

        linkLabel.setText(LeonardoMessages.getString("DeathBvKoordinationTableModel.html.mutmasslichVerdienst"));

        linkLabel.addActionListener(e -> {
            // Running editors are stopped before the timeline is read.
            rechner.stopEditors();

            // The lookup result is cast directly, so an object of another type under this name
            // would throw ClassCastException.
            PeriodalTimeline tl = (PeriodalTimeline) rechner.getManager().findObject("rawdamageincome");

            // In this case the dialog receives the clone from cloneTimelineForAusErwerb instead of
            // the manager's own timeline object.
            if (rechner.hasAuserwerbVi()) {
                tl = rechner.cloneTimelineForAusErwerb(tl);
            }

            // remember the manager's state so that it can be restored after the dialog
            TimestampAndChangedInfo info = LeoTimestampAndChangedUtils.getTimestampAndChangedInfo(rechner.getManager());

            PropagativeIntegerDialog dlg = new PropagativeIntegerDialog(rechner,
                    LeonardoMessages.getString("DeathBvKoordinationTableModel.mutmasslichVerdienst"),
                    0, tl);

            FrameUtils.center(rechner, dlg);

            dlg.setVisible(true);
            // The result is read right after setVisible returns, so it reflects what the user did
            // in the dialog.
            PeriodalTimeline clonedTimeline = dlg.getClonedTimeline();

            // A null result skips the import, but the restore below still runs.
            if (clonedTimeline != null) {
                rechner.importPeriodsToKoordinationModel(clonedTimeline);
            }

            // The restore is not in a finally block, so an exception thrown earlier in the handler
            // skips it.
            LeoTimestampAndChangedUtils.restoreTimestampAndChanged(rechner.getManager(), info);
        });

        // Transparent and borderless like the outer panel, so only the link label is visible.
        JPanel buttonPanel = new JPanel(new BorderLayout());
        buttonPanel.setOpaque(false);
        buttonPanel.setBorder(null);
        buttonPanel.add(linkLabel, BorderLayout.CENTER);
        add(buttonPanel, BorderLayout.CENTER);
        setBorder(null);
    }

}
