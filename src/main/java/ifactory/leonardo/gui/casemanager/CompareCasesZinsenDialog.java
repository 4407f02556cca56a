/*
 * Shows a modal, resizable dialog that places two Zinsen masks side by side, one bound to each
 * case's object space manager, each under a title built from that manager's parent name. The
 * constructor stores the owner frame and both managers before calling initialize. initialize
 * builds the content pane lazily, packs the dialog and centres it over the owner.
 */
package ifactory.leonardo.gui.casemanager;

import com.calbetra.leonardo.gui.messages.DocWindowMessages;
import com.calbetra.leonardo.gui.messages.MaskNames;

import ifactory.leonardo.gui.masks.input.Zinsen;
import ifactory.leonardo.model.ObjectSpaceManager;
import ifactory.util.FrameUtils;

import java.awt.BorderLayout;
import java.awt.Frame;
import java.awt.GridLayout;

import javax.swing.BorderFactory;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;

public class CompareCasesZinsenDialog extends JDialog
{
	private static final int GAP_SIZE = 15;
	private Frame fOwnerFrame;
	private ObjectSpaceManager leftManager;
	private ObjectSpaceManager rightManager;
	private JPanel ivjJDialogContentPane;

	public CompareCasesZinsenDialog(Frame frame, ObjectSpaceManager leftManager, ObjectSpaceManager rightManager)
	{
		this.fOwnerFrame = frame;
		this.leftManager = leftManager;
		this.rightManager = rightManager;
		// initialize must run after the managers are stored, because building the content pane
		// binds each mask to its manager and reads the parents' names for the titles.
		initialize();
	}


	private void initialize()
	{
		setName("compareCasesZinsenDialog");
		setDefaultCloseOperation(javax.swing.WindowConstants.DISPOSE_ON_CLOSE);
		setTitle(DocWindowMessages.getString("compareCases") + " - " + MaskNames.getString("input.capitalisation.zinsen"));
		setModal(true);
		setResizable(true);
		setContentPane(getJDialogContentPane());
		// pack sizes the dialog to the content pane's preferred size before centring, so centring
		// works with the final size.
		pack();
		FrameUtils.center(fOwnerFrame, this);
	}

	private JPanel getJDialogContentPane()
	{
		if (ivjJDialogContentPane == null)
		{
			ivjJDialogContentPane = new JPanel();
			ivjJDialogContentPane.setName("JDialogContentPaneZinsen");
			ivjJDialogContentPane.setLayout(new BorderLayout());
			
			// create left and right Zinsen masks 
			Zinsen leftZinsen = new Zinsen();
			leftZinsen.setManager(leftManager);
			leftZinsen.updateHeaderFields();
			Zinsen rightZinsen = new Zinsen();
			rightZinsen.setManager(rightManager);
			rightZinsen.updateHeaderFields();
			
			// One row with two equal cells, GAP_SIZE pixels apart horizontally, inside an empty
			// border of GAP_SIZE on every side.
			JPanel dialogPanel = new JPanel(new GridLayout(1, 2, GAP_SIZE, 0));
			dialogPanel.setBorder(BorderFactory.createEmptyBorder(GAP_SIZE, GAP_SIZE, GAP_SIZE, GAP_SIZE));
				
			JPanel leftPanel = new JPanel (new BorderLayout(0, 5));
			leftPanel.add(getLeftTitle(), BorderLayout.NORTH);
			leftPanel.add(leftZinsen, BorderLayout.CENTER);
			JPanel rightPanel = new JPanel (new BorderLayout(0, 5));
			rightPanel.add(getRightTitle(), BorderLayout.NORTH);
			rightPanel.add(rightZinsen, BorderLayout.CENTER);
			
			// Each side sits in its own scroll pane, so either mask can be scrolled on its own
			// when the dialog is made smaller than its packed size.
			dialogPanel.add(new JScrollPane(leftPanel));
			dialogPanel.add(new JScrollPane(rightPanel));
			
			ivjJDialogContentPane.add(dialogPanel, BorderLayout.CENTER);
		}
		return ivjJDialogContentPane;
	}

	private JLabel getLeftTitle()
	{
		// The title shows the manager's parent name in a size-4 HTML font; a null parent makes
		// this throw NullPointerException.
		return new JLabel("<html><font size=\"4\">" + leftManager.getParent().getName() + "</font></html>");
	}

	private JLabel getRightTitle()
	{
		return new JLabel("<html><font size=\"4\">" + rightManager.getParent().getName() + "</font></html>");
	}

}
