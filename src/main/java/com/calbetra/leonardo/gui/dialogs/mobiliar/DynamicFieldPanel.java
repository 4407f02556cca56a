/*
 * Panel that pairs a field name, shown as the title of its border, with a scrollable multi-line
 * text area and buttons to edit the name or delete the field. Edit opens DynamicFieldDialog in
 * edit mode, which calls setFieldName, and that redraws the border. Delete removes this panel from
 * parentPanel, so parentPanel must be the container it was added to. The owning DynamicFieldsPanel
 * reads name and text through the getters when it saves.
 */
package com.calbetra.leonardo.gui.dialogs.mobiliar;

import ag.leonardo.iffc.gui.GuiKonstanten;

import com.calbetra.leonardo.gui.messages.LeonardoMessages;

import ifactory.leonardo.model.LeoCommonConstants;
import ifactory.util.FrameUtils;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Frame;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.border.TitledBorder;

/**
 * Contains a field name and a multiline text field. Has a border around 
 * it name + text pairs.
 */
public class DynamicFieldPanel extends JPanel
{
	private static final int COLUMNS_NUM = 59;
	private static final int ROWS_NUM = 4;
	/**
	 * Longest title shown in the border, including the "..." that marks a cut.
	 */
	private static final int TITLE_MAX_CHARS = 60;

	private String name;
	private JPanel parentPanel;
	// window that contains this panel, used for editing name of the field
	private Frame owner;
	private JTextArea textArea;
	
	/**
	 * Creates a DynamicFieldPanel with fieldName = name and text = text
	 * @param owner window that contains this panel
	 * @param name initial name of the field
	 * @param text intial text of the field
	 */
	public DynamicFieldPanel (Frame owner, String name, String text, JPanel parentPanel)
	{
		this.owner = owner;
		this.name = name;
		this.parentPanel = parentPanel;
		initialize();
		// The text is set after initialize() because the text area is created there.
		this.textArea.setText(text);
	}
	
	/**
	 * A null or blank name is shown as "???"; a longer name is cut, e.g. a 70-character name
	 * becomes its first 57 characters plus "...", 60 in all.
	 */
	private void drawBorder () {
		String title = name;
		if (title == null || title.trim().equals("")) {
			title = "???";
		}
		if (title.length() > TITLE_MAX_CHARS) {
			title = title.substring(0, TITLE_MAX_CHARS - 3) + "...";
		}
		TitledBorder border = BorderFactory.createTitledBorder(
				BorderFactory.createEmptyBorder(5, 5, 5, 5), title, TitledBorder.LEADING, TitledBorder.TOP,
				LeoCommonConstants.MASK_TITLE_FONT, Color.BLACK);
		setBorder(border);
	}
	
	private void initialize() {
		drawBorder();
		setLayout(new BorderLayout());
		JScrollPane sp = new JScrollPane(getTheTextArea());
		JPanel wrapper = new JPanel (new BorderLayout());
		wrapper.add(sp, BorderLayout.NORTH);
		// The wrapper keeps the scroll pane at its preferred height at the top, and WEST keeps it
		// at its column width with the buttons to its right.
		add (wrapper, BorderLayout.WEST);
		add (getButtonsPanel(), BorderLayout.EAST);
	}

	public String getFieldName () {
		return this.name;
	}
	
	/**
	 * Redraws the border so the new name appears as the title at once.
	 */
	public void setFieldName (String name) {
		this.name = name;
		drawBorder();
	}
	
	public String getFieldText () {
		return this.textArea.getText();
	}
	
	public void setFieldText (String text) {
		this.textArea.setText(text);
	}

	private JPanel getButtonsPanel ()
	{
		JPanel panel = new JPanel();
		panel.setLayout(new GridBagLayout());

		JButton editButton = new JButton(LeonardoMessages.getString("editieren"));
		editButton.setPreferredSize(GuiKonstanten.BUTTON_DIM);
		editButton.addActionListener(
				e -> {
					// A null container selects the dialog's edit mode for this panel.
					DynamicFieldDialog dlg = new DynamicFieldDialog(owner, this, null);
					FrameUtils.center(owner, dlg);
					dlg.setVisible(true);				
				});
		
		JButton deleteButton = new JButton(LeonardoMessages.getString("loeschen"));
		deleteButton.addActionListener(
				e -> {
					// After removal the field is no longer among the container's children, so the
					// next save drops it; revalidate updates the layout.
					parentPanel.remove(DynamicFieldPanel.this);
					parentPanel.revalidate();
				});
		deleteButton.setPreferredSize(GuiKonstanten.BUTTON_DIM);

		GridBagConstraints c = new GridBagConstraints();
		
		c.gridx = 0;
		c.gridy = 0;
		c.anchor = GridBagConstraints.WEST;
		// Buttons share column 0 in rows 0 and 1, with 2 pixels below and 10 to the right of each.
		c.weightx = 1.0;
		c.insets = new Insets(0, 0, 2, 10);
		panel.add(editButton, c);

		c.gridy = 1;
		panel.add(deleteButton, c);
		
		// Wrapping at NORTH keeps the buttons at the top beside the text rather than centred
		// vertically.
		JPanel northPanel = new JPanel(new BorderLayout());
		northPanel.add(panel, BorderLayout.NORTH);
		return northPanel;
	}
	
	/**
	 * Public access to the lazily created text area, used to move focus to it.
	 */
	public JTextArea getTextArea () {
		return getTheTextArea();
	}
	
	private JTextArea getTheTextArea() {
		if (textArea == null) {
			textArea = new JTextArea();
			textArea.setLineWrap(true);
			textArea.setColumns(COLUMNS_NUM);
			textArea.setRows(ROWS_NUM);
			textArea.setMargin(GuiKonstanten.TEXT_INSETS);
		}
		return textArea;
	}
}
