/*
 * Builds one IFButton with the look and feel's OK text and the IFDialog.OK command. It wires the
 * button to the enclosing IFDialog only once the panel is added to a displayable hierarchy;
 * outside an IFDialog the button has no listener. Removing the listener before adding it keeps the
 * dialog from being registered twice when addNotify runs again.
 */
package com.calbetra.swing;

import java.awt.FlowLayout;
import java.awt.Window;

import javax.swing.JButton;
import javax.swing.JPanel;
import javax.swing.SwingUtilities;
import javax.swing.UIManager;

/**
 * Row with the dialog's default button, right-aligned: an OK button that closes the dialog
 * the panel is in through its "OK" command; Enter presses it.
 */
public class IFDefaultButtonPanel extends JPanel {

	private final JButton mButton;

	public IFDefaultButtonPanel() {
		super(new FlowLayout(FlowLayout.RIGHT, 0, 0));
		mButton = new IFButton(UIManager.getString("OptionPane.okButtonText")); //$NON-NLS-1$
		mButton.setName("OKButton"); //$NON-NLS-1$
		mButton.setActionCommand(IFDialog.OK);
		add(mButton);
	}

	@Override
	public void addNotify() {
		super.addNotify();
		Window lWindow = SwingUtilities.getWindowAncestor(this);
		if (lWindow instanceof IFDialog lDialog) {
			mButton.removeActionListener(lDialog);
			mButton.addActionListener(lDialog);
			lDialog.getRootPane().setDefaultButton(mButton);
		}
	}
}
