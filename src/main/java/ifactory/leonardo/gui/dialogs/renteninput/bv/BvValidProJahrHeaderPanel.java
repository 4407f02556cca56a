/*
 * Builds the header for the valid-per-year column: a centred link that edits the manager's
 * validincome timeline in a PropagativeIntegerDialog, and an update button below that has the
 * dialog import the valid-per-year values. Once the editing dialog's setVisible call returns, a
 * non-null cloned timeline is imported into the coordination model. The manager's timestamp and
 * changed state, captured before the dialog opened, are then restored.
 */
package ifactory.leonardo.gui.dialogs.renteninput.bv;

import ag.leonardo.leonardo.utils.LeoTimestampAndChangedUtils;
import ag.leonardo.leonardo.utils.TimestampAndChangedInfo;

import com.calbetra.leonardo.gui.messages.LeonardoMessages;
import com.calbetra.leonardo.swing.JLinkLabel;

import ifactory.leonardo.gui.panellist.PropagativeIntegerDialog;
import ifactory.leonardo.model.PeriodalTimeline;
import ifactory.util.FrameUtils;

import java.awt.BorderLayout;
import java.awt.Cursor;
import java.awt.Insets;

import javax.swing.JButton;
import javax.swing.JPanel;
import javax.swing.SwingConstants;

/**
 * Header panel with a link that opens the dialog for editing the valid pro Jahr values
 * and a button for updating them.
 */
public class BvValidProJahrHeaderPanel extends JPanel {
  private JLinkLabel linkLabel;
  private JButton insuranceButton;

  /**
   * Constructor.
   */
  public BvValidProJahrHeaderPanel(final BvInputRechnerDialog rechner) {
    this.setOpaque(false);
    setLayout(new BorderLayout());

    linkLabel = new JLinkLabel();
    linkLabel.setHorizontalAlignment(SwingConstants.CENTER);
    linkLabel.setText(LeonardoMessages.getString("BvKoordinationTableModel.validProJahr"));
    linkLabel.addActionListener(e -> {
      PeriodalTimeline validTimeline = (PeriodalTimeline) rechner.getManager().findObject("validincome");
      // Captured before editing so the restore below undoes any timestamp or changed flag set
      // while the dialog ran.
      TimestampAndChangedInfo timestampAndChangedInfo = LeoTimestampAndChangedUtils
          .getTimestampAndChangedInfo(rechner.getManager());
      PropagativeIntegerDialog dialog = new PropagativeIntegerDialog(rechner,
          LeonardoMessages.getString("BvKoordinationTableModel.validProJahr"), Integer.valueOf(0), validTimeline);
      FrameUtils.center(rechner, dialog);
      dialog.setVisible(true);
      dialog.getClonedTimeline();
      PeriodalTimeline clonedValidTimeline = dialog.getClonedTimeline();
      // A null clone leaves the coordination model unchanged.
      if (clonedValidTimeline != null) {
        rechner.importPeriodsToKoordinationModel(clonedValidTimeline);
      }
      // restore the timestamp and changed state of the manager
      LeoTimestampAndChangedUtils.restoreTimestampAndChanged(rechner.getManager(), timestampAndChangedInfo);
    });

    final JPanel panel = new JPanel(new BorderLayout());
    insuranceButton = new JButton(LeonardoMessages.getString("update"));
    // Zero margins keep the button compact inside the header.
    insuranceButton.setMargin(new Insets(0, 0, 0, 0));
    insuranceButton.addActionListener(e -> rechner.importValidProJahrValues());
    JPanel buttonPanel = new JPanel(new BorderLayout());

    panel.setOpaque(false);
    panel.setBorder(null);
    panel.add(linkLabel, BorderLayout.CENTER);
    buttonPanel.add(insuranceButton, BorderLayout.SOUTH);
    add(panel, BorderLayout.CENTER);
    add(buttonPanel, BorderLayout.SOUTH);
    setBorder(null);
    setCursor(Cursor.getDefaultCursor());
  }

}
