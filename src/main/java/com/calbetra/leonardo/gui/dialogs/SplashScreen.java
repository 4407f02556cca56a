/*
 * Shows an undecorated, fixed-size window with an image above a centred white message line; the
 * window is packed and centred when it is constructed. writeSplash replaces the message. The panel
 * and its two children are created on first access through their getters, and initialize reaches
 * all of them through getContentsPane.
 */
package com.calbetra.leonardo.gui.dialogs;

import com.calbetra.awt.IFSplash;
import com.calbetra.awt.ImageCanvas;

import ifactory.leonardo.gui.UICommons;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Label;
import java.awt.Panel;

public class SplashScreen extends IFSplash {
	private Panel ivjContentsPane;
	private ImageCanvas ivjImageCanvas;
	private Label ivjMessageLabel;
	
	public SplashScreen() {
		super();
		initialize();
	}
	
	/**
	 * Only the label text changes; the window is not re-packed, so the label keeps the width it
	 * had at construction.
	 */
	public void writeSplash(String message) {
	    getMessageLabel().setText(message);
	}
	
	/**
	 * Initialisiert das Fenster.
	 */
	private void initialize() {
		this.setUndecorated(true);
		this.setResizable(false);
		this.setLayout(new BorderLayout());
		this.setBackground(Color.gray);
		UICommons.setDefaultIconImage(this);
		this.add(getContentsPane(), BorderLayout.CENTER);
		// pack runs before center, so the window is centred at its final size.
		pack();
		center();
	}
	
	/**
	 * Returns the ContentsPane property value.
	 * @return Panel
	 */
	private Panel getContentsPane() {
		if (ivjContentsPane == null) {
			ivjContentsPane = new Panel();
			ivjContentsPane.setName("ContentsPane");
			ivjContentsPane.setLayout(new GridBagLayout());
			GridBagConstraints constraintsImageCanvas = new GridBagConstraints();
			constraintsImageCanvas.gridx = 0; constraintsImageCanvas.gridy = 0;
			ivjContentsPane.add(getImageCanvas(), constraintsImageCanvas);
			GridBagConstraints constraintsMessageLabel = new GridBagConstraints();
			constraintsMessageLabel.gridx = 0; constraintsMessageLabel.gridy = 1;
			// The label takes the spare vertical space, which keeps the image at the top.
			constraintsMessageLabel.weighty = 1.0;
			ivjContentsPane.add(getMessageLabel(), constraintsMessageLabel);
		}
		return ivjContentsPane;
	}
	
	/**
	 * Returns the ImageCanvas property value.
	 * @return ImageCanvas
	 */
	private ImageCanvas getImageCanvas() {
		if (ivjImageCanvas == null) {
			ivjImageCanvas = new ImageCanvas();
			ivjImageCanvas.setName("ImageCanvas");
			ivjImageCanvas.setImage("/images/vogel.jpg");
		}
		return ivjImageCanvas;
	}
	
	/**
	 * Returns the MessageLabel property value.
	 * @return Label
	 */
	private Label getMessageLabel() {
		if (ivjMessageLabel == null) {
			ivjMessageLabel = new Label();
			ivjMessageLabel.setForeground(Color.white);
			ivjMessageLabel.setAlignment(Label.CENTER);
			// The run of spaces gives the label a wide preferred size before pack, leaving room
			// for later messages, because writeSplash never re-packs.
			ivjMessageLabel.setText("                                                                                ");
		}
		return ivjMessageLabel;
	}
	
	
}
