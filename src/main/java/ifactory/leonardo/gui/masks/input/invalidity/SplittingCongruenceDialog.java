/*
 * Modal dialog that lets the user split a period's congruence between two entries through a
 * PauschalCongruencePanel that works directly on the period. Before the panel is built, it
 * snapshots the first two congruence names and values, the combo box tooltip and the manager's
 * timestamp and changed info. OK keeps the panel's changes, collapsing them to one congruence at
 * 100 when both split items match, and updates the combo box tooltip. Cancel, including closing
 * the window, rebuilds the period from the snapshot and restores the tooltip and the timestamp
 * info.
 */
package ifactory.leonardo.gui.masks.input.invalidity;

import ag.leonardo.leonardo.utils.LeoTimestampAndChangedUtils;
import ag.leonardo.leonardo.utils.TimestampAndChangedInfo;

import com.calbetra.leonardo.gui.messages.DialogMessages;
import com.calbetra.leonardo.gui.messages.LeonardoMessages;

import ifactory.leonardo.gui.masks.input.PauschalCongruencePanel;
import ifactory.leonardo.gui.panellist.PanelListRowPanel;
import ifactory.leonardo.model.NamedObject;
import ifactory.leonardo.model.ObjectSpaceManager;
import ifactory.util.FrameUtils;

import java.awt.BorderLayout;
import java.awt.Dialog;
import java.awt.FlowLayout;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JPanel;

/**
 * Dialog for splitting the congruence of a period.
 * 
 */
public class SplittingCongruenceDialog extends JDialog {

	private NamedObject period;
	private ObjectSpaceManager manager;
	private JFrame owner;
	private JComboBox<String> congruenceComboBox;
	private PauschalCongruencePanel pauschalCongruencePanel;
	/**
	 * Passed through to the PauschalCongruencePanel constructor.
	 */
	private boolean genugtuungAllowed;

	// (name, number) for the first and second congrunces
	private String firstCongruence, secondCongruence;
	/**
	 * A null name means the period had no congruence at that index when the dialog opened, and
	 * restoreThePeriod then leaves that index unset.
	 */
	private Number firstCongruenceValue, secondCongruenceValue;

	/**
	 * Tooltip of the combo box at opening, put back on cancel.
	 */
	private String initialTooltip;

	private transient TimestampAndChangedInfo timestampAndChangedInfo;

	/**
	 *
	 * @param owner
	 * @param manager
	 * @param period - stays same if ok is pressed, restore is done if cancel is pressed
	 * @param congruenceComboBox
	 */
	public SplittingCongruenceDialog(JFrame owner, ObjectSpaceManager manager, NamedObject period, JComboBox<String> congruenceComboBox, boolean genugtuungAllowed) {
		super(owner);
		this.owner = owner;
		this.period = period;
		this.manager = manager;
		this.genugtuungAllowed = genugtuungAllowed;
		this.congruenceComboBox = congruenceComboBox;
		// Routing the window close to handleCancel makes the close button undo changes the same
		// way the cancel button does.
		this.addWindowListener(new WindowAdapter() {
			// permits to recover the state if the dialog is closed by the system
			// events (x button, etc..)
			@Override
			public void windowClosing(WindowEvent e) {
				handleCancel();
			}
		});
		// for restoring assignments done between dialog opening and cancel.
		timestampAndChangedInfo = LeoTimestampAndChangedUtils.getTimestampAndChangedInfo(manager);
		// Runs after the timestamp and changed info is captured, so that snapshot predates
		// anything set up on the period while the panel is built.
		initialize();
	}

