/*
 * Builds a modal help dialog that shows a worked example as four titled panels of label rows, each
 * row reading a localized text, an equals sign and a hard-coded amount, with a close button
 * underneath. Both constructors call initialize(), which installs the content pane; fetching that
 * pane starts a chain of lazy getters, from content pane to example panel to four sub-panels to
 * their labels, each creating its component on first call and caching it in a field. The dialog
 * registers itself as the close button's action listener, and disconnect() removes that
 * registration before the base class's own disconnect runs. Nothing is read back from any
 * component, so the dialog holds no user input.
 */
package com.calbetra.leonardo.gui.dialogs;

import com.calbetra.leonardo.gui.messages.InputMessages;
import com.calbetra.swing.IFButton;
import com.calbetra.swing.IFDialog;

import java.awt.Frame;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;

import javax.swing.BorderFactory;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.SwingConstants;
import javax.swing.border.TitledBorder;

/**
 * Passing itself to addActionListener requires this class to be an ActionListener, and it declares
 * no actionPerformed, so both come from IFDialog. Every component field below stays null until its
 * getter first runs, and the getters are only reached through initialize().
 */
public class Teilungsregelhilfe extends IFDialog {

    /**
     * Resource key of the text shown in the second row of the three left-hand example panels. One
     * label per panel shows it, because a Swing component can have only one parent.
     */
    private static final String EXAMPLE_TEILUNGSREGEL_DIREKTSCHADEN100 = "example.teilungsregel.direktschaden100";  //$NON-NLS-1$

    /**
     * Resource key of the text in the third row of the same three panels. As with the other keys,
     * one separate JLabel per panel displays it.
     */
    private static final String EXAMPLE_TEILUNGSREGEL_REGRESSWERT100 = "example.teilungsregel.regresswert100";  //$NON-NLS-1$

    /**
     * Resource key of the first-row text, used by jLabel1, jLabel11 and jLabel111. Keeping the key
     * in one constant means a rename touches a single line instead of three getters.
     */
    private static final String EXAMPLE_TEILUNGSREGEL_HAFTPFLICHTANSPRUCH100 = "example.teilungsregel.hafpflichtanspruch100";  //$NON-NLS-1$

    /**
     * Created once by getCloseButton(). disconnect() relies on receiving this same instance so
     * that it removes the listener from the button it was added to.
     */
    private IFButton closeButton;
    /**
     * Root panel handed to setContentPane in initialize(). Its getter builds every other
     * component, directly or through nested getters.
     */
    private JPanel jDialogContentPane;
    /**
     * Top-left example panel, placed in grid row 1 of the example panel. Its three rows show
     * 100'000, 40'000 and 60'000.
     */
    private JPanel haftungsquotePanel100;
    /**
     * Right-hand panel of assumptions, spanning all three rows of the example panel. It holds the
     * nine labels in the jLabel10/42/72, 12/421/721 and 13/4211/7211 groups plus the filler
     * jPanel1.
     */
    private JPanel haftungsquotePanelAnnah;
    /**
     * Middle-left panel in grid row 2, filled by the jLabel111 to jLabel911 group.
     */
    private JPanel haftungsquotePanelQuot;
    /**
     * Bottom-left panel in grid row 3, filled by the jLabel11 to jLabel91 group.
     */
    private JPanel haftungsquotePanelTeil;
    /**
     * Outer titled panel that arranges the four example panels. It is the only panel placed
     * directly in the content pane besides the close button.
     */
    private JPanel haftungsquotePanelBeispiel;
    /**
     * jLabel1 to jLabel9 belong to haftungsquotePanel100. 1 to 3 hold the texts of rows 1 to 3, 4
     * to 6 hold the equals signs, and 7 to 9 hold the amounts.
     */
    private JLabel jLabel1;
    private JLabel jLabel2;
    private JLabel jLabel3;
    private JLabel jLabel4;
    private JLabel jLabel5;
    private JLabel jLabel6;
    private JLabel jLabel7;
    private JLabel jLabel8;
    private JLabel jLabel9;
    /**
     * jLabel11 to jLabel91 repeat the same three-by-three pattern for haftungsquotePanelTeil.
     */
    private JLabel jLabel11;
    private JLabel jLabel21;
    private JLabel jLabel31;
    private JLabel jLabel41;
    private JLabel jLabel51;
    private JLabel jLabel61;
    private JLabel jLabel71;
    private JLabel jLabel81;
    private JLabel jLabel91;
    /**
     * jLabel111 to jLabel911 repeat the same three-by-three pattern for haftungsquotePanelQuot.
     */
    private JLabel jLabel111;
    private JLabel jLabel211;
    private JLabel jLabel311;
    private JLabel jLabel411;
    private JLabel jLabel511;
    private JLabel jLabel611;
    private JLabel jLabel711;
    private JLabel jLabel811;
    private JLabel jLabel911;
    /**
     * The next nine labels fill haftungsquotePanelAnnah as three rows of text, "=" and amount:
     * jLabel10, jLabel42 and jLabel72 in row 0, jLabel12, jLabel421 and jLabel721 in row 1, and
     * jLabel13, jLabel4211 and jLabel7211 in row 2.
     */
    private JLabel jLabel10;
    private JLabel jLabel42;
    private JLabel jLabel72;
    private JLabel jLabel12;
    private JLabel jLabel421;
    private JLabel jLabel721;
    private JLabel jLabel13;
    private JLabel jLabel4211;
    private JLabel jLabel7211;
    /**
     * Child-less filler placed under the three rows of haftungsquotePanelAnnah.
     */
    private JPanel jPanel1;

    /**
     * Text of jLabel7211. getJLabel8 and getJLabel811 write the same characters as a literal, so
     * changing this constant alone leaves those two labels unchanged.
     */
    private static final String AMOUNT_40_000 = "40\\'000"; //$NON-NLS-1$

    /**
     * This is the default constructor
     */
    public Teilungsregelhilfe() {
        // initialize() must run after super() because it calls dialog methods such as setTitle and
        // setContentPane on the constructed window. When the constructor returns, every component
        // exists and the dialog is packed, but it is not yet shown.
        super();
        initialize();
    }

    /**
     * Creates the dialog for the given owner frame
     */
    public Teilungsregelhilfe(Frame owner) {
        // Same build sequence as the no-argument constructor, except that the owner frame is
        // handed to IFDialog before initialize() runs.
        super(owner);
        initialize();
    }

    /**
     * Removes all listeners
     */
    @Override
    public void disconnect() {
        // The cached getter returns the button that initialize() registered this dialog on, so the
        // removal matches that earlier addActionListener. It runs before super.disconnect(), so
        // this class's own registration is undone ahead of the base class's cleanup.
        getCloseButton().removeActionListener(this);
        super.disconnect();
    }

