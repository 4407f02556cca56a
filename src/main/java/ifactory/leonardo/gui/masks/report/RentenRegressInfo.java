/*
 * Shows a fixed informational notice as a small dialog: an info icon beside a read-only message
 * text, with a close button below. Both constructors call initialize, which builds the content
 * pane through lazily created getters, registers the dialog itself as the button's listener, and
 * then packs and centres the window. Each getter creates its component once and returns that
 * instance afterwards, so the layout and the listener registration refer to the same button.
 */
package ifactory.leonardo.gui.masks.report;

import com.calbetra.leonardo.gui.messages.DialogMessages;
import com.calbetra.leonardo.gui.messages.ReportMessages;
import com.calbetra.swing.IFDialog;
import com.calbetra.swing.IFTextArea;

import ifactory.leonardo.model.Images;

import java.awt.Color;
import java.awt.Dialog;
import java.awt.Frame;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;

import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;

public class RentenRegressInfo extends IFDialog {
   private JPanel ivjIFDialogContentPane;
   private IFTextArea ivjIFTextArea1;
   private JButton ivjJButton1;
   private JLabel ivjJLabel1;

public RentenRegressInfo() {
	super();
	initialize();
}
public RentenRegressInfo(Frame owner) {
	super(owner);
	initialize();
}

/**
 * Places the icon in column 0 and stacks the message and the button in column 1. Only the text
 * area has weights, so it takes all spare space, while the label stays at the top and the button
 * at the right edge.
 */
private JPanel getIFDialogContentPane() {
   if (ivjIFDialogContentPane == null) {

       ivjIFDialogContentPane = new JPanel();
       ivjIFDialogContentPane.setName("IFDialogContentPane");
       ivjIFDialogContentPane.setLayout(new GridBagLayout());

       GridBagConstraints gridBagConstraintsIFTextArea1 = new GridBagConstraints();
       gridBagConstraintsIFTextArea1.gridx = 1;
       gridBagConstraintsIFTextArea1.gridy = 0;
       gridBagConstraintsIFTextArea1.fill = GridBagConstraints.BOTH;
       gridBagConstraintsIFTextArea1.weightx = 1.0;
       gridBagConstraintsIFTextArea1.weighty = 1.0;
       gridBagConstraintsIFTextArea1.insets = new Insets(12, 12, 12, 12);
       ivjIFDialogContentPane.add(getIFTextArea1(),gridBagConstraintsIFTextArea1);

       GridBagConstraints gridBagConstraintsJButton1 = new GridBagConstraints();
       gridBagConstraintsJButton1.gridx = 1;
       gridBagConstraintsJButton1.gridy = 1;
       gridBagConstraintsJButton1.anchor = GridBagConstraints.EAST;
       // The top inset is 0 because the text area above already leaves 12 pixels below itself.
       gridBagConstraintsJButton1.insets = new Insets(0, 12, 12, 12);
       ivjIFDialogContentPane.add(getJButton1(),gridBagConstraintsJButton1);

       GridBagConstraints gridBagConstraintsJLabel1 = new GridBagConstraints();
       gridBagConstraintsJLabel1.gridx = 0;
       gridBagConstraintsJLabel1.gridy = 0;
       gridBagConstraintsJLabel1.anchor = GridBagConstraints.NORTH;
       gridBagConstraintsJLabel1.insets = new Insets(12, 12, 12, 0);
       ivjIFDialogContentPane.add(getJLabel1(),gridBagConstraintsJLabel1);
   }
   return ivjIFDialogContentPane;
}

private IFTextArea getIFTextArea1() {
	if (ivjIFTextArea1 == null) {
		ivjIFTextArea1 = new IFTextArea();
		ivjIFTextArea1.setName("IFTextArea1");
		// The area is disabled below, which normally greys its text; setting the disabled colour
		// to black keeps the message readable.
		ivjIFTextArea1.setDisabledTextColor(Color.BLACK);
		ivjIFTextArea1.setText(ReportMessages.getString("rsgressinfo.message"));
		ivjIFTextArea1.setEditable(false);
		ivjIFTextArea1.setEnabled(false);
	} 
	return ivjIFTextArea1;
}

private JButton getJButton1() {
	if (ivjJButton1 == null ) {
		ivjJButton1 = new JButton();
		ivjJButton1.setName("JButton1");
		ivjJButton1.setText(DialogMessages.getString("common.close"));
		// The action listener receives this command string, because initialize registers the
		// dialog itself on the button.
		ivjJButton1.setActionCommand("CANCEL");
	} 
	return ivjJButton1;
}

private JLabel getJLabel1() {
	if (ivjJLabel1 == null ) {
		ivjJLabel1 = new JLabel();
		ivjJLabel1.setName("JLabel1");
		ivjJLabel1.setIcon(Images.INFO_WHITE32_ICON);
		ivjJLabel1.setText("");
	} 
	return ivjJLabel1;
}

	private void initialize()
	{
		setName("RentenRegressInfo");
		setDefaultCloseOperation(DISPOSE_ON_CLOSE);
		setResizable(false);
		// Pack below replaces this size with one computed from the preferred sizes of the content.
		setSize(506, 167);
		setModal(true);
		// Overrides the plain modal flag set just before, so the dialog blocks only windows of the
		// same document rather than the whole application.
		setModalityType(Dialog.ModalityType.DOCUMENT_MODAL);
		setTitle(ReportMessages.getString("rsregressinfo.title"));
		setContentPane(getIFDialogContentPane());
		// user code begin {1}
		getJButton1().addActionListener(this);
		pack();
      // Centring must come after pack, because it depends on the final dialog size.
      center(getOwnerFrame());
		// user code end
	}

}
