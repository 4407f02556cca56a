/*
 * Builds a document-modal dialog with three tabs, for administrative basic data, fixed fields and
 * dynamic fields, plus OK and Cancel buttons. Each panel is created once through a lazy getter,
 * receives the owner frame and sits in its own scroll pane. OK calls save on every panel in tab
 * order, hides the dialog, refreshes the owner's mobiliar icon when the owner is a DocumentWindow,
 * then disposes. Cancel hides and disposes without saving, so edits are dropped.
 */
package com.calbetra.leonardo.gui.dialogs.mobiliar;

import com.calbetra.leonardo.gui.messages.DialogMessages;
import com.calbetra.leonardo.gui.messages.MobiliarMessages;
import com.calbetra.util.IFPlatformUtils;

import ifactory.leonardo.gui.dialogs.DocumentWindow;
import ifactory.util.FrameUtils;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Frame;
import java.awt.Toolkit;

import javax.swing.Icon;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTabbedPane;

/**
 * Mobiliar Dialog. Includes 3 tabs panels: the administrative basic data, the
 * fixed fields and the dynamic fields
 */
public class MobiliarDialog extends JDialog {

	private Frame owner;
	private JTabbedPane tabbedPane;
	private AdministrativeBasicDataPanel administrativeBasicDataPanel;
	private FixedFieldsPanel fixedFieldsPanel;
	private DynamicFieldsPanel dynamicFieldsPanel;

	/**
	 * The owner is kept so the panels can reach the document through it and so the dialog can be
	 * centred over it.
	 */
	public MobiliarDialog(Frame owner) {
		super(owner);
		this.owner = owner;
		setModal(true);
		setModalityType(ModalityType.DOCUMENT_MODAL);
		initialize();
	}

	/**
	 * Opens the dialog over a plain JFrame, so the DocumentWindow branches here and in
	 * FixedFieldsPanel are skipped.
	 */
	public static void main(String[] args) {
		IFPlatformUtils.setNativeLAF();
		JFrame frame = new JFrame();
		MobiliarDialog dialog = new MobiliarDialog(frame);
		dialog.setLocation(300, 10);
		dialog.setVisible(true);
	}

	private void initialize() {
		super.setDefaultCloseOperation(JDialog.DISPOSE_ON_CLOSE);
		super.setModal(true);
		super.setModalityType(ModalityType.DOCUMENT_MODAL);
		super.setTitle(MobiliarMessages.getString("mobiliar.title"));
		JPanel panel = new JPanel(new BorderLayout());
		panel.setBackground(Color.red);
		panel.add(getCenterPanel(), BorderLayout.CENTER);
		panel.add(getButtonsPanel(), BorderLayout.SOUTH);
		setContentPane(panel);
		setResizable(true);
		// pack sizes the dialog to its content's preferred size before the height check below
		// reads getSize.
		pack();
		Dimension screenDim = Toolkit.getDefaultToolkit().getScreenSize();
		Dimension dim = getSize();
		// The height is capped at the screen height less 40 while the width is kept. For example,
		// a dialog 1000 pixels high on a 900-pixel screen becomes 860 high, and the tabs' scroll
		// panes absorb the difference.
		if(dim.height > screenDim.height - 40) {
			setSize(new Dimension(dim.width, screenDim.height - 40));
		}
		// Centring comes last so it uses the final, possibly capped, size.
		FrameUtils.center(owner, this);
	}

	private JPanel getCenterPanel() {
		JPanel panel = new JPanel(new BorderLayout());
		panel.add(getTabbedPane(), BorderLayout.CENTER);
		return panel;
	}

	private JTabbedPane getTabbedPane() {
		if (tabbedPane == null) {
			tabbedPane = new JTabbedPane();
			tabbedPane.setName("MobiliarTabbedPane");			
			
			String tooltip = null;
			Icon icon = null;
			// Explicit indices 0, 1 and 2 fix the tab order. Icon and tooltip stay null for every
			// tab.
			tabbedPane.insertTab(MobiliarMessages.getString("mobiliar.administrativeBasicDataTab"), icon,
					new JScrollPane(getAdministrativeBasicDataPanel()), tooltip, 0);
			tabbedPane.insertTab(MobiliarMessages.getString("mobiliar.fixedFieldsTab"), icon,
					new JScrollPane(getFixedFieldsPanel()), tooltip, 1);
			tabbedPane.insertTab(MobiliarMessages.getString("mobiliar.dynamicFieldsTab"), icon,
					new JScrollPane(getDynamicFieldsPanel()), tooltip, 2);
			tabbedPane.setFocusable(true);
		}
		return tabbedPane;
	}

	/**
	 * The lazy getters matter because handleOk calls them again and must reach the same instances
	 * the tabs display. Otherwise save would read new, empty panels.
	 */
	private FixedFieldsPanel getFixedFieldsPanel() {
		if(fixedFieldsPanel == null) {
			fixedFieldsPanel = new FixedFieldsPanel(owner);
		}
		return fixedFieldsPanel;
	}

	private DynamicFieldsPanel getDynamicFieldsPanel() {
		if(dynamicFieldsPanel == null) {
			dynamicFieldsPanel = new DynamicFieldsPanel(owner);
		}
		return dynamicFieldsPanel;
	}

	private AdministrativeBasicDataPanel getAdministrativeBasicDataPanel() {
		if(administrativeBasicDataPanel == null) {
			administrativeBasicDataPanel = new AdministrativeBasicDataPanel(owner);
		}
		return administrativeBasicDataPanel;
	}

	private JPanel getButtonsPanel() {
		JPanel panel = new JPanel(new FlowLayout(FlowLayout.RIGHT));
		JButton cancelButton = new JButton(DialogMessages
				.getString("filechooser.cancelButtonText"));
		cancelButton.addActionListener(e -> handleCancel());
		JButton okButton = new JButton(DialogMessages.getString("common.ok"));
		okButton.addActionListener(e -> handleOk());
		// OK is added before Cancel, so in the right-aligned row it sits to the left of Cancel.
		panel.add(okButton);
		panel.add(cancelButton);
		return panel;
	}

	/**
	 * Closes the dialog without calling any save, so nothing entered is written back.
	 */
	private void handleCancel() {
		setVisible(false);
		dispose();
	}
	
	private void handleOk() {
		// All three saves run before hasMobiliarData is asked, so the icon update comes after the
		// new values are stored.
		getAdministrativeBasicDataPanel().save();
		getFixedFieldsPanel().save();
		getDynamicFieldsPanel().save();
		setVisible(false);
		if(owner instanceof DocumentWindow) {
			boolean hasData = ((DocumentWindow)owner).hasMobiliarData();
			((DocumentWindow)owner).updateMobiliarIcon(hasData);
		}
		dispose();
	}
}
