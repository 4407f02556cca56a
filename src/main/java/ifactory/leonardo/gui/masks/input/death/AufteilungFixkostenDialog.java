/*
 * Shows a modal dialog where the user picks how fixed costs are split between a partner and
 * children: equally or weighted. Two read-only tables list the default percentages for 0 to 6
 * children under each scheme, taken from the same static lookup methods that other code can call
 * directly. The dialog is document-modal, so setVisible(true) blocks until OK or Cancel hides and
 * disposes it. After that, a caller reads isOkClicked and isGleichmaessigeVerteilung to learn
 * whether and how the choice was confirmed.
 */
package ifactory.leonardo.gui.masks.input.death;

import com.calbetra.leonardo.gui.messages.DialogMessages;
import com.calbetra.leonardo.gui.messages.LeonardoMessages;
import com.calbetra.leonardo.swing.LeoStringUtilities;

import ifactory.util.FrameUtils;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;

import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.ButtonGroup;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.SwingConstants;
import javax.swing.table.DefaultTableCellRenderer;

public class AufteilungFixkostenDialog extends JDialog
{
	/**
	 * 210 pixels equals the three table columns at 70 pixels each, so the viewport fits the
	 * columns exactly.
	 */
	private static final int TABLE_WIDTH = 210;
	
	private JDialog owner;
	/**
	 * Stays false unless OK is pressed; closing by Cancel leaves it false.
	 */
	private boolean okClicked;
	private JPanel centerPanel;
	private JScrollPane gewichteteVerteilungScrollPane;
	private JScrollPane gleichmaessigeVerteilungScrollPane;
	private JRadioButton gewichteteVerteilungRadioButton;
	private JRadioButton gleichmaessigeVerteilungRadioButton;
	private VerteilungTableModel gewichteteVerteilungTableModel;
	private VerteilungTableModel gleichmaessigeVerteilungTableModel;
	
	private boolean initialGleichmaessigeVerteilung;
	
	public AufteilungFixkostenDialog( JDialog owner, boolean initialGleichmaessigeVerteilung )
	{
		super( owner );
		this.owner = owner;
		// Must be assigned before initialize(), because getCenterPanel reads it to preselect a
		// radio button.
		this.initialGleichmaessigeVerteilung = initialGleichmaessigeVerteilung;
		initialize();
	}
	
	/**
	 * Returns a child's share of fixed costs in percent. In every case 0 to 6, the partner share
	 * plus the child share times the number of children gives 100. For example, 3 children
	 * weighted: 55 + 3 × 15 = 100; 5 children equal: 17.5 + 5 × 16.5 = 100. With 0 children the
	 * child share is 0. Any count outside 0 to 6 returns null.
	 */
	public static Float getChildDefaultFixkostenProz( int numOfChildren, boolean gleichmaessigeVerteilung )
	{
		switch( numOfChildren )
		{
			case 0:
				return 0f;
			case 1:
				return gleichmaessigeVerteilung ? 50f : 30f;
			case 2:
				return gleichmaessigeVerteilung ? 33f : 20f;
			case 3:
				return gleichmaessigeVerteilung ? 25f : 15f;
			case 4:
				return gleichmaessigeVerteilung ? 20f : 12.5f;
			case 5:
				return gleichmaessigeVerteilung ? 16.5f : 11f;
			case 6:
				return gleichmaessigeVerteilung ? 14f : 10f;
		}
		
		return null;
	}
	
	/**
	 * Partner counterpart of getChildDefaultFixkostenProz. With no children the partner gets 100;
	 * it also returns null outside 0 to 6.
	 */
	public static Float getPartnerDefaultFixkostenProz( int numOfChildren, boolean gleichmaessigeVerteilung )
	{
		switch( numOfChildren )
		{
			case 0:
				return 100f;
			case 1:
				return gleichmaessigeVerteilung ? 50f : 70f;
			case 2:
				return gleichmaessigeVerteilung ? 34f : 60f;
			case 3:
				return gleichmaessigeVerteilung ? 25f : 55f;
			case 4:
				return gleichmaessigeVerteilung ? 20f : 50f;
			case 5:
				return gleichmaessigeVerteilung ? 17.5f : 45f;
			case 6:
				return gleichmaessigeVerteilung ? 16f : 40f;
		}
		
		return null;
	}
	