    /**
     * This method initializes CloseButton
     * 
     * @return com.calbetra.swing.IFButton
     */
    private IFButton getCloseButton() {
        // Lazy creation: the first call builds and configures the button, and later calls return
        // the same instance. disconnect() depends on that to remove the listener.
        if (closeButton == null) {
            closeButton = new IFButton();
            closeButton.setName("CloseButton"); //$NON-NLS-1$
            // The visible text comes from InputMessages and so can change with the resource
            // bundle.
            closeButton.setText(InputMessages.getString("example.teilungsregel.closebutton")); //$NON-NLS-1$
            // With an explicit action command, getActionCommand() on this button's events yields
            // "CANCEL" instead of the localized button text. A listener can then match a fixed
            // string whatever language is active.
            closeButton.setActionCommand("CANCEL"); //$NON-NLS-1$
        }
        return closeButton;
    }

    /**
     * This method initializes haftungsquotePanel100
     * 
     * @return javax.swing.JPanel
     */
    private JPanel getHaftungsquotePanel100() {
        // Builds the top-left panel once and caches it. The nine label getters are called only
        // from the add calls at the end of this block.
        if (haftungsquotePanel100 == null) {
            GridBagConstraints constraintsJLabel1;
            GridBagConstraints constraintsJLabel2;
            GridBagConstraints constraintsJLabel3;
            GridBagConstraints constraintsJLabel4;
            GridBagConstraints constraintsJLabel5;
            GridBagConstraints constraintsJLabel6;
            GridBagConstraints constraintsJLabel7;
            GridBagConstraints constraintsJLabel8;
            GridBagConstraints constraintsJLabel9;
            // The border title is read from InputMessages once, when the panel is first built, and
            // is not refreshed later.
            TitledBorder haftungsquote100Border = BorderFactory.createTitledBorder(InputMessages
                    .getString("example.teilungsregel.haftungsquote100")); //$NON-NLS-1$
            haftungsquotePanel100 = new JPanel();
            haftungsquotePanel100.setName("HaftungsquotePanel100"); //$NON-NLS-1$
            haftungsquotePanel100.setBorder(haftungsquote100Border);
            haftungsquotePanel100.setLayout(new GridBagLayout());
            // The text column (gridx 1) gets weightx 1.0, so any extra width in this panel goes to
            // that column. Combined with the WEST anchor, the texts stay left-aligned and the "="
            // and amount columns sit at the right edge. Grid indices start at 1, but empty GridBag
            // rows and columns take no space, so this matches a start at 0.
            constraintsJLabel1 = new GridBagConstraints();
            constraintsJLabel1.gridx = 1;
            constraintsJLabel1.gridy = 1;
            constraintsJLabel1.anchor = GridBagConstraints.WEST;
            constraintsJLabel1.weightx = 1.0D;
            constraintsJLabel1.insets = new Insets(0, 8, 4, 8);
            constraintsJLabel2 = new GridBagConstraints();
            constraintsJLabel2.gridx = 1;
            constraintsJLabel2.gridy = 2;
            constraintsJLabel2.anchor = GridBagConstraints.WEST;
            constraintsJLabel2.weightx = 1.0D;
            constraintsJLabel2.insets = new Insets(0, 8, 4, 8);
            constraintsJLabel3 = new GridBagConstraints();
            constraintsJLabel3.gridx = 1;
            constraintsJLabel3.gridy = 3;
            constraintsJLabel3.anchor = GridBagConstraints.WEST;
            constraintsJLabel3.weightx = 1.0D;
            // The last row gets a bottom inset of 8 instead of 4, which leaves extra room above
            // the bottom edge of the titled border. The other three panels keep the same 4/4/8
            // pattern.
            constraintsJLabel3.insets = new Insets(0, 8, 8, 8);
            // The "=" column sets no anchor or weight, so each sign is centred in a column only as
            // wide as its widest cell.
            constraintsJLabel4 = new GridBagConstraints();
            constraintsJLabel4.gridx = 2;
            constraintsJLabel4.gridy = 1;
            constraintsJLabel4.insets = new Insets(0, 8, 4, 8);
            constraintsJLabel5 = new GridBagConstraints();
            constraintsJLabel5.gridx = 2;
            constraintsJLabel5.gridy = 2;
            constraintsJLabel5.insets = new Insets(0, 8, 4, 8);
            constraintsJLabel6 = new GridBagConstraints();
            constraintsJLabel6.gridx = 2;
            constraintsJLabel6.gridy = 3;
            constraintsJLabel6.insets = new Insets(0, 8, 8, 8);
            // The amount column is anchored EAST, so the three amounts right-align whatever their
            // width. Its left inset of 2, against 8 on the other columns, keeps each amount close
            // to its "=".
            constraintsJLabel7 = new GridBagConstraints();
            constraintsJLabel7.gridx = 3;
            constraintsJLabel7.gridy = 1;
            constraintsJLabel7.anchor = GridBagConstraints.EAST;
            constraintsJLabel7.insets = new Insets(0, 2, 4, 8);
            constraintsJLabel8 = new GridBagConstraints();
            constraintsJLabel8.gridx = 3;
            constraintsJLabel8.gridy = 2;
            constraintsJLabel8.anchor = GridBagConstraints.EAST;
            constraintsJLabel8.insets = new Insets(0, 2, 4, 8);
            constraintsJLabel9 = new GridBagConstraints();
            constraintsJLabel9.gridx = 3;
            constraintsJLabel9.gridy = 3;
            constraintsJLabel9.anchor = GridBagConstraints.EAST;
            constraintsJLabel9.insets = new Insets(0, 2, 8, 8);
            // Adding each label calls its getter, which creates and caches it. The constraints
            // objects are only used here, so they are local rather than fields.
            haftungsquotePanel100.add(getJLabel1(), constraintsJLabel1);
            haftungsquotePanel100.add(getJLabel2(), constraintsJLabel2);
            haftungsquotePanel100.add(getJLabel3(), constraintsJLabel3);
            haftungsquotePanel100.add(getJLabel4(), constraintsJLabel4);
            haftungsquotePanel100.add(getJLabel5(), constraintsJLabel5);
            haftungsquotePanel100.add(getJLabel6(), constraintsJLabel6);
            haftungsquotePanel100.add(getJLabel7(), constraintsJLabel7);
            haftungsquotePanel100.add(getJLabel8(), constraintsJLabel8);
            haftungsquotePanel100.add(getJLabel9(), constraintsJLabel9);
        }
        return haftungsquotePanel100;
    }

