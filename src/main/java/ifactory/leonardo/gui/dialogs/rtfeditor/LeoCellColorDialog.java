/*
 * Builds a modal dialog in which the user picks a fill color and one of four cell ranges, then
 * reports both to the caller. The constructor runs initialize, which assembles the content from
 * lazily created panels and buttons, packs the dialog and positions it against the owner. The
 * chosen color is held only as the background of a swatch label, which the color button updates
 * through a JColorChooser. OK sets okPressed before hiding and disposing the dialog. Cancel and
 * the window close only dispose it, so getCellsColorValue yields null unless OK was used.
 */
package ifactory.leonardo.gui.dialogs.rtfeditor;

import com.calbetra.leonardo.gui.messages.DialogMessages;
import com.calbetra.leonardo.gui.messages.LeonardoMessages;

import ifactory.util.FrameUtils;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.FlowLayout;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;

import javax.swing.BorderFactory;
import javax.swing.ButtonGroup;
import javax.swing.JButton;
import javax.swing.JColorChooser;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.border.BevelBorder;

public class LeoCellColorDialog
	extends JDialog
{
	private JFrame owner;
	private JPanel contentPanel;
	/**
	 * Set only by the OK button. It stays false after Cancel or closing the window, which makes
	 * the color getter return null.
	 */
	private boolean okPressed;
	
	private JPanel rangePanel;
	private JRadioButton allCellsRadioButton;
	private JRadioButton selectedCellsRadioButton;
	private JRadioButton columnsRadioButton;
	private JRadioButton rowsRadioButton;
	
	private JPanel fieldsPanel;
	private JButton colorButton;
	private JLabel colorLabel;
	
	public LeoCellColorDialog(JFrame owner)
	{
		super(owner);
		this.owner = owner;
		
		setModal(true);
		// The modality type set last decides the blocking: document modality blocks the other
		// windows of the owner's tree, and setVisible(true) returns only once OK or Cancel hides
		// the dialog, so callers read the getters after it returns.
		setModalityType(ModalityType.DOCUMENT_MODAL);
		
		initialize();
	}
	
	private void initialize()
	{
		setDefaultCloseOperation(DISPOSE_ON_CLOSE);

		
		setModal(true);
		setModalityType(ModalityType.DOCUMENT_MODAL);
		
		setTitle(LeonardoMessages.getString("LeoSetCellColorDialog.title"));
		
		setContentPane(getCenterPanel());
		
		setResizable(false);
		// pack has to run after the content pane is set and before positioning, so the positioning
		// works from the final size.
		pack();
		
		FrameUtils.center(owner, this);
	}
	
	/**
	 * Unlike the cached getters, this builds a new panel on each call; initialize calls it once.
	 */
	private JPanel getCenterPanel()
	{
		JPanel centerPanel = new JPanel(new BorderLayout());
		centerPanel.setBorder(BorderFactory.createEmptyBorder(2, 5, 2, 5));
		
		centerPanel.add(getContentPanel(), BorderLayout.CENTER);
		centerPanel.add(getButtonsPanel(), BorderLayout.SOUTH);
		
		return centerPanel;
	}

	private JPanel getContentPanel()
	{
		if (contentPanel == null)
		{
			contentPanel = new JPanel(new BorderLayout(10, 5));
			
			contentPanel.add(
				new JLabel(LeonardoMessages.getString("LeoSetCellWithDialog.range")),
				BorderLayout.NORTH);
			contentPanel.add(getRangePanel(), BorderLayout.WEST);
			contentPanel.add(getFieldsPanel(), BorderLayout.EAST);
		}
		
		return contentPanel;
	}
	
	/**
	 * The four buttons are created on first call and cached, so getRange later reads the same
	 * buttons the user clicked.
	 */
	private JPanel getRangePanel()
	{
		if (rangePanel == null)
		{
			rangePanel = new JPanel(new GridBagLayout());
			rangePanel.setBorder(BorderFactory.createBevelBorder(BevelBorder.LOWERED));
			
			GridBagConstraints gbc = new GridBagConstraints();
			gbc.fill = GridBagConstraints.HORIZONTAL;
			gbc.anchor = GridBagConstraints.WEST;
			gbc.weightx = 0;
			
			gbc.gridx = 0;
			gbc.gridy = 0;
			rangePanel.add(getAllCellsRadioButton(), gbc);
			
			gbc.gridy++;
			rangePanel.add(getSelectedCellsRadioButton(), gbc);
			
			gbc.gridy++;
			rangePanel.add(getColumnsRadioButton(), gbc);
			
			gbc.gridy++;
			rangePanel.add(getRowsRadioButton(), gbc);
			
			// The group allows at most one selected range. Preselecting all cells means exactly
			// one is always selected, so the final else in getRange stands for the rows button.
			ButtonGroup bg = new ButtonGroup();
			bg.add(getAllCellsRadioButton());
			bg.add(getSelectedCellsRadioButton());
			bg.add(getColumnsRadioButton());
			bg.add(getRowsRadioButton());
			
			getAllCellsRadioButton().setSelected(true);
		}
		
		return rangePanel;
	}
	
	private JPanel getFieldsPanel()
	{
		if (fieldsPanel == null)
		{
			fieldsPanel = new JPanel(new GridBagLayout());
			fieldsPanel.setBorder(BorderFactory.createBevelBorder(BevelBorder.LOWERED));
			
			GridBagConstraints gbc = new GridBagConstraints();
			
			gbc.gridx = 0;
			gbc.gridy = 0;
			
			gbc.fill = GridBagConstraints.NONE;
			gbc.anchor = GridBagConstraints.WEST;
			gbc.insets = new Insets(5, 10, 0, 10);
			fieldsPanel.add(getColorButton(), gbc);
			
			gbc.gridx = 1;
			gbc.insets = new Insets(5, 5, 0, 5);
			gbc.anchor = GridBagConstraints.WEST;
			fieldsPanel.add(getColorLabel(), gbc);
		}
		
		return fieldsPanel;
	}
	
	private JButton getColorButton()
	{
		if(colorButton == null)
		{
			colorButton = new JButton(LeonardoMessages.getString("LeoSetCellColorDialog.colorButton"));
			colorButton.addActionListener((ae) ->
			{
				// Seeds the chooser with the swatch's current color, which is white at first; the
				// chooser returns null when the user cancels it.
				Color color = JColorChooser.showDialog(
						LeoCellColorDialog.this, 
						LeonardoMessages.getString("tableCellColor"),
						getColorLabel().getBackground());
				
				// On cancel the swatch keeps its previous color instead of being cleared.
				if(color != null)
					getColorLabel().setBackground(color);
			});
		}
		
		return colorButton;
	}
	
	private JLabel getColorLabel()
	{
		if(colorLabel == null)
		{
			// The spaces give the label a width so the swatch shows. setOpaque(true) below is
			// needed because a JLabel does not paint its background otherwise.
			colorLabel = new JLabel("      ");
			
			colorLabel.setBorder(BorderFactory.createLineBorder(Color.black));
			colorLabel.setOpaque(true);
			colorLabel.setBackground(Color.WHITE);
		}
		
		return colorLabel;
	}
	
	private JRadioButton getAllCellsRadioButton()
	{
		if (allCellsRadioButton == null)
		{
			allCellsRadioButton = new JRadioButton(
				LeonardoMessages.getString("LeoSetCellWithDialog.allCellsRadioButton"));
		}
		
		return allCellsRadioButton;
	}
	
	private JRadioButton getSelectedCellsRadioButton()		
	{
		if (selectedCellsRadioButton == null)
		{
			selectedCellsRadioButton = new JRadioButton(
				LeonardoMessages.getString("LeoSetCellWithDialog.selectedCellsRadioButton"));
		}
		
		return selectedCellsRadioButton;
	}
	
	private JRadioButton getColumnsRadioButton()		
	{
		if (columnsRadioButton == null)
		{
			columnsRadioButton = new JRadioButton(
				LeonardoMessages.getString("LeoSetCellWithDialog.columnsRadioButton"));
		}
		
		return columnsRadioButton;
	}
	
	private JRadioButton getRowsRadioButton()
	{
		if (rowsRadioButton == null)
		{
			rowsRadioButton = new JRadioButton(
				LeonardoMessages.getString("LeoSetCellWithDialog.rowsRadioButton"));
		}
		
		return rowsRadioButton;
	}
	
	private JPanel getButtonsPanel()
	{
		JPanel buttonsPanel = new JPanel(new BorderLayout());
		buttonsPanel.setBorder(BorderFactory.createEmptyBorder(0, 5, 0, 0));

		JPanel underPanel = new JPanel(new FlowLayout(FlowLayout.RIGHT));

		JButton cancelButton = new JButton(DialogMessages.getString("filechooser.cancelButtonText"));
		cancelButton.addActionListener((ae) ->
			{
				setVisible(false);
				dispose();
			});
		JButton okButton = new JButton(DialogMessages.getString("internalerror.okbutton"));
		// Only this path marks the result as accepted. dispose releases the window, but the fields
		// stay readable afterwards.
		okButton.addActionListener((ae) -> 
			{
				okPressed = true;
				setVisible(false);
				dispose();
			});

		underPanel.add(okButton);
		underPanel.add(cancelButton);

		buttonsPanel.add(underPanel, BorderLayout.EAST);

		return buttonsPanel;
	}

	/**
	 * @return the background color, or <code>null</code> if the 'OK' button wasn't pressed
	 */
	public Color getCellsColorValue()
	{
		// If OK is pressed without choosing a color, the result is the initial white.
		return okPressed ? getColorLabel().getBackground() : null;
	}
	
	/**
	 * @return the selected range code: 4 all cells, 1 selected cells, 2 columns, 3 rows
	 */
	public Integer getRange()
	{
		// This does not check okPressed, so it reports a range even after Cancel. For example,
		// with the selected cells button chosen it returns 1 however the dialog was closed.
		if(getAllCellsRadioButton().isSelected())
			return 4;
		else if(getSelectedCellsRadioButton().isSelected())
			return 1;
		else if(getColumnsRadioButton().isSelected())
			return 2;
		else
			return 3;
	}
}
