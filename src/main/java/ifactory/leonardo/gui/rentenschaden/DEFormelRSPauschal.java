/*
 * Builds a fixed-size dialog that shows one formula as labels. In a single row it places the
 * "rsFormulaStart" text, an "x", and a stacked block in which an upper and a lower text row sit on
 * either side of a horizontal IFLine, like a fraction, with a close-button panel below. Each
 * component is created lazily by its own getter, so the first call to getIFDialogContentPane
 * assembles the whole tree through the nested getters, and later calls return the same instances.
 * initialize builds that tree, packs the dialog to it and then centres it.
 */
package ifactory.leonardo.gui.rentenschaden;

import com.calbetra.leonardo.gui.messages.LeonardoMessages;
import com.calbetra.swing.IFDefaultButtonPanel;
import com.calbetra.swing.IFDialog;
import com.calbetra.swing.IFLine;

import java.awt.Frame;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;

import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;

public class DEFormelRSPauschal extends IFDialog
{
    private IFDefaultButtonPanel ivjCloseButton = null;
    private JPanel ivjIFDialogContentPane = null;
    private IFLine ivjIFLine1 = null;
    /**
     * Shows the same message as ivjJLabel2; two instances are needed because a Swing component can
     * have only one parent, and the two sit in different panels.
     */
    private JLabel ivjJLabel = null;
    private JLabel ivjJLabel1 = null;
    private JLabel ivjJLabel2 = null;
    private JLabel ivjJLabel3 = null;
    private JLabel ivjJLabel4 = null;
    private JLabel ivjJLabel5 = null;
    /**
     * The "x" sign between the start text and the stacked block.
     */
    private JLabel ivjJLabel6 = null;
    private JPanel ivjJPanel1 = null;
    /**
     * Lower text row of the stacked block; ivjJPanel1 is the upper row, and ivjJPanel2 stacks both
     * around ivjIFLine1.
     */
    private JPanel ivjJPanel11 = null;
    private JPanel ivjJPanel2 = null;

public DEFormelRSPauschal()
{
    super();
    initialize();
}

public DEFormelRSPauschal(Frame owner)
{
    super(owner);
    initialize();
}


/**
 * Return the CloseButton property value.
 * @return IFDefaultButtonPanel
 */
private IFDefaultButtonPanel getCloseButton()
{
    // Added with no further setup here; its contents come from IFDefaultButtonPanel itself.
    if (ivjCloseButton == null) {
        ivjCloseButton = new IFDefaultButtonPanel();
        ivjCloseButton.setName("CloseButton");
    }
    return ivjCloseButton;
}


/**
 * Return the IFDialogContentPane property value.
 * @return javax.swing.JPanel
 */
private javax.swing.JPanel getIFDialogContentPane()
{
    if (ivjIFDialogContentPane == null) {
        ivjIFDialogContentPane = new javax.swing.JPanel();
        ivjIFDialogContentPane.setName("IFDialogContentPane");
        ivjIFDialogContentPane.setLayout(new GridBagLayout ());

        // Row 0 holds the start text in column 0, the "x" in column 1 and the stacked block in
        // column 2; the adding order differs, but gridx alone sets the position.
        GridBagConstraints constraintsJLabel1 = new GridBagConstraints();
        constraintsJLabel1.gridx = 0;
        constraintsJLabel1.gridy = 0;
        constraintsJLabel1.insets = new Insets (12, 12, 0, 0);
        ivjIFDialogContentPane.add
        	( getJLabel1()
        	, constraintsJLabel1 );

        GridBagConstraints constraintsJPanel2 = new GridBagConstraints();
        constraintsJPanel2.gridx = 2;
        constraintsJPanel2.gridy = 0;
        // The 12-pixel top and right insets, matched by the first label's top and left, keep the
        // formula row away from the dialog edges.
        constraintsJPanel2.insets = new Insets (12, 0, 0, 12);
        ivjIFDialogContentPane.add
        	( getJPanel2()
        	, constraintsJPanel2);

        GridBagConstraints constraintsJLabel6 = new GridBagConstraints();
        constraintsJLabel6.gridx = 1;
        constraintsJLabel6.gridy = 0;
        constraintsJLabel6.insets = new Insets (12, 4, 0, 4);
        ivjIFDialogContentPane.add
        	( getJLabel6()
        	, constraintsJLabel6);

        GridBagConstraints constraintsCloseButton = new GridBagConstraints();
        constraintsCloseButton.gridx = 0;
        constraintsCloseButton.gridy = 1;
        // Spanning all three columns with horizontal fill stretches the button panel across the
        // full width under the formula.
        constraintsCloseButton.gridwidth = 3;
        constraintsCloseButton.fill = java.awt.GridBagConstraints.HORIZONTAL;      
        constraintsCloseButton.insets = new Insets (12, 12, 12, 12);
        ivjIFDialogContentPane.add
        	( getCloseButton()
        	, constraintsCloseButton);
    }
    return ivjIFDialogContentPane;
}



/**
 * Return the IFLine1 property value.
 * @return IFLine
 */
private IFLine getIFLine1()
{
    // Left with its defaults; getJPanel2 gives it horizontal fill, so it stretches to the width of
    // the wider text row.
    if (ivjIFLine1 == null) {
        ivjIFLine1 = new IFLine();
        ivjIFLine1.setName("IFLine1");
    }
    return ivjIFLine1;
}

/**
 * Return the JLabel property value.
 * @return JLabel
 */
private JLabel getJLabel()
{
    if (ivjJLabel == null) {
        ivjJLabel = new JLabel();
        ivjJLabel.setName("JLabel");
        // Same message key as getJLabel2.
        ivjJLabel.setText( LeonardoMessages.getString( "rs_pauschal.ahvalter" ) );
    }
    return ivjJLabel;
}

/**
 * Return the JLabel1 property value.
 * @return JLabel
 */
private JLabel getJLabel1()
{
    if (ivjJLabel1 == null) {
        ivjJLabel1 = new JLabel();
        ivjJLabel1.setName("JLabel1");
        ivjJLabel1.setText( LeonardoMessages.getString( "rsFormulaStart" ) );
    }
    return ivjJLabel1;
}

/**
 * Return the JLabel2 property value.
 * @return JLabel
 */
private JLabel getJLabel2()
{
    if (ivjJLabel2 == null) {
        ivjJLabel2 = new JLabel();
        ivjJLabel2.setName("JLabel2");
        ivjJLabel2.setText( LeonardoMessages.getString( "rs_pauschal.ahvalter" ) );
    }
    return ivjJLabel2;
}

/**
 * Return the JLabel3 property value.
 * @return JLabel
 */
private javax.swing.JLabel getJLabel3()
{
    if (ivjJLabel3 == null) {
        ivjJLabel3 = new javax.swing.JLabel();
        ivjJLabel3.setName("JLabel3");
        // Literal text rather than a message key, so it reads the same in every language.
        ivjJLabel3.setText(" - 25");
    }
    return ivjJLabel3;
}

/**
 * Return the JLabel4 property value.
 * @return javax.swing.JLabel
 */
private javax.swing.JLabel getJLabel4()
{
    if (ivjJLabel4 == null) {
        ivjJLabel4 = new javax.swing.JLabel();
        ivjJLabel4.setName("JLabel4");
        ivjJLabel4.setText( LeonardoMessages.getString( "rs_pauschal.todalter" ) );
    }
    return ivjJLabel4;
}

/**
 * Return the JLabel5 property value.
 * @return javax.swing.JLabel
 */
private javax.swing.JLabel getJLabel5()
{
    if (ivjJLabel5 == null) {
        ivjJLabel5 = new javax.swing.JLabel();
        ivjJLabel5.setName("JLabel5");
        ivjJLabel5.setText(" - ");
    }
    return ivjJLabel5;
}

/**
 * Return the JLabel6 property value.
 * @return javax.swing.JLabel
 */
private javax.swing.JLabel getJLabel6()
{
    if (ivjJLabel6 == null) {
        ivjJLabel6 = new javax.swing.JLabel();
        ivjJLabel6.setName("JLabel6");
        ivjJLabel6.setText("x");
    }
    return ivjJLabel6;
}

/**
 * Return the JPanel1 property value.
 * @return javax.swing.JPanel
 */
private javax.swing.JPanel getJPanel1()
{
    if (ivjJPanel1 == null) {
        ivjJPanel1 = new javax.swing.JPanel();
        ivjJPanel1.setName("JPanel1");
        ivjJPanel1.setLayout(new GridBagLayout());

        // The upper row reads, left to right in columns 0 to 2: the "rs_pauschal.ahvalter" text, "
        // - ", and the "rs_pauschal.todalter" text.
        GridBagConstraints constraintsJLabel = new GridBagConstraints();
        constraintsJLabel.gridx = 0;
        constraintsJLabel.gridy = 0;
        ivjJPanel1.add
        	( getJLabel()
        	, constraintsJLabel );

        GridBagConstraints constraintsJLabel5 = new GridBagConstraints();
        constraintsJLabel5.gridx = 1;
        constraintsJLabel5.gridy = 0;
        ivjJPanel1.add
        	( getJLabel5()
        	, constraintsJLabel5);

        GridBagConstraints constraintsJLabel4 = new GridBagConstraints();
        constraintsJLabel4.gridx = 2;
        constraintsJLabel4.gridy = 0;
        ivjJPanel1.add
        	( getJLabel4()
        	, constraintsJLabel4);
    }
    return ivjJPanel1;
}

/**
 * Return the JPanel11 property value.
 * @return javax.swing.JPanel
 */
private javax.swing.JPanel getJPanel11()
{
    if (ivjJPanel11 == null) {
        ivjJPanel11 = new javax.swing.JPanel();
        ivjJPanel11.setName("JPanel11");
        ivjJPanel11.setLayout(new GridBagLayout ());

        // The lower row holds the "rs_pauschal.ahvalter" text followed by the literal " - 25".
        GridBagConstraints constraintsJLabel2 = new GridBagConstraints();
        constraintsJLabel2.gridx = 0;
        constraintsJLabel2.gridy = 0;
        ivjJPanel11.add
        	( getJLabel2()
        	, constraintsJLabel2);

        GridBagConstraints constraintsJLabel3 = new GridBagConstraints();
        constraintsJLabel3.gridx = 1;
        constraintsJLabel3.gridy = 0;
        ivjJPanel11.add
        	( getJLabel3()
        	, constraintsJLabel3 );
    }
    return ivjJPanel11;
}

/**
 * Return the JPanel2 property value.
 * @return javax.swing.JPanel
 */
private javax.swing.JPanel getJPanel2()
{
    if (ivjJPanel2 == null) {
        ivjJPanel2 = new javax.swing.JPanel();
        ivjJPanel2.setName("JPanel2");
        ivjJPanel2.setLayout( new GridBagLayout() );

        // Rows are 0 for the upper panel, 1 for the line and 2 for the lower panel, so the line
        // ends up between them even though it is added last.
        GridBagConstraints constraintsJPanel1 = new GridBagConstraints();
        constraintsJPanel1.gridx = 0;
        constraintsJPanel1.gridy = 0;
        // Both text rows get 4-pixel side insets while the line gets none and fills the column, so
        // the line runs slightly past the text on each side.
        constraintsJPanel1.insets = new Insets (0, 4, 0, 4);
        ivjJPanel2.add
        	( getJPanel1()
        	, constraintsJPanel1);

        GridBagConstraints constraintsJPanel11 = new GridBagConstraints();
        constraintsJPanel11.gridx = 0;
        constraintsJPanel11.gridy = 2;
        constraintsJPanel11.insets = new Insets (0, 4, 0, 4);
        ivjJPanel2.add
        	( getJPanel11()
        	, constraintsJPanel11);

        GridBagConstraints constraintsIFLine1 = new GridBagConstraints();
        constraintsIFLine1.gridx = 0;
        constraintsIFLine1.gridy = 1;
        constraintsIFLine1.fill = java.awt.GridBagConstraints.HORIZONTAL;
        constraintsIFLine1.insets = new Insets (4, 0, 4, 0);
        ivjJPanel2.add
        	( getIFLine1()
        	, constraintsIFLine1 );
    }
    return ivjJPanel2;
}

/**
 * Initializes the dialog.
 */
private void initialize()
{
    setName("FormelRSPauschal");
    // Closing the window disposes the dialog rather than only hiding it.
    setDefaultCloseOperation( JFrame.DISPOSE_ON_CLOSE );
    setResizable( false );
    // pack below resizes the window to the content's preferred size, so these dimensions only
    // apply until then.
    setSize( 426, 240 );
    setTitle( LeonardoMessages.getString( "rs_pauschal.formeltitle" ) );
    setContentPane( getIFDialogContentPane() );
    // Packing must follow setContentPane so the size fits the built content, and must come before
    // center so centring uses the final size.
    pack ();
    this.center( getOwnerFrame() );
}

}