    /**
     * This method initializes HaftungsquotePanelAnnah
     * 
     * @return javax.swing.JPanel
     */
    private JPanel getHaftungsquotePanelAnnah() {
        // Builds the right-hand assumptions panel once. It differs from the three left panels by
        // counting from grid index 0 and by adding jPanel1 as a fourth row.
        if (haftungsquotePanelAnnah == null) {
            GridBagConstraints constraintsJLabel10;
            GridBagConstraints constraintsJLabel42;
            GridBagConstraints constraintsJLabel72;
            GridBagConstraints constraintsJLabel12;
            GridBagConstraints constraintsJLabel421;
            GridBagConstraints constraintsJLabel721;
            GridBagConstraints constraintsJLabel13;
            GridBagConstraints constraintsJLabel4211;
            GridBagConstraints constraintsJLabel7211;
            // Titled from a separate resource key, so this panel's heading is localized
            // independently of the example panel's title.
            TitledBorder annahmenBorder = BorderFactory.createTitledBorder(InputMessages
                    .getString("example.teilungsregel.Annahmen")); //$NON-NLS-1$
            haftungsquotePanelAnnah = new JPanel();
            haftungsquotePanelAnnah.setName("HaftungsquotePanelAnnah"); //$NON-NLS-1$
            haftungsquotePanelAnnah.setBorder(annahmenBorder);
            haftungsquotePanelAnnah.setLayout(new GridBagLayout());
            // Unlike the left panels, no label here has weightx. The three columns therefore take
            // only their preferred widths, and GridBagLayout centres the grid horizontally when
            // the panel is wider.
            constraintsJLabel10 = new GridBagConstraints();
            constraintsJLabel10.gridx = 0;
            constraintsJLabel10.gridy = 0;
            constraintsJLabel10.anchor = GridBagConstraints.WEST;
            constraintsJLabel10.insets = new Insets(0, 8, 4, 8);
            constraintsJLabel42 = new GridBagConstraints();
            constraintsJLabel42.gridx = 1;
            constraintsJLabel42.gridy = 0;
            constraintsJLabel42.insets = new Insets(0, 8, 4, 8);
            constraintsJLabel72 = new GridBagConstraints();
            constraintsJLabel72.gridx = 2;
            constraintsJLabel72.gridy = 0;
            constraintsJLabel72.anchor = GridBagConstraints.EAST;
            constraintsJLabel72.insets = new Insets(0, 2, 4, 8);
            constraintsJLabel12 = new GridBagConstraints();
            constraintsJLabel12.gridx = 0;
            constraintsJLabel12.gridy = 1;
            constraintsJLabel12.anchor = GridBagConstraints.WEST;
            constraintsJLabel12.insets = new Insets(0, 8, 4, 8);
            constraintsJLabel421 = new GridBagConstraints();
            constraintsJLabel421.gridx = 1;
            constraintsJLabel421.gridy = 1;
            constraintsJLabel421.insets = new Insets(0, 8, 4, 8);
            constraintsJLabel721 = new GridBagConstraints();
            constraintsJLabel721.gridx = 2;
            constraintsJLabel721.gridy = 1;
            constraintsJLabel721.anchor = GridBagConstraints.EAST;
            constraintsJLabel721.insets = new Insets(0, 2, 4, 8);
            constraintsJLabel13 = new GridBagConstraints();
            constraintsJLabel13.gridx = 0;
            constraintsJLabel13.gridy = 2;
            constraintsJLabel13.anchor = GridBagConstraints.WEST;
            constraintsJLabel13.insets = new Insets(0, 8, 4, 8);
            constraintsJLabel4211 = new GridBagConstraints();
            constraintsJLabel4211.gridx = 1;
            constraintsJLabel4211.gridy = 2;
            constraintsJLabel4211.insets = new Insets(0, 8, 4, 8);
            constraintsJLabel7211 = new GridBagConstraints();
            constraintsJLabel7211.gridx = 2;
            constraintsJLabel7211.gridy = 2;
            constraintsJLabel7211.anchor = GridBagConstraints.EAST;
            constraintsJLabel7211.insets = new Insets(0, 2, 4, 8);
            // Constraints for the filler panel: it spans all three columns under row 2 and takes
            // every bit of extra height.
            GridBagConstraints constraintsJPanel1 = new GridBagConstraints();
            constraintsJPanel1.gridx = 0;
            constraintsJPanel1.gridy = 3;
            constraintsJPanel1.gridwidth = 3;
            constraintsJPanel1.fill = GridBagConstraints.BOTH;
            // weighty 1.0 is the only vertical weight in this panel. When the example panel
            // stretches this panel to three rows' height, the filler absorbs the extra space and
            // the three label rows stay packed at the top instead of spreading out.
            constraintsJPanel1.weighty = 1.0D;
            constraintsJPanel1.insets = new Insets(0, 8, 8, 8);
            haftungsquotePanelAnnah.add(getJLabel10(), constraintsJLabel10);
            haftungsquotePanelAnnah.add(getJLabel42(), constraintsJLabel42);
            haftungsquotePanelAnnah.add(getJLabel72(), constraintsJLabel72);
            haftungsquotePanelAnnah.add(getJLabel12(), constraintsJLabel12);
            haftungsquotePanelAnnah.add(getJLabel421(), constraintsJLabel421);
            haftungsquotePanelAnnah.add(getJLabel721(), constraintsJLabel721);
            haftungsquotePanelAnnah.add(getJLabel13(), constraintsJLabel13);
            haftungsquotePanelAnnah.add(getJLabel4211(), constraintsJLabel4211);
            haftungsquotePanelAnnah.add(getJLabel7211(), constraintsJLabel7211);
            // The filler goes in last, but its position comes from its constraints. Each add
            // places a component by its gridx/gridy values, not by the order of the add calls.
            haftungsquotePanelAnnah.add(getJPanel1(), constraintsJPanel1);
        }
        return haftungsquotePanelAnnah;
    }

