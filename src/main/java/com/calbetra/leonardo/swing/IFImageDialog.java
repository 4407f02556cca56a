/*
 * Shows a single image above a Close button in a non-resizable, document-modal dialog with a white
 * background. The constructor stores the image path and then calls initialize. That method builds
 * the content pane through the lazy getters, loads the icon from the path and registers the dialog
 * as the button's listener, then packs and centres the dialog over the owner frame. Each getter
 * creates its component on the first call and returns the same one afterwards, so initialize and
 * the pane builder share one label and one button. With the no-argument constructor the path stays
 * null and no image is set.
 */
package com.calbetra.leonardo.swing;

import com.calbetra.leonardo.gui.messages.DialogMessages;
import com.calbetra.swing.IFDialog;
import com.calbetra.util.IFPlatformUtils;

import java.awt.Color;
import java.awt.Dialog;
import java.awt.Frame;
import java.awt.GridBagLayout;

import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.SwingConstants;

public class IFImageDialog extends IFDialog
{
	private JPanel ivjJDialogContentPane = null;
	private JButton ivjCloseButton = null;
	private JPanel ivjClosePanel = null;
	private JLabel ivjImageLabel = null;
	/**
	 * Null when the no-argument constructor is used, in which case the label stays empty.
	 */
	private String mImagePath;
public IFImageDialog()
{
	super();
	initialize();
}
public IFImageDialog(Frame owner, String imagePath)
{
	super(owner);
	// Must be assigned before initialize runs, because initialize reads it to load the icon.
	mImagePath=imagePath;
	initialize();
}
/**
 * Return the CloseButton property value.
 * @return JButton
 */
private JButton getCloseButton()
{
	if (ivjCloseButton == null)
	{
		ivjCloseButton = new JButton();
		ivjCloseButton.setName("CloseButton");
		ivjCloseButton.setText(DialogMessages.getString("common.close"));
		// initialize adds the dialog itself as the listener, so the inherited action handling
		// receives this command string.
		ivjCloseButton.setActionCommand("CANCEL");
	}
	return ivjCloseButton;
}
/**
 * Return the ClosePanel property value.
 * @return JPanel
 */
private JPanel getClosePanel()
{
	if (ivjClosePanel == null)
	{
		ivjClosePanel = new JPanel();
		ivjClosePanel.setName("ClosePanel");
		ivjClosePanel.setLayout(new GridBagLayout());
		java.awt.GridBagConstraints constraintsCloseButton = new java.awt.GridBagConstraints();
		constraintsCloseButton.gridx = 1;
		constraintsCloseButton.gridy = 1;
		ivjClosePanel.add(getCloseButton(), constraintsCloseButton);
		ivjClosePanel.setBackground(Color.white);
	}
	return ivjClosePanel;
}
/**
 * Return the ImageLabel property value.
 * @return JLabel
 */
private JLabel getImageLabel()
{
	if (ivjImageLabel == null)
	{
		ivjImageLabel = new JLabel();
		ivjImageLabel.setName("ImageLabel");
		ivjImageLabel.setIconTextGap(0);
		ivjImageLabel.setText("");
		// The icon is centred horizontally.
		ivjImageLabel.setHorizontalTextPosition(SwingConstants.CENTER);
		ivjImageLabel.setHorizontalAlignment(SwingConstants.CENTER);
	}
	return ivjImageLabel;
}
	
/**
 * Return the JDialogContentPane property value.
 * @return JPanel
 */
private JPanel getJDialogContentPane()
{
	if (ivjJDialogContentPane == null)
	{
		ivjJDialogContentPane = new JPanel();
		ivjJDialogContentPane.setName("JDialogContentPane");
		ivjJDialogContentPane.setLayout(new GridBagLayout());
		java.awt.GridBagConstraints constraintsImageLabel = new java.awt.GridBagConstraints();
		constraintsImageLabel.gridx = 1;
		constraintsImageLabel.gridy = 1;
		constraintsImageLabel.fill = java.awt.GridBagConstraints.BOTH;
		constraintsImageLabel.weightx = 1.0D;
		constraintsImageLabel.weighty = 1.0D;
		constraintsImageLabel.insets = new java.awt.Insets(8, 12, 4, 12);
		ivjJDialogContentPane.add(getImageLabel(), constraintsImageLabel);

		java.awt.GridBagConstraints constraintsClosePanel = new java.awt.GridBagConstraints();
		constraintsClosePanel.gridx = 1; 
		constraintsClosePanel.gridy = 2;
		constraintsClosePanel.fill = java.awt.GridBagConstraints.BOTH;
		constraintsClosePanel.weightx = 1.0D;
		constraintsClosePanel.insets = new java.awt.Insets(0, 12, 12, 12);
		ivjJDialogContentPane.add(getClosePanel(), constraintsClosePanel);
		ivjJDialogContentPane.setBackground(Color.white);
	}
	return ivjJDialogContentPane;
}
/**
 * Initialize the class.
 */
private void initialize()
{
	setName("ShowImageDialog");
	setDefaultCloseOperation(DISPOSE_ON_CLOSE);
	setResizable(false);
	// pack below replaces this size with the preferred size of the content, so this size holds
	// only until then.
	setSize(426, 240);

	this.setModal(true);
	// setModal(true) selects application modality; this line then narrows it to document modality,
	// so only windows of the same document are blocked.
	this.setModalityType(Dialog.ModalityType.DOCUMENT_MODAL);
	setTitle(DialogMessages.getString("formeldialog.title"));
	setContentPane(getJDialogContentPane());
	if (mImagePath!=null)
		getImageLabel().setIcon(new ImageIcon(IFPlatformUtils.getNLSResource(this.getClass(), mImagePath)));
	getCloseButton().addActionListener(this);
	// Packing before center means the centring is computed from the final packed size.
	pack();
	center(getOwnerFrame());
}
}
