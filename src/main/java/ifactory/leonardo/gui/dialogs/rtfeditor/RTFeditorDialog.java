/*
 * Builds the document-modal template editor dialog: a tabbed pane whose first tab places the
 * template editor panel beside the tag panel, and whose second tab regenerates the preview each
 * time it is selected. Closing goes through a window listener that asks what to do with unsaved
 * changes and disposes the dialog only when the template is no longer marked modified.
 */
package ifactory.leonardo.gui.dialogs.rtfeditor;

import com.calbetra.leonardo.gui.explorer.RTFChooser;
import com.calbetra.leonardo.gui.messages.LeonardoMessages;
import com.calbetra.leonardo.swing.LeoAlert;

import ifactory.leonardo.model.ObjectSpaceManager;
import ifactory.util.FrameUtils;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JPanel;
import javax.swing.JSplitPane;
import javax.swing.JTabbedPane;
import javax.swing.SwingUtilities;
import javax.swing.ToolTipManager;

public class RTFeditorDialog extends JDialog {

    private static final int EDITOR_HEIGHT = 900;
    private static final int EDITOR_WIDTH = 1260;

    private JFrame owner;
    private JPanel centerPanel;
    private TejTemplatePanel templatePanel;
    private ObjectSpaceManager manager;
    private RTFChooser rtfChooser;
    private String templatePath;

    public RTFeditorDialog(JFrame owner, ObjectSpaceManager manager, RTFChooser rtfChooser, String templatePath) {
        super(owner);
        this.owner = owner;
        this.manager = manager;
        this.rtfChooser = rtfChooser;
        this.templatePath = templatePath;
        setModal(true);
        // setModal(true) sets the default modality type; this narrows it so that only windows of
        // the same document are blocked.
        setModalityType(ModalityType.DOCUMENT_MODAL);
        initialize();
    }

    private void initialize() {
        // The close button does nothing on its own; windowClosing below decides whether to
        // dispose.
        setDefaultCloseOperation(DO_NOTHING_ON_CLOSE);
        setModal(true);
        setModalityType(ModalityType.DOCUMENT_MODAL);
        setTitle(LeonardoMessages.getString("RTFeditorDialog.title"));
        setContentPane(getCenterPanel());
        setSize(new Dimension(EDITOR_WIDTH, EDITOR_HEIGHT));
        addWindowListener(new WindowAdapter() {
            @Override
            public void windowClosing(WindowEvent e) {
                // check if the rtftemplate is modified and the alert will show
                // or not
                boolean isModified = templatePanel.isModified();
                if (isModified) {
                    int lResult = LeoAlert.showUnsavedTemplateAlert(owner);

                    // 0 = save, 1 = don't save, anything else cancels closing
                    switch (lResult) {
                    case 0: {
                        templatePanel.save();
                    }
                        break;
                    case 1:
                        templatePanel.setModify(false);
                        break;
                    case 2:
                        return;
                    default:
                        return;
                    }
                }

                // Re-read after the choice: if the template is still marked modified, for example
                // after a save that leaves the flag set, the dialog stays open.
                isModified = templatePanel.isModified();
                // else close the editor
                if (!isModified) {
                    dispose();
                    // Turns lightweight tooltip popups back on for the whole application once the
                    // editor is gone.
                    ToolTipManager.sharedInstance().setLightWeightPopupEnabled(true);
                }

            }
        });
        FrameUtils.center(owner, this);
    }

    private JPanel getCenterPanel() {
        // Built only once; templatePanel is assigned here, and windowClosing relies on initialize
        // having set it.
        if (centerPanel == null) {
            // use border layout for putting the tab pane
            centerPanel = new JPanel(new BorderLayout());
            templatePanel = new TejTemplatePanel(owner, this, templatePath, manager);

            JTabbedPane tabbedPane = new JTabbedPane();

            templatePanel.setMinimumSize(new Dimension(50, 50));

            // template editor next to the tag panel
            JSplitPane sp = new JSplitPane(JSplitPane.HORIZONTAL_SPLIT, templatePanel, new RTFsTagsPanel(manager));
            // Deferred to the event queue so the 880-pixel divider position is applied after the
            // split pane is built and added, leaving roughly 380 of the 1260-pixel width to the
            // tag panel.
            SwingUtilities.invokeLater(() -> sp.setDividerLocation(880));
            // add the tabs into the tabbedPane
            tabbedPane.insertTab(LeonardoMessages.getString("rtfTemplate"), null, sp, null, 0);

            // preview tab
            LeoRtfPreviewPanel leoPreviewPanel = new LeoRtfPreviewPanel(templatePanel, manager, rtfChooser);
            tabbedPane.insertTab(LeonardoMessages.getString("rtfPreview"), null, leoPreviewPanel, null, 1);

            // add the tabbedPane to the center of the main panel
            centerPanel.add(tabbedPane, BorderLayout.CENTER);
            tabbedPane.addChangeListener(e -> {
                int selectedIndex = tabbedPane.getSelectedIndex();
                // Index 1 is the preview tab inserted above; the preview is recomputed on every
                // switch to it.
                if (selectedIndex == 1) {
                    leoPreviewPanel.doLeoPreview();
                }
            });

        }

        return centerPanel;
    }
}