    /**
     * This method initializes haftungsquotePanelBeispiel
     * 
     * @return javax.swing.JPanel
     */
    private JPanel getHaftungsquotePanelBeispiel() {
        // Builds the outer example panel once. Fetching it builds all four sub-panels and their
        // labels as a side effect.
        if (haftungsquotePanelBeispiel == null) {
            GridBagConstraints constraintsHaftungsquotePanel100;
            GridBagConstraints constraintsHaftungsquotePanelAnnah;
            GridBagConstraints constraintsHaftungsquotePanelTeil;
            GridBagConstraints constraintsHaftungsquotePanelQuot;
            TitledBorder beispielBorder = BorderFactory.createTitledBorder(InputMessages
                    .getString("example.teilungsregel.beispiel")); //$NON-NLS-1$
            haftungsquotePanelBeispiel = new JPanel();
            haftungsquotePanelBeispiel.setName("HaftungsquotePanelBeispiel"); //$NON-NLS-1$
            haftungsquotePanelBeispiel.setBorder(beispielBorder);
            haftungsquotePanelBeispiel.setLayout(new GridBagLayout());
            // The three left panels share column 1 with fill HORIZONTAL, so each widens to the
            // column's width, which is set by the widest of them. That gives them common left and
            // right edges.
            constraintsHaftungsquotePanel100 = new GridBagConstraints();
            constraintsHaftungsquotePanel100.gridx = 1;
            constraintsHaftungsquotePanel100.gridy = 1;
            constraintsHaftungsquotePanel100.fill = GridBagConstraints.HORIZONTAL;
            constraintsHaftungsquotePanel100.insets = new Insets(0, 8, 4, 4);
            constraintsHaftungsquotePanelAnnah = new GridBagConstraints();
            // gridheight 3 makes the assumptions panel span the rows of all three left panels.
            // fill VERTICAL stretches it to their combined height, which is what the filler inside
            // it absorbs.
            constraintsHaftungsquotePanelAnnah.gridx = 2;
            constraintsHaftungsquotePanelAnnah.gridy = 1;
            constraintsHaftungsquotePanelAnnah.gridheight = 3;
            constraintsHaftungsquotePanelAnnah.fill = GridBagConstraints.VERTICAL;
            constraintsHaftungsquotePanelAnnah.insets = new Insets(0, 4, 8, 8);
            constraintsHaftungsquotePanelTeil = new GridBagConstraints();
            constraintsHaftungsquotePanelTeil.gridx = 1;
            constraintsHaftungsquotePanelTeil.gridy = 3;
            constraintsHaftungsquotePanelTeil.fill = GridBagConstraints.HORIZONTAL;
            constraintsHaftungsquotePanelTeil.insets = new Insets(0, 8, 8, 4);
            constraintsHaftungsquotePanelQuot = new GridBagConstraints();
            constraintsHaftungsquotePanelQuot.gridx = 1;
            constraintsHaftungsquotePanelQuot.gridy = 2;
            constraintsHaftungsquotePanelQuot.fill = GridBagConstraints.HORIZONTAL;
            constraintsHaftungsquotePanelQuot.insets = new Insets(0, 8, 4, 4);
            // Teil is added before Quot but sits below it (gridy 3 against 2). Row order on screen
            // comes from gridy alone.
            haftungsquotePanelBeispiel.add(getHaftungsquotePanel100(), constraintsHaftungsquotePanel100);
            haftungsquotePanelBeispiel.add(getHaftungsquotePanelAnnah(), constraintsHaftungsquotePanelAnnah);
            haftungsquotePanelBeispiel.add(getHaftungsquotePanelTeil(), constraintsHaftungsquotePanelTeil);
            haftungsquotePanelBeispiel.add(getHaftungsquotePanelQuot(), constraintsHaftungsquotePanelQuot);
        }
        return haftungsquotePanelBeispiel;
    }

    /**
     * This method initializes haftungsquotePanelQuot
     * 
     * @return javax.swing.JPanel
     */
    private JPanel getHaftungsquotePanelQuot() {
        // Builds the middle-left panel once, with the same three-column layout as
        // haftungsquotePanel100.
        if (haftungsquotePanelQuot == null) {
            GridBagConstraints constraintsJLabel111;
            GridBagConstraints constraintsJLabel211;
            GridBagConstraints constraintsJLabel311;
            GridBagConstraints constraintsJLabel411;
            GridBagConstraints constraintsJLabel511;
            GridBagConstraints constraintsJLabel611;
            GridBagConstraints constraintsJLabel711;
            GridBagConstraints constraintsJLabel811;
            GridBagConstraints constraintsJLabel911;
            TitledBorder quotBorder = BorderFactory.createTitledBorder(InputMessages
                    .getString("example.teilungsregel.haftungsquoteQuot")); //$NON-NLS-1$
            haftungsquotePanelQuot = new JPanel();
            haftungsquotePanelQuot.setName("HaftungsquotePanelQuot"); //$NON-NLS-1$
            haftungsquotePanelQuot.setBorder(quotBorder);
            haftungsquotePanelQuot.setLayout(new GridBagLayout());
            // The right inset of 30 on the text column, against 8 in haftungsquotePanel100, pushes
            // this panel's preferred width out. The shared column in the example panel then widens
            // to the largest of the three panels.
            constraintsJLabel111 = new GridBagConstraints();
            constraintsJLabel111.gridx = 1;
            constraintsJLabel111.gridy = 1;
            constraintsJLabel111.anchor = GridBagConstraints.WEST;
            constraintsJLabel111.weightx = 1.0D;
            constraintsJLabel111.insets = new Insets(0, 8, 4, 30);
            constraintsJLabel211 = new GridBagConstraints();
            constraintsJLabel211.gridx = 1;
            constraintsJLabel211.gridy = 2;
            constraintsJLabel211.anchor = GridBagConstraints.WEST;
            constraintsJLabel211.weightx = 1.0D;
            constraintsJLabel211.insets = new Insets(0, 8, 4, 30);
            constraintsJLabel311 = new GridBagConstraints();
            constraintsJLabel311.gridx = 1;
            constraintsJLabel311.gridy = 3;
            constraintsJLabel311.anchor = GridBagConstraints.WEST;
            constraintsJLabel311.weightx = 1.0D;
            constraintsJLabel311.insets = new Insets(0, 8, 8, 30);
            // The "=" column is centred with no weight, the same arrangement as in the top-left
            // panel.
            constraintsJLabel411 = new GridBagConstraints();
            constraintsJLabel411.gridx = 2;
            constraintsJLabel411.gridy = 1;
            constraintsJLabel411.insets = new Insets(0, 8, 4, 8);
            constraintsJLabel511 = new GridBagConstraints();
            constraintsJLabel511.gridx = 2;
            constraintsJLabel511.gridy = 2;
            constraintsJLabel511.insets = new Insets(0, 8, 4, 8);
            constraintsJLabel611 = new GridBagConstraints();
            constraintsJLabel611.gridx = 2;
            constraintsJLabel611.gridy = 3;
            constraintsJLabel611.insets = new Insets(0, 8, 8, 8);
            // The amounts are right-aligned by the EAST anchor. Row 3 again uses a bottom inset of
            // 8.
            constraintsJLabel711 = new GridBagConstraints();
            constraintsJLabel711.gridx = 3;
            constraintsJLabel711.gridy = 1;
            constraintsJLabel711.anchor = GridBagConstraints.EAST;
            constraintsJLabel711.insets = new Insets(0, 2, 4, 8);
            constraintsJLabel811 = new GridBagConstraints();
            constraintsJLabel811.gridx = 3;
            constraintsJLabel811.gridy = 2;
            constraintsJLabel811.anchor = GridBagConstraints.EAST;
            constraintsJLabel811.insets = new Insets(0, 2, 4, 8);
            constraintsJLabel911 = new GridBagConstraints();
            constraintsJLabel911.gridx = 3;
            constraintsJLabel911.gridy = 3;
            constraintsJLabel911.anchor = GridBagConstraints.EAST;
            constraintsJLabel911.insets = new Insets(0, 2, 8, 8);
            // The label getters run here for the first time, so this panel owns the nine labels of
            // the jLabel111 group.
            haftungsquotePanelQuot.add(getJLabel111(), constraintsJLabel111);
            haftungsquotePanelQuot.add(getJLabel211(), constraintsJLabel211);
            haftungsquotePanelQuot.add(getJLabel311(), constraintsJLabel311);
            haftungsquotePanelQuot.add(getJLabel411(), constraintsJLabel411);
            haftungsquotePanelQuot.add(getJLabel511(), constraintsJLabel511);
            haftungsquotePanelQuot.add(getJLabel611(), constraintsJLabel611);
            haftungsquotePanelQuot.add(getJLabel711(), constraintsJLabel711);
            haftungsquotePanelQuot.add(getJLabel811(), constraintsJLabel811);
            haftungsquotePanelQuot.add(getJLabel911(), constraintsJLabel911);
        }
        return haftungsquotePanelQuot;
    }

