/*
 * Modal dialog that asks whether an import should be exact or average, with exact preselected. The
 * caller constructs it, shows it (which blocks, because it is modal), and afterwards reads
 * isAborted and isExact. Only the OK button sets the confirmed flag; Cancel and closing the window
 * both leave it false.
 */
package ifactory.leonardo.gui.dialogs.rentenloesung;

import com.calbetra.leonardo.gui.messages.DialogMessages;
import com.calbetra.leonardo.gui.messages.LeonardoMessages;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Frame;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;

import javax.swing.BorderFactory;
import javax.swing.ButtonGroup;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JPanel;
import javax.swing.JRadioButton;

@SuppressWarnings("serial")
public final class RentenloesungImportDialog extends JDialog {

    private JPanel radioButtonsPanel;
    private JRadioButton averageRadioButton;
    private JRadioButton exactRadioButton;
    private JButton okButton;
    
    private boolean confirmed;

    /**
     * The content is built and packed before positioning, so centering over parent uses the final
     * size.
     */
    public RentenloesungImportDialog(final Frame owner, final JComponent parent) {
        super(owner);
        setModal(true);
        setModalityType(ModalityType.DOCUMENT_MODAL);
        initialize();
        setLocationRelativeTo(parent);
    }

    /**
     * Builds the content and packs it; the OK button must exist before it can become the root
     * pane's default button.
     */
    public void initialize() {
        setDefaultCloseOperation(JDialog.DISPOSE_ON_CLOSE);
        setModal(true);
        setModalityType(ModalityType.DOCUMENT_MODAL);
        this.setTitle(LeonardoMessages.getString("rentenloesungImport.title"));
        JPanel panel = new JPanel(new BorderLayout());
        panel.setBorder(BorderFactory.createEmptyBorder(5, 5, 5, 5));
        panel.setPreferredSize(new Dimension(200, 100));
        panel.add(getCenterPanel(), BorderLayout.CENTER);
        panel.add(getButtonsPanel(), BorderLayout.SOUTH);
        setContentPane(panel);
        setResizable(false);
        pack();
        // Pressing Enter anywhere in the dialog triggers OK.
        getRootPane().setDefaultButton(okButton);
    }

    private JPanel getCenterPanel() {
        JPanel panel = new JPanel(new BorderLayout());
        panel.add(getRadioButtonsPanel(), BorderLayout.CENTER);
        return panel;
    }

    /**
     * Built once. The ButtonGroup makes the two choices exclusive, and selecting exact here sets
     * the default the caller sees if the user changes nothing.
     */
    private JPanel getRadioButtonsPanel() {
        if (radioButtonsPanel == null) {
            radioButtonsPanel = new JPanel();
            radioButtonsPanel.setBorder(BorderFactory.createTitledBorder(""));
            radioButtonsPanel.setLayout(new GridBagLayout());
            GridBagConstraints constraints;
            constraints = new GridBagConstraints();
            constraints.gridx = 0;
            constraints.gridy = 0;
            constraints.anchor = GridBagConstraints.WEST;
            constraints.insets = new Insets(2, 2, 2, 2);
            radioButtonsPanel.add(getExactRadioButton(), constraints);
            constraints.gridy = 1;
            radioButtonsPanel.add(getAverageRadioButton(), constraints);
            ButtonGroup group = new ButtonGroup();
            group.add(averageRadioButton);
            group.add(exactRadioButton);
            exactRadioButton.setSelected(true);
        }
        return radioButtonsPanel;
    }

    private JRadioButton getAverageRadioButton() {
        if (averageRadioButton == null) {
            averageRadioButton = new JRadioButton(LeonardoMessages
                    .getString("rentenloesung.average"));
        }
        return averageRadioButton;
    }

    private JRadioButton getExactRadioButton() {
        if (exactRadioButton == null) {
            exactRadioButton = new JRadioButton(LeonardoMessages
                    .getString("rentenloesung.exact"));
        }
        return exactRadioButton;
    }

    private JPanel getButtonsPanel() {
        JPanel panel = new JPanel(new FlowLayout(FlowLayout.RIGHT));
        JButton cancelButton = new JButton(DialogMessages
                .getString("filechooser.cancelButtonText"));
        cancelButton.addActionListener(e -> handleCancel());
        // Stored in a field so initialize can make it the default button.
        okButton = new JButton(DialogMessages.getString("common.ok"));
        okButton.addActionListener(e -> handleOk());
        panel.add(okButton);
        panel.add(cancelButton);
        return panel;
    }

    private void handleCancel() {
        setVisible(false);
        dispose();
    }

    private void handleOk() {
        confirmed = true;
        setVisible(false);
        dispose();
    }

    /**
     * True until OK is pressed, including when the window is closed by the title bar.
     */
    public boolean isAborted() {
        return !confirmed;
    }

    /**
     * The radio button keeps its state after dispose, so this can be read once the modal call
     * returns.
     */
    public boolean isExact() {
        return exactRadioButton.isSelected();
    }

}
