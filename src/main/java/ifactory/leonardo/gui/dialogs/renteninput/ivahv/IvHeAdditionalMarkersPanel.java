/*
 * Shows a two-column table of additional markers, each a date and a comment, with add, edit and
 * delete buttons. The table is backed by an AdditionalMarkersTableModel and tied to an IvHeWizard.
 * The constructor builds everything once through initialize, which puts a bold title above a panel
 * holding the scroll pane and the button column. Add and edit both open an
 * IvHeAdditionalMarkersDialog on the same model and wizard, centred on the enclosing frame; edit
 * also passes the selected row's date and comment. Delete removes the row from the model and then
 * tells the wizard to drop the marker with that date, and a selection listener enables edit and
 * delete only while a row is selected.
 */
package ifactory.leonardo.gui.dialogs.renteninput.ivahv;

import ag.leonardo.iffc.gui.GuiKonstanten;
import ag.leonardo.leonardo.bfssake.AdditionalMarkersTableModel;

import com.calbetra.leonardo.gui.messages.LeonardoMessages;
import com.calbetra.leonardo.swing.LeoColors;

import ifactory.util.FrameUtils;
import ifactory.util.LeonardoTableRenderer;
import ifactory.util.TooltipTable;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.text.DateFormat;
import java.util.Date;
import java.util.Locale;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.ListSelectionModel;
import javax.swing.table.DefaultTableCellRenderer;

public final class IvHeAdditionalMarkersPanel extends JPanel {
    private static final int PREF_WIDTH = 550;
    /**
     * Shared by every instance; DateRenderer uses it to format marker dates in German medium
     * style.
     */
    private static DateFormat fFormat = DateFormat.getDateInstance(DateFormat.MEDIUM, Locale.GERMAN);