    /**
     * This method initializes haftungsquotePanelTeil
     * 
     * @return javax.swing.JPanel
     */
    private JPanel getHaftungsquotePanelTeil() {
        // Builds the bottom-left panel once, with the same layout rules as haftungsquotePanelQuot,
        // including the right inset of 30 on the text column.
        if (haftungsquotePanelTeil == null) {
            GridBagConstraints constraintsJLabel11;
            GridBagConstraints constraintsJLabel21;
            GridBagConstraints constraintsJLabel31;
            GridBagConstraints constraintsJLabel61;
            GridBagConstraints constraintsJLabel51;
            GridBagConstraints constraintsJLabel41;
            GridBagConstraints constraintsJLabel71;
            GridBagConstraints constraintsJLabel81;
            GridBagConstraints constraintsJLabel91;
            TitledBorder teilBorder = BorderFactory.createTitledBorder(InputMessages
                    .getString("example.teilungsregel.haftungsquoteTeil")); //$NON-NLS-1$
            haftungsquotePanelTeil = new JPanel();
            haftungsquotePanelTeil.setName("HaftungsquotePanelTeil"); //$NON-NLS-1$
            haftungsquotePanelTeil.setBorder(teilBorder);
            haftungsquotePanelTeil.setLayout(new GridBagLayout());
            constraintsJLabel11 = new GridBagConstraints();
            constraintsJLabel11.gridx = 1;
            constraintsJLabel11.gridy = 1;
            constraintsJLabel11.anchor = GridBagConstraints.WEST;
            constraintsJLabel11.weightx = 1.0D;
            constraintsJLabel11.insets = new Insets(0, 8, 4, 30);
            constraintsJLabel21 = new GridBagConstraints();
            constraintsJLabel21.gridx = 1;
            constraintsJLabel21.gridy = 2;
            constraintsJLabel21.anchor = GridBagConstraints.WEST;
            constraintsJLabel21.weightx = 1.0D;
            constraintsJLabel21.insets = new Insets(0, 8, 4, 30);
            constraintsJLabel31 = new GridBagConstraints();
            constraintsJLabel31.gridx = 1;
            constraintsJLabel31.gridy = 3;
            constraintsJLabel31.anchor = GridBagConstraints.WEST;
            constraintsJLabel31.weightx = 1.0D;
            constraintsJLabel31.insets = new Insets(0, 8, 8, 30);
            // The "=" constraints are declared bottom to top (row 3, 2, 1). Only the gridy values
            // decide placement.
            constraintsJLabel61 = new GridBagConstraints();
            constraintsJLabel61.gridx = 2;
            constraintsJLabel61.gridy = 3;
            constraintsJLabel61.insets = new Insets(0, 8, 8, 8);
            constraintsJLabel51 = new GridBagConstraints();
            constraintsJLabel51.gridx = 2;
            constraintsJLabel51.gridy = 2;
            constraintsJLabel51.insets = new Insets(0, 8, 4, 8);
            constraintsJLabel41 = new GridBagConstraints();
            constraintsJLabel41.gridx = 2;
            constraintsJLabel41.gridy = 1;
            constraintsJLabel41.insets = new Insets(0, 8, 4, 8);
            constraintsJLabel71 = new GridBagConstraints();
            constraintsJLabel71.gridx = 3;
            constraintsJLabel71.gridy = 1;
            constraintsJLabel71.anchor = GridBagConstraints.EAST;
            constraintsJLabel71.insets = new Insets(0, 2, 4, 8);
            constraintsJLabel81 = new GridBagConstraints();
            constraintsJLabel81.gridx = 3;
            constraintsJLabel81.gridy = 2;
            constraintsJLabel81.anchor = GridBagConstraints.EAST;
            constraintsJLabel81.insets = new Insets(0, 2, 4, 8);
            constraintsJLabel91 = new GridBagConstraints();
            constraintsJLabel91.gridx = 3;
            constraintsJLabel91.gridy = 3;
            constraintsJLabel91.anchor = GridBagConstraints.EAST;
            constraintsJLabel91.insets = new Insets(0, 2, 8, 8);
            // Add order is also irrelevant to placement. Each getter creates its label on this
            // first call, so these labels belong to this panel alone.
            haftungsquotePanelTeil.add(getJLabel11(), constraintsJLabel11);
            haftungsquotePanelTeil.add(getJLabel21(), constraintsJLabel21);
            haftungsquotePanelTeil.add(getJLabel31(), constraintsJLabel31);
            haftungsquotePanelTeil.add(getJLabel61(), constraintsJLabel61);
            haftungsquotePanelTeil.add(getJLabel51(), constraintsJLabel51);
            haftungsquotePanelTeil.add(getJLabel41(), constraintsJLabel41);
            haftungsquotePanelTeil.add(getJLabel71(), constraintsJLabel71);
            haftungsquotePanelTeil.add(getJLabel81(), constraintsJLabel81);
            haftungsquotePanelTeil.add(getJLabel91(), constraintsJLabel91);
        }
        return haftungsquotePanelTeil;
    }

    /**
     * This method initializes jDialogContentPane
     * 
     * @return javax.swing.JPanel
     */
    private JPanel getJDialogContentPane() {
        // Builds the root pane once. Fetching it is the single entry point that constructs the
        // whole component tree.
        if (jDialogContentPane == null) {
            GridBagConstraints constraintsCloseButton;
            GridBagConstraints constraintsHaftungsquotePanelBeispiel;
            jDialogContentPane = new JPanel();
            jDialogContentPane.setName("JDialogContentPane"); //$NON-NLS-1$
            jDialogContentPane.setLayout(new GridBagLayout());
            // The button goes in the row below the example panel, anchored EAST, so it lines up
            // with the right edge of the example panel's column. Neither component has a weight,
            // and the non-resizable, packed dialog keeps both at their preferred sizes.
            constraintsCloseButton = new GridBagConstraints();
            constraintsCloseButton.gridx = 1;
            constraintsCloseButton.gridy = 2;
            constraintsCloseButton.anchor = GridBagConstraints.EAST;
            constraintsCloseButton.insets = new Insets(4, 12, 12, 12);
            constraintsHaftungsquotePanelBeispiel = new GridBagConstraints();
            constraintsHaftungsquotePanelBeispiel.gridx = 1;
            constraintsHaftungsquotePanelBeispiel.gridy = 1;
            // A top inset of 8 and side insets of 12 set the margin between the dialog edge and
            // the example panel. The button's bottom inset of 12 does the same at the lower edge.
            constraintsHaftungsquotePanelBeispiel.insets = new Insets(8, 12, 8, 12);
            // getCloseButton() creates the button here if it does not yet exist. initialize()
            // later fetches the same cached instance to register the listener.
            jDialogContentPane.add(getCloseButton(), constraintsCloseButton);
            jDialogContentPane
                    .add(getHaftungsquotePanelBeispiel(), constraintsHaftungsquotePanelBeispiel);
        }
        return jDialogContentPane;
    }

