/*
 * Builds a modal dialog for choosing a text rotation (horizontal, top to bottom or bottom to top)
 * and one of four cell ranges. initialize assembles a two-by-two grid of headings above two
 * bordered panels of radio buttons, each panel backed by its own button group, then packs the
 * dialog and positions it against the owner. Widgets are created lazily and cached, so the getters
 * read the same buttons the user clicked. OK sets okPressed before disposing; Cancel and closing
 * only dispose. That makes getCellRotationValue return null after Cancel, while getRange answers
 * either way.
 */
package ifactory.leonardo.gui.dialogs.rtfeditor;

import com.calbetra.leonardo.gui.messages.DialogMessages;
import com.calbetra.leonardo.gui.messages.LeonardoMessages;

import ifactory.util.FrameUtils;

import java.awt.BorderLayout;
import java.awt.FlowLayout;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;

import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.ButtonGroup;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.border.BevelBorder;

public class LeoCellRotationDialog extends JDialog
{
	private JFrame owner;
	private JPanel contentPanel;
	/**
	 * Set only in the OK listener; getCellRotationValue checks it before reading any rotation
	 * button.
	 */
	private boolean okPressed;
	
	private JPanel rangePanel;
	private JRadioButton allCellsRadioButton;
	private JRadioButton selectedCellsRadioButton;
	private JRadioButton columnsRadioButton;
	private JRadioButton rowsRadioButton;
	
	private JPanel fieldsPanel;
	private JRadioButton horizontalRadioButton;
	private JRadioButton topToBottomRadioButton;
	private JRadioButton bottomToTopRadioButton;
	
	public LeoCellRotationDialog(JFrame owner)
	{
		super(owner);
		this.owner = owner;
		
		setModal(true);
		// Document modality is the setting that decides the blocking. setVisible(true) returns
		// only after OK or Cancel hides the dialog, so the getters are read after that.
		setModalityType(ModalityType.DOCUMENT_MODAL);
		
		initialize();
	}
	
	private void initialize()
	{
		setDefaultCloseOperation(DISPOSE_ON_CLOSE);

		
		setModal(true);
		setModalityType(ModalityType.DOCUMENT_MODAL);
		
		setTitle(LeonardoMessages.getString("LeoCellRotationDialog.title"));
		
		setContentPane(getCenterPanel());
		
		setResizable(false);
		// Packing before positioning lets the positioning use the final dialog size.
		pack();
		
		FrameUtils.center(owner, this);
	}
	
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
			// Column 0 holds the range and column 1 the rotation: row 0 has the two headings and
			// row 1 the two panels.
			contentPanel = new JPanel(new GridBagLayout());
			
			GridBagConstraints gbc = new GridBagConstraints();
			// One constraints object is reused for all four cells, so these insets and the
			// horizontal fill apply to each; only gridx, gridy and anchor change between adds.
			gbc.insets = new Insets(5, 5, 5, 15);
			gbc.fill = GridBagConstraints.HORIZONTAL;
			gbc.anchor = GridBagConstraints.WEST;
			gbc.weightx = 0;
			gbc.gridx = 0;
			gbc.gridy = 0;
			
			contentPanel.add(
				new JLabel(LeonardoMessages.getString("LeoSetCellWithDialog.range")), 
				gbc);

			gbc.gridx = 1;
			
			contentPanel.add(
				new JLabel(LeonardoMessages.getString("LeoSetCellRotationDialog.textRotation")),
				gbc);
			
			gbc.gridx = 0;
			gbc.gridy = 1;
			contentPanel.add(
					getRangePanel(),
					gbc);
			
			gbc.gridx = 1;
			// Top-aligns the rotation panel in its cell if its height differs from the range
			// panel's.
			gbc.anchor = GridBagConstraints.NORTHWEST;
			contentPanel.add(
				getFieldsPanel(),
				gbc);
		}
		
		return contentPanel;
	}
	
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
			
			// The group allows one range at a time. With all cells preselected, exactly one is
			// always selected, so getRange's final else means rows.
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
			gbc.fill = GridBagConstraints.HORIZONTAL;
			gbc.anchor = GridBagConstraints.WEST;
			gbc.weightx = 0;
			
			gbc.gridx = 0;
			gbc.gridy = 0;

			fieldsPanel.add(getHorizontalRadioButton(), gbc);
			
			gbc.gridy++;
			fieldsPanel.add(getTopToBottomRadioButton(), gbc);
			
			gbc.gridy++;
			fieldsPanel.add(getBottomToTopRadioButton(), gbc);
			
			// filler row so the panel matches the four-row range panel in height
			gbc.gridy++;
			fieldsPanel.add(Box.createVerticalStrut(getHorizontalRadioButton().getPreferredSize().height), gbc);
			
			// This is a separate group from the range buttons, so choosing a rotation does not
			// clear the range selection. Preselecting horizontal keeps exactly one rotation
			// selected.
			ButtonGroup bg = new ButtonGroup();
			bg.add(getHorizontalRadioButton());
			bg.add(getTopToBottomRadioButton());
			bg.add(getBottomToTopRadioButton());
			
			getHorizontalRadioButton().setSelected(true);
		}
		
		return fieldsPanel;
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
	
	private JRadioButton getHorizontalRadioButton()
	{
		if(horizontalRadioButton == null)
		{
			horizontalRadioButton = new JRadioButton(
				LeonardoMessages.getString("LeoSetCellRotationDialog.horizontalRadioButton"));
		}
		
		return horizontalRadioButton;
	}
	
	private JRadioButton getTopToBottomRadioButton()
	{
		if(topToBottomRadioButton == null)
		{
			topToBottomRadioButton = new JRadioButton(
				LeonardoMessages.getString("LeoSetCellRotationDialog.topToBottomRadioButton"));
		}
		
		return topToBottomRadioButton;
	}
	
	private JRadioButton getBottomToTopRadioButton()
	{
		if(bottomToTopRadioButton == null)
		{
			bottomToTopRadioButton = new JRadioButton(
				LeonardoMessages.getString("LeoSetCellRotationDialog.bottomToTopRadioButton"));
		}
		
		return bottomToTopRadioButton;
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
		okButton.addActionListener((ae) -> 
			{
				// Only this path marks the result as accepted; the buttons stay readable after
				// dispose.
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
	 * @return the selected rotation code: 0 horizontal, 1 top to bottom, 2 bottom to top,
	 * or <code>null</code> if the 'OK' button wasn't pressed.
	 */
	public Integer getCellRotationValue()
	{
		// The okPressed check comes first, so a cancelled dialog yields null even though a
		// rotation button is always selected. The final else covers bottom to top: choosing that
		// button and pressing OK gives 2.
		if(!okPressed)
			return null;
		else if (getHorizontalRadioButton().isSelected())
			return 0;
		else if (getTopToBottomRadioButton().isSelected())
			return 1;
		else
			return 2;
	}
	/**
	 * @return the selected range code: 4 all cells, 1 selected cells, 2 columns, 3 rows
	 */
	public Integer getRange()
	{
		// This does not check okPressed, so it returns a range code even after Cancel. With the
		// columns button chosen it returns 2 either way.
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