	private void initialize()
	{
		setModal( true );
		// Document modality blocks only windows of the owner's document, not the whole
		// application, while the dialog is open.
		setModalityType( ModalityType.DOCUMENT_MODAL );
		setTitle(DialogMessages.getString("AufteilungFixkostenDialog.title"));
		
		JPanel panel = new JPanel( new BorderLayout() );
		panel.add( new JScrollPane( getCenterPanel() ), BorderLayout.CENTER );
		
		panel.add( getButtonsPanel(), BorderLayout.SOUTH );
		
		setContentPane( panel );
		pack();
		// Centers over the owner after pack() so the final size is used for positioning.
		FrameUtils.center( owner, this );
	}
	
	private JPanel getButtonsPanel()
	{
		JPanel panel = new JPanel( new FlowLayout( FlowLayout.RIGHT ) );
		JButton cancelButton = new JButton(DialogMessages.getString("common.cancel"));
		cancelButton.addActionListener( ( ev ) -> handleCancel() );
		
		JButton okButton = new JButton(DialogMessages.getString("uebernehmen"));
		okButton.addActionListener( ( ev ) -> handleOk() );
		
		panel.add( okButton );
		panel.add( cancelButton );
		
		return panel;
	}
	
	private void handleCancel()
	{
		setVisible( false );
		dispose();
	}
	
	private void handleOk()
	{
		// The flag is set before hiding, because hiding releases the blocked setVisible(true) call
		// and the caller may read the flag right away.
		okClicked = true;
		setVisible( false );
		dispose();
	}
	
	private JPanel getCenterPanel()
	{
		if( centerPanel == null )
		{
			centerPanel = new JPanel();
			centerPanel.setBorder( BorderFactory.createEmptyBorder( 5, 5, 5, 5 ) );
			centerPanel.setLayout( new GridBagLayout() );
			
			GridBagConstraints constraints = new GridBagConstraints();
			constraints.gridx = 0;
			constraints.gridy = 0;
			constraints.anchor = GridBagConstraints.WEST;
			constraints.insets = new Insets( 5, 5, 5, 5 );
			// Row 0 holds the two radio buttons. Row 1 holds each button's table beneath it, with
			// a 40-pixel left gap before the weighted column.
			centerPanel.add( getGleichmaessigeVerteilungRadioButton(), constraints );
			
			constraints.gridx = 1;
			constraints.insets = new Insets( 5, 40, 5, 5 );
			centerPanel.add( getGewichteteVerteilungRadioButton(), constraints );
			
			constraints.gridx = 0;
			constraints.insets = new Insets( 5, 5, 5, 5 );
			constraints.gridy = 1;
			centerPanel.add( getGleichmaessigeVerteilungTable(), constraints );
			
			constraints.gridx = 1;
			constraints.insets = new Insets( 5, 40, 5, 5 );
			centerPanel.add( getGewichteteVerteilungTable(), constraints );
			
			// A strut in row 2 with weights of 1 takes the spare space, so the buttons and tables
			// stay anchored at the top left.
			constraints.gridy++;
			constraints.weightx = 1;
			constraints.weighty = 1;
			centerPanel.add( Box.createVerticalStrut(1), constraints );
			
			// The button group makes the two choices mutually exclusive, and the constructor flag
			// preselects exactly one of them.
			ButtonGroup group = new ButtonGroup();
			group.add( getGewichteteVerteilungRadioButton() );
			group.add( getGleichmaessigeVerteilungRadioButton() );
			getGleichmaessigeVerteilungRadioButton().setSelected( initialGleichmaessigeVerteilung );
			getGewichteteVerteilungRadioButton().setSelected( !initialGleichmaessigeVerteilung );
		}
		
		return centerPanel;
	}
	
	private JRadioButton getGewichteteVerteilungRadioButton()
	{
		if( gewichteteVerteilungRadioButton == null )
		{
			gewichteteVerteilungRadioButton = new JRadioButton(LeonardoMessages.getString("gewichteteVerteilung"));
			gewichteteVerteilungRadioButton.setFocusable(false);
		}
		
		return gewichteteVerteilungRadioButton;
	}
	