    /**
     * This method initializes JLabel1
     * 
     * @return javax.swing.JLabel
     */
    private JLabel getJLabel1() {
        // Each text label gets its own JLabel, even where the text repeats in another panel.
        // Adding one JLabel to a second panel would remove it from the first.
        if (jLabel1 == null) {
            jLabel1 = new JLabel();
            jLabel1.setName("JLabel1"); //$NON-NLS-1$
            // The text is resolved once, when the label is created. A later change of
            // InputMessages does not update this label.
            jLabel1.setText(InputMessages.getString(EXAMPLE_TEILUNGSREGEL_HAFTPFLICHTANSPRUCH100));
        }
        return jLabel1;
    }

    /**
     * This method initializes JLabel10
     * 
     * @return javax.swing.JLabel
     */
    private JLabel getJLabel10() {
        // Row 0 text of the assumptions panel. Its key is written inline because it is used only
        // here.
        if (jLabel10 == null) {
            jLabel10 = new JLabel();
            jLabel10.setName("JLabel10"); //$NON-NLS-1$
            jLabel10.setText(InputMessages.getString("example.teilungsregel.Annahmenschaden")); //$NON-NLS-1$
        }
        return jLabel10;
    }

    /**
     * This method initializes jLabel11
     * 
     * @return javax.swing.JLabel
     */
    private JLabel getJLabel11() {
        // Same text as jLabel1, but a separate instance for haftungsquotePanelTeil.
        if (jLabel11 == null) {
            jLabel11 = new JLabel();
            jLabel11.setName("JLabel11"); //$NON-NLS-1$
            jLabel11.setText(InputMessages.getString(EXAMPLE_TEILUNGSREGEL_HAFTPFLICHTANSPRUCH100));
        }
        return jLabel11;
    }

    /**
     * This method initializes jLabel111
     *
     * @return javax.swing.JLabel
     */
    private JLabel getJLabel111() {
        // Same text again, as a separate instance for haftungsquotePanelQuot.
        if (jLabel111 == null) {
            jLabel111 = new JLabel();
            jLabel111.setName("JLabel111"); //$NON-NLS-1$
            jLabel111.setText(InputMessages.getString(EXAMPLE_TEILUNGSREGEL_HAFTPFLICHTANSPRUCH100));
        }
        return jLabel111;
    }

    /**
     * This method initializes jLabel12
     * 
     * @return javax.swing.JLabel
     */
    private JLabel getJLabel12() {
        // Row 1 text of the assumptions panel, whose amount in that row is 60'000.
        if (jLabel12 == null) {
            jLabel12 = new JLabel();
            jLabel12.setName("JLabel12"); //$NON-NLS-1$
            jLabel12.setText(InputMessages.getString("example.teilungsregel.anrechversl")); //$NON-NLS-1$
        }
        return jLabel12;
    }

    /**
     * This method initializes jLabel13
     * 
     * @return javax.swing.JLabel
     */
    private JLabel getJLabel13() {
        // Row 2 text of the assumptions panel, whose amount in that row is 40'000.
        if (jLabel13 == null) {
            jLabel13 = new JLabel();
            jLabel13.setName("JLabel13"); //$NON-NLS-1$
            jLabel13.setText(InputMessages.getString("example.teilungsregel.ungedschaden")); //$NON-NLS-1$
        }
        return jLabel13;
    }

    /**
     * This method initializes JLabel2
     * 
     * @return javax.swing.JLabel
     */
    private JLabel getJLabel2() {
        // Row 2 text of the top-left panel, paired with the amount 40'000.
        if (jLabel2 == null) {
            jLabel2 = new JLabel();
            jLabel2.setName("JLabel2"); //$NON-NLS-1$
            jLabel2.setText(InputMessages.getString(EXAMPLE_TEILUNGSREGEL_DIREKTSCHADEN100));
        }
        return jLabel2;
    }

    /**
     * This method initializes jLabel21
     * 
     * @return javax.swing.JLabel
     */
    private JLabel getJLabel21() {
        // Row 2 text of the bottom-left panel, paired with the amount 20'000.
        if (jLabel21 == null) {
            jLabel21 = new JLabel();
            jLabel21.setName("JLabel21"); //$NON-NLS-1$
            jLabel21.setText(InputMessages.getString(EXAMPLE_TEILUNGSREGEL_DIREKTSCHADEN100));
        }
        return jLabel21;
    }

    /**
     * This method initializes jLabel211
     *
     * @return javax.swing.JLabel
     */
    private JLabel getJLabel211() {
        // Row 2 text of the middle-left panel, paired with the amount 40'000.
        if (jLabel211 == null) {
            jLabel211 = new JLabel();
            jLabel211.setName("JLabel211"); //$NON-NLS-1$
            jLabel211.setText(InputMessages.getString(EXAMPLE_TEILUNGSREGEL_DIREKTSCHADEN100));
        }
        return jLabel211;
    }

    /**
     * This method initializes JLabel3
     * 
     * @return javax.swing.JLabel
     */
    private JLabel getJLabel3() {
        // Row 3 text of the top-left panel, paired with the amount 60'000.
        if (jLabel3 == null) {
            jLabel3 = new JLabel();
            jLabel3.setName("JLabel3"); //$NON-NLS-1$
            jLabel3.setText(InputMessages.getString(EXAMPLE_TEILUNGSREGEL_REGRESSWERT100));
        }
        return jLabel3;
    }

    /**
     * This method initializes jLabel31
     * 
     * @return javax.swing.JLabel
     */
    private JLabel getJLabel31() {
        // Row 3 text of the bottom-left panel, paired with the amount 30'000.
        if (jLabel31 == null) {
            jLabel31 = new JLabel();
            jLabel31.setName("JLabel31"); //$NON-NLS-1$
            jLabel31.setText(InputMessages.getString(EXAMPLE_TEILUNGSREGEL_REGRESSWERT100));
        }
        return jLabel31;
    }

