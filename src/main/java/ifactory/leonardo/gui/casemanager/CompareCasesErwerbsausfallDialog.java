/*
 * Shows the income-loss positions of two cases side by side in a modal dialog. Each case's manager
 * is handed to its own DamagePositionsIncomePanel, with a label above it naming the manager's
 * parent. Each side sits in its own scroll pane. The content is built once and cached in
 * jDialogContentPane.
 */
package ifactory.leonardo.gui.casemanager;

import com.calbetra.leonardo.gui.messages.DocWindowMessages;
import com.calbetra.leonardo.gui.messages.MaskNames;

import ifactory.leonardo.gui.ObjectSpacePanel;
import ifactory.leonardo.gui.masks.input.invalidity.DamagePositionsIncomePanel;
import ifactory.leonardo.model.ObjectSpaceManager;
import ifactory.util.FrameUtils;

import java.awt.BorderLayout;
import java.awt.Container;
import java.awt.Frame;
import java.awt.GridLayout;
import java.awt.Point;

import javax.swing.BorderFactory;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;

public class CompareCasesErwerbsausfallDialog extends JDialog {
    private static final int GAP_SIZE = 15;

    private javax.swing.JPanel jDialogContentPane = null;

    /**
     * Used only for centering; it is not passed to super as owner.
     */
    private Frame fOwnerFrame;

    private ObjectSpaceManager leftManager;
    private ObjectSpaceManager rightManager;

    public CompareCasesErwerbsausfallDialog(Frame frame, ObjectSpaceManager leftManager, ObjectSpaceManager rightManager) {
        super();
        this.fOwnerFrame = frame;
        this.leftManager = leftManager;
        // Managers are stored before initialize runs, because building the content reads them.
        this.rightManager = rightManager;
        setModal(true);
        initialize();
    }

    private void initialize() {
        this.setName("compareCasesErwerbsausfallDialog");
        this.setDefaultCloseOperation(DISPOSE_ON_CLOSE);
        this.setTitle(DocWindowMessages.getString("compareCases") + " - " + MaskNames.getString("input.damages.income"));
        this.setModal(true);
        this.add(getJDialogContentPane());
        this.pack();

        FrameUtils.center(fOwnerFrame, this);
        Point location = this.getLocation();
        // Keeps the vertical position from centering but moves the dialog to the left screen edge.
        this.setLocation(new Point(0, location.y));
    }

    private JPanel getJDialogContentPane() {
        // Built lazily on the first call and reused on later calls.
        if (jDialogContentPane == null) {
            jDialogContentPane = new JPanel();
            jDialogContentPane.setName("JDialogContentPaneErwerbsausfall");
            jDialogContentPane.setLayout(new BorderLayout());

            DamagePositionsIncomePanel leftDamagePositionsIncomePanel = new DamagePositionsIncomePanel(false);
            DamagePositionsIncomePanel rightDamagePositionsIncomePanel = new DamagePositionsIncomePanel(false);
            leftDamagePositionsIncomePanel.setManager(leftManager);
            rightDamagePositionsIncomePanel.setManager(rightManager);
            // Called only after setManager has assigned each panel its case.
            leftDamagePositionsIncomePanel.updateHeaderFields();
            rightDamagePositionsIncomePanel.updateHeaderFields();
            // One row of two equal-width columns with a 15-pixel gap; the gap between title and
            // panel below is 15 / 3 = 5 pixels.
            JPanel dialogPanel = new JPanel(new GridLayout(1, 2, GAP_SIZE, 0));
            dialogPanel.setBorder(BorderFactory.createEmptyBorder(GAP_SIZE, GAP_SIZE, GAP_SIZE, GAP_SIZE));
            JPanel leftPanel = new JPanel(new BorderLayout(0, GAP_SIZE / 3));
            leftPanel.add(getLeftTitle(), BorderLayout.NORTH);
            leftPanel.add(leftDamagePositionsIncomePanel, BorderLayout.CENTER);
            JPanel rightPanel = new JPanel(new BorderLayout(0, GAP_SIZE / 3));
            rightPanel.add(getRightTitle(), BorderLayout.NORTH);
            rightPanel.add(rightDamagePositionsIncomePanel, BorderLayout.CENTER);
            dialogPanel.add(new JScrollPane(leftPanel));
            dialogPanel.add(new JScrollPane(rightPanel));
            jDialogContentPane.add(dialogPanel, BorderLayout.CENTER);
        }
        return jDialogContentPane;
    }

    private JLabel getLeftTitle() {
        // A null manager gives an empty title; otherwise the label shows the parent's name in HTML
        // at font size 4.
        return new JLabel(leftManager == null ? "" : "<html><font size=\"4\">" + leftManager.getParent().getName() + "</font></html>");
    }

    private JLabel getRightTitle() {
        return new JLabel(rightManager == null ? "" : "<html><font size=\"4\">" + rightManager.getParent().getName() + "</font></html>");
    }

    /**
     * Walks up from the component's parent and returns the nearest ObjectSpacePanel ancestor, or
     * null if there is none; the component itself is not tested.
     */
    public ObjectSpacePanel getObjectSpacePanelFor(JComponent comp) {
        for (Container container = comp.getParent(); container != null; container = container.getParent()) {
            if (container instanceof ObjectSpacePanel) {
                return (ObjectSpacePanel) container;
            }
        }
        return null;
    }

}
