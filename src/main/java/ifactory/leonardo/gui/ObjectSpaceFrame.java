package ifactory.leonardo.gui;

import ifactory.leonardo.model.NamedObject;
import ifactory.leonardo.model.ObjectSpaceManager;

import java.awt.Container;
import java.awt.Dimension;
import java.awt.Image;
import java.awt.Toolkit;

import javax.swing.JComponent;
import javax.swing.JFrame;

public class ObjectSpaceFrame extends JFrame implements ControlledGUI
{
	public static final int TOTAL = 0;
	public static final int FUTURE = 1;
	public static final int PAST = 2;

	public static final int READONLY = 0;
	public static final int READWRITE = 1;

	protected ObjectSpaceManager fManager = null;
	protected transient GUIController fController = new GUIController(this);
	protected transient MenuController fMenuController = new MenuController(this);
	protected transient ToolBarController fToolBarController = new ToolBarController(this);
	protected int fNumCopies;

	/** Center this frame on the screen */
	public void center()
	{
		// Uses the current size, so call this after the frame has been sized. Example: an 800x600
		// frame on a 1920x1080 screen lands at (560, 240).
		int init_width  = getSize().width;
		int init_height = getSize().height;
		Dimension screenSize = Toolkit.getDefaultToolkit().getScreenSize();
		setLocation(screenSize.width/2 - init_width/2,
				screenSize.height/2 - init_height/2);
	}

	/** Disconnect from model */
	public void disconnectFromModel()
	{
		// Each controller is nulled after disconnecting, so a second call to this method does
		// nothing.
		if (fController != null)
			fController.disconnect();
		fController = null;
		if (fMenuController != null)
			fMenuController.disconnect();
		fMenuController = null;
		if (fToolBarController != null)
			fToolBarController.disconnect();
		fToolBarController = null;

		fManager = null;
	}

	/** Disconnect an element of container from model. */
	public void disconnectFromModel(Container root)
	{
		// traitement du conteneur à mettre à jour
		if (root instanceof ObjectSpacePanel)
			((ObjectSpacePanel)root).disconnectFromModel();

		// Les enfants de ce conteneur sont aussi à mettre à jour
		for (int i=0; i<root.getComponentCount(); i++)
			if (root.getComponent(i) instanceof Container)
				disconnectFromModel( (Container) root.getComponent(i) );
	}

	@Override
	public void dispose()
	{
		// The finally block makes sure the frame is released even if disconnecting a controller or
		// panel throws.
		try {
			disconnectFromModel();
			// The walk starts at the frame's direct children and recurses, so every nested
			// ObjectSpacePanel gets disconnected.
			for(int i=0; i<getComponentCount(); i++)
				disconnectFromModel((JComponent)getComponent(i));
		} finally {
			super.dispose();
		}
	}

	/** Enable or disable a command in the menu and the tool bar.
	 @param command the command to update
	 @param enable true to enable the command, false to disable it
	 */
	public void enableCommand(String command, boolean enable)
	{
		fMenuController.enableCommand(command, enable);
		fToolBarController.enableCommand(command, enable);
	}

	/** Hook for subclasses to enable/disable their command buttons */
	@Override
	public void enableCommands()
	{
	}

	/** Callback from controller : update of the view of an object */
	@Override
	public void objectChanged(NamedObject object) {}

	/** Hook for commands that must be post processed by the container */
	@Override
	public void postProcessCommand(String command, Object param) {}

	/** Process a command: ABOUT goes to the application, others to the manager.
	 @param command the command to process
	 @param param the parameters of the command
	 */
	@Override
	public void processCommand(String command, Object param)
	{
		// With no manager linked, every command, ABOUT included, is silently dropped.
		if(command.equals("ABOUT") && fManager!=null)
			fManager.getLeonardoApplication().processAbout(this);
		else
			if(fManager!=null)
				fManager.processCommand(this, command, param);
	}

	/** Transfer focus away from the currently focused component */
	public void removeFocus()
	{
		if(getFocusOwner()!=null)
			getFocusOwner().transferFocus();
	}

	/** Hook for subclasses that handle a mask */
	public void setCurrentMask(String maskPath)
	{}

	/** Link to model */
	public void setManager(ObjectSpaceManager manager)
	{
		fManager = manager;
		if(fController!=null)
			fController.setManager(manager);
		// Preferences are applied only when a manager is linked; passing null unlinks without
		// touching them.
		if(fManager != null)
			updateFromPrefs();
	}

	/** Hook to update the container from preferences */
	public void updateFromPrefs()
	{
	}

	/** Ignores null images */
	@Override
	public void setIconImage(Image image)
	{
		// A null image leaves the current icon in place.
		if(image==null)
			return;
		super.setIconImage(image);
	}

	@Override
	public boolean validateSingle(JComponent source, boolean displayErrors) {
		// No check is made here; every source is accepted.
		return true;
	}
}
