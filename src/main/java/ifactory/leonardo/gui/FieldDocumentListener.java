package ifactory.leonardo.gui;

import ifactory.leonardo.gui.dialogs.DocumentWindow;
import ifactory.leonardo.model.ObjectSpaceManager;

import java.awt.Component;

import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;
import javax.swing.text.JTextComponent;

/**
 * Tracks all edits to one text field so the enclosing document window's manager is marked changed.
 * Insert, remove and attribute changes are all treated alike, and the timestamp is never touched.
 */
public class FieldDocumentListener implements DocumentListener
// tracks all changes to a field in order to trigger the document changed flag in the root frame
{

    /** The root frame. Sent changed message if the field is changed */
    private ObjectSpaceFrame mRootFrame;
    private JTextComponent mField;

    public FieldDocumentListener(JTextComponent field)
    // make new field document listener to process updates from field
    {
        mField = field;
        // Registers on the document the field has now. If the field later gets a different
        // document, its edits are no longer tracked.
        field.getDocument().addDocumentListener(this);
    }

    public ObjectSpaceFrame getRootFrame()
    // find the root frame containing this field.
    {
        // Walks up the parent chain from the field and returns the first ObjectSpaceFrame. Returns
        // null while the field is not yet inside one.
        for (Component c = mField; c != null; c = c.getParent())
        // look for the top container enclosing the field
        {
            if (c instanceof ObjectSpaceFrame objectSpaceFrame)
            // the first enclosing object space frame is the root frame.
            {
                return objectSpaceFrame;
            }
        }

        // If we cannot find a frame above this field, something is
        // seriously wrong.
        return null;
    }

    public void insertUpdate(DocumentEvent e)
    // someone is editing the document
    {
        handleInsertRemoveUpdate();
    }

    public void removeUpdate(DocumentEvent e)
    // someone has removed text from the document
    {
        handleInsertRemoveUpdate();
    }

    private void handleInsertRemoveUpdate()
    // handle either an insert or a removal update by determining if it's
    // a document window and then getting the manager to set the document as
    // changed (without updating time stamp).
    {
        // The frame is looked up lazily because the field usually has no parent when constructed.
        // While the lookup yields null it is retried on every edit. Once found, it is kept even if
        // the field is moved.
        if (mRootFrame == null) {
            mRootFrame = getRootFrame();
        }
        // find our manager and sign that the document has changed.
        if (mRootFrame instanceof DocumentWindow) {
            ObjectSpaceManager manager = ((DocumentWindow) mRootFrame).fManager;
            // A window without a manager is skipped instead of failing.
            if (manager != null) manager.setChangedWithoutTs(true);
        }
    }

    /**
     * Attribute changes mark the document dirty exactly like insertions and removals.
     */
    public void changedUpdate(DocumentEvent e)
    // the document attributes have been updated.
    {
        if (mRootFrame == null) {
            mRootFrame = getRootFrame();
        }
        // find out if the manager is there and that its been changed.
        if (mRootFrame instanceof DocumentWindow) {
            ObjectSpaceManager manager = ((DocumentWindow) mRootFrame).fManager;
            if (manager != null) manager.setChangedWithoutTs(true);
        }
    }
}
