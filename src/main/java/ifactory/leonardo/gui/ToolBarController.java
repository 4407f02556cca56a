/*
 * Routes toolbar button actions to the owning frame and enables or disables toolbar buttons by
 * their action command. The toolbar is set separately from construction. Until setToolBar is
 * called, or after disconnect, enableCommand does nothing.
 */
package ifactory.leonardo.gui;

import java.awt.Component;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JButton;
import javax.swing.JToolBar;

public class ToolBarController implements ActionListener {
   //
  // Instance Variables
//
  ObjectSpaceFrame fFrame;
  JToolBar fToolBar;
 //
// Methods
//
  public ToolBarController(ObjectSpaceFrame aFrame) {
     super();

     fFrame = aFrame;
   }

     /**
      * @param ev java.awt.event.ActionEvent
      */
    public void actionPerformed(ActionEvent ev){
        // Every action command is forwarded unchanged, with null as the second argument.
        fFrame.processCommand(ev.getActionCommand(), null);
    }

    public void disconnect(){
        fFrame = null;
        fToolBar = null;
    }

  public void enableCommand(String aCommand, boolean enable){
      if(fToolBar == null){
         return;
       }

      for(int i = 0; i < fToolBar.getComponentCount(); i++){
          Component lComponent = fToolBar.getComponentAtIndex(i);

          if(lComponent instanceof JButton){
             JButton lButton = (JButton)lComponent;
             // Stops at the first button whose command matches, so only that button changes.
             // Components that are not JButtons are skipped.
             if(lButton.getActionCommand().equals(aCommand)){
                lButton.setEnabled(enable);
                return;
              }
           }
      }
  }

  public void setToolBar(JToolBar aToolBar){
      fToolBar = aToolBar;
  }
}
