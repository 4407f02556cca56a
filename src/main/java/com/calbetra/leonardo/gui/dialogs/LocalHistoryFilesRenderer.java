/*
 * Draws each local-history entry as a padded row with the application icon and a label built from
 * the case name. Selected rows get the selection color. Unselected rows get a light grey when
 * their index matches the dialog's mouse-over index.
 */
package com.calbetra.leonardo.gui.dialogs;

import com.calbetra.leonardo.gui.messages.LeonardoMessages;
import com.calbetra.leonardo.swing.LeoColors;

import ifactory.leonardo.model.LeonardoCase;
import ifactory.util.ImageUtils;

import java.awt.Color;
import java.awt.Component;
import java.io.File;

import javax.swing.BorderFactory;
import javax.swing.DefaultListCellRenderer;
import javax.swing.ImageIcon;
import javax.swing.JList;
import javax.swing.border.Border;

public class LocalHistoryFilesRenderer extends DefaultListCellRenderer {

    private static final Color MOUSE_OVER_COLOR 	= new Color(240,240,240);

    private ImageIcon imageIcon;
    private transient Border emptyBorder;
    private LeoLocalHistoryDialog localHistoryDialog;

    public LocalHistoryFilesRenderer( LeoLocalHistoryDialog localHistoryDialog ) {
    	this.localHistoryDialog = localHistoryDialog;
        imageIcon = ImageUtils.getLeoImageIcon(20, 20);
        emptyBorder = BorderFactory.createEmptyBorder(5,5,5,5);
    }

    public Component getListCellRendererComponent(
      JList<?> list,
      Object value,
      int index,
      boolean isSelected,
      boolean cellHasFocus) {
        
      super.getListCellRendererComponent(list,value,index,isSelected,cellHasFocus);

      setBorder( emptyBorder );
      setIcon( imageIcon );
      // List values must be File objects; anything else fails this cast.
      File file = (File)value;
      // The entry whose file name equals the localized "actualCase" text is shown with that text
      // instead of a formatted name.
      if ( LeonardoMessages.getString("actualCase").equals(file.getName() ) ){ //$NON-NLS-1$
    	  setText( LeonardoMessages.getString("actualCase") ); //$NON-NLS-1$
      }else{
	      LeonardoCase lc = new LeonardoCase(null, file.getAbsolutePath());
	      String fname = lc.getName();
	      // Keeps name characters 0–11, adds a colon, then characters 13–14, dropping character
	      // 12. For example, "abcdefghijklXmn" becomes "abcdefghijkl:mn". Names shorter than 15
	      // characters throw StringIndexOutOfBoundsException.
	      fname = fname.substring(0, 12) + ":" + fname.substring(13, 15); //$NON-NLS-1$
	      setText(fname);
      }
      

      if ( isSelected ) {
    	  setForeground( list.getForeground() );
    	  setBackground( LeoColors.SELECTION_COLOR );
      }
      else {
    	  setForeground( list.getForeground() );
    	  // Comparing against the dialog's mouse-over index keeps the hover highlight in step with
    	  // that dialog's mouse tracking.
    	  setBackground( index == localHistoryDialog.getMouseOverIndex() ? MOUSE_OVER_COLOR : list.getBackground() );
      }
      
      return this;

    }
  }
