/*
 * Panel that lists a wizard's additional markers in a single-selection table over an
 * AdditionalMarkersTableModel, with add, edit and delete buttons beside it. Add and edit open a
 * modal UvgHeAdditionalMarkersDialog on the same model and rechner, and that dialog writes the
 * change to both. Delete removes the selected row from the model and its date from rechner
 * directly. Row selection decides whether edit and delete are enabled, and showButtons can hide
 * all three buttons. Date cells are drawn by the inner DateRenderer in German medium format.
 */
package ifactory.leonardo.gui.dialogs.renteninput.uvgiv;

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
import java.awt.event.ActionEvent;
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
import javax.swing.event.ListSelectionEvent;
import javax.swing.table.DefaultTableCellRenderer;

/**
 * Panel with button to manage HE
 */
public final class UvgHeAdditionalMarkersPanel extends JPanel
{

    /**
     * Default preferred viewport width, used by the two-argument constructor.
     */
    private static final int PREF_WIDTH = 550;

    /**
     * Strict German medium-style formatter shared by every DateRenderer.
     */
    private static DateFormat fFormat = DateFormat.getDateInstance(DateFormat.MEDIUM, Locale.GERMAN);
    static
    {
        fFormat.setLenient(false);
    }

    private UvgHeWizard rechner;
    private JTable table;
    private AdditionalMarkersTableModel model;
    private Font boldFont;
    private JButton editButton;
    private JButton addButton;
    private JButton deleteButton;
    private JScrollPane sp;
    private JLabel additionalMarkersLabel;
    /**
     * Width given to the table's preferred scrollable viewport size.
     */
    private int prefWidth;

    /**
     * Constructor
     */
    public UvgHeAdditionalMarkersPanel( UvgHeWizard rechner, AdditionalMarkersTableModel model)

    {
        this( rechner, model, PREF_WIDTH);
    }

    public UvgHeAdditionalMarkersPanel( UvgHeWizard rechner, AdditionalMarkersTableModel model, int prefWidth)

    {
        this.rechner = rechner;
        this.model = model;
        this.prefWidth =  prefWidth;

        // Must be set before initialize, because the title label is created there with this font.
        boldFont = new Font( "sansserif", Font.BOLD, 11 );
        initialize();
    }

    /**
     *
     * @param show boolean
     */
    public void showButtons( boolean show )
    {
        // Changes visibility only; the enabled state kept by the selection listener stays as it
        // is.
        addButton.setVisible( show );
        editButton.setVisible( show );
        deleteButton.setVisible( show );
    }


    private void initialize()
    {
       setLayout(new BorderLayout( 5, 5 ));
       setBorder( BorderFactory.createEmptyBorder( 5, 5, 5, 5 ));
       add( getAdditionalMarkersLabel(), BorderLayout.NORTH);
       add( getTablePanel(), BorderLayout.CENTER );
    }

    /**
     *
     * @return JPanel
     */
    private JPanel getTablePanel()
    {
        // Table and buttons are wrapped in a panel placed WEST, so they keep their preferred width
        // instead of stretching across the panel.
        JPanel tablePanel = new JPanel(new BorderLayout());

        JPanel westPanel = new JPanel( new BorderLayout(5,5));
        westPanel.add( getScroller(), BorderLayout.WEST );
        westPanel.add( getButtonsPanel(), BorderLayout.EAST);

        tablePanel.add( westPanel, BorderLayout.WEST );
        tablePanel.setBorder( BorderFactory.createEmptyBorder( 0, 0, 5, 0));

        return tablePanel;
    }

    /**
     * @return JLabel
     */
    public JLabel getAdditionalMarkersLabel()
    {
        // Created once on first call and reused afterwards, so repeated calls return the same
        // label.
        if( additionalMarkersLabel == null )
        {
            additionalMarkersLabel = new JLabel( LeonardoMessages.getString("bearbeiten.additionalmarkers.title"));
            additionalMarkersLabel.setFont( boldFont );
        }
        return additionalMarkersLabel;
    }

    /**
     * @return JScrollPane
     */
    public JScrollPane getScroller()
    {
        // Builds the table and scroll pane on the first call only; later calls return the cached
        // scroll pane.
        if( sp == null )
        {
            table = new TooltipTable( model );
            int height = 22;
            // Fixes the header height at 22 pixels and takes the width from the header as it
            // stands now.
            int width = table.getTableHeader().getWidth();
            Dimension preferredSize = new Dimension( width, height );
            table.getTableHeader().setPreferredSize( preferredSize );
            // Column 0 holds the marker date and column 1 the comment; the edit and delete actions
            // read them at the same indices.
            table.getColumnModel().getColumn( 0 ).setPreferredWidth( 150 );
            table.getColumnModel().getColumn( 1 ).setPreferredWidth( 650 );

            sp = new JScrollPane( table );
            // A viewport height of 44 leaves room for about two of the 21-pixel rows; further rows
            // scroll.
            table.setPreferredScrollableViewportSize(new Dimension( prefWidth, 44));
            table.setRowHeight( 21 );

            table.setSelectionMode( ListSelectionModel.SINGLE_SELECTION );
            LeonardoTableRenderer renderer = new LeonardoTableRenderer();

            // Date cells go through DateRenderer and String cells through the shared Leonardo
            // renderer; other column classes keep the table defaults.
            table.setDefaultRenderer( Date.class, new DateRenderer());
            table.setDefaultRenderer( String.class, renderer );

            //Ask to be notified of selection changes.
            ListSelectionModel rowSM = table.getSelectionModel();
            // The listener uses editButton and deleteButton, which getButtonsPanel creates after
            // this method returns. By the time the selection changes, initialize has created them.
            rowSM.addListSelectionListener((ListSelectionEvent e) -> {
                //Ignore extra messages.
                if (e.getValueIsAdjusting()) return;

                ListSelectionModel lsm = (ListSelectionModel)e.getSource();
                // Edit and delete are enabled exactly when some row is selected.
                if (lsm.isSelectionEmpty())
                {
                    editButton.setEnabled( false );
                    deleteButton.setEnabled( false );
                }
                else
                {
                    int selectedRow = lsm.getMinSelectionIndex();
                    if( selectedRow == -1 )
                    {
                        editButton.setEnabled( false );
                        deleteButton.setEnabled( false );
                    }
                    else
                    {
                        editButton.setEnabled( true );
                        deleteButton.setEnabled( true );
                    }
                }
            });
        }
        return sp;
    }