	private JRadioButton getGleichmaessigeVerteilungRadioButton()
	{
		if( gleichmaessigeVerteilungRadioButton == null )
		{
			gleichmaessigeVerteilungRadioButton = new JRadioButton(LeonardoMessages.getString("gleichmaessigeVerteilung"));
			gleichmaessigeVerteilungRadioButton.setFocusable(false);
		}
		
		return gleichmaessigeVerteilungRadioButton;
	}
	
	private JScrollPane getGewichteteVerteilungTable()
	{
		if( gewichteteVerteilungScrollPane == null )
		{
			gewichteteVerteilungTableModel = new VerteilungTableModel();
			JTable gewichteteVerteilungTable = new JTable( gewichteteVerteilungTableModel );
			gewichteteVerteilungScrollPane = new JScrollPane( gewichteteVerteilungTable );
			
			gewichteteVerteilungTable.setRowHeight(21);
			gewichteteVerteilungTable.setDefaultRenderer(String.class, new AufteilungStringRenderer() );
			gewichteteVerteilungTable.setRowSelectionAllowed( false );
			gewichteteVerteilungTable.getTableHeader().setReorderingAllowed( false );
			gewichteteVerteilungTable.getColumnModel().getColumn( 0 ).setPreferredWidth( 70 );
			gewichteteVerteilungTable.getColumnModel().getColumn( 1 ).setPreferredWidth( 70 );
			gewichteteVerteilungTable.getColumnModel().getColumn( 2 ).setPreferredWidth( 70 );
			((DefaultTableCellRenderer)gewichteteVerteilungTable.getTableHeader().getDefaultRenderer()).setHorizontalAlignment( SwingConstants.CENTER );
			
			// Rows are added before updateTableHeight, because the height is computed from the row
			// count.
			fillgewichteteVerteilungTableModel();
			updateTableHeight( gewichteteVerteilungTable, gewichteteVerteilungTableModel );
		}
		
		return gewichteteVerteilungScrollPane;
	}
	
	private JScrollPane getGleichmaessigeVerteilungTable()
	{
		if( gleichmaessigeVerteilungScrollPane == null )
		{
			gleichmaessigeVerteilungTableModel = new VerteilungTableModel();
			JTable gleichmaessigeVerteilungTable = new JTable( gleichmaessigeVerteilungTableModel );
			gleichmaessigeVerteilungScrollPane = new JScrollPane( gleichmaessigeVerteilungTable );
			
			gleichmaessigeVerteilungTable.setRowHeight(21);
			gleichmaessigeVerteilungTable.setDefaultRenderer(String.class, new AufteilungStringRenderer() );
			gleichmaessigeVerteilungTable.setRowSelectionAllowed( false );
			gleichmaessigeVerteilungTable.getTableHeader().setReorderingAllowed( false );
			gleichmaessigeVerteilungTable.getColumnModel().getColumn( 0 ).setPreferredWidth( 70 );
			gleichmaessigeVerteilungTable.getColumnModel().getColumn( 1 ).setPreferredWidth( 70 );
			gleichmaessigeVerteilungTable.getColumnModel().getColumn( 2 ).setPreferredWidth( 70 );
			((DefaultTableCellRenderer)gleichmaessigeVerteilungTable.getTableHeader().getDefaultRenderer()).setHorizontalAlignment( SwingConstants.CENTER );
			
			fillGleichmaessigeVerteilungTableModel();
			updateTableHeight( gleichmaessigeVerteilungTable, gleichmaessigeVerteilungTableModel );
		}
		
		return gleichmaessigeVerteilungScrollPane;
	}
	
