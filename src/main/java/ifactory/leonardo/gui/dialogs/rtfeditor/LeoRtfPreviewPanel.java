/*
 * Shows a read-only, page-mode rendering of the RTF produced from the template being edited.
 * doLeoPreview takes the template text from the TejTemplatePanel, exports it through RTFExport
 * using a bridge chosen by the manager's case kind and the RTFChooser's inclusion options, and
 * loads the result into the embedded Tej. The toolbar changes and the first preview's view command
 * are both deferred with invokeLater, and pageLayout ensures the view command is issued only once
 * per panel.
 */
package ifactory.leonardo.gui.dialogs.rtfeditor;

import com.calbetra.leonardo.gui.explorer.RTFChooser;
import com.calbetra.leonardo.gui.messages.InputMessages;
import com.calbetra.util.IFAlert;

import ifactory.leonardo.model.DERTFBridge;
import ifactory.leonardo.model.IVRTFBridge;
import ifactory.leonardo.model.Images;
import ifactory.leonardo.model.ObjectSpaceManager;
import ifactory.rtf.RTFExport;

import java.awt.BorderLayout;
import java.io.IOException;

import javax.swing.JPanel;
import javax.swing.SwingUtilities;

import tej.Tej;

public class LeoRtfPreviewPanel extends JPanel {

    int counter;

    private TejTemplatePanel templateTej;

    private Tej tej;

    private ObjectSpaceManager manager;

    private RTFChooser rtfChooser;

    /**
     * Stays false until the first preview's queued view command has run. After that it is never
     * reset.
     */
    private boolean pageLayout;

    public LeoRtfPreviewPanel(TejTemplatePanel templatePanel, ObjectSpaceManager manager, RTFChooser rtfChooser) {
        templateTej = templatePanel;
        this.manager = manager;
        this.rtfChooser = rtfChooser;
        initialize();
    }

    private void initialize() {

        tej = new Tej();
        tej.setReadOnlyMode(true);
        tej.setPageMode(true);
        tej.setFittedView(false);
        tej.setShowToolBar(true);
        tej.setVertScrollBar(true);
        tej.setHorzScrollBar(true);

        setLayout(new BorderLayout());
        add(tej, BorderLayout.CENTER);
        // Deferred to a later turn of the event queue, so the toolbar changes run after the
        // constructor has returned.
        SwingUtilities.invokeLater(this::handleToolbar);
    }

    public void doLeoPreview() {

        // The modified flag is captured before getData and restored afterwards, so taking a
        // preview leaves the template's modified state as it was.
        boolean isModified = templateTej.isModified();
        String data = templateTej.getData();
        templateTej.setModify(isModified);
        // case kind 0 is an invalidity case
        boolean isInvalidity = manager.getCaseKind() == 0;
        // Both bridge types receive the same manager and the same four chooser flags. Only the
        // class differs, chosen by the case kind.
        RTFExport exportObject = new RTFExport(isInvalidity
                ? new IVRTFBridge(manager, rtfChooser.areNoticesIncluded(),
                rtfChooser.areBemerkungenIncluded(), rtfChooser.areMobiliarNoticesIncluded(),
                rtfChooser.isTocIncluded())
                : new DERTFBridge(manager, rtfChooser.areNoticesIncluded(),
                rtfChooser.areBemerkungenIncluded(), rtfChooser.areMobiliarNoticesIncluded(),
                rtfChooser.isTocIncluded()), manager);

        StringBuilder outBuffer = new StringBuilder();
        // If export throws an IOException, the error is logged and whatever text had already
        // reached outBuffer is still loaded, possibly an empty string.
        try {
            exportObject.export(data, outBuffer);
        } catch (IOException e) {
            IFAlert.logError(e);
        }
        String exportedText = outBuffer.toString();
        tej.setData(exportedText);
        // The flag is tested inside the queued task rather than before queuing, so if two previews
        // queue tasks before either runs, the second task sees true and does nothing.
        SwingUtilities.invokeLater(() -> {
            if (!pageLayout) {
                // switch to page layout view once
                tej.TerCommand(744);
                pageLayout = true;
            }
        });
    }

    private void handleToolbar() {
        // hide toolbar icons not needed in the read-only preview
        tej.TerHideToolbarIcon(19,true);
        tej.TerHideToolbarIcon(20,true);
        tej.TerHideToolbarIcon(21,true);
        tej.TerHideToolbarIcon(22,true);
        tej.TerHideToolbarIcon(30,true);
        tej.TerHideToolbarIcon(15,true);
        tej.TerHideToolbarIcon(16,true);
        tej.TerHideToolbarIcon(25,true);
        tej.TerHideToolbarIcon(17,true);
        tej.TerHideToolbarIcon(34,true);
        tej.TerHideToolbarIcon(28,true);
        tej.TerHideToolbarIcon(29,true);
        tej.TerHideToolbarIcon(31,true);
        tej.TerHideToolbarIcon(32,true);
        tej.TerHideToolbarIcon(33,true);
        tej.TerHideToolbarIcon(23,true);
        tej.TerHideToolbarIcon(14,true);
        tej.TerHideToolbarIcon(24,true);

        // Adds a print button with a localised tooltip to the toolbar after the icons above have
        // been hidden.
        tej.TerAddToolbarIcon3(0, 0, 643, Images.PRINT_ICON.getImage(), InputMessages.getString("tooltip.drucken"));
        tej.TerSetFlags5(true, 8388608);
        tej.TerSetFlags(false, 1048576);
        try {
            // Rebuilds the toolbar after the hide and add calls. An IndexOutOfBoundsException from
            // the rebuild is swallowed, so construction of the panel still completes.
            tej.TerRecreateToolbar(true);
        } catch(java.lang.IndexOutOfBoundsException e){}
    }
}