    /**
     * This method initializes jLabel311
     *
     * @return javax.swing.JLabel
     */
    private JLabel getJLabel311() {
        // Row 3 text of the middle-left panel, paired with the amount 10'000.
        if (jLabel311 == null) {
            jLabel311 = new JLabel();
            jLabel311.setName("JLabel311"); //$NON-NLS-1$
            jLabel311.setText(InputMessages.getString(EXAMPLE_TEILUNGSREGEL_REGRESSWERT100));
        }
        return jLabel311;
    }

    /**
     * This method initializes JLabel4
     * 
     * @return javax.swing.JLabel
     */
    private JLabel getJLabel4() {
        // Each "=" sign is a literal, not localized, and has its own JLabel, one per row across
        // all four panels, twelve in total.
        if (jLabel4 == null) {
            jLabel4 = new JLabel();
            jLabel4.setName("JLabel4"); //$NON-NLS-1$
            jLabel4.setText("="); //$NON-NLS-1$
        }
        return jLabel4;
    }

    /**
     * This method initializes jLabel41
     * 
     * @return javax.swing.JLabel
     */
    private JLabel getJLabel41() {
        // Row 1 "=" of the bottom-left panel.
        if (jLabel41 == null) {
            jLabel41 = new JLabel();
            jLabel41.setName("JLabel41"); //$NON-NLS-1$
            jLabel41.setText("="); //$NON-NLS-1$
        }
        return jLabel41;
    }

    /**
     * This method initializes jLabel411
     *
     * @return javax.swing.JLabel
     */
    private JLabel getJLabel411() {
        // Row 1 "=" of the middle-left panel.
        if (jLabel411 == null) {
            jLabel411 = new JLabel();
            jLabel411.setName("JLabel411"); //$NON-NLS-1$
            jLabel411.setText("="); //$NON-NLS-1$
        }
        return jLabel411;
    }

    /**
     * This method initializes jLabel42
     * 
     * @return javax.swing.JLabel
     */
    private JLabel getJLabel42() {
        // Row 0 "=" of the assumptions panel.
        if (jLabel42 == null) {
            jLabel42 = new JLabel();
            jLabel42.setName("JLabel42"); //$NON-NLS-1$
            jLabel42.setText("="); //$NON-NLS-1$
        }
        return jLabel42;
    }

    /**
     * This method initializes jLabel421
     * 
     * @return javax.swing.JLabel
     */
    private JLabel getJLabel421() {
        // Row 1 "=" of the assumptions panel.
        if (jLabel421 == null) {
            jLabel421 = new JLabel();
            jLabel421.setName("JLabel421"); //$NON-NLS-1$
            jLabel421.setText("="); //$NON-NLS-1$
        }
        return jLabel421;
    }

    /**
     * This method initializes jLabel4211
     * 
     * @return javax.swing.JLabel
     */
    private JLabel getJLabel4211() {
        // Row 2 "=" of the assumptions panel.
        if (jLabel4211 == null) {
            jLabel4211 = new JLabel();
            jLabel4211.setName("JLabel4211"); //$NON-NLS-1$
            jLabel4211.setText("="); //$NON-NLS-1$
        }
        return jLabel4211;
    }

    /**
     * This method initializes JLabel5
     * 
     * @return javax.swing.JLabel
     */
    private JLabel getJLabel5() {
        // Row 2 "=" of the top-left panel.
        if (jLabel5 == null) {
            jLabel5 = new JLabel();
            jLabel5.setName("JLabel5"); //$NON-NLS-1$
            jLabel5.setText("="); //$NON-NLS-1$
        }
        return jLabel5;
    }

    /**
     * This method initializes JLabel51
     * 
     * @return javax.swing.JLabel
     */
    private JLabel getJLabel51() {
        // Row 2 "=" of the bottom-left panel.
        if (jLabel51 == null) {
            jLabel51 = new JLabel();
            jLabel51.setName("JLabel51"); //$NON-NLS-1$
            jLabel51.setText("="); //$NON-NLS-1$
        }
        return jLabel51;
    }

    /**
     * This method initializes JLabel511
     *
     * @return javax.swing.JLabel
     */
    private JLabel getJLabel511() {
        // Row 2 "=" of the middle-left panel.
        if (jLabel511 == null) {
            jLabel511 = new JLabel();
            jLabel511.setName("JLabel511"); //$NON-NLS-1$
            jLabel511.setText("="); //$NON-NLS-1$
        }
        return jLabel511;
    }

    /**
     * This method initializes JLabel6
     * 
     * @return javax.swing.JLabel
     */
    private JLabel getJLabel6() {
        // Row 3 "=" of the top-left panel.
        if (jLabel6 == null) {
            jLabel6 = new JLabel();
            jLabel6.setName("JLabel6"); //$NON-NLS-1$
            jLabel6.setText("="); //$NON-NLS-1$
        }
        return jLabel6;
    }

    /**
     * This method initializes JLabel61
     * 
     * @return javax.swing.JLabel
     */
    private JLabel getJLabel61() {
        // Row 3 "=" of the bottom-left panel.
        if (jLabel61 == null) {
            jLabel61 = new JLabel();
            jLabel61.setName("JLabel61"); //$NON-NLS-1$
            jLabel61.setText("="); //$NON-NLS-1$
        }
        return jLabel61;
    }

    /**
     * This method initializes JLabel611
     *
     * @return javax.swing.JLabel
     */
    private JLabel getJLabel611() {
        // Row 3 "=" of the middle-left panel.
        if (jLabel611 == null) {
            jLabel611 = new JLabel();
            jLabel611.setName("JLabel611"); //$NON-NLS-1$
            jLabel611.setText("="); //$NON-NLS-1$
        }
        return jLabel611;
    }

    /**
     * This method initializes JLabel7
     * 
     * @return javax.swing.JLabel
     */
    private JLabel getJLabel7() {
        // First amount of the top-left panel. The amounts are literals and are not run through
        // InputMessages. In this panel the third amount is the first minus the second: 100'000 −
        // 40'000 = 60'000.
        if (jLabel7 == null) {
            jLabel7 = new JLabel();
            jLabel7.setName("JLabel7"); //$NON-NLS-1$
            jLabel7.setText("100\\'000"); //$NON-NLS-1$
        }
        return jLabel7;
    }

    /**
     * This method initializes JLabel71
     * 
     * @return javax.swing.JLabel
     */
    private JLabel getJLabel71() {
        // First amount of the bottom-left panel, half of the 100'000 in the top-left panel. With
        // the rows below: 50'000 − 20'000 = 30'000.
        if (jLabel71 == null) {
            jLabel71 = new JLabel();
            jLabel71.setName("JLabel71"); //$NON-NLS-1$
            jLabel71.setText("50\\'000"); //$NON-NLS-1$
        }
        return jLabel71;
    }

