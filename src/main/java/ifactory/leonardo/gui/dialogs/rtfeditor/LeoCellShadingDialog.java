/*
 * Builds a modal dialog in which the user enters a shading amount as an integer and picks one of
 * four cell ranges. initialize assembles lazily created panels, packs the dialog and positions it
 * against the owner. Cancel always closes the dialog, but OK closes it only when validateInputs
 * accepts the field, and only then sets okPressed. getCellsShadingValue hands back the field's
 * value only in that case; getRange answers regardless.
 */
package ifactory.leonardo.gui.dialogs.rtfeditor;

import com.calbetra.leonardo.gui.messages.DialogMessages;
import com.calbetra.leonardo.gui.messages.LeonardoMessages;

import ifactory.leonardo.gui.IntegerField;
import ifactory.util.FrameUtils;

import java.awt.BorderLayout;
import java.awt.FlowLayout;
import java.awt.Font;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;

import javax.swing.BorderFactory;
import javax.swing.ButtonGroup;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.border.BevelBorder;

public class LeoCellShadingDialog
	extends JDialog
{
	/**
	 * Width in columns given to the shading field, enough for a three-digit value such as 100.
	 */
	private static final int COLUMNS_NUM = 3;
	/**
	 * Static, so one Font instance serves every dialog.
	 */
	private static final Font VERDANA = new Font("Verdana", Font.PLAIN, 11);

	private JFrame owner;
	private JPanel contentPanel;
	/**
	 * Set only after validation passes. It stays false after Cancel, after closing the window, and
	 * after a rejected OK.
	 */
	private boolean okPressed;
	
	private JPanel rangePanel;
	private JRadioButton allCellsRadioButton;
	private JRadioButton selectedCellsRadioButton;
	private JRadioButton columnsRadioButton;
	private JRadioButton rowsRadioButton;
	
	private JPanel fieldsPanel;
	private IntegerField shadingField;
	
	public LeoCellShadingDialog(JFrame owner)
	{
		super(owner);
		this.owner = owner;

		setModal(true);
		// Document modality decides the blocking. setVisible(true) returns once the dialog is
		// hidden, and the caller reads the getters then.
		setModalityType(ModalityType.DOCUMENT_MODAL);

		initialize();
	}

	private void initialize()
	{
		setDefaultCloseOperation(DISPOSE_ON_CLOSE);

		
		setModal(true);
		setModalityType(ModalityType.DOCUMENT_MODAL);
		
		setTitle(LeonardoMessages.getString("LeoCellShadingDialog.title"));
		
		setContentPane(getCenterPanel());
		
		setResizable(false);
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
			// The horizontal gap of 10 separates the range panel (west) from the shading panel
			// (east); the vertical gap of 5 sits below the heading.
			contentPanel = new JPanel(new BorderLayout(10, 5));
			
			contentPanel.add(
				new JLabel(LeonardoMessages.getString("LeoSetCellWithDialog.range")),
				BorderLayout.NORTH);
			contentPanel.add(getRangePanel(), BorderLayout.WEST);
			contentPanel.add(getFieldsPanel(), BorderLayout.EAST);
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
			
			ButtonGroup bg = new ButtonGroup();
			bg.add(getAllCellsRadioButton());
			bg.add(getSelectedCellsRadioButton());
			bg.add(getColumnsRadioButton());
			bg.add(getRowsRadioButton());
			
			// Preselecting all cells inside the group keeps exactly one range selected at all
			// times, so getRange's final else means rows.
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
			// The label at column 0 gets wider side insets than the field at column 1, set just
			// below.
			gbc.insets = new Insets(5, 10, 0, 10);
			fieldsPanel.add(
				new JLabel(LeonardoMessages.getString("LeoSetCellWidthDialog.shadesLabel")), gbc);
			
			
			gbc.gridx = 1;
			gbc.insets = new Insets(5, 5, 0, 5);
			gbc.anchor = GridBagConstraints.WEST;
			fieldsPanel.add(getShadingField(), gbc);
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
	
	private IntegerField getShadingField()
	{
		if(shadingField == null)
		{
			shadingField = new IntegerField();
			
			shadingField.setColumns(COLUMNS_NUM);
			shadingField.setFont(VERDANA);
			// Bounds of 0 to 100 are configured on the field; the dialog itself checks only that a
			// value is present.
			shadingField.setMinValue(0);
			shadingField.setMaxValue(100);
		}

		return shadingField;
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
				// When validation fails, the listener does nothing. The dialog stays open and
				// okPressed remains false, so the user can correct the entry or cancel.
				if(validateInputs())
				{
					okPressed = true;
					setVisible(false);
					dispose();
				}
			});

		underPanel.add(okButton);
		underPanel.add(cancelButton);

		buttonsPanel.add(underPanel, BorderLayout.EAST);

		return buttonsPanel;
	}
	
	private boolean validateInputs()
	{
		// A null value from the field is the only case rejected here.
		return getShadingField().getValue() != null;
	}

	/**
	 * @return the shading value, or <code>null</code> if the 'OK' button wasn't pressed
	 */
	public Integer getCellsShadingValue()
	{
		// After OK this is the validated, non-null value, for example 25 when the field holds 25.
		// After Cancel it is null even if the field holds a number.
		return okPressed ? getShadingField().getValue() : null;
	}

	/**
	 * @return the selected range code: 4 all cells, 1 selected cells, 2 columns, 3 rows
	 */
	public Integer getRange()
	{
		// This does not check okPressed. For example, with the rows button chosen it returns 3
		// whether OK or Cancel closed the dialog.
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
