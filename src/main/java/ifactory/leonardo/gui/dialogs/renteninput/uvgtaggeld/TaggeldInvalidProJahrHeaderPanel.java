/*
 * Shows a centred link label as a table header. Clicking it opens a PropagativeIntegerDialog on
 * the manager's invalidincome timeline. If the dialog yields a cloned timeline, that timeline is
 * imported into the coordination model through TaggeldInputRechner. The manager's timestamp and
 * changed state are captured before the dialog and restored afterwards, whether or not anything
 * was imported.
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

public class TaggeldInvalidProJahrHeaderPanel extends JPanel {
	private JLinkLabel linkLabel;

	public TaggeldInvalidProJahrHeaderPanel(final TaggeldInputRechner rechner) {
		super();
		setOpaque(false);
		setLayout(new BorderLayout());
		linkLabel = new JLinkLabel();
		linkLabel.setHorizontalAlignment(SwingConstants.CENTER);
		linkLabel
				.setText(LeonardoMessages
						.getString("TaggeldKoordinationTableModel.invalidProJahr"));
		linkLabel.addActionListener(e -> {
            // The object is cast to PeriodalTimeline, so a different type stored under this name
            // throws ClassCastException.
            PeriodalTimeline invalidTimeline = (PeriodalTimeline) rechner
                    .getManager().findObject("invalidincome");

            // Captured before the dialog opens so that, after it closes, the manager's timestamp
            // and changed state can be put back to these values.
            TimestampAndChangedInfo timestampAndChangedInfo = LeoTimestampAndChangedUtils
                    .getTimestampAndChangedInfo(rechner.getManager());
            PropagativeIntegerDialog d = new PropagativeIntegerDialog(
                    rechner,
                    LeonardoMessages
                            .getString("TaggeldKoordinationTableModel.invalidProJahr"),
                    Integer.valueOf(0), invalidTimeline);
            FrameUtils.center(rechner, d);
            d.setVisible(true);
            d.getClonedTimeline();
            // The result is read as soon as setVisible returns; a null result means nothing is
            // imported.
            PeriodalTimeline clonedInvalidTimeline = d
                    .getClonedTimeline();
            if (clonedInvalidTimeline != null) {
                rechner.importInvalidPeriodsToKoordinationModel(clonedInvalidTimeline);
            }
            // Runs on every path, including when the dialog returned no timeline.
            LeoTimestampAndChangedUtils.restoreTimestampAndChanged(
                    rechner.getManager(), timestampAndChangedInfo);
        });
		// The label sits in a transparent inner panel, and the outer panel is transparent too, so
		// whatever lies behind the header shows through.
		JPanel tmp = new JPanel(new BorderLayout());
		tmp.setOpaque(false);
		tmp.setBorder(null);

		tmp.add(linkLabel, BorderLayout.CENTER);
		add(tmp, BorderLayout.CENTER);
		setBorder(null);
	}
}