    /**
     * This method initializes JLabel711
     *
     * @return javax.swing.JLabel
     */
    private JLabel getJLabel711() {
        // First amount of the middle-left panel, also half of 100'000. With the rows below: 50'000
        // − 40'000 = 10'000.
        if (jLabel711 == null) {
            jLabel711 = new JLabel();
            jLabel711.setName("JLabel711"); //$NON-NLS-1$
            jLabel711.setText("50\\'000"); //$NON-NLS-1$
        }
        return jLabel711;
    }

    /**
     * This method initializes JLabel72
     * 
     * @return javax.swing.JLabel
     */
    private JLabel getJLabel72() {
        // First amount of the assumptions panel. Its rows follow the same pattern: 100'000 −
        // 60'000 = 40'000.
        if (jLabel72 == null) {
            jLabel72 = new JLabel();
            jLabel72.setName("JLabel72"); //$NON-NLS-1$
            jLabel72.setText("100\\'000"); //$NON-NLS-1$
        }
        return jLabel72;
    }

    /**
     * This method initializes JLabel721
     * 
     * @return javax.swing.JLabel
     */
    private JLabel getJLabel721() {
        // Second amount of the assumptions panel. Subtracting it from the 100'000 above gives the
        // 40'000 shown in row 2.
        if (jLabel721 == null) {
            jLabel721 = new JLabel();
            jLabel721.setName("JLabel721"); //$NON-NLS-1$
            jLabel721.setText("60\\'000"); //$NON-NLS-1$
        }
        return jLabel721;
    }

    /**
     * This method initializes JLabel7211
     * 
     * @return javax.swing.JLabel
     */
    private JLabel getJLabel7211() {
        // Third amount of the assumptions panel. It is the only amount taken from the
        // AMOUNT_40_000 constant.
        if (jLabel7211 == null) {
            jLabel7211 = new JLabel();
            jLabel7211.setName("JLabel7211"); //$NON-NLS-1$
            jLabel7211.setText(AMOUNT_40_000);
        }
        return jLabel7211;
    }

    /**
     * This method initializes JLabel8
     * 
     * @return javax.swing.JLabel
     */
    private JLabel getJLabel8() {
        // Second amount of the top-left panel. It equals the second amount of the middle-left
        // panel, so both left panels subtract 40'000.
        if (jLabel8 == null) {
            jLabel8 = new JLabel();
            jLabel8.setName("JLabel8"); //$NON-NLS-1$
            jLabel8.setText("40\\'000"); //$NON-NLS-1$
            jLabel8.setHorizontalTextPosition(SwingConstants.RIGHT);
        }
        return jLabel8;
    }

    /**
     * This method initializes JLabel81
     *
     * @return javax.swing.JLabel
     */
    private JLabel getJLabel81() {
        // Second amount of the bottom-left panel. 50'000 − 20'000 gives the 30'000 in jLabel91.
        if (jLabel81 == null) {
            jLabel81 = new JLabel();
            jLabel81.setName("JLabel81"); //$NON-NLS-1$
            jLabel81.setText("20\\'000"); //$NON-NLS-1$
            jLabel81.setHorizontalTextPosition(SwingConstants.RIGHT);
        }
        return jLabel81;
    }

    /**
     * This method initializes JLabel811
     * 
     * @return javax.swing.JLabel
     */
    private JLabel getJLabel811() {
        // Second amount of the middle-left panel. 50'000 − 40'000 gives the 10'000 in jLabel911.
        if (jLabel811 == null) {
            jLabel811 = new JLabel();
            jLabel811.setName("JLabel811"); //$NON-NLS-1$
            jLabel811.setText("40\\'000"); //$NON-NLS-1$
            jLabel811.setHorizontalTextPosition(SwingConstants.RIGHT);
        }
        return jLabel811;
    }

    /**
     * This method initializes JLabel9
     *
     * @return javax.swing.JLabel
     */
    private JLabel getJLabel9() {
        // Third amount of the top-left panel, the result of 100'000 − 40'000.
        if (jLabel9 == null) {
            jLabel9 = new JLabel();
            jLabel9.setName("JLabel9"); //$NON-NLS-1$
            jLabel9.setText("60\\'000"); //$NON-NLS-1$
        }
        return jLabel9;
    }

    /**
     * This method initializes JLabel91
     *
     * @return javax.swing.JLabel
     */
    private JLabel getJLabel91() {
        // Third amount of the bottom-left panel, the result of 50'000 − 20'000.
        if (jLabel91 == null) {
            jLabel91 = new JLabel();
            jLabel91.setName("JLabel91"); //$NON-NLS-1$
            jLabel91.setText("30\\'000"); //$NON-NLS-1$
        }
        return jLabel91;
    }

    /**
     * This method initializes JLabel911
     * 
     * @return javax.swing.JLabel
     */
    private JLabel getJLabel911() {
        // Third amount of the middle-left panel, the result of 50'000 − 40'000.
        if (jLabel911 == null) {
            jLabel911 = new JLabel();
            jLabel911.setName("JLabel911"); //$NON-NLS-1$
            jLabel911.setText("10\\'000"); //$NON-NLS-1$
        }
        return jLabel911;
    }

    /**
     * This method initializes JPanel1
     * 
     * @return javax.swing.JPanel
     */
    private JPanel getJPanel1() {
        // Built once as an empty container with no layout manager and no children. Its only job is
        // to take the vertical space given to it by the weighty of its constraints.
        if (jPanel1 == null) {
            jPanel1 = new JPanel();
            jPanel1.setName("JPanel1"); //$NON-NLS-1$
            jPanel1.setLayout(null);
        }
        return jPanel1;
    }

    /**
     * This method initializes this
     */
    private void initialize() {
        // Runs once from either constructor. The order matters: the content must exist before
        // pack(), and pack() must come before centring.
        this.setName("Teilungsregelhilfe"); //$NON-NLS-1$
        // Closing the window with the title-bar control disposes the dialog instead of only hiding
        // it.
        this.setDefaultCloseOperation(DISPOSE_ON_CLOSE);
        this.setTitle(InputMessages.getString("example.teilungsregel.title")); //$NON-NLS-1$
        // pack() at the end recomputes the size from the components' preferred sizes, so this
        // explicit size does not last.
        this.setSize(736, 395);
        // Being modal, showing the dialog blocks input to other windows of the application until
        // it is closed.
        this.setModal(true);
        this.setResizable(false);
        // Fetching the content pane here builds the whole component tree through the chain of lazy
        // getters.
        this.setContentPane(getJDialogContentPane());
        // The getter returns the button already placed in the content pane, so the listener lands
        // on the visible button. disconnect() removes the same registration.
        getCloseButton().addActionListener(this);
        // pack() needs the finished content pane to compute the preferred size. Because the dialog
        // is not resizable, the packed size is final.
        pack();
        // Centring comes after pack() so that any placement based on the dialog's size uses the
        // packed dimensions.
        center(getOwnerFrame());
    }
}
