/*
 * Modal dialog showing the basic-data input panels of two cases side by side, each headed by its
 * case name. The constructor stores the owner frame and both managers, then initialize builds the
 * content pane once, packs the dialog and centers it over the owner. The panel type comes from the
 * left manager's case kind: kind 0 uses BasicDataPanel on both sides; any other kind uses
 * BasicDataPanelD on both sides.
 */
package ifactory.leonardo.gui.casemanager;

import com.calbetra.leonardo.gui.messages.DocWindowMessages;
import com.calbetra.leonardo.gui.messages.MaskNames;

import ifactory.leonardo.gui.ObjectSpacePanel;
import ifactory.leonardo.gui.masks.input.death.BasicDataPanelD;
import ifactory.leonardo.gui.masks.input.invalidity.BasicDataPanel;
import ifactory.leonardo.model.ObjectSpaceManager;
import ifactory.util.FrameUtils;

import java.awt.BorderLayout;
import java.awt.Frame;
import java.awt.GridLayout;

import javax.swing.BorderFactory;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;

@SuppressWarnings("serial")
public class CompareCasesBasicDataDialog extends JDialog {

	private static final int	GAP_SIZE	= 15;

	/**
	 * The fields must be set before initialize runs, because building the content pane reads both
	 * managers and centering reads the owner frame.
	 */
	public CompareCasesBasicDataDialog( Frame frame,
			ObjectSpaceManager leftManager, ObjectSpaceManager rightManager ) {
		fOwnerFrame = frame;
		this.leftManager = leftManager;
		this.rightManager = rightManager;
		initialize();
	}

	/**
	 * Return the JDialogContentPane property value.
	 * 
	 * @return javax.swing.JPanel
	 */
	private javax.swing.JPanel getJDialogContentPane() {
		// Built on first call only; later calls return the same panel.
		if ( ivjJDialogContentPane == null ) {
			ivjJDialogContentPane = new javax.swing.JPanel();
			ivjJDialogContentPane.setName( "JDialogContentPaneBasicData" ); //$NON-NLS-1$
			ivjJDialogContentPane.setLayout( new java.awt.BorderLayout() );


			final ObjectSpacePanel leftBasicDataPanel;
        	final ObjectSpacePanel rightBasicDataPanel;

			// Show only Basisdaten from the selected Case Type (invalidity
			// or death).
			if ( leftManager.getCaseKind() == 0 ) {
				leftBasicDataPanel = new BasicDataPanel();
				rightBasicDataPanel = new BasicDataPanel();
			} else {
				leftBasicDataPanel = new BasicDataPanelD();
				rightBasicDataPanel = new BasicDataPanelD();
			}
			leftBasicDataPanel.setManager( leftManager );
			rightBasicDataPanel.setManager( rightManager );

			// One row with two columns and a 15 px horizontal gap; the same gap is used for the
			// empty border around it.
			JPanel dialogPanel = new JPanel( new GridLayout( 1, 2, GAP_SIZE, 0) );
			dialogPanel.setBorder(BorderFactory.createEmptyBorder(GAP_SIZE, GAP_SIZE, GAP_SIZE, GAP_SIZE));

			JPanel leftPanel = new JPanel(new BorderLayout(0, 5));
			leftPanel.add(getLeftTitle(), BorderLayout.NORTH);
			leftPanel.add(leftBasicDataPanel, BorderLayout.CENTER);

			JPanel rightPanel = new JPanel(new BorderLayout(0, 5));
			rightPanel.add(getRightTitle(), BorderLayout.NORTH);
			rightPanel.add(rightBasicDataPanel, BorderLayout.CENTER);

			dialogPanel.add(leftPanel);
			dialogPanel.add(rightPanel);
			ivjJDialogContentPane.add(dialogPanel, BorderLayout.CENTER);
		}
		return ivjJDialogContentPane;
	}


	private JLabel getLeftTitle() {
		// The title is the name of the manager's parent, wrapped in HTML at font size 4.
		return new JLabel("<html><font size=\"4\">" + leftManager.getParent().getName() + "</font></html>"); //$NON-NLS-1$
	}

	private JLabel getRightTitle() {
		return new JLabel("<html><font size=\"4\">" + rightManager.getParent().getName() + "</font></html>"); //$NON-NLS-1$
	}

	private void initialize() {
		this.setName( "compareCasesBasicDataDialog" ); //$NON-NLS-1$
		this.setDefaultCloseOperation( javax.swing.JDialog.DISPOSE_ON_CLOSE );
		this.setTitle( DocWindowMessages.getString( "compareCases" ) + " - " + MaskNames.getString( "input.basic.persons" ) ); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
		this.setModal( true );
		this.setResizable( true );
		setContentPane( getJDialogContentPane() );
		// pack runs before centering so the dialog's final size is known when it is positioned.
		pack();
		FrameUtils.center( fOwnerFrame, this );
	}

	private Frame fOwnerFrame;
	private ObjectSpaceManager leftManager, rightManager;

	// UI Elements //
	private javax.swing.JPanel ivjJDialogContentPane = null;
}
