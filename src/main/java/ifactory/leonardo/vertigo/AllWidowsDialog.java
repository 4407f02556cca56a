/*
 * A modal dialog that lists the given widow pensions as radio buttons, one per entry in list
 * order, labelled with first and last name, with the first entry preselected. The caller reads the
 * choice through getSelectedIndex, which maps the selected button back to its position in the
 * list. The widows panel is built lazily once and reused by both the layout and the index lookup.
 */
package ifactory.leonardo.vertigo;

import ag.leonardo.update.client.utils.FrameUtils;

import com.calbetra.leonardo.gui.messages.DialogMessages;
import com.calbetra.leonardo.gui.messages.VertigoMessages;
import com.calbetra.leonardo.swing.LeoAlert;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.FlowLayout;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.util.List;

import javax.swing.BorderFactory;
import javax.swing.ButtonGroup;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JRadioButton;

@SuppressWarnings("serial")
public class AllWidowsDialog extends JDialog {

    private transient List<RentenDto> allWidows;

    private JPanel widowsPanel;

    private JLabel headerLabel;

    /**
     * The owner is the active frame of the vertigo dialog's application; centring comes after
     * initialize so that pack has already set the size.
     */
    public AllWidowsDialog(final List<RentenDto> allWidows, final VertigoDialog vertigoDialog) {
        super(vertigoDialog.getLeonardoCase().getApplication().getActiveFrame());
        this.allWidows = allWidows;
        setModal(true);
        initialize();
        FrameUtils.center(getParent(), this);
    }

    private void initialize() {
        setDefaultCloseOperation(DISPOSE_ON_CLOSE);
        // The number of widows is inserted as the first parameter of the title text.
        final String title = LeoAlert.parseParamText(
                VertigoMessages.getString("vertigo.allWidowsDialog.title"),
                "" + allWidows.size(), null, null, null);
        setTitle(title);
        getContentPane().setLayout(new BorderLayout());
        final JPanel northPanel = new JPanel(new BorderLayout());
        northPanel.add(getHeaderLabel(), BorderLayout.NORTH);
        northPanel.add(getWidowsPanel(), BorderLayout.CENTER);
        getContentPane().add(northPanel, BorderLayout.NORTH);
        getContentPane().add(getButtonsPanel(), BorderLayout.SOUTH);
        ((JPanel) getContentPane()).setBorder(BorderFactory.createEmptyBorder(5, 5, 5, 5));
        pack();
    }

    private JLabel getHeaderLabel() {
        if (headerLabel == null) {
            headerLabel = new JLabel(VertigoMessages.getString("AllWidowsDialog.header"));
        }
        return headerLabel;
    }

    private JPanel getWidowsPanel() {
        if (widowsPanel == null) {
            widowsPanel = new JPanel(new GridBagLayout());
            final GridBagConstraints constraints = new GridBagConstraints();
            constraints.gridx = 0;
            constraints.gridy = 0;
            constraints.anchor = GridBagConstraints.WEST;
            final ButtonGroup group = new ButtonGroup();
            // i only decides the preselection, so exactly the first widow starts selected, and the
            // ButtonGroup keeps at most one selected afterwards.
            int i = 0;
            for (final RentenDto widowRente : allWidows) {
                // gridy starts at 0 and is raised before each add, so the buttons land on rows 1
                // to n, one under the other.
                constraints.gridy += 1;
                final PersonDto person = widowRente.getPerson();
                final JRadioButton rb = new JRadioButton(person.getVorname() + " " + person.getName());
                group.add(rb);
                rb.setSelected(i == 0);
                widowsPanel.add(rb, constraints);
                i++;
            }
        }
        return widowsPanel;
    }

    private JPanel getButtonsPanel() {
        final JPanel panel = new JPanel(new FlowLayout(FlowLayout.RIGHT));
        final JButton closeButton = new JButton(DialogMessages.getString("common.close"));
        closeButton.addActionListener(e -> dispose());
        panel.add(closeButton);
        return panel;
    }

    public int getSelectedIndex() {
        final Component[] comps = getWidowsPanel().getComponents();
        int i = 0;
        // Every component is counted, and the panel holds only one radio button per list entry in
        // list order, so the count matches the index in allWidows.
        for (final Component comp : comps) {
            if (comp instanceof JRadioButton rb) {
                if (rb.isSelected()) {
                    return i;
                }
            }
            i++;
        }
        // Returns 0 when no button is selected, for example when the list was empty.
        return 0;
    }

}
