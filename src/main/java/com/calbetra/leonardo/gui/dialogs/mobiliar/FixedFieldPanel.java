/*
 * Shows one titled, line-wrapping text area inside a scroll pane, with the title taken from the
 * constructor argument and drawn over an empty 5-pixel border. Callers read and write its contents
 * only through getFieldText and setFieldText, which share one lazily created text area.
 */
package com.calbetra.leonardo.gui.dialogs.mobiliar;

import ag.leonardo.iffc.gui.GuiKonstanten;

import ifactory.leonardo.model.LeoCommonConstants;

import java.awt.BorderLayout;
import java.awt.Color;

import javax.swing.BorderFactory;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.border.TitledBorder;

/**
 * Field panel that includes a scrollable text area.
 */
public class FixedFieldPanel extends JPanel {

	/**
	 * Rows and columns set the text area's preferred size, 4 lines by 80 characters, which the
	 * scroll pane shows before it starts scrolling.
	 */
	private static final int ROWS_NUM = 4;
	private static final int COLUMNS_NUM = 80;
	
	private String name;
	private JTextArea textArea;
	
	public FixedFieldPanel(String name) {
		super();
		this.name = name;
		// Must run after name is assigned, because the border title reads it.
		initialize();
	}
	
	private void initialize() {
		TitledBorder border = BorderFactory.createTitledBorder(
				BorderFactory.createEmptyBorder(5, 5, 5, 5),
				name,
				TitledBorder.LEADING,
				TitledBorder.TOP,
				LeoCommonConstants.MASK_TITLE_FONT, Color.BLACK);
		setBorder(border);
		setLayout(new BorderLayout());
		add(new JScrollPane(getTextArea()));
	}
	
	/**
	 * Creates the text area on first call, so initialize and both accessors always reach the same
	 * instance.
	 */
	private JTextArea getTextArea() {
		if(this.textArea == null) {
			textArea = new JTextArea();
			textArea.setLineWrap(true);
			textArea.setColumns(COLUMNS_NUM);
			textArea.setRows(ROWS_NUM);
			textArea.setMargin(GuiKonstanten.TEXT_INSETS);
		}
		return textArea;
	}
	
	public String getFieldText() {
		return getTextArea().getText();
	}
	
	public void setFieldText(String text) {
		getTextArea().setText(text);
	}
}