	private void fillgewichteteVerteilungTableModel()
	{
		StringBuilder sb = new StringBuilder();
		
		// Adds one row per child count from 0 to 6, seven rows in total, matching the range the
		// lookup methods cover.
		for( int i = 0; i < 7; i++ )
		{
			String nameStr = getNameStr( i );
			
			Float partnerVal = getPartnerDefaultFixkostenProz( i, false );
			// A '%' is appended only when the formatted text is non-empty.
			String partnerValStr = LeoStringUtilities.formatDouble( partnerVal, 1 );
			if( !"".equals( partnerValStr ) )
			{
				sb.setLength( 0 );
				sb.append( partnerValStr ).append( '%' );
				partnerValStr = sb.toString();
			}
			
			
			Float childVal = getChildDefaultFixkostenProz( i, false );
			// A zero child share, which only the 0-children row has, is shown as an empty cell
			// instead of "0%".
			String childValStr = ( childVal != null && childVal == 0 ) ? "" : LeoStringUtilities.formatDouble( childVal, 1 );
			if( !"".equals( childValStr ) )
			{
				sb.setLength( 0 );
				sb.append( childValStr ).append( '%' );
				childValStr = sb.toString();
			}
			
			gewichteteVerteilungTableModel.addRow( nameStr, partnerValStr, childValStr );
		}
	}
	
	private void fillGleichmaessigeVerteilungTableModel()
	{
		StringBuilder sb = new StringBuilder();
		
		// Same loop as the weighted table, but with gleichmaessigeVerteilung true. For example,
		// the 2-children row shows the partner at 34% and each child at 33%.
		for( int i = 0; i < 7; i++ )
		{
			String nameStr = getNameStr( i );
			
			Float partnerVal = getPartnerDefaultFixkostenProz( i, true );
			String partnerValStr = LeoStringUtilities.formatDouble( partnerVal, 1 );
			if( !"".equals( partnerValStr ) )
			{
				sb.setLength( 0 );
				sb.append( partnerValStr ).append( '%' );
				partnerValStr = sb.toString();
			}
			
			
			Float childVal = getChildDefaultFixkostenProz( i, true );
			String childValStr = ( childVal != null && childVal == 0 ) ? "" : LeoStringUtilities.formatDouble( childVal, 1 );
			if( !"".equals( childValStr ) )
			{
				sb.setLength( 0 );
				sb.append( childValStr ).append( '%' );
				childValStr = sb.toString();
			}
			
			gleichmaessigeVerteilungTableModel.addRow( nameStr, partnerValStr, childValStr );
		}
	}
	
	/**
	 * Row label: the partner label for 0, "1 " plus the singular child label for 1, and otherwise
	 * the count plus the plural label, such as "4 " plus the plural.
	 */
	private String getNameStr( int numOfChildren )
	{
		if( numOfChildren == 0 )
			return LeonardoMessages.getString("partner");
		else if( numOfChildren == 1 )
			return "1 " + DialogMessages.getString("Kind");
		else
			return numOfChildren + " " + DialogMessages.getString("basic.children");
	}
	
	public boolean isOkClicked()
	{
		return okClicked;
	}
	
	public boolean isGleichmaessigeVerteilung()
	{
		// Reads the live radio button state rather than the initial flag, so it reflects the
		// user's last choice.
		return getGleichmaessigeVerteilungRadioButton().isSelected();
	}
	
	public class AufteilungStringRenderer extends DefaultTableCellRenderer
	{
		@Override
		public Component getTableCellRendererComponent( JTable table, Object value, boolean isSelected, boolean hasFocus, int row, int column )
		{
			super.getTableCellRendererComponent( table, value, isSelected, hasFocus, row, column );
			// Column 0, the row label, is left-aligned with 5 pixels of padding; the percentage
			// columns are centered with none.
			setHorizontalAlignment( column == 0 ? SwingConstants.LEFT : SwingConstants.CENTER );
			setBorder( BorderFactory.createEmptyBorder( 0, ( column == 0 ? 5 : 0 ), 0, 0 ) );
			return this;
		}
	}
	
	private void updateTableHeight( JTable table, VerteilungTableModel tableModel)
	{
		int rowCount = tableModel.getRowCount();
		// The height is 21 pixels per row, matching setRowHeight(21). Seven rows give 147 pixels,
		// so every row shows without scrolling.
		table.setPreferredScrollableViewportSize( new Dimension( TABLE_WIDTH, 21 * rowCount ) );
	}
}
