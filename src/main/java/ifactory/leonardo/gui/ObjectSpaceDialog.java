/*
 * Base dialog that closes when Escape is pressed anywhere in the window and routes command names:
 * CANCEL disposes the dialog, and any other command goes to the ObjectSpaceManager if one is set.
 * A GUIController is created with the dialog and receives the manager through setManager.
 * Disposing first disconnects that controller, then walks the component tree to disconnect every
 * ObjectSpacePanel before the window is released. paramText stores two texts that parseParamText
 * inserts for placeholders.
 */
package ifactory.leonardo.gui;

import com.calbetra.leonardo.swing.LeoColors;

import ifactory.leonardo.model.NamedObject;
import ifactory.leonardo.model.ObjectSpaceManager;

import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.Frame;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;

import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JRootPane;
import javax.swing.KeyStroke;

/**
 * A dialog window that is closed with the escape key.
 * 
 */
public class ObjectSpaceDialog extends JDialog implements ControlledGUI, ActionListener, LeoColors {

    public static final int TOTAL = 0;
    public static final int FUTURE = 1;
    public static final int PAST = 2;

    public static final int READONLY = 0;
    public static final int READWRITE = 1;

    public static final String OK = "OK";
    public static final String CANCEL = "CANCEL";

    protected ObjectSpaceManager fManager;

    protected transient GUIController fController;

    protected Frame fOwnerFrame;

    protected String fParam1, fParam2;
    /**
     * This class never assigns fResult or fOK, so getResult and getOK return null and false unless
     * a subclass sets them.
     */
    protected transient Object fResult; // result value of a dialog

    protected boolean fOK;

    public ObjectSpaceDialog() {
        super();
        this.fController = new GUIController(this);
    }

    public ObjectSpaceDialog(Frame owner) {
        super(owner);
        this.fOwnerFrame = owner;
        this.fController = new GUIController(this);
    }

    @Override
    protected JRootPane createRootPane() {
        // Escape goes through handleEscapeKey so subclasses can change what it does.
        // WHEN_IN_FOCUSED_WINDOW fires whichever child has the focus.
        ActionListener actionListener = e -> handleEscapeKey();

        JRootPane rootPane = super.createRootPane();
        KeyStroke stroke = KeyStroke.getKeyStroke(KeyEvent.VK_ESCAPE, 0);
        rootPane.registerKeyboardAction(actionListener, stroke, JComponent.WHEN_IN_FOCUSED_WINDOW);

        return rootPane;
    }

    public void handleEscapeKey() {
        dispose();
    }

    public void actionPerformed(ActionEvent e) {
    }

    /**
     * Uses the current size, so call it after the size is set. Example: a 400x300 dialog over an
     * 800x600 owner at (100,50) lands at (300,200). Without an owner it is centred on the screen.
     */
    public void center(Component owner) {
        Dimension lMySize = getSize();
        Dimension lOwnerSize = null;

        if (owner != null) {
            lOwnerSize = owner.getSize();
            setLocation(owner.getLocation().x + ((lOwnerSize.width - lMySize.width) / 2),
                    owner.getLocation().y + ((lOwnerSize.height - lMySize.height) / 2));
        } else {
            lOwnerSize = Toolkit.getDefaultToolkit().getScreenSize();
            setLocation((lOwnerSize.width / 2) - (lMySize.width / 2),
                    (lOwnerSize.height / 2) - (lMySize.height / 2));
        }
    }

    /**
     * Drops the controller after disconnecting it, so a second call does nothing.
     */
    public void disconnectFromModel() {
        if (fController != null) {
            fController.disconnect();
        }
        this.fController = null;
    }

    /**
     * Depth first: a panel is disconnected and its children are still visited.
     */
    public void disconnectFromModel(Container root) {
        if (root instanceof ObjectSpacePanel) {
            ((ObjectSpacePanel) root).disconnectFromModel();
        }

        for (int i = 0; i < root.getComponentCount(); i++) {
            if (root.getComponent(i) instanceof Container) {
                disconnectFromModel((Container) root.getComponent(i));
            }
        }
    }

    @Override
    public void dispose() {
        disconnectFromModel();
        for (int i = 0; i < getComponentCount(); i++) {
            // A JDialog's direct child is its JRootPane, so panels in the content pane are reached
            // through it.
            disconnectFromModel((JComponent) getComponent(i));
        }
        super.dispose();
    }

    public void enableCommands() {
    }

    public boolean getOK() {
        return fOK;
    }

    public Frame getOwnerFrame() {
        return fOwnerFrame;
    }

    public Object getResult() {
        return fResult;
    }

    public void objectChanged(NamedObject obj) {
    }

    protected void paramText(String pText1, String pText2) {
        fParam1 = pText1;
        fParam2 = pText2;
    }

    /**
     * Replaces the placeholders "@1" and "@2" with the parameter texts.
     */
    protected String parseParamText(String input) {
        // "@1" and "@2" become fParam1 and fParam2, with null inserted as empty; any other "@x"
        // stays. With fParam1 "X", "a@1b@3" becomes "aXb@3".
        if (input == null) {
            return null;
        }

        String lOutput = input;
        int lAtIndex = lOutput.indexOf('@');

        while (lAtIndex != -1) {
            if (lAtIndex < (lOutput.length() - 1)) {
                switch (lOutput.charAt(lAtIndex + 1)) {
                    case '1':
                        lOutput = lOutput.substring(0, lAtIndex)
                                + ((fParam1 != null) ? fParam1 : "")
                                + lOutput.substring(lAtIndex + 2, lOutput.length());
                        // Moves past the inserted text so an '@' inside the parameter is not read
                        // as a placeholder.
                        lAtIndex += (fParam1 != null) ? fParam1.length() : 0;
                        break;
                    case '2':
                        lOutput = lOutput.substring(0, lAtIndex)
                                + ((fParam2 != null) ? fParam2 : "")
                                + lOutput.substring(lAtIndex + 2, lOutput.length());
                        lAtIndex += (fParam2 != null) ? fParam2.length() : 0;
                        break;
                    default:
                        lAtIndex++;
                }
            } else {
                // trailing '@' has no placeholder digit
                break;
            }
            lAtIndex = lOutput.indexOf('@', lAtIndex);
        }

        return lOutput;
    }

    @Override
    public void postProcessCommand(String cmd, Object target) {
    }

    public void processCommand(String cmdName, Object target) {
        // CANCEL closes the dialog without consulting the manager.
        if (cmdName.equals(CANCEL)) {
            dispose();
        } else if (fManager != null) {
            fManager.processCommand(this, cmdName, target);
        }
    }

    public void setManager(ObjectSpaceManager manager) {
        this.fManager = manager;
        // The controller gets the manager even when it is null, but updateFromPrefs runs only for
        // a non-null manager.
        fController.setManager(this.fManager);

        if (fManager != null) {
            updateFromPrefs();
        }
    }

    public void updateFromPrefs() {
    }

    public boolean validateInputs() {
        return true;
    }

    @Override
    public boolean validateSingle(final JComponent source, boolean displayErrors) {
        return true;
    }


}