	/**
	 * Initializes the dialog
	 */
	private void initialize() {

		JPanel panel = new JPanel(new BorderLayout());

		setModal(true);
		setModalityType(Dialog.ModalityType.DOCUMENT_MODAL);

		this.setTitle(DialogMessages.getString("congruence.splitting"));

		// save the first state of the period.

		int initialCongruenceCount = period.getCongruenceCount();
		// The snapshot is taken before the panel is attached to the period, and only indices 0 and
		// 1 are kept.
		if (initialCongruenceCount > 0) {
			firstCongruence = period.getCongruenceName(0);
			firstCongruenceValue = period.getCongruence(0);
		}
		if (initialCongruenceCount > 1) {
			secondCongruence = period.getCongruenceName(1);
			secondCongruenceValue = period.getCongruence(1);
		}

		initialTooltip = congruenceComboBox.getToolTipText();

		pauschalCongruencePanel = new PauschalCongruencePanel(true, genugtuungAllowed);
		pauschalCongruencePanel.setObject(period);
		pauschalCongruencePanel.setManager(manager);
		pauschalCongruencePanel.aboutToBeShown();
		panel.add(pauschalCongruencePanel, BorderLayout.CENTER);
		// initSplitting runs after setObject, setManager and aboutToBeShown, so the panel already
		// holds the period and the manager.
		pauschalCongruencePanel.initSplitting();

		panel.add(getButtonsPanel(), BorderLayout.SOUTH);

		this.setContentPane(panel);
		// Fixed size of 600 by 180 pixels instead of pack(), then centered on the owner.
		this.setSize(600, 180);
		FrameUtils.center(owner, this);
	}

	private JPanel getButtonsPanel() {
		JPanel panel = new JPanel(new FlowLayout(FlowLayout.RIGHT));

		JButton okButton = new JButton(
				LeonardoMessages.getString("inputRechner.okButtonText"));
		okButton.addActionListener(e -> handleOk());
		panel.add(okButton);

		JButton cancelButton = new JButton(
				DialogMessages.getString("filechooser.cancelButtonText"));
		cancelButton.addActionListener(e -> handleCancel());
		panel.add(cancelButton);
		return panel;
	}

	private void handleCancel() {
		restoreThePeriod();
		// With exactly one congruence after the restore, the combo box is pointed back at that
		// congruence's entry, found by name through the panel.
		if (period.getCongruenceCount() == 1) {
			congruenceComboBox
					.setSelectedIndex(pauschalCongruencePanel.getIndexOfCongruence(period.getCongruenceName(0)));
		}
		congruenceComboBox.setToolTipText(initialTooltip);
		// base and au finanz are set by pauschalCongruencePanel but not yet shown in acctiapanel.
		LeoTimestampAndChangedUtils.restoreTimestampAndChanged(manager, timestampAndChangedInfo);
		setVisible(false);
		dispose();
	}

	/**
	 * restores the two congruence froms scratch.
	 */
	private void restoreThePeriod() {
		// Clears everything first, so any congruence added while the dialog was open disappears,
		// and a period that started empty ends empty.
		period.removeAllCongruences();
		if (firstCongruence != null)
			period.setCongruence(0, firstCongruence, firstCongruenceValue);
		if (secondCongruence != null)
			period.setCongruence(1, secondCongruence, secondCongruenceValue);
	}

	private void handleOk() {
		// Splitting an entry with itself is collapsed: the name at index 0 is kept alone at 100
		// and the tooltip is cleared.
		if (pauschalCongruencePanel.getSplitAItem().equals(pauschalCongruencePanel.getSplitBItem())) {
			String congruence = period.getCongruenceName(0);
			period.removeAllCongruences();
			period.setCongruence(congruence, 100);
			congruenceComboBox.setToolTipText(null);
		} else {
			String tooltip = null;
			try {
				// E.g. items A and B with 60 and 40 give "A 60 % B 40%"; if building the text
				// throws, the tooltip stays null and the combo box shows none.
				tooltip = pauschalCongruencePanel.getSplitAItem() + " " + period.getCongruence(0) + " % "
						+ pauschalCongruencePanel.getSplitBItem() + " " + period.getCongruence(1) + "%";
			} catch (Exception e) {
				/* nothing */
			}
			congruenceComboBox.setToolTipText(tooltip);
		}
		// Only a combo box placed directly in a PanelListRowPanel gets its row's mirror icon
		// refreshed.
		if (congruenceComboBox.getParent() instanceof PanelListRowPanel) {
			((PanelListRowPanel) congruenceComboBox.getParent()).refreshMirrorIcon(manager);
		}
		setVisible(false);
		dispose();
	}

}