    /**
     * @return JPanel
     */
    private JPanel getButtonsPanel()
    {
        JPanel panel = new JPanel();
        panel.setLayout( new GridBagLayout());
        addButton = new JButton( LeonardoMessages.getString("hinzufuegen"));
        addButton.setPreferredSize( GuiKonstanten.BUTTON_DIM );
        addButton.addActionListener((ActionEvent e) -> {
            // The dialog is modal, so setVisible blocks until it closes; the dialog itself updates
            // model and rechner.
            UvgHeAdditionalMarkersDialog dialog =
               new UvgHeAdditionalMarkersDialog( getRootFrame(),  model, rechner);
            FrameUtils.center( getRootFrame(), dialog);
            dialog.setVisible(true);
        });
        addButton.setEnabled(true);

        editButton = new JButton( LeonardoMessages.getString("editieren"));
        editButton.setPreferredSize( GuiKonstanten.BUTTON_DIM );
        editButton.setEnabled( false );
        editButton.addActionListener((ActionEvent e) -> {
            // The selected row's date and comment become the dialog's original values, which puts
            // it in edit mode keyed by that date.
            int selectedRow = table.getSelectedRow();
            if( selectedRow != -1 )
            {
                Date date = (Date)model.getValueAt( selectedRow, 0 );
                String comment = (String)model.getValueAt( selectedRow, 1 );
                UvgHeAdditionalMarkersDialog dialog =
                    new UvgHeAdditionalMarkersDialog( getRootFrame(),  model, rechner, date, comment);
                FrameUtils.center( getRootFrame(), dialog );
                dialog.setVisible( true );
            }
        });

        deleteButton = new JButton( LeonardoMessages.getString("loeschen"));
        deleteButton.setEnabled( false );
        deleteButton.addActionListener((ActionEvent e) -> {
            // The date is read before the row is removed, because the index no longer points at it
            // afterwards. No confirmation is asked.
            int row = table.getSelectedRow();
            if( row == -1 )
                return;
            Date date = (Date)model.getValueAt( row, 0 );
            model.removeRow( row );
            rechner.removeAdditionalMarker( date );

        });
        deleteButton.setPreferredSize( GuiKonstanten.BUTTON_DIM );

        GridBagConstraints constraints = new GridBagConstraints();
        constraints.gridx = 0;
        constraints.gridy = 0;
        constraints.anchor = GridBagConstraints.WEST;
        constraints.weightx = 1.0;
        // Stacks the buttons in one column at grid rows 0 to 2, 2 pixels apart, with 10 pixels on
        // the right.
        constraints.insets = new Insets( 0, 0, 2, 10 );

        panel.add(addButton, constraints);

        constraints.gridy = 1;
        panel.add( editButton, constraints );

        constraints.gridy = 2;
        panel.add( deleteButton, constraints );

        // Placed NORTH so the stack stays at the top instead of spreading over the table's height.
        JPanel northPanel = new JPanel(new BorderLayout());
        northPanel.add(panel, BorderLayout.NORTH);

        return northPanel;

    }


    /**
     * Returns the parent frame.
     * @return JFrame
     */
    private JFrame getRootFrame(){

        // Walks up the parent chain to the first JFrame. When the panel is not inside one it
        // returns null, and that null is then passed as the dialog owner.
        Component c = this;
        while (c != null) {
            if (c instanceof JFrame) {
                return (JFrame)c;
            }
            c = c.getParent();
        }
        return null;
    }

    /**
     * @return boolean
     */
    public boolean hasData()
    {
        // True when the model holds at least one marker row.
        return model.getRowCount() > 0 ;
    }

    /**
     * Renders Date cells as formatted text in the table's foreground color. Selected cells get the
     * shared selection color, and the full text is also set as the tooltip.
     */
    class DateRenderer extends DefaultTableCellRenderer
    {
        public DateRenderer()
        {
            super();
        }

        /**
         *
         * @param table JTable
         * @param value Object
         * @param isSelected boolean
         * @param hasFocus boolean
         * @param row int
         * @param column int
         * @return Component
         */
        public Component getTableCellRendererComponent(JTable table,
                                                       Object value,
                                                       boolean isSelected,
                                                       boolean hasFocus,
                                                       int row,
                                                       int column)
        {
            // Null shows as an empty cell; any other value must be a Date, as the cast requires.
            String dateStr = value == null ? "" : fFormat.format( (Date)value );
            // The superclass call sets the text and default colors, which the lines below then
            // override.
            super.getTableCellRendererComponent(table, dateStr, isSelected, hasFocus, row, column);
            setBorder( GuiKonstanten.TEXT_BORDER );
            if( isSelected )
            {
                setForeground( table.getForeground() );
                setBackground( LeoColors.SELECTION_COLOR);
            }
            else
            {
                setForeground( table.getForeground() );
                setBackground( table.getBackground());
            }
            // The tooltip repeats the formatted date, so a narrowed column still shows it in full.
            setToolTipText( getText() );
            return this;
        }
    }


}