	//---------------------------------------------------------------
	public IvHeAdditionalMarkersPanel(IvHeWizard r, AdditionalMarkersTableModel m)
	//---------------------------------------------------------------
	{
		// PREF_WIDTH, 550 pixels, becomes the width of the table's visible area.
		this(r, m, PREF_WIDTH);
	}
	//---------------------------------------------------------------
	public IvHeAdditionalMarkersPanel(IvHeWizard     r
									,AdditionalMarkersTableModel m
									,int pWidth
									)
	//---------------------------------------------------------------
	{
		super();
		rechner = r;
		model = m;
		prefWidth = pWidth;
		boldFont = new Font("sansserif", Font.BOLD, 11);
		// Runs last because the builders it calls read model, prefWidth and boldFont, which are
		// set above.
		initialize();
	}
	//---------------------------------------------------------------
	public void showButtons(boolean show)
	//---------------------------------------------------------------
	{
		// The buttons exist from construction on, since initialize creates them; only the buttons
		// are hidden and the table stays visible.
		addButton.setVisible(show);
		editButton.setVisible(show);
		deleteButton.setVisible(show);
	}
	//---------------------------------------------------------------
	private void initialize()
	//---------------------------------------------------------------
	{
		setLayout(new BorderLayout(5, 5));
		setBorder(BorderFactory.createEmptyBorder(5, 5, 5, 5));
		add(getAdditionalMarkersLabel(), BorderLayout.NORTH);
		add(getTablePanel(), BorderLayout.CENTER);
	}
	private JPanel getTablePanel() {
		JPanel tablePanel = new JPanel(new BorderLayout());
		JPanel westPanel = new JPanel(new BorderLayout(5, 5));
		westPanel.add(this.getScroller(), BorderLayout.WEST);
		westPanel.add(this.getButtonsPanel(), BorderLayout.EAST);
		// Placing the pair in the WEST region keeps the table and buttons at their preferred width
		// instead of stretching them across the panel.
		tablePanel.add(westPanel, BorderLayout.WEST);
		tablePanel.setBorder(BorderFactory.createEmptyBorder(0,0,5,0));
		return tablePanel;
	}
	//---------------------------------------------------------------
	public JLabel getAdditionalMarkersLabel()
	//---------------------------------------------------------------
	{
		// Built lazily and cached, so repeated calls return the same label.
		if ( additionalMarkersLabel == null ) {
			additionalMarkersLabel = new JLabel(LeonardoMessages.getString("bearbeiten.additionalmarkers.title"));
			additionalMarkersLabel.setFont(boldFont);
		}
		return additionalMarkersLabel;
	}
	//---------------------------------------------------------------
	public JScrollPane getScroller()
	//---------------------------------------------------------------
	{
		// The table, renderers and selection listener are created only on the first call; later
		// calls return the cached scroll pane.
		if ( sp == null ) {
			table = new TooltipTable(model);
			{
				// Fixes the header height at 22 pixels.
				int height = 22;
				int width = table.getTableHeader().getWidth();
				Dimension preferredSize = new Dimension(width, height);
				table.getTableHeader().setPreferredSize(preferredSize);
			}
			// Column 0 holds the marker date and column 1 its comment, matching the casts in the
			// edit and delete actions.
			table.getColumnModel().getColumn(0).setPreferredWidth(150);
			table.getColumnModel().getColumn(1).setPreferredWidth(650);
	
			sp = new JScrollPane(table);
			// A height of 44 pixels shows about two rows of height 21 before the table scrolls.
			table.setPreferredScrollableViewportSize(new Dimension(prefWidth, 44));
			table.setRowHeight(21);
			// Single selection means the edit and delete actions always act on exactly one row.
			table.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
	
			LeonardoTableRenderer renderer = new LeonardoTableRenderer();
			// Date cells go through DateRenderer so they show the German medium format, or nothing
			// for null.
			table.setDefaultRenderer(Date.class, new DateRenderer());
			table.setDefaultRenderer(String.class, renderer);
			ListSelectionModel rowSM = table.getSelectionModel();
			rowSM.addListSelectionListener(e -> {
				// Intermediate events are skipped while the selection is still being dragged, so
				// only the final selection updates the buttons.
				if (e.getValueIsAdjusting()) return;
				ListSelectionModel lsm=(ListSelectionModel)e.getSource();
				if (lsm.isSelectionEmpty()) {
					editButton.setEnabled(false);
					deleteButton.setEnabled(false);
				}
				else {
					// The buttons are only touched once an event fires, and by then
					// getButtonsPanel has created them.
					int selectedRow = lsm.getMinSelectionIndex();
					editButton.setEnabled(selectedRow != -1);
					deleteButton.setEnabled(selectedRow != -1);
				}
			}); 

		}
		return sp;
	}
	//---------------------------------------------------------------
	private JPanel getButtonsPanel()
	//---------------------------------------------------------------
	{
		JPanel panel = new JPanel();
		panel.setLayout(new GridBagLayout());
		GridBagConstraints constraints;

		// Add is always enabled and does not need a selected row.
		addButton = new JButton(LeonardoMessages.getString("hinzufuegen"));
		addButton.setPreferredSize(GuiKonstanten.BUTTON_DIM);
		addButton.addActionListener(e -> {
			IvHeAdditionalMarkersDialog dialog = new IvHeAdditionalMarkersDialog(getRootFrame(), model, rechner);
			FrameUtils.center(getRootFrame(), dialog);
			dialog.setVisible(true);
		});
		addButton.setEnabled(true);


		editButton = new JButton(LeonardoMessages.getString("editieren"));
		editButton.setPreferredSize(GuiKonstanten.BUTTON_DIM);
		editButton.setEnabled(false);
		editButton.addActionListener(e -> {
			// The selection is checked again here; -1 means no row is selected and the click does
			// nothing.
			int selectedRow=table.getSelectedRow();
			if ( selectedRow != -1 ) {
				// Editieren ausloesen
				Date date = (Date)model.getValueAt(selectedRow, 0);
				String comment = (String)model.getValueAt(selectedRow, 1);
				// This constructor variant also receives the selected row's date and comment.
				IvHeAdditionalMarkersDialog dialog = new IvHeAdditionalMarkersDialog(getRootFrame(), model, rechner, date, comment);
				FrameUtils.center(getRootFrame(), dialog);
				dialog.setVisible(true);
			}
		});

		deleteButton = new JButton(LeonardoMessages.getString("loeschen"));
		deleteButton.setEnabled(false);
		deleteButton.addActionListener(e -> {
			int row=table.getSelectedRow();
			// With no selection the click does nothing. Otherwise the date is read while row still
			// points at the marker, because after removeRow the same index names the next row or
			// none. The wizard is then given that date to remove its own entry.
			if (row==-1) return;
			// !! vor dem Loeschen !!
			Date date = (Date)model.getValueAt(row, 0);
			// Loeschen in der Tabelle ausloesen
			model.removeRow(row);
			// Loeschen beim Rechner ausloesen
			rechner.removeAdditionalMarker(date);
		});
		deleteButton.setPreferredSize(GuiKonstanten.BUTTON_DIM);
		// Stacks the three buttons in column 0, rows 0 to 2, left-aligned with 2 pixels below and
		// 10 pixels to the right of each; the same constraints object is reused with only gridy
		// changed.
		constraints = new GridBagConstraints();
		constraints.gridx = 0;
		constraints.gridy = 0;
		constraints.anchor = GridBagConstraints.WEST;
		constraints.weightx = 1.0;
		constraints.insets = new Insets(0,0,2,10);
		panel.add(addButton, constraints);
		constraints.gridy = 1;
		panel.add(editButton, constraints);
		constraints.gridy = 2;
		panel.add(deleteButton, constraints);
		
		JPanel northPanel = new JPanel(new BorderLayout());
		// Putting the grid in the NORTH region of another BorderLayout keeps the buttons at the
		// top beside the table instead of centred vertically.
		northPanel.add(panel, BorderLayout.NORTH);
	
		return northPanel;
	}
	//---------------------------------------------------------------
	private javax.swing.JFrame getRootFrame()
	//---------------------------------------------------------------
	{
		// Walks up the parent chain and returns the first JFrame. It returns null if none is
		// found, for example before the panel is added to a window.
		JFrame rootFrame = null;
		Component c = this;
	
		while ( c != null ) {
			if ( c instanceof JFrame ) {
				rootFrame = (JFrame)c;
				break;
			}
			c = c.getParent();
		}
	
		return rootFrame;
	}
	//---------------------------------------------------------------
	public boolean hasData()
	//---------------------------------------------------------------
	{
		// True once the model holds at least one marker row.
		return model.getRowCount() > 0;
	}
	/* DateRenderer ist ein DefaultTableCellRenderer */
	//---------------------------------------------------------------
	class DateRenderer extends DefaultTableCellRenderer {
		//---------------------------------------------------------------
		public DateRenderer() {}
		//---------------------------------------------------------------
		public Component getTableCellRendererComponent(JTable table
												   , Object value
												   , boolean isSelected
												   , boolean hasFocus
												   , int row
												   , int column
												   )
		//---------------------------------------------------------------
		{
			// A null cell shows as an empty string; any other value is expected to be a Date.
			String dateStr =  ((value==null) ? "" : fFormat.format((Date)value));
			super.getTableCellRendererComponent(table, dateStr, isSelected, hasFocus, row, column);
			
			// Replaces the border set by the superclass, including its focus border, with
			// GuiKonstanten.TEXT_BORDER.
			setBorder(GuiKonstanten.TEXT_BORDER);
	
			if (isSelected) {
				setForeground(table.getForeground());
				setBackground(LeoColors.SELECTION_COLOR);
			} else {
				setForeground(table.getForeground());
				setBackground(table.getBackground());
			}
	
			// The tooltip repeats the formatted date shown in the cell.
			setToolTipText(getText());
			return this;
		}
	}

	private IvHeWizard rechner;
	
	private JTable table;
	private AdditionalMarkersTableModel model;

	private Font boldFont;
	
	private JButton editButton;
	private JButton addButton;
	private JButton deleteButton;
	private JScrollPane sp;
	private JLabel additionalMarkersLabel;
	
	private int prefWidth;

	static {
		fFormat.setLenient(false);
	}

}
